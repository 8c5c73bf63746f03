/*
 * Builds a sent push from a plist dictionary and adds the time it was sent. The constructor reads
 * the id, text, flags, object fields and date through PlistObject helpers. toDictionary adds the
 * date back on top of the fields that Push writes.
 */
package com.aldadex.general.push;

import com.dd.plist.NSDictionary;

import java.sql.Timestamp;
import java.util.Date;

public class SentPush extends Push {
    private Timestamp when;
    
    public SentPush() {
        super();
    }    
    
    // Builds a push from its plist dictionary
    public SentPush(NSDictionary dic) {
        super();
        
        setId(getIntegerFromDic("id", dic));
        setTitle(getStringFromDic("title", dic));
        setMessage(getStringFromDic("message", dic));
        
        // The flags come from "isPush" and "isNews", and the method from "objectType"; these keys
        // differ from the field names.
        setPush(getBooleanFromDic("isPush", dic));
        setNewsFeed(getBooleanFromDic("isNews", dic));
        
        setMethod(getStringFromDic("objectType", dic));
        setObject(getStringFromDic("object", dic));
        setSecondaryObject(getStringFromDic("secondaryObject", dic));

        // With no date in the dictionary, when stays null.
        Date date = getDateFromDic("date", dic);
        if (date != null) {
            setWhen(new Timestamp(date.getTime()));
        }
    }


    public Timestamp getWhen() {
        return when;
    }

    public void setWhen(Timestamp when) {
        this.when = when;
    }
    
    @Override
    public NSDictionary toDictionary() {
        NSDictionary dic = super.toDictionary();
        
        // The date is converted from Timestamp back to a plain Date, and is written only when it
        // is set.
        if (when != null) {
            dic.put("date", new Date(when.getTime()));
        }
        
        return dic;
    }
}
