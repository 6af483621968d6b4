package com.zaldavio.perfectguitar.guitar;

/**
 * Shakes a plucked string: it is drawn alternately shifted and at rest, then left at rest.
 */
final class BowstringUpdateTask implements Runnable {
	final BowstringView bowstringView;

	BowstringUpdateTask(BowstringView view) {
		super();
		this.bowstringView = view;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < 8; i++) {
				bowstringView.setShaking(i % 2 == 0);
				Thread.sleep(30);
			}
		} catch (InterruptedException e) {
		}
		bowstringView.setShaking(false);
	}
}
