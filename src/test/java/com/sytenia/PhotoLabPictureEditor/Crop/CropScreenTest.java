/*
 * Checks the crop screen that both the Photo Lab and the Photo Bokeh sections open after a picture
 * is picked: its default box, how it samples and turns large or EXIF-tagged pictures, how drags
 * move or resize the box, rotation, discard and unreadable input. Each test walks from the home
 * screen through a section's picker to the crop screen with the AppFlow helpers, presses a button,
 * then reads the activity's result code and the static CropImageBg.croppedImage. That field is
 * shared and replaced on every save, so each assertion on it must come after its own save tap.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;

import com.sytenia.PhotoLabPictureEditor.MainActivity;
import com.sytenia.PhotoLabPictureEditor.PhotoBokeh.Activity2;
import com.sytenia.PhotoLabPictureEditor.PhotoLab.Activity1;
import com.sytenia.PhotoLabPictureEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest
{
    /**
     * Opaque pure red and blue, the two colours of the test pictures, whose left half is red and
     * right half blue; exact comparison with them only holds for lossless PNG pictures.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    @Before
    public void setUp()
    {
        // Granted before each test, as every test walks through the picker from the home screen.
        grantPermissions();
    }

    /** The crop screen as the Photo Lab (tile 1) or Photo Bokeh (tile 2) section opens it. */
    private CropImageBg cropFrom(int tile, Class<? extends Activity> section, File picture) throws Exception
    {
        MainActivity home = home();
        tap(home, tile);
        Activity entry = next(home, section);
        answerPick(entry, picture);
        return openCrop(entry);
    }

    private static void drag(CropImageViewBG view, float x, float y, float dx, float dy)
    {
        // A full gesture of down, two moves and up, 10 ms apart, so the view sees a move half way
        // before the final one; with dx 1000 the finger goes far past the picture, which tests the
        // clamping.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Where image pixel (x, y) lies on the crop view. */
    private static float[] onScreen(CropImageBg crop, float x, float y)
    {
        // Mapped in place through the view's image matrix, so the result is in view pixels and a
        // drag started there lands where the picture shows that pixel, whatever the scale.
        float[] point = {x, y};
        ((CropImageViewBG) crop.findViewById(R.id.image)).getImageMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void defaultBoxIsFourFifthsOfTheShorterSideCentredAtTheAspect() throws Exception
    {
        // The shorter side is 100, so the box is 80 px, placed at (200 − 80) / 2 = 60 across and
        // (100 − 80) / 2 = 10 down.
        File picture = writePicture("halves.png", halves(200, 100));
        CropImageBg crop = cropFrom(R.id.photo_lab_image, Activity1.class, picture);
        tap(crop, R.id.save);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap square = CropImageBg.croppedImage;
        assertEquals(80, square.getWidth());
        assertEquals(80, square.getHeight());
        // The box spans x 60..140, so its left half is red and its right half blue.
        assertEquals(RED, square.getPixel(10, 40));
        assertEquals(BLUE, square.getPixel(70, 40));

        crop = cropFrom(R.id.photo_bokeh_image, Activity2.class, picture);
        tap(crop, R.id.save);
        // Photo Bokeh crops at 3:4, so the same 80 px height gives a box 60 wide.
        assertEquals(60, CropImageBg.croppedImage.getWidth());
        assertEquals(80, CropImageBg.croppedImage.getHeight());
    }

    @Test
    public void largePicturesAreSampledAndExifOrientationApplied() throws Exception
    {
        CropImageBg crop = cropFrom(R.id.photo_lab_image, Activity1.class, writePicture("large.png", halves(2500, 1600)));
        tap(crop, R.id.save);
        // Sampled by 2 to 1250 x 800, whose shorter side gives a 640 px box.
        assertEquals(640, CropImageBg.croppedImage.getWidth());

        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg))
        {
            // JPEG may shift colours slightly even at quality 100, so the turned picture is
            // checked with thresholds rather than exact RED and BLUE.
            halves(300, 200).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // EXIF orientation 6 means the stored pixels must be turned 90° clockwise to be shown
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        crop = cropFrom(R.id.photo_lab_image, Activity1.class, jpeg);
        tap(crop, R.id.save);
        // Turned a quarter clockwise to 200 x 300: the red left half is now on top.
        Bitmap turned = CropImageBg.croppedImage;
        // The turned picture's shorter side is 200, so the box is 160, centred at y 70..230; box y
        // 10 is picture y 80, in the red top, and box y 150 is picture y 220, in the blue bottom.
        assertEquals(160, turned.getWidth());
        assertTrue(Color.red(turned.getPixel(80, 10)) > 200);
        assertTrue(Color.blue(turned.getPixel(80, 150)) > 200);
    }

    @Test
    public void draggingMovesOrResizesTheBoxInsideThePicture() throws Exception
    {
        File picture = writePicture("halves.png", halves(200, 100));
        CropImageBg crop = cropFrom(R.id.photo_lab_image, Activity1.class, picture);
        CropImageViewBG view = (CropImageViewBG) crop.findViewById(R.id.image);
        // The picture's centre lies inside the default box, away from its edges, so this drag
        // moves the box instead of resizing it.
        float[] centre = onScreen(crop, 100, 50);
        drag(view, centre[0], centre[1], 1000, 0);
        tap(crop, R.id.save);
        // Moved as far right as the picture allows: all blue, same size.
        assertEquals(80, CropImageBg.croppedImage.getWidth());
        // Clamped at x 120..200, the box covers only the blue half, so both corners are blue.
        assertEquals(BLUE, CropImageBg.croppedImage.getPixel(0, 0));
        assertEquals(BLUE, CropImageBg.croppedImage.getPixel(79, 79));

        crop = cropFrom(R.id.photo_lab_image, Activity1.class, picture);
        view = (CropImageViewBG) crop.findViewById(R.id.image);
        // Picture x 140 is the default box's right edge, so the same drag resizes instead of
        // moving.
        float[] rightEdge = onScreen(crop, 140, 50);
        drag(view, rightEdge[0], rightEdge[1], 1000, 0);
        tap(crop, R.id.save);
        // Grown on both sides until it meets the picture's height, still square.
        assertEquals(100, CropImageBg.croppedImage.getWidth());
        assertEquals(100, CropImageBg.croppedImage.getHeight());
    }

    @Test
    public void rotateThenSaveCropsTheRotatedPictureAndDiscardCancels() throws Exception
    {
        File picture = writePicture("halves.png", halves(200, 100));
        CropImageBg crop = cropFrom(R.id.photo_lab_image, Activity1.class, picture);
        tap(crop, R.id.rotateLeft);
        tap(crop, R.id.save);
        // Turned a quarter anticlockwise to 100 x 200: blue on top, red below.
        Bitmap turned = CropImageBg.croppedImage;
        assertEquals(80, turned.getWidth());
        // The turned 100 x 200 picture gives an 80 px box at y 60..140; box y 10 is picture y 70,
        // in the blue top, and box y 70 is picture y 130, in the red bottom.
        assertEquals(BLUE, turned.getPixel(40, 10));
        assertEquals(RED, turned.getPixel(40, 70));

        crop = cropFrom(R.id.photo_lab_image, Activity1.class, picture);
        // A fresh crop screen is opened, so the discard is tested without the earlier rotation.
        tap(crop, R.id.discard);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void anUnreadablePictureClosesWithoutResult() throws Exception
    {
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(notAPicture))
        {
            writer.write("not a picture");
        }
        CropImageBg crop = cropFrom(R.id.photo_lab_image, Activity1.class, notAPicture);
        // The crop screen finishes by itself while opening, with no save tap, and reports cancel.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // A picture that is gone: neither its EXIF nor its pixels can be read.
        crop = cropFrom(R.id.photo_lab_image, Activity1.class, new File(notAPicture.getParent(), "gone.png"));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
