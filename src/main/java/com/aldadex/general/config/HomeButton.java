/*
 * Holds one grid or menu button read from a plist dictionary: its label, selector, target objects,
 * images, colors, grid position and spans, and border-inset flags. The dictionary constructor
 * reads each value through the inherited PlistObject helpers. For several values it tries
 * alternate key spellings in a fixed order until one yields a non-empty string. The grid setters
 * clamp negative positions and spans. calculateSpan reads a row-major list of buttons and counts
 * the "LOGO" cells that share a column or a row with a given cell.
 */
package com.aldadex.general.config;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class HomeButton extends PlistObject{
	/**
	 * Log tag used by every debug call in this class.
	 */
	private static final String TAG = "Holder";

	private String		localizedName;
	private String		method;
	private String		foregroundImage;
	private String		object;
	private String		secondaryObject;
	private String		color;
	private String		textColor;
	private String		backgroundImage;
	private String		imageColor;
	
	/**
	 * After the dictionary constructor runs, none of these four holds a negative number, because
	 * each goes through a clamping setter.
	 */
	private int col;
	private int row;
	private int rowSpan;
	private int colSpan;
	
	private boolean headSlideMenu;
	private boolean ignoreBorderInset;
	private boolean ignoreBorderInsetHorizontal;
	private boolean ignoreBorderInsetVertical;
	
	/**
	 * Sets every string field except imageColor to the empty string; the int and boolean fields
	 * keep their Java defaults of 0 and false.
	 */
	public HomeButton(){
		localizedName = "";
		method = "";
		foregroundImage = "";
		object = "";
		secondaryObject = "";
		color = "";
		textColor = "";
		backgroundImage = "";
	}
	
	
	public HomeButton(NSDictionary dic, Global appState){
		setLocalizedText(getStringFromDic("Controller", dic));

		setForegroundImage(getStringFromDic("ForegroundImage", dic));
		// Foreground image keys are tried in this order: ForegroundImage, foregroundImage,
		// ImageName, Image, image; each later key only applies while the value is still empty.
		if(foregroundImage.length() == 0)
			setForegroundImage((getStringFromDic("foregroundImage", dic)));
		if(foregroundImage.length() == 0)
			setForegroundImage((getStringFromDic("ImageName", dic)));
		if(foregroundImage.length() == 0)
			setForegroundImage((getStringFromDic("Image", dic)));
		if(foregroundImage.length() == 0)
			setForegroundImage((getStringFromDic("image", dic)));
		setMethod(getStringFromDic("Selector", dic));
		setObject(getStringFromDic("Object", dic));
		// Object, secondaryObject, Color and imageColor each try one alternate capitalization when
		// the first key yields an empty string, while Selector, textColor and BackgroundImage are
		// read from a single key.
		if(object.length() == 0)
			setObject(getStringFromDic("object", dic));
		setSecondaryObject(getStringFromDic("secondaryObject", dic));
		if(secondaryObject.length() == 0)
			setSecondaryObject(getStringFromDic("SecondaryObject", dic));
		
		setColor(getStringFromDic("Color", dic));
		if(color.length() == 0)
			setColor(getStringFromDic("color", dic));
		setTextColor(getStringFromDic("textColor", dic));
		setImageColor(getStringFromDic("imageColor", dic));
		if(imageColor.length() == 0)
			setImageColor(getStringFromDic("ImageColor", dic));
		setBackgroundImage(getStringFromDic("BackgroundImage", dic));
		
		// These go through the clamping setters, so a rowspan of -2 is stored as 1 and a row of -2
		// is stored as 0.
		setRowSpan(getIntegerFromDic("rowspan",dic));			
		setColSpan(getIntegerFromDic("colspan",dic));			
		setRow(getIntegerFromDic("row",dic));			
		setCol(getIntegerFromDic("col",dic));			
		
		setIgnoreBorderInset(getBooleanFromDic("ignoreBorderInset", dic));
		setIgnoreBorderInsetHorizontal(getBooleanFromDic("ignoreBorderInsetHorizontal", dic));
		setIgnoreBorderInsetVertical(getBooleanFromDic("ignoreBorderInsetVertical", dic));
	}
	
	public String getLocalizedText() {
		return localizedName;
	}
	
	public void setLocalizedText(String text) {
		this.localizedName = text;
	}
	
	public String getMethod(){
		return this.method;		
	}
	
	public void setMethod(String method){
		this.method = method;
	}
	
	public String getForegroundImage(){
		return this.foregroundImage;
	}
	
	public void setForegroundImage(String imageName){
		this.foregroundImage = imageName;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getSecondaryObject() {
		return secondaryObject;
	}

	public void setSecondaryObject(String secondaryObject) {
		this.secondaryObject = secondaryObject;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		// Every color assignment is debug-logged, including the constructor's second attempt with
		// the lowercase key.
		LogHelper.debug(TAG,"settingColor: "+color);
		this.color = color;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getImageColor() {
		return imageColor;
	}

	public void setImageColor(String imageColor) {
		this.imageColor = imageColor;
	}
	
	// Counts the "LOGO" cells below (rows) and to the right (columns) of the given cell
	public int[] calculateSpan(ArrayList<HomeButton> buttons, int currRow, int currCol, int rows, int cols){
		// Precondition: buttons is laid out row-major with cols entries per row and holds at least
		// rows × cols items; otherwise get throws IndexOutOfBoundsException.
		LogHelper.debug(TAG, "calculateSpan() - buttons.size():"+buttons.size()+", currRow: "+currRow+", currCol: "+currCol+", rows: "+rows+", cols: "+cols);
		// ret[0] is the row span and ret[1] the column span; each starts at 1 to count the given
		// cell itself.
		int[] ret = {1,1,};
		HomeButton button;
		for (int i = currRow+1; i < rows; i++) {
			LogHelper.debug(TAG, "i: "+i);
			// Row-major index: with cols = 3, cell (2, 1) is entry 2*3+1 = 7. The count doesn't
			// stop at a non-LOGO cell, so LOGO cells separated by gaps still add to the span.
			button = buttons.get((i*cols)+currCol);
			if(button.getLocalizedText().equals("LOGO"))
				ret[0]++;
		}
		// Example: rows 2, cols 3, currRow 0, currCol 0, with entries 1 and 3 labelled LOGO. Entry
		// 3 lies below and entry 1 to the right, so the result is {2, 2}.
		for (int i = currCol+1; i < cols; i++) {
			LogHelper.debug(TAG, "j: "+i);
			button = buttons.get((currRow*cols)+i);
			if(button.getLocalizedText().equals("LOGO"))
				ret[1]++;
		}
		
		return ret;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		LogHelper.debug(TAG, "setCol: "+col);
		// Negative columns are clamped to 0; the same rule applies to rows in setRow.
		if(col < 0)
			this.col = 0;
		else
			this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		LogHelper.debug(TAG, "setRow: "+row);
		if(row < 0)
			this.row = 0;
		else
			this.row = row;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		// Negative spans become 1 but 0 is kept, so -1 gives 1 and 0 stays 0; setRowSpan follows
		// the same rule.
		if(colSpan < 0)
			this.colSpan = 1;
		else
			this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		if(rowSpan < 0)
			this.rowSpan = 1;
		else
			this.rowSpan = rowSpan;
	}


	/**
	 * The dictionary constructor never sets this flag, so it stays false unless setHeadSlideMenu
	 * is called.
	 */
	public boolean isHeadSlideMenu() {
		return headSlideMenu;
	}


	public void setHeadSlideMenu(boolean headSlideMenu) {
		this.headSlideMenu = headSlideMenu;
	}


	public boolean isIgnoreBorderInset() {
		return ignoreBorderInset;
	}


	public void setIgnoreBorderInset(boolean ignoreBorderInset) {
		this.ignoreBorderInset = ignoreBorderInset;
	}


	public boolean isIgnoreBorderInsetHorizontal() {
		return ignoreBorderInsetHorizontal;
	}


	public void setIgnoreBorderInsetHorizontal(boolean ignoreBorderInsetHorizontal) {
		this.ignoreBorderInsetHorizontal = ignoreBorderInsetHorizontal;
	}


	public boolean isIgnoreBorderInsetVertical() {
		return ignoreBorderInsetVertical;
	}


	public void setIgnoreBorderInsetVertical(boolean ignoreBorderInsetVertical) {
		this.ignoreBorderInsetVertical = ignoreBorderInsetVertical;
	}
	
	
}
