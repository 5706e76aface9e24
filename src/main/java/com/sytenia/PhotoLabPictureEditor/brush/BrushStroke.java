/*
 * Holds one finished stroke with everything BrushView needs to redraw it later: the path, the
 * paint, which stamp mode applied, the stamp scales, the alpha and the stamp bitmaps. BrushView
 * builds one per offset copy when the finger lifts, then attaches the bitmap for the active mode.
 * Its onDraw checks isMagic first, then isText, and otherwise draws the path with the paint. The
 * setters store references as given, so the stroke shares its Path, Paint and bitmaps with whoever
 * passed them in.
 */
package com.sytenia.PhotoLabPictureEditor.brush;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class BrushStroke {
    /**
     * If both magic and text are true, BrushView renders the stroke as magic stamps because that
     * check comes first.
     */
    public BrushStroke( Path path, Paint paint, boolean magic, boolean text, float magicScale,
            float textScale, int alpha )
    {
        setPaint( paint );
        setPath( path );
        setMagic( magic );
        setText( text );
        setMagicScale( magicScale );
        setTextScale( textScale );
        setAlpha( alpha );
    }

    private Paint paint;

    public Bitmap getMagicBitmap()
    {
        return magicBitmap;
    }

    public void setMagicBitmap( Bitmap magicBitmap )
    {
        this.magicBitmap = magicBitmap;
    }

    public Bitmap getTextBitmap()
    {
        return textBitmap;
    }

    public void setTextBitmap( Bitmap textBitmap )
    {
        this.textBitmap = textBitmap;
    }

    private Path path;
    private boolean magic;
    private boolean text;
    /**
     * Multipliers on the stamp bitmap's width and height when drawn. They also set the stamp
     * spacing along the path.
     */
    private float magicScale;
    private float textScale;
    /**
     * Passed to Paint.setAlpha, so 0 to 255. BrushView always stores its magicAlpha here, but only
     * magic strokes read it back.
     */
    private int alpha;

    public void setPaint( Paint p )
    {
        this.paint = p;
    }

    public void setPath( Path p )
    {
        this.path = p;
    }

    public void setMagic( boolean b )
    {
        this.magic = b;
    }

    public void setText( boolean b )
    {
        this.text = b;
    }

    public void setMagicScale( float scale )
    {
        this.magicScale = scale;
    }

    public void setTextScale( float scale )
    {
        this.textScale = scale;
    }

    public void setAlpha( int alpha )
    {
        this.alpha = alpha;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public float getMagicScale()
    {
        return magicScale;
    }

    public float getTextScale()
    {
        return textScale;
    }

    public boolean isMagic()
    {
        return magic;
    }

    public boolean isText()
    {
        return text;
    }

    public Paint getPaint()
    {
        return paint;
    }

    public Path getPath()
    {
        return path;
    }

    /**
     * Both stay null unless BrushView sets them after construction for the matching mode.
     */
    private Bitmap magicBitmap;
    private Bitmap textBitmap;
}
