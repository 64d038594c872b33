/*
 * Renders paragraph content rows. canRender accepts rows whose content_type matches this module's
 * content type, ignoring case. onRenderView parses the uuid argument as DynParagraph JSON, applies
 * the row's element metadata, and wraps the result in an HBTextView.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.content.ParagraphContentModule;
import com.dorvofen.appframework.core.model.content.DynParagraph;
import com.dorvofen.appframework.render.view.HBTextView;

/**
 * Rendering {@link com.dorvofen.appframework.core.content.BaseContentModule} handle parsing the content into a Paragraph.
 */
public class RenderingParagraphContentModule extends ParagraphContentModule {

    public RenderingParagraphContentModule() {
        super();
    }

    @Override
    public boolean canRender(Context context, Gson gson, String uuid, Cursor contentValues) {
        String type = contentValues.getString(contentValues.getColumnIndex("content_type"));
        return type.equalsIgnoreCase(getContentType());
    }

    @Override
    public View onRenderView(Context context, Gson gson, String uuid, Cursor contentValues, ViewGroup.LayoutParams layoutParameters) {
        // The model comes from the uuid string, and applyDynamicElementMeta then adds data from
        // the cursor's current row, so the cursor must be positioned on that row first.
        DynParagraph model = gson.fromJson(uuid, DynParagraph.class);
        applyDynamicElementMeta(contentValues, model);

        return new HBTextView(context, model);
    }
}
