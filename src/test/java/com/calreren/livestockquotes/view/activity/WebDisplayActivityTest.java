/*
 * Exercises WebDisplayActivity through Robolectric's ShadowWebView, which loads no pages, so
 * history entries are pushed by hand. Progress, back, forward, reload, home, main menu, rate and
 * exit are checked through the bottom bar and the options menu. tapBottomBar is package-visible
 * and takes any Activity because WebChartActivityTest uses it too.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebDisplayActivityTest {

    /** Taps one of the bottom bar's buttons: back, forward, refresh, home, main menu. */
    static void tapBottomBar(android.app.Activity activity, int position) {
        // Children of bottom_navigation_bar_item_container in the order the doc comment lists;
        // idling the looper lets work posted by the click run before the caller asserts.
        ViewGroup tabs = activity.findViewById(R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheUrlWithProgressAndBackWalksTheHistoryBeforeClosing() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://site.example/").putExtra("title", "Site");
        WebDisplayActivity activity = Robolectric.buildActivity(WebDisplayActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportActionBar());
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://site.example/", page.getLastLoadedUrl());

        // The user follows a link, and the page loads with progress.
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // The shadow keeps only the history the test pushes, so both pages are pushed to give back
        // and forward somewhere to go.
        page.pushEntryToHistory("https://site.example/");
        // Fires the load callbacks for the first page, as a finished load would.
        page.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://site.example/news");
        page.pushEntryToHistory("https://site.example/news");
        // Once progress reaches 100 the bar is expected hidden.
        TestSupport.waitUntil(() -> progress.getProgress() == 100);
        assertEquals(View.GONE, progress.getVisibility());

        tapBottomBar(activity, 0);
        assertEquals("https://site.example/", web.getUrl());
        tapBottomBar(activity, 1);
        assertEquals("https://site.example/news", web.getUrl());
        tapBottomBar(activity, 2);
        // The refresh button is counted through the shadow's reload invocations.
        assertEquals(1, page.getReloadInvocations());

        // The back menu item steps back while history allows, and finishes the activity only when
        // there is nothing left to go back to.
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals("https://site.example/", web.getUrl());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeClosesAndMainMenuExitAndRateLeaveTheBrowser() {
        // No title extra here; the screen is expected to open without one.
        Intent intent = new Intent().putExtra("url", "https://site.example/");
        WebDisplayActivity activity = Robolectric.buildActivity(WebDisplayActivity.class, intent).setup().get();
        tapBottomBar(activity, 3);
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(WebDisplayActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.ratethis);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calreren.livestockquotes", store.getDataString());

        tapBottomBar(activity, 4);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The flags are compared for equality, so CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
        assertFalse(menu.getBooleanExtra("EXIT", false));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(WebDisplayActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("EXIT", false));
    }
}
