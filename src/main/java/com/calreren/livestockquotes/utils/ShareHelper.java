/*
 * Counts app launches and, once enough launches and days have passed since a stored start time,
 * shows a three-button dialog asking the user to share the app. checkShareReminder keeps its
 * launch count, start time and opt-out flag in default shared preferences. The dialog's buttons
 * either set the opt-out flag, which stops all later counting, or push the start time forward.
 * shareApp sends a plain-text share intent through the system chooser.
 */
package com.calreren.livestockquotes.utils;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;

/**
 * Helper for share app feature, stores every launch and displays share dialog
 */
public class ShareHelper {


    public static void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check This Stock Market App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I found this wonderful app to check Indian stock market status, really helpful https://app.example/share");
        context.startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    public static void checkShareReminder(Context context, int dayCount, int launchCount) {
        PreferenceStore store = new PreferenceStore(context);

        //Check if don't show again option was set
        if (store.getBoolean("share_dontshowagain")) {
            // Once the user has opted out, launches are no longer counted either.
            return;
        }

        //Store launch count here in preferences
        long launch_count = store.getLong("share_launchcount", 0) + 1;
        store.putLong("share_launchcount", launch_count);

        //Check if first launch
        Long date_firstLaunch = store.getLong("share_firstlaunch", 0);

        // Zero means no start time was ever stored, so the first counted launch records the
        // current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            store.putLong("share_firstlaunch", date_firstLaunch);
        }


        //Wait at least n days before opening
        if (launch_count >= launchCount) {
            // Both limits must hold. The day product is a long because 24L widens it, so dayCount
            // 30 gives 2,592,000,000 ms without int overflow. With dayCount 3 and launchCount 5,
            // the dialog appears from the fifth launch that comes at least 259,200,000 ms after
            // the start time.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (dayCount * 24L * 60 * 60 * 1000)) {
                showShareDialog(context, store);
            }
        }
    }

    //Share Dialog builder

    private static void showShareDialog(final Context context, final PreferenceStore store) {
        // The dialog is not cancelable, so it closes only through one of the three buttons, and
        // each button updates the store before dismissing.
        new MaterialDialog.Builder(context)
                .title(R.string.share_dialog_title)
                .content(R.string.share_dialog_message)
                .positiveText(R.string.share_now)
                .negativeText(R.string.no_thanks)
                .neutralText(R.string.later)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ShareHelper.shareApp(context);
                        if (store != null) {
                            store.putBoolean("share_dontshowagain", true);
                        }
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (store != null) {
                            //Postpone the next dialog by 18 hours
                            Long date_firstLaunch = System.currentTimeMillis() + 64800000L;
                            store.putLong("share_firstlaunch", date_firstLaunch);
                        }
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (store != null) {
                            store.putBoolean("share_dontshowagain", true);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
