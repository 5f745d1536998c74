package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Grouped watchlist with header rows. Items can be reordered across groups and removed, and every
 * change is passed to the listener.
 */
public class WatchlistAdapter extends com.afollestad.a.d_2
        implements a.a.a.a_2 {
    private ArrayList<StockGroup> groups;
    private Context context;

    private OnGroupsChangedListener listener;

    public WatchlistAdapter(Context context, ArrayList<StockGroup> groups, OnGroupsChangedListener listener) {
        this.groups = groups;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Number of items in the given group. moveItem relies on this for the 6-item group limit.
     */
    @Override
    public int a(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public int a() {
        return groups.size();
    }

    public WatchlistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        @LayoutRes int layout;
        // View type -2 gets the header layout. Any other type gets the stock row layout.
        if (viewType == -2)
            layout = R.layout.row_header;
        else
            layout = R.layout.row_main_edit;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new WatchlistViewHolder(v);
    }

    @Override
    public void a(com.afollestad.a.e holder, int groupPosition) {
        bindGroupPlaceholder((WatchlistViewHolder) holder, groupPosition);
    }

    @Override
    public void a(com.afollestad.a.e holder, int groupPosition, int childPosition, int flatPosition) {
        bindChildViews((WatchlistViewHolder) holder, groupPosition, childPosition, flatPosition);
    }

    @Override
    public void a(com.afollestad.a.e holder, int groupPosition, boolean expanded) {
        bindGroupName((WatchlistViewHolder) holder, groupPosition, expanded);
    }

    public void bindGroupPlaceholder(WatchlistViewHolder holder, int groupPosition) {
    }

    public void bindChildViews(final WatchlistViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        // Keeps the text after the last ":", e.g. "NSE:TCS.NS" gives "TCS.NS". The full symbol is
        // used only when split yields no parts, as for a symbol made only of colons.
        String[] symbolNameArray = groups.get(groupPosition).getItems().get(childPosition).getSymbol().split(":");
        String symbol = "";
        if (symbolNameArray.length > 0) {
            symbol = symbolNameArray[symbolNameArray.length - 1];
        } else {
            symbol = groups.get(groupPosition).getItems().get(childPosition).getSymbol();
        }
        // Only a ".NS" suffix counts as NSE. Every other symbol is labeled BSE.
        String exchange = symbol.endsWith(".NS") ? " (NSE)" : " (BSE)";
        holder.symbolView.setText(FormatUtils.stripExchangeSuffix(symbol));
        holder.exchangeView.setText(exchange);
        holder.nameView.setText(groups.get(groupPosition).getItems().get(childPosition).getStockName());
    }

    public void bindGroupName(WatchlistViewHolder holder, final int groupPosition, boolean expanded) {
        holder.headerView.setText(groups.get(groupPosition).getHeader());
    }

    @Override
    public boolean a_(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
        return false;
    }

    /**
     * Within one group the two entries swap places. A move to another group is allowed only while
     * that group holds fewer than 6 items.
     */
    private void moveItem(int fromPosition, int toPosition) {
        com.afollestad.a.a_2 fromPos = f(fromPosition);
        int groupPos1 = fromPos.a();
        int relPos1 = fromPos.b();

        com.afollestad.a.a_2 toPos = f(toPosition);
        int groupPos2 = toPos.a();
        int relPos2 = toPos.b();


        StockSymbolEntry entry1 = groups.get(groupPos1).getItems().get(relPos1);
        StockSymbolEntry entry2 = groups.get(groupPos2).getItems().get(relPos2);

        if (groupPos1 == groupPos2) {
            groups.get(groupPos1).getItems().set(relPos1, entry2);
            groups.get(groupPos2).getItems().set(relPos2, entry1);
            Log.d("Same: RelPos1, RelPos2", relPos1 + " " + relPos2);
        } else if (a(groupPos2) >= 6) {
            ToastUtils.showShortToast("That watchlist is already full, please delete some stocks to free up space", context);
            notifyItemChanged(fromPosition);
        } else {
            // Runs before the removal, while the source group still holds its last item.
            if (groups.get(groupPos1).getItems().size() == 1) {
                b(groupPos1);
            }
            groups.get(groupPos1).getItems().remove(entry1);
            // Index 0 becomes 1, so a moved entry never lands first in the target group.
            if (relPos2 == 0) {
                relPos2 = 1;
            }
            groups.get(groupPos2).getItems().add(relPos2, entry1);

        }


        // The listener gets the whole groups list after every call, whatever branch ran.
        notifyItemMoved(fromPosition, toPosition);
        listener.onGroupsChanged(groups);


    }

    @Override
    public void b(int position, int dir) {
        removeItem(position);
    }

    /**
     * Refuses removal when c(position) holds and redraws the row in place. Otherwise it removes
     * the entry and reports the groups.
     */
    private void removeItem(int position) {
        com.afollestad.a.a_2 posOnly = f(position);
        int groupId = posOnly.a();
        int relPos = posOnly.b();
        ArrayList<StockSymbolEntry> items = groups.get(groupId).getItems();

        if (c(position)) {
            ToastUtils.showShortToast("You are not allowed to remove that item", context);
            notifyItemChanged(position);
        } else {
            // For a group's last item, b(groupId) is called instead of notifyItemRemoved.
            if (items.size() == 1) {
                items.remove(relPos);
                b(groupId);
                listener.onGroupsChanged(groups);
            } else {
                items.remove(relPos);
                notifyItemRemoved(position);
                listener.onGroupsChanged(groups);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public static class WatchlistViewHolder extends com.afollestad.a.e
            implements a.a.a.d_2, View.OnClickListener {
        TextView headerView;
        TextView symbolView, nameView, exchangeView;
        com.afollestad.a.a_2 listPosition;

        public WatchlistViewHolder(View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.stockHeader);
            symbolView = (TextView) itemView.findViewById(R.id.stockEditSymbol);
            nameView = (TextView) itemView.findViewById(R.id.stockEditName);
            exchangeView = (TextView) itemView.findViewById(R.id.stockExchange);
            itemView.setOnClickListener(this);
        }

        @Override
        public void a(int modifierMode) {

        }

        @Override
        public void g_() {

        }

        @Override
        public void onClick(View view) {
            b();
            listPosition = a();
            int groupPos = listPosition.a();
            int relPos = listPosition.b();

        }
    }

    /**
     * Receives the adapter's own groups list, not a copy.
     */
    public interface OnGroupsChangedListener {
        void onGroupsChanged(ArrayList<StockGroup> groups);
    }
}
