package com.dorvofen.mapping.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.TypedValue;

/**
 * Makes the marker image of a labelled point: the point's icon with its name written below it.
 */
final class IconGenerator {
    private static final float TEXT_SIZE_SP = 12f;
    private static final float PADDING_DP = 2f;

    private IconGenerator() {
    }

    /**
     * A marker image and the anchor, as fractions of its width and height, that falls on the
     * centre of the icon.
     */
    static final class Icon {
        final Bitmap bitmap;
        final PointF anchor;

        Icon(Bitmap bitmap, PointF anchor) {
            this.bitmap = bitmap;
            this.anchor = anchor;
        }
    }

    static Icon makeIcon(Context context, String text, Bitmap icon) {
        // The text size is given in sp and the padding in dp, so both are turned into pixels for
        // this screen. The text also follows the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics()));

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textWidth = (int) Math.ceil(textPaint.measureText(text));
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        // Wide enough for the icon or the padded text, whichever is wider, and at least 1 pixel
        // because createBitmap rejects a zero width. A 48 px icon with 100 px text and 5 px
        // padding gives 110.
        int width = Math.max(Math.max(icon.getWidth(), textWidth + 2 * padding), 1);
        int height = icon.getHeight() + textHeight + 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, 0, null);

        // A light plate behind the text keeps it readable over the floor map.
        Paint platePaint = new Paint();
        platePaint.setColor(Color.argb(200, 255, 255, 255));
        int textTop = icon.getHeight() + padding;
        canvas.drawRect(new Rect((width - textWidth) / 2 - padding, textTop - padding,
                (width + textWidth) / 2 + padding, textTop + textHeight + padding), platePaint);
        // drawText takes the baseline as y. Ascent is negative, so textTop - ascent puts the top
        // of the text at textTop.
        canvas.drawText(text, width / 2f, textTop - metrics.ascent, textPaint);

        // With a 48 px icon in an 80 px tall image, y is 24 / 80 = 0.3. x is 0.5 because the icon
        // is centred.
        PointF anchor = new PointF(0.5f, icon.getHeight() / 2f / height);
        return new Icon(bitmap, anchor);
    }
}
