/*
 * Drag-reorderable list of finance sites for an editing screen. The touch helper calls onItemMove
 * while a row is dragged, and each call swaps two entries in the shared list, reports the move to
 * the RecyclerView and hands the whole list to FinSitesManager. Swipes and the holder's selection
 * callbacks do nothing.
 */
package com.calreren.livestockquotes.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.NewsEntry;
import com.calreren.livestockquotes.utils.FinSitesManager;

import java.util.ArrayList;
import java.util.Collections;

import recyclerview.touch.helper.DragSwipeAdapter;
import recyclerview.touch.helper.DragSwipeViewHolder;

/**
 * Editable ordering of the finance sites. Every reorder is written straight to sitesManager.
 */
public class FinanceSitesEditAdapter extends RecyclerView.Adapter<FinanceSitesEditAdapter.FinanceSiteEditViewHolder> implements
        DragSwipeAdapter {

    private FinSitesManager sitesManager;
    private ArrayList<NewsEntry> sites;

    public FinanceSitesEditAdapter(ArrayList<NewsEntry> sites, FinSitesManager sitesManager) {
        this.sites = sites;
        this.sitesManager = sitesManager;
    }

    @Override
    public FinanceSiteEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_finance_sites_edit, parent, false);
        return new FinanceSiteEditViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FinanceSiteEditViewHolder holder, int i) {
        String name = sites.get(i).getTitle();
        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swapSites(fromPosition, toPosition);
        return false;
    }

    private void swapSites(int fromPosition, int toPosition) {
        // This is a swap, not a remove-and-insert: for positions 1 and 3, entries 1 and 3 trade
        // places and entry 2 stays where it is. For neighbouring positions, both approaches give
        // the same order.
        Collections.swap(sites, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // The full list is passed on after each step of a drag, so the manager holds the current
        // order even if the drag stops midway.
        sitesManager.setSites(sites);
    }

    @Override
    public void onItemSwipe(int position, int direction) {

    }


    public static class FinanceSiteEditViewHolder extends RecyclerView.ViewHolder implements DragSwipeViewHolder {
        TextView nameView;

        public FinanceSiteEditViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.financeSiteName);
        }

        @Override
        public void onItemSelected(int actionState) {

        }

        @Override
        public void onItemClear() {

        }
    }
}
