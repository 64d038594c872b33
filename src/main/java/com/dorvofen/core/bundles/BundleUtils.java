package com.dorvofen.core.bundles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for bundles: moving and deleting directory trees, and checking a file's SHA1.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * Moves the contents of a directory into another one, replacing files of the same name.
     */
    public static void moveDirectoryRecursive(File source, File destination) throws IOException {
        // The destination is created as needed. Files already in it that are not in the source
        // stay.
        if (!destination.exists() && !destination.mkdirs()) {
            throw new IOException("Cannot create " + destination);
        }
        File[] children = source.listFiles();
        // listFiles() is null when the source is missing or is not a directory.
        if (children == null) {
            throw new IOException("Cannot list " + source);
        }
        for (File child : children) {
            File target = new File(destination, child.getName());
            if (child.isDirectory()) {
                moveDirectoryRecursive(child, target);
                // The emptied directory is removed, but the delete result is not checked.
                child.delete();
            } else {
                if (target.exists()) {
                    // The old target is removed first. If the rename then fails, that target is
                    // already gone.
                    target.delete();
                }
                // renameTo moves only within one file system.
                if (!child.renameTo(target)) {
                    throw new IOException("Cannot move " + child + " to " + target);
                }
            }
        }
    }

    /** Deletes a file or a directory tree. */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        // Children go first, since File.delete removes only empty directories. listFiles() is null
        // for plain files.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * @return whether the file's SHA1, in hex, is the given one (case ignored); false if the file
     *         can't be read
     */
    public static boolean testSHA1(String sha1, File file) {
        if (sha1 == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case digits per byte, so 20 SHA-1 bytes give 40 characters. The
                // comparison ignores case and surrounding spaces.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(sha1.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
