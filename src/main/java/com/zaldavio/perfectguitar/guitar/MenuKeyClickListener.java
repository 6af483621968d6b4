package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Opens or closes the sidebar, as the hardware menu key does.
 */
final class MenuKeyClickListener implements View.OnClickListener {
	final GuitarActivity activity;

	MenuKeyClickListener(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.toggleSidebar();
	}
}
