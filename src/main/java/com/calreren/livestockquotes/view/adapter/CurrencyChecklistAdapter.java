/*
 * Checklist of currencies in which ticking or unticking a row adds or removes that currency's code
 * in a list saved through CurrencyListStore. Each checkbox tap reads the saved codes, changes
 * them, writes them back and marks the row's currency, then redraws the whole list. The saved list
 * is capped at 15 codes, and GBP and USD can't be unticked. filter rebuilds the displayed list in
 * place, so the caller's list object changes too.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.CheckableCurrency;
import com.calreren.livestockquotes.utils.CurrencyListStore;
import com.calreren.livestockquotes.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * currencies is the displayed, filtered list and is the same list passed in. allCurrencies is
 * the full copy taken at construction and is the source for filter.
 */
public class CurrencyChecklistAdapter extends RecyclerView.Adapter<CurrencyChecklistAdapter.ChecklistViewHolder> {

    Context context;
    private ArrayList<CheckableCurrency> currencies;
    private ArrayList<CheckableCurrency> allCurrencies;
    /**
     * Source and destination of the saved codes; each add or remove reads a fresh list from it and
     * saves the whole list back.
     */
    private CurrencyListStore currencyPrefs;

    public CurrencyChecklistAdapter(Context context, ArrayList<CheckableCurrency> currencies, CurrencyListStore prefs) {
        this.context = context;
        this.currencies = currencies;
        allCurrencies = new ArrayList<>();
        allCurrencies.addAll(currencies);
        currencyPrefs = prefs;
    }

    private boolean addCurrency(String code) {
        ArrayList<String> currencies = currencyPrefs.getCurrencyCodes();
        // With 15 codes already saved, the add is refused with a toast and false is returned, so
        // the caller unticks the box. With 14 saved, the code is appended, making 15.
        if (currencies.size() >= 15) {
            ToastUtils.showShortToast("You have already added maximum number of currencies. Please delete few to add new ones", context);
            return false;
        } else {
            currencies.add(code);
            currencyPrefs.saveCurrencyCodes(currencies);
            return true;
        }
    }

    private void removeCurrency(String code) {
        ArrayList<String> currencies = currencyPrefs.getCurrencyCodes();
        // Removes only the first matching code. A code missing from the list leaves it unchanged,
        // and the list is still saved back.
        currencies.remove(code);
        currencyPrefs.saveCurrencyCodes(currencies);

    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_currency_checklist, parent, false);
        return new ChecklistViewHolder(view);
    }


    public class ChecklistViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView;
        CheckBox checkBox;
        ImageView flagView;

        public ChecklistViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.curCode);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            nameView = (TextView) itemView.findViewById(R.id.curName);
            flagView = (ImageView) itemView.findViewById(R.id.flagImg);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A tap between a full data change and the next layout has no position; the
                    // layout then rebinds the box from its currency.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    CheckableCurrency currency = currencies.get(position);
                    CheckBox checkBox = (CheckBox) view;
                    String code = currency.getCurCode();
                    // These two codes stay ticked: the box is forced back on and nothing is saved,
                    // whatever state the tap left it in.
                    if (code.equals("GBP") || code.equals("USD")) {
                        checkBox.setChecked(true);
                        ToastUtils.showShortToast("You are not allowed to remove that currency", context);
                    } else {
                        // isChecked already reflects the new state after the tap, so a checked box
                        // means the user is adding.
                        if (checkBox.isChecked()) {
                            boolean added = addCurrency(code);
                            if (added) {
                                currency.setCheckedBox(true);
                            } else {
                                // The store refused the code, so the box goes back to unticked and
                                // the currency keeps its old state.
                                checkBox.setChecked(false);
                            }
                        } else {
                            currency.setCheckedBox(false);
                            removeCurrency(code);
                        }
                    }

                    // Rebinding every row keeps each box in step with its currency's isCheckedBox.
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(ChecklistViewHolder holder, int position) {
        CheckableCurrency currency = currencies.get(position);
        int imagePath = currency.getImagePath();
        if (imagePath == 0) {
            Picasso.with(context).load(R.mipmap.ic_launcher).into(holder.flagView);
        } else {
            Picasso.with(context).load(imagePath).into(holder.flagView);
        }
        holder.codeView.setText(currency.getCurCode());
        holder.nameView.setText(currency.getCurName());

        // Holders are reused, so the box must be set on each bind; without this, a recycled row
        // would keep the previous currency's tick.
        holder.checkBox.setChecked(currency.isCheckedBox());
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    public void filter(String charText) {
        // Matching ignores case in the default locale and looks only at the currency name, not its
        // code; for the query "dol", a name "US Dollar" matches.
        charText = charText.toLowerCase(Locale.getDefault());
        currencies.clear();
        if (charText.length() == 0) {
            // An empty query restores every currency in its original order.
            currencies.addAll(allCurrencies);
        } else {
            for (CheckableCurrency currency : allCurrencies) {
                if (currency.getCurName()
                        .toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    currencies.add(currency);
                }
            }
        }
        notifyDataSetChanged();
    }


}
