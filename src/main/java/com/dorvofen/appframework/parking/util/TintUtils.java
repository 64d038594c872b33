/*
 * Loads a drawable resource and tints it with the core module's accent colour for the given
 * context.
 */
package com.dorvofen.appframework.parking.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.dorvofen.appframework.core.CoreModule;

public class TintUtils {
    public static Drawable getTintedDrawable(Context context, @DrawableRes int resource) {
        Drawable drawable = context.getResources().getDrawable(resource);

        if (drawable != null) {
            // Wrapping and mutating give this drawable its own state, so the tint does not spread
            // to other users of the same resource.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(),
                    CoreModule.getInstance().getAccentColor(context));
        }

        return drawable;
    }
}
