package com.aldadex.general.myEventView;

/**
 * One entry of my_event_config.plist: which personal list it opens (controller), its icon, title
 * and, for controllers the list does not know, the dispatch type.
 */
public class MyEventObject {

	private String controller, image, title, type;

	public MyEventObject() {
		controller = "";
		image = "";
		title = "";
		type = "";
	}

	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
