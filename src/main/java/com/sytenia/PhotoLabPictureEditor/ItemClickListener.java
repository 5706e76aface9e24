/*
 * Callback through which MovieAdapter reports a tapped row's view and adapter position.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.view.View;

public interface ItemClickListener
{
     void onItemClick(View v, int pos);
}
