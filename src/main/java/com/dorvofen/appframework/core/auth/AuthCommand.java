package com.dorvofen.appframework.core.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;
import com.dorvofen.appframework.core.util.LogWrap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Handles authorization calls such as logging in and logging out.
 * Callers can register a BroadcastReceiver to receive the STATUS_* broadcasts below.
 */
public class AuthCommand extends AppFrameworkCommand {

    /**
     * Broadcast status in response to an authentication call. If we
     * receive a successful login, we return an okay status.
     * If we receive a failure, then we return a failure status.
     */
    public static final String STATUS_AUTH_FAILED = "auth_failed";
    public static final String STATUS_AUTH_OKAY = "auth_okay";
    public static final String STATUS_AUTH_LOGGED_OUT = "auth_logged_out";
    public static final String STATUS_AUTH_VALID = "auth_valid";
    public static final String STATUS_AUTH_INVALID = "auth_invalid";
    public static final String STATUS_RECOVER_PASSWORD_OKAY = "recover_password_okay";
    public static final String STATUS_RECOVER_PASSWORD_FAILED = "recover_password_failed";

    /**
     * Command key that AppFrameworkService uses to route requests to this class.
     */
    public static final String COMMAND = "auth_";

    // argument keys
    public static final String ARG_MODE = "mode";
    private static final String ARG_USERNAME = "username";
    private static final String ARG_PASSWORD = "password";
    private static final String ARG_EMAIL = "email";

    // logs in
    public static final int AUTH_MODE_LOGIN = 0;
    // logs out
    public static final int AUTH_MODE_LOGOUT = 1;
    // validates
    public static final int AUTH_MODE_VALIDATE = 2;
    // recovers password
    public static final int AUTH_MODE_RECOVER_PASSWORD = 3;

    /**
     * Mode values are stored in the Bundle under ARG_MODE. A missing mode defaults to login.
     */
    @IntDef({AUTH_MODE_LOGIN, AUTH_MODE_LOGOUT, AUTH_MODE_VALIDATE, AUTH_MODE_RECOVER_PASSWORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthMode {
    }

    /**
     * Starts an Auth Service call to log in to the APIs.
     *
     * @param context  - the application context
     * @param username - the username/email to use in authentication
     * @param password - the password to use in authentication
     */
    public static void startLogin(Context context, String username, String password) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, AUTH_MODE_LOGIN);
        args.putString(ARG_USERNAME, username);
        args.putString(ARG_PASSWORD, password);
        AppFrameworkService.startService(context, COMMAND, args);
    }

    /**
     * Starts an Auth service call to log out of the APIs
     */
    public static void startLogout(Context context) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, AUTH_MODE_LOGOUT);
        AppFrameworkService.startService(context, COMMAND, args);
    }

    /**
     * Sends a request to validate the token
     */
    public static void startValidate(Context context) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, AUTH_MODE_VALIDATE);
        AppFrameworkService.startService(context, COMMAND, args);
    }

    /**
     * Starts an Auth Service call to request a password to be sent to the
     * user's email.
     *
     * @param context - the application context
     * @param email   - the email to use in the recover password text
     */
    public static void startRecoverPassword(Context context, String email) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, AUTH_MODE_RECOVER_PASSWORD);
        args.putString(ARG_EMAIL, email);
        AppFrameworkService.startService(context, COMMAND, args);
    }


    /**
     * Blocking, so the provider's synchronous network calls run in turn on the service worker.
     */
    public AuthCommand() {
        // Auth calls are blocking.
        setBlocking(true);
    }

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle args) throws CommandException {
        boolean success = false;
        if (null != args) {
            // An unknown mode matches no case and returns false without broadcasting anything.
            int mode = args.getInt(ARG_MODE, AUTH_MODE_LOGIN);
            switch (mode) {
                case AUTH_MODE_LOGIN:
                    success = onRequestLogin(args);
                    break;

                case AUTH_MODE_LOGOUT:
                    success = onRequestLogout();
                    break;

                case AUTH_MODE_VALIDATE:
                    success = onRequestValidateToken();
                    break;

                case AUTH_MODE_RECOVER_PASSWORD:
                    success = onRecoverPassword(args);
                    break;

                default:
                    break;
            }
        }

        return success;
    }

    protected boolean onRequestLogin(Bundle args) {
        String username = args.getString(ARG_USERNAME);
        String password = args.getString(ARG_PASSWORD);

        // Success is judged by the token stored afterwards, not by a return value. doLogin clears
        // the token on any failure.
        AuthManager.getInstance().doLogin(username, password);

        boolean success = true;
        if (TextUtils.isEmpty(AuthManager.getInstance().getToken())) {
            success = false;
            getService().broadcastServiceStatus(STATUS_AUTH_FAILED);
        } else {
            success = true;
            getService().broadcastServiceStatus(STATUS_AUTH_OKAY);
        }

        return success;
    }

    protected boolean onRequestLogout() {
        boolean success = false;

        success = AuthManager.getInstance().logout();

        // The logged-out status is broadcast whether or not logout succeeded.
        getService().broadcastServiceStatus(STATUS_AUTH_LOGGED_OUT);

        return success;
    }

    protected boolean onRequestValidateToken() {
        LogWrap.d();

        boolean valid = false;
        // With no stored token, nothing is broadcast and the method returns false. Listeners get
        // neither the valid nor the invalid status.
        if (!TextUtils.isEmpty(AuthManager.getInstance().getToken())) {
            valid = AuthManager.getInstance().isTokenValid();
            if (valid) {
                getService().broadcastServiceStatus(STATUS_AUTH_VALID);
            } else {
                getService().broadcastServiceStatus(STATUS_AUTH_INVALID);
            }
        }

        return valid;
    }

    protected boolean onRecoverPassword(Bundle args) {

        String email = args.getString(ARG_EMAIL);

        // The result broadcast depends only on the provider returning true, which the shown
        // provider does only on a 204 response.
        boolean passwordRecovered = AuthManager.getInstance().recoverPassword(email);

        if (!passwordRecovered) {
            getService().broadcastServiceStatus(STATUS_RECOVER_PASSWORD_FAILED);
        } else {
            getService().broadcastServiceStatus(STATUS_RECOVER_PASSWORD_OKAY);
        }

        return passwordRecovered;
    }
}
