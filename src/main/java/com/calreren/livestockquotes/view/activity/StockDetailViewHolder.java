/*
 * Fills a stock detail layout from one StockQuote and wires its chart button. The constructor only
 * looks up the subviews and keeps the quote and context; nothing is shown until bind() copies the
 * quote's values into them. Prices and ratios go through two-decimal formatting, volume and market
 * cap through large-number formatting, and the quote's change colour tints both the change text
 * and the indicator strip. The chart button reads the browser preference at click time and opens
 * the chart externally or in WebChartActivity, or shows an offline toast when there is no network.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ToastUtils;

/**
 * View wrapper for stock quote details
 */
public class StockDetailViewHolder {
    private Context context;
    /**
     * Quote bound by bind() and also read by openChart, whose URL uses its full, unstripped
     * symbol.
     */
    private StockQuote stock;

    private TextView nameText;
    private TextView symbolText;
    private TextView priceText;
    private TextView priceChangeText;
    private TextView preMarketChangeText;
    private TextView preMarketTimeText;
    private TextView openText;
    private TextView dayHighText;
    private TextView dayLowText;
    private TextView prevCloseText;
    private TextView yearHighText;
    private TextView yearLowText;
    private TextView volumeText;
    private TextView epsText;
    private TextView peText;
    private TextView marketCapText;
    private View priceIndicator;
    private Button chartButton;

    View rootView;

    /**
     * Performs lookups only; callers must call bind() afterwards to put any data on screen.
     */
    public StockDetailViewHolder(View rootView, Context context, StockQuote stock) {
        this.rootView = rootView;
        this.stock = stock;
        this.context = context;

        // set subviews
        this.nameText = (TextView) rootView.findViewById(R.id.tvStockName);
        this.symbolText = (TextView) rootView.findViewById(R.id.tvStockSymbol);

        this.priceText = (TextView) rootView.findViewById(R.id.tvStockPrice);
        this.priceChangeText = (TextView) rootView.findViewById(R.id.tvStockPriceChange);

        this.preMarketTimeText = (TextView) rootView.findViewById(R.id.tvPreStockTime);
        this.preMarketChangeText = (TextView) rootView.findViewById(R.id.tvPreStockPriceChange);
        this.priceIndicator = rootView.findViewById(R.id.viewPriceIndicator);

        this.openText = (TextView) rootView.findViewById(R.id.open);
        this.prevCloseText = (TextView) rootView.findViewById(R.id.prevclose);
        this.dayHighText = (TextView) rootView.findViewById(R.id.dayhigh);
        this.dayLowText = (TextView) rootView.findViewById(R.id.daylow);
        this.yearHighText = (TextView) rootView.findViewById(R.id.yearhigh);
        this.yearLowText = (TextView) rootView.findViewById(R.id.yearlow);
        this.volumeText = (TextView) rootView.findViewById(R.id.volume);
        this.marketCapText = (TextView) rootView.findViewById(R.id.mktcap);
        this.peText = (TextView) rootView.findViewById(R.id.pe);
        this.epsText = (TextView) rootView.findViewById(R.id.eps);

        this.chartButton = (Button) rootView.findViewById(R.id.chartBtn);
    }
	
	// bind parent stock to view
    private void bindStock(StockQuote quote) {
        this.nameText.setText(quote.getShortName());
        // The displayed symbol has its exchange suffix removed, while the chart URL keeps the
        // symbol as stored in the quote.
        this.symbolText.setText(FormatUtils.stripExchangeSuffix(quote.getSymbol()));

        this.priceText.setText(quote.getFormattedPrice());
        this.priceChangeText.setText(quote.getFormattedChange());
        // The same change colour is used for the text and for the indicator view so both show the
        // same direction of the move.
        this.priceChangeText.setTextColor(quote.getChangeColor(this.context));
        this.priceIndicator.setBackgroundColor(quote.getChangeColor(this.context));

        // hide pre-market fields
        this.preMarketChangeText.setVisibility(View.GONE);
        this.preMarketTimeText.setVisibility(View.GONE);

        // Price-like values (open, previous close, day and 52-week range, P/E, EPS) all share the
        // two-decimal formatter.
        this.openText.setText(FormatUtils.formatTwoDecimals(quote.getRegularMarketOpen()));
        this.prevCloseText.setText(FormatUtils.formatTwoDecimals(
                quote.getRegularMarketPreviousClose()));
        this.dayHighText.setText(
                FormatUtils.formatTwoDecimals(quote.getRegularMarketDayHigh()));
        this.dayLowText.setText(FormatUtils.formatTwoDecimals(quote.getRegularMarketDayLow()));
        this.yearHighText.setText(
                FormatUtils.formatTwoDecimals(quote.getFiftyTwoWeekHigh()));
        this.yearLowText.setText(
                FormatUtils.formatTwoDecimals(quote.getFiftyTwoWeekLow()));

        // Volume and market cap use the large-number formatter instead, as they are counts and
        // totals rather than prices.
        this.volumeText.setText(
                FormatUtils.formatLargeNumber(quote.getRegularMarketVolume()));
        this.marketCapText.setText(FormatUtils.formatLargeNumber(quote.getMarketCap()));

        // set PE/ EPS
        this.peText.setText(FormatUtils.formatTwoDecimals(quote.getTrailingPE()));
        this.epsText.setText(FormatUtils.formatTwoDecimals(quote.getEpsTrailingTwelveMonths()));

        this.chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open chart
                String browserPref = AppPreferences.getInstance().getString("Pref_Browser");
                openChart(browserPref);
            }
        });
    }
	
	// opens a chart in browser for the stock
    private void openChart(String browserPref) {
        // build url
        String chartUrl = "https://finance.yahoo.com/chart/" + this.stock.getSymbol();

        // The network check comes first; when offline only the toast is shown and no activity is
        // started.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showOfflineToast(this.context);
        } else {
            // check for external browser preference
            if (browserPref.equals("ext_browser")) {
                // load link in external browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chartUrl));
                this.context.startActivity(intent);
            } else {
                // load intent for internal browser
                Intent webIntent = new Intent(this.context, WebChartActivity.class);
                // WebChartActivity receives the address under the "url" extra.
                webIntent.putExtra("url", chartUrl);
                this.context.startActivity(webIntent);
            }
        }
    }

    /**
     * Public entry point that binds the quote given to the constructor.
     */
    public void bind() {
        bindStock(stock);
    }
}
