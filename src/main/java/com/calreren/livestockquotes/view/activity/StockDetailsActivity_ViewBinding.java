/*
 * Generated binding that fills StockDetailsActivity's toolbar, mViewPager and tabs from a source
 * view, then clears them again on unbind.
 */
package com.calreren.livestockquotes.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calreren.livestockquotes.R;

public class StockDetailsActivity_ViewBinding implements Unbinder {
  private StockDetailsActivity activity;

  public StockDetailsActivity_ViewBinding(StockDetailsActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    activity.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    StockDetailsActivity target = this.activity;
    // A second unbind throws, because the first one clears the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.toolbar = null;
    target.mViewPager = null;
    target.tabs = null;
  }
}
