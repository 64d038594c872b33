/*
 * Lists every interest in InterestsActivity.sInterests and tracks which are selected.
 * mSelectedItems holds the caller's own list object, so addInterest and removeInterest change that
 * list in place and the caller sees it; each row is bound with whether its name appears there.
 */
package com.obmevio.gundealio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.adapter.viewholder.InterestViewHolder;
import com.obmevio.gundealio.ui.activity.InterestsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterestListAdapter extends BaseRecyclerAdapter<String, InterestViewHolder> {

    private List<String> mSelectedItems = new ArrayList<>();

    public InterestListAdapter(@NonNull Context context, List<String> selectedList) {
        super(context, Arrays.asList(InterestsActivity.sInterests));
        mSelectedItems = selectedList;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.list_item_interest;
    }

    @Override
    public InterestViewHolder getViewHolder(View view, int viewType) {
        return new InterestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, String interestName) {
        holder.bind(interestName, mSelectedItems.contains(interestName));
    }

    /**
     * Duplicates are not checked, and removeInterest drops one copy per call, so adding twice
     * needs two removals.
     */
    public void addInterest(String interest){
        mSelectedItems.add(interest);
    }

    public void removeInterest(String interest){
        mSelectedItems.remove(interest);
    }

    /**
     * Returns false when the selection list is null.
     */
    public boolean contains(String interest){
        return mSelectedItems != null && mSelectedItems.contains(interest);
    }

    public List<String> getAllSelectedInterests(){
        return mSelectedItems;
    }
}
