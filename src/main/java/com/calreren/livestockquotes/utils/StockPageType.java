/*
 * Pairs each stock page with its title string and layout resource; values() returns the pages in
 * declaration order, DETAILS then NEWS.
 */
package com.calreren.livestockquotes.utils;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

import com.calreren.livestockquotes.R;

public enum StockPageType {
    DETAILS(R.string.details, R.layout.fragment_stock_quote),
    NEWS(R.string.news, R.layout.fragment_stock_news);

    private int titleRes;
    private int layoutRes;

    StockPageType(final int titleRes, final int layoutRes) {
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @LayoutRes
    public int getLayoutRes() {
        return layoutRes;
    }
}
