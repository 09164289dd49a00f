package com.apps.ips.TeacherAideDemo2;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.c.ad;
import com.c.af;
import com.c.ag;
import com.c.al;
import com.c.am;
import com.c.p;
import com.c.w;
import com.c.y;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one class's student, grade, attendance and note data and turns it into progress-report
 * PDFs that are viewed, printed or shared.
 */
public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {
    boolean includeAssignments;
    boolean includeStudentNotes;
    boolean blackWhitePrinting;
    boolean rightToLeft;
    String advisorFileName;
    String statusMessage;
    boolean editing;
    LinearLayout contentLayout;
    String headerTitle;
    String className;
    int studentIndex;
    int studentCount;
    int dateCount;
    boolean showCategory;
    boolean loading;
    int assignmentCount;
    String finalGrade;
    SharedPreferences prefs;
    String courseName;
    int selectedPosition;
    p baseFont;
    p gradeData;
    p advisorContact;
    boolean dataLoaded;
    boolean hideGradeGraph;
    int currentColumn;
    int currentRow;
    int currentPage;
    String currentCategory;
    String[] labelNames;
    int[] labelValues;
    int labelCount;
    /**
     * generateReport compares attendance codes with the first 12 entries; attendanceColors holds
     * the colour for each at the same index.
     */
    final String[] gradeLetters;
    int[] attendanceColors;
    float scaleFactor;
    String[] columnTitles;
    String[][] assignmentCodes;
    String[][] gradeValues;
    /**
     * entryData[student][0][i] is a note's time in milliseconds as text; entryData[student][1][i]
     * is its text, with commas stored as "#!".
     */
    String[][][] entryData;
    String[] firstNames;
    String[] lastNames;
    int[] commentCounts;
    /**
     * Attendance dates in milliseconds, with at least dateCount entries, read in ascending order
     * by the month grouping in generateReport.
     */
    long[] dateMillis;
    /**
     * Index 0 selects every student, index 1 the current student, and index k + 2 student k.
     */
    boolean[] dayFlags;

    // Scroll listener for header image
    private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Fades and shifts the header image as the main scroll view moves. maxScroll is captured
         * from headerOffset when the listener is created.
         */
        private int maxScroll;

        public HeaderScrollListener() {
            maxScroll = headerOffset;
        }

        /**
         * scrollY is clamped to 0..maxScroll. The image moves by half of it, using integer
         * division, and its alpha runs from 1 at the top to 0 at maxScroll. With maxScroll 200 and
         * scrollY 51, the shift is 25 and alpha is 0.745. maxScroll must be positive, since 0
         * makes the alpha division 0/0, which gives NaN.
         */
        @Override
        public void onScrollChanged() {
            int scrollY = Math.min(Math.max(mainScroll.getScrollY(), 0), maxScroll);
            headerImage.setTranslationY(scrollY / 2);
            float alpha = 1f - (float) scrollY / maxScroll;
            headerImage.setAlpha(alpha);
        }
    }

    // PDF generation
    public void generateReport(String destination, boolean combine) {
        // Writes progress-report PDFs to TAPro2/ProgressReports on external storage, then hands
        // the class-level file to the action named by destination ("view", "print", "mms",
        // "email", "emailArchive" or "whatsapp"). "advisor" only changes the file name. With
        // combine, every selected student goes into one document; otherwise each student gets a
        // file named after first name, last name and class.
        String gradeRangeValuesStr = prefs.getString("gradeRangeValues", " ,80,70,50,1, ");
        // Stored lists start and end with a blank field, so values are read from index 1: "
        // ,80,70,50,1, " gives {80, 70, 50, 1}. These parses run before the try block, so a
        // malformed preference throws out of the method before any file is touched.
        String[] gradeRangeValuesSplit = gradeRangeValuesStr.split(",");
        int[] gradeRangeValues = new int[4];
        for (int i = 0; i < 4; i++)
            gradeRangeValues[i] = Integer.parseInt(gradeRangeValuesSplit[i + 1]);

        String gradeRangeColorsStr = prefs.getString("gradeRangeColors", " ," + getResources().getColor(R.color.GradeScaleColor1)
                + "," + getResources().getColor(R.color.GradeScaleColor2)
                + "," + getResources().getColor(R.color.GradeScaleColor3)
                + "," + getResources().getColor(R.color.GradeScaleColor4)
                + "," + getResources().getColor(R.color.GradeScaleColor5)
                + ", ");
        // The default is the five GradeScaleColor resources in the same blank-padded format.
        // gradeRangeColors[4] colours "MI" and "ABSENT" grades in the assignments table.
        String[] gradeRangeColorsSplit = gradeRangeColorsStr.split(",");
        int[] gradeRangeColors = new int[5];
        for (int i = 0; i < 5; i++)
            gradeRangeColors[i] = Integer.parseInt(gradeRangeColorsSplit[i + 1]);

        if (combine) {
                // Combined mode deletes the previous combined file first so the report is written
                // fresh.
                File removeFile = null;
                if (destination.equals("advisor"))
                    removeFile = new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" +
                            advisorFileName + "_ProgressReports.pdf");
                else
                    removeFile = new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" +
                            className + "_ProgressReports.pdf");

                if (removeFile.exists())
                    removeFile.delete();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat formatter1 = new SimpleDateFormat("MMMM", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());

        int saveIndex = studentIndex;
        // The loop writes each printed student into studentIndex, so lookups such as
        // assignmentCodes[studentIndex], gradeValues[studentIndex] and commentCounts[studentIndex]
        // follow the loop. currentIndex keeps the original so it can be put back afterwards, even
        // when an exception ends the loop.
        int currentIndex = studentIndex;
        int studentsPrinted = 0;
        // out, doc and page are replaced for every student when combine is false.
        BufferedOutputStream out = null;
        ad doc = null;
        af page = null;
        w image = null;
        // yPos is the running vertical position. Each section adds its b() value plus a gap, and a
        // new page resets it to 40. x positions start at 40 left-to-right and are measured back
        // from 580 when rightToLeft is set.
        float yPos = 40;

        try {
            if (destination.equals("advisor"))
                out = new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + advisorFileName + "_ProgressReport.pdf"));
            else
                out = new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + className + "_ProgressReports.pdf"));

            doc = new ad(out, 1);
            page = new af(doc, y.a);
            // Only the first two characters of the locale string are compared, so it must be at
            // least two characters long. A shorter string throws, and the exception is shown in
            // the toast at the end of the method. Java reports Hebrew as "iw", which is why that
            // code is tested.
            String lang = Locale.getDefault().toString();
            // Cleared here and set to true only in branches that load a bundled font file. Text
            // blocks call b(advisorContact) only when it is true.
            dataLoaded = false;

            if (combine) {

                // Fonts are built with the document they are passed, so per-student mode builds
                // them again below for each new document.
                baseFont = new p(doc, com.c.i.HELVETICA);
                baseFont.a(10f);
                // These languages get a bundled font for gradeData. If reading it throws
                // IOException, gradeData falls back to baseFont. advisorContact is baseFont on
                // every path.
                if (lang.substring(0,2).equals("ar") || lang.substring(0,2).equals("iw") || lang.substring(0,2).equals("ru") || lang.substring(0,2).equals("el") || lang.substring(0,2).equals("th") || lang.substring(0, 2).equals("ja") || lang.substring(0,2).equals("tr")) {
                    try {
                        if (lang.substring(0, 2).equals("ar")) {
                            BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/droidsansarabic.ttf"));
                            gradeData = new p(doc, in);
                            gradeData.a(10f);
                            advisorContact = baseFont;
                        } else if (lang.substring(0, 2).equals("iw")) {
                            BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/hebrew.ttf"));
                            gradeData = new p(doc, in);
                            gradeData.a(10f);
                            advisorContact = baseFont;
                            dataLoaded = true;
                        } else if (lang.substring(0, 2).equals("ru") || lang.substring(0, 2).equals("el") || lang.substring(0,2).equals("tr")) {
                            BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notosansregular.ttf"));
                            gradeData = new p(doc, in);
                            gradeData.a(10f);
                            advisorContact = baseFont;
                            dataLoaded = true;
                        } else if (lang.substring(0, 2).equals("ja")) {
                            BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/kozminproviregular.otf"));
                            gradeData = new p(doc, in);
                            gradeData.a(10f);
                            advisorContact = baseFont;
                            dataLoaded = true;
                        } else if (lang.substring(0, 2).equals("th")) {
                            BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notoserifthairegular.ttf"));
                            gradeData = new p(doc, in);
                            gradeData.a(10f);
                            advisorContact = baseFont;
                            dataLoaded = true;
                        } else {
                            gradeData = baseFont;
                            advisorContact = baseFont;
                        }
                    } catch(IOException ex) {
                        advisorContact = baseFont;
                        gradeData = baseFont;
                    }
                } else {
                    gradeData = baseFont;
                    advisorContact = baseFont;
                }
            }
            int index;
            for (index = 0; index < studentCount; index++) {
                // Selection rule: dayFlags[0] prints every student, dayFlags[1] prints only the
                // student open when the report started, and dayFlags[index + 2] marks single
                // students, so dayFlags needs at least studentCount + 2 entries.
                if (dayFlags[0] || dayFlags[index + 2] || (dayFlags[1] && index == studentIndex)) {
                    // In combine mode, each student after the first starts on a new page at 40.
                    if (studentsPrinted > 0 && combine) {
                        page = new af(doc, y.a);
                        yPos = 40;
                    }

                    if (!combine) {
                        yPos = 40;
                        // Backslashes, slashes and ? : " * > < | in names become "-" so they
                        // cannot break the path; "Ann/Marie" becomes "Ann-Marie". The old file is
                        // deleted before it is written again.
                        File removeFile = new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" +
                                firstNames[index].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
                                lastNames[index].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
                                className + "_ProgressReports.pdf");
                        if (removeFile.exists())
                            removeFile.delete();

                        out = new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" +
                                firstNames[index].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
                                lastNames[index].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
                                className + "_ProgressReport.pdf"));
                        // Per-student mode opens a fresh document and page for this student.
                        doc = new ad(out, 1);
                        page = new af(doc, y.a);

                        baseFont = new p(doc, com.c.i.HELVETICA);
                        if (lang.substring(0, 2).equals("ar") || lang.substring(0, 2).equals("iw") || lang.substring(0, 2).equals("ru") || lang.substring(0, 2).equals("el") || lang.substring(0, 2).equals("th") || lang.substring(0, 2).equals("ja") || lang.substring(0, 2).equals("tr")) {
                            try {
                                if (lang.substring(0, 2).equals("ar")) {
                                    BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/droidsansarabic.ttf"));
                                    gradeData = new p(doc, in);
                                    gradeData.a(10f);
                                    advisorContact = baseFont;
                                    dataLoaded = true;
                                } else if (lang.substring(0, 2).equals("iw")) {
                                    BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/hebrew.ttf"));
                                    gradeData = new p(doc, in);
                                    gradeData.a(10f);
                                    advisorContact = baseFont;
                                    dataLoaded = true;
                                } else if (lang.substring(0, 2).equals("ru") || lang.substring(0, 2).equals("el") || lang.substring(0, 2).equals("tr")) {
                                    BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notosansregular.ttf"));
                                    gradeData = new p(doc, in);
                                    gradeData.a(10f);
                                    advisorContact = baseFont;
                                    dataLoaded = true;
                                } else if (lang.substring(0, 2).equals("ja")) {
                                    BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/kozminproviregular.otf"));
                                    gradeData = new p(doc, in);
                                    gradeData.a(10f);
                                    advisorContact = baseFont;
                                    dataLoaded = true;
                                } else if (lang.substring(0, 2).equals("th")) {
                                    BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notoserifthairegular.ttf"));
                                    gradeData = new p(doc, in);
                                    gradeData.a(10f);
                                    advisorContact = baseFont;
                                    dataLoaded = true;
                                } else {
                                    gradeData = baseFont;
                                    advisorContact = baseFont;
                                }
                            } catch (IOException ex) {
                                gradeData = baseFont;
                                advisorContact = baseFont;
                            }
                        } else {
                            gradeData = baseFont;
                            advisorContact = baseFont;

                        }
                        // Set after the font choice so that baseFont, which this branch never
                        // sized before, gets 10 as well.
                        baseFont.a(10f);
                        gradeData.a(10f);
                    }

                    // draw header
                    studentIndex = index;
                    // The header line (name, class and today's date) is drawn as a JPEG bitmap at
                    // quality 85 rather than as text, so it does not depend on the PDF fonts
                    // chosen above. Every bitmap section below follows the same compress-and-embed
                    // steps.
                    Bitmap bitmap = renderTextBitmap(firstNames[index] + " " + lastNames[index] + "      " + className + "       " + formatter.format(new Date(System.currentTimeMillis())) + "   ");
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                    byte[] imageData = bs.toByteArray();
                    ByteArrayInputStream in = new ByteArrayInputStream(imageData);
                    image = new w(doc, in, 0);
                    image.a(0.3);
                    if (rightToLeft)
                        image.a(580 - image.a(), yPos);
                    else
                        image.a(40, yPos);
                    image.a(page);
                    yPos += image.b() + 10;

                    // draw attendance
                    if (hideGradeGraph && dateCount > 0) {
                        // For Arabic, headings are rendered as bitmaps instead of text blocks,
                        // here and in each section below.
                        if (lang.substring(0, 2).equals("ar")) {
                            bitmap = renderTextBitmap(getString(R.string.Attendance));
                            bs = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                            imageData = bs.toByteArray();
                            in = new ByteArrayInputStream(imageData);
                            image = new w(doc, in, 0);
                            image.a(0.3);
                            image.a(250 - image.a(), yPos);
                            image.a(page);
                            yPos += image.b() + 10;

                        } else {
                            am tb = new am(gradeData);
                            tb.a(gradeData);
                            String temp3;
                            if (rightToLeft) {
                                temp3 = getString(R.string.Attendance);
                                tb.a(300, yPos);
                            } else {
                                temp3 = getString(R.string.Attendance);
                                tb.a(250, yPos);
                            }
                            tb.a(temp3);
                            if (dataLoaded)
                                tb.b(advisorContact);
                            tb.a(page);
                            yPos += (tb.b() + 10);
                        }

                        bitmap = createAttendanceGraph();
                        bs = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                        imageData = bs.toByteArray();
                        in = new ByteArrayInputStream(imageData);
                        image = new w(doc, in, 0);
                        image.a(0.18);
                        if (rightToLeft)
                            image.a(580 - image.a(), yPos);
                        else
                            image.a(40, yPos);
                        image.a(page);
                        yPos += (image.b() + 15);

                        // draw dates and colors
                        int start = 0;
                        int end;
                        // Runs at least once and reads dateMillis[0], which is why this block
                        // requires dateCount > 0. The date at start always matches its own month,
                        // so end grows by at least one each pass, and the loop stops once end
                        // reaches dateCount.
                        do {
                            date = new Date(dateMillis[start]);

                            if (lang.substring(0, 2).equals("ar")) {
                                bitmap = renderTextBitmap(formatter1.format(date));
                                bs = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                                imageData = bs.toByteArray();
                                in = new ByteArrayInputStream(imageData);
                                image = new w(doc, in, 0);
                                image.a(0.3);
                                image.a(580 - image.a(), yPos);
                                image.a(page);
                                yPos += (image.b() + 5);

                            } else {
                                am tb = new am(gradeData);
                                tb.a(gradeData);
                                String temp2;
                                if (rightToLeft) {
                                    temp2 = formatter1.format(date);
                                    tb.a(580 - gradeData.a(temp2), yPos);
                                } else {
                                    temp2 = formatter1.format(date);
                                    tb.a(40, yPos);
                                }
                                tb.a(temp2);
                                if (dataLoaded)
                                    tb.b(advisorContact);
                                tb.a(page);
                                yPos += 5;
                            }

                            Calendar dateCal = Calendar.getInstance();
                            dateCal.setTime(date);
                            int month = dateCal.get(Calendar.MONTH);

                            end = start;
                            // end counts every date from start onward whose calendar month equals
                            // the month at start, not only the adjacent ones, so dateMillis must
                            // be in ascending order and span less than twelve months. Example: Sep
                            // 3, Sep 10 and Oct 1 give end = 2 on the first pass and end = 3 on
                            // the second.
                            for (int i = start; i < dateCount; i++) {
                                date = new Date(dateMillis[i]);
                                dateCal.setTime(date);
                                if (month == dateCal.get(Calendar.MONTH))
                                    end++;
                            }

                            al grid = new al();
                            // Two rows come from buildDateGradeString(start, end) split on "|",
                            // with one column per date in this month. Row 0 gets the grey
                            // 230,230,230 background.
                            grid.a(parseRecords(buildDateGradeString(start, end), "|", gradeData), 0);
                            for (int i = 0; i < (end - start); i++) {
                                com.c.e cell = grid.b(0, i);
                                cell.f(2f);
                                cell.h(1048576);
                                cell.a(Color.rgb(230, 230, 230));
                                cell.a(25f);
                            }

                            for (int i = 0; i < (end - start); i++) {
                                com.c.e cell = grid.b(1, i);
                                cell.h(1048576);
                                cell.f(2f);
                                cell.a(25f);
                            }

                            // Colour columns are filled in order of matches: count moves only when
                            // a code equals one of the first 12 gradeLetters. So gradeLetters and
                            // attendanceColors need at least 12 entries, and colours line up with
                            // dates only when every code in the range matches one. Right-to-left
                            // walks the dates backwards, so the colours come out mirrored.
                            int count;
                            if (rightToLeft) {
                                if (!blackWhitePrinting) {
                                    count = 0;
                                    for (int i = end - 1; i >= start; i--) {
                                        for (int j = 0; j < 12; j++) {
                                            if (assignmentCodes[studentIndex][i].equals(gradeLetters[j])) {
                                                com.c.e cell = grid.b(1, count);
                                                cell.a(attendanceColors[j]);
                                                cell.d(Color.WHITE);
                                                count++;
                                            }
                                        }
                                    }
                                }
                                grid.a(580 - grid.b(), yPos);
                            } else {
                                if (!blackWhitePrinting) {
                                    count = 0;
                                    for (int i = start; i < end; i++) {
                                        for (int j = 0; j < 12; j++) {
                                            if (assignmentCodes[studentIndex][i].equals(gradeLetters[j])) {
                                                com.c.e cell = grid.b(1, count);
                                                cell.a(attendanceColors[j]);
                                                cell.d(Color.WHITE);
                                                count++;
                                            }
                                        }
                                    }
                                }
                                grid.a(40, yPos);
                            }

                            // The next month row starts 10 below the value tr.a() returns for this
                            // grid.
                            ag tr = grid.b(page);
                            yPos = tr.a() + 10;

                            start = end;
                        } while (end < dateCount);
                        yPos += 10;
                    }

                    // skip grades
                    if (!includeAssignments) {
                    }

                    // grades
                    else {
                        // test for empty assignments
                        int empty = 0;
                        // With no assignments, the title, final grade and charts are skipped, but
                        // the assignments table below still runs.
                        if (assignmentCount <= 0) {
                            empty = 1;
                        }

                        // show only if one or more assignments
                        if (empty == 0) {
                            // draw assignments title and final grade
                            if (showCategory)
                                recalculateWeighted(false);
                            updateSummary(false);

                            // temp ends as the larger b() of the two charts placed side by side,
                            // so yPos moves past the larger of the two.
                            float temp = yPos;
                            if (lang.substring(0, 2).equals("ar")) {
                                bitmap = renderTextBitmap(getString(R.string.AssignmentsText));
                                bs = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                                imageData = bs.toByteArray();
                                in = new ByteArrayInputStream(imageData);
                                image = new w(doc, in, 0);
                                image.a(0.3);
                                image.a(250 - image.a(), yPos);
                                image.a(page);
                                yPos += (image.b() + 5);

                                bitmap = renderTextBitmap(getString(R.string.FinalGrade) + ": " + finalGrade);
                                bs = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                                imageData = bs.toByteArray();
                                in = new ByteArrayInputStream(imageData);
                                image = new w(doc, in, 0);
                                image.a(0.3);
                                image.a(580 - image.a(), yPos);
                                image.a(page);

                            } else {
                                am tb = new am(gradeData);
                                tb.a(gradeData);
                                String temp2;
                                if (rightToLeft) {
                                    temp2 = getString(R.string.AssignmentsText);
                                    tb.a(580 - gradeData.a(temp2), yPos);
                                } else {
                                    temp2 = getString(R.string.AssignmentsText);
                                    tb.a(250, yPos);
                                }
                                tb.a(temp2);
                                if (dataLoaded)
                                    tb.b(advisorContact);
                                tb.a(page);
                                yPos += (tb.b() + 10);

                                tb = new am(gradeData);
                                tb.a(gradeData);
                                if (rightToLeft) {
                                    temp2 = getString(R.string.FinalGrade) + ": " + finalGrade;
                                    tb.a(580 - gradeData.a(temp2), yPos);
                                } else {
                                    temp2 = getString(R.string.FinalGrade) + ": " + finalGrade;
                                    tb.a(40, yPos);
                                }
                                tb.a(temp2);
                                if (dataLoaded)
                                    tb.b(advisorContact);
                                tb.a(page);
                                yPos += (tb.b() + 10);
                            }

                            // draw grade chart
                            bitmap = createGradeTable();
                            bs = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                            imageData = bs.toByteArray();
                            in = new ByteArrayInputStream(imageData);
                            image = new w(doc, in, 0);
                            image.a(250 / image.a()); // maximum 250 pixels wide
                            if (rightToLeft)
                                image.a(580 - image.a(), yPos);
                            else
                                image.a(40, yPos);
                            image.a(page);
                            temp = image.b();

                            // draw category chart at (320,yPos)
                            if (showCategory) {
                                recalculateWeighted(false);
                                bitmap = createCategoryGraph();
                                bs = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                                imageData = bs.toByteArray();
                                in = new ByteArrayInputStream(imageData);
                                image = new w(doc, in, 0);
                                image.a(250 / image.a()); // maximum 250 pixels wide
                                // The category chart sits beside the grade chart: at x 320
                                // left-to-right, or at 330 minus image.a() right-to-left.
                                if (rightToLeft)
                                    image.a(330 - image.a(), yPos);
                                else
                                    image.a(320, yPos);
                                image.a(page);
                                if (image.b() > temp)
                                    temp = image.b();
                            }
                            yPos += (temp + 10);
                        }

                        // For Arabic, the table is replaced by a single bitmap from
                        // renderSummaryBitmap.
                        if (!lang.substring(0, 2).equals("ar")) {
                            // view assignments table
                            al grid2 = new al();
                            grid2.a(parseRecords(buildCommentText(), "|", gradeData), 1);

                            com.c.e cell;
                            ag tr;
                            if (rightToLeft) {
                                // Row 0 is the grey header, so row i shows assignment i - 1 of
                                // gradeValues[studentIndex]. The table has assignmentCount + 1
                                // rows, so with no assignments only the header row is drawn.
                                for (int i = 0; i < assignmentCount + 1; i++) {
                                    if (showCategory) {
                                        cell = grid2.b(i, 0);
                                        cell.f(2f);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.a(140f);

                                        cell = grid2.b(i, 1);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 2);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        else {
                                            if (!blackWhitePrinting) {
                                                // "MI" and "ABSENT" grades get gradeRangeColors[4]
                                                // with Color.WHITE, unless blackWhitePrinting is
                                                // set.
                                                if (gradeValues[studentIndex][i - 1].equals("MI") || gradeValues[studentIndex][i - 1].equals("ABSENT")) {
                                                    cell.a(gradeRangeColors[4]);
                                                    cell.d(Color.WHITE);
                                                }
                                            }
                                        }
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 3);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(170f);

                                        cell = grid2.b(i, 4);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.h(1048576);
                                        cell.a(50f);
                                    } else {
                                        cell = grid2.b(i, 0);
                                        cell.f(2f);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.a(160f);

                                        cell = grid2.b(i, 1);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        else {
                                            if (!blackWhitePrinting) {
                                                if (gradeValues[studentIndex][i - 1].equals("MI") || gradeValues[studentIndex][i - 1].equals("ABSENT")) {
                                                    cell.a(gradeRangeColors[4]);
                                                    cell.d(Color.WHITE);
                                                }
                                            }
                                        }
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 2);
                                        cell.h(2097152);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(200f);

                                        cell = grid2.b(i, 3);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.h(1048576);
                                        cell.a(50f);
                                    }
                                }
                            } else {
                                // Left-to-right columns are the right-to-left ones in reverse
                                // order. The values passed to a() sum to 520 with showCategory and
                                // 490 without, in both orders, so the two layouts match.
                                for (int i = 0; i < assignmentCount + 1; i++) {
                                    if (showCategory) {
                                        cell = grid2.b(i, 0);
                                        cell.f(2f);
                                        cell.h(1048576);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.a(50f);

                                        cell = grid2.b(i, 1);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(170f);

                                        cell = grid2.b(i, 2);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 3);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        else {
                                            if (!blackWhitePrinting) {
                                                if (gradeValues[studentIndex][i - 1].equals("MI") || gradeValues[studentIndex][i - 1].equals("ABSENT")) {
                                                    cell.a(gradeRangeColors[4]);
                                                    cell.d(Color.WHITE);
                                                }
                                            }
                                        }
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 4);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(140f);
                                    } else {
                                        cell = grid2.b(i, 0);
                                        cell.f(2f);
                                        cell.h(1048576);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.a(50f);

                                        cell = grid2.b(i, 1);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(200f);

                                        cell = grid2.b(i, 2);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        else {
                                            if (!blackWhitePrinting) {
                                                if (gradeValues[studentIndex][i - 1].equals("MI") || gradeValues[studentIndex][i - 1].equals("ABSENT")) {
                                                    cell.a(gradeRangeColors[4]);
                                                    cell.d(Color.WHITE);
                                                }
                                            }
                                        }
                                        cell.f(2f);
                                        cell.a(80f);

                                        cell = grid2.b(i, 3);
                                        if (i == 0)
                                            cell.a(Color.rgb(230, 230, 230));
                                        cell.f(2f);
                                        cell.a(160f);
                                    }
                                }
                            }

                            grid2.c();
                            if (rightToLeft)
                                grid2.a(580 - grid2.b(), yPos);
                            else
                                grid2.a(40, yPos);
                            grid2.a(page);
                            // page is replaced each time the table continues. After the loop, page
                            // is the last page used, so the notes below continue on it, and yPos
                            // comes from the tr of the last placement.
                            while(true)
                            {
                                // continue the table on new pages
                                tr = grid2.b(page);
                                if (!grid2.a()) {
                                    grid2.d();
                                    break;
                                }

                                if (rightToLeft)
                                    grid2.a(580 - grid2.b(), 40f);
                                else
                                    grid2.a(40f, 40f);

                                page = new af(doc, y.a);
                            }
                            yPos = tr.a() + 20;
                        } else {
                            bitmap = renderSummaryBitmap();
                            bs = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                            imageData = bs.toByteArray();
                            in = new ByteArrayInputStream(imageData);
                            image = new w(doc, in, 0);
                            image.a(0.3);
                            image.a(580 - image.a(), yPos);
                            image.a(page);
                            yPos += (image.b() + 15);
                        }
                    }

                    // draw notes
                    if (!includeStudentNotes || commentCounts[studentIndex] <= 0) {
                    } else {
                        if (!lang.substring(0, 2).equals("ar")) {
                            am tb = new am(gradeData);
                            tb.a(gradeData);
                            String temp2;
                            if (rightToLeft) {
                                temp2 = getString(R.string.Notes);
                                tb.a(580 - gradeData.a(temp2), yPos);
                            } else {
                                temp2 = getString(R.string.Notes);
                                tb.a(250, yPos);
                            }
                            tb.a(temp2);
                            if (dataLoaded)
                                tb.b(advisorContact);
                            yPos += 25;
                            tb.a(page);

                            // draw notes table
                            int[][] indices = new int[20][2];
                            String dateMessageString = null;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

                            // bulletCount indexes indices, which has room for 20 bulleted notes.
                            // Each entry holds the first and last table row of one note, shifted
                            // by one for the header row, so a first note of three parts gives {1,
                            // 3}.
                            int bulletCount = 0;
                            int entryCount;
                            Date myDate;
                            if (rightToLeft) {
                                // Rows are built as "left|right" lines. Right-to-left puts the
                                // note first and the date second, left-to-right the reverse, and
                                // the cell settings below mirror that order.
                                dateMessageString = getString(R.string.PDFTeacherComments) + "|";
                                dateMessageString = dateMessageString + getString(R.string.DateMessageText);

                                entryCount = 0;
                                for (int i = 0; i < commentCounts[studentIndex]; i++) {
                                    // entryData[studentIndex][0][i] holds the note's time in
                                    // milliseconds as text. A value that does not parse as a long
                                    // shows the current date instead of ending the report.
                                    try {
                                        myDate = new Date(Long.parseLong(entryData[studentIndex][0][i]));
                                    } catch(NumberFormatException ex) {
                                        myDate = new Date(System.currentTimeMillis());
                                    }
                                    // Commas are stored as "#!" in entryData and are turned back
                                    // into commas here.
                                    String temp = entryData[studentIndex][1][i].replace("#!", ",");
                                    // "|" separates cells in parseRecords, so a "|" left in the
                                    // note text would split it into extra cells.
                                    temp = temp.replace("|", " ");
                                    if (temp.contains("|")) { // comment is a bulleted list; deliminate with "|"
                                        String[] parts = temp.split("\\|");
                                        dateMessageString = dateMessageString + "\n" + parts[0] + "|" + dateFormat.format(myDate);
                                        indices[bulletCount][0] = entryCount + 1;
                                        indices[bulletCount][1] = entryCount + parts.length;
                                        bulletCount++;
                                        entryCount++;
                                        for (int j = 1; j < parts.length; j++) {
                                            dateMessageString = dateMessageString + "\n" + parts[j] + "| ";
                                            entryCount++;
                                        }
                                    } else {
                                        dateMessageString = dateMessageString + "\n" + temp + "|" + dateFormat.format(myDate);
                                        entryCount++;
                                    }
                                }
                            } else {
                                dateMessageString = getString(R.string.DateMessageText) + "|";
                                dateMessageString = dateMessageString + getString(R.string.PDFTeacherComments);

                                entryCount = 0;
                                for (int i = 0; i < commentCounts[studentIndex]; i++) {
                                    try {
                                        myDate = new Date(Long.parseLong(entryData[studentIndex][0][i]));
                                    } catch(NumberFormatException ex) {
                                        myDate = new Date(System.currentTimeMillis());
                                    }
                                    dateMessageString = dateMessageString + "\n" + dateFormat.format(myDate) + "|";
                                    String temp = entryData[studentIndex][1][i].replace("#!", ",");
                                    temp = temp.replace("|", " ");
                                    if (temp.contains("|")) { // comment is a bulleted list; specify using "|"
                                        String[] parts = temp.split("\\|");
                                        dateMessageString = dateMessageString + parts[0];
                                        indices[bulletCount][0] = entryCount + 1;
                                        indices[bulletCount][1] = entryCount + parts.length;
                                        bulletCount++;
                                        entryCount++;
                                        for (int j = 1; j < parts.length; j++) {
                                            dateMessageString = dateMessageString + "\n |" + parts[j];
                                            entryCount++;
                                        }
                                    } else {
                                        dateMessageString = dateMessageString + temp;
                                        entryCount++;
                                    }
                                }
                            }
                            al grid2 = new al();
                            grid2.a(parseRecords(dateMessageString, "|", gradeData), 0);
                            com.c.e cell;
                            // One header row plus one row per line appended above, so entryCount
                            // must count every "\n" added to dateMessageString.
                            for (int i = 0; i < entryCount + 1; i++) {
                                cell = grid2.b(i, 0);
                                cell.f(2f);
                                if (i == 0)
                                    cell.a(Color.rgb(230, 230, 230));
                                if (rightToLeft) {
                                    cell.h(2097152);
                                    cell.a(300f);
                                } else {
                                    cell.h(1048576);
                                    cell.a(50f);
                                }

                                cell = grid2.b(i, 1);
                                if (i == 0)
                                    cell.a(Color.rgb(230, 230, 230));
                                cell.f(2f);
                                if (rightToLeft) {
                                    cell.h(1048576);
                                    cell.a(50f);
                                } else {
                                    cell.h(0);
                                    cell.a(300f);
                                }
                            }

                            if (rightToLeft)
                                grid2.a(580 - grid2.b(), yPos);
                            else
                                grid2.a(40, yPos);
                            for (int i = 0; i < bulletCount; i++)
                                grid2.a(indices[i][0], indices[i][1]);
                            grid2.c();
                            grid2.a(page);
                            while(true)
                            {
                                grid2.b(page);
                                if (!grid2.a()) {
                                    break;
                                }

                                if (rightToLeft)
                                    grid2.a(580 - grid2.b(), 40f);
                                else
                                    grid2.a(40f, 40f);

                                page = new af(doc, y.a);
                            }
                            grid2.d();
                        } else {
                            bitmap = renderCommentBitmapPlaceholder();
                            bs = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bs);
                            imageData = bs.toByteArray();
                            in = new ByteArrayInputStream(imageData);
                            image = new w(doc, in, 0);
                            image.a(0.3);

                            // The bitmap moves to a new page at 40 when image.b() exceeds the
                            // space left before 800. With yPos at 700, anything over 100 starts a
                            // new page.
                            if (image.b() > (800-yPos)) {
                                page = new af(doc, y.a);
                                yPos = 40;
                            }
                            image.a(580 - image.a(), yPos);
                            image.a(page);
                            yPos += (image.b() + 15);
                        }
                    }
                    // Each per-student document gets d() right after its student. The combined
                    // document gets it once, after the loop.
                    studentsPrinted++;
                    if (!combine)
                        doc.d();
                }
            }
            if (combine)
                doc.d();
        } catch (Exception ex) {
            showLongToast(ex.toString());
        }

        // Puts back the student open before the report; the email and share texts below name that
        // student.
        studentIndex = currentIndex;

        // restore weighted grades
        if (showCategory)
            recalculateWeighted(true);
        updateSummary(false);

        // open pdf
        File file = new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + className + "_ProgressReports.pdf");
        // Every destination below uses the class-level combined file name.
        if (!file.exists()) {
            showLongToast("Error:  PDF file could not be generated");
        } else {
            if (destination.equals("view")) {
                boolean installed = false;
                try {
                    // Opens the PDF in the com.adobe.reader package when it is installed,
                    // otherwise in any viewer. If no activity handles the intent, nothing happens.
                    this.getPackageManager().getApplicationInfo("com.adobe.reader", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                Uri uri = Uri.fromFile(file);

                if (installed) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setPackage("com.adobe.reader");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }

            if (destination.equals("print")) {
                Uri path = Uri.fromFile(file);
                Intent printIntent = new Intent(this, PrintDialogActivity.class);
                printIntent.setDataAndType(path, "application/pdf");
                printIntent.putExtra("title", "Progress Report PDF");
                startActivity(printIntent);
            }

            if (destination.equals("mms")) {
                // PdfRenderer exists from API 21, so on older versions "mms" does nothing.
                if (Build.VERSION.SDK_INT > 20) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        PdfRenderer renderer = null;

                        renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        int pageCount = renderer.getPageCount();
                        ArrayList imageUris = new ArrayList();
                        // Each PDF page is rendered to a bitmap, saved through MediaStore and
                        // shared as one image per page.
                        for (int i = 0; i < pageCount; i++) {
                            PdfRenderer.Page page2 = renderer.openPage(i);
                            Bitmap bitmap = Bitmap.createBitmap(page2.getWidth(), page2.getHeight(), Bitmap.Config.ARGB_8888);
                            // Pages render onto a transparent bitmap, so it is filled white first.
                            bitmap.eraseColor(Color.WHITE);
                            page2.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            imageUris.add(Uri.parse(MediaStore.Images.Media.insertImage(
                                    getContentResolver(), bitmap, "title", null)));
                            page2.close();
                        }
                        renderer.close();
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        shareIntent.setType("image/*");
                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showLongToast(ex.toString());
                    }
                }
            }

            if (destination.equals("email")) {
                SimpleDateFormat formatter3 = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault());
                String myDateString = formatter3.format(new Date(System.currentTimeMillis()));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The recipient comes from currentCategory.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { currentCategory });
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, className + " " +
                        getString(R.string.ProgressReportText) + " " +
                        firstNames[studentIndex] + " " +
                        lastNames[studentIndex]);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ProgressReportEmailMessage) + "\n\n" + courseName + "\n\n" + myDateString);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                sendIntent.setType("pdf/application");
                startActivity(sendIntent);
            }

            if (destination.equals("emailArchive")) {
                SimpleDateFormat formatter3 = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault());
                String myDateString = formatter3.format(new Date(System.currentTimeMillis()));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ArchiveProgressReportEmailSubject) + " " + className);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ArchiveProgressReportEmailMessage) + " " + className + "\n\n" + myDateString);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                sendIntent.setType("pdf/application");
                startActivity(sendIntent);
            }

            if (destination.equals("whatsapp")) {
                Uri path = Uri.fromFile(file);
                Intent intent = new Intent();
                // Limits the share to the com.whatsapp package.
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, path);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, className + " " +
                        getString(R.string.ProgressReportText) + " " +
                        firstNames[studentIndex] + " " + lastNames[studentIndex]);
                intent.setType("application/pdf");
                startActivity(intent);
            }
        }
    }
}
