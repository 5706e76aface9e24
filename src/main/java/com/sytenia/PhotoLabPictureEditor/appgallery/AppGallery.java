/*
 * Shows the files saved under the PhotoLabPictureEditor folder on external storage as a two-column
 * grid, and opens GalleryShare2 for a tapped image. LoadImagesTask shows a spinner, then on the UI
 * thread scans the folder into imagePaths and builds the parallel items, itemKinds and itemKeys
 * lists from it. When a network is connected, ad slots are spliced into those lists and filled one
 * at a time by loadAdAt, and taps pass an interstitial check before sharing. Offline, a plain
 * GalleryAdapter maps each tap straight to imagePaths. Back presses drive a rate-the-app panel
 * whose opt-out is kept in SharedPreferences, and onCreate separately preloads one native ad into
 * the static AdState fields.
 */
package com.sytenia.PhotoLabPictureEditor.appgallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.PhotoLabPictureEditor.AdState;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Grid data lives in instance fields that the load task, the ad callbacks and the touch listeners
 * all read and change on the main thread.
 */
public class AppGallery extends AppCompatActivity
{
    /**
     * Each load creates only one of these two adapters: galleryAdapter when offline, gridAdapter
     * (an AdGalleryAdapter) when connected, and only gridAdapter is notified when an ad slot
     * fills.
     */
    GalleryAdapter galleryAdapter;
    RecyclerView.Adapter gridAdapter;

    private LinearLayout rateBackdrop;
    /**
     * False until the first back press opens the rate panel; after that a back press closes the
     * panel instead of wiring it again.
     */
    private boolean rateDialogShown;
    /**
     * Name of the preferences file holding the rate_freference flag, which reads as true until the
     * No Thanks button stores false.
     */
    public final String prefName = "rate_dailog_";
    /**
     * Assigned on each back press, before the No Thanks listener that writes through it is
     * created.
     */
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView loadingText;

    @Override
    public ActionBar getSupportActionBar()
    {
        return getDelegate().getSupportActionBar();
    }

    private RecyclerView recyclerView;

    /**
     * Absolute paths of the scanned files; GalleryAdapter keeps this same list object rather than
     * a copy, so clearing or refilling it changes what that adapter shows.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private TextView toolbarText;
    private LinearLayout ratePanel;
    private Animation exitAnimation;
    private Animation enterAnimation;

    /**
     * When true at onResume, the folder is scanned again and the flag is cleared.
     */
    private boolean reloadPending;

    /**
     * Parallel lists indexed by grid position: items holds an image path, null for an empty ad
     * slot, or a loaded native ad; itemKinds holds null for images, 200 for an empty slot, then 1
     * for a content ad or 0 for an app-install ad; itemKeys holds the image index, or 1000 for a
     * slot. Every insert or set touches all three at the same index, so they stay the same length.
     */
    private List<Object> items = new ArrayList<>();
    private List<Object> itemKinds = new ArrayList<>();
    private List<Object> itemKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appgallery);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading_text);

        ratePanel = (LinearLayout) findViewById(R.id.linear);
        rateBackdrop = (LinearLayout) findViewById(R.id.linear2);

        // Tapping the backdrop closes the panel the same way Remind Me does: start the exit
        // animation, then finish 600 ms later.
        rateBackdrop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ratePanel.setVisibility(View.INVISIBLE);
                ratePanel.startAnimation(exitAnimation);
                finishWithDelay();
            }
        });

        // An empty listener still makes the panel clickable, so taps landing on it are consumed
        // instead of reaching the view behind or around it.
        ratePanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // enterAnimation plays when the panel opens and exitAnimation whenever it closes; the
        // listener set on exitAnimation below hides the panel afterwards.
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.layout_left1);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.layout_right1);


        // The same asset font is loaded again for the panel text in onBackPressed.
        toolbarText = (TextView) findViewById(R.id.toolbarText1);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");
        toolbarText.setTypeface(typeface);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The folder scan and grid setup happen in this task's onPostExecute, not here.
        new LoadImagesTask().execute();


        exitAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // GONE removes both the backdrop and the panel from layout once the exit animation
                // ends, and views that are GONE receive no touches.
                rateBackdrop.setVisibility(View.GONE);
                ratePanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });


        // Preloads one native ad, content or app-install, and publishes the inflated view through
        // the static AdState fields, which outlive this activity. A failed load is ignored and
        // leaves AdState as it was.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
        {
            @Override
            public void onContentAdLoaded(NativeContentAd ad)
            {
                NativeContentAdView adView = (NativeContentAdView)getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(ad, adView);
                AdState.loaded = true;
                AdState.adView = adView;
            }
        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad)
            {
                NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateInstallAd(ad, adView);
                AdState.loaded = true;
                AdState.adView = adView;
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
                .build());
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Runs a fresh load only when a reload was requested, so an ordinary return to this screen
        // keeps the current grid.
        if (reloadPending)
        {
            new LoadImagesTask().execute();
            reloadPending = false;
        }
    }


    /**
     * Rebuilds imagePaths from the folder's current entries. It touches views, a toast and the
     * title, so it must run on the UI thread, as it does from onPostExecute.
     */
    public void scanImageFiles()
    {
        imagePaths.removeAll(imagePaths);
        imagePaths.clear();
        this.setTitle("Images");

        // mkdirs creates the folder on first run and leaves an existing folder untouched; its
        // result is not checked, so a failure shows up as a null from listFiles.
        File dirPath = new File(Environment.getExternalStorageDirectory(), "/PhotoLabPictureEditor/");
        dirPath.mkdirs();

        File[] files = dirPath.listFiles();

        // An empty folder shows the no_images view and a toast. If listFiles returns null (the
        // path is not a directory, or it cannot be read), the list stays empty with no placeholder
        // shown.
        if (files != null && files.length == 0)
        {
            final ImageView noImagesView = (ImageView) findViewById(R.id.no_images);
            noImagesView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
        }
        else if (files != null)
        {
            // Every entry is added, subdirectories included, and File.listFiles promises no order,
            // so the grid follows whatever order the file system returns.
            for (File file : files)
            {
                this.imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    // Reserves every seventh grid cell, starting at index 6, for a native ad.
    private void insertAdSlots()
    {
        // Allows one slot per six images minus two, and the loop bound re-reads items.size() after
        // each insert. For 20 images: slots = 20/6 - 2 = 1; i=6 (6 <= 21) inserts and size becomes
        // 21; i=13 inserts (size 22); i=20 (20 <= 21) inserts (size 23); i=27 exceeds 23, so slots
        // sit at 6, 13 and 20. Six or fewer images get no slot, and seven get one at 6.
        int slots = (imagePaths.size() / 6) - 2;
        for (int i = 6; i <= items.size(); i = i + 7)
        {
            if (i <= imagePaths.size() + slots)
            {
                if (imagePaths.size() != 6)
                {
                    // A slot starts as key 1000, a null item and kind 200, and keeps those values
                    // if its ad never loads.
                    itemKeys.add(i, 1000);
                    items.add(i, null);
                    itemKinds.add(i, 200);
                }
            }
        }
    }

    /**
     * Posting onto the RecyclerView's queue starts the first load only after onPostExecute
     * returns, when gridAdapter, which the load callbacks notify, is already assigned.
     */
    private void startAdLoading()
    {
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadAdAt(6);
            }
        });
    }

    /**
     * Loads ads one at a time along the same 6, 13, 20 stride as insertAdSlots. Each success or
     * failure callback asks for index + 7, and the chain stops at the first index not below
     * items.size(). A loaded ad replaces the slot's item and kind, and only that cell is redrawn.
     */
    private void loadAdAt(final int index)
    {
        if (index < items.size())
        {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener()
            {
                @Override
                public void onContentAdLoaded(NativeContentAd ad)
                {
                    items.set(index, ad);
                    itemKinds.set(index, 1);
                    gridAdapter.notifyItemChanged(index);
                    Log.e("success content...vert", "7");
                    loadAdAt(index + 7);
                }
            }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
            {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad)
                {
                    items.set(index, ad);
                    itemKinds.set(index, 0);
                    gridAdapter.notifyItemChanged(index);
                    loadAdAt(index + 7);
                    Log.e("success insta...vert", "7");

                }
            }).withAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    // A failed slot keeps its placeholder values and the chain still moves on to
                    // the next slot.
                    Log.e("fail...vert", index + "");
                    loadAdAt(index + 7);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder()
                    .build());
        }
    }

    /**
     * Appends one entry per image, with the key equal to the image index and a null kind, so image
     * i sits at position i until insertAdSlots shifts later entries. The lists must be empty
     * beforehand for positions to line up with imagePaths.
     */
    private void populateItems()
    {
        for (int i = 0; i < imagePaths.size(); i++)
        {
            itemKeys.add(i, i);
            items.add(imagePaths.get(i));
            itemKinds.add(null);
        }
    }

    /**
     * While the rate flag is true, back works in two steps: the first press opens the rate panel
     * and wires its buttons, and the second closes it and finishes after the delay. Once No Thanks
     * has stored false, back finishes at once with a fade.
     */
    @Override
    public void onBackPressed()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        prefs = getSharedPreferences(prefName, MODE_PRIVATE);
        // Read again on every press, so a stored No Thanks takes effect on the very next press and
        // also after the app restarts.
        final boolean rateDialog = prefs.getBoolean("rate_freference", true);

        if (rateDialog)
        {
            if (!rateDialogShown)
            {
                rateBackdrop.setVisibility(View.VISIBLE);
                ratePanel.setVisibility(View.VISIBLE);
                ratePanel.startAnimation(enterAnimation);

                final TextView enjoyingText = (TextView) findViewById(R.id.enjoying_text);

                final Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");

                enjoyingText.setTypeface(boldTypeface);

                final ImageView rateUsButton = (ImageView) findViewById(R.id.rate_rateus);
                final TextView remindMeButton = (TextView) findViewById(R.id.rate_remaindeme);
                final TextView noThanksButton = (TextView) findViewById(R.id.rate_nothanks);

                rateUsButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Opens the store page through a market: URI. If no installed app can
                        // handle it, the exception is only logged, and the activity still
                        // finishes, here without the 600 ms wait.
                        Uri uri = Uri.parse("market://details?id=com.sytenia.PhotoLabPictureEditor");
                        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try
                        {
                            startActivity(rateAppIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        ratePanel.setVisibility(View.INVISIBLE);
                        ratePanel.startAnimation(exitAnimation);
                        finish();
                    }
                });

                remindMeButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        ratePanel.setVisibility(View.INVISIBLE);
                        ratePanel.startAnimation(exitAnimation);
                        finishWithDelay();
                    }
                });

                noThanksButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the next read in this process already sees false.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("rate_freference", false);
                        editor.apply();
                        ratePanel.setVisibility(View.INVISIBLE);
                        ratePanel.startAnimation(exitAnimation);
                        finishWithDelay();
                    }
                });

                // Set after wiring, so the next back press takes the closing branch instead of
                // rebuilding the panel.
                rateDialogShown = true;
            }
            else if (rateDialogShown)
            {
                ratePanel.setVisibility(View.INVISIBLE);
                ratePanel.startAnimation(exitAnimation);
                finishWithDelay();
            }
        }
        else
        {
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Finishes 600 ms later on the main thread's looper, so the exit animation just started on the
     * panel has time to play, and the fade transition is applied right after finish.
     */
    private void finishWithDelay()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }, 600);
    }

    /**
     * Shares the image at position, showing StartActivity's interstitial first when the counter
     * and timer allow; in that case sharing waits for onAdClosed. The listener is replaced on
     * every call, so closing the ad shares the position from the latest tap.
     */
    private void showInterstitialThenShare(final int position)
    {
        if (StartActivity.interstitialAd != null)
            StartActivity.interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    // After the ad closes, the view is counted, the timer restarts, the next
                    // interstitial is requested, and only then does the share screen open.
                    super.onAdClosed();
                    StartActivity.adCounter++;
                    StartActivity.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    StartActivity.interstitialAd.loadAd(adRequest);
                    shareImage(position);
                }
            });

        // && binds tighter than ||, so this reads as (timer not finished and counter 0) or (timer
        // finished and counter above 0). An ad that is missing or not yet loaded falls through to
        // sharing directly, so a tap is never left without a response.
        if (!StartActivity.adTimerFinished && StartActivity.adCounter == 0 ||
                StartActivity.adTimerFinished && StartActivity.adCounter > 0)
        {
            if (StartActivity.interstitialAd != null)
                if (StartActivity.interstitialAd.isLoaded())
                {
                    StartActivity.interstitialAd.show();

                } else
                {
                    shareImage(position);
                }
            else
                shareImage(position);
        }
        else
        {
            shareImage(position);
        }
    }

    /**
     * Opens GalleryShare2 for imagePaths[position] and passes the URI as a string in the
     * share_path extra. position must be an index into imagePaths, not a grid position;
     * imagePaths.get throws for a value out of range.
     */
    private void shareImage(final int position)
    {
        final File file = new File(imagePaths.get(position));

        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);

        Uri photoURI = null;
        // API 23 and above get a content URI from the FileProvider authority, and getUriForFile
        // throws IllegalArgumentException for a file outside that provider's configured paths.
        // Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    "com.sytenia.PhotoLabPictureEditor.fileprovider",
                    file);
        } else {
            photoURI = Uri.fromFile(file);
        }


        // Grants read and write on the URI to every package that resolves this explicit intent, so
        // the receiving activity can open the file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("share_path",photoURI.toString());
        startActivity(intent);
    }

    /**
     * doInBackground only logs, so onPreExecute shows the spinner and onPostExecute does the
     * scanning, list building and adapter setup, all on the UI thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            imagePaths.clear();
            scanImageFiles();
            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);

            System.out.println("aaaa Post " + imagePaths.size());
            // Network state picks the grid: a network that is connected or connecting gets the
            // ad-interleaved grid, and anything else, including no active network, gets the plain
            // one.
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();


            // Must run before insertAdSlots, which splices slots in between these image entries.
            populateItems();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            {
                insertAdSlots();
                startAdLoading();

                recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);

                gridAdapter = new AdGalleryAdapter(AppGallery.this, itemKeys, items, itemKinds, imagePaths);

                // In the two-column grid, view type 0 takes one column and type 1 the whole row,
                // and any other type returns -1, so the adapter's view types decide which cells
                // span the full width.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        int result;
                        switch (gridAdapter.getItemViewType(position))
                        {
                            case 0:
                                result = 1;
                                break;
                            case 1:
                                result = 2;
                                break;
                            default:
                                result = -1;
                                break;
                        }
                        return result;
                    }
                });
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(gridAdapter);

                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Positions 6, 13, 20 and so on are ad slots, and taps on them are
                        // ignored.
                        if (position == 6 || (position + 1) % 7 == 0)
                        {
                        }
                        else
                        {
                            // Map the grid position back to the image index by skipping ad cells.
                            int imgPosition = position - ((position + 1) / 7);
                            // For grid position 15, (15+1)/7 = 2 ad cells come before it, which
                            // gives image index 13.
                            showInterstitialThenShare(imgPosition);
                        }
                    }
                }));
            }
            else
            {
                // Offline the grid holds images only, so the adapter position is the imagePaths
                // index as it stands, and the tap handler below repeats shareImage's URI and grant
                // steps without the interstitial.
                galleryAdapter = new GalleryAdapter(AppGallery.this, imagePaths);
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(galleryAdapter);

                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        final File file = new File(imagePaths.get(position));
                        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                        Uri photoURI = null;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            photoURI = FileProvider.getUriForFile(getApplicationContext(),
                                    "com.sytenia.PhotoLabPictureEditor.fileprovider",
                                    file);
                        } else {
                            photoURI = Uri.fromFile(file);
                        }


                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra("share_path",photoURI.toString());
                        startActivity(intent);
                    }
                }));
            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Binds each app-install asset to its view in ad_app_install and fills it. The main image is
     * the first entry of ad.getImages() and is left untouched when that list is empty, and the
     * price and star rating are hidden when the ad has none.
     */
    private void populateInstallAd(NativeAppInstallAd ad,
                                   NativeAppInstallAdView adView)
    {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                ad.getIcon().getDrawable());

        List<NativeAd.Image> images = ad.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        if (ad.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The ad is registered only after every asset view has been assigned and filled.
        adView.setNativeAd(ad);
    }

    /**
     * Same pattern for content ads in ad_content: headline, body, call to action and advertiser
     * are always set, the first image only if there is one, and the logo is hidden when the ad has
     * none.
     */
    private void populateContentAd(NativeContentAd ad,
                                   NativeContentAdView adView)
    {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null)
        {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }
}
