package com.aldadex.general.formView.formObjects;

import com.dd.plist.NSDictionary;

/**
 * Image shown among the questions of a form (a file name or path). It is not a question, so it
 * writes no dictionary.
 */
public class FormObjectImage extends FormObject {

	private static final long serialVersionUID = 1L;

	private String image = "";

	public FormObjectImage() {
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public NSDictionary toDictionary() {
		return null;
	}
}
