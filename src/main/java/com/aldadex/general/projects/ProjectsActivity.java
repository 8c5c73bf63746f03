/*
 * Hosts a ProjectsSlideView fragment and forwards the launch extras to it. It also shows an
 * optional side image with a title taken from those extras. On each resume after a long enough
 * pause, it either opens the splash screen or starts a background thread. onPause and onResume
 * share the latest pause time stored in Global. The activity also receives delete and download
 * events from PortalProjectsFragment and reloads the matching tab, which it finds by the key the
 * slide view registered it under.
 */
package com.aldadex.general.projects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.projects.slide.ProjectsSlideView;
import com.aldadex.general.projects.slideFragments.PortalProjectsFragment;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class ProjectsActivity extends SlidingMenuActivity implements PortalProjectsFragment.OnProjectEventListener {
    /**
     * Extra keys. The whole extras bundle is handed to the fragment, so keys this activity does
     * not read itself still reach it.
     */
    public static final String ONLY_PROJECTS = "only_projects";
    public static final String ONLY_DOWNLOADED = "only_downloaded";
    public static final String TITLE = "title";

    /**
     * Gates the splash check in onResume together with the elapsed-time test.
     */
    private boolean shouldShowSplash = true;

    private static final String TAG = "ProjectsActivity";
    private FrameLayout frame;
    private Global appState;

    public static final String SHOW_SIDE_IMAGE = "show_side_image";

    public void onCreate(Bundle savedInstanceState) {

        // Drops the saved fragment state before super.onCreate. This stops the fragment manager
        // from restoring the previous ProjectsSlideView, so the one added below is the only
        // fragment in the frame after recreation.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal_projects_activity);
        appState = ((Global)getApplicationContext());

        Bundle receiveBundle = getIntent().getExtras();

        // The side image is hidden unless the extra is explicitly true; missing extras also hide
        // it.
        if (receiveBundle != null && receiveBundle.getBoolean(SHOW_SIDE_IMAGE, false))
            findViewById(R.id.side_image_layout).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.side_image_layout).setVisibility(View.GONE);

        Fragment frag = new ProjectsSlideView();

        // Without extras, the fragment gets no arguments at all rather than an empty bundle.
        if(receiveBundle != null)
            frag.setArguments(receiveBundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.portal_projects_activity_frame, frag);

        ft.commit();
        String title = "";

        // The side title falls back to an empty string when no TITLE extra was passed.
        if (receiveBundle != null && receiveBundle.containsKey(TITLE))
            title = receiveBundle.getString(TITLE);

        TextView sideTitle = (TextView)findViewById(R.id.side_image_text);
        sideTitle.setText(title);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ActionBarHelper.setup(actionBar, this);
        // The action bar title is cleared; the passed title appears only in the side text view.
        setActionBarTitle("");
    }

    @Override
    public void onPause() {
        super.onPause();
        Global appState = ((Global)getApplicationContext());
        // Records when the app went to the background; onResume reads this value to decide whether
        // enough time has passed.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        Global appState = ((Global)getApplicationContext());

        // For example, with a splash time of 60000 ms and a pause recorded 90000 ms ago, 90000 >
        // 60000 holds and the branch runs. The project's settings then choose between the splash
        // screen and a background thread.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
            else {
                // When the splash screen is disabled, only the background thread runs on return.
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_empty, menu);
        ActionBarHelper.setImageFilter(menu, this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.debug(TAG, "onOptionsItemSelected()");
        boolean consumed;

        // The home/up button just finishes this activity and returns to whatever screen launched
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onProjectedDeleted() {
        LogHelper.debug(TAG, "onProjectedDeleted()");
        ProjectsSlideView slideFrag = (ProjectsSlideView)getSupportFragmentManager().findFragmentById(R.id.portal_projects_activity_frame);

        if (slideFrag != null && slideFrag.getRegisteredFragment(100) != null) {
            PortalProjectsFragment allFrag = (PortalProjectsFragment)slideFrag.getRegisteredFragment(100);
            LogHelper.debug(TAG, "onProjectedDeleted - allFrag: " + allFrag);

            if (allFrag != null)
                allFrag.reloadData();
        }
    }

    @Override
    public void onProjectedDownloaded() {
        LogHelper.debug(TAG, "onProjectedDownloaded()");
        ProjectsSlideView slideFrag = (ProjectsSlideView)getSupportFragmentManager().findFragmentById(R.id.portal_projects_activity_frame);

        if (slideFrag != null && slideFrag.getRegisteredFragment(101) != null) {
            PortalProjectsFragment downloadedFrag = (PortalProjectsFragment)slideFrag.getRegisteredFragment(101);
            LogHelper.debug(TAG, "onProjectedDownloaded - downloadedFrag: " + downloadedFrag);
            if (downloadedFrag != null)
                downloadedFrag.reloadData();
        }
    }
}
