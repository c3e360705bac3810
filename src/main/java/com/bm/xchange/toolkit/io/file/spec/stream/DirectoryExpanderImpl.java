/*
 * Replaces a directory by each regular file beneath it, at any depth, that the filter accepts, and
 * keeps the directory's anchor. Any other path, even a missing one, passes through unchanged.
 */
package com.bm.xchange.toolkit.io.file.spec.stream;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPathProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class DirectoryExpanderImpl
	implements Function<AnchoredPath, Stream<AnchoredPath>>
{
	private final FileSystem fileSystem;
	private final AnchoredPathProvider anchoredPathProvider;
	private final Predicate<Path> filter;

	public DirectoryExpanderImpl(
		final FileSystem fileSystem,
		final AnchoredPathProvider anchoredPathProvider,
		final Predicate<Path> filter)
	{
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.anchoredPathProvider = Objects.requireNonNull(anchoredPathProvider);
		this.filter = Objects.requireNonNull(filter);
	}

	@Override
	public Stream<AnchoredPath> apply(final AnchoredPath directory) {
		// A wrong spec is not caught here, because isDirectory is false for a missing path.
		if (!fileSystem.isDirectory(directory.getPath())) {
			return Stream.of(directory);
		}

		try {
			return fileSystem.walk(directory.getPath())
				.filter(fileSystem::isRegularFile)
				.filter(filter)
				.map(path -> anchoredPathProvider.newAnchoredPath(
					directory.getAnchor(),
					path));

		} catch (final IOException e) {
			// Only opening the walk is covered here; errors during traversal already arrive from
			// Files.walk as UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}
}
