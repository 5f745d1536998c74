// Stand-in for the recyclerview.touch.helper library, which no registry here serves: what a view
// holder implements to hear when its row is picked up and let go.
package recyclerview.touch.helper;

public interface DragSwipeViewHolder {

    /**
     * The row was picked up for a drag or a swipe (ItemTouchHelper.ACTION_STATE_DRAG or
     * ACTION_STATE_SWIPE).
     */
    void onItemSelected(int actionState);

    /**
     * The row was let go and its drag or swipe is over.
     */
    void onItemClear();
}
