package com.dranotia.android.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MistEventStore that keeps each event as a file in the cache folder: one folder per collection
 * under "mist-logs", one file per event. The handle of an event is its File. File names start with
 * the time of storing, so the handles of a collection come back in the order they were stored.
 */
public class MistFileEventStore implements MistEventStore {
    private static final String CACHE_DIRECTORY_NAME = "mist-logs";
    /**
     * Shared by all instances, so two events stored in the same millisecond still get different
     * names. Only its last six digits go into the name.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    private final File cacheDirectory;

    /**
     * @param cacheDir the app's cache folder; the store keeps its files in cacheDir/mist-logs
     * @throws IOException when that folder can't be made
     */
    public MistFileEventStore(File cacheDir) throws IOException {
        cacheDirectory = new File(cacheDir, CACHE_DIRECTORY_NAME);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!cacheDirectory.isDirectory() && !cacheDirectory.mkdirs()) {
            throw new IOException("Could not create the event cache directory " + cacheDirectory);
        }
    }

    @Override
    public Object store(String eventCollection, String eventContents) throws IOException {
        File collectionDir = new File(cacheDirectory, eventCollection);
        if (!collectionDir.isDirectory() && !collectionDir.mkdirs()) {
            throw new IOException("Could not create the collection directory " + collectionDir);
        }
        // Zero-padded to a fixed width so that name order is time order, e.g. millis 1234 and
        // counter 42 give 0000000001234-000042.json. Within one millisecond the counter decides.
        String name = String.format("%013d-%06d.json", System.currentTimeMillis(),
                sequence.incrementAndGet() % 1000000);
        File eventFile = new File(collectionDir, name);
        // The file exists before its contents are written, so a failed write leaves a partial or
        // empty file that getHandles will list.
        OutputStream out = new FileOutputStream(eventFile);
        try {
            out.write(eventContents.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return eventFile;
    }

    @Override
    public String get(Object handle) throws IOException {
        File eventFile = toFile(handle);
        InputStream in = new FileInputStream(eventFile);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public void remove(Object handle) throws IOException {
        File eventFile = toFile(handle);
        // A file that is already gone counts as removed, so removing twice is not an error.
        if (eventFile.exists() && !eventFile.delete()) {
            throw new IOException("Could not delete the event file " + eventFile);
        }
    }

    @Override
    public Map<String, List<Object>> getHandles() throws IOException {
        Map<String, List<Object>> handles = new HashMap<>();
        // listFiles gives null when the folder is missing or unreadable, and then there are no
        // handles.
        File[] collectionDirs = cacheDirectory.listFiles();
        if (collectionDirs == null) {
            return handles;
        }
        for (File collectionDir : collectionDirs) {
            // A plain file in the cache folder gives null here and is skipped.
            File[] eventFiles = collectionDir.listFiles();
            if (eventFiles == null) {
                continue;
            }
            // Files sort by path, which is storing order given the fixed-width names.
            Arrays.sort(eventFiles);
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size; callers
            // can remove entries from the copy.
            handles.put(collectionDir.getName(), new ArrayList<Object>(Arrays.asList(eventFiles)));
        }
        return handles;
    }

    @Override
    public File getCacheDirectory() throws IOException {
        return cacheDirectory;
    }

    /**
     * Deletes baseDir with everything in it; true when it is gone afterwards.
     */
    @Override
    public boolean deleteCacheDirectory(File baseDir) throws IOException {
        // Children go first because File.delete only removes an empty folder. A plain file gives
        // null here and is deleted directly.
        File[] children = baseDir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteCacheDirectory(child);
            }
        }
        // Also true when the folder was already gone or was deleted by someone else in between.
        return baseDir.delete() || !baseDir.exists();
    }

    private static File toFile(Object handle) throws IOException {
        if (!(handle instanceof File)) {
            throw new IOException("Not a handle of this store: " + handle);
        }
        return (File) handle;
    }
}
