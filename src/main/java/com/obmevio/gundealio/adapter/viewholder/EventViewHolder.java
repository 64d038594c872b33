/*
 * Holds the views of one event row, looked up once, and fills them from a GDEvent on each bind.
 * The title is the name and the subtitle is a date line from DateUtil. News items get no
 * thumbnail, deals and exclusives get a vendor label, and the divider drawable depends on whether
 * the event is news. Since rows are recycled, every visibility is set in both branches.
 */
package com.obmevio.gundealio.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.model.GDEvent;
import com.obmevio.gundealio.util.DateUtil;
import com.squareup.picasso.Picasso;

public class EventViewHolder extends BaseListViewAdapter.ViewHolder<GDEvent> {
    public TextView titleView;
    public TextView subtitleView;
    public TextView sponsored;
    public ImageView imageView;
    public View thumbnailBorder;
    public View divider;
    public View rootView;

    public EventViewHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
        sponsored = (TextView) view.findViewById(R.id.tv_sponsored);
        thumbnailBorder = view.findViewById(R.id.iv_thumbnail_border);
        divider = view.findViewById(R.id.divider);
    }

    public void bind(Context context, GDEvent event) {
        super.bind(context, event);

        titleView.setText(event.name);

        subtitleView.setText(DateUtil.getEventDate(context, event));

        if (event.isNews()) {
            imageView.setVisibility(View.GONE);
            thumbnailBorder.setVisibility(View.GONE);
        }
        else {
            // rows are recycled, so restore the thumbnail hidden for news items
            imageView.setVisibility(View.VISIBLE);
            thumbnailBorder.setVisibility(View.VISIBLE);
            // Picasso loads the thumbnail in the background; with no context or an empty URL no
            // load is started.
            if (context != null && !(TextUtils.isEmpty(event.thumbnailUrl))) {
                Picasso.with(context).load(event.thumbnailUrl).into(imageView);
            }
        }
        if (event.isDeal() || event.isExclusive()) {
            sponsored.setVisibility(View.VISIBLE);
            // Sponsored events show the vendor inserted into the date_sponsored string resource;
            // others show the vendor name alone.
            sponsored.setText(event.isSponsored ?
                    String.format(context.getString(R.string.date_sponsored), event.vendor) : event.vendor);
        }
        else {
            sponsored.setVisibility(View.GONE);
        }
        divider.setBackgroundResource(event.isNews() ? R.drawable.events_news_list_divider : R.drawable.events_list_divider);

    }
}
