/*
 * Lets the user edit ten positive and ten negative quick-note strings, stored in the "UserDB"
 * preferences under the keys "qpn0" to "qpn9" and "qnn0" to "qnn9". onCreate fills the two note
 * arrays with built-in phrases and uses them as fallbacks when it reads each saved key, then
 * builds one EditText per slot. From then on the editors, not the arrays, hold the live text. Menu
 * items insert symbols at the cursor, or reset every slot to built-in phrases or faces after a
 * confirmation dialog. Leaving through back or the toolbar up arrow writes all twenty editors back
 * with saveNotes, and across a rotation unsaved edits travel in the instance-state bundle.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomizeQuickNotes extends android.support.v7.app.AppCompatActivity {

    /**
     * Opened once in onCreate; saveNotes reuses the same editor for every write.
     */
    SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Only used as the mode argument to getSharedPreferences; its value 0 selects private mode.
	 */
	int index = 0;
	int screenWidth, screenHeight, textSize;
	String deviceType;
	float scale;
	/**
	 * Holds the default text, filled by loadDefaultPhrases or loadDefaultFaces and then copied
	 * into the editors. It is not updated as the user types, so it never holds the user's edits.
	 */
	String[] positiveNotes = new String[10]; 
	String[] negativeNotes = new String[10];
	/**
	 * One editor per slot, created in onCreate. Every other method indexes 0 to 9 into these
	 * arrays, so they must exist before any menu action, reset or save runs.
	 */
	EditText[] positiveEditors = new EditText[10];
	EditText[] negativeEditors = new EditText[10];
	
	LinearLayout rootLayout;
	
	
	/**
	 * Asks for confirmation, then replaces the text of all twenty editors with a default set. type
	 * picks the set: "phrases" or "faces". Any other value still shows the dialog but changes
	 * nothing. The reset only touches the editors, so it reaches storage only when saveNotes runs
	 * on exit.
	 */
	public void showResetDialog(final String type) {
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(getString(R.string.ResetCustomAttendanceTitle)).setCancelable(true).setPositiveButton(getString(R.string.ResetTitle), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	        	  if(type.equals("phrases")) {
	        		  loadDefaultPhrases();
	        		  for(int i = 0; i < 10; i++) {
	        			  positiveEditors[i].setText(positiveNotes[i]);
	        			  negativeEditors[i].setText(negativeNotes[i]);
	        		  }
	        	  }
	        	  if(type.equals("faces")) {
	        		  loadDefaultFaces();
	        		  for(int i = 0; i < 10; i++) {
	        			  positiveEditors[i].setText(positiveNotes[i]);
	        			  negativeEditors[i].setText(negativeNotes[i]);
	        		  }
	        	  }
	          }
	      }).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	          // Cancel only closes the dialog and leaves the editors unchanged.
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	        	  
	          }
	      });
	      AlertDialog alert = builder.create();
	      alert.show();
	}
	
	/**
	 * Fills four positive and six negative slots from string resources and sets every remaining
	 * slot to "", so no earlier value survives. The resource text uses the same escapes as
	 * saveNotes and is unescaped here. For example, a resource reading "Good#! thanks|Keep going"
	 * would become "Good, thanks" with "Keep going" on the next line.
	 */
	public void loadDefaultPhrases() {
		
        	positiveNotes[0] = getString(R.string.PNote0default).replace("#!", ",").replace("|", "\n");
        	positiveNotes[1] = getString(R.string.PNote1default).replace("#!", ",").replace("|", "\n");
        	positiveNotes[2] = getString(R.string.PNote2default).replace("#!", ",").replace("|", "\n");
        	positiveNotes[3] = getString(R.string.PNote3default).replace("#!", ",").replace("|", "\n");
        	positiveNotes[4] = "";
        	positiveNotes[5] = "";
        	positiveNotes[6] = "";
        	positiveNotes[7] = "";
        	positiveNotes[8] = "";
        	positiveNotes[9] = "";
        	
        	negativeNotes[0] = getString(R.string.NNote0default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[1] = getString(R.string.NNote1default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[2] = getString(R.string.NNote2default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[3] = getString(R.string.NNote3default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[4] = getString(R.string.NNote4default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[5] = getString(R.string.NNote5default).replace("#!", ",").replace("|", "\n");
        	negativeNotes[6] = "";
        	negativeNotes[7] = "";
        	negativeNotes[8] = "";
        	negativeNotes[9] = "";
	}
	
	/**
	 * Puts one symbol in slot 0 of each array and blanks the other nine, so a face reset leaves a
	 * single note per side.
	 */
	public void loadDefaultFaces() {
		positiveNotes[0] = "\u263A";
    	positiveNotes[1] = "";
    	positiveNotes[2] = "";
    	positiveNotes[3] = "";
    	positiveNotes[4] = "";
    	positiveNotes[5] = "";
    	positiveNotes[6] = "";
    	positiveNotes[7] = "";
    	positiveNotes[8] = "";
    	positiveNotes[9] = "";
    	
    	negativeNotes[0] = "\u2639";
    	negativeNotes[1] = "";
    	negativeNotes[2] = "";
    	negativeNotes[3] = "";
    	negativeNotes[4] = "";
    	negativeNotes[5] = "";
    	negativeNotes[6] = "";
    	negativeNotes[7] = "";
    	negativeNotes[8] = "";
    	negativeNotes[9] = "";
	}
	
	 /**
	  * Writes all twenty editors, blank ones included. A slot the user cleared is therefore stored
	  * as "" and no longer falls back to a default in onCreate. commit writes synchronously, so
	  * the data is stored before the callers go on to finish.
	  */
	 public void saveNotes() {
		 // commas and line breaks are stored escaped as "#!" and "|"
		 for(int i = 0; i < 10; i++) {	 
	     	editor.putString("qpn" + i, positiveEditors[i].getText().toString().replace(",", "#!").replace("\n", "|"));	
	     	editor.putString("qnn" + i, negativeEditors[i].getText().toString().replace(",","#!").replace("\n", "|"));
		 }
		 editor.commit();
		}
	 
    @Override
    public void onBackPressed() {
    	// Saving comes before finish so the edits are written before the activity ends.
    	saveNotes();
    	finish();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Raw, unescaped text goes into the bundle. The bundle never passes through the preference
    	// escaping, and onCreate restores the text as is.
    	for(int i = 0; i < 10; i++) {
    		outState.putString("qpn" + i, positiveEditors[i].getText().toString());
    		outState.putString("qnn" + i, negativeEditors[i].getText().toString());
    	}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opens the same preference file as the other screens, in private mode because index is 0.
		prefs = getSharedPreferences("UserDB", index);
    	editor = prefs.edit();
    	
    	// The caller must supply the "scale" and "deviceType" extras; both the text size and the
    	// column width depend on them.
    	Bundle getBundle = this.getIntent().getExtras();
	    scale = getBundle.getFloat("scale");
	    deviceType = getBundle.getString("deviceType");
	    
	    Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        
        // Phones and "stablet" devices use 16 for the editors and others use 18. The headers add
        // 2.
        if(deviceType.equals("phone") || deviceType.equals("stablet")) textSize = 16;
        else textSize = 18;
        // Five units scaled by the density factor; for example, scale 3 gives px = 15.
        int px = (int) (5 * scale);
        
        int myWidth = 0;
        
        // Sets the column width. Portrait phones use the full width minus 2*px, so 1080 - 30 =
        // 1050. Portrait tablets use 70% minus 2*px. Landscape phones use half the width minus
        // 2*px. Landscape tablets use 40% minus 2*px, so 2560 * 0.4 - 30 = 994.
        if(screenWidth <= screenHeight) {
			//portrait
			if(deviceType.equals("phone") || deviceType.equals("stablet")) myWidth = screenWidth - (2 * px);
        	else myWidth = (int) ((screenWidth * 0.7) - (2 * px));
		} else {
			if(deviceType.equals("phone") || deviceType.equals("stablet")) myWidth = (screenWidth/2) - (2 * px);
			else myWidth = (int) ((screenWidth * .4) - (2 * px));
		}
    
        
 
        // The ScrollView sits below the toolbar inside rootLayout, so the toolbar stays fixed
        // while the notes scroll.
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Color.WHITE); 
        sv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        sv.setFillViewport(true);
        rootLayout = new LinearLayout(this);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        
        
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
        getSupportActionBar().setTitle(getString(R.string.MenuQuickText));
        
        if (Build.VERSION.SDK_INT >= 21){
			toolbar.setElevation(10);
		} 
        rootLayout.addView(toolbar);
        
        // Recomputes px with the same value as above.
        px = (int) (5 * scale);
        
        LinearLayout posNotes = new LinearLayout(this);
        posNotes.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams posNotesLP = new LinearLayout.LayoutParams(myWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        posNotes.setLayoutParams(posNotesLP);
        posNotes.setPadding(0, (px * 2), 0, (px * 4)); 
        posNotes.setGravity(Gravity.CENTER_HORIZONTAL);
        
        LinearLayout negNotes = new LinearLayout(this);
        negNotes.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams negNotesLP = new LinearLayout.LayoutParams(myWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        negNotes.setLayoutParams(negNotesLP);
        negNotes.setPadding(0, (px * 2), 0, (px * 4));
        negNotes.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // Two half-screen columns that are filled only in landscape, where the lists sit side by
        // side.
        LinearLayout holder1 = new LinearLayout(this);
        holder1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams h1LP = new LinearLayout.LayoutParams(screenWidth/2,LinearLayout.LayoutParams.MATCH_PARENT);
        holder1.setLayoutParams(h1LP);
        holder1.setGravity(Gravity.CENTER_HORIZONTAL);
        
        LinearLayout holder2 = new LinearLayout(this);
        holder2.setOrientation(LinearLayout.VERTICAL);
        holder2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams h2LP = new LinearLayout.LayoutParams(screenWidth/2,LinearLayout.LayoutParams.MATCH_PARENT);
        holder2.setLayoutParams(h2LP);
        
        LinearLayout componentHolder2 = new LinearLayout(this);
        componentHolder2.setOrientation(LinearLayout.HORIZONTAL);
        componentHolder2.addView(holder1);
        componentHolder2.addView(holder2);
        
        // Loads the built-in phrases first so they serve as the fallback for any slot that was
        // never saved.
        loadDefaultPhrases();
        
        TextView pHeader = new TextView(this);
       	pHeader.setTextSize(textSize + 2);
       	pHeader.setText(getString(R.string.PositiveNoteHeader));
       	pHeader.setTextColor(Color.rgb(30,30,30));
       	pHeader.setGravity(Gravity.CENTER);
        
        TextView nHeader = new TextView(this);
        nHeader.setTextSize(textSize + 2);
        nHeader.setText(getString(R.string.NegativeNoteHeader));
        nHeader.setTextColor(Color.rgb(30,30,30));
        nHeader.setGravity(Gravity.CENTER);
        
        posNotes.addView(pHeader);
        negNotes.addView(nHeader);
        
        
        // Each editor shows the saved value if one exists, or otherwise the default phrase. Both
        // go through the same unescaping.
        for(int i = 0; i < 10; i++) {	 
        	positiveEditors[i] = new EditText(this);
        	positiveEditors[i].setText(prefs.getString("qpn" + i, positiveNotes[i]).replace("#!", ",").replace("|", "\n"));
        	positiveEditors[i].setTextSize(textSize);
        	negativeEditors[i] = new EditText(this);
        	negativeEditors[i].setText(prefs.getString("qnn" + i, negativeNotes[i]).replace("#!", ",").replace("|", "\n"));
        	negativeEditors[i].setTextSize(textSize);
        	posNotes.addView(positiveEditors[i]);
        	negNotes.addView(negativeEditors[i]);
        }
        // After a rotation, the bundle text overrides the preference text, which keeps edits made
        // since the last save. A key missing from the bundle leaves that editor as loaded.
        if(savedInstanceState != null) {
        	for(int i = 0; i < 10; i++) {
        		positiveEditors[i].setText(savedInstanceState.getString("qpn" + i, positiveEditors[i].getText().toString()));
        		negativeEditors[i].setText(savedInstanceState.getString("qnn" + i, negativeEditors[i].getText().toString()));
        	}
        }

        
        LinearLayout notesWrapper = new LinearLayout(this);
        notesWrapper.setOrientation(LinearLayout.VERTICAL);
        notesWrapper.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams nwLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        notesWrapper.setLayoutParams(nwLP);
        // Portrait stacks the positive list above the negative one. Landscape puts them into
        // holder1 and holder2 side by side.
        if(screenWidth <= screenHeight) {
        	notesWrapper.addView(posNotes);
        	notesWrapper.addView(negNotes);
        	sv.addView(notesWrapper);
        } else {
        	holder1.addView(posNotes);
        	holder2.addView(negNotes);
        	sv.addView(componentHolder2);
        }
        
        rootLayout.addView(sv);
        setContentView(rootLayout);   
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_custom_quicknotes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	         case R.id.InsertSmiley:
	        	 // The view holding focus is cast to EditText and the symbol is inserted at its
	        	 // selection start, so these four items rely on a note editor having focus.
	        	 EditText target =(EditText) rootLayout.findFocus();
	        	 target.getText().insert(target.getSelectionStart(), "\u263A");
	             break;
	         case R.id.InsertUnhappy:
	        	 EditText target1 =(EditText) rootLayout.findFocus();
	        	 target1.getText().insert(target1.getSelectionStart(), "\u2639");
	             break;
	         case R.id.InsertThumbsUp:
	        	 EditText t =(EditText) rootLayout.findFocus();
	        	 t.getText().insert(t.getSelectionStart(), "\uD83D\uDC4D");
	             break;
	         case R.id.InsertThumbsDown:
	        	 EditText t1 =(EditText) rootLayout.findFocus();
	             t1.getText().insert(t1.getSelectionStart(), "\uD83D\uDC4E");
	             break;
	         // Both reset items go through the confirmation dialog rather than changing the
	         // editors directly.
	         case R.id.LoadPhrases:
	        	 showResetDialog("phrases");
	        	 break;
	         case R.id.LoadFaces:
	        	 showResetDialog("faces");
	        	 break;
	         // The toolbar up arrow saves and closes the same way as onBackPressed.
	         case android.R.id.home:
	             this.saveNotes();
	             this.finish();
	             break;
	         default:
	             break;
		}
		// Every case falls through to here and returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
}
