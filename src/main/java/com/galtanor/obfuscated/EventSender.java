/*
 * Turns one AnalyticsEvent into a GELF-style JSON message and posts it to the error server's /gelf
 * endpoint, blocking until the server answers. The message map is filled in a fixed order,
 * serialized with JsonSerializerBuilder as UTF-8 and sent in a single POST. A status outside 2xx
 * or any I/O failure reaches the caller as an IOException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.SLServerSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends events to the error server: POST {error server}/gelf with one JSON object a message
 * (host, short_message, full_message, timestamp, level, and each tag and extra prefixed "_").
 */
public class EventSender {

    /**
     * Sent as the "host" field of every message from this sender.
     */
    private final String host;

    public EventSender(String host) {
        this.host = host;
    }

    public void send(AnalyticsEvent event) throws IOException {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("version", "1.1");
        message.put("host", host);
        message.put("short_message", event.title);
        message.put("full_message", event.message);
        // Milliseconds become seconds with a fraction, as GELF expects: 1500 ms is sent as 1.5.
        message.put("timestamp", event.timestamp / 1000.0);
        message.put("_source", event.source);
        for (Map.Entry<String, String> tag : event.tags.entrySet()) {
            message.put("_" + tag.getKey(), tag.getValue());
        }
        // Extras are added after tags, so an extra with the same key as a tag replaces it, and a
        // tag or extra named "source" replaces the "_source" value.
        for (Map.Entry<String, Object> extra : event.extras.entrySet()) {
            message.put("_" + extra.getKey(), extra.getValue());
        }
        byte[] body = new JsonSerializerBuilder().toJson(message).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(SLServerSettings.getErrorServerUrl() + "/gelf").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 201 gives 2 and passes, 302 gives 3
            // and throws.
            if (status / 100 != 2) {
                throw new IOException("Error server answered " + status);
            }
        }
        finally {
            // Runs on success and on every failure, so the connection is released even when
            // writing or the status check throws.
            connection.disconnect();
        }
    }
}
