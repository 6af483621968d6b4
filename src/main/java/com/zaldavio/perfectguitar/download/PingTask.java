/*
 * Sends one HTTP HEAD request to the url with a new DefaultHttpClient and logs the status code;
 * run blocks until the server answers, so it belongs on a background thread.
 */
package com.zaldavio.perfectguitar.download;

import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

final class PingTask implements Runnable {
	private final String url;
	final DownloadService service;

	PingTask(DownloadService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public final void run() {
		HttpClient client = new DefaultHttpClient();
		HttpHead head = new HttpHead(this.url);

		// Any failure while executing is dropped without a log line.
		try {
			int responseCode = client.execute(head).getStatusLine().getStatusCode();
			Log.e("DownloadService", "Ping responseCode: " + responseCode);
		} catch (Exception e) {
			// 忽略ping失败
		}
	}
}
