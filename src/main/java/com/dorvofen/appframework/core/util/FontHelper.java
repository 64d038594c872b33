/*
 * Loads typefaces from the app's fonts assets folder and applies them to TextViews, keeping each
 * view's current bold or italic style. setTypeface and applyFontToView both resolve the font
 * through getTypeFaceForFont and the style through getTextStyle. applyFontToView also parses a
 * "face,size" spec and sets the text size in sp.
 */
package com.dorvofen.appframework.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

public class FontHelper {
    public static final String FONT_ASSETS_DIR = "fonts/";

    public static void setTypeface(Context context, String font,
            TextView tv) {
        Typeface typeFaceToApply = FontHelper.getTypeFaceForFont(context,
                font);
        tv.setTypeface(typeFaceToApply, getTextStyle(tv));
    }

    public static Typeface getTypeFaceForFont(Context context, String font) {
        Typeface tf = null;
        // Lower-cases with a fixed English locale so the asset path doesn't depend on the device
        // language; a font "Roboto" is tried first as fonts/roboto.otf and then as
        // fonts/roboto.ttf.
        font = FONT_ASSETS_DIR + font.toLowerCase(Locale.ENGLISH);
        try {
            tf = Typeface.createFromAsset(context.getAssets(), font + ".otf");
        } catch (Exception e) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font
                        + ".ttf");
            } catch (Exception e2) {
                tf = null;
            }
        }
        if (tf == null) {
            LogWrap.e("Requested typeface is not available in the application: assets/" + font + " (ttf or otf)");
        }
        return tf;
    }

    public static void applyFontToView(Context context, String fontFaceAndSize,
            TextView view) {
        if (!TextUtils.isEmpty(fontFaceAndSize)) {
            String[] parts = fontFaceAndSize.split(",");
            String fontFace = parts[0];
            // Size falls back to 12 sp when the spec has no second part or it isn't an integer, so
            // "Roboto" and "Roboto,big" both give 12, while "Roboto, 14" gives 14 after trimming.
            int size = 12;
            try {
                if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                    size = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException e) {
            }
            Typeface tf = getTypeFaceForFont(context, fontFace);
            if (tf != null) {
                view.setTypeface(tf, getTextStyle(view));
            } else {
                LogWrap.e("Request typeface is not available in the application: assets/" + FONT_ASSETS_DIR + fontFace);
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static int getTextStyle(TextView tv) {
        // NORMAL is returned when the view has no typeface yet, so a plain view stays plain.
        int style = Typeface.NORMAL;
        Typeface tf = tv.getTypeface();
        if (tf != null) {
            style = tf.getStyle();
        }
        return style;
    }
}
