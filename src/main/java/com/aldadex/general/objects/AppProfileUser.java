/*
 * Holds a logged-in user's profile and converts it to and from JSON. The JSON constructor lets the
 * superclass read its shared attributes, then reads this class's fields; toJSON writes them back
 * on top of the superclass output. The project is read from "project", or from "projectStr" when
 * that is empty, but always written as "projectStr", so written JSON can be read back through the
 * fallback. The favorite event list stays null unless the input has that key.
 */
package com.aldadex.general.objects;

import com.aldadex.general.helper.JSONHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppProfileUser extends NameObject{
	private String username;
	private String password;
	private String client;
	private String projectStr;
	private boolean hasBanquetTicket;
	
	/**
	 * Null until set or read from JSON; toJSON omits the key while it is null.
	 */
	private ArrayList<Integer>favorizedEventIds;
	
	public AppProfileUser() {
		
	}
	
	public AppProfileUser(JSONObject json){
		super.setAttributesFromExhibitorScan(json);
		
		try {
			setId(JSONHelper.getIntFromJSON("id", json));
			setUsername(JSONHelper.getStringFromJSON("username", json));
			setPassword(JSONHelper.getStringFromJSON("password", json));
			setClient(JSONHelper.getStringFromJSON("client", json));
			setProjectStr(JSONHelper.getStringFromJSON("project", json));
			
			// An empty "project" value falls back to the "projectStr" key, the one toJSON writes.
			if(projectStr.length()==0){
				setProjectStr(JSONHelper.getStringFromJSON("projectStr", json));
			}
			
			setHasBanquetTicket(JSONHelper.getBooleanFromJSON("hasBanquetTicket", json));
			
			// Without this key the list stays null, which tells it apart from an empty array.
			if(json.has("favorizedEventIds")){
				favorizedEventIds=new ArrayList<>();
				
				JSONArray arr=json.getJSONArray("favorizedEventIds");
				for(int i=0;i<arr.length();i++){
					favorizedEventIds.add(arr.getInt(i));
				}
			}
			
		} catch (JSONException e) {
		}
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public String getProjectStr() {
		return projectStr;
	}
	public void setProjectStr(String projectStr) {
		this.projectStr = projectStr;
	}

	
	public boolean hasBanquetTicket() {
		return hasBanquetTicket;
	}

	public void setHasBanquetTicket(boolean hasBanquetTicket) {
		this.hasBanquetTicket = hasBanquetTicket;
	}

	public ArrayList<Integer> getFavorizedEventIds() {
		return favorizedEventIds;
	}

	public void setFavorizedEventIds(ArrayList<Integer> favorizedEventIds) {
		this.favorizedEventIds = favorizedEventIds;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		try {
			json.put("id", getId());
			// Each string field is written only when addToDictionary accepts its value.
			if (addToDictionary(username))
					json.put("username", username);
			if (addToDictionary(password))
					json.put("password", password);
			if (addToDictionary(client))
					json.put("client", client);
			if (addToDictionary(projectStr))
					json.put("projectStr", projectStr);

			// The flag is always written, so a missing key on reading means false only if the JSON
			// helper treats it so.
			json.put("hasBanquetTicket", hasBanquetTicket);

			if (favorizedEventIds != null) {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < favorizedEventIds.size(); i++) {
					arr.put(favorizedEventIds.get(i));
				}

				json.put("favorizedEventIds", arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
