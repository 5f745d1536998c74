/*
 * Holds the title, link, description and publication text of one news entry. The feed parser fills
 * it through the setters, and readers get the values back unchanged through the getters.
 */
package com.calreren.livestockquotes.model.news;

/**
 * One RSS item as RssFeedHandler fills it; a field the item lacks stays empty text, never null.
 */
public class NewsItem {
    /**
     * These empty defaults are why a missing tag reads back as "", as RssFeedHandlerTest checks
     * for the second item's description and the third item's date.
     */
    private String title = "";
    private String link = "";
    private String description = "";
    private String pubDate = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The pubDate text exactly as the feed gave it.
     */
    public String getDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
