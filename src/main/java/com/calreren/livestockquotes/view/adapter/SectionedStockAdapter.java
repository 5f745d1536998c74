/*
 * Feeds a sectioned RecyclerView of stock index quotes. Sections come from IndexGroup, each sized
 * by its getIndices() list, while the quotes and flag drawables are flat lists in section order.
 * Header rows show the group title. Item rows map their adapter position back to an index into
 * those flat lists and show name, flag, price and a coloured change arrow. Footer rows bind
 * nothing, and clicks on item rows report that same flat index to the ItemClickListener.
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
import com.calreren.livestockquotes.model.IndexGroup;
import com.calreren.livestockquotes.model.quote.StockQuote;

import java.util.ArrayList;

public class SectionedStockAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter {



    /**
     * Flat and in section order; its length must match the sum of all section sizes, and
     * flagResIds is indexed in step with it.
     */
    private ArrayList<StockQuote> items;
    private int[] flagResIds;
    private Context context;
    private ItemClickListener clickListener;
    ArrayList<IndexGroup> sections;
    private int downIconRes, upIconRes;

    public SectionedStockAdapter(ArrayList<StockQuote> items, ArrayList<IndexGroup> sections, int[] flagResIds, Context context, ItemClickListener clickListener) {
        this.items = items;
        this.sections = sections;
        this.flagResIds = flagResIds;
        this.context = context;
        this.clickListener = clickListener;
        this.upIconRes = R.drawable.ic_arrow_up;
        this.downIconRes = R.drawable.ic_arrow_down;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCount(int section) {
        // Section sizes come from each group's index list, not from items, so the two must agree
        // for positions to line up.
        return sections.get(section).getIndices().size();
    }


    /**
     * One holder class serves both the header layout and the item layout. Any view type other than
     * VIEW_TYPE_HEADER gets the item layout.
     */
    public RowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        int resId;
        // VIEW_TYPE_HEADER (-2) is the header view type
        if (viewType == VIEW_TYPE_HEADER)
            resId = R.layout.row_header;
        else
            resId = R.layout.row_world_indices;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        return new RowViewHolder(v);
    }


    @Override
    public void onBindFooterViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section) {
        // Footers go through bindHeader, which leaves them untouched.
        bindHeader((RowViewHolder) holder, section);
    }

    @Override
    public void onBindViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, int relativePos
            , int absPos) {
        bindItem((RowViewHolder) holder, section, relativePos, absPos);
    }


    @Override
    public void onBindHeaderViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, boolean expanded) {
        bindSectionTitle((RowViewHolder) holder, section, expanded);
    }


    public void bindHeader(RowViewHolder holder, int section) {
        //Do nothing
    }


    public void bindItem(RowViewHolder holder, int section, int relativePos, int absPos) {
        // Subtracts one header per section up to and including this one. With sections of 3 and 2
        // items, the first item of section 1 is at absPos 5 (header 0, items 1 to 3, header 4),
        // and 5 - 1 - 1 = 3, the fourth entry in items.
        int absolutePosition = absPos - section - 1;
        StockQuote stockQuote = items.get(absolutePosition);
        // One colour from the quote tints the price, the change text and the arrow together.
        int color = stockQuote.getChangeColor(context);
        holder.nameText.setText(stockQuote.getShortName());
        holder.flagImage.setImageResource(flagResIds[absolutePosition]);
        holder.priceText.setText(stockQuote.getFormattedPrice());
        holder.priceText.setTextColor(color);
        holder.changeText.setText(stockQuote.getFormattedChange());
        // Any quote for which isChangePositive is false gets the down arrow.
        if (stockQuote.isChangePositive()) {
            holder.arrowImage.setImageResource(upIconRes);
        } else {
            holder.arrowImage.setImageResource(downIconRes);
        }
        holder.arrowImage.setColorFilter(color);
        holder.changeText.setTextColor(color);
    }


    public void bindSectionTitle(RowViewHolder holder, int section, boolean expanded) {
        // The expanded flag is ignored, so a header looks the same either way.
        holder.stockHeaderText.setText(sections.get(section).getHeader());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);

    }



    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class RowViewHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder implements View.OnClickListener {


        TextView stockHeaderText;
        TextView priceText;
        TextView nameText;
        ImageView flagImage;
        TextView changeText;
        ImageView arrowImage;
        com.afollestad.sectionedrecyclerview.ItemCoord itemCoord;

        public RowViewHolder(View itemView) {
            super(itemView);
            stockHeaderText = (TextView) itemView.findViewById(R.id.stockHeader);
            priceText = (TextView) itemView.findViewById(R.id.price);
            nameText = (TextView) itemView.findViewById(R.id.stockName);
            changeText = (TextView) itemView.findViewById(R.id.valueChange);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrowImage);
            flagImage = (ImageView) itemView.findViewById(R.id.flagImg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A true result from isHeader() suppresses the click callback, so only item rows reach the
            // listener.
            boolean isHeader = isHeader();
            // The section of the tapped row, turned back into an absolute adapter position minus
            // one header per section, gives the same flat index that bindItem uses.
            itemCoord = getRelativePosition();
            int groupPosition = itemCoord.section();

            int adapterPosition = SectionedStockAdapter.this.getAbsolutePosition(itemCoord);
            int absolutePosition = adapterPosition - groupPosition - 1;
            if (!isHeader) {
                clickListener.onItemClick(absolutePosition);
            }
        }
    }
}
