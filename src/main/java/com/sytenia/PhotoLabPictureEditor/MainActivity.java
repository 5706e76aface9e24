/*
 * Home screen that sends taps on six tiles to the editing sections, the gallery, external store
 * pages or exit, and hosts a native ad. A tap stores a section number in pendingSection and plays
 * one shared bounce animation. When the animation ends, sections 5 and 6 open store pages
 * directly, and the rest go through showAdThenNavigate. That method may show the interstitial kept
 * in StartActivity and defer to its close listener, or call navigateToSection at once. The native
 * ad is reused from AdState when flagged loaded and is requested otherwise. onActivityResult
 * passes a picked image's file path to the crop screen.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.sytenia.PhotoLabPictureEditor.Crop.CropImageBg;
import com.sytenia.PhotoLabPictureEditor.PhotoBokeh.Activity2;
import com.sytenia.PhotoLabPictureEditor.PhotoEffects.Activity3;
import com.sytenia.PhotoLabPictureEditor.PhotoLab.Activity1;
import com.sytenia.PhotoLabPictureEditor.appgallery.AppGallery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class MainActivity extends AppCompatActivity
{

    private TextView photoLabText,photoBokehText,photoEffectsText,creationsText,moreText,rateText;
    private ImageView photoLabImage,photoBokehImage,photoEffectsImage,creationsImage,moreImage,rateImage;
    /**
     * Same code is checked in onRequestPermissionsResult to recognise this app's request.
     */
    int permissionRequestCode = 1;
    /**
     * Both permissions are requested together whenever either of them is missing.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private Animation bounceAnimation;
    RelativeLayout halfAdLayout;
    /**
     * 1 Photo Lab, 2 Bokeh, 3 Effects, 4 gallery, 5 more apps, 6 rate or, from the back key, exit;
     * read when the animation ends and again in navigateToSection.
     */
    private int pendingSection;
    TextView adAttributionView, adLoadingView;
    FrameLayout adPlaceholder;

    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        TextView upperText = (TextView) findViewById(R.id.upper_text);

        halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);
        adAttributionView = (TextView) findViewById(R.id.adattrid);
        adLoadingView = (TextView) findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // A native ad view already held in AdState is reused instead of issuing a new request.
        if (AdState.loaded)
        {
            adAttributionView.setVisibility(View.VISIBLE);
            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.removeAllViews();
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the cached view is detached from whatever layout last held it.
            if (AdState.adView.getParent() != null)
            {
                ((ViewGroup) AdState.adView.getParent()).removeView(AdState.adView);
            }
            adPlaceholder.addView(AdState.adView);
        }
        else
        {
            loadNativeAd();
        }

        // With no ad available the ad area is hidden; otherwise the page gets the cream background
        // behind it.
        if (!(AdState.isAdAvailable(getApplicationContext())))
        {
            halfAdLayout.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout mainPage = (LinearLayout) findViewById(R.id.main_page);
            int color = getResources().getColor(R.color.cream);
            mainPage.setBackgroundColor(color);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // One typeface from assets is shared by the header and all six tile labels.
        Typeface type = Typeface.createFromAsset(getAssets(), "lvnm.ttf");
        upperText.setTypeface(type);

        photoBokehImage = (ImageView) findViewById(R.id.photo_bokeh_image);
        photoLabImage = (ImageView) findViewById(R.id.photo_lab_image);
        photoEffectsImage = (ImageView) findViewById(R.id.photoEffects_image);
        creationsImage = (ImageView) findViewById(R.id.creations_button);
        moreImage = (ImageView) findViewById(R.id.more_image);
        rateImage = (ImageView) findViewById(R.id.rate_image);

        photoLabText = (TextView) findViewById(R.id.photo_lab_text);
        photoBokehText = (TextView) findViewById(R.id.photo_bokeh_text);
        photoEffectsText = (TextView) findViewById(R.id.photoEffects_text);
        creationsText = (TextView) findViewById(R.id.creations_text);
        moreText = (TextView) findViewById(R.id.more_text);
        rateText = (TextView) findViewById(R.id.rate_text);
        photoLabText.setTypeface(type);
        photoBokehText.setTypeface(type);
        photoEffectsText.setTypeface(type);
        creationsText.setTypeface(type);
        moreText.setTypeface(type);
        rateText.setTypeface(type);

        // A single Animation instance serves every tile, so one listener handles all their ends
        // and pendingSection tells which tile was tapped.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);


        photoLabImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Runtime permission checks only apply from API 23; older versions go straight to
                // the animation.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    // Both storage read and camera must be granted; if either is missing,
                    // permissions are requested and no animation starts, so the user has to tap
                    // again after granting.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        pendingSection = 1;
                        // Clearing the shared animation on every other tile keeps a single tile
                        // bouncing, so only one onAnimationEnd follows for this tap.
                        photoBokehImage.clearAnimation();
                        photoEffectsImage.clearAnimation();
                        creationsImage.clearAnimation();
                        moreImage.clearAnimation();
                        rateImage.clearAnimation();
                        photoLabImage.startAnimation(bounceAnimation);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, permissionRequestCode);
                    }
                }
                else
                {
                    pendingSection = 1;
                    photoBokehImage.clearAnimation();
                    photoEffectsImage.clearAnimation();
                    creationsImage.clearAnimation();
                    moreImage.clearAnimation();
                    rateImage.clearAnimation();
                    photoLabImage.startAnimation(bounceAnimation);
                }
            }
        });

        photoBokehImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        pendingSection = 2;
                        photoLabImage.clearAnimation();
                        photoEffectsImage.clearAnimation();
                        creationsImage.clearAnimation();
                        moreImage.clearAnimation();
                        rateImage.clearAnimation();
                        photoBokehImage.startAnimation(bounceAnimation);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, permissionRequestCode);
                    }
                }
                else
                {
                    pendingSection = 2;
                    photoLabImage.clearAnimation();
                    photoEffectsImage.clearAnimation();
                    creationsImage.clearAnimation();
                    moreImage.clearAnimation();
                    rateImage.clearAnimation();
                    photoBokehImage.startAnimation(bounceAnimation);
                }
            }
        });

        // Effects, gallery, more and rate tiles skip the permission check.
        photoEffectsImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pendingSection = 3;
                photoLabImage.clearAnimation();
                photoBokehImage.clearAnimation();
                creationsImage.clearAnimation();
                moreImage.clearAnimation();
                rateImage.clearAnimation();
                photoEffectsImage.startAnimation(bounceAnimation);
            }
        });

        creationsImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pendingSection = 4;
                photoLabImage.clearAnimation();
                photoBokehImage.clearAnimation();
                photoEffectsImage.clearAnimation();
                moreImage.clearAnimation();
                rateImage.clearAnimation();
                creationsImage.startAnimation(bounceAnimation);
            }
        });

        moreImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pendingSection = 5;
                photoLabImage.clearAnimation();
                photoBokehImage.clearAnimation();
                photoEffectsImage.clearAnimation();
                creationsImage.clearAnimation();
                rateImage.clearAnimation();
                moreImage.startAnimation(bounceAnimation);
            }
        });

        rateImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pendingSection = 6;
                photoLabImage.clearAnimation();
                photoBokehImage.clearAnimation();
                photoEffectsImage.clearAnimation();
                creationsImage.clearAnimation();
                moreImage.clearAnimation();
                rateImage.startAnimation(bounceAnimation);
            }
        });

        // The chosen section is opened once the bounce animation has finished
        bounceAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Section 5 opens a web page listing the developer's apps; if no app can handle
                // the intent the exception is only logged.
                if (pendingSection == 5)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Apps&hl=en"));
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (pendingSection == 6)
                {
                    // The market scheme opens this app's own store listing; without an app for it
                    // the ActivityNotFoundException is caught and nothing else happens.
                    Uri uri = Uri.parse("market://details?id=com.sytenia.PhotoLabPictureEditor");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Sections 1 to 4 land here and may see an interstitial before moving on.
                    showAdThenNavigate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode )
        {
            // A grant triggers nothing here; the tapped section does not resume on its own.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Code 101 handles an image picked from the gallery.
            case 101:
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        // Resolve the picked image to a file path and pass it on to cropping
                        Uri selectedImage = data.getData();
                        // The DATA column of MediaStore holds the image's file path.
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        if (c != null)
                        {
                            String imagePath;
                            try
                            {
                                // On an empty cursor the read below throws, and the outer catch
                                // logs it and starts no crop screen.
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                imagePath = c.getString(columnIndex);
                            }
                            finally
                            {
                                // Closed in finally so the cursor is released even when reading
                                // the path fails.
                                c.close();
                            }
                            Intent cropIntent = new Intent(getApplicationContext(), CropImageBg.class);
                            System.out.println("1111111111111  path" + imagePath);
                            // Cropping gets the path plus scaling on and a 3 by 4 aspect ratio.
                            cropIntent.putExtra("jiji", imagePath);
                            cropIntent.putExtra("finishval", 0);
                            cropIntent.putExtra("scale", true);
                            cropIntent.putExtra("aspectX", 3);
                            cropIntent.putExtra("aspectY", 4);
                            System.out.println("1111111111111call");
                            // The crop result comes back with code 102, which this switch has no
                            // case for.
                            startActivityForResult(cropIntent, 102);
                        }
                    }
                    catch (Exception e)
                    {
                        // Also covers a null data intent or URI, so a failed pick only logs the
                        // exception.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Section 6 makes navigateToSection call finish, so leaving may first show an
        // interstitial.
        this.pendingSection = 6;
        showAdThenNavigate();
    }

    private void loadNativeAd()
    {
        // One loader is built for both app install and content ads; whichever type loads fills the
        // placeholder.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
            {
                // Inflated with a null root, then filled and put in place of whatever the
                // placeholder held, including any earlier ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(appInstallAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener()
        {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd)
            {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        // On failure nothing changes, so the loading text stays visible if a network was found.
        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {

            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Checked right after the request without waiting for it; with no active network the
        // loading text and placeholder are hidden.
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            adLoadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView)
    {
        // Each asset view is registered with the ad view before being filled, and setNativeAd at
        // the end links the ad to those views for click and impression handling.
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

        // Only the first image is shown; with none, the image view keeps its layout content.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the layout's spacing when the ad has no price.
        if (nativeAppInstallAd.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
        // Once filled, the attribution label is shown and the loading text hidden.
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView)
    {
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
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // A missing logo hides its view but keeps its space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null)
        {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    private void showAdThenNavigate()
    {
        // The listener is replaced on each call, so closing the ad navigates to the section chosen
        // most recently.
        if (StartActivity.interstitialAd != null)
        {
            // After the interstitial is closed: reload it and continue to the chosen section
            StartActivity.interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    // Closing counts the showing, restarts the shared timer and requests the next
                    // interstitial, using the test device id from resources.
                    StartActivity.adCounter++;
                    StartActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    StartActivity.interstitialAd.loadAd(adRequest);
                    // Navigation waits until the ad closes so the new screen does not open beneath
                    // it.
                    navigateToSection();
                }
            });
        }

        // Show the interstitial only on the first use or once the timer has finished
        if ((!StartActivity.adTimerFinished && StartActivity.adCounter == 0) || (StartActivity.adTimerFinished && StartActivity.adCounter > 0))
        {
            if (StartActivity.interstitialAd != null)
            {
                // If the ad is not loaded yet, or there is none, navigation happens at once. If
                // it is shown, navigation waits for the listener above.
                if (StartActivity.interstitialAd.isLoaded())
                {
                    StartActivity.interstitialAd.show();
                }
                else
                {
                    navigateToSection();
                }
            }
            else
            {
                navigateToSection();
            }
        }
        else
        {
            navigateToSection();
        }
    }

    private void navigateToSection()
    {
        // A value with no case starts nothing and leaves this screen open.
        switch (this.pendingSection)
        {
            case 1:
            {
                startActivity(new Intent(this, Activity1.class));
                break;
            }
            case 2:
            {
                startActivity(new Intent(this, Activity2.class));
                break;
            }
            case 3:
            {
                startActivity(new Intent(this, Activity3.class));
                break;
            }
            case 4:
            {
                startActivity(new Intent(getApplicationContext(), AppGallery.class));
                break;
            }
            // Reached with 6 from onBackPressed, because the rate tile's 6 is handled in
            // onAnimationEnd and never reaches here.
            case 6:
            {
                finish();
            }
        }
    }


}
