/*
 * Registers parking routes with the core router, exposes a storage object, and supplies the
 * parking fragment for its button type. All five routes are mapped in onFrameworkInit and each
 * runs against the activity that is current when the route fires: it either replaces the
 * configured fragment container with a parking fragment or starts ParkingEditActivity for a result
 * with a provider extra. Storage is one static instance with no fields of its own; each call looks
 * up the application context through AppFrameworkManager, so it only works once the framework has
 * that context. deleteAppSpecificCache clears the preference files named by
 * ParkingSharedPreferences.
 */
package com.dorvofen.appframework.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;
import com.dorvofen.appframework.parking.fragment.EditNoteFragment;
import com.dorvofen.appframework.parking.fragment.EditPictureFragment;
import com.dorvofen.appframework.parking.fragment.ParkingFragment;
import com.dorvofen.appframework.parking.util.ParkingSharedPreferences;

import java.io.File;

/**
 * Module to record where a user parked.
 * The parking location can be set with a GPS location, a note, a photo or an audio memo.
 * <p/>
 * This module provides fragments that can be used as building blocks to
 * derive a full parking app experience to fit your needs or can use the included Parking screen.
 */
public class ParkingModule extends AbsAppFrameworkModule implements AbsAppFrameworkModule.OnButtonListener {

    /**
     * Key to modify module's auto tint configuration value.
     * Whether auto tinting should take place or not (true, false)
     */
    public static final String CONFIG_AUTO_TINT = "parking.auto_tint_icons";

    /**
     * Button type displaying the parking screen
     */
    public static final int BUTTON_TYPE_PARKING = 32;

    /**
     * This path is both mapped below and opened by the gps, picture, memo and note routes, so
     * changing it here changes both sides together.
     */
    public static final String ROUTE_PARKING = "parking/show";

    /**
     * Interface for abstract storage of parking information.
     */
    public interface Storage {

        /**
         * Get a specific value for the given key.
         *
         * @param key key to get
         * @return value
         */
        String getValue(String key);

        /**
         * Save a value
         *
         * @param key   key to save
         * @param value value to save
         */
        void saveValue(String key, String value);

        /**
         * Get the photo representing where a user parked their vehicle.
         *
         * @return photo file
         */
        File getPhotoFile();

        /**
         * Get the sound file that represents where a user parked their vehicle
         *
         * @return sound file
         */
        File getMemoFile();
    }

    /**
     * Created when the class loads, but it touches no context until a method runs, so the manager
     * must have an application context by the first call.
     */
    private final static Storage storage = new Storage() {

        public String getValue(String key) {
            // Gives null for a key that was never saved, because null is passed as the default.
            return getPreferences().getString(key, null);
        }

        public void saveValue(String key, String value) {
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background, so a getValue straight after sees the new value.
            getPreferences().edit().putString(key, value).apply();
        }

        public File getPhotoFile() {
            Context appContext = AppFrameworkManager.getInstance().getApplicationContext();
            // Only builds the path, inside a "parking" subfolder of the private files directory;
            // neither the folder nor the file is created here.
            return new File(appContext.getFilesDir(), "parking/ParkingImage.jpg");
        }

        public File getMemoFile() {
            Context appContext = AppFrameworkManager.getInstance().getApplicationContext();
            // Unlike the photo, the memo path sits directly in the files directory, with no
            // subfolder.
            return new File(appContext.getFilesDir(), "ParkingMemo.3gp");
        }

        private SharedPreferences getPreferences() {
            // Every call asks for the same private file, "ParkingStorage", so getValue and
            // saveValue always read and write one preference store.
            return AppFrameworkManager.getInstance().getApplicationContext().getSharedPreferences("ParkingStorage",
                    Context.MODE_PRIVATE);
        }
    };

    /**
     * Get current storage. (default storage use SharedPreference)
     *
     * @return storage.
     */
    public static Storage getStorage() {
        // Returns the same static instance on every call; nothing shown here replaces it.
        return storage;
    }

    @Override
    protected void onFrameworkInit() {
        super.onFrameworkInit();
        // The cast relies on getModule returning the registered CoreModule; if it is missing, the
        // router calls below fail when the framework starts.
        final CoreModule coreModuleInstance =
                (CoreModule) AppFrameworkManager.getInstance().getModule(CoreModule.class);

        // Shows the parking screen by swapping the container named by the "core.fragment_root"
        // setting for ParkingFragment.getInstance(). Adding the change to the back stack lets Back
        // return to the previous screen.
        coreModuleInstance.getRouter().map(
                this,
                "Opens Parking.",
                ROUTE_PARKING,
                new Router.RouteCallback() {
                    @Override
                    public void run(Context context, String path,
                                    ArrayMap<String, String> parameters) {
                        // The route needs the current activity to be an AppCompatActivity, because
                        // it is cast to one below to reach its support fragment manager.
                        Activity currentActivity =
                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                        String fragmentRoot = AppFrameworkManager.getInstance().getConfigurationValueAsString(
                                "core.fragment_root", "fragment_placeholder");
                        // getIdentifier returns 0 when no id resource has that name, for example
                        // if "core.fragment_root" is set to a view id the app does not define.
                        int fragmentRootId = context.getResources()
                                .getIdentifier(fragmentRoot, "id", context.getPackageName());

                        ((AppCompatActivity) currentActivity).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(fragmentRootId, ParkingFragment.getInstance(), "frag_parking")
                                .addToBackStack(null)
                                .commit();
                    }
                }
        );

        // Opens the parking screen, then starts ParkingEditActivity on the GPS provider. The
        // result goes to the current activity's onActivityResult under
        // ParkingFragment.REQUEST_EDIT.
        coreModuleInstance.getRouter().map(
                this,
                "Opens Parking to GPS.",
                "parking/gps",
                new Router.RouteCallback() {
                    @Override
                    public void run(Context context, String path,
                                    ArrayMap<String, String> parameters) {
                        Activity currentActivity =
                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                        // show parking screen
                        coreModuleInstance.getRouter().open(ROUTE_PARKING);

                        // set parking value
                        Intent intent = new Intent(currentActivity, ParkingEditActivity.class);
                        // This literal must equal ParkingEditActivity.EXTRA_PROVIDER; otherwise
                        // the activity falls back to the note editor.
                        intent.putExtra("parking_provider", ParkingEditActivity.PROVIDER_GPS);
                        currentActivity.startActivityForResult(intent, ParkingFragment.REQUEST_EDIT);
                    }
                }
        );

        // Unlike the GPS and memo routes, this one does not use ParkingEditActivity. It puts
        // EditPictureFragment in the same host container after opening the parking route, and both
        // entries go on the back stack, so Back leads to the parking screen.
        coreModuleInstance.getRouter().map(
                this,
                "Opens Parking to Picture.",
                "parking/picture",
                new Router.RouteCallback() {
                    @Override
                    public void run(Context context, String path,
                                    ArrayMap<String, String> parameters) {
                        Activity currentActivity =
                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                        String fragmentRoot = AppFrameworkManager.getInstance().getConfigurationValueAsString(
                                "core.fragment_root", "fragment_placeholder");
                        int fragmentRootId = context.getResources()
                                .getIdentifier(fragmentRoot, "id", context.getPackageName());

                        // show parking screen
                        coreModuleInstance.getRouter().open(ROUTE_PARKING);
                        // set parking photo
                        ((AppCompatActivity) currentActivity).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(fragmentRootId, new EditPictureFragment(), "frag_parking_picture")
                                .addToBackStack(null)
                                .commit();
                    }
                }
        );

        // Starts ParkingEditActivity on the audio provider; that activity checks the record-audio
        // permission before it shows the memo editor.
        coreModuleInstance.getRouter().map(
                this,
                "Opens Parking to Memo.",
                "parking/memo",
                new Router.RouteCallback() {
                    @Override
                    public void run(Context context, String path,
                                    ArrayMap<String, String> parameters) {
                        Activity currentActivity =
                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                        // show parking screen
                        coreModuleInstance.getRouter().open(ROUTE_PARKING);

                        // set parking value
                        Intent intent = new Intent(currentActivity, ParkingEditActivity.class);
                        intent.putExtra("parking_provider", ParkingEditActivity.PROVIDER_AUDIO);
                        currentActivity.startActivityForResult(intent, ParkingFragment.REQUEST_EDIT);
                    }
                }
        );

        // Works like the picture route but shows EditNoteFragment under the tag
        // "frag_parking_note".
        coreModuleInstance.getRouter().map(
                this,
                "Opens Parking to Note.",
                "parking/note",
                new Router.RouteCallback() {
                    @Override
                    public void run(Context context, String path,
                                    ArrayMap<String, String> parameters) {
                        Activity currentActivity =
                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                        String fragmentRoot = AppFrameworkManager.getInstance().getConfigurationValueAsString(
                                "core.fragment_root", "fragment_placeholder");
                        int fragmentRootId = context.getResources()
                                .getIdentifier(fragmentRoot, "id", context.getPackageName());

                        // show parking screen
                        coreModuleInstance.getRouter().open(ROUTE_PARKING);
                        // set parking note
                        ((AppCompatActivity) currentActivity).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(fragmentRootId, new EditNoteFragment(), "frag_parking_note")
                                .addToBackStack(null)
                                .commit();
                    }
                }
        );
    }

    @Override
    public void deleteAppSpecificCache(Context context) {
        super.deleteAppSpecificCache(context);
        String[] customSharedPrefs = ParkingSharedPreferences.getCustomSharedPreferences();
        // Deletes only the preference files whose names ParkingSharedPreferences returns.
        SettingsSessionCache.getInstance().deleteCustomSharedPrefs(context, customSharedPrefs);
    }

    @Override
    public void init() {
    }

    @Override
    public void onRegisterModuleConfiguration() {
        // Registers the auto-tint key so the module accepts it as a configuration value.
        addConfigurationKey(CONFIG_AUTO_TINT);
    }

    @Override
    public Object onDefaultButtonHandler(Context context, int buttonType, String buttonTitle,
                                         String linkUUID,
                                         ParcelableSparseArray buttonArgs) {
        // Only BUTTON_TYPE_PARKING (32) yields a fragment; every other button type gets null.
        switch (buttonType) {
            case BUTTON_TYPE_PARKING:
                return ParkingFragment.getInstance();
            default:
                return null;
        }
    }

    @Override
    public String getVersion() {
        return "888 4.5.6";
    }
}
