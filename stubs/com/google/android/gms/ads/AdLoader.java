// Stand-in for the ad service's AdLoader (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native ads. No ad service stands behind it, so every load ends, on the main thread, in
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) and no ad object is ever made.
 */
public class AdLoader
{
    private final AdListener adListener;

    private AdLoader(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        // The library fetches an ad; here every load only posts
        // onAdFailedToLoad(ERROR_CODE_NO_FILL) to the main looper.
        reportNoFill(adListener);
    }

    static void reportNoFill(final AdListener listener)
    {
        if (listener != null)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public static class Builder
    {
        private AdListener adListener;

        public Builder(Context context, String adUnitId)
        {
        }

        /**
         * The listener is dropped, unlike in the library, which calls it with each loaded ad.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener)
        {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener)
        {
            return this;
        }

        public Builder withAdListener(AdListener listener)
        {
            adListener = listener;
            return this;
        }

        public AdLoader build()
        {
            return new AdLoader(adListener);
        }
    }
}
