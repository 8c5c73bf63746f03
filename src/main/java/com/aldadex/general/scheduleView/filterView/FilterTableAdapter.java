/*
 * Backs the category list. Each row shows one name from filterList, a star whose background
 * reflects whether the name is in the selected set, and a color bar from the project's category
 * color. Tapping the row or its star toggles that name in the set and redraws all rows, and
 * selectAll and deselectAll change the set in bulk. The set is the object passed to the
 * constructor, so the caller reads the result through getSelectedValues.
 */
package com.aldadex.general.scheduleView.filterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterTableAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private Global appState;
	
	private ArrayList<String> filterList;
	private HashSet<String> selected;

	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class FilterCellHolder {
		TextView text;
		
		ImageButton starButton;
		
		LinearLayout colorBar;
		LinearLayout ll;
	}

	public FilterTableAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<String> filterList,
			HashSet<String> selected) {
		super(context, resource, textViewResourceId, filterList);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		appState = (Global) this.getContext().getApplicationContext();

		this.filterList = filterList;
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilterCellHolder holder;
			
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.filter_cell, parent, false);

			holder = new FilterCellHolder();

			holder.text = (TextView) convertView.findViewById(R.id.filter_cell_text);

			holder.starButton = (ImageButton) convertView.findViewById(R.id.filter_cell_star_button);

			holder.ll = (LinearLayout) convertView.findViewById(R.id.filter_layout);

			holder.colorBar = (LinearLayout) convertView.findViewById(R.id.filter_cell_left_bar_layout);
			
			convertView.setTag(holder);

		} else {
			holder = (FilterCellHolder) convertView.getTag();
		}

		holder.text.setText(filterList.get(position));

		// The position is stored on the star button so the click handler finds the current item
		// even after the row view is recycled for another position. The listeners are reset on
		// every bind for the same reason.
		holder.starButton.setTag(position);

		final FilterCellHolder holder1 = holder;

		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				starButtonOnClick(holder1.starButton);
			}
			
		});
		
		holder.starButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				starButtonOnClick(holder1.starButton);
			}
			
		});

		// The selected star is used when the name is in the set, otherwise the extra star.
		if (selected.contains(filterList.get(position))) {
			holder.starButton.setBackgroundDrawable(appState.getStarSelected());
		} else {
			holder.starButton.setBackgroundDrawable(appState.getStarExtra());
		}


		holder.colorBar.setBackgroundColor(appState.getSL(appState.getProjectName()).getCategoryColor(filterList.get(position)));

		return convertView;
	}

	private void starButtonOnClick(View v) {

		// Toggles membership. For example, if row 2's name is in the set it is removed, otherwise
		// it is added. notifyDataSetChanged then redraws the stars.
		int index = (Integer) v.getTag();
		String selString = filterList.get(index);

		if (selected.contains(selString)) {
			selected.remove(selString);
		} else {
			selected.add(selString);
		}

		notifyDataSetChanged();
	}
	
	public void selectAll() {
		// Adding a name already in the set changes nothing, so repeated calls are harmless.
		for (int i = 0; i < filterList.size(); i++) {
			selected.add(filterList.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	public void deselectAll() {
		selected.clear();
		notifyDataSetChanged();
	}

	public HashSet<String> getSelectedValues() {
		return selected;
	}

	@Override
	public int getCount() {
		return filterList.size();
	}
}
