/*
 * Thin layer over the app's default SharedPreferences. Writes are applied asynchronously with
 * apply(), string reads fall back to an empty string, boolean reads fall back to false, and lists
 * are stored as one joined string. Writes throw NullPointerException for a null key, and putString
 * also throws for a null value.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper for managing default shared preferences
 */
public class PreferenceStore {
    private String defaultValue = "";
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        requireKey(key);
        requireValue(value);
        prefs.edit().putString(key, value).apply();
    }

    public void putList(String key, ArrayList<String> value) {
        requireKey(key);
        // The list becomes one string joined with a fixed separator, and getList splits on that
        // same separator. An item that contains the separator therefore comes back as several
        // items, and a null list throws here.
        String[] array = value.toArray(new String[value.size()]);
        prefs.edit().putString(key, TextUtils.join("‚‗‚", array)).apply();
    }

    public void putBoolean(String key, boolean value) {
        requireKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    public ArrayList<String> getList(String key) {
        // A missing key reads as an empty string, which splits to an empty list; for example,
        // saving [A, B] and reading it back gives a new list [A, B].
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }

    public void putLong(String key, long value) {
        requireKey(key);
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void requireKey(String key) {
        if (key == null) throw new NullPointerException();
    }

    public void requireValue(String value) {
        if (value == null) throw new NullPointerException();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }


}
