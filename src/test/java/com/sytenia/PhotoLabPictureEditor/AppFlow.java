/*
 * Test helpers that drive the real activities under Robolectric. home follows the Start button,
 * answerPick feeds the picker a picture served by Picker, and openCrop and cropAndReturn run the
 * crop screen and pass its result back. started, next and nextForResult follow the intents each
 * screen starts. Background work is waited for by polling the paused main looper through
 * waitUntil, and results must be taken in the order the screens were started, since the helpers
 * consume those queues.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.Crop.CropImageViewBG;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app the way a user does, under Robolectric: starts the screens that the app's own
 * intents name, answers the picture picker and lets animations and background work finish.
 */
public class AppFlow
{
    /**
     * Authority under which answerPick registers Picker; picked URIs carry a file path under it.
     */
    static final String PICKER = "com.sytenia.PhotoLabPictureEditor.test.picker";

    /** Runs what the main thread has due now. */
    public static void settle()
    {
        // The paused main looper runs posted work only when idled. This runs the tasks due now
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so every tap's bounce animation has ended. */
    public static void runAnimations()
    {
        // Moves the main looper's clock on by one second, running delayed tasks such as animation
        // frames on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 2000 times with 10 ms sleeps, about 20 seconds plus the idling time, before
        // failing.
        for (int i = 0; i < 2000; i++)
        {
            settle();
            if (condition.getAsBoolean())
            {
                return;
            }
            // The sleep gives background threads time to work; what they post back runs on the
            // next settle.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public static void grantPermissions()
    {
        // Grants read-storage and camera permissions to the application, so screens that check
        // them carry on.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Waits until `from` has started the screen of class `expected` and returns its intent. The
     * starts of other screens before it (the picker and crop screens among them) are passed over.
     */
    public static Intent started(Activity from, Class<?> expected) throws InterruptedException
    {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents passed over here
            // are gone for later calls. Each poll resumes the scan, catching screens started by
            // background work.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            {
                // Intents without an explicit component, such as the picker's ACTION_PICK, are
                // passed over.
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName()))
                {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts, as Android would, the screen of class `expected` that `from` started. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException
    {
        // setup takes the screen through create, start, resume and becoming visible, so it is laid
        // out and ready for clicks.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The same for a screen started for a result. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> expected)
    {
        // Peeking leaves the entry queued, so returnResult can take it later for the same screen.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started.intent).setup().get();
    }

    /** Hands the result that `child` finished with back to `from`. */
    public static void returnResult(Activity from, Activity child)
    {
        // Takes the oldest pending for-result start, which must belong to the child just finished.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The code and intent are the ones the child set with setResult.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Start screen, then the home screen through its Start button. */
    public static MainActivity home() throws InterruptedException
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_button).performClick();
        return next(start, MainActivity.class);
    }

    /** Taps a view and lets its bounce end. */
    public static void tap(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        runAnimations();
    }

    public static File writePicture(String name, Bitmap bitmap) throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless and ignores the quality value, so decoding the file gives back the
            // same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture whose left half is red and right half blue. */
    public static Bitmap halves(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills red, then overwrites the columns from width / 2 on. With an odd width such as 5,
        // blue covers columns 2 to 4, one column more than red.
        bitmap.eraseColor(0xFFFF0000);
        for (int y = 0; y < height; y++)
        {
            for (int x = width / 2; x < width; x++)
            {
                bitmap.setPixel(x, y, 0xFF0000FF);
            }
        }
        return bitmap;
    }

    public interface Step
    {
        void run() throws Exception;
    }

    /** Runs `step` while a plain file stands where the save folder goes, so nothing can be saved. */
    public static void withFolderBlocked(File folder, Step step) throws Exception
    {
        // The real folder is moved to a ".kept" sibling so its contents survive; finally moves it
        // back even when the step fails.
        File kept = new File(folder.getPath() + ".kept");
        folder.renameTo(kept);
        folder.getParentFile().mkdirs();
        // The assertion ensures a plain file, not a folder, now stands at the path.
        assertTrue(folder.createNewFile());
        try
        {
            step.run();
        }
        finally
        {
            // The blocking file goes first so the path is free. Without an original folder, the
            // rename finds nothing and the path is left empty.
            folder.delete();
            kept.renameTo(folder);
        }
    }

    /** Answers the gallery picker that `from` opened with the picture in `file`. */
    public static void answerPick(Activity from, File file)
    {
        // Registers Picker under PICKER, so the app's query on the picked URI reaches it.
        Robolectric.buildContentProvider(Picker.class).create(PICKER);
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The URI path is the file's absolute path, which Picker returns unchanged as the DATA
        // column.
        Uri picked = new Uri.Builder().scheme("content").authority(PICKER).appendPath(file.getAbsolutePath()).build();
        // Delivers RESULT_OK with the URI as data, sending the screen on to its crop step as a
        // real pick would.
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Opens the crop screen that `from` started, waits for its box and returns the crop. */
    public static CropImageBg openCrop(Activity from) throws InterruptedException
    {
        final CropImageBg crop = nextForResult(from, CropImageBg.class);
        final CropImageViewBG view = (CropImageViewBG) crop.findViewById(R.id.image);
        // The crop screen loads the picture off the main thread. It is ready once one box has been
        // added, or once it has given up and is finishing.
        waitUntil(() -> view.highlights.size() == 1 || crop.isFinishing());
        return crop;
    }

    /** Saves the crop with its default box and hands it back. */
    public static void cropAndReturn(Activity from) throws InterruptedException
    {
        CropImageBg crop = openCrop(from);
        tap(crop, R.id.save);
        // Only a successful save leaves RESULT_OK, so a failed crop fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnResult(from, crop);
    }

    /** The media store's answer: the DATA column holds the path the URI carries. */
    public static class Picker extends ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
        {
            // Answers every query, whatever the projection, with one row whose DATA column holds
            // the URI's path, the column PickCropActivity reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            // Every URI is reported as PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }
}
