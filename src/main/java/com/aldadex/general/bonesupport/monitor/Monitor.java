/*
 * Tracks the step timer: elapsed seconds (-1 meaning not started), the STEP derived from them, a
 * single listener, and the start time persisted in SharedPreferences. Counter calls increaseCount
 * each second, and each call maps the seconds onto a step through cumulative durations in
 * BSHelper.stepList. It tells the listener when the step changes and how many seconds the step has
 * left. On reaching stepDone it stops the count thread and resets. Most methods are synchronized
 * because the counter thread and other callers share this state.
 */
package com.aldadex.general.bonesupport.monitor;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

public class Monitor {
    public enum STEP {
        stepMix(0, "Mix", 5, 0xff80b06f),
        stepMixWait(1, "Wait", 5, 0xff7fb16c),
        stepInject(2, "Inject", 5, 0xff75acb1),
        stepInjectWait(3, "Wait", 5, 0xff3ba3d9),
        stepMold(4, "Mold", 5, 0xff3370b3),
        stepMoldWait(5, "Wait", 5, 0xff344895),
        stepDone(6, "Drilling", 5, 0xff33308b),
        /**
         * Not in stepList; its id of -1 marks the state before start and after reset.
         */
        stepUndefined(-1, "Not started", 0, 0xff80b06f);

        // Constructor
        STEP(int id, String title, int durationInSec, int color) {
            this.id = id;
            this.title = title;
            this.durationInSec = durationInSec;
            this.color = color;
        }

        // Variables
        public STEP currentStep;
        public int id;
        public String title;
        public int durationInSec;
        public int color;
    }

    public interface Listener {
        /**
         * Gets the seconds left in the current step from increaseCount, and 0 from
         * setCounterRunning(true).
         */
        void onCountUpReceived(long seconds);
        void onStateChanged(STEP step);
    }

    private String TAG = "Monitor";
    private String DATE_TAG = "bonesupport_timer_start_time";
    /**
     * This is -1 before start and after reset, 0 after start(), and grows by one per tick.
     */
    private long currentTimeSeconds;
    private Global appState;
    private STEP currentStep;
    private boolean counterIsRunning;

    private ArrayList<Listener> listeners;

    /**
     * Set by updateCurrentState on reaching stepDone; reset leaves it as is, so only setDone
     * clears it.
     */
    private boolean done = false;

    public Monitor(Global appState) {
        this.appState = appState;

        currentTimeSeconds = -1;
        listeners = new ArrayList<Listener>();
        currentStep = STEP.stepUndefined;
        counterIsRunning = false;
    }

    public synchronized void reset() {
        LogHelper.debug(TAG, "reset()");
        currentTimeSeconds = -1;
        // Replacing the list drops any registered listener, which must register again.
        listeners = new ArrayList<Listener>();
        currentStep = STEP.stepUndefined;
        counterIsRunning = false;

        removeStartDate();
    }

    public synchronized void start() {
        currentTimeSeconds = 0;
    }

    /**
     * Used when resuming: sets the step straight from the seconds, without notifying listeners or
     * touching done.
     */
    public synchronized void setCurrentTimeSeconds(long timesSeconds) {
        currentTimeSeconds = timesSeconds;
        currentStep = getCurrentStepFromSeconds(timesSeconds);
    }

    public synchronized void increaseCount() {

        // Incrementing first makes the step and remaining seconds below reflect the new count.
        currentTimeSeconds += 1;
        long retSeconds;
        STEP oldStep, newStep;

        LogHelper.debug(TAG, "countThread, increaseCount, currentTimeSeconds: " + currentTimeSeconds);

        //Get the current state, determining the current STEP and the timer:
        oldStep = currentStep;
        newStep = updateCurrentState();

        LogHelper.debug(TAG, "countThread, increaseCount, oldStep: " +
                oldStep +
                ", newStep: " +
                newStep +
                ", currentTimeSeconds: " +
                currentTimeSeconds
        );

        //If the state has changed, notify the listeners, so they can make state related
        //changes (like changing UI components)
        if (newStep.id != oldStep.id) {
            // Listeners run on the calling thread, which for Counter is the counting thread, not
            // the main thread.
            for (Listener listener : listeners) {
                listener.onStateChanged(currentStep);
            }

            // A toast needs a looper thread, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(appState, "New step: " + newStep.title, Toast.LENGTH_LONG).show();
                }
            });
        }

        //Then pass the seconds of the current step to the listeners, so they are
        //updated on each count
        retSeconds = getCurrentStepSeconds();
        for (Listener listener : listeners) {
            listener.onCountUpReceived(retSeconds);
        }

        // Ending also calls setCounterRunning(false), whose reset clears the listener, step,
        // seconds and stored start date.
        if (newStep == STEP.stepDone) {
            appState.stopCountThread();

            setCounterRunning(false);
        }
    }

    public synchronized long getCurrentStepSeconds() {


        LogHelper.debug(TAG, "getCurrentStepSeconds, currentTimeSeconds: "
                + currentTimeSeconds
                + ", sumList: " +
                sumList(BSHelper.stepList, currentStep.id + 1)

        );

        // sumList up to id+1 is the second at which the current step ends, so this returns the
        // seconds left. At 7 seconds in stepMixWait, 10 minus 7 gives 3; before start it returns
        // 0.
        return currentTimeSeconds >= 0 ? -(currentTimeSeconds - sumList(BSHelper.stepList, currentStep.id + 1)) : 0;
    }

    public synchronized STEP updateCurrentState() {

        LogHelper.debug(TAG, "updateCurrentState, currentTimeSeconds: " + currentTimeSeconds);

        // With 5-second steps the boundaries are 5, 10, 15, 20, 25 and 30 seconds, and 30 or more
        // is stepDone.
        if (currentTimeSeconds < 0) {
            currentStep = STEP.stepUndefined;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 1)) {
            currentStep = STEP.stepMix;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 2)) {
            currentStep = STEP.stepMixWait;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 3)) {
            currentStep = STEP.stepInject;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 4)) {
            currentStep = STEP.stepInjectWait;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 5)) {
            currentStep = STEP.stepMold;
            return currentStep;
        } else if (currentTimeSeconds < sumList(BSHelper.stepList, 6)) {
            currentStep = STEP.stepMoldWait;
            return currentStep;
        } else {
            currentStep = STEP.stepDone;
            done = true;
            return currentStep;
        }
    }

    /**
     * Same mapping as updateCurrentState, but it changes neither currentStep nor done.
     */
    private synchronized STEP getCurrentStepFromSeconds(long seconds) {
        return  seconds < 0 ? STEP.stepUndefined :
                seconds < sumList(BSHelper.stepList, 1) ? STEP.stepMix :
                seconds < sumList(BSHelper.stepList, 2) ? STEP.stepMixWait :
                seconds < sumList(BSHelper.stepList, 3) ? STEP.stepInject :
                seconds < sumList(BSHelper.stepList, 4) ? STEP.stepInjectWait :
                seconds < sumList(BSHelper.stepList, 5) ? STEP.stepMold :
                seconds < sumList(BSHelper.stepList, 6) ? STEP.stepMoldWait :
                STEP.stepDone;
    }

    public synchronized void registerListener(Listener listener) {
        // Clearing first keeps at most one listener.
        listeners.clear();
        listeners.add(listener);
    }

    public synchronized void removeListeners() {
        listeners.clear();
    }

    /**
     * Sums the durations of the first end steps: end 0 gives 0, and an end beyond the list size
     * throws.
     */
    private synchronized int sumList(ArrayList<STEP> list, int end) {
        int sum = 0;

        for (int i = 0; i < end; i++) {
            sum += list.get(i).durationInSec;
        }

        return sum;
    }

    public synchronized STEP getNextStateFromStep(STEP current) {
        // Looks up by id, so stepDone (id 6) gives stepUndefined and stepUndefined (id -1) gives
        // stepMix.
        return current.id + 1 < BSHelper.stepList.size()
                ? BSHelper.stepList.get(current.id + 1)
                : STEP.stepUndefined;
    }

    public synchronized STEP getCurrentState() {
        return currentStep;
    }

    public synchronized void setCounterRunning(boolean counterIsRunning) {
        this.counterIsRunning = counterIsRunning;

        // Stopping resets all state, including the stored start date; starting sends 0 to the
        // listener.
        if (!counterIsRunning) {
            reset();
        } else {
            for (Listener listener : listeners) {
                listener.onCountUpReceived(0);
            }
        }
    }

    public synchronized boolean counterIsRunning() {
        return counterIsRunning;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public synchronized void addStartDate(LocalDateTime date) {
        // persistence
        SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
        edit.putLong(DATE_TAG, date.toDate().getTime());
        edit.commit();
    }

    public synchronized LocalDateTime getStartDate() {
        // persistence
        SharedPreferences pref = appState.getSharedPreferences();
        // A missing key yields epoch time 0, which Counter treats as an expired timer.
        LocalDateTime date = new LocalDateTime(pref.getLong(DATE_TAG, 0));
        return date;
    }

    public synchronized void removeStartDate(){
        // persistence
        SharedPreferences.Editor edit = appState.getSharedPreferences().edit();
        edit.remove(DATE_TAG);
        edit.commit();
    }
}
