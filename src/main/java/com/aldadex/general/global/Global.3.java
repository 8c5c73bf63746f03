package com.aldadex.general.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import com.aldadex.general.R;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.scheduleView.ScheduleListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;

public class Global extends MultiDexApplication {

	protected static AsyncHttpClient client = new AsyncHttpClient();
	private ArrayList<ExhibitorObject> aboutInfoList;
	private HashSet<Integer> abstractIds;
	private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;
	private ArrayList<CMEPresenter> cmePresentersList;
	private ArrayList<CMEProject> cmeProjectsList;
	private ArrayList<CMEProject> cmeProjectsRestrictedList;
	private HashMap<Integer, CMEStatistics> cmeStatisticsList;
	private ArrayList<Project> downloadedProjectList;
	private HashMap<Integer, PdfObject> eventsMap;
	private ArrayList<ExhibitorObject> exhibitorList;
	private HashSet<String> exhibitorQuizCompanyIds;
	private Bitmap map;
	private ArrayList<MapObject> mapList;
	private ArrayList<MapRoomObject> mapRoomList;
	private ArrayList<MyEventObject> myEventList;
	private HashMap<Integer, NameObject> nameObjectsList;
	private ArrayList<Project> projectList;
	private HashSet<Integer> schemeIds;
	protected Gson gson;
	private HashMap<String, ArrayList<NameObject>> attendersList;

	public synchronized void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public synchronized void copyFile(File fileIn, File fileOut) throws IOException {
		byte[] buffer = new byte[1024];
		InputStream in = new FileInputStream(fileIn);
		OutputStream out = new FileOutputStream(fileOut);
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.flush();
		out.close();
	}

	public void share(String title, String extra, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, extra);
		intent.putExtra(Intent.EXTRA_SUBJECT, extra);
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
    
    public synchronized void checkIfFirstTimeFavourising(Activity activity, final String projectName){
        SharedPreferences sharedPre = this.getSharedPreferences();
        final boolean firstStart = sharedPre.getBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, true);
        
        final SharedPreferences.Editor editor = sharedPre.edit();
        if (firstStart && getSL(projectName).isUseInternalPushForEvent()) {
            
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            
            alert.setTitle(getString(R.string.use_local_push_title));
            alert.setMessage(getString(R.string.use_local_push_message));
            
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    setUseLocalPush(true, projectName);
                }
            });
            
            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    setUseLocalPush(false, projectName);
                }
            });
            
            alert.show();
            
            editor.putBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, false);
            editor.commit();
        }
        
    }

    public synchronized boolean isSchemeListNull() {
		return schemeIds == null;
	}

	public synchronized boolean isNameObjectsListNull() {
		return nameObjectsList == null;
	}

	public synchronized boolean isExhibitorListNull() {
		return exhibitorList == null;
	}

	public synchronized boolean isAboutListNull() {
		return aboutInfoList == null;
	}

	public synchronized boolean isMyEventListNull() {
		return myEventList == null;
	}

	public synchronized boolean isMapListNull() {
		return mapList == null;
	}

	public synchronized boolean isMapRoomListNull() {
		return mapRoomList == null;
	}

	public synchronized boolean isAttendersListNull() {
		return attendersList == null;
	}

	public synchronized ArrayList<PdfObject> getSchemeList() {
		return getSchemeList(getProjectName());
	}

	public synchronized ArrayList<PdfObject> getSchemeList(String projectName) {
		if (schemeIds == null) {
			PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
		}
		ArrayList<PdfObject> ret = new ArrayList<PdfObject>();
		for (int id : schemeIds) {
			PdfObject event = eventsMap.get(id);
			if (event != null) {
				ret.add(event);
			}
		}
		return ret;
	}

    public synchronized ArrayList<PdfObject> getAbstractsList(String projectName) {
        // abstract ids are filled in while parsing scheme.plist
        if (schemeIds == null) {
            PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
        }
        ArrayList<PdfObject> ret = new ArrayList<PdfObject>();
        for (int id : abstractIds) {
            PdfObject event = eventsMap.get(id);
            if (event != null) {
                ret.add(event);
            }
        }
        return ret;
    }

	public synchronized NameObject getNameObject(int id) {
		if (nameObjectsList == null) {
			PlistHelper.parseFile("name_objects.plist", "name_objects.plist", getProjectName(), this);
		}
		return nameObjectsList != null ? nameObjectsList.get(id) : null;
	}

	public synchronized PdfObject getEventWithId(int id) {
		getSchemeList();
		return eventsMap.get(id);
	}

	public synchronized ArrayList<Project> getProjectsList() {
		if (projectList == null) {
			PlistHelper.parseFile("projects.plist", "projects.plist", getString(R.string.project_name), this);
		}
		if (projectList != null) {
			Collections.sort(projectList, new Comparator<Project>() {
				@Override
				public int compare(Project lhs, Project rhs) {
					return lhs.getStarts().compareTo(rhs.getStarts());
				}
			});
		}
		return projectList;
	}

	public synchronized ArrayList<Project> getDownloadedProjectsList(String projectName) {
		if (downloadedProjectList == null) {
			String fn = "downloadedProjects.txt";
			try {
				FileInputStream fis = this.getFileInputStream(fn, projectName);
				ObjectInputStream in =new ObjectInputStream(fis);
				downloadedProjectList = (ArrayList<Project>) in.readObject();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				downloadedProjectList = new ArrayList<Project>();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				downloadedProjectList = new ArrayList<Project>();
			}
		}
		if (downloadedProjectList != null) {
			Collections.sort(downloadedProjectList, new Comparator<Project>() {
				@Override
				public int compare(Project lhs, Project rhs) {
					return lhs.getStarts().compareTo(rhs.getStarts());
				}
			});
		}
		return downloadedProjectList;
	}

	public synchronized void addDownloadedProjectToList(Project proj) {
		ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());
		if (!list.contains(proj)) {
			list.add(proj);
		}
		saveFileToDisk("downloadedProjects.txt", list);
	}

	public synchronized void removeDownloadedProjectFromList(String projectName) {
		ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());
		for (int i=0;i<list.size();i++) {
			Project proj = list.get(i);
			if (proj.getName().equals(projectName)) {
				list.remove(i);
				break;
			}
		}
		String dirPath = getRootStoragePath() + "/" + projectName;
		File dir = new File(dirPath);
		if (dir != null) {
			String[] entries = dir.list();
			if (entries != null) {
				for (String s: entries) {
					File currentFile = new File(dir.getPath(), s);
					currentFile.delete();
				}
			}
			dir.delete();
		}
		saveFileToDisk("downloadedProjects.txt", list);
	}

	private ArrayList<AppUser> downloadedProjectListAppUsers;
	public synchronized ArrayList<AppUser> getDownloadedProjectListAppUsers() {
		if (downloadedProjectListAppUsers == null) {
			downloadedProjectListAppUsers = new ArrayList<AppUser>();
			try {
				SharedPreferences sp = this.getSharedPreferencesRoot();
				if (sp.contains("DOWNLOADED_APP_USERS")) {
					JSONArray array = new JSONArray(sp.getString("DOWNLOADED_APP_USERS", ""));
					for (int i=0;i<array.length();i++) {
						AppUser user = new AppUser(array.getJSONObject(i));
						downloadedProjectListAppUsers.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloadedProjectListAppUsers;
	}
	public synchronized void addDownloadedProjectListAppUser(AppUser appUser) {
		if (downloadedProjectListAppUsers == null) {
			getDownloadedProjectListAppUsers();
		}
		downloadedProjectListAppUsers.add(appUser);
		JSONArray array = new JSONArray();
		for (int i=0;i<downloadedProjectListAppUsers.size();i++) {
			array.put(downloadedProjectListAppUsers.get(i).toJSON());
		}
		SharedPreferences sp = getSharedPreferencesRoot();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("DOWNLOADED_APP_USERS", array.toString());
		edit.commit();
	}
	public synchronized void removeDownloadedProjectListAppUser(AppUser appUser) {
		int index = indexOfDownloadedProjectListAppUser(appUser);
		if (index >= 0) {
			downloadedProjectListAppUsers.remove(index);
		}
		JSONArray array = new JSONArray();
		for (int i=0;i<downloadedProjectListAppUsers.size();i++) {
			array.put(downloadedProjectListAppUsers.get(i).toJSON());
		}
		SharedPreferences sp = getSharedPreferencesRoot();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("DOWNLOADED_APP_USERS", array.toString());
		edit.commit();
	}
	public synchronized int indexOfDownloadedProjectListAppUser(AppUser appUser) {
		if (downloadedProjectListAppUsers == null) {
			getDownloadedProjectListAppUsers();
		}
		for (int i=0;i<downloadedProjectListAppUsers.size();i++) {
			AppUser dUser = downloadedProjectListAppUsers.get(i);
			if (dUser.getProjectStr().equals(appUser.getProjectStr())) {
				return i;
			}
		}
		return -1;
	}

	public synchronized ArrayList<SentPush> getPushList() {
		ArrayList<SentPush> list = PlistHelper.parsePushList("push.plist", getProjectName(), this);
		if (list == null) {
			list = new ArrayList<SentPush>();
		}
		return list;
	}

	public synchronized ArrayList<SentPush> getNewsFeedList() {
		ArrayList<SentPush> list = getPushList();
		LogHelper.debug("Global", "getNewsFeedList(), list.size(): " + list.size());
		ArrayList<SentPush> ret = new ArrayList<SentPush>();
		for (SentPush sp : list) {
			if (sp.isNewsFeed()) {
				ret.add(sp);
			}
		}
		return ret;
	}
	
	public synchronized HashSet<Integer> getReadPushIds() {
		Set<String> idStr = getSharedPreferences().getStringSet("read_pushes", null);
		HashSet<Integer> ids = new HashSet<Integer>();
		if (idStr != null) {
			for (String str : idStr) {
				ids.add(Integer.parseInt(str));
			}
		}
		return ids;
	}
	
	public synchronized int getNbrOfNotReadPush() {
		ArrayList<SentPush> list = getPushList();
		HashSet<Integer> ids = getReadPushIds();
		return (list.size() - ids.size());
	}
	
	public synchronized HashSet<Integer> addReadPushId(int pushId) {
		HashSet<Integer> ids = getReadPushIds();
		ids.add(pushId);
		
		HashSet<String> idStr = new HashSet<String>();
		for (int id : ids) {
			idStr.add(id + "");
		}
		SharedPreferences.Editor edit = getSharedPreferences().edit();
		edit.putStringSet("read_pushes", idStr);
		edit.commit();
		
		return ids;
	}
	
	public synchronized HashSet<Integer> addReadPushIds(HashSet<Integer> pushIds) {
		HashSet<Integer> ids = getReadPushIds();
		ids.addAll(pushIds);
		
		HashSet<String> idStr = new HashSet<String>();
		for (int id : ids) {
			idStr.add(id + "");
		}
		SharedPreferences.Editor edit = getSharedPreferences().edit();
		edit.putStringSet("read_pushes", idStr);
		edit.commit();
		
		return ids;
	}

	public void registerAppForPush(final String projectName) {
		SharedPreferences sp = this.getSharedPreferencesRoot();
		String pushId = sp.getString("push_id", "");

		LogHelper.debug("Global", "registerAppForPush(): " + projectName + ", pushId: " + pushId);
		AsyncHttpClient client = new AsyncHttpClient();
		String targetURL = "http://www.server.example/kas/PushDatabase";
		RequestParams params = new RequestParams();
		params.put("project", projectName);
		params.put("id", pushId);
		params.put("register", "true");
		params.put("operating", "android");
		LogHelper.debug("Global", "targetURL: " + targetURL);
		client.post(targetURL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				LogHelper.debug("Global", "onSuccess() - push uploaded");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				LogHelper.debug("Global", "onFailure() - push not uploaded");
			}
		});
	}
	
	public synchronized ArrayList<NameObject> getAttendersList(String filename, String projectname) {
		if (attendersList.get(filename) == null) {
			PlistHelper.parseFile(filename, "people.plist", projectname, this);
		}
		return (attendersList.get(filename) == null ? new ArrayList<NameObject>() : attendersList.get(filename));
	}
	
	public synchronized void setAttendersList(String name, ArrayList<NameObject> list) {
		attendersList.put(name, list);
	}

    public synchronized ArrayList<CMEPresenter> getCMEPresentersList(String projectName) {
        if (cmePresentersList == null) {
            PlistHelper.parseFile("cme_presenters.plist", "cme_presenters.plist", projectName, this);
        }
        return (cmePresentersList == null ? new ArrayList<CMEPresenter>() : cmePresentersList);
    }
    
    public synchronized void setCMEPresentersList(ArrayList<CMEPresenter> list) {
        cmePresentersList = list;
    }
	
	public synchronized ArrayList<CMEProject> getCMEProjectsList(String projectName) {
		if (cmeProjectsList == null) {
			PlistHelper.parseFile("cme_projects.plist", "cme_projects.plist", projectName, this);
		}
		ArrayList<CMEProject> list = null;
		if (cmeProjectsList == null) {
			list = new ArrayList<CMEProject>();
		} else if (cmeProjectsRestrictedList != null && cmeProjectsRestrictedList.size() > 0){
			// restricted projects come first
			list = new ArrayList<CMEProject>();
			list.addAll(cmeProjectsRestrictedList);
			list.addAll(cmeProjectsList);
		} else {
			list = cmeProjectsList;
		}
		return list;
	}
	
	public synchronized void setCMEProjectsList(ArrayList<CMEProject> list) {
		cmeProjectsList = list;
	}

	public synchronized HashMap<Integer, CMEStatistics> getCMEStatisticsMap(String projectName) {
		if (cmeStatisticsList == null) {
			PlistHelper.parseFile("cme_statistics.plist", "cme_statistics.plist", projectName, this);
		}
		return (cmeStatisticsList == null ? new HashMap<Integer, CMEStatistics>() : cmeStatisticsList);
	}
	
	public synchronized void setCMEStatisticsMap(HashMap<Integer, CMEStatistics> map) {
		cmeStatisticsList = map;
	}
	
	public synchronized void fetchCMEUserInfo(CMEUser user) {
		String url = "https://www.server.example/kas/CMEAppUser";
		RequestParams params = new RequestParams();
		params.put("login", "login");
		params.put("username", user.getUsername());
		params.put("password", user.getPassword());
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug("Global", "fetch succesfull");
				LogHelper.debug("Global", "Response, status code: " + statusCode + ", resp: " + new String(response));
				if (statusCode == 200) {
					CMEUser user = gson.fromJson(new String(response), CMEUser.class);
					setLoggedInCMEUser(user);
					SharedPreferences.Editor edit = getSharedPreferences().edit();
					edit.putString("ACTIVE_CME_USER", gson.toJson(user));
					edit.commit();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				LogHelper.debug("Global", "OnFail: " + statusCode + ", Throw: " + e);
			}
		});
	}

	public synchronized void fetchCMERestrictedProjects(CMEUser user) {
		RequestParams rp = new RequestParams();
		rp.add("get_restricted_projects", "get_restricted_projects");
		rp.add("username", user.getUsername());
		rp.add("client", user.getClient());
		client.post("https://www.server.example/kas/CMEAppUser", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] header, byte[] data) {
				try {
					String json = new String(data, "utf-8");
					LogHelper.debug("Global", "------ fetch restricted projects ans: " + json);
					Type listType = new TypeToken<ArrayList<CMEProject>>(){}.getType();
					cmeProjectsRestrictedList = gson.fromJson(json, listType);
					for (CMEProject proj : cmeProjectsRestrictedList) {
						LogHelper.debug("Global", "addDownloadJob: /cme_self_tests_" + proj.getId() + ".plist, project: " + proj.getClient());
						Global.this.addDownloadJob("/cme_self_tests_" + proj.getId() + ".plist", proj.getClient(), null);
					}
					notifyCMERestrictedProjectFetched();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int status, Header[] header, byte[] data, Throwable e) {
				LogHelper.debug("Global", "------ fetch restricted projects error");
				e.printStackTrace();
			}

		});
	}
	
	public synchronized void notifyCMERestrictedProjectFetched() {
		if (cmeFethedListener == null) {
			cmeFethedListener = new ArrayList<CMERestrictedProjectFetchListener>();
		}
		for (CMERestrictedProjectFetchListener listener : cmeFethedListener) {
			listener.projectFetched();
		}
	}
	
	public synchronized void registerForCMERestrictedProjectFetched(CMERestrictedProjectFetchListener listener) {
		if (cmeFethedListener == null) {
			cmeFethedListener = new ArrayList<CMERestrictedProjectFetchListener>();
		}
		cmeFethedListener.add(listener);
	}
	
	public synchronized HashSet<String> getExhibitorQuizCompanyIds() {
		return exhibitorQuizCompanyIds;
	}
	public synchronized void setExhibitorQuizCompanyIds(HashSet<String> ids) {
		exhibitorQuizCompanyIds = ids;
	}
	
	public synchronized ArrayList<MapRoomObject> getMapRoomList(String mapId, String projectName) {
		if (mapRoomList == null) {
			PlistHelper.parseFile("map_info.plist", "map_info.plist", projectName, this);
		}
		ArrayList<MapRoomObject> list = null;
		if (mapRoomList == null) {
			list = new ArrayList<MapRoomObject>();
		} else {
			list = new ArrayList<MapRoomObject>();
			// "all" matches the rooms of every map
			for (MapRoomObject mro : mapRoomList) {
				if (mro.getMapId().equals(mapId) || mapId.equals("all")) {
					list.add(mro);
				}
			}
		}
		return list;
	}
}
