/*
 * Hosts the credentials form as a full screen rather than a dialog, passing the launching intent's
 * extras straight through as the fragment's arguments. The action bar shows only an up arrow with
 * an empty title, and that arrow finishes the activity. Pause and resume share a timestamp through
 * the application-wide Global object. When more than the configured splash time has passed between
 * pause and resume, it either shows the splash screen or starts a background thread, depending on
 * the project's splash setting.
 */
package com.aldadex.general.movement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class MovementCredentialsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_scroll_activity);

        Bundle receiveBundle = getIntent().getExtras();

        // Set up ActionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0f);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        actionBar.setTitle("");

        // Open Fragment
        Fragment frag = new MovementCredentialsFragment();
        // Without an IS_DIALOG flag in these extras the fragment runs in embedded mode and
        // finishes this activity after saving.
        frag.setArguments(receiveBundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.formcontent, frag);
        ft.commit();
        // Runs the add at once, so the fragment's view exists before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
        // onPause relies on this field, which is safe because onPause always follows onCreate.
        appState = (Global)getApplicationContext();
    }
    private Global appState;

    @Override
    public void onPause() {
        super.onPause();
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        final Global appState = (Global)getApplicationContext();
        // Example: paused at 1000 ms and resumed at 5000 ms with a splash time of 3000 ms gives
        // 4000 > 3000, so the branch runs.
        if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()){
            if(appState.getSL(appState.getProjectName()).isUseSplash()){
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            }else{
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled, and only other items fall back to the superclass result.
        boolean retval = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
}
