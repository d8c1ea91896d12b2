// Stand-in for the AOSP datetimepicker's TimePickerDialog: a platform DialogFragment showing an
// android.widget.TimePicker; OK reports the chosen hour and minute to the OnTimeSetListener.
package com.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24_HOUR = "is24Hour";

    private OnTimeSetListener listener;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_24_HOUR, is24HourMode);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * savedInstanceState is not read, so each build sets the picker from the newInstance
     * arguments, while the library dialog takes the hour and minute from its saved state when
     * there is one.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(args.getBoolean(KEY_24_HOUR));
        picker.setCurrentHour(args.getInt(KEY_HOUR));
        picker.setCurrentMinute(args.getInt(KEY_MINUTE));
        layout.addView(picker);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(layout, picker.getCurrentHour(), picker.getCurrentMinute());
                    }
                })
                .create();
    }
}
