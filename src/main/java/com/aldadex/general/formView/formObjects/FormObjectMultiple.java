/*
 * Multiple-choice form question that serializes to a plist NSDictionary. The dictionary holds the
 * shared question fields, a "required" flag when it is set, and the choices array. The array
 * leaves out the localized placeholder string R.string.answer. The answer is normalized so that
 * the placeholder becomes "".
 */
package com.aldadex.general.formView.formObjects;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import java.util.ArrayList;

public class FormObjectMultiple extends FormObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Choices keep the order they were added in; duplicates are kept.
	 */
	private ArrayList<String> choices = new ArrayList<String>();

	public ArrayList<String> getChoices() {
		return choices;
	}

	public void addChoice(String choice) {
		choices.add(choice);
	}

	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		
		dic.put("title", this.title);
		dic.put("type", this.type);
		dic.put("form_id", this.formId);
		dic.put("_id", this.questionId);
		if(this.databaseName != null)
			dic.put("database_name", this.databaseName);
		
		// The first pass counts the non-placeholder choices so the fixed-size NSArray can be
		// allocated. Example: [A, placeholder, B] gives size 2, with A at index 0 and B at index
		// 1.
		int choiceSize = 0;
		
		for(int i=0; i<choices.size(); i++){
			if(!choices.get(i).equals(Global.getContext().getString(R.string.answer))){
				choiceSize ++;
			}
		}

		NSArray array = new NSArray(choiceSize);
		
		int c = 0;
		
		for (int i = 0; i < choices.size(); i++){
			if(!choices.get(i).equals(Global.getContext().getString(R.string.answer))){
				array.setValue(c, new NSString(choices.get(i)));
				
				c++;
			}
		}
		
		// The "required" key is only written when the question is required.
		if(required)
			dic.put("required", required);

		dic.put("multiple_choice", array);
		
		// A null answer is passed through unchanged; the placeholder text is stored as an empty
		// string.
		if(getAnswer() == null)
			dic.put("answer", getAnswer());
		else if(getAnswer().equals(Global.getContext().getString(R.string.answer)))
			dic.put("answer", "");
		else
			dic.put("answer", getAnswer());

		return dic;

	}
}
