/*
 * Shows one day's program entries, the favorites for that day, or search results across all days
 * as a scrollable list with section headers. onCreateView reads the day, room filter, search text
 * and list type from the arguments and builds mList from the application-wide Global state. It
 * then optionally narrows the list by selected categories, sorts it and hands it to the inner
 * ProgramTableAdapter. sortProgram orders mList and rebuilds sectionsPos together, and getView
 * reads sectionsPos by row index, so the two must change in step. A requested scroll target is
 * found before layout and applied once by a one-shot global layout listener.
 */
package com.aldadex.general.scheduleView.program;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.DayTimeComparator;
import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.joda.time.DateTime;

public class ProgramListFragment extends Fragment {

	/**
	 * Argument keys read from the fragment's Bundle; SORT is ignored when SEARCH_STRING is
	 * present.
	 */
	public static final String DAY = "DAY";
	public static final String SORT = "CURRENT_SORT";
	public static final String SEARCH_STRING = "SEARCH_STRING";
	public static final String SCROLL_TO = "SCROLL_TO";
	
	private final String TAG = "ProgramListFragment";

	private View mView;
	private ListView mListView;
	private Global appState;
	private int mDay;
	private String mFilterRoomId;
	/**
	 * Maps a list index to the header text shown above that row; only rows where the sort key
	 * changes have an entry.
	 */
	private HashMap<Integer, String> sectionsPos;
	private ArrayList<PdfObject> mList;
	private ProgramTableAdapter mAdapter;
	private Sort mCurrSort;
	private DateTime mScrollToTime;
	private String mSearchString;
	/**
	 * Category ids chosen in settings, used both for filtering and for picking the highlight color
	 * in getView.
	 */
	private HashSet<Integer> mFiltersSelected;
	/**
	 * Index of the row to scroll to once layout is done; -1 means nothing is pending.
	 */
	private int mScrollToPosition = -1;
	private ListType listType;

	public ProgramListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mView = inflater.inflate(R.layout.program_list_view, container, false);

		this.appState = (Global) this.getActivity().getApplicationContext();

		Bundle receiveBundle = this.getArguments();
		if (receiveBundle != null) {
			if (receiveBundle.containsKey(DAY)) {
				this.mDay = (Integer) receiveBundle.get(DAY);
			}
			if (receiveBundle.containsKey("filter_room_id")) {
				this.mFilterRoomId = receiveBundle.getString("filter_room_id", "");
			}
			if (receiveBundle.containsKey(SEARCH_STRING)) {
				this.mSearchString = (String) receiveBundle.get(SEARCH_STRING);
			}
			if (receiveBundle.containsKey("listType")) {
				this.listType = (ListType) receiveBundle.get("listType");
			}
		}

		LogHelper.debug(TAG, "onCreateView() sort: " + (receiveBundle != null ? receiveBundle.get(SORT) : null) + ", mCurrSort: " + this.mCurrSort + ", mSearchString: " + this.mSearchString);
		// Search results are sorted by day and time
		if (this.mCurrSort == null) {
			if (this.mSearchString != null) {
				this.mCurrSort = Sort.DAY_TIME;
			} else {
				if (receiveBundle != null && receiveBundle.containsKey(SORT)) {
					this.mCurrSort = (Sort) receiveBundle.get(SORT);
				} else {
					this.mCurrSort = Sort.TIME;
				}
			}
		}

		this.mFiltersSelected = this.appState.getSelectedCategoriesIdNew(this.appState.getProjectName());

		// Both listeners read the row's PdfObject from the keyed tag R.id.program_cell_title that
		// getView sets on the row and on the star.
		View.OnClickListener cellOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
				// The entry is cleared from the updated set before its detail screen opens.
				appState.removeUpdatedFromSchedule(pdf.getId());

				Intent singlePdfActivity = new Intent(ProgramListFragment.this.getActivity(), AbstractSlideView.class);
				singlePdfActivity.putExtra("pdf", pdf);
				startActivity(singlePdfActivity);

				appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
			}
		};

		View.OnClickListener starOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
				appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
				// Refreshes rows so the star icon shows the toggled favorite state.
				mAdapter.notifyDataSetChanged();
			}
		};

		this.mList = new ArrayList<PdfObject>();

		if (this.listType == ListType.SCHEDULE_FAVORITES) {
			// Find all favorites for selected day
			for (PdfObject pdf : this.appState.getFavoritesList()) {
				if (pdf.getSchemeDetail() == this.mDay) {
					// Add only approved items or block events if event not in list of favorites
					if (pdf.isSchemeApproved() || ((pdf.getBlockId() != -1) && !this.blockEventisInFavorites(pdf.getBlockId()))) {
						this.mList.add(pdf);
					}
				}
			}
		} else {
			for (PdfObject pdf : this.appState.getSchemeList(this.appState.getProjectName())) {
				// For Search. All days and no filter
				if (this.mSearchString != null) {
					// Case-insensitive substring match on title, authors/co-authors/moderators or
					// extra info; day, approval and room are not checked here.
					if (pdf.getTitle().toLowerCase().contains(this.mSearchString.toLowerCase()) || pdf.getAuthorsAndCoAuthorsAndModerators().toLowerCase().contains(this.mSearchString.toLowerCase()) || pdf.geteInfo().toLowerCase().contains(this.mSearchString.toLowerCase())) {
						this.mList.add(pdf);
					}
					// For current day, optionally limited to one room
				} else if (pdf.getSchemeDetail() == this.mDay) {
					if (pdf.isSchemeApproved()) {
						// An empty room id means no room filter, so every approved entry for the
						// day is kept.
						if (this.mFilterRoomId.length() > 0) {
							if (pdf.getRoomId().equals(this.mFilterRoomId)) {
								this.mList.add(pdf);
							}
						} else {
							this.mList.add(pdf);
						}
					}
				}
			}
		}

		// Category filtering is skipped for search results and for favorites.
		if (this.mSearchString == null) {
			if (this.appState.getSL(this.appState.getProjectName()).isUseFilter() && this.listType != ListType.SCHEDULE_FAVORITES) {
				// Keep only items matching the selected categories
				filterProgram(this.mList);
			}
		}

		// Sorting before the adapter exists also fills sectionsPos, which the first getView calls
		// need.
		this.sortProgram(this.mCurrSort);

		// Show "No hits" if no hits on search...
		if (this.mSearchString != null) {
			if (this.mList.size() == 0) {
				Toast.makeText(getContext(), R.string.no_hits, Toast.LENGTH_LONG).show();
			}
		}

		this.mListView = (ListView) this.mView.findViewById(R.id.program_list_view_list);
		this.mAdapter = new ProgramTableAdapter(this.getActivity(), R.layout.program_cell, this.mList, cellOnClick, starOnClick);
		this.mListView.setAdapter(this.mAdapter);

		// Scroll to selected position if parameter is set; applied once the list is laid out
		if (receiveBundle != null && receiveBundle.containsKey(SCROLL_TO)) {
			this.mScrollToTime = (DateTime) receiveBundle.get(SCROLL_TO);
			this.scrollToCurrentTime(this.mScrollToTime);
		}

		ViewTreeObserver vto = this.mListView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on the first layout pass and removes itself, so the scroll happens at most
				// once per view creation. mScrollToPosition is reset even where smooth scrolling
				// is not called.
				if (ProgramListFragment.this.mScrollToPosition >= 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ProgramListFragment.this.mListView.smoothScrollToPositionFromTop(ProgramListFragment.this.mScrollToPosition, 0, 500);
					}
					ProgramListFragment.this.mScrollToPosition = -1;
				}
				ViewTreeObserver obs = ProgramListFragment.this.mListView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		return this.mView;
	}

	/**
	 * Check if an event exists already in favorites
	 */
	private boolean blockEventisInFavorites(int blockId) {
		boolean e = false;
		for (PdfObject pdf : this.appState.getFavoritesList()) {
			if (pdf.getId() == blockId) {
				e = true;
				break;
			}
		}
		return e;
	}

	/**
	 * Rebuilds the list keeping only entries for mDay that are approved and pass pdfToFilter. It
	 * reloads the selected categories first, so it picks up settings changed since onCreateView.
	 * The new list replaces mList and is re-sorted, and the adapter, if already created, is
	 * pointed at it.
	 */
	public void filterProgram(ArrayList<PdfObject> list) {
		ArrayList<PdfObject> newList = new ArrayList<PdfObject>();

		this.mFiltersSelected = this.appState.getSelectedCategoriesIdNew(this.appState.getProjectName());

		for (PdfObject pdf : list) {
			if (pdf.getSchemeDetail() == this.mDay) {
				if (pdf.isSchemeApproved()) {
					if (this.pdfToFilter(this.mFiltersSelected, pdf)) {
						newList.add(pdf);
					}
				}
			}
		}

		this.mList = newList;
		this.sortProgram(this.mCurrSort);

		if (this.mAdapter != null) {
			this.mAdapter.setData(this.mList);
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picks the first index whose start hour is at or after the given hour; minutes are ignored.
	 * For a time of 13:40 and start hours 9, 12, 13, 15 the result is index 2. If no entry
	 * qualifies, mScrollToPosition keeps its previous value.
	 */
	public void scrollToCurrentTime(DateTime time) {
		for (int i = 0; i < this.mList.size(); i++) {
			PdfObject pdf = this.mList.get(i);
			if (time.getHourOfDay() <= pdf.getStartHour()) {
				LogHelper.debug(TAG, "----- scrollToPos: " + i);
				this.mScrollToPosition = i;
				break;
			}
		}
	}

	/**
	 * An entry with no categories always passes. Otherwise it passes if any category has a
	 * negative id or an id in the selected set. For example, categories {3, 7} with filter {7}
	 * passes, and {3} with filter {7} fails.
	 */
	private boolean pdfToFilter(HashSet<Integer> filter, PdfObject pdf) {
		boolean e = true;

		ArrayList<Category> list = pdf.getCategories();
		if (list.size() != 0) {
			e = false;
			for (int i = 0; i < list.size(); i++) {
				Category cat = list.get(i);
				if (cat.getId() < 0 || filter.contains(cat.getId())) {
					e = true;
					break;
				}
			}
		}

		return e;
	}

	/**
	 * Also tells the host ProgramListView which sort is active when the activity is attached.
	 * sectionsPos is recreated on every call, so headers always match the current order.
	 */
	public void sortProgram(Sort sort) {
		SettingsList sl = this.appState.getSL();
		ProgramListView plv = (ProgramListView) getActivity();
		LogHelper.debug(TAG, "sortProgram, plv: " + plv + ", sort: " + sort);
		if (plv != null) {
			plv.setCurrentSort(sort);
		}
		this.mCurrSort = sort;
		this.sectionsPos = new HashMap<Integer, String>();
		switch (sort) {
			case TIME:
				Collections.sort(this.mList, new TimeComparator());
				break;
			case DAY_TIME:
				Collections.sort(this.mList, new DayTimeComparator());
				break;
			case ROOM:
				Collections.sort(this.mList, new RoomComparator());
				break;
		}

		// Starting value for the change check: position 0 gets a header whenever its key differs
		// from this value.
		String lastKey = "98gkmn23ndpodsnwert234dsf23nsdfm,nioulj";
		for (int i = 0; i < this.mList.size(); i++) {
			PdfObject pdf = this.mList.get(i);
			String key = "";
			switch (sort) {
				// Without US time settings the key is a zero-padded "HH.MM". For example, 9:05
				// gives "09.05" and 14:30 gives "14.30", so entries with the same start time share
				// one header.
				case TIME:
					if (sl.isUseUSTimeSettings()) {
						key = DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute());
					} else {
						if (pdf.getStartHour() <= 9) {
							key = "0" + pdf.getStartHour() + ".";
						} else {
							key = "" + pdf.getStartHour() + ".";
						}
						if (pdf.getStartMinute() <= 9) {
							key += "0" + pdf.getStartMinute();
						} else {
							key += "" + pdf.getStartMinute();
						}
					}
					break;
				case ROOM:
					key = pdf.getRoomName();
					break;
				// DAY_TIME leaves the key empty for every row, so at most position 0 gets an entry
				// with empty text.
				case DAY_TIME:
					break;
			}

			// A header is stored only where the key changes between neighbors; the order from the
			// sort above keeps equal keys adjacent.
			if (!key.equals(lastKey)) {
				this.sectionsPos.put(i, key);
			}
			lastKey = key;
		}
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		// Redraws rows on return so star and color state follow any favorite or filter changes
		// made meanwhile.
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Typed as ArrayAdapter<HomeButton> but backed by its own PdfObject list. The superclass is
	 * given no items, which is why getCount is overridden to use mList.
	 */
	public class ProgramTableAdapter extends ArrayAdapter<HomeButton> {
		private LayoutInflater mInflater;
		private ArrayList<PdfObject> mList;
		private View.OnClickListener mCellOnClick;
		private View.OnClickListener mStarOnClick;

		private ArrayList<String> mDays;

		/**
		 * Also assigns the outer fragment's appState from the context as a side effect.
		 */
		public ProgramTableAdapter(Context context, int resource, ArrayList<PdfObject> list, View.OnClickListener cellOnClick, View.OnClickListener starOnClick) {
			super(context, resource);

			this.mList = list;
			this.mCellOnClick = cellOnClick;
			this.mStarOnClick = starOnClick;

			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ProgramListFragment.this.appState = (Global) context.getApplicationContext();

			// Day names used in the schedule
			this.mDays = DateHelper.getDayStringsToSchedule();
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int sdk = android.os.Build.VERSION.SDK_INT;

			SettingsList sl = ProgramListFragment.this.appState.getSL();

			ViewHolder holder;

			// Header colors are set only when a row is inflated, since they come from settings and
			// not from the entry.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.program_cell, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
				holder.header = (TextView) convertView.findViewById(R.id.program_cell_header_text);
				holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
				holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
				holder.disclosure = (ImageView) convertView.findViewById(R.id.program_cell_disclosure_arrow);
				holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);

				holder.headerHolder.setBackgroundColor(sl.colorTableHeaderBack);
				holder.header.setBackgroundColor(sl.colorTableHeaderBack);
				holder.header.setTextColor(sl.colorTableHeaderFront);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PdfObject pdf = this.mList.get(position);

			holder.title.setText(pdf.getTitle());

			// Uses the entry's own time text unless US time settings are on. The room is appended
			// in upper case unless its name is "#".
			String subTitle = pdf.getTime();
			if (sl.isUseUSTimeSettings()) {
				subTitle = DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute());
			}
			if (!pdf.getRoomName().equals("#")) {
				subTitle = subTitle + ", " + pdf.getRoomName().toUpperCase();
			}
			// Prefix the sub title with the day if list is in search mode
			if (ProgramListFragment.this.mSearchString != null) {
				// A negative schemeDetail gets no day prefix and so never indexes mDays.
				if (pdf.getSchemeDetail() >= 0) {
					subTitle = this.mDays.get(pdf.getSchemeDetail()) + ", " + subTitle;
				}
			}
			holder.subTitle.setText(subTitle);

			if (ProgramListFragment.this.appState.pdfIsInFavorites(pdf)) {
				holder.star.setImageDrawable(ProgramListFragment.this.appState.getStarSelected());
				holder.star.setVisibility(View.VISIBLE);
			} else {
				holder.star.setImageDrawable(ProgramListFragment.this.appState.getStar());
				// Non-favorites show the unselected star, which is made invisible when the
				// personal import star setting is on.
				if (sl.isUsePersonalImportStar()) {
					holder.star.setVisibility(View.INVISIBLE);
				}
			}
			// Show the category color marker
			if (sl.isUseCategoryColors()) {
				holder.colorLayout.setVisibility(View.VISIBLE);
				LogHelper.debug(TAG, "isUseCategoryColors: true");
				// In highlight mode a category among the selected filters gets full opacity.
				// Otherwise the first category's color is used at alpha 0.2. A color of 0 is
				// treated as "no color found" for the selected lookup.
				if (ProgramListFragment.this.appState.getSL(ProgramListFragment.this.appState.getProjectName()).isUseFilterAsHighlight()) {
					// Color should be from the selected filter or pdf color if no filter selected
					int color = ProgramListFragment.this.appState.getSL(ProgramListFragment.this.appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
					if (color == 0) {
						color = ProgramListFragment.this.appState.getSL(ProgramListFragment.this.appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
						if (color != 0) {
							holder.colorLayout.setBackgroundColor(color);
							// Use only slight color for non selected colors
							if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.2f);
							}
						}
						else {
							// non existing category
							holder.colorLayout.setBackgroundColor(color);
							if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.2f);
							}
						}
					} else {
						// For selected categories use stronger colors
						holder.colorLayout.setBackgroundColor(color);
						if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							holder.colorLayout.setAlpha(1.0f);
						}
					}
				} else {
					// isUseFilterAsHighlight is FALSE
					int color = ProgramListFragment.this.appState.getSL(ProgramListFragment.this.appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
					LogHelper.debug(TAG, "Color: " + color);
					holder.colorLayout.setBackgroundColor(color);
					if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						holder.colorLayout.setAlpha(0.8f);
					}
				}

			} else {
				holder.colorLayout.setVisibility(View.GONE);
			}

			// Show the headers when we have them (if not if we are in search mode)
			if (ProgramListFragment.this.mSearchString == null) {
				// Headers depend on sectionsPos from the last sortProgram call and are always
				// hidden in search mode.
				if (ProgramListFragment.this.sectionsPos.keySet().contains(position)) {
					holder.headerHolder.setVisibility(View.VISIBLE);
					holder.header.setText(ProgramListFragment.this.sectionsPos.get(position));
				} else {
					holder.headerHolder.setVisibility(View.GONE);
				}
			} else {
				// Hide sections if mSearchString is used
				holder.headerHolder.setVisibility(View.GONE);
			}

			// The star only becomes clickable when the personal import star setting is off, yet
			// its tag is always set.
			if (!sl.isUsePersonalImportStar()) {
				holder.star.setOnClickListener(this.mStarOnClick);
			}
			holder.star.setTag(R.id.program_cell_title, pdf);

			convertView.setOnClickListener(this.mCellOnClick);
			// Keyed tags are stored apart from the plain tag, so the ViewHolder set with
			// setTag(holder) is kept.
			convertView.setTag(R.id.program_cell_title, pdf);

			return convertView;
		}

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged, as
		 * filterProgram does.
		 */
		public void setData(ArrayList<PdfObject> list) {
			this.mList = list;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout headerHolder;
			TextView header;
			TextView title;
			TextView subTitle;
			ImageView star;
			ImageView disclosure;
			RelativeLayout colorLayout;
		}

	}

}
