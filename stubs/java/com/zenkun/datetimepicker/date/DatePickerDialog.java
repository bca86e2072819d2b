// Stand-in for com.zenkun.datetimepicker.date.DatePickerDialog: a support DialogFragment showing
// Android's own date picker dialog, which hands the chosen year, month (counted from 0) and day
// to the app's listener. The app names the factory and the listener only by their renamed names
// (a, and interface b with method a), so the stand-in keeps them.
package com.zenkun.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {
    /** Date-set listener. */
    public interface b {
        void a(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private b listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public DatePickerDialog() {
    }

    /** Creates the dialog opened at the given date (month counted from 0). */
    public static DatePickerDialog a(b listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                monthOfYear = m;
                dayOfMonth = d;
                if (listener != null) {
                    listener.a(DatePickerDialog.this, y, m, d);
                }
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
