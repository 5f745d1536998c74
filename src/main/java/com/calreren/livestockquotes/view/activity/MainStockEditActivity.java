/*
 * Lets the user rearrange the watchlist groups in a drag-and-swipe list and then saves them.
 * setupRecycler loads the groups from WatchlistManager into a WatchlistAdapter and attaches an
 * ItemTouchHelper driven by DragSwipeCallback. The adapter reports each changed list through
 * onGroupsChanged, which replaces stockGroups. Only the floating action button writes stockGroups
 * back with setWatchlists before finishing; none of the menu entries saves.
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
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.WatchlistManager;
import com.calreren.livestockquotes.view.adapter.WatchlistAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import recyclerview.touch.helper.DragSwipeCallback;

/**
 * Activity for rearranging and editing watchlist groups.
 */
public class MainStockEditActivity extends BaseActivity
        implements WatchlistAdapter.OnGroupsChangedListener {

    private Toolbar toolbar;
    private RecyclerView stockRecycler;
    private FloatingActionButton fab;
    private WatchlistManager groupStore;
    /**
     * Package-private; replaced by each onGroupsChanged and written back by the floating action
     * button.
     */
    ArrayList<StockGroup> stockGroups;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Passed with fab and adView to showMoveSwipeIntro.
     */
    private RelativeLayout rootLayout;

    /**
     * An interstitial is considered only when FormatUtils.isRandomHit(probability) is true.
     */
    private void showAdIfReady(int probability) {
        if (FormatUtils.isRandomHit(probability)) {
            // The interstitial is shown only once it has loaded.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void setupScrollListener() {
        stockRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Same hide-on-scroll, show-when-idle behaviour as the main list; fab is assigned
                // in onCreate before this runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show(true);//show the FAB if it was hidden
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || (dy < 0 && fab.isShown())) {
                    fab.hide(true);//hide the FAB when the list is scrolled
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
                // Reloads after each close so a later showAdIfReady has an ad ready.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setupRecycler() {
        // Needs stockRecycler, rootLayout, fab and adView assigned first, which onCreate does
        // before calling this.
        groupStore = new WatchlistManager(this);
        stockGroups = groupStore.getWatchlists();

        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        stockRecycler.setHasFixedSize(true);
        WatchlistAdapter adapter = new WatchlistAdapter(this, stockGroups, this);
        stockRecycler.setAdapter(adapter);
        DragSwipeCallback ithCallback = new DragSwipeCallback(adapter, true, true, true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(ithCallback);
        touchHelper.attachToRecyclerView(stockRecycler);
        // The intro is offered only with two or more groups, since a single group cannot be
        // reordered.
        if (stockGroups.size() >= 2) {
            showIntroIfNeeded();
        }
    }

    private void showIntroIfNeeded() {
        // Runs the intro only while Pref_IntroTwo reads false.
        if (!AppPreferences.getInstance().getBoolean("Pref_IntroTwo")) {
            showMoveSwipeIntro(rootLayout, fab, adView);
        }
    }

    @Override
    public void onGroupsChanged(ArrayList<StockGroup> stockGroups) {
        // Keeps the adapter's latest list so the button saves the arrangement the user made.
        this.stockGroups = stockGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_stock_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String watchlistTitle = getResources().getString(R.string.watchlist);
        // The title prefixes the watchlist string with Rearrange.
        getSupportActionBar().setTitle("Rearrange " + watchlistTitle);

        setupAdBanner();
        setupInterstitial();
        stockRecycler = (RecyclerView) findViewById(R.id.recyclerMainEdit);

        setupRecycler();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only place the new arrangement is saved; groupStore was set by setupRecycler
                // above.
                groupStore.setWatchlists(stockGroups);
                finish();
            }
        });
        setupScrollListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // Closes without saving the arrangement.
            case R.id.goback:
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.mainmenu:
                intent = new Intent(this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // May show an interstitial on the way back to the main menu.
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
                // Returns to MainMenuActivity with the EXIT extra set to true, without saving.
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
}
