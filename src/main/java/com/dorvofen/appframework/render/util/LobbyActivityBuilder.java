package com.dorvofen.appframework.render.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;

/**
 * Use this class to get the {@link Activity} that the lobby fragment is in. This will load via the
 * {@link AbsAppFrameworkModule.LobbyActivityProvider}
 */
public class LobbyActivityBuilder {

    public static final String EXTRA_LOBBY_UUID = "extra_lobby_uuid";

    private String mLobbyUUID;

    private String mDeepLinkPath;

    /**
     * Set the uuid for the lobby to load, can be used with {@link #deepLink(String)} and also {@link #show()}
     * 
     * @param lobbyUUID
     *            - UUID for the lobby
     * 
     * @return - This is for chaining
     */
    public LobbyActivityBuilder uuid(String lobbyUUID) {
        this.mLobbyUUID = lobbyUUID;
        return this;
    }

    /**
     * Set the value for the deep linking, can be used with {@link #uuid(String)} and also {@link #show()}
     * 
     * @param deepLinkPath
     *            - Path for lobby.
     * @return - This is for chaining
     */
    public LobbyActivityBuilder deepLink(String deepLinkPath) {
        this.mDeepLinkPath = deepLinkPath;
        return this;
    }

    /**
     * Shows the lobby
     */
    public void show() {
        // Passing null to build means the current activity supplies the context.
        Intent launchIntent = build(null);
        AppFrameworkApplicationHelper instance = AppFrameworkApplicationHelper.getInstance();
        instance.getCurrentActivity().startActivity(launchIntent);
    }

    /**
     * Build the intent to launch the lobby activity
     * 
     * @return - Built up intent.
     */
    public @NonNull
    Intent build(Context context) {
        AbsAppFrameworkModule lobbyActivityProviderModule = AppFrameworkManager.getInstance().getModuleThatImplements(
                AbsAppFrameworkModule.LobbyActivityProvider.class);
        Class<? extends Activity> lobbyActivity = null;

        if (lobbyActivityProviderModule != null) {

            lobbyActivity = ((AbsAppFrameworkModule.LobbyActivityProvider) lobbyActivityProviderModule).getLobbyActivityClass();
        }

        if (context == null) {
            AppFrameworkApplicationHelper instance = AppFrameworkApplicationHelper.getInstance();
            Activity currentActivity = instance.getCurrentActivity();
            context = currentActivity;
        }

        // lobbyActivity stays null when no module implements LobbyActivityProvider.
        Intent launchIntent = new Intent(context, lobbyActivity);
        // Put the uuid into the intent; it's up to the activity itself to pull it or not into its fragment.
        launchIntent.putExtra(EXTRA_LOBBY_UUID, mLobbyUUID);
        // Always check for deeplinks first
        if (mDeepLinkPath != null) {
            // The deep link is set as the intent data, next to the UUID extra.
            launchIntent.setData(Uri.parse(mDeepLinkPath));
        }

        // Clear the existing task so the lobby becomes the new root.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TASK only takes effect together with NEW_TASK, so these flags must be added as a
        // pair.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent;
    }
}
