// Stand-in for com.zenkun.datetimepicker.time.TimePickerDialog: a support DialogFragment showing
// a RadialPickerLayout (Android's TimePicker) that hands the chosen hour and minute to the app's
// listener when the user confirms. The listener interface keeps its renamed name c (its method a),
// the only name the app uses for it.
package com.zenkun.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {
    /** Time-set listener. */
    public interface c {
        void a(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private c listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(c listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        layout.setTime(hourOfDay, minute, is24HourMode);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourOfDay = layout.getHours();
                        minute = layout.getMinutes();
                        if (listener != null) {
                            listener.a(layout, hourOfDay, minute);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
