/*
 * Shows the app's start screen: a two-column grid of five modules, built from parallel title and
 * icon arrays. A tap opens the module whose position matches, but only while the network is
 * available. Settings opens from the FAB or the menu with request code 1, and the screen is
 * recreated on return. On first run under the current resetKey, some stored preferences are
 * removed once. Other screens exit the app by starting this activity with CLEAR_TOP and an "EXIT"
 * extra, which onResume answers by finishing.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.model.GridItem;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.MenuAdapter;
import com.calreren.livestockquotes.view.adapter.RecyclerItemClickListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The app's main menu. Displays a grid of primary app options
 */
public class MainMenuActivity extends BaseActivity
        implements RecyclerItemClickListener.OnItemClickListener {

    // Analytics
    private String screenName;
    private Tracker tracker;

    // Ads
    private AdView adView;

    /**
     * Paired by index with menuIcons; the same order fixes the positions that onItemClick switches
     * on.
     */
    private final String[] menuTitles = {"Stock Market", "Major World Indices", "Portfolio",
            "Currency Exchange", "Financial Websites"};
    /**
     * Must have at least as many entries as menuTitles, because the loop in onCreate indexes both
     * arrays by the titles' length.
     */
    private final int[] menuIcons = {R.drawable.icon_stock, R.drawable.icon_world,
            R.drawable.icon_portfolio, R.drawable.icon_currency, R.drawable.icon_resources};

    // Views
    private RecyclerView menuGrid;
    private Toolbar toolbar;
    FloatingActionButton fab;


    /**
     * The stored flag lives under this key, so a new key value makes the reset in onCreate run
     * once more on every install.
     */
    public final String resetKey = "ResetPrefs_1";

    /**
     * Initialize the Grid view to display the various modules
     *
     * @param gridValues list of display values - name & drawable resource
     */
    private void setupGrid(ArrayList<GridItem> gridValues) {
        menuGrid.setHasFixedSize(true);
        // Two columns: the five items fill three rows, with one item in the last row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        menuGrid.setLayoutManager(mLayoutManager);
        MenuAdapter menuAdapter = new MenuAdapter(MainMenuActivity.this, gridValues);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.addOnItemTouchListener(new RecyclerItemClickListener(this, menuGrid, this));
    }

    /**
     * Initiate the Google Analytics service
     */
    private void setupTracker() {
        tracker = ((StockMarketApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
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
     * Open the settings activity on request
     */
    private void openSettings() {
        Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
        // Request code 1 is what onActivityResult checks before recreating.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Submenu items
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showOfflineToast(this);
            return;
        }
        // A position outside 0 to 4 falls through the switch and does nothing.
        switch (position) {
            case 0: // Stock Market
                startActivity(new Intent(this, MainStockActivity.class));
                break;
            case 1: // Major World Indices
                startActivity(new Intent(this, WorldIndicesActivity.class));
                break;
            case 2: // Portfolio
                startActivity(new Intent(this, PortfolioActivity.class));
                break;
            case 3: // Currency Exchange
                startActivity(new Intent(this, CurrencyActivity.class));
                break;
            case 4: // Finance Websites
                startActivity(new Intent(this, FinanceSitesActivity.class));
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates whatever the resultCode is, so backing out of settings also rebuilds the
        // screen.
        if (requestCode == 1) {
            // Returning from the settings activity; recreate to refresh the UI
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        AppPreferences prefs = AppPreferences.getInstance();
        // Clear some stored preferences once, then mark the reset as done
        if (!prefs.getBoolean(resetKey)) {
            prefs.remove("MainStockUsualRun");
            prefs.remove("Portfolio");
            prefs.remove("PortfolioUsualRun");
            prefs.remove("FinSites");
            prefs.remove("FinSitesUsualRun");
            prefs.saveBoolean(resetKey, true);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The ads SDK is initialized before setupBanner requests the first banner.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        setupBanner();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        screenName = getResources().getString(R.string.mainmenu);
        // The visible title comes from mainmenuTitle, while analytics uses screenName from
        // mainmenu.
        getSupportActionBar().setTitle(getResources().getString(R.string.mainmenuTitle));
        menuGrid = (RecyclerView) findViewById(R.id.menugrid);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        ArrayList<GridItem> gridList = new ArrayList<>();
        // Builds one GridItem per title, pairing menuTitles[i] with menuIcons[i].
        for (int i = 0; i < menuTitles.length; i++) {
            GridItem data = new GridItem(menuTitles[i], menuIcons[i]);
            gridList.add(data);
        }
        setupGrid(gridList);
        // Runs on every creation of this screen, including the recreate after settings.
        AppRater.promptRateIfDue(this, 3, 4);
        setupTracker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_maingrid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case R.id.share:
                // Share the app
                ShareHelper.shareApp(this);
                break;
            case R.id.rate:
                // Open app in playstore
                AppRater.openPlayStore(this);
                break;
            case R.id.settings:
                openSettings();
                break;
            case R.id.exit:
                // Finishes only this activity, the bottom of the stack in the exit path used by
                // other screens.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Handle Intent for EXIT request
        Intent intent = getIntent();
        // Screens that exit the app start this activity with CLEAR_TOP and EXIT true; finishing
        // here then leaves no activity of this stack open.
        boolean exit = intent.getBooleanExtra("EXIT", false);
        if (exit) finish();
    }
}
