/*
 * Shows map rooms as list rows and groups consecutive rows into sections by a key chosen from the
 * Sort value: the first character of the exhibitor name, or the full room string.
 * updateSectionList turns the current list into two parallel arrays, the section labels and the
 * position where each section starts. getView uses these arrays to decide whether a row shows a
 * header, and the SectionIndexer methods use them to map between sections and positions. Sections
 * only break where the key changes between neighbouring rows, so the list must already be sorted
 * by the same key, and updateSectionList must run again after the data or sort changes.
 */
package com.aldadex.general.mapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.MapRoomObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MapSearchTableAdapter extends ArrayAdapter<MapRoomObject> implements SectionIndexer {

	private View.OnClickListener mCellOnClick;

	private ArrayList<MapRoomObject> mapList;
	private LayoutInflater mInflater;
	private HashMap<String, Integer> sectionIndexer;
	/**
	 * Maps each section key to the row where it starts; if a key comes back later and not next to
	 * its first run, put overwrites it with the later position.
	 */
	private HashMap<String, Integer> azIndexer;

	private String[] sections;
	/**
	 * Holds the start positions in ascending order, parallel to sections, which getView needs for
	 * its binary search.
	 */
	private int[] sectionPos;
	private Sort currentSort;
	private Global appState;

	public MapSearchTableAdapter(Context context, int resource, int textViewResourceId, List<MapRoomObject> objects, Sort sort, ListType listType, View.OnClickListener cellOnClick) {
		super(context, resource, textViewResourceId, objects);
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs an ArrayList, so another List type throws ClassCastException; the same
		// list object the caller passed is kept here.
		this.mapList = (ArrayList<MapRoomObject>) objects;
		this.currentSort = sort;
		this.appState = (Global) context.getApplicationContext();
		this.mCellOnClick = cellOnClick;
		// Builds the section arrays at once, so getView and the indexer methods have data before
		// any sort call.
		updateSectionList(sort);
	}

	/**
	 * Decodes an image file in the background and posts the result to an ImageView through
	 * progress updates, which run on the UI thread.
	 */
	static class MyAsyncTask extends AsyncTask<Object, Object, Long> {

		@Override
		protected void onProgressUpdate(Object... params) {
			ImageView iv = (ImageView) params[0];
			Drawable d = (Drawable) params[1];
			iv.setImageDrawable(d);
		}

		@Override
		protected void onPreExecute() {
		}

		protected void onPostExecute() {

		}

		@Override
		protected void onCancelled() {
		}

		@Override
		public Long doInBackground(Object... params) {
			// Expects the file path first and the target ImageView second; a file that fails to
			// decode sends a null drawable, which clears the image.
			String path = (String) params[0];
			ImageView iv = (ImageView) params[1];
			Drawable d = null;
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm != null) {
				d = new BitmapDrawable(iv.getResources(), bm);
			}
			this.publishProgress(iv, d);
			return 1L;
		}

	}

	/**
	 * Any sort other than the two handled gives an empty key; ROOM_MAP_EXHIBITOR needs a non-empty
	 * exhibitor name or substring throws.
	 */
	private String getKeyBySort(Sort sort, MapRoomObject exh) {
		String ret = "";
		switch (sort) {
			case ROOM_MAP_EXHIBITOR:
                ret = exh.getExhibitorName().substring(0, 1);
                break;
            case ROOM:
                ret = exh.getRoomFull();
                break;
		}
		return ret;
	}

	/**
	 * Example: keys A, A, B, C, C give sections [A, B, C] and sectionPos [0, 2, 3]; last starts
	 * empty, so the first row starts a section unless its own key is empty.
	 */
	public void updateSectionList(Sort sort) {
		this.azIndexer = new HashMap<String, Integer>();
		this.currentSort = sort;
		String last = "";
		ArrayList<String> sectionList = new ArrayList<String>();
		ArrayList<Integer> posList = new ArrayList<Integer>();
		for (int i = 0; i < mapList.size(); i++) {
			MapRoomObject mo = mapList.get(i);
			String comp = getKeyBySort(sort, mo);
			if (!comp.equals(last)) {
				last = comp;
				azIndexer.put(last, i);
				sectionList.add(last);
				posList.add(i);
			}
		}
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);
		sectionPos = new int[posList.size()];
		for (int i = 0; i < posList.size(); i++)
			sectionPos[i] = (int) posList.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.program_cell, parent, false);
			holder = new MapViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
			holder.header = (TextView) convertView.findViewById(R.id.program_cell_header_text);
			holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
			holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
			holder.disclosure = (ImageView) convertView.findViewById(R.id.program_cell_disclosure_arrow);
			holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);

			convertView.setTag(holder);
		}
		else
			holder = (MapViewHolder) convertView.getTag();

		MapRoomObject mro = mapList.get(position);

		holder.title.setText(mro.getExhibitorName());
		holder.title.setPadding(0, appState.getDip(10), 0, appState.getDip(20));

		// Keeps the row's id under a keyed tag, apart from the untagged holder set when the cell
		// is inflated.
		convertView.setTag(R.string.info, mro.getId());

		// With sectionPos [0, 2, 3], position 2 gives index 1 and shows sections[1] as its header,
		// position 1 gives a negative result, and position 0 gives index 0, which fails the
		// greater-than-zero test, so its header stays hidden.
		int place = Arrays.binarySearch(sectionPos, position);
		if (place > 0) {
			holder.headerHolder.setVisibility(View.VISIBLE);
			// For ROOM sort the header shows getRoom, not the getRoomFull key the sections were
			// built from.
			if (currentSort == Sort.ROOM)
				holder.header.setText(" " + mro.getRoom());
			else
				holder.header.setText(" " + sections[place]);
		}
		else
			holder.headerHolder.setVisibility(View.GONE);

		holder.subTitle.setVisibility(View.GONE);
		holder.star.setVisibility(View.GONE);
		holder.colorLayout.setVisibility(View.GONE);

		convertView.setOnClickListener(mCellOnClick);

		return convertView;
	}

	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public int getPositionForSection(int section) {
		// A section past the end maps to position 1.
		if (section >= sections.length)
			return 1;
		String letter = sections[section];
		return azIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		int i;
		// Scans linearly for the range holding the position; with [0, 2, 3], position 2 stops at i
		// = 1, and any position from the last start onward falls through to the last index.
		for (i = 0; i < sectionPos.length - 1; i++) {
			if (position >= sectionPos[i] && position < sectionPos[i + 1])
				break;
		}
		return i;

	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	public void authorViewOnClick(Object sender) {
	}

	public int[] getSectionPos() {
		return sectionPos;
	}

	static class MapViewHolder {
		TextView title;
		TextView subTitle;
		TextView header;
        RelativeLayout headerHolder;
		ImageView star;
		ImageView disclosure;
		RelativeLayout colorLayout;
	}

	/**
	 * Replaces only this adapter's list reference, which getCount and getView read; the section
	 * arrays stay as they were until updateSectionList runs.
	 */
	public void setData(ArrayList<MapRoomObject> data) {
		this.mapList = data;
	}
}
