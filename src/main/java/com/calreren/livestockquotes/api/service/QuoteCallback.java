/*
 * Receives a parsed NewsFeed, or a null feed with a message when something fails.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.news.NewsFeed;

public interface QuoteCallback {
    public void onResult(NewsFeed feed, String message);
}
