/*
 * Login screen for CME accounts. In onCreate, the login button and the Enter key on the password
 * field both call login(). If a user JSON is already stored under ACTIVE_CME_USER, that user is
 * restored as the logged-in user, the user's data is fetched, and the screen forwards at once.
 * login() posts the SHA-1 hex of the password with the device id. On success it keeps the returned
 * user in Global and in shared preferences, then calls forward(). forward() either just closes the
 * screen or opens the project list. The options menu opens a CME info page.
 */
package com.aldadex.general.cme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.cme.projects.CMEProjectsListView;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CMELoginActivity extends SlidingMenuActivity {

	public static final String TAG = "CMELoginActivity"; 
	
	/**
	 * Intent extra key. When it is true, a successful login only closes this screen with a toast
	 * instead of opening the project list.
	 */
	public static final String FROM_SCHEDULE = "from_schedule";

	private Global appState;
	
	private EditText usernameText, passwordText;
	private RelativeLayout loginLayout, createLoginLayout, forgotLoginLayout;
	private ProgressBar loginProgress;

	private boolean fromSchedule;

	/**
	 * One Gson is used for the restore, for parsing the login response and for saving. Dates are
	 * read and written as year-month-day, so the stored JSON and the server JSON must both use
	 * that form.
	 */
	private Gson gson = new GsonBuilder()
	.setDateFormat("yyyy-MM-dd").create();
	
	private AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cme_login);
		
		Bundle receiveBundle = this.getIntent().getExtras();
		// Without extras, fromSchedule keeps its default of false.
		if(receiveBundle != null){
			fromSchedule = receiveBundle.getBoolean(FROM_SCHEDULE, false);
		}

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		setActionBarTitle("");

		appState = ((Global) getApplicationContext());

		usernameText = (EditText)findViewById(R.id.login_username);
		
		passwordText = (EditText)findViewById(R.id.login_password);
		
		loginProgress = (ProgressBar)findViewById(R.id.login_progress);
		loginProgress.setVisibility(View.INVISIBLE);

		loginLayout = (RelativeLayout)findViewById(R.id.login_login_layout);
		loginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
				
			}
		});
		
        passwordText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is handled, so one Enter press starts one login and not
				// a second one on key-up; returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					login();
					return true;
				}
				return false;
			}
		});

        
        // The empty-string default means no saved user; any non-empty value is treated as a saved
        // session and parsed.
        String json = appState.getSharedPreferences().getString("ACTIVE_CME_USER", "");
        LogHelper.debug(TAG, "Active user: "+json+"\nlength: "+json.length());
        if(json.length() > 0){
            CMEUser activeUser = gson.fromJson(json, CMEUser.class);
            Global.setLoggedInCMEUser(activeUser);
        	appState.fetchCMERestrictedProjects(activeUser);

        	appState.fetchCMEUserInfo(activeUser);
        	// forward() calls finish(), but the rest of onCreate still runs, so the two link
        	// listeners below are still set up.
        	forward();
		}
        forgotLoginLayout = (RelativeLayout)findViewById(R.id.forgot_login_layout);
        forgotLoginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appState.openBrowser("https://www.cmeportal.example/kas/CMEUserLogin?box_state=forgot", "Glömt lösenord", CMELoginActivity.this);
				
			}
		});

        createLoginLayout = (RelativeLayout)findViewById(R.id.create_login_layout);
        createLoginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The registration page gets the device's Android id as a query parameter, the
				// same value sent as phone_id on login.
				appState.openBrowser("https://www.cmeportal.example/kas/CMEUserLogin?box_state=register&phone_id="+appState.getAndroidId(), "Nytt konto", CMELoginActivity.this);
				
			}
		});

	}


	
	private void login(){

		loginProgress.setVisibility(View.VISIBLE);
		String username = usernameText.getText().toString();
		String password = passwordText.getText().toString();
		// Only the lowercase hex SHA-1 digest is put into the request (40 characters for any
		// password); the plain password text is never sent.
		String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(password)));

		LogHelper.debug(TAG, "Username: "+username);

		String url = "https://www.cmeportal.example/kas/CMEAppUser";

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("login", "login");
		params.put("username", username);
		params.put("password", passSha1);
		params.put("phone_id", appState.getAndroidId());


		// The request runs asynchronously; the progress bar shown above stays visible until one of
		// the two callbacks hides it.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				LogHelper.debug(TAG, "fetch succesfull");
				LogHelper.debug(TAG, "Response, status code: "+statusCode+", resp: "+new String(response));

				loginProgress.setVisibility(View.INVISIBLE);
				// onSuccess covers 2xx responses, so a success status other than 200 is shown as a
				// wrong password, and nothing is stored or forwarded.
				if(statusCode != 200){
					Toast.makeText(CMELoginActivity.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
					return;
				}
				// The user is set in Global before forward() so the next screen can read it. It is
				// saved with this same Gson, so onCreate can restore it with the same date format.
				CMEUser user = gson.fromJson(new String(response), CMEUser.class);
				Global.setLoggedInCMEUser(user);
				
				SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
		        edit.putString("ACTIVE_CME_USER", gson.toJson(user));
		        edit.commit();
	        	// This path fetches only the restricted projects; the restore path in onCreate
	        	// also fetches the user info.
	        	appState.fetchCMERestrictedProjects(user);
				forward();
			}



			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable e) {
				LogHelper.debug(TAG, "OnFail: "+statusCode+", Throw: "+e);
				loginProgress.setVisibility(View.INVISIBLE);
				// A 400 status is reported as a wrong username or password; every other failure
				// gets a generic could-not-log-in toast.
				if(statusCode == 400){
					Toast.makeText(appState, "Fel användarnamn/lösenord", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(appState, "Kunde inte logga in", Toast.LENGTH_SHORT).show();
				}
			}
		});		
	}


	/**
	 * From the schedule, the screen just closes with a logged-in toast, returning to the caller.
	 * Otherwise it finishes before starting the project list, so back does not return to the login
	 * form.
	 */
	private void forward() {

		if(fromSchedule){
			Toast.makeText(appState, "Du är nu inloggad", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			finish();
			Intent intent = new Intent(this, CMEProjectsListView.class);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		LogHelper.debug(TAG, "onActivityResult(): "+requestCode+", "+resultCode);
		// For request code 100 with RESULT_OK, the current Global user is written back to shared
		// preferences, so changes made while that activity ran survive a restart. A cancel is only
		// logged.
		if(requestCode == 100){
			if (resultCode == Activity.RESULT_OK) {
				LogHelper.debug(TAG, "Result ok");
				SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
		        edit.putString("ACTIVE_CME_USER", gson.toJson(Global.getLoggedInCMEUser()));
		        edit.commit();
			  }else if (resultCode == Activity.RESULT_CANCELED) {
					LogHelper.debug(TAG, "Result canceled");

			} 
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The pause time is kept in Global; screens such as the balance list compare it in
		// onResume to decide whether to show the splash.
		appState.setLatestPause(System.currentTimeMillis());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_cme_projects, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A downloaded cme_info.html file is used if present, otherwise a raw resource of that
		// name. Its text is passed as exhibitor info to ExhibitorInner with the fromAbout flag.
		if (item.getItemId() == R.id.action_about_cme) {
			try {
				// Prefer a downloaded info file, fall back to the bundled raw resource
				File f = appState.getFile("cme_info.html");
				StringBuilder sb = new StringBuilder();
				InputStream is = null;
				if(f != null && f.exists() && f.isFile()){
					is = new FileInputStream(f);
				}else{
					int rawHtmlID = appState.getResourceIDFromRaw("cme_info.html");
					// A resource id of 0 means no such raw file; the stream then stays null and
					// the item falls back to default handling.
					if(rawHtmlID != 0){
						is = getResources().openRawResource(rawHtmlID);
					}
				}
				
				if(is == null){
					return super.onOptionsItemSelected(item);
				}
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr, 8192);

				String line;
				while((line = br.readLine()) != null) {
					// readLine strips line breaks, so text split across lines is joined without
					// any separator.
					sb.append(line);
				}
				
				String infoText = sb.toString();
				isr.close();
				is.close();
				br.close();
				
				ExhibitorObject eo = new ExhibitorObject();
				eo.setE_info(infoText);
				
				Intent intent = new Intent(this, ExhibitorInner.class);
				intent.putExtra("exh", eo);
				intent.putExtra("fromAbout", true);
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return super.onOptionsItemSelected(item);
	}
	
}
