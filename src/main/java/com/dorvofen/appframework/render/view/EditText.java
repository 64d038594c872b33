/*
 * An AppCompat edit field that sets its typeface and tints its background with the app's primary
 * color when built. The font comes, in order of priority, from a font string passed in code, the
 * afTypefacePath layout attribute, or the theme's regular typeface attribute; every constructor
 * ends with tintView.
 */
package com.dorvofen.appframework.render.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.util.FontHelper;
import com.dorvofen.appframework.render.R;

@SuppressWarnings("unused")
public class EditText extends AppCompatEditText {
    public EditText(Context context) {
        super(context);
        applyFont(context, null);
        tintView();
    }

    public EditText(Context context, String fontFaceAndSize) {
        super(context);
        // A null string falls back to the theme font path; otherwise FontHelper applies the face
        // and size string as given.
        if (fontFaceAndSize == null) {
            applyFont(context, null);
        } else {
            FontHelper.applyFontToView(getContext(), fontFaceAndSize, this);
        }
        tintView();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typed array is recycled right after reading; an absent attribute gives null, which
        // falls back to the theme font.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
        final String typefacePath = typedArray.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
        typedArray.recycle();

        applyFont(context, typefacePath);
        tintView();
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
        final String typefacePath = typedArray.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
        typedArray.recycle();

        applyFont(context, typefacePath);
        tintView();
    }

    @TargetApi(21)
    public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
        final String typefacePath = typedArray.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
        typedArray.recycle();

        applyFont(context, typefacePath);
        tintView();
    }

    private void applyFont(Context context, String typefacePath) {
        // Fonts are skipped in the layout editor's preview.
        if (!isInEditMode()) {
            if (typefacePath == null) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                // If the theme lacks this attribute or it is not a string, typedValue.string stays
                // null and the check below sets no typeface.
                theme.resolveAttribute(R.attr.appframe__font_typeface_regular, typedValue, true);
                typefacePath = (String) typedValue.string;
            }
            if (typefacePath != null) {
                FontHelper.setTypeface(getContext(), typefacePath, this);
            }
        }
    }

    private void tintView() {
        // The background is wrapped so DrawableCompat can tint it, and mutate gives this view its
        // own drawable state so the tint does not spread to other views sharing that background.
        Drawable wrappedDrawable = DrawableCompat.wrap(getBackground());
        DrawableCompat.setTint(wrappedDrawable.mutate(), CoreModule.getInstance().getPrimaryColor(getContext()));
        setBackgroundDrawable(wrappedDrawable);
    }
}
