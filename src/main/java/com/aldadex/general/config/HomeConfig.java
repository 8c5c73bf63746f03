/*
 * Holds the home screen layout settings: grid sizes and button lists for portrait and landscape,
 * offsets, border and corner styling, background and logo sizing, a powered-by button and an
 * optional news feed. It does no parsing or validation itself, and values arrive only through its
 * setters. Fields that are never set keep Java defaults (0, false, null), except the two empty
 * button lists and the powered-by height, which the constructor sets. Portrait and landscape each
 * have their own button list and row/column counts, and nothing here keeps a list's size
 * consistent with its counts.
 */
package com.aldadex.general.config;

import java.util.ArrayList;

public class HomeConfig {
	private double buttonXOffset;
	private double buttonYOffset;
	private double poweredByHeight;
	private boolean useButtons;
	private boolean clearBackground;
	private boolean skipColorOverlay;
	private boolean versal;
	private boolean squareItems;
	private int nbrOfRows;
	private int nbrOfColoumns;
	/**
	 * The landscape counts stay 0 until set, independently of the portrait counts.
	 */
	private int nbrOfRowsLandscape;
	private  int nbrOfColoumnsLandscape;
	private int cornerRadius;
	private int borderWidth;
	private String borderColor;
	private String homeBackgroundImage;
	/**
	 * Both lists are passed in and out by reference: changing the list returned by getButtons
	 * changes this config, and after setButtons(null) the getter returns null.
	 */
	private ArrayList<HomeButton> buttons;
	private ArrayList<HomeButton> buttonsLandscape;
	private HomeButton poweredBy;
	private NewsFeed newsFeed;
	/**
	 * Stays 0f unless setTopLogoHeightMultiplier is called, because the constructor leaves it
	 * unset.
	 */
	private float topLogoHeightMultiplier;
	
	/**
	 * Only the two lists and poweredByHeight get non-default values here; newsFeed, poweredBy,
	 * borderColor and homeBackgroundImage stay null until set.
	 */
	public HomeConfig(){
		this.buttons = new ArrayList<HomeButton>();
		this.buttonsLandscape = new ArrayList<HomeButton>();
		poweredByHeight = 0.05;
	}

	public double getButtonXOffset() {
		return buttonXOffset;
	}

	public void setButtonXOffset(double buttonXOffset) {
		this.buttonXOffset = buttonXOffset;
	}

	public double getButtonYOffset() {
		return buttonYOffset;
	}

	public void setButtonYOffset(double buttonYOffset) {
		this.buttonYOffset = buttonYOffset;
	}

	public double getPoweredByHeight() {
		return poweredByHeight;
	}

	public void setPoweredByHeight(double poweredByHeight) {
		this.poweredByHeight = poweredByHeight;
	}

	public boolean isUseButtons() {
		return useButtons;
	}

	public void setUseButtons(boolean useButtons) {
		this.useButtons = useButtons;
	}
	
	public boolean isClearBackground() {
		return clearBackground;
	}

	public void setClearBackground(boolean clearBackground) {
		this.clearBackground = clearBackground;
	}

	public boolean isSkipColorOverlay() {
		return skipColorOverlay;
	}

	public void setSkipColorOverlay(boolean skipColorOverlay) {
		this.skipColorOverlay = skipColorOverlay;
	}

	public boolean isVersal() {
		return versal;
	}

	public void setVersal(boolean versal) {
		this.versal = versal;
	}

	public boolean isSquareItems() {
		return squareItems;
	}

	public void setSquareItems(boolean squareItems) {
		this.squareItems = squareItems;
	}

	/**
	 * A list passed to HomeButton.calculateSpan with these counts must hold at least nbrOfRows ×
	 * nbrOfColoumns entries in row-major order; for example, 3 rows by 4 columns needs 12.
	 */
	public ArrayList<HomeButton> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<HomeButton> buttons) {
		this.buttons = buttons;
	}

	public ArrayList<HomeButton> getButtonsLandscape() {
		return buttonsLandscape;
	}

	public void setButtonsLandscape(ArrayList<HomeButton> buttonsLandscape) {
		this.buttonsLandscape = buttonsLandscape;
	}

	public HomeButton getPoweredBy() {
		return poweredBy;
	}

	public void setPoweredBy(HomeButton poweredBy) {
		this.poweredBy = poweredBy;
	}

	/**
	 * Returns null unless setNewsFeed was called, so callers must check before reading its height
	 * or colors.
	 */
	public NewsFeed getNewsFeed() {
		return newsFeed;
	}

	public void setNewsFeed(NewsFeed newsFeed) {
		this.newsFeed = newsFeed;
	}
	
	public int getNbrOfRows() {
		return nbrOfRows;
	}

	public void setNbrOfRows(int nbrOfRows) {
		this.nbrOfRows = nbrOfRows;
	}

	public int getNbrOfColoumns() {
		return nbrOfColoumns;
	}

	public void setNbrOfColoumns(int nbrOfColoumns) {
		this.nbrOfColoumns = nbrOfColoumns;
	}

	public int getNbrOfRowsLandscape() {
		return nbrOfRowsLandscape;
	}

	public void setNbrOfRowsLandscape(int nbrOfRowsLandscape) {
		this.nbrOfRowsLandscape = nbrOfRowsLandscape;
	}

	public int getNbrOfColoumnsLandscape() {
		return nbrOfColoumnsLandscape;
	}

	public void setNbrOfColoumnsLandscape(int nbrOfColoumnsLandscape) {
		this.nbrOfColoumnsLandscape = nbrOfColoumnsLandscape;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getHomeBackgroundImage() {
		return homeBackgroundImage;
	}

	public void setHomeBackgroundImage(String homeBackgroundImage) {
		this.homeBackgroundImage = homeBackgroundImage;
	}

	public float getTopLogoHeightMultiplier() {
		return topLogoHeightMultiplier;
	}

	public void setTopLogoHeightMultiplier(float topLogoHeightMultiplier) {
		this.topLogoHeightMultiplier = topLogoHeightMultiplier;
	}
}
