/*
 * A serializable record describing one promoted app: its name, description, store URL, local image
 * path and priority. It is filled through setters, either from parsed JSON or from built-in
 * fallback data.
 */
package com.sytenia.PhotoLabPictureEditor.exit;

import java.io.Serializable;

public class ExitAd implements Serializable {

	private String name;
	private String description;
	private String url;
	private String imagePath;


	private int priority;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public ExitAd() {

	} 
	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Reads only the argument's fields and ignores the receiver, so a.copy(b) returns a new ad
	 * equal to b.
	 */
	public ExitAd copy(ExitAd exitAd) {
		ExitAd copy = new ExitAd();
		copy.setName(exitAd.name);
		copy.setDescription(exitAd.description);
		copy.setUrl(exitAd.url);
		copy.setImagePath(exitAd.imagePath);
		copy.setPriority(exitAd.priority);
		return copy;
	}

}
