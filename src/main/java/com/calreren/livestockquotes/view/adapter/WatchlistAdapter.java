/*
 * Sectioned, editable view of stock watchlists, in which each StockGroup is a section with a
 * header row and one row per StockSymbolEntry. The touch helper calls onItemMove on a drag and
 * onItemSwipe on a swipe. Moves swap entries within a group or carry an entry into another group
 * holding fewer than 6, and swipes delete entries. Flat positions from the helper are turned into
 * a group and an in-group index with getRelativePosition. The adapter edits the caller's groups
 * list in place and passes it to OnGroupsChangedListener after each move and each item removal.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.ItemCoord;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.calreren.livestockquotes.R;
import com.calreren.livestockquotes.model.StockGroup;
import com.calreren.livestockquotes.model.StockSymbolEntry;
import com.calreren.livestockquotes.utils.FormatUtils;
import com.calreren.livestockquotes.utils.ToastUtils;

import java.util.ArrayList;

import recyclerview.touch.helper.DragSwipeAdapter;
import recyclerview.touch.helper.DragSwipeViewHolder;

public class WatchlistAdapter extends SectionedRecyclerViewAdapter
        implements DragSwipeAdapter {
    private ArrayList<StockGroup> groups;
    private Context context;

    private OnGroupsChangedListener listener;

    public WatchlistAdapter(Context context, ArrayList<StockGroup> groups, OnGroupsChangedListener listener) {
        this.groups = groups;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount(int groupPosition) {
        // Row count of one section, not counting its header; moveItem also uses it to check the
        // capacity of the target group.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    public WatchlistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        @LayoutRes int layout;
        // VIEW_TYPE_HEADER gets the header layout. Any other type gets the stock row layout.
        if (viewType == VIEW_TYPE_HEADER)
            layout = R.layout.row_header;
        else
            layout = R.layout.row_main_edit;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new WatchlistViewHolder(v);
    }

    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int groupPosition) {
        bindGroupPlaceholder((WatchlistViewHolder) holder, groupPosition);
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        bindChildViews((WatchlistViewHolder) holder, groupPosition, childPosition, flatPosition);
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int groupPosition, boolean expanded) {
        bindGroupName((WatchlistViewHolder) holder, groupPosition, expanded);
    }

    /**
     * Footer rows are bound with nothing, so they show their layout unchanged.
     */
    public void bindGroupPlaceholder(WatchlistViewHolder holder, int groupPosition) {
    }

    public void bindChildViews(final WatchlistViewHolder holder, int groupPosition, int childPosition, int flatPosition) {
        // Only the text after the last colon is kept, so "NSE:INFY.NS" gives "INFY.NS", and a
        // symbol with no colon is kept whole.
        String[] symbolNameArray = groups.get(groupPosition).getItems().get(childPosition).getSymbol().split(":");
        String symbol;
        if (symbolNameArray.length > 0) {
            symbol = symbolNameArray[symbolNameArray.length - 1];
        } else {
            symbol = groups.get(groupPosition).getItems().get(childPosition).getSymbol();
        }
        // The exchange label comes only from the suffix: ".NS" gives NSE, and every other symbol,
        // including one with no suffix, is labelled BSE.
        String exchange = symbol.endsWith(".NS") ? " (NSE)" : " (BSE)";
        holder.symbolView.setText(FormatUtils.stripExchangeSuffix(symbol));
        holder.exchangeView.setText(exchange);
        holder.nameView.setText(groups.get(groupPosition).getItems().get(childPosition).getStockName());
    }

    public void bindGroupName(WatchlistViewHolder holder, final int groupPosition, boolean expanded) {
        holder.headerView.setText(groups.get(groupPosition).getHeader());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
        return false;
    }

    private void moveItem(int fromPosition, int toPosition) {
        ItemCoord fromPos = getRelativePosition(fromPosition);
        int groupPos1 = fromPos.section();
        int relPos1 = fromPos.relativePos();

        ItemCoord toPos = getRelativePosition(toPosition);
        int groupPos2 = toPos.section();
        int relPos2 = toPos.relativePos();


        StockSymbolEntry entry1 = groups.get(groupPos1).getItems().get(relPos1);
        StockSymbolEntry entry2 = groups.get(groupPos2).getItems().get(relPos2);

        // Within one group, the two entries trade places and the row move is reported.
        if (groupPos1 == groupPos2) {
            groups.get(groupPos1).getItems().set(relPos1, entry2);
            groups.get(groupPos2).getItems().set(relPos2, entry1);
            Log.d("Same: RelPos1, RelPos2", relPos1 + " " + relPos2);
            notifyItemMoved(fromPosition, toPosition);
        } else if (getItemCount(groupPos2) >= 6) {
            ToastUtils.showShortToast("That watchlist is already full, please delete some stocks to free up space", context);
            notifyItemChanged(fromPosition);
        } else {
            // If the dragged entry is the only one in its group, the whole section is refreshed,
            // because removing it leaves the group empty.
            if (groups.get(groupPos1).getItems().size() == 1) {
                notifySectionChanged(groupPos1);
            }
            groups.get(groupPos1).getItems().remove(entry1);
            // An entry is never inserted at index 0 of another group; a drop onto the first entry
            // places it second, so target index 0 becomes 1 and a group of three grows to four.
            // Index 1 is always valid here, because reading entry2 proved the target has at least
            // one entry.
            if (relPos2 == 0) {
                relPos2 = 1;
            }
            groups.get(groupPos2).getItems().add(relPos2, entry1);
            notifyItemMoved(fromPosition, toPosition);

        }


        // A move is reported only where the data moved. The listener gets the whole groups list
        // after every call, whatever branch ran.
        listener.onGroupsChanged(groups);


    }

    @Override
    public void onItemSwipe(int position, int dir) {
        removeItem(position);
    }

    /**
     * Refuses removal when isHeader(position) holds and redraws the row in place. Otherwise it
     * removes the entry and reports the groups.
     */
    private void removeItem(int position) {
        ItemCoord posOnly = getRelativePosition(position);
        int groupId = posOnly.section();
        int relPos = posOnly.relativePos();
        // The group's list is fetched before the header test, and removal edits it in place so the
        // listener sees the change.
        ArrayList<StockSymbolEntry> items = groups.get(groupId).getItems();

        if (isHeader(position)) {
            ToastUtils.showShortToast("You are not allowed to remove that item", context);
            notifyItemChanged(position);
        } else {
            // A group's last item leaves with its header, as empty groups show no header.
            if (items.size() == 1) {
                items.remove(relPos);
                // With one item, the header sits directly above it, so two rows are removed
                // starting at position - 1; for a header at flat position 4 and its item at 5,
                // rows 4 and 5 go.
                notifyItemRangeRemoved(position - 1, 2);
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


    /**
     * One holder class serves header, footer and stock rows; binding touches only headerView for
     * headers and the three stock views for items.
     */
    public static class WatchlistViewHolder extends SectionedViewHolder
            implements DragSwipeViewHolder, View.OnClickListener {
        TextView headerView;
        TextView symbolView, nameView, exchangeView;
        ItemCoord listPosition;

        public WatchlistViewHolder(View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.stockHeader);
            symbolView = (TextView) itemView.findViewById(R.id.stockEditSymbol);
            nameView = (TextView) itemView.findViewById(R.id.stockEditName);
            exchangeView = (TextView) itemView.findViewById(R.id.stockExchange);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemSelected(int actionState) {

        }

        @Override
        public void onItemClear() {

        }

        @Override
        public void onClick(View view) {
            // A tap records the row's group and in-group position in listPosition.
            listPosition = getRelativePosition();

        }
    }

    /**
     * Receives the whole groups list after a move or an item removal; it is the same list object
     * the adapter edits.
     */
    public interface OnGroupsChangedListener {
        void onGroupsChanged(ArrayList<StockGroup> groups);
    }
}
