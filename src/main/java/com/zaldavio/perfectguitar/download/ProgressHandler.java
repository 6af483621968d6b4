/*
 * Applies progress-dialog changes for the activity by message code: 0 sets progress to
 * progressCount and then increments it, so the first message sets 0. Code 1 shows the dialog and 2
 * dismisses it; other codes are ignored.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ProgressHandler extends Handler {
	
	final DownloadMoreSongsActivity activity;

	ProgressHandler(DownloadMoreSongsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {//update progress
			if (activity.progressDialog != null) {
				activity.progressDialog.setProgress(activity.progressCount++);
			}
		} else if (msg.what == 2) {//dismiss dialog
			Log.e("Fuck", "dismiss dialog now");
			activity.progressDialog.dismiss();
		} else if (msg.what == 1) {//show dialog
			Log.e("Fuck", "show dialog now");
			activity.progressDialog.show();
		}
	}
}
