/*
 * Lists fifteen world market indices grouped by region and opens StockDetailsActivity for the one
 * the user taps. onCreate splits indexSymbols into IndexGroups using each IndexRegion's count,
 * then fetches quotes for all symbols in one StockQuoteLoader call. The callback stores the result
 * in stocks and hands it, with the groups and the parallel flagResIds, to a SectionedStockAdapter.
 * Item clicks read back from stocks by position. A banner and an interstitial ad load in onCreate,
 * and an analytics screen view is sent under the screen title.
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
import com.calreren.livestockquotes.api.StockQuoteLoader;
import com.calreren.livestockquotes.api.service.QuoteListCallback;
import com.calreren.livestockquotes.model.IndexGroup;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.NetworkUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.view.adapter.SectionedStockAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class WorldIndicesActivity extends BaseActivity implements SectionedStockAdapter.ItemClickListener {

    /**
     * Symbols must stay in IndexRegion order, each run as long as that region's count: 3 India, 3
     * US, 3 Europe, then 6 Asia, 15 in all.
     */
    private String[] indexSymbols = {"^BSESN", "^NSEI", "^NSEBANK",   //India
            "^DJI", "^IXIC", "^GSPC",                       //US
            "^FTSE" , "^GDAXI", "^FCHI",                    //Europe
            "^N225",  "^HSI" , "000001.SS", "^KS11", "^JKSE", "^TWII"};  //Asia

    /**
     * Parallel to indexSymbols: the flag at index i belongs to the symbol at index i, so both
     * arrays must change together.
     */
    private int[] flagResIds = {R.drawable.flag_inr, R.drawable.flag_inr, R.drawable.flag_inr,
                                R.drawable.flag_usd, R.drawable.flag_usd, R.drawable.flag_usd,
                                R.drawable.flag_gbp, R.drawable.flag_germany, R.drawable.flag_france,
                                R.drawable.flag_jpy, R.drawable.flag_hkd, R.drawable.flag_cny, R.drawable.flag_krw,
                                R.drawable.flag_idr, R.drawable.flag_taiwan
                                };

    /**
     * Replaced by each successful load; onItemClick reads the tapped quote from this list by
     * position.
     */
    ArrayList<StockQuote> stocks;
    ArrayList<IndexGroup> stockGroups;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private InterstitialAd interstitialAd;
    private AdView adView;
    private String screenTitle;
    private Tracker tracker;

    private void showError(String msg){

        ToastUtils.showLongToast(msg, this);
    }

    private void showStocks(ArrayList<StockQuote> stockList){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // A new adapter is made for each result and given the quotes, the region groups and the
        // flags; this activity is the ItemClickListener that receives the taps.
        SectionedStockAdapter adapter = new SectionedStockAdapter(stockList, stockGroups, flagResIds,this, this);
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
    }


    //Load the given symbols as a chunk.
    private void loadIndices(String[] stocksToLoad) {

        // Shown here and hidden again in the callback, whether the load succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);


        QuoteListCallback callback = new QuoteListCallback() {
            @Override
            public void onResult(ArrayList<StockQuote> stockList, String err) {
                progressBar.setVisibility(View.GONE);
                // A null err means success; on failure the list and the adapter stay as they were,
                // and only a toast appears.
                if (err == null){
                    stocks = stockList;
                    showStocks(stockList);
                }
                else{
                    showError(err);

                }
            }
        };


        // All symbols go into a single request, so one callback fills the whole list.
        StockQuoteLoader loader = new StockQuoteLoader(stocksToLoad);
        loader.fetchQuotes(callback);
    }


    /**
     * interstitialAd is created in onCreate before any caller can reach this; the ad appears only
     * when isRandomHit passes for the given value and an ad has loaded.
     */
    private void maybeShowInterstitial(int probability) {
        if (FormatUtils.isRandomHit(probability)){
            //show the ad
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }

    private void loadBannerAd() {
        // Look up the AdView as a resource and load a request.
        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial can't be reused, so closing one requests the next.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    /**
     * Reads screenTitle, so it must run after onCreate sets that field.
     */
    private void initTracker() {
        StockMarketApplication application = (StockMarketApplication) getApplication();
        tracker = application.getDefaultTracker();

        tracker.setScreenName(screenTitle);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onItemClick(int pos) {
        //User tapped a stock list item.

        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline taps only show a toast, and the details screen is not opened.
            ToastUtils.showOfflineToast(this);
        }
        else {
            StockQuote quote = stocks.get(pos);

            // Go to another activity
            Intent intent = new Intent(this, StockDetailsActivity.class);

            //Pass a serializable to the activity
            intent.putExtra("Stock_Symbol", quote);
            // The quote travels as a Serializable under "Stock_Symbol", the key
            // StockDetailsActivity.onCreate reads.
            startActivity(intent);
        }

    }


    @Override
    public void onBackPressed() {
        // Gives the interstitial a chance before the normal back handling; the up arrow also comes
        // through here.
        maybeShowInterstitial(3);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_indices);

        // Find the toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //settings for enabling back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Used both for the action bar title and for the analytics screen name.
        screenTitle = getResources().getString(R.string.worldIndices);

        getSupportActionBar().setTitle(screenTitle);

        // Both ads load early, so interstitialAd exists by the time any back press calls
        // maybeShowInterstitial.
        loadBannerAd();
        loadInterstitialAd();

        progressBar = findViewById(R.id.progressWheelIndices);

        recyclerView = findViewById(R.id.recyclerIndices);

        if (stocks == null){
            stocks = new ArrayList<>();
        }
        stockGroups = new ArrayList<>();

        //Build the category groups
        int offset = 0;
        // Walks the regions in declaration order and gives each one its count of symbols from
        // offset onward: India takes indices 0 to 2, US 3 to 5, Europe 6 to 8 and Asia 9 to 14. If
        // the counts summed past 15, the inner loop would throw ArrayIndexOutOfBoundsException.
        IndexRegion[] regions = IndexRegion.values();

        for (IndexRegion region: regions){
            ArrayList<String> stockIds = new ArrayList<>();
            int itemCount = region.getItemCount();

            for (int i = offset; i < offset + itemCount; i++){
                stockIds.add(indexSymbols[i]);
            }

            IndexGroup group = new IndexGroup(region.getLabel(), stockIds);
            stockGroups.add(group);

            offset += itemCount;

        }


        // The groups must be built first, because the callback's showStocks passes stockGroups to
        // the adapter.
        loadIndices(indexSymbols);

        initTracker();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_general, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch(item.getItemId()){

            // Returns to the main menu with CLEAR_TOP, possibly showing an interstitial on the
            // way, and finishes this screen.
            case R.id.mainmenu:
                Intent menuIntent = new Intent(this, MainMenuActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                maybeShowInterstitial(2);
                finish();
                handled = true;
                break;

            case R.id.rate:
                //User wants to rate the app.
                AppRater.openPlayStore(this);
                handled = true;
                break;

            case R.id.share:
                //User wants to share the app.
                ShareHelper.shareApp(this);
                handled = true;
                break;

            // Like mainmenu, but adds the EXIT extra set to true and skips the interstitial.
            case R.id.exit:
                Intent exitIntent = new Intent(this, MainMenuActivity.class);
                exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                exitIntent.putExtra("EXIT", true);
                startActivity(exitIntent);
                finish();
                handled = true;
                break;


            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                break;
        }

        if (!handled){
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }



    /**
     * Declaration order sets the order of the sections; each count says how many consecutive
     * indexSymbols entries the region claims.
     */
    public enum IndexRegion{

        India("INDIA", 3),
        US("US", 3),
        Europe("EUROPE", 3),
        /**
         * The counts 3 + 3 + 3 + 6 add up to 15, the length of both indexSymbols and flagResIds.
         */
        Asia("ASIA", 6);


        private String label;
        private int itemCount;
        IndexRegion(String label, int itemCount) {
            this.label = label;
            this.itemCount = itemCount;
        }



        public String getLabel(){
            return  label;
        }

        public int getItemCount(){
            return itemCount;
        }

    }

}
