/*
 * Wraps a row whose text view has the id text, looked up once in the constructor, and sets it to
 * the category name on each bind.
 */
package com.obmevio.gundealio.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.adapter.BaseRecyclerAdapter;

public class CategoryViewHolder extends BaseRecyclerAdapter.ViewHolder {

    private TextView mCategory;


    public CategoryViewHolder(View view) {
        super(view);
        mCategory = (TextView) view.findViewById(R.id.text);
    }

    public void bind(String category) {
        mCategory.setText(category);
    }
}
