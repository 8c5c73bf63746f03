/*
 * Groups form objects under a section title and converts the section into a plist dictionary. The
 * title goes under one key and an array of the forms' own dictionaries under another. The list
 * starts empty, so objects can be appended at once.
 */
package com.aldadex.general.formView;

import com.aldadex.general.formView.formObjects.FormObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.util.ArrayList;

public class FormSectionObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String title;
	private ArrayList<FormObject> forms;
	
	public FormSectionObject() {
		forms = new ArrayList<FormObject>();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<FormObject> getForms() {
		return forms;
	}

	public void setForms(ArrayList<FormObject> forms) {
		this.forms = forms;
	}
	
	public void addFormObject(FormObject fo) {
		forms.add(fo);
	}
	
	/**
	 * Counts each form object in the section as one question.
	 */
	public int getNbrOfQuestions() {
		return forms.size();
	}
	
	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		
		dic.put("header_title", title);
		
		NSArray array = new NSArray(forms.size());
		for(int i=0; i<forms.size(); i++) {
			// Each form's dictionary goes at the same index as the form, so the array keeps list
			// order.
			array.setValue(i, forms.get(i).toDictionary());
		}
		
		dic.put("form_fields", array);
		
		return dic;
	}
}
