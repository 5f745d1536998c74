/*
 * Checks the currency checklist: the 20 offered currencies, with flags and ticks taken from the
 * stored choice, and ticks that write through to CurrencyListStore at once. It also checks the
 * rules that keep USD and cap the choice at 15, the search filter, and that the screen survives
 * typing before its background read of the stored list finishes.
 */
package com.calreren.livestockquotes.view.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.utils.CurrencyListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyChecklistActivityTest {

    @Test
    public void listsTheOfferedCurrenciesAndStoresWhatIsChecked() throws Exception {
        CurrencyChecklistActivity activity = Robolectric.buildActivity(CurrencyChecklistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.currencyChecklist);
        // Waits on both rows 0 and 2, because flags load asynchronously and the assertions below
        // read both.
        TestSupport.waitUntil(() -> list.getChildCount() > 2 && flag(list.getChildAt(0)) != 0 && flag(list.getChildAt(2)) != 0);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("US Dollar", ((TextView) list.getChildAt(0).findViewById(R.id.curName)).getText().toString());
        assertEquals(R.drawable.flag_usd, flag(list.getChildAt(0)));
        assertTrue(box(list, 0).isChecked());
        assertEquals("EUR", ((TextView) list.getChildAt(2).findViewById(R.id.curCode)).getText().toString());
        // EUR has no flag drawable of its own, so its row shows the launcher icon instead.
        assertEquals(R.mipmap.ic_launcher, flag(list.getChildAt(2)));
        assertFalse(box(list, 2).isChecked());

        // The store reads the same preferences the screen writes, so it sees each tick as soon as
        // the click returns.
        CurrencyListStore store = new CurrencyListStore(activity);
        box(list, 2).performClick();
        assertTrue(store.getCurrencyCodes().contains("EUR") && box(list, 2).isChecked());
        box(list, 2).performClick();
        assertFalse(store.getCurrencyCodes().contains("EUR") || box(list, 2).isChecked());
        box(list, 0).performClick();
        assertTrue(store.getCurrencyCodes().contains("USD") && box(list, 0).isChecked());
        // Unticking USD is refused: it stays stored and checked, and a toast explains why.
        assertEquals("You are not allowed to remove that currency", ShadowToast.getTextOfLatestToast());

        // GBP and USD plus 13 more make 15; the 16th is refused
        for (int position = 2; position < 15; position++) {
            box(list, position).performClick();
        }
        box(list, 15).performClick();
        // The refused tick is undone on screen, and the stored list keeps 15 codes.
        assertFalse(box(list, 15).isChecked());
        assertEquals(15, store.getCurrencyCodes().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have already added maximum number of currencies"));

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The search view exists only once the action is expanded. A query of "pound" leaves one
        // row, and an empty query restores all 20.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("pound", false);
        assertEquals(1, list.getAdapter().getItemCount());
        ((SearchView) search.getActionView()).setQuery("", false);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void typingBeforeTheListHasLoadedKeepsTheScreenOpen() throws Exception {
        // The stored list is read in the background; hold that read back until the user has typed
        List<Runnable> reads = new ArrayList<>();
        // Background reads are queued instead of run, so the stored list is still unloaded when
        // the query arrives.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        CurrencyChecklistActivity activity = Robolectric.buildActivity(CurrencyChecklistActivity.class).setup().get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("pound", false);

        // Running the held reads now delivers the list after the query; rows appearing show the
        // screen neither crashed nor closed.
        reads.forEach(Runnable::run);
        RecyclerView list = activity.findViewById(R.id.currencyChecklist);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
    }

    /** The checkbox of the row at the position, scrolled into view. */
    private static CheckBox box(RecyclerView list, int position) {
        // Scrolling and idling lays the row out; without this, findViewHolderForAdapterPosition
        // returns null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox);
    }

    /** The drawable resource whose bitmap Picasso put in the row's flag, or 0 before it has. */
    private static int flag(View row) {
        ImageView flag = row.findViewById(R.id.flagImg);
        if (!(flag.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        return shadowOf(((BitmapDrawable) flag.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
