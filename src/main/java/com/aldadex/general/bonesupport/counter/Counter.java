/*
 * Runs the step timer as a background thread that calls Monitor.increaseCount once per second. On
 * start it reads the monitor's persisted start date and resumes from it if the full timer (the
 * summed step durations from BSHelper) has not yet run out; otherwise it starts from zero. Either
 * way it stores the start time it uses. Ticks are scheduled against that start time, so late
 * wake-ups do not pile up.
 */
package com.aldadex.general.bonesupport.counter;

import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import org.joda.time.LocalDateTime;

public class Counter extends Thread {

    private volatile boolean run;
    private Global appState;
    private String TAG = "Counter";
    private Monitor monitor;
    private long counts;

    private long startTime;

    public Counter(Monitor monitor) {
        this.monitor = monitor;
        this.appState = this.appState;
        counts = 0;
    }

    /**
     * The flag is volatile so the loop sees this call from another thread. It is checked after
     * each sleep, so stopping can take up to a second.
     */
    public void stopThread() {
        run = false;
    }

    public void run() {
        super.run();
        run = true;
        long timeToSleep;

        // With no stored date the monitor returns the epoch, so endDate lies long in the past and
        // the fresh-start branch is taken.
        LocalDateTime startDate = monitor.getStartDate();

        LocalDateTime endDate = startDate.plusSeconds((int)
                BSHelper.getTotalTimerSeconds()
        );

        LogHelper.debug(TAG, "countThread" + ", " +
                "endDate: " +
                endDate +
                ", totalSecs: " +
                BSHelper.getTotalTimerSeconds() +
                ", startDate: " +
                startDate +
                ", currenTime: " +
                new LocalDateTime() +
                ", endIsAfter: " +
                endDate.isAfter(new LocalDateTime())
        );

        if (endDate.isAfter(new LocalDateTime())) {
            // continue from previous start time
            startTime = startDate.toDate().getTime();

            // calulate seconds elapsed
            counts = (System.currentTimeMillis() - startTime) / 1000;

            // update monitor
            monitor.setCurrentTimeSeconds(counts);

            // advance the count and mark the counter as running
            monitor.increaseCount();
            monitor.setCounterRunning(true);

            LogHelper.debug(TAG, "countThread, counts: " + counts);
        } else {
            // previous timer has ended: remove start date and start monitor from zero
            monitor.removeStartDate();
            startTime = System.currentTimeMillis();

            monitor.start();
        }

        // add new date to persistence
        monitor.addStartDate(new LocalDateTime(startTime));

        while (run) {
            // This is the absolute deadline of the next tick. With start T and counts 3, a check
            // at T+3200 ms sleeps 800 ms, and a late tick simply shortens the next sleep.
            timeToSleep = startTime + 1000
                    * (counts + 1) - System.currentTimeMillis();

            LogHelper.debug(TAG, "run, sleepTime: " + timeToSleep);

            try {
                // If the thread fell behind, timeToSleep is negative, so no sleep is taken.
                Thread.sleep(Math.max(0, timeToSleep));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Skips the increment when stopThread was called during the sleep.
            if (!run)
                break;

            counts++;
            monitor.increaseCount();


        }
    }
}
