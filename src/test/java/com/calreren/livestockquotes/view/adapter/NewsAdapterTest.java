/*
 * Binds one NewsAdapter view holder twice under Robolectric. The first item has an empty date and
 * description; the second has both. The test expects the date and description views to go from
 * GONE back to VISIBLE, so the hidden state of one item never carries over to the next item bound
 * to the same row.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.news.NewsFeed;
import com.calreren.livestockquotes.model.news.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void aRowRecycledFromAnItemWithoutDateOrDescriptionShowsThemForTheNextItem() {
        Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        NewsFeed feed = new NewsFeed();
        feed.addItem(item(""));
        feed.addItem(item("Tue, 15 Dec 2026 09:00:00 GMT"));
        NewsAdapter adapter = new NewsAdapter(app);
        adapter.setFeed(feed);
        // A single holder serves both positions, imitating a row the list recycles; the
        // FrameLayout only gives inflation a parent, and 0 is the view type.
        NewsAdapter.NewsViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.descr).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.date).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.descr).getVisibility());
    }

    /** A headline with the given date, and a description only where it has a date. */
    private static NewsItem item(String date) {
        NewsItem item = new NewsItem();
        item.setTitle("Headline");
        item.setPubDate(date);
        // The description is empty exactly when the date is, so item("") lacks both and the dated
        // item has both.
        item.setDescription(date.isEmpty() ? "" : "<p>Story</p>");
        return item;
    }
}
