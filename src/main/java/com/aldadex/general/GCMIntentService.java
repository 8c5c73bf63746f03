/*
 * Receives push-service callbacks and, on registration, stores the registration id under push_id
 * in two preference stores. The error, message and unregister callbacks do nothing, and
 * recoverable errors defer to the base class.
 */
package com.aldadex.general;

import android.content.Context;
import android.content.Intent;

import com.aldadex.general.global.Global;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Push callbacks; the registration id is kept as push_id, recoverable errors keep the base class
 * behaviour.
 */
public class GCMIntentService extends GCMBaseIntentService
{
    @Override
    protected void onError(Context context, String errorId)
    {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return super.onRecoverableError(context, errorId);
    }
    @Override
    protected void onMessage(Context context, Intent intent)
    {
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        ((Global) context.getApplicationContext()).getSharedPreferencesRoot().edit().putString("push_id", registrationId).commit();
        // The "Push" file is what the launcher activity reads to detect an earlier registration;
        // mode 0 keeps it private to the app, and commit writes synchronously.
        context.getSharedPreferences("Push", 0).edit().putString("push_id", registrationId).commit();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
    }

}
