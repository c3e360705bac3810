/*
 * A file path paired with the directory it is reported relative to. The path is stored absolute
 * and normalized, so anchor /w/src with path /w/src/a/../b.x gives relative path b.x.
 */
package com.bm.xchange.toolkit.io.file.anchored;

import java.nio.file.Path;
import java.util.Objects;

public class AnchoredPath {
	private final Path anchor;
	private final Path path;

	AnchoredPath(final Path anchor, final Path path) {
		this.anchor = Objects.requireNonNull(anchor);
		this.path = path.toAbsolutePath().normalize();
	}

	public Path getAnchor() {
		return anchor;
	}

	public Path getPath() {
		return path;
	}

	public Path getRelativePath() {
		return anchor.relativize(path);
	}
}
