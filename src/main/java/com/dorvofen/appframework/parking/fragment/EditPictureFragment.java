package com.dorvofen.appframework.parking.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo of where the user parked with the camera app and keeps it in the storage's photo
 * file. ParkingEditActivity shows it only once the camera permission is granted.
 */
public class EditPictureFragment extends Fragment implements ParkingEditActivity.IProviderSource {

    private static final int REQUEST_CAPTURE = 1;

    private ImageView mPhoto;
    private Bitmap mBitmap;

    /**
     * Shows the stored photo in an ImageView; any other view is left as it is.
     */
    public static void onDisplayPhoto(View view) {
        File photo = ParkingModule.getStorage().getPhotoFile();
        if (view instanceof ImageView && photo != null && photo.exists()) {
            ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_edit_picture, container, false);
        mPhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);
        onDisplayPhoto(mPhoto);
        v.findViewById(R.id.appframe__parking__capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app hands the picture back in the "data" extra.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && data != null
                && data.getParcelableExtra("data") instanceof Bitmap) {
            mBitmap = data.getParcelableExtra("data");
            mPhoto.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void saveParking() {
        if (mBitmap == null) {
            return;
        }
        File photo = ParkingModule.getStorage().getPhotoFile();
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogWrap.e("Parking photo not saved: " + e.getMessage());
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__take_photo;
    }
}
