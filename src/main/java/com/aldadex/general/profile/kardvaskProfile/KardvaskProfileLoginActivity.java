/*
 * Lets the user log in with an email address, or for one project with an email or booking number,
 * and opens the profile screen once a user is stored in Global. onCreate picks the login flow
 * once, from the project name. One flow goes through AppProfileHelper.fetchUser and its callback;
 * the other posts directly to the ticket endpoint and builds the user from the reply here. If a
 * user is already stored, the form is skipped. onPause and onResume share Global's pause timestamp
 * to restart the splash screen or a background thread after a long absence.
 */
package com.aldadex.general.profile.kardvaskProfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity used to log in a user.
 */
public class KardvaskProfileLoginActivity extends SlidingMenuActivity
{
	private final String TAG = "ProfileLoginActivity";

	private Global appState;
	private RelativeLayout loginHolder;
	private AsyncHttpClient mClient = new AsyncHttpClient();
	private MaterialDialog resultDialog;
	private EditText emailEdit;
	private ProgressBar loginProgress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kardvask_profile_login_view);
		Helper.setBackgroundColorToView(findViewById(R.id.profile_view_main_holder));
		appState = (Global) getApplicationContext();
		ActionBar actionBar = getSupportActionBar();
		Intent intent = getIntent();

		intent.setAction(Intent.ACTION_VIEW);

		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");
		// Turns on the library's request logging for this client, which only the non-matte2018
		// flow uses.
		mClient.setLoggingEnabled(true);

		emailEdit = (EditText) findViewById(R.id.profile_login_email_edit);
		loginHolder = (RelativeLayout) findViewById(R.id.profile_login_holder_main);

		// The project name is checked only here, so the chosen listener stays for the life of the
		// activity.
		if(appState.getProjectName().equals("matte2018"))
		{
			loginHolder.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					LogHelper.debug(TAG, "onClick(), login.");

					// Email used for login, get user.
					if(emailEdit.getText().length() == 0)
					{
						Toast.makeText(KardvaskProfileLoginActivity.this, "Du måste ange din emailadress eller bokningsnummer", Toast.LENGTH_SHORT).show();
					}
					else
					{
						loginProgress.setVisibility(View.VISIBLE);

						AppProfileUserCallback callback = new AppProfileUserCallback()
						{
							@Override
							public void onCompleted(AppProfileUser fetchedUser)
							{
								// Stores the user and replaces the program favourites from its
								// ids. The progress bar is left as is because showProfileScreen
								// finishes this activity.
								appState.setLoggedInAppProfileUser(fetchedUser);
								appState.setProgramFavoritesFromIds(fetchedUser.getFavorizedEventIds());
								showProfileScreen();
							}

							@Override
							public void onWrongCredentials()
							{
								// A 400 reply from fetchUser ends here. Hiding the progress bar
								// lets the user try again.
								loginProgress.setVisibility(View.INVISIBLE);
								Toast.makeText(appState, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError()
							{
								loginProgress.setVisibility(View.INVISIBLE);
								Toast.makeText(appState, getString(R.string.could_not_login), Toast.LENGTH_SHORT).show();
							}
						};

						AppProfileHelper.fetchUser(emailEdit.getText().toString(), KardvaskProfileLoginActivity.this, callback);
					}
				}
			});
		}
		else
		{
			loginHolder.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					LogHelper.debug(TAG, "onClick(), login.");

					// Email used for login, get user.
					if(emailEdit.getText().length() == 0)
					{
						Toast.makeText(KardvaskProfileLoginActivity.this, "Du måste ange din emailadress.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						loginProgress.setVisibility(View.VISIBLE);

						// Create REST url.
						String url = "https://events.example/getUserTicket";

						// Set params.
						RequestParams params = new RequestParams();
						params.put("api_key", "YOUR_API_KEY");
						params.put("email", emailEdit.getText());

						mClient.setMaxRetriesAndTimeout(1, 1);

						mClient.post(KardvaskProfileLoginActivity.this, url, params, new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response)
							{
								// The bar is hidden before the reply is checked, so every outcome
								// below leaves it hidden.
								loginProgress.setVisibility(View.GONE);

								if(response != null)
								{
									String res = new String(response);
									LogHelper.debug(TAG, "onSuccess(), statusCode: " + statusCode + ", response: " + res);

									try
									{
										JSONObject json = new JSONObject(res);

										// Same rule as AppProfileHelper.fetchUserKardvask: only an
										// empty "error" value counts as success, and a missing
										// field makes getString throw and fall to the catch.
										// Unlike the fetchUser flow, this flow stores no
										// favourites.
										if(json.has("error") && json.getString("error").length() == 0)
										{
											AppProfileUser user = new AppProfileUser();
											user.setFirstName(json.getString("nameFirst"));
											user.setLastName(json.getString("nameLast"));
											user.setHasBanquetTicket(json.getString("hasTicket").equals("1"));
											// The stored email is the field's current text, read
											// when the reply arrives rather than when the request
											// was sent.
											user.setEmail("" + emailEdit.getText());
											appState.setLoggedInAppProfileUser(user);
											showProfileScreen();
										}
										else
										{
											Toast.makeText(KardvaskProfileLoginActivity.this, "Det gick tyvärr inte att logga in.", Toast.LENGTH_SHORT).show();
										}
									}
									catch(JSONException e)
									{
										Toast.makeText(KardvaskProfileLoginActivity.this, "Det gick tyvärr inte att logga in.", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
								else
								{
									Toast.makeText(KardvaskProfileLoginActivity.this, "Det gick tyvärr inte att logga in.", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
							{
								LogHelper.debug(TAG, "onFailure(), statusCode(): " + statusCode);

								loginProgress.setVisibility(View.GONE);

								Toast.makeText(KardvaskProfileLoginActivity.this, "Det gick tyvärr inte att logga in.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}

		// This is assigned after the listeners are attached. The listeners read it only when
		// clicked, which happens after onCreate returns.
		loginProgress = (ProgressBar) findViewById(R.id.profile_login_progress);

		// A user already stored in Global goes straight to the profile screen.
		if(appState.getLoggedInKardvaskProfileUser() != null)
			showProfileScreen();
	}

	private void showProfileScreen()
	{
		// finish() removes this activity, so going back from the profile does not return to the
		// login form.
		Intent intent = new Intent(this, AppProfileProfileActivity.class);
		startActivity(intent);
		finish();
	}

	@Override public void onPause()
	{
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override public void onResume()
	{
		super.onResume();

		// Same absence check as the profile screen. When more than the splash time in milliseconds
		// has passed since the last onPause, it counts a new activation and, depending on
		// isUseSplash, either shows the splash screen or starts a BackgroundThread.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime())
		{
			appState.addBecameActive();

			if(appState.getSL(appState.getProjectName()).isUseSplash())
			{
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else
			{
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}
	}
}
