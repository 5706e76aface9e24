// Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. The stand-in is never loaded: show() does nothing and every load reports
 * a failure to the listener set at that time.
 */
public class InterstitialAd
{
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        AdLoader.reportNoFill(adListener);
    }

    public boolean isLoaded()
    {
        return false;
    }

    /**
     * Does nothing; the library shows a loaded ad full-screen.
     */
    public void show()
    {
    }
}
