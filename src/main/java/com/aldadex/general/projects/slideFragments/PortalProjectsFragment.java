/*
 * Shows a list of projects, either the full catalog or the projects already downloaded, depending
 * on a "downloaded_view" argument, and lets the user open, download, cancel or delete them. A row
 * tap goes through projectOnClick, which checks edit mode, free space, download state and a stored
 * password hash, then calls openProject or downloadProject. downloadProject fetches the zip with
 * the shared AsyncHttpClient and tracks it by project name in mRequests and in the adapter's
 * active-download map. On success it writes the bytes to root storage and hands them to
 * Decompress, whose callbacks register the project and notify the host activity. The list comes
 * from the global application state, so reloadData and onRefresh swap in fresh lists from there.
 */
package com.aldadex.general.projects.slideFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.projects.Project;
import com.aldadex.general.projects.adapter.ProjectsTableAdapter;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.DownloadJob;
import com.aldadex.general.zipper.Decompress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.TimedUndoAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the refresh listener only in the catalog view; in the downloaded view the swipe
 * container is never looked up, so mSwipeLayout stays null there.
 */
public class PortalProjectsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "PortalProjectsFragment";

    /**
     * Assigned in onCreateView, so every method that reads the global state needs the view to have
     * been created first.
     */
    private Global appState;

    /**
     * The same list the adapter shows; reloadData and onRefresh replace it and then pass the new
     * list to the adapter with setData, so both keep matching positions.
     */
    private ArrayList<Project> mList;
    private ProjectsTableAdapter mAdapter;
    private DynamicListView mListView;

    /**
     * Read once from the arguments, this flag picks the layout, the data source, the undo-swipe
     * adapter, the options menu and whether pull-to-refresh is wired.
     */
    private boolean mIsDownloadedView = false;
    /**
     * While true, tapping a row deletes it instead of opening or downloading it; the edit menu
     * item toggles it and onCreateOptionsMenu resets it to false.
     */
    private boolean mIsInEditMode = false;

    /**
     * Set in onAttach; the swipe-delete, decompress and refresh callbacks call it without a null
     * check.
     */
    private OnProjectEventListener mCallback;

    private DecimalFormat mDf = new DecimalFormat("#.00");

    /**
     * Holds the most recently created dialog, either the per-project password prompt or the
     * add-project prompt; download callbacks close whichever one this field points at.
     */
    private AlertDialog dialog;

    /**
     * One client serves both the zip downloads and the add-project authentication post.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Maps project name to its zip request handle; in the shown code an entry is taken out only
     * when the user taps a downloading row, which cancels that handle.
     */
    private HashMap<String, RequestHandle> mRequests = new HashMap<String, RequestHandle>();

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * The host activity must implement this; it is told when a swiped row is removed and when a
     * download finishes unpacking or the catalog refreshes.
     */
    public interface OnProjectEventListener
    {
        public void onProjectedDeleted();

        public void onProjectedDownloaded();
    }

    /**
     * Fails fast with a readable message if the host activity does not implement the listener,
     * instead of a bare cast error later in a callback.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        try
        {
            mCallback = (OnProjectEventListener) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnProjectEventListener");
        }
    }

    /**
     * Builds the view for one of two modes and binds the adapter, the click handler and, in
     * catalog mode only, the pull-to-refresh layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Get an instance of the global state
        appState = ((Global) getActivity().getApplicationContext());

        // Without arguments the flag keeps its default of false, so the fragment shows the
        // catalog.
        Bundle bundle = this.getArguments();
        if(bundle != null)
            mIsDownloadedView = bundle.getBoolean("downloaded_view", false);

        View rootView;
        if(mIsDownloadedView)
            rootView = inflater.inflate(R.layout.portal_projects_list_downloaded_fragment, container, false);
        else
            rootView = inflater.inflate(R.layout.portal_projects_list_fragment, container, false);

        // Get the list from the global state
        if(!mIsDownloadedView)
            mList = appState.getProjectsList();
        else
        {
            // Downloaded projects are looked up by the current project name; only this mode asks
            // for an options menu, so onCreateOptionsMenu runs only here.
            mList = appState.getDownloadedProjectsList(appState.getProjectName());
            setHasOptionsMenu(true);
        }

        mListView = (DynamicListView) rootView.findViewById(R.id.dynamiclistview);

        // Create the project list adapter
        mAdapter = new ProjectsTableAdapter(appState, android.R.layout.simple_list_item_1, R.id.title, mList, mIsDownloadedView);

        // Supply the undo swipe adapter
        if (mIsDownloadedView)
        {
            // In the downloaded view the adapter is wrapped so rows can be dismissed with undo.
            // The positions arrive sorted highest first, so removing by index keeps the lower
            // indexes valid; for positions 5 and 2 it removes 5 first and index 2 still points at
            // the same project. The listener is called once per removed row.
            final TimedUndoAdapter swipeUndoAdapter = new TimedUndoAdapter(mAdapter, getActivity(), new OnDismissCallback()
            {
                @Override
                public void onDismiss(@NonNull ViewGroup listView, @NonNull int[] reverseSortedPositions)
                {
                    for (int position : reverseSortedPositions)
                    {
                        mAdapter.removeProject(position);
                
                        mCallback.onProjectedDeleted();
                    }
                }
            });
            
            // The undo adapter needs the list view to find and animate the dismissed rows.
            swipeUndoAdapter.setAbsListView(mListView);
            mListView.setAdapter(swipeUndoAdapter);
        }
        else
            mListView.setAdapter(mAdapter);

        // The click reads mList by position, which relies on mList and the adapter's data being
        // the same list in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Project proj = mList.get(position);

                projectOnClick(proj, position, view);
            }
        });

        // Setup the swipe layout
        if(!mIsDownloadedView)
        {
            // Only the catalog layout contains the swipe container, so this lookup stays inside
            // the non-downloaded branch.
            mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorScheme(R.color.holo_blue_bright, 
                    R.color.holo_green_light, 
                    R.color.holo_orange_light, 
                    R.color.holo_red_light);
        }

        return rootView;
    }

    /**
     * Re-reads the list for the current mode from the global state and redraws; callers use it
     * after the other tab changes the downloaded set.
     */
    public void reloadData()
    {
        if(mIsDownloadedView)
            mList = appState.getDownloadedProjectsList(appState.getProjectName());
        else
            mList = appState.getProjectsList();

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a row tap in a fixed order: the free-space check, then edit-mode delete, then
     * opening a downloaded project, cancelling an active download, the password prompt, and
     * finally a new download.
     */
    private void projectOnClick(final Project proj, final int position, final View view)
    {
        LogHelper.debug(TAG, "zipFileSize: " + proj.getZipFileSize() + ", free space: " + appState.getFreeAppSpace());
        
        // A new download needs free space greater than three times the zip size, in the units both
        // getters use. For example, a zip size of 50 with 120 free gives 150 > 120, so only the
        // toast is shown. Edit mode and already downloaded projects skip this check.
        if (!mIsInEditMode && !appState.getDownloadedProjectsList(appState.getProjectName()).contains(proj) && proj.getZipFileSize() * 3 > appState.getFreeAppSpace())
            Toast.makeText(getActivity(), R.string.not_enough_available_space, Toast.LENGTH_LONG).show();
        else
        {
            final ArrayList<Project> downloadedProjects = appState.getDownloadedProjectsList(appState.getProjectName());

            if (mIsInEditMode)
            {
                // Swipe-to-dismiss is turned on only long enough to dismiss this one row, which
                // goes through the undo adapter's onDismiss and removeProject. It is then turned
                // off so the swipe gesture itself stays unavailable.
                mListView.enableSimpleSwipeUndo();
                mListView.dismiss(position);
                mListView.disableSwipeToDismiss();
            }
            else if (downloadedProjects.contains(proj))
                openProject(proj);
            else
            {
                // A second tap on a downloading row cancels it: the handle is removed and
                // cancelled with interruption, and the adapter entry is cleared even when no
                // handle was stored.
                if (mAdapter.getActiveDownloads().containsKey(proj.getName()))
                {
                    RequestHandle handle = mRequests.remove(proj.getName());
                    if (handle != null)
                        handle.cancel(true);
                    mAdapter.removeActiveDownload(proj.getName());
                }
                else
                {
                    SharedPreferences pref = appState.getSharedPreferences();
                    // The hash of the last correct password is kept per project under a name-based
                    // key; the empty default means a protected project prompts until a matching
                    // hash has been saved.
                    String pass = pref.getString("INNER_PROJECT_PASSWORD_" + proj.getName(), "");
                    // Projects with an empty password field go straight to the download.
                    if (proj.getPassword().length() > 0 && !pass.equals(proj.getPassword()))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_password, null);
                        dialogView.setMinimumWidth(400);

                        final EditText password = (EditText) dialogView.findViewById(R.id.dialog_password_edit_text);

                        Button okButton = (Button) dialogView.findViewById(R.id.dialog_password_save);
                        okButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The typed text is SHA-1 hashed and hex-encoded, so the project's
                                // password field must hold the same lowercase hex form to match.
                                String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(password.getText().toString())));

                                if (proj.getPassword().equals(passSha1))
                                {
                                    appState.addEvent(Global.GAClickName.PROJECT, "Correct password", proj.getTitle());

                                    SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
                                    // Saving the matching hash lets later taps on this project
                                    // skip the prompt; commit writes it synchronously.
                                    edit.putString("INNER_PROJECT_PASSWORD_" + proj.getName(), passSha1);
                                    edit.commit();

                                    // The tapped row's view and position are passed on so the
                                    // download can find that row's progress bar; a null progress
                                    // bar means row mode.
                                    downloadProject(proj, view, position, null, null);
                                }
                                else
                                {
                                    getActivity().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(getActivity(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                // The dialog closes after both a correct and a wrong password; a
                                // wrong one only shows a toast, and the user must tap the row
                                // again to retry.
                                dialog.dismiss();
                            }
                        });

                        Button dismissButton = (Button) dialogView.findViewById(R.id.dialog_password_cancel);
                        dismissButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });

                        // Stored in the shared field so both buttons, and any later code that
                        // reads the field, close this dialog.
                        dialog = builder.create();
                        dialog.setView(dialogView, 0, 0, 0, 0);
                        dialog.show();
                    }
                    else
                        downloadProject(proj, view, position, null, null);
                }
            }
        }
    }

    /**
     * Called from a row tap (view and position set, pbIn and statusText null) or from the
     * add-project dialog (view null, pbIn and statusText from the dialog). Whether pbIn is null
     * decides where progress appears and whether failures close the dialog.
     */
    private void downloadProject(final Project proj, View view, final int position, final ProgressBar pbIn, final TextView statusText)
    {
        // The logo download job is queued before the zip request and has no listener. A non-empty
        // logo path is appended directly after the project name; otherwise a default logo file
        // name is built from the project name.
        appState.addEvent(Global.GAClickName.PROJECT, "download", proj.getTitle());

        // Add a job to download the logo
        if(proj.getLogo().length() > 0)
            appState.addDownloadJob("http://www.project-files.example/servers/" + proj.getName() + proj.getLogo(), appState.getRootProjectName(), null);
        else
            appState.addDownloadJob("http://www.project-files.example/servers/" + proj.getName() + "/logo_" + proj.getName() + ".png", appState.getRootProjectName(), null);

        // Show and reset the progress bar
        final ProgressBar pb;
        // In row mode the view must be non-null, because the progress bar is taken from the tapped
        // row.
        if (pbIn == null)
        {
            pb = ((ProgressBar) view.findViewById(R.id.project_progress_bar));
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(0);
        }
        else
        {
            pb = pbIn;

            pb.setVisibility(View.VISIBLE);
            pb.setProgress(0);
        }

        // Save this download data in our local list
        mAdapter.setActiveDownload(proj.getName(), 0);

        // The zip URL uses the project name both as the folder and as the file name.
        String zipFile = "https://www.project-files.example/servers/" + proj.getName() + "/" + proj.getName() + ".zip";
        LogHelper.debug(TAG, "Download zipFile: " + zipFile);

        // The handle is stored under the project name so a second tap on the row can cancel this
        // request.
        mRequests.put(proj.getName(), mClient.get(zipFile, new AsyncHttpResponseHandler()
        {
            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);

                // Keeps the project marked as active in the adapter; the stored value stays 0, and
                // the byte counts go only to the progress bar and label.
                mAdapter.setActiveDownload(proj.getName(), 0);

                TextView location = null;

                // Find out if the project is currently visible, if not the views are null
                ProgressBar pb;
                if (pbIn == null)
                {
                    // Only rows on screen have child views, so the child index is the offset from
                    // the first visible row. With first visible 4 and position 6 the child is 2;
                    // rows that are scrolled away get no update.
                    if (mListView.getFirstVisiblePosition() <= position && mListView.getLastVisiblePosition() >= position)
                    {
                        // If the project is visible, get the progress bar from the list view
                        int wanted = position - mListView.getFirstVisiblePosition();
                        pb = (ProgressBar) mListView.getChildAt(wanted).findViewById(R.id.project_progress_bar);

                        location = (TextView) mListView.getChildAt(wanted).findViewById(R.id.project_location);
                    }
                    else
                        pb = null;

                }
                else
                {
                    pb = pbIn;
                    location = statusText;

                }

                // Update the progress bar
                if (pb != null)
                {
                    // Max and progress are raw byte counts cast to int and reset on every
                    // callback, so the bar fills from 0 to totalSize.
                    pb.setMax((int) totalSize);

                    pb.setProgress((int) bytesWritten);

                    // Bytes become megabytes by dividing by 1024 twice: 3145728 written of
                    // 10485760 shows "(3.00MB/10.00MB)". String.format uses the default locale, so
                    // the decimal separator may differ.
                    double bytesVal = bytesWritten / 1024.0F / 1024.0F;
                    double totalVal = totalSize / 1024.0F / 1024.0F;
                    location.setText("(" + String.format("%.2f", bytesVal) + "MB" + "/" + String.format("%.2f", totalVal) + "MB)");

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Clears the active entry and redraws so the row drops its progress state; the
                // dialog is closed only in the add-project flow.
                mAdapter.removeActiveDownload(proj.getName());
                mAdapter.notifyDataSetChanged();
                Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();

                if (pbIn != null)
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data)
            {
                // Finds the row's status label the same way onProgress does, or uses the dialog's
                // text in dialog mode, so the label can show that unpacking has started.
                TextView location = null;

                // Find out if the project is currently visible, if not the views are null
                if (pbIn == null)
                {
                    if (mListView.getFirstVisiblePosition() <= position && mListView.getLastVisiblePosition() >= position)
                    {
                        // If the project is visible, get the status text from the list view
                        int wanted = position - mListView.getFirstVisiblePosition();

                        location = (TextView) mListView.getChildAt(wanted).findViewById(R.id.project_location);
                    }

                }
                else
                {
                    location = statusText;

                }
                // No label is found when the row is off screen in row mode, so the text is then
                // left unchanged.
                if (location != null)
                    location.setText("Packar upp...");
                LogHelper.debug(TAG, "onSuccess() - statusCode: " + statusCode);

                LogHelper.debug(TAG, "Headers: ");

                // Fetch head data, will need last-modified and Content-Type
                Date lastMod = null;
                String contentType = "";
                // Headers are scanned once; Last-Modified is parsed in the English HTTP date
                // format and stays null if parsing fails, while Content-Type stays empty if it is
                // absent.
                for (Header head : headers)
                {
                    LogHelper.debug(TAG, "Head: " + head.getName() + " - " + head.getValue());
                    if (head.getName().equalsIgnoreCase("last-modified"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                        try
                        {
                            lastMod = sdf.parse(head.getValue());
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (head.getName().equalsIgnoreCase("Content-Type"))
                        contentType = head.getValue();

                }

                LogHelper.debug(TAG, "Last-modified zip: " + lastMod);
                LogHelper.debug(TAG, "Content-Type: " + contentType);

                // Any content type other than exactly application/zip, ignoring case, is handled
                // like a failed download and nothing is written to storage.
                if (!contentType.equalsIgnoreCase("application/zip"))
                {
                    // Not a zip file, treat the download as failed
                    mAdapter.removeActiveDownload(proj.getName());
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
                    if (pbIn != null)
                        dialog.dismiss();
                }
                else
                {
                    // Remove entry from the active downloads
                    mAdapter.removeActiveDownload(proj.getName());

                    // Create root file
                    try
                    {
                        // createNewFile only ensures the file exists; an IOException here is
                        // logged and the write below is still tried.
                        File file = appState.getRootFile(proj.getName() + ".zip");
                        LogHelper.debug(TAG, "File: " + file.getAbsolutePath());
                        file.createNewFile();

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();

                    }

                    try
                    {
                        // The whole response body is already in memory and is written in one call;
                        // the stream is closed in finally even when the write throws.
                        OutputStream f = appState.getRootFileOutputStream(proj.getName() + ".zip");
                        try
                        {
                            f.write(data);
                        }
                        finally
                        {
                            f.close();
                        }

                        // Set the last-modified date once the zip file has been written
                        if (lastMod != null)
                            appState.getRootFile(proj.getName() + ".zip").setLastModified(lastMod.getTime());

                        // Get zip file from storage
                        File zipFileExtract = new File(appState.getRootStoragePath() + "/" + proj.getName() + ".zip");

                        // If the zip is not at the storage path, nothing else happens and no
                        // listener is called.
                        if (zipFileExtract.exists())
                        {
                            // Define all paths for the files
                            String zipFile = appState.getRootStoragePath() + "/" + proj.getName() + ".zip";
                            // The zip is unpacked into a folder named after the project next to
                            // the zip itself.
                            String unzipLocation = appState.getRootStoragePath() + "/" + proj.getName() + "/";

                            // Create the structure
                            File unzipDir = new File(unzipLocation);
                            // mkdirs creates any missing parent folders and does nothing if the
                            // folder already exists.
                            unzipDir.mkdirs();

                            // Decompress!
                            Decompress d = new Decompress(zipFile, unzipLocation, appState, true, true, new Decompress.DecompressListener()
                            {
                                // Shows the failure toast through the activity's UI thread,
                                // skipped once the fragment is detached, and closes whichever
                                // dialog the shared field holds.
                                public void onDecompressFailed()
                                {
                                    LogHelper.debug(TAG, "onDecompressFailed, project: " + proj);
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                                public void onDecompressCompleted()
                                {
                                    // Add and refresh GUI on main UI thread
                                    LogHelper.debug(TAG, "onDecompressCompleted, adding project: " + proj);
                                    // The project joins the global downloaded list before the
                                    // redraw, so the adapter and the host activity see it when
                                    // notified.
                                    appState.addDownloadedProjectToList(proj);
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                mAdapter.notifyDataSetChanged();
                                                mCallback.onProjectedDownloaded();
                                            }
                                        });
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            });
                            // Unpacking begins here; the result comes back through the two
                            // listener methods above.
                            d.start();

                        }

                    }
                    catch (FileNotFoundException e)
                    {
                        // Write errors are logged and close the dialog; the active-download entry
                        // was already removed above, so the row leaves its downloading state on
                        // the next redraw.
                        e.printStackTrace();
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            }
        }));

        LogHelper.debug(TAG, "Download proj: " + proj.getTitle() + ", name: " + proj.getName());
        // Redraws right after the active entry is set, so the row shows its downloading state
        // before any progress arrives.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the global per-project state, points it at the chosen project, checks its favorite
     * files and notes, then starts the conference screen titled with the project's title.
     */
    private void openProject(Project proj)
    {
        appState.addEvent(Global.GAClickName.PROJECT, "enter", proj.getTitle());

        Toast.makeText(getActivity(), R.string.opening, Toast.LENGTH_SHORT).show();

        // Reset fields in global state
        appState.resetAllFields();

        // Set the project name for this inner project
        appState.setInnerProject(proj);

        // Check which of the files that exists
        BackgroundThread.checkFavoriteFilesAndNotes(appState);

        Intent intent = new Intent(getActivity(), ConferenceHomeActivity.class);
        
        // The new activity reads these extras to show its action bar and title.
        intent.putExtra("show_actionbar", true);
        intent.putExtra("title", proj.getTitle());
        
        startActivity(intent);
    }

    /**
     * Runs only in the downloaded view, because only that mode calls setHasOptionsMenu. Each
     * rebuild leaves edit mode, disables swipe-to-dismiss and resets the edit item's title.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");

        // Make sure that the menu is cleared before inflating
        menu.clear();

        inflater.inflate(R.menu.menu_portal_downloaded, menu);

        ActionBarHelper.setImageFilter(menu, getActivity());

        MenuItem item = menu.findItem(R.id.action_edit_downloaded_projects);
        mIsInEditMode = false;
        mAdapter.setIsInEditMode(false);
        mListView.disableSwipeToDismiss();
        item.setTitle(R.string.edit);

        MenuItem addItem = menu.findItem(R.id.action_add_project);
        // The add-project item is shown only in the downloaded view and only when the flag
        // returned for the current project name is set.
        if (mIsDownloadedView && appState.getSL(appState.getProjectName()).isUseAddProjectsByPassword())
            addItem.setVisible(true);
        else
            addItem.setVisible(false);
    }

    /**
     * Home finishes the activity; the edit item switches between normal and delete mode; add opens
     * the add-project dialog. Except for home, the result comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            this.getActivity().finish();
            return true;
        }

        if (item.getItemId() == R.id.action_edit_downloaded_projects)
        {
            // Leaving edit mode turns swipe-to-dismiss off again; entering it only sets the flag,
            // because deletion happens through row taps in projectOnClick.
            if (mIsInEditMode)
            {
                mListView.disableSwipeToDismiss();
                item.setTitle(R.string.edit);
                mIsInEditMode = false;
                mAdapter.setIsInEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                item.setTitle(R.string.done);
                mIsInEditMode = true;
                mAdapter.setIsInEditMode(true);
                Toast.makeText(getActivity(), R.string.press_to_delete, Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();
            }
        }
        else if (item.getItemId() == R.id.action_add_project)
            addProjectOnClick();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a code, sends its hash to the project servlet, builds a Project from the JSON reply
     * and downloads it with the dialog's progress bar and status text instead of a list row.
     */
    public void addProjectOnClick()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_password, null);
        dialogView.setMinimumWidth(400);

        final EditText password = (EditText) dialogView.findViewById(R.id.dialog_password_edit_text);
        final TextView text = (TextView) dialogView.findViewById(R.id.dialog_password_text);
        final ProgressBar progress = (ProgressBar) dialogView.findViewById(R.id.dialog_password_progress);

        // The status text stays hidden until OK is pressed.
        text.setVisibility(View.GONE);

        final Button okButton = (Button) dialogView.findViewById(R.id.dialog_password_save);
        Button dismissButton = (Button) dialogView.findViewById(R.id.dialog_password_cancel);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                text.setVisibility(View.VISIBLE);
                text.setText("Autentisierar...");

                // Get the password
                String pass = password.getText().toString();
                // The code is hashed the same way as project passwords and sent together with the
                // current project name as the client id.
                String passSha1 = new String(Hex.encodeHex(DigestUtils.sha1(pass)));

                // Setup http params
                RequestParams rp = new RequestParams();
                rp.put("get_project", "true");
                rp.put("code", passSha1);
                rp.put("client_id", appState.getProjectName());

                // Complete request URL
                String url = "https://www.project-files.example/kas/AppProjectServlet";

                // Post request
                mClient.post(url, rp, new AsyncHttpResponseHandler()
                {
                    // The OK button and input are hidden on every success reply. Status 203 means
                    // wrong credentials, and 200 carries the project JSON; for any other success
                    // status neither branch runs, and the dialog stays open with its inputs
                    // hidden.
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] bytes)
                    {
                        // Hide layout elements
                        okButton.setVisibility(View.GONE);
                        password.setVisibility(View.GONE);

                        LogHelper.debug(TAG, "status(): " + status);
                        String data = new String(bytes);
                        LogHelper.debug(TAG, "onSuccess(): " + data);

                        if (status == 203)
                        {
                            Toast.makeText(getActivity(), R.string.wrong_credentials, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                        else if (status == 200)
                        {
                            try
                            {
                                // Parse data
                                JSONObject json = new JSONObject(data);

                                // Build project object
                                Project proj = new Project();
                                // getString and getDouble throw JSONException when a key is
                                // missing, which the catch below turns into a toast and closes the
                                // dialog.
                                proj.setName(json.getString("name"));
                                proj.setTitle(json.getString("title"));
                                proj.setLocation(json.getString("location"));
                                proj.setPassword(json.getString("password"));
                                proj.setZipFileSize(json.getDouble("zip_size"));
                                proj.setLogo(json.getString("logo"));

                                // Parse date(s)
                                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // The start and end dates are optional; a missing key or a date
                                // that does not parse leaves that date unset without failing the
                                // download.
                                if (json.has("date_starts"))
                                {
                                    try
                                    {
                                        proj.setStarts(formatter.parse(json.getString("date_starts")));
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                if (json.has("date_ends"))
                                {
                                    try
                                    {
                                        proj.setEnds(formatter.parse(json.getString("date_ends")));
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                // Modify dialog content
                                text.setVisibility(View.VISIBLE);
                                text.setText("Startar nedladdning...");

                                // Download it!
                                downloadProject(proj, null, 0, progress, text);

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(appState, R.string.meeting_not_downloaded, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, byte[] data, Throwable error)
                    {
                        LogHelper.debug(TAG, "onFailure(), status: " + status);
                        // On failure the inputs stay visible, so the user can try the same dialog
                        // again.
                        text.setText("Det gick tyvärr inte att autentisiera, var god kontrollera din internetanslutning.");
                    }
                });
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Assigned before show so the button handlers and the later download callbacks close this
        // dialog through the field.
        dialog = builder.create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Shows a spinner that cannot be cancelled, waits three seconds on a new thread and then
     * dismisses it; an interrupted sleep is ignored, so the dismiss still runs.
     */
    public void launchRingDialog(View view)
    {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(
                getActivity(), "Please wait", "Loading meeting...", true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(3000);

                }
                catch (Exception e)
                {

                }
                ringProgressDialog.dismiss();

            }

        }).start();

    }

    /**
     * Starts a 10-second watchdog on this thread's handler: if the refresh spinner is still
     * showing by then, it is stopped and a toast is shown. The download job's listener normally
     * stops it sooner.
     */
    @Override
    public void onRefresh()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mSwipeLayout.isRefreshing())
                {
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "Kunde inte uppdatera", Toast.LENGTH_SHORT).show();
                }

            }

        }, 10000);

        DownloadJob.OnDownloadListener odl = new DownloadJob.OnDownloadListener()
        {
            @Override
            public void onDownloaded()
            {
                // The downloaded plist is parsed into the global state before the list is read, so
                // getProjectsList returns the new catalog.
                PlistHelper.parseFile("projects.plist", "projects.plist", appState.getRootProjectName(), appState);

                // Set new data
                mList.clear();
                // The old list object, which the adapter also holds, is cleared first; the new
                // list is then passed with setData, and the redraw is posted to the UI thread.
                mList = appState.getProjectsList();
                mAdapter.setData(mList);

                // Reload data on the UI thread
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reload the data and stop the refresh view
                        mAdapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);

                        // Also calls the download listener, so the host activity refreshes after
                        // the catalog changes.
                        mCallback.onProjectedDownloaded();

                    }

                });

            }

            @Override
            public void onAlreadyLatestVersion()
            {
                // Run on UI
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The spinner stops here, so when the watchdog fires later it finds no
                        // refresh in progress and does nothing.
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), getString(R.string.up_to_date), Toast.LENGTH_SHORT).show();

                    }

                });

            }

            @Override
            public void onDownloadFailed()
            {
                // Run on UI
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The spinner stops on failure too, so a failed refresh does not wait for
                        // the 10-second watchdog.
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), getString(R.string.updating_failed), Toast.LENGTH_SHORT).show();

                    }

                });

            }

        };

        // Download the project list, the listener reloads the list and stops the swipe view
        appState.addDownloadJob("/projects.plist", appState.getRootProjectName(), odl);
    }

}
