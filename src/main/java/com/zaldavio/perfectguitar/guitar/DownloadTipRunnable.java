/*
 * Wraps a call to GuitarSongsListActivity.showDownloadTip with a fixed activity and view, so the
 * call can be handed on as a Runnable and run later.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

final class DownloadTipRunnable implements Runnable {
	final GuitarSongsListActivity activity;
	private final View view;

	DownloadTipRunnable(GuitarSongsListActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void run() {
		GuitarSongsListActivity.showDownloadTip(activity, view);
	}
}
