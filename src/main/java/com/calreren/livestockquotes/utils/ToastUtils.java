/*
 * Shortcuts for showing toasts: a fixed long offline notice styled with HTML tags through
 * Html.fromHtml, and plain short or long toasts of caller-supplied text.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

/**
 * Helper functions for simplified toast creation
 */
public class ToastUtils {

    public static void showOfflineToast(Context context) {
        // The br tag splits the notice into a large bold first line and a small italic second
        // line.
        Toast.makeText(context, Html.fromHtml("<big><b>Your device should be connected to internet to use that service! </b></big>" + "<br>" +
                        "<small><i>Please check your Data/WiFi Settings.</i></small>"),
                Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
