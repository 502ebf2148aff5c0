/*
 * Shows a time picker dialog that opens on a preset hour and minute, or on the current time for
 * any value left unset. The chosen time is written into an optional button as zero-padded HH:mm
 * text. The dialog shows a 12-hour or 24-hour clock to match the device setting.
 */
package lt.renbevan.picker.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private Button mButton;
    /**
     * Integer.MAX_VALUE marks each field as unset, so onCreateDialog falls back to the current
     * time for it.
     */
    private int mHour = Integer.MAX_VALUE;
    private int mMinute = Integer.MAX_VALUE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default time in the picker
        final Calendar c = Calendar.getInstance();
        int hour = (mHour == Integer.MAX_VALUE) ? c.get(Calendar.HOUR_OF_DAY) : mHour;
        int minute = (mMinute == Integer.MAX_VALUE) ? c.get(Calendar.MINUTE) : mMinute;
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void setOrignButton(Button btn) {
        mButton = btn;
    }

    /**
     * hourOfDay is 0 to 23 even when the dialog shows a 12-hour clock, so hour 9 and minute 5 give
     * 09:05.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mButton != null) {
            mButton.setText((hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":"
                    + (minute > 9 ? minute : "0" + minute));
        }
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        this.mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        this.mMinute = minute;
    }
}
