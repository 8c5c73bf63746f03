/*
 * Turns the event's start and end dates from the settings into schedule labels, formats times and
 * dates in a US 12-hour style, and finds today's index within the event. The two label methods
 * walk the range one day at a time with both ends included, and they capitalise the first letter
 * of each label. The time formatters reduce hours modulo 24 and then set them on a DateTime for
 * the current day.
 */
package com.aldadex.general.helper;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;

public class DateHelper {

    private static final String TAG = "DateHelper";

    public static ArrayList<String> getDayMonthDateStringsToSchedule() {
        Global appState = Global.getAppState();
        ArrayList<String> list = new ArrayList<String>();
        SettingsList sl = appState.getSL();
        DateTime startDate = sl.getStartDateDate();
        DateTime endDate = sl.getEndDateDate();

        // Day-first pattern by default; the US setting puts the month name before the day.
        String datePattern = "EEEE, d MMM";
        if (sl.isUseUSTimeSettings()) {
            datePattern = "EEEE, MMMMM d";
        }

        LogHelper.debug(TAG, "startDate: " + startDate.toString(datePattern));
        LogHelper.debug(TAG, "endDate: " + endDate.toString(datePattern));
        // Both ends are included, so a Friday-to-Sunday range gives three labels; a start after
        // the end gives an empty list.
        for (; startDate.isBefore(endDate) || startDate.isEqual(endDate); startDate = startDate.plusDays(1)) {
            String day = startDate.toString(datePattern);
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
            list.add(day);
        }
        return list;
    }

    public static ArrayList<String> getDayStringsToSchedule() {
        Global appState = Global.getAppState();
        ArrayList<String> list = new ArrayList<String>();
        SettingsList sl = appState.getSL();
        // The settings dates are converted to local date-times, so the labels are built from their
        // own fields with no zone.
        LocalDateTime startDate = new LocalDateTime(sl.getStartDateDate());
        LocalDateTime endDate = new LocalDateTime(sl.getEndDateDate());
        String datePattern = "EEEE";

        LogHelper.debug(TAG, "startDate: " + startDate.toString(datePattern));
        LogHelper.debug(TAG, "endDate: " + endDate.toString(datePattern));
        for (; startDate.isBefore(endDate) || startDate.isEqual(endDate); startDate = startDate.plusDays(1)) {
            String day = startDate.toString(datePattern);
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
            list.add(day);
        }
        return list;
    }

    /**
     * Hour 24 becomes 0 and 25 becomes 1, so a value past midnight still gives an hour of day.
     */
    private static int limitTo23(int val) {
        return val % 24;
    }

    public static String convertToUSTimeFormat(int startHour, int startMinute, int endHour, int endMinute) {

        startHour = limitTo23(startHour);
        endHour = limitTo23(endHour);

        DateTime dtStart = new DateTime().withTime(startHour, startMinute, 0, 0);
        DateTime dtEnd = new DateTime().withTime(endHour, endMinute, 0, 0);

        String datePatternStart = "h:mm";
        String datePatternEnd = "h:mm a";
        // The start gets its own AM/PM suffix only when the range runs from before noon to noon or
        // later: 9:00 to 13:30 gives 9:00 AM - 1:30 PM, while 13:00 to 14:00 gives 1:00 - 2:00 PM.
        if (startHour < 12 && endHour >= 12) {
            datePatternStart += " a";
        }

        return dtStart.toString(datePatternStart) + " - " + dtEnd.toString(datePatternEnd);
    }

    public static String convertToUSTimeFormat(int hour, int minute) {
        hour = limitTo23(hour);
        DateTime dt = new DateTime().withTime(hour, minute, 0, 0);

        String datePattern = "h:mm a";
        return dt.toString(datePattern);
    }

    public static String convertToUSDateTimeFormat(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Month and day without leading zeros, a two-digit year and a 12-hour clock with AM/PM.
        String datePattern = "M/d/yy h:mm a";
        DateTime dt = new DateTime(date.getTime());
        // The output is shown in the device's default zone, including daylight saving time.
        dt = dt.withZone(DateTimeZone.getDefault());
        LogHelper.debug(TAG, "convertToUSDateTimeFormat: " + dt.toString(datePattern));
        return dt.toString(datePattern);
    }

    /**
     * Returns the zero-based index of today within the event's date range, or -1 when today lies
     * outside it or a date fails to parse.
     */
    public static int getTodaySchemeDetail() {
        int days = -1;
        Global appState = Global.getAppState();

        try {
            Date todayDate = new Date();
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName())
                    .getStartDate());
            Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName())
                    .getEndDate());

            DateTime today = new DateTime(todayDate.getTime());
            DateTime start = new DateTime(startDate.getTime());
            DateTime end = new DateTime(endDate.getTime());

            // The range runs from midnight on the start date to 23:59 on the end date, so the
            // whole last day counts; a time on the third day of the range gives 2.
            start = start.withHourOfDay(0).withMinuteOfHour(0);
            end = end.withHourOfDay(23).withMinuteOfHour(59);

            if (today.isAfter(start) && today.isBefore(end)) {
                days = Days.daysBetween(start, today).getDays();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

}
