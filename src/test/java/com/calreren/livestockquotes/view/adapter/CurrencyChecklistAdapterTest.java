/*
 * Tests CurrencyChecklistAdapter through CurrencyChecklistActivity, with the chosen codes
 * persisted in CurrencyListStore. Rows are ticked and unticked by clicking their checkboxes, and
 * assertions read both the box state and the stored codes. Covered: a cap of fifteen stored codes,
 * GBP and USD staying checked, case-insensitive name filtering that keeps checks, and a second tap
 * before relayout being dropped. box scrolls the row into view and idles the looper before each
 * read, so it returns the checkbox currently bound to that position.
 */
package com.calreren.livestockquotes.view.adapter;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.utils.CurrencyListStore;
import com.calreren.livestockquotes.view.activity.CurrencyChecklistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyChecklistAdapterTest {

    /**
     * showChecklist replaces this with a store on the new activity, so later reads go through that
     * one.
     */
    private CurrencyListStore store;

    @Test
    public void fifteenStoredCurrenciesRefuseAnotherUntilOneIsUnchecked() throws Exception {
        // The codes are saved before the activity is built, so the checklist opens with them
        // ticked.
        store = new CurrencyListStore(RuntimeEnvironment.getApplication());
        store.saveCurrencyCodes(new ArrayList<>(Arrays.asList("USD", "GBP", "JPY", "CNY", "HKD", "KRW", "IDR",
                "AUD", "CAD", "CHF", "SGD", "AED", "SAR", "MYR", "THB")));
        RecyclerView list = showChecklist();
        // Row 2 is EUR; with fifteen codes already stored, ticking it is refused.
        box(list, 2).performClick();
        assertFalse(box(list, 2).isChecked() || store.getCurrencyCodes().contains("EUR"));
        // Row 3 is JPY; unticking it frees a slot, so the next tick on EUR succeeds and the count
        // is back at fifteen.
        box(list, 3).performClick();
        box(list, 2).performClick();
        assertTrue(box(list, 2).isChecked() && store.getCurrencyCodes().contains("EUR"));
        assertFalse(box(list, 3).isChecked() || store.getCurrencyCodes().contains("JPY"));
        assertEquals(15, store.getCurrencyCodes().size());
    }

    @Test
    public void gbpAndUsdCannotBeUncheckedAlsoInAFilteredList() throws Exception {
        RecyclerView list = showChecklist();
        // Unticking row 1, and row 0 of the list filtered on pound, are both expected to leave the
        // stored codes exactly GBP then USD.
        box(list, 1).performClick();
        ((CurrencyChecklistAdapter) list.getAdapter()).filter("pound");
        box(list, 0).performClick();
        assertTrue(box(list, 0).isChecked());
        assertEquals(Arrays.asList("GBP", "USD"), store.getCurrencyCodes());
    }

    @Test
    public void filterMatchesNamesInAnyCaseAndKeepsTheChecks() throws Exception {
        RecyclerView list = showChecklist();
        CurrencyChecklistAdapter adapter = (CurrencyChecklistAdapter) list.getAdapter();
        // usd matches no row, so the filter looks at currency names, not codes.
        adapter.filter("usd");
        assertEquals(0, adapter.getItemCount());
        adapter.filter("DOLLAR");
        // DOLLAR matches six names whatever the case.
        assertEquals(6, adapter.getItemCount());
        adapter.filter("yen");
        box(list, 0).performClick();
        assertTrue(store.getCurrencyCodes().contains("JPY"));
        // The empty filter brings back all 20 rows, and JPY, ticked while filtered, is still
        // ticked at position 3.
        adapter.filter("");
        assertEquals(20, adapter.getItemCount());
        assertTrue(box(list, 3).isChecked());
        assertEquals("JPY", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.curCode)).getText().toString());
    }

    @Test
    public void aSecondTapBeforeTheListIsLaidOutAgainIsDropped() throws Exception {
        RecyclerView list = showChecklist();
        CheckBox eur = box(list, 2);
        // The second click comes before the list is laid out again and is dropped, so EUR stays
        // ticked instead of toggling back.
        eur.performClick();
        eur.performClick();
        assertTrue(box(list, 2).isChecked() && store.getCurrencyCodes().contains("EUR"));
    }

    private RecyclerView showChecklist() throws Exception {
        CurrencyChecklistActivity activity = Robolectric.buildActivity(CurrencyChecklistActivity.class).setup().get();
        store = new CurrencyListStore(activity);
        RecyclerView list = activity.findViewById(R.id.currencyChecklist);
        // Waits for the first rows to be bound before any box is read.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The checkbox of the row at the position, scrolled into view. */
    private static CheckBox box(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox);
    }
}
