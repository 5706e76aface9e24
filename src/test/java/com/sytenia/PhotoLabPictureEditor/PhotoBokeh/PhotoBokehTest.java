/*
 * Tests the Photo Bokeh path: the brushing screen where strokes mark the area to keep, and the
 * centre screen where the blurred picture, the brushed mask and an effect overlay are combined and
 * saved. openBrushing walks from home through picker and crop with a 300 x 400 picture, red left
 * and blue right, and waits until the brush view is in place. The tests then stroke it with
 * synthetic touches and read the stroke lists, the static blurredImage and maskImage left by done,
 * and the views and share intent of the centre screen. At xxhdpi 1 dp is 3 px, so the default 360
 * x 640 dp screen is 1080 x 1920 px.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoBokeh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.PhotoLabPictureEditor.MainActivity;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;
import com.sytenia.PhotoLabPictureEditor.brush.BrushView;
import com.sytenia.PhotoLabPictureEditor.brush.DisplayUtils;
import com.sytenia.PhotoLabPictureEditor.share_classes.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhotoBokehTest
{
    /** From the home tile, picker and 3:4 crop to the brushing screen with its brush in place. */
    private BrushingActivity openBrushing() throws Exception
    {
        grantPermissions();
        MainActivity home = home();
        tap(home, R.id.photo_bokeh_image);
        Activity2 entry = next(home, Activity2.class);
        answerPick(entry, writePicture("halves.png", halves(300, 400)));
        cropAndReturn(entry);
        final BrushingActivity brushing = next(entry, BrushingActivity.class);
        // The brush view may not be in main_lay yet when the screen is returned, so the test waits
        // for it instead of reading it at once.
        waitUntil(() -> brush(brushing) != null);
        return brushing;
    }

    private static BrushView brush(Activity brushing)
    {
        ViewGroup canvas = (ViewGroup) brushing.findViewById(R.id.main_lay);
        // The brush is the second child of main_lay; with one child or none it is not there yet,
        // and null tells waitUntil to keep waiting.
        return canvas.getChildCount() > 1 ? (BrushView) canvas.getChildAt(1) : null;
    }

    private static void stroke(BrushView view, float x, float y)
    {
        // One short diagonal stroke, 20 px each way in view pixels, made of down, one move and up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 20, y + 20, 0));
    }

    private static void assertStrokes(BrushView view, int count)
    {
        // Every stroke is kept with four copies, left, right, up and down, so all five lists must
        // grow and shrink together.
        assertEquals(count, view.getPaths().size());
        assertEquals(count, view.getLeftPaths().size());
        assertEquals(count, view.getRightPaths().size());
        assertEquals(count, view.getUpPaths().size());
        assertEquals(count, view.getDownPaths().size());
    }

    /** Where an image view draws its picture, in its parent's coordinates. */
    private static RectF drawn(ImageView view)
    {
        RectF rect = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        return rect;
    }

    @Test
    public void brushToolsActOnTheStrokes() throws Exception
    {
        BrushingActivity brushing = openBrushing();
        BrushView view = brush(brushing);
        stroke(view, 60, 60);
        assertStrokes(view, 1);
        tap(brushing, R.id.eraser);
        // Eraser strokes count as strokes too, so undo and redo act on them as on brush strokes.
        stroke(view, 80, 80);
        assertStrokes(view, 2);
        tap(brushing, R.id.undo);
        assertStrokes(view, 1);
        tap(brushing, R.id.redo);
        assertStrokes(view, 2);
        // Clear drops every stroke and every copy, so the next stroke is at index 0 again.
        tap(brushing, R.id.clear);
        assertStrokes(view, 0);

        tap(brushing, R.id.brush);
        ((SeekBar) brushing.findViewById(R.id.magiceraserslider)).setProgress(80);
        assertEquals("80", ((TextView) brushing.findViewById(R.id.text_number)).getText().toString());
        stroke(view, 60, 60);
        // The width is 5 dp plus the slider's share of 25 dp: at 80 that is 5 + 20 = 25 dp, which
        // at xxhdpi is 75 px.
        float width = DisplayUtils.dpToPixels(brushing, 5f) + DisplayUtils.dpToPixels(brushing, 25f) * 80 / 100f;
        assertEquals(width, view.getPaths().get(0).getPaint().getStrokeWidth(), 0.01f);

        // A magic style stamps its picture along the next stroke.
        view.setPainting(false);
        view.setMagicBrushStyle(R.drawable.bokeh_icon_1);
        stroke(view, 60, 60);
        // Index 1, as the brush stroke at 60, 60 is index 0.
        assertTrue(view.getPaths().get(1).isMagic());

        // With strokes drawn but nothing saved, back on this screen finishes at once, without a
        // dialog.
        brushing.onBackPressed();
        assertTrue(brushing.isFinishing());
    }

    @Test
    public void doneBlursMasksAndTheCentreScreenSavesWithAnEffect() throws Exception
    {
        final BrushingActivity brushing = openBrushing();
        stroke(brush(brushing), 40, 40);
        // With no interstitial at all, done and save still go on.
        StartActivity.interstitialAd = null;
        tap(brushing, R.id.done);
        Intent toCentre = started(brushing, CenterActivity.class);

        // Blurred: the red and blue halves mix at their border, the far left stays red.
        Bitmap blurred = BrushingActivity.blurredImage;
        int border = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(border) > 0 && Color.blue(border) > 0);
        assertEquals(0xFFFF0000, blurred.getPixel(0, 0));
        // The mask keeps the picture around the stroke's copies only, one of them 50 px right.
        Bitmap mask = BrushingActivity.maskImage;
        // The stroke runs 40..60 each way; its copy 50 px right spans 90..110 by 40..60, so (100,
        // 50) is inside it.
        assertTrue(Color.alpha(mask.getPixel(100, 50)) > 0);
        // The bottom-right corner is far from every copy and stays fully transparent.
        assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() - 1, mask.getHeight() - 1)));

        final CenterActivity centre = Robolectric.buildActivity(CenterActivity.class, toCentre).setup().get();
        // On this phone-shaped screen the picture fills the width, and the mask lies on it.
        RectF picture = drawn((ImageView) centre.findViewById(R.id.image));
        // The drawn rectangle starts at the parent's origin and has the mask's size, so picture
        // and mask line up pixel for pixel.
        assertEquals(new RectF(0, 0, mask.getWidth(), mask.getHeight()), picture);
        assertEquals(picture, drawn((ImageView) centre.findViewById(R.id.image3)));
        ImageView effect = (ImageView) centre.findViewById(R.id.image2);
        // The first effect is already shown when the centre screen opens.
        assertEquals(Activity2.bokehImages[0], shadowOf(effect.getDrawable()).getCreatedFromResId());
        RecyclerView effects = (RecyclerView) centre.findViewById(R.id.recyclerview_up);
        effects.getChildAt(0).performClick();
        // List child 0 clears the effect, so child n shows bokehImages[n − 1]; child 3 gives index
        // 2.
        assertNull(effect.getDrawable());
        effects.getChildAt(3).performClick();
        assertEquals(Activity2.bokehImages[2], shadowOf(effect.getDrawable()).getCreatedFromResId());

        centre.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        runAnimations();

        centre.findViewById(R.id.done).performClick();
        Intent share = started(centre, GalleryShare2.class);
        // The URI path less the provider's /root prefix is the file's path.
        File saved = new File(Uri.parse(share.getStringExtra("share_path")).getPath().substring("/root".length()));
        assertEquals("/sdcard/PhotoLabPictureEditor", saved.getParent());
        assertTrue(saved.getName().endsWith(".png"));
        // delete() returns true only if the file existed, so this also checks it was written, and
        // it leaves the folder free of it for the blocked save below.
        assertTrue(saved.delete());

        // A save that can't be written shares nothing, says so, and back still asks first.
        withFolderBlocked(saved.getParentFile(), () -> {
            centre.findViewById(R.id.done).performClick();
            waitUntil(() -> "Could not save the picture".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull(shadowOf(centre).getNextStartedActivity());
        centre.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h600dp-xxhdpi")
    public void onAShortScreenTheMaskFitsTheBrushedPicture() throws Exception
    {
        // At 600 dp high the screen is 1800 px, shorter than the default 1920, which changes how
        // the picture fits the brush view.
        BrushingActivity brushing = openBrushing();
        BrushView view = brush(brushing);
        // The stroke's right copy lies just right of the red and blue border of the picture shown.
        stroke(view, 470, 600);
        tap(brushing, R.id.done);
        started(brushing, CenterActivity.class);
        Bitmap mask = BrushingActivity.maskImage;
        // The mask has the brush view's size, so stroke coordinates carry over to it unchanged.
        assertEquals(view.getWidth(), mask.getWidth());
        assertEquals(view.getHeight(), mask.getHeight());
        // The stroke covers 470..490 by 600..620; its right copy, 50 px over, covers 520..540, so
        // (528, 608) lies in it and must show the blue half.
        int copy = mask.getPixel(528, 608);
        assertTrue(Color.alpha(copy) > 0 && Color.blue(copy) > Color.red(copy));
    }
}
