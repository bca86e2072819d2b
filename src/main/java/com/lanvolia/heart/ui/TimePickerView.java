/*
 * Shows two WheelViews side by side: years from 1900 to the current year, and months 01 to 12.
 * Both are preselected from the session's birth date. Callers attach a listener to each wheel
 * separately.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 出生年月选择: a year wheel and a month wheel side by side. It starts on the session's birth
 * date (yyyy-MM-dd), else on 1988-03.
 */
public class TimePickerView extends LinearLayout {

    /**
     * Year wheel index is year minus FIRST_YEAR, so 1988 is index 88.
     */
    private static final int FIRST_YEAR = 1900;

    private WheelView yearWheel;
    private WheelView monthWheel;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> years = new ArrayList<String>();
        for (int year = FIRST_YEAR; year <= currentYear; year++) {
            years.add(String.valueOf(year));
        }
        ArrayList<String> months = new ArrayList<String>();
        for (int month = 1; month <= 12; month++) {
            months.add(month < 10 ? "0" + month : String.valueOf(month));
        }

        yearWheel = new WheelView(context);
        yearWheel.setData(years);
        monthWheel = new WheelView(context);
        monthWheel.setData(months);

        int defaultYear = 1988;
        int defaultMonth = 3;
        String birth = null;
        // In the layout editor the application session is not read and the defaults are shown.
        if (!isInEditMode()) {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            birth = session == null ? null : session.getBirth();
        }
        // Only the first two dash-separated parts are read, so "1990-07-15" gives 1990 and 7. A
        // part that fails to parse keeps its default, and so does any part after it.
        if (birth != null && birth.split("-").length >= 2) {
            String[] parts = birth.split("-");
            try {
                defaultYear = Integer.parseInt(parts[0]);
                defaultMonth = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // setDefault clamps an out-of-range index, such as a year before 1900, to the nearest end
        // of the list.
        yearWheel.setDefault(defaultYear - FIRST_YEAR);
        monthWheel.setDefault(defaultMonth - 1);

        // Width 0 with weight 1 splits the width evenly between the two wheels.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(yearWheel, params);
        addView(monthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setYearListener(WheelView.OnWheelViewListener listener) {
        yearWheel.setOnSelectListener(listener);
    }

    public void setMonthListener(WheelView.OnWheelViewListener listener) {
        monthWheel.setOnSelectListener(listener);
    }
}
