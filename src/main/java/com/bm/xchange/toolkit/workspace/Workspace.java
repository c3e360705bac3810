/*
 * Holds a workspace's settings, its location and its file system. It gives settings lookup and a
 * logger that is replaced each time a history directory is made. It also searches up the directory
 * tree for the nearest source directory marked by a .cpqtoolkit folder.
 */
package com.bm.xchange.toolkit.workspace;

import com.bm.xchange.toolkit.io.file.FileSystem;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Workspace {
	/**
	 * The millisecond field keeps directories made in the same second apart, and the fixed-width
	 * fields make names sort by time.
	 */
	private static final DateTimeFormatter HISTORY_TIMESTAMP =
		DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

	private final FileSystem fileSystem;
	private final Path location;
	private final Properties settings;
	private Logger logger = Logger.getAnonymousLogger();

	public Workspace(
		final FileSystem fileSystem,
		final Path location,
		final Properties settings)
	{
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.location = Objects.requireNonNull(location);
		this.settings = Objects.requireNonNull(settings);
		// The anonymous logger has no handlers and no parent output, so messages logged before
		// createHistoryDirectory go nowhere.
		logger.setUseParentHandlers(false);
	}

	public String getSetting(final String key) {
		return settings.getProperty(key);
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Creates history/<timestamp>-<suffix> under the location with a <suffix>.log file in it. The
	 * new FileHandler is opened before the old handlers are closed, so if opening fails, the
	 * current logger stays as it was. The logger is named by the directory path, giving each
	 * history directory its own logger.
	 */
	public Path createHistoryDirectory(final String suffix) throws IOException {
		final Path historyDir = fileSystem.createDirectories(location
			.resolve("history")
			.resolve(LocalDateTime.now().format(HISTORY_TIMESTAMP) + "-" + suffix));
		final Handler handler = new FileHandler(
			historyDir.resolve(suffix + ".log").toString());

		handler.setFormatter(new SimpleFormatter());
		for (final Handler earlier : logger.getHandlers()) {
			earlier.close();
		}
		logger = Logger.getLogger(historyDir.toString());
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		return historyDir;
	}

	/**
	 * Checks the given path itself first, then each parent up to the root, and returns the nearest
	 * one holding .cpqtoolkit. For /t/src/b it checks /t/src/b, then /t/src. If none has it, the
	 * method throws NoSourceDirectoryException.
	 */
	public Path findAncestorSourceDirectory(final Path path) {
		for (Path dir = path; dir != null; dir = dir.getParent()) {
			if (fileSystem.isDirectory(dir.resolve(".cpqtoolkit"))) {
				return dir;
			}
		}

		throw new NoSourceDirectoryException(path.toString());
	}
}
