/*
 * Accepts a path only when its text does not end with the extension: with ".x", a/b.x is rejected
 * and a/b.y is kept.
 */
package com.bm.xchange.toolkit.io.file.spec.stream;

import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Predicate;

public class DirectoryFilterImpl
	implements Predicate<Path>
{
	private final String extension;

	public DirectoryFilterImpl(final String extension) {
		this.extension = Objects.requireNonNull(extension);
	}

	@Override
	public boolean test(final Path path) {
		return !path.toString().endsWith(extension);
	}
}
