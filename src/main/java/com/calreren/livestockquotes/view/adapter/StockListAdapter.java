/*
 * RecyclerView adapter for a list of stock quotes, one row each with name, symbol, exchange, price
 * and change. onBindViewHolder takes a single colour from the quote and applies it to the price,
 * the change text and the arrow. It picks an up or down arrow from the sign test on the quote. The
 * adapter reads the caller's list on every bind, so updates show once the caller notifies it.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.FormatUtils;

import java.util.ArrayList;

public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.StockViewHolder> {

    private ArrayList<StockQuote> stocks;
    private Context context;
    private int upArrowRes, downArrowRes;

    public StockListAdapter(ArrayList<StockQuote> stocks, Context context) {
        this.stocks = stocks;
        this.context = context;
        // The arrow drawables are resolved once here and reused on every bind.
        this.upArrowRes = R.drawable.ic_arrow_up;
        this.downArrowRes = R.drawable.ic_arrow_down;
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main, parent, false);
        return new StockViewHolder(view);
    }


    @Override
    public void onBindViewHolder(StockViewHolder holder, int i) {

        StockQuote stock = stocks.get(i);
        int color = stock.getChangeColor(context);
        holder.nameView.setText(stock.getLongName());
        // A TextView needs the selected state for marquee ellipsizing to scroll, so long names can
        // run across the row.
        holder.nameView.setSelected(true);
        // The symbol is shown without its exchange suffix, while the exchange appears separately
        // in parentheses after it.
        holder.symbolView.setText(FormatUtils.stripExchangeSuffix(stock.getSymbol()));
        holder.exchangeView.setText(" (" + stock.getExchange() + ")");
        holder.priceView.setText(FormatUtils.formatTwoDecimals(stock.getRegularMarketPrice()));

        holder.priceView.setTextColor(color);

        holder.changeView.setText(stock.getFormattedChange());

        // Every quote that isChangePositive rejects gets the down arrow.
        if (stock.isChangePositive()) {
            holder.arrowView.setImageResource(upArrowRes);
        } else {
            holder.arrowView.setImageResource(downArrowRes);
        }
        holder.arrowView.setColorFilter(color);
        holder.changeView.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return stocks != null ? stocks.size() : 0;
    }


    public class StockViewHolder extends RecyclerView.ViewHolder {

        TextView symbolView, nameView, priceView, changeView, exchangeView;

        ImageView arrowView;

        public StockViewHolder(View itemView) {
            super(itemView);
            symbolView = (TextView) itemView.findViewById(R.id.stockEditSymbol);
            exchangeView = (TextView) itemView.findViewById(R.id.stockExchange);
            priceView = (TextView) itemView.findViewById(R.id.price);
            nameView = (TextView) itemView.findViewById(R.id.stockName);
            changeView = (TextView) itemView.findViewById(R.id.valueChange);
            arrowView = (ImageView) itemView.findViewById(R.id.arrowImage);
        }
    }
}
