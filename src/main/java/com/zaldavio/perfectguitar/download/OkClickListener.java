/*
 * Positive button of the share dialog; it does nothing itself, so pressing it only closes the
 * dialog.
 */
package com.zaldavio.perfectguitar.download;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	
	final DownloadMoreSongsActivity activity;

	OkClickListener(DownloadMoreSongsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
