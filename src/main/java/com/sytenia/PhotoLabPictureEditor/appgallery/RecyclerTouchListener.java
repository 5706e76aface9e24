/*
 * Turns single taps on RecyclerView children into onItemClick calls that carry the child's adapter
 * position, and leaves scrolling to the RecyclerView. The gesture detector is fed from
 * onInterceptTouchEvent, and because that method returns false, the listener never claims the
 * touch stream.
 */
package com.sytenia.PhotoLabPictureEditor.appgallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{

    private OnItemClickListener clickListener;
    GestureDetector gestureDetector;

    public RecyclerTouchListener(final Context context, final OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true only on single-tap-up makes the detector report true for a
                // completed tap, and false for the down event and for scrolls.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order means the detector only sees events that land on a child.
        // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child with no
        // current adapter position, and that value is passed to the listener unchanged.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
        {
            clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }


    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }
}
