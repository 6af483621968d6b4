/*
 * Binder that hands clients the DownloadService passed in, through getService.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Binder;

public final class DownloadBinder extends Binder {
	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	final DownloadService getService() {
		return this.service;
	}
}
