package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shared helpers for the ad banner, the Calligraphy context and the reorder intro showcases.
 */
public class BaseActivity extends android.support.v7.app.c_2
{
    protected void showLongPressIntro(final RelativeLayout baseLayout, FloatingActionButton fabButton, final AdView adView)
    {
        adView.b();
        // A blank anchor view centered in the layout gives the first and last showcase steps a
        // target in the middle of the screen.
        final View v1 = new View(this);
        // The view must be added before its LayoutParams are read. RelativeLayout supplies default
        // RelativeLayout.LayoutParams on add, which makes the cast below valid.
        baseLayout.addView(v1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v1.setLayoutParams(layoutParams);

        // Three steps in order: the centered anchor with the long-press hint, the FAB save hint,
        // then the centered anchor again. The same anchor is reused for the last step.
        new com.a.a.c_2(this).a(com.a.a.b_2.a(v1,  "LONG PRESS ON ANY ITEM TO MOVE UP OR DOWN", "Note : You cannot Remove these Items")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.md_red_500)
                .f(18)
                .d(R.color.white)
                .g(16)
                .e(R.color.white)
                .c(R.color.white)
                .b(true)
                .c(false)
                .d(false)
                .a(false)
                .a(android.support.v4.a.a_2.a(this, R.drawable.round_ok))
                .h(40), com.a.a.b_2.a(fabButton, "CLICK HERE AFTER REORDER", "Click here to save the changes\nOtherwise changes won't be saved!!")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.white)
                .f(18)
                .d(R.color.white)
                .g(16)
                .e(R.color.white)
                .c(R.color.white)
                .b(true)
                .c(false)
                .d(false)
        .a(false)
                .h(40), com.a.a.b_2.a(v1, "Excellent!!!\nYou can Reorder Items Now!")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.colorAccent)
                .f(18)
                .d(R.color.white)
                .b(true)
                .c(false)
                .d(false)
                .a(false)
                .a(android.support.v4.a.a_2.a(this, R.drawable.icon_thumb_up))
                .h(40)
        ).a(new com.a.a.c_2.a_2()
        {
            @Override
            public void a(com.a.a.b_2 showcaseView, boolean reachedEnd) {

            }

            @Override
            public void a()
            {
                // Only this callback records Pref_IntroOne as true. The other callback removes the
                // anchor but leaves the flag unset.
                baseLayout.removeView(v1);
                AppPreferences.getInstance().saveBoolean("Pref_IntroOne", true);
                adView.a();
            }

            @Override
            public void a(com.a.a.b_2 showcaseView)
            {
                // The anchor is removed on this path too, so no blank view stays in the layout.
                baseLayout.removeView(v1);
                adView.a();

            }
        }).a();
    }


    protected void showAd(AdView adView)
    {
        adView.a();
        // VISIBLE is set after the call so the banner returns to the layout.
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply fonts to every layout the subclasses
        // inflate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Same flow as showLongPressIntro, but the first step describes swipe-to-remove. Completion is
     * stored under Pref_IntroTwo.
     */
    protected void showMoveSwipeIntro(final RelativeLayout baseLayout, FloatingActionButton fabButton, final AdView adView)
    {
        adView.b();
        final View v1 = new View(this);
        baseLayout.addView(v1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v1.setLayoutParams(layoutParams);

        new com.a.a.c_2(this).a(com.a.a.b_2.a(v1,  "MOVE UP/DOWN, SWIPE LEFT/RIGHT",
                "On Long Press, Move Item Up/Down\nRemove Item by Swiping Left/Right")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.md_red_500)
                .f(18)
                .d(R.color.white)
                .g(16)
                .e(R.color.white)
                .c(R.color.white)
                .b(true)
                .c(false)
                .d(false)
                .a(false)
                .a(android.support.v4.a.a_2.a(this, R.drawable.round_ok))
                .h(40), com.a.a.b_2.a(fabButton, "CLICK HERE AFTER REORDER", "Click here to save the changes\nOtherwise changes won't be saved!!")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.white)
                .f(18)
                .d(R.color.white)
                .g(16)
                .e(R.color.white)
                .c(R.color.white)
                .b(true)
                .c(false)
                .d(false)
                .a(false)
                .h(40), com.a.a.b_2.a(v1, "Excellent!!!\nYou can Reorder Items Now!")
                .a(R.color.md_indigo_500)
                .a(0.96f)
                .b(R.color.colorAccent)
                .f(18)
                .d(R.color.white)
                .b(true)
                .c(false)
                .d(false)
                .a(false)
                .a(android.support.v4.a.a_2.a(this, R.drawable.icon_thumb_up))
                .h(40)
        ).a(new com.a.a.c_2.a_2()
        {
            @Override
            public void a(com.a.a.b_2 showcaseView, boolean reachedEnd) {

            }

            @Override
            public void a()
            {
                baseLayout.removeView(v1);
                // Only this callback stores the flag; the other callback cleans up the anchor
                // without it.
                AppPreferences.getInstance().saveBoolean("Pref_IntroTwo", true);
                adView.a();
            }

            @Override
            public void a(com.a.a.b_2 showcaseView)
            {
                baseLayout.removeView(v1);
                adView.a();
            }
        }).a();

    }

    protected void hideAd(AdView adView)
    {
        adView.b();
        // GONE rather than INVISIBLE frees the banner's space in the layout.
        adView.setVisibility(View.GONE);
    }
}
