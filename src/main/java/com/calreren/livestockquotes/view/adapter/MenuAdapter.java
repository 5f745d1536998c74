/*
 * Shows menu entries in a RecyclerView, with a caption and a picture loaded through Picasso on
 * each row. The RecyclerView calls onCreateViewHolder to inflate a row and look up its two views
 * once per holder. It then calls onBindViewHolder to fill those views for a position, reading the
 * list given to the constructor directly.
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
import com.calreren.livestockquotes.model.GridItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private ArrayList<GridItem> items;
    private Context context;

    public MenuAdapter(Context context, ArrayList<GridItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.label.setText(items.get(position).getGridName());
        // Picasso loads the picture asynchronously and puts it into this row's image view once it
        // arrives, so a row can briefly show its old image after recycling.
        Picasso.with(context)
                .load(items.get(position).getGridImg())
                .into(holder.image);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mainmenu,
                        parent,
                        false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count reads the constructor's list with no null check, so that list must be non-null
        // before the RecyclerView asks for rows.
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView label;

        public MenuViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.gridtext);
            image = (ImageView) view.findViewById(R.id.gridimg);
        }
    }
}
