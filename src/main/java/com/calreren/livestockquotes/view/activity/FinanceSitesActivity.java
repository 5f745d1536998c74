/*
 * Lists the saved finance sites in a RecyclerView and opens a tapped site either in the in-app
 * WebDisplayActivity or in an external browser. A tap stores its position in selectedIndex.
 * onItemClick then either shows a chooser dialog or, once "BrowserChoice" is saved, calls openSite
 * directly with the browser code kept in preferences. onCreate reads the browser codes and sets up
 * the ads and the tracker. On first use it hides the banner and shows a disclaimer that must be
 * accepted to stay. The list is rebuilt in every onResume, so a new order saved in
 * FinanceSitesEditActivity shows on return.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.StockMarketApplication;
import com.calreren.livestockquotes.model.NewsEntry;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FinSitesManager;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.FinanceSitesAdapter;
import com.calreren.livestockquotes.view.adapter.RecyclerItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Activity to display the user-configured finance sites
 */
public class FinanceSitesActivity extends BaseActivity
        implements RecyclerItemClickListener.OnItemClickListener {

    // Analytics
    private String screenName;
    /**
     * Assigned in setupTracker, the last step of onCreate; openSite sends an event through it on
     * every open attempt.
     */
    private Tracker tracker;

    // Ads
    private AdView adView;
    /**
     * Created and loaded in setupInterstitial and reloaded after every close, so showInterstitial
     * may find a ready ad more than once per visit.
     */
    private InterstitialAd interstitialAd;

    // Data
    private ArrayList<NewsEntry> sites;
    private AppPreferences prefs;
    /**
     * Created once on the first setupList and kept across resumes, while the site list itself is
     * reloaded from it each time.
     */
    private FinSitesManager repository;
    /**
     * Position of the last tapped row, set before the chooser or openSite runs; the chooser's OK
     * callback reads it later through openSite, so it has to stay unchanged while the dialog is
     * open.
     */
    private int selectedIndex;

    // Browser options
    private String browserPrefKey;
    /**
     * Loaded from R.array.browser_code: entry 0 is the embedded browser and entry 1 an external
     * one. The chooser's selected index is used directly as an index here, so this order must
     * match R.array.browser_select.
     */
    private String[] browserCodes;

    // Views
    private RecyclerView sitesView;
    private Toolbar toolbar;

    /**
     * Open the selected site using the selected browser
     *
     * @param browser code for the user selected browser (in-app or external)
     */
    private void openSite(String browser) {
        // Reads from the list built by the latest setupList, so the position refers to the rows
        // currently shown.
        NewsEntry item = sites.get(selectedIndex);
        String url = item.getUrl();
        String title = item.getTitle();

        // Log the selection as an Analytics event
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(screenName)
                .setAction(browser)
                .setLabel(title)
                .build()
        );
        // The analytics event above goes out before this check, so taps made while offline are
        // still logged; offline, only a toast is shown and nothing opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showOfflineToast(this);
            return;
        }

        // A code that matches neither entry falls through both branches and opens nothing.
        if (browser.equals(browserCodes[0])) {
            // Display embedded browser
            Intent intent = new Intent(this, WebDisplayActivity.class);
            // The URL and title reach WebDisplayActivity as the extras "url" and "title".
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (browser.equals(browserCodes[1])) {
            // Open the site in an external browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Show the interstitial ad if it is loaded and the random check hits
     *
     * @param freq value passed to the random hit check
     */
    private void showInterstitial(int freq) {
        // If the random check misses or the ad has not finished loading, nothing is shown and the
        // call does not wait for it.
        if ((FormatUtils.isRandomHit(freq)) && (interstitialAd.isLoaded())) {
            interstitialAd.show();
        }
    }

    /**
     * Initiate the Banner Ad
     */
    private void setupBanner() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is always requested. Whether it is visible is decided separately by the
        // hideAd and showAd calls in the disclaimer flow.
        adView.loadAd(adRequest);
    }

    /**
     * Initiate the Interstitial & Listener
     */
    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(FinanceSitesActivity.this);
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
                // Loads the next ad once the current one closes. Without this, a later
                // showInterstitial would find nothing loaded.
                interstitialAd.loadAd(newRequest);
            }
        });
    }

    /**
     * Initiate the Google Analytics tracking
     */
    private void setupTracker() {
        // Requires the application object to be a StockMarketApplication, which provides the
        // shared tracker.
        tracker = ((StockMarketApplication) getApplication()).getDefaultTracker();
        // screenName has to be set before this runs; onCreate assigns it before calling
        // setupTracker.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Initiate the Recyclerview to display the saved sites
     */
    private void setupList() {
        if (repository == null) repository = new FinSitesManager(this);
        // Populate & bind the sites list
        sites = repository.getSites();
        sitesView = (RecyclerView) findViewById(R.id.recyclerFinanceSites);
        sitesView.setLayoutManager(new LinearLayoutManager(this));
        sitesView.setHasFixedSize(true);
        // The adapter gets the same list instance held in sites and the same repository, so both
        // describe the same rows that openSite later indexes.
        FinanceSitesAdapter sitesAdapter = new FinanceSitesAdapter(sites, repository);
        sitesView.setAdapter(sitesAdapter);
        sitesView.addOnItemTouchListener(new RecyclerItemClickListener(this, sitesView, this));
    }

    /**
     * Display the Disclaimer dialog on first use
     */
    private void showDisclaimer() {
        // Because the dialog cannot be cancelled, only Agree or Disagree closes it.
        new MaterialDialog.Builder(FinanceSitesActivity.this)
                .title(R.string.disc_title)
                .titleColorRes(R.color.symbol_color)
                .customView(R.layout.docview_disc_content, true)
                .positiveColorRes(R.color.symbol_color)
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Once the flag is saved, onCreate skips the disclaimer on later visits.
                        // showAd reveals the banner that onCreate hid.
                        prefs.saveBoolean("Disclaimer", true);
                        showAd(adView);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The flag stays unset, so the disclaimer returns on the next visit.
                        exitWithoutAgreement();
                    }
                }).show();
    }

    /**
     * Display the Browser selector dialog
     */
    private void showBrowserChooser() {
        // Preselects the embedded browser only when the stored code equals browserCodes[0]; any
        // other stored value preselects the external entry.
        int index = (prefs.getString(browserPrefKey).equals(browserCodes[0])) ? 0 : 1;
        new MaterialDialog.Builder(FinanceSitesActivity.this)
                .title("Open Using...")
                .items(R.array.browser_select)
                .cancelable(false)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Returning true lets the tapped radio item become the selection. Nothing
                        // else happens here because the OK button reads dialog.getSelectedIndex().
                        return true;
                    }
                })
                .checkBoxPromptRes(R.string.dont_ask, false, null)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only with "don't ask" ticked are the flag and the code saved together;
                        // otherwise the choice applies to this tap alone.
                        if (dialog.isPromptCheckBoxChecked()) {
                            prefs.saveBoolean("BrowserChoice", true);
                            prefs.saveString(browserPrefKey, browserCodes[dialog.getSelectedIndex()]);
                        }
                        // For example, choosing the second item passes browserCodes[1] and the
                        // site opens externally.
                        openSite(browserCodes[dialog.getSelectedIndex()]);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Cancel opens nothing and saves nothing.
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedIndex = position;
        // The stored code is used only after "BrowserChoice" is true, and the chooser saves that
        // flag only together with a code.
        if (!prefs.getBoolean("BrowserChoice")) {
            showBrowserChooser();
        } else {
            // Open the site in the preferred way
            openSite(prefs.getString(browserPrefKey));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public void exitWithoutAgreement() {
        ToastUtils.showShortToast("You should Agree the Disclaimer in order to proceed", this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The interstitial gets its chance before super.onBackPressed closes the screen.
        showInterstitial(3);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_sites);
        // The browser key and codes are read before anything that uses them can run.
        browserPrefKey = getResources().getString(R.string.pref_browser);
        browserCodes = getResources().getStringArray(R.array.browser_code);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // prefs must be set before the disclaimer check below and before any row can be tapped.
        prefs = AppPreferences.getInstance();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Also serves as the analytics category in openSite events.
        screenName = getResources().getString(R.string.finSites);
        getSupportActionBar().setTitle(screenName);

        // Set up adView display
        setupBanner();
        // setupBanner has to run first, because hideAd below uses the adView it assigns.
        setupInterstitial();

        // The dialog shows without blocking, so setupTracker still runs right after.
        if (!prefs.getBoolean("Disclaimer")) {
            // First run, so disclaimer not shown; hide adView until user - triggered agree
            hideAd(adView);
            showDisclaimer();
        }
        setupTracker();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_general_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case R.id.edit:
                // Open edit activity to rearrange the list
                Intent intent = new Intent(this, FinanceSitesEditActivity.class);
                startActivity(intent);
                break;
            case R.id.mainmenu:
                // Go to Main Menu
                Intent menuintent = new Intent(this, MainMenuActivity.class);
                // CLEAR_TOP brings the main menu forward and removes the activities above it.
                menuintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuintent);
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
                Intent exitintent = new Intent(this, MainMenuActivity.class);
                exitintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // MainMenuActivity.onResume reads the "EXIT" extra and finishes itself, so the
                // whole stack closes.
                exitintent.putExtra("EXIT", true);
                startActivity(exitintent);
                finish();
                break;
            case android.R.id.home:
                // Up navigation goes through onBackPressed, so it gets the same interstitial
                // chance as the back key.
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
        // Runs after onCreate on first start and again on every return, so the list always follows
        // the stored order.
        setupList();
    }
}
