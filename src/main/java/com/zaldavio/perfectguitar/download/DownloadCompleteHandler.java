/*
 * Runs the retry of a download: on retryMessageWhat, the code FileDownloadFallbackJob sends after
 * a failed attempt, it starts a FileDownloadJob on a new thread with the same request, file and
 * handler.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;
import android.os.Message;

import com.zaldavio.perfectguitar.http.StreamRequest;

import java.io.File;

final class DownloadCompleteHandler extends Handler {
	final DownloadService service;
	private final Handler handler;
	private final StreamRequest task;
	private final File file;

	DownloadCompleteHandler(DownloadService service,
			Handler handler, StreamRequest task, File file) {
		this.service = service;
		this.handler = handler;
		this.task = task;
		this.file = file;
	}

	@Override
	public final void handleMessage(Message message) {
		// 收到重试消息时在后台线程重新下载
		if (message.what == DownloadService.retryMessageWhat) {
			// That job sends only 1 or 0, never the retry code, so a retry never leads to another
			// one.
			Thread thread = new Thread(new FileDownloadJob(this,
					this.handler, this.task, this.file));
			// The lowest priority keeps the retry behind UI work.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
}
