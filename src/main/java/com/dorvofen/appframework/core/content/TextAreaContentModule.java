package com.dorvofen.appframework.core.content;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * A TextAreaContentModule is a model of content which loads text area content from the DynTextArea table
 */
public class TextAreaContentModule extends BaseContentModule {

    @Override
    public String getContentType() {
        return "TextArea";
    }

    /**
     * Returning null yields no view for this content type; callers must handle a null view.
     */
    @Override
    public View onRenderView(Context context, Gson gsonInstance, String audienceJSON, Cursor dynContentCursor, ViewGroup.LayoutParams params) {
        return null;
    }

    /**
     * Data still loads from DynTextArea by UUID through the shared lookup.
     */
    @Override
    protected String getTableName() {
        return "DynTextArea";
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }
}
