/*
 * Checks the portfolio screen under Robolectric. Each holding row must show its price, cost, value
 * and profit or loss with a matching colour and arrow, and the header must sum them. An empty
 * portfolio shows the empty text, and tapping a row fills the modify form. Holdings are stored
 * through PortfolioManager before the activity is built, and the controller helper waits until one
 * row per holding is bound. The last tests cover a tap after the stored portfolio changes offline
 * and a search typed just before the screen stops.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.PortfolioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortfolioActivityTest {

    /**
     * Starts market data, stores the holdings, builds the activity and waits for one row per
     * holding; with no holdings the wait ends at once because the list has no children.
     */
    private static ActivityController<PortfolioActivity> controller(Holding... holdings) throws Exception {
        TestSupport.startMarketData();
        new PortfolioManager(RuntimeEnvironment.getApplication())
                .setPortfolio(new ArrayList<>(Arrays.asList(holdings)));
        ActivityController<PortfolioActivity> controller = Robolectric.buildActivity(PortfolioActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.portfolioRecyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == holdings.length);
        return controller;
    }

    private static PortfolioActivity start(Holding... holdings) throws Exception {
        return controller(holdings).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The entry form's title, symbol, quantity and bought price, as they show. */
    private static String form(PortfolioActivity activity) {
        View form = activity.findViewById(R.id.searchview_placeholder);
        return text(form, R.id.addLabel) + " " + text(form, R.id.symbol) + " "
                + text(form, R.id.quantity) + " " + text(form, R.id.boughtPrice);
    }

        /**
         * Returns the drawable resource id the arrow image was created from, through the
         * Robolectric drawable shadow, so tests can compare it with ic_arrow_up or ic_arrow_down.
         */
        private static int arrow(View root) {
        return shadowOf(((ImageView) root.findViewById(R.id.imageArrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsHoldingsWithProfitAndTotalsAndATapOpensModify() throws Exception {
        PortfolioActivity activity = start(new Holding("INFY.NS", 10, 1400));
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        View row = list.getChildAt(0);
        // INFY at 1523.45 gives cost 10 × 1400 = 14,000.00, value 10 × 1523.45 = 15,234.50 and
        // profit 1,234.50. Then 1,234.50 / 14,000 = 8.8178%, which rounds to 8.82%.
        assertEquals("INFY ( NSE ) 1523.45 10 ₹1,400.00 ₹14,000.00 ₹15,234.50 Profit : ₹1,234.50  (8.82%)",
                text(row, R.id.stockEditSymbol) + " " + text(row, R.id.exchange) + " "
                        + text(row, R.id.currentPrice) + " " + text(row, R.id.quantity) + " "
                        + text(row, R.id.boughtPrice) + " " + text(row, R.id.totalBought) + " "
                        + text(row, R.id.currentValue) + " " + text(row, R.id.profitLabel)
                        + text(row, R.id.profit));
        int up = ContextCompat.getColor(activity, FormatUtils.getTickerUpColor());
        assertEquals(up, ((TextView) row.findViewById(R.id.profit)).getCurrentTextColor());
        assertEquals(R.drawable.ic_arrow_up, arrow(row));
        View header = activity.findViewById(R.id.headeritem);
        // The header repeats the single holding's totals but writes the percent with a space
        // before the sign.
        assertEquals("₹14,000.00 ₹15,234.50 Overall Profit : ₹1,234.50  (8.82 %)",
                text(header, R.id.totalPurchaseValue) + " " + text(header, R.id.currentMarketValue)
                        + " " + text(header, R.id.totalProfitLabel) + text(header, R.id.totalProfit));
        assertEquals(up, ((TextView) header.findViewById(R.id.totalProfit)).getCurrentTextColor());
        assertEquals(R.drawable.ic_arrow_up, arrow(header));

        TestSupport.tap(list, 0);
        // The form shows the bought price as a raw double, 1400.0, unlike the currency text in the
        // row.
        assertEquals("MODIFY STOCK INFY 10 1400.0", form(activity));
    }

    @Test
    public void anEmptyPortfolioShowsTheEmptyText() throws Exception {
        PortfolioActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.headeritem).getVisibility());
        // An empty portfolio leaves the adapter unset and hides the totals header.
        assertNull(((RecyclerView) activity.findViewById(R.id.portfolioRecyclerview)).getAdapter());
    }

    @Test
    public void rowsAndHeaderShowALossAndAGainFigure() throws Exception {
        // Reliance 2934.10 bought at 3000 (loss), Infosys 1523.45 bought at 1400 (gain); a loss overall.
        PortfolioActivity activity = start(new Holding("RELIANCE.NS", 5, 3000), new Holding("INFY.NS", 1, 1400));
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        int down = ContextCompat.getColor(activity, FormatUtils.getTickerDownColor());
        View loss = list.getChildAt(0);
        // RELIANCE gives cost 5 × 3000 = 15,000.00, value 5 × 2934.10 = 14,670.50 and loss 329.50.
        // Then 329.50 / 15,000 = 2.197%, which rounds to 2.20%. The figure has no minus sign; the
        // Loss label carries the sign.
        assertEquals("RELIANCE ₹15,000.00 ₹14,670.50 Loss : ₹329.50  (2.20%)",
                text(loss, R.id.stockEditSymbol) + " " + text(loss, R.id.totalBought) + " "
                        + text(loss, R.id.currentValue) + " " + text(loss, R.id.profitLabel) + text(loss, R.id.profit));
        assertEquals(down, ((TextView) loss.findViewById(R.id.profit)).getCurrentTextColor());
        assertEquals(R.drawable.ic_arrow_down, arrow(loss));
        View gain = list.getChildAt(1);
        // One INFY share bought at 1400 and now at 1523.45 gives 123.45, the same 8.82% as before.
        assertEquals("INFY Profit : ₹123.45  (8.82%)", text(gain, R.id.stockEditSymbol) + " "
                + text(gain, R.id.profitLabel) + text(gain, R.id.profit));

        View header = activity.findViewById(R.id.headeritem);
        // The totals are cost 15,000 + 1,400 = 16,400.00, value 14,670.50 + 1,523.45 = 16,193.95
        // and loss 206.05. Then 206.05 / 16,400 = 1.256%, which rounds to 1.26%. The overall loss,
        // not INFY's gain, sets the header colour and arrow.
        assertEquals("₹16,400.00 ₹16,193.95 Overall Loss : ₹206.05  (1.26 %)",
                text(header, R.id.totalPurchaseValue) + " " + text(header, R.id.currentMarketValue)
                        + " " + text(header, R.id.totalProfitLabel) + text(header, R.id.totalProfit));
        assertEquals(down, ((TextView) header.findViewById(R.id.totalProfit)).getCurrentTextColor());
        assertEquals(R.drawable.ic_arrow_down, arrow(header));
    }

    @Test
    public void afterAnEditWhileOfflineATapOpensTheHoldingItsRowShows() throws Exception {
        ActivityController<PortfolioActivity> controller =
                controller(new Holding("RELIANCE.NS", 5, 3000), new Holding("INFY.NS", 1, 1400));
        PortfolioActivity activity = controller.get();
        // The editor removes Reliance, and the screen comes back while offline
        new PortfolioManager(activity).setPortfolio(new ArrayList<>(Arrays.asList(new Holding("INFY.NS", 1, 1400))));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.pause().resume();

        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        // Tapping row 1 must open INFY with quantity 1, the holding that row shows, even though
        // the stored list now has only one entry.
        TestSupport.tap(list, 1);
        assertEquals("MODIFY STOCK INFY 1 1400.0", form(activity));
    }

    @Test
    public void aSearchTypedJustBeforeLeavingRunsOnReturn() throws Exception {
        ActivityController<PortfolioActivity> controller = controller();
        PortfolioActivity activity = controller.get();
        // The add FAB opens the search, which is why the query can be set on the action view right
        // after.
        activity.findViewById(R.id.addStockFab).performClick();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("infy", false);
        // Stopping right after typing and idling two seconds leaves no results view. After restart
        // and resume, the pending query runs and shows at least one result.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.recyclerSearchView));

        controller.restart().resume();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.recyclerSearchView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerSearchView)).getChildCount() > 0);
    }
}
