/*
 * Loads WorldIndicesActivity against the market data and walks every adapter position of the
 * indices list to check section headers and index names in order. It then checks one row's flag,
 * price, change text and colour, and that tapping a row starts StockDetailsActivity with that
 * quote. row scrolls before reading because RecyclerView binds views only near the visible area.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.model.quote.StockQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorldIndicesActivityTest {

    /** Scrolls the row at the adapter position into view and returns it. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling bind the row; without them findViewHolderForAdapterPosition can
        // return null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFourRegionsWithTheirIndicesAndATapOpensDetails() throws Exception {
        TestSupport.startMarketData();
        WorldIndicesActivity activity = Robolectric.buildActivity(WorldIndicesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerIndices);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            // Only header rows have stockHeader, so its presence tells the two kinds apart;
            // headers are marked with "# ".
            rows.add(row.findViewById(R.id.stockHeader) != null
                    ? "# " + text(row, R.id.stockHeader) : text(row, R.id.stockName));
        }
        assertEquals(Arrays.asList("# INDIA", "S&P BSE SENSEX", "NIFTY 50", "NIFTY BANK",
                "# US", "Dow Jones Industrial Average", "NASDAQ Composite", "S&P 500",
                "# EUROPE", "FTSE 100", "DAX PERFORMANCE-INDEX", "CAC 40",
                "# ASIA", "Nikkei 225", "HANG SENG INDEX", "SSE Composite Index",
                "KOSPI Composite Index", "IDX COMPOSITE", "TSEC weighted index"), rows);

        // Position 16 counts the headers: ASIA is 12, Nikkei 13, HANG SENG 14, SSE 15, KOSPI 16.
        View kospi = row(list, 16);
        assertEquals(R.drawable.flag_krw, shadowOf(((ImageView) kospi.findViewById(R.id.flagImg))
                .getDrawable()).getCreatedFromResId());
        assertEquals("2642.36", text(kospi, R.id.price));
        // A negative change keeps its sign: -16.22 against the previous close 2642.36 + 16.22 =
        // 2658.58 gives -0.61%, shown in ticker_magenta.
        assertEquals("-16.22 (-0.61%)", text(kospi, R.id.valueChange));
        assertEquals(ContextCompat.getColor(activity, R.color.ticker_magenta),
                ((TextView) kospi.findViewById(R.id.valueChange)).getCurrentTextColor());

        // Position 5 is the Dow: INDIA header 0, three indices 1 to 3, US header 4.
        View dow = row(list, 5);
        assertEquals(R.drawable.flag_usd, shadowOf(((ImageView) dow.findViewById(R.id.flagImg))
                .getDrawable()).getCreatedFromResId());
        // tap takes a child index, not an adapter position, hence indexOfChild.
        TestSupport.tap(list, list.indexOfChild(dow));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("^DJI", ((StockQuote) details.getSerializableExtra("Stock_Symbol")).getSymbol());
    }
}
