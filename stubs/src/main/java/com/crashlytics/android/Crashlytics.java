/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android), written for this project: no crash
 * report is made or sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
