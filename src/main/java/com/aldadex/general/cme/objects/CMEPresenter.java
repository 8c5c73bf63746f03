package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * Presenter of CME self-tests (cme_presenters.plist), linked to the project's name object by
 * projectNameObjectID.
 */
public class CMEPresenter extends PlistObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int projectNameObjectID;
	private String firstName;
	private String lastName;

	public CMEPresenter(NSDictionary dic) {
		this.id = getIntegerFromDic("id", dic);
		this.projectNameObjectID = getIntegerFromDic("projectNameObjectID", dic);
		this.firstName = getStringFromDic("firstName", dic);
		this.lastName = getStringFromDic("lastName", dic);
	}

	public int getId() {
		return id;
	}

	public int getProjectNameObjectID() {
		return projectNameObjectID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
