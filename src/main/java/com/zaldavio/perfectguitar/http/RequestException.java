package com.zaldavio.perfectguitar.http;

/**
 * Any failure of a request: bad URL, network error, non-2xx status or a failing response handler.
 */
public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}
}
