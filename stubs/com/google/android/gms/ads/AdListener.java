// Stand-in for the ad service's AdListener (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad request. The stand-in service only ever reports a failure.
 */
public abstract class AdListener
{
    /**
     * The library's listener also has onAdLoaded and onAdOpened.
     */
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }
}
