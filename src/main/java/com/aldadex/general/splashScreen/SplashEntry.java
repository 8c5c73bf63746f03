/*
 * Holds one splash screen read from the splash plist: its selection weight, optional date period,
 * sponsor and file name, click targets, colours, placement values and a list of images.
 * SplashConfig reads the ratio and both date bounds when an entry is added and again when it picks
 * one, so an entry counts as dated only when both bounds are set. The date check is recomputed
 * from the clock on each call; everything else is stored state.
 */
package com.aldadex.general.splashScreen;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SplashEntry {
	private String TAG = "SplashEntry";
	private Global appState;
	/**
	 * Weight of this entry; addSplashEntry adds it to a running total at add time, so set it
	 * before the entry is added. With the default of 0 the entry is never returned by getSplash,
	 * since it never raises the running total past the random number.
	 */
	private int ratio;
	private int intervalStart;
	private int intervalEnd;
	private String sponsor;
	private String filename;
	private Date datePeriodStart;
	private Date datePeriodEnd;
	private ArrayList<SplashClick> splashClicks = new ArrayList<SplashClick>();
	private String background;
	private String backgroundStart;
	private String backgroundEnd;
	private String backgroundImage;
	private String colorContinue;
	private String colorSpinner;
	private double top;
	private double left;
	private double width;
	private double height;
	private ArrayList<SplashEntryImage> images;
	private boolean skipThisSplash;
	
	/**
	 * Strings start empty rather than null, and placement starts at left 0.5, top 0.4, width 0.7,
	 * height 0.3 until set; the date bounds stay null, which leaves the entry undated.
	 */
	public SplashEntry(Global myApp) {
		appState = myApp;
		splashClicks = new ArrayList<SplashClick>();
		background = "";
		backgroundStart = "";
		backgroundEnd = "";
		backgroundImage = "";
		colorContinue = "";
		colorSpinner = "";
		images = new ArrayList<SplashEntryImage>();
		sponsor = "";
		filename = "";
		left = 0.5;
		top= 0.4;
		width = 0.7;
		height = 0.3;
		skipThisSplash = false;
	}

	public void setRatio (int r) {
		ratio = r;
	}

	public int getRatio () {
		return ratio;
	}

	public int getIntervalStart() {
		return intervalStart;
	}

	public void setIntervalStart(int intervalStart) {
		this.intervalStart = intervalStart;
	}

	public int getIntervalEnd() {
		return intervalEnd;
	}

	public void setIntervalEnd(int intervalEnd) {
		this.intervalEnd = intervalEnd;
	}
	public String getSponsor() {
		return sponsor;
	}
	
	public void setSponsor(String sp) {
		sponsor = sp;
	}

	public void setFilename (String fn) {
		filename = fn;
	}

	public String getFilename () {
		return filename;
	}
	/**
	 * Fills only the bounds that are still null, so a single date gives a one-day period while an
	 * explicitly set bound is kept; for example setDatePeriodStart(a) then setDate(b) gives the
	 * period a to b.
	 */
	public void setDate (Date d)  {
		if (datePeriodStart == null) {
			datePeriodStart = d;
		}
		if (datePeriodEnd == null) {
			datePeriodEnd = d;
		}
	}
	public void setDatePeriodStart(Date datePeriodStart) {
		this.datePeriodStart = datePeriodStart;
	}

	public Date getDatePeriodStart() {
		return datePeriodStart;
	}

	public void setDatePeriodEnd(Date datePeriodEnd) {
		this.datePeriodEnd = datePeriodEnd;
	}

	public Date getDatePeriodEnd() {
		return datePeriodEnd;
	}

	public void addClick (SplashClick sc) {
		splashClicks.add(sc);
	}

	/**
	 * Returns the list itself, so a caller that adds to it changes this entry.
	 */
	public ArrayList<SplashClick> getSplashClicks() {
		return splashClicks;
	}

	/**
	 * Worked out again on every call, so the answer can change between addSplashEntry and
	 * getSplash if midnight passes. Compares today's date, with hours, minutes, seconds and
	 * milliseconds zeroed, against the period. Both bounds are inclusive. A missing bound
	 * always gives false.
	 */
	public Boolean getContainsTodaysDate(){
		// Uses the default time zone, so the local day decides which date counts as today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis((System.currentTimeMillis()));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);	
		calendar.set(Calendar.MILLISECOND, 0);
		Date now = calendar.getTime();
		
		LogHelper.debug(TAG, "splash getContainsTodaysDate, now: " + now + ", start: " + datePeriodStart + ", end: " + datePeriodEnd );
		Boolean b;
		// Bounds are compared as full instants against today's midnight, so a start at 10:00 today
		// leaves today out, while an end at any time today keeps it in.
		if (datePeriodStart != null && datePeriodEnd != null && !now.before(datePeriodStart) && !now.after(datePeriodEnd)) {
			LogHelper.debug(TAG, "splash getContainsTodaysDate: true"  );
			b = true;
		} else {
			LogHelper.debug(TAG, "splash getContainsTodaysDate: false"  );
			b = false;
		}
		
		return b;
	}

	@Override
	public String toString() {
		// Calls getContainsTodaysDate, so printing an entry also logs the date check.
		String s = sponsor + " " + datePeriodStart  + " " + datePeriodEnd  + "  " + ratio + " " + getContainsTodaysDate() + " " + filename;
		return "" + s;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getBackgroundStart() {
		return backgroundStart;
	}

	public void setBackgroundStart(String backgroundStart) {
		this.backgroundStart = backgroundStart;
	}

	public String getBackgroundEnd() {
		return backgroundEnd;
	}

	public void setBackgroundEnd(String backgroundEnd) {
		this.backgroundEnd = backgroundEnd;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getColorContinue() {
		return colorContinue;
	}

	public void setColorContinue(String colorContinue) {
		this.colorContinue = colorContinue;
	}

	public String getColorSpinner() {
		return colorSpinner;
	}

	public void setColorSpinner(String colorSpinner) {
		this.colorSpinner = colorSpinner;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public ArrayList<SplashEntryImage> getImages() {
		return images;
	}

	public void addImage(SplashEntryImage image) {
		this.images.add(image);
	}

	/**
	 * Replaces the list outright; addImage then appends to the new list, and passing null here
	 * makes a later addImage throw NullPointerException.
	 */
	public void setImages(ArrayList<SplashEntryImage> images) {
		this.images = images;
	}
	
	public boolean isSkipThisSplash() {
		return skipThisSplash;
	}
	
	public void setSkipThisSplash(boolean skipThisSplash) {
		this.skipThisSplash = skipThisSplash;
	}

}
