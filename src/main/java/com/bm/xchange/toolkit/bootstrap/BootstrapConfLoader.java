/*
 * Picks the workspace directory from the system property read here if it is set, and otherwise
 * uses a cpqtoolkit folder under user.home.
 */
package com.bm.xchange.toolkit.bootstrap;

import java.nio.file.Path;

public class BootstrapConfLoader {
	public BootstrapConf load() {
		final String location = System.getProperty("cpqtoolkit.workspace");

		return new BootstrapConf(location != null
			? Path.of(location)
			: Path.of(System.getProperty("user.home"), "cpqtoolkit"));
	}
}
