/*
 * Shows one day of the programme as a grid, with one fixed-width column per room and each item
 * drawn as a box whose vertical position comes from its start time and whose height comes from its
 * duration. calculateStartEndTimesAndFilter groups the chosen items (the whole schedule, breakout
 * sessions of one type, or favourites) by day index and records each day's hour range. fillEvents
 * then rebuilds the room headers, boxes, hour labels, title and day arrows for currentDay. Scroll
 * callbacks keep the room header and time column in line with the two-way scroll view, and size
 * changes redraw the hour lines. The day index is kept across rotation and is returned to the
 * caller on leaving.
 */
package com.aldadex.general.scheduleView;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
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

import org.joda.time.DateTime;

public class GraphicalScheduleRotate extends SlidingMenuActivity implements OnScrollListener, MyLinearLayoutOnSizeChangedListener, View.OnTouchListener, Filterable {

	private final String TAG = "GraphicalScheduleRotate";
	private Global appState;
	
	/**
	 * Result code set by flip, with the current day as an extra, so the caller can open the same
	 * day.
	 */
	public static final int GRAPHICAL_SCHEDULE_RESULT = 101;

	/**
	 * Read from the intent only for BREAKOUT_SESSIONS and compared with each item's short type; it
	 * stays null for other list types.
	 */
	protected String workshopType;
	protected ListType listType;
	/**
	 * Starts false, so the first onResume after creation never shows the splash; onResume sets it
	 * to true, and pdfOverviewButtonOnClick clears it so coming back from the PDF viewer skips the
	 * check once.
	 */
	protected boolean shouldShowSplash;
	
	private Drawable starUnselected;
	private Drawable starSelected;
	private boolean noAnimationOnBack;
	/**
	 * Last item opened in the detail screen; onResume uses it to redraw that item's star, because
	 * the favourite may have been changed there.
	 */
	private PdfObject pdfClicked;
	
	private MyLinearLayout scheduleLayout;
	private RelativeLayout scheduleHeadLayout;
	private RelativeLayout scheduleLinesLayout;
	private LinearLayout timeLayoutHead;
	private LinearLayout roomLayoutHead;
	
	private LinearLayout timeLayout;
	private RelativeLayout roomLayout;
	
	private TextView titleTextView;
	
	private ImageButton graphicalScheduleButton;
	private ImageButton pdfOverviewButton;
	private ImageButton searchButton;
	private ImageView nextDayButton;
	private ImageView prevDayButton;
	private Button categoryButton;
	private FrameLayout nothingToShowLayout;

	/**
	 * Used in dp as the width of each room column, each header cell and each non-spanning box, and
	 * as the step between column left margins.
	 */
	private int eventHeight = 130;
	/**
	 * Scale in dp per minute: one hour is 60 × 2.5 = 150 dp before density scaling.
	 */
	private double eventZoom = 2.5;
	private int starOffset = 0;
	private int starSize = 20;
	/**
	 * barHeight, timeHeight and roomWidth are dp sizes that onSizeChanged subtracts from the
	 * screen size to find the area the grid must fill.
	 */
	private int barHeight = 50;
	private int timeHeight = 30;
	private int timeOffset = 20;
	private int roomWidth = 50;
	/**
	 * Number of dashed rows drawn into the 4-pixel-high half-hour line bitmap.
	 */
	private int hourLineWidth = 4;
	/**
	 * Zero-based day index counted from the start date; clamped to 0..days-1 by the day buttons.
	 */
	private int currentDay;
	private int days;
	/**
	 * Last scroll position reported by onScrollChanged; saved in onSaveInstanceState and reset to
	 * 0 when the day changes.
	 */
	private int xOffset = 0;
	private int yOffset = 0;
	
	/**
	 * One list per day index; startHours and endHours are parallel lists holding each day's first
	 * hour and one past its last hour.
	 */
	private ArrayList<ArrayList<PdfObject>> schemeList;
	private ArrayList<Integer> startHours;
	private ArrayList<Integer> endHours;

	private File overviewFile;
	/**
	 * Multiplies every colour by 0 and adds the navigation-bar foreground colour, so the arrow
	 * images become that solid colour.
	 */
	private LightingColorFilter lc;

	private TwoDScrollView twoDScrollView;
	private SettingsList sl;
	private ArrayList<Category> mCategories;
	/**
	 * Selected category ids; reread from appState before filtering and when the filter dialog
	 * opens, and edited in place by the dialog.
	 */
	private HashSet<Integer> mSelected;

	private static final String X_OFFSET = "xOffset";
	private static final String Y_OFFSET = "yOffset";
	public static final String CURRENT_DAY = "currentDay";
	
	/**
	 * Gates the automatic scroll toward the current hour in onCreate.
	 */
	private boolean useScrollToCorrectTime = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphical_schedule_rotate);

		Helper.setBackgroundColorToView(this.findViewById(R.id.slide_abstract_events_holder));
		
		// Back only in actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");
		
		appState = ((Global)getApplicationContext());
		sl = appState.getSL();
		
		// The selected ids drive colour choice in fillEvents; the category list fills the filter
		// dialog.
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		mCategories = appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec();
		
		Bundle extras = getIntent().getExtras(); 

		listType = (ListType)extras.get("listType");
		noAnimationOnBack = extras.getBoolean("noAnimationOnBack",false);

		scheduleLayout = (MyLinearLayout)findViewById(R.id.graphical_schedule_schedule_layout);
		scheduleHeadLayout = (RelativeLayout)findViewById(R.id.graphical_schedule_schedule_head_layout);
		scheduleLinesLayout = (RelativeLayout)findViewById(R.id.graphical_schedule_schedule_lines);
		nothingToShowLayout = (FrameLayout)findViewById(R.id.graphical_schedule_nothing_to_show);
		twoDScrollView = (TwoDScrollView)findViewById(R.id.graphical_schedule_two_d_scroll_view);
		roomLayout = (RelativeLayout)findViewById(R.id.graphical_schedule_room_layout);
		timeLayout = (LinearLayout)findViewById(R.id.graphical_schedule_time_layout);
		
		roomLayoutHead = (LinearLayout)findViewById(R.id.graphical_schedule_room_layout_head);
		timeLayoutHead = (LinearLayout)findViewById(R.id.graphical_schedule_time_layout_head);
		
		nextDayButton = (ImageView)findViewById(R.id.graphical_schedule_next_day);
		prevDayButton = (ImageView)findViewById(R.id.graphical_schedule_previous_day);
		

		nextDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextDayOnClick(v);
			}
		});

		prevDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousDayOnClick(v);
			}
		});
        
        int color = sl.colorNavigationBarFront;
        // Shared by both arrows and by onTouch, which puts it back when a press ends.
        lc = new LightingColorFilter(0x00000000,color);
        nextDayButton.setColorFilter(lc);
        prevDayButton.setColorFilter(lc);
        
        // Other list types never read workshopType, so it is only needed here.
        if (listType == ListType.BREAKOUT_SESSIONS) {
        	workshopType = extras.getString("workshopType");
        }
        
        titleTextView = (TextView)findViewById(R.id.graphical_schedule_title_text);
        titleTextView.setTextColor(sl.colorNavigationBarFront);
        
        twoDScrollView.setOnScrollListener(this);
        
        schemeList = new ArrayList<ArrayList<PdfObject>>();
		startHours = new ArrayList<Integer>();
		endHours = new ArrayList<Integer>();
		
		// onSizeChanged draws the hour lines from startHours and endHours, which fillEvents fills
		// below before the first layout pass.
		scheduleLayout.setOnSizeChangedListener(this);
		
		// newDrawable gives this screen its own drawable instances built from the shared constant
		// state.
		starUnselected = appState.getStar().getConstantState().newDrawable(getResources());
		starSelected = appState.getStarSelected().getConstantState().newDrawable(getResources());
		
        // Needed before the date matching below and before calculateStartEndTimesAndFilter pads
        // the missing days.
        days = getNbrOfDays();	
		
		// The day comes from saved state first, then from the intent extra, then from today's
		// date; if today is outside the range, currentDay keeps its default of 0.
		if (savedInstanceState != null) {
			currentDay = savedInstanceState.getInt(CURRENT_DAY);
		} else if (extras != null && extras.containsKey(CURRENT_DAY)) {
			currentDay = extras.getInt(CURRENT_DAY);
		} else {
			// Show events for current day
			try {
				Date today = new Date();
				SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd");
				Date startDate = parserSDF.parse(appState.getSL(appState.getProjectName()).getStartDate());
				
				DateTime now = new DateTime(today.getTime());
				DateTime firstDay = new DateTime(startDate.getTime()); 
				
				// Comparing year and day of year ignores the time of day; for example, if today is
				// two days after the start date, i = 2 matches and becomes currentDay.
				for (int i = 0; i < days; i++) {
					LogHelper.debug(TAG, "today.getYear(): " + now.getYear() + ", start.getYear(): " + firstDay.getYear() + ", today.getDayOfYear(): " + now.getDayOfYear() + ", start.plusDays(" + i + ").getDayOfYear(): " + firstDay.plusDays(i).getDayOfYear());
					// Year and day of year are compared with those of the first day plus i days.
					if (now.getYear() == firstDay.plusDays(i).getYear() && now.getDayOfYear() == firstDay.plusDays(i).getDayOfYear()) {
						currentDay = i;
						break;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
        fillEvents(currentDay);
        
        // Days since the start date
        int actualDay = -10; 
		try {
			Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getStartDate());
			// Whole days since the start date's midnight, truncated: 36 hours after it gives 1.
			actualDay = (int)((Calendar.getInstance().getTime().getTime() - startDate.getTime()) / (1000*60*60*24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        // Show the same hour as today is showing
        if (savedInstanceState == null && actualDay == currentDay && useScrollToCorrectTime) {
        	scrollToCorrectTime(currentDay);
        }

		String firstStartName = ScheduleListView.FIRST_START + getString(R.string.project_name);
		SharedPreferences prefs = appState.getSharedPreferences();
		prefs.getBoolean(firstStartName, true);
	}
	
	/**
	 * Rebuilds every view for one day. The day's lists are recalculated first so category and
	 * favourite changes take effect, and a new room column is opened each time a non-spanning
	 * item's room name differs from the previous one. This depends on the room sort below keeping
	 * items of one room together.
	 */
	private void fillEvents(int day) {
		
		// setAlpha below needs API level 11, so the level is read once here.
		int sdk = Build.VERSION.SDK_INT;
		scheduleLayout.removeAllViews();
		roomLayout.removeAllViews();
		timeLayout.removeAllViews();
		
		// Rebuild the per-day lists and hour ranges
		calculateStartEndTimesAndFilter();
		
		ArrayList<Room> rooms = appState.getSL(appState.getProjectName()).getRooms();
		
		// The first non-spanning item's room name differs from this starting value, so it opens
		// the first column.
		String lastRoom = "k29acas9490a";
		RelativeLayout roomLayoutInner = null;
		int count = 0;
		//Getting the right day.
		ArrayList<PdfObject> list = schemeList.get(day);
		
		// Sort list by room
		if (rooms.size()>0) {
			// Items are ordered by their room's position in the configured room list, and rooms
			// not in the list get 10000000 so they sort last. Ties fall back to RoomComparator;
			// for example, with rooms [A, B], an item in room C sorts after every item in B.
			Collections.sort(list, new Comparator<PdfObject>() {
				public int compare(PdfObject lhs,PdfObject rhs) {
					int rhsOrder=0;
					int lhsOrder=0;
					lhsOrder=rooms.indexOf(lhs.getRoom());
					rhsOrder=rooms.indexOf(rhs.getRoom());
					if (lhsOrder<0) {
						lhsOrder = 10000000;
					}
					if (rhsOrder<0) {
						rhsOrder = 10000000;
					}
					if (lhsOrder == rhsOrder) {
						return new RoomComparator().compare(lhs, rhs);
					}
					return lhsOrder-rhsOrder;
				}
			});
		}
		else {
			Collections.sort(list,new RoomComparator());
		}

		
		
		// Create layout for every program point
		for (PdfObject pdf : list) {
			
			// Spanning items neither open a column nor change lastRoom, so the next item of the
			// current room stays in the same column.
			if (!lastRoom.equals(pdf.getRoomName())) { // comes across a new room?
				if (!pdf.isSpanning()) {
					roomLayoutInner = newRoomLayout();	
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Columns sit side by side: the third room (count 2) starts at 2 ×
					// getDip(130).
					rlp.leftMargin = getDip(eventHeight)*count;
					roomLayoutInner.setLayoutParams(rlp);
					scheduleLayout.addView(roomLayoutInner);
					// The header cell uses the same index, so it lines up above its column.
					fillRooms(pdf.getRoomName(),count);
					count++;

					lastRoom = pdf.getRoomName();
				}
			}
					
			// Main layout
			View view = getLayoutInflater().inflate(R.layout.graphical_schedule_event, null);
						
			RelativeLayout mainInner = (RelativeLayout)view.findViewById(R.id.graphical_schedule_event_main_layout_inner);
			
			// Title
			TextView title = (TextView)view.findViewById(R.id.graphical_schedule_event_title);

			// Text
			TextView author = (TextView)view.findViewById(R.id.graphical_schedule_event_author);

			// Box wrapper
			LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.graphical_schedule_event_box);

			// Color bar
			LinearLayout categoryBar = (LinearLayout)view.findViewById(R.id.graphical_schedule_event_category_bar);
			
			// Set colors
			if (appState.getSL(appState.getProjectName()).isUseCategoryColors()) { // Setup category colors
				View mainLayout = view.findViewById(R.id.graphical_schedule_event_main_layout);
				// In highlight mode the bar takes the colour of the first selected category; if
				// that is 0 it falls back to the first category's colour, and if that is also 0
				// the bar only becomes 70% opaque.
				if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
					int color = 0;
					if (pdf.getCategories().size() > 0) {
						color = (appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected)));
					}
					if (color == 0) {
						color = (appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId()));
						if (color != 0) {
							categoryBar.setBackgroundColor(color);
						} else {
							if(sdk >= 11){
								categoryBar.setAlpha(0.7f);
							}
						}
					} else {
						categoryBar.setBackgroundColor(color);
						if(sdk >= 11){
							categoryBar.setAlpha(0.7f);
						}
					}
				} else {
					int color = (appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected)));
					categoryBar.setBackgroundColor(color);
				}
			}
			title.setText(pdf.getTitle());
			author.setText(pdf.getPeopleToShowInCell());
			

			if (pdf.isSpanning()) {
				mainInner.setBackgroundColor(sl.colorSpanningSchedule);
			}
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// Height is the duration scaled by eventZoom plus starOffset; a 60-minute item gives
			// getDip(150).
			rlp.height = getDip((int)(pdf.getDuration()*eventZoom + starOffset));
			int startOffset = pdf.getStartOffset(eventZoom);

			// The day's first hour, at 150 per hour, is subtracted from the item's scaled offset
			// and timeOffset is added; a day starting at 8 subtracts 1200. The item's own day
			// index is used, which equals day because the lists are grouped by it.
			rlp.topMargin = getDip(timeOffset + startOffset - startHours.get(pdf.getSchemeDetail()) * (int)(60.0*eventZoom) -  starOffset);
			
			// Spanning items keep MATCH_PARENT width so they stretch across all columns.
			if (!pdf.isSpanning()) {
				rlp.width = getDip((eventHeight));
			}
			view.setLayoutParams(rlp);
			
			// Add tag and on click
			view.setTag(pdf);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					eventOnClick(v);
				}
			});
			
			// Set favorites image
			View starWrapper = view.findViewById(R.id.graphical_schedule_event_star);
			starWrapper.setTag(pdf);
			starWrapper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					favoriteOnClick(v);
				}
			});
			final View star = starWrapper.findViewById(R.id.graphical_schedule_event_star_inner);
			
			if (appState.pdfIsInFavorites(pdf)) {
				star.setBackgroundDrawable(starSelected);
				// The R.string.selected tag holds 1 or 0 for the star state that favoriteOnClick
				// toggles.
				starWrapper.setTag(R.string.selected, 1);
			} else {
				star.setBackgroundDrawable(starUnselected);
				starWrapper.setTag(R.string.selected, 0);
			}
		
			starWrapper.setVisibility(View.VISIBLE);
			
			// Set some text stuff
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(rlp.width-appState.getDip(7), View.MeasureSpec.AT_MOST);
			
			// Measuring with an AT_MOST width gives the wrapped text heights used to pick the
			// author line count.
			title.measure(desiredWidth, 0);
			author.measure(desiredWidth, 0);
			
			// Change if needed
			int boxHeight = rlp.height - appState.getDip(30);
			int disp = boxHeight - title.getMeasuredHeight();
			int authHeight = author.getMeasuredHeight();
			if (authHeight > disp*2) {
				author.setMaxLines(0);
			} else if (authHeight > disp) {
				author.setMaxLines(1);
			} else {
				author.setMaxLines(2);
			}
			
			if (pdf.isSpanning()) {
				// Index 0 puts spanning boxes first in scheduleLayout, so the room columns are
				// drawn after them.
				scheduleLayout.addView(view, 0);
			} else {
				roomLayoutInner.addView(view);
			}
			
		}
		
    	fillHours(day);
    	fillTitle(day);
    	
    	updateDayArrows();
    	
		// count counts room columns only, so a day holding nothing but spanning items still shows
		// the empty overlay.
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
	 * Adds one header cell whose width and left margin match the column of the same index, so
	 * headers line up with the boxes below.
	 */
	private void fillRooms(String room, int roomNbr) {
		TextView text = new TextView(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		llp.width = getDip(eventHeight );
		llp.leftMargin = getDip(eventHeight)*roomNbr;
		text.setLayoutParams(llp);
		text.setText(room);
		text.setTextColor(this.getResources().getColor(R.color.white));
		text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text.setMaxLines(1);
		roomLayout.addView(text);
	}

	
	private void fillHours(int day) { 
		
		// The day's hour range comes from calculateStartEndTimesAndFilter. Labels run ten hours
		// past the end, so the column stays filled while the grid is extended to the screen height.
		int start = startHours.get(day);
		int end = endHours.get(day);
		int height = getDip((int)(60.0*eventZoom));
		
		int timeOffset = this.timeOffset;

		for (int i = start; i <= end+10; i++) {
			
			String hour;
			
			// Hours wrap past midnight and are zero-padded: 9 gives "09.00" and 25 gives "01.00".
			if (i%24 < 10) {
				hour = "0"+i%24;
			} else {
				hour = (i%24)+"";
			}
			
			hour += ".00";
			
			TextView timeFull = new TextView(this);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.height = height;
			// Only the first label gets a 5 dp top margin.
			if (i == start) {
				llp.topMargin = getDip(5);
			}
			timeFull.setLayoutParams(llp);
			timeFull.setText(hour);
			timeFull.setTextColor(this.getResources().getColor(R.color.white));
			timeFull.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			
			timeLayout.addView(timeFull);
			
		}
		
	}
	
	/**
	 * Shows the weekday (first letter capitalised) and a "d MMM" date in the default locale for
	 * the start date plus day days. If parsing fails, the raw start date string is shown instead.
	 */
	private void fillTitle(int day){
		String dateString = "";
		String inputString = appState.getSL(appState.getProjectName()).getStartDate();
		String dayString = inputString;
		
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputString);
			// we want a new object
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, day);
			Date newDate=cal.getTime();
			
			
			SimpleDateFormat parserSDF=new SimpleDateFormat("EEEE", Locale.getDefault());
			dayString = parserSDF.format(newDate);
			
			dayString = Character.toUpperCase(dayString.charAt(0)) + (dayString.length() > 1 ? dayString.substring(1) : "");
			
			SimpleDateFormat parserSDF1 = new SimpleDateFormat("d MMM", Locale.getDefault());
			dateString = parserSDF1.format(newDate);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		titleTextView.setText(dayString +  " " + dateString);
		
	}
	
	/**
	 * Rebuilds schemeList, startHours and endHours from scratch. Items are taken from the schedule
	 * or the favourites depending on the list type, kept only if their day index is non-negative
	 * and they match the list type, and, when filtering is on and not used only for highlighting,
	 * if appState counts them as in the filter.
	 */
	private void calculateStartEndTimesAndFilter() {
		
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		
		schemeList = new ArrayList<ArrayList<PdfObject>>();
		startHours = new ArrayList<Integer>();
		endHours = new ArrayList<Integer>();

		ArrayList<PdfObject> list;
		if (listType == ListType.SCHEDULE || (listType == ListType.BREAKOUT_SESSIONS)) {
			list = appState.getSchemeList(appState.getProjectName()); 
		}
		else {
			list = appState.getFavoritesList();
		}

		for (PdfObject pdf : list) {
			
			final int currDay = pdf.getSchemeDetail();
			
			// Check for a valid day and a matching list type
			if (currDay >= 0 && 
					(listType == ListType.SCHEDULE_FAVORITES || 
							(listType == ListType.SCHEDULE && pdf.isSchemeApproved()) || 
							(listType == ListType.BREAKOUT_SESSIONS && pdf.getTypeShort().equals(workshopType)))) {
				
				// Check and increase schemelist if needed
				if (schemeList.size() <= currDay) {
					for (int i = 0; i <= currDay; i++) {
						if (schemeList.size()<=i) {
							schemeList.add(i, new ArrayList<PdfObject>());
							startHours.add(i,23);
							endHours.add(i,0);
						}
					}
				}
				
				if (!appState.getSL(appState.getProjectName()).isUseFilter() || appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
					schemeList.get(currDay).add(pdf);
					if (pdf.getStartHour() < startHours.get(currDay)) {
						startHours.set(currDay, pdf.getStartHour());
					}
					// The end is stored one past the item's end hour, so that hour is fully
					// covered by labels and lines.
					if (pdf.getEndHour()+1 > endHours.get(currDay)) {
						endHours.set(currDay, pdf.getEndHour()+1);
					}
					
				} else {
					if (appState.isInFilter(pdf)) {
						schemeList.get(currDay).add(pdf);
						if (pdf.getStartHour() < startHours.get(currDay)) {
							startHours.set(currDay, pdf.getStartHour());
						}
						if (pdf.getEndHour()+1 > endHours.get(currDay)) {
							endHours.set(currDay, pdf.getEndHour()+1);
						}
					}
				}
				
			}
			
		}

		// Empty days
		for (int i = schemeList.size(); i < days; i++) {
			schemeList.add(new ArrayList<PdfObject>());
			startHours.add(8);
			endHours.add(18);
		}
	}
	
	private RelativeLayout newRoomLayout() {
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlp);
		rlp.width = getDip(eventHeight);
		return rl;
	}
	
	/**
	 * Scrolls to the current hour when it is past the day's first hour. The target is (hour × 60 −
	 * start × 60) × eventZoom + timeOffset − starOffset dp; at 14 with a start of 8 that is 900 +
	 * 20 = getDip(920). After a 500 ms wait in the posted runnable, the scroll is animated
	 * linearly over one second in 50 ms ticks.
	 */
	private void scrollToCorrectTime(int day) {
		
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		
		int startHour = startHours.get(day);
		int endHour = endHours.get(day);

		if (hour > startHour) {
			int scrollX = getDip((int)((double)(hour*60)*eventZoom + timeOffset - startHours.get(day)*60*eventZoom - starOffset));
			
			twoDScrollView.post(new Runnable() {      
				public void run() {
					// Short delay before scrolling
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
		
					// Scroll animation
					new CountDownTimer(1000, 50) {
	
				         public void onTick(long millisUntilFinished) {  
				        	 
				        	 int scroll = (int) ((double)scrollX * ((1000.0-(double)millisUntilFinished)/1000.0));
				        	 twoDScrollView.scrollTo(scroll,0);
				         }
	
				         public void onFinish() {}
				         
					  }.start();

			     }
			});

		}
	}
	
	private void eventOnClick(View v) {
		
		// Remembered so onResume can refresh this item's star after the detail screen closes.
		PdfObject pdf = (PdfObject)v.getTag();
		
		pdfClicked = pdf;

		appState.removeUpdatedFromSchedule(pdf.getId());
		Intent intent = new Intent(this, AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		startActivity(intent);

		// GA
		// category, action, label
		appState.addEvent(Global.GAClickName.PROGRAM, "graphCellOnClick", pdf.getTitle());

	}
	
	
	/**
	 * Clamps at the first day, rebuilds, and resets the saved offsets and the scroll, because the
	 * new day's grid differs in size.
	 */
	public void previousDayOnClick(View v) {
		currentDay--;
		if (currentDay < 0) {
			currentDay = 0;
		}
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
		
	}
	
	/**
	 * Clamps at the last day (days - 1) and resets the scroll like previousDayOnClick.
	 */
	public void nextDayOnClick(View v) {
		currentDay++;
		if (currentDay >= days) {
			currentDay = days-1;
		}
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
	}
	
	private void updateDayArrows() {
		// A single-day range hides both arrows; otherwise only the arrow pointing past an end is
		// hidden.
		if (currentDay == 0 && currentDay == days-1) {
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.INVISIBLE);
		
		} else if (currentDay == 0){
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.VISIBLE);
			
		} else if (currentDay == days-1) {
			nextDayButton.setVisibility(View.INVISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);

		} else {
			nextDayButton.setVisibility(View.VISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);
		}
				
	}
	
	/**
	 * Toggles the item in the stored favourites, then flips the star from the R.string.selected
	 * tag set in fillEvents or onResume; the tag must be present or the Integer unboxing fails.
	 */
	private void favoriteOnClick(View v) {
		
		PdfObject pdf = (PdfObject)v.getTag();
		appState.addOrDeletePdfToFavorites(pdf,appState.getProjectName());

		// Update star in list
		int selected = (Integer)v.getTag(R.string.selected);
		View star = v.findViewById(R.id.graphical_schedule_event_star_inner);
		if (selected == 0) {
			v.setTag(R.string.selected, 1);
			star.setBackgroundDrawable(starSelected);
		} else {
			v.setTag(R.string.selected, 0);
			star.setBackgroundDrawable(starUnselected);
		}	
		int size = getDip(starSize);
		star.setMinimumHeight(size);
		star.setMinimumWidth(size);
		
	}

	@Override
	public void onPause() {
	    super.onPause();
	    Global appState = (Global)getApplicationContext();
	    // The pause time is what onResume compares with the splash interval.
	    appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    // After a long enough pause, show the splash or refresh in the background
	    if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()  && shouldShowSplash) {
	    	
	    	if (appState.getSL(appState.getProjectName()).isUseSplash()) {
		    	Intent intent = new Intent(this,SplashScreen.class);
		    	intent.putExtra("","");
				startActivity(intent);
	    	} else {
	    		BackgroundThread t = new BackgroundThread(getBaseContext(),appState);
				t.start();
	    	}
	    }
	    
	    shouldShowSplash = true;
	    
	    // The detail screen can add or remove the favourite, so the star of the last opened item
	    // is redrawn from the stored favourites.
	    if (pdfClicked != null) {
	    	View v = scheduleLayout.findViewWithTag(pdfClicked);
	    	if (v != null) {
				final View starWrapper = v.findViewById(R.id.graphical_schedule_event_star);
				final View star = starWrapper.findViewById(R.id.graphical_schedule_event_star_inner);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_graphical_schedule, menu);
	    
		ActionBarHelper.setImageFilter(menu,this);
        
		MenuItem searchItem = menu.findItem(R.id.action_search);
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		// The search item is always hidden here; the later setVisible(false) calls only repeat
		// this.
		searchItem.setVisible(false);

	    MenuItem item2 = menu.findItem(R.id.action_graphical_schedule);
	    MenuItem item3 = menu.findItem(R.id.action_programme);
	    MenuItem item4 = menu.findItem(R.id.action_category);
	    
	    if (!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) {
	    	item2.setVisible(false);
	    }
	    
	    if (!appState.getSL(appState.getProjectName()).isUseFilter()) {
	    	item4.setVisible(false);
	    }

	    overviewFile = new File(appState.getStoragePath(),"programme.pdf");
	    // The programme item is shown only when the project enables it and the PDF exists in
	    // storage.
	    if (!(appState.getSL(appState.getProjectName()).isUseProgramme() && overviewFile.exists())) {
	    	item3.setVisible(false);
	    } else {
	    	item3.setVisible(true);
	    }
	    
	    // The favourites list hides the filter, search and programme items.
	    if (listType == ListType.SCHEDULE_FAVORITES) {
	    	item4.setVisible(false);
	    	searchItem.setVisible(false);
	    	item3.setVisible(false);
	    }
	    
	    if (listType == ListType.BREAKOUT_SESSIONS) {
	    	searchItem.setVisible(false);
	    }
	    
	    updateDayArrows();
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		boolean result;
		// Home acts like back, so it returns the current day through flip when animation is on.
		if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
		    // The graphical schedule item closes this screen through onBackPressed.
		    if (item.getItemId() == R.id.action_graphical_schedule) {
				graphicalScheduleButtonOnClick();
			} else if (item.getItemId() == R.id.action_category) {
				showFilterDialog();
			} else if (item.getItemId() == R.id.action_programme) {
				pdfOverviewButtonOnClick();
			}
		    result = super.onOptionsItemSelected(item);
	    }
        
        return result;
    }
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putInt(X_OFFSET,xOffset);
		savedInstanceState.putInt(Y_OFFSET,yOffset);
		
		savedInstanceState.putInt(CURRENT_DAY,currentDay);
	}

	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final int xOff = savedInstanceState.getInt(X_OFFSET);
		final int yOff = savedInstanceState.getInt(Y_OFFSET);
		currentDay = savedInstanceState.getInt(CURRENT_DAY);
		final TwoDScrollView scrollView = ((TwoDScrollView)findViewById(R.id.graphical_schedule_two_d_scroll_view));
		
		// Posting delays the scroll until the view has been laid out, because an earlier scroll
		// would have no content to move.
		scrollView.post(new Runnable() {      
		     public void run() {
		         scrollView.scrollTo(xOff,yOff);
		     }
		});
		
	}
	
	/**
	 * Converts dp to pixels with rounding; at a density of 1.5, 20 dp gives (int)(30 + 0.5) = 30.
	 */
	public int getDip(int pixel) {
		final float scale = getBaseContext().getResources().getDisplayMetrics().density;
		return (int) (pixel * scale + 0.5f);
	}

	/*** Layout events section ***/
	
	@Override
	public void onScrollChanged(int x, int y) {

		// Negative margins slide the room header left by x and the time column up by y, so both
		// stay aligned with the scrolled grid.
		if (xOffset != x || yOffset != y) {
			xOffset = x;
			yOffset = y;
			
			LinearLayout.LayoutParams rlpRoom = (LinearLayout.LayoutParams)roomLayout.getLayoutParams();
			rlpRoom.setMargins(-x, 0, 0, 0);
			roomLayout.setLayoutParams(rlpRoom);
			
			LinearLayout.LayoutParams rlpTime = (LinearLayout.LayoutParams)timeLayout.getLayoutParams();
			rlpTime.setMargins(0, -y, 0, 0);
			timeLayout.setLayoutParams(rlpTime);
			
			roomLayoutHead.requestLayout();
			timeLayoutHead.requestLayout();
			
			roomLayout.requestLayout();
			timeLayout.requestLayout();
		}
	}
	
	
	/**
	 * Redraws the hour lines whenever the schedule layout changes size. The width is raised to the
	 * visible screen width, and the end hour is pushed out when the hours would not fill the
	 * screen height. Each hour gets a solid 4-pixel line, plus a dashed line half an hour (30 ×
	 * eventZoom dp) lower.
	 */
	@Override
	public void onSizeChanged(int w, int h) {
		
		scheduleLinesLayout.removeAllViews();

		Rect rectangle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int StatusBarHeight= rectangle.top;
		// The visible grid height is the screen height minus the bar, time header and status bar
		// heights.
		int screenHeight = appState.getScreenPixelsY() - getDip(barHeight + timeHeight) - StatusBarHeight;
		int screenWidth = appState.getScreenPixelsX() - getDip(roomWidth);
		
		int start = startHours.get(currentDay);
		int end = endHours.get(currentDay);
		
		int hourWidth = getDip((int)(60.0*eventZoom));
		
		// If the screen is wider than the schedule, use the screen width
		if (screenWidth > w) {
			w = screenWidth;
		}
		// If the screen is taller than the schedule, extend the hours to the screen height
		if (screenHeight > h) {
			// For example, with screenHeight 1000 px and hourWidth 300 px, newEndHour is 1000 /
			// 300 + 1 = 4, so end becomes start + 4.
			if ((end-start)*hourWidth < screenHeight) {
				int newEndHour = screenHeight/hourWidth+1;
				end = start+newEndHour;
			}
		}
		
		int lineOffset = getDip(timeOffset);
		int lineHalfOffset = getDip((int)(timeOffset + 30.0*eventZoom));

		// The dashed half-hour line is drawn once into this bitmap (10 on, 10 off) and reused by
		// every half-hour ImageView.
		Bitmap lineBm = Bitmap.createBitmap(w, 4, Bitmap.Config.ARGB_8888);
		
		Canvas can = new Canvas(lineBm);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.gsHourLine));
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
		
		for (int i = 0; i < hourLineWidth; i++) {
			can.drawLine(0, i, w, i, paint);
		}

		for (int i = start; i <= end; i++) {
			
			final ImageView line = new ImageView(this);
			line.setBackgroundColor(this.getResources().getColor(R.color.gsHourLine));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.height = 4;
			lp.width = w;
			lp.topMargin = lineOffset;
			line.setLayoutParams(lp);

			// Inserting at index 0 puts each line before earlier ones; positions come from
			// topMargin, not from order.
			scheduleLinesLayout.addView(line,0); // Insert at index 0
			lineOffset += hourWidth;

			if (i != end-1) {
				ImageView line2 = new ImageView(this);
				line2.setImageBitmap(lineBm);
				
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp2.height = 4;
				lp2.width = w;
				lp2.topMargin = lineHalfOffset;
				line2.setLayoutParams(lp2);

				scheduleLinesLayout.addView(line2,0); // Insert at index 0
				lineHalfOffset += hourWidth;
			}
		}

			// Posted so the redraw happens after the layout pass that triggered this callback.
			scheduleLinesLayout.post(new Runnable() {
				@Override
				public void run() {

					scheduleLinesLayout.invalidate();
					scheduleLinesLayout.requestLayout();
				}
			});
	}
	
	private int getNbrOfDays() {
    	int nbrOfDays = 1;
    	
        Date startDate;
		try {
			startDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getStartDate());
			Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getEndDate());
			// The millisecond difference is divided by one day and rounded, so an hour of daylight
			// saving does not lose a day. For example, 1st to 3rd gives 2 days of milliseconds
			// divided by one day, plus 1, which is 3 days.
			nbrOfDays = (int)Math.round((endDate.getTime()-startDate.getTime())/(double)(1000*60*60*24)) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Falls back to 1 when either date fails to parse.
		return nbrOfDays;
	}

	private void searchButtonOnClick(View v) {
		onSearchRequested();
	}
	
	private void graphicalScheduleButtonOnClick() {
		this.onBackPressed();
	}

	private void pdfOverviewButtonOnClick() {
		// Stops the next onResume from showing the splash when the user returns from the PDF
		// viewer.
		shouldShowSplash = false;
		appState.openPDFInternal(overviewFile,"",this);
	}
	
	public void filterButtonOnClick() {
		Intent intent = new Intent(this, FilterListView.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onBackPressed() {
		// Without animation the screen just finishes; otherwise flip returns the current day and
		// the shrink animation is played.
		if (noAnimationOnBack) {
			finish();
		} else {
			flip();
			overridePendingTransition(R.anim.groove_to_middle, R.anim.shrink_to_middle);
		}
	}
	
	/**
	 * Returns currentDay under GRAPHICAL_SCHEDULE_RESULT before finishing, so the caller can show
	 * the same day.
	 */
	private void flip() {

		Intent in = new Intent();
		in.putExtra(CURRENT_DAY, currentDay);
		setResult(GRAPHICAL_SCHEDULE_RESULT,in);
		
		finish();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		ImageView img = (ImageView)v;
		
		// Tints the image while pressed and puts back the arrow filter on release; returning false
		// lets click listeners still get the event.
		switch (event.getAction()) {
        	
        	case MotionEvent.ACTION_DOWN:
        		img.getDrawable().setColorFilter(getResources().getColor(R.color.starSelected), PorterDuff.Mode.SRC_ATOP);
        		img.invalidate();
        		break;
        	case MotionEvent.ACTION_UP:
        		img.getDrawable().setColorFilter(lc);
        		img.invalidate();
        		break;
        	case MotionEvent.ACTION_MOVE:
        		break;
        	case MotionEvent.ACTION_CANCEL:
        		break;
        }
		
		return false;

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    if (resultCode == FilterListView.FILTER_RESULT) { 
			HashSet<Integer> selected = (HashSet<Integer>)data.getExtras().get("selected");
	    } 
	}
	
    @Override
    public boolean onSearchRequested() {
    	
	    // The list type goes with the search request, so the search screen can tell which list it
	    // came from.
	    Bundle appData = new Bundle();
	    appData.putSerializable("listType", listType);
  
	    startSearch(null, false, appData, false);
	    return true;
    }

	@Override
	public Filter getFilter() {
		return null;
	}
	
	/*** Filter part ***/
	
	public void showFilterDialog() {
		// Opens a multi-choice dialog over the categories, pre-checked from the stored selection.
		// Checkbox changes edit mSelected directly; OK stores it and redraws the day only if at
		// least one category is chosen. Cancel leaves the stored selection alone, since mSelected
		// is reread from appState before it is used again.
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		
		// Build list
		CharSequence[] list = new CharSequence[mCategories.size()];
		final boolean[] selected = new boolean[list.length];
		for (int i = 0; i < mCategories.size(); i++) {
			Category cat = mCategories.get(i);
			list[i] = cat.getName();
			if (mSelected.contains(cat.getId())) {
				selected[i] = true;
			}
		}
		
		// Build dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.filter)
		.setMultiChoiceItems(list, selected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				int id = mCategories.get(which).getId();
				if (isChecked) {
					mSelected.add(id);
				} else if (mSelected.contains(id)) {
					mSelected.remove(id);
				}
			}
		})
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (mSelected.size() > 0) {
					appState.setSelectedCategoriesId(mSelected);
					fillEvents(currentDay);
					
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.choose_category_info_choose_at_least_one), Toast.LENGTH_SHORT).show();
				}

			}
		})
		.setNeutralButton(R.string.mark_all_none, null)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		// When category colours are on, each category gets a background bitmap with its colour
		// bar, rendered off-screen at screen width × 75 dp and applied to visible list cells while
		// scrolling.
		final Drawable []drawables = new Drawable[mCategories.size()];
		
		LayoutInflater inflater = LayoutInflater.from(appState);
		if (appState.getSL().isUseCategoryColors()) {
			for (int i = 0; i < mCategories.size(); i++) {
				final View back = inflater.inflate(R.layout.filter_cell_background, null, false);
				View colorBar = back.findViewById(R.id.filter_cell_left_bar_layout);
				int color = (appState.getSL(appState.getProjectName()).getCategoryColor(mCategories.get(i).getId()));
				LogHelper.debug(TAG,"onClick, color: " + color);
				
				colorBar.setBackgroundColor(color);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				back.setLayoutParams(lp);

				back.measure(View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(appState.getDip(75),View.MeasureSpec.EXACTLY));
				// Measuring and laying out by hand lets the detached view be drawn into its
				// drawing cache without ever being shown.
				back.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));
				back.setDrawingCacheEnabled(true);
				back.buildDrawingCache();
				Bitmap bitmap = back.getDrawingCache();
				

				BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
	            drawables[i] = background;
			}
		}
		
		final AlertDialog dia = builder.create();

        dia.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
				final ListView list = ((AlertDialog) dialog).getListView();
				if (appState.getSL().isUseCategoryColors()) {
					
					list.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								// getChildAt only returns views for visible positions, so only
								// cells on screen get their background, with drawables indexed by
								// list position.
								for(int i=0; i<list.getCount();i++) {
									if(i >= list.getFirstVisiblePosition() && i < list.getCount()) {
										final int position = i-list.getFirstVisiblePosition(); // get the visible position
										final View cell = list.getChildAt(position);
										if(cell!=null){
											if (Helper.getSDKVersion()<=15){
												cell.setBackgroundDrawable(drawables[i]);
											}else{
												cell.setBackground(drawables[i]);
											}
										}
									}
								}
						}
					});
				}
				// The neutral button's listener is replaced after the dialog is shown so a press
				// does not close it. If any box is checked it unchecks all; otherwise it checks
				// all, keeping mSelected and the selected array in step.
				Button b = dia.getButton(AlertDialog.BUTTON_NEUTRAL);
				b.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View view) {
						final ListView list = ((AlertDialog) dialog).getListView();
						boolean uncheck = false;
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								uncheck = true;
								break;
							}
						}
						for (int i = 0; i < list.getCount(); i++) {
							selected[i] = !uncheck;
							list.setItemChecked(i, !uncheck);
				             int id = mCategories.get(i).getId();
				             if (!uncheck) {
				                 mSelected.add(id);
				             } else if (mSelected.contains(id)) {
				                 mSelected.remove(id);
				             }
						}
				    }
				});
            }
		});
		
		dia.show();
	}
	
}
