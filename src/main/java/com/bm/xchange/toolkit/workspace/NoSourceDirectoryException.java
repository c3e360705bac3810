/*
 * Unchecked exception with a message, so methods can throw it without declaring it.
 */
package com.bm.xchange.toolkit.workspace;

public class NoSourceDirectoryException extends RuntimeException {
	public NoSourceDirectoryException(final String message) {
		super(message);
	}
}
