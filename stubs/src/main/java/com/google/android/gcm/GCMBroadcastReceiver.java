/*
 * Stand-in for the GCM client's broadcast receiver (com.google.android.gcm), written for this
 * project: hands each push intent it receives to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMRegistrar.startService(context, new Intent(intent));
    }
}
