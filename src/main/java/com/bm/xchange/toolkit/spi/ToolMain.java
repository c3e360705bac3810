/*
 * Entry point for a tool: it runs the tool's CLI against the process's standard streams and exits
 * with the resulting code.
 */
package com.bm.xchange.toolkit.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public interface ToolMain {
	ToolCLI getCLI();

	default void runAsMain(String[] args) {
		final SystemConsole console = new SystemConsole(
			new BufferedReader(new InputStreamReader(System.in)),
			new PrintWriter(System.out),
			new PrintWriter(System.err));

		// The JVM ends here, with the tool's ReturnCode number as its exit status.
		System.exit(getCLI().run(console, args).getCode());
	}
}
