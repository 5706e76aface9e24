/*
 * Launches StartActivity outside a test suite so it can be looked at: main runs the Launch test
 * through JUnitCore, prints any failure traces and exits with 0 on success and 1 otherwise. Launch
 * takes StartActivity through setup, runs what is queued on the main looper, then draws the
 * window's decor view into a bitmap, writes it as PNG to target/start.png and prints the
 * activity's class and size.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: launches StartActivity, lets it settle,
 * prints which screen is in front and saves a picture of it to target/start.png.
 */
public class Start
{
    public static void main(String[] args)
    {
        Result result = new JUnitCore().run(Launch.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures())
        {
            System.err.println(failure.getTrace());
        }
        // The exit code lets a script tell a failed launch from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch
    {
        @Test
        public void start() throws Exception
        {
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
            // Runs anything still queued on the main looper, such as work posted during setup,
            // before the screen is drawn.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // Bitmap.createBitmap throws if width or height is 0, so the decor view must have been
            // laid out by setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or opening the stream fails.
            try (FileOutputStream out = new FileOutputStream("target/start.png"))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("In front: " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + "), picture in target/start.png");
        }
    }
}
