package com.sytenia.PhotoLabPictureEditor.PhotoBokeh;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Photo Bokeh entry: picks a picture, crops it to a 3:4 portrait in CropImageBg and opens
 * BrushingActivity on the crop. A cancelled pick or crop goes back to the home screen.
 */
public class Activity2 extends AppCompatActivity
{
    /**
     * Bokeh effect overlays, and their thumbnails after a first "none" entry.
     */
    public static int[] bokehImages = {R.drawable.bokeh_1, R.drawable.bokeh_2, R.drawable.bokeh_3, R.drawable.bokeh_4};
    public static int[] iconImagesWithNone = {R.drawable.bokeh_icon_none, R.drawable.bokeh_icon_1, R.drawable.bokeh_icon_2, R.drawable.bokeh_icon_3, R.drawable.bokeh_icon_4};
    public static int selectedPosition;
    public static Bitmap resultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
        {
            finish();
        }
        else if (requestCode == 101)
        {
            // Resolves the picked picture to a file path as the editor's own re-pick does.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(data.getData(), filePath, null, null, null);
            if (c == null || !c.moveToFirst())
            {
                finish();
                return;
            }
            String picturePath = c.getString(c.getColumnIndex(filePath[0]));
            c.close();
            Intent crop = new Intent(getApplicationContext(), CropImageBg.class);
            crop.putExtra("jiji", picturePath);
            crop.putExtra("finishval", 0);
            crop.putExtra("scale", true);
            crop.putExtra("aspectX", 3);
            crop.putExtra("aspectY", 4);
            startActivityForResult(crop, 102);
        }
        else if (requestCode == 102)
        {
            resultBitmap = CropImageBg.croppedImage;
            startActivity(new Intent(this, BrushingActivity.class));
            finish();
        }
    }
}
