/*
 * Opens OralMain for event 200 as a speaker's events tab would, taps its row for part 2 and checks
 * the session screen gets event 202. It then pauses that screen and sets the last pause to just
 * past the splash time, so resuming must start SplashScreen.
 */
package com.aldadex.general.oralPresentation;

import android.content.Intent;
import android.widget.ListView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractAbstractView;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.scheduleView.Schedule;
import com.aldadex.general.splashScreen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OralMainTest {

	@Test
	public void blockListsItsEventsAndOpensOne() {
		// as a speaker's events tab opens a BLOCK session
		OralMain oral = AppRunner.open(new Intent(AppRunner.app(), OralMain.class).putExtra("pdf", AppRunner.app().getEventWithId(200)));
		ListView list = oral.findViewById(R.id.slide_abstract_list);
		Schedule.tap(list, R.id.program_cell_title, "Del 2: Vårdkedjan");
		ActivityController<AbstractAbstractView> view = Robolectric.buildActivity(AbstractAbstractView.class, AppRunner.started(oral, 100)).setup();
		assertEquals(202, ((PdfObject) view.get().getIntent().getSerializableExtra("pdf")).getId());
		// back on the event after longer than the splash time away: the splash shows
		assertNull(AppRunner.started(view.get(), 0));
		view.pause().stop();
		// One millisecond beyond the splash time ago, so the resume counts as a long absence.
		AppRunner.app().setLatestPause(System.currentTimeMillis() - AppRunner.app().getSplashTime() - 1);
		view.restart().start().resume();
		assertEquals(SplashScreen.class.getName(), AppRunner.started(view.get(), 0).getComponent().getClassName());
	}
}
