/*
 * Keeps a list of named site URLs as NewsEntry objects in AppPreferences under "FinSites", each
 * entry saved as its own Gson JSON string. On the first construction, when the FinSitesUsualRun
 * flag is still false, it seeds the list from two parallel string array resources and then sets
 * the flag. Later constructions read the stored list back.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.NewsEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FinSitesManager {
    private Context context;
    private ArrayList<NewsEntry> sites;
    private String[] names;
    private String[] urls;
    AppPreferences prefs;
    public FinSitesManager(Context context)
    {
        this.context = context;
        prefs = AppPreferences.getInstance();


        if (!prefs.getBoolean("FinSitesUsualRun"))
        {
            initSites(true);
        }
        else
            initSites(false);
    }

    /**
     * Rebuilds entries from the stored JSON strings in stored order; an empty stored list gives an
     * empty result.
     */
    private ArrayList<NewsEntry> loadSites(String key) {
        Gson gson = new Gson();
        ArrayList<String> objStrings = prefs.getList(key);
        ArrayList<NewsEntry> stocks = new ArrayList<>();
        for (String objString : objStrings)
        {
            stocks.add(gson.fromJson(objString, NewsEntry.class));
        }

        return stocks;
    }

    private void saveSites(final String key, final ArrayList<NewsEntry> sites) {

        Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<>();
        for (NewsEntry site : sites)
        {
            objStrings.add(gson.toJson(site));
        }

        prefs.saveList(key, objStrings);
    }



    private void initSites(boolean firstRun) {

        sites = new ArrayList<>();
        if (firstRun)
        {

            names = context.getResources().getStringArray(R.array.stockQuoteNames);
            urls = context.getResources().getStringArray(R.array.stockQuoteUrls);

            // names drives the loop, so urls must hold at least as many items, or indexing throws
            // ArrayIndexOutOfBoundsException; names and URLs are paired by position.
            for (int i = 0; i < names.length; i++) {
                NewsEntry newsEntry = new NewsEntry(names[i], urls[i]);
                sites.add(newsEntry);
            }
            setSites(sites);
            // The flag is written after the list, so a failure while saving leaves it false and
            // seeding runs again next time.
            prefs.saveBoolean("FinSitesUsualRun", true);
        }
        else
            sites = getSites();
    }

    /**
     * Reads storage on every call rather than returning the sites field.
     */
    public ArrayList<NewsEntry> getSites() {
        return loadSites("FinSites");
    }
    public void setSites(final ArrayList<NewsEntry> mSites) {
        saveSites("FinSites", mSites);
    }
}
