/*
 * Imports a Google Classroom roster into one class stored in the app's shared preferences, through
 * a three-step screen. Choosing an account, or reopening with a saved one, starts CoursesLoader,
 * whose background call fills classesData; parseClasses then fills the class list. Picking a class
 * starts RosterLoader, which fills studentsData for parseStudents, and prepareCells and
 * rebuildTables then show the roster in a table. Names of students already in the class are loaded
 * first so that parseStudents can drop duplicates. The save dialog calls saveStudents, which
 * appends the new students after the currentStudentNumber students already stored for the year,
 * marking period and period passed in by the launching intent. The loaders and the UI methods
 * share state only through instance fields, so each parser must run after its loader has finished.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.classroom.Classroom;
import com.google.api.services.classroom.ClassroomScopes;
import com.google.api.services.classroom.model.Course;
import com.google.api.services.classroom.model.ListCoursesResponse;
import com.google.api.services.classroom.model.ListStudentsResponse;
import com.google.api.services.classroom.model.Student;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ImportStudentsFromClassroom extends android.support.v7.app.AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    /**
     * OAuth scopes requested for the credential: read-only access to rosters and courses, plus
     * profile emails and photos.
     */
    private static final String[] CLASSROOM_SCOPES =
            {ClassroomScopes.CLASSROOM_ROSTERS_READONLY,
                    ClassroomScopes.CLASSROOM_COURSES_READONLY,
                    ClassroomScopes.CLASSROOM_PROFILE_EMAILS,
                    ClassroomScopes.CLASSROOM_PROFILE_PHOTOS};
    /**
     * Request codes that tell results apart; onActivityResult acts only on REQUEST_ACCOUNT_PICKER,
     * and REQUEST_PERMISSION_GET_ACCOUNTS ties the permission result back to chooseAccount through
     * its annotation.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    /**
     * Preference key for the chosen account; onActivityResult writes it to the UserDB preferences,
     * onCreate and onStart read it from there, and a long press on the account button removes it.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Built in onCreate and rebuilt by the long press; classroomService wraps it, so both must be
     * replaced together when the account changes.
     */
    GoogleAccountCredential credential;
    Classroom classroomService;
    /**
     * Index into classNames and classIds set by the class dialog; RosterLoader reads classIds at
     * this index on its background thread.
     */
    int selectedClassIndex;
    /**
     * studentCount is the roster size left after parseStudents drops duplicates; classCount is the
     * number of courses parsed, capped at 20.
     */
    int studentCount, classCount;
    boolean lite;

    TextView spacer;
    int fontSize;
    double tabletSpacing;
    float scale;
    TableRow headerRow;
    SharedPreferences prefs;
    boolean hasTitleBar;


    SharedPreferences.Editor prefsEditor;
    /**
     * Zero, the same value as Context.MODE_PRIVATE, used to open the UserDB preferences.
     */
    int privateMode = 0;
    LinearLayout namesContainer;
    TableLayout numberColumn;
    TableLayout dataColumn;

    TextView introText, classButton, csvText, accountButton, saveButton;
    LinearLayout classStepRow, saveStepRow, accountStepRow;
    int screenWidth, screenHeight;
    String deviceType;
    String market;
    boolean trialVersion;
    int currentYear;
    int currentMP;
    int currentPeriod;
    int currentStudentNumber;
    String className;
    boolean usDate;
    String cloudService;

    /**
     * Limits for the cell arrays and the student arrays; CAPACITY also caps how many students a
     * class may hold in total when saving.
     */
    int MAX_ROWS = 400;
    int MAX_COLUMNS = 50;
    int CAPACITY = 400;
    String pendingText = "";

    // Student fields written to the class's preferences
    String[] firstNames = new String[CAPACITY];
    String[] lastNames = new String[CAPACITY];
    String[] sectionNames = new String[CAPACITY];
    String[] statuses = new String[CAPACITY];
    long[] timestamps = new long[CAPACITY];
    String[] middleNames = new String[CAPACITY];
    String[] emails = new String[CAPACITY];
    String[] parentEmails = new String[CAPACITY];
    String[] groups = new String[CAPACITY];
    String[] notes = new String[CAPACITY];
    String[] addresses = new String[CAPACITY];
    String[] phoneNumbers = new String[CAPACITY];
    String[] categories = new String[CAPACITY];
    boolean[] flags = new boolean[CAPACITY];
    String[] extraOne = new String[CAPACITY];
    String[] extraTwo = new String[CAPACITY];
    String[] extraThree = new String[CAPACITY];
    String[] extraFour = new String[CAPACITY];
    String[] genderCodes = new String[CAPACITY];
    boolean[] activeFlags = new boolean[CAPACITY];
    int[] ranks = new int[CAPACITY];
    boolean[] excludedFlags = new boolean[CAPACITY];
    String[] remarks = new String[CAPACITY];
    String[] scoreOne = new String[CAPACITY];
    String[] scoreTwo = new String[CAPACITY];
    String[] scoreThree = new String[CAPACITY];
    String[] scoreFour = new String[CAPACITY];
    String[] scoreFive = new String[CAPACITY];
    String[] scoreSix = new String[CAPACITY];
    String[] scoreSeven = new String[CAPACITY];
    String[] scoreEight = new String[CAPACITY];
    boolean rowsBuilt = false, headersBuilt = false;
    /**
     * Data cells indexed as [row][column]; only columns 0 to 2 are created, and they hold first
     * name, last name and email.
     */
    TextView[][] cellViews = new TextView[MAX_ROWS][MAX_COLUMNS];
    TextView[] numberCells = new TextView[MAX_ROWS];
    TextView[] headerCells = new TextView[MAX_COLUMNS];
    int rowCount = 0, headerCount = 0;
    /**
     * View counts from before the last prepareCells call; prepareCells creates only the views past
     * these counts, and rebuildTables empties the first previousRowCount rows.
     */
    int previousRowCount = 0, previousHeaderCount = 0;
    /**
     * leftScroll holds the header row and rightScroll the data column; onCreate links them so that
     * each mirrors the other's scroll position.
     */
    private ObservableScrollView leftScroll = null, rightScroll = null;
    TableRow[] numberRows = new TableRow[CAPACITY];
    TableRow[] dataRows = new TableRow[CAPACITY];
    /**
     * Shared by both builds of the Classroom service, the one in onCreate and the one in the
     * account reset.
     */
    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Text handed from the background loaders to the parsers: a count followed by entries, joined
     * with the "*!" separator.
     */
    String classesData = "";
    String studentsData = "";
    /**
     * Roster fields packed by parseStudents with duplicates removed, so entries 0 to
     * studentCount-1 are the students to show and save.
     */
    String[] givenNames = new String[CAPACITY];
    String[] familyNames = new String[CAPACITY];
    String[] emailAddresses = new String[CAPACITY];
    /**
     * Twenty slots, matching the cap that parseClasses applies to classCount; a course's name and
     * id share an index.
     */
    String[] classNames = new String[20];
    String[] classIds = new String[20];
    /**
     * First and last names of the students already stored in the class, filled by
     * loadExistingNames and compared in parseStudents.
     */
    String[] existingFirstNames = new String[CAPACITY];
    String[] existingLastNames = new String[CAPACITY];

    /**
     * Shows a message by displaying it in a toast
     *
     * @param s a String specifying the message
     */
    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get the selected Google account or request for one
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        // The account is used or picked only when GET_ACCOUNTS is granted; a name saved in the
        // activity's own preferences is used directly, otherwise the picker's answer arrives in
        // onActivityResult.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            String accountName = preferences.getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                credential.setSelectedAccountName(accountName);
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Asks for the permission; once it is granted and onRequestPermissionsResult forwards
            // the result, EasyPermissions calls chooseAccount again because of its
            // AfterPermissionGranted annotation.
            EasyPermissions.requestPermissions(this, "This app needs to access your Google account (via Contacts).", REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date
     *
     * @return true if Google Play is on the user's device and up to date or false if not
     */
    private boolean checkPlayServices() {
        boolean isUpdateCheckSuccessful = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Returns true only for SUCCESS; a user-recoverable status shows the Play services error
        // dialog and returns false, and any other status returns false with no dialog.
        if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
            showPlayServicesError(status);
        } else if (status == ConnectionResult.SUCCESS) {
            isUpdateCheckSuccessful = true;
        }
        return isUpdateCheckSuccessful;
    }

    /**
     * Checks whether the device currently has a network connection
     *
     * @return true if the device has a network connection, false otherwise
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as disconnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Display an error dialog showing that Google Play services is missing or out of date
     *
     * @param connectionStatusCode code describing the presence (or lack of) Google Play services
     *                             on this device
     */
    void showPlayServicesError(final int connectionStatusCode) {
        // Posted to the UI thread because CoursesLoader calls this from doInBackground.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, ImportStudentsFromClassroom.this, REQUEST_GOOGLE_PLAY_SERVICES).show();
            }
        });
    }

    /**
     * Nothing is needed here, because the annotation on chooseAccount already re-runs it once the
     * permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing
    }

    /**
     * Writes the parsed roster as new students appended after the existing ones. Each new student
     * gets a record of 31 comma-separated fields, plus date, assignment and completion strings
     * sized to the class's current counts, all under keys built from the year, marking period,
     * period and student index.
     */
    public void saveStudents(String action) {
        // Clamps the batch so the class never holds more than CAPACITY students; for example, 390
        // stored and 25 imported gives rowCount 10, and the toast reports 10.
        if (currentStudentNumber + rowCount > CAPACITY) {
            rowCount = CAPACITY - currentStudentNumber;
            showToast(getString(R.string.ImportOnlyTheFirst) + (CAPACITY - currentStudentNumber) + " " + getString(R.string.ImportProNumberMessage));
        }
        // Only the names and the email come from Classroom; every other field of each imported
        // student gets a fixed default.
        for (int a = 0; a < rowCount; a++) {
            // A missing name or email becomes an empty string, and present values are trimmed.
            if (givenNames[a] == null)
                firstNames[a] = "";
            else
                firstNames[a] = givenNames[a].trim();
            if (familyNames[a] == null)
                lastNames[a] = "";
            else
                lastNames[a] = familyNames[a].trim();
            if (emailAddresses[a] == null)
                emails[a] = "";
            else
                emails[a] = emailAddresses[a].trim();
            sectionNames[a] = "";
            // Statuses start as the localized NotSet string; the other text fields start empty,
            // and categories and gender codes start as "Both".
            statuses[a] = getString(R.string.NotSet);
            timestamps[a] = 0;
            middleNames[a] = "";
            scoreOne[a] = "";
            scoreTwo[a] = "";
            scoreThree[a] = "";
            scoreFour[a] = "";
            parentEmails[a] = "";
            scoreFive[a] = "";
            scoreSix[a] = "";
            scoreSeven[a] = "";
            scoreEight[a] = "";
            groups[a] = "";
            notes[a] = "";
            addresses[a] = "";
            phoneNumbers[a] = "";
            categories[a] = "Both";
            flags[a] = false;
            extraOne[a] = "";
            extraTwo[a] = "";
            extraThree[a] = "";
            extraFour[a] = "";
            genderCodes[a] = "Both";
            activeFlags[a] = false;
            ranks[a] = 0;
            excludedFlags[a] = false;
            remarks[a] = "";
        }

        String dates, assignmentNames, completionDates;
        int numberOfDates, numberOfAssignments;
        String student = "";
        int temp3;

        // temp is the new total capped at CAPACITY and temp3 is the first free index, so the write
        // loop runs temp - temp3 times, which equals rowCount after the clamp above.
        int temp = currentStudentNumber + rowCount;
        if (temp > CAPACITY)
            temp = CAPACITY;
        temp3 = currentStudentNumber;

        // Set the student number
        prefsEditor.putInt("studentNumber" + (currentYear * 10000 + currentMP * 100 + currentPeriod), currentStudentNumber + rowCount);

        // Get number of dates and assignments
        numberOfDates = prefs.getInt("dateNumber" + (currentYear * 10000 + currentMP * 100 + currentPeriod), 0);

        // The date and assignment counts use the class key year*10000 + marking period*100 +
        // period; year 5, marking period 2 and period 3 give 50203, the same suffix the
        // studentNumber write above uses.
        numberOfAssignments = prefs.getInt("assignmentNumber" + (currentYear * 10000 + currentMP * 100 + currentPeriod), 0);

        // Each new student gets one "E," per existing date, and one "EX," plus one empty
        // completion slot per existing assignment, so the string lengths follow the class's date
        // and assignment counts.
        dates = "";
        assignmentNames = " ,";
        completionDates = " ,";

        for (int count = 0; count < numberOfDates; count++)
            dates += "E,";

        // With 2 assignments, assignmentNames becomes " ,EX,EX," and completionDates becomes "
        // ,,,"; the writes below then append ", " to each.
        for (int count = 0; count < numberOfAssignments; count++) {
            assignmentNames += "EX,";
            completionDates += ",";
        }

        // Set student name and scores; keys combine year, marking period, period and student index
        for (int count = 0; count < (temp - temp3); count++) {
            // The field order here is the stored record layout and must stay in step with every
            // reader of these records; loadExistingNames relies on first and last name being the
            // first two fields after the leading " ,".
            student = firstNames[count] + "," + lastNames[count] + "," + middleNames[count] + "," + emails[count] + "," + ranks[count] + "," + groups[count] + "," + notes[count] + "," + phoneNumbers[count] + "," + addresses[count] + "," + extraOne[count] + "," + extraTwo[count] + "," + extraFour[count] + "," + extraThree[count] + "," + parentEmails[count] + "," + flags[count] + "," + categories[count] + "," + sectionNames[count] + "," + excludedFlags[count] + "," + activeFlags[count] + "," + genderCodes[count] + "," + remarks[count] + "," + timestamps[count] + "," + statuses[count] + "," + scoreOne[count] + "," + scoreTwo[count] + "," + scoreThree[count] + "," + scoreFour[count] + "," + scoreFive[count] + "," + scoreSix[count] + "," + scoreSeven[count] + "," + scoreEight[count];

            // The per-student key is year*10000000 + marking period*100000 + period*1000 + index;
            // year 5, marking period 2, period 3 and index 7 give 50203007. The index is temp3 +
            // count, so new students land after the existing ones, and it stays below 1000 because
            // CAPACITY is 400.
            prefsEditor.putString("a" + (currentYear * 10000000 + currentMP * 100000 + currentPeriod * 1000 + temp3 + count), dates);

            // The assignment and completion strings get a trailing ", ", and the student record
            // below gets a leading " ," and the same trailing ", ".
            prefsEditor.putString("as" + (currentYear * 10000000 + currentMP * 100000 + currentPeriod * 1000 + temp3 + count), assignmentNames + ", ");

            prefsEditor.putString("aCom" + (currentYear * 10000000 + currentMP * 100000 + currentPeriod * 1000 + temp3 + count), completionDates + ", ");


            // The leading " ," puts the first name at split index 1 and the last name at index 2,
            // which is what loadExistingNames reads.
            prefsEditor.putString("student" + (currentYear * 10000000 + currentMP * 100000 + currentPeriod * 1000 + temp3 + count), " ," + student + ", ");
        }
        // commit writes synchronously, before the dialog's click handler calls finish.
        prefsEditor.commit();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Do nothing
    }


    /**
     * Another thread can call this method to show a Toast on the UI thread
     *
     * @param message the message you want to show in the Toast
     */
    public void showToastOnUiThread(final String message) {
        // Lets code in doInBackground report errors, since a Toast must be shown from the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    /**
     * Clears every table container and reattaches the cached views for the current rowCount and
     * headerCount, filling the three data columns from givenNames, familyNames and emailAddresses.
     * prepareCells must run first so that the views up to those counts exist and previousRowCount
     * names the rows that were attached before.
     */
    public void rebuildTables() {
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(2, 1, 2, 1);


        numberColumn.removeAllViews();
        headerRow.removeAllViews();
        dataColumn.removeAllViews();
        namesContainer.removeAllViews();

        // Remove row views
        for (int i = 0; i < previousRowCount; i++) {
            // Emptying the reused rows detaches their cells, because a view that already has a
            // parent cannot be added to a row again.
            numberRows[i].removeAllViews();
            dataRows[i].removeAllViews();
        }

        // Add number views and number rows
        for (int i = 0; i < rowCount; i++) {
            // Each number row gets its own number cell, which shows the 1-based index beside each
            // student.
            numberRows[i].addView(numberCells[i], params);
            numberColumn.addView(numberRows[i], new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Add header views and header row
        for (int i = 0; i < headerCount; i++) {
            headerRow.addView(headerCells[i], params);
        }
        // Needs at least 3 header cells, which prepareCells provides by always setting headerCount
        // to 3.
        headerCells[0].setText(getString(R.string.importStudentFirstName));
        headerCells[1].setText(getString(R.string.importStudentLastName));
        headerCells[2].setText(getString(R.string.importStudentEmail));

        // The header row sits in namesContainer inside leftScroll, outside visibleDataScroll, so
        // it does not move with the data's vertical scrolling.
        namesContainer.addView(headerRow);

        // Add data views and data rows
        for (int i = 0; i < rowCount; i++) {
            // Rows beyond rowCount keep their old text but are no longer attached to the table.
            cellViews[i][0].setText(givenNames[i]);
            cellViews[i][1].setText(familyNames[i]);
            cellViews[i][2].setText(emailAddresses[i]);
            dataRows[i].addView(cellViews[i][0], params);
            dataRows[i].addView(cellViews[i][1], params);
            dataRows[i].addView(cellViews[i][2], params);
            dataColumn.addView(dataRows[i], new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Both flags are set together here, after the header and all rows are attached.
        headersBuilt = true;
        rowsBuilt = true;
    }

    /**
     * Confirms the import: Import saves, closes the activity and plays the exit animation, while
     * Cancel only dismisses the dialog.
     */
    protected void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.AddStudentsTo) + " " + className)
                .setCancelable(true)
                .setNeutralButton(getString(R.string.Import), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saves before finish so that the records are committed before the screen
                        // closes.
                        saveStudents("add");
                        finish();
                        // Sets the animation for the finish that was just requested.
                        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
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
     * Grows the cached header and row views to the counts needed, creating only the views past the
     * previous counts so that existing ones are reused. headerCount is fixed at 3 and rowCount is
     * taken from studentCount, so parseStudents must run before this method and rebuildTables
     * after it.
     */
    public void prepareCells() {
        int cellWidth, cellHeight, numberCellWidth;

        // Saving the old counts here is what lets rebuildTables empty exactly the rows that were
        // attached before.
        previousRowCount = rowCount;
        previousHeaderCount = headerCount;
        headerCount = 3;
        rowCount = studentCount;

        // Sizes are scaled, and +0.5 before the int cast rounds to the nearest pixel; scale 2.0
        // and tabletSpacing 1.0 give 100*2*1+0.5 = 200.5, cast to 200.
        cellWidth = (int) ((float) 100 * scale * tabletSpacing + 0.5);
        cellHeight = (int) ((float) 45 * scale * tabletSpacing + 0.5);
        numberCellWidth = (int) ((float) 20 * scale * tabletSpacing + 0.5);

        // Create header cells if needed
        if (headerCount > previousHeaderCount) {
            // Runs only on the first call from onCreate, where previousHeaderCount is 0, because
            // headerCount is 3 from then on.
            for (int i = previousHeaderCount; i < headerCount; i++) {
                headerCells[i] = new TextView(this);
                headerCells[i].setBackgroundColor(Color.WHITE);
                headerCells[i].setTextColor(Color.BLACK);
                headerCells[i].setWidth((int) (cellWidth));
                headerCells[i].setHeight((int) (cellHeight));
                headerCells[i].setGravity(Gravity.CENTER);
                headerCells[i].setHint(getString(R.string.selectImportCategory));
                headerCells[i].setTypeface(null, Typeface.BOLD);
                headerCells[i].setBackgroundColor(Color.rgb(197, 226, 109));
                headerCells[i].setTextColor(Color.BLACK);
                headerCells[i].setHintTextColor(Color.BLACK);
                // The header ids are 0 to 2, the same as the column index.
                headerCells[i].setId(i);
                headerCells[i].setSingleLine(true);
            }
        }

        // Create row cells if needed
        if (rowCount > previousRowCount) {
            // New rows get a number cell showing j+1 and one data cell per header column; rows
            // below previousRowCount keep their existing views.
            for (int j = previousRowCount; j < rowCount; j++) {
                numberRows[j] = new TableRow(this);
                dataRows[j] = new TableRow(this);
                numberCells[j] = new TextView(this);
                numberCells[j].setTextColor(Color.BLACK);
                numberCells[j].setBackgroundColor(Color.WHITE);
                numberCells[j].setWidth((int) ((float) numberCellWidth));
                numberCells[j].setText("" + (j + 1));
                numberCells[j].setTypeface(null, Typeface.BOLD);
                numberCells[j].setGravity(Gravity.CENTER);
                // One cell per header column, so headerCount must be set before this loop runs.
                for (int i = 0; i < headerCount; i++) {
                    cellViews[j][i] = new TextView(this);
                    cellViews[j][i].setTextColor(Color.BLACK);
                    cellViews[j][i].setBackgroundColor(0xff99ccff);
                    cellViews[j][i].setWidth((int) ((float) cellWidth));
                    cellViews[j][i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    cellViews[j][i].setSingleLine(true);
                }
            }
        }

        // Create additional cells if column(s) need to be added
        if (headerCount > previousHeaderCount) {
            // Gives rows created in earlier calls cells for any newly added columns, so every row
            // has headerCount cells.
            for (int j = 0; j < previousRowCount; j++)
                for (int i = previousHeaderCount; i < headerCount; i++) {
                    cellViews[j][i] = new TextView(this);
                    cellViews[j][i].setTextColor(Color.BLACK);
                    cellViews[j][i].setBackgroundColor(0xff99ccff);
                    cellViews[j][i].setWidth((int) ((float) cellWidth));
                    cellViews[j][i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    cellViews[j][i].setSingleLine(true);
                }
        }
    }

    /**
     * Fills classNames and classIds from classesData, which holds a count followed by name and id
     * pairs; "2*!Math*!111*!Art*!222" gives classCount 2 with Math/111 and Art/222.
     */
    public void parseClasses() {
        // Pattern.quote makes "*!" a literal separator, because split takes a regex in which * has
        // a special meaning.
        String pattern = Pattern.quote("*!");
        String[] values = classesData.split(pattern);
        try {
            classCount = Integer.parseInt(values[0]);
            // Capped at 20 because classNames and classIds have 20 slots.
            if (classCount > 20)
                classCount = 20;
            for (int i = 0; i < classCount; i++) {
                classNames[i] = values[1 + i * 2];
                classIds[i] = values[2 + i * 2];
            }

            // Reached only when the count parsed, which makes step 2 available.
            classStepRow.setVisibility(View.VISIBLE);
        } catch (NumberFormatException nfe) {
            // An empty classesData, which CoursesLoader leaves when no courses come back, splits
            // to a single empty string, fails parseInt and ends here, leaving the class step as it
            // was.
            showToast(getString(R.string.CantLoadClassroomData));
        }

    }

    /**
     * Reads studentsData, a count followed by one JSON text per student, and keeps given name,
     * family name and email. Students whose two names match an existing student of the class,
     * ignoring case, are dropped. The kept students are packed from index 0, and studentCount ends
     * as the number kept.
     */
    public void parseStudents() {
        String pattern = Pattern.quote("*!");
        String givenName, familyName;
        boolean exists;
        int duplicateCount = 0;
        String[] values = studentsData.split(pattern);
        int i = 0;
        try {
            studentCount = Integer.parseInt(values[0]);
            for (i = 0; i < studentCount; i++) {
                // Each entry is the text RosterLoader got from Student.toString(); the profile
                // object must hold name.givenName, name.familyName and emailAddress, and org.json
                // throws JSONException when any of them is missing.
                JSONObject jsonobject = new JSONObject(values[i + 1]);
                JSONObject profileObj = jsonobject.getJSONObject("profile");
                JSONObject nameObj = profileObj.getJSONObject("name");
                givenName = nameObj.getString("givenName");
                familyName = nameObj.getString("familyName");
                exists = false;
                // Scans every existing student, so a duplicate needs both names to be equal after
                // lowercasing.
                for (int j = 0; j < currentStudentNumber; j++) {
                    if (givenName.toLowerCase().equals(existingFirstNames[j].toLowerCase())
                            && familyName.toLowerCase().equals(existingLastNames[j].toLowerCase())) {
                        exists = true;
                    }
                }
                if (exists)
                    duplicateCount++;
                else {
                    // i - duplicateCount is the next free slot; with 4 students where the second
                    // is a duplicate, students 1, 3 and 4 go to slots 0, 1 and 2, and studentCount
                    // ends as 3.
                    givenNames[i - duplicateCount] = givenName;
                    familyNames[i - duplicateCount] = familyName;
                    emailAddresses[i - duplicateCount] = profileObj.getString("emailAddress");
                }
            }
            studentCount -= duplicateCount;
        } catch (JSONException js) {
            // When only emailAddress is missing, the names of that entry are already written, but
            // the count below still stops before it.
            js.printStackTrace();
            studentCount = i - duplicateCount; // keep only the students packed before the bad entry
            showToast("JSON Error");
        }
    }

    /**
     * Lists the parsed class names. Picking one stores its index, shows its name on the class
     * button, starts RosterLoader and reveals the save step without waiting for the roster.
     */
    public void showClassDialog() {
        // n is sized to classCount, so the dialog shows none of the empty slots of the 20-entry
        // arrays.
        String[] n = new String[classCount];
        for (int i = 0; i < classCount; i++)
            n[i] = classNames[i];

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.SelectOption));
        b.setItems(n, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                selectedClassIndex = which;
                classButton.setText(n[which]);
                // selectedClassIndex is set before the task starts, because doInBackground reads
                // classIds at that index.
                new RosterLoader().
                        execute("hi", null, null);
                saveStepRow.setVisibility(View.VISIBLE);
            }
        });
        b.show();

    }

    /**
     * Reads the stored record of each existing student and keeps fields 1 and 2, the first and
     * last name that saveStudents writes after its leading " ,"; when a record is missing, the
     * default string gives empty names at both positions. It must run before parseStudents, and
     * onCreate calls it once after reading currentStudentNumber.
     */
    public void loadExistingNames() {
        int temp;
        String[] data;

        for (int i = 0; i < currentStudentNumber; i++) {
            // Same per-student key as saveStudents; year 5, marking period 2, period 3 and index 0
            // give 50203000.
            temp = currentYear * 10000000 + currentMP * 100000 + currentPeriod * 1000 + i;
            data = prefs.getString("student" + temp, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ").split(",");
            existingFirstNames[i] = data[1];
            existingLastNames[i] = data[2];
        }
    }

    /**
     * Acts only on the account picker's result: the chosen account is set on the credential, saved
     * under PREF_ACCOUNT_NAME, shown on the button and used at once to load the courses.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // A cancelled picker, or one that returns no extras, leaves the credential without
                // an account, so the screen stays at the account step.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                        // Written through prefsEditor, so it goes to the UserDB preferences that
                        // onCreate and onStart read.
                        prefsEditor.putString(PREF_ACCOUNT_NAME, accountName);
                        prefsEditor.commit();
                        accountButton.setText(accountName);
                        new CoursesLoader().execute("hi", null, null);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity; nothing is saved unless Import was pressed in the save
        // dialog.
        finish();
    }

    /**
     * Reads the class context from the launching intent's extras, loads the existing names, builds
     * the credential and the service, builds the whole view tree in code and prepares the empty
     * table.
     */
    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);

        // UserDB holds both the class records and the saved account name, and prefsEditor is
        // shared by every write in this activity.
        prefs = getSharedPreferences("UserDB", privateMode);
        prefsEditor = prefs.edit();

        // Initialize credentials and service object.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(CLASSROOM_SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(prefs.getString(PREF_ACCOUNT_NAME, null));

        // The root URL can be overridden with the googleApiRootUrl system property; otherwise the
        // Classroom default is used.
        classroomService = new Classroom.Builder(
                httpTransport, jsonFactory, credential)
                .setRootUrl(System.getProperty("googleApiRootUrl", Classroom.DEFAULT_ROOT_URL))
                .setApplicationName(getString(R.string.app_name))
                .build();


        // The extras are required, because getExtras returns null when there are none, and
        // className and deviceType are dereferenced later.
        Bundle extra = getIntent().getExtras();
        tabletSpacing = extra
                .getDouble("tabletSpacing");
        scale = extra.getFloat("scale");
        hasTitleBar = extra.getBoolean("titleBar");
        currentYear = extra.getInt("currentYear");
        currentMP = extra.getInt("currentMP");
        currentPeriod = extra.getInt("currentPeriod");
        currentStudentNumber = extra.getInt("currentStudentNumber");
        fontSize = extra.getInt("fontSize");
        lite = extra.getBoolean("lite");
        market = extra.getString("market");
        usDate = prefs.getBoolean("USdate", true);
        trialVersion = extra.getBoolean("trialVersion");
        className = extra.getString("className");
        deviceType = extra.getString("deviceType");
        cloudService = prefs.getString("cloudService", "none");

        // Must come after currentStudentNumber is read, because that value bounds the loop in
        // loadExistingNames.
        loadExistingNames();

        Point p = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;

        // Locks the orientation to the one the screen has at launch while still letting the sensor
        // flip it; the layout chosen below depends on this choice.
        if (screenWidth <= screenHeight)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Both table columns have black backgrounds, so the 2 and 1 pixel cell margins set in
        // rebuildTables show as grid lines.
        numberColumn = new TableLayout(this);
        numberColumn.setBackgroundColor(Color.BLACK);
        dataColumn = new TableLayout(this);
        dataColumn.setBackgroundColor(Color.BLACK);


        LinearLayout baseLinearLayout = new LinearLayout(this);
        baseLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLinearLayout.setBackgroundColor(Color.rgb(240, 240, 240));

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setTitle(getString(R.string.ImportFromGoogleClassroom));

        // Elevate the Toolbar for Android 5.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(10);
        }

        baseLinearLayout.addView(toolbar);


        namesContainer = new LinearLayout(this);
        namesContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout rowLinearLayout = new LinearLayout(this);
        rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout columnLinearLayout = new LinearLayout(this);
        columnLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout BigLinearLayout = new LinearLayout(this);
        BigLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ScrollView visibleDataScroll = new ScrollView(this);
        visibleDataScroll.setScrollbarFadingEnabled(false);
        visibleDataScroll.setHorizontalFadingEdgeEnabled(false);
        leftScroll = new ObservableScrollView(this);
        leftScroll.setScrollbarFadingEnabled(false);
        rightScroll = new ObservableScrollView(this);
        rightScroll.setScrollbarFadingEnabled(false);
        // Keep the header and data scroll views in sync
        leftScroll.setScrollViewListener(new DataSelectedListener() {
            // Scrolling either view moves the other to the same position, which keeps the header
            // row aligned with the data columns.
            public void onDateSelected(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                rightScroll.scrollTo(x, y);
            }
        });
        rightScroll.setScrollViewListener(new DataSelectedListener() {
            public void onDateSelected(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                leftScroll.scrollTo(x, y);
            }
        });

        // The spacer is as wide as the number column, so the header cells start above the first
        // data column.
        int cellWidth = (int) ((float) 30 * scale * tabletSpacing + 0.5);
        int numberCellWidth = (int) ((float) 20 * scale * tabletSpacing + 0.5);
        spacer = new TextView(this);
        spacer.setWidth(numberCellWidth);
        spacer.setHeight(cellWidth);
        spacer.setBackgroundColor(Color.rgb(240, 240, 240));

        headerRow = new TableRow(this);
        rowLinearLayout.addView(spacer);
        rowLinearLayout.addView(leftScroll);
        leftScroll.addView(namesContainer);
        rightScroll.addView(dataColumn);
        columnLinearLayout.addView(rightScroll);
        BigLinearLayout.addView(numberColumn);
        BigLinearLayout.addView(columnLinearLayout);
        visibleDataScroll.addView(BigLinearLayout);

        introText = new TextView(this);
        introText.setText(getString(R.string.GoogleClassroomImportText));
        introText.setBackgroundResource(R.drawable.background_white_square_with_shadow);
        // Phones and the "stablet" device type get 15sp text, and other types get 16sp.
        if (deviceType.equals("phone") || deviceType.equals("stablet"))
            introText.setTextSize(15f);
        else
            introText.setTextSize(16f);

        // From here on cellWidth is reused as padding, 5 times scale.
        cellWidth = (int) (5f * scale);

        accountStepRow = new LinearLayout(this);
        accountStepRow.setOrientation(LinearLayout.HORIZONTAL);
        accountStepRow.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        TextView accountStepImageView = new TextView(this);
        accountStepImageView.setText(getString(R.string.Step) + " 1: ");
        accountStepImageView.setTextSize(15f);

        accountButton = new TextView(this);
        accountButton.setTextSize(15f);
        accountButton.setTextColor(Color.WHITE);
        accountButton.setTypeface(null, Typeface.BOLD);

        accountButton.setText(" " + getString(R.string.SelectGoogleClassroomAccount) + " ");
        accountButton.setBackgroundColor(Color.rgb(150, 150, 150));
        accountButton.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts account selection only while no account is selected, and Play
                // services must be available first; once an account is set, a long press is the
                // way to change it.
                if (credential.getSelectedAccountName() == null) {
                    if (checkPlayServices())
                        chooseAccount();
                    else {
                        showToast("Google Play Services required: after installing, close and relaunch this app.");
                    }
                } else
                    showToast(getString(R.string.LongPressToResetAccount));
            }
        });

        accountButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Resetting forgets the saved account and rebuilds the credential and the service
                // with no account, because the preference was just removed and the lookup yields
                // null.
                accountButton.setText(" " + getString(R.string.SelectGoogleClassroomAccount) + " ");
                prefsEditor.remove(PREF_ACCOUNT_NAME);
                prefsEditor.commit();
                credential = GoogleAccountCredential.usingOAuth2(
                        getApplicationContext(), Arrays.asList(CLASSROOM_SCOPES))
                        .setBackOff(new ExponentialBackOff())
                        .setSelectedAccountName(prefs.getString(PREF_ACCOUNT_NAME, null));
                classroomService = new Classroom.Builder(
                        httpTransport, jsonFactory, credential)
                        .setRootUrl(System.getProperty("googleApiRootUrl", Classroom.DEFAULT_ROOT_URL))
                        .setApplicationName("Classroom API Android Quickstart")
                        .build();
                // Hiding steps 2 and 3 and zeroing classCount and studentCount stops the class
                // dialog and the table from showing data of the old account.
                classStepRow.setVisibility(View.GONE);
                saveStepRow.setVisibility(View.GONE);
                classCount = 0;
                studentCount = 0;

                // Clear the tables
                previousRowCount = rowCount;
                previousHeaderCount = headerCount;
                // rowCount 0, with previousRowCount holding the old count, makes rebuildTables
                // detach every old row and attach none, leaving only the header.
                headerCount = 3;
                rowCount = 0;

                rebuildTables();
                return true;
            }
        });

        accountStepRow.addView(accountStepImageView);
        accountStepRow.addView(accountButton);

        classStepRow = new LinearLayout(this);
        classStepRow.setOrientation(LinearLayout.HORIZONTAL);
        classStepRow.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        TextView classStepImageView = new TextView(this);
        classStepImageView.setText(getString(R.string.Step) + " 2: ");
        classStepImageView.setTextSize(15f);

        classButton = new TextView(this);
        classButton.setTextSize(15f);
        classButton.setTextColor(Color.WHITE);
        classButton.setTypeface(null, Typeface.BOLD);

        classButton.setText(" " + getString(R.string.SelectClass).toUpperCase() + " ");
        classButton.setBackgroundColor(Color.rgb(150, 150, 150));
        classButton.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        classButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassDialog();
            }
        });

        csvText = new TextView(this);
        csvText.setBackgroundResource(R.drawable.background_white_square_with_shadow);
        csvText.setText(getString(R.string.ImportInfoCSVSelection));
        if (deviceType.equals("phone") || deviceType.equals("stablet"))
            csvText.setTextSize(15f);
        else
            csvText.setTextSize(16f);

        classStepRow.addView(classStepImageView);
        classStepRow.addView(classButton);

        saveStepRow = new LinearLayout(this);
        saveStepRow.setOrientation(LinearLayout.HORIZONTAL);
        saveStepRow.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        TextView saveStepImageView = new TextView(this);
        saveStepImageView.setText(getString(R.string.Step) + " 3: ");
        saveStepImageView.setTextSize(15f);

        saveButton = new TextView(this);
        saveButton.setTextSize(15f);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTypeface(null, Typeface.BOLD);

        saveButton.setText(" " + getString(R.string.SaveTo).toUpperCase() + " " + className.toUpperCase());
        saveButton.setBackgroundColor(Color.rgb(150, 150, 150));
        saveButton.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });

        saveStepRow.addView(saveStepImageView);
        saveStepRow.addView(saveButton);

        // Steps 2 and 3 start hidden; parseClasses reveals step 2, and choosing a class reveals
        // step 3.
        classStepRow.setVisibility(View.GONE);
        saveStepRow.setVisibility(View.GONE);
        csvText.setVisibility(View.GONE);

        cellWidth = (int) (4f * scale);

        ScrollView column1ScrollView = new ScrollView(this);
        column1ScrollView.setScrollbarFadingEnabled(false);
        LinearLayout column1 = new LinearLayout(this);
        column1.setOrientation(LinearLayout.VERTICAL);
        // In landscape the step column takes two fifths of the screen width and the table sits
        // beside it.
        column1.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 2 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        column1.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);
        LinearLayout column2 = new LinearLayout(this);
        column2.setOrientation(LinearLayout.VERTICAL);
        column2.setPadding(cellWidth, cellWidth, cellWidth, cellWidth);
        LinearLayout bigLayout = new LinearLayout(this);
        bigLayout.setOrientation(LinearLayout.HORIZONTAL);

        column1ScrollView.addView(column1);
        bigLayout.addView(column1ScrollView);
        bigLayout.addView(column2);

        // Portrait stacks the steps and the table in one column; landscape puts the steps on the
        // left and the table on the right.
        if (screenWidth <= screenHeight) {
            baseLinearLayout.addView(introText);
            baseLinearLayout.addView(accountStepRow);
            baseLinearLayout.addView(classStepRow);
            baseLinearLayout.addView(csvText);
            baseLinearLayout.addView(saveStepRow);
            baseLinearLayout.addView(rowLinearLayout);
            baseLinearLayout.addView(visibleDataScroll);
        } else {
            column1.addView(introText);
            column1.addView(accountStepRow);
            column1.addView(classStepRow);
            column1.addView(csvText);
            column1.addView(saveStepRow);
            column2.addView(rowLinearLayout);
            column2.addView(visibleDataScroll);
            baseLinearLayout.addView(bigLayout);
        }

        // Zero counts make the first prepareCells create the three header cells; rowCount comes
        // from studentCount, still 0, so no rows are created yet.
        headerCount = 0;
        rowCount = 0;
        prepareCells();

        setContentView(baseLinearLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way Back does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what calls chooseAccount again after the permission is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs after onCreate and each time the activity becomes visible, so with a saved account the
     * course list is loaded again on each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // credential holds the account name read from UserDB in onCreate, or the one picked since.
        if (credential.getSelectedAccountName() != null) {
            accountButton.setText(prefs.getString(PREF_ACCOUNT_NAME, null));
            if (isNetworkConnected()) {
                new CoursesLoader().execute("hi", null, null);
            } else {
                showToast("No network connection available.");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * An asynchronous task that handles the Classroom API call.
     * Placing the API calls in their own task ensures the UI stays responsive.
     */
    public class RosterLoader extends AsyncTask<String, Void, Long> {
        /**
         * Spinner shown from onPreExecute until onStudentsFetched; it cannot be cancelled, so the
         * user waits for the roster.
         */
        ProgressDialog progressDialog;

        public RosterLoader() {
            progressDialog = new ProgressDialog(ImportStudentsFromClassroom.this);
        }

        /**
         * Background task to call Classroom API.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected Long doInBackground(String... params) {
            ListStudentsResponse response = null;
            List<String> s = new ArrayList<>();
            try {

                // Runs on the background thread and asks for one page of up to 100 students of the
                // selected course.
                response = classroomService.courses().students().list(classIds[selectedClassIndex]).setPageSize(100).execute();
            } catch (IOException e) {
                e.printStackTrace();
                showToastOnUiThread(getString(R.string.CantLoadClassroomData));
            }
            // A failed call leaves response null, which is recorded as a roster of 0 students.
            List<Student> students = response == null ? null : response.getStudents();

            if (students != null) {
                // Serialises the roster for parseStudents: the count first, then the toString text
                // of each student.
                s.add("" + students.size());
                for (Student student : students) {
                    s.add(student.toString());
                }
            } else {
                s.add("" + 0);
            }
            if (s != null && s.size() != 0) {
                // Joined with "*!" to match the separator that parseStudents splits on.
                studentsData = TextUtils.join("*!", s);
            }
            return 0L;
        }

        /**
         * Update the UI after roster retrieval. Must run on the UI thread.
         */
        protected void onStudentsFetched(Long output) {
            // onPostExecute calls this on the UI thread, so the views can be changed here; the
            // order parse, prepare, rebuild is required because each step uses the counts set by
            // the step before it.
            progressDialog.dismiss();

            parseStudents();
            prepareCells();
            rebuildTables();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage(getString(R.string.BePatientStudentRosterDownloading));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Long output) {
            onStudentsFetched(output);
        }
    }

    /**
     * An asynchronous task that handles the Classroom API call.
     * Placing the API calls in their own task ensures the UI stays responsive.
     */
    public class CoursesLoader extends AsyncTask<String, Void, Long> {

        /**
         * Spinner shown from onPreExecute until onCoursesFetched; it cannot be cancelled, so the
         * user waits for the course list.
         */
        ProgressDialog progressDialog;

        public CoursesLoader() {
            progressDialog = new ProgressDialog(ImportStudentsFromClassroom.this);
        }

        /**
         * Background task to call Classroom API.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected Long doInBackground(String... params) {
            try {

                // Lists the courses taught by the signed-in user ("me"), on the background thread.
                ListCoursesResponse response = classroomService.courses().list()
                        .setPageSize(0)
                        .setTeacherId("me")
                        .execute();

                // When courses is null, c stays empty and classesData is set to empty, which
                // parseClasses later turns into its load-failure toast.
                List<Course> courses = response.getCourses();
                List<String> c = new ArrayList<>();
                if (courses != null) {
                    c.add("" + courses.size());
                    for (Course course : courses) {
                        c.add(course.getName());
                        c.add(course.getId());
                    }
                }
                if (c == null) {
                    showToastOnUiThread("Error retrieving data!");
                    classesData = "";
                } else if (c.size() == 0) {
                    showToastOnUiThread("No data found.");
                    classesData = "";
                } else {
                    // The layout is the count, then the name and id of each course, which are the
                    // pairs parseClasses reads.
                    classesData = TextUtils.join("*!", c);
                }
            } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
                // Play services problems show the error dialog through showPlayServicesError,
                // which posts to the UI thread.
                showPlayServicesError(
                        availabilityException.getConnectionStatusCode());
            } catch (UserRecoverableAuthIOException userRecoverableException) {
                // An authorization that needs the user's consent starts its intent with
                // REQUEST_AUTHORIZATION.
                startActivityForResult(userRecoverableException.getIntent(), REQUEST_AUTHORIZATION);
            } catch (Exception e) {
                // On any other exception classesData keeps its previous value, so parseClasses
                // then parses whatever it held before.
                showToastOnUiThread("The following error occurred:\n" + e.getMessage());
            }
            return 0L;
        }

        /**
         * Update the UI after course retrieval. Must run on the UI thread.
         */
        protected void onCoursesFetched(Long output) {
            // Runs on the UI thread through onPostExecute, and parseClasses is called on every
            // outcome, including empty data.
            progressDialog.dismiss();

            if (!classesData.equals("")) {
            }
            parseClasses();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage(getString(R.string.ClassroomNamesDownloading));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Long output) {
            onCoursesFetched(output);
        }
    }


}
