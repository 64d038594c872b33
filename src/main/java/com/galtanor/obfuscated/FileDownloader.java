package com.galtanor.obfuscated;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a file into a directory.
 */
public interface FileDownloader {

    /** Told of the bytes downloaded so far and of the end. */
    interface ProgressCallback {

        /**
         * In the HTTP implementation, total is the content length, or -1 when the server gives
         * none.
         */
        void onProgress(int downloaded, int total);

        void onFinished();
    }

    /**
     * @return the file written, named after the last part of the URL's path
     */
    File downloadFile(String url, File directory, int timeoutMs, ProgressCallback callback) throws IOException;
}
