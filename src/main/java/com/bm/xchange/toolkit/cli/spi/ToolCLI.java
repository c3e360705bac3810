/*
 * Contract for a command-line tool: its aliases, the option names it accepts, usage output with a
 * line prefix, and a run that returns a ReturnCode.
 */
package com.bm.xchange.toolkit.cli.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ReturnCode;

import java.io.PrintWriter;
import java.util.Set;

public interface ToolCLI {
	Set<String> getAliases();

	Set<String> getValidOptionNames();

	void printUsage(PrintWriter pw, String prefix);

	ReturnCode run(SystemConsole console, String... args);
}
