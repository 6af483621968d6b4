/*
 * Routes a click on the key to GuitarActivity.handleMenuItem with item 4, so the key and that menu
 * entry share one path.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Opens the recordings list.
 */
final class RecordsListKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	RecordsListKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.handleMenuItem(4);
	}
}
