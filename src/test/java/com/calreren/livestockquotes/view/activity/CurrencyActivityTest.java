/*
 * Checks the currency screen against the local market data server. It shows one row per stored
 * currency, with the rupee's value in that currency, its name and a flag Picasso loads. It also
 * checks that the list is rebuilt after the checklist screen has changed the stored choice.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyActivityTest {

    @Test
    public void showsTheRupeeRateOfEachChosenCurrencyAndReloadsAfterTheChecklist() throws Exception {
        TestSupport.startMarketData();
        ActivityController<CurrencyActivity> controller = Robolectric.buildActivity(CurrencyActivity.class).setup();
        CurrencyActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerCurrency);
        // Also waits for the flag, because Picasso decodes it off the main thread after the row is
        // bound.
        TestSupport.waitUntil(() -> list.getChildCount() == 2 && flag(list.getChildAt(1)) != 0);
        // The first run chooses GBP and USD; the stand-in quotes INRUSD=X as 1 / 83.42
        assertEquals("0.0119875 USD", text(list.getChildAt(1), R.id.curCode));
        assertEquals("US Dollar", text(list.getChildAt(1), R.id.curName));
        assertEquals(R.drawable.flag_usd, flag(list.getChildAt(1)));

        // The FAB opens the checklist; ticking the euro there shows it here on return
        activity.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurrencyChecklistActivity.class.getName(), started.getComponent().getClassName());
        // Built from the very intent the FAB started, so the checklist starts just as that tap
        // would start it.
        CurrencyChecklistActivity checklist = Robolectric.buildActivity(CurrencyChecklistActivity.class, started).setup().get();
        RecyclerView options = checklist.findViewById(R.id.currencyChecklist);
        TestSupport.waitUntil(() -> options.getChildCount() > 2);
        // Row 2 of the checklist is the euro; ticking it stores the choice at once, with no save
        // step.
        options.getChildAt(2).findViewById(R.id.checkBox).performClick();
        // Pausing and resuming is the return from the checklist; the third row appearing shows the
        // list is read again on resume.
        controller.pause().resume();
        TestSupport.waitUntil(() -> list.getChildCount() == 3 && flag(list.getChildAt(2)) != 0);
        assertEquals("0.0110656 EUR", text(list.getChildAt(2), R.id.curCode));
        assertEquals("Euro", text(list.getChildAt(2), R.id.curName));
        // The euro has no flag of its own: the pound's flag stands in
        assertEquals(R.drawable.flag_gbp, flag(list.getChildAt(2)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The drawable resource whose bitmap Picasso put in the row's flag, or 0 before it has. */
    private static int flag(View row) {
        ImageView flag = row.findViewById(R.id.flagImg);
        // getCreatedFromResId is Robolectric's record of the resource a shadow bitmap was decoded
        // from, which identifies a flag without comparing pixels.
        if (!(flag.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        return shadowOf(((BitmapDrawable) flag.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
