package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.c.ad;
import com.c.af;
import com.c.ag;
import com.c.al;
import com.c.am;
import com.c.p;
import com.c.w;
import com.c.y;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Screen for the single student at studentIndex: a keypad dialog edits one score and comment, and
 * a month calendar colors each day by the category recorded on it.
 * Holds one class's student, grade, attendance and note data and turns it into progress-report
 * PDFs that are viewed, printed or shared.
 * Screen showing one student's record with its student and parent note tabs, the report menu and
 * the section visibility settings. Report sharing asks for storage permission first, and the
 * student's data is saved whenever the screen pauses or the user navigates up.
 * Emails progress report PDFs for a class and draws a pie chart of one student's category grades.
 */
public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {
    /**
     * The compose scope lets the app create and send mail for the signed-in account without
     * reading the inbox.
     */
    private static final String[] GMAIL_SCOPES = {"https://www.googleapis.com/auth/gmail.compose"};
    boolean blackWhitePrinting;
    boolean rightToLeft;
    boolean gradeScaleEnabled;
    boolean loaded;
    boolean parentEmailsSent;
    boolean advisorEmailsSent;
    int attendanceFilter;
    boolean equalWeightingEnabled;
    String className;
    String currentMode;
    String orientationSetting;
    boolean hideScoreDistribution;
    boolean tabletSupported;
    LinearLayout headerLayout;
    LinearLayout summaryLayout;
    String deviceType;
    String emailCode;
    int studentIndex;
    FrameLayout photoFrame;
    ImageView headerImage;
    String advisorFileName;
    int screenWidth;
    int screenHeight;
    String attendanceSelection;
    int assignmentCount;
    int studentCount;
    int dateCount;
    float density;                      // for anything needing to be set in terms of dp or sp
    double averageScore;
    boolean studentMode;
    boolean commentListEnabled;
    boolean dataLoaded;
    boolean hasAdvisorEmail;
    TextView nameView;
    TextView notesView;
    TextView monthLabel;
    boolean hideLastDaysScores;
    boolean showCategory;
    boolean smallDevice;
    boolean hideScoreHistory;
    boolean selfEvaluationsEnabled;
    boolean gradeBucketsShowing;
    boolean groupBarChart;
    boolean gradeChangesShowing;
    boolean viewSwipeEnabled;
    boolean vibrateOnAlert;
    int cellHeight;
    int cellPadding;
    int fontSize;
    int firstDayIndex;
    int lastDayIndex;
    LinearLayout rootLayout;
    LinearLayout menuLayout;
    int pieWidth;
    int rowHeight;
    LinearLayout leftLayout;
    LinearLayout listLayout;
    LinearLayout chartButtonRow;
    LinearLayout contentRow;
    TextView finalGradeView;
    TextView bathroomVisitsLabel;
    LinearLayout chartHolder;
    LinearLayout scoreGraphRow;
    LinearLayout chartRowOne;
    LinearLayout chartRowTwo;
    LinearLayout chartRowThree;
    LinearLayout calendarChartRow;
    LinearLayout attendanceContainer;
    boolean includeAssignments;
    String emailSubject;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView averageView;
    TextView categoryView;
    RectF chartBounds;
    LinearLayout bathroomLayout;
    LinearLayout gradeLayout;
    boolean allowOtherEmail;
    String courseName;
    String accountKey;
    LinearLayout accountLayout;
    int hours;
    int minutes;
    int classMonth;
    int classDay;
    int selectedMonth;
    ScrollView mainScroll;
    ScrollView leftScroll;
    ScrollView rightScroll;
    LinearLayout footerLayout;
    LinearLayout weekdayHeaderRow;
    ImageView calendarButton;
    ImageView iconView;
    ImageView photoIcon;
    LinearLayout incidentLayout;
    LinearLayout noteLayout;
    LinearLayout commentLayout;
    LinearLayout historyLayout;
    LinearLayout columnLayout;
    String emailProvider;
    String accountName;
    Gmail gmailService;
    GoogleAccountCredential credential;
    String summaryColumnOrder;
    String language;
    String studentOrientation;
    FrameLayout contentFrame;
    String decimalSeparator;
    String summaryText;
    int pageCount;
    int parentEmailCount;
    int advisorEmailCount;
    p cellFont;
    p headerFont;
    p titleFont;
    boolean hideGradeGraph;
    boolean sendingInProgress;
    /**
     * This shows at most one decimal place. For example, 3.0 shows as "3" and 2.46 as "2.5".
     */
    DecimalFormat dayNumberFormat = new DecimalFormat("#.#");
    final int columnCount;
    int maxStudents;
    int maxAssignments;
    int maxComments;
    int maxNotes;
    int classId;
    String currentCategory;
    boolean firstNameFirst;
    boolean hasEnoughMemory;
    /**
     * Only the first droppedCount entries are read.
     */
    int[] droppedIndices;
    String[] doneLateSymbols;
    int[] doneLatePercents;
    int gradeFilter;
    String[] categoryNames;
    String[] attendanceText;
    int[] attendanceColors;
    int[] categoryColors;
    float[] categoryTotals;
    float averageGrade;
    /**
     * Indexed [student][assignment]; commentValues uses the same shape.
     */
    String[][] gradeValues;
    String[] assignmentNames;
    long[] assignmentDates;
    float[] maxPoints;
    String[] assignmentTypes;
    String[] assignmentCategories;
    int[] rowOrder;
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
    String[] categoryTitles;
    String[] categoryWeights;
    String[] advisorEntry;
    TextView[] assignmentNames2;
    TextView[] assignmentDateViews;
    TextView[] assignmentCommentViews;
    TextView[] categoryHeaderViews;
    TextView[] categorySubtotalScores;
    TextView[] categoryLabelViews;
    TextView[] commentDates;
    TextView[] commentTexts;
    LinearLayout[] assignmentInnerRows;
    LinearLayout[] assignmentBorders;
    LinearLayout[] barLayoutsC;
    LinearLayout[] barLayoutsD;
    LinearLayout[] assignmentLeadRows;
    int[][] categoryGrades;
    String[][] commentTable;
    Paint linePaint;
    LinearLayout[] chartRows;        // for the pie chart legend
    int[] sliceColors;
    int[] sliceAngles;
    String[] attendanceLabels2;
    TextView[] chartLabels;
    TextView[] chartBars;
    int[] distributionCounts;
    TextView[] bars;
    TextView[] distributionRangeLabels;
    TextView[] barCountLabels;
    boolean[] menuChecked;
    TextView[] headerViews;
    LinearLayout[] weekRows;
    LinearLayout[][] dayCells;
    /**
     * Attendance dates in milliseconds, with at least dateCount entries, read in ascending order
     * by the month grouping in generateReport.
     */
    long[] dateMillis;
    TextView[] labelViewsA;
    TextView[] labelViewsB;
    LinearLayout[] noteRows;
    TextView[] studentNameViews;
    final HttpTransport httpTransport;
    final JsonFactory jsonFactory;
    /**
     * Index 0 selects every student, index 1 the current student, and index k + 2 student k.
     */
    boolean[] dayFlags;
    View.OnClickListener studentClickListener;
    View.OnClickListener incidentClickListener;
    View.OnClickListener assignmentClickListener;
    View.OnClickListener gradeClickListenerB;
    View.OnLongClickListener gradeLongClickListener;

    boolean statusFlag;
    double averageRatio;
    int columnCount2;
    boolean emailValid;
    int pageIndex;
    String[][] commentValues;

    int droppedCount;
    int viewState;
    p advisorContact;
    int selectedIndex;
    int itemCount;
    int[] positions;
    int positionCount;
    String[] labels;
    /**
     * Indexed [student][0 for dates, 1 for notes][entry].
     */
    String[][][] entryData;
    /**
     * Number of student notes per student, which is also how far column 0 and column 1 of
     * entryData are read.
     */
    int[] commentCounts;

    boolean optionFlag, stateFlag;
    String settingValue, currentValue;
    int currentMonth, currentIndex;
    /**
     * generateReport compares attendance codes with the first 12 entries; attendanceColors holds
     * the colour for each at the same index.
     */
    final String[] categoryCodes;
    TextView[][] dayLabelViews;
    TextView[][] dateLabels;
    String[][] assignmentCodes;

    boolean includeStudentNotes;
    String statusMessage;
    boolean editing;
    LinearLayout contentLayout;
    String headerTitle;
    boolean loading;
    int selectedPosition;
    p baseFont;
    p gradeData;
    int currentColumn;
    int currentRow;
    int currentPage;
    String[] labelNames;
    int[] labelValues;
    int labelCount;
    float scaleFactor;
    String[] columnTitles;

    String categorySummaryText;
    boolean listOrPointsOption;
    int displayIndex;
    String overallText;
    String modeText;
    boolean optionSet;
    String noteText;
    float[] categoryWeightPercent;
    float[] categoryEarnedTotals;
    String[] categoryScoreDetails;
    String[] gradeLetters;
    int[] gradeLimits;
    float[] gradePercents;
    boolean[] dropLowestGradeOptions;
    TextView[] singleScoreTextViews;

    int assignmentRowIndex;
    LinearLayout columnLayoutB;
    String tempAssignName;
    boolean comboAssignment;
    int displayCount;
    int[] categoryColorIndex;
    String[] assignmentDateLabels;
    /**
     * Number of parent notes per student, which is also how far column 2 and column 3 of entryData
     * are read.
     */
    int[] extraNoteCounts;
    TextView[] categoryPercents2;

    boolean liteVersion;
    LinearLayout commentTitleRow;
    int baseTextSize;
    boolean attendanceFlagA;
    boolean attendanceFlagB;
    boolean attendanceFlagC;
    boolean gradeFlagA;
    boolean gradeFlagB;
    boolean gradeFlagC;
    boolean noteFlagC;
    int barHeightScale, chartHeight;
    LinearLayout cellLayoutA;
    LinearLayout graphRow;
    LinearLayout cellLayoutD;
    LinearLayout cellLayoutE;
    TextView studentCommentTab;
    TextView parentCommentTab;
    String smtpAddress;
    String smtpPort;
    int headerOffset;
    private PieChartView calendarView;
    LinearLayout listLayoutA;
    ImageView iconViewA;
    ImageView iconViewC;
    LinearLayout detailPane;
    LinearLayout attendanceCard;
    LinearLayout gradesCard;
    LinearLayout notesCard;
    String currentDateTime;
    String gmailUserName;
    String gmailPassword;
    int itemIndex;
    int itemOffset;
    int preferencesMode;
    String[] attendanceSymbols;

    boolean hideAccountLayout;
    int columnCount3;

    String[] legendLabelsA, legendLabelsB;
    p numberDisplayBase;

    public IndividualStudentInfo() {
        columnCount = 10;
        // These are fixed capacities. All per-student and per-assignment arrays are sized from
        // them once, here, so a class over 400 students or 200 assignments cannot be stored.
        maxStudents = 400;
        maxAssignments = 200;
        maxComments = 200;
        maxNotes = 100;
        classId = 0;
        currentCategory = "";
        firstNameFirst = true;
        hasEnoughMemory = true;
        droppedIndices = new int[10];
        doneLateSymbols = new String[3];
        doneLatePercents = new int[3];
        gradeFilter = 0;
        // These are the twelve attendance slots, in a fixed order. Every 12-long array here,
        // including the second dimension of categoryGrades and commentTable, is indexed by the
        // same slot number.
        categoryCodes = new String[]{"P", "UA", "TU", "W", "AE", "TE", "E", "D", "C1", "C2", "C3", "C4"};
        categoryNames = new String[12];
        attendanceText = new String[12];
        attendanceColors = new int[12];
        categoryColors = new int[10];
        categoryColorIndex = new int[10];
        categoryTotals = new float[10];
        categoryEarnedTotals = new float[10];
        categoryWeightPercent = new float[10];
        // Six rows of seven cells fit any month, since a month spans at most six calendar weeks.
        dayLabelViews = new TextView[6][7];
        dateLabels = new TextView[6][7];
        averageGrade = 0.0f;
        categoryScoreDetails = new String[10];
        gradeLetters = new String[30];
        gradeLimits = new int[30];
        gradePercents = new float[30];
        gradeValues = new String[maxStudents][maxComments];
        assignmentCodes = new String[maxStudents][maxAssignments];
        commentValues = new String[maxStudents][maxAssignments];
        assignmentNames = new String[maxAssignments];
        assignmentDates = new long[maxAssignments];
        maxPoints = new float[maxAssignments];
        assignmentTypes = new String[maxAssignments];
        assignmentCategories = new String[maxAssignments];
        assignmentDateLabels = new String[maxAssignments];
        rowOrder = new int[maxAssignments];
        entryData = new String[maxStudents][4][maxNotes];
        firstNames = new String[maxStudents];
        lastNames = new String[maxStudents];
        studentEmails = new String[maxStudents];
        studentIdB = new String[maxStudents];
        contactPrimary = new String[maxStudents];
        contactSecondary = new String[maxStudents];
        advisorNames = new String[maxStudents];
        bathroomVisits = new int[maxStudents];
        guardianOne = new String[maxStudents];
        guardianTwo = new String[maxStudents];
        parentEmailA = new String[maxStudents];
        homeEmail = new String[maxStudents];
        parentPhoneA = new String[maxStudents];
        parentPhoneB = new String[maxStudents];
        advisorNameA = new String[maxStudents];
        advisorNameB = new String[maxStudents];
        notesText = new String[maxStudents];
        droppedFlag = new String[maxStudents];
        addressLine = new String[maxStudents];
        cityName = new String[maxStudents];
        stateName = new String[maxStudents];
        genderCode = new String[maxStudents];
        enrollmentDate = new long[maxStudents];
        contactNotesA = new String[maxStudents];
        contactNotesB = new String[maxStudents];
        contactNotesC = new String[maxStudents];
        contactNotesD = new String[maxStudents];
        contactNotesE = new String[maxStudents];
        contactNotesF = new String[maxStudents];
        contactNotesG = new String[maxStudents];
        contactNotesH = new String[maxStudents];
        commentCounts = new int[maxStudents];
        extraNoteCounts = new int[maxStudents];
        categoryTitles = new String[10];
        categoryWeights = new String[10];
        dropLowestGradeOptions = new boolean[10];
        advisorEntry = new String[3];
        assignmentNames2 = new TextView[maxAssignments];
        assignmentDateViews = new TextView[maxAssignments];
        singleScoreTextViews = new TextView[maxAssignments];
        assignmentCommentViews = new TextView[maxAssignments];
        categoryHeaderViews = new TextView[10];
        categorySubtotalScores = new TextView[10];
        categoryLabelViews = new TextView[10];
        categoryPercents2 = new TextView[10];
        commentDates = new TextView[maxComments];
        commentTexts = new TextView[maxComments];
        assignmentInnerRows = new LinearLayout[maxAssignments];
        assignmentBorders = new LinearLayout[maxAssignments];
        barLayoutsC = new LinearLayout[10];
        barLayoutsD = new LinearLayout[maxNotes];
        assignmentLeadRows = new LinearLayout[maxAssignments];
        categoryGrades = new int[maxStudents][12];
        commentTable = new String[maxStudents][12];
        linePaint = new Paint();
        chartRows = new LinearLayout[12];
        legendLabelsB = new String[12];
        attendanceSymbols = new String[12];
        sliceColors = new int[12];
        sliceAngles = new int[12];
        attendanceLabels2 = new String[12];
        chartLabels = new TextView[12];
        chartBars = new TextView[12];
        distributionCounts = new int[10];
        bars = new TextView[10];
        distributionRangeLabels = new TextView[10];
        barCountLabels = new TextView[10];
        menuChecked = new boolean[5];
        headerViews = new TextView[7];
        weekRows = new LinearLayout[6];
        dayCells = new LinearLayout[6][7];
        dateMillis = new long[200];
        labelViewsA = new TextView[12];
        labelViewsB = new TextView[12];
        noteRows = new LinearLayout[12];
        studentNameViews = new TextView[maxStudents];
        // The HTTP transport and JSON factory are shared by the Gmail client built for this
        // screen.
        httpTransport = AndroidHttp.newCompatibleTransport();
        jsonFactory = JacksonFactory.getDefaultInstance();
        dayFlags = new boolean[maxStudents];
        // view ids are offset per row type; the offset is subtracted to get the row index
        studentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a view id of 1007 selects student 7. The id must stay below 1000
                // plus studentCount, or the array lookups below run past the loaded students.
                studentIndex = view.getId() - 1000;
                updateStudentDisplay();
                highlightSelectedTab();
            }
        };
        incidentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same 200 offset as the long-click listener, so one view can carry
                // both handlers with the same id.
                int index = view.getId() - 200;
                openAssignmentRow(index);
            }
        };
        assignmentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int row = view.getId() - 600;
                // With sorting on, rowOrder maps the displayed row to the assignment's storage
                // index. The raw row is still passed along so the right on-screen views can be
                // updated.
                int assignment = showCategory ? rowOrder[row] : row;
                editAssignmentScore(assignment, row);
            }
        };
        gradeClickListenerB = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int row = view.getId() - 400;
                int assignment = showCategory ? rowOrder[row] : row;
                editAssignmentScore(assignment, row);
            }
        };
        gradeLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int row = view.getId() - 200;
                int assignment = showCategory ? rowOrder[row] : row;
                showAssignmentMenu(assignment, row);
                return true;
            }
        };
    }

    public static Message toGmailMessage(MimeMessage mimeMessage) throws IOException,
            MessagingException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        mimeMessage.writeTo(byteStream);
        // The Gmail API's raw field takes the whole RFC 2822 message in URL-safe base64 (with '-'
        // and '_'), not standard base64.
        String encodedEmail = Base64.encodeBase64URLSafeString(byteStream.toByteArray());
        Message message = new Message();
        message.setRaw(encodedEmail);
        return message;
    }

    public static MimeMessage buildMimeMessage(String destEmail, String fromEmail, String emailSubject, String emailContent, String attachmentName)
            throws MessagingException {
        Properties props = new Properties();
        // This Session only builds the message. Sending goes through the Gmail API, so no
        // mail-server properties are needed.
        Session session = Session.getDefaultInstance(props, null);
        MimeMessage mimeMessage = new MimeMessage(session);
        InternetAddress destAddress = new InternetAddress(destEmail);
        mimeMessage.setFrom(new InternetAddress(fromEmail));
        mimeMessage.addRecipient(javax.mail.Message.RecipientType.TO, destAddress);
        mimeMessage.setSubject(emailSubject);
        Multipart multipart = new MimeMultipart();
        MimeBodyPart htmlMessage = new MimeBodyPart();
        // The body is sent as plain text. The explicit header pins the charset to UTF-8 so
        // non-ASCII names and comments survive.
        htmlMessage.setContent(emailContent, "text/plain");
        htmlMessage.setHeader("Content-Type", "text/plain; charset=\"UTF-8\"");
        multipart.addBodyPart(htmlMessage);
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        // Every message built here carries one attachment. The same string is both the path read
        // from disk and the file name given to the attachment.
        FileDataSource source = new FileDataSource(attachmentName);
        mimeBodyPart.setDataHandler(new DataHandler(source));
        mimeBodyPart.setFileName(attachmentName);
        multipart.addBodyPart(mimeBodyPart);
        mimeMessage.setContent(multipart);
        return mimeMessage;
    }

    public static void sendGmailMessage(Gmail gmailService, String userId, MimeMessage emailContent)
            throws IOException, MessagingException {
        Message message = toGmailMessage(emailContent);
        // This makes a blocking network request. On Android it must run off the main thread, which
        // is why callers go through EmailSendTask.
        message = gmailService.users().messages().send(userId, message).execute();
        System.out.println("Message id: " + message.getId());
        System.out.println(message.toPrettyString());
    }

    // pads shorter rows with empty cells and widens their last cell to span the gap
    private void padEntryLists(List<List<com.c.e>> entryBulkSet, p context) {
        int maxLength = entryBulkSet.get(0).size();
        for (int i = 0; i < entryBulkSet.size(); i++) {
            List<com.c.e> sublist = entryBulkSet.get(i);
            int count = sublist.size();
            if (count < maxLength) {
                for (int j = 0; j < maxLength - count; j++) {
                    sublist.add(new com.c.e(context));
                }
                // The first list sets the target length. Each shorter list gets empty entries
                // appended, and its last original entry is then told to span those plus itself.
                // For example, with a target of 5 and a list of 3, two entries are added and entry
                // 2 receives 3. Lists longer than the first are left as they are.
                sublist.get(count - 1).f(maxLength - count + 1);
            }
        }
    }

    private void showLongToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    private void showShortToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public void updateIncidentRows() {
        for (int i = 0; i < 12; i++) {
            if (categoryGrades[studentIndex][i] != 0) {
                noteRows[i].setVisibility(View.VISIBLE);
                labelViewsA[i].setText(" " + categoryGrades[studentIndex][i] + " " + attendanceText[i]);
                labelViewsA[i].setBackgroundColor(attendanceColors[i]);
                labelViewsB[i].setText(commentTable[studentIndex][i]);
            } else {
                noteRows[i].setVisibility(View.GONE);
            }
        }
        // Slot 0 is hidden even when its count is nonzero. Slot 0 lines up with attendance code
        // "P" in categoryCodes.
        noteRows[0].setVisibility(View.GONE);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null result means there is no active network at all. That counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void checkTabletSupport() {
        // Any Amazon device, or one of these exact model strings, turns tablet support off. Every
        // other device turns it on. Matching is case-sensitive and exact.
        if (Build.MANUFACTURER.equals("Amazon") || Build.MODEL.equals("BNTV400") || Build.MODEL.equals("BNTV600") || Build.MODEL.equals("Nexus 7") ||
                Build.MODEL.equals("GT-P5110") || Build.MODEL.equals("GT-P3100") || Build.MODEL.equals("GT-P5210") || Build.MODEL.equals("GT-N8013") ||
                Build.MODEL.equals("GT-N8010") || Build.MODEL.equals("TF101") || Build.MODEL.equals("GT-N8000") || Build.MODEL.equals("GT-P3113") || Build.MODEL.equals("SM-T310") ||
                Build.MODEL.equals("GT-P5113") || Build.MODEL.equals("Nexus 10") || Build.MODEL.equals("GT-P5100")) {
            tabletSupported = false;
        } else {
            tabletSupported = true;
        }
    }

    public void showEmailStatusDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // This is 5 dp in pixels, truncated. For example, a density of 2.0 gives 10 px.
        int padding = (int) (5 * density);
        // Counts are listed only when a usable account is set up: "Other" when it is allowed, or
        // "Gmail" with both a credential and an account name. Otherwise only the warning is shown.
        if ((emailProvider.equals("Other") && allowOtherEmail) || (emailProvider.equals("Gmail") && credential != null && accountName != null)) {
            // Each count line appears only if that kind of email was selected in the last bulk
            // send.
            if (loaded) {
                TextView textView = new TextView(this);
                textView.setTextSize(18.0f);
                textView.setText(getString(R.string.StudentEmailsSent) + pageCount);
                textView.setPadding(padding, padding, padding, padding);
                linearLayout.addView(textView);
            }
            if (parentEmailsSent) {
                TextView textView2 = new TextView(this);
                textView2.setTextSize(18.0f);
                textView2.setText(getString(R.string.ParentEmailsSent) + parentEmailCount);
                textView2.setPadding(padding, padding, padding, padding);
                linearLayout.addView(textView2);
            }
            if (advisorEmailsSent) {
                TextView textView3 = new TextView(this);
                textView3.setTextSize(18.0f);
                textView3.setText(getString(R.string.AdvisorEmailsSent) + advisorEmailCount);
                textView3.setPadding(padding, padding, padding, padding);
                linearLayout.addView(textView3);
            }
        } else {
            TextView textView4 = new TextView(this);
            textView4.setTextSize(18.0f);
            textView4.setText(getString(R.string.GmailMissingWarning));
            linearLayout.addView(textView4);
        }

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setTitle(getString(R.string.MessageSentStatus));
        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog2.show();
    }

    public void updateStudentDisplay() {
        // Only the exact string "false" counts as enrolled. Any other value shows the
        // dropped-from-class line under the name.
        if (droppedFlag[studentIndex].equals("false")) {
            if (firstNameFirst) {
                nameView.setText(firstNames[studentIndex] + " " + lastNames[studentIndex]);
                notesView.setText(notesText[studentIndex]);
            } else {
                nameView.setText(lastNames[studentIndex] + ", " + firstNames[studentIndex]);
                notesView.setText(notesText[studentIndex]);
            }
        } else {
            if (firstNameFirst) {
                nameView.setText(firstNames[studentIndex] + " " + lastNames[studentIndex] + "\n" + getString(R.string.DroppedFromClass));
                notesView.setText(notesText[studentIndex]);
            } else {
                nameView.setText(lastNames[studentIndex] + ", " + firstNames[studentIndex] + "\n" + getString(R.string.DroppedFromClass));
                notesView.setText(notesText[studentIndex]);
            }
        }
        // Photos are found by first and last name, so two students with the same name share one
        // photo file.
        String studentPhoto = Environment.getExternalStorageDirectory().toString() + "/TAPro2/Photos/" + firstNames[studentIndex] + "_" + lastNames[studentIndex] + ".jpg";
        File newFile = new File(studentPhoto);
        // Only the code "F" gets the female colour. Every other value, including an empty one,
        // gets the toolbar colour.
        if (genderCode[studentIndex].equals("F")) {
            photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FemaleColor));
        } else {
            photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        }
        if (newFile.exists()) {
            try {
                Bitmap bitmap = new BitmapDrawable(getResources(), studentPhoto).getBitmap();
                if (bitmap == null) throw new IllegalStateException("Photo could not be decoded");
                headerImage.setImageBitmap(bitmap);
                headerImage.clearColorFilter();
            } catch (Exception e) {
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_person_large)).getBitmap();
                headerImage.setImageBitmap(bitmap);
                headerImage.setColorFilter(Color.WHITE);
            }
        } else {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_person_large)).getBitmap();
            headerImage.setImageBitmap(bitmap);
            headerImage.setColorFilter(Color.WHITE);
        }
        buildCategoryLabels();
        refreshSummary();
        // The pie chart, legend and calendar are only rebuilt when there is at least one
        // attendance date. With no dates they keep their previous contents.
        if (dateCount > 0) {
            computePieGeometry();
            refreshLegend();
            populateCalendar();
        }
        updateIncidentRows();
        countGradeBuckets();
        updateHistogram();
        showStudentNotes();
        calendarView.invalidate();
        bathroomVisitsLabel.setText(" " + getString(R.string.BathroomVisits) + bathroomVisits[studentIndex]);
        // This rebuilds the options menu so its items reflect the newly selected student.
        invalidateOptionsMenu();
    }

    public void highlightSelectedTab() {
        // Every loaded name is reset to grey and normal weight first. That way, exactly one name,
        // studentIndex, ends up bold in the toolbar colour.
        for (int i = 0; i < studentCount; i++) {
            studentNameViews[i].setTextColor(Color.rgb(120, 120, 120));
            studentNameViews[i].setTypeface(null, Typeface.NORMAL);
        }
        studentNameViews[studentIndex].setTextColor(getResources().getColor(R.color.ToolBarColor));
        studentNameViews[studentIndex].setTypeface(null, Typeface.BOLD);
    }

    public void vibrateIfEnabled() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The 40 ms pulse happens only when the device has a vibrator and the vibrate setting is
        // on.
        if (v.hasVibrator()) {
            if (vibrateOnAlert) {
                v.vibrate(40);
            }
        }
    }

    public void sendBulkEmail() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/");
        // The report folder is created before any report is written into it. mkdirs also creates a
        // missing TAPro2 parent.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Attendance counts are loaded before the reports are generated so the reports use current
        // totals.
        loadAttendanceCounts();
        // The three send flags are cleared on every call, then set only from the first three menu
        // checkboxes. Stale choices from an earlier send never carry over. The status dialog reads
        // these same flags.
        loaded = false;
        parentEmailsSent = false;
        advisorEmailsSent = false;
        if (menuChecked[0]) {
            loaded = true;
        }
        if (menuChecked[1]) {
            parentEmailsSent = true;
        }
        if (menuChecked[2]) {
            advisorEmailsSent = true;
        }
        // The connection is checked once, up front. If it is down, no reports are generated and
        // nothing is queued.
        if (isNetworkConnected()) {
            // The report files are written before the send task starts, so the attachments exist
            // by the time it reads them.
            generateReport("bulkEmail", false);
            new EmailSendTask().execute("hi", null, null);
        } else {
            showLongToast("Network currently unavailable");
        }
    }

	public void shareToWhatsApp(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(getString(R.string.ShareReportToWhatsApp))
	       .setMessage(getString(R.string.ShareReportToWhatsAppMessage))
	       .setCancelable(true)
	       .setPositiveButton(getString(R.string.Share), new DialogInterface.OnClickListener() {
	           public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
	        	// dayFlags must hold at least studentCount + 3 entries. Only index 1 ends up true.
	        	dayFlags[0] = false;
	        	dayFlags[1] = true;
	        	dayFlags[2] = false;								
				for(int i = 3; i < (studentCount + 3); i++){
					dayFlags[i] = false;
				}						
				generateReport("whatsapp", true);
	        }})
	       .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	           public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	        	   //nothing, close dialog
	           }});       
		final AlertDialog alert = builder.create();
		
		alert.show();
	}

	public void shareToMms(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(getString(R.string.ShareReportToMMS))
	       .setMessage(getString(R.string.ShareReportToMMSMessage))
	       .setCancelable(true)
	       .setPositiveButton(getString(R.string.Share), new DialogInterface.OnClickListener() {
	           public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {					
				// Only index 1 is set after clearing; dayFlags must hold at least studentCount + 2
				// entries.
				for(int i = 0; i < (studentCount + 2); i++){
					dayFlags[i] = false;
				}
				dayFlags[1] =true;
				generateReport("mms", true);
	        }})
	       .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	           public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	        	   //nothing, close dialog
	           }});       
		final AlertDialog alert = builder.create();
		alert.show();						
	}

	public void applyOrientation(){
		
		//Set orientation
		switch(orientationSetting){						
			case "portrait":
		    	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		    	break;
			case "landscape":
		    	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			// Any other value follows the device sensor freely.
			default:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}		
	}

	public Bitmap createAttendanceGraph(){
		
		int columnCounter = 0;

		String[] graphLabels = new String[12];
		int[] graphData = new int[12];
    	int[] graphColors = new int[12];
    	int maximumValue = 0;
		
		// Only categories with a count above zero get a column. They are packed into the leading
		// slots, so column i is not category i.
		for(int i = 0; i < 12; i++){
			if(categoryGrades[studentIndex][i] > 0){
				if(categoryGrades[studentIndex][i] > maximumValue){
					maximumValue = categoryGrades[studentIndex][i];
				}
				graphLabels[columnCounter] = attendanceLabels2[i];    			
    			graphColors[columnCounter] = attendanceColors[i];
    			graphData[columnCounter] = categoryGrades[studentIndex][i];
    			columnCounter++;
			}
    	}
		
		//Set dimensions of graph 
    	int graphWidth = (int)(100 * density * columnCounter);    	
    	int graphHeight = (int)(density * averageRatio * 100);  
    	// Requires at least one count above zero, or this divides by zero. Integer division
    	// truncates: graphHeight 300 and a highest count of 7 give 42 per unit, so the tallest bar
    	// is 42*0.8*7 = 235 px.
    	int segmentHeight = (graphHeight/maximumValue);  
		int columnWidth = (int)(100 * density);
    	int legendHeight = (int)(60 * density);
    	    	
    	//Create graph view
    	LinearLayout myGraph = new LinearLayout(this);
    	LinearLayout.LayoutParams myGraphLayout = new LinearLayout.LayoutParams(graphWidth, graphHeight + legendHeight);
    	myGraph.setLayoutParams(myGraphLayout);
    	myGraph.setGravity(Gravity.START|Gravity.BOTTOM);
    	myGraph.setOrientation(LinearLayout.VERTICAL);
    	
    	// setLayoutDirection exists only from API 17, so older devices keep left-to-right.
    	if(rightToLeft && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    		myGraph.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    	}
    	
    	myGraph.setBackgroundResource(R.drawable.background_pdf_graph);
    	
    	//Create bar holder
    	LinearLayout barArea = new LinearLayout(this);
    	barArea.setOrientation(LinearLayout.HORIZONTAL);
    	
		//Create empty bars
		TextView[] barLabels = new TextView[columnCounter];
		LinearLayout[] emptyColumn = new LinearLayout[columnCounter]; 
		TextView[] bars = new TextView[columnCounter]; 
		TextView[] space = new TextView[columnCounter]; 
		TextView[] barValues = new TextView[columnCounter]; 		
		
		LinearLayout textArea = new LinearLayout(this);
		textArea.setOrientation(LinearLayout.HORIZONTAL);
		
		//Add bars
		for(int i = 0; i < columnCounter; i++){		
			barLabels[i] = new TextView(this);
			barLabels[i].setText(graphLabels[i]);											
			barLabels[i].setWidth(columnWidth);
			barLabels[i].setGravity(Gravity.CENTER);
			barLabels[i].setMaxLines(2);
			
			bars[i] = new TextView(this);
			bars[i].setText("");	
			bars[i].setWidth(columnWidth * 3/4);			
		
			barValues[i] = new TextView(this);
			barValues[i].setText("" + graphData[i]);
			barValues[i].setGravity(Gravity.CENTER);	
			
			bars[i].setBackgroundColor(graphColors[i]);			
			// The 0.8 factor keeps the tallest bar below the column top, leaving room for the
			// value label stacked above it.
			bars[i].setHeight((int)(segmentHeight * .8 * graphData[i]));
						
			space[i] = new TextView(this);
			if(i == 0){
				// The first spacer is half the width of the others so each bar sits centered under
				// its full-width label: with columnWidth 200, bar i spans i*200+25 to i*200+175
				// and label i spans i*200 to i*200+200.
				space[i].setWidth(columnWidth/8);
			}
			else{
				space[i].setWidth(columnWidth/4);
			}
			
			emptyColumn[i] = new LinearLayout(this);
			emptyColumn[i].setOrientation(LinearLayout.VERTICAL);
			emptyColumn[i].setGravity(Gravity.BOTTOM);
			emptyColumn[i].setLayoutParams(new LinearLayout.LayoutParams(columnWidth * 3/4, graphHeight));			
					    	
			emptyColumn[i].addView(barValues[i]);
	    	emptyColumn[i].addView(bars[i]);
			
	    	barArea.addView(space[i]);
	    	barArea.addView(emptyColumn[i]);
	    	
	    	textArea.addView(barLabels[i]);
		}		
	
    	//Create graph title
    	TextView attendanceTitle = new TextView(this);
    	attendanceTitle.setText(getString(R.string.PDFAttendanceSummary));
    	
    	//Add bars to graph
    	myGraph.addView(attendanceTitle);
    	myGraph.addView(barArea);
    	myGraph.addView(textArea); 
    	
    	// The view is never attached to a window, so it has to be measured and laid out by hand
    	// before draw; otherwise its size stays 0 and createBitmap rejects a zero width or height.
    	myGraph.measure(View.MeasureSpec.makeMeasureSpec(graphWidth, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(graphHeight + legendHeight, View.MeasureSpec.EXACTLY));
        myGraph.layout(0, 0, myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight());
    	
        Bitmap graphBitmap = Bitmap.createBitmap(myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, so it is filled white before the view is
        // drawn over it.
        graphBitmap.eraseColor(Color.WHITE);
        myGraph.draw(new Canvas(graphBitmap));   
		
        return graphBitmap;
    }

	public Bitmap createCategoryGraph(){
		
		int columnCounter = 0;
		
		String[] graphLabels = new String[10];    	
    	int[] percentValues = new int[10];
    	double[] ratioValues = new double[10];
    	
    	//Convert values to integer
    	for(int i = 0; i < 10; i++){
			if(!categoryNames[i].equals("")){
				
				graphLabels[columnCounter] = categoryNames[i];
				if(categoryTotals[i] > 0){
					// Truncated toward zero: 17 earned of 20 gives 85. A category with no total
					// shows 0 instead of dividing by zero.
					percentValues[columnCounter] = (int) (100*categoryEarnedTotals[i]/categoryTotals[i]);
				}
				else{
					percentValues[columnCounter] = 0;
				}
				ratioValues[columnCounter] = categoryWeightPercent[i];
				columnCounter++;
			}
    	}
    	
    	//Set dimensions of graph 
    	int graphWidth = screenWidth;    	
    	// More than four categories widen the graph to 1.5 screen widths so labels have room.
    	// graphHeight then follows the width: 1080 px wide gives 196 px.
    	if(columnCounter > 4){
    		graphWidth = (3 * screenWidth)/2;
    	}    	
    	int graphHeight = (int)(graphWidth/5.5);
    	// Requires at least one non-empty category name, or this divides by zero. The division is
    	// already an int, so the added .5 changes nothing: 1080 / 7 gives 154.
    	int columnWidth = (int)((graphWidth/columnCounter) + .5);
    	int legendHeight = (int)(60 * density);
    		
    	//Create graph view
    	LinearLayout myGraph = new LinearLayout(this);
    	LinearLayout.LayoutParams myGraphLayout = new LinearLayout.LayoutParams(graphWidth, graphHeight + legendHeight);
    	myGraph.setLayoutParams(myGraphLayout);
    	myGraph.setGravity(Gravity.BOTTOM);
    	myGraph.setOrientation(LinearLayout.VERTICAL);
    	
    	if(rightToLeft && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    		myGraph.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    	}
    	
    	myGraph.setBackgroundResource(R.drawable.background_pdf_graph);
    	
    	//Create bar holder
    	LinearLayout barArea = new LinearLayout(this);
    	barArea.setOrientation(LinearLayout.HORIZONTAL);
    
		//Create empty bars
		TextView[] barLabels = new TextView[columnCounter];
		LinearLayout[] emptyColumn = new LinearLayout[columnCounter]; 		
		TextView[] bars = new TextView[columnCounter];
		TextView[] space = new TextView[columnCounter];
		TextView[] barValues = new TextView[columnCounter]; 		
	
    	LinearLayout textArea = new LinearLayout(this);
    	textArea.setOrientation(LinearLayout.HORIZONTAL);
    	
    	//Add bars
		for(int i = 0; i < columnCounter; i++){			
			barLabels[i] = new TextView(this);
			// ratioValues is stored as double, so it is cast back to float for formatScoreBoxed.
			barLabels[i].setText(graphLabels[i] + " (" + formatScoreBoxed(Float.valueOf((float) ratioValues[i])) + "%)");											
			barLabels[i].setWidth(columnWidth);
			barLabels[i].setGravity(Gravity.CENTER);
			barLabels[i].setMaxLines(2);					
			
			bars[i] = new TextView(this);
			bars[i].setText("");		
			bars[i].setWidth(columnWidth * 3/4);			
		
			barValues[i] = new TextView(this);
			barValues[i].setText(percentValues[i] + "%");	
			barValues[i].setGravity(Gravity.CENTER);				
			
			// Below 50 is red, 50 to 79 yellow, and 80 or more green.
			if(percentValues[i] < 50){
				bars[i].setBackgroundResource(R.drawable.border_graph_red);
			}
			else if(percentValues[i] < 80){
				bars[i].setBackgroundResource(R.drawable.border_graph_yellow);
			}
			else{
				bars[i].setBackgroundResource(R.drawable.border_graph_green);
			}
			
			// 85 percent on a 196 px graph gives 196 * 0.8 * 0.85 = 133 px.
			bars[i].setHeight((int)(graphHeight * .8 * percentValues[i] / 100.0));
						
			space[i] = new TextView(this);
			if(i == 0){
				space[i].setWidth(columnWidth/8);
			}
			else{
				space[i].setWidth(columnWidth/4);
			}			
			
			emptyColumn[i] = new LinearLayout(this);
			emptyColumn[i].setOrientation(LinearLayout.VERTICAL);
			emptyColumn[i].setGravity(Gravity.BOTTOM);
			emptyColumn[i].setLayoutParams(new LinearLayout.LayoutParams(columnWidth * 3/4, graphHeight));			
					    	
			emptyColumn[i].addView(barValues[i]);
	    	emptyColumn[i].addView(bars[i]);
					
	    	barArea.addView(space[i]);
	    	barArea.addView(emptyColumn[i]);	
	    	
	    	textArea.addView(barLabels[i]);
		}		
	
    	//Create graph title
    	TextView categoryTitle = new TextView(this);
    	categoryTitle.setText(getString(R.string.CategoryGrades));
    	
    	//Add bars to graph
    	myGraph.addView(categoryTitle);
    	myGraph.addView(barArea);
    	myGraph.addView(textArea); 
    	
    	myGraph.measure(View.MeasureSpec.makeMeasureSpec(graphWidth, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(graphHeight + legendHeight, View.MeasureSpec.EXACTLY));
        myGraph.layout(0, 0, myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight());
    	
        Bitmap graphBitmap = Bitmap.createBitmap(myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        graphBitmap.eraseColor(Color.WHITE);
        myGraph.draw(new Canvas(graphBitmap));
    	
    	return graphBitmap;
	}

	public Bitmap createDistributionGraph(){
		
		countGradeBuckets();
				
		//Set dimensions of graph 
		int graphWidth = screenWidth;
		int graphHeight = screenWidth/6;
		
		// Ten bars of one unit plus ten half-unit spacers take 15 of the 16 units. With
		// screenWidth 1080, columnWidth is 67 and bar plus spacer is 100 px, close to the 101 px
		// label width below, so labels stay roughly under their bars.
		int columnWidth = (int)((graphWidth/16) + .5);
		
		int textWidth = (int)((1.5 * columnWidth) + .5);
		int legendHeight = (int)(60 * density);
    		
    	//Create graph view
    	LinearLayout myGraph = new LinearLayout(this);
    	LinearLayout.LayoutParams myGraphLayout = new LinearLayout.LayoutParams(graphWidth, graphHeight + legendHeight);
    	myGraph.setLayoutParams(myGraphLayout);
    	myGraph.setGravity(Gravity.START|Gravity.BOTTOM);
    	myGraph.setOrientation(LinearLayout.VERTICAL);
    					        	
    	if(rightToLeft && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    		myGraph.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    	}
    	
    	myGraph.setBackgroundResource(R.drawable.background_pdf_graph);
    	
    	//Create bar holder
    	LinearLayout barArea = new LinearLayout(this);
    	barArea.setOrientation(LinearLayout.HORIZONTAL);
    	barArea.setGravity(Gravity.START|Gravity.BOTTOM);
    	
		//Create empty bars
		LinearLayout[] emptyColumn = new LinearLayout[10]; 		
		TextView[] bars = new TextView[10];
			
    	LinearLayout textArea = new LinearLayout(this);
    	textArea.setOrientation(LinearLayout.HORIZONTAL);
    	
    	TextView[] barLabels = new TextView[10];
    	TextView[] space = new TextView[10];
    	TextView[] value = new TextView[10];
    	
    	for(int j = 0; j < 10; j++){
			
			barLabels[j] = new TextView(this);
			
			if(j == 0) {
    			barLabels[j].setText("% 0");
    		}
    		else{
    			barLabels[j].setText("" + j * 10);
    		}							
			barLabels[j].setWidth(textWidth);
			
			bars[j] = new TextView(this);
			bars[j].setText("");
			bars[j].setWidth(columnWidth);
			
			// Buckets 0 to 4 are red, 5 to 7 yellow and 8 to 9 green, matching the 50 and 80
			// percent cutoffs in createCategoryGraph, given labels from 0 to 90 in steps of 10.
			if(j < 5){
				bars[j].setBackgroundResource(R.drawable.border_graph_red);
			}
			else if(j < 8){
				bars[j].setBackgroundResource(R.drawable.border_graph_yellow);
			}
			else{
				bars[j].setBackgroundResource(R.drawable.border_graph_green);
			}
			
			// Bar height is the count's share of columnCount2, scaled to 80% of the graph:
			// graphHeight 180, count 5, columnCount2 20 gives 36 px.
			bars[j].setHeight((int)(graphHeight * .8 * distributionCounts[j] / columnCount2));
			
			// Empty buckets hide the bar and leave the value blank, but emptyColumn keeps its
			// fixed width so the following bars do not shift.
			if(distributionCounts[j] == 0){
				bars[j].setVisibility(View.GONE);
			}
			
			space[j] = new TextView(this);
			space[j].setWidth(columnWidth/2);
			
			value[j] = new TextView(this);
			value[j].setGravity(Gravity.CENTER);
			
			if(distributionCounts[j] != 0){
				value[j].setText("" + distributionCounts[j]);
			}			
			
			emptyColumn[j] = new LinearLayout(this);
			emptyColumn[j].setOrientation(LinearLayout.VERTICAL);
			emptyColumn[j].setGravity(Gravity.BOTTOM);
			emptyColumn[j].setLayoutParams(new LinearLayout.LayoutParams(columnWidth, graphHeight));	
						
			emptyColumn[j].addView(value[j]);
	    	emptyColumn[j].addView(bars[j]);
				    	
	    	barArea.addView(emptyColumn[j]);
	    	barArea.addView(space[j]);
	    	
	    	textArea.addView(barLabels[j]);
		}						

    	//Create graph title
    	TextView distributionTitle = new TextView(this);
    	distributionTitle.setText(getString(R.string.AssignmentGradeDistribution));
    	
    	//Add bars to graph
    	myGraph.addView(distributionTitle);
    	myGraph.addView(barArea);
    	myGraph.addView(textArea); 
    	
    	myGraph.measure(View.MeasureSpec.makeMeasureSpec(graphWidth, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(graphHeight + legendHeight, View.MeasureSpec.EXACTLY));
        myGraph.layout(0, 0, myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight());
    	
        Bitmap graphBitmap = Bitmap.createBitmap(myGraph.getMeasuredWidth(), myGraph.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        graphBitmap.eraseColor(Color.WHITE);
        myGraph.draw(new Canvas(graphBitmap));
    	
    	return graphBitmap;
	}

	public Bitmap createGradeTable(){
			
		LinearLayout myGradeTable = new LinearLayout(this);
		myGradeTable.setOrientation(LinearLayout.VERTICAL);
		
		// Unlike the graphs, the table is set right-to-left whenever the API allows it, regardless
		// of rightToLeft.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    		myGradeTable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    	}
		
		// The blank TextView adds one line of space above the header row.
		TextView emptyLine = new TextView(this);
        myGradeTable.addView(emptyLine);
		    	
    	//Create row holders    	
    	LinearLayout gradeTableHeader = new LinearLayout(this);
    	gradeTableHeader.setOrientation(LinearLayout.HORIZONTAL);
    	
    	//Set measurements
    	int dateWidth;
    	int nameWidth;
    	int categoryWidth;
    	int gradeWidth;
    	int commentWidth;
    	
    	// Row width is 780 dp without the category column and 830 dp with it, because the comment
    	// column shrinks from 300 to 250 dp.
    	if(showCategory == false){
    		dateWidth = (int)(80 * density);
    		nameWidth = (int)(300 * density);
    		categoryWidth = 0;
    		gradeWidth = (int)(100 * density);
    		commentWidth = (int)(300 * density);
    	}
    	else{
    		dateWidth = (int)(80 * density);
    		nameWidth = (int)(300 * density);
    		categoryWidth = (int)(100 * density);
    		gradeWidth = (int)(100 * density);
    		commentWidth = (int)(250 * density);
    	}
    	
    	//Create header
    	TextView gradeDate = new TextView(this);
    	gradeDate.setText(getString(R.string.DateMessageText));
    	gradeDate.setTextSize(18);
    	gradeDate.setWidth(dateWidth);
    	gradeDate.setTextColor(Color.rgb(60, 60, 60));
    	gradeDate.setBackgroundResource(R.drawable.background_grid);    		    	

    	TextView gradeName = new TextView(this);
    	gradeName.setText(getString(R.string.Title));
    	gradeName.setTextSize(18);
    	gradeName.setWidth(nameWidth);
    	gradeName.setTextColor(Color.rgb(60, 60, 60));
    	gradeName.setBackgroundResource(R.drawable.background_grid); 

    	TextView gradeCategory = new TextView(this);
    	gradeCategory.setText(getString(R.string.Category));
    	gradeCategory.setTextSize(18);
    	gradeCategory.setWidth(categoryWidth);
    	gradeCategory.setTextColor(Color.rgb(60, 60, 60));
    	gradeCategory.setBackgroundResource(R.drawable.background_grid);
    	
    	TextView gradeGrade = new TextView(this);
    	gradeGrade.setText(getString(R.string.GradeTitleText));
    	gradeGrade.setTextSize(18);
    	gradeGrade.setWidth(gradeWidth);
    	gradeGrade.setTextColor(Color.rgb(60, 60, 60));
    	gradeGrade.setBackgroundResource(R.drawable.background_grid);
    	
    	TextView gradeComments = new TextView(this);
    	gradeComments.setText(getString(R.string.CommentsText));
    	gradeComments.setTextSize(18);
    	gradeComments.setWidth(commentWidth);
    	gradeComments.setTextColor(Color.rgb(60, 60, 60));
    	gradeComments.setBackgroundResource(R.drawable.background_grid);

    	//Add header cells
    	gradeTableHeader.addView(gradeDate);
    	gradeTableHeader.addView(gradeName);
    	// The category header is added only with the matching row cells, so header and rows keep
    	// the same column count.
    	if (showCategory == true){
    		gradeTableHeader.addView(gradeCategory);
    	}
    	gradeTableHeader.addView(gradeGrade);
    	gradeTableHeader.addView(gradeComments);
    	    	
    	//Add row holders and header to layout		    	    	    
        myGradeTable.addView(gradeTableHeader);   
        
        LinearLayout[] gradeTableLines = new LinearLayout[assignmentCount];
        
		TextView[] gradeDates = new TextView[assignmentCount]; 
		TextView[] gradeNames = new TextView[assignmentCount];
		TextView[] gradeCategories = new TextView[assignmentCount];
		TextView[] gradeGrades = new TextView[assignmentCount];
		TextView[] gradeComments2 = new TextView[assignmentCount];
			
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
		
		for (int k = 0; k < assignmentCount; k++){			
			//Fill row holders
			gradeTableLines[k] = new LinearLayout(this);
			gradeTableLines[k].setOrientation(LinearLayout.HORIZONTAL);

			// assignmentDates holds epoch milliseconds; "MMM d" uses the device locale, so month
			// names follow the user's language.
			Date assignmentDate = new Date(assignmentDates[k]);
			
			//Add cells to row			
			gradeDates[k] = new TextView(this);
			gradeDates[k].setText(dateFormat.format(assignmentDate));
	    	gradeDates[k].setTextColor(Color.rgb(60, 60, 60));
	    	gradeDates[k].setBackgroundResource(R.drawable.background_grid);
	    	// MATCH_PARENT height makes every cell in a row stretch to the tallest cell, so grid
	    	// borders line up when a name or comment wraps.
	    	gradeDates[k].setLayoutParams(new ViewGroup.LayoutParams(dateWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					
			gradeNames[k] = new TextView(this);
			gradeNames[k].setText(assignmentNames[k]);
			gradeNames[k].setLayoutParams(new ViewGroup.LayoutParams(nameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			gradeNames[k].setTextColor(Color.rgb(60, 60, 60));
			gradeNames[k].setBackgroundResource(R.drawable.background_grid); 
			
			// gradeCategories[k] stays null when showCategory is false; it is read only under the
			// same flag.
			if (showCategory == true){
				gradeCategories[k] = new TextView(this);
				gradeCategories[k].setText(assignmentCategories[k]);
				gradeCategories[k].setLayoutParams(new ViewGroup.LayoutParams(categoryWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				gradeCategories[k].setTextColor(Color.rgb(60,60,60));
				gradeCategories[k].setBackgroundResource(R.drawable.background_grid);
			}
											
			gradeGrades[k] = new TextView(this);
			gradeGrades[k].setLayoutParams(new ViewGroup.LayoutParams(gradeWidth, ViewGroup.LayoutParams.MATCH_PARENT)); 
			gradeGrades[k].setTextColor(Color.rgb(60, 60, 60));
			gradeGrades[k].setBackgroundResource(R.drawable.background_grid);
			
			// The special markers are tested before the assignment type, so "MI", "ABSENT", "EX"
			// and an empty grade override every type's formatting. Every entry must be non-null.
			if(gradeValues[studentIndex][k].equals("MI")){
				gradeGrades[k].setText(getString(R.string.MissingValue));
			}
			else if(gradeValues[studentIndex][k].equals("ABSENT")){
				gradeGrades[k].setText(getString(R.string.AbsentValue));
			}
			else if(gradeValues[studentIndex][k].equals("")){
		    	gradeGrades[k].setText(getString(R.string.NoGradeText));
		    }
			else if(gradeValues[studentIndex][k].equals("EX")){
				gradeGrades[k].setText(getString(R.string.ExemptValue));
			}
			else if(assignmentTypes[k].equals("Y/MI/LATE")){
				if(gradeValues[studentIndex][k].equals("Y")){
					gradeGrades[k].setText(doneLateSymbols[0]);
				}	
		    	else if(gradeValues[studentIndex][k].equals("LATE")){
					gradeGrades[k].setText(doneLateSymbols[1]);
				}
		    	else if(gradeValues[studentIndex][k].equals("INC")){
					gradeGrades[k].setText(doneLateSymbols[2]);
				}
			}
			else if(assignmentTypes[k].equals("Points")){
				gradeGrades[k].setText(formatNumber(gradeValues[studentIndex][k]));
			}
			else if(assignmentTypes[k].equals("Percent")){
				// Whitespace is trimmed so the percent sign sits directly after the number.
				gradeGrades[k].setText(gradeValues[studentIndex][k].trim() + "%");
			}
			else if(assignmentTypes[k].equals("Grade")){
				gradeGrades[k].setText(gradeValues[studentIndex][k]);
			}
					
			gradeComments2[k] = new TextView(this);
			// Pipe characters in comments are shown as spaces.
			gradeComments2[k].setText(commentValues[studentIndex][k].replace("|",  " "));
			gradeComments2[k].setLayoutParams(new ViewGroup.LayoutParams(commentWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			gradeComments2[k].setTextColor(Color.rgb(60, 60, 60));
			gradeComments2[k].setBackgroundResource(R.drawable.background_grid);
	    	
			gradeTableLines[k].addView(gradeDates[k]);
			gradeTableLines[k].addView(gradeNames[k]);
			if (showCategory == true){
				gradeTableLines[k].addView(gradeCategories[k]);
			}
			gradeTableLines[k].addView(gradeGrades[k]);
			gradeTableLines[k].addView(gradeComments2[k]);
							
			//Add rows to table
			myGradeTable.addView(gradeTableLines[k]);	   		
		} 
    	
    	// UNSPECIFIED lets the table take its natural size, so the bitmap grows with the number of
    	// assignments instead of being cut to the screen.
    	myGradeTable.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        myGradeTable.layout(0, 0, myGradeTable.getMeasuredWidth(), myGradeTable.getMeasuredHeight());
    	
        Bitmap gradesBitmap = Bitmap.createBitmap(myGradeTable.getMeasuredWidth(), myGradeTable.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        gradesBitmap.eraseColor(Color.WHITE);
        myGradeTable.draw(new Canvas(gradesBitmap));
        
        return gradesBitmap;      	
	}

    public Bitmap renderSummaryBitmap() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.START);
        if (Build.VERSION.SDK_INT >= 17) {
            // 1 is right-to-left layout direction; the call exists only from API 17.
            linearLayout.setLayoutDirection(1);
        }

        int i2 = (int) (this.density * 30.0f);
        TextView textView2 = new TextView(this);
        textView2.setTextColor(Color.rgb(60, 60, 60));
        textView2.setText(getString(R.string.PDFTeacherComments));
        textView2.setHeight(i2);
        linearLayout.addView(textView2);

        int i3 = (int) (this.density * 80.0f);
        int i4 = (int) (this.density * 400.0f);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView textView3 = new TextView(this);
        textView3.setText(getString(R.string.DateMessageText));
        textView3.setTextSize(18.0f);
        textView3.setTextColor(Color.rgb(60, 60, 60));
        textView3.setWidth(i3);
        textView3.setBackgroundResource(R.drawable.background_grid);
        
        TextView textView4 = new TextView(this);
        textView4.setText(getString(R.string.Notes));
        textView4.setTextSize(18.0f);
        textView4.setTextColor(Color.rgb(60, 60, 60));
        textView4.setWidth(i4);
        textView4.setBackgroundResource(R.drawable.background_grid);
        
        linearLayout2.addView(textView3);
        linearLayout2.addView(textView4);
        linearLayout.addView(linearLayout2);

        // Row count comes from commentCounts, and entryData[student][0] and [1] must each hold at
        // least that many entries: dates and notes.
        LinearLayout[] linearLayoutArr = new LinearLayout[this.commentCounts[this.studentIndex]];
        TextView[] textViewArr = new TextView[this.commentCounts[this.studentIndex]];
        TextView[] textViewArr2 = new TextView[this.commentCounts[this.studentIndex]];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

        for (int i5 = 0; i5 < this.commentCounts[this.studentIndex]; i5++) {
            linearLayoutArr[i5] = new LinearLayout(this);
            linearLayoutArr[i5].setOrientation(LinearLayout.HORIZONTAL);
            Date parsedDate;
            try {
                // Entry dates are stored as epoch-millisecond strings. An unparsable value shows
                // today's date instead of failing the whole render.
                parsedDate = new Date(Long.parseLong(this.entryData[this.studentIndex][0][i5]));
            } catch (NumberFormatException e) {
                parsedDate = new Date(System.currentTimeMillis());
            }
            
            textViewArr[i5] = new TextView(this);
            textViewArr[i5].setTextSize(16.0f);
            textViewArr[i5].setTextColor(Color.rgb(60, 60, 60));
            textViewArr[i5].setLayoutParams(new ViewGroup.LayoutParams(i3, -1));
            textViewArr[i5].setText(simpleDateFormat.format(parsedDate));
            textViewArr[i5].setBackgroundResource(R.drawable.background_grid);
            
            textViewArr2[i5] = new TextView(this);
            textViewArr2[i5].setTextSize(16.0f);
            textViewArr2[i5].setTextColor(Color.rgb(60, 60, 60));
            textViewArr2[i5].setLayoutParams(new ViewGroup.LayoutParams(i4, -1));
            // Stored note text holds commas as "#!" and line breaks as "|"; both are turned back
            // into display characters here.
            textViewArr2[i5].setText(this.entryData[this.studentIndex][1][i5].replace("#!", ",").replace("|", "\n"));
            textViewArr2[i5].setBackgroundResource(R.drawable.background_grid);
            
            linearLayoutArr[i5].addView(textViewArr[i5]);
            linearLayoutArr[i5].addView(textViewArr2[i5]);
            linearLayout.addView(linearLayoutArr[i5]);
        }
        // The layout is never attached to a window, so it must be measured and laid out by hand
        // before drawing. Unspecified specs let it take its natural width and height.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
        Bitmap createBitmap = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // -1 is opaque white (0xFFFFFFFF), so the bitmap gets a white background instead of
        // staying transparent.
        createBitmap.eraseColor(-1);
        linearLayout.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    public String buildCommentText() {
        // The stored list has a placeholder field at each end, so the four thresholds sit at
        // indexes 1 to 4. With the default " ,80,70,50,1, " this gives 80, 70, 50, 1. A
        // non-numeric field throws NumberFormatException.
        String[] strSplit = this.prefs.getString("gradeRangeValues", " ,80,70,50,1, ").split(",");
        int[] iArr = new int[4];
        for (int i = 0; i < 4; i++) {
            iArr[i] = Integer.parseInt(strSplit[i + 1]);
        }
        // Same layout as the thresholds: a placeholder at each end and five colour ints at indexes
        // 1 to 5.
        String[] strSplit2 = this.prefs.getString("gradeRangeColors", " ," + getResources().getColor(R.color.GradeScaleColor1) + "," + getResources().getColor(R.color.GradeScaleColor2) + "," + getResources().getColor(R.color.GradeScaleColor3) + "," + getResources().getColor(R.color.GradeScaleColor4) + "," + getResources().getColor(R.color.GradeScaleColor5) + ", ").split(",");
        int[] iArr2 = new int[5];
        for (int i2 = 0; i2 < 5; i2++) {
            iArr2[i2] = Integer.parseInt(strSplit2[i2 + 1]);
        }
        // Output is one header row and then one row per assignment, with "|" between columns and
        // "\n" between rows. The last column of each row has no trailing "|".
        StringBuilder emailBody = new StringBuilder();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        // Right-to-left output lists the same columns in reverse order, comments first and date
        // last.
        if (this.rightToLeft) {
            emailBody.append(getString(R.string.CommentsText) + "|");
            emailBody.append(getString(R.string.GradeText) + "|");
            if (this.showCategory) {
                emailBody.append(getString(R.string.CategoryText) + "|");
            }
            emailBody.append(getString(R.string.Title) + "|");
            emailBody.append(getString(R.string.DateMessageText));
            for (int j = 0; j < this.assignmentCount; j++) {
                emailBody.append("\n");
                // Any "|" inside a comment becomes a space so it cannot create an extra column.
                String strReplace = this.commentValues[this.studentIndex][j].replace("|", " ");
                // The dropped note is appended once for each matching entry among the first
                // droppedCount indices, so a repeated index appends it twice.
                for (int k = 0; k < this.droppedCount; k++) {
                    if (j == this.droppedIndices[k]) {
                        strReplace = strReplace + "  " + getString(R.string.ScoreDroppedComment);
                    }
                }
                emailBody.append(strReplace + "|");
                // Status markers are checked before the assignment type, so MI, ABSENT, empty and
                // EX override how the type would format the grade.
                if (this.gradeValues[this.studentIndex][j].equals("MI")) {
                    emailBody.append(getString(R.string.MissingValue) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("ABSENT")) {
                    emailBody.append(getString(R.string.AbsentValue) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("")) {
                    emailBody.append(getString(R.string.NoGradeText) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("EX")) {
                    emailBody.append(getString(R.string.ExemptValue) + "|");
                } else if (this.assignmentTypes[j].equals("Y/MI/LATE")) {
                    // doneLateSymbols holds the display symbols by position: 0 for Y, 1 for LATE,
                    // 2 for INC.
                    if (this.gradeValues[this.studentIndex][j].equals("Y")) {
                        emailBody.append(this.doneLateSymbols[0] + "|");
                    } else if (this.gradeValues[this.studentIndex][j].equals("LATE")) {
                        emailBody.append(this.doneLateSymbols[1] + "|");
                    } else if (this.gradeValues[this.studentIndex][j].equals("INC")) {
                        emailBody.append(this.doneLateSymbols[2] + "|");
                    }
                } else if (this.assignmentTypes[j].equals("Points")) {
                    emailBody.append(formatNumber(this.gradeValues[this.studentIndex][j]) + "|");
                } else if (this.assignmentTypes[j].equals("Percent")) {
                    emailBody.append(this.gradeValues[this.studentIndex][j].trim() + "%|");
                } else if (this.assignmentTypes[j].equals("Grade")) {
                    emailBody.append(this.gradeValues[this.studentIndex][j] + "|");
                }
                if (this.showCategory) {
                    emailBody.append(this.assignmentCategories[j]  + "|");
                }
                emailBody.append(this.assignmentNames[j] + "  -" + formatNumber("" + this.maxPoints[j]) + " " + getString(R.string.PointsText)+ "|" );
                emailBody.append(simpleDateFormat.format(new Date(this.assignmentDates[j])));
            }
        } else {
            emailBody.append(getString(R.string.DateMessageText) + "|");
            emailBody.append(getString(R.string.Title) + "|");
            if (this.showCategory) {
                emailBody.append(getString(R.string.CategoryText) + "|");
            }
            emailBody.append(getString(R.string.GradeText) + "|");
            emailBody.append(getString(R.string.CommentsText));
            for (int i4 = 0; i4 < this.assignmentCount; i4++) {
                emailBody.append("\n");
                emailBody.append(simpleDateFormat.format(new Date(this.assignmentDates[i4])) + "|");
                emailBody.append(this.assignmentNames[i4] + "   (" + formatNumber("" + this.maxPoints[i4]) + " " + getString(R.string.PointsText)+ ")|");
                if (this.showCategory) {
                    emailBody.append(this.assignmentCategories[i4] + "|");
                }
                if (this.gradeValues[this.studentIndex][i4].equals("MI")) {
                    emailBody.append(getString(R.string.MissingValue)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("ABSENT")) {
                    emailBody.append(getString(R.string.AbsentValue)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("")) {
                    emailBody.append(getString(R.string.NoGradeText)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("EX")) {
                    emailBody.append(getString(R.string.ExemptValue) + "|");
                } else if (this.assignmentTypes[i4].equals("Y/MI/LATE")) {
                    if (this.gradeValues[this.studentIndex][i4].equals("Y")) {
                        emailBody.append(this.doneLateSymbols[0] + "|");
                    } else if (this.gradeValues[this.studentIndex][i4].equals("LATE")) {
                        emailBody.append(this.doneLateSymbols[1] + "|");
                    } else if (this.gradeValues[this.studentIndex][i4].equals("INC")) {
                        emailBody.append(this.doneLateSymbols[2] + "|");
                    }
                } else if (this.assignmentTypes[i4].equals("Points")) {
                    emailBody.append(formatNumber(this.gradeValues[this.studentIndex][i4]) + "|");
                } else if (this.assignmentTypes[i4].equals("Percent")) {
                    emailBody.append(this.gradeValues[this.studentIndex][i4].trim() + "%|");
                } else if (this.assignmentTypes[i4].equals("Grade")) {
                    emailBody.append(this.gradeValues[this.studentIndex][i4]  + "|");
                }
                String strReplace2 = this.commentValues[this.studentIndex][i4].replace("|", " ");
                for (int i5 = 0; i5 < this.droppedCount; i5++) {
                    if (i4 == this.droppedIndices[i5]) {
                        strReplace2 = strReplace2 + "  " + getString(R.string.ScoreDroppedComment);
                    }
                }
                emailBody.append(strReplace2);
            }
        }
        return emailBody.toString();
    }

    public void showPermissionDenied() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ApprovePDFStorageDenied))
        .setCancelable(true)
        .setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens this app's system details page so the user can grant the storage
                // permission there.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", IndividualStudentInfo.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IndividualStudentInfo.this.startActivity(intent);
                IndividualStudentInfo.this.showLongToast(IndividualStudentInfo.this.getString(R.string.TapOnPermissonsBox));
            }
        }).setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    public void showBulkEmailDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        int padding = (int) (this.density * 5.0f);
        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(getString(R.string.BulkEmailDescription));
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.SetupBulkEmail), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(IndividualStudentInfo.this, SettingsBulkEmailOptions.class);
                // The settings screen receives the density under "scale" and the device type under
                // "deviceType".
                intent.putExtra("scale", IndividualStudentInfo.this.density);
                intent.putExtra("deviceType", IndividualStudentInfo.this.deviceType);
                IndividualStudentInfo.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    public Animation slideDown(final View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Type 1 is relative to the view's own size, so the view starts one full height above its
        // place and slides down over 800 ms.
        Animation animTranslate = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        animTranslate.setDuration(800);
        animTranslate.setAnimationListener(new Animation.AnimationListener() { 
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("LA", "sliding down ended");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only when the animation starts, so it stays hidden
                // until then.
                view.setVisibility(View.VISIBLE);
            }
        });
        animationSet.addAnimation(animTranslate);
        new LayoutAnimationController(animationSet, 0.25f);
        return animTranslate;
    }

    /**
     * Any separator other than "." switches to comma decimals and dot grouping. Up to two
     * decimals, rounded half up: 1234.5 gives "1,234.5" or "1.234,5".
     */
    public String formatScore(float f) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        if (this.decimalSeparator.equals(".")) {
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
        } else {
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
        }
        DecimalFormat decimalFormat = new DecimalFormat("###,###.###", decimalFormatSymbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(f);
    }

    /**
     * Same as formatScore but with at most one decimal: 7.25 gives "7.3".
     */
    public String formatScoreBoxed(Float f) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        if (this.decimalSeparator.equals(".")) {
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
        } else {
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
        }
        DecimalFormat decimalFormat = new DecimalFormat("###,###.###", decimalFormatSymbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(1);
        return decimalFormat.format(f);
    }

    public List<List<com.c.e>> parseRecords(String str, String str2, p gradeSource) throws Exception {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes());
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream, "UTF-8"));
        List<List<com.c.e>> arrayList = new ArrayList<>();
        int i = 0;
        while (true) {
            String str3 = bufferedReader.readLine();
            if (str3 == null) {
                break;
            }
            List<com.c.e> arrayList2 = new ArrayList<>();
            // split with limit -1 keeps trailing empty fields, so a line ending in a delimiter
            // still yields every column. Only "|" and tab are accepted, and the check runs per
            // line, so empty input returns an empty list without throwing.
            String[] strSplit = str2.equals("|") ? str3.split("\\|", -1) : str2.equals("\t") ? str3.split("\t", -1) : null;
            if (strSplit == null) {
                throw new Exception("Only pipes and tabs can be used as delimiters");
            }
            for (String str4 : strSplit) {
                String strTrim = str4.trim();
                com.c.e row = new com.c.e(gradeSource, strTrim);
                // advisorContact is applied only after data has been loaded.
                if (this.dataLoaded) {
                    row.a(this.advisorContact);
                }
                row.b(2.0f);
                row.c(2.0f);
                row.d(2.0f);
                row.e(2.0f);
                arrayList2.add(row);
            }
            arrayList.add(arrayList2);
            i++;
        }
        bufferedReader.close();
        padEntryLists(arrayList, gradeSource);
        return arrayList;
    }

    /**
     * With categories shown, the visible rows are regrouped, so the visible index is mapped to the
     * data index through rowOrder. Otherwise the two are the same. Both indexes are passed
     * on to the editors.
     */
    public void openAssignmentRow(int uiIndex) {
        int jsonIndex;
        if (this.showCategory) {
            jsonIndex = this.rowOrder[uiIndex];
        } else {
            jsonIndex = uiIndex;
        }
        // A type not listed here opens nothing.
        if (this.assignmentTypes[jsonIndex].equals("Points") || this.assignmentTypes[jsonIndex].equals("Percent")) {
            showScoreEditor(jsonIndex, uiIndex);
        } else if (this.assignmentTypes[jsonIndex].equals("Y/MI/LATE")) {
            showStatusDialog(jsonIndex, uiIndex);
        } else if (this.assignmentTypes[jsonIndex].equals("Grade")) {
            showGradePicker(jsonIndex, uiIndex);
        }
    }

    /**
    * Open the dialog box and allow user to input score
    */
	public void showScoreEditor(final int assignmentIndex, final int scoreIndex) {
		
		// Stop screen rotation while dialog box is open
		if(orientationSetting.equals("any")) {
			
			// Locks to whichever orientation is current. Save and Cancel are the only places that
			// hand control back to the sensor, so every way out of the dialog has to go through
			// them.
			if(screenWidth <= screenHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		

		final Dialog dialog;
		{
			dialog = new Dialog(this);
			// Back and outside taps cannot close the dialog, which keeps it from skipping the
			// orientation reset in Save and Cancel.
			dialog.setCancelable(false);
			
			String titleString, pointsPercentString, captionString;
			if(assignmentTypes[assignmentIndex].equals("Percent")) {
				titleString 	  = firstNames[studentIndex] + " " + lastNames[studentIndex] + ": " +
					assignmentNames[assignmentIndex];
				pointsPercentString = firstNames[studentIndex] + " " + lastNames[studentIndex];
				captionString = getString(R.string.EnterPercentValueFor) + " " +
								assignmentNames[assignmentIndex];
				
			} else {
				titleString			 = firstNames[studentIndex] + " " + lastNames[studentIndex] + ": " +
					assignmentNames[assignmentIndex];
				pointsPercentString  = firstNames[studentIndex] + " " + lastNames[studentIndex];
				captionString = getString(R.string.EnterPointsText) + " " +
								assignmentNames[assignmentIndex];
			}

			dialog.setTitle(titleString);
			int padding = (int)(10 * density);
			
			TextView caption = new TextView(this);
			caption.setSingleLine(true);
			caption.setText(captionString);
			caption.setTextSize(18);
			caption.setPadding(padding, padding, padding, padding);

			LinearLayout upperArea = new LinearLayout(this);
			upperArea.setOrientation(LinearLayout.VERTICAL);
			upperArea.setGravity(Gravity.CENTER);
			upperArea.setPadding(0, padding, 0, padding);
			
			LinearLayout midPoint = new LinearLayout(this);
			midPoint.setOrientation(LinearLayout.HORIZONTAL);
			midPoint.setGravity(Gravity.CENTER);
			int keypadOffset = (int)(density * 30);
			int width1 = 0;
			int width2 = 0;
			int buttonWidth = (int) (50 * density);
			int buttonTextSize = 20;
			if(deviceType.equals("phone") || deviceType.equals("stablet")) {
				width1			 = (int) (density * 1.1 * 110);
				width2 			 = (int) (density * 1.1 * 110);
				buttonWidth		 = (int) (40 * density);
				buttonTextSize 	 = 18;
			} else {
				width1 = (int) (density * 1.3 * 140);
				width2 = (int) (density * 1.1 * 180);
			}
			
			final TextView scoreEntryBox = new TextView(this);
			scoreEntryBox.setBackgroundResource(R.drawable.background_ltgrey_with_corners);
			scoreEntryBox.setGravity(Gravity.CENTER);
			scoreEntryBox.setWidth(width1);
			scoreEntryBox.setTextSize(24);
			scoreEntryBox.setHint(getString(R.string.EnterScore));
			
			final EditText comment = new EditText(this);
			comment.setWidth(width2);
			comment.setHint(getString(R.string.InputComments));
			comment.setInputType(InputType.TYPE_CLASS_TEXT);
			comment.setText(commentValues[studentIndex][assignmentIndex]);
			comment.setSingleLine(false);
			comment.setMaxLines(4);
			comment.setGravity(Gravity.START);
			comment.setTextSize(18);


			String actualValue;
			// Stored codes "MI", "ABSENT" and "EX" are shown as their localized labels. Numbers
			// are stored with a dot, so a comma locale shows "8.5" as "8,5".
			if(gradeValues[studentIndex][assignmentIndex].equals("MI")) {
				actualValue = getString(R.string.MissingValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("ABSENT")) {
				actualValue = getString(R.string.AbsentValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("EX")) {
				actualValue = getString(R.string.ExemptValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("")) {
				actualValue = "";
			} else if(decimalSeparator.equals(".")){
				actualValue = gradeValues[studentIndex][assignmentIndex];
			} else {
				actualValue = gradeValues[studentIndex][assignmentIndex].replace(".", ",");
			}

			String percentString = "";
			// In percent mode the box always ends in "%" unless it shows a marker label; an empty
			// percent score shows just "%". The digit, backspace and separator handlers all rely
			// on this.
			if(assignmentTypes[assignmentIndex].equals("Percent") &&
			   !actualValue.equals(getString(R.string.MissingValue)) &&
			   !actualValue.equals(getString(R.string.AbsentValue)) &&
			   !actualValue.equals(getString(R.string.ExemptValue))) {
				percentString = "%";
			}


			scoreEntryBox.setText(actualValue + percentString);

			LinearLayout keyRow1 = new LinearLayout(this);
			keyRow1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow2 = new LinearLayout(this);
			keyRow2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow3 = new LinearLayout(this);
			keyRow3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow4 = new LinearLayout(this);
			keyRow4.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams keyRow4Params = new LayoutParams(buttonWidth * 3, buttonWidth);
			keyRow4.setLayoutParams(keyRow4Params);


			int buttonPadding = (int)(8 * density);
			TextView[] key = new TextView[10];

			// Create the number buttons
			for(int index = 0; index < 10; index++) {
				key[index] = new TextView(this);
				key[index].setText("" + index);
				key[index].setTextColor(Color.rgb(80, 80, 80));
				key[index].setTextSize(buttonTextSize);
				key[index].setWidth(buttonWidth);
				key[index].setGravity(Gravity.CENTER);
				key[index].setHeight(buttonWidth);
				key[index].setBackgroundColor(Color.rgb(200, 200, 200));
				key[index].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
				final int finalIndex = index;
				key[index].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						vibrateIfEnabled();
						String scoreBoxText = scoreEntryBox.getText().toString();
						// A digit pressed while a marker label is shown replaces the label instead
						// of being appended to it.
						if(scoreBoxText.equals(getString(R.string.MissingValue)) || 
						   scoreBoxText.equals(getString(R.string.AbsentValue)) ||
						   scoreBoxText.equals(getString(R.string.ExemptValue))) {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								scoreEntryBox.setText(finalIndex + "%");
							} else {
								scoreEntryBox.setText("" + finalIndex);
							}
						} else {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								// Insert the digit before the trailing percent sign
								int scoreTextLength  = scoreEntryBox.getText().toString().length();
								// With "8%" showing, pressing 5 gives "8" + "5" + "%" = "85%".
								String trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
								scoreEntryBox.setText(trimmedString + finalIndex + "%");
							} else {
								scoreEntryBox.setText(scoreEntryBox.getText().toString() + finalIndex);
							}
						}
					}
				});

				// Only recolors the key while it is pressed; returning false lets the click still
				// reach the OnClickListener.
				key[index].setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
							key[finalIndex].setBackgroundColor(Color.rgb(200, 200, 200));
						} else {
							key[finalIndex].setBackgroundColor(Color.rgb(150, 150, 150));
						}
						return false;
					}
				});
			}

			TextView keyBackspace = new TextView(this);
			keyBackspace.setBackgroundResource(R.drawable.icon_backspace);
			keyBackspace.setTextColor(Color.BLACK);
			keyBackspace.setTextSize(buttonTextSize);
			keyBackspace.setGravity(Gravity.CENTER);
			keyBackspace.setWidth(buttonWidth);
			keyBackspace.setHeight(buttonWidth);
			keyBackspace.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			keyBackspace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vibrateIfEnabled();
					String stringLength  = "" + scoreEntryBox.getText().toString();
					int scoreTextLength  = stringLength.length();
					String lastChar      = stringLength;
					String trimmedString = stringLength;

					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						if(lastChar.equals(getString(R.string.MissingValue)) || 
						   lastChar.equals(getString(R.string.AbsentValue)) ||
						   lastChar.equals(getString(R.string.ExemptValue))) {
							scoreEntryBox.setText("%");
						} else {
							// Removes the character before the "%": "85%" (length 3) becomes "8" +
							// "%". A lone "%" is left as it is.
							if(scoreTextLength > 1) {
								trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 2));
								scoreEntryBox.setText(trimmedString + "%");
							}
						}
					} else {
						if(lastChar.equals(getString(R.string.MissingValue)) ||
						   lastChar.equals(getString(R.string.AbsentValue)) ||
						   lastChar.equals(getString(R.string.ExemptValue))){
							scoreEntryBox.setText("");
						} else {
							if(scoreTextLength > 0)	 {
								trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
								scoreEntryBox.setText(trimmedString);
							}
						}
					}
				}
			});



			// A long press clears the whole entry back to the empty state, which is "%" in percent
			// mode. Returning true keeps the click from also firing.
			keyBackspace.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						scoreEntryBox.setText("%");
					} else {
						scoreEntryBox.setText("");
					}
					return true;
				}
			});

			keyBackspace.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
						keyBackspace.setBackgroundResource(R.drawable.icon_backspace);
					} else {
						keyBackspace.setBackgroundResource(R.drawable.icon_backspace_pressed);
					}
					return false;
				}
			});

			TextView key2 = new TextView(this);
			key2.setWidth(buttonWidth);
			key2.setHeight(buttonWidth);
			key2.setGravity(Gravity.CENTER);
			key2.setTextSize(buttonTextSize);
			key2.setTextColor(Color.BLACK);
			key2.setBackgroundColor(Color.rgb(160, 160, 160));
			key2.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

			if(decimalSeparator.equals(".")) {
				key2.setText(".");
			} else {
				key2.setText(",");
			}
			key2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					vibrateIfEnabled();
					String stringLength  = "";
					int scoreTextLength  = stringLength.length();
					String scoreText     = "";
					// In percent mode the trailing "%" is left out of scoreText, so the separator
					// check and the append apply to the number alone.
					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						scoreTextLength  = scoreEntryBox.getText().toString().length();
						scoreText	     = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
					} else {
						scoreTextLength  = scoreEntryBox.getText().toString().length();
						scoreText	     = scoreEntryBox.getText().toString();
					}
					String lastChar      = scoreEntryBox.getText().toString();
					// An empty box or a marker label starts a fresh decimal, for example "0,%" in
					// percent mode or "0." otherwise.
					if(lastChar.equals(getString(R.string.MissingValue)) ||
					   lastChar.equals(getString(R.string.AbsentValue)) ||
					   lastChar.equals(getString(R.string.ExemptValue)) ||
						lastChar.equals("")) {
						if(assignmentTypes[assignmentIndex].equals("Percent")) {
							scoreEntryBox.setText("0" + decimalSeparator + "%");
						} else {
							scoreEntryBox.setText("0" + decimalSeparator);
						}
					} else {
						// Only one decimal separator is allowed
						if(!scoreText.contains(decimalSeparator)) {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								scoreEntryBox.setText(scoreText + decimalSeparator + "%");
							} else {
								scoreEntryBox.setText(scoreText + decimalSeparator);
							}
						}
					}
				}
			});
			key2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
						key2.setBackgroundColor(Color.rgb(140, 140, 140));
					} else {
						key2.setBackgroundColor(Color.rgb(100, 100, 100));
					}
					return false;
				}
			});

			keyRow1.addView(key[1]);
			keyRow1.addView(key[2]);
			keyRow1.addView(key[3]);
			keyRow2.addView(key[4]);
			keyRow2.addView(key[5]);
			keyRow2.addView(key[6]);
			keyRow3.addView(key[7]);
			keyRow3.addView(key[8]);
			keyRow3.addView(key[9]);
			keyRow4.addView(key2);
			keyRow4.addView(key[0]);

			keyRow4.addView(keyBackspace);

			LinearLayout keys = new LinearLayout(this);

			keys.setOrientation(LinearLayout.VERTICAL);
			keys.addView(keyRow1);
			keys.addView(keyRow2);
			keys.addView(keyRow3);
			keys.addView(keyRow4);
			int buttonMinHeight = (int) (100*density);

			Button buttonSave = new Button(this);
			buttonSave.setText(getString(R.string.Save));
			buttonSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "%" is stripped before anything is compared or stored, so marker labels
					// and numbers are handled the same way in both modes.
					String textBoxValue  = scoreEntryBox.getText().toString().replace("%", "");
					String valueToSave = textBoxValue;
					// If the box still shows a marker label or one of the three doneLateSymbols,
					// the stored grade is left untouched and only the comment below is saved.
					if(!valueToSave.equals(getString(R.string.MissingValue)) && !valueToSave.equals(getString(R.string.AbsentValue))) {
						if(!valueToSave.equals(doneLateSymbols[0]) && !valueToSave.equals(doneLateSymbols[1]) && !valueToSave.equals(doneLateSymbols[2])) {
							if(!valueToSave.equals(getString(R.string.ExemptValue))) {
								if(textBoxValue.equals("")) {
									singleScoreTextViews[scoreIndex].setText("");
									gradeValues[studentIndex][assignmentIndex] = "";
								} else {
									// Scores are stored with a dot as decimal separator
									if(decimalSeparator.equals(",")) {
										valueToSave = valueToSave.replace(",", ".");
									}
									// A trailing separator is dropped, so "8," becomes "8." and
									// then "8", and "0,%" is stored as "0".
									String lastChar = valueToSave.substring((valueToSave.length() - 1));
									if(lastChar.equals(".")) {
										valueToSave = valueToSave.substring(0, (valueToSave.length() - 1));
									}
									if(assignmentTypes[assignmentIndex].equals("Percent")) {
										try {
											gradeValues[studentIndex][assignmentIndex] = valueToSave;
										} catch(NumberFormatException error) {
											gradeValues[studentIndex][assignmentIndex] = "";
										}
									} else {
										try {
											gradeValues[studentIndex][assignmentIndex] = valueToSave;
										} catch(NumberFormatException error) {
											gradeValues[studentIndex][assignmentIndex] = "";
										}
									}

								}
							}
						}
					}
					
					// The stored comment never contains a comma or a line break. Commas are
					// removed and line breaks become spaces.
					commentValues[studentIndex][assignmentIndex] = comment.getText().toString().replace(",", "").replace("\n", " ");
					assignmentCommentViews[scoreIndex].setText(commentValues[studentIndex][assignmentIndex]);
					
					// A comment made only of commas counts as empty and hides the comment view.
					if(!comment.getText().toString().replaceAll(",", "").equals("")) {
						assignmentCommentViews[scoreIndex].setVisibility(View.VISIBLE);
					} else {
						assignmentCommentViews[scoreIndex].setVisibility(View.GONE);
					}
					
					// Persist first, then rebuild the derived views. In category mode the weighted
					// recalculation runs instead of the plain score refresh.
					saveStudent();
					updateSummary(true);
					if(showCategory) {
						recalculateWeighted(true);
					} else {
						refreshScoreViews(true);
					}
					countGradeBuckets();
					updateHistogram();
					if(orientationSetting.equals("any")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					dialog.dismiss();
				}
			});

			Button buttonCancel = new Button(this);
			buttonCancel.setText(getString(R.string.Cancel));
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orientationSetting.equals("any")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					dialog.dismiss();
				}
			});

			LinearLayout buttonLayout = new LinearLayout(this);
			buttonLayout.setGravity(Gravity.CENTER);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setPadding(buttonPadding * 2, buttonPadding, buttonPadding * 2, buttonPadding);
			buttonLayout.addView(buttonCancel);
			buttonLayout.addView(buttonSave);

			LinearLayout leftSide = new LinearLayout(this);
			leftSide.setOrientation(LinearLayout.VERTICAL);
			leftSide.setGravity(Gravity.CENTER);
			LinearLayout leftSide2 = leftSide;
			leftSide2.setPadding(buttonPadding, buttonPadding * 2, buttonPadding, buttonPadding * 2);

			leftSide2.addView(scoreEntryBox);
			leftSide2.addView(comment);

			midPoint.addView(leftSide);
			midPoint.addView(keys);

			upperArea.addView(midPoint);

			upperArea.addView(buttonLayout);

			ScrollView scroller = new ScrollView(this);
			scroller.addView(upperArea);
			dialog.setContentView(scroller);
			// The system keyboard starts hidden so the built-in keypad is not covered when the
			// dialog opens.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dialog.show();
		}
	}

	/**
	 * Shows currentMonth for the student at studentIndex. "backward" moves firstDayIndex down from
	 * lastDayIndex; any other direction moves lastDayIndex up from firstDayIndex. The index being
	 * kept must already point into currentMonth.
	 */
	public void refreshCalendar(int month, String direction) {
		String monthAbbreviations[] = getString(R.string.MonthAbbreviations).split(",");
		// currentMonth is a 0–11 index into the comma-separated MonthAbbreviations string, so that
		// string needs twelve entries.
		monthLabel.setText(monthAbbreviations[currentMonth].toUpperCase());
		
		Calendar calendar = new GregorianCalendar();
		
		// Scanning downward leaves firstDayIndex at the lowest matching index, and scanning upward
		// leaves lastDayIndex at the highest one. If nothing matches, the index keeps its old
		// value.
		if(direction.equals("backward")) {
			for(int index = lastDayIndex; index > -1; index--) {
				calendar.setTimeInMillis(dateMillis[index]);
				if(calendar.get(GregorianCalendar.MONTH) == currentMonth) {
					firstDayIndex = index;
				}
			}
		} else {
			for(int index = firstDayIndex; index < dateCount; index++) {
				calendar.setTimeInMillis(dateMillis[index]);
				if(calendar.get(GregorianCalendar.MONTH) == currentMonth) {
					lastDayIndex = index;
				}
			}
		}
		Calendar calendar1 = new GregorianCalendar();
		calendar1.setTimeInMillis(dateMillis[firstDayIndex]);
		// Moves back to the 1st of the month. On the 17th this adds -17 + 1 = -16 days.
		calendar1.add(GregorianCalendar.DATE, -(calendar1.get(GregorianCalendar.DAY_OF_MONTH)) + 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The grid's column 0 is Sunday.
		int firstDayOfMonth = calendar1.get(GregorianCalendar.DAY_OF_WEEK);

		// Six weeks of seven days: [0] category name, [1] day number
		String[][] calendarArray = new String[42][2];
		for(int index = 0; index < (6 * 7); index++) {
			// calendar1 must still sit on the 1st here, which is why it is only reused after this
			// loop. For a month starting on Wednesday (4), cell 3 gives 3 - 4 + 2 = 1, the 1st.
			int indexModifier = index - (calendar1.get(GregorianCalendar.DAY_OF_WEEK)) + 2;
			calendarArray[index][0] = "";
			if(indexModifier > 0 &&
			   indexModifier < (calendar1.getActualMaximum(GregorianCalendar.DATE)+1)) {
				calendarArray[index][1] = "" + dayNumberFormat.format(index - firstDayOfMonth + 2);
			} else {
				calendarArray[index][1] = "";
			}
		}

		// create days
		for(int index = firstDayIndex; index < (lastDayIndex + 1); index++) {
			calendar1.setTimeInMillis(dateMillis[index]);
			int dateOfMonth = calendar1.get(GregorianCalendar.DATE);
			// categoryCodes, attendanceSymbols and sliceColors must each hold at least 12 entries.
			for(int iii = 0; iii < 12; iii++) {
				if(assignmentCodes[studentIndex][index].equals(categoryCodes[iii])) {
					// This is the inverse of the cell mapping above: the 1st in a Wednesday-start
					// month goes to cell 1 + 4 - 2 = 3.
					calendarArray[(dateOfMonth + firstDayOfMonth - 2)][0] = attendanceSymbols[iii];
				}
			}
		}
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.setMargins(1, 1, 1, 1);
		for(int iii = 0; iii < 6; iii++) {
			for(int jjj = 0; jjj < 7; jjj++) {
				dateLabels[iii][jjj].setText(calendarArray[(iii*7)+jjj][1]);
				
				
				if(!calendarArray[(iii*7)+jjj][0].equals("")) {
					// A trailing space is added after the name, so the coloring loop below trims
					// the text before comparing it with the category names.
					dayLabelViews[iii][jjj].setText(calendarArray[(iii*7)+jjj][0] + " ");
				} else {
					dayLabelViews[iii][jjj].setText("");
				}
				dayLabelViews[iii][jjj].setBackgroundColor(Color.LTGRAY);
				
				dateLabels[iii][jjj].setBackgroundColor(Color.LTGRAY);
			}
		}
		
		
		for(int iii = 0; iii < 6; iii++) {
			for(int jjj = 0; jjj < 7; jjj++) {
				String thisCalendarValue = dayLabelViews[iii][jjj].getText().toString().trim();
				for(int kkk = 0; kkk < 12; kkk++) {
					// If two categories share a name, the later one's color wins. Blank cells are
					// skipped and stay light grey.
					if(thisCalendarValue.equals(attendanceSymbols[kkk])) {
						if(!(thisCalendarValue.equals(""))) {
							dayLabelViews[iii][jjj].setBackgroundColor(sliceColors[kkk]);
							dateLabels[iii][jjj].setBackgroundColor(sliceColors[kkk]);
						}
					}
				}
			}
		}
		
		
		// Hide View of days with no entries
		for(int iii = 0; iii < 7; iii++) { // Name of days
			// Every column and row is hidden first, and only weeks with entries are shown again
			// below.
			headerViews[iii].setVisibility(View.GONE);
			for(int jjj = 0; jjj < 6; jjj++) { // Number of days
				dayLabelViews[jjj][iii].setVisibility(View.GONE);
				dateLabels[jjj][iii].setVisibility(View.GONE);
			}
		}
		for(int iii = 0; iii < 6; iii++) {
			weekRows[iii].setVisibility(View.GONE);
		}
		boolean thisWeekEmpty;
		// The Sunday (0) and Saturday (6) columns appear only if some week has an entry on them.
		// Columns 1–5 always appear for a week that has any entry.
		boolean firstDayHasEntries = false, lastDayHasEntries = false;
		for(int iii = 0; iii < 6; iii++) {
			if(!(calendarArray[(iii*7)+0][0].equals(""))) {
				firstDayHasEntries = true;
			}
			if(!(calendarArray[(iii*7)+6][0].equals(""))) {
				lastDayHasEntries = true;
			}
		}
		
		boolean[] weekHasDays = new boolean[6];
		for(int r = 0; r < 6; r++) { // Weeks
			weekHasDays[r] = true;
			thisWeekEmpty = true;
			
			for(int c = 0; c < 7; c++) { // Days
				if(!(calendarArray[(r*7)+c][0].equals(""))) {
					thisWeekEmpty = false;
				}
			}
			
			if(!thisWeekEmpty) {
				if(firstDayHasEntries == true) {
					headerViews[0].setVisibility(View.VISIBLE);
					dayLabelViews[r][0].setVisibility(View.VISIBLE);
					dateLabels[r][0].setVisibility(View.VISIBLE);
				}
				if(lastDayHasEntries == true) {
					headerViews[6].setVisibility(View.VISIBLE);
					dayLabelViews[r][6].setVisibility(View.VISIBLE);
					dateLabels[r][6].setVisibility(View.VISIBLE);
				}
				for(int c = 1; c < 6; c++) {
					headerViews[c].setVisibility(View.VISIBLE);
					dayLabelViews[r][c].setVisibility(View.VISIBLE);
					dateLabels[r][c].setVisibility(View.VISIBLE);
				}
				weekRows[r].setVisibility(View.VISIBLE);
			}
			
		}
	}

	public void selectRecipients(final String mode){
		/*Display menu dialog to allow users to select group(s) as recipients for progress report for this student*/
		//users must be allowed to select multiple options in menu.
		
		String positive="";
		if(mode.equals("one")){
			positive=getString(R.string.SelectEmailAppHeader);			
		}
		if(mode.equals("multi")){
			positive=getString(R.string.SendBulkEmails);		
		}
		
		// menuChecked is a field reused every time the dialog opens, and the items start unchecked
		// (null), so the flags are cleared to match.
		menuChecked[0]=false;
		menuChecked[1]=false;
		menuChecked[2]=false;
		
		// Option order must match the menuChecked indices: 0 student(s), 1 parents, 2 advisors.
		final CharSequence[] options={(mode.equals("one")?firstNames[studentIndex]:getString(R.string.Students)),getString(R.string.Parents),getString(R.string.Advisors)};
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.SelectProgressReportRecipients));
		builder.setMultiChoiceItems(options, null,new DialogInterface.OnMultiChoiceClickListener(){					
			@Override
			public void onClick(DialogInterface dialog,int which,boolean isChecked){
					if(isChecked){							
							menuChecked[which]=true;
					}else{
						menuChecked[which]=false;
					}					
					}
		});
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener(){
										
					@Override
					public void onClick(DialogInterface dialog, int which){
						// Any mode other than "one" takes the bulk path.
						if(mode.equals("one")){
							
							// Slots are student, primary contact, secondary contact, advisor;
							// slots left empty are skipped when the list is built.
							String[] temp={"","","",""};
							currentCategory="";
							if(menuChecked[0]){
								temp[0]=studentEmails[studentIndex];
							}
							if(menuChecked[1]){
								
								if(!contactPrimary[studentIndex].equals("")){
									temp[1]=contactPrimary[studentIndex];
								}
								if(!contactSecondary[studentIndex].equals("")){
									temp[2]=contactSecondary[studentIndex];
								}												
							}
							if(menuChecked[2]){
								//advisors are stored as groups of three values after a leading entry; the third value of the matching group is the email
								String advisors=prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
								String[] advisorList=advisors.split(",");								
								
								// Reads indices 1 to 90, so the stored list must split into at
								// least 91 parts or this throws. There is no break, so if several
								// groups match, the last one wins.
								for(int i=0; i<30;i++){
									advisorEntry[0]=advisorList[3*i+1];
									advisorEntry[1]=advisorList[3*i+2];
									advisorEntry[2]=advisorList[3*i+3];
									
									if(advisorNames[studentIndex].equals(advisorEntry[0])){
										temp[3]=advisorEntry[2];
									}
								}
							}
							for(int i=0;i<4;i++){
								if(!temp[i].equals("")){
									currentCategory=currentCategory+temp[i]+",";
								}
							}
							generateReport("email",true);//generate and attach to email module
						}else{
							// Bulk sending needs either Other with allowOtherEmail, or Gmail with
							// both credential and accountName set. Otherwise the setup dialog is
							// shown.
							if((emailProvider.equals("Other")&&allowOtherEmail) || (emailProvider.equals("Gmail")&&credential!=null&&accountName!=null)){
								sendBulkEmail();
							}else{
								showBulkEmailDialog();
							}
							
						}						
						
					}				
		});
		builder.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
														
														@Override
														public void onClick(DialogInterface dialog, int which){
															
														}
		});
		builder.show();
		
	}

	public boolean sendEmail(String topic,String body,String receiver,String filePath){
		/*prepare project for sending a single email*/
			
		//Set up class to send email
		SmtpMailer sendMail=new SmtpMailer(gmailUserName,gmailPassword,smtpAddress,smtpPort,"465");
		
		sendMail.setTo(receiver.split(","));//recipients must be a string array
		sendMail.setFrom(gmailUserName);//sender address
		sendMail.setSubject(topic);//subject/topic line
		sendMail.setBody(body);
		
		try{					
			sendMail.addAttachment(filePath);  
			sendMail.send();
			return true;
		   }catch(Exception e){
			Log.e("MailApp", "Could not send email", e);
			return false;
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
            new File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/").mkdirs();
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
                    if (hasAdvisorEmail && dateCount > 0) {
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
                            // a code equals one of the first 12 categoryCodes. So categoryCodes and
                            // attendanceColors need at least 12 entries, and colours line up with
                            // dates only when every code in the range matches one. Right-to-left
                            // walks the dates backwards, so the colours come out mirrored.
                            int count;
                            if (rightToLeft) {
                                if (!blackWhitePrinting) {
                                    count = 0;
                                    for (int i = end - 1; i >= start; i--) {
                                        for (int j = 0; j < 12; j++) {
                                            if (assignmentCodes[studentIndex][i].equals(categoryCodes[j])) {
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
                                            if (assignmentCodes[studentIndex][i].equals(categoryCodes[j])) {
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

                                bitmap = renderTextBitmap(getString(R.string.FinalGrade) + ": " + overallText);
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
                                    temp2 = getString(R.string.FinalGrade) + ": " + overallText;
                                    tb.a(580 - gradeData.a(temp2), yPos);
                                } else {
                                    temp2 = getString(R.string.FinalGrade) + ": " + overallText;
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
                            bitmap = renderSummaryBitmap();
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
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeException) {
                }
            }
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

	/**
	 * Recomputes averageGrade and builds overallText. The text view is touched only when
	 * displayGrade is true.
	 */
	public void updateSummary(boolean displayGrade) {
		GradeCalculator gc = new GradeCalculator();
		averageGrade = gc.calculateGrade(this, classId, classMonth, classDay,
				studentIndex);

		String scoreDetail = "";
		if (gradeScaleEnabled) {
			// Letter lookup: index 0 is the top band (at or above gradeLimits[0]), and band i
			// covers gradeLimits[i] up to but not including gradeLimits[i-1]. This needs at least
			// 30 limits in descending order; with limits 90 and 80, an 85 gets gradeLetters[1]. An
			// average below every limit leaves scoreDetail empty.
			if (averageGrade >= gradeLimits[0]) {
				scoreDetail = gradeLetters[0];
				overallText = getString(R.string.OverGradesText)
						+ formatScoreBoxed(averageGrade) + "%  "
						+ gradeLetters[0];
			}
			for (int i = 1; i < 30; i++) {
				if (averageGrade >= gradeLimits[i]
						&& averageGrade < gradeLimits[i - 1]) {
					scoreDetail = gradeLetters[i];
					overallText = getString(R.string.OverGradesText)
							+ formatScoreBoxed(averageGrade) + "% "
							+ gradeLetters[i];
				}
			}
		}

		if (attendanceFlagA) {
			if (listOrPointsOption || equalWeightingEnabled) {
				// An average of -1 means no grade is available, so it is not printed as a
				// percentage.
				if (averageGrade == -1) {
					overallText = getString(R.string.NoGradeAvailable);
				} else {
					overallText = scoreDetail + " "
							+ formatScoreBoxed(averageGrade) + "%";
				}
			} else {
				float[] totals = gc.getPointTotals(this, classId, classMonth,
						classDay, studentIndex);
				// A zero possible-points total means there is nothing to show as a score.
				if (totals[1] == 0) {
					overallText = getString(R.string.NoGradeAvailable);
				} else {
					overallText = scoreDetail + " "
							+ formatScoreBoxed(averageGrade) + "%  "
							+ formatScoreBoxed(totals[0]) + "/"
							+ formatScoreBoxed(totals[1]);
				}
			}
		} else {
			overallText = getString(R.string.AssignmentsText);
		}

		if (displayGrade) {
			finalGradeView.setText(overallText);
		}
	}

	public void showStatusDialog(final int i, final int j) {
		final String[] items = { doneLateSymbols[0], doneLateSymbols[1],
				doneLateSymbols[2] };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.SelectAssignmentGrade)
				+ assignmentNames[i]);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// The visible label comes from doneLateSymbols, but the fixed codes "Y", "LATE"
				// and "INC" are what get stored. If two symbols are equal, the later match wins.
				if (items[item].equals(doneLateSymbols[0])) {
					gradeValues[studentIndex][i] = "Y";

				}
				if (items[item].equals(doneLateSymbols[1])) {
					gradeValues[studentIndex][i] = "LATE";
				}
				if (items[item].equals(doneLateSymbols[2])) {
					gradeValues[studentIndex][i] = "INC";
				}

				// The grade is stored and saved first, then the summary, the per-category or flat
				// score views, and the buckets and histogram are rebuilt from it.
				saveStudent();

				updateSummary(true);

				if (showCategory) {
					recalculateWeighted(true);
				} else {
					refreshScoreViews(true);
				}
				countGradeBuckets();
				updateHistogram();

			}
		});

		builder.show();

	}

	// Displays a confirmation dialog; the positive button emails the
	// combined report.
	public void showEmailDialog(String emailType) {
		String emailButtonLabel = getString(R.string.SelectEmailAppHeader);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.CombinedReportsEmailHeader));

		builder.setPositiveButton(emailButtonLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// dayFlags must hold at least studentCount + 2 entries. Everything is
						// cleared and only index 0 is set before the report is built.
						for (int i = 0; i < studentCount + 2; i++) {
							dayFlags[i] = false;
						}

						dayFlags[0] = true;
						generateReport("emailArchive", true);

					}
				});

		builder.show();
	}

	/**
	 * Rebuilds per-category weights, earned totals, dropped scores and subtotal and header text.
	 * With update false it only recomputes the values, without touching views.
	 */
	public void recalculateWeighted(boolean update) {

		categorySummaryText = "";
		displayIndex = -1;

		int graded = 0;
		float totalPoints = 0;
		float tempPointsEarned = 0;

		// Starts above any real ratio, so the first graded score in a category, even a full 100%,
		// becomes the drop candidate. Later scores replace it only when strictly lower, so on a
		// tie the earlier assignment stays the one dropped.
		float categoryLowGrade = (float) 1.1;
		int categoryLabelIndex = 0;

		if (listOrPointsOption) {
			// Weighted mode: each category's typed weight is scaled over only the categories that
			// have graded points. Weights 40, 20 and 40 with the third ungraded give 66.7% and
			// 33.3%. A weight that does not parse is left out of the total.
			for (int j = 0; j < 10; j++) {
				graded = 0;

				categoryTotals[j] = 0;
				if (!categoryNames[j].equals(getString(R.string.defaultCategory))
						& !categoryNames[j].equals("")
						& !categoryNames[j].equals("null")) {

					for (int i = 0; i < assignmentCount; i++) {
						if (assignmentCategories[i].equals(categoryNames[j])) {
							if (!gradeValues[studentIndex][i].equals("")
									&& !gradeValues[studentIndex][i].equals("EX")) {
								graded++;
								categoryTotals[j] = categoryTotals[j]
										+ maxPoints[i];
							}
						}
					}
				}
				if (categoryTotals[j] != 0) {
					try {
						totalPoints = totalPoints
								+ Float.parseFloat(categoryWeights[j].trim());
					} catch (NumberFormatException ex) {
					}
				}
			}

			for (int j = 0; j < 10; j++) {
				if (categoryTotals[j] != 0) {
					try {
						categoryWeightPercent[j] = 100
								* Float.parseFloat(categoryWeights[j].trim())
								/ totalPoints;
					} catch (NumberFormatException ex) {
					}
				}
			}

			// Reset because totalPoints has held weights, not points, up to here; the drop step
			// below subtracts points from it.
			totalPoints = 0;
		} else {
			// Points mode: a category's share equals its graded maximum points over all graded
			// maximum points, so 30 of 120 points gives 25%.
			for (int j = 0; j < 10; j++) {
				graded = 0;

				categoryTotals[j] = 0;

				if (!categoryNames[j].equals(getString(R.string.defaultCategory))
						& !categoryNames[j].equals("")
						& !categoryNames[j].equals("null")) {

					for (int i = 0; i < assignmentCount; i++) {
						if (assignmentCategories[i].equals(categoryNames[j])) {
							if (!gradeValues[studentIndex][i].equals("")
									&& !gradeValues[studentIndex][i].equals("EX")) {
								graded++;
								categoryTotals[j] = categoryTotals[j]
										+ maxPoints[i];
								totalPoints = totalPoints + maxPoints[i];
							}
						}
					}
				}
			}
			for (int j = 0; j < 10; j++) {
				if (categoryTotals[j] != 0) {
					categoryWeightPercent[j] = 100 * categoryTotals[j]
							/ totalPoints;
				}
			}
		}

		droppedCount = 0;
		int droppedDisplayIndex = 0;
		// We've got the % of points each category accounts for. Now determine
		// actual scores.
		categoryLabelIndex = 0;
		for (int j = 0; j < 10; j++) {

			// add up grades for each assignment
			if (!categoryNames[j].equals(getString(R.string.defaultCategory))
					& !categoryNames[j].equals("")
					& !categoryNames[j].equals("null")) {

				int lowIndex = -1;

				categoryEarnedTotals[j] = 0;
				tempPointsEarned = 0;
				float droppedPoints = 0;
				float droppedMaxScore = 0;

				categoryLowGrade = (float) 1.1;
				graded = 0;

				for (int i = 0; i < assignmentCount; i++) {

					if (assignmentCategories[i].equals(categoryNames[j])) {

						if (!gradeValues[studentIndex][i].equals("")
								&& !gradeValues[studentIndex][i].equals("EX")) {
							graded++;
						}
						// displayIndex counts every assignment in category order, including blank
						// and exempt ones, so singleScoreTextViews and assignmentCommentViews must
						// be laid out in that same grouped order. If a value fails to parse, the
						// counter has still moved on.
						displayIndex++;
						if (gradeValues[studentIndex][i].equals("MI")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.MissingValue)
												+ "\n"
												+ "0/"
												+ formatScore(maxPoints[i]));
							}
							// A zero for missing work is the lowest possible ratio. The "> 0" test
							// keeps the first zero found, so later zeros in the same category do
							// not replace it.
							if (dropLowestGradeOptions[j]
									&& (categoryLowGrade > 0)) {
								droppedPoints = 0;
								droppedMaxScore = maxPoints[i];
								categoryLowGrade = droppedPoints
										/ droppedMaxScore;
								droppedDisplayIndex = displayIndex;
								lowIndex = i;
							}

						} else if (gradeValues[studentIndex][i].equals("ABSENT")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.AbsentValue)
												+ "\n"
												+ "0/"
												+ formatScore(maxPoints[i]));
							}

							if (dropLowestGradeOptions[j]
									&& (categoryLowGrade > 0)) {
								droppedPoints = 0;
								droppedMaxScore = maxPoints[i];
								categoryLowGrade = droppedPoints
										/ droppedMaxScore;
								droppedDisplayIndex = displayIndex;
								lowIndex = i;

							}

						} else if (gradeValues[studentIndex][i].equals("")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.NoGradeText));
							}
						}

						else if (gradeValues[studentIndex][i].equals("EX")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.ExemptValue));
							}
						} else {

							if (assignmentTypes[i].equals("Y/MI/LATE")) {
								if (gradeValues[studentIndex][i].equals("INC")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[2]
														+ "\n"
														+ formatScore(maxPoints[i]
																* doneLatePercents[2] / 100)
														+ "/"
														+ formatScore(maxPoints[i]));
									}
									// doneLatePercents is a percent of maxPoints: "LATE" at 80 on a
									// 10-point task earns 8.
									tempPointsEarned = tempPointsEarned
											+ (maxPoints[i]
													* doneLatePercents[2] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[2] / 100f < categoryLowGrade)) {
										droppedPoints = maxPoints[i]
												* doneLatePercents[2] / 100;
										droppedMaxScore = maxPoints[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								} else if (gradeValues[studentIndex][i].equals("Y")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[0]
														+ "\n"
														+ formatScore(maxPoints[i]
																* doneLatePercents[0] / 100)
														+ "/"
														+ formatScore(maxPoints[i]));
									}
									tempPointsEarned = tempPointsEarned
											+ (maxPoints[i]
													* doneLatePercents[0] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[0] / 100f < categoryLowGrade)) {
										droppedPoints = maxPoints[i]
												* doneLatePercents[0] / 100;
										droppedMaxScore = maxPoints[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								} else if (gradeValues[studentIndex][i]
										.equals("LATE")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[1]
														+ "\n"
														+ formatScore(maxPoints[i]
																* doneLatePercents[1] / 100)
														+ "/"
														+ formatScore(maxPoints[i]));
									}
									tempPointsEarned = tempPointsEarned
											+ (maxPoints[i]
													* doneLatePercents[1] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[1] / 100f < categoryLowGrade)) {
										droppedPoints = maxPoints[i]
												* doneLatePercents[1] / 100;
										droppedMaxScore = maxPoints[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								}
							}

							if (assignmentTypes[i].equals("Points")) {
								try {

									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(formatNumber(gradeValues[studentIndex][i]
														.trim())
														+ "/"
														+ formatNumber(maxPoints[i]
																+ ""));
									}

									tempPointsEarned = tempPointsEarned
											+ Float.parseFloat(gradeValues[studentIndex][i]
													.trim());

									if (dropLowestGradeOptions[j]
											&& ((Float.parseFloat(gradeValues[studentIndex][i]
													.trim()) / maxPoints[i]) < categoryLowGrade)) {
										droppedPoints = Float
												.parseFloat(gradeValues[studentIndex][i]
														.trim());
										droppedMaxScore = maxPoints[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}

								} catch (Exception e) {
									// No need to handle here.
								}
							}

							// The stored value is a percent of maxPoints, so 85 on a 20-point
							// assignment earns 17.
							if (assignmentTypes[i].equals("Percent")) {
								try {
									tempPointsEarned = tempPointsEarned
											+ (Float.parseFloat(gradeValues[studentIndex][i]
													.trim()) * maxPoints[i] / 100);

									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(dayNumberFormat
														.format(Float
																.parseFloat(gradeValues[studentIndex][i]
																		.trim()))
														+ "%\n"
														+ formatScore(Float
																.parseFloat(gradeValues[studentIndex][i]
																		.trim())
																* maxPoints[i]
																/ 100)
														+ "/"
														+ formatScore(maxPoints[i]));
									}

									if (dropLowestGradeOptions[j]
											&& ((Float.parseFloat(gradeValues[studentIndex][i]
													.trim()) / 100) < categoryLowGrade)) {
										float percentValue = Float
												.parseFloat(gradeValues[studentIndex][i]
														.trim());
										droppedPoints = maxPoints[i] * percentValue
												/ 100;
										droppedMaxScore = maxPoints[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}

								} catch (Exception e) {
									// No need to handle here.
								}
							}

							if (assignmentTypes[i].equals("Grade")) {

								// The entered letter is matched against the 30-entry grade table.
								// A letter not in the table earns nothing and is never a drop
								// candidate.
								for (int k = 0; k < 30; k++) {
									if (gradeValues[studentIndex][i]
											.equals(gradeLetters[k])) {
										if (update) {
											singleScoreTextViews[displayIndex]
													.setText(gradeValues[studentIndex][i]
															+ "\n"
															+ formatScore(maxPoints[i]
																	* gradePercents[k] / 100)
															+ "/"
															+ formatScore(maxPoints[i]));
										}
										tempPointsEarned = tempPointsEarned
												+ (maxPoints[i] * gradePercents[k] / 100);

										if (dropLowestGradeOptions[j]
												&& (gradePercents[k] / 100 < categoryLowGrade)) {
											droppedPoints = maxPoints[i]
													* gradePercents[k] / 100;
											droppedMaxScore = maxPoints[i];
											droppedDisplayIndex = displayIndex;
											categoryLowGrade = droppedPoints
													/ droppedMaxScore;
											lowIndex = i;
										}
									}
								}
							}
						}

						if (update) {
							assignmentCommentViews[displayIndex]
									.setText(commentValues[studentIndex][i]);
							if (commentValues[studentIndex][i].equals("")) {
								assignmentCommentViews[displayIndex]
										.setVisibility(View.GONE);
							} else {
								assignmentCommentViews[displayIndex]
										.setVisibility(View.VISIBLE);
							}
						}

					}

				}

				// If a score is to be dropped because it is the lowest in the
				// category
				if (dropLowestGradeOptions[j] && graded > 1) {
					droppedIndices[droppedCount] = lowIndex;
					droppedCount++;

					categoryTotals[j] = categoryTotals[j] - droppedMaxScore;
					totalPoints = totalPoints - droppedMaxScore;
					// The dropped score leaves both sides: its maximum is taken off the category
					// and overall totals, and its earned points off the category's earned total.
					categoryEarnedTotals[j] = tempPointsEarned - droppedPoints;

					if (update) {
						// The drop note goes ahead of any existing comment instead of replacing
						// it.
						if (assignmentCommentViews[droppedDisplayIndex]
								.getText().toString().equals("")) {

							assignmentCommentViews[droppedDisplayIndex]
									.setText(getString(R.string.ScoreDroppedComment));
							assignmentCommentViews[droppedDisplayIndex]
									.setVisibility(View.VISIBLE);
						} else {

							assignmentCommentViews[droppedDisplayIndex]
									.setText(getString(R.string.ScoreDroppedComment)
											+ "\n"
											+ assignmentCommentViews[droppedDisplayIndex]
													.getText().toString());
						}
					}

				} else {
					categoryEarnedTotals[j] = tempPointsEarned;
				}

				// Truncates to a whole percent: 17 of 20 gives 85. An empty category gives 0/0,
				// which is NaN in float and casts to 0, so it shows "(0%)".
				int sum = (int) (100 * categoryEarnedTotals[j] / categoryTotals[j]);
				String sumString = "";

				if (update) {
					if (sum == 0) {
						sumString = "(0%)";
					} else {
						sumString = "(" + sum + "%)";
					}
					categoryLabelViews[categoryLabelIndex]
							.setText(getString(R.string.SubtotalText));
					categorySubtotalScores[categoryLabelIndex]
							.setText(formatScoreBoxed(categoryEarnedTotals[j])
									+ "/"
									+ formatScoreBoxed(categoryTotals[j])
									+ " " + sumString);
				}

				String percentString = "";

				if (listOrPointsOption) {
					if (categoryTotals[j] == 0) {
						if (update) {
							categoryHeaderViews[categoryLabelIndex].setText(" "
									+ categoryNames[j].toUpperCase() + "  "
									+ "0/" + "0%");
						}
						categoryScoreDetails[categoryLabelIndex] = "0";
					} else {
						averageGrade = averageGrade
								+ (categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j];
						percentString = "/"
								+ formatScoreBoxed(categoryWeightPercent[j]);

						// Earned fraction times the category share: 17/20 in a 25% category gives
						// 21.25.
						categoryScoreDetails[categoryLabelIndex] = formatScoreBoxed((categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j]);
						if (update) {
							categoryHeaderViews[categoryLabelIndex]
									.setText(" "
											+ categoryNames[j].toUpperCase()
											+ "  "
											+ categoryScoreDetails[categoryLabelIndex] + ""
											+ percentString + "%");
						}
					}
					categoryLabelIndex++;
				} else {
					if (categoryTotals[j] == 0) {
						if (update) {
							categoryHeaderViews[categoryLabelIndex].setText(" "
									+ categoryNames[j].toUpperCase() + "  "
									+ "0/" + "0%");
						}
						categoryScoreDetails[categoryLabelIndex] = "0";
					} else {
						// Uses totalPoints after the drops made in this and earlier categories
						// have been subtracted.
						categoryWeightPercent[j] = 100 * categoryTotals[j]
								/ totalPoints;
						percentString = "/"
								+ formatScoreBoxed(categoryWeightPercent[j]);
						categoryScoreDetails[categoryLabelIndex] = formatScoreBoxed((categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j]);
						if (update) {
							categoryHeaderViews[categoryLabelIndex]
									.setText(" "
											+ categoryNames[j].toUpperCase()
											+ "  "
											+ categoryScoreDetails[categoryLabelIndex] + ""
											+ percentString + "%");
						}
					}
					categoryLabelIndex++;
				}
			}

		}
	}

	/**
	 * Formats a number string with the chosen decimal separator, with grouping using the other
	 * symbol. It shows up to 8 fraction digits rounded half-up and no trailing zeros: "1234.50"
	 * with a comma separator gives "1.234,5". A string that is not a number returns "".
	 */
	public String formatNumber(String number) {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();

		if (decimalSeparator.equals(".")) {
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
		}

		else {
			otherSymbols.setDecimalSeparator(',');
			otherSymbols.setGroupingSeparator('.');
		}

		DecimalFormat decimalFormat = new DecimalFormat("###,###.###",
				otherSymbols);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		decimalFormat.setMinimumFractionDigits(0);
		decimalFormat.setMaximumFractionDigits(8);

		decimalFormat.setParseBigDecimal(true);

		String myValue = "";

		try {
			myValue = decimalFormat.format(new BigDecimal(number));

		} catch (NumberFormatException e) {
		}

		return myValue;
	}

	public void showAssignmentMenu(final int identifier, int identifier3) {

		// With orientation "any", the screen is fixed to its current shape while the dialog is
		// open, so a rotation does not happen mid-choice. It is released back to the sensor on
		// cancel and after a pick.
		if (orientationSetting.equals("any")) {
			if (screenWidth <= screenHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		final String[] items = { getString(R.string.EText),
				getString(R.string.MissingValue),
				getString(R.string.AbsentValue), getString(R.string.Blanklong) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(assignmentNames[identifier]);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (orientationSetting.equals("any")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			}
		});

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Choices are matched by their label text and stored as fixed codes. A blank
				// choice stores "", which later shows as no grade.
				if (items[item].equals(getString(R.string.EText))) {
					gradeValues[studentIndex][identifier] = "EX";
				}
				if (items[item].equals(getString(R.string.MissingValue))) {
					gradeValues[studentIndex][identifier] = "MI";
				}
				if (items[item].equals(getString(R.string.AbsentValue))) {
					gradeValues[studentIndex][identifier] = "ABSENT";
				}
				if (items[item].equals(getString(R.string.Blanklong))) {
					gradeValues[studentIndex][identifier] = "";
				}

				saveStudent();

				updateSummary(true);

				if (showCategory) {
					recalculateWeighted(true);
				} else {
					refreshScoreViews(true);
				}
				countGradeBuckets();
				updateHistogram();

				if (orientationSetting.equals("any")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			}
		});

		builder.show();
	}

	/**
	 * Flat view: score views are indexed directly by assignment number here, unlike the
	 * category-grouped order in recalculateWeighted.
	 */
	public void refreshScoreViews(boolean update) {

		float runningWeight = 0;

		for (int i = 0; i < assignmentCount; i++) {
			// Individual score fields

			if (gradeValues[studentIndex][i].equals("MI")) {
				singleScoreTextViews[i].setText(getString(R.string.MissingValue)
						+ "\n" + "0/" + formatScore(maxPoints[i]));
			} else if (gradeValues[studentIndex][i].equals("ABSENT")) {
				singleScoreTextViews[i].setText(getString(R.string.AbsentValue)
						+ "\n" + "0/" + formatScore(maxPoints[i]));
			} else if (gradeValues[studentIndex][i].equals("EX")) {
				singleScoreTextViews[i].setText(getString(R.string.ExemptValue));
			} else if (gradeValues[studentIndex][i].equals("")) {
				singleScoreTextViews[i].setText(getString(R.string.NoGradeText));
			} else {

				if (assignmentTypes[i].equals("Y/MI/LATE")) {
					if (gradeValues[studentIndex][i].equals("INC")) {
						runningWeight += doneLatePercents[2];

						singleScoreTextViews[i].setText(getString(R.string.IncompleteValue)
								+ "\n"
								+ formatScore((maxPoints[i] * doneLatePercents[2] / 100))
								+ "/" + formatNumber(maxPoints[i] + ""));

					} else if (gradeValues[studentIndex][i].equals("Y")) {
						runningWeight += doneLatePercents[0];
						singleScoreTextViews[i].setText(doneLateSymbols[0]
								+ "\n"
								+ formatScore((maxPoints[i])
										* doneLatePercents[0] / 100) + "/"
								+ formatScore(maxPoints[i]));

					} else if (gradeValues[studentIndex][i].equals("LATE")) {
						runningWeight += doneLatePercents[1];
						singleScoreTextViews[i].setText(doneLateSymbols[1]
								+ "\n"
								+ formatScore((maxPoints[i])
										* doneLatePercents[1] / 100) + "/"
								+ formatScore(maxPoints[i]));
					}
				}

				// A points value that fails to parse leaves the view's previous text unchanged.
				if (assignmentTypes[i].equals("Points")) {
					try {
						runningWeight += Float.parseFloat(gradeValues[studentIndex][i]
								.trim()) * 100 / maxPoints[i];
						singleScoreTextViews[i].setText(formatNumber(gradeValues[studentIndex][i]
								.trim())
								+ "/" + formatNumber(maxPoints[i] + ""));

					} catch (Exception e) {
						// No need to handle here.
					}
				}

				if (assignmentTypes[i].equals("Percent")) {
					try {
						runningWeight += Float.parseFloat(gradeValues[studentIndex][i]
								.trim());
						singleScoreTextViews[i].setText(formatNumber(gradeValues[studentIndex][i]
								.trim())
								+ "%\n"
								+ formatScore(Float
										.parseFloat(gradeValues[studentIndex][i]
												.trim())
										* maxPoints[i]
										/ 100)
								+ "/" + formatNumber(maxPoints[i] + ""));
					} catch (Exception e) {
						// No need to handle here.
					}
				}

				// Raw text is shown first and replaced with points only when the letter is in the
				// grade table.
				if (assignmentTypes[i].equals("Grade")) {
					singleScoreTextViews[i].setText(gradeValues[studentIndex][i]);
					for (int k = 0; k < 30; k++) {
						if (gradeValues[studentIndex][i].equals(gradeLetters[k])) {
							runningWeight += gradePercents[k];
							singleScoreTextViews[i]
									.setText(gradeValues[studentIndex][i]
											+ "\n"
											+ formatScore((maxPoints[i])
													* gradePercents[k] / 100)
											+ "/"
											+ formatScore(maxPoints[i]));

						}
					}
				}
			}

			assignmentCommentViews[i].setText(commentValues[studentIndex][i]);
			if (commentValues[studentIndex][i].equals("")) {
				assignmentCommentViews[i].setVisibility(View.GONE);
			} else {
				assignmentCommentViews[i].setVisibility(View.VISIBLE);
			}

		}

	}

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

    public void validateEmail(String s){
        emailValid = false;
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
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

    public void editAssignmentScore(final int m, final int tv) {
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
                    if(assignmentCodes[studentIndex][n].equals(categoryCodes[c])) {
                        if (t > 0) s += "|";
                        s += attendanceSymbols[c];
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
                    if(assignmentCodes[studentIndex][n].equals(categoryCodes[c])) {
                        if (t > 0) s += "|";
                        s += attendanceSymbols[c];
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
            assignmentInnerRows[m].addView(singleScoreTextViews[m]);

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
            if(listOrPointsOption){
                try {
                    float w = Float.parseFloat(categoryWeights[i].trim());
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
            if (!categoryNames[i].equals(getString(R.string.defaultCategory)) && !categoryNames[i].equals("") && !categoryNames[i].equals("null")) {
                // The alpha byte is masked off to build "#RRGGBB", e.g. 0xFF3366CC becomes
                // "#3366CC", which is then added onto the header background.
                String colorString = String.format("#%06X", (0xFFFFFF & categoryColors[categoryColorIndex[i]]));
                categoryHeaderViews[k].getBackground().setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.ADD);
                barLayoutsC[k].setBackgroundColor(categoryColors[categoryColorIndex[i]]);
                columnLayoutB.addView(categoryHeaderViews[k]);
                for (int m = 0; m < assignmentCount; m++) {
                    if(assignmentCategories[m].equals(categoryNames[i])){
                        // Display rows follow category order, not assignment order, so
                        // rowOrder is the only way back from a row to its assignment. An
                        // assignment whose category is not shown gets no row.
                        assignmentRowIndex = assignmentRowIndex + 1;
                        assignmentNames2[assignmentRowIndex].setText(assignmentNames[m]);
                        rowOrder[assignmentRowIndex] = m; // backpoint from display row to assignment record

                        // Tablets get one leading space before the date, other devices more, so
                        // the date is offset from the name.
                        if(deviceType.equals("mtablet") || deviceType.equals("ltablet")) assignmentDateViews[assignmentRowIndex].setText(" " + assignmentDateLabels[m]);
                        else assignmentDateViews[assignmentRowIndex].setText("         " + assignmentDateLabels[m]);
                        assignmentInnerRows[assignmentRowIndex].addView(assignmentLeadRows[assignmentRowIndex]);
                        assignmentInnerRows[assignmentRowIndex].addView(singleScoreTextViews[assignmentRowIndex]);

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
                gradeLimits[k] = Integer.parseInt(gradePercentLimitArray[k + 1].trim());
            } catch (NumberFormatException e) {
                // A limit or percent that is not numeric becomes 0 instead of stopping the load.
                gradeLimits[k] = 0;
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
            sliceColors[c] = attendanceColors[c];
        }
        for (int k = 0; k < 12; k++) {
            String catName;
            if (attendanceSymbols[k].length() > 2) catName = attendanceSymbols[k] + ": ";
            else if (attendanceSymbols[k].length() > 1) catName = attendanceSymbols[k] + ":  ";
            else catName = attendanceSymbols[k] + ":   ";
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

    // Moves and fades the header image while the main scroll view scrolls.
    private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * maxScroll is copied from headerOffset when the listener is constructed, so headerOffset
         * must already be set. onCreate creates the listener only after the portrait sizes are
         * computed. For example, screenWidth 1080 gives pieWidth 864 and headerOffset 604.
         */
        private int maxScroll = headerOffset;
        public HeaderScrollListener() {}
        public void onScrollChanged() {
            // Clamping keeps scrollY in 0..maxScroll, so overscroll or scrolling far past the
            // header cannot push the alpha below 0 or above 1.
            int scrollY = Math.min(Math.max(mainScroll.getScrollY(), 0), maxScroll);
            // Integer division moves the image at half the scroll speed. For example, scrollY 301
            // shifts it by 150 pixels.
            headerImage.setTranslationY(scrollY / 2);
            // Fades linearly from 1 at the top to 0 once the header has scrolled away. For
            // example, scrollY 302 of 604 gives 0.5.
            float alpha = 1 - (float) scrollY / maxScroll;
            headerImage.setAlpha(alpha);
        }
    }

    /**
     * Builds the whole screen in code. Extras and preferences are read first because the layout
     * sizes, visible cards and labels below depend on them.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // Takes the first two characters of the locale string; for example, "en_US" gives "en".
        language = ("" + getResources().getConfiguration().locale);
        language = language.substring(0,2);
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormats = new SimpleDateFormat("MMM d, yyyy  HH:mm", Locale.getDefault());
        currentDateTime = dateFormats.format(currentDate);
        checkTabletSupport();


        prefs = getSharedPreferences("UserDB", preferencesMode);
        prefsEditor = prefs.edit();
        attendanceSelection = prefs.getString("attendanceSelection", "list");

        Bundle incomingBundle = getIntent().getExtras();
        classId = incomingBundle.getInt("currentYear");
        classMonth = incomingBundle.getInt("currentTerm");
        classDay = incomingBundle.getInt("currentClass");
        // Packs the three extras into one decimal key; for example, 2, 1 and 3 give 20103.
        // Per-class preference names append this key, so classMonth and classDay must stay below
        // 100 or two classes could share settings.
        int classKey = classId * 10000 + classMonth * 100 + classDay;
        studentIndex = incomingBundle.getInt("i");
        assignmentCount = incomingBundle.getInt("assignmentNumber");
        gradeScaleEnabled = prefs.getBoolean("gradeScaleStatus" + classKey, false);
        averageRatio = 1.1D;
        density = incomingBundle.getFloat("scale");

        // The "titleBar" extra is stored in sendingInProgress and passed on to LogUI under the
        // same key.
        sendingInProgress = incomingBundle.getBoolean("titleBar");
        fontSize = incomingBundle.getInt("fontSize");
        deviceType = incomingBundle.getString("deviceType");
        // Visibility preferences, all defaulting to true: showFinalGrade drives cellLayoutA,
        // showBathroomVisits drives bathroomLayout, showAttendance the attendance card, showGrades
        // the grades card and showNotes the notes card.
        attendanceFlagA = prefs.getBoolean("showFinalGrade", true);
        attendanceFlagB = prefs.getBoolean("showBathroomVisits", true);
        attendanceFlagC = prefs.getBoolean("showAttendance", true);
        gradeFlagA = prefs.getBoolean("showGrades", true);
        gradeFlagB = prefs.getBoolean("showNotes", true);
        hideGradeGraph = prefs.getBoolean("showGradeGraph", true);
        liteVersion = incomingBundle.getBoolean("lite");
        gradeFlagC = false;
        hideScoreDistribution = false;
        // Amazon devices default to the "Other" email type; all other devices default to Gmail.
        if(Build.MANUFACTURER.equals("Amazon")) {
            emailProvider = prefs.getString("bulkEmailType", "Other");
        } else {
            emailProvider = prefs.getString("bulkEmailType", "Gmail");
        }

        className = incomingBundle.getString("className");
        noteFlagC = prefs.getBoolean("USdate", true);
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        decimalSeparator = prefs.getString("dseparator", "" + symbols.getDecimalSeparator());
        gmailUserName = prefs.getString("GmailUserName", "");
        gmailPassword = prefs.getString("GmailPassword", "");
        smtpAddress = prefs.getString("smtpAddress", "");
        smtpPort = prefs.getString("smtpPort", "");
        orientationSetting = prefs.getString("orientation", "any");
        vibrateOnAlert = prefs.getBoolean("vibrateTouch", false);
        firstNameFirst = prefs.getBoolean("firstNameFirst", true);
        hasAdvisorEmail = prefs.getBoolean("reportIncludeAttendance", true);
        includeAssignments = prefs.getBoolean("reportIncludeAssignments", true);
        includeStudentNotes = prefs.getBoolean("reportIncludeStudentNotes", false);
        blackWhitePrinting = prefs.getBoolean("reportBlackWhite", false);
        String meg = Locale.getDefault().toString();
        // Arabic and Hebrew locales turn on right-to-left. Java reports Hebrew with the code "iw".
        if(!meg.substring(0, 2).equals("ar") && !meg.substring(0, 2).equals("iw")) {
            rightToLeft = false;
        } else {
            rightToLeft = true;
        }

        // Ten fixed category colors, so categoryColors must hold at least ten entries.
        categoryColors[0] = getResources().getColor(R.color.Category1Color);
        categoryColors[1] = getResources().getColor(R.color.Category2Color);
        categoryColors[2] = getResources().getColor(R.color.Category3Color);
        categoryColors[3] = getResources().getColor(R.color.Category4Color);
        categoryColors[4] = getResources().getColor(R.color.Category5Color);
        categoryColors[5] = getResources().getColor(R.color.Category6Color);
        categoryColors[6] = getResources().getColor(R.color.Category7Color);
        categoryColors[7] = getResources().getColor(R.color.Category8Color);
        categoryColors[8] = getResources().getColor(R.color.Category9Color);
        categoryColors[9] = getResources().getColor(R.color.Category10Color);

        applyOrientation();
        allowOtherEmail = false;
        // Another email account counts as usable only when the user name, password, SMTP address
        // and port are all non-empty.
        if(!gmailUserName.equals("") && !gmailPassword.equals("") && !smtpAddress.equals("") && !smtpPort.equals("")) {
            allowOtherEmail = true;
        }

        showCategory = prefs.getBoolean("categoryEnabled" + classKey, false);
        listOrPointsOption = prefs.getBoolean("weightingEnabled" + classKey, false);
        equalWeightingEnabled = prefs.getBoolean("equalWeightingEnabled" + classKey, false);
        courseName = prefs.getString("teacherName", "");

        // Stored lists start with an unused leading element, so entry m is read from index m + 1.
        // With the default " ,100,100,0, ", doneLatePercents becomes 100, 100, 0. A non-numeric
        // percent makes Integer.parseInt throw.
        String[] doneSymbols = prefs.getString("DoneLateSymbols", getString(R.string.DoneLateSymbols)).split(",");
        String[] donePercents = prefs.getString("DoneLatePercent", " ,100,100,0, ").split(",");
        for(int m = 0; m < 3; m++) {
            doneLateSymbols[m] = doneSymbols[m + 1];
            doneLatePercents[m] = Integer.parseInt(donePercents[m + 1]);
        }

        // Exact double comparison: only 1.5 and 1.25 pick the larger sizes. Any other
        // averageRatio, including 1.1, gives 22.
        if(averageRatio == 1.5D) {
            baseTextSize = 28;
        } else {
            if(averageRatio == 1.25D) {
                baseTextSize = 24;
            } else {
                baseTextSize = 22;
            }
        }
        // The symbol and text lists use the same layout: index 0 is unused and the twelve
        // attendance types sit at 1 to 12.
        String[] attendanceSymbolList = prefs.getString("defaultAttendanceSymbols", getString(R.string.defaultAttendanceSymbols)).split(",");
        String[] attendanceTextList = prefs.getString("defaultAttendanceText", getString(R.string.defaultAttendanceText)).split(",");
        for(int j = 0; j < 12; j++) {
            attendanceLabels2[j] = attendanceTextList[j + 1];
        }
        // The default list is built from the color resources, so it follows them. Colors are
        // written as signed decimal ints and parsed back; an opaque color such as 0xFFFF0000 is
        // -65536, which Integer.parseInt accepts. Twelve colors sit between an unused leading and
        // trailing element.
        String[] attendanceColorList = prefs.getString("defaultAttendanceColors", " ," + getResources().getColor(R.color.PColor) + "," + getResources().getColor(R.color.UAColor) + "," + getResources().getColor(R.color.TUColor) + "," + getResources().getColor(R.color.WColor) + "," + getResources().getColor(R.color.AEColor) + "," + getResources().getColor(R.color.TEColor) + "," + getResources().getColor(R.color.EColor) + "," + getResources().getColor(R.color.DColor) + "," + getResources().getColor(R.color.C1Color) + "," + getResources().getColor(R.color.C2Color) + "," + getResources().getColor(R.color.C3Color) + "," + getResources().getColor(R.color.C4Color) + ", ").split(",");
        for(int l = 0; l < 12; l++) {
            attendanceColors[l] = Integer.parseInt(attendanceColorList[l + 1]);
        }

        for(int j = 0; j < 12; j++) {
            attendanceSymbols[j] = attendanceSymbolList[j + 1];
            attendanceText[j] = attendanceTextList[j + 1];
        }
        // With categories off, the category arrays keep whatever they held before.
        if(showCategory) {
            // Each category takes two elements after the unused leading one: the name at n*2+1 and
            // the weight at n*2+2. Category 0 uses elements 1 and 2, and category 9 uses 19 and
            // 20. Empty names survive because split keeps empty strings between commas and drops
            // only trailing empty ones.
            String[] weights = prefs.getString("w" + classKey, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ").split(",");
            String[] drops = prefs.getString("drop" + classKey, "false,false,false,false,false,false,false,false,false,false").split(",");
            String[] catColors = prefs.getString("catColors" + classKey, "0,1,2,3,4,5,6,7,8,9").split(",");
            // catColors maps each category to one of the ten color slots. Entries must be
            // integers, or parseInt throws.
            for(int n = 0; n < 10; n++) {
                categoryNames[n] = weights[n * 2 + 1];
                categoryWeights[n] = weights[n * 2 + 2];
                categoryColorIndex[n] = Integer.parseInt(catColors[n]);
                categoryScoreDetails[n] = "";
                // Any value other than exactly "true", including "TRUE", turns drop-lowest off for
                // that category.
                if(drops[n].equals("true")) {
                    dropLowestGradeOptions[n] = true;
                } else {
                    dropLowestGradeOptions[n] = false;
                }
            }
        }

        // Five density-independent pixels, truncated: density 2.0 gives 10 and 1.5 gives 7.
        int padding = (int)(density * 5.0F);
        ImageView editIcon = new ImageView(this);
        editIcon.setPadding(padding, padding, padding, padding);
        editIcon.setImageResource(R.drawable.l_action_edit);
        editIcon.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
        editIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Forwards the same extra keys that onCreate reads, so LogUI opens on the same
                // class and student. averageRatio travels as "tabletSpacing".
                Intent intent = new Intent(IndividualStudentInfo.this, LogUI.class);
                intent.putExtra("i", studentIndex);
                intent.putExtra("logType", emailSubject);
                intent.putExtra("tabletSpacing", averageRatio);
                intent.putExtra("scale", density);
                intent.putExtra("fontSize", fontSize);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("titleBar", sendingInProgress);

                intent.putExtra("currentYear", classId);
                intent.putExtra("currentTerm", classMonth);
                intent.putExtra("currentClass", classDay);
                intent.putExtra("className", className);
                startActivity(intent);
            }
        });

        // Called before studentCount, the name arrays and bathroomVisits are read below.
        loadClassData();

        Point size = new Point();
        // Sizes are in pixels. screenWidth <= screenHeight is the portrait test used throughout,
        // so a square display lays out as portrait.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        rootLayout = new LinearLayout(this);
        // Framework constants used below: orientation 1 is vertical and 0 horizontal; layout size
        // -1 is match parent and -2 wrap content. Gravity 17 is center, 1 center horizontal, 16
        // center vertical, 80 bottom, 81 bottom and center horizontal, 8388611 start and 8388613
        // end. Color -1 is white and -16777216 black; typeface style 1 is bold and 2 italic.
        rootLayout.setOrientation(1);
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable homeIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        homeIcon.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(homeIcon);
        toolbar.setTitleTextColor(-1);
        // Without a class name, the title falls back to the period number counted from 1, so
        // classDay 0 shows "Period 1".
        if(className.equals("")) {
            getSupportActionBar().setTitle(getString(R.string.Period) + " " + (classDay + 1));
        } else {
            getSupportActionBar().setTitle(className);
        }

        // setElevation exists only from API 21. On older versions the cards get a bordered
        // background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(10);
        }


        contentRow = new LinearLayout(this);
        contentRow.setOrientation(0);
        contentRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        rootLayout.addView(toolbar);
        rootLayout.addView(contentRow);

        contentFrame = new FrameLayout(this);
        mainScroll = new ScrollView(this);

        mainScroll.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mainScroll.setFillViewport(true);
        mainScroll.setScrollbarFadingEnabled(false);

        LinearLayout mainColumn = new LinearLayout(this);
        mainColumn.setOrientation(1);
        mainColumn.setGravity(1);
        mainColumn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mainColumn.setBackgroundColor(Color.rgb(250, 250, 250));

        menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(1); // we will add the student list items to this linearLayout

        LinearLayout leftPane = new LinearLayout(this);
        leftPane.setBackgroundColor(Color.rgb(250, 250, 250));
        leftPane.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        ScrollView leftScrollView = new ScrollView(this);
        leftScrollView.addView(menuLayout); // add this linearlayout to a left scroll view
        leftPane.addView(leftScrollView);

        // The detail pane takes 80% of the width and each name 20%, rounded. For example, 1080
        // gives 864 and 216.
        int detailWidth = (int)(screenWidth * 0.8D + 0.5D);
        detailPane = new LinearLayout(this);
        detailPane.setOrientation(1);
        detailPane.setBackgroundColor(Color.rgb(250, 250, 250));
        detailPane.setLayoutParams(new LinearLayout.LayoutParams(detailWidth, -1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailPane.setElevation(8.0F);
        }


        contentRow.addView(leftPane);
        contentRow.addView(detailPane);

        int nameWidth = (int)(screenWidth * 0.2D + 0.5D);
        int nameHeight = (int)(70.0F * density);

        for(int item = 0; item < studentCount; item++) {
            studentNameViews[item] = new TextView(this);
            // View ids mark what was tapped: students start at 1000, assignment names at 600,
            // comments at 400 and scores at 200. The ranges stay apart only while assignmentCount
            // is at most 200.
            studentNameViews[item].setId(item + 1000);
            studentNameViews[item].setWidth(nameWidth);
            studentNameViews[item].setHeight(nameHeight);
            studentNameViews[item].setTextSize(15.0F);
            studentNameViews[item].setGravity(17);

            if(firstNameFirst) {
                studentNameViews[item].setText(firstNames[item] + " " + lastNames[item]);
            } else {
                studentNameViews[item].setText(lastNames[item] + ", " + firstNames[item]);
            }
            studentNameViews[item].setSingleLine(false);
            studentNameViews[item].setMaxLines(2);

            studentNameViews[item].setPadding(padding, 0, padding, 0);
            studentNameViews[item].setEllipsize(TextUtils.TruncateAt.END);
            studentNameViews[item].setOnClickListener(studentClickListener);
            // A final copy, so each touch listener keeps its own row index.
            final int rowIndex = item;

            studentNameViews[item].setOnTouchListener(new View.OnTouchListener() {
                // Handles press effect for each item

                public boolean onTouch(View touchedView, MotionEvent event) {
                    // Shows a grey highlight while the row is pressed or dragged, and clears it on
                    // release, cancel and any other action. Returning false leaves the event
                    // unconsumed, so the click listener still receives the tap.
                    switch(event.getAction()) {
                        case 0: // ACTION_DOWN
                            studentNameViews[rowIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 1: // ACTION_UP
                            studentNameViews[rowIndex].setBackgroundColor(0);
                            break;
                        case 2: // ACTION_MOVE
                            studentNameViews[rowIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 3: // ACTION_CANCEL
                            studentNameViews[rowIndex].setBackgroundColor(0);
                            break;
                        default:
                            studentNameViews[rowIndex].setBackgroundColor(0);
                            break;
                    }

                    return false;
                }
            });
            menuLayout.addView(studentNameViews[item]);
        }

        LinearLayout bottomPane = new LinearLayout(this);
        bottomPane.setOrientation(1);
        bottomPane.setGravity(81);
        bottomPane.setBackgroundColor(Color.rgb(250, 250, 250));
        // Portrait wraps the header height; landscape stretches bottomPane down the full height
        // beside the cards.
        if(screenWidth <= screenHeight) {
            bottomPane.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        } else {
            bottomPane.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        }


        calendarChartRow = new LinearLayout(this);
        calendarChartRow.setOrientation(0);
        calendarChartRow.setGravity(1);
        calendarChartRow.setPadding(padding, padding, padding, padding);

        chartHolder = new LinearLayout(this);
        chartHolder.setBackgroundColor(-1);
        chartHolder.setGravity(17);
        chartHolder.setOrientation(0);

        int columnWidth = (int)((double)screenWidth * 0.8D / 2.0D);

        LinearLayout column1 = new LinearLayout(this);
        column1.setOrientation(1);
        column1.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));

        LinearLayout column2 = new LinearLayout(this);
        column2.setOrientation(1);
        column2.setGravity(1);
        column2.setPadding(padding, padding, padding, padding);
        column2.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));
        column2.setClipToPadding(false);

        LinearLayout column3 = new LinearLayout(this);
        column3.setOrientation(1);
        column3.setGravity(1);
        column3.setPadding(padding, padding, padding, padding);
        column3.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));
        column3.setClipToPadding(false);

        leftScroll = new ScrollView(this);
        rightScroll = new ScrollView(this);

        // A row height of 30dp scaled by averageRatio and rounded. For example, density 2 and
        // ratio 1.1 give 66.
        int nameBlockHeight = (int)((double)(density * 30.0F) * averageRatio + 0.5D);

        int notePadding = (int)(density * 3.0F);
        attendanceContainer = new LinearLayout(this);
        attendanceContainer.setOrientation(1);
        // Two rows tall, holding the heading and the chart buttons.
        attendanceContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight * 2));
        attendanceContainer.setGravity(17);
        attendanceContainer.setPadding(0, 0, 0, notePadding);
        bathroomLayout = new LinearLayout(this);
        bathroomLayout.setOrientation(0);
        bathroomLayout.setGravity(16);
        bathroomLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight));
        cellLayoutA = new LinearLayout(this);
        cellLayoutA.setOrientation(0);
        cellLayoutA.setGravity(17);


        cellLayoutA.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight));
        commentTitleRow = new LinearLayout(this);
        commentTitleRow.setBackgroundColor(-1);
        commentTitleRow.setOrientation(0);
        commentTitleRow.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight));
        footerLayout = new LinearLayout(this);
        footerLayout.setBackgroundColor(-1);
        footerLayout.setOrientation(0);
        footerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight));
        // The portrait header is 80% of the width and 70% of that as tall; for example, 1080 gives
        // 864 by 604. Landscape uses a third of the width, so 1920 gives 640, and headerOffset
        // matches it.
        if(screenWidth <= screenHeight) {
            pieWidth = (int)((double)screenWidth * 0.8D);
            headerOffset = (int)((double)pieWidth * 0.7D);
        } else {
            pieWidth = screenWidth / 3;
            headerOffset = pieWidth;
        }

        photoFrame = new FrameLayout(this);
        if(screenWidth <= screenHeight) {
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(pieWidth, headerOffset));
        } else {
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(pieWidth, -1));
        }

        headerImage = new ImageView(this);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        photoFrame.addView(headerImage);

        int bathroomLabelWidth = (int)(density * 150.0F);
        int logTitleWidth;
        if(screenWidth <= screenHeight) {
            // Leaves 60dp of the card width for the edit icon beside the title. The card is 75% of
            // the width in portrait and half of that in landscape.
            logTitleWidth = (int)((double)screenWidth * 0.75D - (double)(density * 60.0F) + 0.5D);
        } else {
            logTitleWidth = (int)((double)screenWidth * 0.75D / 2.0D - (double)(density * 60.0F) + 0.5D);
        }

        LinearLayout nameBlock = new LinearLayout(this);
        nameBlock.setOrientation(1);
        nameBlock.setGravity(80);
        nameBlock.setPadding(padding, 0, padding, 0);
        nameView = new TextView(this);
        nameView.setGravity(17);
        nameView.setTextSize((float)(baseTextSize + 2));
        nameView.setTextColor(Color.rgb(230, 230, 230));
        nameView.setPadding(padding, padding, padding, 0);
        nameView.setSingleLine(false);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        notesView = new TextView(this);
        notesView.setTextSize((float)(baseTextSize - 3));
        notesView.setWidth(pieWidth);
        notesView.setTextColor(Color.rgb(240, 240, 240));
        notesView.setGravity(81);
        notesView.setPadding(padding, 0, padding, padding);
        TextView classLabel = new TextView(this);
        classLabel.setGravity(17);
        classLabel.setTextSize((float)(baseTextSize - 8));
        classLabel.setTextColor(Color.rgb(80, 80, 80));
        classLabel.setTypeface(null, 1);
        classLabel.setText(className);
        classLabel.setSingleLine(true);
        TextView dateLabel = new TextView(this);
        dateLabel.setGravity(17);
        dateLabel.setTextSize((float)(baseTextSize - 8));
        dateLabel.setTextColor(Color.rgb(80, 80, 80));
        dateLabel.setTypeface(null, 1);
        dateLabel.setText(currentDateTime);
        dateLabel.setSingleLine(true);


        nameBlock.addView(nameView);
        nameBlock.addView(notesView);
        photoFrame.addView(nameBlock);
        bottomPane.addView(photoFrame);

        TextView attendanceHeader = new TextView(this);
        attendanceHeader.setText(getString(R.string.AttendanceHistory));
        attendanceHeader.setTextSize((float)(baseTextSize - 3));
        attendanceHeader.setTextColor(Color.rgb(60, 60, 60));
        attendanceHeader.setGravity(17);
        chartButtonRow = new LinearLayout(this);
        chartButtonRow.setLayoutParams(new LinearLayout.LayoutParams(-1, nameBlockHeight));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-1, -2, 2.0F);
        listLayoutA = new LinearLayout(this);
        listLayoutA.setOrientation(1);
        listLayoutA.setBackgroundColor(-1);
        listLayoutA.setPadding(0, 3, 0, 3);
        if(screenWidth <= screenHeight) {
            int listWidth;
            // Phone and stablet lists use 90% of the pane; other devices use 70%, since the pie
            // sits beside the list in the same row.
            if(!deviceType.equals("phone") && !deviceType.equals("stablet")) {
                listWidth = (int)(screenWidth * 0.8D * 0.7D - 10.0F * density);
            } else {
                listWidth = (int)(screenWidth * 0.8D * 0.9D - 10.0F * density);
            }
            calendarChartRow.setLayoutParams(new LinearLayout.LayoutParams(listWidth - 10, -2));
            // In portrait both rows get listWidth - 10; landscape uses listWidth as it is.
            listLayoutA.setLayoutParams(new LinearLayout.LayoutParams(listWidth -= 10, -2));
        } else {
            int listWidth;
            if(!deviceType.equals("phone") && !deviceType.equals("stablet")) {
                if(deviceType.equals("mtablet")) {
                    listWidth = (int)(screenWidth * 0.8D * 0.28D - 10.0F * density);
                } else {
                    listWidth = (int)(screenWidth * 0.8D * 0.28D - 10.0F * density);
                }
            } else {
                listWidth = (int)(screenWidth * 0.8D * 0.45D - 10.0F * density);
            }
            calendarChartRow.setLayoutParams(new LinearLayout.LayoutParams(listWidth, -2));
            listLayoutA.setLayoutParams(new LinearLayout.LayoutParams(listWidth, -2));
        }

        // One row per attendance type, twelve in all, matching the attendance arrays.
        for(int row = 0; row < 12; row++) {
            labelViewsA[row] = new TextView(this);
            labelViewsA[row].setTextSize((float)(baseTextSize - 7));
            labelViewsA[row].setTextColor(-1);
            labelViewsB[row] = new TextView(this);
            labelViewsB[row].setTextSize((float)(baseTextSize - 9));
            labelViewsB[row].setTextColor(Color.rgb(100, 100, 100));
            noteRows[row] = new LinearLayout(this);
            noteRows[row].setOrientation(1);
            noteRows[row].addView(labelViewsA[row]);
            noteRows[row].addView(labelViewsB[row]);
            listLayoutA.addView(noteRows[row]);
        }

        iconViewA = new ImageView(this);
        iconViewA.setImageResource(R.drawable.l_action_pie_chart);
        iconViewA.setLayoutParams(iconParams);
        iconViewA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chart rows are attached to the attendance card only when dateCount is above
                // zero, so with no dates each chart button just shows a toast. The listeners read
                // chartRowOne, chartRowThree and accountLayout, which are assigned later in
                // onCreate. They run only on a tap, after onCreate has finished.
                if(dateCount > 0) {
                    calendarChartRow.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);
                    listLayoutA.setVisibility(View.GONE);
                    chartRowOne.setVisibility(View.VISIBLE);
                    chartRowThree.setVisibility(View.VISIBLE);
                    // The active view's button is tinted with the toolbar color and the other two
                    // turn grey.
                    iconViewA.setColorFilter(android.support.v4.content.ContextCompat.getColor(IndividualStudentInfo.this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
                    calendarButton.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                    iconViewC.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                } else {
                    showLongToast(getString(R.string.AddDayForChart));
                }

            }
        });
        calendarButton = new ImageView(this);
        calendarButton.setImageResource(R.drawable.l_action_calendar);
        calendarButton.setLayoutParams(iconParams);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dateCount > 0) {
                    calendarChartRow.setVisibility(View.VISIBLE);
                    // On phone and stablet the pie and calendar take turns. On other devices the
                    // pie stays visible next to the calendar or list, and iconViewA is never added
                    // to the button row.
                    if(deviceType.equals("phone") || deviceType.equals("stablet")) {
                        accountLayout.setVisibility(View.GONE);
                    }

                    listLayoutA.setVisibility(View.GONE);
                    chartRowOne.setVisibility(View.VISIBLE);
                    chartRowThree.setVisibility(View.VISIBLE);
                    iconViewA.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                    calendarButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(IndividualStudentInfo.this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
                    iconViewC.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                } else {
                    showLongToast(getString(R.string.AddDayForChart));
                }

            }
        });
        iconViewC = new ImageView(this);
        iconViewC.setImageResource(R.drawable.l_action_notes);
        iconViewC.setLayoutParams(iconParams);
        iconViewC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dateCount > 0) {
                    listLayoutA.setVisibility(View.VISIBLE);
                    calendarChartRow.setVisibility(View.GONE);
                    if(deviceType.equals("phone") || deviceType.equals("stablet")) {
                        accountLayout.setVisibility(View.GONE);
                        chartRowOne.setVisibility(View.GONE);
                        chartRowThree.setVisibility(View.GONE);
                    }

                    iconViewA.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                    iconViewC.setColorFilter(android.support.v4.content.ContextCompat.getColor(IndividualStudentInfo.this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
                    calendarButton.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
                } else {
                    showLongToast(getString(R.string.AddDayForChart));
                }

            }
        });
        if(deviceType.equals("phone") || deviceType.equals("stablet")) {
            chartButtonRow.addView(iconViewA);
        }

        chartButtonRow.addView(calendarButton);
        chartButtonRow.addView(iconViewC);
        // These three calls run before the chart views are created. sliceColors is read by the
        // legend loop below.
        loadAttendanceCounts();
        buildCategoryLabels();
        computePieGeometry();
        calendarView = new PieChartView(this);
        calendarView.setBackgroundColor(-1);
        int legendWidth;
        if(screenWidth <= screenHeight) {
            if(deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
                // screenWidth / 16 is integer division, so the value is already truncated before
                // 0.5F is added, and the cast drops the fraction again. For example, 1080 gives
                // 67, and 1080 / 10 gives 108.
                legendWidth = (int)(screenWidth / 16 + 0.5F);
            } else {
                legendWidth = (int)(screenWidth / 10 + 0.5F);
            }
        } else if(deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
            legendWidth = (int)(screenWidth / 30 + 0.5F);
        } else {
            legendWidth = (int)(screenWidth / 18 + 0.5F);
        }

        chartRowOne = new LinearLayout(this);
        chartRowOne.setOrientation(0);
        chartRowOne.setPadding(20, 5, 5, 5);
        chartRowOne.setGravity(17);
        chartRowOne.setBackgroundColor(-1);
        chartRowTwo = new LinearLayout(this);
        chartRowTwo.setOrientation(0);
        chartRowTwo.setPadding(20, 5, 5, 5);
        chartRowTwo.setGravity(17);
        chartRowTwo.setBackgroundColor(-1);
        chartRowThree = new LinearLayout(this);
        chartRowThree.setOrientation(0);
        chartRowThree.setPadding(20, 5, 5, 5);
        chartRowThree.setGravity(17);
        chartRowThree.setBackgroundColor(-1);

        for(int slice = 0; slice < 12; slice++) {
            chartLabels[slice] = new TextView(this);
            chartLabels[slice].setTextColor(Color.rgb(60, 60, 60));
            chartLabels[slice].setTextSize((float)(baseTextSize - 8));
            chartLabels[slice].setGravity(17);
            chartBars[slice] = new TextView(this);
            chartBars[slice].setTextSize((float)(baseTextSize - 8));
            chartBars[slice].setTextColor(-1);
            chartBars[slice].setWidth(legendWidth);
            chartBars[slice].setBackgroundColor(sliceColors[slice]);
            chartBars[slice].setGravity(17);
            chartRows[slice] = new LinearLayout(this);
            chartRows[slice].setOrientation(0);
            chartRows[slice].addView(chartBars[slice]);
            chartRows[slice].addView(chartLabels[slice]);
        }

        int chartWidth;
        if(screenWidth <= screenHeight) {
            // The chart is square: 100dp times averageRatio, or 140dp on ltablet in landscape. For
            // example, density 2 and ratio 1.1 give 220.
            chartHeight = (int)(density * averageRatio * 100.0D + 0.5D);
            chartWidth = (int)(density * averageRatio * 100.0D + 0.5D);
        } else if(deviceType.equals("ltablet")) {
            chartHeight = (int)(density * averageRatio * 140.0D + 0.5D);
            chartWidth = (int)(density * averageRatio * 140.0D + 0.5D);
        } else {
            chartHeight = (int)(density * averageRatio * 100.0D + 0.5D);
            chartWidth = (int)(density * averageRatio * 100.0D + 0.5D);
        }

        new TextView(this).setText("    ");

        accountLayout = new LinearLayout(this);
        accountLayout.setBackgroundColor(-1);
        accountLayout.setOrientation(0);
        accountLayout.setLayoutParams(new LinearLayout.LayoutParams(chartWidth, chartHeight));
        accountLayout.setMinimumHeight(chartHeight);
        accountLayout.setGravity(17);
        accountLayout.addView(calendarView);
        // The calendar grid is built only when at least one date exists.
        if(dateCount > 0) {
            buildCalendarGrid();
        }

        bathroomVisitsLabel = new TextView(this);
        bathroomVisitsLabel.setTextSize((float)(baseTextSize - 3));
        bathroomVisitsLabel.setTextColor(Color.rgb(120, 120, 120));
        bathroomVisitsLabel.setWidth(bathroomLabelWidth);
        bathroomVisitsLabel.setText(" " + getString(R.string.BathroomVisits) + bathroomVisits[studentIndex] + "  ");
        ImageView addButton = new ImageView(this);
        addButton.setPadding(10, 5, 10, 5);
        addButton.setImageResource(R.drawable.add_grey);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each change is saved right away through saveStudent.
                bathroomVisits[studentIndex] = bathroomVisits[studentIndex] + 1;
                bathroomVisitsLabel.setText(" " + getString(R.string.BathroomVisits) + bathroomVisits[studentIndex] + "  ");
                saveStudent();
            }
        });
        ImageView subtractButton = new ImageView(this);
        subtractButton.setPadding(10, 5, 10, 5);
        subtractButton.setImageResource(R.drawable.subtract_grey);
        subtractButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The count never goes below zero; a tap at zero shows a toast instead.
                if(bathroomVisits[studentIndex] > 0) {
                    bathroomVisits[studentIndex] = bathroomVisits[studentIndex] - 1;
                    bathroomVisitsLabel.setText(" " + getString(R.string.BathroomVisits) + bathroomVisits[studentIndex]);
                    saveStudent();
                } else {
                    showLongToast(getString(R.string.CantDecreaseBathroom));
                }

            }
        });
        bathroomLayout.addView(bathroomVisitsLabel);
        bathroomLayout.addView(addButton);
        bathroomLayout.addView(subtractButton);
        if(!attendanceFlagB) {
            bathroomLayout.setVisibility(View.GONE);
        }

        finalGradeView = new TextView(this);
        finalGradeView.setTextSize((float)(baseTextSize - 3));
        finalGradeView.setTextColor(Color.rgb(60, 60, 60));
        attendanceContainer.addView(attendanceHeader);
        attendanceContainer.addView(chartButtonRow);
        cellLayoutA.addView(finalGradeView);
        // Runs before the bar loop, which reads distributionCounts and columnCount2.
        loadGradeScale();
        countGradeBuckets();
        TextView distributionTitle = new TextView(this);
        distributionTitle.setTextColor(-16777216);
        distributionTitle.setTextSize((float)(baseTextSize + 4));
        distributionTitle.setText(getString(R.string.ScoreDistribution));
        distributionTitle.setGravity(17);
        int axisTextSize;
        if(screenWidth <= screenHeight) {
            axisTextSize = baseTextSize - 12;
        } else {
            axisTextSize = baseTextSize - 12;
        }

        scoreGraphRow = new LinearLayout(this);
        scoreGraphRow.setOrientation(0);
        scoreGraphRow.setLayoutParams(new LinearLayout.LayoutParams(-1, chartHeight));
        scoreGraphRow.setGravity(80);
        scoreGraphRow.setBackgroundColor(-1);
        LinearLayout countRow = new LinearLayout(this);
        countRow.setOrientation(0);
        cellLayoutD = new LinearLayout(this);
        cellLayoutD.setOrientation(1);

        cellLayoutD.addView(scoreGraphRow);
        cellLayoutD.addView(countRow);
        cellLayoutD.setBackgroundColor(-1);
        LinearLayout[] barColumns = new LinearLayout[10];
        TextView[] barGaps = new TextView[11];
        int barWidth;
        if(screenWidth <= screenHeight) {
            if(!deviceType.equals("phone") && !deviceType.equals("stablet")) {
                barWidth = (int)((double)screenWidth * 0.8D / 17.0D + 0.5D);
            } else {
                barWidth = (int)((double)screenWidth * 0.8D / 17.0D + 0.5D);
            }
        } else {
            barWidth = (int)((double)screenWidth * 0.8D / 33.0D + 0.5D);
        }

        // 1.5 bar widths covers one bar plus its half-width gap, so each range label lines up
        // under its bar. In portrait, 1080 gives barWidth 51 and a label width of 77.
        int rangeLabelWidth = (int)((double)barWidth * 1.5D + 0.5D);
        // Pixels per student: 80% of chartHeight shared over columnCount2. For example,
        // chartHeight 220 and columnCount2 5 give 35. A columnCount2 of 0 makes the double
        // division infinite, and the cast yields Integer.MAX_VALUE.
        this.barHeightScale = (int)((double)chartHeight * 0.8D / (double)this.columnCount2 + 0.5D);

        // Ten bins with one bar each. Bins 0 to 4 are red, 5 to 7 yellow, and 8 and 9 green. A
        // bar's height is its count times barHeightScale; empty bins are hidden and leave their
        // count label blank.
        for(int bin = 0; bin < 10; bin++) {
            bars[bin] = new TextView(this);
            bars[bin].setTextColor(Color.rgb(50, 50, 50));
            bars[bin].setGravity(81);
            bars[bin].setWidth(barWidth);
            bars[bin].setText("");
            if(bin < 5) {
                bars[bin].setBackgroundResource(R.drawable.border_graph_red);
            } else if(bin < 8) {
                bars[bin].setBackgroundResource(R.drawable.border_graph_yellow);
            } else {
                bars[bin].setBackgroundResource(R.drawable.border_graph_green);
            }

            bars[bin].setHeight(distributionCounts[bin] * this.barHeightScale);
            if(distributionCounts[bin] == 0) {
                bars[bin].setVisibility(View.GONE);
            } else {
                bars[bin].setVisibility(View.VISIBLE);
            }

            barGaps[bin] = new TextView(this);
            barGaps[bin].setWidth(barWidth / 2);
            barGaps[bin].setTextSize((float)axisTextSize);
            barCountLabels[bin] = new TextView(this);
            barCountLabels[bin].setGravity(17);
            if(distributionCounts[bin] != 0) {
                barCountLabels[bin].setText("" + distributionCounts[bin]);
            }

            barCountLabels[bin].setTextColor(Color.rgb(50, 50, 50));
            barCountLabels[bin].setWidth(barWidth);
            distributionRangeLabels[bin] = new TextView(this);
            distributionRangeLabels[bin].setWidth(rangeLabelWidth);
            distributionRangeLabels[bin].setGravity(8388613);
            // Labels show each bin times ten, from 0 to 90. The first is relabelled "% 0" after
            // the loop.
            distributionRangeLabels[bin].setText(bin * 10 + "  ");
            distributionRangeLabels[bin].setTextSize((float)axisTextSize);
            distributionRangeLabels[bin].setTextColor(Color.rgb(50, 50, 50));
            distributionRangeLabels[bin].setBackgroundColor(Color.rgb(200, 200, 200));
            barColumns[bin] = new LinearLayout(this);
            barColumns[bin].setOrientation(1);
            barColumns[bin].addView(barCountLabels[bin]);
            barColumns[bin].addView(bars[bin]);

            countRow.addView(distributionRangeLabels[bin]);
            scoreGraphRow.addView(barGaps[bin]);
            scoreGraphRow.addView(barColumns[bin]);
        }

        distributionRangeLabels[0].setText("% 0");
        if(hideScoreDistribution) {
            scoreGraphRow.setVisibility(View.GONE);
        }

        columnLayoutB = new LinearLayout(this);
        columnLayoutB.setOrientation(1);

        int dateColumnWidth = 0;
        int scoreColumnWidth;
        int nameColumnWidth;
        // Phone and stablet rows have no date column, since dateColumnWidth stays 0. They split
        // the pane 60/40 in portrait, or take 25% and 20% in landscape. On mtablet and ltablet the
        // name column gets what the date and score columns leave; portrait 1080 gives date 173,
        // score 302 and name 389.
        if (screenWidth <= screenHeight) {

            if (!deviceType.equals("mtablet") && !deviceType.equals("ltablet")) {
                nameColumnWidth = (int) ((double) screenWidth * 0.8D * 0.6D + 0.5D);
                scoreColumnWidth = (int) ((double) screenWidth * 0.8D * 0.4D + 0.5D);
                int controllerWidth = (int) (density * 50.0F);
            } else {
                dateColumnWidth = (int) ((double) screenWidth * 0.8D * 0.2D + 0.5D);
                scoreColumnWidth = (int) ((double) screenWidth * 0.8D * 0.35D + 0.5D);
                nameColumnWidth = (int) ((double) screenWidth * 0.8D - (double) dateColumnWidth - (double) scoreColumnWidth + 0.5D);
                int controllerWidth = (int) (density * 40.0F);
            }
        } else if (!deviceType.equals("mtablet") && !deviceType.equals("ltablet")) {
            nameColumnWidth = (int) ((double) screenWidth * 0.8D * 0.25D + 0.5D);
            scoreColumnWidth = (int) ((double) screenWidth * 0.8D * 0.2D + 0.5D);
            int controllerWidth = (int) (density * 50.0F);
        } else {
            dateColumnWidth = (int) ((double) screenWidth * 0.8D * 0.14D + 0.5D);
            scoreColumnWidth = (int) ((double) screenWidth * 0.8D * 0.14D + 0.5D);
            nameColumnWidth = (int) ((double) screenWidth * 0.8D / 2.0D - (double) dateColumnWidth - (double) scoreColumnWidth + 0.5D);
            int controllerWidth = (int) (density * 40.0F);
        }

        int controllerHeight = (int) (density * 3.0F + 0.5F);

        // Per-assignment views, so the arrays must hold at least assignmentCount entries.
        for (int assignment = 0; assignment < assignmentCount; ++assignment) {
            this.assignmentNames2[assignment] = new TextView(this);
            this.assignmentNames2[assignment].setSingleLine(false);
            this.assignmentNames2[assignment].setTextSize((float)(baseTextSize - 6));
            this.assignmentNames2[assignment].setTextColor(Color.rgb(60, 60, 60));
            this.assignmentNames2[assignment].setWidth(nameColumnWidth);
            this.assignmentNames2[assignment].setEllipsize(TextUtils.TruncateAt.END);
            this.assignmentNames2[assignment].setGravity(8388611);
            this.assignmentNames2[assignment].setId(assignment + 600);
            this.assignmentNames2[assignment].setMaxLines(2);
            this.assignmentNames2[assignment].setOnClickListener(this.assignmentClickListener);
            this.assignmentDateViews[assignment] = new TextView(this);
            this.assignmentDateViews[assignment].setTextSize((float)(baseTextSize - 6));
            this.assignmentDateViews[assignment].setTextColor(Color.rgb(60, 60, 60));
            this.assignmentDateViews[assignment].setWidth(dateColumnWidth);
            this.assignmentDateViews[assignment].setGravity(8388611);
            this.assignmentLeadRows[assignment] = new LinearLayout(this);
            this.assignmentLeadRows[assignment].setOrientation(0);
            this.assignmentCommentViews[assignment] = new TextView(this);
            this.assignmentCommentViews[assignment].setTypeface(null, 2);
            this.assignmentCommentViews[assignment].setId(assignment + 400);
            this.assignmentCommentViews[assignment].setTextSize((float)(baseTextSize - 8));
            this.assignmentCommentViews[assignment].setTextColor(Color.rgb(130, 130, 130));
            this.assignmentCommentViews[assignment].setPadding(padding, 0, padding, padding);
            this.assignmentCommentViews[assignment].setOnClickListener(this.gradeClickListenerB);
            this.singleScoreTextViews[assignment] = new TextView(this);
            this.singleScoreTextViews[assignment].setId(assignment + 200);
            this.singleScoreTextViews[assignment].setTextSize((float)(baseTextSize - 8));
            this.singleScoreTextViews[assignment].setTextColor(Color.rgb(60, 60, 60));
            this.singleScoreTextViews[assignment].setWidth(scoreColumnWidth);
            this.singleScoreTextViews[assignment].setGravity(17);
            this.singleScoreTextViews[assignment].setSingleLine(false);
            this.singleScoreTextViews[assignment].setMaxLines(2);
            this.singleScoreTextViews[assignment].setOnClickListener(this.incidentClickListener);
            this.singleScoreTextViews[assignment].setOnLongClickListener(this.gradeLongClickListener);
            // Only mtablet and ltablet rows carry the date view; other devices show the name
            // alone.
            if (!deviceType.equals("mtablet") && !deviceType.equals("ltablet")) {
                this.assignmentLeadRows[assignment].addView(this.assignmentNames2[assignment]);
                this.singleScoreTextViews[assignment].setGravity(17);
            } else {
                this.assignmentLeadRows[assignment].addView(this.assignmentDateViews[assignment]);
                this.assignmentLeadRows[assignment].addView(this.assignmentNames2[assignment]);
            }

            this.assignmentInnerRows[assignment] = new LinearLayout(this);
            this.assignmentInnerRows[assignment].setOrientation(0);
            this.assignmentInnerRows[assignment].setPadding(padding, padding, padding, padding);
            this.assignmentBorders[assignment] = new LinearLayout(this);
            this.assignmentBorders[assignment].setOrientation(1);
            this.assignmentBorders[assignment].setBackgroundResource(R.drawable.bordergrades);
        }

        // Ten category slots are always built, whether or not categories are on.
        for (int category = 0; category < 10; ++category) {
            this.categoryHeaderViews[category] = new TextView(this);
            this.categoryHeaderViews[category].setGravity(17);
            this.categoryHeaderViews[category].setTextSize((float)(baseTextSize - 4));
            this.categoryHeaderViews[category].setTextColor(-1);
            this.categoryHeaderViews[category].setWidth(nameColumnWidth);
            this.categoryHeaderViews[category].setBackgroundResource(R.drawable.border_category_titles_colored);
            this.categorySubtotalScores[category] = new TextView(this);
            this.categorySubtotalScores[category].setTextSize((float)(baseTextSize - 6));
            this.categorySubtotalScores[category].setGravity(17);
            this.categorySubtotalScores[category].setTextColor(-1);
            this.categorySubtotalScores[category].setWidth(scoreColumnWidth);
            this.categoryLabelViews[category] = new TextView(this);
            this.categoryLabelViews[category].setGravity(8388613);
            this.categoryLabelViews[category].setTextSize((float)(baseTextSize - 6));
            this.categoryLabelViews[category].setTextColor(-1);
            // Spans the date and name columns so the subtotal score lines up under the score
            // column.
            this.categoryLabelViews[category].setWidth(dateColumnWidth + nameColumnWidth);
            this.categoryLabelViews[category].setText(this.getString(R.string.SubtotalText));
            this.categoryPercents2[category] = new TextView(this);
            this.categoryPercents2[category].setTextSize((float)(baseTextSize - 4));
            this.categoryPercents2[category].setTextColor(-16777216);
            this.categoryPercents2[category].setWidth(nameColumnWidth);
            this.barLayoutsC[category] = new LinearLayout(this);
            this.barLayoutsC[category].setOrientation(0);
            this.barLayoutsC[category].setBackgroundColor(Color.rgb(240, 240, 240));
            this.barLayoutsC[category].setGravity(8388613);
        }

        // refreshSummary runs before either row builder. With categories on, the rows are built by
        // category; otherwise they form one list.
        this.refreshSummary();
        if (this.showCategory) {
            this.buildCategoryRows();
        } else {
            this.buildAssignmentRows();
        }

        int commentTabWidth;
        if (screenWidth <= screenHeight) {
            // The two tabs split the card width, which is 75% of the screen width in portrait and
            // half that in landscape. Each tab is therefore 37.5% or 18.75% of the width.
            commentTabWidth = (int)((double)screenWidth * 0.75D / 2.0D + 0.5D);
        } else {
            commentTabWidth = (int)((double)screenWidth * 0.75D / 4.0D + 0.5D);
        }

        TextView prevButton = new TextView(this);
        prevButton.setHeight(nameBlockHeight);
        prevButton.setGravity(17);
        prevButton.setWidth(logTitleWidth);
        prevButton.setText(this.getString(R.string.LogTitle));
        prevButton.setTextSize((float)(baseTextSize - 2));
        prevButton.setTextColor(Color.rgb(60, 60, 60));

        studentCommentTab = new TextView(this);
        studentCommentTab.setGravity(17);
        studentCommentTab.setHeight(nameBlockHeight);
        studentCommentTab.setWidth(commentTabWidth);
        studentCommentTab.setText(this.getString(R.string.StudentCommentTitle));
        studentCommentTab.setTextSize((float)(baseTextSize - 4));
        studentCommentTab.setTextColor(Color.rgb(50, 50, 50));
        studentCommentTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showStudentNotes();
            }
        });

        parentCommentTab = new TextView(this);
        parentCommentTab.setHeight(nameBlockHeight);
        parentCommentTab.setGravity(17);
        parentCommentTab.setWidth(commentTabWidth);
        parentCommentTab.setText(this.getString(R.string.ParentCommentTitle));
        parentCommentTab.setTextSize((float)(baseTextSize - 4));
        parentCommentTab.setTextColor(Color.rgb(50, 50, 50));
        parentCommentTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showParentNotes();
            }
        });

        footerLayout.addView(prevButton);
        footerLayout.addView(editIcon); // edit button

        commentTitleRow.addView(studentCommentTab);
        commentTitleRow.addView(parentCommentTab);

        cellLayoutE = new LinearLayout(this);
        cellLayoutE.setOrientation(1);

        int dateLabelWidth = (int)((double)(density * 70.0F) * averageRatio + 0.5D);
        int noteTextPadding = (int)(density * 4.0F + 3.0F);

        // One hundred note slots are built up front, so the comment arrays must hold at least 100
        // entries.
        for(int currentCommentIndex = 0; currentCommentIndex < 100; ++currentCommentIndex) {
            commentDates[currentCommentIndex] = new TextView(this);
            commentDates[currentCommentIndex].setTextColor(Color.rgb(120, 120, 120));
            commentDates[currentCommentIndex].setLayoutParams(new ViewGroup.LayoutParams(dateLabelWidth, -1));
            commentDates[currentCommentIndex].setPadding(noteTextPadding, noteTextPadding, 0, 0);
            commentDates[currentCommentIndex].setTextSize((float)(baseTextSize - 10));
            commentDates[currentCommentIndex].setGravity(8388611);
            commentTexts[currentCommentIndex] = new TextView(this);
            commentTexts[currentCommentIndex].setTextColor(Color.rgb(70, 70, 70));
            commentTexts[currentCommentIndex].setGravity(16);
            commentTexts[currentCommentIndex].setTextSize((float)(baseTextSize - 8));
            commentTexts[currentCommentIndex].setPadding(noteTextPadding * 2, 0, noteTextPadding, noteTextPadding);
            barLayoutsD[currentCommentIndex] = new LinearLayout(this);
            barLayoutsD[currentCommentIndex].setOrientation(1);
            barLayoutsD[currentCommentIndex].setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        }

        // Shows the student notes tab first, after all note views exist.
        showStudentNotes();
        TextView spacer1 = new TextView(this);
        spacer1.setText("");
        TextView spacer2 = new TextView(this);
        spacer2.setText("");
        TextView spacer3 = new TextView(this);
        spacer3.setText("");
        TextView spacer4 = new TextView(this);
        spacer4.setText("");
        // Starting state: the calendar is hidden. Phone and stablet show the pie with its button
        // highlighted. Other devices show the note list beside the pie with the notes button
        // highlighted.
        if(deviceType.equals("phone") || deviceType.equals("stablet")) {
            listLayoutA.setVisibility(View.GONE);
        }
        calendarChartRow.setVisibility(View.GONE);
        if(!deviceType.equals("phone") && !deviceType.equals("stablet")) {
            iconViewC.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
            calendarButton.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
            iconViewA.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
        } else {
            iconViewA.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
            calendarButton.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
            iconViewC.setColorFilter(Color.rgb(120, 120, 120), PorterDuff.Mode.MULTIPLY);
        }

        LinearLayout chartContainer = new LinearLayout(this);
        chartContainer.setOrientation(0);
        chartContainer.setGravity(17);
        chartContainer.addView(calendarChartRow);
        chartContainer.addView(listLayoutA);
        chartContainer.addView(accountLayout);
        chartHolder.addView(chartContainer);
        graphRow = new LinearLayout(this);
        graphRow.setOrientation(0);
        graphRow.addView(cellLayoutD);
        int cardWidth;
        if(screenWidth <= screenHeight) {
            cardWidth = (int)((double)screenWidth * 0.75D);
        } else {
            cardWidth = (int)((double)screenWidth * 0.75D / 2.0D);
        }

        attendanceCard = new LinearLayout(this);
        attendanceCard.setBackgroundColor(-1);
        attendanceCard.setOrientation(1);
        attendanceCard.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, -2));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attendanceCard.setElevation(5.0F);
        } else {
            attendanceCard.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        attendanceCard.addView(this.attendanceContainer);
        // The chart views are attached only when at least one date exists; the chart buttons check
        // the same condition.
        if (dateCount > 0) {
            attendanceCard.addView(this.chartHolder);
            attendanceCard.addView(this.chartRowOne);
            attendanceCard.addView(this.chartRowTwo);
            attendanceCard.addView(this.chartRowThree);
        }

        attendanceCard.addView(this.bathroomLayout);
        gradesCard = new LinearLayout(this);
        gradesCard.setOrientation(1);
        gradesCard.setBackgroundColor(-1);
        gradesCard.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, -2));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gradesCard.setElevation(5.0F);
        } else {
            gradesCard.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        gradesCard.addView(this.cellLayoutA);
        gradesCard.addView(this.graphRow);
        gradesCard.addView(this.columnLayoutB);
        notesCard = new LinearLayout(this);
        notesCard.setOrientation(1);
        notesCard.setBackgroundColor(Color.rgb(250, 250, 250));
        notesCard.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, -2));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notesCard.setElevation(5.0F);
        } else {
            notesCard.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        notesCard.addView(this.footerLayout);
        notesCard.addView(this.commentTitleRow);
        notesCard.addView(this.cellLayoutE);
        if(!gradeFlagB) {
            notesCard.setVisibility(View.GONE);
        }

        if(!gradeFlagA) {
            gradesCard.setVisibility(View.GONE);
        }

        if(!attendanceFlagC) {
            attendanceCard.setVisibility(View.GONE);
        }

        // hideGradeGraph holds the showGradeGraph preference as read, so the graph is hidden when
        // that preference is false.
        if (!this.hideGradeGraph) {
            this.cellLayoutD.setVisibility(View.GONE);
        }

        if(!attendanceFlagA) {
            cellLayoutA.setVisibility(View.GONE);
        }

        LinearLayout wideLayout = new LinearLayout(this);
        wideLayout.setOrientation(0);
        wideLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // In portrait the header sits in contentFrame on top of mainColumn, because a FrameLayout
        // draws later children over earlier ones. mainColumn's top padding of headerOffset keeps
        // the first card below the header, and the scroll listener fades the header out. In
        // landscape bottomPane sits beside the scroll view and stays fixed, so no listener is
        // added.
        if(screenWidth <= screenHeight) {
            mainColumn.addView(spacer1);
            mainColumn.addView(attendanceCard);
            mainColumn.addView(spacer2);
            mainColumn.addView(gradesCard);
            mainColumn.addView(spacer3);
            mainColumn.addView(notesCard);
            mainColumn.addView(spacer4);
            detailPane.addView(mainScroll);
            mainScroll.addView(contentFrame);
            contentFrame.addView(mainColumn);
            contentFrame.addView(bottomPane);
            mainColumn.setPadding(0, headerOffset, 0, 0);
            // Added only in portrait, after headerOffset is set; see HeaderScrollListener.
            mainScroll.getViewTreeObserver().addOnScrollChangedListener(new HeaderScrollListener());
        } else {
            mainColumn.addView(spacer1);
            mainColumn.addView(attendanceCard);
            mainColumn.addView(spacer2);
            mainColumn.addView(gradesCard);
            mainColumn.addView(spacer3);
            mainColumn.addView(notesCard);
            mainColumn.addView(spacer4);
            mainScroll.addView(mainColumn);
            wideLayout.addView(bottomPane);
            wideLayout.addView(mainScroll);
            detailPane.addView(wideLayout);
        }

        // Set last, once the whole view tree is built.
        setContentView(rootLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_progress_report, menu);
        MenuItem whatsAppReport = menu.findItem(R.id.WhatsAppTextReport);
        MenuItem mmsReport = menu.findItem(R.id.SMSTextReport);
        MenuItem emailReport = menu.findItem(R.id.EmailTextReport);
        MenuItem viewReport = menu.findItem(R.id.ViewTextReport);
        MenuItem printReport = menu.findItem(R.id.PrintTextReport);

        // The MMS report is only offered from API 21 up.
        if (Build.VERSION.SDK_INT < 21) {
            mmsReport.setVisible(false);
        }

        // On low memory devices every report option is hidden, so no report is generated.
        if (!hasEnoughMemory) {
            whatsAppReport.setVisible(false);
            mmsReport.setVisible(false);
            emailReport.setVisible(false);
            viewReport.setVisible(false);
            printReport.setVisible(false);
        }

        boolean WhatsAppInstalled = false;
        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that is the only installed check made here.
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            WhatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            WhatsAppInstalled = false;
        }
        if (!WhatsAppInstalled) {
            whatsAppReport.setVisible(false);
        }

        return true;
    }

    /** The menu item that asked for the storage permission last, run again once it is granted. */
    MenuItem pendingMenuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        pendingMenuItem = item;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.WhatsAppTextReport:
                // Below API 23 storage permission is granted at install time, so the report is
                // shared straight away.
                if (Build.VERSION.SDK_INT < 23) {
                    shareToWhatsApp();
                    break;
                }
                // When permission is missing, the share does not run now. Request code 10 must
                // match the case in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareToWhatsApp();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.SMSTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    shareToMms();
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareToMms();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.EmailTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("email");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("email");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.PrintTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("print");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("print");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.ViewTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("view");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("view");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.ReportSettings:
                showReportOptionsDialog();
                break;
            // Archiving is refused for the lite version before the email dialog opens.
            case R.id.Archive:
                if (Build.VERSION.SDK_INT < 23) {
                    if (liteVersion == true) {
                        showLongToast(getString(R.string.OnlyAvailableForPro));
                        break;
                    }
                    showEmailDialog("email");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (liteVersion == true) {
                        showLongToast(getString(R.string.OnlyAvailableForPro));
                        break;
                    }
                    showEmailDialog("email");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            // This item only reacts when memory is low, by telling the user why PDFs are
            // unavailable.
            case R.id.ShareTextPDF:
                if (!hasEnoughMemory) {
                    showLongToast("Your device does not have enough memory to generate PDF reports");
                }
                break;
            case R.id.Settings:
                showSettingsDialog();
                break;
            // Save before finish(), so edits are stored before the activity is torn down.
            case android.R.id.home:
                saveStudent();
                finish();
                break;
        }
        // Every handled item still falls through to the superclass, which decides the return
        // value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including rotation and leaving the app, so data is saved without an
        // explicit save action.
        saveStudent();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Shares the request code 10 used by every storage permission request in
            // onOptionsItemSelected.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TeacherAidePro taPro = new TeacherAidePro();
                    taPro.onStoragePermissionGranted();
                    // The report that asked for the permission is made now.
                    if (pendingMenuItem != null) onOptionsItemSelected(pendingMenuItem);

                } else {

                    showPermissionDenied();

                }
                return;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. This runs after onStart,
            // so the display is redrawn for the restored student.
            studentIndex = savedInstanceState.getInt("selectedStudent");
            updateStudentDisplay();
            highlightSelectedTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notes are reloaded on every resume, then whichever tab was last active is redrawn.
        loadStudentNotes();
        if (studentMode) {
            showStudentNotes();
        } else {
            showParentNotes();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putInt("selectedStudent", studentIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With no stored account, gmailService is not built here.
        accountName = prefs.getString("bulkAccountName", null);
        // Rebuilt on each start. The exponential backoff makes failed Gmail requests retry with
        // growing delays.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(GMAIL_SCOPES))
                .setBackOff(new ExponentialBackOff());

        if (accountName != null) {
            credential.setSelectedAccountName(accountName);
            gmailService = new Gmail.Builder(
                    httpTransport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("googleApiRootUrl", Gmail.DEFAULT_ROOT_URL))
                    .setApplicationName("Teacher Aide Pro")
                    .build();
        }

        updateStudentDisplay();
        highlightSelectedTab();

        if (hideAccountLayout) {
            accountLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the note list from columns 0 and 1 for the current student.
     * commentCounts[studentIndex] must not exceed the sizes of commentDates, commentTexts and
     * barLayoutsD.
     */
    public void showStudentNotes() {
        studentMode = true;

        studentCommentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
        parentCommentTab.setBackgroundColor(Color.WHITE);
        // Marks the student notes as the set currently shown.
        emailSubject = "student";

        // A view can have only one parent, so every row and its child views are detached before
        // they are re-added below. Otherwise addView would throw.
        cellLayoutE.removeAllViews();
        for (int i=0;i<100;i=i+1) {
            barLayoutsD[i].removeAllViews();
        }

        // For example, this gives "Tue, Mar 5".
        SimpleDateFormat dayFormat = new SimpleDateFormat("E, MMM d", Locale.getDefault());
        Date commentDate;

        for (int i=0;i<commentCounts[studentIndex];i=i+1) {
            // An unparseable timestamp shows today's date instead of failing the whole list.
            try {
                commentDate = new Date(Long.parseLong(entryData[studentIndex][0][i]));
            } catch (java.lang.NumberFormatException nfe) {
                commentDate = new Date(System.currentTimeMillis());
            }
            String dateFormat = dayFormat.format(commentDate);
            commentDates[i].setText(dateFormat);
            // Stored text encodes commas as "#!" and line breaks as "|", and both are decoded for
            // display.
            commentTexts[i].setText(entryData[studentIndex][1][i].replace("#!",",").replace("|","\n"));

            barLayoutsD[i].addView(commentDates[i]);
            barLayoutsD[i].addView(commentTexts[i]);

            cellLayoutE.addView(barLayoutsD[i]);
        }
    }

    /**
     * Same as showStudentNotes, but reads columns 2 and 3 and the extraNoteCounts counts.
     */
    public void showParentNotes() {
        studentMode = false;

        parentCommentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
        studentCommentTab.setBackgroundColor(Color.WHITE);
        emailSubject = "parent";

        for (int i=0;i<40;i=i+1) {
            barLayoutsD[i].removeAllViews();
            cellLayoutE.removeAllViews();
        }
        // For example, this gives "Mar 5", without the weekday.
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");
        SimpleDateFormat letterFormat = new SimpleDateFormat( "E" );

        cellLayoutE.removeAllViews();
        for (int i=0;i<40;i=i+1) {
            barLayoutsD[i].removeAllViews();
        }

        Date commentDate;
        // extraNoteCounts[studentIndex] must not exceed the sizes of the row and text arrays.
        for (int i=0;i<extraNoteCounts[studentIndex];i=i+1) {
            try {
                commentDate = new Date(Long.parseLong(entryData[studentIndex][2][i]));
            } catch (java.lang.NumberFormatException nfe) {
                commentDate = new Date(System.currentTimeMillis());
            }
            String dateFormat = dayFormat.format(commentDate);
            commentDates[i].setText(dateFormat);
            commentTexts[i].setText(entryData[studentIndex][3][i].replace("#!",",").replace("|","\n"));

            barLayoutsD[i].addView(commentDates[i]);
            barLayoutsD[i].addView(commentTexts[i]);

            cellLayoutE.addView(barLayoutsD[i]);
        }
    }

    /**
     * Labels say "Hide…", so a checked box means the section is hidden and its flag is false. Each
     * flag is true when its section is shown, and that includes hideGradeGraph.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView sv = new ScrollView(this);

        // Converts 5 dp to pixels. At density 2.0 this gives 10 px, with a 20 px top padding.
        int margin5 = (int) (5 * density);

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin5, margin5 * 2, margin5, margin5);

        final LinearLayout [] optionLayouts = new LinearLayout[6];
        final TextView [] optionViews = new TextView[6];
        final CheckBox [] optionChecks = new CheckBox[6];

        // Row i corresponds to label i and to the flag checked at the same index below.
        for (int i=0;i<6;i=i+1) {
            optionLayouts[i] = new LinearLayout(this);
            optionLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            optionLayouts[i].setPadding(margin5, margin5, margin5, margin5);

            optionViews[i] = new TextView(this);
            optionViews[i].setTextColor(Color.rgb(100,100,100));
            // Two sizes smaller than the screen's base text.
            optionViews[i].setTextSize(baseTextSize-2);

            optionChecks[i] = new CheckBox(this);

            optionLayouts[i].addView(optionChecks[i]);
            optionLayouts[i].addView(optionViews[i]);

            layout.addView(optionLayouts[i]);
        }

        optionViews[0].setText(getString(R.string.HideFinalGrade));
        optionViews[1].setText(getString(R.string.HideBathroomPasses));
        optionViews[2].setText(getString(R.string.HideAttendance));
        optionViews[3].setText(getString(R.string.HideAssignments));
        optionViews[4].setText(getString(R.string.HideNotes));
        optionViews[5].setText(getString(R.string.HideGradeGraphText));

        // Pre-checks each box from the current flags, inverting them to match the "Hide" labels.
        if (attendanceFlagA) {
            optionChecks[0].setChecked(false);
        } else {
            optionChecks[0].setChecked(true);
        }
        if (attendanceFlagB) {
            optionChecks[1].setChecked(false);
        } else {
            optionChecks[1].setChecked(true);
        }
        if (attendanceFlagC) {
            optionChecks[2].setChecked(false);
        } else {
            optionChecks[2].setChecked(true);
        }
        if (gradeFlagA) {
            optionChecks[3].setChecked(false);
        } else {
            optionChecks[3].setChecked(true);
        }
        if (gradeFlagB) {
            optionChecks[4].setChecked(false);
        } else {
            optionChecks[4].setChecked(true);
        }
        if (hideGradeGraph) {
            optionChecks[5].setChecked(false);
        } else {
            optionChecks[5].setChecked(true);
        }

        sv.addView(layout);

        builder.setTitle(getString(R.string.MenuSettings));
        builder.setView(sv);
        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Applies each choice at once to both the flag and the visibility of its section.
                if (optionChecks[0].isChecked()) {
                    attendanceFlagA = false;
                    cellLayoutA.setVisibility(View.GONE);
                } else {
                    attendanceFlagA = true;
                    cellLayoutA.setVisibility(View.VISIBLE);
                }

                if (optionChecks[1].isChecked()) {
                    attendanceFlagB = false;
                    bathroomLayout.setVisibility(View.GONE);
                } else {
                    attendanceFlagB = true;
                    bathroomLayout.setVisibility(View.VISIBLE);
                }

                if (optionChecks[2].isChecked()) {
                    attendanceFlagC = false;
                    attendanceCard.setVisibility(View.GONE);
                } else {
                    attendanceFlagC = true;
                    attendanceCard.setVisibility(View.VISIBLE);
                }

                if (optionChecks[3].isChecked()) {
                    gradeFlagA = false;
                    gradesCard.setVisibility(View.GONE);
                } else {
                    gradeFlagA = true;
                    gradesCard.setVisibility(View.VISIBLE);
                }

                if (optionChecks[4].isChecked()) {
                    gradeFlagB = false;
                    notesCard.setVisibility(View.GONE);
                } else {
                    gradeFlagB = true;
                    notesCard.setVisibility(View.VISIBLE);
                }

                if (optionChecks[5].isChecked()) {
                    hideGradeGraph = false;
                    cellLayoutD.setVisibility(View.GONE);
                } else {
                    hideGradeGraph = true;
                    cellLayoutD.setVisibility(View.VISIBLE);
                }

                // The summary and the score views are redrawn to reflect the new visibility.
                // Category mode recalculates the weighted scores, and otherwise the plain scores
                // are refreshed.
                updateSummary(true);
                if (showCategory) {
                    recalculateWeighted(true);
                } else {
                    refreshScoreViews(true);
                }

                // Preference keys say "show", so true means visible here too. commit() writes
                // synchronously, so the settings are stored before the dialog closes.
                prefsEditor.putBoolean("showFinalGrade", attendanceFlagA);
                prefsEditor.putBoolean("showBathroomVisits", attendanceFlagB);
                prefsEditor.putBoolean("showAttendance", attendanceFlagC);
                prefsEditor.putBoolean("showGrades", gradeFlagA);
                prefsEditor.putBoolean("showNotes", gradeFlagB);
                prefsEditor.putBoolean("showGradeGraph", hideGradeGraph);
                prefsEditor.commit();

            }
        });
        // Cancel leaves every flag and view unchanged.
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Option rows are indexed as 0 attendance, 1 assignments, 2 student notes, 3 black and white.
     * The boxes start from the current fields, and the fields and prefs change only on Save.
     */
    public void showReportOptionsDialog(){
		int reportOptionCount = 4;
		
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        
        ScrollView scrollView = new ScrollView( this );
        LinearLayout linearLayout = new LinearLayout( this );
        linearLayout.setOrientation( LinearLayout.VERTICAL );
        
        LinearLayout[] reportOptionRow = new LinearLayout[reportOptionCount];
        TextView[] reportOptionLabel = new TextView[reportOptionCount];
        final CheckBox[] reportOptionCheck = new CheckBox[reportOptionCount];
        
        for( int index1 = 0; index1 < reportOptionCount; index1++ ){
        	reportOptionRow[ index1 ] = new LinearLayout( this );
        	reportOptionRow[ index1 ].setOrientation( LinearLayout.HORIZONTAL );
        	
        	reportOptionLabel[ index1 ] = new TextView( this );
	        reportOptionLabel[ index1 ].setTextColor( Color.rgb( 100, 100, 100 ) );
	        reportOptionLabel[ index1 ].setTextSize( baseTextSize - 2 );
	        
	        reportOptionCheck[ index1 ] = new CheckBox( this );
	        reportOptionRow[ index1 ].addView( reportOptionCheck[ index1 ] );
	        reportOptionRow[ index1 ].addView( reportOptionLabel[ index1 ] );
	        
	        linearLayout.addView( reportOptionRow[ index1 ] );
        }
        
        reportOptionLabel[ 0 ].setText( getString( R.string.IncludeAttendance ) );
        reportOptionLabel[ 1 ].setText( getString( R.string.IncludeAssignments ) );
        reportOptionLabel[ 2 ].setText( getString( R.string.IncludeStudentNotes ) );
        reportOptionLabel[ 3 ].setText( getString( R.string.BlackWhiteForPrinting ) );
        
        if( hasAdvisorEmail ){
        	reportOptionCheck[ 0 ].setChecked( true );
        }
        else{
        	reportOptionCheck[ 0 ].setChecked( false );
        }
        
        if( blackWhitePrinting ){
        	reportOptionCheck[ 3 ].setChecked( true );
        }
        else{
        	reportOptionCheck[ 3 ].setChecked( false );
        }
        
        if( includeAssignments ){
        	reportOptionCheck[ 1 ].setChecked( true );
        }
        else{
        	reportOptionCheck[ 1 ].setChecked( false );
        }
        
        if( includeStudentNotes ){
        	reportOptionCheck[ 2 ].setChecked( true );
        }
        else{
        	reportOptionCheck[ 2 ].setChecked( false );
        }
        
        scrollView.addView( linearLayout );        
        builder.setTitle( getString( R.string.MenuReportOptions ) );
        builder.setView( scrollView );
        
        builder.setPositiveButton( getString( R.string.Save ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int whichButton ){
            	if( reportOptionCheck[ 0 ].isChecked() ){
            		hasAdvisorEmail = true;
            	}
            	else{
            		hasAdvisorEmail = false;
            	}
            	
            	if( reportOptionCheck[ 3 ].isChecked() ){
            		blackWhitePrinting = true;
            	}
            	else{
            		blackWhitePrinting = false;
            	}
            	
            	if( reportOptionCheck[ 1 ].isChecked() ){
            		includeAssignments = true;
            	}
            	else{
            		includeAssignments = false;
            	}
            	
            	if( reportOptionCheck[ 2 ].isChecked() ){
            		includeStudentNotes = true;
            	}
            	else{
            		includeStudentNotes = false;
            	}
            	
            	// The attendance option is stored under reportIncludeAttendance from
            	// hasAdvisorEmail. commit writes synchronously before the dialog closes.
            	prefsEditor.putBoolean( "reportIncludeAttendance", hasAdvisorEmail );
            	prefsEditor.putBoolean( "reportIncludeAssignments", includeAssignments );
            	prefsEditor.putBoolean( "reportIncludeStudentNotes", includeStudentNotes );
            	prefsEditor.putBoolean( "reportBlackWhite", blackWhitePrinting );
            	prefsEditor.commit();
             }
        } );
        
        builder.setNegativeButton( getString( R.string.Cancel ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int natButton ){
            }
        } );
        
        builder.show();
	}

    /**
     * Moves the view up by its own height. fillAfter is false, so it snaps back, and is then set
     * to GONE when the animation ends.
     */
    public void slideToBottom( final View view ){
        TranslateAnimation animation = new TranslateAnimation( 0, 0, 0, -view.getHeight() );
        animation.setDuration( 500 );
        animation.setFillAfter( false );
        view.startAnimation( animation );
        animation.setAnimationListener( new Animation.AnimationListener(){
            @Override
            public void onAnimationStart( Animation animation ){}
            @Override
            public void onAnimationRepeat( Animation animation ){}
            @Override
            public void onAnimationEnd( Animation animation ){
                view.setVisibility( View.GONE );
            }
        } );
    }

    /**
     * Slides in from one height above. The height is read at call time, so a view with height 0
     * shows no movement. It is made VISIBLE right away so the animation is drawn.
     */
    public void slideToTop( final View view ){
        TranslateAnimation animation = new TranslateAnimation( 0, 0, -view.getHeight(), 0 );
        animation.setDuration( 500 );
        animation.setFillAfter( true );
        view.startAnimation( animation );
        view.setVisibility( View.VISIBLE );
    }

    public void computePieGeometry(){
        // Skipping this when there are no dates avoids dividing by zero in the slice and percent
        // math below.
        if( dateCount > 0 ){

            int pieSize = 0;

            if( screenWidth <= screenHeight ){
                // The pie side is density * averageRatio * 80 px. With density 2 and ratio 1 that
                // is 160, giving bounds (10, 20, 170, 180).
                pieSize = (int) ( density * averageRatio * 80 + 0.5 );
            }
            else if( deviceType.equals( "ltablet" ) ){
                pieSize = (int) ( density * averageRatio * 120 + 0.5 );
            }
            else{
                pieSize = (int) ( density * averageRatio * 80 + 0.5 );
            }

            chartBounds = new RectF( 10, 20, (int) ( pieSize + 10 + 0.5f ), (int) ( pieSize + 20 + 0.5f ) );

            legendLabelsA = new String[]{ attendanceSymbols[ 0 ], attendanceSymbols[ 1 ], attendanceSymbols[ 2 ], attendanceSymbols[ 3 ], attendanceSymbols[ 4 ], attendanceSymbols[ 5 ], attendanceSymbols[ 6 ], attendanceSymbols[ 7 ], attendanceSymbols[ 8 ], attendanceSymbols[ 9 ], attendanceSymbols[ 10 ], attendanceSymbols[ 11 ] };
            sliceAngles = new int[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

            DecimalFormat df = new DecimalFormat( "#" );
            for( int index1 = 0; index1 < 12; index1++ ){
                // Both operands are int, so 360 * count / dateCount is truncated before the 0.5 is
                // added. For example, 1 of 7 dates gives 360 / 7 = 51, and the label gives 100 / 7
                // = 14.
                sliceAngles[ index1 ] = (int) ( 360 * categoryGrades[ studentIndex ][ index1 ] / dateCount + 0.5f );
                legendLabelsB[ index1 ] = df.format( 100 * categoryGrades[ studentIndex ][ index1 ] / dateCount );
            }
        }
    }

    public void refreshLegend(){
        // Each category cell view is re-added below, and a view can have only one parent. Clearing
        // all three rows first keeps addView from throwing on a view that is still attached.
        chartRowOne.removeAllViews();
        chartRowTwo.removeAllViews();
        chartRowThree.removeAllViews();

        int displayedCats = 0;
        for( int index2 = 0; index2 < 12; index2++ ){
            chartBars[ index2 ].setText( attendanceSymbols[ index2 ] );
            chartLabels[ index2 ].setText( dayNumberFormat.format( categoryGrades[ studentIndex ][ index2 ] ) + "   " );

            // Only categories with a nonzero count get a legend cell. Phones and small tablets
            // take 4 per row across three rows. Other devices put 6 in row one and the rest in row
            // three.
            if( categoryGrades[ studentIndex ][ index2 ] != 0 ){

                // decide which row to put each category into
                if( deviceType.equals( "phone" ) || deviceType.equals( "stablet" ) ){
                    if( displayedCats < 4 ){
                        chartRowOne.addView( chartRows[ index2 ] );
                    }
                    else if( displayedCats < 8 ){
                        chartRowTwo.addView( chartRows[ index2 ] );
                    }
                    else{
                        chartRowThree.addView( chartRows[ index2 ] );
                    }
                }
                else{
                    if( displayedCats < 6 ){
                        chartRowOne.addView( chartRows[ index2 ] );
                    }
                    else{
                        chartRowThree.addView( chartRows[ index2 ] );
                    }
                }

                displayedCats = displayedCats + 1;
            }
        }

        calendarView.refreshDrawableState();
    }

    /**
     * Sorts each assignment for the current student into ten 10-point percent buckets. Bucket 0 is
     * below 10, bucket 8 is 80 to below 90, and bucket 9 is 90 and above. It then sets
     * columnCount2 to the largest bucket count.
     */
    public void countGradeBuckets(){ // just for grades

        float percentScore = 0.0f;

        for( int index2 = 0; index2 < 10; index2++ ){
            distributionCounts[ index2 ] = 0;
        }

        columnCount2 = 0;

        for( int index1 = 0; index1 < assignmentCount; index1++ ){

            // exclude absents and missings
            if( !gradeValues[ studentIndex ][ index1 ].equals( "MI" ) && !gradeValues[ studentIndex ][ index1 ].equals( "ABSENT" ) ){

                // exclude exempts and blanks
                if( gradeValues[ studentIndex ][ index1 ].equals( "EX" ) || gradeValues[ studentIndex ][ index1 ].equals( "" ) ){
                    // 200 is the sentinel for "draw nothing". Exempt and blank grades are left out
                    // of every bucket.
                    percentScore = 200; // 200 indicates no bar
                }
                else{
                    if( assignmentTypes[ index1 ].equals( "Y/MI/LATE" ) ){

                        if( gradeValues[ studentIndex ][ index1 ].equals( "Y" ) ){
                            percentScore = doneLatePercents[ 0 ];
                        }

                        if( gradeValues[ studentIndex ][ index1 ].equals( "LATE" ) ){
                            percentScore = doneLatePercents[ 1 ];
                        }

                        if( gradeValues[ studentIndex ][ index1 ].equals( "INC" ) ){
                            percentScore = doneLatePercents[ 2 ];
                        }

                    }
                    else if( assignmentTypes[ index1 ].equals( "Points" ) ){

                        // Preset to the sentinel so an unparsable entry is left out instead of
                        // counted.
                        percentScore = 200;

                        // convert points to percent
                        try{
                            // Float division: a maxPoints of 0 gives Infinity, which falls in
                            // bucket 9, while 0 / 0 gives NaN, which matches no comparison and is
                            // not counted. For example, 17 of 20 points gives 85, which goes in
                            // bucket 8.
                            percentScore = Float.parseFloat( gradeValues[ studentIndex ][ index1 ] ) / maxPoints[ index1 ] * 100;

                        }
                        catch( NumberFormatException e ){
                        }

                    }
                    else if( assignmentTypes[ index1 ].equals( "Percent" ) ){

                        percentScore = 200;

                        try{
                            percentScore = Float.parseFloat( gradeValues[ studentIndex ][ index1 ] );

                        }
                        catch( NumberFormatException e ){
                        }

                    }
                    else if( assignmentTypes[ index1 ].equals( "Grade" ) ){
                        // All 30 grade letters are checked, so if a letter appears twice, the
                        // later entry's percent wins.
                        for( int index2 = 0; index2 < 30; index2++ ){
                            if( gradeValues[ studentIndex ][ index1 ].equals( gradeLetters[ index2 ] ) ){
                                percentScore = gradePercents[ index2 ];
                            }
                        }
                    }
                }
            }
            else{
                // Missing and absent grades are not skipped. They score 0 and land in bucket 0.
                percentScore = 0;
            }

            if( percentScore != 200 ){
                if( percentScore < 10 ){
                    distributionCounts[ 0 ] = distributionCounts[ 0 ] + 1;
                }
                else if( percentScore < 20 ){
                    distributionCounts[ 1 ] = distributionCounts[ 1 ] + 1;
                }
                else if( percentScore < 30 ){
                    distributionCounts[ 2 ] = distributionCounts[ 2 ] + 1;
                }
                else if( percentScore < 40 ){
                    distributionCounts[ 3 ] = distributionCounts[ 3 ] + 1;
                }
                else if( percentScore < 50 ){
                    distributionCounts[ 4 ] = distributionCounts[ 4 ] + 1;
                }
                else if( percentScore < 60 ){
                    distributionCounts[ 5 ] = distributionCounts[ 5 ] + 1;
                }
                else if( percentScore < 70 ){
                    distributionCounts[ 6 ] = distributionCounts[ 6 ] + 1;
                }
                else if( percentScore < 80 ){
                    distributionCounts[ 7 ] = distributionCounts[ 7 ] + 1;
                }
                else if( percentScore < 90 ){
                    distributionCounts[ 8 ] = distributionCounts[ 8 ] + 1;
                }
                else if( percentScore >= 90 ){
                    distributionCounts[ 9 ] = distributionCounts[ 9 ] + 1;
                }
            }
        }

        for( int index2 = 0; index2 < 10; index2++ ){
            if( columnCount2 < distributionCounts[ index2 ] ){
                columnCount2 = distributionCounts[ index2 ];
            }
        }
    }

    public void updateHistogram(){

        // The scale follows this student's largest bucket, as in onCreate.
        barHeightScale = (int)((double)chartHeight * 0.8D / (double)columnCount2 + 0.5D);
        for( int index2 = 0; index2 < 10; index2++ ){
            // Bar height is count * barHeightScale, the pixels per count. For example, 3 at 20
            // px each is 60 px.
            bars[ index2 ].setHeight( distributionCounts[ index2 ] * barHeightScale ); // bar height in pixels

            if( distributionCounts[ index2 ] != 0 ){
                barCountLabels[ index2 ].setText( "" + distributionCounts[ index2 ] );
            }
            else{
                barCountLabels[ index2 ].setText( "" );
            }

            // Empty buckets are hidden outright rather than drawn at zero height.
            if( distributionCounts[ index2 ] == 0 ){
                bars[ index2 ].setVisibility( View.GONE );
            }
            else{
                bars[ index2 ].setVisibility( View.VISIBLE );
            }
        }
    }

    public void loadAttendanceCounts(){
         
        SimpleDateFormat format = new SimpleDateFormat( "MMM d", Locale.getDefault() );
        // Dates missing from the stored list become 0, the epoch, rather than failing.
        long[] timeStamps = new long[ dateCount ];
        String[] studentAttendanceCodes;

        // Date-list key is class*10000 + month*100 + day. Class 3, month 9, day 12 gives 30912.
        int indexInt = 10000 * classId + 100 * classMonth + classDay;
        String[] timeStampStrings = prefs.getString( "date" + indexInt, "" ).split( "," );
        for( int dateIndex = 0; dateIndex < dateCount; dateIndex++ ){
            if( timeStampStrings.length > dateIndex ){
                timeStamps[ dateIndex ] = Long.parseLong( timeStampStrings[ dateIndex ] );
            }
            else{
                timeStamps[ dateIndex ] = 0;
            }
        }

        // All students' counts and comment lists are reset before tallying, so repeated calls do
        // not accumulate.
        for( int studentIndex = 0; studentIndex < studentCount; studentIndex++ ){
            for( int categoryIndex = 0; categoryIndex < 12; categoryIndex++ ){
                categoryGrades[ studentIndex ][ categoryIndex ] = 0;
                commentTable[ studentIndex ][ categoryIndex ] = "";
            }
        }

        for( int studentIndex = 0; studentIndex < studentCount; studentIndex++ ){
            // Per-student key layout is class*10^7 + month*10^5 + day*1000 + student. Class 3,
            // month 9, day 12, student 5 gives 30912005. Keys stay distinct only while
            // studentIndex is below 1000, and the value fits in an int only while classId is below
            // 215.
            indexInt = 10000000 * classId + 100000 * classMonth + 1000 * classDay + studentIndex;
            studentAttendanceCodes = prefs.getString( "a" + indexInt, "" ).split( "," );
            for( int dateIndex = 0; dateIndex < dateCount; dateIndex++ ){

                Date todaysDate = new Date( timeStamps[ dateIndex ] );

                // Requires the stored attendance list for every student to have at least dateCount
                // entries.
                assignmentCodes[ studentIndex ][ dateIndex ] = studentAttendanceCodes[ dateIndex ];
                for( int categoryIndex = 0; categoryIndex < 12; categoryIndex++ ){
                    if( assignmentCodes[ studentIndex ][ dateIndex ].equals( categoryCodes[ categoryIndex ] ) ){
                        categoryGrades[ studentIndex ][ categoryIndex ] = categoryGrades[ studentIndex ][ categoryIndex ] + 1;
                        // Builds a list such as "Sep 3, Sep 10, " with a trailing separator. Codes
                        // that match several categories add to each of them.
                        commentTable[ studentIndex ][ categoryIndex ] = commentTable[ studentIndex ][ categoryIndex ] + format.format( todaysDate ) + ", ";
                    }
                }
            }
        }
    }

    public void buildCalendarGrid(){

        TableRow[] tableRows;
        TableRow.LayoutParams layoutParams;
        tableRows = new TableRow[ 6 ];

        int indexInt = 10000 * classId + 100 * classMonth + classDay;

        // Unlike loadAttendanceCounts, this requires at least dateCount parseable timestamps. An
        // empty or shorter list throws.
        String[] timeStampStrings = prefs.getString( "date" + indexInt, "" ).split( "," );
        for( int dateIndex = 0; dateIndex < dateCount; dateIndex++ ){
            dateMillis[ dateIndex ] = Long.parseLong( timeStampStrings[ dateIndex ] );
        }

        monthLabel = new TextView( this );
        monthLabel.setTextSize( (float) ( baseTextSize - 3 ) );
        monthLabel.setTextColor( Color.rgb( 50, 50, 50 ) );

        int padding = (int) ( 2 * density );
        int labelWidth;
        if( deviceType.equals( "mtablet" ) || deviceType.equals( "ltablet" ) ){
            labelWidth = (int) ( 35 * density + 0.5f );
        }
        else{
            labelWidth = (int) ( 35 * density + 0.5f );
        }

        // 6 weeks by 7 days covers any month layout. For example, a 31-day month starting on
        // Saturday puts the 31st in cell 36, row 5. Every cell starts hidden, and populateCalendar
        // reveals the weeks that have data.
        for( int index1 = 0; index1 < 6; index1++ ){

            tableRows[ index1 ] = new TableRow( this );
            weekRows[ index1 ] = new LinearLayout( this );
            weekRows[ index1 ].setOrientation( LinearLayout.HORIZONTAL );

            for( int index2 = 0; index2 < 7; index2++ ){ // days

                dayCells[ index1 ][ index2 ] = new LinearLayout( this );
                dayCells[ index1 ][ index2 ].setOrientation( LinearLayout.VERTICAL );

                dayLabelViews[ index1 ][ index2 ] = new TextView( this );
                dayLabelViews[ index1 ][ index2 ].setTextColor( Color.WHITE );
                dayLabelViews[ index1 ][ index2 ].setWidth( labelWidth );
                dayLabelViews[ index1 ][ index2 ].setTextSize( baseTextSize - 8 );
                dayLabelViews[ index1 ][ index2 ].setGravity( Gravity.CENTER );

                dayLabelViews[ index1 ][ index2 ].setText( "" );
                dayLabelViews[ index1 ][ index2 ].setVisibility( View.GONE );

                dateLabels[ index1 ][ index2 ] = new TextView( this );
                dateLabels[ index1 ][ index2 ].setTextColor( Color.WHITE );
                dateLabels[ index1 ][ index2 ].setTypeface( null, Typeface.BOLD );
                dateLabels[ index1 ][ index2 ].setText( "" );
                dateLabels[ index1 ][ index2 ].setWidth( labelWidth );
                dateLabels[ index1 ][ index2 ].setTextSize( baseTextSize - 14 );
                dateLabels[ index1 ][ index2 ].setVisibility( View.GONE );

                dateLabels[ index1 ][ index2 ].setPadding( padding, 0, 0, 0 );

                dayCells[ index1 ][ index2 ].addView( dateLabels[ index1 ][ index2 ] );
                dayCells[ index1 ][ index2 ].addView( dayLabelViews[ index1 ][ index2 ] );
            }

        }

        layoutParams = new TableRow.LayoutParams();
        layoutParams.setMargins( 1, 1, 1, 1 );

        for( int index1 = 0; index1 < 6; index1++ ){
            for( int index2 = 0; index2 < 7; index2++ ){
                tableRows[ index1 ].addView( dayCells[ index1 ][ index2 ], layoutParams );
            }
            weekRows[ index1 ].addView( tableRows[ index1 ] );
        }

        // weekday header row
        LinearLayout horizontalBox = new LinearLayout( this );
        String language = prefs.getString( "language", "default" );
        String[] shortWeekDays = new DateFormatSymbols( new Locale( language ) ).getShortWeekdays();
        TableRow headerRow = new TableRow( this );
        horizontalBox.setOrientation( LinearLayout.HORIZONTAL );

        for( int weekdayIndex = 0; weekdayIndex < 7; weekdayIndex++ ){
            headerViews[ weekdayIndex ] = new TextView( this );
            headerViews[ weekdayIndex ].setGravity( Gravity.CENTER );
            headerViews[ weekdayIndex ].setSingleLine( true );
            headerViews[ weekdayIndex ].setTypeface( null, Typeface.BOLD );
            headerViews[ weekdayIndex ].setBackgroundColor( 0xFF33B5E5 );
            headerViews[ weekdayIndex ].setTextColor( Color.WHITE );
            headerViews[ weekdayIndex ].setWidth( labelWidth );
            // getShortWeekdays is indexed by Calendar.SUNDAY = 1 onward with slot 0 unused, hence
            // the +1. Column 0 is therefore Sunday, matching the grid.
            headerViews[ weekdayIndex ].setText( shortWeekDays[ weekdayIndex + 1 ] );
            headerViews[ weekdayIndex ].setTextSize( baseTextSize - 10 );

            headerViews[ weekdayIndex ].setVisibility( View.GONE );

            headerRow.addView( headerViews[ weekdayIndex ], layoutParams );
        }

        horizontalBox.addView( headerRow );

        int headerRowHeight = (int) ( 25 * density * averageRatio + 0.5f );

        final LinearLayout monthSelector = new LinearLayout( this );
        monthSelector.setOrientation( LinearLayout.HORIZONTAL );

        monthSelector.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, headerRowHeight ) );

        monthSelector.setGravity( Gravity.CENTER );

        final ImageView backButton = new ImageView( this );

        backButton.setImageResource( R.drawable.left_grey );
        backButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View source ){
                // firstDayIndex 0 means no earlier dates exist. The new month is taken from the
                // date just before the one currently shown.
                if( firstDayIndex != 0 ){

                    lastDayIndex = firstDayIndex - 1;

                    Calendar targetCal = new GregorianCalendar();
                    targetCal.setTimeInMillis( dateMillis[ lastDayIndex ] );
                    currentMonth = targetCal.get( Calendar.MONTH );
                    refreshCalendar( currentMonth, "backward" );
                }
                else{
                    showShortToast( getString( R.string.NoPreviousData ) );
                }
            }
        } );


        final ImageView forwardButton = new ImageView( this );
        forwardButton.setImageResource( R.drawable.right_grey );
        forwardButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View source ){
                // When lastDayIndex is the final index there are no later dates. Otherwise the
                // month is taken from the next date after those shown.
                if( lastDayIndex + 1 != dateCount ){

                    firstDayIndex = lastDayIndex + 1;

                    Calendar targetCal = new GregorianCalendar();
                    targetCal.setTimeInMillis( dateMillis[ firstDayIndex ] );
                    currentMonth = targetCal.get( Calendar.MONTH );
                    refreshCalendar( currentMonth, "forward" );
                }
                else{
                    showShortToast( getString( R.string.NoFollowingData ) );
                }
            }
        } );


        monthSelector.addView( backButton );
        monthSelector.addView( monthLabel );
        monthSelector.addView( forwardButton );

        LinearLayout monthBigSection = new LinearLayout( this );
        new TextView( this );
        monthBigSection.setOrientation( LinearLayout.VERTICAL );
        monthBigSection.addView( monthSelector );
        monthBigSection.addView( horizontalBox );

        for( int index1 = 0; index1 < 6; index1++ ){
            monthBigSection.addView( weekRows[ index1 ] );
        }

        TextView leftTextView = new TextView( this );
        leftTextView.setText( "       " );
        leftTextView.setTextSize( 10 );

        monthBigSection.addView( leftTextView );

        calendarChartRow.addView( monthBigSection );
    }

    /**
     * Shows the month of the most recent date. It requires dateCount of at least 1 and a
     * MonthAbbreviations string with 12 comma-separated entries, indexed by Calendar.MONTH from 0
     * to 11.
     */
    public void populateCalendar(){

        String[] monthAbbreviations = getString( R.string.MonthAbbreviations ).split( "," );

        Calendar targetCal = new GregorianCalendar();

        // to get current month
        targetCal.setTimeInMillis( dateMillis[ dateCount - 1 ] );
        currentMonth = targetCal.get( Calendar.MONTH );

        monthLabel.setText( monthAbbreviations[ currentMonth ].toUpperCase() );

        Calendar currentCal = new GregorianCalendar();

        lastDayIndex = dateCount - 1;

        // find first date in month, check from last date backwards to first date
        for( int index2 = lastDayIndex; index2 > -1; index2-- ){ // counts backwards
            currentCal.setTimeInMillis( dateMillis[ index2 ] );
            if( currentCal.get( Calendar.MONTH ) == currentMonth ){
                firstDayIndex = index2;
            }
        }

        // prepare to fill in the displayed calendar
        Calendar monthStartCal = new GregorianCalendar();
        monthStartCal.setTimeInMillis( dateMillis[ firstDayIndex ] );
        // Moves the calendar back to the 1st of the month by subtracting (day - 1) days. For
        // example, the 17th goes back 16 days.
        monthStartCal.add( Calendar.DATE, ( -1 * ( monthStartCal.get( Calendar.DATE ) ) ) + 1 );
        int startingWeekday = monthStartCal.get( Calendar.DAY_OF_WEEK );

        // Same as new String[42][2]. Both labels start empty so the checks below can use equality
        // with "".
        int[] dimensions = { 42, 2 }; // 42 cells, two types of labels for each - the numeric date and the category of assignment
        String[][] labelTable = (String[][]) Array.newInstance( String.class, dimensions );

        for( int index2 = 0; index2 < 42; index2++ ){

            // Cell index maps to day of month as day = index - DAY_OF_WEEK(1st) + 2, with Sunday =
            // 1 and column 0 as Sunday. For example, if the 1st is a Tuesday (3), cell 2 shows 1
            // and cell 16 (row 2, column 2) shows 15.
            int compDate = index2 - startingWeekday + 2;

            labelTable[ index2 ][ 0 ] = ""; // category label

            if( compDate > 0 && compDate < monthStartCal.getActualMaximum( Calendar.DAY_OF_MONTH ) + 1 ){
                labelTable[ index2 ][ 1 ] = dayNumberFormat.format( index2 - startingWeekday + 2 ) + ""; // numeric label
            }
            else{
                labelTable[ index2 ][ 1 ] = "";
            }

        }

        for( int index2 = firstDayIndex; index2 < dateCount; index2++ ){

            // get a Calendar for each date in the database
            currentCal.setTimeInMillis( dateMillis[ index2 ] );

            // get the day of the month for each date
            int calDayIndex = currentCal.get( Calendar.DATE );

            for( int index3 = 0; index3 < 12; index3++ ){
                if( assignmentCodes[ studentIndex ][ index2 ].equals( categoryCodes[ index3 ] ) ){
                    // This is the inverse of the mapping above: the cell is day + startingWeekday
                    // - 2. It assumes every date from firstDayIndex on falls in the same month as
                    // monthStartCal. Otherwise a later day could land on a cell that belongs to a
                    // different day.
                    labelTable[ calDayIndex + startingWeekday - 2 ][ 0 ] = attendanceSymbols[ index3 ];
                }
            }
        }

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        layoutParams.setMargins( 1, 1, 1, 1 );

        for( int index1 = 0; index1 < 6; index1++ ){
            for( int index2 = 0; index2 < 7; index2++ ){

                dateLabels[ index1 ][ index2 ].setBackgroundColor( Color.LTGRAY );
                dayLabelViews[ index1 ][ index2 ].setBackgroundColor( Color.LTGRAY );

                // label for number of day between 1 and 28-31
                dateLabels[ index1 ][ index2 ].setText( labelTable[ index1 * 7 + index2 ][ 1 ] );

                // label for assignment category
                if( !labelTable[ index1 * 7 + index2 ][ 0 ].equals( "" ) ){
                    // The trailing space is added for display only. The coloring pass below trims
                    // it before comparing with the category names.
                    dayLabelViews[ index1 ][ index2 ].setText( labelTable[ index1 * 7 + index2 ][ 0 ] + " " );
                }
            }
        }

        for( int index1 = 0; index1 < 6; index1++ ){
            for( int index2 = 0; index2 < 7; index2++ ){

                // Colors are matched by category name, so if two categories share a name, the
                // later one's color wins.
                String dayCategoryCodes = dayLabelViews[ index1 ][ index2 ].getText().toString().trim();

                for( int dayIndex = 0; dayIndex < 12; dayIndex++ ){

                    if( dayCategoryCodes.equals( attendanceSymbols[ dayIndex ] ) && !dayCategoryCodes.equals( "" ) ){

                        dayLabelViews[ index1 ][ index2 ].setBackgroundColor( sliceColors[ dayIndex ] );
                        dateLabels[ index1 ][ index2 ].setBackgroundColor( sliceColors[ dayIndex ] );
                    }
                }
            }
        }

        boolean showLeftColumn = false;
        boolean showRightColumn = false;

        // Weekend columns are shown only if any week has data on that day. Weekday columns 1 to 5
        // are always shown for weeks that have data.
        for( int index2 = 0; index2 < 6; index2++ ){

            // if there are data in the first day (Sunday) column, show that column
            if( !labelTable[ index2 * 7 + 0 ][ 0 ].equals( "" ) ){
                showLeftColumn = true;
            }

            if( !labelTable[ index2 * 7 + 6 ][ 0 ].equals( "" ) ){
                showRightColumn = true;
            }
        }

        boolean[] isWeekEmpty = new boolean[ 6 ];

        // show only weeks with assignments
        for( int index2 = 0; index2 < 6; index2++ ){
            isWeekEmpty[ index2 ] = true;

            for( int index3 = 0; index3 < 7; index3++ ){
                if( !labelTable[ index2 * 7 + index3 ][ 0 ].equals( "" ) ){
                    isWeekEmpty[ index2 ] = false;
                }
            }

            // Weeks with no category stay hidden. Nothing here hides cells already made visible.
            if( !isWeekEmpty[ index2 ] ){

                if( showLeftColumn == true ){
                    headerViews[ 0 ].setVisibility( View.VISIBLE );
                    dayLabelViews[ index2 ][ 0 ].setVisibility( View.VISIBLE );
                    dateLabels[ index2 ][ 0 ].setVisibility( View.VISIBLE );
                }

                if( showRightColumn == true ){
                    headerViews[ 6 ].setVisibility( View.VISIBLE );
                    dayLabelViews[ index2 ][ 6 ].setVisibility( View.VISIBLE );
                    dateLabels[ index2 ][ 6 ].setVisibility( View.VISIBLE );
                }

                for( int index3 = 1; index3 < 6; index3++ ){
                    headerViews[ index3 ].setVisibility( View.VISIBLE );
                    dayLabelViews[ index2 ][ index3 ].setVisibility( View.VISIBLE );
                    dateLabels[ index2 ][ index3 ].setVisibility( View.VISIBLE );
                }

                weekRows[ index2 ].setVisibility( View.VISIBLE );
            }

        }

    }

    /**
     * Counts recipients, then mails students, parents and advisors in that order, publishing a
     * percentage after each step.
     */
    private class EmailSendTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog = new ProgressDialog(IndividualStudentInfo.this);
		String progressPercent = "0";
		String storageDir = Environment.getExternalStorageDirectory().toString();		
		String advisorList = ""; 			// str - <advisor name>,<advisor name>,...
		
		@Override
	    protected void onPreExecute() {
		   super.onPreExecute();
		   progressDialog.setMessage(getString(R.string.ReportProgressMessage));
		   progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
		   // The dialog cannot be dismissed until onPostExecute closes it.
		   progressDialog.setCancelable(false);
		   progressDialog.show();
	   }
		
		@Override
		protected String doInBackground(String... arg0) {
			String reportMessage;			// str
			int studentCounter, recipientCount;		
			String[] advisorsArrayNames;		// str
			boolean[] dayFlagsSaved;
	
			// Day, short month, year, then 12-hour time with no AM/PM marker.
			String dateStr = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));	// str
			
			// Recipients are counted before any sending because recipientCount is the divisor for
			// every progress value below.
			pageCount = 0;
			parentEmailCount = 0; advisorEmailCount = 0;		// int
			studentCounter = 0;
			recipientCount = 0;		// int
			// Selection rule used throughout: student s is included if flag 0 is set, or its own
			// flag at s + 2, or flag 1 is set and s is the current student. Dropped students are
			// always skipped.
			if (loaded)
				for (int s = 0; s < studentCount; s++)
					if (((dayFlags[0] ||  dayFlags[s + 2]) || (dayFlags[1] && s == studentIndex)) && !studentEmails[s].equals("") && droppedFlag[s].equals("false"))
						recipientCount++;
			if (parentEmailsSent)
				for (int s = 0; s < studentCount; s++)
					if ((dayFlags[0] ||  dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
						if (!contactPrimary[s].equals(""))
							recipientCount++;
						if (!contactSecondary[s].equals(""))
							recipientCount++;
					}
			if (advisorEmailsSent) {
				
				// Advisor i's name is at index t*3+1 and email at t*3+3, so the split array needs
				// at least 91 entries. The default ends in a space because split drops trailing
				// empty strings, which would shorten the array.
				String advisorsAllNamesStr = prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, "); 
				advisorsArrayNames = advisorsAllNamesStr.split(",");
				for (int t = 0; t < 30; t++) {
					if (!advisorsArrayNames[t * 3 + 3].equals("")) { }
					boolean advisorHasStudents = false;
					for (int i = 0; i < studentCount; i++) 
						if ((dayFlags[0] || dayFlags[i + 2] || (dayFlags[1] && i == studentIndex)) 
								&& droppedFlag[i].equals("false") && advisorNames[i].equals(advisorsArrayNames[t * 3 + 1]))
							advisorHasStudents = true;
					if (advisorHasStudents == true)
						recipientCount++;
				}
			}
			
			reportMessage = getString(R.string.StudentImagePDFMessage) + "\n\n" + dateStr;

			// send emails, skipping dropped students
			if (loaded) {
				studentCounter = 0;
				for (int s = 0; s < studentCount; s++) {
	    			if ((dayFlags[0] || dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
	    				String emailSubject = firstNames[s] + " " + lastNames[s] +" " + getString(R.string.ProgressReportText) + " " + className;	// str
	    				// The branch reads the emailValid field right after validateEmail for this
	    				// address.
	    				validateEmail(studentEmails[s]);
	    				if (emailValid) {
	    					// Characters \ / ? : " * > < | become '-', so "Ann/Lee" gives
	    					// "Ann-Lee" in the file name.
	    					String fileToAttach = storageDir + "/TAPro2/ProgressReports/" + firstNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
	    							lastNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" + className +"_ProgressReport.pdf";	// str
	    						File fileExists = new File(fileToAttach);
	    						// Mail is only sent when the PDF already exists; pageCount counts
	    						// only the sends that went out.
	    						if (fileExists.exists()) {
	    							boolean sent = true;
	    							// send application default email application
	    							if (emailProvider.equals("Other"))
	    								sent = sendEmail(emailSubject, reportMessage, studentEmails[s], fileToAttach);
	    							else {
	    								// send Gmail email
	    								try {
	    									MimeMessage mimeMessage = buildMimeMessage(studentEmails[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    								} catch (MessagingException e) {
	    									e.printStackTrace();
	    									sent = false;
	    								} catch (IOException e) {
	    									e.printStackTrace();
	    									sent = false;
	    								}	
	    							}
	    							if (sent) pageCount++;		// int
	    						}
	    					// The counter advances for every valid address even without a PDF, so
	    					// progress still moves.
	    					studentCounter++;			// int
	    					// Example: 3 of 4 recipients done gives 3*100/4 = 75.
	    					progressPercent = "" + (studentCounter * 100 / recipientCount); 	// str - progress percent param has to be string
	    					publishProgress(progressPercent); 
	    				}
	    			}
				}
			}
		
			if (parentEmailsSent) {
				for (int s = 0; s < studentCount; s++) {
					if ((dayFlags[0] ||  dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
						reportMessage = getString(R.string.ParentImagePDFMessage) + " " + firstNames[s] + " " + lastNames[s] + ".\n\n" + dateStr;
						String emailSubject = firstNames[s] + " " + lastNames[s] + " " + getString(R.string.ProgressReportText) + " " + className;	// str
						String fileToAttach = storageDir + "/TAPro2/ProgressReports/" + firstNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
								lastNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" + className +"_ProgressReport.pdf";		// str
	    				File fileExists = new File(fileToAttach);
	    				if (fileExists.exists()) {
	    					String recipient = contactPrimary[s];
	    					validateEmail(recipient);
	    					if (emailValid) {
	    						boolean sent = true;
	    						// send application default email application
	    						if (emailProvider.equals("Other"))
	    							sent = sendEmail(emailSubject, reportMessage, contactPrimary[s], fileToAttach);
	    						else {
	    							// send Gmail email
	    							try {
	    								MimeMessage mimeMessage = buildMimeMessage(contactPrimary[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    							} catch (MessagingException e) {
	    								e.printStackTrace();
	    								sent = false;
	    							} catch (IOException e) {
	    								e.printStackTrace();
	    								sent = false;
	    							}	
	    						}
		    					if (sent) parentEmailCount++;			// int
		    					studentCounter++;					// int
	    					}
	    					// The secondary contact is checked on its own, whatever happened with
	    					// the primary.
	    					recipient = contactSecondary[s];
		    				validateEmail(recipient);
	    					if (emailValid) {
	    						boolean sent = true;
								// send application default email application
	    						if (emailProvider.equals("Other"))
	    							sent = sendEmail(emailSubject, reportMessage, contactSecondary[s], fileToAttach);
	    						else {
	    							// send Gmail email
	    							try {
	    								MimeMessage mimeMessage = buildMimeMessage(contactSecondary[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    							} catch (MessagingException e) {
	    								e.printStackTrace();
	    								sent = false;
	    							} catch (IOException e) {
	    								e.printStackTrace();
	    								sent = false;
	    							}	
	    						}
								if (sent) parentEmailCount++;				// int
		    					studentCounter++;				// int
	    					}
	    				}
						// Progress is published once per selected student, even when neither
						// contact was valid, so the count may be 0 here.
						progressPercent = "" + (studentCounter * 100 / Math.max(recipientCount, 1)); 	// str - progress percent param has to be string
					    publishProgress(progressPercent);
    				}
				}
			}
			if (advisorEmailsSent) {
				
				String advisorsAllNamesStr = prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, "); 
				advisorsArrayNames = advisorsAllNamesStr.split(",");
				String[] advisorsArrayNamesList = new String[30];			// str
				String[] advisorsArrayEmailList = new String[30];			// str
				int uniqueAdvisorCount = 0;
				for (int t = 0; t < 30; t++) {
					if (!advisorsArrayNames[t * 3 + 3].equals("")) { }
					boolean advisorHasStudents = false;
					for (int i = 0; i < studentCount; i++) 
						if ((dayFlags[0] || dayFlags[i + 2] || (dayFlags[1] && i == studentIndex)) 
								&& droppedFlag[i].equals("false") && advisorNames[i].equals(advisorsArrayNames[t * 3 + 1]))
							advisorHasStudents = true;
					if (advisorHasStudents == true) {
						advisorsArrayNamesList[uniqueAdvisorCount] = advisorsArrayNames[t * 3 + 1];
						advisorsArrayEmailList[uniqueAdvisorCount] = advisorsArrayNames[t * 3 + 3];
						uniqueAdvisorCount++;
					}
				}
				
				// save the original dayFlags array 
				dayFlagsSaved = new boolean[studentCount + 2];
				for(int i = 0; i < studentCount + 2; i++)
					dayFlagsSaved[i] = dayFlags[i];
						
				// iterate through the list of advisors for the class
				File progressDir = new  File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/");
				if (!progressDir.isDirectory())
					progressDir.mkdirs();
				reportMessage = getString(R.string.AdvisorProgressPDFMessage) + "\n\n" + dateStr;
				String emailSubject = getString(R.string.ProgressReportText) + " " + className;	// str
				String fileToAttach;			// str
				for (int thisAdvisor = 0; thisAdvisor < uniqueAdvisorCount; thisAdvisor++ ) {
					// for Advisor Report, the dayFlags array needs to have TRUE for the students who have this advisor
					// clear all dayFlags; the original values are kept in the dayFlagsSaved array
					advisorFileName = advisorsArrayNamesList[thisAdvisor].replaceAll("[\\\\/?:\"*><|]", "-");			// str
					// Entries 0 and 1 are cleared too, so only the per-student flags set below
					// select students for this advisor's report.
					for(int i = 0; i < studentCount + 2; i++)
						dayFlags[i] = false;						
					// set TRUE the flag for all students of the current advisor
					boolean studentFound = false;
					for(int i = 0; i < studentCount; i++) {
						if (droppedFlag[i].equals("false") && (dayFlagsSaved[0] || dayFlagsSaved[i + 2] || (dayFlagsSaved[1] && i == studentIndex)) 
								&& advisorNames[i].equals(advisorsArrayNamesList[thisAdvisor])) {
							dayFlags[i+2] = true; 
							studentFound = true;
						}
					}
					
					// generate the PDF report only in case there are students to report for this advisor
					if (studentFound) {
						// generate the report with Advisor designed PDF layout
						if (!advisorList.equals(""))
							advisorList = advisorList + advisorsArrayNamesList[thisAdvisor] + ",";		// str
						else
							advisorList = advisorsArrayNamesList[thisAdvisor] + ",";					// str
						// The report reads and updates this screen's views, so it is made on the UI
						// thread while this task waits for it.
						final CountDownLatch reportDone = new CountDownLatch(1);
						runOnUiThread(new Runnable() {
							public void run() {
								generateReport("advisor", true);
								reportDone.countDown();
							}
						});
						try {
							reportDone.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
		    			String recipient = advisorsArrayEmailList[thisAdvisor];
						validateEmail(recipient);
		    			if (emailValid) {
		    				// email the available PDF
							fileToAttach = Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + advisorFileName + "_ProgressReport.pdf";		// str
		    				File fileExists = new File(fileToAttach);
		    				if (fileExists.exists()) {
		    					boolean sent = true;
		    					// send application default email application
		    					if (emailProvider.equals("Other"))
		    						sent = sendEmail(emailSubject, reportMessage, advisorsArrayEmailList[thisAdvisor], fileToAttach);
		    					else {
		    						// send Gmail email
		    						try {
		    							MimeMessage mimeMessage = buildMimeMessage(advisorsArrayEmailList[thisAdvisor], accountName, emailSubject, reportMessage, 
		    									Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + advisorFileName + "_ProgressReport.pdf");
		    							sendGmailMessage(gmailService, accountName, mimeMessage);
		    						} catch (MessagingException e) {
		    							e.printStackTrace();
		    							sent = false;
		    						} catch (IOException e) {
		    							e.printStackTrace();
		    							sent = false;
		    						}	
		    					}
		    					if (sent) advisorEmailCount++;			// int
		    				}
		    				// Advisor progress only advances when the advisor's address is valid.
		    				studentCounter++;				// int
		    				progressPercent = "" + (studentCounter * 100 / recipientCount); 	// str - progress percent param has to be string
		    				publishProgress(progressPercent); 
		    			}
					}
			    }
			}
			return null;
		}
		
		// =========================POST EXECUTE============================================
	    @Override
	    protected void onPostExecute(String result) {
	    	progressDialog.dismiss();
			// revert to screen orientation setting
	    	if (orientationSetting.equals("any"))
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		   	showEmailStatusDialog();
	    }

	    @Override
	    protected void onProgressUpdate(String... progressPercentage) {
	    	Log.d("ANDRO_ASYNC",progressPercentage[0]);
	    	progressDialog.setProgress(Integer.parseInt(progressPercent));
	    }
    }

	private class PieChartView extends View {
		
		public PieChartView(Context context) {
            super(context);
        }
		
		@Override
        protected void onDraw(Canvas canvas) {
	          super.onDraw(canvas);
	          
	          // resize the line width according to the screen density
	          linePaint.setStrokeWidth(3 * density);
	          int chartRadius;
	          // Adding 0.5 rounds to the nearest pixel. Example: averageRatio 1, density 2, factor
	          // 30 gives 60. Only landscape on "ltablet" uses factor 60.
	          if (screenWidth <= screenHeight)
	        	  chartRadius = (int)((averageRatio * density * 30) + 0.5);
	        else {
	        		if (deviceType.equals("ltablet"))
	        			chartRadius = (int)((averageRatio * density * 60) + 0.5);
	        		else
		        		chartRadius = (int)((averageRatio * density * 30) + 0.5);
	        }
	        // draw the pie chart using the student values
	        int sweep = 0;		// int
            for (int i = 0; i < 12; i++) {
            	if (categoryGrades[studentIndex][i] != 0) {
	            	linePaint.setColor(Color.rgb(240, 240, 240));
	            	linePaint.setStyle(Paint.Style.STROKE);
	            	// Each slice is outlined, then filled, over sliceAngles[i] - 1 degrees, which
	            	// leaves a one-degree gap. Categories with a zero grade are skipped and do not
	            	// advance sweep.
	            	canvas.drawArc(chartBounds, sweep, sliceAngles[i] - 1, true, linePaint);
	    	        linePaint.setColor(sliceColors[i]);		// set the pie slice color
	    	        linePaint.setStyle(Paint.Style.FILL);
	    	        canvas.drawArc(chartBounds, sweep, sliceAngles[i] - 1, true, linePaint);
	            	sweep = sweep + sliceAngles[i];
            	}
			}          
            
	        // adjust the label text depending on device form factor
	        int textSize;	// int
	        // Text size is not scaled by density; "mtablet" and all other types both get 18.
	        if (deviceType.equals("ltablet"))
	        	textSize = 20;
	        else if (deviceType.equals("mtablet"))
	        	textSize = 18;
	        else
	        	textSize = 18;
	        
	        int xTextPos, yTextPos;		// int
	        
	        // draw the percentage labels on the pie slices
	        sweep = 0; 
	        float angle;		// float
	        for (int i = 0; i < 12; i++) {
	        	if (categoryGrades[studentIndex][i] != 0) { 
	        		// define the position for the label on each pie slice
		        	angle = ((sliceAngles[i] / 2) + sweep) * (float)Math.PI / 180;
	        		sweep = sweep + sliceAngles[i];
	                // Labels are only drawn on slices wider than 30 degrees.
	                if (sliceAngles[i] > 30) {	// don't print the label if the angle is too small
		                // draw legendLabel at the corresponding position
	                	linePaint.setColor(Color.rgb(240, 240, 240));
		                linePaint.setTextSize(textSize);       
		                // Labels sit at 70% of the radius, then shift by chartRadius + 20 and
		                // chartRadius + 45. Example: radius 60 at angle 0 draws at x 122, y 105.
		                xTextPos = (int)(chartRadius * 0.7 * Math.cos(angle) + 0.5);
		                yTextPos = (int)(chartRadius * 0.7 * Math.sin(angle) + 0.5);
		                canvas.drawText(legendLabelsB[i] + "%", xTextPos + (chartRadius + 20), yTextPos + (chartRadius + 45), linePaint);
		                
	                }
           	}
        }
	        
		}
    }
}
