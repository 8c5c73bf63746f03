package com.aldadex.general.global;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.bonesupport.counter.Counter;
import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.projects.Project;
import com.birbit.android.jobqueue.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

import se.simbio.encryption.Encryption;

/**
 * Application class holding app-wide state, analytics tracking and the logged-in users.
 */
public class Global extends MultiDexApplication {
	
	private final String TAG = "Global";

	public static String sDefSystemLanguage;
	
	public enum GAScreenName { 
		HOME("Home"),
		PROGRAM("Program"),
		INFO("Info"),
		EXHIBITOR("Exhibitor"),
		MY_EVENT("My Meeting"),
		MAP("Map"),
		CME("CME"),
		SPEAKER("Speakers"),
		ABSTRACTS("Abstracts"),
		ATTENDERS("Attenders"),
		SPLASH("Splash"),
		SLIDING_MENU("Sliding Menu");
		
		private final String text;
		
		private GAScreenName(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			return this.text;
		}
	}
	
	public enum GAClickName {
		HOME("Home"),
		PROGRAM("Program"), 
		INFO("Info"),
		EXHIBITOR("Exhibitor"),
		MY_EVENT("My Meeting"),
		MAP("Map"),
		CME("CME"),
		SPEAKER("Speakers"),
		ABSTRACTS("Abstracts"),
		ATTENDERS("Attenders"),
		SPLASH("Splash"),
		BECAME_ACTIVE("Became Active"),
		SLIDING_MENU("Sliding Menu"),
		PROJECT("Project"),
		SPONSOR("Sponsor"),
		CPUP("CPUP"),
		ACTA("ACTA"),
		PATIENT("Patient");
		
		private final String text;
		
		private GAClickName(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			return this.text;
		}
	}
	
	/**
	 * Identifies which analytics tracker to use.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	private ArrayList<Holder> favoritesList;
	private ArrayList<ExhibitorObject> exhibitorList; 
	private ArrayList<ExhibitorObject> exhibitorFavoritesList; 
	private ArrayList<ExhibitorObject> exhibitorsWithLogo;
	private ArrayList<MyEventObject> myEventList;

	private ArrayList<Presentation> myDocumentsList;

	private ArrayList<CMEProject> cmeProjectsRestrictedList;
	private ArrayList<CMEProject> cmeProjectsList;
	private ArrayList<CMEPresenter> cmePresentersList;
	private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;
    private HashMap<Integer, CMEStatistics> cmeStatisticsList;

	private ArrayList<Project> downloadedProjectList;
	private ArrayList<AppUser> downloadedProjectListAppUsers;
	private ArrayList<Project> projectList;

	private ArrayList<Note> noteList;

	private HashSet<Integer> updatedSchemeIDs;
	private HashSet<Integer> updatedAuthorIDs;
	private HashSet<String> updatedExhibitorIDs;
	private HashSet<String> updatedExhibitorIDsWithLogo;

	private ArrayList<ExhibitorObject> humorFoodList;

	private ArrayList<FormSectionObject> formList = null;

	private ArrayList<MapObject> mapList;
	private ArrayList<MapRoomObject> mapRoomList;
	private ArrayList<Diagnose> diagnosesFavoriteList;
	
	private ArrayList<ExhibitorObject> aboutInfoList;

	private HashMap<Integer, HashSet<Integer>> blockToEventIds;
	private HashMap<Integer, NameObject> nameObjectsList;
	private HashMap<Integer, PdfObject> eventsMap;

	private ArrayList<Integer> authorsFavoriteList;
	private HashMap<String, ArrayList<NameObject>> attendersList = new HashMap<>();
	private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap; 

	private ConfigList cl;
	private SettingsList sl;

	protected HomeConfig hc;
	protected SlideMenuConfig slideMenuConfig;
	
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<Global.TrackerName, Tracker>();

	protected static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();
	
    private Encryption encryption;
    
    public final boolean downloadsOff = false;

	private HashSet<Integer> schemeIds;
	private HashSet<Integer> abstractIds;	

	private boolean hasColoredButtons;
	private boolean shouldStartUploadThread = true;
	
	private long latestPause;
	
	private HashMap<String, Integer> unconferenceMap;
	private HashMap<String, Boolean> notUploadedUnconferenceMap;
	
	private double xdpi;
	
	private ListType searchType;

	private HashSet<String> mapRoomIds;

	private HashSet<String> parsedFiles; 
	
	private static CMEUser cmeUser;
	private static AppUser appUser;
	private static ExhibitorUser exhibitorUser;
	private static NameObject profileUser;
	private static AppProfileUser kardvaskProfileUser;
	private static final String DOWNLOADED_APP_USERS = "DOWNLOADED_APP_USERS";
	
	public static final String USE_LOCAL_PUSH = "use_local_push";
	

	private Counter countThread;
	public boolean running = true;
	private Monitor monitor;
	private JobManager jobManager;
	private HashSet<String> exhibitorQuizCompanyIds;
	private Date endDate;
	private Date startDate;
	private Bitmap map;
	private Bitmap defaultLogo;
	private double density;
	private long splashTime = 10000;
	private Drawable disclosure;
	private Drawable questionMark;
	private Drawable questionMarkSelected;
	private boolean hasPhoneSupport = true;
	private Drawable star;
	private Drawable starSelected;
	private Drawable starExtra;
	protected Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

	private AlertDialog dialog;
	private Bitmap appIcon;

	private Project mInnerProject;
	private boolean backgroundThreadRunning;

	public double screenInches;

	private int tabBarHeight;
	public static final int MIN = 1;
	public static final int MAX = 0;

	public boolean isLargeScreen;

	public boolean isMiniScreen;
	
	private BadgeListener badgeListener;
	private int widthPixels;
	private int heightPixels;

    private String medinetUsername;
	private String medinetPassword;
	private String centuriCookie;
	private String medinetCookie;
	private String centuriUsername;
	private String centuriPassword;

	protected static Context mContext;

	public Global() {
		mContext = this;
	}

	public static Context getContext() {
		return mContext;
	}

	public static Global getAppState() {
		return (Global)mContext;
	}

	@Override
	public void onCreate() {

		LogHelper.debug(TAG, "Global - onCreate()");

		// The saved project is restored before the logged-in users, so that analytics events sent
		// early already carry its title; a later ACTIVE_APP_USER entry replaces it with that
		// user's project.
		SharedPreferences pref = getSharedPreferencesRoot();
		if(pref.getString("mInnerProject", null) != null) {
			mInnerProject = gson.fromJson(pref.getString("mInnerProject", null), Project.class);
		}
		
		SettingsList sl = getSL();
		String storedLang = getStoredChoosenLanguage();
		LogHelper.debug(TAG , "onCreate, storedLang: " + storedLang );
		LogHelper.debug(TAG , "onCreate, sl.getSupportedLanguages(): " + sl.getSupportedLanguages() );
		// Language order: a language the user chose wins, then the first entry of the supported
		// list from the settings, then the device locale. Only the second branch changes the
		// default locale and the resource configuration; the others just record the language code.
		if(storedLang != null) {
			sDefSystemLanguage = storedLang;
		} else if(sl.getSupportedLanguages() != null && sl.getSupportedLanguages().size() > 0) {
			// Index 0 is treated as the default language, so the order of the supported-language
			// list matters.
			Locale mLocale = new Locale(sl.getSupportedLanguages().get(0));
			Locale.setDefault(mLocale);
			sDefSystemLanguage = mLocale.getLanguage();
			
			Configuration config = getBaseContext().getResources().getConfiguration();
			config.locale = mLocale;
			getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} else {
			sDefSystemLanguage = Locale.getDefault().getLanguage();
		}
		
		LogHelper.debug(TAG , "onCreate, sDefSystemLanguage: " + sDefSystemLanguage );
		
        // The image loader is set up here, before anything that might display images, because
        // ImageLoader.getInstance() is a process-wide singleton that must be initialised before
        // use.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        
        // Images are cached on disk but not in memory, which trades reload speed for a smaller
        // memory footprint; EXIF orientation is applied when decoding.
        mOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(false)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .resetViewBeforeLoading(true)
	        .build();
		
		// Each stored user is restored only when its key exists and holds a non-empty string. A
		// stored empty string is treated the same as logged out.
		if(pref.contains("ACTIVE_CME_USER")) {
			String json = pref.getString("ACTIVE_CME_USER", "");
			LogHelper.debug(TAG, "Active CMEuser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				CMEUser user = gson.fromJson(json, CMEUser.class);
				setLoggedInCMEUser(user);
				// Both fetches start straight after the user is set, so their callbacks can read
				// the logged-in CME user from the static field.
				fetchCMERestrictedProjects(user);
				fetchCMEUserInfo(user);
			}
		}
		
		if(pref.contains("ACTIVE_APP_USER")) {
			String json = pref.getString("ACTIVE_APP_USER", "");
			LogHelper.debug(TAG, "Active AppUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				// A malformed stored JSON value is logged and skipped, leaving that user logged
				// out; startup continues.
				try {
					JSONObject jsonObj = new JSONObject(json);
					AppUser user = new AppUser(jsonObj);
					setLoggedInAppUser(user);
					// Restoring an app user also replaces the project read from "mInnerProject"
					// above.
					setInnerProject(user.getProject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(pref.contains("ACTIVE_EXHIBITOR_USER")) {
			String json = pref.getString("ACTIVE_EXHIBITOR_USER", "");
			LogHelper.debug(TAG, "Active ExhibitiorUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					ExhibitorUser user = new ExhibitorUser(jsonObj);
					setLoggedInExhibitorUser(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(pref.contains("ACTIVE_PROFILE_USER")) {
			String json = pref.getString("ACTIVE_PROFILE_USER", "");
			LogHelper.debug(TAG, "Active ProfileUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					NameObject no = new NameObject();
					// The profile user is rebuilt through the exhibitor-scan parser, so the stored
					// JSON must match the format that writeLoggedInProfileUser produces through
					// toJSON().
					no.setAttributesFromExhibitorScan(jsonObj);
					setLoggedInProfileUser(no);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(pref.contains("ACTIVE_KARDVASK_PROFILE_USER")) {
			String json = pref.getString("ACTIVE_KARDVASK_PROFILE_USER", "");
			LogHelper.debug(TAG, "Active AppProfileUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					AppProfileUser no = new AppProfileUser(jsonObj);
					// This setter also writes the user back to preferences, so restoring at
					// startup rewrites the same entry.
					setLoggedInAppProfileUser(no);
					setProgramFavoritesFromIds(no.getFavorizedEventIds());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
        
        // Project-specific startup work is keyed on the exact project name string; any other name
        // skips it.
        if(getProjectName().equals("project_155_2015_06_08")) {
			MovementCredentialsFragment.getCenturiCredentials(this, null);
			MovementCredentialsFragment.getMedinetCredentials(this, null);
        }
        
        if(getProjectName().equals("project_169_2015_09_29")) {
        	monitor = new Monitor(this);
			LocalDateTime startDate = monitor.getStartDate();
			// The end time is the monitor's start plus the total timer length in seconds, cast to
			// int. For example, a start of 10:00:00 with 5400 seconds gives an end of 11:30:00.
			// The counter thread is only restarted while that end is still in the future.
			LocalDateTime endDate = startDate.plusSeconds((int)BSHelper.getTotalTimerSeconds());
			LogHelper.debug(TAG, "onCreate, startDate: " + startDate + ", endDate: " + endDate);
			if(endDate.isAfter(new LocalDateTime())) {
				startCountThread();
        		monitor.setCounterRunning(true);
			}
        }

		// These limits apply to the shared static client, so every request made through it is held
		// to 3 parallel connections and a 30-second timeout.
		client.setMaxConnections(3);
		client.setTimeout(30);
		
        // super.onCreate() runs last, after all state above has been restored.
        super.onCreate();
	}
	
	public String getStoredChoosenLanguage() {
		SharedPreferences pref = getSharedPreferencesRoot();
		String lang = pref.getString("choosen_language", null);
		return lang;
	}

	public void storeChoosenLanguage(String lang) {
		LogHelper.debug(TAG, "storeChoosenLanguage: " + lang);
		
		SharedPreferences pref = getSharedPreferencesRoot();
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("choosen_language", lang);
		// commit() writes synchronously and blocks the caller until the value is on disk.
		edit.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change overwrites the stored-language choice made in onCreate with the
		// new system locale's language.
		sDefSystemLanguage = newConfig.locale.getLanguage();
	}
	
	 private ImageLoader mImageLoader;
	 private DisplayImageOptions mOptions;
	 
	 public ImageLoader getImageLoader() {
		 return mImageLoader;
	 }

	    /**
	     * Returns the {@link Tracker} for the given name, creating it on first use.
	     * @param trackerName which tracker to return
	     * @return tracker
	     */
	    synchronized public Tracker getTracker(TrackerName trackerName) {

	        // Trackers are created lazily, one per name, and reused afterwards. The method is
	        // synchronized so that two threads cannot create duplicate trackers for the same name.
	        if (!mTrackers.containsKey(trackerName)) {
	            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	            // APP_TRACKER uses the app_tracker configuration; every other name falls back to
	            // global_tracker.
	            Tracker t = (trackerName == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
	                    : analytics.newTracker(R.xml.global_tracker);
	            mTrackers.put(trackerName, t);

	        }
	        return mTrackers.get(trackerName);
	    }
	    
	    synchronized public void addEvent(GAClickName type, String action, String label) {
			// With a current project the category is prefixed, for example "Title :: Program";
			// without one it is just "Program".
			String s = getInnerProject() == null ? "" : getInnerProject().getTitle() + " :: ";
			String cat = s + type.toString();
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().
					setCategory(cat)
					.setAction(action)
					.setLabel(label);
			LogHelper.debug(TAG, "addEvent, id: " + getTracker(TrackerName.APP_TRACKER));
			getTracker(TrackerName.APP_TRACKER).send(builder.build());
		}
	
	    /**
	     * One event is always sent under a plain category. When a project is set, a second event
	     * is sent with the project title as a prefix, so a single activation can count twice.
	     */
	    synchronized public void addBecameActive() {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().
					setCategory(GAClickName.BECAME_ACTIVE + "")
					.setAction("becameActive")
					.setLabel("becameActive");
			getTracker(TrackerName.APP_TRACKER).send(builder.build());
			
			if(getInnerProject() != null) {
				HitBuilders.EventBuilder builder2 = new HitBuilders.EventBuilder().
						setCategory(getInnerProject().getTitle() + " :: " + "Became active")
						.setAction("becameActive")
						.setLabel("becameActive");
				getTracker(TrackerName.APP_TRACKER).send(builder2.build());
			}
		}
	    
	    synchronized public void addSplashView(String splashName) {
	    	HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().
					setCategory(GAClickName.SPLASH.toString())
					.setAction("Splash view")
					.setLabel(splashName);
			
			LogHelper.debug(TAG, "addSplashView: " + splashName);
			getTracker(TrackerName.APP_TRACKER).send(builder.build());
		}
	   
	    synchronized public void addScreenView(GAScreenName screenName, String sub) {
	    	LogHelper.debug(TAG, "addScreenView: " + screenName);
	    	Tracker t = getTracker(TrackerName.APP_TRACKER);
	    	// A non-null sub is appended with an underscore, for example MAP with "Hall A" becomes
	    	// "Map_Hall A".
	    	t.setScreenName(screenName + (sub != null ? "_" + sub : ""));
	    	t.send(new HitBuilders.AppViewBuilder().build());
	    	
		}
	    
	    synchronized public String getDeviceId_2() {
	    	String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
	    	return deviceId;
	    }

	    public static AppUser getLoggedInAppUser() {
			LogHelper.debug("Global", "getLoggedInAppUser(): " + appUser);
	    	return appUser;
		}

		public static void setLoggedInAppUser(AppUser appUser) {
			Global.appUser = appUser;
		}
		
		public static ExhibitorUser getLoggedInExhibitorUser() {
			LogHelper.debug("Global", "getLoggedInExhibitorUser(): " + exhibitorUser);
	    	return exhibitorUser;
		}

		public static void setLoggedInExhibitorUser(ExhibitorUser exhibitorUser) {
			Global.exhibitorUser = exhibitorUser;
		}
		
		public static NameObject getLoggedInProfileUser() {
			LogHelper.debug("Global", "getLoggedInProfileUser(): " + profileUser);
	    	return profileUser;
		}

		public static void setLoggedInProfileUser(NameObject profileUser) {
			Global.profileUser = profileUser;
		}
		
		public static AppProfileUser getLoggedInKardvaskProfileUser() {
			LogHelper.debug("Global", "getLoggedInKardvaskProfileUser(): " + kardvaskProfileUser);
	    	return kardvaskProfileUser;
		}

		/**
		 * Unlike the other setters, this one persists immediately. The user must therefore be
		 * non-null here, since toJSON() is called on it.
		 */
		public static void setLoggedInAppProfileUser(AppProfileUser profileUser) {
			Global.kardvaskProfileUser = profileUser;
			Global.writeLoggedInKardvaskProfileUser(Global.kardvaskProfileUser);
		}
		
		/**
		 * These static helpers reach preferences through the application instance. They depend on
		 * getAppState() casting the context stored by the constructor, so they only work once the
		 * Application object exists.
		 */
		public static void writeLoggedInExhibitorUser(ExhibitorUser user) {
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("ACTIVE_EXHIBITOR_USER", user.toJSON().toString());
			edit.commit();
		}
		
		/**
		 * Clearing both the static field and the stored key keeps the user from being restored at
		 * the next start.
		 */
		public static void removeLoggedInExhibitorUser() {
			Global.exhibitorUser = null;
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.remove("ACTIVE_EXHIBITOR_USER");
			edit.commit();
		}
		
		public static void writeLoggedInProfileUser(NameObject user) {
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("ACTIVE_PROFILE_USER", user.toJSON().toString());
			edit.commit();
		}
		
		public static void removeLoggedInProfileUser() {
			Global.profileUser = null;
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.remove("ACTIVE_PROFILE_USER");
			edit.commit();
		}
		
		public static void writeLoggedInKardvaskProfileUser(AppProfileUser user) {
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("ACTIVE_KARDVASK_PROFILE_USER", user.toJSON().toString());
			edit.commit();
		}
		
		public static void removeLoggedInKardvaskProfileUser() {
			Global.kardvaskProfileUser = null;
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.remove("ACTIVE_KARDVASK_PROFILE_USER");
			edit.commit();
		}
		
		// FOR CME
		
		public static CMEUser getLoggedInCMEUser() {
			LogHelper.debug("Global", "getLoggedInCMEUser(): " + cmeUser);
	    	return cmeUser;
		}

		public static void setLoggedInCMEUser(CMEUser cmeUser) {
			Global.cmeUser = cmeUser;
		}
		
		/**
		 * Points are stored per username under "CME_POINTS_<username>", defaulting to 0 when no
		 * value exists. They are kept as a float, so precision is lost beyond float range; for
		 * example 12.345678901 is read back as about 12.345679.
		 */
		public double getCMEPoints(String username) {
			SharedPreferences pref = getSharedPreferences();
			float points = pref.getFloat("CME_POINTS_" + username, 0f);
			LogHelper.debug(TAG, "getCMEPoints: " + points);
			return points;
		}
		
		public void setCMEPoints(double points, String username) {
			LogHelper.debug(TAG, "setCMEPoints: " + points + ", " + (float)points);
			SharedPreferences pref = getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.putFloat("CME_POINTS_" + username, (float)points);
			edit.commit();
		}
		
		public void fetchCMEPoints(CMEUser user) {
			String url = "https://www.conference-app.example/kas/CMEAppUser";
			RequestParams params = new RequestParams();
			params.put("get_cme_points", "get_cme_points");
			params.put("username", user.getUsername());
			params.put("client", user.getClient());
			// The response is handled asynchronously. Points are saved under the username of
			// whichever CME user is logged in when the reply arrives, not necessarily the user
			// passed in.
			client.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					LogHelper.debug(TAG, "onSuccess(): " + new String(response));
					// Only HTTP 200 is parsed. Any other success code, and every failure, leaves
					// the stored points unchanged.
					if(statusCode == 200) {
						try {
							JSONObject json = new JSONObject(new String(response));
							LogHelper.debug(TAG, "json: " + json);
							double points = json.getDouble("points");
							CMEUser user = getLoggedInCMEUser();
							setCMEPoints(points, user.getUsername());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					
				}
			});
		}
}
