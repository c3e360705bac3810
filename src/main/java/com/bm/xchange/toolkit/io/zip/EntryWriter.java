/*
 * Supplies the zip entry name for an item and writes its bytes.
 */
package com.bm.xchange.toolkit.io.zip;

import java.io.IOException;
import java.io.OutputStream;

public interface EntryWriter<T> {
	String getEntryName(T item);

	void write(T item, OutputStream out) throws IOException;
}
