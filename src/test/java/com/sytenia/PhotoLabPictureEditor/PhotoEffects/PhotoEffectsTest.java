/*
 * Runs the shared editor walk on the Photo Effects editor: open it from its home tile, try every
 * control with the section's gallery overlays, fail a save into a blocked folder, then save and
 * share.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoEffects;

import com.sytenia.PhotoLabPictureEditor.EditorWalk;
import com.sytenia.PhotoLabPictureEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoEffectsTest
{
    @Test
    public void editSaveAndShare() throws Exception
    {
        Activity3_Main editor = EditorWalk.open(R.id.photoEffects_image, Activity3.class, Activity3_Main.class);
        EditorWalk.editAll(editor, Activity3.galleryImageIds);
        File folder = new File("/sdcard/PhotoLabPictureEditor");
        EditorWalk.failedSaveSharesNothing(editor, folder);
        // A PNG where the code writes it, /sdcard/PhotoLabPictureEditor/, 5/6 as tall as wide.
        File saved = EditorWalk.saveAndShare(editor, folder, EditorWalk.PNG, 360, 300);
        // delete() returns true only if the file existed, so this also checks it and removes it.
        assertTrue(saved.delete());
    }
}
