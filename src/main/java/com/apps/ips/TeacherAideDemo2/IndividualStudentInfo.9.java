package com.apps.ips.TeacherAideDemo2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.p;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {

    boolean includeAssignments;
    boolean includeStudentNotes;
    boolean blackWhitePrinting;
    boolean rightToLeft;
    boolean liteVersion;
    String decimalSeparator;
    String attendanceSelection;
    LinearLayout commentTitleRow;
    LinearLayout footerLayout;
    String logType;
    String className;
    int studentIndex;
    FrameLayout photoFrame;
    ImageView headerImage;
    int screenWidth;
    int screenHeight;
    String language;
    int baseTextSize;
    int studentCount;
    int dateCount;
    float density;
    double averageRatio;
    boolean gradeScaleEnabled;
    boolean equalWeightingEnabled;
    boolean weightingEnabled;
    boolean showCategory;
    TextView nameView;
    TextView notesView;
    TextView finalGradeView;
    boolean attendanceFlagA;
    boolean attendanceFlagB;
    boolean attendanceFlagC;
    boolean gradeFlagA;
    boolean gradeFlagB;
    boolean gradeFlagC;
    boolean hideScoreDistribution;
    boolean hideGradeGraph;
    boolean noteFlagC;
    boolean vibrateOnAlert;
    int classId;
    int classMonth;
    int classDay;
    int assignmentCount;
    LinearLayout chartRowTwo;
    LinearLayout accountLayout;
    int columnCount2;
    int barHeightScale;
    LinearLayout scoreGraphRow;
    LinearLayout calendarChartRow;
    LinearLayout chartHolder;
    LinearLayout contentRow;
    TextView bathroomVisitsLabel;
    LinearLayout bathroomLayout;
    LinearLayout cellLayoutC;
    LinearLayout cellLayoutA;
    LinearLayout attendanceContainer;
    LinearLayout graphRow;
    LinearLayout cellLayoutD;
    LinearLayout cellLayoutE;
    boolean sendingInProgress;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView studentCommentTab;
    TextView parentCommentTab;
    LinearLayout chartRowThree;
    LinearLayout chartRowOne;
    boolean allowOtherEmail;
    String smtpAddress;
    String smtpPort;
    LinearLayout rootLayout;
    int pieWidth;
    int headerOffset;
    private PieChartView calendarView;
    ScrollView mainScroll;
    ScrollView leftScroll;
    ScrollView rightScroll;
    LinearLayout listLayoutA;
    LinearLayout chartButtonRow;
    ImageView iconViewA;
    ImageView calendarButton;
    ImageView iconViewC;
    LinearLayout menuLayout;
    LinearLayout detailPane;
    LinearLayout attendanceCard;
    LinearLayout gradesCard;
    LinearLayout notesCard;
    String emailProvider;
    String deviceType;
    String teacherName;
    String currentDateTime;
    FrameLayout contentFrame;
    String orientationSetting;
    String gmailUserName;
    String gmailPassword;
    int pageCount;
    int pageIndex;
    p gradeData;
    boolean dataLoaded;
    boolean includeAttendance;
    final int columnCount;
    int itemIndex;
    int itemCount;
    int itemOffset;
    int fontSize;
    boolean firstNameFirst;
    String[] doneLateSymbols;
    int[] doneLatePercents;
    int preferencesMode;
    final String[] columnTitles;
    String[] attendanceSymbols;
    String[] attendanceText;
    int[] attendanceColors;
    int[] categoryColors;
    int[] categoryColorIndex;
    String[] categoryResults;
    String[] firstNames;
    String[] lastNames;
    int[] bathroomVisits;
    String[] categoryNames;
    String[] categoryWeightTexts;
    boolean[] categoryDropLowest;
    TextView[] assignmentNames2;
    TextView[] assignmentDateViews;
    TextView[] scoreViews2;
    TextView[] assignmentCommentViews;
    TextView[] categoryHeaderViews;
    TextView[] categorySubtotalScores;
    TextView[] categoryLabelViews;
    TextView[] categoryPercents2;
    TextView[] commentDates;
    TextView[] commentTexts;
    LinearLayout[] assignmentInnerRows;
    LinearLayout[] assignmentBorders;
    LinearLayout[] barLayoutsC;
    LinearLayout[] barLayoutsD;
    LinearLayout[] assignmentLeadRows;
    LinearLayout[] chartRows;
    int[] sliceColors;
    String[] attendanceLabels2;
    TextView[] chartLabels;
    TextView[] chartBars;
    int[] distributionCounts;
    TextView[] bars;
    TextView[] distributionRangeLabels;
    TextView[] barCountLabels;
    TextView[] labelViewsA;
    TextView[] labelViewsB;
    LinearLayout[] noteRows;
    TextView[] studentNameViews;
    View.OnClickListener studentClickListener;
    View.OnClickListener incidentClickListener;
    View.OnClickListener assignmentClickListener;
    View.OnClickListener gradeClickListenerB;
    View.OnLongClickListener gradeLongClickListener;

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
        includeAttendance = prefs.getBoolean("reportIncludeAttendance", true);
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
        weightingEnabled = prefs.getBoolean("weightingEnabled" + classKey, false);
        equalWeightingEnabled = prefs.getBoolean("equalWeightingEnabled" + classKey, false);
        teacherName = prefs.getString("teacherName", "");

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
                categoryWeightTexts[n] = weights[n * 2 + 2];
                categoryColorIndex[n] = Integer.parseInt(catColors[n]);
                categoryResults[n] = "";
                // Any value other than exactly "true", including "TRUE", turns drop-lowest off for
                // that category.
                if(drops[n].equals("true")) {
                    categoryDropLowest[n] = true;
                } else {
                    categoryDropLowest[n] = false;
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
                intent.putExtra("logType", logType);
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

        int chartHeight;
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

        cellLayoutC = new LinearLayout(this);
        cellLayoutC.setOrientation(1);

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
            this.scoreViews2[assignment] = new TextView(this);
            this.scoreViews2[assignment].setId(assignment + 200);
            this.scoreViews2[assignment].setTextSize((float)(baseTextSize - 8));
            this.scoreViews2[assignment].setTextColor(Color.rgb(60, 60, 60));
            this.scoreViews2[assignment].setWidth(scoreColumnWidth);
            this.scoreViews2[assignment].setGravity(17);
            this.scoreViews2[assignment].setSingleLine(false);
            this.scoreViews2[assignment].setMaxLines(2);
            this.scoreViews2[assignment].setOnClickListener(this.incidentClickListener);
            this.scoreViews2[assignment].setOnLongClickListener(this.gradeLongClickListener);
            // Only mtablet and ltablet rows carry the date view; other devices show the name
            // alone.
            if (!deviceType.equals("mtablet") && !deviceType.equals("ltablet")) {
                this.assignmentLeadRows[assignment].addView(this.assignmentNames2[assignment]);
                this.scoreViews2[assignment].setGravity(17);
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

        // loadGrades runs before either row builder. With categories on, the rows are built by
        // category; otherwise they form one list.
        this.loadGrades();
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
        gradesCard.addView(this.cellLayoutC);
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

}
