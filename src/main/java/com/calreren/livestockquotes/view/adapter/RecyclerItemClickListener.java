/*
 * Turns touches on a RecyclerView's rows into click and long-click callbacks that carry the row
 * view and its adapter position. Touch events go from onInterceptTouchEvent into a
 * GestureDetector. The detector decides when a single tap has finished and reports long presses
 * through its own callback. Touches that fall outside a row, or that arrive with no listener set,
 * are passed on to the RecyclerView unchanged.
 */
package com.calreren.livestockquotes.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private  OnItemClickListener listener;
    GestureDetector gestureDetector;
    public interface  OnItemClickListener {
        public void onItemClick(View v, int position);
        public void onItemLongClick(View v, int position);

    }


    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true only when a single tap ends is what lets onInterceptTouchEvent
                // report one click per tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener!= null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION when the adapter
                    // data changed and the layout has not yet caught up, and that value is passed
                    // on unchanged.
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because && stops early, the detector sees an event only when a row is under it and a
        // listener exists. On the tap's up event the click fires and returning true consumes the
        // event.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
