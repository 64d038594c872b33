/*
 * Unpacks a zip stream, optionally decrypted with a password, into a directory. Both entry points
 * wrap the caller's stream and pass a ZipInputStream to writeToFile. writeToFile walks the
 * entries, creating folders and copying file bytes, and checks each entry's resolved path against
 * the target directory first.
 */
package com.dorvofen.core.bundles;

import com.alutam.ziputils.ZipDecryptInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

final class ZipExtractor {

    public static final int BUFFER_SIZE = 1024;

    public static void extractEncrypt(InputStream zipIn, String password, File directory) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(zipIn));
        // Decryption sits beneath the zip parser, so ZipInputStream sees plain zip bytes once the
        // password has been applied.
        ZipDecryptInputStream stream = new ZipDecryptInputStream(source.inputStream(), password);
        ZipInputStream zipInputStream = new ZipInputStream(stream);
        writeToFile(zipInputStream, directory);
    }

    public static void extract(InputStream zipIn, File directory) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(zipIn));
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(source.inputStream()));
        writeToFile(zipInputStream, directory);
    }

    private static void writeToFile(ZipInputStream zipIn, File directory) throws IOException {
        ZipEntry zipEntry;
        byte[] buffer = new byte[BUFFER_SIZE];

        if (!directory.exists()) {
            directory.mkdirs();
        }

        while ((zipEntry = zipIn.getNextEntry()) != null) {
            String filename = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                File folder = resolveEntry(directory, filename);
                folder.mkdirs();
            } else {

                File extractedFile = resolveEntry(directory, filename);
                BufferedSink out = Okio.buffer(Okio.sink(extractedFile));

                int count;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each pass of this loop copies exactly one file.
                while ((count = zipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }

                out.close();

                zipIn.closeEntry();
            }

        }
        // Closing the zip stream also closes the streams it wraps, including the one the caller
        // passed in. This only happens after every entry was written without an exception.
        zipIn.close();
    }

    private static File resolveEntry(File directory, String filename) throws IOException {
        File file = new File(directory + File.separator + filename);
        String base = directory.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = file.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links. With directory /d/t, entry "a/b.txt"
        // gives /d/t/a/b.txt and passes, while "../x" gives /d/x and throws. The trailing
        // separator in prefix keeps /d/t2/x from matching /d/t.
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + filename);
        }
        return file;
    }

}
