/*
 * Crops a photo whose file path arrives in the launching intent's extras, then hands the result
 * back through the static croppedImage field. onCreate wires the views and starts LoadImageTask.
 * That task reads options on the main thread, decodes, downsamples and EXIF-rotates the image in
 * the background, and then sets up the buttons and calls cropWithWaitDialog. cropWithWaitDialog
 * runs faceDetectRunnable, which places crop highlights around detected faces or in the centre,
 * posting its view work to the shared handler. Button clicks only record a pendingAction code and
 * start a bounce animation; the rotate, discard or save work runs when that animation ends. The
 * same screen hosts a native-ad popup that is reloaded each time it is closed.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.PhotoLabPictureEditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CropImageBg extends MonitoredActivity
{
    /**
     * Result of the last save, assigned in saveCroppedImage just before setResult(RESULT_OK); no
     * intent data goes back, so the caller reads this field. onDestroy recycles only sourceBitmap,
     * so this bitmap outlives the activity.
     */
    public static Bitmap croppedImage;

    /**
     * Target output width from the "outputX" extra. It is 0 when the extra is absent, and save
     * resizes only when both outputX and outputY are non-zero.
     */
    private int outputX;
    private int outputY;
    /**
     * Longest-side threshold in pixels; loadBitmap downsamples only when the decoded bounds exceed
     * it on either side.
     */
    final int maxSize=1024;
    final int minSize=600;
    /**
     * Set when any string is stored under the "circleCrop" extra. The 1:1 aspect set alongside it
     * is later replaced by the required aspectX/aspectY extras read in the background decode.
     */
    private boolean circleCrop = false;
    /**
     * Created with the activity on the main thread. Face detection and the progress runnable post
     * their view updates through it.
     */
    private final Handler handler = new Handler();
    /**
     * Filled from the display metrics in onPreExecute, before decoding starts.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Aspect ratio of the crop rectangle.
     */
    private int aspectX;
    /**
     * Paired with aspectX. If either is 0 the aspect is free, and highlights are built with aspect
     * locking off.
     */
    private int aspectY;
    /**
     * True when the last detection found more than one face.
     */
    boolean multiFace=true;
    /**
     * From the "scale" extra, default true. It chooses between cropToFit and an unscaled centred
     * copy when output sizes are set.
     */
    private boolean scaleEnabled;
    private boolean scaleUpIfNeeded = true;

    /**
     * Working image shown in the crop view. It is replaced on rotation and recycled in onDestroy.
     */
    private Bitmap sourceBitmap;
    private CropImageViewBG cropImageView;
    /**
     * Unregistered from the HighlightRegistry singleton in onPause.
     */
    private final HighlightRegistry.Tracker highlightTracker = new HighlightRegistry.Tracker();
    private ImageView discardButton;
    private ImageView saveButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private Animation bounceAnimation;
    private RelativeLayout loadingLayout;
    /**
     * Action code recorded by a button click and run when the bounce animation ends: 1 discard, 2
     * rotate left, 3 rotate right, 4 save.
     */
    private int pendingAction;

    /**
     * Null when the ExifInterface constructor threw; the orientation switch then treats the image
     * as unrotated.
     */
    private ExifInterface exifInfo;
    private ContentResolver contentResolver;

    /**
     * The focused highlight, assigned only when detection leaves exactly one highlight.
     * saveCroppedImage does nothing while it is null.
     */
    CropHighlight cropView;
    /**
     * Runs on whatever thread calls it: from the progress-dialog runnable in cropWithWaitDialog,
     * and directly on the main thread after a rotation. Detection works on a copy at most 256
     * pixels wide, and the highlight work is posted to the handler.
     */
    Runnable faceDetectRunnable = new Runnable()
    {
        // View matrix captured at the start of each run, used to map image coordinates to the
        // screen.
        Matrix imageMatrix;
        // Assigned only when a scaled bitmap was produced; otherwise it keeps the value from an
        // earlier run.
        int faceCount;
        // While a run is in progress, this first shrinks the source to the detection bitmap and is
        // then inverted to map detected points back. For a 1024-wide source it becomes 0.25 and
        // then 4.
        float scale = 1F;
        // Room for three faces; findFaces reports at most this many.
        FaceDetector.Face[] faces = new FaceDetector.Face[3];

        // Builds a square of side 2r around the face midpoint, where r is twice the scaled eye
        // distance. For example, an eye distance of 20 at scale 4 gives r = 160 and a 320-pixel
        // square. Each clamp insets both sides by the overshoot, so the square stays centred and
        // square: a midpoint at x=100 gives left -60, and insetting by 60 yields 0..200.
        private void highlightFace(FaceDetector.Face face)
        {
            PointF midPoint = new PointF();
            int r = ((int) (face.eyesDistance() * scale)) * 2;
            face.getMidPoint(midPoint);
            midPoint.x *= scale;
            midPoint.y *= scale;
            int midX = (int) midPoint.x;
            int midY = (int) midPoint.y;
            CropHighlight highlight = new CropHighlight(cropImageView);
            int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            // Grow a rectangle around the face and keep it inside the image.
            RectF faceRect = new RectF(midX, midY, midX, midY);
            // A negative inset grows the rectangle outward by r on every side.
            faceRect.inset(-r, -r);
            if (faceRect.left < 0) faceRect.inset(-faceRect.left, -faceRect.left);
            if (faceRect.top < 0) faceRect.inset(-faceRect.top, -faceRect.top);
            if (faceRect.right > imageRect.right) faceRect.inset(
                    faceRect.right - imageRect.right, faceRect.right - imageRect.right);
            if (faceRect.bottom > imageRect.bottom) faceRect.inset(
                    faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
            // Aspect locking is passed as true only when both aspect values are non-zero.
            highlight.update(imageMatrix, imageRect, faceRect, circleCrop, aspectX != 0 && aspectY != 0);
            // Added without clearing, so several faces give several highlights.
            cropImageView.addHighlight(highlight);
        }

        // Centres a crop whose larger side is 4/5 of the image's shorter edge, with integer
        // division. For 1000x800 at 16:9 this gives 640x360 at x=180, y=220. At 3:4 the width
        // becomes 640*3/4 = 480 with the height kept at 640.
        private void highlightDefault()
        {
            CropHighlight highlight = new CropHighlight(cropImageView);
            int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            int cropWidth = Math.min(width, height) * 4 / 5;
            @SuppressWarnings("SuspiciousNameCombination") int cropHeight = cropWidth;

            if (aspectX != 0 && aspectY != 0)
            {
                if (aspectX > aspectY)
                {
                    cropHeight = cropWidth * aspectY / aspectX;
                }
                else
                {
                    cropWidth = cropHeight * aspectX / aspectY;
                }
            }

            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            highlight.update(imageMatrix, imageRect, cropRect, circleCrop, aspectX != 0 && aspectY != 0);
            // Earlier highlights are dropped so that exactly one remains, which lets the size
            // check in run focus it.
            cropImageView.highlights.clear();
            cropImageView.addHighlight(highlight);
        }

        // Returns null with no source. A source wider than 256 pixels is scaled to 256 wide,
        // keeping its aspect; otherwise scale is left as it is. createBitmap may return the source
        // itself when nothing changes, which is why run compares before recycling.
        private Bitmap createScaledBitmap()
        {
            if (sourceBitmap == null)
            {
                return null;
            }
            else
            {
                if (sourceBitmap.getWidth() > 256)
                {
                    scale = 256F / sourceBitmap.getWidth();
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
        }

        // The steps are ordered: capture the matrix, scale down, invert scale, detect, free the
        // temporary copy, then post the view changes to the main thread.
        public void run()
        {
            imageMatrix = cropImageView.getImageMatrix();
            Bitmap faceBitmap = createScaledBitmap();
            scale = 1F / scale;
            if (faceBitmap != null)
            {
                FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
                faceCount = detector.findFaces(faceBitmap, faces);
            }
            // Only the temporary copy is recycled; recycling sourceBitmap here would break the
            // crop view.
            if (faceBitmap != null && faceBitmap != sourceBitmap)
            {
                faceBitmap.recycle();
            }
            // Highlights and invalidation must run on the main thread, because this runnable can
            // be called from another thread.
            handler.post(new Runnable()
            {
                public void run()
                {
                    multiFace = faceCount > 1;
                    if (faceCount > 0)
                    {
                        for (int i = 0; i < faceCount; i++)
                        {
                            highlightFace(faces[i]);
                        }
                    }
                    else
                    {
                        highlightDefault();
                    }
                    cropImageView.invalidate();
                    // Focus and cropView are set only for a single highlight. With several faces
                    // the earlier cropView, if any, stays.
                    if (cropImageView.highlights.size() == 1)
                    {
                        cropView = cropImageView.highlights.get(0);
                        cropView.setFocused(true);
                    }
                    if (faceCount > 1)
                    {
                        Toast.makeText(CropImageBg.this, "Multi face crop help", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * contentResolver must be set before the task starts, because loadBitmap reads it. The bounce
     * listener is attached after execute, but buttons are wired only in onPostExecute, which runs
     * after onCreate returns, so no click can reach it unset.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cropbg);
        initViews();
        new LoadImageTask().execute();

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // Deferring the action to the animation end lets the bounce play first; a new
                // click replaces pendingAction before the end fires.
                switch (pendingAction)
                {
                    case 1:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    case 2:
                        // The rotated bitmap replaces sourceBitmap, and detection then runs
                        // synchronously on the main thread to rebuild the highlights.
                        sourceBitmap = BitmapUtils.rotateImage(sourceBitmap, -90);
                        cropImageView.setBitmap(new BitmapSource(sourceBitmap), true);
                        faceDetectRunnable.run();
                        break;
                    case 3:
                        sourceBitmap = BitmapUtils.rotateImage(sourceBitmap, 90);
                        cropImageView.setBitmap(new BitmapSource(sourceBitmap), true);
                        faceDetectRunnable.run();
                        break;
                    case 4:
                        // Any exception while saving closes the activity without a result being
                        // set here.
                        try
                        {
                            saveCroppedImage();
                        }
                        catch (Exception e)
                        {
                            finish();
                        }
                        break;
                }
            }

            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Rotates about the origin with filtering; at 90 or 270 degrees the width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, float degree)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    /**
     * Does nothing once the activity is finishing. The runnable posts view work to the handler and
     * waits on a latch until that work has run, so face detection reads a centred view and its
     * matrix.
     */
    private void cropWithWaitDialog()
    {
        if (!isFinishing())
        {
            cropImageView.setBitmap(sourceBitmap, true);
            BitmapUtils.runWithProgressDialog(CropImageBg.this,
                    null,
                    "Please wait…",
                    new Runnable()
                    {
                        public void run()
                        {
                            final CountDownLatch latch = new CountDownLatch(1);
                            // Snapshot compared on the main thread; the swap branch runs only if
                            // sourceBitmap was replaced between this read and the posted run.
                            final Bitmap b = sourceBitmap;
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    if (b != sourceBitmap && b != null)
                                    {
                                        cropImageView.setBitmap(b, true);
                                        sourceBitmap.recycle();
                                        sourceBitmap = b;
                                    }
                                    // Recentres only when the view is unzoomed.
                                    if (cropImageView.getScale() == 1F)
                                    {
                                        cropImageView.center(true, true);
                                    }
                                    // Must run on every path, or the waiting thread blocks
                                    // forever.
                                    latch.countDown();
                                }
                            });
                            try
                            {
                                latch.await();
                            }
                            catch (InterruptedException e)
                            {
                                // An interrupt is turned into an unchecked exception instead of
                                // going on with detection.
                                throw new RuntimeException(e);
                            }
                            faceDetectRunnable.run();
                        }
                    }, handler);
        }
    }

    /**
     * saveInProgress blocks a second save from repeated taps. The highlight's rectangle serves as
     * the source region in sourceBitmap, copied 1:1 into a bitmap of the same size.
     */
    private void saveCroppedImage() throws Exception
    {
        if (!saveInProgress && cropView != null)// cropView is a object of highlight view.
        {
            saveInProgress = true;
            Rect r = cropView.getCropRect();
            int width = r.width();
            int height = r.height();

            // If we are circle cropping, we want alpha channel, which is the third param here.
            croppedImage = Bitmap.createBitmap(width, height, circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if(croppedImage!=null)
            {
                Canvas canvas = new Canvas(croppedImage);
                Rect dstRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(sourceBitmap, r, dstRect, null);

                if (circleCrop)
                {
                    // Make everything outside the inscribed circle transparent.
                    Canvas c = new Canvas(croppedImage);

                    Path p = new Path();
                    // The radius is taken from the width, so the circle touches the left and right
                    // edges.
                    p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
                    // DIFFERENCE leaves only the area outside the circle drawable, so the clear
                    // below removes just the corners.
                    c.clipPath(p, Region.Op.DIFFERENCE);
                    // "Erase" what's outside the circle
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }

                // Resizing happens only when both output dimensions are non-zero; otherwise the
                // raw crop is returned.
                if (outputX != 0 && outputY != 0)
                {
                    if (scaleEnabled)
                    {
                        Bitmap b = croppedImage;
                        croppedImage = BitmapUtils.cropToFit(new Matrix(), croppedImage, outputX, outputY, scaleUpIfNeeded);
                        // The old bitmap is recycled only when cropToFit returned a different one.
                        if (b != croppedImage)
                        {
                            b.recycle();
                        }
                    }
                    else
                    {
                        Bitmap b = Bitmap.createBitmap(outputX, outputY, circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas outputCanvas = new Canvas(b);
                        Rect srcRect = new Rect(0, 0, width, height);
                        Rect outputRect = new Rect(0, 0, outputX, outputY);
                        // Centres without scaling. A crop of 800x600 into 400x400 gives dx=200 and
                        // dy=100, so the source becomes (200,100,600,500). A crop of 300x200 gives
                        // dx=-50 and dy=-100, so the output rectangle shrinks to (50,100,350,300),
                        // leaving borders.
                        int dx = (srcRect.width() - outputRect.width()) / 2;
                        int dy = (srcRect.height() - outputRect.height()) / 2;
                        srcRect.inset(Math.max(0, dx), Math.max(0, dy));
                        outputRect.inset(Math.max(0, -dx), Math.max(0, -dy));
                        outputCanvas.drawBitmap(croppedImage, srcRect, outputRect, null);
                        croppedImage.recycle();
                        croppedImage = b;
                    }
                }

                if (croppedImage != null)
                {
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    Toast.makeText(this, "Error in Image", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }
    }

    /**
     * Set on the first save; no shown path clears it.
     */
    boolean saveInProgress;
    /**
     * Intent extras, stored in onPreExecute and read again in the background decode.
     */
    Bundle extras;
    /**
     * Read from the "finishval" extra and only stored.
     */
    int finishValue;

    protected void onPause()
    {
        super.onPause();
        // Unregistering on pause stops the registry from holding this tracker while the activity
        // is hidden.
        HighlightRegistry.getInstance().unregister(highlightTracker);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Only the working image is freed; croppedImage is kept for the caller.
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
        }
    }

    public static void checkStorageSpace(Activity context)
    {
        int remaining = getAvailableSpace(context);
        showStorageWarning(context, remaining);
    }

    /**
     * Any value below 1 shows a toast, including -1 and the -2 error result. Only 1 or more stays
     * silent.
     */
    public static void showStorageWarning(Activity context, int remaining)
    {
        String warning = null;
        if (remaining == -1)
        {
            String state = android.os.Environment.getExternalStorageState();
            if (state.equals(android.os.Environment.MEDIA_CHECKING))
            {
                warning = "Cropping";
            }
            else
            {
                warning = "Cropping";
            }
        }
        else if (remaining < 1)
        {
            warning = "Cropping";
        }
        if (warning != null)
        {
            Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses external storage when it is mounted, otherwise internal files. Float multiplication
     * avoids int overflow of blocks times block size, and the result is truncated after dividing
     * by 400000, so 2,000,000,000 bytes gives 5000. Any exception returns -2.
     */
    public static int getAvailableSpace(Activity context)
    {
        int ret = -2;
        try
        {
            String storageDirectory;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                storageDirectory = Environment.getExternalStorageDirectory().toString();
            }
            else
            {
                storageDirectory = context.getFilesDir().toString();
            }
            StatFs stat = new StatFs(storageDirectory);
            float remaining = ((float) stat.getAvailableBlocks()
                    * (float) stat.getBlockSize());
            ret = (int) (remaining / 400000.0F);
        }
        catch (Exception ex)
        {
        }
        return ret;
    }

    /**
     * A first back press while the ad popup is visible closes it and reloads ads, and super is
     * skipped so the activity stays open. Other keys return false without reaching super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (adContainer != null && adContainer.getVisibility() == View.VISIBLE)
            {
                loadAds();
                adPlaceholder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                adPopupShown = false;
                return false;
            }
            else
            {
                return super.onKeyDown(keyCode, event);
            }

        }

        return false;
    }

    /**
     * Overlay that hosts the popup ad; it consumes clicks so touches don't reach the crop view.
     */
    RelativeLayout adContainer;
    private LinearLayout popupButton;
    FrameLayout adPlaceholder;
    /**
     * Pulse animation on the popup button, set to repeat forever and started when a loaded ad
     * brings its own image.
     */
    Animation adScaleAnimation;
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;
    ImageView popUpImageView;
    private TextView adHint;
    /**
     * If true, native app install ad is showing otherwise content ad showing.
     */
    boolean isAppInstallAd;

    /**
     * Looks up the ad views, makes the overlay start invisible, and starts the first ad load at
     * the end.
     */
    private void initViews()
    {

        // initialize ad button with animation and listener with its container layout.
        popupButton = (LinearLayout) findViewById(R.id.popupButton);
        adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        adContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
        adScaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        adHint = (TextView) findViewById(R.id.ad_hint);
        adContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Swallow clicks
            }
        });
        adContainer.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // adPopupShown guards against opening twice. Opening hides and disables the
                // launcher until a new ad loads.
                if (!adPopupShown)
                {
                    adScaleAnimation.cancel();
                    adScaleAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    adContainer.setVisibility(View.VISIBLE);
                    adPopupShown = true;
                    if (adContainer.getVisibility() == View.VISIBLE)
                    {
                        // Picks the layout matching the last loaded ad type and fills it with the
                        // stored ad.
                        if (isAppInstallAd)
                        {
                            View popupView = getLayoutInflater().inflate(R.layout.native_ad_app_install_popup, null);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) popupView.findViewById(R.id.ad);
                            populateAppInstallAd(nativeAppInstallAd, adView);
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(popupView);
                        }
                        else
                        {
                            View popupView = getLayoutInflater().inflate(R.layout.native_content_ads, null);
                            NativeContentAdView adView = (NativeContentAdView) popupView.findViewById(R.id.ad);
                            populateContentAd(nativeContentAd, adView);
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(popupView);
                        }
                    }
                }
            }
        });
        adScaleAnimation.setRepeatCount(Animation.INFINITE);
        loadAds();
    }

    /**
     * Registers each asset view with the ad view, fills text, icon, first image and rating, and
     * binds the ad last. Closing resets the popup state and requests a new ad.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView)
    {
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                adPlaceholder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                adPopupShown = false;
                loadAds();
            }
        });


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Bounds-only decoding reads the image's size without allocating pixels.
        bitmapOptions.inJustDecodeBounds = true;
        // Returns null, sizes are in the options variable
        BitmapFactory.decodeResource(getResources(), R.mipmap.maximize_image, bitmapOptions);

        // The icon is laid out at 1.5 times the resource's size, so 48x48 becomes 72x72.
        layoutParams.width = (int) (bitmapOptions.outWidth * 1.5);
        layoutParams.height = (int) (bitmapOptions.outHeight * 1.5);

        adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(layoutParams);

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; an empty list leaves the image view unchanged.
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The star rating isn't guaranteed to be in every NativeAppInstallAd, so check
        // before trying to display it.
        if (nativeAppInstallAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Returns the logo's bitmap, or null when the logo or its drawable is missing. A drawable that
     * is not a BitmapDrawable throws ClassCastException.
     */
    private Bitmap getContentAdImage(NativeContentAd nativeContentAd)
    {
        NativeAd.Image imageAd = nativeContentAd.getLogo();
        if (imageAd == null)
        {
            return null;
        }
        Drawable drawable = imageAd.getDrawable();
        if (drawable == null)
        {
            return null;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }

    /**
     * Same as getContentAdImage but for the app-install icon.
     */
    private Bitmap getAppInstallImage(NativeAppInstallAd appInstallAd)
    {
        NativeAd.Image imageAd = appInstallAd.getIcon();
        if (imageAd == null)
        {
            return null;
        }
        Drawable drawable = imageAd.getDrawable();
        if (drawable == null)
        {
            return null;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }

    /**
     * True while the popup is open; reset by every close path.
     */
    private boolean adPopupShown = false;

    /**
     * Requests both native ad types. Whichever loads records its type and ad, shows and enables
     * the launcher, and either pulses it with the ad's own image or starts the fallback animation
     * drawable. A failed load leaves the launcher as it was. It runs at start and after each
     * close.
     */
    private void loadAds()
    {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd)
            {
                isAppInstallAd = true;
                Bitmap bitmap = getAppInstallImage(nativeAppInstallAd);
                if (bitmap != null)
                {
                    popUpImageView.setImageBitmap(bitmap);
                    adHint.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(adScaleAnimation);
                }
                else
                {
                    popUpImageView.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImageView.getDrawable()).start();
                }
                CropImageBg.this.nativeAppInstallAd = nativeAppInstallAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
        {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd)
            {
                isAppInstallAd = false;
                Bitmap bitmap = getContentAdImage(nativeContentAd);
                if (bitmap == null)
                {
                    popupButton.clearAnimation();
                    popUpImageView.setImageResource(R.drawable.ad);
                    adHint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImageView.getDrawable()).start();
                }
                else
                {
                    popUpImageView.setImageBitmap(bitmap);
                    popupButton.startAnimation(adScaleAnimation);
                    adHint.setVisibility(View.VISIBLE);
                }
                CropImageBg.this.nativeContentAd = nativeContentAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id))
                .build());
    }

    /**
     * Same pattern as populateAppInstallAd for content ads; the logo view is hidden when the ad
     * has no logo.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView)
    {

        // Register the views that hold the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));

        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));

        adView.setCallToActionView(adView.findViewById(R.id.contentAction));

        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.maximize_image, bitmapOptions);

        layoutParams.width = (int) (bitmapOptions.outWidth * 1.5);
        layoutParams.height = (int) (bitmapOptions.outHeight * 1.5);

        adView.findViewById(R.id.contentAdsLogo).setLayoutParams(layoutParams);


        adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                adPlaceholder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                adPopupShown = false;
                loadAds();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logoAd = nativeContentAd.getLogo();
        if (logoAd == null)
        {
            adView.getLogoView().setVisibility(View.GONE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoAd.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * onPreExecute reads options on the main thread, doInBackground decodes off it, and
     * onPostExecute wires the buttons once a bitmap exists.
     */
    class LoadImageTask extends AsyncTask<String, Void, String>
    {
        protected void onPreExecute()
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            loadingLayout = (RelativeLayout) findViewById(R.id.loadimags);
            loadingLayout.setVisibility(View.VISIBLE);
            cropImageView = (CropImageViewBG) findViewById(R.id.image);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            checkStorageSpace(CropImageBg.this);
            Intent intent = getIntent();


            extras = intent.getExtras();

            // getExtras returns null when the intent has none, and extras is dereferenced here
            // without a check.
            finishValue = extras.getInt("finishval");


            if (extras.getString("circleCrop") != null)
            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                {
                    cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                circleCrop = true;
                aspectX = 1;
                aspectY = 1;
            }
            String imagePath = extras.getString("jiji");
            try
            {
                // An unreadable file leaves exifInfo null, and the orientation switch treats null
                // as 0.
                exifInfo = new ExifInterface(imagePath);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }


        }

        protected String doInBackground(String... params)
        {
            return decodeImageInBackground(params);

        }

        protected void onPostExecute(String s)
        {
            setupControls(s);
        }

        /**
         * Ignores params and reads everything from extras. The aspect extras are required
         * Integers, and an exception thrown here happens on the background thread.
         */
        protected String decodeImageInBackground(String[] params)
        {

            if (extras != null)
            {

                String path = extras.getString("jiji");

                System.out.println("aaaaaaaaaaaaaaaaaaaaa      " + path);

                // Rotate the decoded image according to its EXIF orientation.
                sourceBitmap = loadBitmap(path);
                System.out.println("aaaaaaaaaaaaaaaaaaaaa  222222    " + String.valueOf(sourceBitmap));

                // EXIF orientations 3, 6 and 8 become 180, 90 and 270 degree rotations. 0 (tag
                // missing, or EXIF unreadable) and all other values, mirrored ones included, leave
                // the bitmap as decoded.
                switch (exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
                {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        sourceBitmap = rotateBitmap(sourceBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        sourceBitmap = rotateBitmap(sourceBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        sourceBitmap = rotateBitmap(sourceBitmap, 270);
                        break;
                    default:
                        break;
                }
                // A missing key or a value of another type such as a String throws.
                if (extras.containsKey("aspectX") && extras.get("aspectX") instanceof Integer)
                {
                    aspectX = extras.getInt("aspectX");
                }
                else
                {
                    throw new IllegalArgumentException("aspect_x must be integer");
                }
                if (extras.containsKey("aspectY") && extras.get("aspectY") instanceof Integer)
                {
                    aspectY = extras.getInt("aspectY");
                }
                else
                {
                    throw new IllegalArgumentException("aspect_y must be integer");
                }
                // getInt returns 0 for a missing key, which turns output resizing off.
                outputX = extras.getInt("outputX");
                outputY = extras.getInt("outputY");

                scaleEnabled = extras.getBoolean("scale", true);
                scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);


            }
            return null;
        }

        /**
         * A null bitmap closes the activity. Each button records its action, stops the other
         * buttons' animations and bounces itself; the work happens when the animation ends.
         */
        protected void setupControls(String s)
        {
            if (sourceBitmap == null)
            {
                System.out.println("11111111111111111111        null");
                finish();
            }
            else
            {

                discardButton = (ImageView) findViewById(R.id.discard);
                discardButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pendingAction = 1;
                        saveButton.clearAnimation();
                        rotateLeftButton.clearAnimation();
                        rotateRightButton.clearAnimation();
                        discardButton.startAnimation(bounceAnimation);
                    }
                });

                saveButton = (ImageView) findViewById(R.id.save);
                saveButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pendingAction = 4;
                        discardButton.clearAnimation();
                        rotateLeftButton.clearAnimation();
                        rotateRightButton.clearAnimation();
                        saveButton.startAnimation(bounceAnimation);
                    }
                });

                rotateLeftButton = (ImageView) findViewById(R.id.rotateLeft);
                rotateLeftButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pendingAction = 2;
                        discardButton.clearAnimation();
                        saveButton.clearAnimation();
                        rotateRightButton.clearAnimation();
                        rotateLeftButton.startAnimation(bounceAnimation);
                    }
                });

                rotateRightButton = (ImageView) findViewById(R.id.rotateRight);
                rotateRightButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pendingAction = 3;
                        discardButton.clearAnimation();
                        saveButton.clearAnimation();
                        rotateLeftButton.clearAnimation();
                        rotateRightButton.startAnimation(bounceAnimation);
                    }
                });
                // Runs after all four buttons exist, because the bounce handler and detection can
                // touch them.
                cropWithWaitDialog();
                loadingLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds a content URI on API levels above 22 and a file URI below. It decodes twice: first
     * only the bounds, then the pixels with a power-of-two sample size. Any exception returns
     * null, including a failed decode, which throws at the size print.
     */
    private Bitmap loadBitmap(String imagePath)
    {
        Bitmap bitmap;
        System.out.println("wwwwwwwwwwwwwww         " + imagePath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            uri = FileProvider.getUriForFile(this, "com.sytenia.PhotoLabPictureEditor.fileprovider", new File(imagePath));
        }
        else
        {
            uri = Uri.fromFile(new File(imagePath));
        }
        System.out.println("aaaaaaaaaaaaaaaaa      uri  " + uri);
        try
        {
            InputStream in = contentResolver.openInputStream(uri);
            System.out.println("aaaaaaaaaaaaaaaaa      in  " + in);
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // Reading the bounds consumes the stream, so a fresh stream is opened for the real
            // decode.
            BitmapFactory.decodeStream(in, null, boundsOptions);
            System.out.println("aaaaaaaaaaaaaaaaa      in  " + in);
            if (in != null)
            {
                in.close();
            }


            System.out.println("aaaaaaa            " + boundsOptions.outHeight + "  " + boundsOptions.outWidth);
            int scale = 1;

            if (boundsOptions.outHeight > maxSize || boundsOptions.outWidth > maxSize)
            {
                System.out.println("aaaaaaaaaaaaaaaaa      o.outHeight  " + boundsOptions.outHeight + "   " + boundsOptions.outWidth);
                System.out.println("aaaaaaa            coming ");
                // Rounds log2 of the size ratio. A longest side of 4000 gives 1024/4000 = 0.256,
                // about 1.97, rounded to 2, so scale 4 and 1000 pixels. A side of 2800 gives about
                // 1.45, rounded to 1, so scale 2 and 1400 pixels, which can still exceed maxSize.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
                System.out.println("aaaaaaa            scale " + scale);
            }


            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;


            in = contentResolver.openInputStream(uri);
            System.out.println("aaaaaaaaaaaaaaaaa      in  " + in);
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            if (in != null)
            {
                in.close();
            }
            System.out.println("aaaaaaaaaaaaaaaaa      b  " + bitmap);
            System.out.println("aaaaaaa            " + bitmap.getHeight() + "  " + bitmap.getWidth());
            return bitmap;
        }
        catch (Exception e)
        {
            System.out.println("eeeeeeeeeeeeeeeeeeee             file " + imagePath + " not found");
            return null;
        }
    }

}
