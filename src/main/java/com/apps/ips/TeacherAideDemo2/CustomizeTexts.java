/*
 * Lets the user edit four one-line messages, a primary and an alternate for attendance and for
 * assignments. Each message is stored in the "UserDB" preferences under its own key, with a
 * string-resource default. onCreate reads all four into fields and builds one tappable card per
 * message, showing a header and the current text. The cards are stacked in a centered column whose
 * width depends on orientation and device type. Tapping a card opens showEditDialog with a short
 * key. Saving there writes the preference at once and then updates the field and the card's text
 * view, so leaving the screen needs no further save.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomizeTexts extends android.support.v7.app.AppCompatActivity {

    /**
     * Opened in onCreate; showEditDialog commits through the same editor after each save.
     */
    SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Passed as the mode to getSharedPreferences; 0 selects private mode.
	 */
	int mode = 0; 
	int fontSize;
	public int screenHeight, screenWidth;
	boolean  titleBarStatus;
	
	float scale;
	double tabletSpacing;
	String deviceType;
	/**
	 * Current message values, which showEditDialog keeps equal to both the stored preference and
	 * the card text.
	 */
	String primaryAttendanceMessage, altAttendanceMessage;
	String primaryAssignmentMessage, altAssignmentMessage;
	
	/**
	 * The text views inside the cards. showEditDialog writes to them after a save, so onCreate
	 * must create them before any card can be tapped.
	 */
	TextView primaryAttendanceText, altAttendanceText;
	TextView primaryAssignmentText, altAssignmentText;
	
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
    
    /**
     * key is one of "pUA", "pAltUA", "pMI" or "pAltMI". It chooses which message prefills the
     * input and which field, preference and card the Save button updates. The input uses a font
     * two sizes larger than the base fontSize.
     */
    public void showEditDialog(final String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.EditAutoMessage1));
        final EditText input = new EditText(this);
        input.setTextSize(fontSize + 2);
        if(key == "pUA") input.setText(primaryAttendanceMessage);
        else if(key == "pAltUA") input.setText(altAttendanceMessage);
        else if(key == "pMI") input.setText(primaryAssignmentMessage);
        else if(key == "pAltMI") input.setText(altAssignmentMessage);
        
        builder.setView(input);
        // Only Save writes anything. There is no cancel button, so closing the dialog another way
        // leaves the stored message unchanged.
        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	
            	if(key.equals("pUA")) {
	        		// Line breaks become spaces so the message stays on one line; for example,
	        		// "Missing\nwork" is stored as "Missing work".
	        		primaryAttendanceMessage = input.getText().toString().replace("\n"," ");
	        		editor.putString("pUAMessage", primaryAttendanceMessage);
	        	    // commit writes synchronously, so the new message is stored before the toast
	        	    // shows and the card updates.
	        	    editor.commit();
	        	    input.setText(primaryAttendanceMessage);
	    			showToast(getString(R.string.PrimaryMessageUpdate));
	    			primaryAttendanceText.setText(primaryAttendanceMessage);
	        	}
            	
            	else if(key.equals("pAltUA")) {
	        		altAttendanceMessage = input.getText().toString().replace("\n"," ");
	        		editor.putString("pAltUAMessage", altAttendanceMessage);
	        	    editor.commit();
	        	    input.setText(altAttendanceMessage);
	    			showToast(getString(R.string.AltMessageUpdate));
	    			altAttendanceText.setText(altAttendanceMessage);
	        	}
            	
            	else if(key.equals("pMI")) {
	        		primaryAssignmentMessage = input.getText().toString().replace("\n"," ");
	        		editor.putString("pMIMessage", primaryAssignmentMessage);
	        	    editor.commit();
	        	    input.setText(primaryAssignmentMessage);
	    			showToast(getString(R.string.PrimaryMessageMIUpdate));
	    			primaryAssignmentText.setText(primaryAssignmentMessage);
	        	}
            	
            	else if(key.equals("pAltMI")) {
	        		altAssignmentMessage = input.getText().toString().replace("\n"," ");
	        		// This preference key is spelled "pAltMiMessage" both here and where onCreate
	        		// reads it, so the two must change together.
	        		editor.putString("pAltMiMessage", altAssignmentMessage);
	        	    editor.commit();
	        	    input.setText(altAssignmentMessage);
	    			showToast(getString(R.string.AltMessageMIUpdate));
	    			altAssignmentText.setText(altAssignmentMessage);
	        	}
            }
        });
        
        builder.create().show();
    }
    
	@Override
	public void onBackPressed() {
		// Back just closes the screen, because every saved edit was already committed inside the
		// dialog.
		finish();
    } 


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Opens the same preference file as the other screens, in private mode.
		prefs = getSharedPreferences("UserDB", mode);
    	editor = prefs.edit();
    	
    	// When the stored flag is true, the window goes fullscreen. The soft keyboard is also kept
    	// hidden when the screen opens.
    	titleBarStatus = prefs.getBoolean("titleBarStatus", false);
    	if(titleBarStatus) {
    		//hide top
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	//keyboard stuff
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
    	// The caller must supply "scale", "deviceType" and "fontSize"; the sizes and column width
    	// below depend on them.
    	Bundle getBundle = this.getIntent().getExtras();
    	tabletSpacing = getBundle.getDouble("tabletSpacing");
	    scale = getBundle.getFloat("scale");
	    deviceType = getBundle.getString("deviceType");
	    fontSize = getBundle.getInt("fontSize");
	    
	    Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        
        //retrieve primary attedance message, alt primary attendance message
        //empty assignment with message, and alt message empty assignment
        
 		primaryAttendanceMessage = prefs.getString("pUAMessage",getString(R.string.pUAMessage));
 		// Each message takes its stored value if one exists, or otherwise its string resource.
 		// These fields are what the cards display.
 		altAttendanceMessage = prefs.getString("pAltUAMessage",getString(R.string.pAltUAMessage));
 		
 		primaryAssignmentMessage = prefs.getString("pMIMessage",getString(R.string.pMIMessage));
 		altAssignmentMessage = prefs.getString("pAltMiMessage",getString(R.string.pAltMiMessage));
	    
	    // Here the ScrollView wraps rootLayout, toolbar included, so the toolbar scrolls away with
	    // the cards.
	    ScrollView sv = new ScrollView(this);
	    sv.setBackgroundColor(Color.rgb(250,250,250));
	    LinearLayout rootLayout = new LinearLayout(this);
	    rootLayout.setOrientation(LinearLayout.VERTICAL);
	    rootLayout.setBackgroundColor(Color.rgb(250,250,250));
	    rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        int color = android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor);
        toolbar.setBackgroundColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.TitleCustomAutoMessage));
        
        if (Build.VERSION.SDK_INT >= 21){
			toolbar.setElevation(10);
		} 
        rootLayout.addView(toolbar);
	    
	    // Base spacing unit: five units scaled by density, for example 15 px at scale 3.
	    int px = (int) (5 * scale);
	    
	    LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(px, px, px, px);
		linearLayout.setBackgroundColor(Color.rgb(250,250,250));
		linearLayout.setClipToPadding(false);
		rootLayout.addView(linearLayout);
		
		
		// Sets the column width. Portrait phones keep the default full width; portrait "mtablet"
		// uses 4/5 and other tablets 3/5. In landscape, phones and "mtablet" use 3/5 and other
		// tablets half. For example, an "mtablet" 1200 wide in portrait gets 1200 * 4 / 5 = 960.
		// The multiplication happens before the integer division, so the result is truncated only
		// once.
		if(screenWidth <= screenHeight) {
			//portrait
			if(deviceType.equals("phone") || deviceType.equals("stablet")) {
				// phones keep the default width in portrait
			} else {
				if(deviceType.equals("mtablet")) {
					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else linearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} else {
			if(deviceType.equals("phone") || deviceType.equals("stablet")) {
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				if(deviceType.equals("mtablet")) {
					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else linearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
	    // Four blank text views used as vertical spacers, one after each card.
	    TextView[] empty = new TextView[4];
	    for(int i = 0; i < 4; i++) {
	    	empty[i] = new TextView(this);
	    	empty[i].setText(" ");
        	empty[i].setTextSize(14);
	    }
        
        
	    TextView info = new TextView(this);
		info.setTextSize(fontSize + 2);
		info.setPadding((2 * px), (2 * px), (2 * px), (2 * px));
		info.setText(getString(R.string.AutoMessageInfo));
		info.setTextColor(Color.rgb(30,30,30));

		LinearLayout primaryAttendanceCard = new LinearLayout(this);
		primaryAttendanceCard.setOrientation(LinearLayout.VERTICAL);
		primaryAttendanceCard.setGravity(Gravity.CENTER_HORIZONTAL);
		// From API 21 a card gets a white background and elevation; older versions use a drawable
		// background instead.
		if (Build.VERSION.SDK_INT >= 21){
			primaryAttendanceCard.setBackgroundColor(Color.WHITE);
			primaryAttendanceCard.setElevation(5);
		} else {
			primaryAttendanceCard.setBackgroundResource(R.drawable.white_button);
		}
		
		TextView primaryAttendanceHeader = new TextView(this);
		primaryAttendanceHeader.setGravity(Gravity.CENTER);
		primaryAttendanceHeader.setText(getString(R.string.PrimaryAttendanceHeader));
		primaryAttendanceHeader.setTextSize(fontSize + 4);
		primaryAttendanceHeader.setPadding(px,(3 * px),px,px);
		primaryAttendanceHeader.setTextColor(Color.rgb(30,30,30));
		primaryAttendanceHeader.setTypeface(null, Typeface.BOLD);
		primaryAttendanceText = new TextView(this);
		primaryAttendanceText.setGravity(Gravity.CENTER);
		primaryAttendanceText.setTextSize(fontSize + 2);
		primaryAttendanceText.setText(primaryAttendanceMessage);
		primaryAttendanceText.setPadding(px,px,px,(3 * px));
		// The whole card, not just its text, takes the tap that opens the editor.
		primaryAttendanceCard.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			showEditDialog("pUA");
        		}
        	});
		
		primaryAttendanceCard.addView(primaryAttendanceHeader);
		primaryAttendanceCard.addView(primaryAttendanceText);
		
		LinearLayout altAttendanceCard = new LinearLayout(this);
		altAttendanceCard.setOrientation(LinearLayout.VERTICAL);
		altAttendanceCard.setGravity(Gravity.CENTER_HORIZONTAL);
		if (Build.VERSION.SDK_INT >= 21){
			altAttendanceCard.setBackgroundColor(Color.WHITE);
			altAttendanceCard.setElevation(5);
		} else {
			altAttendanceCard.setBackgroundResource(R.drawable.white_button);
		}
		
		TextView altAttendanceHeader = new TextView(this);
		altAttendanceHeader.setText(getString(R.string.AlternateAttendanceHeader));
		altAttendanceHeader.setTextSize(fontSize + 4);
		altAttendanceHeader.setTextColor(Color.rgb(30,30,30));
		altAttendanceHeader.setPadding(px,(3 * px),px,px);
		altAttendanceHeader.setTypeface(null, Typeface.BOLD);
		altAttendanceHeader.setGravity(Gravity.CENTER);
		altAttendanceText = new TextView(this);
		altAttendanceText.setGravity(Gravity.CENTER);
		altAttendanceText.setTextSize(fontSize + 2);
		altAttendanceText.setText(altAttendanceMessage);
		altAttendanceText.setPadding(px,px,px,(3 * px));
		altAttendanceCard.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       			showEditDialog("pAltUA");
       		}
       	});
		
		altAttendanceCard.addView(altAttendanceHeader);
		altAttendanceCard.addView(altAttendanceText);
		
		LinearLayout primaryAssignmentCard = new LinearLayout(this);
		primaryAssignmentCard.setOrientation(LinearLayout.VERTICAL);
		primaryAssignmentCard.setGravity(Gravity.CENTER_HORIZONTAL);
		if (Build.VERSION.SDK_INT >= 21){
			primaryAssignmentCard.setBackgroundColor(Color.WHITE);
			primaryAssignmentCard.setElevation(5);
		} else {
			primaryAssignmentCard.setBackgroundResource(R.drawable.white_button);
		}
		
		TextView primaryAssignmentHeader = new TextView(this);
		primaryAssignmentHeader.setText(getString(R.string.PrimaryAssignmentHeader));
		primaryAssignmentHeader.setTextSize(fontSize + 4);
		primaryAssignmentHeader.setGravity(Gravity.CENTER);
		primaryAssignmentHeader.setTextColor(Color.rgb(30,30,30));
		primaryAssignmentHeader.setPadding(px,(3 * px),px,px);
		primaryAssignmentHeader.setTypeface(null, Typeface.BOLD);
		primaryAssignmentText = new TextView(this);
		primaryAssignmentText.setGravity(Gravity.CENTER);
		primaryAssignmentText.setTextSize(fontSize + 2);
		primaryAssignmentText.setText(primaryAssignmentMessage);
		primaryAssignmentText.setPadding(px,px,px,(3 * px));
		primaryAssignmentCard.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       			showEditDialog("pMI");
       		}
       	});
		
		primaryAssignmentCard.addView(primaryAssignmentHeader);
		primaryAssignmentCard.addView(primaryAssignmentText);
		
		LinearLayout altAssignmentCard = new LinearLayout(this);
		altAssignmentCard.setOrientation(LinearLayout.VERTICAL);
		altAssignmentCard.setGravity(Gravity.CENTER_HORIZONTAL);
		if (Build.VERSION.SDK_INT >= 21){
			altAssignmentCard.setBackgroundColor(Color.WHITE);
			altAssignmentCard.setElevation(5);
		} else {
			altAssignmentCard.setBackgroundResource(R.drawable.white_button);
		}
		
		TextView altAssignmentHeader = new TextView(this);
		altAssignmentHeader.setGravity(Gravity.CENTER);
		altAssignmentHeader.setText(getString(R.string.AltAssignmentHeader));
		altAssignmentHeader.setTextSize(fontSize + 4);
		altAssignmentHeader.setPadding(px,(3 * px),px,px);
		altAssignmentHeader.setTextColor(Color.rgb(30,30,30));
		altAssignmentHeader.setTypeface(null, Typeface.BOLD);
		altAssignmentText = new TextView(this);
		altAssignmentText.setGravity(Gravity.CENTER);
		altAssignmentText.setTextSize(fontSize + 2);
		altAssignmentText.setText(altAssignmentMessage);
		altAssignmentText.setPadding(px,px,px,(3 * px));
		altAssignmentCard.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       			showEditDialog("pAltMI");
       		}
       	});
		
		altAssignmentCard.addView(altAssignmentHeader);
		altAssignmentCard.addView(altAssignmentText);
		
		// Order on screen: the info text first, then each card followed by its spacer.
		linearLayout.addView(info);
		linearLayout.addView(primaryAttendanceCard);
		linearLayout.addView(empty[0]);
		linearLayout.addView(altAttendanceCard);
		linearLayout.addView(empty[1]);
		linearLayout.addView(primaryAssignmentCard);
		linearLayout.addView(empty[2]);
		linearLayout.addView(altAssignmentCard);
		linearLayout.addView(empty[3]);
		

		// The ScrollView becomes the content view, with rootLayout and the toolbar inside it.
		sv.addView(rootLayout);
		setContentView(sv);
	}
	
	/**
	 * Inflates menu_blank, so the toolbar shows only the up arrow handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blank, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
	         // The up arrow closes the screen without saving anything, since saves already
	         // happened in the dialog.
	         case android.R.id.home:
	             finish();
	             break;
	         default:
	             break;
		}
		// All cases return the superclass result.
		return super.onOptionsItemSelected(item);
	}

}
