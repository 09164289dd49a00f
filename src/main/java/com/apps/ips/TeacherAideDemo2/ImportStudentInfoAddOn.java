/*
 * Imports student rows from the spreadsheet that opened this screen as an add-on and stores them
 * in the teacher app's saved classes. onCreate reads the add-on session state and account from the
 * launching intent, builds the Apps Script service and lays out a scrollable grid. onResume starts
 * FetchSheetTask, which calls a script function off the UI thread and turns its rows into the
 * sheetValues grid that buildTableViews and refreshTables show. The user labels each sheet column
 * through showColumnPicker, and the export control then runs mapHeaderColumns, showPeriodPicker,
 * loadStudentCount and importRows, in that order. Every step shares state through instance fields
 * and writes to the "UserDB" preferences under numeric keys built from year, marking period,
 * period and student slot.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.script.Script;
import com.google.api.services.script.model.ExecutionRequest;
import com.google.api.services.script.model.Operation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen that hosts the whole import flow. It implements the EasyPermissions callbacks so that
 * permission results forwarded from onRequestPermissionsResult reach the library. The retry after
 * a grant comes from the AfterPermissionGranted annotation on createCredentialsAndService, not
 * from the two callback bodies.
 */
public class ImportStudentInfoAddOn extends android.support.v7.app.AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * OAuth scope list given to GoogleAccountCredential in both onCreate and
     * createCredentialsAndService, so the two credential builds must be kept in step.
     */
    private static final String[] SHEET_SCOPES = {"https://www.googleapis.com/auth/spreadsheets.currentonly"};
    /**
     * Request code sent with the consent intent from UserRecoverableAuthIOException.
     * onActivityResult starts a new fetch on RESULT_OK and closes the screen otherwise.
     */
    static final int REQUEST_AUTHORIZATION = 1001;
    /**
     * Request code of the Play services error dialog. onActivityResult refetches when it comes
     * back with RESULT_OK and runs checkPlayServices again otherwise.
     */
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    /**
     * Serves both as the EasyPermissions request code for GET_ACCOUNTS and as the
     * AfterPermissionGranted key, so the two must stay equal for createCredentialsAndService to
     * run again after the user grants the permission.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1003;

    // values of an existing student record that is being overwritten
    String firstName;
    /**
     * firstName and lastName are set by loadStudentRecord from positions 1 and 2 of a stored
     * record. importRows copies these, not the sheet text, into a matched row, so a matched
     * student keeps the stored spelling and letter case.
     */
    String lastName;
    /**
     * Each default field holds one position of the record that loadStudentRecord read last, so it
     * is valid only for the sheet row importRows is handling at that moment. importRows writes
     * each one back to the same record position it was read from, whatever its name says.
     */
    String defaultStudentId;
    String defaultEmail;
    /**
     * Parsed from record position 5 with Integer.parseInt; any text that does not parse becomes 0.
     */
    int defaultPeriod;
    String defaultParent1Name;
    String defaultParent1Phone;
    String defaultParent1Email;
    String defaultParent1Phone2;
    String defaultCell;
    String defaultStreet;
    String defaultState;
    String defaultCity;
    String defaultAdvisor;
    /**
     * True only when record position 15 is exactly "true"; any other text, including "True", gives
     * false.
     */
    boolean defaultParent1Flag;
    String defaultParent1MsgOption;
    String defaultNumber;
    boolean defaultFlagC;
    boolean defaultFlagB;
    String defaultParent2MsgOption;
    String defaultLanguage;
    /**
     * Milliseconds since the epoch, parsed from record position 22. Text that does not parse gives
     * 0, the same value a new row gets when no birth date is supplied.
     */
    long defaultDob;
    String defaultGender;
    String defaultCustom1;
    String defaultCustom2;
    String defaultCustom3;
    String defaultCustom4;
    String defaultParent2Name;
    String defaultParent2Phone;
    String defaultParent2Email;
    String defaultParent2Language;

    /**
     * Built in onCreate and rebuilt in createCredentialsAndService. hasCredentialsAndService
     * treats a null value here as a reason to rebuild before fetching.
     */
    Script scriptService;
    /**
     * Signs requests for the add-on account selected by name. It is also the request initializer
     * that withLongTimeout wraps, so every script call carries its authorization.
     */
    GoogleAccountCredential credential;
    /**
     * Transport and JSON factory shared by every Script service built in this activity.
     */
    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Opaque add-on session token taken from the launching intent. It is attached unchanged to
     * every ExecutionRequest so the script runs against the sheet that opened this screen.
     */
    String sessionState;
    /**
     * Account parcelable from the launching intent. onCreate reads account.name at once, so the
     * intent must carry this extra.
     */
    Account account;
    /**
     * Reset to true in onPreExecute and set to false by any catch in fetchCells. applyFetchedCells
     * reads it on the UI thread to choose between parsing the rows and showing an error.
     */
    boolean fetchSucceeded;
    /**
     * Registered in onCreate and unregistered in onDestroy, tying the broadcast registration to
     * the activity's lifetime.
     */
    private ConnectivityReceiver networkReceiver;
    /**
     * Set from isNetworkAvailable in onCreate and again on every connectivity broadcast; the
     * receiver shows a toast whenever it turns false.
     */
    private boolean hasNetwork;

    /**
     * Read from preference "USdate", default true. In importRows true parses birth dates as
     * MM/dd/yyyy and false as dd/MM/yyyy.
     */
    boolean useMdyDateFormat;
    TextView cornerView;
    TableRow headerRow;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LinearLayout headerLayout;
    TableLayout leftColumnTable;
    TableLayout dataTable;
    /**
     * Window size in pixels, read in onCreate. Width at most height counts as portrait, which
     * decides both the orientation lock and which layout branch onCreate builds.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Extra multiplier on dp sizes, set to 1 in onCreate. Pixel size = dp × density ×
     * displayScale, with 0.5 added before the int cast in most places to round.
     */
    double displayScale;
    float density;
    TextView exportTargetView;
    /**
     * currentYear, currentMarkingPeriod and currentPeriod are the parts of every class and student
     * preference key. For example year 3, marking period 1 and period 2 give the class key 3×10000
     * + 1×100 + 2 = 30102.
     */
    int currentYear;
    int currentMarkingPeriod;
    /**
     * Starts unset and is chosen by the user in showPeriodPicker before loadStudentCount and
     * importRows read it.
     */
    int currentPeriod;
    /**
     * Number of students already stored in the chosen class, set by loadStudentCount. importRows
     * uses it as the first free slot and as the base for the 400-student cap.
     */
    int studentCount;
    /**
     * Preference "firstRunDialog". A value of 0 makes onResume show the terms dialog instead of
     * fetching.
     */
    int firstRunFlag;
    int textSizeSp;
    /**
     * Mode 0 passed to getSharedPreferences, which is Context.MODE_PRIVATE.
     */
    int prefsMode = 0;

    /**
     * Capacity limits. The arrays below are sized from these values when the object is built, so
     * these fields must be declared first, and changing them later resizes nothing.
     * applyFetchedCells clamps rowCount to min(maxRows, maxRowViews) and columnCount to
     * maxColumns, so no index runs past an array.
     */
    int maxRows = 225;
    int maxColumns = 50;
    int maxRowViews = 225;
    String message = "";

    // values to import, one entry per sheet row
    String[] firstNames = new String[maxRows];
    /**
     * Parallel per-row arrays. importRows fills them at the same index as the sheet row and then
     * joins them into one stored record per row.
     */
    String[] lastNames = new String[maxRows];
    String[] studentIds = new String[maxRows];
    String[] emails = new String[maxRows];
    String[] numbers = new String[maxRows];
    String[] advisors = new String[maxRows];
    String[] parent1Names = new String[maxRows];
    String[] parent1Phones = new String[maxRows];
    String[] parent1Phones2 = new String[maxRows];
    String[] parent1Emails = new String[maxRows];
    String[] parent1MsgOptions = new String[maxRows];
    boolean[] parent1Flags = new boolean[maxRows];
    String[] parent2Names = new String[maxRows];
    String[] parent2Phones = new String[maxRows];
    String[] parent2Phones2 = new String[maxRows];
    String[] parent2Emails = new String[maxRows];
    String[] parent2MsgOptions = new String[maxRows];
    boolean[] parent2Flags = new boolean[maxRows];
    int[] periods = new int[maxRows];
    boolean[] flagsC = new boolean[maxRows];
    String[] languages = new String[maxRows];
    String[] genders = new String[maxRows];
    long[] dobs = new long[maxRows];
    String[] customs1 = new String[maxRows];
    String[] customs2 = new String[maxRows];
    String[] customs3 = new String[maxRows];
    String[] customs4 = new String[maxRows];
    String[] cells = new String[maxRows];
    String[] cities = new String[maxRows];
    String[] states = new String[maxRows];
    String[] postalCodes = new String[maxRows];
    /**
     * Names of the chosen class's stored students, filled by loadStudentCount and compared
     * case-insensitively in importRows. The size 400 matches the class cap used in importRows.
     */
    String[] existingFirstNames = new String[400];
    String[] existingLastNames = new String[400];

    /**
     * True limits showPeriodPicker to a single entry with period code 0. It also decides which app
     * package the success dialog launches.
     */
    boolean isSingleClass = true;
    /**
     * Indexed by category k, in the order of showColumnPicker's options without Ignore.
     * columnMapped[k] tells whether some sheet column carries category k, and columnIndex[k] gives
     * that column. For example, sheet column 3 labelled with the second category sets
     * columnMapped[1] to true and columnIndex[1] to 3.
     */
    boolean[] columnMapped = new boolean[maxColumns];
    /**
     * Never cleared between exports, so an entry means something only while the matching
     * columnMapped entry is true.
     */
    int[] columnIndex = new int[maxColumns];
    /**
     * Set by mapHeaderColumns. It stays false while any header still shows the Select text, and
     * the export control then refuses to continue.
     */
    boolean allHeadersMapped = false;
    /**
     * One TextView per sheet cell, created by buildTableViews and given its text in refreshTables.
     */
    TextView[][] cellViews = new TextView[maxRowViews][maxColumns];
    TextView[] rowLabels = new TextView[maxRowViews];
    LinearLayout[] columnHeaderLayouts = new LinearLayout[maxColumns];
    /**
     * Clickable column headers. Each has its column number as view id, and its text is the chosen
     * category, which both showColumnPicker and mapHeaderColumns read back.
     */
    TextView[] columnHeaderButtons = new TextView[maxColumns];
    /**
     * leftScroll holds the header row and rightScroll the data table. Listeners set in onCreate
     * copy each view's scroll position to the other so the headers stay above their columns.
     */
    private ObservableScrollView leftScroll = null;
    private ObservableScrollView rightScroll = null;
    TableRow[] rowHeaderRows = new TableRow[maxRows];
    TableRow[] dataRows = new TableRow[maxRows];
    /**
     * Raw cell text by [row][column] from the last fetch. An entry is null where a row had fewer
     * cells than the first row.
     */
    String[][] sheetValues = new String[maxRows][maxColumns];
    /**
     * rowCount and columnCount mark the used part of the arrays; applyFetchedCells sets both.
     */
    int rowCount = 0;
    int columnCount = 0;
    /**
     * refreshTables removes the children of this many previously built rows before adding the
     * current ones.
     */
    int oldRowCount = 0;
    int oldColumnCount = 0;
    /**
     * Set at the end of every fetch, whether it worked or not, so onResume does not start another
     * one.
     */
    boolean dataLoaded = false;
    /**
     * Set once onResume has started a fetch or asked for the accounts permission, so a later
     * onResume does not start or ask again.
     */
    boolean fetchRequested = false;
    /**
     * Uses the view id as the column number, because buildTableViews gives each header button its
     * column index as id.
     */
    View.OnClickListener columnButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            showColumnPicker(id);
        }
    };

    /**
     * Keeps hasNetwork current and warns with a toast when connectivity is lost. onCreate
     * registers it for CONNECTIVITY_ACTION.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasNetwork = isNetworkAvailable();
            if (!hasNetwork) {
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Runs one fetch. onPreExecute shows a blocking spinner on the UI thread, doInBackground calls
     * fetchCells off that thread, and onPostExecute hands over to applyFetchedCells. Results
     * travel through the sheetText, errorText and fetchSucceeded fields, not through the return
     * value. An AsyncTask instance runs only once, so every fetch needs a new instance.
     */
    public class FetchSheetTask extends AsyncTask {
        /**
         * Created together with the task, shown in onPreExecute and dismissed in applyFetchedCells
         * whether the fetch worked or not.
         */
        ProgressDialog progressDialog = new ProgressDialog(ImportStudentInfoAddOn.this);
        /**
         * "default" is a marker value. errorText keeps it unless the generic catch records a
         * message, and applyFetchedCells shows a toast only when it has changed.
         */
        String sheetText = "default";
        String errorText = "default";



        /**
         * Runs on the background thread and never throws; every failure clears fetchSucceeded. A
         * Play services problem posts an error dialog to the UI thread. An authorization request
         * opens the consent screen, whose result onActivityResult handles. Any other exception,
         * including a script error raised by fetchSheetRows, is kept in errorText for display.
         */
        protected Long fetchCells(String... params) {
            try {
                // Joined with an empty separator because every row string from extractResultRows
                // already ends with " \n".
                sheetText = TextUtils.join("", fetchSheetRows(getString(R.string.function_get_cells)));
            } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
                showPlayServicesError(availabilityException.getConnectionStatusCode());
                fetchSucceeded = false;
            } catch (UserRecoverableAuthIOException userRecoverableException) {
                startActivityForResult(userRecoverableException.getIntent(), REQUEST_AUTHORIZATION);
                fetchSucceeded = false;
            } catch (Exception e) {
                errorText = e.getMessage() + "  " + e.toString();
                fetchSucceeded = false;
            }
            return 0L;
        }



        /**
         * Runs on the UI thread after fetchCells. It turns sheetText into the sheetValues grid and
         * then builds and shows the table, or shows the kept error message.
         */
        protected void applyFetchedCells(Long param) {
            if (fetchSucceeded) {
                // Pattern.quote makes split treat the comma as a literal character rather than as
                // a regular expression.
                String delimiter = Pattern.quote(",");
                // After the newline split, each row from extractResultRows looks like "a,b, "
                // because it ended with " \n".
                String[] rows = sheetText.split("\n");
                rowCount = Math.min(rows.length, Math.min(maxRows, maxRowViews));
                // The column count comes from the first row only, minus one for the piece after
                // its last comma. For example "Ann,Lee,7, " splits into four pieces, giving three
                // columns. Math.max keeps the count at 0 or more.
                columnCount = Math.max(0, Math.min(rows[0].split(delimiter).length - 1, maxColumns));

                for (int x = 0; x < rowCount; x++) {
                    // A later row with fewer pieces leaves its missing columns null. split keeps
                    // the final " " piece because it is not empty.
                    String[] columns = rows[x].split(delimiter); // the part after the last ',' is blank
                    for (int y = 0; y < columnCount; y++) {
                        sheetValues[x][y] = y < columns.length ? columns[y] : null;
                    }
                }

                // Must come before refreshTables, which adds the views created here. Each fetch
                // creates fresh header buttons, so earlier header labels are lost.
                buildTableViews(); // initialize drop-down buttons etc.
                refreshTables();
            } else if (!errorText.equals("default")) {
                showToast(errorText);
            }



            // Set even on failure, so onResume will not retry; only onActivityResult starts
            // another fetch.
            dataLoaded = true;
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCells((String[]) params);
        }

        @Override
        protected void onPostExecute(Object param) {
            applyFetchedCells((Long) param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before every run so that an earlier failure does not carry over.
            fetchSucceeded = true;
            progressDialog.setMessage(getString(R.string.ImportDataFromGoogleSheet));
            // Not cancelable, so the user cannot reach the table while a fetch is running.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }


    }

    /**
     * Wraps the credential so each request first gets its authorization from the credential and
     * then a 380000 ms (380 s) read timeout. Because the timeout is set second, it replaces any
     * read timeout the wrapped initializer set, which gives long script runs time to answer.
     */
    private static HttpRequestInitializer withLongTimeout(HttpRequestInitializer requestInitializer) {
        final HttpRequestInitializer initializer = requestInitializer;
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                initializer.initialize(httpRequest);
                httpRequest.setReadTimeout(380000);
            }
        };
    }


    /**
     * Builds and executes one synchronous Apps Script run of funcName in the script named by
     * R.string.script_id. execute blocks on the network, so it is called only from fetchCells on
     * the background thread. devMode false runs the deployed version of the script, and
     * sessionState ties the call to the open sheet.
     */
    private Operation runScriptFunction(String funcName, List<Object> params) throws IOException {
        ExecutionRequest request = new ExecutionRequest()
                .setFunction(funcName)
                .setDevMode(false)
                .setSessionState(sessionState);
        // Parameters are sent only when given. fetchSheetRows passes null, so the function runs
        // with none.
        if (params != null) {
            request.setParameters(params);
        }
        return scriptService.scripts().run(getString(R.string.script_id), request).execute();
    }

    /**
     * Returns null when the operation has no error. Otherwise it returns the script_error text,
     * then the first detail's errorMessage, then, if that detail has a stack trace, the
     * script_error_trace text with one indented "function:lineNumber" line per frame, ending with
     * a newline. For example, message "x" with one frame f at 12 gives the prefix, "x", the trace
     * text, "\n  f:12" and "\n".
     */
    private String buildErrorMessage(Operation operation) {

        if (operation.getError() == null) {
            return null;
        }

        // Extract the first set of error details.
        Map<String, Object> error = operation.getError().getDetails().get(0);
        List<Map<String, Object>> trace =
                (List<Map<String, Object>>) error.get("scriptStackTraceElements");

        StringBuilder errorMessage = new StringBuilder(getString(R.string.script_error));
        errorMessage.append(error.get("errorMessage"));

        // If there's a stack trace, create a string representation of that as well.
        if (trace != null) {
            errorMessage.append(getString(R.string.script_error_trace));
            for (Map<String, Object> ste : trace) {
                errorMessage.append("\n  ");
                errorMessage.append(ste.get("function"));
                errorMessage.append(":");
                errorMessage.append(ste.get("lineNumber"));

            }
        }
        errorMessage.append("\n");
        return errorMessage.toString();

    }


    /**
     * Returns null when the response has no "result". Otherwise each result row becomes one
     * string: every cell is converted with toString, stripped of commas, trimmed and followed by a
     * comma, and the row ends with " \n". For example ["Ann, B", " Lee "] becomes "Ann B,Lee, \n".
     * Removing commas keeps cell text from adding columns when applyFetchedCells splits on commas,
     * and from shifting fields in the comma-separated records importRows stores.
     */
    private List<String> extractResultRows(Operation operation) {

        // Turns the script result into one comma separated line per row.
        if (operation.getResponse() != null && operation.getResponse().get("result") != null) {
            // The script function returns a two-dimensional array, i.e. a list of rows.
            List<List<Object>> rows = (List<List<Object>>) operation.getResponse().get("result");
            List<String> rowStrings = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            String delimiter = ",";

            for (List<Object> row : rows) {
                for (Object column : row) {
                    builder.append(column.toString().replace(delimiter, "").trim() + delimiter);
                }

                builder.append(" \n");
                rowStrings.add(builder.toString());
                builder.setLength(0);

            }
            return rowStrings;
        } else {
            return null;
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller before closing. It is used when the user refuses
     * authorization.
     */
    private void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Ask the user to authorize access.
     */
    @AfterPermissionGranted(REQUEST_ACCOUNT_PICKER)
    private void createCredentialsAndService() {
        // Initialize credentials and service object.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            // With GET_ACCOUNTS granted, rebuilds the credential and service exactly as onCreate
            // does and starts a fetch; otherwise it asks for the permission. The method carries
            // AfterPermissionGranted with REQUEST_ACCOUNT_PICKER, so EasyPermissions calls it
            // again after the grant, and that call takes this branch.
            credential =
                    GoogleAccountCredential.usingOAuth2(
                            getApplicationContext(), Arrays.asList(SHEET_SCOPES))
                            .setBackOff(new ExponentialBackOff())
                            .setSelectedAccountName(account.name);


            scriptService =
                    new Script.Builder(
                            httpTransport, jsonFactory, withLongTimeout(credential))
                            .setRootUrl(System.getProperty("googleApiRootUrl", Script.DEFAULT_ROOT_URL))
                            .setApplicationName(getString(R.string.app_name_LITE))
                            .build();

            new FetchSheetTask().execute(new String[]{"hi", null, null});
            return;
        } else {
            // The answer comes back through onRequestPermissionsResult, which forwards it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, getString(R.string.get_accounts_rationale),
                    REQUEST_ACCOUNT_PICKER, Manifest.permission.GET_ACCOUNTS);

        }

    }

    /**
     * Runs the named script function and returns its rows from extractResultRows. A script error
     * becomes an IOException carrying buildErrorMessage's text, which fetchCells catches and keeps
     * for display.
     */
    private List<String> fetchSheetRows(String scriptFunction) throws IOException {
        // Run the script function
        Operation operation = runScriptFunction(scriptFunction, null);

        // Extract items from script run results, or error messages if any
        if (operation.getError() != null) {
            throw new IOException(buildErrorMessage(operation));
        }
        return extractResultRows(operation);
    }


    /**
     * Must be called on the UI thread; applyFetchedCells and importRows both call it there.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isNetworkAvailable() {
        // Returns false when there is no active network at all, and otherwise whether that network
        // is connected.
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check that Google Play services is available
     */
    private boolean checkPlayServices() {
        // Returns true only when Play services reports SUCCESS. A problem the user can fix also
        // shows the fix-it dialog, whose result comes back under REQUEST_GOOGLE_PLAY_SERVICES.
        boolean result = false;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        } else if (connectionStatusCode != ConnectionResult.SUCCESS) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * True only when the service, the credential and the credential's selected account name are
     * all set. Otherwise onResume rebuilds them through createCredentialsAndService.
     */
    private boolean hasCredentialsAndService() {
        if (scriptService == null || credential == null
                || credential.getSelectedAccountName() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the dialog to the UI thread because fetchCells calls this method from the background
     * thread. Closing the dialog leads to onActivityResult with REQUEST_GOOGLE_PLAY_SERVICES.
     */
    void showPlayServicesError(final int statusCode) {
        final int code = statusCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = GoogleApiAvailability.getInstance()
                        .getErrorDialog(
                                ImportStudentInfoAddOn.this, code, REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        });
    }


    /**
     * Nothing to do here: after a grant, EasyPermissions reruns createCredentialsAndService
     * through its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestcode, List<String> perms) {

    }


    /**
     * Tells the user which class received the data. "View class" opens the launcher activity of
     * one of two app packages, chosen by isSingleClass, and then closes this screen. The negative
     * button only closes it.
     */
    public void showImportSuccessDialog(String className) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("The student data has been imported to " + className + ".")
                .setCancelable(true)
                .setPositiveButton("View class", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i;

                        if (isSingleClass) {
                            PackageManager manager = getPackageManager();
                            i = manager.getLaunchIntentForPackage("com.apps.ips.TeacherAideDemo2");
                            startActivity(i);

                        } else {
                            PackageManager manager = getPackageManager();
                            i = manager.getLaunchIntentForPackage("com.apps.ips.TeacherAidePro2");
                            startActivity(i);

                        }
                        finish();

                    }
                })


                .setNegativeButton("Return to Sheet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies newRecord into every other class of the current year that holds a student with
     * exactly the same first and last name; the comparison is case-sensitive. It walks marking
     * periods 0-9 and periods 0-29, skips the class being imported into, and checks each stored
     * slot up to that class's count. Changes go into prefsEditor and are committed by importRows.
     */
    public void updateStudentRecords(String name1, String name2, String newRecord) {
        int key1;
        int key2;
        int number;
        String[] record;
        String name1a;
        String name2a;

        int u, w, x;
        // update the same student in every other class of the current year
        for (u = 0; u < 10; u++) {
            for (w = 0; w < 30; w++) {
                // Skips the current class, because importRows writes that record itself.
                if (!(w == currentPeriod && u == currentMarkingPeriod)) {
                    // Class key year×10000 + marking period×100 + period, under which the class's
                    // student count is stored.
                    key1 = currentYear * 10000 + u * 100 + w;
                    number = prefs.getInt("studentNumber" + key1, 0);
                    prefs.getString("savedNames" + key1, getString(R.string.NoSavedStudentSeatingChart)).split(",");
                    for (x = 0; x < number; x++) {
                        // Student key. For example year 3, marking period 2, period 5 and slot 3
                        // give 3×10000000 + 2×100000 + 5×1000 + 3 = 30205003.
                        key2 = currentYear * 10000000 + u * 100000 + w * 1000 + x;
                        // A missing record falls back to this default text, which still has
                        // positions 1 and 2 to compare.
                        record = prefs.getString("student" + key2, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ").split(",");
                        name1a = record[1];
                        name2a = record[2];
                        // Positions 1 and 2 hold the first and last name because every stored
                        // record starts with " ,".
                        if (name1a.equals(name1) && name2a.equals(name2)) {
                            prefsEditor.putString("student" + key2, newRecord);
                        }
                    }
                }
            }

        }

    }

    /**
     * Offers "Ignore" plus each of the 28 categories not already shown on any header button,
     * including the clicked one, so each category can sit on only one column. Choosing an item
     * writes it as the button's text and turns the button green; mapHeaderColumns later reads that
     * text back. For example, if column 0 shows the first-name category, no other column's list
     * contains it.
     */
    public void showColumnPicker(final int column) {
        int i, j;
        boolean inUse;
        final String[] headersOptions = {this.getString(R.string.importStudentFirstName), this.getString(R.string.importStudentLastName),
                this.getString(R.string.importStudentID), this.getString(R.string.importStudentGender), this.getString(R.string.importStudentDOB),
                this.getString(R.string.importStudentCell), this.getString(R.string.importStudentStreet), this.getString(R.string.importStudentCity),
                this.getString(R.string.importStudentState), this.getString(R.string.importStudentPostalCode),
                this.getString(R.string.importStudentEmail), this.getString(R.string.importStudentAdvisor), this.getString(R.string.importStudentCustom1), this.getString(R.string.importStudentCustom2),
                this.getString(R.string.importStudentCustom3), this.getString(R.string.importStudentCustom4),
                this.getString(R.string.importParent1Name), this.getString(R.string.importParent1Phone1),
                this.getString(R.string.importParent1Phone2), this.getString(R.string.importParent1Email), this.getString(R.string.importParent1MessageOption), this.getString(R.string.importParent1PrimaryLanguage),
                this.getString(R.string.importParent2Name), this.getString(R.string.importParent2Phone1),
                this.getString(R.string.importParent2Phone2), this.getString(R.string.importParent2Email), this.getString(R.string.importParent2MessageOption), this.getString(R.string.importParent2PrimaryLanguage)};
        // Items are gathered as one comma-joined string and split afterwards, so the dialog lists
        // them in category order after Ignore.
        String optionName = this.getString(R.string.importIgnore) + ",";
        // offer only the categories not yet assigned to another column
        for (i = 0; i < 28; i++) {
            inUse = false;
            for (j = 0; j < columnCount; j++) {
                if (columnHeaderButtons[j].getText().toString().equals(headersOptions[i])) {
                    inUse = true;
                }
            }
            if (!inUse) {
                optionName = optionName + headersOptions[i] + ",";
            }
        }
        final String[] items = optionName.split(",");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.selectImportCategory));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                columnHeaderButtons[column].setText(items[which]);
                columnHeaderButtons[column].setBackgroundColor(Color.rgb(0, 176, 0));


            }
        });
        builder.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }



    /**
     * Writes the mapped sheet rows into the chosen class. Each row is first matched against the
     * names read by loadStudentCount, comparing trimmed first and last names case-insensitively,
     * so loadStudentCount must run first. Unless the class already holds 400 students, each row's
     * fields are then resolved into the per-row arrays. Each row becomes one stored record, either
     * in a new slot or in the matched student's slot, and the count and all changes are committed
     * at the end.
     */
    public void importRows(String importType) {
        int i, x, y;
        int[] rowOverwrite = new int[rowCount];
        int key4;
        int property;
        boolean isMatch;
        String sheetFirstName;
        String sheetLastName;
        String studentRecord;

        // find the rows that match a student already in the class
        int overwriteCount = 0;
        for (x = 0; x < rowCount; x++) {
            isMatch = false;
            // -1 marks a row with no stored match; otherwise the entry holds the matched slot.
            rowOverwrite[x] = -1;
            // An unmapped or empty name column counts as a blank name part, which matches only a
            // stored student whose same name part is blank.
            if (!columnMapped[0]) {
                sheetFirstName = "";
            } else {
                if (sheetValues[x][columnIndex[0]] == null) {
                    sheetFirstName = "";
                } else {
                    sheetFirstName = sheetValues[x][columnIndex[0]].trim();
                }
            }
            if (!columnMapped[1]) {
                sheetLastName = "";
            } else {
                if (sheetValues[x][columnIndex[1]] == null) {
                    sheetLastName = "";
                } else {
                    sheetLastName = sheetValues[x][columnIndex[1]].trim();
                }
            }
            for (y = 0; y < studentCount; y++) {

                // isMatch keeps the first matching slot when several stored students share a name.
                if (!isMatch && sheetFirstName.toLowerCase().equals(existingFirstNames[y].toLowerCase()) && sheetLastName.toLowerCase().equals(existingLastNames[y].toLowerCase())) {
                    isMatch = true;
                    rowOverwrite[x] = y;
                    overwriteCount++;
                }
            }
        }

        // if importing more than available free spots, only import allowed amount
        if (studentCount + rowCount > 400) {
            // Warns when the rows could pass the 400-student cap. For example, with 390 stored, 20
            // rows and 5 matches, the number shown is 400 − (390 − 5) = 15.
            showToast(this.getString(R.string.ImportOnlyTheFirst) + ( 400 - (studentCount - overwriteCount)) + " " + this.getString(R.string.ImportProNumberMessage));
        }
        // A full class only gets this message: nothing below runs and nothing is committed.
        if (studentCount == 400) {
            showToast("The current class already has the maximum number of 400 students");
        } else {
            // Import values into custom array
            int counter = 0;

            for (i = 0; i < rowCount; i++) {
                if (rowOverwrite[i] != -1) {
                    // A matched row loads the stored record into firstName, lastName and the
                    // default fields, which the field rules below use as fallbacks.
                    loadStudentRecord(rowOverwrite[i]);
                } else {
                    counter++;
                }

                if (rowOverwrite[i] != -1) {
                        // A matched row keeps the stored name. A new row takes the trimmed sheet
                        // names, blank when the column is unmapped or the cell is empty.
                        firstNames[i] = firstName;
                        lastNames[i] = lastName;
                    } else {
                        if (!columnMapped[0]) {
                            firstNames[i] = "";
                        } else {
                            if (sheetValues[i][columnIndex[0]] == null) {
                                firstNames[i] = "";
                            } else {
                                firstNames[i] = sheetValues[i][columnIndex[0]].trim();
                            }

                        }
                        if (!columnMapped[1]) {
                            lastNames[i] = "";
                        } else {
                            if (sheetValues[i][columnIndex[1]] == null) {
                                lastNames[i] = "";
                            } else {
                                lastNames[i] = sheetValues[i][columnIndex[1]].trim();
                            }
                        }
                    }
                // Each field follows one rule. A new row takes the trimmed cell of the mapped
                // column, or a fixed fallback when the category is unmapped or the cell is null. A
                // matched row takes the trimmed cell only when it is not blank, and otherwise
                // keeps the stored value. For example, a matched student stored with "12" and an
                // empty cell keeps "12". Category slot 2 fills numbers.
                if (!columnMapped[2]) {
                    if (rowOverwrite[i] == -1) {
                        numbers[i] = "";
                    } else {
                        numbers[i] = defaultNumber;
                    }
                } else {
                    if (sheetValues[i][columnIndex[2]] == null) {
                        if (rowOverwrite[i] == -1) {
                            numbers[i] = "";
                        } else {
                            numbers[i] = defaultNumber;
                        }
                    } else {
                        if (rowOverwrite[i] == -1) {
                            numbers[i] = sheetValues[i][columnIndex[2]].trim();
                        } else {
                            if (sheetValues[i][columnIndex[2]].trim().equals("")) {
                                numbers[i] = defaultNumber;
                            } else {
                                numbers[i] = sheetValues[i][columnIndex[2]].trim();
                            }
                        }
                    }
                }
                // Category slot 3 fills genders. A new row accepts only a trimmed "M" or "F" and
                // falls back to the NotSet text otherwise; a matched row takes any non-blank cell
                // as written.
                if (!columnMapped[3]) {
                    if (rowOverwrite[i] == -1) {
                        genders[i] = getString(R.string.NotSet);
                    } else {
                        genders[i] = defaultGender;
                    }
                } else {
                    if (sheetValues[i][columnIndex[3]] == null) {
                        if (rowOverwrite[i] == -1) {
                            genders[i] = getString(R.string.NotSet);
                        } else {
                            genders[i] = defaultGender;
                        }
                    } else {
                        String genderValue = sheetValues[i][columnIndex[3]].trim();
                        if (rowOverwrite[i] == -1) {
                            if (genderValue.equals("M") || genderValue.equals("F")) {
                                genders[i] = genderValue;
                            } else {
                                genders[i] = getString(R.string.NotSet);
                            }
                        } else {
                            if (sheetValues[i][columnIndex[3]].trim().equals("")) {
                                genders[i] = defaultGender;
                            } else {

                                genders[i] = genderValue;
                            }
                        }
                    }
                }
                // Category slot 4 fills dobs with epoch milliseconds, where 0 means no date.
                if (!columnMapped[4]) {
                    if (rowOverwrite[i] == -1) {
                        dobs[i] = 0;
                    } else {
                        dobs[i] = defaultDob;
                    }
                } else {
                    if (sheetValues[i][columnIndex[4]] == null) {
                        if (rowOverwrite[i] == -1) {
                            dobs[i] = 0;
                        } else {
                            dobs[i] = defaultDob;
                        }
                    } else {
                        SimpleDateFormat dateFormat;

                        // The preference decides the order of day and month. For example
                        // "03/04/2010" is March 4 with MM/dd/yyyy and April 3 with dd/MM/yyyy,
                        // taken at midnight in the device time zone.
                        if (useMdyDateFormat) {
                            dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        } else {
                            dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        }
                        if (rowOverwrite[i] == -1) {
                            Date d = null;
                            try {
                                d = dateFormat.parse(sheetValues[i][columnIndex[4]].trim());
                                dobs[i] = d.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                                dobs[i] = 0;
                            }
                        } else {
                            if (sheetValues[i][columnIndex[4]].trim().equals("")) {
                                dobs[i] = defaultDob;
                            } else {
                                Date d = null;
                                try {
                                    d = dateFormat.parse(sheetValues[i][columnIndex[4]].trim());
                                    dobs[i] = d.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    dobs[i] = 0;
                                }
                            }
                        }
                    }
                }

                // Category slot 5 fills studentIds.
                if (!columnMapped[5]) {
                    if (rowOverwrite[i] == -1) {
                        studentIds[i] = "";
                    } else {
                        studentIds[i] = defaultStudentId;
                    }
                } else {
                    if (sheetValues[i][columnIndex[5]] == null) {
                        if (rowOverwrite[i] == -1) {
                            studentIds[i] = "";
                        } else {
                            studentIds[i] = defaultStudentId;
                        }
                    } else {
                        if (rowOverwrite[i] == -1) {
                            studentIds[i] = sheetValues[i][columnIndex[5]].trim();
                        } else {
                            if (sheetValues[i][columnIndex[5]].trim().equals("")) {
                                studentIds[i] = defaultStudentId;
                            } else {
                                studentIds[i] = sheetValues[i][columnIndex[5]].trim();
                            }
                        }
                    }
                }
                // Slots 6 to 9 fill customs1 to customs4 in order.
                if (!columnMapped[6]) {
                    if (rowOverwrite[i] == -1) {
                        customs1[i] = "";
                    } else {
                        customs1[i] = defaultCustom1;
                    }
                } else {
                    if (sheetValues[i][columnIndex[6]] == null) {
                        if (rowOverwrite[i] == -1) {
                            customs1[i] = "";
                        } else {
                            customs1[i] = defaultCustom1;
                        }
                    } else {
                        if (rowOverwrite[i] == -1) {
                            customs1[i] = sheetValues[i][columnIndex[6]].trim();
                        } else {
                            if (sheetValues[i][columnIndex[6]].trim().equals("")) {
                                customs1[i] = defaultCustom1;
                            } else {
                                customs1[i] = sheetValues[i][columnIndex[6]].trim();
                            }
                        }
                    }
                }
                if (!columnMapped[7]) {
                    if (rowOverwrite[i] == -1) {
                        customs2[i] = "";
                    } else {
                        customs2[i] = defaultCustom2;
                    }
                } else {
                    if (sheetValues[i][columnIndex[7]] == null) {
                        if (rowOverwrite[i] == -1) {
                            customs2[i] = "";
                        } else {
                            customs2[i] = defaultCustom2;
                        }
                    } else {
                        if (rowOverwrite[i] == -1) {
                            customs2[i] = sheetValues[i][columnIndex[7]].trim();
                        } else {
                            if (sheetValues[i][columnIndex[7]].trim().equals("")) {
                                customs2[i] = defaultCustom2;
                            } else {
                                customs2[i] = sheetValues[i][columnIndex[7]].trim();
                            }
                        }
                    }
                }
                if (!columnMapped[8]) {
                    if (rowOverwrite[i] == -1) {
                        customs3[i] = "";
                    } else {
                        customs3[i] = defaultCustom3;
                    }
                } else {
                    if (sheetValues[i][columnIndex[8]] == null) {
                        if (rowOverwrite[i] == -1) {
                            customs3[i] = "";
                        } else {
                            customs3[i] = defaultCustom3;
                        }
                    } else {
                        if (rowOverwrite[i] == -1) {
                            customs3[i] = sheetValues[i][columnIndex[8]].trim();
                        } else {
                            if (sheetValues[i][columnIndex[8]].trim().equals("")) {
                                customs3[i] = defaultCustom3;
                            } else {
                                customs3[i] = sheetValues[i][columnIndex[8]].trim();
                            }
                        }
                    }
                }
                if (!columnMapped[9]) {
                    if (rowOverwrite[i] == -1) {
                        customs4[i] = "";
                    } else {
                        customs4[i] = defaultCustom4;
                    }
                } else {
                    if (sheetValues[i][columnIndex[9]] == null) {
                        if (rowOverwrite[i] == -1) {
                            customs4[i] = "";
                        } else {
                            customs4[i] = defaultCustom4;
                        }
                    } else {
                        // Shorter form of the same rule: the stored value is kept only for a
                        // matched row whose cell is blank.
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[9]].trim().equals("")) {
                            customs4[i] = defaultCustom4;
                        } else {
                            customs4[i] = sheetValues[i][columnIndex[9]].trim();
                        }
                    }
                }
                // Category slot 10 fills emails and slot 11 fills advisors.
                if (!columnMapped[10]) {
                    if (rowOverwrite[i] == -1) {
                        emails[i] = "";
                    } else {
                        emails[i] = defaultEmail;
                    }
                } else {
                    if (sheetValues[i][columnIndex[10]] == null) {
                        if (rowOverwrite[i] == -1) {
                            emails[i] = "";
                        } else {
                            emails[i] = defaultEmail;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[10]].trim().equals("")) {
                            emails[i] = defaultEmail;
                        } else {
                            emails[i] = sheetValues[i][columnIndex[10]].trim();
                        }
                    }
                }
                if (!columnMapped[11]) {
                    if (rowOverwrite[i] == -1) {
                        advisors[i] = "";
                    } else {
                        advisors[i] = defaultAdvisor;
                    }
                } else {
                    if (sheetValues[i][columnIndex[11]] == null) {
                        if (rowOverwrite[i] == -1) {
                            advisors[i] = "";
                        } else {
                            advisors[i] = defaultAdvisor;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[11]].trim().equals("")) {
                            advisors[i] = defaultAdvisor;
                        } else {
                            advisors[i] = sheetValues[i][columnIndex[11]].trim();
                        }
                    }
                }
                // Slots 12 to 15 fill cells, cities, states and postalCodes. Their matched-row
                // fallbacks are the default fields read from record positions 28 to 31, the same
                // positions these arrays are written to.
                if (!columnMapped[12]) {
                    if (rowOverwrite[i] == -1) {
                        cells[i] = "";
                    } else {
                        cells[i] = defaultParent2Name;
                    }
                } else {
                    if (sheetValues[i][columnIndex[12]] == null) {
                        if (rowOverwrite[i] == -1) {
                            cells[i] = "";
                        } else {
                            cells[i] = defaultParent2Name;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[12]].trim().equals("")) {
                            cells[i] = defaultParent2Name;
                        } else {
                            cells[i] = sheetValues[i][columnIndex[12]].trim();
                        }
                    }
                }
                if (!columnMapped[13]) {
                    if (rowOverwrite[i] == -1) {
                        cities[i] = "";
                    } else {
                        cities[i] = defaultParent2Phone;
                    }
                } else {
                    if (sheetValues[i][columnIndex[13]] == null) {
                        if (rowOverwrite[i] == -1) {
                            cities[i] = "";
                        } else {
                            cities[i] = defaultParent2Phone;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[13]].trim().equals("")) {
                            cities[i] = defaultParent2Phone;
                        } else {
                            cities[i] = sheetValues[i][columnIndex[13]].trim();
                        }
                    }
                }
                if (!columnMapped[14]) {
                    if (rowOverwrite[i] == -1) {
                        states[i] = "";
                    } else {
                        states[i] = defaultParent2Email;
                    }
                } else {
                    if (sheetValues[i][columnIndex[14]] == null) {
                        if (rowOverwrite[i] == -1) {
                            states[i] = "";
                        } else {
                            states[i] = defaultParent2Email;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[14]].trim().equals("")) {
                            states[i] = defaultParent2Email;
                        } else {
                            states[i] = sheetValues[i][columnIndex[14]].trim();
                        }
                    }
                }
                if (!columnMapped[15]) {
                    if (rowOverwrite[i] == -1) {
                        postalCodes[i] = "";
                    } else {
                        postalCodes[i] = defaultParent2Language;
                    }
                } else {
                    if (sheetValues[i][columnIndex[15]] == null) {
                        if (rowOverwrite[i] == -1) {
                            postalCodes[i] = "";
                        } else {
                            postalCodes[i] = defaultParent2Language;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[15]].trim().equals("")) {
                            postalCodes[i] = defaultParent2Language;
                        } else {
                            postalCodes[i] = sheetValues[i][columnIndex[15]].trim();
                        }
                    }
                }
                // Slots 16 to 19 fill the first parent's name, two phones and email.
                if (!columnMapped[16]) {
                    if (rowOverwrite[i] == -1) {
                        parent1Names[i] = "";
                    } else {
                        parent1Names[i] = defaultParent1Name;
                    }
                } else {
                    if (sheetValues[i][columnIndex[16]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1Names[i] = "";
                        } else {
                            parent1Names[i] = defaultParent1Name;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[16]].trim().equals("")) {
                            parent1Names[i] = defaultParent1Name;
                        } else {
                            parent1Names[i] = sheetValues[i][columnIndex[16]].trim();
                        }
                    }
                }
                if (!columnMapped[17]) {
                    if (rowOverwrite[i] == -1) {
                        parent1Phones[i] = "";
                    } else {
                        parent1Phones[i] = defaultParent1Phone;
                    }
                } else {
                    if (sheetValues[i][columnIndex[17]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1Phones[i] = "";
                        } else {
                            parent1Phones[i] = defaultParent1Phone;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[17]].trim().equals("")) {
                            parent1Phones[i] = defaultParent1Phone;
                        } else {
                            parent1Phones[i] = sheetValues[i][columnIndex[17]].trim();
                        }
                    }
                }
                if (!columnMapped[18]) {
                    if (rowOverwrite[i] == -1) {
                        parent1Phones2[i] = "";
                    } else {
                        parent1Phones2[i] = defaultParent1Phone2;
                    }
                } else {
                    if (sheetValues[i][columnIndex[18]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1Phones2[i] = "";
                        } else {
                            parent1Phones2[i] = defaultParent1Phone2;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[18]].trim().equals("")) {
                            parent1Phones2[i] = defaultParent1Phone2;
                        } else {
                            parent1Phones2[i] = sheetValues[i][columnIndex[18]].trim();
                        }
                    }
                }
                if (!columnMapped[19]) {
                    if (rowOverwrite[i] == -1) {
                        parent1Emails[i] = "";
                    } else {
                        parent1Emails[i] = defaultParent1Email;
                    }
                } else {
                    if (sheetValues[i][columnIndex[19]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1Emails[i] = "";
                        } else {
                            parent1Emails[i] = defaultParent1Email;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[19]].trim().equals("")) {
                            parent1Emails[i] = defaultParent1Email;
                        } else {
                            parent1Emails[i] = sheetValues[i][columnIndex[19]].trim();
                        }
                    }
                }
                // Slot 20 fills the first parent's message option, with "Both" as the fallback for
                // new rows.
                if (!columnMapped[20]) {
                    if (rowOverwrite[i] == -1) {
                        parent1MsgOptions[i] = "Both";
                    } else {
                        parent1MsgOptions[i] = defaultParent1MsgOption;
                    }
                } else {
                    if (sheetValues[i][columnIndex[20]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1MsgOptions[i] = "Both";
                        } else {
                            parent1MsgOptions[i] = defaultParent1MsgOption;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[20]].trim().equals("")) {
                            parent1MsgOptions[i] = defaultParent1MsgOption;
                        } else {
                            // The untrimmed cell must equal None, Email, SMS or Both exactly; any
                            // other text becomes "Both".
                            if (!(sheetValues[i][columnIndex[20]].equals("None") || sheetValues[i][columnIndex[20]].equals("Email") || sheetValues[i][columnIndex[20]].equals("SMS") || sheetValues[i][columnIndex[20]].equals("Both"))) {
                                parent1MsgOptions[i] = "Both";
                            } else {
                                parent1MsgOptions[i] = sheetValues[i][columnIndex[20]].trim();
                            }
                        }
                    }
                }
                // Slot 21 fills parent1Flags; only the exact untrimmed text "true" gives true.
                if (!columnMapped[21]) {
                    if (rowOverwrite[i] == -1) {
                        parent1Flags[i] = false;
                    } else {
                        parent1Flags[i] = defaultParent1Flag;
                    }
                } else {
                    if (sheetValues[i][columnIndex[21]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent1Flags[i] = false;
                        } else {
                            parent1Flags[i] = defaultParent1Flag;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[21]].trim().equals("")) {
                            parent1Flags[i] = defaultParent1Flag;
                        } else {
                            if (sheetValues[i][columnIndex[21]].equals("true")) {
                                parent1Flags[i] = true;
                            } else {
                                parent1Flags[i] = false;
                            }
                        }
                    }
                }
                // Slots 22 to 25 fill the second parent's fields. Their matched-row fallbacks come
                // from record positions 10 to 13, where these arrays are written.
                if (!columnMapped[22]) {
                    if (rowOverwrite[i] == -1) {
                        parent2Names[i] = "";
                    } else {
                        parent2Names[i] = defaultCell;
                    }
                } else {
                    if (sheetValues[i][columnIndex[22]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2Names[i] = "";
                        } else {
                            parent2Names[i] = defaultCell;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[22]].trim().equals("")) {
                            parent2Names[i] = defaultCell;
                        } else {
                            parent2Names[i] = sheetValues[i][columnIndex[22]].trim();
                        }
                    }
                }
                if (!columnMapped[23]) {
                    if (rowOverwrite[i] == -1) {
                        parent2Phones[i] = "";
                    } else {
                        parent2Phones[i] = defaultStreet;
                    }
                } else {
                    if (sheetValues[i][columnIndex[23]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2Phones[i] = "";
                        } else {
                            parent2Phones[i] = defaultStreet;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[23]].trim().equals("")) {
                            parent2Phones[i] = defaultStreet;
                        } else {
                            parent2Phones[i] = sheetValues[i][columnIndex[23]].trim();
                        }
                    }
                }
                if (!columnMapped[24]) {
                    if (rowOverwrite[i] == -1) {
                        parent2Phones2[i] = "";
                    } else {
                        parent2Phones2[i] = defaultCity;
                    }
                } else {
                    if (sheetValues[i][columnIndex[24]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2Phones2[i] = "";
                        } else {
                            parent2Phones2[i] = defaultCity;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[24]].trim().equals("")) {
                            parent2Phones2[i] = defaultCity;
                        } else {
                            parent2Phones2[i] = sheetValues[i][columnIndex[24]].trim();
                        }
                    }
                }
                if (!columnMapped[25]) {
                    if (rowOverwrite[i] == -1) {
                        parent2Emails[i] = "";
                    } else {
                        parent2Emails[i] = defaultState;
                    }
                } else {
                    if (sheetValues[i][columnIndex[25]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2Emails[i] = "";
                        } else {
                            parent2Emails[i] = defaultState;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[25]].trim().equals("")) {
                            parent2Emails[i] = defaultState;
                        } else {
                            parent2Emails[i] = sheetValues[i][columnIndex[25]].trim();
                        }
                    }
                }
                // Slot 26 uses the same value check as slot 20.
                if (!columnMapped[26]) {
                    if (rowOverwrite[i] == -1) {
                        parent2MsgOptions[i] = "Both";
                    } else {
                        parent2MsgOptions[i] = defaultParent2MsgOption;
                    }
                } else {
                    if (sheetValues[i][columnIndex[26]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2MsgOptions[i] = "Both";
                        } else {
                            parent2MsgOptions[i] = defaultParent2MsgOption;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[26]].trim().equals("")) {
                            parent2MsgOptions[i] = defaultParent2MsgOption;
                        } else {
                            if (!(sheetValues[i][columnIndex[26]].equals("None") || sheetValues[i][columnIndex[26]].equals("Email") || sheetValues[i][columnIndex[26]].equals("SMS") || sheetValues[i][columnIndex[26]].equals("Both"))) {
                                parent2MsgOptions[i] = "Both";
                            } else {
                                parent2MsgOptions[i] = sheetValues[i][columnIndex[26]].trim();
                            }
                        }
                    }
                }
                // Slot 27 fills parent2Flags, whose stored value is read back from record position
                // 19.
                if (!columnMapped[27]) {
                    if (rowOverwrite[i] == -1) {
                        parent2Flags[i] = false;
                    } else {
                        parent2Flags[i] = defaultFlagB;
                    }
                } else {
                    if (sheetValues[i][columnIndex[27]] == null) {
                        if (rowOverwrite[i] == -1) {
                            parent2Flags[i] = false;
                        } else {
                            parent2Flags[i] = defaultFlagB;
                        }
                    } else {
                        if (rowOverwrite[i] != -1 && sheetValues[i][columnIndex[27]].trim().equals("")) {
                            parent2Flags[i] = defaultFlagB;
                        } else {
                            if (sheetValues[i][columnIndex[27]].equals("true")) {
                                parent2Flags[i] = true;
                            } else {
                                parent2Flags[i] = false;
                            }
                        }
                    }
                }


                // periods, flagsC and languages never come from the sheet. New rows get 0, false
                // and blank; matched rows keep their stored values.
                if (rowOverwrite[i] == -1) {
                    periods[i] = 0;
                } else {
                    periods[i] = defaultPeriod;
                }
                if (rowOverwrite[i] == -1) {
                    flagsC[i] = false;
                } else {
                    flagsC[i] = defaultFlagC;
                }
                if (rowOverwrite[i] == -1) {
                    languages[i] = "";
                } else {
                    languages[i] = defaultLanguage;
                }
            }
            int dateCount;
            int assignmentCount;
            // Class key of the chosen class, under which its date count, assignment count and
            // student count are stored.
            int dateNumberKey = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
            dateCount = prefs.getInt("dateNumber" + dateNumberKey, 0);
            assignmentCount = prefs.getInt("assignmentNumber" + dateNumberKey, 0);
            String dateEx = "";
            // One "E," per existing date, giving a new student an entry for each date. For
            // example, 3 dates give "E,E,E,".
            for (i = 0; i < dateCount; i++) {
                dateEx = dateEx + "E,";

            }
            String commandEx1 = " ,";
            String commandEx2 = " ,";

            // After a leading " ,", one "EX," and one empty entry per assignment. For example, 2
            // assignments give " ,EX,EX," and " ,,,", and each is stored with ", " appended.
            for (i = 0; i < assignmentCount; i++) {
                commandEx1 = commandEx1 + "EX,";
                commandEx2 = commandEx2 + ",";
            }

            // rowCount3 counts the new slots used so far, so new rows fill slots studentCount,
            // studentCount + 1 and so on.
            int rowCount3 = 0;
            for (i = 0; i < rowCount; i++) {
                // Checked for every row. Once new rows bring the class to 400, each remaining row
                // is skipped, matched rows included. For example, with 390 stored, the first ten
                // new rows take slots 390 to 399.
                if (studentCount + rowCount3 < 400) {
                    if (rowOverwrite[i] == -1) {
                        property = studentCount + rowCount3;
                        rowCount3++;
                    } else {
                        property = rowOverwrite[i];
                    }
                    // The field order fixes the record positions loadStudentRecord reads. With the
                    // " ," prefix added below, the first name is position 1 and the last name
                    // position 2, and the record ends with postalCodes at position 31.
                    studentRecord = firstNames[i] + "," + lastNames[i] + "," + studentIds[i] + ","
                            + emails[i] + "," + periods[i] + ","
                            + parent1Names[i] + "," + parent1Phones[i] + "," + parent1Emails[i] + "," + parent1Phones2[i] + ","
                            + parent2Names[i] + "," + parent2Phones[i] + "," + parent2Emails[i] + "," + parent2Phones2[i] + ","
                            + advisors[i] + "," + parent1Flags[i] + "," + parent1MsgOptions[i] + ","
                            + numbers[i] + "," + flagsC[i] + "," + parent2Flags[i] + "," + parent2MsgOptions[i] + ","
                            + languages[i] + "," + dobs[i] + "," + genders[i] + ","
                            + customs1[i] + "," + customs2[i] + "," + customs3[i] + "," + customs4[i] + ","
                            + cells[i] + "," + cities[i] + "," + states[i] + "," + postalCodes[i];
                    // Student key of the slot. For example year 3, marking period 1, period 2 and
                    // slot 5 give 30102005.
                    key4 = property + (currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod * 1000);
                    if (rowOverwrite[i] == -1) {
                        // A new student also gets blank per-date and per-assignment entries sized
                        // to the class's existing dates and assignments.
                        prefsEditor.putString("a" + key4, dateEx);
                        prefsEditor.putString("as" + key4, commandEx1 + ", ");
                        prefsEditor.putString("aCom" + key4, commandEx2 + ", ");
                        // The leading " ," makes field positions start at 1. The trailing ", "
                        // keeps String.split from dropping empty final fields when the record is
                        // read back.
                        prefsEditor.putString("student" + key4, " ," + studentRecord + ", ");
                    } else {
                        prefsEditor.putString("student" + key4, " ," + studentRecord + ", ");
                        // A matched student's record is also copied to students with the same name
                        // in the year's other classes.
                        updateStudentRecords(firstNames[i], lastNames[i], " ," + studentRecord + ", ");
                    }

                }

            }
            // New count = old count + new rows placed; overwritten rows do not change it.
            prefsEditor.putInt("studentNumber" + dateNumberKey, studentCount + rowCount3);
            // One commit writes the records, the count, the other-class updates and the
            // currentPeriod value put by showPeriodPicker.
            prefsEditor.commit();
        }
    }

    /**
     * Reads the record in slot property1 of the current class into firstName, lastName and the
     * default fields by position. It is the inverse of the record that importRows builds.
     */
    public void loadStudentRecord(int property1) {
        int key;
        String[] commandEx;

        // Same key scheme as importRows: year×10000000 + marking period×100000 + period×1000 +
        // slot.
        key = currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod * 1000 + property1;
        commandEx = prefs.getString("student" + key, " , ").split(",");
        firstName = commandEx[1];
        lastName = commandEx[2];
        defaultStudentId = commandEx[3];
        defaultEmail = commandEx[4];
        try {
            defaultPeriod = Integer.parseInt(commandEx[5]);
        } catch (Exception e) {
            defaultPeriod = 0;
        }
        defaultParent1Name = commandEx[6];
        defaultParent1Phone = commandEx[7];
        defaultParent1Email = commandEx[8];
        defaultParent1Phone2 = commandEx[9];
        defaultCell = commandEx[10];
        defaultStreet = commandEx[11];
        defaultState = commandEx[12];
        defaultCity = commandEx[13];
        defaultAdvisor = commandEx[14];
        // Boolean positions count as true only for the exact text "true", which is how string
        // concatenation writes a true boolean into the record.
        if (commandEx[15].equals("true")) {
            defaultParent1Flag = true;
        } else {
            defaultParent1Flag = false;
        }
        defaultParent1MsgOption = commandEx[16];
        defaultNumber = commandEx[17];
        if (commandEx[18].equals("true")) {
            defaultFlagC = true;
        } else {
            defaultFlagC = false;
        }
        if (commandEx[19].equals("true")) {
            defaultFlagB = true;
        } else {
            defaultFlagB = false;
        }
        defaultParent2MsgOption = commandEx[20];
        defaultLanguage = commandEx[21];
        try {
            defaultDob = Long.parseLong(commandEx[22]);
        } catch (Exception e) {
            defaultDob = 0;
        }
        defaultGender = commandEx[23];
        defaultCustom1 = commandEx[24];
        defaultCustom2 = commandEx[25];
        defaultCustom3 = commandEx[26];
        defaultCustom4 = commandEx[27];
        defaultParent2Name = commandEx[28];
        defaultParent2Phone = commandEx[29];
        defaultParent2Email = commandEx[30];
        defaultParent2Language = commandEx[31];
    }

    /**
     * Cancels the import and reports RESULT_CANCELED to the caller; its View parameter fits an
     * onClick handler.
     */
    public void cancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Creates fresh header buttons, row labels and cell views for the current rowCount and
     * columnCount; refreshTables attaches them afterwards. Sizes are dp values scaled by density
     * and displayScale. For example, at density 2 cells are at least 160 px wide and 60 px high,
     * headers are 90 px high, row labels are 40 px wide and cells have 10 px side padding.
     */
    public void buildTableViews() {
        int i, j;
        int left_column_width;
        int cell_height;
        int top_row_height;
        int left_column_height;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of cutting off the
        // fraction.
        left_column_width = (int) (80 * density * displayScale + 0.5);


        top_row_height = (int) (45 * density * displayScale + 0.5);

        left_column_height = (int) (20 * density * displayScale + 0.5);

        cell_height = (int) (30 * density * displayScale);

        int horizontal_padding;

        horizontal_padding = (int) (5 * density);


        for (j = 0; j < columnCount; j++) {
            columnHeaderLayouts[j] = new LinearLayout(this);
            columnHeaderButtons[j] = new TextView(this);
            columnHeaderButtons[j].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Every header starts with the Select text on a red background; mapHeaderColumns
            // treats that text as not yet assigned.
            columnHeaderButtons[j].setText(getString(R.string.Select));
            columnHeaderButtons[j].setTypeface(null, Typeface.BOLD);
            columnHeaderButtons[j].setBackgroundColor(Color.rgb(248, 120, 120));
            columnHeaderButtons[j].setTextColor(Color.WHITE);
            // The id is the column index that columnButtonListener passes to showColumnPicker.
            columnHeaderButtons[j].setId(j);
            columnHeaderButtons[j].setSingleLine(false);

            columnHeaderButtons[j].setHeight(top_row_height);
            columnHeaderButtons[j].setOnClickListener(columnButtonListener);
            columnHeaderLayouts[j].addView(columnHeaderButtons[j]);
        }


        for (i = 0; i < rowCount; i++) {
            rowLabels[i]  = new TextView(this);
            rowLabels[i].setTextColor(Color.BLACK);
            rowLabels[i].setBackgroundColor(Color.LTGRAY);
            // Row labels are 20 dp wide, the same width onCreate gives cornerView.
            rowLabels[i].setWidth(left_column_height);

            // Row labels number the rows from 1.
            rowLabels[i].setText("" + (i + 1));


            rowLabels[i].setHeight(cell_height);

            rowLabels[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            rowHeaderRows[i]= new TableRow(this);
            dataRows[i] = new TableRow(this);

            for (j = 0; j < columnCount; j++) {


                cellViews[i][j] = new TextView(this);
                cellViews[i][j].setTextColor(Color.rgb(60, 60, 60));
                cellViews[i][j].setBackgroundColor(Color.WHITE);
                cellViews[i][j].setMinWidth(left_column_width);
                cellViews[i][j].setHeight(cell_height);
                cellViews[i][j].setPadding(horizontal_padding, 0, horizontal_padding, 0);
                cellViews[i][j].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);


            }


        }
    }

    /**
     * Reads the chosen class's student count and the first and last name of each stored student
     * into existingFirstNames and existingLastNames, which importRows matches against.
     * showPeriodPicker calls it after setting currentPeriod and before importRows.
     */
    public void loadStudentCount() {
        int key1;
        String[] commandEx;
        int i;
        // For example, year 3, marking period 1 and period 2 give the count key
        // "studentNumber30102".
        key1 = currentYear * 10000 + currentMarkingPeriod * 100 + currentPeriod;
        studentCount = prefs.getInt("studentNumber" + key1, 0);
        for (i = 0; i < studentCount; i++) {
            key1 = currentYear * 10000000 + currentMarkingPeriod * 100000 + currentPeriod * 1000 + i;
            commandEx = prefs.getString("student" + key1, " , ").split(",");
            existingFirstNames[i] = commandEx[1];
            existingLastNames[i] = commandEx[2];
        }
    }




    /**
     * Detaches every view from the previous build, then adds the current row labels, header
     * buttons and cells, setting each cell's text from sheetValues; null cells show as empty. A
     * view can have only one parent, so children are removed before they are added again.
     */
    public void refreshTables() {
        int x, y;
        TableRow.LayoutParams params;
        params = new TableRow.LayoutParams();
        // One shared params object gives every cell and label margins of 2 px left and right and 1
        // px top and bottom.
        params.setMargins(2,1,2,1);
        leftColumnTable.removeAllViews();
        headerRow.removeAllViews();
        dataTable.removeAllViews();
        headerLayout.removeAllViews();


        for (x = 0; x < oldRowCount; x++) {
            rowHeaderRows[x].removeAllViews();
        }
        for (x = 0; x < oldColumnCount; x++) {
            dataRows[x].removeAllViews();
        }
        for (x = 0; x < oldRowCount; x++) {
            dataRows[x].removeAllViews();
        }
        for (x = 0; x < rowCount; x++) {
            rowHeaderRows[x].addView(rowLabels[x],params);
            leftColumnTable.addView(rowHeaderRows[x], new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        for (x = 0; x < columnCount; x++) {
            // Headers go into one TableRow inside headerLayout, which sits in leftScroll, while
            // data rows go into dataTable inside rightScroll.
            headerRow.addView(columnHeaderLayouts[x],params);
        }

        headerLayout.addView(headerRow);




        for (x = 0; x < rowCount; x++) {
            for (y = 0; y < columnCount; y++) {
                cellViews[x][y].setText(sheetValues[x][y]);
                dataRows[x].addView(cellViews[x][y],params);
            }
            dataTable.addView(dataRows[x], new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        }



    }


    /**
     * Rebuilds columnMapped and columnIndex from the header button texts. A column still showing
     * Select clears allHeadersMapped, and Ignore columns are skipped. Any other label found at
     * position i+1 of headersOptions marks category i. For example, sheet column 4 labelled
     * headersOptions[2] sets columnMapped[1] to true and columnIndex[1] to 4.
     */
    public void mapHeaderColumns() {
        int i, j;
        String mappedColumnValues = "";
        String mappedColumnMapped = "";
        final String[] headersOptions = {this.getString(R.string.importIgnore), this.getString(R.string.importStudentFirstName), this.getString(R.string.importStudentLastName),
                this.getString(R.string.importStudentID), this.getString(R.string.importStudentGender), this.getString(R.string.importStudentDOB),
                this.getString(R.string.importStudentCell), this.getString(R.string.importStudentStreet), this.getString(R.string.importStudentCity),
                this.getString(R.string.importStudentState), this.getString(R.string.importStudentPostalCode),
                this.getString(R.string.importStudentEmail), this.getString(R.string.importStudentAdvisor), this.getString(R.string.importStudentCustom1), this.getString(R.string.importStudentCustom2),
                this.getString(R.string.importStudentCustom3), this.getString(R.string.importStudentCustom4),
                this.getString(R.string.importParent1Name), this.getString(R.string.importParent1Phone1),
                this.getString(R.string.importParent1Phone2), this.getString(R.string.importParent1Email), this.getString(R.string.importParent1MessageOption), this.getString(R.string.importParent1PrimaryLanguage),
                this.getString(R.string.importParent2Name), this.getString(R.string.importParent2Phone1),
                this.getString(R.string.importParent2Phone2), this.getString(R.string.importParent2Email), this.getString(R.string.importParent2MessageOption), this.getString(R.string.importParent2PrimaryLanguage)};

        // Clears every category first, so a label removed from a column since the last export no
        // longer counts.
        for (j = 0; j < headersOptions.length; j++) {
            columnMapped[j] = false;
        }

        allHeadersMapped = true;
        for (j = 0; j < columnCount; j++) {
            if (columnHeaderButtons[j].getText().toString().equals(getString(R.string.Select))) {
                allHeadersMapped = false;
            } else if (!columnHeaderButtons[j].getText().toString().equals(getString(R.string.importIgnore))) {
                // Starts at index 1 to skip Ignore, so each category number is one less than its
                // array index.
                for (i = 0; i < headersOptions.length - 1; i++) {
                    if (columnHeaderButtons[j].getText().toString().equals(headersOptions[i + 1])) {
                        columnMapped[i] = true;
                        columnIndex[i] = j;
                    }
                }
            }

        }
        for (i = 0; i < headersOptions.length; i++) {
            mappedColumnValues = mappedColumnValues + (columnIndex[i]) + ",";
            mappedColumnMapped = mappedColumnMapped + columnMapped[i];
        }

    }


    /**
     * Lists the classes of the current year and marking period, and on a choice runs the import
     * into that class. Periods 0-9 are shown unless their "pVis" preference says otherwise, and
     * periods 10-29 are hidden unless it says otherwise. With isSingleClass only the first entry
     * is kept, with period code 0.
     */
    public void showPeriodPicker() {
        int key1;
        int i, j;
        final int[] periodCodes = new int[30];
        final String[] periodNames = new String[30];
        // Custom-name key year×100 + marking period. For example, year 3 and marking period 1 give
        // "cn301".
        key1 = currentYear * 100 + currentMarkingPeriod;
        final String[] customNames = prefs.getString("cn" + key1, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
        boolean vis;
        j = 0;
        for (i = 0; i < 30; i++) {
            if (i < 10) {
                vis = prefs.getBoolean("pVis" + i, true);
            } else {
                vis = prefs.getBoolean("pVis" + i, false);
            }
            if (vis) {
                // Period i's custom name sits at position 2i+1 of the stored list. A blank name
                // falls back to the Period text followed by i+1; for example, i = 2 gives that
                // text with " 3".
                if (customNames[i * 2 + 1].equals("")) {
                    periodNames[j] = getString(R.string.Period) + " " + (i + 1);
                } else {
                    periodNames[j] = customNames[i * 2 + 1];
                }
                // periodCodes keeps the real period number for each packed list entry, since
                // hidden periods leave gaps.
                periodCodes[j] = i;
                j++;
            }
        }
        if (isSingleClass) {
            periodCodes[0] = 0;
            j = 1;
        }
        // Copies only the filled entries so the dialog shows no empty items.
        final String[] namesNoBlanks = new String[j];
        for (i = 0; i < j; i++) {
            namesNoBlanks[i] = periodNames[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectOption));
        builder.setItems(namesNoBlanks, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Order matters: currentPeriod must be set before loadStudentCount, and
                // loadStudentCount must run before importRows.
                currentPeriod = periodCodes[which];
                loadStudentCount();
                prefsEditor.putInt("currentPeriod", currentPeriod);
                importRows("add");
                // studentCount here is still the count from before the import, so the success
                // dialog appears whenever the class was not already full and the sheet had rows.
                if (studentCount < 400 && rowCount > 0) {
                    showImportSuccessDialog(periodNames[which]);
                }

            }
        });
        builder.show();
    }

    /**
     * Sets each header button to the width of the first data row's cell in the same column, so
     * headers line up over the data. Cell widths exist only after layout, which is why
     * onWindowFocusChanged calls this method.
     */
    public  void syncColumnWidths() {
        int i;
       if(rowCount > 0) {


       }
        for(i=0;i<columnCount;i++) {
            columnHeaderButtons[i].setWidth(cellViews[0][i].getWidth());
        }


    }

    /**
     * Blocks the add-on until the main app has been opened and its terms accepted. The dialog
     * cannot be dismissed except by its single button, which closes the screen.
     */
    public void showTermsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Alert").setMessage("The Teacher Aide app must first be opened and you need to agree to terms and conditions before using the add-on feature.")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode code indicating which activity result is incoming.
     * @param resultCode  code indicating the result of the incoming
     *                    activity result.
     * @param data        Intent (containing result data) returned by incoming
     *                    activity result.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Continues after screens started by this activity. A fixed Play services problem or a
        // granted authorization starts a new fetch. A refused authorization closes the screen, and
        // an unfixed Play services problem runs the availability check again.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != RESULT_OK) {
                    checkPlayServices();
                } else {
                    new FetchSheetTask().execute(new String[]{"hi", null, null});
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode != RESULT_OK) {
                    showErrorAndFinish("Authorization not provided.");
                } else {
                    new FetchSheetTask().execute(new String[]{"hi", null, null});
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * * Setup fields and listeners
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // add-on session state, passed on to the script call
        sessionState =
                getIntent().getStringExtra("com.google.android.apps.docs.addons.SessionState");
        // The add-on account decides which account the credential signs in with.
        account =
                getIntent()
                        .getParcelableExtra("com.google.android.apps.docs.addons.Account");

        // Every class and student record lives in the "UserDB" preferences, and all writes here go
        // through this one shared editor.
        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();

        // Year and marking period fix which classes showPeriodPicker offers; the period itself is
        // chosen later.
        currentYear = prefs.getInt("currentYear", 0);
        currentMarkingPeriod = prefs.getInt("currentMP", 0);
        firstRunFlag = prefs.getInt("firstRunDialog", 0);
        useMdyDateFormat = prefs.getBoolean("USdate", true);


        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;


        density = getResources().getDisplayMetrics().density;
        displayScale = 1;
        textSizeSp = 14;

        int paddingAmount = (int) (4 * density);
        // Locks the screen to the orientation family it opened in, sensor portrait or sensor
        // landscape, matching the layout branch chosen at the end of onCreate.
        if (screenWidth <= screenHeight) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // leftColumnTable holds the row numbers and dataTable the cells. Their dark backgrounds
        // show through the cell margins as grid lines.
        leftColumnTable = new TableLayout(this);
        leftColumnTable.setBackgroundColor(Color.rgb(60, 60, 60));
        dataTable = new TableLayout(this);

        dataTable.setBackgroundColor(Color.rgb(60, 60, 60));
        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        Toolbar toolbar = new Toolbar(this);

        // use the toolbar as the action bar
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        // The home arrow closes the screen through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.DataFromGoogleSheet));
        vLayout.addView(toolbar);
        headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout headerParent = new LinearLayout(this);
        headerParent.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout dataParent = new LinearLayout(this);
        dataParent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tableParent = new LinearLayout(this);
        tableParent.setOrientation(LinearLayout.HORIZONTAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);

        leftScroll = new ObservableScrollView(this);

        leftScroll.setScrollbarFadingEnabled(false);
        rightScroll = new ObservableScrollView(this);

        rightScroll.setScrollbarFadingEnabled(false);
        // keep the header row and the data table scrolled together
        leftScroll.setScrollViewListener(new DataSelectedListener() {
            @Override
            public void onDateSelected(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Mirrors scrolling: moving either view scrolls the other to the same offsets.
                rightScroll.scrollTo(x, y);
            }
        });
        rightScroll.setScrollViewListener(new DataSelectedListener() {
            @Override
            public void onDateSelected(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                leftScroll.scrollTo(x, y);
            }
        });

        int cellHeight;
        cellHeight = (int) (30 * density * displayScale + 0.5);
        int headerWidth;
        // headerWidth equals the 20 dp row-label width, so cornerView sits exactly above the
        // row-number column.
        headerWidth = (int) (20 * density * displayScale + 0.5);
        cornerView = new TextView(this);
        cornerView.setWidth(headerWidth+4); // extra width offsets the row margins
        cornerView.setHeight(cellHeight);
        cornerView.setBackgroundColor(Color.rgb(240,240,240));
        headerRow = new TableRow(this);
        headerParent.addView(cornerView);
        headerParent.addView(leftScroll);
        leftScroll.addView(headerLayout);
        rightScroll.addView(dataTable);
        dataParent.addView(rightScroll);
        tableParent.addView(leftColumnTable);
        tableParent.addView(dataParent);

        // The outer ScrollView moves the row numbers and the cells together vertically.
        scrollView.addView(tableParent);


        int textPadding = (int) (5 * density);
        TextView exportInstructionsButton = new TextView(this);
        exportInstructionsButton.setText(getString(R.string.AddSheetImportDataFormat));

        exportInstructionsButton.setTextSize(textSizeSp);
        exportInstructionsButton.setTextColor(Color.rgb(30, 30, 30));
        exportInstructionsButton.setGravity(Gravity.START);
        exportInstructionsButton.setPadding(textPadding * 3, textPadding * 2, textPadding, 0);
        final LinearLayout exportButton = new LinearLayout(this);
        exportButton.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        exportButton.setOrientation(LinearLayout.VERTICAL);
        exportButton.setGravity(Gravity.CENTER_VERTICAL);


        TextView exportInstructions2Button = new TextView(this);
        exportInstructions2Button.setText(getString(R.string.ExportTo));
        exportInstructions2Button.setTextSize(textSizeSp + 3);
        exportInstructions2Button.setTextColor(Color.rgb(30, 30, 30));
        exportInstructions2Button.setGravity(Gravity.START);
        exportInstructions2Button.setPadding(textPadding * 3, textPadding * 2, textPadding, 0);
        exportTargetView = new TextView(this);

        exportTargetView.setTextSize(textSizeSp + 2);
        exportTargetView.setTextColor(Color.rgb(120, 120, 120));
        exportTargetView.setText("Select class");
        exportTargetView.setGravity(Gravity.START);
        exportTargetView.setPadding(textPadding * 3, 0, textPadding, textPadding * 2);
        // Export: maps the headers first, and offers the class list only when every column has a
        // label.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapHeaderColumns();
                if (allHeadersMapped ) {
                    showPeriodPicker();
                }else{
                    showToast(getString(R.string.importSelectAllHeaders));
                }
            }
        });


        // Turns gray while pressed and goes back to its bordered background on release, cancel or
        // any other event. Returning false lets the click listener still run.
        exportButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        exportButton.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;


                    case MotionEvent.ACTION_UP:

                        exportButton.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        exportButton.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

                        break;
                    default:
                        exportButton.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

                }


                return false;
            }
        });
        exportButton.addView(exportInstructions2Button);
        exportButton.addView(exportTargetView);
        // Network watcher registered here and removed in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, filter);

        //check if have network connection
        hasNetwork = isNetworkAvailable();

        // Create the credentials and the Apps Script service.
        credential =
                GoogleAccountCredential.usingOAuth2(
                        getApplicationContext(), Arrays.asList(SHEET_SCOPES))
                        .setBackOff(new ExponentialBackOff())
                        .setSelectedAccountName(account.name);


        // scriptService is also built here, so onResume normally finds the credentials present and
        // starts a fetch directly.
        scriptService =
                new Script.Builder(
                        httpTransport, jsonFactory, withLongTimeout(credential))
                        .setRootUrl(System.getProperty("googleApiRootUrl", Script.DEFAULT_ROOT_URL))
                        .setApplicationName(getString(R.string.app_name_LITE))
                        .build();

        ScrollView scrollView2 = new ScrollView(this);

        scrollView2.setScrollbarFadingEnabled(false);
        LinearLayout llScroll2 = new LinearLayout(this);
        llScroll2.setOrientation(LinearLayout.VERTICAL);
        // In landscape the left panel is 2/5 of the screen width, for example 768 px on a screen
        // 1920 px wide, with the grid beside it.
        llScroll2.setLayoutParams(new LinearLayout.LayoutParams((screenWidth * 2 / 5), LinearLayout.LayoutParams.WRAP_CONTENT));
        llScroll2.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        LinearLayout landscapeLl = new LinearLayout(this);
        landscapeLl.setOrientation(LinearLayout.VERTICAL);
        landscapeLl.setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
        LinearLayout landscapePanels = new LinearLayout(this);
        landscapePanels.setOrientation(LinearLayout.HORIZONTAL);
        scrollView2.addView(llScroll2);
        landscapePanels.addView(scrollView2);
        landscapePanels.addView(landscapeLl);

        TextView spaceMaster = new TextView(this);
        spaceMaster.setText(" ");


        // Portrait stacks the instructions, the export control, the headers and the grid.
        // Landscape puts the first three in the left panel and the headers and grid on the right.
        if (screenWidth <= screenHeight) {
           vLayout.addView(exportInstructionsButton);
            vLayout.addView(spaceMaster);
            vLayout.addView(exportButton);
            vLayout.addView(headerParent);
            vLayout.addView(scrollView);

        } else {

            llScroll2.addView(exportInstructionsButton);
            llScroll2.addView(spaceMaster);
            llScroll2.addView(exportButton);
            landscapeLl.addView(headerParent);
            landscapeLl.addView(scrollView);
            vLayout.addView(landscapePanels);
        }
        setContentView(vLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);

        // Returning true shows the inflated menu.
        return true;
    }

    /**
     * Unregister the network receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver exists, since onCreate is where it gets registered.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home arrow closes the screen without importing anything.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // EasyPermissions needs these results to call the permission callbacks and to rerun the
        // annotated method after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
       EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shows the terms dialog on first run, otherwise loads the sheet data once
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Until the main app has recorded its first run, only the terms dialog is shown and
        // nothing is fetched.
        if (firstRunFlag == 0) {
            showTermsDialog();
        } else {
            if (!dataLoaded && !fetchRequested) {
                // Set before starting, so later onResume calls, such as the one after the
                // permission dialog closes, neither fetch again nor ask for the permission again.
                fetchRequested = true;
                if (!hasCredentialsAndService()) {
                    createCredentialsAndService();
                } else {
                    new FetchSheetTask().execute(new String[]{"hi", null, null});

                }
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs when focus is gained and when it is lost; after the first layout the cells have
        // widths to copy.
        syncColumnWidths();

    }

}
