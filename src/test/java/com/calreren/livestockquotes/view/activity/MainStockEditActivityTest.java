/*
 * Drives the watchlist editor, which shows each watchlist as a header row followed by its stocks,
 * using real touch sequences run through the main looper. The first visit walks the showcase to
 * its end, swipes a stock away and leaves with back, which must discard the change. The second
 * visit drags within and across lists, swipes the last stock of a list, and saves with the FAB.
 * finishShowcase and drag are package-visible because other editor tests reuse them.
 */
package com.calreren.livestockquotes.view.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.utils.WatchlistManager;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MainStockEditActivityTest {

    @Test
    public void showsTheListsAsSectionsRearrangesThemAndSavesOnlyWithTheFab() {
        ArrayList<StockGroup> lists = new ArrayList<>();
        lists.add(new StockGroup("Watchlist 1", stocks("INFY", "TCS")));
        lists.add(new StockGroup("Watchlist 2", stocks("SBIN", "ITC")));
        lists.add(new StockGroup("Watchlist 3", stocks("WIPRO")));
        // Each stored symbol gains .NS and each name Ltd through stocks, while the rows read by
        // shown display the bare symbol.
        new WatchlistManager(null).setWatchlists(lists);

        // First visit: the showcase, walked through to its end; a swipe, then back discards it.
        MainStockEditActivity activity = Robolectric.buildActivity(MainStockEditActivity.class).setup().get();
        finishShowcase(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerMainEdit);
        assertEquals("Watchlist 1 INFY TCS Watchlist 2 SBIN ITC Watchlist 3 WIPRO", shown(list));
        swipe(list, 1);
        assertEquals("Watchlist 1 TCS Watchlist 2 SBIN ITC Watchlist 3 WIPRO", shown(list));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Watchlist 1 still holds two stocks in storage, so the swipe was never saved.
        assertEquals(2, new WatchlistManager(null).getWatchlists().get(0).getItems().size());

        // Second visit: no showcase; drags within and across lists and a swipe, saved by the FAB.
        activity = Robolectric.buildActivity(MainStockEditActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        list = activity.findViewById(R.id.recyclerMainEdit);
        // Before these moves the positions are 0 Watchlist 1, 1 INFY, 2 TCS, 3 Watchlist 2, 4
        // SBIN, 5 ITC, 6 Watchlist 3 and 7 WIPRO; both drags stay above position 7.
        drag(list, 1, 1.2f);        // INFY below TCS
        drag(list, 4, -2.2f);       // SBIN up into Watchlist 1
        swipe(list, 7);             // WIPRO, the last of Watchlist 3, goes with its header
        assertEquals("Watchlist 1 TCS SBIN INFY Watchlist 2 ITC", shown(list));
        activity.findViewById(R.id.fab).performClick();
        assertTrue(activity.isFinishing());
        ArrayList<StockGroup> saved = new WatchlistManager(null).getWatchlists();
        assertEquals("TCS.NS SBIN.NS INFY.NS", symbols(saved.get(0)));
        assertEquals("ITC.NS", symbols(saved.get(1)));
        // The emptied third watchlist is still saved as a group with no items, even though its
        // header left the screen.
        assertEquals("", symbols(saved.get(2)));
    }

    /** Taps the showcase's three targets in turn: the screen's middle, the FAB, the middle. */
    static void finishShowcase(BaseActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup root = activity.findViewById(R.id.rootLayout);
        // The root layout's last child is both the first and the third showcase target.
        View middle = root.getChildAt(root.getChildCount() - 1);
        for (View target : new View[]{middle, activity.findViewById(R.id.fab), middle}) {
            // Each pass waits a second so the next overlay is attached on top of the decor view
            // before it is touched.
            idle(1000);
            View showcase = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(showcase instanceof TapTargetView);
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            // No movement and a 10 ms hold make this a tap at the target's centre, given in screen
            // coordinates because the overlay covers the decor view.
            touch(showcase, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0, 0, 10);
        }
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
    }

    private static String symbols(StockGroup group) {
        StringBuilder text = new StringBuilder();
        for (StockSymbolEntry entry : group.getItems()) {
            text.append(text.length() > 0 ? " " : "").append(entry.getSymbol());
        }
        return text.toString();
    }

    private static ArrayList<StockSymbolEntry> stocks(String... symbols) {
        ArrayList<StockSymbolEntry> entries = new ArrayList<>();
        for (String symbol : symbols) {
            entries.add(new StockSymbolEntry(symbol + ".NS", symbol + " Ltd"));
        }
        return entries;
    }

    private static String shown(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.stockHeader);
            TextView symbol = row.findViewById(R.id.stockEditSymbol);
            // Header rows have a stockHeader view and stock rows do not, so each row contributes
            // either its header text or its symbol.
            text.append(i > 0 ? " " : "").append((header != null ? header : symbol).getText());
        }
        return text.toString();
    }

    /**
     * Moves the row by the given number of row heights after an 800 ms hold, which lets the press
     * begin a drag. A value of 1.2 carries the row past its neighbour's middle, and a negative
     * value drags upward.
     */
    static void drag(RecyclerView list, int position, float rows) {
        View row = list.getLayoutManager().findViewByPosition(position);
        touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0,
                row.getHeight() * rows, 800);
    }

    /**
     * Slides the row right by its own width after only a 10 ms hold, so the gesture is a swipe
     * rather than a drag.
     */
    private static void swipe(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, row.getWidth(), 0, 10);
    }

    /** Puts a finger down, holds it, moves it by dx, dy in ten steps and lifts it. */
    private static void touch(View view, float x, float y, float dx, float dy, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        for (int step = 1; step <= 10; step++) {
            // Ten moves 20 ms apart, each a tenth of the way, give the list a gradual motion; with
            // dy of 1.2 rows, step 5 sits 0.6 rows down.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
            idle(20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        // The last idle lets animations and the rebind they cause finish before the caller reads
        // rows.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
