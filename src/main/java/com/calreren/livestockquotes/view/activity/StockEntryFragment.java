/*
 * Form for entering or modifying one portfolio holding's quantity and bought price, shown in the
 * portfolio activity's search area. newInstance packs symbol, exchange, existing quantity, price
 * and list position into arguments; onCreate reads them back, and onCreateView enters modify mode
 * when the existing quantity is nonzero, prefilling the fields and picking the price filter. The
 * add button validates the inputs and calls saveStock, which either replaces the holding at the
 * stored position or appends a new one through PortfolioManager, and the search is then collapsed.
 * The hosting activity is cast to PortfolioActivity, so the fragment only works inside it.
 */
package com.calreren.livestockquotes.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.Holding;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.KeyboardUtils;
import com.calreren.livestockquotes.utils.PortfolioManager;
import com.calreren.livestockquotes.utils.ToastUtils;

import java.util.ArrayList;

public class StockEntryFragment extends Fragment {
    private String stockSymbol, exchangeName;
    /**
     * Nonzero marks modify mode; a new entry is created with 0 here.
     */
    private int existingQuantity;
    private double originalPrice;
    /**
     * Index of the holding replaced when modifying; a new entry is created with -1, which
     * saveStock never uses because it appends instead.
     */
    private int portfolioPosition;
    /**
     * Filled by the add button's handler just before saveStock reads them.
     */
    private int quantity;
    private double boughtPrice;
    /**
     * Set in onCreateView from existingQuantity; decides between replacing and appending and
     * whether the capacity check applies.
     */
    private boolean isEditing = false;

    private TextView symbolText, exchangeText, titleText;
    private EditText priceInput, quantityInput;
    private Button addButton, cancelButton;

    private PortfolioManager stockStore;
    private PortfolioActivity portfolioActivity;

    // filter that applies number restrictions for price input (no leading zero)
    InputFilter priceFilterNonZero = new InputFilter() {
        // Limits used by the pattern below: up to 6 integer digits and 2 decimal digits.
        final int maxIntegerDigits = 6;
        final int maxDecimalDigits = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            // Builds the text the field would hold after this edit by splicing source[start, end)
            // into dest over [dstart, dend), so the whole result is checked, not just the typed
            // characters.
            String s = new StringBuilder(dest)
                    .replace(dstart, dend, source.subSequence(start, end).toString())
                    .toString();

            // Optional integer part whose first digit is 1-9 followed by up to 5 more digits, then
            // an optional point with up to 2 decimals; e.g. "12.5" and ".5" pass, while "0.5",
            // "1234567" and "1.234" are rejected.
            if (!s.matches("(([1-9]{1})([0-9]{0,5})?)?(\\.[0-9]{0,2})?")) {
                // An empty source means a deletion; returning the replaced slice of dest keeps it,
                // so deleting the "1" from "105" (leaving "05") is undone.
                if (source.length() == 0) {
                    return dest.subSequence(dstart, dend);
                } else {
                    // Returning an empty string discards the typed or pasted characters and leaves
                    // the field unchanged.
                    return "";
                }
            }

            // Null tells the framework to accept the edit as given.
            return null;
        }
    };

    // filter that applies number restrictions for price input
    InputFilter priceFilter = new InputFilter() {
        final int maxIntegerDigits = 6;
        final int maxDecimalDigits = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            String s = new StringBuilder(dest)
                    .replace(dstart, dend, source.subSequence(start, end).toString())
                    .toString();

            // Same rule except the first integer digit may be 0, so values such as "0.5" are
            // accepted; this filter is used in modify mode.
            if (!s.matches("(([0-9]{1})([0-9]{0,5})?)?(\\.[0-9]{0,2})?")) {
                if (source.length() == 0) {
                    return dest.subSequence(dstart, dend);
                } else {
                    return "";
                }
            }

            return null;
        }
    };

    /**
     * Arguments are stored under the keys param2 to param6, which onCreate reads back in the same
     * order; pass 0 quantity and price for a new entry.
     */
    public static StockEntryFragment newInstance(String stockSymbol, String exchangeName,
                                                 int quantity, double boughtPrice, int position) {
        StockEntryFragment fragment = new StockEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param2", stockSymbol);
        bundle.putString("param3", exchangeName);
        bundle.putInt("param4", quantity);
        bundle.putDouble("param5", boughtPrice);
        bundle.putInt("param6", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // save stock to portfolio
    private void saveStock() {
        // Starts from the stored portfolio; the whole list is modified and written back below.
        ArrayList<Holding> holdings = this.stockStore.getPortfolio();
        // At most 12 holdings. When the list already holds 12, a new entry is not saved; a
        // modify replaces its entry and adds nothing, so it is not checked.
        final int MAX_CAPACITY = 12;
        String message;

        // check number of currently added stocks in portfolio
        if (!isEditing && holdings.size() >= MAX_CAPACITY) {
            ToastUtils.showLongToast("You have already added maximum number of stocks " +
                    "to Portfolio. Please delete few stocks in order to add new ones",
                    this.getActivity());
        } else {
            // initialize store if not set
            if (holdings == null) {
                // With no stored list, the new holding becomes the first entry.
                holdings = new ArrayList<>();
            }

            // initialize holding object
            Holding h = new Holding(stockSymbol, quantity, boughtPrice);

            if (isEditing) {
                // if editing, just update the position
                holdings.set(portfolioPosition, h);
                message = stockSymbol + " has been modified Successfully!!";
            } else {
                // otherwise add new one
                holdings.add(h);
                message = stockSymbol + " has been added to your Portfolio Successfully!!";
            }

            // set portfolio
            this.stockStore.setPortfolio(holdings);

            // show toast
            ToastUtils.showShortToast(message, this.getActivity());

            // hide keyboard
            KeyboardUtils.hideKeyboard(getActivity());
        }

        // close search view
        this.portfolioActivity.collapseSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults, existingQuantity stays 0 and the form
        // opens in add mode.
        if (getArguments() != null) {
            stockSymbol = getArguments().getString("param2");
            exchangeName = getArguments().getString("param3");
            existingQuantity = getArguments().getInt("param4");
            originalPrice = getArguments().getDouble("param5");
            portfolioPosition = getArguments().getInt("param6");
        }

        // Portfolio store created per fragment from the host activity; saveStock reads and writes
        // through it.
        this.stockStore = new PortfolioManager(getActivity());
        // The cast fails for any host other than PortfolioActivity; both save and cancel rely on
        // it to collapse the search.
        this.portfolioActivity = (PortfolioActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_portfolio_add, container, false);

        // set controls
        this.symbolText = (TextView) view.findViewById(R.id.symbol);
        this.exchangeText = (TextView) view.findViewById(R.id.exchange);
        this.titleText = (TextView) view.findViewById(R.id.addLabel);
        this.priceInput = (EditText) view.findViewById(R.id.boughtPrice);
        // Focus starts on the price field.
        priceInput.requestFocus();
        this.quantityInput = (EditText) view.findViewById(R.id.quantity);
        this.addButton = (Button) view.findViewById(R.id.addButton);
        this.cancelButton = (Button) view.findViewById(R.id.cancelButton);

        // initialize views
        // symbol
        symbolText.setText(FormatUtils.stripExchangeSuffix(stockSymbol));

        // exchange
        String exchange = "( " + exchangeName + " )";
        exchangeText.setText(exchange);

        // A nonzero existing quantity is the only signal for modify mode; the prefilled values
        // come from the arguments.
        if (existingQuantity != 0) {
            // if initialized with existing values (for edit mode)
            quantityInput.setText(Integer.toString(existingQuantity));
            priceInput.setText(Double.toString(originalPrice));
            titleText.setText("MODIFY STOCK");
            addButton.setText("Modify");
            isEditing = true;
            // The filters are set after the prefilled text, and in modify mode a leading zero is
            // allowed for further edits.
            priceInput.setFilters(new InputFilter[] { priceFilter });
        } else {
            // disable 0 from being input for new entry
            priceInput.setFilters(new InputFilter[] { priceFilterNonZero });
        }

        // set listeners
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check input
                boolean isInvalid = false;

                String q = quantityInput.getText().toString();
                String p = priceInput.getText().toString();

                // Both fields are required; either one empty is reported as invalid without
                // parsing.
                if (!q.isEmpty() && !p.isEmpty()) {
                    // parse input values
                    try {
                        quantity = Integer.parseInt(q);
                        boughtPrice = Double.parseDouble(p);

                        // Minimums: at least 1 unit and a price of at least 0.05; e.g. a price of
                        // "0.04" or a quantity of "0" is rejected.
                        if ((quantity < 1) || (boughtPrice < 0.05)) {
                            isInvalid = true;
                        }
                    } catch (NumberFormatException e) {
                        isInvalid = true;
                    }
                } else {
                    isInvalid = true;
                }

                // report invalid values, otherwise add stock to portfolio
                if (isInvalid) {
                    // show toast
                    ToastUtils.showShortToast("Please enter proper values in the provided boxes.",
                            getActivity());
                } else {
                    // The values parsed above are already in the quantity and boughtPrice fields,
                    // which saveStock reads.
                    saveStock();
                }
            }
        });

        // Cancel closes the form without touching the portfolio.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard
                KeyboardUtils.hideKeyboard(getActivity());

                // close search view
                portfolioActivity.collapseSearch();
            }
        });

        return view;
    }
}
