/*
 * Shows a calendar-grid date picker for a note, preset from the Calendar given to newInstance, and
 * reports the chosen year, zero-based month and day to a LogUI listener. The date lives in static
 * fields shared by all instances, while each instance holds its own listener, set only by
 * newInstance. onCreateDialog reads the static date, and the picker's listener saves the pick
 * before notifying.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class NoteDateDialogFragment extends DialogFragment {
   public static String TAG = "DateDialogFragment";
    /**
     * The date fields are static, so all instances share them, and the last newInstance call
     * decides the date. The listener belongs to each instance.
     */
    static int year;
    static int month;
    static int day;
    /**
     * Not static, so an instance created without newInstance has no listener, and its picks are
     * not reported.
     */
    LogUI.NoteDateSetListener callback;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            // Stored back so the next dialog built opens on the picked date.
            year   = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;

            if (callback != null) {
                callback.onDateSet(selectedYear,monthOfYear,dayOfMonth);
            }

        }
    };

   public static NoteDateDialogFragment newInstance(Context cnt, LogUI.NoteDateSetListener listener,
                                                    Calendar calendar) {
       NoteDateDialogFragment dialogFragment = new NoteDateDialogFragment();
      dialogFragment.callback=listener;
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);

      Bundle bundle = new Bundle();
      bundle.putString("title", "Select note date");
      dialogFragment.setArguments(bundle);
      return dialogFragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

       DatePickerDialog TempDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
       TempDialog.getDatePicker().setCalendarViewShown(true);
       TempDialog.getDatePicker().setSpinnersShown(false);
       // setFirstDayOfWeek needs API level 21, hence the version check.
       if (Build.VERSION.SDK_INT > 20) {
       TempDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
       }
return TempDialog;
   }

   }
