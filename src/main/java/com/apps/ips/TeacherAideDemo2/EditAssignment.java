/*
 * Shows a form for creating a new assignment or editing an existing one in one class period, and
 * writes the result into the "UserDB" shared preferences. Assignment metadata lives in six
 * comma-separated lists keyed by year, marking period and period. Each student's grades and
 * comments live in per-student lists whose positions line up with those metadata lists. onCreate
 * reads the launching intent's extras, loads the lists into parallel arrays through
 * loadAssignmentData and builds every view in code. The type, category, date, points, copy and
 * attendance dialogs fill the fields, and saveAssignment validates them, rebuilds each list
 * string, optionally appends the same assignment to other ticked periods, commits once and closes.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Nearly all state is held in package-visible fields shared by the dialog callbacks and
 * saveAssignment. The fixed-size arrays hold up to 200 assignments and 400 students, so any index
 * beyond those sizes throws ArrayIndexOutOfBoundsException.
 */
public class EditAssignment extends android.support.v7.app.AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView titleEdit;
    EditText descriptionEdit;
    /**
     * Passed to getSharedPreferences in onCreate; MODE_PRIVATE limits the "UserDB" file to this
     * app's user ID.
     */
    int preferencesMode = Context.MODE_PRIVATE;
    Button categoryButton, typeButton, dateButton, pointsButton, copyButton,
            attendanceDateButton;
    /**
     * Both start as the localized NotSet string, which saveAssignment and updateButtonColors
     * compare against to detect an unfinished form. Apart from that, type holds one of the codes
     * Y/MI/LATE, Points, Percent or Grade, never a display label.
     */
    String category, type;
    /**
     * Due date in epoch milliseconds; it is a boxed Long, so onCreate must assign it before
     * updateDateButton or onSaveInstanceState unboxes it.
     */
    Long date;
    String title, description;
    /**
     * currentYear, currentMarkingPeriod and currentPeriod make up every preferences key used here.
     * currentAssignment is the array slot saveAssignment writes the form's fields into.
     */
    int assignmentNumber, currentYear, currentMarkingPeriod, currentPeriod,
            currentAssignment;
    /**
     * totalAssignments is the number of entries in the loaded lists; while copying, saveAssignment
     * overwrites it, studentNumber and categoryActive with each target period's values.
     * categoryNumber limits how many of catNames the category dialog offers.
     */
    int totalAssignments, studentNumber, categoryNumber;
    boolean isFirstAssignment, USdate, categoryActive,weightedCategories, titleBarStatus;
    /**
     * copyPeriod flags are indexed by position in the copy dialog, which leaves out the current
     * period, not by period number; saveAssignment maps positions back to periods.
     */
    boolean[] pRowVisibility = new boolean[2], copyPeriod = new boolean[30];
    /**
     * The two defaults seed the grade each student gets in a new assignment's column. The points
     * default may be the code MAXPTS or ZERO or a literal grade string, and it is an empty string
     * when never set.
     */
    String orientation, defaultAssignmentYNValue, defaultAssignmentPointsValue;
    double tabletSizingFactor;
    /**
     * Maximum points in the form, filled from the extras when editing and from the keypad dialog's
     * Save button.
     */
    double maxPoints;
    float scale;
    int textSize = 14;
    int maxNumberOfAssignments = 200;
    int maxNumberOfStudents = 400;
    LinearLayout tipOverlay, attendanceRow;
    String[] catNames = new String[10];
    CheckBox attendanceCB;
    /**
     * Scratch copies of the raw list strings read from or written to preferences; showAbsentDates
     * declares a local dateList that hides this field inside that method.
     */
    String dateList = "", titleList = "", mxPointsList = "", typeList = "",
            catList = "", ID = "";
    /**
     * Parallel arrays: index i of each describes the same assignment and matches position i + 1 of
     * the stored lists, whose slot 0 is a placeholder.
     */
    Long[] dateLong = new Long[maxNumberOfAssignments];
    String[] titleA1 = new String[maxNumberOfAssignments];
    String[] ID1 = new String[maxNumberOfAssignments];
    String[] typeS = new String[maxNumberOfAssignments];
    String[] catS = new String[maxNumberOfAssignments];
    /**
     * Grade and comment strings per student and assignment, laid out like the stored "as" and
     * "aCom" lists without their placeholder slot.
     */
    String[][] assignmentGrade = new String[maxNumberOfStudents][maxNumberOfAssignments];
    String[][] assignmentComment = new String[maxNumberOfStudents][maxNumberOfAssignments];
    /**
     * Attendance code per student for the date chosen in this form; with the attendance box
     * ticked, "UA" or "AE" gives that student an ABSENT grade in a new assignment.
     */
    String[] attendanceA = new String[maxNumberOfStudents];
    double[] maxPointsA = new double[maxNumberOfAssignments];
    /**
     * Number of period slots the copy dialog walks through; the dialog lists one fewer, since the
     * current period is skipped.
     */
    int numberOfPeriods = 30;
    String className;
    int screenWidth, screenHeight;
    String[] studentNames = new String[maxNumberOfStudents];
    boolean[] isExcused = new boolean[maxNumberOfStudents];
    String[] doneLateSymbols = new String[3]; // [0] = done, [1] = missing, [2] = late
    Calendar calendar;
    boolean tipVisible;
    LinearLayout dateRow;
    /**
     * Count of stored attendance dates for this period; a nonzero count makes the attendance row
     * visible for a new assignment.
     */
    int dateIndex;
    AssignmentDueDateDialogFragment adddf;
    /**
     * decimalSeparator is the stored dseparator preference or, failing that, the device locale's
     * separator. formatPoints and the points keypad test only for "." and treat any other value as
     * a comma.
     */
    String devType, decimalSeparator;

/* Interface needed for date picker */

    public interface AssignmentDueDateSetListener {

        /**
         * Receives the picked day. month is passed straight to Calendar.set, so it follows
         * Calendar's zero-based months.
         */
        void onDateSet(int year, int month, int day);

    }

    /**
     * Formats a points value for display with the user's separator choice: digits are grouped in
     * threes, no decimals are forced, and at most eight fraction digits are kept, rounded half-up.
     * The keypad's Save handler strips these grouping marks again before parsing.
     */
    public String formatPoints(Double point) {
        String pattern = "";
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        if (decimalSeparator.equals(".")){
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else {
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        }
        pattern = "###,###.###";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(0);
        // This call replaces the three-digit fraction limit implied by the pattern. For example
        // 1234.5 becomes "1,234.5" when the separator is "." and "1.234,5" otherwise, while 10.0
        // becomes "10".
        decimalFormat.setMaximumFractionDigits(8);
        String formattedSum = decimalFormat.format(point);
        return(formattedSum);
    }

    /**
     * Reads the six metadata lists and each student's grades, comments and excused flag into the
     * shared arrays, overwriting whatever loadAssignmentData put there. The argument fills the key
     * slot that currentPeriod fills elsewhere, while year and marking period come from the fields.
     * totalAssignments and studentNumber must already hold that period's values, which
     * saveAssignment sets just before calling this.
     */
    public void loadAssignments(int markingPeriod) {
        // Example: year 1, marking period 2 and period 5 give 10000 + 200 + 5 = 10205, so titles
        // are read from "title10205".
        int Akey = currentYear * 10000 + currentMarkingPeriod * 100
                + markingPeriod;
        dateList = prefs.getString("Adate" + Akey, "");
        titleList = prefs.getString("title" + Akey, "");
        mxPointsList = prefs.getString("mxp" + Akey, "");
        typeList = prefs.getString("sType" + Akey, "");
        catList = prefs.getString("Acat" + Akey, "");
        ID = prefs.getString("AID" + Akey, " , ");
        // Every stored list begins with a placeholder entry, so after splitting, assignment i sits
        // at index i + 1.
        String data[] = dateList.split(",");
        String data1[] = titleList.split(",");
        String data2[] = mxPointsList.split(",");
        String data3[] = typeList.split(",");
        String data4[] = catList.split(",");
        String data5[] = ID.split(",");
        for (int i = 0; i < totalAssignments; i++) {
            dateLong[i] = Long.parseLong(data[i + 1]);
            titleA1[i] = data1[i + 1];
            ID1[i] = data5[i + 1];
            try {
                // A points entry that cannot be parsed becomes 0.0 instead of ending the load.
                maxPointsA[i] = Double.parseDouble(data2[i + 1].trim());
            } catch (NumberFormatException ex) {
                maxPointsA[i] = 0.0;
            }
            typeS[i] = data3[i + 1];
            catS[i] = data4[i + 1];
        }

        for (int st = 0; st < studentNumber; st++) {
            // Student keys shift the period by three more digits and add the student index: year
            // 1, marking period 2, period 5 and student 7 give 10000000 + 200000 + 5000 + 7 =
            // 10205007.
            int skey = currentYear * 10000000 + currentMarkingPeriod * 100000
                    + markingPeriod * 1000 + st;
            String studentGrades = prefs.getString("as" + skey, "");
            String studentComments = prefs.getString("aCom" + skey, "");
            String srecord[] = studentGrades.split(",");
            String scom[] = studentComments.split(",");
            // When a student has no stored record, the default template is split instead; its
            // field 18 is "false", so that student counts as not excused.
            String stendance = prefs.getString("student" + skey,
                    " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            String sRecord2[] = stendance.split(",");
            if (sRecord2[18].equals("true")) { // isExcused
                isExcused[st] = true;
            } else {
                isExcused[st] = false;
            }
            for (int r = 0; r < totalAssignments; r++) {
                assignmentGrade[st][r] = srecord[r + 1];
                // Comment lists may be shorter than the grade list; missing comment positions
                // become empty strings.
                if (scom.length > r + 1) {
                    assignmentComment[st][r] = scom[r + 1];
                } else {
                    assignmentComment[st][r] = "";
                }

            }
        }

    }

    /**
     * Offers the four assignment types as rows with icons and stores the matching type code, not
     * the displayed label, in type. The first label joins the configured done, missing and late
     * symbols with slashes, so the saved code Y/MI/LATE stays the same whatever symbols the user
     * has chosen.
     */
    public void showTypeDialog() {
        final String dueDatesOption;
        dueDatesOption = doneLateSymbols[0] + "/" + doneLateSymbols[1] + "/" +
                doneLateSymbols[2];
        final String pointsOption = getString(R.string.Points);
        final String percentOption = getString(R.string.PercentType);
        final String gradeOption = getString(R.string.GradeType);
        final String options[] = new String[]{dueDatesOption, pointsOption,
                percentOption, gradeOption};
        // Icons are matched to options by position, so both arrays must keep the same order.
        final Integer[] typeIcons;
        typeIcons = new Integer[] {R.drawable.menu_yes_missing,
                R.drawable.menu_points, R.drawable.menu_percent,
                R.drawable.menu_letter_grade};
        IconAdapter adapter = new IconAdapter(getApplicationContext(), options, typeIcons);
        AlertDialog.Builder CategoriesDialogBuilder = new AlertDialog
                .Builder(this);
        CategoriesDialogBuilder.setTitle(getString(R.string.SelectOption));
        CategoriesDialogBuilder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked label is compared with each captured label in turn. After any
                        // pick, updateButtonColors removes the red warning colour from the type
                        // button.
                        if (options[which].equals(dueDatesOption)){
                            typeButton.setText(doneLateSymbols[0] + "/" +
                                    doneLateSymbols[1] + "/" + doneLateSymbols[2]);
                            type = "Y/MI/LATE";
                        }
                        if (options[which].equals(pointsOption)){
                            typeButton.setText(pointsOption);
                            type = "Points";
                        }
                        if (options[which].equals(percentOption)){
                            typeButton.setText(percentOption);
                            type = "Percent";
                        }
                        if (options[which].equals(gradeOption)){
                            typeButton.setText(gradeOption);
                            type = "Grade";
                        }
                        updateButtonColors();
                    }
                });
        CategoriesDialogBuilder.show();
    }

    /**
     * List adapter for the type dialog that draws each string row with an icon taken from the same
     * position of a parallel icon array.
     */
    public class IconAdapter extends ArrayAdapter<String> {
        private List<Integer> icons;

        public IconAdapter(Context context, String[] items, Integer[] icons) {
            super(context, android.R.layout.select_dialog_item, items);
            this.icons = Arrays.asList(icons);
        }

        /**
         * Restyles the platform row's text1 view on every call, so a recycled row view also gets
         * the size, colour and icon for its new position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView) v
                    .findViewById(android.R.id.text1);
            tv.setTextSize(textSize + 2);
            tv.setTextColor(Color.BLACK);
            // The relative setter exists from API 17. It puts the icon at the start edge, which is
            // the right side in right-to-left layouts. Older versions always place it on the left.
            if (Build.VERSION.SDK_INT > 16) {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(icons.get(position), 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
            }
            // 12 dp converted to pixels for the current screen density separates icon and text.
            tv.setCompoundDrawablePadding(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                            getContext().getResources().getDisplayMetrics()));
            return v;
        }

    }

    /**
     * Lists the first categoryNumber names that onCreate copied from the intent extras; the picked
     * name becomes both the button text and the category saved with the assignment. Those names
     * are filled only when categories are enabled, which is also the only time the category row is
     * added to the form.
     */
    public void showCategoryDialog() {
        final String catN[] = new String[categoryNumber];
        for (int i = 0; i < categoryNumber; i++) {
            catN[i] = catNames[i];
        }
        AlertDialog.Builder CategoriesDialogBuilder = new AlertDialog
                .Builder(EditAssignment.this);
        CategoriesDialogBuilder.setTitle(getString(R.string.SelectAssignmentCategory));
        CategoriesDialogBuilder.setItems(catN,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        categoryButton.setText(catNames[item]);
                        category = catNames[item];
                        updateButtonColors();

                    }
                });
        CategoriesDialogBuilder.show();
    }


    /**
     * Loads the current period's metadata lists into the parallel arrays. For a new assignment it
     * also loads each student's grades and comments, because saveAssignment rebuilds those strings
     * with one extra column. When editing, grades stay unloaded, since saving an edit rewrites
     * only the metadata lists.
     */
    public void loadAssignmentData() {
        int akey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
        dateList = prefs.getString("Adate" + akey, "");
        titleList = prefs.getString("title" + akey, "");
        mxPointsList = prefs.getString("mxp" + akey, "");
        typeList = prefs.getString("sType" + akey, "");
        catList = prefs.getString("Acat" + akey, "");
        ID = prefs.getString("AID" + akey, " , ");
        String uca[] = dateList.split(",");
        String ucb[] = titleList.split(",");
        String ucc[] = mxPointsList.split(",");
        String ucd[] = typeList.split(",");
        String uce[] = catList.split(",");
        String ucf[] = ID.split(",");
        for (int r = 0; r < totalAssignments; r++) {
            try {
                // A malformed stored date is replaced by the current time rather than stopping the
                // activity.
                dateLong[r] = Long.parseLong(uca[r + 1]);
            } catch (NumberFormatException ex) {
                dateLong[r] = System.currentTimeMillis();
            }
            titleA1[r] = ucb[r + 1];
            ID1[r] = ucf[r + 1];
            try {
                maxPointsA[r] = Double.parseDouble(ucc[r + 1].trim());
            } catch (NumberFormatException ex) {
                maxPointsA[r] = 0.0;
            }
            typeS[r] = ucd[r + 1];
            catS[r] = uce[r + 1];
        }

        if (isFirstAssignment) {
            for (int rr = 0; rr < studentNumber; rr++) {
                int skey = currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod
                        * 1000 + rr;
                String studentGrades = prefs.getString("as" + skey, "");
                String studentComments = prefs.getString("aCom" + skey, "");
                String uar[] = studentGrades.split(",");
                String uar2[] = studentComments.split(",");
                for (int rrr = 0; rrr < totalAssignments; rrr++) {
                    assignmentGrade[rr][rrr] = uar[rrr + 1];
                    if (uar2.length > rrr + 1) {
                        assignmentComment[rr][rrr] = uar2[rrr + 1];
                    } else {
                        assignmentComment[rr][rrr] = "";
                    }
                }
            }
        }

    }

    /**
     * Shows date as abbreviated weekday, day of month and abbreviated month, using the default
     * locale; date must not be null here.
     */
    public void updateDateButton() {
        SimpleDateFormat sdf;
        Date dateM;
        String date1;
        sdf = new SimpleDateFormat("E, d MMM");
        dateM = new Date(date);
        date1 = sdf.format(dateM);
        dateButton.setText(date1);
    }

    /**
     * Long toasts carry the validation messages from saveAssignment and the notice that a saved
     * assignment's type cannot change.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Validates the form, then stores the assignment and finishes the activity. If a check fails
     * it only shows a toast, and nothing is stored or closed; back and up navigation both call
     * this, so they keep the user on the form. Checks run in order: title, type, category when
     * categories are enabled, then points. All writes are queued in prefsEditor and become visible
     * together at the single commit near the end.
     */
    public void saveAssignment() {
        if (titleEdit.getText().toString().equals("")) {
            showToast(getString(R.string.setAssignmentTitleMessage));
        } else if (type.equals(getString(R.string.NotSet))) {
            showToast(getString(R.string.SetAssignmentTypeMessage));
        } else if (categoryActive && category.equals(getString(R.string.NotSet))) {
            showToast(getString(R.string.SetAssignmentCategoryMessage));
        } else if (pointsButton.getText().toString().equals("")
                || pointsButton.getText().toString().equals(getString(R.string.MaxPoints))) {
            showToast(getString(R.string.EnterPointsFirst));
        } else {
            // Commas become spaces because a comma inside a title would split it into two fields
            // of the comma-separated lists.
            titleA1[currentAssignment] = titleEdit.getText().toString().replace(",", " ");
            typeS[currentAssignment] = type;
            if (categoryActive) {
                catS[currentAssignment] = category;
            } else {
                // Without categories the current period stores the localized default category
                // name, while copies made further down store NotSet.
                catS[currentAssignment] = getString(R.string.defaultCategory);
            }
            ID1[currentAssignment] = descriptionEdit.getText().toString().replace(",", " ");
            dateLong[currentAssignment] = date;
            maxPointsA[currentAssignment] = maxPoints;
            // Only a new assignment adds a grade column; an edit changes metadata only and leaves
            // every existing grade as it was.
            if (isFirstAssignment) {
                totalAssignments = totalAssignments + 1;
                int akey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
                prefsEditor.putInt("assignmentNumber" + akey, totalAssignments);
                // Excused flags are refreshed from each student's record, because they decide
                // below whether a student starts with EX.
                for (int a = 0; a < studentNumber; a++) {
                    int studentKey = currentYear * 10000000
                            + currentMarkingPeriod * 100000 + currentPeriod * 1000 + a;
                    String record = prefs.getString("student" +
                            studentKey, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
                    String rRecord[] = record.split(",");
                    if (rRecord[18].equals("true")) { // isExcused
                        isExcused[a] = true;
                    } else {
                        isExcused[a] = false;
                    }
                }

                // Rebuilds each student's grade and comment strings from the placeholder, the
                // totalAssignments - 1 entries loaded earlier, and the default for the new column.
                // Example: existing grades 8 and 9 and a new Points assignment with default MAXPTS
                // and 10 max points give " ,8,9,10.0, ".
                for (int b = 0; b < studentNumber; b++) {
                    String data = " ,";
                    String data2 = " ,";
                    for (int c = 0; c < totalAssignments - 1; c++) {
                        data = data + assignmentGrade[b][c] + ",";
                        data2 = data2 + assignmentComment[b][c] + ",";
                    }
                    // Priority of the starting grade: an excused student gets EX. Next, a student
                    // marked UA or AE on the chosen attendance date gets ABSENT when the box is
                    // ticked. Only then does the type's default apply. Percent and Grade
                    // assignments start blank.
                    if (isExcused[b]) {
                        assignmentGrade[b][totalAssignments - 1] = "EX";
                    } else if (attendanceCB.isChecked()
                            && (attendanceA[b].equals("UA") || attendanceA[b].equals("AE"))) {
                        assignmentGrade[b][totalAssignments - 1] = "ABSENT";
                    } else if (type.equals("Y/MI/LATE")) {
                        assignmentGrade[b][totalAssignments - 1] = defaultAssignmentYNValue;
                    } else if (type.equals("Points")) {
                        if (defaultAssignmentPointsValue.equals("MAXPTS")) {
                            assignmentGrade[b][totalAssignments - 1] = maxPointsA[currentAssignment] + "";
                        } else if (defaultAssignmentPointsValue.equals("ZERO")) {
                            assignmentGrade[b][totalAssignments - 1] = "0";
                        } else {
                            assignmentGrade[b][totalAssignments - 1] = defaultAssignmentPointsValue;
                        }
                    } else if (type.equals("Percent")) {
                        assignmentGrade[b][totalAssignments - 1] = "";
                    } else if (type.equals("Grade")) {
                        assignmentGrade[b][totalAssignments - 1] = "";
                    }
                    data = data + assignmentGrade[b][totalAssignments - 1] + ", ";
                    // The new comment entry is empty. The trailing space keeps String.split from
                    // dropping empty final entries when the string is read back.
                    data2 = data2 + ", ";

                    int sKey = currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod
                            * 1000 + b;
                    prefsEditor.putString("as" + sKey, data);
                    prefsEditor.putString("aCom" + sKey, data2);

                }

            }

            // The metadata lists are rebuilt from the arrays in the stored format: a " ,"
            // placeholder, each entry followed by a comma, and a space appended on write. Two
            // titles Quiz and Test are stored as " ,Quiz,Test, ", which splits back into the
            // placeholder, the two titles and the space.
            dateList = " ,";
            titleList = " ,";
            mxPointsList = " ,";
            typeList = " ,";
            catList = " ,";
            ID = " ,";

            for (int a = 0; a < totalAssignments; a++) {
                dateList = dateList + dateLong[a] + ",";
                titleList = titleList + titleA1[a] + ",";
                mxPointsList = mxPointsList + maxPointsA[a] + ",";
                typeList = typeList + typeS[a] + ",";
                catList = catList + catS[a] + ",";
                ID = ID + ID1[a] + ",";
            }
            int tkey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
            prefsEditor.putString("Adate" + tkey, dateList + " ");
            prefsEditor.putString("title" + tkey, titleList + " ");
            prefsEditor.putString("mxp" + tkey, mxPointsList + " ");
            prefsEditor.putString("sType" + tkey, typeList + " ");
            prefsEditor.putString("Acat" + tkey, catList + " ");
            prefsEditor.putString("AID" + tkey, ID + " ");

            // Appends the assignment to each period ticked in the copy dialog. Every target is
            // loaded into the same shared arrays and fields, so this loop must run after the
            // current period's strings are queued above. It also overwrites totalAssignments,
            // studentNumber and categoryActive.
            for (int r = 0; r < numberOfPeriods -1; r++) {
                if (copyPeriod[r]) {
                    int markingPeriodToCopyTo;
                    // Dialog positions skip the current period: with currentPeriod 2, position 1
                    // is period 1 but position 2 is period 3.
                    if (r >= currentPeriod) {
                        markingPeriodToCopyTo = r + 1;
                    } else {
                        markingPeriodToCopyTo = r;
                    }
                    int akey = currentYear * 10000 + currentMarkingPeriod * 100
                            + markingPeriodToCopyTo;
                    // The target's assignment count, category flag and student count come from
                    // preferences, because the intent extras describe only the current period.
                    totalAssignments = prefs.getInt("assignmentNumber"
                            + akey, 0);
                    categoryActive = prefs.getBoolean("categoryEnabled" +
                            akey, false);
                    studentNumber = prefs.getInt("studentNumber" + akey, 0);
                    loadAssignments(markingPeriodToCopyTo);
                    // After loadAssignments, the arrays hold the target's own assignments, and the
                    // new one goes into the next free index, totalAssignments.
                    titleA1[totalAssignments] = titleEdit.getText().toString()
                            .replace(",", " ");
                    typeS[totalAssignments] = type;
                    if (categoryActive) {
                        catS[totalAssignments] = category;
                    } else {
                        catS[totalAssignments] = getString(R.string.NotSet);
                    }
                    ID1[totalAssignments] = descriptionEdit.getText().toString()
                            .replace(",", " ");
                    dateLong[totalAssignments] = date;
                    maxPointsA[totalAssignments] = maxPoints;

                    totalAssignments = totalAssignments + 1;
                    prefsEditor.putInt("assignmentNumber" + akey,
                            totalAssignments);
                    // Copied columns follow the same starting-grade rules as the current period
                    // except that attendance is not consulted, and their comments start empty.
                    for (int a = 0; a < studentNumber; a++) {
                        assignmentComment[a][totalAssignments - 1] = "";
                        if (isExcused[a]) {
                            assignmentGrade[a][totalAssignments - 1] = "EX";
                        } else if (type.equals("Y/MI/LATE")) {
                            assignmentGrade[a][totalAssignments - 1] = defaultAssignmentYNValue;
                        } else if (type.equals("Points")) {
                            if (defaultAssignmentPointsValue.equals("MAXPTS")) {
                                assignmentGrade[a][totalAssignments - 1] = maxPointsA[totalAssignments - 1] + "";
                            } else if (defaultAssignmentPointsValue.equals("ZERO")) {
                                assignmentGrade[a][totalAssignments - 1] = "0";
                            } else {
                                assignmentGrade[a][totalAssignments - 1] = defaultAssignmentPointsValue;
                            }
                        } else if (type.equals("Percent")) {
                            assignmentGrade[a][totalAssignments - 1] = "";
                        } else if (type.equals("Grade")) {
                            assignmentGrade[a][totalAssignments - 1] = "";
                        }
                    }

                    // Unlike the current period, each grade and comment string here is written
                    // entirely from the arrays, the new column included, ending in the same comma
                    // and space.
                    for (int s = 0; s < studentNumber; s++) {
                        String data = " ,";
                        String data2 = " ,";
                        for (int a = 0; a < totalAssignments; a++) {
                            data = data + assignmentGrade[s][a] + ",";
                            data2 = data2 + assignmentComment[s][a] + ",";
                        }
                        data = data + " ";
                        data2 = data2 + " ";

                        int tempKey = currentYear * 10000000 + currentMarkingPeriod * 100000 + markingPeriodToCopyTo
                                * 1000 + s;
                        prefsEditor.putString("as" + tempKey, data);
                        prefsEditor.putString("aCom" + tempKey, data2);
                    }

                    dateList = " ,";
                    titleList = " ,";
                    mxPointsList = " ,";
                    typeList = " ,";
                    catList = " ,";
                    ID = " ,";

                    for (int a = 0; a < totalAssignments; a++) {
                        dateList = dateList + dateLong[a] + ",";
                        titleList = titleList + titleA1[a] + ",";
                        mxPointsList = mxPointsList + maxPointsA[a] + ",";
                        typeList = typeList + typeS[a] + ",";
                        catList = catList + catS[a] + ",";
                        ID = ID + ID1[a] + ",";
                    }
                    // Same value as akey above, with its terms written in a different order.
                    int key3 = markingPeriodToCopyTo + currentYear * 10000 + currentMarkingPeriod * 100;
                    prefsEditor.putString("Adate" + key3, dateList + " ");
                    prefsEditor.putString("title" + key3, titleList
                            + " ");
                    prefsEditor.putString("mxp" + key3, mxPointsList
                            + " ");
                    prefsEditor.putString("sType" + key3, typeList
                            + " ");
                    prefsEditor.putString("Acat" + key3, catList
                            + " ");
                    prefsEditor.putString("AID" + key3, ID
                            + " ");
                }
            }

            // commit writes synchronously, so every value queued above is stored before the
            // activity finishes and slides out.
            prefsEditor.commit();
            finish();
            overridePendingTransition(R.anim.stay_in_place,
                    R.anim.exit_to_bottom);

        }
    }

    /**
     * Opens the due-date picker fragment, passing calendar, which the date button's click handler
     * first sets to the current due date. The picked day is combined with the present hour, minute
     * and second before being stored in date and shown on the button.
     */
    public void showDatePicker() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        AssignmentDueDateSetListener dSL = new AssignmentDueDateSetListener() {
            // Guards against a repeated onDateSet call on the same listener, so only the first
            // picked date is applied.
            boolean done = false;

            @Override
            public void onDateSet(int year, int month, int day) {
                if (!done) {
                    Calendar c1 = Calendar.getInstance();
                    int hour = c1.get(Calendar.HOUR_OF_DAY);
                    int minute = c1.get(Calendar.MINUTE);
                    int second = c1.get(Calendar.SECOND);
                    Calendar c = Calendar.getInstance();
                    c.set(year, month, day, hour, minute, second);
                    date = c.getTimeInMillis();
                    updateDateButton();
                    done = true;
                }
            }
        };
        adddf = AssignmentDueDateDialogFragment.newInstance(this, dSL, calendar);
        adddf.show(ft, "DateDialogFragmentForEditAssignment");
    }

    @Override
    public void onBackPressed() {
        saveAssignment();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        category = getString(R.string.NotSet);
        type = getString(R.string.NotSet);

        // Every read and write in this activity goes through this one preferences file and its
        // editor.
        prefs = getSharedPreferences("UserDB", preferencesMode);
        prefsEditor = prefs.edit();
        // The stored orientation is "portrait", "landscape" or anything else for free rotation;
        // showMaxPointsDialog checks for the value "any" when it locks rotation.
        orientation = prefs.getString("orientation", "any");
        if (orientation.equals("portrait")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation.equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        titleBarStatus = prefs.getBoolean("titleBarStatus", false);
        pRowVisibility[0] = prefs.getBoolean("pRowVis1", false);
        pRowVisibility[1] = prefs.getBoolean("pRowVis2", false);

        Bundle bundle = getIntent().getExtras();
        // The extras must be present: getExtras returns null when the launching intent carried
        // none, and this line would then throw.
        isFirstAssignment = bundle.getBoolean("assignmentFirst");
        assignmentNumber = bundle.getInt("assignmentNumber");
        totalAssignments = bundle.getInt("totalAssignments");
        studentNumber = bundle.getInt("studentNumber");
        currentYear = bundle.getInt("currentYear");
        currentMarkingPeriod = bundle.getInt("currentMP");
        currentPeriod = bundle.getInt("currentPeriod");
        defaultAssignmentYNValue = prefs.getString("defaultAssignmentYNValue",
                "Y");
        defaultAssignmentPointsValue = prefs.getString(
                "defaultAssignmentPointsValue", "");
        currentAssignment = bundle.getInt("currentAssignment");

        USdate = prefs.getBoolean("USdate", true);
        tabletSizingFactor = bundle.getDouble("tabletSpacing");
        scale = bundle.getFloat("scale");
        textSize = 14;
        categoryNumber = bundle.getInt("catNumber");
        className = bundle.getString("className");
        devType = bundle.getString("deviceType");

        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols
                .getInstance(Locale.getDefault());
        // A saved dseparator preference wins; otherwise the device locale's decimal separator is
        // used, as a one-character string.
        decimalSeparator = prefs.getString("dseparator", decimalFormatSymbols
                .getDecimalSeparator() + "");

        // Period key, for example 10205 for year 1, marking period 2 and period 5; it is reused
        // below for the category flags and the attendance date count.
        int number = currentYear * 10000 + currentMarkingPeriod * 100
                + currentPeriod;
        categoryActive = prefs.getBoolean("categoryEnabled" + number, false);
        weightedCategories = prefs.getBoolean("weightingEnabled" + number, false);

        // The symbols string, like the stored lists, starts with a placeholder entry, so the three
        // symbols are read from positions 1 to 3.
        String dls1 = prefs.getString("DoneLateSymbols",
                getString(R.string.DoneLateSymbols));
        String dls2[] = dls1.split(",");
        for (int r = 0; r < 3; r++) {
            doneLateSymbols[r] = dls2[r + 1];
        }

        loadAssignmentData();


        // A new assignment starts blank, with the current time as due date and 0 points; an edit
        // takes title, description, category, type, points and date from the extras instead.
        if (isFirstAssignment) {
            title = "";
            description = "";
            category = getString(R.string.NotSet);
            type = getString(R.string.NotSet);
            date = System.currentTimeMillis();
            maxPoints = 0;
        } else {
            title = bundle.getString("title");
            description = bundle.getString("ID");
            category = bundle.getString("category");
            type = bundle.getString("type");
            maxPoints = bundle.getDouble("maxPoints");
            date = bundle.getLong("date");
        }
        // Category names come from the extras category0, category1 and so on, and are copied only
        // when categories are enabled for this period.
        if (categoryActive) {
            for (int r = 0; r < categoryNumber; r++) {
                catNames[r] = bundle.getString("category" + r);
            }
        }

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Color.WHITE);
        sv.setScrollbarFadingEnabled(false);
        int padValue = (int) (5 * scale);

        int scaledHeightOfTextBox = (int) (30 * scale);
        LinearLayout MLayout;
        MLayout = new LinearLayout(this);
        MLayout.setOrientation(LinearLayout.VERTICAL);
        MLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        MLayout.setBackgroundColor(Color.WHITE);
        // In landscape a sixth of the width is padded on each side, which keeps the form in the
        // middle two thirds.
        if (screenWidth > screenHeight) {
            MLayout.setPadding(screenWidth / 6, 0, screenWidth / 6, 0);
        }

        LinearLayout masterLayout = new LinearLayout(this);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        masterLayout.setGravity(Gravity.TOP);
        masterLayout.setBackgroundColor(Color.WHITE);
        final Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources()
                .getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        if (!isFirstAssignment) {
            getSupportActionBar().setTitle(getString(R.string.EditAssignment));
        } else {
            getSupportActionBar().setTitle(getString(R.string.AddNewAssignment));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10);
        }
        masterLayout.addView(toolbar);

        masterLayout.addView(sv);
        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        dateRow = new LinearLayout(this);
        dateRow.setOrientation(LinearLayout.HORIZONTAL);
        int rh = (int) (5 * scale); // row height
        TextView t1 = new TextView(this);
        t1.setHeight(rh);
        t1.setText(" ");
        TextView t2 = new TextView(this);
        t2.setHeight(rh);
        t2.setText(" ");

        for (int r = 0; r < numberOfPeriods; r++) {
            copyPeriod[r] = false;
        }
        int width1;
        // Width for the form's fields. In portrait a 1080 px screen at scale 2 gives 1080 - 140 =
        // 940 px; in landscape it is two thirds of the width minus 60 dp. Adding 0.5 before the
        // int cast rounds to the nearest pixel.
        if (screenWidth <= screenHeight) {
            width1 = (int) (screenWidth - 70 * scale + 0.5f);
        } else {
            width1 = (int) (screenWidth * 2 / 3 - 60 * scale
                    + 0.5f);
        }
        int heightOfSpinner = (int) (30 * scale + .5f);

        int buttonPadding = (int) (3 * scale);

        attendanceRow = new LinearLayout(this);
        attendanceRow.setOrientation(LinearLayout.HORIZONTAL);
        attendanceRow.setGravity(Gravity.CENTER);
        attendanceRow.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);

        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.l_action_cancel);
        iv.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv.setPadding(padValue, padValue, padValue * 2, padValue);
        attendanceRow.addView(iv);
        attendanceCB = new CheckBox(this);
        attendanceRow.addView(attendanceCB);
        // The attendance button is about 40 dp narrower than the other fields, leaving room for
        // the checkbox in the same row.
        int w = (int) ((40 * scale) + 0.5f);
        attendanceDateButton = new Button(this);
        if (Build.VERSION.SDK_INT >= 21){
            attendanceDateButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            attendanceDateButton
                    .setBackgroundResource(R.drawable.white_button);
        }
        attendanceDateButton.setWidth(width1 - w);

        attendanceDateButton.setText(getString(R.string.SetDate));
        attendanceDateButton.setTextSize(textSize + 2);
        attendanceDateButton.setGravity(Gravity.START
                | Gravity.CENTER_VERTICAL);
        attendanceDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAbsentDates();
            }
        });
        attendanceRow.addView(attendanceDateButton);

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);
        ImageView iv4 = new ImageView(this);
        iv4.setImageResource(R.drawable.l_action_label);
        iv4.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv4.setPadding(padValue, padValue, padValue * 4, padValue);
        titleLayout.addView(iv4);

        titleEdit = new EditText(this);
        titleEdit.setHint(getString(R.string.Title));
        titleEdit.setTextSize(textSize + 2);
        titleEdit.setWidth(width1);
        titleEdit.setText(title);
        titleEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        titleEdit.setSingleLine();
        // Ids 100 to 105 let the framework save view state across recreation. For the two EditText
        // fields this includes the typed text, which onSaveInstanceState does not store itself.
        titleEdit.setId(100);

        titleLayout.addView(titleEdit);

        LinearLayout dateLayout = new LinearLayout(this);
        dateLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateLayout.setGravity(Gravity.CENTER);
        dateLayout.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);
        ImageView iv5 = new ImageView(this);
        iv5.setImageResource(R.drawable.l_action_calendar);
        iv5.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv5.setPadding(padValue, padValue, padValue * 4, padValue);
        dateLayout.addView(iv5);

        dateButton = new Button(this);
        if (Build.VERSION.SDK_INT >= 21){
            dateButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            dateButton
                    .setBackgroundResource(R.drawable.white_button);
        }
        dateButton.setWidth(width1);
        dateButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        dateButton.setTextSize(textSize + 2);
        dateButton.setId(101);
        dateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sets calendar to the current due date, which showDatePicker then hands to the
                // picker fragment.
                calendar.setTimeInMillis(date);
                showDatePicker();

            }
        });
        // Before API 21 the pressed look comes from swapping backgrounds in a touch listener.
        // Returning false leaves the event to the click listener, which still opens the picker.
        if (Build.VERSION.SDK_INT < 21) {
            dateButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dateButton
                                    .setBackgroundResource(R.drawable.white_button_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            dateButton
                                    .setBackgroundResource(R.drawable.white_button);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            dateButton
                                    .setBackgroundResource(R.drawable.white_button);
                            break;
                        default:
                            dateButton
                                    .setBackgroundResource(R.drawable.white_button);
                    }
                    return false;
                }

            });
        }

        dateLayout.addView(dateButton);
        // The attendance row appears only for a new assignment in a period with stored attendance
        // dates, and updateAttendanceDate preselects the last of them.
        if (isFirstAssignment) {
            updateDateButton();
            dateIndex = prefs.getInt("dateNumber" + number, 0);
            if (dateIndex > 0) {
                updateAttendanceDate();
            } else {
                attendanceRow.setVisibility(View.GONE);
            }
        } else {
            // When editing, attendance is not offered, and the date is shown with the same pattern
            // as updateDateButton but with the locale passed explicitly.
            attendanceRow.setVisibility(View.GONE);
            SimpleDateFormat sdf;
            Date dateM;
            String date1;
            sdf = new SimpleDateFormat("E, d MMM", Locale.getDefault());
            dateM = new Date(date);
            date1 = sdf.format(dateM);
            dateButton.setText(date1);
        }

        LinearLayout descriptionRow = new LinearLayout(this);
        descriptionRow.setOrientation(LinearLayout.HORIZONTAL);
        descriptionRow.setGravity(Gravity.CENTER);
        descriptionRow.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);
        ImageView iv8 = new ImageView(this);
        iv8.setImageResource(R.drawable.l_action_description);
        iv8.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv8.setPadding(padValue, padValue, padValue * 4, padValue);
        descriptionRow.addView(iv8);
        descriptionEdit = new EditText(this);
        descriptionEdit.setWidth(width1);
        descriptionEdit.setHeight(scaledHeightOfTextBox);
        descriptionEdit.setSingleLine();
        descriptionEdit.setTextSize(textSize + 2);
        descriptionEdit.setHint(getString(R.string.Description));
        descriptionEdit.setText(description);
        descriptionEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        descriptionEdit.setId(102);
        descriptionRow.addView(descriptionEdit);

        LinearLayout typeRow = new LinearLayout(this);
        typeRow.setOrientation(LinearLayout.HORIZONTAL);
        typeRow.setGravity(Gravity.CENTER);
        typeRow.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 3);
        ImageView iv6 = new ImageView(this);
        iv6.setImageResource(R.drawable.l_action_type);
        iv6.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv6.setPadding(padValue, padValue, padValue * 4, padValue);
        typeRow.addView(iv6);

        typeButton = new Button(this);
        typeButton.setPadding(buttonPadding, 0, 0, 0);
        // A new assignment shows a selection prompt; an edit maps the stored type code back to its
        // display label.
        if (isFirstAssignment) {
            typeButton.setText(getString(R.string.SelectType));
        } else {
            if (type.equals("Y/MI/LATE")) {
                typeButton.setText(doneLateSymbols[0] + "/"
                        + doneLateSymbols[1] + "/" + doneLateSymbols[2]);
            }
            if (type.equals("Points")) {
                typeButton.setText(getString(R.string.Points));
            }
            if (type.equals("Percent")) {
                typeButton.setText(getString(R.string.PercentType));
            }
            if (type.equals("Grade")) {
                typeButton.setText(getString(R.string.GradeType));
            }
        }
        typeButton.setWidth(width1);
        typeButton.setTextSize(textSize + 2);
        if (Build.VERSION.SDK_INT >= 21){
            typeButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            typeButton
                    .setBackgroundResource(R.drawable.white_button);
        }
        typeButton.setId(103);
        typeButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        typeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only a new assignment can pick a type; for a saved one a toast says the type
                // cannot be changed.
                if (isFirstAssignment) {
                    showTypeDialog();
                } else {
                    showToast(getString(R.string.CantChangeAssignment));
                }
            }
        });

        typeRow.addView(typeButton);

        LinearLayout categoryLayout = new LinearLayout(this);
        categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
        categoryLayout.setGravity(Gravity.CENTER);
        categoryLayout.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);
        ImageView iv7 = new ImageView(this);
        iv7.setImageResource(R.drawable.l_action_categories);
        iv7.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv7.setPadding(padValue, padValue, padValue * 4, padValue);
        categoryLayout.addView(iv7);

        categoryButton = new Button(this);
        categoryButton.setPadding(buttonPadding, 0, 0, 0);
        // NotSet is shown as a prompt rather than as a category name.
        if (category.equals(getString(R.string.NotSet))) {
            categoryButton.setText(getString(R.string.selectImportCategory));
        } else {
            categoryButton.setText(category);
        }
        categoryButton.setWidth(width1);
        categoryButton.setId(104);
        categoryButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        categoryButton.setTextSize(textSize + 2);
        if (Build.VERSION.SDK_INT >= 21){
            categoryButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            categoryButton
                    .setBackgroundResource(R.drawable.white_button);
        }

        categoryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        categoryLayout.addView(categoryButton);

        LinearLayout pointsRow = new LinearLayout(this);
        pointsRow.setOrientation(LinearLayout.HORIZONTAL);
        pointsRow.setGravity(Gravity.CENTER);
        pointsRow.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);

        ImageView iv1 = new ImageView(this);
        iv1.setImageResource(R.drawable.l_action_maxpoints);
        iv1.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv1.setPadding(padValue, padValue, padValue * 4, padValue);
        pointsRow.addView(iv1);

        pointsButton = new Button(this);
        if (Build.VERSION.SDK_INT >= 21){
            pointsButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            pointsButton
                    .setBackgroundResource(R.drawable.white_button);
        }
        pointsButton.setWidth(width1);
        pointsButton.setTextSize(textSize + 2);
        pointsButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        pointsButton.setId(105);
        pointsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showMaxPointsDialog();
            }
        });
        // For a new assignment, the red MaxPoints prompt also serves as the not-entered marker
        // that saveAssignment checks.
        if (isFirstAssignment) {
            pointsButton.setText("");
            pointsButton.setTextColor(Color.RED);
            pointsButton.setText(getString(R.string.MaxPoints));
        } else {
            pointsButton.setText(formatPoints(maxPoints));
        }

        pointsRow.addView(pointsButton);

        LinearLayout copyLayout = new LinearLayout(this);
        copyLayout.setOrientation(LinearLayout.HORIZONTAL);
        copyLayout.setGravity(Gravity.CENTER);
        copyLayout.setPadding(buttonPadding * 2, buttonPadding * 3,
                buttonPadding * 2, buttonPadding * 2);

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.l_action_copy);
        iv2.setColorFilter(Color.rgb(120, 120, 120),
                PorterDuff.Mode.MULTIPLY);
        iv2.setPadding(padValue, padValue, padValue * 4, padValue);
        copyLayout.addView(iv2);
        copyButton = new Button(this);
        if (Build.VERSION.SDK_INT >= 21){
            copyButton
                    .setBackgroundResource(R.drawable.white_button_material);
        } else {
            copyButton
                    .setBackgroundResource(R.drawable.white_button);
        }
        copyButton.setWidth(width1);
        copyButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        copyButton.setTextSize(textSize + 2);
        copyButton.setText(R.string.AddAssignmentCopy);
        copyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showCopyDialog();

            }
        });
        // Same pressed-state swap as the date button, for older versions only.
        if (Build.VERSION.SDK_INT < 21){
            copyButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            copyButton
                                    .setBackgroundResource(R.drawable.white_button_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            copyButton
                                    .setBackgroundResource(R.drawable.white_button);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            copyButton
                                    .setBackgroundResource(R.drawable.white_button);
                            break;
                        default:
                            copyButton
                                    .setBackgroundResource(R.drawable.white_button);
                    }
                    return false;
                }

            });
        }
        copyLayout.addView(copyButton);

        MLayout.addView(titleLayout);

        MLayout.addView(descriptionRow);
        MLayout.addView(dateLayout);

        MLayout.addView(typeRow);
        // The category row is added only when categories are enabled, matching the category check
        // in saveAssignment.
        if (categoryActive) {
            MLayout.addView(categoryLayout);
        }
        MLayout.addView(pointsRow);
        MLayout.addView(copyLayout);
        MLayout.addView(attendanceRow);

        sv.addView(MLayout);
        // Runs after all buttons exist, because it reads dateButton's text colour and recolours
        // the type and category buttons.
        updateButtonColors();
        setContentView(masterLayout);
        // Keeps the soft keyboard hidden when the form opens, even though the title field can take
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_new_assignment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Save:
                saveAssignment();
                break;
            case R.id.Cancel:
                finish();
                overridePendingTransition(R.anim.stay_in_place,
                        R.anim.exit_to_bottom);
                break;
            case android.R.id.home:
                saveAssignment();
                overridePendingTransition(R.anim.stay_in_place,
                        R.anim.exit_to_bottom);
                break;
            case R.id.Help:
                if (!tipVisible) {
                    showHelpTip();
                } else {
                    tipOverlay.setVisibility(View.GONE);
                    tipVisible = false;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            categoryButton.setText(savedInstanceState
                    .getString("categoryButton"));
            category = savedInstanceState.getString("category");
            typeButton.setText(savedInstanceState.getString("typeButton"));
            type = savedInstanceState.getString("type");
            date = savedInstanceState.getLong("date");
            dateButton.setText(savedInstanceState.getString("dateButton"));
            attendanceCB.setChecked(savedInstanceState.getBoolean("checkBox"));
            attendanceDateButton.setText(savedInstanceState
                    .getString("attendanceDate"));
            copyButton
                    .setText(savedInstanceState.getString("copyPeriodText"));

            for (int r = 0; r < 30; r++) {
                copyPeriod[r] = savedInstanceState.getBoolean("copyPeriod" + r);
            }
            if (isFirstAssignment) {
                dateIndex = savedInstanceState.getInt("dateNumber");
                if (dateIndex > 0) {
                    for (int n = 0; n < studentNumber; n++) {
                        // The current value is the fallback, so a missing key leaves that
                        // student's code unchanged.
                        attendanceA[n] = savedInstanceState
                                .getString("attendanceValues" + n, attendanceA[n]);
                    }
                }
            }
        }
        // Recolours the buttons to match the restored type and category.
        updateButtonColors();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("categoryButton", categoryButton.getText()
                .toString());
        savedInstanceState.putString("category", category);
        savedInstanceState.putString("typeButton", typeButton.getText()
                .toString());
        savedInstanceState.putString("type", type);
        savedInstanceState.putBoolean("checkBox", attendanceCB.isChecked());
        savedInstanceState.putString("attendanceDate", attendanceDateButton
                .getText().toString());
        savedInstanceState.putString("dateButton", dateButton.getText()
                .toString());
        savedInstanceState.putLong("date", date);
        savedInstanceState
                .putString("copyPeriodText", copyButton.getText().toString());
        if (isFirstAssignment) {
            savedInstanceState.putInt("dateNumber", dateIndex);
            if (dateIndex > 0) {
                for (int n = 0; n < studentNumber; n++) {
                    savedInstanceState.putString("attendanceValues" + n, attendanceA[n]);
                }
            }
        }
        // All 30 copy flags are saved, matching the loop in onRestoreInstanceState.
        for (int r = 0; r < 30; r++) {
            savedInstanceState.putBoolean("copyPeriod" + r, copyPeriod[r]);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Lists the period's stored attendance dates, day first. On a pick it loads every student's
     * attendance code for that date into attendanceA and ticks the attendance box, so
     * saveAssignment can mark absent students. The date list is read from index 0 with no
     * placeholder slot, and a missing entry is shown as epoch zero.
     */
    public void showAbsentDates() {
        int aKey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
        int cNumber = prefs.getInt("dateNumber" + aKey, 0);
        if (cNumber == 0) {
            dateRow.setVisibility(View.GONE);
        } else {
            final String sLabels[] = new String[cNumber];
            String dateList = prefs.getString("date" + aKey,
                    "");
            String dateList1[] = dateList.split(",");
            String dates[] = new String[cNumber];
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("d MMMM, E", Locale.getDefault());
            for (int i = 0; i < cNumber; i++) {
                if (dateList1.length > i) {
                    dates[i] = dateList1[i];
                } else {
                    dates[i] = "0";
                }
                Date date = new Date(Long.parseLong(dates[i]));
                String dateSTR = sdf.format(date);
                sLabels[i] = dateSTR;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.SelectAbsentDateTitle));
            alert.setItems(sLabels, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < studentNumber; i++) {
                        int key2 = currentYear * 10000000 + currentMarkingPeriod * 100000
                                + currentPeriod * 1000 + i;
                        // Each student's record is a comma list of attendance codes aligned with
                        // the date list; a missing record or a list too short for the picked
                        // position counts as present, P.
                        String aRecord = prefs.getString("a" + key2, "P");
                        String aRecords[] = aRecord.split(",");
                        if (aRecords.length > which) {
                            attendanceA[i] = aRecords[which];
                        } else {
                            attendanceA[i] = "P";
                        }
                    }
                    attendanceDateButton.setText(sLabels[which]);
                    attendanceCB.setChecked(true);

                }
            });
            alert.create().show();
        }
    }

    /**
     * Shows the last stored attendance date, at position dateIndex - 1, and loads each student's
     * code for it without ticking the box. A code is taken only when the student's record has
     * exactly dateIndex entries. Example: with dateIndex 3, the record "P,P,UA" yields UA, while
     * the two-entry record "P,UA" falls back to P.
     */
    public void updateAttendanceDate() {
        int rkey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
        if (dateIndex == 0) {
            attendanceRow.setVisibility(View.GONE);
        } else {

            String dates = prefs.getString("date" + rkey, "");
            String da[] = dates.split(",");
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("d MMM, E");
            long dMS;
            if (da.length > dateIndex - 1) {
                dMS = Long.parseLong(da[dateIndex - 1]);
            } else {
                dMS = 0;
            }
            Date date2 = new Date(dMS);
            String dateString = sdf.format(date2);
            attendanceDateButton.setText(dateString);
            for (int b = 0; b < studentNumber; b++) {
                int key3 = currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod
                        * 1000 + b;
                String attRecord = prefs.getString("a" + key3, "P");
                String attRecords[] = attRecord.split(",");
                if (attRecords.length == dateIndex) {
                    attendanceA[b] = attRecords[dateIndex - 1];
                } else {
                    attendanceA[b] = "P";
                }
            }
        }
    }

    /**
     * Clears earlier copy choices, then lists every period except the current one. Names come from
     * the marking period's class record, with a Period n fallback. Each tick updates copyPeriod
     * right away by dialog position, so Select only refreshes the button label, and Cancel keeps
     * whatever was ticked while the dialog was open.
     */
    public void showCopyDialog() {
        for (int i = 0; i < numberOfPeriods; i++) {
            copyPeriod[i] = false;
        }
        // Class names are stored per year and marking period under key year * 100 + marking
        // period, with period i's name at field 2i + 1.
        int key = currentYear * 100 + currentMarkingPeriod;
        String classInfo = prefs.getString("cn" + key,
                " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String data1[] = classInfo.split(",");
        String periodLabels[] = new String[numberOfPeriods - 1];
        int j = 0;
        for (int i = 0; i < numberOfPeriods; i++) {
            if (i != currentPeriod) {
                // An empty stored name is replaced by the Period label and the one-based period
                // number.
                if (data1[i * 2 + 1].equals("")) {
                    periodLabels[j] = getString(R.string.Period) + " "
                            + (i + 1);
                } else {
                    periodLabels[j] = data1[i * 2 + 1];
                }
                j++;
            }
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.copyAssignmentMessage));
        alert.setMultiChoiceItems(periodLabels, null,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        if (isChecked) {
                            copyPeriod[which] = true;
                        } else {
                            copyPeriod[which] = false;
                        }
                    }
                });
        alert.setPositiveButton(getString(R.string.Select),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateCopyLabel();

                    }
                });
        alert.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog mDialog = alert.create();
        mDialog.show();
    }

    /**
     * Colours the type button red while it is still NotSet, and does the same for the category
     * button when categories are on. Otherwise both take dateButton's default text colour.
     */
    public void updateButtonColors(){
        if (type.equals(getString(R.string.NotSet))){
            typeButton.setTextColor(Color.RED);
        } else {
            typeButton.setTextColor(dateButton.getTextColors().getDefaultColor());
        }
        if (categoryActive) {
            if (category.equals(getString(R.string.NotSet))){
                categoryButton.setTextColor(Color.RED);
            } else {
                categoryButton.setTextColor(dateButton.getTextColors().getDefaultColor());
            }
        }

    }

    /**
     * Rebuilds the same labels as showCopyDialog so the copyPeriod positions line up, then shows
     * the ticked names on the copy button, one per line; with nothing ticked the button text
     * becomes empty.
     */
    public void updateCopyLabel() {
        int sKey = currentYear * 100 + currentMarkingPeriod;
        String record = prefs.getString("cn" + sKey,
                " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String rRecord[] = record.split(",");
        String periodLabels[] = new String[numberOfPeriods - 1];
        int j = 0;
        for (int i = 0; i < numberOfPeriods; i++) {
            if (i != currentPeriod) {
                if (rRecord[i * 2 + 1].equals("")) {
                    periodLabels[j] = getString(R.string.Period) + " "
                            + (i + 1);
                } else {
                    periodLabels[j] = rRecord[i * 2 + 1];
                }
                j++;
            }
        }
        String tempLabel = "";
        for (int i = 0; i < numberOfPeriods - 1; i++) {
            if (copyPeriod[i]) {
                tempLabel = tempLabel + periodLabels[i] + "\n";
            }

        }
        copyButton.setText(tempLabel);
    }

    /**
     * Lays a full-screen tinted overlay with the help text over the activity; tapping it or
     * choosing Help again hides it. The text is indented by a fifth of the screen width, except
     * for phone and stablet devices in portrait.
     */
    public void showHelpTip() {
        tipVisible = true;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tipOverlay = new LinearLayout(this);
        tipOverlay.setOrientation(LinearLayout.VERTICAL);
        tipOverlay.setBackgroundColor(getResources().getColor(R.color.TipScreenColor));
        tipOverlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tipOverlay.setVisibility(View.GONE);
                tipVisible = false;
            }
        });
        int pad1 = (int) (10 * scale);
        TextView t1 = new TextView(this);
        String tipInfo = getString(R.string.addAssignmentHelpText);
        t1.setText(tipInfo);
        t1.setTextColor(Color.WHITE);
        if (screenWidth <= screenHeight) {
            if (devType.equals("phone") || devType.equals("stablet")) {
                t1.setTextSize(14);
                t1.setPadding(pad1, pad1, pad1, pad1);
            } else {
                t1.setTextSize(16);
                t1.setPadding((int) (screenWidth * 0.2) + pad1 * 4, pad1, pad1,
                        pad1);
            }
        } else {
            if (devType.equals("phone") || devType.equals("stablet")) {
                t1.setTextSize(14);
                t1.setPadding((int) (screenWidth * 0.2) + pad1, pad1 * 2, pad1,
                        pad1);
            } else {
                t1.setTextSize(16);
                t1.setPadding((int) (screenWidth * 0.2) + pad1, pad1 * 3, pad1, pad1);
            }
        }
        tipOverlay.addView(t1);
        addContentView(tipOverlay, params);
    }

    /**
     * Opens a numeric keypad dialog for the maximum points. When rotation is unrestricted, the
     * screen is locked to its current shape while the dialog is open and released by Save or
     * Cancel. Back and outside taps are disabled, so the dialog closes only through one of those
     * two buttons.
     */
    public void showMaxPointsDialog() {
        if (orientation.equals("any")) {
            if (screenWidth <= screenHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.MaxPointsTitle));
        int pad = (int) (10 * scale);
        LinearLayout buttonBar = new LinearLayout(this);
        LinearLayout leftPart = new LinearLayout(this);
        LinearLayout keyboard = new LinearLayout(this);
        leftPart.setOrientation(LinearLayout.HORIZONTAL);
        leftPart.setGravity(Gravity.CENTER);
        int picHeight = (int) (30 * scale);
        final int textSize, mxPWidth, mxPHeight;
        // The display and keys are larger for devices other than phone and stablet; the display
        // width also scales with tabletSizingFactor from the extras.
        if (devType.equals("phone") || devType.equals("stablet")) {
            mxPWidth = (int) (scale * tabletSizingFactor * 110);
            mxPHeight = (int) (scale * 40);
            textSize = 18;
        } else {
            mxPWidth = (int) (scale * tabletSizingFactor * 140);
            mxPHeight = (int) (scale * 50);
            textSize = 20;
        }
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout1.setGravity(Gravity.CENTER);
        layout1.setPadding(0, pad, 0, pad);

        final TextView display = new TextView(this);
        display.setBackgroundResource(R.drawable.background_grey_with_corners_padding);
        display.setGravity(Gravity.CENTER);
        display.setWidth(mxPWidth);
        display.setTextSize(24f);
        // Zero points leaves the display empty, so the first digit typed starts a fresh number.
        if (maxPoints != 0) {
            display.setText(formatPoints(maxPoints));
        }

        LinearLayout rowOne = new LinearLayout(this);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout rowTwo = new LinearLayout(this);
        rowTwo.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout rowThree = new LinearLayout(this);
        rowThree.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout rowFour = new LinearLayout(this);
        rowFour.setOrientation(LinearLayout.HORIZONTAL);
        rowFour.setLayoutParams(new LinearLayout.LayoutParams(mxPHeight * 3,
                mxPHeight));

        int newPadding = (int) (8 * scale);
        final TextView[] numbers = new TextView[10];
        for (int r = 0; r < 10; r++) {
            numbers[r] = new TextView(this);
            numbers[r].setText(r + "");
            // a captures the loop index, so each key appends its own digit and shades its own
            // background.
            final int a = r;
            numbers[r].setTextColor(Color.rgb(80, 80, 80));
            numbers[r].setTextSize(textSize);
            numbers[r].setWidth(mxPHeight);
            numbers[r].setGravity(Gravity.CENTER);
            numbers[r].setHeight(mxPHeight);
            numbers[r].setBackgroundColor(Color.rgb(200, 200, 200));
            numbers[r].setPadding(newPadding, newPadding, newPadding,
                    newPadding);

            numbers[r].setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    vibrate();
                    display.setText(display.getText().toString() + a);
                }
            });
            // The touch listener only darkens the key while it is held and returns false, so the
            // click listener still runs.
            numbers[r].setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        numbers[a].setBackgroundColor(Color.rgb(200, 200, 200));
                    } else {
                        numbers[a].setBackgroundColor(Color.rgb(150, 150, 150));
                    }
                    return false;
                }
            });
        }
        final TextView backSpace = new TextView(this);
        backSpace.setBackgroundResource(R.drawable.icon_backspace);
        backSpace.setTextColor(Color.BLACK);
        backSpace.setTextSize(textSize);
        backSpace.setGravity(Gravity.CENTER);
        backSpace.setWidth(mxPHeight);
        backSpace.setHeight(mxPHeight);
        backSpace.setPadding(newPadding, newPadding, newPadding, newPadding);
        backSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibrate();
                int length = display.getText().toString().length();
                if (length > 0) {
                    display.setText(display.getText().toString()
                            .substring(0, length - 1));
                }
            }
        });
        // A long press clears the whole entry; returning true consumes the event, so the ordinary
        // click does not also fire.
        backSpace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                display.setText("");
                return true;
            }
        });
        backSpace.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backSpace.setBackgroundResource(R.drawable.icon_backspace);
                } else {
                    backSpace.setBackgroundResource(R.drawable.icon_backspace_pressed);
                }
                return false;
            }
        });
        final TextView decimalPoint = new TextView(this);
        decimalPoint.setTextSize(textSize);
        decimalPoint.setWidth(mxPHeight);
        decimalPoint.setHeight(mxPHeight);
        decimalPoint.setGravity(Gravity.CENTER);
        decimalPoint.setTextColor(Color.BLACK);
        decimalPoint.setBackgroundColor(Color.rgb(140, 140, 140));
        decimalPoint.setPadding(newPadding, newPadding, newPadding, newPadding);
        if (decimalSeparator.equals(".")) {
            decimalPoint.setText(".");
        } else {
            decimalPoint.setText(",");
        }
        // Adds the separator at most once; on an empty display it writes a leading zero first, for
        // example "0,".
        decimalPoint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibrate();

                int length = display.getText().toString().length();
                String entry = display.getText().toString();
                if (length > 0) {
                    if (!entry.contains(decimalSeparator)) {
                        display.setText(entry + decimalSeparator);
                    }
                } else {
                    display.setText("0" + decimalSeparator);
                }
            }
        });
        decimalPoint.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    decimalPoint.setBackgroundColor(Color.rgb(140, 140, 140));
                } else {
                    decimalPoint.setBackgroundColor(Color.rgb(100, 100, 100));
                }
                return false;
            }
        });
        rowOne.addView(numbers[1]);
        rowOne.addView(numbers[2]);
        rowOne.addView(numbers[3]);
        rowTwo.addView(numbers[4]);
        rowTwo.addView(numbers[5]);
        rowTwo.addView(numbers[6]);
        rowThree.addView(numbers[7]);
        rowThree.addView(numbers[8]);
        rowThree.addView(numbers[9]);
        rowFour.addView(decimalPoint);
        rowFour.addView(numbers[0]);
        rowFour.addView(backSpace);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.addView(rowOne);
        keyboard.addView(rowTwo);
        keyboard.addView(rowThree);
        keyboard.addView(rowFour);

        int lowerMLayoutH = (int) (100 * scale);
        Button saveButton = new Button(this);
        saveButton.setText(getString(R.string.Save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (orientation.equals("any")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                String data = display.getText().toString();
                // Double.parseDouble accepts only '.', so grouping separators are dropped and a
                // comma separator is swapped before parsing. Empty or unparsable input gives 0.0.
                if (decimalSeparator.equals(",")) {
                    data = data.replace(".", "").replace(",", ".");
                } else {
                    data = data.replace(",", "");
                }
                try {
                    maxPoints = Double.parseDouble(data);
                } catch (NumberFormatException ex) {
                    maxPoints = 0.0;
                }
                // The parsed value is shown again through formatPoints, and the button loses the
                // red prompt colour.
                pointsButton.setText(formatPoints(maxPoints));
                pointsButton.setTextColor(dateButton.getTextColors().getDefaultColor());
                dialog.dismiss();
            }
        });
        Button cancelButton = new Button(this);
        cancelButton.setText(getString(R.string.Cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (orientation.equals("any")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                dialog.dismiss();
            }
        });
        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(newPadding * 2, newPadding, newPadding * 2,
                newPadding);
        buttonBar.addView(cancelButton);
        buttonBar.addView(saveButton);
        leftPart.addView(display);
        leftPart.addView(keyboard);
        layout1.addView(leftPart);
        layout1.addView(buttonBar);

        dialog.setContentView(layout1);
        dialog.show();
    }

    /**
     * Gives a 40 ms vibration for each keypad press, skipped on devices without a vibrator.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) this
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            long milliseconds = 40;
            v.vibrate(milliseconds);
        }
    }

}
