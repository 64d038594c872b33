/*
 * Shows points of interest in a list inside a fragment that reveals itself with a circular
 * animation. The list may arrive before or after the view exists: setPoiList stores it and builds
 * the adapter at once if the fragment is added, and otherwise onCreateView builds it. The progress
 * indicator stays visible until a non-null list is set. Item taps are forwarded as PointOptions to
 * a parent that implements OnPoiListItemClickListener.
 */
package com.dorvofen.appframework.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.adapter.PoiCursorAdapter;
import com.dorvofen.appframework.map.fragment.base.CircularRevealingFragment;
import com.dorvofen.mapping.model.PointOptions;

import java.util.List;

public class POIListFragment extends CircularRevealingFragment implements AdapterView.OnItemClickListener {

    public interface OnPoiListItemClickListener {
        void onPoiListItemClick(PointOptions point);
    }

    private List<PointOptions> mPOIList;
    private ListView mListView;
    private View mProgressBarPOI;

    public static POIListFragment getInstance() {
        return new POIListFragment();
    }

    /**
     * The reveal origin is truncated to whole pixels, so 120.7 is stored as 120, and it is saved
     * with the colour under the keys "cx", "cy" and "color".
     */
    public static POIListFragment getInstance(float cx, float cy, int color) {
        Bundle args = new Bundle();
        args.putInt("cx", (int) cx);
        args.putInt("cy", (int) cy);
        args.putInt("color", color);
        POIListFragment poiListFragment = new POIListFragment();
        poiListFragment.setArguments(args);
        return poiListFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__map__frag_poi_list, container, false);

        mProgressBarPOI = v.findViewById(R.id.appframe__map__poi_progress);
        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setDivider(getResources().getDrawable(android.R.color.transparent));
        mListView.setDividerHeight((int) getResources().getDimension(R.dimen.appframe__directory__list_divider_height));
        mListView.setOnItemClickListener(this);

        // Covers a list handed over by setPoiList before the view existed.
        if (mPOIList != null) {
            setupAdapter(mPOIList);
        }

        return v;
    }

    public void setPoiList(List<PointOptions> poiList) {
        mPOIList = poiList;
        // When the fragment is not added, the list is only kept for onCreateView to use later.
        if (isAdded()) {
            setupAdapter(poiList);
        }
    }

    protected void setupAdapter(List<PointOptions> poiList) {
        // The list view is null until onCreateView runs, so an early call only stores the list.
        if (mListView != null) {
            mListView.setAdapter(new PoiCursorAdapter(getActivity(), poiList));
            //stop showing progress once a list is available
            if (poiList != null) {
                mProgressBarPOI.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnPoiListItemClickListener parentListener = FragmentUtils.getParent(this, OnPoiListItemClickListener.class);

        if(parentListener != null){
            // Indexes mPOIList, which is the same list the adapter was built from, so the position
            // matches the tapped row.
            parentListener.onPoiListItemClick(mPOIList.get(position));
        }
    }
}
