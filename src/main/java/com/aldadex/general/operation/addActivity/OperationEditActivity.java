/*
 * Edits one Operation received in the intent extras, together with the OperationConfig it belongs
 * to, and appends it to the config's chosen operations when saved. onCreate binds the views with
 * ButterKnife and fills the form from the operation: title, the offset in whichever unit is
 * positive, the start and end hour spinners, the day-count spinner and the repeat radio button.
 * The repeat, time and duration sections are shown only when the operation uses advanced settings.
 * The save menu item validates the form and writes the values back into the same Operation object.
 * It then stamps a local id, stores the extended chosen list through oc, returns result code 100
 * and finishes.
 */
package com.aldadex.general.operation.addActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;

/**
 * Edits a single operation activity and adds it to the chosen operations of the OperationConfig when saved.
 */
public class OperationEditActivity extends SlidingMenuActivity {

    private static final String TAG = "OperationAddActivity";
    public static final String OPERATION_CONFIG = "OPERATION_CONFIG";
    public static final String OPERATION_ACTIVITY = "OPERATION_ACTIVITY";
    private OperationConfig oc;
    /**
     * The Operation being edited, not an Android activity. It is assumed present from the extras,
     * because onCreate dereferences it right away.
     */
    private Operation activity;
    private Global appState;

    @BindView(R.id.operation_edit_activity_title_value)
    EditText mTitle;
    @BindView(R.id.operation_edit_activity_days_title)
    TextView mDaysAfterTitle;
    @BindView(R.id.operation_edit_activity_days)
    EditText mDaysAfter;


    @BindView(R.id.operation_edit_activity_repeat_radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.radio_repeat_1)
    RadioButton mRadioOne;
    @BindView(R.id.radio_repeat_2)
    RadioButton mRadioTwo;
    @BindView(R.id.radio_repeat_3)
    RadioButton mRadioThree;
    @BindView(R.id.radio_repeat_4)
    RadioButton mRadioFour;
    @BindView(R.id.radio_repeat_5)
    RadioButton mRadioFive;
    @BindView(R.id.radio_repeat_6)
    RadioButton mRadioSix;
    @BindView(R.id.radio_repeat_7)
    RadioButton mRadioSeven;
    @BindView(R.id.radio_repeat_8)
    RadioButton mRadioEight;
    @BindView(R.id.operation_edit_activity_start_time)
    Spinner mTimeStart;
    @BindView(R.id.operation_edit_activity_end_time)
    Spinner mTimeEnd;
    @BindView(R.id.operation_edit_activity_duration)
    Spinner mDuration;

    @BindView(R.id.operation_edit_activity_repeat_holder)
    RelativeLayout mRepeatHolder;
    @BindView(R.id.operation_edit_activity_repeat_divider)
    RelativeLayout mRepeatDivider;
    @BindView(R.id.operation_edit_activity_time_holder)
    RelativeLayout mTimeHolder;
    @BindView(R.id.operation_edit_activity_time_divider)
    RelativeLayout mTimeDivider;
    @BindView(R.id.operation_edit_activity_duration_holder)
    RelativeLayout mDurationHolder;
    @BindView(R.id.operation_edit_activity_duration_divider)
    RelativeLayout mDurationDivider;

    /**
     * Repeat intervals are stored in seconds but offered as whole hours, so values are divided by
     * this on load and multiplied by it on save.
     */
    private final int SECONDS_IN_HOUR = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_edit_activity);
        // Must follow setContentView, since the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);
        appState = Global.getAppState();
        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle("");

        Bundle receiveBundle = this.getIntent().getExtras();
        if (receiveBundle != null && receiveBundle.containsKey(OPERATION_CONFIG))
            oc = (OperationConfig) receiveBundle.get(OPERATION_CONFIG);

        if (receiveBundle != null && receiveBundle.containsKey(OPERATION_ACTIVITY))
            activity = (Operation) receiveBundle.get(OPERATION_ACTIVITY);
        LogHelper.debug(TAG, "onCreate, mTitle: " + mTitle + ", activity: " + activity);
        mTitle.setText(activity.getTitle());

        // Only the first positive unit, checked in the order years, months, days, is shown; the
        // list screen gives days precedence instead. When none is positive, the label and field
        // keep their layout defaults.
        if (activity.getYearPlus() > 0) {
            mDaysAfterTitle.setText("År efter operation:");
            mDaysAfter.setText("" + activity.getYearPlus());

        } else if (activity.getMonthPlus() > 0) {
            mDaysAfterTitle.setText("Månader efter operation:");
            mDaysAfter.setText("" + activity.getMonthPlus());
        } else if  (activity.getDayPlus() > 0) {
            mDaysAfterTitle.setText("Dagar efter operation:");
            mDaysAfter.setText("" + activity.getDayPlus());
        }

        // Selection is by index: a start hour h is index h, an end hour h is index h - 1 because
        // end hours begin at 01.
        populateStartAndEndTime(activity.getStartHour(), activity.getEndHour());
        // Selection is by index while the items start at 1, so a stored value of 3 is index 2.
        populateDurationSpinner(activity.getNbrOfDays());

        // All six repeat, time and duration rows share one visibility, and save reads them only in
        // the advanced case.
        if (activity.isUseAdvancedSettings()) {
            mRepeatHolder.setVisibility(View.VISIBLE);
            mRepeatDivider.setVisibility(View.VISIBLE);
            mTimeHolder.setVisibility(View.VISIBLE);
            mTimeDivider.setVisibility(View.VISIBLE);
            mDurationHolder.setVisibility(View.VISIBLE);
            mDurationDivider.setVisibility(View.VISIBLE);
        } else {
            mRepeatHolder.setVisibility(View.GONE);
            mRepeatDivider.setVisibility(View.GONE);
            mTimeHolder.setVisibility(View.GONE);
            mTimeDivider.setVisibility(View.GONE);
            mDurationHolder.setVisibility(View.GONE);
            mDurationDivider.setVisibility(View.GONE);
        }

        // Integer division truncates. For example 7200 s gives 2 and checks the second button,
        // 5400 s gives 1, and 0 or 32400 s fall outside 1..8 and leave every button unchecked.
        int repeatHour = activity.getRepeatEachXSecond() / SECONDS_IN_HOUR;
        LogHelper.debug(TAG, "onCreate, repeatHour: " + repeatHour);

        if (repeatHour == 1) {
            mRadioOne.setChecked(true);
        } else if (repeatHour == 2) {
            mRadioTwo.setChecked(true);
        } else if (repeatHour == 3) {
            mRadioThree.setChecked(true);
        } else if (repeatHour == 4) {
            mRadioFour.setChecked(true);
        } else if (repeatHour == 5) {
            mRadioFive.setChecked(true);
        } else if (repeatHour == 6) {
            mRadioSix.setChecked(true);
        } else if (repeatHour == 7) {
            mRadioSeven.setChecked(true);
        } else if (repeatHour == 8) {
            mRadioEight.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_operation_edit_activity, menu1);

        ActionBarHelper.setImageFilter(menu1, this);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the save item as handled, including the early returns after a validation
        // toast.
        boolean result = true;


        if (item.getItemId() == R.id.action_save_activity) {
            LogHelper.debug(TAG, "saveActivityOnClick()");

            // An empty title shows a toast and keeps the screen open without changing the
            // operation.
            if (mTitle.getText().length() <= 0) {
                Toast.makeText(this, "Var god ange en titel för aktiviteten.", Toast.LENGTH_SHORT).show();
            } else {
                activity.setTitle("" + mTitle.getText());

                int timePlus;
                try {
                    // Empty or non-numeric text throws and stops the save here, after the title
                    // has already been written to activity. A value such as 0 or -2 is accepted as
                    // parsed.
                    timePlus = Integer.parseInt("" + mDaysAfter.getText());
                } catch (Exception e) {
                    Toast.makeText(this, "Var god ange ett giltigt värde på tid efter operation.", Toast.LENGTH_SHORT).show();
                    return result;
                }
                // Remember which unit was in use before all units are reset
                boolean usesDays = activity.getDayPlus() > 0;
                boolean usesMonths = activity.getMonthPlus() > 0;
                boolean usesYears = activity.getYearPlus() > 0;
                // All three units are set to -1 so that at most one stays positive. For example,
                // with monthPlus 3 and an input of 6 the result is year -1, month 6, day -1. If no
                // unit was positive before, all three stay -1 and the entered number is dropped.
                activity.setDayPlus(-1);
                activity.setMonthPlus(-1);
                activity.setYearPlus(-1);

                if (usesYears) {
                    activity.setYearPlus(timePlus);
                } else if (usesMonths) {
                    activity.setMonthPlus(timePlus);
                } else if (usesDays) {
                    activity.setDayPlus(timePlus);
                }

                if (activity.isUseAdvancedSettings()) {
                    int checkedId = mRadioGroup.getCheckedRadioButtonId();
                    // RadioGroup reports -1 when no button in the group is checked.
                    if (checkedId == -1) {
                        Toast.makeText(this, "Var god välj ett upprepningsintervall.", Toast.LENGTH_SHORT).show();
                        return result;
                    }
                    // The default of 1 covers the first button and any checked button that is not
                    // among the seven tested below.
                    int repeatHour = 1;
                    if (mRadioTwo.isChecked())
                        repeatHour = 2;
                    else if (mRadioThree.isChecked())
                        repeatHour = 3;
                    else if (mRadioFour.isChecked())
                        repeatHour = 4;
                    else if (mRadioFive.isChecked())
                        repeatHour = 5;
                    else if (mRadioSix.isChecked())
                        repeatHour = 6;
                    else if (mRadioSeven.isChecked())
                        repeatHour = 7;
                    else if (mRadioEight.isChecked())
                        repeatHour = 8;

                    // For example, the third button gives 3 * 3600 = 10800 seconds.
                    activity.setRepeatEachXSecond(repeatHour * SECONDS_IN_HOUR);

                    Hour start = (Hour) mTimeStart.getSelectedItem();
                    Hour end = (Hour) mTimeEnd.getSelectedItem();
                    // Only an end before the start is rejected, so equal hours such as 08:00 to
                    // 08:00 pass; minutes are always saved as 0.
                    if (end.hour < start.hour) {
                        Toast.makeText(this, "Sluttid måste vara efter starttid.", Toast.LENGTH_SHORT).show();
                        return result;
                    }
                    activity.setStartHour(start.hour);
                    activity.setStartMinute(0);
                    activity.setEndHour(end.hour);
                    activity.setEndMinute(0);
                    // Converts the zero-based spinner position back to a day count from 1 to 30.
                    activity.setNbrOfDays(mDuration.getSelectedItemPosition() + 1);
                }
                // Records an analytics event tagged with the operation's id before it is stored.
                appState.addEvent(Global.GAClickName.PATIENT, "Training activity", "Add - " + activity.getId());
                // The local id is the current time in milliseconds.
                activity.setLocalId(System.currentTimeMillis());
                // The list is read from oc, extended and then passed back to
                // storeChoosedOperations; the append alone is not what stores it.
                ArrayList<Operation> operations = oc.getChoosedOperations();
                operations.add(activity);
                oc.storeChoosedOperations(operations);
                Toast.makeText(this, "Aktiviteten sparades.", Toast.LENGTH_SHORT).show();
                // Result code 100 is what makes OperationAddActivity finish as well.
                setResult(100);
                finish();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Only logs the click; the checked button is read from the radio fields when saving.
     */
    public void onRepeatRadioClicked(View v) {
        LogHelper.debug(TAG, "onRepeatRadioClicked(), v: " + v);
    }

    /**
     * Builds 25 Hour objects for 0 to 24. Hour 0 goes only into the start array and 24 only into
     * the end array, while 1 to 23 are the same instances in both.
     */
    private void populateStartAndEndTime(int chosenStartHour, int chosenEndHour) {
        Hour[] hoursStart = new Hour[24];
        Hour[] hoursEnds = new Hour[24];

        // Start hours run 00-23, end hours 01-24
        for (int hour = 0; hour <= 24; hour++) {
            Hour tmp = new Hour(hour);
            if (hour < 24)
                hoursStart[hour] = tmp;
            if (hour > 0)
                hoursEnds[hour - 1] = tmp;
        }

        ArrayAdapter<Hour> adapterStarts = new ArrayAdapter<Hour>(getApplicationContext(), android.R.layout.simple_spinner_item, hoursStart);
        ArrayAdapter<Hour> adapterEnds = new ArrayAdapter<Hour>(getApplicationContext(), android.R.layout.simple_spinner_item, hoursEnds);

        mTimeStart.setAdapter(adapterStarts);
        mTimeEnd.setAdapter(adapterEnds);

        // For example, startHour 8 selects 08:00, and endHour 17 selects index 16, which is 17:00.
        mTimeStart.setSelection(chosenStartHour);
        mTimeEnd.setSelection(chosenEndHour - 1);
    }

    private void populateDurationSpinner(int chosenDuration) {
        // Day counts 1 to 30; a stored count outside this range maps to an index outside the list.
        Integer[] duration = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, duration);

        mDuration.setAdapter(adapter);
        mDuration.setSelection(chosenDuration - 1);
    }

    /**
     * Spinner item whose toString is the shown label, zero-padded below 10: 7 shows "07:00", 14
     * shows "14:00" and 24 shows "24:00".
     */
    private static class Hour {
        public Hour(int hour) {
            this.hour = hour;
        }

        @Override
        public String toString() {
            if (hour <= 9)
                return "0" + hour + ":00";
            return hour + ":00";
        }

        private int hour;
    }
}
