/*
 * Holds a news title and its URL, both fixed at construction and read only through getters.
 */
package com.calreren.livestockquotes.model;

public class NewsEntry {
    private String title;
    private String url;

    public NewsEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }
    public String getTitle(){
        return this.title;
    }
    public String getUrl(){
        return this.url;
    }
}
