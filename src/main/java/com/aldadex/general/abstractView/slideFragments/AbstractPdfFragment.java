/*
 * Shows a paper's PDF abstract in a PDFView and offers a copy of it through a share action in the
 * options menu. onCreateView picks up the PdfObject, loads the abstract from app storage or,
 * failing that, from a bundled asset of the same name, and keeps the storage file in absFile.
 * onCreateOptionsMenu builds the share intent through getShareIntent, which copies absFile to the
 * Downloads folder, so the view must be created before the menu. Choosing the share item or a
 * share target clears the host activity's shouldShowSplash flag, which requires the host to be an
 * AbstractSlideView.
 */
package com.aldadex.general.abstractView.slideFragments;

import static android.os.Environment.getExternalStoragePublicDirectory;
import static com.aldadex.general.actionBar.ActionBarHelper.setImageFilter;
import static com.aldadex.general.helper.Helper.setBackgroundColorToView;
import static com.aldadex.general.helper.LogHelper.debug;

import android.content.Intent;
import android.content.res.AssetManager;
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
import android.webkit.WebView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AbstractPdfFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener {

	public static final String TAG = "AbstractPdfFragment";

	private Global appState;
	private ShareActionProvider mShareActionProvider;

	private View rootView;
	private WebView webView;

	private PdfObject pdf;
	private File absFile;

	private boolean shouldShowSplash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		debug(TAG, "onCreateView()");
        appState = (Global)getActivity().getApplicationContext();

        // The activity intent's "pdf" extra wins; the fragment arguments are read only when it is
        // absent, and the intent must carry extras because getExtras() is dereferenced directly.
        pdf = (PdfObject)getActivity().getIntent().getExtras().get("pdf");
        debug(TAG, "PPDDFF: " + pdf);
		if( pdf == null)
			pdf = (PdfObject)getArguments().get("pdf");

        debug(TAG, "PPDDFF: " + pdf);

        rootView = inflater.inflate(R.layout.pdf_view, container, false);

        setBackgroundColorToView(rootView.findViewById(R.id.main_background));

        String abstractUrl = pdf.getAbstractUrl();

		PDFView pdfView = (PDFView)rootView.findViewById(R.id.pdfview);

		// When there is no slash lastIndexOf gives -1, so the whole string is kept:
		// "/files/a12.pdf" gives "a12.pdf" and "a12.pdf" stays "a12.pdf".
		String absPdfFileName = abstractUrl.substring(abstractUrl.lastIndexOf("/") + 1);

		try {
			// If getFile throws FileNotFoundException, absFile stays null and nothing is loaded
			// into the view.
			absFile = appState.getFile(absPdfFileName);
            debug(TAG, "absPdfFile: " + absFile.getAbsolutePath() + ", exists: " + absFile.exists());
			// The storage copy is used only when it exists and is a regular file, not a directory.
			if( absFile.exists() && absFile.isFile() )
				pdfView.fromFile(absFile).load();
			else {
				// Fall back to a bundled asset of the same name
				AssetManager assetManager = getActivity().getAssets();
				try {
					// Opening and closing the asset only probes for it; a missing asset throws
					// IOException, skips the load and leaves the view empty.
					assetManager.open(absPdfFileName).close();
					pdfView.fromAsset(absPdfFileName).load();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		debug(this.getClass().toString(), "onCreateOptionsMenu()");

		// Existing items are removed first so only this fragment's menu is shown.
		menu.clear();

		inflater.inflate(R.menu.favorite_notes, menu);

		MenuItem item = menu.findItem(R.id.action_send_notes);

		mShareActionProvider =  (ShareActionProvider) MenuItemCompat.getActionProvider(item);

		// The share intent is built once, here, so the file copy happens when the menu is created,
		// not when the user shares.
		mShareActionProvider.setShareIntent(getShareIntent());
		mShareActionProvider.setOnShareTargetSelectedListener(this);
		setImageFilter(menu, getActivity());

		// Visibility of the share item follows the app's send-abstract setting.
		if( appState.getSL().isUseSendAbstract())
			item.setVisible(true);
		else
			item.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		debug(TAG, "onOptionsItemSelected()");
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		} else if (item.getItemId() == R.id.action_send_notes) {
			// Sharing marks the host so it skips its splash, then falls through to the default
			// handling.
			debug(TAG, "Share notes");
			((AbstractSlideView)getActivity()).shouldShowSplash = false;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Builds the share intent with a copy of the abstract file */
	private Intent getShareIntent() {
		debug(TAG, "getShareIntent()");
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		shareIntent.setType("application/pdf");

		debug(TAG, "pdf: " + pdf);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, pdf.getTitle());

		File path = getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        path.mkdirs();
		// The copy goes to the public Downloads folder named after the paper id, e.g. id 42 gives
		// "42.pdf"; deleting then creating it guarantees a fresh file.
		File cacheFile = new File(path, pdf.getId() + ".pdf");
		try {
			debug(TAG, "cacheFile.getAbsolutePath(): " +cacheFile.getAbsolutePath());
			cacheFile.delete();
			cacheFile.createNewFile();

			// Only the file name is passed on, so the source is read from appState's storage path,
			// as the debug line below shows.
			FileInputStream inFs = appState.getFileInputStream(absFile.getName());
			debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName() );

			FileOutputStream outFs = new FileOutputStream(cacheFile);

			appState.copyFile(inFs, outFs);

			debug(TAG, "cacheFile.exists(): " + cacheFile.exists());

            // From Android 7.0 plain file URIs cannot be passed to other apps, so a FileProvider
            // content URI with a read grant is used; its authority is the package name plus
            // ".provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        getActivity().getApplicationContext().getPackageName() + ".provider",
                        cacheFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            } else
            {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
		} catch (FileNotFoundException e) {
			// On an I/O failure the error is only printed and the intent is returned, possibly
			// without a stream attached.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return shareIntent;
	}

	/**
	 * Returning false leaves the share to proceed normally after the splash flag is cleared.
	 */
	@Override
	public boolean onShareTargetSelected(ShareActionProvider sap, Intent intent) {
		((AbstractSlideView)getActivity()).shouldShowSplash = false;
		return false;
	}

}
