/*
 * The user logged in to the login servlet, with the project the login gives access to. It is built
 * from the servlet's JSON answer or from its own toJSON output, which uses the same keys; the
 * project travels as a nested Project JSON object under "project".
 */
package com.aldadex.general.login;

import com.aldadex.general.helper.JSONHelper;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.projects.Project;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUser extends PlistObject {

    private String username = "", password = "";
    private Project project;

    public AppUser(JSONObject json) {
        this.username = JSONHelper.getStringFromJSON("username", json);
        this.password = JSONHelper.getStringFromJSON("password", json);
        JSONObject proj = json.optJSONObject("project");
        this.project = proj != null ? new Project(proj) : null;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Project getProject() {
        return project;
    }

    /**
     * The name of the user's project, "" when there is none.
     */
    public String getProjectStr() {
        return project != null ? project.getName() : "";
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            if (addToDictionary(username)) {
                json.put("username", username);
            }
            if (addToDictionary(password)) {
                json.put("password", password);
            }
            if (project != null) {
                json.put("project", project.toJSON());
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
