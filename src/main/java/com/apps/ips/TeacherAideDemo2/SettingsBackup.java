/*
 * Backs up the preferences store named by prefsName to a comma-separated text file on external
 * storage, and restores it from such a file. exportSettings always writes the newest layout: the
 * settingsVersion10 header, then twenty lines that each hold one group of settings by field
 * position, with empty values written as a single space. importSettings splits up to 30 lines into
 * a grid and chooses a branch from the header alone. Each branch stages values in the shared
 * prefsEditor, and older branches fill the same keys from other rows and columns.
 * importCategorySets serves the version 10 and 9 branches, and each version branch ends with one
 * commit.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

public class SettingsBackup {
	
    /**
     * Preferences handle reassigned from the given Context at the start of both exportSettings and
     * importSettings, so it refers to the store opened by the most recent call; exportSettings
     * only reads from it.
     */
    SharedPreferences prefs;
    /**
     * Editor that stages every import write. importSettings creates a new one on each call before
     * any branch runs, and importCategorySets writes through it, so that helper only works after
     * importSettings has assigned it. Staged values reach the store only when a version branch
     * calls commit.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
     */
    int prefsMode = 0;
    /**
     * Name of the preferences file shared by export and import, so a backup restores into the same
     * store it was read from.
     */
    String prefsName = "UserDB";
	
	/**
	 * Header strings compared with equals against the first field of the first line of a settings
	 * file. exportSettings writes only settingsVersion10, and the older headers select import
	 * branches for earlier layouts. Because the comparison is exact, a version 10 header never
	 * matches the version 1 string, even though one begins with the other.
	 */
	String settingsVersion1 = "Settings Version 1";
	String settingsVersion2 = "Settings Version 2";
	String settingsVersion3 = "Settings Version 3";
	String settingsVersion4 = "Settings Version 4";
	String settingsVersion5 = "Settings Version 5";
	String settingsVersion6 = "Settings Version 6";
	String settingsVersion7 = "Settings Version 7";
	String settingsVersion8 = "Settings Version 8";
	String settingsVersion9 = "Settings Version 9";
	String settingsVersion10 = "Settings Version 10";
	
	/**
	 * Rows 10 to 15 hold the saved category sets cDefault and cDefault1 to cDefault5, each as 10
	 * name, points and color triples, as exportSettings writes them.
	 */
	void importCategorySets(String[][] tArray, String[] yearValue){
		// yearValue[j] is appended to both keys, so j = 0 fills cDefault and cDefaultColor and j =
		// 3 fills cDefault3 and cDefaultColor3. These match the suffix array exportSettings uses
		// when it writes these rows.
		for (int j = 0; j < 6; j++){
			// The value list gets a blank first field here and a trailing space when stored, while
			// the color list gets neither. exportSettings reads values from index 1 with pair
			// offsets but reads colorTokens[k] from index 0, so the two framings must stay as they
			// are.
			String gbCatValue = " ,";
			String gbCatColor = "";
			for (int count = 0; count < 10; count++) {
				// For count = 2 this reads cells 6 and 7 as the two value fields and cell 8 as the
				// color. trim() turns the single space written for an empty value back into an
				// empty string. A cell that the file line did not supply is null and throws here;
				// both calling branches catch that and skip their commit.
				gbCatValue += tArray[10+j][count*3].trim() + "," + tArray[10+j][(count*3)+1].trim() + ",";
				gbCatColor += tArray[10+j][(count*3)+2].trim() + ",";
			}
			// A full row gives " ,s0,p0,...,s9,p9, ", which splits into 22 tokens, exactly the
			// length exportSettings needs before it reads the k = 9 pair. The color list ends in a
			// comma, so split drops that trailing empty string and leaves ten colors.
			prefsEditor.putString("cDefault"+yearValue[j], gbCatValue + " ");
			prefsEditor.putString("cDefaultColor"+yearValue[j], gbCatColor);
		}
	}

	/**
	 * Shows a long toast through the application context, so the message does not depend on the
	 * component passed in. importSettings calls it only when the header matches no known version.
	 */
	public void showToast(Context context, String message){
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Writes the exported preferences to outfile under the external storage root, replacing any
	 * existing file. mDevice only chooses fallbacks for values never stored: "ltablet" and
	 * "mtablet" give font size 18 or 16 and scale "medium", and any other value gives 14 and
	 * "small". An IOException is printed and swallowed, so the caller learns nothing about a
	 * failed write. Other exceptions, such as a stored list with too few fields, propagate to the
	 * caller.
	 */
	public void exportSettings(Context context, String outfile, String mDevice){
		//Export settings to a file in external storage

		prefs = context.getSharedPreferences(prefsName, prefsMode);
		
		try{
			   // The path is outfile resolved against the shared storage root, so outfile may name
			   // a subfolder, which must already exist for FileWriter to open it. FileWriter
			   // without an append flag truncates an existing file.
			   String root = Environment.getExternalStorageDirectory().toString();
			   
			   File mfile = new File (root, outfile);
			   
			     BufferedWriter bw = new BufferedWriter(new FileWriter(mfile));
				 // The header must be the very first field, because importSettings chooses the
				 // parsing branch from tArray[0][0] alone; every line after it is identified only
				 // by its position.
				 bw.write(settingsVersion10);
				 bw.newLine();
			     
			     //code to write Attendance Symbols:
			     String defaultAttendanceSymbols = prefs.getString("defaultAttendanceSymbols", context.getString(R.string.defaultAttendanceSymbols));
			     // Stored list preferences carry a blank first field and a trailing space, so
			     // split puts the real values at index 1 onward. The non-empty last token also
			     // keeps split from dropping trailing empty values. Every loop here therefore
			     // reads aToken[i+1], and for these 12 attendance slots the stored string needs at
			     // least 13 tokens.
			     String[] aToken = defaultAttendanceSymbols.split(",");
			     for (int i = 0; i < 12; i++){
			    	 // Empty values are written as a single space because importSettings splits
			    	 // lines with StringTokenizer, which skips empty fields. "A,,B" would come
			    	 // back as two fields with B moved into the missing slot, while "A, ,B" keeps
			    	 // three, and trim() on import restores the empty value.
			    	 if (!aToken[i+1].equals("")){
			    		 bw.write(aToken[i+1] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
			     bw.newLine();
			     
			     //Attendance text symbols:
			     String defaultAttendanceText = prefs.getString("defaultAttendanceText", context.getString(R.string.defaultAttendanceText));
			     // The attendance texts form row 2 with the same 12-slot, index-from-1 layout as
			     // the symbols on row 1.
			     aToken = defaultAttendanceText.split(",");
			     for (int i = 0; i < 12; i++){
			    	 if (!aToken[i+1].equals("")){
			    		 bw.write(aToken[i+1] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
		         bw.newLine();
		         
		         //Attendance colors
		         String defaultRosterColorSymbols = " ," + Color.rgb(141, 196, 158) + "," + Color.rgb(250, 117, 114) + "," + Color.rgb(253, 210, 81) +
		        		 "," + Color.rgb(115, 174, 211) + "," + Color.rgb(252, 156, 154) + "," + Color.rgb(245, 245, 120) + "," + Color.LTGRAY + "," +
		        		 Color.DKGRAY + "," + Color.DKGRAY + "," + Color.DKGRAY + "," + Color.DKGRAY + "," + Color.DKGRAY + ", ";
		         String defaultAttendanceColors = prefs.getString("defaultAttendanceColors", defaultRosterColorSymbols);
		         aToken = defaultAttendanceColors.split(",");
		         // No space substitution happens in this loop, so each stored color token is
		         // written exactly as stored.
		         for (int i = 0; i < 12; i++){
			    	 bw.write(aToken[i+1] + ",");
			     }
		         bw.newLine();
		         
		         //Custom Student Line
		 		 String defaultStudentSymbols = context.getString(R.string.CustomStudent);
		 		 // Row 4 holds four custom-student fields; the import branches for version 2 and
		 		 // later read exactly cells 0 to 3 of that row.
		 		 String customStudentLine = prefs.getString("customStudent", defaultStudentSymbols);
		 		 aToken = customStudentLine.split(",");
			     for (int i = 0; i < 4; i++){
			    	 if (!aToken[i+1].equals("")){
			    		 bw.write(aToken[i+1] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
			     bw.newLine();
			     
			     //Positive and negative note lines:
			     String[] qpn = new String[10];
			     qpn[0] = prefs.getString("qpn0", context.getString(R.string.PNote0default));
			     qpn[1] = prefs.getString("qpn1", context.getString(R.string.PNote1default));
			     qpn[2] = prefs.getString("qpn2", context.getString(R.string.PNote2default));
			     qpn[3] = prefs.getString("qpn3", context.getString(R.string.PNote3default));
			     qpn[4] = prefs.getString("qpn4", "");
			     qpn[5] = prefs.getString("qpn5", "");
			     qpn[6] = prefs.getString("qpn6", "");
			     qpn[7] = prefs.getString("qpn7", "");
			     qpn[8] = prefs.getString("qpn8", "");
			     qpn[9] = prefs.getString("qpn9", "");
			     
			     String[] qnn = new String[10];
			     qnn[0] = prefs.getString("qnn0", context.getString(R.string.NNote0default));
			     qnn[1] = prefs.getString("qnn1", context.getString(R.string.NNote1default));
			     qnn[2] = prefs.getString("qnn2", context.getString(R.string.NNote2default));
			     qnn[3] = prefs.getString("qnn3", context.getString(R.string.NNote3default));
			     qnn[4] = prefs.getString("qnn4", context.getString(R.string.NNote4default));
			     qnn[5] = prefs.getString("qnn5", context.getString(R.string.NNote5default));
			     qnn[6] = prefs.getString("qnn6", "");
			     qnn[7] = prefs.getString("qnn7", "");
			     qnn[8] = prefs.getString("qnn8", "");
			     qnn[9] = prefs.getString("qnn9", "");
		         
			     // The ten positive notes form row 5, and the ten negative notes, after the
			     // newline, form row 6. Keeping exactly ten fields in each lets import read cells
			     // 0 to 9 of each row by position.
			     for (int i = 0; i < 10; i++){
			    	 if (!qpn[i].equals("")){
			    		 bw.write(qpn[i] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
			     bw.newLine();
			     
			     for (int i = 0; i < 10; i++){
			    	 if (!qnn[i].equals("")){
			    		 bw.write(qnn[i] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
			     bw.newLine();
			     
			     //code to write Advisor line to file:
			     String defaultAdvisorValue = " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
		         String advisors = prefs.getString("advisors", defaultAdvisorValue);
		         String advisor[] = new String[30];
		         String advisorN[] = new String[30];
		         String advisorA[] = new String[30];
		         aToken = advisors.split(",");
		         // Advisor i uses tokens i*3+1 to i*3+3, so advisor 0 is tokens 1 to 3 and advisor
		         // 29 is tokens 88 to 90; the stored string therefore needs at least 91 tokens.
		         // The three arrays hold the three parts of each advisor side by side.
		         for (int i = 0; i < 30; i++){
			    	 advisor[i] = aToken[i*3+1];
			    	 advisorN[i] = aToken[i*3+2];
			    	 advisorA[i] = aToken[i*3+3];
			     }
		         
		         // The parts are written back interleaved in the stored order, giving row 7 with
		         // 90 fields that importSettings reads as cells count*3 to count*3+2.
		         for (int i = 0; i < 30; i++){
		        	 if (!advisor[i].equals("")){
			    		 bw.write(advisor[i] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
		        	 if (!advisorN[i].equals("")){
			    		 bw.write(advisorN[i] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
		        	 if (!advisorA[i].equals("")){
			    		 bw.write(advisorA[i] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
		         }
		         bw.newLine();
		         
		         //code to write special messages
		         String defaultUAMessage = context.getString(R.string.pUAMessage);
		         String defaultAltUAMessage = context.getString(R.string.pAltUAMessage);
		         String defaultMIMessage = context.getString(R.string.pMIMessage);
		         String defaultAltMIMessage = context.getString(R.string.pAltMiMessage);
		         
		         // Commas inside a message are replaced by spaces before writing. Each comma would
		         // otherwise split the message into extra fields and push the later messages out
		         // of their columns on row 8. A comma in a message therefore comes back as a space
		         // after a round trip.
		         String UAMessage = prefs.getString("pUAMessage", defaultUAMessage);
		         UAMessage = UAMessage.replace(",", " ");
		         String AltUAMessage = prefs.getString("pAltUAMessage", defaultAltUAMessage);
		         AltUAMessage = AltUAMessage.replace(",", " ");
		         String MIMessage = prefs.getString("pMIMessage", defaultMIMessage);
		         MIMessage = MIMessage.replace(",", " ");
		         String AltMIMessage = prefs.getString("pAltMiMessage", defaultAltMIMessage);
		         AltMIMessage = AltMIMessage.replace(",", " ");
		         
		         if (!UAMessage.equals("")){
		   	    	 bw.write(UAMessage + ",");
		   	     }
		   	     else {
		   	    	 bw.write(" ,");
		   	     }
		   	     if (!AltUAMessage.equals("")){
		   	    	 bw.write(AltUAMessage + ",");
		   	     }
		   	     else {
		   	    	 bw.write(" ,");
		   	     }
		   	     if (!MIMessage.equals("")){
		   	    	 bw.write(MIMessage + ",");
		   	     }
		   	     else {
		   	    	 bw.write(" ,");
		   	     }
		   	     if (!AltMIMessage.equals("")){
		   	    	 bw.write(AltMIMessage + ",");
		   	     }
		   	     else {
		   	    	 bw.write(" ,");
		   	     }
		         bw.newLine();
		         
		       //code to write gradebook category names:
			     String gCategories = prefs.getString("defaultCategoryNames", " ,,,,,,, ");
		         aToken = gCategories.split(",");
		         for (int i = 0; i < 6; i++){
		        	 if (!aToken[i+1].equals("")){
			    		 bw.write(aToken[i+1] + ",");
			    	 }
			    	 else {
			    		 bw.write(" ,");
			    	 }
			     }
		         bw.newLine();

		         //code to write gradebook category values and colors
		         String[] yearValue = {"","1","2","3","4","5"};
		         String[] tempValues;
		         // These three arrays are reused for each of the six sets. Every slot is
		         // overwritten before it is written, so no value carries over from one set to the
		         // next.
		         String[] aTokColor = new String[10];
		         String[] aTokSymbol = new String[10];
		         String[] aTokPercent = new String[10];
		         
		         for (int j = 0; j < 6; j++){
		        	 
		        	 // Without a stored set, values fall back to blank-framed empty fields and
		        	 // colors to the ten tokens 0 to 9. The color list has no blank first field,
		        	 // so colorTokens[k] is indexed from 0. A stored color list with fewer than
		        	 // ten tokens throws ArrayIndexOutOfBoundsException.
		        	 String gbCatValue = prefs.getString("cDefault"+yearValue[j], " ,,,,,,,,,,,,,,,,,,,,, ");
				     String gbCatColor = prefs.getString("cDefaultColor"+yearValue[j], "0,1,2,3,4,5,6,7,8,9");

				     tempValues = gbCatValue.split(",");
				     String[] colorTokens = gbCatColor.split(",");
				     
				     // Within a set, symbol k is token k*2+1 and its percent is token k*2+2, so k
				     // = 0 reads tokens 1 and 2 and k = 9 reads tokens 19 and 20. The color comes
				     // from the separate color list.
				     for (int k = 0; k < 10; k++){
				    	 
				    	 String percValue = "0";
				    	 
				    	 aTokColor[k] = colorTokens[k];
				    	 
				    	 //symbol and percent pairs follow the leading blank field
				    	 if (!(tempValues.length <= ((k*2)+3))){
				    		 aTokSymbol[k] = tempValues[(k*2)+1];
				    		 percValue = tempValues[(k*2)+2];
				    	 }
				    	 else{
				    		aTokSymbol[k] = " ";
				    		percValue = "0";
				    	 }
				    	 
				    	 //Blank values are written as a space so the field is kept.
				    	 if (aTokSymbol[k].equals("")){
				    		 aTokSymbol[k] = " ";
				    	 }
				    	 if (percValue.equals("")){
				    		 percValue = " ";
				    	 }
				    		 // The percent is copied as text, including a space placeholder, so
				    		 // nothing here checks that it is numeric.
				    		 aTokPercent[k] = percValue;
				    	 
				    	 // Each set becomes one line of ten symbol, percent and color triples (30
				    	 // fields), the layout importCategorySets reads back with count*3 offsets.
				    	 bw.write(aTokSymbol[k] + "," + aTokPercent[k] + "," + aTokColor[k] + ",");
				     }
				     bw.newLine();
		         }
		         
	      //Gradebook symbols and percents:
	     String defGradeSymbols = " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
	     String defGradePercentUL = " ,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
	     String defGradePercent = " ,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

	     String gtSymbolValueUser = prefs.getString("gSymbolUser", defGradeSymbols);
	     String gtPercentULValueUser = prefs.getString("gPercentULUser", defGradePercentUL);
	     String gtPercentValueUser = prefs.getString("gPercentUser", defGradePercent);

	     String[] gtSymbolsU = gtSymbolValueUser.split(",");
	     String[] gtPercentsULU = gtPercentULValueUser.split(",");
	     String[] gtPercentsU = gtPercentValueUser.split(",");
	     
	     // Row 16 holds thirty triples: the symbol, then the gPercentULUser value, then the
	     // gPercentUser value. Empty symbols become a space so the triple keeps three fields; the
	     // percent tokens are written as stored.
	     for (int i = 0; i < 30; i++){
	        	 if (gtSymbolsU[i+1].equals("")){
	        		 gtSymbolsU[i+1] = " ";
	        	 }
	        	 bw.write(gtSymbolsU[i+1] + "," + gtPercentsULU[i+1] + "," + gtPercentsU[i+1] + ",");
	     }
	     bw.newLine();
	     
	     // Row 17 starts here and runs to the layout order flag. It has 23 fields, identified on
	     // import by position rather than name. Teacher name, user name, server address and port
	     // come first, each written as a space when empty.
	     String teacherName = prefs.getString("teacherName", "");
	     if (!teacherName.equals("")){
	  	    	 bw.write(teacherName + ",");
	  	     }
	  	     else {
	  	    	 bw.write(" ,");
	  	     }
	     
	     String GmailUserName = prefs.getString("GmailUserName", "");
	     if (!GmailUserName.equals("")){
	  	    	 bw.write(GmailUserName + ",");
	  	     }
	  	     else {
	  	    	 bw.write(" ,");
	  	     }
	     
	     String smtpAddress = prefs.getString("smtpAddress", "");
	     if (!smtpAddress.equals("")){
	  	    	 bw.write(smtpAddress + ",");
	  	     }
	  	     else {
	  	    	 bw.write(" ,");
	  	     }
	     
	     String smtpPort = prefs.getString("smtpPort", "");
	     if (!smtpPort.equals("")){
	  	    	 bw.write(smtpPort + ",");
	  	     }
	  	     else {
	  	    	 bw.write(" ,");
	  	     }
	     
	     // Booleans are written by string concatenation as true or false. Import compares the raw
	     // cell with "true", so any other text restores as false.
	     boolean titleBarStatus = prefs.getBoolean("titleBarStatus", false);
	  	 bw.write(titleBarStatus + ",");

	  	 boolean gradeStatus = prefs.getBoolean("gradeStatus", true);
	  	 bw.write(gradeStatus + ",");
	  	 
	  	 // Field 6 is parsed back with Integer.parseInt in the version 8 to 10 branches, so it
	  	 // must stay a plain integer.
	  	 int defaultAttendanceIntVal = prefs.getInt("defaultAttendanceIntValue", 0);
	  	 bw.write(defaultAttendanceIntVal + ",");
	     
	  	//Default assignment values:
		         String defAssignmentYN = "Y";
		         // Fields 7 and 8 come next. Field 7 is the defaultAssignmentYNValue string, which
		         // falls back to "Y". Field 8 is the default assignment points, which fall back to
		         // empty and are then written as a space.
		         String assignmentYN = prefs.getString("defaultAssignmentYNValue", defAssignmentYN);
		         
		         if (!assignmentYN.equals("")){
		  	    	 bw.write(assignmentYN + ",");
		  	     }
		  	     else {
		  	    	 bw.write(" ,");
		  	     }
		         
				 String defaultAssignmentPoints = "";
		         String assignmentPoints = prefs.getString("defaultAssignmentPointsValue", defaultAssignmentPoints);
		         
		         if (!assignmentPoints.equals("")){
		  	    	 bw.write(assignmentPoints + ",");
		  	     }
		  	     else {
		  	    	 bw.write(" ,");
		  	     }
		         
		         //Color scheme:
			     String defaultColorScheme = "colors";
			     // The color scheme name goes out as field 9 without space substitution; it falls
			     // back to "colors".
			     String colorscheme = prefs.getString("colorScheme", defaultColorScheme);
			     bw.write(colorscheme + ",");
			     
			     //Font Size:
			     int fontSize = 0;

			     // The device class only sets the fallback used when no fontSize preference
			     // exists: "ltablet" gives 18, "mtablet" 16 and any other value 14. This becomes
			     // field 10, which the version 9 and older branches parse back but the version 10
			     // branch skips.
			     if (mDevice.equals("ltablet")) {
			    	 fontSize = 18;
					}
					else if (mDevice.equals("mtablet")) {
						fontSize = 16;
					}
					else { fontSize = 14; }
			     
			     // A stored fontSize overrides the device fallback chosen above.
			     fontSize = prefs.getInt("fontSize", fontSize);
			     bw.write(fontSize +",");
				
				  //Write US date setting
			     boolean usSystemDate = prefs.getBoolean("USdate", true);
			     bw.write(usSystemDate + ",");
			     
			     //Write vibrate on touch to file
			     boolean vibrateOnTouch = prefs.getBoolean("vibrateTouch", false);
			     bw.write(vibrateOnTouch + ",");
			     
			     //Write name order and capitalization status
			     boolean firstNameStatus = prefs.getBoolean("firstNameFirst", true);
			     bw.write(firstNameStatus + ",");
			     boolean firstNameCapsStatus = prefs.getBoolean("firstNameCaps", false);
			     bw.write(firstNameCapsStatus + ",");
			     boolean lastNameCapsStatus = prefs.getBoolean("lastNameCaps", false);
			     bw.write(lastNameCapsStatus + ",");
			     
			     //Write scale size
			     String scaleSizeDefault;
			     // Both tablet classes fall back to "medium" and everything else to "small", and a
			     // stored scaleSize wins. This is field 16, which the version 10 branch does not
			     // read back.
			     if(mDevice.equals("ltablet")){
			    	 scaleSizeDefault = "medium";
				 }
			     else if(mDevice.equals("mtablet")){
			    	 scaleSizeDefault = "medium";
				 }
			     else{
			    	 scaleSizeDefault = "small";
			     }
			     String scaleSize = prefs.getString("scaleSize", scaleSizeDefault);
			     bw.write(scaleSize + ",");
			     
			   //write decimal separator
			     DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
			     String defaultSeparator = ""+dfs.getDecimalSeparator();
			     String decimalSeparator = prefs.getString("dseparator", defaultSeparator);
			     
			     if (decimalSeparator.equals(",")) {
			    	 bw.write("comma" + ",");
			     } else {
			    	 bw.write("period" + ",");
			     }
			     
			     //Voice random student enabled
			     boolean randomVoiceOnOffStatus = prefs.getBoolean("randomVoiceEnabled", true);
			     // Fields 18 to 20 are the random voice, first-name-only and student number flags,
			     // in the order the version 8 to 10 branches expect.
			     bw.write(randomVoiceOnOffStatus + ",");
			     
			     //random voice speak first name only
			     boolean speakFirstNameOnlyStatus = prefs.getBoolean("speakFirstNameOnly", false);
			     bw.write(speakFirstNameOnlyStatus + ",");
			     
			     //Show student numbers
			     boolean StudentNumbersOnOffStatus = prefs.getBoolean("studentNumbers", true);
		     	 bw.write(StudentNumbersOnOffStatus + ",");
		     	 
		     	 // The random-student message is field 21, written as a space when empty.
		     	 String randomStudentDefaultMessage = prefs.getString("defaultRandomStudentMessage", context.getString(R.string.DefaultRandomMessage1));
         
		     	 if (!randomStudentDefaultMessage.equals("")){
		  	    	 bw.write(randomStudentDefaultMessage + ",");
		  	     }
		  	     else {
		  	    	 bw.write(" ,");
		  	     }
		     	 
		     	//layout order
		     	 boolean layoutOrder = prefs.getBoolean("layoutOrder", true);
			     // layoutOrder is field 22, the last field of row 17, and the newline after it
			     // ends the row.
			     bw.write(layoutOrder + ",");
			     bw.newLine();
		     	 
		     	 
			     //Write Done Late Symbol and Percent
		     	 String defaultDoneLate = context.getString(R.string.DoneLateSymbols);
		     	 // Row 18 holds three symbol and percent pairs: symbols from DoneLateSymbols and
		     	 // percents from DoneLatePercent. Both are taken from index 1 because of the blank
		     	 // first field, and the percent fallback is 100, 100 and 0.
		     	 String doneLate = prefs.getString("DoneLateSymbols", defaultDoneLate);
			     aToken = doneLate.split(",");
			     
			     String defLatePercent = " ,100,100,0, ";
			     String latePercent = prefs.getString("DoneLatePercent", defLatePercent);
				 String[] latepToken = latePercent.split(",");
			     for (int i = 0; i < 3; i++){
			    	 bw.write(aToken[i+1] + "," + latepToken[i+1] + ",");
			     }
			     bw.newLine();
			     
			   //code to write gradeRange values and colors
			     String[] gradeRange = new String[5];
			     // Row 19 starts with four range values taken from indices 1 to 4, and only slots
			     // 0 to 3 of gradeRange are filled. The fallback is 80, 70, 50 and 1.
			     String defGradeRange = " ,80,70,50,1, ";
				 String gRangeValue = prefs.getString("gradeRangeValues", defGradeRange);
				 aToken = gRangeValue.split(",");
				 for (int i = 0; i < 4; i++){
					 gradeRange[i] = aToken[i+1];
				 }
				 for (int i = 0; i < 4; i++){
			    	 bw.write(gradeRange[i] + ",");
			     }
				 
				 int[] gradeColor = new int[5];
	    		 Resources res = context.getResources();
	    	        
	    	        int gsc1, gsc2, gsc3, gsc4, gsc5;
	    	        // Five fallback colors come from color resources and are framed like the other
	    	        // lists, so a store without gradeRangeColors still exports five parseable
	    	        // colors.
	    	        gsc1 = res.getColor(R.color.GradeScaleColor1);
	    	        gsc2 = res.getColor(R.color.GradeScaleColor2);
	    	        gsc3 = res.getColor(R.color.GradeScaleColor3);
	    	        gsc4 = res.getColor(R.color.GradeScaleColor4);
	    	        gsc5 = res.getColor(R.color.GradeScaleColor5);
	    		 
				 String defGradeColorRange = " ," + gsc1 + "," + gsc2 + "," + gsc3 + "," + gsc4 + "," + gsc5 + ", ";
				 String gRangeColor = prefs.getString("gradeRangeColors", defGradeColorRange);
				 aToken = gRangeColor.split(",");
				 for (int i = 0; i < 5; i++){
					 // Each color token is parsed to int and written back in decimal. A stored
					 // token that is not a plain integer, including one with a surrounding space,
					 // throws NumberFormatException out of exportSettings.
					 gradeColor[i] = Integer.parseInt(aToken[i+1]);
				 }
				 for (int i = 0; i < 5; i++){
			    	 bw.write(gradeColor[i] + ",");
			     }
				 bw.newLine();
				 
				 boolean defaultShowID = prefs.getBoolean("defaultShowID", false);
				 boolean defaultShowAddress = prefs.getBoolean("defaultShowAddress", false);
				 boolean defaultShowAdvisor = prefs.getBoolean("defaultShowAdvisor", false);
				 boolean defaultShowCustom1 = prefs.getBoolean("defaultShowCustom1", false);
				 boolean defaultShowCustom2 = prefs.getBoolean("defaultShowCustom2", false);
				 boolean defaultShowCustom3 = prefs.getBoolean("defaultShowCustom3", false);
				 boolean defaultShowCustom4 = prefs.getBoolean("defaultShowCustom4", false);
				 boolean defaultShowParent1 = prefs.getBoolean("defaultShowParent1", false);
				 boolean defaultShowParent2 = prefs.getBoolean("defaultShowParent2", false);
				 
				 // Row 20 holds the nine default show flags in fixed order. The final comma and
				 // space add a blank tenth field that importSettings does not read, and this line
				 // ends the file without a newline.
				 bw.write(defaultShowID + "," + defaultShowAddress + "," + defaultShowAdvisor + "," + defaultShowCustom1 + "," +
						 defaultShowCustom2 + "," + defaultShowCustom3 + "," + defaultShowCustom4 + "," + defaultShowParent1 + "," +
						 defaultShowParent2 + ", ");
				 
			     bw.flush();
			     bw.close();
			} 
		catch (IOException e) { e.printStackTrace(); }

	}
	
	/**
	 * Reads the file at fileLoc into a grid of fields and stages its values into preferences
	 * according to the header version. A missing file does nothing at all, and an unrecognized
	 * header shows a toast and commits nothing. Only the version 10 and 9 branches catch failures
	 * while staging. In the other branches, an exception from a missing or non-numeric cell leaves
	 * the method before commit.
	 */
	public void importSettings(String fileLoc, Context context){
		//Import settings from a settings file
		String str, str1;
		// row counts the file lines read so far, and token_position is reset to 0 at the start of
		// each line.
		int row = 0;
		int token_position = 0;
		
		prefs = context.getSharedPreferences(prefsName, prefsMode);
		prefsEditor = prefs.edit();
		
		File file = new File(fileLoc);
		// Grid of raw fields: the row is the file line and the column is the field number. Cells
		// never filled stay null, so reading a field that a line did not supply throws on trim()
		// or equals(). A line with more than 200 fields throws ArrayIndexOutOfBoundsException
		// while filling its row.
		String[][] tArray = new String[30][200];
		
		if (file.exists()){
			
			try {
		        
	              String inLine = null;  
	              
	              BufferedReader in = new BufferedReader(new FileReader(file));
	              
	              // Reading stops after 30 lines even if the file is longer; a version 10 file has
	              // 21.
	              while ((inLine = in.readLine()) != null && row < 30) {
	                 str = inLine;
	                 // StringTokenizer skips empty fields, so "a,,b" yields two tokens; that is
	                 // why exportSettings writes a space for every empty value. Tokens keep their
	                 // surrounding spaces here, and the branches trim most of them when storing.
	                 StringTokenizer st = new StringTokenizer(str, ",");
	               
	                 token_position = 0;
	               
	                 while (st.hasMoreTokens()) {
	                    str1 = st.nextToken();
	                     tArray[row][token_position] = str1;
	                     token_position++;
	                 }
	               
	                 row++;
	              }
	              in.close();
	          }
	          catch (IOException e) {e.printStackTrace(); }
			
			
			// Version 10 is the layout exportSettings writes, so each row used below matches one
			// block of that method. Rows 1 to 9 cover attendance through category names, 10 to 15
			// the category sets, 16 the grade table and 17 the misc fields. Rows 18 to 20 hold
			// done-late pairs, grade ranges and show flags.
			if (tArray[0][0].equals(settingsVersion10)){
				try {
					//import Attendance settings
					int count;
					// Rows 1 to 3 are rebuilt with the blank first field and trailing space that
					// readers of these keys index from 1, so cells A, B, ... become " ,A,B,..., ".
					// Each of these rows must supply all 12 cells.
					String defaultAttendanceSymbols = "";
					String defaultAttendanceText = "";
					String defaultAttendanceColors = "";
					for (count = 0; count < 12; count++) {
						defaultAttendanceSymbols += tArray[1][count].trim() + ",";
						defaultAttendanceText += tArray[2][count].trim() + ",";
						defaultAttendanceColors += tArray[3][count].trim() + ",";
					}
					prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
					prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
					prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
					
					//import Custom Student
					String CustomStudent = " ,"; //leading blank field
					// Rebuilt the same way from cells 0 to 3 of row 4.
					for (count = 0; count < 4; count++) {
						CustomStudent += tArray[4][count].trim() + ",";
					}
					prefsEditor.putString("customStudent", CustomStudent + " ");
					
					//import Positive Note sentences
					prefsEditor.putString("qpn0", tArray[5][0].trim());
					prefsEditor.putString("qpn1", tArray[5][1].trim());
					prefsEditor.putString("qpn2", tArray[5][2].trim());
					prefsEditor.putString("qpn3", tArray[5][3].trim());
					prefsEditor.putString("qpn4", tArray[5][4].trim());
					prefsEditor.putString("qpn5", tArray[5][5].trim());
					prefsEditor.putString("qpn6", tArray[5][6].trim());
					prefsEditor.putString("qpn7", tArray[5][7].trim());
					prefsEditor.putString("qpn8", tArray[5][8].trim());
					prefsEditor.putString("qpn9", tArray[5][9].trim());
					
					//import Negative Note sentences
					prefsEditor.putString("qnn0", tArray[6][0].trim());
					prefsEditor.putString("qnn1", tArray[6][1].trim());
					prefsEditor.putString("qnn2", tArray[6][2].trim());
					prefsEditor.putString("qnn3", tArray[6][3].trim());
					prefsEditor.putString("qnn4", tArray[6][4].trim());
					prefsEditor.putString("qnn5", tArray[6][5].trim());
					prefsEditor.putString("qnn6", tArray[6][6].trim());
					prefsEditor.putString("qnn7", tArray[6][7].trim());
					prefsEditor.putString("qnn8", tArray[6][8].trim());
					prefsEditor.putString("qnn9", tArray[6][9].trim());
					
					//import Advisors
					String defaultValue = "";
					
					// All 90 advisor cells are joined in file order. Here the blank first field is
					// added when storing rather than when starting the builder, which gives the
					// same framing as the other lists.
					for (count = 0; count < 30; count++) {
						defaultValue += tArray[7][(count*3)].trim() + ",";
						defaultValue += tArray[7][(count*3)+1].trim() + ",";
						defaultValue += tArray[7][(count*3)+2].trim() + ",";
					}
					
					prefsEditor.putString("advisors", " ," + defaultValue + " ");
					
					//import Absence and attendance messages
					prefsEditor.putString("pUAMessage", tArray[8][0].trim());
					prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
					prefsEditor.putString("pMIMessage", tArray[8][2].trim());
					prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
					
					//import Grade Category Names
					String categoryValue = " ,";
					for (int j = 0; j < 6; j++){
						categoryValue += tArray[9][j].trim() + ",";
					}
					prefsEditor.putString("defaultCategoryNames", categoryValue + " ");
					
					String[] yearValue = {"","1","2","3","4","5"};
					
					// Rows 10 to 15 go through importCategorySets, which writes through the editor
					// assigned at the top of this method.
					importCategorySets(tArray, yearValue);
					
					//Gradebook symbols and percents
					int count3;
					String gbSymbolValue = " ,";
					String gbPercentValue = " ,";
					String gbPercentValueUL = " ,";
					// Cell count3*3+1 holds the gPercentULUser value and cell count3*3+2 the
					// gPercentUser value, as exportSettings writes them. The builder names are
					// crossed relative to the keys, but each key below receives the column it was
					// exported from.
					for (count3 = 0; count3 < 30; count3++) {
						gbSymbolValue += tArray[16][count3*3].trim() + ",";
						gbPercentValue += tArray[16][(count3*3)+1].trim() + ",";
						gbPercentValueUL += tArray[16][(count3*3)+2].trim() + ",";
					}
					prefsEditor.putString("gSymbolUser", gbSymbolValue + " ");
					prefsEditor.putString("gPercentULUser", gbPercentValue +" ");
					prefsEditor.putString("gPercentUser", gbPercentValueUL + " ");
					
					//Misc settings
					prefsEditor.putString("teacherName", tArray[17][0].trim());
					prefsEditor.putString("GmailUserName", tArray[17][1].trim());
					prefsEditor.putString("smtpAddress", tArray[17][2].trim());
					prefsEditor.putString("smtpPort", tArray[17][3].trim());
					
					// The cell is compared untrimmed. exportSettings writes true or false with no
					// surrounding space, so the comparison matches its output.
					if (tArray[17][4].equals("true")) {
						prefsEditor.putBoolean("titleBarStatus", true);
					}
					else { prefsEditor.putBoolean("titleBarStatus", false); }
					
					if (tArray[17][5].equals("true")) {
						prefsEditor.putBoolean("gradeStatus", true);
					}
					else { prefsEditor.putBoolean("gradeStatus", false); }
					
					// Field 6 is parsed as an int; a cell that is not a plain integer throws
					// NumberFormatException and sends control to the catch below.
					prefsEditor.putInt("defaultAttendanceIntValue", Integer.parseInt(tArray[17][6].trim()));
					prefsEditor.putString("defaultAssignmentYNValue", tArray[17][7].trim());
					prefsEditor.putString("defaultAssignmentPointsValue", tArray[17][8].trim());
					// After the color scheme, field 10 (font size) and field 16 (scale size) of
					// row 17 are not read in this branch, so those two preferences keep their
					// current values.
					prefsEditor.putString("colorScheme", tArray[17][9].trim());
					
					if (tArray[17][11].equals("true")) {
						prefsEditor.putBoolean("USdate", true);
					}
					else { prefsEditor.putBoolean("USdate", false); }
					
					if (tArray[17][12].equals("true")) {
						prefsEditor.putBoolean("vibrateTouch", true);
					}else { prefsEditor.putBoolean("vibrateTouch", false); }
					
					if (tArray[17][13].equals("true")) {
						prefsEditor.putBoolean("firstNameFirst", true);
					}
					else { prefsEditor.putBoolean("firstNameFirst", false); }
					
					if (tArray[17][14].equals("true")) {
						prefsEditor.putBoolean("firstNameCaps", true);
					}
					else { prefsEditor.putBoolean("firstNameCaps", false); }
					
					if (tArray[17][15].equals("true")) {
						prefsEditor.putBoolean("lastNameCaps", true);
					}
					else { prefsEditor.putBoolean("lastNameCaps", false); }
					
					//Decimal separator:
					if (tArray[17][17].trim().equals("comma")) {
						// The word comma restores ",", and any other text, including period,
						// restores "."; the cell is trimmed before the comparison.
						prefsEditor.putString("dseparator", ",");
					}
					else { prefsEditor.putString("dseparator", "."); }
					
					//Voice Student Enabled status:
					if (tArray[17][18].equals("true")) {
						prefsEditor.putBoolean("randomVoiceEnabled", true);
					}
					else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
					
					//Speak random student first name only
					if (tArray[17][19].equals("true")) {
						prefsEditor.putBoolean("speakFirstNameOnly", true);
					}
					else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
					
					//Show student numbers
					if (tArray[17][20].equals("true")) {
						prefsEditor.putBoolean("studentNumbers", true);
					}
					else { prefsEditor.putBoolean("studentNumbers", false); }
					
					//Random student default message
					prefsEditor.putString("defaultRandomStudentMessage", tArray[17][21].trim());
					
					//Layout order:
					if (tArray[17][22].equals("true")) {
						prefsEditor.putBoolean("layoutOrder", true);
					}
					else { prefsEditor.putBoolean("layoutOrder", false); }
					
					//Import Done Late symbols and values
					String DefDoneLateSymbol = " ,";
					String DefDoneLatePercent = " ,";
					 // Row 18 pairs are stored untrimmed, and the result ends in a comma with no
					 // trailing space. split still yields indices 1 to 3 because it drops only
					 // trailing empty strings.
					 for (count = 0; count < 3; count++) {
						 DefDoneLateSymbol += tArray[18][count*2] + ",";
						 DefDoneLatePercent += tArray[18][(count*2)+1] + ",";
					 }
					prefsEditor.putString("DoneLateSymbols", DefDoneLateSymbol);
					prefsEditor.putString("DoneLatePercent", DefDoneLatePercent);
					
					//Import  Grade Range values and colors
				     String grValue = ",";
					 String grColor = " ,";
					 for (count = 0; count < 4; count++) {
						 grValue += tArray[19][count] + ",";
					 }
					 // Cells 4 to 8 of row 19 are the five colors, stored with the usual blank
					 // first field; exportSettings parses each one as an int.
					 for (count = 0; count < 5; count++) {
						 grColor += tArray[19][count+4] + ",";
					 }
					 prefsEditor.putString("gradeRangeValues", grValue);
					 prefsEditor.putString("gradeRangeColors", grColor);
					
					//Default show settings
					if (tArray[20][0].equals("true")) {
						// Row 20 supplies the nine show flags by position, cells 0 to 8; the blank
						// tenth field that exportSettings writes is not read.
						prefsEditor.putBoolean("defaultShowID", true);
					}
					else { prefsEditor.putBoolean("defaultShowID", false); }
					
					if (tArray[20][1].equals("true")) {
						prefsEditor.putBoolean("defaultShowAddress", true);
					}
					else { prefsEditor.putBoolean("defaultShowAddress", false); }
					
					if (tArray[20][2].equals("true")) {
						prefsEditor.putBoolean("defaultShowAdvisor", true);
					}
					else { prefsEditor.putBoolean("defaultShowAdvisor", false); }
					
					if (tArray[20][3].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom1", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom1", false); }
					
					if (tArray[20][4].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom2", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom2", false); }
					
					if (tArray[20][5].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom3", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom3", false); }
					
					if (tArray[20][6].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom4", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom4", false); }
					
					if (tArray[20][7].equals("true")) {
						prefsEditor.putBoolean("defaultShowParent1", true);
					}
					else { prefsEditor.putBoolean("defaultShowParent1", false); }
					
					if (tArray[20][8].equals("true")) {
						prefsEditor.putBoolean("defaultShowParent2", true);
					}
					else { prefsEditor.putBoolean("defaultShowParent2", false); }
					
					// commit() writes the staged values to disk on the calling thread. It is
					// reached only when every read above has succeeded.
					prefsEditor.commit();
					
				} //end_try
				catch (Exception ex) {
					//an incomplete file is not committed
				} //end_catch
			}//end_if statement that determines file version
			
			else if (tArray[0][0].equals(settingsVersion9)){
					
						//version 9 settings import section
						
						try {
							//import Attendance settings
							int count;
							// Version 9 reads rows 1 to 17 like version 10, but its done-late,
							// grade range and show rows are at 20, 21 and 22; rows 18 and 19 are
							// not read.
							String defaultAttendanceSymbols = "";
							String defaultAttendanceText = "";
							String defaultAttendanceColors = "";
							for (count = 0; count < 12; count++) {
								defaultAttendanceSymbols += tArray[1][count].trim() + ",";
								defaultAttendanceText += tArray[2][count].trim() + ",";
								defaultAttendanceColors += tArray[3][count].trim() + ",";
							}
							prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
							prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
							prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
							
							//import Custom Student
							String CustomStudent = " ,"; //leading blank field
							for (count = 0; count < 4; count++) {
								CustomStudent += tArray[4][count].trim() + ",";
							}
							prefsEditor.putString("customStudent", CustomStudent + " ");
							
							//import Positive Note sentences
							prefsEditor.putString("qpn0", tArray[5][0].trim());
							prefsEditor.putString("qpn1", tArray[5][1].trim());
							prefsEditor.putString("qpn2", tArray[5][2].trim());
							prefsEditor.putString("qpn3", tArray[5][3].trim());
							prefsEditor.putString("qpn4", tArray[5][4].trim());
							prefsEditor.putString("qpn5", tArray[5][5].trim());
							prefsEditor.putString("qpn6", tArray[5][6].trim());
							prefsEditor.putString("qpn7", tArray[5][7].trim());
							prefsEditor.putString("qpn8", tArray[5][8].trim());
							prefsEditor.putString("qpn9", tArray[5][9].trim());
							
							//import Negative Note sentences
							prefsEditor.putString("qnn0", tArray[6][0].trim());
							prefsEditor.putString("qnn1", tArray[6][1].trim());
							prefsEditor.putString("qnn2", tArray[6][2].trim());
							prefsEditor.putString("qnn3", tArray[6][3].trim());
							prefsEditor.putString("qnn4", tArray[6][4].trim());
							prefsEditor.putString("qnn5", tArray[6][5].trim());
							prefsEditor.putString("qnn6", tArray[6][6].trim());
							prefsEditor.putString("qnn7", tArray[6][7].trim());
							prefsEditor.putString("qnn8", tArray[6][8].trim());
							prefsEditor.putString("qnn9", tArray[6][9].trim());
							
							//import Advisors
							String defaultValue = "";
							
							for (count = 0; count < 30; count++) {
								defaultValue += tArray[7][(count*3)].trim() + ",";
								defaultValue += tArray[7][(count*3)+1].trim() + ",";
								defaultValue += tArray[7][(count*3)+2].trim() + ",";
							}
							
							prefsEditor.putString("advisors", " ," + defaultValue + " ");
							
							//import Absence and attendance messages
							prefsEditor.putString("pUAMessage", tArray[8][0].trim());
							prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
							prefsEditor.putString("pMIMessage", tArray[8][2].trim());
							prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
							
							//import Grade Category Names
							String categoryValue = " ,";
							for (int j = 0; j < 6; j++){
								categoryValue += tArray[9][j].trim() + ",";
							}
							prefsEditor.putString("defaultCategoryNames", categoryValue + " ");
							
							String[] yearValue = {"","1","2","3","4","5"};
							
							importCategorySets(tArray, yearValue);
							
							//Gradebook symbols and percents
							int count3;
							String gbSymbolValue = " ,";
							String gbPercentValue = " ,";
							String gbPercentValueUL = " ,";
							for (count3 = 0; count3 < 30; count3++) {
								gbSymbolValue += tArray[16][count3*3].trim() + ",";
								gbPercentValue += tArray[16][(count3*3)+1].trim() + ",";
								gbPercentValueUL += tArray[16][(count3*3)+2].trim() + ",";
							}
							prefsEditor.putString("gSymbolUser", gbSymbolValue + " ");
							prefsEditor.putString("gPercentULUser", gbPercentValue +" ");
							prefsEditor.putString("gPercentUser", gbPercentValueUL + " ");
							
							//Misc settings
							prefsEditor.putString("teacherName", tArray[17][0].trim());
							prefsEditor.putString("GmailUserName", tArray[17][1].trim());
							prefsEditor.putString("smtpAddress", tArray[17][2].trim());
							prefsEditor.putString("smtpPort", tArray[17][3].trim());
							
							if (tArray[17][4].equals("true")) {
								prefsEditor.putBoolean("titleBarStatus", true);
							}
							else { prefsEditor.putBoolean("titleBarStatus", false); }
							
							if (tArray[17][5].equals("true")) {
								prefsEditor.putBoolean("gradeStatus", true);
							}
							else { prefsEditor.putBoolean("gradeStatus", false); }
							
							prefsEditor.putInt("defaultAttendanceIntValue", Integer.parseInt(tArray[17][6].trim()));
							prefsEditor.putString("defaultAssignmentYNValue", tArray[17][7].trim());
							prefsEditor.putString("defaultAssignmentPointsValue", tArray[17][8].trim());
							prefsEditor.putString("colorScheme", tArray[17][9].trim());
							// Unlike version 10, this branch restores font size from field 10 of
							// row 17; scale size at field 16 is still not read.
							prefsEditor.putInt("fontSize", Integer.parseInt(tArray[17][10].trim()));
							
							if (tArray[17][11].equals("true")) {
								prefsEditor.putBoolean("USdate", true);
							}
							else { prefsEditor.putBoolean("USdate", false); }
							
							if (tArray[17][12].equals("true")) {
								prefsEditor.putBoolean("vibrateTouch", true);
							}else { prefsEditor.putBoolean("vibrateTouch", false); }
							
							if (tArray[17][13].equals("true")) {
								prefsEditor.putBoolean("firstNameFirst", true);
							}
							else { prefsEditor.putBoolean("firstNameFirst", false); }
							
							if (tArray[17][14].equals("true")) {
								prefsEditor.putBoolean("firstNameCaps", true);
							}
							else { prefsEditor.putBoolean("firstNameCaps", false); }
							
							if (tArray[17][15].equals("true")) {
								prefsEditor.putBoolean("lastNameCaps", true);
							}
							else { prefsEditor.putBoolean("lastNameCaps", false); }
							
							//Decimal separator:
							if (tArray[17][17].trim().equals("comma")) {
								prefsEditor.putString("dseparator", ",");
							}
							else { prefsEditor.putString("dseparator", "."); }
							
							//Voice Student Enabled status:
							if (tArray[17][18].equals("true")) {
								prefsEditor.putBoolean("randomVoiceEnabled", true);
							}
							else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
							
							//Speak random student first name only
							if (tArray[17][19].equals("true")) {
								prefsEditor.putBoolean("speakFirstNameOnly", true);
							}
							else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
							
							//Show student numbers
							if (tArray[17][20].equals("true")) {
								prefsEditor.putBoolean("studentNumbers", true);
							}
							else { prefsEditor.putBoolean("studentNumbers", false); }
							
							//Random student default message
							prefsEditor.putString("defaultRandomStudentMessage", tArray[17][21].trim());
							
							//Layout order:
							if (tArray[17][22].equals("true")) {
								prefsEditor.putBoolean("layoutOrder", true);
							}
							else { prefsEditor.putBoolean("layoutOrder", false); }
							
							//Import Done Late symbols and values
							String DefDoneLateSymbol = " ,";
							String DefDoneLatePercent = " ,";
							 for (count = 0; count < 3; count++) {
								 // Done-late pairs come from row 20 here, two rows later than in
								 // version 10.
								 DefDoneLateSymbol += tArray[20][count*2] + ",";
								 DefDoneLatePercent += tArray[20][(count*2)+1] + ",";
							 }
							prefsEditor.putString("DoneLateSymbols", DefDoneLateSymbol);
							prefsEditor.putString("DoneLatePercent", DefDoneLatePercent);
							
							//Import  Grade Range values and colors
						     String grValue = ",";
							 String grColor = " ,";
							 for (count = 0; count < 4; count++) {
								 // Grade range values and colors come from row 21, and the show
								 // flags below come from row 22.
								 grValue += tArray[21][count] + ",";
							 }
							 for (count = 0; count < 5; count++) {
								 grColor += tArray[21][count+4] + ",";
							 }
							 prefsEditor.putString("gradeRangeValues", grValue);
							 prefsEditor.putString("gradeRangeColors", grColor);
							
							//Default show settings
							if (tArray[22][0].equals("true")) {
								prefsEditor.putBoolean("defaultShowID", true);
							}
							else { prefsEditor.putBoolean("defaultShowID", false); }
							
							if (tArray[22][1].equals("true")) {
								prefsEditor.putBoolean("defaultShowAddress", true);
							}
							else { prefsEditor.putBoolean("defaultShowAddress", false); }
							
							if (tArray[22][2].equals("true")) {
								prefsEditor.putBoolean("defaultShowAdvisor", true);
							}
							else { prefsEditor.putBoolean("defaultShowAdvisor", false); }
							
							if (tArray[22][3].equals("true")) {
								prefsEditor.putBoolean("defaultShowCustom1", true);
							}
							else { prefsEditor.putBoolean("defaultShowCustom1", false); }
							
							if (tArray[22][4].equals("true")) {
								prefsEditor.putBoolean("defaultShowCustom2", true);
							}
							else { prefsEditor.putBoolean("defaultShowCustom2", false); }
							
							if (tArray[22][5].equals("true")) {
								prefsEditor.putBoolean("defaultShowCustom3", true);
							}
							else { prefsEditor.putBoolean("defaultShowCustom3", false); }
							
							if (tArray[22][6].equals("true")) {
								prefsEditor.putBoolean("defaultShowCustom4", true);
							}
							else { prefsEditor.putBoolean("defaultShowCustom4", false); }
							
							if (tArray[22][7].equals("true")) {
								prefsEditor.putBoolean("defaultShowParent1", true);
							}
							else { prefsEditor.putBoolean("defaultShowParent1", false); }
							
							if (tArray[22][8].equals("true")) {
								prefsEditor.putBoolean("defaultShowParent2", true);
							}
							else { prefsEditor.putBoolean("defaultShowParent2", false); }
							
							// The single commit of this branch, reached only after every cell
							// above has been read without an exception.
							prefsEditor.commit();
							
						} //end_try
						catch (Exception ex) {
							//an incomplete file is not committed
						} //end_catch

			}//end if_statement to determine the file version for version 9
			else if (tArray[0][0].equals(settingsVersion8)){
				// Version 8 has no category rows and no try block. Row 9 is the misc row, row 10
				// holds three year symbols and row 11 the ten defaultMPSymbol values. Rows 12 to
				// 14 hold done-late pairs, grade ranges and show flags.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				prefsEditor.putString("qpn7", tArray[5][7].trim());
				prefsEditor.putString("qpn8", tArray[5][8].trim());
				prefsEditor.putString("qpn9", tArray[5][9].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				prefsEditor.putString("qnn7", tArray[6][7].trim());
				prefsEditor.putString("qnn8", tArray[6][8].trim());
				prefsEditor.putString("qnn9", tArray[6][9].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("pUAMessage", tArray[8][0].trim());
				prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
				prefsEditor.putString("pMIMessage", tArray[8][2].trim());
				prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
				
				// Row 9 here plays the part of version 10's row 17, with the same field positions
				// 0 to 22.
				prefsEditor.putString("teacherName", tArray[9][0].trim());
				prefsEditor.putString("GmailUserName", tArray[9][1].trim());
				prefsEditor.putString("smtpAddress", tArray[9][2].trim());
				prefsEditor.putString("smtpPort", tArray[9][3].trim());
				
				if (tArray[9][4].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}

				if (tArray[9][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				

				prefsEditor.putInt("defaultAttendanceIntValue", Integer.parseInt(tArray[9][6].trim()));
				prefsEditor.putString("defaultAssignmentYNValue", tArray[9][7].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[9][8].trim());
				prefsEditor.putString("colorScheme", tArray[9][9].trim());
				
				// Font size, field 10, is restored here, and scale size at field 16 is restored
				// below, unlike in version 10. A non-numeric cell throws out of importSettings,
				// since this branch has no catch.
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[9][10].trim()));
				
				//US date format:
				if (tArray[9][11].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[9][12].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//First name first ordering:
				if (tArray[9][13].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Capitalize first name, last name:
				if (tArray[9][14].equals("true")) {
					prefsEditor.putBoolean("firstNameCaps", true);
				}
				else { prefsEditor.putBoolean("firstNameCaps", false); }
				
				if (tArray[9][15].equals("true")) {
					prefsEditor.putBoolean("lastNameCaps", true);
				}
				else { prefsEditor.putBoolean("lastNameCaps", false); }
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[9][16].trim());
				
				//Decimal separator:
				if (tArray[9][17].trim().equals("comma")) {
					prefsEditor.putString("dseparator", ",");
				}
				else { prefsEditor.putString("dseparator", "."); }
				
				//Voice Student Enabled status:
				if (tArray[9][18].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[9][19].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[9][20].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[9][21].trim());
				
				//Layout order:
				if (tArray[9][22].equals("true")) {
					prefsEditor.putBoolean("layoutOrder", true);
				}
				else { prefsEditor.putBoolean("layoutOrder", false); }

				
				// Cells 0 to 2 of row 10 become defaultYearSymbol0 to defaultYearSymbol2.
				// exportSettings writes neither these keys nor the defaultMPSymbol keys, so they
				// are set only from files of version 8 or older.
				prefsEditor.putString("defaultYearSymbol0", tArray[10][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[10][1].trim());
				prefsEditor.putString("defaultYearSymbol2", tArray[10][2].trim());
				
				for (count = 0; count < 10; count++){
					// Keys are numbered from 1, so cell 0 of row 11 becomes defaultMPSymbol1 and
					// cell 9 becomes defaultMPSymbol10.
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[11][count].trim());
				}
				
				//Import Done Late symbols and values
				String DefDoneLateSymbol = " ,";
				String DefDoneLatePercent = " ,";
				 for (count = 0; count < 3; count++) {
					 // Row 12 holds the three done-late pairs, stored untrimmed as in the newer
					 // branches.
					 DefDoneLateSymbol += tArray[12][count*2] + ",";
					 DefDoneLatePercent += tArray[12][(count*2)+1] + ",";
				 }
				prefsEditor.putString("DoneLateSymbols", DefDoneLateSymbol);
				prefsEditor.putString("DoneLatePercent", DefDoneLatePercent);
				
				//Import  Grade Range values and colors
			     String grValue = ",";
				 String grColor = " ,";
				 for (count = 0; count < 4; count++) {
					 // Row 13 holds four range values then five colors; the show flags follow on
					 // row 14.
					 grValue += tArray[13][count] + ",";
				 }
				 for (count = 0; count < 5; count++) {
					 grColor += tArray[13][count+4] + ",";
				 }
				 prefsEditor.putString("gradeRangeValues", grValue);
				 prefsEditor.putString("gradeRangeColors", grColor);
				
				//Default show settings
				if (tArray[14][0].equals("true")) {
					prefsEditor.putBoolean("defaultShowID", true);
				}
				else { prefsEditor.putBoolean("defaultShowID", false); }
				
				if (tArray[14][1].equals("true")) {
					prefsEditor.putBoolean("defaultShowAddress", true);
				}
				else { prefsEditor.putBoolean("defaultShowAddress", false); }
				
				if (tArray[14][2].equals("true")) {
					prefsEditor.putBoolean("defaultShowAdvisor", true);
				}
				else { prefsEditor.putBoolean("defaultShowAdvisor", false); }
				
				if (tArray[14][3].equals("true")) {
					prefsEditor.putBoolean("defaultShowCustom1", true);
				}
				else { prefsEditor.putBoolean("defaultShowCustom1", false); }
				
				if (tArray[14][4].equals("true")) {
					prefsEditor.putBoolean("defaultShowCustom2", true);
				}
				else { prefsEditor.putBoolean("defaultShowCustom2", false); }
				
				if (tArray[14][5].equals("true")) {
					prefsEditor.putBoolean("defaultShowCustom3", true);
				}
				else { prefsEditor.putBoolean("defaultShowCustom3", false); }
				
				if (tArray[14][6].equals("true")) {
					prefsEditor.putBoolean("defaultShowCustom4", true);
				}
				else { prefsEditor.putBoolean("defaultShowCustom4", false); }
				
				if (tArray[14][7].equals("true")) {
					prefsEditor.putBoolean("defaultShowParent1", true);
				}
				else { prefsEditor.putBoolean("defaultShowParent1", false); }
				
				if (tArray[14][8].equals("true")) {
					prefsEditor.putBoolean("defaultShowParent2", true);
				}
				else { prefsEditor.putBoolean("defaultShowParent2", false); }
				
				// Commits everything staged in this branch at once.
				prefsEditor.commit();
			}
			
			//else if statement for version 7:
			else if (tArray[0][0].equals(settingsVersion7)){
					// Version 7 has seven positive and seven negative notes, so qpn7 to qpn9 and
					// qnn7 to qnn9 keep their current values. Its row 9 has 21 fields and no
					// layout order flag.
					int count;
					String defaultAttendanceSymbols = "";
					String defaultAttendanceText = "";
			        String defaultAttendanceColors = "";
					for (count = 0; count < 12; count++) {
						defaultAttendanceSymbols += tArray[1][count].trim() + ",";
						defaultAttendanceText += tArray[2][count].trim() + ",";
						defaultAttendanceColors += tArray[3][count].trim() + ",";
					}
					prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
					prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
					prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
					
					String CustomStudent = " ,"; //leading blank field
					for (count = 0; count < 4; count++) {
						CustomStudent += tArray[4][count].trim() + ",";
					}
					prefsEditor.putString("customStudent", CustomStudent + " ");

					// Only cells 0 to 6 of rows 5 and 6 are read for this version.
					prefsEditor.putString("qpn0", tArray[5][0].trim());
					prefsEditor.putString("qpn1", tArray[5][1].trim());
					prefsEditor.putString("qpn2", tArray[5][2].trim());
					prefsEditor.putString("qpn3", tArray[5][3].trim());
					prefsEditor.putString("qpn4", tArray[5][4].trim());
					prefsEditor.putString("qpn5", tArray[5][5].trim());
					prefsEditor.putString("qpn6", tArray[5][6].trim());
					
					prefsEditor.putString("qnn0", tArray[6][0].trim());
					prefsEditor.putString("qnn1", tArray[6][1].trim());
					prefsEditor.putString("qnn2", tArray[6][2].trim());
					prefsEditor.putString("qnn3", tArray[6][3].trim());
					prefsEditor.putString("qnn4", tArray[6][4].trim());
					prefsEditor.putString("qnn5", tArray[6][5].trim());
					prefsEditor.putString("qnn6", tArray[6][6].trim());
					
					String defaultValue = "";
					
					for (count = 0; count < 30; count++) {
						defaultValue += tArray[7][(count*3)].trim() + ",";
						defaultValue += tArray[7][(count*3)+1].trim() + ",";
						defaultValue += tArray[7][(count*3)+2].trim() + ",";
					}
					
					prefsEditor.putString("advisors", " ," + defaultValue + " ");
					
					prefsEditor.putString("pUAMessage", tArray[8][0].trim());
					prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
					prefsEditor.putString("pMIMessage", tArray[8][2].trim());
					prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
					
					prefsEditor.putString("teacherName", tArray[9][0].trim());
					prefsEditor.putString("GmailUserName", tArray[9][1].trim());
					prefsEditor.putString("smtpAddress", tArray[9][2].trim());
					prefsEditor.putString("smtpPort", tArray[9][3].trim());

					if (tArray[9][4].equals("true")) {
						prefsEditor.putBoolean("titleBarStatus", true);
						}
					else {
						  prefsEditor.putBoolean("titleBarStatus", false);
						}
					

					if (tArray[9][5].equals("true")) {
						prefsEditor.putBoolean("gradeStatus", true);
					}
					else { 
						prefsEditor.putBoolean("gradeStatus", false); 
					}
					
					
					// From version 7 down, this integer is stored under defaultAttendanceValue,
					// while exportSettings and the version 8 to 10 branches use
					// defaultAttendanceIntValue.
					prefsEditor.putInt("defaultAttendanceValue", Integer.parseInt(tArray[9][6].trim()));
					prefsEditor.putString("defaultAssignmentYNValue", tArray[9][7].trim());
					prefsEditor.putString("defaultAssignmentPointsValue", tArray[9][8].trim());
					prefsEditor.putString("colorScheme", tArray[9][9].trim());
					
					// After font size and the flags at fields 11 and 12, this layout differs from
					// version 8. Field 13 is one capitalization string stored as nameCapsStatus,
					// followed by scale size at 14, the separator word at 15 and the
					// first-name-first flag at 16. The voice, name-only and student number flags
					// and the message occupy 17 to 20.
					prefsEditor.putInt("fontSize", Integer.parseInt(tArray[9][10].trim()));
					
					//US date format:
					if (tArray[9][11].equals("true")) {
						prefsEditor.putBoolean("USdate", true);
					}
					else { 
						prefsEditor.putBoolean("USdate", false);
					}
					
					//Vibrate on touch:
					if (tArray[9][12].equals("true")) {
						prefsEditor.putBoolean("vibrateTouch", true);
					}
					else { 
						prefsEditor.putBoolean("vibrateTouch", false);
					}
					
					//Name capitalization status:
					prefsEditor.putString("nameCapsStatus", tArray[9][13].trim());
					
					//Scale size
					prefsEditor.putString("scaleSize", tArray[9][14].trim());
					
					//Decimal separator:
					if (tArray[9][15].trim().equals("comma")) {
						prefsEditor.putString("dseparator", ",");
					}
					else { prefsEditor.putString("dseparator", "."); }
					
					//First name first ordering:
					if (tArray[9][16].equals("true")) {
						prefsEditor.putBoolean("firstNameFirst", true);
					}
					else { prefsEditor.putBoolean("firstNameFirst", false); }
					
					//Voice Student Enabled status:
					if (tArray[9][17].equals("true")) {
						prefsEditor.putBoolean("randomVoiceEnabled", true);
					}
					else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
					
					//Speak random student first name only
					if (tArray[9][18].equals("true")) {
						prefsEditor.putBoolean("speakFirstNameOnly", true);
					}
					else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
					
					//Show student numbers
					if (tArray[9][19].equals("true")) {
						prefsEditor.putBoolean("studentNumbers", true);
					}
					else { prefsEditor.putBoolean("studentNumbers", false); }
					
					//Random student default message
					prefsEditor.putString("defaultRandomStudentMessage", tArray[9][20].trim());
					
					// Rows 10 to 14 follow the version 8 layout: year symbols, defaultMPSymbol
					// values, done-late pairs, grade ranges and show flags.
					prefsEditor.putString("defaultYearSymbol0", tArray[10][0].trim());
					prefsEditor.putString("defaultYearSymbol1", tArray[10][1].trim());
					prefsEditor.putString("defaultYearSymbol2", tArray[10][2].trim());
					
					for (count = 0; count < 10; count++){
						int count5 = count+1;
						prefsEditor.putString("defaultMPSymbol"+ count5, tArray[11][count].trim());
					}
					
					//Import Done Late symbols and values
					String DefDoneLateSymbol = " ,";
					String DefDoneLatePercent = " ,";
					 for (count = 0; count < 3; count++) {
						 DefDoneLateSymbol += tArray[12][count*2] + ",";
						 DefDoneLatePercent += tArray[12][(count*2)+1] + ",";
					 }
					prefsEditor.putString("DoneLateSymbols", DefDoneLateSymbol);
					prefsEditor.putString("DoneLatePercent", DefDoneLatePercent);
					
					//Import  Grade Range values and colors
				     String grValue = ",";
					 String grColor = " ,";
					 for (count = 0; count < 4; count++) {
						 grValue += tArray[13][count] + ",";
					 }
					 for (count = 0; count < 5; count++) {
						 grColor += tArray[13][count+4] + ",";
					 }
					 prefsEditor.putString("gradeRangeValues", grValue);
					 prefsEditor.putString("gradeRangeColors", grColor);
					
					//Default show settings
					if (tArray[14][0].equals("true")) {
						prefsEditor.putBoolean("defaultShowID", true);
					}
					else { prefsEditor.putBoolean("defaultShowID", false); }
					
					if (tArray[14][1].equals("true")) {
						prefsEditor.putBoolean("defaultShowAddress", true);
					}
					else { prefsEditor.putBoolean("defaultShowAddress", false); }
					
					if (tArray[14][2].equals("true")) {
						prefsEditor.putBoolean("defaultShowAdvisor", true);
					}
					else { prefsEditor.putBoolean("defaultShowAdvisor", false); }
					
					if (tArray[14][3].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom1", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom1", false); }
					
					if (tArray[14][4].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom2", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom2", false); }
					
					if (tArray[14][5].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom3", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom3", false); }
					
					if (tArray[14][6].equals("true")) {
						prefsEditor.putBoolean("defaultShowCustom4", true);
					}
					else { prefsEditor.putBoolean("defaultShowCustom4", false); }
					
					if (tArray[14][7].equals("true")) {
						prefsEditor.putBoolean("defaultShowParent1", true);
					}
					else { prefsEditor.putBoolean("defaultShowParent1", false); }
					
					if (tArray[14][8].equals("true")) {
						prefsEditor.putBoolean("defaultShowParent2", true);
					}
					else { prefsEditor.putBoolean("defaultShowParent2", false); }
					
					prefsEditor.commit();
		
				}// this is the end of the else if statement to check if file version is 7
			
			else if (tArray[0][0].equals(settingsVersion6)){
				// Version 6 matches version 7 up to row 11, but it has no done-late, grade range
				// or show rows, so those preferences keep their current values.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("pUAMessage", tArray[8][0].trim());
				prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
				prefsEditor.putString("pMIMessage", tArray[8][2].trim());
				prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
				
				prefsEditor.putString("teacherName", tArray[9][0].trim());
				prefsEditor.putString("GmailUserName", tArray[9][1].trim());
				prefsEditor.putString("smtpAddress", tArray[9][2].trim());
				prefsEditor.putString("smtpPort", tArray[9][3].trim());

				if (tArray[9][4].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				

				if (tArray[9][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				
				// Field 6 of row 9 is parsed as an int under the defaultAttendanceValue key; a
				// non-numeric cell throws out of importSettings before the commit.
				prefsEditor.putInt("defaultAttendanceValue", Integer.parseInt(tArray[9][6].trim()));
				prefsEditor.putString("defaultAssignmentYNValue", tArray[9][7].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[9][8].trim());
				prefsEditor.putString("colorScheme", tArray[9][9].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[9][10].trim()));
				
				//US date format:
				if (tArray[9][11].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[9][12].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[9][13].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[9][14].trim());
				
				//Decimal separator:
				if (tArray[9][15].trim().equals("comma")) {
					prefsEditor.putString("dseparator", ",");
				}
				else { prefsEditor.putString("dseparator", "."); }
				
				//First name first ordering:
				if (tArray[9][16].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[9][17].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[9][18].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[9][19].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[9][20].trim());
				
				
				prefsEditor.putString("defaultYearSymbol0", tArray[10][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[10][1].trim());
				prefsEditor.putString("defaultYearSymbol2", tArray[10][2].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[11][count].trim());
				}
				
				prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 6
			
			else if (tArray[0][0].equals(this.settingsVersion5)) {
				// Version 5 has no server address or port, so every row 9 field after the user
				// name sits two positions earlier than in version 6. The title bar flag is at 2,
				// grade status at 3, and so on through the random-student message at 18.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("pUAMessage", tArray[8][0].trim());
				prefsEditor.putString("pAltUAMessage", tArray[8][1].trim());
				prefsEditor.putString("pMIMessage", tArray[8][2].trim());
				prefsEditor.putString("pAltMiMessage", tArray[8][3].trim());
				
				prefsEditor.putString("teacherName", tArray[9][0].trim());
				prefsEditor.putString("GmailUserName", tArray[9][1].trim());

				if (tArray[9][2].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				

				if (tArray[9][3].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				
				// The attendance integer is at field 4 and font size at field 8, both parsed with
				// Integer.parseInt.
				prefsEditor.putInt("defaultAttendanceValue", Integer.parseInt(tArray[9][4].trim()));
				prefsEditor.putString("defaultAssignmentYNValue", tArray[9][5].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[9][6].trim());
				prefsEditor.putString("colorScheme", tArray[9][7].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[9][8].trim()));
				
				//US date format:
				if (tArray[9][9].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[9][10].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[9][11].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[9][12].trim());
				
				//Decimal separator:
				if (tArray[9][13].trim().equals("comma")) {
					prefsEditor.putString("dseparator", ",");
				}
				else { prefsEditor.putString("dseparator", "."); }
				
				//First name first ordering:
				if (tArray[9][14].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[9][15].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[9][16].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[9][17].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[9][18].trim());
				
				
				// Year symbols and defaultMPSymbol values come from rows 10 and 11 as in versions
				// 6 to 8, and nothing is read after them.
				prefsEditor.putString("defaultYearSymbol0", tArray[10][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[10][1].trim());
				prefsEditor.putString("defaultYearSymbol2", tArray[10][2].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[11][count].trim());
				}
				
				prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 5
			
			else if (tArray[0][0].equals(this.settingsVersion4)) {
				// Version 4 has no messages row, so the misc values sit on row 8, the year symbols
				// on row 9 and the defaultMPSymbol values on row 10. The four message keys keep
				// their current values.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				// In this misc row the read cells are spaced out: cells 2, 4, 6, 10 and 18 to 20
				// are skipped. There is no decimal separator field, so dseparator keeps its
				// current value.
				prefsEditor.putString("teacherName", tArray[8][0].trim());
				prefsEditor.putString("GmailUserName", tArray[8][1].trim());
				if (tArray[8][3].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				
				if (tArray[8][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				
				// The attendance integer is cell 7 and font size is cell 12, both parsed as ints.
				prefsEditor.putInt("defaultAttendanceValue", Integer.parseInt(tArray[8][7].trim()));
				prefsEditor.putString("defaultAssignmentYNValue", tArray[8][8].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[8][9].trim());
				prefsEditor.putString("colorScheme", tArray[8][11].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[8][12].trim()));
				
				//US date format:
				if (tArray[8][13].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[8][14].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[8][15].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[8][16].trim());
				
				//First name first ordering:
				if (tArray[8][17].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[8][21].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[8][22].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[8][23].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[8][24].trim());
				
				
				// Three year symbols come from row 9 and ten defaultMPSymbol values from row 10.
				prefsEditor.putString("defaultYearSymbol0", tArray[9][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[9][1].trim());
				prefsEditor.putString("defaultYearSymbol2", tArray[9][2].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[10][count].trim());
				}
				
				 prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 4
			
			
			else if (tArray[0][0].equals(this.settingsVersion3)) {
				// Version 3 is laid out like version 4, except that row 9 holds only two year
				// symbols, so defaultYearSymbol2 keeps its current value.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("teacherName", tArray[8][0].trim());
				prefsEditor.putString("GmailUserName", tArray[8][1].trim());
				if (tArray[8][3].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				
				if (tArray[8][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				
				prefsEditor.putInt("defaultAttendanceValue", Integer.parseInt(tArray[8][7].trim()));
				prefsEditor.putString("defaultAssignmentYNValue", tArray[8][8].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[8][9].trim());
				prefsEditor.putString("colorScheme", tArray[8][11].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[8][12].trim()));
				
				//US date format:
				if (tArray[8][13].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[8][14].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[8][15].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[8][16].trim());
				
				//First name first ordering:
				if (tArray[8][17].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[8][21].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[8][22].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[8][23].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[8][24].trim());
				
				
				// Only defaultYearSymbol0 and defaultYearSymbol1 are set for this version.
				prefsEditor.putString("defaultYearSymbol0", tArray[9][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[9][1].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[10][count].trim());
				}
				
				 prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 3
			
			else if (tArray[0][0].equals(this.settingsVersion2)) {
				// Version 2 matches version 3, except that cell 7 of row 8 is not read.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");
				
				String CustomStudent = " ,"; //leading blank field
				for (count = 0; count < 4; count++) {
					CustomStudent += tArray[4][count].trim() + ",";
				}
				prefsEditor.putString("customStudent", CustomStudent + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("teacherName", tArray[8][0].trim());
				prefsEditor.putString("GmailUserName", tArray[8][1].trim());
				if (tArray[8][3].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				
				if (tArray[8][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				// For this version the attendance integer is set to 1 rather than taken from the
				// file.
				prefsEditor.putInt("defaultAttendanceValue", 1);
				prefsEditor.putString("defaultAssignmentYNValue", tArray[8][8].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[8][9].trim());
				prefsEditor.putString("colorScheme", tArray[8][11].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[8][12].trim()));
				
				//US date format:
				if (tArray[8][13].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[8][14].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[8][15].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[8][16].trim());
				
				//First name first ordering:
				if (tArray[8][17].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[8][21].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[8][22].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[8][23].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[8][24].trim());
				
				
				prefsEditor.putString("defaultYearSymbol0", tArray[9][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[9][1].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[10][count].trim());
				}
				
				 prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 2
			
			
			else if (tArray[0][0].equals(this.settingsVersion1)) {
				// Version 1 matches version 2 without the custom student step: row 4 is not read,
				// so customStudent keeps its current value.
				int count;
				String defaultAttendanceSymbols = "";
				String defaultAttendanceText = "";
		        String defaultAttendanceColors = "";
				for (count = 0; count < 12; count++) {
					defaultAttendanceSymbols += tArray[1][count].trim() + ",";
					defaultAttendanceText += tArray[2][count].trim() + ",";
					defaultAttendanceColors += tArray[3][count].trim() + ",";
				}
				prefsEditor.putString("defaultAttendanceSymbols", " ," + defaultAttendanceSymbols + " ");
				prefsEditor.putString("defaultAttendanceText", " ," + defaultAttendanceText + " ");
				prefsEditor.putString("defaultAttendanceColors", " ," + defaultAttendanceColors + " ");

				prefsEditor.putString("qpn0", tArray[5][0].trim());
				prefsEditor.putString("qpn1", tArray[5][1].trim());
				prefsEditor.putString("qpn2", tArray[5][2].trim());
				prefsEditor.putString("qpn3", tArray[5][3].trim());
				prefsEditor.putString("qpn4", tArray[5][4].trim());
				prefsEditor.putString("qpn5", tArray[5][5].trim());
				prefsEditor.putString("qpn6", tArray[5][6].trim());
				
				prefsEditor.putString("qnn0", tArray[6][0].trim());
				prefsEditor.putString("qnn1", tArray[6][1].trim());
				prefsEditor.putString("qnn2", tArray[6][2].trim());
				prefsEditor.putString("qnn3", tArray[6][3].trim());
				prefsEditor.putString("qnn4", tArray[6][4].trim());
				prefsEditor.putString("qnn5", tArray[6][5].trim());
				prefsEditor.putString("qnn6", tArray[6][6].trim());
				
				String defaultValue = "";
				
				for (count = 0; count < 30; count++) {
					defaultValue += tArray[7][(count*3)].trim() + ",";
					defaultValue += tArray[7][(count*3)+1].trim() + ",";
					defaultValue += tArray[7][(count*3)+2].trim() + ",";
				}
				
				prefsEditor.putString("advisors", " ," + defaultValue + " ");
				
				prefsEditor.putString("teacherName", tArray[8][0].trim());
				prefsEditor.putString("GmailUserName", tArray[8][1].trim());
				if (tArray[8][3].equals("true")) {
					prefsEditor.putBoolean("titleBarStatus", true);
					}
				else {
					  prefsEditor.putBoolean("titleBarStatus", false);
					}
				
				if (tArray[8][5].equals("true")) {
					prefsEditor.putBoolean("gradeStatus", true);
				}
				else { 
					prefsEditor.putBoolean("gradeStatus", false); 
				}
				
				prefsEditor.putInt("defaultAttendanceValue", 1);
				prefsEditor.putString("defaultAssignmentYNValue", tArray[8][8].trim());
				prefsEditor.putString("defaultAssignmentPointsValue", tArray[8][9].trim());
				prefsEditor.putString("colorScheme", tArray[8][11].trim());
				
				prefsEditor.putInt("fontSize", Integer.parseInt(tArray[8][12].trim()));
				
				//US date format:
				if (tArray[8][13].equals("true")) {
					prefsEditor.putBoolean("USdate", true);
				}
				else { 
					prefsEditor.putBoolean("USdate", false);
				}
				
				//Vibrate on touch:
				if (tArray[8][14].equals("true")) {
					prefsEditor.putBoolean("vibrateTouch", true);
				}
				else { 
					prefsEditor.putBoolean("vibrateTouch", false);
				}
				
				//Name capitalization status:
				prefsEditor.putString("nameCapsStatus", tArray[8][15].trim());
				
				//Scale size
				prefsEditor.putString("scaleSize", tArray[8][16].trim());
				
				//First name first ordering:
				if (tArray[8][17].equals("true")) {
					prefsEditor.putBoolean("firstNameFirst", true);
				}
				else { prefsEditor.putBoolean("firstNameFirst", false); }
				
				//Voice Student Enabled status:
				if (tArray[8][21].equals("true")) {
					prefsEditor.putBoolean("randomVoiceEnabled", true);
				}
				else { prefsEditor.putBoolean("randomVoiceEnabled", false); }
				
				//Speak random student first name only
				if (tArray[8][22].equals("true")) {
					prefsEditor.putBoolean("speakFirstNameOnly", true);
				}
				else { prefsEditor.putBoolean("speakFirstNameOnly", false); }
				
				//Show student numbers
				if (tArray[8][23].equals("true")) {
					prefsEditor.putBoolean("studentNumbers", true);
				}
				else { prefsEditor.putBoolean("studentNumbers", false); }
				
				//Random student default message
				prefsEditor.putString("defaultRandomStudentMessage", tArray[8][24].trim());
				
				
				prefsEditor.putString("defaultYearSymbol0", tArray[9][0].trim());
				prefsEditor.putString("defaultYearSymbol1", tArray[9][1].trim());
				
				for (count = 0; count < 10; count++){
					int count5 = count+1;
					prefsEditor.putString("defaultMPSymbol"+ count5, tArray[10][count].trim());
				}
				
				 prefsEditor.commit();
			}//this is the end of the else if statement to check if file version is 1
			
			else {
				// Any other first field lands here. The editor created at the top is dropped
				// uncommitted, so no preference changes.
				showToast(context, "Not a valid settings file");
			}
		}
	}
}
