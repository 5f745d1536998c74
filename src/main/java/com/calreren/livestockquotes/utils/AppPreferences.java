/*
 * Process-wide access point to the app's key-value settings. getInstance lazily creates one shared
 * object, init builds its PreferenceStore from a Context, and every save, get, contains and remove
 * call passes unchanged to that store. init must run before any other instance call, because until
 * then the store field is null and each forwarding method throws NullPointerException.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;

import java.util.ArrayList;

public class AppPreferences {

    /**
     * Three preference keys exposed for callers that keep several stock lists; nothing in this
     * class reads them.
     */
    public static final String[] stockListKeys = new String[]{"stocksList1", "stockList2", "stocksList3"};
    private static AppPreferences instance;
    private PreferenceStore prefs;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = new PreferenceStore(context);
    }

    public void saveLong(String key, long value) {
        prefs.putLong(key, value);
    }

    public void saveString(String key, String value) {
        prefs.putString(key, value);
    }

    public void saveList(String key, ArrayList<String> value) {
        prefs.putList(key, value);
    }


    public void saveBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }


    public boolean getBoolean(String key) {
        return prefs.getBoolean(key);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.remove(key);
    }


    public String getString(String key) {
        return prefs.getString(key);
    }

    public ArrayList<String> getList(String key) {
        return prefs.getList(key);
    }
}
