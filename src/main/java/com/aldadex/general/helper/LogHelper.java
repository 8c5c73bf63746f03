/*
 * Messages passed to debug are discarded, since its body is empty.
 */
package com.aldadex.general.helper;

public class LogHelper {
    public static void debug(String TAG, String msg) {
    }
}
