package com.aldadex.general;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Push callbacks; every event except recoverable errors is ignored, and recoverable errors keep
 * the base class behaviour.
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
        // Returning the base result keeps the library's retry decision unchanged.
        return super.onRecoverableError(context, errorId);
    }
    @Override
    protected void onMessage(Context context, Intent intent)
    {
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
    }

}
