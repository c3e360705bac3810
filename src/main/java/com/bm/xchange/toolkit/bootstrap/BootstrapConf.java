/*
 * Immutable holder for the workspace directory chosen at startup; the constructor rejects a null
 * path with NullPointerException.
 */
package com.bm.xchange.toolkit.bootstrap;

import java.nio.file.Path;
import java.util.Objects;

public class BootstrapConf {
	private final Path workspaceLocation;

	public BootstrapConf(final Path workspaceLocation) {
		this.workspaceLocation = Objects.requireNonNull(workspaceLocation);
	}

	public Path getWorkspaceLocation() {
		return workspaceLocation;
	}
}
