/*
 * Hosts the app's preference screen under a toolbar and banner ad, and records one screen view.
 * The nested fragment loads preferences from XML and listens for changes only while resumed. A
 * changed list preference shows its chosen entry as summary. A theme change is logged, applied
 * through FormatUtils.setNightMode, and the activity is restarted from its own intent so the new
 * theme takes effect. Back returns RESULT_OK to the caller.
 */
package com.calreren.livestockquotes.view.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsActivity extends BaseActivity {

    private Tracker tracker;
    private AdView adView;

    /**
     * Filled by SettingsActivity_ViewBinding when ButterKnife.bind runs, so it is null before that
     * call; it is package-private because the binding class assigns it directly.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come after setContentView, because the binding looks the toolbar up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupAdView();

        // Uses the framework fragment manager because PreferenceFragment is a framework fragment,
        // not a support one.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        fragmentTransaction.replace(R.id.content_wrapper, settingsFragment);
        fragmentTransaction.commit();

        setupTracker();

    }

    private void setupTracker(){
        StockMarketApplication application = (StockMarketApplication) getApplication();
        tracker = application.getDefaultTracker();
        tracker.setScreenName("Settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupAdView(){
        adView  = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without setting a result, unlike back.
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is set before the default back handling, so the caller receives RESULT_OK
        // with an empty intent.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    public static class SettingsFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Listening lasts only while the fragment is resumed: registered in onResume, removed
            // here.
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Preference pref = findPreference(key);
            // Only list preferences get their summary refreshed, to the readable entry for the
            // stored value.
            if (pref instanceof ListPreference) {
                pref.setSummary(((ListPreference) pref).getEntry());
            }

            String themeKey = getResources().getString(R.string.pref_theme);

            if(key.equals(themeKey)){
                String theme = AppPreferences.getInstance().getString(themeKey);
                // The cast reaches the outer activity's private tracker, which a nested class may
                // read.
                SettingsActivity activity = (SettingsActivity) getActivity();
                activity.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Settings")
                        .setAction("Theme Change")
                        .setLabel(theme).build());
                FormatUtils.setNightMode(theme);

                // Restarts with the activity's own intent: it finishes first, then starts again
                // with no animation, so views are rebuilt under the new night-mode setting.
                Intent refreshIntent = getActivity().getIntent();
                refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //animation off
                refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().finish();

                //START ACTIVITY AGAIN
                startActivity(refreshIntent);
            }
        }
    }



}
