/*
 * Callback that receives each zip entry's name and a stream positioned at its data.
 */
package com.bm.xchange.toolkit.io.zip;

import java.io.IOException;
import java.io.InputStream;

public interface EntryReader {
	void read(String entryName, InputStream in) throws IOException;
}
