/*
 * Shows one scanned person's contact details for editing and saves them. onCreate takes a
 * NameObject from the intent, fills the name, scan time and editable fields, and wires the save
 * button. Saving copies the fields into the object, marks it unsynced, stores it in the
 * "exhibitor_scans" list through Global, hands it to ExhibitorScanServerHelper and closes the
 * screen. The menu's call, mail and add-contact actions also copy the fields into the object
 * first. onPause records a timestamp that onResume checks against the splash timeout, and
 * shouldShowSplash lets a menu action that leaves the app skip that check once.
 */
package com.aldadex.general.exhibitorScan;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.loopj.android.http.AsyncHttpClient;

import java.text.SimpleDateFormat;

public class ExhibitorScanEditPerson extends SlidingMenuActivity {
    private final String TAG = "ESEditPerson";
    @SuppressWarnings("unused")
    private Global appState;
    /**
     * Intent extra key under which the caller must put the NameObject to edit.
     */
    public static final String NAME_OBJECT = "name_object";
    private NameObject no;
    /**
     * Set false when a menu action opens another app, so returning from it does not trigger the
     * splash or background refresh; onResume sets it back to true.
     */
    private boolean shouldShowSplash;
    /**
     * Formats the scan time to minute precision, without seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TextToSpeech textToSpeech;

    private TextView nameText, scannedText;
    private EditText mailEdit, phoneEdit, cityEdit, companyEdit, institutionEdit, noteEdit;
    private Button saveButton;

    private AsyncHttpClient mClient = new AsyncHttpClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Layout
        setContentView(R.layout.exhibitor_scan_person);
        appState = (Global) getApplicationContext();
        shouldShowSplash = true;

        // The starting intent must carry extras with a NameObject under NAME_OBJECT; the rest of
        // the screen and the menu dereference no without a null check.
        no = (NameObject) getIntent().getExtras().get(NAME_OBJECT);

        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        setActionBarTitle("");

        nameText = (TextView) findViewById(R.id.exhibitor_scan_name);
        scannedText = (TextView) findViewById(R.id.exhibitor_scan_scanned);

        mailEdit = (EditText) findViewById(R.id.exhibitor_scan_mail);
        phoneEdit = (EditText) findViewById(R.id.exhibitor_scan_phone);
        cityEdit = (EditText) findViewById(R.id.exhibitor_scan_city);
        companyEdit = (EditText) findViewById(R.id.exhibitor_scan_company);
        institutionEdit = (EditText) findViewById(R.id.exhibitor_scan_institution);
        noteEdit = (EditText) findViewById(R.id.exhibitor_scan_note);

        saveButton = (Button) findViewById(R.id.exhibitor_scan_save_button);

        // Text fields get 65% of the screen width, for example 702 px on a 1080 px wide screen;
        // noteEdit is not in the list and keeps its layout width.
        int width = (int) (appState.getScreenPixelsX() * 0.65);
        LogHelper.debug(TAG, "onCreate, width: " + width);
        for (View view : new View[]{mailEdit, phoneEdit, cityEdit, companyEdit, institutionEdit}) {
            view.getLayoutParams().width = width;
        }

        nameText.setText(no.getFirstLastName());
        mailEdit.setText(no.getEmail());
        phoneEdit.setText(no.getPhone());
        cityEdit.setText(no.getCity());
        companyEdit.setText(no.getCompany());
        institutionEdit.setText(no.getInstitution());
        noteEdit.setText(no.getNote());
        // Without a scan date the scanned label keeps its layout text.
        if (no.getScanDate() != null) {
            scannedText.setText(sdf.format(no.getScanDate().toDate()));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "onClick, save()");
                // Concatenating with "" turns each Editable into a plain String snapshot of what
                // is typed.
                no.setEmail("" + mailEdit.getText());
                no.setPhone("" + phoneEdit.getText());
                no.setCity("" + cityEdit.getText());
                no.setCompany("" + companyEdit.getText());
                no.setInstitution("" + institutionEdit.getText());
                no.setNote("" + noteEdit.getText());
                // Cleared before the local save, so the stored copy records that the server has
                // not yet received this edit.
                no.setModificationSyncedToServer(false);
                appState.editNameObjectToAttenderFavorites(no, "exhibitor_scans");
                ExhibitorScanServerHelper.getInstance().editPersonOnServer(no, null, true);
                Toast.makeText(ExhibitorScanEditPerson.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The badge listener is cleared while the screen is not visible.
        appState.setBadgeListener(null);
        appState.setLatestPause(System.currentTimeMillis());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the app was away longer than the splash time, for example 300000 ms away
        // against a 60000 ms splash time, and no menu action set the skip flag; it then shows the
        // splash if the project uses one, or else starts the background thread.
        if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash) {
            appState.addBecameActive();
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
                backgroundThread.start();
            }
        }
        // Reset here so that a menu action skips only the next resume.
        shouldShowSplash = true;
    }

    @SuppressWarnings("deprecation")

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_exhibitor_scan_edit_person, menu);
        ActionBarHelper.setImageFilter(menu, this);

        // The call item is hidden when the stored phone is empty or the device cannot place calls.
        // This uses the stored values, not the text being edited, and assumes getPhone() and
        // getEmail() return non-null.
        if ((no.getPhone().length() == 0) || !appState.deviceCanMakeCalls()) {
            menu.findItem(R.id.action_call).setVisible(false);
        }

        if (no.getEmail().length() == 0) {
            menu.findItem(R.id.action_mail).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.debug(TAG, "onOptionsItemSelected(): " + item.getItemId());
        boolean bReturn = true;

        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Each action below opens another app, so the following resume should not show the
            // splash.
            shouldShowSplash = false;
            // The typed values go into the in-memory object, so contacts, mail and call use the
            // current edits; nothing is stored or sent to the server on this path.
            no.setEmail("" + mailEdit.getText());
            no.setPhone("" + phoneEdit.getText());
            no.setCity("" + cityEdit.getText());
            no.setCompany("" + companyEdit.getText());
            no.setInstitution("" + institutionEdit.getText());
            no.setNote("" + noteEdit.getText());
            no.setModificationSyncedToServer(false);

            if (item.getItemId() == R.id.action_add_contact) {
                appState.addPersonToContacts(no, this);
            } else if (item.getItemId() == R.id.action_mail) {
                appState.sendMail(no.getEmail(), this);
            } else if (item.getItemId() == R.id.action_call) {
                appState.makeCall(no.getPhone(), this);
            } else {
                // Items not handled here go to the sliding-menu base class, whose result is
                // returned.
                bReturn = super.onOptionsItemSelected(item);
            }
        }
        return bReturn;
    }
}
