/*
 * Models one crop box over a picture. update supplies the image matrix, the image bounds and the
 * starting box; draw paints the box; getHit then handleMotion turn a press and drag into a move or
 * resize. The box and bounds are in bitmap pixels while touches are in view pixels, and the shared
 * matrix converts between them. update must run before any other call, because the rectangles
 * start null.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop box the user sees, drags and resizes. It is kept in source-bitmap pixels and drawn
 * through the view's image matrix, with everything outside it darkened.
 */
public class CropHighlight
{
    /**
     * The edge flags are single bits so getHit can combine them: a top-left corner is GROW_LEFT |
     * GROW_TOP = 5. MOVE is never combined with them.
     */
    static final int GROW_NONE = 0;
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 2;
    static final int GROW_TOP = 4;
    static final int GROW_BOTTOM = 8;
    static final int MOVE = 16;
    /**
     * How far from an edge, in screen pixels, a touch still takes that edge.
     */
    private static final float EDGE_SLOP = 24F;
    private static final float MIN_SIZE = 25F;

    private final View view;
    /**
     * Package-visible so CropImageViewBG can copy the refitted image matrix into it after layout.
     */
    final Matrix matrix = new Matrix();
    private RectF imageRect;
    private RectF cropRect;
    private boolean circle;
    private boolean maintainAspect;
    private float aspect;
    private boolean focused;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public CropHighlight(View view)
    {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setAntiAlias(true);
    }

    /**
     * Places the box, given in image pixels, over the picture. A circle crop always keeps its
     * aspect.
     */
    public void update(Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect)
    {
        matrix.set(imageMatrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
        this.maintainAspect = circle || maintainAspect;
        aspect = cropRect.width() / cropRect.height();
        view.invalidate();
    }

    public void setFocused(boolean focused)
    {
        this.focused = focused;
        view.invalidate();
    }

    /**
     * The box in source-bitmap pixels.
     */
    public Rect getCropRect()
    {
        // Each side is rounded on its own, so a box from 10.4 to 99.6 becomes 10 to 100.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    private RectF screenRect()
    {
        // Works on a copy, because mapRect changes its argument in place.
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return r;
    }

    void draw(Canvas canvas)
    {
        RectF r = screenRect();
        Path path = new Path();
        if (circle)
        {
            // The screen width is the diameter, so the circle exactly fills the box only when the
            // box is square.
            path.addCircle(r.centerX(), r.centerY(), r.width() / 2F, Path.Direction.CW);
        }
        else
        {
            path.addRect(r, Path.Direction.CW);
        }
        canvas.save();
        // The DIFFERENCE clip leaves only the outside of the box paintable, so drawPaint darkens
        // everything else. restore drops the clip before the outline is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        outsidePaint.setARGB(focused ? 125 : 60, 0, 0, 0);
        canvas.drawPaint(outsidePaint);
        canvas.restore();
        outlinePaint.setColor(focused ? 0xFFFF8A00 : 0xFFFFFFFF);
        canvas.drawPath(path, outlinePaint);
    }

    /**
     * Which edges a touch at (x, y) takes, MOVE inside the box, or GROW_NONE.
     */
    int getHit(float x, float y)
    {
        RectF r = screenRect();
        // The bands stop a touch from taking an edge when it is level with that edge's line but
        // beyond the box's ends by more than EDGE_SLOP.
        boolean alongY = y >= r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
        boolean alongX = x >= r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
        int edges = GROW_NONE;
        if (alongY && Math.abs(r.left - x) < EDGE_SLOP) edges |= GROW_LEFT;
        if (alongY && Math.abs(r.right - x) < EDGE_SLOP) edges |= GROW_RIGHT;
        if (alongX && Math.abs(r.top - y) < EDGE_SLOP) edges |= GROW_TOP;
        if (alongX && Math.abs(r.bottom - y) < EDGE_SLOP) edges |= GROW_BOTTOM;
        // MOVE is chosen only when no edge is near, so a touch just inside an edge resizes instead
        // of moving. A touch outside the box and near no edge returns GROW_NONE.
        if (edges == GROW_NONE && r.contains(x, y))
        {
            edges = MOVE;
        }
        return edges;
    }

    /**
     * Moves the box or pulls the taken edges by a drag of (dx, dy) screen pixels.
     */
    void handleMotion(int edges, float dx, float dy)
    {
        RectF r = screenRect();
        // Screen deltas become bitmap deltas by the ratio of bitmap size to screen size. A
        // 200-pixel box drawn 400 pixels wide turns a 10-pixel drag into 5.
        float xDelta = dx * cropRect.width() / r.width();
        float yDelta = dy * cropRect.height() / r.height();
        if (edges == MOVE)
        {
            cropRect.offset(xDelta, yDelta);
        }
        else
        {
            if ((edges & (GROW_LEFT | GROW_RIGHT)) == 0) xDelta = 0F;
            if ((edges & (GROW_TOP | GROW_BOTTOM)) == 0) yDelta = 0F;
            // growBy changes both sides symmetrically, so the left or top delta is negated.
            // Dragging the right edge +5 widens the box by 10; dragging the left edge +5 narrows
            // it by 10.
            growBy(((edges & GROW_LEFT) != 0 ? -1 : 1) * xDelta, ((edges & GROW_TOP) != 0 ? -1 : 1) * yDelta);
        }
        // After a move or grow, the box is shifted back inside the image bounds, never shrunk.
        keepInside(cropRect);
        view.invalidate();
    }

    /**
     * Grows the box by dx on each side and dy at top and bottom, keeping the aspect when fixed,
     * the size within the picture and at least MIN_SIZE.
     */
    private void growBy(float dx, float dy)
    {
        if (maintainAspect)
        {
            // With a fixed aspect, the horizontal change drives the vertical one: aspect 0.75 and
            // dx 6 give dy 8.
            if (dx != 0F) dy = dx / aspect;
            else dx = dy * aspect;
        }
        RectF r = new RectF(cropRect);
        // Growth is capped so the box is never wider or taller than the image, re-deriving the
        // other axis when the aspect is kept. An image 300 wide with a box 280 wide caps dx from
        // 20 to 10.
        if (r.width() + 2 * dx > imageRect.width())
        {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspect) dy = dx / aspect;
        }
        if (r.height() + 2 * dy > imageRect.height())
        {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspect) dx = dy * aspect;
        }
        r.inset(-dx, -dy);
        float minHeight = maintainAspect ? MIN_SIZE / aspect : MIN_SIZE;
        if (r.width() < MIN_SIZE || r.height() < minHeight)
        {
            // A grow below the minimum is dropped whole rather than clamped, so the box keeps its
            // previous size.
            return;
        }
        cropRect.set(r);
    }

    private void keepInside(RectF r)
    {
        // The first offset pushes the box right or down past the left or top bound; the second
        // pulls it back from the right or bottom. A box larger than the image ends aligned to the
        // right or bottom.
        r.offset(Math.max(0F, imageRect.left - r.left), Math.max(0F, imageRect.top - r.top));
        r.offset(Math.min(0F, imageRect.right - r.right), Math.min(0F, imageRect.bottom - r.bottom));
    }
}
