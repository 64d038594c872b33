package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame that the render content modules build their views on.
 */
public class FrameLayout extends android.widget.FrameLayout {

  /**
   * Adds no behaviour of its own; both constructors pass through so it can be built in code and
   * inflated from XML.
   */
  public FrameLayout(Context context) {
    super(context);
  }

  public FrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
