package com.sytenia.PhotoLabPictureEditor.Crop;

import android.app.Activity;

/**
 * Base of the crop screen: the activity that BitmapUtils.runWithProgressDialog shows its
 * progress dialog over.
 */
public class MonitoredActivity extends Activity
{
}
