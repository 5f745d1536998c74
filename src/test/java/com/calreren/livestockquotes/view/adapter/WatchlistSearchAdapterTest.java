/*
 * Puts WatchlistSearchAdapter result lists into real RecyclerViews laid out at a fixed size under
 * Robolectric. Each test taps row checkboxes and reads the outcome through fresh WatchlistManager
 * objects and the latest toast. The tests expect three things: a stock goes to the next list with
 * room once the chosen list is full; a symbol already in any watchlist is refused; and a tap
 * rereads the stored lists, so changes made through another result list show up.
 */
package com.calreren.livestockquotes.view.adapter;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.utils.WatchlistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchlistSearchAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addsToTheNextListWithRoomAndStopsAtEighteen() {
        WatchlistManager manager = new WatchlistManager(app);
        ArrayList<StockGroup> groups = new ArrayList<>();
        int count = 0;
        // Builds three lists of sizes 6, 6 and 5 holding S0 to S16, which leaves a single free
        // place among the eighteen.
        for (int size : new int[]{6, 6, 5}) {
            ArrayList<StockSymbolEntry> entries = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                entries.add(new StockSymbolEntry("S" + count++, "Stock"));
            }
            groups.add(new StockGroup("Watchlist " + groups.size(), entries));
        }
        manager.setWatchlists(groups);

        // The adapter's target is list 1, which is already full, so ITC.NS is expected at index 5
        // of list 2, the first later list with room.
        RecyclerView list = show(new WatchlistSearchAdapter(stocks("ITC.NS", "SBIN.NS"), 1, app));
        check(list, 0);
        assertEquals(6, sizes(manager).get(1).intValue());
        assertEquals("ITC.NS", manager.getWatchlists().get(2).getItems().get(5).getSymbol());

        // With all three lists at six, SBIN.NS has nowhere to go: the test expects a toast,
        // unchanged sizes and a box left unchecked.
        check(list, 1);
        assertEquals("Stock Watchlist Full, please delete some stocks to add new ones",
                ShadowToast.getTextOfLatestToast());
        assertEquals("[6, 6, 6]", sizes(manager).toString());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void refusesASymbolAlreadyInAWatchlist() {
        WatchlistManager manager = new WatchlistManager(app);
        // Two result lists opened before either adds the stock
        RecyclerView first = show(new WatchlistSearchAdapter(stocks("ITC.NS"), 2, app));
        RecyclerView second = show(new WatchlistSearchAdapter(stocks("ITC.NS"), 0, app));
        // first adds ITC.NS to list 2. second was built before that, yet must still see the symbol
        // at tap time and refuse it, leaving list 0 untouched; hence [4, 0, 1].
        check(first, 0);
        check(second, 0);
        assertEquals("Selected symbol already exist in your watchlist", ShadowToast.getTextOfLatestToast());
        assertEquals("[4, 0, 1]", sizes(manager).toString());
    }

    @Test
    public void uncheckingRereadsTheListsThatAnotherResultListChanged() {
        RecyclerView first = show(new WatchlistSearchAdapter(stocks("ITC.NS", "INFY.NS"), 0, app));
        RecyclerView second = show(new WatchlistSearchAdapter(stocks("ITC.NS"), 1, app));
        check(second, 0);
        // Row 1 of first is INFY.NS. The test expects list 0 to end at 3 and this box to be
        // unchecked, so the tap counts as removing a stock already listed. Row 0 turns checked
        // because the adapter has picked up the ITC.NS that second added.
        check(first, 1);
        assertEquals("[3, 1, 0]", sizes(new WatchlistManager(app)).toString());
        assertTrue(((CheckBox) first.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) first.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
    }

    private static ArrayList<Stock> stocks(String... symbols) {
        ArrayList<Stock> stocks = new ArrayList<>();
        for (String symbol : symbols) {
            stocks.add(new Stock(symbol, symbol, "NSI"));
        }
        return stocks;
    }

    private static ArrayList<Integer> sizes(WatchlistManager manager) {
        ArrayList<Integer> sizes = new ArrayList<>();
        for (StockGroup group : manager.getWatchlists()) {
            sizes.add(group.getItems().size());
        }
        return sizes;
    }

    private RecyclerView show(WatchlistSearchAdapter adapter) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        layout(list);
        return list;
    }

    /** Taps a row's checkbox, then lays the list out again as the next frame would. */
    private static void check(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.checkBox).performClick();
        layout(list);
    }

    /**
     * Exact 1080 by 1920 specs let the list measure and lay out its children without a window, so
     * getChildAt finds the rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
