/*
 * Activity that hosts MentometerVoteFragment full-screen in R.id.formcontent. Its own intent
 * extras are passed as the fragment's arguments. Without an IS_DIALOG extra the fragment runs in
 * embedded mode, hiding its own nav bar. Like the other screens, it stamps the pause time in
 * Global and, on a long enough absence, shows the splash or starts a BackgroundThread.
 */
package com.aldadex.general.mentometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class MentometerVote extends SlidingMenuActivity {

  public static String ID = "id";

  private int pdfId;
  private Global appState;
  private Button buttonA;
  private Button buttonB;
  private Button buttonC;
  private Button buttonD;
  private Button buttonE;
  private Button buttonF;
  private Button buttonG;
  private Button buttonH;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is added, so this runs ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.form_scroll_activity);
    Bundle receiveBundle = this.getIntent().getExtras();

    ActionBar actionBar = getSupportActionBar();
    // Remove shadow under action bar.
    actionBar.setElevation(0);
		/* Home button */
    actionBar.setDisplayHomeAsUpEnabled(true);
    ActionBarHelper.setup(actionBar, this);

    actionBar.setTitle("");

    Fragment frag = new MentometerVoteFragment();
    // The extras pass straight through. If they carry no "id", the fragment's pdfId stays 0.
    frag.setArguments(receiveBundle);

    FragmentManager  fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.add(R.id.formcontent, frag);
    ft.commit();
    // The transaction is run at once, so the fragment is attached before onCreate returns.
    fragmentManager.executePendingTransactions();

    // appState is only set here, at the end of onCreate, which runs before onPause uses it.
    appState = (Global) getApplicationContext();

  }

  @Override
  public void onPause(){
    super.onPause();
    appState.setLatestPause(System.currentTimeMillis());
  }

  @Override
  public void onResume() {
    super.onResume();
    // This local copy is read instead of the field; both refer to the application context.
    Global appState = (Global) getApplicationContext();
    // The gap since the last pause is compared with the splash time, as in the other screens. When
    // this activity hosts the fragment, the fragment's onPause and onResume run the same stamp and
    // check.
    if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
      if (appState.getSL(appState.getProjectName()).isUseSplash()) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("", "");
        startActivity(intent);
      }
      else{
        BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
        t.start();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {

    // ActionBarHelper handles the menu first, then the default creation result is returned.
    ActionBarHelper.setImageFilter(menu, this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean isValue = false;
    switch (item.getItemId()) {

      // The up arrow closes the activity rather than navigating to a parent.
      case android.R.id.home:
        finish();
        isValue = true;
        break;

      default:
        isValue = super.onOptionsItemSelected(item);

    }
    return isValue;
  }


}
