/*
 * Decides when to ask the user to rate the app, keeping its state in PreferenceStore under
 * launch_count, date_firstlaunch and dontshowagain. Each promptRateIfDue call counts one launch,
 * records the first launch time, and opens the dialog once both the launch and day thresholds are
 * met. Rate and No thanks end the prompting by setting dontshowagain, and later calls then go to
 * the share reminder. Later pushes the time base forward instead.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;

public class AppRater {
    private static String playStorePrefix = "market://details?id=";

   /**
    * Uses an ACTION_VIEW intent for this app's own store URI; startActivity throws
    * ActivityNotFoundException if no installed app handles it.
    */
   public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getPlayStoreUri(context));
        context.startActivity(intent);
    }


    public static void promptRateIfDue(final Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        final PreferenceStore prefs = new PreferenceStore(context);
        if (prefs.getBoolean("dontshowagain") ){
            ShareHelper.checkShareReminder(context, daysUntilPrompt, launchesUntilPrompt);
            return;
        }

        // The count is saved before any threshold check, so every call made while prompting is
        // active adds a launch, even one that shows no dialog.
        Long launch_count = prefs.getLong("launch_count", 0) + 1;

        prefs.putLong("launch_count",launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            // date_firstlaunch is not yet saved
            date_firstLaunch = System.currentTimeMillis();
            prefs.putLong("date_firstlaunch",date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= launchesUntilPrompt) {
            // The 24L makes the day-to-millisecond product long before it can overflow int; e.g.
            // daysUntilPrompt 3 adds 259,200,000 ms to the first launch time.
            if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
                showRateDialog(context,prefs);
            }
        }
    }

    private static void showRateDialog(final Context context, final PreferenceStore prefs) {
        // autoDismiss(false) leaves closing to the button callbacks, so each of them ends with
        // dialog.dismiss().
        new MaterialDialog.Builder(context)
                .title(R.string.dialog_title)
                .content(R.string.rate_message)
                .positiveText(R.string.rate)
                .negativeText(R.string.no_thanks)
                .neutralText(R.string.later)
                .autoDismiss(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openPlayStore(context);
                                    if (prefs != null) {
                                        prefs.putBoolean("dontshowagain",true);
                                    }
                                    dialog.dismiss();
                                }
                            }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (prefs != null) {
                                        // Moves the stored first-launch time to now plus 18 hours
                                        // (64,800,000 ms). The launch count already meets its
                                        // threshold, so the dialog returns on the first call after
                                        // that time plus daysUntilPrompt days.
                                        Long date_firstLaunch = System.currentTimeMillis()+(18 * 60 * 60 * 1000);
                                        prefs.putLong("date_firstlaunch",date_firstLaunch);
                                    }
                                    dialog.dismiss();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Sets the same flag as Rate, so promptRateIfDue stops showing
                                    // the dialog and calls the share reminder instead.
                                    if (prefs != null) {
                                        prefs.putBoolean("dontshowagain",true);
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
    }


    public static Uri getPlayStoreUri(Context context) {
        return Uri.parse(playStorePrefix + context.getPackageName());
    }

}
