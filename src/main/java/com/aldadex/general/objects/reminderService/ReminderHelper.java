/*
 * Schedules and cancels one-shot alarms that start ReminderService for a PDF item. addReminderPdf
 * sets an alarm five minutes before the item's start time, and addReminderPdfForm sets a survey
 * alarm five minutes after its end time. Both times are counted from the current project's start
 * date plus the item's scheme-detail day offset. Each remove method builds an intent for the same
 * service with the same request code as its add method, so the lookup finds the same pending
 * alarm. Times already in the past get no alarm.
 */
package com.aldadex.general.objects.reminderService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class ReminderHelper {
	
	public static void addReminderPdf(Global appState, PdfObject pdf)
	{
		String dayName = appState.getSL(appState.getProjectName()).getStartDate();
		
		Date date;
		try {
			// The start date is parsed as local midnight; an unparsable value only prints the
			// stack trace and schedules nothing.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(dayName);

			LocalDateTime d1 = new LocalDateTime(date);
			d1 = d1.plusDays(pdf.getSchemeDetail());
			d1 = d1.plusHours(pdf.getStartHour());
			// Example: scheme detail 2 and start 9:00 give midnight plus two days, plus 9 hours,
			// plus 55 minutes, so 08:55 two days after the start date; a start minute of 0 rolls
			// back into the previous hour.
			d1 = d1.plusMinutes(pdf.getStartMinute()-5);
			
			// Rebuilding as a DateTime in the default zone gives an absolute instant for
			// isBeforeNow and getMillis, with seconds set to zero.
			DateTime d2 = new DateTime(d1.getYear(), d1.getMonthOfYear(), d1.getDayOfMonth(), 
					d1.getHourOfDay(), d1.getMinuteOfHour());
			// A reminder time already past is skipped without any log or error.
			if (!d2.isBeforeNow()) {
				long when = d2.getMillis();
				AlarmManager alarmManager = (AlarmManager)appState.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(appState, ReminderService.class);
				
				intent.putExtra(ReminderService.ID, pdf.getId());
				intent.putExtra(ReminderService.TITLE, pdf.getTitle());
				intent.putExtra(ReminderService.CONTENT, pdf.getTime());
				
				// With the item id as request code and FLAG_UPDATE_CURRENT, scheduling the same
				// item again refreshes the extras and the new alarm replaces the earlier one
				// instead of adding a second.
				PendingIntent pendingIntent = PendingIntent.getService(appState,
						pdf.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// RTC does not wake a sleeping device; the alarm is delivered when the device next
				// wakes.
				alarmManager.set(AlarmManager.RTC, when, pendingIntent);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public static void removeReminder(Global appState, PdfObject pdf) {
        // Extras take no part in matching a PendingIntent; the target service and the request code
        // are what find the alarm set by addReminderPdf.
        Intent intent = new Intent(appState, ReminderService.class);
        intent.putExtra(ReminderService.ID, pdf.getId());
        intent.putExtra(ReminderService.TITLE, pdf.getTitle());
        intent.putExtra(ReminderService.CONTENT, pdf.getTime());
        
        PendingIntent sender = PendingIntent.getService(appState, pdf.getId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled first, then the PendingIntent itself, so it no longer matches
        // later lookups.
        am.cancel(sender);
        sender.cancel();
	}
	
	public static void addReminderPdfForm(Global appState, PdfObject pdf)
	{
		String dayName = appState.getSL(appState.getProjectName()).getStartDate();
		
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(dayName);

			LocalDateTime d1 = new LocalDateTime(date);
			d1 = d1.plusDays(pdf.getSchemeDetail());
			d1 = d1.plusHours(pdf.getEndHour());
			// Example: an end time of 17:55 plus 5 minutes rolls over to 18:00 through
			// plusMinutes.
			d1 = d1.plusMinutes(pdf.getEndMinute()+5);
			
			DateTime d2 = new DateTime(d1.getYear(), d1.getMonthOfYear(), d1.getDayOfMonth(), 
					d1.getHourOfDay(), d1.getMinuteOfHour());
			if (!d2.isBeforeNow()) {
				long when = d2.getMillis();
				AlarmManager alarmManager = (AlarmManager)appState.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(appState, ReminderService.class);
				
				// The id extra gets the same 100000 offset as the request code, so ReminderService
				// builds the notification's tap intent with a code apart from the start
				// reminder's.
				intent.putExtra(ReminderService.ID, pdf.getId() + 100000);
				intent.putExtra(ReminderService.TITLE, appState.getString(R.string.dont_forget_to_answer_the_survey));
				intent.putExtra(ReminderService.CONTENT, pdf.getTitle());
				intent.putExtra(ReminderService.TYPE_FORM, true);
				// The whole item travels with the intent so the notification can open the slide
				// view on it at the preselected page.
				intent.putExtra(ReminderService.PDF, pdf);
				intent.putExtra("pre_select_page", 103);
				
				PendingIntent pendingIntent = PendingIntent.getService(appState,
						pdf.getId() + 100000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC, when, pendingIntent);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels the survey reminder of this item; its request code is kept apart from the start
	 * reminder's, so the two alarms do not replace each other.
	 */
	public static void removeReminderForm(Global appState, PdfObject pdf) {
		Intent intent = new Intent(appState, ReminderService.class);
		intent.putExtra(ReminderService.ID, pdf.getId() + 100000);
		intent.putExtra(ReminderService.TITLE, appState.getString(R.string.dont_forget_to_answer_the_survey));
		intent.putExtra(ReminderService.CONTENT, pdf.getTitle());
		intent.putExtra(ReminderService.TYPE_FORM, true);
		intent.putExtra(ReminderService.PDF, pdf);
		
        PendingIntent sender = PendingIntent.getService(appState, pdf.getId() + 100000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        sender.cancel();
	}
}
