/*
 * Shows a PDF whose path and title come from the launching intent's extras, and offers the file to
 * other apps. onCreate binds the views and sets up the action bar. It then builds the File from
 * the PDF_FILE_PATH extra and loads it into the PDFView, fitting it to width once the first render
 * finishes. The options menu attaches a ShareActionProvider whose intent, built by getShareIntent,
 * reads the same pdfFile, so onCreate must have set pdfFile before the menu is created.
 */
package com.aldadex.general.pdfViewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

public class PdfViewer extends SlidingMenuActivity implements ShareActionProvider.OnShareTargetSelectedListener {
    public static final String TAG = "PdfViewer";

    private boolean hasAskedForPermission = false;

    /**
     * Extra keys a caller puts on the launching intent: PDF_FILE_PATH is required because onCreate
     * builds a File from it, while a missing PDF_TITLE gives an empty title.
     */
    public static final String PDF_FILE_PATH = "PDF_FILE_PATH";
    public static final String PDF_TITLE = "PDF_TITLE";

    private String filepath;
    private File pdfFile;

    @BindView(R.id.pdf_viewer_pdfview) public PDFView pdfView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        // Must run after setContentView so the generated binding can find pdf_viewer_pdfview in
        // the inflated layout; until then pdfView is null.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);

        // Throws a NullPointerException if the intent carries no extras, so callers must always
        // pass at least the file path.
        Bundle receiveBundle = getIntent().getExtras();

        String title = receiveBundle.getString(PDF_TITLE, "");
        setActionBarTitle(title);

        filepath = receiveBundle.getString(PDF_FILE_PATH);
        pdfFile = new File(filepath);

        // Runs once the document's first pages have been rendered and their sizes are passed in,
        // which is when fitting to width can take effect.
        OnRenderListener onRender = new OnRenderListener() {
            @Override public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                PdfViewer.this.pdfView.fitToWidth();
            }
        };

        pdfView.fromFile(pdfFile).onRender(onRender).load();
    }

    private ShareActionProvider mShareActionProvider;
    private MenuItem shareItem;

    @Override public boolean onCreateOptionsMenu (Menu menu) {
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_pdf_view, menu);

        ActionBarHelper.setImageFilter(menu, this);

        shareItem = menu.findItem(R.id.action_open_external);
        // The provider keeps this intent; it is built each time the menu is created and always
        // targets the file loaded in onCreate.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        mShareActionProvider.setShareIntent(getShareIntent());
        // With this activity registered, onShareTargetSelected runs when a target is chosen;
        // returning false there leaves the provider's own handling in place.
        mShareActionProvider.setOnShareTargetSelectedListener(this);
        ActionBarHelper.setShareIconColor(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        // This is the same item that hosts the share provider; selecting it also hands the file to
        // appState.openPDFInExternal and then still falls through to super.
        if (id == R.id.action_open_external) {
            appState.openPDFInExternal(pdfFile, this);
        }

        return super.onOptionsItemSelected(item);
    }

    private Intent getShareIntent () {
        LogHelper.debug(TAG, "getShareIntent()");
        
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/pdf");
        i.putExtra(Intent.EXTRA_SUBJECT, "Fil");

        LogHelper.debug(TAG, "getShareIntent, pdfFile: "+pdfFile.getAbsolutePath());

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(PdfViewer.this, getApplicationContext().getPackageName() + ".provider", pdfFile);
            i.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            contentUri = Uri.fromFile(pdfFile);
            i.putExtra(Intent.EXTRA_STREAM, contentUri);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return i;
    }

    @Override public boolean onShareTargetSelected (ShareActionProvider source, Intent intent) {
        return false;
    }
}
