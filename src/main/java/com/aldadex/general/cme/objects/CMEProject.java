/*
 * Holds one project record and converts it to and from a property-list dictionary. The dictionary
 * constructor fills id and the text fields through PlistObject helpers and parses the optional
 * starts and ends values as yyyy-MM-dd dates; toDictionary writes back id and those text fields
 * that addToDictionary accepts. The date fields feed the string helpers and getDateSpan, which
 * need both dates set. Equality and hashing use the id alone, so two projects with the same id but
 * different titles count as the same.
 */
package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CMEProject extends PlistObject implements Serializable {
	
	private int id;
	private String belongsTo;
	private String client;
	private String title;
	private Date starts;
	private Date ends;
	
	public CMEProject() {}
	
	public CMEProject(NSDictionary dic) {
		this.setTitle(getStringFromDic("title", dic));
		this.setBelongsTo(getStringFromDic("belongsTo", dic));
		this.setId(getIntegerFromDic("id", dic));
		this.setClient(getStringFromDic("client", dic));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		if(dic.containsKey("starts")) {
			try {
				// The stored value is converted with toString and parsed as midnight in the
				// default time zone. A missing key or a ParseException leaves the field null and
				// only prints the failure, and ends below follows the same rule.
				this.starts = new Date( formatter.parse(dic.objectForKey("starts").toString()).getTime() );
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		if(dic.containsKey("ends")) {
			try {
				this.ends = new Date(formatter.parse(dic.objectForKey("ends").toString()).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBelongsTo() {
		return belongsTo;
	}
	public void setBelongsTo(String belongsTo) {
		this.belongsTo = belongsTo;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getStarts() {
		return starts;
	}
	public void setStarts(Date starts) {
		this.starts = starts;
	}
	public Date getEnds() {
		return ends;
	}
	public void setEnds(Date ends) {
		this.ends = ends;
	}
	
	/**
	 * Uses the same yyyy-MM-dd pattern that the dictionary constructor parses, as does getEndsStr.
	 */
	public String getStartsStr() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(this.starts);
	}
	
	public String getEndsStr() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(this.ends);
	}
	
	/**
	 * Identical start and end instants give one full date, such as the day, short month name and
	 * year. Otherwise, dates in the same year and month give a day range: days 3 and 5 give 3-5
	 * followed by the start's short month name and year. Any other pair gives both yyyy-MM-dd
	 * dates around a spaced dash. Month and year come from Calendar in the default time zone, and
	 * month names follow the default locale.
	 */
	public String getDateSpan() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat f1 = new SimpleDateFormat("d");
		SimpleDateFormat f2 = new SimpleDateFormat("MMM yyyy");
		SimpleDateFormat f3 = new SimpleDateFormat("d MMM yyyy");
		
		String date;
		Calendar calS = Calendar.getInstance();
		Calendar calE = Calendar.getInstance();
		calS.setTime(starts);
		calE.setTime(ends);
		
		if(calS.get(Calendar.YEAR) == calE.get(Calendar.YEAR) && calS.get(Calendar.MONTH) == calE.get(Calendar.MONTH)) {
			if(starts.equals(ends)) {
				date = f3.format(starts);
			} else {
				date = f1.format(starts)+"-"+f1.format(ends)+" "+f2.format(starts);
			}
		} else {
			if(starts.equals(ends)) {
				date = f3.format(starts);
			} else { 
				date = formatter.format(starts)+" - "+formatter.format(ends);
			}
		}
		return date;
	}

	/**
	 * The dates are not written, so a round trip through the dictionary constructor leaves starts
	 * and ends null.
	 */
	public NSDictionary toDictionary() {
		NSDictionary dic = new NSDictionary();
		dic.put("id", this.id);
		if(addToDictionary(this.title)) {
			dic.put("title", this.title);
		}
		if(addToDictionary(this.client)) {
			dic.put("client", this.client);
		}
		if(addToDictionary(this.belongsTo)) {
			dic.put("belongsTo", this.belongsTo);	
		}
		return dic;
	}
	
	@Override
	public int hashCode() {
        return id;
    }
    
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof CMEProject)) {
			return false;
		}
		CMEProject proj = (CMEProject)o;
        return this.id == proj.id;
    }
}
