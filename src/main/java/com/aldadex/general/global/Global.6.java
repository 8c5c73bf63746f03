package com.aldadex.general.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDexApplication;
import com.aldadex.general.R;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.plist.PlistHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Global extends MultiDexApplication {
	private SettingsList sl;
	private ConfigList cl;
	protected HomeConfig hc;
	protected SlideMenuConfig slideMenuConfig;

	private Drawable disclosure;
	private Drawable questionMark;
	private Drawable starSelected;
	private Drawable starExtra;
	private Drawable questionMarkSelected;

	private boolean hasColoredButtons;
	private Date startDate;
	private Date endDate;

	private ArrayList<ExhibitorObject> aboutInfoList;
	private ArrayList<Diagnose> diagnosesFavoriteList;
	private ArrayList<ExhibitorObject> exhibitorFavoritesList;
	private ArrayList<ExhibitorObject> exhibitorList;
	private ArrayList<ExhibitorObject> exhibitorsWithLogo;
	private ArrayList<ExhibitorObject> humorFoodList;
	private ArrayList<MapObject> mapList;
	private ArrayList<MyEventObject> myEventList;

	private HashMap<String, Integer> unconferenceMap;

	public Drawable getDisclosure() {
		if (disclosure == null) {
			int color = getSL().colorStarNormal;
			// LightingColorFilter(0, color) multiplies every channel by zero and adds color, so
			// opaque pixels become the solid settings color while alpha keeps the icon shape.
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.disclosure_indicator);
			// Unlike the other icons, this drawable is not mutate()d, so the color filter may be
			// shared with other drawables built from the same resource state.
			disclosure = temp.getConstantState().newDrawable();
			disclosure.setColorFilter(lc);
		}
		return disclosure;
	}

	public Drawable getQuestionMark() {
		if (questionMark == null) {
			int color = getSL().colorStarNormal;
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.question_mark_icon);
			// mutate() gives this copy its own state, so the tint does not leak into other uses of
			// the resource.
			questionMark = temp.getConstantState().newDrawable().mutate();
			questionMark.setColorFilter(lc);
			// Bounds are fixed at 50x50 pixels so the drawable can be drawn, e.g. as a compound
			// drawable, without further sizing.
			questionMark.setBounds(0, 0, 50, 50);
		}
		return questionMark;
	}

	public Drawable getStarSelected() {
		if (starSelected == null) {
			int color = getSL().colorStarSelected;
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.favoritesfill_icon);
			starSelected = temp.getConstantState().newDrawable().mutate();
			starSelected.setColorFilter(lc);
			starSelected.setBounds(0, 0, 50, 50);
		}
		return starSelected;
	}

	public Drawable getStarExtra() {
		if (starExtra == null) {
			int color = getSL().colorStarSelected;
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.favorites_icon);
			starExtra = temp.getConstantState().newDrawable().mutate();
			starExtra.setColorFilter(lc);
			starExtra.setBounds(0, 0, 50, 50);
		}
		return starExtra;
	}

	public Drawable getQuestionMarkSelected() {
		if (questionMarkSelected == null) {
			int color = getSL().colorStarSelected;
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.question_mark_icon_selected);
			questionMarkSelected = temp.getConstantState().newDrawable().mutate();
			questionMarkSelected.setColorFilter(lc);
			questionMarkSelected.setBounds(0, 0, 50, 50);
		}
		return questionMarkSelected;
	}

	/**
	 * Tints the shared resource drawables in place, without mutate(), so every later getDrawable
	 * of these icons picks up the filter; the flag keeps it to once per process.
	 */
	public synchronized void colorButtons(){
		if(!hasColoredButtons){

			int color = getSL().colorDefaultIcon;
			LightingColorFilter lc = new LightingColorFilter(0, color);

			Drawable d = getResources().getDrawable(R.drawable.info_icon);
			d.setColorFilter(lc);
			d = getResources().getDrawable(R.drawable.schedule_icon);
			d.setColorFilter(lc);
			d = getResources().getDrawable(R.drawable.author_icon);
			d.setColorFilter(lc);
			d = getResources().getDrawable(R.drawable.notes_icon);
			d.setColorFilter(lc);

			hasColoredButtons = true;
		}
	}

	public synchronized MapRoomObject getMapObjectFromExhibitor(ExhibitorObject eo, String projectName){
		// Each lookup reparses or refetches the "all" room list and scans it linearly; the first
		// match wins and null means no match.
		ArrayList<MapRoomObject> mapRoomList = getMapRoomList("all", projectName);
		for(MapRoomObject object : mapRoomList){
			if(object.getId().equals(eo.getRoomId()))return object;
		}
		return null;
	}

	public synchronized MapRoomObject getMapRoomObjectFromId(String roomId, String projectName){
		ArrayList<MapRoomObject> mapRoomList = getMapRoomList("all", projectName);
		for(MapRoomObject object : mapRoomList){
			if(object.getId().equals(roomId))return object;
		}
		return null;
	}

	public synchronized MapRoomObject getMapRoomObjectFromRoom(String room, String projectName){
		ArrayList<MapRoomObject> mapRoomList = getMapRoomList("all", projectName);
		for(MapRoomObject object : mapRoomList){
			if(object.getRoomFull().equals(room))return object;
		}
		return null;
	}

	public synchronized MapObject getMapObjectFromMapRoomObject(MapRoomObject mro, String projectName){
		ArrayList<MapObject> list = getMapList(projectName);
		for(MapObject mo : list){
			if(mo.getId().equals(mro.getMapId()))return mo;
		}
		return null;

	}

	public synchronized void setMapList(ArrayList<MapObject> mapList) {
		this.mapList = mapList;
	}

	public synchronized ArrayList<ExhibitorObject> getExhibitorList(String projectName) {

		// PlistHelper fills exhibitorList through setExhibitorList during the parse; a fresh empty
		// list is returned on failure but not cached, so the parse is retried on the next call.
		if(exhibitorList == null) PlistHelper.parseFile("exhibitors.plist", "exhibitors.plist", projectName, this);

		return exhibitorList == null ? new ArrayList<ExhibitorObject>() : exhibitorList;
	}

	public synchronized void setExhibitorList(ArrayList<ExhibitorObject> exhibitorList) {
		this.exhibitorList = exhibitorList;
	}

	/**
	 * The quiz and settings entries are appended to the passed list itself, so the caller's list
	 * is changed and repeated calls add duplicates.
	 */
	public synchronized void setAboutInfoList(ArrayList<ExhibitorObject> aboutInfoList, String projectName) {
		this.aboutInfoList = aboutInfoList;
		if(getSL(projectName).isUseExhibitorQuiz()){
			ExhibitorObject eo = new ExhibitorObject();
			eo.setType("useExhibitorQuiz");
			eo.setTitle(getString(R.string.quiz_walk));
			this.aboutInfoList.add(eo);
		}
		if(getSL(projectName).isUseInternalPushForEvent()){
			ExhibitorObject eo = new ExhibitorObject();
			eo.setTitle(getString(R.string.settings));
			eo.setType("SETTINGS");
			this.aboutInfoList.add(eo);
		}
	}

	public synchronized ArrayList<MyEventObject> getMyEventList(String projectName) {
		if(myEventList == null)PlistHelper.parseFile("my_event_config.plist", "my_event_config.plist", projectName, this);

		return myEventList == null ? new ArrayList<MyEventObject>() : myEventList;
	}

	public synchronized void setMyEventList(ArrayList<MyEventObject> myEventList) {
		this.myEventList = myEventList;
	}

	public synchronized HashMap<String, Integer> getUnconferenceMap(String projectName) {
		if(unconferenceMap == null)PlistHelper.parseFile("unconference.plist", "unconference.plist", projectName, this);
		// Unlike most list getters, a failed parse here stores the new empty map, so later calls
		// do not retry the parse.
		return unconferenceMap == null ? unconferenceMap = new HashMap<String, Integer>() : unconferenceMap;
	}

	public void setUnconferenceMap(HashMap<String, Integer> unconferenceMap) {
		this.unconferenceMap = unconferenceMap;
	}

	public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String projectName) {

		if(aboutInfoList == null) PlistHelper.parseFile("about.plist", "about.plist", projectName, this);

		return aboutInfoList == null ? new ArrayList<ExhibitorObject>() : aboutInfoList;
	}

	public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String name, String projectName) {

		ArrayList<ExhibitorObject> list = PlistHelper.parseAboutList(name, projectName, this);

		return list == null ? list = new ArrayList<ExhibitorObject>() : list;
	}

	public ArrayList<ExhibitorObject> getHumorFoodList() {
		return humorFoodList;
	}

	public void setHumorFoodList(ArrayList<ExhibitorObject> humorFoodList) {
		this.humorFoodList = humorFoodList;
	}

	public synchronized ArrayList<ExhibitorObject> getExhibitorFavoritesList() {

		// The favorites file is read once per process; any read or deserialize failure, including
		// a missing file, leaves an empty list cached instead of null.
		if(exhibitorFavoritesList == null){
			String fn = "exhibitorsFavorites.txt";

			try {
				FileInputStream fis = getFileInputStream(fn);
				ObjectInputStream in = new ObjectInputStream(fis);
				@SuppressWarnings("unchecked")
				ArrayList<ExhibitorObject> localFavoritesList = (ArrayList<ExhibitorObject>) in.readObject(); 
				// The stream is closed only on success; on an exception it stays open.
				in.close();
				exhibitorFavoritesList = localFavoritesList;
			} catch (IOException e) {
				e.printStackTrace();

				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			}  catch (ClassNotFoundException e) {
				e.printStackTrace();
				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			}
		}


		return exhibitorFavoritesList;
	}

	public synchronized ArrayList<Diagnose> getDiagnoseFavoritesList() {

		if(diagnosesFavoriteList == null){
			String fn = "diagnosesFavorites.txt";

			try {
				FileInputStream fis = getFileInputStream(fn); 
				ObjectInputStream in = new ObjectInputStream(fis);
				@SuppressWarnings("unchecked")
				ArrayList<Diagnose> localFavoritesList = (ArrayList<Diagnose>) in.readObject(); 
				in.close();
				diagnosesFavoriteList = localFavoritesList;
			} catch (Exception e) {
				e.printStackTrace();
				diagnosesFavoriteList = new ArrayList<Diagnose>();
			}
		}
		return diagnosesFavoriteList;
	}

	public synchronized void setDiagnoseFavoritesList(ArrayList<Diagnose> diagnosesFavoriteList){
		this.diagnosesFavoriteList = diagnosesFavoriteList;
	}

	public synchronized ArrayList<ExhibitorObject> getExhibitorsWithLogo() {
		if(this.exhibitorsWithLogo == null){
			String fn = "exhibitorsWithLogo.txt";

			try {
				FileInputStream fis = getFileInputStream(fn);
				ObjectInputStream in = new ObjectInputStream(fis);
				@SuppressWarnings("unchecked")
				ArrayList<ExhibitorObject> localFavoritesList = (ArrayList<ExhibitorObject>) in.readObject(); 
				in.close();
				exhibitorsWithLogo = localFavoritesList;
			} catch (Exception e) {
				e.printStackTrace();
				exhibitorsWithLogo = new ArrayList<ExhibitorObject>();
			}
		}
		return exhibitorsWithLogo;
	}
	
	public synchronized void setSettingsList(SettingsList cl) {
		this.sl = cl;
	}


	public synchronized SettingsList getSL() {
		return getSL(getProjectName());
	}


	public synchronized SettingsList getSL(String projectName) {
		// Parsing is expected to call setSettingsList as a side effect; if it does not, this
		// returns null and every caller of getSL (including the drawable getters) will throw on
		// field access.
		if(sl == null) PlistHelper.parseFile("settings.plist", "settings.plist", projectName, this);
		return sl;
	}
	
	public synchronized void setConfigList(ConfigList cl) {
		this.cl = cl;
	}


	public synchronized ConfigList getCL(String projectName) {
		if(cl == null) PlistHelper.parseFile(projectName+"_config.plist", "config.plist", projectName, this);
		// A missing or failed config parse caches an empty ConfigList, so later calls never
		// reparse and never return null.
		return cl == null ? cl = new ConfigList() : cl;
	}

	public synchronized HomeConfig getHomeConfig(String projectName) {
		if(hc == null) PlistHelper.parseFile("home_config.plist", "home_config.plist", projectName, this);
		return hc;
	}

	public synchronized void setHomeConfig(HomeConfig hc) {
		this.hc = hc;
	}

	public synchronized SlideMenuConfig getSlideMenuConfig(String projectName) {
		if(slideMenuConfig == null) PlistHelper.parseFile("sliding_menu.plist", "sliding_menu.plist", projectName, this);
		return slideMenuConfig;
	}

	public synchronized void setSlideMenuConfig(SlideMenuConfig smc) {
		this.slideMenuConfig = smc;
	}

	public synchronized void setStartDate(Date startDate) {
		this.startDate = startDate;	
	}

	public synchronized void setEndDate(Date endDate) {
		this.endDate = endDate;	
	}

	public synchronized Date getStartDate() {
		return startDate;
	}

	public synchronized Date getEndDate() {
		return endDate;
	}

	public synchronized int[] keepRatio(Bitmap bMap, int x, int y) {
		int[] xy = new int[2];

		x = LayoutHelper.converFromDpToPixels(x, this);
		y = LayoutHelper.converFromDpToPixels(y, this);

		// Scale factors for each axis in pixels; the smaller one keeps the whole image inside the
		// box. A 200x100 bitmap in a 100x100 box gives 0.5 and 1.0, so it becomes 100x50.
		double ratioX = x / (bMap.getWidth()*1.0);
		double ratioY = y / (bMap.getHeight()*1.0);
		double middleRatio = 0;

		if(ratioX < ratioY)
			middleRatio = ratioX;
		else
			middleRatio = ratioY;

		xy[0] = (int)(bMap.getWidth() * middleRatio);
		xy[1] = (int)(bMap.getHeight() * middleRatio);
		return xy;
	}

	public synchronized int[] keepRatioWithoutDpiConversion(Bitmap bMap, int x, int y) {
		int[] xy = new int[2];

		// A null bitmap yields 1x1 so callers never size a view to zero.
		if(bMap == null){
			xy[0] = 1;
			xy[1] = 1;
		} else {

			double ratioX = x / (bMap.getWidth()*1.0);
			double ratioY = y / (bMap.getHeight()*1.0);
			double middleRatio = 0;

			if(ratioX < ratioY)
				middleRatio = ratioX;
			else
				middleRatio = ratioY;

			xy[0] = (int)(bMap.getWidth() * middleRatio);
			xy[1] = (int)(bMap.getHeight() * middleRatio);
		}
		return xy;
	}

	public synchronized int[] keepRatio(Drawable d, int x, int y) {

		int[] xy = new int[2];

		x = LayoutHelper.converFromDpToPixels(x, this);
		y = LayoutHelper.converFromDpToPixels(y, this);

		// A drawable without intrinsic size returns -1, which makes both ratios negative and the
		// result meaningless.
		double ratioX = x / (d.getIntrinsicWidth()*1.0);
		double ratioY = y / (d.getIntrinsicHeight()*1.0);
		double middleRatio = 0;

		if(ratioX < ratioY)
			middleRatio = ratioX;
		else
			middleRatio = ratioY;

		xy[0] = (int)(d.getIntrinsicWidth() * middleRatio);
		xy[1] = (int)(d.getIntrinsicHeight() * middleRatio);

		return xy;
	}

	/*
	 * This method takes the iOS-Format and converts to android-format.
	 */
	public synchronized String convertFromiOS(String strIn){
		String strOut = "";
		// split("(?=[A-Z])") cuts before each capital, so "MapIconRed" gives ["Map","Icon","Red"];
		// on Java 8+ a leading capital yields no empty first piece, so skipping index 0 when the
		// first char is upper drops the first word, not an empty string. With i starting at 1,
		// "MapIconRed" becomes "icon_red".
		String[] x = strIn.split("(?=[A-Z])");

		// An empty input returns "" without touching charAt(0), which would throw.
		if(strIn.length() > 0){

			int i = 0;

			boolean firstIsUpper = Character.isUpperCase(strIn.charAt(0)); 

			if(firstIsUpper)
				i = 1;

			for(; i < x.length; i++){
				strOut += x[i].toLowerCase();
				if(i != x.length-1)
					strOut += "_";
			}

			// Resource names allow only lowercase letters, digits and underscores, so dashes and
			// at-signs are turned into underscores; "logo-big@2x" ends as "logo_big_2x".
			strOut = strOut.replaceAll("-", "_").replaceAll("@", "_");
		}

		return strOut;
	}

	public synchronized String getNameFromRoom(String room) {
		// Uses the field directly, so it throws if getExhibitorList has not loaded the list yet.
		// Titles starting with a space are skipped, and the room string itself is returned when no
		// usable title is found.
		for(ExhibitorObject pdf:exhibitorList){
			if(pdf.getRoom().equals(room)){
				if(pdf.getTitle().startsWith(" ")){
					continue;
				}
				room = pdf.getTitle();
				break;
			}
		}
		return room;
	}

	public synchronized String getNameFromRoomId(String id) {
		String room = "";
		for(ExhibitorObject eo :exhibitorList){
			if(eo.getRoomId().equals(id)){
				if(eo.getTitle().startsWith(" ")){
					continue;
				}
				room = eo.getTitle();
				break;
			}
		}
		return room;
	}

	public synchronized ExhibitorObject getExhibitorFromRoom(String room){
		for(ExhibitorObject pdf:exhibitorList){
			if(pdf.getRoom().equals(room)){
				return pdf;
			}
		}		

		return null;
	}

	public synchronized int getResourceIDFromFile(String fileName){
		return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", getPackageName());
	}

	public synchronized int getResourceIDFromRaw(String fileName){
		return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", getPackageName());
	}

	public synchronized int getResourceIDFromFileWithLang(String fileName) {
		// The language-specific drawable is tried first; 0 from getIdentifier means not found, so
		// the plain name is the fallback.
		int id = getResources().getIdentifier(convertFromiOS(stripSuffix(insertLanguageExtension(fileName))), "drawable", getPackageName());

		if(id == 0){
			id = getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", getPackageName());

		}
		return id;
	}


	public synchronized int getResourceIDFromRawWithAppVersionAndOrLanguage(String fileName) {

		String versionName = insertAppVersionExtension(fileName);
		String langName = insertLanguageExtension(fileName);
		String versionAndLangName = insertLanguageExtension(versionName);

		LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, filename: "+fileName+", withLang: "+langName+", versionAndLangName: "+versionAndLangName);

		// Only langId is returned; versionAndLangId only decides whether the plain-name fallback
		// runs, so if only the version+language resource exists the result is still 0.
		int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(langName)), "raw", getPackageName());
		int versionAndLangId = getResources().getIdentifier(convertFromiOS(stripSuffix(versionAndLangName)), "raw", getPackageName());

		LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, langId: "+langId+", versionAndLangName: "+versionAndLangName);


		if(versionAndLangId == 0 && langId == 0){
			langId = getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", getPackageName());
		}

		return langId;
	}


	public synchronized int getResourceIDFromRawWithRequieredAppVersionAndOrLanguage(String fileName) {

		String versionName = insertAppVersionExtension(fileName);
		String langName = insertLanguageExtension(fileName);
		String versionAndLangName = insertLanguageExtension(versionName);

		LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, filename: "+fileName+", withLang: "+langName+", versionAndLangName: "+versionAndLangName);

		// Same lookup as the non-required variant but with no plain-name fallback, so 0 means no
		// language-specific resource exists.
		int langId = getResources().getIdentifier(convertFromiOS(stripSuffix(langName)), "raw", getPackageName());
		int versionAndLangId = getResources().getIdentifier(convertFromiOS(stripSuffix(versionAndLangName)), "raw", getPackageName());

		LogHelper.debug("Global", "getResourceIDFromRawWithAppVersionAndOrLanguage, langId: "+langId+", versionAndLangName: "+versionAndLangName);


		if(versionAndLangId == 0 && langId == 0){
			langId = 0;
		}

		return langId;
	}

	public synchronized Bitmap getBitmapFromString(String stringIn, String projectName, boolean ifNotExistUseAppLogo){

		BitmapFactory.Options ops = new BitmapFactory.Options();
		// inPurgeable lets the system reclaim pixel memory of decoded bitmaps on older platforms.
		ops.inPurgeable = true;

		Bitmap bm = null;

		String downloadLoc = stringIn;

		String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/")+1); 
		String fileName2 = convertFromiOS(fileName);
		File f = new File(getStoragePath(), fileName);
		File f2 = new File(getStoragePath(), fileName2);

		LogHelper.debug("Global", "File: "+f.getAbsolutePath());

		// The raw file name is tried first, then the name converted to resource style, then
		// bundled drawables.
		if(f.exists()){
			FileInputStream fos;
			try {
				fos = new FileInputStream(f);
				bm = BitmapFactory.decodeStream(fos, null, ops);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if(f2.exists()){
			FileInputStream fos;
			try {
				fos = new FileInputStream(f2);
				bm = BitmapFactory.decodeStream(fos, null, ops);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			int id = getResourceIDFromFile(fileName);

			// The second lookup uses the same name as the first, so it also returns 0 and the
			// fallback logo path is taken.
			if(id == 0){
				id = getResourceIDFromFile(fileName);
				if(id != 0){
					bm = BitmapFactory.decodeStream(getResources().openRawResource(id), null, ops);
				}else{
					if(ifNotExistUseAppLogo){
						bm = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
					}else{
						bm = getDefaultLogo();
					}
				}
			}else{
				bm = BitmapFactory.decodeStream(getResources().openRawResource(id), null, ops);
			}
		}
		// A download is queued on every call, even when a local copy was found, so cached images
		// get refreshed.
		addDownloadJob(downloadLoc, projectName, null);

		return bm;
	}
}
