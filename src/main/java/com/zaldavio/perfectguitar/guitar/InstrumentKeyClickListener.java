/*
 * Routes a click on the key to GuitarActivity.handleMenuItem with item 6, so the key and that menu
 * entry run the same code.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Opens the instrument chooser.
 */
final class InstrumentKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	InstrumentKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.handleMenuItem(6);
	}
}
