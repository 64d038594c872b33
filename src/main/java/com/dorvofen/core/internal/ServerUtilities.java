package com.dorvofen.core.internal;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signed requests to the Dorvofen servers. Each request carries an X-Auth header,
 * "accessKey:timestamp:signature", the signature being the HMAC, under the signature key, of
 * "METHOD&accessKey&timestamp&message" (the message is the JSON body of a POST and the given
 * message of a GET).
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built on first use and then shared. Only getClient() touches it, and that method is
     * synchronized, so two threads never build two clients.
     */
    private static OkHttpClient sClient;

    private ServerUtilities() {
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * POSTs a JSON body, signed over the body by {@link XAuthInterceptor}.
     *
     * @return the response; the caller reads or closes its body
     */
    public static Response post(String url, String body) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        // The interceptor goes on a per-call copy of the shared client, which keeps its timeouts.
        // sClient itself stays unsigned, so get(), which sets X-Auth itself, is not signed twice.
        return getClient().newBuilder().addInterceptor(new XAuthInterceptor()).build().newCall(request).execute();
    }

    /**
     * GETs a URL, signed over the given message.
     *
     * @return the response; the caller reads or closes its body
     */
    public static Response get(String url, String message) throws IOException {
        Request request = new Request.Builder().url(url).get()
                .header("X-Auth", getAuthenticationHeader("GET", message))
                .header("Content-Type", "application/json")
                .header("Accept-Encoding", "")
                .build();
        return getClient().newCall(request).execute();
    }

    /**
     * Encodes a message for a query string: encrypted with the session's encryption key when one is
     * registered, then URL encoded.
     */
    public static String encodeString(String message) throws EncryptionException {
        String key = PwCoreSession.getInstance().getEncryptionKey();
        String text = message;
        // Without a non-empty key the message is only URL encoded. A null from the cryptor is an
        // error, not plain text.
        if (key != null && key.length() > 0) {
            text = CoreFactory.createCryptor().encrypt(message, key);
            if (text == null) {
                throw new EncryptionException("Failed to encrypt message.");
            }
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            throw new EncryptionException(e.getMessage());
        }
    }

    /**
     * @return the X-Auth header for a request: "accessKey:timestamp:signature"; empty when signing
     *         fails
     */
    public static String getAuthenticationHeader(String httpMethodType, String requestBody) {
        String accessKey = nonNull(PwCoreSession.getInstance().getAccessKey());
        String signatureKey = nonNull(PwCoreSession.getInstance().getSignatureKey());
        // Rounds to the nearest second. For example, 1700000000499 ms gives 1700000000 and
        // 1700000000500 ms gives 1700000001.
        long timeStamp = (System.currentTimeMillis() + 500) / 1000;
        // Null parts become empty, so the message always has four fields. A GET with a null
        // message signs "GET&key&1700000001&".
        String message = httpMethodType + "&" + accessKey + "&" + timeStamp + "&" + nonNull(requestBody);
        try {
            return accessKey + ":" + timeStamp + ":" + new Cryptor().hash(message, signatureKey);
        } catch (SignatureException e) {
            PwLog.e(TAG, "Could not sign the request", e);
            // The request still goes out, carrying an empty X-Auth.
            return "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
