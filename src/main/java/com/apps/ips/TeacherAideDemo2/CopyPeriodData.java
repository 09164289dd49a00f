/*
 * Lets the user copy one class period's stored data into the current period, reading and writing
 * everything in the "UserDB" SharedPreferences. The user picks a mode (add to or replace the
 * class) and a source year, term and period through dialogs, which fill the shared fields
 * selectedYear, selectedTerm, selectedPeriod, replaceClass, periodValue and periodName. The Import
 * menu item checks that all three are chosen, asks for confirmation, and then calls
 * copyPeriodData; replace mode first wipes the destination with clearExistingClass. Every stored
 * value is keyed by a text prefix plus an integer code built from year, term, period and, for
 * per-student data, the student's index.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * The destination class comes from the launching intent's extras. The source class is whatever the
 * dialogs have chosen when Import is pressed.
 */
public class CopyPeriodData extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * currentYear, currentMP and currentPeriod identify the destination. copyPeriodData fills
     * dateCount and assignmentCount from the source class.
     */
    int screenWidth, screenHeight, textSize, currentMP, currentYear, currentPeriod, dateCount, assignmentCount;
    int prefsMode = MODE_PRIVATE, sourceStudentCount;
    /**
     * Only clearExistingClass reads this, as the upper bound of student index slots to remove.
     */
    int maxStudents = 400;

    /**
     * replaceClass starts false, which matches the "add to class" text the mode button shows at
     * start.
     */
    boolean weightingEnabled, categoryEnabled, layoutFlag, replaceClass = false;
    boolean[] rowVisibility = new boolean[2];

    float scale;

    double tabletSpacing;

    String periodValue, periodName, className, localeTag;

    TextView importLabel;
    Button importModeButton, yearButton, termButton, periodButton;
    LinearLayout seatingChartRow, attendanceRow, assignmentsRow;

    /**
     * A value of -1 means "not chosen yet". Import and copyPeriodData run only when all three are
     * 0 or more.
     */
    int selectedYear = -1;
    int selectedTerm = -1;
    int selectedPeriod = -1;
    /**
     * Filled in onCreate from the saved year labels, falling back to "Year 1" to "Year 3".
     */
    String[] yearNames = new String[3];

    CheckBox copyLogsBox, copyAttendanceBox, copyAssignmentsBox, copySeatingChartBox;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void clearExistingClass() {
        // Class-level keys use year*10000 + term*100 + period. For example, year 1, term 2, period
        // 3 gives 10203.
        int i; int fullArrayCode = currentYear*10000+currentMP*100+currentPeriod;

        // Per-student keys use year*10000000 + term*100000 + period*1000 + index. With the example
        // above, student 5 is 10203005, so indexes up to 999 stay inside one period's range.
        for(i = 0; i < maxStudents; i++) {
            int fullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+i;
            prefsEditor.remove("student"+fullStudentCode);
            prefsEditor.remove("a"+fullStudentCode);
            prefsEditor.remove("as"+fullStudentCode);
            prefsEditor.remove("sNotes"+fullStudentCode);
            prefsEditor.remove("aCom"+fullStudentCode);
        }
        prefsEditor.remove("Adate"+fullArrayCode);
        prefsEditor.remove("title"+fullArrayCode);
        prefsEditor.remove("mxp"+fullArrayCode);
        prefsEditor.remove("sType"+fullArrayCode);
        prefsEditor.remove("Acat"+fullArrayCode);
        prefsEditor.remove("AID"+fullArrayCode);
        prefsEditor.remove("date"+fullArrayCode);
        prefsEditor.remove("ds"+fullArrayCode);
        prefsEditor.remove("studentNumber"+fullArrayCode);
        prefsEditor.remove("assignmentNumber"+fullArrayCode);
        prefsEditor.remove("dateNumber"+fullArrayCode);
        // Committing here applies the removals before copyPeriodData queues its own writes on the
        // same editor. Seating chart and weighting keys are not removed here.
        prefsEditor.commit();
    }

    public void showYearDialog() {
        // The dialog has exactly three fixed year entries, so the clicked index is used directly
        // as the year.
        final CharSequence[] items = {yearNames[0], yearNames[1], yearNames[2]};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectYear2));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                yearButton.setText(yearNames[item]);
                selectedYear = item;
                // The period list depends on year and term, so any earlier period choice is
                // dropped and the button turns red again. The term choice is kept.
                selectedPeriod = -1;
                periodButton.setText(getString(R.string.Select));
                periodButton.setTextColor(Color.RED);
            }
        });

        builder.show();
    }

    public void showTermDialog() {
        int i;
        String[] MPNames = new String[10];
        String[] mpDefault = new String[10];
        for(i = 0; i < 10; i++) {
            // Each term's fallback label is a general saved term symbol, or else "Term" plus its
            // 1-based number.
            mpDefault[i] = prefs.getString("defautlMPSymbol"+(i+1), getString(R.string.Term)+" "+(i+1));
            // Java evaluates selectedYear * 10 first and then appends i as text. Year 1 with i = 2
            // reads the key "defaultMPSymbol102".
            MPNames[i] = prefs.getString("defaultMPSymbol"+selectedYear * 10 + i, mpDefault[i]);
        }
        final CharSequence[] items = {MPNames[0], MPNames[1], MPNames[2], MPNames[3], MPNames[4],
                MPNames[5], MPNames[6], MPNames[7], MPNames[8], MPNames[9]};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectMP));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The index is found by matching label text, and the loop does not stop at the
                // first match. If two terms share a label, the higher index is the one selected.
                for(int i = 0; i < 10; i++) {
                    if(items[item].equals(MPNames[i])) {
                        termButton.setText(MPNames[i]);
                        selectedTerm = i;
                        selectedPeriod = -1;
                        periodButton.setText(getString(R.string.Select));
                        periodButton.setTextColor(Color.RED);

                        // Once a term is chosen, its label takes the normal button text colour
                        // instead of red.
                        termButton.setTextColor(yearButton.getTextColors().getDefaultColor());
                    }
                }
            }
        });

        builder.show();
    }

    public void showPeriodDialog() {
        // j is the next free slot in the dialog list. k is the token index of period i's value
        // field in the split "cn" string.
        int i, j = 0, k = 1, onPeriodsTotal = 0;

        if(selectedYear != -1 && selectedTerm != -1) {
            // The period-name list is stored per year and term as year*100 + term. Year 1, term 2
            // gives "cn102".
            int fullPeriodsCode = selectedYear*100+selectedTerm;

            // After splitting, token 0 is a leading blank, and period i has its value at 2i+1 and
            // its name at 2i+2. The trailing blank stops String.split from dropping the empty
            // fields in the middle.
            String[] periodNameValue = prefs.getString("cn"+fullPeriodsCode, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
            boolean[] periodVisible = new boolean[30];

            for(i = 0; i < 30; i++) {
                // Periods 0 to 9 are visible by default and periods 10 to 29 are hidden by
                // default. Only visible periods are counted and listed.
                if(i < 10) { periodVisible[i] = prefs.getBoolean("pVis"+i, true); }
                else { periodVisible[i] = prefs.getBoolean("pVis"+i, false); }
                if(periodVisible[i]) { onPeriodsTotal++; }
            }

            String[] periodNames;
            int[] onPeriods;
            // The period being imported into is left out of its own list
            if(selectedYear == currentYear && selectedTerm == currentMP) {
                // The minus one assumes the current period is among the visible ones. Otherwise
                // the loop below would not fill every slot.
                periodNames = new String[onPeriodsTotal-1];
                onPeriods = new int[onPeriodsTotal-1];
            }
            else {
                periodNames = new String[onPeriodsTotal];
                onPeriods = new int[onPeriodsTotal];
            }

            if(selectedYear == currentYear && selectedTerm == currentMP) {
                for(i = 0; i < 30; i++) {
                    if(i != currentPeriod && periodVisible[i]) {
                        onPeriods[j] = i;
                        // k always equals 2i+1 here, so an empty value field falls back to
                        // "Period" plus the 1-based period number.
                        if(periodNameValue[k].equals("")) { periodNames[j] = getString(R.string.Period)+" "+(i+1); }
                        else { periodNames[j] = periodNameValue[k]; }
                        j++;
                    }
                    // k moves forward for every period, hidden or skipped, so it stays in step
                    // with i.
                    k+=2;
                }
            }
            else{
                for(i = 0; i < 30; i++) {
                    if(periodVisible[i]) {
                        onPeriods[j] = i;
                        if(periodNameValue[k].equals("")) { periodNames[j] = getString(R.string.Period)+" "+(i+1); }
                        else { periodNames[j] = periodNameValue[k]; }
                        j++;
                    }
                    k+=2;
                }
            }
            final CharSequence[] items = periodNames;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.SelectPeriod));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    periodButton.setText(items[item]);
                    // onPeriods maps the dialog row back to the real period index, because hidden
                    // and excluded periods leave gaps.
                    selectedPeriod = onPeriods[item];
                    // The source period's value and name are kept so copyPeriodData can fill the
                    // destination's name slot if it is empty.
                    periodValue = periodNameValue[onPeriods[item]*2+1];
                    periodName = periodNameValue[onPeriods[item]*2+2];

                    periodButton.setTextColor(yearButton.getTextColors().getDefaultColor());
                }
            });

            builder.show();
        }
        else { showToast(getString(R.string.SetParamsFirst)); }
    }

    /**
     * Copies the selected source class into the current class, then closes the screen. In add mode
     * the source students are appended after the existing ones. In replace mode the destination
     * was already cleared, so they start at index 0. Optional parts follow the check boxes, and
     * attendance, assignments and seating are copied only in replace mode.
     */
    public void copyPeriodData() {
        int selectedYearsPeriodCode, currentYearsPeriodCode; int initialCount = 0;

        int j, m, fullStudentCode, newFullStudentCode;
        String[] periodNameValue;

        // In replace mode initialCount stays 0 because clearExistingClass has removed the old
        // "studentNumber".
        if(!replaceClass) {
            currentYearsPeriodCode = currentYear*10000+currentMP*100+currentPeriod;
            initialCount = prefs.getInt("studentNumber"+currentYearsPeriodCode, 0);
        }

        if(selectedYear != -1 && selectedTerm != -1 && selectedPeriod != -1) {
            selectedYearsPeriodCode = selectedYear*10000+selectedTerm*100+selectedPeriod;
            sourceStudentCount = prefs.getInt("studentNumber"+selectedYearsPeriodCode, 0);

            // The existing and incoming students together may not exceed 255. For example, 200 +
            // 60 = 260 is refused with a toast, nothing is written, and the screen stays open.
            if(sourceStudentCount+initialCount <= 255) {
                assignmentCount = prefs.getInt("assignmentNumber" + selectedYearsPeriodCode, 0);
                dateCount = prefs.getInt("dateNumber" + selectedYearsPeriodCode, 0);
            }
            else { showToast(getString(R.string.MaxStudentLimit)); return; }

            // Update Number of Students
            currentYearsPeriodCode = currentYear*10000+currentMP*100+currentPeriod;
            // The new total is queued before any student is copied. It is saved only by the commit
            // at the end.
            int currentStudentCount = initialCount+sourceStudentCount;
            prefsEditor.putInt("studentNumber"+currentYearsPeriodCode, currentStudentCount);

            // Import Selected Period's Students
            for (j = 0; j < sourceStudentCount; j++) {
                fullStudentCode = selectedYear*10000000+selectedTerm*100000+selectedPeriod*1000+j;
                // Destination indexes are shifted by initialCount. With 20 existing students,
                // source student 0 becomes index 20.
                newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);

                prefsEditor.putString("student"+newFullStudentCode, prefs.getString("student"+fullStudentCode, ""));
            }
            int fullPeriodCode = currentYear*100+currentMP;
            periodNameValue = prefs.getString("cn"+fullPeriodCode, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");

            // If necessary, update class name and period for this period
            if(periodNameValue[currentPeriod*2+1].equals("")) {
                // Only an empty value field is replaced, so a destination period that already has
                // a name keeps it.
                periodNameValue[currentPeriod*2+1] = periodValue;
                periodNameValue[currentPeriod*2+2] = periodName;
                String completePeriodNamePeriod = " ";
                for(int i = 0; i < 30; i++) {
                    // The string is rebuilt as a leading blank plus ",value,name" for each of the
                    // 30 periods.
                    completePeriodNamePeriod += ","+periodNameValue[i*2+1]+","+periodNameValue[i*2+2];
                }

                // The closing ", " restores the trailing blank token, so later splits still keep
                // the empty fields.
                prefsEditor.putString("cn" + fullPeriodCode, completePeriodNamePeriod + ", ");
            }

            // Import Weighting
            weightingEnabled = prefs.getBoolean("weightingEnabled"+selectedYearsPeriodCode, false);
            categoryEnabled = prefs.getBoolean("categoryEnabled"+selectedYearsPeriodCode, false);

            // The weighting settings are copied in both modes, overwriting whatever the
            // destination had.
            prefsEditor.putBoolean("weightingEnabled"+currentYearsPeriodCode, weightingEnabled);
            prefsEditor.putBoolean("categoryEnabled"+currentYearsPeriodCode, categoryEnabled);
            prefsEditor.putBoolean("equalWeightingEnabled"+currentYearsPeriodCode, prefs.getBoolean("equalWeightingEnabled"+selectedYearsPeriodCode, false));

            // Import Drop Categories
            prefsEditor.putString("drop"+currentYearsPeriodCode, prefs.getString("drop"+selectedYearsPeriodCode, "false,false,false,false,false,false,false,false,false,false" ));

            if(categoryEnabled) {
                // Category weights are copied only when the source uses categories.
                prefsEditor.putString("w" + currentYearsPeriodCode, prefs.getString("w"+selectedYearsPeriodCode, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, "));
            }

            // If Import Logs, import those
            if(copyLogsBox.isChecked()) {
                // Student logs are copied in either mode, because the logs row is never hidden.
                for (j = 0; j < sourceStudentCount; j++) {
                    fullStudentCode = selectedYear*10000000+selectedTerm*100000+selectedPeriod*1000+j;
                    newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);

                    prefsEditor.putString("sNotes"+newFullStudentCode, prefs.getString("sNotes"+fullStudentCode, " ,0,0, "));
                }
            }

            // If Import Attendance, import those
            if(copyAttendanceBox.isChecked() && replaceClass) {
                // In replace mode with this box unchecked, neither branch writes anything, so the
                // cleared class is left with no attendance.
                prefsEditor.putInt("dateNumber"+currentYearsPeriodCode, dateCount);
                prefsEditor.putString("date"+currentYearsPeriodCode, prefs.getString("date"+selectedYearsPeriodCode, ""));
                prefsEditor.putString("ds"+currentYearsPeriodCode, prefs.getString("ds"+selectedYearsPeriodCode, ""));

                for (j = 0; j < sourceStudentCount; j++) {
                    fullStudentCode = selectedYear*10000000+selectedTerm*100000+selectedPeriod*1000+j;
                    newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);
                    prefsEditor.putString("a"+newFullStudentCode, prefs.getString("a"+fullStudentCode, "P"));
                }
            }

            // If Not Import Attendance and "Add" option, add dummy attendance
            else if(!replaceClass) {
                // Each added student gets one "E" per date the destination already has. For
                // example, 3 dates give "E,E,E,", which keeps the new rows the same length as the
                // existing ones.
                int userDateCount = prefs.getInt("dateNumber"+currentYearsPeriodCode, 0);
                String currentClassAttendance = "";
                for(int d = 0; d < userDateCount; d++) {
                    currentClassAttendance+="E,";
                }

                for (j = 0; j < sourceStudentCount; j++) {
                    newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);
                    prefsEditor.putString("a"+newFullStudentCode, currentClassAttendance);
                }
            }

            // If Import Assignments, import those
            if(copyAssignmentsBox.isChecked() && replaceClass) {
                // The destination's assignment count becomes the source's. Its list of assignments
                // is replaced by the copy below.
                prefsEditor.putInt("assignmentNumber"+currentYearsPeriodCode, assignmentCount);

                // activeClassCode first names the source, for the reads, and is then reused for
                // the destination.
                int activeClassCode = selectedYear*10000+selectedTerm*100+selectedPeriod;

                String sourceAssignmentDate = prefs.getString("Adate"+activeClassCode,"");
                String sourceAssignmentTitle = prefs.getString("title"+activeClassCode, "");
                String sourceAssignmentMax = prefs.getString("mxp"+activeClassCode, "");
                String sourceAssignmentType = prefs.getString("sType"+activeClassCode, "");
                String sourceAssignmentCategory = prefs.getString("Acat"+activeClassCode, "");
                String sourceAssignmentIDs = prefs.getString("AID"+activeClassCode, " , ");

                String sourceAssignmentGrade, sourceAssignmentComment;

                activeClassCode = currentYear*10000+currentMP*100+currentPeriod;

                prefsEditor.putString("Adate"+activeClassCode, sourceAssignmentDate);
                prefsEditor.putString("title"+activeClassCode, sourceAssignmentTitle);
                prefsEditor.putString("mxp"+activeClassCode, sourceAssignmentMax);
                prefsEditor.putString("sType"+activeClassCode, sourceAssignmentType);
                prefsEditor.putString("Acat"+activeClassCode, sourceAssignmentCategory);
                prefsEditor.putString("AID"+activeClassCode, sourceAssignmentIDs);

                for (j = 0; j < sourceStudentCount; j++) {
                    fullStudentCode = selectedYear*10000000+selectedTerm*100000+selectedPeriod*1000+j;
                    newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);

                    sourceAssignmentGrade = prefs.getString("as"+fullStudentCode,"");
                    sourceAssignmentComment = prefs.getString("aCom"+fullStudentCode,"");

                    prefsEditor.putString("as"+newFullStudentCode, sourceAssignmentGrade);
                    prefsEditor.putString("aCom"+newFullStudentCode, sourceAssignmentComment);
                }
            }

            // If Not Import Assignments and "Add" option, add dummy assignments
            else if(!replaceClass) {
                int userAssignmentCount = prefs.getInt("assignmentNumber"+currentYearsPeriodCode, 0);
                // The padding matches the destination's existing assignments. With 2 assignments,
                // grades become " ,EX,EX," and comments " ,,," plus a trailing blank.
                String currentClassAssignmentGrade = " ,";
                String currentClassAssignmentComment = " ,";

                for(m = 0; m < userAssignmentCount; m++) {
                    currentClassAssignmentGrade+="EX,";
                    currentClassAssignmentComment+=",";
                }

                for (j = 0; j < sourceStudentCount; j++) {
                    newFullStudentCode = currentYear*10000000+currentMP*100000+currentPeriod*1000+(j+initialCount);
                    prefsEditor.putString("as"+newFullStudentCode, currentClassAssignmentGrade);
                    prefsEditor.putString("aCom"+newFullStudentCode, currentClassAssignmentComment+" ");
                }
            }

            int activeHorizontalRows, activeVerticalRows;

            // These class codes use the same year*10000 + term*100 + period form as the other
            // class-level keys.
            int firstSourceClassCode = selectedYear*10000+selectedTerm*100+selectedPeriod;
            int firstDestinationClassCode = currentYear*10000+currentMP*100+currentPeriod;

            // If Import Seating Chart, import those
            if(copySeatingChartBox.isChecked() && replaceClass) {
                // The fallbacks are localized "no saved chart" and "all seats empty" strings,
                // which are written to the destination.
                String originalSavedSeating = prefs.getString("savedNames"+firstSourceClassCode, getString(R.string.NoSavedStudentSeatingChart));
                String originalStudentStatus = prefs.getString("studentStatus"+firstSourceClassCode, getString(R.string.AllSeatsEmpty));

                // The row counts fall back to 0 when the source has no saved seating chart.
                activeHorizontalRows = prefs.getInt("hrow"+firstSourceClassCode, 0);
                activeVerticalRows = prefs.getInt("vrow"+firstSourceClassCode, 0);

                prefsEditor.putString("savedNames"+firstDestinationClassCode, originalSavedSeating);
                prefsEditor.putString("studentStatus"+firstDestinationClassCode, originalStudentStatus);
                prefsEditor.putInt("hrow"+firstDestinationClassCode, activeHorizontalRows);
                prefsEditor.putInt("vrow"+firstDestinationClassCode, activeVerticalRows);
            }
            // All queued writes are saved in one commit, and only after every step above has been
            // queued.
            prefsEditor.commit();
        }
        else { showToast(getString(R.string.SetParamsFirst)); return; }

        // Reached only after a successful copy. Both failure paths return before this point.
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }

    /**
     * Asks for confirmation before the destructive replace. Cancel does nothing, and the dialog
     * can also be dismissed.
     */
    public void confirmReplaceClass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.WarningAlertHeader));
        builder.setMessage(getString(R.string.ReplaceClassAlertText))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Import), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing must come first. copyPeriodData then writes into the emptied
                        // class with initialCount 0.
                        clearExistingClass();
                        copyPeriodData();
                    }
                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirms an append. No data is removed on this path.
     */
    public void confirmAddToClass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.WarningAlertHeader));
        builder.setMessage(getString(R.string.AddToClassAlertText))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Import), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        copyPeriodData();
                    }
                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showImportModeDialog() {
        // Row 0 is add mode and row 1 is replace mode, and the branch below depends on that order.
        final CharSequence[] items = {getString(R.string.AddToClass), getString(R.string.ReplaceClass)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ImportOptionLabel));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                importModeButton.setText(items[item]);
                // Hiding the rows does not uncheck the boxes. copyPeriodData ignores them outside
                // replace mode anyway.
                if(item == 0) {
                    replaceClass = false;
                    attendanceRow.setVisibility(View.GONE);
                    assignmentsRow.setVisibility(View.GONE);
                    seatingChartRow.setVisibility(View.GONE);
                }
                else {
                    replaceClass = true;
                    attendanceRow.setVisibility(View.VISIBLE);
                    assignmentsRow.setVisibility(View.VISIBLE);
                    seatingChartRow.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same preference store that every key in this screen reads and writes.
        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();

        Locale locale = getResources().getConfiguration().locale;
        localeTag = ""+locale;

        // The launching intent must carry extras. A missing "currentYear", "currentMP" or
        // "currentPeriod" reads as 0.
        Bundle b = getIntent().getExtras();
        currentMP = b.getInt("currentMP");
        currentPeriod = b.getInt("currentPeriod");
        currentYear = b.getInt("currentYear");
        textSize = 14;
        tabletSpacing = b.getDouble("tabletSpacing");
        scale = b.getFloat("scale");
        layoutFlag = false;
        className = b.getString("className");

        rowVisibility[0] = prefs.getBoolean("pRowVis1", false);
        rowVisibility[1] = prefs.getBoolean("pRowVis2", false);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(Color.WHITE);

        Toolbar actionBar = new Toolbar(this);
        setSupportActionBar(actionBar);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        actionBar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.ImportToText)+" "+className);
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }
        bodyLayout.addView(actionBar);

        TextView mainLabel, helpLabel;
        int dialogButtonWidth, dialogLabelWidth, padding = (int) (5*scale);

        // Sizes are in pixels, rounded by adding 0.5 before truncation. For example, scale 2 and
        // spacing 1 give buttons 300 wide and labels 240 wide.
        dialogButtonWidth = (int) (scale*150*tabletSpacing + 0.5);
        dialogLabelWidth = (int) (scale*120*tabletSpacing + 0.5);

        LinearLayout importSelectionLayout = new LinearLayout(this);
        importSelectionLayout.setOrientation(LinearLayout.HORIZONTAL);
        importSelectionLayout.setPadding(padding, padding, padding, padding);

        importLabel = new TextView(this);
        importLabel.setText(getString(R.string.ImportOptionLabel));
        importLabel.setTextColor(Color.BLACK);
        importLabel.setWidth(dialogLabelWidth);
        importLabel.setTextSize(textSize+2);

        importModeButton = new Button(this);
        importModeButton.setText(getString(R.string.AddToClass));
        importModeButton.setWidth(dialogButtonWidth);
        importModeButton.setTextSize(textSize+2);
        importModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportModeDialog();
            }
        });

        importSelectionLayout.addView(importLabel); importSelectionLayout.addView(importModeButton);

        LinearLayout yearSelectionLayout = new LinearLayout(this);
        yearSelectionLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView yearLabel = new TextView(this);
        yearLabel.setText(getString(R.string.Year) + ":" + "   ");
        yearLabel.setWidth(dialogLabelWidth);
        yearLabel.setTextSize(textSize + 2);
        yearLabel.setTextColor(Color.BLACK);

        yearButton = new Button(this);
        yearButton.setWidth(dialogButtonWidth);
        yearButton.setTextSize(textSize + 2);

        yearNames[0] = prefs.getString("defaultYearSymbol0", getString(R.string.Year)+" 1");
        yearNames[1] = prefs.getString("defaultYearSymbol1", getString(R.string.Year)+" 2");
        yearNames[2] = prefs.getString("defaultYearSymbol2", getString(R.string.Year)+" 3");

        // The source year is preset to the current year when it is 0 to 2. Term and period always
        // start unselected, shown in red.
        if(currentYear == 0) { yearButton.setText(yearNames[0]); selectedYear = 0; }
        else if(currentYear == 1) { yearButton.setText(yearNames[1]); selectedYear = 1; }
        else if(currentYear == 2) { yearButton.setText(yearNames[2]); selectedYear = 2; }

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearDialog();
            }
        });

        yearSelectionLayout.addView(yearLabel); yearSelectionLayout.addView(yearButton);
        yearSelectionLayout.setPadding(padding, padding, padding, padding);

        LinearLayout termSelectionLayout = new LinearLayout(this);
        termSelectionLayout.setOrientation(LinearLayout.HORIZONTAL);
        termSelectionLayout.setPadding(padding, padding, padding, padding);

        TextView termLabel = new TextView(this);
        termLabel.setText(getString(R.string.Term));
        termLabel.setWidth(dialogLabelWidth);
        termLabel.setTextSize(textSize+2);
        termLabel.setTextColor(Color.BLACK);

        termButton = new Button(this);
        termButton.setWidth(dialogButtonWidth);
        termButton.setTextSize(textSize+2);
        termButton.setText(getString(R.string.Select));
        termButton.setTextColor(Color.RED);
        termButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermDialog();
            }
        });

        termSelectionLayout.addView(termLabel); termSelectionLayout.addView(termButton);

        LinearLayout periodSelectionLayout = new LinearLayout(this);
        periodSelectionLayout.setOrientation(LinearLayout.HORIZONTAL);
        periodSelectionLayout.setPadding(padding, padding, padding, padding);

        TextView periodLabel = new TextView(this);
        periodLabel.setText(getString(R.string.Period)+": ");
        periodLabel.setWidth(dialogLabelWidth);
        periodLabel.setTextSize(textSize+2);
        periodLabel.setTextColor(Color.BLACK);

        periodButton = new Button(this);
        periodButton.setWidth(dialogButtonWidth);
        periodButton.setTextSize(textSize+2);
        periodButton.setText(getString(R.string.Select));
        periodButton.setTextColor(Color.RED);
        periodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodDialog();
            }
        });

        periodSelectionLayout.addView(periodLabel); periodSelectionLayout.addView(periodButton);

        // helpLabel is reused: a fresh TextView is created for each check box row before it is
        // added.
        helpLabel = new TextView(this);
        helpLabel.setText(getString(R.string.CopyLogs));
        helpLabel.setTextSize(textSize+2);
        helpLabel.setTextColor(Color.BLACK);

        copyLogsBox = new CheckBox(this);
        copyLogsBox.setTextSize(textSize + 2);

        LinearLayout copyLogsLayout = new LinearLayout(this);
        copyLogsLayout.setOrientation(LinearLayout.HORIZONTAL);
        copyLogsLayout.setPadding(padding, padding, padding, padding);
        copyLogsLayout.addView(copyLogsBox);
        copyLogsLayout.addView(helpLabel);

        helpLabel = new TextView(this);
        helpLabel.setText(getString(R.string.CopyAttendance));
        helpLabel.setTextSize(textSize + 2);
        helpLabel.setTextColor(Color.BLACK);

        copyAttendanceBox = new CheckBox(this);
        copyAttendanceBox.setTextSize(textSize + 2);

        attendanceRow = new LinearLayout(this);
        attendanceRow.setOrientation(LinearLayout.HORIZONTAL);
        attendanceRow.setPadding(padding, padding, padding, padding);
        attendanceRow.addView(copyAttendanceBox);
        attendanceRow.addView(helpLabel);

        helpLabel = new TextView(this);
        helpLabel.setText(getString(R.string.CopyAssignments));
        helpLabel.setTextSize(textSize + 2);
        helpLabel.setTextColor(Color.BLACK);

        copyAssignmentsBox = new CheckBox(this);
        copyAssignmentsBox.setTextSize(textSize + 2);

        assignmentsRow = new LinearLayout(this);
        assignmentsRow.setOrientation(LinearLayout.HORIZONTAL);
        assignmentsRow.setPadding(padding, padding, padding, padding);
        assignmentsRow.addView(copyAssignmentsBox);
        assignmentsRow.addView(helpLabel);

        helpLabel = new TextView(this);
        helpLabel.setText(getString(R.string.CopySeatingChart));
        helpLabel.setTextSize(textSize + 2);
        helpLabel.setTextColor(Color.BLACK);

        copySeatingChartBox = new CheckBox(this);
        copySeatingChartBox.setTextSize(textSize + 2);

        seatingChartRow = new LinearLayout(this);
        seatingChartRow.setOrientation(LinearLayout.HORIZONTAL);
        seatingChartRow.setPadding(padding, padding, padding, padding);
        seatingChartRow.addView(copySeatingChartBox);
        seatingChartRow.addView(helpLabel);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x; screenHeight = size.y;

        LinearLayout leftColumn = new LinearLayout(this);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        // Each column takes half the screen width, used only in the landscape layout.
        leftColumn.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout rightColumn = new LinearLayout(this);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        rightColumn.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout tabletLayoutTop = new LinearLayout(this);
        tabletLayoutTop.setOrientation(LinearLayout.HORIZONTAL);

        TextView spacer = new TextView(this);
        spacer.setText("");
        spacer.setHeight((int)(50*scale + 0.5f));

        // These rows start hidden to match the default add mode, and showImportModeDialog toggles
        // them.
        attendanceRow.setVisibility(View.GONE);
        assignmentsRow.setVisibility(View.GONE);
        seatingChartRow.setVisibility(View.GONE);

        // Portrait or square screens stack all rows in one column. Wider screens put the selectors
        // on the left and the check boxes on the right.
        if (screenHeight >= screenWidth) {
            bodyLayout.addView(spacer);
            bodyLayout.addView(importSelectionLayout);
            bodyLayout.addView(yearSelectionLayout);
            bodyLayout.addView(termSelectionLayout);
            bodyLayout.addView(periodSelectionLayout);
            bodyLayout.addView(copyLogsLayout);
            bodyLayout.addView(attendanceRow);
            bodyLayout.addView(assignmentsRow);
            bodyLayout.addView(seatingChartRow);
        } else {
            leftColumn.addView(importSelectionLayout);
            leftColumn.addView(yearSelectionLayout);
            leftColumn.addView(termSelectionLayout);
            leftColumn.addView(periodSelectionLayout);
            rightColumn.addView(copyLogsLayout);
            rightColumn.addView(attendanceRow);
            rightColumn.addView(assignmentsRow);
            rightColumn.addView(seatingChartRow);
            tabletLayoutTop.addView(leftColumn);
            tabletLayoutTop.addView(rightColumn);
            bodyLayout.addView(spacer);
            bodyLayout.addView(tabletLayoutTop);
        }
        setContentView(bodyLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_copy_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow leaves with the same animation as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;
            case R.id.Import:
                // The mode decides which confirmation is shown. The chosen dialog then triggers
                // the copy.
                if(selectedYear != -1 && selectedTerm != -1 && selectedPeriod != -1) {
                    if(replaceClass) { confirmReplaceClass(); }
                    else { confirmAddToClass(); }
                }
                else { showToast(getString(R.string.SetParamsFirst)); }
                break;
        }

        // The super call still runs after either case is handled.
        return super.onOptionsItemSelected(item);
    }
}
