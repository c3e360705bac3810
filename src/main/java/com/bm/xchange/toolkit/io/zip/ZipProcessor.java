/*
 * Writes a stream of items into a zip through an EntryWriter, and reads a zip back entry by entry
 * through an EntryReader. Neither method closes the stream it is given.
 */
package com.bm.xchange.toolkit.io.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipProcessor {
	public <T> List<String> archive(
		final OutputStream out,
		final Stream<T> items,
		final EntryWriter<T> entryWriter)
			throws IOException
	{
		final ZipOutputStream zip = new ZipOutputStream(out);
		final List<String> entryNames = new ArrayList<>();

		try {
			for (final Iterator<T> it = items.iterator(); it.hasNext();) {
				final T item = it.next();
				final String entryName = entryWriter.getEntryName(item);

				// A duplicate entry name is skipped, so the first item with that name wins.
				if (entryNames.contains(entryName)) {
					continue;
				}

				zip.putNextEntry(new ZipEntry(entryName));
				entryWriter.write(item, zip);
				zip.closeEntry();
				entryNames.add(entryName);
			}

		} catch (final UncheckedIOException e) {
			// Lazy item streams report I/O errors as UncheckedIOException; rethrowing the cause
			// gives callers a plain IOException.
			throw e.getCause();
		}

		if (!entryNames.isEmpty()) {
			zip.finish();
		}

		return entryNames;
	}

	public void extract(
		final InputStream in,
		final EntryReader entryReader)
			throws IOException
	{
		final ZipInputStream zip = new ZipInputStream(in);

		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			if (!entry.isDirectory()) {
				// Directory entries are skipped. The reader gets the zip stream itself, which
				// reports end of input at the end of the current entry.
				entryReader.read(entry.getName(), zip);
			}
		}
	}
}
