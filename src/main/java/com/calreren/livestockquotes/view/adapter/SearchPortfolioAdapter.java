/*
 * Shows stock search results as rows with the company name, the symbol passed through
 * FormatUtils.stripExchangeSuffix, and the exchange name. The list given to the constructor is
 * kept as is and read on every bind and count. No click or selection handling happens in this
 * class.
 */
package com.calreren.livestockquotes.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.Stock;
import com.calreren.livestockquotes.utils.FormatUtils;

import java.util.ArrayList;

public class SearchPortfolioAdapter extends RecyclerView.Adapter<SearchPortfolioAdapter.SearchPortfolioViewHolder> {
    private ArrayList<Stock> items;

    public SearchPortfolioAdapter(ArrayList<Stock> items) {
        if ((items != null) && (items.size() > 0)) {
            notifyDataSetChanged();
        }
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SearchPortfolioViewHolder holder, int position) {
        // The row reads the stored Stock, so edits made to the list show up on the next bind.
        Stock item = items.get(position);
        String symbol = item.getSymbol();
        String exchange = item.getExchangeName();
        holder.name.setText(item.getName());
        holder.symbol.setText(FormatUtils.stripExchangeSuffix(symbol));
        holder.exchange.setText(exchange);

    }

    @Override
    public SearchPortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_portfolio,
                        parent,
                        false);
        return new SearchPortfolioViewHolder(view);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no bind calls.
        return items != null ? items.size() : 0;
    }


    public class SearchPortfolioViewHolder extends RecyclerView.ViewHolder{
        TextView symbol;
        TextView name;
        TextView exchange;

        public SearchPortfolioViewHolder(View itemView) {
            super(itemView);
            // Each holder looks up its three text views once, and binds reuse them.
            symbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            name = (TextView) itemView.findViewById(R.id.tvStockName);
            exchange = (TextView) itemView.findViewById(R.id.tvStockExchange);
        }
    }
}
