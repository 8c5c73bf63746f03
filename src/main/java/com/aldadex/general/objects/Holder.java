/*
 * A serializable record of an event id, a timestamp and an added flag, with every field marked
 * @Expose for Gson. equals compares only the event id, against either another Holder or a
 * PdfObject's id, so time and the added flag never affect equality.
 */
package com.aldadex.general.objects;

import com.aldadex.general.helper.LogHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Holder implements Serializable{
	private static final String TAG="Holder";
	private static final long serialVersionUID = 1L;

	@Expose
	private int eventId;
	@Expose
	private long time;
	@Expose
	private boolean added;
	
	public Holder(int eventId,long time,boolean added){
		this.eventId=eventId;
		this.time=time;
		this.added=added;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	@Override
	public boolean equals(Object o) {
		boolean eq=false;
		LogHelper.debug(TAG,"Holder equals()");
		if(o instanceof PdfObject){
			PdfObject pdfIn=(PdfObject)o;
			
			// Two unset ids do not match: eventId -1 against a PdfObject with id -1 gives false,
			// while -1 against 7 reaches the comparison and also gives false.
			if(this.eventId!=-1||pdfIn.getId()!=-1){
				if(this.eventId==pdfIn.getId()){
					eq=true;
				}
			}
		}else if(o instanceof Holder){
			Holder holder=(Holder)o;
			// Unlike the PdfObject branch, two Holders with eventId -1 are equal here.
			if(this.eventId==holder.eventId){
				eq = true;
			}
		}
		return eq;
	}
}
