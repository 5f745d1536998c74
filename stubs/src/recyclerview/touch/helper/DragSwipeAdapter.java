// Stand-in for the recyclerview.touch.helper library, which no registry here serves: what an
// adapter implements to hear of rows moved and swiped through DragSwipeCallback.
package recyclerview.touch.helper;

public interface DragSwipeAdapter {

    /**
     * A dragged row at fromPosition is held over the row at toPosition; the adapter moves it there
     * or refuses. The result is not read.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away in the given ItemTouchHelper direction.
     */
    void onItemSwipe(int position, int direction);
}
