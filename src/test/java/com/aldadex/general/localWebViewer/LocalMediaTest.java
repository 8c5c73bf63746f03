/*
 * Opens info-list entries backed by local files and checks that each viewer gets its content.
 * These are a raw HTML page, a logo image, a video, and the PDFs the loader writes into the
 * project's storage folder. The waitFor calls hold each step back until the loader has stored the
 * file that the screen reads, so the order of steps matters. The sliding menu's programme entry is
 * reached last, through the burger menu.
 */
package com.aldadex.general.localWebViewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.scheduleView.Schedule;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.zoomView.ZoomView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	/** Opens the info-page entry with this title. */
	private static <T extends SlidingMenuActivity> T open(InfoListView info, String title) {
		StaggeredGridView grid = info.findViewById(R.id.info_list_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid position is matched against the app's parsed about.plist list, which
			// assumes the grid shows entries in that order. A title not found ends the loop and
			// fails with AssertionError.
			if (AppRunner.app().getAboutInfoList("about.plist", AppRunner.app().getProjectName()).get(i).getTitle().equals(title)) {
				grid.getAdapter().getView(i, null, grid).performClick();
				// The activity that the click started is returned as whatever viewer type the
				// caller assigns it to.
				return AppRunner.next(info);
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void localPageImageVideoAndPdfFromTheEventPack() throws Exception {
		InfoListView info = AppRunner.tap(HomeSteps.start(), "INFO", null);

		LocalWebViewer page = open(info, "Välkommen");
		WebView web = page.findViewById(R.id.web_viewer_web_view);
		// The local page is loaded from the app's raw resources through the android_res file URL.
		assertEquals("file:///android_res/raw/info_page.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "image:home_logo.png"));
		FullScreenImage linked = AppRunner.next(page);
		assertNotNull(((ImageView) linked.findViewById(R.id.fullImage)).getDrawable());
		// File URLs return false, so another local page opens inside the same WebView.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_res/raw/directions.html"));

		FullScreenImage image = open(info, "Konferensloggan");
		assertTrue(image.findViewById(R.id.zoom_view) instanceof ZoomView);
		assertNotNull(((ImageView) image.findViewById(R.id.fullImage)).getDrawable());

		// the loader stores the server's newer video in the project folder; the player plays its copy
		File stored = new File(AppRunner.app().getStoragePath(), "intro_video.mp4");
		// The video is only opened once the stored file's length equals the server file's, so the
		// copy is not taken from a half-written download.
		AppRunner.waitFor(() -> stored.length() == new File("stubs/server/data/projects/barn2017/intro_video.mp4").length());
		VideoPlayer video = open(info, "Introduktionsfilm");
		VideoView player = video.findViewById(R.id.video_player_video_view);
		File copy = new File(video.getFilesDir(), "test.mp4");
		assertEquals(copy.getAbsolutePath(), shadowOf(player).getVideoURIString());
		// The player is given a copy in the activity's files folder, byte for byte the same as the
		// stored video.
		assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(copy.toPath()));

		AppRunner.waitFor(() -> new File(AppRunner.app().getStoragePath(), "guide.pdf").exists());
		PdfViewer pdf = open(info, "Konferensguide (PDF)");
		// The guide is checked only once the loader has written it, and it renders as a single
		// page.
		assertEquals(1, pdf.pdfView.getPageCount());

		// the sliding menu's programme is the PDF the loader stores beside the guide
		AppRunner.waitFor(() -> new File(AppRunner.app().getStoragePath(), "programme.pdf").exists());
		// The burger item opens the sliding menu, whose list view sits in the window's decor view
		// rather than in the content view.
		shadowOf(info).clickMenuItem(R.id.action_burger_menu);
		ListView menu = info.getWindow().getDecorView().findViewById(R.id.sliding_menu_list_view);
		Schedule.tap(menu, R.id.slide_option_cell_title, "Programmet (PDF)");
		PdfViewer programme = AppRunner.next(info);
		assertEquals(1, programme.pdfView.getPageCount());
	}
}
