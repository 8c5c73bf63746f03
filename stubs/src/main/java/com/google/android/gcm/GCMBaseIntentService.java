/*
 * Stand-in for the GCM client's GCMBaseIntentService (com.google.android.gcm), written for this
 * project: an IntentService that turns registration and push intents into the callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /** Returns whether registering should be tried again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (error != null) {
                if ("SERVICE_NOT_AVAILABLE".equals(error) && onRecoverableError(this, error)) {
                    // Registration is retried at once and without sender ids, whereas the GCM
                    // client library schedules the retry with an alarm after a growing backoff
                    // delay.
                    GCMRegistrar.register(this);
                } else {
                    onError(this, error);
                }
            } else if (intent.hasExtra(GCMRegistrar.EXTRA_UNREGISTERED)) {
                onUnregistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
            } else {
                onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
            }
        }
    }
}
