/*
 * Builds a titleless dialog with a transparent window background whose only content is an
 * ImageView showing the given drawable resource.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * A bare dialog that shows one drawable while the screen behind it works.
 */
public class LoadingDialog extends Dialog
{
    public LoadingDialog(Context context, int drawableRes)
    {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        setContentView(imageView);
    }
}
