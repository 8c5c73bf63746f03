/*
 * Submit entry of a form, serialized like the other form objects into a plist NSDictionary: the
 * shared fields, "required" only when true, and the answer, with the placeholder R.string.answer
 * mapped to "".
 */
package com.aldadex.general.formView.formObjects;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.dd.plist.NSDictionary;

public class FormObjectSubmit extends FormObject{
	
	private static final long serialVersionUID = 1L;
	
	public FormObjectSubmit(){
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
		
		// The placeholder comparison uses the localized string, so it depends on the current
		// locale's R.string.answer.
		if(getAnswer() == null)
			dic.put("answer", getAnswer());
		else if(getAnswer().equals(Global.getContext().getString(R.string.answer)))
			dic.put("answer", "");
		else
			dic.put("answer", getAnswer());
		
		return dic;
	}
	

}
