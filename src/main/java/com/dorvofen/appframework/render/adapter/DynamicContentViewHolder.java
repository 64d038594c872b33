/*
 * Wraps a TargetLinearLayout as the RecyclerView item view. setView removes the previous content
 * before adding the newly rendered view, so the layout holds a single child.
 */
package com.dorvofen.appframework.render.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvofen.appframework.render.view.TargetLinearLayout;

/**
 * Implementation of ViewHolder containing the mutable cell item.
 */
public class DynamicContentViewHolder extends RecyclerView.ViewHolder {

  private final TargetLinearLayout mItemView;

  public DynamicContentViewHolder(TargetLinearLayout view) {
    super(view);
    mItemView = view;
  }

  public void setView(View v) {
    mItemView.removeAllViews();
    mItemView.addView(v);
  }

  public TargetLinearLayout getItemView() {
    return mItemView;
  }
}
