package com.dorvofen.appframework.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.auth.model.LoginResponse;
import com.dorvofen.appframework.core.model.boot.Layer;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.locationmessaging.LocationMessaging;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the session token, login data, layers and auth URL in memory and mirrors them into the
 * "prefs_auth" preferences. The auth provider is taken from the first module that implements
 * AuthManagerProvider.
 */
public class AuthManager {

    private static AuthManager INSTANCE;

    private String mToken = null;
    private final SharedPreferences mPrefs;
    private List<String> mLayers;
    private String mUrl = null;
    private Map<String, String> mLoginData;
    private AuthManagerProvider mAuthProviderModule;
    private AFAuthProvider mAuthProvider;

    public static AuthManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthManager();
        }
        return INSTANCE;
    }

	/**
	 * Shuts down the AuthManager. This is only meant to be used during testing
	 * and should not be used in general as it is a singleton.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
	public static void shutdown() {
		INSTANCE = null;
	}

    /**
     * Static, so it wipes the stored preferences even when no instance exists yet. It then resets
     * the live instance if one exists.
     */
    public static void clear() {
        LogWrap.d("AuthManager cleared");

        // clear preferences
        final SharedPreferences prefs = AppFrameworkManager.getInstance().getApplicationContext().getSharedPreferences("prefs_auth", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();

        // clear out member variables, if manager has initialized previously
        if (INSTANCE != null) {
            // Each setter writes back to prefs, so the keys are stored again, as null and empty
            // values, after the clear.
            INSTANCE.setToken(null);
            INSTANCE.setLoginData(Collections.EMPTY_MAP);
            INSTANCE.setLayers(Collections.EMPTY_LIST);
        }
    }

    public AuthManager() {
        // If no module provides an auth provider, mAuthProvider stays null and every login or
        // logout call throws NullPointerException.
        AbsAppFrameworkModule authManagerProviderModule = AppFrameworkManager.getInstance().getModuleThatImplements(AuthManagerProvider.class);
        if (authManagerProviderModule != null) {
            mAuthProviderModule = (AuthManagerProvider) authManagerProviderModule;
        }

        if (mAuthProviderModule != null) {
            mAuthProvider = mAuthProviderModule.getAuthProviderInstance();
        }

        mPrefs = AppFrameworkManager.getInstance().getApplicationContext().getSharedPreferences("prefs_auth", Context.MODE_PRIVATE);
        mToken = mPrefs.getString("pref_token", null);

        String data = mPrefs.getString("pref_login_data", null);
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mLoginData = AppFrameworkManager.getInstance().getGsonInstance().fromJson(data, type);
        } else {
            mLoginData = Collections.emptyMap();
        }

        mLayers = new ArrayList<>();
        // A missing set leaves an immutable empty list. Callers must use setLayers rather than
        // change the list in place.
        final Set<String> layerSet = mPrefs.getStringSet("pref_layers", null);
        if (layerSet != null) {
            mLayers.addAll(layerSet);
        } else {
            mLayers = Collections.emptyList();
        }

        mUrl = mPrefs.getString("auth_base_url", null);
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;

        // store in preferences
        mPrefs.edit().putString("pref_token", mToken).apply();
    }

    public Map<String, String> getLoginData() {
        return mLoginData;
    }

    public void setLoginData(@NonNull Map<String, String> data) {
        mLoginData = data;

        // for storage, serialize to a string and store that
        String userData = AppFrameworkManager.getInstance().getGsonInstance().toJson(data);
        mPrefs.edit().putString("pref_login_data", userData).apply();
    }

    public List<String> getLayers() {
        return mLayers;
    }

    public void setLayers(@NonNull List<String> layers) {
        mLayers = layers;

        // store in preferences
        mPrefs.edit().putStringSet("pref_layers", new HashSet<>(layers)).apply();
    }

    private void setUrl(String url) {
        mUrl = url;
        mPrefs.edit().putString("auth_base_url", url).apply();
    }

    /**
     * Return the Auth Url
     *
     * @return the auth base url returned by the last login, or null
     */
    @AnyThread
    public String getAuthUrl() {
        return mUrl;
    }

    /**
     * Logs in to the authentication service and stores the returned token,
     * login data, layers and url.
     *
     * @param username the username given by the user
     * @param password the raw password
     */
    @WorkerThread
    public void doLogin(@NonNull String username, @NonNull String password) {
        LoginResponse loginResponse = mAuthProvider.onLogin(username, password);

        // store the object
        if (loginResponse != null) {
            // get the data
            Map<String, String> loginResponseData = loginResponse.data();
            // A missing data map or layer list is treated as empty rather than rejecting the
            // response.
            if (loginResponseData == null) loginResponseData = Collections.EMPTY_MAP;

            // get the layers and verify
            List<String> loginResponseLayers = loginResponse.layers();
            if (loginResponseLayers != null) {
                // validate the layers against what we have
                List<Layer> layers = AppFrameworkManager.getInstance().getLayers();

                // Every layer UUID returned must match a known layer, ignoring case. A single
                // unknown UUID rejects the whole login and clears all stored auth state.
                for (String uuid : loginResponseLayers) {
                    // validate this uuid is present
                    boolean found = false;
                    for (Layer currentLayer : layers) {
                        if (currentLayer.getUUID().equalsIgnoreCase(uuid)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        LogWrap.e("Invalid layer UUID, ignoring authentication response. [" + uuid + "]");
                        clear();
                        return;
                    }
                }
            } else {
                loginResponseLayers = Collections.EMPTY_LIST;
            }

            // set token
            setToken(loginResponse.token());
            setLoginData(loginResponseData);
            setLayers(loginResponseLayers);
            setUrl(loginResponse.url());

        } else {
            clear();
        }
    }

    /**
     * Gets the device ID sent with the login request.
     *
     * @return The deviceUUID from LocationMessaging, if "me.disable" wasn't set to true.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Nullable
    protected String getDeviceId() {
        final boolean isLMDisabled = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("me.disable", false);
        String deviceId = null;
        if (!isLMDisabled) {
            // When "me.disable" is true, LocationMessaging is never touched and the device ID is
            // null.
            deviceId = LocationMessaging.deviceId();
        }
        return deviceId;
    }


    /**
     * Perform the logout on the singleton.
     */
    @WorkerThread
    public boolean logout() {
        // The local state is cleared even if the server call failed, and the method always returns
        // true.
        mAuthProvider.onLogout();

        // perform the clear
        clear();

        return true;
    }

    /**
     * Validates the token against the authentication service.
     */
    @WorkerThread
    public boolean isTokenValid() {
        boolean valid = mAuthProvider.isTokenValid();
        if (!valid) {
            // An invalid token wipes all stored auth state, including when the check failed
            // because of a network error.
            clear();
        }
        return valid;
    }

    /**
     * Recovers the password for the given email.
     */
    @WorkerThread
    public boolean recoverPassword(String email) {
        return mAuthProvider.recoverPassword(email);
    }

    /**
     * Returns an instance of the auth provider to be used in communications with the auth API.
     */
    public interface AuthManagerProvider {
        AFAuthProvider getAuthProviderInstance();
    }

    /**
     * This is the main interface being used by the Auth Manager for communication with the Auth API.
     */
    public interface AFAuthProvider {
        LoginResponse onLogin(String username, String password);

        void onLogout();

        boolean isTokenValid();

        boolean recoverPassword(String email);
    }
}
