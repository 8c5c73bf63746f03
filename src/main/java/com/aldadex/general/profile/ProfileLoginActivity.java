/*
 * Lets a person log in as an attendee, either by scanning a QR code or by typing the identifier
 * into a dialog. Both routes end in handleRSIDInput, which strips the wrapper text and looks the
 * value up in the project's attender list by numeric id or by external id. On a match it stores
 * the person through Global and hands over to ProfileProfileActivity, finishing this screen. If a
 * profile user is already set when the screen is created, it jumps straight to the profile.
 * onPause and onResume share a pause timestamp in Global to decide whether a return to the app
 * shows the splash screen or starts the background thread.
 */
package com.aldadex.general.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

public class ProfileLoginActivity extends SlidingMenuActivity {

	/**
	 * Tag used for every LogHelper debug line from this activity.
	 */
	private final String TAG = "ProfileLoginActivity";
	
	private ProgressBar loginProgress;
	private Global appState;
	
	private TextView scanQrText;
	private TextView enterRsidText;
	
	private MaterialDialog mEnterRsidDialog;
	private MaterialDialog mLogoutDialog;
	private AsyncHttpClient mClient = new AsyncHttpClient();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_scan_view);
		
		final View mainView = findViewById(R.id.profile_view_main_holder);
		Helper.setBackgroundColorToView(mainView);
		
		appState = (Global)getApplicationContext();
		ActionBar actionBar = getSupportActionBar();
		
		getIntent().setAction(Intent.ACTION_VIEW);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		this.setActionBarTitle("");
		
		mClient.setLoggingEnabled(false);
		
		scanQrText = (TextView) findViewById(R.id.profile_scan_qr_text);
		enterRsidText = (TextView) findViewById(R.id.profile_enter_rsid_text);
		
		// The scan route opens the scanner through IntentIntegrator. The decoded text comes back
		// later through onActivityResult, not through this listener.
		scanQrText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "onClick: scanQR()");
				
				IntentIntegrator integrator = new IntentIntegrator(ProfileLoginActivity.this);
			    integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);    
			}
		});
		
		enterRsidText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "onClick: enterRSID()");
				mEnterRsidDialog = new MaterialDialog.Builder(ProfileLoginActivity.this)
						.title(R.string.profile_enter_rsid)
						.content(R.string.profile_enter_your_rsid_below)
						.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)
						.input(appState.getString(R.string.profile_rsid), "", false, new MaterialDialog.InputCallback() {
							
							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {
								LogHelper.debug(TAG, "onClick: enterRSID(): " + input);
								handleRSIDInput(input.toString());
							}
						}).show();
				
			}
		});
		
		// This check runs after the listeners are set up. A user who is already logged in never
		// sees this screen, because showProfileScreen also finishes this activity.
		NameObject user = Global.getLoggedInProfileUser();
		if(user != null) {
			this.showProfileScreen();
		}
	}
	
	/**
	 * A scan that returns no contents arrives here as null and is ignored without any message.
	 */
	private void handleRSIDInput(String rsid) {
		LogHelper.debug(TAG, "handleRSIDInput()");
		if(rsid != null) {
			// Removes the wrapper that the profile screen puts into its QR code. For example, a
			// scanned "AIM:42:AIM" becomes "42", while a typed plain "42" passes through
			// unchanged.
			NameObject no = fetchPersonWithRsid(rsid.replace("AIM:", "").replace(":AIM", ""));
			LogHelper.debug(TAG, "handleRSIDInput(), no: " + no);
			if(no == null) {
				Toast.makeText(this, R.string.profile_could_not_find_a_matching_profile, Toast.LENGTH_SHORT).show();
			} else {
				// The user is set in memory and written out before leaving, so the next onCreate
				// here finds a logged-in user and redirects.
				Global.setLoggedInProfileUser(no);
				Global.writeLoggedInProfileUser(no);
				this.showProfileScreen();
			}
		}
	}
	
	/**
	 * Searches the list in order and returns the first match. The input is compared to the id as a
	 * string, so "42" matches id 42, and it is also compared to the external id. Empty input
	 * returns null before the attender list is loaded.
	 */
	private NameObject fetchPersonWithRsid (String risd) {
		LogHelper.debug(TAG, "fetchPersonWithRsid, risd: " + risd);
		if(risd == null || risd.length() == 0) {
			return null;
		}
		ArrayList<NameObject> n = appState.getAttendersList("qr_objects.plist", appState.getProjectName());
        for(NameObject object : n){
            if(risd.equals("" + object.getId()) || risd.equals(object.getExternalId())) {
            	return object;
            }
        }
        
		
		return null;
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that do not belong to the scanner request,
		// so those results are skipped here.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			String content = scanResult.getContents();
			handleRSIDInput(content);
		}
	}
	
	/**
	 * finish() takes the login screen off the back stack, so pressing back on the profile does not
	 * return here.
	 */
	private void showProfileScreen() {
		Intent i = new Intent(this, ProfileProfileActivity.class);
		this.startActivity(i);
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	/**
	 * If the time since the last pause exceeds the splash time, the app counts a new activation.
	 * For example, with a splash time of 60000 ms and a 90 s absence, 90000 > 60000, so either the
	 * splash screen opens or the background thread starts.
	 */
	@Override
	public void onResume() {
		super.onResume();

		long latestPause = appState.getLatestPause();

		if (System.currentTimeMillis() - latestPause > appState.getSplashTime()) {
			appState.addBecameActive();
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent i = new Intent(this, SplashScreen.class);
				i.putExtra("", "");
				startActivity(i);
			} else {
				BackgroundThread t = new BackgroundThread(getBaseContext(),
						appState);
				t.start();
			}
		}
	}

}
