/*
 * Abstracts a directory of named files: lookup, deletion and listing by file name.
 */
package com.galtanor.obfuscated;

import java.io.File;

public interface FileStore {

	File getDirectory();

	File getFile(String fileName);

	boolean deleteFile(String file);


	String[] listFileNames();

}
