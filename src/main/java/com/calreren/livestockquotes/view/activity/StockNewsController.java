/*
 * Drives the news list of a stock detail screen. The constructor gives the RecyclerView a linear
 * layout, the default item animator and a NewsAdapter before any feed is set. loadNews then
 * fetches the feed for the quote's symbol through NewsFeedLoader, and its callback either hands
 * the feed to the adapter and refreshes the list or shows the error message as a long toast.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.api.NewsFeedLoader;
import com.calreren.livestockquotes.api.service.QuoteCallback;
import com.calreren.livestockquotes.model.news.NewsFeed;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.NewsAdapter;

/**
 * View wrapper for stock detail news list
 */
public class StockNewsController {
    private View rootView;
    private Context context;
    private RecyclerView newsList;
    private NewsAdapter newsAdapter;
    private StockQuote stock;
    /**
     * Symbol taken from the quote once at construction and used for each news request.
     */
    private String symbol;

    public StockNewsController(View view, Context context, StockQuote stock) {
        this.rootView = view;
        this.context = context;
        this.stock = stock;
        this.symbol = stock.getSymbol();

        // initialize view+subviews
        this.newsList = (RecyclerView) view.findViewById(R.id.lvNews);
        this.newsList.setLayoutManager(new LinearLayoutManager(context));
        this.newsList.setHasFixedSize(true);
        this.newsList.setItemAnimator(new DefaultItemAnimator());

        // initialize news adapter
        this.newsAdapter = new NewsAdapter(context);

        // set adapter on list
        this.newsList.setAdapter(this.newsAdapter);
    }

    // show error
    private void showError(String errorMessage) {
        // show error message
        ToastUtils.showLongToast(errorMessage, this.context);
    }

    /**
     * The list is updated inside the callback rather than when this method returns.
     */
    public void loadNews() {
        // initialize callback
        QuoteCallback newsCallback = new QuoteCallback() {
            @Override
            public void onResult(NewsFeed feed, String errorMessage) {
                // show results
                if (errorMessage == null) {
                    newsAdapter.setFeed(feed);
                    // The adapter is told its data changed after the feed is replaced so the list
                    // redraws with the new items.
                    newsAdapter.notifyDataSetChanged();
                } else {
                    showError(errorMessage);
                }

            }
        };

        // Any exception while creating or starting the loader is caught here and dropped, so the
        // list keeps its current contents and no message is shown.
        try {
            // fetch news and update list
            NewsFeedLoader newsLoader = new NewsFeedLoader(symbol);
            newsLoader.load(newsCallback);
        } catch (Exception ex) {

        }
    }
}
