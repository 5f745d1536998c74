/*
 * Walks the finance sites screen through its first use: the disclaimer that must be agreed before
 * the list shows, the browser chooser on a tapped site, and the external and in-app ways of
 * opening it. It then checks that the remembered choice and agreement skip both dialogs later.
 * Whether a dialog appeared is judged by whether ShadowDialog's latest dialog changed.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceSitesActivityTest {

    @Test
    public void disclaimerThenEachSiteOpensInTheChosenBrowser() throws Exception {
        FinanceSitesActivity refused = Robolectric.buildActivity(FinanceSitesActivity.class).setup().get();
        // The disclaimer shows as the screen starts; refusing it closes the screen with a toast.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(refused.isFinishing());
        assertEquals("You should Agree the Disclaimer in order to proceed", ShadowToast.getTextOfLatestToast());

        ActivityController<FinanceSitesActivity> controller = Robolectric.buildActivity(FinanceSitesActivity.class).setup();
        FinanceSitesActivity activity = controller.get();
        MaterialDialog disclaimer = latestDialog();
        disclaimer.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(activity.isFinishing());
        RecyclerView sites = activity.findViewById(R.id.recyclerFinanceSites);
        // Eight sites, with the Bombay exchange second.
        assertEquals(8, sites.getAdapter().getItemCount());
        assertEquals("Bombay Stock Exchange", ((TextView) sites.getChildAt(1).findViewById(R.id.financeSiteName)).getText().toString());

        // The chooser, answered with the outside browser, once.
        TestSupport.tap(sites, 1);
        MaterialDialog chooser = latestDialog();
        // A new dialog object shows that the chooser is not the disclaimer shown again.
        assertNotSame(disclaimer, chooser);
        // Row 1 is the outside browser, and the choice takes effect only after the positive
        // button.
        chooser.getRecyclerView().getChildAt(1).performClick();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        // Without "don't ask again" ticked, the outside browser gets a plain view intent for the
        // site's address.
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.bseindia.com", outside.getDataString());

        // Back on the list: the chooser again, answered with the in-app browser and "don't ask again".
        controller.pause().resume();
        TestSupport.waitUntil(() -> sites.getChildCount() > 0);
        TestSupport.tap(sites, 0);
        chooser = latestDialog();
        chooser.getRecyclerView().getChildAt(0).performClick();
        ((CheckBox) chooser.getView().findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox)).performClick();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        // The in-app browser is WebDisplayActivity, which gets the address and the site's name as
        // the url and title extras.
        assertEquals(WebDisplayActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://www.nseindia.com", inApp.getStringExtra("url"));
        assertEquals("National Stock Exchange", inApp.getStringExtra("title"));

        // The choice is remembered: no chooser, the site opens in-app at once.
        controller.pause().resume();
        TestSupport.waitUntil(() -> sites.getChildCount() > 0);
        TestSupport.tap(sites, 2);
        // The same latest dialog means no chooser was created; the stored choice opens the site
        // in-app directly.
        assertSame(chooser, latestDialog());
        assertEquals("https://www.rbi.org.in", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Exactly one activity start for the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The disclaimer, once agreed, does not come back.
        Robolectric.buildActivity(FinanceSitesActivity.class).setup();
        // A fresh screen creates no dialog at all, so the agreement is stored beyond the activity.
        assertSame(chooser, latestDialog());
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
