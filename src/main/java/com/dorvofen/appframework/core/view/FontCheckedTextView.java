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
     * Shared by every instance and filled on first need, so the theme default from the first
     * resolving context is reused for all later views.
     */
    private static String mCachedDefaultFontPath;

    public FontCheckedTextView(Context context) {
        super(context);
    }

    public FontCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (!isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
            String mTypefacePath = array.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
            if (mTypefacePath == null) {
                // Unlike FontButton, this assumes the theme defines the attribute; an unresolved
                // attribute leaves the TypedValue string null and the toString call fails.
                if (mCachedDefaultFontPath == null) {
                    TypedValue cachedDefaultFontPathTV = new TypedValue();
                    Resources.Theme theme = context.getTheme();
                    theme.resolveAttribute(R.attr.appframe__font_typeface_regular, cachedDefaultFontPathTV, true);
                    mCachedDefaultFontPath = cachedDefaultFontPathTV.string.toString();
                }
                mTypefacePath = mCachedDefaultFontPath;
            }
            FontHelper.setTypeface(getContext(), mTypefacePath, this);
            // The array is recycled only in the non-edit-mode branch, after the path has been
            // read.
            array.recycle();
        }
    }

}
