/*
 * Test helpers shared by the Robolectric tests: a market data server started on first use, whose
 * address is published through system properties, a wait loop that advances the main looper while
 * giving real threads time, and a synthetic tap on a list row. startMarketData must run before any
 * screen or loader that reads those properties is created.
 */
package com.calreren.livestockquotes;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import marketdata.MarketDataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in market data server once and points the app's loaders at it, and waits for
 * work that the app hands to other threads.
 */
public final class TestSupport {

    /**
     * Static, so one server serves every test in the JVM; it is never stopped.
     */
    private static MarketDataServer server;

    private TestSupport() {
    }

    public static synchronized void startMarketData() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; getPort then reports the real one, which
            // goes into the URLs.
            server = MarketDataServer.start(0, "stubs/market-data.csv");
            String root = "http://127.0.0.1:" + server.getPort() + "/";
            System.setProperty("livestockquotes.quote.url", root + "v7/finance/");
            System.setProperty("livestockquotes.search.url", root);
            System.setProperty("livestockquotes.news.url", root + "rss/2.0/");
        }
    }

    /**
     * Runs the main looper, moving its clock on by 20 ms a step, until the condition holds; gives
     * up after 500 steps.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 steps, each of 20 ms looper time plus 20 ms real sleep, so about 10 s
        // of each pass before the assertion error. The condition is checked after each idle, so
        // work posted to the main thread runs before it is tested.
        for (int step = 0; step < 500; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The real sleep lets background threads such as network reads make progress; idling
            // the looper alone would not wait for them.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Taps the middle of a child of the list, as a finger would. */
    public static void tap(ViewGroup list, int child) {
        View view = list.getChildAt(child);
        // A child's left and top are relative to the list, which matches the coordinates
        // dispatchTouchEvent expects. For example, a row with top 100 and height 60 is tapped at y
        // 130.
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, short enough to read as a
        // click and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handlers are posted to the main looper, so idling runs them before the caller
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
