/*
 * Holds the steps that the Photo Lab and Photo Effects editor tests share, as static methods that
 * each take the editor under test. open walks from the home tile to the editor on a fixed red and
 * blue picture; the other steps then drive its controls, each leaving the editor usable for the
 * next, with saveAndShare last because it ends with the editor finishing. The callers pass in what
 * differs per section: the overlay resource list, the folder the editor saves into, and the size
 * the saved picture must have.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.PhotoLabPictureEditor.share_classes.GalleryShare2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk that the Photo Lab and Photo Effects editors share: from the home tile through the
 * picker and the crop screen into the editor, then every control of it.
 */
public class EditorWalk
{
    /**
     * Opaque red, the colour of the picture's left half; pixel (5, 40) of the shown picture lies
     * there.
     */
    public static final int RED = 0xFFFF0000;

    /** Home tile, picker and crop: the editor as the app opens it on a red and blue picture. */
    public static <T extends Activity> T open(int tile, Class<? extends Activity> entry, Class<T> editor) throws Exception
    {
        grantPermissions();
        MainActivity home = home();
        tap(home, tile);
        Activity section = next(home, entry);
        // The same picture every time, so editAll can expect red at the left of what the editor
        // shows.
        answerPick(section, writePicture("halves.png", halves(200, 200)));
        cropAndReturn(section);
        return next(section, editor);
    }

    public static Bitmap shown(Activity editor)
    {
        // Reads the bitmap currently set on the main image view, so each call sees the latest
        // filtered result; the cast fails if that view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bgimage)).getDrawable()).getBitmap();
    }

    public static int overlay(Activity editor)
    {
        // Returns the drawable resource the overlay view's drawable was created from, for
        // comparison with an entry of the section's resource list.
        return shadowOf(((ImageView) editor.findViewById(R.id.bgimage2)).getDrawable()).getCreatedFromResId();
    }

    public static boolean grey(int color)
    {
        // True only when the three channels are equal, as a full desaturation gives; alpha is not
        // checked.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    /** Overlays, saturation, hue, inset and a new picture from the gallery. */
    public static void editAll(Activity editor, int[] overlays) throws Exception
    {
        assertEquals(RED, shown(editor).getPixel(5, 40));
        // The editor opens with the first overlay of the list, and clicking list child 2 selects
        // the third.
        assertEquals(overlays[0], overlay(editor));

        RecyclerView list = (RecyclerView) editor.findViewById(R.id.recyclerview_up);
        list.getChildAt(2).performClick();
        assertEquals(overlays[2], overlay(editor));

        SeekBar saturation = (SeekBar) editor.findViewById(R.id.saturation_seekbar);
        TextView saturationLabel = (TextView) editor.findViewById(R.id.text_saturation);
        saturation.setProgress(0);
        // Progress 0 removes all colour, while 256 restores exact red with the label reading 50,
        // so 256 is the value that leaves the picture unchanged.
        assertTrue(grey(shown(editor).getPixel(5, 40)));
        assertEquals("0", saturationLabel.getText().toString());
        saturation.setProgress(256);
        assertEquals(RED, shown(editor).getPixel(5, 40));
        assertEquals("50", saturationLabel.getText().toString());

        SeekBar hue = (SeekBar) editor.findViewById(R.id.hue_seekbar);
        hue.setProgress(90);
        // Any hue turn changes red, and going back to 0 must give exact red again.
        assertNotEquals(RED, shown(editor).getPixel(5, 40));
        hue.setProgress(0);
        assertEquals(RED, shown(editor).getPixel(5, 40));

        ImageView picture = (ImageView) editor.findViewById(R.id.bgimage);
        // Each tap toggles the inset: the first gives the picture a top margin and swaps the icon
        // to shadow_off, the second restores margin 0 and the shadow icon.
        tap(editor, R.id.hue_button);
        assertTrue(((ViewGroup.MarginLayoutParams) picture.getLayoutParams()).topMargin > 0);
        assertEquals(R.drawable.shadow_off, shadowOf(((ImageView) editor.findViewById(R.id.hue_imagee)).getDrawable()).getCreatedFromResId());
        tap(editor, R.id.hue_button);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) picture.getLayoutParams()).topMargin);
        assertEquals(R.drawable.shadow, shadowOf(((ImageView) editor.findViewById(R.id.hue_imagee)).getDrawable()).getCreatedFromResId());

        // A new, green picture from the gallery replaces the old one and resets both sliders.
        saturation.setProgress(100);
        hue.setProgress(40);
        // The pick request answered below follows this tap.
        tap(editor, R.id.brightness_button);
        Bitmap green = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        answerPick(editor, writePicture("green.png", green));
        cropAndReturn(editor);
        // These are the values that leave a picture unchanged, as checked above.
        assertEquals(256, saturation.getProgress());
        assertEquals(0, hue.getProgress());
        assertEquals(0xFF00FF00, shown(editor).getPixel(5, 5));
        // The next slider move works on the new picture: green turns a light grey, not red's dark one.
        saturation.setProgress(0);
        int greyed = shown(editor).getPixel(5, 5);
        assertTrue(grey(greyed) && Color.green(greyed) > 150);
    }

    /** Back asks first; Cancel keeps the editor. */
    public static void backAsksFirst(Activity editor)
    {
        // Before any save, back shows a dialog instead of finishing.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        // Animations are run before the check, so a dismissal waiting on one has finished.
        runAnimations();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
    }

    /**
     * 0x89 is the first byte of the PNG file signature, so reading it shows the saved file is a
     * PNG whatever its name.
     */
    public static final int PNG = 0x89;

    /** A save that can't be written shares nothing, says so, and back still asks first. */
    public static void failedSaveSharesNothing(Activity editor, File folder) throws Exception
    {
        // Cleared so the null check below sees only activities started by the blocked save.
        shadowOf(editor).clearNextStartedActivities();
        withFolderBlocked(folder, () -> {
            tap(editor, R.id.save_image);
            // Polls for the toast instead of asserting right after the tap, as the failure message
            // may come later than the tap returns.
            waitUntil(() -> "Could not save the picture".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull(shadowOf(editor).getNextStartedActivity());
        backAsksFirst(editor);
    }

    /** Save writes the picture and opens the share screen on it; returns the saved file. */
    public static File saveAndShare(final Activity editor, File folder, int firstByte, int width, int height) throws Exception
    {
        tap(editor, R.id.save_image);
        // The share screen's intent carries the saved file's URI as a string extra named
        // share_path.
        Intent share = started(editor, GalleryShare2.class);
        Uri uri = Uri.parse(share.getStringExtra("share_path"));
        // The provider's root path: the URI's path less "/root" is the file's.
        File saved = new File(uri.getPath().substring("/root".length()));
        // The file must sit directly in the folder the caller names.
        assertEquals(folder.getAbsolutePath(), saved.getParent());
        try (FileInputStream in = new FileInputStream(saved))
        {
            // A single read returns the first byte, compared with the caller's format signature,
            // such as PNG.
            assertEquals(firstByte, in.read());
        }
        Bitmap written = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(width, written.getWidth());
        assertEquals(height, written.getHeight());

        // The share screen is started with the very intent the editor sent, as the editor would
        // start it.
        GalleryShare2 shareScreen = Robolectric.buildActivity(GalleryShare2.class, share).setup().get();
        // A positive intrinsic width shows the saved picture was loaded into the share view.
        assertTrue(((ImageView) shareScreen.findViewById(R.id.share_image)).getDrawable().getIntrinsicWidth() > 0);
        shareScreen.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps a send intent whose stream is the same URI the editor passed, so the
        // shared file is the saved one.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once saved, back closes at once.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        return saved;
    }
}
