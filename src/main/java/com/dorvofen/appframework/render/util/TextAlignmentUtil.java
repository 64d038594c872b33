/*
 * Maps a numeric text alignment code to an Android gravity: 1 centers both ways, 2 and 3 align
 * right or left while centering vertically, and any other value, including 0 or a negative, gives
 * plain left.
 */
package com.dorvofen.appframework.render.util;

import android.view.Gravity;

public class TextAlignmentUtil {
    public static int getGravityForTextAlignment(int textAlignment) {
        int textGravity;
        switch (textAlignment) {
            case 1:
                textGravity = Gravity.CENTER;
                break;

            case 2:
                textGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            case 3:
                textGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;

            default:
                textGravity = Gravity.LEFT;
                break;
        }
        return textGravity;
    }
}
