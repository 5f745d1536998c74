package com.calreren.livestockquotes.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.api.SymbolSearcher;
import com.calreren.livestockquotes.api.service.SymbolCallback;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.utils.KeyboardUtils;
import com.calreren.livestockquotes.view.adapter.RecyclerItemClickListener;
import com.calreren.livestockquotes.view.adapter.SearchPortfolioAdapter;

import java.util.ArrayList;

/**
 * Fragment that utilizes searchview within portfolio
 */
public class StockSearchFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {
    /**
     * searchResults is set only when results arrive. Row clicks use their position as an index
     * into it.
     */
    private RecyclerView recyclerView;
    private ArrayList<Stock> searchResults;
    private String searchText;

    /**
     * Use this factory method to create a new instance to
     * handle the creation of the Fragment.
     * @return A new instance of fragment StockSearchFragment.
     */
    public static StockSearchFragment newInstance(String text) {
        StockSearchFragment fragment = new StockSearchFragment();
        Bundle args = new Bundle();
        args.putString("textInput", text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set the view for the Recycler View
     */
    private void setupRecyclerView(View view) {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setHasFixedSize(true);
    }

    /**
     * Show stock entry window
     */
    private void openStockEntry(String symbol, String exchange) {
        // hide keyboard
        KeyboardUtils.hideKeyboard(getActivity());

        // close the list
        this.recyclerView.setAdapter(null);

        // load stock entry window
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();

        // A quantity of 0 starts the entry fragment in new-entry mode, so the -1 position is never
        // used for a list update there.
        transaction.replace(R.id.searchview_placeholder,
                /* quantity and price set "0" for new entry */
                StockEntryFragment.newInstance(symbol, exchange, 0, 0, -1));

        transaction.commit();
    }

    /**
     * Show results of search
     */
    private void showResults(ArrayList<Stock> stocks) {
        // populate list of results
        this.searchResults = stocks;
        // The adapter is given the same list that searchResults holds, so a clicked row position
        // indexes the matching Stock.
        SearchPortfolioAdapter searchAdapter = new SearchPortfolioAdapter(stocks);
        searchAdapter.notifyDataSetChanged();

        // associate adapter with view
        this.recyclerView.setAdapter(searchAdapter);

        // select symbol listener
        this.recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this.getActivity(), this.recyclerView, this));
    }

    /**
     * Executes search from symbol/ company search input
     */
    private void loadSearchResults(String query) {
        // Each result delivered through the callback replaces the adapter on the list.
        SymbolCallback symbolCallback = new SymbolCallback() {
            @Override
            public void onResult(ArrayList<Stock> stocks) {
                // display the results
                showResults(stocks);
            }
        };

        // trigger search with callback
        SymbolSearcher searcher = new SymbolSearcher(query);
        searcher.search(symbolCallback);
    }

    @Override
    public void onItemClick(View view, int position) {
        // open stock entry window
        Stock stock = this.searchResults.get(position);
        // The position comes from the touch listener and must lie inside searchResults.
        openStockEntry(stock.getSymbol(), stock.getExchangeName());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets arguments. The text may still be null, and onCreateView handles
        // that case.
        this.searchText = getArguments().getString("textInput");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_portfolio_searchview, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerSearchView);

        // set the view
        if (this.searchText == null) {
            // With no search text, no layout manager is set and no search runs.
            this.recyclerView.setAdapter(null);
        } else {
            setupRecyclerView(view);
            loadSearchResults(this.searchText);
        }

        return view;
    }
}
