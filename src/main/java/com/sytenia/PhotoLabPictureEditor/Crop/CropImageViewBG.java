/*
 * Adds a list of crop boxes to the fitting image view. onDraw paints the boxes over the picture,
 * onLayout gives each the refitted matrix, and onTouchEvent sends a drag to the box the press
 * landed on.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The crop view: draws its crop boxes over the picture and lets a drag move a box or pull its
 * edges.
 */
public class CropImageViewBG extends CropImageView
{
    public ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
    private CropHighlight motionHighlight;
    private int motionEdges;
    private float lastX, lastY;

    public CropImageViewBG(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addHighlight(CropHighlight highlight)
    {
        highlights.add(highlight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (CropHighlight highlight : highlights)
        {
            highlight.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The picture was fitted again, so the boxes follow its new matrix.
        for (CropHighlight highlight : highlights)
        {
            // Must follow super.onLayout, which refits the image matrix. The boxes keep bitmap
            // coordinates, so only their matrix changes.
            highlight.matrix.set(getImageMatrix());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The first box, in list order, that the press hits takes the whole gesture. A
                // press that hits none leaves no box selected, because the previous gesture's end
                // cleared it.
                for (CropHighlight highlight : highlights)
                {
                    int edges = highlight.getHit(event.getX(), event.getY());
                    if (edges != CropHighlight.GROW_NONE)
                    {
                        motionHighlight = highlight;
                        motionEdges = edges;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null)
                {
                    // Each move passes the change since the last event, not since the press, so
                    // the box follows in small increments.
                    motionHighlight.handleMotion(motionEdges, event.getX() - lastX, event.getY() - lastY);
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                motionHighlight = null;
                break;
        }
        // Recorded for every event, the press included, so the first move is measured from the
        // press point.
        lastX = event.getX();
        lastY = event.getY();
        // Claiming every event keeps the later moves of the gesture coming to this view.
        return true;
    }
}
