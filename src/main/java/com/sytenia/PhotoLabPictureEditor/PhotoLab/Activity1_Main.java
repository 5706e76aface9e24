/*
 * Builds the photo-editing screen that lays a chosen picture from Activity1 under a frame image,
 * lets the user tint it with saturation and hue sliders, toggle an inset "shadow" and pick a new
 * photo to crop, then saves the framed result and opens a share screen. Each toolbar button only
 * sets mode and starts the shared bounce animation; the real action runs in that animation's end
 * listener, switched on mode. Slider edits always start again from originalBitmap, so effects
 * never stack across moves. Saving captures captureLayout as a bitmap, writes it off the main
 * thread, then may show a full-screen ad before performSaveAction. A native ad is preloaded in
 * onCreate and reused by the exit dialog.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoLab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.PhotoLabPictureEditor.AdState;
import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.LoadingDialog;
import com.sytenia.PhotoLabPictureEditor.PhotoLabAdapter;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;
import com.sytenia.PhotoLabPictureEditor.share_classes.GalleryShare2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Reacts to taps in the frame list through PhotoLabAdapter's click callback, and keeps its editing
 * state in the fields below across slider moves, crops and saves.
 */
public class Activity1_Main extends AppCompatActivity implements PhotoLabAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ImageView bgImageView, bgImage2View;
    private RelativeLayout viewsLayout, imagesLayout,topLayout;
    private RelativeLayout saturationLayout;
    private SeekBar saturationSeekBar;

    private Bitmap originalBitmap;     // user picture original (replaced by each new crop)
    private Bitmap baseBitmap;         // original + saturation
    /**
     * Set from applyHue and read by the saturation listener; stays null while the hue angle is
     * zero, because applyHue returns null then.
     */
    private Bitmap filteredBitmap;


    private RelativeLayout hueLayout;
    private SeekBar hueSeekBar;
    private LinearLayout framesButton;
    private LinearLayout galleryButton;
    private LinearLayout saturationButton;
    private LinearLayout shadowButton;
    private ImageView backgroundImage;
    private LinearLayout horizontalLayout;
    private TextView saturationValueText, hueValueText, frameLabelText, shadowLabelText, saturationLabelText, galleryLabelText, photoEffectsText;
    private ImageView frameImage;
    private ImageView shadowImage;
    private RelativeLayout captureLayout;
    private ImageView galleryImage;
    private ImageView saveImage;
    /**
     * Path returned by saveBitmap for the last save, or null when writing failed; onPostExecute
     * reads it to choose between sharing and an error toast.
     */
    private String savedPath;
    private ImageView saturationImage;
    private LoadingDialog loadingDialog;
    private Animation bounceAnimation;
    /**
     * True while the inset margins are applied; case 2 of the animation listener flips it on each
     * shadow tap.
     */
    private boolean shadowEnabled;


    private Animation moveDownAnimation;
    private Animation moveUpAnimation;
    /**
     * Set by either native-ad callback in onCreate; showExitDialog reuses adView when true,
     * otherwise it requests a fresh ad.
     */
    private boolean adLoaded;
    private View adView;
    //dialogue
    private Dialog exitDialog;
    TextView adAttrText;
    TextView adLoadText;
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    private Typeface appFont;

    /**
     * Read once in onCreate from the display metrics and used to size the square image area, the
     * toolbars and the shadow margins.
     */
    private int screenHeight, screenWidth;
    /**
     * Chosen action for the next end of bounceAnimation: 1 frames, 2 shadow, 3 saturation, 4
     * gallery, 5 save; performSaveAction also checks 6 and ends the activity for it.
     */
    private int mode;
    /**
     * Once a save has started, a back press finishes at once instead of opening the exit dialog;
     * it goes back to false when writing fails.
     */
    private boolean imageSaved;
    File saveDirectory;
    /**
     * File written by saveBitmap; performSaveAction turns it into a URI for the share screen, so
     * it must be set before that runs.
     */
    File savedFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView so that the window opens full screen without a
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_activity1__main);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // These pixel sizes drive every layout below; for example a 1080-pixel-wide screen gets a
        // 1080×1080 capture area.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        appFont = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");

        photoEffectsText = (TextView) findViewById(R.id.photoEffects);
        photoEffectsText.setTypeface(appFont);


        frameLabelText = (TextView) findViewById(R.id.frame_text);
        shadowLabelText = (TextView) findViewById(R.id.hue_text);
        saturationLabelText = (TextView) findViewById(R.id.saturaion_text);
        galleryLabelText = (TextView) findViewById(R.id.gallery_text);

        Typeface labelFont = Typeface.createFromAsset(getAssets(), "lvnm.ttf");

        bounceAnimation = AnimationUtils.loadAnimation(Activity1_Main.this, R.anim.bounce2);
        moveUpAnimation = AnimationUtils.loadAnimation(Activity1_Main.this, R.anim.moveup);
        moveDownAnimation = AnimationUtils.loadAnimation(Activity1_Main.this, R.anim.movedown);

        frameLabelText.setTypeface(labelFont);
        shadowLabelText.setTypeface(labelFont);
        saturationLabelText.setTypeface(labelFont);
        galleryLabelText.setTypeface(labelFont);

        saveImage = (ImageView) findViewById(R.id.save_image);

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSaved = true;
                mode = 5;
                saturationImage.clearAnimation();
                galleryImage.clearAnimation();
                frameImage.clearAnimation();
                shadowImage.clearAnimation();
                saveImage.startAnimation(bounceAnimation);
            }
        });

        topLayout=(RelativeLayout) findViewById(R.id.topl);
        horizontalLayout = (LinearLayout) findViewById(R.id.hori_view_layout);

        // The bottom toolbar takes 1/9.5 of the screen height, so a 1920-pixel-high screen gives
        // (int) 202.1 = 202 pixels.
        RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight / 9.5f));
        horizontalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        horizontalLayout.setLayoutParams(horizontalLayoutParams);

        viewsLayout = (RelativeLayout) findViewById(R.id.layout_views);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_up);
        saturationLayout = (RelativeLayout) findViewById(R.id.saturation_layout);
        hueLayout = (RelativeLayout) findViewById(R.id.hue_layout);
        saturationSeekBar = (SeekBar) findViewById(R.id.saturation_seekbar);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekbar);
        saturationValueText = (TextView) findViewById(R.id.text_saturation);
        hueValueText = (TextView) findViewById(R.id.text_hue);
        backgroundImage = (ImageView) findViewById(R.id.baground_imageview);

        framesButton = (LinearLayout) findViewById(R.id.frames_button);
        galleryButton = (LinearLayout) findViewById(R.id.brightness_button);
        saturationButton = (LinearLayout) findViewById(R.id.saturation_button);
        shadowButton = (LinearLayout) findViewById(R.id.hue_button);


        frameImage = (ImageView) findViewById(R.id.frame_image);
        galleryImage = (ImageView) findViewById(R.id.gallery_image);

        saturationImage = (ImageView) findViewById(R.id.saturation_image);
        shadowImage = (ImageView) findViewById(R.id.hue_imagee);

        captureLayout = (RelativeLayout) findViewById(R.id.capture_layout);

        // The capture area is square at full screen width, and it is this layout that the save
        // step draws to a bitmap.
        RelativeLayout.LayoutParams captureLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        captureLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        captureLayout.setLayoutParams(captureLayoutParams);


        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Activity1_Main.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);

        // The adapter gets the icon list from Activity1, and its positions index
        // Activity1.pictureResIds in onItemClick, so both arrays must line up.
        recyclerView.setAdapter(new PhotoLabAdapter(Activity1_Main.this,Activity1.iconResIds));

        // The frame list strip sits just above the bottom toolbar at 1/9.3 of the screen height
        // with a 5-pixel gap below it.
        RelativeLayout.LayoutParams viewsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight / 9.3f));
        viewsLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        viewsLayoutParams.addRule(RelativeLayout.ABOVE, horizontalLayout.getId());
      viewsLayoutParams.setMargins(0,0,0,5);
        viewsLayout.setLayoutParams(viewsLayoutParams);

        imagesLayout = (RelativeLayout) findViewById(R.id.images_layout);

        bgImageView = (ImageView) findViewById(R.id.bgimage);
        bgImage2View = (ImageView) findViewById(R.id.bgimage2);


        // Image view param
        RelativeLayout.LayoutParams imagesLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        imagesLayoutParams.addRule(RelativeLayout.BELOW,topLayout.getId());
        imagesLayoutParams.addRule(RelativeLayout.ABOVE,viewsLayout.getId());
        imagesLayoutParams.setMargins(0,0,0,3);
        imagesLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // One params object is shared by the three image views so that all of them stay exactly
        // screen-width square and line up on top of each other.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        bgImageView.setLayoutParams(imageParams);
        bgImage2View.setLayoutParams(imageParams);
        backgroundImage.setLayoutParams(imageParams);

        imagesLayout.setLayoutParams(imagesLayoutParams);

        // set first choice image
        bgImage2View.setImageResource(Activity1.pictureResIds[Activity1.selectedPosition]);
        // The frame overlay takes no touches or clicks.
        bgImage2View.setOnTouchListener(null);
        bgImage2View.setClickable(false);

        // store original + base
        originalBitmap = Activity1.croppedBitmap;
        // Starts from the crop that Activity1 leaves in its static croppedBitmap; baseBitmap is
        // then that picture at the saturation slider's current level.
        baseBitmap = applySliderSaturation(originalBitmap);
        final ColorMatrix colorMatrix = new ColorMatrix();
        // With an angle of 0 applyHue returns null, so the first screen shows only the saturated
        // base picture.
        filteredBitmap = applyHue(baseBitmap, colorMatrix, 0);

        // show
        bgImageView.setImageBitmap(baseBitmap);




        // Each move rebuilds from originalBitmap: hue at the hue slider's angle first, then
        // saturation at the new level, so moving one slider never stacks its effect on an earlier
        // result.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // When the hue slider is at 0, applyHue returns null, so the else branch saturates
                // the untouched original instead.
                filteredBitmap = applyHue(originalBitmap, new ColorMatrix(), hueSeekBar.getProgress());
                if(filteredBitmap != null) {
                    Bitmap satbitmap = applySliderSaturation(filteredBitmap);
                    bgImageView.setImageBitmap(satbitmap);
                }else {
                    Bitmap satbitmap = applySliderSaturation(originalBitmap);

                    bgImageView.setImageBitmap(satbitmap);
                }
                // The label scales progress by 5.11, so for example progress 256 shows (int) 50.09
                // = 50.
                int intValue = ((int)(progress / 5.11f));
                saturationValueText.setText(intValue+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs in the opposite order to the saturation listener, saturation first and then hue,
        // and it also refreshes baseBitmap with the current saturation.
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { baseBitmap = applySliderSaturation(originalBitmap);

                // Hue progress is used as an angle in degrees; applyHue clamps it to ±180.
                Bitmap hueBitmap = applyHue(baseBitmap, new ColorMatrix(), progress);

                if (hueBitmap != null) {
                    bgImageView.setImageBitmap(hueBitmap);
                } else {
                    // no hue shift, show the saturated image
                    bgImageView.setImageBitmap(baseBitmap);
                }

                hueValueText.setText(progress + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // One listener is shared by all five toolbar buttons; when the bounce ends it reads mode,
        // so each click handler must set mode before it starts the animation.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Modes outside 1 to 5 fall through with no action.
                switch (mode) {
                    // Frames: brings the frame list back and slides both slider panels away, each
                    // only if it is in the opposite state, so repeated taps do not replay the
                    // animations.
                    case 1:
                        if (saturationLayout.getVisibility() == View.VISIBLE) {
                            saturationLayout.setVisibility(View.INVISIBLE);
                            saturationLayout.startAnimation(moveDownAnimation);

                        }
                        if (recyclerView.getVisibility() == View.INVISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.startAnimation(moveUpAnimation);

                        }
                        if (hueLayout.getVisibility() == View.VISIBLE) {
                            hueLayout.setVisibility(View.INVISIBLE);
                            hueLayout.startAnimation(moveDownAnimation);

                        }


                        break;
                    // Shadow toggle: turning it on keeps the square size but adds margins that
                    // pull the picture and frame in from the capture edges; turning it off
                    // restores plain centred params.
                    case 2:
                        if(shadowEnabled==false) {

                            RelativeLayout.LayoutParams insetParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                            insetParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                            // Top and bottom margins are 3% of the width and the sides 2%; on a
                            // 1080-pixel screen that gives top = (int) 32.4 = 32 and sides = (int)
                            // 21.6 = 21.
                            int top = (int) (screenWidth*15/500.0f);
                            int left = (int) (screenWidth * 0.03f);
                            int right = (int) (screenWidth * 0.02f);
                            System.out.println("rrrrrrrrrrrr        " + screenHeight + "   " + screenWidth+"   "+top+"   "+left);


                            // Margins are given as left, top, right, bottom, so both sides get the
                            // 2% value and top and bottom get the 3% value.
                            insetParams.setMargins(right, top, right, top);

                            bgImageView.setLayoutParams(insetParams);
                            bgImage2View.setLayoutParams(insetParams);
                            shadowImage.setImageResource(R.drawable.shadow_off);
                            shadowEnabled = true;
                        }
                        else{
                            // Fresh params without margins put both views back to full size
                            // centred in the capture area.
                            RelativeLayout.LayoutParams insetParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                            insetParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


                        bgImageView.setLayoutParams(insetParams);
                            bgImage2View.setLayoutParams(insetParams);

                            shadowEnabled=false;
                            shadowImage.setImageResource(R.drawable.shadow);
                    }
                        break;
                    // Saturation: shows the saturation slider panel and hides the frame list and
                    // the hue panel.
                    case 3:
                        if (saturationLayout.getVisibility() == View.INVISIBLE) {
                            saturationLayout.setVisibility(View.VISIBLE);
                            saturationLayout.startAnimation(moveUpAnimation);
                        }
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            recyclerView.startAnimation(moveDownAnimation);
                        }
                        if (hueLayout.getVisibility() == View.VISIBLE) {
                            hueLayout.setVisibility(View.INVISIBLE);
                            hueLayout.startAnimation(moveDownAnimation);

                        }

                        break;
                    // Gallery: opens the system image picker; the result comes back in
                    // onActivityResult with request code 101.
                    case 4:

                        Intent gallery =
                                new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(gallery, 101);
                        break;
                    // Save: the capture is taken before the task starts, the file is written in
                    // the background, and the share step waits for the write to finish.
                    case 5:


                        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
                            Bitmap bitmap;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The capture is drawn here, on the main thread that draws the
                                // views.
                                captureLayout.setDrawingCacheEnabled(true);
                                captureLayout.setDrawingCacheBackgroundColor(0x00ffffff);
                                // createBitmap copies the drawing cache, so the copy stays valid
                                // after the cache is turned off on the next line.
                                bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                                // Turning the cache off releases it; the background step only
                                // works on the copy held in bitmap.
                                captureLayout.setDrawingCacheEnabled(false);
                                loadingDialog = new LoadingDialog(Activity1_Main.this, R.drawable.loading);
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                               // Runs on a worker thread, so saveBitmap must not touch views; it
                               // writes the fields savedPath and savedFile, which onPostExecute
                               // and performSaveAction read later.
                               savedPath= saveBitmap(bitmap);
                                System.out.println("ssssssssssssssssssssss" + savedPath);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {

                                // The dialog was created in onPreExecute, so it exists whenever
                                // this runs.
                                loadingDialog.dismiss();
                                loadingDialog.cancel();

                                // Runs on the main thread after the file is written, so the share
                                // screen never opens before saveBitmap returns, nor for a failed one.
                                if (savedPath != null) {
                                    showAdThenAct();
                                } else {
                                    imageSaved = false;
                                    Toast.makeText(Activity1_Main.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                                }
                                super.onPostExecute(aVoid);
                            }

                        };


                        saveTask.execute();


                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each of the four toolbar buttons and the save icon follow the same pattern: set mode,
        // stop any bounce still playing on the other icons, then bounce its own icon to trigger
        // the action.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 1;
                shadowImage.clearAnimation();
                saturationImage.clearAnimation();
                galleryImage.clearAnimation();
                saveImage.clearAnimation();
                frameImage.startAnimation(bounceAnimation);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 4;
                shadowImage.clearAnimation();
                saturationImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                galleryImage.startAnimation(bounceAnimation);
            }
        });
        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 3;
                shadowImage.clearAnimation();
                galleryImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                saturationImage.startAnimation(bounceAnimation);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 2;
                saturationImage.clearAnimation();
                galleryImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                shadowImage.startAnimation(bounceAnimation);
            }
        });
        // Preloads one native ad, either kind, when the screen opens so that the exit dialog can
        // show it at once without waiting.
        final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(Activity1_Main.this, getString(R.string.admob_content_unit_id));

        // The loader hands back only one of the two ad kinds; whichever arrives is inflated,
        // filled and stored both here and in the shared AdState.
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateInstallAd(appInstallAd, adView);

                adLoaded = true;
                Activity1_Main.this.adView = adView;

                // AdState keeps the same view in static fields so that other screens can read it
                // as well.
                AdState.loaded = true;
                AdState.adView = adView;
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);

                adLoaded = true;
                Activity1_Main.this.adView = adView;

                AdState.loaded = true;
                AdState.adView = adView;
            }
        });
        // A failed load leaves adLoaded false, so showExitDialog falls back to its own request.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Changes only the frame overlay; the user picture and its effects stay as they are.
     */
    @Override
    public void onItemClick(View view, int position) {
        bgImage2View.setImageResource(Activity1.pictureResIds[position]);
    }



    /**
     * Maps slider progress onto the saturation factor by dividing by 256: progress 256 gives 1.0
     * and leaves colours unchanged, 0 gives grey, and 384 gives 1.5 for stronger colours.
     */
    private Bitmap applySliderSaturation(Bitmap original) {
        float saturationValue = saturationSeekBar.getProgress() / 256.0f;
         return saturateBitmap(original, saturationValue);
    }
    /**
     * Always returns a new ARGB_8888 bitmap the size of the input; the input itself is never
     * changed.
     */
    private Bitmap saturateBitmap(Bitmap original, float saturationValue) {
        // Drawing into a new bitmap through a colour-filtered Paint applies the matrix to every
        // pixel in one pass.
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        // Overlay the original bitmap
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(saturationValue);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(original, 0, 0, paint);
        return bitmap;
    }


    /**
     * Rotates hues by up to 180 degrees either way through a colour matrix and returns a new
     * bitmap, or null when the clamped angle is exactly 0, so callers must check for null.
     */
    public Bitmap applyHue(Bitmap imgIn, ColorMatrix finalColorMatrix, float hueInDegrees) {
        // Degrees turn into radians after clamping; for example 90 becomes π/2, while 250 clamps
        // to 180 and becomes π.
        float hueInRadians = clampValue(hueInDegrees, 180.0f) / 180.0f * (float) Math.PI;
        // An angle of 0 is treated as no change, so no bitmap is built.
        if (hueInRadians == 0) {


            return null;
        } else {
            // At π/2, cos is 0 and sin is 1, so each entry below reduces to its constant plus its
            // sine term; for example a00 = 0.213 − 0.213 = 0.
            float cosVal = (float) Math.cos(hueInRadians);
            float sinVal = (float) Math.sin(hueInRadians);
            // The nine entries mix red, green and blue through cos and sin of the angle; at angle
            // 0 they reduce to the identity, for example a00 = 0.787 + 0.213 = 1 and a01 = −0.715
            // + 0.715 = 0.
            float a00 = ((1.0F - 0.213F) * cosVal + 0.213F) + (-0.213F * sinVal);
            float a01 = ((-0.715F * cosVal) + 0.715F) + (-0.715F * sinVal);
            float a02 = ((-0.072F * cosVal) + 0.072F) + ((1.0F - 0.072F) * sinVal);
            float a10 = (-0.213F * cosVal + 0.213F) + 0.143F * sinVal;
            float a11 = (1.0F - 0.715F) * cosVal + 0.715F + 0.140F * sinVal;
            float a12 = ((-0.072F * cosVal) + 0.072F) + (-0.283F * sinVal);
            float a20 = -(1.0F - 0.213F) * sinVal + (-0.213F * cosVal + 0.213F);
            float a21 = 0.715F * sinVal + (-0.715F * cosVal + 0.715F);
            float a22 = sinVal * (0.072F) + (cosVal * (1.0F - 0.072F) + 0.072F);
            // A 5×5 array as ColorMatrix reads it; the alpha row and the offset column are left as
            // identity, so transparency and brightness offsets do not change.
            float[] matrix = new float[]{
                    a00, a01, a02, 0.0F, 0.0F,
                    a10, a11, a12, 0.0F, 0.0F,
                    a20, a21, a22, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
                    0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
            };

             finalColorMatrix.postConcat(new ColorMatrix(matrix));
            // Here the filter is built straight from the local matrix array and drawn onto a new
            // bitmap the same size as the input.
            @SuppressLint("DrawAllocation") Paint paint = new Paint();

            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            Bitmap hueBitmap = Bitmap.createBitmap(imgIn.getWidth(), imgIn.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas hueCanvas = new Canvas(hueBitmap);
            hueCanvas.drawBitmap(imgIn, 0.0F, 0.0F, paint);
            return hueBitmap;

        }

    }


    /**
     * Limits value to between −limit and +limit; for example (250, 180) gives 180 and (−200, 180)
     * gives −180.
     */
    private static float clampValue(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }



    /**
     * Chains two steps: code 101 turns the picked gallery image into a file path and opens the
     * cropper, and code 102 takes the crop and resets the editing state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 101:
                // A cancelled pick gives a result other than RESULT_OK and does nothing.
                if (resultCode == RESULT_OK) {

                    try {
                        // Any failure here, such as null data or a missing column, is caught below
                        // and only printed, so the screen stays as it was.
                        final Uri imageUri = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};

                        // Asks the provider for the file path column of the picked image; a null
                        // cursor skips the crop.
                        Cursor c = getContentResolver().query(imageUri, filePath, null, null, null);
                        if (c != null) {
                            String picturePath;
                            try {
                                // Reads the first row only, and the finally block closes the
                                // cursor even when reading fails.
                                c.moveToFirst();
                                picturePath = c.getString(c.getColumnIndex(filePath[0]));
                            } finally {
                                c.close();
                            }
                            Intent intent = new Intent(getApplicationContext(), CropImageBg.class);
                            System.out.println("1111111111111"+"  path" + picturePath);
                            // The cropper gets the path and asks for a scaled 1:1 crop, which
                            // matches the square image area.
                            intent.putExtra("jiji",picturePath);
                            intent.putExtra("finishval",0);
                            intent.putExtra("scale",true);
                            intent.putExtra("aspectX",1);
                            intent.putExtra("aspectY",1);

                            System.out.println("1111111111111" + "call");
                            // The cropper's result arrives as request code 102 below.
                            startActivityForResult(intent, 102);

                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Resets saturation to progress 256 (factor 1.0) and hue to 0; if a value changes, the
            // listeners may redraw the old picture first, but the setImageBitmap at the end of
            // this case replaces it.
            case 102:
                if (resultCode == RESULT_OK) {
                    saturationSeekBar.setProgress(256);
                    saturationSeekBar.refreshDrawableState();
                    hueSeekBar.setProgress(0);
                    hueSeekBar.refreshDrawableState();
                    // Reads the crop result from the static CropImageBg.croppedImage and keeps
                    // it in originalBitmap, so later slider moves work on the new picture.
                    originalBitmap = CropImageBg.croppedImage;
                    // Both assignments take the new crop, so later slider moves rebuild from the
                    // new picture.
                    baseBitmap = applySliderSaturation(CropImageBg.croppedImage);
                    final ColorMatrix colorMatrix = new ColorMatrix();
                    filteredBitmap = applyHue(baseBitmap, colorMatrix, 0);

                    // show
                    bgImageView.setImageBitmap(baseBitmap);
                }
                break;


        }
    }

    /**
     * Once a save has started, back leaves at once; before that it asks through the exit dialog.
     */
    @Override
    public void onBackPressed() {

        // imageSaved turns true on the save tap and only goes back to false when the write fails.
        if (!imageSaved) {
            showExitDialog();
        } else {
            finish();
        }
    }


    /**
     * Builds a new full-screen dialog each time it is called and fills its ad slot, either with
     * the preloaded ad or with a fresh request.
     */
    private void showExitDialog() {
        // A full-screen theme with a see-through background (set below), so the dialog layout
        // draws over the editor.
        exitDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        exitDialog.setContentView(R.layout.dialog3);


        final TextView cancelButton = (TextView) exitDialog.findViewById(R.id.cancel);
        final TextView exitButton = (TextView) exitDialog.findViewById(R.id.exit);
        TextView upText = (TextView) exitDialog.findViewById(R.id.upper_textview);
        upText.setTypeface(appFont);


        exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        exitDialog.setCanceledOnTouchOutside(true);
        // The colour's alpha byte is 00, so the window background is fully transparent.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00202920"));
        exitDialog.getWindow().setBackgroundDrawable(colorDrawable);
        adAttrText = (TextView) exitDialog.findViewById(R.id.adattrid);
        adLoadText = (TextView) exitDialog.findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
        halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);

        // A view can have only one parent, so the preloaded ad is removed from any earlier
        // dialog's placeholder before it is added here.
        if (adLoaded) {
            adAttrText.setVisibility(View.VISIBLE);
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.removeAllViews();
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            adPlaceholder.addView(adView);
        } else {
            // Without a preloaded ad, a fresh request fills the placeholder when it arrives; this
            // result is not stored, so the next dialog requests again.
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateInstallAd(appInstallAd, adView);

                    adAttrText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(contentAd, adView);

                    adAttrText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });
            adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

        // When there is no active network, all ad areas are hidden, including the "loading" text,
        // since no ad can arrive.
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means no network at all, and it is checked first so that
        // isConnectedOrConnecting is never called on null.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
            halfAdLayout.setVisibility(View.GONE);
        }

        // Both buttons change colour first and close after a 200 ms delay, so the tap colour shows
        // before the dialog goes away.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Exit: after the delay, closes the dialog and finishes the activity.
                exitButton.setBackgroundColor(Color.parseColor("#fb96237f"));
                cancelButton.setBackgroundColor(Color.parseColor("#46d6d6"));

                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        finish();
                    }
                }, 200);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Cancel: the same delayed close, but the editor stays open.
                exitButton.setBackgroundColor(Color.parseColor("#fbdc5ec3"));
                cancelButton.setBackgroundColor(Color.parseColor("#1ca6a6"));


                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                    }
                }, 200);
            }
        });

        // The ad slot and buttons are set up before the dialog is shown.
        exitDialog.show();
    }


    /**
     * Writes the bitmap as a PNG into a PhotoLabPictureEditor folder on external storage, or in
     * the app's files directory when external storage is not mounted, then asks the media scanner
     * to index it and returns the path, or null when writing fails.
     */
    private String saveBitmap(Bitmap bitmap) {

        // Writes outside the main thread, since it is called from doInBackground; it only sets
        // fields and calls the media scanner.
        String storageDirectory;
        // check Sdcard
        boolean isSDCardPresent = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // External storage is used only when it is mounted for reading and writing; otherwise the
        // app's private files directory is used.
        if (isSDCardPresent) {
            // Find the root of the external storage.

            storageDirectory = Environment.getExternalStorageDirectory().toString();

        } else {
            storageDirectory = getFilesDir().toString();
        }

        // mkdirs does nothing when the folder already exists; if it fails, opening the stream
        // below throws and the method returns null.
        saveDirectory = new File(storageDirectory + "/PhotoLabPictureEditor/");

        // have the object build the directory structure, if needed.
        saveDirectory.mkdirs();

        // A random number from 0 to 9999 makes the name, so names can repeat; a repeated name
        // overwrites the earlier file.
        String fileName = "PhotoLabPictureEditor-" + (new Random().nextInt(10000)) + ".png";
        savedFile = new File(saveDirectory, fileName);

        // replace an existing file of the same name

        if (savedFile.exists())
            savedFile.delete();

        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

        } catch (Exception e) {
            // A write failure is logged and nothing is scanned or returned.
            System.out.println("ssssssssssssssssssssss" + " error" + e);
            e.printStackTrace();
            return null;
        }

        // The scan runs asynchronously and only logs its result; the path is returned without
        // waiting for it.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // Returning a non-null path is what lets onPostExecute go on to the share step.
        return savedFile.toString();
    }

    /**
     * Registers each asset view with the install-ad view, fills in the text and images, hides
     * price and rating when missing, and attaches the ad last.
     */
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));

        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Shows only the first image; with an empty list the image view keeps its layout content.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the layout from shifting when price or rating is
        // missing.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after all asset views are set, so the ad is attached to the finished view.
        adView.setNativeAd(nativeAppInstallAd);
    }
    /**
     * Same steps as populateInstallAd for the content-ad layout, which has a logo and an
     * advertiser line instead of icon, price and rating.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Content ads may come without a logo; the logo view is then hidden but keeps its space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Attaches the ad once all asset views are filled.
        adView.setNativeAd(nativeContentAd);
    }




    /**
     * Decides whether to show the interstitial before moving on: it may show when the timer is
     * running and no ad has been shown yet, or when the timer has finished and at least one has.
     * When shown, performSaveAction runs from onAdClosed; when it is missing or not loaded, or the
     * condition fails, it runs at once.
     */
    private void showAdThenAct() {


        // The close listener is set again on every call, so it always runs performSaveAction with
        // the current mode.
        if (StartActivity.interstitialAd != null) {
            // After the ad closes: count it, restart the shared timer, request the next ad, then
            // continue with the save action.
            StartActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // adCounter and adTimer are static in StartActivity, so the ad schedule is
                    // shared across screens.
                    StartActivity.adCounter++;
                    StartActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(Activity1_Main.this.getString(R.string.device_id)).build();
                    StartActivity.interstitialAd.loadAd(adRequest);
                    performSaveAction();
                }
            });
        }

        // Worked cases: timer running and 0 ads shown allows an ad; timer finished and 2 shown
        // allows one; timer running with 1 shown, or finished with 0, goes straight to the action.
        if ((!StartActivity.adTimerFinished && StartActivity.adCounter == 0) ||
                (StartActivity.adTimerFinished && StartActivity.adCounter > 0)) {
            if (StartActivity.interstitialAd != null) {
                if (StartActivity.interstitialAd.isLoaded()) {

                    StartActivity.interstitialAd.show();
                } else {

                    performSaveAction();
                }
            } else {
                performSaveAction();
            }
        } else {

            performSaveAction();
        }
    }

    /**
     * Ends the save flow: mode 5 opens the share screen for savedFile, and mode 6 ends the
     * activity; other modes do nothing.
     */
    private void performSaveAction() {
        switch (mode) {
            case 5:

                Intent i = new Intent(getApplicationContext(), GalleryShare2.class);
                Uri imageUri = null;
                // Above API 22 a FileProvider content URI is used, since apps on those versions
                // share files through content URIs; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.PhotoLabPictureEditor.fileprovider", savedFile);
                } else {
                    imageUri = Uri.fromFile(savedFile);
                }

                // Grant temporary read and write permission to the content URI
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write on the URI to every app that resolves the intent; since
                // the intent names GalleryShare2 directly, that is normally this app's own screen.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The share screen gets the URI as a string under "share_path", not as a file
                // path.
                i.putExtra("share_path", imageUri.toString());
                startActivity(i);
                break;

            // Ends the activity once the ad has closed or been skipped.
            case 6:
                finish();
                break;
        }
    }


}
