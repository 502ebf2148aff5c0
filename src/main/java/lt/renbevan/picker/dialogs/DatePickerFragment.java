/*
 * Shows a date picker dialog that opens on preset year, month and day values, or on today's date
 * for any value left unset. When the user picks a date, it is written into an optional button as
 * zero-padded year-month-day text. The setters and setOrignButton have to be called before the
 * dialog is created.
 */
package lt.renbevan.picker.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private Button mButton;
    /**
     * Integer.MAX_VALUE marks each date field as unset, so onCreateDialog uses the current
     * calendar value for that field.
     */
    private int mYear = Integer.MAX_VALUE;
    /**
     * The month is zero-based like Calendar.MONTH, because it is passed to the dialog unchanged.
     */
    private int mMonth = Integer.MAX_VALUE;
    private int mDay = Integer.MAX_VALUE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = (mYear == Integer.MAX_VALUE) ? c.get(Calendar.YEAR) : mYear;
        int month = (mMonth == Integer.MAX_VALUE) ? c.get(Calendar.MONTH) : mMonth;
        int day = (mDay == Integer.MAX_VALUE) ? c.get(Calendar.DAY_OF_MONTH) : mDay;
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void setOrignButton(Button btn) {
        mButton = btn;
    }
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar months arrive zero-based. For example, year 2015, month 4 and day 7 become
        // displayMonth 5 and the text 2015-05-07.
        int displayMonth = month+1;
        if (mButton != null) {
            mButton.setText(year + "-" + ((displayMonth) > 9 ? displayMonth : "0" + displayMonth) + "-"
                    + (day > 9 ? day : "0" + day));
        }
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

}
