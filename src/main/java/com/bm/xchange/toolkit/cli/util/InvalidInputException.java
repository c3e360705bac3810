/*
 * Checked exception for command-line input that cannot be parsed.
 */
package com.bm.xchange.toolkit.cli.util;

public class InvalidInputException extends Exception {
	public InvalidInputException(final String message) {
		super(message);
	}
}
