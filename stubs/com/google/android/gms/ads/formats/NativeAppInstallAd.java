// Stand-in for the ad service's NativeAppInstallAd (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * The library's class also has getStore and destroy.
 */
public abstract class NativeAppInstallAd extends NativeAd
{
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract Double getStarRating();

    public abstract CharSequence getPrice();

    public interface OnAppInstallAdLoadedListener
    {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
