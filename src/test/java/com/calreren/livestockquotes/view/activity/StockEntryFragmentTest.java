/*
 * Drives adding and modifying portfolio holdings in PortfolioActivity. start seeds
 * PortfolioManager with one-share holdings at price 100 and opens the screen; searchAndPick opens
 * the search and picks a result to show the entry form; enter fills quantity and price and presses
 * add. Assertions read toasts and the stored portfolio, which stored() reloads through a new
 * PortfolioManager each time. Cases covered: refused inputs, the price field's keystroke filters,
 * modify in place and the twelve-holding cap.
 */
package com.calreren.livestockquotes.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.utils.PortfolioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StockEntryFragmentTest {

    /**
     * The toast every refused entry is expected to show.
     */
    private static final String INVALID = "Please enter proper values in the provided boxes.";

    private static PortfolioActivity start(String... symbols) throws Exception {
        TestSupport.startMarketData();
        ArrayList<Holding> holdings = new ArrayList<>();
        for (String symbol : symbols) {
            // Every seeded holding is quantity 1 at price 100, which the modify test relies on
            // when checking the untouched HDFCBANK.NS entry.
            holdings.add(new Holding(symbol, 1, 100));
        }
        // The portfolio is written before the activity is built, so the screen loads it on
        // creation.
        new PortfolioManager(RuntimeEnvironment.getApplication()).setPortfolio(holdings);
        PortfolioActivity activity = Robolectric.buildActivity(PortfolioActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        // With no symbols the list stays empty, so the wait returns at once instead of waiting for
        // rows that never come.
        TestSupport.waitUntil(() -> symbols.length == 0 || list.getChildCount() > 0);
        return activity;
    }

    /** Opens the search from the action button, types the query and picks the first result. */
    private static void searchAndPick(PortfolioActivity activity, String query) throws Exception {
        activity.findViewById(R.id.addStockFab).performClick();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        // Results may arrive later; the view can be null until the search is shown, hence the null
        // check.
        TestSupport.waitUntil(() -> {
            RecyclerView results = activity.findViewById(R.id.recyclerSearchView);
            return results != null && results.getChildCount() > 0;
        });
        TestSupport.tap(activity.findViewById(R.id.recyclerSearchView), 0);
    }

    private static View form(PortfolioActivity activity, int id) {
        // Form fields are looked up inside searchview_placeholder; tests treat a null addLabel as
        // the sign the form has closed.
        return activity.findViewById(R.id.searchview_placeholder).findViewById(id);
    }

    /** Types each character at the end of the field, as the keyboard would. */
    private static String type(PortfolioActivity activity, int id, String keys) {
        EditText field = (EditText) form(activity, id);
        for (char key : keys.toCharArray()) {
            // Appending one character at a time runs the field's input filters on each keystroke,
            // as typing would, so digit limits apply per key.
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    private static void enter(PortfolioActivity activity, String quantity, String price) {
        ((EditText) form(activity, R.id.quantity)).setText("");
        ((EditText) form(activity, R.id.boughtPrice)).setText("");
        // Both fields are emptied first, so values left from a previous entry are not combined
        // with the new keys.
        type(activity, R.id.quantity, quantity);
        type(activity, R.id.boughtPrice, price);
        form(activity, R.id.addButton).performClick();
    }

    private static ArrayList<Holding> stored() {
        return new PortfolioManager(RuntimeEnvironment.getApplication()).getPortfolio();
    }

    @Test
    public void searchPickAndAddAHolding() throws Exception {
        PortfolioActivity activity = start();
        searchAndPick(activity, "INFY");
        // Symbol and exchange are separate views; joined with a space they read INFY ( NSE ).
        assertEquals("INFY ( NSE )", ((TextView) form(activity, R.id.symbol)).getText() + " "
                + ((TextView) form(activity, R.id.exchange)).getText());

        enter(activity, "10", "1500");
        assertEquals("INFY.NS has been added to your Portfolio Successfully!!", ShadowToast.getTextOfLatestToast());
        // The stored holding carries the .NS suffix although the form shows INFY.
        assertEquals(new Holding("INFY.NS", 10, 1500), stored().get(0));
        // The search collapses and the portfolio reloads with the new holding.
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        // A missing addLabel means the entry form has closed.
        assertNull(form(activity, R.id.addLabel));
        assertEquals("INFY", ((TextView) list.getChildAt(0).findViewById(R.id.stockEditSymbol)).getText());
    }

    @Test
    public void refusesEmptyZeroOrTooLowValuesAndCancelCloses() throws Exception {
        PortfolioActivity activity = start();
        searchAndPick(activity, "TCS");
        // Refused cases: empty quantity, empty price, zero quantity, and a price of .04, which the
        // test name counts as too low.
        String[][] refused = {{"", "100"}, {"5", ""}, {"0", "100"}, {"5", ".04"}};
        for (String[] values : refused) {
            // The toast is reset each round, so the assertion sees this entry's toast and not an
            // earlier one.
            ShadowToast.reset();
            enter(activity, values[0], values[1]);
            assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, stored().size());

        form(activity, R.id.cancelButton).performClick();
        TestSupport.waitUntil(() -> form(activity, R.id.addLabel) == null);
        // tvEmpty is expected visible because start() seeded no holdings.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void priceFiltersLimitDigitsAndRefuseALeadingZeroForANewEntry() throws Exception {
        PortfolioActivity activity = start("INFY.NS");
        searchAndPick(activity, "INFY");
        // For a new entry a leading 0 is refused, so typing 0 leaves the field empty.
        assertEquals("", type(activity, R.id.boughtPrice, "0"));
        // Typing 1234567.789: 1 to 6 are kept, the seventh integer digit 7 is refused, the point
        // and 7, 8 are kept, and the third decimal 9 is refused, giving 123456.78.
        assertEquals("123456.78", type(activity, R.id.boughtPrice, "1234567.789"));
        form(activity, R.id.cancelButton).performClick();

        // Modify mode takes a leading zero, with the same digit limits.
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        // Tapping a portfolio row opens the form in modify mode for that holding.
        TestSupport.tap(list, 0);
        ((EditText) form(activity, R.id.boughtPrice)).setText("");
        // In modify mode the leading zero stays, but the third decimal of 0.555 is refused, giving
        // 0.55.
        assertEquals("0.55", type(activity, R.id.boughtPrice, "0.555"));
        ((EditText) form(activity, R.id.boughtPrice)).setText("");
        // The seventh integer digit of 9999999 is refused, giving 999999.
        assertEquals("999999", type(activity, R.id.boughtPrice, "9999999"));
    }

    @Test
    public void modifyReplacesInPlaceAndTheTwelfthHoldingIsTheLast() throws Exception {
        // Eleven holdings are seeded, so one more add reaches the cap of twelve.
        PortfolioActivity activity = start("INFY.NS", "RELIANCE.NS", "HDFCBANK.NS", "TCS.NS", "TATAMOTORS.NS",
                "TATASTEEL.NS", "TATAPOWER.NS", "ICICIBANK.NS", "SBIN.NS", "ITC.NS", "BHARTIARTL.NS");
        RecyclerView list = activity.findViewById(R.id.portfolioRecyclerview);
        TestSupport.tap(list, 1);
        // Modifying row 1 replaces RELIANCE.NS at index 1, while index 2 stays as seeded, so
        // nothing is appended or reordered.
        enter(activity, "7", "2900.5");
        assertEquals("RELIANCE.NS has been modified Successfully!!", ShadowToast.getTextOfLatestToast());
        ArrayList<Holding> holdings = stored();
        assertEquals(new Holding("RELIANCE.NS", 7, 2900.5), holdings.get(1));
        assertEquals(new Holding("HDFCBANK.NS", 1, 100), holdings.get(2));
        TestSupport.waitUntil(() -> form(activity, R.id.addLabel) == null && list.getChildCount() > 1);

        searchAndPick(activity, "INFY");
        // INFY.NS is already held at index 0, yet adding it again raises the count to 12, so a
        // repeated symbol becomes a separate entry.
        enter(activity, "1", "1500");
        assertEquals(12, stored().size());
        searchAndPick(activity, "TCS");
        // A thirteenth add is refused with the maximum toast and the count stays 12.
        enter(activity, "5", "3900");
        assertEquals("You have already added maximum number of stocks to Portfolio. "
                + "Please delete few stocks in order to add new ones", ShadowToast.getTextOfLatestToast());
        assertEquals(12, stored().size());

        // With 12 holdings a modify still replaces its entry.
        TestSupport.waitUntil(() -> form(activity, R.id.addLabel) == null && list.getChildCount() > 0);
        // At the cap a modify still succeeds, since it replaces an entry instead of adding one.
        TestSupport.tap(list, 0);
        enter(activity, "3", "1600");
        assertEquals("INFY.NS has been modified Successfully!!", ShadowToast.getTextOfLatestToast());
        assertEquals(new Holding("INFY.NS", 3, 1600), stored().get(0));
        assertEquals(12, stored().size());
    }
}
