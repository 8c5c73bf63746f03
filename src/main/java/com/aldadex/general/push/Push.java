/*
 * Holds one push or news message and writes it out as a plist dictionary. The getters and setters
 * only store fields. toDictionary picks which fields go into the NSDictionary, and SentPush
 * extends that output with a date.
 */
package com.aldadex.general.push;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * The message id, title and text, the target platforms, the category ids and the push or news-feed
 * flags live here as plain mutable state.
 */
public class Push extends PlistObject {
    protected String project;
    protected String title;
    protected String message;
    protected int id;
    protected boolean toIos;
    protected boolean toAndroid;
    private ArrayList<Integer> categories;
    /**
     * Both flags start false. A message can be a push, a news item, both or neither, and list
     * screens filter on each flag separately.
     */
    protected boolean isPush = false;
    protected boolean isNewsFeed = false;
    
    private String method;
    private String object;
    private String secondaryObject;
    
    public String getProject() {
        return project;
    }
    public void setProject(String project) {
        this.project = project;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public boolean isToIos() {
        return toIos;
    }
    public void setToIos(boolean toIos) {
        this.toIos = toIos;
    }
    public boolean isToAndroid() {
        return toAndroid;
    }
    public void setToAndroid(boolean toAndroid) {
        this.toAndroid = toAndroid;
    }
    public ArrayList<Integer> getCategories() {
        return categories;
    }
    public void setCategories(ArrayList<Integer> categories) {
        this.categories = categories;
    }
    public boolean isPush() {
        return isPush;
    }
    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }
    public boolean isNewsFeed() {
        return isNewsFeed;
    }
    public void setNewsFeed(boolean isNewsFeed) {
        this.isNewsFeed = isNewsFeed;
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
    
    /**
     * Each scalar is put in only when addToDictionary, inherited from PlistObject, accepts the
     * value. The plist keys "to_ios" and "to_android" differ from the field names.
     */
    public NSDictionary toDictionary() {
        NSDictionary dic = new NSDictionary();
        
        if (addToDictionary(id))
            dic.put("id", id);
        if (addToDictionary(title))
            dic.put("title", title);
        if (addToDictionary(message))
            dic.put("message", message);
        if (addToDictionary(toIos))
            dic.put("to_ios", toIos);
        if (addToDictionary(toAndroid))
            dic.put("to_android", toAndroid);
        
        // Nothing is written for null or empty categories, so an empty list and no list give the
        // same dictionary.
        if (categories != null && categories.size() > 0) {
            // The array is sized first and then filled by index; for example, categories [3, 7]
            // become a two-element array holding 3 then 7.
            NSArray catArr = new NSArray(categories.size());
            for (int i=0; i<categories.size(); i++)
                catArr.setValue(i, categories.get(i));
            
            dic.put("categories", catArr);
        }
        
        return dic;
    }
}
