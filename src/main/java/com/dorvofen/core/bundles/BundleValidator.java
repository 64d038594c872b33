package com.dorvofen.core.bundles;

import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * manifest.json maps each file path, relative to the directory, to the SHA-1 checksum that file
 * must have.
 */
final class BundleValidator {

    private static final String MANIFEST_FILENAME = "manifest.json";

    /**
     * Returns false if the manifest is missing or unreadable, or if any listed file fails its
     * checksum. Files not listed in the manifest are not checked.
     */
    public static boolean validate(File directory) {
        // get the manifest file
        File manifest = new File(directory, MANIFEST_FILENAME);
        Map<String, String> manifestMap;
        BufferedSource source = null;
        Moshi moshi = new Moshi.Builder().build();
        try {
            // create stream to manifest
            InputStream stream = new FileInputStream(manifest);
            // to the map
            source = Okio.buffer(Okio.source(stream));
            manifestMap = moshi.adapter(Map.class).fromJson(source);
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // close the source
            if (null != source) {
                // A failure to close is ignored because the manifest has already been parsed by
                // this point.
                try {
                    source.close();
                } catch (IOException e) {
                }
            }
        }

        // check each file to make sure it matches manifest
        for (Map.Entry<String, String> entry : manifestMap.entrySet()) {
            // get the file for this iteration
            File file = new File(directory, entry.getKey());
            // check if the checksum matches the file contents
            if (!BundleUtils.testSHA1(entry.getValue(), file)) {
                return false;
            }
        }

        // if everything is OK delete the manifest since it's not needed any longer
        manifest.delete();
        return true;
    }

}
