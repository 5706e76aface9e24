/*
 * Binds the shared pick-and-crop flow to a 3:4 box and stores the finished crop in a static field
 * before opening BrushingActivity. It also holds the bokeh resource tables and the selected index.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoBokeh;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.PickCropActivity;
import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Photo Bokeh entry: crops the picked picture to a 3:4 portrait and opens BrushingActivity on it.
 */
public class Activity2 extends PickCropActivity
{
    /**
     * Bokeh effect overlays, and their thumbnails after a first "none" entry.
     */
    public static int[] bokehImages = {R.drawable.bokeh_1, R.drawable.bokeh_2, R.drawable.bokeh_3, R.drawable.bokeh_4};
    public static int[] iconImagesWithNone = {R.drawable.bokeh_icon_none, R.drawable.bokeh_icon_1, R.drawable.bokeh_icon_2, R.drawable.bokeh_icon_3, R.drawable.bokeh_icon_4};
    public static int selectedPosition;
    public static Bitmap resultBitmap;

    public Activity2()
    {
        // 3 wide by 4 high, sent on as the crop's aspectX and aspectY.
        super(3, 4);
    }

    @Override
    protected void onCropped()
    {
        // Set before the start, so the static already holds the crop when the next screen is
        // created.
        resultBitmap = CropImageBg.croppedImage;
        startActivity(new Intent(this, BrushingActivity.class));
    }
}
