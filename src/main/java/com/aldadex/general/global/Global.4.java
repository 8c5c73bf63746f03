package com.aldadex.general.global;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import com.aldadex.general.R;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.projects.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/*
 * Application-wide state holder: map and room lookups, form loading, form answers
 * and the favorites and note lists that are kept in files and preferences.
 */
public class Global extends MultiDexApplication {
	
	private HashSet<Integer> schemeIds;
	private ArrayList<Holder> favoritesList;
	private ArrayList<Integer> authorsFavoriteList;
	private ArrayList<Diagnose> diagnosesFavoriteList;
	private ArrayList<ExhibitorObject> exhibitorList;
	private ArrayList<ExhibitorObject> exhibitorFavoritesList;
	private ArrayList<Note> noteList;
	
	private HashSet<Integer> abstractIds;
	private HashMap<Integer, PdfObject> eventsMap;
	private HashMap<Integer, HashSet<Integer>> blockToEventIds;
	private HashMap<Integer, NameObject> nameObjectsList;
	private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
	private ArrayList<Project> projectList;
	private Bitmap map;
	private ArrayList<MapRoomObject> mapRoomList; 
	private ArrayList<MapObject> mapList;
	private ArrayList<FormSectionObject> formList;
	
	private HashSet<String> mapRoomIds;
	
	public HashSet<String> getMapRoomIds() {
		// Created lazily so callers always receive a set, never null.
		if(mapRoomIds==null){
			mapRoomIds = new HashSet<String>();
		}
		return mapRoomIds;
	}

	public void setMapRoomIds(HashSet<String> mapRoomIds) {
		this.mapRoomIds = mapRoomIds;
	}
	
	/**
	 * The plist is parsed only on first use; the parse is expected to fill mapRoomList through
	 * setMapRoomList. If it stays null an empty list is returned instead.
	 */
	public synchronized ArrayList<MapRoomObject> getMapRoomListWithoutGoogleMaps(String mapId, String projectName){
		if(mapRoomList==null){
			PlistHelper.parseFile("map_info.plist", "map_info.plist", projectName, this);
		}
		if(mapRoomList==null){
			return new ArrayList<MapRoomObject>();
		}else{
			ArrayList<MapRoomObject> retList = new ArrayList<MapRoomObject>(); 
			for(MapRoomObject mro : mapRoomList){
				// The id "all" matches rooms of every map; rooms flagged as Google Maps are always
				// left out.
				if(mro.getMapId().equals(mapId) || mapId.equals("all")){
					if(!mro.isGoogleMaps()){
						retList.add(mro);
					}
				}
			}
			return retList;
		}
	}
	
	/**
	 * Returns the cached list itself, not a copy, once parsing has filled it through setMapList;
	 * an empty list comes back if parsing produced nothing.
	 */
	public synchronized ArrayList<MapObject> getMapList(String projectName){
		if(mapList==null){
			PlistHelper.parseFile("map_config.plist", "map_config.plist", projectName, this);
		}
		if(mapList==null){
			return new ArrayList<MapObject>();
		}else{
			return mapList;
		}
	}
	
	public synchronized Bitmap getMap(String mapName){
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory() / 1024 / 1024;
		
		Bitmap image;
		
		int resId = getResourceIDFromFile(mapName);
		// A map name with no matching drawable falls back to the bundled default map resource.
		if(resId == 0)
			resId = R.drawable.map;
			
		// The target size is chosen from the heap limit in megabytes: a 48 MB limit loads at most
		// 1000 by 1000, a 256 MB limit up to 2000 by 2000.
		if(maxMemory<=50)
			image = ImageHelper.loadImage(mapName, "", resId, 1000, 1000, this);
		else
			image = ImageHelper.loadImage(mapName, "", resId, 2000, 2000, this);
		
		return image;
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		
	}
	
	public synchronized void clearMapImage(){
		// Dropping the reference and requesting garbage collection lets the large map bitmap be
		// reclaimed before the next one is loaded.
		map = null;
		System.gc();
	}
	
	public synchronized MapRoomObject getRoomFromCoordinate(int xInMap, int yInMap){
		MapRoomObject mapObj = new MapRoomObject();
		
		return mapObj;
	}
	
	public synchronized ExhibitorObject getExhibitorFromRoom(MapRoomObject mapObj){
		if(exhibitorList!=null){
			Iterator<ExhibitorObject> it = exhibitorList.iterator();
			while(it.hasNext()){
				ExhibitorObject obj = it.next();
				// The first exhibitor whose room equals the full room name wins; null is returned
				// when nothing matches or no list is loaded.
				if(obj.getRoom().equals(mapObj.getRoomFull()))
					return obj;
			}
		}
		return null;
	}
	
	public synchronized void setProjectsList(ArrayList<Project> projectList){
		this.projectList = projectList;
	}
	
	public synchronized ExhibitorObject getExhibitorWithId(String exhId) {
		if(exhibitorList == null)
			getExhibitorList(getProjectName());
		
		// The exhibitor list is loaded on demand through the project name when not yet cached.
		Iterator<ExhibitorObject> it = exhibitorList.iterator();
		while(it.hasNext()){
			ExhibitorObject exh = it.next();
			if(exh.getId().equals(exhId)){
				return exh;
			}
		}
		return null;
	}
	
	public synchronized int[] getCoordinatesForRoom(String room){
		int[] ret = new int[2];
		
		Iterator<MapRoomObject> it = mapRoomList.iterator();
		while(it.hasNext()){
			MapRoomObject m = it.next();
			if(m.getRoom().equals(room))
				return ret;
		}
		
		// Coordinates of -1000 mark a room that was not found in the room list.
		ret[0] = -1000;
		ret[1] = -1000;
		
		return ret;
	}
	
	public synchronized void setMapRoomList(ArrayList<MapRoomObject> list){
		mapRoomList = list;
	}
	
	/**
	 * With a null path the default form plist is parsed once and cached in formList; with a path
	 * the form is parsed fresh on every call and never cached.
	 */
	public synchronized ArrayList<FormSectionObject> getFormList(String formPath, String projectName){
		ArrayList<FormSectionObject> retList = new ArrayList<FormSectionObject>();
		if(formPath==null && formList==null)
			PlistHelper.parseFile("form.plist", "form.plist", projectName, this);
		
		if(formPath==null && formList!=null)
			return formList;
		else{
			if(formPath!=null){
				PListHandler pHandler = null;
				//check storage directory first
				File f = new File(this.getStoragePath(), formPath.replaceFirst("/", ""));
				if(f.exists()){
					pHandler = new PListHandler(f, this);
				}else{
					//check resource folder
					int id = this.getResourceIDFromRaw(formPath.replaceFirst("/", ""));
					if(id != 0){
						InputStream is = getResources().openRawResource(id);
						pHandler = new PListHandler(is, this);
					}
				}
				if(pHandler != null){
					retList = pHandler.parseFormList(projectName);
				}
			}
					
			// The parser may return null, which is turned into an empty list so callers never get
			// null from a path lookup.
			if(retList==null){
				retList = new ArrayList<FormSectionObject>();
			}
			return retList;
		}
	}
	
	public synchronized void setFormList(ArrayList<FormSectionObject> list){
		formList = list;
	}
	
	public synchronized HashMap<Integer, PdfObject> getEventsMap() {
		return eventsMap;
	}

	public synchronized void setEventsMap(HashMap<Integer, PdfObject> eventsMap) {
		this.eventsMap = eventsMap;
	}
	
	public synchronized HashSet<Integer> getAbstractIds() {
		return abstractIds;
	}

	public synchronized void setAbstractIds(HashSet<Integer> abstractIds) {
		this.abstractIds = abstractIds;
	}
	
	public synchronized HashMap<Integer, HashSet<Integer>> getBlockToEventIds() {
		return blockToEventIds;
	}

	public synchronized void setBlockToEventIds(HashMap<Integer, HashSet<Integer>> blockToEventIds) {
		this.blockToEventIds = blockToEventIds;
	}
	
	public synchronized void setSchemeIds(HashSet<Integer> schemeIds){
		this.schemeIds = schemeIds;
	}

	public synchronized HashMap<Integer, NameObject> getNameObjectsMap(){
		return this.nameObjectsList;
	}
	
	public synchronized void setNameObjectsMap(HashMap<Integer, NameObject> nameObjectsList){
		this.nameObjectsList = nameObjectsList;
	}
	
	public synchronized void setFormAnswer(String answerToken, String pdfId, String value){
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// Answers are keyed by token and pdf id, for example token "q1" and pdf 42 give
		// "form_answer_q1_42".
		String key = "form_answer_" +answerToken+"_"+pdfId;
		editor.putString(key, value);
		// commit writes synchronously, so the answer is on disk before this method returns.
		editor.commit();
	}
	
	public synchronized String getFormAnswer(String answerToken, String pdfId){
		SharedPreferences prefs = getSharedPreferences();
		String key = "form_answer_" +answerToken+"_"+pdfId;
		// An answer never stored reads back as an empty string, not null.
		return prefs.getString(key, "");
	}
	
	public synchronized void addOrDeletePdfToFavorites(PdfObject pdf, String projectName){
		loadFavoritesList();
		// The holder is built as added with the current time; indexOf relies on Holder equality to
		// find an existing entry for the same pdf id regardless of those other fields.
		Holder holder = new Holder(pdf.getId(), System.currentTimeMillis(), true);
		int index = favoritesList.indexOf(holder);
						
		// A new favorite and a re-added one that was earlier switched off both take this branch; a
		// removed entry is kept with its added flag cleared rather than dropped, so its time
		// records when it was removed.
		if(index==-1 || !favoritesList.get(index).isAdded()){
			if(index != -1){
				favoritesList.set(index, holder);
			}else{
				favoritesList.add(holder);
			}
			
			//add a reminder for this pdf if activated in settings
			if(getSL(projectName).isUseInternalPushForEvent() && getUseLocalPush()){
				ReminderHelper.addReminderPdf(this, pdf);
			}
				
			//add a form reminder for this pdf if not uploaded and activated in settings
			SharedPreferences preferences = getSharedPreferences();
			// The form reminder is only scheduled while the preference flag for this pdf's form
			// upload is absent or false.
			boolean formUploaded = preferences.getBoolean("form_uploaded_form_event_" + pdf.getId(), false);
			if(!formUploaded && getSL(projectName).isUseInternalPushForEventForm()){
				ReminderHelper.addReminderPdfForm(this, pdf);
			}
		}else{
			// The existing holder is changed in place and its time updated to now, so the stored
			// list keeps one entry per pdf id.
			Holder h = favoritesList.get(index);
			h.setAdded(false);
			h.setTime(System.currentTimeMillis());
			favoritesList.set(index, h);
			
			//remove a reminder for this pdf
			ReminderHelper.removeReminder(this, pdf);
			ReminderHelper.removeReminderForm(this, pdf);
		}
		
		// Every toggle rewrites the whole favorites list, so the file always matches the in-memory
		// list after this call.
		writeFavoritesList();
	}
	
	/**
	 * The list is rebuilt from scratch, so any earlier removed-flag entries are dropped; a null
	 * argument leaves the current list unchanged.
	 */
	public synchronized void setProgramFavoritesFromIds(ArrayList<Integer> favoriteIds){
		if(favoriteIds != null){
			favoritesList = new ArrayList<Holder>();
			Iterator<Integer> it = favoriteIds.iterator();
			while(it.hasNext()){
				int id = it.next();
				
				//skip ids without a matching event
				PdfObject event = getEventWithId(id);
				if(event != null){
					Holder holder = new Holder(id, System.currentTimeMillis(), true);
					favoritesList.add(holder);	
				}
			}
		}
	}
	
	public synchronized void addOrDeleteNameObjectToAuthorFavorites(int authorId){
		String fn = "authorFavorites.txt";
		ArrayList<Integer> localFavoritesList = null;
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			localFavoritesList = (ArrayList<Integer>)in.readObject();
			in.close();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		// The in-memory author list decides whether to add or remove, while the list read from the
		// file is what gets changed and written back.
		if(authorIsInAuthorList(authorId)){
			int index = localFavoritesList.indexOf(authorId);
			localFavoritesList.remove(index); 
		}else{
			localFavoritesList.add(authorId);
		}
		// The field is replaced by the list read from disk, so the cache follows the file after
		// each toggle.
		authorsFavoriteList = localFavoritesList;
		
		try{
			FileOutputStream fos = getFileOutputStream(fn);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(localFavoritesList);
			out.flush();
			out.close();
		}catch (IOException e){
			e.printStackTrace();
		}catch(Exception e){
			
		}
	}
	
	public synchronized void addOrDeleteNameObjectToAttenderFavorites(NameObject no, String type){
		LogHelper.debug("Global", "addOrDeleteNameObjectToAttenderFavorites(): "+type);
		String fn = "attenderFavorites.txt";
		HashMap<String, ArrayList<NameObject>> localFavoritesMap = null;
		try{
			localFavoritesMap = (HashMap<String, ArrayList<NameObject>>)Helper.readObjectFromDisk(fn);
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		// The stored map is keyed by favorite type, so qr_scans, exhibitor_scans and other types
		// each keep their own list.
		ArrayList<NameObject> list = localFavoritesMap.get(type);
		if(list == null)
			list = new ArrayList<NameObject>();
		
		// Membership is checked through the in-memory map for this type, then applied to the list
		// read from disk.
		if(attenderIsInAttenderList(no, type)){
			list.remove(no);
		}else{
			list.add(no);
		}
		
		localFavoritesMap.put(type, list);
		attendersFavoriteMap = localFavoritesMap;
		
		try{
			Helper.writeObjectToDisk(fn, attendersFavoriteMap);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized void setNameObjectsToAttenderFavorites(ArrayList<NameObject> list, String type){
		LogHelper.debug("Global", "setNameObjectsToAttenderFavorites(): "+type);
		String fn = "attenderFavorites.txt";
		HashMap<String, ArrayList<NameObject>> localFavoritesMap = null;
		try{
			localFavoritesMap = (HashMap<String, ArrayList<NameObject>>)Helper.readObjectFromDisk(fn);
		}catch(IOException e){
			e.printStackTrace();
			// A missing or unreadable file starts a fresh map, so the write below creates the
			// file.
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}
				
		// The whole list for this type is replaced; other types in the file are kept as they were.
		localFavoritesMap.put(type, list);
		attendersFavoriteMap = localFavoritesMap;
		
		try{
			Helper.writeObjectToDisk(fn, attendersFavoriteMap);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized void editNameObjectToAttenderFavorites(NameObject no, String type){
		LogHelper.debug("Global", "editNameObjectToAttenderFavorites(): "+type);
		String fn = "attenderFavorites.txt";
		HashMap<String, ArrayList<NameObject>> localFavoritesMap = null;
		try{
			localFavoritesMap = (HashMap<String, ArrayList<NameObject>>)Helper.readObjectFromDisk(fn);
		}catch(IOException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}
		
		ArrayList<NameObject> list = localFavoritesMap.get(type);
		if(list == null)
			list = new ArrayList<NameObject>();
		
		int index = list.indexOf(no);
		LogHelper.debug("Global", "editNameObjectToAttenderFavorites, index: "+index);
		// Only an entry already present, matched by NameObject equality, is replaced; an unknown
		// object is not added.
		if(index>=0){
			list.set(index, no);
		}
		
		localFavoritesMap.put(type, list);
		attendersFavoriteMap = localFavoritesMap;
		
		try{
			Helper.writeObjectToDisk(fn, attendersFavoriteMap);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized void setNameObjectUploadedToAttenderFavorites(int objectId, boolean uploaded, String type){
		LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): "+type);
		String fn = "attenderFavorites.txt";
		HashMap<String, ArrayList<NameObject>> localFavoritesMap = null;
		try{
			localFavoritesMap = (HashMap<String, ArrayList<NameObject>>)Helper.readObjectFromDisk(fn);
		}catch(IOException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}
		
		ArrayList<NameObject> list = localFavoritesMap.get(type);
		if(list == null)
			list = new ArrayList<NameObject>();
		
		// A bare object carrying just the id is used as the search key, which relies on NameObject
		// equality comparing ids.
		NameObject no = new NameObject();
		no.setId(objectId);
		
		int index = list.indexOf(no);
		LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: "+index);
		if(index>=0){
			NameObject no1 = list.get(index);
			// Both flags are set to true whatever the uploaded argument is.
			no1.setSyncedToServer(true);
			no1.setModificationSyncedToServer(true);
			list.set(index, no1);
			
			NameObject temp = list.get(index);
			LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, isSyncedToServer: "+temp.isSyncedToServer());
		}
		
		localFavoritesMap.put(type, list);
		attendersFavoriteMap = localFavoritesMap;
		
		try{
			Helper.writeObjectToDisk(fn, attendersFavoriteMap);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized void setNameObjectModificationUploadedToAttenderFavorites(int objectId, boolean uploaded, String type){
		LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): "+type);
		String fn = "attenderFavorites.txt";
		HashMap<String, ArrayList<NameObject>> localFavoritesMap = null;
		try{
			localFavoritesMap = (HashMap<String, ArrayList<NameObject>>)Helper.readObjectFromDisk(fn);
		}catch(IOException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			localFavoritesMap = new HashMap<String, ArrayList<NameObject>>();
		}
		
		ArrayList<NameObject> list = localFavoritesMap.get(type);
		if(list == null)
			list = new ArrayList<NameObject>();
		
		NameObject no = new NameObject();
		no.setId(objectId);
		
		int index = list.indexOf(no);
		LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: "+index);
		if(index>=0){
			NameObject no1 = list.get(index);
			// Only the modification flag is set here; the first-upload flag is left as it was.
			no1.setModificationSyncedToServer(true);
			list.set(index, no1);
		}
		
		localFavoritesMap.put(type, list);
		attendersFavoriteMap = localFavoritesMap;
		
		try{
			Helper.writeObjectToDisk(fn, attendersFavoriteMap);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized void addNameObjectToQRScans(NameObject no){
		// Scans only add: an object already in the scan list is never removed by scanning it
		// again.
		if(!attenderIsInAttenderList(no, "qr_scans"))
			addOrDeleteNameObjectToAttenderFavorites(no, "qr_scans");			
	}
	
	public synchronized void addNameObjectToExhibitorQRScans(NameObject no){
		if(!attenderIsInAttenderList(no, "exhibitor_scans"))
			addOrDeleteNameObjectToAttenderFavorites(no, "exhibitor_scans");			
	}
	
	public synchronized void addOrDeleteDiagnoseToDiagnoseFavorites(Diagnose dia){
		String fn = "diagnosesFavorites.txt";
		ArrayList<Diagnose> localFavoritesList;
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			localFavoritesList = (ArrayList<Diagnose>)in.readObject();
			in.close();
		}catch(IOException e){
			e.printStackTrace();
			localFavoritesList = new ArrayList<Diagnose>();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			localFavoritesList = new ArrayList<Diagnose>();
		}
		
		// The in-memory favorites decide whether this is a removal; otherwise the diagnose is
		// appended.
		if(diagnoseIsInFavorites(dia)){
            localFavoritesList.remove(dia);
		}else{
			if(localFavoritesList.contains(dia)){
				localFavoritesList.add(dia);
			}else{
				localFavoritesList.add(dia);
			}
		}
		diagnosesFavoriteList = localFavoritesList;
        try{
            FileOutputStream fos = getFileOutputStream(fn);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(localFavoritesList);
            out.flush();
            out.close();
        }catch (IOException e){
            e.printStackTrace();
        }catch(Exception e){
            return;
        }

    }
	
	public synchronized void addOrDeleteExhibitorToExhibitorFavorites(ExhibitorObject pdf){
		String fn = "exhibitorsFavorites.txt";
		ArrayList<ExhibitorObject> localFavoritesList = null;
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			localFavoritesList = (ArrayList<ExhibitorObject>)in.readObject();
			in.close();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		if(exhibitorIsInFavorites(pdf)){
			localFavoritesList.remove(pdf);
		}
		else
			localFavoritesList.add(pdf);
		exhibitorFavoritesList = localFavoritesList;
		try{
			FileOutputStream fos = getFileOutputStream(fn);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(localFavoritesList);
			out.flush();
			out.close();
		}catch (IOException e){
			e.printStackTrace();
		}catch(Exception e){
			
		}
	}
	
	public synchronized void addOrDeleteNoteToNoteList(Note note){
		String fn = "notes.txt";
		ArrayList<Note> localFavoritesList = null;
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			localFavoritesList = (ArrayList<Note>)in.readObject();
			in.close();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		// An existing note is replaced by removing and appending it, so an edited note moves to
		// the end of the list.
		if(localFavoritesList.contains(note)){
			// Saving a note with empty text deletes it, and an empty new note is never stored.
			if(note.getNoteText().equals(""))
				localFavoritesList.remove(note);
			else{
				localFavoritesList.remove(note);		//modify entry
				localFavoritesList.add(note);
			}
		}
		else{		//note is not in list
			if(!note.getNoteText().equals(""))
				localFavoritesList.add(note);
		}
		// The field is set before writing, and the written object is this same list.
		noteList = localFavoritesList;
		try{
			FileOutputStream fos = getFileOutputStream(fn);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(noteList);
			out.flush();
			out.close();
		}catch (IOException e){
			e.printStackTrace();
		}catch(Exception e){
			
		}
	}


}
