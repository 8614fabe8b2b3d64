/*
 * Reports single taps on RecyclerView rows: each intercepted event over a child is fed to a
 * GestureDetector, and when that detector confirms a tap, the row and its adapter position go to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import videoclip.videosongstatus.videostatus.Player_Video_Status;

/**
 * Turns a tap on a row of a RecyclerView into onItemClick(row, its adapter position).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final Player_Video_Status.OnSuggestionClickListener listener;
    private final GestureDetector tapDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, Player_Video_Status.OnSuggestionClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector's onTouchEvent answers true just for
        // the up event that completes a tap.
        this.tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && tapDetector.onTouchEvent(e)) {
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
        }
        // Never intercepting leaves scrolling and the rows' own handling untouched, and means
        // onTouchEvent below is not called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
