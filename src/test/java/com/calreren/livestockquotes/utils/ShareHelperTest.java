/*
 * Checks the share and rate menu items, and the share reminder that AppRater hands over to once
 * the user has declined rating. The reminder keeps its own first-launch time and launch count and
 * follows the same rule as the rating prompt: enough launches and days, Later postponing by 18
 * hours, and a final choice ending it. Its positive button shares the app instead of opening the
 * store.
 */
package com.calreren.livestockquotes.utils;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.view.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import static com.calreren.livestockquotes.utils.AppRaterTest.passTime;
import static com.calreren.livestockquotes.utils.AppRaterTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * A share goes out as a chooser wrapping an ACTION_SEND intent whose text begins with the
     * app's recommendation sentence.
     */
    private static void assertSharesTheApp(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I found this wonderful app"));
    }

    @Test
    public void shareAndRateItemsOfAScreenShareTheAppAndOpenTheStore() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertSharesTheApp(shadowOf(activity).getNextStartedActivity());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calreren.livestockquotes", store.getDataString());
    }

    @Test
    public void onceRatedTheShareReminderFollowsTheSameRuleWithItsOwnButtons() {
        AppPreferences prefs = AppPreferences.getInstance();
        // With rating declined, every launch and every promptRateIfDue call counts towards the
        // share reminder instead.
        prefs.saveBoolean("dontshowagain", true);
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ShareHelper.checkShareReminder(activity, 3, 4);
        passTime("share_firstlaunch", Duration.ofDays(3));
        ShareHelper.checkShareReminder(activity, 3, 4);
        // Three days have passed, but only three launches are counted: the setup launch and these
        // two calls.
        assertNull(shownDialog());
        // The fourth count comes through AppRater, which shows that the hand-over produces the
        // share dialog.
        AppRater.promptRateIfDue(activity, 3, 4);
        MaterialDialog dialog = shownDialog();
        assertEquals("Share this app", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        long postponed = prefs.getLong("share_firstlaunch", 0) - System.currentTimeMillis();
        assertEquals(Duration.ofHours(18).toMillis(), postponed, 1000);

        passTime("share_firstlaunch", Duration.ofDays(3));
        ShareHelper.checkShareReminder(activity, 3, 4);
        assertNull(shownDialog());
        passTime("share_firstlaunch", Duration.ofHours(18));
        ShareHelper.checkShareReminder(activity, 3, 4);
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Share both sends the chooser and sets share_dontshowagain, so the last check below stays
        // silent.
        assertSharesTheApp(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs.getBoolean("share_dontshowagain"));

        ShareHelper.checkShareReminder(activity, 3, 4);
        assertNull(shownDialog());
        // Six counts in all; the last call adds none because the reminder has stopped.
        assertEquals(6, prefs.getLong("share_launchcount", 0));
    }
}
