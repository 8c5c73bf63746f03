/*
 * Holds the exhibitor account that logs in to scan attendees: login name, password, project,
 * exhibitor id and title, and the person's name and email. It can be built from a JSON object and
 * written back with toJSON, which uses the same keys, so a value written out can be read back in.
 * ExhibitorScanScanView reads the name, exhibitor id and exhibitor title to fill its header.
 */
package com.aldadex.general.exhibitorScan;

import com.aldadex.general.helper.JSONHelper;
import com.aldadex.general.objects.PlistObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorUser extends PlistObject {

    private String username = "", project = "";
    /**
     * Stays -1 until set from JSON or setExhibitorId, meaning no exhibitor id is known yet.
     */
    private int exhibitorId = -1;

    /**
     * All strings start empty rather than null, so getters return a value even on a default
     * instance.
     */
    private String password = "", firstName = "", lastName = "", email = "", exhibitorTitle = "";

    public ExhibitorUser() {
    }

    /**
     * Keys mix camelCase and snake_case; each one must match the key toJSON writes, so keep both
     * in step when adding or renaming a field.
     */
    public ExhibitorUser(JSONObject json) {
        this.username = JSONHelper.getStringFromJSON("username", json);
        this.password = JSONHelper.getStringFromJSON("password", json);
        this.project = JSONHelper.getStringFromJSON("project", json);
        this.exhibitorId = JSONHelper.getIntFromJSON("exhibitor_id", json);
        this.firstName = JSONHelper.getStringFromJSON("firstName", json);
        this.lastName = JSONHelper.getStringFromJSON("lastName", json);
        this.email = JSONHelper.getStringFromJSON("email", json);
        this.exhibitorTitle = JSONHelper.getStringFromJSON("exhibitor_title", json);
    }

    //Getters and setters.

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExhibitorTitle() {
        return exhibitorTitle;
    }

    public void setExhibitorTitle(String exhibitorTitle) {
        this.exhibitorTitle = exhibitorTitle;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // Each field is put only when the inherited addToDictionary check accepts its value,
            // so any field may be missing from the output.
            if (addToDictionary(username)) {
                json.put("username", username);
            }
            if (addToDictionary(password)) {
                json.put("password", password);
            }
            if (addToDictionary(project)) {
                json.put("project", project);
            }
            if (addToDictionary(firstName)) {
                json.put("firstName", firstName);
            }
            if (addToDictionary(lastName)) {
                json.put("lastName", lastName);
            }
            if (addToDictionary(exhibitorId)) {
                json.put("exhibitor_id", exhibitorId);
            }
            if (addToDictionary(email)) {
                json.put("email", email);
            }
            if (addToDictionary(exhibitorTitle)) {
                json.put("exhibitor_title", exhibitorTitle);
            }
        }
        catch (JSONException e) {
            // On a JSONException the object built so far is still returned, holding only the
            // fields put before the failure.
            e.printStackTrace();
        }

        return json;
    }
}
