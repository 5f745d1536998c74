/*
 * Carries a quote's price fields as strings plus a remove-mode flag, and is both serializable and
 * comparable.
 */
package com.calreren.livestockquotes.model;

import java.io.Serializable;

public class StockPrice implements Serializable, Comparable {
    public String lastUpdate;
    public String price;
    public String priceChangeNumber, priceChangePercent;
    public String stockExchange;
    public boolean isRemoveMode;

    public int compareQuote(StockPrice quote) {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Casts the argument first, so comparing with an object that is not a StockPrice throws
        // ClassCastException.
        return compareQuote((StockPrice) o);
    }
}
