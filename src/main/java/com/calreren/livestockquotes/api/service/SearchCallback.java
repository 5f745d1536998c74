/*
 * Receives QuoteInfo results, or null with a message when the request fails.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.response.QuoteInfo;

import java.util.ArrayList;

public interface SearchCallback {
    public void onResult(ArrayList<QuoteInfo> quotes, String message);
}
