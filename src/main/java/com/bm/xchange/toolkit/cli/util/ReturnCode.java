/*
 * Process exit statuses; getCode gives the number that ToolMain passes to System.exit.
 */
package com.bm.xchange.toolkit.cli.util;

public enum ReturnCode {
	NO_ERROR(0),
	USER_ERROR(1),
	RESOURCE_ERROR(2);

	private final int code;

	private ReturnCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
