/*
 * Keeps files in one subdirectory of the Android app's internal files directory, created when the
 * store is built. getDirectory returns that subdirectory, and lookups, deletion and listing
 * resolve names against it. The Companion only forwards to the static name getter when the
 * constructor builds the path.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import java.io.File;

public final class SenionFileStore implements FileStore {

	private final Context context;

	private final File directory;

	@Override
	public final File getDirectory() {
		return directory;
	}

	@Override
	public final File getFile(String fileName) {
		return new File(subDir, fileName);
	}

	@Override
	public final boolean deleteFile(String file) {
		return (new File(subDir, file)).delete();
	}

	@Override
	public final String[] listFileNames() {
		// File.list returns null, not an empty array, if the directory is missing or cannot be
		// read.
		return subDir.list();
	}

	public SenionFileStore(Context context) {
		super();
		this.context = context;
		File subDirectory = new File(this.context.getFilesDir(), Companion.resolveDirectoryName(Companion));
		subDirectory.mkdirs();
		this.subDir = subDirectory;
		this.directory = subDirectory;
	}

	public static final class Companion {

		private final String getSubDirName() {
			return SenionFileStore.getSubDirName();
		}

		private Companion() {
		}

		public static final String resolveDirectoryName(SenionFileStore.Companion companion) {
			return companion.getSubDirName();
		}
	}

	private final File subDir;

	private static String subDirName = "SLIndoorLocationSDK_files";

	public static final String getSubDirName() {
		return subDirName;
	}

	public static final SenionFileStore.Companion Companion = new SenionFileStore.Companion();

}
