package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Stops playback or recording; a recording asks for its name.
 */
final class StopKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	StopKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		GuitarActivity.stopPlaybackWithPrompt(activity);
	}
}
