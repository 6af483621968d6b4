/*
 * Reads the name from the field when the dialog's button is pressed and hands it to the recorder
 * that recordMode selects, so the name is whatever the field holds at that moment.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the MIDI recording, or renames the audio recording, under the name typed.
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {
	final GuitarActivity activity;
	final EditText editText;

	SaveNameClickListener(GuitarActivity activity, EditText editText) {
		super();
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = editText.getText().toString();
		// Mode 0 goes to the MIDI recorder and 1 to the audio one; any other value does nothing
		// with the name.
		if (activity.recordMode == 0) {
			activity.midiRecorder.saveMidi(name, "Guitar");
		} else if (activity.recordMode == 1) {
			activity.audioRecorder.renameFile(name);
		}
	}
}
