/*
 * Supplies the photo entry of the parking screen: it builds a row that either offers to take a
 * photo or shows the stored one, ranks itself higher once a photo exists, and deletes that photo
 * when the parking hint is cleared. Each method asks the module storage for the photo file afresh,
 * so the file on disk is the state they share. Tapping the row opens the edit activity, whose
 * result returns to the hosting fragment.
 */
package com.dorvofen.appframework.parking.providers;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;
import com.dorvofen.appframework.parking.fragment.EditPictureFragment;
import com.dorvofen.appframework.parking.fragment.ParkingFragment;
import com.dorvofen.appframework.parking.util.TintUtils;

import java.io.File;

public class PhotoProvider extends BaseProvider {

    @Override
    public View getView(final Fragment fragment,
                        ViewGroup parent,
                        LayoutInflater inflater) {
        final File imageFile = ParkingModule.getStorage().getPhotoFile();
        // A null file and a missing file both count as no photo; getPriority repeats the same
        // test.
        final boolean hasPhoto = imageFile != null && imageFile.exists();

        // Both layouts must contain imageViewIcon and textViewTitle, because the lookups below run
        // for either one; only the photo layout needs imageViewPhoto.
        View view;
        if (!hasPhoto) {
            view = inflater.inflate(
                    R.layout.appframe__parking__provider_header, parent, false);
        } else {
            view = inflater.inflate(
                    R.layout.appframe__parking__photo_provider, parent, false);
        }

        // Tinting stays on unless the configuration sets parking.auto_tint_icons to false; the
        // tinted icon takes the accent colour through TintUtils.
        if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean(
                "parking.auto_tint_icons", true)) {
            ((ImageView) view.findViewById(R.id.imageViewIcon)).setImageDrawable(
                    TintUtils.getTintedDrawable(fragment.getActivity(),
                            R.drawable.appframe__parking__ic_insert_photo));
        } else {
            ((ImageView) view.findViewById(R.id.imageViewIcon))
                    .setImageResource(R.drawable.appframe__parking__ic_insert_photo);
        }
        ((TextView) view.findViewById(R.id.textViewTitle))
                .setText(R.string.appframe__parking__take_photo);

        if (hasPhoto) {
            EditPictureFragment.onDisplayPhoto(view.findViewById(R.id.imageViewPhoto));
            ((TextView) view.findViewById(R.id.textViewTitle))
                    .setTextColor(fragment.getResources().getColor(
                            R.color.appframe__parking__details_bg));

            // Logged every time the row is built while a photo exists, not once per photo.
            AnalyticsManager.getInstance().onScreenAction("parking", "photoViewed");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getActivity(),
                        ParkingEditActivity.class);
                // Tells the edit activity which provider opened it; its result comes back to this
                // fragment under REQUEST_EDIT.
                intent.putExtra("parking_provider", "photo");
                fragment.startActivityForResult(intent, ParkingFragment.REQUEST_EDIT);
            }
        });

        return view;
    }

    @Override
    public int getPriority() {
        final File imageFile = ParkingModule.getStorage().getPhotoFile();
        final boolean hasPhoto = imageFile != null && imageFile.exists();
        // Returns 30 when a photo file exists and 3 otherwise, so taking a photo raises this
        // provider's priority tenfold.
        return hasPhoto ? 30 : 3;
    }

    @Override
    public Integer getId() {
        return 300;
    }

    @Override
    public void removeParkingHint() {
        final File photo = ParkingModule.getStorage().getPhotoFile();
        if (photo != null && photo.exists()) {
            // Deletion runs on the shared thread pool and its result is ignored, so a getView or
            // getPriority call made right after may still see the file.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return photo.delete();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
