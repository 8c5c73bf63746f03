/*
 * Callback for the outcome of a runtime permission request, with one method for granted and one
 * for refused.
 */
package com.aldadex.general.permissions;

public interface PermissionCallback {
    void permissionGranted();
    void permissionNotGranted();
}
