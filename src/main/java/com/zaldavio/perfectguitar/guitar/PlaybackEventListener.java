package com.zaldavio.perfectguitar.guitar;

import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.playback.PlayStateListener;

/**
 * Hands each played event to the fretboard on the player's thread. The natural end of the song
 * finishes playback on the UI thread, since that touches views.
 */
final class PlaybackEventListener implements PlayStateListener, Runnable {
	final GuitarActivity activity;

	PlaybackEventListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onEvent(BaseEvent event) {
		GuitarActivity.onMidiEvent(activity, event);
	}

	@Override
	public final void onStop(boolean finished) {
		if (finished) {
			activity.runOnUiThread(this);
		}
	}

	@Override
	public final void run() {
		GuitarActivity.finishPlayback(activity);
	}
}
