/*
 * Checks that the main menu grid lists five modules and that tapping one starts its activity. The
 * started Intent is read from the Robolectric shadow rather than launched.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void showsTheFiveModulesAndATapOpensOne() throws Exception {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.menugrid);
        // The grid binds its children only after the looper runs, so the test waits for all five
        // before reading child 3.
        TestSupport.waitUntil(() -> grid.getChildCount() == 5);
        TextView label = grid.getChildAt(3).findViewById(R.id.gridtext);
        assertEquals("Currency Exchange", label.getText().toString());

        TestSupport.tap(grid, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurrencyActivity.class.getName(), started.getComponent().getClassName());
    }
}
