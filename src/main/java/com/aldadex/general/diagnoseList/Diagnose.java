package com.aldadex.general.diagnoseList;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * One diagnosis of a diagnose list plist: id, code, title and the category it is grouped under.
 * Diagnoses are equal when their ids are, so favourites read back from disk still match.
 */
public class Diagnose extends PlistObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String code, title, category;

	public Diagnose(NSDictionary dic) {
		id = getIntegerFromDic("id", dic);
		code = getStringFromDic("code", dic);
		title = getStringFromDic("title", dic);
		category = getStringFromDic("category", dic);
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Diagnose && ((Diagnose) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
