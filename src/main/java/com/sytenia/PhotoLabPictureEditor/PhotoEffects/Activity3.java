/*
 * Binds the shared pick-and-crop flow to a square box and stores the crop in a static field before
 * opening Activity3_Main. It also holds the frame resource tables and the selected index.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoEffects;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.PickCropActivity;
import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Photo Effects entry: crops the picked picture square and opens Activity3_Main on it.
 */
public class Activity3 extends PickCropActivity
{
    /**
     * Frame thumbnails, one for each frame in galleryImageIds at the same index.
     */
    public static int[] effectImageIds = {R.drawable.effect_icon_1, R.drawable.effect_icon_2, R.drawable.effect_icon_3, R.drawable.effect_icon_4};
    public static int[] galleryImageIds = {R.drawable.effect_frame_1, R.drawable.effect_frame_2, R.drawable.effect_frame_3, R.drawable.effect_frame_4};
    public static int selectedPosition;
    public static Bitmap selectedBitmap;

    public Activity3()
    {
        // Equal aspect values make the crop box square.
        super(1, 1);
    }

    @Override
    protected void onCropped()
    {
        // Set before the start, so the static already holds the crop when the next screen is
        // created.
        selectedBitmap = CropImageBg.croppedImage;
        startActivity(new Intent(this, Activity3_Main.class));
    }
}
