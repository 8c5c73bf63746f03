/*
 * Loads plist files for a project, either from storage or from the app's raw resources, and turns
 * them into objects. parseFile filters a filename by its platform and version markers and finds a
 * stored File or a raw resource id. It then builds a PListHandler from whichever it found and
 * picks one parse method by the type prefix. The result is stored in the Global app state only
 * when it belongs to the current project; otherwise most types queue a fresh download. The other
 * four methods each load one list and return it to the caller instead of storing it, trying a
 * stored file first and a raw resource second.
 */
package com.aldadex.general.plist;

import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.config.ConfigList;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.DownloadableFile;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.projects.Project;
import com.aldadex.general.push.SentPush;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Parses plist files, either from the project's storage or from the raw resources, into objects.
 * <p>
 * Settings files are looked up in storage first and fall back to a raw resource; about info lists
 * have their own method.
 */
public class PlistHelper {

    /**
     * Log tag shared by every debug message in this class.
     */
    private static final String TAG = "PlistHelper";

    /**
     * Parses a file into the right object and stores it in the Global app state for further use app wide.
     *
     * @param filename    the filename from the download/plist file
     * @param type        the type of the file
     * @param projectName the project name of the file
     * @param appState    the Global app state
     */
    public static void parseFile(String filename, String type, String projectName, Global appState) {
        LogHelper.debug(TAG, "parseFile, filename: " + filename + ", type: " + type);

        // Any filename with the "_iOS_" marker is dropped before any lookup; only the debug log in
        // the outer else branch runs.
        if (!filename.contains("_iOS_")) {
            // Filenames without "_android_" always pass this check. Android-specific ones must
            // carry the current version as "_v" plus the code, and the lookahead stops a longer
            // number from matching. With version code 12, "home_android_v12.plist" passes but
            // "home_android_v123.plist" is skipped because a digit follows "12". String.matches
            // needs the whole name to match, hence the leading and trailing ".*".
            if (!filename.contains("_android_") || filename.matches(".*_v" + appState.getVersionCode() + "(?!\\d).*")) {
                // Exactly one source is used later: a File when f is set and exists, otherwise the
                // raw resource id, where 0 means no resource.
                File f = null;
                int rawId = 0;
                // Settings are looked up by their plain name, without version or language
                // variants. A stored copy wins and the raw resource is only the fallback. If
                // neither exists the method returns without logging or queuing a download.
                if (type.startsWith("settings")) {
                    f = appState.getFile(filename, projectName);
                    if (f == null || !f.exists()) {
                        rawId = appState.getResourceIDFromRaw(filename);
                        if (rawId == 0) {
                            return;
                        }
                    }
                } else {
                    // For every other type the lookup may pick a version- or language-specific
                    // variant. It reports a raw resource as an Integer id and a stored copy as a
                    // File, so the instanceof check decides which source field is filled.
                    final Object ret = appState.getFileOrRawWithAppVersionAndOrLanguage(filename, projectName);
                    if (ret instanceof Integer) {
                        rawId = (Integer) ret;
                    } else {
                        f = (File) ret;
                        if (f == null || !f.exists()) {
                            return;
                        }
                    }
                }
                if (f != null) {
                    LogHelper.debug(TAG, "parseFile, path: " + f.getAbsolutePath() + ", type: " + type);
                }
                // Only names containing ".plist" reach a parser; any other file is resolved above
                // and then left alone.
                if (filename.contains(".plist")) {
                    System.gc();

                    PListHandler pHandler = null;

                    if (f != null) {
                        LogHelper.debug(TAG, "parseFile, f.exists(): " + f.exists());
                    }
                    // A stored file takes priority over a raw id, so for settings the raw resource
                    // is only opened when the stored copy was missing.
                    if (f != null && f.exists()) {
                        LogHelper.debug(TAG, "parseFile, file: ");
                        pHandler = new PListHandler(f, appState);
                    } else if (rawId != 0) {
                        final InputStream inputStream = appState.getResources().openRawResource(rawId);
                        pHandler = new PListHandler(inputStream, appState);
                    }

                    // Branches are tested in order with startsWith, so the first matching prefix
                    // wins. A new type name that begins with an existing prefix (for example
                    // anything starting with "form") would be routed to that earlier branch. The
                    // splash result is not kept here.
                    if (type.startsWith("splash")) {
                        pHandler.parseSplashConfigList(projectName);
                    } else if (type.startsWith("settings")) {
                        LogHelper.debug(TAG, "appState.getProjectName(): " + appState.getProjectName() + ", projectName: " + projectName);
                        final SettingsList cl = pHandler.parseSettings(projectName);
                        LogHelper.debug(TAG, "settingsList: " + cl + ", appState.getProjectName(): " + appState.getProjectName() + ", projectName: " + projectName);
                        // Settings and config are applied only when projectName is the current
                        // project. Unlike most later branches, a null result or another project
                        // queues no download.
                        if (cl != null && appState.getProjectName().equals(projectName)) {
                            appState.setSettingsList(cl);
                        }
                    } else if (type.startsWith("config")) {
                        final ConfigList cl = pHandler.parseConfig(projectName);
                        if (cl != null && appState.getProjectName().equals(projectName)) {
                            appState.setConfigList(cl);
                        }
                    } else if (type.startsWith("scheme")) {
                        // The parsed scheme list is not stored by this method. A non-null result
                        // for the current project only triggers a re-check of schedule favourites
                        // for that project.
                        if (pHandler.parseSchemeList(projectName) != null && appState.getProjectName().equals(projectName)) {
                            appState.checkScheduleFavorites(projectName);
                        }
                    } else if (type.startsWith("name_objects")) {
                        final HashMap<Integer, NameObject> map = pHandler.parseNameObjectsList(projectName);
                        if (map != null && appState.getProjectName().equals(projectName)) {
                            appState.setNameObjectsMap(map);
                        }
                    } else if (type.startsWith("projects")) {
                        final ArrayList<Project> projects = pHandler.parseProjectList();
                        if (projects != null && appState.getProjectName().equals(projectName)) {
                            appState.setProjectsList(projects);
                            // Replace downloaded projects with their freshly parsed versions
                            final ArrayList<Project> down = appState.getDownloadedProjectsList(appState.getRootProjectName());
                            for (final Project proj : projects) {
                                final int ind = down.indexOf(proj);
                                if (ind >= 0) {
                                    down.set(ind, proj);
                                }
                            }
                        } else {
                            // A null result or a file for another project re-queues the same path,
                            // "/" plus the filename, for projectName. Most branches below follow
                            // this pattern.
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("map_config")) {
                        // Map configuration and map room info are separate types; map_info is
                        // parsed without the project name.
                        final ArrayList<MapObject> mapList = pHandler.parseMapList(projectName);
                        if (mapList != null && appState.getProjectName().equals(projectName)) {
                            appState.setMapList(mapList);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("map_info")) {
                        final ArrayList<MapRoomObject> mapList = pHandler.parseMapRoomList();
                        if (mapList != null && appState.getProjectName().equals(projectName)) {
                            appState.setMapRoomList(mapList);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("exhibitors")) {
                        // Parse the file to get the list of exhibitors
                        final ArrayList<ExhibitorObject> exhList = pHandler.parseExhibitorList(projectName);
                        // If null or not the current project -> start downloadJob
                        if (exhList != null && appState.getProjectName().equals(projectName)) {
                            appState.setExhibitorList(exhList);
                            appState.checkExhibitorFavorites(projectName);
                        } else {
                            // The retry here always uses the fixed path "/exhibitors.plist", not
                            // the filename that was parsed. A versioned or language-specific name
                            // therefore re-downloads the base file.
                            appState.addDownloadJob("/exhibitors.plist", projectName, true, null);
                        }
                    } else if (type.startsWith("about")) {
                        final ArrayList<ExhibitorObject> aboutInfoList = pHandler.parseAboutInfoList(projectName);
                        if (aboutInfoList != null && appState.getProjectName().equals(projectName)) {
                            // The about list is stored together with its project name, unlike the
                            // other setters, which take only the parsed value.
                            appState.setAboutInfoList(aboutInfoList, projectName);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("home_config")) {
                        // Home and sliding-menu configs are logged after parsing, so a null result
                        // shows up in the debug output before the download is queued.
                        final HomeConfig hc = pHandler.parseHomeConfigList(projectName);
                        LogHelper.debug(TAG, "parsed home_config: " + hc);
                        if (hc != null && appState.getProjectName().equals(projectName)) {
                            appState.setHomeConfig(hc);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("sliding_menu")) {
                        final SlideMenuConfig smc = pHandler.parseSlideMenuConfigList(projectName);
                        LogHelper.debug(TAG, "parsed sliding_menu: " + smc);
                        if (smc != null && appState.getProjectName().equals(projectName)) {
                            appState.setSlideMenuConfig(smc);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("form")) {
                        final ArrayList<FormSectionObject> formList = pHandler.parseFormList(projectName);
                        if (formList != null && appState.getProjectName().equals(projectName)) {
                            appState.setFormList(formList);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("my_event_config")) {
                        final ArrayList<MyEventObject> myEventList = pHandler.parseMyEventList();
                        if (myEventList != null && appState.getProjectName().equals(projectName)) {
                            appState.setMyEventList(myEventList);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("unconference")) {
                        // The unconference data is a map from String to Integer, replaced as a
                        // whole in the app state.
                        final HashMap<String, Integer> unconference = pHandler.parseUnconferenceList();
                        if (unconference != null && appState.getProjectName().equals(projectName)) {
                            appState.setUnconferenceMap(unconference);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("people")) {
                        final ArrayList<NameObject> list = pHandler.parseAttendersList();
                        if (list != null && appState.getProjectName().equals(projectName)) {
                            // The attenders list is stored under its filename, so several people
                            // files can be kept side by side.
                            appState.setAttendersList(filename, list);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("exhibitor_quiz_company_ids")) {
                        final HashSet<String> ids = pHandler.parseExhibitorQuizCompanyIDs();
                        if (ids != null && appState.getProjectName().equals(projectName)) {
                            appState.setExhibitorQuizCompanyIds(ids);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("downloadable_files")) {
                        final ArrayList<DownloadableFile> files = pHandler.parseDownloadableFiles();
                        if (files != null && appState.getProjectName().equals(projectName)) {
                            // Downloadable files are not stored; the parsed list is handed
                            // straight to downloadFiles for projectName.
                            appState.downloadFiles(files, projectName);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("cme_projects")) {
                        // The three CME branches skip the current-project check. Any non-null
                        // result is stored whatever projectName is, and only a null result queues
                        // a download.
                        final ArrayList<CMEProject> list = pHandler.parseCMEProjectsList();
                        if (list != null) {
                            appState.setCMEProjectsList(list);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("cme_presenters")) {
                        final ArrayList<CMEPresenter> list = pHandler.parseCMEPresentersList();
                        if (list != null) {
                            appState.setCMEPresentersList(list);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    } else if (type.startsWith("cme_statistics")) {
                        final ArrayList<CMEStatistics> list = pHandler.parseCMEStatisticsList();
                        if (list != null) {
                            // The statistics are keyed by self-test id. If two entries share an
                            // id, the one later in the list overwrites the earlier. For example,
                            // ids [5, 7, 5] leave two keys, and key 5 holds the third entry.
                            final HashMap<Integer, CMEStatistics> map = new HashMap<>();
                            for (final CMEStatistics stat : list) {
                                map.put(stat.getSelfTestId(), stat);
                            }
                            appState.setCMEStatisticsMap(map);
                        } else {
                            appState.addDownloadJob("/" + filename, projectName, true, null);
                        }
                    }
                }
            } else {
                // Reached only for Android-specific files whose version marker does not match the
                // current version code.
                LogHelper.debug(TAG, "parseFile, filename - : " + filename + ", type: " + type);
                LogHelper.debug(TAG, "parseFile, filename - Skipping file due to android specific but not correct version. Current version is: " + appState.getVersionCode());
            }
        } else {
            LogHelper.debug(TAG, "parseFile, filename - : " + filename + ", type: " + type);
            LogHelper.debug(TAG, "parseFile, filename - Skipping file due to iOS specific");
        }
    }

    /**
     * Used for about info list files.
     *
     * @param filename    the filename
     * @param projectName the project name
     * @param appState    the Global app state
     * @return the list of about info objects, empty if no file or raw resource was found
     */
    public static ArrayList<ExhibitorObject> parseAboutList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parseAboutList() - fileName: " + filename);

        // The result is dereferenced straight away by exists(), so this lookup must return a File
        // object even when nothing is stored.
        final File f = appState.getFileWithAppVersionAndOrLanguage(filename, projectName);

        PListHandler pHandler;

        if (f.exists()) {
            pHandler = new PListHandler(f, appState);
        } else {
            // The raw fallback uses only the last path segment, since raw resources have no
            // folders. "about/about_en.plist" becomes "about_en.plist". A name without "/" gives
            // lastIndexOf -1, so substring starts at 0 and keeps the whole name.
            final int id = appState.getResourceIDFromRawWithAppVersionAndOrLanguage(filename.substring(filename.lastIndexOf("/") + 1));
            LogHelper.debug(TAG, "parseAboutList() - Raw id: " + id);
            if (id == 0) {
                // This is the only loader here that returns an empty list when nothing is found;
                // the other three return null, so callers must handle each differently.
                return new ArrayList<>();
            }
            final InputStream inputStream = appState.getResources().openRawResource(id);
            pHandler = new PListHandler(inputStream, appState);
        }
        return pHandler.parseAboutInfoList(projectName);
    }

    /**
     * Parses the self-test list.
     *
     * @param filename    the name of the file
     * @param projectName the project name
     * @param appState    the Global app state
     * @return the list of self-tests, or null if no file or raw resource was found
     */
    public static ArrayList<CMESelfTest> parseSelfTestList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parseSelfTestList(), fileName: " + filename);

        // The path is built directly from the project's storage folder with no version or language
        // variant. The raw fallback also uses the plain filename.
        final File f = new File(appState.getStoragePath(projectName), filename);

        PListHandler pHandler;

        if (f.exists()) {
            pHandler = new PListHandler(f, appState);
        } else {
            final int id = appState.getResourceIDFromRaw(filename);
            LogHelper.debug(TAG, "id: " + id);
            if (id == 0) {
                // A null return means neither a stored file nor a raw resource exists. Callers
                // must tell this apart from a parsed but empty list.
                return null;
            }
            final InputStream inputStream = appState.getResources().openRawResource(id);
            pHandler = new PListHandler(inputStream, appState);
        }
        // The project name is only used to locate the file; the self-test parser itself takes no
        // arguments.
        return pHandler.parseCMESelfTestList();
    }

    /**
     * Used for diagnose info, list types files
     *
     * @param filename    the file name
     * @param projectName the project name
     * @param appState    the Global app state
     * @return the diagnose list, or null if no file or raw resource was found
     */
    public static ArrayList<Diagnose> parseDiagnoseList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parseDiagnoseList(), fileName: " + filename);

        // Lookup works the same way as parseSelfTestList: the project's storage folder first, then
        // a raw resource with the same plain name.
        final File f = new File(appState.getStoragePath(projectName), filename);

        PListHandler pHandler;

        if (f.exists()) {
            pHandler = new PListHandler(f, appState);
        } else {
            final int id = appState.getResourceIDFromRaw(filename);
            LogHelper.debug(TAG, "id: " + id);
            if (id == 0) {
                // Returns null when no source exists, matching the self-test and push loaders.
                return null;
            }
            final InputStream inputStream = appState.getResources().openRawResource(id);
            pHandler = new PListHandler(inputStream, appState);
        }
        // Whether the stored file or the raw stream was used, the same handler method parses the
        // result.
        return pHandler.parseDiagnoseList();
    }

    /**
     * Parses a list with push history.
     *
     * @param filename    the filename of the list
     * @param projectName the name of the project for which this history is
     * @param appState    the Global app state
     * @return the list of saved pushes in history, or null if no file or raw resource was found
     */
    public static ArrayList<SentPush> parsePushList(String filename, String projectName, Global appState) {
        LogHelper.debug(TAG, "parsePushList(), fileName: " + filename);

        // The push history is read from the given project's storage folder, so each project keeps
        // its own history file.
        final File f = new File(appState.getStoragePath(projectName), filename);

        PListHandler pHandler;

        if (f.exists()) {
            pHandler = new PListHandler(f, appState);
        } else {
            final int id = appState.getResourceIDFromRaw(filename);
            LogHelper.debug(TAG, "push_list_id: " + id);
            if (id == 0) {
                // Returns null, not an empty list, when neither source exists.
                return null;
            }
            final InputStream inputStream = appState.getResources().openRawResource(id);
            pHandler = new PListHandler(inputStream, appState);
        }
        // Parses whichever source was opened into the list of sent pushes.
        return pHandler.parsePushList();
    }
}
