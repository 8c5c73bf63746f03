/*
 * Drives the app's info list from the home screen's INFO button and checks where each entry,
 * toolbar action and search leads. The helpers turn an entry title into a grid position through
 * the activity's aboutInfoList, tap that cell, and read back the intent or activity that follows.
 * Each test starts a fresh home screen, so no state carries from one test to the next. The last
 * test checks how the info page's WebViewClient routes links by their scheme.
 */
package com.aldadex.general.infoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.movement.MovementCredentialsActivity;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.webBrowser.WebBrowser;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/**
	 * Titles come back in aboutInfoList order, so a title's index doubles as the grid adapter
	 * position that tap uses.
	 */
	private static List<String> titles(InfoListView list) {
		List<String> titles = new ArrayList<String>();
		for (ExhibitorObject eo : list.aboutInfoList) {
			titles.add(eo.getTitle());
		}
		return titles;
	}

	private static void tap(InfoListView list, String title) {
		StaggeredGridView grid = list.findViewById(R.id.info_list_grid_view);
		// A fresh view is built for the position and clicked, so no layout pass over the grid is
		// needed before tapping.
		grid.getAdapter().getView(titles(list).indexOf(title), null, grid).performClick();
	}

	/** Taps the entry with this title and returns the intent of the screen it opens. */
	private static Intent tapEntry(InfoListView list, String title) {
		tap(list, title);
		return HomeSteps.nextIntent();
	}

	/**
	 * An explicit intent is compared by its class name, and an implicit one by its action.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	@Test
	public void eachInfoEntryOpensItsScreen() {
		InfoListView info = AppRunner.tap(HomeSteps.start(), "INFO", null);
		assertEquals(ExhibitorInner.class.getName(), screen(tapEntry(info, "Om konferensen")));
		assertEquals(ExhibitorInner.class.getName(), screen(tapEntry(info, "Arrangör")));
		assertEquals(PdfViewer.class.getName(), screen(tapEntry(info, "Konferensguide (PDF)")));
		assertEquals(WebBrowser.class.getName(), screen(tapEntry(info, "Konferensens webbplats")));
		assertEquals(WebBrowser.class.getName(), screen(tapEntry(info, "Anmälan")));
		assertEquals(LocalWebViewer.class.getName(), screen(tapEntry(info, "Välkommen")));
		assertEquals(VideoPlayer.class.getName(), screen(tapEntry(info, "Introduktionsfilm")));
		assertEquals(FullScreenImage.class.getName(), screen(tapEntry(info, "Konferensloggan")));
		assertEquals(MapChooseListView.class.getName(), screen(tapEntry(info, "Karta över lokalerna")));
		// Directions open an implicit intent, so screen yields Intent.ACTION_VIEW rather than a
		// class name.
		assertEquals(Intent.ACTION_VIEW, screen(tapEntry(info, "Vägbeskrivning")));
		assertEquals(FormScrollViewActivity.class.getName(), screen(tapEntry(info, "Utvärdering")));
		assertEquals(AttendersListView.class.getName(), screen(tapEntry(info, "Deltagarlista")));

		// Tapping a sub-list entry opens another InfoListView, and that list's titles can be
		// checked in turn. Here the nesting goes two levels deep, down to the lunch and joke
		// entries.
		tap(info, "Praktisk information");
		InfoListView practical = AppRunner.next(info);
		assertEquals("[Hitta hit, Stadshotellet på karta, Garderob och wifi, Mat och humor]", titles(practical).toString());
		tap(practical, "Mat och humor");
		assertEquals("[Dagens lunch, Dagens skämt]", titles(AppRunner.next(practical)).toString());
	}

	/** The bar's toggle shows one item a row and back; the overflow's item opens the credentials form. */
	@Test
	public void barToggleAndCredentials() {
		InfoListView info = AppRunner.tap(HomeSteps.start(), "INFO", null);
		StaggeredGridView grid = info.findViewById(R.id.info_list_grid_view);
		HomeSteps.click(info.findViewById(R.id.action_list_change), "Lista");
		// Idling lets the grid lay out its children again in the new mode before the first child
		// is measured.
		AppRunner.idle();
		// In list mode one cell fills the row, so the first child's width matches the grid's to
		// within 8 pixels.
		assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth(), 8);
		HomeSteps.click(info.findViewById(R.id.action_list_change), "Rutnät");
		AppRunner.idle();
		// In grid mode two cells share a row, so the first child is about half the grid's width.
		// For a 480-pixel grid that is 240 ± 8.
		assertEquals(grid.getWidth() / 2, grid.getChildAt(0).getWidth(), 8);

		shadowOf(info).clickMenuItem(R.id.action_list_edit_credentials);
		MovementCredentialsActivity form = AppRunner.next(info);
		HomeSteps.assertShown("credentials form not shown", form.findViewById(R.id.centuri_username));
		// When the credentials form is opened from the overflow menu, its later button is not
		// shown.
		assertFalse(form.findViewById(R.id.later_button).isShown());
	}

	@Test
	public void searchReachesIntoSubLists() {
		InfoListView info = AppRunner.tap(HomeSteps.start(), "INFO", null);
		Bundle appData = new Bundle();
		// The current list travels to the search in SearchManager.APP_DATA under "list", so the
		// search can match entries held in sub-lists.
		appData.putSerializable("list", info.aboutInfoList);
		info.startActivity(HomeSteps.search(info, "lunch").putExtra(SearchManager.APP_DATA, appData));
		assertEquals("[Dagens lunch]", titles(AppRunner.next(info)).toString());
		info.startActivity(HomeSteps.search(info, "parkering").putExtra(SearchManager.APP_DATA, appData));
		// "parkering" is not in the title "Hitta hit", so this match must come from something
		// other than the title.
		assertEquals("[Hitta hit]", titles(AppRunner.next(info)).toString());
		info.startActivity(HomeSteps.search(info, "välkommen").putExtra(SearchManager.APP_DATA, appData));
		// One query can match several entries, and they come back in list order.
		assertEquals("[Om konferensen, Välkommen]", titles(AppRunner.next(info)).toString());
	}

	@Test
	public void infoPageLinksGoWhereTheirSchemeSays() {
		InfoListView info = AppRunner.tap(HomeSteps.start(), "INFO", null);
		tap(info, "Om konferensen");
		ExhibitorInner page = AppRunner.next(info);
		WebView web = page.findViewById(R.id.company_description_web_view);
		// The page's HTML is handed to the WebView as data with a base URL, not loaded from a URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Välkommen till konferensen"));

		// For an https link the client returns true and opens a new screen, with the address in
		// the "url" extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.server.example/"));
		assertEquals("https://www.server.example/", HomeSteps.nextIntent().getStringExtra("url"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@konferens.example");
		// A mailto link opens a chooser, and the mail intent itself sits inside it as
		// EXTRA_INTENT.
		Intent mail = HomeSteps.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@konferens.example", mail.getData().getSchemeSpecificPart());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+46812345678");
		// A tel link opens a dialog instead of a new screen, showing the number followed by a
		// newline.
		assertEquals("+46812345678\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attender_message)).getText().toString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "image:home_logo.png");
		Intent image = HomeSteps.nextIntent();
		assertEquals(FullScreenImage.class.getName(), image.getComponent().getClassName());
		// An image link's path after "image:" becomes the "image_path" extra of FullScreenImage.
		assertEquals("home_logo.png", image.getStringExtra("image_path"));
		// For an about: link the client returns false, so the WebView loads it itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank#top"));
	}
}
