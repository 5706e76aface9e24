/*
 * Displays a bitmap through an image matrix that this class sets itself. fit scales the picture
 * uniformly to the largest size that fits and centres it, onLayout refits when the view changes,
 * and getScale reports the zoom relative to that fit. center and fit do nothing until setBitmap
 * has given a bitmap.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture fitted into the view, centred, through its image matrix, so that image
 * pixels and screen points map onto each other.
 */
public class CropImageView extends ImageView
{
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // MATRIX makes the ImageView draw through the image matrix unchanged, which the fit and
        // centre arithmetic relies on.
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmap(BitmapSource source, boolean reset)
    {
        setBitmap(source.getBitmap(), reset);
    }

    /**
     * With reset the picture is fitted to the view again; otherwise the current matrix stays.
     */
    public void setBitmap(Bitmap bitmap, boolean reset)
    {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (reset)
        {
            fit();
        }
    }

    /**
     * The zoom over the fitted size; 1 while the picture is fitted.
     */
    public float getScale()
    {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // Reads only the horizontal scale; every matrix set here scales both axes equally.
        return values[Matrix.MSCALE_X] / fitScale();
    }

    /**
     * Moves the picture to the middle of the view along the axes asked for.
     */
    public void center(boolean horizontal, boolean vertical)
    {
        if (bitmap == null)
        {
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        // The mapped picture, 300 wide at left 0 in a 500-wide view, moves by (500 - 300) / 2 - 0
        // = 100.
        float dx = horizontal ? (getWidth() - rect.width()) / 2F - rect.left : 0F;
        float dy = vertical ? (getHeight() - rect.height()) / 2F - rect.top : 0F;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private float fitScale()
    {
        // Before the first layout the view has zero size, so the scale falls back to 1 instead of
        // 0. onLayout refits once a size exists.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
        {
            return 1F;
        }
        // The smaller ratio keeps the whole picture visible. A 1000x500 bitmap in a 500x500 view
        // gives min(0.5, 1) = 0.5, drawn 500x250 with 125 above and below.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private void fit()
    {
        if (bitmap != null)
        {
            Matrix matrix = new Matrix();
            float scale = fitScale();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F, (getHeight() - bitmap.getHeight() * scale) / 2F);
            setImageMatrix(matrix);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed size or position refits, so a zoom or pan survives ordinary relayouts.
        if (changed)
        {
            fit();
        }
    }
}
