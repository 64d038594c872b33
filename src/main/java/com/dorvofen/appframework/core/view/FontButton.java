/*
 * Gives a button a custom typeface: it uses the path in the afTypefacePath attribute if set,
 * otherwise the theme's regular font path, and applies it through FontHelper. Both constructors
 * route through applyFont, and nothing is loaded in edit mode.
 */
package com.dorvofen.appframework.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.util.FontHelper;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
        // With no attributes, the font can only come from the theme default.
        applyFont(context, null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
        String mTypefacePath = array.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
        // The array is recycled before the font is applied because only the path string is kept.
        array.recycle();
        applyFont(context, mTypefacePath);
    }

    private void applyFont(Context context, String mTypefacePath) {
        // Layout previews in edit mode skip font loading entirely.
        if (!isInEditMode()) {
            // The theme is resolved again on every construction; nothing is cached here.
            if (mTypefacePath == null) {
                TypedValue cachedDefaultFontPathTV = new TypedValue();
                Resources.Theme theme = context.getTheme();
                if (theme.resolveAttribute(R.attr.appframe__font_typeface_regular, cachedDefaultFontPathTV, true)) {
                    mTypefacePath = (String) cachedDefaultFontPathTV.string;
                }
            }
            if (mTypefacePath != null) {
                FontHelper.setTypeface(getContext(), mTypefacePath, this);
            }
        }
    }

}
