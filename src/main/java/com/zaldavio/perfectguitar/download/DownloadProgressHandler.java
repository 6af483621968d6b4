/*
 * Forwards every message, whatever its code, to the service's uiHost as onProgress, and drops it
 * when no host is attached.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler extends Handler {
	final DownloadService service;

	DownloadProgressHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		if (this.service.uiHost != null)
			this.service.uiHost.onProgress();
	}
}
