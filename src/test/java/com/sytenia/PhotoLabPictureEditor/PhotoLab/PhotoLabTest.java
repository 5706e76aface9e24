/*
 * Runs the shared editor walk on the Photo Lab editor, with Activity1.pictureResIds as its
 * overlays and a save folder under external storage, and checks that the back dialog's exit button
 * closes the editor.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoLab;

import android.app.Dialog;
import android.os.Environment;

import com.sytenia.PhotoLabPictureEditor.EditorWalk;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.runAnimations;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoLabTest
{
    private Activity1_Main open() throws Exception
    {
        return EditorWalk.open(R.id.photo_lab_image, Activity1.class, Activity1_Main.class);
    }

    @Test
    public void editSaveAndShare() throws Exception
    {
        // Marks external storage as mounted before the editor opens; the save folder below is
        // built from the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity1_Main editor = open();
        EditorWalk.editAll(editor, Activity1.pictureResIds);
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoLabPictureEditor");
        EditorWalk.failedSaveSharesNothing(editor, folder);
        // With no interstitial at all, the save still goes on to the share screen.
        StartActivity.interstitialAd = null;
        // A square save, 360 x 360, as wide as the 360 dp screen at default density.
        File saved = EditorWalk.saveAndShare(editor, folder, EditorWalk.PNG, 360, 360);
        assertTrue(saved.delete());
    }

    @Test
    public void exitDialogExitClosesTheEditor() throws Exception
    {
        Activity1_Main editor = open();
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike cancel in the shared walk, exit must finish the editor once animations have run.
        dialog.findViewById(R.id.exit).performClick();
        runAnimations();
        assertTrue(editor.isFinishing());
    }
}
