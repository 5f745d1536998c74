/*
 * Checks that WebChartActivity loads the url extra into its WebView and that its menu and bottom
 * bar lead away from the screen. Rate starts a store intent, bottom-bar position 4 starts
 * MainMenuActivity without EXIT and finishes, the exit item sets EXIT, and position 0 finishes. A
 * new activity is built for each later path because the earlier one has already finished.
 * tapBottomBar comes from WebDisplayActivityTest.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.calreren.livestockquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calreren.livestockquotes.view.activity.WebDisplayActivityTest.tapBottomBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebChartActivityTest {

    @Test
    public void loadsTheChartAndItsBarAndMenuLeaveForTheStoreTheMainMenuOrExit() {
        Intent intent = new Intent().putExtra("url", "https://finance.yahoo.com/chart/INFY.NS");
        WebChartActivity activity = Robolectric.buildActivity(WebChartActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportActionBar());
        WebView web = activity.findViewById(R.id.webView);
        // Robolectric's WebView renders nothing, so the shadow's last loaded URL shows what
        // loadUrl received.
        assertEquals("https://finance.yahoo.com/chart/INFY.NS", shadowOf(web).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.ratethis);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calreren.livestockquotes", store.getDataString());
        tapBottomBar(activity, 4);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertFalse(menu.getBooleanExtra("EXIT", false));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(WebChartActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.exit);
        // Only the exit item sets EXIT to true; the bottom-bar main menu leaves it false.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("EXIT", false));

        activity = Robolectric.buildActivity(WebChartActivity.class, intent).setup().get();
        // Here position 0 finishes the chart screen, whereas WebDisplayActivity uses it to go back
        // in history.
        tapBottomBar(activity, 0);
        assertTrue(activity.isFinishing());
    }
}
