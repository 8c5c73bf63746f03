package com.aldadex.general.splashScreen;

/**
 * A tappable area of a splash entry. type is "continue", "sponsor", "spinner" or anything else for
 * a plain link; x, y, width and height are fractions of the screen size.
 */
public class SplashClick {

	private String type = "", link = "";
	private float x, y, width, height;

	public SplashClick() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
