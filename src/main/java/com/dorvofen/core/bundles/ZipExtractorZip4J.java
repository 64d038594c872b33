package com.dorvofen.core.bundles;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Extracts a bundle zip, encrypted with a password or not, with zip4j.
 */
final class ZipExtractorZip4J {

    private ZipExtractorZip4J() {
    }

    /**
     * Extracts every entry of the zip at zipPath into destination.
     *
     * @param password the zip's password; used only when the zip is encrypted
     */
    public static void extractZip4J(String zipPath, String password, String destination)
            throws IOException, ZipException {
        File dir = new File(destination);
        // An existing directory is reused as it is.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + destination);
        }
        ZipFile zipFile = new ZipFile(zipPath);
        if (zipFile.isEncrypted()) {
            // A password given for an unencrypted zip is ignored. A missing one for an encrypted
            // zip fails before anything is extracted.
            if (password == null) {
                throw new ZipException("Bundle is encrypted and no password was given");
            }
            zipFile.setPassword(password);
        }
        zipFile.extractAll(destination);
    }
}
