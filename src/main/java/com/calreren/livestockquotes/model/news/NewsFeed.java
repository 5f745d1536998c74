/*
 * Collects news items in insertion order; addItem appends an item, raises a separate counter and
 * returns the new count, and getItem reads by zero-based position.
 */
package com.calreren.livestockquotes.model.news;

import java.util.ArrayList;
import java.util.List;

public class NewsFeed {

    private String title  = null;
    private int itemCount;
    private List<NewsItem> itemList;

    public NewsFeed() {
        itemList = new ArrayList<NewsItem>();
    }

    public int getItemCount() {
        return itemCount;
    }

    public int addItem(NewsItem item) {
        itemList.add(item);
        itemCount++;
        return itemCount;
    }

    public NewsItem getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return itemList.get(position);
    }
}
