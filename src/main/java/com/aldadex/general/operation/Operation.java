/*
 * Describes one reminder step of an operation plan read from a plist dictionary: day, month and
 * year offsets from an operation date, plus optional advanced settings for a daily hour window, a
 * number of days and a repeat interval. addRemindersFromOperationDate turns these values into
 * concrete times and hands each one to PatientHelper.addReminder together with its
 * OperationConfig. Without advanced settings a single reminder at 09:00 on the offset day is added
 * unless that time is past. With them, reminders repeat within each day's window for nbrOfDays
 * days.
 */
package com.aldadex.general.operation;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Operation extends PlistObject implements Serializable {

	private final String TAG = "Operation";
	/**
	 * When true, the plain schedule replaces the calendar offsets with short offsets in seconds
	 * from now.
	 */
	private boolean DEBUG = false;

	private long localId;
	private int id;
	private String title;
	private int dayPlus, monthPlus, yearPlus;
	private int startHour, startMinute, endHour, endMinute, nbrOfDays;
	private int repeatEachXSecond;
	private int infoId;
	private boolean useAdvancedSettings;
	private String subTitle;


	public Operation(NSDictionary dic) {

		this.id = this.getIntegerFromDic("id", dic);

		// dayPlus: The amount of days when the note should be added in plus to
		// the operation date (operationDate)
		this.dayPlus = this.getIntegerFromDic("dayPlus", dic);

		this.monthPlus = this.getIntegerFromDic("monthPlus", dic);
		this.yearPlus = this.getIntegerFromDic("yearPlus", dic);
		this.infoId = this.getIntegerFromDic("infoID", dic);
		this.title = this.getStringFromDic("title", dic);
		// A missing localId leaves -1, which makes getLocalId fall back to the id.
		this.localId = this.getLongFromDic("localId", -1L, dic);

		// Advanced settings
		this.useAdvancedSettings = this.getBooleanFromDic("useAdvancedSettings", dic);

		this.startHour = this.getIntegerFromDic("startHour", dic);
		// Minutes are not read from the dictionary, so windows start and end on the full hour
		// unless set later.
		this.startMinute = 0;

		this.endHour = this.getIntegerFromDic("endHour", dic);
		this.endMinute = 0;

		this.nbrOfDays = this.getIntegerFromDic("nbrOfDays", dic);

		// Repeat this every x hours, set to seconds
		if (dic.containsKey("repeatEvery")) {
			// Example: repeatEvery 4 gives 14400 seconds; without the key the field stays 0 and
			// each day gets a single reminder.
			this.repeatEachXSecond = this.getIntegerFromDic("repeatEvery", dic) * 60 * 60;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getLocalId() {
		// A negative local id counts as unset, so the plist id is returned, widened to long.
		return this.localId < 0 ? this.id : this.localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDayPlus() {
		return dayPlus;
	}

	public void setDayPlus(int dayPlus) {
		this.dayPlus = dayPlus;
	}

	public int getMonthPlus() {
		return monthPlus;
	}

	public void setMonthPlus(int monthPlus) {
		this.monthPlus = monthPlus;
	}

	public int getYearPlus() {
		return yearPlus;
	}

	public void setYearPlus(int yearPlus) {
		this.yearPlus = yearPlus;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public boolean isUseAdvancedSettings() {
		return useAdvancedSettings;
	}

	public void setUseAdvancedSettings(boolean useAdvancedSettings) {
		this.useAdvancedSettings = useAdvancedSettings;
	}

	public int getRepeatEachXSecond() {
		return repeatEachXSecond;
	}

	public void setRepeatEachXSecond(int repeatXSecond) {
		this.repeatEachXSecond = repeatXSecond;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getNbrOfDays() {
		return nbrOfDays;
	}

	public void setNbrOfDays(int nbrOfDays) {
		this.nbrOfDays = nbrOfDays;
	}

	/**
	 * Synchronized on this instance, so concurrent calls for the same operation add their
	 * reminders one after another.
	 */
	public synchronized void addRemindersFromOperationDate(DateTime opDate,
			OperationConfig oc, Global appState) {
		/*
		 * Add reminder
		 */
		DateTime startDate = new DateTime(opDate);

		// Offsets are applied days, then months, then years, and values of 0 or less are skipped;
		// the order matters at month ends, since Joda clamps to the last valid day when adding
		// months.
		if (this.getDayPlus() > 0) {
			startDate = startDate.plusDays(this.getDayPlus());
		}

		if (this.getMonthPlus() > 0) {
			startDate = startDate.plusMonths(this.getMonthPlus());
		}

		if (this.getYearPlus() > 0) {
			startDate = startDate.plusYears(this.getYearPlus());
		}

		LogHelper.debug(TAG, "addRemindersFromOperationDate"
				+ ", isUseAdvancedSettings(): " + this.isUseAdvancedSettings()
				+ ", nbrOfDays: " + this.nbrOfDays 
				+ ", startHour: " + this.startHour 
				+ ", endHour: " + this.endHour);

		if (this.isUseAdvancedSettings()) {
			for (int i = 0; i < this.nbrOfDays; i++) {
				// On each day, add alarm on every interval of X hour(s)
				DateTime date = (new DateTime(startDate)).plusDays(i)
						.withHourOfDay(this.startHour);

				// Example: start 8, end 20, repeat 4 hours gives 8, 12, 16 and 20, since an end
				// time equal to the last step counts; an end hour of 26 moves the end to 02:00 on
				// the next day.
				DateTime endDateToday = (new DateTime(startDate)).plusDays(i + this.endHour / 24)
						.withHourOfDay(this.endHour % 24);

				// As a do-while loop, the first time of each day is always added, even when it
				// lies after the window end, and past times are not filtered here.
				do {
					PatientHelper.addReminder(date, oc, this, appState);
					// Without a repeat interval only one reminder per day is added
					if (this.repeatEachXSecond <= 0) {
						break;
					}
					date = date.plusSeconds(this.repeatEachXSecond);
				} while (date.isBefore(endDateToday)
						|| date.isEqual(endDateToday));
			}
		} else {
			// The time of the operation date is dropped; the reminder fires at 09:00 local time on
			// the offset day.
			DateTime fireDate = new DateTime(startDate.getYear(),
					startDate.getMonthOfYear(), startDate.getDayOfMonth(), 9, 0);

			if (DEBUG) {
				DateTime startDate1 = new DateTime();

				if (this.getDayPlus() > 0) {
					// In this mode a day offset counts as one second, a month as 30 seconds and a
					// year as 60 seconds from now.
					startDate1 = startDate1.plusSeconds(this.getDayPlus());
				}

				if (this.getMonthPlus() > 0) {
					startDate1 = startDate1.plusSeconds(this.getMonthPlus() * 30);
				}

				if (this.getYearPlus() > 0) {
					startDate1 = startDate1.plusSeconds(this.getYearPlus() * 60);
				}

				fireDate = new DateTime(startDate1.getYear(),
						startDate1.getMonthOfYear(),
						startDate1.getDayOfMonth(),
						startDate1.getHourOfDay(),
						startDate1.getMinuteOfHour(),
						startDate1.getSecondOfMinute());
			}

			// A past fire date is only logged, never scheduled.
			if (fireDate.isBeforeNow()) {
				LogHelper.debug(TAG, " - was before now: " + fireDate);
			} else {
				PatientHelper.addReminder(fireDate, oc, this, appState);
			}
		}
	}
}
