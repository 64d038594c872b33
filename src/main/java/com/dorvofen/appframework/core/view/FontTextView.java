package com.dorvofen.appframework.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.util.FontHelper;

/**
 * A TextView in the typeface named by its afTypefacePath attribute, or else by the theme's
 * appframe__font_typeface_regular, the same way as {@link FontButton}. It can turn web addresses,
 * e-mail addresses and phone numbers in its text into links.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyFont(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read only when inflating; the code-only constructor always falls back
        // to the theme font.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
        String typefacePath = array.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
        array.recycle();
        applyFont(context, typefacePath);
    }

    private void applyFont(Context context, String typefacePath) {
        // Layout previews skip loading the typeface.
        if (!isInEditMode()) {
            if (typefacePath == null) {
                TypedValue defaultFontPath = new TypedValue();
                Resources.Theme theme = context.getTheme();
                // The theme attribute must resolve to a string; otherwise no typeface is set and
                // the default font stays.
                if (theme.resolveAttribute(R.attr.appframe__font_typeface_regular, defaultFontPath, true)
                        && defaultFontPath.string != null) {
                    typefacePath = defaultFontPath.string.toString();
                }
            }
            if (typefacePath != null) {
                FontHelper.setTypeface(getContext(), typefacePath, this);
            }
        }
    }

    /**
     * @param linkify true to turn the addresses and numbers in the current text into links.
     */
    public void setLinkify(boolean linkify) {
        // The mask links text set later; addLinks converts the text already shown.
        setAutoLinkMask(linkify ? Linkify.ALL : 0);
        if (linkify) {
            Linkify.addLinks(this, Linkify.ALL);
        }
    }
}
