/*
 * Builds one splash image from a plist dictionary, reading a centre point and a size, each written
 * as two comma-separated numbers, plus the image file name, selector, object and content mode
 * strings. The second constructor makes an entry with every string empty and the four numeric
 * values left at 0.5.
 */
package com.aldadex.general.splashScreen;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

//
// This is the object that reads the image section of the splash plist and holds the data of the background images used in the splash
//
public class SplashEntryImage extends PlistObject{

	private double centerY = 0.5;
	private double centerX = 0.5;
	private double sizeY = 0.5;
	private double sizeX = 0.5;
	private String imageFileName;
	private String selector;
	private String object;
	private String contentMode;
	
	public SplashEntryImage(NSDictionary dic) {
		super();
		
		centerX = 0.5;
		centerY = 0.5;
		sizeX = 0.5;
		sizeY = 0.5;
		imageFileName = "";
		
		// Only the first two comma-separated parts are used and any more are ignored; with fewer
		// than two parts the 0.5 defaults stay, and a part that is not a number makes
		// Double.parseDouble throw NumberFormatException out of the constructor.
		if(dic.containsKey("center")){
			String[] centers = getStringFromDic("center", dic).split(",");
			if(centers.length > 1){
				centerX = Double.parseDouble(centers[0].trim());
				centerY = Double.parseDouble(centers[1].trim());
	}
		}
		// Parsed the same way as the centre; for example " 0.3, 0.8" gives sizeX 0.3 and sizeY 0.8
		// after trimming.
		if(dic.containsKey("size")){
			String[] sizes = getStringFromDic("size", dic).split(",");
			if(sizes.length > 1){
				sizeX = Double.parseDouble(sizes[0].trim());
				sizeY = Double.parseDouble(sizes[1].trim());		}
}
		// Read without a containsKey check, unlike centre and size, so the value stored for an
		// absent key is whatever getStringFromDic returns.
		imageFileName =  getStringFromDic("imageFilename", dic);
		selector = getStringFromDic("selector", dic);
		object = getStringFromDic("object", dic);
		contentMode = getStringFromDic("contentMode", dic);
	}
	
	/**
	 * Creates a default image entry with empty values.
	 * 
	 * @param test - only needed to have unique parameter signature
	 */
	public SplashEntryImage(boolean test) {
		super();
		
		imageFileName = "home_logo.png";
		imageFileName = "";
		selector = "";
		object = "";
		contentMode = "";
	}

	public double getCenterX() {
		return centerX;
	}

	public void setCenterX(double centerX) {
		this.centerX = centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	public void setCenterY(double centerY) {
		this.centerY = centerY;
	}

	public double getSizeX() {
		return sizeX;
	}

	public void setSizeX(double sizeX) {
		this.sizeX = sizeX;
	}

	public double getSizeY() {
		return sizeY;
	}

	public void setSizeY(double sizeY) {
		this.sizeY = sizeY;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getContentMode() {
		return contentMode;
	}

	public void setContentMode(String contentMode) {
		this.contentMode = contentMode;
	}
	
}
