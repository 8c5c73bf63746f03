/*
 * Activity listing the maps of the current project and opening MapMain with the tapped MapObject.
 * MapChooseTableAdapter stores each row's position as a keyed tag and routes taps to cellOnClick,
 * which reads the position back to pick from the same mapList. onPause stamps the pause time in
 * Global. onResume compares the time since then against the splash time and either shows
 * SplashScreen or starts a BackgroundThread.
 */
package com.aldadex.general.mapView.mapChooser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

public class MapChooseListView extends SlidingMenuActivity {

    private ArrayList<MapObject> mapList;
    private Global appState;
    private boolean shouldShowSplash;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_list_view);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        // This local shadows the appState field. The field is assigned in onResume, which the
        // lifecycle always runs before onPause, so onPause can rely on it.
        Global appState = (Global) getApplicationContext();
        Bundle receiveBundle = getIntent().getExtras();
        // The same list instance is handed to the adapter below, so positions in rows and in
        // cellOnClick index the same data.
        mapList = appState.getMapList(appState.getProjectName());

        String titleText;
        // A caller can supply the heading through a "title" extra. Without one, the default map
        // home string is used for both the action bar and the on-screen title.
        if (receiveBundle != null && receiveBundle.containsKey("title"))
            titleText = receiveBundle.getString("title");
        else
            titleText = getString(R.string.map_home_text);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle(titleText);

        TextView t = (TextView) findViewById(R.id.titleTextView);
        t.setText(titleText);

        // Each row's click is forwarded to cellOnClick, which needs the position tag that the
        // adapter puts on the row.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapChooseListView.this.cellOnClick(v);
            }
        };

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setSmoothScrollbarEnabled(true);
        listView.setAdapter(new MapChooseTableAdapter(this.getBaseContext(), R.id.settings_cell_title, mapList, ocl));

        shouldShowSplash = true;
    }

    public void onPause() {
        super.onPause();
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        appState = (Global) getApplicationContext();
        // Elapsed time is measured from the last onPause stamp. For example, a pause at 1000 ms
        // and a resume at 5000 ms gives 4000, which is compared with getSplashTime(). Only a
        // longer gap triggers the splash or the background refresh.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            // The project's settings decide which path runs: show the splash screen, or start the
            // background thread directly without any UI.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                // Display splash
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
            else{
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
        shouldShowSplash = true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isValue = false;
        switch (item.getItemId()) {

            // The action bar's up arrow just closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                isValue = true;
                break;

            default:
                isValue = super.onOptionsItemSelected(item);
        }
        return isValue;
    }

    public void cellOnClick(View v) {

        // The adapter stored the row position under the R.string.cancel key. A view without that
        // tag would make this unboxing cast fail.
        int pos = (Integer) v.getTag(R.string.cancel);
        MapObject mo = mapList.get(pos);
        Intent intent = new Intent(MapChooseListView.this, MapMain.class);
        intent.putExtra("map_object", mo);
        startActivity(intent);
    }
}
