/*
 * Starts the shared preferences and applies the stored night or day mode once per process, before
 * any activity is created. It also builds, on first use, the single analytics tracker that screens
 * fetch from the application object.
 */
package com.calreren.livestockquotes;

import android.app.Application;

import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Sets up the preferences every screen reads and the stored theme before the first activity
 * starts, and holds the one analytics tracker all screens share.
 */
public class StockMarketApplication extends Application {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // init comes first, because the theme read on the next line and every screen read through
        // AppPreferences.
        AppPreferences.getInstance().init(this);
        // Applied here as SettingsActivity applies it on change; an unset theme reads as "", which
        // FormatUtils takes as night mode.
        FormatUtils.setNightMode(AppPreferences.getInstance().getString(getResources().getString(R.string.pref_theme)));
    }

    /**
     * Created on first use and reused afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        // synchronized, so two screens asking at the same moment still get the same tracker and
        // neither creates a second one.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return tracker;
    }
}
