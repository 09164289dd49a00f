/*
 * Presents a date picker preset from a Calendar and sends the chosen year, zero-based month and
 * day to a PDFTextReports listener. newInstance fills static date and listener fields,
 * onCreateDialog builds a calendar-grid picker from them, and onDateSet saves the pick before
 * calling back, so a rebuilt dialog reopens on it. onDestroy clears the listener, after which
 * picks only update the stored date.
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

//This class is used to show a generic date picker for PDFTextReports class.
public class ReportDateDialogFragment extends DialogFragment{
   public static String TAG = "DateDialogFragment";
    /**
     * These are static, so all instances share them, and the last newInstance call decides the
     * date and listener.
     */
    static int year;
    static int month;
    static int day;

    static PDFTextReports.ReportDateSetListener callback;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            year   = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;
            if (callback != null) {
                callback.onDateSet(selectedYear,monthOfYear,dayOfMonth);
            }

        }
    };

   public static ReportDateDialogFragment newInstance(Context cnt, PDFTextReports.ReportDateSetListener listener,
                                                      Calendar calendar) {
      ReportDateDialogFragment dialogFragment = new ReportDateDialogFragment();
      // Overwrites the listener for every instance, since the field is static.
      callback=listener;
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);
      Bundle bundle = new Bundle();

      dialogFragment.setArguments(bundle);

      return dialogFragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      DatePickerDialog TempDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
      // Calendar view on and spinners off; Monday becomes the first weekday only above API 20,
      // where the setter exists.
      TempDialog.getDatePicker().setCalendarViewShown(true);
      TempDialog.getDatePicker().setSpinnersShown(false);
      if (Build.VERSION.SDK_INT > 20) {
         TempDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
      }
      return TempDialog;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Releases the static listener when this fragment goes away, so it is not held past its use.
      callback = null;
   }


   }
