/*
 * Renders any content row as a fallback. It accepts every row, and a configuration flag decides
 * whether it shows a red text label naming the row's content type or returns an empty View.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.content.ParagraphContentModule;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.view.HBTextView;

/**
 * Fallback rendering {@link com.dorvofen.appframework.core.content.BaseContentModule} that is the default View to be rendered if no other module handles it.
 */
public class RenderingDefaultContentModule extends ParagraphContentModule {

    @Override
    public boolean canRender(Context context, Gson gson, String uuid, Cursor content) {
        // No type check is made, so this module accepts every cursor row it is offered.
        return true;
    }

    @Override
    public View onRenderView(Context context, Gson gson, String uuid, Cursor contentValues, ViewGroup.LayoutParams layoutParameters) {
        View result;

        // The flag defaults to true, so the red hint is shown unless the configuration explicitly
        // sets it to false.
        boolean showHint = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.show_unsupported_content", true);
        if (showHint) {

            // Reads content_type from the cursor's current row, so the cursor must already be
            // positioned on the row being rendered.
            String type = contentValues.getString(contentValues.getColumnIndex("content_type"));
            HBTextView unsupported = new HBTextView(context);
            unsupported.applyStyling(null, null, "{8,8,8,8}", 1);
            unsupported.setBackgroundColor(Color.RED);
            // The type is appended directly after the localized label, with no separator added
            // here.
            unsupported.setText(context.getString(R.string.appframe__render__unsupported_content) + type);
            result = unsupported;

        } else {
            result = new View(context);
        }

        return result;
    }
}
