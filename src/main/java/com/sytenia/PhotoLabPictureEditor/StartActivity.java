/*
 * Sets up app-wide interstitial state in static fields. A one-minute CountDownTimer sets
 * adTimerFinished when it ends, and the InterstitialAd's listener clears adPending once the ad
 * closes or fails to load. isAdsDismissed reports the inverse of that flag. Start opens
 * MainActivity, and only a RESULT_OK from the exit screen finishes this one.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.sytenia.PhotoLabPictureEditor.exit.ExitActivity1;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Makes and requests the interstitial that every screen's navigation goes through,
 * starts the timer that spaces interstitials out, and opens the home screen from its Start
 * button. Back opens the exit screen, whose close button ends the app.
 */
public class StartActivity extends AppCompatActivity
{
    /**
     * Keys of one entry of the "exit_ads" array in the exit screen's ads file.
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String PRIMARY_IMAGE_PATH = "primary_image_path";
    public static final String URL = "url";
    public static final String PRIORITY = "priority";

    public static InterstitialAd interstitialAd;
    /**
     * Interstitials shown so far; each screen counts one when it is closed.
     */
    public static int adCounter;
    /**
     * Becomes true once adTimer has run its full minute; nothing in this class sets it back.
     */
    public static boolean adTimerFinished;
    public static CountDownTimer adTimer;
    /**
     * True from the interstitial request until it is closed or fails to load.
     */
    private static boolean adPending;

    /**
     * Matched in onActivityResult to pick out the exit screen's answer.
     */
    final int exitRequestCode = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });

        // 60000 ms in 1000 ms ticks. onTick does nothing, so only the end matters.
        adTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                adTimerFinished = true;
            }
        };
        // A new timer is made and started each time this screen is created, replacing the static
        // reference.
        adTimer.start();

        // The ad object sits in a static field, so it stays reachable after this screen finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                adPending = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                adPending = false;
            }
        });
        // Set before loadAd, so a failure reported straight away still leaves adPending false.
        adPending = true;
        // The request marks the device whose id is in the device_id string as a test device.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
    }

    public static boolean isAdsDismissed()
    {
        // Also true before onCreate first runs, because the flag starts false.
        return !adPending;
    }

    @Override
    public void onBackPressed()
    {
        // Back does not close this screen directly; the exit screen's result decides in
        // onActivityResult.
        startActivityForResult(new Intent(this, ExitActivity1.class), exitRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The exit screen's close button answers RESULT_OK and ends the app; its back arrow
        // answers RESULT_CANCELED and leaves this screen open.
        if (requestCode == exitRequestCode && resultCode == RESULT_OK)
        {
            finish();
        }
    }
}
