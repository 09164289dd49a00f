/*
 * Lets the user choose how PDF reports are built and saves the choices in the "UserDB" shared
 * preferences. The choices are ID or name, whether to include photos, whether to fit to one page,
 * and optional ranges of student numbers and dates. onCreate reads layout values from the
 * launching intent and the saved settings, then builds the whole screen in code. The switches
 * write straight into fields and show or hide the range rows, while the range buttons open a
 * number dialog or a date picker whose callbacks update the same fields and button labels. Nothing
 * is stored until savePreferences runs, and only the back button and the toolbar home arrow call
 * it.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PDFSettings extends android.support.v7.app.AppCompatActivity {

    //scaling and padding related variables
    float scale;
    /**
     * Display size in pixels, filled in onCreate; comparing the two decides landscape or portrait
     * when the column width is chosen.
     */
    int screenWidth, screenHeight;
    double tabletSpacing;
    /**
     * Device class from the launching intent: "phone" and "stablet" get smaller text and full
     * width in portrait, "mtablet" gets its own width fractions, and any other value is treated as
     * a larger tablet.
     */
    String deviceType;
    int textSize;
    /**
     * When true, onCreate makes the window full screen; when false it forces the non-full-screen
     * mode.
     */
    boolean titleBar;

    //shared preferences storage...
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * 0 is Context.MODE_PRIVATE, so the preference file is opened for this app only.
     */
    int privateMode = 0; //shared preferences mode - private...

    //use id instead of user name saved in preferences
    boolean useIdForPdf;
    boolean includePhotos;
    /**
     * Epoch milliseconds of the range ends, where 0 means not chosen; a 0 keeps the Set Date label
     * and makes savePreferences store useAllDates as true.
     */
    long pdfStartDate, pdfEndDate;
    /**
     * Formats button labels as a two-digit day, a short month name and a two-digit year in the
     * device locale; only the date shows even though the stored values also carry a time of day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.getDefault());
    boolean useAllStudents, forceOnePage, useAllDates;
    /**
     * Student numbers typed by the user, where -1 means not set; any negative value makes
     * savePreferences store useAllStudents as true.
     */
    int startStudent, endStudent;

    //UI variables...
    LinearLayout startStudentRow, endStudentRow, dateLabelRow, dateButtonRow;
    TextView startStudentLabel, endStudentLabel, startDateLabel, endDateLabel;
    Button startStudentButton, endStudentButton, startDateButton, endDateButton;
    Switch useAllStudentsSwitch, useAllDatesSwitch, forceOnePageSwitch, useIdSwitch, includePhotosSwitch;
    /**
     * Seed for the date picker: each date button sets it to that button's stored date, or to now
     * when the stored date is 0, before it calls showDatePicker.
     */
    Calendar calendar;
    SettingsDateDialogFragment dateFragment;
    /**
     * Holds "start" or "end"; the date buttons set it and the picker callback reads it to decide
     * which end of the range to fill, so it must be set before showDatePicker runs.
     */
    String dateTarget;

    //Date dialog functions...
    public void showDatePicker() {
        // Opens the date dialog seeded from calendar; the chosen day is not returned but written
        // back into the fields and button labels by the listener below.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        dateFragment = SettingsDateDialogFragment.newInstance(this, new SettingsDateSetListener() {
            // Each call builds a fresh listener, so this flag lets the first onDateSet from one
            // dialog through and ignores any later callback from the same dialog.
            boolean doneDate = false;

            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                if (!doneDate) {
                    Calendar cal = Calendar.getInstance();
                    if (dateTarget.equals("start")) {
                        // The start is set to one second past midnight and the end, below, to
                        // 23:59:59, so picking day A to day B covers both whole days; the
                        // millisecond field keeps its current value because cal.set only sets the
                        // fields down to seconds.
                        cal.set(year, monthOfYear, dayOfMonth, 0, 0, 1);
                        pdfStartDate = cal.getTimeInMillis();
                        Date onlyDate = new Date(pdfStartDate);
                        startDateButton.setText(dateFormat.format(onlyDate));
                    } else {
                        cal.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                        pdfEndDate = cal.getTimeInMillis();
                        Date onlyDate = new Date(pdfEndDate);
                        endDateButton.setText(dateFormat.format(onlyDate));
                    }
                    // Set after either branch, so a repeat callback cannot overwrite the value
                    // just stored.
                    doneDate = true;
                }
            }
        }, calendar);
        //show the date dialog
        dateFragment.show(ft, "DateDialogFragmentForLogUI");
    }

    //Student Range related dialog box to input start and end student numbers...
    public void showStudentRangeDialog(final String mode) {
        // A mode of "start" edits startStudent and any other value edits endStudent; the field is
        // prefilled with the current number unless that number is -1.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it closes only through Save or Cancel, and both of them
        // hide the keyboard that was forced open below.
        alertDialogBuilder.setCancelable(false);
        String title;
        if (mode.equals("start")) {
            title = getString(R.string.StartStudentAlertHeader);
        } else {
            title = getString(R.string.EndStudentAlertHeader);
        }
        alertDialogBuilder.setTitle(title);
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText et = new EditText(this);
        et.setFocusable(true);
        et.requestFocus(); //to bring up the keyboard automatically...
        if (mode.equals("start")) {
            if (startStudent != -1) {
                et.setText("" + startStudent);
            }
        } else {
            if (endStudent != -1) {
                et.setText("" + endStudent);
            }
        }
        // Number input limits the keyboard to digits, so parseInt below gets digit strings; a
        // string longer than the int range would still make parseInt throw.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        innerLayout.addView(et);
        alertDialogBuilder.setView(innerLayout);
        // Selecting the prefilled number lets the first keystroke replace it instead of adding to
        // it.
        et.selectAll();
        // set positive button: Save
        alertDialogBuilder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // on success
                String checkString = et.getText().toString();
                // An empty entry keeps the previous number and label, so saving a blank field acts
                // like Cancel.
                if (!(checkString.equals(""))) {
                    if (mode.equals("start")) {
                        startStudent = Integer.parseInt(checkString);
                        startStudentButton.setText("" + startStudent);
                    } else {
                        endStudent = Integer.parseInt(checkString);
                        endStudentButton.setText("" + endStudent);
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        });
        // set Cancel button
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Focus is requested again and the keyboard is forced open after show(), so the keyboard
        // comes up over the visible dialog; SHOW_FORCED keeps it open until a button listener
        // hides it.
        et.requestFocus(); // to bring up the keyboard frame...
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Writes every setting under its preference key and commits synchronously. This is the only
     * place the settings are stored, so changes last only when an exit path calls it.
     */
    public void savePreferences() {
        prefsEditor.putBoolean("useIDforPDF", useIdForPdf);
        prefsEditor.putBoolean("includePhotosForPDF", includePhotos);
        prefsEditor.putLong("pdfStartDate", pdfStartDate);
        prefsEditor.putLong("pdfEndDate", pdfEndDate);
        prefsEditor.putBoolean("pdfImageOnOnePage", forceOnePage);
        // A date range is stored only when both ends are set; for example, a start date with the
        // end still 0 saves useAllDates as true even if the switch is off.
        if (pdfStartDate == 0 || pdfEndDate == 0) {
            prefsEditor.putBoolean("useAllDates", true);
        } else {
            prefsEditor.putBoolean("useAllDates", useAllDates);
        }
        prefsEditor.putInt("startStudentPDF", startStudent);
        prefsEditor.putInt("endStudentPDF", endStudent);
        // The student range follows the same rule, so a start of 3 with an end of -1 saves
        // useAllStudents as true; a start greater than the end is stored as given.
        if (startStudent < 0 || endStudent < 0) {
            prefsEditor.putBoolean("useAllStudents", true);
        } else {
            prefsEditor.putBoolean("useAllStudents", useAllStudents);
        }
        prefsEditor.commit();
    }

    /**
     * Shows the help text; the Exit button's empty listener just lets the dialog close.
     */
    public void showHelpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        String helpText = getString(R.string.PDFImageSettingsHelpMessage);
        String title = getString(R.string.PDFImageHelpTitle);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(helpText);
        // set positive button: just an Exit message
        alertDialogBuilder.setPositiveButton(getString(R.string.Exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // on success
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Saving must come before finish(), because until then the settings exist only in fields;
        // the pending transition set after finish() picks the animation for closing.
        savePreferences();
        finish(); //causes the activity to close
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
        return;
    }

    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //restore preferences...
        prefs = getSharedPreferences("UserDB", privateMode);
        // The editor is kept in a field so that savePreferences can write through it later.
        prefsEditor = prefs.edit();
        calendar = Calendar.getInstance();

        //get initialization data from prior intent...
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry these extras: getExtras() is used directly and
        // deviceType is later compared with equals, so a missing bundle or device type stops
        // onCreate.
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        titleBar = extras.getBoolean("titleBar");

        //restore preferences...
        useIdForPdf = prefs.getBoolean("useIDforPDF", false);
        includePhotos = prefs.getBoolean("includePhotosForPDF", false);
        // The defaults match the unset markers used elsewhere: 0 for dates, -1 for student numbers
        // and true for both "use all" switches.
        pdfStartDate = prefs.getLong("pdfStartDate", 0);
        pdfEndDate = prefs.getLong("pdfEndDate", 0);
        forceOnePage = prefs.getBoolean("pdfImageOnOnePage", false);
        useAllDates = prefs.getBoolean("useAllDates", true);
        useAllStudents = prefs.getBoolean("useAllStudents", true);
        startStudent = prefs.getInt("startStudentPDF", -1);
        endStudent = prefs.getInt("endStudentPDF", -1);

        // The window flags are set here, before setContentView at the end of onCreate.
        if (titleBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        //determine the screen size values
        Point size = new Point();
        // getSize gives the display size in pixels.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        //Set the custom toolbar
        Toolbar toolbar = new Toolbar(this);
        // The toolbar is built in code and installed as the action bar before the
        // getSupportActionBar() calls below configure it.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The back arrow is tinted white to match the white title text.
        backArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        // setElevation exists only from API 21, so older devices get a flat toolbar.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10);
        }
        mainLayout.addView(toolbar);

        // Padding scales with density; for example, a scale of 2.0 gives 8 pixels on each side of
        // the column.
        final int elementSpacing = (int) (4.0f * scale);

        LinearLayout column1 = new LinearLayout(this);
        column1.setOrientation(LinearLayout.VERTICAL);
        column1.setPadding(elementSpacing, elementSpacing, elementSpacing, elementSpacing);

        //determine text size...
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            textSize = 12;
        } else {
            textSize = 14;
        }

        //set width...
        if (screenWidth > screenHeight) { //landscape
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                column1.setLayoutParams(param);
            } else if (deviceType.equals("mtablet")) { //medium size tablet
                int newWidth = (int) (screenWidth * 0.5);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                column1.setLayoutParams(param);
            } else { //other tablets
                int newWidth = (int) (screenWidth * 0.4);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                column1.setLayoutParams(param);
            }
        } else { //portrait
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                //do nothing these devices retain the default width of MATCH_PARENT
            } else if (deviceType.equals("mtablet")) { //medium size tablet
                int newWidth = (int) (screenWidth * 0.7);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                column1.setLayoutParams(param);
            } else { //other tablets
                int newWidth = (int) (screenWidth * 0.5);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                column1.setLayoutParams(param);
            }
        }

        mainLayout.addView(column1);

        //Layout params for label and switch rows...
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2, 2);
        // Adding 0.5 rounds to the nearest pixel; for example, a scale of 1.5 gives 67.5 + 0.5,
        // which truncates to 68.
        final int switchHeight = (int) (45 * scale + 0.5f);

        //Use IDs for PDF...
        useIdSwitch = new Switch(this);
        useIdSwitch.setMinHeight(switchHeight);
        useIdSwitch.setChecked(useIdForPdf);
        useIdSwitch.setText(" " + getString(R.string.IDInsteadOfUserName));
        useIdSwitch.setTextSize(textSize + 4);
        useIdSwitch.setTextOff(getString(R.string.NamesSwitch));
        useIdSwitch.setTextOn(getString(R.string.IDsSwitch));
        // Like the other switch listeners, this one only updates the field; the value reaches
        // preferences in savePreferences.
        useIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useIdForPdf = true;
                } else {
                    useIdForPdf = false;
                }
            }
        });
        //Include photos in image PDF...
        includePhotosSwitch = new Switch(this);
        includePhotosSwitch.setMinHeight(switchHeight);
        includePhotosSwitch.setChecked(includePhotos);
        includePhotosSwitch.setText(" " + getString(R.string.IncludePhotosInImagePDF));
        includePhotosSwitch.setTextSize(textSize + 4);
        includePhotosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    includePhotos = true;
                } else {
                    includePhotos = false;
                }
            }
        });
        //Force image PDF to one page...
        forceOnePageSwitch = new Switch(this);
        forceOnePageSwitch.setMinHeight(switchHeight);
        forceOnePageSwitch.setChecked(forceOnePage);
        forceOnePageSwitch.setText(" " + getString(R.string.ForcePDFImageOnOnePage));
        forceOnePageSwitch.setTextSize(textSize + 4);
        forceOnePageSwitch.setTextOff(getString(R.string.FitToMultiplePages));
        forceOnePageSwitch.setTextOn(getString(R.string.FitToOnePage));
        forceOnePageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forceOnePage = true;
                } else {
                    forceOnePage = false;
                }
            }
        });

        //Use all students...
        useAllStudentsSwitch = new Switch(this);
        useAllStudentsSwitch.setMinHeight(switchHeight);
        useAllStudentsSwitch.setChecked(useAllStudents);
        useAllStudentsSwitch.setText(" " + getString(R.string.UseAllStudentsText));
        useAllStudentsSwitch.setTextSize(textSize + 4);
        useAllStudentsSwitch.setTextOff(getString(R.string.RangeSwitchText));
        useAllStudentsSwitch.setTextOn(getString(R.string.AllSwitchText));
        // setChecked runs before this listener is attached, so the initial state does not call it
        // while the row fields are still null; later toggles show or hide both student rows
        // together.
        useAllStudentsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useAllStudents = true;
                    startStudentRow.setVisibility(View.GONE);
                    endStudentRow.setVisibility(View.GONE);
                } else {
                    useAllStudents = false;
                    startStudentRow.setVisibility(View.VISIBLE);
                    endStudentRow.setVisibility(View.VISIBLE);
                }
            }
        });

        // At a scale of 2.0, labels are 400 px wide and buttons 240 px.
        final int labelWidth = (int) (200 * scale + 0.5f);
        final int wideButtonWidth = (int) (120 * scale + 0.5f);

        //Set the starting student number...
        startStudentRow = new LinearLayout(this);
        startStudentRow.setOrientation(LinearLayout.HORIZONTAL);

        startStudentLabel = new TextView(this);
        startStudentLabel.setTextSize(textSize + 2);
        startStudentLabel.setWidth(labelWidth);
        startStudentLabel.setGravity(Gravity.CENTER);
        startStudentLabel.setLayoutParams(rowParams);
        startStudentLabel.setText(getString(R.string.StartStudentText));

        startStudentButton = new Button(this);
        startStudentButton.setTextSize(textSize + 2);
        startStudentButton.setText(getString(R.string.NotSet));
        startStudentButton.setWidth(wideButtonWidth);
        startStudentButton.setLayoutParams(rowParams);
        startStudentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStudentRangeDialog("start");
            }
        });
        // The NotSet label is replaced only when a student number was saved earlier.
        if (startStudent != -1) {
            startStudentButton.setText("" + startStudent);
        }

        //Set the ending student number...
        endStudentRow = new LinearLayout(this);
        endStudentRow.setOrientation(LinearLayout.HORIZONTAL);

        endStudentLabel = new TextView(this);
        endStudentLabel.setTextSize(textSize + 2);
        endStudentLabel.setLayoutParams(rowParams);
        endStudentLabel.setGravity(Gravity.CENTER);
        endStudentLabel.setWidth(labelWidth);
        endStudentLabel.setText(getString(R.string.EndStudentText));

        endStudentButton = new Button(this);
        endStudentButton.setTextSize(textSize + 2);
        endStudentButton.setText(getString(R.string.NotSet));
        endStudentButton.setWidth(wideButtonWidth);
        endStudentButton.setLayoutParams(rowParams);
        endStudentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStudentRangeDialog("end");
            }
        });
        if (endStudent != -1) {
            endStudentButton.setText("" + endStudent);
        }

        //combine rows for students...
        startStudentRow.addView(startStudentLabel);
        startStudentRow.addView(endStudentLabel);
        endStudentRow.addView(startStudentButton);
        endStudentRow.addView(endStudentButton);

        // The initial visibility must be set by hand, because the switch listener does not run for
        // the starting state.
        if (useAllStudents) {
            startStudentRow.setVisibility(View.GONE);
            endStudentRow.setVisibility(View.GONE);
        }

        //Use all dates
        useAllDatesSwitch = new Switch(this);
        useAllDatesSwitch.setMinHeight(switchHeight);
        useAllDatesSwitch.setChecked(useAllDates);
        useAllDatesSwitch.setText(" " + getString(R.string.UseAllDatesText));
        useAllDatesSwitch.setTextSize(textSize + 4);
        useAllDatesSwitch.setTextOff(getString(R.string.RangeSwitchText));
        useAllDatesSwitch.setTextOn(getString(R.string.AllSwitchText));
        // Attached after setChecked, as with the student switch; it toggles both date rows, which
        // are created just below and exist before any user tap.
        useAllDatesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useAllDates = true;
                    dateLabelRow.setVisibility(View.GONE);
                    dateButtonRow.setVisibility(View.GONE);
                } else {
                    useAllDates = false;
                    dateLabelRow.setVisibility(View.VISIBLE);
                    dateButtonRow.setVisibility(View.VISIBLE);
                }
            }
        });

        //Start PDF date
        startDateLabel = new TextView(this);
        dateLabelRow = new LinearLayout(this);
        dateLabelRow.setOrientation(LinearLayout.HORIZONTAL);
        startDateLabel.setTextSize(textSize + 2);
        startDateLabel.setWidth(labelWidth);
        startDateLabel.setGravity(Gravity.CENTER);
        startDateLabel.setLayoutParams(rowParams);
        startDateLabel.setText(getString(R.string.StartDateText));

        startDateButton = new Button(this);
        startDateButton.setTextSize(textSize + 2);
        startDateButton.setText(getString(R.string.SetDate));
        startDateButton.setWidth(wideButtonWidth);
        startDateButton.setLayoutParams(rowParams);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTarget = "start";
                // An unset start date opens the picker at today; otherwise it opens at the saved
                // date.
                if (pdfStartDate == 0) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    calendar.setTimeInMillis(pdfStartDate);
                }
                showDatePicker();
            }
        });
        // A saved date replaces the Set Date label so the button shows the current choice.
        if (pdfStartDate != 0) {
            Date onlyDate = new Date(pdfStartDate);
            startDateButton.setText(dateFormat.format(onlyDate));
        }
        //End PDF date
        dateButtonRow = new LinearLayout(this);
        dateButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        endDateLabel = new TextView(this);
        endDateLabel.setTextSize(textSize + 2);
        endDateLabel.setWidth(labelWidth);
        endDateLabel.setGravity(Gravity.CENTER);
        endDateLabel.setLayoutParams(rowParams);
        endDateLabel.setText(getString(R.string.EndDateText));

        endDateButton = new Button(this);
        endDateButton.setTextSize(textSize + 2);
        endDateButton.setText(getString(R.string.SetDate));
        endDateButton.setWidth(wideButtonWidth);
        endDateButton.setLayoutParams(rowParams);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTarget = "end";
                // Same seeding as the start button, using the end date.
                if (pdfEndDate == 0) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    calendar.setTimeInMillis(pdfEndDate);
                }
                showDatePicker();
            }
        });
        if (pdfEndDate != 0) {
            Date onlyDate = new Date(pdfEndDate);
            endDateButton.setText(dateFormat.format(onlyDate));
        }

        //combine rows for dates...
        dateLabelRow.addView(startDateLabel);
        dateLabelRow.addView(endDateLabel);
        dateButtonRow.addView(startDateButton);
        dateButtonRow.addView(endDateButton);

        if (useAllDates) {
            dateLabelRow.setVisibility(View.GONE);
            dateButtonRow.setVisibility(View.GONE);
        }

        //Populate the main layout and switch views
        column1.addView(useIdSwitch);
        column1.addView(includePhotosSwitch);
        column1.addView(forceOnePageSwitch);
        column1.addView(useAllStudentsSwitch);
        column1.addView(startStudentRow);
        column1.addView(endStudentRow);
        column1.addView(useAllDatesSwitch);
        column1.addView(dateLabelRow);
        column1.addView(dateButtonRow);

        // The toolbar and column are only shown once mainLayout becomes the content view here.
        setContentView(mainLayout);
    }

    //Toolbar related functions...
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow repeats the back button's exit: save, finish and set the closing
        // animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                savePreferences();
                finish(); //causes the activity to close
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;
            case R.id.Help: {
                showHelpDialog();
                break;
            }
        }
        // Both handled cases still fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the default/common menu...
        getMenuInflater().inflate(R.menu.menu_help_only, menu);
        return true;
    }

    /**
     * Callback that the date dialog fragment uses to report the chosen day. monthOfYear goes
     * straight into Calendar.set, so it must be zero-based like Calendar months.
     */
    public interface SettingsDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
}
