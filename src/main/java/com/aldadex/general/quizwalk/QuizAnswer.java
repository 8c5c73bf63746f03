package com.aldadex.general.quizwalk;

import java.io.Serializable;

/**
 * One answer of the exhibitor quiz walk: either a personal detail (the *_ID constants) or the answer
 * given at an exhibitor (id = the exhibitor's id). Answers are equal when their ids are.
 */
public class QuizAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FIRST_NAME_ID = "first_name";
	public static final String LAST_NAME_ID = "last_name";
	public static final String EMAIL_ID = "email";

	private String id, answer, title;
	private boolean required;

	public QuizAnswer() {
		this("", "", "");
	}

	public QuizAnswer(String id, String answer, String title) {
		this.id = id;
		this.answer = answer;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof QuizAnswer && id.equals(((QuizAnswer) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
