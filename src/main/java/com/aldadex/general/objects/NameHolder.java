/*
 * Flags attached to a numeric id: whether to show in a cell, whether the person is a guest
 * speaker, and whether it is favorited. It can be built from values, copied from another instance,
 * or read from a plist dictionary. equals compares only the id.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

public class NameHolder extends PlistObject implements Serializable{

	private static final long serialVersionUID = 1L;

	private int id;
	private boolean showInCell,guestSpeaker,favorited;
	
	public NameHolder(int id,boolean showInCell,boolean guestSpeaker,boolean favorited){
		this.id=id;
		this.showInCell=showInCell;
		this.guestSpeaker=guestSpeaker;
		this.favorited=favorited;

	}
	
	public NameHolder(NameHolder no){
		this.id=no.id;
		this.showInCell=no.showInCell;
		this.guestSpeaker=no.guestSpeaker;
		this.favorited=no.favorited;

	}
	
	/**
	 * The id is read from "no_id" as a string and parsed, so a non-numeric value throws
	 * NumberFormatException. Each flag is true only for the text "true" in any case, so "yes" or a
	 * missing value gives false. favorited is not read here and stays false.
	 */
	public NameHolder(NSDictionary dic){
		this.setId(Integer.parseInt(getStringFromDic("no_id",dic)));
		this.setShowInCell(Boolean.parseBoolean(this.getStringFromDic("showInCell",dic)));
		this.setGuestSpeaker(Boolean.parseBoolean(this.getStringFromDic("guestSpeaker",dic)));
	}
	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean getShowInCell() {
		return showInCell;
	}

	public void setShowInCell(boolean showInCell) {
		this.showInCell = showInCell;
	}

	


	public boolean isGuestSpeaker() {
		return guestSpeaker;
	}

	public void setGuestSpeaker(boolean guestSpeaker) {
		this.guestSpeaker = guestSpeaker;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public boolean equals(Object o){
		NameHolder no=(NameHolder)o;
		// Only the id counts: two holders with id 3 are equal even when their flags differ.
		return this.id==no.id;
	}


}
