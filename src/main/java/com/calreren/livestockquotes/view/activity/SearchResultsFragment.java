package com.calreren.livestockquotes.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.api.SymbolSearcher;
import com.calreren.livestockquotes.api.service.SymbolCallback;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.view.adapter.WatchlistSearchAdapter;

import java.util.ArrayList;

/**
 * Fragment that shows symbol search results
 */
public class SearchResultsFragment extends Fragment {
	/**
	 * Read from the arguments and passed unchanged to WatchlistSearchAdapter.
	 */
	private int position;
	private RecyclerView recyclerView;
	private String query;

	/**
	 * Use this factory method to create a new instance to
	 * handle the creation of the Fragment.
	 *
	 * @return A new instance of fragment SearchResultsFragment.
	 */
	public static SearchResultsFragment newInstance(String text, int position) {
		SearchResultsFragment fragment = new SearchResultsFragment();
		Bundle args = new Bundle();
		args.putString("textInput", text);
		// The keys textInput and position must match the ones read in onCreate.
		args.putInt("position", position);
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
	 * Executes search from symbol/ company search input
	 */
	private void loadResults(String query) {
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

	/**
	 * Show results of search
	 */
	private void showResults(ArrayList<Stock> stocks) {
		// populate list of results
		WatchlistSearchAdapter searchAdapter =
				new WatchlistSearchAdapter(stocks, position, this.getActivity());
		searchAdapter.notifyDataSetChanged();

		// associate adapter with view
		this.recyclerView.setAdapter(searchAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.query = getArguments().getString("textInput");
		// getInt returns 0 for a missing key, but newInstance always stores this key.
		this.position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.fragment_searchview, container, false);
		this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerSearchView);

		// set the view
		if (this.query == null) {
			// With a null query, no layout manager is set and no search runs.
			this.recyclerView.setAdapter(null);
		} else {
			setupRecyclerView(view);
			loadResults(this.query);
		}

		return view;
	}
}
