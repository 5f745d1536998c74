/*
 * Shows stock search results with a check box that adds the stock to, or removes it from, the
 * saved watchlists. The watchlists are handled as three groups of at most six entries, 18 in
 * total, read and written through WatchlistManager. A cached list of every symbol in all groups
 * decides which boxes appear checked. Each add or remove re-reads the groups from storage, changes
 * them, saves them, rebuilds the cache and then redraws the whole list.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.calreren.livestockquotes.utils.WatchlistManager;

import java.util.ArrayList;

public class WatchlistSearchAdapter extends RecyclerView.Adapter<WatchlistSearchAdapter.SearchViewHolder> {
    private ArrayList<Stock> items;
    Context context;
    private ArrayList<StockGroup> groups;
    /**
     * Flat cache of every watchlist symbol, used only to set check boxes during binding.
     */
    private ArrayList<String> symbols;
    private WatchlistManager storage;
    /**
     * Group where the next add starts looking. addSymbol moves it past full groups and keeps the
     * new value.
     */
    private int listIndex;


    public WatchlistSearchAdapter(ArrayList<Stock> items, int listIndex, Context context) {
        if ((items != null) && (items.size() > 0)) {
            notifyDataSetChanged();
        }
        this.items = items;
        this.context = context;
        this.listIndex = listIndex;
         storage = new WatchlistManager(context);
         // Groups and symbols load once here, and each later add or remove re-reads them from
         // storage first.
         groups = storage.getWatchlists();
         symbols = loadSymbols();
    }


    /**
     * Flattens the entries of every group, in group order, into one list. It reads the groups
     * field, so that field must be current first.
     */
    private ArrayList<String> loadSymbols() {
        ArrayList<String> symbols = new ArrayList<>();
        for(StockGroup g : groups) {
            for(StockSymbolEntry e : g.getItems()){
                symbols.add(e.getSymbol());
            }
        }
        return symbols;
    }


    private void removeSymbol(String symbol) {
        // Re-reading groups makes the removal act on the stored watchlists, not on the copy loaded
        // at construction.
        groups = storage.getWatchlists();
        ArrayList<String> symbols = loadSymbols();
        // ArrayList.remove(Object) drops only the first equal string. addSymbol never adds a
        // symbol that is already present.
        symbols.remove(symbol);
        removeFromGroups(symbol);
        storage.setWatchlists(groups);
        this.symbols = symbols;
    }



    private void addSymbol(String symbol, String name) {
        groups = storage.getWatchlists();
        ArrayList<String> symbols = loadSymbols();
        // 18 equals three groups of six, the capacity the search loop below relies on.
        if (symbols.size() >= 18) {
            ToastUtils.showShortToast("Stock Watchlist Full, please delete some stocks to add new ones", context);

        } else if (!symbols.contains(symbol)) {
            // Move on to the next of the three groups until one has room
            boolean currentGroupFull = true;
            // Starting at listIndex, the search steps 0, 1, 2, 0 until a group has fewer than
            // six entries. It ends because fewer than 18 symbols means one of the three groups has
            // room. It needs at least three groups, and listIndex keeps the advanced value
            // for later adds.
            while(currentGroupFull) {
                ArrayList<StockSymbolEntry> tempGroup = groups.get(listIndex).getItems();
                if (tempGroup.size() >=6) {
                    listIndex++;
                    listIndex = listIndex % 3;
                } else {
                    tempGroup.add(new StockSymbolEntry(symbol, name));
                    symbols.add(symbol);
                    currentGroupFull = false;
                }
            }
        } else {
            ToastUtils.showShortToast("Selected symbol already exist in your watchlist", context);
        }
        // Storage is written on every path, including the full and duplicate cases where groups is
        // unchanged.
        storage.setWatchlists(groups);

        this.symbols = symbols;
    }


    private boolean removeFromGroups(String symbol) {
        boolean isRemoved = false;
        // contains and remove below match entries through StockSymbolEntry.equals against this
        // entry.
        StockSymbolEntry tempEntry = new StockSymbolEntry(symbol, "whatever");
        // Only the first group holding the entry is changed, because the loop breaks after one
        // removal.
        for (StockGroup g : groups) {
           ArrayList<StockSymbolEntry> temp = g.getItems();
            if (temp.contains(tempEntry)) {
                    temp.remove(tempEntry);
                    isRemoved = true;
                    break;
                }
            }
        return isRemoved;
    }


    private boolean containsSymbol(String symbol) {
        return symbols.contains(symbol);
    }


    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        Stock item = items.get(position);
        String symbol = item.getSymbol();
        String exchange = item.getExchangeName();
        holder.name.setText(item.getName());
        holder.symbol.setText(FormatUtils.stripExchangeSuffix(symbol));
        holder.exchange.setText(exchange);
        // The check state comes from the cached watchlist symbols, not from the Stock's own
        // checked flag.
        boolean isChecked =containsSymbol(symbol);
        holder.checkBox.setChecked(isChecked);
    }



    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_item,
                        parent,
                        false);
        return new SearchViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }



    public class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView symbol;
        TextView name;
        TextView exchange;
        CheckBox checkBox;

        public SearchViewHolder(View itemView) {
            super(itemView);
            symbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            name = (TextView) itemView.findViewById(R.id.tvStockName);
            exchange = (TextView) itemView.findViewById(R.id.tvStockExchange);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A tap between a full data change and the next layout has no position; the
                    // layout then rebinds the box from the stored symbols.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Stock temp = items.get(position);
                    CheckBox cb = (CheckBox) view;
                    String stockSymbol = temp.getSymbol();
                    String stockName = temp.getName();

                    // After the tap the box already holds its new state, so checked means add and
                    // unchecked means remove.
                    if(cb.isChecked()) {
                        temp.setCheckedBox(true);
                        addSymbol(stockSymbol, stockName);
                    } else {
                        temp.setCheckedBox(false);
                        removeSymbol(stockSymbol);
                    }
                    // The full redraw rebinds every box from the rebuilt symbols. A box checked
                    // while the watchlist is full therefore shows unchecked again.
                    notifyDataSetChanged();



                }
            });

        }
    }



}
