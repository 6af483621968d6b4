package com.zaldavio.perfectguitar.guitar;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavio.perfectguitar.ui.InstrumentItem;

import java.io.File;

/**
 * Positions 0 to 3 are the built-in guitars in the dialog's order (steel, nylon, electric,
 * overdrive). A plugin item carries its ChordImage. The last entry, which has neither, asks the
 * market for more.
 */
final class InstrumentItemClickListener implements AdapterView.OnItemClickListener {
	static final int[] GUITAR_IDS = { 769, 770, 771, 772 };

	final GuitarActivity activity;

	InstrumentItemClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InstrumentItem item = activity.chordDialog.getItem(position);
		if (item.getInstrument() != null) {
			activity.currentChord = item.getInstrument();
			// A plugin whose folder is missing, as before a visit to the Found screen, is set up
			// first, under the loading dialog.
			if (!new File(activity.currentChord.getSoundPath()).exists()) {
				activity.showLoadingDialog();
				activity.settings.downloadPlugin(activity.currentChord, activity);
			}
			activity.setPlaybackState(activity.currentChord, activity.handler);
		} else if (position < GUITAR_IDS.length) {
			activity.setTrack(GUITAR_IDS[position], activity.handler);
		} else {
			activity.handleMenuItem(2);
		}
		activity.dismissChordDialog();
		activity.updateChordImage();
	}
}
