/*
 * Maps each spec to one anchored path, then runs the stream through every expander in the
 * collection's iteration order. Each expander replaces a path with the stream it returns.
 */
package com.bm.xchange.toolkit.io.file.spec;

import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.util.Collection;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

public class FileSpecResolverImpl
	implements FileSpecResolver
{
	private final BiFunction<Workspace, String, AnchoredPath> topLevelSpecResolver;
	private final Collection<Function<AnchoredPath, Stream<AnchoredPath>>> expanders;

	public FileSpecResolverImpl(
		final BiFunction<Workspace, String, AnchoredPath> topLevelSpecResolver,
		final Collection<Function<AnchoredPath, Stream<AnchoredPath>>> expanders)
	{
		this.topLevelSpecResolver = Objects.requireNonNull(topLevelSpecResolver);
		this.expanders = Objects.requireNonNull(expanders);
	}

	@Override
	public Stream<AnchoredPath> resolvingStream(
		final Workspace workspace,
		final Stream<String> specs)
	{
		// Nothing is resolved yet: the stream is lazy, so the work and any exceptions happen as
		// the caller consumes it. A spec that the first expander turns into three paths gives the
		// second expander three inputs.
		Stream<AnchoredPath> paths = specs.map(
			spec -> topLevelSpecResolver.apply(workspace, spec));

		for (final Function<AnchoredPath, Stream<AnchoredPath>> expander : expanders) {
			paths = paths.flatMap(expander);
		}

		return paths;
	}
}
