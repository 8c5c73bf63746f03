/*
 * Shows one day of an event schedule as a grid in which each room is a row and each event is a
 * cell placed horizontally by its start time, with a room-name column and an hour header that
 * follow the scroll. calculateStartEndTimesAndFilter sorts the loaded events into per-day lists
 * and per-day hour ranges. fillEvents then sorts the chosen day by room, builds the rows and calls
 * fillRooms, fillHours, fillTitle and updateDayArrows. onSizeChanged draws the hour grid once the
 * row container knows its size. schemeList, startHours, endHours and currentDay are shared by all
 * of these, so the lists must be rebuilt before any per-day lookup.
 */
package com.aldadex.general.scheduleView;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.linearLayout.MyLinearLayout;
import com.aldadex.general.linearLayout.MyLinearLayoutOnSizeChangedListener;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Room;
import com.aldadex.general.scheduleView.filterView.FilterListView;
import com.aldadex.general.scrollView.OnScrollListener;
import com.aldadex.general.scrollView.TwoDScrollView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.joda.time.Days;

/**
 * Activity that also acts as scroll listener for the two-way scroll view, size listener for the
 * row container, and touch listener that tints the toolbar icons while they are pressed.
 */
public class GraphicalSchedule extends SlidingMenuActivity implements OnScrollListener, MyLinearLayoutOnSizeChangedListener,
		View.OnTouchListener, Filterable {
	private final String TAG = "GraphicalSchedule";
	public static final String CURRENT_DAY = "currentDay";
	public static final int GRAPHICAL_SCHEDULE_RESULT = 101;

	/**
	 * Distinct non-empty category names gathered from every loaded event, in order of first
	 * appearance; handed to the filter screen.
	 */
	protected ArrayList<String> filterCategories;
	/**
	 * Selected category ids, re-read from appState on each rebuild; used to pick cell colors and
	 * passed to the filter screen.
	 */
	protected HashSet<Integer> filtersSelected;

	/**
	 * One list of events per day index (the event's scheme detail), padded to at least days
	 * entries so schemeList.get(currentDay) works for any day from 0 to days - 1.
	 */
	private ArrayList<ArrayList<PdfObject>> schemeList;
	/**
	 * Earliest start hour per day, parallel to schemeList; every cell offset and the hour header
	 * are measured from it.
	 */
	private ArrayList<Integer> startHours;
	/**
	 * One past the latest end hour per day, parallel to schemeList.
	 */
	private ArrayList<Integer> endHours;
	private LightingColorFilter colorFilter;

	private int days;
	private int currentDay;

	private int eventHeight = 100;
	/**
	 * Scale per minute: one hour spans 60 * 2.5 = 150 dp, which is the width of an hour label and
	 * the spacing of the hour lines.
	 */
	private double eventZoom = 2.5;
	private int starOffset = 10;
	private int starSize = 20;
	private int barHeight = 50;
	private int timeHeight = 30;
	private int timeOffset = 20;
	private int roomWidth = 50;
	private int hourLineWidth = 4;
	/**
	 * Last scroll position seen by onScrollChanged; saved with the instance state and reset to 0
	 * whenever the day changes.
	 */
	private int xOffset = 0;
	private int yOffset = 0;

	/**
	 * Gates the automatic scroll to the current hour in onCreate; it starts false and nothing here
	 * sets it.
	 */
	private boolean useScrollToCorrectTime = false;

	private LinearLayout roomLayoutHead;
	private LinearLayout timeLayoutHead;
	private RelativeLayout scheduleHeadLayout;
	private RelativeLayout roomLayout;
	private RelativeLayout scheduleLinesLayout;
	private LinearLayout timeLayout;
	private FrameLayout nothingToShowLayout;
	private MyLinearLayout scheduleLayout;
	private Drawable starUnselected;
	private Drawable starSelected;
	private Button categoryButton;
	private ImageButton searchButton;
	private ImageButton graphicalScheduleButton;
	private ImageButton pdfOverviewButton;
	private ImageView prevDayButton;
	private ImageView nextDayButton;
	private TwoDScrollView twoDScrollView;
	private Global appState;
	private TextView titleTextView;
	/**
	 * Event whose detail screen was opened last, so that onResume can refresh its star after the
	 * detail screen may have changed favorites.
	 */
	private PdfObject pdfClicked;
	protected ListType listType;
	/**
	 * When true, back simply finishes without setting a result or playing the transition.
	 */
	private boolean noAnimationOnBack;

	private File overviewFile;
	protected String workshopType;

	/**
	 * False by default and cleared before the programme PDF opens, which skips the splash check on
	 * the next onResume; onResume then sets it true.
	 */
	protected boolean shouldShowSplash;

	private static final String X_OFFSET = "xOffset";
	private static final String Y_OFFSET = "yOffset";

	/**
	 * Finds the views, tints the toolbar icons white, and hides the buttons that the project
	 * settings or list type rule out. It then picks the day from the launching extras or, taking
	 * precedence, the saved state, and builds that day. The launching intent must carry listType,
	 * plus workshopType for breakout sessions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphical_schedule);
		Helper.setBackgroundColorToView(findViewById(R.id.slide_abstract_events_holder));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		Bundle receiveBundle = this.getIntent().getExtras();
		listType = (ListType) receiveBundle.get("listType");
		noAnimationOnBack = receiveBundle.getBoolean("noAnimationOnBack", false);

		appState = (Global) this.getApplicationContext();
		scheduleLayout = (MyLinearLayout) findViewById(R.id.graphical_schedule_schedule_layout);
		scheduleHeadLayout = (RelativeLayout) findViewById(R.id.graphical_schedule_schedule_head_layout);
		scheduleLinesLayout = (RelativeLayout) findViewById(R.id.graphical_schedule_schedule_lines);
		nothingToShowLayout = (FrameLayout) findViewById(R.id.graphical_schedule_nothing_to_show);
		twoDScrollView = (TwoDScrollView) findViewById(R.id.graphical_schedule_two_d_scroll_view);
		roomLayout = (RelativeLayout) findViewById(R.id.graphical_schedule_time_layout);
		timeLayout = (LinearLayout) findViewById(R.id.graphical_schedule_time_layout_2);
		roomLayoutHead = (LinearLayout) findViewById(R.id.graphical_schedule_room_layout_head);
		timeLayoutHead = (LinearLayout) findViewById(R.id.graphical_schedule_time_2_layout_head);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		graphicalScheduleButton = (ImageButton) findViewById(R.id.scheduleOverviewButton);
		pdfOverviewButton = (ImageButton) findViewById(R.id.schedulePdfOverviewButton);
		categoryButton = (Button) findViewById(R.id.categoryButton);
		nextDayButton = (ImageView) findViewById(R.id.graphical_schedule_next_day);
		prevDayButton = (ImageView) findViewById(R.id.graphical_schedule_previous_day);

		// LightingColorFilter(0, WHITE) multiplies every channel by zero and adds white, so the
		// icons render solid white; onTouch restores this filter on release.
		colorFilter = new LightingColorFilter(0, Color.WHITE);
		Drawable searchButtonDrawable = appState.setDrawableNavBarResource(R.drawable.magnifier_icon);
		searchButtonDrawable.setColorFilter(colorFilter);
		searchButton.setImageDrawable(searchButtonDrawable);

		Drawable graphicalIconDrawable = appState.setDrawableNavBarResource(R.drawable.schedule_icon_2);
		graphicalIconDrawable.setColorFilter(colorFilter);
		graphicalScheduleButton.setImageDrawable(graphicalIconDrawable);

		Drawable pdfIconDrawable = appState.setDrawableNavBarResource(R.drawable.abstract_icon);
		pdfIconDrawable.setColorFilter(colorFilter);
		pdfOverviewButton.setImageDrawable(pdfIconDrawable);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchButtonOnClick(v);
			}
		});
		graphicalScheduleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				graphicalScheduleButtonOnClick();
			}
		});
		pdfOverviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pdfOverviewButtonOnClick();
			}
		});
		categoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterButtonOnClick();
			}
		});

		searchButton.setOnTouchListener(this);
		graphicalScheduleButton.setOnTouchListener(this);
		pdfOverviewButton.setOnTouchListener(this);

		if (!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) {
			graphicalScheduleButton.setVisibility(View.GONE);
		}
		if (!appState.getSL(appState.getProjectName()).isUseFilter()) {
			categoryButton.setVisibility(View.GONE);
		}

		overviewFile = new File(appState.getStoragePath(), "programme.pdf");
		// The programme button appears only if the project enables it and programme.pdf exists in
		// app storage; INVISIBLE keeps its slot in the layout.
		if (appState.getSL(appState.getProjectName()).isUseProgramme() && overviewFile.exists()) {
			pdfOverviewButton.setVisibility(View.VISIBLE);
		} else {
			pdfOverviewButton.setVisibility(View.INVISIBLE);
		}

		// The favorites view has no filtering, search or programme, so those buttons are removed
		// regardless of the checks above.
		if (listType == ListType.SCHEDULE_FAVORITES) {
			categoryButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			pdfOverviewButton.setVisibility(View.GONE);
		}

		if (listType == ListType.BREAKOUT_SESSIONS) {
			searchButton.setVisibility(View.GONE);
			workshopType = receiveBundle.getString("workshopType");
		}

		titleTextView = (TextView) findViewById(R.id.graphical_schedule_title_text);

		twoDScrollView.setOnScrollListener(this);

		schemeList = new ArrayList<ArrayList<PdfObject>>();
		startHours = new ArrayList<Integer>();
		endHours = new ArrayList<Integer>();

		days = Days.daysBetween(appState.getSL(appState.getProjectName()).getStartDateDate(),
				appState.getSL(appState.getProjectName()).getEndDateDate()).getDays();

		scheduleLayout.setOnSizeChangedListener(this);

		appState = (Global) getApplicationContext();
		starUnselected = appState.getStar().getConstantState().newDrawable(getResources());
		starSelected = appState.getStarSelected().getConstantState().newDrawable(getResources());
		// This day count drives the trailing padding in calculateStartEndTimesAndFilter and the
		// arrow limits in updateDayArrows.
		days = getNbrOfDays();

		if (receiveBundle != null) {
			currentDay = receiveBundle.getInt(CURRENT_DAY);
		}
		// A saved state wins over the extras, so after recreation the user stays on the day they
		// had navigated to.
		if (savedInstanceState != null) {
			currentDay = savedInstanceState.getInt(CURRENT_DAY);
		}

		fillEvents(currentDay);
		int actualDay = -10;

		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date projectStartDate = simpledateformat.parse(appState.getSL(appState.getProjectName()).getStartDate());
			// Whole days elapsed since the project start date, truncated, so 1.5 days gives 1. On
			// a parse failure it stays -10, which never matches a valid day index, so no
			// auto-scroll is tried.
			actualDay = (int) ((Calendar.getInstance().getTime().getTime() - projectStartDate.getTime()) / 86400000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Auto-scroll only on a fresh start, only when the shown day is today, and only if
		// useScrollToCorrectTime is on.
		if (savedInstanceState == null && actualDay == currentDay) {
			if (useScrollToCorrectTime)
				scrollToCorrectTime(currentDay);
		}

		String firstStartName = ScheduleListView.FIRST_START + getString(R.string.project_name);
		SharedPreferences preferences = appState.getSharedPreferences();
		boolean firstStart = preferences.getBoolean(firstStartName, true);
		// On the first launch for this project name, with filtering enabled in the plain schedule,
		// the filter screen opens at once and the flag is committed as false, so this happens only
		// once.
		if (firstStart && appState.getSL(appState.getProjectName()).isUseFilter() && listType == ListType.SCHEDULE) {
			preferences.edit().putBoolean(firstStartName, firstStart);
			filterButtonOnClick();
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(firstStartName, false);
			edit.commit();
		}
	}

	/**
	 * Rebuilds everything for one day. It clears the three containers, recomputes the per-day
	 * lists, then walks the day's events in room order, opening a new row container whenever the
	 * room name changes. Each cell is sized by its duration and placed by its start time relative
	 * to the day's first hour. day must index schemeList, which the padding in
	 * calculateStartEndTimesAndFilter guarantees for 0 to days - 1.
	 */
	private void fillEvents(int day) {
		int sdk = Build.VERSION.SDK_INT;

		scheduleLayout.removeAllViews();
		roomLayout.removeAllViews();
		timeLayout.removeAllViews();

		calculateStartEndTimesAndFilter();

		// rooms

		final ArrayList<Room> rooms = appState.getSL(appState.getProjectName()).getRooms();

		// This is the same list object held in schemeList, so sorting it reorders that day in
		// place.
		ArrayList<PdfObject> list = schemeList.get(day);

		// With a configured room list, events follow its order, and rooms not in it get 10000000
		// so they sort after every known room. Example: indexes 2, -1 and 0 compare as 2, 10000000
		// and 0, giving rooms 0 and 2 first and then the unknown one.
		if (rooms.size() > 0) {
			Collections.sort(list, new Comparator<PdfObject>() {
				@Override
				public int compare(PdfObject lhs, PdfObject rhs) {
					int lFilter = rooms.indexOf(lhs.getRoom());
					int rFilter = rooms.indexOf(rhs.getRoom());

					// rooms missing from the room list are sorted to the end
					lFilter = lFilter < 0 ? 10000000 : lFilter;
					rFilter = rFilter < 0 ? 10000000 : rFilter;

					if (lFilter == rFilter) {
						return new RoomComparator().compare(lhs, rhs);
					}
					return lFilter - rFilter;
				}
			});
		} else {
			Collections.sort(list, new RoomComparator());
		}

		// Grouping relies on the sort above placing each room's events next to each other; events
		// of one room that were not adjacent would open a second row.
		String lastRoom = "k29acas9490a";
		RelativeLayout roomLayoutInner = null;
		int count = 0;
		for (final PdfObject pdf : list) {
			if (!lastRoom.equals(pdf.getRoomName())) {
				roomLayoutInner = newRoomLayout();
				scheduleLayout.addView(roomLayoutInner);
				// count is the row index; fillRooms uses it to place the room label at count *
				// eventHeight, level with this row.
				fillRooms(pdf.getRoomName(), count);
				count++;
				lastRoom = pdf.getRoomName();
			}
			View view = getLayoutInflater().inflate(R.layout.graphical_schedule_event, null);
			TextView title = (TextView) view.findViewById(R.id.graphical_schedule_event_title);
			TextView author = (TextView) view.findViewById(R.id.graphical_schedule_event_author);

			// In highlight mode the cell takes the color of the event's first selected category at
			// alpha 180. If none of its categories is selected (color 0), it takes the event's
			// first category color faded to alpha 50, or no tint at alpha 180 if that is also 0.
			// Without highlight mode the selected-category color is applied directly. setAlpha is
			// guarded for API 11 and setBackground for API 16.
			if (appState.getSL(appState.getProjectName()).isUseCategoryColors()) {
				View event = view.findViewById(R.id.graphical_schedule_event_box);
				// mutate() gives this cell its own drawable state, so its tint and alpha do not
				// spread to other cells that use the same resource.
				Drawable background = getResources().getDrawable(R.drawable.gs_event_background_new).mutate();
				if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
					int color = appState.getSL(appState.getProjectName()).getCategoryColor(
							pdf.getCategoryFirstIdWithSelected(filtersSelected));
					if (color == 0) {
						color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
						if (color != 0) {
							background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
							if (sdk >= 11)
								background.setAlpha(50);
						} else {
							if (sdk >= 11)
								background.setAlpha(180);
						}
					} else {
						background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
						if (sdk >= 11)
							background.setAlpha(180);
					}
				} else {
					background.setColorFilter(
							appState.getSL(appState.getProjectName()).getCategoryColor(
									pdf.getCategoryFirstIdWithSelected(filtersSelected)), PorterDuff.Mode.SRC_ATOP);
					if (sdk >= 11)
						background.setAlpha(180);
				}
				if (sdk < 16)
					event.setBackgroundDrawable(background);
				else
					event.setBackground(background);
			}

			title.setText(pdf.getTitle());
			author.setText(pdf.getPeopleToShowInCell());

			RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			cellParams.height = getDip(eventHeight);
			// The width is duration * eventZoom plus the star inset; a duration of 60 gives 60 *
			// 2.5 + 10 = 160 before dp conversion.
			cellParams.width = getDip((int) (pdf.getDuration() * eventZoom + starOffset));

			int startOffset = pdf.getStartOffset(eventZoom);
			// The day's first hour times 150 is subtracted so that hour sits at timeOffset; with
			// startHours 8 the shift is 1200. starOffset is subtracted here and added to the
			// width, so the cell's right edge stays where it would be without the inset.
			cellParams.leftMargin = getDip(timeOffset + startOffset - startHours.get(pdf.getSchemeDetail()) * (int) (60 * eventZoom)
					- starOffset);
			view.setLayoutParams(cellParams);

			// The tag carries the event to eventOnClick and lets onResume find this cell again
			// with findViewWithTag.
			view.setTag(pdf);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					eventOnClick(v);
				}
			});

			View starWrapper = view.findViewById(R.id.graphical_schedule_event_star);
			starWrapper.setTag(pdf);
			starWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favoriteOnClick(v);
				}
			});

			View star = starWrapper.findViewById(R.id.graphical_schedule_event_star_inner);
			if (appState.pdfIsInFavorites(pdf)) {
				star.setBackgroundDrawable(starSelected);
				// R.string.selected serves only as a tag key; 1 or 0 mirrors the favorite state,
				// so favoriteOnClick can flip it without asking appState.
				starWrapper.setTag(R.string.selected, 1);
			} else {
				star.setBackgroundDrawable(starUnselected);
				starWrapper.setTag(R.string.selected, 0);
			}
			starWrapper.setVisibility(View.VISIBLE);

			roomLayoutInner.addView(view);
		}

		// The header, title and arrows are filled after the rows; fillHours reads the startHours
		// and endHours that were just rebuilt.
		fillHours(day);
		fillTitle(day);
		updateDayArrows();

		// count is the number of room rows, so a day with no events shows the empty placeholder
		// instead.
		if (count != 0) {
			nothingToShowLayout.setVisibility(View.GONE);
		} else {
			nothingToShowLayout.setVisibility(View.VISIBLE);
		}

		roomLayout.invalidate();
		roomLayout.requestLayout();
		timeLayout.invalidate();
		timeLayout.requestLayout();
		scheduleLayout.invalidate();
		scheduleLayout.requestLayout();
		scheduleLayout.refreshDrawableState();
	}

	/**
	 * Adds one room label, eventHeight tall, at row count in the left column, with a separator
	 * below it. The first row also gets a separator at the top, so n rows produce n + 1 lines.
	 */
	private void fillRooms(String room, int count) {
		TextView text = new TextView(this);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		textParams.height = getDip(eventHeight);
		textParams.topMargin = getDip(eventHeight) * count;

		text.setLayoutParams(textParams);
		text.setText(room);
		text.setTextColor(getResources().getColor(R.color.white));
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		roomLayout.addView(text);

		if (count == 0) {
			LinearLayout roomLine = new LinearLayout(this);
			RelativeLayout.LayoutParams roomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			// Half of hourLineWidth, which is 2 before dp conversion.
			roomLineParams.height = getDip(hourLineWidth / 2);
			roomLineParams.topMargin = 0;
			roomLine.setLayoutParams(roomLineParams);
			roomLine.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			roomLine.setBackgroundResource(R.drawable.gs_room_separator);
			roomLayout.addView(roomLine);
		}

		LinearLayout roomLine = new LinearLayout(this);
		RelativeLayout.LayoutParams roomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		roomLineParams.height = getDip(hourLineWidth / 2);
		roomLineParams.topMargin = getDip(eventHeight) * (count + 1);
		roomLine.setLayoutParams(roomLineParams);
		roomLine.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		roomLine.setBackgroundResource(R.drawable.gs_room_separator);
		roomLayout.addView(roomLine);
	}

	/**
	 * Fills the time header with one label per hour, each one hour wide, so the labels line up
	 * with the hour lines drawn in onSizeChanged. Hours wrap modulo 24 and are zero-padded: i = 25
	 * gives 01.00 and i = 14 gives 14.00.
	 */
	private void fillHours(int day) {

		int start = startHours.get(day);
		int end = endHours.get(day);

		int width = getDip((int) (60 * eventZoom));

		int timeCursor = timeOffset;

		String timeElement;

		// Labels run to end + 10, so the header reaches past the day's events; start 8 and end 18
		// give 21 labels, 08.00 through 04.00.
		for (int i = start; i <= end + 10; i++) {
			if (i % 24 < 10) {
				timeElement = "0" + (i % 24);
			} else
				timeElement = "" + (i % 24);

			timeElement += ".00";

			TextView text = new TextView(this);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			textParams.width = width;

			// Only the first label gets a 2 dp inset.
			if (i == start) {
				textParams.leftMargin = getDip(2);
			}
			text.setLayoutParams(textParams);
			text.setText(timeElement);
			text.setTextColor(getResources().getColor(R.color.white));
			text.setGravity(Gravity.CENTER_VERTICAL);
			timeLayout.addView(text);
		}
	}

	/**
	 * Sets the title to the weekday name and day-month of the start date plus day, on two lines.
	 * The project named iim always uses English names, and the others use the device locale. If
	 * the start date does not parse, the raw start date is shown with an empty second line.
	 */
	private void fillTitle(int day) {
		String startDate = appState.getSL(appState.getProjectName()).getStartDate();
		String dayName = startDate;
		String dateAndMonth = "";

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = df.parse(startDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			calendar.add(Calendar.DATE, day);
			Date newDate = calendar.getTime();

			SimpleDateFormat sdfDay;
			if (appState.getProjectName().equals("iim")) {
				sdfDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
			} else {
				sdfDay = new SimpleDateFormat("EEEE", Locale.getDefault());
			}
			dayName = sdfDay.format(newDate);
			// Capitalizes the first letter, since some locales give lowercase weekday names.
			dayName = Character.toUpperCase(dayName.charAt(0)) + (dayName.length() > 1 ? dayName.substring(1) : "");
			SimpleDateFormat sdfMonth;
			if (appState.getProjectName().equals("iim")) {
				sdfMonth = new SimpleDateFormat("d MMM", Locale.ENGLISH);
			} else {
				sdfMonth = new SimpleDateFormat("d MMM", Locale.getDefault());
			}
			dateAndMonth = sdfMonth.format(newDate);

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		titleTextView.setText(dayName + "\n" + dateAndMonth);
	}

	/**
	 * Rebuilds schemeList, startHours and endHours from scratch and refreshes the filter state.
	 * Events come from the scheme list for the schedule and breakout views, and from favorites
	 * otherwise. An event is kept if its day index is not negative and it is a favorite in the
	 * favorites view, approved in the schedule view, or of the requested workshop type in the
	 * breakout view.
	 */
	private void calculateStartEndTimesAndFilter() {
		HashSet<String> categories = new HashSet<String>();

		filtersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		filterCategories = new ArrayList<String>();

		schemeList = new ArrayList<ArrayList<PdfObject>>();
		startHours = new ArrayList<Integer>();
		endHours = new ArrayList<Integer>();

		ArrayList<PdfObject> list;
		if (listType == ListType.SCHEDULE || listType == ListType.BREAKOUT_SESSIONS)
			list = appState.getSchemeList(appState.getProjectName());
		else
			list = appState.getFavoritesList();

		for (PdfObject pdf : list) {
			int currDay = pdf.getSchemeDetail();
			// && binds tighter than ||, so the breakout type match forms one grouped condition
			// alongside the other two list types.
			if (currDay >= 0
					&& (listType == ListType.SCHEDULE_FAVORITES
							|| (listType == ListType.SCHEDULE && pdf.isSchemeApproved()) || listType == ListType.BREAKOUT_SESSIONS
							&& pdf.getTypeShort().equals(workshopType))) {
				// Grows the lists up to currDay. Days created this way start at 23 and 0, so the
				// first event assigned to a day replaces both bounds.
				if (schemeList.size() <= currDay) {
					for (int i = 0; i <= currDay; i++) {
						if (schemeList.size() <= i) {
							schemeList.add(i, new ArrayList<PdfObject>());
							// default
							startHours.add(i, 23);
							endHours.add(i, 0);
						}
					}
				}

				// When filtering hides events rather than highlighting them, only events passing
				// appState.isInFilter are added and counted toward the hour range.
				if (appState.getSL(appState.getProjectName()).isUseFilter()
						&& !appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
					// only events matching the filter are shown

					if (appState.isInFilter(pdf)) {

						schemeList.get(currDay).add(pdf);
						if (pdf.getStartHour() < startHours.get(currDay)) {
							startHours.set(currDay, pdf.getStartHour());
						}
						// The end bound is the event's end hour plus one; an end hour of 17 stores
						// 18, leaving a closing slot for that hour.
						if (pdf.getEndHour() + 1 > endHours.get(currDay)) {
							endHours.set(currDay, pdf.getEndHour() + 1);
						}

					}
				} else {
					schemeList.get(currDay).add(pdf);
					if (pdf.getStartHour() < startHours.get(currDay)) {
						startHours.set(currDay, pdf.getStartHour());
					}
					if (pdf.getEndHour() + 1 > endHours.get(currDay)) {
						endHours.set(currDay, pdf.getEndHour() + 1);
					}
				}
			}

			// Categories are collected from every loaded event, including events dropped by the
			// day or filter checks, so the filter screen lists all of them. The HashSet removes
			// duplicate names while the list keeps their order.
			if (appState.getSL(appState.getProjectName()).isUseFilter()) {
				// categories
				for (Category cat : pdf.getCategories()) {
					if (cat.getName().length() != 0 && !categories.contains(cat.getName())) {
						categories.add(cat.getName());
						filterCategories.add(cat.getName());
					}
				}
			}

		}

		// fill the remaining days with default hours
		for (int i = schemeList.size(); i < days; i++) {
			// Days after the last one with events, up to days, get an empty list and a default
			// range of 8 to 18.
			schemeList.add(new ArrayList<PdfObject>());
			startHours.add(8);
			endHours.add(18);
		}

	}

	/**
	 * Creates an empty row container that fills its parent; cells are positioned inside it by
	 * their left margins.
	 */
	private RelativeLayout newRoomLayout() {
		RelativeLayout roomLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		roomLayout.setLayoutParams(rlp);

		return roomLayout;
	}

	/**
	 * Scrolls horizontally to the current hour, measured from the day's first hour; nothing
	 * happens when the hour is at or before that start. Hour 11 with start 8 gives 11 * 150 + 20 -
	 * 8 * 150 - 10 = 460 before dp conversion.
	 */
	private void scrollToCorrectTime(int day) {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		int start = startHours.get(day);
		int end = endHours.get(day);

		if (currentHour <= start) {
			return;
		} else {
			final int scrollX = getDip((int) (currentHour * 60 * eventZoom + timeOffset - startHours.get(day) * 60
					* eventZoom - starOffset));

			// Posted so it runs after layout; the runnable waits 500 ms on the thread that runs it
			// and then starts the timer.
			twoDScrollView.post(new Runnable() {
				@Override
				public void run() {

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}

					// Smooth scroll in one second
					new CountDownTimer(1000, 50) {
						public void onTick(long millisUntilFinished) {
							// Every 50 ms the position moves to the elapsed fraction of scrollX,
							// so with 500 ms left it is halfway; the vertical scroll is held at 0.
							int scroll = (int) (scrollX * ((1000.0 - millisUntilFinished) / 1000.0));
							twoDScrollView.scrollTo(scroll, 0);
						}

						public void onFinish() {

						}
					}.start();
				}
			});
		}
	}

	// start detail view
	private void eventOnClick(View v) {
		// Opens the detail screen for the tapped cell's event, passes its id to
		// removeUpdatedFromSchedule and logs an analytics click. pdfClicked is remembered for
		// onResume.
		final PdfObject pdf = (PdfObject) v.getTag();
		pdfClicked = pdf;
		appState.removeUpdatedFromSchedule(pdf.getId());

		Intent intent = new Intent(this, AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		startActivity(intent);

		appState.addEvent(Global.GAClickName.PROGRAM, "graphCellOnClick", pdf.getTitle());
	}

	/**
	 * Moves to the previous day with no bounds check of its own; updateDayArrows hides this arrow
	 * on day 0. The scroll and stored offsets are reset so the new day starts at its top-left.
	 */
	public void previousDayOnClick(View v) {
		currentDay--;
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
	}

	/**
	 * Counterpart of previousDayOnClick; updateDayArrows hides this arrow on day days - 1.
	 */
	public void nextDayOnClick(View v) {
		currentDay++;
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
	}

	/**
	 * With a single day both arrows are hidden; otherwise only the arrow that would leave the
	 * range 0 to days - 1 is hidden.
	 */
	private void updateDayArrows() {
		if (currentDay == 0 && currentDay == days - 1) {
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.INVISIBLE);
		} else if (currentDay == 0) {
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.VISIBLE);
		} else if (currentDay == days - 1) {
			nextDayButton.setVisibility(View.INVISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);
		} else {
			nextDayButton.setVisibility(View.VISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the event in favorites and flips the star to match, using the selected tag set in
	 * fillEvents or onResume. It then reapplies the star's minimum size of starSize dp.
	 */
	private void favoriteOnClick(View v) {
		final PdfObject pdf = (PdfObject) v.getTag();

		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

		// flip the selected state
		final Integer tag = (Integer) v.getTag(R.string.selected);
		View star = v.findViewById(R.id.graphical_schedule_event_star_inner);
		if (tag == 0) {
			v.setTag(R.string.selected, 1);
			star.setBackgroundDrawable(starSelected);
		} else {
			v.setTag(R.string.selected, 0);
			star.setBackgroundDrawable(starUnselected);
		}

		int s = getDip(starSize);
		star.setMinimumHeight(s);
		star.setMinimumWidth(s);
	}

	/**
	 * Records the pause time that onResume compares with the splash interval.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Global appState = (Global) this.getApplicationContext();
		appState.setLatestPause(System.currentTimeMillis());
	}

	/**
	 * After an absence longer than the splash time, shows the splash screen or, if the project has
	 * none, starts a BackgroundThread; this is skipped once when shouldShowSplash was cleared.
	 * Then refreshes the star of the last opened event, which may have been favorited in its
	 * detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(GraphicalSchedule.this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread backgroundThread = new BackgroundThread(this.getBaseContext(), appState);
				backgroundThread.start();
			}
		}
		shouldShowSplash = true;

		if (pdfClicked != null) {
			View v = scheduleLayout.findViewWithTag(pdfClicked);
			if (v != null) {
				View starWrapper = v.findViewById(R.id.graphical_schedule_event_star);
				View star = starWrapper.findViewById(R.id.graphical_schedule_event_star_inner);
				if (appState.pdfIsInFavorites(pdfClicked)) {
					star.setBackgroundDrawable(starSelected);
					starWrapper.setTag(R.string.selected, 1);
				} else {
					star.setBackgroundDrawable(starUnselected);
					starWrapper.setTag(R.string.selected, 0);
				}
			}

		}
	}

	/**
	 * Mirrors the toolbar button rules onto the menu items. The search item is set up with this
	 * activity's searchable info but is always hidden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_graphical_schedule, menu);

		ActionBarHelper.setImageFilter(menu, this); // set the color

		MenuItem menuItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		menuItem.setVisible(false);

		MenuItem graphicalScheduleItem = menu.findItem(R.id.action_graphical_schedule);
		MenuItem programmeItem = menu.findItem(R.id.action_programme);
		MenuItem categoryItem = menu.findItem(R.id.action_category);

		if (!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) {
			graphicalScheduleItem.setVisible(false);
		}
		if (!appState.getSL(appState.getProjectName()).isUseFilter()) {
			categoryItem.setVisible(false);
		}

		overviewFile = new File(appState.getStoragePath(), "programme.pdf");
		if (appState.getSL(appState.getProjectName()).isUseProgramme() && overviewFile.exists()) {
			programmeItem.setVisible(true);
		} else {
			programmeItem.setVisible(false);
		}

		if (listType == ListType.SCHEDULE_FAVORITES) {
			categoryItem.setVisible(false);
			menuItem.setVisible(false);
			programmeItem.setVisible(false);
		}

		if (listType == ListType.BREAKOUT_SESSIONS) {
			menuItem.setVisible(false);
		}

		updateDayArrows();

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home behaves like back and returns true; other items run their action and then return the
	 * superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else {
			if (item.getItemId() == R.id.action_graphical_schedule) {
				graphicalScheduleButtonOnClick();
			} else if (item.getItemId() == R.id.action_category) {
				filterButtonOnClick();
			} else if (item.getItemId() == R.id.action_programme) {
				pdfOverviewButtonOnClick();
			}

			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	/**
	 * Saves the scroll offsets and the day. onCreate reads the day back, and
	 * onRestoreInstanceState reads the offsets.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(X_OFFSET, xOffset);
		outState.putInt(Y_OFFSET, yOffset);
		outState.putInt(CURRENT_DAY, currentDay);
	}

	/**
	 * Runs after onCreate, which has already rebuilt the saved day; scrollTo is posted so it
	 * happens after the restored content is laid out.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		final int xOff = savedInstanceState.getInt(X_OFFSET);
		final int yOff = savedInstanceState.getInt(Y_OFFSET);
		currentDay = savedInstanceState.getInt(CURRENT_DAY);

		final TwoDScrollView scrollView = (TwoDScrollView) findViewById(R.id.graphical_schedule_two_d_scroll_view);

		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(xOff, yOff);
			}
		});

	}

	/**
	 * Converts a dp value to pixels by screen density, rounding to the nearest integer: 100 at
	 * density 2.0 gives 200, and 25 at density 1.5 gives 37.5 + 0.5, truncated to 38.
	 */
	public int getDip(int pixel) {
		float scale = getBaseContext().getResources().getDisplayMetrics().density;
		return (int) (pixel * scale + 0.5f);
	}

	/**
	 * Keeps the room column and time header aligned with the grid by shifting them with negative
	 * margins. Scrolling to (300, 120) sets the time header's left margin to -300 and the room
	 * column's top margin to -120. The casts require both views to sit in LinearLayout parents,
	 * and nothing is done when the position did not change.
	 */
	@Override
	public void onScrollChanged(int x, int y) {
		LogHelper.debug(TAG, "onScrollChanged(): " + x + "," + y);
		if (xOffset != x || yOffset != y) {
			xOffset = x;
			yOffset = y;

			LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) roomLayout.getLayoutParams();
			marginParams.setMargins(0, -y, 0, 0);
			roomLayout.setLayoutParams(marginParams);

			marginParams = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();
			marginParams.setMargins(-x, 0, 0, 0);

			timeLayout.setLayoutParams(marginParams);

			roomLayoutHead.requestLayout();
			timeLayoutHead.requestLayout();
			roomLayout.requestLayout();
			timeLayout.requestLayout();

		}

	}

	/**
	 * Redraws the vertical grid whenever the row container changes size. It draws solid lines
	 * every hour and dashed lines at each half hour, all as tall as the content or the visible
	 * area, whichever is larger.
	 */
	@Override
	public void onSizeChanged(int w, int h) {
		scheduleLinesLayout.removeAllViews();
		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;

		// The visible grid area is the screen height minus the bar, the time header and the status
		// bar, and the screen width minus the room column.
		int height = appState.getScreenPixelsY() - getDip(barHeight + timeHeight) - statusBarHeight;
		int width = appState.getScreenPixelsX() - getDip(roomWidth);

		if (height > h)
			h = height;

		int start = startHours.get(currentDay);
		int end = endHours.get(currentDay);

		int inc = getDip((int) (60 * eventZoom));

		// extend the hour lines so they fill the whole screen width
		if (width > w && (end - start) * inc < width) {
			// If the content is narrower than the screen and the day's span would not fill it, end
			// is pushed out so the lines cover the screen; a width of 1000 px and inc of 300 px
			// give end = start + 4.
			end = start + width / inc + 1;
		}

		int timeCursor = getDip(timeOffset);
		int startTimeCursor = getDip((int) (timeOffset + 30 * eventZoom));

		// A single bitmap, hourLineWidth px wide and striped with dashes of 10 on and 10 off, is
		// shared by all the half-hour lines.
		final Bitmap bitmap = Bitmap.createBitmap(hourLineWidth, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.gsHourLine));
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
		for (int i = 0; i < hourLineWidth; i++) {
			canvas.drawLine(i, 0, i, h, paint);
		}

		// Hour lines start at timeOffset and step by inc; half-hour lines start 30 * eventZoom
		// later, 75 at zoom 2.5, and step by the same amount.
		for (int i = start; i <= end; i++) {

			ImageView hourLine = new ImageView(this);
			hourLine.setBackgroundColor(getResources().getColor(R.color.gsHourLine));

			RelativeLayout.LayoutParams im = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			im.width = hourLineWidth;
			im.height = h;
			im.leftMargin = timeCursor;
			hourLine.setLayoutParams(im);

			// Index 0 inserts each line ahead of the earlier ones in the child order.
			scheduleLinesLayout.addView(hourLine, 0);

			timeCursor += inc;

			// dashed half-hour line
			if (i != end - 1) {
				// No half-hour line is added when i equals end - 1, and its cursor is not advanced
				// in that iteration.
				ImageView hourLineHalf = new ImageView(this);
				hourLineHalf.setImageBitmap(bitmap);
				RelativeLayout.LayoutParams imHalf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				imHalf.width = hourLineWidth;
				imHalf.height = h;

				imHalf.leftMargin = startTimeCursor;
				hourLineHalf.setLayoutParams(imHalf);

				scheduleLinesLayout.addView(hourLineHalf, 0);

				startTimeCursor += inc;
			}
		}
		// Posted so the refresh runs after this callback returns.
		scheduleLinesLayout.post(new Runnable() {
			@Override
			public void run() {
				scheduleLinesLayout.invalidate();
				scheduleLinesLayout.requestLayout();
			}
		});
	}

	/**
	 * Counts the days from the start date to the end date inclusive; an end date one day after the
	 * start gives 86400000 / 86400000 + 1 = 2. Returns 1 if either date fails to parse.
	 */
	private int getNbrOfDays() {
		int nbr = 1;
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date startDate = simpledateformat.parse(appState.getSL(appState.getProjectName()).getStartDate());
			Date endDate = simpledateformat.parse(appState.getSL(appState.getProjectName()).getEndDate());

			nbr = (int) Math.round((endDate.getTime() - startDate.getTime()) / 86400000.0) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return nbr;
	}

	// menu button calls
	private void searchButtonOnClick(View v) {
		// Opens the system search through onSearchRequested below.
		onSearchRequested();
	}

	/**
	 * The graphical-schedule button leaves this screen through the same path as back.
	 */
	private void graphicalScheduleButtonOnClick() {
		onBackPressed();
	}

	/**
	 * Clears shouldShowSplash so that returning from the PDF does not trigger the splash check.
	 */
	private void pdfOverviewButtonOnClick() {
		shouldShowSplash = false;
		appState.openPDFInternal(overviewFile, "", this);
	}

	/**
	 * Opens the filter screen with the category names and the current selection; its result
	 * arrives in onActivityResult with request code 1.
	 */
	public void filterButtonOnClick() {
		HashSet<String> selectedNames = new HashSet<String>();
		for (Category cat : appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec()) {
			if (filtersSelected.contains(cat.getId()))
				selectedNames.add(cat.getName());
		}
		Intent intent = new Intent(this, FilterListView.class);
		intent.putExtra("list", filterCategories);
		intent.putExtra("selected", selectedNames);
		startActivityForResult(intent, 1);
	}

	/**
	 * Without the no-animation flag, back returns currentDay to the caller through flip and plays
	 * the custom transition.
	 */
	@Override
	public void onBackPressed() {
		if (noAnimationOnBack) {
			finish();
		} else {
			flip();
			overridePendingTransition(R.anim.groove_to_middle, R.anim.shrink_to_middle);
		}
	}

	/**
	 * Sets result code 101 with the current day, then finishes.
	 */
	private void flip() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(CURRENT_DAY, currentDay);
		setResult(GRAPHICAL_SCHEDULE_RESULT, returnIntent);
		finish();
	}

	/**
	 * Tints the pressed icon with the starSelected color on down and restores the white filter on
	 * up. Returning false lets the click listeners still fire. It is registered only on the three
	 * ImageButtons, which are ImageViews, so the cast holds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView img = (ImageView) v;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			img.getDrawable().setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
			img.invalidate();
			break;
		case MotionEvent.ACTION_UP: {
			img.getDrawable().setColorFilter(colorFilter);
			img.invalidate();
			break;
		}
		}
		return false;
	}

	// filter results
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code FilterListView.FILTER_RESULT from the filter screen triggers a rebuild.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == FilterListView.FILTER_RESULT) {
			HashSet<String> selected = (HashSet<String>) data.getExtras().get("selected");
			setSelectedCategories(selected);
		}
	}

	/**
	 * Rebuilds the current day, re-reading the selected category ids from appState along the way.
	 */
	public void setSelectedCategories(HashSet<String> filterSelected) {
		fillEvents(currentDay);
	}

	// filter on search
	@Override
	public boolean onSearchRequested() {
		// Starts a local search with no initial query and without selecting the query text,
		// passing listType in the search's app data.
		Bundle appData = new Bundle();
		appData.putSerializable("listType", listType);
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
}
