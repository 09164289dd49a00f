/*
 * Shows a date picker for a birth date, preset from the Calendar given to newInstance, and passes
 * the picked year, zero-based month and day to an EditStudent listener. The date and listener are
 * static: newInstance sets them and onCreateDialog reads them. The picker's listener saves the
 * pick before notifying, and onDestroy clears the listener.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class StudentBirthDateDialogFragment extends DialogFragment {
   public static String TAG = "DateDialogFragment";
    /**
     * These are static, so all instances share them, and the last newInstance call decides the
     * date and listener.
     */
    static int year;
    static int month;
    static int day;
    static EditStudent.StudentDateSetListener callback;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            // Remembered so a rebuilt dialog reopens on the picked date.
            year   = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;

            if (callback != null) {
                callback.onDateSet(selectedYear,monthOfYear,dayOfMonth);
            }

        }
    };

   public static StudentBirthDateDialogFragment newInstance(Context cnt, EditStudent.StudentDateSetListener listener,
                                                                Calendar calendar) {
      StudentBirthDateDialogFragment dialogFragment = new StudentBirthDateDialogFragment();
      // Static, so this replaces the listener of any earlier instance.
      callback=listener;
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);

      Bundle bundle = new Bundle();
      bundle.putString("title", "Select birth date");
      dialogFragment.setArguments(bundle);
      return dialogFragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
       // Uses the date statics set by newInstance and the host activity, with the platform's default picker layout.
       return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
   }

   @Override
   public void onDestroy() {
       super.onDestroy();
       // Drops the shared listener; a pick after this updates only the stored date.
       callback = null;
   }
   }
