/*
 * Routes a click on the key to GuitarActivity.handleMenuItem with item 9, so key and menu entry
 * share one path.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Opens the record-type chooser.
 */
final class RecordKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	RecordKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.handleMenuItem(9);
	}
}
