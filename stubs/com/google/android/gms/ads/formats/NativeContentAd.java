// Stand-in for the ad service's NativeContentAd (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * The library's class also has destroy and getVideoController.
 */
public abstract class NativeContentAd extends NativeAd
{
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public interface OnContentAdLoadedListener
    {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
