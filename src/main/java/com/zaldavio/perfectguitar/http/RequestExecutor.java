package com.zaldavio.perfectguitar.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a StreamRequest as an HTTP GET through HttpURLConnection on the caller's thread. Every
 * failure comes out as RequestException, the only exception the download threads catch.
 */
public final class RequestExecutor {
	private static final RequestExecutor instance = new RequestExecutor();

	public static RequestExecutor getInstance() {
		return instance;
	}

	public void execute(StreamRequest request) throws RequestException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("User-Agent", request.packageName);
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new RequestException("HTTP " + code + " for " + request.url);
			}
			InputStream input = connection.getInputStream();
			try {
				request.handleResponse(input, connection.getContentLength());
			} finally {
				input.close();
			}
		} catch (IOException e) {
			throw new RequestException(e.toString());
		} catch (RuntimeException e) {
			throw new RequestException(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
