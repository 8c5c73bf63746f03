package com.aldadex.general.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.FileProvider;
import android.widget.Toast;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.login.AppUser;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.projects.Project;
import com.aldadex.general.threads.DownloadJob;
import com.aldadex.general.threads.ParseJob;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

// This file holds one section of the Global class, the application object. Its methods cover
// answered self-test storage, job queue setup and scheduling, file and storage path lookup,
// language and version specific file resolution, and opening PDF files in viewers.
// Members used here but declared in other parts of the class:
//   public static Context getContext()
//   public synchronized void copyFile(InputStream in, OutputStream out) throws IOException
//   public synchronized SettingsList getSL(String projectName)
//   public synchronized int getResourceIDFromRaw(String fileName)
//   public synchronized String getProjectName()
//   public int getVersionCode()
public class Global extends MultiDexApplication {
		
		/**
		 * Returns an empty list when nothing is stored for this user. The key combines a fixed
		 * prefix and the username.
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
		 * Collects only the self-test ids from the stored answers. Duplicates collapse in the set,
		 * and an empty store gives an empty set.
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
		
		public void setAnsweredSelfTests(ArrayList<CMESelfTestAnswer> answeredSelfTests, String username) {			
			SharedPreferences.Editor edit = getSharedPreferences().edit();
			edit.putString("ANSWERED_SELF_TESTS_" + username, gson.toJson(answeredSelfTests, new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType()));	
			// commit writes synchronously, so a following get call reads the new list.
			edit.commit();
		}	

	public static String sDefSystemLanguage;
	private HashSet<Integer> schemeIds;
	private HashSet<Integer> abstractIds;
	private HashMap<Integer,PdfObject> eventsMap;
	private HashMap<Integer,HashSet<Integer>> blockToEventIds;
	private HashMap<Integer,NameObject> nameObjectsList;
	private ArrayList<Project> projectList;
	private ArrayList<Project> downloadedProjectList;
	private ArrayList<AppUser> downloadedProjectListAppUsers;
	private ArrayList<Integer> authorsFavoriteList;
	private ArrayList<Holder> favoritesList;
	private ArrayList<MapObject> mapList;
	private ArrayList<MapRoomObject> mapRoomList;
	private HashSet<String> mapRoomIds;
	private ArrayList<ExhibitorObject> exhibitorList;
	private ArrayList<ExhibitorObject> exhibitorFavoritesList;
	private ArrayList<ExhibitorObject> exhibitorsWithLogo;
	private ArrayList<Diagnose> diagnosesFavoriteList;
	private ArrayList<Note> noteList;
	private ArrayList<ExhibitorObject> humorFoodList;
	private ArrayList<ExhibitorObject> aboutInfoList;
	private ArrayList<MyEventObject> myEventList;
	private ArrayList<FormSectionObject> formList;
	private HashMap<String,Integer> unconferenceMap;
	private HashMap<String,Boolean> notUploadedUnconferenceMap;
	private HashSet<Integer> updatedSchemeIDs;
	private HashSet<String> updatedExhibitorIDs;
	private HashSet<String> updatedExhibitorIDsWithLogo;
	private HashSet<Integer> updatedAuthorIDs;
	private boolean shouldStartUploadThread;
	private HashSet<String> parsedFiles;
	private HashMap<String,ArrayList<NameObject>> attendersList;
	private HashMap<String,ArrayList<NameObject>> attendersFavoriteMap;
	private AlertDialog dialog;
	private HashSet<String> exhibitorQuizCompanyIds;
	private SettingsList sl;
	private ConfigList cl;
	private JobManager jobManager;
	private BadgeListener badgeListener;
	private Project mInnerProject;
	protected HomeConfig hc;
	protected Gson gson;
	protected SlideMenuConfig slideMenuConfig;
	private long splashTime;
	
	/**
	 * This is a one-shot test-and-clear. It returns true at most once per time the flag is set,
	 * and synchronized ensures only one caller sees true.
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
	 * Drops all cached project data so it is reloaded on next use. attendersList is set again at
	 * the end, so it is an empty map rather than null afterwards.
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
		attendersList = new HashMap<String, ArrayList<NameObject>>();
	}
	
	private void configureJobManager() {
		// Create a very simple JobManager
		Runtime rt = Runtime.getRuntime();
		// Converts the heap limit to megabytes. A heap of 50 MB or less gets one consumer and load
		// factor 1, so jobs run one at a time.
		long maxMemory = rt.maxMemory() / 1024 / 1024;

		int consumerCount = 3;
		int loadFactor = 2;

		if (maxMemory <= 50) {
			consumerCount = 1;
			loadFactor = 1;
		}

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
		
		jobManager = new JobManager(configuration);
	}
	
	public synchronized JobManager getJobManager() {
		
		// The job manager is created lazily on first use. The add methods below repeat this check,
		// so any entry point works first.
		if (jobManager == null) {	
			configureJobManager();
		}
		
		return jobManager;
	}
	
	public synchronized void downloadFiles(ArrayList<DownloadableFile> downloadableFileList, String projectName) {		
		Date local;
		
		for (DownloadableFile df : downloadableFileList) {
			// Keeps only the part after the last '/'. A path without '/' is used whole as the
			// local name.
			String localName = df.getFilepath().substring(df.getFilepath().lastIndexOf("/")+1);
			File file = getFile(localName, projectName);
			// A missing local file has lastModified 0, so its date is the epoch. Any remote date
			// after it therefore schedules a download.
			local = new Date(file.lastModified());
			
			if (df.getLastModified().after(local)) {							
				// The job gets a leading '/' and forced=true, and no listener is notified.
				addDownloadJob("/" + df.getFilepath(), projectName, true, null);
			}			
		}
	}
	
	public synchronized void addDownloadJob(String filenameIn, String projectName, DownloadJob.OnDownloadListener odl) {	
		LogHelper.debug("Global", "addDownloadJob(): " + filenameIn);
		
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new DownloadJob(filenameIn, projectName, Global.this, odl));
	}		
	
	public synchronized void addDownloadJob(String filename, String projectName, boolean forced, DownloadJob.OnDownloadListener odl) {		
		LogHelper.debug("Global", "addDownloadJobForced(): " + filename);
		
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new DownloadJob(filename, projectName, forced, Global.this, odl));		
	}
	
	public synchronized void addParseJob(String filename, String projectName) {
		if (jobManager == null) {
			configureJobManager();
		}
		
		jobManager.addJobInBackground(new ParseJob(filename, projectName, this));
	}
	
	/**
	 * Clears every queued job regardless of projectName, on a background thread. jobManager must
	 * already exist when the runnable runs.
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
	
	public void setInnerProject(Project project) {		
		// Persists under the root preferences before updating the field. commit writes
		// synchronously, so the stored copy exists once this returns. A null project removes the
		// key.
		SharedPreferences.Editor edit = getSharedPreferencesRoot().edit();
		if (project != null) {
			edit.putString("mInnerProject", gson.toJson(project));
		} else {
			edit.remove("mInnerProject");
		}
		
		edit.commit();
		
		mInnerProject = project;
	}
		
	public synchronized String getStoragePath() {
		// Uses the current project name as a subfolder of the app's internal files directory.
		return getBaseContext().getFilesDir().getAbsolutePath() + "/" + getProjectName();
	}
	
	public synchronized String getStoragePath(String projectName) {
		return getBaseContext().getFilesDir().getAbsolutePath() + "/" + projectName;
	}
	
	public synchronized String getRootStoragePath() {
		return getBaseContext().getFilesDir().getAbsolutePath();
	}
	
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
	
	public synchronized File getFile(String filename) throws FileNotFoundException {		
		return new File(getStoragePath(), filename);				
	}
	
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
		String filenameAppVersion = insertAppVersionExtension(filename);
		String filenameLang = insertLanguageExtension(filename);
		// The language tag is inserted into the already versioned name, before its last dot. With
		// version code 42 and language "de", "info.html" becomes "info_android_v42.html" and then
		// "info_android_v42_de.html".
		String filenameAppVersionAndLang = insertLanguageExtension(filenameAppVersion);	
		File fAppVersionAndLang = getFile(filenameAppVersionAndLang, projectName);
		File fAppVersion = getFile(filenameAppVersion, projectName);
		File fLang = getFile(filenameLang, projectName);
		
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fVersionAndLang: " + fAppVersionAndLang);
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fLang: " + fLang);
		LogHelper.debug("Global", "getFileWithAppVersionAndOrLanguage, fVersion: " + fAppVersion);
		
		// Fallback order is version+language, then version, then language, then the plain name.
		// The plain File is returned without checking that it exists.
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
		String filenameAppVersion = insertAppVersionExtension(filename);
		String filenameLang = insertLanguageExtension(filename);
		String filenameAppVersionAndLang = insertLanguageExtension(filenameAppVersion);	
		File fAppVersionAndLang = getFile(filenameAppVersionAndLang, projectName);
		File fAppVersion = getFile(filenameAppVersion, projectName);
		File fLang = getFile(filenameLang, projectName);
		
		File fNormal = getFile(filename, projectName);
		// Starts from the plain file, so the plain File is returned whenever no variant file and
		// no raw resource matches. This holds even if the plain file does not exist. The result is
		// either a File or an autoboxed Integer raw id, so callers must check its type with
		// instanceof.
		Object filename_tmp = fNormal;
		int rawAppVersionAndLang = getResourceIDFromRaw(filenameAppVersionAndLang);
		int rawAppVersion = getResourceIDFromRaw(filenameAppVersion);
		int rawLang = getResourceIDFromRaw(filenameLang);
		int rawNormal = getResourceIDFromRaw(filename);
		
		// Priority order is: version+language file, then raw; version file, then raw; language
		// file, then raw. At each level a stored file wins over a bundled raw resource. A raw id
		// of 0 means no such resource.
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
		LogHelper.debug("Global", "insertLanguageExtension, hasLanguage(sDefSystemLanguage): " + hasLanguage(sDefSystemLanguage));
		if (sDefSystemLanguage != null) {
			// No tag is added when the system language equals the default language or is not in
			// the project's supported languages. In that case the language variants equal the
			// plain or version-only names.
			if (!sDefSystemLanguage.equals(getString(R.string.default_language)) && hasLanguage(sDefSystemLanguage)) {
				// A name without a dot is returned unchanged, and so is a name that already
				// contains the tag. This keeps repeated calls from inserting the tag twice.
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
		if (filename.contains(".")) {
			int index = filename.lastIndexOf(".");
			// With version code 42, "a.pdf" becomes "a_android_v42.pdf". Only the last dot counts,
			// so "a.b.pdf" becomes "a.b_android_v42.pdf".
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
		boolean hasLanguage = false;
		
		// Support is checked for sDefSystemLanguage. The language argument is not read.
		if (sDefSystemLanguage != null) {
			ArrayList<String> languages = getSL(getProjectName()).getSupportedLanguages();			
			hasLanguage = languages.contains(sDefSystemLanguage);
		}
		
		return hasLanguage;
	}
	
	public synchronized String getIOSName() {
		return "android";
	}
	
	/**
	 * Each project gets its own private preferences file, named after the project.
	 */
	public synchronized SharedPreferences getSharedPreferences(String project) {
		return getSharedPreferences(project, MODE_PRIVATE);
	}
	
	/**
	 * Preferences for the current project. Keys such as the answered self tests are therefore kept
	 * per project.
	 */
	public synchronized SharedPreferences getSharedPreferences() {
		LogHelper.debug("Global", "getSharedPreferences(), project: " + getProjectName());
		return getSharedPreferences(getProjectName(), MODE_PRIVATE);
	}
	
	/**
	 * Root preferences are named by the project_name string resource, so they are shared
	 * independently of the current project.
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
		
		if (file.exists()) {
			// The copy goes to the public downloads folder so an external viewer can read it. The
			// folder is created if absent.
			File internalFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			internalFolder.mkdirs();
			File tmpFile = null;
			try {
				tmpFile = File.createTempFile("tmp_", ".pdf", internalFolder);

				// Reads the source by name from the current project's storage path, not from the
				// directory of the given file.
				FileInputStream fis = getFileInputStream(file.getName());
				LogHelper.debug("Global", "appState.getFileInputStream(): " + getStoragePath() + "/" + file.getName());
				FileOutputStream fos = new FileOutputStream(tmpFile);
				copyFile(fis, fos);
			} catch (IOException e) {
				e.printStackTrace();
			}				

			// tmpFile is null only when createTempFile itself threw. A failure during the copy
			// still leaves a file and opens it.
			if (tmpFile == null) {
				Toast.makeText(activity, R.string.pdf_error_title,  Toast.LENGTH_LONG).show();
			} else {
				Intent intentPdfViewer = new Intent(Intent.ACTION_VIEW);
				
				// From Android N on, a file URI cannot be passed to another app. A content URI
				// from the provider with authority "<package>.provider" is used instead, with read
				// permission granted.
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
			String filename = file.getName();
			
			// Raw resource names must start with a letter, so names beginning with a digit get an
			// "about_" prefix. For example, "3info.pdf" becomes "about_3info.pdf".
			if (filename.length() > 0 && Character.isDigit(filename.charAt(0))) {
				filename = "about_" + filename;
			}

			int drawableResourceId = getResourceIDFromRaw(filename);
			LogHelper.debug("Global", "Filename: " + filename);
			LogHelper.debug("Global", "drawableResourceId: " + drawableResourceId);

			if (drawableResourceId != 0) {
				try {
					InputStream fis = getResources().openRawResource(drawableResourceId);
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

					// Returns so the toast below is not shown. An IOException skips this return
					// and ends at the toast.
					return;
				} catch (IOException e) {
				}
			}

			// Reached when neither the file nor a matching raw resource could be opened.
			Toast.makeText(activity, R.string.restart_with_internet, Toast.LENGTH_LONG).show();			
		}
	}
	
	/**
	 * Returns null for an empty filename. Otherwise it uses only the part after the last '/',
	 * resolved in the current project's storage path.
	 */
	public File getPresentation(Presentation pres) {		
		return pres.getFilename().length() > 0 ? 
				new File(getStoragePath(), pres.getFilename().substring(pres.getFilename().lastIndexOf("/")+1)) : null;		
	}

}
