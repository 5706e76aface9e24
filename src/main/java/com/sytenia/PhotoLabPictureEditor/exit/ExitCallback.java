/*
 * Two-method listener for an exit view being shown and being dismissed.
 */
package com.sytenia.PhotoLabPictureEditor.exit;

public interface ExitCallback {

	void onShow();

	void onDismiss();

}
