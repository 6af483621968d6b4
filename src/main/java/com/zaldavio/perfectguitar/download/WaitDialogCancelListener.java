/*
 * When the wait dialog is cancelled, stops the countdown and drops the activity's reference, so
 * onFinish does not later touch the closed dialog's views; a repeat cancel finds null and does
 * nothing.
 */
package com.zaldavio.perfectguitar.download;

import android.content.DialogInterface;

final class WaitDialogCancelListener implements DialogInterface.OnCancelListener {

	final DownloadMoreSongsActivity activity;

	WaitDialogCancelListener(DownloadMoreSongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.waitTimer != null) {
			activity.waitTimer.cancel();
			activity.waitTimer = null;
		}
	}
}
