/*
 * Reads typed values from a JSON object and returns a fixed fallback instead of throwing when the
 * object is null or the key is missing or of the wrong type. The fallbacks are an empty string,
 * -1, the caller's default, 0 and false. A failed read is only printed as a stack trace.
 */
package com.aldadex.general.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * An empty result can mean a missing key, a null object or a stored empty string.
     */
    public static String getStringFromJSON(final String key, final JSONObject json) {

        String s = "";
        try {
            if (json != null) {
                s = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * A stored -1 looks the same as a failed read.
     */
    public static int getIntFromJSON(final String key, final JSONObject json) {

        int s = -1;
        if (json != null) {
            try {
                s = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * def is returned for a null object, a missing key or a non-numeric value.
     */
    public static long getLongFromJSON(final String key, final long def, final JSONObject json) {

        long s = def;
        if (json != null) {
            try {
                s = json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * A missing or non-numeric key gives 0.
     */
    public static double getDoubleFromJSON(final String key, final JSONObject json) {

        double s = 0;
        if (json != null) {
            try {
                s = json.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static boolean getBooleanFromJSON(final String key, final JSONObject json) {

        boolean s = false;
        if (json != null) {
            try {
                s = json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
