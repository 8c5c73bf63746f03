/*
 * Robolectric test of the in-app browser opened by the home screen's WWW button. It checks the
 * start page the web view loads, and that page's content as fetched through SessionSteps. It also
 * checks how the web view client handles links: a PDF link becomes a DownloadManager request, and
 * an ordinary page is left to the view. Storage write permission is granted before any of this.
 */
package com.aldadex.general.webBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.SessionSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

	@Test
	public void loadsPageWithSchemeAddedAndDownloadsDocuments() throws Exception {
		// Granted before the browser screen opens, ahead of the document download checked below.
		shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConferenceHomeActivity home = AppRunner.home();
		AppRunner.press(home, "WWW");
		WebBrowser browser = AppRunner.follow(home, 100);
		WebView web = browser.findViewById(R.id.web_viewer_web_view);
		assertEquals("http://www.server.example/servers/barn2017/info_page.html", shadowOf(web).getLastLoadedUrl());
		// the page the web view loads is there, with the conference's text and its guide link
		String page = SessionSteps.fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("<h1>Konferens 2026</h1>") && page.contains("href=\"guide.pdf\""));
		assertTrue(web.isShown());

		String doc = "http://www.server.example/servers/barn2017/guide.pdf";
		// True means the client took the link itself: a .pdf address is not loaded in the view but
		// becomes exactly one download request.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, doc));
		ShadowDownloadManager dm = shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		ShadowDownloadManager.ShadowRequest req = shadowOf(dm.getRequest(0));
		assertEquals(doc, req.getUri().toString());
		// Only the end of the destination path is checked, so the assertion holds whatever
		// external storage root Robolectric provides.
		assertTrue(req.getDestination().getPath().endsWith("/Download/guide.pdf"));
		// an ordinary link is left to the web view
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.server.example/servers/barn2017/directions.html"));
		assertEquals(1, dm.getRequestCount());
	}
}
