package com.aldadex.general.scheduleView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.global.Global;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Test support: sets the conference days and reads or taps the shown rows as the user does. */
public final class Schedule {

	private Schedule() {
	}

	/**
	 * Makes today the given day index of the five-day conference (negative: it lies ahead) through a
	 * downloaded settings.plist made from the bundled one, and sets the time of day the code reads
	 * through Joda to hour:minute. Undo with {@link DateTimeUtils#setCurrentMillisSystem()}.
	 */
	public static void today(int today, int hour, int minute) throws Exception {
		LocalDate date = new LocalDate();
		DateTimeUtils.setCurrentMillisFixed(date.toLocalDateTime(new LocalTime(hour, minute)).toDateTime().getMillis());
		LocalDate start = date.minusDays(today);
		Global app = AppRunner.app();
		InputStream in = app.getResources().openRawResource(com.aldadex.general.R.raw.settings);
		String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		xml = xml.replaceFirst("(<key>StartDate</key>\\s*<string>)[^<]*", "$1" + start)
				.replaceFirst("(<key>EndDate</key>\\s*<string>)[^<]*", "$1" + start.plusDays(4));
		File dir = new File(app.getStoragePath());
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "settings.plist"));
		out.write(xml.getBytes("UTF-8"));
		out.close();
		app.resetAllFields();
	}

	/** The shown texts of the views with this id under root, in layout order. */
	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Clicks the row that shows this text in a view with this id, as a tap on it does. */
	public static void click(View root, int id, String text) {
		View v = find(root, id, text);
		if (v == null) {
			throw new AssertionError("no row " + text);
		}
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppRunner.idle();
	}

	private static View find(View v, int id, String text) {
		if (v.getId() == id && v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** For each row of the list, the text of its view with this id where that view shows. */
	public static List<String> cells(android.widget.ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View t = row.findViewById(id);
			boolean shown = true;
			for (View v = t; v != row; v = (View) v.getParent()) {
				shown &= v.getVisibility() == View.VISIBLE;
			}
			if (shown && row.getVisibility() == View.VISIBLE) {
				out.add(((TextView) t).getText().toString());
			}
		}
		return out;
	}

	/** Taps the list row whose view with this id shows the text (a view inside it, or the row). */
	public static void tap(android.widget.ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View t = row.findViewById(id);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				while (!t.hasOnClickListeners() && t != row) {
					t = (View) t.getParent();
				}
				t.performClick();
				AppRunner.idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
