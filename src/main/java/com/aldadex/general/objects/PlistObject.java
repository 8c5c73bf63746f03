/*
 * Base helpers for reading typed values out of property-list dictionaries and for deciding which
 * values are worth writing back. The addToDictionary overloads treat null, empty strings, -1 and
 * false as absent. These match the defaults the getters return for a missing key: an empty string,
 * -1 and false. Subclasses call the helpers from their dictionary constructors and toDictionary
 * methods, so a value skipped on write reads back as that same default.
 */
package com.aldadex.general.objects;

import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.util.ArrayList;
import java.util.Date;

public abstract class PlistObject {
	
	protected boolean addToDictionary(String test) {
    	return (test != null && test.length() != 0);
    }
    
    /**
     * A combo counts only when both its long and short strings are non-empty.
     */
    protected boolean addToDictionary(LongShortCombo test) {
    	return (test != null && addToDictionary(test.getLongStr()) && addToDictionary(test.getShortStr()));
    }
    
    protected boolean addToDictionary(int test) {
    	return (test != -1);
    }
    
    protected boolean addToDictionary(long test) {
    	return (test != -1);
    }
    
    protected boolean addToDictionary(boolean test) {
    	return test;
    }
    
    /**
     * Checks only the first two entries, and both must be non-empty; an array shorter than two
     * throws.
     */
    protected boolean addToDictionary(String[] longShortFromDic) {
    	return longShortFromDic[0].length() != 0 && longShortFromDic[1].length() != 0;
    }
    
    /**
     * Turns any stored object into text with toString, so a number comes back as its text. This
     * getter, getBooleanFromDicWithTrueAsDefault, the three-argument getDoubleFromDic and
     * getNumberFromDic accept a null dictionary; the other getters call objectForKey on it
     * directly.
     */
    protected String getStringFromDic(String key, NSDictionary dic) {
        return dic != null && dic.objectForKey(key) != null ? dic.objectForKey(key).toString() : "";
    }
    
    /**
     * Casts the value to NSNumber, so a value stored under another type throws ClassCastException.
     */
    protected boolean getBooleanFromDic(String key, NSDictionary dic) {
    	return dic.objectForKey(key) != null ? ((NSNumber)dic.objectForKey(key)).boolValue() : false;
    }

    protected boolean getBooleanFromDicWithTrueAsDefault(String key, NSDictionary dic) {
    	return dic != null && dic.objectForKey(key) != null ? ((NSNumber)dic.objectForKey(key)).boolValue() : true;
    }
    
    /**
     * Accepts either a number or numeric text. For example, NSString "12" gives 12, while "abc"
     * gives -1 because the parse error is swallowed, and a missing key gives -1. A stored -1
     * cannot be told apart from an absent key.
     */
    protected int getIntegerFromDic(String key, NSDictionary dic) {
    	int i = -1;
    	NSObject obj = dic.objectForKey(key);
    	if(obj != null) {
    		if(obj instanceof NSNumber) {
    			i = ((NSNumber)obj).intValue();
    		} else {
    			try {
    				i = Integer.parseInt(obj.toString());
    			} catch(Exception e) {
    			}
    		}
    	}
    	return i;
    }
    
    protected long getLongFromDic(String key, NSDictionary dic) {
    	long l = -1;
    	NSObject obj = dic.objectForKey(key);
    	if(obj != null) {
    		if(obj instanceof NSNumber) {
    			l = ((NSNumber)obj).longValue();
    		} else {
    			try {
    				l = Long.parseLong(obj.toString());
    			} catch(Exception e) {
    			}
    		}
    	}
    	return l;
    }
    
    /**
     * Because -1 also marks a missing key, a stored -1 yields defaultValue too; for example, a
     * missing scan_date with default 0 gives 0.
     */
    protected long getLongFromDic(String key, long defaultValue, NSDictionary dic) {
    	long val = getLongFromDic(key, dic);
    	return val != -1 ? val : defaultValue;
    }
    
    protected double getDoubleFromDic(String key, NSDictionary dic) {
    	return dic.objectForKey(key) != null ? ((NSNumber)dic.objectForKey(key)).doubleValue() : 0;
    }

    protected double getDoubleFromDic(String key, NSDictionary dic, double defaultValue) {
    	return dic != null && dic.objectForKey(key) != null ? ((NSNumber)dic.objectForKey(key)).doubleValue() : defaultValue;
    }
    
    protected NSNumber getNumberFromDic(String key, NSDictionary dic) {
    	return dic != null && dic.objectForKey(key) != null ? (NSNumber)dic.objectForKey(key) : null;
    }
    
    protected Date getDateFromDic(String key, NSDictionary dic) {
    	return dic.objectForKey(key) != null ? ((NSDate)dic.objectForKey(key)).getDate() : null;
    }
    
    /**
     * The nested dictionary must hold both longStr and shortStr, because calling toString on a
     * missing one throws NullPointerException.
     */
    protected LongShortCombo getLongShortFromDic(String key, NSDictionary dic) {
    	NSDictionary currDic;
    	currDic = (NSDictionary)dic.objectForKey(key);
    	return currDic != null ? new LongShortCombo(currDic.objectForKey("longStr").toString(), currDic.objectForKey("shortStr").toString()) : null;
    }
    
    /**
     * Returns an empty list, never null, when the key is absent; each element must be a dictionary
     * holding longStr and shortStr.
     */
    protected ArrayList<LongShortCombo> getLongShortsFromArray(String key, NSDictionary dic) {
    	
    	NSArray array = (NSArray) dic.objectForKey(key);
        ArrayList<LongShortCombo> list = new ArrayList<LongShortCombo>();
        
        if(array != null) {
        
        	NSDictionary currDic;
        	for (int i = 0; i < array.count(); i++) {
        		currDic = (NSDictionary)array.objectAtIndex(i);
        		list.add(new LongShortCombo(currDic.objectForKey("longStr").toString(), currDic.objectForKey("shortStr").toString()));
        	}
        	
        }
        return list;
    	
    }
    
    protected ArrayList<String> getStringsFromArray(String key, NSDictionary dic) {
    	
    	NSArray array = (NSArray) dic.objectForKey(key);
        ArrayList<String> list = new ArrayList<String>();
        
        if(array != null) {
        
        	NSString string;
        	for (int i = 0; i < array.count(); i++) {
        		string = (NSString)array.objectAtIndex(i);
        		list.add(string.toString());
        	}
        	
        }
        return list;
    	
    }
    
    /**
     * Hands each element dictionary to the Category constructor, in array order.
     */
    protected ArrayList<Category> getCategoriesFromArray(String key, NSDictionary dic) {
    	
    	NSArray array = (NSArray) dic.objectForKey(key);
        ArrayList<Category> list = new ArrayList<Category>();
        
        if(array != null) {
        
        	NSDictionary currDic;
        	for (int i = 0; i < array.count(); i++) {
        		currDic = (NSDictionary)array.objectAtIndex(i);
        		list.add(new Category(currDic));
        	}
        	
        }
        return list;
    	
    }
	
	
	
}
