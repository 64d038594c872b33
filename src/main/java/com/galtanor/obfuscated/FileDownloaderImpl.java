/*
 * Uses one timeout for both connecting and reading, rejects any status but 200, and streams the
 * body into "<name>.part" in the directory while reporting progress. It then moves that file onto
 * the final name and reports the end, and the connection is disconnected in every case.
 */
package com.galtanor.obfuscated;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads over HTTP into a temporary file, renamed to its name when complete.
 */
public class FileDownloaderImpl implements FileDownloader {

    @Override
    public File downloadFile(String url, File directory, int timeoutMs, ProgressCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download of " + url + " failed: HTTP " + status);
            }
            String path = new URL(url).getPath();
            // The text after the last slash of the path, so ".../maps/a.bin" gives "a.bin"; a
            // query string is not part of the path, and a path ending in a slash gives an empty
            // name.
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                throw new IOException("No file name in " + url);
            }
            File target = new File(directory, name);
            File partial = new File(directory, name + ".part");
            // This is -1 when the server sends no length, and it is passed to the callback as it
            // is.
            int total = connection.getContentLength();
            int downloaded = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    if (callback != null) {
                        callback.onProgress(downloaded, total);
                    }
                }
            }
            // An existing target is deleted first; if that deletion or the rename fails, the
            // download is not stored and onFinished is not called.
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("Could not store " + target);
            }
            if (callback != null) {
                callback.onFinished();
            }
            return target;
        }
        finally {
            connection.disconnect();
        }
    }
}
