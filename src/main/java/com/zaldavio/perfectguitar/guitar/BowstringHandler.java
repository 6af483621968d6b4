/*
 * Routes messages for a BowstringView: codes 0 and 2 queue an update task or a refresh task on the
 * view's executor, and code 1 requests a redraw through postInvalidate.
 */
package com.zaldavio.perfectguitar.guitar;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.RejectedExecutionException;

final class BowstringHandler extends Handler {
	final BowstringView bowstringView;

	BowstringHandler(BowstringView view) {
		super();
		this.bowstringView = view;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Once the executor is shut down no new task is queued, and a rejection that still
			// occurs is swallowed, so a late message does nothing.
			if (!bowstringView.executor.isShutdown()) {
				try {
					bowstringView.executor.execute(new BowstringUpdateTask(bowstringView));
				} catch (RejectedExecutionException e) {
				}
			}
			break;
		case 1:
			bowstringView.postInvalidate();
			break;
		case 2:
			if (!bowstringView.executor.isShutdown()) {
				try {
					bowstringView.executor.execute(new BowstringRefreshTask(bowstringView));
				} catch (RejectedExecutionException e) {
				}
			}
			break;
		}
	}
}
