package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * All state is held in instance fields shared by the UI thread and the background tasks; the
 * arrays are sized to fixed capacities, and only the first assignmentN and studentN entries are
 * ever filled or read.
 */
public class ViewAssignment extends android.support.v7.app.AppCompatActivity {
    /**
     * The only OAuth scope given to the credential built in onStart; the Gmail compose scope is
     * enough to send mail for the selected account.
     */
    private static final String[] gmailScopes = {"https://www.googleapis.com/auth/gmail.compose"};
    /**
     * Recipient choices set by the Send button in showBulkMessageDialog and read by the tasks and
     * by showSendResults; sendParents covers both the student-contact and parent-contact fields of
     * each student record.
     */
    boolean sendParents;
    boolean sendAdvisors;
    /**
     * Per-run delivery counters, zeroed at the start of each task and shown by showSendResults. An
     * email counter rises only when sendMail returned true or the Gmail send threw nothing, while
     * an SMS counter rises as soon as sendSms returns.
     */
    int studentEmailsSent;
    int parentEmailsSent;
    int advisorEmailsSent;
    /**
     * Text entered in promptAssignmentMessage; GradeMessageTask puts it on the first line of every
     * student message and advisor body.
     */
    String customMessage;
    int studentSmsSent;
    int parentSmsSent;
    double tabletSpacing;
    /**
     * Scale passed in by the caller; it multiplies fixed sizes such as 70 or 5 to get pixel sizes
     * for rows, padding and strokes.
     */
    float scale;
    int fontSize;
    String defaultYNValue;
    String defaultPointsValue;
    /**
     * SMTP settings, reread by checkEmailAvailability on every onStart; smtpConfigured is true
     * only when all four strings are non-empty, and sendMail reads these fields directly.
     */
    boolean smtpConfigured;
    String smtpUser;
    String smtpPassword;
    String smtpHost;
    String smtpPort;
    /**
     * Scratch values for the message currently being sent, overwritten for each recipient inside
     * the task loops.
     */
    String mEmailBody;
    String mEmailSubject;
    String mEmailAddress;
    /**
     * Result of the most recent checkEmailAddress call; every caller tests it right after the
     * call, because the next call overwrites it.
     */
    boolean validEmail;
    /**
     * Number and whole-number percentage of students whose grade for the selected assignment
     * counts as missing, both written by computeMissingCount.
     */
    int missingCount;
    String missingPercent;
    /**
     * Largest count in dataPoints, written by computeScoreDistribution and used by
     * updateChartViews to choose how many pixels one student adds to a bar.
     */
    int maxBarCount;
    /**
     * Bounding box of the pie, rebuilt by computePieChart from the screen width and used by
     * PieChartView when drawing.
     */
    RectF pieRect;
    LinearLayout pieChartLayout;
    Display display;
    int screenWidth;
    int screenHeight;
    int categoryNumber;
    /**
     * Number of filled slots in the assignment and student arrays; every loop over those arrays
     * stops at these counts, and removeCurrentAssignment lowers assignmentN by one.
     */
    int assignmentN;
    int studentN;
    /**
     * These three select which class's data is read, through keys such as currentYear * 10000 +
     * currentMP * 100 + currentPeriod.
     */
    int currentYear;
    int currentMP;
    int currentPeriod;
    /**
     * Index of the assignment on display, first taken from the caller's currentAssignment extra
     * and then changed by list taps and state restore; every view update reads it, so it has to
     * stay below assignmentN.
     */
    int selectedAssignment;
    /**
     * Running total of addresses that passed checkEmailAddress during sends; GradeMessageTask
     * resets it to zero before its advisor pass.
     */
    int emailCount;
    String className;
    String screenOrientation;
    private PieChartView pieChart;
    LinearLayout assignmentsLayout;
    LinearLayout detailLayout;
    TextView missingValueText;
    TextView meanMedianValue;
    TextView minMaxValue;
    TextView percentileValue;
    TextView sampleSizeValue;
    LinearLayout chartLayout;
    TextView chartTitle;
    LinearLayout barChartLayout;
    LinearLayout descriptionLayout;
    LinearLayout pieLegend;
    ScrollView assignmentsScroll;
    /**
     * Chooses the mail path in every task: "Other" sends through sendMail over SMTP, and any other
     * value goes through the Gmail API with gmailService and bulkAccountName.
     */
    String bulkEmailType;
    String bulkAccountName;
    /**
     * Built in checkEmailAvailability only when the mail type is Gmail and an account name is
     * stored; in every other case emailAvailable is false, so the tasks skip their email branches
     * and never reach it.
     */
    Gmail gmailService;
    GoogleAccountCredential credential;
    /**
     * Preferences file holding every class's data; settingsEditor writes changes back, here only
     * from removeCurrentAssignment.
     */
    SharedPreferences settings;
    SharedPreferences.Editor settingsEditor;
    String deviceType;
    TextView meanMedianTitle;
    TextView titleText;
    TextView descriptionText;
    TextView maxPointsText;
    TextView dateText;
    TextView typeText;
    TextView categoryText;
    /**
     * Separator used by FD: "." gives a point and comma grouping, and any other value gives a
     * comma and point grouping.
     */
    String decimalSeparator;
    /**
     * When true, the Delete menu item finishes the activity at once instead of showing
     * confirmDeleteAssignment.
     */
    boolean skipDeleteConfirm;
    boolean weightingEnabled;
    boolean categoryEnabled;
    /**
     * Set in onStart by checkSmsAvailability and checkEmailAvailability; smsAvailable and
     * emailAvailable gate the menu actions and every send inside the tasks, while hasTelephony
     * gates the student SMS choice in the recipient dialog.
     */
    boolean hasTelephony;
    boolean smsAvailable;
    boolean emailAvailable;
    /**
     * Student-channel choices from the recipient dialog; sendStudentSms can only become true on a
     * device with telephony.
     */
    boolean sendStudentSms;
    boolean sendStudentEmail;
    /**
     * Formats counts and bar labels with no fraction digits, such as 30 for the fourth bar's
     * label.
     */
    DecimalFormat dfInteger = new DecimalFormat("#");
    int mode = 0;
    /**
     * Display symbols for the grade codes Y, LATE and INC, in that order, read in onCreate from
     * fields 1 to 3 of the stored DoneLateSymbols list.
     */
    String[] doneLateSymbols = new String[3];
    /**
     * Capacities that size the arrays below; Java runs field initializers in declaration order, so
     * these two must stay above the arrays that use them.
     */
    int maxAssignments = 200;
    int maxStudents = 400;
    /**
     * Grade-symbol table for the class: symbol k maps to gradePercents[k], filled by
     * loadGradeSymbols and searched by the Grade-type statistics and chart.
     */
    String[] gradeSymbols = new String[30];
    double[] gradePercents = new double[30];
    /**
     * Category names from the intent extras, kept only to pass back to EditAssignment when
     * category use is enabled.
     */
    String[] categories = new String[10];
    /**
     * Raw comma-separated per-class lists as read by loadAssignments; removeCurrentAssignment
     * rebuilds them before writing them back.
     */
    String assignmentDates = "";
    String assignmentTitles = "";
    String assignmentMaxPointsList = "";
    String assignmentTypes = "";
    String assignmentCategories = "";
    String assignmentIDs = "";
    /**
     * Per-assignment values parsed from those lists; entry a comes from field a + 1, because each
     * stored list starts with a blank placeholder field.
     */
    Long[] assignmentDate = new Long[maxAssignments];
    String[] assignmentTitle = new String[maxAssignments];
    String[] assignmentID = new String[maxAssignments];
    String[] assignmentType = new String[maxAssignments];
    String[] assignmentCategory = new String[maxAssignments];
    /**
     * Raw grade codes and comments by [student][assignment]; a grade is a number, a grade symbol,
     * blank, or one of the codes MI, ABSENT, EX, INC, LATE and Y.
     */
    String[][] grades = new String[maxStudents][maxAssignments];
    String[][] comments = new String[maxStudents][maxAssignments];
    double[] assignmentMaxPoints = new double[maxAssignments];
    int gradeSymbolCount = 30;
    /**
     * Contact settings from each student record; a method of "Both", "SMS" or "Email" decides
     * which of the student-contact and parent-contact numbers and addresses the parent passes use.
     */
    String[] studentContactMethod = new String[maxStudents];
    String[] parentContactMethod = new String[maxStudents];
    boolean[] studentAltMessage = new boolean[maxStudents];
    boolean[] parentAltMessage = new boolean[maxStudents];
    String[] studentSMS = new String[maxStudents];
    String[] parentSMS = new String[maxStudents];
    /**
     * Printable form of grades filled by buildDisplayGrades; the message tasks compare it with the
     * localized missing and absent strings, so it has to be rebuilt from grades before any task
     * starts.
     */
    String[][] displayGrades = new String[maxStudents][maxAssignments];
    String[] studentContactEmail = new String[maxStudents];
    String[] parentContactEmail = new String[maxStudents];
    String[] studentFirstName = new String[maxStudents];
    String[] studentLastName = new String[maxStudents];
    String[] studentPhone = new String[maxStudents];
    String[] studentEmail = new String[maxStudents];
    String[] studentId = new String[maxStudents];
    /**
     * Field 18 of each student record, kept as a string; only students whose value is exactly
     * "false" get messages or appear in advisor bodies.
     */
    String[] missing = new String[maxStudents];
    /**
     * Student counts for ten percentage buckets of width 10, where bucket 9 also takes everything
     * at or above 90.
     */
    int[] dataPoints = new int[10];
    Paint piePaint = new Paint();
    /**
     * Seven pie slices in the fixed order Y, MI, INC, LATE, EX, ABSENT and blank, filled by
     * computePieChart; pieAngles holds whole degrees and piePercents whole-number percentage
     * strings.
     */
    int[] pieCounts = new int[7];
    String[] pieLabels = new String[7];
    String[] piePercents = new String[7];
    int[] pieColors = new int[7];
    int[] pieAngles = new int[7];
    int[] gradeCounts = new int[30];
    boolean[] doneLateFlags = new boolean[3];
    /**
     * List buttons; button a gets view id a + 1000 so the one shared click listener can recover
     * its index.
     */
    TextView[] assignmentButtons = new TextView[maxAssignments];
    TextView[] bars = new TextView[10];
    TextView[] barLabels = new TextView[10];
    TextView[] barCountLabels = new TextView[10];
    TextView[] pieLegendText = new TextView[7];
    TextView[] pieLegendColor = new TextView[7];
    LinearLayout[] pieLegendLayout = new LinearLayout[7];
    /**
     * Transport and JSON factory that the Gmail client in checkEmailAvailability is built with.
     */
    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Turns a tapped button's id back into an index, for example id 1004 selects assignment 4,
     * then refreshes the views. updateDetailViews must run before updateChartViews, because it
     * recomputes the pie data that the chart step draws.
     */
    View.OnClickListener assignmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedAssignment = v.getId() - 1000;
            updateDetailViews();
            updateStatisticsViews();
            updateChartViews();
            highlightSelectedAssignment();
        }
    };

    /**
     * Sends, for the selected assignment only, a note about each student whose displayed grade is
     * the missing string, the absent string or blank, to the student, their contacts and their
     * advisor. It reads displayGrades, so its callers run buildDisplayGrades before execute.
     */
    private class MissingMessageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(ViewAssignment.this);
        /**
         * Starts true and is rechecked on API 23 and later, where SEND_SMS is a runtime
         * permission; on older versions it stays true.
         */
        boolean smsPermission = true;

        /**
         * Runs on the worker thread in three passes: students, then their contacts, then advisors.
         * Each pass repeats the same missing test on displayGrades, and every counter is zeroed
         * first so the results dialog shows this run only.
         */
        protected String sendMissingGradeMessages(String... params) {
            studentSmsSent = 0;
            parentSmsSent = 0;
            studentEmailsSent = 0;
            parentEmailsSent = 0;
            advisorEmailsSent = 0;

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(ViewAssignment.this, "android.permission.SEND_SMS") == 0) {
                    smsPermission = true;
                } else {
                    smsPermission = false;
                }
            }

            // Opening text for contact messages; the alternate text is used for a student contact
            // or parent whose alt-message flag from the student record is set.
            String pMIMessage = settings.getString("pMIMessage", getString(R.string.pMIMessage));
            String pAltMessage = settings.getString("pAltMiMessage", getString(R.string.pAltMiMessage));
            // Header shared by every message of this run: class name and assignment title, plus a
            // description line only when the assignment ID is non-empty.
            String header = getString(R.string.Period) + ": " + className + "\n" + assignmentTitle[selectedAssignment] + "\n";

            if (!assignmentID[selectedAssignment].equals("")) {
                header = header + getString(R.string.Description) + ": " + assignmentID[selectedAssignment] + "\n";
            }

            for (int k = 0; k < studentN; k++) {
                // Only students whose stored flag is "false" are messaged; everyone else is
                // skipped in all three passes.
                if (missing[k].equals("false")) {
                    String body = studentFirstName[k] + " " + studentLastName[k] + "\n" + header
                            + getString(R.string.GradeTitleMissingMessage) + displayGrades[k][selectedAssignment];

                    // Student SMS goes out only when all gates hold: student SMS chosen, SMS
                    // available, permission granted, a phone number stored and the grade counting
                    // as missing.
                    if (sendStudentSms && smsAvailable && smsPermission && !studentPhone[k].equals("")
                            && (displayGrades[k][selectedAssignment].equals(getString(R.string.MissingValue))
                            || displayGrades[k][selectedAssignment].equals(getString(R.string.AbsentValue))
                            || displayGrades[k][selectedAssignment].equals(""))) {
                        sendSms(studentPhone[k], body);
                        studentSmsSent++;
                    }
                    if (sendStudentEmail && emailAvailable
                            && (displayGrades[k][selectedAssignment].equals(getString(R.string.MissingValue))
                            || displayGrades[k][selectedAssignment].equals(getString(R.string.AbsentValue))
                            || displayGrades[k][selectedAssignment].equals(""))) {
                        // An address that fails checkEmailAddress is skipped without being counted
                        // as sent.
                        checkEmailAddress(studentEmail[k]);
                        if (validEmail) {
                            emailCount = emailCount + 1;
                            mEmailSubject = getString(R.string.AutoMessageMIAssignmentHeaderText) + studentFirstName[k] + " " + studentLastName[k];
                            mEmailAddress = studentEmail[k];
                            // The SMTP path reports success through sendMail's return value; the
                            // Gmail path counts a send when no exception escaped.
                            if (bulkEmailType.equals("Other")) {
                                if (sendMail(smtpUser, smtpPassword, mEmailSubject, body, mEmailAddress)) studentEmailsSent++;
                            } else {
                                try {
                                    sendGmailMessage(gmailService, bulkAccountName,
                                            buildMimeMessage(mEmailAddress, bulkAccountName, mEmailSubject, body));
                                    studentEmailsSent++;
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                } catch (UserRecoverableAuthIOException e) {
                                    e.printStackTrace();
                                    startActivityForResult(e.getIntent(), 1001);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // Contact pass: for each eligible student, messages to the student-contact and
            // parent-contact numbers and addresses, chosen by each contact's method field.
            if (sendParents) {
                for (int k = 0; k < studentN; k++) {
                    if (missing[k].equals("false")) {
                        String studentMessage;
                        // The opening text is chosen separately for the student contact and the
                        // parent, so one student can get the standard text on one side and the
                        // alternate on the other.
                        if (!studentAltMessage[k]) {
                            studentMessage = pMIMessage + " ";
                        } else {
                            studentMessage = pAltMessage + " ";
                        }
                        String parentMessage;
                        if (!parentAltMessage[k]) {
                            parentMessage = pMIMessage + " ";
                        } else {
                            parentMessage = pAltMessage + " ";
                        }
                        // Details repeat the student's name, the header and the displayed grade,
                        // and start with a line break that separates them from the opening text.
                        String details = "\n" + studentFirstName[k] + " " + studentLastName[k] + "\n" + header
                                + getString(R.string.GradeTitleMissingMessage) + displayGrades[k][selectedAssignment];

                        // Both contact numbers are counted in parentSmsSent, the student-contact
                        // number included, and each is sent only when the grade counts as missing.
                        if (smsAvailable && smsPermission) {
                            if ((studentContactMethod[k].equals("Both") || studentContactMethod[k].equals("SMS"))
                                    && !studentSMS[k].equals("")
                                    && (displayGrades[k][selectedAssignment].equals(getString(R.string.MissingValue))
                                    || displayGrades[k][selectedAssignment].equals(getString(R.string.AbsentValue))
                                    || displayGrades[k][selectedAssignment].equals(""))) {
                                sendSms(studentSMS[k], studentMessage + "\n" + details);
                                parentSmsSent++;
                            }
                            if ((parentContactMethod[k].equals("Both") || parentContactMethod[k].equals("SMS"))
                                    && !parentSMS[k].equals("")
                                    && (displayGrades[k][selectedAssignment].equals(getString(R.string.MissingValue))
                                    || displayGrades[k][selectedAssignment].equals(getString(R.string.AbsentValue))
                                    || displayGrades[k][selectedAssignment].equals(""))) {
                                sendSms(parentSMS[k], parentMessage + "\n" + details);
                                parentSmsSent++;
                            }
                        }
                        // The missing test is made once here and covers both contact addresses
                        // below.
                        if (emailAvailable && (displayGrades[k][selectedAssignment].equals(getString(R.string.MissingValue))
                                || displayGrades[k][selectedAssignment].equals(getString(R.string.AbsentValue))
                                || displayGrades[k][selectedAssignment].equals(""))) {
                            if (studentContactMethod[k].equals("Both") || studentContactMethod[k].equals("Email")) {
                                checkEmailAddress(studentContactEmail[k]);
                                if (validEmail) {
                                    mEmailSubject = getString(R.string.AutoMessageMIAssignmentHeaderText) + studentFirstName[k] + " " + studentLastName[k];
                                    if (bulkEmailType.equals("Other")) {
                                        // The SMTP body joins studentMessage and details directly,
                                        // while the Gmail branch adds one more line break between
                                        // them; details already begins with one.
                                        if (sendMail(smtpUser, smtpPassword, mEmailSubject, studentMessage + details, studentContactEmail[k])) parentEmailsSent++;
                                    } else {
                                        try {
                                            sendGmailMessage(gmailService, bulkAccountName,
                                                    buildMimeMessage(studentContactEmail[k], bulkAccountName, mEmailSubject, studentMessage + "\n" + details));
                                            parentEmailsSent++;
                                        } catch (MessagingException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    emailCount++;
                                }
                            }
                            if (parentContactMethod[k].equals("Both") || parentContactMethod[k].equals("Email")) {
                                checkEmailAddress(parentContactEmail[k]);
                                if (validEmail) {
                                    mEmailSubject = getString(R.string.AutoMessageMIAssignmentHeaderText) + studentFirstName[k] + " " + studentLastName[k];
                                    if (bulkEmailType.equals("Other")) {
                                        if (sendMail(smtpUser, smtpPassword, mEmailSubject, parentMessage + details, parentContactEmail[k])) parentEmailsSent++;
                                    } else {
                                        try {
                                            sendGmailMessage(gmailService, bulkAccountName,
                                                    buildMimeMessage(parentContactEmail[k], bulkAccountName, mEmailSubject, parentMessage + "\n" + details));
                                            parentEmailsSent++;
                                        } catch (MessagingException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    emailCount++;
                                }
                            }
                        }
                    }
                }
            }

            // Advisor pass: runs only when advisors were chosen and email is available, since
            // advisors are reached by email alone.
            if (sendAdvisors && emailAvailable) {
                // The stored advisors list is split by comma; when nothing is stored the default
                // is a run of blank comma-separated fields.
                String[] advisorValues = settings.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
                // every one of the 30 advisor slots is counted, blank or not
                int countAdvisors = 0;
                for (int k = 0; k < 30; k++) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    countAdvisors++;
                }
                String[] advisorIds = new String[countAdvisors];
                String[] advisorEmails = new String[countAdvisors];
                int k = 0;
                int m = 0;
                while (k < 30) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    // Slot k keeps its id at field k * 3 + 1 and its email at k * 3 + 3, so slot 0
                    // reads fields 1 and 3 and slot 1 reads fields 4 and 6; m ends at 30.
                    advisorIds[m] = advisorValues[k * 3 + 1];
                    advisorEmails[m] = advisorValues[k * 3 + 3];
                    k++;
                    m++;
                }
                // Bodies start empty and collect one name per matching student.
                String[] advisorBodies = new String[m];
                for (k = 0; k < m; k++) {
                    advisorBodies[k] = "";
                }

                String subject = getString(R.string.StudentMissingUpdate) + className + " - " + assignmentTitle[selectedAssignment];
                for (k = 0; k < m; k++) {
                    boolean found = false;
                    // An advisor's body lists every eligible student whose record id equals the
                    // advisor's id and whose grade counts as missing; an advisor with no match
                    // gets no email.
                    for (int l = 0; l < studentN; l++) {
                        if (missing[l].equals("false") && studentId[l].equals(advisorIds[k])
                                && (displayGrades[l][selectedAssignment].equals(getString(R.string.MissingValue))
                                || displayGrades[l][selectedAssignment].equals(getString(R.string.AbsentValue))
                                || displayGrades[l][selectedAssignment].equals(""))) {
                            found = true;
                            advisorBodies[k] = advisorBodies[k] + studentFirstName[l] + " " + studentLastName[l] + "\n";
                        }
                    }
                    if (found) {
                        checkEmailAddress(advisorEmails[k]);
                        if (validEmail) {
                            if (bulkEmailType.equals("Other")) {
                                if (sendMail(smtpUser, smtpPassword, subject, advisorBodies[k], advisorEmails[k])) advisorEmailsSent++;
                            } else {
                                try {
                                    sendGmailMessage(gmailService, bulkAccountName,
                                            buildMimeMessage(advisorEmails[k], bulkAccountName, subject, advisorBodies[k]));
                                    advisorEmailsSent++;
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute: the spinner is dismissed first, then the
         * counters written by the worker are shown.
         */
        protected void finishSending(String result) {
            progressDialog.dismiss();
            showSendResults(smsPermission);
        }

        @Override
        protected String doInBackground(String... params) {
            return sendMissingGradeMessages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finishSending(result);
        }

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
     * Sends each eligible student's grade for the selected assignment, with customMessage on top,
     * to the chosen students and contacts, and a grade table to each advisor, publishing a
     * percentage as it goes. It reads displayGrades and customMessage, which
     * promptAssignmentMessage sets before execute.
     */
    private class GradeMessageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(ViewAssignment.this);
        /**
         * Latest progress percentage as a string, written on the worker thread and read by
         * updateProgress on the main thread.
         */
        String value = "0";
        boolean smsPermission = true;

        protected String sendBulkMessages(String... params) {
            // Estimated step count: studentN for each chosen student channel and for parents, plus
            // 30 for the advisor slots. Example: 20 students with student email and parents chosen
            // gives 40 steps.
            int totalMessages = 0;
            int sent = 0;
            studentSmsSent = 0;
            parentSmsSent = 0;
            studentEmailsSent = 0;
            parentEmailsSent = 0;
            advisorEmailsSent = 0;
            if (sendStudentEmail) {
                totalMessages = totalMessages + studentN;
            }
            if (sendStudentSms) {
                totalMessages = totalMessages + studentN;
            }
            if (sendParents) {
                totalMessages = totalMessages + studentN;
            }
            if (sendAdvisors) {
                totalMessages = totalMessages + 30;
            }
            // keeps the progress percentage defined when no counted recipient group was chosen
            if (totalMessages == 0) {
                totalMessages = 1;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(ViewAssignment.this, "android.permission.SEND_SMS") == 0) {
                    smsPermission = true;
                } else {
                    smsPermission = false;
                }
            }

            for (int k = 0; k < studentN; k++) {
                if (missing[k].equals("false")) {
                    String gradeText;
                    // The codes MI, ABSENT, EX and INC use their display form unchanged. Any other
                    // grade adds the maximum for Points, so display "17" with a maximum of 20
                    // reads "17/20", and a blank grade becomes the NoGradeText string.
                    if (!grades[k][selectedAssignment].equals("MI") && !grades[k][selectedAssignment].equals("ABSENT")
                            && !grades[k][selectedAssignment].equals("EX") && !grades[k][selectedAssignment].equals("INC")) {
                        if (grades[k][selectedAssignment].equals("")) {
                            gradeText = getString(R.string.NoGradeText);
                        } else if (assignmentType[selectedAssignment].equals("Points")) {
                            gradeText = displayGrades[k][selectedAssignment] + "/" + FD(assignmentMaxPoints[selectedAssignment]);
                        } else {
                            gradeText = displayGrades[k][selectedAssignment];
                        }
                    } else {
                        gradeText = displayGrades[k][selectedAssignment];
                    }

                    // One message body per student: custom text, name, class, assignment title,
                    // then description and category lines only when present or enabled.
                    String body = customMessage + "\n" + studentFirstName[k] + " " + studentLastName[k] + "\n"
                            + getString(R.string.Period) + ": " + className + "\n"
                            + getString(R.string.Assignment) + ": " + assignmentTitle[selectedAssignment] + "\n";
                    if (!assignmentID[selectedAssignment].equals("")) {
                        body = body + getString(R.string.Description) + ": " + assignmentID[selectedAssignment] + "\n";
                    }
                    if (categoryEnabled) {
                        body = body + getString(R.string.CategoryText) + ": " + assignmentCategory[selectedAssignment] + "\n";
                    }
                    // Maximum points and the grade text close the message; the comment line is
                    // added only when a comment is stored.
                    String message = body + getString(R.string.MaxPointsText) + ": " + FD(assignmentMaxPoints[selectedAssignment]) + "\n"
                            + getString(R.string.GradeTitleText) + ": " + gradeText;

                    if (!comments[k][selectedAssignment].equals("")) {
                        message = message + "\n" + getString(R.string.LogTitle) + ":  " + comments[k][selectedAssignment];
                    }

                    // sent rises once per student in this block whether or not the address was
                    // valid, so progress follows students rather than deliveries.
                    if (sendStudentEmail) {
                        checkEmailAddress(studentEmail[k]);
                        if (validEmail) {
                            emailCount = emailCount + 1;
                            mEmailBody = message;
                            mEmailSubject = getString(R.string.AssignmentUpdate) + studentFirstName[k] + " " + studentLastName[k];
                            mEmailAddress = studentEmail[k];
                            if (bulkEmailType.equals("Other")) {
                                if (sendMail(smtpUser, smtpPassword, mEmailSubject, mEmailBody, mEmailAddress)) studentEmailsSent++;
                            } else {
                                try {
                                    sendGmailMessage(gmailService, bulkAccountName,
                                            buildMimeMessage(mEmailAddress, bulkAccountName, mEmailSubject, mEmailBody));
                                    studentEmailsSent++;
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                } catch (UserRecoverableAuthIOException e) {
                                    e.printStackTrace();
                                    // Request code 1003 makes onActivityResult rebuild
                                    // displayGrades and start this task again once the user grants
                                    // access.
                                    startActivityForResult(e.getIntent(), 1003);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Integer arithmetic: with 40 steps, the third step gives 3 * 100 / 40 =
                        // 7.
                        sent = sent + 1;
                        value = "" + sent * 100 / totalMessages;
                        publishProgress(value);
                    }

                    // A student SMS adds a step only when a number is stored; a student without
                    // one adds nothing here.
                    if (sendStudentSms) {
                        String phone = studentPhone[k];
                        if (!phone.equals("")) {
                            sendSms(phone, message);
                            studentSmsSent++;
                            sent = sent + 1;
                            value = "" + sent * 100 / totalMessages;
                            publishProgress(value);
                        }
                    }
                    // The contact email pass uses the same message as the student email, sent to
                    // each contact address whose method is Both or Email.
                    if (emailAvailable && sendParents) {
                        if (studentContactMethod[k].equals("Both") || studentContactMethod[k].equals("Email")) {
                            checkEmailAddress(studentContactEmail[k]);
                            if (validEmail) {
                                emailCount = emailCount + 1;
                                mEmailBody = message;
                                mEmailSubject = getString(R.string.AssignmentUpdate) + studentFirstName[k] + " " + studentLastName[k];
                                mEmailAddress = studentContactEmail[k];
                                if (bulkEmailType.equals("Other")) {
                                    if (sendMail(smtpUser, smtpPassword, mEmailSubject, mEmailBody, mEmailAddress)) parentEmailsSent++;
                                } else {
                                    try {
                                        sendGmailMessage(gmailService, bulkAccountName,
                                                buildMimeMessage(mEmailAddress, bulkAccountName, mEmailSubject, mEmailBody));
                                        parentEmailsSent++;
                                    } catch (MessagingException e) {
                                        e.printStackTrace();
                                    } catch (UserRecoverableAuthIOException e) {
                                        e.printStackTrace();
                                        startActivityForResult(e.getIntent(), 1003);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (parentContactMethod[k].equals("Both") || parentContactMethod[k].equals("Email")) {
                            checkEmailAddress(parentContactEmail[k]);
                            if (validEmail) {
                                emailCount = emailCount + 1;
                                mEmailBody = message;
                                mEmailSubject = getString(R.string.AssignmentUpdate) + studentFirstName[k] + " " + studentLastName[k];
                                mEmailAddress = parentContactEmail[k];
                                if (bulkEmailType.equals("Other")) {
                                    if (sendMail(smtpUser, smtpPassword, mEmailSubject, mEmailBody, mEmailAddress)) parentEmailsSent++;
                                } else {
                                    try {
                                        sendGmailMessage(gmailService, bulkAccountName,
                                                buildMimeMessage(mEmailAddress, bulkAccountName, mEmailSubject, mEmailBody));
                                        parentEmailsSent++;
                                    } catch (MessagingException e) {
                                        e.printStackTrace();
                                    } catch (UserRecoverableAuthIOException e) {
                                        e.printStackTrace();
                                        startActivityForResult(e.getIntent(), 1003);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // Both contact numbers receive the same message text and both are counted in
                    // parentSmsSent.
                    if (smsAvailable && sendParents) {
                        if (studentContactMethod[k].equals("Both") || studentContactMethod[k].equals("SMS")) {
                            String phone = studentSMS[k];
                            if (!phone.equals("")) {
                                sendSms(phone, message);
                                parentSmsSent++;
                            }
                        }
                        if (parentContactMethod[k].equals("Both") || parentContactMethod[k].equals("SMS")) {
                            String phone = parentSMS[k];
                            if (!phone.equals("")) {
                                sendSms(phone, message);
                                parentSmsSent++;
                            }
                        }
                    }
                    // Each processed student adds one step here, whatever channels were chosen.
                    sent = sent + 1;
                    value = "" + sent * 100 / totalMessages;
                    publishProgress(value);
                }
            }
            // Advisor pass: each advisor with at least one matching student gets one email listing
            // the grades of all of them.
            if (sendAdvisors && emailAvailable) {
                String[] advisorValues = settings.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
                // every one of the 30 advisor slots is counted, blank or not
                int countAdvisors = 0;
                for (int k = 0; k < 30; k++) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    countAdvisors++;
                }
                String[] advisorIds = new String[countAdvisors];
                String[] advisorEmails = new String[countAdvisors];
                int k = 0;
                int m = 0;
                while (k < 30) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    advisorIds[m] = advisorValues[k * 3 + 1];
                    advisorEmails[m] = advisorValues[k * 3 + 3];
                    k++;
                    m++;
                }
                // Each advisor body starts with the custom text, assignment title, optional
                // category and maximum points, followed by a blank line before the grade rows.
                String[] advisorBodies = new String[m];
                for (k = 0; k < m; k++) {
                    advisorBodies[k] = customMessage + "\n" + getString(R.string.Assignment) + ": " + assignmentTitle[selectedAssignment] + "\n";
                    if (categoryEnabled) {
                        advisorBodies[k] = advisorBodies[k] + getString(R.string.CategoryText) + ": " + assignmentCategory[selectedAssignment] + "\n";
                    }
                    advisorBodies[k] = advisorBodies[k] + getString(R.string.MaxPointsText) + ": " + FD(assignmentMaxPoints[selectedAssignment]) + "\n\n";
                }

                // emailCount is reset here, so after this pass it counts advisor emails only.
                emailCount = 0;
                String subject = getString(R.string.StudentUpdate) + className;

                for (k = 0; k < m; k++) {
                    boolean found = false;
                    for (int l = 0; l < studentN; l++) {
                        // Matching uses the student record's id field, with no missing test, so
                        // every eligible student of the advisor is listed with their grade.
                        if (missing[l].equals("false") && studentId[l].equals(advisorIds[k])) {
                            String gradeText;
                            if (!grades[l][selectedAssignment].equals("MI") && !grades[l][selectedAssignment].equals("ABSENT")
                                    && !grades[l][selectedAssignment].equals("EX") && !grades[l][selectedAssignment].equals("INC")) {
                                if (grades[l][selectedAssignment].equals("")) {
                                    gradeText = getString(R.string.NoGradeText);
                                } else if (assignmentType[selectedAssignment].equals("Points")) {
                                    gradeText = displayGrades[l][selectedAssignment] + "/" + FD(assignmentMaxPoints[selectedAssignment]);
                                } else {
                                    gradeText = displayGrades[l][selectedAssignment];
                                }
                            } else {
                                gradeText = displayGrades[l][selectedAssignment];
                            }

                            // pad the grade column to 15 characters
                            String padding = "";
                            // A grade text of 15 or more characters gets no padding; "17/20" gets
                            // ten spaces, so the name starts at column 16.
                            for (int p = 0; p < 15 - gradeText.length(); p++) {
                                padding = padding + " ";
                            }

                            advisorBodies[k] = advisorBodies[k] + gradeText + padding + studentFirstName[l] + " " + studentLastName[l] + "\n";
                            found = true;
                        }
                    }
                    if (found) {
                        checkEmailAddress(advisorEmails[k]);
                        if (validEmail) {
                            emailCount = emailCount + 1;
                            mEmailBody = advisorBodies[k];
                            mEmailAddress = advisorEmails[k];
                            if (bulkEmailType.equals("Other")) {
                                if (sendMail(smtpUser, smtpPassword, subject, mEmailBody, mEmailAddress)) advisorEmailsSent++;
                            } else {
                                try {
                                    sendGmailMessage(gmailService, bulkAccountName,
                                            buildMimeMessage(mEmailAddress, bulkAccountName, subject, mEmailBody));
                                    advisorEmailsSent++;
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Every advisor slot adds one step, matched or not, so this pass adds 30 steps
                    // in all, the number counted into totalMessages.
                    sent = sent + 1;
                    value = "" + sent * 100 / totalMessages;
                    publishProgress(value);
                }
            }
            return null;
        }

        protected void finishSending(String result) {
            progressDialog.dismiss();
            showSendResults(smsPermission);
        }

        /**
         * Logs the published string and sets the bar from the field value, which by the time this
         * runs may hold a later percentage than the one published.
         */
        protected void updateProgress(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            progressDialog.setProgress(Integer.parseInt(value));
        }

        @Override
        protected String doInBackground(String... params) {
            return sendBulkMessages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finishSending(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.BulkSMSMessage));
            // Horizontal style, so the percentages published by the worker show as a filling bar.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }
    }

    /**
     * Sends each eligible student a list of every assignment whose displayed grade is missing,
     * absent or blank, to the student, their contacts and their advisor. onPreExecute rebuilds
     * displayGrades itself, so callers need not.
     */
    private class AllMissingMessageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(ViewAssignment.this);
        boolean smsPermission = true;

        protected String sendAllMissingMessages(String... params) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(ViewAssignment.this, "android.permission.SEND_SMS") == 0) {
                    smsPermission = true;
                } else {
                    smsPermission = false;
                }
            }
            studentSmsSent = 0;
            parentSmsSent = 0;
            studentEmailsSent = 0;
            parentEmailsSent = 0;
            advisorEmailsSent = 0;
            // Short per-student lists reused for advisor emails, together with the record id of
            // each; summaryCount advances only for a student with at least one such assignment, so
            // a student with none has their slot overwritten by the next. Example: A has nothing
            // missing and B is missing Quiz, so slot 0 ends holding B's name and Quiz.
            String[] studentSummaries = new String[studentN];
            String[] summaryAdvisorIds = new String[studentN];
            String header = getString(R.string.AssignmentsNotTurnedIn);
            int summaryCount = 0;
            for (int l = 0; l < studentN; l++) {
                if (missing[l].equals("false")) {
                    int missingAssignments = 0;
                    String body = header + "\n" + className + "\n" + studentFirstName[l] + " " + studentLastName[l] + "\n\n";
                    studentSummaries[summaryCount] = studentFirstName[l] + " " + studentLastName[l] + "\n";
                    summaryAdvisorIds[summaryCount] = studentId[l];
                    // Every assignment of the class is checked, not just the selected one, and
                    // each one that counts adds a title line to both the message and the summary.
                    for (int a = 0; a < assignmentN; a++) {
                        if (displayGrades[l][a].equals(getString(R.string.MissingValue))
                                || displayGrades[l][a].equals(getString(R.string.AbsentValue))
                                || displayGrades[l][a].equals("")) {
                            missingAssignments++;
                            body = body + assignmentTitle[a] + "\n";
                            studentSummaries[summaryCount] = studentSummaries[summaryCount] + assignmentTitle[a] + "\n";
                        }
                    }
                    // A student with nothing missing gets no message on any channel.
                    if (missingAssignments > 0) {
                        summaryCount++;
                        if (sendStudentSms && smsAvailable && smsPermission && !studentPhone[l].equals("")) {
                            sendSms(studentPhone[l], body);
                            studentSmsSent++;
                        }
                        if (sendStudentEmail && emailAvailable) {
                            checkEmailAddress(studentEmail[l]);
                            if (validEmail) {
                                mEmailSubject = getString(R.string.AllMissingAssignmentsEmailSubject)
                                        + " " + studentFirstName[l] + " " + studentLastName[l];
                                mEmailAddress = studentEmail[l];
                                if (bulkEmailType.equals("Other")) {
                                    if (sendMail(smtpUser, smtpPassword, mEmailSubject, body, mEmailAddress)) studentEmailsSent++;
                                } else {
                                    try {
                                        sendGmailMessage(gmailService, bulkAccountName,
                                                buildMimeMessage(mEmailAddress, bulkAccountName, mEmailSubject, body));
                                        studentEmailsSent++;
                                    } catch (MessagingException e) {
                                        e.printStackTrace();
                                    } catch (UserRecoverableAuthIOException e) {
                                        e.printStackTrace();
                                        startActivityForResult(e.getIntent(), 1002);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Contacts get the same body as the student, sent to each address or
                        // number whose method allows that channel.
                        if (sendParents) {
                            if (emailAvailable) {
                                if (studentContactMethod[l].equals("Both") || studentContactMethod[l].equals("Email")) {
                                    checkEmailAddress(studentContactEmail[l]);
                                    if (validEmail) {
                                        mEmailSubject = getString(R.string.AllMissingAssignmentsEmailSubject) + " " + studentFirstName[l]
                                                + " " + studentLastName[l];
                                        if (bulkEmailType.equals("Other")) {
                                            if (sendMail(smtpUser, smtpPassword, mEmailSubject, body, studentContactEmail[l])) parentEmailsSent++;
                                        } else {
                                            try {
                                                sendGmailMessage(gmailService, bulkAccountName,
                                                        buildMimeMessage(studentContactEmail[l], bulkAccountName, mEmailSubject, body));
                                                parentEmailsSent++;
                                            } catch (MessagingException e) {
                                                e.printStackTrace();
                                            } catch (UserRecoverableAuthIOException e) {
                                                e.printStackTrace();
                                                startActivityForResult(e.getIntent(), 1002);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                if (parentContactMethod[l].equals("Both") || parentContactMethod[l].equals("Email")) {
                                    checkEmailAddress(parentContactEmail[l]);
                                    if (validEmail) {
                                        mEmailSubject = getString(R.string.AllMissingAssignmentsEmailSubject) + " " + studentFirstName[l]
                                                + " " + studentLastName[l];
                                        if (bulkEmailType.equals("Other")) {
                                            if (sendMail(smtpUser, smtpPassword, mEmailSubject, body, parentContactEmail[l])) parentEmailsSent++;
                                        } else {
                                            try {
                                                sendGmailMessage(gmailService, bulkAccountName,
                                                        buildMimeMessage(parentContactEmail[l], bulkAccountName, mEmailSubject, body));
                                                parentEmailsSent++;
                                            } catch (MessagingException e) {
                                                e.printStackTrace();
                                            } catch (UserRecoverableAuthIOException e) {
                                                e.printStackTrace();
                                                startActivityForResult(e.getIntent(), 1002);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            if (smsAvailable) {
                                if ((studentContactMethod[l].equals("Both") || studentContactMethod[l].equals("SMS"))
                                        && smsAvailable && smsPermission && !studentSMS[l].equals("")) {
                                    sendSms(studentSMS[l], body);
                                    parentSmsSent++;
                                }
                                if ((parentContactMethod[l].equals("Both") || parentContactMethod[l].equals("SMS"))
                                        && smsAvailable && smsPermission && !parentSMS[l].equals("")) {
                                    sendSms(parentSMS[l], body);
                                    parentSmsSent++;
                                }
                            }
                        }
                    }
                }
            }

            // Advisor pass: advisors are matched against the summaries only, so only students with
            // something missing appear.
            if (sendAdvisors && emailAvailable) {
                String[] advisorValues = settings.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
                // every one of the 30 advisor slots is counted, blank or not
                int countAdvisors = 0;
                for (int k = 0; k < 30; k++) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    countAdvisors++;
                }
                String[] advisorIds = new String[countAdvisors];
                String[] advisorEmails = new String[countAdvisors];
                int k = 0;
                int m = 0;
                while (k < 30) {
                    if (!advisorValues[k * 3 + 3].equals("")) {
                    }
                    advisorIds[m] = advisorValues[k * 3 + 1];
                    advisorEmails[m] = advisorValues[k * 3 + 3];
                    k++;
                    m++;
                }
                String[] advisorBodies = new String[m];
                for (k = 0; k < m; k++) {
                    advisorBodies[k] = "";
                }

                String subject = getString(R.string.AllMissingAssignmentsEmailSubjectAdvisor) + " " + className;
                for (k = 0; k < m; k++) {
                    boolean found = false;
                    // Each matching summary is added followed by a blank line; an advisor with no
                    // summaries gets no email.
                    for (int s = 0; s < summaryCount; s++) {
                        if (summaryAdvisorIds[s].equals(advisorIds[k])) {
                            found = true;
                            advisorBodies[k] = advisorBodies[k] + studentSummaries[s] + "\n\n";
                        }
                    }
                    if (found) {
                        checkEmailAddress(advisorEmails[k]);
                        if (validEmail) {
                            if (bulkEmailType.equals("Other")) {
                                if (sendMail(smtpUser, smtpPassword, subject, advisorBodies[k], advisorEmails[k])) advisorEmailsSent++;
                            } else {
                                try {
                                    sendGmailMessage(gmailService, bulkAccountName,
                                            buildMimeMessage(advisorEmails[k], bulkAccountName, subject, advisorBodies[k]));
                                    advisorEmailsSent++;
                                } catch (UserRecoverableAuthIOException e) {
                                    e.printStackTrace();
                                    startActivityForResult(e.getIntent(), 1002);
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        protected void finishSending(String result) {
            progressDialog.dismiss();
            showSendResults(smsPermission);
        }

        @Override
        protected String doInBackground(String... params) {
            return sendAllMissingMessages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finishSending(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // buildDisplayGrades runs here on the main thread before doInBackground starts, so the
            // worker reads values rebuilt from the current grades.
            buildDisplayGrades();
            progressDialog.setMessage(getString(R.string.BulkSMSMessage));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Draws the pie from the activity's pieRect, pieAngles, pieColors and pieCounts;
     * computePieChart must fill them before the view is drawn.
     */
    private class PieChartView extends View {

        public PieChartView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int left = 0;

            super.onDraw(canvas);
            // Stroke width grows with scale, so the white outline between slices keeps the same
            // look on denser screens.
            piePaint.setStrokeWidth(3.0F * scale);
            for (int slice = 0; slice < 7; slice++) {
                if (pieCounts[slice] != 0) {
                    // If a slice would run past 360 degrees from left, left is pulled back so the
                    // slice ends before the full circle; a 100-degree slice with left at 270
                    // restarts at 259.
                    if ((pieAngles[slice] + left) - 1 > 360) {
                        left = (360 - pieAngles[slice]) - 1;
                    }
                    // Each slice is drawn twice, first as a white outline and then filled, both
                    // sweeping one degree less than its angle, which leaves a thin gap between
                    // neighbouring slices.
                    piePaint.setColor(Color.WHITE);
                    piePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(pieRect, left, pieAngles[slice] - 1, true, piePaint);
                    piePaint.setColor(pieColors[slice]);
                    piePaint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(pieRect, left, pieAngles[slice] - 1, true, piePaint);
                    left = pieAngles[slice] + left;
                }
            }
        }
    }

    /**
     * Reads the class context from the intent extras and preferences, loads the data, precomputes
     * the chart for the selected assignment and then builds the whole layout in code; the views
     * get their text later from the update calls in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("UserDB", mode);
        settingsEditor = settings.edit();

        Bundle extrasBundle = getIntent().getExtras();

        assignmentN = extrasBundle.getInt("totalAssignments");
        studentN = extrasBundle.getInt("studentNumber");
        currentYear = extrasBundle.getInt("currentYear");
        currentMP = extrasBundle.getInt("currentMP");
        currentPeriod = extrasBundle.getInt("currentPeriod");
        defaultYNValue = settings.getString("defaultAssignmentYNValue", "Y");
        defaultPointsValue = settings.getString("defaultAssignmentPointsValue", "");
        selectedAssignment = extrasBundle.getInt("currentAssignment");
        tabletSpacing = extrasBundle.getDouble("tabletSpacing");
        scale = extrasBundle.getFloat("scale");
        categoryNumber = extrasBundle.getInt("catNumber");
        className = extrasBundle.getString("className");
        deviceType = extrasBundle.getString("deviceType");

        screenOrientation = settings.getString("orientation", "any");

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        // The stored separator wins; the locale's decimal separator is only the default when none
        // is stored.
        decimalSeparator = settings.getString("dseparator", "" + symbols.getDecimalSeparator());

        // Per-class key: year 1, marking period 2 and period 3 give 10000 + 200 + 3 = 10203.
        // loadAssignments, removeCurrentAssignment and loadGradeSymbols use the same formula, so
        // all must change together.
        int i = currentYear * 10000 + currentMP * 100 + currentPeriod;
        categoryEnabled = settings.getBoolean("categoryEnabled" + i, false);
        weightingEnabled = settings.getBoolean("weightingEnabled" + i, false);
        smtpUser = settings.getString("GmailUserName", "");
        smtpPassword = settings.getString("GmailPassword", "");
        smtpHost = settings.getString("smtpAddress", "");
        smtpPort = settings.getString("smtpPort", "");
        bulkEmailType = settings.getString("bulkEmailType", "Not set");

        // This first SMTP check is repeated by checkEmailAvailability in onStart, which also
        // requires the mail type to be "Other".
        smtpConfigured = false;
        if (!smtpUser.equals("") && !smtpPassword.equals("") && !smtpHost.equals("") && !smtpPort.equals("")) {
            smtpConfigured = true;
        }

        if (categoryEnabled) {
            for (int k = 0; k < categoryNumber; k++) {
                categories[k] = extrasBundle.getString("category" + k);
            }
        }
        // Fields 1 to 3 of the stored list are the display symbols for Y, LATE and INC; field 0 is
        // the list's placeholder and is skipped.
        String[] symbolValues = settings.getString("DoneLateSymbols", getString(R.string.DoneLateSymbols)).split(",");
        for (int k = 0; k < 3; k++) {
            doneLateSymbols[k] = symbolValues[k + 1];
        }

        // Screen size in pixels drives every width, height and portrait-or-landscape choice below.
        Point size = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // loadAssignments must come before anything that reads assignmentType or grades, and
        // loadGradeSymbols before computeScoreDistribution, which looks Grade-type grades up in
        // gradeSymbols.
        loadAssignments();
        computeMissingCount();
        loadGradeSymbols();

        // With no students the chart data is left as initialized, since computePieChart divides by
        // studentN.
        if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            if (studentN > 0) {
                computePieChart();
            }
        } else if (studentN > 0) {
            computeScoreDistribution();
        }

        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Color.rgb(240, 240, 240));
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv.setFillViewport(true);
        if (Build.VERSION.SDK_INT >= 21) {
            sv.setElevation(10);
        }

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Toolbar mToolbar = new Toolbar(this);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mToolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("");
        if (Build.VERSION.SDK_INT >= 21) {
            mToolbar.setElevation(10);
        }

        mainLayout.addView(mToolbar);
        mainLayout.addView(contentLayout);

        LinearLayout listLayout = new LinearLayout(this);
        listLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        listLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        assignmentsLayout = new LinearLayout(this);
        assignmentsLayout.setOrientation(LinearLayout.VERTICAL);
        assignmentsLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        assignmentsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        assignmentsScroll = new ScrollView(this);
        assignmentsScroll.addView(assignmentsLayout);
        listLayout.addView(assignmentsScroll);

        int pad = (int) (scale * 5.0F);

        detailLayout = new LinearLayout(this);
        detailLayout.setOrientation(LinearLayout.VERTICAL);
        detailLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        detailLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The detail pane takes 80% of the screen width and the assignment list the remaining 20%
        // through buttonWidth below.
        int detailWidth = (int) (screenWidth * 0.8 + 0.5);
        contentLayout.addView(listLayout);
        detailLayout.setLayoutParams(new LinearLayout.LayoutParams(detailWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        sv.addView(detailLayout);
        contentLayout.addView(sv);

        int columnWidth = (int) (screenWidth * 0.4);
        LinearLayout leftColumn = new LinearLayout(this);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        leftColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        leftColumn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout rightColumn = new LinearLayout(this);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        rightColumn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        rightColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout columnsLayout = new LinearLayout(this);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Phones and small tablets use 10 as the base text size and other devices 12; most text
        // sizes below add to this base.
        if (!deviceType.equals("phone") && !deviceType.equals("stablet")) {
            fontSize = 12;
        } else {
            fontSize = 10;
        }

        int labelWidth;
        int textWidth;
        // In portrait the label width is 150 scaled units and the text gets the rest of the
        // screen; scale 2 and tabletSpacing 1 give 300 px. In landscape both are fractions of the
        // screen width.
        if (screenWidth <= screenHeight) {
            labelWidth = (int) (150.0F * scale * tabletSpacing + 0.5);
            textWidth = screenWidth - labelWidth;
        } else {
            labelWidth = (int) (screenWidth * 0.4 * 0.6);
            textWidth = (int) (screenWidth * 0.8 * 0.45);
        }

        // Each button is 70 * scale pixels tall, the same step that scrollToAssignment multiplies
        // by the index, so the two must change together.
        int buttonWidth = (int) (screenWidth * 0.2 + 0.5);
        final int scrollH = (int) (70.0F * scale);
        for (int a = 0; a < assignmentN; a++) {
            int k = currentYear * 10000 + currentMP * 100 + currentPeriod;
            // The title list is read per button, with title a at field a + 1; a blank title shows
            // the NewAssigment string instead.
            String[] titles = settings.getString("title" + k, " , ").split(",");

            assignmentButtons[a] = new TextView(this);
            assignmentButtons[a].setId(a + 1000);
            assignmentButtons[a].setWidth(buttonWidth);
            assignmentButtons[a].setHeight(scrollH);
            assignmentButtons[a].setTextSize(fontSize + 4);
            assignmentButtons[a].setGravity(Gravity.CENTER);
            if (titles[a + 1].equals("")) {
                assignmentButtons[a].setText(getString(R.string.NewAssigment));
            } else {
                assignmentButtons[a].setText(titles[a + 1]);
            }
            assignmentButtons[a].setSingleLine(false);
            assignmentButtons[a].setMaxLines(2);
            assignmentButtons[a].setEllipsize(TextUtils.TruncateAt.END);
            assignmentButtons[a].setOnClickListener(assignmentClickListener);
            final int index = a;
            // Gives touch feedback by greying the button while pressed or moved and clearing it on
            // release or cancel; returning false leaves the event unconsumed, so the click
            // listener still fires.
            assignmentButtons[a].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            assignmentButtons[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_UP:
                            assignmentButtons[index].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            assignmentButtons[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            assignmentButtons[index].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        default:
                            assignmentButtons[index].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }
                    return false;
                }
            });
            assignmentsLayout.addView(assignmentButtons[a]);
        }

        final int p3 = (int) (scale * 3.0F);

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText = new TextView(this);
        titleText.setTextSize(fontSize + 8);
        titleText.setMaxWidth(textWidth);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(Color.rgb(40, 40, 40));
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(p3, p3 * 3, p3, p3);
        titleLayout.addView(titleText);

        LinearLayout dateLayout = new LinearLayout(this);
        dateLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateLayout.setGravity(Gravity.CENTER);
        dateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dateLayout.setPadding(p3 * 5, p3 / 2, p3 * 5, p3);
        dateText = new TextView(this);
        dateText.setTextColor(Color.rgb(80, 80, 80));
        dateText.setGravity(Gravity.CENTER);
        dateText.setTextSize(fontSize + 4);
        dateLayout.addView(dateText);

        descriptionLayout = new LinearLayout(this);
        descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        descriptionLayout.setGravity(Gravity.CENTER);
        descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        descriptionLayout.setPadding(p3 * 5, p3 / 2, p3 * 5, p3);
        descriptionText = new TextView(this);
        descriptionText.setMaxWidth(textWidth);
        descriptionText.setTextColor(Color.rgb(100, 100, 100));
        descriptionText.setTextSize(fontSize + 4);
        descriptionText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        descriptionText.setTypeface(null, Typeface.ITALIC);
        descriptionLayout.addView(descriptionText);

        LinearLayout typeLayout = new LinearLayout(this);
        typeLayout.setOrientation(LinearLayout.HORIZONTAL);
        typeText = new TextView(this);
        typeText.setWidth(textWidth);
        typeText.setTextColor(Color.rgb(100, 100, 100));
        typeText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        typeText.setTextSize(fontSize + 4);
        typeText.setId(103);
        typeLayout.addView(typeText);

        LinearLayout categoryLayout = new LinearLayout(this);
        categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
        categoryLayout.setGravity(Gravity.CENTER);
        categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        categoryLayout.setPadding(p3 * 5, p3 / 2, p3 * 5, p3);
        categoryText = new TextView(this);
        categoryText.setTextColor(Color.rgb(60, 60, 60));
        categoryText.setGravity(Gravity.CENTER);
        categoryText.setMaxWidth(textWidth);
        categoryText.setTextSize(fontSize + 6);
        categoryLayout.addView(categoryText);

        LinearLayout maxPointsLayout = new LinearLayout(this);
        maxPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        maxPointsLayout.setGravity(Gravity.CENTER);
        maxPointsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        maxPointsLayout.setPadding(p3 * 5, p3 / 2, p3 * 5, p3);
        maxPointsText = new TextView(this);
        maxPointsText.setTextColor(Color.rgb(80, 80, 80));
        maxPointsText.setTextSize(fontSize + 4);
        maxPointsText.setInputType(2);
        maxPointsText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        maxPointsText.setPadding(p3, p3, p3, p3 * 3);
        maxPointsLayout.addView(maxPointsText);

        if (screenWidth <= screenHeight) {
            int halfWidth = (int) (screenWidth * 0.8 / 2.0 + 0.5);
        } else {
            int fifthWidth = (int) (screenWidth * 0.8 / 5.0 + 0.5);
        }

        // Shared width of the details card, statistics card and chart card: 90% of the detail pane
        // in portrait, or 0.8 * 0.42 of the screen width in landscape.
        int width2;
        if (screenWidth <= screenHeight) {
            width2 = (int) (detailWidth * 0.9);
        } else {
            width2 = (int) (screenWidth * 0.8 * 0.42);
        }

        LinearLayout statsLayout = new LinearLayout(this);
        statsLayout.setOrientation(LinearLayout.VERTICAL);
        statsLayout.setGravity(Gravity.CENTER);
        statsLayout.setLayoutParams(new LinearLayout.LayoutParams(width2, LinearLayout.LayoutParams.WRAP_CONTENT));
        statsLayout.setBackgroundColor(Color.rgb(250, 250, 250));
        if (Build.VERSION.SDK_INT >= 21) {
            statsLayout.setElevation(5);
        } else {
            statsLayout.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        TextView statsTitle = new TextView(this);
        statsTitle.setTextColor(Color.rgb(40, 40, 40));
        statsTitle.setTextSize(fontSize + 6);
        statsTitle.setText(getString(R.string.StatisticsTitle));
        statsTitle.setGravity(Gravity.CENTER);
        statsTitle.setPadding(p3, p3 * 3, p3, p3);
        statsLayout.addView(statsTitle);

        // Five rows, in order: mean and median, minimum and maximum, percentiles, sample size and
        // number missing.
        LinearLayout[] statRows = new LinearLayout[5];
        for (int r = 0; r < 5; r++) {
            statRows[r] = new LinearLayout(this);
            statRows[r].setOrientation(LinearLayout.HORIZONTAL);
            statsLayout.addView(statRows[r]);
        }

        meanMedianTitle = new TextView(this);
        meanMedianTitle.setWidth(labelWidth);
        meanMedianTitle.setTextColor(Color.rgb(60, 60, 60));
        meanMedianTitle.setTextSize(fontSize + 4);
        meanMedianTitle.setGravity(Gravity.START);
        meanMedianTitle.setSingleLine(true);
        meanMedianTitle.setPadding(p3 * 2, p3, p3, p3);

        meanMedianValue = new TextView(this);
        meanMedianValue.setTextColor(Color.rgb(100, 100, 100));
        meanMedianValue.setTextSize(fontSize + 4);
        meanMedianValue.setGravity(Gravity.END);

        statRows[0].addView(meanMedianTitle);
        statRows[0].addView(meanMedianValue);

        TextView minMaxTitle = new TextView(this);
        minMaxTitle.setWidth(labelWidth);
        minMaxTitle.setTextColor(Color.rgb(33, 33, 33));
        minMaxTitle.setTextSize(fontSize + 4);
        minMaxTitle.setText(getString(R.string.MinMaxScoreTitle));
        minMaxTitle.setGravity(Gravity.START);
        minMaxTitle.setPadding(p3 * 2, p3, p3, p3);

        minMaxValue = new TextView(this);
        minMaxValue.setTextColor(Color.rgb(100, 100, 100));
        minMaxValue.setTextSize(fontSize + 4);
        minMaxValue.setGravity(Gravity.END);

        statRows[1].addView(minMaxTitle);
        statRows[1].addView(minMaxValue);

        TextView percentileTitle = new TextView(this);
        percentileTitle.setWidth(labelWidth);
        percentileTitle.setTextColor(Color.rgb(33, 33, 33));
        percentileTitle.setTextSize(fontSize + 4);
        percentileTitle.setText(getString(R.string.PercentileTitle));
        percentileTitle.setGravity(Gravity.START);
        percentileTitle.setPadding(p3 * 2, p3, p3, p3);

        percentileValue = new TextView(this);
        percentileValue.setTextColor(Color.rgb(100, 100, 100));
        percentileValue.setTextSize(fontSize + 4);
        percentileValue.setGravity(Gravity.END);

        statRows[2].addView(percentileTitle);
        statRows[2].addView(percentileValue);

        TextView sampleSizeTitle = new TextView(this);
        sampleSizeTitle.setWidth(labelWidth);
        sampleSizeTitle.setTextColor(Color.rgb(33, 33, 33));
        sampleSizeTitle.setTextSize(fontSize + 4);
        sampleSizeTitle.setText(getString(R.string.SampleSizeTitle));
        sampleSizeTitle.setGravity(Gravity.START);
        sampleSizeTitle.setPadding(p3 * 2, p3, p3, p3);

        sampleSizeValue = new TextView(this);
        sampleSizeValue.setTextColor(Color.rgb(100, 100, 100));
        sampleSizeValue.setTextSize(fontSize + 4);
        sampleSizeValue.setGravity(Gravity.CENTER);

        statRows[3].addView(sampleSizeTitle);
        statRows[3].addView(sampleSizeValue);

        TextView missingTitle = new TextView(this);
        missingTitle.setWidth(labelWidth);
        missingTitle.setTextColor(Color.rgb(33, 33, 33));
        missingTitle.setTextSize(fontSize + 4);
        missingTitle.setText(getString(R.string.NumberMissing));
        missingTitle.setGravity(Gravity.START);
        missingTitle.setPadding(p3 * 2, p3, p3, p3);

        missingValueText = new TextView(this);
        missingValueText.setTextColor(Color.rgb(100, 100, 100));
        missingValueText.setTextSize(fontSize + 4);
        missingValueText.setGravity(Gravity.CENTER);
        missingValueText.setPadding(p3, p3, p3, p3 * 3);

        statRows[4].addView(missingTitle);
        statRows[4].addView(missingValueText);

        chartTitle = new TextView(this);
        chartTitle.setTextColor(Color.rgb(40, 40, 40));
        chartTitle.setTextSize(fontSize + 8);
        chartTitle.setText("  " + getString(R.string.ScoreDistribution));
        chartTitle.setGravity(Gravity.CENTER);

        // The bar chart gets a taller share of the screen height in landscape, where its labels
        // also use a smaller font.
        int chartHeight;
        int labelFontSize;
        if (screenWidth <= screenHeight) {
            chartHeight = (int) (screenHeight / 3.3 + 0.5);
            labelFontSize = fontSize - 3;
        } else {
            chartHeight = (int) (screenHeight / 2.3 + 0.5);
            labelFontSize = fontSize - 5;
        }

        barChartLayout = new LinearLayout(this);
        barChartLayout.setOrientation(LinearLayout.HORIZONTAL);
        barChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, chartHeight));
        barChartLayout.setGravity(Gravity.BOTTOM);

        LinearLayout[] barColumns = new LinearLayout[10];
        TextView[] spacers = new TextView[11];

        int barWidth;
        int legendWidth;
        // In portrait the bar width is the detail pane divided into 17 parts; ten bars and ten
        // half-width spacers take 15 of them.
        if (screenWidth <= screenHeight) {
            barWidth = (int) (screenWidth * 0.8 / 17.0 + 0.5);
            legendWidth = (int) (barWidth * 1.5 + 0.5);
        } else {
            barWidth = (int) (screenWidth * 0.35 / 16.0 + 0.5);
            legendWidth = (int) (barWidth * 1.5 + 0.5);
        }

        for (int j = 0; j < 10; j++) {
            bars[j] = new TextView(this);
            bars[j].setTextColor(Color.BLACK);
            bars[j].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bars[j].setWidth(barWidth);
            bars[j].setText("");

            // Bars 0 to 4 (below 50%) use the red drawable, 5 and 6 the yellow one and 7 to 9 the
            // green one.
            if (j < 5) {
                bars[j].setBackgroundResource(R.drawable.border_graph_red);
            } else if (j < 7) {
                bars[j].setBackgroundResource(R.drawable.border_graph_yellow);
            } else {
                bars[j].setBackgroundResource(R.drawable.border_graph_green);
            }

            spacers[j] = new TextView(this);
            spacers[j].setWidth(barWidth / 2);

            barCountLabels[j] = new TextView(this);
            barCountLabels[j].setGravity(Gravity.CENTER);
            barCountLabels[j].setTextColor(Color.BLACK);
            barCountLabels[j].setWidth(barWidth);
            barLabels[j] = new TextView(this);
            barLabels[j].setGravity(Gravity.CENTER);
            // Bucket labels read 0% to 90% in steps of 10, the lower edge of each bucket.
            barLabels[j].setText(dfInteger.format(j * 10) + "%");
            barLabels[j].setTextSize(labelFontSize);
            barLabels[j].setTextColor(Color.rgb(60, 60, 60));
            barLabels[j].setWidth(barWidth);
            barColumns[j] = new LinearLayout(this);
            barColumns[j].setOrientation(LinearLayout.VERTICAL);
            barColumns[j].addView(barCountLabels[j]);
            barColumns[j].addView(bars[j]);
            barColumns[j].addView(barLabels[j]);

            barChartLayout.addView(spacers[j]);
            barChartLayout.addView(barColumns[j]);
        }

        // All seven legend rows are built here but added to the legend in updateChartViews, and
        // only for slices with a non-zero count.
        pieChart = new PieChartView(this);
        pieLegend = new LinearLayout(this);
        pieLegend.setOrientation(LinearLayout.VERTICAL);
        pieLegend.setPadding(pad * 2, pad, pad, 0);
        TextView pieLegendEmptyLabel = new TextView(this);
        pieLegendEmptyLabel.setText("");
        pieLegend.addView(pieLegendEmptyLabel);
        for (int slice = 0; slice < 7; slice++) {
            pieLegendText[slice] = new TextView(this);
            pieLegendText[slice].setTextColor(Color.rgb(30, 30, 30));
            pieLegendText[slice].setTextSize(fontSize + 2);
            pieLegendText[slice].setGravity(Gravity.CENTER);
            pieLegendColor[slice] = new TextView(this);
            pieLegendColor[slice].setTextSize(fontSize + 2);
            pieLegendColor[slice].setTextColor(Color.WHITE);
            pieLegendColor[slice].setWidth(legendWidth);
            pieLegendColor[slice].setGravity(Gravity.CENTER);
            pieLegendLayout[slice] = new LinearLayout(this);
            pieLegendLayout[slice].setOrientation(LinearLayout.HORIZONTAL);
            pieLegendLayout[slice].addView(pieLegendColor[slice]);
            pieLegendLayout[slice].addView(pieLegendText[slice]);
        }
        int padding = (int) (5.0F * scale);
        int pieChartSize;
        if (screenWidth <= screenHeight) {
            // The pie area is half the screen height in portrait and two thirds of it in
            // landscape, using integer division: 1080 * 2 / 3 = 720.
            pieChartSize = (int) (screenHeight / 2 + 0.5f);
        } else {
            pieChartSize = (int) (screenHeight * 2 / 3 + 0.5f);
        }

        pieChartLayout = new LinearLayout(this);
        pieChartLayout.setOrientation(LinearLayout.VERTICAL);
        pieChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pieChartSize));
        if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
            pieChartLayout.setPadding(padding, padding * 3, padding, padding * 3);
        }
        pieChartLayout.addView(pieLegend);
        pieChartLayout.addView(pieChart);

        LinearLayout detailsCard = new LinearLayout(this);
        detailsCard.setLayoutParams(new LinearLayout.LayoutParams(width2, LinearLayout.LayoutParams.WRAP_CONTENT));
        detailsCard.setBackgroundColor(Color.rgb(250, 250, 250));
        detailsCard.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= 21) {
            detailsCard.setElevation(5);
        } else {
            detailsCard.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        chartLayout = new LinearLayout(this);
        chartLayout.setOrientation(LinearLayout.VERTICAL);
        chartLayout.setLayoutParams(new LinearLayout.LayoutParams(width2, LinearLayout.LayoutParams.WRAP_CONTENT));
        chartLayout.setBackgroundColor(Color.rgb(250, 250, 250));
        if (Build.VERSION.SDK_INT >= 21) {
            chartLayout.setElevation(5);
        } else {
            chartLayout.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        TextView spacer1 = new TextView(this);
        spacer1.setHeight(p3 * 4);
        spacer1.setText(" ");
        TextView spacer2 = new TextView(this);
        spacer2.setHeight(p3 * 4);
        spacer2.setText(" ");
        TextView spacer3 = new TextView(this);
        spacer3.setHeight(p3 * 4);
        spacer3.setText(" ");
        TextView spacer4 = new TextView(this);
        spacer4.setHeight(p3 * 4);
        spacer4.setText(" ");

        // Portrait stacks details, statistics and chart in one column; landscape puts details and
        // statistics on the left and the chart on the right. The category row is added only when
        // categories are enabled.
        if (screenWidth <= screenHeight) {
            detailLayout.addView(spacer1);
            detailsCard.addView(titleLayout);
            if (categoryEnabled) {
                detailsCard.addView(categoryLayout);
            }
            detailsCard.addView(dateLayout);
            detailsCard.addView(maxPointsLayout);
            detailsCard.addView(descriptionLayout);
            detailLayout.addView(detailsCard);
            detailLayout.addView(spacer3);
            detailLayout.addView(statsLayout);
            detailLayout.addView(spacer4);
            detailLayout.addView(chartLayout);
        } else {
            detailsCard.addView(titleLayout);
            if (categoryEnabled) {
                detailsCard.addView(categoryLayout);
            }
            detailsCard.addView(dateLayout);
            detailsCard.addView(maxPointsLayout);
            detailsCard.addView(descriptionLayout);
            leftColumn.addView(spacer1);
            leftColumn.addView(detailsCard);
            leftColumn.addView(spacer3);
            rightColumn.addView(spacer2);
            if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
                rightColumn.addView(chartLayout);
            } else {
                rightColumn.addView(chartLayout);
            }
            leftColumn.addView(statsLayout);
            columnsLayout.addView(leftColumn);
            columnsLayout.addView(rightColumn);
            detailLayout.addView(columnsLayout);
        }

        // Student records are loaded here; the message tasks and advisor matching depend on them,
        // while the statistics and charts read only grades.
        loadStudents();

        setContentView(mainLayout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Scrolls the list so the selected assignment's button is visible when the screen opens.
        scrollToAssignment(selectedAssignment);
    }

    /**
     * Request codes 1001, 1002 and 1003 come from the Gmail authorization prompts in
     * MissingMessageTask, AllMissingMessageTask and GradeMessageTask. After the user grants access
     * the matching task starts again with the recipient flags and customMessage of the earlier
     * run; displayGrades is rebuilt first except for 1002, whose task rebuilds it itself.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    buildDisplayGrades();
                    new MissingMessageTask().execute("hi", null, null);
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    new AllMissingMessageTask().execute("hi", null, null);
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    buildDisplayGrades();
                    new GradeMessageTask().execute("hi", null, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_assignment, menu);
        return true;
    }

    /**
     * Each menu item's action is chosen by comparing its id; the superclass call at the end runs
     * for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.Delete) {
            if (skipDeleteConfirm) {
                finish();
            } else {
                confirmDeleteAssignment();
            }
        } else if (id == R.id.Edit) {
            openEditAssignment();
        } else if (id == R.id.EmailAllMissing) {
            // Each messaging item shows the setup dialog when neither email nor SMS is available,
            // and otherwise the recipient dialog with a type string that decides which task runs.
            if (!emailAvailable && !smsAvailable) {
                showBulkEmailSetupDialog();
            } else {
                showBulkMessageDialog("allMissing");
            }
        } else if (id == R.id.Help) {
            // Help opens HelpIndividual with the "assignment" help type and the current spacing
            // and font size.
            Intent myIntent = new Intent(ViewAssignment.this, HelpIndividual.class);
            Bundle intentBundle = new Bundle();

            intentBundle.putDouble("tabletSpacing", tabletSpacing);
            intentBundle.putInt("fontSize", fontSize);
            intentBundle.putString("helpType", "assignment");
            myIntent.putExtras(intentBundle);
            startActivity(myIntent);
        } else if (id == R.id.MessageGrade) {
            if (!emailAvailable && !smsAvailable) {
                showBulkEmailSetupDialog();
            } else {
                showBulkMessageDialog("currentGrade");
            }
        } else if (id == R.id.MessageMissing) {
            if (!emailAvailable && !smsAvailable) {
                showBulkEmailSetupDialog();
            } else {
                showBulkMessageDialog("currentMissing");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onStart and before onResume, so the restored index is the one onResume's refresh
     * shows.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectedAssignment = savedInstanceState.getInt("selectedAssignment");
            refreshAssignmentTitles();
            highlightSelectedAssignment();
        }
    }

    /**
     * Reloads assignments and grades from preferences each time the activity returns to the
     * foreground, such as after EditAssignment, then redraws the selected assignment. Details go
     * first because they recompute the pie data the chart step draws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAssignments();
        refreshAssignmentTitles();
        updateDetailViews();
        updateStatisticsViews();
        updateChartViews();
        highlightSelectedAssignment();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("selectedAssignment", selectedAssignment);
    }

    /**
     * The credential is created before checkEmailAvailability, which sets its account name and
     * builds gmailService from it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(gmailScopes))
                .setBackOff(new ExponentialBackOff());
        checkSmsAvailability();
        checkEmailAvailability();
    }

    /**
     * Resets every button to grey normal text, then marks the selected one bold in the toolbar
     * colour, so only one button is highlighted at a time.
     */
    public void highlightSelectedAssignment() {
        for (int i = 0; i < assignmentN; i++) {
            assignmentButtons[i].setTextColor(Color.rgb(120, 120, 120));
            assignmentButtons[i].setTypeface(null, Typeface.NORMAL);
        }
        assignmentButtons[selectedAssignment].setTextColor(getResources().getColor(R.color.ToolBarColor));
        assignmentButtons[selectedAssignment].setTypeface(null, Typeface.BOLD);
    }

    /**
     * Only the positive button deletes; it removes the selected assignment and then closes the
     * screen, while Cancel does nothing.
     */
    protected void confirmDeleteAssignment() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.DeleteAssignmentHeader))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.DeleteText),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                removeCurrentAssignment();
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog, final int id) {
                            }
                        });
        alert.create().show();
    }

    /**
     * Rereads the class lists and every student's grades and comments from preferences, removes
     * the selected index by shifting later entries down, and writes every list back. Example:
     * titles A, B and C with B selected become A and C, stored as " ,A,C, ". commit writes
     * synchronously, so the data is saved before finish() runs in the dialog.
     */
    public void removeCurrentAssignment() {
        int k = currentYear * 10000
                + currentMP * 100
                + currentPeriod;

        String dates = settings.getString("Adate" + k, "");
        String titles = settings.getString("title" + k, "");
        String maxPoints = settings.getString("mxp" + k, "");
        String types = settings.getString("sType" + k, "");
        String categoryList = settings.getString("Acat" + k, "");
        String ids = settings.getString("AID" + k, " , ");

        String[] dateValues = dates.split(",");
        String[] titleValues = titles.split(",");
        String[] maxPointValues = maxPoints.split(",");
        String[] typeValues = types.split(",");
        String[] categoryValues = categoryList.split(",");
        String[] idValues = ids.split(",");

        for (int a = 0; a < assignmentN; a++) {
            assignmentDate[a] = Long.parseLong(dateValues[a + 1]);
            assignmentTitle[a] = titleValues[a + 1];
            assignmentID[a] = idValues[a + 1];
            try {
                assignmentMaxPoints[a] = Double.parseDouble(maxPointValues[a + 1].trim());
            } catch (NumberFormatException e) {
                assignmentMaxPoints[a] = 0d;
            }
            assignmentType[a] = typeValues[a + 1];
            assignmentCategory[a] = categoryValues[a + 1];
        }
        for (int s = 0; s < studentN; s++) {
            // Per-student key built from year, marking period, period and student index;
            // loadAssignments and loadStudents use the same expression, and all three must agree.
            int studentKey = currentYear * 10000000
                    + currentMP * 100000
                    + currentPeriod * 1000
                    + s;
            String[] gradeValues = settings.getString("as" + studentKey, "").split(",");
            String[] commentValues = settings.getString("aCom" + studentKey, "").split(",");
            for (int a = 0; a < assignmentN; a++) {
                grades[s][a] = gradeValues[a + 1];
                comments[s][a] = commentValues[a + 1];
            }
        }

        // shift every later assignment one slot down over the removed one
        for (int i = selectedAssignment; i < assignmentN - 1; i++) {
            assignmentDate[i] = assignmentDate[i + 1];
            assignmentTitle[i] = assignmentTitle[i + 1];
            assignmentCategory[i] = assignmentCategory[i + 1];
            assignmentType[i] = assignmentType[i + 1];
            assignmentMaxPoints[i] = assignmentMaxPoints[i + 1];
            assignmentID[i] = assignmentID[i + 1];
            for (int s = 0; s < studentN; s++) {
                grades[s][i] = grades[s][i + 1];
                comments[s][i] = comments[s][i + 1];
            }
        }
        // Entries past the new count keep their old values but are never read, since every loop
        // stops at assignmentN.
        assignmentN = assignmentN - 1;

        // Each rebuilt list starts with a blank placeholder field, so item a ends up at field a +
        // 1 as the loaders expect.
        assignmentDates = " ,";
        assignmentTitles = " ,";
        assignmentMaxPointsList = " ,";
        assignmentTypes = " ,";
        assignmentCategories = " ,";
        assignmentIDs = " ,";

        for (int a = 0; a < assignmentN; a++) {
            assignmentDates = assignmentDates + assignmentDate[a] + ",";
            assignmentTitles = assignmentTitles + assignmentTitle[a] + ",";
            assignmentMaxPointsList = assignmentMaxPointsList + assignmentMaxPoints[a] + ",";
            assignmentTypes = assignmentTypes + assignmentType[a] + ",";
            assignmentCategories = assignmentCategories + assignmentCategory[a] + ",";
            assignmentIDs = assignmentIDs + assignmentID[a] + ",";
        }
        for (int s = 0; s < studentN; s++) {
            String gradeList = " ,";
            String commentList = " ,";

            for (int a = 0; a < assignmentN; a++) {
                gradeList = gradeList + grades[s][a] + ",";
                commentList = commentList + comments[s][a] + ",";
            }
            int studentKey = currentYear * 10000000
                    + currentMP * 100000
                    + currentPeriod * 1000
                    + s;

            // The trailing space matters: String.split drops trailing empty strings, so a list
            // ending in a blank value such as " ,A,," would lose that field, while " ,A,, " keeps
            // it.
            settingsEditor.putString("as" + studentKey, gradeList + " ");
            settingsEditor.putString("aCom" + studentKey, commentList + " ");
        }
        int k2 = currentYear * 10000
                + currentMP * 100
                + currentPeriod;

        settingsEditor.putString("Adate" + k2, assignmentDates + " ");
        settingsEditor.putString("title" + k2, assignmentTitles + " ");
        settingsEditor.putString("mxp" + k2, assignmentMaxPointsList + " ");
        settingsEditor.putString("sType" + k2, assignmentTypes + " ");
        settingsEditor.putString("Acat" + k2, assignmentCategories + " ");
        settingsEditor.putString("AID" + k2, assignmentIDs + " ");
        int k3 = currentYear * 10000
                + currentMP * 100
                + currentPeriod;
        // The stored assignment count drops by one along with the lists, keeping the count and the
        // list lengths in step.
        settingsEditor.putInt("assignmentNumber" + k3, assignmentN);
        settingsEditor.commit();
    }

    /**
     * Writes the selected assignment's title, date, description, type, category, maximum and
     * missing count into the detail card, then recomputes the pie or bar data for the chart.
     */
    public void updateDetailViews() {
        if (!assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            meanMedianTitle.setText(getString(R.string.MeanMedianTitle));
        } else {
            meanMedianTitle.setText(getString(R.string.AverageTitle));
        }
        titleText.setText(assignmentTitle[selectedAssignment]);

        // The date shows as an abbreviated weekday followed by the month abbreviation and day.
        SimpleDateFormat df = new SimpleDateFormat("MMM d");
        SimpleDateFormat edf = new SimpleDateFormat("E");

        Date date = new Date(assignmentDate[selectedAssignment].longValue());
        String dateString = edf.format(date) + ", " + df.format(date);
        dateText.setText(dateString);

        descriptionText.setText(assignmentID[selectedAssignment]);
        descriptionLayout.setVisibility(View.VISIBLE);
        // The description row is hidden when the ID is blank or the literal string "null".
        if (assignmentID[selectedAssignment].equals("") || assignmentID[selectedAssignment].equals("null")) {
            descriptionLayout.setVisibility(View.GONE);
        }
        // Y/MI/LATE assignments show the three configured symbols joined by slashes instead of a
        // type name.
        if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            typeText.setText(doneLateSymbols[0] + "/" + doneLateSymbols[1] + "/" + doneLateSymbols[2]);
        } else if (assignmentType[selectedAssignment].equals("Points")) {
            typeText.setText(getString(R.string.Points));
        } else if (assignmentType[selectedAssignment].equals("Percent")) {
            typeText.setText(getString(R.string.PercentType));
        } else if (assignmentType[selectedAssignment].equals("Grade")) {
            typeText.setText(getString(R.string.GradeType));
        }

        categoryText.setText(assignmentCategory[selectedAssignment]);
        maxPointsText.setText(FD(assignmentMaxPoints[selectedAssignment]) + getString(R.string.PtsAbbreviation));

        // Recomputed here because the missing count depends on the assignment just selected.
        computeMissingCount();

        missingValueText.setText(missingCount + " (" + missingPercent + "%)");

        if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            if (studentN > 0) {
                computePieChart();
            }
        } else if (studentN > 0) {
            computeScoreDistribution();
        }
    }

    /**
     * Fills the statistics rows for the selected assignment: dashes for Y/MI/LATE, symbol
     * percentages for Grade, and parsed numbers for Points and Percent. Every statistic except the
     * Grade mean is taken from the sorted sample of count values.
     */
    public void updateStatisticsViews() {
        double total = 0.0;
        int count = 0;
        double[] scores = new double[studentN];
        double[] sortedScores = new double[studentN];
        if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            meanMedianValue.setText(" - / - ");
            minMaxValue.setText(" - / - ");
            percentileValue.setText(" - / - ");
            sampleSizeValue.setText(" - ");
        } else if (assignmentType[selectedAssignment].equals("Grade")) {
            // Each student's grade maps to the first non-blank symbol it equals; a grade matching
            // no symbol is left out of the sample.
            for (int s = 0; s < studentN; s++) {
                boolean found = false;
                for (int k = 0; k < 30; k++) {
                    if (!gradeSymbols[k].equals("") && !found && grades[s][selectedAssignment].equals(gradeSymbols[k])) {
                        scores[count] = gradePercents[k];
                        sortedScores[count] = gradePercents[k];
                        count++;
                        found = true;
                    }
                }
            }

            if (count > 0) {
                // sort descending
                boolean swapped;
                do {
                    swapped = false;
                    for (int s = 0; s < count - 1; s++) {
                        if (sortedScores[s] < sortedScores[s + 1]) {
                            double temp = sortedScores[s + 1];
                            sortedScores[s + 1] = sortedScores[s];
                            sortedScores[s] = temp;
                            swapped = true;
                        }
                    }
                } while (swapped);

                // The Grade mean comes from a separate pass whose divisor is studentN minus the
                // students graded EX, blank, MI or ABSENT. Example: symbols worth 95 and 85 plus
                // one MI and one EX give (95 + 85) / 2 = 90.
                int excluded = 0;
                for (int s = 0; s < studentN; s++) {
                    if (!grades[s][selectedAssignment].equals("EX") && !grades[s][selectedAssignment].equals("")
                            && !grades[s][selectedAssignment].equals("MI") && !grades[s][selectedAssignment].equals("ABSENT")) {
                        for (int k = 0; k < 30; k++) {
                            if (grades[s][selectedAssignment].equals(gradeSymbols[k])) {
                                total += gradePercents[k];
                            }
                        }
                    } else {
                        excluded++;
                    }
                }
                double mean = total / (studentN - excluded);
                // The list is sorted descending, so sortedScores[0] is the highest score and
                // sortedScores[count - 1] the lowest. With 90, 80, 70, 60 (count 4), the median
                // index 4 / 2 = 2 gives 70. lowerPercentile reads index (int) (4 - 1.0) = 3, which
                // is 60, and upperPercentile reads index (int) (4 - 3.0) = 1, which is 80. With an
                // odd count of 5, the median index 2 is the middle value.
                double median = sortedScores[count / 2];
                double min = sortedScores[count - 1];
                double max = sortedScores[0];
                double lowerPercentile = sortedScores[(int) (count - 0.25 * count)];
                double upperPercentile = sortedScores[(int) (count - 0.75 * count)];

                meanMedianValue.setText(FD(mean) + " / " + FD(median));
                minMaxValue.setText(FD(min) + " / " + FD(max));
                percentileValue.setText(FD(lowerPercentile) + " / " + FD(upperPercentile));
                sampleSizeValue.setText("" + count);
            } else {
                meanMedianValue.setText(" - / - ");
                minMaxValue.setText(" - / - ");
                percentileValue.setText(" - / - ");
                sampleSizeValue.setText("" + count);
            }
        } else {
            // Any grade Double.parseDouble accepts is sampled, so codes and blanks drop out; 18,
            // 15 and MI give count 2 and mean 16.5.
            for (int s = 0; s < studentN; s++) {
                try {
                    double score = Double.parseDouble(grades[s][selectedAssignment]);
                    scores[count] = score;
                    sortedScores[count] = score;
                    total += score;
                    count++;
                } catch (NumberFormatException e) {
                    // not a numeric grade; left out of the statistics
                }
            }

            if (count > 0) {
                double mean = total / count;
                // sort descending
                boolean swapped;
                do {
                    swapped = false;
                    for (int s = 0; s < count - 1; s++) {
                        if (sortedScores[s] < sortedScores[s + 1]) {
                            double temp = sortedScores[s + 1];
                            sortedScores[s + 1] = sortedScores[s];
                            sortedScores[s] = temp;
                            swapped = true;
                        }
                    }
                } while (swapped);

                double median = sortedScores[count / 2];
                double min = sortedScores[count - 1];
                double max = sortedScores[0];
                double lowerPercentile = sortedScores[(int) (count - 0.25 * count)];
                double upperPercentile = sortedScores[(int) (count - 0.75 * count)];
                // The Percent type adds "%" to the mean and median only; minimum, maximum and
                // percentiles show bare numbers.
                String suffix = "";
                DecimalFormat oneDecimal = new DecimalFormat("#.#");

                if (assignmentType[selectedAssignment].equals("Percent")) {
                    suffix = "%";
                }

                meanMedianValue.setText(FD(mean) + suffix + " / " + FD(median) + suffix);
                minMaxValue.setText(FD(min) + " / " + FD(max));
                percentileValue.setText(FD(lowerPercentile) + " / " + FD(upperPercentile));
                sampleSizeValue.setText("" + count);
            } else {
                meanMedianValue.setText(" - / - ");
                minMaxValue.setText(" - / - ");
                percentileValue.setText(" - / - ");
                sampleSizeValue.setText("" + count);
            }
        }
    }

    /**
     * Swaps the chart card's content between the pie (Y/MI/LATE type) and the bar chart, and fills
     * it from the data arrays; the card is cleared and refilled on every call.
     */
    public void updateChartViews() {
        int i = 0;
        if (assignmentType[selectedAssignment].equals("Y/MI/LATE")) {
            chartLayout.removeAllViews();
            chartLayout.addView(chartTitle);
            chartLayout.addView(pieChartLayout);
            if (!deviceType.equals("phone") && !deviceType.equals("stablet")) {
                if (screenWidth <= screenHeight) {
                    int pieSize = (int) (screenWidth / 10 + 0.5f);
                } else {
                    int pieSize = (int) (screenWidth / 30 + 0.5f);
                }
            } else if (screenWidth <= screenHeight) {
                int pieSize = (int) (screenWidth / 10 + 0.5f);
            } else {
                int pieSize = (int) (screenWidth / 20 + 0.5f);
            }

            // The legend is rebuilt from scratch each time, so slices that have dropped to zero
            // disappear.
            pieLegend.removeAllViews();

            for (; i < 7; i++) {
                // A two-character percentage gets one leading space and any other length three.
                if (piePercents[i].length() == 2) {
                    pieLegendText[i].setText(" " + piePercents[i] + "% " + pieLabels[i]);
                } else {
                    pieLegendText[i].setText("   " + piePercents[i] + "% " + pieLabels[i]);
                }

                pieLegendColor[i].setBackgroundColor(pieColors[i]);
                pieLegendColor[i].setText("" + pieCounts[i]);
                if (pieCounts[i] != 0) {
                    pieLegend.addView(pieLegendLayout[i]);
                }
            }

            // The pie area is refilled with the legend first and the chart view after it.
            pieChartLayout.removeAllViews();
            pieChartLayout.addView(pieLegend);
            pieChartLayout.addView(pieChart);

            int pieHeight = (int) (scale * 220.0F);
        } else {
            // The bar path recomputes the buckets itself, so it does not rely on updateDetailViews
            // having run first.
            chartLayout.removeAllViews();
            chartLayout.addView(chartTitle);
            chartLayout.addView(barChartLayout);
            computeScoreDistribution();
            // Width unit for bars, taken from the screen width, device type and orientation;
            // phones in portrait use a sixteenth of the width.
            int barUnit = !deviceType.equals("phone") && !deviceType.equals("stablet")
                    ? screenWidth <= screenHeight ? (int) (screenWidth * 0.8 / 16.0 + 0.5) : (int) (screenWidth * 0.4 / 16.0 + 0.5)
                    : screenWidth <= screenHeight ? (int) (screenWidth / 16 + 0.5f) : (int) (screenWidth / 32 + 0.5f);
            // Pixels per student: below a top count of 5 one student adds 1.5 bar units; otherwise
            // the tallest bar stays near screenHeight / 3.5. Example: portrait height 1750 and a
            // top count of 9 give 1750 / 3.5 / 10 = 50 px, so the tallest bar is 450 px.
            int barScale = maxBarCount < 5 ? (int) (barUnit * 1.5 + 0.5)
                    : screenWidth <= screenHeight ? (int) (screenHeight / 3.5 / (maxBarCount + 1) + 0.5)
                    : (int) (screenHeight / 3.5 / maxBarCount + 0.5);

            for (int b = 0; b < 10; b++) {
                bars[b].setVisibility(View.VISIBLE);
                // A bar with no students is hidden instead of drawn at zero height, and its count
                // label is left blank.
                bars[b].setHeight(dataPoints[b] * barScale);

                if (dataPoints[b] == 0) {
                    bars[b].setVisibility(View.GONE);
                }

                if (dataPoints[b] != 0) {
                    barCountLabels[b].setText("" + dfInteger.format(dataPoints[b]));
                } else {
                    barCountLabels[b].setText("");
                }

                barLabels[b].setText(dfInteger.format(b * 10) + "%");
            }
        }
    }

    /**
     * Sorts every student's grade for the selected assignment into ten percentage buckets and
     * records the largest bucket count in maxBarCount.
     */
    public void computeScoreDistribution() {
        double percent = 0.0;

        for (int row = 0; row < 10; row++) {
            dataPoints[row] = 0;
        }
        maxBarCount = 0;

        for (int s = 0; s < studentN; s++) {
            // Points grades become a percentage of the maximum: 17 of 20 gives 85, which lands in
            // bucket 8. A grade that fails to parse keeps the 200 set just before.
            if (assignmentType[selectedAssignment].equals("Points")) {
                percent = 200;
                try {
                    percent = Double.parseDouble(grades[s][selectedAssignment]) / assignmentMaxPoints[selectedAssignment] * 100.0;
                } catch (NumberFormatException e) {
                    // not a number; left out of the chart
                }
            } else if (assignmentType[selectedAssignment].equals("Percent")) {
                percent = 200;
                try {
                    percent = Double.parseDouble(grades[s][selectedAssignment]);
                } catch (NumberFormatException e) {
                    // not a number; left out of the chart
                }
            } else if (assignmentType[selectedAssignment].equals("Grade")) {
                // Grade symbols are turned into their table percentage; blank, EX, ABSENT, MI and
                // unknown symbols stay at 200.
                percent = 200;
                if (!grades[s][selectedAssignment].equals("") && !grades[s][selectedAssignment].equals("EX")
                        && !grades[s][selectedAssignment].equals("ABSENT") && !grades[s][selectedAssignment].equals("MI")) {
                    for (int j = 0; j < 30; j++) {
                        if (grades[s][selectedAssignment].equals(gradeSymbols[j])) {
                            percent = gradePercents[j];
                        }
                    }
                } else {
                    percent = 200;
                }
            }

            // 200 marks a grade that is not charted
            if (percent != 200) {
                // Buckets are half-open ranges of 10: 85 goes to index 8, 100 and anything above
                // to 9, and negative values to 0.
                if (percent < 10) {
                    dataPoints[0] = dataPoints[0] + 1;
                } else if (percent < 20) {
                    dataPoints[1] = dataPoints[1] + 1;
                } else if (percent < 30) {
                    dataPoints[2] = dataPoints[2] + 1;
                } else if (percent < 40) {
                    dataPoints[3] = dataPoints[3] + 1;
                } else if (percent < 50) {
                    dataPoints[4] = dataPoints[4] + 1;
                } else if (percent < 60) {
                    dataPoints[5] = dataPoints[5] + 1;
                } else if (percent < 70) {
                    dataPoints[6] = dataPoints[6] + 1;
                } else if (percent < 80) {
                    dataPoints[7] = dataPoints[7] + 1;
                } else if (percent < 90) {
                    dataPoints[8] = dataPoints[8] + 1;
                } else if (percent >= 90) {
                    dataPoints[9] = dataPoints[9] + 1;
                }
            }
        }

        // The largest bucket count becomes maxBarCount, which sets the bar scale in
        // updateChartViews.
        for (int j = 0; j < 10; j++) {
            if (maxBarCount < dataPoints[j]) {
                maxBarCount = dataPoints[j];
            }
        }
    }

    /**
     * Counts the selected assignment's grades by status code and turns each count into a slice
     * angle and a whole percentage. Callers skip it when studentN is zero, because both values
     * divide by it.
     */
    public void computePieChart() {
        int j = 0;

        int radius;
        // Portrait uses half the screen width as the pie size: width 1080 gives 540, so with the
        // 20 px margin the box runs from 20 to 560 on both axes.
        if (screenWidth <= screenHeight) {
            radius = (int) (screenWidth / 2 + 0.5f);
        } else {
            radius = (int) (screenWidth / 4 + 0.5f);
        }
        int xEdge = (int) (radius + 20 + 0.5f);
        radius += 20;
        pieRect = new RectF(20, 20, xEdge, (int) (radius + 0.5f));
        pieCounts = new int[]{0, 0, 0, 0, 0, 0, 0};
        pieLabels = new String[]{doneLateSymbols[0],
                getString(R.string.MissingValue), doneLateSymbols[2],
                doneLateSymbols[1], getString(R.string.ExemptValue), getString(R.string.AbsentValue), getString(R.string.Blanklong)};
        // Slice colours are fixed per position, so each status keeps the same colour for every
        // assignment.
        pieColors = new int[]{Color.rgb(141, 196, 158), -363150, -142767, -3562463, -7829368, -222054, -9195821};
        pieAngles = new int[]{0, 0, 0, 0, 0, 0, 0};

        // Grades that match none of the seven codes, such as numbers, are counted in no slice.
        for (int s = 0; s < studentN; s++) {
            if (grades[s][selectedAssignment].equals("Y")) {
                pieCounts[0] = pieCounts[0] + 1;
            } else if (grades[s][selectedAssignment].equals("MI")) {
                pieCounts[1] = pieCounts[1] + 1;
            } else if (grades[s][selectedAssignment].equals("INC")) {
                pieCounts[2] = pieCounts[2] + 1;
            } else if (grades[s][selectedAssignment].equals("LATE")) {
                pieCounts[3] = pieCounts[3] + 1;
            } else if (grades[s][selectedAssignment].equals("EX")) {
                pieCounts[4] = pieCounts[4] + 1;
            } else if (grades[s][selectedAssignment].equals("ABSENT")) {
                pieCounts[5] = pieCounts[5] + 1;
            } else if (grades[s][selectedAssignment].equals("")) {
                pieCounts[6] = pieCounts[6] + 1;
            }
        }
        DecimalFormat format = new DecimalFormat("#");
        for (; j < 7; j++) {
            // Integer division comes first in both lines: 30 students with 7 Y give 7 * 360 / 30 =
            // 84 degrees and 7 * 100 / 30 = 23 percent.
            pieAngles[j] = (int) (pieCounts[j] * 360 / studentN + 0.5f);
            piePercents[j] = format.format(pieCounts[j] * 100 / studentN);
        }
    }

    /**
     * Counts grades for the selected assignment that, after trimming, equal MI, the localized MI
     * string, ABSENT, the localized absent string or blank, and stores the count and a whole
     * percentage.
     */
    public void computeMissingCount() {
        int i = 0;
        DecimalFormat format = new DecimalFormat("#");
        if (studentN > 0) {
            missingCount = 0;
            for (; i < studentN; i++) {
                String grade = grades[i][selectedAssignment].trim();
                if (grade.equals("MI")
                        || grade.equals(getString(R.string.MI)) | grade.equals("ABSENT")
                        || grade.equals(getString(R.string.AbsentValue)) || grade.equals("")) {
                    missingCount++;
                }
            }
            // The percentage is an integer division before the cast: 7 missing of 30 gives 700 /
            // 30 = 23.
            missingPercent = format.format((double) (missingCount * 100 / studentN));
        } else {
            // With no students the count keeps its previous value and the percentage shows 0.
            missingPercent = format.format(0L);
        }
    }

    /**
     * Parses the per-class lists and each student's grade and comment lists into the arrays,
     * taking item a from field a + 1. An unparseable date becomes the current time and an
     * unparseable maximum becomes 0.
     */
    public void loadAssignments() {
        int k = currentYear * 10000
                + currentMP * 100
                + currentPeriod;

        assignmentDates = settings.getString("Adate" + k, "");
        assignmentTitles = settings.getString("title" + k, "");
        assignmentMaxPointsList = settings.getString("mxp" + k, "");
        assignmentTypes = settings.getString("sType" + k, "");
        assignmentCategories = settings.getString("Acat" + k, "");
        assignmentIDs = settings.getString("AID" + k, " , ");
        String[] dateValues = assignmentDates.split(",");
        String[] titleValues = assignmentTitles.split(",");
        String[] maxPointValues = assignmentMaxPointsList.split(",");
        String[] typeValues = assignmentTypes.split(",");
        String[] categoryValues = assignmentCategories.split(",");
        String[] idValues = assignmentIDs.split(",");
        for (int i = 0; i < assignmentN; i++) {
            try {
                assignmentDate[i] = Long.parseLong(dateValues[i + 1]);
            } catch (NumberFormatException e) {
                assignmentDate[i] = System.currentTimeMillis();
            }
            assignmentTitle[i] = titleValues[i + 1];
            assignmentID[i] = idValues[i + 1];
            try {
                assignmentMaxPoints[i] = Double.parseDouble(maxPointValues[i + 1].trim());
            } catch (NumberFormatException e) {
                assignmentMaxPoints[i] = 0d;
            }
            assignmentType[i] = typeValues[i + 1];
            assignmentCategory[i] = categoryValues[i + 1];
        }
        for (int j = 0; j < studentN; j++) {
            int studentKey = currentYear * 10000000
                    + currentMP * 100000
                    + currentPeriod * 1000
                    + j;
            String[] gradeValues = settings.getString("as" + studentKey, "").split(",");
            String[] commentValues = settings.getString("aCom" + studentKey, "").split(",");
            for (int a = 0; a < assignmentN; a++) {
                // Grades and comments are read per student for exactly assignmentN assignments, so
                // the stored lists must hold at least that many fields.
                grades[j][a] = gradeValues[a + 1];
                comments[j][a] = commentValues[a + 1];
            }
        }
    }

    /**
     * Asks for the text that opens each grade message, prefilled and fully selected so typing
     * replaces it; Send stores the text, rebuilds displayGrades and starts GradeMessageTask, and
     * both buttons hide the keyboard.
     */
    public void promptAssignmentMessage() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.MessageAssignmentMessageHeader));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText messageInput = new EditText(this);
        messageInput.setMaxLines(8);
        messageInput.setSingleLine(false);
        messageInput.setFocusable(true);
        messageInput.requestFocus();
        messageInput.setText(getString(R.string.MessageAssignmentMessage));
        linearLayout.addView(messageInput);
        alert.setView(linearLayout);
        messageInput.selectAll();

        alert.setPositiveButton(getString(R.string.Send),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        customMessage = messageInput.getText().toString();
                        buildDisplayGrades();
                        new GradeMessageTask().execute("hi", null, null);
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    }
                });
        alert.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    }
                });

        // The keyboard is requested after the dialog is shown so the input can receive focus.
        AlertDialog messageDialog = alert.create();
        messageDialog.show();
        messageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(2, 1);
    }

    /**
     * Reads each student record by field position: 1 and 2 names, 3 phone, 4 email, 7 and 8
     * student-contact number and address, 11 and 12 parent number and address, 14 the id matched
     * against advisors, 15 and 19 alt-message flags, 16 and 20 contact methods, 18 the eligibility
     * flag.
     */
    public void loadStudents() {
        for (int i = 0; i < studentN; i++) {
            int k = currentYear * 10000000
                    + currentMP * 100000
                    + currentPeriod * 1000
                    + i;

            String studentVal = settings.getString("student" + k, " ,,,,,0,0,,,,,,,,,,false,Email,,false,false,Email,, ,");
            String[] studentValues = studentVal.split(",");
            studentFirstName[i] = studentValues[1];
            studentLastName[i] = studentValues[2];
            studentPhone[i] = studentValues[3];
            studentEmail[i] = studentValues[4];
            studentSMS[i] = studentValues[7];
            studentContactEmail[i] = studentValues[8];
            parentSMS[i] = studentValues[11];
            parentContactEmail[i] = studentValues[12];
            studentId[i] = studentValues[14];

            // Only the exact string "true" sets an alt-message flag; any other value leaves it
            // false.
            if (studentValues[15].equals("true")) {
                studentAltMessage[i] = true;
            } else {
                studentAltMessage[i] = false;
            }
            studentContactMethod[i] = studentValues[16];
            missing[i] = studentValues[18];
            if (studentValues[19].equals("true")) {
                parentAltMessage[i] = true;
            } else {
                parentAltMessage[i] = false;
            }
            parentContactMethod[i] = studentValues[20];
        }
    }

    /**
     * Fills the 30-entry symbol and percentage table for the class from stored lists or
     * string-resource defaults, taking entry l from field l + 1; an unparseable percentage becomes
     * 0.
     */
    public void loadGradeSymbols() {
        int k = currentYear * 10000
                + currentMP * 100
                + currentPeriod;

        String symbolList = settings.getString("gradeSymbol" + k, getString(R.string.DefaultGradeSymbolString));
        String percentList = settings.getString("gradePercent" + k, getString(R.string.DefaultGradePercentString));

        String[] symbolValues = symbolList.split(",");
        String[] percentValues = percentList.split(",");

        for (int l = 0; l < 30; l++) {
            gradeSymbols[l] = symbolValues[l + 1];
            try {
                gradePercents[l] = Double.parseDouble(percentValues[l + 1]);
            } catch (NumberFormatException e) {
                gradePercents[l] = 0d;
            }
        }
    }

    /**
     * Opens EditAssignment for the selected assignment with its current values and the class
     * context, sliding in from the bottom; onResume reloads from preferences when this screen
     * returns.
     */
    public void openEditAssignment() {
        Intent myIntent = new Intent(ViewAssignment.this, EditAssignment.class);
        Bundle extrasBundle = new Bundle();

        extrasBundle.putBoolean("assignmentFirst", false);
        extrasBundle.putInt("assignmentNumber", selectedAssignment);
        extrasBundle.putInt("studentNumber", studentN);
        extrasBundle.putInt("currentYear", currentYear);
        extrasBundle.putInt("currentMP", currentMP);
        extrasBundle.putInt("currentPeriod", currentPeriod);
        extrasBundle.putInt("currentAssignment", selectedAssignment);
        extrasBundle.putString("deviceType", deviceType);
        extrasBundle.putDouble("tabletSpacing", tabletSpacing);
        extrasBundle.putFloat("scale", scale);
        extrasBundle.putInt("fontSize", fontSize);
        extrasBundle.putInt("totalAssignments", assignmentN);
        extrasBundle.putString("title", assignmentTitle[selectedAssignment]);
        extrasBundle.putString("ID", assignmentID[selectedAssignment]);
        extrasBundle.putString("category", assignmentCategory[selectedAssignment]);
        extrasBundle.putString("type", assignmentType[selectedAssignment]);
        extrasBundle.putDouble("maxPoints", assignmentMaxPoints[selectedAssignment]);
        // The date is passed as a Serializable Long rather than a primitive.
        extrasBundle.putSerializable("date", assignmentDate[selectedAssignment]);
        extrasBundle.putString("className", className);
        if (categoryEnabled) {
            for (int i = 0; i < categoryNumber; i++) {
                extrasBundle.putString("category" + i, categories[i]);
            }
        }
        extrasBundle.putInt("catNumber", categoryNumber);

        myIntent.putExtras(extrasBundle);
        startActivity(myIntent);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay_in_place);
    }

    public void checkEmailAddress(String emailAddress) {
        validEmail = false;
        Pattern emailPattern = Pattern.compile(
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE);
        Matcher emailMatcher = emailPattern.matcher(emailAddress);
        if (emailMatcher.matches()) {
            validEmail = true;
        }
    }

    /**
     * Turns each grade code into its displayed text: MI and ABSENT become localized strings, Y,
     * LATE and INC the configured symbols, EX the EText string, blank stays blank, and a Percent
     * grade such as "85" becomes "85%". The message tasks compare against these values, so it runs
     * before each of them.
     */
    public void buildDisplayGrades() {
        for (int i = 0; i < studentN; i++) {
            for (int j = 0; j < assignmentN; j++) {
                if (grades[i][j].equals("MI")) {
                    displayGrades[i][j] = (getString(R.string.MissingValue));
                } else if (grades[i][j].equals("ABSENT")) {
                    displayGrades[i][j] = (getString(R.string.AbsentValue));
                } else if (grades[i][j].equals("LATE")) {
                    displayGrades[i][j] = (doneLateSymbols[1]);
                } else if (grades[i][j].equals("INC")) {
                    displayGrades[i][j] = (doneLateSymbols[2]);
                } else if (grades[i][j].equals("EX")) {
                    displayGrades[i][j] = (getString(R.string.EText));
                } else if (grades[i][j].equals("Y")) {
                    displayGrades[i][j] = (doneLateSymbols[0]);
                } else if (grades[i][j].equals("")) {
                    displayGrades[i][j] = ("");
                } else {
                    if (assignmentType[j].equals("Percent")) {
                        displayGrades[i][j] = (grades[i][j] + "%");
                    } else
                        displayGrades[i][j] = (grades[i][j]);
                }
            }
        }
    }

    /**
     * Rereads the stored title list and relabels every button, showing the NewAssigment string for
     * a blank title, so renames made elsewhere appear on return.
     */
    public void refreshAssignmentTitles() {
        for (int i = 0; i < assignmentN; i++) {
            int k = currentYear * 10000
                    + currentMP * 100
                    + currentPeriod;
            String[] titles = settings.getString("title" + k, " , ").split(",");
            if (titles[i + 1].equals("")) {
                assignmentButtons[i].setText(getString(R.string.NewAssigment));
            } else {
                assignmentButtons[i].setText(titles[i + 1]);
            }
        }
    }

    /**
     * Scrolls the list 250 ms later on the main thread by index times the button height; scale 2
     * and position 5 give 140 * 5 = 700 px.
     */
    public void scrollToAssignment(final int position) {
        final Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                int scrollH = (int) (70.0F * scale);
                assignmentsScroll.smoothScrollTo(0, scrollH * position);
            }
        };
        h.postDelayed(r, 250);
    }

    /**
     * Formats a number with at most one fraction digit, rounding half up, with three-digit
     * grouping and the separators chosen by decimalSeparator: 12.25 gives "12.3" with "." or
     * "12,3" otherwise, and 1234 gives "1,234".
     */
    public String FD(Double dValue) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        if (decimalSeparator.equals(".")) {
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else {
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        }

        DecimalFormat dF = new DecimalFormat("###,###.###", symbols);
        dF.setRoundingMode(RoundingMode.HALF_UP);
        dF.setMinimumFractionDigits(0);
        dF.setMaximumFractionDigits(1);

        String sValue = dF.format(dValue);
        return sValue;
    }

    /**
     * Builds a plain-text message with one To recipient and a From address on a default mail
     * session; an address the InternetAddress constructor rejects throws a MessagingException
     * subclass, which the tasks catch.
     */
    public static MimeMessage buildMimeMessage(String toAddress, String fromAddress, String subject, String text) throws MessagingException {
        Properties props = new Properties();
        Session session = Session.getDefaultInstance(props, null);
        MimeMessage mimeMessage = new MimeMessage(session);

        InternetAddress tAddress = new InternetAddress(toAddress);
        InternetAddress fAddress = new InternetAddress(fromAddress);

        mimeMessage.setFrom(new InternetAddress(fromAddress));
        mimeMessage.addRecipient(javax.mail.Message.RecipientType.TO, new
                InternetAddress(toAddress));
        mimeMessage.setSubject(subject);
        mimeMessage.setText(text);
        return mimeMessage;
    }

    /**
     * Sends a built message through the Gmail users.messages.send call for userId; execute()
     * blocks on the network, which is why the tasks call it only from doInBackground. Failures
     * surface as IOException.
     */
    public static void sendGmailMessage(Gmail service, String userId, MimeMessage emailContent) throws
            IOException, MessagingException {
        Message message = toGmailMessage(emailContent);
        message = service.users().messages().send(userId, message).execute();

        System.out.println("Message id: " + message.getId());
        System.out.println(message.toPrettyString());
    }

    /**
     * The Gmail API takes a message as raw RFC 822 bytes in URL-safe Base64, so the MIME message
     * is written to a byte buffer and encoded into the raw field.
     */
    public static Message toGmailMessage(MimeMessage emailContent) throws IOException, MessagingException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        emailContent.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        String encoded = Base64.encodeBase64URLSafeString(bytes);
        Message message = new Message();
        message.setRaw(encoded);
        return message;
    }

    /**
     * Sends a text through SmsManager as one or more parts, so long messages are not cut off.
     */
    private void sendSms(String smsNumber, String messageText) {
        PendingIntent sentPI = PendingIntent.getBroadcast(getBaseContext(), 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(getBaseContext(), 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        SmsManager smsManager = SmsManager.getDefault();

        ArrayList<String> parts = smsManager.divideMessage(messageText); // divide the body into pieces

        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();

        // The lists get one sent intent and one delivery intent per part, the same pair reused
        // each time.
        for (int x = 0; x < parts.size(); x++) {
            sentIntents.add(sentPI);
            deliveredIntents.add(deliveredPI);
        }

        // Every non-digit except a leading + is stripped, so "(01) 23-45" is sent to "012345".
        smsManager.sendMultipartTextMessage(smsNumber.replaceAll("(?!^\\+)[\\D]", ""), null, parts, sentIntents, deliveredIntents);
    }

    /**
     * Sends one email over SMTP with the activity's smtpUser, smtpPassword, smtpHost and smtpPort
     * fields, not the userId and password arguments. It returns true only when send() throws
     * nothing; any exception is logged and gives false, which keeps the counter unchanged.
     */
    public boolean sendMail(String userId, String password, String subject, String messageText, String recipient) {
        try {
            SmtpMailer mailer = new SmtpMailer(smtpUser, smtpPassword,
                    smtpHost, smtpPort, "465");
            mailer.setTo(new String[]{recipient});
            mailer.setFrom(smtpUser);
            mailer.setSubject(subject);
            mailer.setBody(messageText);
            mailer.send();
            return true;
        } catch (Exception e) {
            Log.e("SendMail", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Shown when neither email nor SMS is available; its positive button opens
     * SettingsBulkEmailOptions with the scale and device type.
     */
    public void showBulkEmailSetupDialog() {
        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(this);

        int pad = (int) (scale * 5.0F);
        alert.setTitle(getString(R.string.Alert));
        alert.setMessage(getString(R.string.BulkEmailDescription));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.SetupBulkEmail),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        Intent myIntent = new Intent(ViewAssignment.this, SettingsBulkEmailOptions.class);
                        Bundle intentBundle = new Bundle();

                        intentBundle.putFloat("scale", scale);
                        intentBundle.putString("deviceType", deviceType);

                        myIntent.putExtras(intentBundle);
                        startActivity(myIntent);
                    }
                });

        alert.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        // Canceled.
                    }
                });

        alert.create().show();
    }

    /**
     * Asks which recipients to message and then starts the task for messageType: "currentMissing",
     * "allMissing", or any other value for the grade message. Channels that are unavailable are
     * disabled with an explanation.
     */
    public void showBulkMessageDialog(final String messageType) {
        String dialogMessage;
        if (messageType.equals("currentMissing")) {
            dialogMessage = getString(R.string.SelectMissingAssignmentRecipients);
        } else if (messageType.equals("allMissing")) {
            dialogMessage = getString(R.string.SelectAllMissingAssignmentRecipients);
        } else {
            dialogMessage = getString(R.string.SelectAssignmentGradeRecipients);
        }
        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(this);
        int pad = (int) (scale * 5.0F);

        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setPadding(3 * pad, pad, 3 * pad, pad);

        final CheckBox studentCheckBox = new CheckBox(this);
        studentCheckBox.setText(getString(R.string.Students));
        studentCheckBox.setTextSize(16);
        studentCheckBox.setPadding(0, 2 * pad, 0, 0);

        LinearLayout smsLayout = new LinearLayout(this);
        smsLayout.setOrientation(LinearLayout.HORIZONTAL);
        smsLayout.setPadding(6 * pad, 0, pad, 0);

        final CheckBox smsCheckBox = new CheckBox(this);
        smsCheckBox.setText(getString(R.string.SendSMS));
        smsCheckBox.setTextSize(12);

        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(ViewAssignment.this, "android.permission.SEND_SMS") != 0) {
                        if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ViewAssignment.this, "android.permission.SEND_SMS")) {
                        }
                    }
                }
            }
        });

        final CheckBox emailCheckBox = new CheckBox(this);
        emailCheckBox.setText(getString(R.string.SendEmailHeader));
        emailCheckBox.setTextSize(12);
        // Unchecking Students clears both of its channel boxes.
        studentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!studentCheckBox.isChecked()) {
                    emailCheckBox.setChecked(false);
                    smsCheckBox.setChecked(false);
                }
            }
        });

        // This listener replaces the one set on the same box above, since a CompoundButton keeps a
        // single OnCheckedChangeListener. Checking a channel checks Students, and clearing both
        // channels clears Students.
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (smsCheckBox.isChecked()) {
                    studentCheckBox.setChecked(true);
                } else if (!smsCheckBox.isChecked() && !emailCheckBox.isChecked()) {
                    studentCheckBox.setChecked(false);
                }
            }
        });
        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (emailCheckBox.isChecked()) {
                    studentCheckBox.setChecked(true);
                } else if (!smsCheckBox.isChecked() && !emailCheckBox.isChecked()) {
                    studentCheckBox.setChecked(false);
                }
            }
        });

        smsLayout.addView(smsCheckBox);
        smsLayout.addView(emailCheckBox);

        final TextView smsExtraSpace = new TextView(this);
        smsExtraSpace.setTextSize(12);
        smsExtraSpace.setPadding(6 * pad, 0, 4 * pad, 3 * pad);

        final TextView smsInfoText = new TextView(this);
        smsInfoText.setTextSize(12);
        smsInfoText.setText(getString(R.string.AutoSMSExplanation));
        smsInfoText.setPadding(8 * pad, 0, 4 * pad, 3 * pad);

        final CheckBox parentsCheckBox = new CheckBox(this);
        parentsCheckBox.setText(getString(R.string.Parents));
        parentsCheckBox.setTextSize(16);

        final TextView parentInfoText = new TextView(this);
        parentInfoText.setTextSize(12);
        parentInfoText.setText(getString(R.string.ParentNotificationExplanation));
        parentInfoText.setPadding(8 * pad, 0, 4 * pad, 3 * pad);

        final CheckBox advisorsCheckBox = new CheckBox(this);
        advisorsCheckBox.setText(getString(R.string.Advisors));
        advisorsCheckBox.setTextSize(16);

        final TextView advisorInfoText = new TextView(this);
        advisorInfoText.setTextSize(12);
        advisorInfoText.setPadding(8 * pad, 0, 4 * pad, 3 * pad);

        dialogLayout.addView(studentCheckBox);
        dialogLayout.addView(smsLayout);
        dialogLayout.addView(smsInfoText);
        dialogLayout.addView(parentsCheckBox);
        dialogLayout.addView(parentInfoText);
        dialogLayout.addView(advisorsCheckBox);
        dialogLayout.addView(advisorInfoText);

        // Without SMS the SMS box is disabled and the note explains why; without email both the
        // student email box and the Advisors box are disabled.
        if (smsAvailable) {
            smsInfoText.setText(getString(R.string.AutoSMSExplanation));
        } else {
            smsCheckBox.setEnabled(false);
            smsInfoText.setText(getString(R.string.BulkSMSNotEnabled));
        }
        if (!emailAvailable) {
            emailCheckBox.setEnabled(false);
            advisorsCheckBox.setEnabled(false);
            advisorInfoText.setText(getString(R.string.BulkEmailDisabled));
        } else {
            advisorInfoText.setText(getString(R.string.EmailOnly));
            smsExtraSpace.setVisibility(View.GONE);
        }

        alert.setMessage(dialogMessage);
        alert.setView(dialogLayout);
        alert.setCancelable(false);
        // Send resets all four recipient flags before reading the boxes, so choices from an
        // earlier run never carry over.
        alert.setPositiveButton(getString(R.string.Send),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        sendStudentSms = false;
                        sendStudentEmail = false;
                        sendParents = false;
                        sendAdvisors = false;

                        boolean recipientChosen = false;

                        // Student SMS is honoured only on a device with telephony, whatever the
                        // box shows.
                        if (hasTelephony) {
                            if (studentCheckBox.isChecked()) {
                                if (smsCheckBox.isChecked()) {
                                    sendStudentSms = true;
                                }
                            }
                        }
                        // Students counts as a chosen recipient even with neither channel checked,
                        // in which case no student message is sent.
                        if (studentCheckBox.isChecked()) {
                            if (emailCheckBox.isChecked()) {
                                sendStudentEmail = true;
                            }
                            recipientChosen = true;
                        }
                        if (parentsCheckBox.isChecked()) {
                            sendParents = true;
                            recipientChosen = true;
                        }
                        if (advisorsCheckBox.isChecked()) {
                            sendAdvisors = true;
                            recipientChosen = true;
                        }

                        // Nothing runs when no recipient group was checked. The current-missing
                        // task needs displayGrades rebuilt here; the all-missing task rebuilds it
                        // itself, and the grade message first asks for its opening text.
                        if (recipientChosen) {
                            if (messageType.equals("currentMissing")) {
                                buildDisplayGrades();
                                new MissingMessageTask().execute("hi", null, null);
                            } else if (messageType.equals("allMissing")) {
                                new AllMissingMessageTask().execute("hi", null, null);
                            } else {
                                promptAssignmentMessage();
                            }
                        }
                    }
                });

        alert.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        // Canceled.
                    }
                });

        // The neutral button opens the bulk-email settings, the same screen as
        // showBulkEmailSetupDialog.
        alert.setNeutralButton(getString(R.string.SetupBulkEmail),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                        Intent myIntent = new Intent(ViewAssignment.this, SettingsBulkEmailOptions.class);
                        Bundle intentBundle = new Bundle();

                        intentBundle.putFloat("scale", scale);
                        intentBundle.putString("deviceType", deviceType);

                        myIntent.putExtras(intentBundle);
                        startActivity(myIntent);
                    }
                });

        alert.create().show();
    }

    /**
     * Lists the counters for the groups chosen in this run. SMS lines appear only with permission
     * and SMS available, a permission notice replaces them when permission was missing, and email
     * lines appear only when email was available, otherwise a warning.
     */
    public void showSendResults(boolean permission) {
        int pad = (int) (scale * 5.0F);
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setPadding(2 * pad, pad, 2 * pad, pad);

        if (permission && smsAvailable) {
            if (sendStudentSms) {
                final TextView resultText = new TextView(this);
                resultText.setTextSize(18);
                resultText.setText(getString(R.string.StudentSMSSent) + studentSmsSent + "\n");
                dialogLayout.addView(resultText);
            }
            if (sendParents) {
                final TextView resultText = new TextView(this);
                resultText.setTextSize(18);
                resultText.setText(getString(R.string.ParentSMSSent) + parentSmsSent + "\n");
                dialogLayout.addView(resultText);
            }
        } else if (!permission) {
            final TextView resultText = new TextView(this);
            resultText.setTextSize(18);
            resultText.setText(getString(R.string.NoSMSPermission) + "\n");
            dialogLayout.addView(resultText);
        }
        if (emailAvailable) {
            if (sendStudentEmail) {
                final TextView resultText = new TextView(this);
                resultText.setTextSize(18);
                resultText.setText(getString(R.string.StudentEmailsSent) + studentEmailsSent + "\n");
                dialogLayout.addView(resultText);
            }
            if (sendParents) {
                final TextView resultText = new TextView(this);
                resultText.setTextSize(18);
                resultText.setText(getString(R.string.ParentEmailsSent) + parentEmailsSent + "\n");
                dialogLayout.addView(resultText);
            }
            if (sendAdvisors) {
                final TextView resultText = new TextView(this);
                resultText.setTextSize(18);
                resultText.setText(getString(R.string.AdvisorEmailsSent) + advisorEmailsSent + "\n");
                dialogLayout.addView(resultText);
            }
        } else {
            final TextView resultText = new TextView(this);
            resultText.setTextSize(18);
            resultText.setText(getString(R.string.GmailMissingWarning));
            dialogLayout.addView(resultText);
        }
        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.MessageSentStatus));
        alert.setView(dialogLayout);
        alert.setPositiveButton(getString(R.string.Dismiss),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int whichButton) {
                    }
                });
        alert.show();
    }

    /**
     * SMS is available when the stored choice is "SMS", or when no choice is stored and the device
     * has telephony, and in both cases only if SEND_SMS is granted or the API level is below 23.
     * The choice "None" turns it off.
     */
    public void checkSmsAvailability() {
        if (getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            hasTelephony = true;
        } else {
            hasTelephony = false;
        }
        String smsDefault = settings.getString("hasSMSDefault", "Not set");
        if (smsDefault.equals("SMS")) {
            if (Build.VERSION.SDK_INT < 23) {
                smsAvailable = true;
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.SEND_SMS") == 0) {
                smsAvailable = true;
            } else {
                smsAvailable = false;
            }
        } else if (smsDefault.equals("None")) {
            smsAvailable = false;
        } else if (hasTelephony) {
            if (Build.VERSION.SDK_INT < 23) {
                smsAvailable = true;
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.SEND_SMS") == 0) {
                smsAvailable = true;
            } else {
                smsAvailable = false;
            }
        } else {
            smsAvailable = false;
        }
    }

    /**
     * Rereads the SMTP settings and mail type, builds gmailService when Gmail is chosen with a
     * stored account, and sets emailAvailable. Called from onStart, so changes made in the
     * bulk-email settings screen apply on return.
     */
    public void checkEmailAvailability() {
        smtpUser = settings.getString("GmailUserName", "");
        smtpPassword = settings.getString("GmailPassword", "");
        smtpHost = settings.getString("smtpAddress", "");
        smtpPort = settings.getString("smtpPort", "");
        smtpConfigured = false;
        // The default mail type, used only when none is stored, is "Other" on one manufacturer's
        // devices and "Gmail" on all others.
        if (Build.MANUFACTURER.equals("Amazon")) {
            bulkEmailType = settings.getString("bulkEmailType", "Other");
        } else {
            bulkEmailType = settings.getString("bulkEmailType", "Gmail");
        }
        if (bulkEmailType.equals("Other") && !smtpUser.equals("") && !smtpPassword.equals("")
                && !smtpHost.equals("") && !smtpPort.equals("")) {
            smtpConfigured = true;
        }
        bulkAccountName = settings.getString("bulkAccountName", null);
        if (bulkEmailType.equals("Gmail") && bulkAccountName != null) {
            credential.setSelectedAccountName(bulkAccountName);
            gmailService = new Gmail.Builder(httpTransport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("googleApiRootUrl", Gmail.DEFAULT_ROOT_URL)).setApplicationName("Teacher Aide Pro").build();
        }
        // Email counts as available for "Other" only with all four SMTP fields filled, and for
        // "Gmail" only with a stored account name.
        if (bulkEmailType.equals("Other") && smtpConfigured || bulkEmailType.equals("Gmail") && bulkAccountName != null) {
            emailAvailable = true;
        } else {
            emailAvailable = false;
        }
    }
}
