/*
 * Reads a spec file into its list of entry strings.
 */
package com.bm.xchange.toolkit.io.file.spec.reader;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface SpecFileReader {
	List<String> read(Path specFile) throws IOException;
}
