// Stand-in for the recyclerview.touch.helper library, which no registry here serves: an
// ItemTouchHelper callback that hands long-press drags and swipes to a DragSwipeAdapter.
package recyclerview.touch.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final DragSwipeAdapter adapter;
    private final boolean longPressDragEnabled;
    private final boolean swipeEnabled;
    private final boolean swipeBothWays;

    /**
     * @param longPressDragEnabled a long press picks a row up to drag it up or down
     * @param swipeEnabled         a swipe removes a row
     * @param swipeBothWays        rows swipe away to the right as well as to the left
     */
    public DragSwipeCallback(DragSwipeAdapter adapter, boolean longPressDragEnabled, boolean swipeEnabled,
                             boolean swipeBothWays) {
        this.adapter = adapter;
        this.longPressDragEnabled = longPressDragEnabled;
        this.swipeEnabled = swipeEnabled;
        this.swipeBothWays = swipeBothWays;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A sectioned list's header rows stay where they are.
        RecyclerView.Adapter<?> listAdapter = recyclerView.getAdapter();
        boolean header = listAdapter instanceof SectionedRecyclerViewAdapter
                && ((SectionedRecyclerViewAdapter<?>) listAdapter).isHeader(viewHolder.getAdapterPosition());
        int dragFlags = header ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = swipeBothWays ? ItemTouchHelper.START | ItemTouchHelper.END : ItemTouchHelper.START;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * A row is only dropped over a row of its own view type, never over a header.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // The adapter notifies its own moves; true lets ItemTouchHelper keep the list steady.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwipe(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragSwipeViewHolder) {
            ((DragSwipeViewHolder) viewHolder).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragSwipeViewHolder) {
            ((DragSwipeViewHolder) viewHolder).onItemClear();
        }
    }
}
