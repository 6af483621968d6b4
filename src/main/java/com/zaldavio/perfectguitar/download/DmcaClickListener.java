/*
 * Dialog button handler that opens the DMCA screen from the download activity; it ignores which
 * dialog and button fired it.
 */
package com.zaldavio.perfectguitar.download;

import android.content.DialogInterface;
import android.content.Intent;

final class DmcaClickListener implements DialogInterface.OnClickListener {
	
	final DownloadMoreSongsActivity activity;

	DmcaClickListener(DownloadMoreSongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, DMCAActivity.class);
		activity.startActivity(intent);
	}
}
