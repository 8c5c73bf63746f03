/*
 * Shows one operation config as a sticky-header list. The top rows are an operation date, a
 * reminder switch once a date exists, and a training-calendar link; below them come one row per
 * chosen operation and a final "add" row. The headerCells list fixes how many rows lead the list,
 * and every click handler and adapter method subtracts its size from a list position to reach an
 * index into oc.getChoosedOperations(). The operation date and the reminder flag are kept in
 * shared preferences under keys built from oc.getId(). putUseReminders stores the flag, saves the
 * config as JSON when the flag is on, and rebuilds reminders on a background thread. An
 * options-menu item switches edit mode, in which tapping an activity row deletes it and each
 * activity row shows a trash icon.
 */
package com.aldadex.general.operation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.operation.addActivity.OperationAddActivity;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Expects an OperationConfig in the launching intent's extras under OPERATION_CONFIG, because the
 * date, reminder, list and menu code all read from oc.
 */
public class OperationListView extends SlidingMenuActivity {

  private final static String TAG = "OperationListView";
  private StickyListHeadersListView mListView;
  /**
   * Flipped by the edit menu item. While true, taps on activity rows delete them, and those rows
   * show the trash icon instead of the date and the disclosure arrow.
   */
  private boolean mEditModeIsActive;
  /**
   * Comes from the intent extras and may be null, in which case no lookup finds anything. Entries
   * match an operation when their string id equals the decimal text of Operation.getInfoId().
   */
  private ArrayList<ExhibitorObject> mInfoList;
  private OperationTableAdapter mAdapter;
  private AlertDialog dialog;

  /**
   * These values name the kinds of header row kept in headerCells. They are not the adapter
   * view-type numbers, which getItemViewType maps on its own (date 0, reminder 1, calendar 2).
   */
  private final int HEADER_DATE = 1;
  private final int HEADER_TRAINING_CALENDAR = 2;
  private final int HEADER_REMINDER = 3;

  public static final String OPERATION_INFO_LIST = "OPERATION_INFO_LIST";
  /**
   * Each prefix gets oc.getId() appended, so every config has its own preference keys; for
   * example, id 7 gives "OPERATION_DATE_7".
   */
  public static final String OPERATION_DATE = "OPERATION_DATE_";
  public static final String OPERATION_CONFIG = "OPERATION_CONFIG_";
  public static final String OPERATION_USE_REMINDERS_ = "OPERATION_USE_REMINDERS_";

  private Global appState;
  private OperationConfig oc;
  /**
   * Ordered kinds of the header rows at the top of the list. Positions below its size are headers,
   * the next rows are chosen operations, and the last position is the add row. Example: with a
   * stored date it holds [1, 3, 2], so position 3 is chosen operation 0.
   */
  private ArrayList<Integer> headerCells;
  /**
   * Used only to turn oc into JSON for shared preferences, with dates written as yyyy-MM-dd.
   */
  private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
  /**
   * Storage format for the operation date. A four-digit year gives exactly 10 characters, which is
   * the length getOperationDate checks before parsing.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  private SimpleDateFormat sdfRead = new SimpleDateFormat("d MMM yyy");

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.operation_list_view);

    /* Set the App state*/
    appState = Global.getAppState();

    /* Setup the action bar*/
    ActionBar actionBar = getSupportActionBar();
    getIntent().setAction(Intent.ACTION_VIEW);
    actionBar.setDisplayHomeAsUpEnabled(true);
    ActionBarHelper.setup(actionBar, this);

    setActionBarTitle("");

    /* Add listeners*/
    View.OnClickListener cellOnClick = new View.OnClickListener() {
      @Override public void onClick(View v /*view*/) {

        // getView puts the full list position, header rows included, on every row view under this
        // key.
        int pos = (Integer) v.getTag(R.string.position);

        // Edit mode is active
        if (mEditModeIsActive) {
          // Header rows give a negative index, so tapping a header in edit mode does nothing.
          // Example: with three header rows, tapping position 4 removes chosen operation 1.
          int index = pos - headerCells.size();
          if (index >= 0) {
            Operation op = oc.getChoosedOperations().get(index);
            appState.addEvent(Global.GAClickName.PATIENT, "Training activity", "Delete - " + op.getId());
            LogHelper.debug(TAG, "onClick, index: " + index);
            removeActivity(index);
          }

          // Edit mode is not active
        } else {
          LogHelper.debug(TAG, "Cell on click: " + pos);
          //Uppdate date
          if (pos < headerCells.size() && headerCells.get(pos) == HEADER_DATE) {
            // The picker opens on the stored date, or on today when no date is stored yet.
            Calendar presetDate = Calendar.getInstance();
            Date lastDate = getOperationDate();
            if (lastDate != null) {
              presetDate.setTime(lastDate);
            }
            final DatePickerDialog dia = new DatePickerDialog(OperationListView.this, new DatePickerDialog.OnDateSetListener() {
              @Override public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                appState.addEvent(Global.GAClickName.PATIENT, "Operation", "Date selected");
                // The old date is read before the new one is stored so the two cases can be told
                // apart. A first date asks about reminders. A changed date stores the current flag
                // again, which rebuilds reminders from the new date and keeps the flag as it was.
                Date lastDate = getOperationDate();
                Calendar cal = Calendar.getInstance();
                // monthOfYear counts from zero, as Calendar.MONTH does. The time of day left in
                // cal does not matter, because only yyyy-MM-dd is stored.
                cal.set(year, monthOfYear, dayOfMonth);

                putOperationDate(cal.getTime());
                if (lastDate == null) {
                  showReminderDialog();
                } else {
                  putUseReminders(getUseReminders());

                  mAdapter.notifyDataSetChanged();
                }
              }
            }, presetDate.get(Calendar.YEAR), presetDate.get(Calendar.MONTH), presetDate.get(Calendar.DAY_OF_MONTH));

            dia.show();
            // Open training calendar
          } else if (pos < headerCells.size() && headerCells.get(pos) == HEADER_TRAINING_CALENDAR) {
            appState.addEvent(Global.GAClickName.PATIENT, "Activity calendar", "Show");
            Intent intent = new Intent(OperationListView.this, TrainingCalendarActivity.class);
            startActivity(intent);
            // Open exhibitor screen
          } else if (pos >= headerCells.size()) {
            Operation op = oc.getChoosedOperations().get(pos - headerCells.size());
            // An exhibitor is opened only when the operation's info id is in mInfoList; otherwise
            // the tap is ignored.
            ExhibitorObject eo = getInfoObjectInfoList(op.getInfoId());
            LogHelper.debug(TAG, "eo: " +eo);
            if (eo != null) {
              appState.addEvent(Global.GAClickName.PATIENT, "Training activity", "Show - " + eo.getId());
              appState.pushInfoObject(eo, OperationListView.this, false);
            }
          }
        }
      }
    };
    View.OnClickListener addActivityOnClick = new View.OnClickListener() {
      @Override public void onClick(View view) {
        LogHelper.debug(TAG, "addActivityOnClick()");
        appState.addEvent(Global.GAClickName.PATIENT, "Training activity", "Show library");
        Intent intent = new Intent(OperationListView.this, OperationAddActivity.class);
        // The extra key here is the literal "OPERATION_CONFIG", not the OPERATION_CONFIG constant,
        // whose value ends in an underscore.
        intent.putExtra("OPERATION_CONFIG", oc);
        startActivity(intent);
      }
    };
    View.OnClickListener trashOnClick = new View.OnClickListener() {
      @Override public void onClick(View view) {
        // getView gives the trash icon the chosen-operations index, which already has the headers
        // subtracted, so it goes to removeActivity as it is.
        int index = (Integer) view.getTag(R.string.position);
        LogHelper.debug(TAG, "trashOnClick(), remove index: " + index);
        removeActivity(index);
        Toast.makeText(OperationListView.this, "Aktiviteten raderades", Toast.LENGTH_LONG).show();
      }
    };

    /* Get extras*/
    Bundle receiveBundle = getIntent().getExtras();
    // Three optional extras are read: the config, the action bar title, and the exhibitor list.
    if (receiveBundle != null && receiveBundle.containsKey(OPERATION_CONFIG)) {
      oc = (OperationConfig) receiveBundle.get(OPERATION_CONFIG);
    }
    if (receiveBundle != null && receiveBundle.containsKey("title")) {
      setActionBarTitle(receiveBundle.getString("title"));
    }
    if (receiveBundle != null && receiveBundle.containsKey(OPERATION_INFO_LIST)) {
      mInfoList = (ArrayList<ExhibitorObject>) receiveBundle.get(OPERATION_INFO_LIST);
    }

    /* Setup header*/
    headerCells = new ArrayList<Integer>();
    // The date row always comes first and the calendar row last. The reminder row is present from
    // the start only when a date is already stored; otherwise showReminderDialog later inserts it
    // at index 1, between those two.
    headerCells.add(HEADER_DATE);
    if (getOperationDate() != null) {
      headerCells.add(HEADER_REMINDER);
    }
    headerCells.add(HEADER_TRAINING_CALENDAR);

    /* Get list view*/
    mListView = (StickyListHeadersListView) findViewById(R.id.operation_list_view_list);

    /* Setup adapter*/
    mAdapter = new OperationTableAdapter(this, R.layout.operation_cell, cellOnClick, addActivityOnClick, trashOnClick);
    mListView.setAdapter(mAdapter);
  }

  /**
   * Remove activity
   *
   * @param index index to remove.
   */
  private void removeActivity(int index) {
    // Takes the element out of the config's list and writes the list back through
    // storeChoosedOperations. The index must be in the range 0 to size - 1.
    ArrayList<Operation> choosed = oc.getChoosedOperations();
    choosed.remove(index);
    oc.storeChoosedOperations(choosed);

    // With reminders on, storing true again clears every reminder of this config and recreates
    // them for the remaining operations, so the removed activity loses its reminders.
    if(getUseReminders()){
      putUseReminders(true);
    }

    mAdapter.notifyDataSetChanged();
  }

  /**
   * Shown only after the first operation date is picked. Yes, No and cancel all insert the
   * reminder row at index 1 if it is missing. Cancel stores no flag, so getUseReminders keeps its
   * default of false and no reminders are created.
   */
  private void showReminderDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Påminnelser").setMessage("Vill du använda påminnelser?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        LogHelper.debug(TAG, "User reminders: Yes");
        if (!headerCells.contains(HEADER_REMINDER)) {
          headerCells.add(1, HEADER_REMINDER);
        }
        putUseReminders(true);
        appState.addEvent(Global.GAClickName.PATIENT, "Operation reminder", "YES");
        mAdapter.notifyDataSetChanged();
      }
    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        LogHelper.debug(TAG, "User reminders: No");
        if (!headerCells.contains(HEADER_REMINDER)) {
          headerCells.add(1, HEADER_REMINDER);
        }
        putUseReminders(false);
        appState.addEvent(Global.GAClickName.PATIENT, "Operation reminder", "NO");
        mAdapter.notifyDataSetChanged();
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        if (!headerCells.contains(HEADER_REMINDER)) {
          headerCells.add(1, HEADER_REMINDER);
        }
        mAdapter.notifyDataSetChanged();
      }
    });
    // Create the AlertDialog object and show it
    AlertDialog dia = builder.create();
    dia.show();
  }

  /**
   * commit() writes synchronously, so a getOperationDate call right after this sees the new value.
   */
  private void putOperationDate(Date date) {
    SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
    edit.putString(OPERATION_DATE + oc.getId(), sdf.format(date));
    edit.commit();
  }

  private Date getOperationDate() {
    SharedPreferences pref = appState.getSharedPreferences();
    // A missing key returns the default, which fails the 10-character check, so the result is
    // null. A value that has the right length but will not parse is printed and also gives null.
    if (pref.getString(OPERATION_DATE + oc.getId(), "").length() == 10) {
      try {
        return sdf.parse(pref.getString(OPERATION_DATE + oc.getId(), ""));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Store boolean value on use reminders
   *
   * @param useReminders boolean
   */
  private void putUseReminders(boolean useReminders) {
    // A final copy of the flag for the background runnable to capture.
    final boolean used = useReminders;
    SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
    // The flag is committed first, on its own, so it is stored even when it is false.
    edit.putBoolean(OPERATION_USE_REMINDERS_ + oc.getId(), useReminders);
    edit.commit();

    if (useReminders) {
      // Store the operation date to OperationConfig
      oc.setOperationDate(getOperationDate());

      //Store operation config to shared prefs
      edit.putString(OPERATION_CONFIG + oc.getId(), gson.toJson(oc));
      edit.commit();
    }

    // Reminder work runs off the UI thread. It always clears the existing reminders for this
    // config first, then recreates them only when enabled. Turning reminders off therefore removes
    // them.
    // The date is read here, after the commits above, so it sees the value just stored.
    final DateTime date = new DateTime(getOperationDate());
    // AsyncTask.execute(Runnable) runs work on AsyncTask's serial default executor, so quick calls
    // one after another, such as switching on and then off, run in the order they were made.
    AsyncTask.execute(new Runnable() {
      @Override public void run() {
        PatientHelper.removeReminders(appState, oc);
        if (used) {
          // Each chosen operation creates its own reminders counted from the operation date.
          for (Operation op : oc.getChoosedOperations()) {
            op.addRemindersFromOperationDate(date, oc, appState);
          }
        }
      }
    });
  }

  /**
   * Get use reminders from shared preferences
   *
   * @return boolean use reminders
   */
  private boolean getUseReminders() {
    SharedPreferences pref = appState.getSharedPreferences();
    // Returns false when the flag was never stored, for example after a dismissed reminder dialog.
    return pref.getBoolean(OPERATION_USE_REMINDERS_ + oc.getId(), false);
  }

  /**
   * Adapter
   */
  public class OperationTableAdapter extends ArrayAdapter<Operation>implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private View.OnClickListener mCellOnClick;
    private View.OnClickListener mAddActivityOnClick;
    private View.OnClickListener mTrashOnClick;

    /**
     * No backing list is passed to super, so ArrayAdapter's own item storage stays empty; getCount
     * and getView read headerCells and oc directly. The constructor also replaces the activity's
     * appState with the application context cast to Global.
     */
    public OperationTableAdapter(Context context, int resource, View.OnClickListener cellOnClick,
        View.OnClickListener addActivityOnClick, View.OnClickListener trashOnClick) {
      super(context, resource);
      mCellOnClick = cellOnClick;
      mAddActivityOnClick = addActivityOnClick;
      mTrashOnClick = trashOnClick;
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      appState = ((Global) context.getApplicationContext());
    }

    /**
     * Type 0 covers every row that uses operation_cell (the date header, activity rows and the add
     * row), type 1 the reminder row, and type 2 the calendar row. Recycled views therefore always
     * come back with the holder class each getView branch casts to.
     */
    @Override public int getViewTypeCount() {
      return 3;
    }

    @Override public int getItemViewType(int position) {
      // Example with headerCells [1, 3, 2]: position 0 gives 0, position 1 gives 1, position 2
      // gives 2, and positions 3 and above give 0.
      return position < headerCells.size() && headerCells.get(position) == HEADER_DATE ? 0 : position < headerCells.size()
          && headerCells.get(position) == HEADER_REMINDER ? 1 : position < headerCells.size() && headerCells.get(position) == HEADER_TRAINING_CALENDAR ? 2 : 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      LogHelper.debug(TAG, "getView(), pos: " + position);
      //Header data cell
      if (position < headerCells.size() && headerCells.get(position) == HEADER_DATE) {
        ViewHolder holder;
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.operation_cell, parent, false);
          holder = new ViewHolder();

          holder.title = (TextView) convertView.findViewById(R.id.operation_cell_title);
          holder.subTitle = (TextView) convertView.findViewById(R.id.operation_cell_sub_title);
          holder.disclosure = (ImageView) convertView.findViewById(R.id.operation_cell_disclosure_arrow);
          holder.date = (TextView) convertView.findViewById(R.id.operation_cell_date);
          holder.trash = (ImageView) convertView.findViewById(R.id.operation_cell_trash);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }

        String title = oc.getTitle();

        Date date = getOperationDate();
        if (date != null) {
          holder.date.setText(sdfRead.format(date));
        } else {
          holder.date.setText("Ange datum");
        }
        holder.title.setText(title);
        // Type-0 views are shared by the date, add and activity rows, so each branch sets the
        // padding, visibility and colours it needs rather than keeping what an earlier row left
        // behind.
        holder.title.setPadding(0, 0, 0, appState.getDip(10));
        holder.subTitle.setVisibility(View.GONE);
        holder.date.setTextColor(getResources().getColor(R.color.black));
        holder.date.setVisibility(View.VISIBLE);
        holder.disclosure.setVisibility(View.INVISIBLE);
        holder.trash.setVisibility(View.GONE);

        convertView.setOnClickListener(mCellOnClick);
        //Header training calendar cell
      } else if (position < headerCells.size() && headerCells.get(position) == HEADER_TRAINING_CALENDAR) {
        TrainingCalendarHolder holder;
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.operation_training_calendar_cell, parent, false);
          holder = new TrainingCalendarHolder();
          holder.title = (TextView) convertView.findViewById(R.id.operation_training_calendar_cell_title);
          holder.image = (ImageView) convertView.findViewById(R.id.operation_training_calendar_cell_image);
          convertView.setTag(holder);
        } else {
          holder = (TrainingCalendarHolder) convertView.getTag();
        }

        // Check if the user activated reminders
        boolean useReminders = getUseReminders();

        holder.title.setText("Öppna träningskalender");

        int color1 = getContext().getResources().getColor(R.color.defaultIcon);
        // A multiplier of 0 drops the source RGB and then adds color1, so every pixel takes that
        // colour and the icon shows as a single tint; alpha is left as it was.
        LightingColorFilter lc = new LightingColorFilter(0x000000, color1);

        holder.image.setImageBitmap(
            ImageHelper.loadImage("icon_agenda.png", "", R.drawable.icon_agenda, appState.getDip(25), appState.getDip(25), appState));
        holder.image.setColorFilter(lc);

        convertView.setOnClickListener(mCellOnClick);
        //Header reminder cell
      } else if (position < headerCells.size() && headerCells.get(position) == HEADER_REMINDER) {
        ReminderHolder holder;
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.operation_reminder_cell, parent, false);
          holder = new ReminderHolder();
          holder.title = (TextView) convertView.findViewById(R.id.operation_reminder_cell_title);
          holder.toggle = (Switch) convertView.findViewById(R.id.operation_reminder_cell_toggle);
          convertView.setTag(holder);
        } else {
          holder = (ReminderHolder) convertView.getTag();
        }

        // Check if the user activated reminders
        boolean useReminders = getUseReminders();

        holder.title.setText("Påminnelser");
        // The switch shows the stored flag each time the row is bound, and a new listener replaces
        // the one from the row's earlier use.
        holder.toggle.setChecked(useReminders);
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            appState.addEvent(Global.GAClickName.PATIENT, "Operation reminder switched", b ? "YES" : "NO");
            // Storing the new value clears the reminders and recreates them when the switch is on;
            // the redraw then matches the rows to what was stored.
            putUseReminders(b);
            mAdapter.notifyDataSetChanged();
          }
        });

        convertView.setOnClickListener(mCellOnClick);

        //Header addActivity cell
      } else if (position == getCount() - 1) {
        ViewHolder holder;
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.operation_cell, parent, false);
          holder = new ViewHolder();

          holder.title = (TextView) convertView.findViewById(R.id.operation_cell_title);
          holder.subTitle = (TextView) convertView.findViewById(R.id.operation_cell_sub_title);
          holder.disclosure = (ImageView) convertView.findViewById(R.id.operation_cell_disclosure_arrow);
          holder.date = (TextView) convertView.findViewById(R.id.operation_cell_date);
          holder.trash = (ImageView) convertView.findViewById(R.id.operation_cell_trash);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText("+ Lägg till aktivitet");
        // The title colour is set here because activity rows set their own colour on these same
        // recycled views.
        holder.title.setTextColor(getResources().getColor(R.color.navigationBarFront));
        holder.date.setText("");
        holder.title.setPadding(0, 0, 0, appState.getDip(10));
        holder.subTitle.setVisibility(View.GONE);
        holder.disclosure.setVisibility(View.INVISIBLE);
        holder.trash.setVisibility(View.GONE);

        convertView.setOnClickListener(mAddActivityOnClick);
        // Exhibitor cell
      } else {
        ViewHolder holder;
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.operation_cell, parent, false);
          holder = new ViewHolder();

          holder.title = (TextView) convertView.findViewById(R.id.operation_cell_title);
          holder.subTitle = (TextView) convertView.findViewById(R.id.operation_cell_sub_title);
          holder.disclosure = (ImageView) convertView.findViewById(R.id.operation_cell_disclosure_arrow);
          holder.date = (TextView) convertView.findViewById(R.id.operation_cell_date);
          holder.trash = (ImageView) convertView.findViewById(R.id.operation_cell_trash);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        Date date = getOperationDate();
        // Converts the list position to an index into the chosen operations; it cannot be negative
        // because every header position was handled by an earlier branch.
        int index = position - headerCells.size();
        Operation op = oc.getChoosedOperations().get(index);
        String title = op.getTitle();
        LogHelper.debug(TAG, "getView, title: " + op.getTitle());

        holder.date.setText("");
        // With a stored date, each positive offset is added in turn: years, then months, then
        // days. Example: 10 Mar with monthPlus 1 and dayPlus 3 shows (13 Apr). If every offset is
        // 0, the date text stays empty.
        if (date != null) {
          DateTime jd = new DateTime(date.getTime());
          boolean added = false;
          if (op.getYearPlus() > 0) {
            jd = jd.plusYears(op.getYearPlus());
            added = true;
          }
          if (op.getMonthPlus() > 0) {
            jd = jd.plusMonths(op.getMonthPlus());
            added = true;
          }
          if (op.getDayPlus() > 0) {
            jd = jd.plusDays(op.getDayPlus());
            added = true;
          }
          if (added) {
            Date newDate = new Date(jd.getMillis());
            holder.date.setText("(" + sdfRead.format(newDate) + ")");
          }
        } else {
          // Without a date, each positive offset overwrites the text, so days win over months and
          // months over years; yearPlus 1 with dayPlus 2 shows "+2 dagar".
          if (op.getYearPlus() > 0) {
            holder.date.setText("+" + op.getYearPlus() + " år");
          }
          if (op.getMonthPlus() > 0) {
            holder.date.setText("+" + op.getMonthPlus() + " månader");
          }
          if (op.getDayPlus() > 0) {
            holder.date.setText("+" + op.getDayPlus() + (op.getDayPlus() == 1 ? " dag" : " dagar"));
          }
        }

        holder.title.setText(title);
        holder.title.setTextColor(getResources().getColor(R.color.cellLabelMain));
        holder.title.setPadding(0, 0, 0, appState.getDip(10));
        holder.date.setTextColor(getResources().getColor(R.color.cellLabelDefault));
        holder.subTitle.setVisibility(View.GONE);
        // The arrow appears only for operations that cellOnClick can actually open, which means an
        // info id above 0 that is present in mInfoList.
        if (op.getInfoId() > 0 && idIsInInfoList(op.getInfoId())) {
          holder.disclosure.setVisibility(View.VISIBLE);
        } else {
          holder.disclosure.setVisibility(View.INVISIBLE);
        }

        // Edit mode hides the date and the arrow and shows the trash icon; normal mode shows the
        // date and puts the trash icon back to GONE.
        if (mEditModeIsActive) {
          holder.trash.setVisibility(View.VISIBLE);
          holder.disclosure.setVisibility(View.GONE);
          holder.date.setVisibility(View.GONE);
        } else {
          holder.trash.setVisibility(View.GONE);
          holder.date.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(mCellOnClick);
        holder.trash.setOnClickListener(mTrashOnClick);
        // Unlike the row tag, the trash icon's tag holds the chosen-operations index.
        holder.trash.setTag(R.string.position, index);
      }
      // Every row is tagged with its full list position, which cellOnClick reads.
      convertView.setTag(R.string.position, position);
      return convertView;
    }

    @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderViewHolder holder;
      if (convertView == null) {
        holder = new HeaderViewHolder();
        convertView = mInflater.inflate(R.layout.operation_header, parent, false);
        holder.text = (TextView) convertView.findViewById(R.id.operation_header_title);
        convertView.setTag(holder);
      } else {
        holder = (HeaderViewHolder) convertView.getTag();
      }

      // The titles follow the groups from getHeaderId: the operation section, the calendar
      // section, and everything else, shown as activities.
      if (position < headerCells.size() && headerCells.get(position) == HEADER_DATE) {
        holder.text.setText("Din operation");
      } else if (position < headerCells.size() && headerCells.get(position) == HEADER_TRAINING_CALENDAR) {
        holder.text.setText("Träningskalender");
      } else {
        holder.text.setText("Aktiviteter");
      }

      return convertView;
    }

    @Override public long getHeaderId(int i) {
      long hp = 0;

      // The date and reminder rows share id 0 and so sit under one sticky header; the calendar
      // gets 1, and activities and the add row get 2. With [1, 3, 2], positions 0 and 1 give 0,
      // position 2 gives 1, and positions 3 and above give 2.
      if ((i < headerCells.size() && headerCells.get(i) == HEADER_DATE) || (i < headerCells.size() && headerCells.get(i) == HEADER_REMINDER)) {
        hp = 0;
      } else if (i < headerCells.size() && headerCells.get(i) == HEADER_TRAINING_CALENDAR) {
        hp = 1;
      } else {
        hp = 2;
      }

      return hp;
    }

    @Override public int getCount() {
      // The final +1 is the add row. With no chosen operations, the list holds only the header
      // rows and the add row.
      return headerCells.size() + oc.getChoosedOperations().size() + 1;
    }

    class ViewHolder {
      TextView title;
      TextView subTitle;
      TextView date;
      ImageView disclosure;
      ImageView trash;
    }

    class HeaderViewHolder {
      TextView text;
    }

    class ReminderHolder {
      TextView title;
      Switch toggle;
    }

    class TrainingCalendarHolder {
      TextView title;
      ImageView image;
    }
  }

  /**
   * A linear scan comparing string ids; a null list gives false.
   */
  private boolean idIsInInfoList(int id) {
    if (mInfoList != null) {
      for (ExhibitorObject eo : mInfoList) {
        if (eo.getId().equals("" + id)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Uses the same match as idIsInInfoList and returns the first matching entry, or null.
   */
  private ExhibitorObject getInfoObjectInfoList(int id) {
    if (mInfoList != null) {
      for (ExhibitorObject eo : mInfoList) {
        if (eo.getId().equals("" + id)) {
          return eo;
        }
      }
    }
    return null;
  }

  /**
   * The adapter exists only after onCreate. Storing the flag again here rebuilds or clears
   * reminders so they match the config's current operations and date. Rebuilding the menu makes
   * the edit item follow the list size.
   */
  @Override public void onResume() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();

      // Store boolean value on use reminders
      putUseReminders(getUseReminders());
      supportInvalidateOptionsMenu();
    }
    super.onResume();
  }

  /* Setup menu*/
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_operations_list, menu);
    ActionBarHelper.setImageFilter(menu, this);


    MenuItem calendarItem = menu.findItem(R.id.action_open_training_calendar);
    // The calendar menu item is always hidden; the calendar opens from its header row instead.
    calendarItem.setVisible(false);

    MenuItem editItem = menu.findItem(R.id.action_edit_activities);
    // The edit item appears only when there are chosen operations, and its title shows which edit
    // mode is active.
    if(oc.getChoosedOperations().size() > 0){
      editItem.setVisible(true);
      if(mEditModeIsActive){
        editItem.setTitle("Klar");
      } else {
        editItem.setTitle("Ändra");
      }
    } else {
      editItem.setVisible(false);
    }

    return super.onCreateOptionsMenu(menu);
  }

  /* Callback when menu items are pressed*/
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean res;

    if (item.getItemId() == R.id.action_open_training_calendar) {
      Intent intent = new Intent(this, TrainingCalendarActivity.class);
      startActivity(intent);

      res = true;
    } else if (item.getItemId() == R.id.action_edit_activities) {
      // Switching modes rebuilds the menu so the item title changes, and redraws the rows so the
      // trash icons appear or disappear.
      mEditModeIsActive = !mEditModeIsActive;
      supportInvalidateOptionsMenu();
      mAdapter.notifyDataSetChanged();
      res = super.onOptionsItemSelected(item);
    } else {
      res = super.onOptionsItemSelected(item);
    }

    return res;
  }
}
