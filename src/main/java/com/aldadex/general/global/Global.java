/*
 * Serves as the Android Application object and the app-wide hub for one container app and the
 * project opened inside it. It holds parsed plist data such as schedule, people, exhibitors, maps
 * and settings, and keeps per-project favorites and notes as serialised files. It also holds the
 * logged-in users, analytics tracking, image helpers and the dispatch from home and sliding-menu
 * buttons to screens. onCreate restores the language, the inner project and every stored user from
 * SharedPreferences before the rest of the app runs. Most getters call PlistHelper.parseFile while
 * their field is null and then read the field again, relying on the parse to fill it through the
 * setters here. Paths and preferences derive from getProjectName, so changing the inner project
 * redirects file and preference lookups.
 */
package com.aldadex.general.global;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.bonesupport.counter.Counter;
import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.cme.CMELoginActivity;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ExhibitorScanLoginActivity;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.layout.LayoutHelper;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.messageBoard.MessageBoardActivity;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.noteView.FavoriteNotesListView;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.operation.OperationListView;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.profile.ProfileLoginActivity;
import com.aldadex.general.profile.kardvaskProfile.KardvaskProfileLoginActivity;
import com.aldadex.general.projects.Project;
import com.aldadex.general.projects.ProjectsActivity;
import com.aldadex.general.push.PushListView;
import com.aldadex.general.push.SentPush;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.scheduleView.GraphicalScheduleRotate;
import com.aldadex.general.scheduleView.ScheduleListView;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.settings.SettingsListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.threads.DownloadJob;
import com.aldadex.general.threads.ParseJob;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.webBrowser.WebBrowser;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import cz.msebera.android.httpclient.Header;
import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.simbio.encryption.Encryption;

/**
 * Application class holding app-wide state, analytics tracking and the logged-in users.
 */
public class Global extends MultiDexApplication {
	
	private final String TAG = "Global";

	/**
	 * Language code used to pick localized file variants. onCreate sets it from the stored choice,
	 * else the first supported language in the settings, else the device language;
	 * onConfigurationChanged overwrites it with the system locale.
	 */
	public static String sDefSystemLanguage;
	
	/**
	 * Screen labels for analytics screen views; toString returns the readable label, which
	 * addScreenView joins with an optional suffix.
	 */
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
	
	/**
	 * Event categories for analytics hits; addEvent prefixes the label with the inner project's
	 * title, so the same click is counted separately per project.
	 */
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
		/**
		 * getTracker builds APP_TRACKER from the app_tracker XML and any other name from the
		 * global_tracker XML.
		 */
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	/**
	 * Favorite schedule events as Holders keyed by event id. A removed favorite stays in the list
	 * with added set to false and a new time, so both additions and removals are written to
	 * favorites.txt.
	 */
	private ArrayList<Holder> favoritesList;
	/**
	 * Exhibitors of the current project; null until exhibitors.plist has been parsed, which
	 * getExhibitorList triggers.
	 */
	private ArrayList<ExhibitorObject> exhibitorList; 
	/**
	 * Exhibitor favorites, loaded from exhibitorsFavorites.txt on first use and replaced by each
	 * toggle in addOrDeleteExhibitorToExhibitorFavorites.
	 */
	private ArrayList<ExhibitorObject> exhibitorFavoritesList; 
	/**
	 * Exhibitors last seen with a logo, kept in exhibitorsWithLogo.txt; checkExhibitorFavorites
	 * compares the fresh list against it to flag new or changed logos.
	 */
	private ArrayList<ExhibitorObject> exhibitorsWithLogo;
	/**
	 * Entries of my_event_config.plist, parsed on first call to getMyEventList.
	 */
	private ArrayList<MyEventObject> myEventList;

	/**
	 * Presentations the user saved, mirrored in myDocuments.txt by addToMyDocumentsList.
	 */
	private ArrayList<Presentation> myDocumentsList;

	/**
	 * Restricted CME projects fetched from the server for the logged-in CME user;
	 * getCMEProjectsList puts them ahead of the plist projects.
	 */
	private ArrayList<CMEProject> cmeProjectsRestrictedList;
	/**
	 * Public CME projects parsed from cme_projects.plist.
	 */
	private ArrayList<CMEProject> cmeProjectsList;
	private ArrayList<CMEPresenter> cmePresentersList;
	/**
	 * Listeners told each time restricted projects arrive; they are added by
	 * registerForCMERestrictedProjectFetched and never removed here.
	 */
	private ArrayList<CMERestrictedProjectFetchListener> cmeFethedListener;
    /**
     * CME statistics by id, parsed from cme_statistics.plist.
     */
    private HashMap<Integer, CMEStatistics> cmeStatisticsList;

	/**
	 * Projects downloaded to this device, read from downloadedProjects.txt and sorted by start
	 * date on every read.
	 */
	private ArrayList<Project> downloadedProjectList;
	/**
	 * App users saved per downloaded project; kept as a JSON array under DOWNLOADED_APP_USERS in
	 * the root preferences.
	 */
	private ArrayList<AppUser> downloadedProjectListAppUsers;
	/**
	 * Projects listed in the root project's projects.plist.
	 */
	private ArrayList<Project> projectList;

	/**
	 * User notes across events, people and exhibitors, serialised to notes.txt.
	 */
	private ArrayList<Note> noteList;

	/**
	 * Ids whose content changed since the user last saw them. Each set is persisted to its own
	 * updated*.txt file and pruned of ids that no longer exist.
	 */
	private HashSet<Integer> updatedSchemeIDs;
	private HashSet<Integer> updatedAuthorIDs;
	private HashSet<String> updatedExhibitorIDs;
	private HashSet<String> updatedExhibitorIDsWithLogo;

	/**
	 * List shown by personalReplicaButtonOnClick when set; otherwise humor_outer.plist is parsed
	 * instead.
	 */
	private ArrayList<ExhibitorObject> humorFoodList;

	/**
	 * Cached form.plist sections, used only when getFormList is called without a form path.
	 */
	private ArrayList<FormSectionObject> formList = null;

	/**
	 * Maps from map_config.plist; getMapList returns an empty list when it stays null.
	 */
	private ArrayList<MapObject> mapList;
	/**
	 * Rooms from map_info.plist across all maps; room lookups filter this list by map id.
	 */
	private ArrayList<MapRoomObject> mapRoomList;
	/**
	 * Diagnose favorites, serialised to diagnosesFavorites.txt.
	 */
	private ArrayList<Diagnose> diagnosesFavoriteList;
	
	/**
	 * About entries parsed from about.plist, with synthetic quiz and settings entries appended by
	 * setAboutInfoList.
	 */
	private ArrayList<ExhibitorObject> aboutInfoList;

	/**
	 * Schedule blocks mapped to the ids of their events, filled while scheme.plist is parsed.
	 */
	private HashMap<Integer, HashSet<Integer>> blockToEventIds;
	/**
	 * People by id from name_objects.plist; getNameObject parses it on first use.
	 */
	private HashMap<Integer, NameObject> nameObjectsList;
	/**
	 * Every schedule event by id. Filled while scheme.plist is parsed and used to turn the id sets
	 * into event lists.
	 */
	private HashMap<Integer, PdfObject> eventsMap;

	/**
	 * Favorite author ids, serialised to authorFavorites.txt.
	 */
	private ArrayList<Integer> authorsFavoriteList;
	/**
	 * People lists keyed by the plist file name they came from. Created eagerly because
	 * getAttendersList reads it without a null check, and created again at the end of
	 * resetAllFields.
	 */
	private HashMap<String, ArrayList<NameObject>> attendersList = new HashMap<>();
	/**
	 * Saved people per list type, for example qr_scans or exhibitor_scans; all types share one
	 * file, attenderFavorites.txt.
	 */
	private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap; 

	/**
	 * Parsed config and settings of the current project; null until the first getCL or getSL
	 * triggers a parse.
	 */
	private ConfigList cl;
	private SettingsList sl;

	/**
	 * Home screen and sliding menu configs, parsed from home_config.plist and sliding_menu.plist
	 * on first request.
	 */
	protected HomeConfig hc;
	protected SlideMenuConfig slideMenuConfig;
	
	/**
	 * Analytics trackers created on demand, one per TrackerName.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<Global.TrackerName, Tracker>();

	/**
	 * Async HTTP client shared by every request that uses it; onCreate limits it to three parallel
	 * connections and sets its timeout.
	 */
	protected static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Blocking client used by fetchMedinetCookie, whose request runs inside a credentials
	 * callback.
	 */
	private static SyncHttpClient syncClient = new SyncHttpClient();
	
    /**
     * Built lazily by getEncryption and reused afterwards.
     */
    private Encryption encryption;
    
    public final boolean downloadsOff = false;

	/**
	 * Ids of schedule events and of abstracts. A null schemeIds is the sign that scheme.plist has
	 * not been parsed yet.
	 */
	private HashSet<Integer> schemeIds;
	private HashSet<Integer> abstractIds;	

	/**
	 * Set once colorButtons has tinted the shared icons, so later calls do nothing.
	 */
	private boolean hasColoredButtons;
	/**
	 * One-shot flag consumed by shouldStartUploadThread(), so only the first caller receives true.
	 */
	private boolean shouldStartUploadThread = true;
	
	/**
	 * Time of the last pause as stored by setLatestPause.
	 */
	private long latestPause;
	
	/**
	 * Counts by key from unconference.plist.
	 */
	private HashMap<String, Integer> unconferenceMap;
	/**
	 * Registrations still to be sent, mapping id to a register flag, mirrored in
	 * notUploadedUnconferenceMap.txt.
	 */
	private HashMap<String, Boolean> notUploadedUnconferenceMap;
	
	/**
	 * Horizontal dpi stored by setXDpi.
	 */
	private double xdpi;
	
	/**
	 * List type of the current search, held for the search screens.
	 */
	private ListType searchType;

	/**
	 * Room ids collected elsewhere; getMapRoomIds creates an empty set on first access.
	 */
	private HashSet<String> mapRoomIds;

	private HashSet<String> parsedFiles; 
	
	/**
	 * The logged-in users are static, so they are shared by every activity for the life of the
	 * process; onCreate restores each one from its ACTIVE_* preference key.
	 */
	private static CMEUser cmeUser;
	private static AppUser appUser;
	private static ExhibitorUser exhibitorUser;
	private static NameObject profileUser;
	private static AppProfileUser kardvaskProfileUser;
	private static final String DOWNLOADED_APP_USERS = "DOWNLOADED_APP_USERS";
	
	/**
	 * Key name used by the local-push preferences.
	 */
	public static final String USE_LOCAL_PUSH = "use_local_push";
	

	/**
	 * Counter thread and its Monitor for the timer that onCreate resumes for one specific project.
	 */
	private Counter countThread;
	public boolean running = true;
	private Monitor monitor;
	/**
	 * Background queue for download and parse jobs, built on first use by configureJobManager.
	 */
	private JobManager jobManager;
	/**
	 * Company ids for the exhibitor quiz, parsed from exhibitor_quiz_company_ids.plist.
	 */
	private HashSet<String> exhibitorQuizCompanyIds;
	/**
	 * Project dates held for other screens through the synchronized getters and setters.
	 */
	private Date endDate;
	private Date startDate;
	/**
	 * Map bitmap released by clearMapImage.
	 */
	private Bitmap map;
	/**
	 * Tinted default logo, drawn once by getDefaultLogo and reused.
	 */
	private Bitmap defaultLogo;
	/**
	 * Screen density stored by setDensity.
	 */
	private double density;
	/**
	 * Splash duration returned by getSplashTime; nothing in this class changes it.
	 */
	private long splashTime = 10000;
	/**
	 * Tinted icons built either together by loadFavoriteStarsAndDisclosure or one at a time by
	 * their lazy getters.
	 */
	private Drawable disclosure;
	private Drawable questionMark;
	private Drawable questionMarkSelected;
	/**
	 * Turns false in showAttender once the device reports no phone type, which hides the call
	 * button from then on.
	 */
	private boolean hasPhoneSupport = true;
	private Drawable star;
	private Drawable starSelected;
	private Drawable starExtra;
	/**
	 * Gson with a yyyy-MM-dd date format, used for projects, CME users, self-test answers and
	 * operation configs stored as JSON.
	 */
	protected Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

	/**
	 * The attender dialog last built by showAttender. Its button listeners dismiss or hide
	 * whatever this field holds when they run.
	 */
	private AlertDialog dialog;
	/**
	 * App icon scaled to a share of the screen, built once by getAppLogo.
	 */
	private Bitmap appIcon;

	/**
	 * Project currently opened inside the container app. When null, getProjectName falls back to
	 * the project_name string resource.
	 */
	private Project mInnerProject;
	/**
	 * Flag set by background work through setBackgroundThreadRunning and read by
	 * getBackgroundThreadRunning.
	 */
	private boolean backgroundThreadRunning;

	/**
	 * Diagonal in inches as passed to setScreenInches, which also derives isLargeScreen,
	 * isMiniScreen and tabBarHeight from it.
	 */
	public double screenInches;

	/**
	 * Tab bar height in pixels, clamped to 25..60 by setScreenInches.
	 */
	private int tabBarHeight;
	public static final int MIN = 1;
	public static final int MAX = 0;

	/**
	 * True above 6 inches, as set by setScreenInches.
	 */
	public boolean isLargeScreen;

	/**
	 * True below 3.2 inches, as set by setScreenInches.
	 */
	public boolean isMiniScreen;
	
	/**
	 * Told after each favorites check so badge counts can refresh.
	 */
	private BadgeListener badgeListener;
	/**
	 * Screen sizes stored by setScreenPixelsX and setScreenPixelsY.
	 */
	private int widthPixels;
	private int heightPixels;

    /**
     * Credentials and session cookies for two external services; of these, only medinetCookie is
     * fetched in this class.
     */
    private String medinetUsername;
	private String medinetPassword;
	private String centuriCookie;
	private String medinetCookie;
	private String centuriUsername;
	private String centuriPassword;

	/**
	 * Static self reference set in the constructor, so getContext and getAppState reach the
	 * Application from any class.
	 */
	protected static Context mContext;

	/**
	 * Stores the instance before onCreate runs, so static helpers called during onCreate already
	 * see it.
	 */
	public Global() {
		mContext = this;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * The cast holds because mContext is only ever assigned this Application instance.
	 */
	public static Global getAppState() {
		return (Global)mContext;
	}

	@Override
	public void onCreate() {

		LogHelper.debug(TAG, "Global - onCreate()");

		// The inner project is restored first because getSL and getProjectName below read from its
		// folder and its preferences.
		SharedPreferences pref = getSharedPreferencesRoot();
		if(pref.getString("mInnerProject", null) != null) {
			mInnerProject = gson.fromJson(pref.getString("mInnerProject", null), Project.class);
		}
		
		// The settings are parsed here, before any screen exists, so the language can be chosen at
		// startup.
		SettingsList sl = getSL();
		String storedLang = getStoredChoosenLanguage();
		LogHelper.debug(TAG , "onCreate, storedLang: " + storedLang );
		LogHelper.debug(TAG , "onCreate, sl.getSupportedLanguages(): " + sl.getSupportedLanguages() );
		// A stored choice wins. Otherwise the first supported language becomes the default locale
		// and is applied to the resources; otherwise the device language is used. With supported
		// languages sv and en and nothing stored, the locale becomes sv.
		if(storedLang != null) {
			sDefSystemLanguage = storedLang;
		} else if(sl.getSupportedLanguages() != null && sl.getSupportedLanguages().size() > 0) {
			Locale mLocale = new Locale(sl.getSupportedLanguages().get(0));
			Locale.setDefault(mLocale);
			sDefSystemLanguage = mLocale.getLanguage();
			
			Configuration config = getBaseContext().getResources().getConfiguration();
			config.locale = mLocale;
			// updateConfiguration makes resources loaded afterwards use the new locale.
			getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} else {
			sDefSystemLanguage = Locale.getDefault().getLanguage();
		}
		
		LogHelper.debug(TAG , "onCreate, sDefSystemLanguage: " + sDefSystemLanguage );
		
        // Image loader used by getBitmapFromStringWithoutDefaultAndScaleDown; the options built
        // next cache on disk only and reset views before loading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        
        mOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(false)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .resetViewBeforeLoading(true)
	        .build();
		
		// Restores the CME user and refreshes its restricted projects and its profile from the
		// server. Both requests run asynchronously and update state only when they return.
		if(pref.contains("ACTIVE_CME_USER")) {
			String json = pref.getString("ACTIVE_CME_USER", "");
			LogHelper.debug(TAG, "Active CMEuser: " + json + "\nlength: " + json.length());
			// An empty stored string stands for a logged-out user, so nothing is restored.
			if(json.length() > 0) {
				CMEUser user = gson.fromJson(json, CMEUser.class);
				setLoggedInCMEUser(user);
				fetchCMERestrictedProjects(user);
				fetchCMEUserInfo(user);
			}
		}
		
		// Restoring the app user also makes its project the inner project, which switches the
		// project name for every later lookup and writes the project to the root preferences.
		if(pref.contains("ACTIVE_APP_USER")) {
			String json = pref.getString("ACTIVE_APP_USER", "");
			LogHelper.debug(TAG, "Active AppUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					AppUser user = new AppUser(jsonObj);
					setLoggedInAppUser(user);
					setInnerProject(user.getProject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Exhibitor-scan user, rebuilt from its stored JSON.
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
		
		// The profile user is rebuilt with the exhibitor-scan attribute format of NameObject.
		if(pref.contains("ACTIVE_PROFILE_USER")) {
			String json = pref.getString("ACTIVE_PROFILE_USER", "");
			LogHelper.debug(TAG, "Active ProfileUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					NameObject no = new NameObject();
					no.setAttributesFromExhibitorScan(jsonObj);
					setLoggedInProfileUser(no);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// setLoggedInAppProfileUser writes the user back to preferences. Its favorite event ids
		// then replace the program favorites in memory, which parses scheme.plist if needed.
		if(pref.contains("ACTIVE_KARDVASK_PROFILE_USER")) {
			String json = pref.getString("ACTIVE_KARDVASK_PROFILE_USER", "");
			LogHelper.debug(TAG, "Active AppProfileUser: " + json + "\nlength: " + json.length());
			if(json.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					AppProfileUser no = new AppProfileUser(jsonObj);
					setLoggedInAppProfileUser(no);
					setProgramFavoritesFromIds(no.getFavorizedEventIds());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
        
        // Credential loading runs only for one specific project name.
        if(getProjectName().equals("project_155_2015_06_08")) {
			MovementCredentialsFragment.getCenturiCredentials(this, null);
			MovementCredentialsFragment.getMedinetCredentials(this, null);
        }
        
        // For another project the end time is the Monitor's start plus the total timer seconds,
        // and the counter thread resumes only if that end is still ahead. A start at 10:00 with
        // 3600 seconds gives 11:00, so at 10:30 the counter resumes.
        if(getProjectName().equals("project_169_2015_09_29")) {
        	monitor = new Monitor(this);
			LocalDateTime startDate = monitor.getStartDate();
			LocalDateTime endDate = startDate.plusSeconds((int)BSHelper.getTotalTimerSeconds());
			LogHelper.debug(TAG, "onCreate, startDate: " + startDate + ", endDate: " + endDate);
			if(endDate.isAfter(new LocalDateTime())) {
				startCountThread();
        		monitor.setCounterRunning(true);
			}
        }

		// Every request through the shared client shares this limit of three parallel connections.
		client.setMaxConnections(3);
		client.setTimeout(30);
		
        super.onCreate();
	}
	
	/**
	 * Null when the user never chose a language, which onCreate treats as falling back to settings
	 * or the device.
	 */
	public String getStoredChoosenLanguage() {
		SharedPreferences pref = getSharedPreferencesRoot();
		String lang = pref.getString("choosen_language", null);
		return lang;
	}

	/**
	 * Stored in the root preferences, so the choice applies to every inner project; commit writes
	 * synchronously.
	 */
	public void storeChoosenLanguage(String lang) {
		LogHelper.debug(TAG, "storeChoosenLanguage: " + lang);
		
		SharedPreferences pref = getSharedPreferencesRoot();
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("choosen_language", lang);
		edit.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Follows the system locale again, which replaces any stored choice until the next
		// onCreate reads it.
		sDefSystemLanguage = newConfig.locale.getLanguage();
	}
	
	 /**
	  * Set up in onCreate; null before that.
	  */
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

	        // Creation is lazy and the method is synchronized, so each name gets one tracker even
	        // with concurrent callers.
	        if (!mTrackers.containsKey(trackerName)) {
	            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	            Tracker t = (trackerName == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
	                    : analytics.newTracker(R.xml.global_tracker);
	            mTrackers.put(trackerName, t);

	        }
	        return mTrackers.get(trackerName);
	    }
	    
	    synchronized public void addEvent(GAClickName type, String action, String label) {
			// The category is 'Title :: Type' when an inner project is open, for example 'Congress
			// :: Program', otherwise just the type label.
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
	     * Sends one global became-active hit and, with an inner project, a second one under that
	     * project's title, so both totals exist.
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
	    
	    /**
	     * The splash name goes in the label, so each splash image is counted on its own.
	     */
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
	    	// The screen name is the label plus '_sub' when sub is given, so INFO with 'about'
	    	// becomes 'Info_about'.
	    	t.setScreenName(screenName + (sub != null ? "_" + sub : ""));
	    	t.send(new HitBuilders.AppViewBuilder().build());
	    	
		}
	    
	    /**
	     * Per-device id from the platform's secure settings.
	     */
	    synchronized public String getAndroidId() {
	    	String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
	    	return deviceId;
	    }

	    /**
	     * Null when nobody is logged in.
	     */
	    public static AppUser getLoggedInAppUser() {
			LogHelper.debug("Global", "getLoggedInAppUser(): " + appUser);
	    	return appUser;
		}

		/**
		 * Sets memory only; this method writes no preferences.
		 */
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
		 * Unlike the other setters, this one also writes the user to preferences at once.
		 */
		public static void setLoggedInAppProfileUser(AppProfileUser profileUser) {
			Global.kardvaskProfileUser = profileUser;
			Global.writeLoggedInKardvaskProfileUser(Global.kardvaskProfileUser);
		}
		
		public static void writeLoggedInExhibitorUser(ExhibitorUser user) {
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			// Written under the current project's preferences file as the user's JSON.
			edit.putString("ACTIVE_EXHIBITOR_USER", user.toJSON().toString());
			edit.commit();
		}
		
		/**
		 * Clears memory and the stored key, so the next start restores nobody.
		 */
		public static void removeLoggedInExhibitorUser() {
			Global.exhibitorUser = null;
			Global app = Global.getAppState();
			SharedPreferences pref = app.getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.remove("ACTIVE_EXHIBITOR_USER");
			edit.commit();
		}
		
		/**
		 * Stores the profile user as JSON under ACTIVE_PROFILE_USER in the current project's
		 * preferences.
		 */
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
		
		/**
		 * Stores the app profile user as JSON under ACTIVE_KARDVASK_PROFILE_USER in the current
		 * project's preferences.
		 */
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
			// Null when no CME user is logged in.
			LogHelper.debug("Global", "getLoggedInCMEUser(): " + cmeUser);
	    	return cmeUser;
		}

		public static void setLoggedInCMEUser(CMEUser cmeUser) {
			Global.cmeUser = cmeUser;
		}
		
		/**
		 * Points are kept per username as a float; 0 when nothing is saved.
		 */
		public double getCMEPoints(String username) {
			SharedPreferences pref = getSharedPreferences();
			float points = pref.getFloat("CME_POINTS_" + username, 0f);
			LogHelper.debug(TAG, "getCMEPoints: " + points);
			return points;
		}
		
		/**
		 * Narrowed to float for storage, so 12.345678901 is saved as about 12.345679.
		 */
		public void setCMEPoints(double points, String username) {
			LogHelper.debug(TAG, "setCMEPoints: " + points + ", " + (float)points);
			SharedPreferences pref = getSharedPreferences();
			SharedPreferences.Editor edit = pref.edit();
			edit.putFloat("CME_POINTS_" + username, (float)points);
			edit.commit();
		}
		
		/**
		 * Posts a points request for the given user. On HTTP 200 the 'points' value is saved under
		 * the currently logged-in CME user's name; failures are ignored.
		 */
		public void fetchCMEPoints(CMEUser user) {
			String url = "https://www.conference-app.example/kas/CMEAppUser";
			RequestParams params = new RequestParams();
			params.put("get_cme_points", "get_cme_points");
			params.put("username", user.getUsername());
			params.put("client", user.getClient());
			client.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					LogHelper.debug(TAG, "onSuccess(): " + new String(response));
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
		
		/**
		 * Answers are stored as Gson JSON under ANSWERED_SELF_TESTS_<username>; an empty list
		 * comes back when nothing is stored.
		 */
		public ArrayList<CMESelfTestAnswer> getAnsweredSelfTests(String username) {
			ArrayList<CMESelfTestAnswer> answeredSelfTests = new ArrayList<CMESelfTestAnswer>();
			SharedPreferences pref = getSharedPreferences();
			String json = pref.getString("ANSWERED_SELF_TESTS_" +  username, "");
			
			LogHelper.debug("Global", "Answered self tests: " + json + "\nlength: " + json.length());
			
			if ( json.length() > 0) {			
				answeredSelfTests = gson.fromJson(json, new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
			}		
			
			return answeredSelfTests;
		}
		
		/**
		 * Same stored list reduced to its self-test ids, for quick membership checks.
		 */
		public HashSet<Integer> getAnsweredSelfTestsIds(String username) {
			
			HashSet<Integer> answeredSelfTestIds = new HashSet<Integer>();
			SharedPreferences pref = getSharedPreferences();
			String json = pref.getString("ANSWERED_SELF_TESTS_" +  username, "");
			
			LogHelper.debug("Global", "Answered self tests: " + json + "\nlength: " + json.length());
			
			if ( json.length() > 0) {			
				ArrayList<CMESelfTestAnswer> answeredSelfTests = gson.fromJson(json, new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
				
				for (CMESelfTestAnswer sta: answeredSelfTests) {
					answeredSelfTestIds.add(sta.getSelfTestId());
				}
			}		
			
			return answeredSelfTestIds;
		}
		
		/**
		 * Overwrites the whole stored list for the username.
		 */
		public void setAnsweredSelfTests(ArrayList<CMESelfTestAnswer> answeredSelfTests, String username) {			
			SharedPreferences.Editor edit = getSharedPreferences().edit();
			edit.putString("ANSWERED_SELF_TESTS_" + username, gson.toJson(answeredSelfTests, new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType()));	
			edit.commit();
		}	
	
	/**
	 * Returns true once per process: the first call flips the flag and later calls get false. The
	 * lock keeps two threads from both receiving true.
	 */
	public synchronized boolean shouldStartUploadThread() {
		boolean updateThreadIsStopped = false;
		
		if (shouldStartUploadThread) {
			shouldStartUploadThread = false;
			updateThreadIsStopped = true;
		}
		
		return updateThreadIsStopped;
	}
	
	/**
	 * Drops the cached plists, favorites and configs so the getters reload from the current
	 * project's files. The logged-in users and the inner project are not touched.
	 */
	public void resetAllFields() {
		schemeIds = null;
		abstractIds = null;
		eventsMap = null;
		blockToEventIds = null;
		nameObjectsList = null;
		projectList = null;
		downloadedProjectList = null;
		downloadedProjectListAppUsers = null;
		authorsFavoriteList = null;
		favoritesList = null;
		updatedSchemeIDs = null;
		updatedAuthorIDs = null;
		updatedExhibitorIDs = null;
		updatedExhibitorIDsWithLogo = null;
		parsedFiles = null;
		mapList = null;
		mapRoomList = null;
		mapRoomIds = null;
		exhibitorList = null;
		exhibitorFavoritesList = null;
		exhibitorsWithLogo = null;
		diagnosesFavoriteList= null;
		attendersList = null;
		attendersFavoriteMap = null;
		exhibitorQuizCompanyIds= null;
		noteList= null;
		aboutInfoList= null;
		humorFoodList= null;
		myEventList = null;
		formList= null;
		unconferenceMap = null;
		notUploadedUnconferenceMap= null;
		sl= null;
		cl= null;
		hc= null;
		slideMenuConfig= null;
		badgeListener = null;
		// attendersList is created again because getAttendersList reads it without a null check.
		attendersList = new HashMap<String, ArrayList<NameObject>>();
	}
	
	private void configureJobManager() {
		// Create a very simple JobManager
		Runtime rt = Runtime.getRuntime();
		// Maximum heap in MB. At 50 MB or less the queue uses one consumer with load factor 1, so
		// jobs run one after another; otherwise up to three consumers with load factor 2.
		long maxMemory = rt.maxMemory() / 1024 / 1024;

		int consumerCount = 3;
		int loadFactor = 2;

		if (maxMemory <= 50) {
			consumerCount = 1;
			loadFactor = 1;
		}

		// The custom logger discards all output.
		com.birbit.android.jobqueue.config.Configuration configuration = new com.birbit.android.jobqueue.config.Configuration.Builder(this)
		.customLogger(new CustomLogger() {
			private static final String TAG = "JOBS";
			@Override
			public boolean isDebugEnabled() {
				return false;
			}

			@Override
			public void d(String text, Object... args) {
			}

			@Override
			public void e(Throwable t, String text, Object... args) {
			}

			@Override
			public void e(String text, Object... args) {
			}

			@Override
			public void v(String text, Object... args) {

			}
		})
		.minConsumerCount(1) // always keep at least one consumer alive
		.maxConsumerCount(consumerCount)
		.loadFactor(loadFactor)
		.consumerKeepAlive(60) // wait 60 second
		.build();
		
		// At least one consumer stays alive, and idle extra consumers stop after the keep-alive
		// period.
		jobManager = new JobManager(configuration);
	}
	
	public synchronized JobManager getJobManager() {
		
		// Built on first request, so callers never see a null manager.
		if (jobManager == null) {	
			configureJobManager();
		}
		
		return jobManager;
	}
	
	/**
	 * Queues a forced download for each file whose server date is newer than the local file's
	 * modification time. A missing file has lastModified 0, so it always counts as older.
	 */
	public synchronized void downloadFiles(ArrayList<DownloadableFile> downloadableFileList, String projectName) {		
		Date local;
		
		for (DownloadableFile df : downloadableFileList) {
			// The local name is the last path segment, so 'docs/a/b.pdf' gives 'b.pdf'.
			String localName = df.getFilepath().substring(df.getFilepath().lastIndexOf("/")+1);
			File file = getFile(localName, projectName);
			local = new Date(file.lastModified());
			
			if (df.getLastModified().after(local)) {							
				addDownloadJob("/" + df.getFilepath(), projectName, true, null);
			}			
		}
	}
	
	/**
	 * Creates the manager when needed, so downloads can be queued before getJobManager is ever
	 * called.
	 */
	public synchronized void addDownloadJob(String filenameIn, String projectName, DownloadJob.OnDownloadListener odl) {	
		LogHelper.debug("Global", "addDownloadJob(): " + filenameIn);
		
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new DownloadJob(filenameIn, projectName, Global.this, odl));
	}		
	
	/**
	 * Variant passing the forced flag through to DownloadJob.
	 */
	public synchronized void addDownloadJob(String filename, String projectName, boolean forced, DownloadJob.OnDownloadListener odl) {		
		LogHelper.debug("Global", "addDownloadJobForced(): " + filename);
		
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new DownloadJob(filename, projectName, forced, Global.this, odl));		
	}
	
	/**
	 * Queues parsing of a file of the given project in the background.
	 */
	public synchronized void addParseJob(String filename, String projectName) {
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new ParseJob(filename, projectName, this));
	}
	
	/**
	 * Clears the whole job queue on a background thread; the job manager must already have been
	 * created.
	 */
	public synchronized void cancelAllDownloadJobsForProject(String projectName) {
		Runnable runnable = new Runnable(){
			public void run() {
				jobManager.clear();
			}
		};
		AsyncTask.execute(runnable);
	}
	
	public synchronized long getSplashTime() {
		return splashTime;
	}
	
	public Project getInnerProject() {
		return mInnerProject;
	}
	
	/**
	 * Writes the project as JSON to the root preferences before switching, so onCreate can restore
	 * it. Null removes the entry and returns to the root project.
	 */
	public void setInnerProject(Project project) {		
		SharedPreferences.Editor edit = getSharedPreferencesRoot().edit();
		if (project != null) {
			edit.putString("mInnerProject", gson.toJson(project));
		} else {
			edit.remove("mInnerProject");
		}
		
		edit.commit();
		
		mInnerProject = project;
	}
		
	/**
	 * filesDir/<project name>; with no inner project this is the built-in project's folder.
	 */
	public synchronized String getStoragePath() {
		return getBaseContext().getFilesDir().getAbsolutePath() + "/" + getProjectName();
	}
	
	public synchronized String getStoragePath(String projectName) {
		return getBaseContext().getFilesDir().getAbsolutePath() + "/" + projectName;
	}
	
	/**
	 * The files directory itself, shared by all projects.
	 */
	public synchronized String getRootStoragePath() {
		return getBaseContext().getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Opening fails if the project folder does not exist; nothing here creates it.
	 */
	public synchronized FileOutputStream getFileOutputStream(String filename) 
			throws FileNotFoundException {			
		return new FileOutputStream(getStoragePath() + "/" + filename);		
	}
	
	public synchronized FileOutputStream getFileOutputStream(String filename, String projectName) 
			throws FileNotFoundException {			
		return new FileOutputStream(getStoragePath(projectName) + "/" + filename);		
	}
	
	public synchronized FileOutputStream getRootFileOutputStream(String filename) 
			throws FileNotFoundException {			
		return new FileOutputStream(getRootStoragePath() + "/" + filename);		
	}
	
	public synchronized FileInputStream getFileInputStream(String filename) 
			throws FileNotFoundException {	
		return new FileInputStream(getStoragePath() + "/" + filename);		
	}
	
	public synchronized FileInputStream getFileInputStream(String filename, String projectName) 
			throws FileNotFoundException {	
		return new FileInputStream(getStoragePath(projectName) + "/" + filename);		
	}
	
	/**
	 * Builds a File without touching the disk.
	 */
	public synchronized File getFile(String filename) throws FileNotFoundException {		
		return new File(getStoragePath(), filename);				
	}
	
	/**
	 * Same, in the folder of the named project.
	 */
	public synchronized File getFile(String filename, String projectName) {		
		return new File(getStoragePath(projectName), filename);				
	}
	
	/**
	 * Returns the project file for the filename, preferring the variant with
	 * app version and language, then app version, then language, then the plain name.
	 * 
	 * @param filename
	 * @param projectName
	 * @return the first existing variant, or the plain file
	 */
	public synchronized File getFileWithAppVersionAndOrLanguage(String filename, String projectName) {
		// For 'about.plist', version code 42 and language 'en' (supported and not the default) the
		// candidates are about_android_v42_en.plist, about_android_v42.plist, about_en.plist, then
		// about.plist.
		String filenameAppVersion = insertAppVersionExtension(filename);
		String filenameLang = insertLanguageExtension(filename);
		String filenameAppVersionAndLang = insertLanguageExtension(filenameAppVersion);	
		File fAppVersionAndLang = getFile(filenameAppVersionAndLang, projectName);
		File fAppVersion = getFile(filenameAppVersion, projectName);
		File fLang = getFile(filenameLang, projectName);
		
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fVersionAndLang: " + fAppVersionAndLang);
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fLang: " + fLang);
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fVersion: " + fAppVersion);
		
		// The fallbacks run only when the combined file is missing; the plain file is returned
		// even when it does not exist either.
		if (!fAppVersionAndLang.exists()) {
			if (fAppVersion.exists()) {
				fAppVersionAndLang = fAppVersion;
			} else if (fLang.exists()) {
				fAppVersionAndLang = fLang;
			} else {
				fAppVersionAndLang = getFile(filename, projectName);
			}
		}		
			
		return fAppVersionAndLang;		
	}
	
	/**
	 * Returns either a project file or a raw resource id for the filename.
	 * Variants with app version and language come first, then app version, then language;
	 * for each, a stored file wins over a raw resource.
	 * 
	 * @param filename
	 * @param projectName
	 * @return a File or an Integer raw resource id
	 */
	public synchronized Object getFileOrRawWithAppVersionAndOrLanguage(String filename, String projectName) {
		// The raw ids come from getResourceIDFromRaw, which strips the suffix and converts the
		// name to resource naming; 0 means no such resource.
		String filenameAppVersion = insertAppVersionExtension(filename);
		String filenameLang = insertLanguageExtension(filename);
		String filenameAppVersionAndLang = insertLanguageExtension(filenameAppVersion);	
		File fAppVersionAndLang = getFile(filenameAppVersionAndLang, projectName);
		File fAppVersion = getFile(filenameAppVersion, projectName);
		File fLang = getFile(filenameLang, projectName);
		
		File fNormal = getFile(filename, projectName);
		Object filename_tmp = fNormal;
		int rawAppVersionAndLang = getResourceIDFromRaw(filenameAppVersionAndLang);
		int rawAppVersion = getResourceIDFromRaw(filenameAppVersion);
		int rawLang = getResourceIDFromRaw(filenameLang);
		int rawNormal = getResourceIDFromRaw(filename);
		
		// Order: combined file, combined raw, version file, version raw, language file, language
		// raw. The plain raw id is used only when the plain file is missing, otherwise the plain
		// File is returned. An Integer result means the caller must open a raw resource.
		if (fAppVersionAndLang.exists()) {
			filename_tmp = fAppVersionAndLang;
		} else if (rawAppVersionAndLang != 0) {
			filename_tmp = rawAppVersionAndLang;
		} else if (fAppVersion.exists()) {
			filename_tmp = fAppVersion;
		} else if (rawAppVersion != 0) {
			filename_tmp = rawAppVersion;
		} else if (fLang.exists()) {
			filename_tmp = fLang;
		} else if (rawLang != 0) {
			filename_tmp = rawLang;
		} else if (!fNormal.exists() && rawNormal != 0) {		
			filename_tmp = rawNormal;
		}		
			
		return filename_tmp;		
	}
	
	/**
	 * Builds a File in the shared files directory, outside any project folder.
	 */
	public synchronized File getRootFile(String filename) throws FileNotFoundException {		
		LogHelper.debug("Global", "Filename: " + filename);
		return new File(getRootStoragePath(), filename);				
	}
	
	/**
	 * Inserts the userlanguage extension in the filename.
	 * 
	 * @param filename
	 * @return Inserts the userlanguage extension in the filename.
	 */
	private String insertLanguageExtension(String filename) {
		// Adds '_<lang>' before the last dot, for example 'map.png' with 'de' becomes
		// 'map_de.png'.
		LogHelper.debug("Global", "insertLanguageExtension, hasLanguage(sDefSystemLanguage): " + hasLanguage(sDefSystemLanguage));
		if (sDefSystemLanguage != null) {
			// Nothing is added for the default_language string or a language the settings do not
			// list.
			if (!sDefSystemLanguage.equals(getString(R.string.default_language)) && hasLanguage(sDefSystemLanguage)) {
				// Names without a dot, and names already containing '_de', come back unchanged.
				if (filename.contains(".")) {
					int index = filename.lastIndexOf(".");
					String languageExtension = "_" + sDefSystemLanguage;
					
					if (!filename.contains(languageExtension)) {
						filename = filename.substring(0, index) + languageExtension + filename.substring(index);
					}
				}
			}
		}
		return filename;
	}
	
	/**
	 * Inserts the appversion extension in the filename.
	 * 
	 * @param filename
	 * @return Inserts the appversion extension in the filename.
	 */
	private String insertAppVersionExtension(String filename) {
		// 'x.pdf' with version code 7 becomes 'x_android_v7.pdf'; getVersionCode gives -1 on
		// failure, which yields '_android_v-1'.
		if (filename.contains(".")) {
			int index = filename.lastIndexOf(".");
			String appVersionExtension = "_android_v" + getVersionCode();
			
			if (!filename.contains(appVersionExtension)) {
				filename = filename.substring(0, index) + appVersionExtension + filename.substring(index);
			}
		}
		
		return filename;
	}
	
	/**
	 * Checks whether the system language is supported in the project's settings.
	 * 
	 * @param language
	 * @return true if language is supported.
	 */
	private boolean hasLanguage(String language) {	
		// Checks sDefSystemLanguage rather than the argument; the caller in this class passes that
		// same value.
		boolean hasLanguage = false;
		
		if (sDefSystemLanguage != null) {
			// Parses settings.plist if it is not loaded yet.
			ArrayList<String> languages = getSL(getProjectName()).getSupportedLanguages();			
			hasLanguage = languages.contains(sDefSystemLanguage);
		}
		
		return hasLanguage;
	}
	
	public synchronized String getIOSName() {
		return "android";
	}
	
	/**
	 * One preferences file per project, named after the project.
	 */
	public synchronized SharedPreferences getSharedPreferences(String project) {
		return getSharedPreferences(project, MODE_PRIVATE);
	}
	
	/**
	 * Follows the inner project, so favorites, answers and stored users differ per project.
	 */
	public synchronized SharedPreferences getSharedPreferences() {
		LogHelper.debug("Global", "getSharedPreferences(), project: " + getProjectName());
		return getSharedPreferences(getProjectName(), MODE_PRIVATE);
	}
	
	/**
	 * Named after the project_name string regardless of the inner project; holds app-wide data
	 * such as language, inner project, push id and downloaded app users.
	 */
	public synchronized SharedPreferences getSharedPreferencesRoot() {
		return this.getSharedPreferences(getResources().getString(R.string.project_name), MODE_PRIVATE);
	}
	
	/**
	 * Opens the pdf internally with PdfViewer.
	 * 
	 * @param pdfFile
	 * @param title
	 * @param activity
	 */
	public void openPDFInternal(File pdfFile, String title, Activity activity) {
		// Passes the absolute path and the title to PdfViewer as extras.
		LogHelper.debug("Global", "openPDFInternal(), file: " + pdfFile.getAbsolutePath());
		
		Intent intentPdf = new Intent(activity, PdfViewer.class);
		intentPdf.putExtra("PDF_FILE_PATH", pdfFile.getAbsolutePath());
		intentPdf.putExtra("PDF_TITLE", title);
		activity.startActivity(intentPdf);
	}
	
	/**
	 * Opens the pdf externally with a system pdf viewer. If there is no installed pdfviewer
	 * an alert with suggestion appears.
	 * 
	 * When file with filename does not exist the method looks for a raw file with that filename.
	 * If that does not exist it shows a Toast with "Restart with internet".
	 * 
	 * @param file
	 * @param activity
	 */
	public void openPDFInExternal(File file, final Activity activity) {
		LogHelper.debug("Global", "openPDFInExternal()");
		LogHelper.debug("Global", "Filepath: " + file.getAbsolutePath() + ", filename: " + file.getName());		
		
		// An existing file is copied to a temporary PDF in the public Downloads folder first, so
		// an external viewer can open it.
		if (file.exists()) {
			File internalFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			internalFolder.mkdirs();
			File tmpFile = null;
			try {
				tmpFile = File.createTempFile("tmp_", ".pdf", internalFolder);

				// Reads by file name from the current project's folder, not from the file's own
				// path, so the file must live there.
				FileInputStream fis = getFileInputStream(file.getName());
				LogHelper.debug("Global", "appState.getFileInputStream(): " + getStoragePath() + "/" + file.getName());
				FileOutputStream fos = new FileOutputStream(tmpFile);
				// The copy leaves the streams open, so they are closed right after.
				copyFile(fis, fos);
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}				

			// tmpFile stays null only when creating the temporary file failed.
			if (tmpFile == null) {
				Toast.makeText(activity, R.string.pdf_error_title,  Toast.LENGTH_LONG).show();
			} else {
				Intent intentPdfViewer = new Intent(Intent.ACTION_VIEW);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {											
					intentPdfViewer.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri data = FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider", tmpFile);
					intentPdfViewer.setDataAndType(data, "application/pdf");
					
				} else {
					intentPdfViewer.setDataAndType(Uri.fromFile(tmpFile), "application/pdf");
					intentPdfViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				LogHelper.debug("Global", "tmpFile: " + tmpFile.getAbsolutePath());

				try {
					activity.startActivity(intentPdfViewer);
				} catch (ActivityNotFoundException e) {
					// With no PDF app installed, the dialog offers a PDF reader in the store app,
					// with the web store page when the store app is missing.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder
					.setTitle(R.string.pdf_no_reader)
					.setMessage(R.string.pdf_please_install)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {												
							try {
								activity.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
							} catch (android.content.ActivityNotFoundException anfe) {
								activity.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
							}
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();				
					dialog.show();
				}	
			}
		} else {
			// For a missing file a bundled raw resource is tried. Resource names cannot start with
			// a digit, so such names get an 'about_' prefix: '12_guide.pdf' becomes
			// 'about_12_guide.pdf'.
			String filename = file.getName();
			
			if (filename.length() > 0 && Character.isDigit(filename.charAt(0))) {
				filename = "about_" + filename;
			}

			int drawableResourceId = getResourceIDFromRaw(filename);
			LogHelper.debug("Global", "Filename: " + filename);
			LogHelper.debug("Global", "drawableResourceId: " + drawableResourceId);

			if (drawableResourceId != 0) {
				try {
					InputStream fis = getResources().openRawResource(drawableResourceId);
					// This branch writes the temporary copy to the external storage root rather
					// than to Downloads.
					File internalFolder = Environment.getExternalStorageDirectory();
					internalFolder.mkdirs();
					File tmpFile = File.createTempFile("tmp_", ".pdf", internalFolder);
					
					FileOutputStream fos = new FileOutputStream(tmpFile);
					copyFile(fis, fos);

					if (tmpFile == null) {
						Toast.makeText(activity, R.string.pdf_error_title,  Toast.LENGTH_LONG).show();
					} else {
						Intent intentPdfViewer = new Intent(Intent.ACTION_VIEW);
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {											
							intentPdfViewer.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri data = FileProvider.getUriForFile(getContext(), activity.getApplicationContext().getPackageName() + ".provider", tmpFile);
							intentPdfViewer.setDataAndType(data, "application/pdf");
							
						} else {
							intentPdfViewer.setDataAndType(Uri.fromFile(tmpFile), "application/pdf");
							intentPdfViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}						

						try {
							activity.startActivity(intentPdfViewer);
						} catch (ActivityNotFoundException e) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder
							.setTitle(R.string.pdf_no_reader)
							.setMessage(R.string.pdf_please_install)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {												
									try {
										activity.startActivity(
												new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
									} catch (android.content.ActivityNotFoundException anfe) {
										activity.startActivity(
												new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
									}
								}
							})
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog dialog = builder.create();				
							dialog.show();
						}	
					}

					// Returning here skips the fallback toast; an IOException falls through to it.
					return;
				} catch (IOException e) {
				}
			}

			// Shown when neither a stored file nor a raw resource could be opened.
			Toast.makeText(activity, R.string.restart_with_internet, Toast.LENGTH_LONG).show();			
		}
	}
	
	/**
	 * The file in the current project's folder named by the last path segment; null for an empty
	 * filename.
	 */
	public File getPresentation(Presentation pres) {		
		return pres.getFilename().length() > 0 ? 
				new File(getStoragePath(), pres.getFilename().substring(pres.getFilename().lastIndexOf("/")+1)) : null;		
	}

	/**
	 * Copies in 1 KB chunks until end of stream and leaves both streams open for the caller.
	 */
	public synchronized void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Opens and closes both files itself.
	 */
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

	/**
	 * The text goes out as both body and subject, and the title as EXTRA_TITLE.
	 */
	public void share(String title, String extra, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, extra);
		intent.putExtra(Intent.EXTRA_SUBJECT, extra);
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
    
    /**
     * Asks once per project, when internal event push is enabled, whether to use local reminders.
     */
    public synchronized void checkIfFirstTimeFavourising(Activity activity, final String projectName){
        SharedPreferences sharedPre = this.getSharedPreferences();
        final boolean firstStart = sharedPre.getBoolean(ScheduleListView.FIRST_SCHEDULE_FAVORITE, true);
        
        final SharedPreferences.Editor editor = sharedPre.edit();
        // The flag is cleared right after the dialog is shown, so closing it without choosing
        // means the question is not asked again.
        if (firstStart && getSL(projectName).isUseInternalPushForEvent()) {
            
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            
            alert.setTitle(getString(R.string.use_local_push_title));
            alert.setMessage(getString(R.string.use_local_push_message));
            
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // setUseLocalPush stores the choice and adds or removes reminders for all
                    // favorites.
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

    /**
     * These checks let callers test a cache without triggering a parse.
     */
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

	/**
	 * Parsing scheme.plist fills schemeIds, abstractIds and eventsMap together.
	 */
	public synchronized ArrayList<PdfObject> getSchemeList(String projectName) {
		if (schemeIds == null) {
			PlistHelper.parseFile("scheme.plist", "scheme.plist", projectName, this);
		}
		ArrayList<PdfObject> ret = new ArrayList<PdfObject>();
		// Ids without an event are skipped, and the order follows the HashSet rather than the
		// schedule.
		for (int id : schemeIds) {
			PdfObject event = eventsMap.get(id);
			if (event != null) {
				ret.add(event);
			}
		}
		return ret;
	}

    /**
     * Abstracts come from the same scheme.plist parse, so the check is on schemeIds.
     */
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

	/**
	 * Null when the id is unknown or the plist could not be parsed.
	 */
	public synchronized NameObject getNameObject(int id) {
		if (nameObjectsList == null) {
			PlistHelper.parseFile("name_objects.plist", "name_objects.plist", getProjectName(), this);
		}
		return nameObjectsList != null ? nameObjectsList.get(id) : null;
	}

	public synchronized PdfObject getEventWithId(int id) {
		// Called only so that scheme.plist is parsed when needed.
		getSchemeList();
		return eventsMap.get(id);
	}

	/**
	 * Read from the root project's projects.plist regardless of the inner project, and sorted in
	 * place by start on every call.
	 */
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
		// The file holds a Java-serialised list; a missing or unreadable file starts an empty
		// list.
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

	/**
	 * Always works on the root project's list; contains depends on Project.equals, so a project is
	 * added only once.
	 */
	public synchronized void addDownloadedProjectToList(Project proj) {
		ArrayList<Project> list = getDownloadedProjectsList(getRootProjectName());
		if (!list.contains(proj)) {
			list.add(proj);
		}
		saveFileToDisk("downloadedProjects.txt", list);
	}

	/**
	 * Removes the first project with that name, deletes the files directly inside
	 * filesDir/<projectName> and then the folder, and saves the list.
	 */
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
	/**
	 * Built once from the root preferences; a malformed array keeps the users read before the
	 * error.
	 */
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
	/**
	 * Appends and rewrites the whole JSON array without checking for duplicates.
	 */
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
	/**
	 * Removes the first user with the same project string, then rewrites the array.
	 */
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
	/**
	 * Matching is on the project string, so one user is kept per project.
	 */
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

	/**
	 * Parsed fresh on every call, never cached; an empty list when push.plist is missing.
	 */
	public synchronized ArrayList<SentPush> getPushList() {
		ArrayList<SentPush> list = PlistHelper.parsePushList("push.plist", getProjectName(), this);
		if (list == null) {
			list = new ArrayList<SentPush>();
		}
		return list;
	}

	/**
	 * The same pushes filtered to those flagged as news feed items.
	 */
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
	
	/**
	 * Stored as a string set because SharedPreferences cannot hold integer sets.
	 */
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
	
	/**
	 * Counts pushes whose id is not in the read set, so 5 pushes with 2 read gives 3.
	 */
	public synchronized int getNbrOfNotReadPush() {
		ArrayList<SentPush> list = getPushList();
		HashSet<Integer> ids = getReadPushIds();
		int nbr = 0;
		for (SentPush sp : list) {
			if (!ids.contains(sp.getId()))
				nbr++;
		}
		return nbr;
	}
	
	/**
	 * Writes a new string set built from the ids rather than editing a set returned by the
	 * preferences.
	 */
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
	
	/**
	 * Bulk version for marking several pushes read at once.
	 */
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

	/**
	 * Sends the stored push id with the project name to the push server; the result is only
	 * logged. An empty id is sent when none was stored.
	 */
	public void registerAppForPush(final String projectName) {
		SharedPreferences sp = this.getSharedPreferencesRoot();
		String pushId = sp.getString("push_id", "");

		LogHelper.debug("Global", "registerAppForPush(): " + projectName + ", pushId: " + pushId);
		// Uses its own client rather than the shared one.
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
		// Parsed with 'people.plist' as the parse type but stored under the given file name, for
		// example 'qr_objects.plist'.
		if (attendersList.get(filename) == null) {
			PlistHelper.parseFile(filename, "people.plist", projectname, this);
		}
		// An empty list when parsing leaves no entry for the name.
		return (attendersList.get(filename) == null ? new ArrayList<NameObject>() : attendersList.get(filename));
	}
	
	public synchronized void setAttendersList(String name, ArrayList<NameObject> list) {
		attendersList.put(name, list);
	}

    /**
     * Parsed on first request; an empty list when the plist is missing.
     */
    public synchronized ArrayList<CMEPresenter> getCMEPresentersList(String projectName) {
        if (cmePresentersList == null) {
            PlistHelper.parseFile("cme_presenters.plist", "cme_presenters.plist", projectName, this);
        }
        return (cmePresentersList == null ? new ArrayList<CMEPresenter>() : cmePresentersList);
    }
    
    public synchronized void setCMEPresentersList(ArrayList<CMEPresenter> list) {
        cmePresentersList = list;
    }
	
	/**
	 * With restricted projects the result is a new list, restricted first then public, for example
	 * [R1, R2, P1]; without them it is the cached list itself.
	 */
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

	/**
	 * An empty map when the plist is missing; the empty map is not cached.
	 */
	public synchronized HashMap<Integer, CMEStatistics> getCMEStatisticsMap(String projectName) {
		if (cmeStatisticsList == null) {
			PlistHelper.parseFile("cme_statistics.plist", "cme_statistics.plist", projectName, this);
		}
		return (cmeStatisticsList == null ? new HashMap<Integer, CMEStatistics>() : cmeStatisticsList);
	}
	
	public synchronized void setCMEStatisticsMap(HashMap<Integer, CMEStatistics> map) {
		cmeStatisticsList = map;
	}
	
	/**
	 * Logs in again with the stored username and password. On HTTP 200 the response replaces the
	 * CME user in memory and in the current project's preferences.
	 */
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

	/**
	 * On success the response replaces the restricted list, a download of each project's self-test
	 * plist is queued, and listeners are notified.
	 */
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
						// The file name comes from the project id, so project 17 gives
						// /cme_self_tests_17.plist, downloaded into the folder named by the
						// project's client.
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
	
	/**
	 * Creates the list if needed, so notifying with no registrations does nothing.
	 */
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
	
	/**
	 * Can return null when the plist is missing.
	 */
	public synchronized HashSet<String> getExhibitorQuizCompanyIds() {
		if (exhibitorQuizCompanyIds == null) PlistHelper.parseFile("exhibitor_quiz_company_ids.plist", "exhibitor_quiz_company_ids.plist", getProjectName(), this);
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
				// 'all' returns every room; otherwise only rooms whose map id equals mapId. The
				// result is always a new list.
				if (mro.getMapId().equals(mapId) || mapId.equals("all")) {
					list.add(mro);
				}
			}
		}
		return list;
	}
	
	/**
	 * Created empty on first access so callers can add to it.
	 */
	public HashSet<String> getMapRoomIds() {
		if(mapRoomIds==null){
			mapRoomIds = new HashSet<String>();
		}
		return mapRoomIds;
	}

	public void setMapRoomIds(HashSet<String> mapRoomIds) {
		this.mapRoomIds = mapRoomIds;
	}
	
	public synchronized ArrayList<MapRoomObject> getMapRoomListWithoutGoogleMaps(String mapId, String projectName){
		if(mapRoomList==null){
			PlistHelper.parseFile("map_info.plist", "map_info.plist", projectName, this);
		}
		if(mapRoomList==null){
			return new ArrayList<MapRoomObject>();
		}else{
			ArrayList<MapRoomObject> retList = new ArrayList<MapRoomObject>(); 
			for(MapRoomObject mro : mapRoomList){
				if(mro.getMapId().equals(mapId) || mapId.equals("all")){
					// Same filter as getMapRoomList but leaving out rooms shown on Google Maps.
					if(!mro.isGoogleMaps()){
						retList.add(mro);
					}
				}
			}
			return retList;
		}
	}
	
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
	
	/**
	 * Looks up a drawable matching the map name, with R.drawable.map as the default, and loads at
	 * most 1000x1000 on heaps of 50 MB or less, otherwise 2000x2000.
	 */
	public synchronized Bitmap getMap(String mapName){
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory() / 1024 / 1024;
		
		Bitmap image;
		
		int resId = getResourceIDFromFile(mapName);
		if(resId == 0)
			resId = R.drawable.map;
			
		if(maxMemory<=50)
			image = ImageHelper.loadImage(mapName, "", resId, 1000, 1000, this);
		else
			image = ImageHelper.loadImage(mapName, "", resId, 2000, 2000, this);
		
		return image;
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		
	}
	
	/**
	 * Drops the map bitmap and asks for a garbage collection.
	 */
	public synchronized void clearMapImage(){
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
				// Matches the exhibitor's room against the room's full name; null when the list is
				// not loaded or nothing matches.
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
		// Loads the exhibitors first if needed.
		if(exhibitorList == null)
			getExhibitorList(getProjectName());
		
		// Linear search by id; null when no exhibitor has it.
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
		
		ret[0] = -1000;
		ret[1] = -1000;
		
		return ret;
	}
	
	public synchronized void setMapRoomList(ArrayList<MapRoomObject> list){
		mapRoomList = list;
	}
	
	public synchronized ArrayList<FormSectionObject> getFormList(String formPath, String projectName){
		ArrayList<FormSectionObject> retList = new ArrayList<FormSectionObject>();
		// Without formPath the cached form.plist list is used, parsed once.
		if(formPath==null && formList==null)
			PlistHelper.parseFile("form.plist", "form.plist", projectName, this);
		
		if(formPath==null && formList!=null)
			return formList;
		else{
			// With formPath the file is parsed on every call, from storage first and then raw
			// resources, after removing one leading slash.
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
					
			// An empty list rather than null when no source could be read.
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
		// The key combines token and event id, so 'abc' and 12 give 'form_answer_abc_12' in the
		// current project's preferences.
		String key = "form_answer_" +answerToken+"_"+pdfId;
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * An empty string when unanswered.
	 */
	public synchronized String getFormAnswer(String answerToken, String pdfId){
		SharedPreferences prefs = getSharedPreferences();
		String key = "form_answer_" +answerToken+"_"+pdfId;
		return prefs.getString(key, "");
	}
	
	public synchronized void addOrDeletePdfToFavorites(PdfObject pdf, String projectName){
		// Loads favorites from disk first, so the toggle sees the persisted state.
		loadFavoritesList();
		Holder holder = new Holder(pdf.getId(), System.currentTimeMillis(), true);
		// indexOf finds an existing holder through Holder.equals.
		int index = favoritesList.indexOf(holder);
						
		// A missing or removed holder becomes added and gets reminders when the settings and the
		// user allow.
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
			// A form reminder is added only while the form for this event is not marked uploaded
			// under 'form_uploaded_form_event_<id>'.
			boolean formUploaded = preferences.getBoolean("form_uploaded_form_event_" + pdf.getId(), false);
			if(!formUploaded && getSL(projectName).isUseInternalPushForEventForm()){
				ReminderHelper.addReminderPdfForm(this, pdf);
			}
		}else{
			// An added holder is kept but marked removed with a new time, and its reminders are
			// cancelled.
			Holder h = favoritesList.get(index);
			h.setAdded(false);
			h.setTime(System.currentTimeMillis());
			favoritesList.set(index, h);
			
			//remove a reminder for this pdf
			ReminderHelper.removeReminder(this, pdf);
			ReminderHelper.removeReminderForm(this, pdf);
		}
		
		// Every toggle is written to favorites.txt at once.
		writeFavoritesList();
	}
	
	public synchronized void setProgramFavoritesFromIds(ArrayList<Integer> favoriteIds){
		if(favoriteIds != null){
			// Replaces favorites in memory only; a null list leaves them unchanged, and ids
			// missing from the schedule are dropped.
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
		ArrayList<Integer> localFavoritesList = new ArrayList<Integer>();
		// The file is read again on each toggle; when reading fails the list starts empty.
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
		
		// remove(index) removes by position, found with indexOf on the boxed id.
		if(authorIsInAuthorList(authorId)){
			int index = localFavoritesList.indexOf(authorId);
			localFavoritesList.remove(index); 
		}else{
			localFavoritesList.add(authorId);
		}
		// The cache is replaced by the edited list, then the list is written back.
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
			// The whole map is read through Helper; when reading fails an empty map is used.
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
		
		// Toggles the person in the list for this type; list membership depends on
		// NameObject.equals.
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
	
	/**
	 * Replaces the whole list for one type and writes the map back.
	 */
	public synchronized void setNameObjectsToAttenderFavorites(ArrayList<NameObject> list, String type){
		LogHelper.debug("Global", "setNameObjectsToAttenderFavorites(): "+type);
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
		
		// Replaces the stored copy at the matching index; a person not in the list is left out,
		// but the file is still rewritten.
		int index = list.indexOf(no);
		LogHelper.debug("Global", "editNameObjectToAttenderFavorites, index: "+index);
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
		
		// A probe NameObject carrying only the id finds the stored person through
		// NameObject.equals.
		NameObject no = new NameObject();
		no.setId(objectId);
		
		int index = list.indexOf(no);
		LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: "+index);
		// Marks both the person and its last modification as synced.
		if(index>=0){
			NameObject no1 = list.get(index);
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
		// Marks only the modification as synced.
		if(index>=0){
			NameObject no1 = list.get(index);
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
	
	/**
	 * Adds only when the person is absent, so the toggle is never used to remove here.
	 */
	public synchronized void addNameObjectToQRScans(NameObject no){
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
		
		// Removes a diagnose that is already a favorite, otherwise adds it, then writes the list.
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
		ArrayList<ExhibitorObject> localFavoritesList = new ArrayList<ExhibitorObject>();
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
		// Removes the exhibitor when already a favorite, otherwise appends it; membership uses
		// ExhibitorObject.equals.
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
		ArrayList<Note> localFavoritesList = new ArrayList<Note>();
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
		// Notes are matched by Note.equals. Empty text deletes an existing note, other text
		// replaces it by removing and re-adding at the end, and an empty new note is not added.
		if(localFavoritesList.contains(note)){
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

    public synchronized void addUploadToUnconference(String id, boolean register){
        String fileName = "notUploadedUnconferenceMap.txt";
        // Loaded from disk on first use; an unreadable file starts an empty map.
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            }
        }

        // The register flag records whether this id is a registration or an unregistration to send
        // later.
        notUploadedUnconferenceMap.put(id, register);

        for (String s : notUploadedUnconferenceMap.keySet()) {

            try {
                FileOutputStream fos = getFileOutputStream(fileName);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(notUploadedUnconferenceMap);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }
        }
    }

    public synchronized void removeUploadToUnconference(String id){
        String fileName = "notUploadedUnconferenceMap.txt";
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            }
        }

        // Removes the id once it has been sent and rewrites the file.
        notUploadedUnconferenceMap.remove(id);


        try {
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(notUploadedUnconferenceMap);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }

    }

    public synchronized HashMap<String, Boolean> getNotUploadedUnconference(){
        String fileName = "notUploadedUnconferenceMap.txt";
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Can return null when the file is missing.
        return notUploadedUnconferenceMap;
    }

    public synchronized boolean pdfIsInFavorites(PdfObject pdf) {
        loadFavoritesList();
        // ArrayList.indexOf calls the PdfObject's equals with each holder, so an event and its
        // holder must compare as equal.
        int index = favoritesList.indexOf(pdf);
        // A found but removed holder counts as not a favorite.
        return index == -1 ? false : favoritesList.get(index).isAdded();
    }

    public synchronized boolean exhibitorIsInFavorites(ExhibitorObject exh) {
        if (exhibitorFavoritesList == null) {
            String fileName = "exhibitorsFavorites.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<ExhibitorObject> localFavoritesList = (ArrayList<ExhibitorObject>) in.readObject();
                in.close();
                exhibitorFavoritesList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
                exhibitorFavoritesList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                exhibitorFavoritesList = new ArrayList<>();
            }
        }
        // Membership uses ExhibitorObject.equals against the loaded favorites.
        return exhibitorFavoritesList.contains(exh);
    }

    public synchronized boolean diagnoseIsInFavorites(Diagnose dia) {
        if (diagnosesFavoriteList == null) {
            String fileName = "diagnosesFavorites.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Diagnose> localFavoritesList = (ArrayList<Diagnose>) in.readObject();
                in.close();
                diagnosesFavoriteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
                diagnosesFavoriteList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                diagnosesFavoriteList = new ArrayList<>();
            }
        }
        return diagnosesFavoriteList.contains(dia) ? diagnosesFavoriteList.contains(dia) : false;
    }

    public synchronized boolean noteIsInNotes(Note note) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Loads the notes from notes.txt on first use, then checks membership with Note.equals.
        return noteList.contains(note);

    }

    public synchronized Note getNoteFromNoteListWithPdf(PdfObject pdf) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                fis.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (noteList != null) {
            // A probe note with empty text finds the stored one through Note.equals; null when
            // none exists.
            Note note = new Note(pdf, "");

            int index = noteList.indexOf(note);

            if (index != -1) {
                return noteList.get(index);
            }
        }
        return null;
    }

    public synchronized Note getNoteFromNoteListWithNO(NameObject no) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Same lookup keyed on a person instead of an event.
        Note note = new Note(no, "");

        int index = noteList.indexOf(note);

        return index != -1 ? noteList.get(index) : null;
    }

    public synchronized Note getNoteFromNoteListWithExhibitor(ExhibitorObject eo) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Same lookup keyed on an exhibitor.
        Note note = new Note(eo, "");

        int index = noteList.indexOf(note);

        return index != -1 ? noteList.get(index) : null;
    }

    private synchronized void loadFavoritesList() {
        // Loads once; later calls reuse the list in memory.
        if (favoritesList == null) {
            String fileName = "favorites.txt";
            ArrayList<Holder> localFavoritesList = new ArrayList<>();
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                // Holders come from the serialised list in favorites.txt.
                Object obj = in.readObject();
                if (obj.getClass().equals(localFavoritesList.getClass())) {
                    localFavoritesList = (ArrayList<Holder>) obj;
                } else {
                    // Otherwise the file holds PdfObjects; wrap each one in a Holder
                    ArrayList<PdfObject> list = (ArrayList<PdfObject>) obj;
                    for (PdfObject pdf : list) {
                        localFavoritesList.add(new Holder(pdf.getId(), System.currentTimeMillis(), true));
                    }
                }
                in.close();
                favoritesList = localFavoritesList;
            } catch (IOException e) {
                // A missing or unreadable file starts an empty list.
                favoritesList = new ArrayList<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                favoritesList = new ArrayList<>();
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the whole holder list to favorites.txt in the current project folder.
     */
    private synchronized void writeFavoritesList() {
        try {
            String fileName = "favorites.txt";
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(favoritesList);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    public synchronized ArrayList<PdfObject> getFavoritesList() {
        loadFavoritesList();
        ArrayList<PdfObject> ret = new ArrayList<>();
        for (Holder holder: favoritesList) {
            // Only added holders whose event still exists in the schedule are returned, in holder
            // order.
            if (holder.isAdded()) {
                PdfObject event = getEventWithId(holder.getEventId());
                if (event != null) {
                    ret.add(event);
                }
            }
        }
        return ret;
    }

    public synchronized ArrayList<NameObject> getAuthorFavoritesList() {
        ArrayList<NameObject> retList = new ArrayList<>();

        if (authorsFavoriteList == null) {
            String fileName = "authorFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Integer> localFavoritesList = (ArrayList<Integer>) in.readObject();
                in.close();
                authorsFavoriteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
                authorsFavoriteList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                authorsFavoriteList = new ArrayList<>();
            }

        }

        // Ids are resolved through Helper.getNameObjectWithId; unknown ids are skipped.
        for (int id : authorsFavoriteList) {
            NameObject no = Helper.getNameObjectWithId(id);
            if (no != null) retList.add(no);
        }

        return retList;
    }

    public synchronized ArrayList<NameObject> getAttenderFavoritesList(String name) {
        if (attendersFavoriteMap == null) {
            String fileName = "attenderFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) in.readObject();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                attendersFavoriteMap = new HashMap<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                attendersFavoriteMap = new HashMap<>();
            }

        }

        // An empty list for a type with no saved people; the empty list is not stored in the map.
        ArrayList<NameObject> list = attendersFavoriteMap.get(name);

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public synchronized ArrayList<Note> getNoteList() {

        if (noteList == null) {
            String fileName = "notes.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localNoteList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localNoteList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Always contains a general note with id '-1', appended when missing; it is held in memory
        // until the list is next written.
        if (noteList == null) noteList = new ArrayList<>();
        Note generalNote = new Note("-1", "", getString(R.string.note_general));

        if (!noteList.contains(generalNote)) {
            noteList.add(generalNote);
        }

        return noteList;
    }

    /**
     * Loaded once from myDocuments.txt; an empty list when the file is missing.
     */
    public synchronized ArrayList<Presentation> getMyDocumentsList() {
        if (myDocumentsList == null) {
            String fileName = "myDocuments.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Presentation> localFavoritesList = (ArrayList<Presentation>) in.readObject();
                in.close();
                myDocumentsList = localFavoritesList;
            } catch (IOException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            }
        }

        return myDocumentsList;
    }

    public synchronized void addToMyDocumentsList(Presentation pres) {
        String fileName = "myDocuments.txt";
        ArrayList<Presentation> localFavoritesList = getMyDocumentsList();

        // Appends without checking for duplicates, then writes the whole list.
        localFavoritesList.add(pres);

        myDocumentsList = localFavoritesList;
        try {
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(myDocumentsList);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    /**
     * Loaded once per cache lifetime; a missing file gives an empty set.
     */
    public synchronized HashSet<Integer> getUpdatedSchemeIDs() {
        if (updatedSchemeIDs == null) {
            String fileName = "updatedSchemeIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<Integer> localUpdatedScheduleList = (HashSet<Integer>) in.readObject();
                in.close();
                updatedSchemeIDs = localUpdatedScheduleList;
            } catch (IOException e) {
                updatedSchemeIDs = new HashSet<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedSchemeIDs = new HashSet<>();
                e.printStackTrace();
            }
        }
        return updatedSchemeIDs;
    }

    public synchronized HashSet<Integer> getUpdatedAuthorIDs() {
        if (updatedAuthorIDs == null) {
            String fileName = "updatedAuthorIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<Integer> localUpdatedScheduleList = (HashSet<Integer>) in.readObject();
                in.close();
                updatedAuthorIDs = localUpdatedScheduleList;
            } catch (IOException e) {
                updatedAuthorIDs = new HashSet<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedAuthorIDs = new HashSet<>();
                e.printStackTrace();
            }
        }
        return updatedAuthorIDs;
    }

    public synchronized HashSet<String> getUpdatedExhibitorIDs() {
        if (updatedExhibitorIDs == null) {
            String fileName = "updatedExhibitorIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<String> localUpdatedScheduleList = (HashSet<String>) in.readObject();
                in.close();
                updatedExhibitorIDs = localUpdatedScheduleList;
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDs = new HashSet<>();
            }
        }
        return updatedExhibitorIDs;
    }

    public synchronized HashSet<String> getUpdatedExhibitorIDsWithLogo() {
        if (updatedExhibitorIDsWithLogo == null) {
            String fileName = "updatedExhibitorIDsWithLogo.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<String> localUpdatedScheduleList = (HashSet<String>) in.readObject();
                in.close();
                updatedExhibitorIDsWithLogo = localUpdatedScheduleList;
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDsWithLogo = new HashSet<>();
            }
        }
        return updatedExhibitorIDsWithLogo;
    }

    /**
     * Loads the author favorites on first use, then checks membership of the boxed id.
     */
    public synchronized boolean authorIsInAuthorList(int id) {
        if (authorsFavoriteList == null) {
            String fileName = "authorFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Integer> localFavoritesList = (ArrayList<Integer>) in.readObject();
                in.close();
                authorsFavoriteList = localFavoritesList;
            } catch (Exception e) {
                e.printStackTrace();
                authorsFavoriteList = new ArrayList<>();
            }
        }
        return authorsFavoriteList.contains(id);
    }

    public synchronized boolean attenderIsInAttenderList(NameObject no, String name) {
        if (attendersFavoriteMap == null) {
            String fileName = "attenderFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                attendersFavoriteMap = new HashMap<>();
            }
        }
        ArrayList<NameObject> list = attendersFavoriteMap.get(name);

        // False for a type that has no saved list yet.
        return list == null ? false : list.contains(no);
    }

    public synchronized void loadFavoriteStarsAndDisclosure() {
        int color = getSL().colorStarNormal;
        // Multiply 0 and add color replace a pixel's RGB with the settings color while keeping its
        // alpha, so each icon becomes a flat silhouette in colorStarNormal.
        LightingColorFilter lc = new LightingColorFilter(0x000000, color);
        // Each icon is loaded at 50x50 before tinting.
        Bitmap bm = ImageHelper.loadImage("", "", R.drawable.icon_star, 50, 50, this);
        star = new BitmapDrawable(getResources(), bm);
        star.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.favorites_icon, 50, 50, this);
        starExtra = new BitmapDrawable(getResources(), bm);
        starExtra.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.disclosure_indicator, 50, 50, this);
        disclosure = new BitmapDrawable(getResources(), bm);
        disclosure.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.question_mark_icon, 50, 50, this);
        questionMark = new BitmapDrawable(getResources(), bm);
        questionMark.setColorFilter(lc);

        // The selected variants use colorStarSelected instead.
        color = getSL().colorStarSelected;
        LightingColorFilter lc1 = new LightingColorFilter(0x000000, color);
        bm = ImageHelper.loadImage("", "", R.drawable.icon_star_selected, 50, 50, this);
        starSelected = new BitmapDrawable(getResources(), bm);
        starSelected.setColorFilter(lc1);
        bm = ImageHelper.loadImage("", "", R.drawable.question_mark_icon_selected, 50, 50, this);
        questionMarkSelected = new BitmapDrawable(getResources(), bm);
        questionMarkSelected.setColorFilter(lc1);
    }

    public Drawable getStar() {
        if (star == null) {
            int color = getSL().colorStarNormal;
            LightingColorFilter lc = new LightingColorFilter(0x000000, color);
            Drawable temp = getResources().getDrawable(R.drawable.favorites_icon);
            // mutate gives this copy its own state, so the tint stays off other users of the same
            // resource.
            star = temp.getConstantState().newDrawable().mutate();
            star.setColorFilter(lc);
            // Fixed 50x50 bounds so the drawable can be placed without further sizing.
            star.setBounds(0, 0, 50, 50);
        }
        return star;
    }

	/**
	 * Built lazily with the normal star color, like getStar.
	 */
	public Drawable getDisclosure() {
		if (disclosure == null) {
			int color = getSL().colorStarNormal;
			LightingColorFilter lc = new LightingColorFilter(0, color);
			Drawable temp = getResources().getDrawable(R.drawable.disclosure_indicator);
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
			questionMark = temp.getConstantState().newDrawable().mutate();
			questionMark.setColorFilter(lc);
			questionMark.setBounds(0, 0, 50, 50);
		}
		return questionMark;
	}

	/**
	 * Built lazily with the selected star color from the filled icon.
	 */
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

	public synchronized void colorButtons(){
		// Runs once per process, guarded by hasColoredButtons.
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

	/**
	 * Linear search over the rooms of all maps by room id; null when none matches.
	 */
	public synchronized MapRoomObject getMapObjectFromExhibitor(ExhibitorObject eo, String projectName){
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

	/**
	 * Matches the room's full name instead of its id.
	 */
	public synchronized MapRoomObject getMapRoomObjectFromRoom(String room, String projectName){
		ArrayList<MapRoomObject> mapRoomList = getMapRoomList("all", projectName);
		for(MapRoomObject object : mapRoomList){
			if(object.getRoomFull().equals(room))return object;
		}
		return null;
	}

	/**
	 * Finds the map the room belongs to; null when the room's map id is not configured.
	 */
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

		// Parsed once; an empty list when the plist is missing, and the empty list is not cached.
		if(exhibitorList == null) PlistHelper.parseFile("exhibitors.plist", "exhibitors.plist", projectName, this);

		return exhibitorList == null ? new ArrayList<ExhibitorObject>() : exhibitorList;
	}

	public synchronized void setExhibitorList(ArrayList<ExhibitorObject> exhibitorList) {
		this.exhibitorList = exhibitorList;
	}

	public synchronized void setAboutInfoList(ArrayList<ExhibitorObject> aboutInfoList, String projectName) {
		this.aboutInfoList = aboutInfoList;
		// Appends synthetic entries after parsing: a quiz walk entry when the exhibitor quiz is
		// on, and a settings entry when internal push is on. pushInfoObject handles both types.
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

	/**
	 * Parsed once; an empty list when the plist is missing.
	 */
	public synchronized ArrayList<MyEventObject> getMyEventList(String projectName) {
		if(myEventList == null)PlistHelper.parseFile("my_event_config.plist", "my_event_config.plist", projectName, this);

		return myEventList == null ? new ArrayList<MyEventObject>() : myEventList;
	}

	public synchronized void setMyEventList(ArrayList<MyEventObject> myEventList) {
		this.myEventList = myEventList;
	}

	public synchronized HashMap<String, Integer> getUnconferenceMap(String projectName) {
		if(unconferenceMap == null)PlistHelper.parseFile("unconference.plist", "unconference.plist", projectName, this);
		// Caches an empty map when the plist is missing, so the parse is not retried.
		return unconferenceMap == null ? unconferenceMap = new HashMap<String, Integer>() : unconferenceMap;
	}

	public void setUnconferenceMap(HashMap<String, Integer> unconferenceMap) {
		this.unconferenceMap = unconferenceMap;
	}

	public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String projectName) {

		// Parsed once; the returned list includes the entries setAboutInfoList appended.
		if(aboutInfoList == null) PlistHelper.parseFile("about.plist", "about.plist", projectName, this);

		return aboutInfoList == null ? new ArrayList<ExhibitorObject>() : aboutInfoList;
	}

	public synchronized ArrayList<ExhibitorObject> getAboutInfoList(String name, String projectName) {

		// A named about list, parsed on every call; never null.
		ArrayList<ExhibitorObject> list = PlistHelper.parseAboutList(name, projectName, this);

		return list == null ? list = new ArrayList<ExhibitorObject>() : list;
	}

	public ArrayList<ExhibitorObject> getHumorFoodList() {
		return humorFoodList;
	}

	public void setHumorFoodList(ArrayList<ExhibitorObject> humorFoodList) {
		this.humorFoodList = humorFoodList;
	}

	/**
	 * Same loading as exhibitorIsInFavorites, so either call fills the cache.
	 */
	public synchronized ArrayList<ExhibitorObject> getExhibitorFavoritesList() {

		if(exhibitorFavoritesList == null){
			String fn = "exhibitorsFavorites.txt";

			try {
				FileInputStream fis = getFileInputStream(fn);
				ObjectInputStream in = new ObjectInputStream(fis);
				@SuppressWarnings("unchecked")
				ArrayList<ExhibitorObject> localFavoritesList = (ArrayList<ExhibitorObject>) in.readObject(); 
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

	/**
	 * Any failure, including a class mismatch, starts an empty list.
	 */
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

	/**
	 * An empty list when the file is missing, which makes every logo count as new in the next
	 * check.
	 */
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


	/**
	 * Can return null if settings.plist cannot be parsed; most callers use the result directly.
	 */
	public synchronized SettingsList getSL() {
		return getSL(getProjectName());
	}


	public synchronized SettingsList getSL(String projectName) {
		if(sl == null) PlistHelper.parseFile("settings.plist", "settings.plist", projectName, this);
		return sl;
	}
	
	public synchronized void setConfigList(ConfigList cl) {
		this.cl = cl;
	}


	public synchronized ConfigList getCL(String projectName) {
		// The config file is named '<project>_config.plist' and is parsed as config.plist.
		if(cl == null) PlistHelper.parseFile(projectName+"_config.plist", "config.plist", projectName, this);
		// An empty ConfigList is cached when parsing fails, so the parse is not retried.
		return cl == null ? cl = new ConfigList() : cl;
	}

	/**
	 * Can return null when the plist is missing.
	 */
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

		// The box is given in dp and converted to pixels first.
		x = LayoutHelper.converFromDpToPixels(x, this);
		y = LayoutHelper.converFromDpToPixels(y, this);

		double ratioX = x / (bMap.getWidth()*1.0);
		double ratioY = y / (bMap.getHeight()*1.0);
		double middleRatio = 0;

		// Scales by the smaller ratio so the result fits inside the box. A 400x200 bitmap in a
		// 100x100 px box has ratios 0.25 and 0.5, so it becomes 100x50.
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

		// Same fitting without dp conversion; a null bitmap gives 1x1.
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

	/**
	 * Same fitting based on the drawable's intrinsic size.
	 */
	public synchronized int[] keepRatio(Drawable d, int x, int y) {

		int[] xy = new int[2];

		x = LayoutHelper.converFromDpToPixels(x, this);
		y = LayoutHelper.converFromDpToPixels(y, this);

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
		// on older runtimes a leading capital also yields an empty first piece, and only that
		// empty piece is skipped, so "MapIconRed" becomes "map_icon_red".
		String[] x = strIn.split("(?=[A-Z])");

		if(strIn.length() > 0){

			int i = 0;

			boolean firstIsUpper = Character.isUpperCase(strIn.charAt(0)); 

			if(firstIsUpper && x[0].length() == 0)
				i = 1;

			for(; i < x.length; i++){
				strOut += x[i].toLowerCase();
				if(i != x.length-1)
					strOut += "_";
			}

			// Hyphens and at-signs also become underscores, so 'icon-big@2x' becomes
			// 'icon_big_2x'.
			strOut = strOut.replaceAll("-", "_").replaceAll("@", "_");
		}

		return strOut;
	}

	public synchronized String getNameFromRoom(String room) {
		// The exhibitor list is loaded on demand through the project name when not yet cached.
		// Titles starting with a space are skipped, and the room string itself is returned when no
		// usable title is found.
		for(ExhibitorObject pdf:getExhibitorList(getProjectName())){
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

	/**
	 * Like getNameFromRoom but matches the room id, and returns an empty string when no usable
	 * title is found.
	 */
	public synchronized String getNameFromRoomId(String id) {
		String room = "";
		for(ExhibitorObject eo :getExhibitorList(getProjectName())){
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

	/**
	 * Uses the cached list directly, so the exhibitors must already be loaded.
	 */
	public synchronized ExhibitorObject getExhibitorFromRoom(String room){
		for(ExhibitorObject pdf:exhibitorList){
			if(pdf.getRoom().equals(room)){
				return pdf;
			}
		}		

		return null;
	}

	/**
	 * Resource lookup by converted name: 'MapIcon.png' becomes 'map_icon' among drawables; 0 when
	 * absent.
	 */
	public synchronized int getResourceIDFromFile(String fileName){
		return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "drawable", getPackageName());
	}

	/**
	 * Same conversion looked up among raw resources.
	 */
	public synchronized int getResourceIDFromRaw(String fileName){
		return getResources().getIdentifier(convertFromiOS(stripSuffix(fileName)), "raw", getPackageName());
	}

	public synchronized int getResourceIDFromFileWithLang(String fileName) {
		int id = getResources().getIdentifier(convertFromiOS(stripSuffix(insertLanguageExtension(fileName))), "drawable", getPackageName());

		// The language variant is tried first, then the plain name.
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
		// Purgeable bitmaps let older platforms free pixel memory under pressure.
		ops.inPurgeable = true;

		Bitmap bm = null;

		String downloadLoc = stringIn;

		// The file name is the last path segment, so '/img/Logo.png' gives 'Logo.png', which is
		// also tried as 'logo.png'.
		String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/")+1); 
		String fileName2 = convertFromiOS(fileName);
		File f = new File(getStoragePath(), fileName);
		File f2 = new File(getStoragePath(), fileName2);

		LogHelper.debug("Global", "File: "+f.getAbsolutePath());

		// The stored file is tried by its exact name, then by its converted name, then as a
		// drawable. Failing all, a screen-scaled app logo or the tinted default logo is used.
		if(f.exists()){
			FileInputStream fos;
			try {
				fos = new FileInputStream(f);
				bm = BitmapFactory.decodeStream(fos, null, ops);
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(f2.exists()){
			FileInputStream fos;
			try {
				fos = new FileInputStream(f2);
				bm = BitmapFactory.decodeStream(fos, null, ops);
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int id = getResourceIDFromFile(fileName);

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
		// A download of the source is queued on every call, so the stored copy is refreshed in the
		// background.
		addDownloadJob(downloadLoc, projectName, null);

		return bm;
	}

    /**
     * Loads an image by its file name from storage or the drawables and queues its download.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefault(String stringIn, String projectName) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = null;
        String downloadLoc = stringIn;
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        LogHelper.debug("Global", "File: " + f.getAbsolutePath());
        // The stored file comes first; decoding failures leave bm null.
        if (f.exists()) {
            try {
                bm = BitmapFactory.decodeStream(new FileInputStream(f), null, ops);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }//try the drawables of existing images
        // Falls back to a drawable when the file is missing or did not decode; the result can
        // still be null.
        if (bm == null) {
            int drawableResourceId = this.getResourceIDFromFile(fileName);

            if (drawableResourceId != 0) bm = BitmapFactory.decodeStream(this.getResources().openRawResource(drawableResourceId), null, ops);
        }

        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Loads an image by its file name from storage or the drawables, fitted to the given size,
     * and queues its download.
     */
    public synchronized Bitmap getBitmapFromStringWithoutDefaultAndScaleDown(String stringIn, String projectName, int height, int width, int type) {
        Bitmap bm = null;
        String downloadLoc = stringIn;
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        LogHelper.debug("Global", "File: " + f.getAbsolutePath());


        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image size is read, no pixels.
        o.inJustDecodeBounds = true;
        if (f.exists()) {
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        } else {
            int drawableResourceId = this.getResourceIDFromFile(fileName);
            BitmapFactory.decodeResource(getResources(), drawableResourceId, o);
        }
        LogHelper.debug("Global", "BM height: " + o.outHeight + ", " + o.outWidth + ", maxH: " + height + ", maxW: " + width);
        int scale = 1;
        LogHelper.debug("Global", "o.outHeight/scale: " + o.outHeight / scale + ", o.outWidth/scale: " + o.outWidth / scale);

        //min the smaller bounding box
        if (type == 0) {
            while (o.outHeight / scale > height && o.outWidth / scale > width) {
                scale++;
            }
            //max the bigger bounding box
        } else if (type == 1) {
            while (o.outHeight / scale > height || o.outWidth / scale > width) {
                scale++;
            }
            scale--;
        }
        LogHelper.debug("Global", "BM Scale: " + scale);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;

        ops.inSampleSize = scale;

        // The image loader fits the image to width x height; the stored file is tried first, then
        // the drawable.
        if (f.exists()) {
            ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
            bm = mImageLoader.loadImageSync("file://" + f.getAbsolutePath(), targetSize);
        }//try the drawables of existing images
        if (bm == null) {
            int drawableResourceId = this.getResourceIDFromFile(fileName);
            if (drawableResourceId != 0) {
                ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
                bm = mImageLoader.loadImageSync("drawable://" + drawableResourceId, targetSize);
            }
        }

        // As in the other loaders, a download is queued on every call.
        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Loads the splash image in screen size and queues its download.
     */
    public synchronized Bitmap getSplashFromString(String stringIn, String projectName, Activity a) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = null;
        String downloadLoc = stringIn;
        String fileName = downloadLoc.substring(downloadLoc.lastIndexOf("/") + 1);
        File f = new File(this.getStoragePath(), fileName);
        // The splash is loaded at the full screen size from getScreenPixelsX/Y, by its exact name
        // or else its converted name, with home_logo as the fallback resource.
        if (f.exists()) {
            LogHelper.debug("Global", "create Image: " + fileName);
            bm = ImageHelper.loadImage(fileName, "", R.drawable.home_logo, this.getScreenPixelsX(), this.getScreenPixelsY(), this);
        } else {
            LogHelper.debug("Global", "Filename: " + fileName);
            fileName = convertFromiOS(fileName);
            bm = ImageHelper.loadImage(fileName, "", R.drawable.home_logo, this.getScreenPixelsX(), this.getScreenPixelsY(), this);
        }
        this.addDownloadJob(downloadLoc, projectName, null);
        return bm;
    }

    /**
     * Returns the institution image of the event, else its moderator image, else the default logo.
     */
    public synchronized Bitmap getExhibitorInnerBitmapFromPdf(PdfObject pdf, String projectName) {
        Bitmap bitmapFromString;
        // An empty institution string means none is set, so the moderator image is tried next.
        if (!pdf.getInstitution().equals("")) {
            bitmapFromString = this.getBitmapFromString(pdf.getInstitution(), projectName, false);
        } else if (!pdf.getModerator().equals("")) {
            bitmapFromString = this.getModeratorBitmapFromPdf(pdf, projectName);
        } else {
            Drawable d = getResources().getDrawable(R.drawable.default_logo);
            bitmapFromString = ((BitmapDrawable) d).getBitmap();
        }
        return bitmapFromString;
    }

    /**
     * Returns the logo of the exhibitor, else the default logo.
     */
    public synchronized Bitmap getExhibitorInnerBitmapFromExhibitor(ExhibitorObject exh, String projectName) {
        Bitmap bitmapFromString;
        if (!exh.getLogo().equals("")) {
            bitmapFromString = this.getBitmapFromString(exh.getLogo(), projectName, false);
        } else {
            Drawable d = getResources().getDrawable(R.drawable.default_logo);
            bitmapFromString = ((BitmapDrawable) d).getBitmap();
        }
        return bitmapFromString;
    }


    /**
     * Returns the mini logo of the exhibitor, else its logo, else the app logo or the default logo.
     */
    public synchronized Bitmap getExhibitorOuterBitmapFromExhibitor(ExhibitorObject exh, boolean ifNotExistUseAppLogo, String projectName) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;


        Bitmap bm;
        if (!exh.getMiniLogo().equals("")) {
            bm = getBitmapFromString(exh.getMiniLogo(), projectName, ifNotExistUseAppLogo);
        } else if (!exh.getLogo().equals("")) {
            bm = getBitmapFromString(exh.getLogo(), projectName, ifNotExistUseAppLogo);
        } else if (ifNotExistUseAppLogo) {
            //Height: 0.1  Width: 0.25 of the screen
            bm = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
        } else {
            bm = getDefaultLogo();
        }

        // A null from getBitmapFromString falls back the same way as a missing name.
        if (bm == null) {
            if (ifNotExistUseAppLogo) {//Height: 0.1  Width: 0.25 of the screen
                bm = bitmapWithKeptRatioAndSizeOfScreen(getAppLogo(), 0.25f, 0.1f);
            } else {
                bm = getDefaultLogo();
            }
        }
        return bm;
    }

    public Bitmap getDefaultLogo() {
        if (defaultLogo == null) {
            int color1 = this.getResources().getColor(R.color.defaultIcon);
            // Multiply 0 with add color1 paints the logo in defaultIcon while keeping its alpha.
            int filterColor1 = 0;
            Drawable draw = this.getResources().getDrawable(R.drawable.default_logo_transparent);
            LightingColorFilter lc = new LightingColorFilter(filterColor1, color1);
            draw.setColorFilter(lc);
            // Drawn once at the drawable's intrinsic size and cached.
            defaultLogo = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultLogo);
            draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            draw.draw(canvas);
        }
        return defaultLogo;
    }

    public Bitmap getAppLogo() {
        if (appIcon == null) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inPurgeable = true;
            // Decoded once and fitted to 25% of the screen width and 10% of its height.
            appIcon = bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_144), null, ops), 0.25f, 0.1f); //Height: 0.1  Width: 0.25 of the screen
        }
        return appIcon;
    }

    /**
     * Returns the moderator image of the event.
     */
    public synchronized Bitmap getModeratorBitmapFromPdf(PdfObject pdf, String projectName) {
        return getBitmapFromString(pdf.getModerator(), projectName, false);
    }

    /**
     * Writes the respective String without .jpg, .png, .plist, .pdf, .mp4, .html
     */
    private String stripSuffix(String strIn) {
        // Removes these extensions anywhere in the string, not only at the end, so 'a.pdf.png'
        // becomes 'a'.
        String strOut = strIn.replace(".jpg", "");
        strOut = strOut.replace(".png", "");
        strOut = strOut.replace(".plist", "");
        strOut = strOut.replace(".pdf", "");
        strOut = strOut.replace(".mp4", "");
        strOut = strOut.replace(".html", "");
        return strOut;
    }


    /**
     * Returns a Bitmap with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param x the share of the screen width in which the bitmap has to fit
     * @param y the share of the screen height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(Bitmap bm, float x, float y) {
        if (bm != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            //use full size
            int maxWidth = (int) (dm.widthPixels * x);
            // The box is a share of the screen: x 0.25 and y 0.1 on a 1080x1920 screen give
            // 270x192.
            int maxHeight = (int) (dm.heightPixels * y);
            int[] xy = this.keepRatioWithoutDpiConversion(bm, maxWidth, maxHeight);

            // Scaled with filtering to the fitted size, keeping the ratio.
            bm = Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
        }

        return bm;
    }


    /**
     * Returns the size of the Device.
     *
     * @return a double with the size in inch
     */
    public double tabletSize() {
        double size = 0;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // Diagonal in inches from pixels over dpi on each axis; 0 if reading the metrics
            // fails.
            size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        } catch (Throwable t) {
        }
        return size;
    }

    public synchronized Bitmap bitmapWithKeptRatioAndSizeOfScreen(int resourceID, float x, float y) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //use full size
        int maxWidth = (int) (dm.widthPixels * x);
        int maxHeight = (int) (dm.heightPixels * y);
        int[] xy = this.keepRatioWithoutDpiConversion(bm, maxWidth, maxHeight);
        // Resource version of the screen-share fit.
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }

    /**
     * Returns a Bitmap with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatio(Bitmap bm, int maxWidth, int maxHeight) {
        // maxWidth and maxHeight are in dp, which keepRatio converts.
        int[] xy = this.keepRatio(bm, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }


    /**
     * Returns a Bitmap with kept ratio from the given resourceID. If one of the
     * two values to keep is too large it will scale down the bitmap and also
     * keep the ratio between width and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Bitmap bitmapWithKeptRatio(int resourceID, int maxWidth,	int maxHeight) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        int[] xy = this.keepRatio(bm, maxWidth, maxHeight);
        return Bitmap.createScaledBitmap(bm, xy[0], xy[1], true);
    }

    public synchronized Drawable drawableWithKeptRatioAndSizeOfScreen(int resourceID, float x, float y) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //use full size
        int maxWidth = (int) (dm.widthPixels * x);
        int maxHeight = (int) (dm.heightPixels * y);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        Drawable d = new BitmapDrawable(this.getResources(), bm);
        // Bounds set to the bitmap size, so the drawable can be placed without further sizing.
        d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        return d;
    }

    /**
     * Returns a Drawable with kept ratio. If one of the two values to keep is too
     * large it will scale down the bitmap and also keep the ratio between width
     * and height.
     *
     * @param maxWidth the width in which the bitmap has to fit
     * @param maxHeight the height in which the bitmap has to fit
     */
    public synchronized Drawable drawableWithKeptRatio(int resourceID, int maxWidth,	int maxHeight) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resourceID), null, ops);
        bm = this.bitmapWithKeptRatio(bm, maxWidth, maxHeight);
        Drawable d = new BitmapDrawable(this.getResources(), bm);
        d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        return d;
    }


    /**
     * Drawable for the tab bar. Width: 40 Height: 35
     */
    public synchronized Drawable setDrawableTabBarResource(int resourceID) {
        // Tab bar icons fit a 40x35 dp box.
        return drawableWithKeptRatio(resourceID, 40, 35);
    }

    /**
     * Drawable for the navigation bar. Width: 35 Height: 30
     */
    public synchronized Drawable setDrawableNavBarResource(int resourceID) {
        // Navigation bar icons fit a 35x30 dp box.
        return drawableWithKeptRatio(resourceID, 35, 30);
    }


    /**
     * BackgroundThread running boolean
     */
    public synchronized void setBackgroundThreadRunning(boolean running) {
        backgroundThreadRunning = running;
    }

    public synchronized boolean getBackgroundThreadRunning() {
        return backgroundThreadRunning;
    }

    /**
     * Time when the app was last paused
     */
    public synchronized long getLatestPause() {
        return latestPause;
    }

    public double getFreeAppSpace() {
        File path = Environment.getDataDirectory();
        // Free space of the data partition in MB.
        return path.getFreeSpace() * 1.0 / 1024.0 / 1024.0;
    }

    public synchronized void setLatestPause(long latestPause) {
        this.latestPause = latestPause;
    }

    public synchronized void setScreenInches(double screenInches) {
        // Above 6 inches counts as large and below 3.2 as mini.
        this.isLargeScreen = screenInches > 6;
        this.isMiniScreen = screenInches < 3.2;
        this.screenInches = screenInches;
        int min = 25;
        int max = 60;
        // The tab bar height is 40 dp in pixels clamped to 25..60, so at density 2 it is 80 and
        // becomes 60.
        double temp = LayoutHelper.converFromDpToPixels(40, this);
        if (temp < min) temp = min;
        if (temp > max) temp = max;
        this.tabBarHeight = (int)temp;
    }

    public synchronized ListType getSearchType() {
        return searchType;
    }

    public synchronized void setSearchType(ListType searchType) {
        this.searchType = searchType;
    }

    public synchronized String getRootProjectName() {
        LogHelper.debug("Global", "getRootProjectName() " + getString(R.string.project_name));
        return getString(R.string.project_name);
    }

    /**
     * The key for per-project storage and preferences: the inner project's name, else the built-in
     * project.
     */
    public synchronized String getProjectName() {
        return (mInnerProject != null) ? mInnerProject.getName() : getString(R.string.project_name);
    }

    /**
     * Write the form list to disk.
     */
    public synchronized boolean writeFormsToDisk(ArrayList<FormSectionObject> list, String filename) {
        try {
            ObjectOutputStream out;
            // Defaults to formList.txt in the current project folder.
            if (filename == null)
                filename = "formList.txt";
            try {
                FileOutputStream fos = this.getFileOutputStream(filename);
                out = new ObjectOutputStream(fos);
                out.writeObject(list);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads the saved form list from disk.
     */
    @SuppressWarnings("unchecked")
    public synchronized ArrayList<FormSectionObject> readSavedFormsFromDisk(String filename, ArrayList<FormSectionObject> formList) {
        ArrayList<FormSectionObject> list = null;
        if (filename == null)
            filename = "formList.txt";
        try {
            FileInputStream fis = this.getFileInputStream(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            list = (ArrayList<FormSectionObject>) in.readObject();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (list == null) {//if we have no saved list we use a copy of the given one
             // ArrayList.clone is shallow, so the list can be reordered freely while the form
             // objects themselves are shared.
             list = (ArrayList<FormSectionObject>) formList.clone();
        }
        return list;
    }


    public synchronized void setXDpi(double xdpi) {
        this.xdpi = xdpi;
    }

    public synchronized double getXDpi() {
        return this.xdpi;
    }

    public synchronized void setScreenPixelsY(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public synchronized int getScreenPixelsY() {
        int statusBarHeight = 0;
        // The status bar height comes from the platform dimen; 0 when the platform has none.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        LogHelper.debug("Global", "statusbarHeight: " + statusBarHeight);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // System display height minus the status bar.
        return dm.heightPixels - statusBarHeight;
    }

    public synchronized void setScreenPixelsX(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    /**
     * Width from the system display metrics.
     */
    public synchronized int getScreenPixelsX() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    public double getScreenInches(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Uses densityDpi for both axes: 1080x1920 at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59
        // inches.
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }


    public synchronized double getDensity() {
        return density;
    }

    public synchronized void setDensity(double density) {
        this.density = density;
    }


    /**
     * Checks the favorite events for changes in the schedule, marks changed ones as updated
     * and renews their reminders.
     */
    public synchronized void checkScheduleFavorites(String projectName) {
        // Loads favorites and the updated-id sets from disk before comparing.
        loadFavoritesList();
        getAuthorFavoritesList();
        this.getUpdatedSchemeIDs();
        this.getUpdatedAuthorIDs();

        boolean updatedScheme = false;
        boolean updatedAuth = false;

        // The comparison runs only once the schedule has been parsed; otherwise only the sets are
        // saved.
        if (schemeIds != null) {
            // Check schemes for updates.
            PdfObject favEvent;
            Holder favEventHolder;
            HashSet<Integer> allSchemeSet = new HashSet<Integer>();
            SettingsList sl = getSL(projectName);
            // Runs with update notifications on, or with internal push on and the user's
            // local-push consent.
            if (sl.isUseUpdatedNotification() || sl.isUseInternalPushForEvent() && getUseLocalPush()) {
                ArrayList<PdfObject> schemeList = this.getSchemeList(projectName);
                for (PdfObject mainPDF : schemeList) {
                allSchemeSet.add(mainPDF.getId());
                    // The inner loop's null check covers favorites that could not be loaded.
                    for (int j = 0; favoritesList != null && j < favoritesList.size(); j++) {
                        favEventHolder = favoritesList.get(j);
                        favEvent = this.getEventWithId(favEventHolder.getEventId());
                        // A favorite is treated as changed when it equals the schedule event but
                        // otherAttributesEqual reports a difference. Its id is then flagged when
                        // update notifications are on, and its reminder is rebuilt.
                        if (favEvent != null && mainPDF.equals(favEvent) && !mainPDF.otherAttributesEqual(favEvent)) {
                            favoritesList.set(j, favEventHolder);
                            updatedScheme = true;
                            if (getSL(projectName).isUseUpdatedNotification()) {
                                this.updatedSchemeIDs.add(mainPDF.getId());
                            }
                            ReminderHelper.removeReminder(this, mainPDF);
                            if (getSL(projectName).isUseInternalPushForEvent() && getUseLocalPush()) {
                                ReminderHelper.addReminderPdf(this, mainPDF);
                            }
                            // One matching favorite per schedule event is enough, so the inner
                            // loop stops.
                            break;
                        }
                    }
                }
            }

            // drop updated IDs of events that no longer exist
            Iterator<Integer> idIterator = this.updatedSchemeIDs.iterator();
            while (idIterator.hasNext()) {
                int id = idIterator.next();
                if (!allSchemeSet.contains(id))
                    idIterator.remove();
            }
        }


        // Favorites are saved only after a change, but the updated-id sets are saved on every call
        // so pruned ids are written too.
        if (updatedScheme) {
            this.saveFileToDisk("favorites.txt", favoritesList);
        }
        if (updatedAuth) {
            this.saveFileToDisk("authorFavorites.txt", authorsFavoriteList);
        }
        this.saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
        this.saveFileToDisk("updatedAuthorIDs.txt", updatedAuthorIDs);

        // Tells the badge listener, if one is set, so counts can refresh.
        if (badgeListener != null){
            badgeListener.badgeNumberChanged();
        }
    }
	
	public synchronized void checkExhibitorFavorites(String projectName){
		getExhibitorFavoritesList(); //Getting all data from disk to check against later
		getExhibitorsWithLogo();
		getUpdatedExhibitorIDs();
		getUpdatedExhibitorIDsWithLogo();
		boolean updatedEx = false;
		// Runs only while exhibitors are loaded; the badge listener is told either way.
		if(exhibitorList != null){
			HashSet<String> allExhSet = new HashSet<String>();
			for(ExhibitorObject mainEO : exhibitorList){
				allExhSet.add(mainEO.getId());
				for(int j = 0; j < exhibitorFavoritesList.size(); j++){
					ExhibitorObject favEO = exhibitorFavoritesList.get(j);
					// A favorite that differs in other attributes is replaced by the fresh
					// exhibitor and its id is flagged.
					if(mainEO.equals(favEO) && !mainEO.otherAttributesEqual(favEO)){
						exhibitorFavoritesList.set(j, mainEO);
						updatedEx = true;
						updatedExhibitorIDs.add(mainEO.getId());
						break;
					}
				}
				//Do we also have to check for exhibitors with logo?
				if(getSL(projectName).isUseUpdatedNotification()){
					// With update notifications, a new logo flags the exhibitor and records it, a
					// changed one replaces the record and flags it, and a lost logo removes both
					// record and flag.
					if(!exhibitorsWithLogo.contains(mainEO) && mainEO.getLogo().length() > 0){
						updatedExhibitorIDsWithLogo.add(mainEO.getId());
						exhibitorsWithLogo.add(mainEO);
					} else if(exhibitorsWithLogo.contains(mainEO) && mainEO.getLogo().length() > 0){
						int index = exhibitorsWithLogo.indexOf(mainEO);
						if(!mainEO.otherAttributesEqual(exhibitorsWithLogo.get(index))){
							exhibitorsWithLogo.set(index, mainEO);
							updatedExhibitorIDsWithLogo.add(mainEO.getId());
						}
					} else if(mainEO.getLogo().length() == 0){
						exhibitorsWithLogo.remove(mainEO);
						updatedExhibitorIDsWithLogo.remove(mainEO.getId());
					}
				}
			}
			//Remove objects that have been removed from the main ex list
			Iterator<String> idIterator = updatedExhibitorIDs.iterator();
			while(idIterator.hasNext()){
				String id = idIterator.next();
				if(!allExhSet.contains(id)){
					idIterator.remove();
					updatedExhibitorIDsWithLogo.remove(id);
				}
			}
			// Favorites are saved only after a change.
			if(updatedEx){
				saveFileToDisk("exhibitorsFavorites.txt", exhibitorFavoritesList);
			}
			//Even if nothing has changed it is safe to save this so that we can get rid of old IDs
			saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
			saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
			saveFileToDisk("exhibitorsWithLogo.txt", exhibitorsWithLogo);
		}
		if(badgeListener != null)
			badgeListener.badgeNumberChanged();
	}
	
	public synchronized void removeUpdatedFromSchedule(int id){
		getUpdatedSchemeIDs(); //Just to be safe
		// Set has no index overload, so remove(id) boxes to Integer and removes the value.
		updatedSchemeIDs.remove(id);
		saveFileToDisk("updatedSchemeIDs.txt", updatedSchemeIDs);
	}
	
	/**
	 * Clears both exhibitor flags and saves both sets.
	 */
	public synchronized void removeUpdatedFromExhibitors(String id){
		getUpdatedExhibitorIDs(); //Just to be safe
		getUpdatedExhibitorIDsWithLogo();
		updatedExhibitorIDs.remove(id);
		updatedExhibitorIDsWithLogo.remove(id);
		saveFileToDisk("updatedExhibitorIDs.txt", updatedExhibitorIDs);
		saveFileToDisk("updatedExhibitorIDsWithLogo.txt", updatedExhibitorIDsWithLogo);
	}
	
	/**
	 * Get selected categories ids on the new format
	 * @param projectName
	 * @return Selected categories ids on the new format
	 */
	public synchronized HashSet<Integer> getSelectedCategoriesIdNew(String projectName){
		HashSet<Integer> list;
		String fn = "selectedCategoriesNew.txt";
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			list = (HashSet<Integer>) in.readObject();
			in.close();
		} catch (IOException e){
			e.printStackTrace();
			// When the file cannot be read, every id from getCategoriesWithoutNotSpec counts as
			// selected, so the filter starts with all of them.
			SettingsList sl = getSL(projectName);
			ArrayList<Category> clist = new ArrayList<Category>();
			if(sl != null)
				clist = sl.getCategoriesWithoutNotSpec();
			list = new HashSet<Integer>();
			for(Category cat : clist){
				list.add(cat.getId());
			}
		} catch (ClassNotFoundException e){
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> clist = new ArrayList<Category>();
			if(sl != null)
				clist = sl.getCategoriesWithoutNotSpec();
			list = new HashSet<Integer>();
			for(Category cat : clist){
				list.add(cat.getId());
			}
			list = new HashSet<Integer>();
		}
		return list;
	}
	
	/**
	 * Writes the set to selectedCategoriesNew.txt.
	 */
	public synchronized boolean setSelectedCategoriesId(HashSet<Integer> list){
		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";
			
			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}
			
			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Add id of selected category to selected categories list. Only use file on the new format, may use all categories if none exist.
	 * @param id
	 * @param projectName
	 * @return Succes
	 */
	public synchronized boolean addSelectedCategoriesId(int id, String projectName){
		// Reads the current set, or the all-categories default, adds the id and writes it back.
		HashSet<Integer> list = getSelectedCategoriesIdNew(projectName);
		list.add(id);

		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";

			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}

			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Remove id of selected category from selected categories list. Only use file on the new format, may use all categories if none exist.
	 * @param id
	 * @param projectName
	 * @return Succes
	 */
	public synchronized boolean removeSelectedCategoriesId(int id, String projectName){
		// Reads the current set, removes the id and writes it back.
		HashSet<Integer> list = getSelectedCategoriesIdNew(projectName);
		list.remove(id);

		try{
			FileOutputStream fos;
			ObjectOutputStream out;
			String fn = "selectedCategoriesNew.txt";

			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}

			try{
				out.writeObject(list);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Old Get Selected categories from filter, without shortnames
	 * @return Old format, String list
	 */
	public synchronized HashSet<String> getSelectedCategoriesLong(){
		// Old file format holding long category names; an empty set when it cannot be read.
		HashSet<String> list;
		String fn = "selectedCategories.txt";
		try{
			FileInputStream fis = getFileInputStream(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			list = (HashSet<String>) in.readObject();
			in.close();
		} catch (IOException e){
			e.printStackTrace();
			list = new HashSet<String>();
		} catch (ClassNotFoundException e){
			e.printStackTrace();
			list = new HashSet<String>();
		}
		return list;
	}
	
	/**
	 * Old get selected categories from filter
	 * @return Old format, String List using shortnames
	 */
	public synchronized HashSet<String> getSelectedCategoriesShort(String projectName){
		HashSet<String> catsLong = getSelectedCategoriesLong();
		HashSet<String> catsShort = new HashSet<String>();
		// Maps long names to short names by scanning schedule categories, so {'Surgery'} with a
		// category Surgery/SUR gives {'SUR'}.
		pdfLoop:
		for(PdfObject pdf : getSchemeList(projectName)){
			for(Category cat : pdf.getCategories()){
				if(catsLong.contains(cat.getName())){
					catsShort.add(cat.getShortName());
				}
				// Stops once every long name has a match, saving the rest of the scan.
				if(catsShort.size() == catsLong.size())
					break pdfLoop;
			}
		}
		return catsShort;
	}
	
	/**
	 * Writes the old-format set to selectedCategories.txt.
	 */
	public synchronized boolean writeSelectedCategories(HashSet<String> selected){
		FileOutputStream fos;
		ObjectOutputStream out;
		try{
			String fn = "selectedCategories.txt";
			
			try{
				fos = getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
			}catch(IOException e){
				e.printStackTrace();
				return true;
			}
			
			try{
				out.writeObject(selected);
				out.flush();
				out.close();
			}catch (IOException e){
				e.printStackTrace();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Check if pdf should be shown in the list based on the users selected filters
	 * @param pdf The Pdf to check
	 * @return True if the pdf should be shown
	 */
	public synchronized boolean isInFilter(PdfObject pdf){
		boolean answer = true;
		
		// Events without categories always show.
		if(pdf.getCategories().size() != 0){
			HashSet<Integer> filtersSelected = getSelectedCategoriesIdNew(getProjectName());
			
			for(Category cat : pdf.getCategories()){
				// An event shows when any category has a negative id, when the filter set is
				// empty, or when any category id is selected. Categories {3,5} show with filter
				// {5} and are hidden with filter {7}.
				if(filtersSelected.size() != 0 && cat.getId() >= 0){
					if(!filtersSelected.contains(cat.getId())){
						continue;
					} else
						return answer;
				} else
					return answer;
			}
			
			answer = false;
		}
		
		return answer;
	}
	
	public synchronized void addRemindersFromFavourites(){
		//Add a local reminder for each favorite event (push)
		//Check if project uses setting to use local push for favorites of all events
		String projectName = getString(R.string.project_name);
		// Uses the root project's settings, not those of the inner project.
		SettingsList sl = getSL(projectName);
		if(sl != null){
			// Needs both the setting and the user's consent.
			if(sl.isUseInternalPushForEvent() && getUseLocalPush()){
				//User has given permission to send them reminders using local push
				if(getFavoritesList() != null){
						for(PdfObject pdf : getFavoritesList()){
							ReminderHelper.addReminderPdf(this, pdf);
						}
				}
			}
		}
	}
	
	public synchronized void removeRemindersFromFavourites(){
		//Remove the reminder for each favorite event without checking if any remains
		if(getFavoritesList() != null){
			// Removes the reminder of each current favorite.
			for(PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminder(this, pdf);
			}
		}
	}
	
	public synchronized void addFormRemindersFromFavourites(){
		//Add a local reminder for each favorite event (push) if form is not sent
		//Check if project uses setting to use local push for favorites of all events
		String projectName = getString(R.string.project_name);
		SharedPreferences preferences = getSharedPreferences();
		if(getSL(projectName).isUseInternalPushForEventForm()){
			if(getFavoritesList() != null){
					for(PdfObject pdf : getFavoritesList()){
						LogHelper.debug("Global", "addFormRemindersFromFavourites(): form_uploaded_form_event_" + pdf.getId());
						// Adds a form reminder for each favorite whose form is not yet marked
						// uploaded.
						if(!preferences.getBoolean("form_uploaded_form_event_" + pdf.getId(), false))
							ReminderHelper.addReminderPdfForm(this, pdf);
					}
			}
		}
	}
	
	public synchronized void removeRemindersFromFavouritesForm(){
		//Remove the reminder for each favorite event without checking if any remains
		if(getFavoritesList() != null){
			for(PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminderForm(this, pdf);
			}
		}
	}
	
	public synchronized void addRemindersFromOperations(){
		LogHelper.debug("Global", "addRemindersFromOperations()");
		//Add reminders for each chosen operation of the configs that use reminders
		SharedPreferences pref = getSharedPreferences();
		// Scans all keys of the current project's preferences.
		Map<String,?> keys = pref.getAll();

		for(String key : keys.keySet()){
			// A key OPERATION_USE_REMINDERS_4 set true makes the JSON under OPERATION_CONFIG_4
			// load.
			if(key.startsWith("OPERATION_USE_REMINDERS_") && pref.getBoolean(key, false)){
				String id = key.replace("OPERATION_USE_REMINDERS_", "");
				String ocStr = pref.getString("OPERATION_CONFIG_" + id, "");
				if(ocStr.length() > 0){
					OperationConfig oc = gson.fromJson(ocStr, OperationConfig.class);
					if(oc != null){
						for(Operation op : oc.getChoosedOperations()){
							// Reminders for each chosen operation are computed from the configured
							// operation date.
							DateTime opDate = new DateTime(oc.getOperationDate());
							op.addRemindersFromOperationDate(opDate, oc, this);
						}
					}
				}
			}
		}
	}
	
	public synchronized void addQuizWalkAnswer(QuizAnswer qa){
		String fn = "quiz_answers.txt";
		ArrayList<QuizAnswer> quizAnswerList = getQuizWalkAnswers();
		// An answer with the same identity is replaced, otherwise appended; the list is then
		// saved.
		int index = quizAnswerList.indexOf(qa);
		if(index != -1){ //Replace an old answer
			quizAnswerList.set(index, qa);
		} else //Add an answer that has not been answered yet
			quizAnswerList.add(qa);
		saveFileToDisk(fn, quizAnswerList);
	}
	
	public synchronized ArrayList<QuizAnswer> getQuizWalkAnswers(){
		String fn = "quiz_answers.txt";
		
		// A missing file gives an empty list.
		Object obj = readFileFromDisk(fn);
		ArrayList<QuizAnswer> quizAnswerList;
        if(obj != null)
        	quizAnswerList = (ArrayList<QuizAnswer>)obj;
        else
        	quizAnswerList = new ArrayList<QuizAnswer>();
        
        //Add the default required questions if they are missing
        QuizAnswer qa = new QuizAnswer(QuizAnswer.FIRST_NAME_ID, "", getString(R.string.first_name) + "*:");
        // When the first-name entry is missing, required first-name, last-name and email entries
        // are added and saved at once, so the form always starts with them.
        if(!quizAnswerList.contains(qa)){
	        QuizAnswer qa1 = new QuizAnswer(QuizAnswer.LAST_NAME_ID, "", getString(R.string.last_name) + "*:");
	        QuizAnswer qa2 = new QuizAnswer(QuizAnswer.EMAIL_ID, "", getString(R.string.email) + "*:");
	        
	        qa.setRequired(true);
	        qa1.setRequired(true);
	        qa2.setRequired(true);
	        
	        quizAnswerList.add(qa);
	        quizAnswerList.add(qa1);
	        quizAnswerList.add(qa2);
	        
	        saveFileToDisk(fn, quizAnswerList);
        }
        
		return quizAnswerList;
	}
	
	/**
	 * Get a specific QuizAnswer from its ID
	 * @param id The hardcoded ID (for example QuizAnswer.FIRST_NAME_ID)
	 * @return The quizAnswer if it exists
	 */
	public synchronized QuizAnswer getQuizWalkAnswer(String id){
		String fn = "quiz_answers.txt";
		
		// Reads the file directly and does not add the default entries; null when the id is
		// absent.
		Object obj = readFileFromDisk(fn);
        if(obj != null){
        	ArrayList<QuizAnswer> quizAnswerList = (ArrayList<QuizAnswer>)obj;
    		for(QuizAnswer answer : quizAnswerList){
    			if(answer.getId().equals(id))
    				return answer;
    		}
        }
        
        return null;
	}
	
	public synchronized void setBadgeListener(BadgeListener badgeListener){
		this.badgeListener = badgeListener;
	}
	
	/**
	 * For old implementation not taking scan in to exhibitors scan data
	 * @param resultCode
	 * @param content
	 * @param act
	 * @param projectName
	 */
	public synchronized void handleQRScan(int resultCode, String content, SlidingMenuActivity act, String projectName){
		// Keeps scans out of the exhibitor scan list.
		handleQRScan(resultCode, content, act, projectName, false);
	}
	
	/**
	 * Show the result of a QR-code scan
	 * @param resultCode
	 * @param content
	 * @param act
	 * @param toExhibitorsScan
	 */
	public synchronized void handleQRScan(int resultCode, String content, SlidingMenuActivity act, String projectName, boolean toExhibitorsScan){
		// The content decides the action in order: vCard, anything with '@' as mail, 'tel:' as a
		// call, web links, then attendee ids. A vCard that contains an email address is therefore
		// still parsed as a vCard.
		if(content != null && content.length() > 0){
			NameObject no;
			LogHelper.debug("Global", "handleQRScan, content: " + content + ", isUseExternalNameObjectId: " + getSL().isUseExternalNameObjectId());
			if(content.contains("BEGIN:VCARD")){
				no = parseVCardString(content);
				if(no != null){
					addNameObjectToQRScans(no);
					showAttender(no, act);
				}
			} else if(content.contains("@")){
				sendMail(content, act);
			} else if(content.contains("tel:")){
				makeCall(content, act);
			} else if(content.startsWith("http://") || content.startsWith("https://") || content.startsWith("www.")){
				openBrowser(content, "", act);
			} else if(content.contains("AIM:") || getSL().isUseExternalNameObjectId()){
				// With external ids the whole content, or the part after AIM:, is compared with
				// each person's external id; otherwise the parsed numeric id is used.
				boolean externalId = getSL().isUseExternalNameObjectId();
				LogHelper.debug("Global", "handleQRScan, externalId: " + externalId);
				String strId = content;
				int id = -1;
				if(content.contains("AIM:")){
					// Takes the text between the first "AIM:" and the last ":", so "AIM:42:x"
					// gives 42; a payload with no later colon, or a non-numeric id, is ignored.
					try {
						strId = content.substring(content.indexOf("AIM:") + "AIM:".length(), content.lastIndexOf(":"));
						id = Integer.parseInt(strId);
					} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
						e.printStackTrace();
						return;
					}
				}
				LogHelper.debug("Global", "AttenderId: " + id);
				// People are looked up in qr_objects.plist of the given project.
				ArrayList<NameObject> nameList = getAttendersList("qr_objects.plist", projectName);
				no = null;
				for(NameObject noTemp : nameList){
					LogHelper.debug("Global", "handleQRScan, noTemp.getExternalId(): " + noTemp.getExternalId() + ", strId: " + strId);
					if(externalId && noTemp.getExternalId().equals(strId)){
						no = noTemp;
						break;
					} else if(noTemp.getId() == id){
						no = noTemp;
						break;
					}
				
				}
				if(no != null){
					// The scan is stamped with the current time.
					no.setScanDate(new DateTime());
					// Exhibitor scans go to their own list and are uploaded; other scans join
					// qr_scans.
					if(toExhibitorsScan){
						addNameObjectToExhibitorQRScans(no);
						//Upload this person to the server
						ExhibitorScanServerHelper.getInstance().uploadPersonToServer(no, null, true);
						showAttender(no, act);
						return;
					}
					addNameObjectToQRScans(no);
					showAttender(no, act);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED){
			// An empty result from a cancelled scan shows a toast.
			Toast.makeText(this, "Inget resultat", Toast.LENGTH_LONG).show();
		}
	}

    public synchronized void showAttender(final NameObject no, final SlidingMenuActivity act) {
        LogHelper.debug("Global", "showAttender(): " + no.getId());
        //Check to see if that device supports making phone calls
        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Once a device reports no phone type the call button stays hidden for later dialogs too.
        if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            hasPhoneSupport = false;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_attender, null);
        int minWidth;
        // Width is 90% of the screen capped at 1000 px: 1440 px wide gives 1000, 1080 gives 972.
        if (getScreenPixelsX() * 0.9 > 1000.0) {
            minWidth = 1000;
        }
        else {
            minWidth = (int)(getScreenPixelsX() * 0.9);
        }
        convertView.setMinimumWidth(minWidth);

        // ok button
        Button bt = (Button)convertView.findViewById(R.id.dialog_attender_cancel);
        // Closes whatever dialog the field holds when clicked.
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // titel
        String title = no.getFirstLastName();
        TextView tv = (TextView)convertView.findViewById(R.id.dialog_attender_title);
        tv.setText(title);

        // text
        String message = "";
        // The message lists institution, phone and email, one per line, each only when non-empty.
        if (no.getInstitution().length() > 0) {
            message += (no.getInstitution() + "\n");
        }
        bt = (Button)convertView.findViewById(R.id.dialog_attender_tel);
        if (no.getPhone().length() > 0) {
            final String phone = no.getPhone();
            message += (phone + "\n");
            if (hasPhoneSupport) {
                bt.setVisibility(View.VISIBLE);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        LogHelper.debug("Call, has permission: ", "" + act.hasPermission(android.Manifest.permission.CALL_PHONE));
                        // The dialog is hidden before dialing; ACTION_DIAL only opens the dialer.
                        dialog.hide();

                        String number = "tel:" + phone.trim();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                        act.startActivity(callIntent);
                    }
                });
            }
            else {
                bt.setVisibility(View.GONE);
            }
        }
        else {
            bt.setVisibility(View.GONE);
        }

        bt = (Button)convertView.findViewById(R.id.dialog_attender_email);
        if (no.getEmail().length() > 0) {
            final String email = no.getEmail();
            message += (email + "\n");
            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_through));
                    try {
                        act.startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(act, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            bt.setVisibility(View.GONE);
        }

        bt = (Button)convertView.findViewById(R.id.dialog_attender_add_contact);
        // Add-contact shows when any of first name, phone or email exists; the values are read now
        // and captured for the click.
        if (no.getFirstName().length() > 0 || no.getPhone().length() > 0 || no.getEmail().length() > 0) {
            final String email = no.getEmail();
            final String phone = no.getPhone();
            final String name = no.getFirstLastName();
            final String eInfo = no.geteInfo();
            final String city = no.getCity();
            final String company = no.getCompany();
            final String institution = no.getInstitution();

            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, city);
                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
                    intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, institution);
                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, eInfo);
                    if (android.os.Build.VERSION.SDK_INT > 14) {
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                    }
                    act.startActivity(intent);
                }
            });
        }
        else {
            bt.setVisibility(View.GONE);
        }

        TextView text = (TextView)convertView.findViewById(R.id.dialog_attender_message);
        text.setText(message);

        // The field is set here, after the listeners above were created, and they read it only
        // when clicked.
        dialog = b.create();
        dialog.setView(convertView, 0, 0, 0, 0);
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    public boolean deviceCanMakeCalls() {
        // Check if the device supports making calls
        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager counts as able to call.
        if (tm != null) {
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                return true;
            }
            else{
                return false;
            }
        }
        else {
            return true;
        }
    }

    /**
     * Same contact fields as the add-contact button in showAttender.
     */
    public void addPersonToContacts(NameObject so, Activity act) {
        NameObject no = so;
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, no.getFirstLastName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, no.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, no.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, no.getCity());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, no.getCompany());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, no.getInstitution());
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, no.geteInfo());
        if (android.os.Build.VERSION.SDK_INT > 14) {
            intent.putExtra("finishActivityOnSaveCompleted", true);
        }
        act.startActivity(intent);
    }

    public void sendMail(String s, Activity act) {

        // The scanned text becomes the mailto address.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", s, null));

        try {
            act.startActivity(Intent.createChooser(emailIntent, "Skicka mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(act, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
        }
    }

    public void makeCall(String tel, final Activity act) {
        try {
            // Normalises to one 'tel:' prefix, so 'tel: 123 ' becomes 'tel:123'.
            final String number = "tel:" + tel.replace("tel:", "").trim();
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            act.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(act, R.string.es_could_not_make_the_call, Toast.LENGTH_SHORT).show();
        }
    }

    public void openBrowser(String url, String title, Activity activity) {
        String s = url;
        if (!s.startsWith("http")) {
            s = "http://" + s;
        }
        Intent intent = new Intent(this, WebBrowser.class);
        intent.putExtra("url", s);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public void openVCardString(String vcard, Activity activity) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The card is passed inline as a base64 data URI.
        i.setDataAndType(Uri.parse("data:text/x-vcard;base64," + Base64.encodeToString(vcard.getBytes(), Base64.DEFAULT)), "text/x-vcard");
        activity.startActivity(i);
    }

    public NameObject parseVCardString(final String vCard) {
        LogHelper.debug("Global", "parseVCardString()");

        String first = null;
        String last = null;
        String organisation = "";
        String tel = null;
        String address = null;
        String email = "";
        // Only the first card in the text is used.
        VCard vcard = Ezvcard.parse(vCard).first();
        LogHelper.debug("Global", "vcard: " + vcard);
        LogHelper.debug("Global", "vcard.getStructuredName(): " + vcard.getStructuredName());

        if (vcard.getStructuredName() != null) {
            first = vcard.getStructuredName().getGiven();
            last = vcard.getStructuredName().getFamily();
        }
        else {
            // Without a structured name the formatted name is split at the first space: 'Jo Ko Lu'
            // gives first 'Jo' and last 'Ko Lu'.
            String name = vcard.getFormattedName().getValue();
            String[] nameA = name.split(" ");
            if (nameA.length > 1) {
                first = (nameA[0]).trim();
                last = (name.replace(first, "")).trim();
            }
            else {
                first = name.trim();
                last = "";
            }
        }

        if (vcard.getOrganization() != null) {
            organisation = vcard.getOrganization().getValues().get(0);
        }

        /* Getting phonenumber from vcard can be done in two ways
           depending on how the person made the card and what app he used to do so */
        if (vcard.getTelephoneNumbers().size() > 0) {
            // The text form comes first, then the tel URI number, then the first URL.
            tel = vcard.getTelephoneNumbers().get(0).getText();
            if (tel == null) {
                tel = vcard.getTelephoneNumbers().get(0).getUri().getNumber(); 
            }
            LogHelper.debug("Global", "tel: " + tel);
            if (tel == null && vcard.getUrls().size() > 0 && vcard.getUrls().get(0) != null) {
                tel = vcard.getUrls().get(0).getValue();
            }
        }

        if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
            email = vcard.getEmails().get(0).getValue();
        }

        // Street and locality are joined with a space, or the locality alone when there is no
        // street.
        if (vcard.getAddresses().size() > 0) {
            Address add = vcard.getAddresses().get(0);
            address = add.getStreetAddress();
            if (address == null) {
                address = add.getLocality();
            }
            else {
                address += (" " + add.getLocality());
            }
            LogHelper.debug("Global", "StreetAddress: " + address);
        }

        LogHelper.debug("Global", "first: " + first);
        LogHelper.debug("Global", "last: " + last);
        LogHelper.debug("Global", "organisation: " + organisation);
        LogHelper.debug("Global", "tel: " + tel);
        LogHelper.debug("Global", "email: " + email);
        LogHelper.debug("Global", "address: " + address);

        /* If the information taken from the vcard was not enough to create a NameObject,
			null is returned to signal that it could not be created. */
        boolean foundSomething = false;
        NameObject no = new NameObject();
        if (first != null) {
            no.setFirstName(first);
            foundSomething = true;
        }
        if (last != null) {
            no.setLastName(last);
            foundSomething = true;
        }
        if (organisation != null) {
            no.setInstitution(organisation);
            foundSomething = true;
        }
        if (tel != null) {
            no.setPhone(tel);
            foundSomething = true;
        }
        if (email != null) {
            no.setEmail(email);
            foundSomething = true;
        }
        if (address != null) {
            no.setCity(address);
            foundSomething = true;
        }
        // A NameObject comes back only when at least one field was set.
        if (!foundSomething) {
            no = null;
        }
        return no;
    }

    public ArrayList<String> getDayStringsLongToSchedule(String projectName) {
        ArrayList<String> list = new ArrayList<String>();
        SettingsList sl = getSL(projectName);
        DateTime start = sl.getStartDateDate();
        DateTime end = sl.getEndDateDate();
        // One label per day from start to end inclusive.
        String datePattern = "EEEE, d MMM";

        // US settings switch to a month-before-day pattern.
        if (sl.isUseUSTimeSettings()) {
            datePattern = "EEEE MMMMM d";
        }

        LogHelper.debug("Global", "startDate: " + start.toString(datePattern));
        LogHelper.debug("Global", "endDate: " + end.toString(datePattern));
        while (start.isBefore(end) || start.isEqual(end)) {
            String day = start.toString(datePattern);
            // The first letter is capitalised for display.
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
            list.add(day);
            start = start.plusDays(1);
        }
        return list;
    }

    /**
     * Weekday names only, one per day from start to end inclusive.
     */
    public ArrayList<String> getDayStringsToSchedule(String projectName) {
        ArrayList<String> list = new ArrayList<String>();
        DateTime start = getSL(projectName).getStartDateDate();
        DateTime end = getSL(projectName).getEndDateDate();
        LogHelper.debug("Global", "startDate: " + start.toString("EEEE"));
        LogHelper.debug("Global", "endDate: " + end.toString("EEEE"));
        while (start.isBefore(end) || start.isEqual(end)) {
            String day = start.toString("EEEE");
            list.add(day);
            start = start.plusDays(1);
        }
        return list;
    }

    public SlidingMenu addSlidingMenuToActivity(SlidingMenuActivity act) {
        SlidingMenu menu = new SlidingMenu(this);
        // The menu opens from the right and can be dragged from the screen margin.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setFadeDegree(0.35f);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // Each opening is sent to analytics as a sliding menu event.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                LogHelper.debug("Global", "Sliding menu did open");
                addEvent(GAClickName.SLIDING_MENU, "didOpen", "Slide");
            }
        });
        menu.attachToActivity(act, SlidingMenu.SLIDING_WINDOW);
        // Filled right after attaching, so the menu has content before first use.
        populateSlidingMenu(menu, act);
        return menu;
    }

    public void populateSlidingMenu(SlidingMenu menu, SlidingMenuActivity act) {
        if (menu != null) {
            final SlidingMenuActivity act_ = act;
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.burger_menu, null);

            // Builds the header row from the top menu, then a list of my-event items followed by
            // main items.
            SlideMenuConfig smc = getSlideMenuConfig(getProjectName());
            ArrayList<HomeButton> headerButtons = smc.getTopMenu();
            SettingsList sl = getSL();
            int headCol = sl.colorSlidingMenuHeaderBackground;

            RelativeLayout headerHolderLayout = (RelativeLayout)view.findViewById(R.id.sliding_menu_header_buttons_layout_holder);
            headerHolderLayout.setBackgroundColor(headCol);

            LinearLayout headerLayout = (LinearLayout)view.findViewById(R.id.sliding_menu_header_buttons_layout);
            // Cleared first so repeated calls do not duplicate header buttons.
            headerLayout.removeAllViews();
            headerLayout.setWeightSum(1.0f);
            int color = sl.colorSlidingMenuHeaderFront;
            final LightingColorFilter lc = new LightingColorFilter(0, color);
            // This listener first returns to the home activity, clearing the stack above it, then
            // runs the button's action.
            final View.OnClickListener ocl = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeButton hb = (HomeButton)v.getTag();
                    LogHelper.debug("Global", "click on: " + hb.getLocalizedText());

                    /* ! Make sure to go back to homescreen */
                    Intent intent = new Intent(act_, ConferenceHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    act_.startActivity(intent);
                    homeButtonOnClick(new Pushable(hb), act_, GAClickName.SLIDING_MENU);
                }
            };
            // Runs the action on top of the current screen without returning home.
            final View.OnClickListener oclFromCurrentAct = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeButton hb = (HomeButton)v.getTag();
                    LogHelper.debug("Global", "click on: " + hb.getLocalizedText());
                    homeButtonOnClick(new Pushable(hb), act_, GAClickName.SLIDING_MENU);
                }
            };
            int headTextColor = sl.colorSlidingMenuHeaderFront;
            for (HomeButton hb : headerButtons) {
                View hView = inflater.inflate(R.layout.burger_menu_header, null);

                TextView text = (TextView)hView.findViewById(R.id.sliding_header_text);
                ImageView image = (ImageView)hView.findViewById(R.id.sliding_header_image);
                text.setText(hb.getLocalizedText());
                text.setTextColor(headTextColor);
                if (hb.getForegroundImage().length() > 0) {
                    image.setVisibility(View.VISIBLE);
                    // Header icons are fitted to 30 dp and tinted with the header front color.
                    image.setImageBitmap(getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), getProjectName(), getDip(30), getDip(30), 1));
                    image.getDrawable().setColorFilter(lc);
                }
                else {
                    image.setVisibility(View.GONE);
                }
                hView.setTag(hb);
                hView.setOnClickListener(oclFromCurrentAct);
                // Header buttons share the row equally: weight 1/n each with weight sum 1, so 4
                // buttons get 0.25 each.
                hView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f / headerButtons.size()));
                headerLayout.addView(hView);
            }

            menu.setMenu(view);

            ArrayList<HomeButton> list = new ArrayList<HomeButton>();
            for (HomeButton hb : smc.getMyEventMenu()) {
                // My-event items are marked as head items, which the adapter draws with the header
                // colors and the stay-on-current-screen listener.
                hb.setHeadSlideMenu(true);
                list.add(hb);
            }
            for (HomeButton hb : smc.getMainMenu()) {
                list.add(hb);
            }

            RelativeLayout footerLayout = (RelativeLayout)view.findViewById(R.id.slidingMenuFooterLayout);
            ListView lv = (ListView)view.findViewById(R.id.sliding_menu_list_view);
            SlidingMenuAdapter adapter = new SlidingMenuAdapter(act, R.id.aboutHomeButton, list, ocl, oclFromCurrentAct);
            lv.setAdapter(adapter);

            int mainBGColor = sl.colorSlidingMenuMainBackground;
            lv.setBackgroundColor(mainBGColor);
            footerLayout.setBackgroundColor(mainBGColor);
            ImageView footerImage = (ImageView)view.findViewById(R.id.slidingMenuFooterImage);

            // The footer image fits 200x50 dp and is hidden when the image cannot be found.
            ImageHelper.setImageToViewWithHideIfNotFound(smc.getBottomImageName(),
                    "", footerImage, getDip(200),getDip(50), this );
        }
    }

    /**
     * Serialises the object into the named file.
     * @param filename name of the file to write
     * @param file object to serialise
     */
    private synchronized void saveFileToDisk(String filename, Object file) {
        ObjectOutputStream out;
        try {
            // Writes into the current project folder; errors are logged and swallowed.
            FileOutputStream fos = getFileOutputStream(filename);
            out = new ObjectOutputStream(fos);
            out.writeObject(file);
            out.flush();

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {}
    }

    /**
     * Reads a serialised object from the named file.
     * @param filename name of the file to read
     * @return Object fetched from the file
     */
    private synchronized Object readFileFromDisk(String filename) {

        // Null when the file is missing or cannot be read.
        Object obj = null;
        try {

            FileInputStream fis = getFileInputStream(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            obj = in.readObject();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Local push consent lives in its own preferences file, shared by all projects.
     */
    private static final String PUSH_PREF_FILE = "use_local_push";
    private static final String PUSH_PREF_KEY = "use_local_push";

    public synchronized boolean getUseLocalPush() {
        return getApplicationContext().getSharedPreferences(PUSH_PREF_FILE, Context.MODE_PRIVATE).getBoolean(PUSH_PREF_KEY, false);

    }

    public synchronized void setUseLocalPush(boolean useLocalPush, String projectName) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences(PUSH_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PUSH_PREF_KEY, useLocalPush);
        editor.commit();

        // Saving the choice also adds or removes reminders for all current favorites at once.
        if (useLocalPush) {
            addRemindersFromFavourites();
        }
        else {
            removeRemindersFromFavourites();
        }
    }

    /**
     * Old way to add extra settings to setting screen programmatically
     */
    public synchronized ArrayList<ExhibitorObject> getSettingsList(String projectName) {
        // Adds the reminder toggle entry only when internal event push is enabled; its text is
        // hardcoded rather than taken from resources.
        ArrayList<ExhibitorObject> list = new ArrayList<ExhibitorObject>();
        if (getSL(projectName).isUseInternalPushForEvent()) {
            ExhibitorObject eo = new ExhibitorObject();
            eo.setType("useLocalPush");
            eo.setTitle("Använd påminnelser");
            eo.setE_info("Lägger till en påminnelse 5 minuter innan varje favoriserat event");
            list.add(eo);
        }
        return list;
    }

    public int getDip(int pixel) {
        final float scale = getBaseContext().getResources().getDisplayMetrics().density;
        // dp to pixels, rounded: 30 dp at density 2.625 gives 79.
        return (int)(pixel * scale + 0.5f);
    }

	/**
	 * Dispatches a home-screen button to the screen or action named by its method.
	 */
	public void homeButtonOnClick(Pushable hb, SlidingMenuActivity act, GAClickName clickName) {
		
		// Dispatches on the button's method string, accepting both upper-case keys and older
		// handler names for the same screen; the first matching branch wins.
		String method = hb.getMethod();
		
		LogHelper.debug("Global", "homeButtonOnClick(): " + hb.getMethod());
	
		// Logged under the button title, or the method when the title is empty.
		if (clickName != null) {
			addEvent(clickName, "buttonOnClick", hb.getTitle().length() > 0 ? hb.getTitle() : method);
		}
		
		// Event
		if (method.equals("EXHIBITORS") || method.equals("EXHIBITOR") || method.equals("exhibitorsButtonOnClick") || method.equals("exhibitorsWaterfallButtonOnClick")) {
			exhibitorsButtonOnClick(hb, act);
		} else if (method.equals("PEOPLE_AUTHOR_ALL") || method.equals("authorButtonOnClick") || method.equals("authorScheduleButtonOnClick") || method.equals("authorScheduleWaterfallButtonOnClick")) {
			// The two booleans limit the author list to guest speakers or to authors and
			// moderators.
			authorButtonOnClick(hb, act, false, false);
		} else if (method.equals("PEOPLE_GUEST")) {
			authorButtonOnClick(hb, act, true, false);
		} else if (method.equals("PEOPLE_AUTHOR_SCHEDULE") || method.equals("PEOPLE_SCHEDULE")) {
			authorButtonOnClick(hb, act, false, true);
		} else if (method.equals("PROGRAM") || method.equals("scheduleButtonOnClick") || method.equals("listScheduleButtonOnClick") || method.equals("programButtonOnClick")) {
			scheduleButtonOnClick(hb, act);
		} else if (method.equals("MY_EVENT") || method.equals("personalButtonOnClick")) {
			myEventButtonOnClick(method, hb, act);
		} 
		
		// Abstracts	
		else if (method.equals("PROGRAM_ABSTRACT") || method.equals("ABSTRACT") || method.equals("abstractButtonOnClick") || method.equals("abstractProgramButtonOnClick")) {
			abstractButtonOnClick(method, act);
		}
		
		// Program	
		else if (method.equals("PROGRAM_ONGOING")) {
			programOngoingButtonOnClick(method, act);
		}
		
		// About
		else if (method.equals("INFO") || method.equals("aboutButtonOnClick") || method.equals("infoWithFileButtonOnClick") || method.equals("infoButtonOnClick") || method.equals("infoWaterfallButtonOnClick") || method.equals("infoWithFileWaterfallButtonOnClick") || method.equals("aboutWaterfallButtonOnClick")) {
			aboutButtonOnClick(method, hb, false, act);
		} else if (method.equals("INFO_WITHSIDEIMAGE") || method.equals("infoWithFileAndSideImageButtonOnClick")) {
			aboutButtonOnClick(method, hb, true, act);
		}
		
		// Map
		else if (method.equals("MAP") || method.equals("mapButtonOnClick")) {
			mapButtonOnClick(hb, act);
		}
		
		// People
		else if (method.equals("PEOPLE") || method.equals("peopleButtonOnClick") || method.equals("peopleWaterfallButtonOnClick")) {
			peopleButtonOnClick(hb, act);
		}
		
		// PDF
		else if (method.equals("pdfButtonOnClick")) {
			pdfButtonOnClick(hb, act);
		}
		
		// Personal Replica
		else if (method.equals("personalReplicaButtonOnClick")) {
			personalReplicaButtonOnClick(method, hb, act);
		}
		
		// Breakouts
		else if (method.equals("breakoutSessionsButtonOnClick")) {
			breakoutSessionsButtonOnClick(method, hb, act);
		}
		
		// Workshops
		else if (method.equals("workshopSessionsButtonOnClick")) {
			breakoutSessionsButtonOnClick(method, hb, act);
		}
		
		// Program Graphical
		else if (method.equals("PROGRAM_GRAPH") || method.equals("graphicalScheduleButtonOnClick")) {
			// Both graph keys open the rotatable schedule.
			graphicalScheduleRotateButtonOnClick(method, act);
		} else if (method.equals("PROGRAM_GRAPH_FLIPPED")) {
			graphicalScheduleRotateButtonOnClick(method, act);
		}
		
		// Contact and Powered By
		else if (method.equals("WWW") || method.equals("OPEN_CONTACT") || method.equals("openContactButtonOnClick")) {
			contactButtonOnClick(hb, act);
		} else if (method.equals("poweredByOnClick")) {
			poweredByButtonOnClick(hb, act);
		} 
		
		// Chat
		else if (method.equals("chatButtonOnClick")) {
			chatButtonOnClick(hb);
		} else if (method.equals("QR") || method.equals("qrButtonOnClick")) {
			QRButtonOnClick(act);
		} 
		
		// Note
		else if (method.equals("NOTE") || method.equals("generalNoteButtonOnClick")) {
			generalNoteButtonOnClick(method, hb, act);
		} 
		
		// Projects
		else if (method.equals("PROJECTS_WITHSIDEIMAGE") || method.equals("projectsWithSideImageButtonOnClick")) {
			projectsButtonOnClick(hb, act);
		}
		else if (method.equals("allProjectsButtonOnClick") || method.equals("PROJECTS_ALL")) {
			allProjectsButtonOnClick(hb, act);
		}
		else if (method.equals("downloadedProjectsButtonOnClick")) {
			downloadedProjectsButtonOnClick(hb, act);
		} 
		
		// My Notes
		else if (method.equals("MY_NOTES") || method.equals("myNotesButtonOnClick")) {
			myNotesButtonOnClick(method, hb, act);
		} 
		
		// My Agenda
		else if (method.equals("MY_PROGRAM")) {
			myScheduleButtonOnClick(method, hb, act);
		} 
		
		// CME main
		else if (method.equalsIgnoreCase("cme_main")) {
			cmeMainButtonOnClick(method, hb, act);
		} 
		
		// Inner Info
		else if (method.equalsIgnoreCase("INFO_INNER")) {
			ExhibitorObject inner_info = null;
			LogHelper.debug("Global", "homeButtonOnClick, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			// Finds the entry whose id equals secondaryObject in the about plist named by object,
			// and opens it like an info list item.
			if (hb.getObject().length() > 0 && hb.getSecondaryObject().length() > 0) {
				ArrayList<ExhibitorObject> al = PlistHelper.parseAboutList(hb.getObject(), getProjectName(), this);
				for (ExhibitorObject eo : al) {
					if (eo.getId().equals(hb.getSecondaryObject())) {
						inner_info = eo;
						break;
					}
				}
			}
			if (inner_info != null) {
				pushInfoObject(inner_info, act, false);
			}
		} 
		
		// Inner Program
		else if (method.equalsIgnoreCase("PROGRAM_INNER")) {
			PdfObject sessionToOpen = null;
			LogHelper.debug("Global", "homeButtonOnClick, PROGRAM_INNER, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			// object holds the session id as text; a non-numeric value is logged and nothing
			// opens.
			if (hb.getObject().length() > 0) {
				try {
					int session_id = Integer.parseInt(hb.getObject());
					sessionToOpen = this.getEventWithId(session_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (sessionToOpen != null) {
				Intent i = new Intent(act, AbstractSlideView.class);
				i.putExtra("pdf", sessionToOpen);
				act.startActivity(i);
			}
		} 
		
		// Inner Exhibitor
		else if (method.equalsIgnoreCase("EXHIBITOR_INNER")) {
			ExhibitorObject inner_exhibitor_info = null;
			LogHelper.debug("Global", "homeButtonOnClick, EXHIBITOR_INNER, hb.getObject(): " + hb.getObject() + ", hb.getSecondaryObject(): " + hb.getSecondaryObject());
			// Opens the exhibitor whose id is in object; nothing opens when it is not found.
			if (hb.getObject().length() > 0) {
				try {
					inner_exhibitor_info = this.getExhibitorWithId(hb.getObject());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inner_exhibitor_info != null) {
				Intent intent = new Intent(this, ExhibitorSlideView.class); 
				intent.putExtra("eo", inner_exhibitor_info);
				act.startActivity(intent);
			}
		} 
		
		// Show Home
		else if (method.equalsIgnoreCase("SHOW_HOME")) {
			showHomeOnClick(act);
		} 
		
		// CPUP Calculator
		else if (method.equalsIgnoreCase("CPUP_CALCULATOR")) {
			cpupCalculatorButtonOnClick(method, hb, act);
		}
		
		// Push
		else if (method.equalsIgnoreCase("PUSH")) {
			pushButtonOnClick(method, hb, act);
		}
		
		// News Feed
		else if (method.equalsIgnoreCase("NEWS_FEED")) {
			newsButtonOnClick(method, hb, act);
		}

		// Bone support Timer
		else if (method.equals("TIMER_BS")) {
			boneSupportTimerButtonOnClick(hb.getMethod(), hb, act);
		}
		
		// MESSAGE_BOARD
		else if (method.equals("MESSAGE_BOARD")) {
			messageBoardOnClick(hb, act);
		}

		// Google Maps
		else if (method.equals("MAP_GOOGLE")) {
			googleMapsOnClick(hb, act);
		}

		// Exhibitor scan
		else if (method.equals("EXHIBITOR_SCAN")) {
			exhibitorScanOnClick(hb, act);
		}

		// Profile
		else if (method.equals("PROFILE")) {
			profileOnClick(hb, act);
		}
		
		// Kardvask Profile
		else if (method.equals("PROFILE_ATTENDEE")) {
			kardvaskProfileOnClick(hb, act);
		}
		
		// Submethods
		else if (method.equals("F") || method.equals("Quiz") || method.equals("QuizModal")) {
			Intent intent = new Intent(act, FormScrollViewActivity.class); 
			// object, when set, names the form plist to show.
			if (hb.getObject() != null && hb.getObject().length() > 0) {
				intent.putExtra("form_name", hb.getObject());
			}
			// form_type: 0 = normal form, 1 = quiz
			if (hb.getMethod().equals("F")) {
				intent.putExtra("form_type", 0);
			} else if (hb.getMethod().equals("Quiz") || hb.getMethod().equals("QuizModal")) {
				intent.putExtra("form_type", 1);
			}
			
			intent.putExtra("form_title", hb.getTitle());
			act.startActivity(intent);
		}
		
		//**********
		//** Training Calendar ****************************************
		//**********
		else if(method.equals("TRANING_CALENDAR")) {
			trainingCalendarOnClick(hb, act);
		}
		
		else if (method.equals("M")) {
			// With one map or none the map opens directly; with several the chooser is shown.
			if(getMapList(getProjectName()).size() <= 1) {
				Intent intent = new Intent(act, MapMain.class); 
				act.startActivity(intent);
			} else {
				Intent intent = new Intent(act, MapChooseListView.class); 
				act.startActivity(intent);
			}
		} else if(method.equals("GM")) {
				// object is opened as a URI by whichever app handles it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hb.getObject()));
				act.startActivity(browserIntent);
		} else if (method.equals("E")) {
			Intent i = new Intent(act, ExhibitorInner.class);
			i.putExtra("exh", hb.getExhibitorObject());
			i.putExtra("fromAbout", true);
			act.startActivity(i);
		} else if (method.equals("A")) {
			Intent i = new Intent(act, ExhibitorInner.class);
			i.putExtra("exh", hb.getExhibitorObject());
			i.putExtra("fromAbout", true);
			i.putExtra("fromAboutHideImageAndSlogan", true);
			act.startActivity(i);
		} else if (method.equals("L")) {
			Intent intent = new Intent(act, InfoListView.class); 
			
			// An object starting with / comes from the host, so queue a download of it
			String file_to_use = hb.getObject();
			if (file_to_use.startsWith("/")) {
				addDownloadJob(file_to_use, getProjectName(), null);
				// Strip to get local plist
				file_to_use = file_to_use.substring(1);
				// '/proj_info.plist' in project 'proj' becomes 'info.plist', the locally bundled
				// name.
				file_to_use = file_to_use.replace(this.getProjectName() + "_", "");
			}
			
			intent.putExtra("list", PlistHelper.parseAboutList(file_to_use, getProjectName(), this));
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("use_only_list", hb.isUseOnlyList());
			act.startActivity(intent);
		} else if (method.equals("PDF")) {
			File pdfFile;
			try {
				// One leading slash is removed before resolving the file in the project folder.
				pdfFile = getFile(hb.getObject().replaceFirst("/", ""));
				openPDFInternal(pdfFile, hb.getTitle(), act);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (method.equals("WWW") || method.equals("REG")) {
			String url = "";
			if (hb.getObject().startsWith("http://") || hb.getObject().startsWith("https://")) {
				url = hb.getObject();
			} else {
				url = "http://" + hb.getObject();
			}
			Intent intent = new Intent(act, WebBrowser.class); 
			intent.putExtra("url", url);
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("HTML")) {
			Intent intent = new Intent(act, LocalWebViewer.class); 
			
			intent.putExtra("url", hb.getObject());
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("ABSTRACTS")) {
			Intent intent = new Intent(act, AbstractListView.class); 
			intent.putExtra("listType", ListType.ABSTRACTS);
			act.startActivity(intent);
		} else if (method.equals("PEOPLE")) {
			String filename = hb.getObject().replaceFirst("/", "");
			LogHelper.debug("Global", "Filename: " + filename);
			// Opens the list only when the named people file yields entries; otherwise a toast
			// asks to check back later.
			if(getAttendersList(filename, getProjectName()) != null && getAttendersList(filename, getProjectName()).size() != 0) {
				Intent intent = new Intent(act, AttendersListView.class); 
				intent.putExtra("listType", ListType.ATTENDERS);
				intent.putExtra("title", hb.getTitle());
				intent.putExtra("Object", filename);
				act.startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
			}
		} else if(method.equals("SETTINGS")){
			Intent intent = new Intent(act, SettingsListView.class); 
			intent.putExtra("list", getSettingsList(getProjectName()));
			intent.putExtra("title", getString(R.string.settings));
			act.startActivity(intent);
		} else if (method.equals("useExhibitorQuiz")) {
			Intent intent = new Intent(act, QuizListView.class); 
			intent.putExtra("title", getString(R.string.quiz_walk));
			act.startActivity(intent);
		} else if (method.equals("DIAGNOSE")) {
			Intent intent = new Intent(act, DiagnoseListViewNew.class); 
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("filename", hb.getObject().replaceFirst("/", ""));
			act.startActivity(intent);
		} else if (method.equals("DIAGNOSE_FAV")) {
			Intent intent = new Intent(act, DiagnoseListViewNew.class); 
			intent.putExtra("title", hb.getTitle());
			intent.putExtra("isFavorites", true);
			act.startActivity(intent);
		} else if (method.equals("VIDEO")) {
			Intent intent = new Intent(act, VideoPlayer.class); 
			intent.putExtra(VideoPlayer.FILE_NAME, hb.getObject().startsWith("/") ? hb.getObject().replaceFirst("/", "") : hb.getObject());
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		} else if (method.equals("IMAGE")) {
			Intent intent = new Intent(act, FullScreenImage.class); 
			intent.putExtra("image_path", hb.getObject().replaceFirst("/", ""));
			act.startActivity(intent);
		} else if (method.equals("MY_OPERATION")) {
			// Opens only when operation.plist yields a config; an info plist name adds its parsed
			// list.
			OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
			LogHelper.debug("Global", "--- oc: " + oc);
			if (oc != null) {
				Intent intent = new Intent(act, OperationListView.class); 
				intent.putExtra("OPERATION_CONFIG_", oc);
				intent.putExtra("title", hb.getTitle());
				if (oc.getInfoPlistName().length() > 0) {
					ArrayList<ExhibitorObject> infoList = PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this);
					intent.putExtra("OPERATION_INFO_LIST", infoList);
				}
				
				LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
				LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
				
				act.startActivity(intent);
			}
		} else if (method.equals("CPUP_CALCULATOR")) {
			Intent intent = new Intent(act, CPUPCalculator.class); 
			act.startActivity(intent);
		} else if (method.equals("TIMER_BS")) {
			Intent intent = new Intent(act, BoneSupportTimer.class); 
			intent.putExtra("title", hb.getTitle());
			act.startActivity(intent);
		}
	}

    private void showHomeOnClick(Activity act) {

        // Clearing the top returns to an existing home activity instead of stacking a new one.
        Intent intent = new Intent(act, ConferenceHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);

    }

    private void projectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);

        // A non-empty object only switches the side image on; its value is not passed.
        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void allProjectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);
        intent.putExtra("title", pu.getTitle());
        intent.putExtra("only_projects", true);

        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        act.startActivity(intent);

    }

    private void downloadedProjectsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProjectsActivity.class);
        intent.putExtra("only_downloaded", true);

        if(pu.getObject().length() > 0) {
            intent.putExtra("show_side_image", true);
        }
        else {
            intent.putExtra("show_side_image", false);
        }

        act.startActivity(intent);

    }

    private void abstractButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, AbstractListView.class);
        intent.putExtra("listType", ListType.ABSTRACTS);
        act.startActivity(intent);

    }

    private void programOngoingButtonOnClick(String option, Activity act) {

        // Collects ids of events ongoing at the current hour and minute on today's schedule day.
        ArrayList<PdfObject> events = getSchemeList();
        int schemeDetail = DateHelper.getTodaySchemeDetail();

        DateTime today = new DateTime();
        int rightNowHour = today.getHourOfDay();
        int rightNowMinute = today.getMinuteOfHour();

        ArrayList<Integer> rightNowEvents = new ArrayList<>();

        for (PdfObject event : events) {
            boolean isOngoing = event.isOngoing(schemeDetail, rightNowHour, rightNowMinute, true);
            if (isOngoing) {
                rightNowEvents.add(Integer.valueOf(event.getId()));
            }
        }

        // With no ongoing events a dialog is shown instead of an empty list.
        if (rightNowEvents.size() == 0) {
            new MaterialDialog.Builder(act)
                    .title(R.string.no_ongoing_events_title)
                    .content(R.string.no_ongoing_events_message)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(act, AbstractListView.class);
            intent.putExtra("listType", ListType.PROGRAM_ONGOING);
            intent.putExtra("events", rightNowEvents);
            act.startActivity(intent);
        }

    }

    public void exhibitorsButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ExhibitorListView.class);
        intent.putExtra("listType", ListType.EXHIBITORS);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void authorButtonOnClick(Pushable pu, Activity act, boolean onlyGuestSpeakers, boolean justAuthAndMod) {

        String title = pu.getTitle();

        Intent intent = new Intent(act, AuthorListView.class);
        intent.putExtra("listType", ListType.AUTHORS);
        intent.putExtra("title", title);
        intent.putExtra("guest_speakers", onlyGuestSpeakers);
        intent.putExtra("just_authors_and_moderators", justAuthAndMod);
        act.startActivity(intent);

    }

    private void scheduleButtonOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void graphicalScheduleButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);

        act.startActivity(intent);

    }

    private void graphicalScheduleRotateButtonOnClick(String option, Activity act) {

        Intent intent = new Intent(act, GraphicalScheduleRotate.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);

        act.startActivity(intent);

    }

    private void QRButtonOnClick(Activity act) {
        IntentIntegrator integrator = new IntentIntegrator(act);
        integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
    }

    private void breakoutSessionsButtonOnClick(String option, Pushable pu, Activity act) {
        Intent intent = new Intent(act, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.BREAKOUT_SESSIONS);
        intent.putExtra("noAnimationOnBack", true);
        intent.putExtra("workshopType", pu.getObject());
        intent.putExtra("currentDay", 0);
        act.startActivity(intent);
    }

    private void myEventButtonOnClick(String option, Pushable pu, Activity act) {

        String title = pu.getTitle();

        Intent intent = new Intent(act, MyEventListView.class);
        intent.putExtra("title", title);
        act.startActivity(intent);

    }

    private void myNotesButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, FavoriteNotesListView.class);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void myScheduleButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE_FAVORITES);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void aboutButtonOnClick(String option, Pushable pu, boolean imageOnSide, Activity act) {

        Intent intent = new Intent(act, InfoListView.class);
        intent.putExtra("type", "aldadex");

        LogHelper.debug("Global", "aboutButtonOnClick() - 1");

        // A non-empty object passes a file name with the leading slash removed; otherwise the
        // parsed about list itself is passed.
        if (pu.getObject().length() > 0) {
            String filename = pu.getObject();
            if (filename.startsWith("/")) {
                filename = filename.substring(1);
            }
            intent.putExtra("list", filename);
        } else {
            intent.putExtra("list", getAboutInfoList(getProjectName()));
        }

        LogHelper.debug("Global", "aboutButtonOnClick() - 2");

        intent.putExtra("title", pu.getTitle());

        if(imageOnSide) {
            intent.putExtra("imageOnSide", pu.getSecondaryObject());
        }

        // One root project always shows the plain list.
        if (getRootProjectName().equals("ngf")) {
            intent.putExtra("use_only_list", true);
        }

        act.startActivity(intent);

    }

    private void mapButtonOnClick(Pushable pu, SlidingMenuActivity act) {

        String title = pu.getTitle();

        boolean mapExists;

        // A downloaded map.png in the current project folder counts as a map.
        try {
            File map = getFile("map.png");
            mapExists = (map.exists() && map.isFile());
        } catch (FileNotFoundException e) {
            mapExists = false;
            e.printStackTrace();
        }

        LogHelper.debug("Global", "mapButtonOnClick, fileExists: " + mapExists);

        // Fall back to a bundled raw resource when no downloaded map exists
        if (!mapExists) {
            mapExists = getResourceIDFromFile("map.png") != 0;
            LogHelper.debug("Global", "rawID: " + getResourceIDFromFile("map.png"));
        }

        LogHelper.debug("Global", "mapButtonOnClick, raw fileExists: " + mapExists);

        ArrayList<MapObject> mapList = getMapList(getProjectName());
        LogHelper.debug("Global", "mapList.size(): " + mapList.size());

        for(MapObject mo : mapList) {
            LogHelper.debug("Global", "Mo: " + mo.getId() + ", " + mo.getTitle());
        }

        // Several maps open the chooser; a single map or none without any map image shows a
        // file-missing message; otherwise the map opens directly.
        if (mapList.size() > 1 || !mapExists) {

            if (getMapList(getProjectName()).size() > 1) {
                Intent intent = new Intent(act, MapChooseListView.class);
                intent.putExtra("title", title);
                act.startActivity(intent);
            } else {
                showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, act);
            }

        } else {
            Intent intent = new Intent(act, MapMain.class);

            // With exactly one configured map, that map object is passed along.
            if (mapList.size() == 1) {
                MapObject mo = mapList.get(0);
                intent.putExtra("map_object", mo);
            }

            LogHelper.debug("Global", "Title: " + title);
            intent.putExtra("title", title);
            act.startActivity(intent);
        }

    }

    private void peopleButtonOnClick(Pushable pu, Activity act) {

        String filename = pu.getObject().replaceFirst("/", "");
        LogHelper.debug("Global", "Filename: " + filename);
        String title = pu.getTitle();

        Intent intent = new Intent(act, AttendersListView.class);
        intent.putExtra("listType", ListType.ATTENDERS);
        intent.putExtra("title", title);
        intent.putExtra("Object", filename);
        act.startActivity(intent);

    }

    private void pdfButtonOnClick(Pushable pu, SlidingMenuActivity act) {

        LogHelper.debug("Global", "pdfButtonOnClick()");

        // The file is resolved in the current project folder.
        try {
            openPDFInternal(getFile(pu.getObject()), pu.getTitle(), act);
        } catch (FileNotFoundException e) {
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, act);
            e.printStackTrace();
        }

    }

    private void poweredByButtonOnClick(Pushable pu, Activity act) {
        openBrowser(pu.getObject(), "", act);
    }

    private void contactButtonOnClick(Pushable pu, Activity act) {
        openBrowser(pu.getObject(), pu.getTitle(), act);
    }

    private void chatButtonOnClick(Pushable pu) {
    }

    private void personalReplicaButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(this, InfoListView.class);

        // While humorFoodList is unset, a download of humor_outer.plist is queued and the local
        // copy parsed.
        if (getHumorFoodList() == null) {
            String name = "/humor_outer.plist";
            if (name.startsWith("/")) {

                addDownloadJob(name, getProjectName(), null);

                name = name.substring(1);
            }
            intent.putExtra("list", PlistHelper.parseAboutList(name, getProjectName(), this));
        } else {
            intent.putExtra("list", getHumorFoodList());
        }

        String title = pu.getTitle();


        intent.putExtra("title", title);
        act.startActivity(intent);

    }

    private void generalNoteButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, NoteView.class);

        Note newNote = new Note("-1", "", getString(R.string.note_general));

        // Opens the note with id '-1', which getNoteList always provides.
        ArrayList<Note> nl = getNoteList();
        int index = nl.indexOf(newNote);

        if (index >= 0) {
            Note note = getNoteList().get(index);

            intent.putExtra("type", "author");
            intent.putExtra("note", note);
            intent.putExtra("from", true);

            String title = pu.getTitle();

            intent.putExtra("title", title);
            act.startActivity(intent);

        }

    }

    private void cmeMainButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, CMELoginActivity.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void cpupCalculatorButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, CPUPCalculator.class);

        act.startActivity(intent);

    }

    private void pushButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, PushListView.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void newsButtonOnClick(String option, Pushable pu, Activity act) {

        Intent intent = new Intent(act, PushListView.class);

        intent.putExtra("title", pu.getTitle());
        intent.putExtra("is_news_feed", true);
        act.startActivity(intent);

    }

    private void messageBoardOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, MessageBoardActivity.class);

        intent.putExtra("title", pu.getTitle());
        intent.putExtra("event_id", pu.getObject());
        act.startActivity(intent);

    }

    private void googleMapsOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, GoogleMapsView.class);

        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);

    }

    private void exhibitorScanOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ExhibitorScanLoginActivity.class);

        act.startActivity(intent);

    }

    private void profileOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, ProfileLoginActivity.class);

        act.startActivity(intent);

    }

    private void kardvaskProfileOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, KardvaskProfileLoginActivity.class);

        act.startActivity(intent);

    }

    private void trainingCalendarOnClick(Pushable pu, Activity act) {

        Intent intent = new Intent(act, TrainingCalendarActivity.class);

        act.startActivity(intent);

    }

    /**
     * -1 when the package info cannot be read.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


    public enum updateListTag {
        schedule,
        exhibitors,
        authors;
    }


    public synchronized void fetchMedinetCookie(final com.aldadex.general.callBack.Callback medinetCookieFetchedListener) {
        LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie()");
        // Loads the stored credentials first; the login runs inside that callback.
        com.aldadex.general.callBack.Callback medinetCredentialsFetchedListener = new com.aldadex.general.callBack.Callback() {
            @Override
            public void onUpdate(String[] medinetCredentials) {
                String medinetUsername = medinetCredentials[0];
                String medinetPassword = medinetCredentials[1];
                try {
                    // Username and password are URL-encoded as ISO-8859-1 before they go into the
                    // query string.
                    medinetUsername = URLEncoder.encode(medinetUsername, "iso-8859-1");
                    medinetPassword = URLEncoder.encode(medinetPassword, "iso-8859-1");
                    LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie() - 2, username: " + medinetUsername);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RequestParams params = new RequestParams();
                String medinetURL = "https://schema.medinet.se/cgi-bin/doctor.pl?action=login&language=se&username=" + medinetUsername + "&password=" + medinetPassword + "&doctor&customer=CUSTOMER_ID&doLogin=Logga+in&language=se";

                // The blocking client runs the login in the callback's thread.
                syncClient.get(medinetURL, params ,new AsyncHttpResponseHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogHelper.debug("fetchMedinetCookie()", "onSuccess - code: " + statusCode);
                        // Set-Cookie headers are kept unless they carry the excluded session
                        // value; the last kept one wins, and cookie values stay out of the log.
                        for (Header head : headers) {
                            if (head.getName().equals("Set-Cookie") && !head.getValue().contains("d-schema.medinet.se-medinet-session-id=xxxxx;")) {
                                medinetCookie = head.getValue();
                            }
                            LogHelper.debug("fetchMedinetCookie()", "Header, key: " + head.getName() + ", value: " + (head.getName().equals("Set-Cookie") ? "***" : head.getValue()));

                        }
                        // The listener gets true on any success response, whether or not a cookie
                        // was kept.
                        if (medinetCookieFetchedListener != null) {
                            medinetCookieFetchedListener.onUpdate(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogHelper.debug("fetchMedinetCookie()", "onFailure - code: " + statusCode);
                        // And false when the request fails.
                        if (medinetCookieFetchedListener != null) {
                            medinetCookieFetchedListener.onUpdate(false);
                        }
                    }
                });
            }

            @Override
            public void onUpdate(boolean updated) {

            }

            @Override
            public void onUpdate(String progress) { }
        };
        MovementCredentialsFragment.getMedinetCredentials(this, medinetCredentialsFetchedListener);

    }

    /**
     * Returns [username, password]; either may be null before credentials are set.
     */
    public synchronized String[] getCenturiUsernameAndPassowrd() {
        return new String[]{centuriUsername, centuriPassword};
    }

    public synchronized String[] getMedinetUsernameAndPassowrd() {
        return new String[]{medinetUsername, medinetPassword};
    }

    public synchronized void setCenturiUsernameAndPassowrd(String centuriUsername, String centuriPassword) {
        LogHelper.debug("Global", "setCenturiUsernameAndPassowrd, username: " + centuriUsername);
        this.centuriUsername = centuriUsername;
        this.centuriPassword = centuriPassword;
    }

    public synchronized void setMedinetUsernameAndPassowrd(String medinetUsername, String medinetPassword) {
        LogHelper.debug("Global", "setMedinetUsernameAndPassowrd, username: " + medinetUsername);
        this.medinetUsername = medinetUsername;
        this.medinetPassword = medinetPassword;
    }

    /**
     * Null until a fetch has stored a cookie.
     */
    public synchronized String getMedinetCookie() {
        return medinetCookie;
    }

    public synchronized Encryption getEncryption() {
        if (encryption == null) {
            try {
                // Built once with fixed parameters (AES/CBC with a PBKDF2-derived key) and cached;
                // it stays null when the platform lacks an algorithm, and the next call tries
                // again.
                encryption = new Encryption.Builder()
                        .setIv(MovementCredentialsFragment.iv)
                        .setKey("ENCRYPTION_KEY")
                        .setSalt("ENCRYPTION_SALT")
                        .setKeyLength(128)
                        .setCharsetName("UTF8")
                        .setIterationCount(4096)
                        .setDigestAlgorithm("SHA1")
                        .setBase64Mode(Base64.DEFAULT)
                        .setAlgorithm("AES/CBC/PKCS5Padding")
                        .setSecureRandomAlgorithm("SHA1PRNG")
                        .setSecretKeyType("PBKDF2WithHmacSHA1")
                        .build();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return encryption;
    }


    public void pushInfoObject(ExhibitorObject exh, SlidingMenuActivity act, boolean useOnlyList) {
        LogHelper.debug("Global", "pushInfoObject: " + exh);

        if (exh != null) {
            // Handles the same single-letter and keyword types as homeButtonOnClick for info list
            // entries, reading the target from the entry's room field.
            if (exh.getType().equals("M")) {
                if (getMapList(getProjectName()).size() <= 1) {
                    Intent intent = new Intent(act, MapMain.class);
                    act.startActivity(intent);
                } else {
                    Intent intent = new Intent(act, MapChooseListView.class);
                    act.startActivity(intent);
                }
            } else if (exh.getType().equals("GM")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exh.getRoom()));
                act.startActivity(intent);
            } else if (exh.getType().equals("E")) {
                Intent intent = new Intent(act, ExhibitorInner.class);
                intent.putExtra("exh", exh);
                intent.putExtra("fromAbout", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("A")) {
                Intent intent = new Intent(act, ExhibitorInner.class);
                intent.putExtra("exh", exh);
                intent.putExtra("fromAbout", true);
                intent.putExtra("fromAboutHideImageAndSlogan", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("F") || exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
                Intent intent = new Intent(act, FormScrollViewActivity.class);
                if (exh.getRoom() != null && exh.getRoom().length() > 0) {
                    intent.putExtra("form_name", exh.getRoom());
                }
                if (exh.getType().equals("F")) {
                    intent.putExtra("form_type", 0);
                } else if (exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
                    intent.putExtra("form_type", 1);
                }
                intent.putExtra("form_title", exh.getTitle());
                act.startActivity(intent);

            } else if (exh.getType().equals("L")) {
                Intent intent = new Intent(act, InfoListView.class);
                String name = exh.getRoom();
                // A leading slash marks a file from the host, so a download is queued and the
                // project prefix stripped, as in homeButtonOnClick.
                if (name.startsWith("/")) {
                    addDownloadJob(name, getProjectName(), null);
                    name = name.substring(1);
                    name = name.replace(getProjectName() + "_", "");
                }
                intent.putExtra("list", PlistHelper.parseAboutList(name, getProjectName(), this));
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("use_only_list", useOnlyList);

                act.startActivity(intent);
            } else if (exh.getType().equals("PDF")) {
                try {
                    File pdfFile = getFile(exh.getRoom().replaceFirst("/", ""));
                    openPDFInternal(pdfFile, exh.getTitle(), act);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (exh.getType().equals("WWW") || exh.getType().equals("REG")) {
                String url;
                if (exh.getRoom().startsWith("http://") || exh.getRoom().startsWith("https://")) {
                    url = exh.getRoom();
                } else {
                    url = "http://" + exh.getRoom();
                }
                Intent intent = new Intent(act, WebBrowser.class);
                intent.putExtra("url", url);
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("HTML")) {
                Intent intent = new Intent(act, LocalWebViewer.class);
                intent.putExtra("url", exh.getRoom());
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("ABSTRACTS")) {
                Intent intent = new Intent(act, AbstractListView.class);
                intent.putExtra("listType", ListType.ABSTRACTS);
                act.startActivity(intent);
            } else if (exh.getType().equals("PEOPLE")) {
                String filename = exh.getRoom().replaceFirst("/", "");
                LogHelper.debug("Global", "Filename: " + filename);

                // A people file with no entries shows a toast instead of an empty list.
                if (getAttendersList(filename, getProjectName()) == null || getAttendersList(filename, getProjectName()).size() == 0) {
                    Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(act, AttendersListView.class);
                    intent.putExtra("listType", ListType.ATTENDERS);
                    intent.putExtra("title", exh.getTitle());
                    intent.putExtra("Object", filename);
                    act.startActivity(intent);
                }
            } else if (exh.getType().equals("SETTINGS")) {
                Intent intent = new Intent(act, SettingsListView.class);

                intent.putExtra("list", getSettingsList(getProjectName()));
                intent.putExtra("title", getString(R.string.settings));
                act.startActivity(intent);

            } else if (exh.getType().equals("useExhibitorQuiz")) {
                Intent intent = new Intent(act, QuizListView.class);
                intent.putExtra("title", getString(R.string.quiz_walk));
                act.startActivity(intent);
            } else if (exh.getType().equals("DIAGNOSE")) {
                Intent intent = new Intent(act, DiagnoseListViewNew.class);
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("filename", exh.getRoom().replaceFirst("/", ""));
                act.startActivity(intent);
            } else if (exh.getType().equals("DIAGNOSE_FAV")) {
                Intent intent = new Intent(act, DiagnoseListViewNew.class);
                intent.putExtra("title", exh.getTitle());
                intent.putExtra("isFavorites", true);
                act.startActivity(intent);
            } else if (exh.getType().equals("VIDEO")) {
                Intent intent = new Intent(act, VideoPlayer.class);
                intent.putExtra(VideoPlayer.FILE_NAME, (exh.getRoom().startsWith("/")) ? exh.getRoom().replaceFirst("/", "") : exh.getRoom());
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            } else if (exh.getType().equals("IMAGE")) {
                Intent intent = new Intent(act, FullScreenImage.class);
                intent.putExtra("image_path", exh.getRoom().replaceFirst("/", ""));
                act.startActivity(intent);
            } else if (exh.getType().equals("MY_OPERATION")) {
                // Opens only when operation.plist yields a config.
                OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
                LogHelper.debug("Global", "--- oc: " + oc);
                if (oc != null) {
                    Intent intent = new Intent(act, OperationListView.class);
                    intent.putExtra("OPERATION_CONFIG_", oc);
                    intent.putExtra("title", exh.getTitle());
                    if (oc.getInfoPlistName().length() > 0) {
                        ArrayList<ExhibitorObject> list = PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this);
                        intent.putExtra("OPERATION_INFO_LIST", list);
                    }
                    LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
                    LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
                    act.startActivity(intent);
                }

            } else if (exh.getType().equals("CPUP_CALCULATOR")) {
                Intent intent = new Intent(act, CPUPCalculator.class);
                act.startActivity(intent);
            } else if (exh.getType().equals("TIMER_BS")) {
                Intent intent = new Intent(act, BoneSupportTimer.class);
                intent.putExtra("title", exh.getTitle());
                act.startActivity(intent);
            }
        }
    }

    public void showPushMessage(String title, String message, final Pushable pushable, final SlidingMenuActivity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // With a pushable a Show button runs its action as a Home click; OK only dismisses.
        if (pushable != null) {
            builder.setNegativeButton(R.string.show, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    homeButtonOnClick(pushable, act, GAClickName.HOME);
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dia = builder.create();
        dia.show();

    }

    private void boneSupportTimerButtonOnClick(String scheme, Pushable pu, SlidingMenuActivity act) {
        Intent intent = new Intent(act, BoneSupportTimer.class);
        intent.putExtra("title", pu.getTitle());
        act.startActivity(intent);
    }

    // ------------------------------------------------------------------
    // COUNT THREAD
    public Monitor getMonitor() {
        // Created on first request.
        if (monitor == null) monitor = new Monitor(this);
        return monitor;
    }

    /**
     * Uses the monitor field directly; onCreate creates it before calling this.
     */
    public void startCountThread() {
        countThread = new Counter(monitor);
        countThread.start();
    }

    public void stopCountThread() {
        // Stopping is skipped when no counter was started.
        if (countThread != null) {
            countThread.stopThread();
        }
    }

    public String secondsToTimerString(long seconds) {
        String timerString;

        // Zero or negative gives 00:00:00.
        if (seconds <= 0) {
            timerString = "00:00:00";
        } else {
            // 3725 seconds give 01:02:05; hours above 99 widen the first field.
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            seconds = seconds % 60;
            timerString = (hours > 9 ? hours : "0" + hours) + ":" + (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
        }

        return timerString;
    }

    /**
     * File download handler whose getUseSynchronousMode reports false, so callbacks are delivered
     * asynchronously.
     */
    public abstract class AlwaysFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

        public AlwaysFileAsyncHttpResponseHandler(File file, boolean append) {
            super(file, append);
        }

        public AlwaysFileAsyncHttpResponseHandler(File file) {
            super(file);
        }

        public AlwaysFileAsyncHttpResponseHandler(Context context) {
            super(context);
        }

        @Override
        public boolean getUseSynchronousMode() {
            return false;
        }

        @Override
        public void onProgress(long bytesRead, long totalSize) {
            super.onProgress(bytesRead, totalSize);
        }
    }

    /**
     * Adapter over the sliding menu buttons; it keeps its own list and overrides getCount, since
     * the super constructor receives no items.
     */
    private class SlidingMenuAdapter extends ArrayAdapter<HomeButton> {

        private ArrayList<HomeButton> mList;
        private LayoutInflater mInflater;
        private Global appState;
        private SettingsList sl;

        private View.OnClickListener listener;
        private View.OnClickListener listenerFromCurrentAct;

        public SlidingMenuAdapter(Context context, int textViewResourceId, ArrayList<HomeButton> objects, View.OnClickListener listener, View.OnClickListener listenerFromCurrentAct) {
            super(context, textViewResourceId);
            mList = objects;
            this.listener = listener;
            this.listenerFromCurrentAct = listenerFromCurrentAct;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The application context is this Global, so the adapter reuses its image helpers and
            // settings.
            appState = (Global) context.getApplicationContext();

            sl = appState.getSL();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView = convertView;

            ViewHolder holder = null;

            // The ViewHolder is stored under a resource-id tag because the plain tag is
            // overwritten with the HomeButton below, which the click listeners read.
            if (convertView == null) {
                cellView = mInflater.inflate(R.layout.burger_menu_cell, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) cellView.findViewById(R.id.slide_option_cell_title);
                holder.image = (ImageView) cellView.findViewById(R.id.slide_option_cell_image);

                cellView.setTag(R.id.sliding_menu_list_view, holder);

            } else {
                //use stored reference to views
                holder = (ViewHolder) cellView.getTag(R.id.sliding_menu_list_view);
            }

            // Title and icon use the header front color for every row.
            int color = sl.colorSlidingMenuHeaderFront;
            LightingColorFilter lc = new LightingColorFilter(0, color);


            HomeButton hb = mList.get(position);

            holder.title.setText(hb.getLocalizedText());
            holder.title.setTextColor(color);

            if (hb.getForegroundImage().length() > 0) {
                holder.image.setVisibility(View.VISIBLE);
                // The icon is fitted to 25 dp with scaling type 1 and tinted.
                holder.image.setImageBitmap(appState.getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), appState.getProjectName(), appState.getDip(25), appState.getDip(25), 1));
                holder.image.getDrawable().setColorFilter(lc);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            // Head items use the header background and the stay-on-current-screen listener; the
            // others use the main background and the go-home-first listener.
            if (hb.isHeadSlideMenu()) {
                int col = sl.colorSlidingMenuHeaderBackground;
                if (col != -1) {
                    cellView.setBackgroundColor(col);
                } else {
                    cellView.setBackgroundColor(col);
                }
                cellView.setOnClickListener(listenerFromCurrentAct);
            } else {
                int col = sl.colorSlidingMenuMainBackground;
                if (col != -1) {
                    cellView.setBackgroundColor(col);
                } else {
                    cellView.setBackgroundColor(col);
                }
                cellView.setOnClickListener(listener);
            }

            // The click listeners read the HomeButton from this tag.
            cellView.setTag(hb);

            return cellView;
        }

        @Override
        public int getCount() {
            // Counts the adapter's own list rather than the super class's empty one.
            return mList.size();
        }

        class ViewHolder {
            ImageView image;
            TextView title;
        }
    }
}
