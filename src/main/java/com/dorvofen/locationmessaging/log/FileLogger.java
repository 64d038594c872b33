/*
 * Appends each log line, stamped with local time and a one-letter level, to a per-app file in the
 * app's private files directory. All six level methods funnel into one synchronized write that
 * opens, appends to and closes the file on every call.
 */
package com.dorvofen.locationmessaging.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each line to the file locationmessaging-APPID.log in the app's files directory.
 */
public class FileLogger implements Logger {

    private final File mFile;

    public FileLogger(Context context, long appId) {
        // The app id is part of the file name, so each id gets its own file; for example, id 42
        // gives locationmessaging-42.log.
        mFile = new File(context.getFilesDir(), "locationmessaging-" + appId + ".log");
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        write("V", tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        write("I", tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        write("D", tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        write("W", tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        write("E", tag, msg, tr);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        // wtf is written with level A, the letter Logcat uses for assert.
        write("A", tag, msg, tr);
    }

    /**
     * Synchronized on this instance so lines from different threads do not interleave; two
     * FileLogger instances on the same file are not coordinated with each other.
     */
    private synchronized void write(String level, String tag, String msg, Throwable tr) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The true flag opens the file in append mode, and try-with-resources closes the writer on
        // every path.
        try (PrintWriter out = new PrintWriter(new FileWriter(mFile, true))) {
            out.println(time + " " + level + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            // PrintWriter reports no write errors as exceptions, so this catch sees only a failure
            // to open the file; it goes to Logcat, and the caller never learns of it.
            Log.w("FileLogger", "Failed to write the log file " + mFile, e);
        }
    }
}
