/*
 * Runs one download attempt. On success it posts 1 to the result handler. On a RequestException it
 * deletes the partial file and sends the retry code to the fallback handler.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;

import com.zaldavio.perfectguitar.http.RequestException;
import com.zaldavio.perfectguitar.http.RequestExecutor;
import com.zaldavio.perfectguitar.http.StreamRequest;

import java.io.File;

final class FileDownloadFallbackJob implements Runnable {
	final DownloadService service;
	private final Handler handler;
	private final StreamRequest task;
	private final File file;
	private final Handler fallbackHandler;

	FileDownloadFallbackJob(DownloadService service,
			Handler handler, StreamRequest task, File file,
			Handler fallbackHandler) {
		this.service = service;
		this.handler = handler;
		this.task = task;
		this.file = file;
		this.fallbackHandler = fallbackHandler;
	}

	@Override
	public final void run() {
		try {
			RequestExecutor.getInstance().execute(this.task);
			this.handler.sendEmptyMessage(1);
			return;
		} catch (RequestException e) {
			// 删除不完整的文件并通知重试
			this.file.delete();

			// The result handler gets no code on this failure path; the outcome is left to
			// whatever handles the retry code.
			this.fallbackHandler.sendEmptyMessage(DownloadService.retryMessageWhat);
		}
	}
}
