/*
 * Checks AppRater's rating prompt as driven by launches of MainMenuActivity and by direct
 * promptRateIfDue calls. Time is faked by moving the stored first-launch timestamp backwards. Each
 * call counts a launch, and the prompt appears only once both the launch count and the days since
 * the first launch reach their thresholds. Later pushes the start forward, and No thanks stops
 * prompting and sends later counts to the share reminder.
 */
package com.calreren.livestockquotes.utils;

import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.view.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * setup runs onCreate, which counts one launch and may show the prompt.
     */
    private static MainMenuActivity launch() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** Moves the stored first launch back, as if that much time had passed since. */
    static void passTime(String firstLaunchKey, Duration time) {
        // Subtracting makes the gap between first launch and now grow by exactly that much; for
        // example, 3 days moves it back 259,200,000 ms. An unset key reads as 0 and goes negative.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveLong(firstLaunchKey, prefs.getLong(firstLaunchKey, 0) - time.toMillis());
    }

    /** The dialog on screen, or null when none shows. */
    static MaterialDialog shownDialog() {
        // The latest dialog may already have been dismissed, hence the isShowing check; the cast
        // assumes every dialog here is a MaterialDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void fourthLaunchThreeDaysAfterTheFirstAsksForARatingAndRateOpensTheStore() {
        launch();
        launch();
        launch();
        // Three launches but no time passed, so the day threshold is not met.
        assertNull(shownDialog());

        passTime("date_firstlaunch", Duration.ofDays(3));
        MainMenuActivity activity = launch();
        MaterialDialog dialog = shownDialog();
        assertEquals("Rate this app", dialog.getTitleView().getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calreren.livestockquotes", store.getDataString());
        // Rate dismisses the dialog, and the fifth launch below shows none, so rating ends the
        // prompts.
        assertFalse(dialog.isShowing());

        launch();
        assertNull(shownDialog());
    }

    @Test
    public void launchCountAndDaysMustBothBeReachedLaterPostponesAndNoThanksStops() {
        MainMenuActivity activity = launch();
        AppRater.promptRateIfDue(activity, 3, 4);
        passTime("date_firstlaunch", Duration.ofDays(3));
        AppRater.promptRateIfDue(activity, 3, 4);
        // Three days have passed, but this is only the third counted launch.
        assertNull(shownDialog());
        AppRater.promptRateIfDue(activity, 3, 4);
        shownDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        AppPreferences prefs = AppPreferences.getInstance();
        long postponed = prefs.getLong("date_firstlaunch", 0) - System.currentTimeMillis();
        // Later sets the first launch about 18 hours ahead of now, checked to within a second, so
        // the next prompt needs 3 days and 18 hours.
        assertEquals(Duration.ofHours(18).toMillis(), postponed, 1000);

        passTime("date_firstlaunch", Duration.ofDays(3));
        AppRater.promptRateIfDue(activity, 3, 4);
        // Only two days and six hours have passed since the moved start, so it is still too early,
        // although the launch count is already past its threshold.
        assertNull(shownDialog());
        passTime("date_firstlaunch", Duration.ofHours(18));
        AppRater.promptRateIfDue(activity, 3, 4);
        shownDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(prefs.getBoolean("dontshowagain"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From now on launches count for the share reminder only.
        AppRater.promptRateIfDue(activity, 3, 4);
        assertNull(shownDialog());
        // Six calls were counted before No thanks; this seventh went to the share counter instead.
        assertEquals(6, prefs.getLong("launch_count", 0));
        assertEquals(1, prefs.getLong("share_launchcount", 0));
    }
}
