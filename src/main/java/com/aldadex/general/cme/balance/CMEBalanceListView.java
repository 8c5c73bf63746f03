/*
 * Shows the logged-in user's CME balance: name, total points, and an expandable list of answered
 * self-tests grouped by project. onCreate parses each project's self-test plist and keeps only
 * tests whose id is in the user's answered set. It sorts those projects by start, newest first,
 * and turns them into GroupItem and ChildItem rows, with presenter names, answered dates and
 * per-project point sums. ExampleAdapter only reads these prebuilt rows. onResume refreshes the
 * total points and, after a long enough pause, shows the splash or starts a background thread.
 */
package com.aldadex.general.cme.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CMEBalanceListView extends SlidingMenuActivity{  

	public static final String TAG = "CMEBalanceListView"; 

	private Global appState;

	private AnimatedExpandableListView mListView;
	private ExampleAdapter adapter;
	private TextView cmePoints;
	public boolean shouldShowSplash = true;
	/**
	 * "#.##" prints at most two decimals and no trailing zeros; for example 1.5 gives "1.5", 2.0
	 * gives "2" and 0.333 gives "0.33".
	 */
	final DecimalFormat df = new DecimalFormat("#.##"); 
	/**
	 * The user's answers, searched by getCMEAnswerFromSelfTestId to fill each row's answered date.
	 */
	private ArrayList<CMESelfTestAnswer> answered;
	/**
	 * Keys are only projects with at least one answered test; lookups depend on CMEProject's
	 * equals and hashCode.
	 */
	private HashMap<CMEProject, ArrayList<CMESelfTest>> selfTests;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cme_balance_list_view);

		appState = ((Global) getApplicationContext());
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		setActionBarTitle("");

		// A logged-in user is required here; its names and username are read without a null check.
		CMEUser user = Global.getLoggedInCMEUser();
		TextView username = (TextView)findViewById(R.id.cme_balance_user_name);
		username.setText(user.getFirstName()+" "+user.getLastName());
		cmePoints = (TextView)findViewById(R.id.cme_balance_total_points_text);
		final DecimalFormat df = new DecimalFormat("#.##"); 
		double points = appState.getCMEPoints(user.getUsername());
		cmePoints.setText(df.format(points)+"p");
		
		List<GroupItem> items = new ArrayList<GroupItem>();
		// The id set decides which tests are listed; the answer list below supplies their dates.
		HashSet<Integer> answeredIds = appState.getAnsweredSelfTestsIds(user.getUsername());
		answered = appState.getAnsweredSelfTests(user.getUsername());
		ArrayList<CMEProject> projects = appState.getCMEProjectsList(user.getClient());
		selfTests = new HashMap<CMEProject, ArrayList<CMESelfTest>>();
		
		LogHelper.debug(TAG, "CME-projects, size: "+projects.size());
		LogHelper.debug(TAG, "CME, answered: "+answeredIds);
		for(CMEProject proj:projects){
			// The plist name is built from the project id, for example cme_self_tests_7.plist for
			// id 7; a null result skips the project.
			ArrayList<CMESelfTest> list = PlistHelper.parseSelfTestList("cme_self_tests_"+proj.getId()+".plist", user.getClient(), appState);
			if(list != null){
				LogHelper.debug(TAG, "cme_self_tests_"+proj.getId()+".plist, size: "+list.size());
				for(CMESelfTest st:list){
					
					LogHelper.debug(TAG, "st: "+st.getId()+", answered contains: "+answeredIds.contains(st.getId()) );
					if(answeredIds.contains(st.getId())){
						// The list is created on the first answered test, so a project with no
						// answered tests never becomes a key or an empty group.
						if(selfTests.containsKey(proj)){
							selfTests.get(proj).add(st);
						}else{
							selfTests.put(proj, new ArrayList<CMESelfTest>());
							selfTests.get(proj).add(st);	
						}
						
					}
				}
			}
		}
		
		ArrayList<CMEProject> projs = new ArrayList<CMEProject>(selfTests.keySet());
		Collections.sort(projs, new Comparator<CMEProject>() {
			@Override
			public int compare(CMEProject lhs, CMEProject rhs) {
				// rhs is compared to lhs, which reverses the order, so the project with the latest
				// start comes first.
				return rhs.getStarts().compareTo(lhs.getStarts());
			}
		});
		
		// Presenters are indexed by id so each child row finds its presenter with one map lookup.
		HashMap<Integer, CMEPresenter> presenters = new HashMap<Integer, CMEPresenter>();
		ArrayList<CMEPresenter> presList = appState.getCMEPresentersList(user.getClient());
		if(presenters != null){
			for(CMEPresenter pres:presList){
				presenters.put(pres.getId(), pres);
			}
		}
		
		for(int i = 0; i<projs.size();i++){
			CMEProject project= projs.get(i);
			GroupItem item = new GroupItem();
			item.title = project.getTitle();
			item.date = project.getDateSpan();
			double totPoints = 0;
			ArrayList<CMESelfTest> list = selfTests.get(project);
			for(int j = 0; j < list.size(); j++){
				CMESelfTest st = list.get(j);
				ChildItem ci = new ChildItem();
				ci.title = st.getTitle();
				ci.points = df.format(st.getPoints())+"p";
				// An unknown presenter id gives an empty name, so the child subtitle starts with a
				// line break before the date.
				if(presenters.get(st.getPresenterId()) != null){
					CMEPresenter pres = presenters.get(st.getPresenterId());
					ci.presenter = pres.getFirstName()+" "+pres.getLastName();
				}else{
					ci.presenter = "";
				}
				
				ci.date = getCMEAnswerFromSelfTestId(st.getId()).getDateStringAnswered();
				
				item.items.add(ci);
				// Raw points are summed and formatted once per group, for example 1.5 + 0.75 =
				// 2.25, shown as "2.25p".
				totPoints = totPoints + st.getPoints();
			}
		
			item.points = df.format(totPoints)+"p";
			items.add(item);
		}
		

		// setData keeps this list reference; the adapter builds every view from it.
		adapter = new ExampleAdapter(this);
		adapter.setData(items);

		mListView = (AnimatedExpandableListView) findViewById(R.id.cme_balance_list);	
		mListView.setAdapter(adapter);
		mListView.setGroupIndicator(null);

		// In order to show animations, we need to use a custom click handler
		// for our ExpandableListView.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// We call collapseGroupWithAnimation(int) and
				// expandGroupWithAnimation(int) to animate group
				// expansion/collapse.
				if (mListView.isGroupExpanded(groupPosition)) {
					mListView.collapseGroupWithAnimation(groupPosition);
				} else {
					mListView.expandGroupWithAnimation(groupPosition);
				}
				// Returning true stops the list's own instant toggle, so only the animated expand
				// or collapse runs.
				return true;
			}

		});
		
		

	}
	
	/**
	 * Linear search that returns the first answer with the given self-test id, or null if there is
	 * none.
	 */
	private CMESelfTestAnswer getCMEAnswerFromSelfTestId(int selfTestId){
		for(CMESelfTestAnswer answer:answered){
			if(answer.getSelfTestId() == selfTestId){
				return answer;
			}
		}
		return null;
	}
	
	
	/**
	 * One project row; the date and points are stored as ready-to-show strings.
	 */
	private static class GroupItem {
		String title;
		String date;
		String points;
		List<ChildItem> items = new ArrayList<ChildItem>();
	}

	private static class ChildItem {
		String presenter;
		String date;
		String points;
		String title;
	}

	/**
	 * The holders are stored in each row's tag, so recycled rows skip the findViewById calls.
	 */
	private static class ChildHolder {
		TextView title;
		TextView subTitle;
		TextView points;
	}

	private static class GroupHolder {
		TextView title;
		TextView subTitle;
		TextView points;
	}

	/**
	 * Adapter for our list of {@link GroupItem}s.
	 */
	private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;

		private List<GroupItem> items;

		public ExampleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<GroupItem> items) {
			this.items = items;
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child id is its position within the group.
			return childPosition;
		}

		/**
		 * A recycled convertView is reused together with its holder; only a new view is inflated.
		 */
		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			ChildItem item = getChild(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.cme_balance_cell, parent,
						false);
				holder.title = (TextView) convertView
						.findViewById(R.id.balance_cell_title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.balance_cell_sub_title);
				holder.points = (TextView)convertView.findViewById(R.id.balance_cell_points);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.title.setText(item.title);
			// Two-line subtitle: the presenter name on the first line, the answered date on the
			// second.
			holder.subTitle.setText(item.presenter+"\n"+item.date);
			holder.points.setText(item.points);

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).items.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			GroupItem item = getGroup(groupPosition);
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.cme_balance_group_cell,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.balance_group_cell_title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.balance_group_cell_sub_title);
				holder.points = (TextView)convertView.findViewById(R.id.balance_group_cell_points);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			holder.title.setText(item.title);
			holder.subTitle.setText(item.date);
			// The group's points text is underlined through an HTML u tag.
			holder.points.setText(Html.fromHtml("<u>"+item.points+"</u>"));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the time used by onResume here and on other screens to measure how long the app
		// was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the total is re-read on resume; the grouped list is built once in onCreate.
		Global appState = ((Global) this.getApplicationContext());
		CMEUser user = Global.getLoggedInCMEUser();
		DecimalFormat df = new DecimalFormat("#.##"); 
		double points = appState.getCMEPoints(user.getUsername());
		cmePoints.setText(df.format(points)+"p");

		// The splash check needs more than the splash time since the last pause; for example,
		// pausing at 1000 ms and resuming at 5000 ms with a splash time of 3000 gives 4000 > 3000,
		// so it runs.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()){
			if(shouldShowSplash){
				shouldShowSplash = true;
				
				// The project's setting decides between the splash screen and starting the
				// background thread directly.
				if(appState.getSL(appState.getProjectName()).isUseSplash()){
					Intent intent = new Intent(this, SplashScreen.class);
					intent.putExtra("", "");
					startActivity(intent);
				}else{
					BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
					t.start();
					
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// Inflates an empty menu, so this screen adds no action items of its own.
		inflater.inflate(R.menu.menu_empty, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}


}
