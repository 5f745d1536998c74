/*
 * Calls WatchlistAdapter's drag and swipe callbacks directly over two watchlists, with no
 * RecyclerView involved; each list shows as a header row followed by its stocks. Each test reads
 * the result from the StockGroup lists themselves, from the latest Robolectric toast, from the
 * change listener's last report and from item-range-moved notifications.
 */
package com.calreren.livestockquotes.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class WatchlistAdapterTest {

    /**
     * Holds the last list handed to the adapter's change listener. JUnit makes a fresh test
     * instance per test, so each test starts with null, and null means nothing was reported.
     */
    private ArrayList<StockGroup> reported;

    @Test
    public void aStockMovesIntoAnotherListOnlyWhileThatListHoldsFewerThanSix() {
        // Rows: 0 header, 1-6 A1..A6, 7 header, 8 B1, 9 B2.
        ArrayList<StockGroup> groups = groups(list("A1", "A2", "A3", "A4", "A5", "A6"), list("B1", "B2"));
        WatchlistAdapter adapter = adapter(groups);
        ArrayList<String> moves = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                moves.add(fromPosition + ">" + toPosition);
            }
        });

        // Rows 1 and 2 are A1 and A2 in the same list, so they swap with no size check and no
        // toast.
        adapter.onItemMove(1, 2);
        assertEquals("A2 A1 A3 A4 A5 A6 | B1 B2", shown(groups));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Row 8 is B1, and row 6 is A6 in list A, which already holds six stocks, so the move is
        // refused and the lists stay as they were.
        adapter.onItemMove(8, 6);
        assertEquals("That watchlist is already full, please delete some stocks to free up space",
                ShadowToast.getTextOfLatestToast());
        assertEquals("A2 A1 A3 A4 A5 A6 | B1 B2", shown(groups));

        // The reverse move drags A6 past B1 into list B: A drops to five, B grows to three, and
        // both headers stay, so the row count remains 1 + 5 + 1 + 3 = 10.
        adapter.onItemMove(6, 8);
        assertEquals("A2 A1 A3 A4 A5 | B1 A6 B2", shown(groups));
        assertSame(groups, reported);
        assertEquals(10, adapter.getItemCount());
        // The refused move into the full list moved nothing on screen either
        assertEquals("[1>2, 6>8]", moves.toString());
    }

    @Test
    public void aHeaderRefusesRemovalWhileAListsLastStockLeavesWithItsHeader() {
        // Rows: 0 header, 1 A1, 2 A2, 3 header, 4 B1.
        ArrayList<StockGroup> groups = groups(list("A1", "A2"), list("B1"));
        WatchlistAdapter adapter = adapter(groups);

        adapter.onItemSwipe(0, ItemTouchHelper.START);
        assertEquals("You are not allowed to remove that item", ShadowToast.getTextOfLatestToast());
        assertEquals("A1 A2 | B1", shown(groups));
        assertNull(reported);

        // B1 is list B's only stock, so swiping it removes both the stock and its header, leaving
        // 3 rows. The group itself stays in groups, now empty, which shown prints as a trailing
        // "|".
        adapter.onItemSwipe(4, ItemTouchHelper.END);
        assertEquals("A1 A2 |", shown(groups));
        assertEquals(3, adapter.getItemCount());
        assertSame(groups, reported);
    }

    private WatchlistAdapter adapter(ArrayList<StockGroup> groups) {
        WatchlistAdapter adapter = new WatchlistAdapter(RuntimeEnvironment.getApplication(), groups,
                changed -> reported = changed);
        adapter.getItemCount(); // lays out the rows, as the list does before any touch
        return adapter;
    }

    private static ArrayList<StockGroup> groups(ArrayList<StockSymbolEntry> first, ArrayList<StockSymbolEntry> second) {
        ArrayList<StockGroup> groups = new ArrayList<>();
        groups.add(new StockGroup("Watchlist 1", first));
        groups.add(new StockGroup("Watchlist 2", second));
        return groups;
    }

    private static ArrayList<StockSymbolEntry> list(String... symbols) {
        ArrayList<StockSymbolEntry> entries = new ArrayList<>();
        for (String symbol : symbols) {
            entries.add(new StockSymbolEntry(symbol, symbol + " Ltd"));
        }
        return entries;
    }

    private static String shown(ArrayList<StockGroup> groups) {
        StringBuilder text = new StringBuilder();
        for (StockGroup group : groups) {
            // A separator goes before every group after the first, even an empty one.
            text.append(text.length() > 0 ? " |" : "");
            for (StockSymbolEntry entry : group.getItems()) {
                text.append(' ').append(entry.getSymbol());
            }
        }
        return text.toString().trim();
    }
}
