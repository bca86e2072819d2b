package com.lanvolia.heart.chart;

import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Turns the chart points of the DAOs (maps with "x_point" and "y_point") into the value arrays
 * the charts draw, one value per slot of the period: 24 hours of a day, the night hours 19 to 11
 * of a sleep day, Monday to Sunday of a week, the days of a month, the months of a year.
 */
public class ChartDataHelper {

    public static final int DAY_MODE = 0;
    public static final int WEEK_MODE = 1;
    public static final int MONTH_MODE = 2;
    public static final int YEAR_MODE = 3;
    public static final int SLEEP_DAY_MODE = 4;

    /**
     * WEEK, MODE_WEEK, MONTH and YEAR are aliases of the *_MODE values. MODE_DEFAULT is MONTH_MODE
     * but DEFAULT_MODE is DAY_MODE, so the two must not be swapped.
     */
    public static final int WEEK = WEEK_MODE;
    public static final int MONTH = MONTH_MODE;
    public static final int YEAR = YEAR_MODE;
    public static final int MODE_WEEK = WEEK_MODE;
    public static final int MODE_DEFAULT = MONTH_MODE;
    public static final int DEFAULT_MODE = DAY_MODE;

    private final ArrayList<HashMap<String, Object>> points;
    private final SportType type;

    public ChartDataHelper(ArrayList<HashMap<String, Object>> points, SportType type) {
        // A null list becomes an empty one, so every mode then gives a chart of zeros, and an
        // unknown mode gives "[]".
        this.points = points == null ? new ArrayList<HashMap<String, Object>>() : points;
        this.type = type;
    }

    public String formatPoints(int mode) {
        return formatPoints(mode, false);
    }

    /**
     * The same as formatPoints(mode, imperial) with the arguments in the other order.
     */
    public String formatPoints(boolean imperial, int mode) {
        return formatPoints(mode, imperial);
    }

    /** The values of the period as a JSON array; distances in miles when imperial is set. */
    public String formatPoints(int mode, boolean imperial) {
        return toJson(values(mode, imperial));
    }

    /** The values per slot of a sleep day, as formatPoints gives them. */
    public String formatTotal(int mode) {
        return formatPoints(mode, false);
    }

    /** Heart zone values of the period. */
    public String buildText(int mode, boolean isRunning) {
        return formatPoints(mode, false);
    }

    /** Sleep values of the period. */
    public String buildJson(int mode, boolean imperial) {
        return formatPoints(mode, imperial);
    }

    public String buildChartJson(boolean imperial, int mode) {
        return formatPoints(mode, imperial);
    }

    /** The empty chart of the period: every slot 0. */
    public String buildDefaultChartJson(int mode) {
        return toJson(new double[slotCount(mode)]);
    }

    private int slotCount(int mode) {
        switch (mode) {
            case DAY_MODE:
                return 24;
            case SLEEP_DAY_MODE:
                return 17;
            case WEEK_MODE:
                return 7;
            case MONTH_MODE:
                return 31;
            case YEAR_MODE:
                return 12;
            default:
                // An unknown mode gets one slot per point, but slotOf gives -1 for it, so every
                // slot stays 0; 5 points give [0,0,0,0,0].
                return points.size();
        }
    }

    /**
     * Points whose x falls outside the slots are skipped, and points that share a slot are summed.
     */
    private double[] values(int mode, boolean imperial) {
        double[] values = new double[slotCount(mode)];
        for (int i = 0; i < points.size(); i++) {
            HashMap<String, Object> point = points.get(i);
            Object x = point.get("x_point");
            int slot = slotOf(mode, x == null ? "" : x.toString());
            if (slot < 0 || slot >= values.length) {
                continue;
            }
            double y = BraceletUtils.parseLocalizedDouble(point.get("y_point"), 0);
            // Each point is converted to miles before it is added, so the sum is in miles too.
            if (imperial && type == SportType.SPORT_DISTANCE) {
                y = BraceletUtils.parseLocalizedDouble(BraceletUtils.kmToMiles(String.valueOf(y)), 0);
            }
            values[slot] += y;
        }
        return values;
    }

    private int slotOf(int mode, String x) {
        int n = BraceletUtils.parseIntOrZeroDot(x, -1);
        switch (mode) {
            case DAY_MODE:
                return n;
            case SLEEP_DAY_MODE:
                // 19..23 are the slots 0..4, 0..11 the slots 5..16.
                if (n >= 19 && n <= 23) {
                    return n - 19;
                }
                // 19 maps to 0, 23 to 4, 0 to 5 and 11 to 16; the hours 12 to 18 are dropped.
                return n >= 0 && n <= 11 ? n + 5 : -1;
            case WEEK_MODE:
                return weekSlot(x);
            case MONTH_MODE:
            case YEAR_MODE:
                // Days and months count from 1, so day 1 is slot 0 and month 12 is slot 11; an x
                // of 0 is dropped.
                return n - 1;
            default:
                return -1;
        }
    }

    /** Slot (Monday = 0) of a week-day label as DateUtils.getWeekDayLabel writes it. */
    private static int weekSlot(String label) {
        Calendar calendar = Calendar.getInstance();
        // Only the date is set; the loop walks Monday to Sunday, and the label must equal
        // getWeekDayLabel's text exactly or the point is dropped.
        calendar.set(2024, Calendar.JANUARY, 1); // a Monday
        for (int i = 0; i < 7; i++) {
            String day = DateUtils.format(calendar.getTimeInMillis(), "yyyyMMdd");
            if (DateUtils.getWeekDayLabel(day).equals(label)) {
                return i;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }

    private static String toJson(double[] values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            double v = BraceletUtils.roundToScale(values[i], 2, 0);
            // Whole values are written without ".0": 3.0 becomes 3, while 2.5 stays 2.5.
            if (v == Math.rint(v)) {
                sb.append((long) v);
            } else {
                sb.append(v);
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
