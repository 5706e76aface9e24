/*
 * Edits one photo inside a frame and saves the finished picture. The photo chosen earlier is taken
 * from Activity3's static fields and drawn under a frame overlay the user can change. Two sliders
 * recolour the photo by saturation and hue, and every change starts again from the unedited
 * sourceBitmap. Each bottom-bar button only stores a code in mode and plays the shared bounce
 * animation; the work for that code runs when the animation ends, so mode must be set before the
 * animation starts. Saving writes a snapshot of captureLayout to a PNG on a background thread,
 * then shows the interstitial held in StartActivity or goes straight to the share screen. Back
 * opens an exit dialog that reuses a preloaded native ad, until a save has started.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoEffects;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.sytenia.PhotoLabPictureEditor.MakeupAdapter;
import com.sytenia.PhotoLabPictureEditor.PhotoLab.Activity1;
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

/**
 * Also serves as the click listener for MakeupAdapter, so taps on the frame strip arrive in
 * onItemClick.
 */
public class Activity3_Main extends AppCompatActivity implements MakeupAdapter.OnItemClickListener {


    /*-----------RecyclerView-----------*/
    private RecyclerView recyclerView;
    /*color views*/
    private RelativeLayout saturationLayout,recyclerContainer,hueLayout,captureLayout;
    /**
     * saturationBitmap holds the latest saturation-only result. hueBitmap holds the latest
     * hue-shifted image, or null when the hue shift is zero.
     */
    private Bitmap saturationBitmap,hueBitmap;
    /**
     * The unedited photo that every slider change is recomputed from. It starts as
     * Activity3.selectedBitmap and is replaced by CropImageBg.croppedImage after a new picture is
     * picked and cropped.
     */
    private Bitmap sourceBitmap;
    private TextView shadowLabel,saturationLabel,galleryLabel,frameText,upperText,hueValueText,saturationValueText;
    private LinearLayout bottomLayout,shadowButton,framesButton,saturationButton,galleryButton;
    private RelativeLayout topLayout,imagesLayout;
    private ImageView galleryImage,frameImage,shadowImage,saveImage,saturationImage,backgroundImage,backgroundImage2,backgroundImageView;
    private  Typeface titleTypeface;
    /**
     * mode picks what runs when bounceAnimation ends: 1 frames strip, 2 shadow toggle, 3
     * saturation panel, 4 gallery pick, 5 save. It is also read by shareImage. The screen size in
     * pixels drives every layout size below.
     */
    private int screenWidth,screenHeight,mode;
    /**
     * saveDone becomes true as soon as save is tapped, so Back then finishes without the dialog;
     * it goes back to false if the file can't be written. shadowEnabled records whether the inset
     * margins are applied at the moment.
     */
    private boolean saveDone,shadowEnabled;
    private  SeekBar saturationSeekbar,hueSeekbar;
    /*animations*/
    private Animation bounceAnimation,moveDownAnimation,moveUpAnimation;

    /*save dialog*/
    private LoadingDialog loadingDialog;
    /**
     * savedPath is written on the background thread and read in onPostExecute; null there means
     * the write failed. savedFile is the file that shareImage turns into a URI.
     */
    private String savedPath;
    private File savedFile;
    private Dialog exitDialog;
    FrameLayout adPlaceholder;
    /**
     * adView is the native ad view filled in onCreate. adLoaded turns true once that view is
     * ready, so the exit dialog can reuse it instead of loading a new one.
     */
    private View adView;
    private boolean adLoaded;

    TextView adAttributionText;
    TextView adLoadText;
    RelativeLayout halfAdLayout;





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView, so the layout is measured without the
        // status bar.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);


        /*-----Set Content View-----*/
        setContentView(R.layout.activity_activity3__main);


        // The display size is read once here and reused for every size below, including the
        // capture area the saved picture comes from.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight= displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;


        /*-----Initialize Views-----*/
        frameText=(TextView)findViewById(R.id.frame_text);
        shadowLabel = (TextView)findViewById(R.id.hue_text);
        saturationLabel=(TextView)findViewById(R.id.saturaion_text);
        galleryLabel= (TextView) findViewById(R.id.gallery_text);
        Typeface btnTypeface= Typeface.createFromAsset(getAssets(), "lvnm.ttf");
        bounceAnimation= AnimationUtils.loadAnimation(this, R.anim.bounce2);
        moveUpAnimation = AnimationUtils.loadAnimation(this, R.anim.moveup);
        moveDownAnimation = AnimationUtils.loadAnimation(this, R.anim.movedown);


        frameText.setTypeface(btnTypeface);
        shadowLabel.setTypeface(btnTypeface);
        saturationLabel.setTypeface(btnTypeface);
        galleryLabel.setTypeface(btnTypeface);


        // A tap doesn't save at once. It sets mode 5 and bounces the icon, and the save runs in
        // the animation-end listener.
        saveImage = (ImageView)findViewById(R.id.save_image);
        saveImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveDone =true;
                mode=5;
                galleryImage.clearAnimation();
                saturationImage.clearAnimation();
                frameImage.clearAnimation();
                shadowImage.clearAnimation();
                saveImage.startAnimation(bounceAnimation);
            }
        });

        // The top bar takes one-eleventh of the screen height. For example 1920 / 11 = 174.5,
        // which is cast to 174 px.
        RelativeLayout.LayoutParams topparams = new RelativeLayout.LayoutParams(screenWidth, (int)(screenHeight/11f));
        topparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topLayout = (RelativeLayout)findViewById(R.id.topl);
        topLayout.setLayoutParams(topparams);


        bottomLayout=(LinearLayout)findViewById(R.id.hori_view_layout);
        // The bottom bar takes 1/9.5 of the height. For example 1920 / 9.5 = 202.1, which gives
        // 202 px.
        RelativeLayout.LayoutParams bottomparams = new RelativeLayout.LayoutParams(screenWidth, (int)(screenHeight/9.5f));
        bottomparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLayout.setLayoutParams(bottomparams);

        recyclerContainer = (RelativeLayout)findViewById(R.id.layout_views);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview_up);

        saturationLayout = (RelativeLayout)findViewById(R.id.saturation_layout);
        hueLayout=(RelativeLayout)findViewById(R.id.hue_layout);

        titleTypeface =Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");
        saturationSeekbar = (SeekBar) findViewById(R.id.saturation_seekbar);
        hueSeekbar = (SeekBar) findViewById(R.id.hue_seekbar);
        saturationValueText = (TextView) findViewById(R.id.text_saturation);
        hueValueText = (TextView) findViewById(R.id.text_hue);


        framesButton  = (LinearLayout)findViewById(R.id.frames_button);
        galleryButton = (LinearLayout)findViewById(R.id.brightness_button);
        saturationButton= (LinearLayout)findViewById(R.id.saturation_button);
        shadowButton = (LinearLayout)findViewById(R.id.hue_button);

        frameImage=(ImageView)findViewById(R.id.frame_image);
        galleryImage=(ImageView)findViewById(R.id.gallery_image);
        saturationImage = (ImageView) findViewById(R.id.saturation_image);
        shadowImage = (ImageView) findViewById(R.id.hue_imagee);

        captureLayout = (RelativeLayout)findViewById(R.id.capture_layout);
        upperText = (TextView)findViewById(R.id.upper_text);
        upperText.setTypeface(titleTypeface);


        // The capture area is as wide as the screen and five-sixths as tall as it is wide. For
        // example, 1080 px wide gives 900 px tall. The saved PNG has this size.
        RelativeLayout.LayoutParams captureParams = new RelativeLayout.LayoutParams(screenWidth,5*screenWidth/6);
        captureParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        captureLayout.setLayoutParams(captureParams);




        /*-----Set Recyclerview Adapter-----*/
        LinearLayoutManager horizontalLayoutManager  = new LinearLayoutManager(Activity3_Main.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // The strip is filled from Activity3.effectImageIds. Its clicks come back to this activity
        // through onItemClick.
        MakeupAdapter recyclerViewAdapter = new MakeupAdapter(Activity3_Main.this,Activity3.effectImageIds);
        recyclerView.setAdapter(recyclerViewAdapter);

        /*----set recyclerlayout height-----*/
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(screenHeight/9.3f));
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.ABOVE,bottomLayout.getId());
        params2.setMargins(0, 0,0,5);
        recyclerContainer.setLayoutParams(params2);



        imagesLayout = (RelativeLayout)findViewById(R.id.images_layout);
        backgroundImage = (ImageView)findViewById(R.id.bgimage);
        backgroundImage2 = (ImageView) findViewById(R.id.bgimage2);
        backgroundImageView = (ImageView)findViewById(R.id.baground_imageview);

        RelativeLayout.LayoutParams imagesLayoutParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imagesLayoutParams.addRule(RelativeLayout.BELOW,topLayout.getId());
        imagesLayoutParams.addRule(RelativeLayout.ABOVE,recyclerContainer.getId());

        imagesLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // One params object is shared by the photo, the frame and the background view, so all
        // three overlap exactly at the capture size.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth,5*screenWidth/6);

        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        backgroundImage.setLayoutParams(params1);
        backgroundImage2.setLayoutParams(params1);
        backgroundImageView.setLayoutParams(params1);
        imagesLayout.setLayoutParams(imagesLayoutParams);

        System.out.println("xxxxxxxxxxx       "+imagesLayout.getLayoutParams().width+"   "+imagesLayout.getLayoutParams().height);
        System.out.println("xxxxxxxxxxx       "+backgroundImage.getLayoutParams().width+"   "+backgroundImage.getLayoutParams().height);
        System.out.println("xxxxxxxxxxx       "+backgroundImage2.getLayoutParams().width+"   "+backgroundImage2.getLayoutParams().height);

        System.out.println("qqqqqqqqqqq       "+Activity1.croppedBitmap);


        //=============Set frame and image=============

        backgroundImage2.setImageResource(Activity3.galleryImageIds[Activity3.selectedPosition]);

        // The frame overlay takes no touches or clicks, so it never moves relative to the photo.
        backgroundImage2.setOnTouchListener(null);
        backgroundImage2.setClickable(false);

        // The Activity3 bitmap is only read. saturate and applyHueShift always draw into new
        // bitmaps, so the source stays unchanged for later recomputation.
        sourceBitmap = Activity3.selectedBitmap;

        // The first saturation uses whatever progress the saturation seekbar has from its layout.
        saturationBitmap = applySeekBarSaturation(sourceBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        // A shift of 0.0f always returns null here, so hueBitmap starts out null.
        hueBitmap= applyHueShift(saturationBitmap, colorMatrix, 0.0f);



        // Only the saturation result is shown at first, which matches a hue shift of zero.
        backgroundImage.setImageBitmap(saturationBitmap);


        // Each slider listener rebuilds from sourceBitmap using the current values of both
        // sliders, so moving one slider keeps the other's effect. This one shifts hue first and
        // then applies saturation.
        saturationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // At hue progress 0, applyHueShift returns null and the else branch saturates the
                // original photo directly.
                hueBitmap = applyHueShift(sourceBitmap, new ColorMatrix(), hueSeekbar.getProgress());

                if(hueBitmap!=null){

                    Bitmap resultBitmap = applySeekBarSaturation(hueBitmap);

                    backgroundImage.setImageBitmap(resultBitmap);

                }else{
                    Bitmap resultBitmap = applySeekBarSaturation(sourceBitmap);

                    backgroundImage.setImageBitmap(resultBitmap);
                }

                // The label divides progress by 5.11 and truncates. For example, progress 256
                // shows 256 / 5.11 = 50.09, so the label reads 50.
                saturationValueText.setText(""+ (int)(progress/5.11f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });


        // This listener applies saturation first and then shifts the hue. It also refreshes
        // saturationBitmap along the way.
        hueSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                saturationBitmap = applySeekBarSaturation(sourceBitmap);

                Bitmap resultBitmap = applyHueShift(saturationBitmap, new ColorMatrix(), progress);

                // A null result means hue progress 0, so the saturated image is shown unchanged.
                if(resultBitmap!=null){

                    backgroundImage.setImageBitmap(resultBitmap);

                }else{
                    backgroundImage.setImageBitmap(saturationBitmap);
                }

                hueValueText.setText(""+ progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });


        // One listener serves all five buttons. Because it acts on mode when the bounce ends, the
        // button's action is delayed by the animation's length.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch(mode){
                    // Shows the frames strip and slides out the saturation and hue panels. The
                    // visibility checks make sure each view animates only when its state actually
                    // changes.
                    case 1:


                        if(saturationLayout.getVisibility()==View.VISIBLE){
                            saturationLayout.setVisibility(View.INVISIBLE);
                            saturationLayout.startAnimation(moveDownAnimation);
                        }
                        if(recyclerView.getVisibility()==View.INVISIBLE){
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.startAnimation(moveUpAnimation);
                        }
                        if(hueLayout.getVisibility()==View.VISIBLE){
                            hueLayout.setVisibility(View.INVISIBLE);
                            hueLayout.startAnimation(moveDownAnimation);
                        }
                        break;

                    case 2: {
                        // The toggle adds a small inset around the photo and frame, so a border of
                        // the layout behind them shows through. Tapping again restores full-size,
                        // margin-free params.
                        if (!shadowEnabled) {

                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, 5 * screenWidth / 6);
                            params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                            // The margins scale with screen width from a 600 px base. At 1080 px
                            // wide, top = 15 × 1080 / 600 = 27 and left = 10 / 600 × 1080 = 18.
                            int topMargin = (int) (15 * screenWidth / 600f);
                            int rightMargin = (int) (15f / 600f * screenWidth);
                            int leftMargin = (int) (10 / 600f * screenWidth);


                            System.out.println("rrrrrrrrrrrr        " + screenHeight + "   " + screenWidth + "   " + topMargin + "   " + rightMargin);

                            // The left value is reused for the right margin and the top value for
                            // the bottom margin, so the inset is symmetric on each axis.
                            params1.setMargins(leftMargin, topMargin, leftMargin, topMargin);
                            backgroundImage.setLayoutParams(params1);
                            backgroundImage2.setLayoutParams(params1);

                            // The icon switches to its "off" image while the inset is on, so the
                            // next tap shows what it will do.
                            shadowImage.setImageResource(R.drawable.shadow_off);
                            shadowEnabled = true;

                        } else {

                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, 5 * screenWidth / 6);
                            params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            backgroundImage.setLayoutParams(params1);
                            backgroundImage2.setLayoutParams(params1);
                            shadowEnabled = false;

                            shadowImage.setImageResource(R.drawable.shadow);
                        }
                    }
                    break;

                    case 3:


                        // The reverse of case 1: shows the saturation panel and hides the frames
                        // strip and the hue panel.
                        if(saturationLayout.getVisibility()==View.INVISIBLE){
                            saturationLayout.setVisibility(View.VISIBLE);
                            saturationLayout.startAnimation(moveUpAnimation);
                        }
                        if(recyclerView.getVisibility()==View.VISIBLE){
                            recyclerView.setVisibility(View.INVISIBLE);
                            recyclerView.startAnimation(moveDownAnimation);
                        }
                        if(hueLayout.getVisibility()==View.VISIBLE){
                            hueLayout.setVisibility(View.INVISIBLE);
                            hueLayout.startAnimation(moveDownAnimation);
                        }
                        break;

                    case 4:


                        // Opens the system image picker. Request code 101 is handled in
                        // onActivityResult, which then chains to the crop screen.
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 101);


                        break;


                    case 5: //save
                        // onPreExecute and onPostExecute run on the main thread and doInBackground
                        // on a worker thread, so only the file write happens off the UI thread.
                        new AsyncTask<Void, Void, Void>() {
                            Bitmap captureBitmap;
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The drawing cache is read here, on the main thread that draws
                                // the views. The background colour is fully transparent, so areas
                                // outside the images stay clear.
                                captureLayout.setDrawingCacheEnabled(true);
                                captureLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);

                                // The bitmap must be built from the drawing cache while the cache
                                // is still enabled; disabling it on the next line discards the
                                // cache.
                                captureBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());

                                captureLayout.setDrawingCacheEnabled(false);
                                // The dialog can't be cancelled, so the user can't leave it while
                                // the file is being written.
                                loadingDialog = new LoadingDialog(Activity3_Main.this,R.drawable.loading);
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();


                            }

                            @Override
                            protected Void doInBackground(Void... voids) {


                                // The current time in milliseconds names the file, for example
                                // "12345.png". In saveBitmap, any existing file with that name is
                                // deleted first.
                                long time= System.currentTimeMillis();
                                savedPath = saveBitmap(captureBitmap, time + ".png");


                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The dialog is closed before the result is handled, so the toast
                                // or the interstitial appears over the editor.
                                loadingDialog.dismiss();
                                loadingDialog.cancel();


                                // A failed save shares nothing.
                                if (savedPath != null) {
                                    // On success the flow continues through showInterstitialAd,
                                    // which ends in shareImage now or after the ad is closed.
                                    showInterstitialAd();
                                } else {
                                    // Clearing saveDone lets Back show the exit dialog again,
                                    // since nothing was saved.
                                    saveDone = false;
                                    Toast.makeText(Activity3_Main.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                                }

                                super.onPostExecute(aVoid);
                            }
                        }.execute();
                        break;



                }



            }
        });



        framesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mode=1;
                shadowImage.clearAnimation();
                saturationImage.clearAnimation();
                galleryImage.clearAnimation();
                saveImage.clearAnimation();

                frameImage.startAnimation(bounceAnimation);
            }
        });


        galleryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mode=4;
                shadowImage.clearAnimation();
                saturationImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                galleryImage.startAnimation(bounceAnimation);
            }
        });


        saturationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mode=3;
                shadowImage.clearAnimation();
                galleryImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                saturationImage.startAnimation(bounceAnimation);
            }
        });

        shadowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mode=2;


                saturationImage.clearAnimation();
                galleryImage.clearAnimation();
                frameImage.clearAnimation();
                saveImage.clearAnimation();
                shadowImage.startAnimation(bounceAnimation);
            }
        });

        /*admob*/

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateInstallAdView(ad, adView);
                adLoaded = true;
                Activity3_Main.this.adView = adView;
                AdState.loaded = true;
                AdState.adView  = adView;
            }
        });


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(ad, adView);
                adLoaded = true;
                Activity3_Main.this.adView = adView;
                AdState.loaded = true;
                AdState.adView = adView;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());




    }

    @Override
    public void onItemClick(View view, int position) {

        // The position comes from the adapter built on Activity3.effectImageIds but indexes
        // Activity3.galleryImageIds, so galleryImageIds must have at least as many entries.
        backgroundImage2.setImageResource(Activity3.galleryImageIds[position]);
    }


    /**
     * Applies the saturation seekbar's current value to the given bitmap.
     */
    private Bitmap applySeekBarSaturation(Bitmap original) {
        // The progress is mapped so that 256 means 1.0 (unchanged colours), 128 means 0.5 (half
        // saturation) and 0 means grayscale. Values above 256 oversaturate.
        float saturationValue = this.saturationSeekbar.getProgress()/256f;
        return saturate(original, saturationValue);
    }
    /**
     * Draws the bitmap through a saturation ColorMatrix.
     * @param source input Bitmap to be processed
     * @param saturation saturation value where 0 is grayscale and 1 leaves the colors unchanged
     * @return saturation-adjusted Bitmap
     */
    private Bitmap saturate(Bitmap source, float saturation) {
        // The result is a new ARGB_8888 bitmap of the same size, so the source keeps its pixels.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();


        ColorMatrix saturationMatrix = new ColorMatrix();
        // setSaturation mixes each pixel between its gray value and its own colour by the given
        // factor.
        saturationMatrix.setSaturation(saturation);

        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

        canvas.drawBitmap(source, 0, 0, paint);

        return result;

    }


    /**
     * Rotates the hue of a photo. (without tinting it)
     *<p>
     * This is effectively the same as {@link android.graphics.ColorMatrix#setRotate(int, float)} but without the
     * tinting effect.
     * </p>
     *
     * @param bitmap Original bitmap. (to keep original bitmap unchanged)
     * @param matrix Color-Matrix that the hue rotation is concatenated onto.
     * @param value Units to shift hue by.
     * @return Returns a new bitmap with the applied hue, or null if the shift is 0.
     */
    public Bitmap applyHueShift(Bitmap bitmap, ColorMatrix matrix, float value)
    {
        // Calculate value
        float clampedValue = clamp(value, 180f);

        // If not 0
        if (clampedValue != 0)
        {
            // The clamped value is read as degrees and turned into radians. For example, 90
            // becomes π / 2, giving cosVal 0 and sinVal 1.
            float angle = (float) (clampedValue / 180f * Math.PI);
            float cosVal = (float) Math.cos(angle);
            float sinVal = (float) Math.sin(angle);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            // At an angle of 0 (cos 1, sin 0), the first row becomes lumR + (1 − lumR) = 1 and
            // lumG − lumG = 0, and so on, which is the identity matrix. That is why a zero shift
            // can be skipped. ColorMatrix reads only the first 20 values, so the last row is not
            // used.
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0f, 0f,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0f, 0f,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0f, 0f,
                            0f, 0f, 0f, 1f, 0f,
                            0f, 0f, 0f, 0f, 1f
                    };
            // The rotation is also added onto the caller's matrix, but the drawing below uses mat
            // directly, so the result doesn't depend on what the caller's matrix held before.
            matrix.postConcat(new ColorMatrix(mat));

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(mat));

            // The shifted copy always has ARGB_8888 format and the input's size.
            Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawBitmap(bitmap, 0, 0, paint);
            return b;
        }
        else
        {
            // A null return means no shift. Every caller checks for null and falls back to the
            // unshifted bitmap.
            return null;
        }
    }

    /**
     * Limits the first argument to the range from −amount to +amount. For example, clamp(200, 180)
     * gives 180 and clamp(−250, 180) gives −180.
     */
    private static float clamp(float degrees, float amount)
    {
        return Math.min(amount, Math.max(-amount, degrees));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 101 is the gallery pick started in case 4. 102 is the crop screen started from the 101
        // branch.
        switch (requestCode) {
            case 101:


                if (resultCode == RESULT_OK) {

                    try {


                        // If data is null or the query fails, the exception is caught below and
                        // the picture stays as it was.
                        Uri selectedImage = data.getData();
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        // Only the file path column is requested, because CropImageBg receives a
                        // path string rather than a URI.
                        Cursor c = getContentResolver().query(
                                selectedImage, filePath, null, null, null);
                        if (c != null) {
                            String picturePath;
                            try {
                                // On an empty cursor, getString throws. The finally block still
                                // closes the cursor and the outer catch swallows the error.
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                picturePath = c.getString(columnIndex);
                            } finally {
                                c.close();
                            }

                            // The crop screen gets the path under "jiji" plus a square aspect
                            // ratio. Its image comes back through a static field, not through the
                            // result intent.
                            Intent cropIntent = new Intent(getApplicationContext(), CropImageBg.class);
                            System.out.println("1111111111111  path"+picturePath);
                            cropIntent.putExtra("jiji", picturePath);
                            cropIntent.putExtra("finishval", 0);
                            cropIntent.putExtra("scale", true);
                            cropIntent.putExtra("aspectX", 1);
                            cropIntent.putExtra("aspectY", 1);

                            System.out.println("1111111111111call");
                            startActivityForResult(cropIntent, 102);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;


            case 102:

                if(resultCode==RESULT_OK){

                    // The sliders are reset to neutral (256 means saturation 1.0, 0 means no hue
                    // shift). Any listener call these trigger still uses the old sourceBitmap,
                    // which is why the new photo is drawn again below.
                    saturationSeekbar.setProgress(256);
                    saturationSeekbar.refreshDrawableState();

                    hueSeekbar.setProgress(0);
                    hueSeekbar.refreshDrawableState();

                    // The cropped result is taken from the static field CropImageBg.croppedImage,
                    // not from the returned intent, and kept in sourceBitmap for later slider moves.
                    sourceBitmap = CropImageBg.croppedImage;
                    saturationBitmap= applySeekBarSaturation(CropImageBg.croppedImage);
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // With a shift of 0 this always returns null, so hueBitmap ends up
                    // null.
                    hueBitmap= applyHueShift(saturationBitmap, colorMatrix, 0.0f);



                    // Shows the new photo at neutral settings, replacing whatever the listener
                    // calls above drew.
                    backgroundImage.setImageBitmap(saturationBitmap);
                }


                break;


            default:
                break;
        }


    }



    @Override
    public void onBackPressed() {
        // Before any save has started, Back asks for confirmation. Afterwards it closes the screen
        // right away.
        if(!saveDone ){
            showExitDialog();

        }else{
            finish();
        }

    }

    /*-----show exit dialog-----*/
    private void showExitDialog() {
        // A new dialog is built on each Back press, so its views and click handlers are bound
        // again every time.
        exitDialog= new Dialog(Activity3_Main.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        exitDialog.setContentView(R.layout.dialog3);
        final TextView exit = (TextView)exitDialog.findViewById(R.id.exit);
        final TextView cancel = (TextView)exitDialog.findViewById(R.id.cancel);

        TextView upperTextView = (TextView) exitDialog.findViewById(R.id.upper_textview);
        upperTextView.setTypeface(titleTypeface);
        exitDialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // Set the Exit Dialog Properties
        exitDialog.setCanceledOnTouchOutside(true);


        // The alpha byte of this colour is 00, so the dialog window's background is fully
        // transparent.
        ColorDrawable colorDrawable = new ColorDrawable( Color.parseColor("#00202920") );
        exitDialog.getWindow().setBackgroundDrawable( colorDrawable );


        adAttributionText = (TextView) exitDialog.findViewById(R.id.adattrid);
        adLoadText = (TextView) exitDialog.findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
        halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);


        // With a preloaded ad, the same view is moved into this dialog. Otherwise a separate load
        // fills this dialog only when its callback arrives.
        if(adLoaded){
            adAttributionText.setVisibility(View.VISIBLE);
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.removeAllViews();
            // A view can have only one parent. The ad may still be attached to an earlier dialog's
            // placeholder, so it is detached before addView.
            if(adView.getParent()!=null){
                ((ViewGroup)(adView.getParent())).removeView(adView);
            }
            adPlaceholder.addView(adView);
        }else{

            // This fallback load stores nothing in adView or AdState, so a later dialog loads
            // again.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateInstallAdView(ad, adView);
                    adAttributionText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });


            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAdView(ad, adView);
                    adAttributionText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }


        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active connection, the whole ad area is hidden rather than left showing a
        // loading text.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
            halfAdLayout.setVisibility(View.GONE);

        }


        exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The buttons switch to their pressed colours first. The 200 ms delay lets that
                // change be seen before the dialog closes and the activity finishes.
                exit.setBackgroundColor(Color.parseColor("#fb96237f"));
                cancel.setBackgroundColor(Color.parseColor("#46d6d6"));


                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        finish();
                    }
                };
                handler.postDelayed(r, 200);

            }
        });


        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel only closes the dialog after the same short delay; the activity stays
                // open.
                exit.setBackgroundColor(Color.parseColor("#fbdc5ec3"));
                cancel.setBackgroundColor(Color.parseColor("#1ca6a6"));
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                    }
                };
                handler.postDelayed(r, 200);


            }
        });



        exitDialog.show();

    }

    /*-----save image to path-----*/
    @SuppressWarnings("deprecation")
    private String saveBitmap(Bitmap bitmap, String filename) {

        // The check uses the external storage root, while the create and write use the fixed
        // /sdcard path. Both must name the same folder for the check to skip mkdirs.
        File folder = new File(
                Environment.getExternalStorageDirectory() + "/PhotoLabPictureEditor");
        if (!folder.exists()) {
            new File("/sdcard/PhotoLabPictureEditor/").mkdirs();
        }
        File dir = new File("/sdcard/PhotoLabPictureEditor/");


        // savedFile is stored in the field before writing, so shareImage can build its URI from it
        // later.
        savedFile = new File(dir, filename);
        if (savedFile.exists())
            savedFile.delete();

        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(savedFile )) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // A null path tells onPostExecute that the write failed, so no ad or share follows.
            return null;
        }
        System.out.println("zzzzzzzzzzzzzzzzz              "+savedFile.toString());
        // The scan runs in the background so the new file shows up in the media store. Its
        // callback only logs the path and URI.
        MediaScannerConnection.scanFile(this,
                new String[] { savedFile.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        // The absolute path string is returned. onPostExecute only checks whether it is null.
        return savedFile.toString();
    }


    /*-----method populate installad view-----*/
    private void populateInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Each asset view must be registered with the ad view before setNativeAd is called at the
        // end, so clicks and impressions are tracked for those views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every app install ad.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        // Some assets aren't guaranteed, however, and should be checked
        // for null before trying to use them.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown. With an empty list, the image view keeps whatever its
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Missing price and rating are made invisible instead of gone, so the layout keeps its
        // spacing.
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

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /*-----method populate content view-----*/
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Same binding pattern as the install ad, with a logo and an advertiser view in place of
        // icon, price and stars.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every content ad.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Some assets aren't guaranteed, however, and should be checked
        // for null before trying to use them.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked for null.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /*----show intertitial ad-----*/
    private void showInterstitialAd() {
        // The listener on the shared interstitial is replaced on each save, so closing the ad
        // always leads to sharing the latest file.
        if(StartActivity.interstitialAd !=null){
            StartActivity.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After the ad is closed, the counter and timer in StartActivity are updated
                    // and a new ad starts loading before the share screen opens.
                    StartActivity.adCounter++;
                    StartActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    StartActivity.interstitialAd.loadAd(adRequest);


                    shareImage();
                }
            });
        }

        // The ad shows either when the timer is still running and no ad has been shown yet, or
        // when the timer has finished and at least one has been shown. In every other case, and
        // whenever no ad is loaded, sharing happens right away.
        if((!StartActivity.adTimerFinished && StartActivity.adCounter==0) ||
                (StartActivity.adTimerFinished && StartActivity.adCounter>0)){

            if(StartActivity.interstitialAd !=null){
                if(StartActivity.interstitialAd.isLoaded()){

                    StartActivity.interstitialAd.show();

                }else{
                    shareImage();
                }
            }else{
                shareImage();
            }

        }else{
            shareImage();
        }

    }

    /*-----shareImage-----*/
    private void shareImage() {
        // Only mode 5 does anything, which is the mode save sets before this point is reached.
        switch(mode){



            case 5:

                Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                Uri shareUri = null ;

                // On API 23 and above, a FileProvider content URI is used; on API 22 and below, a
                // plain file URI is used.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ){
                    shareUri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.PhotoLabPictureEditor.fileprovider" , savedFile);
                }else{
                    shareUri =  Uri.fromFile(savedFile);
                }

                // Read and write access to the URI is granted to each package whose activity
                // resolves this intent.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }

                // The URI is passed as a string extra named "share_path", which the share screen
                // reads.
                intent.putExtra("share_path",shareUri.toString());


                startActivity(intent);
                break;
        }



    }
}
