/*
 * Lets the user rearrange and remove stored portfolio holdings, saving only when the floating
 * button is pressed. setupList reads holdings from PortfolioManager and hands them to
 * PortfolioEditAdapter, with an ItemTouchHelper for drag and swipe. The adapter reports each
 * change through onItemsChanged, which replaces the `holdings` field. The button writes that list
 * back and finishes. Leaving by back, home or the go-back item closes without writing anything. A
 * banner, an interstitial and a tip gated by a preference are shown alongside.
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
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.utils.AppPreferences;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.PortfolioManager;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.view.adapter.PortfolioEditAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import recyclerview.touch.helper.DragSwipeCallback;
import recyclerview.touch.helper.RecyclerTouchListener;

public class PortfolioEditActivity extends BaseActivity
        implements PortfolioEditAdapter.OnPortfolioChangeListener{


    private RelativeLayout rootLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    private AdView adView;
    private InterstitialAd interstitialAd;

    private PortfolioManager stockStore;
    /**
     * Working list, replaced by onItemsChanged and written to storage only by the button's click
     * handler.
     */
    private ArrayList<Holding> holdings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_edit);
        toolbar  = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String portfolio = getResources().getString(R.string.portfolio);
        getSupportActionBar().setTitle("Rearrange " + portfolio);

        setupAdView();
        setupInterstitialAd();

        recyclerView = (RecyclerView) findViewById(R.id.portfolioEditRecycler);
        setupList();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the list the adapter last reported, then finishes; PortfolioActivity
                // re-reads storage in its onResume.
                stockStore.setPortfolio(holdings);
                finish();
            }
        });
        setupScrollListener();
    }

    /**
     * The interstitial appears only when FormatUtils.isRandomHit accepts the weight and an ad has
     * finished loading.
     */
    private void maybeShowInterstitial(int weight){
        if(FormatUtils.isRandomHit(weight)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Hides the save button while the list scrolls and shows it again when scrolling stops. A
     * downward scroll always hides it; an upward scroll hides it only while it is shown.
     */
    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || (dy < 0 && fab.isShown())) {
                    fab.hide(true);
                }
            }
        });
    }

    private void setupAdView(){
        adView  = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Loads an interstitial at once and reloads one after each close, so one can be ready for the
     * main-menu path.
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
                PortfolioEditActivity.this.interstitialAd.loadAd(adRequestBuilder.build());
            }
        });
    }

    private void setupList(){
        // Holdings are read once here; storage is not touched again until the save.
        stockStore = new PortfolioManager(this);
        holdings = stockStore.getPortfolio();
        // The adapter reports each reorder or removal through onItemsChanged, which keeps
        // `holdings` current for the save.
        PortfolioEditAdapter adapter = new PortfolioEditAdapter(holdings, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        DragSwipeCallback callback = new DragSwipeCallback(adapter, true, true, true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The drag-and-swipe tip is offered only with two or more holdings, and only while the
        // Pref_IntroTwo preference is false.
        if(holdings.size() >= 2){
            showIntroTip();
        }
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                new RecyclerTouchListener.OnItemClickListener(){
                    @Override public void onItemClick(View view, int position) {}
                }));
    }

    private void showIntroTip(){
        AppPreferences instance = AppPreferences.getInstance();
        if(!instance.getBoolean("Pref_IntroTwo"))
            showMoveSwipeIntro(rootLayout, fab, adView);
    }

    @Override
    public void onItemsChanged(ArrayList<Holding> holdings) {
        // Replaces the reference rather than copying, so the save writes exactly the list the
        // adapter passed.
        this.holdings = holdings;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        Intent menuIntent;
        switch (item.getItemId()) {
            case R.id.mainmenu:
                menuIntent = new Intent(PortfolioEditActivity.this, MainMenuActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                maybeShowInterstitial(2);
                finish();
                break;
            case R.id.goback:
                // Closes without saving, as back and home do.
                finish();
                break;
            case R.id.share:
                ShareHelper.shareApp(this);
                break;
            case R.id.rate:
                AppRater.openPlayStore(this);
                break;
            case R.id.exit:
                menuIntent = new Intent(PortfolioEditActivity.this, MainMenuActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                menuIntent.putExtra("EXIT", true);
                startActivity(menuIntent);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
