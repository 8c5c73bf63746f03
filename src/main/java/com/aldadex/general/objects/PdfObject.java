/*
 * Holds one scheduled programme entry read from a property-list dictionary, with its title, links,
 * room, type, day offset, time span and the people linked to it. People are stored only as
 * NameHolder ids and are looked up through Helper.getNameObjectWithId on every call, so each name,
 * list and filter method reflects the current lookup data rather than a stored copy. The
 * "HH.MM-HH.MM" time string is parsed again on each call by the duration and offset methods, while
 * isOngoing relies on hour and minute fields that are filled once during dictionary parsing.
 * Equality and hashing use only the numeric id, and ordering uses the first author's "last first"
 * name. toDictionary writes a subset of the fields back into a dictionary.
 */
package com.aldadex.general.objects;

import android.content.Context;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Implements Comparator over its own type, so any instance can be handed to a sort as the
 * comparator; compare ignores the receiving instance and looks only at its two arguments.
 */
public class PdfObject extends PlistObject implements Serializable, Comparator<PdfObject> {
    /**
     * Log tag passed to LogHelper.debug in getCategoriesLongTextWithSelected.
     */
    private static final String TAG = "PdfObject";

    /**
     * Java serialization checks this value, so changing it stops streams written with the old
     * value from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String eInfo;
    private String email;
    private String homepage;
    private String externalId;
    /**
     * Long and short text pair; getInstitution exposes only the long text. The dictionary
     * constructor does not read it, so only setInstitution changes it after construction.
     */
    private LongShortCombo institution;
    private Room room;
    /**
     * Used by the dictionary constructor as the room id when the nested room dictionary carries a
     * negative id.
     */
    private String roomId;
    /**
     * Expected as "HH.MM-HH.MM" with dots between hour and minute and a dash between start and
     * end; getDuration, getStartOffset and calculateStartAndEndTimes split on exactly these
     * characters.
     */
    private String time;
    /**
     * Filled from time by calculateStartAndEndTimes; endHour can be 24 or more when the span
     * crosses midnight, because 24 is added when the end hour is below the start hour.
     */
    private int startHour, startMinute, endHour, endMinute;
    private LongShortCombo type;
    /**
     * schemeDetail is a day count added to the project start date, and -1 means no day is known;
     * id -1 means unset and changes how equals behaves.
     */
    private int schemeDetail, id, blockId;
    private boolean useCount, isBreakoutSession, askModerator, spanning;
    private String abstractUrl, posterUrl, abstractNbr, pdfUrl;
    private MapRoomObject mapRoom;

    /**
     * Each list holds only ids. Names, cities and subjects are resolved on every read, and holders
     * whose id does not resolve are skipped by the display methods.
     */
    private ArrayList<NameHolder> authorsArray, coAuthorsArray, moderatorsArray;
    private ArrayList<Category> categories;
    private ArrayList<LongShortCombo> urls;
    private ArrayList<Presentation> presentations;

    /**
     * The time string is not parsed here, so startHour through endMinute stay 0 while time reads
     * "08.00-16.00". schemeDetail starts at 0 here but at -1 in the dictionary constructor, and
     * pdfUrl stays null.
     */
    public PdfObject() {
        title = "";
        abstractUrl = "";
        posterUrl = "";
        abstractNbr = "";
        email = "";
        homepage = "";
        externalId = "";
        institution = new LongShortCombo();
        room = new Room();
        roomId = "";
        time = "08.00-16.00";
        type = new LongShortCombo();
        eInfo = "";
        schemeDetail = 0;
        id = -1;
        blockId = -1;
        useCount = false;

        categories = new ArrayList<Category>();
        urls = new ArrayList<LongShortCombo>();
        presentations = new ArrayList<Presentation>();
        mapRoom = new MapRoomObject();

        authorsArray = new ArrayList<NameHolder>();
        coAuthorsArray = new ArrayList<NameHolder>();
        moderatorsArray = new ArrayList<NameHolder>();
    }

    /**
     * Only title is a new String. Every other reference field, including the lists, room, type and
     * mapRoom, is shared with the source, so changes through either object are seen by both.
     * isBreakoutSession, pdfUrl and institution-independent state beyond the listed fields
     * are not copied, leaving pdfUrl null and isBreakoutSession false.
     */
    public PdfObject(PdfObject pdf) {
        // Concatenating with an empty string turns a null source title into the text "null"
        // instead of keeping null.
        this.title = "" + pdf.title;
        this.abstractUrl = pdf.abstractUrl;
        this.posterUrl = pdf.posterUrl;
        this.abstractNbr = pdf.abstractNbr;
        this.email = pdf.email;
        this.homepage = pdf.homepage;
        this.externalId = pdf.externalId;
        this.institution = pdf.institution;
        this.room = pdf.room;
        this.roomId = pdf.roomId;
        this.time = pdf.time;
        this.type = pdf.type;
        this.eInfo = pdf.eInfo;
        this.schemeDetail = pdf.schemeDetail;
        this.id = pdf.id;
        this.blockId = pdf.blockId;
        this.useCount = pdf.useCount;
        this.categories = pdf.categories;
        this.urls = pdf.urls;
        this.presentations = pdf.presentations;
        this.mapRoom = pdf.mapRoom;
        this.askModerator = pdf.askModerator;
        this.spanning = pdf.spanning;

        this.startHour = pdf.startHour;
        this.startMinute = pdf.startMinute;
        this.endHour = pdf.endHour;
        this.endMinute = pdf.endMinute;

        this.authorsArray = pdf.authorsArray;
        this.coAuthorsArray = pdf.coAuthorsArray;
        this.moderatorsArray = pdf.moderatorsArray;
    }

    /**
     * All fields are first given non-null defaults so that any key missing from dic leaves a
     * usable value. After that, each known key overwrites its field, mostly only when the
     * addToDictionary check accepts the value that was read.
     */
    public PdfObject(NSDictionary dic) {
        title = "";
        abstractUrl = "";
        posterUrl = "";
        abstractNbr = "";
        email = "";
        homepage = "";
        externalId = "";
        institution = new LongShortCombo();
        room = new Room();
        roomId = "";
        time = "08.00-16.00";
        type = new LongShortCombo();
        eInfo = "";
        schemeDetail = -1;
        id = -1;
        blockId = -1;
        useCount = false;
        isBreakoutSession = false;
        askModerator = false;
        spanning = false;

        authorsArray = new ArrayList<NameHolder>();
        coAuthorsArray = new ArrayList<NameHolder>();
        moderatorsArray = new ArrayList<NameHolder>();

        categories = new ArrayList<Category>();
        urls = new ArrayList<LongShortCombo>();
        presentations = new ArrayList<Presentation>();
        mapRoom = new MapRoomObject();

        // These four values are stored without the addToDictionary check used by the fields below,
        // so whatever the lookup returns for a missing key is kept.
        setId(getIntegerFromDic("pdfId", dic));
        setBlockId(getIntegerFromDic("blockID", dic));
        setAbstractUrl(getStringFromDic("abstract_URL", dic));
        setPosterUrl(getStringFromDic("poster", dic));
        setAbstractNbr(getStringFromDic("abstractNbr", dic));
        setPdfUrl(getStringFromDic("pdfURL", dic));

        // Each value is read twice, once for the check and once for the setter; both reads use the
        // same key.
        if (addToDictionary(getStringFromDic("art_title", dic))) {
            setTitle(getStringFromDic("art_title", dic));
        }
        if (addToDictionary(getStringFromDic("e_info", dic))) {
            seteInfo(getStringFromDic("e_info", dic));
        }
        if (addToDictionary(getStringFromDic("email", dic))) {
            setEmail(getStringFromDic("email", dic));
        }
        if (addToDictionary(getStringFromDic("homepage", dic))) {
            setHomepage(getStringFromDic("homepage", dic));
        }
        if (addToDictionary(getStringFromDic("external_id", dic))) {
            setExternalId(getStringFromDic("external_id", dic));
        }
        // Parsing immediately after setTime keeps the start and end fields in step with the new
        // string; without it, isOngoing would compare against the zero defaults.
        if (addToDictionary(getStringFromDic("time", dic))) {
            setTime(getStringFromDic("time", dic));
            try {
                calculateStartAndEndTimes();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // roomId has to be set before the room block below, because that block falls back to it.
        if (addToDictionary(getStringFromDic("roomID", dic))) {
            setRoomId(getStringFromDic("roomID", dic));
        }

        if (addToDictionary(getIntegerFromDic("scheme_detail", dic))) {
            setSchemeDetail(getIntegerFromDic("scheme_detail", dic));
        }

        // If the nested room has a negative id, roomId is parsed into it. For example, a room id
        // of -1 with roomID "12" gives room id 12 and map-room id "12". An empty or non-numeric
        // roomId makes parseInt throw; the exception is printed, the room keeps its id, and the
        // map room gets the raw roomId text.
        if (dic.containsKey("room")) {
            // The cast throws ClassCastException if "room" holds anything other than a dictionary,
            // and this constructor does not catch it.
            room = new Room((NSDictionary) dic.objectForKey("room"));
            if (room.getId() >= 0) {
                mapRoom.setId("" + room.getId());
            } else {
                try {
                    room.setId(Integer.parseInt(roomId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mapRoom.setId(roomId);
            }
            mapRoom.setRoom(room);
        }

        if (addToDictionary(getLongShortFromDic("type", dic))) {
            setType(getLongShortFromDic("type", dic));
        }
        // When "category" or "url_array" is absent, the empty lists from the defaults stay in
        // place.
        if (dic.objectForKey("category") != null) {
            setCategories(getCategoriesFromArray("category", dic));
        }
        if (dic.objectForKey("url_array") != null) {
            setUrls(getLongShortsFromArray("url_array", dic));
        }
        if (addToDictionary(getBooleanFromDic("showCounter", dic))) {
            setUseCount(getBooleanFromDic("showCounter", dic));
        }
        if (addToDictionary(getBooleanFromDic("useAskModerator", dic))) {
            setAskModerator(getBooleanFromDic("useAskModerator", dic));
        }
        if (addToDictionary(getBooleanFromDic("is_spanning", dic))) {
            setSpanning(getBooleanFromDic("is_spanning", dic));
        }

        // Presentations are appended to the fresh empty list in array order, and every element
        // must be a dictionary or the cast fails.
        if (dic.objectForKey("presentations") != null) {
            NSArray array = (NSArray) dic.objectForKey("presentations");
            for (int i = 0; i < array.count(); i++) {
                addPresentation(new Presentation((NSDictionary) array.objectAtIndex(i)));
            }
        }

        // The position of each key in this array selects the setter in the switch below (0
        // co-authors, 1 authors, 2 moderators), so reordering the names would swap the lists. A
        // key that is present replaces the empty default list; an absent key leaves it in place.
        String[] arrayNames = {"co_authors_array", "authors_array", "moderators_array"};
        for (int i = 0; i < arrayNames.length; i++) {
            if (dic.objectForKey(arrayNames[i]) != null) {
                ArrayList<NameHolder> list = new ArrayList<NameHolder>();
                NSObject[] al = ((NSArray) dic.objectForKey(arrayNames[i])).getArray();
                for (int j = 0; j < al.length; j++) {
                    NSDictionary innerDic = (NSDictionary) al[j];
                    list.add(new NameHolder(innerDic));
                }
                switch (i) {
                    case 0:
                        setCoAuthorsArray(list);
                        break;
                    case 1:
                        setAuthorsArray(list);
                        break;
                    case 2:
                        setModeratorsArray(list);
                        break;
                }
            }
        }
    }

    /**
     * Any input containing "00.00-00.00" becomes "08.00-17.00"; every other string is returned
     * unchanged.
     */
    private String modifyTime(String in) {
        if (in.contains("00.00-00.00")) {
            return "08.00-17.00";
        }
        return in;
    }

    public String geteInfo() {
        return eInfo;
    }

    public void seteInfo(String eInfo) {
        this.eInfo = eInfo;
    }

    /**
     * Joins the resolved moderators as "First Last" with ", " between them. A holder that does not
     * resolve adds nothing, yet a comma is still placed after each resolved entry that is not at
     * the last index. A null list yields "".
     */
    public String getModerator() {
        String s;
        if (moderatorsArray != null) {
            s = "";
            for (int i = 0; i < moderatorsArray.size(); i++) {
                NameHolder nh = moderatorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null) {
                    s += no.getFirstName() + " " + no.getLastName();
                    if (i != moderatorsArray.size() - 1) {
                        s += ", ";
                    }
                }
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Builds the same "First Last" list as getModerator, with the same separator rule.
     */
    public String getModeratorFirstLast() {
        String s;
        if (moderatorsArray != null) {
            s = "";
            for (int i = 0; i < moderatorsArray.size(); i++) {
                NameHolder nh = moderatorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null) {
                    s += no.getFirstName() + " " + no.getLastName();
                    if (i != moderatorsArray.size() - 1) {
                        s += ", ";
                    }
                }
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * A non-empty city follows the name after a space, so two moderators give, for example, "Ann
     * Lee Oslo, Bo Ek".
     */
    public String getModeratorFirstLastCity() {
        String s;
        if (moderatorsArray != null) {
            s = "";
            for (int i = 0; i < moderatorsArray.size(); i++) {
                NameHolder nh = moderatorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null) {
                    s += no.getFirstName() + " " + no.getLastName();
                    if (no.getCity().length() != 0) {
                        s += " " + no.getCity();
                    }
                    if (i != moderatorsArray.size() - 1) {
                        s += ", ";
                    }
                }
            }
        } else {
            s = "";
        }
        return s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Looks only at the first author. It returns "#" when the list is empty or the id does not
     * resolve, so compare sorts such entries by "#".
     */
    public String getAuthorLastFirst() {
        if (authorsArray != null && authorsArray.size() > 0) {
            NameHolder nh = authorsArray.get(0);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                return no.getLastName() + " " + no.getFirstName();
            }
        }
        return "#";
    }

    public String getAuthorFirstLast() {
        if (authorsArray != null && authorsArray.size() > 0) {
            NameHolder nh = authorsArray.get(0);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                return no.getFirstName() + " " + no.getLastName();
            }
        }
        return "#";
    }

    /**
     * Unlike the two methods above, this one falls back to an empty string instead of "#".
     */
    public String getAuthorFirstLastCity() {
        if (authorsArray != null && authorsArray.size() > 0) {
            NameHolder nh = authorsArray.get(0);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                if (no.getCity().length() > 0) {
                    return no.getFirstName() + " " + no.getLastName() + ", " + no.getCity();
                } else {
                    return no.getFirstName() + " " + no.getLastName();
                }
            }
        }
        return "";
    }

    /**
     * Type short text "FF" shows the first author; any other type shows the moderators.
     */
    public String getAuthorModerator() {
        return type.getShortStr().equals("FF") ? getAuthorFirstLast() : getModerator();
    }

    /**
     * Walks authors, then co-authors, then moderators, keeping only people flagged to show in a
     * cell. Because every append ends with ", ", any non-empty result is cut by two characters, so
     * "A B, C D, " becomes "A B, C D". None of the three lists is null-checked here.
     */
    public String getPeopleToShowInCell() {
        ArrayList<ArrayList<NameHolder>> lists = new ArrayList<ArrayList<NameHolder>>();
        lists.add(authorsArray);
        lists.add(coAuthorsArray);
        lists.add(moderatorsArray);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            ArrayList<NameHolder> currList = lists.get(i);
            for (int j = 0; j < currList.size(); j++) {
                NameHolder nh = currList.get(j);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getShowInCell()) {
                    sb.append(no.getFirstLastName() + ", ");
                }
            }
        }

        String ret = sb.toString();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 2);
        }
        if (ret.length() == 0) {
            ret = "";
        }

        return ret;
    }

    /**
     * Same walk and filter as getPeopleToShowInCell, but it uses "last first" names and returns
     * "#" when nobody qualifies.
     */
    public String getPeopleToShowInCellLastFirst() {
        ArrayList<ArrayList<NameHolder>> lists = new ArrayList<ArrayList<NameHolder>>();
        lists.add(authorsArray);
        lists.add(coAuthorsArray);
        lists.add(moderatorsArray);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            ArrayList<NameHolder> currList = lists.get(i);
            for (int j = 0; j < currList.size(); j++) {
                NameHolder nh = currList.get(j);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getShowInCell()) {
                    sb.append(no.getLastFirstName() + ", ");
                }
            }
        }

        String ret = sb.toString();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 2);
        }
        if (ret.length() == 0) {
            ret = "#";
        }

        return ret;
    }

    /**
     * Same walk as getPeopleToShowInCell without the show-in-cell filter, so every resolved person
     * is listed; a person who appears in two lists appears twice.
     */
    public String getAllPeople() {
        ArrayList<ArrayList<NameHolder>> lists = new ArrayList<ArrayList<NameHolder>>();
        lists.add(authorsArray);
        lists.add(coAuthorsArray);
        lists.add(moderatorsArray);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            ArrayList<NameHolder> currList = lists.get(i);
            for (int j = 0; j < currList.size(); j++) {
                NameHolder nh = currList.get(j);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null) {
                    sb.append(no.getFirstLastName() + ", ");
                }
            }
        }

        String ret = sb.toString();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 2);
        }
        if (ret.length() == 0) {
            ret = "";
        }

        return ret;
    }

    public void setCategories(ArrayList<Category> list) {
        categories = list;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Categories with empty names are skipped, and the final ", " is removed, so names "X", "" and
     * "Y" give "X, Y".
     */
    public String getCategoriesLongText() {
        StringBuilder ret = new StringBuilder();

        for (Category cat : categories) {
            if (cat.getName().length() != 0) {
                ret.append(cat.getName());
                ret.append(", ");
            }
        }

        String str = ret.toString();
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 2);
        }
        return str;
    }

    public String getCategoryFirstLongText() {
        for (Category cat : categories) {
            if (cat.getName().length() != 0) {
                return cat.getName();
            }
        }
        return "";
    }

    /**
     * Returns the first non-negative category id, or -1 when there is none.
     */
    public int getCategoryFirstId() {
        for (Category cat : categories) {
            if (cat.getId() >= 0) {
                return cat.getId();
            }
        }
        return -1;
    }

    /**
     * A null set matches nothing and gives "". Only categories whose name is in the set are
     * joined, in list order.
     */
    public String getCategoriesLongTextWithSelected(HashSet<String> set) {
        StringBuilder ret = new StringBuilder();

        for (Category cat : categories) {
            if (cat.getName().length() != 0 && set != null && set.contains(cat.getName())) {
                ret.append(cat.getName());
                ret.append(", ");
            }
        }

        String str = ret.toString();
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 2);
        }

        LogHelper.debug(TAG, "getCategoriesLongTextWithSelected(): " + str);
        return str;
    }

    public String getCategoryFirstLongTextWithSelected(HashSet<String> set) {
        for (Category cat : categories) {
            if (cat.getName().length() != 0 && set != null && set.contains(cat.getName())) {
                return cat.getName();
            }
        }
        return "";
    }

    /**
     * The category id is boxed to Integer for the set lookup; a null set or no match returns -1.
     */
    public int getCategoryFirstIdWithSelected(HashSet<Integer> set) {
        for (Category cat : categories) {
            if (set != null && set.contains(cat.getId())) {
                return cat.getId();
            }
        }
        return -1;
    }

    public String getCategoriesShortText() {
        StringBuilder ret = new StringBuilder();

        for (Category cat : categories) {
            if (cat.getShortName().length() != 0) {
                ret.append(cat.getShortName());
                ret.append(", ");
            }
        }

        String str = ret.toString();
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 2);
        }
        return str;
    }

    /**
     * Unlike getCategoryFirstLongTextWithSelected, this does not skip empty names, so an empty
     * string held in the set can be the match.
     */
    public String getFirstCategoryWithSelected(HashSet<String> set) {
        for (Category cat : categories) {
            if (set != null && set.contains(cat.getName())) {
                return cat.getName();
            }
        }
        return "";
    }

    /**
     * Order-sensitive: the same categories in a different order compare as unequal. Each pair is
     * checked with Category.equals.
     */
    public boolean compareCategories(PdfObject pdf) {
        if (categories.size() == pdf.categories.size()) {
            for (int i = 0; i < categories.size(); i++) {
                if (!categories.get(i).equals(pdf.categories.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<LongShortCombo> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<LongShortCombo> urls) {
        this.urls = urls;
    }

    public String getAbstractUrl() {
        return abstractUrl;
    }

    public void setAbstractUrl(String pdfUrl) {
        this.abstractUrl = pdfUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getAbstractNbr() {
        return abstractNbr;
    }

    public void setAbstractNbr(String abstractNbr) {
        this.abstractNbr = abstractNbr;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Returns only the long text of the institution pair.
     */
    public String getInstitution() {
        return institution.getLongStr();
    }

    /**
     * Expects at least two elements, with the long text at index 0 and the short text at index 1.
     */
    public void setInstitution(String[] longShort) {
        institution = new LongShortCombo(longShort[0], longShort[1]);
    }

    public Room getRoom() {
        return room;
    }

    /**
     * "#" stands in for an empty room name, and getRoomShort does the same for the short name.
     */
    public String getRoomName() {
        return room.getName().length() == 0 ? "#" : room.getName();
    }

    public String getRoomShort() {
        return room.getShortName().length() == 0 ? "#" : room.getShortName();
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the raw short text, which may be empty; getTypeShort returns "#" in that case.
     */
    public String getType() {
        return type.getShortStr();
    }

    public String getAuthorType() {
        return type.getLongStr();
    }

    public String getSingleAuthorType() {
        return type.getLongStr().length() == 0 ? "#" : type.getLongStr();
    }

    public String getAbstractType() {
        return type.getLongStr().length() == 0 ? "#" : type.getLongStr();
    }

    public String getTypeShort() {
        return type.getShortStr().length() == 0 ? "#" : type.getShortStr();
    }

    /**
     * Same array layout as setInstitution: index 0 is the long text and index 1 the short text.
     */
    public void setType(String[] longShort) {
        type = new LongShortCombo(longShort[0], longShort[1]);
    }

    public void setType(LongShortCombo longShort) {
        type = longShort;
    }

    public int getSchemeDetail() {
        return schemeDetail;
    }

    public void setSchemeDetail(int schemeDetail) {
        this.schemeDetail = schemeDetail;
    }

    /**
     * Adds schemeDetail days to the project start date, which is parsed as "yyyy-MM-dd", and
     * formats the result as day number plus full month name in the default locale. For example, a
     * schemeDetail of 2 gives the date two days after the start. A schemeDetail of -1 or an
     * unparsable start date returns "".
     */
    private String getDayFromSchemeDetail(Context c) {
        if (schemeDetail == -1) {
            return "";
        }

        // The context's application object must be Global, or this cast throws ClassCastException.
        Global appState = ((Global) c.getApplicationContext());
        String dateString = appState.getSL(appState.getProjectName()).getStartDate();
        String weekDay = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, schemeDetail);
            Date newDate = cal.getTime();

            SimpleDateFormat parserSDF = new SimpleDateFormat("EEEE", Locale.getDefault());
            String dayName = parserSDF.format(newDate);
            String ret = "" + Character.toUpperCase(dayName.charAt(0)) + (dayName.length() > 1 ? dayName.substring(1) : "");

            // Only this day-and-month text is returned.
            parserSDF = new SimpleDateFormat("d MMMM", Locale.getDefault());
            weekDay = parserSDF.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return weekDay;
    }

    /**
     * Returns "day time" when a day is known, otherwise just the time string; a non-empty day is
     * computed a second time for the result.
     */
    public String getDayAndTime(Context c) {
        String day = getDayFromSchemeDetail(c);

        return day.length() == 0 ? getTime() : (getDayFromSchemeDetail(c) + " " + getTime());
    }

    public ArrayList<NameHolder> getCoAuthorsArray() {
        return coAuthorsArray;
    }

    public void setCoAuthorsArray(ArrayList<NameHolder> coAuthorsArray) {
        this.coAuthorsArray = coAuthorsArray;
    }

    /**
     * These add methods change the list object in place, and the copy constructor shares that
     * object, so an addition shows in every copy.
     */
    public void addCoAuthorToCoAuthorArray(NameHolder no) {
        coAuthorsArray.add(no);
    }

    public ArrayList<NameHolder> getAuthorsArray() {
        return authorsArray;
    }

    public void setAuthorsArray(ArrayList<NameHolder> authorsArray) {
        this.authorsArray = authorsArray;
    }

    public void addAuthorToAuthorArray(NameHolder no) {
        authorsArray.add(no);
    }

    public ArrayList<NameHolder> getModeratorsArray() {
        return moderatorsArray;
    }

    public void setModeratorsArray(ArrayList<NameHolder> moderatorsArray) {
        this.moderatorsArray = moderatorsArray;
    }

    public void addModeratorToModeratorArray(NameHolder no) {
        moderatorsArray.add(no);
    }

    public boolean isAskModerator() {
        return askModerator;
    }

    public void setAskModerator(boolean askModerator) {
        this.askModerator = askModerator;
    }

    public boolean isSpanning() {
        return spanning;
    }

    public void setSpanning(boolean spanning) {
        this.spanning = spanning;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public boolean getUseCount() {
        return useCount;
    }

    public void setUseCount(boolean useCount) {
        this.useCount = useCount;
    }

    /**
     * Only people with an empty subject and both first and last names set are included, each with
     * a non-empty city after a space. The trailing ", " is removed by trim followed by dropping
     * the last character, so "A B, C D, " becomes "A B, C D".
     */
    public String getAuthorsAndCoAuthors() {
        StringBuilder sb = new StringBuilder();

        if (authorsArray != null && authorsArray.size() > 0) {
            for (int i = 0; i < authorsArray.size(); i++) {
                NameHolder nh = authorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getSubject().length() == 0 && no.getFirstName().length() != 0 && no.getLastName().length() != 0) {
                    sb.append(no.getFirstName() + " " + no.getLastName());
                    if (no.getCity().length() != 0) {
                        sb.append(" " + no.getCity());
                    }
                    sb.append(", ");
                }
            }
        }
        if (coAuthorsArray != null && coAuthorsArray.size() > 0) {
            for (int i = 0; i < coAuthorsArray.size(); i++) {
                NameHolder nh = coAuthorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getSubject().length() == 0 && no.getFirstName().length() != 0 && no.getLastName().length() != 0) {
                    sb.append(no.getFirstName() + " " + no.getLastName());
                    if (no.getCity().length() != 0) {
                        sb.append(" " + no.getCity());
                    }
                    sb.append(", ");
                }
            }
        }

        String ret = sb.toString().trim();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * Same filter and trimming as getAuthorsAndCoAuthors, with moderators appended after the
     * co-authors.
     */
    public String getAuthorsAndCoAuthorsAndModerators() {
        StringBuilder sb = new StringBuilder();

        if (authorsArray != null && authorsArray.size() > 0) {
            for (int i = 0; i < authorsArray.size(); i++) {
                NameHolder nh = authorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getSubject().length() == 0 && no.getFirstName().length() != 0 && no.getLastName().length() != 0) {
                    sb.append(no.getFirstName() + " " + no.getLastName());
                    if (no.getCity().length() != 0) {
                        sb.append(" " + no.getCity());
                    }
                    sb.append(", ");
                }
            }
        }
        if (coAuthorsArray != null && coAuthorsArray.size() > 0) {
            for (int i = 0; i < coAuthorsArray.size(); i++) {
                NameHolder nh = coAuthorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getSubject().length() == 0 && no.getFirstName().length() != 0 && no.getLastName().length() != 0) {
                    sb.append(no.getFirstName() + " " + no.getLastName());
                    if (no.getCity().length() != 0) {
                        sb.append(" " + no.getCity());
                    }
                    sb.append(", ");
                }
            }
        }
        if (moderatorsArray != null && moderatorsArray.size() > 0) {
            for (int i = 0; i < moderatorsArray.size(); i++) {
                NameHolder nh = moderatorsArray.get(i);
                NameObject no = Helper.getNameObjectWithId(nh.getId());
                if (no != null && no.getSubject().length() == 0 && no.getFirstName().length() != 0 && no.getLastName().length() != 0) {
                    sb.append(no.getFirstName() + " " + no.getLastName());
                    if (no.getCity().length() != 0) {
                        sb.append(" " + no.getCity());
                    }
                    sb.append(", ");
                }
            }
        }

        String ret = sb.toString().trim();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * The order is co-authors, authors, then moderators, which differs from the cell methods. A
     * person in several lists is returned once per list, and unresolved ids are dropped.
     */
    public ArrayList<NameObject> getNameObjects() {
        //get all the nameholders first
        ArrayList<NameHolder> nl = new ArrayList<NameHolder>();
        if (coAuthorsArray != null) {
            nl.addAll(coAuthorsArray);
        }
        if (authorsArray != null) {
            nl.addAll(authorsArray);
        }
        if (moderatorsArray != null) {
            nl.addAll(moderatorsArray);
        }

        ArrayList<NameObject> retList = new ArrayList<NameObject>();
        for (NameHolder nh : nl) {
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                retList.add(no);
            }
        }

        return retList;
    }


    /**
     * Same lookup as getNameObjects, limited to authors followed by moderators.
     */
    public ArrayList<NameObject> getNameObjectsJustAuthAndMod() {
        //get all the nameholders first
        ArrayList<NameHolder> nl = new ArrayList<NameHolder>();
        if (authorsArray != null) {
            nl.addAll(authorsArray);
        }
        if (moderatorsArray != null) {
            nl.addAll(moderatorsArray);
        }

        ArrayList<NameObject> retList = new ArrayList<NameObject>();
        for (NameHolder nh : nl) {
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                retList.add(no);
            }
        }

        return retList;
    }

    /**
     * Groups authors that have a subject into runs of the same consecutive subject. Each run
     * starts with the subject on its own line, then the names joined by "; ", and runs are
     * separated by a blank line. For example, subjects X, X, Y give "X\nA; B\n\nY\nC", with "<br>"
     * in place of "\n" when html is true. A subject that reappears after another one starts a new
     * run.
     */
    public String getSessionInfo(boolean html) {
        String ret = "";
        String lastSubject = "";

        for (int i = 0; i < authorsArray.size(); i++) {
            NameHolder nh = authorsArray.get(i);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null && no.getSubject().length() != 0) {
                if (no.getSubject().equals(lastSubject)) {
                    ret += "; " + no.getFirstLastCityInstitution();
                } else {
                    if (lastSubject.length() > 0) {
                        if (html) {
                            ret += "<br><br>";
                        } else {
                            ret += "\n\n";
                        }
                    }
                    if (html) {
                        ret += no.getSubject() + "<br>";
                    } else {
                        ret += no.getSubject() + "\n";
                    }

                    ret += no.getFirstLastCityInstitution();
                }
                lastSubject = no.getSubject();
            }
        }

        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length());
        }

        return ret;
    }


    /**
     * Reads the time string on every call, so it follows setTime, unlike the stored start and end
     * fields. For example, "22.30-01.15" gives end hour 25 and (25-22)*60 - 30 + 15 = 165 minutes.
     */
    public int getDuration() {
        String[] split = time.split("-");
        String[] split1 = split[0].split("\\.");
        String[] split2 = split[1].split("\\.");

        int startH = Integer.parseInt(split1[0]);
        int endH = Integer.parseInt(split2[0]);
        if (endH < startH) {
            endH += 24;
        }

        int startM = Integer.parseInt(split1[1]);
        int endM = Integer.parseInt(split2[1]);

        return (endH - startH) * 60 - startM + endM;
    }

    /**
     * Returns minutes since midnight scaled by zoom and truncated toward zero; for example,
     * "09.15-..." with zoom 2.0 gives 555 * 2 = 1110.
     */
    public int getStartOffset(double zoom) {
        String[] split = time.split("-");
        String[] split1 = split[0].split("\\.");
        int startH = Integer.parseInt(split1[0]);
        int startM = Integer.parseInt(split1[1]);
        return (int) ((startH * 60 + startM) * zoom);
    }

    /**
     * The day must equal schemeDetail and the hour must lie within the inclusive start-to-end
     * range; minutes are then checked only at the boundary hours. For 10.15-11.45, 10:10 fails the
     * start-minute check, while 11:45 passes and 11:46 does not. Because endHour can exceed 23, a
     * span crossing midnight matches only until 23:59 on its own day.
     */
    public boolean isOngoing(int todaySchemeDetail, int rightNowHour, int rightNowMinute, boolean excludeInnerTypes) {
        boolean ongoing = true;
        if (excludeInnerTypes && !isSchemeApproved()) {
            ongoing = false;
        } else if (todaySchemeDetail != schemeDetail || !(rightNowHour >= startHour && rightNowHour <= endHour)) {
            ongoing = false;
        } else if (startHour == endHour) {
            if (rightNowMinute < startMinute || rightNowMinute > endMinute) {
                ongoing = false;
            }
        } else if (rightNowHour == startHour) {
            if (rightNowMinute < startMinute) {
                ongoing = false;
            }
        } else if (rightNowHour == endHour) {
            if (rightNowMinute > endMinute) {
                ongoing = false;
            }
        }

        return ongoing;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /**
     * Parses time as "HH.MM-HH.MM" into the four start/end fields; isOngoing reads only these
     * fields. They are set only by the dictionary constructor when "time" is present and by the
     * copy constructor, so setTime alone leaves them stale. A missing "-" or "." throws
     * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException; the
     * dictionary constructor catches both, so such an event keeps the fields set before the throw.
     */
    private void calculateStartAndEndTimes() {
        String[] split = time.split("-");
        String[] splitStart = split[0].split("\\.");
        startHour = Integer.parseInt(splitStart[0]);
        startMinute = Integer.parseInt(splitStart[1]);

        // Splits the whole time string again; this gives the same end part as split[1] above.
        String[] splitEnd = time.split("-")[1].split("\\.");
        endHour = Integer.parseInt(splitEnd[0]);
        if (endHour < startHour) {
            endHour += 24;
        }
        endMinute = Integer.parseInt(splitEnd[1]);
    }

    public MapRoomObject getMapRoom() {
        return mapRoom;
    }

    public void setMapRoom(MapRoomObject mapRoom) {
        this.mapRoom = mapRoom;
    }

    public ArrayList<Presentation> getPresentations() {
        return presentations;
    }

    public void addPresentation(Presentation pres) {
        presentations.add(pres);
    }

    /**
     * Returns false when the short type starts with "B-" or equals "FF", "P", "PU" or "AVH". An
     * empty type reads as "#" and so counts as approved.
     */
    public boolean isSchemeApproved() {
        return !getTypeShort().startsWith("B-") && !getTypeShort().equals("FF") && !getTypeShort().equals("P") && !getTypeShort().equals("PU") && !getTypeShort().equals("AVH");
    }

    /**
     * Returns true when an abstract link exists or the raw short type is one of the listed codes;
     * "B-MED" must match exactly, unlike the "B-" prefix test in isSchemeApproved.
     */
    public boolean isAbstractApproved() {
        return getAbstractUrl().length() != 0 || getType().equals("FF") || getType().equals("P") || getType().equals("PU") || getType().equals("AVH") || getType().equals("B-MED");
    }

    /**
     * Two objects are equal only if at least one id is set (not -1) and the ids match, so two
     * objects that both still have id -1 are never equal, not even to themselves. A Holder matches
     * on its event id and an Integer matches on the id directly. hashCode returns the id.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PdfObject) {
            PdfObject pdfIn = (PdfObject) o;
            if (id != -1 || pdfIn.id != -1) {
                return id == pdfIn.id;
            }
        } else if (o instanceof Holder) {
            Holder holder = (Holder) o;
            return id == holder.getEventId();
        } else if (o instanceof Integer) {
            int idIn = (Integer) o;
            return id == idIn;
        }
        return false;
    }

    /**
     * Agrees with equals, which compares only ids; two objects that both have id -1 share this
     * hash while being unequal, which hashing still permits.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Compares the first authors' "last first" names with case-sensitive String.compareTo; entries
     * with no resolvable first author compare as "#".
     */
    @Override
    public int compare(PdfObject pdf1, PdfObject pdf2) {
        return pdf1.getAuthorLastFirst().compareTo(pdf2.getAuthorLastFirst());
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Room name and type are appended with no separator. The institution is added through its own
     * toString, people from all three lists add their fullString, and the whole result is
     * lowercased.
     */
    public String fullString() {
        StringBuilder sb = new StringBuilder();
        sb.append(title + " " + email + " " + homepage + " " + institution + " " + time + " " + eInfo);
        sb.append(getRoomName());
        sb.append(getType());

        ArrayList<NameObject> nameObjects = getNameObjects();
        for (NameObject no : nameObjects) {
            sb.append(no.fullString());
        }

        return sb.toString().toLowerCase();
    }

    /**
     * Writes most of the keys the dictionary constructor reads. blockID, roomID, poster, category,
     * url_array, presentations, showCounter, useAskModerator and is_spanning are not written,
     * while institution is written even though the dictionary constructor does not read it.
     */
    public NSDictionary toDictionary() {
        NSDictionary dic = new NSDictionary();

        dic.put("abstract_URL", abstractUrl);
        dic.put("abstractNbr", abstractNbr);
        dic.put("pdfURL", pdfUrl);
        dic.put("art_title", title);
        dic.put("e_info", eInfo);
        dic.put("email", email);
        dic.put("homepage", homepage);
        dic.put("institution", institution.toDictionary());
        dic.put("pdfId", id);
        dic.put("room", room.toDictionary());
        dic.put("scheme_detail", schemeDetail);
        dic.put("time", time);
        dic.put("type", type.toDictionary());

        // Each array is sized to its holder list, and slot i is filled from holder i. A holder
        // that does not resolve leaves its slot unset, so the indexes still line up with the list.
        NSArray authors = new NSArray(authorsArray.size());
        for (int i = 0; i < authors.count(); i++) {
            NameHolder nh = authorsArray.get(i);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                authors.setValue(i, no.toDictionary());
            }
        }
        dic.put("authors_array", authors);

        NSArray coAuthors = new NSArray(coAuthorsArray.size());
        for (int i = 0; i < coAuthors.count(); i++) {
            NameHolder nh = coAuthorsArray.get(i);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                coAuthors.setValue(i, no.toDictionary());
            }
        }
        dic.put("co_authors_array", coAuthors);

        NSArray moderators = new NSArray(moderatorsArray.size());
        for (int i = 0; i < moderators.count(); i++) {
            NameHolder nh = moderatorsArray.get(i);
            NameObject no = Helper.getNameObjectWithId(nh.getId());
            if (no != null) {
                moderators.setValue(i, no.toDictionary());
            }
        }
        dic.put("moderators_array", moderators);

        return dic;
    }

    /**
     * Compares content rather than ids, which is what equals uses. The person lists are compared
     * in order through NameHolder.equals, the room by display name, the institution by long text
     * and the type by raw short text. Email, homepage, links, id and the flags are not compared.
     */
    public boolean otherAttributesEqual(PdfObject rhs) {
        return this.getAuthorsArray().equals(rhs.getAuthorsArray())
                && this.getCoAuthorsArray().equals(rhs.getCoAuthorsArray())
                && this.getModeratorsArray().equals(rhs.getModeratorsArray())
                && this.getTime().equals(rhs.getTime())
                && this.getRoomName().equals(rhs.getRoomName())
                && this.compareCategories(rhs)
                && this.getAbstractUrl().equals(rhs.getAbstractUrl())
                && this.getInstitution().equals(rhs.getInstitution())
                && this.getType().equals(rhs.getType())
                && this.getTitle().equals(rhs.getTitle())
                && this.getSchemeDetail() == rhs.getSchemeDetail()
                && this.geteInfo().equals(rhs.geteInfo());
    }
}
