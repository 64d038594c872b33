package com.dorvofen.appframework.render.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a form field and shows an error text below it, as TextInputLayout does for text fields.
 */
public class TextViewErrorLayout extends LinearLayout {

  private TextView mErrorView;

  public TextViewErrorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setErrorEnabled(boolean enabled) {
    // Created on demand and added last, so the error text sits below the wrapped field; disabling
    // removes it again.
    if (enabled && mErrorView == null) {
      mErrorView = new TextView(getContext());
      mErrorView.setTextColor(Color.RED);
      addView(mErrorView);
    } else if (!enabled && mErrorView != null) {
      removeView(mErrorView);
      mErrorView = null;
    }
  }

  /**
   * Shows the error, or hides it when the error is null.
   */
  public void setError(CharSequence error) {
    // Only a non-null error creates the error view; a null error just hides an existing one.
    if (error != null) {
      setErrorEnabled(true);
    }
    if (mErrorView != null) {
      mErrorView.setText(error);
      // GONE rather than INVISIBLE, so a hidden error takes no space.
      mErrorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
  }
}
