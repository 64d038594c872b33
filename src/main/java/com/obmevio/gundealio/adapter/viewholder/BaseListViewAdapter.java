/*
 * Adapts a list of items to ListView rows. getView inflates the subclass's layout only when no
 * recycled row is offered, keeps the subclass's holder in the row's tag, binds the current item on
 * every call, and sets a fresh click listener that reports the row, position and item. The
 * listener is chosen once in the constructor: the context itself, or for a fragment the fragment
 * first and then its activity. Subclasses supply the layout through getLayoutId and the holder
 * type through newViewHolder.
 */
package com.obmevio.gundealio.adapter.viewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T, B extends BaseListViewAdapter.ViewHolder> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    protected Context context;

    private BaseListViewAdapter.ItemClickListener mItemClickListener;

    public BaseListViewAdapter(@NonNull Context context, List<T> items) {
        this.items = items;
        this.context = context;

        // Check if the activity implements ItemClickListener
        if (context instanceof BaseListViewAdapter.ItemClickListener) {
            mItemClickListener = (BaseListViewAdapter.ItemClickListener) context;
        }
    }

    public BaseListViewAdapter(@NonNull Fragment fragment, List<T> items) {
        this.items = items;
        // If the fragment is not attached to an activity, both the context and the click listener
        // stay null.
        if (fragment != null && fragment.getActivity() != null) {
            this.context = fragment.getActivity();

            // Check if the parent fragment implements ItemClickListener
            if (fragment instanceof BaseListViewAdapter.ItemClickListener) {
                mItemClickListener = (BaseListViewAdapter.ItemClickListener) fragment;
            }
            // Check if the parent activity implements ItemClickListener
            else if (context instanceof BaseListViewAdapter.ItemClickListener) {
                mItemClickListener = (BaseListViewAdapter.ItemClickListener) context;
            }
        }
    }

    /**
     * A null list counts as empty, so the ListView draws no rows.
     */
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    public T getItem(int i) {
        return (items != null) ? items.get(i) : null;
    }

    /**
     * The id is the position itself, so ids shift when items are inserted or removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        T item = getItem(position);
        B holder;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row its layout params while
            // leaving it for the ListView to add.
            rowView = inflater.inflate(getLayoutId(), parent, false);

            // configure view holder
            holder = newViewHolder(rowView);
            holder.bind(context, item);
            rowView.setTag(holder);
        }
        else {
            // holder already exists
            holder = (B)rowView.getTag();
            // Recycled rows reuse the holder stored in their tag, so each bind must reset every
            // field it changes.
            holder.bind(context, item);
        }

        final B holder1 = holder;

        // The listener is replaced on every call so the captured position and item match the row's
        // current content; the listener field itself is read at click time.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mItemClickListener != null) {
                    mItemClickListener.onListViewItemClick(holder1.root, position, item);
                }
            }
        });

        return rowView;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract B newViewHolder(View view);




    public interface ItemClickListener<T> {
        void onListViewItemClick(View v, int position, T item);
    }

    public static class ViewHolder<T> {

        public View root;

        public ViewHolder(@NonNull final View view) {
            root = view;
        }

        public void bind(Context context, T object) {
        }
    }
}
