/*
 * Robolectric end-to-end tests of app start. They open the launcher and follow each activity it
 * starts until the home screen; StartTour uses the same helpers, startToHome and next. Expected
 * labels and dates come from the app's raw plist configs and from the served
 * downloadable_files.plist. The first test runs the push registration service itself, then polls
 * shared preferences and the storage folder for results that arrive later. The second test watches
 * the job manager through a callback to know when queued jobs are done.
 */
package com.drarerio.barn2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.GCMIntentService;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.google.android.gcm.GCMRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Global app = (Global) RuntimeEnvironment.getApplication();

	/** Runs the launcher and follows each screen it starts up to the home screen. */
	static Activity startToHome() throws InterruptedException {
		Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), ConferenceBARNVECKAN2017.class));
		// The loop has no count of its own; it ends when the home screen is reached, or when next
		// throws because a screen started nothing within its wait.
		while (!(screen instanceof ConferenceHomeActivity)) {
			screen = next(screen);
		}
		return screen;
	}

	/** The next screen the given one starts, waiting up to 10 s for its background threads. */
	static Activity next(Activity from) throws InterruptedException {
		// 100 tries with a 100 ms sleep give the 10 s bound, and AppRunner.started is asked again
		// on each try because the next start may come late.
		for (int i = 0; i < 100; i++) {
			Intent intent = AppRunner.started(from, 100);
			if (intent != null) {
				return AppRunner.open(intent);
			}
			Thread.sleep(100);
		}
		throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
	}

	@Test
	public void startRegistersForPushShowsTheHomeButtonsATapOpensItsScreenAndNewerFilesAreDownloaded() throws Exception {
		Activity launcher = AppRunner.open(new Intent(app, ConferenceBARNVECKAN2017.class));
		// The launcher's first started service is taken as the push registration intent and is
		// taken through create and startCommand here, since Robolectric does not run started
		// services by itself.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Polls up to 50 times at 100 ms (5 s) and stops as soon as a non-empty push_id is stored.
		for (int i = 0; i < 50 && app.getSharedPreferencesRoot().getString("push_id", "").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertNotEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals(GCMRegistrar.getRegistrationId(app), app.getSharedPreferencesRoot().getString("push_id", ""));
		// Two hops from the launcher reach the home screen here, whereas startToHome loops until
		// it gets there.
		Activity home = next(next(launcher));

		GridLayout grid = home.findViewById(R.id.win8_gridlayout);
		// The comparison is by position: the grid's i-th child must match the i-th Config entry.
		NSObject[] buttons = ((NSArray) plist("src/main/res/raw/home_config.plist").get("Config")).getArray();
		assertEquals(buttons.length, grid.getChildCount());
		for (int i = 0; i < buttons.length; i++) {
			String controller = ((NSDictionary) buttons[i]).get("Controller").toString();
			String shown = ((TextView) grid.getChildAt(i).findViewById(R.id.win8_button_text)).getText().toString();
			// lower-case names are keys the home screen shows as localised labels
			assertTrue(shown, shown.equals(controller) || controller.matches("[a-z]+") && shown.length() > 0);
		}
		// Tapping the first button must open ProgramListView, matched by its simple class name.
		grid.getChildAt(0).performClick();
		Activity opened = next(home);
		assertEquals("ProgramListView", opened.getClass().getSimpleName());

		// push.plist is in the server's downloadable_files.plist and newer than the missing local copy
		File push = new File(app.getStoragePath(), "push.plist");
		// Polls up to 100 times at 100 ms (10 s) for the download to create the file.
		for (int i = 0; i < 100 && !push.exists(); i++) {
			Thread.sleep(100);
		}
		// Equal times show that the download set the file's time from the date in the same list
		// the server serves.
		assertEquals(serverDate("push.plist"), push.lastModified());
	}

	@Test
	public void aFileNotNewerThanTheServerListIsKept() throws Exception {
		// A concurrent set is used because the job manager calls these callbacks from its own
		// threads while the test thread reads the set.
		final Set<String> pending = ConcurrentHashMap.newKeySet();
		app.getJobManager().addCallback(new JobManagerCallbackAdapter() {
			@Override
			public void onJobAdded(Job job) {
				pending.add(job.getId());
			}

			@Override
			public void onDone(Job job) {
				pending.remove(job.getId());
			}
		});
		File push = new File(app.getStoragePath(), "push.plist");
		push.getParentFile().mkdirs();
		String kept = "<plist version=\"1.0\"><array/></plist>";
		Files.write(push.toPath(), kept.getBytes(StandardCharsets.UTF_8));
		// One second past the server's date, so the local copy counts as newer and must not be
		// replaced.
		push.setLastModified(serverDate("push.plist") + 1000);

		startToHome();
		File list = new File(app.getStoragePath(), "downloadable_files.plist");
		// Ends after ten polls in a row (1 s) in which the list exists and no job is pending, or
		// after 200 polls (20 s). Any busy poll resets the quiet count to zero.
		for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
			Thread.sleep(100);
			quiet = list.exists() && pending.isEmpty() ? quiet + 1 : 0;
		}
		assertTrue(list.exists());
		// Unchanged content shows the download skipped this file.
		assertEquals(kept, new String(Files.readAllBytes(push.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void theBurgerOpensTheSlidingMenuWithItsRows() throws Exception {
		Activity home = startToHome();
		// After the burger item is clicked, some SlidingMenu found anywhere in the window must be
		// showing its menu.
		shadowOf(home).clickMenuItem(R.id.action_burger_menu);
		assertTrue(find(home.getWindow().getDecorView(), SlidingMenu.class).isMenuShowing());

		NSDictionary config = plist("src/main/res/raw/sliding_menu.plist");
		ViewGroup header = home.getWindow().getDecorView().findViewById(R.id.sliding_menu_header_buttons_layout);
		NSObject[] top = ((NSArray) config.get("topMenu")).getArray();
		assertEquals(top.length, header.getChildCount());
		for (int i = 0; i < top.length; i++) {
			assertEquals(((NSDictionary) top[i]).get("Controller").toString(),
					((TextView) header.getChildAt(i).findViewById(R.id.sliding_header_text)).getText().toString());
		}
		ListView list = home.getWindow().getDecorView().findViewById(R.id.sliding_menu_list_view);
		ListAdapter rows = list.getAdapter();
		NSObject[] myEvent = ((NSArray) config.get("myEventMenu")).getArray();
		NSObject[] main = ((NSArray) config.get("mainMenu")).getArray();
		// The rows are all myEventMenu entries first, then all mainMenu entries, each list in its
		// own order.
		assertEquals(myEvent.length + main.length, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			// An index below myEvent.length reads myEvent; a higher one is shifted into main, so
			// with 3 myEvent entries row 4 is main[1].
			NSObject row = i < myEvent.length ? myEvent[i] : main[i - myEvent.length];
			assertEquals(((NSDictionary) row).get("Controller").toString(),
					((TextView) rows.getView(i, null, list).findViewById(R.id.slide_option_cell_title)).getText().toString());
		}
	}

	private static NSDictionary plist(String path) throws Exception {
		// The path is relative to the working directory the tests run in, and the cast expects a
		// dictionary at the plist's root.
		return (NSDictionary) PropertyListParser.parse(new File(path));
	}

	/** The Last-Modified the stand-in server gives a file of the root project: its date in the served list. */
	private static long serverDate(String file) throws Exception {
		NSArray list = (NSArray) PropertyListParser.parse(new File("stubs/server/data/projects/barn2017/downloadable_files.plist"));
		for (NSObject entry : list.getArray()) {
			if (((NSDictionary) entry).get("filepath").toString().equals(file)) {
				// The first entry with a matching filepath wins, and its NSDate becomes epoch
				// milliseconds so it can be compared with File.lastModified.
				return ((NSDate) ((NSDictionary) entry).get("last_modified")).getDate().getTime();
			}
		}
		throw new AssertionError(file + " not in the server's list");
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
