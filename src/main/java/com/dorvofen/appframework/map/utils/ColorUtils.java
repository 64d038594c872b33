package com.dorvofen.appframework.map.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Helpers for parsing API color strings and drawing a speech-bubble marker background.
 */
public class ColorUtils {

  /**
   * Gets integer array from a colorString.
   *
   * @param color The colorString found on API, formated with doubles and commas.
   * @return Color array, formated as {r,g,b,a}.
   */
  public static int[] getColorArray(String color) {
    // Expects fractional components such as "1.0,0.5,0,1", which gives {255,127,0,255}.
    String[] colorStrings = color.split(",");
    int[] colors = new int[colorStrings.length];
    for (int i = 0; i < colorStrings.length; i++) {
      colors[i] = (int) (Double.valueOf(colorStrings[i]) * 255);
    }
    return colors;
  }

  /**
   * Used to get the color from a colorString.
   *
   * @param strColor The colorString found on API, formated with doubles and commas.
   * @return The integer representation of the color found in the string (e.g. Color.RED or 0xffff0000
   * for red).
   */
  public static int getColor(String strColor) {

    int[] rgba = getColorArray(strColor);
    // Needs at least four components in r,g,b,a order; a three-part string throws
    // ArrayIndexOutOfBoundsException.
    return Color.argb(rgba[3], rgba[0], rgba[1], rgba[2]);
  }

  /**
   * Draws a rounded rectangle w by h with corner radius r and a downward pointer of size k whose
   * tip sits at fraction margin of the width.
   */
  public static void drawBubble(Canvas canvas, final int bg, final int stroke, float w, float h,
      float r,
      float padding, float k, float margin) {

    if (canvas != null) {
      // Shifts the drawing by half the stroke width so the outline, which is padding wide, is not
      // clipped at the top and left.
      canvas.translate(padding / 2, padding / 2);
      final Path p = new Path();
      // The path starts right of the pointer, goes down to its tip at (margin*w, h+k), back up,
      // then round the four corners clockwise.
      p.moveTo(k + margin * w, h);
      p.lineTo(margin * w, h + k);
      p.lineTo(margin * w - k, h);
      p.arcTo(new RectF(0, h - (2 * r), 2 * r, h), 90, 90);
      p.arcTo(new RectF(0, 0, 2 * r, 2 * r), 180, 90);
      p.arcTo(new RectF(w - (2 * r), 0, w, 2 * r), 270, 90);
      p.arcTo(new RectF(w - (2 * r), h - (2 * r), w, h), 0, 90);
      p.close();
      final Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(bg);
      // Alpha is set again after setColor so the fill keeps the transparency of bg.
      paint.setAlpha(Color.alpha(bg));
      canvas.drawPath(p, paint);

      //draw stroke
      canvas.translate(0, 0);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(stroke);
      paint.setAlpha(Color.alpha(stroke));
      paint.setStrokeWidth(padding);
      canvas.drawPath(p, paint);


    }
  }
}
