/*
 * Shows a blurred photo taken from BrushingActivity together with its mask bitmap and a chosen
 * bokeh image, each in its own image view, and saves the composed result as a PNG. onCreate picks
 * one of two layouts from the screen proportions, sizes the image views, fills a horizontal effect
 * list and starts loading a native ad that is kept in fields and in AdState. The done button
 * captures captureLayout on the main thread, writes the file on a background thread, then shows
 * StartActivity's shared interstitial or goes straight to the share screen. Pressing back when
 * nothing is saved opens a confirm dialog that reuses the cached ad or loads a fresh one.
 */
package com.sytenia.PhotoLabPictureEditor.PhotoBokeh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.PhotoLabPictureEditor.AdState;
import com.sytenia.PhotoLabPictureEditor.BokehAdapter;
import com.sytenia.PhotoLabPictureEditor.LoadingDialog;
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
 * Receives effect-list taps through BokehAdapter.OnItemClickListener, so list position p maps to
 * the bokeh layer as handled in onItemClick.
 */
public class CenterActivity extends AppCompatActivity implements BokehAdapter.OnItemClickListener {

    private RecyclerView effectRecycler;
    /**
     * effectImage holds the selected bokeh resource and overlayImage holds the mask bitmap. Both
     * sit over mainImage inside captureLayout, which is what gets saved.
     */
    private ImageView doneButton, mainImage, overlayImage, effectImage;
    private RelativeLayout upperLayout,captureLayout;
    /**
     * mainBitmap starts as BrushingActivity.blurredImage and is replaced by a scaled copy in
     * layout mode 2. scaledOverlayBitmap is only set in that mode.
     */
    private Bitmap mainBitmap,scaledOverlayBitmap;
    /**
     * layoutMode is 1 (width-bound) or 2 (height-bound), fixed once in onCreate.
     */
    private int screenHeight, screenWidth, layoutMode;
    /**
     * savedPath and imageSaved are written on the save task's background thread and read on the
     * main thread after onPostExecute.
     */
    private String savedPath;
    private boolean imageSaved,adLoaded;
    private File savedFile;
    private LoadingDialog loadingDialog;
    RelativeLayout imagesLayout;
    /**
     * Set only by this activity's ad-loaded callbacks; showExitDialog reads it only after adLoaded
     * is true.
     */
    private View adView;
    FrameLayout adPlaceholder;
    /**
     * These dialog views are looked up again each time showExitDialog runs, so they always point
     * at the most recently opened dialog.
     */
    TextView adIdText, adLoadText;
    RelativeLayout halfAdLayout;
    private Typeface titleTypeface;
    String appName = "Photo Effets";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every size used below comes from these full-screen pixel metrics, taken after the
        // fullscreen flag is set.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Height left for the image once the top bar and the effect list are taken off
        int imageAreaHeight = screenHeight - (screenHeight * 2 / 11 + screenHeight / 15);

        // The image area is width-bound when its height exceeds a 3:4 portrait of the screen
        // width, and height-bound otherwise. Integer division throughout: on 1080x1920,
        // 1920*2/11=349 and 1920/15=128, so imageAreaHeight=1920-477=1443; 1080*4/3=1440, so
        // layoutMode is 1.
        if (imageAreaHeight > screenWidth * 4 / 3) {
            layoutMode = 1;
            // Both layouts must declare every id looked up below, because the rest of onCreate
            // does not know which one was inflated.
            setContentView(R.layout.activity_center);
        } else {
            layoutMode = 2;
            setContentView(R.layout.activity_center2);
        }
        // The typeface is kept in a field because showExitDialog reuses it for the dialog title.
        titleTypeface = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");
        TextView title = (TextView) findViewById(R.id.textname);
        title.setTypeface(titleTypeface);
        doneButton = (ImageView) findViewById(R.id.done);

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The task's field b carries the captured bitmap from onPreExecute, which runs on
                // the main thread, to doInBackground. onPreExecute always runs first, so b is set
                // before the write starts.
                new AsyncTask<Void, Void, Void>() {
                    Bitmap b;
                    @Override
                    protected Void doInBackground(Void... voids) {
                        long currentTime = System.currentTimeMillis();
                        // The file name is the current time in milliseconds. Two saves within the
                        // same millisecond would share a name, and saveBitmap deletes an existing
                        // file with that name before writing.
                        savedPath = saveBitmap(b, currentTime + ".png");
                        // imageSaved is reassigned on every save, so a later failed save turns it
                        // back to false and re-enables the exit prompt.
                        imageSaved = savedPath != null;
                        return null;
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The capture is drawn here, on the main thread that draws the views.
                        captureLayout.setDrawingCacheEnabled(true);
                        b = Bitmap.createBitmap(captureLayout.getDrawingCache());
                        captureLayout.setDrawingCacheEnabled(false);
                        loadingDialog = new LoadingDialog(CenterActivity.this, R.drawable.loading);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The dialog is closed before the result is handled. On success the
                        // ad-or-share flow takes over; on failure only a toast appears and no
                        // share screen opens.
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        if (savedPath != null) {
                            showInterstitialOrShare();
                        } else {
                            Toast.makeText(CenterActivity.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                        }
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        });
        // Static handoff from BrushingActivity, which must have set blurredImage before this
        // screen opens. Mode 2 scales it, so it has to be non-null there.
        mainBitmap = BrushingActivity.blurredImage;
        mainImage = (ImageView) findViewById(R.id.image);
        effectImage = (ImageView) findViewById(R.id.image2);
        overlayImage = (ImageView) findViewById(R.id.image3);
        upperLayout = (RelativeLayout) findViewById(R.id.upper);

        effectRecycler = (RecyclerView) findViewById(R.id.recyclerview_up);
        // The effect list is as tall as screenHeight/15 plus screenHeight/11, computed in floats.
        // On a 1920-pixel screen that is 128 + 174.5 = 302.5, truncated to 302.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, (int) ((screenHeight / 15.0f) + (screenHeight / 11.0f)));
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        effectRecycler.setLayoutParams(params1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(linearLayoutManager);
        // The adapter's icon list includes a "none" entry at position 0, which is why onItemClick
        // shifts the index.
        BokehAdapter effectAdapter = new BokehAdapter(this, Activity2.iconImagesWithNone);
        effectRecycler.setAdapter(effectAdapter);

        // The top bar takes screenHeight/11 and the effect list takes /11 plus /15. Together these
        // equal the 2/11 + 1/15 subtracted for imageAreaHeight, so changing either size also means
        // changing imageAreaHeight.
        upperLayout.getLayoutParams().height = (int) (screenHeight / 11.0f);
        imagesLayout = (RelativeLayout)findViewById(R.id.images_layout);
        captureLayout=(RelativeLayout)findViewById(R.id.capture_layout);

        Bitmap maskImage = BrushingActivity.maskImage;
        // Height-bound mode: the blurred image and the mask are both scaled to 3:4 of
        // imageAreaHeight (1200 gives 900x1200). All three layers share the same params so they
        // stay aligned.
        if (layoutMode == 2) {

            // The view height comes from BrushingActivity.imageHeight, while the width wraps the
            // bitmap. CENTER_IN_PARENT keeps the layers centred in the image area.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, BrushingActivity.imageHeight);

            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mainImage.setLayoutParams(imageParams);
            effectImage.setLayoutParams(imageParams);
            overlayImage.setLayoutParams(imageParams);

            mainBitmap = Bitmap.createScaledBitmap(mainBitmap, imageAreaHeight * 3 / 4, imageAreaHeight, true);
            scaledOverlayBitmap=Bitmap.createScaledBitmap(maskImage, imageAreaHeight * 3 / 4, imageAreaHeight, true);

            System.out.println("qqqqqqqqqqqq       "+scaledOverlayBitmap);

            overlayImage.setImageBitmap(scaledOverlayBitmap);
            // With a wrap-content width, adjustViewBounds lets mainImage take its width from the
            // bitmap's 3:4 aspect at the fixed height.
            mainImage.setAdjustViewBounds(true);
            mainImage.setImageBitmap(mainBitmap);
            System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyy" + BrushingActivity.imageHeight);

        } else if (layoutMode == 1) {

            // In mode 1 only mainImage gets explicit params, with width
            // BrushingActivity.imageWidth. The other two views keep their layout XML params, and
            // the mask is shown unscaled.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(BrushingActivity.imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mainImage.setLayoutParams(imageParams);

            mainImage.setImageBitmap(mainBitmap);
            overlayImage.setImageBitmap(maskImage);
        }
        params1 = new RelativeLayout.LayoutParams(screenWidth, (int) ((screenHeight / 15.0f) + (screenHeight / 11.0f)));
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params1.setMargins(0, 22, 0, 0);
        System.out.println("aaaaaaaaaaaaaaaaa    " + BrushingActivity.maskImage);
        // The initial effect indexes bokehImages with Activity2.selectedPosition directly, whereas
        // list taps use position - 1. For example, selectedPosition 2 shows bokehImages[2], the
        // same image as list position 3.
        effectImage.setImageResource(Activity2.bokehImages[Activity2.selectedPosition]);
        // The bokeh layer takes no touch or click, so touches reach the views beneath it.
        effectImage.setOnTouchListener(null);
        effectImage.setClickable(false);

        // One loader accepts both app-install and content native formats. Whichever loads fills
        // adView and adLoaded here, and also AdState for use outside this activity.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(ad, adView);
                // Once adLoaded is true, the exit dialog shows this view instead of sending its
                // own request.
                adLoaded=true;
                CenterActivity.this.adView=adView;

                AdState.loaded=true;
                AdState.adView=adView;

            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(ad, adView);
                adLoaded =true;
                CenterActivity.this.adView=adView;

                AdState.loaded=true;
                AdState.adView=adView;
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The failure handler does nothing, so adLoaded stays false and the exit dialog makes its
        // own request later.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is the "none" entry: resource 0 leaves the bokeh layer empty. Any other
        // position p shows bokehImages[p - 1].
        if (position == 0) {
            effectImage.setImageResource(0);
        } else {
            effectImage.setImageResource(Activity2.bokehImages[position - 1]);
        }
    }
    /**
     * Writes the bitmap as a PNG, so quality 100 has no effect on size. A failed write is
     * printed and returns null, leaving savedFile as it was.
     */
    private String saveBitmap(Bitmap bitmap, String fileName) {
        File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/PhotoLabPictureEditor");
        if (!imagesFolder.exists()) {
            (new File("/sdcard/PhotoLabPictureEditor/")).mkdirs();
        }

        File image = new File(new File("/sdcard/PhotoLabPictureEditor/"), fileName);

        // An existing file of the same name is removed first, so the stream writes a fresh file.
        if (image.exists()) {
            image.delete();
        }

        // try-with-resources closes the stream on both success and failure. The catch returns
        // before savedFile is touched, so the failure leaves no partial state in savedFile.
        try (FileOutputStream outStream = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        System.out.println("zzzzzzzzzzzzzzzzz              " + image.toString());

        // The media scan registers the new file so gallery apps can list it. It runs
        // asynchronously, its callback only logs, and nothing waits for it.
        MediaScannerConnection.scanFile(this, new String[]{image.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        // shareImage builds its URI from savedFile, so sharing must only follow a successful save.
        // onPostExecute guarantees this by checking savedPath first.
        savedFile = new File(image.toString());
        return image.toString();
    }

    @Override
    public void onBackPressed() {
        // The exit prompt appears only while the most recent save has not succeeded. After a
        // successful save, back closes the activity directly.
        if (!imageSaved) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // The dialog is fullscreen with no title. The ARGB colour below has alpha 00, so the
        // window background is fully transparent.
        final Dialog exitDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog3);
        final TextView cancel = (TextView) exitDialog.findViewById(R.id.cancel);
        final TextView upper = (TextView) exitDialog.findViewById(R.id.upper_textview);
        final TextView exit = (TextView) exitDialog.findViewById(R.id.exit);
        upper.setTypeface(titleTypeface);

        exitDialog.setCanceledOnTouchOutside(true);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00202920"));
        exitDialog.getWindow().setBackgroundDrawable(colorDrawable);

        adIdText = (TextView) exitDialog.findViewById(R.id.adattrid);
        adLoadText = (TextView) exitDialog.findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
        halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);

        // With a preloaded ad, the "loading" text is hidden and the cached view goes straight into
        // the placeholder.
        if(adLoaded){

            adIdText.setVisibility(View.VISIBLE);
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.removeAllViews();

            // A view can have only one parent, so adView is detached from any earlier dialog's
            // placeholder before being added here. Without this, opening the dialog a second time
            // would throw.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adPlaceholder.addView(adView);
        }else {
            // Without a preloaded ad, a new request is made for this dialog alone. The loaded view
            // is not stored in adView or adLoaded, so the next dialog requests again.
            AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.admob_content_unit_id));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                    populateAppInstallAd(ad, adView);
                    adIdText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(ad, adView);
                    adIdText.setVisibility(View.VISIBLE);
                    adLoadText.setVisibility(View.GONE);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(adRequest);
        }

        // Connectivity is checked after the ad setup. With no active network, getActiveNetworkInfo
        // returns null and the whole ad area is hidden, even if a cached ad was just added.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            adLoadText.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
            halfAdLayout.setVisibility(View.GONE);
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons change colour first and the dialog closes 200 ms later, so the
                // pressed state is visible before it goes away.
                exit.setBackgroundColor(Color.parseColor("#fb96237f"));
                cancel.setBackgroundColor(Color.parseColor("#46d6d6"));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Exit closes the dialog and finishes the activity without saving; cancel
                        // below only closes the dialog.
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        finish();
                    }
                }, 200);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit.setBackgroundColor(Color.parseColor("#fbdc5ec3"));
                cancel.setBackgroundColor(Color.parseColor("#1ca6a6"));

                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        exitDialog.cancel();
                        exitDialog.dismiss();
                    }
                }, 200);
            }
        });
        exitDialog.show();
    }

    /**
     * Each child view is registered with the ad view before it is filled, and setNativeAd comes
     * last so the registered views are tied to this ad. The icon is used without a null check,
     * while only the first image is shown when any exist.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                      NativeAppInstallAdView adView) {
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
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Missing price or star rating makes the view INVISIBLE rather than GONE, so the layout
        // keeps its space.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Uses the same registration order as populateAppInstallAd. The logo is optional here, while
     * headline, body, call to action and advertiser are set unconditionally.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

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
        NativeAd.Image logo = nativeContentAd.getLogo();
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }
    /**
     * The close listener is set on the shared interstitial on every call. Closing the ad
     * increments adCounter, restarts adTimer, requests the next ad with a test device, then opens
     * the share screen.
     */
    private void showInterstitialOrShare() {

        if (StartActivity.interstitialAd != null) {
            StartActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    StartActivity.adCounter++;
                    StartActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    StartActivity.interstitialAd.loadAd(adRequest);
                    shareImage();
                }
            });
        }
        // An ad is shown when no ad has been counted and the timer is not finished, or when an ad
        // has been counted and the timer is finished. For example, a first save with counter 0
        // shows the ad if it is loaded. Right after that ad closes (counter 1, timer restarted),
        // saves share directly until adTimerFinished is true. Every path that shows no ad calls
        // shareImage here.
        if ((!StartActivity.adTimerFinished && StartActivity.adCounter == 0) || (StartActivity.adTimerFinished && StartActivity.adCounter > 0)) {
            if (StartActivity.interstitialAd != null) {
                if (StartActivity.interstitialAd.isLoaded()) {
                    StartActivity.interstitialAd.show();
                } else {
                    shareImage();
                }
            } else {
                shareImage();
            }
        } else {
            shareImage();
        }
    }
    /**
     * Opens GalleryShare2 with the saved file's URI string in the "share_path" extra.
     */
    private void shareImage() {
        Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri shareUri;
        // Above API 22 a FileProvider content URI is used, and its authority string must match the
        // provider declared for the app. Older versions get a plain file URI.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareUri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.PhotoLabPictureEditor.fileprovider",savedFile);
        }else {
            shareUri = Uri.fromFile(savedFile);
        }
            // Read and write access to the URI is granted to every package whose activity resolves
            // this explicit intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        shareIntent.putExtra("share_path", shareUri.toString());
        startActivity(shareIntent);
    }
}
