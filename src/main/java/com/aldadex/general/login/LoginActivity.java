/*
 * Login screen that authenticates an app user against a remote servlet and then opens the splash
 * screen. onCreate sizes the logo and the optional background, and wires Enter and the login
 * button to login(). When a user JSON is already saved under ACTIVE_APP_USER in root shared
 * preferences, onCreate skips the form. login() posts the username and the SHA-1 hex of the
 * password, and on success stores the returned user globally and in preferences. In client mode it
 * then downloads the user's project zip behind a progress dialog, writes the zip to root storage
 * and unpacks it with Decompress before opening home. A failed download or unpack, or a tap that
 * cancels the dialog, removes the saved user.
 */
package com.aldadex.general.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.global.Global.GAClickName;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.projects.Project;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.zipper.Decompress;
import com.aldadex.general.zipper.Decompress.DecompressListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
	
	private final String TAG = "LoginActivity";
	private RelativeLayout loginLayout;
	private Global appState;
	private EditText usernameText, passwordText;
	private ProgressBar loginProgress;
	private LinearLayout passwordLayout;
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
	/**
	 * Shared async HTTP client for both the login post and the project download. The download
	 * passes this activity as its context, which lets cancelRequests stop it.
	 */
	private AsyncHttpClient mClient = new AsyncHttpClient();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appState = (Global) getApplicationContext();
		mClient.setLoggingEnabled(false);
		
		ImageView logo = (ImageView) findViewById(R.id.login_logo);
		// On screens smaller than 4.5 inches the logo gets a 20 dp margin on every side.
		if(appState.getScreenInches(this) < 4.5) {
			LayoutParams lp = (LayoutParams) logo.getLayoutParams();
			int marg = appState.getDip(20);
			lp.setMargins(marg, marg, marg, marg);
		}
		// The logo is bounded to 80% of screen width and 60% of screen height; on a 1080x1920
		// screen that is 864x1152 px.
		ImageHelper.setImageToView("login_logo.png", "home_logo.png", null, logo, 
				(int)(appState.getScreenPixelsX() * 0.8), (int)(appState.getScreenPixelsY() * 0.6), 
				R.drawable.home_logo, true, appState);
		
		LogHelper.debug(TAG, "onCreate, isUseImageAsBackgroundInLogin: " + appState.getSL().isUseImageAsBackgroundInLogin());
		if(appState.getSL().isUseImageAsBackgroundInLogin()) {
			RelativeLayout background = (RelativeLayout) findViewById(R.id.login_background);
			Bitmap backImage = ImageHelper.loadImage("login_background.png", "login_background.png", appState.getScreenPixelsX(), (int)(appState.getScreenPixelsY() * 0.9), appState);
			// If no image loads, the layout keeps its default background.
			if(backImage != null) {
				background.setBackground(new BitmapDrawable(backImage));
			}
		}
		
		usernameText = (EditText) findViewById(R.id.login_username);
		passwordText = (EditText) findViewById(R.id.login_password);	
		loginProgress = (ProgressBar) findViewById(R.id.login_progress);
		passwordLayout = (LinearLayout) findViewById(R.id.login_password_layout);
		loginProgress.setVisibility(View.INVISIBLE);
		
		// Enter or D-pad center on key-down triggers login and consumes the event; key-up events
		// and other keys return false and are handled normally.
		OnKeyListener enterListener = new OnKeyListener() {
		     public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
		          switch (keyCode)
		          {
		            case KeyEvent.KEYCODE_DPAD_CENTER:
		            case KeyEvent.KEYCODE_ENTER:
		            	login();
		              return true;
		            default:
		              break;
		          }
		        }
		        return false;
		    }
		};
		
		// In password-only mode the username field doubles as the password field. The password row
		// is hidden, the username field gets the Enter listener and a password hint, and login()
		// reads the password from it.
		if(appState.getSL().isUseOnlyPasswordInClient()) {
			passwordLayout.setVisibility(View.GONE);
			usernameText.setOnKeyListener(enterListener);
			usernameText.setHint(getString(R.string.password));
		} else {
			passwordText.setOnKeyListener(enterListener);
		}
		
		loginLayout = (RelativeLayout) findViewById(R.id.login_login_layout);
		loginLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		
		// A non-empty saved user restores the session and leaves at once through showHomeScreen.
		// If the JSON is malformed, the error is only logged and the form stays.
		SharedPreferences pref = appState.getSharedPreferencesRoot();
		String json = pref.getString("ACTIVE_APP_USER", "");
		LogHelper.debug(TAG, "onCreate, active user: " + json + ", length: " + json.length());
		
		if(json.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				AppUser user = new AppUser(jsonObj);
				Global.setLoggedInAppUser(user);
				showHomeScreen(user, appState.getSL().isClient());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

	private void login() {
		// The spinner stays visible until one of the response callbacks hides it.
		loginProgress.setVisibility(View.VISIBLE);
		String username = usernameText.getText().toString();
		String password = passwordText.getText().toString();
		if(appState.getSL().isUseOnlyPasswordInClient()) {
			password = usernameText.getText().toString();
		}
		
		// Only this digest is sent: SHA-1 of the password as 40 lowercase hex characters.
		String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(password)));
		LogHelper.debug(TAG, "Username: " + username);
		String url = "https://www.loginhost.example/kas/AppUserServlet";
		RequestParams params = new RequestParams();
		params.put("login", "login");
		params.put("username", username);
		params.put("password", passSha1);
		// Client builds send get_user and use the project name as client_id; other builds send the
		// project name as project.
		if(appState.getSL(appState.getProjectName()).isClient()) {
			params.put("get_user", "get_user");
			params.put("client_id", appState.getProjectName());
		} else 
			params.put("project", appState.getProjectName());
		mClient.post(url, params, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	// called when response HTTP status is "200 OK"
		    	LogHelper.debug(TAG, "Login succesfull");
		    	LogHelper.debug(TAG, "Response: " + new String(response));
		    	loginProgress.setVisibility(View.INVISIBLE);
		    	// Any other success code, such as 204, is treated as rejected credentials.
		    	if(statusCode == 200) {
					try {
						JSONObject json = new JSONObject(new String(response));
						AppUser user = new AppUser(json);
						Global.setLoggedInAppUser(user);
						// Persisting the user lets onCreate skip the form on the next launch.
						Editor edit = appState.getSharedPreferencesRoot().edit();
						edit.putString("ACTIVE_APP_USER", user.toJSON().toString());
						edit.commit();
						// Client builds fetch the user's project before showing home; other builds
						// go straight there.
						if(appState.getSL().isClient()) {
							downloadProject(user);
						} else{
				    		showHomeScreen(user, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
	    		} else { // If the response was wrong
	    			Toast.makeText(appState, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
	    		}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
		    	// called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	LogHelper.debug(TAG, "OnFail: " + statusCode + ", Throw: " + e);
		    	loginProgress.setVisibility(View.INVISIBLE);
		    	// A 400 is read as rejected credentials, and every other failure code shows the
		    	// generic could-not-login message.
		    	if(statusCode == 400) {
	    			Toast.makeText(appState, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
		    	} else {
	    			Toast.makeText(appState, getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
	    		}
		    }
		});
	}
	
	/**
	 * Progress dialog of the current download. It is created after the request is issued and is
	 * used by the request callbacks and the cancel tap.
	 */
	private AlertDialog dialog; 
	private void downloadProject(final AppUser user) {
		final Project proj = user.getProject();
		appState.addEvent(GAClickName.PROJECT, "download", proj.getTitle());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater infl = getLayoutInflater();
		View dialogView = infl.inflate(R.layout.dialog_progress, null);
		// Because the dialog is non-cancelable, tapping it is the way out: the tap cancels this
		// activity's requests and forgets the saved user.
		dialogView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mClient.cancelRequests(LoginActivity.this, true);
				appState.getSharedPreferencesRoot().edit().remove("ACTIVE_APP_USER").commit();
				dialog.dismiss();
			}
		});
		final TextView title = (TextView) dialogView.findViewById(R.id.dialog_progress_text);
		final ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.dialog_progress_progress);
		pb.setProgress(0);
		title.setText("Ansluter...\nKlicka för att avbryta.");
		// The project name is used for both the folder and the file; a project named demo yields
		// servers/demo/demo.zip.
		String zipFile = "https://www.loginhost.example/servers/"+proj.getName()+"/"+proj.getName()+".zip";
		LogHelper.debug(TAG, "Download zipFile: " + zipFile);
		
		mClient.get(this, zipFile, new AsyncHttpResponseHandler() {
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// The percentage comes from the byte counts: 2621440 of 10485760 bytes gives 25,
				// shown as 2.50MB/10.00MB. Text and bar update only when the integer percent
				// changes.
				int percent = (int) (bytesWritten * 1.0/totalSize * 100);
				if(pb.getProgress() != percent) {
					LogHelper.debug(TAG, "onProgress, reload() - " + percent + "%");
					pb.setProgress(percent);
					double written = bytesWritten/1024f/1024f;
					double total = totalSize/1024f/1024f;
					title.setText("Laddar ned...\n("+String.format("%.2f",written)+"MB/"+String.format("%.2f",total)+"MB)\nKlicka för att avbryta.");
				}
			};
			
			public void onCancel() {
				LogHelper.debug(TAG, "onCancel()");
				super.onCancel();
			};
			
			// Switches the bar to determinate with a 0 to 100 range when the request begins.
			public void onStart() {
				super.onStart();
				LogHelper.debug(TAG, "onStart()");
				pb.setIndeterminate(false);
				pb.setMax(100);
			};
			
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
		    	// A failed download forgets the saved user, so the next launch shows the form
		    	// again.
		    	appState.getSharedPreferencesRoot().edit().remove("ACTIVE_APP_USER").commit();
		    	dialog.dismiss();
		    }

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
		    	title.setText("Packar upp...");
		    	pb.setIndeterminate(true);
		    	LogHelper.debug(TAG, "onSuccess() - statusCode: " + statusCode);
		        // called when response HTTP status is "200 OK"
		    	LogHelper.debug(TAG, "Headers: ");
		    	Date lastMod = null;
		    	String contentType = "";
		    	// Last-Modified is parsed with an English-locale pattern and stays null if
		    	// unparsable; both header values are only logged.
		    	for (Header head : headers) {
		    		LogHelper.debug(TAG, "Head: " + head.getName() + " - " + head.getValue());
		    		if(head.getName().equalsIgnoreCase("last-modified")) {
		    			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		    			try {
		    			    lastMod = sdf.parse(head.getValue());
		    			} catch (ParseException e) {
		    			    e.printStackTrace();		    			
		    			}
		    		} else if(head.getName().equalsIgnoreCase("Content-Type")) {
		    			contentType = head.getValue();
		    		}
				}
		    	
				LogHelper.debug(TAG, "Last-modified zip: " + lastMod);
				LogHelper.debug(TAG, "Content-Type: " + contentType);
				
				File file;
				// An empty zip file is created in root storage first; an IOException here is only
				// logged, and writing still proceeds.
				try {
					file = appState.getRootFile(proj.getName()+".zip");
					LogHelper.debug(TAG, "File: " + file.getAbsolutePath());
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					// Writes the whole response body and closes the stream in finally, even if the
					// write throws.
					OutputStream f = appState.getRootFileOutputStream(proj.getName()+".zip");
			        try {
			        	f.write(data);
			        } finally {
			        	f.close();
			        }
			        
			        // zip file path:
			    	final String zipFile = appState.getRootStoragePath() + "/" + proj.getName()+".zip";
			    	if( new File(zipFile).exists() ) {
			    		// Unpacks into a folder named after the project, such as demo/ under the
			    		// root storage path, which is created beforehand.
			    		String unzipLocation = appState.getRootStoragePath() + "/" + proj.getName() + "/";
			    		new File(unzipLocation).mkdirs();
			    		// The toast and the navigation in these callbacks go through
			    		// runOnUiThread; the dialog is dismissed directly.
			    		Decompress d = new Decompress(zipFile, unzipLocation, appState, true, true, new DecompressListener() {
							@Override
							public void onDecompressFailed() {
								LogHelper.debug(TAG, "onDecompressFailed, project: " + proj);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
									}
								});
								Editor edit = appState.getSharedPreferencesRoot().edit();
								edit.remove("ACTIVE_APP_USER");
								edit.commit();
								if(dialog != null)
									dialog.dismiss();
							}
							
							@Override
							public void onDecompressCompleted() {
								LogHelper.debug(TAG, "onDecompressCompleted, adding project: " + proj);
								// Registers the project with Global as downloaded, then opens home
								// on the UI thread.
								appState.addDownloadedProjectToList(proj);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showHomeScreen(user, true);
									}
								});
								if(dialog != null)
									dialog.dismiss();
							}
						});
			    		d.start();			    		
			    	}
				} catch (FileNotFoundException e) {
					// I/O errors here only close the dialog; the saved user is kept.
					e.printStackTrace();
					if(dialog != null)
						dialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					if(dialog != null)
						dialog.dismiss();
				}
		    	
		    }
		});
		LogHelper.debug(TAG, "Download proj: " + proj.getTitle() + ", name: " + proj.getName());
        // The dialog is built after the request is queued. Its width is 80% of the screen, capped
        // at 600 dp; at density 3, 1080 px gives 864 px, under the 1800 px cap.
        dialog = builder.create();
        dialog.setView(dialogView, 0, 0, 0, 0);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		int width = (int) (appState.getScreenPixelsX() * 0.8);
		if(width > appState.getDip(600))
			width = appState.getDip(600);
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The custom width and wrap-content height are applied to the window after show().
        dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Clears Global's fields, sets the user's project as current, and starts the splash screen. It
	 * then finishes this activity so Back does not return to login.
	 */
	private void showHomeScreen(AppUser user, boolean isClient) {
		appState.resetAllFields();
		appState.setInnerProject(user.getProject());
		Intent i = new Intent(this, SplashScreen.class);
		i.putExtra("projectName", "handcenter");
		startActivity(i);		
		finish();
	}
}
