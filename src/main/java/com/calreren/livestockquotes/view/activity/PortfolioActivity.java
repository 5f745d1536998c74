/*
 * Shows the stored portfolio with live quotes and overall totals, and lets the user search for
 * stocks or open one holding's details. On each resume, refreshPortfolio reads holdings from
 * PortfolioManager and loadQuotes fetches their quotes; on success the callback stores the
 * holdings and quotes as an index-aligned pair and fills the header totals and the list. Typed
 * search text is debounced on searchHandler and shown as a StockSearchFragment in
 * searchview_placeholder. Tapping a row puts a StockEntryFragment in that same placeholder.
 * Collapsing the search view restores the portfolio views and reloads. The FAB menu fragment
 * reports its actions back through StockActionListener.
 */
package com.calreren.livestockquotes.view.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.api.StockQuoteLoader;
import com.calreren.livestockquotes.api.service.QuoteListCallback;
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.PortfolioManager;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.PortfolioAdapter;
import com.calreren.livestockquotes.view.adapter.RecyclerItemClickListener;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Serves as the touch listener for its own RecyclerView and as the listener for the
 * StockActionFragment that showFab places in fab_placeholder.
 */
public class PortfolioActivity extends BaseActivity implements
        RecyclerItemClickListener.OnItemClickListener,
        StockActionFragment.StockActionListener {

    private String screenName;
    private Tracker tracker;

    private AdView adView;
    private InterstitialAd interstitialAd;

    private Toolbar toolbar;

    private CardView headerCard;
    private View shadowView;
    private ImageView arrowImage;

    private TextView emptyView;
    private TextView profitLabelView;
    private TextView profitView;
    private TextView purchaseValueView;
    private TextView marketValueView;
    /**
     * Drawable ids that updateTotals puts into arrowImage according to the sign of the overall
     * profit.
     */
    int arrowUpRes, arrowDownRes;

    private RecyclerView recyclerView;
    private RelativeLayout belowLayout;
    private ProgressBar progressBar;

    private MenuItem searchItem, editItem;
    private SearchView searchView;

    /**
     * Index-aligned pair: holdings.get(i) and quotes.get(i) describe the same stock, which
     * updateTotals and onItemClick rely on.
     */
    private ArrayList<Holding> holdings;
    private ArrayList<StockQuote> quotes;

    /**
     * Recreated on every refreshPortfolio call.
     */
    private PortfolioManager stockStore;
    private FloatingActionMenu fabMenu;

    // Shared so that a newer query cancels the pending one
    private final Handler searchHandler = new Handler();
    // The query of a search still waiting to run; onPause drops the search, onResume schedules it
    // again.
    private String pendingQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio);
        shadowView = findViewById(R.id.shadowView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        screenName = getResources().getString(R.string.portfolio);
        getSupportActionBar().setTitle(screenName);

        loadAdBanner();
        setupInterstitialAd();
        headerCard = (CardView) findViewById(R.id.headeritem);
        purchaseValueView = (TextView) findViewById(R.id.totalPurchaseValue);
        marketValueView = (TextView) findViewById(R.id.currentMarketValue);
        profitView = (TextView) findViewById(R.id.totalProfit);
        profitLabelView = (TextView) findViewById(R.id.totalProfitLabel);
        arrowImage = (ImageView) findViewById(R.id.imageArrow);
        arrowUpRes = R.drawable.ic_arrow_up;
        arrowDownRes = R.drawable.ic_arrow_down;

        belowLayout = (RelativeLayout) findViewById(R.id.belowLayout);
        recyclerView = (RecyclerView) findViewById(R.id.portfolioRecyclerview);
        // The activity passes itself as the listener, so taps reach onItemClick with the row
        // position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, this));
        progressBar = (ProgressBar) findViewById(R.id.progress_wheel);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        // The menu arrives later through onMenuReady, so `fabMenu` stays null until then and
        // the scroll and idle handlers check for that.
        showFab();

        setupAnalytics();
        setupScrollListener();
    }

    private void showError(String message) {
        ToastUtils.showLongToast(message, this);
    }

    public void collapseSearch() {
        MenuItemCompat.collapseActionView(searchItem);
    }

    /**
     * Hides the totals header and lower layout and detaches the adapter, then puts a
     * StockEntryFragment into the placeholder that search results also use, so the detail replaces
     * any search fragment. The list returns only when refreshPortfolio runs again, on resume or on
     * search collapse.
     */
    private void showStockDetail(String symbol, String exchange, int quantity, double cost, int position) {
        belowLayout.setVisibility(View.GONE);
        headerCard.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        StockEntryFragment stockEntryFragment =
                StockEntryFragment.newInstance(symbol, exchange, quantity, cost, position);
        transaction.replace(R.id.searchview_placeholder, stockEntryFragment);
        transaction.commit();
    }

    /**
     * Fetches quotes for all symbols in one loader call. storedHoldings is passed through rather
     * than assigned up front, so it is published only together with its quotes.
     */
    private void loadQuotes(ArrayList<String> symbols, final ArrayList<Holding> storedHoldings) {
        QuoteListCallback quotesListener = new QuoteListCallback() {
            @Override
            public void onResult(ArrayList<StockQuote> quotes,  String error) {
                // Hidden on both the success and error paths, so a failed load does not leave the
                // wheel showing.
                progressBar.setVisibility(View.GONE);
                if (error == null) {
                    // `holdings` and `quotes` are replaced together and only on success, so item
                    // clicks after a failed load use the last good pair.
                    PortfolioActivity.this.holdings = storedHoldings;
                    PortfolioActivity.this.quotes = quotes;
                    showQuotes(quotes);
                } else {
                    showError(error);
                }
            }
        };
        // The symbols are in holding order; updateTotals and onItemClick assume the returned
        // quotes follow that same order.
        StockQuoteLoader stockQuoteLoader = new StockQuoteLoader(symbols.toArray(new String[symbols.size()]));
        stockQuoteLoader.fetchQuotes(quotesListener);
    }

    /**
     * Debounces typing. Each call clears pending work on searchHandler and posts a new run 1500 ms
     * later. Typing "ab" and then "abc" within that window searches only "abc". Queries of zero or
     * one character are dropped when the run fires, but they still clear pendingQuery.
     */
    private void scheduleSearch(final String query) {
        // Clears every message on this handler, which only scheduleSearch posts to.
        searchHandler.removeCallbacksAndMessages(null);
        pendingQuery = query;
        Runnable runnableSearch = new Runnable() {
            @Override
            public void run() {
                pendingQuery = null;
                if (query.length() > 1) {
                    showSearchResults(query);
                }
            }
        };
        searchHandler.postDelayed(runnableSearch, 1500);
    }


    // Show retrieved stock quotes in RecyclerView
    private void showQuotes(ArrayList<StockQuote> quotes) {
        // Totals are computed from the `holdings` field, which loadQuotes has just set. A fresh
        // adapter is then built from the same quotes and holdings.
        headerCard.setVisibility(View.VISIBLE);
        updateTotals(quotes);
        PortfolioAdapter adapter = new PortfolioAdapter(quotes, holdings, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shows the interstitial only when FormatUtils.isRandomHit accepts the weight and an ad has
     * already loaded; otherwise nothing happens. Back presses pass 3 and the main-menu item passes
     * 2.
     */
    private void maybeShowInterstitial(int weight){
        if(FormatUtils.isRandomHit(weight)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    // Show stock lookup Fragment after user enters query in searchview
    private void showSearchResults(String query) {

        // Reusing searchview_placeholder means each query replaces the previous search or entry
        // fragment. Nothing is added to the back stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        StockSearchFragment stockSearchFragment =
                StockSearchFragment.newInstance(query);
        transaction.replace(R.id.searchview_placeholder, stockSearchFragment);
        transaction.commit();
    }


    // Show computed cost and profit on an overall basis
    private void updateTotals(ArrayList<StockQuote> quotes) {
        double cost = 0, current = 0;
        for (int i = 0; i < holdings.size(); i++) {
            int shares = holdings.get(i).getQuantity();
            cost += shares * holdings.get(i).getBoughtPrice();
            current += shares * Double.valueOf(quotes.get(i).getFormattedPrice());
        }
        double profit = current - cost;
        // Uses the absolute profit, so the sign is carried only by the label, colour and arrow.
        double percentage = Math.abs(profit) / cost * 100;

        NumberFormat formatter = FormatUtils.getIndianCurrencyFormat();

        purchaseValueView.setText(formatter.format(cost));
        marketValueView.setText(formatter.format(current));

        int color;
        // A profit of exactly zero takes the loss branch.
        if (profit > 0) {
            color = ContextCompat.getColor(this, FormatUtils.getTickerUpColor());
            arrowImage.setImageResource(arrowUpRes);
            profitLabelView.setText("Overall Profit : ");
        } else {
            color = ContextCompat.getColor(this, FormatUtils.getTickerDownColor());
            arrowImage.setImageResource(arrowDownRes);
            profitLabelView.setText("Overall Loss : ");
        }
        profitLabelView.setTextColor(color);
        profitView.setTextColor(color);
        arrowImage.setColorFilter(color);

        // Made positive after the branch so the formatted amount shows no minus sign.
        profit = Math.abs(profit);
        profitView.setText(formatter.format(profit) + "  (" + String.format("%.2f", percentage) + " %)");
    }


    /**
     * Hides the FAB menu while the list scrolls and shows it again once scrolling stops. The idle
     * check tests fabMenu for null because onMenuReady may not have delivered it yet.
     */
    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && fabMenu != null) {
                    fabMenu.showMenu(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward scroll hides the menu; an upward scroll hides it only while it is
                // shown.
                if (dy > 0 || (dy < 0 && fabMenu != null && fabMenu.isShown())) {
                    fabMenu.hideMenu(true);
                }
            }
        });
    }

    private void loadAdBanner(){
        adView  = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Starts loading one interstitial right away. The listener loads a fresh one each time a shown
     * ad is closed, so a later maybeShowInterstitial can find one loaded.
     */
    private void setupInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                PortfolioActivity.this.interstitialAd.loadAd(adRequestBuilder.build());
            }
        });
    }

    /**
     * Records one screen view under the portfolio title. onCreate sets screenName before calling
     * this.
     */
    private void setupAnalytics(){
        StockMarketApplication application = (StockMarketApplication) getApplication();
        tracker = application.getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Places StockActionFragment in fab_placeholder. The fragment later hands over its
     * FloatingActionMenu through onMenuReady and reports presses through the listener methods
     * below.
     */
    private void showFab(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        StockActionFragment stockActionFragment = StockActionFragment.newInstance();
        transaction.replace(R.id.fab_placeholder, stockActionFragment);
        transaction.commit();
    }


    //Get stored holdings and retrieve quotes for each of the holdings
    private void refreshPortfolio() {
        stockStore = new PortfolioManager(this);
        ArrayList<Holding> storedHoldings = stockStore.getPortfolio();
        ArrayList<String> symbols = new ArrayList<>();
        for (Holding holding : storedHoldings) {
            symbols.add(holding.getSymbol());
        }
        if (symbols.size() == 0) {
            recyclerView.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
            headerCard.setVisibility(View.GONE);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showOfflineToast(this);
            } else {
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadQuotes(symbols, storedHoldings);
            }
        }
    }

    /**
     * Edit and delete both open PortfolioEditActivity; whatever it saves is read back by
     * refreshPortfolio when this activity resumes.
     */
    private void openEditor(){
        Intent goToEditorIntent = new Intent(this, PortfolioEditActivity.class);
        startActivity(goToEditorIntent);
    }

    @Override
    public void onAddStock() {
        MenuItemCompat.expandActionView(searchItem);
    }

    @Override
    public void onMenuReady(FloatingActionMenu menu) {
        // Kept for setupScrollListener, whose idle callback skips the menu while this is null.
        fabMenu = menu;
    }


    @Override
    public void onEditStock() {
        openEditor();
    }

    @Override
    public void onDeleteStock() {
        openEditor();
    }

    @Override
    public void onMenuOpened() {
        // Visible only between the FAB menu opening and closing.
        this.shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuClosed() {
        this.shadowView.setVisibility(View.GONE);
    }

    @Override
    public void onItemLongClick(View view, int position) {}

    @Override
    public void onItemClick(View view, int position){
        // The adapter was built from these same quotes and holdings, so one position indexes both.
        Holding holding = holdings.get(position);
        StockQuote quote = quotes.get(position);
        showStockDetail(quote.getSymbol(), quote.getExchange(), holding.getQuantity(), holding.getBoughtPrice(), position);
    }


    @Override
    public void onBackPressed() {
        // Gives the interstitial a chance before the default back handling runs.
        maybeShowInterstitial(3);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //search related items
        searchItem = menu.findItem(R.id.search);
        editItem = menu.findItem(R.id.edit);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Binds the view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Connectivity is checked on every change. When offline, a toast is shown and
                // nothing is cancelled, so an earlier pending search can still run.
                if (!NetworkUtils.isNetworkAvailable(PortfolioActivity.this)) {
                    ToastUtils.showOfflineToast(PortfolioActivity.this);
                } else {
                    scheduleSearch(newText);
                }
                // Returning false lets SearchView apply its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit also falls through to the default handling; results here come only from
                // the debounced change path.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener(){

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search hides the totals header, the lower layout and the banner.
                belowLayout.setVisibility(View.GONE);
                headerCard.setVisibility(View.GONE);
                hideAd(adView);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Passing null replaces whatever fragment is in the placeholder, search results or
                // stock entry. The portfolio views, banner and fresh quotes then come back.
                showSearchResults(null);
                belowLayout.setVisibility(View.VISIBLE);
                headerCard.setVisibility(View.VISIBLE);
                showAd(adView);
                refreshPortfolio();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Known items return true; only unlisted ids go to the superclass.
        boolean consumed = true;
        Intent menuIntent;
        switch (item.getItemId()) {
            case R.id.mainmenu:
                menuIntent = new Intent(PortfolioActivity.this, MainMenuActivity.class);
                // CLEAR_TOP removes activities above an existing MainMenuActivity in the task. An
                // interstitial chance follows before this activity finishes.
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                maybeShowInterstitial(2);
                finish();
                break;
            case R.id.edit:
                openEditor();
                break;
            case R.id.rate:
                AppRater.openPlayStore(this);
                break;
            case R.id.share:
                ShareHelper.shareApp(this);
                break;
            case R.id.exit:
                menuIntent = new Intent(PortfolioActivity.this, MainMenuActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same navigation as the main-menu item, plus an EXIT extra set to true and no
                // interstitial.
                menuIntent.putExtra("EXIT", true);
                startActivity(menuIntent);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            // Consumed with no action; the expand listener set in onCreateOptionsMenu reacts to
            // the action view instead.
            case R.id.search:
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so holdings changed elsewhere are picked up. It then re-posts a
        // search that onPause cancelled before it could run.
        refreshPortfolio();
        if (pendingQuery != null) {
            scheduleSearch(pendingQuery);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending search but keeps pendingQuery, so onResume can schedule it again.
        searchHandler.removeCallbacksAndMessages(null);
    }
}
