/*
 * Acts as a Picasso Target: each of the three callbacks replaces the layout's background.
 */
package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A cell of a page that Picasso loads its background image into.
 */
public class TargetLinearLayout extends LinearLayout implements Target {

  public TargetLinearLayout(Context context) {
    super(context);
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    setBackground(new BitmapDrawable(getResources(), bitmap));
  }

  @Override
  public void onBitmapFailed(Drawable errorDrawable) {
    // The error drawable may be null, which clears the background.
    setBackground(errorDrawable);
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
    // The placeholder may be null, which likewise leaves no background while loading.
    setBackground(placeHolderDrawable);
  }
}
