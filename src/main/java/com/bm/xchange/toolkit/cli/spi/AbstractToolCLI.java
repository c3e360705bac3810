/*
 * Base for tool commands: run parses the arguments, answers --help itself, then loads the
 * bootstrap configuration and the workspace and passes them to the subclass's runInternal. Bad
 * input ends as USER_ERROR with the message on the error stream, and help ends as NO_ERROR before
 * any configuration is read.
 */
package com.bm.xchange.toolkit.cli.spi;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.PrintWriter;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public abstract class AbstractToolCLI implements ToolCLI {
	private final BootstrapConfLoader bootstrapConfLoader;
	private final WorkspaceLoader workspaceLoader;

	protected AbstractToolCLI(
		final BootstrapConfLoader bootstrapConfLoader,
		final WorkspaceLoader workspaceLoader,
		final FileSystem fileSystem)
	{
		this.bootstrapConfLoader = Objects.requireNonNull(bootstrapConfLoader);
		this.workspaceLoader = Objects.requireNonNull(workspaceLoader);
		Objects.requireNonNull(fileSystem);
	}

	/**
	 * Subclasses that accept more options must include these two, or parse rejects --help as
	 * unknown.
	 */
	@Override
	public Set<String> getValidOptionNames() {
		return Set.of("--help", "-h");
	}

	/**
	 * With prefix "  " and alias "tool" this prints "  tool --help".
	 */
	protected void printHelpSyntax(
		final PrintWriter pw,
		final String prefix,
		final String alias)
	{
		pw.printf("%s%s --help%n", prefix, alias);
	}

	protected void printHelpOption(final PrintWriter pw, final String prefix) {
		pw.printf("%s--help, -h%n", prefix);
		pw.printf("%s    Print this usage information.%n", prefix);
	}

	@Override
	public ReturnCode run(final SystemConsole console, final String... args) {
		final ProgramInput input;

		try {
			input = ProgramInput.parse(args, getValidOptionNames());

		} catch (final InvalidInputException e) {
			console.error("Cannot process input: %s%n", e.getMessage());
			return ReturnCode.USER_ERROR;
		}

		if (input.isOptionEnabled("--help", "-h")) {
			// SystemConsole flushes only its own printf and error, so text written through
			// getWriter is flushed here by hand.
			printUsage(console.getWriter(), "");
			console.getWriter().flush();
			return ReturnCode.NO_ERROR;
		}

		// An UncheckedIOException from reading the workspace settings leaves run uncaught instead
		// of becoming a return code.
		final BootstrapConf bootstrapConf = bootstrapConfLoader.load();

		return runInternal(
			console,
			input,
			bootstrapConf,
			workspaceLoader.load(bootstrapConf));
	}

	public abstract ReturnCode runInternal(
		SystemConsole console,
		ProgramInput input,
		BootstrapConf bootstrapConf,
		Optional<Workspace> workspace);
}
