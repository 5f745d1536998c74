/*
 * Exercises the main watchlist screen under Robolectric, with market data started before each
 * test. The tests cover loading the first watchlist with prices and coloured changes, switching
 * lists, a refresh that runs once and is then held back, and opening details from a row. They also
 * cover adding and removing stocks through the toolbar search, a search carried across stop and
 * restart, and slicing one quote response over three lists. Rows bind only after the main looper
 * runs, so each assertion on child views follows a TestSupport.waitUntil.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.WatchlistManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainStockActivityTest {

    @Before
    public void startMarketData() throws Exception {
        TestSupport.startMarketData();
    }

    @Test
    public void showsTheWatchlistsSwitchesRefreshesOnceAndOpensDetails() throws Exception {
        MainStockActivity activity = Robolectric.buildActivity(MainStockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerMain);
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        View row = list.getChildAt(1);
        assertEquals("Reliance Industries Limited", text(row, R.id.stockName));
        assertEquals("RELIANCE", text(row, R.id.stockEditSymbol));
        assertEquals(" (NSE)", text(row, R.id.stockExchange));
        assertEquals("2934.10", text(row, R.id.price));
        assertEquals("-17.65 (-0.60%)", text(row, R.id.valueChange));
        // A change of -17.65 must take the ticker-down colour, resolved from FormatUtils the same
        // way as the colour expected here.
        int down = ContextCompat.getColor(activity, FormatUtils.getTickerDownColor());
        assertEquals(down, ((TextView) row.findViewById(R.id.valueChange)).getCurrentTextColor());

        activity.findViewById(R.id.buttonList1).performClick();
        // List 1 has no stocks here, so it shows the empty text; going back to list 0 must bind
        // its four rows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        activity.findViewById(R.id.buttonList0).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() == 4);

        View progress = activity.findViewById(R.id.progressWheelMain);
        // The first click shows the progress wheel at once, and it hides when the refresh ends.
        // The second click, made right after, must leave the wheel hidden because refreshes are
        // limited by the interval that refreshesAtMostEveryFifteenSeconds checks.
        activity.findViewById(R.id.buttonRefresh).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
        activity.findViewById(R.id.buttonRefresh).performClick();
        assertEquals(View.GONE, progress.getVisibility());

        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        // Child 2 is the HDFC Bank row; the details screen receives its StockQuote as a
        // Serializable extra under the key Stock_Symbol.
        TestSupport.tap(list, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockDetailsActivity.class.getName(), started.getComponent().getClassName());
        StockQuote quote = (StockQuote) started.getSerializableExtra("Stock_Symbol");
        assertEquals("HDFCBANK.NS", quote.getSymbol());
    }

    @Test
    public void searchAddsAndRemovesStocksAndTheListsShowItAfterCollapsing() throws Exception {
        MainStockActivity activity = Robolectric.buildActivity(MainStockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerMain);
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        activity.findViewById(R.id.buttonList1).performClick();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The add FAB expands the toolbar search item instead of opening another screen.
        activity.findViewById(R.id.addStockFab).performClick();
        assertTrue(search.isActionViewExpanded());
        ((SearchView) search.getActionView()).setQuery("tata mo", false);
        // The results list exists only while a search shows, so it is looked up again on every
        // poll; the query matches one symbol on two exchanges.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.recyclerSearchView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerSearchView)).getChildCount() == 2);
        RecyclerView results = activity.findViewById(R.id.recyclerSearchView);
        assertEquals("TATAMOTORS", text(results.getChildAt(0), R.id.tvStockSymbol));
        assertEquals("NSE", text(results.getChildAt(0), R.id.tvStockExchange));
        assertEquals("BSE", text(results.getChildAt(1), R.id.tvStockExchange));

        // Checking both results and then tapping the BSE one again leaves only TATAMOTORS on NSE
        // in list 1, which shows after the search collapses.
        check(results, 0);
        check(results, 1);
        check(results, 1);
        search.collapseActionView();
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("TATAMOTORS", text(list.getChildAt(0), R.id.stockEditSymbol));
        assertEquals(" (NSE)", text(list.getChildAt(0), R.id.stockExchange));
    }

    @Test
    public void aSearchTypedJustBeforeLeavingRunsOnReturn() throws Exception {
        ActivityController<MainStockActivity> controller = Robolectric.buildActivity(MainStockActivity.class).setup();
        MainStockActivity activity = controller.get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("tata mo", false);
        // Stopping right after typing and idling three seconds leaves no results view while the
        // screen is away. The pending query must still run once the activity is restarted and
        // resumed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findViewById(R.id.recyclerSearchView));

        controller.restart().resume();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.recyclerSearchView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerSearchView)).getChildCount() == 2);
    }

    @Test
    public void refreshesAtMostEveryFifteenSeconds() {
        // Built without setup, so no lifecycle calls run and only shouldRefresh is exercised.
        MainStockActivity activity = Robolectric.buildActivity(MainStockActivity.class).get();
        // With nothing saved under the key, any time refreshes. After 100 is saved, 114 is too
        // soon and 115, exactly 15 later, is allowed, so a gap of 15 counts as enough.
        assertTrue(activity.shouldRefresh("Pref_Ref_Interval", 100));
        AppPreferences.getInstance().saveLong("Pref_Ref_Interval", 100);
        assertFalse(activity.shouldRefresh("Pref_Ref_Interval", 114));
        assertTrue(activity.shouldRefresh("Pref_Ref_Interval", 115));
    }

    @Test
    public void slicesOneQuoteResponseOverTheThreeLists() throws Exception {
        // Watchlists are stored before the activity is built, so its first load reads these groups
        // of 2, 3 and 1 symbols; only list 0's two rows are on screen.
        WatchlistManager manager = new WatchlistManager(RuntimeEnvironment.getApplication());
        ArrayList<StockGroup> groups = new ArrayList<>();
        groups.add(group("Watchlist 1", "ITC.NS", "SBIN.NS"));
        groups.add(group("Watchlist 2", "^NSEI", "TCS.BO", "M&M.NS"));
        groups.add(group("Watchlist 3", "INFY.NS"));
        manager.setWatchlists(groups);

        MainStockActivity activity = Robolectric.buildActivity(MainStockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerMain);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The one response holds all six symbols in stored order. getStocksForList cuts it by
        // group size: indices 0-1 go to list 0, 2-4 to list 1 and 5 to list 2, with symbols such
        // as ^NSEI and M&M.NS kept as they are.
        assertEquals("[ITC.NS, SBIN.NS]", symbols(activity.getStocksForList(0)));
        assertEquals("[^NSEI, TCS.BO, M&M.NS]", symbols(activity.getStocksForList(1)));
        assertEquals("[INFY.NS]", symbols(activity.getStocksForList(2)));
    }

    /**
     * Uses the symbol as both symbol and name, which is all the slicing test reads.
     */
    private static StockGroup group(String header, String... symbols) {
        ArrayList<StockSymbolEntry> entries = new ArrayList<>();
        for (String symbol : symbols) {
            entries.add(new StockSymbolEntry(symbol, symbol));
        }
        return new StockGroup(header, entries);
    }

    private static String symbols(ArrayList<StockQuote> quotes) {
        ArrayList<String> symbols = new ArrayList<>();
        for (StockQuote quote : quotes) {
            symbols.add(quote.getSymbol());
        }
        return symbols.toString();
    }

    /** Taps a result's checkbox and lets the list rebind, as it does before the next tap. */
    private static void check(RecyclerView results, int row) throws Exception {
        results.getChildAt(row).findViewById(R.id.checkBox).performClick();
        // The click makes the adapter rebind. Waiting until no layout is pending means the next
        // getChildAt reads the rebound row, not a stale one.
        TestSupport.waitUntil(() -> !results.isLayoutRequested());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
