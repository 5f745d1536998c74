/*
 * RecyclerView adapter that shows a list of currencies, one row each with a flag image, code and
 * name. onCreateViewHolder inflates a row and the holder caches its views, then onBindViewHolder
 * fills them from the currency at that position, loading the flag through Picasso. The adapter
 * keeps the caller's list and reads it on every bind, so changes to that list show once the caller
 * notifies the adapter.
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
import com.calreren.livestockquotes.model.Currency;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

    Context context;
    private ArrayList<Currency> currencies;

    public CurrencyAdapter(Context context, ArrayList<Currency> currencies) {
        this.context = context;
        this.currencies = currencies;
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_currency, parent, false);
        return new CurrencyViewHolder(view);
    }


    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView;
        ImageView flagView, handleView;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.curCode);
            nameView = (TextView) itemView.findViewById(R.id.curName);
            flagView = (ImageView) itemView.findViewById(R.id.flagImg);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
        }

    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        Currency currency = currencies.get(position);
        int imagePath = currency.getImagePath();
        // An image resource of 0 means the currency has no flag of its own, so a fixed flag
        // drawable is shown instead.
        if (imagePath == 0) {
            Picasso.with(context).load(R.drawable.flag_gbp).into(holder.flagView);
        } else {
            Picasso.with(context).load(imagePath).into(holder.flagView);
        }
        holder.codeView.setText(currency.getCurCode());
        holder.nameView.setText(currency.getCurName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return currencies != null ? currencies.size() : 0;
    }


}
