/*
 * Helpers for the crop screen: rotating a bitmap through CropImageBg, running a job off the main
 * thread behind a progress dialog, and scaling then centre-cropping a bitmap to a requested size.
 * The dialog helper needs a handler on the main thread, because the dismissal is posted through it
 * and a dialog may only be touched from that thread.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

public class BitmapUtils
{
    /**
     * Returns a rotated copy; the input is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, int degrees)
    {
        return CropImageBg.rotateBitmap(source, degrees);
    }

    /**
     * Shows a progress dialog with the message, runs the job on a new thread and dismisses the
     * dialog through the handler once the job ends.
     */
    public static void runWithProgressDialog(MonitoredActivity activity, String title, String message, final Runnable job, final Handler handler)
    {
        // The dialog is indeterminate and cannot be cancelled, so it stays on screen until the
        // job's thread ends.
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    job.run();
                }
                finally
                {
                    // Posting from finally dismisses the dialog even when the job throws; the
                    // exception still ends the worker thread.
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Scales the source so it covers width x height and keeps the centre at that size. A source
     * smaller than the output is scaled up only when scaleUp is set; otherwise its centre is kept
     * at its own scale. The input itself is returned when nothing has to change.
     */
    public static Bitmap cropToFit(Matrix scaler, Bitmap source, int width, int height, boolean scaleUp)
    {
        // Taking the larger ratio makes the scaled bitmap cover both output sides. A 400x200
        // source into 100x100 gives max(0.25, 0.5) = 0.5, so 200x100, and the 100x100 centre is
        // then kept from x = 50.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        if (scale > 1F && !scaleUp)
        {
            scale = 1F;
        }
        scaler.setScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        // When scaling up is refused, the scaled bitmap can be smaller than the output, so the
        // crop is clamped to what exists. A 50x80 source asked for 100x100 stays 50x80.
        int cropWidth = Math.min(width, scaled.getWidth());
        int cropHeight = Math.min(height, scaled.getHeight());
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - cropWidth) / 2, (scaled.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // The intermediate is recycled only when it is neither the input nor the returned bitmap,
        // because createBitmap can hand back the same object when nothing changes.
        if (scaled != source && scaled != result)
        {
            scaled.recycle();
        }
        return result;
    }
}
