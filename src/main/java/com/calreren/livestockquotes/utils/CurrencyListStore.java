/*
 * Keeps the user's chosen currency codes in AppPreferences as a list and pairs them with the
 * offered currencies from the currency_codes and currency_names string arrays. The constructor
 * seeds the list once per install, so every getter may assume a stored list exists.
 * getCurrencyOptions joins the offered arrays, the stored codes and a flag drawable lookup into
 * one checklist row per offered currency.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.CheckableCurrency;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The offered currencies come from resources; the chosen codes are stored under "CurrencyList",
 * seeded on the first run with GBP and USD.
 */
public class CurrencyListStore {
    private Context context;
    private AppPreferences prefs;
    /**
     * These strings are the preference keys themselves: renaming the first loses the stored
     * choices, and renaming the second reseeds GBP and USD over them.
     */
    public String currencyKey = "CurrencyList";
    public String currencyUsualRunKey = "CurrencyUsualRun";

    // Currencies chosen on the first run
    private String[] defaultCodes = {"GBP", "USD"};

    public CurrencyListStore(Context context) {
        this.context = context;
        prefs = AppPreferences.getInstance();

        // Check if this is first run
        if (!prefs.getBoolean(currencyUsualRunKey)) {
            ArrayList<String> codes = new ArrayList<>();
            for (String code : defaultCodes) {
                codes.add(code);
            }
            saveCurrencyCodes(codes);
            prefs.saveBoolean(currencyUsualRunKey, true);
        }
    }

    public ArrayList<String> getCurrencyCodes() {
        return prefs.getList(currencyKey);
    }

    public void saveCurrencyCodes(ArrayList<String> codes) {
        prefs.saveList(currencyKey, codes);
    }

    /**
     * Maps each offered code to its name, e.g. "USD" to "US Dollar".
     */
    public HashMap<String, String> getCurrencyNames() {
        String[] codes = context.getResources().getStringArray(R.array.currency_codes);
        String[] names = context.getResources().getStringArray(R.array.currency_names);
        HashMap<String, String> currencyNames = new HashMap<>();
        // Pairs the two arrays by index, so both must list the same currencies in the same order;
        // a repeated code keeps the later name.
        for (int i = 0; i < codes.length; i++) {
            currencyNames.put(codes[i], names[i]);
        }
        return currencyNames;
    }

    /**
     * Every offered currency, checked when it is stored. The flag is the drawable named after the
     * code, e.g. "flag_usd", or 0 for a currency without one.
     */
    public ArrayList<CheckableCurrency> getCurrencyOptions() {
        String[] codes = context.getResources().getStringArray(R.array.currency_codes);
        String[] names = context.getResources().getStringArray(R.array.currency_names);
        ArrayList<String> selected = getCurrencyCodes();
        ArrayList<CheckableCurrency> options = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Lower-casing is needed because resource names are lower-case. selected.contains is a
            // linear scan of the stored list, which the checklist caps at 15 codes.
            int flag = context.getResources().getIdentifier("flag_" + codes[i].toLowerCase(), "drawable", context.getPackageName());
            options.add(new CheckableCurrency(codes[i], names[i], flag, selected.contains(codes[i])));
        }
        return options;
    }
}
