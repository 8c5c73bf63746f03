/*
 * Displays one PDF and offers sharing a copy of it through the action bar. onCreateView keeps only
 * the last path segment of the "pdf_file_name" argument and loads that name from app storage, or
 * from the bundled assets when no such file is stored. onCreateOptionsMenu then sets up a share
 * action whose intent comes from getShareIntent. getShareIntent copies the stored file to a new
 * timestamped file in the public Downloads folder, asking for storage write permission when it is
 * missing, and returns an intent pointing at that copy. Both the share menu item and a chosen
 * share target clear the host activity's shouldShowSplash flag.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.Manifest;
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
import android.widget.RelativeLayout;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfFragment extends Fragment implements ShareActionProvider.OnShareTargetSelectedListener
{

	public static final String TAG = "PdfFragment";
	public static final String PDF_FILE_NAME = "pdf_file_name";

	private ShareActionProvider mShareActionProvider;
	/**
	 * Set in onCreateView; getShareIntent later reads its name to find the stored file to copy.
	 */
	private File absFile;
	private MenuItem shareItem;
	private Global appState;
	private View rootView;
	/**
	 * Keeps the storage permission from being requested more than once per fragment instance.
	 */
	private boolean hasAskedForPermission = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogHelper.debug(TAG, "onCreateView()");

		appState = (Global) getActivity().getApplicationContext();
		
		String filenameIn = getArguments().getString(PDF_FILE_NAME, "");
		LogHelper.debug(TAG, "PdfFragment, filenameIn: " + filenameIn);
		
		rootView = inflater.inflate(R.layout.pdf_view, container, false);
        Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));
		

		RelativeLayout holder = (RelativeLayout) rootView.findViewById(R.id.pdf_view_holder);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getLayoutParams();
		// Zeroes the holder's margins so the PDF fills the space the layout gives it.
		params.setMargins(0, 0, 0, 0);
        holder.setLayoutParams(params);
		PDFView pdfView = (PDFView) rootView.findViewById(R.id.pdfview);

        // Keeps the text after the last "/": "docs/a/b.pdf" gives "b.pdf", and a name with no
        // slash gives lastIndexOf -1 + 1 = 0, which keeps the whole name.
        String fileName = filenameIn.substring(filenameIn.lastIndexOf("/") + 1);
		LogHelper.debug(TAG, "PdfFragment, filename: " + fileName);

		try {
			// getFile can throw FileNotFoundException, which is caught below, and then no document
			// is loaded.
			absFile = appState.getFile(fileName);
			LogHelper.debug(TAG, "absPdfFile: " + absFile.getAbsolutePath() + ", exists: " + absFile.exists());

			// A stored file takes precedence over an asset of the same name.
			if(absFile.exists() && absFile.isFile())
			{
                pdfView.fromFile(absFile).load();
			}
			else
			{
	    		AssetManager am = getActivity().getAssets();

	            try {

	                // Opening the asset first makes a missing asset throw IOException here, so
	                // load is skipped; the opened stream is closed at once.
	                am.open(fileName).close();

	                pdfView.fromAsset(fileName).load();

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
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
        menu.clear();
        inflater.inflate(R.menu.favorite_notes, menu);

        // shareItem must be set before getShareIntent runs, because that method may hide it.
        shareItem = menu.findItem(R.id.action_send_notes);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(shareItem);
        mShareActionProvider.setOnShareTargetSelectedListener(this);

        ActionBarHelper.setImageFilter(menu, getActivity());

        // The share item is shown only when the project enables sending abstracts, but
        // getShareIntent below can hide it again.
        if (appState.getSL().isUseSendAbstract())
        {
            shareItem.setVisible(true);
        } else
        {
            shareItem.setVisible(false);
        }
        mShareActionProvider.setShareIntent(getShareIntent(false));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		LogHelper.debug(TAG, "onOptionsItemSelected()");
		boolean result;
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			result = true;
		}
		else
		{
			if (item.getItemId() == R.id.action_send_notes)
			{
				LogHelper.debug(TAG, "Share notes");
				if (getActivity() instanceof AbstractSlideView)
				{
					((AbstractSlideView) getActivity()).shouldShowSplash = false;
				}
				else if (getActivity() instanceof ExhibitorSlideView)
				{
					((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
				}
			}
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}

	private Intent getShareIntent(boolean newFile)
	{
		LogHelper.debug(TAG, "getShareIntent()");
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		shareIntent.setType("application/pdf");
		// The argument is ignored.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fil");

		// mkdirs makes sure the Downloads folder exists; the file name is the current time in
		// milliseconds, so each call writes a new file.
		File appDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		appDirectory.mkdirs();
		final File cacheFile = new File(appDirectory, System.currentTimeMillis() + ".pdf");

		LogHelper.debug(TAG, "cacheFile.getAbsolutePath(): " + cacheFile.getAbsolutePath());

		SlidingMenuActivity act = (SlidingMenuActivity) getActivity();
		// Without write permission the item is hidden and permission is requested once with
		// request code 100; the intent returned below still points at cacheFile, which is filled
		// only when the grant callback runs.
		if(!act.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			shareItem.setVisible(false);
			if(!hasAskedForPermission) {
				hasAskedForPermission = true;
				act.requestPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100, new PermissionCallback() {
					@Override
					public void permissionGranted() {
						// On grant, the item is shown again and the stored PDF is copied into
						// cacheFile.
						shareItem.setVisible(true);
                        try {
                            cacheFile.delete();
                            cacheFile.createNewFile();
                            FileInputStream fis = appState.getFileInputStream(absFile.getName());
                            LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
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
		}
		else
		{
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// Deleting and recreating the file makes the copy start from an empty file.
				cacheFile.delete();
				cacheFile.createNewFile();
				fis = appState.getFileInputStream(absFile.getName());
				LogHelper.debug(TAG, "appState.getFileInputStream(): " + appState.getStoragePath() + "/" + absFile.getName());
				fos = new FileOutputStream(cacheFile);

				appState.copyFile(fis, fos);

				LogHelper.debug(TAG, "cacheFile.exists(): " + cacheFile.exists());

			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy removes the partial file and hides the share item.
				cacheFile.delete();
				shareItem.setVisible(false);
			} finally {
				// Both streams are closed on success and on failure.
				Helper.closeQuietly(fis);
				Helper.closeQuietly(fos);
			}
		}


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(this.getContext(), getActivity().getApplicationContext().getPackageName() + ".provider", cacheFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
            // Before N, a plain file URI is used and setFlags replaces the flags with
            // FLAG_ACTIVITY_CLEAR_TOP.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return shareIntent;
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider arg0, Intent arg1)
	{
		// Clears the host activity's splash flag when a share target is chosen; this is the same
		// step as the send-notes menu item.
		if (getActivity() instanceof AbstractSlideView)
		{
			((AbstractSlideView) getActivity()).shouldShowSplash = false;
		}
		else if (getActivity() instanceof ExhibitorSlideView)
		{
			((ExhibitorSlideView) getActivity()).shouldShowSplash = false;
		}
		return false;
	}
	

}
