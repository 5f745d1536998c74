/*
 * Groups symbol entries under a header; it stores and returns the caller's list itself, so changes
 * made through either reference are shared.
 */
package com.calreren.livestockquotes.model;

import java.util.ArrayList;

public class StockGroup {

    private String header;
    private ArrayList<StockSymbolEntry> items;

    public StockGroup(String header, ArrayList<StockSymbolEntry> items) {
        this.header = header;

        this.items = items;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<StockSymbolEntry> getItems() {
        return items;
    }
}
