/*
 * Checked exception for an HTTP response that fails verification.
 */
package com.bm.xchange.toolkit.net.http.client;

public class UnexpectedResponseException extends Exception {
	public UnexpectedResponseException(final String message) {
		super(message);
	}
}
