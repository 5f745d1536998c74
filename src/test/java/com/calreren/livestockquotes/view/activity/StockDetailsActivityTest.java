/*
 * Loads one quote through StockQuoteLoader from the market data TestSupport starts, and hands it
 * to StockDetailsActivity under the intent extra Stock_Symbol. It then checks the action-bar
 * title, the formatted quote fields and the chart button. The chart button is expected to start
 * WebChartActivity by default, and an ACTION_VIEW intent once Pref_Browser holds ext_browser.
 * loadQuote and open are package-visible so the news tab test reuses them.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.api.StockQuoteLoader;
import com.calreren.livestockquotes.model.quote.StockQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockDetailsActivityTest {

    /** Loads one quote from the stand-in server, as the watchlist does before opening details. */
    static StockQuote loadQuote(String symbol) throws Exception {
        TestSupport.startMarketData();
        List<StockQuote> quotes = new ArrayList<>();
        // The callback may run later, so it fills a list that waitUntil polls; the error argument
        // is ignored, so a failed fetch leaves the list empty and the wait decides the outcome.
        new StockQuoteLoader(new String[]{symbol}).fetchQuotes((result, err) -> quotes.addAll(result));
        TestSupport.waitUntil(() -> !quotes.isEmpty());
        // Only the first quote is returned, as one symbol was asked for.
        return quotes.get(0);
    }

    static StockDetailsActivity open(StockQuote quote) {
        // The whole quote object travels under the key Stock_Symbol, not the symbol string; the
        // world indices test reads it back as a StockQuote.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("Stock_Symbol", quote);
        return Robolectric.buildActivity(StockDetailsActivity.class, intent).setup().get();
    }

    private static String text(StockDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsTabShowsTheQuoteAndTheChartButtonOpensTheChart() throws Exception {
        StockDetailsActivity activity = open(loadQuote("INFY.NS"));

        // Expected title form: the symbol without its .NS suffix, two spaces, the exchange in
        // parentheses, then a trailing space.
        assertEquals("INFY  (NSE) ", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Infosys Limited", text(activity, R.id.tvStockName));
        assertEquals("INFY", text(activity, R.id.tvStockSymbol));
        // Prices show two decimals; the change 1523.45 - 1510.20 = 13.25, and 13.25 / 1510.20 ≈
        // 0.0088 gives the 0.88% shown.
        assertEquals("1523.45", text(activity, R.id.tvStockPrice));
        assertEquals("13.25 (0.88%)", text(activity, R.id.tvStockPriceChange));
        // A positive change is expected in ticker_blue.
        assertEquals(ContextCompat.getColor(activity, R.color.ticker_blue),
                ((TextView) activity.findViewById(R.id.tvStockPriceChange)).getCurrentTextColor());
        assertEquals("1512.00", text(activity, R.id.open));
        assertEquals("1510.20", text(activity, R.id.prevclose));
        assertEquals("1505.10", text(activity, R.id.daylow));
        assertEquals("1530.80", text(activity, R.id.dayhigh));
        assertEquals("1351.65", text(activity, R.id.yearlow));
        assertEquals("1733.00", text(activity, R.id.yearhigh));
        // Volume and market cap are expected abbreviated to one decimal with a letter suffix.
        assertEquals("6.3M", text(activity, R.id.volume));
        assertEquals("6.3T", text(activity, R.id.mktcap));
        assertEquals("23.45", text(activity, R.id.pe));
        assertEquals("64.97", text(activity, R.id.eps));

        activity.findViewById(R.id.chartBtn).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("https://finance.yahoo.com/chart/INFY.NS", chart.getStringExtra("url"));

        // commit writes at once, so the next click already reads ext_browser.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("Pref_Browser", "ext_browser").commit();
        activity.findViewById(R.id.chartBtn).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://finance.yahoo.com/chart/INFY.NS", outside.getDataString());
    }
}
