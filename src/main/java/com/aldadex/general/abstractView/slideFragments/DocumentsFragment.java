/*
 * Shows a collapsible list of documents belonging to a presentation set or an exhibitor, downloads
 * a tapped document over HTTP into app storage, opens a downloaded one in an embedded PdfFragment,
 * and offers a share action for it. onCreateView reads the arguments, builds the list adapter and
 * one shared click listener; that listener uses the clicked row's view id as the list index and
 * takes one of three paths: cancel an unfinished download, open an existing file, or start a
 * download, asking for a password first when the document is protected. Request handles live in
 * the downloads map keyed by presentation id, while the adapter's progress and barDone arrays hold
 * per-row state that getView renders. Opening a document sets pdfFile and currPresentation and
 * invalidates the options menu, so onCreateOptionsMenu can show the share item, whose intent
 * getShareIntent builds after copying the file into the public Downloads folder.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.relativeLayout.AnimatingRelativeLayout;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the share-target listener so that picking a share app can clear the host activity's
 * shouldShowSplash flag.
 */
public class DocumentsFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener {
    private final String TAG = "DocumentsFragment";
    /**
     * Argument key; when true, onCreateView zeroes the left, right and bottom margins of the list
     * header layout.
     */
    public static final String NO_PADDING = "NO_PADDING";
    private ShareActionProvider mShareActionProvider;
    /**
     * Set the first time getShareIntent requests the storage permission, so the menu, which is
     * rebuilt on every invalidation, requests it at most once per fragment instance.
     */
    private boolean hasAskedForPermission = false;
    private Global appState;

    private PdfObject pdf;
    private ExhibitorObject eo;
    private ListView list;
    private DocumentsListAdapter adapter;
    private View.OnClickListener listener;
    private ImageView toggleArrow;
    private AnimatingRelativeLayout rel;
    private LinearLayout toggleLayout;
    private View rootView;
    /**
     * Root layout to inflate, taken from the "layoutId" argument.
     */
    private int layoutId;
    /**
     * Id of the container inside the root layout where PdfFragment is placed; it comes from the
     * "pdfLayoutId" argument.
     */
    private int pdfLayoutId;
    private LinearLayout pdfLayout;

    /**
     * Maps presentation id to its request handle. It is only created when null, so it survives
     * view recreation, and entries are never removed, which is why the listener checks isFinished
     * rather than just presence.
     */
    private HashMap<String, RequestHandle> downloads;
    /**
     * pdfFile and currPresentation are set together when a document is opened; the share item
     * needs both to be non-null.
     */
    private File pdfFile;
    private Presentation currPresentation;

    private MenuItem shareItem;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final Bundle receiveBundle = getArguments();
        // Both "pdf" and "eo" are optional, but when "eo" is present its presentations take
        // precedence in the listener and the adapter; otherwise "pdf" has to be present.
        if (receiveBundle != null && receiveBundle.get("pdf") != null) {
            this.pdf = (PdfObject) receiveBundle.get("pdf");
        }

        if (receiveBundle != null && receiveBundle.get("eo") != null) {
            this.eo = (ExhibitorObject) receiveBundle.get("eo");
        }

        if (pdf != null)
            LogHelper.debug(TAG, "onCreateView, presentations.size(): " + pdf.getPresentations().size());

        appState = ((Global) getActivity().getApplicationContext());

        // Reads the arguments without a null check, so they must exist; a missing int key yields
        // 0.
        layoutId = getArguments().getInt("layoutId");
        pdfLayoutId = getArguments().getInt("pdfLayoutId");

        rootView = inflater.inflate(layoutId, container, false);

        Helper.setBackgroundColorToView(rootView.findViewById(R.id.slide_abstract_events_holder));

        TextView documentsText = (TextView) rootView.findViewById(R.id.program_cell_sub_title);

        // The subtitle switches to the poster text only when the poster URL is non-empty;
        // otherwise the layout's own text stays.
        if(pdf != null) {
            if (pdf.getPosterUrl().length() > 0) {
                documentsText.setText(R.string.poster_text);
            }
        }

        if (getArguments() != null && getArguments().getBoolean(NO_PADDING)) {
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.slide_general_options_list_holder_head);
            if(rl != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = 0;
                rl.setLayoutParams(lp);
            }
        }

        pdfLayout = (LinearLayout) rootView.findViewById(pdfLayoutId);
        // The PDF container stays hidden until a document is opened from the list.
        pdfLayout.setVisibility(View.GONE);

        LogHelper.debug(TAG, "pdfLayoutId: " + pdfLayoutId + "layoutId: " + layoutId);

        // A new map is created only on the first view creation, so handles of downloads started
        // earlier are still found after the view is rebuilt.
        if (downloads == null)
            downloads = new HashMap<String, RequestHandle>();

        // Cleared on each view creation, so the share item stays hidden until a document is opened
        // again.
        pdfFile = null;
        currPresentation = null;

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Find the clicked presentation
                Presentation pres = null;
                // The view id equals the row position because getView calls setId(position); for
                // example a tap on the third row gives id 2 and presentations.get(2), from the
                // same list the adapter uses.
                if (eo != null) {
                    pres = eo.getPresentations().get(v.getId());
                } else {
                    pres = pdf.getPresentations().get(v.getId());
                }

                // And what view we clicked
                final int viewId = v.getId();
                // viewId is kept as a final copy because the password callback uses it later,
                // after the dialog closes.
                LogHelper.debug(TAG, "Pres: " + pres.getName() + " - " + pres.getFilename());

                // See if the pdf is loaded into storage
                final File presFile = appState.getPresentation(pres);

                LogHelper.debug(TAG, "downloads.containsKey(): " + downloads.containsKey(pres.getId()));

                if (downloads.containsKey(pres.getId()))
                    LogHelper.debug(TAG, "Finished: " + downloads.get(pres.getId()).isFinished());

                // If we are downloading it, please cancel
                if (downloads.containsKey(pres.getId()) && !downloads.get(pres.getId()).isFinished()) {
                    // Cancel downloading
                    downloads.get(pres.getId()).cancel(true);
                    // The file is deleted and the row's progress is reset to -1, so getView hides
                    // the bar and shows the download arrow again.
                    presFile.delete();

                    adapter.progress[v.getId()] = -1; //Reset progress
                    adapter.notifyDataSetChanged();

                    // If we have downloaded the pdf we open it directly
                } else if (presFile != null && presFile.exists() && presFile.isFile()) {
                    // Storing the file and presentation and then invalidating the menu makes
                    // onCreateOptionsMenu run again and decide whether the share item is visible.
                    pdfFile = presFile;
                    currPresentation = pres;
                    getActivity().supportInvalidateOptionsMenu();

                    Uri uri = Uri.parse(presFile.getAbsolutePath());
                    // The file path is put on the hosting activity's intent as VIEW data before
                    // the PDF fragment is attached.
                    getActivity().getIntent().setData(uri);
                    getActivity().getIntent().setAction(Intent.ACTION_VIEW);

                    // Collapses the list and sets the arrow to its closed image, matching the
                    // hidden state the toggle listener expects.
                    rel.hide();
                    toggleArrow = (ImageView) rootView.findViewById(R.id.slide_general_options_arrow);
                    toggleArrow.setImageResource(R.drawable.arrow);

                    pdfLayout.setVisibility(View.VISIBLE);
                    // Set fragment

                    PdfFragment frag = new PdfFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("pdf_file_name", pres.getFilename());
                    frag.setArguments(bundle);

                    LogHelper.debug(TAG, "pdfLayoutId: " + pdfLayoutId);
                    // replace swaps out any document already shown in the same container.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(pdfLayoutId, frag).commit();

                    // If we want the document, lets download it
                } else {
                    LogHelper.debug(TAG, "Download: " + pres.getFilename());
                    final SharedPreferences preferences = appState.getSharedPreferences();
                    //if the document is password protected we prompt for the password
                    String user = preferences.getString("conf_username", "-1");
                    String pass = preferences.getString("conf_password", "-1");

                    // We make sure the username and password hasn't been written by the user (otherwise stay open)
                    if (pres.isPasswordProtected() && (!user.equals(appState.getSL(appState.getProjectName()).getUsername()) || !pass.equals(appState.getSL(appState.getProjectName()).getPassword()))) {
                        final Presentation presentation = pres;
                        Callback callback = new Callback() {
                            @Override
                            public void onUpdate(String s) {
                            }

                            @Override
                            public void onUpdate(boolean b) {
                                if (b) {
                                    // Saves the project's username and password; these equal what
                                    // was typed, because promptPassword reports true only on an
                                    // exact match. commit writes synchronously.
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putString("conf_username", appState.getSL(appState.getProjectName()).getUsername());
                                    edit.putString("conf_password", appState.getSL(appState.getProjectName()).getPassword());
                                    edit.commit();

                                    // The handle is stored under the presentation id so that a
                                    // later tap on the same row finds it and can cancel it.
                                    RequestHandle rh = downloadFile(viewId, presentation, adapter);
                                    downloads.put(presentation.getId(), rh);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onUpdate(String[] s) {
                            }
                        };
                        // The dialog's cancel button does nothing, so cancelling leaves the row
                        // unchanged.
                        promptPassword(callback);
                    } else {
                        RequestHandle rh = downloadFile(viewId, pres, adapter);
                        downloads.put(pres.getId(), rh);
                    }
                }

                // Recomputes the list's height after any of the three paths has changed row
                // content.
                Utility.setListViewHeightBasedOnChildren(list);
            }
        };

        list = (ListView) rootView.findViewById(R.id.slide_general_options_list);
        adapter = new DocumentsListAdapter(getActivity(), R.layout.slide_option_cell, pdf, listener);
        list.setAdapter(adapter);
        // Sizes the list to its rows once after the adapter is attached.
        Utility.setListViewHeightBasedOnChildren(list);

        rel = (AnimatingRelativeLayout) rootView.findViewById(R.id.slide_general_options_list_holder);
        // The list starts expanded, with the arrow in its open image.
        rel.show();
        toggleArrow = (ImageView) rootView.findViewById(R.id.slide_general_options_arrow);
        toggleLayout = (LinearLayout) rootView.findViewById(R.id.slide_general_options_layout);

        toggleArrow.setImageResource(R.drawable.arrow_open);

        //listener on toggle so its possible to hide and show content
        toggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between hidden with the closed arrow and shown with the open
                // arrow.
                if (rel.isVisible()) {
                    rel.hide();
                    toggleArrow.setImageResource(R.drawable.arrow);
                } else {
                    rel.show();
                    toggleArrow.setImageResource(R.drawable.arrow_open);
                }
            }
        });

        return rootView;
    }

    // User is asked to login before downloading document if log on was enabled
    private void promptPassword(final Callback callback) {
        // Builds a dialog with two plain text fields. OK compares the entries with the project's
        // username and password and reports the result through callback.onUpdate(boolean); the
        // other Callback overloads are not called here.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.password));

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ll.setLayoutParams(llParams);

        final EditText userInput = new EditText(getActivity());
        userInput.setHint(getString(R.string.username));

        final EditText passInput = new EditText(getActivity());
        passInput.setHint(getString(R.string.password));
        ll.addView(userInput);
        ll.addView(passInput);

        alert.setView(ll);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Appending "" turns the Editable into a String for the equals comparison.
                String user = userInput.getText() + "";
                String pass = passInput.getText() + "";

                if (user.equals(appState.getSL(appState.getProjectName()).getUsername()) && pass.equals(appState.getSL(appState.getProjectName()).getPassword())) {
                    callback.onUpdate(true);
                } else {
                    callback.onUpdate(false);
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }


    /**
     * Marks row pos as started (progress 0), issues an async GET and returns its handle so the
     * caller can cancel it. pos indexes both the adapter arrays and the visible list rows.
     */
    private RequestHandle downloadFile(final int pos, final Presentation pres, final DocumentsListAdapter adapter) {
        adapter.progress[pos] = 0; //Starts downloading
        adapter.notifyDataSetChanged();

        AsyncHttpClient client = new AsyncHttpClient();

        // The URL is built from the project name and the full presentation filename, so a filename
        // with path segments keeps them in the URL.
        String url = "https://www.documents-host.example/servers/" + appState.getProjectName() + "/" + pres.getFilename();
        LogHelper.debug(TAG, "downloadFile, url: " + url);

        RequestHandle rh = client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                LogHelper.debug(TAG, "downloadFile - fetch succesfull");
                LogHelper.debug(TAG, "downloadFile - Response, status code: " + statusCode);

                try {
                    // Only the part after the last "/" names the local file; for example
                    // "docs/a.pdf" is fetched with its path but saved as "a.pdf".
                    FileOutputStream fos = appState.getFileOutputStream(pres.getFilename().substring(pres.getFilename().lastIndexOf("/") + 1));
                    fos.write(response);
                    fos.close();

                    // barDone is set before notifying, so getView hides the bar and switches the
                    // row to the document icon.
                    adapter.barDone[pos] = true;

                    LogHelper.debug(TAG, "downloadFile - Done downloading");

                    adapter.notifyDataSetChanged();
                    // Only a successful write records the presentation in the app's document list.
                    appState.addToMyDocumentsList(pres);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Write errors go through the same reset as HTTP failures, so the row returns
                    // to its download state.
                    fileCouldNotBeUploaded(pos, pres, adapter);
                } catch (IOException e) {
                    e.printStackTrace();
                    fileCouldNotBeUploaded(pos, pres, adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                LogHelper.debug(TAG, "downloadFile - OnFail: " + statusCode + ", Throw: " + e);
                fileCouldNotBeUploaded(pos, pres, adapter);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // Only rows currently on screen have a child view to update. Child indices count
                // from the first visible row; for example with first visible 3 and pos 5, child 2
                // holds the bar.
                if (list.getFirstVisiblePosition() <= pos && list.getLastVisiblePosition() >= pos) {
                    int wanted = pos - list.getFirstVisiblePosition();
                    ProgressBar pb = (ProgressBar) list.getChildAt(wanted).findViewById(R.id.progressBar);
                    pb.setMax(100);

                    // Percentage of bytes received; 512 of 2048 bytes gives 25.
                    int prog = (int) (bytesWritten * 100.0 / totalSize);
                    LogHelper.debug(TAG, "onProgress, prog: " + prog + ", bar.prog: " + pb.getProgress());
                    // setProgress is skipped when the bar already shows the same percentage.
                    if (pb.getProgress() != prog) {
                        pb.setProgress(prog);
                    }
                }
            }

        });
        return rh;
    }

    // If download failed we reset the progress and delete the downloaded file
    private void fileCouldNotBeUploaded(int pos, Presentation pres, DocumentsListAdapter adapter) {
        // The toast is shown only while the fragment is attached; the row reset and file deletion
        // happen either way.
        if (getActivity() != null)
            Toast.makeText(getActivity(), "Wasn't able to download pdf. Do you have internet connection?", Toast.LENGTH_LONG).show();

        // -1 returns the row to its idle state, and the file appState maps to the presentation is
        // deleted so no partial file is later opened.
        adapter.progress[pos] = -1;
        adapter.notifyDataSetChanged();
        appState.getPresentation(pres).delete();
    }

    /**
     * Although typed as ArrayAdapter<String>, it holds no strings; rows come from the
     * presentations list through the overridden getCount. progress is -1 for idle and 0 or more
     * once a download has started; barDone turns true after the file is saved.
     */
    public class DocumentsListAdapter extends ArrayAdapter<String> {

        private PdfObject pdf;
        private ArrayList<Presentation> presentations;
        private View.OnClickListener listener;
        private int[] progress;
        private boolean[] barDone;

        private LayoutInflater mInflater;
        private Global appState;

        public DocumentsListAdapter(Context context, int resource, PdfObject pdf, View.OnClickListener listener) {
            super(context, resource);
            this.pdf = pdf;
            this.listener = listener;

            LogHelper.debug(TAG, "DocumentsListAdapter, eo: " + eo + ", pdf: " + pdf);

            // Reads the outer fragment's eo directly, giving the same eo-before-pdf precedence the
            // click listener uses.
            if (eo != null)
                presentations = eo.getPresentations();
            else
                presentations = pdf.getPresentations();

            LogHelper.debug(TAG, "DocumentsListAdapter, presentations: " + presentations.size());
            // Both arrays are sized once here; their indices are row positions, so they match the
            // listener's view ids.
            progress = new int[presentations.size()];
            barDone = new boolean[presentations.size()];

            // Every row starts idle at -1.
            for (int i = 0; i < progress.length; i++)
                progress[i] = -1;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            appState = (Global) context.getApplicationContext();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
                holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Presentation pres = presentations.get(position);

            holder.title.setText(pres.getName());

            File presFile = appState.getPresentation(pres);

            // A started, unfinished download shows the bar and the cancel hint. Otherwise the bar
            // and subtitle are hidden; when the file exists, the open text is set while the
            // subtitle remains hidden.
            if (progress[position] >= 0 && !barDone[position]) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText("click to cancel");

            } else if (presFile != null && presFile.isFile()) {
                holder.subTitle.setText("click to open");
                holder.progress.setVisibility(View.GONE);
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.subTitle.setVisibility(View.GONE);
            }

            // Shows the document icon when the file exists and the row is idle, just started (0)
            // or finished; for example a finished row gets the document icon even though progress
            // is still at 0.
            if (presFile != null && presFile.isFile() && (progress[position] <= 0 || barDone[position])) {
                holder.image.setImageDrawable(appState.getResources().getDrawable(R.drawable.document_icon));
            } else {
                holder.image.setImageDrawable(appState.getResources().getDrawable(R.drawable.download_arrow));
            }

            // The click listener reads this id as the presentation index.
            convertView.setId(position);
            convertView.setOnClickListener(listener);

            return convertView;
        }

        @Override
        public int getCount() {
            return presentations.size();
        }

        /**
         * Cached in the row's tag so recycled rows avoid repeated findViewById calls.
         */
        private class ViewHolder {
            ImageView image;
            ProgressBar progress;
            TextView subTitle;
            TextView title;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");
        // Clearing first keeps only this fragment's items in the action bar.
        menu.clear();// distructivly remove options from the action bar

        inflater.inflate(R.menu.menu_documents, menu);
        ActionBarHelper.setImageFilter(menu, getActivity());

        shareItem = menu.findItem(R.id.action_send_document);

        LogHelper.debug(TAG, "currPresentation: " + currPresentation);

        // The share item is shown only after a document has been opened and only if that
        // presentation is printable.
        if(currPresentation != null && pdfFile != null && currPresentation.isPrintable()) {
            shareItem.setVisible(true);
            // Set up share intent
            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
            // Building the intent here also copies the file into Downloads, or asks for storage
            // permission first.
            mShareActionProvider.setShareIntent(getShareIntent(false));
            mShareActionProvider.setOnShareTargetSelectedListener(this);
        } else {
            shareItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        LogHelper.debug(TAG, "onOptionsItemSelected()");

        // Home closes the hosting activity.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else {
            if (item.getItemId() == R.id.action_send_document) {
                SlidingMenuActivity act = (SlidingMenuActivity) getActivity();
                // Without the storage permission, it is requested on tap; on grant the intent is
                // rebuilt, which performs the copy, and the returned intent is not used.
                if (!act.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    act.requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            getShareIntent(true);
                        }

                        @Override
                        public void permissionNotGranted() {

                        }
                    });
                }

                LogHelper.debug(TAG, "Share notes");

                // Sets shouldShowSplash to false on whichever of the two slide activity types
                // hosts this fragment.
                if (getActivity() instanceof AbstractSlideView) {
                    ((AbstractSlideView) getActivity()).shouldShowSplash = false;
                } else if (getActivity() instanceof ExhibitorSlideView) {
                    ((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
                }
            }

            // The share item also reaches super, whose result is returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    // Call to update the share intent
    private Intent getShareIntent(boolean withCreate) {
        LogHelper.debug(TAG, "getShareIntent()");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        LogHelper.debug(TAG, "pdf: " + pdf);
        if (pdf != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, pdf.getTitle());
        } else if (eo != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, eo.getTitle());
        }

        //Copy file to the public downloads directory
        File appDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        appDirectory.mkdirs();

        // The copy keeps the stored file's name.
        final File cacheFile = new File(appDirectory, pdfFile.getName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".provider", cacheFile)
                : Uri.fromFile(cacheFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        SlidingMenuActivity act = (SlidingMenuActivity) getActivity();
        // Without the permission the item is hidden and the copy happens only in the grant
        // callback; with it, the copy is made right away. Either way the stream URI already names
        // the copy.
        if (!act.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareItem.setVisible(false);
            if (!hasAskedForPermission) {    // so it's no in a loop
                hasAskedForPermission = true; //same
                act.requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        shareItem.setVisible(true);
                        try {
                            // Deleting and recreating overwrites any earlier copy of the same
                            // document.
                            cacheFile.delete();
                            cacheFile.createNewFile();
                            FileInputStream fis = appState.getFileInputStream(pdfFile.getName());
                            LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + pdfFile.getName());
                            FileOutputStream fos = new FileOutputStream(cacheFile);
                            appState.copyFile(fis, fos);

                            LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void permissionNotGranted() {
                        shareItem.setVisible(false);
                    }
                });

            }
        } else {
            shareItem.setVisible(true);
            try {
                cacheFile.delete();
                cacheFile.createNewFile();
                FileInputStream fis = appState.getFileInputStream(pdfFile.getName());
                LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + pdfFile.getName());
                FileOutputStream fos = new FileOutputStream(cacheFile);
                appState.copyFile(fis, fos);

                LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());
            } catch (IOException e) {
                // When the copy fails, the item is hidden and the stream extra is removed, so the
                // intent does not point at a missing file.
                e.printStackTrace();
                shareItem.setVisible(false);
                shareIntent.removeExtra(Intent.EXTRA_STREAM);
            }
        }

        return shareIntent;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider sap, Intent i) {
        // Picking a share target clears the same flag as tapping the share item, and returning
        // false adds no handling of its own.
        if (getActivity() instanceof AbstractSlideView) {
            ((AbstractSlideView) getActivity()).shouldShowSplash = false;
        } else if (getActivity() instanceof ExhibitorSlideView) {
            ((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
        }

        return false;
    }


}
