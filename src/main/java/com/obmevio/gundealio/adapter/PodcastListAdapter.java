/*
 * Builds list rows for podcast RSS entries held as XmlDom nodes. Each row shows a square cached
 * image plus title, description and date/duration text with HTML stripped. A row is highlighted if
 * its link is recorded as played in PrefUtil, and shows a pause or play overlay depending on
 * whether its link matches the URI set through setPlayingUri. One PodcastRssItem is re-parsed for
 * every row drawn, and changing the playing URI redraws the whole list.
 */
package com.obmevio.gundealio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.XmlDom;
import com.obmevio.gundealio.R;
import com.obmevio.gundealio.model.PodcastRssItem;
import com.obmevio.gundealio.util.PrefUtil;

public class PodcastListAdapter extends ArrayAdapter<XmlDom> {

    private AQuery aq;
    /**
     * Reused for every row: getView overwrites it with parse, so its values hold only during that
     * call.
     */
    private PodcastRssItem item;
    private ImageOptions options;
    private String mPlayingUri;

    public PodcastListAdapter(Context context) {
        super(context, 0);
        aq = new AQuery(context);
        item = new PodcastRssItem();
        options = new ImageOptions();
        // Ratio 1 gives square images, and loaded images are kept in both file and memory caches.
        options.ratio = 1;
        options.fileCache = true;
        options.memCache = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_podcast, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        item.parse(getItem(position));
        // The background is set for played items and restored to the original for others, since
        // views are recycled.
        if (PrefUtil.contains(item.getLink())) {
            holder.container.setBackgroundResource(R.color.played_podcast);
        } else {
            holder.container.setBackgroundDrawable(holder.background);
        }
        aq.id(holder.image).image(item.getImage(), options);
        // Html.fromHtml strips tags and decodes entities, and trim removes surrounding whitespace.
        holder.text1.setText(Html.fromHtml(item.getTitle()).toString().trim());
        holder.text2.setText(Html.fromHtml(item.getDescription()).toString().trim());
        holder.text3.setText(Html.fromHtml(item.getDateDuration()).toString().trim());
        // The link comparison ignores case. With no playing URI set, every row shows the play
        // icon.
        if (mPlayingUri != null && mPlayingUri.equalsIgnoreCase(item.getLink())) {
            holder.playPauseIcon.setImageResource(R.drawable.ic_pause_overlay);
        } else {
            holder.playPauseIcon.setImageResource(R.drawable.ic_play_overlay);
        }

        return convertView;
    }

    private class ViewHolder {

        public View container;
        public ImageView image;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public ImageView playPauseIcon;
        public Drawable background;

        private ViewHolder(View view) {
            container = view;
            // The inflated background is kept so the played highlight can be undone when the view
            // is reused.
            background = view.getBackground();
            image = (ImageView) view.findViewById(R.id.image);
            text1 = (TextView) view.findViewById(R.id.text_1);
            text2 = (TextView) view.findViewById(R.id.text_2);
            text3 = (TextView) view.findViewById(R.id.text_3);
            playPauseIcon = (ImageView) view.findViewById(R.id.icon);
        }

    }

    public void setPlayingUri(String uri) {
        mPlayingUri = uri;
        // Redraws all rows so the previously playing and newly playing rows swap icons.
        notifyDataSetChanged();
    }

    public String getPlayingUri(){
        return mPlayingUri;
    }
}
