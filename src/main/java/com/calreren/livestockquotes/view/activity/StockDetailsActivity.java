/*
 * Shows the details of one stock quote passed in the launching intent. It sets a toolbar title,
 * fills a tabbed ViewPager with one page per StockPageType, and serves a banner and an
 * interstitial ad. onCreate reads the quote into the static stock field, titles the action bar,
 * then calls setupViewPager, which builds the adapter, links the tabs and loads both ads.
 * SectionFragment is a static nested class and reads that same static field when it builds its
 * page, so the quote must be stored before the pager is created.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.AppRater;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ShareHelper;
import com.calreren.livestockquotes.utils.StockPageType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class StockDetailsActivity extends BaseActivity {

	@BindView(R.id.toolbar)	Toolbar toolbar;


	@BindView(R.id.container) ViewPager mViewPager;
	@BindView(R.id.tabs) TabLayout tabs;

	/**
	 * Static so the static SectionFragment can read it; each onCreate replaces it, so every page
	 * built afterwards shows the most recently opened quote.
	 */
	private static StockQuote stock = null;
	/**
	 * Built in setupViewPager as exchange, colon, symbol; exchange NSE with symbol INFY gives
	 * "NSE:INFY".
	 */
	private static String stockLabel;
	private String exchange;

	private InterstitialAd interstitialAd;
	private AdView adView;

	private SectionsPagerAdapter pagerAdapter;

	/**
	 * interstitialAd is only created in loadInterstitialAd, so this must not run before
	 * setupViewPager. The ad shows only when FormatUtils.isRandomHit passes for this probability
	 * and the check below holds.
	 */
	private void maybeShowInterstitial(int probability) {
		if (FormatUtils.isRandomHit(probability)){
			//show the ad
			if (interstitialAd.isLoaded()){
				// Skipped when the ad hasn't finished loading; nothing is retried here, and the
				// next call simply checks again.
				interstitialAd.show();
			}
		}
	}

	private void loadBannerAd() {
		// Look up the AdView as a resource and load a request.
		adView = findViewById(R.id.adView);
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
				// A shown interstitial cannot be shown a second time, so a fresh one is requested
				// as soon as the user closes it, ready for the next maybeShowInterstitial.
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}


	/**
	 * Needs stock to be non-null and the views bound, so onCreate calls it only after reading the
	 * intent extra; each call makes a new adapter and requests both ads again.
	 */
	public void setupViewPager(){

		exchange = stock.getExchange();
		stockLabel = stock.getExchange()  + ":" + stock.getSymbol();

		// Create the adapter that will return a fragment for each stock page type.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setOffscreenPageLimit(2);
		// With the offscreen limit of two set above, pages up to two positions from the current
		// tab stay alive, so switching tabs doesn't rebuild a page and repeat its loading.
		mViewPager.setAdapter(pagerAdapter);

		// Setup tabs with viewpager
		tabs.setupWithViewPager(mViewPager);

		// The tabs linked above take their labels from SectionsPagerAdapter.getPageTitle.
		loadBannerAd();
		loadInterstitialAd();
	}

	/**
	 * Passes the banner found in loadBannerAd to the inherited hideAd; adView stays null until
	 * setupViewPager has run.
	 */
	public void pauseAds() {
		hideAd(adView);
	}

	public void resumeAds() {
		showAd(adView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_details);
		// Must follow setContentView so the generated binding can find toolbar, mViewPager and
		// tabs in the inflated layout.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);

		//Enable back button
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The quote arrives as a Serializable under "Stock_Symbol", the key
		// WorldIndicesActivity.onItemClick uses; without it stock is null and the next line throws
		// a NullPointerException.
		stock = (StockQuote) getIntent().getSerializableExtra("Stock_Symbol");

		String symbol = stock.getSymbol();
		// Local variable that shadows the exchange field; the field itself is filled later by
		// setupViewPager.
		String exchange = stock.getExchange();

		// The title is the stripped symbol, two spaces, then the exchange in parentheses plus a
		// trailing space, e.g. "X  (NSE) " for a stripped symbol X.
		getSupportActionBar().setTitle(FormatUtils.stripExchangeSuffix(symbol) +
				"  (" + exchange +  ") ");

		setupViewPager();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch(item.getItemId()){

			// CLEAR_TOP brings back an existing MainMenuActivity and removes the activities above
			// it; the interstitial may show before this screen finishes.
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

			// Same route as mainmenu, but with an EXIT extra set to true and no interstitial.
			case R.id.exit:
				Intent exitIntent = new Intent(this, MainMenuActivity.class);
				exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				exitIntent.putExtra("EXIT", true);
				startActivity(exitIntent);
				finish();
				handled = true;
				break;

			// Finishes directly, unlike the up arrow below, which goes through onBackPressed.
			case R.id.goback:
				handled = true;
				finish();

				break;

			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;


		}

		if (!handled){
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}


	/**
	 * Fragment showing one section of the stock details.
	 */
	public static class SectionFragment extends Fragment {

		/**
		 * The position goes in the arguments Bundle because the framework restores arguments when
		 * it recreates a fragment, while constructor parameters would be lost.
		 */
		public static SectionFragment newInstance(int sectionNumber) {
			SectionFragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup
				container, Bundle savedInstanceState) {

			//Inflate the layout
			StockPageType pageType = StockPageType.values() [this.getArguments().getInt("section_number")];
			// The section number is used as a StockPageType ordinal; it stays in range because the
			// adapter's count equals the number of StockPageType values.
			View rootView = inflater.inflate(pageType.getLayoutRes(), container, false);


			// Only sections 0 and 1 get content here; any other page type shows its inflated
			// layout unchanged.
			switch (getArguments().getInt("section_number")) {

				case 0:
					//Render the basic quote details

					StockDetailViewHolder vh = new StockDetailViewHolder(rootView, getActivity(), stock);
					// Fills the layout from the hosting activity's static stock quote.
					vh.bind();
					break;


				case 1:
					//Render the news
					StockNewsController newsController = new StockNewsController(rootView, getActivity(), stock);
					newsController.loadNews();
					break;
			}


			return rootView;
		}
	}

	/** Pager adapter supplying one fragment per stock page type. */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem
		 * only for a position that has no fragment yet.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Instantiates the fragment for the given page.

			return SectionFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// One page per StockPageType value, so page position and ordinal coincide; adding a
			// value adds a tab.
			return StockPageType.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			StockPageType pageType = StockPageType.values() [position];
			return getString(pageType.getTitleRes());
		}
	}
}
