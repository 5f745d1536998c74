package com.calreren.livestockquotes;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import marketdata.MarketDataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in market data server once and points the app's loaders at it, and waits for
 * work that the app hands to other threads.
 */
public final class TestSupport {

    private static MarketDataServer server;

    private TestSupport() {
    }

    public static synchronized void startMarketData() throws IOException {
        if (server == null) {
            server = MarketDataServer.start(0, "stubs/market-data.csv");
            String root = "http://127.0.0.1:" + server.getPort() + "/";
            System.setProperty("livestockquotes.quote.url", root + "v7/finance/");
            System.setProperty("livestockquotes.search.url", root);
            System.setProperty("livestockquotes.news.url", root + "rss/2.0/");
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
