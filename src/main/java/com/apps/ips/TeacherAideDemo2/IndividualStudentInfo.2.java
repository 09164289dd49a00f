package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity{

	boolean rightToLeft;
	boolean dataLoaded;
	String decimalSeparator;
	String advisorFileName;
	String attendanceSelection;
	boolean statusFlag;
	int studentIndex;
	int screenWidth;
	int studentCount;
	float density;
	double averageRatio;
	boolean showCategory;
	int assignmentCount;
	int columnCount2;
	LinearLayout buttonLayoutC;
	String orientationSetting;
	boolean emailValid;
	final int columnCount;
	int pageIndex;
	int[] droppedIndices;
	String[] doneLateSymbols;
	final String[] headerLabels;
	int[] attendanceColors;
	float[] categoryPercents;
	float[] categoryTotals;
	float[] categoryEarned;
	String[][] gradeValues;
	String[][] commentValues;
	String[] assignmentNames;
	long[] assignmentDates;
	String[] assignmentTypes;
	String[] assignmentCategories;
	String[] categoryNames2;
	int[][] categoryGrades;
	String[] attendanceLabels2;
	int[] distributionCounts;
	boolean[] dayFlags;
	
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
			if(!categoryNames2[i].equals("")){
				
				graphLabels[columnCounter] = categoryNames2[i];
				if(categoryTotals[i] > 0){
					// Truncated toward zero: 17 earned of 20 gives 85. A category with no total
					// shows 0 instead of dividing by zero.
					percentValues[columnCounter] = (int) (100*categoryEarned[i]/categoryTotals[i]);
				}
				else{
					percentValues[columnCounter] = 0;
				}
				ratioValues[columnCounter] = categoryPercents[i];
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
		
		computeGradeDistribution();
				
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
	
}
