/*
 * Holds news feed display settings: height, background color, text color and a timer. Both
 * constructors leave the colors non-empty ("#ffffff" background, "#000000" text) and the timer
 * positive, falling back to 5. The dictionary constructor reads each key first and then patches
 * empty or non-positive values, while the setters apply no such checks.
 */
package com.aldadex.general.config;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

public class NewsFeed extends PlistObject {
	private double height;
	private String backgroundColor;
	private String textColor;
	private int timer;
	
	public NewsFeed(){
		this.height = 0.1;
		this.backgroundColor = "#ffffff";
		this.textColor = "#000000";
		this.timer = 5;
	}
	
	
	public NewsFeed(NSDictionary dic){
		this.timer = 5;
		
		// 0.1 is passed as the third argument, the same height the default constructor uses.
		setHeight(getDoubleFromDic("height", dic,0.1));
		setBackgroundColor(getStringFromDic("backgroundColor", dic));
		setTextColor(getStringFromDic("textColor", dic));
		setTimer(getIntegerFromDic("timer", dic));
		
		if(this.textColor.length() == 0)
			this.textColor = "#000000";
		
		if(this.backgroundColor.length() == 0)
			this.backgroundColor = "#ffffff";
		
		// A timer of 0 or -3 becomes 5, overriding whatever setTimer stored just above.
		if(this.timer <= 0)
			this.timer = 5;
	}


	public double getHeight() {
		return height;
	}


	public void setHeight(double height) {
		this.height = height;
	}


	public String getBackgroundColor() {
		return backgroundColor;
	}


	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}


	public String getTextColor() {
		return textColor;
	}


	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}


	public int getTimer() {
		return timer;
	}


	public void setTimer(int timer) {
		this.timer = timer;
	}
}
