package com.sytenia.PhotoLabPictureEditor.PhotoLab;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.R;

/**
 * Photo Lab entry: picks a picture, crops it square in CropImageBg and opens Activity1_Main on
 * the crop. A cancelled pick or crop goes back to the home screen.
 */
public class Activity1 extends AppCompatActivity
{
    /**
     * Overlay thumbnails, one for each overlay in pictureResIds at the same index.
     */
    public static int[] iconResIds = {R.drawable.lab_icon_1, R.drawable.lab_icon_2, R.drawable.lab_icon_3, R.drawable.lab_icon_4};
    public static int[] pictureResIds = {R.drawable.lab_overlay_1, R.drawable.lab_overlay_2, R.drawable.lab_overlay_3, R.drawable.lab_overlay_4};
    public static int selectedPosition;
    public static Bitmap croppedBitmap;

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
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            startActivityForResult(crop, 102);
        }
        else if (requestCode == 102)
        {
            croppedBitmap = CropImageBg.croppedImage;
            startActivity(new Intent(this, Activity1_Main.class));
            finish();
        }
    }
}
