/*
 * Connects SettingsActivity's toolbar field to the inflated layout for ButterKnife and clears it
 * again on unbind; a second unbind throws IllegalStateException.
 */
package com.calreren.livestockquotes.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calreren.livestockquotes.R;

public class SettingsActivity_ViewBinding implements Unbinder {

    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Throws if no view has this id or it is not a Toolbar; the string names the field in that
        // error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
