/*
 * Shows the logged-in CME user's projects as a list, newest first, and opens a project's
 * self-tests when a row is tapped. onCreate builds the user header with name, points, sign-out and
 * balance link, and fills ProjectsTableAdapter from Global's project list. It then sends two POST
 * requests that refresh the stored points and answered self-tests, updating the screen when they
 * return. The activity registers with Global so that projectFetched can later reload the rows
 * through setData. onPause and onResume share Global's latest-pause time to decide whether to show
 * a splash or start a BackgroundThread.
 */
package com.aldadex.general.cme.projects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.balance.CMEBalanceListView;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMERestrictedProjectFetchListener;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.cme.selfTestList.CMESelfTestListView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CMEProjectsListView extends SlidingMenuActivity implements CMERestrictedProjectFetchListener {

	private Global appState;
	private ProjectsTableAdapter mAdapter;
	private ArrayList<CMEProject> mList;
	private ListView mListView;
	public static final String TAG = "CMEProjectsListView";
	private TextView cmePoints;
	/**
	 * Parses the answers response in the second request, reading date fields in the given pattern.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static final String LIST_TYPE = "listType";

	// Compares rhs to lhs, so the order is descending by start: a project that starts later is
	// placed before one that starts earlier.
	private static final Comparator<CMEProject> NEWEST_FIRST = new Comparator<CMEProject>() {

		@Override
		public int compare(CMEProject lhs, CMEProject rhs) {
			return rhs.getStarts().compareTo(lhs.getStarts());
		} 
	};

	/**
	 * onResume only triggers the splash path while this is true, together with the elapsed-time
	 * check.
	 */
	public boolean shouldShowSplash = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cme_projects_list_view);

		getIntent().getExtras();
		appState = (Global)getApplicationContext();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		
		setActionBarTitle("");


		// The user is dereferenced right away, so this screen requires a logged-in CME user to
		// exist when it starts.
		CMEUser user = Global.getLoggedInCMEUser();
		TextView username = (TextView) findViewById(R.id.cme_user_name);
		username.setText(user.getFirstName() + " " + user.getLastName());
		cmePoints = (TextView) findViewById(R.id.cme_user_points_2);
		
		RelativeLayout signOutHolder = (RelativeLayout) findViewById(R.id.cme_user_sign_out_holder);
		signOutHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-out clears both the persisted user key and Global's in-memory user before
				// closing, so neither source still returns the old user.
				SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
				edit.remove("ACTIVE_CME_USER");
				edit.commit();				
				Global.setLoggedInCMEUser(null);
				Toast.makeText(CMEProjectsListView.this, "Du loggades ut", Toast.LENGTH_SHORT).show();
				finish();
			}
				
		});

		View.OnClickListener cellOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The project comes from the keyed tag that getView sets on each row, which is
				// separate from the untagged ViewHolder tag.
				CMEProject cme = (CMEProject)v.getTag(R.id.program_cell_title);
				CMEUser user = Global.getLoggedInCMEUser();
				
				appState. addEvent(Global.GAClickName.CME, "cellOnClick", cme.getTitle());
				LogHelper.debug(TAG, "Cell on click: " + cme.getTitle());
				
				// The plist name is built from the project id, so id 7 reads
				// "cme_self_tests_7.plist"; a null result means no self-tests and shows a toast
				// instead.
				String filename = "cme_self_tests_" + cme.getId() + ".plist";
				ArrayList<CMESelfTest> list = PlistHelper.parseSelfTestList(filename, user.getClient(), appState);
				if (list != null) {
					// Statistics are keyed by self-test id and copied onto each matching test;
					// tests with no entry keep the values parsed from the plist.
					HashMap<Integer, CMEStatistics> stat_map = appState.getCMEStatisticsMap(appState.getProjectName());
					for (CMESelfTest st : list) {
						if (stat_map.containsKey(st.getId())) {
							CMEStatistics stat = stat_map.get(st.getId());
							st.setGrade1(stat.getGrade1());
							st.setGrade2(stat.getGrade2());
							st.setYoutubeViews(stat.getYoutubeViews());
							st.setNbrOfRatings(stat.getNbrOfVotes());
						}
					}
					
					Intent intent = new Intent(CMEProjectsListView.this, CMESelfTestListView.class);
					intent.putExtra("self_test_list", list);
					startActivity(intent);
				} else {
					Toast.makeText(appState, "Det finns tyvärr inga Self-tests här", Toast.LENGTH_SHORT).show();
				}
			}
			
		};

		
		mList = appState.getCMEProjectsList(user.getClient());
						
		Collections.sort(mList, NEWEST_FIRST);
		
		
		mListView = (ListView) findViewById(R.id.cme_projects_list_view_list);
		mAdapter = new ProjectsTableAdapter(this, R.layout.program_cell, mList, cellOnClick);
		mListView.setAdapter(mAdapter);
		// Height is computed only after the adapter is set, because it is measured from the
		// adapter's rows; projectFetched repeats this when the data changes.
		Utility.setListViewHeightBasedOnChildren(mListView);
		
		// Final so the network callback below can reuse it; "#.##" prints at most two decimals and
		// drops trailing zeros, so 3.0 shows as "3" and 12.5 as "12.5".
		final DecimalFormat df = new DecimalFormat("#.##");
		// The cached value is shown immediately; the first request below replaces it once the
		// server answers.
		double points = appState.getCMEPoints(user.getUsername());
		cmePoints.setText(Html.fromHtml(df.format(points) + " CME-poäng. <u>Klicka här för att se saldo.</u>"));
		
		RelativeLayout userHolder = (RelativeLayout) findViewById(R.id.cme_user_holder);
		userHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "User holder on Click");
				Intent intent = new Intent(CMEProjectsListView.this, CMEBalanceListView.class);
				startActivity(intent);
				
			}
			
		});
		
		
		//--- Get CME points ---
		String url = "https://cme.example/kas/CMEAppUser";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("get_cme_points", "get_cme_points");
		params.put("username", user.getUsername());
		params.put("client", user.getClient());
		
		// Only a 200 response is used: "points" is read, stored in Global under the username, and
		// written to the header. A JSON error is printed and the cached text stays.
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug(TAG, "onSuccess(): " + new String(response));
				
				if (statusCode == 200) {
					try {
						JSONObject json = new JSONObject(new String(response));
						LogHelper.debug(TAG, "json: " + json);
						
						final double points = json.getDouble("points");
						
						CMEUser user = Global.getLoggedInCMEUser();
						
						appState.setCMEPoints(points, user.getUsername());
						
						// The label is updated through runOnUiThread so the view is always changed
						// on the main thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								cmePoints.setText(Html.fromHtml(df.format(points) + " CME-poäng. <u>Klicka här för att se saldo.</u>"));								
							}
							
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				// Failures are only logged, leaving the cached points on screen.
				LogHelper.debug(TAG, "onFailure(): " + statusCode);
			}
		});
		

		//--- Get answers ---
		url = "https://cme.example/kas/CMEAppUser";
		// The same client is reused with a fresh params object, so this request carries only the
		// answers flag, username and client.
		params = new RequestParams();
		params.put("get_answers", "get_answers");
		params.put("username", user.getUsername());
		params.put("client", user.getClient());
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				LogHelper.debug(TAG, "onSuccess(): " + new String(response));
				
				if (statusCode == 200) {
	        		    	          
	        		// The body is parsed as a JSON array of answers; the id set is built only for
	        		// the log line.
	        		ArrayList<CMESelfTestAnswer> list = gson.fromJson(new String(response), new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
	        		HashSet<Integer> set = new HashSet<Integer>();
	        		for (CMESelfTestAnswer sta : list) {
	        			set.add(sta.getSelfTestId());
	        		}
	        		LogHelper.debug(TAG, "answeredSelfTests, online: " + set);
					CMEUser user = Global.getLoggedInCMEUser();
					// The answers are stored for the current user first, and the adapter is
					// notified afterwards so the rows redraw.
					appState.setAnsweredSelfTests(list, user.getUsername());
					mAdapter.notifyDataSetChanged();
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				LogHelper.debug(TAG, "onFailure(): " + statusCode);
			}
		});

		// Registered last, after mAdapter and mListView exist, because projectFetched uses both.
		appState.registerForCMERestrictedProjectFetched(this);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// The pause time is what onResume measures against the splash time.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// This local appState hides the field but refers to the same application object.
		Global appState = (Global)getApplicationContext();
		CMEUser user = Global.getLoggedInCMEUser();
		
		DecimalFormat df = new DecimalFormat("#.##");
		double points = appState.getCMEPoints(user.getUsername());
		cmePoints.setText(Html.fromHtml(df.format(points) + " CME-poäng. <u>Klicka här för att se saldo.</u>"));
		
		// Example: if the last pause was 6000 ms ago and the splash time is 5000, the check
		// passes. The splash screen opens if the project's configuration enables it; otherwise a
		// BackgroundThread starts.
		if (((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime())
				&& shouldShowSplash) {
			shouldShowSplash = true;
			
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent2  = new Intent(this, SplashScreen.class);
				intent2.putExtra("", "");
				startActivity(intent2);
			} else {
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_cme_projects, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() == R.id.action_about_cme) {

			InputStream is = null;

			try {
				// A file from getFile is preferred; if it is missing, the raw resource is used,
				// where an id of 0 means there is no such resource.
				File f = appState.getFile("cme_info.html");

				// GET CONTENT FROM HTML-FILE
				StringBuilder sb = new StringBuilder();
				if (f != null 
						&& f.exists() 
						&& f.isFile()){
					is = new FileInputStream(f);
				}
				else{
					int sd = appState.getResourceIDFromRaw("cme_info.html");
					if(sd != 0)
						is = getResources().openRawResource(sd);
				}
				if (is == null)
					return super.onOptionsItemSelected(item);
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr, 8192);

				String test;
				// Lines are joined without separators, so the text depends on the HTML markup for
				// its layout.
				while ((test = br.readLine()) != null) {
					sb.append(test);
				}

				String content = sb.toString();

				isr.close();
				is.close();
				br.close();


				// OPEN HTML
				ExhibitorObject eo;
				// The HTML is wrapped in an ExhibitorObject so that ExhibitorInner can display it;
				// the fromAbout extra marks where the screen was opened from.
				eo = new ExhibitorObject();
				eo.setE_info(content);

				Intent intent = new Intent(CMEProjectsListView.this, ExhibitorInner.class);
				intent.putExtra("exh", eo);
				intent.putExtra("fromAbout", true);
				startActivity(intent);


			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Every item, including the about item after it has been handled, is also passed to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void projectFetched() {
		CMEUser user = Global.getLoggedInCMEUser();
		// Reloads from Global and replaces the adapter's list. The height is recomputed before
		// notifying so the new row count is measured.
		mList = appState.getCMEProjectsList(user.getClient());
		Collections.sort(mList, NEWEST_FIRST);
		mAdapter.setData(mList);
		Utility.setListViewHeightBasedOnChildren(mListView);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Although typed as HomeButton, the adapter draws rows from its own CMEProject list. getCount
	 * is overridden so the superclass's empty storage is never used for sizing.
	 */
	public class ProjectsTableAdapter extends ArrayAdapter<HomeButton> {

		private ArrayList<CMEProject> mList;
		private View.OnClickListener mCellOnClick;
		private LayoutInflater mInflater;

		public ProjectsTableAdapter(Context context, int resource, ArrayList<CMEProject> list, View.OnClickListener cellOnClick) {
			super(context, resource);
			this.mList = list;
			this.mCellOnClick = cellOnClick;
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Assigns the enclosing activity's appState field, not one on the adapter.
			appState = (Global)context.getApplicationContext();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once, with the star, header and color parts hidden and the
			// title enlarged. Recycled rows keep these settings and only reuse their holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.program_cell, parent, false);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
				holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
				holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
				holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);
				holder.star.setVisibility(View.GONE);
				holder.headerHolder.setVisibility(View.GONE);
				holder.colorLayout.setVisibility(View.GONE);
				holder.title.setTextSize(20);
					
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CMEProject cme = mList.get(position);

			holder.title.setText(cme.getTitle());
			holder.subTitle.setText(cme.getDateSpan());

			// The listener and the project tag are set on every call, because a recycled row may
			// now show a different project.
			convertView.setOnClickListener(mCellOnClick);
			convertView.setTag(R.id.program_cell_title, cme);
			
			return convertView;
		}
	
		/**
		 * Only the reference is replaced; callers must call notifyDataSetChanged, as
		 * projectFetched does.
		 */
		public void setData(ArrayList<CMEProject> list) {
			this.mList = list;			
		}

		/**
		 * Holds the row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView title;
			TextView subTitle;
			ImageView star;
			RelativeLayout colorLayout;
			RelativeLayout headerHolder;
		}
	}
}
