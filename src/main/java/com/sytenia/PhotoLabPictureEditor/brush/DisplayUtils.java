/*
 * Converts dp to pixels in two ways: dpToPx scales by densityDpi / 160 and keeps the fraction,
 * while dpToPixels scales by the horizontal xdpi / 160 and rounds. Example: xdpi 320 turns 5 dp
 * into 10 px.
 */
package com.sytenia.PhotoLabPictureEditor.brush;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static float dpToPx( float f, Context context )
    {
        return (float)context.getResources().getDisplayMetrics().densityDpi / 160.0F * f;
    }
    
    public static int dpToPixels( Context context, float dp )
    {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float result = dp * (m.xdpi / 160);
        return Math.round( result );
    }
}
