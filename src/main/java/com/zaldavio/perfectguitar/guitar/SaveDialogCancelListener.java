/*
 * Hooks the save dialog's cancel, as by the back key, to the static
 * GuitarActivity.discardRecording, which takes the activity as its argument.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.DialogInterface;

/**
 * Cancelling the save dialog discards the recording.
 */
final class SaveDialogCancelListener implements DialogInterface.OnCancelListener {
	final GuitarActivity activity;

	SaveDialogCancelListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		GuitarActivity.discardRecording(activity);
	}
}
