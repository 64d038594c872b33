/*
 * Carries out AuthManager's provider calls (login, logout, token validation and password recovery)
 * as synchronous Retrofit requests to the device API. The constructor adds an auth interceptor to
 * the framework's OkHttp builder, resolves the base URL from configuration and creates the AuthAPI
 * proxy once. Every method blocks on execute(), so callers must run it off the main thread, as
 * AuthManager's WorkerThread methods do. IOException and RetrofitError are caught and printed and
 * become a null or false result rather than reaching the caller.
 */
package com.dorvofen.appframework.core.auth;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.auth.model.ForgotPasswordRequest;
import com.dorvofen.appframework.core.auth.model.LoginRequest;
import com.dorvofen.appframework.core.auth.model.LoginResponse;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.MaaSAuthUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A basic implementation of an AuthProvider that communicates with AFDeviceAPI.
 */
public class AFDeviceAPIAuthProvider implements AuthManager.AFAuthProvider {

    /**
     * Retrofit-generated AuthAPI proxy, created once in the constructor and reused by every
     * request.
     */
    private final AuthAPI mAuthAPI;

    public AFDeviceAPIAuthProvider() {
        MaaSAuthUtil.addXAuthInterceptor(AppFrameworkManager.getInstance().getOkHttpClientBuilder());

        // The fallback URL is used only when the afdb_base_url configuration key has no value.
        String afDbBaseUrl = AppFrameworkManager.getInstance().getConfigurationValueAsString("afdb_base_url", "https://device-api.example/v1.0/");

        // make sure the base url ends in a slash.
        if (!afDbBaseUrl.isEmpty()) {
			if (afDbBaseUrl.charAt(afDbBaseUrl.length() - 1) != '/') {
				afDbBaseUrl = afDbBaseUrl + "/";
			}
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(afDbBaseUrl)
                .client(AppFrameworkManager.getInstance().getOkHttpClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(AppFrameworkManager.getInstance().getGsonInstance()));
        Retrofit retrofit = builder.build();

        mAuthAPI = retrofit.create(AuthAPI.class);
    }

    @Override
    public LoginResponse onLogin(String username, String password) {
        try {
            // The device ID may be null, since AuthManager.getDeviceId returns null when location
            // messaging is disabled; it travels in the request body with the credentials.
            Call<LoginResponse> requestLogin = mAuthAPI.onRequestLogin(LoginRequest.create(username, password, AuthManager.getInstance().getDeviceId()));

            Response<LoginResponse> response = requestLogin.execute();
            // Retrofit returns a null body for a non-2xx response, so a rejected login yields null
            // just as a network error does, and AuthManager.doLogin then clears its stored
            // session.
            return response.body();
        } catch (RetrofitError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onLogout() {
        try {
            // The server's answer is ignored; AuthManager.logout clears local state whatever
            // happens here. IllegalArgumentException is also caught because Retrofit throws it,
            // for example, when the token path value is null.
            Call<ResponseBody> invalidateTokenCall = mAuthAPI.onInvalidateToken(AuthManager.getInstance().getToken());
            if (invalidateTokenCall != null)
                invalidateTokenCall.execute();
        } catch (RetrofitError | IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTokenValid() {
        boolean result = true;

        try {
            Call<ResponseBody> validateTokenCall = mAuthAPI.onValidateToken(AuthManager.getInstance().getToken());
            Response<ResponseBody> response = null;
            if (validateTokenCall != null)
                response = validateTokenCall.execute();

            // Only 204 counts as valid. Any other status, say 200 or 401, a null call or a caught
            // exception yields false, and AuthManager then clears the stored session.
            if (response == null || response.code() != 204)
                result = false;

            LogWrap.d(result ? "Token is valid." : "Token is not valid.");

        } catch (RetrofitError e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public boolean recoverPassword(String email) {
        // default to false for the result of the call
        boolean forgotPasswordResult = false;
        try {
            // build the call object using the Auth API.
            Call<ResponseBody> recoverPasswordCall = mAuthAPI.recoverPassword(ForgotPasswordRequest.createFromEmail(email));
            Response<ResponseBody> response = null;

            // make the call object execute the call synchronously.
            if (recoverPasswordCall != null) {
                response = recoverPasswordCall.execute();
            }

            // the request succeeded only if the server answered with 204 (No Content).
            if (response != null && response.code() == 204) {
                forgotPasswordResult = true;
            }
        } catch (RetrofitError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An exception leaves the flag false, so callers cannot tell a network failure from a
        // refusal.
        return forgotPasswordResult;
    }
}
