/*
 * Adds an OkHttp interceptor that signs each outgoing request with an X-Auth header when the three
 * MaaS configuration values are set. The values are read from AppFrameworkManager on every
 * request, so configuration changes apply to later calls; when any of them is empty the request
 * passes through unchanged.
 */
package com.dorvofen.appframework.core.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.core.internal.ServerUtilities;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Utility class for setting up auth interceptor for Retrofit.
 */
public class MaaSAuthUtil {

    /**
     * Used to add OkHttp interceptor to add MaaS X-Auth header.
     *
     * @param okHttpClientBuilder OkHttp client builder
     */
    public static void addXAuthInterceptor(@NonNull OkHttpClient.Builder okHttpClientBuilder) {
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String maasApplicationId = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_application_id", null);
                String maasAccessKey = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_access_key", null);
                String maasSignatureKey = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.maas_signature_key", null);

                // TextUtils.isEmpty treats null and "" alike, so a missing key and a blank value
                // both skip signing.
                if (TextUtils.isEmpty(maasApplicationId) || TextUtils.isEmpty(maasAccessKey) || TextUtils.isEmpty(maasSignatureKey)) {
                    return chain.proceed(chain.request());
                }

                Request request = chain.request();
                if (request != null) {
                    String requestBody = "";
                    String method = null;
                    // The body is written into an okio Buffer and read back as UTF-8 text for the
                    // signature; a request with no body is signed with an empty string.
                    try {
                        Request copy = request.newBuilder().build();
                        final Buffer buffer = new Buffer();
                        if (copy.body() != null) {
                            copy.body().writeTo(buffer);
                            requestBody = buffer.readUtf8();
                        }
                        method = copy.method();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }

                    String maasAuthenticationHeader = ServerUtilities.getAuthenticationHeader(method, requestBody);
                    Request.Builder requestBuilder = request.newBuilder();
                    // header() replaces any existing value of that name, so every signed request
                    // is sent with a JSON content type.
                    requestBuilder.header("Content-Type", "application/json");
                    requestBuilder.header("X-Auth", maasAuthenticationHeader);
                    request = requestBuilder.build();
                }
                return chain.proceed(request);
            }
        });
    }
}
