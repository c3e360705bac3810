/*
 * Adapts the workspace file system to zip packing and unpacking. The entry writer names each
 * AnchoredPath entry by its relative path and copies the file's bytes into the entry. The entry
 * reader writes each incoming entry to a file under a given root directory.
 */
package com.bm.xchange.toolkit.io.zip.file;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.zip.EntryReader;
import com.bm.xchange.toolkit.io.zip.EntryWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Objects;
import java.util.logging.Logger;

public class FileSystemZipProvider {
	private final FileSystem fileSystem;

	public FileSystemZipProvider(final FileSystem fileSystem) {
		this.fileSystem = Objects.requireNonNull(fileSystem);
	}

	public EntryWriter<AnchoredPath> newEntryWriter() {
		return new EntryWriter<>() {
			@Override
			public String getEntryName(final AnchoredPath item) {
				return item.getRelativePath().toString()
					.replace(File.separatorChar, '/');
			}

			@Override
			public void write(
				final AnchoredPath item,
				final OutputStream out)
					throws IOException
			{
				try (InputStream in = fileSystem.newInputStream(item.getPath())) {
					in.transferTo(out);
				}
			}
		};
	}

	public EntryReader newEntryReader(final Logger logger, final Path root) {
		return (entryName, in) -> {
			final Path target = root.resolve(entryName).normalize();

			// Path.startsWith compares whole name elements, so for root /r the entry ../x
			// normalizes to /x and is refused, and /r2/x would not pass as under /r either.
			if (!target.startsWith(root.normalize())) {
				throw new IOException("Entry outside " + root + ": " + entryName);
			}

			final Path file = fileSystem.getOrCreateFile(target);

			try (OutputStream out = fileSystem.newOutputStream(file)) {
				in.transferTo(out);
			}

			logger.info("Wrote " + file);
		};
	}
}
