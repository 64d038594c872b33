/*
 * Feeds GDEvent items to a list through BaseListViewAdapter, supplying only the item_event row
 * layout and a new EventViewHolder for each inflated row view; this class adds no binding logic of
 * its own.
 */
package com.obmevio.gundealio.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.adapter.viewholder.BaseListViewAdapter;
import com.obmevio.gundealio.adapter.viewholder.EventViewHolder;
import com.obmevio.gundealio.model.GDEvent;

import java.util.List;

public class EventsListAdapter extends BaseListViewAdapter<GDEvent, EventViewHolder> {
    /**
     * @param fragment In which the list is displayed.
     * @param list    Data to be displayed
     */
    public EventsListAdapter(@NonNull Fragment fragment, List<GDEvent> list) {
        super(fragment, list);
    }

    /**
     * No view type is taken, so every row uses item_event.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_event;
    }

    @Override
    public EventViewHolder newViewHolder(View view) {
        return new EventViewHolder(view);
    }
}
