/*
 * Shows the logged-in profile user: the name, a banquet ticket image when the user has one, and a
 * personal schedule built from the user's favourite event ids. onCreate reads the user from Global
 * and binds the views, then loadView fills them and attaches the logout and refresh listeners. A
 * refresh fetches the user again through AppProfileHelper, replaces the local and global copies,
 * syncs the program favourites and calls loadView again. onPause and onResume share a pause
 * timestamp in Global, so a long enough absence either shows the splash screen or starts a
 * background thread.
 */
package com.aldadex.general.profile.kardvaskProfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.Comparators.DayTimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that shows the logged in profile and lets the user refresh it or log out.
 */
public class AppProfileProfileActivity extends SlidingMenuActivity
{
	private final String TAG = "AppProfileProfileActivity";

	private Global appState;
	private AsyncHttpClient mClient = new AsyncHttpClient();
	private TextView nameText;
	private ImageView banquetTicketView;
	private RelativeLayout banquetTicketHolder;
	private RelativeLayout informationHolder;
	private TextView informationText;
	private RelativeLayout logoutHolder;
	private MaterialDialog refreshDialog;

	private AppProfileUser user;

	private RelativeLayout refreshHolder;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kardvask_profile_profile_view);
		appState = (Global) getApplicationContext();
		// loadView uses user without a null check, so a logged-in user must be stored before this
		// activity starts.
		user = Global.getLoggedInKardvaskProfileUser();
		ActionBar actionBar = getSupportActionBar();
		Intent intent = getIntent();

		intent.setAction(Intent.ACTION_VIEW);

		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		// Get all the layout elements.
		nameText = (TextView) findViewById(R.id.profile_profile_name_text);
		banquetTicketView = (ImageView) findViewById(R.id.profile_profile_banquet_ticket);
		banquetTicketHolder = (RelativeLayout) findViewById(R.id.profile_profile_banquet_ticket_holder);
		informationHolder = (RelativeLayout) findViewById(R.id.profile_profile_information_holder);
		informationText = (TextView) findViewById(R.id.profile_profile_information);
		logoutHolder = (RelativeLayout) findViewById(R.id.profile_profile_logout_holder);
		refreshHolder = (RelativeLayout) findViewById(R.id.profile_profile_refresh_main_holder);

		loadView();
	}

	/**
	 * Populates the screen views.
	 */
	private void loadView()
	{
		// loadView can run more than once. Each call sets the visibility for both branches and
		// registers the listeners again, replacing the earlier ones.
		if(user.hasBanquetTicket())
		{
			banquetTicketHolder.setVisibility(View.VISIBLE);
			ImageHelper.setImageToView("dinner_ticket.png", "", null, banquetTicketView, appState.getScreenPixelsX(), appState.getDip(170), R.drawable.dinner_ticket, true, appState);
		}
		else
		{
			banquetTicketHolder.setVisibility(View.GONE);
		}

		nameText.setText(user.getFirstLastName());

		// Ids with no matching event in appState are dropped, and the rest are sorted by
		// DayTimeComparator. Each event becomes a title line and a day-and-time line; for example,
		// ids [5, 9] where only 5 is known produce one entry. If no id matches, the holder stays
		// visible with only the heading.
		ArrayList<Integer> favorizedEvents = user.getFavorizedEventIds();

		if(favorizedEvents != null && favorizedEvents.size() > 0)
		{
			informationHolder.setVisibility(View.VISIBLE);

			ArrayList<String> days = DateHelper.getDayStringsToSchedule();
			String html = "<strong>Personligt program</strong><br/>";
			ArrayList<PdfObject> events = new ArrayList<>();

			for(int id : favorizedEvents)
			{
				PdfObject event = appState.getEventWithId(id);

				if(event != null)
					events.add(event);
			}

			Collections.sort(events, new DayTimeComparator());

			for(PdfObject event : events)
			{
				// Titles are escaped before they go into the HTML that convertToHtml renders.
				html += "<span>" + Helper.escapeHtml(event.getTitle()) + "</span><br/>";
				// getSchemeDetail() is used as an index into the day strings, so it must lie
				// within that list's range.
				html += "<span>" + days.get(event.getSchemeDetail()) + " " + event.getTime() + "</span><br/><br/>";
			}

			informationText.setText(Helper.convertToHtml(html));
		}
		else
		{
			informationHolder.setVisibility(View.GONE);
		}

		// Logout asks for confirmation first, and only the positive button calls logout().
		logoutHolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new MaterialDialog.Builder(AppProfileProfileActivity.this)
					.title(R.string.logout)
					.content(R.string.do_you_really_want_to_log_out)
					.positiveText(R.string.yes)
					.negativeText(R.string.cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback()
					{
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
						{
							logout();
						}
					})
					.show();
			}
		});

		refreshHolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				refreshProfile();
			}
		});
	}

	/**
	 * Logs the user out.
	 */
	private void logout()
	{
		appState.removeLoggedInKardvaskProfileUser();
		finish();
	}

	private void refreshProfile()
	{
		// The progress dialog cannot be cancelled, so each of the three callback methods dismisses
		// it through runOnUiThread.
		refreshDialog = new MaterialDialog.Builder(this)
				.title("Uppdaterar")
				.content("Uppdaterar din profil...")
				.progress(true, 0)
				.cancelable(false)
				.show();

		AppProfileUserCallback callback = new AppProfileUserCallback()
		{
			@Override
			public void onCompleted(AppProfileUser fetchedUser)
			{
				// The fetched user replaces both this activity's copy and the one stored in
				// Global. Its favourite ids replace the program favourites before the view is
				// rebuilt.
				user = fetchedUser;
				appState.setLoggedInAppProfileUser(user);
				appState.setProgramFavoritesFromIds(user.getFavorizedEventIds());
				loadView();
				Toast.makeText(AppProfileProfileActivity.this, "Din profil uppdaterades.", Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshDialog.dismiss();
					}
				});
			}

			@Override
			public void onWrongCredentials()
			{
				Toast.makeText(AppProfileProfileActivity.this, "Din profil kunde inte uppdateras.", Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshDialog.dismiss();
					}
				});
			}

			@Override
			public void onError()
			{
				Toast.makeText(AppProfileProfileActivity.this, "Din profil kunde inte uppdateras.", Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshDialog.dismiss();
					}
				});
			}
		};

		// Only this exact project name uses the email-based ticket lookup. Every other project
		// refreshes by username through fetchUser, which can also report onWrongCredentials.
		if(appState.getProjectName().equals("project_269_2017_03_01"))
			AppProfileHelper.fetchUserKardvask(user.getEmail(), this, callback);
		else
			AppProfileHelper.fetchUser(user.getUsername(), this, callback);
	}

	@Override public void onPause()
	{
		super.onPause();
		// onResume reads this timestamp back to measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override public void onResume()
	{
		super.onResume();

		// Both values are in milliseconds. With a splash time of 60000, returning after 90000 ms
		// triggers the restart, while returning after 30000 ms does nothing. The project's
		// isUseSplash setting decides between showing SplashScreen and starting a
		// BackgroundThread.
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
