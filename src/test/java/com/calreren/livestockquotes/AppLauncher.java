/*
 * Runs the main menu screen under Robolectric against the local market data server. It prints the
 * toolbar title and every visible non-empty text to standard output, walking the view tree depth
 * first. It asserts nothing, so it passes whenever the screen starts.
 */
package com.calreren.livestockquotes;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.view.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, with the stand-in market data server running, and prints
 * what its first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started first so the loaders find the server's URLs in the system properties when the
        // activity begins loading.
        TestSupport.startMarketData();
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // A condition that is already true still runs one 20 ms looper step before returning, so
        // work posted during setup runs once before printing.
        TestSupport.waitUntil(() -> true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole hidden subtree, not just this view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their text prints too.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
