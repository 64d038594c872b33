package com.dranotia.android;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception helpers.
 */
public class MistExceptionUtils {

    /**
     * The exception's stack trace as printStackTrace would print it, causes included.
     */
    public static String exceptionStackTraceToString(Exception exception) {
        StringWriter writer = new StringWriter();
        // A PrintWriter built on a Writer adds no buffer, so the whole trace is in the
        // StringWriter without a flush.
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
