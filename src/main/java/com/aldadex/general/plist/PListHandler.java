/*
 * Wraps one parsed property list and turns its root node into the app's model objects, one parse
 * method per kind of content. Each constructor parses its source once into rootNode, which stays
 * null if parsing fails, and every parse method checks it first and then returns null. A parse
 * method casts the root to a dictionary or an array, stores it in rootDic or rootArray, walks the
 * entries and builds objects from them. Many methods also queue file downloads through
 * appState.addDownloadJob or store derived indexes on the shared Global. getDownloads reads
 * rootDic, so it needs an earlier dictionary-rooted parse on the same handler.
 */
package com.aldadex.general.plist;

import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.NewsFeed;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.formView.formObjects.FormObjectImage;
import com.aldadex.general.formView.formObjects.FormObjectMultiple;
import com.aldadex.general.formView.formObjects.FormObjectPersonal;
import com.aldadex.general.formView.formObjects.FormObjectRating;
import com.aldadex.general.formView.formObjects.FormObjectSubmit;
import com.aldadex.general.formView.formObjects.FormObjectTextField;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.splashScreen.SplashClick;
import com.aldadex.general.splashScreen.SplashConfig;
import com.aldadex.general.splashScreen.SplashEntry;
import com.aldadex.general.splashScreen.SplashEntryImage;
import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reading helpers are protected, so subclasses can reuse the same defaults when they read other
 * dictionaries.
 */
public class PListHandler				
{
	
/**
 * Log tag passed to every LogHelper.debug call in this class.
 */
private String TAG = "PListHandler";
	
/**
 * Result of the constructor's parse; null when the source could not be read or parsed, which every
 * parse method treats as "nothing to parse".
 */
protected NSObject rootNode;
/**
 * Set by parseSettings, parseConfig, parseHomeConfigList and parseSlideMenuConfigList;
 * getDownloads reads it afterwards.
 */
protected NSDictionary rootDic;
/**
 * Set by the array-rooted parse methods; if the cast fails it keeps whatever an earlier call
 * stored, which is null on a fresh handler.
 */
protected NSArray rootArray;

/**
 * Shared application state: it gives the per-client SettingsList, takes download jobs, and stores
 * the scheme and map-room indexes built here.
 */
protected Global appState;



/**
 * Any IOException, any other Exception and an OutOfMemoryError are caught and leave rootNode null,
 * so callers never see a parse failure here; they only see later parse methods return null.
 */
public PListHandler(File assetFile, Global app)
	{
	    appState = app;
		try {
			rootNode = PropertyListParser.parse(assetFile);
		} catch (IOException e) {
			rootNode = null;
			e.printStackTrace();
		} catch (Exception e) {
			rootNode = null;
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			rootNode = null;
			System.err.println("Plist parse - Out of memory when parsing file: " + assetFile.getAbsolutePath());
		}
	}

/**
 * Same failure handling as the File constructor, but without an explicit assignment: rootNode
 * keeps its default null when parsing throws.
 */
public PListHandler(InputStream inputStream, Global app)
{
	appState = app;
	try {
		rootNode = PropertyListParser.parse(inputStream);
	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	} catch (OutOfMemoryError error) {
		System.err.println("Plist parse - Out of memory when parsing input stream");
	}
}

/**
 * Returns null when the constructor's parse failed.
 */
public NSObject getRootNode()
{
	return rootNode;
}


/**
 * Parses the settings root dictionary
 * @return a settings object, or null if nothing was parsed
 */
public SettingsList parseSettings(String client) 
{
	// Wraps the root dictionary in a SettingsList. If the root is an array, the cast failure is
	// printed and rootDic keeps its earlier value, which can be null, before it is handed to the
	// SettingsList constructor.
	LogHelper.debug(TAG, "-------- parseSettings()");
	
	SettingsList sl = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseSettings() - settings was null");
	} else {
		try
		{
			rootDic = (NSDictionary) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		sl = new SettingsList(rootDic);
	}
	return sl;
}

/**
 * Reads the config root dictionary
 * @return a new config list, or null if nothing was parsed
 */
public ConfigList parseConfig(String client) 
{
	// Only casts the root into rootDic, so a later getDownloads call can read it, and returns a
	// ConfigList built with no arguments.
	LogHelper.debug(TAG, "-------- parseConfig()");
	
	ConfigList rcl = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseConfig() - settings was null");
	} else {
		try
		{
			rootDic = (NSDictionary) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		rcl = new ConfigList();
	}
	return rcl;
}


/**
 * Returns the entries of the DownloadThis array as strings
 */
public ArrayList<String> getDownloads() {
	// Precondition: rootDic must already be set and must hold a "DownloadThis" array, since a
	// missing key makes count() throw. Each element is turned into a string with toString,
	// whatever its plist type.
	ArrayList<String> returnList = new ArrayList<String>();
	NSArray downloadThis = (NSArray)rootDic.objectForKey("DownloadThis");
	for(int i = 0; i < downloadThis.count(); i++) {
		returnList.add(downloadThis.objectAtIndex(i).toString());
	}
	return returnList;
}

/**
 * Parses the scheme entries and stores the events, scheme ids, block mappings
 * and abstract ids in the app state
 * @return an empty list, or null if nothing was parsed
 */
public ArrayList<PdfObject> parseSchemeList(String client) {
	ArrayList<PdfObject> schemasList = null;
	
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseSchemeList() - rootNode was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(rootArray == null) {
			LogHelper.debug(TAG, "parseSchemeList() - rootArray was null");
		} else {
			
			// Looked up once per call; the client must already have settings in appState, because
			// the download check inside the loop uses them.
			SettingsList sl = appState.getSL(client);
			schemasList = new ArrayList<PdfObject>();
			HashSet<Integer> abstractIds = new HashSet<Integer>();
			HashSet<Integer> schemeIds = new HashSet<Integer>();
			HashMap<Integer,PdfObject> eventsMap = new HashMap<Integer,PdfObject>();
			HashMap<Integer,HashSet<Integer>> blockToEventIds = new HashMap<Integer,HashSet<Integer>>();
			for(int i = 0; i < rootArray.count(); i++) {
				NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
				PdfObject po = new PdfObject(dic);
				
				// A repeated id replaces the earlier event in eventsMap, and the id sets hold each
				// id only once.
				eventsMap.put(po.getId(), po);
				schemeIds.add(po.getId());
				if(po.isAbstractApproved()) abstractIds.add(po.getId());
				// Only child events are indexed: entries without a block (negative blockId) and
				// the BLOCK entries themselves are skipped. For example, events 12 and 15 with
				// blockId 3 give the mapping 3 to {12, 15}.
				if(po.getBlockId() >=0 && !po.getTypeShort().equals("BLOCK")) {
					if(blockToEventIds.containsKey(po.getBlockId())) {
						blockToEventIds.get(po.getBlockId()).add(po.getId());
					} else {
						HashSet<Integer> set = new HashSet<Integer>();
						set.add(po.getId());
						blockToEventIds.put(po.getBlockId(), set);
					}
				}
				
				// Queue downloads of all author photos
				if(!sl.isUseImprovedDownload()) {
					// The set is created per event, so a photo is queued once per event even if
					// several authors share it, and again for every later event that lists it.
					HashSet<String> started = new HashSet<String>();
					ArrayList<NameObject> list = Helper.convertHolderToNameObjectsArray(po.getAuthorsArray());
					for(NameObject no : list) {
						if(no.getPhoto().length() > 0 && !started.contains(no.getPhoto())) {
							started.add(no.getPhoto());
							appState.addDownloadJob(no.getPhoto(), client, null);
						}
					}
				}
			}
			// Stored only after the whole array is read, replacing the previous indexes in one
			// step rather than merging into them.
			appState.setEventsMap(eventsMap);
			appState.setSchemeIds(schemeIds);
			appState.setBlockToEventIds(blockToEventIds);
			appState.setAbstractIds(abstractIds);
		}
	}
	return schemasList;
}

/**
 * Parses the name objects
 * @return nameObjectMap, a hashmap with all name objects by id
 */
public HashMap<Integer,NameObject> parseNameObjectsList(String client) {
	// Builds a map keyed by NameObject id; when two entries share an id, the later one wins.
	HashMap<Integer, NameObject> nameObjectMap = null;
	
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseNameObjectsList() - nameObjects was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(rootArray == null) {
			LogHelper.debug(TAG, "parseNameObjectsList() - nameObjects was null");
		} else {
			nameObjectMap = new HashMap<Integer,NameObject>();
			for(int i = 0; i < rootArray.count(); i++) {
				NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
				NameObject no = new NameObject(dic);
				nameObjectMap.put(no.getId(), no);
			}
		}
	}
	return nameObjectMap;
}

/**
 * Parses the project list and queues downloads of the project logos
 */
public ArrayList<Project> parseProjectList() {
	// Builds one Project per root entry; for each project with a logo, a download is queued from
	// the content server under the project's name followed by the logo path, filed under the root
	// project name rather than a client.
	ArrayList<Project> list = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseProjectList() - projectsList was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<Project>();
		for(int i = 0; rootNode instanceof NSArray && i < rootArray.count(); i++) 
		{
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			Project proj = new Project(dic);
			list.add(proj);
			if(proj.getLogo().length() > 0) {
				appState.addDownloadJob("http://www.content-server.example/servers/" + proj.getName() + proj.getLogo(), appState.getRootProjectName(), null);
			}
		}
		
	}
	return list;
}

protected String getStringFromDic(String key, NSDictionary dic) {
	// Returns "" for a null dictionary or a missing key; any other plist value is converted with
	// toString.
	if(dic == null || dic.objectForKey(key) == null) return "";
	return dic.objectForKey(key).toString();
}

protected boolean getBooleanFromDic(String key, NSDictionary dic) {
	// Returns false when the key is missing; a value present under the key must be an NSNumber,
	// otherwise the cast throws.
	if(dic == null || dic.objectForKey(key) == null) return false;
	NSNumber bool = (NSNumber)dic.objectForKey(key);
	return bool.boolValue();
}

protected boolean getBooleanFromDicWithTrueAsDefault(String key, NSDictionary dic) {
	// Same as getBooleanFromDic, but a missing key reads as true, for options that are on unless
	// switched off.
	if(dic == null || dic.objectForKey(key) == null) return true;
	NSNumber bool = (NSNumber)dic.objectForKey(key);
	return bool.boolValue();
}

protected int getIntegerFromDic(String key, NSDictionary dic) {
	// A missing key reads as -1, which callers such as the home config and splash ratio receive
	// as-is; a present value is truncated to int by intValue.
	if(dic == null || dic.objectForKey(key) == null) return -1;
	NSNumber nstring = (NSNumber)dic.objectForKey(key);
	int to = nstring.intValue();
	return to;
}

protected int getIntegerFromDic(String key, NSDictionary dic, int defaultValue) {
	// Like the two-argument version, but the caller chooses the value used for a missing key.
	if(dic == null || dic.objectForKey(key) == null) return defaultValue;
	NSNumber nstring = (NSNumber)dic.objectForKey(key);
	int to = nstring.intValue();
	return to;
}

protected double getDoubleFromDic(String key, NSDictionary dic, double defaultValue) {
	// Returns defaultValue for a missing key; a present value must be an NSNumber.
	if(dic == null || dic.objectForKey(key) == null) return defaultValue;
	double value = ((NSNumber)dic.objectForKey(key)).doubleValue();
	return value;
}

protected float getFloatFromDic(String key, NSDictionary dic, float defaultValue) {
	// Float version of getDoubleFromDic with the same missing-key rule.
	if(dic == null || dic.objectForKey(key) == null) return defaultValue;
	float value = ((NSNumber)dic.objectForKey(key)).floatValue();
	return value;
}

protected NSNumber getNumberFromDic(String key, NSDictionary dic) {
	// Returns null instead of a default, so callers can tell a missing number from a zero.
	if(dic == null || dic.objectForKey(key) == null) return null;
	return (NSNumber)dic.objectForKey(key);
}

protected Date getDateFromDic(String key, NSDictionary dic) {
	// A missing key reads as a new Date, the current time; a present value must be an NSDate.
	if(dic == null || dic.objectForKey(key) == null) return new Date();
	NSDate date = (NSDate)dic.objectForKey(key);
	return date.getDate();
}



public ArrayList<MapRoomObject> parseMapRoomList() {
	// Builds the room list and collects the non-empty room ids into a set that replaces appState's
	// map room ids; rooms with an empty id are still listed but not indexed.
	ArrayList<MapRoomObject> mapList = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseMapRoomList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mapList = new ArrayList<MapRoomObject>();
		HashSet<String> mapRoomIds = new HashSet<String>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			MapRoomObject mo = new MapRoomObject(dic);
			mapList.add(mo);
			if(mo.getId().length() > 0) {
				mapRoomIds.add(mo.getId());
			}
		}
		appState.setMapRoomIds(mapRoomIds);
	}
	
	return mapList;
}

/**
 * Parses the maps and transforms them to an array of MapObject
 */
public ArrayList<MapObject> parseMapList(String client) {
	// Each entry becomes a MapObject; its file is queued for download only while the client's
	// settings have improved download switched off.
	ArrayList<MapObject> mapList = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseMapList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mapList = new ArrayList<MapObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			MapObject mo = new MapObject(dic);
			mapList.add(mo);
			// The settings are fetched again on every entry, so the client must have settings in
			// appState for the whole loop.
			if(!appState.getSL(client).isUseImprovedDownload() && mo.getFile().length() > 0) {
				appState.addDownloadJob(mo.getFile(), client, null);
			}
		}
	}
	
	return mapList;
}


/**
 * Parses the exhibitors and transforms them to an array of ExhibitorObject
 */
public ArrayList<ExhibitorObject> parseExhibitorList(String client) {
	// Each exhibitor's logo and mini logo are queued separately, and an empty path skips only that
	// one download.
	ArrayList<ExhibitorObject> scheme = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseExhibitorList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		scheme = new ArrayList<ExhibitorObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			ExhibitorObject exh = new ExhibitorObject(dic);
			scheme.add(exh);
			if(!appState.getSL(client).isUseImprovedDownload()) {
				if(exh.getLogo().length() != 0) appState.addDownloadJob(exh.getLogo(), client, null);
				if(exh.getMiniLogo().length() != 0) appState.addDownloadJob(exh.getMiniLogo(), client, null);
			}
		}
	}
	
	return scheme;
}

/**
 * Parses the about info entries and transforms them to an array of ExhibitorObject
 */
public ArrayList<ExhibitorObject> parseAboutInfoList(String client) {
	// Parses the same way as the exhibitor list, but it can also queue the file named by the room
	// field, depending on the entry's type.
	ArrayList<ExhibitorObject> scheme = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseAboutInfoList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		LogHelper.debug(TAG, "parseAboutInfoList, rows: " + rootArray.count());
		scheme = new ArrayList<ExhibitorObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			LogHelper.debug(TAG, "parseAboutInfoList, index: " + i);
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			ExhibitorObject exh = new ExhibitorObject(dic);
			LogHelper.debug(TAG, "parseAboutInfoList, object: " + exh.getTitle());
			if(!appState.getSL(client).isUseImprovedDownload()) {
				if(exh.getLogo().length() != 0) appState.addDownloadJob(exh.getLogo(), client, null);
				if(exh.getMiniLogo().length() != 0) appState.addDownloadJob(exh.getMiniLogo(), client, null);
				// For these types, the room field holds a file path rather than a room, so it is
				// queued like the logos; other types queue only the logos.
				if(exh.getType().equals("L") || 
						exh.getType().equals("HTML") || 
						exh.getType().equals("PDF") || 
						exh.getType().equals("F") || 
						exh.getType().equals("PEOPLE") ||
						exh.getType().equals("DIAGNOSE") ||
						exh.getType().equals("VIDEO") ||
						exh.getType().equals("IMAGE")
						) 	{
					appState.addDownloadJob(exh.getRoom(), client, null);
				}
			}
			// Added after the download checks, so list order still follows the plist order.
			scheme.add(exh);
		}
		LogHelper.debug(TAG, "parseAboutInfoList, return list: " + scheme);
	}
	
	return scheme;
}


/**
 * Parses the my event entries and transforms them to an array of MyEventObject
 */
public ArrayList<MyEventObject> parseMyEventList() {
	// Built field by field instead of through a constructor, with fallbacks between two key
	// spellings.
	ArrayList<MyEventObject> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseMyEventList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<MyEventObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {

			MyEventObject meo = new MyEventObject();
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			meo.setController(getStringFromDic("Controller", dic));
			meo.setImage(getStringFromDic("ImageName", dic));
			// Falls back to "mini_logo" when "ImageName" is missing or empty; if both are missing,
			// the image stays "".
			if(meo.getImage().length() == 0) meo.setImage(getStringFromDic("mini_logo", dic));
			meo.setTitle(getStringFromDic("Title", dic));
			meo.setType(getStringFromDic("type", dic));
			// Checked after type is set, so an entry with only a lowercase "title" still gets its
			// title; with neither key, the title stays "".
			if(meo.getTitle().length() == 0) meo.setTitle(getStringFromDic("title", dic));
			
			list.add(meo);
		}
	}
	
	return list;
}

/**
 * Parses the unconference entries to a map of id to attender count
 */
public HashMap<String,Integer> parseUnconferenceList() {
	// Maps each entry's id to its attender count. A missing id gives the key "", a missing count
	// gives -1, and a repeated id keeps the last count.
	HashMap<String,Integer> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseUnconferenceList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new HashMap<String,Integer>();
		
		for(int i = 0; i < rootArray.count(); i++) {

			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			String id = getStringFromDic("id", dic);
			int count = getIntegerFromDic("attenders", dic);
			
			list.put(id, count);
		}
	}
	
	return list;
}
/**
 * Parses the attenders and transforms them to an array of NameObject
 */
public ArrayList<NameObject> parseAttendersList() {
	// One NameObject per root entry, in plist order, with no indexing or downloads.
	ArrayList<NameObject> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseAttendersList() - settings was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<NameObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			NameObject no = new NameObject(dic);
			list.add(no);
			
		}
	}
	
	return list;
}

public ArrayList<CMEProject> parseCMEProjectsList() {
	// Besides building each CMEProject, queues that project's self-test plist under the project's
	// own client, so a project with id 7 queues "/cme_self_tests_7.plist".
	ArrayList<CMEProject> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseCMEProjectsList() - projects list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<CMEProject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			CMEProject cme = new CMEProject(dic);
			appState.addDownloadJob("/cme_self_tests_" + cme.getId() + ".plist", cme.getClient(), null);
			list.add(cme);
		}
	}
	
	return list;
}

/**
 * Parses the presenters and transforms them to an array of CMEPresenter objects
 */
public ArrayList<CMEPresenter> parseCMEPresentersList() {
	// One CMEPresenter per root entry, in plist order.
	ArrayList<CMEPresenter> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseCMEPresentersList() - presenters list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<CMEPresenter>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			CMEPresenter pres = new CMEPresenter(dic);
			list.add(pres);
		}
	}
	
	return list;
}

/**
 * Parses the self tests and transforms them to an array of CMESelfTest objects
 */
public ArrayList<CMESelfTest> parseCMESelfTestList() {
	// One CMESelfTest per root entry; its input is usually one of the self-test plists queued by
	// parseCMEProjectsList.
	ArrayList<CMESelfTest> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseCMESelfTestList() - self test list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<CMESelfTest>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			CMESelfTest cme = new CMESelfTest(dic);
			list.add(cme);
		}
	}
	
	return list;
}

/**
 * Parses the statistics and transforms them to an array of CMEStatistics objects
 */
public ArrayList<CMEStatistics> parseCMEStatisticsList() {
	// One CMEStatistics per root entry, in plist order.
	ArrayList<CMEStatistics> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseCMEStatisticsList() - statistics list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<CMEStatistics>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			CMEStatistics pres = new CMEStatistics(dic);
			list.add(pres);
		}
	}
	
	return list;
}


/**
 * Parses the diagnoses and transforms them to an array of Diagnose objects
 */
public ArrayList<Diagnose> parseDiagnoseList() {
	// One Diagnose per root entry, in plist order.
	ArrayList<Diagnose> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parseDiagnoseList() - list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<Diagnose>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			Diagnose dia = new Diagnose(dic);
			list.add(dia);
		}
	}
	
	return list;
}

public ArrayList<SentPush> parsePushList() {
	// One SentPush per root entry, in plist order.
	ArrayList<SentPush> list = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "parsePushList() - list was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<SentPush>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			SentPush sp = new SentPush(dic);
			list.add(sp);
		}
	}
	
	return list;
}

public HomeConfig parseHomeConfigList(String client) {
	// Builds the home screen layout from three top-level keys: "Others" for the global options,
	// "Config" for the portrait buttons and "ConfigLandscape" for the landscape buttons; each key
	// is optional.
	HomeConfig homeConfig = null;
	if(rootNode == null) {
		LogHelper.debug(TAG, "Home config was null");
	} else {
		try
		{
			rootDic = (NSDictionary)rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		homeConfig = new HomeConfig();
		
		//===========  Others  ===========
		NSDictionary o = (NSDictionary)rootDic.objectForKey("Others");
		// Without "Others", buttons default to on and the other flags to off. Grid sizes, border,
		// powered-by and news feed are then left at HomeConfig's own defaults.
		if(o == null) {
			homeConfig.setButtonXOffset(0.0);
			homeConfig.setButtonYOffset(0.0);
			homeConfig.setUseButtons(true);
			homeConfig.setClearBackground(false);
			homeConfig.setSkipColorOverlay(false);
			homeConfig.setVersal(false);
		} else {
			homeConfig.setButtonXOffset(getDoubleFromDic("buttonXOffset", o, 0));
			homeConfig.setButtonYOffset(getDoubleFromDic("buttonYOffset", o, 0));
			// When "Others" exists but has no "Buttons" key, buttons read as off, unlike the
			// default when "Others" itself is missing.
			homeConfig.setUseButtons(getBooleanFromDic("Buttons", o));
			homeConfig.setClearBackground(getBooleanFromDic("clearBackground", o));
			homeConfig.setSkipColorOverlay(getBooleanFromDic("skipColorOverlay", o));
			homeConfig.setVersal(getBooleanFromDic("VERSAL", o));
			
			// Missing grid sizes read as -1 through the two-argument getIntegerFromDic.
			homeConfig.setNbrOfRows(getIntegerFromDic("nbrOfRows", o));
			homeConfig.setNbrOfColoumns(getIntegerFromDic("nbrOfColumns", o));
			homeConfig.setNbrOfRowsLandscape(getIntegerFromDic("nbrOfRowsLandscape", o, homeConfig.getNbrOfColoumns()));
			homeConfig.setNbrOfColoumnsLandscape(getIntegerFromDic("nbrOfColumnsLandscape", o, homeConfig.getNbrOfRows()));
		
			homeConfig.setBorderWidth(getIntegerFromDic("borderWidth", o));
			homeConfig.setCornerRadius(getIntegerFromDic("cornerRadius", o));
			homeConfig.setBorderColor(getStringFromDic("borderColor", o));
			homeConfig.setHomeBackgroundImage(getStringFromDic("homeBackgroundImage", o));
			homeConfig.setSquareItems(getBooleanFromDic("squareItems", o));
			
			// A missing height falls back to 0.05, and a missing top logo multiplier falls back to
			// 0.
			homeConfig.setPoweredByHeight(getDoubleFromDic("poweredByHeight", o, 0.05));
			homeConfig.setTopLogoHeightMultiplier(getFloatFromDic("topLogoHeightMultiplier", o, 0.0f));
			
			LogHelper.debug(TAG, "Config: " + getIntegerFromDic("nbrOfRows", o) + ", " + getIntegerFromDic("nbrOfColumns", o));
			
			//=========  Powered by  ===========
			NSDictionary pb = (NSDictionary)o.objectForKey("poweredBy");
			// The powered-by button is set only when present; HomeButton gets appState too.
			if(pb != null) {
				HomeButton powerButton = new HomeButton(pb, appState);
				homeConfig.setPoweredBy(powerButton);
			}
			//==========  News Feed  ===========
			NSDictionary newsFeed = (NSDictionary)o.objectForKey("NewsFeed");
			// A news feed object is always set while "Others" exists, built empty when the key is
			// missing, so code reading the home config never gets a null feed in that case.
			if(newsFeed != null) {
				NewsFeed nf = new NewsFeed(newsFeed);
				homeConfig.setNewsFeed(nf);
			} else {
				NewsFeed nf = new NewsFeed();
				homeConfig.setNewsFeed(nf);
			}
			LogHelper.debug(TAG, "----------- useButtons: " + homeConfig.isUseButtons());
		}
	
		//===========  Buttons  ===========
		NSArray buttons = (NSArray)rootDic.objectForKey("Config");
		if(buttons != null) {
			ArrayList<HomeButton> list = new ArrayList<HomeButton>();
			for(int i = 0; i < buttons.count(); i++) {
				NSDictionary button = (NSDictionary)buttons.objectAtIndex(i);
				HomeButton hb = new HomeButton(button, appState);
				if(hb.getObject().startsWith("/")) {
					appState.addDownloadJob(hb.getObject(), client, null);
				}
				if(hb.getForegroundImage().startsWith("/")) {
					appState.addDownloadJob(hb.getForegroundImage(), client, null);
				}
				if(hb.getBackgroundImage().startsWith("/")) {
					appState.addDownloadJob(hb.getBackgroundImage(), client, null);
				}
				list.add(hb);
			}
			homeConfig.setButtons(list);
		}
		
		//===========  Buttons in landscape ===========
		buttons = (NSArray)rootDic.objectForKey("ConfigLandscape");
		if(buttons != null) {
			ArrayList<HomeButton> list = new ArrayList<HomeButton>();
			for(int i = 0; i < buttons.count(); i++) {
				NSDictionary button = (NSDictionary)buttons.objectAtIndex(i);
				HomeButton hb = new HomeButton(button, appState);
				if(hb.getObject().startsWith("/")) {
					appState.addDownloadJob(hb.getObject(), client, null);
				}
				if(hb.getForegroundImage().startsWith("/")) {
					appState.addDownloadJob(hb.getForegroundImage(), client, null);
				}
				if(hb.getBackgroundImage().startsWith("/")) {
					appState.addDownloadJob(hb.getBackgroundImage(), client, null);
				}
				list.add(hb);
			}
			homeConfig.setButtonsLandscape(list);
		}
		
	}
	return homeConfig;
}

public SlideMenuConfig parseSlideMenuConfigList(String client) {
		// All reading is delegated to the SlideMenuConfig constructor, which gets the root
		// dictionary and appState; this method only casts the root and checks for null.
		SlideMenuConfig slideMenuConfig = null;
		if(rootNode == null) {
			LogHelper.debug(TAG, "Slide Menu config was null");
		} else {
			try
			{
				rootDic = (NSDictionary)rootNode;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			slideMenuConfig = new SlideMenuConfig(rootDic, appState);
			  
			
		}
		return slideMenuConfig;
	}

public ArrayList<FormSectionObject> parseFormList(String client) {
	// Each root entry is a form section that must have "header_title" and "form_fields". Each
	// field's "type" string picks the form object class, and fields of any other type are dropped
	// without error.
	ArrayList<FormSectionObject> list = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseFormList was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list = new ArrayList<FormSectionObject>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			
			FormSectionObject fso = new FormSectionObject();
			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			fso.setTitle(dic.objectForKey("header_title").toString());
			
			NSArray formFields = (NSArray)dic.objectForKey("form_fields");
			
			for(int j = 0; j < formFields.count(); j++) {
				NSDictionary formDic = (NSDictionary)formFields.objectAtIndex(j);
				
				String type = formDic.objectForKey("type").toString();
				
				// A rating needs title, type, rating_low, rating_high and an NSNumber
				// rating_components; these are read directly, not through the default-giving
				// helpers.
				if(type.equals("Rating")) {
					FormObjectRating fo = new FormObjectRating();
					fo.setTitle(formDic.objectForKey("title").toString());
					fo.setType(formDic.objectForKey("type").toString());
					fo.setFormId(getStringFromDic("form_id", formDic));
					fo.setQuestionId(getStringFromDic("_id", formDic));
					
					LogHelper.debug(TAG, "parseFormList, Title: " + fo.getTitle());
					fo.setRatingLow(formDic.objectForKey("rating_low").toString());
					fo.setRatingHigh(formDic.objectForKey("rating_high").toString());
					if(formDic.objectForKey("rating_high") != null) {
						fo.setShowNoAnswer(true);
					} else {
						fo.setShowNoAnswer(false);
					}
					
					NSNumber req = (NSNumber)formDic.objectForKey("rating_components");
					fo.setNbrOfComponents(req.intValue());
					
					// The required flag is set only when the key exists, so otherwise the form
					// object keeps its own default.
					if(formDic.objectForKey("required") != null) {
						req = (NSNumber)formDic.objectForKey("required");
						fo.setRequired(req.boolValue());
					}
					fso.addFormObject(fo);
				} else if(type.equals("MultipleChoice") || type.equals("Select") || type.equals("RadioButton")) {					FormObjectMultiple fo = new FormObjectMultiple();
					// Multiple choice, select and radio button fields share one class. Their
					// "multiple_choice" array must be present, and each choice is stored with
					// toString, in order.
					fo.setTitle(getStringFromDic("title", formDic));					fo.setType(getStringFromDic("type", formDic));
					fo.setFormId(getStringFromDic("form_id", formDic));					fo.setQuestionId(getStringFromDic("_id", formDic));
					NSArray choiceArray = (NSArray)formDic.objectForKey("multiple_choice");
					for(int k = 0; k < choiceArray.count(); k++) {						fo.addChoice(choiceArray.objectAtIndex(k).toString());
					}
					if(formDic.objectForKey("required") != null) {						fo.setRequired(getBooleanFromDic("required", formDic));					}					fso.addFormObject(fo);
				} else if(type.equals("UITextField")) {					FormObjectTextField fo = new FormObjectTextField();
					// A plain text field needs title and type; form and question ids fall back to
					// "".
					fo.setTitle(formDic.objectForKey("title").toString());
					fo.setType(formDic.objectForKey("type").toString());
					fo.setFormId(getStringFromDic("form_id", formDic));
					fo.setQuestionId(getStringFromDic("_id", formDic));
					
					if(formDic.objectForKey("required") != null) {
						NSNumber req = (NSNumber)formDic.objectForKey("required");
						fo.setRequired(req.boolValue());
					}
					fso.addFormObject(fo);
				} else if(type.equals("UITextFieldSimple") || type.equals("UITextFieldEmail")) {					FormObjectPersonal fo = new FormObjectPersonal();
					// Simple and email text fields both become FormObjectPersonal, and the type
					// string keeps them apart.
					fo.setTitle(formDic.objectForKey("title").toString());					fo.setType(formDic.objectForKey("type").toString());
					fo.setFormId(getStringFromDic("form_id", formDic));					fo.setQuestionId(getStringFromDic("_id", formDic));
					if(formDic.objectForKey("required") != null) {
						NSNumber req = (NSNumber)formDic.objectForKey("required");
						fo.setRequired(req.boolValue());
					}
					// After this branch, an Image field stores its image path and queues it when
					// the path is set and improved download is off, and a Submit field reads all
					// of its keys with the "" default.
					fso.addFormObject(fo);
				} else if(type.equals("Image")) {					FormObjectImage fo = new FormObjectImage();					fo.setType(formDic.objectForKey("type").toString());					fo.setFormId(getStringFromDic("form_id", formDic));					fo.setQuestionId(getStringFromDic("_id", formDic));					fo.setImage(getStringFromDic("image", formDic));					if(!appState.getSL(client).isUseImprovedDownload()) {						if(fo.getImage().length() > 0) {							appState.addDownloadJob(fo.getImage(), client, null);						}					}					fso.addFormObject(fo);				} else if(type.equals("Submit")) {					FormObjectSubmit fo = new FormObjectSubmit();					fo.setTitle(getStringFromDic("title", formDic));					fo.setType(getStringFromDic("type", formDic));					fo.setFormId(getStringFromDic("form_id", formDic));					fo.setQuestionId(getStringFromDic("_id", formDic));					fso.addFormObject(fo);				}				
			}
			// The section is added after all of its fields, keeping the plist order of fields
			// within each section.
			list.add(fso);
		}
		
	}
	return list;
}

public SplashConfig parseSplashConfigList(String client) {
	// Each root entry becomes a SplashEntry with a slot in a shared running total of weights, plus
	// colors, position, images, a date period and click areas.
	SplashConfig splashConfig = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseSplashConfigList was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Running total of ratios, so each entry owns the range from the total before it to the
		// total after it. Ratios 2 and 3 give the ranges 0 to 2 and 2 to 5; ratio is read with the
		// -1 default when missing.
		int currentRatio = 0;
		splashConfig = new SplashConfig();
		for(int i = 0; i < rootArray.count(); i++) {
			SplashEntry se = new SplashEntry(appState);

			NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
			String imageName = getStringFromDic("splashImageName", dic);
			String sponsor = getStringFromDic("sponsor", dic);
			int ratio = getIntegerFromDic("ratio", dic);
			se.setRatio(ratio);
			se.setFilename(imageName);
			se.setSponsor(sponsor);
			se.setIntervalStart(currentRatio);
			se.setIntervalEnd(currentRatio + ratio);
			currentRatio += ratio;
			se.setBackground(getStringFromDic("colorBackground", dic));
			se.setBackgroundStart(getStringFromDic("colorBackgroundTop", dic));
			se.setBackgroundEnd(getStringFromDic("colorBackgroundBottom", dic));
			se.setColorContinue(getStringFromDic("colorContinue", dic));
			se.setColorSpinner(getStringFromDic("colorSpinner", dic));
			se.setBackgroundImage(getStringFromDic("backgroundImageName", dic));
			se.setSkipThisSplash(getBooleanFromDic("skipThisSplash", dic));
			
			String splashPosition = getStringFromDic("splashPosition", dic);
			// The position is expected as four comma-separated numbers, x, y, width and height,
			// such as "0.5, 0.4, 0.7, 0.3"; values are trimmed before parsing. An empty position
			// uses those same four values.
			if(splashPosition.length() > 0) {
				String[] split = splashPosition.split(",");
				double x = Double.parseDouble(split[0].trim());
				double y = Double.parseDouble(split[1].trim());
				double width = Double.parseDouble(split[2].trim());
				double height = Double.parseDouble(split[3].trim());
				se.setLeft(x);
				se.setTop(y);
				se.setWidth(width);
				se.setHeight(height);
			} else {
				se.setLeft(0.5);
				se.setTop(0.4);
				se.setWidth(0.7);
				se.setHeight(0.3);
			}
			
			// Images
			if(dic.containsKey("splashObjectImages")) {
				NSArray array = (NSArray)dic.objectForKey("splashObjectImages");
				for(int j = 0; j < array.count(); j++) {
					NSDictionary innerDic = (NSDictionary)array.objectAtIndex(j);
					SplashEntryImage image = new SplashEntryImage(innerDic);
					se.addImage(image);
				}
			}
			
			// Parse the dates
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = getStringFromDic("date", dic);
			LogHelper.debug(TAG, "date: " + date);
			if(date.length() == 10) {
				try {
					// A single "date" sets both ends of the period to the same day.
					se.setDatePeriodStart(formatter.parse(date));
					se.setDatePeriodEnd(formatter.parse(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Read after "date", so an explicit start or end replaces the value set from "date".
			String dateStart = getStringFromDic("datePeriodStart", dic);
			LogHelper.debug(TAG, "datePeriodStart: " + dateStart + ", length: " + dateStart.length());
			if(dateStart.length() == 10) {
				try {
					se.setDatePeriodStart(formatter.parse(dateStart));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			String dateEnd = getStringFromDic("datePeriodEnd", dic);
			LogHelper.debug(TAG, "datePeriodEnd: " + dateEnd + ", length: " + dateEnd.length());
			if(dateEnd.length() == 10) {
				try {
					se.setDatePeriodEnd(formatter.parse(dateEnd));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			
			// Each click must have "type". A "spinner" click needs only "y", while every other
			// type needs x, y, w and h as NSNumbers; a missing link becomes "".
			NSArray clickArray = (NSArray)dic.objectForKey("clicks");
			if(clickArray != null) {
				for(int j = 0; j < clickArray.count(); j++) {
					SplashClick sc = new SplashClick();
					NSDictionary clickDic = (NSDictionary)clickArray.objectAtIndex(j);
					
					sc.setType(clickDic.objectForKey("type").toString());
					if(clickDic.objectForKey("link") != null) sc.setLink(clickDic.objectForKey("link").toString());
					else sc.setLink("");
					
					if(!sc.getType().equals("spinner")) {
						sc.setX(((NSNumber)clickDic.objectForKey("x")).floatValue());
						sc.setY(((NSNumber)clickDic.objectForKey("y")).floatValue());
						sc.setWidth(((NSNumber)clickDic.objectForKey("w")).floatValue());
						sc.setHeight(((NSNumber)clickDic.objectForKey("h")).floatValue());
					} else {
						sc.setY(((NSNumber)clickDic.objectForKey("y")).floatValue());
					}
					
					se.addClick(sc);
				}
			}
			
			splashConfig.addSplashEntry(se);
			
			// The splash image file is queued only while improved download is off; an empty
			// filename is queued too.
			if(!appState.getSL(client).isUseImprovedDownload()) {
				appState.addDownloadJob(se.getFilename(), client, null);
			}
		}
		
	}
	return splashConfig;
}

public HashSet<String> parseExhibitorQuizCompanyIDs() {
	// Collects every root element's string form; duplicates fold into one id.
	HashSet<String> ids = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseExhibitorQuizCompanyIDs was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		ids = new HashSet<String>();
		
		for(int i = 0; i < rootArray.count(); i++) {
			ids.add(rootArray.objectAtIndex(i).toString());
		}
	}
	return ids;
}

public ArrayList<DownloadableFile> parseDownloadableFiles() {
	// Each entry becomes a DownloadableFile. A missing filepath becomes "", and a missing
	// last_modified becomes the current time through getDateFromDic.
	ArrayList<DownloadableFile> files = null;

	if(rootNode == null) {
		LogHelper.debug(TAG, "parseDownloadableFiles was null");
	} else {
		try
		{
			rootArray = (NSArray) rootNode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(rootArray == null) {
			LogHelper.debug(TAG, "parseDownloadableFiles was null");
		} else {
			files = new ArrayList<DownloadableFile>();
			for(int i = 0; i < rootArray.count(); i++) {
				NSDictionary dic = (NSDictionary)rootArray.objectAtIndex(i);
				DownloadableFile df = new DownloadableFile();
				df.setFilepath(getStringFromDic("filepath", dic));
				df.setLastModified(getDateFromDic("last_modified", dic));
				
				files.add(df);
			}
		}
	}
	return files;
}

}
