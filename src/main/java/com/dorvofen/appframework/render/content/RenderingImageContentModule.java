/*
 * Renders image content rows. canRender matches rows whose content_type equals this module's
 * content type, ignoring case. onRenderView builds a DynImage from JSON, applies the row's element
 * metadata to it, and returns a ResizableImageView that Picasso fills asynchronously from the
 * image URL. An image with no URL yields a blank view, and a configuration flag decides whether a
 * theme-colored placeholder appears while loading.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.ImageContentModule;
import com.dorvofen.appframework.core.model.content.DynImage;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.util.PicassoLoaderHelper;
import com.dorvofen.appframework.render.view.ResizableImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public class RenderingImageContentModule extends ImageContentModule {

    public RenderingImageContentModule() {
        super();
    }

    @Override
    public boolean canRender(Context context, Gson gson, String uuid, Cursor contentValues) {
        String type = contentValues.getString(contentValues.getColumnIndex("content_type"));
        // Case is ignored, so a row whose type is written in different letter case still matches
        // getContentType().
        return type.equalsIgnoreCase(getContentType());
    }

    @Override
    public View onRenderView(Context context, Gson gson, String uuid, Cursor contentValues, ViewGroup.LayoutParams layoutParameters) {
        // The uuid argument is parsed as DynImage JSON here, and metadata from the cursor's
        // current row is then applied onto that model.
        DynImage model = gson.fromJson(uuid, DynImage.class);
        applyDynamicElementMeta(contentValues, model);

        final ResizableImageView resizableImageView = new ResizableImageView(context);
        ViewGroup.LayoutParams defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a URL no load is started, and the view is returned blank.
        if (!TextUtils.isEmpty(model.getImageURL())) {
            // Get theme color to use as placeholder
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Passing true follows attribute references, so typedValue.data holds the final
            // colorPrimary color value.
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;

            final RequestCreator picasso = PicassoLoaderHelper.with(context).load(model.getImageURL());
            // This defaults to false, so placeholders appear only when the configuration enables
            // them.
            boolean showPlaceholder = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.show_image_placeholders", false);
            if (showPlaceholder) {
                picasso.placeholder(new ColorDrawable(color));
            }
            // The load runs asynchronously, so the view is returned before the image arrives.
            picasso.into(resizableImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    LogWrap.d();
                }

                @Override
                public void onError() {
                }
            });
        }

        return resizableImageView;
    }
}
