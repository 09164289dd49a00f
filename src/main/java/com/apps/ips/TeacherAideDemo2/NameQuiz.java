/*
 * Runs a photo-recognition quiz: for the period chosen in a side list, it shows a random student
 * photo from external storage and lets the user reveal the name or move on to the next photo.
 * Student counts, names and period labels come from the "UserDB" preferences, under keys built
 * from the current year, marking period and period. loadStudents fills a pool of students whose
 * photo file exists, and pickNextPhoto draws from that pool without repeats, refilling it once it
 * is empty. onCreate, a period click and state restore all run loadStudents before pickNextPhoto,
 * because the draw reads the pool that loadStudents builds.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

public class NameQuiz extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int prefsMode = Activity.MODE_PRIVATE;
	int currentPeriod, currentMarkingPeriod, currentYear;
	double tabletSpacing;
	int fontSize;
	float scale;
	LinearLayout periodList;
	int screenWidth, screenHeight;
	int maxStudents = 400;
	String[] firstNames = new String[maxStudents];
	String[] lastNames = new String[maxStudents];
	/**
	 * Pool of students not yet shown in the current round. Only the first photoCount entries are
	 * live.
	 */
	String[] candidateFirstNames = new String[maxStudents];
	String[] candidateLastNames = new String[maxStudents];
	/**
	 * availableCount is how many students in the period have a photo file. photoCount is how many
	 * of those remain to be drawn before the pool is refilled.
	 */
	int availableCount, photoCount;
	String currentFirstName, currentLastName, studentNames;
	ImageView photoView;
	FrameLayout photoFrame;
	int photoSize;
	LinearLayout quizPanel;
	TextView explanationView;
	Button nextButton, revealButton;
	TextView answerView;
	BitmapDrawable photoDrawable;
	boolean titleBar;
	boolean useMultipleChoice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("UserDB", prefsMode);
		prefsEditor = prefs.edit();
		// Lets the volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The activity must be started with these extras, because getExtras returns null when the
		// intent carries none.
		Bundle b = getIntent().getExtras();
		fontSize = b.getInt("fontSize");
		currentPeriod = b.getInt("currentPeriod");
		currentMarkingPeriod = b.getInt("currentMP");
		currentYear= b.getInt("currentYear");
		tabletSpacing = b.getDouble("tabletSpacing");
		scale = b.getFloat("scale");
		titleBar = b.getBoolean("titleBar");
		studentNames = b.getString("studentNames");
		useMultipleChoice = prefs.getBoolean("useMultipleChoice", false);

		String[] names;
		
		LinearLayout periodPanel;
		LinearLayout controlPanel;
		LinearLayout leftPanel, rightPanel;
		LinearLayout controlRow;

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		//determine the photo view size
		if(screenWidth <= screenHeight){	//portrait mode = square
			// The photo is square. It is 60% of the width in portrait (1080 pixels gives 648) and
			// 32% in landscape (1920 gives 614); both figures come from the quiz panel's 80% share
			// of the width.
			photoSize = (int)(screenWidth*.8*.75);
		}
		else{	//landscape mode = square (max 40% of screenWidth*.8)
			photoSize = (int)(screenWidth*.8*.4);
		}

		//overall layout - period panel and tool panel
		LinearLayout generalLayout = new LinearLayout(this);
		generalLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		generalLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		generalLayout.setLayoutParams(llp);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.rgb(245, 245, 245));

		Toolbar toolbar = new Toolbar(this);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle(getString(R.string.MenuNameQuiz));
		if (Build.VERSION.SDK_INT >= 21){
			toolbar.setElevation(10.0f);
		}



		rootLayout.addView(toolbar);
		rootLayout.addView(generalLayout);


		//period panel layout
		//needs to be a scrolling list of period names
		periodPanel = new LinearLayout(this);
		periodPanel.setBackgroundColor(Color.rgb(245, 245, 245));
		llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		periodPanel.setLayoutParams(llp);

		//list of period names
		periodList = new LinearLayout(this);
		periodList.setOrientation(LinearLayout.VERTICAL);
		ScrollView periodListSV = new ScrollView(this);
		periodListSV.addView(periodList);
		periodPanel.addView(periodListSV);

		//tool panel
		quizPanel = new LinearLayout(this);
		quizPanel.setOrientation(LinearLayout.VERTICAL);
		quizPanel.setBackgroundColor(Color.rgb(250, 250, 250));
		if (Build.VERSION.SDK_INT >= 21){
			quizPanel.setElevation(8.0f);
		}
		// The quiz panel takes 80% of the width and the period list takes the rest. The period
		// labels below are sized to 20% to match.
		int quizWidth = (int) (screenWidth*.8);
		llp = new LayoutParams(quizWidth, LayoutParams.MATCH_PARENT);


		generalLayout.addView(periodPanel);
		quizPanel.setLayoutParams(llp);
		quizPanel.setGravity(Gravity.TOP);
		generalLayout.addView(quizPanel);

		//period label size: 20% of screen width
		int periodWidth = (int) (screenWidth*.2 + 0.5);
		int periodHeight = (int) (70*scale);

		//calculate key used to locate the class names in preferences
		int yearKey= currentYear*100+currentMarkingPeriod;
		String cNameString = prefs.getString("cn"+yearKey, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
		names = cNameString.split(",");

		//the period labels need to be entities
		for(int p=0;p<30;p++){
			//do not show any hidden periods
			int perK = currentYear*10000+currentMarkingPeriod*100+p;
			int pCount  = prefs.getInt("studentNumber" + perK, 0);
			
			// An empty name falls back to the localized word for period followed by a 1-based
			// number, so index 0 reads as period 1.
			if(names[p*2+1].equals("")){
				periodLabels[p] = getString(R.string.Period) + " " + (p+1);
			}
			else{
				int tempNum = p*2+1;
				periodLabels[p] = names[tempNum];
			}			
			periodViews[p] = new TextView(this);

			// The id is the period index plus 1000; periodClickListener subtracts 1000 to recover
			// the index.
			periodViews[p].setId((p)+1000);
			periodViews[p].setWidth(periodWidth);
			periodViews[p].setHeight(periodHeight);
			periodViews[p].setTextSize(15f);
			periodViews[p].setGravity(Gravity.CENTER);
			periodViews[p].setText(periodLabels[p]);
			periodViews[p].setSingleLine(false);
			periodViews[p].setMaxLines(2);
			periodViews[p].setEllipsize(TextUtils.TruncateAt.END);
			periodViews[p].setOnClickListener(periodClickListener);
			
			final int index = p;


			//on touch listener for the period names (to simulate button interaction)
			periodViews[p].setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)  {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						periodViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
					break;
					case MotionEvent.ACTION_UP:
						periodViews[index].setBackgroundColor(Color.TRANSPARENT);
					break;

					case MotionEvent.ACTION_MOVE:
						periodViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
					break;

					case MotionEvent.ACTION_CANCEL:
						periodViews[index].setBackgroundColor(Color.TRANSPARENT);
					break;
					default:
						periodViews[index].setBackgroundColor(Color.TRANSPARENT);
					}


					return false;
				}
			});
			
			//hide the period if it is not visible
			boolean pVis = prefs.getBoolean("pVis"+(p), true);
			if(!pVis || pCount==0){
				periodViews[p].setVisibility(View.GONE);
			}

			periodList.addView(periodViews[p]);

		}



		
		//TOOLS
		LinearLayout topRow = new LinearLayout(this);
		topRow.setOrientation(LinearLayout.HORIZONTAL);
				
		LinearLayout bottomRow = new LinearLayout(this);
		bottomRow.setOrientation(LinearLayout.HORIZONTAL);
		
		leftPanel = new LinearLayout(this);
		leftPanel.setOrientation(LinearLayout.VERTICAL);

		rightPanel = new LinearLayout(this);
		rightPanel.setOrientation(LinearLayout.VERTICAL);
		rightPanel.setGravity(Gravity.CENTER_VERTICAL);

		controlRow = new LinearLayout(this);
		controlRow.setOrientation(LinearLayout.HORIZONTAL);
		controlRow.setGravity(Gravity.CENTER_VERTICAL);

		
		//set a spacer using a padding
		int pad = (int) (scale*5);

		//prompt for action
		explanationView = new TextView(this);
		explanationView.setPadding(pad*2, pad*2, pad*2, pad);
		explanationView.setText(getString(R.string.QuizExplanation));
		explanationView.setTextSize(fontSize+2);
		explanationView.setTextColor(Color.BLACK);
		
		TextView blank1 = new TextView(this);
		blank1.setText("");
		
		TextView blank2 = new TextView(this);
		blank2.setText("");

		TextView blank3 = new TextView(this);
		// blank3 holds a newline and acts as a top spacer above the photo in the landscape layout.
		blank3.setText("\n");
		
		//answer to photo identification
		LinearLayout photoLayout = new LinearLayout(this);
		llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		photoLayout.setLayoutParams(llp);
		// Overlays the revealed name along the bottom of the photo, because photoLayout is stacked
		// above photoView in the same FrameLayout.
		photoLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		
		answerView = new TextView(this);
		answerView.setTextColor(Color.rgb(225, 225, 225));
		answerView.setTextSize(fontSize+10);
		answerView.setWidth(photoSize);
		answerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		photoLayout.addView(answerView);


		
		//photo quiz
		photoView = new ImageView(this);

		photoFrame = new FrameLayout(this);
		photoFrame.addView(photoView);
		photoFrame.addView(photoLayout);


		nextButton = new Button(this);
		nextButton.setText(getString(R.string.Next));
		// Next draws the following photo and clears any name revealed for the previous one.
		nextButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				pickNextPhoto();
				answerView.setText("");								
			}
		});

		revealButton = new Button(this);
		revealButton.setText(getString(R.string.RevealName));
		
		revealButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Shows the name as stored for the current photo, with file-name characters
				// already replaced by dashes.
				answerView.setText(currentFirstName + " " + currentLastName);							
			}
		});



		
		//add tool options to the panel
		leftPanel.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth*.8/2), LayoutParams.MATCH_PARENT));
		rightPanel.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth*.8/2), LayoutParams.MATCH_PARENT));
		
		
		
		//take current orientation into account to control component placement
		if(screenWidth <= screenHeight){
			//portrait mode
			quizPanel.addView(explanationView);
			quizPanel.addView(photoFrame);
			quizPanel.addView(revealButton);
			quizPanel.addView(nextButton);

		}
		else{
			//landscape mode
			quizPanel.addView(explanationView);
			leftPanel.addView(blank3);

			leftPanel.addView(photoFrame);

			rightPanel.addView(revealButton);


			rightPanel.addView(nextButton);

			
			controlRow.addView(leftPanel);

			controlRow.addView(rightPanel);

			quizPanel.addView(controlRow);
		}



		// loadStudents must run before pickNextPhoto, which draws from the pool it fills. When
		// there are no photos, the quiz controls are hidden and a warning replaces the prompt.
		loadStudents();
		highlightSelectedPeriod();
		if(availableCount>0){
			explanationView.setText(getString(R.string.QuizExplanation));
			revealButton.setVisibility(View.VISIBLE);
			photoFrame.setVisibility(View.VISIBLE);
			pickNextPhoto();
		}
		else{
			explanationView.setText(getString(R.string.NoPhotosWarning));
			photoFrame.setVisibility(View.GONE);
			revealButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			
		}



		setContentView(rootLayout);
	}

	/**
	 * Field initializers run at construction, so these arrays exist before onCreate fills them
	 * even though they are declared below it.
	 */
	TextView[] periodViews = new TextView[30];
	String[] periodLabels = new String[30];

	View.OnClickListener periodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			// Recovers the period index from the id set in onCreate.
			currentPeriod = (v.getId()-1000);
			highlightSelectedPeriod();
			loadStudents();
			
			if(availableCount>0){
				explanationView.setText(getString(R.string.QuizExplanation));
				revealButton.setVisibility(View.VISIBLE);
				// Next is made visible again here because an earlier period with no photos may
				// have hidden it.
				nextButton.setVisibility(View.VISIBLE);
				photoFrame.setVisibility(View.VISIBLE);
				pickNextPhoto();
			}
			else{
				explanationView.setText(getString(R.string.NoPhotosWarning));
				photoFrame.setVisibility(View.GONE);
				revealButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}

		}
	};

	public void loadStudents(){
		int studentCount;
		int tempKey;

		// Student records are keyed as year*10000000 + mp*100000 + period*1000 + s. For example,
		// 1, 2, 4 and student 7 give 10204007.
		int perK = currentYear*10000+currentMarkingPeriod*100+currentPeriod;
		studentCount  = prefs.getInt("studentNumber"+perK, 0);
		availableCount = 0;

		String path = Environment.getExternalStorageDirectory().toString();

		for(int s=0;s<studentCount;s++){

			tempKey = currentYear*10000000+currentMarkingPeriod*100000+currentPeriod*1000+s;
			String studentData = prefs.getString("student"+tempKey, " ,,,,,0,,,,,,,,,,false,Email,,false,false,Email,,0,Not Set,,,,,,,,, ,");
			// Fields 1 and 2 of the comma-separated record are the first and last name.
			String[] parts = studentData.split(",");

			firstNames[s] = parts[1];
			lastNames[s] = parts[2];  

			//filter file names
			String color = parts[1].replaceAll("[\\\\/?:\"*><|]", "-");
			String color1 = parts[2].replaceAll("[\\\\/?:\"*><|]", "-");

			String imgFile = path + "/TAPro2/Photos/" + color + "_" + color1 + ".jpg";
			File pic = new File(imgFile);

			// Students with a photo are copied to the front of the arrays at position
			// availableCount, which is never ahead of s.
			if(pic.exists()){
				firstNames[availableCount] = parts[1];
				lastNames[availableCount] = parts[2];
				candidateFirstNames[availableCount] = firstNames[availableCount];
				candidateLastNames[availableCount] = lastNames[availableCount];
				availableCount++;
			}

		}

		// Resets the draw pool to every student with a photo, which starts a fresh round.
		photoCount = availableCount;
	}
	
	public void pickNextPhoto(){
		// Once every photo has been drawn, the pool is refilled from storage for a new round.
		if(photoCount==0){
			//every student with a photo has been shown: start over
			loadStudents();
		}
		
		Random r = new Random();
		// nextInt needs a positive bound, so callers only reach this point when availableCount is
		// above zero.
		int rand1 = r.nextInt(photoCount);

		//filter file names
		currentFirstName = candidateFirstNames[rand1].replaceAll("[\\\\/?:\"*><|]", "-");
		currentLastName = candidateLastNames[rand1].replaceAll("[\\\\/?:\"*><|]", "-");

		
		String path = Environment.getExternalStorageDirectory().toString();
		String imgFile = path + "/TAPro2/Photos/" + currentFirstName + "_" + currentLastName + ".jpg";
		File pic = new File(imgFile);
		// If the file has disappeared since loadStudents checked, the previous image stays on
		// screen.
		if(pic.exists()){
			photoDrawable = new BitmapDrawable(getResources(), imgFile);
			// extractThumbnail center-crops and scales the bitmap to a photoSize square.
			photoView.setImageBitmap(ThumbnailUtils.extractThumbnail(photoDrawable.getBitmap(), photoSize, photoSize));
		}
		
		
		// Removes the drawn entry by shifting later entries left, so no student repeats within a
		// round. For example, a pool of A, B, C, D with rand1 = 1 becomes A, C, D, and photoCount
		// drops to 3.
		for(int s=rand1;s<photoCount-1;s++){
			candidateFirstNames[s] = candidateFirstNames[s+1];
			candidateLastNames[s] = candidateLastNames[s+1];
		}
		
		photoCount--;
	}

	public void highlightSelectedPeriod(){
		// Resets all 30 labels to gray, then marks the selected label bold in the toolbar color.
		// currentPeriod must lie between 0 and 29.
		for(int i=0;i<30;i++){
			periodViews[i].setTextColor(Color.rgb(120, 120, 120));
			periodViews[i].setTypeface(null, Typeface.NORMAL);
		}
		periodViews[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));
		periodViews[currentPeriod].setTypeface(null, Typeface.BOLD);
	}

	@Override
	public void onClick(View v) {
		
		
	}


	@Override
	public void onBackPressed() {
		finish();
		// Leaves with the same exit-to-bottom animation pair that the Up item uses in
		// onOptionsItemSelected.
		overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_bottom);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_name_quiz, menu);


		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		//save current instance state
		savedInstanceState.putInt("currentPeriod", currentPeriod);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);



		// Runs after onCreate has rebuilt the views from the intent's period. It then applies the
		// saved period using the same steps as a period click.
		if (savedInstanceState != null) {
			currentPeriod = savedInstanceState.getInt("currentPeriod");

			highlightSelectedPeriod();
			loadStudents();
			if(availableCount>0){
				explanationView.setText(getString(R.string.QuizExplanation));
				revealButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				photoFrame.setVisibility(View.VISIBLE);
				pickNextPhoto();
			}
			else{
				explanationView.setText(getString(R.string.NoPhotosWarning));
				photoFrame.setVisibility(View.GONE);
				revealButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home: 
			finish();
			overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_bottom);
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}
}
