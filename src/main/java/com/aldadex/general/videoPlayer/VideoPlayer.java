/*
 * Plays one video named in the intent extras and picks its source in this order: a copy of a
 * locally stored file made into app-private storage, then a raw resource found from the file name,
 * then a stream from the server path built from the project name and file name. An indeterminate
 * spinner in the action bar stays until the player reports it is prepared. Any of the caught setup
 * exceptions hides the spinner and shows a toast instead. onPause stamps the pause time, and
 * onResume compares against it to decide whether to show the splash screen or start a background
 * thread. The home button closes the activity.
 */
package com.aldadex.general.videoPlayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends SlidingMenuActivity
{
	private static final String TAG = "VideoPlayer";
	private VideoView videoView;
	private Global appState;
	/**
	 * Extras key for the file name; a missing key leaves the name empty and the lookups below run
	 * with that empty name.
	 */
	public static String FILE_NAME = "filename";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		appState = (Global) getApplicationContext();
		Bundle recieveBundle = getIntent().getExtras();

		ActionBar actionBar = getSupportActionBar();
		getIntent().setAction(Intent.ACTION_VIEW);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);

		String title = "";
		if (recieveBundle != null)
		{
			if (recieveBundle.containsKey("title"))
			{
				title = recieveBundle.getString("title");
			}
		}
		setActionBarTitle(title);
		final ProgressBar progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		Drawable drawable = progressBar.getIndeterminateDrawable();
		// LightingColorFilter computes colour × multiply + add per channel; multiplying by black
		// zeroes the source, so the spinner is drawn entirely in navigationBarFront.
		drawable.setColorFilter(new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.navigationBarFront)));

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(progressBar);

		if (videoView == null)
		{
			videoView = (VideoView) findViewById(R.id.video_player_video_view);

			// Get the file fileName
			String fileName = "";
			if (recieveBundle != null)
			{
				if (recieveBundle.containsKey(FILE_NAME))
				{
					fileName = recieveBundle.getString(FILE_NAME);
				}
			}

			try
			{
				File file = appState.getFile(fileName, appState.getProjectName());
				if (Build.VERSION.SDK_INT >= 9)
				{
					// setReadable(true, false) grants read access to all users, not just the
					// owner; the call exists only from API level 9, hence the guard.
					file.setReadable(true, false);
				}
				
				LogHelper.debug(TAG, "File path: " + file.getAbsolutePath());
				LogHelper.debug(TAG, "Exists: " + file.exists());
				LogHelper.debug(TAG, "recieved filename: " + fileName);

				MediaController mc = new MediaController(this);
				videoView.setMediaController(mc);

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						LogHelper.debug(TAG, "onPrepared");
						progressBar.setVisibility(View.GONE);
					}
				});

				// Play a local copy if available, otherwise a raw resource, otherwise stream it
				if (file.exists())
				{
					// The stored file is copied to a world-readable test.mp4 in the app's files
					// directory so the player can open it by path.
					appState.copyFile(appState.getFileInputStream(fileName), openFileOutput("test.mp4", Context.MODE_WORLD_READABLE));
				}
				else
				{
					// Deleting the old copy matters: otherwise a test.mp4 left by an earlier video
					// would pass the f.exists() check below and play the wrong clip.
					deleteFile("test.mp4");
				}
				File f = new File(getBaseContext().getFilesDir().getAbsolutePath(), "test.mp4");
				// The branches below treat an id of 0 as no matching raw resource.
				int id = appState.getResourceIDFromRaw(fileName);
				if(f.exists())
				{
					Uri videoUri = Uri.parse(f.getAbsolutePath());
					videoView.setVideoURI(videoUri);
					videoView.start();
				}
				else if(id != 0)
				{
					Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
					videoView.setVideoURI(videoUri);
					videoView.start();
					LogHelper.debug(TAG, "Uri: " + videoUri);
				}
				else
				{
					String uriPath = "http://www.vendor-server.example/servers/" + appState.getProjectName() + "/" + fileName;
					Uri videoUri = Uri.parse(uriPath);
					videoView.setVideoURI(videoUri);
					videoView.start();
					LogHelper.debug(TAG, "Streaming Uri: " + videoUri);
				}
			}
			catch (IllegalArgumentException e)
			{
				// Every setup failure is handled the same way; onPrepared will not fire, so the
				// spinner must be hidden here.
				e.printStackTrace();
				showPlaybackError(progressBar);
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
				showPlaybackError(progressBar);
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				showPlaybackError(progressBar);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				showPlaybackError(progressBar);
			}
		}
	}

	private void showPlaybackError(ProgressBar progressBar)
	{
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Unable to play video", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The timestamp is read back by onResume to measure how long the app was in the
		// background.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Global appState = (Global) getApplicationContext();
		// Both sides are in milliseconds; paused at 10000, resumed at 20000 with a splash time of
		// 5000 gives 10000 > 5000, so the restart path runs.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime())
		{
			
			if (appState.getSL(appState.getProjectName()).isUseSplash())
			{
				Intent i = new Intent(this, SplashScreen.class);
				i.putExtra("", "");
				startActivity(i);
			}
			else
			{
				// Without a splash screen, the background thread is started directly with the base
				// context.
				BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
				t.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		LogHelper.debug("Video Player", "onCreateOptionsMenu()");

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_video_player, menu);

		ActionBarHelper.setImageFilter(menu, this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes this activity instead of navigating to a declared parent, returning to
		// whatever screen started it.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
