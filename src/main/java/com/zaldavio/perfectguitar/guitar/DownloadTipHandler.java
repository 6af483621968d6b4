package com.zaldavio.perfectguitar.guitar;

import android.widget.ImageButton;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.ui.TipCallback;

/**
 * A touch on the highlighted download button closes the tip for good and opens the download
 * screen, as the button itself would.
 */
final class DownloadTipHandler implements TipCallback {
	final GuitarSongsListActivity activity;

	DownloadTipHandler(GuitarSongsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnchorClick() {
		new DownloadTipListener(activity).onTipClosed();
		activity.songListController.onButtonClick((ImageButton) activity.findViewById(R.id.download));
	}
}
