/*
 * Opens StockDetailsActivity with a quote loaded the same way as in StockDetailsActivityTest,
 * selects the second tab and checks the news list. The list is expected to hold headlines built
 * from the quote and a date of fixed shape, and a tap shows a disclaimer before WebDisplayActivity
 * starts. The failure test points the news request at an unserved path through the
 * livestockquotes.news.url system property and expects a toast and an empty list.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.quote.StockQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockNewsControllerTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabListsTheHeadlinesAndOpensOneAfterTheDisclaimer() throws Exception {
        StockDetailsActivity activity = StockDetailsActivityTest.open(
                StockDetailsActivityTest.loadQuote("INFY.NS"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab text is upper-cased before comparing, so the check does not depend on its case.
        assertEquals("NEWS", tabs.getTabAt(1).getText().toString().toUpperCase());
        tabs.getTabAt(1).select();

        RecyclerView news = activity.findViewById(R.id.lvNews);
        TestSupport.waitUntil(() -> news.getChildCount() > 0);
        // Three news items are expected for INFY.NS.
        assertEquals(3, news.getAdapter().getItemCount());
        View first = news.getChildAt(0);
        assertEquals("Infosys Limited (INFY.NS) rises 0.88% to INR 1,523.45", text(first, R.id.title));
        // Only the date's shape is checked (day name, day, month, four-digit year, then GMT) since
        // its time varies.
        assertTrue(text(first, R.id.date).matches("\\w{3}, \\d{1,2} \\w{3} \\d{4} .* GMT"));
        assertEquals("Infosys Limited traded at INR 1,523.45 on the NSE, a change of 13.25 from the"
                + " previous close of 1,510.20.", text(first, R.id.descr).trim());

        TestSupport.tap(news, 0);
        // The tap alone starts nothing, which shows the disclaimer comes before the article opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        MaterialDialog disclaimer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only the positive button leads on to the article page.
        disclaimer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebDisplayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://finance.yahoo.com/quote/INFY.NS/news?item=1", web.getStringExtra("url"));
    }

    @Test
    public void aFailedNewsRequestIsShownAsAMessage() throws Exception {
        StockQuote quote = StockDetailsActivityTest.loadQuote("INFY.NS");
        StockDetailsActivity activity;
        // Kept so the property can be put back for later tests.
        String newsUrl = System.getProperty("livestockquotes.news.url");
        // The stand-in server answers 404 to a path it does not serve
        System.setProperty("livestockquotes.news.url", newsUrl + "missing/");
        try {
            activity = StockDetailsActivityTest.open(quote);
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
            // Waits for any toast; its exact text is checked after the property is restored.
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restored in finally, so a failed wait does not leave the broken path for other tests
            // in the same run.
            System.setProperty("livestockquotes.news.url", newsUrl);
        }
        assertEquals("Something is wrong! Please check your network connection and try again later.",
                ShadowToast.getTextOfLatestToast());
        // After the failure the news adapter is expected to hold no items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.lvNews)).getAdapter().getItemCount());
    }
}
