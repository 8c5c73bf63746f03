/*
 * Personal-details form question that serializes its shared fields, a "required" flag (only when
 * true) and its answer into a plist NSDictionary. An answer equal to the localized placeholder
 * R.string.answer is written as "".
 */
package com.aldadex.general.formView.formObjects;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.dd.plist.NSDictionary;

public class FormObjectPersonal extends FormObject{
	
	private static final long serialVersionUID = 1L;
	
	public FormObjectPersonal(){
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
		
		if(getAnswer() == null)
			dic.put("answer", getAnswer());
		else if(getAnswer().equals(Global.getContext().getString(R.string.answer)))
			dic.put("answer", "");
		else
			dic.put("answer", getAnswer());
		
		return dic;
	}
	

}
