/*
 * A pair of a long and a short text, written to a plist dictionary under "longStr" and "shortStr".
 * equals needs both texts to match; toString gives only the long text.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

public class LongShortCombo implements Serializable{
	private static final long serialVersionUID = 1L;
	String shortStr,longStr;

	/**
	 * The long text comes first in the arguments, opposite to the order in which the fields are
	 * assigned.
	 */
	public LongShortCombo(String longStr,String shortStr){
		this.shortStr=shortStr;
		this.longStr=longStr;
	}

	/**
	 * Empty strings, not null, so equals and toDictionary work on a default instance.
	 */
	public LongShortCombo() {
		this.shortStr = "";
		this.longStr = "";
	}

	public String getShortStr() {
		return shortStr;
	}

	public void setShortStr(String shortStr) {
		this.shortStr = shortStr;
	}

	public String getLongStr() {
		return longStr;
	}

	public void setLongStr(String longStr) {
		this.longStr = longStr;
	}

	public boolean equals(Object obj){
		LongShortCombo rhs=(LongShortCombo)obj;

		return this.longStr.equals(rhs.getLongStr())&&this.shortStr.equals(rhs.getShortStr());

	}

	public String toString(){
		return this.getLongStr();
	}


	public NSDictionary toDictionary(){
		NSDictionary dic=new NSDictionary();

		dic.put("longStr", this.longStr);
		dic.put("shortStr", this.shortStr);

		return dic;
	}
}
