package com.obmevio.gundealio.model;

import com.androidquery.util.XmlDom;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One podcast entry parsed from an RSS item element.
 */
public class PodcastRssItem {

    /**
     * These formatters are shared statically. SimpleDateFormat is not thread-safe, so parsing must
     * stay on one thread. Neither formatter fixes a locale, so English day and month names may
     * fail to parse under other default locales.
     */
    private static SimpleDateFormat input = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
    private static SimpleDateFormat output = new SimpleDateFormat("MMMM dd, yyyy");

    public PodcastRssItem() {

    }

    public PodcastRssItem(XmlDom item) {
        this.parse(item);
    }

    private String title;

    private String description;

    private String link;

    private String image;

    private String duration;

    private String date;

    public void parse(XmlDom item) {
        this.setTitle(item.child("title").text());
        this.setDescription(item.child("description").text());
        this.setLink(item.child("enclosure").attr("url"));
        this.setImage(item.child("itunes:image").attr("href"));
        String durationString = item.child("itunes:duration").text();
        // Keeps only the text before the first colon and appends " mins". For example, "45:30"
        // becomes "45 mins". A value without a colon is kept as it is.
        if (durationString.contains(":")) {
            durationString = durationString.substring(0, durationString.indexOf(":")) + " mins";
        }
        this.setDuration(durationString);

        String dateString = item.child("pubDate").text();

        // If pubDate doesn't match the RFC 822 style input pattern, the raw text is stored
        // unchanged.
        try {
            dateString = output.format(input.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.setDate(dateString);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateDuration() {
        return getDate() + " | " + getDuration();
    }
}
