/*
 * Builds and runs a single HTTP call with HttpURLConnection, leaving response decoding to
 * subclasses through parseResponse and parseError. A caller invokes execute or send. send checks
 * the body against the method, opens a fresh connection, and sets headers and a timeout. For POST
 * and PUT it writes the body through writeBody. It then hands the response stream to one of the
 * two abstract parsers, chosen by status code. The connection is kept in a field and replaced on
 * every send.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.zip.GZIPOutputStream;

public abstract class ApiRequest<T> extends RequestBase {

    private String contentType;
    private String authToken = null;
    private String url;
    private HttpMethod method;
    private HttpURLConnection connection;

    public ApiRequest(String url, HttpMethod method) {
        this(url, "application/octet-stream", method);
    }

    public ApiRequest(String url, String contentType, HttpMethod method) {
        super();
        this.url = url;
        this.contentType = contentType;
        this.method = method;
    }

    /**
     * Headers and the method must be set before getOutputStream, because HttpURLConnection fixes
     * the request once its output stream is opened. An empty body still opens and closes the
     * stream, sending zero bytes with no Content-Encoding header.
     */
    private void writeBody(HttpURLConnection con, String method, String body) throws IOException {
        // Non-empty bodies are sent gzip-compressed
        boolean compression = (body.length() != 0);

        con.setDoOutput(true);
        con.setRequestMethod(method);

        if (compression) {
            con.setRequestProperty("Content-Encoding", "gzip");
        }

        OutputStream os = null;
        try {
            os = new DataOutputStream(con.getOutputStream());
            if (compression) {
                // Wrapping replaces os, so the close in finally closes the gzip layer, which
                // writes the gzip trailer and then closes the connection stream beneath it.
                os = new GZIPOutputStream(os);
            }
            os.write(body.getBytes("UTF-8"));
            os.flush();
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Sends an empty body, so it is valid for every method, including GET and DELETE.
     */
    public T execute() throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return send("");
    }

    public abstract T parseResponse(InputStream inputStream) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    public abstract T parseError(InputStream inputStream) throws IOException, SLIndoorLocationException;

    public T send(String body) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        // A null body is treated as empty, so the checks below and writeBody never see null.
        if (body == null) {
            body = "";
        }

        if (this.method == HttpMethod.GET && !body.isEmpty()) {
            throw new InvalidParameterException("Body not allowed for HttpMethod GET");
        }

        if (this.method == HttpMethod.DELETE && !body.isEmpty()) {
            throw new InvalidParameterException("Body not allowed for HttpMethod DELETE");
        }

        this.connection = (HttpURLConnection) new URL(this.url).openConnection();

        if (this.authToken != null) {
            this.connection.setRequestProperty("X-Auth-Token", this.authToken);
        }
        this.connection.setUseCaches(false);
        this.connection.setDefaultUseCaches(false);
        this.connection.setRequestProperty("Content-Type", this.contentType);
        // Ten seconds, given in milliseconds, for reads only; no connect timeout is set here.
        this.connection.setReadTimeout(10000);

        switch (this.method) {
            case POST:
                this.writeBody(this.connection, "POST", body);
                break;
            case PUT:
                this.writeBody(this.connection, "PUT", body);
                break;
            case DELETE:
                this.connection.setDoOutput(false);
                this.connection.setRequestMethod("DELETE");
                break;
            default:
                this.connection.setDoOutput(false);
                this.connection.setRequestMethod("GET");
                break;
        }

        T result;
        InputStream stream;
        // Only status 200 counts as success. Any other code, including 201 or 204, goes to
        // parseError with the error stream, which HttpURLConnection may return as null.
        switch (this.connection.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
                stream = this.connection.getInputStream();
                result = this.parseResponse(stream);
                break;
            default:
                stream = this.connection.getErrorStream();
                result = this.parseError(stream);
                break;
        }

        if (stream != null) {
            stream.close();
        }

        return result;
    }

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }
}
