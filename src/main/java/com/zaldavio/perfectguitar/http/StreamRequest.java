package com.zaldavio.perfectguitar.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GET of url whose body is handed to handleResponse. The package name goes out as the user agent.
 */
public abstract class StreamRequest {
	final String url;
	final String packageName;

	public StreamRequest(String url, String packageName) {
		this.url = url;
		this.packageName = packageName;
	}

	/**
	 * Reads the body. length is the Content-Length, or -1 when the server did not send one.
	 */
	public abstract void handleResponse(InputStream input, int length)
			throws RequestException, IOException;
}
