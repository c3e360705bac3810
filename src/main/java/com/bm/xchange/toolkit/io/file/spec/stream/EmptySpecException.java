/*
 * Unchecked exception that carries only a message.
 */
package com.bm.xchange.toolkit.io.file.spec.stream;

public class EmptySpecException extends RuntimeException {
	public EmptySpecException(final String message) {
		super(message);
	}
}
