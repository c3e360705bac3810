/*
 * Subtype of UnexpectedResponseException, so code that catches that type also catches 401 and 403
 * failures.
 */
package com.bm.xchange.toolkit.net.http.client.auth;

import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;

public class AuthException extends UnexpectedResponseException {
	public AuthException(final String message) {
		super(message);
	}
}
