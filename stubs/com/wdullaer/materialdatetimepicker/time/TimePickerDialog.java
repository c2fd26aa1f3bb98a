// Stand-in for the wdullaer MaterialDateTimePicker library's time picker: a DialogFragment that
// shows the framework TimePickerDialog and clamps the picked time between a min and a max.
package com.wdullaer.materialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener listener;
    private boolean is24HourMode;
    private int minSeconds = 0;
    private int maxSeconds = 23 * 3600 + 59 * 60 + 59;
    private boolean enableSeconds;
    private boolean enableMinutes = true;
    private boolean vibrate;
    private String cancelText;
    private String okText;
    private Integer accentColor;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public void setMaxTime(int hour, int minute, int second) {
        maxSeconds = hour * 3600 + minute * 60 + second;
    }

    public void setMinTime(int hour, int minute, int second) {
        minSeconds = hour * 3600 + minute * 60 + second;
    }

    /**
     * The flag is stored but never read, so no seconds can be picked, while the real dialog shows
     * a seconds picker when it is on.
     */
    public void enableSeconds(boolean enable) {
        enableSeconds = enable;
    }

    public void enableMinutes(boolean enable) {
        enableMinutes = enable;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    public void setOkText(String text) {
        okText = text;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        final android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(
                getActivity(),
                (picker, hourOfDay, minute) -> onPicked(hourOfDay, minute),
                now.get(Calendar.HOUR_OF_DAY),
                enableMinutes ? now.get(Calendar.MINUTE) : 0,
                is24HourMode);
        // The framework dialog is its own button listener: positive reports the time, negative cancels.
        if (okText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (accentColor != null && getDialog() instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) getDialog();
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
            for (int w : which) {
                Button button = dialog.getButton(w);
                if (button != null) {
                    button.setTextColor(accentColor);
                }
            }
        }
    }

    /**
     * Out-of-range times are clamped after the pick, while the real dialog disables them in its
     * picker: with setMaxTime(10, 30, 15), picking 11:00 gives 37815 seconds, reported as
     * 10:30:15.
     */
    private void onPicked(int hourOfDay, int minute) {
        int total = hourOfDay * 3600 + (enableMinutes ? minute : 0) * 60;
        total = Math.max(minSeconds, Math.min(maxSeconds, total));
        int hour = total / 3600;
        int min = enableMinutes ? (total % 3600) / 60 : 0;
        int sec = total % 60;
        OnTimeSetListener current = listener;
        if (current != null) {
            current.onTimeSet(this, hour, min, sec);
        }
    }
}
