// Stand-in for the ad service's NativeAd (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad; the stand-in service never makes one.
 */
public abstract class NativeAd
{
    /**
     * The library's Image also has getUri and getScale.
     */
    public abstract static class Image
    {
        public abstract Drawable getDrawable();
    }
}
