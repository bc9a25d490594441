/*
 * Shows a date picker seeded from a date string held in the fragment's arguments, and hands the
 * chosen date back as a string to the fragment tagged "ResetPasswordStep2StudentFragment". setData
 * must run before the dialog is built, since onCreateDialog reads the string from the arguments
 * bundle.
 */
package edu.solnorex.talontablet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.telritia.services.talon.extensions.DateExtensions;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialogFragment extends TrackingDialogFragment {
    static final String DATE_PICKER_FRAGMENT = "DatePickerFragment";
    private static String currentDateKey = "currentDate";

    public void setData(String currentDate){
        // The bundle is created only once and later calls write into the existing one, because the
        // framework rejects setArguments on a fragment that is already active.
        if(this.getArguments() == null){
            Bundle arguments = new Bundle();
            arguments.putString(currentDateKey, currentDate);
            this.setArguments(arguments);
        } else {
            this.getArguments().putString(currentDateKey, currentDate);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String dateOfBirth = this.getArguments().getString(currentDateKey);

        int mYear, mMonth, mDay;

        // With a null or empty string the picker opens on a fixed default year with today's month
        // and day.
        if(dateOfBirth != null && !dateOfBirth.isEmpty()){
            Calendar currentCal = DateExtensions.convertSillyUSFormatToCalendar(dateOfBirth);
            mYear = currentCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is the form both DatePickerDialog and the
            // GregorianCalendar constructor in the listener take, so no adjustment is needed.
            mMonth = currentCal.get(Calendar.MONTH);
            mDay = currentCal.get(Calendar.DAY_OF_MONTH);
        } else {
            final Calendar c = Calendar.getInstance();
            mYear = 1975;
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }

        return new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    GregorianCalendar newDob = new GregorianCalendar(year,
                            monthOfYear, dayOfMonth);
                    // The target fragment must already be registered under that tag, because the
                    // lookup result is cast and called directly.
                    String newDobToPassOn = DateExtensions.convertDateToSillyUSFormat(newDob.getTime(),
                            "1975/01/01");

                    ((ResetPasswordStep2StudentDialogFragment) fragmentManagerProvider.get()
                            .findFragmentByTag("ResetPasswordStep2StudentFragment"))
                            .setDateOfBirth(newDobToPassOn);
                }
            };

    @Override
    public void removePreviousAndShow(){
        removePreviousAndShowByName(DATE_PICKER_FRAGMENT);
    }
}
