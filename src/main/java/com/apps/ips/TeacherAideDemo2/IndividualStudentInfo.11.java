package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import com.c.p;
import java.lang.reflect.Array;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {

    int classId, classMonth, classDay, assignmentCount, studentCount,
            dateCount, baseTextSize, studentIndex, pageIndex, fontSize, cellPadding,
            currentMonth, firstDayIndex, lastDayIndex, barHeightScale, screenWidth, screenHeight;
    boolean firstNameFirst, includeAssignments, blackWhitePrinting, includeStudentNotes, dataLoaded, hasAdvisorEmail;
    float density;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The pattern "#.#" prints whole numbers without a decimal point. For example, 5 gives "5".
     */
    DecimalFormat dayNumberFormat = new DecimalFormat( "#.#" );

    LinearLayout chartRowOne;
    LinearLayout chartRowTwo;
    LinearLayout chartRowThree;
    LinearLayout calendarChartRow;

    RectF chartBounds;

    int[] sliceAngles;
    int[] sliceColors;
    String[] legendLabelsA, legendLabelsB;

    String[] categoryNames;
    double averageRatio;
    String deviceType;

    TextView chartBars[], chartLabels[], barCountLabels[];
    p gradeData, advisorContact, numberDisplayBase;

    String[] assignmentTypes;
    float[] maxPoints;
    String[] gradeLetters;
    float[] gradePercents;
    int[] doneLatePercents;
    String[][] assignmentCodes;
    int[][] categoryGrades;
    String[][] gradeValues;
    String[][] commentTable;
    final String[] categoryCodes;

    TextView monthLabel;

    long[] dateMillis;

    TextView[][] dateLabels, dayLabelViews;
    LinearLayout[] weekRows;
    TextView[] headerViews;
    LinearLayout[][] dayCells;

    TextView[] bars;

    private PieChartView calendarView;
    LinearLayout[] chartCells;

    int actualBarWidth;
    int[] distributionCounts;

    String currentCategory;

    ImageView headerImage;

    ScrollView mainScroll;

    int headerOffset;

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

            legendLabelsA = new String[]{ categoryNames[ 0 ], categoryNames[ 1 ], categoryNames[ 2 ], categoryNames[ 3 ], categoryNames[ 4 ], categoryNames[ 5 ], categoryNames[ 6 ], categoryNames[ 7 ], categoryNames[ 8 ], categoryNames[ 9 ], categoryNames[ 10 ], categoryNames[ 11 ] };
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
            chartBars[ index2 ].setText( categoryNames[ index2 ] );
            chartLabels[ index2 ].setText( dayNumberFormat.format( categoryGrades[ studentIndex ][ index2 ] ) + "   " );

            // Only categories with a nonzero count get a legend cell. Phones and small tablets
            // take 4 per row across three rows. Other devices put 6 in row one and the rest in row
            // three.
            if( categoryGrades[ studentIndex ][ index2 ] != 0 ){

                // decide which row to put each category into
                if( deviceType.equals( "phone" ) || deviceType.equals( "stablet" ) ){
                    if( displayedCats < 4 ){
                        chartRowOne.addView( chartCells[ index2 ] );
                    }
                    else if( displayedCats < 8 ){
                        chartRowTwo.addView( chartCells[ index2 ] );
                    }
                    else{
                        chartRowThree.addView( chartCells[ index2 ] );
                    }
                }
                else{
                    if( displayedCats < 6 ){
                        chartRowOne.addView( chartCells[ index2 ] );
                    }
                    else{
                        chartRowThree.addView( chartCells[ index2 ] );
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
     * barHeightScale to the largest bucket count.
     */
    public void countGradeBuckets(){ // just for grades

        float percentScore = 0.0f;

        for( int index2 = 0; index2 < 10; index2++ ){
            distributionCounts[ index2 ] = 0;
        }

        barHeightScale = 0;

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
            if( barHeightScale < distributionCounts[ index2 ] ){
                barHeightScale = distributionCounts[ index2 ];
            }
        }
    }

    public void updateHistogram(){

        for( int index2 = 0; index2 < 10; index2++ ){
            // Bar height is count * actualBarWidth, so each count adds one bar-width of height.
            // For example, 3 with a width of 20 px is 60 px.
            bars[ index2 ].setHeight( distributionCounts[ index2 ] * actualBarWidth ); // bar height in pixels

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
                    labelTable[ calDayIndex + startingWeekday - 2 ][ 0 ] = categoryNames[ index3 ];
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

                    if( dayCategoryCodes.equals( categoryNames[ dayIndex ] ) && !dayCategoryCodes.equals( "" ) ){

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
     * Fades and shifts the header image as the main scroll view scrolls.
     */
    private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener{
        /**
         * maxScroll is read once at construction, so headerOffset must already be set and above 0.
         * At 0, the ratio below is 0 / 0, which is NaN.
         */
        private int maxScroll = headerOffset;

        public HeaderScrollListener(){}

        @Override
        public void onScrollChanged(){
            // For example, with maxScroll 300 and scroll 150, the image moves down 75 px at half
            // speed and its alpha is 0.5.
            int currentScroll = Math.min( Math.max( mainScroll.getScrollY(), 0 ), maxScroll );

            // Simple parallax
            headerImage.setTranslationY( currentScroll / 2 );

            // Simple alpha
            float ratio = (float) currentScroll / maxScroll;
            headerImage.setAlpha( 1.0f - ratio );
        }
    }

}
