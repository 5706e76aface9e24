/*
 * Wraps one bitmap, fixed at construction, so it can be passed to CropImageView.setBitmap.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.graphics.Bitmap;

/**
 * A picture handed to CropImageView.
 */
public class BitmapSource
{
    private final Bitmap bitmap;

    public BitmapSource(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
