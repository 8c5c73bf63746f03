/*
 * Builds the slide menu from a plist dictionary. It creates three lists of HomeButton entries from
 * the arrays under topMenu, myEventMenu and mainMenu, and keeps the image name of a bottom item.
 * Each array element becomes a HomeButton built with the same appState, in array order. An absent
 * key leaves its list empty or the image name as an empty string. The setters replace whole lists
 * by reference.
 */
package com.aldadex.general.config;

import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class SlideMenuConfig extends PlistObject{
	private ArrayList<HomeButton> topMenu;
	private ArrayList<HomeButton> myEventMenu;
	private ArrayList<HomeButton> mainMenu;
	private String bottomImageName;
	
	public SlideMenuConfig(NSDictionary dic, Global appState){
		this.topMenu = new ArrayList<HomeButton>();
		this.myEventMenu = new ArrayList<HomeButton>();
		this.mainMenu = new ArrayList<HomeButton>();
		this.bottomImageName="";
		
		NSArray topDic;
		NSArray myEventDic;
		NSArray mainDic;
		NSDictionary innerDic;
		NSDictionary bottomDic;
		
		// The value must be an NSArray whose elements are all NSDictionary; any other type makes
		// the casts throw ClassCastException. The same holds for the two arrays below.
		if(dic.objectForKey("topMenu") != null){
			topDic = (NSArray) dic.objectForKey("topMenu");
			for(int i = 0; i<topDic.count(); i++){
				innerDic = (NSDictionary) topDic.objectAtIndex(i);
				topMenu.add(new HomeButton(innerDic, appState));
			}
		}
		
		if(dic.objectForKey("myEventMenu") != null){
			myEventDic = (NSArray) dic.objectForKey("myEventMenu");
			for(int i = 0; i<myEventDic.count(); i++){
				innerDic = (NSDictionary) myEventDic.objectAtIndex(i);
				myEventMenu.add(new HomeButton(innerDic, appState));
			}
		}
		
		if(dic.objectForKey("mainMenu") != null){
			mainDic = (NSArray) dic.objectForKey("mainMenu");
			for(int i = 0; i<mainDic.count(); i++){
				innerDic = (NSDictionary) mainDic.objectAtIndex(i);
				mainMenu.add(new HomeButton(innerDic, appState));
			}
		}
		
		// Only the bottom item's ImageName is kept and its other keys are ignored; the value must
		// be an NSDictionary.
		if(dic.objectForKey("bottomMenuItem") != null){
			bottomDic = (NSDictionary) dic.objectForKey("bottomMenuItem");
			bottomImageName = getStringFromDic("ImageName", bottomDic);
		}
	}

	/**
	 * Returns the stored list itself, so changes made by callers show up in this config.
	 */
	public ArrayList<HomeButton> getTopMenu() {
		return topMenu;
	}

	public void setTopMenu(ArrayList<HomeButton> topMenu) {
		this.topMenu = topMenu;
	}

	public ArrayList<HomeButton> getMyEventMenu() {
		return myEventMenu;
	}

	public void setMyEventMenu(ArrayList<HomeButton> myEventMenu) {
		this.myEventMenu = myEventMenu;
	}

	public ArrayList<HomeButton> getMainMenu() {
		return mainMenu;
	}

	public void setMainMenu(ArrayList<HomeButton> mainMenu) {
		this.mainMenu = mainMenu;
	}
	
	public String getBottomImageName() {
		return bottomImageName;
	}

	public void setBottomImageName(String bottomImageName) {
		this.bottomImageName = bottomImageName;
	}

}
