package com.zaldavio.perfectguitar.guitar;

import com.zaldavio.perfectguitar.ui.TipListener;
import com.zaldavio.perfectguitar.ui.TipPopup;

/**
 * Closing the download tip remembers it as seen, so it never shows again.
 */
final class DownloadTipListener implements TipListener {
	final GuitarSongsListActivity activity;

	DownloadTipListener(GuitarSongsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTipClosed() {
		TipPopup.markShown(activity, "learn_download_more_songs");
		if (activity.downloadPopup != null) {
			activity.downloadPopup.dismiss();
			activity.downloadPopup = null;
		}
	}
}
