/*
 * Turns one finger's touch sequence into smoothed paths and stores each finished one as a
 * BrushStroke, drawn either as a line with a Paint or as bitmap stamps along the path. Setters
 * pick the mode (painting, erasing, magic stamps or text stamps) and replace or adjust the single
 * current Paint, whose width and alpha are applied at ACTION_DOWN. For each event, onTouchEvent
 * calls the start, move or finish step of all five copies in the same order. onDraw paints the
 * stored center strokes first and the live center path on top. Undo and redo shift the newest
 * stroke between each copy's stroke list and its redo list.
 */
package com.sytenia.PhotoLabPictureEditor.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * Records each touch stroke five times: once at the finger and once each offset 50 px left, right,
 * up and down. Each copy has its own live path, stroke list and redo list, and undo and redo keep
 * them in step. onDraw renders only the center list; the offset lists are read through
 * getLeftPaths, getRightPaths, getUpPaths and getDownPaths.
 */
public class BrushView extends View {
    /**
     * Alpha in Paint's 0 to 255 range. setBrushAlpha writes one of these depending on the mode.
     */
    private int magicAlpha;
    private int paintAlpha;
    /**
     * Last accepted point of each copy's live path. The move methods measure distance from it, and
     * the finish methods end the path there.
     */
    private float centerX, centerY;
    private float leftX, leftY;
    private float rightX, rightY;
    private float upX, upY;
    private float downX, downY;

    /**
     * Percentages from setSize. They are still 0 when the constructor computes the widths, so both
     * widths start at the 5 dp minimum.
     */
    private float paintSizePct;
    private float eraserSizePct;
    /**
     * Pixels the finger must move on at least one axis before a move extends the path. Smaller
     * jitter is ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private Paint paint;
    private Path centerPath;
    private Path leftPath, rightPath, upPath, downPath;

    /**
     * Finished strokes for each copy, oldest first. Every gesture adds one to each list, so the
     * five lists grow in step.
     */
    private Vector<BrushStroke> centerPaths, leftPaths, rightPaths, upPaths, downPaths;

    public BrushView( Context context )
    {
        super( context );
        this.context = context;

        centerPaths = new Vector<BrushStroke>();
        leftPaths = new Vector<BrushStroke>();
        rightPaths = new Vector<BrushStroke>();
        upPaths = new Vector<BrushStroke>();
        downPaths = new Vector<BrushStroke>();

        undoCenter = new Vector<BrushStroke>();
        undoLeft = new Vector<BrushStroke>();
        undoRight = new Vector<BrushStroke>();
        undoUp = new Vector<BrushStroke>();
        undoDown = new Vector<BrushStroke>();

        paint = new Paint();
        // Width is 5 dp plus a percentage share of 25 dp, each rounded to whole pixels separately.
        // With xdpi 320 that gives 10 + 50 * pct / 100, for example 35 px at 50 percent.
        paintWidth = DisplayUtils.dpToPixels( context, 5f )
                + DisplayUtils.dpToPixels( context, 25f ) * paintSizePct / 100;
        eraserWidth = DisplayUtils.dpToPixels( context, 5f )
                + DisplayUtils.dpToPixels( context, 25f ) * eraserSizePct / 100;

        magicAlpha = 65;
        paintAlpha = 65;

        // A software layer draws the view into an off-screen bitmap, so the eraser's CLEAR
        // transfer mode clears pixels within that layer.
        setLayerType( View.LAYER_TYPE_SOFTWARE, new Paint() );
    }

    /**
     * Makes a new Path rather than reusing the old one, because finishCenter has handed the
     * previous Path to a stored BrushStroke. The other four start methods do the same for their
     * offset copy.
     */
    private void startCenter( float x, float y )
    {
        Log.d( "Toch Start", "Touch Start" );
        centerPath = new Path();
        centerPath.moveTo( x, y );
        centerX = x;
        centerY = y;
    }

    private void startLeft( float x, float y )
    {
        Log.d( "Toch Start", "Touch Start" );
        leftPath = new Path();
        leftPath.moveTo( x, y );
        leftX = x;
        leftY = y;
    }

    private void startRight( float x, float y )
    {
        Log.d( "Toch Start", "Touch Start" );
        rightPath = new Path();
        rightPath.moveTo( x, y );
        rightX = x;
        rightY = y;
    }

    private void startUp( float x, float y )
    {
        Log.d( "Toch Start", "Touch Start" );
        upPath = new Path();
        upPath.moveTo( x, y );
        upX = x;
        upY = y;
    }

    private void startDown( float x, float y )
    {
        Log.d( "Toch Start", "Touch Start" );
        downPath = new Path();
        downPath.moveTo( x, y );
        downX = x;
        downY = y;
    }

    /**
     * Places copies of b along p, each rotated to the path's tangent angle. The first stamp is
     * centered half a scaled width in, and each next stamp is one scaled width further on, since
     * the added gap is dpToPx of 0. Example: width 40 at scale 1.5 puts centers at 30, 90, 150 and
     * so on while the distance stays below the path length. A path shorter than 30 gets no stamp.
     * b must be non-null.
     */
    private void drawStampsWithAlpha( Canvas c, Path p, Bitmap b, float scale, int alpha )
    {
        Paint bp = new Paint();
        bp.setFilterBitmap( true );
        bp.setAntiAlias( true );
        bp.setAlpha( alpha );
        // Integer division halves the width before scaling, so an odd width of 41 gives an offset
        // of 20 * scale.
        float offsetX = scale * ( b.getWidth() / 2 );
        float offsetY = scale * ( b.getHeight() / 2 );
        PathMeasure pm = new PathMeasure( p, false );
        float distance = ( b.getWidth() * scale ) / 2;
        float[] position = new float[2];
        float[] tangent = new float[2];
        while( distance < pm.getLength() )
        {
            pm.getPosTan( distance, position, tangent );
            double tangentX = tangent[0];
            double tangentY = tangent[1];
            float degrees = (float)( Math.atan2( tangentY, tangentX ) * 180.0 / Math.PI );
            c.save();
            c.translate( position[0] - offsetX, position[1] - offsetY );
            // Rotates about the stamp's center. The scale comes after the rotation, so drawing at
            // 0,0 covers offset * 2 on each axis around that center.
            c.rotate( degrees, offsetX, offsetY );
            c.scale( scale, scale );
            c.drawBitmap( b, 0, 0, bp );
            c.restore();
            distance += ( b.getWidth() * scale ) + DisplayUtils.dpToPx( 0f, getContext() );
        }
    }

    /**
     * Same placement as drawStampsWithAlpha, but with the paint's default alpha and a 1 dp gap
     * between stamps. For example, densityDpi 320 gives a 2 px gap.
     */
    private void drawStamps( Canvas c, Path p, Bitmap b, float scale )
    {
        Paint bp = new Paint();
        bp.setFilterBitmap( true );
        bp.setAntiAlias( true );
        float offsetX = scale * ( b.getWidth() / 2 );
        float offsetY = scale * ( b.getHeight() / 2 );
        PathMeasure pm = new PathMeasure( p, false );
        float distance = ( b.getWidth() * scale ) / 2;
        float[] position = new float[2];
        float[] tangent = new float[2];
        while( distance < pm.getLength() )
        {
            pm.getPosTan( distance, position, tangent );
            double tangentX = tangent[0];
            double tangentY = tangent[1];
            float degrees = (float)( Math.atan2( tangentY, tangentX ) * 180.0 / Math.PI );
            c.save();
            c.translate( position[0] - offsetX, position[1] - offsetY );
            c.rotate( degrees, offsetX, offsetY );
            c.scale( scale, scale );
            c.drawBitmap( b, 0, 0, bp );
            c.restore();
            distance += ( b.getWidth() * scale ) + DisplayUtils.dpToPx( 1.0F, getContext() );
        }
    }

    /**
     * Each accepted point adds a quadratic curve controlled by the previous point and ending at
     * the midpoint, which smooths corners. From (100,100), a move to (110,104) curves to
     * (105,102). A move to (102,103) is dropped and the stored point stays, so slow drags
     * accumulate until one axis reaches 4.
     */
    private void moveCenter( float x, float y )
    {
        Log.d( "Toch move", "Touch move" );
        float dx = Math.abs( x - centerX );
        float dy = Math.abs( y - centerY );

        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
        {
            centerPath.quadTo( centerX, centerY, ( x + centerX ) / 2, ( y + centerY ) / 2 );
            centerX = x;
            centerY = y;
        }
    }

    private void moveLeft( float x, float y )
    {
        Log.d( "Toch move", "Touch move" );
        float dx = Math.abs( x - leftX );
        float dy = Math.abs( y - leftY );

        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
        {
            leftPath.quadTo( leftX, leftY, ( x + leftX ) / 2, ( y + leftY ) / 2 );
            leftX = x;
            leftY = y;
        }
    }

    private void moveRight( float x, float y )
    {
        Log.d( "Toch move", "Touch move" );
        float dx = Math.abs( x - rightX );
        float dy = Math.abs( y - rightY );

        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
        {
            rightPath.quadTo( rightX, rightY, ( x + rightX ) / 2, ( y + rightY ) / 2 );
            rightX = x;
            rightY = y;
        }
    }

    private void moveUp( float x, float y )
    {
        Log.d( "Toch move", "Touch move" );
        float dx = Math.abs( x - upX );
        float dy = Math.abs( y - upY );

        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
        {
            upPath.quadTo( upX, upY, ( x + upX ) / 2, ( y + upY ) / 2 );
            upX = x;
            upY = y;
        }
    }

    private void moveDown( float x, float y )
    {
        Log.d( "Toch move", "Touch move" );
        float dx = Math.abs( x - downX );
        float dy = Math.abs( y - downY );

        if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE )
        {
            downPath.quadTo( downX, downY, ( x + downX ) / 2, ( y + downY ) / 2 );
            downX = x;
            downY = y;
        }
    }

    /**
     * Requires startCenter to have run in this gesture. The lineTo covers the gap between the last
     * midpoint and the last accepted point. The stroke captures the current Paint reference, the
     * mode flags, both scales and magicAlpha. Adding a new stroke empties the redo list, and
     * nulling centerPath stops onDraw from drawing a live path.
     */
    private void finishCenter()
    {
        Log.d( "Toch up", "Touch up" );
        centerPath.lineTo( centerX, centerY );
        BrushStroke bs = new BrushStroke( centerPath, paint, magicMode, textMode, magicScale,
                textScale,
                magicAlpha );
        if( magicMode )
        {
            bs.setMagicBitmap( magicBitmap );
        }
        if( textMode )
        {
            bs.setTextBitmap( textBitmap );
        }
        centerPaths.add( bs );
        undoCenter.removeAllElements();
        centerPath = null;
    }

    private void finishLeft()
    {
        Log.d( "Toch up", "Touch up" );
        leftPath.lineTo( leftX, leftY );
        BrushStroke bs = new BrushStroke( leftPath, paint, magicMode, textMode, magicScale,
                textScale,
                magicAlpha );
        if( magicMode )
        {
            bs.setMagicBitmap( magicBitmap );
        }
        if( textMode )
        {
            bs.setTextBitmap( textBitmap );
        }
        leftPaths.add( bs );
        undoLeft.removeAllElements();
        leftPath = null;
    }

    private void finishRight()
    {
        Log.d( "Toch up", "Touch up" );
        rightPath.lineTo( rightX, rightY );
        BrushStroke bs = new BrushStroke( rightPath, paint, magicMode, textMode, magicScale,
                textScale,
                magicAlpha );
        if( magicMode )
        {
            bs.setMagicBitmap( magicBitmap );
        }
        if( textMode )
        {
            bs.setTextBitmap( textBitmap );
        }
        rightPaths.add( bs );
        undoRight.removeAllElements();
        rightPath = null;
    }

    private void finishUp()
    {
        upPath.lineTo( upX, upY );
        BrushStroke bs = new BrushStroke( upPath, paint, magicMode, textMode, magicScale,
                textScale,
                magicAlpha );
        if( magicMode )
        {
            bs.setMagicBitmap( magicBitmap );
        }
        if( textMode )
        {
            bs.setTextBitmap( textBitmap );
        }
        upPaths.add( bs );
        undoUp.removeAllElements();
        upPath = null;
    }

    private void finishDown()
    {
        Log.d( "Toch up", "Touch up" );
        downPath.lineTo( downX, downY );
        BrushStroke bs = new BrushStroke( downPath, paint, magicMode, textMode, magicScale,
                textScale,
                magicAlpha );
        if( magicMode )
        {
            bs.setMagicBitmap( magicBitmap );
        }
        if( textMode )
        {
            bs.setTextBitmap( textBitmap );
        }
        downPaths.add( bs );
        undoDown.removeAllElements();
        downPath = null;
    }

    /**
     * Makes a new Paint each time, so strokes already stored keep the old one. The stroke width is
     * set later in onTouchEvent at ACTION_DOWN.
     */
    private void setEraserPaint()
    {
        paint = new Paint();
        paint.setAntiAlias( true );
        paint.setDither( true );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeJoin( Paint.Join.ROUND );
        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
        paint.setColor( Color.TRANSPARENT );
    }

    /**
     * Width and alpha are left unset here; onTouchEvent applies paintWidth and paintAlpha at
     * ACTION_DOWN.
     */
    private void setStrokePaint()
    {
        paint = new Paint();
        paint.setAntiAlias( true );
        paint.setDither( true );
        paint.setColor( paintColor );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeJoin( Paint.Join.ROUND );
        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setShader( null );
    }

    /**
     * Only recomputes the width. The current Paint picks it up at the next ACTION_DOWN.
     */
    private void setEraserSizePercentage( float f )
    {
        this.eraserSizePct = f;
        eraserWidth = DisplayUtils.dpToPixels( context, 5f )
                + DisplayUtils.dpToPixels( context, 25f ) * eraserSizePct / 100;
    }

    private void setPaintSizePercentage( float f )
    {
        this.paintSizePct = f;
        paintWidth = DisplayUtils.dpToPixels( context, 5f )
                + DisplayUtils.dpToPixels( context, 25f ) * paintSizePct / 100;
    }

    private int paintColor = Color.RED;
    private Bitmap textBitmap;
    private float textScale = 1.0f;
    private boolean textMode;
    /**
     * The painting and erasing flags are independent. When both are on, onTouchEvent follows the
     * painting branch.
     */
    private boolean painting;
    private float paintWidth;
    private boolean erasing;
    private float eraserWidth;

    /**
     * Magic mode takes priority over painting. If neither is on, the value is dropped. paintAlpha
     * reaches the Paint only at the next ACTION_DOWN, and magicAlpha affects the live preview and
     * strokes finished afterwards, while stored strokes keep their own alpha.
     */
    public void setBrushAlpha( int y )
    {

        if( magicMode )
        {
            this.magicAlpha = y;
        }
        else if( painting )
        {
            this.paintAlpha = y;
        }
        invalidate();
    }

    private boolean magicMode;
    private float magicScale = 1.0f;
    private Context context;
    private Bitmap magicBitmap;

    /**
     * Turning erasing off leaves the current Paint unchanged.
     */
    public void setErase( boolean b )
    {
        erasing = b;
        if( erasing )
        {
            setEraserPaint();
        }
    }

    /**
     * Bitmaps come from BitmapCache, so repeated styles share one decoded instance. Picking a
     * magic or text style turns that stamp mode on and the other off.
     */
    public void setMagicBrushStyle( int resId )
    {
        this.magicBitmap = BitmapCache.loadCachedBitmap( context, resId );
        magicMode = true;
        textMode = false;
    }

    /**
     * The bitmap is kept as passed, not cached. Stamp previews show only while painting and
     * erasing are both off; otherwise the live path is drawn with the Paint, but the finished
     * stroke is still stored as text stamps.
     */
    public void setTextBrushStyle( Bitmap b )
    {
        this.textBitmap = b;
        textMode = true;
        magicMode = false;
    }

    /**
     * Stored strokes keep the scale they were made with, so only the live preview and later
     * strokes change.
     */
    public void setMagicScale( float f )
    {
        this.magicScale = f;
        invalidate();
    }

    public void setTextScale( float f )
    {
        this.textScale = f;
        invalidate();
    }

    /**
     * Recolors the current Paint in place as well. Any stored stroke that still holds this same
     * Paint object changes color with it.
     */
    public void setPaintColor( int f )
    {
        this.paintColor = f;
        paint.setColor( f );
    }

    public void setPainting( boolean b )
    {
        painting = b;
        if( painting )
        {
            setStrokePaint();
        }
    }

    /**
     * One percentage drives both the eraser and paint widths.
     */
    public void setSize( float f )
    {
        setEraserSizePercentage( f );
        setPaintSizePercentage( f );
    }

    /**
     * Redo stacks holding undone strokes per copy. Each finish method empties its own stack, so a
     * new stroke discards redo history.
     */
    private Vector<BrushStroke> undoCenter, undoLeft, undoRight, undoUp, undoDown;

    /**
     * Pops the newest undone stroke from each non-empty redo stack back onto its stroke list. The
     * five lists move together because gestures, undo and clear treat them alike.
     */
    public void redo()
    {
        if( undoCenter.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + undoCenter.size() );
            centerPaths.add( undoCenter.remove( undoCenter.size() - 1 ) );
        }

        if( undoLeft.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + undoLeft.size() );
            leftPaths.add( undoLeft.remove( undoLeft.size() - 1 ) );
        }

        if( undoRight.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + undoRight.size() );
            rightPaths.add( undoRight.remove( undoRight.size() - 1 ) );
        }

        if( undoUp.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + undoUp.size() );
            upPaths.add( undoUp.remove( undoUp.size() - 1 ) );
        }

        if( undoDown.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + undoDown.size() );
            downPaths.add( undoDown.remove( undoDown.size() - 1 ) );
        }
        invalidate();
    }

    /**
     * Moves the newest stroke of each non-empty list onto its redo stack. Calling it with nothing
     * stored only redraws.
     */
    public void undo()
    {
        if( centerPaths.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + centerPaths.size() );
            undoCenter.add( centerPaths.remove( centerPaths.size() - 1 ) );
        }

        if( leftPaths.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + leftPaths.size() );
            undoLeft.add( leftPaths.remove( leftPaths.size() - 1 ) );
        }

        if( rightPaths.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + rightPaths.size() );
            undoRight.add( rightPaths.remove( rightPaths.size() - 1 ) );
        }

        if( upPaths.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + upPaths.size() );
            undoUp.add( upPaths.remove( upPaths.size() - 1 ) );
        }

        if( downPaths.size() > 0 )
        {
            System.out.println( "eeeeeeeeeeeeeeeeeee        " + downPaths.size() );
            undoDown.add( downPaths.remove( downPaths.size() - 1 ) );
        }
        invalidate();
    }

    /**
     * Only centerPaths are drawn. Each stroke renders by its own stored mode, scale, alpha and
     * Paint, so later setting changes do not alter it.
     */
    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        for( int i = 0; i < centerPaths.size(); i++ )
        {
            Path p = centerPaths.get( i ).getPath();
            if( centerPaths.get( i ).isMagic() )
            {
                drawStampsWithAlpha( canvas, p, centerPaths.get( i ).getMagicBitmap(),
                        centerPaths.get( i ).getMagicScale(), centerPaths.get( i ).getAlpha() );
            }
            else if( centerPaths.get( i ).isText() )
            {
                drawStamps( canvas, p, centerPaths.get( i ).getTextBitmap(),
                        centerPaths.get( i ).getTextScale() );
            }
            else
            {
                canvas.drawPath( p, centerPaths.get( i ).getPaint() );
            }
        }

        // The live path is drawn after the stored strokes, so it appears on top.
        if( centerPath != null )
        {
            if( !painting && !erasing )
            {
                if( magicMode )
                {
                    drawStampsWithAlpha( canvas, centerPath, magicBitmap, magicScale, magicAlpha );
                }
                else if( textMode )
                {
                    drawStamps( canvas, centerPath, textBitmap, textScale );
                }
            }
            else
            {
                System.out.println( "ssssssssssss       coming22" );
                canvas.drawPath( centerPath, paint );
            }
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
    }

    /**
     * Returning false on ACTION_DOWN, when no mode is on, means Android sends no further events of
     * that gesture. The paths started here are then never finished, and the next ACTION_DOWN
     * replaces them. getAction keeps the pointer index bits, so secondary-pointer down and up
     * actions match no case.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        super.onTouchEvent( event );

        float x = event.getX();
        float y = event.getY();

        System.out.println( "OMHHHHH......" + event.getAction() );
        switch( event.getAction() )
        {
        case MotionEvent.ACTION_DOWN:
            if( painting )
            {
                // Width and alpha go onto the current Paint before the stroke starts, because the
                // finished strokes keep this same object.
                paint.setStrokeWidth( this.paintWidth );
                paint.setAlpha( paintAlpha );

            }
            else if( erasing )
            {
                paint.setStrokeWidth( eraserWidth );
            }
            startCenter( x, y );
            // The offset copies follow the finger 50 px to each side and above and below it.
            startLeft( x - 50, y );
            startRight( x + 50, y );

            startUp( x, y - 50 );
            startDown( x, y + 50 );

            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            moveCenter( x, y );
            moveLeft( x - 50, y );
            moveRight( x + 50, y );

            moveUp( x, y - 50 );
            moveDown( x, y + 50 );

            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            finishCenter();
            finishLeft();
            finishRight();

            finishUp();
            finishDown();

            // A fresh Paint after lift keeps later color, width or alpha changes off the Paint
            // just stored in five strokes. For erasing, this happens only when no stamp mode is
            // on.
            if( painting )
            {
                setStrokePaint();
            }
            else if( !magicMode && !textMode && erasing )
            {
                setEraserPaint();
            }
            invalidate();
            break;
        default:
            break;
        }
        return painting || erasing || magicMode || textMode;
    }

    /**
     * Empties both stroke and redo lists for every copy, so a clear cannot be undone.
     */
    public void clear()
    {

        if( this.centerPaths.size() > 0 )
        {
            centerPaths.removeAllElements();
        }

        if( undoCenter.size() > 0 )
        {
            undoCenter.removeAllElements();
        }

        if( this.leftPaths.size() > 0 )
        {
            leftPaths.removeAllElements();
        }

        if( undoLeft.size() > 0 )
        {
            undoLeft.removeAllElements();
        }

        if( this.rightPaths.size() > 0 )
        {
            rightPaths.removeAllElements();
        }

        if( undoRight.size() > 0 )
        {
            undoRight.removeAllElements();
        }

        if( this.upPaths.size() > 0 )
        {
            upPaths.removeAllElements();
        }

        if( undoUp.size() > 0 )
        {
            undoUp.removeAllElements();
        }

        if( this.downPaths.size() > 0 )
        {
            downPaths.removeAllElements();
        }

        if( undoDown.size() > 0 )
        {
            undoDown.removeAllElements();
        }

        // Resets rather than nulls the live center path, so a gesture in progress can keep
        // extending it. The offset live paths are left as they are.
        if( centerPath != null )
        {
            centerPath.reset();
        }
        invalidate();
    }

    /**
     * Returns the view's own Vector, so callers see later changes and any edits they make affect
     * drawing and undo.
     */
    public Vector<BrushStroke> getPaths()
    {
        return centerPaths;
    }

    public Vector<BrushStroke> getLeftPaths()
    {
        return leftPaths;
    }

    public Vector<BrushStroke> getRightPaths()
    {
        return rightPaths;
    }

    public Vector<BrushStroke> getUpPaths()
    {
        return upPaths;
    }
    
    public Vector<BrushStroke> getDownPaths()
    {
        return downPaths;
    }
}
