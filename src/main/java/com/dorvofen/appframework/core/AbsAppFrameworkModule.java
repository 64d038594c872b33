package com.dorvofen.appframework.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for the modules in the app framework. Its purpose
 * is to provide a central location for any cross-module behavior to live 
 * so it can be guaranteed that behavior is available without cross talk.
 */
public abstract class AbsAppFrameworkModule {
	
	// async stuff that impacts configuration
	private boolean mAsyncConfigurationChangeInProgress = false;
	// keys that will be notified when changes occur
	private ArrayList<String> mConfigurationKeys = null;
	
	/**
	 * Lifecycle hook to tell the modules to setup anything that needs to be available 
	 * before onFrameworkInit is called on the module.
	 */
	public void onRegisterModuleConfiguration() {

	}
	
	/**
	 * Should return a value that represents the current version of the {@link AbsAppFrameworkModule}
	 * @return versionString
	 */
	public String getVersion() {
		return "NA";
	}
	
	/**
	 * Alerts the Module that its capability has been installed.
	 */
	@CallSuper
	protected void onFrameworkInit() {
		init();
	}
	
	/**
	 * Add the necessary configuration key to listen for. This presumes that a value for
	 * this configuration is used in the modules implementation. If the value changes,
	 * the Module {@link #onConfigurationChanged} is called with the updated configuration.
	 */
	public void addConfigurationKey(String key) {
		// The list is created lazily, so getConfigurationKeys() returns null until a key has been
		// added. Duplicate keys are kept.
		if (mConfigurationKeys == null) {
			mConfigurationKeys = new ArrayList<>();
		}
		mConfigurationKeys.add(key);
	}
	
	/**
	 * Called by the application module manager to return the configuration keys to monitor
	 * @return null, or a list of configuration keys
	 */
	public ArrayList<String> getConfigurationKeys() {
		return mConfigurationKeys;
	}
	
	/**
	 * Here the module can define other modules that it requires to operate.
	 * @return a list of other {@link AbsAppFrameworkModule}'s that must be available for this module to work.
	 */
	public List<AbsAppFrameworkModule> onRequiredModules() {
		// Null means the module has no required modules.
		return null;
	}
	
	/**
	 * Called when the framework has updated configuration as specified
	 * by {@link #addConfigurationKey(String)}
	 * @param context caller Context for this event
	 * @param oldConfig old configuration
	 * @param newConfig new configuration
	 */
	public void onConfigurationChanged(Context context, ArrayMap<String, String> oldConfig, ArrayMap<String, String> newConfig) {

	}
	
	/**
	 * The async flag is cleared before calling onConfigurationChanged, so the handler may set it
	 * again to block the next change.
	 */
	protected void doConfigurationChange(Context context, ArrayMap<String, String> oldConfig, ArrayMap<String, String> newConfig) {
		setAsyncConfigurationChange(false);
		onConfigurationChanged(context, oldConfig, newConfig);
	}
	
	/**
	 * Block configuration changes from happening by explicitly setting this flag.
	 * Typically used in conjunction with asynchronous operation. After flag
	 * is set to false, {@link #onConfigurationChanged} is called on the implementing
	 * Application Module.
	 */
	public void setAsyncConfigurationChange(boolean asyncThingHappening) {
		mAsyncConfigurationChangeInProgress = asyncThingHappening;
	}
	
	/**
	 *  Determine if there is an asynchronous task happening
	 * @return if asynchronous operation flag set
	 */
	public boolean isAsyncConfigurationChangeInProgress() {
		return mAsyncConfigurationChangeInProgress;
	}

    public void addRoute(String routePath, Router.RouteCallback callback) {
        // Routes go into the shared CoreModule router.
        CoreModule.getInstance().getRouter().map(routePath, callback);
    }

	/**
	 * Bootstrap the Application Module to get it ready for first use.
	 */
	public abstract void init();

	/**
	 * Check if the Application needs to add any options to
	 * the Settings screen.
	 * @return {@link AbsSettingsItemFragment} or null if none available.
	 */
	public List<AbsSettingsItemFragment> getAvailableSettingsOption(Context caller) {
		return null;
	}

	/**
	 * Some modules may need to have a specific cache deleted or wiped out. Allow
	 * this to happen here.
	 */
	public void deleteAppSpecificCache(Context caller) {

	}

	/**
	 * If the passed in fragment is of your type
	 * then deal with it
	 */
	public boolean onSettingsItemSelected(AbsSettingsItemFragment settingsItem) {
		return false;
	}

	/**
	 * Listener interfaces that a module may implement to take part in framework events.
	 */
	public interface OnButtonListener {
		/**
		 * Invoked when a button was triggered without any other listeners being attached
		 * to properties of the button.
		 * @return A generic object that could be something specific to that module.
		 */
		Object onDefaultButtonHandler(Context context, int buttonType, String name, String target, ParcelableSparseArray actionParams);
	}

	public interface OnActivityResultListener {
		/**
		 * Invoked when an activity result occurs in a {@link AppCompatActivity}
		 * so that resources accessed by the module can be deterministic.
		 */
		boolean onAFActivityResult(int requestCode, int resultCode, Intent data);
	}

	public interface ServiceBroadcastMessageListener {
		/**
		 * Allow for the implementing context module notify when a broadcast
		 * comes in. The provided bundle is reflected of the extras for the Intent typically.
		 * @return boolean indicating if operation is valid
		 */
		boolean onServiceMessageBroadcasted(Bundle extras);
	}

	public interface OnApplicationStateListener {
		/**
		 * Event invoked when top level application is now ready and displayed.
		 */
		boolean onApplicationReadyAndDisplayed();
	}

	public interface MapActivityProvider {
		/**
		 * Get the class that is used to render the Map feature.
		 * @return Class that should be used for the Activity responsible for rendering the map
		 */
		Class<? extends AppCompatActivity> getMapActivityClass();

		/**
		 * Get the class that is used to render the Map feature.
		 * @return Class that should be used for the Fragment responsible for rendering the map
		 */
		Class<? extends Fragment> getMapFragmentClass();
	}

	public interface OnRequestPermissionResultListener {
		/**
		 * Invoked when a request for permissions on the [Activity] that registered has been resolved
		 * by the user. This is convenient for resources that need to be resolved at an intermediary level.
		 * @param requestCode The request code passed in when requesting the permission.
		 */
		boolean onAFRequestPermissionResult(int requestCode, String permissions[], int[] grantResults);
	}

	public interface LobbyActivityProvider {
		/**
		 * Implementor should return the activity class to handle the results of this
		 * provider.
		 */
		Class<? extends AppCompatActivity> getLobbyActivityClass();
	}

	public interface LayerSwitchActivityProvider {
		/**
		 * Implementor should return the activity class that provides a mechanism for
		 * switching between layers in a map.
		 */
		Class<? extends AppCompatActivity> getLayerSwitchActivityClass();
	}

	public interface DirectoryQueryProvider {
		/**
		 * Returns a loader for directory entries matching id and filter.
		 */
		Loader<Cursor> onCreateDirectoryCursorLoader(Context context, String id, String[] filter);
	}
	
}
