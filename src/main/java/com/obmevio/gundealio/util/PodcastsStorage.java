/*
 * Keeps the last fetched podcast RSS items in static fields and indexes them by each item's link,
 * so a podcast can be looked up by URL. init() must run before any other method, because the map
 * and the shared parser item start out null.
 */
package com.obmevio.gundealio.util;

import com.androidquery.util.XmlDom;
import com.obmevio.gundealio.model.PodcastRssItem;

import java.util.HashMap;
import java.util.List;

public class PodcastsStorage {

    public static List<XmlDom> podcasts;

    private static HashMap<String, XmlDom> map;

    private static PodcastRssItem item;

    public static void init() {
        item = new PodcastRssItem();
        map = new HashMap<>();
    }

    public static String getPodcastTitle(String podcastUrl) {
        XmlDom podcast = map.get(podcastUrl);
        if (podcast == null)
            return "";
        item.parse(podcast);
        return item.getTitle();
    }

    public static void getPodcast(String podcastUrl, PodcastRssItem item) {
        XmlDom podcast = map.get(podcastUrl);
        if (podcast != null)
            item.parse(podcast);
    }


    /**
     * A later entry with the same link replaces an earlier one in the map, while podcasts keeps
     * the whole list.
     */
    public static void storePodcasts(List<XmlDom> rss) {
        podcasts = rss;
        for(XmlDom xml : rss) {
            item.parse(xml);
            map.put(item.getLink(), xml);
        }
    }
}
