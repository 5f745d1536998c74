/*
 * Receives quote results, or a null list with an error message when something fails.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.quote.StockQuote;

import java.util.ArrayList;

public interface QuoteListCallback {
    public void onResult(ArrayList<StockQuote> quotes, String message);
}
