package com.zaldavio.perfectguitar.guitar;

import android.content.DialogInterface;

/**
 * Item 0 records MIDI and item 1 audio; recording starts at once.
 */
final class RecordTypeClickListener implements DialogInterface.OnClickListener {
	final GuitarActivity activity;

	RecordTypeClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.recordType = which;
		activity.onRecordTypeSelected(4);
	}
}
