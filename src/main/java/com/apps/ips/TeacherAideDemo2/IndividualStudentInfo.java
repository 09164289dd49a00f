package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.p;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {
    /**
     * The compose scope lets the app create and send mail for the signed-in account without
     * reading the inbox.
     */
    private static final String[] GMAIL_SCOPES = {"https://www.googleapis.com/auth/gmail.compose"};
    boolean blackWhitePrinting;
    boolean rightToLeft;
    boolean listEnabled;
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
    String emailMode;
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
    boolean sortEnabled;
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
    private IndividualStudentInfo.CalendarView calendarView;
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
    String finalGrade;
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
    int[] droppedIndices;
    String[] doneLateSymbols;
    int[] doneLatePercents;
    int gradeFilter;
    final String[] attendanceCodes;
    String[] categoryNames;
    String[] attendanceText;
    int[] attendanceColors;
    int[] categoryColors;
    int[] categoryCounts;
    float[] categoryTotals;
    float[] categoryEarned;
    float[] categoryPercents;
    TextView[][] calendarDayViews;
    TextView[][] calendarDayLabels;
    float averageGrade;
    String[] categoryLabels;
    String[] scaleLabels;
    int[] scaleColors;
    float[] scaleValues;
    String[][] gradeValues;
    String[][] scoreEntries;
    String[][] scoreComments;
    String[] assignmentNames;
    long[] assignmentDates;
    float[] maxPoints;
    String[] assignmentTypes;
    String[] assignmentCategories;
    String[] assignmentDescriptions;
    int[] rowOrder;
    String[][][] noteEntries;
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
    int[] studentStatus;
    int[] studentPoints;
    String[] categoryTitles;
    String[] categoryWeights;
    boolean[] categoryEnabled;
    String[] advisorEntry;
    TextView[] assignmentNames2;
    TextView[] assignmentDateViews;
    TextView[] scoreViews;
    TextView[] assignmentCommentViews;
    TextView[] categoryHeaderViews;
    TextView[] categorySubtotalScores;
    TextView[] categoryLabelViews;
    TextView[] categoryPercentViews;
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
    String[] legendLabels;
    String[] attendanceLabels;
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
    long[] dateMillis;
    TextView[] labelViewsA;
    TextView[] labelViewsB;
    LinearLayout[] noteRows;
    TextView[] studentNameViews;
    final HttpTransport httpTransport;
    final JsonFactory jsonFactory;
    boolean[] dayFlags;
    View.OnClickListener studentClickListener;
    View.OnClickListener incidentClickListener;
    View.OnClickListener assignmentClickListener;
    View.OnClickListener gradeClickListenerB;
    View.OnLongClickListener gradeLongClickListener;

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
        attendanceCodes = new String[]{"P", "UA", "TU", "W", "AE", "TE", "E", "D", "C1", "C2", "C3", "C4"};
        categoryNames = new String[12];
        attendanceText = new String[12];
        attendanceColors = new int[12];
        categoryColors = new int[10];
        categoryCounts = new int[10];
        categoryTotals = new float[10];
        categoryEarned = new float[10];
        categoryPercents = new float[10];
        // Six rows of seven cells fit any month, since a month spans at most six calendar weeks.
        calendarDayViews = new TextView[6][7];
        calendarDayLabels = new TextView[6][7];
        averageGrade = 0.0f;
        categoryLabels = new String[10];
        scaleLabels = new String[30];
        scaleColors = new int[30];
        scaleValues = new float[30];
        gradeValues = new String[maxStudents][maxComments];
        scoreEntries = new String[maxStudents][maxAssignments];
        scoreComments = new String[maxStudents][maxAssignments];
        assignmentNames = new String[maxAssignments];
        assignmentDates = new long[maxAssignments];
        maxPoints = new float[maxAssignments];
        assignmentTypes = new String[maxAssignments];
        assignmentCategories = new String[maxAssignments];
        assignmentDescriptions = new String[maxAssignments];
        rowOrder = new int[maxAssignments];
        noteEntries = new String[maxStudents][4][maxNotes];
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
        studentStatus = new int[maxStudents];
        studentPoints = new int[maxStudents];
        categoryTitles = new String[10];
        categoryWeights = new String[10];
        categoryEnabled = new boolean[10];
        advisorEntry = new String[3];
        assignmentNames2 = new TextView[maxAssignments];
        assignmentDateViews = new TextView[maxAssignments];
        scoreViews = new TextView[maxAssignments];
        assignmentCommentViews = new TextView[maxAssignments];
        categoryHeaderViews = new TextView[10];
        categorySubtotalScores = new TextView[10];
        categoryLabelViews = new TextView[10];
        categoryPercentViews = new TextView[10];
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
        legendLabels = new String[12];
        attendanceLabels = new String[12];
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
                int assignment = sortEnabled ? rowOrder[row] : row;
                editAssignmentScore(assignment, row);
            }
        };
        gradeClickListenerB = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int row = view.getId() - 400;
                int assignment = sortEnabled ? rowOrder[row] : row;
                editAssignmentScore(assignment, row);
            }
        };
        gradeLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int row = view.getId() - 200;
                int assignment = sortEnabled ? rowOrder[row] : row;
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
        // "P" in attendanceCodes.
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

}
