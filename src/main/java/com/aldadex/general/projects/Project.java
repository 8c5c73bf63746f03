/*
 * Holds one project's descriptive fields, filled from either a property-list dictionary or a JSON
 * object using the same key names, and written back out by toJSON under those keys. Start and end
 * dates travel as year-month-day strings and are parsed into Date values. If parsing fails, the
 * dates are left null. Equality and hashing use the project name alone, and equals also accepts a
 * plain String, so a project can be compared directly with a name.
 */
package com.aldadex.general.projects;

import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.JSONHelper;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Project extends PlistObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by both parsing constructors; for example, "2015-03-09" parses to midnight local time
     * on that day.
     */
    private static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

    private final String TAG = "Project";
    private String name;
    private String title;
    private String location;
    private String logo;
    private String password;
    private Date starts;
    private Date ends;
    private double zipFileSize;

    /**
     * The dates stay null and the zip size stays 0, so toJSON on a default project writes zip_size
     * 0.0 and no date keys.
     */
    public Project() {
        name = "";
        title = "";
        location = "";
        logo = "";
        password = "";
    }

    public Project(NSDictionary dic) {
        name = getStringFromDic("name", dic);
        title = getStringFromDic("title", dic);
        location = getStringFromDic("location", dic);
        logo = getStringFromDic("logo", dic);
        zipFileSize = getDoubleFromDic("zip_size", dic);
        password = getStringFromDic("password", dic);

        // Both dates sit in one try block. If date_starts fails to parse, date_ends is never
        // attempted and both stay null. If only date_ends fails, starts is set and ends stays
        // null. Either way the constructor finishes normally.
        try {
            starts = mFormat.parse(getStringFromDic("date_starts", dic));
            ends = mFormat.parse(getStringFromDic("date_ends", dic));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Project(JSONObject json) {
        // Only the key names are logged so the project password never ends up in the log
        LogHelper.debug(TAG, "Project, json keys: " + json.names());

        name = JSONHelper.getStringFromJSON("name", json);
        title = JSONHelper.getStringFromJSON("title", json);
        location = JSONHelper.getStringFromJSON("location", json);
        logo = JSONHelper.getStringFromJSON("logo", json);
        zipFileSize = JSONHelper.getDoubleFromJSON("zip_size", json);
        password = JSONHelper.getStringFromJSON("password", json);

        // Same two-step parse as the dictionary constructor, with the same partial-failure
        // outcome.
        try {
            starts = mFormat.parse(JSONHelper.getStringFromJSON("date_starts", json));
            ends = mFormat.parse(JSONHelper.getStringFromJSON("date_ends", json));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public double getZipFileSize() {
        return zipFileSize;
    }

    public void setZipFileSize(double zipFileSize) {
        this.zipFileSize = zipFileSize;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        // Each string field is written only when the inherited addToDictionary accepts it;
        // rejected fields are left out of the object instead of being written as empty values.
        try {
            if (addToDictionary(name))
                json.put("name", name);

            if (addToDictionary(title))
                json.put("title", title);

            if (addToDictionary(location))
                json.put("location", location);

            if (addToDictionary(password))
                json.put("password", password);

            if (addToDictionary(logo))
                json.put("logo", logo);

            // Written unconditionally, unlike the strings and dates.
            json.put("zip_size", zipFileSize);

            // Uses the same pattern as the parsing format, so the JSON this method writes can be
            // read back by the JSON constructor.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            // A null date is left out rather than formatted.
            if (starts != null)
                json.put("date_starts", formatter.format(starts));

            if (ends != null)
                json.put("date_ends", formatter.format(ends));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public int hashCode() {
        // Keyed on the name to stay consistent with equals: two projects with the same name get
        // the same hash. A null name falls back to the inherited hash.
        return name != null ? name.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;

        // Three cases. Another Project matches when its name is equal. A String matches when it
        // equals this project's name, so a project named "abc" equals "abc". Anything else uses
        // the inherited equality.
        if (o instanceof Project) {
            Project proj = (Project) o;
            equals = name.equals(proj.getName());

        } else if (o instanceof String) {
            String projectName = (String) o;
            equals = name.equals(projectName);

        } else {
            equals = super.equals(o);
        }

        return equals;
    }
}
