/*
 * Reports taps on RecyclerView rows without consuming touches. Every intercepted event goes to a
 * GestureDetector whose onSingleTapUp returns true. When that happens over a child view, the
 * listener gets the child and its adapter position. Returning false lets scrolling and the
 * children's own click handling continue.
 */
package app.frames;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemTapListener {
        public void onItemTap(View itemView, int position);
    }

    private final OnItemTapListener listener;

    public RecyclerClickListener(final Context context, OnItemTapListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                  return true;
            }

        });
    }

    GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());


        // The position may be RecyclerView.NO_POSITION if the row is being removed or its layout
        // is pending.
        if (childView != null && listener != null && this.gestureDetector.onTouchEvent(e)) {

            listener.onItemTap(childView, view.getChildAdapterPosition(childView));
        }

        return false;
    }

    /**
     * Never reached, because RecyclerView only routes events here after onInterceptTouchEvent
     * returns true.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {


    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
