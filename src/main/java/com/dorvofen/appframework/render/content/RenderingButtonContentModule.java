package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.content.ButtonContentModule;
import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.view.Button;
import com.dorvofen.appframework.render.view.ButtonNoText;

/**
 * Button renderer that hides buttons having neither visible text nor an image, and renders text
 * buttons or image-only buttons.
 */
public class RenderingButtonContentModule extends ButtonContentModule {

    /**
     * Holds the button parsed in the latest canRender, reused by the next onRenderView, so the two
     * calls must pair up for the same row.
     */
    private DynButton mCachedDynamicButton;

    @Override
    public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
        String contentType = dynContent.getString(dynContent.getColumnIndex("content_type"));
        if (getContentType().equalsIgnoreCase(contentType)) {
            DynButton button = gsonInstance.fromJson(meta, DynButton.class);
            applyDynamicElementMeta(dynContent, button);
            //if the button does not have renderable text and doesn't have an image, we will not display the button.
            if (hasRenderableText(button.getTextColor(), button.getDisplayText())
                    || !TextUtils.isEmpty(button.getImageURL())) {
                mCachedDynamicButton = button;
                return true;
            } else {
                mCachedDynamicButton = null;
                LogWrap.e("Button [" + button.getUUID() + "] does not have renderable text or an image URL.");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public View onRenderView(Context context, Gson gsonInstance, String meta, Cursor dynContent, ViewGroup.LayoutParams params) {
        // Parses again only when canRender cleared the cache or was never called; a cached button
        // from another row would be reused as it is.
        if (mCachedDynamicButton == null) {
            mCachedDynamicButton = gsonInstance.fromJson(meta, DynButton.class);
            applyDynamicElementMeta(dynContent, mCachedDynamicButton);
        }

        String displayText = mCachedDynamicButton.getDisplayText();
        //this will aid in setting linking as well
        mCachedDynamicButton.setSourceGUUID(dynContent.getString(dynContent.getColumnIndex("page_uuid")));
        View button = null;
        // Uses the same text test as canRender, so a button that passed only on its image URL gets
        // the no-text view.
        if (hasRenderableText(mCachedDynamicButton.getTextColor(), displayText)) {
            LogWrap.d("Rendering button with text: " + displayText);
            button = new Button(context, mCachedDynamicButton);
        } else {
            LogWrap.d("Rendering button with image.");
            button = new ButtonNoText(context, mCachedDynamicButton);
        }
        if (button != null) {
            button.setTag(R.id.appframe__render__button_link_uuid, mCachedDynamicButton.getLinkUUID());
        }
        return button;
    }

    /*
     * Text is renderable only with a text color, a visible opacity and non-empty display text.
     */
    public static boolean hasRenderableText(String textColor, String displayText) {
        //start off with an assumption, set to false if there is nothing
        boolean returnVal = true;

        boolean hasVisibleOpacity = false;
        if (textColor == null) {
            LogWrap.w("Button does not have a text color set.");
            returnVal = false;
        } else {
            //we want to check the opacity AND make sure there is something in displayText, too
            String[] colorArray = textColor.split(",");
            //textColor="201,153,52,0" -- the 0 will break our handlers from rendering
            if (colorArray.length == 4) {
                try {
                    if (Double.valueOf(colorArray[3]) > 0) {
                        hasVisibleOpacity = true;
                    }
                } catch (NumberFormatException e) {
                    LogWrap.w("Button appears to have an opacity that would make text not renderable.");
                    hasVisibleOpacity = false;
                }
            } else {
                // Three-part or other colors have no alpha, so they are treated as visible.
                hasVisibleOpacity = true; // might not be an opacity set
            }
            if (TextUtils.isEmpty(displayText)) {
                LogWrap.w("Button does not have displayText set.");
            }
            if (!hasVisibleOpacity || TextUtils.isEmpty(displayText)) {
                returnVal = false;
            }
        }
        return returnVal;
    }
}
