/*
 * Turns a spec into an anchored path: the spec is resolved against the current directory and
 * normalized, and the workspace's ancestor source directory for that path becomes the anchor.
 */
package com.bm.xchange.toolkit.io.file.spec.stream;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPathProvider;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.nio.file.Path;
import java.util.Objects;
import java.util.function.BiFunction;

public class TopLevelSpecResolverImpl
	implements BiFunction<Workspace, String, AnchoredPath>
{
	private final FileSystem fileSystem;
	private final AnchoredPathProvider anchoredPathProvider;

	public TopLevelSpecResolverImpl(
		final FileSystem fileSystem,
		final AnchoredPathProvider anchoredPathProvider)
	{
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.anchoredPathProvider = Objects.requireNonNull(anchoredPathProvider);
	}

	@Override
	public AnchoredPath apply(final Workspace workspace, final String spec) {
		// An absolute spec replaces the current directory entirely; "../a" run from /w/src/b
		// becomes /w/src/a.
		final Path path = fileSystem.getCurrentDirectory()
			.resolve(spec)
			.normalize();

		// A null anchor from the workspace makes AnchoredPath throw NullPointerException.
		return anchoredPathProvider.newAnchoredPath(
			workspace.findAncestorSourceDirectory(path),
			path);
	}
}
