/*
 * Lists the scans stored for the logged in exhibitor user in a single-column grid, under a header
 * that starts a QR scan and shows the user's name and exhibitor. The list lives in the Global app
 * state under the key held in filename. Every path that may change it calls reloadScans, which
 * rereads the list, sorts it with comp and pushes it into the adapter: the server fetch reply, the
 * return from a scan, and each resume. onCreate starts the server fetch and shows a blocking
 * progress dialog only when opened from login. Tapping a cell opens ExhibitorScanEditPerson with
 * that scan, and logging out clears the stored list before closing.
 */
package com.aldadex.general.exhibitorScan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AuthorTableAdapter;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.DrawableHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows the list of persons scanned by the logged in exhibitor user, and opens each one for editing.
 */
public class ExhibitorScanScanView extends SlidingMenuActivity {
    private final String TAG = "ESScanView";
	protected StaggeredGridView gridView;
    protected int mColumns;
	private ArrayList<NameObject> mScans;
    private AuthorTableAdapter mAdapter;
    static final int REQUEST_TAKE_PHOTO = 1;
    private Global appState;
    private String mCurrentPhotoPath;
    /**
     * Cleared when a QR scan is launched, so the resume that follows the scanner's return skips
     * the splash check; onResume sets it back to true every time.
     */
    private boolean shouldShowSplash;
    private Comparator<NameObject> comp;
    private MaterialDialog mDialog;
    /**
     * Key under which Global stores this list of scans; reading, sorting, handing to the adapter
     * and clearing on logout all use this same key, so changing it in one place alone would split
     * the data.
     */
    private String filename = "exhibitor_scans";
    private AsyncHttpClient mClient = new AsyncHttpClient();

    //Flag telling this Activity whether it has been launched from the login view; when set, a progress dialog is shown while the scans are fetched.
    public static final String FROM_LOGIN_VIEW = "FROM_LOGIN_VIEW";
    public static final String LIST_TYPE = "listType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        shouldShowSplash = true;
        Bundle receiveBundle = getIntent().getExtras();
		appState = (Global)getApplicationContext();

        if (savedInstanceState != null && savedInstanceState.containsKey("image")) {
            mCurrentPhotoPath = savedInstanceState.getString("image");
        }

        mColumns = getResources().getInteger(R.integer.cols_portrait);

        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
        setActionBarTitle("");

        gridView = (StaggeredGridView)findViewById(R.id.photos_list_grid_view);

        //Create a comparator to determine how the list of scans is sorted.
        comp = new Comparator<NameObject>() {
            @Override
            public int compare(NameObject lhs, NameObject rhs) {

                //If both namesObjects have scan date, compare their scanDates.
                if (lhs.getScanDate() != null && rhs.getScanDate() != null) {
                    // Two dated scans keep ascending date order, so an earlier scan comes before a
                    // later one; undated ones fall after every dated one through the -1 and 1
                    // branches below.
                    return lhs.getScanDate().compareTo(rhs.getScanDate());
                }

                //Otherwise at least one of them has no scan date.
                else {

                    //If the first has a scan date, put it at the start of the list.
                    if (lhs.getScanDate() != null) {
                        return -1;
                    }

                    //If the second has a scan date, put it at the start of the list.
                    if (rhs.getScanDate() != null) {
                        return 1;
                    }

                    //Finally else, sort the objects without scan dates alphabetically.
                    return lhs.getFirstLastName().compareToIgnoreCase(rhs.getFirstLastName());
                }
            }
        };

        //Ensure that the scans in favorites are sorted.
        this.mScans = appState.getAttenderFavoritesList(filename);
        // Sorting before the adapter is built means the very first draw already follows the comp
        // order.
        Collections.sort(mScans, comp);

        gridView.addHeaderView(getHeaderView());

        //Ensure that this grid view displays as one column.
        gridView.setColumnCountPortrait(1);
        gridView.setColumnCountLandscape(1);

        // The adapter receives the same list object as mScans and the same filename key, which
        // keeps cellOnClick's index into mScans matching the cell that was drawn.
        mAdapter = new AuthorTableAdapter(this, R.layout.attender_cell, R.id.attender_cell_institution, mScans, AuthorSort.SCAN_TIME, ListType.EXHIBITOR_SCANS, filename, 1, true);
		gridView.setAdapter(mAdapter);

        LogHelper.debug(TAG, "onCreate, receiveBundle: " + receiveBundle);
        if (receiveBundle != null) {
            LogHelper.debug(TAG, "onCreate, receiveBundle.FROM_LOGIN_VIEW: " + receiveBundle.getBoolean(FROM_LOGIN_VIEW, false));
        }

        //Fetch this Exhibitor's scans from the server. The dialog is dismissed on any reply, and the grid's scans are reloaded on a boolean reply.
        LogHelper.debug(TAG, "onCreate: showDialog()");

        // Built here but shown only at the end of onCreate when the login flag is set; it is not
        // cancelable, so once shown only a callback below can close it.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.es_fetching)
                .content(R.string.es_fetching_info)
                .progress(true, 0)
                .cancelable(false)
                .build();

        Callback cb = new Callback() {
            @Override
            public void onUpdate(String input) {
                LogHelper.debug(TAG, "onUpdate: " + input);
                // Every reply type dismisses the dialog, so no reply can leave the non-cancelable
                // dialog on screen.
                mDialog.dismiss();
            }

            @Override
            public void onUpdate(String[] input) {
                LogHelper.debug(TAG, "onUpdate: " + input);
                mDialog.dismiss();
            }

            @Override
            public void onUpdate(boolean bool) {
                LogHelper.debug(TAG, "onUpdate: " + bool);
                // Only the boolean reply rereads the stored list, which is where scans fetched
                // from the server reach the grid.
                reloadScans();
                mDialog.dismiss();
            }
        };

        // Runs on every onCreate, so a recreated activity fetches the scans again.
        ExhibitorScanServerHelper.getInstance().getScannedPersonsFromServer(cb);

        if (receiveBundle != null && receiveBundle.getBoolean(FROM_LOGIN_VIEW, false)) {
            mDialog.show();
        }
    }

    @Override
	public void onPause() {
        super.onPause();
        appState.setBadgeListener(null);
        // This timestamp is what onResume subtracts from the current time to decide whether the
        // app was away long enough for the splash.
        appState.setLatestPause(System.currentTimeMillis());
	}

    @Override
	public void onResume() {
        super.onResume();
        // Rereading on every resume picks up any change to the stored list made while this
        // activity was paused.
        reloadScans();

        //Show the splash screen only if the appropriate amount of time has passed since the user's last active use, and we aren't in the middle of a scan.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            // For example, with a splash time of 60000 ms, a pause 90000 ms ago passes (90000 >
            // 60000), while one 30000 ms ago does not and no splash work runs.
            appState.addBecameActive();

            // When the project's settings turn the splash off, a BackgroundThread is started
            // instead of the SplashScreen activity.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }

        // Reset after the check so only the single resume right after a scan is exempted.
        shouldShowSplash = true;
	}

    /**
     * Creates a header view, displaying buttons allowing the exhibitor to scan a new attender.
     *
     * @return the header view
     */
    public View getHeaderView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the view is handed to the grid as a header rather
        // than attached here.
        View view = inflater.inflate(R.layout.exhibitor_scan_list_header, null, false);

        //Set up the scan image view.
        ImageView scanImage = (ImageView)view.findViewById(R.id.es_scan_image);

        int color = getResources().getColor(R.color.white);
        // The QR icon is tinted white through DrawableHelper before it is set.
        scanImage.setImageDrawable(DrawableHelper.colorDrawable(R.drawable.icon_qr, color));

        RelativeLayout scanHolder = (RelativeLayout)view.findViewById(R.id.es_scan_holder);
        scanHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug("ESScanView", "onClick: SCAN QR");
                // Must be cleared before the scanner opens, since coming back from it triggers
                // onResume.
                shouldShowSplash = false;
                IntentIntegrator integrator = new IntentIntegrator(ExhibitorScanScanView.this);
                // The scanner's result comes back through onActivityResult.
                integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
            }
        });

        //Exhibitor logo view.
        ImageView logoImage = (ImageView)view.findViewById(R.id.es_scan_company_logo);

        //TextViews displaying this exhibitor and its user.
        TextView companyText = (TextView)view.findViewById(R.id.es_company_title);
        TextView personText = (TextView)view.findViewById(R.id.es_user_name);

        //Try to fetch the logged in exhibitor user and its exhibitor.
        Global appState = this.appState;
        // Assumes an exhibitor user is logged in, since eu is read directly on the next lines.
        ExhibitorUser eu = Global.getLoggedInExhibitorUser();
        // The int id is turned into a string by concatenation, e.g. 42 becomes "42", to look up
        // the exhibitor.
        ExhibitorObject eo = appState.getExhibitorWithId(eu.getExhibitorId() + "");
        personText.setText(eu.getFirstName() + " " + eu.getLastName());

        //If an exhibitor was found for the exhibitor user, try to access its title and logo.
        if (eo != null) {
            companyText.setText(eo.getTitle());
            // The size arguments passed are 80% of the screen width in pixels and 50 dp converted
            // with getDip.
            ImageHelper.setImageToView(eo.getMiniLogo(), "", null, logoImage, (int) (appState.getScreenPixelsX() * .8), appState.getDip(50), -1, true, appState);
        }

        //Otherwise use the exhibitor's name for the user, and hide this logo image view.
        else {
            companyText.setText(eu.getExhibitorTitle());
            logoImage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Default handler for clicking on attender cells in the grid view. Opens this attender for editing.
     * @param v the clicked cell, whose id is the scan's index
     */
    public void cellOnClick(View v) {
        // The cell's id is used as the index into mScans, so it must equal the scan's position in
        // the current sorted list; reloadScans re-sorts and gives the adapter the same list,
        // keeping the two aligned.
        NameObject no = mScans.get(v.getId());
        Intent intent = new Intent(this, ExhibitorScanEditPerson.class);

        // Passing the NameObject as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("name_object", no);

        startActivity(intent);
    }

    /**
     * Called when a scanning activity finishes returning a result, hands the scanned contents on to be handled, and refreshes the grid's scans.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the request code is not the one IntentIntegrator used, so results from
        // other activities are ignored here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            String contents = scanResult.getContents();
            // The result code goes along with the contents, which can be null when the scan was
            // cancelled; what gets stored is left to handleQRScan.
            appState.handleQRScan(resultCode, contents, this, appState.getProjectName(), true);
            // Reloading right after handling makes a newly stored scan show up in the grid at
            // once.
            reloadScans();
            LogHelper.debug(TAG, "onActivityResult, mScans.size: " + mScans.size());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_exhibitor_scan_view, menu);
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.debug(TAG, "onOptionsItemSelected(): " + item.getItemId());

        //If home or up is clicked, close this Activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else if (item.getItemId() == R.id.action_log_out) {
            // Logging out is confirmed first; only the positive button calls logOut, and
            // cancelling leaves the user logged in.
            new MaterialDialog.Builder(this)
                    .title(R.string.logout)
                    .content(R.string.do_you_really_want_to_log_out)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            logOut();
                        }
                    })
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs out the currently logged in Exhibitor user, and finishes this activity.
     */
    private void logOut() {
        LogHelper.debug(TAG, "logOut()");
        Global appState = this.appState;
        // Both the logged in user and its stored scans are cleared, so a following login starts
        // with an empty list under the same key.
        Global.removeLoggedInExhibitorUser();
        appState.setNameObjectsToAttenderFavorites(new ArrayList<NameObject>(), filename);
        finish();
    }

    /**
     * Refreshes all of this grid's scanned attenders to reflect any new additions.
     */
    private void reloadScans() {
        mScans = appState.getAttenderFavoritesList(filename);
        Collections.sort(mScans, comp);
        // setData must come before notifyDataSetChanged so the redraw uses the freshly read and
        // sorted list.
        mAdapter.setData(mScans);
        mAdapter.notifyDataSetChanged();
    }
}
