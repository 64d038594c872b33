package com.dorvofen.appframework.render.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Helpers for Padding and Margins
 */
public class PaddingUtil {

    /**
     * Changes the padding for the given view group
     *
     * @param context
     *            - Context for dimension getters
     * @param paddingString
     *            - Padding string
     * @param viewGroup
     *            - ViewGroup to set padding on
     */
    public static void applyPaddingToViewGroup(Context context, String paddingString, ViewGroup viewGroup) {
        // Expects a bracketed list such as "[8,4,8,4]" ordered top,left,bottom,right. The first
        // and last characters are dropped, so any string of two characters or fewer is ignored.
        if (!(TextUtils.isEmpty(paddingString) || paddingString.length() <= 2)) {
            // Sanity length > 2

            String trimmedPressPadding = paddingString.substring(1, paddingString.length() - 1);
            String[] arrRibbon = trimmedPressPadding.split(",");

            // Any count other than four values leaves the padding unchanged. A non-numeric value
            // throws NumberFormatException.
            if (arrRibbon.length == 4) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float top = Float.parseFloat(arrRibbon[0]);
                float left = Float.parseFloat(arrRibbon[1]);
                float bottom = Float.parseFloat(arrRibbon[2]);
                float right = Float.parseFloat(arrRibbon[3]);
                // setPadding takes left, top, right, bottom, so the parsed values are reordered
                // here.
                viewGroup.setPadding((int) toPixels(left, metrics), (int) toPixels(top, metrics), (int) toPixels(right, metrics),
                        (int) toPixels(bottom, metrics));
            }
        }
    }

    /**
     * Sets a margin on the provided LayoutParams given a margin string provided from API.
     *
     * @param context
     *            - Context to use for DisplayMetrics
     * @param marginString
     *            - String margin values of format [top,left,bottom,right]
     * @param layoutParams
     *            - LayoutParams to set margins on
     */
    public static void applyMarginToLayoutParams(Context context, String marginString, LinearLayout.LayoutParams layoutParams) {
        // Uses the same bracketed top,left,bottom,right format as the padding string.
        if (!(TextUtils.isEmpty(marginString) || marginString.length() <= 2)) {
            // Sanity length > 2

            String trimmedPressPadding = marginString.substring(1, marginString.length() - 1);
            String[] arrRibbon = trimmedPressPadding.split(",");

            if (arrRibbon.length == 4) {
                float top = Float.parseFloat(arrRibbon[0]);
                float left = Float.parseFloat(arrRibbon[1]);
                float bottom = Float.parseFloat(arrRibbon[2]);
                float right = Float.parseFloat(arrRibbon[3]);
                applyMarginToLayoutParams(layoutParams, context, top, left, bottom, right);
            }
        }
    }

    public static void applyMarginToLayoutParams(LinearLayout.LayoutParams layoutParams, Context context, float top, float left, float bottom,
            float right) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // setMargins takes left, top, right, bottom
        layoutParams.setMargins((int) toPixels(left, metrics), (int) toPixels(top, metrics), (int) toPixels(right, metrics),
                (int) toPixels(bottom, metrics));
    }

    /**
     * Converts dp to pixels with 160 dpi as the baseline. At 480 dpi, 8dp gives 3 × 8 = 24px.
     * Callers truncate the result to int.
     */
    public static float toPixels(float dp, DisplayMetrics metrics) {
        return (metrics.densityDpi / 160f) * dp;
    }
}
