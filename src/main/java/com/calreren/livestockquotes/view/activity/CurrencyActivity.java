/*
 * Shows the user's chosen currencies with live rates. On each onResume it reads the selected codes
 * and their names from CurrencyListStore and, if the network is up, asks ForexRateLoader for
 * quotes. The callback hides the progress bar, then either rebuilds the list as Currency rows with
 * a flag drawable or shows the error as a toast. Loading is tied to onResume, so coming back from
 * CurrencyChecklistActivity (opened by the FAB) reloads the list. Back and main-menu navigation
 * may show a preloaded interstitial, which loads a new ad each time it is closed.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.api.ForexRateLoader;
import com.calreren.livestockquotes.api.service.SearchCallback;
import com.calreren.livestockquotes.model.Currency;
import com.calreren.livestockquotes.model.response.QuoteInfo;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.CurrencyListStore;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.CurrencyAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrencyActivity extends BaseActivity
{

    private RecyclerView recyclerView;

    CurrencyListStore repository;
    ArrayList<String> currencyCodes;
    private ProgressBar progressBar;
    ArrayList<QuoteInfo> currencies;
    FloatingActionButton fab;
    private InterstitialAd interstitialAd;
    CurrencyAdapter adapter;
    /**
     * Code-to-name map filled in loadCurrencyData before any fetch, so showCurrencies can look
     * names up by code.
     */
    private HashMap<String, String> currencyNames;
    private String screenTitle;
    private Tracker tracker;
    private AdView adView;
    ArrayList<Currency> currencyItems;
    private Toolbar toolbar;

    /**
     * Shows the progress bar, then starts the load; the bar stays visible until the callback runs,
     * whether it reports success or an error.
     */
    private ArrayList<QuoteInfo> fetchCurrencies(String[] currencyCodes)
    {
        progressBar.setVisibility(View.VISIBLE);
        SearchCallback callbackListener = new SearchCallback()
        {
            @Override
            public void onResult(ArrayList<QuoteInfo> results, String error)
            {
                // Results are stored before the error check, so the field is overwritten even on
                // failure.
                currencies = results;
                progressBar.setVisibility(View.GONE);
                if (error == null)
                {
                    showCurrencies(currencies);

                } else
                {
                    showError(error);
                }
            }
        };

        ForexRateLoader currencyFetcher = new ForexRateLoader(currencyCodes);
        currencyFetcher.load(callbackListener);
        return currencies;

    }

    private void showError(String error)
    {
        ToastUtils.showLongToast(error, CurrencyActivity.this);
    }



    /**
     * Builds a new layout manager, item list and adapter on each call instead of updating the old
     * adapter, so every reload replaces the whole list.
     */
    private void showCurrencies(ArrayList<QuoteInfo> currencies)
    {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        currencyItems = new ArrayList<>();
        for (QuoteInfo quoteInfo : currencies)
        {
            String currencyCode = quoteInfo.getCurrency();
            // The flag is found by name: the code "USD" looks up the drawable flag_usd.
            // getIdentifier returns 0 when no such drawable exists, and that 0 is passed on as the
            // flag id.
            int resId = getResources().getIdentifier("flag_" + currencyCode.toLowerCase(), "drawable", getPackageName());
            // The first text is the raw price followed by the code; for example, a raw value of
            // 1.08 with code EUR gives "1.08 EUR". A code missing from currencyNames yields a null
            // name.
            Currency currency = new Currency(quoteInfo.getRegularMarketPrice().getRaw() + " " + currencyCode, currencyNames.get(currencyCode), resId);
            currencyItems.add(currency);

        }

        adapter = new CurrencyAdapter(this, currencyItems);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows the interstitial only when FormatUtils.isRandomHit accepts the given argument and an
     * ad has finished loading; otherwise it does nothing.
     */
    private void maybeShowInterstitial(int probability)
    {
        if (FormatUtils.isRandomHit(probability))
        {
            if (interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
        }
    }

    private void setupFabScrollBehavior()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                //Hide Fab if scrolling, otherwise show
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // Reaching the idle state brings the FAB back after any scroll.
                    fab.show(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                //Hide Fab if scrolling, otherwise show
                if (dy > 0 || dy < 0 && fab.isShown())
                {
                    // && binds tighter than ||, so any downward scroll hides the FAB, while an
                    // upward scroll hides it only if it is currently shown.
                    fab.hide(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Called before super.onBackPressed, which finishes this screen.
        maybeShowInterstitial(3);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only the display-home call is guarded; the title line below calls getSupportActionBar()
        // again unguarded.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Kept in a field because setupAnalytics reports it as the screen name.
        screenTitle = getResources().getString(R.string.currency);
        getSupportActionBar().setTitle(screenTitle);

        setupBannerAd();
        setupInterstitialAd();

        // The list is not loaded here but in onResume, which runs after onCreate, so recyclerView
        // and progressBar are bound by then.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCurrency);
        progressBar = (ProgressBar) findViewById(R.id.progress_wheel);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // recyclerView and fab must be found first, since the listener is attached to one and
        // drives the other.
        setupFabScrollBehavior();

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(CurrencyActivity.this, CurrencyChecklistActivity.class);
                startActivity(intent);
            }
        });

        setupAnalytics();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        this.getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean actionTaken = true;
        Intent intent;
        int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.mainmenu:

                // Clears the back stack above MainMenuActivity, may show an interstitial with
                // argument 2, then finishes this screen.
                intent = new Intent(this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                maybeShowInterstitial(2);
                finish();

                break;

            case R.id.share:
                ShareHelper.shareApp(this);
                break;
            case R.id.rate:
                AppRater.openPlayStore(this);
                break;
            // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial
            // chance as back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.exit:
                // Same navigation as the main-menu item, but it carries an EXIT extra set to true
                // and shows no interstitial.
                intent = new Intent(this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
                break;
            default:
                // Unhandled items fall back to the framework, and its result is returned.
                actionTaken = super.onOptionsItemSelected(item);
                break;
        }
        return actionTaken;
    }


    private void setupBannerAd()
    {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


    }

    private void setupInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Loads a fresh ad after each close so a later maybeShowInterstitial call can find
                // one loaded.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setupAnalytics()
    {
        StockMarketApplication application = (StockMarketApplication) getApplication();
        tracker = application.getDefaultTracker();
        tracker.setScreenName(screenTitle);
        // Sends one screen-view hit per onCreate, not one per resume.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    private void loadCurrencyData()
    {
        repository = new CurrencyListStore(this);
        currencyCodes = repository.getCurrencyCodes();
        currencyNames = repository.getCurrencyNames();
        // When offline only a toast appears; the list keeps whatever was shown before, and the
        // progress bar is never turned on.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.showOfflineToast(this);
        } else
        {
            // The selected codes are copied into an array for the loader; an empty selection is
            // still passed on.
            fetchCurrencies(currencyCodes.toArray(new String[0]));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadCurrencyData();
    }
}
