/*
 * Checks that the night mode chosen at application start follows the stored theme preference, and
 * stays on night while no theme is stored.
 */
package com.calreren.livestockquotes;

import android.support.v7.app.AppCompatDelegate;

import com.calreren.livestockquotes.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StockMarketApplicationTest {

    @Test
    public void startAppliesTheStoredThemeAndDarkUntilOneIsChosen() {
        // Robolectric has already run onCreate with no stored theme, so night mode is on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The key must equal the pref_theme string the application reads, or onCreate would not
        // see this value.
        AppPreferences.getInstance().saveString("Pref_Theme", "light_theme");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
