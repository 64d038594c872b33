package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image that takes the full width it is given and the height that keeps its aspect ratio.
 */
public class ResizableImageView extends ImageView {

  public ResizableImageView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Drawable drawable = getDrawable();
    // Without a drawable or a positive intrinsic width (a color drawable reports -1), normal
    // measuring is used, which also avoids dividing by zero.
    if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Example: 1080px wide and a 400x300 image gives 1080 * 300 / 400 = 810px; the height spec is
    // ignored.
    int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
    setMeasuredDimension(width, height);
  }
}
