/*
 * Shared FileSystem and AnchoredPathProvider instances, exposed as interface constants that
 * CLIUtilsClasses and ZipFileClasses inherit.
 */
package com.bm.xchange.toolkit.io.file;

import com.bm.xchange.toolkit.io.file.anchored.AnchoredPathProvider;

public interface FileClasses {
	FileSystem fileSystem = new FileSystem();

	AnchoredPathProvider anchoredPathProvider = new AnchoredPathProvider();
}
