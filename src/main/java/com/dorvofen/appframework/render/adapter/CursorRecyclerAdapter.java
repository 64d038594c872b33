package com.dorvofen.appframework.render.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor: each position binds the cursor moved to that row.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private Cursor mCursor;

  public CursorRecyclerAdapter(Cursor cursor) {
    mCursor = cursor;
  }

  /**
   * Binds the row the cursor has been moved to.
   */
  public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

  @Override
  public final void onBindViewHolder(VH holder, int position) {
    // If the row is out of the cursor's range, the holder is left unbound and keeps whatever it
    // showed before.
    if (mCursor != null && mCursor.moveToPosition(position)) {
      onBindViewHolderCursor(holder, mCursor);
    }
  }

  @Override
  public int getItemCount() {
    // A null or closed cursor counts as empty, so a cursor closed elsewhere shows no rows.
    return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
  }

  /**
   * Replaces the cursor and shows its rows; the old cursor is returned, not closed.
   */
  public Cursor swapCursor(Cursor newCursor) {
    Cursor old = mCursor;
    mCursor = newCursor;
    notifyDataSetChanged();
    return old;
  }
}
