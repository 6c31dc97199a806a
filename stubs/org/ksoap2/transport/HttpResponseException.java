package org.ksoap2.transport;

import java.io.IOException;

/**
 * Stand-in for ksoap2's HttpResponseException, whose library this app doesn't otherwise use: an
 * IOException carrying the HTTP status of an answer that was not 200.
 */
public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
