/*
 * Reads a spec file as UTF-8 lines, trims each line, and drops those left empty, so blank or
 * whitespace-only lines never become entries, while the order of the rest is kept.
 */
package com.bm.xchange.toolkit.io.file.spec.reader;

import com.bm.xchange.toolkit.io.file.FileSystem;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SpecFileReaderImpl
	implements SpecFileReader
{
	private final FileSystem fileSystem;

	public SpecFileReaderImpl(final FileSystem fileSystem) {
		this.fileSystem = Objects.requireNonNull(fileSystem);
	}

	@Override
	public List<String> read(final Path specFile) throws IOException {
		return fileSystem.readAllLines(specFile).stream()
			.map(String::trim)
			.filter(line -> !line.isEmpty())
			.collect(Collectors.toList());
	}
}
