package com.zaldavio.perfectguitar.guitar;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.ui.InstrumentItem;

import java.io.File;

/**
 * Positions 0 to 3 are the built-in guitars in the dialog's order (steel, nylon, electric,
 * overdrive). A plugin item carries its ChordImage. The last entry, which has neither, asks the
 * market for more.
 */
final class InstrumentItemClickListener implements AdapterView.OnItemClickListener {
	static final int[] GUITAR_IDS = { InstrumentManager.STEEL_GUITAR, InstrumentManager.NYLON_GUITAR,
			InstrumentManager.CLEAN_ELEC_GUITAR, InstrumentManager.OVERDRIVE_GUITAR };

	final GuitarActivity activity;

	InstrumentItemClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InstrumentItem item = activity.instrumentDialog.getItem(position);
		if (item.getInstrument() != null) {
			activity.currentPlugin = item.getInstrument();
			// A plugin whose folder is missing, as before a visit to the Found screen, is set up
			// first, under the loading dialog.
			if (!new File(activity.currentPlugin.getSoundPath()).exists()) {
				activity.showLoadingDialog();
				activity.instrumentManager.downloadPlugin(activity.currentPlugin, activity);
			}
			activity.setPlaybackState(activity.currentPlugin, activity.handler);
		} else if (position < GUITAR_IDS.length) {
			activity.setTrack(GUITAR_IDS[position], activity.handler);
		} else {
			activity.handleMenuItem(2);
		}
		activity.dismissInstrumentDialog();
		activity.updateChordImage();
	}
}
