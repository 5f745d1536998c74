/*
 * Checks the finance-sites editor under Robolectric. After the first-visit showcase is tapped
 * through, a long-press drag moves a site one row down. The new order is already stored in
 * FinSitesManager before the FAB closes the screen, and a second launch shows no showcase. It
 * borrows finishShowcase and drag from MainStockEditActivityTest, so changing those helpers'
 * timing changes this test too.
 */
package com.calreren.livestockquotes.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.utils.FinSitesManager;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinanceSitesEditActivityTest {

    @Test
    public void aDragReordersTheSitesAndStoresThemAtOnce() {
        FinanceSitesEditActivity activity = Robolectric.buildActivity(FinanceSitesEditActivity.class).setup().get();
        MainStockEditActivityTest.finishShowcase(activity);
        RecyclerView sites = activity.findViewById(R.id.recyclerFinanceSites);
        assertEquals("Bombay Stock Exchange", name(sites, 1));

        // Row 1 is pulled down 1.2 row heights, past the middle of row 2, so the two sites swap
        // places.
        MainStockEditActivityTest.drag(sites, 1, 1.2f);
        assertEquals("Reserve Bank of India", name(sites, 1));
        assertEquals("Bombay Stock Exchange", name(sites, 2));
        assertEquals("Reserve Bank of India", new FinSitesManager(activity).getSites().get(1).getTitle());
        activity.findViewById(R.id.fab).performClick();
        assertTrue(activity.isFinishing());

        // The showcase shows only once.
        activity = Robolectric.buildActivity(FinanceSitesEditActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase overlay sits as the decor view's top child while it shows. finishShowcase
        // is not called on this second activity, so a TapTargetView there would mean the showcase
        // came back.
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
    }

    private static String name(RecyclerView sites, int row) {
        return ((TextView) sites.getChildAt(row).findViewById(R.id.financeSiteName)).getText().toString();
    }
}
