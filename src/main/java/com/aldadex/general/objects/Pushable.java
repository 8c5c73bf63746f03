/*
 * Turns home buttons, sent pushes, exhibitors and event entries into one common form of a title,
 * method, object and secondary object. Each constructor fills all four strings, using empty
 * strings for parts its source does not supply. Only the exhibitor constructor also keeps the
 * source object and a list-only flag; otherwise these stay null and false.
 */
package com.aldadex.general.objects;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.push.SentPush;

/**
 * Wrapper object - such objects can be pushed, using title, method, object and (optionally)
 * secondary object.
 */
public class Pushable {

	private enum PushableType {}
	
	private String title, method, object, secondaryObject;
	private ExhibitorObject eo;
	private boolean useOnlyList;
	
	public Pushable(String title, String method, String object, String secondaryObject) {
		this.title = title;
		this.method = method;
		this.object = object;
		this.secondaryObject = secondaryObject;
	}
	
	public Pushable(HomeButton hb) {
		this.title = hb.getLocalizedText();
		this.method = hb.getMethod();
		this.object = hb.getObject();
		this.secondaryObject = hb.getSecondaryObject();
	}
	
	public Pushable(SentPush sp) {
		this.title = sp.getTitle();
		this.method = sp.getMethod();
		this.object = sp.getObject();
		this.secondaryObject = sp.getSecondaryObject();
	}
	
	public Pushable(ExhibitorObject eo, boolean useOnlyList) {
		this.title = eo.getTitle();
		this.method = eo.getType();
		// An exhibitor whose object string is empty falls back to its room; for example, object ""
		// with room "A3" gives object "A3". getObject on the exhibitor must not return null here.
		this.object = eo.getObject().length() > 0 ? eo.getObject() : eo.getRoom();
		this.secondaryObject = "";
		this.eo = eo;
		this.useOnlyList = useOnlyList;
	}
	
	/**
	 * object and secondaryObject are left empty, so only the title and the event's type carry the
	 * target.
	 */
	public Pushable(MyEventObject meo) {
		this.title = meo.getTitle();
		this.method = meo.getType();
		this.object = "";
		this.secondaryObject = "";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getSecondaryObject() {
		return secondaryObject;
	}

	public void setSecondaryObject(String secondaryObject) {
		this.secondaryObject = secondaryObject;
	}
	
	public ExhibitorObject getExhibitorObject() {
		return eo;
	}
	
	public void setExhibitorObject(ExhibitorObject eo) {
		this.eo = eo;
	}

	public boolean isUseOnlyList() {
		return useOnlyList;
	}

	public void setUseOnlyList(boolean useOnlyList) {
		this.useOnlyList = useOnlyList;
	}

	@Override
    public String toString() {
        // secondaryObject and the exhibitor fields are left out of this text.
        return "title: " + title + ", method: " + method + ", object: " + object;
    }
	
}
