/*
 * Binds the shared pick-and-crop flow to a square box and stores the crop in a static field before
 * opening Activity1_Main. It also holds the overlay resource tables and the selected index.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoLab;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.PickCropActivity;
import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Photo Lab entry: crops the picked picture square and opens Activity1_Main on it.
 */
public class Activity1 extends PickCropActivity
{
    /**
     * Overlay thumbnails, one for each overlay in pictureResIds at the same index.
     */
    public static int[] iconResIds = {R.drawable.lab_icon_1, R.drawable.lab_icon_2, R.drawable.lab_icon_3, R.drawable.lab_icon_4};
    public static int[] pictureResIds = {R.drawable.lab_overlay_1, R.drawable.lab_overlay_2, R.drawable.lab_overlay_3, R.drawable.lab_overlay_4};
    public static int selectedPosition;
    public static Bitmap croppedBitmap;

    public Activity1()
    {
        // Equal aspect values make the crop box square.
        super(1, 1);
    }

    @Override
    protected void onCropped()
    {
        // Set before the start, so the static already holds the crop when the next screen is
        // created.
        croppedBitmap = CropImageBg.croppedImage;
        startActivity(new Intent(this, Activity1_Main.class));
    }
}
