/*
 * Base class for the app's screens. It wraps each subclass's context with Calligraphy, and it
 * offers helpers that pause and hide a banner AdView or resume and show it. It also runs either of
 * two three-step TapTargetView walkthroughs. Each walkthrough pauses the given ad and adds a
 * temporary centred anchor view to the caller's RelativeLayout, which serves the steps that point
 * at no real control. The steps then target the centre, the FAB and the centre again. Finishing
 * the sequence removes the anchor, stores a completion flag in AppPreferences and resumes the ad;
 * cancelling does the same without the flag.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity
{
    /**
     * baseLayout must already be attached and must be a RelativeLayout, because the anchor depends
     * on its rules. adView must be non-null: it is paused at once and resumed from both end
     * callbacks.
     */
    protected void showLongPressIntro(final RelativeLayout baseLayout, FloatingActionButton fabButton, final AdView adView)
    {
        adView.pause();
        // An empty view added with the layout's default params works as an invisible target at the
        // screen centre for the first and last steps.
        final View anchorView = new View(this);
        baseLayout.addView(anchorView);
        // The cast holds because a RelativeLayout gives a child added without params its own
        // LayoutParams type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Setting the params back is what makes the new CENTER_IN_PARENT rule take effect on the
        // next layout pass.
        anchorView.setLayoutParams(layoutParams);

        // Targets run in the order given. cancelable(false) on every step means a tap outside the
        // outer circle does not end the sequence. The last step has a title only and no
        // description.
        new TapTargetSequence(this).targets(TapTarget.forView(anchorView,  "LONG PRESS ON ANY ITEM TO MOVE UP OR DOWN", "Note : You cannot Remove these Items")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.md_red_500)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .descriptionTextSize(16)
                .descriptionTextColor(R.color.white)
                .textColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(false)
                .icon(ContextCompat.getDrawable(this, R.drawable.round_ok))
                .targetRadius(40), TapTarget.forView(fabButton, "CLICK HERE AFTER REORDER", "Click here to save the changes\nOtherwise changes won't be saved!!")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.white)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .descriptionTextSize(16)
                .descriptionTextColor(R.color.white)
                .textColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
        .transparentTarget(false)
                .targetRadius(40), TapTarget.forView(anchorView, "Excellent!!!\nYou can Reorder Items Now!")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.colorAccent)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(false)
                .icon(ContextCompat.getDrawable(this, R.drawable.icon_thumb_up))
                .targetRadius(40)
        ).listener(new TapTargetSequence.Listener()
        {
            // Nothing happens between steps; all cleanup waits for the sequence to end.
            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

            }

            @Override
            public void onSequenceFinish()
            {
                // Removing the anchor keeps the invisible view from staying in the layout after
                // the walkthrough.
                baseLayout.removeView(anchorView);
                // Only a completed sequence writes this flag; the cancel path below leaves it
                // unset.
                AppPreferences.getInstance().saveBoolean("Pref_IntroOne", true);
                adView.resume();
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget)
            {
                // Same cleanup as on finish but without the flag, so the ad is not left paused on
                // either path.
                baseLayout.removeView(anchorView);
                adView.resume();

            }
        }).start();
    }


    /**
     * Reverse of hideAd: the ad resumes before it becomes visible again.
     */
    protected void showAd(AdView adView)
    {
        adView.resume();
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Every subclass inflates its views through this wrapped context, which is how Calligraphy
     * gets to apply its fonts to them.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Same mechanics as showLongPressIntro. Only the first step's text, which adds
     * swipe-to-remove, and the stored flag name differ.
     */
    protected void showMoveSwipeIntro(final RelativeLayout baseLayout, FloatingActionButton fabButton, final AdView adView)
    {
        adView.pause();
        final View anchorView = new View(this);
        baseLayout.addView(anchorView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        anchorView.setLayoutParams(layoutParams);

        new TapTargetSequence(this).targets(TapTarget.forView(anchorView,  "MOVE UP/DOWN, SWIPE LEFT/RIGHT",
                "On Long Press, Move Item Up/Down\nRemove Item by Swiping Left/Right")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.md_red_500)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .descriptionTextSize(16)
                .descriptionTextColor(R.color.white)
                .textColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(false)
                .icon(ContextCompat.getDrawable(this, R.drawable.round_ok))
                .targetRadius(40), TapTarget.forView(fabButton, "CLICK HERE AFTER REORDER", "Click here to save the changes\nOtherwise changes won't be saved!!")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.white)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .descriptionTextSize(16)
                .descriptionTextColor(R.color.white)
                .textColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(false)
                .targetRadius(40), TapTarget.forView(anchorView, "Excellent!!!\nYou can Reorder Items Now!")
                .outerCircleColor(R.color.md_indigo_500)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.colorAccent)
                .titleTextSize(18)
                .titleTextColor(R.color.white)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(false)
                .icon(ContextCompat.getDrawable(this, R.drawable.icon_thumb_up))
                .targetRadius(40)
        ).listener(new TapTargetSequence.Listener()
        {
            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

            }

            @Override
            public void onSequenceFinish()
            {
                baseLayout.removeView(anchorView);
                // A flag separate from the long-press intro, so each walkthrough is recorded on
                // its own.
                AppPreferences.getInstance().saveBoolean("Pref_IntroTwo", true);
                adView.resume();
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget)
            {
                baseLayout.removeView(anchorView);
                adView.resume();
            }
        }).start();

    }

    /**
     * GONE rather than INVISIBLE frees the ad's space in the layout, and the ad is paused while it
     * is not shown.
     */
    protected void hideAd(AdView adView)
    {
        adView.pause();
        adView.setVisibility(View.GONE);
    }
}
