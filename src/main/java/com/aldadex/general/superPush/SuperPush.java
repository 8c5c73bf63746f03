/*
 * Holds the scheduling fields of one push notification: time of day, start and end dates, weekday
 * and day-time intervals, day offsets, repeat steps and counts.
 */
package com.aldadex.general.superPush;

import org.joda.time.DateTime;

public class SuperPush {
    private String timeOfDay;
    private DateTime dateStart;
    private DateTime dateEnd;
    private String weekdayInterval;
    private int daysAfterReferenceStart;
    private int daysAfterReferenceEnd;
    private int repeatEachXDay;
    private int repeatEachXWeek;
    private int repeatEachXMonth;
    private int repeatEachXSecond;
    private String dayTimeInterval;
    private int perDayFrequency;
    private int repeatXTimes;
}
