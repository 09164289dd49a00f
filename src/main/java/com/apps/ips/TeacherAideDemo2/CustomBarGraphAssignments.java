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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

  /**
   * For one period of the current year and marking period, this screen shows a class average, a
   * ten-bucket histogram of student averages and one bar per assignment average. Tapping a period
   * in the left list redraws all three for that period.
   */
  public class CustomBarGraphAssignments extends AppCompatActivity {
      int assignmentCount;
      long[] assignmentDates;
      String[] assignmentTitles;
      TextView[] barFills;
      FrameLayout[] barFrames;
      LinearLayout[] barRows;
      int barWidth;
      TextView classAverageLabel;
      int currentMarkingPeriod;
      int currentPeriod;
      int currentYear;
      String decimalSeparator;
      int fontSize;
      TextView graphTitle;
      LinearLayout histogramLayout;
      boolean showTitleBar;
      int studentCount;
      ScrollView periodScroll;

      TextView studentAveragesLabel;
      SharedPreferences prefs;
      public int screenWidth;
      public int screenHeight;
      String deviceType;
      LinearLayout contentLayout;
      LinearLayout barListLayout;
      LinearLayout periodListLayout;

      String[] gradeSymbols;
      double[] gradePercents;

      int[] doneLateWeights;
      String[] assignmentTypes;

      String[] assignmentCategories;
      int privateMode = 0;
      double[] assignmentAverages;
      double[] assignmentWeights;
      TextView[] periodLabels;

      int[] histogramCounts;
      LinearLayout[] histogramColumns;

      double classAverage; //class average for period
      double tabletSpacing;

      float displayScale; //scale for displaying graphics
      int chartHeight;

      String[] periodNames = new String[30];
      int maxAssignments = 200;
      int maxStudents = 400;
      String[][] studentGrades;
      double[] studentScores;
      int maxBucketCount;
      LinearLayout[] barFillLayouts;
      LinearLayout[] barLabelRows;
      TextView[] barPercentLabels;
      TextView[] barTitleLabels;

      TextView[] barSpacers;

      TextView[] histogramCountLabels;
      TextView[] histogramBars;

      View.OnClickListener periodClickListener; //define a listener for clicks on period text

      /**
       * Arrays are sized to fixed limits of 400 students, 200 assignments, 30 periods and 10
       * histogram buckets. Indices past these limits throw.
       */
      public CustomBarGraphAssignments() {
          this.periodLabels = new TextView[30];
          this.studentGrades = new String[this.maxStudents][this.maxAssignments];
          this.doneLateWeights = new int[3];
          this.assignmentWeights = new double[this.maxAssignments];
          this.assignmentTitles = new String[this.maxAssignments];
          this.assignmentDates = new long[this.maxAssignments];
          this.assignmentTypes = new String[this.maxAssignments];
          this.assignmentCategories = new String[this.maxAssignments];
          this.gradeSymbols = new String[30];
          this.gradePercents = new double[30];
          this.assignmentAverages = new double[this.maxAssignments];
          this.studentScores = new double[this.maxStudents];
          this.histogramCounts = new int[10];
          this.barWidth = 0;
          this.histogramColumns = new LinearLayout[10];
          this.barRows = new LinearLayout[this.maxAssignments];
          this.barFillLayouts = new LinearLayout[this.maxAssignments];
          this.barLabelRows = new LinearLayout[this.maxAssignments];
          this.barPercentLabels = new TextView[this.maxAssignments];
          this.barTitleLabels = new TextView[this.maxAssignments];
          this.barSpacers = new TextView[this.maxAssignments];
          this.barFills = new TextView[this.maxAssignments];
          this.histogramCountLabels = new TextView[10];
          this.histogramBars = new TextView[10];
          this.barFrames = new FrameLayout[this.maxAssignments];
          this.periodClickListener = new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  // Period label ids are set to index + 1000 in onCreate, so this recovers the
                  // period index 0..29.
                  currentPeriod = view.getId() - 1000;
                  loadAssignmentData();
                   // The order matters: the averages need the data just loaded, and the statistics
                   // and graph use the recomputed values.
                   computeAssignmentAverages();
                   computeStatistics();
                  updateBarGraph();
                  highlightSelectedPeriod();

                  graphTitle.setText(" " + getString (R.string.GraphSAssignmentAverages));
                  studentAveragesLabel.setText(getString(R.string.StudentAverages));

                  // Spanish puts the period name after the class-average text, while other
                  // languages put it before. The locale string needs at least two characters for
                  // substring.
                  if(Locale.getDefault().toString().substring(0, 2).equals("es"))
                  classAverageLabel.setText(" " + getString(R.string.ClassAverageText) + " " +
                          periodNames[currentPeriod] + ": " + formatAverage(classAverage) + "%");
                  else  classAverageLabel.setText(" " + periodNames[currentPeriod] + " " +
                            getString(R.string.ClassAverageText) + ": " + formatAverage(classAverage) + "%");

              }
          };
      }

      /**
       * Formats a percentage with at most one decimal, rounding half up, using the separator
       * chosen in preferences. Any stored value other than "." gives a comma decimal and dot
       * grouping. 1234.56 becomes "1,234.6" or "1.234,6", and 90.0 becomes "90".
       */
      public String formatAverage(Double avg) {

          DecimalFormatSymbols differentSymbols = new DecimalFormatSymbols();
          if(decimalSeparator.equals(".")) {
              differentSymbols.setDecimalSeparator('.');
              differentSymbols.setGroupingSeparator(',');
          }
          else {
              differentSymbols.setDecimalSeparator(',');
              differentSymbols.setGroupingSeparator('.');
          }

          DecimalFormat df = new DecimalFormat("###,###.###",differentSymbols);
          df.setRoundingMode(RoundingMode.HALF_UP);
          df.setMinimumFractionDigits(0);
          df.setMaximumFractionDigits(1); // set # of places after the decimal separator.
          return (df.format(avg));
      }


      /**
       * The scroll is delayed 250 ms so it runs after the period list has been laid out. The 70 *
       * displayScale row height matches the label height set in onCreate, and only visible rows
       * above the selected one are counted; for example, three visible rows at scale 2 scroll to
       * 420 pixels.
       */
      public void scrollToRow(final int row) {
          final Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  int tabLabelHeight =   (int) (70 * displayScale);
                  int visibleRows = 0;
                  for (int i = 0; i < row; i++) if (periodLabels[i].getVisibility() == View.VISIBLE) visibleRows++;
                  periodScroll.smoothScrollTo(0,visibleRows*tabLabelHeight);
              }
          }, 250);
      }

      /**
       * Any exception from parsing, including one from a null argument, gives false.
       * Float.parseFloat also accepts forms such as "1e3" and "NaN", which count as numeric here.
       */
      public boolean isNumeric(final String str) {

          boolean test = false;
          try {
              Float.parseFloat(str);
              test = true;
          } catch (Exception ignored) {
          }
          return test;
      }

      /**
       * Follows the same rules as formatAverage: at most one decimal, half up, with separators
       * from the decimalSeparator preference.
       */
      public String formatScore(final Double score) {

          DecimalFormatSymbols differentSymbols = new DecimalFormatSymbols();
          if(decimalSeparator.equals(".")) {
              differentSymbols.setDecimalSeparator('.');
              differentSymbols.setGroupingSeparator(',');
          }
          else {
              differentSymbols.setDecimalSeparator(',');
              differentSymbols.setGroupingSeparator('.');
          }

          DecimalFormat df = new DecimalFormat("###,###.###",differentSymbols);
          df.setRoundingMode(RoundingMode.HALF_UP);
          df.setMinimumFractionDigits(0);
          df.setMaximumFractionDigits(1); // set # of places after the decimal separator.
          return (df.format(score));
      }

      /**
       * Requires all 30 period labels to exist and currentPeriod to be in 0..29.
       */
      public void highlightSelectedPeriod() { // this routine puts names in gray and highlights the one currently selected

      for (int i = 0; i < 30; i++) {
            periodLabels[i].setTextColor(Color.rgb(120, 120, 120));  //deselect all the classes
            periodLabels[i].setTypeface(null, Typeface.NORMAL);   // turn off bold
          }

          periodLabels[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));   // current class is highlighted
          periodLabels[currentPeriod].setTypeface(null, Typeface.BOLD); //  set period name to BOLD
      }

  // This routine loads the assignment weights and percent grades for the selected assignment codes from the database
      public void loadAssignmentData() {
          int i;

          //get % of completed work for completion, late and incomplete assignments
          String StandardPercents = prefs.getString("DoneLatePercent"," ,100,100,0, ");
          // Stored comma lists keep an unused first field, so real values start at index 1. The
          // default gives done 100, late 100 and incomplete 0 percent.
          String[] values = StandardPercents.split(",");

          for(i=0; i<3; i++) doneLateWeights [i] = Integer.parseInt(values[i+1]); //get done/late/incomplete % grades (Careful - first position in array is empty)


                         //***************************************************************//
                         //  Get the grade symbols and percents for current period        //
                         //***************************************************************//

  int key = currentYear*10000+currentMarkingPeriod*100+ currentPeriod;  //anytime you want to save info for a particular period
          // The key packs year, marking period and period as year*10000 + mp*100 + period. For
          // example, year 12, marking period 3 and period 5 give 120305.
          String symbols = prefs.getString("gradeSymbol"+key,getString(R.string.DefaultGradeSymbolString));
          String percentages = prefs.getString("gradePercent"+key,getString(R.string.DefaultGradePercentString));   //Careful - first position in array is empty

          // loop 30 times to read each grade percentage as a text string and then convert to a double (0.0 if there is an error in conversion

          String[] gradeSymbolArray = symbols.split(",");
          // Both lists need at least 31 fields, or the loop below throws
          // ArrayIndexOutOfBoundsException. Only an unparsable percent is tolerated, and it
          // becomes 0.
          String[] gradePercentArray = percentages.split(",");
          for(int i1 = 0; i1 <30; i1++) {
              gradeSymbols [i1] = gradeSymbolArray[i1+1];   //Careful - first position in array is empty
              try {
                  gradePercents[i1] = Double.parseDouble(gradePercentArray[i1+1].trim());   //Careful - first position in array is empty
              }catch (NumberFormatException ignored){
                  gradePercents [i1] = 0;
              }
          }

          // load info for this period
          key = currentYear*10000+currentMarkingPeriod*100+currentPeriod;
          studentCount = prefs.getInt("studentNumber"+key,0);
          assignmentCount = prefs.getInt("assignmentNumber"+key,0);
          String keyTitle = prefs.getString("title"+key,"");
          String keyMxp = prefs.getString("mxp"+key,"");
          String keyST = prefs.getString("sType"+key,"");
          String keyACat=prefs.getString("Acat"+key,"");
          String keyAdate=prefs.getString("Adate"+key,"");

          String[] valuesT = keyTitle.split(",");
          String[] valuesM = keyMxp.split(",");
          String[] valuesS = keyST.split(",");
          String[] valuesC = keyACat.split(",");
          String[] valuesD = keyAdate.split(",");
          // Every stored list must hold assignmentCount + 1 fields. Unlike grade percents, a bad
          // date or weight here throws NumberFormatException.
          for(int j = 0; j < assignmentCount; j ++) {
              assignmentTitles [j] = valuesT[j+1]; //Careful - first position in array is empty
              assignmentDates [j] = Long.parseLong(valuesD[j+1]);  //Careful - first position in array is empty
              assignmentWeights [j] = Double.parseDouble(valuesM[j+1].trim());
              assignmentTypes [j] = valuesS[j+1];
              assignmentCategories[j] = valuesC[j+1];
          }

          //read each student's grades for every assignment
          for(int k = 0; k < studentCount; k++) {
              // The per-student key adds the student index in the last three digits. For example,
              // year 12, mp 3, period 5 and student 17 give 120305017.
              key = currentYear*10000000+currentMarkingPeriod*100000+ currentPeriod*1000+ k;
              String GradeSymbols = prefs.getString("as"+key,"");
              String[] values2 = GradeSymbols.split(",");
              for(int l = 0; l < assignmentCount; l ++) {
                  studentGrades [k][l] = values2[l+1]; //Careful - first position of array isn't used.
              }
          }
      }

  // This routine computes the average for every assignment.  If a student has been excused, absent or missing
  // the assignment is not counted.

      public void computeAssignmentAverages() {

          // Each assignment average is the mean earned points over counted students, divided by
          // the assignment's max points and scaled to percent. Example: weight 25 and counted
          // scores 20, 25 and 15 sum to 60; 60 / 3 = 20, and 20 / 25 * 100 = 80%.
          double avg;
          int countZeros = 0;

          for(int j=0; j < assignmentCount; j++) {  //go through all the assignments

              avg = 0.0;
              countZeros = 0;
              for(int i = 0; i< studentCount; i++) { //go through each student

              //if score is excused, empty, missing or absent for this assignment
              // it is not included in the average.
         if(studentGrades[i][j].equals("EX") || studentGrades[i][j].equals("") || studentGrades[i][j].equals("MI") ||
                  studentGrades[i][j].equals("ABSENT")) {
                  // Excluded students lower the denominator instead of counting as zero. Because
                  // blank grades are filtered out here, an empty grade symbol in the table below
                  // can never match.
                  countZeros++;
                  }
          else {

          // The done, late and incomplete shares come from doneLateWeights. Any other mark adds
          // nothing but is still counted in the denominator.
          if (assignmentTypes[j].equals("Y/MI/LATE")) { //assignment is done, missing, incomplete, late

           if (studentGrades[i][j].equals("Y"))  avg = avg + (assignmentWeights[j] * (double) doneLateWeights[0] / 100);
          else if (studentGrades[i][j].equals("LATE")) avg = avg + (assignmentWeights[j] * (double) doneLateWeights[1] / 100);
          else if (studentGrades[i][j].equals("INC")) avg = avg + (assignmentWeights[j] * (double) doneLateWeights[2] / 100);
                      }
      else if (assignmentTypes[j].equals("Points"))  {   //if points assignment, then get points

          // Points scores are already on the assignment's point scale, so they are added as they
          // stand. A non-numeric entry is excluded like a missing one.
          if(isNumeric(studentGrades[i][j]))  avg = avg + Float.parseFloat(studentGrades[i][j].trim()); //is score is 20 / 25 pts then score is 20.
          else  countZeros++;
          }
      else if (assignmentTypes[j].equals("Percent")) {
          // Percent scores are converted to points, so 80 on a 25-point assignment adds 20.
          if(isNumeric(studentGrades[i][j]))  avg = avg + Double.parseDouble(studentGrades[i][j].trim()) * assignmentWeights[j] / 100;
          else  countZeros++;
          }
      else if (assignmentTypes[j].equals ("Grade")) {
          // A symbol not found in the 30-entry grade table adds 0 but still counts toward the
          // denominator.
          for(int k = 0; k < 30;k++) {
              if(studentGrades[i][j].equals(gradeSymbols[k])) {
                  avg = avg + (gradePercents[k] * assignmentWeights[j]) / 100;
                  }
               }
          }
          }
          }

              // This guards both divisions: no counted students or a zero max-points weight
              // reports 0% instead of NaN or Infinity.
              if((studentCount-countZeros) == 0 || assignmentWeights[j] == 0) assignmentAverages[j] = 0;
              else assignmentAverages[j] = avg/(studentCount-countZeros)/ assignmentWeights[j] * 100; //Don't count the zeros in the average
           }
          }

  // This routine computes the overall averages for students and shows class average and grade
  // histogram

      public void computeStatistics() {
          // studentScores come from GradeCalculator, where -1 marks a student with no grade. Such
          // students are left out of the class average.
          int i, countNoGrades = 0;
          int j, lowerBound, upperBound;
          GradeCalculator gc = new GradeCalculator();  //used to calc grade

          // add up all student totals for grading period then divide by number of students
          // for the class average
          //first calc the averages for each student

          for(i = 0; i < studentCount; i ++)
          studentScores[i] = gc.calculateGrade (this,currentYear,currentMarkingPeriod,currentPeriod, i);

          classAverage = 0;
          for (i=0; i < 10; i++) histogramCounts [i] = 0;  // initialize each total to zero

          for(i = 0; i < studentCount; i ++) {
          if (studentScores[i] == -1) countNoGrades ++;   //if student has no grade, leave it out of the average
           else classAverage = classAverage + studentScores[i];
          // Buckets are ten points wide. Bucket 0 takes anything below 10, bucket j takes [10*j,
          // 10*j+10) for j 1..8, and bucket 9 takes 90 and above. For example, 85.5 lands in
          // bucket 8 and 100 in bucket 9.
          if (studentScores[i] < 10 && studentScores[i] != -1) histogramCounts [0] = histogramCounts[0] + 1;
          for (j=1; j < 9; j++) {
              lowerBound = j*10;
              upperBound = (j+1)*10;
              if (studentScores[i] >= lowerBound && studentScores[i] < upperBound) histogramCounts[j] = histogramCounts[j] + 1;
          }
          if (studentScores[i] >= 90) histogramCounts [9] = histogramCounts [9] + 1;

      }

          // With no graded students the class average is 0 rather than a division by zero.
          if((studentCount - countNoGrades) == 0 ) classAverage  = 0;
          else  classAverage = classAverage/(studentCount - countNoGrades);

          //compute the max bucket height for the histogram
          maxBucketCount = 0;
          // The tallest bucket becomes the full chartHeight in updateBarGraph, and the other bars
          // are scaled against it.
          for(i = 0; i < 10; i ++) {
              if(maxBucketCount < histogramCounts[i]) maxBucketCount = histogramCounts[i];
          }
      }

      public void updateBarGraph() {
          int i;

          //update the text label for each bar with percent and size the bar fill corresponding to percent
          barListLayout.removeAllViews();
          for (i = 0; i < assignmentCount; i ++) {
              barPercentLabels[i].setText(formatScore(assignmentAverages[i]) + "%");
              barTitleLabels[i].setText(assignmentTitles[i]);
              // The bar fill is the average's share of barWidth, rounded, so 75% of a 700-pixel
              // bar gives 525 pixels.
              barFills[i].setWidth((int) (assignmentAverages[i] * barWidth / 100 + .5));
              // The thresholds are strict, so exactly 80% is yellow and exactly 60% is red.
              if (assignmentAverages[i] > 80) barFills[i].setBackgroundResource(R.drawable.border_graph_green);
              else if (assignmentAverages[i] > 60) barFills[i].setBackgroundResource(R.drawable.border_graph_yellow);
              else barFills[i].setBackgroundResource(R.drawable.border_graph_red);
              // barRows are built once in onCreate and reused on every refresh. The removeAllViews
              // call above detaches them first, because adding a view that already has a parent
              // throws IllegalStateException.
              barListLayout.addView(barRows[i]);

          }
          for (i = 0; i < 10; i++) {
              // Only non-zero counts get new text. Zero-count labels are hidden below, so an old
              // count never shows.
              if (histogramCounts[i] > 0) histogramCountLabels[i].setText("" + histogramCounts[i]);
              // This uses integer arithmetic: a count of 3 with chartHeight 400 and a tallest
              // bucket of 6 gives 200 pixels.
              histogramBars[i].setHeight((int) (histogramCounts[i] * chartHeight / maxBucketCount + .5f));
              if (histogramCounts[i] == 0) {
                  histogramCountLabels[i].setVisibility(View.GONE);
                  histogramBars[i].setVisibility(View.GONE);
              } else {
                  histogramCountLabels[i].setVisibility(View.VISIBLE);
                  histogramBars[i].setVisibility(View.VISIBLE);
              }
          }
      }

      /**
       * Closes with the exit-to-top animation, the same transition used for the toolbar back
       * arrow.
       */
      @Override
      public void onBackPressed() {
          this.finish();
          overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
      }

      /**
       * Builds every view once: 30 period labels, maxAssignments bar rows and 10 histogram
       * columns. The data is filled in later by onStart and by the period click listener.
       */
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // All data comes from the "UserDB" preferences file, opened in private mode.
          prefs = getSharedPreferences("UserDB", privateMode);
          Bundle extras = getIntent().getExtras();
          currentYear = extras.getInt("currentYear");
          currentMarkingPeriod= extras.getInt("currentMP");
          currentPeriod = extras.getInt("currentPeriod");
          fontSize= extras.getInt("fontSize");
          displayScale = extras.getFloat("scale");     //scale factor for pixel sizes
          tabletSpacing = extras.getDouble("tabletSpacing");
          showTitleBar = extras.getBoolean("titleBar"); //get whether to show the title bar on phones.
          deviceType = extras.getString("deviceType");   //get user device type

          DecimalFormatSymbols defSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
          // This must be set before any formatAverage or formatScore call. It defaults to the
          // device locale's decimal separator.
          decimalSeparator = prefs.getString("dseparator", "" + defSymbols.getDecimalSeparator());

          Point size = new Point();
          getWindowManager().getDefaultDisplay().getSize(size);
          screenWidth = size.x;
          screenHeight = size.y;

          ScrollView classCanvas = new ScrollView(this);
          classCanvas.setBackgroundColor(Color.rgb(240, 240, 240));
          classCanvas.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          classCanvas.setFillViewport(true);

          // setElevation needs API 21.
          if(android.os.Build.VERSION.SDK_INT >= 21)  classCanvas.setElevation(8);

          LinearLayout longXY = new LinearLayout(this);
          longXY.setOrientation(LinearLayout.VERTICAL);
          longXY.setBackgroundColor(Color.rgb(250, 250, 250));

          Toolbar classToolbar = new Toolbar(this);
          setSupportActionBar(classToolbar);
          classToolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.ToolBarColor));
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setHomeButtonEnabled(true);

          Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
          backIcon.setColorFilter(Color.rgb(255,255,255),PorterDuff.Mode.SRC_ATOP);

          getSupportActionBar().setHomeAsUpIndicator(backIcon);
          classToolbar.setTitleTextColor(Color.WHITE);

          if(android.os.Build.VERSION.SDK_INT >= 21)  classToolbar.setElevation(10);  //put shadow on classCanvas header

          LinearLayout periodAndCanvasLayout = new LinearLayout(this);  // layout for period names on left, canvas on right
          periodAndCanvasLayout.setOrientation(LinearLayout.HORIZONTAL);
          LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
          periodAndCanvasLayout.setLayoutParams(linearParams);

          longXY.addView (classToolbar);
          longXY.addView(periodAndCanvasLayout);

          LinearLayout periodLabelLayout = new LinearLayout(this);  //background for period names
          periodLabelLayout.setBackgroundColor(Color.rgb(245, 245, 245));
          linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
          periodLabelLayout.setLayoutParams(linearParams);

          periodListLayout = new LinearLayout(this);   //create period list layout
          periodListLayout.setOrientation(LinearLayout.VERTICAL);
          periodListLayout.setBackgroundColor(Color.rgb(245, 245, 245));

          periodScroll = new ScrollView(this);
          periodScroll.addView(periodListLayout);
          periodLabelLayout.addView(periodScroll);

          int canvasItemWidth = (int)(screenWidth* 0.80 + 0.5);
          contentLayout = new LinearLayout(this);
          contentLayout.setOrientation(LinearLayout.VERTICAL);
          contentLayout.setBackgroundColor(Color.rgb(250, 250, 250));
          contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

          LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(canvasItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
          contentLayout.setLayoutParams(contentLayoutParam);

          periodAndCanvasLayout.addView(periodLabelLayout); //holds period name labels
          periodAndCanvasLayout.addView(classCanvas);  //holds grades, statisics and graphs
          int periodLabelWidth = (int)(screenWidth * 0.20 + 0.5);
          int periodLabelHeight = (int)(displayScale*70);

          int rowCount = currentYear*100+currentMarkingPeriod;   //get and populate period names
          // The leading and trailing spaces stop String.split from dropping the empty fields at
          // the end. Period names sit at the odd indices 1, 3, 5 ... of the split result.
          String periodNameSection = prefs.getString("cn"+rowCount,
          " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
          String[] values = periodNameSection.split(",");

          for(int i = 0; i < 30; i ++) {

              int key = currentYear*10000+currentMarkingPeriod*100+ i;  //anytime you want to save info for a particular period
              int studentNumber = prefs.getInt("studentNumber"+key,0);  //get number of students and assignments in current period
              int assignmentNumber = prefs.getInt("assignmentNumber"+key,0);
              // An empty stored name falls back to the localized word for Period plus a 1-based
              // number, so index 4 shows as Period 5.
              if (values[i * 2 + 1].equals("")) {
                  periodNames[i] = getString(R.string.Period) + " " + (i + 1);
              } else {
                  periodNames[i] = values[i * 2 + 1];
              }
              periodLabels[i] = new TextView(this);
              // The 1000 offset is undone in periodClickListener to get the period index.
              periodLabels[i].setId(i + 1000);
              periodLabels[i].setWidth(periodLabelWidth);
              periodLabels[i].setHeight(periodLabelHeight);
              periodLabels[i].setTextSize(15);
              periodLabels[i].setGravity(Gravity.CENTER);
              periodLabels[i].setText(periodNames[i]);
              periodLabels[i].setSingleLine(false);
              periodLabels[i].setMaxLines(2);
              periodLabels[i].setEllipsize(TextUtils.TruncateAt.END);
              periodLabels[i].setOnClickListener(periodClickListener); // note all the periods are using the same listener
              periodLabels[i].setVisibility(View.GONE);
              // Periods with no students or no assignments stay hidden.
              if (studentNumber > 0 && assignmentNumber >0) periodLabels[i].setVisibility(View.VISIBLE);
              final int rowIndexToUse = i;

              periodLabels[i].setOnTouchListener(new View.OnTouchListener(){ //change background color when touched
                  @Override
                  public boolean onTouch(View view, MotionEvent event) {
                      switch (event.getAction()) {
                          case MotionEvent.ACTION_DOWN:
                              periodLabels[rowIndexToUse].setBackgroundColor(Color.rgb(220, 220, 220)); //Gray
                              break;
                          case MotionEvent.ACTION_UP:
                              periodLabels[rowIndexToUse].setBackgroundColor(Color.TRANSPARENT);
                              break;
                          case MotionEvent.ACTION_MOVE:
                              periodLabels[rowIndexToUse].setBackgroundColor(Color.rgb(220, 220, 220));  //Gray
                              break;
                          case MotionEvent.ACTION_CANCEL:
                              periodLabels[rowIndexToUse].setBackgroundColor(Color.TRANSPARENT);
                              break;
                          default:
                              periodLabels[rowIndexToUse].setBackgroundColor(Color.TRANSPARENT);
                              break;

                      }
                      // Returning false lets the click listener still receive the tap after the
                      // background changes.
                      return false;
                  }
              });

              periodListLayout.addView(periodLabels[i]);  // add the button to the tab list layout
          }
          getSupportActionBar().setTitle(periodNames[currentPeriod]);

          int contentItemCardMargin = (int)(5 * displayScale);

          int canvasColumnWidth = (int)(screenWidth* 0.80/2);
          LinearLayout leftColumn = new LinearLayout(this);   //create left canvas column for student average and histogram
          leftColumn.setOrientation(LinearLayout.VERTICAL);
          leftColumn.setLayoutParams(new LinearLayout.LayoutParams(canvasColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
          leftColumn.setGravity(Gravity.CENTER_HORIZONTAL);

          LinearLayout rightColumn = new LinearLayout(this);  //create right canvas column for assignment graph
          rightColumn.setOrientation(LinearLayout.VERTICAL);
          rightColumn.setGravity(Gravity.CENTER_HORIZONTAL);
          contentLayoutParam = new LinearLayout.LayoutParams(canvasColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
          rightColumn.setLayoutParams(contentLayoutParam);

          LinearLayout xyTabs2 = new LinearLayout(this);  //create xy tab layout
          xyTabs2.setOrientation(LinearLayout.HORIZONTAL);
          contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
          xyTabs2.setLayoutParams(contentLayoutParam);

          classAverageLabel = new TextView(this); // create class average label post-it
          classAverageLabel.setTextSize(fontSize + 4);
          classAverageLabel.setTextColor(Color.rgb(60, 60, 60));
          classAverageLabel.setGravity(Gravity.CENTER);

          barListLayout = new LinearLayout(this);   //create assignment graph item card
          barListLayout.setOrientation(LinearLayout.VERTICAL);
          barListLayout.setBackgroundColor(Color.rgb(255, 255, 255));
          barListLayout.setGravity(Gravity.CENTER_HORIZONTAL);
          barListLayout.setPadding(0, 20, 0, 20);
          contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          barListLayout.setLayoutParams(contentLayoutParam);
          //bar graph is added after it is drawn

          if(android.os.Build.VERSION.SDK_INT >= 21)  barListLayout.setElevation(5);
          else barListLayout.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);

          histogramLayout = new LinearLayout(this); // set histogram card parameters
          histogramLayout.setOrientation(LinearLayout.HORIZONTAL);
          LinearLayout.LayoutParams innerNamesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          histogramLayout.setLayoutParams(innerNamesParams);

          if(android.os.Build.VERSION.SDK_INT >= 21) {
              histogramLayout.setBackgroundColor(Color.rgb(255, 255, 255));
              histogramLayout.setElevation(5);
              histogramLayout.setPadding(contentItemCardMargin, contentItemCardMargin, contentItemCardMargin, contentItemCardMargin);
             }
          else histogramLayout.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);

          LinearLayout graphBarspanel = new LinearLayout(this);
          graphBarspanel.setOrientation(LinearLayout.HORIZONTAL);

          int barMargin = (int) (displayScale*4);

          graphTitle = new TextView(this);  //  title for the assignment averages graph
          graphTitle.setTextSize(fontSize + 2);
          graphTitle.setWidth(screenWidth);
          graphTitle.setGravity(Gravity.CENTER);
          graphTitle.setPadding(0,barMargin*3,0,0);
          // add graph bar for each assignment

          if(screenWidth <= screenHeight) barWidth = (int) (screenWidth * 0.70 + .5);  //portrait
          else barWidth = (int) (screenWidth * 0.70/2 + .5);  // landscape

          int txtWidth = (int) (60 * displayScale);
          //create bar "layouts" for assignment averages

          for (int i = 0; i < maxAssignments; i ++) {

          // Rows are made for all maxAssignments up front, and updateBarGraph adds only the first
          // assignmentCount of them to the list.
          barFrames[i] = new FrameLayout(this);
          barRows[i] = new LinearLayout(this);     //create LinearLayouts each of which will hold 2 text views for label (40%)  and bar colored to indicate percent
          barRows[i].setOrientation(LinearLayout.VERTICAL);
          barRows[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
          // barWidth is 70% of the screen width in portrait and 35% in landscape, where the bars
          // fill the right column.
          contentLayoutParam = new LinearLayout.LayoutParams(barWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
          barRows[i].setLayoutParams(contentLayoutParam);
          barRows[i].setPadding(barMargin*3,barMargin,barMargin*3,barMargin);

          barLabelRows[i] = new LinearLayout(this);
          barLabelRows[i].setOrientation(LinearLayout.HORIZONTAL);
          barPercentLabels[i] = new TextView(this); //set bar parameters
          barPercentLabels[i].setWidth(txtWidth);
          barPercentLabels[i].setSingleLine(true);
          barPercentLabels[i].setTextColor (Color.rgb(220,220,220));
          barPercentLabels[i].setPadding(2 * barMargin, 0, barMargin, 0);

          barTitleLabels[i] = new TextView(this);

          barTitleLabels[i].setSingleLine(true);
          barTitleLabels[i].setTextColor (Color.rgb(220,220,220));
          barTitleLabels[i].setTextSize(fontSize);
          barTitleLabels[i].setPadding(2 * barMargin, 0, barMargin,0);

          barLabelRows[i].addView(barPercentLabels[i]);
          barLabelRows[i].addView(barTitleLabels[i]);

          barFillLayouts[i] = new LinearLayout(this);
          barFillLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
          barFills[i] = new TextView(this); //bar fill colored to indicate percent
          barFills[i].setTextColor(Color.WHITE);

          barFills[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

          barFills[i].setTextSize(fontSize);
          barFills[i].setSingleLine(false);
          barSpacers[i] = new TextView(this);   //empty spacer
          barSpacers[i].setText("");

          barFillLayouts[i].addView(barFills[i]);
          barFrames[i].addView(barFillLayouts[i]);
          // The label row is added after the fill, so the FrameLayout draws the percent and title
          // on top of the colored bar.
          barFrames[i].addView(barLabelRows[i]);

          barRows[i].addView(barFrames[i]);

           }  //end of bar graph section

          //add a layout for histogram, which holds the histogram title and 2 text views for histograms (buckets)

          TextView[] histogramBuffers = new TextView[10];
          TextView[] visualbuckets= new TextView[10];

          studentAveragesLabel = new TextView(this);  // statistics label
          studentAveragesLabel.setTextSize(fontSize + 2);
          studentAveragesLabel.setWidth(screenWidth);
          studentAveragesLabel.setGravity(Gravity.CENTER);
          studentAveragesLabel.setPadding(0,barMargin*3,0,0);

          int visualBucketWidth;
          // In portrait the bucket width is 70% of the screen divided by 16, so a 1080-pixel-wide
          // screen gives 47 pixels. Landscape divides by 32 because the histogram shares the
          // screen.
          if(screenWidth <= screenHeight) visualBucketWidth = (int) (screenWidth * 0.70 / 16 + .5);  //will have 16 buckets in portrait mode or 32 in landscape
          else visualBucketWidth = (int) (screenWidth * 0.70 / 32 + .5);

          // The chart height is a quarter of the screen height in portrait and half in landscape.
          // The integer division happens before the 0.5 is added, so 1920 / 4 gives 480.
          if(screenWidth <= screenHeight) chartHeight = (int) (screenHeight / 4 + .5f); //height of bucket chart in pixels Portrait
          else chartHeight= (int) (screenHeight / 2 + .5f);                             // Landscape

          int histogramTextSize;

          if(deviceType.equals("phone") || deviceType.equals("stablet")) histogramTextSize = fontSize-6;
          else  histogramTextSize = fontSize-4;

          for (int i = 0; i < 10; i ++) {

              histogramColumns[i] = new LinearLayout(this);
              histogramColumns[i].setOrientation(LinearLayout.VERTICAL);
              histogramColumns[i].setGravity(Gravity.BOTTOM);
              // The extra 100 pixels above chartHeight leave room for the count label and the
              // bucket caption.
              contentLayoutParam = new LinearLayout.LayoutParams(visualBucketWidth, chartHeight+100);
              histogramColumns[i].setLayoutParams(contentLayoutParam);

              histogramCountLabels[i] = new TextView(this);
              histogramCountLabels[i].setWidth(visualBucketWidth);
              histogramCountLabels[i].setTextSize(fontSize-4);
              histogramCountLabels[i].setGravity(Gravity.CENTER);
              histogramColumns[i].addView(histogramCountLabels[i]);


              visualbuckets[i] = new TextView(this);
              visualbuckets[i].setTextSize(histogramTextSize);
              visualbuckets[i].setGravity(Gravity.CENTER);
              // Captions show each bucket's lower bound, from 0% through 90%.
              visualbuckets[i].setText( ( ( (i *10)) ) +"%");

              histogramBars  [i] = new TextView(this);  // this is where bars are put in the column
              histogramBars[i].setTextColor (Color.BLACK);
              histogramBars[i].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
              histogramBars[i].setWidth (visualBucketWidth); //heights are set at run time in updateBarGraph
              // Colors are fixed by bucket: below 60 is red, 60 to 79 is yellow, and 80 and up is
              // green.
              if (i<6) histogramBars[i].setBackgroundResource(R.drawable.border_graph_red);
              else if (i < 8) histogramBars[i].setBackgroundResource(R.drawable.border_graph_yellow);
              else histogramBars[i].setBackgroundResource(R.drawable.border_graph_green);

              histogramBars[i].setText("");
              histogramColumns[i].addView(histogramBars[i]);
              histogramColumns[i].addView(visualbuckets[i]);    // column.
              histogramBuffers[i] = new TextView(this);
              // A half-width spacer follows each column.
              histogramBuffers[i].setWidth(visualBucketWidth / 2);
              histogramLayout.addView(histogramColumns[i]);
              histogramLayout.addView(histogramBuffers[i]);     // spacer after each column

          }  // end of histogram buckets and add to layout
          // add all the canvas components

          if(screenWidth <= screenHeight) {  // portrait mode
              // Portrait stacks everything in one column. Landscape puts the histogram on the left
              // and the assignment bars on the right, under a shared class average label.
              contentLayout.addView(classAverageLabel);  // add the class post it (summary)
              contentLayout.addView(studentAveragesLabel);    // descriptive label for histogram
              contentLayout.addView(histogramLayout);     // add the histogram
              contentLayout.addView(graphTitle);                // descriptive label for assignment graphs
              contentLayout.addView(barListLayout);      // add the graph to the main layout
              }

          else {    // landscape mode - 2 columns
              leftColumn.addView(studentAveragesLabel);  //  put histogram label and histogram here
              leftColumn.addView(histogramLayout);                                    //put histogram in left column
              rightColumn.addView(graphTitle);  //put assignment averages label in right column
              rightColumn.addView(barListLayout);               //put assignment averages graph in right column

              xyTabs2.addView(leftColumn);                    // add columns to layout
              xyTabs2.addView(rightColumn);
              contentLayout.addView (classAverageLabel);  //add class post-it label
              contentLayout.addView (xyTabs2);         //and add columns with content

          }

          classCanvas.addView(contentLayout);
          setContentView(longXY);
      }

      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.menu_assignment_graph, menu);
          return true;
      }


      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
              case android.R.id.home:  //respond to menu item selected hitting back arrow
                  finish();
                  overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                  break;
                  }
          return super.onOptionsItemSelected(item);
      }


      /**
       * Android calls this after onStart. The period saved here replaces the one from the intent
       * extras, and the whole load, compute and draw sequence runs again for it.
       */
      @Override
      protected void onRestoreInstanceState(Bundle savedInstanceState) {
          super.onRestoreInstanceState(savedInstanceState);
          if (savedInstanceState != null) {

              currentPeriod = savedInstanceState.getInt("currentPeriod");

              loadAssignmentData();

              computeAssignmentAverages();

              computeStatistics();

              updateBarGraph();

              highlightSelectedPeriod();

              graphTitle.setText(" " + getString (R.string.GraphSAssignmentAverages));
              studentAveragesLabel.setText(" " + getString(R.string.StudentAverages));

              if(Locale.getDefault().toString().substring(0, 2).equals("es"))
                  classAverageLabel.setText(" " + getString(R.string.ClassAverageText) + " " +
                          periodNames[currentPeriod] + ": " + formatAverage(classAverage) + "%");
              else  classAverageLabel.setText(" " + periodNames[currentPeriod] + " " +
                      getString(R.string.ClassAverageText) + ": " + formatAverage(classAverage) + "%");

              }
      }

      /**
       * Only the selected period is saved; everything else is rebuilt from preferences on restore.
       */
      @Override
      protected void onSaveInstanceState(Bundle outState) {

          super.onSaveInstanceState(outState);

          // Save the custom values into the bundle
          outState.putInt("currentPeriod", currentPeriod);
      }

      /**
       * This runs each time the screen becomes visible, so data is reloaded from preferences and
       * changes made elsewhere show up. Only here is the period list scrolled to the selected row.
       */
      @Override
      protected void onStart() {    //set up the calling parameters for the class and assignment

          super.onStart();

          loadAssignmentData();

          computeAssignmentAverages();

          computeStatistics();

          updateBarGraph();

          highlightSelectedPeriod();

          scrollToRow(currentPeriod);

          // set descriptive titles
          graphTitle.setText(" " + getString (R.string.GraphSAssignmentAverages));
          studentAveragesLabel.setText(" " + getString(R.string.StudentAverages));

          if(Locale.getDefault().toString().substring(0, 2).equals("es"))
              classAverageLabel.setText(" " + getString(R.string.ClassAverageText) + " " +
                      periodNames[currentPeriod] + ": " + formatAverage(classAverage) + "%");
          else  classAverageLabel.setText(" " + periodNames[currentPeriod] + " " +
                  getString(R.string.ClassAverageText) + ": " + formatAverage(classAverage) + "%");

      }
  }
