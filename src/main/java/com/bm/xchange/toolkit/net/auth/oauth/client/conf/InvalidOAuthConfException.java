/*
 * Checked exception that carries only an error message.
 */
package com.bm.xchange.toolkit.net.auth.oauth.client.conf;

public class InvalidOAuthConfException extends Exception {
	public InvalidOAuthConfException(final String message) {
		super(message);
	}
}
