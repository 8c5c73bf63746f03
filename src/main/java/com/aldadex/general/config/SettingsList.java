/*
 * Builds one in-memory settings object from a parsed property-list dictionary and exposes its
 * values through getters and setters. The constructor reads the top-level sections in a fixed
 * order: feature flags, theme colors, conference data, category colors, rooms, fonts, credentials,
 * categories, languages and a few top-level strings. It stores each value through its setter.
 * Along the way it calls into the Global app state to queue plist downloads and to load a font
 * asset, so Global must be usable before construction. The category color helpers later read only
 * the maps and lists filled during construction.
 */
package com.aldadex.general.config;

import android.graphics.Color;
import android.graphics.Typeface;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.Room;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Extends PlistObject, whose getBooleanFromDic, getStringFromDic and getDoubleFromDic helpers the
 * constructor uses for every keyed read. The values those helpers return for missing keys
 * therefore decide what any setting the plist omits ends up as.
 */
public class SettingsList extends PlistObject {

	private static final String TAG = "SettingsList";
	
	ArrayList<String> filesToDownload = new ArrayList<String>();
	ArrayList<String> filesToDownloadWithoutModifying = new ArrayList<String>();
	
	/**
	 * Maps a category name to the raw color string from the CategoryColors array. The string is
	 * parsed only when getCategoryColor(String) is called, and a repeated name keeps only the
	 * color put last.
	 */
	HashMap<String,String> categoryColors = new HashMap<String, String>();
	/**
	 * Maps a Category id to its raw color string and is filled while the Categories array is
	 * parsed. getCategoryColor(int) reads it. When two categories share an id, the one parsed
	 * later overwrites the earlier entry.
	 */
	HashMap<Integer,String> categoryColorsId = new HashMap<Integer, String>();
	
	/**
	 * Replaced as a whole by setRooms when the plist has a Rooms array; otherwise it stays this
	 * empty list.
	 */
	ArrayList<Room> rooms = new ArrayList<Room>();
	
	// start, end, title, id;
	private String startDate, endDate, title, id, crittercismId, googleAnalyticsId, serverCreds, zipFileUrl, topTitle, cmeClient;
	/**
	 * Joda-Time copies of the conference dates. Each is set only when its string parses as
	 * yyyy-MM-dd, and stays null until a parse succeeds.
	 */
	private DateTime startDateD, endDateD;
	
	private boolean useFilter, useFilterAsHighlight, useCategoryButton, useFormInsteadOfAbstract, useGraphicalSchedule, useSplash, useInternalPushForEvent, useInternalPushForEventForm, useUpdatedNotification, useProgramme;
	private boolean useExhibitorQuiz, useCategoryColors, useAskModerator, useFormPerEvent, useAskModeratorInAll, useSkipNotes, usePresentationReleaseAfterLecture;
	private boolean useSendAbstract, usePresentationReleaseAtLecture, useUSTimeSettings, usePresenterFeedback, usePresenterFeedbackInAll, useBeaconRegistration, useSkipNotesForExhibitor;

	private String username, password, defaultEmailText;
	
	/**
	 * Stays null unless the iosFonts section names a Default font and Typeface.createFromAsset
	 * returns a typeface for it.
	 */
	private Typeface font;
	
	private boolean portal, clinic, useClickableNameObjects, eventsInGeneral, useHideSlider, useAddProjectsByPassword, useMentometer;
	private boolean useImprovedDownload, usePoweredBy, useRKDesign, useTranslucentNavBarInHome, useHomeBackground, useNavBarInHome;
	private boolean useNewsFeed, useLargerFontInHome, useDisableStarsInPeople, useHideExhibitorStars, useCMEAsGeneral;
	private boolean useDisableAutoCorrespondingEvents, useForceCorrespondingEventsInSeperateTab, useJumpToSection, useRKDesignNavBar;
	private boolean usePersonalImportStar, useImageAsBackgroundInLogin, useListViewAsDefault;
	
	// Client/API
	private boolean client, useOnlyPasswordInClient, useSearchInInfo, hideInfoLogos, useOnlyTopLogo, useOnlyTopTitle, useExternalNameObjectId;
	private boolean useBeacons, useAbstractNumbers, useLanguageChooserInHome, useOnlyScheduleBlockInteractions, useListViewInInfoAsDefault;
	private boolean useCenteredInfo, useQRScannerInPeople;
	
	/**
	 * Set from the Conference exhibitorRatio value, with 0.5 handed to getDoubleFromDic as the
	 * fallback.
	 */
	private double exhibitorLogoRatio;
	
	/**
	 * The constructor never leaves this null: it stores either the parsed categories or a fresh
	 * empty list.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>(); 
	/**
	 * Stays this empty list when SupportedLanguages is absent, so callers can iterate over it
	 * without a null check.
	 */
	private ArrayList<String> supportedLanguages = new ArrayList<String>();
	
	/**
	 * Returns defaultColor when color is null or has three or fewer characters, for example "" or
	 * "#FF". Any string of four or more characters goes to Helper.parseColor, and its result is
	 * returned without a further fallback.
	 */
	public int parseColor(String color, int defaultColor) {
		int colorVal = defaultColor;
    	if (color != null && color.length() > 3)
    		colorVal = Helper.parseColor(color);
    	
    	return colorVal;
	}
	
	public String getStartDate() {
		return startDate;
	}

	/**
	 * Stores the raw string first, then parses it as yyyy-MM-dd in the default time zone, so the
	 * DateTime lands on local midnight of that day. On a ParseException only the stack trace is
	 * printed and startDateD keeps its earlier value, which is null on the first call.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
		
		try {
			// A new formatter is created on every call, so the two date setters never share a
			// SimpleDateFormat instance. Because the format is lenient by default, a month of 13
			// rolls over into January of the following year instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date start = sdf.parse(startDate);
			startDateD = new DateTime(start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Parses the same way as setStartDate but feeds endDateD. A failed parse leaves endDateD
	 * unchanged even though endDate already holds the new raw string, so the string and the
	 * DateTime can disagree afterwards.
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date end = sdf.parse(endDate);
			endDateD = new DateTime(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until setStartDate has parsed a valid value, so callers must handle null when StartDate
	 * did not parse.
	 */
	public DateTime getStartDateDate() {
		return startDateD;
	}
	
	/**
	 * Null until setEndDate has parsed a valid value; it is derived the same way as the start
	 * date.
	 */
	public DateTime getEndDateDate() {
		return endDateD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTopTitle() {
		return topTitle;
	}

	/**
	 * Logs every value at debug level before storing it. The constructor sets the top title last,
	 * after all other sections.
	 */
	public void setTopTitle(String topTitle) {
		LogHelper.debug(TAG, "setTopTitle: " + topTitle);
		this.topTitle = topTitle;
	}

	public String getZipFileUrl() {
		return zipFileUrl;
	}

	public void setZipFileUrl(String zipFileUrl) {
		this.zipFileUrl = zipFileUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getCrittercismId() {
		return crittercismId;
	}

	public void setCrittercismId(String crittercismId) {
		this.crittercismId = crittercismId;
	}

	public String getGoogleAnalyticsId() {
		return googleAnalyticsId;
	}

	public void setGoogleAnalyticsId(String googleAnalyticsId) {
		this.googleAnalyticsId = googleAnalyticsId;
	}
	
	public String getCMEClient() {
		return cmeClient;
	}

	/**
	 * Read from the top-level CME_CLIENT key. The constructor queues the cme_projects download
	 * only when this value is non-empty.
	 */
	public void setCMEClient(String cmeClient) {
		this.cmeClient = cmeClient;
	}
	
	public String getDefaultEmailText() {
		return defaultEmailText;
	}

	/**
	 * Read from the top-level DefaultEmailText key, not from a subsection.
	 */
	public void setDefaultEmailText(String defaultEmailText) {
		this.defaultEmailText = defaultEmailText;
	}

	public String getServerCreds() {
		return serverCreds;
	}

	public void setServerCreds(String serverCreds) {
		this.serverCreds = serverCreds;
	}
	
	/*****************************************************************/ 
	// COLOR
	/*****************************************************************/ 
	public int colorMainColor = 0;
    /**
     * Theme colors held as Android color ints. All start at 0 and stay 0 when the plist has no
     * Colors section. Inside that section, each one the constructor assigns comes from parseColor
     * with a fallback, often another color set a few lines earlier.
     */
    public int colorSecondColor = 0;
    public int colorTextColor = 0;
    public int colorHomeButtonBack = 0;
    public int colorHomeBackground = 0;
    public int colorHomeButtonBackStart = 0;
    public int colorHomeButtonBackEnd = 0;
    public int colorHomeButtonFront = 0;
    public int colorHomeButtonFrontStart = 0;
    public int colorHomeButtonFrontEnd = 0;
    public int colorHomeButtonText = 0;
    public int colorNavigationButtonBack = 0;
    public int colorNavigationButtonFront = 0;
    public int colorNavigationBarBack = 0;
    public int colorNavigationBarFront = 0;
    public int colorBackgroundDark = 0;
    public int colorBackgroundLight = 0;
    public int colorBackgroundBottom = 0;
    public int colorBackgroundTop = 0;
    public int colorTableHeaderBack = 0;
    public int colorTableHeaderFront = 0;
    public int colorTableSeparatorColor = 0;
    public int colorCellLight = 0;
    public int colorCellDark = 0; 
    public int colorCellLabelMain = 0;
    public int colorCellLabelDefault = 0;
    public int colorCellButtonBack = 0;
    public int colorCellButtonFront = 0;
    public int colorStarNormal = 0;
    public int colorStarSelected = 0;
    public int colorStarCounterNormal = 0;
    public int colorStarCounterSelected = 0;
    public int colorDisclosure = 0;
    public int colorTabButtonNormal = 0;
    public int colorTabButtonSelected = 0;
    public int colorTabImageNormal = 0;
    public int colorTabImageSelected = 0;
    public int colorTabTextNormal = 0;
    public int colorTabTextSelected = 0;
    public int colorCategoryTabBackground = 0;
    public int colorBorder = 0;
    public int colorScheduleDayBackNormal = 0;
    public int colorScheduleDayBackSelected = 0;
    public int colorScheduleDayTextNormal = 0;
    public int colorScheduleDayTextSelected = 0;
    public int colorDefaultIcon = 0;
    public int colorMapPinNormal = 0;
    public int colorMapPinSelected = 0;
    public int colorMapPinFavorited = 0;
    public int colorBadgeString = 0;
    public int colorBadgeFrame = 0;
    public int colorBadgeInset = 0;
    public int colorSplashText = 0;
    public int colorSplashSpinner = 0;
    public int colorSplashBackgroundTop = 0;
    public int colorSplashBackgroundBottom = 0;
    
    public int colorGsEventBackgroundCenter = 0;
    public int colorGsEventBackgroundEnd = 0;
    public int colorGsEventBackgroundStart = 0;
    public int colorGsEventTextAuthor = 0;
    public int colorGsEventTextTitle = 0;
    public int colorGsHourLine = 0;
    public int colorGsRoomBackground = 0;
    public int colorGsRoomText = 0;
    public int colorGsTimeBackground = 0;
    public int colorGsTimeText = 0;

    /**
     * Fall back to the plain star colors, so a theme that sets only starNormal and starSelected
     * also colors the tab star images.
     */
    public int colorTabImageStarUnselected = 0;
    public int colorTabImageStarSelected = 0;
    
    // tabbed view
    public int colorTabbedViewBackground = 0;
    /**
     * Tabbed-view colors fall back to fixed opaque white or black, or to 0 for the segment
     * background and divider, instead of to the main theme colors.
     */
    public int colorTabbedViewSegmentBackgroundNormal = 0;
    public int colorTabbedViewSegmentBackgroundSelected = 0;
	public int colorTabbedViewSegmentForegroundNormal = 0;
    public int colorTabbedViewSegmentForegroundSelected = 0;
    public int colorTabbedViewSegmentDivider = 0;
    public int colorTabbedViewMainTopBackground = 0;
    public int colorTabbedViewMainTopForeground = 0;
    public int colorTabbedViewMainMidBackground = 0;
    public int colorTabbedViewMainMidForeground = 0;
    public int colorTabbedViewMainInfoForeground = 0;
    public int colorTabbedViewMainInfoBackground = 0;
    
    // table cells used in tabbed view
    public int colorTabbedViewCellGroupBackground = 0;
    /**
     * The group cell background inherits the tabbed-view mid background. The single-cell images
     * inherit the star colors.
     */
    public int colorTabbedViewCellGroupForeground = 0;
    public int colorTabbedViewCellSingleForeground = 0;
    public int colorTabbedViewCellSingleBackground = 0;
    public int colorTabbedViewCellSingleImageNormal = 0;
    public int colorTabbedViewCellSingleImageSelected = 0;
    
    // sliding menu
    public int colorSlidingMenuHeaderBackground = 0;
    /**
     * Sliding-menu colors derive from the theme base colors: the header uses mainColor, the body
     * uses secondColor, and the text in both uses textColor.
     */
    public int colorSlidingMenuHeaderFront = 0;
    public int colorSlidingMenuMainBackground = 0;
    public int colorSlidingMenuMainFront = 0;
    
    // sign in screen
    public int colorSignInBackgroundBottom = 0;
    /**
     * Sign-in background colors follow the general background pair. The field and button colors
     * have their own fixed defaults.
     */
    public int colorSignInBackgroundTop = 0;
    public int colorSignInFieldForeground = 0;
    public int colorSignInFieldBackground = 0;
    public int colorSignInButtonForeground = 0;
    public int colorSignInButtonBackground = 0;
    
    public int colorHomeBackgroundTop = 0;
    /**
     * Home background colors default to opaque white. The home navigation bar colors copy the
     * regular navigation bar colors.
     */
    public int colorHomeBackgroundBottom = 0;
    public int colorHomeNavigationBarBack = 0;
    public int colorHomeNavigationBarFront = 0;
    
    public int colorMentometerButtonFront = 0;
    /**
     * Mentometer colors default to the theme base colors. Only the B button background uses
     * secondColor; the other backgrounds use mainColor.
     */
    public int colorMentometerButtonBack = 0;
    public int colorMentometerButtonAFront = 0;
    public int colorMentometerButtonABack = 0;
    public int colorMentometerButtonBFront = 0;
    public int colorMentometerButtonBBack = 0;
    
    public int colorOptionBarButtonFront = 0;
    /**
     * Option bar colors copy the navigation bar colors unless their own keys are present.
     */
    public int colorOptionBarButtonBack = 0;
    
    public int colorSpanningSchedule = 0;

	/*****************************************************************/ 
	// CONSTRUCT
	/*****************************************************************/ 
	public SettingsList(NSDictionary settings) {
		
		// Every flag stays false when the Booleans section is missing. That includes the flags
		// read with a true default, because those defaults apply only inside this block.
		NSDictionary booleans = (NSDictionary)settings.objectForKey("Booleans");
		if (booleans != null) {
			setUseFilter(getBooleanFromDic("useFilter", booleans));
			setUseFilterAsHighlight(getBooleanFromDic("useFilterAsHighlight", booleans));
			setUseCategoryButton(getBooleanFromDic("useCategoryButton", booleans));
			// The plist key is spelled useFormInsteadOfAbstracts, plural, unlike the setter name.
			setUseFormInsteadOfAbstract(getBooleanFromDic("useFormInsteadOfAbstracts", booleans));
			setUseGraphicalSchedule(getBooleanFromDic("useGraphicalSchedule", booleans));
			setUseSplash(getBooleanFromDic("useSplash", booleans));
			setUseInternalPushForEvent(getBooleanFromDic("useInternalPushForEvent", booleans));
			setUseInternalPushForEventForm(getBooleanFromDic("useInternalPushForEventForm", booleans));
			// The plist key is useUpdatedNotifications, plural, while the field and setter are
			// singular.
			setUseUpdatedNotification(getBooleanFromDic("useUpdatedNotifications", booleans));
			setUseProgramme(getBooleanFromDic("useProgramme", booleans));
			setUseExhibitorQuiz(getBooleanFromDic("useExhibitorQuiz", booleans));
			setUseCategoryColors(getBooleanFromDic("useCategoryColors", booleans));
			setUseAskModerator(getBooleanFromDic("useAskModerator", booleans));
			setUseFormPerEvent(getBooleanFromDic("useFormPerEvent", booleans));
			setUseSkipNotes(getBooleanFromDic("useSkipNotes", booleans));
			// The key and field are singular (useSkipNotesForExhibitor), while the accessor names
			// are plural.
			setUseSkipNotesForExhibitors(getBooleanFromDic("useSkipNotesForExhibitor",booleans));
			
			// The portal and clinic modes come from the isPortal and isClinic keys, which lack the
			// use prefix the other keys have.
			setPortal(getBooleanFromDic("isPortal", booleans));
			setClinic(getBooleanFromDic("isClinic", booleans));
			
			setUseHideSlider(getBooleanFromDic("useHideSlider", booleans));
			setUseAddProjectsByPassword(getBooleanFromDic("useAddProjectsByPassword", booleans));
			setUseMentometer(getBooleanFromDic("useMentometer", booleans));
			// Stored through the setter, although isUseImprovedDownload reports true whatever this
			// read yields.
			setUseImprovedDownload(getBooleanFromDicWithTrueAsDefault("useImprovedDownload", booleans));
			setUsePoweredBy(getBooleanFromDic("usePoweredBy", booleans));
			// The field and accessors are shortened to RKDesign, while the plist keys spell the
			// name out in full.
			setUseRKDesign(getBooleanFromDic("useResearchKitDesign", booleans));
			setUseRKDesignNavBar(getBooleanFromDic("useResearchKitDesignNavBar", booleans));
			setUseTranslucentNavBarInHome(getBooleanFromDic("useTranslucentNavBarInHome", booleans));
			setUseHomeBackground(getBooleanFromDic("useHomeBackground", booleans));
			
			// use client and pass and send abstract
			setClient(getBooleanFromDic("isClient", booleans));
			setUseOnlyPasswordInClient(getBooleanFromDic("useOnlyPasswordInClient", booleans));
			setUseSearchInInfo(getBooleanFromDic("useSearchInInfo", booleans));
			setHideInfoLogos(getBooleanFromDic("hideInfoLogos", booleans));
			setUseOnlyTopLogo(getBooleanFromDic("useOnlyTopLogo", booleans));
			setUseOnlyTopTitle(getBooleanFromDic("useOnlyTopTitle", booleans));
			setUseExternalNameObjectId(getBooleanFromDic("useExternalNameObjectId", booleans));
			setUseSendAbstract(getBooleanFromDic("useSendAbstract", booleans));
			
			setUseImageAsBackgroundInLogin(getBooleanFromDic("useImageAsBackgroundInLogin", booleans));
			setUseListViewAsDefault(getBooleanFromDic("useListViewAsDefault", booleans));
			setUseNavBarInHome(getBooleanFromDic("useNavBarInHome", booleans));
			// One of the few flags that defaults to true when the key is absent; a plist must set
			// it explicitly to false to turn it off.
			setClickableNameObjects(getBooleanFromDicWithTrueAsDefault("useClickableNameObjects", booleans));
			// Also defaults to true when absent. The plist key carries a Tab suffix that the field
			// lacks.
			setEventsInGeneral(getBooleanFromDicWithTrueAsDefault("useEventsInGeneralTab", booleans));
			setUseBeacons(getBooleanFromDic("useBeacons", booleans));
			setUseAbstractNumbers(getBooleanFromDic("useAbstractNumbers", booleans));
			setUseLanguageChooserInHome(getBooleanFromDic("useLanguageChooserInHome", booleans));
			setUseOnlyScheduleBlockInteractions(getBooleanFromDic("useOnlyScheduleBlockInteractions", booleans));
			setUseAskModeratorInAll(getBooleanFromDic("useAskModeratorInAll", booleans));
			setUseListViewInInfoAsDefault(getBooleanFromDic("useListViewInInfoAsDefault", booleans));
			setUseCenteredInfo(getBooleanFromDic("useCenteredInfo", booleans));
			setUsePresentationReleaseAfterLecture(getBooleanFromDic("usePresentationReleaseAfterLecture", booleans));
			setUsePresentationReleaseAtLecture(getBooleanFromDic("usePresentationReleaseAtLecture", booleans));
			setUseQRScannerInPeople(getBooleanFromDic("useQRScannerInPeople", booleans));
			setUseUSTimeSettings(getBooleanFromDic("useUSTimeSettings", booleans));
			setUsePresenterFeedback(getBooleanFromDic("usePresenterFeedback", booleans));
			setUsePresenterFeedbackInAll(getBooleanFromDic("usePresenterFeedbackInAll", booleans));
			setUseBeaconRegistration(getBooleanFromDic("useBeaconRegistration", booleans));
			setUseNewsFeed(getBooleanFromDic("useNewsFeed", booleans));
			// The newer key is read first; the older one is consulted only when the newer is false
			// or missing. As a result, true under either key enables the news feed, and an
			// explicit false under the newer key does not override true under the older one.
			if (!isUseNewsFeed()) // old naming was useNewsFlowInHome
				setUseNewsFeed(getBooleanFromDic("useNewsFlowInHome", booleans));
			setUseLargerFontInHome(getBooleanFromDic("useLargerFontInHome", booleans));
			
			setUseDisableStarsInPeople(getBooleanFromDic("useDisableStarsInPeople", booleans));
			setUseHideExhibitorStars(getBooleanFromDic("useHideExhibitorStars", booleans));
			setUseCMEAsGeneral(getBooleanFromDic("useCMEAsGeneral", booleans));
			
			setUseDisableAutoCorrespondingEvents(getBooleanFromDic("useDisableAutoCorrespondingEvents", booleans));
			setUseForceCorrespondingEventsInSeperateTab(getBooleanFromDic("useForceCorrespondingEventsInSeperateTab", booleans));
			setUseJumpToSection(getBooleanFromDic("useJumpToSection", booleans));
			setUsePersonalImportStar(getBooleanFromDic("usePersonalImportStar", booleans));
		}
		
		// These debug lines run whether or not the Booleans section existed. The first one always
		// logs true because of how its getter works.
		LogHelper.debug(TAG, "isUseImprovedDownload: " + isUseImprovedDownload());
		LogHelper.debug(TAG, "isUseRKDesignNavBar: " + isUseRKDesignNavBar());
		
		// Order matters in this block. Many fallbacks name a field assigned a few lines earlier,
		// and moving such a line above its source would make it fall back to that field's initial
		// 0 instead.
		NSDictionary colors = (NSDictionary)settings.objectForKey("Colors");
		if (colors != null) {
			// mainColor, secondColor and textColor are locals used only as fallbacks below.
			// textColor defaults to opaque black, while the other two default to 0, which as an
			// ARGB int is fully transparent.
			int mainColor = parseColor(getStringFromDic("mainColor", colors),0);
	        int secondColor = parseColor(getStringFromDic("secondColor", colors),0);
	        int textColor = parseColor(getStringFromDic("textColor", colors),0xFF000000);
			
	        colorHomeButtonBack = parseColor(getStringFromDic("homeButtonBack", colors),0);
	        // Example of the chain: with homeButtonBack given and homeButtonBackStart and
	        // homeButtonBackEnd absent, both gradient ends receive the same int as
	        // colorHomeButtonBack, which gives a flat color.
	        colorHomeButtonBackStart = parseColor(getStringFromDic("homeButtonBackStart", colors),colorHomeButtonBack);
	        colorHomeButtonBackEnd = parseColor(getStringFromDic("homeButtonBackEnd", colors),colorHomeButtonBack);
			
	        colorHomeButtonFront = parseColor(getStringFromDic("homeButtonFront", colors),0);
	        colorHomeButtonFrontStart = parseColor(getStringFromDic("homeButtonFrontStart", colors),colorHomeButtonFront);
	        colorHomeButtonFrontEnd = parseColor(getStringFromDic("homeButtonFrontEnd", colors),colorHomeButtonFront);
	        // The button text falls back to the home button front color, not to textColor.
	        colorHomeButtonText = parseColor(getStringFromDic("homeButtonText", colors),colorHomeButtonFront);
	        
	        // The navigation bar pair becomes the source for the navigation buttons, the home
	        // navigation bar and the option bar buttons, so it must be assigned before all of
	        // them.
	        colorNavigationBarBack = parseColor(getStringFromDic("navigationBarBack", colors),mainColor); 
	        colorNavigationBarFront = parseColor(getStringFromDic("navigationBarFront", colors),textColor);
	        
	        colorNavigationButtonBack = parseColor(getStringFromDic("navigationButtonBack", colors),colorNavigationBarBack);
	        colorNavigationButtonFront = parseColor(getStringFromDic("navigationButtonFront", colors),colorNavigationBarFront);
	        colorBackgroundLight = parseColor(getStringFromDic("backgroundLight", colors),mainColor);
	    	colorBackgroundDark = parseColor(getStringFromDic("backgroundDark", colors),mainColor);
	    	// backgroundBottom falls back to backgroundLight and backgroundTop to backgroundDark,
	    	// and both of those fall back to mainColor. With only mainColor given, all four
	    	// background fields hold the same value.
	    	colorBackgroundBottom = parseColor(getStringFromDic("backgroundBottom", colors),colorBackgroundLight);
	    	colorBackgroundTop = parseColor(getStringFromDic("backgroundTop", colors),colorBackgroundDark);
	        colorTableHeaderBack = parseColor(getStringFromDic("tableHeaderBack", colors),secondColor);
	        colorTableHeaderFront = parseColor(getStringFromDic("tableHeaderFront", colors),textColor);
	        colorTableSeparatorColor = parseColor(getStringFromDic("tableSeparatorColor", colors),0);
	        colorCellLight = parseColor(getStringFromDic("cellLight", colors),0xFFFFFFFF);
	        colorCellDark = parseColor(getStringFromDic("cellDark", colors),0xFFFFFFFF);
	        colorCellLabelMain = parseColor(getStringFromDic("cellLabelMain", colors),0xFF000000);
	        colorCellLabelDefault = parseColor(getStringFromDic("cellLabelDefault", colors),0xFF000000);
	        colorCellButtonBack = parseColor(getStringFromDic("cellButtonBack", colors),0);
	        colorCellButtonFront = parseColor(getStringFromDic("cellButtonFront", colors),0xFF000000);
	        colorStarNormal = parseColor(getStringFromDic("starNormal", colors),0xFF000000); // black
	        // The fallback is a fixed #RRGGBB literal. Color.parseColor turns a six-digit form
	        // into an opaque int with alpha 0xFF.
	        colorStarSelected = parseColor(getStringFromDic("starSelected", colors),Color.parseColor("#FAA330"));
	        // The counter fallbacks cross over. With no counter keys, the normal counter takes the
	        // selected star color and the selected counter takes the normal star color.
	        colorStarCounterNormal = parseColor(getStringFromDic("starCounterNormal", colors),colorStarSelected);
	        colorStarCounterSelected = parseColor(getStringFromDic("starCounterSelected", colors),colorStarNormal);
	        colorDisclosure = parseColor(getStringFromDic("disclosure", colors),0);
	        colorTabButtonNormal = parseColor(getStringFromDic("tabButtonNormal", colors),0);
	        colorTabButtonSelected = parseColor(getStringFromDic("tabButtonSelected", colors),mainColor);
	        colorTabImageNormal = parseColor(getStringFromDic("tabImageNormal", colors),0xFF000000);
	        colorTabImageSelected = parseColor(getStringFromDic("tabImageSelected", colors),0xFFFFFFFF);
	        colorTabTextNormal = parseColor(getStringFromDic("tabTextNormal", colors),0xFF000000);
	        colorTabTextSelected = parseColor(getStringFromDic("tabTextSelected", colors),0xFFFFFFFF);
	        colorBorder = parseColor(getStringFromDic("border", colors),0);
	        colorScheduleDayBackNormal = parseColor(getStringFromDic("scheduleDayBackNormal", colors),0xFFFFFFFF);
	        colorScheduleDayBackSelected = parseColor(getStringFromDic("scheduleDayBackSelected", colors),0xFFFFFFFF);
	        colorScheduleDayTextNormal = parseColor(getStringFromDic("scheduleDayTextNormal", colors),0xFF000000);
	        colorScheduleDayTextSelected = parseColor(getStringFromDic("scheduleDayTextSelected", colors),0xFF000000);
	        colorDefaultIcon = parseColor(getStringFromDic("defaultIcon", colors),0xFF000000);
	        colorMapPinNormal = parseColor(getStringFromDic("mapPinNormal", colors),0xFF000000);
	        colorMapPinSelected = parseColor(getStringFromDic("mapPinSelected", colors),Color.parseColor("#C33131"));
	        // A favorited map pin shares the selected star color unless mapPinFavorited is given.
	        colorMapPinFavorited = parseColor(getStringFromDic("mapPinFavorited", colors),colorStarSelected);
	        colorBadgeString = parseColor(getStringFromDic("badgeString", colors),0xFFFFFFFF);
	        colorBadgeFrame = parseColor(getStringFromDic("badgeFrame", colors),0xFFFFFFFF);
	        colorBadgeInset = parseColor(getStringFromDic("badgeInset", colors),0xFFFF0000);
	        colorSplashText = parseColor(getStringFromDic("splashText", colors),0xFF000000);
	        colorSplashSpinner = parseColor(getStringFromDic("splashSpinner", colors),0xFF000000);
	        colorSplashBackgroundTop = parseColor(getStringFromDic("splashBackgroundTop", colors),0xFFFFFFFF);
	        colorSplashBackgroundBottom = parseColor(getStringFromDic("splashBackgroundBottom", colors),0xFFFFFFFF);
	        
	        colorTabImageStarUnselected = parseColor(getStringFromDic("tabImageStarUnselected", colors),colorStarNormal);
	        colorTabImageStarSelected = parseColor(getStringFromDic("tabImageStarSelected", colors),colorStarSelected);
	        
	        // tabbed view
	        colorTabbedViewBackground = parseColor(getStringFromDic("tabbedViewBackground", colors),0xFFFFFFFF);
	        colorTabbedViewSegmentBackgroundNormal = parseColor(getStringFromDic("tabbedViewSegmentBackgroundNormal", colors),0);
	        colorTabbedViewSegmentBackgroundSelected = parseColor(getStringFromDic("tabbedViewSegmentBackgroundSelected", colors),0xFFFFFFFF);
	        colorTabbedViewSegmentForegroundNormal = parseColor(getStringFromDic("tabbedViewSegmentForegroundNormal", colors),0xFFFFFFFF);
	        colorTabbedViewSegmentForegroundSelected = parseColor(getStringFromDic("tabbedViewSegmentForegroundSelected", colors),0xFF000000);
	        colorTabbedViewSegmentDivider = parseColor(getStringFromDic("tabbedViewSegmentDivider", colors),0);
	        colorTabbedViewMainTopBackground = parseColor(getStringFromDic("tabbedViewMainTopBackground", colors),0xFFFFFFFF);
	        colorTabbedViewMainTopForeground = parseColor(getStringFromDic("tabbedViewMainTopForeground", colors),0xFF000000);
	        colorTabbedViewMainMidBackground = parseColor(getStringFromDic("tabbedViewMainMidBackground", colors),0xFFFFFFFF);
	        colorTabbedViewMainMidForeground = parseColor(getStringFromDic("tabbedViewMainMidForeground", colors),0xFF000000);
	        colorTabbedViewMainInfoForeground = parseColor(getStringFromDic("tabbedViewMainInfoForeground", colors),0xFF000000);
	        colorTabbedViewMainInfoBackground = parseColor(getStringFromDic("tabbedViewMainInfoBackground", colors),0xFFFFFFFF);

	        // Falls back to colorTabbedViewMainMidBackground, so this line must stay below the
	        // assignment of that field.
	        colorTabbedViewCellGroupBackground = parseColor(getStringFromDic("tabbedViewCellGroupBackground", colors),colorTabbedViewMainMidBackground);
	        colorTabbedViewCellGroupForeground = parseColor(getStringFromDic("tabbedViewCellGroupForeground", colors),0xFF000000);
	        colorTabbedViewCellSingleForeground = parseColor(getStringFromDic("tabbedViewCellSingleForeground", colors),0xFF000000);
	        colorTabbedViewCellSingleBackground = parseColor(getStringFromDic("tabbedViewCellSingleBackground", colors),0xFFFFFFFF);
	        colorTabbedViewCellSingleImageNormal = parseColor(getStringFromDic("tabbedViewCellSingleImageNormal", colors),colorStarNormal);
	        colorTabbedViewCellSingleImageSelected = parseColor(getStringFromDic("tabbedViewCellSingleImageSelected", colors),colorStarSelected);
	        
	        colorSlidingMenuHeaderBackground = parseColor(getStringFromDic("slidingMenuHeaderBackground", colors),mainColor);
	        colorSlidingMenuHeaderFront = parseColor(getStringFromDic("slidingMenuHeaderFront", colors),textColor);
	        colorSlidingMenuMainBackground = parseColor(getStringFromDic("slidingMenuMainBackground", colors),secondColor);
	        colorSlidingMenuMainFront = parseColor(getStringFromDic("slidingMenuMainFront", colors),textColor);
	        

	        
	        // sign in screen
	        colorSignInBackgroundBottom = parseColor(getStringFromDic("signInBackgroundBottom", colors),colorBackgroundLight);
	        colorSignInBackgroundTop = parseColor(getStringFromDic("signInBackgroundTop", colors),colorBackgroundDark);
	        colorSignInFieldForeground = parseColor(getStringFromDic("signInFieldForeground", colors),0xFFFFFFFF);
	        colorSignInFieldBackground = parseColor(getStringFromDic("signInFieldBackground", colors),Color.parseColor("#0b9444"));
	        colorSignInButtonForeground = parseColor(getStringFromDic("signInButtonForeground", colors),0xFFFFFFFF);
	        colorSignInButtonBackground = parseColor(getStringFromDic("signInButtonBackground", colors),Color.parseColor("#1C2C3A"));
	        
	        colorHomeBackground = parseColor(getStringFromDic("homeBackground", colors),colorHomeButtonBack);
	        // Depends on colorTabButtonNormal, which is assigned earlier in this block and itself
	        // defaults to 0.
	        colorCategoryTabBackground = parseColor(getStringFromDic("categoryTabBackground", colors),colorTabButtonNormal);
	        
	        colorHomeBackgroundTop = parseColor(getStringFromDic("homeBackgroundTop", colors),0xFFFFFFFF);
	        colorHomeBackgroundBottom = parseColor(getStringFromDic("homeBackgroundBottom", colors),0xFFFFFFFF);
	        colorHomeNavigationBarBack = parseColor(getStringFromDic("homeNavigationBarBack", colors),colorNavigationBarBack); 
	        colorHomeNavigationBarFront = parseColor(getStringFromDic("homeNavigationBarFront", colors),colorNavigationBarFront);
	        
	        // mentometer
	        colorMentometerButtonFront = parseColor(getStringFromDic("mentometerButtonFront", colors),textColor);
	        colorMentometerButtonBack = parseColor(getStringFromDic("mentometerButtonBack", colors),mainColor);
	        colorMentometerButtonAFront = parseColor(getStringFromDic("mentometerButtonAFront", colors),textColor);
	        colorMentometerButtonABack = parseColor(getStringFromDic("mentometerButtonABack", colors),mainColor);
	        colorMentometerButtonBFront = parseColor(getStringFromDic("mentometerButtonBFront", colors),textColor);
	        colorMentometerButtonBBack = parseColor(getStringFromDic("mentometerButtonBBack", colors),secondColor);
	        
	        // Unlike the other keys in this section, these two keys keep the color prefix that the
	        // field names have.
	        colorOptionBarButtonBack = parseColor(getStringFromDic("colorOptionBarButtonBack", colors),colorNavigationBarBack); 
	        colorOptionBarButtonFront = parseColor(getStringFromDic("colorOptionBarButtonFront", colors),colorNavigationBarFront);
	        
	        colorSpanningSchedule = parseColor(getStringFromDic("spanningSchedule", colors),0xFFFFFFFF);
		}
		
		
		// conference stuff
		NSDictionary conference = (NSDictionary)settings.objectForKey("Conference");
		// The dates go straight through their setters, so getStartDateDate and getEndDateDate are
		// filled, or left null on a parse failure, by the time the constructor returns.
		setStartDate(getStringFromDic("StartDate", conference));
		setEndDate(getStringFromDic("EndDate", conference));
		setId(getStringFromDic("ID", conference));
		setGoogleAnalyticsId(getStringFromDic("GoogleAnalytics", conference));
		setCrittercismId(getStringFromDic("CrittercismAndroid", conference));
		
		// 0.5 is the fallback passed to getDoubleFromDic for when the conference value is not
		// available.
		double exhRatio = getDoubleFromDic("exhibitorRatio", conference, 0.5);
		setExhibitorLogoRatio(exhRatio);
		
		setServerCreds(getStringFromDic("ServerCreds", conference));
		setTitle(getStringFromDic("Title", conference));
		
		// Global.getAppState() is the app-wide state object. Every SettingsList construction
		// queues the downloadable_files plist under the current project name, whatever the
		// settings contain.
		Global appState = Global.getAppState();
		appState.addDownloadJob("/downloadable_files.plist", appState.getProjectName(), null);
		
		// HashMap with category colors
		NSArray arrCC = (NSArray)settings.objectForKey("CategoryColors");
		// Each entry is a dictionary with longStr as the category name and shortStr as the color
		// string. Both are stored raw through addCategoryColor, so a repeated name keeps the last
		// color.
		if (arrCC != null) {
			for (int i = 0; i < arrCC.count(); i++) {
				NSDictionary dic = (NSDictionary)arrCC.objectAtIndex(i);
				
				String name = dic.objectForKey("longStr").toString();
	        	String color = dic.objectForKey("shortStr").toString();
	        	addCategoryColor(name, color);
			}
		}
		
		NSArray rooms = (NSArray)settings.objectForKey("Rooms");
		if (rooms != null) {
			// Rooms are collected in a fresh list and handed to setRooms once at the end,
			// replacing the initial empty list in one step.
			ArrayList<Room> rms = new ArrayList<Room>();
			for (int i = 0; i < rooms.count(); i++) {
				NSDictionary dic = (NSDictionary)rooms.objectAtIndex(i);
				
				String name = getStringFromDic("longStr", dic);
				String shortName = getStringFromDic("shortStr", dic);
				// -1 marks a room whose id did not parse. Integer.parseInt rejects null, empty or
				// non-numeric text such as "A1" with a NumberFormatException, which is swallowed
				// here so the room is still added.
				int id = -1;
				try {
					id =  Integer.parseInt(getStringFromDic("id", dic));
				} catch (NumberFormatException e) {
				}
				
				rms.add(new Room(id, name, shortName));
			}
			setRooms(rms);
		}
		
		// fonts
		NSDictionary fonts = (NSDictionary)settings.objectForKey("iosFonts");
		// The Default name must be non-empty. A ".ttf" suffix is added when missing, so "Body"
		// loads asset "Body.ttf" while "Body.ttf" is used unchanged.
		if (fonts != null && getStringFromDic("Default", fonts).length() > 0) {
			String name = getStringFromDic("Default", fonts);
			if (!name.endsWith(".ttf"))
				name = name + ".ttf";
			
			// Loads from the application's assets through Global. The font is stored only when a
			// non-null Typeface comes back; otherwise font stays null.
			Typeface tf = Typeface.createFromAsset(appState.getAssets(),name);
			if (tf != null)
				setFont(tf);
		}
		
		// Username and password stay null when the Credentials section is absent.
		NSDictionary credentials = (NSDictionary)settings.objectForKey("Credentials");
		if (credentials != null) {
			setUsername(getStringFromDic("conf_username", credentials));
			setPassword(getStringFromDic("conf_password", credentials));
			LogHelper.debug(TAG, "cl_user: " + getUsername());
		}
		
		
		NSArray nsa = (NSArray)settings.objectForKey("Categories");
		if (nsa != null) {
			// Each Category is built from its own dictionary. The list keeps plist order, which
			// getCategoryColorNew relies on when ids repeat.
			ArrayList<Category> categories = new ArrayList<Category>();
			for (int i = 0; i < nsa.count(); i++) {
				NSDictionary dic = (NSDictionary)nsa.objectAtIndex(i);
				Category cat = new Category(dic);
				LogHelper.debug(TAG, "SettingsList, category: " + cat.getName() + ", color: " + cat.getColor());
				categories.add(cat);
				
				// Fills the id-to-color map in the same pass. A later category with the same id
				// overwrites the earlier color here, while getCategoryColorNew scans the list and
				// uses the first match with a non-empty color.
				addCategoryColorId(cat.getId(), cat.getColor());
			}
			setCategories(categories);
		} else {
			setCategories(new ArrayList<Category>());
		}
		
		// supported languages
		nsa = (NSArray)settings.objectForKey("SupportedLanguages");
		// Languages are kept as their string forms in plist order. Without this key the initial
		// empty list stays.
		if (nsa != null) {
			ArrayList<String> suppLangs = new ArrayList<String>();
			for (int i = 0; i < nsa.count(); i++) {
				String lang = nsa.objectAtIndex(i).toString();
				suppLangs.add(lang);
			}
			setSupportedLanguages(suppLangs);
		}
		
		setDefaultEmailText(getStringFromDic("DefaultEmailText", settings));
		
		setCMEClient(getStringFromDic("CME_CLIENT", settings));
		// A second download job is queued only when a CME client is configured, with the client
		// value passed where the project name went in the first job.
		if (getCMEClient().length() > 0)
			appState.addDownloadJob("/cme_projects.plist", getCMEClient(), null);
		
		LogHelper.debug(TAG, "parseSettings, TopTitle: " + settings.objectForKey("TopTitle"));
		// TopTitle is set last, so setTopTitle's debug message is the final log line the
		// constructor writes.
		setTopTitle(getStringFromDic("TopTitle", settings));
		
	}
	
	/**
	 * put replaces any earlier color for the same name. The string is not validated here, so a bad
	 * value surfaces only when getCategoryColor(String) parses it.
	 */
	public void addCategoryColor(String name, String color) {
		LogHelper.debug(TAG, "addCategoryColor(): " + color + ", for: " + name);
		this.categoryColors.put(name, color);
	}
	
	/**
	 * Same as addCategoryColor, keyed by category id instead of name; a repeated id keeps the
	 * latest color.
	 */
	public void addCategoryColorId(int id, String color) {
		LogHelper.debug(TAG, "addCategoryColor(): " + color + ", for: " + id);
		this.categoryColorsId.put(id, color);
	}
	
	/**
	 * Returns 0 for null, empty or unknown names. A known name's string goes through
	 * Color.parseColor on every call, which throws IllegalArgumentException for text Android does
	 * not accept, such as "#12".
	 */
	public int getCategoryColor(String name) {
		int color = 0;
		if (name != null) {
			if (name.length() == 0)
				;
			else if (categoryColors.get(name) != null)
				color = Color.parseColor(categoryColors.get(name));
		}
		return color;
	}
	
	/**
	 * Returns 0 for negative ids, ids with no entry, or stored strings of two characters or fewer.
	 * Example: id 4 mapped to "#336699" returns that parsed int, while id -1 returns 0 without
	 * parsing. The debug line runs before these checks, for every id.
	 */
	public int getCategoryColor(int id) {
		LogHelper.debug(TAG, "getCategoryColor(): " + id + ", " + categoryColorsId.get(id) + ", isNull: " + (categoryColorsId.get(id) == null));
		int color = 0;
		if (id >= 0 && categoryColorsId.get(id) != null && categoryColorsId.get(id).length() > 2)
			color = Color.parseColor(categoryColorsId.get(id));

		return color;
	}
	
	/**
	 * Lists only six of the fields, one per line, each followed by a newline.
	 */
	public String toString() {
		String str = "startDate: " + startDate + "\n";
		str += "endDate " + endDate + "\n";
		str += "title: " + title + "\n";
		str += "zipFileUrl: " + zipFileUrl + "\n";
		str += "id: " + id + "\n";
		str += "serverCreds: " + serverCreds + "\n";
		
		return str;
	}

	public boolean isUseFilter() {
		return useFilter;
	}

	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}

	public boolean isUseFilterAsHighlight() {
		return useFilterAsHighlight;
	}

	public void setUseFilterAsHighlight(boolean useFilterAsHighlight) {
		this.useFilterAsHighlight = useFilterAsHighlight;
	}

	public boolean isUseCategoryButton() {
		return useCategoryButton;
	}

	public void setUseCategoryButton(boolean useCategoryButton) {
		this.useCategoryButton = useCategoryButton;
	}

	public boolean isUseFormInsteadOfAbstract() {
		return useFormInsteadOfAbstract;
	}

	public void setUseFormInsteadOfAbstract(boolean useFormInsteadOfAbstract) {
		this.useFormInsteadOfAbstract = useFormInsteadOfAbstract;
	}

	public boolean isUseGraphicalSchedule() {
		return useGraphicalSchedule;
	}

	public void setUseGraphicalSchedule(boolean useGraphicalSchedule) {
		this.useGraphicalSchedule = useGraphicalSchedule;
	}

	public boolean isUseSplash() {
		return useSplash;
	}

	public void setUseSplash(boolean useSplash) {
		this.useSplash = useSplash;
	}

	public boolean isUseInternalPushForEvent() {
		return useInternalPushForEvent;
	}

	public void setUseInternalPushForEvent(boolean useInternalPushForEvent) {
		this.useInternalPushForEvent = useInternalPushForEvent;
	}

	public boolean isUseInternalPushForEventForm() {
		return useInternalPushForEventForm;
	}

	public void setUseInternalPushForEventForm(boolean useInternalPushForEventForm) {
		this.useInternalPushForEventForm = useInternalPushForEventForm;
	}

	public boolean isUseUpdatedNotification() {
		return useUpdatedNotification;
	}

	public void setUseUpdatedNotification(boolean useUpdatedNotification) {
		this.useUpdatedNotification = useUpdatedNotification;
	}

	public boolean isUseProgramme() {
		return useProgramme;
	}

	public void setUseProgramme(boolean useProgramme) {
		this.useProgramme = useProgramme;
	}

	public boolean isUseExhibitorQuiz() {
		return useExhibitorQuiz;
	}

	public void setUseExhibitorQuiz(boolean useExhibitorQuiz) {
		this.useExhibitorQuiz = useExhibitorQuiz;
	}

	public boolean isUseCategoryColors() {
		return useCategoryColors;
	}

	public void setUseCategoryColors(boolean useCategoryColors) {
		this.useCategoryColors = useCategoryColors;
	}

	public boolean isUseAskModerator() {
		return useAskModerator;
	}

	public void setUseAskModerator(boolean useAskModerator) {
		this.useAskModerator = useAskModerator;
	}

	public boolean isUseFormPerEvent() {
		return useFormPerEvent;
	}

	public void setUseFormPerEvent(boolean useFormPerEvent) {
		this.useFormPerEvent = useFormPerEvent;
	}

	public boolean isUseSkipNotes() {
		return useSkipNotes;
	}

	public void setUseSkipNotes(boolean useSkipNotes) {
		this.useSkipNotes = useSkipNotes;
	}
	
	/**
	 * Reads the field set from the useSkipNotesForExhibitor key, which is singular unlike this
	 * accessor's name.
	 */
	public boolean isUseSkipNotesForExhibitors() {
		return useSkipNotesForExhibitor;
	}

	public void setUseSkipNotesForExhibitors(boolean useSkipNotesForExhibitor) {
		this.useSkipNotesForExhibitor = useSkipNotesForExhibitor;
	}

	public boolean isUseSendAbstract() {
		return useSendAbstract;
	}

	public void setUseSendAbstract(boolean useSendAbstract) {
		this.useSendAbstract = useSendAbstract;
	}

	/**
	 * Null unless the constructor loaded a Default font from the assets.
	 */
	public Typeface getFont() {
		return font;
	}

	public void setFont(Typeface font) {
		this.font = font;
	}

	/**
	 * Null when the plist had no Credentials section.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPortal() {
		return portal;
	}

	public void setPortal(boolean portal) {
		this.portal = portal;
	}

	public boolean isClinic() {
		return clinic;
	}

	public void setClinic(boolean clinic) {
		this.clinic = clinic;
	}

	/**
	 * True by default when the Booleans section exists but omits useClickableNameObjects.
	 */
	public boolean isClickableNameObjects() {
		return useClickableNameObjects;
	}

	public void setClickableNameObjects(boolean clickableNameObjects) {
		this.useClickableNameObjects = clickableNameObjects;
	}

	/**
	 * True by default when the Booleans section exists but omits useEventsInGeneralTab.
	 */
	public boolean isEventsInGeneral() {
		return eventsInGeneral;
	}

	public void setEventsInGeneral(boolean eventsInGeneral) {
		this.eventsInGeneral = eventsInGeneral;
	}

	public boolean isUseHideSlider() {
		return useHideSlider;
	}

	public void setUseHideSlider(boolean useHideSlider) {
		this.useHideSlider = useHideSlider;
	}

	public boolean isUseAddProjectsByPassword() {
		return useAddProjectsByPassword;
	}

	public void setUseAddProjectsByPassword(boolean useAddProjectsByPassword) {
		this.useAddProjectsByPassword = useAddProjectsByPassword;
	}

	public boolean isUseMentometer() {
		return useMentometer;
	}

	public void setUseMentometer(boolean useMentometer) {
		this.useMentometer = useMentometer;
	}

	/**
	 * Returns true no matter what setUseImprovedDownload stored.
	 */
	public boolean isUseImprovedDownload() {
		return true; // always used now
	}

	public void setUseImprovedDownload(boolean useImprovedDownload) {
		this.useImprovedDownload = useImprovedDownload;
	}

	public boolean isUsePoweredBy() {
		return usePoweredBy;
	}

	public void setUsePoweredBy(boolean usePoweredBy) {
		this.usePoweredBy = usePoweredBy;
	}

	/**
	 * True when either the newer or the older news key enabled it during construction.
	 */
	public boolean isUseNewsFeed() {
		return useNewsFeed;
	}

	public void setUseNewsFeed(boolean useNewsFeed) {
		this.useNewsFeed = useNewsFeed;
	}

	public boolean isUseLargerFontInHome() {
		return useLargerFontInHome;
	}

	public void setUseLargerFontInHome(boolean useLargerFontInHome) {
		this.useLargerFontInHome = useLargerFontInHome;
	}

	public boolean isUseDisableStarsInPeople() {
		return useDisableStarsInPeople;
	}

	public void setUseDisableStarsInPeople(boolean useDisableStarsInPeople) {
		this.useDisableStarsInPeople = useDisableStarsInPeople;
	}

	public boolean isUseHideExhibitorStars() {
		return useHideExhibitorStars;
	}

	public void setUseHideExhibitorStars(boolean useHideExhibitorStars) {
		this.useHideExhibitorStars = useHideExhibitorStars;
	}

	public boolean isUseCMEAsGeneral() {
		return useCMEAsGeneral;
	}

	public void setUseCMEAsGeneral(boolean useCMEAsGeneral) {
		this.useCMEAsGeneral = useCMEAsGeneral;
	}
	
	public boolean isUseDisableAutoCorrespondingEvents() {
		return useDisableAutoCorrespondingEvents;
	}

	public void setUseDisableAutoCorrespondingEvents(
			boolean useDisableAutoCorrespondingEvents) {
		this.useDisableAutoCorrespondingEvents = useDisableAutoCorrespondingEvents;
	}

	public boolean isUseForceCorrespondingEventsInSeperateTab() {
		return useForceCorrespondingEventsInSeperateTab;
	}

	public void setUseForceCorrespondingEventsInSeperateTab(
			boolean useForceCorrespondingEventsInSeperateTab) {
		this.useForceCorrespondingEventsInSeperateTab = useForceCorrespondingEventsInSeperateTab;
	}

	public boolean isUseJumpToSection() {
		return useJumpToSection;
	}

	public void setUseJumpToSection(boolean useJumpToSection) {
		this.useJumpToSection = useJumpToSection;
	}

	public boolean isUsePersonalImportStar() {
		return usePersonalImportStar;
	}

	public void setUsePersonalImportStar(boolean usePersonalImportStar) {
		this.usePersonalImportStar = usePersonalImportStar;
	}

	public boolean isUseRKDesign() {
		return useRKDesign;
	}

	public void setUseRKDesign(boolean useRKDesign) {
		this.useRKDesign = useRKDesign;
	}

	public boolean isUseRKDesignNavBar() {
		return useRKDesignNavBar;
	}

	public void setUseRKDesignNavBar(boolean useRKDesignNavBar) {
		this.useRKDesignNavBar = useRKDesignNavBar;
	}

	public boolean isUseNavBarInHome() {
		return useNavBarInHome;
	}

	public void setUseNavBarInHome(boolean useNavBarInHome) {
		this.useNavBarInHome = useNavBarInHome;
	}

	public boolean isUseTranslucentNavBarInHome() {
		return useTranslucentNavBarInHome;
	}

	public void setUseTranslucentNavBarInHome(boolean useTranslucentNavBarInHome) {
		this.useTranslucentNavBarInHome = useTranslucentNavBarInHome;
	}

	public boolean isUseHomeBackground() {
		return useHomeBackground;
	}

	public void setUseHomeBackground(boolean useHomeBackground) {
		this.useHomeBackground = useHomeBackground;
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

	public boolean isUseOnlyPasswordInClient() {
		return useOnlyPasswordInClient;
	}

	public void setUseOnlyPasswordInClient(boolean useOnlyPasswordInClient) {
		this.useOnlyPasswordInClient = useOnlyPasswordInClient;
	}

	public boolean isUseSearchInInfo() {
		return useSearchInInfo;
	}

	public void setUseSearchInInfo(boolean useSearchInInfo) {
		this.useSearchInInfo = useSearchInInfo;
	}

	public boolean isUseOnlyTopTitle() {
		return useOnlyTopTitle;
	}

	public void setUseOnlyTopTitle(boolean useOnlyTopTitle) {
		this.useOnlyTopTitle = useOnlyTopTitle;
	}

	public boolean isUseOnlyTopLogo() {
		return useOnlyTopLogo;
	}

	public void setUseOnlyTopLogo(boolean useOnlyTopLogo) {
		this.useOnlyTopLogo = useOnlyTopLogo;
	}

	public boolean isUseExternalNameObjectId() {
		return useExternalNameObjectId;
	}

	public void setUseExternalNameObjectId(boolean useExternalNameObjectId) {
		this.useExternalNameObjectId = useExternalNameObjectId;
	}

	public boolean isUseImageAsBackgroundInLogin() {
		return useImageAsBackgroundInLogin;
	}

	public void setUseImageAsBackgroundInLogin(boolean useImageAsBackgroundInLogin) {
		this.useImageAsBackgroundInLogin = useImageAsBackgroundInLogin;
	}

	public boolean isUseListViewAsDefault() {
		return useListViewAsDefault;
	}

	public void setUseListViewAsDefault(boolean useListViewAsDefault) {
		this.useListViewAsDefault = useListViewAsDefault;
	}

	public boolean isHideInfoLogos() {
		return hideInfoLogos;
	}

	public void setHideInfoLogos(boolean hideInfoLogos) {
		this.hideInfoLogos = hideInfoLogos;
	}

	public boolean isUseBeacons() {
		return useBeacons;
	}

	public void setUseBeacons(boolean useBeacons) {
		this.useBeacons = useBeacons;
	}

	public boolean isUseAbstractNumbers() {
		return useAbstractNumbers;
	}

	public void setUseAbstractNumbers(boolean useAbstractNumbers) {
		this.useAbstractNumbers = useAbstractNumbers;
	}

	public boolean isUseLanguageChooserInHome() {
		return useLanguageChooserInHome;
	}

	public void setUseLanguageChooserInHome(boolean useLanguageChooserInHome) {
		this.useLanguageChooserInHome = useLanguageChooserInHome;
	}

	public boolean isUseOnlyScheduleBlockInteractions() {
		return useOnlyScheduleBlockInteractions;
	}

	public void setUseOnlyScheduleBlockInteractions(
			boolean useOnlyScheduleBlockInteractions) {
		this.useOnlyScheduleBlockInteractions = useOnlyScheduleBlockInteractions;
	}

	public boolean isUseAskModeratorInAll() {
		return useAskModeratorInAll;
	}

	public void setUseAskModeratorInAll(boolean useAskModeratorInAll) {
		this.useAskModeratorInAll = useAskModeratorInAll;
	}
	
	public boolean isUseListViewInInfoAsDefault() {
		return useListViewInInfoAsDefault;
	}

	public void setUseListViewInInfoAsDefault(boolean useListViewInInfoAsDefault) {
		this.useListViewInInfoAsDefault = useListViewInInfoAsDefault;
	}

	public boolean isUseCenteredInfo() {
		return useCenteredInfo;
	}

	public void setUseCenteredInfo(boolean useCenteredInfo) {
		this.useCenteredInfo = useCenteredInfo;
	}

	public boolean isUsePresentationReleaseAfterLecture() {
		return usePresentationReleaseAfterLecture;
	}

	public void setUsePresentationReleaseAfterLecture(
			boolean usePresentationReleaseAfterLecture) {
		this.usePresentationReleaseAfterLecture = usePresentationReleaseAfterLecture;
	}

	public boolean isUsePresentationReleaseAtLecture() {
		return usePresentationReleaseAtLecture;
	}

	public void setUsePresentationReleaseAtLecture(boolean usePresentationReleaseAtLecture) {
		this.usePresentationReleaseAtLecture = usePresentationReleaseAtLecture;
	}

	public boolean isUseUSTimeSettings() {
		return useUSTimeSettings;
	}

	public void setUseUSTimeSettings(boolean useUSTimeSettings) {
		this.useUSTimeSettings = useUSTimeSettings;
	}

	public boolean isUsePresenterFeedback() {
		return usePresenterFeedback;
	}

	public void setUsePresenterFeedback(boolean usePresenterFeedback) {
		this.usePresenterFeedback = usePresenterFeedback;
	}

	public boolean isUsePresenterFeedbackInAll() {
		return usePresenterFeedbackInAll;
	}

	public void setUsePresenterFeedbackInAll(boolean usePresenterFeedbackInAll) {
		this.usePresenterFeedbackInAll = usePresenterFeedbackInAll;
	}

	public boolean isUseBeaconRegistration() {
		return useBeaconRegistration;
	}

	public void setUseBeaconRegistration(boolean useBeaconRegistration) {
		this.useBeaconRegistration = useBeaconRegistration;
	}

	public boolean isUseQRScannerInPeople() {
		return useQRScannerInPeople;
	}

	public void setUseQRScannerInPeople(boolean useQRScannerInPeople) {
		this.useQRScannerInPeople = useQRScannerInPeople;
	}
	
	/**
	 * 0.5 when the Conference section did not supply exhibitorRatio and getDoubleFromDic used its
	 * fallback.
	 */
	public double getExhibitorLogoRatio() {
		return exhibitorLogoRatio;
	}

	public void setExhibitorLogoRatio(double exhibitorLogoRatio) {
		this.exhibitorLogoRatio = exhibitorLogoRatio;
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so a caller who adds or removes rooms
	 * changes what every other reader sees.
	 */
	public ArrayList<Room> getRooms() {
		return rooms;
	}

	/**
	 * Keeps the given reference; later changes to the caller's list show up here.
	 */
	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}
	
	/**
	 * Builds a new list containing only categories with id 0 or above, in their original order.
	 * For ids -1, 2 and 5 the result holds the categories with ids 2 and 5. The list is new, but
	 * the Category objects are shared with the stored list.
	 */
	public ArrayList<Category> getCategoriesWithoutNotSpec() {
		ArrayList<Category> list = new ArrayList<Category>();
		for (Category cat : categories) {
			if (cat.getId() >= 0)
				list.add(cat);
		}
		return list;
	}

	/**
	 * Only replaces the list. categoryColorsId is not rebuilt, so getCategoryColor(int) keeps the
	 * colors from construction while getCategoryColorNew follows the new list.
	 */
	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	/**
	 * Scans the category list rather than the id map. Example: with two categories of id 3, the
	 * first with an empty color and the second with "#336699", the first is skipped and the second
	 * is parsed. An id with no such category returns 0.
	 */
	public int getCategoryColorNew(int id) {
		int color = 0;
		// first category with this id and a non-empty color wins
		for (Category cat : categories) {
			if (cat.getId() == id && cat.getColor().length() > 0) {
				color = Color.parseColor(cat.getColor());
				break;
			}
		}
		
		return color;
	}

	/**
	 * Empty unless the plist listed SupportedLanguages; otherwise the strings appear in plist
	 * order.
	 */
	public ArrayList<String> getSupportedLanguages() {
		return supportedLanguages;
	}

	public void setSupportedLanguages(ArrayList<String> supportedLanguages) {
		this.supportedLanguages = supportedLanguages;
	}
}
