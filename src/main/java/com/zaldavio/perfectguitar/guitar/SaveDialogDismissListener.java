/*
 * Passes the save dialog's dismissal on to the activity's own onDismiss with the same dialog,
 * whichever way the dialog was closed.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.DialogInterface;

final class SaveDialogDismissListener implements DialogInterface.OnDismissListener {
	final GuitarActivity activity;

	SaveDialogDismissListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.onDismiss(dialog);
	}
}
