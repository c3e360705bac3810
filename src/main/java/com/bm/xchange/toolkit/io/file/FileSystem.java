/*
 * Delegates file operations to java.nio.file.Files and reads the current directory from user.dir.
 * The classes shown here receive an instance of it as a constructor argument.
 */
package com.bm.xchange.toolkit.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class FileSystem {
	public Path getCurrentDirectory() {
		return Path.of(System.getProperty("user.dir"));
	}

	/**
	 * The path must have a parent, because parent directories are created first. An existing path,
	 * even a directory, is returned unchanged.
	 */
	public Path getOrCreateFile(final Path path) throws IOException {
		createDirectories(path.getParent());
		return Files.exists(path) ? path : Files.createFile(path);
	}

	public Path createDirectories(final Path path) throws IOException {
		return Files.createDirectories(path);
	}

	public InputStream newInputStream(final Path path) throws IOException {
		return Files.newInputStream(path);
	}

	public OutputStream newOutputStream(final Path path) throws IOException {
		return Files.newOutputStream(path);
	}

	public boolean isRegularFile(final Path path) {
		return Files.isRegularFile(path);
	}

	public boolean isDirectory(final Path path) {
		return Files.isDirectory(path);
	}

	public List<String> readAllLines(final Path path) throws IOException {
		return Files.readAllLines(path, StandardCharsets.UTF_8);
	}

	/**
	 * The stream includes the start path itself and keeps directories open until it is closed.
	 */
	public Stream<Path> walk(final Path path) throws IOException {
		return Files.walk(path);
	}
}
