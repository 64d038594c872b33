/*
 * Treats the whole row view as a CheckedTextView; each bind sets its text and checked state from
 * the arguments and stores the category string as the view's tag.
 */
package com.obmevio.gundealio.adapter.viewholder;

import android.view.View;
import android.widget.CheckedTextView;

import com.obmevio.gundealio.adapter.BaseRecyclerAdapter;

public class InterestViewHolder extends BaseRecyclerAdapter.ViewHolder {

    private CheckedTextView mCheckedTextView;

    public InterestViewHolder(View view) {
        super(view);
        mCheckedTextView = (CheckedTextView)view;
    }

    public void bind(String category, boolean isSelected) {

        mCheckedTextView.setText(category);

        mCheckedTextView.setChecked(isSelected);

        mCheckedTextView.setTag(category);
    }


}
