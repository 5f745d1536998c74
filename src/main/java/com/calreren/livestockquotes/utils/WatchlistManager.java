/*
 * Stores three named watchlists as StockGroup objects in AppPreferences under "StockWatchlist",
 * one Gson JSON string each. When the MainStockUsualRun flag is false, construction builds the
 * default lists, sets the flag and saves them. Otherwise it loads the stored lists into the
 * watchlists field.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;

import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WatchlistManager {
    private ArrayList<StockGroup> watchlists;
    public final String watchlistKey = "StockWatchlist";
    
    // Multiple watchlist names
    public String[] watchlistNames = {"Watchlist 1", "Watchlist 2", "Watchlist 3"};
    public String mainStockKey = "MainStockUsualRun";
    private AppPreferences prefs;
    
    // Default stocks placed in the first watchlist
    private String[] defaultSymbols = {"INFY.NS", "RELIANCE.NS", "HDFCBANK.NS", "TCS.NS"};
    /**
     * Matched to defaultSymbols by position, so both arrays must keep the same length.
     */
    private String[] defaultNames = {"Infosys Ltd", "Reliance Industries", "HDFC Bank", "Tata Consultancy Services"};

    public WatchlistManager(Context context) {
        prefs = AppPreferences.getInstance();
        watchlists = new ArrayList<>();

        // Check if this is first run
        if (!prefs.getBoolean(mainStockKey)) {
            initWatchlists(true);
        } else {
            initWatchlists(false);
        }
    }

    private void initWatchlists(boolean firstRun) {
        ArrayList<StockSymbolEntry> stocks = new ArrayList<>();

        if (firstRun) {
            // The first watchlist gets the four default stocks. Each later one gets a fresh empty
            // list, so no two groups share one list object.
            for (int i = 0; i < watchlistNames.length; i++) {
                if (i == 0) {
                    for (int j = 0; j < defaultSymbols.length; j++) {
                        stocks.add(new StockSymbolEntry(defaultSymbols[j], defaultNames[j]));
                    }
                } else {
                    stocks = new ArrayList<>();
                }
                StockGroup watchlist = new StockGroup(watchlistNames[i], stocks);
                watchlists.add(watchlist);
            }

            prefs.saveBoolean(mainStockKey, true);
            setWatchlists(watchlists);
        } else {
            watchlists = getWatchlists();
        }
    }

    /**
     * Reads storage on each call; neither this method nor setWatchlists updates the watchlists
     * field.
     */
    public ArrayList<StockGroup> getWatchlists() {
        return loadWatchlists(watchlistKey);
    }

    /**
     * Builds one StockGroup per stored string, in stored order; the key is a parameter, so callers
     * may read another key.
     */
    public ArrayList<StockGroup> loadWatchlists(final String key) {
        Gson gson = new Gson();
        ArrayList<String> objStrings = prefs.getList(key);
        ArrayList<StockGroup> watchlists = new ArrayList<>();

        for (String objString : objStrings) {
            watchlists.add(gson.fromJson(objString, StockGroup.class));
        }

        return watchlists;
    }

    public void saveWatchlists(final String key, final ArrayList<StockGroup> watchlists) {
        Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<>();

        for (StockGroup watchlist : watchlists) {
            objStrings.add(gson.toJson(watchlist));
        }

        prefs.saveList(key, objStrings);
    }
    
    public void setWatchlists(final ArrayList<StockGroup> watchlists) {
        saveWatchlists(watchlistKey, watchlists);
    }
}
