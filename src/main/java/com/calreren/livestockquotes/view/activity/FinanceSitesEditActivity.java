/*
 * Shows the saved finance sites so they can be rearranged by dragging. The list is bound to a
 * FinanceSitesEditAdapter, and a DragSwipeCallback is attached through an ItemTouchHelper. The
 * adapter receives both the list and the FinSitesManager it came from. The FAB finishes the
 * screen, and FinanceSitesActivity reloads its list in onResume. While the list scrolls the FAB
 * hides, and it reappears when scrolling stops. A long-press intro is shown while the
 * "Pref_IntroOne" preference is not true.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.NewsEntry;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FinSitesManager;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.view.adapter.FinanceSitesEditAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import recyclerview.touch.helper.DragSwipeCallback;

/**
 * Activity to rearrange the user-configured finance sites
 */
public class FinanceSitesEditActivity extends BaseActivity {

    // Ads
    private AdView adView;
    /**
     * Loaded in setupInterstitial and reloaded after each close, so showInterstitial can find a
     * ready ad again later.
     */
    private InterstitialAd interstitialAd;

    // Data
    private ArrayList<NewsEntry> sites;
    /**
     * Created in onCreate and handed to the adapter together with the list it produced.
     */
    private FinSitesManager repository;

    // Views
    private RecyclerView sitesView;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    /**
     * Passed to showLongPressIntro along with the FAB and the banner.
     */
    RelativeLayout rootLayout;

    /**
     * Show the interstitial ad if it is loaded and the random check hits
     *
     * @param freq value passed to the random hit check
     */
    private void showInterstitial(int freq) {
        // If the random check misses or no ad is loaded yet, nothing is shown and nothing waits.
        if ((FormatUtils.isRandomHit(freq)) && (interstitialAd.isLoaded())) {
            interstitialAd.show();
        }
    }

    /**
     * Hide the FAB while the list scrolls and show it again when scrolling stops
     */
    private void setupScrollListener() {
        sitesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The FAB returns only when scrolling fully stops, not when the scroll direction
                // changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) fab.show(true);
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Because && binds tighter than ||, a downward scroll (dy > 0) always calls hide, an
            // upward one calls it only while the FAB is shown, and dy == 0 leaves the FAB alone.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Hide FAB when list is scrolled
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    fab.hide(true);
                }
            }
        });
    }

    /**
     * Initiate the Banner Ad
     */
    private void setupBanner() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Initiate the Interstitial & Listener
     */
    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(FinanceSitesEditActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        //AdRequest
        AdRequest interRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interRequest);

        // Handle events
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Refresh ad
                AdRequest newRequest = new AdRequest.Builder().build();
                // Requests a new ad after each close so later calls to showInterstitial can still
                // find one loaded.
                interstitialAd.loadAd(newRequest);
            }
        });
    }

    /**
     * Inflate the activity's UI. Initiate the Recyclerview to display the saved sites.
     * Add a ItemTouchHelper to manage sites and a Callback for managing touch.
     *
     * @param savedInstanceState saved activity state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_sites_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // The FAB must be found before setupScrollListener and showLongPressIntro use it.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String screenName = getResources().getString(R.string.finSites);
        getSupportActionBar().setTitle("Rearrange " + screenName);

        // Set up adView display
        setupBanner();
        setupInterstitial();

        // Populate & bind the finance site items list
        repository = new FinSitesManager(this);
        // Reads the current saved order fresh each time this screen is created.
        sites = repository.getSites();
        sitesView = (RecyclerView) findViewById(R.id.recyclerFinanceSites);
        sitesView.setLayoutManager(new LinearLayoutManager(this));
        sitesView.setHasFixedSize(true);
        // Gets the same list and repository, so drag changes act on the rows that are shown.
        FinanceSitesEditAdapter sitesAdapter = new FinanceSitesEditAdapter(sites, repository);
        sitesView.setAdapter(sitesAdapter);

        // Wraps the adapter so that ItemTouchHelper gesture events reach it; the three boolean
        // flags are passed as they stand.
        ItemTouchHelper.Callback touchCallback = new DragSwipeCallback(sitesAdapter, true, false, false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        // Drag gestures work only after the helper is attached to this RecyclerView.
        itemTouchHelper.attachToRecyclerView(sitesView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the sites list, which reloads the saved order in its
                // onResume.
                finish();
            }
        });
        // This must run after sitesView and fab are assigned above, since the listener uses both.
        setupScrollListener();

        // This screen never sets the flag itself, so the intro shows whenever the flag is not
        // true.
        if (!AppPreferences.getInstance().getBoolean("Pref_IntroOne")) {
            // adView is already set here, because setupBanner ran earlier in onCreate.
            showLongPressIntro(rootLayout, fab, adView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.mainmenu:
                // Go to Main Menu
                Intent menuintent = new Intent(this, MainMenuActivity.class);
                menuintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuintent);
                // The interstitial gets its chance after the main menu has started and before this
                // screen finishes.
                showInterstitial(2);
                finish();
                break;
            case R.id.share:
                // Share the app
                ShareHelper.shareApp(this);
                break;
            case R.id.rate:
                // Open app in playstore
                AppRater.openPlayStore(this);
                break;
            case R.id.exit:
                // Exit the app
                Intent i = new Intent(this, MainMenuActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // MainMenuActivity finishes itself in onResume when this extra is true, closing
                // the stack.
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }
        return rv;
    }
}
