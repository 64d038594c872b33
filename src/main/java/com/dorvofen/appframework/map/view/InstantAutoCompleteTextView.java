package com.dorvofen.appframework.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.dorvofen.appframework.core.R;
import com.dorvofen.appframework.core.util.FontHelper;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.mapping.model.Point;

/**
 * An AppCompatAutoCompleteTextView that does its filtering immediately. Appears
 * similar to clicking an "AutoCompleteTextView only" spinner.
 */
public class InstantAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /** The default font path resolved from the theme */
    private String mCachedDefaultFontPath;

    /**
     * This constructor skips init, so no theme or attribute font is applied when the view is built
     * from code alone.
     */
    public InstantAutoCompleteTextView(Context context) {
        super(context);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Font lookup order: the view's afTypefacePath attribute first, then the theme's regular
     * typeface, else the platform default is left in place.
     */
    protected void init(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, where theme attributes and font assets may not resolve.
        if (isInEditMode()) {
            return;
        }

        String tfPath = null;

        // attempt to get the Typeface path for this element from the type face attribute.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppFrameFontTextView);
            tfPath = a.getString(R.styleable.AppFrameFontTextView_afTypefacePath);
            a.recycle();
        }

        // View did not have a preset Typeface, use the default from the theme
        if (tfPath == null) {
            // The cache is per instance and init runs once per construction, so in practice the
            // theme is resolved once per view.
            if (mCachedDefaultFontPath == null) {
                TypedValue tv = new TypedValue();
                Resources.Theme theme = context.getTheme();
                if (theme.resolveAttribute(R.attr.appframe__font_typeface_regular, tv, true)) {
                    // Only reached when resolveAttribute returned true; the attribute is expected
                    // to hold a string path.
                    mCachedDefaultFontPath = tv.string.toString();
                } else {
                    LogWrap.e("Unable to set default font because view inflated with a contextthat doesn't use Theme.AppFramework");
                }
            }
            tfPath = mCachedDefaultFontPath;
        }

        if (tfPath != null) {
            FontHelper.setTypeface(getContext(), tfPath, this);
        }
    }

    /**
     * Always allow filtering, regardless of the text length
     *
     * @return <code>true</code>
     */
    @Override
    public boolean enoughToFilter() {
        // Returning true lets an empty field filter, so the full list can appear before any
        // typing.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // Posted so filtering runs after the focus change completes, rather than inside the
            // focus callback.
            post(new Runnable() {
                @Override
                public void run() {
                    // The second argument is the keycode passed to performFiltering; 0 means no
                    // key triggered it.
                    performFiltering(getText(), 0);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the exact ACTION_UP value opens the list; getAction is compared without masking
        // pointer bits.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            showDropDown();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Selecting a Point puts its name in the field instead of its toString output.
        if (selectedItem instanceof Point) {
            Point point = (Point) selectedItem;
            return point.getName();
        } else {
            return super.convertSelectionToString(selectedItem);
        }
    }

    /**
     * Replace the text in the view.
     * @param text The new text.
     */
    public void swapText(CharSequence text) {
        // Exposes the protected replaceText so callers can set text the way a dropdown selection
        // does.
        super.replaceText(text);
    }
}
