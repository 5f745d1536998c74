/*
 * Lets the user pick which currencies to track. onCreate binds the toolbar, loads the banner ad
 * and starts an AsyncTask that reads the checkable options from CurrencyListStore off the main
 * thread. It then builds a CurrencyChecklistAdapter around those options, sharing the same store.
 * A search action filters the adapter as the user types; expanding it hides the ad and pins the
 * FAB to the bottom until it collapses. The FAB, the up arrow and back all finish the screen.
 */
package com.calreren.livestockquotes.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.CheckableCurrency;
import com.calreren.livestockquotes.utils.CurrencyListStore;
import com.calreren.livestockquotes.view.adapter.CurrencyChecklistAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CurrencyChecklistActivity extends BaseActivity
{
    private SearchView searchView;
    CurrencyListStore repository;
    /**
     * Stays null until the background load returns a non-empty list; the search listener checks
     * for this.
     */
    CurrencyChecklistAdapter adapter;
    RecyclerView checklistView;
    MenuItem searchMenuItem;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private AdView adView;

    private void setupFabScrollBehavior()
    {
        checklistView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                //Hide Fab if scrolling, otherwise show
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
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
                    fab.hide(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_checklist);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Add/Remove Currencies");
        setupBannerAd();
        fab = (FloatingActionButton) findViewById(R.id.fab);
        repository = new CurrencyListStore(this);
        checklistView = (RecyclerView) findViewById(R.id.currencyChecklist);
        // Starts the background load; attaching the scroll listener afterwards is fine because
        // results arrive later, on the main thread.
        loadCurrencies();
        setupFabScrollBehavior();
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The FAB here only closes the screen; the calling CurrencyActivity reloads its
                // list in its own onResume.
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {


        this.getMenuInflater().inflate(R.menu.menu_searchview, menu);
        // Get the SearchView and filter the list as the query changes
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submit to SearchView's default handling; filtering has
                // already run on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filters on every keystroke, including the empty string when the query is
                // cleared. Until the list has loaded there is no adapter to filter.
                if (adapter != null)
                {
                    adapter.filter(newText);
                }
                return false;
            }
        });

        // While searching, move the FAB to the bottom and hide the ad
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                // ALIGN_PARENT_BOTTOM is added on top of the FAB's existing rules; returning true
                // lets the search view expand.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fab.setLayoutParams(params);
                hideAd(adView);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                // A rule value of 0 removes ALIGN_PARENT_BOTTOM, leaving the FAB with its other
                // rules again.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                fab.setLayoutParams(params);
                showAd(adView);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean actionTaken = true;
        int itemId = item.getItemId();
        switch (itemId)
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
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

    private void loadCurrencies()
    {
        new LoadCurrenciesTask().execute();
    }

    /**
     * Reads the options on a background thread and builds the list on the main thread in
     * onPostExecute. As an inner class it reaches the activity's repository, adapter and
     * checklistView directly.
     */
    public class LoadCurrenciesTask extends AsyncTask<Void, Void, ArrayList<CheckableCurrency>>
    {



        @Override
        protected ArrayList<CheckableCurrency> doInBackground(Void... params)
        {
            return fetchCurrencyOptions(params);
        }

        protected ArrayList<CheckableCurrency> fetchCurrencyOptions(Void... params)
        {
            // repository is created in onCreate before the task starts, so it is set by the time
            // this runs.
            return repository.getCurrencyOptions();
        }

        @Override
        protected void onPostExecute(ArrayList<CheckableCurrency> checkableCurrencies)
        {
            showOptions(checkableCurrencies);
        }


        protected void showOptions(ArrayList<CheckableCurrency> options)
        {
            // An empty result leaves the list without an adapter and the adapter field null, so
            // searching then does nothing.
            if (!options.isEmpty())
            {
                // The adapter gets the same repository instance that the options came from.
                adapter = new CurrencyChecklistAdapter(CurrencyChecklistActivity.this, options, repository);
                checklistView.setLayoutManager(new LinearLayoutManager(CurrencyChecklistActivity.this));
                checklistView.setAdapter(adapter);
            }

        }
    }
}
