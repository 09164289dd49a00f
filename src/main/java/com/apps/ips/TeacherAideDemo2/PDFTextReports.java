package com.apps.ips.TeacherAideDemo2;

/**
 * Only the listener that ReportDateDialogFragment reports to: the PDFTextReports screen is not in
 * the first commit.
 */
public class PDFTextReports {
    public interface ReportDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
}
