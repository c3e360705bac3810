/*
 * Wires the push tool's object graph as interface constants, built from shared fields such as
 * fileSystem, anchoredPathProvider and httpConnector that come from the two extended wiring
 * interfaces. Push specs pass from the top-level resolver through the two expanders inside
 * pushSpecResolver, which pushClient uses to build archives, and pushCLI drives pushClient. Each
 * constant refers only to constants declared above it or inherited, so declaration order must
 * follow dependencies.
 */
package com.bm.xchange.toolkit.push;

import com.bm.xchange.toolkit.cli.CLIUtilsClasses;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.file.spec.FileSpecResolver;
import com.bm.xchange.toolkit.io.file.spec.FileSpecResolverImpl;
import com.bm.xchange.toolkit.io.file.spec.reader.SpecFileReader;
import com.bm.xchange.toolkit.io.file.spec.reader.SpecFileReaderImpl;
import com.bm.xchange.toolkit.io.file.spec.stream.DirectoryExpanderImpl;
import com.bm.xchange.toolkit.io.file.spec.stream.DirectoryFilterImpl;
import com.bm.xchange.toolkit.io.file.spec.stream.SpecFileExpanderImpl;
import com.bm.xchange.toolkit.io.file.spec.stream.TopLevelSpecResolverImpl;
import com.bm.xchange.toolkit.io.zip.file.ZipFileClasses;
import com.bm.xchange.toolkit.push.cli.PushCLI;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface PushClasses
	extends
		CLIUtilsClasses,
		ZipFileClasses
{
	SpecFileReader specFileReader = new SpecFileReaderImpl(
		fileSystem);

	BiFunction<
		Workspace,
		String,
		AnchoredPath> topLevelSpecResolver =
			new TopLevelSpecResolverImpl(
				fileSystem,
				anchoredPathProvider);

	/**
	 * Configured with the push spec extension and with specFileReader, so it must be declared
	 * after that reader.
	 */
	Function<
		AnchoredPath,
		Stream<AnchoredPath>> specFileExpander =
			new SpecFileExpanderImpl(
				PushClient.PUSH_SPEC_FILE_EXTENSION,
				fileSystem, 
				anchoredPathProvider,
				specFileReader);

	/**
	 * Uses the same push spec extension as the spec-file expander; the directory expander below
	 * filters paths with it.
	 */
	Predicate<Path> directoryFilter =
		new DirectoryFilterImpl(
			PushClient.PUSH_SPEC_FILE_EXTENSION);

	Function<
		AnchoredPath,
		Stream<AnchoredPath>> directoryExpander =
			new DirectoryExpanderImpl(
				fileSystem,
				anchoredPathProvider,
				directoryFilter);

	/**
	 * Receives both expanders in a read-only collection, spec-file expander first and directory
	 * expander second.
	 */
	FileSpecResolver pushSpecResolver =
		new FileSpecResolverImpl(
			topLevelSpecResolver,
			Collections.unmodifiableCollection(
				Arrays.asList(specFileExpander,
					directoryExpander)));

	/**
	 * The same resolver, file system and HTTP helpers are shared with pushCLI through this single
	 * client.
	 */
	PushClient pushClient = new PushClientImpl(
		pushSpecResolver,
		httpConnector,
		zipProcessor,
		fileSystemZipProvider,
		fileSystem,
		multipartFactory,
		httpFlowFactory);

	ToolCLI pushCLI = new PushCLI(
		bootstrapConfLoader,
		workspaceLoader,
		fileSystem,
		authParamManager,
		httpClientFactory,
		pushClient);
}
