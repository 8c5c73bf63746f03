/*
 * Shows the logged-in attendee's profile: their name, an optional photo, a QR ticket that encodes
 * their id, and a registration status fetched from a server. The QR image is loaded from a cached
 * PNG when one exists. Otherwise it is generated on a private HandlerThread, shown on the UI
 * thread, and then saved under the same file name so later visits load it directly. The
 * registration status comes from a single POST, and the exact response text decides between a
 * check icon and a not-registered message. Logging out, after a confirmation, clears the stored
 * user and closes the screen. The pause and resume handling follows the same splash-time rule as
 * the login screen.
 */
package com.aldadex.general.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorScan.ExhibitorScanScanView;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProfileProfileActivity extends SlidingMenuActivity {

	private final String TAG = "ProfileProfileActivity";
	
	private AsyncHttpClient mClient = new AsyncHttpClient();
	
	private Global appState;
    /**
     * Runs work on the background HandlerThread created in onCreate. onDestroy stops its looper.
     */
    protected Handler mHandler;
	
	private ProgressBar registeredProgress;
	private TextView registeredText;
	private TextView nameText;
	private ImageView photoView;
	private RelativeLayout logoNameDelimiter;
	private RelativeLayout logoutHolder;
	private ProgressBar ticketProgress;
	private ImageView ticketView;
	private ImageView registeredView;
	
	private NameObject user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_profile_view);
		appState = (Global)getApplicationContext();
		
		// The user must be set before this screen starts, since the code below reads its name,
		// photo and id without a null check. The login screen sets it before opening this screen.
		user = Global.getLoggedInProfileUser();
		
		ActionBar actionBar = getSupportActionBar();
		
		getIntent().setAction(Intent.ACTION_VIEW);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		this.setActionBarTitle("");
		
	    // A dedicated thread keeps QR encoding and PNG writing off the UI thread. It must be
	    // started before getLooper() is called.
	    HandlerThread handlerThread = new HandlerThread("BackgroundHandler");
	    handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		
		mClient.setLoggingEnabled(false);
		
		nameText = (TextView) findViewById(R.id.profile_profile_name_text);
		photoView = (ImageView) findViewById(R.id.profile_profile_logo);
		ticketView = (ImageView) findViewById(R.id.profile_profile_ticket_qr);
		logoNameDelimiter = (RelativeLayout) findViewById(R.id.profile_line_holder);
		logoutHolder = (RelativeLayout) findViewById(R.id.profile_profile_logout_holder);
		ticketProgress = (ProgressBar) findViewById(R.id.profile_profile_ticket_qr_progress);
		registeredProgress = (ProgressBar) findViewById(R.id.profile_profile_registered_progress);
		registeredView = (ImageView) findViewById(R.id.profile_profile_registered_image);
		registeredText = (TextView) findViewById(R.id.profile_profile_registered_status);
		
		nameText.setText(user.getFirstLastName());
		
		// An empty photo string hides both the photo and the delimiter line under it.
		if(user.getPhoto().length() > 0) {
			ImageHelper.setImageToView(user.getPhoto(), "", null, photoView, appState.getDip(80), appState.getDip(80), -1, true, appState);
		} else {
			photoView.setVisibility(View.GONE);
			logoNameDelimiter.setVisibility(View.GONE);
		}
		
		// The ticket image is cleared so only the progress indicator shows until a bitmap is
		// ready.
		ticketView.setImageBitmap(null);
		
		// The file name is keyed by user id, for example id 42 gives "qr_attender_42.png". The
		// same name is used for the cache check, the write, and the full-screen viewer.
		final String filename = "qr_attender_" + user.getId() + ".png";
		final File qrFile = appState.getFile(filename, appState.getProjectName());
		
		// Cache hit: the progress indicator is hidden at once and the image loads from the stored
		// file.
		if(qrFile.exists() && qrFile.isFile()) {
			ticketProgress.setVisibility(View.GONE);
			ImageHelper.setImageToView(filename, "", null, ticketView,
					appState.getDip(150), appState.getDip(150), -1, true,
					appState);
		} else {
			ticketProgress.setVisibility(View.VISIBLE);
			
			// Generate the QR code in the background and cache it to a file
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The "AIM:<id>:AIM" payload is the wrapper that the login screen strips
						// when this code is scanned. The image is 200 dp square.
						final Bitmap qr = ImageHelper.generateQRCode("AIM:" + user.getId() + ":AIM", appState.getDip(200), appState.getDip(200), ProfileProfileActivity.this);
						// The view is updated on the UI thread before the file is written, so the
						// ticket appears without waiting for disk I/O.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ticketProgress.setVisibility(View.GONE);
								ticketView.setImageBitmap(qr);
							}
						});
						// PNG is lossless, so the quality value 90 is ignored by Bitmap.compress.
						FileOutputStream fos = appState.getFileOutputStream(filename);
						qr.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		// Only the file name is passed, and FullScreenImage resolves it. Tapping the ticket before
		// the first PNG has been written opens a name with no file behind it yet.
		ticketView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProfileProfileActivity.this, FullScreenImage.class);
				i.putExtra("image_path", filename);
				startActivity(i);
			}
		});
		
		logoutHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the positive button logs out. Cancel just closes the dialog.
				new MaterialDialog.Builder(ProfileProfileActivity.this)
					.title(R.string.logout)
					.content(R.string.do_you_really_want_to_log_out)
					.positiveText(R.string.yes)
					.negativeText(R.string.cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							logout();
						}
					}).show();
				
			}
		});
		
		String url  = "https://registration.example/kas/RegistrationServlet";
		
		RequestParams params = new RequestParams();
		
		// The server receives the method name, the current project and the user's id.
		params.put("method", "check_registration");
		params.put("project", appState.getProjectName());
		params.put("id", user.getId());

		// At most one retry per request.
		mClient.setMaxRetriesAndTimeout(1, 1);
		
		mClient.post(this, url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String res = new String(response);
				LogHelper.debug(TAG, "onSuccess(), statusCode: " + statusCode + ", response: " + res);
				registeredProgress.setVisibility(View.GONE);
				// The match is exact and case-sensitive. Any other body, including an empty one or
				// one with extra whitespace, is shown as not registered.
				if(res.equals("already_registered")) {
					ImageHelper.setImageToView("icon_check_circle.png", "", null, registeredView,
							appState.getDip(100), appState.getDip(100), R.drawable.icon_check_circle, true, appState);
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							registeredText.setText(appState.getString(R.string.profile_not_registered));	
						}
					});
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "onFailure(), statusCode(): " + statusCode);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						registeredProgress.setVisibility(View.GONE);
						registeredText.setText(appState.getString(R.string.profile_could_not_fetch_status));	
					}
				});
			}
		});
	}
	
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
	
	private void showScanScreen(ExhibitorUser user, boolean hasLoggedIn) {
		Intent i = new Intent(this, ExhibitorScanScanView.class);
		if(hasLoggedIn) {
			i.putExtra("FROM_LOGIN_VIEW", true);
		}
		this.startActivity(i);
		this.finish();
	}
	
	/**
	 * Clearing the user means the login screen's onCreate check no longer redirects back here.
	 */
	private void logout() {
		Global.removeLoggedInProfileUser();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Quitting the looper lets the background thread end, and any QR task not yet started is
		// discarded.
		mHandler.getLooper().quit();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	/**
	 * Counts a new activation and shows the splash screen or starts the background thread, but
	 * only when the time since the last pause exceeds the splash time.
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
