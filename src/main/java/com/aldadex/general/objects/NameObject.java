/*
 * Holds one person's contact and profile data and converts it between several forms: a
 * property-list dictionary, a JSON object from an exhibitor scan, and a copy of another instance.
 * The dictionary constructor reads its keys through the PlistObject helpers, and toDictionary
 * writes back under the same key names. setAttributesFromExhibitorScan and toJSON use a separate
 * JSON key set, for example "telephone" for phone. Both writers skip empty strings and false flags
 * through addToDictionary, so a skipped key reads back as an empty string or false. Identity rests
 * on id, where -1 means no id, and equals then falls back to comparing the name and city text.
 */
package com.aldadex.general.objects;

import com.aldadex.general.helper.JSONHelper;
import com.dd.plist.NSDictionary;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class NameObject extends PlistObject implements Serializable {

	private static final long serialVersionUID = -5779180278661786641L;
	
	/**
	 * The no-argument constructor assigns none of these to affiliation, so affiliation can be
	 * null; addToDictionary treats null as empty, so toJSON skips it in that case.
	 */
	protected String externalId, title, firstName, lastName, city, company, subject, abstract_url, institution, type, eInfo, homepage, email, phone, occupation, affiliation, photo;
	/**
	 * An id of -1 marks a person without an identifier, and both equals and hashCode are built on
	 * this value.
	 */
	protected int id;
	private String note;
	private boolean showInCell, guestSpeaker, favorited;
	/**
	 * scanDate may be null, and toDictionary and toJSON then leave the scan_date key out.
	 */
	private DateTime scanDate;
	/**
	 * The copy constructor resets both flags to false instead of copying them, so a copy always
	 * reports itself as not synced.
	 */
	private boolean syncedToServer, modificationSyncedToServer;
	

/**
 * Starts the string fields as empty text so that the name helpers and otherAttributesEqual can
 * call length and equals on them without null checks; id starts at -1, meaning no identifier yet.
 */
public NameObject() {
    	
    	title = "";
        firstName = "";
        lastName = "";
        city = "";
        company = "";
        occupation = "";
        subject = "";
        abstract_url = "";
        institution = "";
        phone = "";
        type = "";
        email = "";
        homepage = "";
        eInfo = "";
        photo = "";
        id = -1;
        externalId = "";
        note = "";
        scanDate = null;
        syncedToServer = false;
        modificationSyncedToServer = false;
    
    }
    
    /**
     * Copies every field except affiliation and the two sync flags; the flags are set to false, so
     * isSyncedToServer on the copy is false whatever the source held.
     */
    public NameObject(NameObject no) {
    	
    	title = no.title;
        firstName = no.firstName;
        lastName = no.lastName;
        city = no.city;
        company = no.company;
        occupation = no.occupation;
        subject = no.subject;
        abstract_url = no.abstract_url;
        institution = no.institution;
        phone = no.phone;
        type = no.type;
        email = no.email;
        homepage = no.homepage;
        eInfo = no.eInfo;
        photo = no.photo;
        id = no.id;
        showInCell = no.showInCell;
        guestSpeaker = no.guestSpeaker;
        favorited = no.favorited;
        externalId = no.externalId;
        note = no.note;
        // The same DateTime reference is shared with the source; Joda-Time DateTime values are
        // immutable.
        scanDate = no.scanDate;
        syncedToServer = false;
        modificationSyncedToServer = false;
    
    }

    /**
     * Builds a person from a dictionary with the keys used by toDictionary. A missing string key
     * becomes an empty string, a missing no_id becomes -1 and a missing flag becomes false.
     */
    public NameObject(NSDictionary dic) {
    	
    	firstName = "";
        lastName = "";
        city = "";
        subject = "";
        abstract_url = "";
        institution = "";
        phone = "";
        type = "";
        email = "";
        homepage = "";
        eInfo = "";
    	
    	setTitle(getStringFromDic("title", dic));
        setFirstName(getStringFromDic("first", dic));
        setLastName(getStringFromDic("last", dic));
        setCity(getStringFromDic("city", dic));
        setCompany(getStringFromDic("company", dic));
        setOccupation(getStringFromDic("occupation", dic));
        setSubject(getStringFromDic("subject", dic));
        setAbstract_url(getStringFromDic("abstract_url", dic));
        setType(getStringFromDic("type", dic));
        setEmail(getStringFromDic("email", dic));
        setInstitution(getStringFromDic("institution", dic));
        setPhone(getStringFromDic("phone", dic));
        setHomepage(getStringFromDic("homepage", dic));
        seteInfo(getStringFromDic("e_info", dic));
        // no_id may be stored either as a number or as numeric text; text that cannot be parsed
        // gives -1.
        setId(getIntegerFromDic("no_id", dic));
        setExternalId(getStringFromDic("externalID", dic));
        setShowInCell(getBooleanFromDic("showInCell", dic));
        setGuestSpeaker(getBooleanFromDic("guestSpeaker", dic));
        setPhoto(getStringFromDic("photo", dic));
        setNote(getStringFromDic("note", dic));
        // A missing scan_date is read as -1 and falls back to the default 0, so this constructor
        // never leaves scanDate null; the date is then the epoch (0 ms).
        setScanDate(new DateTime(getLongFromDic("scan_date", 0, dic)));
        setSyncedToServer(getBooleanFromDic("syncedToServer", dic));
        setModificationSyncedToServer(getBooleanFromDic("modificationSyncedToServer", dic));
    	
    }
    
    /**
     * Overwrites only the fields named below from a scan result; title, subject, type, homepage
     * and the flags keep their prior values.
     */
    public void setAttributesFromExhibitorScan(JSONObject json) {
    	
    	int id =  JSONHelper.getIntFromJSON("id", json);
        // If the id lookup yields -1, attender_id is read instead; for example, if id yields -1
        // and attender_id yields 42, the person gets id 42.
        if(id == -1) {
        	id =  JSONHelper.getIntFromJSON("attender_id", json);
        }
    	setId(id);
        setFirstName(JSONHelper.getStringFromJSON("firstName", json));
        setLastName(JSONHelper.getStringFromJSON("lastName", json));
        setEmail(JSONHelper.getStringFromJSON("email", json));
        // The phone number travels under the JSON key telephone, which is the same key toJSON
        // writes.
        setPhone(JSONHelper.getStringFromJSON("telephone", json));
        setCompany(JSONHelper.getStringFromJSON("company", json));
        setOccupation(JSONHelper.getStringFromJSON("occupation", json));
        setCity(JSONHelper.getStringFromJSON("city", json));
        setInstitution(JSONHelper.getStringFromJSON("institution", json));
        setAffiliation(JSONHelper.getStringFromJSON("affiliation", json));
        setNote(JSONHelper.getStringFromJSON("note", json));
        setPhoto(JSONHelper.getStringFromJSON("photo", json));
        // The 0 is the default passed to the helper; a scan_date read as 0 gives a DateTime at the
        // epoch.
        setScanDate(new DateTime(JSONHelper.getLongFromJSON("scan_date", 0, json)));
    	
    }

    public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
    
    public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * For last name "Lee" and first name "Ann" this returns "Lee, Ann"; with an empty last name it
	 * returns just "Ann". A null last name throws, because length is called on it.
	 */
	public String getLastFirstName() {
		return getLastName().length()==0 ? getFirstName() : getLastName() + ", " + getFirstName();
	}
	/**
	 * Trims both parts and adds the separating space only when the first name is non-empty. For
	 * example, " Ann " and "Lee " give "Ann Lee", and an empty first name gives "Lee". The length
	 * test runs on the untrimmed first name, so a first name of only spaces leaves a leading
	 * space.
	 */
	public String getFirstLastName() {
		return (getFirstName().length() > 0 ? getFirstName().trim() + " " : "") + getLastName().trim();
	}
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSubject() {
		return subject;
	}
	/**
	 * Returns the first non-empty value among company, city and institution, in that order, or an
	 * empty string; a null field counts as empty.
	 */
	public String getSubtitle() {
		if(company != null && company.length() > 0) {
			return company;
		}
		else if(city != null && city.length() > 0) {
			return city;
		}
		else if(institution != null && institution.length() > 0) {
			return institution;
		}
		else {
			return "";
		}
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Joins first and last name with a space and appends ", city" only when city is non-empty, for
	 * example "Ann Lee, Paris". equals uses this text as the identity key for objects without an
	 * id.
	 */
	public String getFirstLastCity() {
		String s = firstName + " " + lastName;
		if(city != null && !city.equals("")) {
			s += ", " + city;
		}
		return s;
	}
	
	/**
	 * The institution is appended after a plain space rather than a comma, for example "Ann Lee,
	 * Paris Sorbonne".
	 */
	public String getFirstLastCityInstitution() {
		String s = getFirstLastCity();
		if(institution != null && !institution.equals("")) {
			s += " " + institution;
		}
		return s;
	}
	
	public String getAbstract_url() {
		return abstract_url;
	}
	public void setAbstract_url(String abstract_url) {
		this.abstract_url = abstract_url;
	}
	public String getInstitution() {
		return institution;
	}
	public void setInstitution(String institution) {
		this.institution = institution;
	}
	public String getAffiliation() {
		return affiliation;
	}
	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String geteInfo() {
		return eInfo;
	}
	public void seteInfo(String eInfo) {
		this.eInfo = eInfo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	
	public boolean getShowInCell() {
		return showInCell;
	}

	public void setShowInCell(boolean showInCell) {
		this.showInCell = showInCell;
	}

	public boolean isGuestSpeaker() {
		return guestSpeaker;
	}

	public void setGuestSpeaker(boolean guestSpeaker) {
		this.guestSpeaker = guestSpeaker;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

    public DateTime getScanDate() {
		return scanDate;
	}

	public void setScanDate(DateTime scanDate) {
		this.scanDate = scanDate;
	}
	
	public boolean isSyncedToServer() {
		return syncedToServer;
	}

	public void setSyncedToServer(boolean syncedToServer) {
		this.syncedToServer = syncedToServer;
	}
	
	public boolean isModificationSyncedToServer() {
		return modificationSyncedToServer;
	}

	public void setModificationSyncedToServer(boolean modificationSyncedToServer) {
		this.modificationSyncedToServer = modificationSyncedToServer;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Writes a string only when it is non-empty and a flag only when it is true, so a reader sees
	 * an absent key and falls back to its own default.
	 */
	public NSDictionary toDictionary() {
    	
    	NSDictionary dic = new NSDictionary();
    	
    	if(addToDictionary(firstName)) { dic.put("first", firstName); }
    	if(addToDictionary(lastName)) { dic.put("last", lastName); }
    	if(addToDictionary(city)) { dic.put("city", city); }
    	if(addToDictionary(company)) { dic.put("company", company); }
    	if(addToDictionary(subject)) { dic.put("subject", subject); }
    	if(addToDictionary(showInCell)) { dic.put("showInCell", showInCell); }
    	if(addToDictionary(guestSpeaker)) { dic.put("guestSpeaker", guestSpeaker); }
    	if(addToDictionary(institution)) { dic.put("institution", institution); }
    	if(addToDictionary(photo)) { dic.put("photo", photo); }
        if(addToDictionary(eInfo)) { dic.put("e_info", eInfo); }
        if(addToDictionary(note)) { dic.put("note", note); }
        // scan_date is stored as epoch milliseconds, the form getLongFromDic reads back; a null
        // date writes nothing.
        if(scanDate != null) {
        	if(addToDictionary(scanDate.getMillis())) {
		        dic.put("scan_date", scanDate.getMillis());
        	}
        }
        if(addToDictionary(syncedToServer)) { dic.put("syncedToServer", syncedToServer); }
        if(addToDictionary(modificationSyncedToServer)) { dic.put("modificationSyncedToServer", modificationSyncedToServer); }
        

        // no_id is written in every case, so an id of -1 is stored and reads back as -1.
        dic.put("no_id", id);
    	
    	return dic;
    	
    }
    
    /**
     * Builds the JSON key set read by setAttributesFromExhibitorScan; id is always present, and
     * the other fields appear only when non-empty.
     */
    public JSONObject toJSON() {
    	
    	JSONObject json = new JSONObject();
    	try {
    		
    		json.put("id", id);
    		if(addToDictionary(firstName)) { json.put("firstName", firstName); }
	    	if(addToDictionary(lastName)) { json.put("lastName", lastName); }
	    	if(addToDictionary(email)) { json.put("email", email); }
	    	if(addToDictionary(phone)) { json.put("telephone", phone); }
	    	if(addToDictionary(company)) { json.put("company", company); }
	    	if(addToDictionary(occupation)) { json.put("occupation", occupation); }
	    	if(addToDictionary(city)) { json.put("city", city); }
	    	if(addToDictionary(institution)) { json.put("institution", institution); }
	    	if(addToDictionary(affiliation)) { json.put("affiliation", affiliation); }
	    	if(addToDictionary(note)) { json.put("note", note); }
	    	if(addToDictionary(photo)) { json.put("photo", photo); }
	    	// The DateTime object itself is put under scan_date, whereas toDictionary stores its
	    	// milliseconds.
	    	if(scanDate != null) { json.put("scan_date", scanDate); }
    	
    	} catch (JSONException e) {
    		// A JSONException is only printed, and the partly filled object is still returned.
    		e.printStackTrace();
    	}
    	
    	return json;
    	
    }

    /**
     * Hashes on id alone, so every object without an id (-1) falls into one bucket. This agrees
     * with equals, because two equal objects always have the same id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {

    	NameObject no = (NameObject)o;
    	if(id == -1 && no.id == -1) { // compare names if there is no id
    		return getFirstLastCity().equals(no.getFirstLastCity());
    	}
    	// For example, two objects with id 7 are equal whatever their names, while ids -1 and 7
    	// are never equal.
    	return id == no.id;
    }

    /**
     * Compares the descriptive fields regardless of id, so two records with the same id can be
     * checked for changed content. company, occupation, photo, note, favorited, guestSpeaker and
     * the sync flags take no part in the comparison. This object's compared fields must be
     * non-null.
     */
    public boolean otherAttributesEqual(NameObject no) {
        return title.equals(no.title) &&
                firstName.equals(no.firstName) &&
                lastName.equals(no.lastName) &&
                city.equals(no.city) &&
                subject.equals(no.subject) &&
                abstract_url.equals(no.abstract_url) &&
                institution.equals(no.institution) &&
                phone.equals(no.phone) &&
                type.equals(no.type) &&
                email.equals(no.email) &&
                homepage.equals(no.homepage) &&
                eInfo.equals(no.eInfo) &&
                showInCell == no.showInCell;
    }

    @Override
    public String toString() {
        // Produces the same text as getFirstLastCity with ", id: " and the id appended.
        String s = firstName + " " + lastName;
        if(city != null && !city.equals("")) {
        	s += ", " + city;
        }
        s += ", id: " + id;
        return s;
    }
    
    /**
     * Joins eight fields with single spaces; a null field appears as "null", and an empty field
     * leaves a double space.
     */
    public String fullString() {
        return title + " " + firstName + " " + lastName + " " + city + " " + subject + " " + institution + " " + type + " " + eInfo;
    }

}
