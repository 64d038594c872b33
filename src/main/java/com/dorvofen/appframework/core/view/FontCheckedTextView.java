/*
 * Applies a custom typeface to a checked text view, taking the path from the afTypefacePath
 * attribute or from the theme's regular font. The theme default is resolved once and kept in a
 * static field that every later instance reuses. Only the attribute constructor applies a font.
 */
package com.dorvofen.appframework.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.util.FontHelper;

public class FontCheckedTextView extends AppCompatCheckedTextView {

    /**
     * Static, so the first path resolved is shared by all later instances in the process, whatever
     * their own theme.
     */
    private static String mCachedDefaultFontPath;

    public FontCheckedTextView(Context context) {
        // No font is applied here, unlike the attribute constructor.
        super(context);
    }

    public FontCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (!isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
            String mTypefacePath = array.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
            if (mTypefacePath == null) {
                // If the theme does not define the attribute, the TypedValue string stays null and
                // no default path is cached.
                if (mCachedDefaultFontPath == null) {
                    TypedValue cachedDefaultFontPathTV = new TypedValue();
                    Resources.Theme theme = context.getTheme();
                    if (theme.resolveAttribute(R.attr.appframe__font_typeface_regular, cachedDefaultFontPathTV, true)
                            && cachedDefaultFontPathTV.string != null) {
                        mCachedDefaultFontPath = cachedDefaultFontPathTV.string.toString();
                    }
                }
                // An explicit attribute path always takes precedence over the cached default.
                mTypefacePath = mCachedDefaultFontPath;
            }
            if (mTypefacePath != null) {
                FontHelper.setTypeface(getContext(), mTypefacePath, this);
            }
            // The array is obtained only outside edit mode, so it is recycled inside the same
            // branch.
            array.recycle();
        }
    }

}
