/*
 * Holds one map room built from a plist dictionary, plus an exhibitor name that only
 * setExhibitorName fills. It hit-tests a point against the room's rectangle. The dictionary
 * constructor reads each key through the PlistObject helpers. setRoom keeps the short and full
 * room names in step by taking both from one Room.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * One room (pin) of map_info.plist. roomFull is "room:floor"; x, y, width and height place the room
 * on its map as fractions (0..1) of the map image's width and height.
 */
public class MapRoomObject extends PlistObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id, mapId, room, roomFull, exhibitorName, latitude, longitude;
	private boolean googleMaps;
	private float x, y, width, height;

	/**
	 * googleMaps stays false and x, y, width and height stay 0, so contains() is false for every
	 * point of a room made this way.
	 */
	public MapRoomObject() {
		id = "";
		mapId = "";
		room = "";
		roomFull = "";
		exhibitorName = "";
		latitude = "";
		longitude = "";
	}

	public MapRoomObject(NSDictionary dic) {
		id = getStringFromDic("id", dic);
		mapId = getStringFromDic("mapId", dic);
		room = getStringFromDic("room", dic);
		roomFull = getStringFromDic("roomFull", dic);
		// exhibitorName is not read from the dictionary; it stays empty until setExhibitorName is
		// called.
		exhibitorName = "";
		googleMaps = getBooleanFromDic("isGoogleMaps", dic);
		latitude = getStringFromDic("latitude", dic);
		longitude = getStringFromDic("longitude", dic);
		x = (float) getDoubleFromDic("x", dic, 0);
		y = (float) getDoubleFromDic("y", dic, 0);
		// A width or height read as 0 makes contains() false for every point.
		width = (float) getDoubleFromDic("width", dic, 0);
		height = (float) getDoubleFromDic("height", dic, 0);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMapId() {
		return mapId;
	}

	public String getRoom() {
		return room;
	}

	/**
	 * Both names come from the same Room, so room and roomFull cannot describe different rooms.
	 */
	public void setRoom(Room room) {
		this.room = room.getShortName();
		this.roomFull = room.getName();
	}

	public String getRoomFull() {
		return roomFull;
	}

	public String getExhibitorName() {
		return exhibitorName;
	}

	public void setExhibitorName(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}

	public boolean isGoogleMaps() {
		return googleMaps;
	}

	public String getLatitiude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Whether the point (fractions of the map image's size) lies inside this room. */
	public boolean contains(float fx, float fy) {
		// Edges count as inside. For example, with x 0.2, y 0.5, width 0.1 and height 0.05, the
		// point (0.25, 0.52) matches, but (0.31, 0.52) does not, because 0.31 > 0.3.
		return width > 0 && height > 0 && fx >= x && fx <= x + width && fy >= y && fy <= y + height;
	}
}
