package com.dorvofen.appframework.render.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dorvofen.appframework.render.R;

import java.io.File;

/**
 * Picks an image for a form or a web page: from the gallery, or a new photo from the camera.
 */
public class ImagePickerUtil {

    private static final int REQUEST_PERMISSIONS = 1046;
    private static final String CAPTURE_FILE = "pick_image_capture.jpg";

    /**
     * @return whether the camera and storage may be used; if not, asks for them from the view's
     * activity
     */
    public static boolean checkPermission(View view) {
        Context context = view.getContext();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_PERMISSIONS);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * @return a chooser between the gallery and the camera, the photo written to the cache folder
     */
    public static Intent getPickImageChooserIntent(Context context) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri(context));
        return Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
    }

    /**
     * @return the picked image, or the camera's photo when the result carries no data
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean isCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return isCamera ? getCaptureImageOutputUri(context) : data.getData();
    }

    /**
     * @return the photo's content Uri from the app's file provider, through which the camera app
     * writes it (the file's path is not handed to it)
     */
    private static Uri getCaptureImageOutputUri(Context context) {
        return FileProvider.getUriForFile(context, context.getString(R.string.appframe__render__file_provider_authority),
                new File(context.getExternalCacheDir() != null
                        ? context.getExternalCacheDir() : context.getCacheDir(), CAPTURE_FILE));
    }
}
