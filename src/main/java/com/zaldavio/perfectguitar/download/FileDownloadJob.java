/*
 * Runs one download attempt and always posts exactly one code to the handler: 1 when the request
 * completes, 0 otherwise, deleting the file on a RequestException.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;

import com.zaldavio.perfectguitar.http.RequestException;
import com.zaldavio.perfectguitar.http.RequestExecutor;
import com.zaldavio.perfectguitar.http.StreamRequest;

import java.io.File;

final class FileDownloadJob implements Runnable {
	final DownloadCompleteHandler owner;
	private final Handler handler;
	private final StreamRequest task;
	private final File file;

	FileDownloadJob(DownloadCompleteHandler owner,
			Handler handler, StreamRequest task, File file) {
		this.owner = owner;
		this.handler = handler;
		this.task = task;
		this.file = file;
	}

	@Override
	public final void run() {
		// Set only after execute returns, so the finally block sends 0 both for a RequestException
		// and for any unchecked exception, which still propagates.
		boolean completed = false;
		try {
			RequestExecutor.getInstance().execute(this.task);
			completed = true;
		} catch (RequestException e) {
			this.file.delete();
		} finally {
			// 任何失败都通知0
			if (!completed)
				this.handler.sendEmptyMessage(0);
		}
		if (completed)
			this.handler.sendEmptyMessage(1);
	}
}
