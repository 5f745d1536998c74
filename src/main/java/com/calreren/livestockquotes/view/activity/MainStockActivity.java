/*
 * Shows the stock quotes of three watchlists, one at a time, chosen by three buttons, and opens a
 * detail screen when a row is tapped. refreshStocks reads the watchlists from WatchlistManager and
 * flattens their symbols in group order. It fetches every quote in one StockQuoteLoader call, and
 * onStocksLoaded cuts the flat result back into per-watchlist lists in stocksByList, keyed by
 * header, which getStocksForList reads. The toolbar search view debounces typing and hands queries
 * to a SearchResultsFragment; expanding it hides the list area and banner, and collapsing it
 * reloads the quotes. refreshStocks also runs on every onResume, so changes made in the edit
 * screen appear on return.
 */
package com.calreren.livestockquotes.view.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.api.StockQuoteLoader;
import com.calreren.livestockquotes.api.service.QuoteListCallback;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.utils.WatchlistManager;
import com.calreren.livestockquotes.view.adapter.RecyclerItemClickListener;
import com.calreren.livestockquotes.view.adapter.StockListAdapter;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Main activity displaying the watchlists of stock quotes.
 * Supports searching and viewing stock details.
 */
public class MainStockActivity extends BaseActivity implements View.OnClickListener,
        RecyclerItemClickListener.OnItemClickListener, StockActionFragment.StockActionListener {

    private Toolbar toolbar;
    /**
     * Filled in onCreate in the same order as listButtonIds, so index i is the button for
     * watchlist i.
     */
    private Button[] listButtons = new Button[3];
    private RecyclerView stockRecycler;
    /**
     * Index of the watchlist on screen, used directly as an index into listButtons and
     * groupStore.watchlistNames, so it must stay within 0 to 2.
     */
    private int selectedListIndex = 0;
    private final int[] listButtonIds = {R.id.buttonList0, R.id.buttonList1, R.id.buttonList2};
    /**
     * Recreated by every refreshStocks; getStocksForList reads watchlistNames from it, so it must
     * be set before a list is selected.
     */
    private WatchlistManager groupStore;
    private ArrayList<StockGroup> groups;

    /**
     * Keyed by watchlist header in watchlist order; null until the first refreshStocks.
     */
    private LinkedHashMap<String, ArrayList<StockQuote>> stocksByList;
    private ProgressBar progressBar;
    private RelativeLayout belowLayout;
    /**
     * Null until onMenuReady hands over the menu, which is why the scroll listener checks it.
     */
    private FloatingActionMenu fabMenu;
    private ImageButton refreshButton;
    private View shadowView;
    private Tracker analyticsTracker;
    private String watchlistTitle;
    /**
     * Starts as listButtons[0] in onCreate so setActiveListButton has a previous button to reset
     * from the first call.
     */
    private Button selectedButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private TextView emptyView;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Created with the activity, so its delayed searches run on the main thread.
     */
    private final Handler searchHandler = new Handler();
    // The query of a search still waiting to run; onPause drops the search, onResume schedules it
    // again.
    private String pendingQuery;

    /**
     * Highlight the current list button and reset the previous one
     *
     * @param previous previous button selection (to be deactivated)
     * @param current  currently selected button
     */
    private void setActiveListButton(Button previous, Button current) {
        // Resetting previous before styling current means that when both are the same button it
        // ends up highlighted.
        previous.setTextColor(Color.WHITE);
        previous.setBackgroundResource(R.drawable.btncolor);
        current.setTextColor(Color.WHITE);
        current.setBackgroundResource(R.drawable.btncolor_focus);
        selectedButton = current;
    }

    private void showMessage(String message) {
        ToastUtils.showLongToast(message, this);
    }

    private void onStocksLoaded(ArrayList<StockQuote> stocks) {
        LinkedHashMap<String, ArrayList<StockQuote>> stocksByList = new LinkedHashMap<>();

        int startIndex = 0;
        int endIndex;
        // Relies on stocks holding one quote per symbol in exactly the order collectSymbols built,
        // each group taking the next getItems().size() quotes. With groups of 2 and 3 items and 5
        // quotes, the first header gets subList(0, 2) and the second subList(2, 5); fewer quotes
        // make subList throw IndexOutOfBoundsException.
        for (StockGroup group : groups) {
            endIndex = startIndex + group.getItems().size();
            // Copies the slice, so each watchlist's list is independent of the loader's list.
            ArrayList<StockQuote> newList = new ArrayList<>(stocks.subList(startIndex, endIndex));
            // A repeated header overwrites the earlier group's slice.
            stocksByList.put(group.getHeader(), newList);
            startIndex += group.getItems().size();
        }
        // The map is swapped in whole only after all slices are built, then the current list is
        // redrawn from it.
        this.stocksByList = stocksByList;
        selectList(selectedListIndex);
    }

    private void scheduleSearch(final String query) {
        // Debounces typing: every call cancels whatever is queued and queues the new query 2000 ms
        // ahead, so only a query left unchanged for two seconds runs. Typing A and then AA within
        // two seconds runs only AA.
        searchHandler.removeCallbacksAndMessages(null);
        pendingQuery = query;
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingQuery = null;
                // Queries of zero or one character start no search, but pendingQuery is still
                // cleared.
                if (query.length() > 1) {
                    showSearchResults(query);
                }
            }
        }, 2000);
    }

    private void loadQuotes(ArrayList<String> symbols) {
        // The wheel stays up until the callback, which hides it on success and failure alike.
        progressBar.setVisibility(View.VISIBLE);
        QuoteListCallback callback = new QuoteListCallback() {
            @Override
            public void onResult(ArrayList<StockQuote> stocks, String errorMessage) {
                progressBar.setVisibility(View.GONE);
                // A null errorMessage marks success; otherwise the message is toasted and the
                // lists on screen stay as they were.
                if (errorMessage == null) {
                    onStocksLoaded(stocks);
                } else {
                    showMessage(errorMessage);
                }
            }
        };

        StockQuoteLoader loader = new StockQuoteLoader(symbols.toArray(new String[symbols.size()]));
        loader.fetchQuotes(callback);
    }

    private void showSearchResults(String query) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in the placeholder, passing the selected list index
        // along with the query; a null query comes from the collapse handler.
        transaction.replace(R.id.searchview_placeholder, SearchResultsFragment.newInstance(query, selectedListIndex));
        transaction.commit();
    }

    /**
     * An interstitial is considered only when FormatUtils.isRandomHit(probability) is true.
     */
    private void showAdIfReady(int probability) {
        if (FormatUtils.isRandomHit(probability)) {
            // The loaded check keeps show() from being called before the ad has finished loading.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void selectList(int index) {
        // Rebuilds the recycler for the chosen watchlist from stocksByList; getStocksForList also
        // sets the empty view's visibility.
        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        stockRecycler.setHasFixedSize(true);
        stockRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stockRecycler, this));
        StockListAdapter adapter = new StockListAdapter(getStocksForList(index), this);
        adapter.notifyDataSetChanged();
        stockRecycler.setAdapter(adapter);
        // Updated only after the new adapter is in place.
        this.selectedListIndex = index;
    }

    private void setupScrollListener() {
        stockRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && fabMenu != null) {
                    fabMenu.showMenu(true);//show the action button if it was hidden
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the menu, scrolling up hides it only while shown, and
                // onScrollStateChanged brings it back once scrolling stops.
                if (dy > 0 || (dy < 0 && fabMenu != null && fabMenu.isShown())) {
                    fabMenu.hideMenu(true);//hide the action button when the list is scrolled
                }
            }
        });
    }

    private void setupAdBanner() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close gives the next showAdIfReady a fresh ad to show.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setupAnalytics() {
        analyticsTracker = ((StockMarketApplication) getApplication()).getDefaultTracker();
        // Uses watchlistTitle as the screen name, so onCreate has to set the title before calling
        // this.
        analyticsTracker.setScreenName(watchlistTitle);
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupFabPlaceholder() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hosts the action menu fragment; fabMenu stays null until onMenuReady supplies its menu.
        transaction.replace(R.id.fab_placeholder, StockActionFragment.newInstance());
        transaction.commit();
    }

    @Override
    public void onAddStock() {
        // searchMenuItem exists only after onCreateOptionsMenu has run; expanding it fires
        // onMenuItemActionExpand, which hides the list area and banner.
        MenuItemCompat.expandActionView(searchMenuItem);
    }

    @Override
    public void onDeleteStock() {
        // Delete and edit both open the edit screen; their results appear through refreshStocks in
        // onResume once it closes.
        openEditScreen();
    }

    @Override
    public void onEditStock() {
        openEditScreen();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showOfflineToast(this);
        } else {
            // position indexes the watchlist shown now, and the whole StockQuote goes into the
            // Stock_Symbol extra, not just its symbol string.
            StockQuote stock = getStocksForList(selectedListIndex).get(position);
            Intent intent = new Intent(this, StockDetailsActivity.class);
            intent.putExtra("Stock_Symbol", stock);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Not used
    }

    @Override
    public void onMenuReady(FloatingActionMenu fab) {
        fabMenu = fab;
    }

    @Override
    public void onMenuOpened() {
        // Shown only while the floating menu is open.
        shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuClosed() {
        shadowView.setVisibility(View.GONE);
    }

    private void refreshStocks() {
        // Re-highlights the button for selectedListIndex.
        setActiveListButton(selectedButton, listButtons[selectedListIndex]);
        // Re-reads the watchlists from storage on every call, so reordered, added or removed
        // entries show up.
        groupStore = new WatchlistManager(this);
        groups = groupStore.getWatchlists();

        if (stocksByList == null) {
            stocksByList = new LinkedHashMap<>();
        }

        ArrayList<String> quoteSymbols = collectSymbols();
        // No symbols at all clears the map and shows the empty view; no network only toasts and
        // leaves the old lists on screen; otherwise the quotes for all watchlists are fetched in
        // one call.
        if (quoteSymbols.size() == 0) {
            stocksByList.clear();
            progressBar.setVisibility(View.GONE);
            stockRecycler.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showOfflineToast(this);
        } else {
            emptyView.setVisibility(View.GONE);
            loadQuotes(quoteSymbols);
        }
    }

    private ArrayList<String> collectSymbols() {
        // Flattens symbols group by group in item order, skipping null groups and groups without
        // items; onStocksLoaded depends on this order. A null groups gives an empty list.
        ArrayList<String> tempSymbols = new ArrayList<>();
        if (groups != null) {
            for (StockGroup group : groups) {
                if (group != null && group.getItems() != null) {
                    for (StockSymbolEntry entry : group.getItems()) {
                        tempSymbols.add(entry.getSymbol());
                    }
                }
            }
        }
        return tempSymbols;
    }

    private void openEditScreen() {
        Intent intent = new Intent(this, MainStockEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back may first show an interstitial.
        showAdIfReady(3);
        super.onBackPressed();
    }

    /**
     * Get a list of stocks for the given index
     *
     * @param index integer index of the list
     * @return a list of stocks for the given index
     */
    public ArrayList<StockQuote> getStocksForList(int index) {
        // Looks the list up by name in groupStore.watchlistNames, so those names must match the
        // headers onStocksLoaded used as keys; returns null when nothing was stored under that
        // name. Shows or hides the empty view as a side effect.
        ArrayList<StockQuote> stocks = stocksByList.get(groupStore.watchlistNames[index]);
        if (stocks == null || stocks.size() == 0) {
            stockRecycler.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return stocks;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonList0:
                setActiveListButton(selectedButton, listButtons[0]);
                selectList(0);
                break;
            case R.id.buttonList1:
                setActiveListButton(selectedButton, listButtons[1]);
                selectList(1);
                break;
            case R.id.buttonList2:
                setActiveListButton(selectedButton, listButtons[2]);
                selectList(2);
                break;
            case R.id.buttonRefresh:
                long now = FormatUtils.getCurrentTimeSeconds();
                // Refresh taps are throttled; the time is saved only when a refresh is allowed, so
                // ignored taps don't push the window forward.
                if (shouldRefresh("Pref_Ref_Interval", now)) {
                    AppPreferences.getInstance().saveLong("Pref_Ref_Interval", now);
                    refreshStocks();
                }
                break;
        }
    }

    public boolean shouldRefresh(String prefConstant, long now) {
        // Stays 0 when no time is stored, so the first refresh is always allowed; the getLong
        // default is never reached because contains is checked first.
        long lastRefresh = 0;
        if (AppPreferences.getInstance().contains(prefConstant)) {
            lastRefresh = AppPreferences.getInstance().getLong(prefConstant, now);
        }
        // A gap of at least 15 in getCurrentTimeSeconds units is needed: with 1000 stored, now
        // 1010 gives false and now 1015 gives true.
        return (now - lastRefresh >= 15L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_stock);

        shadowView = findViewById(R.id.shadowView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        watchlistTitle = getResources().getString(R.string.watchlist);
        getSupportActionBar().setTitle(watchlistTitle);

        setupAdBanner();
        setupInterstitial();

        belowLayout = (RelativeLayout) findViewById(R.id.belowLayout);

        // Set up the list buttons
        for (int i = 0; i < listButtonIds.length; i++) {
            listButtons[i] = (Button) findViewById(listButtonIds[i]);
            listButtons[i].setBackgroundResource(R.drawable.btncolor);
            listButtons[i].setOnClickListener(this);
        }
        // Button 0 is only the starting point; refreshStocks in onResume then highlights the
        // button for selectedListIndex.
        selectedButton = listButtons[0];

        // Set up the refresh button
        refreshButton = (ImageButton) findViewById(R.id.buttonRefresh);
        refreshButton.setOnClickListener(this);

        // Set up the progress wheel, stock list and empty list view
        progressBar = (ProgressBar) findViewById(R.id.progressWheelMain);
        stockRecycler = (RecyclerView) findViewById(R.id.recyclerMain);
        emptyView = (TextView) findViewById(R.id.tvEmpty);

        setupFabPlaceholder();
        setupAnalytics();
        // Must run after stockRecycler is looked up above.
        setupScrollListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Associate searchable configuration with the SearchView
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Links the view to this activity's searchable configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(final String query) {
                if (NetworkUtils.isNetworkAvailable(MainStockActivity.this)) {
                    scheduleSearch(query); //run queries only after some idle time as the user is typing
                } else {
                    ToastUtils.showOfflineToast(MainStockActivity.this);
                }
                // Returning false leaves any further handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView perform its default submit action with the
                // searchable configuration.
                return false;
            }
        });

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing resets the results fragment with a null query, reloads the quotes and
                // brings back the list area and banner.
                showSearchResults(null); //show the search fragment without a query
                refreshStocks();
                belowLayout.setVisibility(View.VISIBLE);
                showAd(adView);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding hides the list area and banner while results take their place.
                belowLayout.setVisibility(View.GONE);
                hideAd(adView);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.search:
                break;
            case R.id.edit:
                openEditScreen();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.mainmenu:
                // Returns to MainMenuActivity, clearing activities above it, may show an
                // interstitial, then finishes this one.
                intent = new Intent(this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                showAdIfReady(2);
                finish();
                break;
            case R.id.rate:
                AppRater.openPlayStore(this);
                break;
            case R.id.share:
                ShareHelper.shareApp(this);
                break;
            case R.id.exit:
                // Same as mainmenu but shows no ad and sets the EXIT extra to true.
                intent = new Intent(this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the queued search so no fragment transaction is committed while paused;
        // pendingQuery is kept so onResume can queue it again.
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including from the edit and detail screens, and is not throttled
        // by shouldRefresh.
        refreshStocks();
        if (pendingQuery != null) {
            // The restored search waits the full 2000 ms again.
            scheduleSearch(pendingQuery);
        }
    }
}
