/*
 * Retrofit description of the device API's auth endpoints, resolved against the base URL set in
 * AFDeviceAPIAuthProvider. Login and password recovery post JSON bodies, while validation (GET)
 * and invalidation (DELETE) put the token itself in the path.
 */
package com.dorvofen.appframework.core.auth;

import com.dorvofen.appframework.core.auth.model.ForgotPasswordRequest;
import com.dorvofen.appframework.core.auth.model.LoginRequest;
import com.dorvofen.appframework.core.auth.model.LoginResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthAPI {

    @Headers("Content-Type: application/json")
    @POST("auth")
    Call<LoginResponse> onRequestLogin(@Body LoginRequest loginData);

    /**
     * Retrofit encodes the token into the path; a null token makes Retrofit throw
     * IllegalArgumentException.
     */
    @DELETE("auth/{token}")
    Call<ResponseBody> onInvalidateToken(@Path("token") String token);

    @GET("auth/{token}")
    Call<ResponseBody> onValidateToken(@Path("token") String token);

    /**
     * Returns a raw body; callers judge success by the 204 status code alone.
     */
    @POST("user/recover-password")
    Call<ResponseBody> recoverPassword(@Body ForgotPasswordRequest forgotPasswordRequest);
}
