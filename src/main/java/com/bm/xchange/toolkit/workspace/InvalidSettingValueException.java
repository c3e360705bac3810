/*
 * Checked exception with a message and no other state.
 */
package com.bm.xchange.toolkit.workspace;

public class InvalidSettingValueException extends Exception {
	public InvalidSettingValueException(final String message) {
		super(message);
	}
}
