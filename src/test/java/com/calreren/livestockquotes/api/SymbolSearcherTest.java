/*
 * Checks that SymbolSearcher, searching the local market data server, reports only stocks and
 * indices from the two Indian exchanges and drops other listings.
 */
package com.calreren.livestockquotes.api;

import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SymbolSearcherTest {

    @Test
    public void keepsOnlyNseAndBseStocksAndIndices() throws Exception {
        TestSupport.startMarketData();
        // TTM is on the NYSE and NIFTYBEES is an exchange-traded fund
        assertEquals("[TCS.NS, TATAMOTORS.NS, TATASTEEL.NS, TATAPOWER.NS, TCS.BO, TATAMOTORS.BO]",
                search("tata"));
        // Index symbols keep their leading caret.
        assertEquals("[^NSEI, ^NSEBANK]", search("nifty"));
    }

    private static String search(String query) throws Exception {
        ArrayList<String> symbols = new ArrayList<>();
        // The callback fills the list, and the result is read only after waitUntil has let it
        // arrive.
        new SymbolSearcher(query).search(stocks -> {
            for (Stock stock : stocks) {
                symbols.add(stock.getSymbol());
            }
        });
        // An empty result never satisfies the wait, so a query that matches nothing fails with the
        // timeout error instead of returning "[]".
        TestSupport.waitUntil(() -> !symbols.isEmpty());
        return symbols.toString();
    }
}
