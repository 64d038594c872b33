package com.obmevio.gundealio.model;

import com.androidquery.util.XmlDom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One podcast entry parsed from an RSS item element.
 */
public class PodcastRssItem {

    /**
     * These formatters are shared statically. SimpleDateFormat is not thread-safe, so parsing must
     * stay on one thread. The input formatter fixes an English locale so that English day and
     * month names parse under any default locale.
     */
    private static SimpleDateFormat input = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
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
        // For "minutes:seconds", keeps only the text before the first colon and appends " mins".
        // For example, "45:30" becomes "45 mins". For "hours:minutes:seconds", the total minutes
        // are shown. A value without a colon is kept as it is.
        if (durationString.contains(":")) {
            String[] parts = durationString.split(":");
            if (parts.length > 2) {
                durationString = (Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim())) + " mins";
            } else {
                durationString = durationString.substring(0, durationString.indexOf(":")) + " mins";
            }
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
