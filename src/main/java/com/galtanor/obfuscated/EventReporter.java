/*
 * Turns ErrorCode events, optional throwables and format arguments into SdkEvent analytics events.
 * It hands them to an EventSender fetched from the provider on every send. Each entry point builds
 * through buildEvent, which fills the title, message and tags from the event and ClientConfig,
 * then passes the result through dispatch to sendEvent. handle adds a once-only guard using the
 * exception's reported flag, and reportIfEnabled drops events whose reportingEnabled is false.
 */
package com.galtanor.obfuscated;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.MissingFormatArgumentException;
import java.util.concurrent.Callable;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class EventReporter implements ErrorReporter {

    private final ClientConfig config;
    private final Callable<EventSender> senderProvider;


    public EventReporter(ClientConfig config, Callable<EventSender> senderProvider) {

        this.config = config;
        this.senderProvider = senderProvider;
    }

    private String levelName(final ErrorCode event, final AnalyticsEvent e) {

        String value;

        switch (event.level) {
            case ERROR:
                value = "ERROR";
                break;
            case DEBUG:
                value = "DEBUG";
                break;
            case INFO:
                value = "INFO";
                break;
            default:
                value = "<unknown>";
                break;
        }

        return value;
    }

    private String stackTraceOf(final Throwable t) {

        // Captures printStackTrace output in memory; if UTF8 decoding is unavailable, the trace
        // becomes an empty string.
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final PrintStream ps = new PrintStream(os);
        t.printStackTrace(ps);

        String str = "";
        try {
            str = os.toString("UTF8");
        } catch (UnsupportedEncodingException e) {
            // should never happen
        }

        return str;
    }

    private void dispatch(final AnalyticsEvent event) {

        sendEvent(event);
    }

    private AnalyticsEvent buildEvent(final ErrorCode event, final Throwable t, final Object... args) {

        final AnalyticsEvent e = new SdkEvent();

        //event_id
        e.extras.put("event_id", event.id);

        e.title = event.title;

        try {

            // If there are fewer args than format specifiers, MissingFormatArgumentException is
            // thrown. For example, a format "code %s" sent through report, which passes no args,
            // ends up with the title as its message.
            e.message = String.format(event.messageFormat, args);

        } catch (MissingFormatArgumentException ex) {

            e.message = "";
        }

        // An empty message, whether it comes from the catch or from an empty format, falls back to
        // the title.
        if (e.message.isEmpty()) {

            e.message = e.title;
        }

        if (null != t) {

            e.tags.put("exception", stackTraceOf(t));
        }

        e.tags.put("event_type", levelName(event, e));
        e.tags.put("customer_id", config.getCustomerId());
        e.tags.put("map_key", config.getMapKey());
        e.tags.put("device_id", config.getDeviceId());

        return e;
    }

    private void sendEvent(final AnalyticsEvent e) {

        try {

            // The sender is fetched fresh each time. A null sender skips the event, and any
            // exception from the provider or from send is swallowed, so reporting never throws to
            // the caller.
            final EventSender sender = senderProvider.call();

            if (null != sender) {
                sender.send(e);
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public void handle(SdkException sdkEx) {

        if (!sdkEx.isReported()) {

            reportIfEnabled(sdkEx.getErrorCode(),
                    sdkEx.getException(),
                    sdkEx.getArgs());

            // The flag is set after reporting is attempted, so a second handle call with the same
            // exception does nothing, even when reporting was disabled for its code.
            sdkEx.setReported(true);
        }
    }

    @Override
    public void report(final ErrorCode event, final Throwable t) {

        final AnalyticsEvent e = buildEvent(event, t);
        dispatch(e);
    }

    @Override
    public void reportMessage(final ErrorCode event, Object... args) {

        final AnalyticsEvent e = buildEvent(event, null, args);
        dispatch(e);
    }

    @Override
    public void reportIfEnabled(final ErrorCode event, final Throwable t, Object... args) {

        if (event.reportingEnabled) {

            final AnalyticsEvent e = buildEvent(event, t, args);
            dispatch(e);
        }
    }
}
