/*
 * Read-only RecyclerView adapter that lists finance sites by title, one text row each. It reads
 * the caller's NewsEntry list on every bind and count, so it reflects changes to that list once
 * notified.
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

public class FinanceSitesAdapter extends RecyclerView.Adapter<FinanceSitesAdapter.FinanceSiteViewHolder> {

    private FinSitesManager sitesManager;
    private ArrayList<NewsEntry> sites;

    public FinanceSitesAdapter(ArrayList<NewsEntry> sites, FinSitesManager sitesManager) {
        this.sites = sites;
        this.sitesManager = sitesManager;
    }

    @Override
    public FinanceSiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_finance_sites, parent, false);
        return new FinanceSiteViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FinanceSitesAdapter.FinanceSiteViewHolder holder, int i) {
        // Only the entry's title is shown; other NewsEntry fields are not read here.
        String name = sites.get(i).getTitle();

        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return sites.size();
    }


    public static class FinanceSiteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FinanceSiteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.financeSiteName);
        }
    }
}
