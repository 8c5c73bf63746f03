package com.aldadex.general.oralPresentation;

import android.content.Intent;
import android.widget.ListView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractAbstractView;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.scheduleView.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OralMainTest {

	@Test
	public void blockListsItsEventsAndOpensOne() {
		// as a speaker's events tab opens a BLOCK session
		OralMain oral = AppRunner.open(new Intent(AppRunner.app(), OralMain.class).putExtra("pdf", AppRunner.app().getEventWithId(200)));
		ListView list = oral.findViewById(R.id.slide_abstract_list);
		Schedule.tap(list, R.id.program_cell_title, "Del 2: Vårdkedjan");
		AbstractAbstractView view = AppRunner.follow(oral, 100);
		assertEquals(202, ((PdfObject) view.getIntent().getSerializableExtra("pdf")).getId());
	}
}
