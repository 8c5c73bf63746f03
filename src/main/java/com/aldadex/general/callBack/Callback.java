/*
 * Callback contract with three onUpdate overloads, for a single string, a string array or a
 * success flag.
 */
package com.aldadex.general.callBack;

public interface Callback {
	public void onUpdate(String response);

	public void onUpdate(String[] results);
	
	public void onUpdate(boolean success);

}
