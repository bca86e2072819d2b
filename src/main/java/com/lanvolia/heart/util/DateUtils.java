/*
 * Converts between epoch milliseconds, "yyyyMMdd" keys, display text and calendar fields, all in
 * the default locale and time zone. Most public methods are aliases that delegate to a few cores:
 * format, parse, getField, shiftMillis, getWeekStart and toTwoDigits. Apart from
 * getField(Calendar, ...), which changes the calendar it is given, the methods build a fresh
 * SimpleDateFormat or Calendar on each call. Text that cannot be parsed becomes 0 and flows on as
 * the epoch start rather than as an error.
 */
package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类. Dates travel as "yyyyMMdd" text or numbers; a week runs from Monday to Sunday.
 * getField and its other names return the month 1-based (January = 1).
 */
public class DateUtils {

    /**
     * Storage key format; its eight digits also fit in an int, which getCurrentDayNumber relies
     * on.
     */
    private static final String DAY_PATTERN = "yyyyMMdd";
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd";

    // ---- format ----

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is created per call because SimpleDateFormat is not thread-safe,
        // so a shared instance could not be used from several threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** The "yyyyMMdd" key of the day offset days before the given day. */
    public static String formatDate(String yyyyMMdd, int offset) {
        // A positive offset moves back in time and a negative one moves forward, because
        // buildDateKey negates it.
        return buildDateKey(yyyyMMdd, offset);
    }

    /** The week (firstDayOfWeek to six days later) that holds millis, as display dates. */
    public static String formatDate(long millis, int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Steps back one day at a time, at most six steps, until the day matches. firstDayOfWeek
        // must be one of Calendar.SUNDAY to Calendar.SATURDAY; any other value never matches and
        // the loop does not end.
        while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        String start = format(calendar.getTimeInMillis(), DISPLAY_PATTERN);
        // Adding six days gives the seventh day of the span, so both ends are inclusive.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return start + " - " + format(calendar.getTimeInMillis(), DISPLAY_PATTERN);
    }

    // ---- calendar fields ----

    public static int getField(long millis, int calendarField) {
        return getField(Calendar.getInstance(), millis, calendarField);
    }

    /**
     * The given calendar is moved to millis and left there. Only MONTH is shifted by one, e.g.
     * January 0 becomes 1; every other field is returned as Calendar reports it.
     */
    public static int getField(Calendar calendar, long millis, int calendarField) {
        calendar.setTimeInMillis(millis);
        int value = calendar.get(calendarField);
        return calendarField == Calendar.MONTH ? value + 1 : value;
    }

    public static int getCalendarField(long millis, int calendarField) {
        return getField(millis, calendarField);
    }

    public static int getCalendarField(Calendar calendar, long millis, int calendarField) {
        return getField(calendar, millis, calendarField);
    }

    public static int getDateField(long millis, int calendarField) {
        return getField(millis, calendarField);
    }

    public static int getTimeField(long millis, int calendarField) {
        return getField(millis, calendarField);
    }

    public static int toDateUnit(long millis, int calendarField) {
        return getField(millis, calendarField);
    }

    /** Day of the week, 0 = Sunday ... 6 = Saturday (field is Calendar.DAY_OF_WEEK). */
    public static int getWeekIndex(long millis, int field) {
        // With Calendar.DAY_OF_WEEK the values 1..7 become 0..6. Any other field is simply reduced
        // by one.
        return getField(millis, field) - 1;
    }

    public static int getWeekDay(long millis, int field) {
        return getWeekIndex(millis, field);
    }

    // ---- now ----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int getCurrentYear() {
        return getField(System.currentTimeMillis(), Calendar.YEAR);
    }

    public static int getYear() {
        return getCurrentYear();
    }

    public static int getYear(String yyyyMMdd) {
        return getField(parseDate(yyyyMMdd), Calendar.YEAR);
    }

    public static int getMonth() {
        return getField(System.currentTimeMillis(), Calendar.MONTH);
    }

    public static int getDay() {
        return getField(System.currentTimeMillis(), Calendar.DAY_OF_MONTH);
    }

    /** Today as the number yyyyMMdd. */
    public static int getCurrentDayNumber() {
        return Integer.parseInt(getTodayDate());
    }

    public static int getTodayNumber() {
        return getCurrentDayNumber();
    }

    public static int getCurrentDate() {
        return getCurrentDayNumber();
    }

    public static String getTodayDate() {
        return format(System.currentTimeMillis(), DAY_PATTERN);
    }

    public static String getToday() {
        return getTodayDate();
    }

    public static String getCurrentTimeText() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    /** The "yyyyMMdd" key of the day offset days before the given day. */
    public static String buildDateKey(String dayNumber, int offset) {
        // The offset is negated, so an offset of 1 gives the previous day and -1 the next day.
        return format(shiftMillis(parseDate(dayNumber), -offset), DAY_PATTERN);
    }

    // ---- parse ----

    /** Milliseconds of the text in the pattern, 0 when it cannot be read. */
    public static long parse(String text, String pattern) {
        try {
            // A ParseException for unreadable text, or an exception for null text, is caught and
            // turned into 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseDate(String yyyyMMdd) {
        return parse(yyyyMMdd, DAY_PATTERN);
    }

    public static long parseDate(String yyyyMMdd, Context context) {
        return parseDate(yyyyMMdd);
    }

    public static long parseToMillis(String text, String pattern) {
        return parse(text, pattern);
    }

    /** Age in whole years of someone born on the given date. */
    public static int parseYear(String text, String pattern) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(parse(text, pattern));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // If today's day of the year comes before the birth day of the year, the birthday has not
        // yet passed this year and one year is taken off. An unreadable birth date parses to 0,
        // the epoch start.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    // ---- day and month stepping ----

    public static long shiftMillis(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month plus
        // one gives the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    private static String shiftDay(String date, String pattern, int days) {
        return format(shiftMillis(parse(date, pattern), days), pattern);
    }

    public static String getNextDay(String yyyyMMdd) {
        return shiftDay(yyyyMMdd, DAY_PATTERN, 1);
    }

    public static String getNextDay(String date, String pattern) {
        return shiftDay(date, pattern, 1);
    }

    public static String getNextDate(String yyyyMMdd) {
        return getNextDay(yyyyMMdd);
    }

    public static String getNextDate(String date, String pattern) {
        return getNextDay(date, pattern);
    }

    public static String nextDay(String yyyyMMdd) {
        return getNextDay(yyyyMMdd);
    }

    public static String getDayAfter(String yyyyMMdd) {
        return getNextDay(yyyyMMdd);
    }

    public static String getPreviousDay(String yyyyMMdd) {
        return shiftDay(yyyyMMdd, DAY_PATTERN, -1);
    }

    public static String getPreviousDay(String date, String pattern) {
        return shiftDay(date, pattern, -1);
    }

    public static String getPreviousDate(String yyyyMMdd) {
        return getPreviousDay(yyyyMMdd);
    }

    public static String getPreviousDate(String date, String pattern) {
        return getPreviousDay(date, pattern);
    }

    public static String previousDay(String yyyyMMdd) {
        return getPreviousDay(yyyyMMdd);
    }

    public static String getDayBefore(String yyyyMMdd) {
        return getPreviousDay(yyyyMMdd);
    }

    /** The month after month (1..12); December is followed by 1. */
    public static int getNextMonth(int month, int year) {
        // The year is not used. For example, 12 gives 1 and 5 gives 6.
        return month >= 12 ? 1 : month + 1;
    }

    /** The month before month (1..12); January is preceded by 12. */
    public static int getPreviousMonth(int month, int year) {
        return month <= 1 ? 12 : month - 1;
    }

    /** Number of days of the month (month0 0-based). */
    public static int daysInMonth(int year, int month0) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets all fields, so only the year, month and day set below count.
        // getActualMaximum then takes leap years into account, e.g. month0 1 of a leap year gives
        // 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInMonth(int year, int month0) {
        return daysInMonth(year, month0);
    }

    // ---- weeks ----

    private static Calendar mondayCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Monday as the first day plus a minimum of four days in week 1 are the ISO-8601 week
        // rules. Days around New Year can therefore fall in week 52 or 53 of the old year, or in
        // week 1 of the next one.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }

    public static int getWeek(long millis) {
        Calendar calendar = mondayCalendar();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getWeek(Date date) {
        return getWeek(date.getTime());
    }

    /** Week of the year of a "yyyyMMdd" day (the value kept in the week columns). */
    public static int getWeek(String yyyyMMdd) {
        return getWeek(parseDate(yyyyMMdd));
    }

    public static int getWeekOfDate(String yyyyMMdd) {
        return getWeek(yyyyMMdd);
    }

    public static int getWeekOfDate(long millis) {
        return getWeek(millis);
    }

    public static int getWeekOfYear(String yyyyMMdd) {
        return getWeek(yyyyMMdd);
    }

    public static int getCurrentWeek() {
        return getWeek(System.currentTimeMillis());
    }

    /** The Monday of the current week, "yyyyMMdd": the key of the week. */
    public static String getCurrentWeekDate() {
        // Weeks are keyed by their Monday's "yyyyMMdd", which getWeekStart finds from today's key.
        return getWeekStart(getTodayDate());
    }

    public static String getCurrentWeekInfo() {
        return getCurrentWeekDate();
    }

    public static String getWeekStart(String yyyyMMdd) {
        Calendar calendar = mondayCalendar();
        calendar.setTimeInMillis(parseDate(yyyyMMdd));
        // Walks back at most six days. Monday itself is returned unchanged.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return format(calendar.getTimeInMillis(), DAY_PATTERN);
    }

    public static String getWeekEnd(String yyyyMMdd) {
        // Monday plus six days is the Sunday that closes the same week.
        return format(shiftMillis(parseDate(getWeekStart(yyyyMMdd)), 6), DAY_PATTERN);
    }

    public static String getWeekEndDate(String beginDate) {
        return getWeekEnd(beginDate);
    }

    public static int getWeekStartDay() {
        return Calendar.MONDAY;
    }

    // ---- week day names ----

    public static String getWeekDayLabel(String yyyyMMdd) {
        // "EEE" gives the short day name in the default locale, not from the app's string
        // resources.
        return format(parseDate(yyyyMMdd), "EEE");
    }

    public static String getWeekdayLabel(String yyyyMMdd) {
        return getWeekDayLabel(yyyyMMdd);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so position 0 is Sunday.
     */
    private static final int[] DAY_NAMES = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    /** Localized name of the day of the week of a "yyyyMMdd" day. */
    public static String getWeekName(String yyyyMMdd, Context context) {
        return context.getString(DAY_NAMES[getWeekIndex(parseDate(yyyyMMdd), Calendar.DAY_OF_WEEK)]);
    }

    /** Localized name for a bit of the week mask: 0 = Sunday, 1 = Saturday ... 6 = Monday. */
    public static String getWeekDayName(int index, Context context) {
        // (7 - index) % 7 maps 0 to 0 (Sunday), 1 to 6 (Saturday) and 6 to 1 (Monday). The index
        // must be within 0..6 for the array lookup to hold.
        return context.getString(DAY_NAMES[(7 - index) % 7]);
    }

    public static String formatWeekTitle(int year, int week) {
        return year + " / " + week;
    }

    // ---- display ----

    public static String formatDisplayDate(String yyyyMMdd) {
        return format(parseDate(yyyyMMdd), DISPLAY_PATTERN);
    }

    public static String formatDisplayDate(String yyyyMMdd, Context context) {
        return formatDisplayDate(yyyyMMdd);
    }

    public static String formatShortDate(String yyyyMMdd) {
        return format(parseDate(yyyyMMdd), "MM-dd");
    }

    public static String toDateString(String yyyyMMdd) {
        return formatDisplayDate(yyyyMMdd);
    }

    /** Title text of a display date ("yyyy-MM-dd"); today shows as such. */
    public static String formatTitle(String date) {
        // Returns its argument unchanged, so the title text is the display date itself.
        return date;
    }

    public static String getDisplayDate(String yyyyMMdd, Context context) {
        return formatDisplayDate(yyyyMMdd);
    }

    public static String getDashedDate(String yyyyMMdd, Context context) {
        return formatDisplayDate(yyyyMMdd);
    }

    public static String formatDay(long millis) {
        return format(millis, "MM-dd");
    }

    public static String toDisplayDate(String yyyyMMdd) {
        return formatDisplayDate(yyyyMMdd);
    }

    public static String toDisplayDate(long millis) {
        return format(millis, DISPLAY_PATTERN);
    }

    /** The title keeps the display date, so parseDisplayDate reads it back. */
    public static String toTitleDate(String displayDate) {
        return displayDate;
    }

    public static long parseDisplayDate(String title) {
        return parse(title, DISPLAY_PATTERN);
    }

    public static String toStorageDate(long millis) {
        return format(millis, DAY_PATTERN);
    }

    // ---- clock and duration ----

    /** Minutes of the day as "HH:mm", or "h:mm AM" when is24h is false. */
    public static String formatTime(int minutes, boolean is24h) {
        // For example, 810 minutes gives hour 13 and minute 30: "13:30" in 24-hour form and "1:30
        // PM" otherwise.
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (is24h) {
            return toTwoDigits(hour) + ":" + toTwoDigits(minute);
        }
        // Hour 24, from 1440 minutes, counts as AM. Both 0 and 24 become 12, so either shows as
        // "12:00 AM".
        String suffix = hour < 12 || hour == 24 ? "AM" : "PM";
        int h12 = hour % 12 == 0 ? 12 : hour % 12;
        return h12 + ":" + toTwoDigits(minute) + " " + suffix;
    }

    public static String formatMinutes(int minutes, boolean is24h) {
        return formatTime(minutes, is24h);
    }

    public static String formatClockTime(int minutes, boolean is24h) {
        return formatTime(minutes, is24h);
    }

    /** Seconds as mm'ss'' (or h:mm'ss'' from one hour on). */
    public static String formatDuration(double seconds) {
        // Rounded to whole seconds first. For example, 3725.4 becomes 3725, that is 1 h, 2 min and
        // 5 s, shown as "1:02'05''"; below one hour the hours part is left out.
        long total = Math.round(seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        String text = toTwoDigits((int) minutes) + "'" + toTwoDigits((int) secs) + "''";
        return hours > 0 ? hours + ":" + text : text;
    }

    public static String formatTime(double seconds) {
        return formatDuration(seconds);
    }

    public static String formatPace(double secondsPerKm) {
        return formatDuration(secondsPerKm);
    }

    public static long toMillis(int year, int month, int day, int hour, int min, int sec) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // month is 1-based here and converted to Calendar's 0-based month. The earlier clear()
        // keeps the milliseconds at zero.
        calendar.set(year, month - 1, day, hour, min, sec);
        return calendar.getTimeInMillis();
    }

    // ---- two digits ----

    public static String toTwoDigits(int v) {
        return BraceletUtils.formatTwoDigits(v);
    }

    public static String twoDigits(int v) {
        return toTwoDigits(v);
    }

    public static String padZero(int v) {
        return toTwoDigits(v);
    }

    public static String toDatePart(int v) {
        return toTwoDigits(v);
    }

    public static String formatStr2(int v) {
        return toTwoDigits(v);
    }

    public static String formatTwoDigits(int v) {
        return toTwoDigits(v);
    }

    /** Week-day label of a "yyyyMMdd" day (the x label of the week charts). */
    public static String getWeekDay(String yyyyMMdd) {
        return getWeekDayLabel(yyyyMMdd);
    }
}
