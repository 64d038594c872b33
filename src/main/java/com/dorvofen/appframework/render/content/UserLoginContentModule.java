/*
 * Provides a login form as a content module for rows typed UserLogin. onRenderView inflates a
 * UserLoginViewGroup holding username and password fields. Its Login button stays disabled until
 * both fields are non-empty, and it calls AuthCommand.startLogin on click or on the keyboard Done
 * action. Authentication results arrive through onBroadcastedMessage: a failure is recorded in
 * mAuthFailed so the next rendered view shows the error and clears the password, and a success
 * selects the first auth layer and opens the layer picker. Field contents survive recreation
 * through onSaveState and the savedInstanceState bundle passed back into the constructor.
 */
package com.dorvofen.appframework.render.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.auth.AuthCommand;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.util.LayerPickerActivityBuilder;
import com.dorvofen.appframework.render.view.FrameLayout;

import org.json.JSONObject;

public class UserLoginContentModule extends BaseContentModule {

    /**
     * Set by broadcast results and read on the next onRenderView; views that are already rendered
     * are not updated by it.
     */
    private boolean mAuthFailed = false;

    public UserLoginContentModule() {
        super();
    }

    @Override
    public String getContentType() {
        return "UserLogin";
    }

    @Override
    public boolean canRender(Context context, Gson gson, String uuid, Cursor contentValues) {
        String type = contentValues.getString(contentValues.getColumnIndex("content_type"));
        // The comparison is case-insensitive, so a lower-case userlogin also matches.
        return type.equalsIgnoreCase(getContentType());
    }

    @Override
    public View onRenderView(Context context, String uuid, Cursor contentValues, Bundle savedInstanceState, ViewGroup.LayoutParams layoutParameters) {
        final UserLoginViewGroup userLoginLayout = new UserLoginViewGroup(context, R.layout.appframe__render__user_login, savedInstanceState);
        // This is applied after construction, because the constructor itself always resets the
        // error state to false.
        userLoginLayout.setAuthError(mAuthFailed);

        // Configure these DynElements to fill the width of their parent View.
        ViewGroup.LayoutParams defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userLoginLayout.setLayoutParams(defaultParams);

        return userLoginLayout;
    }

    @Override
    public boolean onBroadcastedMessage(Bundle intentExtras) {
        // Only an auth_failed message returns true; auth_okay and any other service_state value
        // return false.
        boolean shouldPropagate = false;

        if (intentExtras.getString("service_state").equalsIgnoreCase("auth_failed")) {
            mAuthFailed = true;
            shouldPropagate = true;
        } else if (intentExtras.getString("service_state").equalsIgnoreCase("auth_okay")) {
            mAuthFailed = false;
            shouldPropagate = false;

            // The first layer returned by AuthManager becomes current; with no layers, the current
            // layer UUID is set to null and the picker is built with null.
            String uuid = !AuthManager.getInstance().getLayers().isEmpty() ? AuthManager.getInstance().getLayers().get(0) : null;
            AppFrameworkManager.getInstance().setCurrentLayerUUID(uuid);

            LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(uuid);
            builder.persist(true);
            builder.show(null);
        }

        return shouldPropagate;
    }

    @Override
    public JSONObject onFillFromDatabase(SQLiteDatabase database, String uuid) { return new JSONObject(); }

    @Override
    protected String getColumnUuid() { return null; }

    @Override
    protected String getTableName() { return null; }


    @SuppressLint("ViewConstructor")
    public static class UserLoginViewGroup extends FrameLayout implements DynamicContentRecyclerAdapter.RVStateView {

        /**
         * These keys are shared by onSaveState and the constructor's restore step, so both must
         * keep using the same names.
         */
        public static final String STATE_USERNAME = "username";
        public static final String STATE_PASSWORD = "password";

        private final EditText mEditTextUsername;
        private final EditText mEditTextPassword;
        private final TextView mTextViewUserLoginError;
        private final Button mButtonLogin;

        /**
         * Mirrors the last value passed to setAuthError.
         */
        private boolean mAuthFailed;

        public UserLoginViewGroup(final Context context, @LayoutRes int layoutToWrap, Bundle savedState) {
            super(context);

            // Setup the passed XML layout as the value for this ContentModule
            final View layoutView = LayoutInflater.from(context).inflate(layoutToWrap, this, true);
            mEditTextUsername = (EditText) layoutView.findViewById(R.id.editTextUsername);
            mEditTextPassword = (EditText) layoutView.findViewById(R.id.editTextPassword);
            mTextViewUserLoginError = (TextView) layoutView.findViewById(R.id.textViewUserLoginError);
            mButtonLogin = (Button) layoutView.findViewById(R.id.buttonLogin);

            // Default to disabled
            enableLogIn(false);

            // Watch for text changes on fields to validate username/password entered.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Both fields share this watcher, so an edit to either one re-evaluates the
                    // pair; for example, username "a" with an empty password keeps the button
                    // disabled.
                    if (!TextUtils.isEmpty(mEditTextUsername.getText()) && !TextUtils.isEmpty(mEditTextPassword.getText())) {
                        enableLogIn(true);
                    } else {
                        enableLogIn(false);
                    }
                }
            };
            mEditTextUsername.addTextChangedListener(watcher);
            mEditTextPassword.addTextChangedListener(watcher);

            // Perform authentication
            mButtonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide the keyboard
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the inflated layout's window token, then
                    // starts the login with the current text of both fields.
                    inputManager.hideSoftInputFromWindow(layoutView.getWindowToken(), 0);
                    AuthCommand.startLogin(context, mEditTextUsername.getText().toString(), mEditTextPassword.getText().toString());
                }
            });

            // Login also gets triggered when you hit "Done" on the keyboard.
            mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Done action is consumed; other actions return false so their
                    // default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The Done key reuses the button's click path and does nothing while
                        // the button is disabled.
                        if (mButtonLogin.isEnabled()) {
                            mButtonLogin.performClick();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // Fill values from state
            if (savedState != null) {
                // The restore runs after the watcher is attached, so these setText calls re-run
                // validation and enable Login when both saved values are non-empty.
                mEditTextUsername.setText(savedState.getString(STATE_USERNAME));
                mEditTextPassword.setText(savedState.getString(STATE_PASSWORD));
            }

            // Clean the initial state of the ViewGroup
            setAuthError(false);
        }

        /**
         * Showing an error disables Login and clears the password, and clearing the password also
         * runs the watcher, which keeps the button disabled until a new password is typed.
         * Clearing the error only hides the message and leaves the button state to the watcher.
         */
        public void setAuthError(boolean error) {
            mAuthFailed = error;

            if (mAuthFailed) {
                enableLogIn(false);
                mEditTextPassword.setText(""); // Error occurred, clear old input
                mTextViewUserLoginError.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the message's space reserved in the layout.
                mTextViewUserLoginError.setVisibility(INVISIBLE);
            }
        }

        /**
         * Enables the Login button and applies appropriate styling
         * @param enabled Whether or not the button should appear to be enabled or not.
         */
        private void enableLogIn(boolean enabled) {
            // Half alpha is the visual cue for the disabled state, alongside setEnabled.
            if (enabled) {
                mButtonLogin.setAlpha(1.0f);
                mButtonLogin.setEnabled(true);
            } else {
                mButtonLogin.setAlpha(0.5f);
                mButtonLogin.setEnabled(false);
            }
        }

        @Override
        public Bundle onSaveState() {
            // Returns a new bundle holding both fields' current text, including the password as
            // typed; the constructor reads it back under the same keys.
            Bundle savedState = new Bundle();
            savedState.putString(STATE_USERNAME, mEditTextUsername.getText().toString());
            savedState.putString(STATE_PASSWORD, mEditTextPassword.getText().toString());
            return savedState;
        }
    }
}
