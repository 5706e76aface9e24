/*
 * Chains two results. onCreate opens the system picker as request 101; its answer becomes a file
 * path sent to CropImageBg with the subclass's aspect as request 102; the crop's answer calls
 * onCropped and closes this screen. Any result other than RESULT_OK, from either step, finishes
 * the screen instead.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;

/**
 * Entry of an editing section: picks a picture, crops it in CropImageBg at the section's aspect
 * and hands the crop on through onCropped. A cancelled pick or crop goes back to the home screen.
 */
public abstract class PickCropActivity extends AppCompatActivity
{
    /**
     * Set once by the subclass constructor and passed as the crop screen's aspectX and aspectY
     * extras.
     */
    private final int aspectX, aspectY;

    protected PickCropActivity(int aspectX, int aspectY)
    {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /**
     * Called with the crop in CropImageBg.croppedImage; opens the section's editor.
     */
    protected abstract void onCropped();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start. After recreation the picker was already opened and
        // its result is still due, so it is not opened a second time.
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
            // Resolves the picked picture to a file path as the editors' own re-pick does.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(data.getData(), filePath, null, null, null);
            // A missing or empty cursor ends the screen, closing the cursor first when there is
            // one.
            if (c == null || !c.moveToFirst())
            {
                if (c != null)
                {
                    c.close();
                }
                finish();
                return;
            }
            // Reads the DATA column of the first row, the file path that the crop screen receives.
            String picturePath = c.getString(c.getColumnIndex(filePath[0]));
            c.close();
            Intent crop = new Intent(getApplicationContext(), CropImageBg.class);
            crop.putExtra("jiji", picturePath);
            crop.putExtra("finishval", 0);
            crop.putExtra("scale", true);
            crop.putExtra("aspectX", aspectX);
            crop.putExtra("aspectY", aspectY);
            startActivityForResult(crop, 102);
        }
        else if (requestCode == 102)
        {
            onCropped();
            // Finishing after onCropped leaves the newly started editor in this screen's place.
            finish();
        }
    }
}
