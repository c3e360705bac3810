/*
 * Adds a shared ZipProcessor, and a FileSystemZipProvider built on the inherited FileSystem, to
 * the FileClasses constants.
 */
package com.bm.xchange.toolkit.io.zip.file;

import com.bm.xchange.toolkit.io.file.FileClasses;
import com.bm.xchange.toolkit.io.zip.ZipProcessor;

public interface ZipFileClasses
	extends FileClasses
{
	ZipProcessor zipProcessor = new ZipProcessor();

	FileSystemZipProvider fileSystemZipProvider = new FileSystemZipProvider(
		fileSystem);
}
