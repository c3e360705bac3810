/*
 * Builds the Workspace for the configured location, with settings loaded from
 * settings/workspace.properties under it when that file exists.
 */
package com.bm.xchange.toolkit.workspace;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.io.file.FileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

public class WorkspaceLoader {
	private final FileSystem fileSystem;

	public WorkspaceLoader(final FileSystem fileSystem) {
		this.fileSystem = Objects.requireNonNull(fileSystem);
	}

	public Optional<Workspace> load(final BootstrapConf bootstrapConf) {
		final Path location = bootstrapConf.getWorkspaceLocation();
		final Path settingsFile = location
			.resolve("settings")
			.resolve("workspace.properties");
		final Properties settings = new Properties();

		// A missing file leaves the settings empty, and an unreadable one throws
		// UncheckedIOException, so the returned Optional is always present.
		if (fileSystem.isRegularFile(settingsFile)) {
			try (InputStream in = fileSystem.newInputStream(settingsFile)) {
				settings.load(in);

			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		return Optional.of(new Workspace(fileSystem, location, settings));
	}
}
