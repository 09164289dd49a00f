/*
 * Shows a stacked bar graph of attendance for one class period, with one bar per recorded date, a
 * side list of periods to pick from and a legend giving each symbol's share of all entries.
 * onCreate builds every view once into fixed pools (bar segments, gaps, day and month labels,
 * legend items) and reads colors, symbol labels and period names from SharedPreferences.
 * loadAttendance then reads the selected period's per-student symbol strings and dates, counts
 * each symbol per date, and reattaches the first dateCount pooled views with heights proportional
 * to those counts. Picking a period, restoring state and onStart all go through loadAttendance, so
 * the pools from onCreate must exist first; zoomIn and zoomOut only resize the pooled views.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomBarGraph extends android.support.v7.app.AppCompatActivity {
    SharedPreferences prefs;
    int prefsMode = 0;
    int maxEntries = 400, currentYear, currentMP, currentPeriod, dateCount, studentCount, barUnit, zoomLevel;
    /**
     * Rows are indexed by date and columns by symbol index into symbolCodes; loadAttendance clears
     * the first maxDates rows before each count.
     */
    int[][] attendanceCounts = new int[maxEntries][12];
    LinearLayout periodList, barRow, monthRow;
    LinearLayout graphPanel, legendRowOne, legendRowTwo;
    /**
     * Whole-number percent per symbol over all student-date entries of the loaded period, shown in
     * the legend.
     */
    String deviceType, percentages[] = new String[12];
    ScrollView periodScroll;
    /**
     * symbolUsed marks symbols that occur at least once in the loaded period; only those get a
     * legend entry.
     */
    boolean showTitleBar, symbolUsed[] = new boolean[12];
    public int screenHeight, screenWidth;
    /**
     * columnWidth is the pixel width of each bar, set from screen width and zoom level; maxDates
     * caps the dates per period and sizes every per-date pool.
     */
    int columnWidth = 0, maxDates = 200;
    /**
     * One month label per three dates (index k/3), so maxDates of 200 needs 67 of these slots.
     */
    TextView[] monthLabels = new TextView[80];
    /**
     * Indexed [student][date], filled from the comma-separated preference string of each student.
     */
    String[][] attendanceSymbols = new String[maxEntries][maxDates];
    long[] dateMillis = new long[maxDates];
    /**
     * gapViews hold the half-column spacer placed before each bar; dayLabels hold the day-of-month
     * shown under it.
     */
    TextView[] gapViews = new TextView[maxDates], dayLabels = new TextView[maxDates];
    /**
     * Indexed [date][symbol]: one segment per symbol, stacked vertically to form that date's bar.
     */
    TextView[][] cellViews = new TextView[maxDates][12];
    /**
     * Each button's view id is its index plus 1000, which periodClickListener subtracts to recover
     * the period.
     */
    TextView[] periodButtons = new TextView[30];
    String[] periodNames = new String[30];
    /**
     * True when the period has both students and dates; such buttons stay visible, and
     * scrollToPeriod counts only these.
     */
    boolean[] periodHasData = new boolean[30];
    float scale;
    double tabletSpacing;
    /**
     * Codes as stored per student and date; their order fixes the symbol index shared by
     * legendColors, symbolLabels, percentages and the attendanceCounts columns.
     */
    final String[] symbolCodes = {"P", "UA", "TU", "W", "AE", "TE", "E", "D", "C1", "C2", "C3", "C4"};
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd", Locale.getDefault()),
            monthFormat = new SimpleDateFormat("MMM", Locale.getDefault()),
            weekdayFormat = new SimpleDateFormat("E", Locale.getDefault()),
            dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    LinearLayout[] barColumns = new LinearLayout[maxDates];
    int[] legendColors = new int[12];
    TextView[] legendLabels = new TextView[12], legendSwatches = new TextView[12];
    /**
     * Number of used symbols placed on the first legend row before the rest wrap to the second.
     */
    int legendSplit = 0;
    String[] symbolLabels = new String[12];
    HorizontalScrollView graphScroll;

    private void showMessage(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void scrollToPeriod(final int p)
    {
        // Delayed by 250 ms so the period list has been laid out before scrolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // h matches the button height set in onCreate, and only visible buttons before p
                // take space; with data in periods 0 and 2, p = 3 gives shown = 2 and a scroll to
                // 140*scale pixels.
                int h = (int)(70*scale), shown = 0;
                for (int i = 0; i < p; i++) if (periodHasData[i]) shown++;
                periodScroll.smoothScrollTo(0,shown*h);
            }
        }, 250);
    }

    public void zoomOut()
    {
        // Three levels: 0 small, 1 fill width, 2 large. Portrait width is divided by 32, 16 or 8
        // and landscape by 64, 32 or 16; the division is integer, so 1080/32 gives 33 before the
        // +0.5f is added.
        if (zoomLevel==0)
            showMessage("Can't zoom out any farther");
        else if (zoomLevel==1)
        {
            // Change from "fill width of screen" to "small zoom level"
            if (screenWidth<=screenHeight)
                columnWidth = (int)(screenWidth/32+0.5f);
            else
                columnWidth = (int)(screenWidth/64+0.5f);

            zoomLevel = 0;
            // Only the dateCount columns on screen are resized.
            for (int i = 0; i <dateCount; i++)
            {
                gapViews[i].setWidth(columnWidth/2);
                // Day numbers are hidden at the small level and shown at the other two.
                dayLabels[i].setVisibility(View.GONE);
                // A month label covers three dates, each a column plus a half-column gap, hence
                // 4.5 columns; a 33-pixel column gives a 149-pixel label.
                if (i%3==0)
                    monthLabels[(int)i/3].setWidth((int)(columnWidth*(4.5)+0.5));
                for (int j = 0; j<12; j++)
                    cellViews[i][j].setWidth(columnWidth);
            }
        }
        else if (zoomLevel==2)
        {
            // Change from "large zoom level" to "fill width of screen"
            if (screenWidth<=screenHeight)
                columnWidth = (int)(screenWidth/16+0.5f);
            else
                columnWidth = (int)(screenWidth/32+0.5f);

            zoomLevel = 1;
            for (int i = 0; i <dateCount; i++)
            {
                gapViews[i].setWidth(columnWidth/2);
                dayLabels[i].setVisibility(View.VISIBLE);
                if (i%3==0)
                    monthLabels[(int)i/3].setWidth((int)(columnWidth*(4.5)+0.5));
                for (int j = 0; j<12; j++)
                    cellViews[i][j].setWidth(columnWidth);
            }
        }
    }

    public void zoomIn()
    {
        // Mirror of zoomOut: level 0 goes to 1 and level 1 goes to 2, with the same divisors per
        // level.
        if (zoomLevel==2)
            showMessage("Can't zoom in any farther");
        else if (zoomLevel==1)
        {
            // Change from "fill width of screen" to "large zoom level"
            if (screenWidth<=screenHeight)
                columnWidth = (int)(screenWidth/8+0.5f);
            else
                columnWidth = (int)(screenWidth/16+0.5f);

            zoomLevel = 2;
            for (int i = 0; i <dateCount; i++)
            {
                gapViews[i].setWidth(columnWidth/2);
                dayLabels[i].setVisibility(View.VISIBLE);
                if (i%3==0)
                    monthLabels[(int)i/3].setWidth((int)(columnWidth*(4.5)+0.5));
                for (int j = 0; j<12; j++)
                    cellViews[i][j].setWidth(columnWidth);
            }
        }
        else if (zoomLevel==0) // from 'small' to 'fill'
        {
            // Change from "small zoom level" to "fill width of screen"
            if (screenWidth<=screenHeight)
                columnWidth = (int)(screenWidth/16+0.5f);
            else
                columnWidth = (int)(screenWidth/32+0.5f);

            zoomLevel = 1;
            for (int i = 0; i <dateCount; i++)
            {
                gapViews[i].setWidth(columnWidth/2);
                dayLabels[i].setVisibility(View.VISIBLE);
                if (i%3==0)
                    monthLabels[(int)i/3].setWidth((int)(columnWidth*(4.5)+0.5));
                for (int j = 0; j<12; j++)
                    cellViews[i][j].setWidth(columnWidth);
            }
        }
    }

    public void highlightSelectedPeriod()
    {
        // Loops over all 30 buttons, so onCreate must have created them; hidden buttons are reset
        // too, harmlessly.
        for (int i = 0; i<30; i++) // Deselect any previously-selected periods
        {
            periodButtons[i].setTextColor(Color.rgb(120, 120, 120));
            periodButtons[i].setTypeface(null, Typeface.NORMAL);
        }
        // Highlight the selected period
        periodButtons[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));
        periodButtons[currentPeriod].setTypeface(null, Typeface.BOLD);
    }

    View.OnClickListener periodClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reverses the id offset of 1000 set in onCreate, then reloads the graph before moving
            // the highlight.
            currentPeriod = v.getId() - 1000;
            loadAttendance();
            highlightSelectedPeriod();
        }
    };

    public void loadAttendance()
    {
        //  Fetch attendance symbols from sharedPreferences
        // "a" + yearxxxxxxx + MPx00000 + periodx000 + studentnumber (start count at 0 for Shared Preferences)
        int prefKey = currentYear*10000 + currentMP*100 + currentPeriod, i, j, k;
        studentCount = prefs.getInt("studentNumber" + prefKey, 0);
        dateCount = prefs.getInt("dateNumber" + prefKey, 0);  // number of dates in that MP and period

        for (i=0; i<studentCount; i++)
        {
            // Per-student key adds the student index in the last three digits: year 1, MP 2,
            // period 3, student 4 gives "a10203004".
            prefKey = currentYear*10000000 + currentMP*100000 + currentPeriod*1000 + i;
            // Each student's value holds one symbol per date, comma-separated in date order.
            String[] s = prefs.getString("a"+prefKey,"").split(",");
            for (j=0; j<dateCount; j++)
                attendanceSymbols[i][j] = s[j];
        }

        // Clears the counts left by the previously shown period, since the same array serves every
        // period.
        for (k=0; k<maxDates; k++)
            for (j=0; j<12; j++)
                attendanceCounts[k][j] = 0;

        for (i=0; i<12; i++) // i represents the symbol
        {
            symbolUsed[i] = false;
        }


        // Each entry that matches a code adds one to that date's count for the symbol and marks
        // the symbol as used; unmatched entries add to no bar.
        for (k=0; k<dateCount; k++) // k is the date
        {
            for (j=0; j<studentCount; j++) // j is the student
            {
                for (i=0; i<12; i++) // i represents the symbol
                {
                    if (attendanceSymbols[j][k].equals(symbolCodes[i]))
                    {
                        symbolUsed[i] = true;
                        attendanceCounts[k][i]++;
                    }
                }
            }
        }

        // Percent uses integer division on the total of all entries, so 7 of 30 gives 700/30 = 23,
        // and "#" formats that as "23".
        int this_many = studentCount*dateCount;
        DecimalFormat d = new DecimalFormat("#");
        for (i=0; i<12; i++) // i represents the symbol
        {
            int item_count = 0;
            for (k=0; k<dateCount; k++)
                item_count += attendanceCounts[k][i];
            percentages[i] = d.format(item_count*100/this_many);
        }

        // fetch dates
        prefKey = currentYear*10000 + currentMP*100 + currentPeriod;
        String[] s = prefs.getString("date"+prefKey,"").split(",");
        // Every pooled view is detached first, because an Android view that still has a parent
        // cannot be added to another layout.
        monthRow.removeAllViews();
        barRow.removeAllViews();
        for (i=0; i<maxDates; i++)
        {
            barColumns[i].removeAllViews();
        }

        // scale the bar unit to the screen height
        if (screenWidth<=screenHeight) // portrait mode
            barUnit = (int)(screenHeight/3/studentCount+0.5f);
        else // landscape mode
            barUnit = (int)(screenHeight/2/studentCount+0.5f);

        for (k=0; k<dateCount; k++)
        {
            // Dates are stored as epoch milliseconds in the comma-separated "date" preference for
            // the period.
            dateMillis[k] = Long.parseLong(s[k]);
            Date d2 = new Date(dateMillis[k]);
            dateFormat.format(d2);
            // dayFormat "d" yields the day of month, such as 5, for the label under the bar.
            String theWeekday = dayFormat.format(d2);
            dayLabels[k].setText(theWeekday);
            // A month name is added on every third date, matching the three-column span of the
            // month labels.
            if (k%3==0)
            {
                String theMonth = monthFormat.format(d2);
                monthLabels[(int)k/3].setText(theMonth + "\n");
                monthRow.addView(monthLabels[(int)k/3]);
            }
            // Segments are added from symbol 11 down to 0, so symbol 0 sits at the bottom of the
            // bar just above the day label; a zero count gives a zero-height segment.
            for (i=11; i>-1; i--) // i represents the symbol
            {
                cellViews[k][i].setBackgroundColor(legendColors[i]);
                cellViews[k][i].setHeight(attendanceCounts[k][i]*barUnit);
                barColumns[k].addView(cellViews[k][i]);
            }
            barColumns[k].addView(dayLabels[k]);
            // Each bar is preceded by its gap, so the row alternates gap, bar along the scrolling
            // graph.
            barRow.addView(gapViews[k]);
            barRow.addView(barColumns[k]);
        }

        // Assemble padded legend labels
        legendRowOne.removeAllViews();
        legendRowTwo.removeAllViews();
        // j counts used symbols, so with legendSplit 4 and six used symbols four go on row one and
        // two on row two.
        j=0;
        for (i=0; i<12; i++)
        {
            // Every label gets its text, but only used symbols are attached, paired with their
            // color swatch.
            legendLabels[i].setText(symbolLabels[i] + "  " + percentages[i] + "%  ");
            if (symbolUsed[i]==true)
            {
                if (j<legendSplit)
                {
                    legendRowOne.addView(legendSwatches[(int) i]);
                    legendRowOne.addView(legendLabels[i]);
                }
                else
                {
                    legendRowTwo.addView(legendSwatches[(int) i]);
                    legendRowTwo.addView(legendLabels[i]);
                }
                j++;
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // Finishes first, then sets the exit animation that slides this screen out toward the top.
        finish();
        overridePendingTransition(R.anim.stay_in_place,R.anim.exit_to_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // SharedPreferences file "UserDB" with mode 0, which is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("UserDB", prefsMode);
        // Period, year, marking period, display scale, spacing, device type and title bar flag all
        // come from the launching intent's extras.
        Bundle bundle = getIntent().getExtras();
        currentYear = bundle.getInt("currentYear");
        currentMP = bundle.getInt("currentMP");
        currentPeriod = bundle.getInt("currentPeriod");
        scale = bundle.getFloat("scale");
        tabletSpacing = bundle.getDouble("tabletSpacing");
        deviceType = bundle.getString("deviceType");
        showTitleBar = bundle.getBoolean("titleBar");

        // Level 1 is the fill-width level, matching the default columnWidth set further down.
        zoomLevel = 1; // default

        // Save screen height & width as global variables
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;


        // Create LinearLayout controlling main screen layout and populate it
        LinearLayout mainLinearLayout = new LinearLayout(this);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setBackgroundColor(Color.rgb(250,250,250));

        // Build Toolbar
        Toolbar mainToolbar = new Toolbar(this);
        setSupportActionBar(mainToolbar);
        mainToolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The stock back arrow is tinted white to match the white title on the toolbar color.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mainToolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.TitleAttendanceGraph));

        if (Build.VERSION.SDK_INT >= 21)
        {
            mainToolbar.setElevation(10);
        }

        // Add Toolbar and LinearLayout
        LinearLayout mainSubLayout = new LinearLayout(this);
        mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParamsThree = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainSubLayout.setLayoutParams(layoutParamsThree);
        mainLinearLayout.addView(mainToolbar);
        mainLinearLayout.addView(mainSubLayout);

        // Create period list's layout holder
        LinearLayout periodListHolder = new LinearLayout(this);
        periodListHolder.setBackgroundColor(Color.rgb(245, 245, 245));
        periodListHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // create and populate LinearLayout holding the period buttons - - - - - - - - - - - - - - - - - - -
        periodList = new LinearLayout(this);
        periodList.setOrientation(LinearLayout.VERTICAL);
        periodList.setBackgroundColor(Color.rgb(245, 245, 245));
        periodScroll = new ScrollView(this);
        periodScroll.addView(periodList);
        periodListHolder.addView(periodScroll);

        // Create panel holding the graph and legend - - - - - - - - - - - - - - - - - - -
        graphPanel = new LinearLayout(this);
        graphPanel.setOrientation(LinearLayout.VERTICAL);
        graphPanel.setBackgroundColor(Color.rgb(250,250,250));

        if (Build.VERSION.SDK_INT >= 21)
            graphPanel.setElevation(7);

        // The graph panel takes 80% of the screen width; the period buttons below take the other
        // 20%.
        int theWidth = (int)(screenWidth*0.8+0.5);
        mainSubLayout.addView(periodListHolder);
        graphPanel.setLayoutParams(new LinearLayout.LayoutParams(theWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        mainSubLayout.addView(graphPanel);

        // Generate periods
        int i, j;
        int tw = (int)(screenWidth*0.2+0.5);
        int th = (int)(70*scale);
        int prefKey = currentYear*100 + currentMP;
        // Labels for the year and marking period are stored under "cn" + year*100 + MP; odd
        // positions i*2+1 hold the label for period i, and the comma-only default yields empty
        // labels.
        String[] s = prefs.getString("cn"+prefKey," ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");
        for (i=0; i<30; i++)
        {
            // Same key packing as loadAttendance, used here only to test whether each period has
            // any students and dates.
            prefKey = currentYear*10000 + currentMP*100 + i;
            int sn = prefs.getInt("studentNumber" + prefKey, 0);
            int dn = prefs.getInt("dateNumber" + prefKey, 0);
            // An empty label falls back to the localized "Period" plus the one-based number.
            if (s[i*2+1].equals(""))  // i*2+1 = label
                periodNames[i] = getString(R.string.Period) + " " + (i+1) ;
            else
                periodNames[i] = s[i*2+1];

            periodButtons[i] = new TextView(this);
            final int vIndex = i;
            periodButtons[i].setId(i+1000);
            periodButtons[i].setWidth(tw);
            periodButtons[i].setHeight(th);
            periodButtons[i].setTextSize(15);
            periodButtons[i].setGravity(Gravity.CENTER);
            periodButtons[i].setText(periodNames[i]);
            periodButtons[i].setSingleLine(false);
            periodButtons[i].setMaxLines(2);
            periodButtons[i].setEllipsize(TextUtils.TruncateAt.END);
            periodButtons[i].setOnClickListener(periodClickListener);
            // Gives a grey pressed look while touched; returning false leaves the event to the
            // click listener.
            periodButtons[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            periodButtons[vIndex].setBackgroundColor(Color.rgb(220,220,220));
                            break;
                        case MotionEvent.ACTION_UP:
                            periodButtons[vIndex].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            periodButtons[vIndex].setBackgroundColor(Color.rgb(220,220,220));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            periodButtons[vIndex].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        default:
                            periodButtons[vIndex].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }
                    return false;
                }
            });
            // A period without students or without dates is hidden but still added, so list
            // positions stay equal to period indices.
            if ((sn>0)&&(dn>0))
            {
                periodHasData[i] = true;
            }
            else
            {
                periodButtons[i].setVisibility(View.GONE);
                periodHasData[i] = false;
            }
            periodList.addView(periodButtons[i]);
        }

        // prepare horizontally scrolling graph which will contain bars and month labels
        graphScroll = new HorizontalScrollView(this);
        graphScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Fill-viewport stretches the content to the scroll view, letting the centered rows sit in
        // the middle when the bars are narrower than the panel.
        graphScroll.setFillViewport(true);
        barRow = new LinearLayout(this);
        barRow.setOrientation(LinearLayout.HORIZONTAL);
        barRow.setGravity(Gravity.CENTER_HORIZONTAL);
        monthRow = new LinearLayout(this);
        monthRow.setOrientation(LinearLayout.HORIZONTAL);
        monthRow.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout barPanel = new LinearLayout(this);
        barPanel.setBackgroundColor(Color.WHITE);
        barPanel.setOrientation(LinearLayout.VERTICAL);
        barPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barPanel.setLayoutParams(llp);
        if (Build.VERSION.SDK_INT >= 21)
            barPanel.setElevation(5);
        else
            barPanel.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);

        // Populate symbol colors
        String defaultColorString = " ," + getResources().getColor(R.color.PColor) + ","
                + getResources().getColor(R.color.UAColor) + ","
                + getResources().getColor(R.color.TUColor) + ","
                + getResources().getColor(R.color.WColor) + ","
                + getResources().getColor(R.color.AEColor) + ","
                + getResources().getColor(R.color.TEColor) + ","
                + getResources().getColor(R.color.EColor) + ","
                + getResources().getColor(R.color.DColor) + ","
                + getResources().getColor(R.color.C1Color) + ","
                + getResources().getColor(R.color.C2Color) + ","
                + getResources().getColor(R.color.C3Color) + ","
                + getResources().getColor(R.color.C4Color) + ", ";
        String[] c = prefs.getString("defaultAttendanceColors", defaultColorString).split(",");
        for (i=0; i<12; i++)
            legendColors[i] = Integer.parseInt(c[i+1]);


        // Populate symbol labels
        String[] l = prefs.getString("defaultAttendanceSymbols", getString(R.string.defaultAttendanceSymbols)).split(",");
        for (i=0; i<12; i++)
            symbolLabels[i] = l[i+1];

        // fetch dates
        prefKey = currentYear*10000 + currentMP*100 + currentPeriod;
        s = prefs.getString("date"+prefKey,"").split(",");

        int gapWidth = (int)(36*scale*tabletSpacing+0.5);
        int dayWidth = (int)(35*scale*tabletSpacing+1+0.5);

        for (i=0; i<studentCount; i++)
        {
            prefKey = currentYear*10000000 + currentMP*100000 + currentPeriod*1000 + i;
            String[] t = prefs.getString("a"+prefKey,"").split(",");
            for (j=0; j<dateCount; j++)
                attendanceSymbols[i][j] = t[j];
        }

        // Default column width
        if (screenWidth<=screenHeight) // portrait mode
            columnWidth = (int)(screenWidth/16+0.5f);
        else // landscape mode
            columnWidth = (int)(screenWidth/32+0.5f);

        // All maxDates columns are built up front; loadAttendance later attaches only the first
        // dateCount of them.
        for (int k=0; k<maxDates; k++)
        {
            barColumns[k] = new LinearLayout(this);
            barColumns[k].setOrientation(LinearLayout.VERTICAL);
            dayLabels[k] = new TextView(this);
            dayLabels[k].setWidth(columnWidth);
            dayLabels[k].setGravity(Gravity.CENTER);
            if (k%3==0)
            {
                // Created only when k is a multiple of 3, matching the k/3 slots used by
                // loadAttendance and the zoom methods.
                monthLabels[(int)k/3] = new TextView(this);
                monthLabels[(int)k/3].setWidth((int)(columnWidth*(4.5)+0.5));
                monthLabels[(int)k/3].setGravity(Gravity.CENTER);
                monthLabels[(int)k/3].setTypeface(null, Typeface.BOLD);
            }
            for (int i2=11; i2>-1; i2--) // i2 represents the symbol
            {
                cellViews[k][i2] = new TextView(this);
                cellViews[k][i2].setTextColor(Color.BLACK);
                cellViews[k][i2].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                cellViews[k][i2].setWidth(columnWidth);
                cellViews[k][i2].setText("");
            }
            gapViews[k] = new TextView(this);
            gapViews[k].setWidth(columnWidth/2);
        }

        // create legend
        legendRowOne = new LinearLayout(this);
        legendRowOne.setOrientation(LinearLayout.HORIZONTAL);
        legendRowOne.setGravity(Gravity.CENTER);
        legendRowTwo = new LinearLayout(this);
        legendRowTwo.setOrientation(LinearLayout.HORIZONTAL);
        legendRowTwo.setGravity(Gravity.CENTER);
        LinearLayout legendPanel = new LinearLayout(this);
        legendRowOne.setBackgroundColor(Color.WHITE);
        legendPanel.setOrientation(LinearLayout.VERTICAL);
        legendPanel.addView(legendRowOne);
        legendPanel.addView(legendRowTwo);
        // Tablets fit more legend items per row, and landscape fits twice as many as portrait: 12
        // or 6 versus 6 or 4.
        if (screenWidth>screenHeight) // if inLandscapeMode
        {
            if ((deviceType.equals("mtablet")) || (deviceType.equals("ltablet")))
                legendSplit = 12;
            else
                legendSplit = 6;

        }
        else // if inPortraitMode
        {
            if ((deviceType.equals("mtablet")) || (deviceType.equals("ltablet")))
                legendSplit = 6;
            else
                legendSplit = 4;

        }
        for (i=0; i<12; i++)
        {
            legendLabels[i] = new TextView(this);
            legendLabels[i].setPadding(10, 5, 0, 5);
            legendSwatches[i] = new TextView(this);
            // The swatch is a blank text view whose spaces give it width and whose background
            // shows the symbol color.
            legendSwatches[i].setBackgroundColor(legendColors[i]);

            legendSwatches[i].setText("    ");
        }

        // small spacer above the graph
        TextView spacer = new TextView(this);
        spacer.setText(" ");
        spacer.setTextSize(6);

        barPanel.addView(barRow);
        barPanel.addView(monthRow);
        graphScroll.addView(barPanel);
        graphPanel.addView(spacer);
        graphPanel.addView(graphScroll);
        graphPanel.addView(legendPanel);

        // Highlights the period passed in the intent; the graph itself is filled later, in
        // onStart.
        highlightSelectedPeriod();

        setContentView(mainLinearLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance_graph, menu);
        // Returning true shows the menu with the zoom-in and zoom-out items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow closes with the same animation as back; the zoom items step the zoom level by
        // one.
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home: // what to do when action bar "up arrow" is touched
                finish();
                overridePendingTransition(R.anim.stay_in_place,R.anim.exit_to_top);
                break;
            case R.id.ZoomIn: // what to do when zoom in is touched
                zoomIn();
                break;
            case R.id.ZoomOut: // what to do when zoom out is touched
                zoomOut();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, so the restored period is reloaded over the one onStart loaded from
        // the intent.
        if (savedInstanceState != null)
        {
            // Restore value of members from saved state
            currentPeriod = savedInstanceState.getInt("currentPeriod");
            loadAttendance();
            highlightSelectedPeriod();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save the currently selected period
        savedInstanceState.putInt("currentPeriod",currentPeriod);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reloads on every start so the graph reflects the current preferences, then scrolls the
        // period list to the selected button.
        loadAttendance();
        scrollToPeriod(currentPeriod);
    }
}
