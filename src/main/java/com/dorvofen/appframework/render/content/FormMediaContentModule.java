/*
 * Renders a form field that lets the user attach a photo, and tracks the chosen image as a pending
 * form value. onRenderView parses the JSON meta into a DynMediaPicker and builds a StateViewGroup
 * for it. When the label is tapped, the view registers a PendingFormElement with FormManager and
 * launches an image chooser under a small random request code. The picker's result Intent later
 * reaches that element through onPendingAction. On submit, getSubmittableValue reads the image,
 * downsamples it if it is wider than the configured maximum, and returns it as a base64 data URI.
 * The request code is saved and restored across re-renders so the same pending element can be
 * found again.
 */
package com.dorvofen.appframework.render.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.core.model.content.DynMediaPicker;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.service.InvalidatePagesCommand;
import com.dorvofen.appframework.render.util.ImagePickerUtil;
import com.dorvofen.appframework.render.view.FrameLayout;
import com.dorvofen.appframework.render.widget.TextViewErrorLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Provides media picker form field to the adapter.
 */
public class FormMediaContentModule extends BaseContentModule {
    /**
     * UUID column name, handed to the base class through getColumnUuid.
     */
    private static final String COL_UUID = "UUID";
    /**
     * Table name, handed to the base class through getTableName.
     */
    private static final String TABLE = "DynMediaPicker";

    @Override
    public String getContentType() {
        // Content type this module claims; canRender compares it against each row's content_type
        // column.
        return "MediaPicker";
    }

    @Override
    protected String getColumnUuid() {
        return COL_UUID;
    }

    @Override
    protected String getTableName() {
        return TABLE;
    }

    /**
     * Matches rows whose content_type equals "MediaPicker" in any letter case, so "mediapicker" is
     * accepted too.
     */
    @Override
    public boolean canRender(final Context context,
                             final Gson gsonInstance,
                             final String meta,
                             final Cursor dynContent) {
        // attempts to match by content_type
        final String contentHash = dynContent.getString(
                dynContent.getColumnIndex("content_type"));
        return contentHash.equalsIgnoreCase(getContentType());
    }

    @Override
    public View onRenderView(final Context context,
                             final String meta,
                             final Cursor dynContent,
                             final Bundle savedState,
                             final int fragmentId,
                             final ViewGroup.LayoutParams layoutParams) {
        // The JSON meta is parsed into a DynMediaPicker and then enriched from the cursor row
        // before the view reads its page and content UUIDs.
        final Gson gson = AppFrameworkManager.getInstance().getGsonInstance();
        final DynMediaPicker dynElement = gson.fromJson(meta, DynMediaPicker.class);
        applyDynamicElementMeta(dynContent, dynElement);

        final StateViewGroup viewGroup = new StateViewGroup(
                context,
                savedState,
                dynElement);
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(lp);
        return viewGroup;
    }

    /**
     * Returns true when service_state is "validation_failed" or "invalidate", ignoring case; the
     * text modules accept only the first of these.
     */
    @Override
    public boolean onBroadcastedMessage(Bundle resultData) {
        final String state = resultData.getString("service_state");
        return "validation_failed".equalsIgnoreCase(state) ||
                "invalidate".equalsIgnoreCase(state);
    }

    /**
     * Field view that keeps its request code across re-renders through onSaveState and the
     * savedState bundle.
     */
    public class StateViewGroup extends FrameLayout implements
            DynamicContentRecyclerAdapter.RVStateView {
        /**
         * 0 means no request code has been chosen yet; the first tap on the label replaces it with
         * a value from 1 to 100.
         */
        private int mRequestCode = 0;

        final static public String STATE_VALUE = "value";

        public StateViewGroup(final Context context,
                              final Bundle savedState,
                              final DynMediaPicker dynElement) {
            super(context);

            // Inflated with this view as parent but not attached; the view is added explicitly at
            // the end of the constructor.
            final View contentView = LayoutInflater.from(
                    context).inflate(R.layout.appframe__render__form_mediapicker,
                    this, false);

            final TextView textView = (TextView) contentView.findViewById(
                    R.id.textViewTakePhoto);
            final TextView removeTextView = (TextView) contentView.findViewById(
                    R.id.textViewRemoveImage);

            // Restores the request code so that getPending looks up the same pending element that
            // was registered when the picker was launched.
            if (savedState != null) {
                mRequestCode = Integer.parseInt(savedState.getString(STATE_VALUE));
                final FormManager.PendingFormElement element = FormManager.getInstance().getPending(mRequestCode);
                // A pending element for this code shows the "photo added" label and a remove
                // action, which drops the pending element and starts a page invalidation.
                if (element != null) {
                    textView.setText(R.string.appframe__render__form_photo_added);
                    removeTextView.setVisibility(VISIBLE);
                    removeTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FormManager.getInstance().removePending(mRequestCode);
                            InvalidatePagesCommand.startInvalidate(context);
                        }
                    });
                } else {
                    textView.setText(R.string.appframe__render__form_take_a_photo);
                    removeTextView.setVisibility(GONE);
                }
            }

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard before leaving for the image chooser.
                    final InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Without permission nothing is registered and no chooser is launched.
                    if (!ImagePickerUtil.checkPermission(v)) {
                        return;
                    }
                    // Once chosen, the request code is reused on later taps, so a repeated pick
                    // registers under the same id.
                    if (mRequestCode == 0) {
                        final Random random = new Random();
                        mRequestCode = random.nextInt(100) + 1;
                    }

                    // Registered before the chooser starts, so the element already exists when the
                    // result arrives and is matched through getRequestId.
                    FormManager.getInstance().put(
                            dynElement.getPageUUID(),
                            dynElement.getContentUUID(),
                            new FormManager.PendingFormElement() {
                                private Uri mImageResultUri;

                                @Override
                                public int getRequestId() {
                                    return mRequestCode;
                                }

                                @Override
                                public void onPendingAction(Intent data) {
                                    // Stores the picked image URI from the result Intent, then
                                    // starts a page invalidation so the label can switch to its
                                    // photo-added state.
                                    mImageResultUri = ImagePickerUtil.getPickImageResultUri(context, data);
                                    // Propagate state changes to the UI.
                                    InvalidatePagesCommand.startInvalidate(context);
                                }

                                @Override
                                public String getPendingValue() {
                                    // Empty string while no image has been picked.
                                    return mImageResultUri != null ? mImageResultUri.toString() : "";
                                }

                                @Override
                                public String getSubmittableValue() {
                                    // Returns "" when no image has been picked or reading the
                                    // image throws IOException; otherwise returns a base64 data
                                    // URI.
                                    try {
                                        if (mImageResultUri != null) {
                                            // get maxWidth from appinfo, set a default of 512 if none found
                                            final float maxWidth = AppFrameworkManager.getInstance()
                                                    .getConfigurationValueAsFloat("render.max_image_upload_width", 512);
                                            // get enableCompression from appinfo, defaults to false
                                            final boolean enableCompression = AppFrameworkManager.getInstance()
                                                    .getConfigurationValueAsBoolean(
                                                            "render.image_upload_compression", false);
                                            LogWrap.i(mImageResultUri.toString());
                                            InputStream inputStream = null;
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = true;
                                            // URIs with a content scheme are opened through the
                                            // content resolver; all others are read as a file
                                            // path.
                                            if (mImageResultUri.toString().startsWith("content")) {
                                                inputStream = AppFrameworkManager.getInstance().getApplicationContext()
                                                        .getContentResolver().openInputStream(mImageResultUri);
                                            } else {
                                                inputStream = new FileInputStream(mImageResultUri.getPath());
                                            }
                                            // read only the image dimensions into options
                                            BitmapFactory.decodeStream(inputStream, null, options);
                                            float orignalHeight = options.outHeight;
                                            float orignalWidth = options.outWidth;
                                            LogWrap.i("original height: " + orignalHeight);
                                            LogWrap.i("original width: " + orignalWidth);

                                            if (inputStream != null) {
                                                inputStream.close();
                                            }
                                            inputStream = AppFrameworkManager.getInstance().getApplicationContext()
                                                    .getContentResolver().openInputStream(mImageResultUri);
                                            byte[] bitmapData;

                                            // Only the width is compared against the limit; an
                                            // image at or under maxWidth is sent as its raw bytes.
                                            if (orignalWidth > maxWidth) { // resize file
                                                // Width over height, so a 2048 by 1536 image gives
                                                // about 1.333.
                                                float originalRatio = orignalWidth / orignalHeight;
                                                // decode the full bitmap this time
                                                options.inJustDecodeBounds = false;
                                                options.outHeight = (int) Math.floor(maxWidth * originalRatio);
                                                options.outWidth = (int) maxWidth;
                                                // only use image compression if enableCompression was true
                                                if (enableCompression) {
                                                    // downsample to a quarter of the width and height
                                                    options.inSampleSize = 4;
                                                } else {
                                                    // downsample by the largest power of two that keeps the width at or above maxWidth
                                                    int sampleSize = 1;
                                                    // Example with 3000 width and 512 maxWidth: 1500 is
                                                    // at least 512 so the size becomes 2, 750 is at
                                                    // least 512 so it becomes 4, and 375 is below 512 so
                                                    // the loop stops at 4, decoding about 750 pixels
                                                    // wide.
                                                    while (orignalWidth / (sampleSize * 2) >= maxWidth) {
                                                        sampleSize *= 2;
                                                    }
                                                    options.inSampleSize = sampleSize;
                                                }
                                                LogWrap.i("Resizing to height " + options.outHeight + " and width " +
                                                        options.outWidth);
                                                // With inSampleSize 4, a 2048 by 1536 image decodes
                                                // to 512 by 384. Without compression it is downsampled
                                                // and then scaled to maxWidth.
                                                Bitmap resizedBitmap = BitmapFactory.decodeStream(
                                                        inputStream, null, options);
                                                // Without compression the downsampled bitmap is
                                                // scaled to exactly maxWidth wide, with the height
                                                // taken from the original ratio and kept at least 1
                                                // pixel; a 3000 by 2000 source becomes 512 by 341.
                                                if (!enableCompression) {
                                                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) maxWidth,
                                                            Math.max(1, (int) Math.floor(maxWidth / originalRatio)), true);
                                                    // createScaledBitmap may return the same instance
                                                    // when no scaling is needed, so the source is
                                                    // recycled only when a new bitmap was made.
                                                    if (scaledBitmap != resizedBitmap) {
                                                        resizedBitmap.recycle();
                                                    }
                                                    resizedBitmap = scaledBitmap;
                                                }
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                                // PNG is lossless, the quality value is ignored
                                                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                                                bitmapData = baos.toByteArray();
                                                // The bitmap is freed once its PNG bytes have been
                                                // captured.
                                                resizedBitmap.recycle();
                                            } else {
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                // no compression just file transfer to a byte stream
                                                byte[] buffer = new byte[1024];
                                                // hacky way to copy straight from input stream into a byte array
                                                for (int len; (len =
                                                        (inputStream != null) ? inputStream.read(buffer) : 0) != -1; ) {
                                                    baos.write(buffer, 0, len);
                                                }
                                                bitmapData = baos.toByteArray();
                                            }
                                            // Base64.DEFAULT inserts line breaks into the encoded
                                            // output.
                                            final String encoded = Base64.encodeToString(bitmapData, Base64.DEFAULT);
                                            return "data:image/png;base64," + encoded;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return "";
                                }

                                @Override
                                public boolean onValidate() {
                                    // An optional field is always valid; a mandatory one needs a
                                    // picked image URI.
                                    boolean isValid = true;
                                    if (dynElement.isMandatory()) {
                                        isValid = (mImageResultUri != null);
                                    }
                                    return isValid;
                                }
                            }
                    );

                    // Uses the current activity, so the result Intent is delivered to that
                    // activity under mRequestCode.
                    final Activity activity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
                    final Intent intent = ImagePickerUtil.getPickImageChooserIntent(activity);
                    activity.startActivityForResult(intent, mRequestCode);
                }
            });

            // A result of 1 leads to the required-field error, and a result of 0 leads to the
            // placeholder registration below.
            final int result =
                    FormManager.getInstance().isFieldValid(dynElement.getPageUUID(), dynElement.getContentUUID());
            if (result == 1) {
                // The error is shown only while the label still reads "take a photo", so a field
                // with a restored pending photo shows no error.
                if (textView.getText().toString().equals(getContext().
                        getString(R.string.appframe__render__form_take_a_photo))) {
                    final TextViewErrorLayout textViewErrorLayout = (TextViewErrorLayout)
                            contentView.findViewById(R.id.text_error_layout);
                    textViewErrorLayout.setError(getContext().getString(R.string.appframe__render__form_required));
                }
            }

            // register the field before any photo is taken so that form validation knows about it
            if (result == 0) {
                // The placeholder submits null and fails validation only when the field is
                // mandatory; tapping the label replaces it with a pending element.
                FormManager.getInstance().put(
                        dynElement.getPageUUID(),
                        dynElement.getContentUUID(),
                        new FormManager.FormElement() {
                            @Override
                            public String getSubmittableValue() {
                                return null;
                            }

                            @Override
                            public boolean onValidate() {
                                // return true for optional fields and return false for mandatory fields
                                return !dynElement.isMandatory();
                            }
                        }
                );
            }
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the inflated content to the top of this view.
            lp.gravity = Gravity.TOP;
            contentView.setLayoutParams(lp);
            addView(contentView);
        }

        @Override
        public Bundle onSaveState() {
            final Bundle bundle = new Bundle();
            // Stored as a string; it is "0" if the label was never tapped, and the constructor
            // parses it back with Integer.parseInt.
            bundle.putString(STATE_VALUE, mRequestCode + "");
            return bundle;
        }
    }
}
