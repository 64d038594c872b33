/*
 * Binds each cursor row of a page to a view built by RenderManager, placed inside the
 * TargetLinearLayout held by DynamicContentViewHolder. Before a rebuild, the view last bound at
 * the same cursor position is asked for its state if it implements RVStateView, and that Bundle is
 * passed to RenderManager so inputs keep their values. Column and row margins from the cursor
 * become layout params, and an optional background image is loaded. When selected-item tinting is
 * enabled in configuration, views matching the selected content UUIDs or the selected link UUID
 * are tinted and disabled. Each selection method changes that state and then calls
 * notifyDataSetChanged to rebind.
 */
package com.dorvofen.appframework.render.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.util.PaddingUtil;
import com.dorvofen.appframework.render.util.PicassoLoaderHelper;
import com.dorvofen.appframework.render.view.TargetLinearLayout;

import java.util.ArrayList;

/**
 * Adapter implementation for content items on a page.
 */
public class DynamicContentRecyclerAdapter extends CursorRecyclerAdapter<DynamicContentViewHolder> {

  private final Fragment mParentFragment;
  /**
   * Holds the content UUIDs shown as selected. The list is created by the first selection call, so
   * it is null until then.
   */
  private ArrayList<String> mSelectedItems;
  /**
   * Holds the link UUID compared with each view's button link tag. setButtonWithLinkUUIDSelected
   * sets it, and setSingleSelected and clearSelected reset it to null.
   */
  private String mLobbyGUUID;

  /**
   * -1 marks the tint as not yet resolved. The first bind with tinting enabled fills it from
   * configuration or RenderManager, and later binds reuse it.
   */
  private int mButtonColorTint = -1;
  private int mBlendMode;
  private String mPageUUID;
  /**
   * Maps a cursor position to the view built there last, so the next bind at that position can
   * read its state.
   */
  private SparseArray<View> mSparseBoundItems = new SparseArray<>();

  public DynamicContentRecyclerAdapter(Cursor data, String pageUUID, Fragment parentFragment) {
    super(data);
    mPageUUID = pageUUID;
    mParentFragment = parentFragment;
  }

  public synchronized void saveStateAndRefresh() {
    // This only triggers a rebind. State is saved inside onBindViewHolderCursor, which reads it
    // from the previously bound view before replacing it.
    notifyDataSetChanged();
  }

  public void toggleSelection(String uuid) {
    if (mSelectedItems == null) {
      mSelectedItems = new ArrayList<>();
    }
    // Adding only when the UUID is absent keeps duplicates out for calls made through this method.
    if (mSelectedItems.contains(uuid)) {
      mSelectedItems.remove(uuid);
    } else {
      mSelectedItems.add(uuid);
    }
    notifyDataSetChanged();
  }

  public void setSingleSelected(String uuid) {
    if (mSelectedItems == null) {
      mSelectedItems = new ArrayList<>();
    } else {
      mSelectedItems.clear();
    }
    mLobbyGUUID = null;
    mSelectedItems.add(uuid);
    notifyDataSetChanged();
  }

  public void clearSelected() {
    if (mSelectedItems != null) {
      mSelectedItems.clear();
    }
    mLobbyGUUID = null;
    notifyDataSetChanged();
  }

  public void setButtonWithLinkUUIDSelected(String lobbyGUUID) {
    mLobbyGUUID = lobbyGUUID;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolderCursor(DynamicContentViewHolder holder, Cursor cursor) {
    LogWrap.d();
    String contentUUID = cursor.getString(cursor.getColumnIndex("content_uuid"));
    Bundle bundle = null;
    // A view bound earlier at this cursor row supplies the state for the new view; otherwise the
    // bundle stays null.
    View boundView = mSparseBoundItems.get(cursor.getPosition());
    if (boundView != null) {
      if (boundView instanceof DynamicContentRecyclerAdapter.RVStateView) {
        RVStateView activeView = (RVStateView) boundView;
        bundle = activeView.onSaveState();
      }
    }
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    View v = RenderManager.with(holder.getItemView().getContext())
        .getViewForContentItem(cursor, holder.getItemView().getContext(),
            mParentFragment, params, bundle);
    // The new view replaces the old entry, so the next bind at this row saves state from it.
    mSparseBoundItems.put(cursor.getPosition(), v);
    // Load the column background image, if any.
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, and the
      // catch below ignores it.
      String tableColBackgroundURL =
          cursor.getString(cursor.getColumnIndexOrThrow("column_background_url"));
      if (!TextUtils.isEmpty(tableColBackgroundURL)) {
        PicassoLoaderHelper.with(holder.getItemView().getContext()).load(tableColBackgroundURL)
            .into(holder.getItemView());
      }
    } catch (IllegalArgumentException e) {
      // Swallow the column name if it doesn't exist.
    }

    LogWrap.start("Start rendering " + mPageUUID);

    try {
      String columnMargin = cursor.getString(cursor.getColumnIndexOrThrow("column_margin"));
      String rowMargin = cursor.getString(cursor.getColumnIndexOrThrow("row_margin"));
      float topMarginDp = 0, leftMarginDp = 0, bottomMarginDp = 0, rightMarginDp = 0;

      // Margins arrive as bracketed lists. The first and last characters are dropped and the rest
      // is split on commas into top, left, bottom and right in dp. For example, column "[4,8,4,8]"
      // with row "[2,0,6,0]" gives top 6, left 8, bottom 10, right 8. A column list without
      // exactly four values leaves all four at zero.
      if (!TextUtils.isEmpty(columnMargin) && columnMargin.length() > 2) {
        String[] split = columnMargin.substring(1, columnMargin.length() - 1).split(",");
        if (split.length == 4) {
          topMarginDp = Float.parseFloat(split[0]);
          leftMarginDp = Float.parseFloat(split[1]);
          bottomMarginDp = Float.parseFloat(split[2]);
          rightMarginDp = Float.parseFloat(split[3]);
        }
      }

      // The row margin adds only its first and third values, top and bottom, to the column margin.
      // With fewer than three values the row margin is skipped.
      if (!TextUtils.isEmpty(rowMargin) && rowMargin.length() > 2) {
        String[] split = rowMargin.substring(1, rowMargin.length() - 1).split(",");
        if (split.length > 2) {
          topMarginDp += Float.parseFloat(split[0]);
          bottomMarginDp += Float.parseFloat(split[2]);
        }
      }
      // A value that Float.parseFloat rejects throws NumberFormatException, a subclass of
      // IllegalArgumentException. It lands in the catch below, and no margin is applied at all.
      PaddingUtil.applyMarginToLayoutParams(params, holder.getItemView().getContext(), topMarginDp,
          leftMarginDp, bottomMarginDp, rightMarginDp);
    } catch (IllegalArgumentException e) {
      // Margin not present, nothing to do really.
    }

    holder.getItemView().setLayoutParams(params);
    // With this flag off, which is the default, selection state is not applied to the view.
    if (AppFrameworkManager.getInstance()
        .getConfigurationValueAsBoolean("render.page_selected_item_tint_enable", false)) {
      if (mButtonColorTint == -1) {
        String configurationValueAsString = AppFrameworkManager.getInstance()
            .getConfigurationValueAsString("render.page_selected_item_tint", null);
        if (configurationValueAsString == null) {
          mButtonColorTint = RenderManager.with(holder.getItemView().getContext()).getButtonTintColor(
              holder.getItemView().getContext());
        } else {
          mButtonColorTint = Color.parseColor(configurationValueAsString);
        }
      }

      // The blend mode is read on every bind and used as an index into PorterDuff.Mode.values().
      // The default is the ordinal of SRC_OVER.
      mBlendMode = AppFrameworkManager.getInstance()
          .getConfigurationValueAsInt("render.page_selected_item_tint_blend_mode",
              PorterDuff.Mode.SRC_OVER.ordinal());

      if (mSelectedItems != null && mSelectedItems.contains(contentUUID)) {
        setViewState(v, true);
      } else {
        setViewState(v, false);
        // The link UUID comes from a view tag and may be null. It is compared with mLobbyGUUID
        // ignoring case.
        String targetLinkUUID = (String) v.getTag(R.id.appframe__render__button_link_uuid);
        if (mLobbyGUUID != null && mLobbyGUUID.equalsIgnoreCase(targetLinkUUID)) {
          setViewState(v, true);
        }
      }
    }
    holder.setView(v);
  }

  /**
   * Only ImageView instances change. A selected view gets the tint filter and is disabled, and an
   * unselected one loses its filter and is enabled.
   */
  private void setViewState(View v, boolean selected) {
    if (v instanceof ImageView) {
      if (selected) {
        ((ImageView) v).setColorFilter(mButtonColorTint,
            PorterDuff.Mode.values()[mBlendMode]);
        v.setEnabled(false);
      } else {
        ((ImageView) v).setColorFilter(null);
        v.setEnabled(true);
      }
    }
  }

  @Override
  public DynamicContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LogWrap.d();
    // Each holder gets its own TargetLinearLayout. viewType is not read, so every row uses the
    // same holder type.
    TargetLinearLayout itemView = new TargetLinearLayout(parent.getContext());
    return new DynamicContentViewHolder(itemView);
  }

  /**
   * Implemented by rendered views that can return their state as a Bundle. The adapter passes that
   * Bundle into the next view built at the same row.
   */
  public interface RVStateView {
    Bundle onSaveState();
  }

  @Override
  public void onViewDetachedFromWindow(final DynamicContentViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Child 0 is the view added by DynamicContentViewHolder.setView, which keeps one child at a
    // time.
    RenderManager.with(holder.getItemView().getContext())
        .onDetachView(holder.getItemView().getChildAt(0));
  }
}
