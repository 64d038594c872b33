package com.galtanor.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * An event for the error server: where it comes from, a title and message, tags and extra values.
 */
public class AnalyticsEvent {

    public String source;
    public String title;
    public String message;
    public final Map<String, String> tags = new HashMap<>();
    public final Map<String, Object> extras = new HashMap<>();
    /**
     * Set when the object is created, in epoch milliseconds, not when it is sent.
     */
    public final long timestamp = System.currentTimeMillis();
}
