/*
 * Static helpers for Android runtime permissions. checkIfShouldRequestPermissions narrows a wanted
 * list to permissions that are neither granted nor marked in shared preferences as not to be
 * asked, and requestPermissions then asks the system for them.
 */
package com.aldadex.general.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.aldadex.general.global.Global;

import java.util.ArrayList;

public class PermissionHandler {

    /**
     * True above LOLLIPOP_MR1, where permissions are granted at run time; below that,
     * hasPermission reports every permission as held.
     */
    public static boolean canMakeSmores() {
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean hasPermission(String permission, Activity act) {
        boolean has = false;

        if (!canMakeSmores()) {
            has = true;
        } else {
            if (act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                has = true;
            } else {
                has = false;
            }
        }

        return has;
    }

    private static boolean shouldWeAsk(String permission) {
        // The preference is keyed by the permission name, and a missing key reads as true, so a
        // permission is asked for unless false has been stored under its name.
        return(Global.getAppState().getSharedPreferences().getBoolean(permission, true));
    }

    public static void requestPermissions(String[] permissions, Activity act){
        // The answer arrives in the activity's onRequestPermissionsResult with request code 200.
        act.requestPermissions(permissions, 200);
    }

    public static ArrayList<String> checkIfShouldRequestPermissions(String[] wanted, Activity act) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm, act) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }
}
