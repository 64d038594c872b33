/*
 * Downloads the zones of one API key over HTTP and turns the streamed JSON answer into zones, each
 * with a circle or rectangle geometry and its messages. fetchZones opens the connection, checks
 * the status and hands the body to parse. parse walks the top-level fields and passes each zone
 * object to parseZone, which passes its geometry to parseGeometry; the coordinates themselves are
 * read by SLCoordinate3D.fromJson. The client keeps the versions of the last successful answer, so
 * each fetch is compared with the one before it on the same instance, and the order of calls
 * matters.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.obfuscated.JsonParserFactory;
import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.SLServerSettings;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the zones of a map key from the zones server: GET {zones server}/zones?apiKey=... answers
 * {"version": .., "messagesVersion": .., "zones": [{"id", "geometry": {"id", "type": "CIRCLE",
 * "center": {latitude, longitude, floorNr}, "radius"} or {"id", "type": "RECTANGLE", "base",
 * "edge1", "edge2"}, "messages": [{"id", "title", "text"}]}]}. The versions tell whether the zones
 * or only their messages changed since the last fetch.
 */
public class ZonesClient {

    private final String apiKey;
    private final ClientConfig config;
    /**
     * Null until the first successful parse, so the first answer always reports both zones and
     * messages as updated.
     */
    private String lastVersion;
    private String lastMessagesVersion;

    public ZonesClient(String apiKey, ClientConfig config) {
        this.apiKey = apiKey;
        this.config = config;
    }

    /**
     * Any IOException before the status arrives, such as a malformed URL, a refused connection or
     * a timeout, becomes ConnectionException. Any status other than 200 becomes ServerException
     * after the connection is released.
     */
    public ZonesResponse fetchZones() throws ServerException, ConnectionException {
        HttpURLConnection connection;
        int status;
        try {
            // The key is URL-encoded so that characters such as & or spaces cannot break the query
            // string; UTF-8 is always available, so encode does not fail on the charset.
            URL url = new URL(SLServerSettings.getZonesServerUrl() + "/zones?apiKey=" + URLEncoder.encode(apiKey, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // The same limit applies to connecting and to reading; getResponseCode sends the
            // request and blocks until the status line arrives or a timeout fires.
            connection.setConnectTimeout(config.getTimeoutMillis());
            connection.setReadTimeout(config.getTimeoutMillis());
            status = connection.getResponseCode();
        }
        catch (IOException e) {
            throw new ConnectionException("Zones server not reachable", e);
        }
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new ServerException("Zones server answered " + status);
        }
        // The stream is closed by try-with-resources and the connection is released in finally on
        // every path. Runtime failures of the parser are caught with the IOExceptions, so any
        // unreadable body surfaces as ServerException.
        try (InputStream in = connection.getInputStream()) {
            return parse(new JsonParserFactory().createParser(in));
        }
        catch (IOException | RuntimeException e) {
            throw new ServerException("Unreadable zones answer", e);
        }
        finally {
            connection.disconnect();
        }
    }

    /**
     * The reader must stand before the answer's START_OBJECT, which the first nextToken consumes;
     * the loop then reads field names until the closing END_OBJECT. The stored versions are only
     * replaced after every zone has parsed, so an exception leaves them as they were.
     */
    private ZonesResponse parse(JsonReader reader) throws IOException {
        String version = null;
        String messagesVersion = null;
        List<GeoMessengerZone> zones = new ArrayList<>();
        reader.nextToken();
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("version".equals(name)) {
                version = reader.getText();
            }
            else if ("messagesVersion".equals(name)) {
                messagesVersion = reader.getText();
            }
            else if ("zones".equals(name)) {
                // Each START_OBJECT in the array is one zone and END_ARRAY ends the loop, so an
                // empty array gives an empty list.
                while (reader.nextToken() == JsonToken.START_OBJECT) {
                    zones.add(parseZone(reader));
                }
            }
            else {
                reader.skipChildren();
            }
        }
        // A missing version counts as a change. For example, with lastVersion "4", an answer of
        // "4" gives false and "5" gives true, and lastVersion becomes "5". If the answer has no
        // version, lastVersion becomes null, so the next answer is reported as updated too.
        boolean zonesUpdated = version == null || !version.equals(lastVersion);
        boolean messagesUpdated = messagesVersion == null || !messagesVersion.equals(lastMessagesVersion);
        lastVersion = version;
        lastMessagesVersion = messagesVersion;
        return new ZonesResponse(zones, zonesUpdated, messagesUpdated);
    }

    /**
     * The reader stands on the zone's START_OBJECT and is left on its END_OBJECT. Field order does
     * not matter. A zone without an id or geometry aborts the whole fetch, which fetchZones
     * reports as ServerException.
     */
    private GeoMessengerZone parseZone(JsonReader reader) throws IOException {
        String id = null;
        GeometryBase geometry = null;
        List<GeoMessengerMessage> messages = new ArrayList<>();
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("id".equals(name)) {
                id = reader.getText();
            }
            else if ("geometry".equals(name)) {
                geometry = parseGeometry(reader);
            }
            else if ("messages".equals(name)) {
                while (reader.nextToken() == JsonToken.START_OBJECT) {
                    String messageId = null;
                    String title = null;
                    String text = null;
                    while (reader.nextToken() == JsonToken.FIELD_NAME) {
                        String field = reader.getCurrentName();
                        reader.nextToken();
                        if ("id".equals(field)) {
                            messageId = reader.getText();
                        }
                        else if ("title".equals(field)) {
                            title = reader.getText();
                        }
                        else if ("text".equals(field)) {
                            text = reader.getText();
                        }
                        else {
                            reader.skipChildren();
                        }
                    }
                    // A message is added even when its id, title or text is absent; those parts
                    // arrive as null.
                    messages.add(new GeoMessengerMessage(messageId, title, text));
                }
            }
            else {
                reader.skipChildren();
            }
        }
        if (id == null || geometry == null) {
            throw new IOException("Zone without id or geometry");
        }
        return new GeoMessengerZone(id, geometry, messages);
    }

    /**
     * Every known field is collected regardless of the type, and the shape is chosen only at the
     * end. For example, {"type": "CIRCLE", "center": {..}} with no radius yields a circle of
     * radius 0.0. A missing type appears as "null" in the exception text.
     */
    private GeometryBase parseGeometry(JsonReader reader) throws IOException {
        String id = null;
        String type = null;
        SLCoordinate3D center = null;
        SLCoordinate3D base = null;
        SLCoordinate3D edge1 = null;
        SLCoordinate3D edge2 = null;
        double radius = 0.0;
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("id".equals(name)) {
                id = reader.getText();
            }
            else if ("type".equals(name)) {
                type = reader.getText();
            }
            else if ("radius".equals(name)) {
                radius = reader.getDoubleValue();
            }
            else if ("center".equals(name)) {
                center = readCoordinate(reader);
            }
            else if ("base".equals(name)) {
                base = readCoordinate(reader);
            }
            else if ("edge1".equals(name)) {
                edge1 = readCoordinate(reader);
            }
            else if ("edge2".equals(name)) {
                edge2 = readCoordinate(reader);
            }
            else {
                reader.skipChildren();
            }
        }
        // The type text must match the constant's name exactly, case included, so "circle" falls
        // through to the exception.
        if (GeometryType.CIRCLE.name().equals(type) && center != null) {
            return new GeometryCircle(id, center, radius);
        }
        if (GeometryType.RECTANGLE.name().equals(type) && base != null && edge1 != null && edge2 != null) {
            return new GeometryRectangle(id, base, edge1, edge2);
        }
        throw new IOException("Unknown or incomplete geometry: " + type);
    }

    /**
     * The JSON exception is wrapped in IOException, keeping its message and cause, so the parse
     * methods only need one checked type.
     */
    private static SLCoordinate3D readCoordinate(JsonReader reader) throws IOException {
        try {
            return SLCoordinate3D.fromJson(reader);
        }
        catch (com.galtanor.slutilities.type.SLJsonProcessingException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
