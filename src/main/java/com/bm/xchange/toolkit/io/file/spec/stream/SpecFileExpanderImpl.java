/*
 * Replaces a spec file, meaning a regular file whose name ends with the extension, by one anchored
 * path for each entry it lists, keeping its anchor. Any other path passes through unchanged, and
 * listed entries are not expanded again here.
 */
package com.bm.xchange.toolkit.io.file.spec.stream;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPathProvider;
import com.bm.xchange.toolkit.io.file.spec.reader.SpecFileReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

public class SpecFileExpanderImpl
	implements Function<AnchoredPath, Stream<AnchoredPath>>
{
	private final String extension;
	private final FileSystem fileSystem;
	private final AnchoredPathProvider anchoredPathProvider;
	private final SpecFileReader specFileReader;

	public SpecFileExpanderImpl(
		final String extension,
		final FileSystem fileSystem,
		final AnchoredPathProvider anchoredPathProvider,
		final SpecFileReader specFileReader)
	{
		this.extension = Objects.requireNonNull(extension);
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.anchoredPathProvider = Objects.requireNonNull(anchoredPathProvider);
		this.specFileReader = Objects.requireNonNull(specFileReader);
	}

	@Override
	public Stream<AnchoredPath> apply(final AnchoredPath specFile) {
		final Path path = specFile.getPath();

		if (!path.toString().endsWith(extension)
			|| !fileSystem.isRegularFile(path))
		{
			return Stream.of(specFile);
		}

		try {
			// The file is read as soon as apply is called, so an IOException surfaces then as
			// UncheckedIOException, and an empty file drops out with nothing in its place. Entry
			// ../b/c in /w/a/list.x resolves to /w/a/../b/c, which AnchoredPath normalizes to
			// /w/b/c.
			return specFileReader.read(path).stream()
				.map(line -> anchoredPathProvider.newAnchoredPath(
					specFile.getAnchor(),
					path.resolveSibling(line)));

		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
