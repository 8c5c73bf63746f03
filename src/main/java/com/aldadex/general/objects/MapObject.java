package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * One floor map of map_config.plist: its id, title and image file (a server path such as "/map.png").
 */
public class MapObject extends PlistObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id, title, file;

	public MapObject() {
		id = "";
		title = "";
		file = "";
	}

	public MapObject(NSDictionary dic) {
		id = getStringFromDic("id", dic);
		title = getStringFromDic("title", dic);
		file = getStringFromDic("file", dic);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
