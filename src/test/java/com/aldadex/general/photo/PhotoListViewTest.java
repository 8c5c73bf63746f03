/*
 * Tests the photo flow: a fake camera app is registered, the take-photo action starts a capture
 * intent, and the test plays the camera by writing a JPEG to the requested output URI and
 * returning RESULT_OK. The grid must then list one photo, its path must be kept in the
 * "user_photos" preference, and clicking it opens FullScreenImage with a nonempty file.
 */
package com.aldadex.general.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.SessionSteps;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoListViewTest {

	@Test
	public void takenPhotoIsListedAndOpensFullScreen() throws Exception {
		PhotoListView photos = SessionSteps.myEvent(AppRunner.home(SessionSteps.GRANTED), "MY_PHOTOS");

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// Without a resolving activity the capture intent would have no camera to go to.
		shadowOf(photos.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// the camera item shows its title in the action bar
		HomeSteps.click(photos.findViewById(R.id.action_take_photo), photos.getString(R.string.take_picture));
		ShadowActivity.IntentForResult capture = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// the camera app writes the picture where it was asked to, then returns
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.drarerio.barn2017.provider", output.getAuthority());
		OutputStream out = photos.getContentResolver().openOutputStream(output);
		// A 40 by 30 bitmap at JPEG quality 90 gives the file real content for the length check
		// below.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The result carries null data; the app must find the picture at the URI it passed.
		shadowOf(photos).receiveResult(capture.intent, Activity.RESULT_OK, null);

		StaggeredGridView grid = (StaggeredGridView) photos.findViewById(R.id.photos_list_grid_view);
		assertEquals(1, grid.getAdapter().getCount());
		String stored = AppRunner.app().getSharedPreferences().getString("user_photos", "");
		// The stored string includes the picture's path under Pictures with a JPEG_ file name.
		assertTrue(stored, stored.contains("Pictures/JPEG_"));
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent full = shadowOf(photos).getNextStartedActivity();
		assertEquals(new ComponentName(photos, FullScreenImage.class), full.getComponent());
		assertTrue(new File(full.getStringExtra("image_path_full")).length() > 0);
		ImageView image = (ImageView) AppRunner.open(full).findViewById(R.id.fullImage);
		assertEquals(View.VISIBLE, image.getVisibility());
	}
}
