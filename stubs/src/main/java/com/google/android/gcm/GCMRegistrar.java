/*
 * Stand-in for the GCM client's GCMRegistrar (com.google.android.gcm), written for this project.
 * Google's push service is not rebuilt: registering makes a registration id on the device, keeps
 * it in SharedPreferences and hands it to the app's GCMIntentService, as the service's reply would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFS = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device this stand-in runs on can take part. */
    public static void checkDevice(Context context) {
    }

    /** The app must declare the service the registration replies go to. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClassName(context)), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service not declared in the manifest: " + serviceClassName(context));
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = getRegistrationId(context);
        if (regId.length() == 0) {
            regId = UUID.randomUUID().toString();
            prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        }
        startService(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        prefs(context).edit().remove(PROPERTY_REG_ID).commit();
        startService(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
    }

    /** Starts the app's GCMIntentService with the given intent, as the broadcast receiver does. */
    static void startService(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), serviceClassName(context));
        context.startService(intent);
    }

    /** The declared service named GCMIntentService, in whichever package the app keeps it. */
    private static String serviceClassName(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (service.name.endsWith(".GCMIntentService")) {
                    return service.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return context.getPackageName() + ".GCMIntentService";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
