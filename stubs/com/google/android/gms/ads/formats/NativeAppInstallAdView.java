// Stand-in for the ad service's NativeAppInstallAdView (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame an app-install ad is shown in; it remembers which child shows which asset.
 */
public class NativeAppInstallAdView extends FrameLayout
{
    private View headlineView, imageView, bodyView, callToActionView, iconView, priceView, starRatingView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context)
    {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setImageView(View view) { imageView = view; }

    public View getImageView() { return imageView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setPriceView(View view) { priceView = view; }

    public View getPriceView() { return priceView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public View getStarRatingView() { return starRatingView; }

    /**
     * Only stores the ad, which nothing reads; the library's view binds the ad to the registered
     * asset views for clicks and impressions.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
