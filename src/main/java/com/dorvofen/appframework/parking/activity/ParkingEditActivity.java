/*
 * Hosts a single parking editor, chosen from the "parking_provider" intent extra: gps, photo or
 * audio pick their editors, and a missing extra, "note" or any other value gives the note editor.
 * Location, camera and audio editors first check the runtime permission: when granted the editor
 * is shown, when denied the permission is requested, and when denied with "never ask again" a
 * settings placeholder fragment is shown. The permission callback only records its outcome in two
 * fields, and onResume acts on them. The hosted fragment serves as mProviderSource, which gives
 * the title and saves on OK.
 */
package com.dorvofen.appframework.parking.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.fragment.EditLocationFragment;
import com.dorvofen.appframework.parking.fragment.EditMemoFragment;
import com.dorvofen.appframework.parking.fragment.EditNoteFragment;
import com.dorvofen.appframework.parking.fragment.EditPictureFragment;
import com.dorvofen.appframework.parking.fragment.missing_permissions.EditLocationShowAppSettingsEmptyFragment;
import com.dorvofen.appframework.parking.fragment.missing_permissions.EditMemoShowAppSettingsEmptyFragment;
import com.dorvofen.appframework.parking.fragment.missing_permissions.EditPictureShowAppSettingsEmptyFragment;
import com.dorvofen.appframework.parking.util.CameraPermissionsCheckUtil;
import com.dorvofen.appframework.parking.util.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.parking.util.PermissionsState;
import com.dorvofen.appframework.parking.util.RecordAudioPermissionsCheckUtil;

/**
 * Activity editing parking location
 */
public class ParkingEditActivity extends AppCompatActivity {

    /**
     * ParkingModule sends this key as a literal string, so the two must stay equal.
     */
    public static final String EXTRA_PROVIDER = "parking_provider";

    /**
     * Providers that can be edited from this activity.
     */
    public static final String PROVIDER_AUDIO = "audio";
    /**
     * These values are matched in getFragment; any string not listed falls to the note editor.
     */
    public static final String PROVIDER_GPS   = "gps";
    public static final String PROVIDER_PHOTO = "photo";
    public static final String PROVIDER_NOTE  = "note";

    /**
     * Null while a permission request is pending or has led to an exit; OK then sets RESULT_OK
     * without saving anything.
     */
    private IProviderSource mProviderSource;
    /**
     * Set in onRequestPermissionsResult and shown on the next onResume, so the fragment
     * transaction happens while the activity is resumed; it is cleared once shown.
     */
    private Fragment mFragmentToShowOnPermissionResult;
    /**
     * Set when a permission was denied but the system may still ask again; the next onResume then
     * leaves the activity instead of showing an editor.
     */
    private boolean exitParkingEditActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__parking__activity_edit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appframe__toolbar);
        setSupportActionBar(toolbar);

        Fragment fragment;
        // A recreated activity gets its fragment back from the fragment manager, so only the
        // reference and title are rebuilt; building a new one would add a duplicate.
        if (savedInstanceState == null) {
            fragment = getFragment();
            // Only the memo, location and picture editors go through a permission check; the note
            // editor is shown straight away.
            if (EditMemoFragment.class.isInstance(fragment)) {
                showEditMemoFragment(fragment);
            } else if (EditLocationFragment.class.isInstance(fragment)) {
                showLocationFragment(fragment);
            } else if (EditPictureFragment.class.isInstance(fragment)) {
                showCameraFragment(fragment);
            } else {
                showNewFragment(fragment);
            }
        }
        else {
            // After recreation the placeholder may be empty, for example if a permission request
            // was pending; then mProviderSource stays null and the title is not set.
            mProviderSource =
                    (IProviderSource) getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
            if (mProviderSource != null) {
                ((TextView) findViewById(R.id.textViewTitle)).setText(getString(mProviderSource.getTitleResource()));
            }
        }


        findViewById(R.id.imageViewCloseIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing always reports RESULT_CANCELED and saves nothing.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        View okIcon = findViewById(R.id.imageViewOkIcon);
        okIcon.setVisibility(View.VISIBLE);
        okIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProviderSource != null) {
                    mProviderSource.saveParking();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Fragment getFragment() {
        Fragment fragment;
        // Missing extra example: a plain launch with no "parking_provider" sets target to "note"
        // and opens EditNoteFragment.
        Intent intent = getIntent();
        String target;
        if (intent.hasExtra(EXTRA_PROVIDER)) {
            target = intent.getStringExtra(EXTRA_PROVIDER);
        } else {
            target = PROVIDER_NOTE;
        }

        switch (target) {
            case PROVIDER_GPS:
                fragment = new EditLocationFragment();
                break;
            case PROVIDER_PHOTO:
                fragment = new EditPictureFragment();
                break;
            case PROVIDER_AUDIO:
                fragment = new EditMemoFragment();
                break;
            case PROVIDER_NOTE:
            default:
                fragment = new EditNoteFragment();
                break;
        }
        return fragment;
    }

    /**
     * Shows the fragment to complete the newly initiated Parking provider flow.
     * 1. Displays the fragment
     * 2. Assigns mProviderSource with the new, now visible Parking provider fragment
     * 3. Sets the title of the action bar
     *
     * @param fragment the newly initialized Fragment that represents the Parking provider
     */
    private void showNewFragment(Fragment fragment) {
        // Any fragment passed here must implement IProviderSource, including the settings
        // placeholder fragments; the cast below throws ClassCastException otherwise.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .commit();
        mProviderSource = (IProviderSource) fragment;
        if (mProviderSource != null) {
            ((TextView) findViewById(R.id.textViewTitle)).setText(getString(mProviderSource.getTitleResource()));
        }
    }

    /**
     * In the DENIED case nothing is shown yet; the editor appears only after
     * onRequestPermissionsResult and the next onResume.
     */
    private void showEditMemoFragment(Fragment fragment) {
        PermissionsState permissionsState = RecordAudioPermissionsCheckUtil.getCurrentRecordAudioPermissionState(this);

        if (permissionsState == PermissionsState.GRANTED) {
            showNewFragment(fragment);
        } else if (permissionsState == PermissionsState.DENIED) {
            RecordAudioPermissionsCheckUtil.requestRecordAudioPermission(this);
        } else if (permissionsState == PermissionsState.DENIED_NEVER_ASK_AGAIN) {
            showNewFragment(new EditMemoShowAppSettingsEmptyFragment());
        }
    }

    /**
     * Follows the same three-way permission pattern as the memo path, using the location
     * permission helpers.
     */
    private void showLocationFragment(Fragment fragment) {
        PermissionsState permissionsState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(this);

        if (permissionsState == PermissionsState.GRANTED) {
            showNewFragment(fragment);
        } else if (permissionsState == PermissionsState.DENIED) {
            LocationPermissionsCheckUtil.requestAccessLocationPermission(this);
        } else if (permissionsState == PermissionsState.DENIED_NEVER_ASK_AGAIN) {
            showNewFragment(new EditLocationShowAppSettingsEmptyFragment());
        }
    }

    /**
     * Follows the same three-way permission pattern, using the camera permission helpers.
     */
    private void showCameraFragment(Fragment fragment) {
        PermissionsState permissionsState = CameraPermissionsCheckUtil.getCameraPermissionState(this);

        if (permissionsState == PermissionsState.GRANTED) {
            showNewFragment(fragment);
        } else if (permissionsState == PermissionsState.DENIED) {
            CameraPermissionsCheckUtil.requestCameraPermission(this);
        } else if (permissionsState == PermissionsState.DENIED_NEVER_ASK_AGAIN) {
            showNewFragment(new EditPictureShowAppSettingsEmptyFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before onBackPressed. With no back stack entries, that finishes the
        // activity with no result set, which the caller sees as cancelled.
        if (exitParkingEditActivity) {
            exitParkingEditActivity = false;
            onBackPressed();
        } else {
            if (mFragmentToShowOnPermissionResult != null) {
                showNewFragment(mFragmentToShowOnPermissionResult);
                mFragmentToShowOnPermissionResult = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // request codes: 1 record audio, 2 location, 3 camera
        switch (requestCode) {
            case RecordAudioPermissionsCheckUtil.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // An empty grantResults array counts as a denial. For example, if the user denies
                // without "never ask again", the rationale check is true, so the activity exits.
                // If it is false, the permission is treated as permanently denied and the settings
                // placeholder is queued.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mFragmentToShowOnPermissionResult = new EditMemoFragment();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO)) {
                        exitParkingEditActivity = true;
                    } else {
                        mFragmentToShowOnPermissionResult = new EditMemoShowAppSettingsEmptyFragment();
                    }
                }
                break;
            case LocationPermissionsCheckUtil.MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mFragmentToShowOnPermissionResult = new EditLocationFragment();
                } else {
                    // Location uses its own utility for the rationale check, and, like the other
                    // cases, looks only at grantResults[0].
                    if (LocationPermissionsCheckUtil.shouldShowRequestPermissionRationale(this)) {
                        exitParkingEditActivity = true;
                    } else {
                        mFragmentToShowOnPermissionResult = new EditLocationShowAppSettingsEmptyFragment();
                    }
                }
                break;
            case CameraPermissionsCheckUtil.MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera follows the same grant, exit or placeholder pattern as the other two
                    // cases; request codes not listed leave both fields as they were.
                    mFragmentToShowOnPermissionResult = new EditPictureFragment();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        exitParkingEditActivity = true;
                    } else {
                        mFragmentToShowOnPermissionResult = new EditPictureShowAppSettingsEmptyFragment();
                    }
                }
                break;
        }
    }

    /**
     * Interface for editing parking information
     */
    public interface IProviderSource {

        /**
         * saves the edits made to the Parking info to storage
         */
        void saveParking();

        /**
         * title of the current provider displayed in the title bar
         *
         * @return resource for the title
         */
        @StringRes int getTitleResource();
    }

}
