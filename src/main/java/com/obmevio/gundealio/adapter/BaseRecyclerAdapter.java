package com.obmevio.gundealio.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter class to be extended when using {@link android.support.v7.widget.RecyclerView}
 * Placed all boilerplate code contained in {@link android.support.v7.widget.RecyclerView} for
 * getting the layout and inflating & binding the {@link android.support.v7.widget.RecyclerView.ViewHolder}
 *
 */

public abstract class BaseRecyclerAdapter<T, B extends BaseRecyclerAdapter.ViewHolder>
        extends RecyclerView.Adapter<B> {

    // List of items where the model is T and view holder is an extension of VH
    protected List<T> items = new ArrayList<>();

    // Context
    protected Context context;

    // Item click Listener
    // Can be access by any RecyclerView holder
    private ItemClickListener mItemClickListener;

    /**
     * @param list  Data to display in the list
     * @param context   Context in which teh list is displayed
     */
    public BaseRecyclerAdapter(@NonNull Context context, List<T> list) {
        //Set data
        this.items = list;
        this.context = context;

        // Clicks are forwarded only when the context itself implements ItemClickListener;
        // otherwise taps on rows do nothing.
        if (context instanceof ItemClickListener){
            mItemClickListener = (ItemClickListener) context;
        }
    }

    /**
     * @param list    Data to display in the list
     * @param fragment   fragment in which the list is displayed
     */
    public BaseRecyclerAdapter(@NonNull Fragment fragment, List<T> list) {
        //Set data
        this.items = list;

        // When there is no fragment or it is not attached to an activity, context and the listener
        // are both left null.
        if (fragment != null && fragment.getActivity() != null) {
            context = fragment.getActivity();
            // A listener on the fragment is preferred over one on its host activity.
            if (fragment instanceof ItemClickListener) {
                mItemClickListener = (ItemClickListener) fragment;
            }else if (context instanceof ItemClickListener){
                mItemClickListener = (ItemClickListener) context;
            }
        }
    }

    @Override
    public B onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(getLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final B holder, int position) {
        // Throws if position is beyond items; items must not be null and must stay the same size
        // as the count reported to RecyclerView.
        final T item = items.get(position); //get item from list
        // A new click listener is set on every bind, so a recycled row always reports its latest
        // position and item.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
                    // Reports the position captured at bind time, which can be out of date if
                    // items change without the adapter being rebound.
                    mItemClickListener.onRecyclerViewItemClick(holder.root, position, item);
                }
            }
        });
        onBindViewHolder(holder, item); //let sub-adapter handler UI logic
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @LayoutRes
    public abstract int getLayoutId(int viewType);

    public abstract B getViewHolder(View view, int viewType);

    public abstract void onBindViewHolder(B holder, T item);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public ViewHolder(View view) {
            super(view);
            root = view;
        }
    }

    /**
     * The type parameter is separate from the adapter's T, so the listener gets the item without a
     * type check.
     */
    public interface ItemClickListener<T>{
        void onRecyclerViewItemClick(View view, int position, T item);
    }
}
