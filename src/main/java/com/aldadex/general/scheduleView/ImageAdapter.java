package com.aldadex.general.scheduleView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;

import java.util.ArrayList;

/**
 * Supplies the day gallery of the schedule: one cell per conference day, from the start date to
 * the end date inclusive, showing the weekday above the date. The cells are built once, so
 * views[i] is the cell of day i and textViews[2i] and textViews[2i+1] are its two labels.
 */
public class ImageAdapter extends BaseAdapter {

	// Three days fit across the screen.
	private static final int DAYS_PER_SCREEN = 3;

	private Context context;
	private int currentSelected = 0;

	public View[] views;
	public TextView[] textViews;

	public ImageAdapter(Context c) {
		context = c;
		Global appState = (Global) c.getApplicationContext();
		ArrayList<String> days = appState.getDayStringsLongToSchedule(appState.getProjectName());

		views = new View[days.size()];
		textViews = new TextView[days.size() * 2];
		int width = c.getResources().getDisplayMetrics().widthPixels / DAYS_PER_SCREEN;

		for (int i = 0; i < days.size(); i++) {
			// "Monday, 3 Jun" is shown as "Monday" over "3 Jun"; the US form "Monday June 3"
			// splits at its first space.
			String day = days.get(i);
			int split = day.indexOf(", ");
			int skip = 2;
			if (split == -1) {
				split = day.indexOf(' ');
				skip = 1;
			}
			String weekday = split == -1 ? day : day.substring(0, split);
			String date = split == -1 ? "" : day.substring(split + skip);

			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

			textViews[i * 2] = newLabel(weekday);
			textViews[i * 2 + 1] = newLabel(date);
			cell.addView(textViews[i * 2]);
			cell.addView(textViews[i * 2 + 1]);
			views[i] = cell;
			styleCell(i, i == currentSelected);
		}
	}

	private TextView newLabel(String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(text);
		return tv;
	}

	private void styleCell(int i, boolean selected) {
		int style = selected ? R.style.spinner_text_style : R.style.spinner_text_style_unselected;
		int textColor = context.getResources().getColor(selected ? R.color.scheduleDayTextSelected : R.color.scheduleDayTextNormal);
		textViews[i * 2].setTextAppearance(context, style);
		textViews[i * 2 + 1].setTextAppearance(context, style);
		textViews[i * 2].setTextColor(textColor);
		textViews[i * 2 + 1].setTextColor(textColor);
		views[i].setBackgroundColor(context.getResources().getColor(selected ? R.color.scheduleDayBackSelected : R.color.scheduleDayBackNormal));
	}

	public int getNbrOfDays() {
		return views.length;
	}

	public void setCurrentSelected(int position) {
		if (position == currentSelected)
			return;
		styleCell(currentSelected, false);
		currentSelected = position;
		styleCell(currentSelected, true);
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object getItem(int position) {
		return views[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views[position];
	}
}
