/*
 * Streams a response body into the file, overwriting it and closing it on every exit. It reports
 * through the handler with -1 once when the length is zero or unknown, and with 0 at most once a
 * second while data arrives and the length is known.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;

import com.zaldavio.perfectguitar.http.RequestException;
import com.zaldavio.perfectguitar.http.StreamRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileDownloadTask extends StreamRequest {
	final DownloadService service;
	private final Handler handler;
	private final File file;

	FileDownloadTask(DownloadService service, String url,
			String packageName, Handler handler, File file) {
		super(url, packageName);
		this.service = service;
		this.handler = handler;
		this.file = file;
	}

	@Override
	public final void handleResponse(InputStream input, int length)
			throws RequestException, IOException {
		// Example: with the first report due at start+1000 ms, a chunk read at +1001 ms sends 0
		// and moves the next due time to +2001.
		long nextProgressTime = System.currentTimeMillis() + 1000L;

		if (length <= 0)
			this.handler.sendEmptyMessage(-1);

		OutputStream output;
		try {
			output = new FileOutputStream(this.file);
		} catch (FileNotFoundException e) {
			// An unopenable file surfaces as a RequestException, the type the download jobs catch.
			throw new RequestException("couldntCreateFileMessage");
		}
		try {
			byte[] buffer = new byte[8192];

			while (true) {
				int read = input.read(buffer);
				// End of stream (-1) or a zero-length read ends the copy; the finally block still
				// closes the file.
				if (read <= 0)
					return;
				// 最多每秒通知一次进度
				if (length > 0) {
					long now = System.currentTimeMillis();

					if (now > nextProgressTime) {
						nextProgressTime = now + 1000L;
						this.handler.sendEmptyMessage(0);
					}
				}
				output.write(buffer, 0, read);
			}
		} finally {
			output.close();
		}
	}
}
