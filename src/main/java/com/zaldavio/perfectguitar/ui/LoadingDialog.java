/*
 * Builds a dialog with no title whose content is a centred row: a square round progress bar sized
 * by loading_progress_size, then the message text. The constructor creates both views, applyStyle
 * lays them out, and the setters change them afterwards.
 */
package com.zaldavio.perfectguitar.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * Shows a message and a round progress while sounds load. A sound load reports six steps.
 */
public final class LoadingDialog extends Dialog {
	private final CircleProgressBar progressBar;
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.customDialogStyle);
		progressBar = new CircleProgressBar(context);
		// With a maximum of 6, setLoadingProgress(3) shows the circle half full.
		progressBar.setMax(6);
		messageView = new TextView(context);
	}

	/**
	 * Must run before the dialog is first shown.
	 */
	public final void applyStyle() {
		// requestWindowFeature must come before setContentView, so it runs first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		int size = (int) getContext().getResources().getDimension(R.dimen.loading_progress_size);
		layout.addView(progressBar, size, size);
		layout.addView(messageView);
		setContentView(layout);
	}

	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public final int getLoadingProgress() {
		return progressBar.getProgress();
	}

	public final void setLoadingProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
