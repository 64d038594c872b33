package com.galtanor.obfuscated;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLServerSettings;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Calls the device-session API of the beacon server for the running location manager.
 */
public class ApiClient {

    /** The server's URL comes from SLServerSettings, not from the manager. */
    public ApiClient(SLIndoorLocationManager manager) {
    }

    /**
     * Posts a JSON body (gzip-compressed) to the path and gives back the answer's body.
     *
     * @throws SLIndoorLocationException when the server answers with an error
     */
    public String post(String path, String json) throws IOException, SLIndoorLocationException,
                                                          com.galtanor.slutilities.type.SLIncompatibleVersionException {
        // The base URL is read on every call, so a change in SLServerSettings applies to the next
        // post.
        ApiRequest<String> request = new ApiRequest<String>(SLServerSettings.getBeaconServerUrl() + path,
                                                            "application/json", ApiRequest.HttpMethod.POST) {
            @Override
            public String parseResponse(InputStream inputStream) throws IOException {
                return read(inputStream);
            }

            // An error status never returns a body: it always throws, with the path and the error
            // body (empty when there is none) in the message.
            @Override
            public String parseError(InputStream inputStream) throws IOException, SLIndoorLocationException {
                throw new SLIndoorLocationException("Request to " + path + " failed: "
                                                    + (inputStream == null ? "" : read(inputStream)));
            }
        };
        return request.send(json);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // A read into a non-empty buffer blocks until it gets at least one byte or returns -1, so
        // this ends only at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
