package com.zaldavio.perfectguitar.guitar;

import android.os.Handler;
import android.os.Message;

/**
 * Messages from the sound players and from GuitarActivity: 1 shows the loading dialog, 101 adds a
 * step of progress, 102 ends loading (arg1 is the instrument id) and starts a song given at launch,
 * 2 reloads the chord list on an ActionThread, 3 ends a failed plugin download and 4 hands the
 * loaded chord list to the control bar.
 */
final class GuitarHandler extends Handler {
	final GuitarActivity activity;

	GuitarHandler(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showLoadingDialog();
			break;
		case 101:
			GuitarActivity.increaseLoadingProgress(activity);
			break;
		case 102:
			activity.dismissLoadingDialog();
			activity.updateChordImage();
			GuitarActivity.handleSongIntent(activity, activity.getIntent());
			break;
		case 2:
			new ActionThread(activity, 2).start();
			break;
		case 3:
			activity.dismissLoadingDialog();
			break;
		case 4:
			activity.controlBar.setChords(GuitarActivity.chordList);
			break;
		}
	}
}
