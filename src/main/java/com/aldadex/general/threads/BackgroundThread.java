/*
 * Runs the app's start-up work on its own thread. It measures the screen diagonal, creates the
 * storage folder and writes empty serialized favorites, notes and unconference files where they
 * are missing. It then parses settings, queues parse jobs for every list Global still holds as
 * null, and copies bundled zip archives to storage and unzips them. Last, it starts uploads of
 * pending unconference entries, selected categories and exhibitor scans. Global's running flag
 * covers only the steps before the parse jobs are queued. The fixed lastModified stamp decides
 * whether bundled resources are copied again.
 */
package com.aldadex.general.threads;

import android.content.Context;
import android.util.DisplayMetrics;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.zipper.Decompress;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundThread extends Thread {

	private static final String TAG = "BackgroundThread";
	private Context context;
	private Global appState;
	/**
	 * Fixed stamp in milliseconds. A copied file whose modification time is before this value
	 * counts as out of date and is copied again.
	 */
	private long lastModified = 1141871200000L;

	public BackgroundThread(Context context, Global appState) {
		super();
		this.context = context;
		this.appState = appState;
	}

	public void run() {

		LogHelper.debug(TAG, "BackgroundThread, run()");
		long t = System.nanoTime();

		appState.setBackgroundThreadRunning(true);

		// Width and height in pixels divided by dpi give inches, and the square root of their
		// squared sum is the diagonal. For example, 1080 and 1920 pixels at 440 dpi give 2.45 and
		// 4.36 inches, a diagonal of about 5.0.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		appState.setScreenInches(Math.sqrt(x + y));

		String path = appState.getStoragePath();
		new File(path).mkdirs();

		// Each missing file gets an empty serialized list, or an empty map for attender favorites,
		// before any plist is parsed.
		checkFavoriteFilesAndNotes(appState);

		// Parse the existing plist files
		String[] parseFilenames = { "settings.plist" };

		for (int i = 0; i < parseFilenames.length; i++) {
			String filename = parseFilenames[i];
			LogHelper.debug(TAG, "Should parse: " + filename);
			PlistHelper.parseFile(filename, filename,
					appState.getProjectName(), appState);
		}

		// downloadable_files.plist is parsed only when the project's settings turn on improved
		// download, which is why settings.plist is parsed first.
		if (appState.getSL(appState.getProjectName())
				.isUseImprovedDownload()) {
			String filename = "downloadable_files.plist";
			PlistHelper.parseFile(filename, filename,
					appState.getProjectName(), appState);
		}

		checkUnconferenceFile(new String[] { "notUploadedUnconferenceMap.txt" });

		appState.colorButtons();

		// The flag is cleared here, before parse jobs are queued and archives copied, so Global
		// reports the thread as finished while that work still runs.
		appState.setBackgroundThreadRunning(false);

		System.gc();

		ArrayList<String> parseList = new ArrayList<String>();
		// Only lists that Global still reports as null are queued, so data already loaded is not
		// parsed again.
		if (appState.isNameObjectsListNull())
			parseList.add("name_objects.plist");
		if (appState.isSchemeListNull())
			parseList.add("scheme.plist");
		if (appState.isExhibitorListNull())
			parseList.add("exhibitors.plist");
		if (appState.isAboutListNull())
			parseList.add("about.plist");
		if (appState.isMyEventListNull())
			parseList.add("my_event_config.plist");
		if (appState.isMapListNull())
			parseList.add("map_config.plist");
		if (appState.isMapRoomListNull())
			parseList.add("map_info.plist");

		for (String s : parseList) {
			appState.addParseJob(s, appState.getProjectName());
		}

		checkFavoriteTypes();

		// Every project except nfog2014 gets the bundled archives. filenames and resources are
		// paired by index, so the two arrays must keep the same length and order.
		if (!context.getString(R.string.project_name).equals("nfog2014")) {
			// Load the resources to disk
			// 1. Export the zipped files to the disk
			String[] filenames = { "abstracts.zip", "images.zip",
					"exhibitor_logos.zip" };

			int[] resources = { R.raw.abstracts, R.raw.images,
					R.raw.exhibitor_logos };

			for (int i = 0; i < filenames.length; i++) {
				String currZipFileString = filenames[i];
				int currZipFileInt = resources[i];

				File f = new File(appState.getStoragePath(), currZipFileString);

				// Copies when the archive is missing or older than lastModified. After a copy its
				// time is set to lastModified + 100000, so later runs skip it until lastModified
				// is raised above that.
				if (!f.exists() || lastModified > f.lastModified()) {
					InputStream is = null;
					DataOutputStream out = null;
					try {
						is = appState.getResources()
								.openRawResource(currZipFileInt);
						out = new DataOutputStream(
								new BufferedOutputStream(new FileOutputStream(f)));
						while (true) {
							int c = is.read();
							if (c == -1) {
								break;
							}
							out.writeByte(c);
						}
						is.close();
						out.close();

						f.setLastModified(lastModified + 100000);
					} catch (IOException e) {
						System.err.println("Error Writing/Reading Streams.");
						Helper.closeQuietly(out);
						f.delete();
					} finally {
						Helper.closeQuietly(is);
						Helper.closeQuietly(out);
					}

					// 2. Unzip the files
					String zipFile = appState.getStoragePath() + "/"
							+ currZipFileString;
					File file = new File(zipFile);
					if (file.exists()) {
						String unzipLocation = appState.getStoragePath() + "/";
						// Decompress is started with start() and this loop does not wait for it,
						// so several archives may be unzipping at once.
						new Decompress(zipFile, unzipLocation, appState,
								false, false, null).start();
					}

				}

				// The latest-pause time is refreshed for every archive, whether or not it was
				// copied.
				appState.setLatestPause(System.currentTimeMillis());

			}

		}

		HashMap<String, Boolean> uncMap = appState
				.getNotUploadedUnconference();
		// Each pending unconference key is uploaded together with its Boolean value from the map.
		if (uncMap != null)
			for (String conferenceUpload : uncMap.keySet()) {
				new UploadUnconferenceThread(conferenceUpload, appState,
						uncMap.get(conferenceUpload)).uploadUnconference();
			}
		new UploadCategoriesThread(appState).uploadCategories();

		// Exhibitor-scan uploads run on a separate thread, so this thread goes on to the timing
		// log and the download jobs without waiting for them.
		Thread t2 = new Thread() {
			@Override
			public void run() {
				super.run();
				ExhibitorScanServerHelper.getInstance()
						.uploadNotUploadedAndModifiedPersons();

			}
		};
		t2.start();

		LogHelper.debug(TAG,
				"Background thread time: " + ((System.nanoTime() - t) / 1000000) + "ms");

		// For these three projects, the statistics plists are queued under the project name
		// "kardvask" whatever the current project is.
		if (appState.getString(R.string.project_name).equals("kardvask2015")
				|| appState.getString(R.string.project_name).equals("project_205_2016_02_19")
				|| appState.getString(R.string.project_name).equals("project_269_2017_03_01")) {
			appState.addDownloadJob("/cme_presenters.plist", "kardvask", null);
			appState.addDownloadJob("/cme_projects.plist", "kardvask", null);
			appState.addDownloadJob("/cme_statistics.plist", "kardvask", null);
		}
	}

	/**
	 * Uses the same freshness check as the archive copy in run(), but writes through Global's file
	 * output stream under f.getName(). f must therefore name the same file that stream writes, or
	 * the check and the stamp apply to a different file.
	 */
	private void copyIfNewerOrDoesntExistToDisk(File f, int rawResource) {
		if (!f.exists() || lastModified > f.lastModified()) {
			InputStream is = appState.getResources().openRawResource(
					rawResource);

			DataOutputStream out;
			try {
				out = new DataOutputStream(
						appState.getFileOutputStream(f.getName()));
				while (true) {
					int c = is.read();
					if (c == -1) {
						break;
					}
					out.writeByte(c);
				}
				is.close();
				out.close();

				// Stamp the file so it is only copied again once lastModified
				// is raised
				f.setLastModified(lastModified);
			} catch (IOException e) {
				System.err.println("Error Writing/Reading Streams.");
			}
		}
	}

	/**
	 * A file counts as missing only when opening it throws FileNotFoundException; the stream is
	 * closed at once and serves only as that signal.
	 */
	public static void checkFavoriteFilesAndNotes(Global appState) {
		String[] files = new String[] { "favorites.txt",
				"authorFavorites.txt", "exhibitorsFavorites.txt",
				"exhibitorsWithLogo.txt", "notes.txt",
				"attenderFavorites.txt", "downloadedProjects.txt" };
		HashMap<String, ArrayList<Object>> favoritesList = new HashMap<String, ArrayList<Object>>();

		for (String file : files) {

			String filepath = file;

			// Check if the file exists
			FileInputStream input = null;
			try {
				input = appState.getFileInputStream(filepath);
			} catch (FileNotFoundException iOE) {
				// the file does not exist, lets create it
			}
			Helper.closeQuietly(input);

			// If the file does not exist, lets create the file
			if (input == null) {
				try {
					FileOutputStream fos = appState.getFileOutputStream(
							filepath);
					ObjectOutputStream out = new ObjectOutputStream(fos);

					// attenderFavorites.txt holds a map from string to list. The other files hold
					// plain lists.
					if (filepath.equals("attenderFavorites.txt")) {
						out.writeObject(favoritesList);
					} else {
						out.writeObject(new ArrayList<Object>());
					}

					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same existence test as checkFavoriteFilesAndNotes, but each missing file gets an empty
	 * HashMap from string to Boolean.
	 */
	private void checkUnconferenceFile(String[] files) {
		HashMap<String, Boolean> favoritesList = new HashMap<String, Boolean>();

		for (String file : files) {
			String filepath = file;

			// Check if the file exists
			FileInputStream input = null;
			try {
				input = appState.getFileInputStream(filepath);

			} catch (FileNotFoundException iOE) {
				// the file does not exist, lets create it
			}
			Helper.closeQuietly(input);

			// If the file does not exist, lets create the file
			if (input == null) {
				try {
					try {
						FileOutputStream fos = appState.getFileOutputStream(
								filepath);
						ObjectOutputStream out = new ObjectOutputStream(fos);

						out.writeObject(favoritesList);
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Only for project_162_2015_08_27, rewrites authorFavorites.txt from a list of NameObject to a
	 * list of their Integer ids. If the file already holds Integers, the first get throws
	 * ClassCastException, which is caught, so the file stays as it is. An empty list is written
	 * back as an empty Integer list.
	 */
	private void checkFavoriteTypes() {
		if (appState.getString(R.string.project_name).equals("project_162_2015_08_27")) {
			Object obj = null;
			String filename = "authorFavorites.txt";
			try {
				obj = Helper.readObjectFromDisk(filename);
				LogHelper.debug(TAG, "run, filename: + " + filename + ", obj: "
						+ obj);
				if (obj != null)
					LogHelper.debug(TAG, "run, list.class(): " + obj.getClass());
			} catch (IOException e) {
				LogHelper.debug(TAG, "run: IOException");
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				LogHelper.debug(TAG, "run: ClassNotFoundException");
				e.printStackTrace();
			}

			LogHelper.debug(TAG, "run, obj: " + obj);

			if (obj != null) {
				try {
					ArrayList<NameObject> list = (ArrayList<NameObject>) obj;
					ArrayList<Integer> newList = new ArrayList<Integer>();
					LogHelper.debug(TAG, "run, list with nameobjects: "
							+ list.size());
					for (int i = 0; i < list.size(); i++) {
						NameObject no = list.get(i);
						newList.add(no.getId());
					}
					Helper.writeObjectToDisk(filename, newList);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
