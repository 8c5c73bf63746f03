/*
 * Holds the ordered step sequence shared with Monitor and schedules or cancels one AlarmManager
 * reminder, delivered to ReminderService, for each step after the first. Both the reminder times
 * and the total timer length come from summing durationInSec over stepList. Changing a duration
 * therefore shifts every later reminder and the end time Counter checks.
 */
package com.aldadex.general.bonesupport.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.reminderService.ReminderService;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalDateTime;

public class BSHelper {
    /**
     * The order here is the timer sequence. Monitor indexes this list by STEP.id, so each step's
     * id must equal its position, and stepUndefined is left out so its duration never counts.
     */
    public static final ArrayList<Monitor.STEP> stepList = new ArrayList<Monitor.STEP>
            (Arrays.asList(
                    Monitor.STEP.stepMix,
                    Monitor.STEP.stepMixWait,
                    Monitor.STEP.stepInject,
                    Monitor.STEP.stepInjectWait,
                    Monitor.STEP.stepMold,
                    Monitor.STEP.stepMoldWait,
                    Monitor.STEP.stepDone));

    private static String TAG = "BSHelper";

    public static void addLocalReminders(Global appState){
        LogHelper.debug(TAG, "addLocalReminders()");

        long timeSeconds;
        LocalDateTime firstSchedule = new LocalDateTime();
        LocalDateTime schedule = new LocalDateTime(firstSchedule);
        Monitor.STEP prevStep, step;
        int sdk = Build.VERSION.SDK_INT;

        // start from 1 to skip 'mix' alarm
        for(int i = 1; i < stepList.size(); i++){
            step = stepList.get(i);
            prevStep = stepList.get(i-1);
            // Each reminder fires when the previous step ends. With 5-second steps, stepMixWait is
            // due at now+5s, stepInject at now+10s and stepDone at now+30s.
            schedule = schedule.plusSeconds(prevStep.durationInSec);
            LogHelper.debug(TAG, "addLocalReminders, remind time: " + schedule);
            // This holds epoch milliseconds, as RTC alarms expect; RTC uses wall-clock time and
            // does not wake the device.
            timeSeconds = schedule.toDate().getTime();

            AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(appState, ReminderService.class);

            intent.putExtra("id", step.id);
            intent.putExtra("title", step.title);
            intent.putExtra("content", "");
            // The step id as request code gives each step its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when scheduled again.
            PendingIntent pendingIntent = PendingIntent.getService(appState, step.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Below API 19 set() is used; from API 19 set() may be delayed by the system, so
            // setExact keeps reminders on time.
            if (sdk < 19)
                alarmManager.set(AlarmManager.RTC, timeSeconds, pendingIntent);
            else {
                LogHelper.debug(TAG, "addLocalReminders, setExact()");
                alarmManager.setExact(AlarmManager.RTC, timeSeconds, pendingIntent);
            }
        }
    }

    public static void removeLocalReminders(Global appState){
        for(int i = 1; i < stepList.size(); i++){
            Monitor.STEP step = stepList.get(i);
            // Rebuilds the same component and request code used when scheduling, so getService
            // returns the matching PendingIntent to cancel; extras play no part in that match.
            Intent intent = new Intent(appState, ReminderService.class);

            intent.putExtra("id", step.id);
            intent.putExtra("title", step.title);
            intent.putExtra("content", "");
            PendingIntent pendingIntent = PendingIntent.getService(appState, step.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am =
                    (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Sums every listed step, which is 35 seconds with the current 5-second durations.
     */
    public static long getTotalTimerSeconds(){
        long tot = 0;
        for(int i = 0; i < stepList.size(); i++){
            Monitor.STEP step = stepList.get(i);
            tot += step.durationInSec;
        }
        return tot;
    }
}
