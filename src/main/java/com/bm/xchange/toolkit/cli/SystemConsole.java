/*
 * Holds the reader and writers a tool talks to. printf and error flush after every call, while
 * output sent through getWriter waits for the caller to flush.
 */
package com.bm.xchange.toolkit.cli;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Objects;

public class SystemConsole {
	private final BufferedReader in;
	private final PrintWriter out;
	private final PrintWriter err;

	public SystemConsole(
		final BufferedReader in,
		final PrintWriter out,
		final PrintWriter err)
	{
		this.in = Objects.requireNonNull(in);
		this.out = Objects.requireNonNull(out);
		this.err = Objects.requireNonNull(err);
	}

	public void printf(final String format, final Object... args) {
		out.printf(format, args).flush();
	}

	public void error(final String format, final Object... args) {
		err.printf(format, args).flush();
	}

	public PrintWriter getWriter() {
		return out;
	}

	/**
	 * Without a system console, as when input is piped, the prompt goes to out and a line is read
	 * from in, which shows as typed. End of input gives "" in either case.
	 */
	public String readPassword(final String prompt) throws IOException {
		final Console console = System.console();

		if (console != null) {
			final char[] password = console.readPassword("%s", prompt);
			return password == null ? "" : new String(password);
		}

		printf("%s", prompt);
		final String line = in.readLine();
		return line == null ? "" : line;
	}
}
