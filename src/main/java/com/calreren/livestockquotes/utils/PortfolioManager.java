/*
 * Stores the user's holdings in AppPreferences under "Portfolio", one Gson JSON string per
 * Holding, and keeps the last loaded or saved list in the portfolio field. Construction checks the
 * PortfolioUsualRun flag. The first time, it saves the default holdings and sets the flag;
 * afterwards it loads the stored list.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;

import com.calreren.livestockquotes.model.Holding;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PortfolioManager {
    private ArrayList<Holding> portfolio;
    public String portfolioKey = "Portfolio";
    public String portfolioUsualRunKey = "PortfolioUsualRun";
    
    // Symbols of the default holdings (none)
    private String[] defaultSymbols = {};

    private AppPreferences prefs;

    public PortfolioManager(Context context) {
        prefs = AppPreferences.getInstance();

        // Check if this is first run
        if (!prefs.getBoolean(portfolioUsualRunKey)) {
            initPortfolio(true);
        } else {
            initPortfolio(false);
        }
    }

    private void initPortfolio(boolean firstRun) {
        portfolio = new ArrayList<>();

        if (firstRun) {
            for (String symbol : defaultSymbols) {
                Holding sh = new Holding(symbol, 100, 50.0);
                portfolio.add(sh);
            }
            setPortfolio(portfolio);
            prefs.saveBoolean(portfolioUsualRunKey, true);
        } else {
            portfolio = getPortfolio();
        }
    }

    /**
     * Reloads from storage on every call and replaces the cached list.
     */
    public ArrayList<Holding> getPortfolio() {
        portfolio = loadPortfolio(portfolioKey);
        return portfolio;
    }

    public ArrayList<Holding> loadPortfolio(final String pKey) {
        Gson gson = new Gson();
        ArrayList<String> objStrings = prefs.getList(pKey);
        ArrayList<Holding> portfolio = new ArrayList<>();

        for (String objString : objStrings) {
            portfolio.add(gson.fromJson(objString, Holding.class));
        }

        return portfolio;
    }

    public void savePortfolio(final String pKey, final ArrayList<Holding> portfolio) {
        Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<>();

        for (Holding holding : portfolio) {
            objStrings.add(gson.toJson(holding));
        }

        prefs.saveList(pKey, objStrings);
    }

    /**
     * Caches the given list object itself, so later edits to that list show in the field but reach
     * storage only on another save.
     */
    public void setPortfolio(final ArrayList<Holding> mHoldings) {
        this.portfolio = mHoldings;
        savePortfolio(portfolioKey, mHoldings);
    }
}
