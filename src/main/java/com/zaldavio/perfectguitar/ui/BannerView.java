package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.view.View;

/**
 * The strip an activity lays over its top edge while it plays back (1) or records (4). It holds
 * nothing to pause or free, so pause and destroy do nothing.
 */
public final class BannerView {
	final int which;
	final BannerListener listener;
	private final View view;

	public BannerView(Context context, int which, BannerListener listener) {
		this.which = which;
		this.listener = listener;
		this.view = new View(context);
	}

	public final View getView() {
		return view;
	}

	public final void pause() {
	}

	public final void destroy() {
	}
}
