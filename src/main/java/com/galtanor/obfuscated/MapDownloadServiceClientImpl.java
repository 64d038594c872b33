/*
 * Builds the query URL with both parameters URL-encoded, reads the whole body of a 200 response,
 * and parses it into the DTO. It then rewrites the two file URLs to absolute form. Any IOException
 * or RuntimeException on the way, including one for a status other than 200, comes out as
 * SdkException with the map-download error code.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.SLServerSettings;
import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the map server: GET {map server}/api/map-key-pointer?customerId=..&mapKey=.. answers the
 * JSON of {@link MapKeyPointerInfoWithUrlsDTO}. Relative file URLs in the answer are taken against
 * the map server.
 */
public class MapDownloadServiceClientImpl implements MapDownloadServiceClient {

    @Override
    public MapKeyPointerInfoWithUrlsDTO fetch(String customerId, String mapKey, int timeoutMs) throws SdkException {
        String base = SLServerSettings.getMapServerUrl();
        try {
            // URLEncoder uses form encoding, so a space becomes "+".
            URL url = new URL(base + "/api/map-key-pointer?customerId=" + URLEncoder.encode(customerId, "UTF-8")
                              + "&mapKey=" + URLEncoder.encode(mapKey, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // This is thrown inside the try, so it is wrapped like any other failure once
                    // the connection has been disconnected.
                    throw new IOException("Map server answered " + status);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                }
                MapKeyPointerInfoWithUrlsDTO dto = new JsonDeserializerBuilder<MapKeyPointerInfoWithUrlsDTO>()
                        .fromJson(body.toString("UTF-8"), MapKeyPointerInfoWithUrlsDTO.class);
                dto.slnrUrl = absolute(base, dto.slnrUrl);
                dto.slnrBinaryUrl = absolute(base, dto.slnrBinaryUrl);
                return dto;
            }
            finally {
                connection.disconnect();
            }
        }
        catch (IOException | RuntimeException e) {
            throw new SdkException(ErrorCode.MAP_HANDLER__ERROR_WHILE_DOWNLOADING_MAP_FILE, e);
        }
    }

    private static String absolute(String base, String url) {
        // A null URL or one containing "://" is kept as it is; otherwise the base is prepended
        // with a slash in between unless the URL starts with one, so "files/a" and "/files/a" both
        // give base + "/files/a".
        return url == null || url.contains("://") ? url : base + (url.startsWith("/") ? "" : "/") + url;
    }
}
