/*
 * Lists portfolio holdings for editing: dragging a row swaps it with the target row, and swiping a
 * row removes it. Both actions change the constructor's list in place, then tell the RecyclerView
 * which rows moved or left, then hand the whole list to the OnPortfolioChangeListener. Drag and
 * swipe reach this class through the DragSwipeAdapter callbacks onItemMove and onItemSwipe.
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
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;

import recyclerview.touch.helper.DragSwipeAdapter;
import recyclerview.touch.helper.DragSwipeViewHolder;

public class PortfolioEditAdapter extends RecyclerView.Adapter<PortfolioEditAdapter.EditViewHolder>  implements DragSwipeAdapter {

    private ArrayList<Holding> items;
    private Context context;
    /**
     * Called after every swap and every removal, with no null check, so it must be supplied.
     */
    private OnPortfolioChangeListener listener;



    public interface OnPortfolioChangeListener {
        /**
         * Receives the same list object the adapter edits, already updated.
         */
        void onItemsChanged(ArrayList<Holding> items);
    }

    public PortfolioEditAdapter(ArrayList<Holding> items, Context context, OnPortfolioChangeListener listener) {
              this.items = items;
              this.context = context;
              this.listener = listener;
              // With stable ids the RecyclerView tracks rows by the id from getItemId, so a row
              // keeps its view through moves.
              setHasStableIds(true);

    }

    private void removeAt(int position) {
        // The list shrinks before the notify, so the RecyclerView sees the new size when it
        // animates the removal.
        items.remove(position);
        notifyItemRemoved(position);
        listener.onItemsChanged(items);
    }

    private void swapItems(int fromPosition, int toPosition) {
        // Collections.swap exchanges only these two positions. notifyItemMoved then animates one
        // move instead of rebinding every row.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemsChanged(items);
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_portfolio_edit,
                        parent,
                        false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        Holding item = items.get(position);
        holder.symbol.setText(FormatUtils.stripExchangeSuffix(item.getSymbol()));
        Double boughtPrice = item.getBoughtPrice();
        int quantity = item.getQuantity();
        // The raw double is shown without currency formatting, so 250 appears as "250.0".
        holder.boughtPrice.setText(Double.toString(boughtPrice));
        holder.quantity.setText(Integer.toString(quantity));
    }



    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are on, so each row needs its own id; a holding keeps its object while rows
        // move.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swapItems(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onItemSwipe(int position, int direction) {
       // The direction is ignored, so a swipe either way removes the row.
       removeAt(position);
    }


    public static class EditViewHolder extends RecyclerView.ViewHolder implements DragSwipeViewHolder {
        TextView symbol, boughtPrice, quantity;
        ImageView handle;
        public EditViewHolder(View itemView) {
            super(itemView);
            symbol = (TextView) itemView.findViewById(R.id.stockEditSymbol);
            boughtPrice = (TextView) itemView.findViewById(R.id.boughtPrice);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            handle = (ImageView) itemView.findViewById(R.id.handle);

        }

        @Override
        public void onItemSelected(int actionState) {
        }

        @Override
        public void onItemClear() {
        }
    }



}
