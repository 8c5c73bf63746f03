package com.aldadex.general.formView.formObjects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * Base of the form fields: the question's title, type, ids and the given answer (null while
 * unanswered). Each field writes itself back to a plist dictionary. Two fields are equal when their
 * form id and question id are, so a saved answer read back from disk finds its question.
 */
public abstract class FormObject implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String title = "", type = "", formId = "", questionId = "";
	protected String databaseName;
	protected boolean required;
	private String answer;

	public abstract NSDictionary toDictionary();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FormObject)) return false;
		FormObject fo = (FormObject) obj;
		return String.valueOf(formId).equals(String.valueOf(fo.formId)) && String.valueOf(questionId).equals(String.valueOf(fo.questionId));
	}

	@Override
	public int hashCode() {
		return String.valueOf(formId).hashCode() * 31 + String.valueOf(questionId).hashCode();
	}
}
