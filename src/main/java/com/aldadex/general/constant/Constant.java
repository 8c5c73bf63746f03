/*
 * Defines shared constants: the server base URL and paths built from it, the names of the plist
 * files and the matching type names without the ".plist" extension, a fixed CME endpoint, and key
 * names for stored values.
 */
package com.aldadex.general.constant;

public class Constant {

    /**
     * The derived URLs below rely on this value ending with "/": the next line strips one
     * character, and the two after it append path segments directly.
     */
    public static final String baseUrl = "http://www.eventapp.example/";
    public static final String baseUrlWithoutEndingSlash = baseUrl.substring(0, baseUrl.length() - 1);
    public static final String baseUrlKAS = baseUrl + "kas/";
    public static final String baseUrlServers = baseUrl + "servers/";

    /**
     * Each file name here pairs with a type name further down, which is the same string without
     * ".plist". For example, configName is "config.plist" and typeConfigName is "config".
     */
    public static final String configName = "config.plist";
    public static final String schemeName = "scheme.plist";
    public static final String mapName = "map_config.plist";
    public static final String mapRoomName = "map_info.plist";
    public static final String nameObjectsName = "name_objects.plist";
    public static final String attendersName = "people.plist";
    public static final String exhibitorName = "exhibitors.plist";
    public static final String splashName = "splash.plist";
    public static final String homeName = "home_config.plist";
    public static final String myEventName = "my_event_config.plist";
    public static final String formName = "form.plist";
    public static final String slideMenuName = "sliding_menu.plist";
    public static final String cmeProjectsName = "cme_projects.plist";
    public static final String cmePresentersName = "cme_presenters.plist";
    public static final String cmeStatisticsName = "cme_statistics.plist";
    public static final String aboutName = "about.plist";
    public static final String recievedPushes = "push.plist";
    public static final String projectsName = "projects.plist";
    public static final String settingsName = "settings.plist";
    public static final String downloadableFiles = "downloadable_files.plist";
    public static final String unconferenceName = "unconference.plist";
    public static final String exhibitorQuizCompanyIdsName = "exhibitor_quiz_company_ids.plist";

    /**
     * The type names must stay in step with the file names above. Renaming one side without the
     * other breaks the pairing.
     */
    public static final String typeConfigName = "config";
    public static final String typeSchemeName = "scheme";
    public static final String typeMapName = "map_config";
    public static final String typeMapRoomName = "map_info";
    public static final String typeNameObjectsName = "name_objects";
    public static final String typeAttendersName = "people";
    public static final String typeExhibitorName = "exhibitors";
    public static final String typeSplashName = "splash";
    public static final String typeHomeName = "home_config";
    public static final String typeMyEventName = "my_event_config";
    public static final String typeFormName = "form";
    public static final String typeSlideMenuName = "sliding_menu";
    public static final String typeCmeProjectsName = "cme_projects";
    public static final String typeCmePresentersName = "cme_presenters";
    public static final String typeCmeStatisticsName = "cme_statistics";
    public static final String typeAboutName = "about";
    public static final String typeRecievedPushes = "push";

    public static final String typeProjectsName = "projects";
    public static final String typeSettingsName = "settings";
    public static final String typeDownloadableFiles = "downloadable_files";
    public static final String typeExhibitorQuizCompanyIdsName = "exhibitor_quiz_company_ids";
    public static final String typeUnconferenceName = "unconference";

    /**
     * A literal rather than baseUrlKAS + "CMEAppUser", although its value is the same. Changing
     * baseUrl does not update it.
     */
    public static final String UrlCME = "http://www.eventapp.example/kas/CMEAppUser";

    /**
     * Key names for values held in storage, one per kind of active user.
     */
    public static final String STORAGE_ACTIVE_APP_USER = "ACTIVE_APP_USER";
    public static final String STORAGE_ACTIVE_CME_USER = "ACTIVE_CME_USER";
    public static final String STORAGE_ACTIVE_EXHIBITOR_USER = "ACTIVE_EXHIBITOR_USER";
    public static final String STORAGE_ACTIVE_KARDVASK_PROFILE_USER = "ACTIVE_KARDVASK_PROFILE_USER";
    public static final String STORAGE_ACTIVE_PROFILE_USER = "ACTIVE_PROFILE_USER";

    /**
     * Unlike the keys above, these three end with an underscore.
     */
    public static final String STORAGE_INNER_PROJECT_PASSWORD = "INNER_PROJECT_PASSWORD_";
    public static final String STORAGE_CME_POINTS = "CME_POINTS_";
    public static final String STORAGE_ANSWERED_SELF_TESTS = "ANSWERED_SELF_TESTS_";

}
