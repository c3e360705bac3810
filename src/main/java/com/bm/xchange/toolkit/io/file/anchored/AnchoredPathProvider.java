/*
 * Public factory for AnchoredPath, whose constructor is package-private.
 */
package com.bm.xchange.toolkit.io.file.anchored;

import java.nio.file.Path;

public class AnchoredPathProvider {
	public AnchoredPath newAnchoredPath(final Path anchor, final Path path) {
		return new AnchoredPath(anchor, path);
	}
}
