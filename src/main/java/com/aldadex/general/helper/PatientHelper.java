/*
 * Loads an operation configuration from a plist file and schedules or cancels reminder alarms that
 * start ReminderService. The plist comes from the project's storage directory, or from a raw
 * resource with the same name if no such file exists. Each alarm's action string is also stored in
 * SharedPreferences, in a string set keyed by the configuration id. removeReminders rebuilds an
 * intent from each stored action, cancels the matching alarm and then clears the set. A reminder
 * is therefore only cancellable if it was scheduled through addReminder.
 */
package com.aldadex.general.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldadex.general.global.Global;
import com.aldadex.general.objects.reminderService.ReminderService;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.plist.PListHandler;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class PatientHelper {
	private static final boolean DEBUG = true;
	
	private static final String TAG = "PatientHelper";
	/**
	 * Every reminder PendingIntent uses this one request code, so reminders are told apart only by
	 * their intent action.
	 */
	private static final int requestCode = 1337;
	
	/**
	 * The pattern has second precision, so two reminders for the same operation and configuration
	 * within one second get the same schedule id.
	 */
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

	/**
	 * The configuration id is appended to this prefix to form the SharedPreferences key, so each
	 * configuration keeps its own set of scheduled ids.
	 */
	public static final String OPERATION_SCHEDULED_REMINDERS_ = "com.aldadex.operation_scheduled_reminders_";
	public static final String OPERATION_REMINDER_ACTION = "com.aldadex.operation_reminder";
	
	/**
	 * Returns null when neither the storage file nor a raw resource exists, or when the plist has
	 * no root node. A root that is not a dictionary fails the cast.
	 */
	public static OperationConfig getOperationConfig(String fileName, String projectName, Global appState)
	{
		LogHelper.debug(TAG, "getOperationList(), fileName: " + fileName);
		PListHandler pHandler = null;
		File f = new File(appState.getStoragePath(projectName), fileName);
		if (f.exists())
            pHandler = new PListHandler(f, appState);
		else
		{
			// Android never assigns 0 as a resource id, so 0 here means no raw resource matched
			// the file name.
			int id = appState.getResourceIDFromRaw(fileName);
			LogHelper.debug(TAG, "id: " + id);
			if (id!=0)
			{
				InputStream inputStream = appState.getResources().openRawResource(id);
				pHandler = new PListHandler(inputStream, appState);
			}			
		}
		LogHelper.debug(TAG, "getOperationList(), pHandler: " + pHandler);
		if (pHandler != null)
		{
			NSObject rootNode = pHandler.getRootNode();
			if (rootNode != null) {
				NSDictionary dic = (NSDictionary)rootNode;
				return new OperationConfig(dic);
			}
		}		
		return null;
	}
	

    /**
     * The result is the action prefix, the config id, ".reminder.", the operation's local id, an
     * underscore and the formatted fire time. For config "c" and local id 5 it starts
     * "com.aldadex.operation_reminder.c.reminder.5_".
     */
    private static String getScheduleId(OperationConfig oc, Operation op, DateTime fireDate)
    {
    	return OPERATION_REMINDER_ACTION + "." + oc.getId() + ".reminder." + op.getLocalId() + "_" + dateFormatter.format(fireDate.toDate());
    }
    
	public static void addReminder(DateTime fireDate, OperationConfig oc, Operation op, Global appState)
	{
		// A fire date in the past is only logged; no alarm is set and nothing is recorded.
		if (fireDate.isBeforeNow())
		{
			LogHelper.debug(TAG, " - was before now: " +fireDate);
		}
		else
		{
			long when = fireDate.getMillis();
			AlarmManager alarmManager = (AlarmManager)appState.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(appState, ReminderService.class);
			intent.setAction(getScheduleId(oc, op, fireDate));
			intent.putExtra("id", op.getLocalId());
			intent.putExtra("title", op.getTitle());
			intent.putExtra("content", "");
			intent.putExtra("project", appState.getProjectName());
			intent.putExtra("info_list", oc.getInfoPlistName());
			intent.putExtra("info_id", op.getInfoId());

			// PendingIntents match by intent action, not by extras. FLAG_UPDATE_CURRENT therefore
			// refreshes the extras of an existing PendingIntent with the same schedule id instead
			// of creating a second one.
			PendingIntent pendingIntent = PendingIntent.getService(appState, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// RTC counts in wall-clock milliseconds and does not wake a sleeping device; the alarm
			// is delivered when the device next wakes. Setting an equal PendingIntent again
			// replaces its earlier alarm.
			alarmManager.set(AlarmManager.RTC, when, pendingIntent);

			// The id is recorded only after the alarm is set, so removeReminders can later rebuild
			// this exact intent.
			addScheduledAlarm(oc, op, fireDate, appState);
			LogHelper.debug(TAG, "---addReminder(), id: " + op.getLocalId() + ", added: " + fireDate);
		}
	}
	

    /**
     * Returns the stored set, or a new empty set when the key is absent. The result is only read,
     * never modified.
     */
    private static HashSet<String> getScheduledAlarms(OperationConfig oc, Global appState)
    {
    	SharedPreferences sp = appState.getSharedPreferences();
    	HashSet<String> scheduledAlarms = (HashSet<String>) sp.getStringSet(OPERATION_SCHEDULED_REMINDERS_ + oc.getId(), new HashSet<String>());
    	return scheduledAlarms;
    }
    
    private static void addScheduledAlarm(OperationConfig oc, Operation op, DateTime fireDate, Global appState)
    {
    	SharedPreferences sp = appState.getSharedPreferences();
    	// Copy the stored set; the instance returned by getStringSet must not be modified
    	HashSet<String> scheduledAlarms = new HashSet<String>(sp.getStringSet(OPERATION_SCHEDULED_REMINDERS_ + oc.getId(), new HashSet<String>()));
    	scheduledAlarms.add(getScheduleId(oc,  op, fireDate));
		writeScheduledAlarms(scheduledAlarms, oc, appState);
    }

    
    /**
     * Only empties the stored list; it does not cancel any alarm.
     */
    private static void removeAllScheduledAlarms(OperationConfig oc, Global appState)
    {
    	writeScheduledAlarms(new HashSet<String>(), oc, appState);
    }
    
	private static void writeScheduledAlarms(HashSet<String> scheduledAlarms, OperationConfig oc, Global appState)
	{
		SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
		editor.putStringSet(OPERATION_SCHEDULED_REMINDERS_ + oc.getId(), scheduledAlarms);
		// commit writes synchronously, so a read straight afterwards sees the new set.
		editor.commit();
	}

	
	/**
	 * Synchronized on the class, so two removals do not interleave their reads and clears of the
	 * stored set.
	 */
	public static synchronized void removeReminders(Global appState, OperationConfig oc) {
		appState.getSharedPreferences();
    	Set<String> scheduledAlarms = getScheduledAlarms(oc, appState);
    	LogHelper.debug(TAG, "removeReminders, scheduledAlarms: " + scheduledAlarms);
    	for (String scheduledId : scheduledAlarms) {
        	Intent intent = new Intent(appState, ReminderService.class);    
    		intent.setAction(scheduledId);
    		// An intent with the same component and action matches the one built in addReminder,
    		// so this returns the PendingIntent the alarm holds.
    		PendingIntent sender = PendingIntent.getService(appState, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		AlarmManager am = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
    		am.cancel(sender);
    		// Cancelling the PendingIntent as well means any remaining reference to it can no
    		// longer be sent.
    		sender.cancel();
		}
    	// The stored ids are cleared after every alarm in the set has been cancelled.
    	removeAllScheduledAlarms(oc, appState);
    	LogHelper.debug(TAG, "removeReminders, scheduledAlarmsAfterRemoval, test2: " + getScheduledAlarms(oc, appState));
    	LogHelper.debug(TAG, "---removeReminder(), removed all: " + oc.getId());
	}
}
