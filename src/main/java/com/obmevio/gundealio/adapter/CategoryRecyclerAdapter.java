/*
 * Displays category name strings in a RecyclerView: the base adapter inflates item_category, wraps
 * it in a CategoryViewHolder and passes each name to bind; clicks reach the context when it
 * implements ItemClickListener.
 */
package com.obmevio.gundealio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.adapter.viewholder.CategoryViewHolder;

import java.util.List;

public class CategoryRecyclerAdapter extends BaseRecyclerAdapter<String, CategoryViewHolder> {

    public CategoryRecyclerAdapter(@NonNull Context context, List<String> list) {
        super(context, list);
    }

    /**
     * viewType is ignored, so every row shares one layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_category;
    }

    @Override
    public CategoryViewHolder getViewHolder(View view, int viewType) {
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, String categoryName) {
        holder.bind(categoryName);
    }
}
