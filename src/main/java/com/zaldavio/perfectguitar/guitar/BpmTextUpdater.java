package com.zaldavio.perfectguitar.guitar;

/**
 * Shows the current tempo in the bpm label.
 */
final class BpmTextUpdater implements Runnable {
	final GuitarActivity activity;

	BpmTextUpdater(GuitarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.bpmText.setText(activity.bpm + "bpm");
	}
}
