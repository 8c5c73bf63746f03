/*
 * Plain bean recording which user answered which self-test, for which client, and when the answer
 * was added and edited. getDateStringAnswered reduces the added timestamp to a yyyy-MM-dd day in
 * the default time zone.
 */
package com.aldadex.general.cme.objects;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class CMESelfTestAnswer {
	
	private int selfTestId;
	private String username;
	private String client;
	private Timestamp added;
	private Timestamp edited;
	
	public int getSelfTestId() {
		return selfTestId;
	}
	public void setSelfTestId(int selfTestId) {
		this.selfTestId = selfTestId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public Timestamp getAdded() {
		return added;
	}
	public void setAdded(Timestamp added) {
		this.added = added;
	}
	
	public Timestamp getEdited() {
		return edited;
	}
	
	public void setEdited(Timestamp edited) {
		this.edited = edited;
	}

	/**
	 * Requires added to be set; the time of day and the edited timestamp play no part in the
	 * result.
	 */
	public String getDateStringAnswered() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(added);
	}
	
}
