/*
 * Checks the portfolio editor. A long-press drag reorders holdings, a horizontal drag removes one,
 * and only the FAB writes the new order to PortfolioManager. Rows recycled by scrolling must show
 * their own holdings, and the showcase appears once and only with two or more holdings. Helpers
 * seed storage, start the editor after a settling idle, send raw touch sequences through the main
 * looper, and read back both the rows on screen and the stored symbols, so each test can compare
 * the two.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortfolioEditActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every seeded holding has quantity 1 and price 100; these tests only look at symbols and
     * order.
     */
    private static void seed(String... symbols) {
        ArrayList<Holding> holdings = new ArrayList<>();
        for (String symbol : symbols) {
            holdings.add(new Holding(symbol, 1, 100));
        }
        new PortfolioManager(RuntimeEnvironment.getApplication()).setPortfolio(holdings);
    }

    private static PortfolioEditActivity start(String... symbols) {
        seed(symbols);
        PortfolioEditActivity activity = Robolectric.buildActivity(PortfolioEditActivity.class).setup().get();
        // The idle lets the list bind and any showcase attach before the caller looks.
        idle(1000);
        return activity;
    }

    /** A finger goes down on the row, holds, moves by (dx, dy) and lifts. */
    private static void drag(RecyclerView list, int child, float dx, float dy, long hold) {
        View row = list.getChildAt(child);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // An 800 ms hold lets the press start a drag, while the 10 ms hold used for swipes does
        // not.
        idle(hold);
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(1000);
    }

    private static String rows(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows show the symbol without its exchange suffix, so INFY.NS appears as INFY.
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.stockEditSymbol)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    private static String stored() {
        StringBuilder symbols = new StringBuilder();
        for (Holding holding : new PortfolioManager(RuntimeEnvironment.getApplication()).getPortfolio()) {
            symbols.append(holding.getSymbol()).append(' ');
        }
        return symbols.toString().trim();
    }

    private static View showcase(PortfolioEditActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // Matched by simple class name, so the check needs no showcase-library import; any other
        // view on top means no showcase is showing.
        return top.getClass().getSimpleName().equals("TapTargetView") ? top : null;
    }

    /** Taps the showcase over the middle of the view it points at. */
    private static void tapShowcaseOn(PortfolioEditActivity activity, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View overlay = showcase(activity);
        // Down and up at the same point 50 ms apart make a plain tap; the one-second idle lets the
        // next target appear.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    @Test
    public void dragReordersSwipeRemovesAndTheFabSaves() throws Exception {
        TestSupport.startMarketData();
        seed("INFY.NS", "TCS.NS", "ITC.NS");
        PortfolioActivity portfolio = Robolectric.buildActivity(PortfolioActivity.class).setup().get();
        portfolio.findViewById(R.id.editStockFab).performClick();
        Intent editor = shadowOf(portfolio).getNextStartedActivity();
        // The editor is built from the Intent that the portfolio's edit FAB started, so any extras
        // that Intent carries reach it.
        PortfolioEditActivity activity = Robolectric.buildActivity(PortfolioEditActivity.class, editor).setup().get();
        idle(1000);
        RecyclerView list = activity.findViewById(R.id.portfolioEditRecycler);
        assertEquals("INFY TCS ITC", rows(list));

        // INFY at child 0 is dragged 1.2 row heights down, past the middle of TCS, so the two
        // swap.
        drag(list, 0, 0, list.getChildAt(0).getHeight() * 1.2f, 800);
        assertEquals("TCS INFY ITC", rows(list));
        // ITC at child 2 slides 600 px left with a short hold and leaves the list, but storage
        // keeps all three until the FAB is pressed.
        drag(list, 2, -600, 0, 10);
        assertEquals("TCS INFY", rows(list));
        assertEquals("INFY.NS TCS.NS ITC.NS", stored());

        activity.findViewById(R.id.fab).performClick();
        assertEquals("TCS.NS INFY.NS", stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutTheFabKeepsTheStoredPortfolio() {
        PortfolioEditActivity activity = start("INFY.NS", "TCS.NS");
        RecyclerView list = activity.findViewById(R.id.portfolioEditRecycler);
        // A 600 px slide to the right removes INFY just as a leftward one does.
        drag(list, 0, 600, 0, 10);
        assertEquals("TCS", rows(list));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes without writing, so both holdings stay stored.
        assertEquals("INFY.NS TCS.NS", stored());
    }

    @Test
    public void rowsScrolledIntoViewShowTheirOwnHoldings() {
        String[] symbols = new String[12];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = "S" + i + ".NS";
        }
        RecyclerView list = start(symbols).findViewById(R.id.portfolioEditRecycler);
        // Scrolling by far more than the list height stops at its end, so the last child is the
        // twelfth holding at adapter position 11, reached through recycled rows.
        list.scrollBy(0, 10000);
        idle(100);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(11, list.getChildAdapterPosition(last));
        assertEquals("S11", ((TextView) last.findViewById(R.id.stockEditSymbol)).getText().toString());
    }

    @Test
    public void showcaseShowsOnceWithTwoOrMoreHoldings() {
        // A single holding shows no showcase, and that visit does not use it up, since the next
        // start with two holdings still shows it.
        assertNull(showcase(start("INFY.NS")));

        PortfolioEditActivity activity = start("INFY.NS", "TCS.NS");
        assertNotNull(showcase(activity));
        ViewGroup root = activity.findViewById(R.id.rootLayout);
        View anchor = root.getChildAt(root.getChildCount() - 1);
        // The showcase has three targets: the root layout's last child, the FAB, then that child
        // again.
        tapShowcaseOn(activity, anchor);
        tapShowcaseOn(activity, activity.findViewById(R.id.fab));
        tapShowcaseOn(activity, anchor);
        assertNull(showcase(activity));

        // Seeding again and starting a new editor finds no showcase, so walking through it once
        // keeps it from returning.
        assertNull(showcase(start("INFY.NS", "TCS.NS")));
    }
}
