/*
 * Launch activity: it resets the inner project and marks the app active. Unless running on an
 * emulator build, it registers the device for push messages. It then records the start time and
 * forwards to the login screen for client builds or the splash screen otherwise. Registration
 * state is compared across two sources: the push library's own id and the push_id saved in the
 * "Push" preferences by the push callback service.
 */
package com.drarerio.barn2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.login.LoginActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.google.android.gcm.GCMRegistrar;

public class ConferenceBARNVECKAN2017 extends Activity{
	private static final String TAG="ConferenceMATTE2018";
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		final Global appState = ((Global)this.getApplicationContext());
		appState.setInnerProject(null);
		appState.addBecameActive();
		System.out.println("Device: "+android.os.Build.PRODUCT);
		// Push registration is skipped on emulators
		 if (!android.os.Build.PRODUCT.equals("sdk_x86") && !android.os.Build.PRODUCT.equals("sdk")&& !android.os.Build.PRODUCT.equals("full_x86")&& !android.os.Build.PRODUCT.equals("sdk_phone_x86")&& !android.os.Build.PRODUCT.equals("sdk_phone_x86_64")) 
		 {
			GCMRegistrar.checkDevice(this);
		  	GCMRegistrar.checkManifest(this);
		  	final String regId = GCMRegistrar.getRegistrationId(this);
		  	// A saved push_id with no library id means the registration is stale: unregister, then
		  	// register again 10000 ms later on a background thread so onCreate is not blocked.
		  	if ((!appState.getSharedPreferences("Push", 0).getString("push_id", "").equals("")) && regId.equals(""))
		  	{
      			GCMRegistrar.unregister(this);
      			Thread t = new Thread() {
      	            public void run() {
      	                super.run();

      	                try {
      	                    sleep(10000);
      	                    GCMRegistrar.register(getBaseContext(), "YOUR_GCM_SENDER_ID");
      	                } catch (InterruptedException e) {
      	                    e.printStackTrace();
      	                }
      	            }
      	        };
      	        t.start();
      		}
      		else if (regId.equals("")) 
      		{
      			// No id in either place: register at once.
      			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
      		} 
      		else 
      		{
        		System.out.println("---------Already registered");
      		}
		}
		appState.setLatestPause(System.currentTimeMillis());
		appState.getSharedPreferences();
		SettingsList sl = appState.getSL(appState.getProjectName());
		if(sl.isClient())
		{
		    Intent intent = new Intent(ConferenceBARNVECKAN2017.this, LoginActivity.class);
		    startActivity(intent);
		    // finish() removes this activity, so Back does not return to it.
		    finish();
		}
		else
		{
		    Intent intent = new Intent(ConferenceBARNVECKAN2017.this, SplashScreen.class);
		    intent.putExtra("projectName", "barn2017");
		    startActivity(intent);
		    finish();	    
		}
	}
}
