/*
 * Holds one shared native ad view and a loaded flag in static fields. It also answers whether the
 * device has a network that an ad request could use.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The native ad view that one screen loaded, kept for the home screen to show again.
 */
public class AdState
{
    public static boolean loaded;
    public static View adView;

    /**
     * Ads can be had only with an active or connecting network.
     */
    public static boolean isAdAvailable(Context context)
    {
        // getActiveNetworkInfo returns null when no network is up, so the null check comes first.
        // A network that is still connecting counts as available.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
