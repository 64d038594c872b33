/*
 * A font text view styled from a DynParagraph: the constructor sets the text and passes the
 * paragraph's color, font, padding and alignment to applyStyling, which callers can also use on
 * its own.
 */
package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dorvofen.appframework.core.model.content.DynParagraph;
import com.dorvofen.appframework.core.util.FontHelper;
import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.util.TextAlignmentUtil;

public class HBTextView extends FontTextView {

    public HBTextView(Context context) {
        super(context);
    }

    public HBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HBTextView(Context context, DynParagraph dynParagraph) {
        super(context);
        setText(dynParagraph.getDisplayText());

        applyStyling(dynParagraph.getTextColor(),
                dynParagraph.getFont(),
                dynParagraph.getPadding(),
                dynParagraph.getTextAlignment());
    }

    public void applyStyling(String textColor, String fontFaceAndSize, String padding, int textAlignment) {
        // Unknown alignment codes give left gravity through TextAlignmentUtil.
        setGravity(TextAlignmentUtil.getGravityForTextAlignment(textAlignment));

        if (!TextUtils.isEmpty(textColor)) {
            setTextColor(RenderManager.getColor(textColor));
        }

        // Padding is four integers, read as top, left, bottom, right in dp, after the first and
        // last characters are dropped: "[8,16,8,16]" at density 2.0 gives 32 px left and right and
        // 16 px top and bottom. Any other count of parts leaves padding unchanged, and a part that
        // is not a plain integer, spaces included, throws NumberFormatException.
        if (!TextUtils.isEmpty(padding) && padding.length() > 2) {
            String[] paddingParts = padding.substring(1, padding.length() - 1).split(",");
            if (paddingParts.length == 4) {
                int top = Integer.parseInt(paddingParts[0]);
                int left = Integer.parseInt(paddingParts[1]);
                int bottom = Integer.parseInt(paddingParts[2]);
                int right = Integer.parseInt(paddingParts[3]);
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // setPadding takes left, top, right, bottom, so the parts are reordered here, and
                // each pixel value is truncated.
                setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metrics),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metrics),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, metrics),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, metrics));
            }
        }
        FontHelper.applyFontToView(getContext(), fontFaceAndSize, this);
    }
}
