/*
 * Rating form question with low and high labels and a component count. These go into a plist
 * NSDictionary as rating_low, rating_high and rating_components, next to the shared question
 * fields. As with the other form objects, the placeholder answer R.string.answer is written as "".
 */
package com.aldadex.general.formView.formObjects;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.dd.plist.NSDictionary;

public class FormObjectRating extends FormObject{
	
	private static final long serialVersionUID = 1L;
	
	private String ratingHigh;
	private String ratingLow;
	/**
	 * Number of rating steps; written to the dictionary as "rating_components".
	 */
	private int nbrOfComponents;
	/**
	 * Kept only for callers through its getter and setter; toDictionary does not write it.
	 */
	private boolean showNoAnswer;

	public String getRatingLow() {
		return ratingLow;
	}

	public void setRatingLow(String ratingHow) {
		this.ratingLow = ratingHow;
	}

	public String getRatingHigh() {
		return ratingHigh;
	}

	public void setRatingHigh(String ratingHigh) {
		this.ratingHigh = ratingHigh;
	}
	
	public boolean getShowNoAnswer() {
		return showNoAnswer;
	}

	public void setShowNoAnswer(boolean showNoAnswer) {
		this.showNoAnswer = showNoAnswer;
	}

	public int getNbrOfComponents() {
		return nbrOfComponents;
	}

	public void setNbrOfComponents(int nbrOfComponents) {
		this.nbrOfComponents = nbrOfComponents;
	}
	

	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		
		dic.put("title", this.title);
		dic.put("type", this.type);
		dic.put("form_id", this.formId);
		dic.put("_id", this.questionId);
		if(this.databaseName != null)
			dic.put("database_name", this.databaseName);
		
		if(required)
			dic.put("required", required);
		
		// Both labels are put even when they are null, unlike database_name, which is skipped when
		// null.
		dic.put("rating_low", ratingLow);
		dic.put("rating_high", ratingHigh);
		dic.put("rating_components", nbrOfComponents);
		
		// Example: an answer equal to the placeholder text is stored as "", while an answer of "4"
		// is stored as "4".
		if(getAnswer() == null)
			dic.put("answer", getAnswer());
		else if(getAnswer().equals(Global.getContext().getString(R.string.answer)))
			dic.put("answer", "");
		else
			dic.put("answer", getAnswer());
		
		return dic;
	}
	

}
