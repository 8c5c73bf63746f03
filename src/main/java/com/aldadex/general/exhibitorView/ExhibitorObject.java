/*
 * Holds one exhibitor's descriptive strings, its contact entries and its presentations, and
 * converts them to and from property-list dictionaries. Data usually enters through the
 * NSDictionary constructor, which reads each field under a fixed key and builds the contact and
 * presentation lists from nested arrays. It leaves through toDictionary, which writes the same
 * string keys and the contacts back out. The other constructors build an empty instance, an
 * instance from explicit values, or one that shares another instance's lists. equals judges
 * identity by exhibitor id alone, while otherAttributesEqual compares a chosen set of displayed
 * fields.
 */
package com.aldadex.general.exhibitorView;

import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.Presentation;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class ExhibitorObject extends PlistObject implements Serializable, Comparator<ExhibitorObject>{

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String slogan;
	private String eInfo;
	private String room;
	private String roomId;
	private String object;
	private String type;
	private String category;
	private String logo;
	private String miniLogo;
	private String productPdf;
	private String fullscreenImage;
	private String movieClip;
	private String email;
	private String homepage;
	private String keywords;
	private String exhibitorId;
	/**
	 * Filled only through addPresentation; getPresentations hands out this list itself, so callers
	 * can change it in place.
	 */
	private ArrayList<Presentation> presentations;
	private ArrayList<LongShortCombo> contact_array;
	/**
	 * Only the explicit-values constructor and setSponsor can make this true; the other three
	 * constructors set it to false.
	 */
	private boolean sponsor;
	
	/**
	 * Note the parameter order: roomId and keywords come after exhibitor_id, not next to room.
	 * There is no parameter for object, so that field stays null here, whereas the no-argument
	 * constructor sets it to an empty string.
	 */
	public ExhibitorObject( 
							String title, 
							String slogan, 
							String e_info, 
							String room,  
							String type, 
							String category, 
							String logo, 
							String mini_logo, 
							String product_pdf,
							String fullscreen_image, 
							String movieClip, 
							String email, 
							String homepage, 
							String exhibitor_id,
							String roomId,
							String keywords,
							boolean isSponsor){

	this.title = title;
	this.slogan = slogan;
	this.eInfo = e_info;
	this.room = room;
	this.roomId = roomId;
	this.type = type;
	this.category = category;
	this.logo = logo; 
	this.miniLogo = mini_logo; 
	this.productPdf = product_pdf;
	this.fullscreenImage = fullscreen_image; 
	this.movieClip = movieClip; 
	this.email = email; 
	this.homepage = homepage;
	this.exhibitorId = exhibitor_id;
	
	this.presentations = new ArrayList<Presentation>();
	this.contact_array = new ArrayList<LongShortCombo>();
	this.sponsor = isSponsor;

	this.keywords = keywords;
	}

	/**
	 * Reads every string field by key; the keys match those written by toDictionary, including
	 * roomID for roomId and movie_clip for movieClip.
	 */
	public ExhibitorObject(NSDictionary dic)
	{
		setTitle(getStringFromDic("title", dic));
		setSlogan(getStringFromDic("slogan", dic));
		setE_info(getStringFromDic("e_info", dic));
		setRoom(getStringFromDic("room", dic));
		setRoomId(getStringFromDic("roomID", dic));
		setObject(getStringFromDic("object", dic));
		setType(getStringFromDic("type", dic));
		setCategory(getStringFromDic("category", dic));
		setLogo(getStringFromDic("logo", dic));
		setMini_logo(getStringFromDic("mini_logo", dic));
		setProduct_pdf(getStringFromDic("product_pdf", dic));
		setFullscreen_image(getStringFromDic("fullscreen_image", dic));
		setMovieClip(getStringFromDic("movie_clip", dic));
		setEmail(getStringFromDic("email", dic));
		setHomepage(getStringFromDic("homepage", dic));
		setKeywords(getStringFromDic("keywords", dic));
		setExhibitor_id(getStringFromDic("exhibitor_id", dic));
		
		this.presentations = new ArrayList<Presentation>();
		contact_array = new ArrayList<LongShortCombo>();
		// When present, contact_array must be an NSArray of dictionaries, and each one yields one
		// LongShortCombo from its longStr and shortStr keys. A missing key leaves an empty contact
		// list, and any other element type fails the cast with a ClassCastException.
		NSArray contactArray = (NSArray) dic.objectForKey("contact_array");
		ArrayList<LongShortCombo> conArray = new ArrayList<LongShortCombo>();
		if(contactArray != null){
			for(int j = 0; j < contactArray.count(); j++){
				NSDictionary conDic = (NSDictionary) contactArray.objectAtIndex(j);
				LongShortCombo ls = new LongShortCombo();
				ls.setLongStr(getStringFromDic("longStr", conDic));
				ls.setShortStr(getStringFromDic("shortStr", conDic));
				conArray.add(ls);
			}
		}
		setContact_array(conArray);
		
		// Each element must be a dictionary and becomes one Presentation, appended in array order.
		if(dic.objectForKey("presentations") != null){
			NSArray array = (NSArray) dic.objectForKey("presentations");
			for(int j = 0; j < array.count(); j++){
				addPresentation(new Presentation( (NSDictionary) array.objectAtIndex(j)));
			}
		}
		
		// Sponsor status is not read from the dictionary, so it is always false after this
		// constructor.
		this.sponsor = false;

	}
	
	/**
	 * Every string starts as an empty string rather than null, so equals and otherAttributesEqual
	 * called on such an instance do not meet a null field.
	 */
	public ExhibitorObject()
	{
		this.title = "";
		this.slogan = "";
		this.eInfo = "";
		this.room = "";
		this.roomId = "";
		this.object = ""; 
		this.type = ""; 
		this.category = ""; 
		this.logo = ""; 
		this.miniLogo = ""; 
		this.productPdf = "";
		this.fullscreenImage = ""; 
		this.movieClip = ""; 
		this.email = ""; 
		this.homepage = "";
		this.keywords = "";
		this.exhibitorId = "";
		this.presentations = new ArrayList<Presentation>();
		this.contact_array = new ArrayList<LongShortCombo>(); 

		this.sponsor = false;

	}
	
	
	
	/**
	 * Copies every field by reference. The presentation and contact lists are the same list
	 * objects as in eo, so adding a presentation through either object shows in both. Sponsor is
	 * not copied and is set to false.
	 */
	public ExhibitorObject(ExhibitorObject eo)
	{
		this.title = eo.title;
		this.slogan = eo.slogan;
		this.eInfo = eo.eInfo;
		this.room = eo.room;
		this.roomId = eo.roomId;
		this.type = eo.type;
		this.object = eo.object; 
		this.category = eo.category; 
		this.logo = eo.logo; 
		this.miniLogo = eo.miniLogo; 
		this.productPdf = eo.productPdf;
		this.fullscreenImage = eo.fullscreenImage; 
		this.movieClip = eo.movieClip; 
		this.email = eo.email; 
		this.homepage = eo.homepage;
		this.keywords = eo.keywords;
		this.exhibitorId = eo.exhibitorId;
		this.presentations = eo.presentations;
		this.contact_array = eo.contact_array; 
		
		this.sponsor = false;

	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getExtraInfo() {
		return eInfo;
	}
	public void setE_info(String e_info) {
		this.eInfo = e_info;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getObject() {
		return object;
	}
	public void setObject(String object) {
		this.object = object;
	}
	
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getMiniLogo() {
		return miniLogo;
	}
	public void setMini_logo(String mini_logo) {
		this.miniLogo = mini_logo;
	}
	public String getProduct_pdf() {
		return productPdf;
	}
	public void setProduct_pdf(String product_pdf) {
		this.productPdf = product_pdf;
	}
	public String getFullscreen_image() {
		return fullscreenImage;
	}
	public void setFullscreen_image(String fullscreen_image) {
		this.fullscreenImage = fullscreen_image;
	}
	public String getMovieClip() {
		return movieClip;
	}
	public void setMovieClip(String movieClip) {
		this.movieClip = movieClip;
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

	public boolean isSponsor() {
		return sponsor;
	}

	public void setSponsor(boolean sponsor) {
		this.sponsor = sponsor;
	}

	
	public ArrayList<Presentation> getPresentations() {
		return presentations;
	}

	public void addPresentation(Presentation pres) {
		this.presentations.add(pres);
	}

	public String getId() {
		return exhibitorId;
	}

	public void setExhibitor_id(String exhibitor_id) {
		this.exhibitorId = exhibitor_id;
	}

	public ArrayList<LongShortCombo> getContactArray() {
		return contact_array;
	}

	public void setContact_array(ArrayList<LongShortCombo> contact_array) {
		this.contact_array = contact_array;
	}

	/**
	 * Equality rests on exhibitorId alone. If this object's id is empty, the result is false for
	 * any argument, including the object itself; otherwise the two ids must match. An argument of
	 * another type fails the cast with a ClassCastException.
	 */
	@Override
	public boolean equals(Object o){
		ExhibitorObject eoIn = (ExhibitorObject)o;
		if(exhibitorId.equals("") && exhibitorId.equals(""))
			return false;
		return exhibitorId.equals(eoIn.exhibitorId);
	}
	
	
	/**
	 * Returns 0 when the titles are equal and -1 otherwise, whatever their order. For titles "A"
	 * and "B", both compare(a, b) and compare(b, a) give -1.
	 */
	@Override
	public int compare(ExhibitorObject eo1, ExhibitorObject eo2) {
		if(eo1.getTitle().equals(eo2.getTitle()))
			return 0;
		return -1;
	}
	
	/**
	 * Concatenating with an empty string turns a null title into the text "null" instead of
	 * throwing.
	 */
	@Override
	public String toString(){
		return ""+title;
	}
	
	/**
	 * Writes the string fields under the same keys the NSDictionary constructor reads.
	 * Presentations and sponsor are not written, so passing the result back to that constructor
	 * gives an empty presentation list and sponsor false.
	 */
	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		dic.put("title", this.title);
		dic.put("slogan", this.slogan);
		dic.put("e_info", this.eInfo);
		dic.put("room", this.room);
		dic.put("roomID", this.roomId);
		dic.put("object", this.object);
		dic.put("type", this.type);
		dic.put("category", this.category);
		dic.put("logo", this.logo);
		
		dic.put("mini_logo", this.miniLogo);
		dic.put("product_pdf", this.productPdf);
		dic.put("fullscreen_image", this.fullscreenImage);
		dic.put("movie_clip", this.movieClip);
		dic.put("email", this.email);
		dic.put("homepage", this.homepage);
		dic.put("keywords", this.keywords);
		dic.put("exhibitor_id", this.exhibitorId);
		// The array is sized from the contact list first, and the loop fills slot i with a
		// dictionary holding contact i's longStr and shortStr. With no contacts, an empty array is
		// still written under contact_array.
		NSArray contacts = new NSArray(contact_array.size());
		for(int i = 0; i < contacts.count(); i++){
			NSDictionary conDic = new NSDictionary();
			LongShortCombo ls = contact_array.get(i);
			conDic.put("longStr", ls.getLongStr());
			conDic.put("shortStr", ls.getShortStr());
			contacts.setValue(i, conDic);
		}
		dic.put("contact_array", contacts);
		return dic;
	}

	/**
	 * Compares title, slogan, logo, mini logo, room, category, product PDF, fullscreen image,
	 * type, movie clip, contacts in list order, and extra info, stopping at the first difference.
	 * Id, room id, object, email, homepage, keywords, presentations and sponsor are not compared.
	 * Every field read on this side must be non-null, because equals is called on it.
	 */
	public boolean otherAttributesEqual(ExhibitorObject rhs) {
		return this.getTitle().equals(rhs.getTitle()) && this.getSlogan().equals(rhs.getSlogan())
				&& this.getLogo().equals(rhs.getLogo()) && this.getMiniLogo().equals(rhs.getMiniLogo())
				&& this.getRoom().equals(rhs.getRoom()) && this.getCategory().equals(rhs.getCategory()) 
				&& this.getProduct_pdf().equals(rhs.getProduct_pdf()) 
				&& this.getFullscreen_image().equals(rhs.getFullscreen_image())
				&& this.getType().equals(rhs.getType())
				&& this.getMovieClip().equals(rhs.getMovieClip()) 
				&& this.getContactArray().equals(rhs.getContactArray())
				&& this.getExtraInfo().equals(rhs.getExtraInfo());
	}
	
}
