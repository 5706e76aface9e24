/*
 * Decodes each drawable resource id into a Bitmap the first time it is requested and returns that
 * same instance on later calls, keeping every entry in a static map that this class never clears.
 */
package com.sytenia.PhotoLabPictureEditor.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

class BitmapCache {
    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
 
    /**
     * The map is not synchronized, so calls are meant for one thread. A null decode result is
     * stored too, so that id keeps returning null without another decode.
     */
    static Bitmap loadCachedBitmap( Context context, int resId )
    {
        Bitmap b;
        if( bitmapCache.containsKey( resId ) )
        {
            b = bitmapCache.get( resId );
        }
        else
        {
            b = BitmapFactory.decodeResource( context.getResources(), resId );
            bitmapCache.put( resId, b );
        }
        return b;
    }
}
