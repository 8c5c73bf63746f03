/*
 * Screen for a stepwise count-up timer whose state lives in a Monitor shared through the Global
 * app state. onCreate builds the views and tinted play and reset icons. If the monitor is already
 * running or done, it restores the current and next step text from the monitor and registers a
 * listener again. The start area toggles between two actions. When idle, it registers for updates,
 * starts the app's count thread, marks the monitor running and adds local reminders. Otherwise it
 * asks for confirmation, then undoes all of that and resets the labels. Listener callbacks reach
 * the views only through runOnUiThread.
 */
package com.aldadex.general.bonesupport.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.bonesupport.monitor.Monitor.Listener;
import com.aldadex.general.bonesupport.monitor.Monitor.STEP;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

public class BoneSupportTimer extends SlidingMenuActivity {
	private final String TAG = "BoneSupportTimer";

	private ImageView startIcon;
	private ImageView topImage;
	private ImageView clockIcon;
	
	private TextView textTime;
	private TextView textNextStep;
	private TextView textCurrentStep;
	private TextView textTimerStart;
	
	private RelativeLayout startHolder;
	private RelativeLayout currentStepHolder;
	
	private Global appState;
	/**
	 * Taken from Global on each onCreate rather than created here, so a timer started earlier is
	 * still visible when this screen is opened again.
	 */
	private Monitor monitor;
	
	/**
	 * Two icons swapped on the start control: start while idle, reset while the timer is running
	 * or finished.
	 */
	private BitmapDrawable reset;
	private BitmapDrawable start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bonesupport_timer);
		
		appState = Global.getAppState();
		monitor = appState.getMonitor();
		
		ActionBar actionBar = getSupportActionBar();
		getIntent().setAction(Intent.ACTION_VIEW);

		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");
		
		currentStepHolder = (RelativeLayout) findViewById(R.id.timer_current_step_holder);
		startHolder = (RelativeLayout) findViewById(R.id.timer_start_holder_inner);
		
		startIcon = (ImageView) findViewById(R.id.timer_start_image);
		clockIcon = (ImageView) findViewById(R.id.timer_current_time_icon);
		topImage = (ImageView) findViewById(R.id.timer_top_logo);
		
		textTime = (TextView) findViewById(R.id.timer_current_time_time);
		textCurrentStep = (TextView) findViewById(R.id.timer_current_step_curr_text);
		textNextStep = (TextView) findViewById(R.id.timer_current_step_next_text);
		textTimerStart = (TextView) findViewById(R.id.timer_start_text);
		
		int color = getResources().getColor(R.color.homeButtonFront);
		// A multiplier of 0 clears every colour channel and the added colour replaces it, so each
		// opaque pixel of the icon becomes the flat homeButtonFront colour while alpha is kept.
		LightingColorFilter colorFilter = new LightingColorFilter(0, color);

		this.reset = new BitmapDrawable(getResources(), ImageHelper.loadImage("", "", R.drawable.icon_reset, appState.getDip(60), appState.getDip(60), appState));
		this.start = new BitmapDrawable(getResources(), ImageHelper.loadImage("", "", R.drawable.icon_play, appState.getDip(60), appState.getDip(60), appState));
		this.reset.setColorFilter(colorFilter);
		this.start.setColorFilter(colorFilter);
		
		// The logo is bounded to 80% of the screen width and 30% of its height, e.g. 1080 x 1920
		// pixels gives 864 x 576.
		ImageHelper.setImageToView("home_logo.png", "", null, topImage, (int) (appState.getScreenPixelsX() * 0.8), 
				(int) (appState.getScreenPixelsY() * 0.3), R.drawable.home_logo, false, appState);
		
		this.clockIcon.setImageBitmap(ImageHelper.loadImage("", "", R.drawable.icon_timer, appState.getDip(50), appState.getDip(50), appState));
		this.startIcon.setImageDrawable(this.start);
		
		color = getResources().getColor(R.color.white);
		LightingColorFilter filter = new LightingColorFilter(0, color);
		
		this.clockIcon.setColorFilter(filter);
		
		startHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "startHolder onClick");
				// Starting is allowed only when neither running nor done, so a finished timer goes
				// to the cancel dialog and must be reset before it can start again.
				if(!monitor.counterIsRunning() && !monitor.isDone()) {
					// The listener is registered before startCountThread, so one is already in
					// place when counting begins.
					registerForUpdates();
					appState.startCountThread();
					monitor.setCounterRunning(true);
					BSHelper.addLocalReminders(appState);
					startIcon.setImageDrawable(reset);
					textTimerStart.setText("Reset");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(BoneSupportTimer.this);
					builder.setTitle("Cancel timer")
					.setMessage("Do you really want to cancel the timer?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LogHelper.debug(TAG, "Cancel timer: Yes");
							// Listeners are removed first so that no later callback overwrites the
							// labels reset below.
							monitor.removeListeners();
							appState.stopCountThread();
							monitor.setCounterRunning(false);
							// Clearing the done flag lets the next tap take the start branch
							// again.
							monitor.setDone(false);

							currentStepHolder.setBackgroundColor(STEP.stepMix.color);
							BSHelper.removeLocalReminders(appState);
							startIcon.setImageDrawable(start);
							textTimerStart.setText("Start");
							
							textTime.setText("00:00:00");
							textCurrentStep.setText(Html.fromHtml("Current step:"));
							textNextStep.setText(Html.fromHtml("Next step:"));
						}}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								LogHelper.debug(TAG, "Cancel timer: No");
							}
						});
						AlertDialog dia = builder.create();
						dia.show();
					}
				}
			});
		
		// Reopening the screen while a timer runs or after it finished rebuilds the display from
		// the monitor instead of leaving the idle layout.
		if(monitor.counterIsRunning() || monitor.isDone()) {
			STEP currStep = monitor.getCurrentState();
			STEP nextStep = monitor.getNextStateFromStep(currStep);
			// Overridden with the stepDone colour below when the timer is finished.
			currentStepHolder.setBackgroundColor(currStep.color);
			if(monitor.isDone()) {
				textTime.setText("00:00:00");
				textCurrentStep.setText(Html.fromHtml("Step: <b>" + STEP.stepDone.title + "</b>"));
				textNextStep.setText(Html.fromHtml("Next step:"));
				currentStepHolder.setBackgroundColor(STEP.stepDone.color);
			} else if(nextStep != STEP.stepDone) {
				textTime.setText(appState.secondsToTimerString(monitor.getCurrentStepSeconds()));
				textCurrentStep.setText(Html.fromHtml("Step: <b>" + currStep.title + "</b>"));
				textNextStep.setText(Html.fromHtml("Next step: <b>" + nextStep.title + "</b>"));
			} else {
				textTime.setText(appState.secondsToTimerString(monitor.getCurrentStepSeconds()));
				textCurrentStep.setText(Html.fromHtml("Step: <b>" + currStep.title + "</b>"));
				textNextStep.setText(Html.fromHtml("Next step: <b>" + nextStep.title + "</b>"));
			}
			startIcon.setImageDrawable(reset);
			textTimerStart.setText("Reset");
			// This activity instance gets its own listener, since the ones registered by the start
			// button belong to whatever instance created them.
			registerForUpdates();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_empty, menu);
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Builds a listener that mirrors monitor events into this screen's views and registers it with
	 * the shared monitor.
	 */
	private void registerForUpdates() {
		Listener listener = new Listener() {
			@Override
			public void onStateChanged(final STEP newStep) {
				// Steps are compared by id. On the final step the count thread is stopped and the
				// monitor reset here, before the UI is touched.
				if(newStep.id == STEP.stepDone.id) {
					appState.stopCountThread();
					monitor.setCounterRunning(false);
					monitor.reset();
				}
				
				// View changes are posted with runOnUiThread because Android views may only be
				// changed on the UI thread.
				BoneSupportTimer.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogHelper.debug(TAG, "run: ");
						textCurrentStep.setText(Html.fromHtml("Step: <b>" + newStep.title + "</b>"));
						currentStepHolder.setBackgroundColor(newStep.color);
						LogHelper.debug(TAG, "new Step: " + String.valueOf(newStep));
						// The next step is looked up only for non-final steps. On stepDone, the
						// time returns to zeros and the next-step label is left without a title.
						if(newStep != STEP.stepDone) {
							textNextStep.setText(Html.fromHtml("Next step: <b>" + monitor.getNextStateFromStep(newStep).title + "</b>"));
						} else {
							textTime.setText("00:00:00");
							textNextStep.setText(Html.fromHtml("Next step:"));
						}
					}
				});
			}
			
			@Override
	        public void onCountUpReceived(final long seconds) {
	        	BoneSupportTimer.this.runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				LogHelper.debug(TAG, "run: ");
	    				// Each tick replaces only the time label. Step labels change through
	    				// onStateChanged.
	    				textTime.setText(appState.secondsToTimerString(seconds));
	    			}
	    		});
	        }
		};
		monitor.registerListener(listener);
	}
}
