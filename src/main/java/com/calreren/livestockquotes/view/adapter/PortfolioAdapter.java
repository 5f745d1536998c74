/*
 * Shows one row per held stock, comparing its current quote with the price paid to give profit or
 * loss as a total and a percentage. Rows come from two parallel lists: position n of the quote
 * list must describe the same stock as position n of the holding list. The row count comes from
 * the quote list alone, so the holding list must be at least as long. The gain and loss colors
 * come from FormatUtils, and money values use its Indian currency format.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.model.quote.StockQuote;
import com.calreren.livestockquotes.utils.FormatUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder> {
    private ArrayList<StockQuote> items;
    private ArrayList<Holding> portfolio;
    private Context context;
    /**
     * The arrow drawable is chosen per row by the sign of the price change.
     */
    private int upArrowRes;
    private int downArrowRes;


    public PortfolioAdapter(ArrayList<StockQuote> items, ArrayList<Holding> portfolio, Context context) {
        this.items = items;
        this.portfolio = portfolio;
        this.context = context;
        upArrowRes = R.drawable.ic_arrow_up;
        downArrowRes = R.drawable.ic_arrow_down;
    }

    @Override
    public void onBindViewHolder(PortfolioViewHolder holder, int position) {
        StockQuote quote = items.get(position);
        // Read at the same position as the quote, so both lists must be in the same order.
        Holding holding = portfolio.get(position);
        int color;
        NumberFormat format = FormatUtils.getIndianCurrencyFormat();
        String exchangeSymbol = "( " + quote.getExchange() + " )";
        holder.exchange.setText(exchangeSymbol);
        holder.symbol.setText(FormatUtils.stripExchangeSuffix(quote.getSymbol()));
        holder.currentPrice.setText(quote.getFormattedPrice());
        // The current price is parsed back from the formatted text shown in the row.
        // getFormattedPrice must therefore return plain numeric text such as "1250.50", or
        // Double.valueOf throws NumberFormatException.
        Double currentprice = Double.valueOf(quote.getFormattedPrice());
        Double boughtprice = holding.getBoughtPrice();
        int quantity = holding.getQuantity();

        Double change = currentprice - boughtprice;
        // A change of exactly zero counts as profit, so an unchanged price shows the up arrow and
        // the up color.
        if (change >= 0) {
            color = ContextCompat.getColor(context, FormatUtils.getTickerUpColor());
            holder.profitLabel.setText("Profit : ");
            holder.arrow.setImageResource(upArrowRes);

        } else {
            color = ContextCompat.getColor(context, FormatUtils.getTickerDownColor());
            holder.profitLabel.setText("Loss : ");
            holder.arrow.setImageResource(downArrowRes);
        }
        // Example: bought at 200.0, now 180.0, quantity 10. The change is -20, giving the loss
        // branch. Profit is 20, percent is 10.00, total profit is 200, total bought is 2000 and
        // current value is 1800. The profit field shows the formatted 200 followed by "
        // (10.00%)".
        Double profit = Math.abs(change);
        // If the bought price is zero, the division gives Infinity, or NaN when the change is also
        // zero, and that text appears as the percentage.
        Double percent = (profit / boughtprice) * 100;
        Double totalProfit = profit * quantity;
        Double totalBought = boughtprice * quantity;
        Double totalvalue = currentprice * quantity;
        // String.format uses the device's default locale, so the decimal separator in the
        // percentage follows the device.
        String profitPercentage = "  " + "(" + String.format("%.2f", percent) + "%" + ")";
        String totalProfitPercentage = format.format(totalProfit) + profitPercentage;

        holder.totalBought.setText(format.format(totalBought));
        holder.boughtPrice.setText(format.format(boughtprice));
        holder.currentValue.setText(format.format(totalvalue));
        holder.profit.setText(totalProfitPercentage);
        holder.quantity.setText(Integer.toString(quantity));
        // One color is applied to the symbol, price, profit, label and arrow tint, so every part
        // of the row shows gain or loss together.
        holder.symbol.setTextColor(color);
        holder.profit.setTextColor(color);
        holder.currentPrice.setTextColor(color);
        holder.profitLabel.setTextColor(color);
        holder.arrow.setColorFilter(color);
    }

    @Override
    public PortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portfolio,
                        parent,
                        false);
        return new PortfolioViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null quote list gives zero rows.
        return items != null ? items.size() : 0;
    }


    public static class PortfolioViewHolder extends RecyclerView.ViewHolder {
        TextView symbol, boughtPrice, currentPrice, profit;
        TextView profitLabel, currentValue, exchange, quantity;
        TextView totalBought;
        ImageView arrow;

        public PortfolioViewHolder(View itemView) {
            super(itemView);
            symbol = (TextView) itemView.findViewById(R.id.stockEditSymbol);
            exchange = (TextView) itemView.findViewById(R.id.exchange);
            boughtPrice = (TextView) itemView.findViewById(R.id.boughtPrice);
            currentPrice = (TextView) itemView.findViewById(R.id.currentPrice);
            profit = (TextView) itemView.findViewById(R.id.profit);
            currentValue = (TextView) itemView.findViewById(R.id.currentValue);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            profitLabel = (TextView) itemView.findViewById(R.id.profitLabel);
            totalBought = (TextView) itemView.findViewById(R.id.totalBought);
            arrow = (ImageView) itemView.findViewById(R.id.imageArrow);

        }
    }
}
