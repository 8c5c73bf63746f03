/*
 * Describes one presentation file by its title, file path, id and two flags. It is built either
 * directly or from a property-list dictionary, and toDictionary writes back the same keys. When
 * reading a dictionary, a missing string key becomes an empty string and a missing flag becomes
 * false.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSDictionary;

import java.io.Serializable;

public class Presentation extends PlistObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * filePath is exposed through getFilename and setFilename and is stored under the key
	 * filepath.
	 */
	private String name, filePath, id;
	private boolean passwordProtected;
	private boolean printable;
	
	public Presentation(String name, String filepath, String id, boolean passwordProtected, boolean printable) {
		
		this.name = name;
		this.filePath = filepath;
		this.id = id;
		this.passwordProtected = passwordProtected;
		this.printable = printable;
		
	}
	
	/**
	 * The dictionary must be non-null, because getBooleanFromDic calls objectForKey on it without
	 * a check.
	 */
	public Presentation(NSDictionary dic) {
		
		name = getStringFromDic("title", dic);
		filePath = getStringFromDic("filepath", dic);
		id = getStringFromDic("id", dic);
		passwordProtected = getBooleanFromDic("passwordProtected", dic);
		printable = getBooleanFromDic("printable", dic);
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilename() {
		return filePath;
	}

	public void setFilename(String filename) {
		this.filePath = filename;
	}
	
	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public void setPasswordProtected(boolean passwordProtected) {
		this.passwordProtected = passwordProtected;
	}

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Writes name, path, id and the two flags.
	 */
	public NSDictionary toDictionary() {
    	
    	// Unlike NameObject.toDictionary, every key is written here, including empty strings and
    	// false flags.
    	NSDictionary dic = new NSDictionary();
    	
    	dic.put("title", name);
    	dic.put("filepath", filePath);
    	dic.put("id", id);
    	dic.put("passwordProtected", passwordProtected);
    	dic.put("printable", printable);
    	
    	return dic;
		
	}
	
}
