/*
 * Routes a click on the key to GuitarActivity.handleMenuItem with item 8, so the key and that menu
 * entry share one path.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Turns the metronome on or off.
 */
final class MetronomeKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	MetronomeKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.handleMenuItem(8);
	}
}
