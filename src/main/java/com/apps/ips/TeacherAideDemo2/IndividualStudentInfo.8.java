package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pdf.GradeSource;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndividualStudentInfo extends AppCompatActivity {

    boolean rightToLeft;
    boolean emailValid;
    int studentIndex;
    String summaryText;
    int studentCount;
    int dateCount;
    float density;
    boolean listEnabled;
    boolean showCategory;
    int classId;
    int classMonth;
    int classDay;
    int assignmentCount;
    int assignmentRowIndex;
    LinearLayout columnLayoutB;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean allowOtherEmail;
    String emailProvider;
    String accountName;
    GoogleAccountCredential credential;
    String deviceType;
    String courseName;
    String orientationSetting;
    FrameLayout contentFrame;
    String currentMode;
    String currentCategory;
    String tempAssignName;
    GradeSource baseFont;
    boolean dataLoaded;
    boolean comboAssignment;
    final int columnCount;
    int cellHeight;
    int cellPadding;
    int fontSize;
    int pageIndex;
    int displayCount;
    String accountKey;
    final String[] categoryKeys;
    String[] categoryNames;
    int[] sliceColors;
    int[] categoryColors;
    int[] categoryColorIndex;
    String[] gradeLetters;
    int[] gradeLowerLimits;
    float[] gradePercents;
    String[][] assignmentCodes;
    String[][] gradeValues;
    String[][] commentValues;
    String[] assignmentNames;
    long[] assignmentDates;
    float[] maxPoints;
    String[] assignmentTypes;
    String[] assignmentCategories;
    String[] assignmentDateLabels;
    int[] assignmentRowMap;
    String[][][] entryData;
    String[] firstNames;
    String[] lastNames;
    String[] studentEmails;
    String[] studentIdB;
    String[] contactPrimary;
    String[] contactSecondary;
    String[] advisorNames;
    int[] bathroomVisits;
    String[] guardianOne;
    String[] guardianTwo;
    String[] parentEmailA;
    String[] homeEmail;
    String[] parentPhoneA;
    String[] parentPhoneB;
    String[] advisorNameA;
    String[] advisorNameB;
    String[] notesText;
    String[] droppedFlag;
    String[] addressLine;
    String[] cityName;
    String[] stateName;
    String[] genderCode;
    long[] enrollmentDate;
    String[] contactNotesA;
    String[] contactNotesB;
    String[] contactNotesC;
    String[] contactNotesD;
    String[] contactNotesE;
    String[] contactNotesF;
    String[] contactNotesG;
    String[] contactNotesH;
    int[] commentCounts;
    int[] extraNoteCounts;
    String[] categoryNames2;
    String[] categoryWeightTexts;
    TextView[] assignmentNames2;
    TextView[] assignmentDateViews;
    TextView[] scoreViews;
    TextView[] assignmentCommentViews;
    TextView[] categoryHeaderViews;
    TextView[] categorySubtotalScores;
    TextView[] categoryLabelViews;
    TextView[] categoryPercents2;
    LinearLayout[] assignmentInnerRows;
    LinearLayout[] assignmentBorders;
    LinearLayout[] barLayoutsC;
    LinearLayout[] assignmentLeadRows;
    int[] attendanceColors;
    long[] dateMillis;
    boolean[] dayFlags;

    public void showGradePicker(final int column, final int row) {
        loadGradeScale();

        // The scale always has 30 slots; empty letters are dropped so the picker lists only
        // defined grades, in scale order.
        String[] grades = new String[30];
        int count = 0;
        for (int i = 0; i < 30; i++) {
            if (!gradeLetters[i].equals("")) {
                grades[count] = gradeLetters[i];
                count++;
            }
        }

        final String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = grades[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectGrade) + assignmentNames[column]);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The grade is stored and saved before the summaries, weighted totals and
                // histogram are rebuilt from it.
                gradeValues[studentIndex][column] = items[which];
                saveStudent();
                updateSummary(true);
                if(showCategory)recalculateWeighted(true);
                else refreshScoreViews(true);
                countGradeBuckets();
                updateHistogram();
            }
        });
        builder.show();
    }

    // fades and parallax-scrolls the header image as the main scroll view moves
    private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        private int maxScroll = headerOffset;

        public HeaderScrollListener() {}

        @Override
        public void onScrollChanged() {
            // The scroll is clamped to 0..maxScroll. With maxScroll 200 and scroll 50, the image
            // moves down 25 px (half speed) and its alpha drops to 0.75.
            int scroll = mainScroll.getScrollY();
            scroll = Math.max(scroll, 0);
            scroll = Math.min(scroll, maxScroll);
            headerImage.setTranslationY(scroll / 2);
            float alpha = (float) scroll / (float) maxScroll;
            headerImage.setAlpha(1.0f - alpha);
        }
    }
    public void validateEmail(String s){
        emailValid = false;
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        if (m.matches()) emailValid = true;
    }
    public void descendFromTop(View v) {
        v.setVisibility(View.VISIBLE);
        // Scaling Y from 0 to 1 about the default top pivot makes the view grow downward.
        ScaleAnimation grow =  new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        grow.setFillAfter(true); // Needed to keep the result of the animation
        grow.setDuration(500);
        v.startAnimation(grow);
    }
    public void doSlideDown(View v){
        v.startAnimation(slideDown(v));
    }
    public void showCommentDialog(final int m, final int tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.EnterAssignmentComments) + assignmentNames[m]);

        LinearLayout mix = new LinearLayout(this);
        mix.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(this);
        input.setFocusable( true );
        input.setText(commentValues[studentIndex][m]);
        input.requestFocus();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setLines(4);
        input.setSingleLine(false);

        mix.addView(input);
        builder.setView(mix);
        // The dialog cannot be dismissed outside its buttons, so both paths get to hide the
        // keyboard.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commas become spaces because comments are stored comma-joined, and a stray comma
                // would shift every later field. Newlines become two spaces for the same
                // single-line record.
                String tempString = input.getText().toString().replace(",", " ");
                tempString = tempString.replace("\n", "  ");
                commentValues[studentIndex][m] = tempString;
                assignmentCommentViews[tv].setText(tempString);
                // A non-empty comment makes its row visible.
                if (!tempString.equals("")) assignmentCommentViews[tv].setVisibility(View.VISIBLE);
                saveStudent();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        builder.show();

        // The keyboard is forced open after show because focusing the field alone does not raise
        // it.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
    public void showExportDialog(final String action) {
        String tempString = "";
        if (action.equals("view"))  tempString = getString(R.string.ViewPDF);
        if (action.equals("email"))  tempString = getString(R.string.SelectRecipients);
        if (action.equals("print"))  tempString = getString(R.string.Print);

        // dayFlags uses slot 0 for all students, slot 1 for the current student and slot i + 2 for
        // student i, so it needs at least studentCount + 2 entries.
        for (int i = 0; i < (studentCount + 2); i++) dayFlags[i] = false;
        String[] nameString = new String[studentCount+2];
        nameString[0] = getString(R.string.AllStudents);
        nameString[1] = getString(R.string.CurrentStudentOnly);

        for (int i = 0; i < studentCount; i++) {
            nameString[i+2] =(firstNames[i] + " " + lastNames[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.TextPDFMultiHeader));

        builder.setMultiChoiceItems(nameString, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    dayFlags[which] = true;
                } else {
                    dayFlags[which] = false;
                }
            }
        });
        builder.setPositiveButton(tempString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action.equals("view")) generateReport("view",true); // view PDF
                // email PDFs
                if (action.equals("email")) {
                    // When the current student is ticked, every other choice is cleared, so only
                    // that one student is emailed.
                    if (dayFlags[1]) {
                        for (int i = 0; i < (studentCount + 2); i++) dayFlags[i] = false;
                        dayFlags[1] = true;     // flag current student
                        selectRecipients("one");
                    } else {
                        // Multi-recipient email needs either the "Other" provider with
                        // allowOtherEmail set, or Gmail with both a credential and an account
                        // name; otherwise the bulk email dialog is shown.
                        if ((emailProvider.equals("Other") && allowOtherEmail) || (emailProvider.equals("Gmail") && (credential != null && accountName != null))) selectRecipients("multi");
                        else {
                            showBulkEmailDialog();
                            showLongToast(emailProvider);
                        }
                    }
                }
                if (action.equals("print")) generateReport("print",true);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public Bitmap renderTextBitmap(String sNames) {
        // The text is laid out in a fixed 400 x 30 dp box, e.g. 800 x 60 px at density 2.
        int w = (int) (400 * density);
        int h = (int) (30 * density);

        TextView tv = new TextView(this);
        tv.setText(sNames);
        tv.setTextSize(16);
        tv.setGravity(Gravity.START);
        tv.setTextColor(Color.rgb(30, 30, 30));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            tv.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        if (rightToLeft) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        tv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        Bitmap bmp = Bitmap.createBitmap(tv.getMeasuredWidth(), tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // An ARGB_8888 bitmap starts transparent, so it is filled white before the text is drawn.
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);
        tv.draw(canvas);
        return bmp;
    }

    // day numbers of the given date columns, then a line of the matching category names, "|"-separated
    public String buildDateGradeString(int s1, int s2) {
        String s = "";
        int t = 0;
        SimpleDateFormat sdf;
        Calendar cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("d", Locale.getDefault());
        Date tD;
        if (rightToLeft) {
            // With right-to-left on, columns are walked from s2 - 1 down to s1 (s2 exclusive),
            // e.g. s1 = 2 and s2 = 5 gives 4|3|2.
            for (int n = (s2 - 1); n >= s1; n--) {
                tD = new Date(dateMillis[n]);
                if (t > 0) s += "|";
                s += sdf.format(tD);
                t++;
            }
            t = 0;
            s += "\n";
            for (int n = (s2 - 1); n >= s1; n--) {
                // Only columns whose code matches one of the 12 keys add a name, so the second
                // line can hold fewer entries than the first.
                for (int c = 0; c < 12; c++) {
                    if(assignmentCodes[studentIndex][n].equals(categoryKeys[c])) {
                        if (t > 0) s += "|";
                        s += categoryNames[c];
                        t++;
                    }
                }
            }
        } else {
            for (int n = s1; n < s2; n++) {
                tD = new Date(dateMillis[n]);
                if (t > 0) s += "|";
                s += sdf.format(tD);
                t++;
            }
            t = 0;
            s += "\n";
            for (int n = s1; n < s2; n++) {
                for (int c = 0; c < 12; c++) {
                    if(assignmentCodes[studentIndex][n].equals(categoryKeys[c])) {
                        if (t > 0) s += "|";
                        s += categoryNames[c];
                        t++;
                    }
                }
            }
        }
        return s;
    }

    public void buildAssignmentRows() {
        for (int m = 0; m < assignmentCount; m++) {
            assignmentNames2[m].setText(assignmentNames[m]);
            assignmentDateViews[m].setText(" " + assignmentDateLabels[m]);
            // A view can have only one parent, so this runs once for a fresh set of row views.
            assignmentInnerRows[m].addView(assignmentLeadRows[m]);
            assignmentInnerRows[m].addView(scoreViews[m]);

            assignmentBorders[m].addView(assignmentInnerRows[m]);
            assignmentBorders[m].addView(assignmentCommentViews[m]);

            columnLayoutB.addView(assignmentBorders[m]);
        }
    }
    public void buildCategoryRows(){
        float f = 0.0f;
        int k;
        assignmentRowIndex = -1;
        for (int i = 0; i < 10; i++) {
            if(listEnabled){
                try {
                    float w = Float.parseFloat(categoryWeightTexts[i].trim());
                    f = f + w;
                } catch (NumberFormatException e) {
                    f = f + 0.0f;
                }
            }
        }
        k = 0;
        // Categories that are empty, named "null" or left at the default name get no header. k
        // counts only the categories that are shown, so header and bar views are used in display
        // order.
        for (int i = 0; i < 10; i++) {
            if (!categoryNames2[i].equals(getString(R.string.defaultCategory)) && !categoryNames2[i].equals("") && !categoryNames2[i].equals("null")) {
                // The alpha byte is masked off to build "#RRGGBB", e.g. 0xFF3366CC becomes
                // "#3366CC", which is then added onto the header background.
                String colorString = String.format("#%06X", (0xFFFFFF & categoryColors[categoryColorIndex[i]]));
                categoryHeaderViews[k].getBackground().setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.ADD);
                barLayoutsC[k].setBackgroundColor(categoryColors[categoryColorIndex[i]]);
                columnLayoutB.addView(categoryHeaderViews[k]);
                for (int m = 0; m < assignmentCount; m++) {
                    if(assignmentCategories[m].equals(categoryNames2[i])){
                        // Display rows follow category order, not assignment order, so
                        // assignmentRowMap is the only way back from a row to its assignment. An
                        // assignment whose category is not shown gets no row.
                        assignmentRowIndex = assignmentRowIndex + 1;
                        assignmentNames2[assignmentRowIndex].setText(assignmentNames[m]);
                        assignmentRowMap[assignmentRowIndex] = m; // backpoint from display row to assignment record

                        // Tablets get one leading space before the date, other devices more, so
                        // the date is offset from the name.
                        if(deviceType.equals("mtablet") || deviceType.equals("ltablet")) assignmentDateViews[assignmentRowIndex].setText(" " + assignmentDateLabels[m]);
                        else assignmentDateViews[assignmentRowIndex].setText("         " + assignmentDateLabels[m]);
                        assignmentInnerRows[assignmentRowIndex].addView(assignmentLeadRows[assignmentRowIndex]);
                        assignmentInnerRows[assignmentRowIndex].addView(scoreViews[assignmentRowIndex]);

                        assignmentBorders[assignmentRowIndex].addView(assignmentInnerRows[assignmentRowIndex]);
                        assignmentBorders[assignmentRowIndex].addView(assignmentCommentViews[assignmentRowIndex]);

                        columnLayoutB.addView(assignmentBorders[assignmentRowIndex]);
                    }
                }

                barLayoutsC[k].addView(categoryLabelViews[k]);
                barLayoutsC[k].addView(categorySubtotalScores[k]);
                columnLayoutB.addView(barLayoutsC[k]);
                categoryPercents2[k].setText(" ");
                columnLayoutB.addView(categoryPercents2[k]);
                k++;
            }
        }
    }

    public void refreshSummary() {
        updateSummary(true);
        if(showCategory)recalculateWeighted(true);
        else refreshScoreViews(true);
        // summaryText is the primary contact, with the secondary one appended after a comma when
        // it is not empty.
        if(contactSecondary[studentIndex].equals(""))summaryText = contactPrimary[studentIndex];
        else summaryText = contactPrimary[studentIndex] + "," + contactSecondary[studentIndex];
    }
    public void hideViewToTop(final View v) {
        ScaleAnimation shrink =  new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        // The view stays collapsed after the animation, until onAnimationEnd sets it GONE.
        shrink.setFillAfter(true); // Needed to keep the result of the animation
        shrink.setDuration(500);
        v.startAnimation(shrink);
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    public void loadGradeScale() {
        // The class key packs id, month and day, e.g. class 3, month 9, day 15 gives 30915; the
        // same formula must be used wherever these prefs are read or written.
        int baseKey = classId * 10000 + classMonth * 100 + classDay;
        String gradeSymbolString = prefs.getString("gradeSymbol" + baseKey, getString(R.string.DefaultGradeSymbolString));
        String gradeLowerLimitString = prefs.getString("gradeLowerLimit" + baseKey, getString(R.string.DefaultGradePercentLimitString));
        String gradePercentString = prefs.getString("gradePercent" + baseKey, getString(R.string.DefaultGradePercentString));
        String[] gradeSymbolArray = gradeSymbolString.split(",");
        String[] gradePercentLimitArray = gradeLowerLimitString.split(",");
        String[] gradeValueArray = gradePercentString.split(",");

        for(int k = 0; k < 30; k++){
            // Index 0 of each list is the leading placeholder, so slot k comes from field k + 1,
            // and every list must hold at least 31 fields.
            gradeLetters[k] = gradeSymbolArray[k + 1];
            try{
                gradeLowerLimits[k] = Integer.parseInt(gradePercentLimitArray[k + 1].trim());
            } catch (NumberFormatException e) {
                // A limit or percent that is not numeric becomes 0 instead of stopping the load.
                gradeLowerLimits[k] = 0;
            }
            try{
                gradePercents[k] = Float.parseFloat(gradeValueArray[k + 1].trim());
            } catch (NumberFormatException e) {
                gradePercents[k] = 0.0f;
            }
        }
    }
    public void loadClassData(){
        int baseKey = classId * 10000 + classMonth * 100 + classDay;
        // The counts must be read before the loaders run, since their loops use studentCount; a
        // missing count gives 0 and nothing is loaded.
        studentCount = prefs.getInt("studentNumber" + baseKey, 0);
        dateCount = prefs.getInt("dateNumber" + baseKey, 0);

        loadStudents();
        loadAssignments();
        loadStudentNotes();
    }
    public void buildCategoryLabels() {
        for(int c = 0; c < 12; c++){
            attendanceColors[c] = sliceColors[c];
        }
        for (int k = 0; k < 12; k++) {
            String catName;
            if (categoryNames[k].length() > 2) catName = categoryNames[k] + ": ";
            else if (categoryNames[k].length() > 1) catName = categoryNames[k] + ":  ";
            else catName = categoryNames[k] + ":   ";
            assignmentRowIndex = assignmentRowIndex + 1;
        }
    }
    public void loadStudents(){
        int baseKey;
        String listString;
        String[] studentString;
        for(int m = 0; m < studentCount; m++) {
            // The per-student key packs class, month, day and student index into one int, e.g.
            // class 3, month 9, day 15, student 4 gives 30915004; keys stay distinct only while
            // the student index is below 1000 and the day below 100.
            baseKey = (classId * 10000000) + (classMonth * 100000) + (classDay * 1000) + m;

            listString = prefs.getString("student" + baseKey, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            studentString = listString.split(",");

            firstNames[m] = studentString[1];
            lastNames[m] = studentString[2];
            studentIdB[m] = studentString[3];
            studentEmails[m] = studentString[4];
            // Fields 5 and 22 are parsed as numbers, so they must hold integer text; the default
            // record puts 0 in both.
            bathroomVisits[m] = Integer.parseInt(studentString[5]);
            guardianOne[m] = studentString[6];
            guardianTwo[m] = studentString[7];
            contactPrimary[m] = studentString[8];
            parentEmailA[m] = studentString[9];
            homeEmail[m] = studentString[10];
            parentPhoneA[m] = studentString[11];
            contactSecondary[m] = studentString[12];
            parentPhoneB[m] = studentString[13];
            advisorNames[m] = studentString[14];
            advisorNameA[m] = studentString[15];
            advisorNameB[m] = studentString[16];
            notesText[m] = studentString[17];
            droppedFlag[m] = studentString[18];
            addressLine[m] = studentString[19];
            cityName[m] = studentString[20];
            stateName[m] = studentString[21];
            enrollmentDate[m] = Long.parseLong(studentString[22]);
            genderCode[m] = studentString[23];

            contactNotesA[m] = studentString[24];
            contactNotesB[m] = studentString[25];
            contactNotesC[m] = studentString[26];
            contactNotesD[m] = studentString[27];
            contactNotesE[m] = studentString[28];
            contactNotesF[m] = studentString[29];
            contactNotesG[m] = studentString[30];
            contactNotesH[m] = studentString[31];

        }
    }
    public void loadStudentNotes(){
        int baseKey;
        String listString;
        String[] studentNotes;
        for(int m = 0; m < studentCount; m++) {
            baseKey = (classId * 10000000) + classMonth * 100000 + classDay * 1000 + m;

            listString = prefs.getString("sNotes" + baseKey, " ,0,0, ");
            studentNotes = listString.split(",");
            // The default record " ,0,0, " gives counts of 0, so a student with no stored notes
            // loads no entries.
            if(studentNotes.length < 3) {
                commentCounts[m] = 0;
                extraNoteCounts[m] = 0;
            }
            else {
                commentCounts[m] = Integer.parseInt(studentNotes[1]);
                extraNoteCounts[m] = Integer.parseInt(studentNotes[2]);
            }
            // entries are stored as pairs after the two counts
            for(int k = 0; k < commentCounts[m]; k++){
                // The layout is pad, comment count, extra count, the comment pairs, then the extra
                // pairs. With 2 comments and 1 extra note, the comments sit at 3-4 and 5-6 and the
                // extra note at 7-8.
                entryData[m][0][k] = studentNotes[(k * 2) + 3];
                entryData[m][1][k] = studentNotes[(k * 2) + 4];
            }
            for(int k = 0; k < extraNoteCounts[m]; k++){
                // Extra-note pairs start right after all the comment pairs, so this offset depends
                // on commentCounts[m] being read first.
                entryData[m][2][k] = studentNotes[(commentCounts[m] * 2) + (k * 2) + 3];
                entryData[m][3][k] = studentNotes[(commentCounts[m] * 2) + (k * 2) + 4];
            }
        }
    }
    public void loadAssignments(){
        int baseKey;
        String titleList;
        String pointList;
        String typeList;
        String catList;
        String categoryList;
        String[] titleString;
        String[] pointString;
        String[] typeString;
        String[] catString;
        String[] categoryString;
        String listString, listString2, gradeString, commentString;
        String[] gradeList;
        String[] commentList;

        baseKey = classId * 10000 + classMonth * 100 + classDay;
        titleList = prefs.getString("title" + baseKey, "");
        pointList = prefs.getString("mxp" + baseKey, "");
        typeList = prefs.getString("sType" + baseKey, "");
        catList = prefs.getString("Acat" + baseKey, "");
        categoryList = prefs.getString("Adate" + baseKey, "");
        titleString = titleList.split(",");
        pointString = pointList.split(",");
        typeString = typeList.split(",");
        catString = catList.split(",");
        categoryString = categoryList.split(",");

        SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());
        for (int m = 0; m < assignmentCount; m++) {
            assignmentNames[m] = titleString[m + 1];
            // The "Adate" list holds each assignment's date as epoch milliseconds and is shown as
            // "MMM d" in the device locale.
            assignmentDates[m] = Long.parseLong(categoryString[m + 1]);                 // assignment date in milliseconds
            maxPoints[m] = Float.parseFloat(pointString[m + 1].trim());
            assignmentTypes[m] = typeString[m + 1];
            assignmentCategories[m] = catString[m + 1];
            Date tD = new Date(assignmentDates[m]);
            assignmentDateLabels[m] = sdf.format(tD);
        }
        for (int m = 0; m < studentCount; m++) {
            baseKey = (classId * 10000000) + (classMonth * 100000) + (classDay * 1000) + m;
            listString = prefs.getString("as" + baseKey, "");
            listString2 = prefs.getString("aCom" + baseKey, "");
            gradeString = listString;                               // assignment grades
            commentString = listString2;                            // assignment comments
            gradeList = gradeString.split(",");
            commentList = commentString.split(",");
            for (int q = 0; q < assignmentCount; q++) {
                // The grade list has no such fallback, so it must hold at least assignmentCount +
                // 1 fields.
                gradeValues[m][q] = gradeList[q+1];
                // A comment list shorter than the assignment list fills the missing comments with
                // "", so records saved with fewer assignments still load.
                if(commentList.length > (q+1)) commentValues[m][q] = commentList[q+1];
                else commentValues[m][q] = "";
            }
        }
    }
    public void saveStudent() {
        int baseKey;
        StringBuilder studentString = new StringBuilder();
        studentString.append(firstNames[studentIndex]).append(",")
                .append(lastNames[studentIndex]).append(",")
                .append(studentIdB[studentIndex]).append(",")
                .append(studentEmails[studentIndex]).append(",")
                .append(bathroomVisits[studentIndex]).append(",")
                .append(guardianOne[studentIndex]).append(",")
                .append(guardianTwo[studentIndex]).append(",")
                .append(contactPrimary[studentIndex]).append(",")
                .append(parentEmailA[studentIndex]).append(",")
                .append(homeEmail[studentIndex]).append(",")
                .append(parentPhoneA[studentIndex]).append(",")
                .append(contactSecondary[studentIndex]).append(",")
                .append(parentPhoneB[studentIndex]).append(",")
                .append(advisorNames[studentIndex]).append(",")
                .append(advisorNameA[studentIndex]).append(",")
                .append(advisorNameB[studentIndex]).append(",")
                .append(notesText[studentIndex]).append(",")
                .append(droppedFlag[studentIndex]).append(",")
                .append(addressLine[studentIndex]).append(",")
                .append(cityName[studentIndex]).append(",")
                .append(stateName[studentIndex]).append(",")
                .append(enrollmentDate[studentIndex]).append(",")
                .append(genderCode[studentIndex]).append(",")
                .append(contactNotesA[studentIndex]).append(",")
                .append(contactNotesB[studentIndex]).append(",")
                .append(contactNotesC[studentIndex]).append(",")
                .append(contactNotesD[studentIndex]).append(",")
                .append(contactNotesE[studentIndex]).append(",")
                .append(contactNotesF[studentIndex]).append(",")
                .append(contactNotesG[studentIndex]).append(",")
                .append(contactNotesH[studentIndex]);

        baseKey = (classId * 10000000) + (classMonth * 100000) + (classDay * 1000) + (studentIndex);
        // The record is wrapped as " ," + fields + ", " so that loadStudents finds the first field
        // at index 1, and the trailing space keeps split from dropping empty last fields.
        prefsEditor.putString("student" + baseKey, (" ," + studentString.toString() + ", "));

        // Grades and comments use the same " ," prefix and " " suffix as the student record, so
        // index q + 1 maps back to assignment q on load.
        String assignmentGrade = " ,";
        String assignmentComment = " ,";
        for (int m = 0; m < assignmentCount; m++) {
            assignmentGrade += gradeValues[studentIndex][m] + ",";
            assignmentComment += commentValues[studentIndex][m] + ",";
        }
        prefsEditor.putString("as" + baseKey, (assignmentGrade + " "));
        prefsEditor.putString("aCom" + baseKey, (assignmentComment + " "));

        // commit writes synchronously, so the data is stored before onBackPressed goes on to
        // finish.
        prefsEditor.commit();
    }
    @Override
    public void onBackPressed() {
        saveStudent();
        // saveStudent runs before finish so the current student's edits are stored before the
        // activity closes.
        finish();                           // saves changes for current student first
    }
}
