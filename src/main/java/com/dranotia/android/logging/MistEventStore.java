/*
 * Contract for a stored queue of event strings grouped by collection: store returns a handle,
 * which get and remove later take, and getHandles lists handles per collection.
 */
package com.dranotia.android.logging;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface MistEventStore {

    Object store (String eventCollection, String eventContents) throws IOException;

    String get (Object handle) throws IOException;

    void remove (Object handle) throws IOException;

    Map<String, List<Object>> getHandles() throws IOException;

    File getCacheDirectory() throws IOException;

    boolean deleteCacheDirectory(File baseDir) throws IOException;
}
