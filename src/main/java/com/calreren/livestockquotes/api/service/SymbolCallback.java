/*
 * Receives the filtered Stock list; it has no error argument.
 */
package com.calreren.livestockquotes.api.service;

import com.calreren.livestockquotes.model.Stock;

import java.util.ArrayList;

public interface SymbolCallback {
    public void onResult(ArrayList<Stock> stocks);
}
