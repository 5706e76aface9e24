/*
 * A serializable holder for one string, read and written only from within its package.
 */
package com.sytenia.PhotoLabPictureEditor.exit;

import java.io.Serializable;

@SuppressWarnings("serial")
class ExitValue implements Serializable {

	private String value;

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}

}
