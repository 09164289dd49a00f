/*
 * Shows the stored notes for one class period at a time, either the student notes or the parent
 * notes, and lets the user filter them by date and send them out. onCreate reads the year, term,
 * period and mode from the launching intent, builds the period tabs and layout, and then calls
 * loadClassView. loadClassView parses each student's shared-preference strings into parallel
 * per-student arrays and fills views that are reused across loads. updateNoteVisibility then hides
 * rows outside startDate and endDate, and the same arrays and bounds feed the share text, the CSV
 * export and the background bulk email task. Period taps, mode switches, settings saves and state
 * restores all rerun loadClassView before updateNoteVisibility, because the filter reads the rows
 * the reload built.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

// This class displays the notes logs of a class
public class LogOverallUI extends android.support.v7.app.AppCompatActivity {
    /**
     * OAuth scope requested by the Gmail credential built in onCreate; the compose scope is what
     * lets the bulk email task create and send messages from the chosen account through the Gmail
     * API.
     */
    private static final String[] gmailScopes = new String[]{"https://www.googleapis.com/auth/gmail.compose"};

    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so the
     * "UserDB" file is private to the app.
     */
    int privateMode=0;
    /**
     * The single store from which every student record, note record, period name and mail setting
     * in this class is read.
     */
    SharedPreferences prefs;
    /**
     * Created once in onCreate and reused by the settings dialog to write logsUseId.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * logsUseId makes loadClassView label each student with the id field instead of first and last
     * name. smtpConfigured is true only when user name, password, SMTP address and port are all
     * non-empty, and it gates the "Other" bulk email route.
     */
    boolean showTitleBar, logsUseId, smtpConfigured;
    /**
     * Number of student card views and name views already built. loadClassView only constructs new
     * ones for indices at or above this count and reuses the rest; after a 25-student period, a
     * 30-student period builds only indices 25 to 29.
     */
    int createdStudents;
    /**
     * Fixed capacities for all per-student and per-note arrays below; loadClassView assumes the
     * stored student count and each student's note counts stay within them.
     */
    int maxNotes = 100;
    int maxStudents = 400;
    final int maxRecords = 10;
    int currentPeriod, currentTerm, currentYear, textSize, screenWidth, screenHeight, studentCount, noteDateWidth, noteTextWidth;
    int emailsSent;
    /**
     * Per-student counts parsed from fields 1 and 2 of the "sNotes" record; they describe only the
     * period last loaded by loadClassView.
     */
    int[] notesCount = new int[maxStudents];
    int[] parentNotesCount = new int[maxStudents];
    String[]  studentNames = new String[maxStudents];
    String[]  studentIds = new String[maxStudents];
    String[]  parentEmail1 = new String[maxStudents];
    String[]  parentEmail2 = new String[maxStudents];
    String[]  studentEmail = new String[maxStudents];
    /**
     * Note dates formatted as day and short month, for the current mode's notes; the bulk email
     * text uses these instead of the view text.
     */
    String[][] noteDates = new String[maxStudents][maxNotes];
    /**
     * Per-student body assembled by BulkEmailTask: the student's name line, then one line per note
     * in range.
     */
    String[] studentNotesText = new String[maxStudents];
    /**
     * One card per student, holding the name view first and then one row per note; reused across
     * loads, see createdStudents.
     */
    LinearLayout[] studentViews = new LinearLayout[maxStudents];
    /**
     * Raw note text as stored, still holding the "#!" and "|" markers that the display and the
     * bulk email text turn into commas and line breaks.
     */
    String[][] noteTexts = new String[maxStudents][maxNotes];
    /**
     * Epoch millisecond time of each note, compared against startDate and endDate by every filter;
     * in parent mode index j holds the j-th parent note, so the array means whichever mode was
     * loaded last.
     */
    long[][] noteTimes = new long[maxStudents][maxNotes];
    TextView[][] noteDateViews = new TextView[maxStudents][maxNotes];
    TextView[][] noteBodyViews = new TextView[maxStudents][maxNotes];
    TextView[] studentNameViews = new TextView[maxStudents];
    TextView dateHeader, rangeButton, studentTab, parentTab;
    TextView startDateText, endDateText;
    /**
     * Row j of student i holds that note's date view and body view side by side; switching these
     * rows between VISIBLE and GONE is how the date filter hides notes.
     */
    LinearLayout[][] noteRows = new LinearLayout[maxStudents][100];
    LinearLayout contentLayout, rootLayout, periodList;

    /**
     * One tab per possible period, 30 in all; a tab's view id is 1000 plus its index, which
     * periodClickListener turns back into currentPeriod.
     */
    TextView[] periodButtons = new TextView[30];
    /**
     * Name shown on each tab and used in email subjects and the CSV file name; empty stored names
     * become "Period" plus the one-based index.
     */
    String[] periodNames = new String[30];

    /**
     * Set in onCreate from each period's stored student count; periods with no students have their
     * tab hidden.
     */
    boolean[] periodHasStudents = new boolean[30];

    /**
     * How many note rows have been built for each student in student mode; rows below this count
     * are reused by loadClassView instead of being rebuilt.
     */
    int[] noteViewCount = new int[maxStudents];

    /**
     * True shows student notes and false parent notes; it chooses which count, and which part of
     * the stored note record, every loader, filter and exporter walks.
     */
    boolean studentNotesMode;
    String logText;
    /**
     * Name of the chosen range ("Week", "Month" or "All"), kept so it can be saved and restored
     * with the instance state.
     */
    String rangeValue;
    ScrollView periodScroll;
    /**
     * Bounds of the date filter in epoch milliseconds; a note passes only when its time is
     * strictly greater than startDate and strictly less than endDate.
     */
    long startDate, endDate;
    double tabletSpacing;
    float scale;
    /**
     * gmailUser and gmailPassword are the SMTP login, and gmailUser is also the address the CSV
     * export is sent to.
     */
    String deviceType, gmailUser, gmailPassword;
    /**
     * bulkEmailType picks the "Other" SMTP route or the "Gmail" API route, and bulkAccountName is
     * the Gmail account the API route sends from.
     */
    String smtpAddress, smtpPort, bulkEmailType, bulkAccountName;
    Gmail gmailService;
    GoogleAccountCredential gmailCredential;
    boolean usDateFormat;
    LinearLayout studentsContainer;
    /**
     * Transport and JSON factory handed to the Gmail client builder in onCreate.
     */
    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

    /**
     * Create a MimeMessage using the parameters provided.
     *
     * @param to email address of the receiver
     * @param from email address of the sender, the mailbox account
     * @param subject subject of the email
     * @param bodyText body text of the email
     * @return the MimeMessage to be used to send email
     * @throws MessagingException
     */
    public static MimeMessage createMimeMessage(String to, String from, String subject,
                                                String bodyText) throws MessagingException {
        // The session only gives MimeMessage the context it needs to be built; nothing in this
        // class sends through it, because sendGmailMessage serializes the message and sends it
        // through the Gmail API.
        Properties props = new Properties();
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);
        // InternetAddress parses its string and throws AddressException, which is a
        // MessagingException, on a malformed address, so a bad address ends this message before
        // any network call.
        InternetAddress tAddress = new InternetAddress(to);
        InternetAddress fAddress = new InternetAddress(from);

        email.setFrom(new InternetAddress(from));
        email.addRecipient(javax.mail.Message.RecipientType.TO,
                new InternetAddress(to));
        email.setSubject(subject);
        email.setText(bodyText);
        return email;
    }
    /**
     * Create a message from an email.
     *
     * @param email Email to be set to raw of message
     * @return a message containing a base64url encoded email
     * @throws IOException
     * @throws MessagingException
     */
    public static Message toGmailMessage(MimeMessage email) throws IOException,
            MessagingException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // writeTo emits the full message, headers and body, as bytes, which is the form the Gmail
        // API's raw field takes once it is base64url encoded.
        email.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        // The URL-safe alphabet uses '-' and '_' in place of '+' and '/', and this variant leaves
        // out the '=' padding.
        String encodedEmail = Base64.encodeBase64URLSafeString(bytes);
        Message message = new Message();
        message.setRaw(encodedEmail);
        return message;
    }

    /**
     * Send an email from the user's mailbox to its recipient.
     *
     * @param service Authorized Gmail API instance.
     * @param userId User's email address. The special value "me"
     * can be used to indicate the authenticated user.
     * @param email Email to be sent.
     * @throws MessagingException
     * @throws IOException
     */
    public static void sendGmailMessage(Gmail service, String userId, MimeMessage email) throws MessagingException, IOException {
        // execute makes a blocking network call, so this must run off the main thread; in this
        // class it is only called from BulkEmailTask.sendEmails, which handles the
        // UserRecoverableAuthIOException raised when the account has not yet granted the scope.
        Message message = toGmailMessage(email);
            message = service.users().messages().send(userId, message).execute();
            // The returned message carries the id the server assigned; it is only printed.
            System.out.println("Message id: " + message.getId());
            System.out.println(message.toPrettyString());
    }

    // Shows a short toast message
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Called when the transmit notes command is given.  Load up a string of text with the desired information and then email it
    public void emailNotes(String destEmailAdd){
        // The text is rebuilt on each call from the views that loadClassView filled, so it follows
        // the current period, mode and date range. Each student gets a name and id line, then one
        // line per note whose time lies strictly between startDate and endDate; line breaks inside
        // a note become two spaces so that each note stays on one line.
        logText = "";
        for(int i = 0; i < studentCount; i++){
            logText += "\n"+studentNameViews[i].getText().toString()+"     "+studentIds[i]+"\n";
            if(studentNotesMode){
                for(int j = 0; j < notesCount[i]; j++){
                    if(noteTimes[i][j]>startDate && noteTimes[i][j]<endDate){
                        logText += noteDateViews[i][j].getText().toString()+"   "+noteBodyViews[i][j].getText().toString().replace("\n","  ")+"\n";
                    }
                }
            }
            else{
                // In parent mode the same index arrays hold parent notes, so parentNotesCount
                // bounds the loop.
                for(int j = 0; j < parentNotesCount[i]; j++){
                    if(noteTimes[i][j]>startDate && noteTimes[i][j]<endDate) {
                        if (noteTimes[i][j] > startDate && noteTimes[i][j] < endDate){
                            logText += noteDateViews[i][j].getText().toString() + "   " + noteBodyViews[i][j].getText().toString().replace("\n","  ")+"\n";
                        }
                    }
                }
            }
        }
        try {
            // ACTION_SEND lets the user pick any app that can send the text; if none is installed,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            Intent i = new Intent(Intent.ACTION_SEND);
            // The subject names the kind of notes and the current period's name.
            if (studentNotesMode)
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.AllStudentNotesFor) + " " + periodNames[currentPeriod]);
            else
                i.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.AllParentNotesFor)+ " " + periodNames[currentPeriod]);
            i.putExtra(Intent.EXTRA_TEXT, logText);
            i.setType("plain/text");
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            showToast("Feature not available until email account set up on device");
        }
    }

    /**
     * Sends one message over SMTP with the login and server stored in onCreate. Any exception is
     * logged and reported as false, so the bulk loop counts only sends that went through. It
     * blocks on the network and is called from the bulk email worker thread.
     */
    public boolean sendSmtpMail (String senderMail, String senderPass, String subject, String body, String replyMail, String mailGoing) {
        try {
            SmtpMailer sender = new SmtpMailer(gmailUser, gmailPassword,	    smtpAddress, smtpPort, "465");
            sender.setTo(new String[]{mailGoing});
            sender.setFrom(gmailUser);
            sender.setSubject(subject);
            sender.setBody(body);
            sender.send();
            return true;
        } catch (Exception e) {
            Log.e("SendMail", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Shown after the storage permission was refused and the system will no longer prompt; the
     * positive button opens this app's details page in system settings, where the user can grant
     * the permission by hand.
     */
    public void showAppSettingsDialog(String purpose) {
        String question=null;
        if (purpose.equals("exportCSV")) {
            question = getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);
        } else {
            question =getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(question)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // A "package" URI built from getPackageName() points the settings screen
                        // at this app's own page.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        showToast(getString(R.string.TapOnPermissonsBox));
                    }
                })
                .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // If permission denied, offer the possibility of repeating the request
    public void showPermissionDeniedDialog(String purpose) {
        // Offered when the system says a rationale should be shown; Retry repeats the request with
        // code 10, whose result arrives in onRequestPermissionsResult and opens the CSV dialog
        // when granted.
        String question=null;
        if (purpose.equals("exportCSV")) {
            question = getString(R.string.ApproveCSVStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
        }
        else {
            question = getString(R.string.ApproveCSVStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.PermissionDenied));
        builder.setMessage(question)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Request the permission
                        android.support.v4.app.ActivityCompat.requestPermissions(LogOverallUI.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                })
                .setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reports the emailsSent total that BulkEmailTask left behind; it is called from onEmailsSent
     * on the main thread after the task ends.
     */
    public void showEmailStatusDialog() {
        TextView mailStatusMessage = new TextView(this);
        mailStatusMessage.setTextSize(18);
        String mString = "# Emails Sent: " + emailsSent + "\n";
        mailStatusMessage.setText(mString);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Email Message Status");
        builder.setView(mailStatusMessage);
        builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        builder.show();
    }

    // Called when user hits the range button - has them select which range
    // Date range is set, then the notes are filtered to only display notes in that range
    public void showDateRangeDialog(){
        // Each choice recomputes startDate and endDate and calls updateNoteVisibility, which only
        // changes visibility and does not reread preferences.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectDateRange));
        final String[] rangeOptions = {getString(R.string.ThisWeek), getString(R.string.ThisMonth), getString(R.string.All)};
        builder.setItems(rangeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rangeButton.setText(rangeOptions[which]);
                if(which==0){
                    rangeValue="Week";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    Calendar currentWeek = Calendar.getInstance();
                    // DAY_OF_WEEK counts Sunday as 1, so this steps back to Sunday; on a Wednesday
                    // (4) it goes back 3 days. The time is then set to midnight, so the whole
                    // Sunday is inside the range.
                    currentWeek.add(Calendar.DATE, (-currentWeek.get(Calendar.DAY_OF_WEEK)+1));
                    startDate = LogUI.midnightOf(currentWeek);
                    // 1000*60*60*24*7 is 604,800,000 ms, which is seven days and fits in int
                    // arithmetic; the week runs from Sunday midnight to the following Sunday
                    // midnight.
                    endDate = startDate + 1000*60*60*24*7;
                    updateNoteVisibility();
                }
                if(which==1){
                    rangeValue="Month";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    Calendar currentMonth = Calendar.getInstance();
                    // Steps back to the first day of this month, then the time is set to
                    // midnight. On the 15th it goes back 14 days.
                    currentMonth.add(Calendar.DATE, (-currentMonth.get(Calendar.DAY_OF_MONTH)+1));
                    startDate = LogUI.midnightOf(currentMonth);
                    // The end is one day (86,400,000 ms) past the moment of the tap, so notes
                    // saved earlier today fall inside the range.
                    endDate = System.currentTimeMillis() + 1000*60*60*24;
                    updateNoteVisibility();
                }
                if(which==2){
                    rangeValue="All";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    // A fixed lower bound with Long.MAX_VALUE above it lets every note later than
                    // that instant pass; onCreate starts with the same two values.
                    startDate = 1357012800000L;
                    endDate = Long.MAX_VALUE;
                    updateNoteVisibility();
                }
                if(which==3){
                    rangeValue="Custom";
                    startDateText.setVisibility(View.VISIBLE);
                    endDateText.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.show();
    }

    /**
     * Walks the notes built by the last loadClassView and shows only rows whose time is strictly
     * between startDate and endDate. In student mode a student's whole card is hidden when none of
     * their rows survive, so for a range from day 1 to day 8 a student whose only note is on day
     * 10 disappears. In parent mode only the rows change. It must run after loadClassView, because
     * it reads the rows and counts that call set.
     */
    public void updateNoteVisibility(){
        for(int i = 0; i < studentCount; i++){
            if(studentNotesMode) {
                int numNotes = 0;
                for (int j = 0; j < notesCount[i]; j++) {
                    if (noteTimes[i][j] > startDate && noteTimes[i][j] < endDate) {
                        noteRows[i][j].setVisibility(View.VISIBLE);
                        numNotes++;
                    }
                    else {
                        noteRows[i][j].setVisibility(View.GONE);
                    }
                }
                if (numNotes > 0) {
                    studentViews[i].setVisibility(View.VISIBLE);
                } else {
                    // There are no notes to display during the chosen date range
                    studentViews[i].setVisibility(View.GONE);
                }
            }
            else{
                for (int j = 0; j < parentNotesCount[i]; j++) {
                    if (noteTimes[i][j] > startDate && noteTimes[i][j] < endDate) {
                        noteRows[i][j].setVisibility(View.VISIBLE);
                    }
                    else {
                        noteRows[i][j].setVisibility(View.GONE);
                    }
            }
            }
        }
    }

    // Show which period is selected
    public void updatePeriodTabs(){
        // Resets all 30 tabs to grey normal text before bolding the current one in the toolbar
        // colour, so exactly one tab looks selected; the tabs must already exist, so this runs
        // only after onCreate has built them.
        for(int i = 0; i < 30; i++){
            periodButtons[i].setTextColor(Color.rgb(120, 120, 120));
            periodButtons[i].setTypeface(null, Typeface.NORMAL);
        }
        periodButtons[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));
        periodButtons[currentPeriod].setTypeface(null, Typeface.BOLD);
    }

    /**
     * Rebuilds the notes list for currentPeriod and the current mode from shared preferences,
     * filling the per-student arrays that the filter and exporters read. Students are added to
     * studentsContainer only when they have at least one note of the current kind. Date filtering
     * is left to updateNoteVisibility, which callers run next.
     */
    public void loadClassView(){
        // Ensure that the correct tabs are highlighted
        if(studentNotesMode) {
            studentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
            parentTab.setBackgroundColor(Color.rgb(245, 245, 245));
        }
        else{
            parentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
            studentTab.setBackgroundColor(Color.rgb(245,245,245));
        }
        // "d MMM" gives the day and the short month name, such as "5 Mar", with month names in the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM", Locale.getDefault());
        // Create the padding values that will be used to create borders
        int borderThickness = (int)(5*scale);

        // Clear out the container in case anything was previously loaded
        studentsContainer.removeAllViews();

        // Keys pack year, term and period into one number: year 3, term 1, period 2 gives 30000 +
        // 100 + 2 = 30102, read as "studentNumber30102". The container was emptied just above, so
        // a missing key means zero students and an empty list.
        int classKey = 10000 * currentYear + 100 * currentTerm + currentPeriod;
        studentCount = prefs.getInt("studentNumber" + classKey, 0);

        // Create a view for each of the students in the class
        for (int i = 0; i < studentCount; i++) {
            // Cards for indices below createdStudents survive from earlier loads and are reused;
            // only new indices get a fresh card.
            if(i>=createdStudents){
                studentViews[i] = new LinearLayout(this);
                studentViews[i].setOrientation(LinearLayout.VERTICAL);
                // Elevation exists only from API 21, so older devices get a bordered background
                // drawable instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    studentViews[i].setBackgroundColor(Color.WHITE);
                    studentViews[i].setElevation(5);
                } else {
                    studentViews[i].setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
                }
            }
            // Emptying the reused card detaches its old name view and note rows. A view that still
            // has a parent cannot be added again, so without this step the addView calls below
            // would throw.
            studentViews[i].removeAllViews();
            studentViews[i].setVisibility(View.VISIBLE);
            // Use i to get the key and then load up the data for descriptions
            int studentKey = 10000000 * currentYear + 100000 * currentTerm + 1000 * currentPeriod + i;
            // The comma-separated record is read by position: fields 1 and 2 form the name, 4 is
            // the student email, 8 and 12 are the parent emails, and 17 is the id.
            String[] students = prefs.getString("student" + studentKey, " ,,,,,0,0,,,,,,,,,,false,Email,, ,").split(",");

            if(i>=createdStudents) {
                studentNameViews[i] = new TextView(this);
                studentNameViews[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                studentNameViews[i].setTextColor(Color.rgb(100, 100, 100));
                studentNameViews[i].setTextSize(textSize+4);
                studentNameViews[i].setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
                createdStudents++;
            }

            // With logsUseId set, only the id is shown as the name, and that label also flows into
            // the email subjects, share text and CSV headers.
            studentNames[i] = logsUseId ? students[17] : students[1] + " " + students[2];
            studentNameViews[i].setText(" " + studentNames[i]);
            studentViews[i].addView(studentNameViews[i]);
            studentEmail[i] = students[4];
            parentEmail1[i] = students[8];
            parentEmail2[i] = students[12];
            studentIds[i] = students[17];
            // Split the saved note data into its fields
            String[] noteData = prefs.getString("sNotes" + studentKey, " ,0,0, ").split(",");
            // A record with fewer than three fields has no counts, so both lists are treated as
            // empty rather than parsed.
            if (noteData.length < 3) {
                notesCount[i] = 0;
                parentNotesCount[i] = 0;
            } else {
                notesCount[i] = Integer.parseInt(noteData[1]);
                parentNotesCount[i] = Integer.parseInt(noteData[2]);
            }
            // Add all of the notes to the student view
            // Skip the header item at the beginning of the array
            if(studentNotesMode) {
                int count = 0;
                for (int j = 0; j < notesCount[i]; j++) {
                    try {
                        // Student note j has its time at field 2j+3 and its text at 2j+4, so note
                        // 0 uses fields 3 and 4 and note 1 uses fields 5 and 6.
                        noteTimes[i][j] = Long.parseLong(noteData[j * 2 + 3]);
                    }
                    catch (NumberFormatException e){
                        // An unreadable time is replaced by the current time, so the note still
                        // shows and passes any range that reaches the present.
                        noteTimes[i][j] = System.currentTimeMillis();
                    }

                    // Separate each of the notes into their text components and display them
                    Date resultDate = new Date(noteTimes[i][j]);
                    noteDates[i][j] = sdf.format(resultDate);
                    noteTexts[i][j] = noteData[j * 2 + 4];
                    // Create a note row layout and set it to have padding
                    if(j>=noteViewCount[i]) {
                        noteDateViews[i][j] = new TextView(this);
                        noteDateViews[i][j].setWidth(noteDateWidth);
                        noteDateViews[i][j].setTextSize(textSize+1);
                        noteDateViews[i][j].setTextColor(Color.rgb(30, 30, 30));

                        noteBodyViews[i][j] = new TextView(this);
                        noteBodyViews[i][j].setWidth(noteTextWidth);
                        noteBodyViews[i][j].setTextSize(textSize+2);
                        noteBodyViews[i][j].setTextColor(Color.rgb(30, 30, 30));

                        noteRows[i][j] = new LinearLayout(this);
                        noteRows[i][j].setOrientation(LinearLayout.HORIZONTAL);
                        noteRows[i][j].setPadding(20, 20, 20, 20);

                        noteRows[i][j].addView(noteDateViews[i][j]);
                        noteRows[i][j].addView(noteBodyViews[i][j]);
                        noteViewCount[i]++;
                    }

                    noteDateViews[i][j].setText(" "+noteDates[i][j]);
                    // Stored text uses "#!" for commas, because commas separate the record's
                    // fields, and "|" for line breaks; both are restored for display.
                    noteBodyViews[i][j].setText(noteTexts[i][j].replace("#!", ",").replace("|", "\n"));
                    // Add the row for a single note to the main view
                    studentViews[i].addView(noteRows[i][j]);
                    count++;
                }
                // If there is at least one note, add the student view in
                if(count > 0)
                    studentsContainer.addView(studentViews[i]);
            }
            else{
                int count = 0;
                for(int j = 0; j < parentNotesCount[i]; j++){
                    try{
                        // Parent notes follow all student pairs: with notesCount 2, the student
                        // notes fill fields 3 to 6, so parent note 0 has its time at 2*2+3 = 7 and
                        // its text at 8.
                        noteTimes[i][j] = Long.parseLong(noteData[notesCount[i]*2 + 3 + 2*j]);
                    }
                    catch(NumberFormatException e){
                        noteTimes[i][j] = System.currentTimeMillis();
                    }
                    Date resultDate = new Date(noteTimes[i][j]);
                    noteDates[i][j] = sdf.format(resultDate);
                    noteTexts[i][j] = noteData[notesCount[i]*2 + j*2 + 3 + 1];
                    // Create a note row layout and set it to have padding
                    noteDateViews[i][j] = new TextView(this);
                    // Parent-mode rows are created anew on every load and replace the references
                    // at the same indices; they are not counted in noteViewCount.
                    noteDateViews[i][j].setWidth(noteDateWidth);
                    noteDateViews[i][j].setText(" "+noteDates[i][j]);
                    noteDateViews[i][j].setTextSize(textSize+1);
                    noteDateViews[i][j].setTextColor(Color.rgb(30, 30, 30));

                    noteBodyViews[i][j] = new TextView(this);
                    noteBodyViews[i][j].setWidth(noteTextWidth);
                    noteBodyViews[i][j].setTextSize(textSize+2);
                    noteBodyViews[i][j].setTextColor(Color.rgb(30, 30, 33));
                    noteBodyViews[i][j].setBackgroundColor(Color.WHITE);
                    noteBodyViews[i][j].setText(noteTexts[i][j].replace("#!", ",").replace("|", "\n"));

                    noteRows[i][j] = new LinearLayout(this);
                    noteRows[i][j].setOrientation(LinearLayout.HORIZONTAL);
                    noteRows[i][j].setPadding(20, 20, 20, 20);

                    noteRows[i][j].addView(noteDateViews[i][j]);
                    noteRows[i][j].addView(noteBodyViews[i][j]);
                    // Add the row for a single note to the main view
                    studentViews[i].addView(noteRows[i][j]);
                    count++;
                }
                // If there is at least one note, add the student view in
                if(count > 0)
                    studentsContainer.addView(studentViews[i]);
            }
        }
    }
    // Present the user with a dialog with options to edit the notes settings
    public void showSettingsDialog() {
        // Builds a one-option dialog whose check box mirrors logsUseId. Save stores the choice
        // with commit, which writes synchronously, then reloads the list and reapplies the date
        // filter, so labels switch between names and ids at once. Cancel changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView emailDialogScroll = new ScrollView(this);
        LinearLayout emailDialogContent = new LinearLayout(this);
        emailDialogContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout includeIDLayout = new LinearLayout(this);
        includeIDLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout toggleIdLayout = new LinearLayout(this);
        toggleIdLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView showIDMessage = new TextView(this);
        showIDMessage.setText(getString(R.string.UseIdInsteadOfNames));
        TextView rbLabel = new TextView(this);
        rbLabel.setText(getString(R.string.UseIdInsteadOfNames));
        rbLabel.setTextSize(textSize);
        // Build the check box to select choice
        final CheckBox checkBox = new CheckBox(this);
        if(!logsUseId){
            checkBox.setChecked(false);
        }
        else{
            checkBox.setChecked(true);
        }
        toggleIdLayout.addView(checkBox);
        toggleIdLayout.addView(showIDMessage);
        emailDialogContent.addView(toggleIdLayout);
        emailDialogScroll.addView(emailDialogContent);
        builder.setTitle(getString(R.string.MenuSettings));
        builder.setView(emailDialogScroll);
        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(checkBox.isChecked()){
                    logsUseId=true;
                }
                else{
                    logsUseId=false;
                }
                // Stored under "logsUseId", the key onCreate reads, so the choice lasts across
                // launches.
                prefsEditor.putBoolean("logsUseId",logsUseId);
                prefsEditor.commit();
                loadClassView();
                updateNoteVisibility();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    // Put up a dialog that allows creation of a CSV (Comma Separated Values) automatically
    // This creates a file as the name suggests, and then it emails that file to the user
    // This allows the user to take action on that email with it as an attached file.
    public void showCsvDialog() {
        // Explains the export and calls exportCsvAndEmail on confirmation; on API 23 and above the
        // menu only reaches it once storage permission is granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView emailDialogScroll = new ScrollView(this);
        LinearLayout emailDialogContent = new LinearLayout(this);
        emailDialogContent.setOrientation(LinearLayout.VERTICAL);
        int elementPadding = (int) (5 * scale);
        TextView emailAllMessage = new TextView(this);
        emailAllMessage.setText(getString(R.string.LogsCSVMessage));
        emailAllMessage.setTextSize(textSize + 2);
        emailAllMessage.setPadding(elementPadding * 4, elementPadding, elementPadding * 4, elementPadding * 3);
        emailDialogContent.addView(emailAllMessage);
        emailDialogScroll.addView(emailDialogContent);
        builder.setTitle(getString(R.string.MenuSettings));
        builder.setView(emailDialogScroll);
        builder.setPositiveButton(getString(R.string.Email), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                exportCsvAndEmail();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    // Wrap up the notes into a file that can be sent as an email attachment
    public void exportCsvAndEmail(){
        // Writes the notes for the current period, mode and date range to a CSV file in the
        // TAPro2/ArchiveCSV folder on external storage, then opens a share intent with the file
        // attached and addressed to the stored mail user. An IOException while writing is printed,
        // and nothing is shared.
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        File folder = new File(extStorageDirectory + "/TAPro2/ArchiveCSV/");
        // mkdirs also creates missing parent folders; if the folder still cannot be made, opening
        // the writer below throws an IOException that the outer catch handles.
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        try {
            String periodName;
            if (periodNames[currentPeriod].equals("")) {
                // Use the default period name
                periodName = getString(R.string.Period) + " " + (currentPeriod + 1);
            } else {
                // Characters not allowed in file names (\ / ? : " * > < |) become dashes, so "Math
                // 1/2" gives "Math 1-2".
                periodName = periodNames[currentPeriod].replaceAll("[\\\\/?:\"*><|]", "-");
            }
            // The term is shown one-based, so currentTerm 0 with period "Math" gives
            // TAPro2-StudentNotesCSV-Term1_Math.csv; FileWriter replaces any earlier file of that
            // name.
            File newFile = new File(extStorageDirectory, "/TAPro2/ArchiveCSV/TAPro2-StudentNotesCSV-Term" + (currentTerm + 1) + "_" + periodName + ".csv");
            BufferedWriter bw = new BufferedWriter(new FileWriter(newFile));
            // The inner try closes the writer even when a write fails, so the file is released
            // before the outer catch runs.
            try {
            for(int i = 0; i < studentCount; i++){
                String studentId = studentIds[i];
                // Each student starts with a blank line and a name,id line; each note in range
                // follows as date,"body", quoted so commas in the text stay in one column and with
                // line breaks turned into two spaces so the note stays on one row.
                bw.write("\n"+studentNameViews[i].getText().toString()+","+studentId+"\n");
                if(studentNotesMode){
                    for(int j = 0; j < notesCount[i]; j++){
                        if(noteTimes[i][j]>startDate && noteTimes[i][j]<endDate){
                            bw.write(noteDateViews[i][j].getText().toString()+",\""+noteBodyViews[i][j].getText().toString().replace("\n","  ")+"\"\n");
                        }
                    }
                }
                else{
                    for(int j = 0; j < parentNotesCount[i]; j++){
                        if(noteTimes[i][j]>startDate && noteTimes[i][j]<endDate) {
                            if (noteTimes[i][j] > startDate && noteTimes[i][j] < endDate) {
                                bw.write(noteDateViews[i][j].getText().toString() + ",\"" + noteBodyViews[i][j].getText().toString().replace("\n", "  ") + "\"\n");
                            }
                        }
                    }
                }
            }
            bw.flush();
            } finally {
                bw.close();
            }
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                // Only the stored mail user is put in the To field, so the export goes to the
                // teacher's own address.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{gmailUser});
                i.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.ArchiveEmailSubject)+periodName);
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.ArchiveEmailBody));
                // The stream extra carries a file URI to the CSV just written, so the receiving
                // mail app can attach it.
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                i.setType("plain/text");
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                showToast("Feature not available until email account set up on device");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Put up a dialog that provides instructions for email and then asks for final confirmation
    public void showBulkEmailDialog() {
        // Explains the bulk send and, on confirmation, starts BulkEmailTask only when the chosen
        // route is ready: "Other" needs every SMTP setting, and "Gmail" needs an account selected
        // on the credential. Otherwise a toast says bulk email is not set up.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView emailDialogScroll = new ScrollView(this);
        LinearLayout emailDialogContent = new LinearLayout(this);
        emailDialogContent.setOrientation(LinearLayout.VERTICAL);
        int elementPadding = (int) (5 * scale);
        TextView emailAllMessage = new TextView(this);
        emailAllMessage.setText(getString(R.string.LogsParentEmailMessage));
        emailAllMessage.setTextSize(textSize + 2);
        emailAllMessage.setPadding(elementPadding * 4, elementPadding, elementPadding * 4, elementPadding * 3);
        emailDialogContent.addView(emailAllMessage);
        emailDialogScroll.addView(emailDialogContent);
        builder.setView(emailDialogScroll);
        builder.setPositiveButton(getString(R.string.Email), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if ((bulkEmailType.equals("Other") && smtpConfigured) || (bulkEmailType.equals("Gmail") && gmailCredential.getSelectedAccountName() != null)) {
                    // Creating the task here on the main thread also creates its progress dialog
                    // with this activity as its context.
                    new BulkEmailTask().execute(new String[]{"hi", null, null});
                } else {
                    showToast(getString(R.string.BulkEmailNotSetup));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Ends this activity directly, as the toolbar's home button does.
        finish();
    }

    // All of the listeners to load up the view of a different period
    View.OnClickListener periodClickListener = new View.OnClickListener() {
        // Tab ids are 1000 plus the period index, so id 1004 selects period 4. The list is
        // reloaded, filtered and the tabs repainted in that order, because the filter reads the
        // rows that the reload built.
        @Override
        public void onClick(View v) {
            currentPeriod = v.getId()-1000;
            loadClassView();
            updateNoteVisibility();
            updatePeriodTabs();
        }
    };

    /**
     * Runs the bulk send as an AsyncTask. onPreExecute shows a non-cancelable spinner on the main
     * thread, doInBackground sends on a worker thread, and onPostExecute dismisses the spinner and
     * shows the sent count. While the worker reads the per-student arrays, the spinner keeps the
     * user from switching periods or modes.
     */
    private class BulkEmailTask extends AsyncTask {
        ProgressDialog progressDialog = new ProgressDialog(LogOverallUI.this);

        /**
         * Works in two passes. The first builds, for each student, a text made of the name
         * followed by the in-range notes, and marks those with at least one note; notes are only
         * gathered in student mode. The second sends that text to each non-empty parent address,
         * so a student with notes and two parent addresses yields up to two messages, and
         * emailsSent counts only sends that did not fail.
         */
        protected String sendEmails(String... recipientArray) {
            // Reset so that the status dialog reports only this run.
            emailsSent=0;
            boolean[] hasNotes = new boolean[studentCount];
            for(int i = 0; i < studentCount; i++) {
                hasNotes[i] = false;
                studentNotesText[i] = "";
                studentNotesText[i] += studentNames[i] + "\n";
                if (studentNotesMode) {
                    for (int j = 0; j < notesCount[i]; j++) {
                        if (noteTimes[i][j] > startDate && noteTimes[i][j] < endDate) {
                            studentNotesText[i] += noteDates[i][j] + "   " + noteTexts[i][j].replace("#!", ",").replace("|", "\n") + "\n";
                            hasNotes[i] = true;
                        }
                    }
                }
            }
            for(int i=0; i<studentCount; i++) {
                if (hasNotes[i]) {
                    String subject = "Notes for " + studentNames[i];
                    if (!parentEmail1[i].equals("")) {
                        // "Other" goes through SMTP with the stored login; any other type goes
                        // through the Gmail API, sending from bulkAccountName.
                        if (bulkEmailType.equals("Other")) {
                            if (sendSmtpMail(gmailUser, gmailPassword, subject, studentNotesText[i], gmailUser, parentEmail1[i]))
                                emailsSent++;
                        } else {
                            try {
                                MimeMessage email = createMimeMessage(parentEmail1[i], bulkAccountName, subject, studentNotesText[i]);
                                sendGmailMessage(gmailService, bulkAccountName, email);
                                emailsSent++;
                            } catch (MessagingException e) {
                                e.printStackTrace();
                            } catch (UserRecoverableAuthIOException e) {
                                // The exception's intent opens the account consent screen;
                                // onPostExecute still runs, so the count reached so far is shown.
                                startActivity(e.getIntent());
                                // Every later send fails the same way until consent is given.
                                return null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The second parent address gets its own copy of the same subject and text.
                    if (!parentEmail2[i].equals("")) {
                        if (bulkEmailType.equals("Other")) {
                            if (sendSmtpMail(gmailUser,gmailPassword, subject, studentNotesText[i], gmailUser, parentEmail2[i]))
                                emailsSent++;
                        } else {
                            try {
                                MimeMessage email = createMimeMessage(parentEmail2[i], bulkAccountName, subject, studentNotesText[i]);
                                sendGmailMessage(gmailService, bulkAccountName, email);
                                emailsSent++;
                            } catch (MessagingException e) {
                                e.printStackTrace();
                            } catch (UserRecoverableAuthIOException e) {
                                startActivity(e.getIntent());
                                // Every later send fails the same way until consent is given.
                                return null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread once sending ends; the passed string is not read.
         */
        protected void onEmailsSent(String mString) {
            progressDialog.dismiss();
            // Show how many emails were sent
            showEmailStatusDialog();
        }

        /**
         * Runs on the worker thread; execute was given a String array as its varargs, so the cast
         * hands the same array to sendEmails.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendEmails((String[]) params);
        }

        /**
         * Runs on the main thread with the worker's return value.
         */
        @Override
        protected void onPostExecute(Object o) {
            onEmailsSent((String)o);
        }

        /**
         * Shown before the worker starts; setCancelable(false) stops back presses and outside taps
         * from dismissing it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.BulkSMSMessage));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads settings and intent extras, builds the credential and Gmail client, and lays out the
     * toolbar, the period tabs on the left, and the header, mode tabs and scrolling notes on the
     * right. The fields that loadClassView needs (studentsContainer, the note widths, startDate
     * and endDate) are set before it is called, and setContentView comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("UserDB", privateMode);
        prefsEditor = prefs.edit();
        // The credential starts with the account saved as bulkAccountName, if there is one; the
        // back-off policy spaces out repeated token fetches.
        gmailCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(gmailScopes))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(prefs.getString("bulkAccountName", null));
        // When the "googleApiRootUrl" system property is set, it replaces the default Gmail
        // endpoint.
        gmailService = new Gmail.Builder(
                httpTransport, jsonFactory, gmailCredential)
                .setRootUrl(System.getProperty("googleApiRootUrl", Gmail.DEFAULT_ROOT_URL))
                .setApplicationName("Teacher Aide Pro")
                .build();
        showTitleBar =prefs.getBoolean("titleBarStatus",false);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        usDateFormat = prefs.getBoolean("USdate", true);
        // The launching intent must carry extras. The year, term, class, mode and sizing values
        // come only from here, and deviceType must be non-null, because it is compared below.
        Bundle extras = getIntent().getExtras();
        currentYear = extras.getInt("currentYear");
        currentTerm = extras.getInt("currentTerm");
        currentPeriod = extras.getInt("currentClass");
        studentNotesMode = extras.getBoolean("logType");
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        logsUseId=prefs.getBoolean("logsUseId",false);
        gmailUser=prefs.getString("GmailUserName", "");
        gmailPassword=prefs.getString("GmailPassword", "");
        smtpAddress=prefs.getString("smtpAddress", "");
        smtpPort=prefs.getString("smtpPort", "");
        // SMTP counts as configured only when all four stored values are non-empty; one blank
        // field leaves it false.
        smtpConfigured = false;
        if (!gmailUser.equals("") && !gmailPassword.equals("") && !smtpAddress.equals("") && !smtpPort.equals(""))
            smtpConfigured = true;
        // The default "Not set" matches neither "Other" nor "Gmail", so the bulk dialog reports it
        // is not set up until a type is saved.
        bulkEmailType = prefs.getString("bulkEmailType", "Not set");
        bulkAccountName = prefs.getString("bulkAccountName", null);

        rangeValue ="All";
        // Set the text size depending on the device type
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            textSize = 12;
        } else if (deviceType.equals("mtablet")) {
            textSize = 14;
        } else {
            textSize = 16;
        }

        // Zeroed so that the first loadClassView builds every card and row it needs.
        for(int i = 0; i < maxStudents; i++)
            noteViewCount[i] = 0;
        createdStudents = 0;

        // Create the main scrollview that allows scrolling for the content of the page
        ScrollView overallScroll = new ScrollView(this);
        overallScroll.setBackgroundColor(Color.rgb(245, 245, 245));
        overallScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overallScroll.setFillViewport(true);
        // Create the content section with the periods on the left and the notes on the right

        // Create the main view that gets the user choice
        LinearLayout contentOuterContainer = new LinearLayout(this);
        contentOuterContainer.setOrientation(LinearLayout.VERTICAL);
        contentOuterContainer.setBackgroundColor(Color.rgb(245, 245, 245));
        contentOuterContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= 21)
            contentOuterContainer.setElevation(8);

        // Create the main overall container
        LinearLayout middleContainer = new LinearLayout(this);
        middleContainer.setBackgroundColor(Color.rgb(245, 245, 245));
        middleContainer.setOrientation(LinearLayout.HORIZONTAL);
        middleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        // Create the header at the top of the page with menu items and the back button
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 21)
            toolbar.setElevation(10);
        rootLayout.addView(toolbar);
        rootLayout.addView(middleContainer);

        LinearLayout leftSideContent = new LinearLayout(this);
        leftSideContent.setBackgroundColor(Color.rgb(245, 245, 245));
        leftSideContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create the content on the left side with the class period selector
        periodList = new LinearLayout(this);
        periodList.setOrientation(LinearLayout.VERTICAL);
        periodList.setBackgroundColor(Color.rgb(245, 245, 245));
        periodScroll = new ScrollView(this);
        periodScroll.addView(periodList);
        leftSideContent.addView(periodScroll);

        // Create the notes part of the content on the right side
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundColor(Color.rgb(245, 245, 245));

        // The right-hand content is 80% of the screen width, rounded, so a 1080 px screen gives
        // 864 px.
        int regularMainWidth = (int) ((double) (screenWidth * 0.8) + 0.5);

        // See which device is being used to figure out the sizes of elements
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            middleContainer.addView(leftSideContent);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(regularMainWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        } else{
            middleContainer.addView(leftSideContent);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(regularMainWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        middleContainer.addView(contentOuterContainer);
        overallScroll.addView(contentLayout);
        // Get the width of the period tabs
        int periodWidth;
        // The tabs take the remaining 20%, so a 1080 px screen gives 216 px.
        int screenUnused = (int) ((double) (screenWidth * 0.2) + 0.5);
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            periodWidth = (int) ((double) (screenWidth * 0.2) + 0.5);
        } else {
            periodWidth = screenUnused;
        }

        // Height of the period tabs
        int tempPeriod;
        // The tab height scales with density: scale 2 gives 140 px.
        double mScale = 70 * scale;
        int periodHeight = (int) mScale;

        // Get the string values for period names
        String[] periodNames2 = prefs.getString("cn" + (currentYear * 100 + currentTerm), " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
        // Create the period tabs with the names associated
        for (int i = 0; i < 30; i++) {
            // Uses the same class key as loadClassView. Tabs for periods with zero students are
            // hidden but still added, so all 30 stay in the list.
            tempPeriod = 10000 * currentYear + 100 * currentTerm + i;
            int tempStudentCount = prefs.getInt("studentNumber" + tempPeriod, 0);
            if (periodNames2[i * 2 + 1].equals("")) {
                periodNames[i] = getString(R.string.Period) + " " + (i + 1);
            } else {
                periodNames[i] = periodNames2[i * 2 + 1];
            }
            periodButtons[i] = new TextView(this);
            periodButtons[i].setId(1000 + i);
            periodButtons[i].setWidth(periodWidth);
            periodButtons[i].setHeight(periodHeight);
            periodButtons[i].setTextSize(15);
            periodButtons[i].setGravity(Gravity.CENTER);
            periodButtons[i].setText(periodNames[i]);
            periodButtons[i].setSingleLine(false);
            periodButtons[i].setMaxLines(2);
            periodButtons[i].setEllipsize(TextUtils.TruncateAt.END);
            periodButtons[i].setOnClickListener(periodClickListener);
            final int rowIndex=i;
            // Only shades the tab while it is pressed; returning false leaves the event
            // unconsumed, so the click listener still receives the tap.
            periodButtons[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            periodButtons[rowIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;

                        case MotionEvent.ACTION_UP:
                            periodButtons[rowIndex].setBackgroundColor(0);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            periodButtons[rowIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            periodButtons[rowIndex].setBackgroundColor(0);
                            break;
                        default:
                            periodButtons[rowIndex].setBackgroundColor(0);
                    }
                    return false;
                }
            });
            if (tempStudentCount > 0)
                periodHasStudents[i] = true;
            else {
                periodButtons[i].setVisibility(View.GONE);
                periodHasStudents[i] = false;
            }
            // Add the tabs that will be used to select period to the main layout
            periodList.addView(periodButtons[i]);
        }

        // Create the main notes container view
        studentsContainer = new LinearLayout(this);
        studentsContainer.setOrientation(LinearLayout.VERTICAL);
        studentsContainer.setBackgroundColor(Color.rgb(245, 245, 245));
        studentsContainer.setPadding(10, 10, 10, 10);
        studentsContainer.setClipToPadding(false);

        // Next, create the left and right sections of each of the notes
        // This first block will determine the widths
        noteDateWidth = (int) (scale * 70 * tabletSpacing + 0.5);
        noteTextWidth = screenWidth - noteDateWidth - 10;
        // Determine the size of different items based on screen type
        // See if this is portrait mode
        if (screenWidth <= screenHeight) {
            // Check what kind of device this is
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                // Portrait phone: 1080*0.8 - 140 - 10 = 714 px for the note text.
                noteTextWidth = (int) ((double) (screenWidth * 0.8) - noteDateWidth - 10);
            } else {
                noteTextWidth = (int) ((double) (screenWidth * 0.7) - noteDateWidth - 10);
            }
        } else {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                noteTextWidth = (int) ((double) (screenWidth * 0.7) - noteDateWidth - 10);
                // In landscape the container wraps its content instead of keeping its default
                // size, and the text column narrows as the device gets larger.
                studentsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (deviceType.equals("mtablet")) {
                noteTextWidth = (int) ((double) (screenWidth * 0.6) - noteDateWidth - 10);
                studentsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                noteTextWidth = (int) ((double) (screenWidth * 0.5) - noteDateWidth - 10);
                studentsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Create the header for the document which includes the actions
        int headerElementPadding = (int) (5 * scale);
        LinearLayout headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.HORIZONTAL);
        headerContainer.setPadding(headerElementPadding * 2, headerElementPadding, headerElementPadding, headerElementPadding * 2);
        // The header is as wide as one note row, date column plus text column.
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(noteTextWidth + noteDateWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dateHeader = new TextView(this);
        dateHeader.setText(getString(R.string.PDFDateHeader));
        dateHeader.setTextSize(textSize + 4);
        dateHeader.setPadding(headerElementPadding, headerElementPadding, headerElementPadding, headerElementPadding * 4);

        // Get the range button width based on screen scale
        int dialEditLength = (int) (160 * scale);
        rangeButton = new TextView(this);
        rangeButton.setText(getString(R.string.All));
        rangeButton.setTextSize(textSize+4);
        rangeButton.setWidth(dialEditLength);
        rangeButton.setBackgroundResource(R.drawable.white_button);
        rangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateRangeDialog();
            }
        });

        // Created even though they stay out of the layout, so the range dialog can set their
        // visibility without a null view.
        startDateText = new TextView(this);
        startDateText.setText(getString(R.string.StartDateText));
        startDateText.setTextSize(textSize+2);

        endDateText = new TextView(this);
        endDateText.setText(getString(R.string.EndDateText));
        endDateText.setTextSize(textSize+2);

        headerContainer.addView(dateHeader);
        headerContainer.addView(rangeButton);
        contentOuterContainer.addView(headerContainer);

        int textWidth;
        // Customize the difference between notes and comments
        // The styling below takes the screen width and adjust accordingly so that this takes the correct space
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                // Each mode tab takes half of a share of the width: a portrait phone at 1080 px
                // gives 1080*0.75/2 = 405 px, and landscape gives a quarter of 80%.
                textWidth = (int) (((screenWidth * 0.75) / 2) + 0.5);
            } else {
                textWidth = (int) (((screenWidth * 0.7) / 2) + 0.5);
            }
        } else {
            textWidth = (int) (((screenWidth * 0.8) / 4) + 0.5);
        }
        // Tab height scales with density and spacing: scale 2 and spacing 1 give 80 px.
        int tabHeight = (int) (40 * scale * tabletSpacing + 0.5);
        studentTab = new TextView(this);
        studentTab.setGravity(Gravity.CENTER);
        studentTab.setHeight(tabHeight);
        studentTab.setWidth(textWidth);
        studentTab.setText(getString(R.string.StudentCommentTitle));
        studentTab.setTextSize(textSize+5);
        studentTab.setTextColor(Color.rgb(50, 50, 50));
        // Switching to student mode reloads so that the student part of each record is parsed;
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again and show the bulk email item.
        studentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentNotesMode = true;
                loadClassView();
                updateNoteVisibility();
                updatePeriodTabs();
                invalidateOptionsMenu();
            }
        });

        parentTab = new TextView(this);
        parentTab.setHeight(tabHeight);
        parentTab.setGravity(Gravity.CENTER);
        parentTab.setWidth(textWidth);
        parentTab.setText(getString(R.string.ParentCommentTitle));
        parentTab.setTextSize(textSize+5);
        parentTab.setTextColor(Color.rgb(50, 50, 50));
        // Switching to parent mode reloads from the parent part of each record; the menu refresh
        // hides the bulk email item.
        parentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentNotesMode = false;
                loadClassView();
                updateNoteVisibility();
                updatePeriodTabs();
                invalidateOptionsMenu();
            }
        });

        TextView space = new TextView(this);
        space.setText("");
        space.setWidth((screenWidth)/3);

        TextView space2 = new TextView(this);
        space2.setText(" ");
        space2.setWidth((screenWidth)/6);

        // Allow the user to switch between the tabs
        // Create the container for the tabs
        LinearLayout tabs = new LinearLayout(this);
        tabs.setBackgroundColor(Color.rgb(245, 245, 245));
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setGravity(Gravity.CENTER_HORIZONTAL);
        tabs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        tabs.addView(studentTab);
        tabs.addView(parentTab);
        contentOuterContainer.addView(tabs);
        contentLayout.addView(studentsContainer);
        // Add the scrolling notes content to the main page layout
        contentOuterContainer.addView(overallScroll);
        // Same bounds as the "All" choice in the range dialog; every stored time after the lower
        // bound passes, so the first load needs no separate filter pass.
        startDate = 1357012800000L;
        endDate = Long.MAX_VALUE;
        // Load the view with the proper range
        loadClassView();
        updatePeriodTabs();
        setContentView(rootLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the settings, CSV, bulk email and combined email items that
        // onOptionsItemSelected dispatches.
        getMenuInflater().inflate(R.menu.menu_class_log_ui, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Bulk email is offered only in student mode; in parent mode the task would gather no
        // notes and send nothing.
        MenuItem bulkEmail = menu.findItem(R.id.BulkEmailParents);
        if (!studentNotesMode)
            bulkEmail.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * The CSV item checks storage permission first: it opens the dialog directly when the
     * permission is held, explains when a rationale is due, and otherwise requests it with code
     * 10.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.Options:
                showSettingsDialog();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.EmailCSV:
                // Below API 23 permissions are granted at install time, so the dialog opens at
                // once.
                if (Build.VERSION.SDK_INT < 23) {
                    showCsvDialog();
                } else {
                    // Check if permission has already been granted. If not, request it
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showCsvDialog();
                    } else {
                        // Permission needed. Must we tell the user?
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user asynchronously - don't block waiting for results
                            showPermissionDeniedDialog("exportCSV");
                        } else {
                            // No explanation needed, can request the required permission
                            android.support.v4.app.ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    10);
                        }
                    }
                }
                break;
            case R.id.BulkEmailParents:
                showBulkEmailDialog();
                break;
            // Shares the combined notes of the current view through whichever app the user picks.
            case R.id.EmailCombined:
                emailNotes("");
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        // Save the current view state
        savedInstanceState.putInt("currentPeriod", currentPeriod);
        // The period, range, bounds and mode are saved so a recreated activity shows the same
        // filtered list.
        savedInstanceState.putString("rangeValue", rangeValue);
        savedInstanceState.putLong("startDate", startDate);
        savedInstanceState.putLong("endDate", endDate);
        savedInstanceState.putBoolean("logType", studentNotesMode);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState!=null) {
            // This runs after onCreate has built the views from the intent extras, so the saved
            // values override those extras and the list is reloaded and filtered again.
            currentPeriod = savedInstanceState.getInt("currentPeriod");
            rangeValue = savedInstanceState.getString("rangeValue");
            startDate = savedInstanceState.getLong("startDate");
            endDate = savedInstanceState.getLong("endDate");
            studentNotesMode = savedInstanceState.getBoolean("logType");

            // Reload the views for the restored period
            loadClassView();
            updateNoteVisibility();
            updatePeriodTabs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, onStoragePermissionGranted is called on a new TeacherAidePro
                    // object, and then the CSV dialog opens.
                    new TeacherAidePro().onStoragePermissionGranted();
                    showCsvDialog();
                } else {
                    // When the request is refused and the system will no longer show a rationale,
                    // the settings page is the only route left, so it is offered. Otherwise
                    // nothing is shown, and the menu item can ask again.
                    if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showAppSettingsDialog("exportCSV");
                }
                break;
            }
        }
    }
}
