/*
 * Turns text file specs, resolved within a workspace, into a stream of anchored paths.
 */
package com.bm.xchange.toolkit.io.file.spec;

import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.util.stream.Stream;

public interface FileSpecResolver {
	Stream<AnchoredPath> resolvingStream(
		Workspace workspace,
		Stream<String> specs);
}
