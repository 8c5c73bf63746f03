/*
 * Tests the training calendar: a day is found in the calendar's view tree, chosen, and an entry is
 * logged, updated, refused and deleted through the input panel. Results are read both from
 * TrainingCalendarHelper's stored list and from the dot span on the day cell, and a second visit
 * checks the entry is read back from storage.
 */
package com.aldadex.general.operation.trainingCalendar;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrainingCalendarTest {

	/** The calendar's cell for today on the month shown. */
	private static TextView today(View v) throws Exception {
		// A depth-first search that matches a visible day cell by its simple class name and calls
		// its getDate by reflection; isShown skips cells of pages not on screen, and the first
		// match wins, else null.
		if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
			Method date = v.getClass().getMethod("getDate");
			date.setAccessible(true);
			if (CalendarDay.today().equals(date.invoke(v))) return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = today(((ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}

	private static boolean dotted(TextView day) {
		CharSequence text = day.getText();
		// A day counts as marked when its text carries at least one DotSpan.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
	}

	private static void save(TrainingCalendarActivity cal, String count, String comment) {
		((EditText) cal.findViewById(R.id.operation_activity_input)).setText(count);
		((EditText) cal.findViewById(R.id.operation_comment_input)).setText(comment);
		// Fills count and comment, then presses save; validation messages appear as toasts.
		cal.findViewById(R.id.operation_save).performClick();
	}

	@Test
	public void logUpdateAndDeleteADay() throws Exception {
		Global app = AppRunner.app();
		TrainingCalendarActivity cal = AppRunner.tap("TRANING_CALENDAR");
		// The input panel stays hidden until a day is chosen, and delete stays hidden for a day
		// with no entry.
		assertEquals(View.GONE, cal.findViewById(R.id.operation_input_holder).getVisibility());
		TextView day = today(cal.findViewById(R.id.operation_calendar_view));
		day.performClick();
		assertEquals(View.VISIBLE, cal.findViewById(R.id.operation_input_holder).getVisibility());
		assertEquals(View.GONE, cal.findViewById(R.id.operation_delete).getVisibility());

		save(cal, "3", "Promenad");
		assertEquals("Sparades", ShadowToast.getTextOfLatestToast());
		ArrayList<OperationTraining> stored = TrainingCalendarHelper.getTrainings(app);
		assertEquals(1, stored.size());
		assertEquals(3, stored.get(0).getTrainingActivity());
		assertEquals(CalendarDay.today().getDate(), stored.get(0).getDate());
		assertTrue(dotted(today(cal.findViewById(R.id.operation_calendar_view))));

		// Update keeps the one entry; a negative count is refused.
		save(cal, "5", "Cykel");
		// A negative or empty count is refused with its own toast, so the stored entry still holds
		// 5 and "Cykel".
		save(cal, "-1", "x");
		assertEquals("Antal gånger du tränat måste vara större eller lika med 0", ShadowToast.getTextOfLatestToast());
		save(cal, "", "x");
		assertEquals("Du måste ange antalet gånger du tränat.", ShadowToast.getTextOfLatestToast());
		stored = TrainingCalendarHelper.getTrainings(app);
		assertEquals(1, stored.size());
		assertEquals(5, stored.get(0).getTrainingActivity());
		assertEquals("Cykel", stored.get(0).getComment());

		// A new visit reads the day back and marks it.
		TrainingCalendarActivity again = AppRunner.open(cal.getIntent());
		TextView day2 = today(again.findViewById(R.id.operation_calendar_view));
		assertTrue(dotted(day2));
		day2.performClick();
		assertEquals("5", ((EditText) again.findViewById(R.id.operation_activity_input)).getText().toString());
		// Delete empties the stored list and removes the dot.
		again.findViewById(R.id.operation_delete).performClick();
		assertTrue(TrainingCalendarHelper.getTrainings(app).isEmpty());
		assertFalse(dotted(today(again.findViewById(R.id.operation_calendar_view))));
	}
}
