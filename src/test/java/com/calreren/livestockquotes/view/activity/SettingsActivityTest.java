/*
 * Checks the settings screen under Robolectric by reading each preference row's summary and
 * picking choices through the list dialogs. It then asserts the stored browser choice, the ticker
 * colours and the night mode, and that a theme change finishes the screen and starts it again.
 * settingsList must run before summary or choose, because it idles the main looper so the
 * preference fragment and its rows exist.
 */
package com.calreren.livestockquotes.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.widget.ListView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.TestSupport;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static ListView settingsList(SettingsActivity activity) {
        // Runs queued main-thread work, so the fragment in content_wrapper has its view and list
        // rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_wrapper)
                .getView().findViewById(android.R.id.list);
    }

    /**
     * Rows are found by child index, so a row number matches the preference position only while
     * every row is on screen without scrolling.
     */
    private static String summary(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(android.R.id.summary)).getText().toString();
    }

    /** Taps a setting and then one of the choices its dialog lists. */
    private static void choose(ListView list, int row, int choice) throws Exception {
        // Position and id are both the row number; the looper is idled so the dialog is showing
        // before getLatestAlertDialog fetches it.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        // Waits for the dialog to close, so the later summary and preference checks see the chosen
        // value.
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void listsShowTheirChoicesAndChangingTheThemeAppliesItAndRestartsTheScreen() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settingsList(activity);
        assertEquals("Dark", summary(list, 0));
        assertEquals("Blue / Magenta", summary(list, 1));
        assertEquals("In-App Browser", summary(list, 2));

        // Choice 0 of the colour row and choice 1 of the browser row are expected to give Green /
        // Red and External Browser, with ext_browser stored under Pref_Browser.
        choose(list, 1, 0);
        choose(list, 2, 1);
        assertEquals("Green / Red", summary(list, 1));
        assertEquals("External Browser", summary(list, 2));
        assertEquals(R.color.ticker_green, FormatUtils.getTickerUpColor());
        assertEquals(R.color.ticker_red, FormatUtils.getTickerDownColor());
        assertEquals("ext_browser", AppPreferences.getInstance().getString("Pref_Browser"));

        // The theme goes last because choosing it finishes this activity; the test expects night
        // mode off and a new SettingsActivity started.
        choose(list, 0, 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
    }
}
