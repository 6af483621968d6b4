package com.zaldavio.perfectguitar.guitar;

/**
 * Shows the press pointer that setCapo placed for a moment, then clears it.
 */
final class BowstringRefreshTask implements Runnable {
	final BowstringView bowstringView;

	BowstringRefreshTask(BowstringView view) {
		super();
		this.bowstringView = view;
	}

	@Override
	public final void run() {
		bowstringView.handler.sendEmptyMessage(1);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		bowstringView.capoRect.setEmpty();
		bowstringView.handler.sendEmptyMessage(1);
	}
}
