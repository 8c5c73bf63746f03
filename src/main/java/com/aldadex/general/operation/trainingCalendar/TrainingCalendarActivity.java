/*
 * Shows a month calendar where days with a stored training count carry a red dot, and lets the
 * user record, change or delete the count and a comment for a picked day. Picking a day loads that
 * day's stored record into a hidden input panel, which then becomes visible. Save and delete go
 * through TrainingCalendarHelper. mDaysWithActivity must be updated along with storage and
 * followed by invalidateDecorators, so the dots stay in step with storage. onPause and onResume
 * measure time away and, after a long enough gap, start the splash screen or a background thread.
 */
package com.aldadex.general.operation.trainingCalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class TrainingCalendarActivity extends SlidingMenuActivity {

    private final String TAG = "TrainingCalendarAct";

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.operation_calendar_view)
    MaterialCalendarView mCalendar;
    @BindView(R.id.operation_activity_input)
    EditText mActivityInput;
    @BindView(R.id.operation_comment_input)
    EditText mCommentInput;
    @BindView(R.id.operation_input_date_text_value)
    TextView mDateText;
    @BindView(R.id.operation_input_holder)
    RelativeLayout mInputHolder;
    @BindView(R.id.operation_save)
    TextView mSaveButton;
    @BindView(R.id.operation_delete)
    TextView mDeleteButton;
    @BindView(R.id.operation_activity_save_divider)
    RelativeLayout mSaveDivider;

    private Global appState;
    /**
     * Set only by the date listener; save and delete use it to find or create the record for that
     * day.
     */
    private Date mSelectedDate;

    /**
     * Days that get a dot; the decorator reads only this set, not storage.
     */
    private HashSet<CalendarDay> mDaysWithActivity;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_training_calendar);
        // Binding must happen before any view field below is used.
        ButterKnife.bind(this);
        appState = (Global) getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true); // We're hierarchical.
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle("");

        // Weeks start on Monday; the change applies on commit.
        mCalendar.state().edit().setFirstDayOfWeek(Calendar.MONDAY).commit();
        // Truncated to 80 % of the screen width in pixels, e.g. 1080 becomes 864.
        mCalendar.getLayoutParams().width = (int) (appState.getScreenPixelsX() * 0.8);

        // Fills the inputs from the stored record for the picked day, or clears them when none
        // exists. Delete and its divider are shown only when a record exists.
        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                LogHelper.debug(TAG, "onDateSelected: " + date);
                mSelectedDate = date.getDate();
                mDateText.setText(sdf.format(mSelectedDate));

                OperationTraining training = TrainingCalendarHelper.getTrainingWithDate(mSelectedDate, appState);
                if (training != null) {
                    // The count is an int, so it is turned into text before setText.
                    mActivityInput.setText(training.getTrainingActivity() + "");
                    mCommentInput.setText(training.getComment());
                    mDeleteButton.setVisibility(View.VISIBLE);
                    mSaveDivider.setVisibility(View.VISIBLE);
                } else {
                    mActivityInput.setText("");
                    mCommentInput.setText("");
                    mDeleteButton.setVisibility(View.GONE);
                    mSaveDivider.setVisibility(View.GONE);
                }
                mInputHolder.setVisibility(View.VISIBLE);
            }
        });

        // Built once from storage here; later saves and deletes keep it current by hand.
        mDaysWithActivity = new HashSet<>();

        ArrayList<OperationTraining> trainings = TrainingCalendarHelper.getTrainings(appState);
        for (OperationTraining ot : trainings) {
            mDaysWithActivity.add(CalendarDay.from(ot.getDate()));
        }

        // Adds a red dot of radius 5 to every day in the set. Days are checked again only after
        // invalidateDecorators.
        DayViewDecorator dvd = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return mDaysWithActivity.contains(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(5, Color.RED));
            }
        };
        mCalendar.addDecorator(dvd);

        // It is gone from the beginning
        mInputHolder.setVisibility(View.GONE);

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.debug(TAG, "onClick, save()");
                int trainingActivity = 0;
                // Empty or non-numeric text shows a toast and stops without saving.
                try {
                    trainingActivity = Integer.parseInt(mActivityInput.getText() + "");
                } catch (Exception e) {
                    Toast.makeText(TrainingCalendarActivity.this, "Du måste ange antalet gånger du tränat.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Negative counts are rejected and zero is accepted.
                if(!(trainingActivity >= 0)) {
                    Toast.makeText(TrainingCalendarActivity.this, "Antal gånger du tränat måste vara större eller lika med 0", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Looking up by date again means a second save on the same day updates its record
                // instead of adding another one.
                OperationTraining training = TrainingCalendarHelper.getTrainingWithDate(mSelectedDate, appState);

                if (training == null) {
                    training = new OperationTraining(trainingActivity, mCommentInput.getText() + "", mSelectedDate);
                    TrainingCalendarHelper.addTraining(training, appState);
                    // Only a new record needs a dot; an updated day is already in the set.
                    mDaysWithActivity.add(CalendarDay.from(mSelectedDate));
                    mCalendar.invalidateDecorators();
                } else {
                    training.setComment(mCommentInput.getText() + "");
                    training.setDate(mSelectedDate);
                    training.setTrainingActivity(trainingActivity);
                    TrainingCalendarHelper.updateTraining(training, appState);
                }

                appState.addEvent(Global.GAClickName.PATIENT, "Activity calendar", "Save");
                mDeleteButton.setVisibility(View.VISIBLE);
                mSaveDivider.setVisibility(View.VISIBLE);
                Toast.makeText(TrainingCalendarActivity.this, "Sparades", Toast.LENGTH_SHORT).show();

            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.debug(TAG, "onClick, delete()");
                OperationTraining training = TrainingCalendarHelper.getTrainingWithDate(mSelectedDate, appState);
                // With no stored record nothing is removed or recorded, yet the form is still
                // cleared and the toast still shows.
                if(training != null) {
                    TrainingCalendarHelper.removeTraining(training.getId(), appState);
                    appState.addEvent(Global.GAClickName.PATIENT, "Activity calendar", "Delete");
                }
                mActivityInput.setText("");
                mCommentInput.setText("");
                mDaysWithActivity.remove(CalendarDay.from(mSelectedDate));
                mCalendar.invalidateDecorators();
                mDeleteButton.setVisibility(View.GONE);
                mSaveDivider.setVisibility(View.GONE);
                Toast.makeText(TrainingCalendarActivity.this, "Raderades", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // This time feeds the gap check in onResume.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The gap since the last pause, in milliseconds, is compared with getSplashTime. A shorter
        // gap does nothing extra. A longer one counts an activation, then starts SplashScreen if
        // the project's settings use a splash, else a BackgroundThread.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            appState.addBecameActive();
            // Some time have passed start SplashScreen
            if (appState.getSL(appState.getProjectName()).isUseSplash())
            {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
    }

}
