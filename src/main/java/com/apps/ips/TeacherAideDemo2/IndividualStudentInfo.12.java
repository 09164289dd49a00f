package com.apps.ips.TeacherAideDemo2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import com.c.p;
import com.google.api.services.gmail.Gmail;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Emails progress report PDFs for a class and draws a pie chart of one student's category grades.
 */
public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {
	
	SharedPreferences prefs;
	double averageRatio;
	int pageCount, cellPadding, pageIndex, screenWidth, screenHeight, studentIndex, studentCount, parentEmailCount, advisorEmailCount;
	boolean parentEmailsSent, advisorEmailsSent, rightToLeft, emailValid, loaded;
	String deviceType, orientationSetting, emailProvider, accountName, emailPassword, advisorFileName, className;
	p baseFont;
	float density;
	final String[] columnLabels;	// str
	final int columnCount;			// int
	String[] firstNames, lastNames, studentEmails, contactPrimary, contactSecondary, advisorNames, droppedFlag, legendLabelsB;	// str
	int[][] categoryGrades;		// int - at minimum, students x 12
	Paint linePaint;
	boolean[] dayFlags;
	int[] sliceColors, sliceAngles;
	RectF chartBounds;
	Gmail gmailService;
	
    /**
     * Counts recipients, then mails students, parents and advisors in that order, publishing a
     * percentage after each step.
     */
    private class EmailSendTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog = new ProgressDialog(IndividualStudentInfo.this);
		String progressPercent = "0";
		String storageDir = Environment.getExternalStorageDirectory().toString();		
		String advisorList = ""; 			// str - <advisor name>,<advisor name>,...
		
		@Override
	    protected void onPreExecute() {
		   super.onPreExecute();
		   progressDialog.setMessage(getString(R.string.ReportProgressMessage));
		   progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
		   // The dialog cannot be dismissed until onPostExecute closes it.
		   progressDialog.setCancelable(false);
		   progressDialog.show();
	   }
		
		@Override
		protected String doInBackground(String... arg0) {
			String reportMessage;			// str
			int studentCounter, recipientCount;		
			String[] advisorsArrayNames;		// str
			boolean[] dayFlagsSaved;
	
			// Day, short month, year, then 12-hour time with no AM/PM marker.
			String dateStr = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));	// str
			
			// Recipients are counted before any sending because recipientCount is the divisor for
			// every progress value below.
			pageCount = 0;
			parentEmailCount = 0; advisorEmailCount = 0;		// int
			studentCounter = 0;
			recipientCount = 0;		// int
			// Selection rule used throughout: student s is included if flag 0 is set, or its own
			// flag at s + 2, or flag 1 is set and s is the current student. Dropped students are
			// always skipped.
			if (loaded)
				for (int s = 0; s < studentCount; s++)
					if (((dayFlags[0] ||  dayFlags[s + 2]) || (dayFlags[1] && s == studentIndex)) && !studentEmails[s].equals("") && droppedFlag[s].equals("false"))
						recipientCount++;
			if (parentEmailsSent)
				for (int s = 0; s < studentCount; s++)
					if ((dayFlags[0] ||  dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
						if (!contactPrimary[s].equals(""))
							recipientCount++;
						if (!contactSecondary[s].equals(""))
							recipientCount++;
					}
			if (advisorEmailsSent) {
				
				// Advisor i's name is at index t*3+1 and email at t*3+3, so the split array needs
				// at least 91 entries. The default ends in a space because split drops trailing
				// empty strings, which would shorten the array.
				String advisorsAllNamesStr = prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, "); 
				advisorsArrayNames = advisorsAllNamesStr.split(",");
				for (int t = 0; t < 30; t++) {
					if (!advisorsArrayNames[t * 3 + 3].equals("")) { }
					boolean advisorHasStudents = false;
					for (int i = 0; i < studentCount; i++) 
						if ((dayFlags[0] || dayFlags[i + 2] || (dayFlags[1] && i == studentIndex)) 
								&& droppedFlag[i].equals("false") && advisorNames[i].equals(advisorsArrayNames[t * 3 + 1]))
							advisorHasStudents = true;
					if (advisorHasStudents == true)
						recipientCount++;
				}
			}
			
			reportMessage = getString(R.string.StudentImagePDFMessage) + "\n\n" + dateStr;

			// send emails, skipping dropped students
			if (loaded) {
				studentCounter = 0;
				for (int s = 0; s < studentCount; s++) {
	    			if ((dayFlags[0] || dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
	    				String emailSubject = firstNames[s] + " " + lastNames[s] +" " + getString(R.string.ProgressReportText) + " " + className;	// str
	    				// The branch reads the emailValid field right after validateEmail for this
	    				// address.
	    				validateEmail(studentEmails[s]);
	    				if (emailValid) {
	    					// Characters \ / ? : " * > < | become '-', so "Ann/Lee" gives
	    					// "Ann-Lee" in the file name.
	    					String fileToAttach = storageDir + "/TAPro2/ProgressReports/" + firstNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
	    							lastNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" + className +"_ProgressReport.pdf";	// str
	    						File fileExists = new File(fileToAttach);
	    						// Mail is only sent when the PDF already exists; pageCount counts
	    						// attempted sends, including Gmail sends that threw and were only
	    						// printed.
	    						if (fileExists.exists()) {
	    							// send application default email application
	    							if (emailProvider.equals("Other"))
	    								sendEmail(emailSubject, reportMessage, studentEmails[s], fileToAttach);
	    							else {
	    								// send Gmail email
	    								try {
	    									MimeMessage mimeMessage = buildMimeMessage(studentEmails[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    								} catch (MessagingException e) {
	    									e.printStackTrace();
	    								} catch (IOException e) {
	    									e.printStackTrace();
	    								}	
	    							}
	    							pageCount++;		// int
	    						}
	    					// The counter advances for every valid address even without a PDF, so
	    					// progress still moves.
	    					studentCounter++;			// int
	    					// Example: 3 of 4 recipients done gives 3*100/4 = 75.
	    					progressPercent = "" + (studentCounter * 100 / recipientCount); 	// str - progress percent param has to be string
	    					publishProgress(progressPercent); 
	    				}
	    			}
				}
			}
		
			if (parentEmailsSent) {
				for (int s = 0; s < studentCount; s++) {
					if ((dayFlags[0] ||  dayFlags[s + 2]  || (dayFlags[1] && s == studentIndex)) && droppedFlag[s].equals("false")) {
						reportMessage = getString(R.string.ParentImagePDFMessage) + " " + firstNames[s] + " " + lastNames[s] + ".\n\n" + dateStr;
						String emailSubject = firstNames[s] + " " + lastNames[s] + " " + getString(R.string.ProgressReportText) + " " + className;	// str
						String fileToAttach = storageDir + "/TAPro2/ProgressReports/" + firstNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" +
								lastNames[s].replaceAll("[\\\\/?:\"*><|]", "-") + "_" + className +"_ProgressReport.pdf";		// str
	    				File fileExists = new File(fileToAttach);
	    				if (fileExists.exists()) {
	    					String recipient = contactPrimary[s];
	    					validateEmail(recipient);
	    					if (emailValid) {
	    						// send application default email application
	    						if (emailProvider.equals("Other"))
	    							sendEmail(emailSubject, reportMessage, contactPrimary[s], fileToAttach);
	    						else {
	    							// send Gmail email
	    							try {
	    								MimeMessage mimeMessage = buildMimeMessage(contactPrimary[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    							} catch (MessagingException e) {
	    								e.printStackTrace();
	    							} catch (IOException e) {
	    								e.printStackTrace();
	    							}	
	    						}
		    					parentEmailCount++;			// int
		    					studentCounter++;					// int
	    					}
	    					// The secondary contact is checked on its own, whatever happened with
	    					// the primary.
	    					recipient = contactSecondary[s];
		    				validateEmail(recipient);
	    					if (emailValid) {
								// send application default email application
	    						if (emailProvider.equals("Other"))
	    							sendEmail(emailSubject, reportMessage, contactSecondary[s], fileToAttach);
	    						else {
	    							// send Gmail email
	    							try {
	    								MimeMessage mimeMessage = buildMimeMessage(contactSecondary[s], accountName, emailSubject, reportMessage, fileToAttach);
	    									sendGmailMessage(gmailService, accountName, mimeMessage);
	    							} catch (MessagingException e) {
	    								e.printStackTrace();
	    							} catch (IOException e) {
	    								e.printStackTrace();
	    							}	
	    						}
								parentEmailCount++;				// int
		    					studentCounter++;				// int
	    					}
	    				}
						// Progress is published once per selected student, even when neither
						// contact was valid.
						progressPercent = "" + (studentCounter * 100 / recipientCount); 	// str - progress percent param has to be string
					    publishProgress(progressPercent);
    				}
				}
			}
			if (advisorEmailsSent) {
				
				String advisorsAllNamesStr = prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, "); 
				advisorsArrayNames = advisorsAllNamesStr.split(",");
				String[] advisorsArrayNamesList = new String[30];			// str
				String[] advisorsArrayEmailList = new String[30];			// str
				int uniqueAdvisorCount = 0;
				for (int t = 0; t < 30; t++) {
					if (!advisorsArrayNames[t * 3 + 3].equals("")) { }
					boolean advisorHasStudents = false;
					for (int i = 0; i < studentCount; i++) 
						if ((dayFlags[0] || dayFlags[i + 2] || (dayFlags[1] && i == studentIndex)) 
								&& droppedFlag[i].equals("false") && advisorNames[i].equals(advisorsArrayNames[t * 3 + 1]))
							advisorHasStudents = true;
					if (advisorHasStudents == true) {
						advisorsArrayNamesList[uniqueAdvisorCount] = advisorsArrayNames[t * 3 + 1];
						advisorsArrayEmailList[uniqueAdvisorCount] = advisorsArrayNames[t * 3 + 3];
						uniqueAdvisorCount++;
					}
				}
				
				// save the original dayFlags array 
				dayFlagsSaved = new boolean[studentCount + 2];
				for(int i = 0; i < studentCount + 2; i++)
					dayFlagsSaved[i] = dayFlags[i];
						
				// iterate through the list of advisors for the class
				File progressDir = new  File(Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/");
				if (!progressDir.isDirectory())
					progressDir.mkdirs();
				reportMessage = getString(R.string.AdvisorProgressPDFMessage) + "\n\n" + dateStr;
				String emailSubject = getString(R.string.ProgressReportText) + " " + className;	// str
				String fileToAttach;			// str
				for (int thisAdvisor = 0; thisAdvisor < uniqueAdvisorCount; thisAdvisor++ ) {
					// for Advisor Report, the dayFlags array needs to have TRUE for the students who have this advisor
					// clear all dayFlags; the original values are kept in the dayFlagsSaved array
					advisorFileName = advisorsArrayNamesList[thisAdvisor].replaceAll("[\\\\/?:\"*><|]", "-");			// str
					// Entries 0 and 1 are cleared too, so only the per-student flags set below
					// select students for this advisor's report.
					for(int i = 0; i < studentCount + 2; i++)
						dayFlags[i] = false;						
					// set TRUE the flag for all students of the current advisor
					boolean studentFound = false;
					for(int i = 0; i < studentCount; i++) {
						if (droppedFlag[i].equals("false") && (dayFlagsSaved[0] || dayFlagsSaved[i + 2] || (dayFlagsSaved[1] && i == studentIndex)) 
								&& advisorNames[i].equals(advisorsArrayNamesList[thisAdvisor])) {
							dayFlags[i+2] = true; 
							studentFound = true;
						}
					}
					
					// generate the PDF report only in case there are students to report for this advisor
					if (studentFound) {
						// generate the report with Advisor designed PDF layout
						if (!advisorList.equals(""))
							advisorList = advisorList + advisorsArrayNamesList[thisAdvisor] + ",";		// str
						else
							advisorList = advisorsArrayNamesList[thisAdvisor] + ",";					// str
						generateReport("advisor", true);
						
		    			String recipient = advisorsArrayEmailList[thisAdvisor];
						validateEmail(recipient);
		    			if (emailValid) {
		    				// email the available PDF
							fileToAttach = Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + advisorFileName + "_ProgressReport.pdf";		// str
		    				File fileExists = new File(fileToAttach);
		    				if (fileExists.exists()) {
		    					// send application default email application
		    					if (emailProvider.equals("Other"))
		    						sendEmail(emailSubject, reportMessage, advisorsArrayEmailList[thisAdvisor], fileToAttach);
		    					else {
		    						// send Gmail email
		    						try {
		    							MimeMessage mimeMessage = buildMimeMessage(advisorsArrayEmailList[thisAdvisor], accountName, emailSubject, reportMessage, 
		    									Environment.getExternalStorageDirectory() + "/TAPro2/ProgressReports/" + advisorFileName + "_ProgressReport.pdf");
		    							sendGmailMessage(gmailService, accountName, mimeMessage);
		    						} catch (MessagingException e) {
		    							e.printStackTrace();
		    						} catch (IOException e) {
		    							e.printStackTrace();
		    						}	
		    					}
		    					advisorEmailCount++;			// int
		    				}
		    				// Advisor progress only advances when the advisor's address is valid.
		    				studentCounter++;				// int
		    				progressPercent = "" + (studentCounter * 100 / recipientCount); 	// str - progress percent param has to be string
		    				publishProgress(progressPercent); 
		    			}
					}
			    }
			}
			return null;
		}
		
		// =========================POST EXECUTE============================================
	    @Override
	    protected void onPostExecute(String result) {
	    	progressDialog.dismiss();
			// revert to screen orientation setting
	    	if (orientationSetting.equals("any"))
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		   	showEmailStatusDialog();
	    }

	    @Override
	    protected void onProgressUpdate(String... progressPercentage) {
	    	Log.d("ANDRO_ASYNC",progressPercentage[0]);
	    	progressDialog.setProgress(Integer.parseInt(progressPercent));
	    }
    }
	
	private class PieChartView extends View {
		
		public PieChartView(Context context) {
            super(context);
        }
		
		@Override
        protected void onDraw(Canvas canvas) {
	          super.onDraw(canvas);
	          
	          // resize the line width according to the screen density
	          linePaint.setStrokeWidth(3 * density);
	          int chartRadius;
	          // Adding 0.5 rounds to the nearest pixel. Example: averageRatio 1, density 2, factor
	          // 30 gives 60. Only landscape on "ltablet" uses factor 60.
	          if (screenWidth <= screenHeight)
	        	  chartRadius = (int)((averageRatio * density * 30) + 0.5);
	        else {
	        		if (deviceType.equals("ltablet"))
	        			chartRadius = (int)((averageRatio * density * 60) + 0.5);
	        		else
		        		chartRadius = (int)((averageRatio * density * 30) + 0.5);
	        }
	        // draw the pie chart using the student values
	        int sweep = 0;		// int
            for (int i = 0; i < 12; i++) {
            	if (categoryGrades[studentIndex][i] != 0) {
	            	linePaint.setColor(Color.rgb(240, 240, 240));
	            	linePaint.setStyle(Paint.Style.STROKE);
	            	// Each slice is outlined, then filled, over sliceAngles[i] - 1 degrees, which
	            	// leaves a one-degree gap. Categories with a zero grade are skipped and do not
	            	// advance sweep.
	            	canvas.drawArc(chartBounds, sweep, sliceAngles[i] - 1, true, linePaint);
	    	        linePaint.setColor(sliceColors[i]);		// set the pie slice color
	    	        linePaint.setStyle(Paint.Style.FILL);
	    	        canvas.drawArc(chartBounds, sweep, sliceAngles[i] - 1, true, linePaint);
	            	sweep = sweep + sliceAngles[i];
            	}
			}          
            
	        // adjust the label text depending on device form factor
	        int textSize;	// int
	        // Text size is not scaled by density; "mtablet" and all other types both get 18.
	        if (deviceType.equals("ltablet"))
	        	textSize = 20;
	        else if (deviceType.equals("mtablet"))
	        	textSize = 18;
	        else
	        	textSize = 18;
	        
	        int xTextPos, yTextPos;		// int
	        
	        // draw the percentage labels on the pie slices
	        sweep = 0; 
	        float angle;		// float
	        for (int i = 0; i < 12; i++) {
	        	if (categoryGrades[studentIndex][i] != 0) { 
	        		// define the position for the label on each pie slice
		        	angle = ((sliceAngles[i] / 2) + sweep) * (float)Math.PI / 180;
	        		sweep = sweep + sliceAngles[i];
	                // Labels are only drawn on slices wider than 30 degrees.
	                if (sliceAngles[i] > 30) {	// don't print the label if the angle is too small
		                // draw legendLabel at the corresponding position
	                	linePaint.setColor(Color.rgb(240, 240, 240));
		                linePaint.setTextSize(textSize);       
		                // Labels sit at 70% of the radius, then shift by chartRadius + 20 and
		                // chartRadius + 45. Example: radius 60 at angle 0 draws at x 122, y 105.
		                xTextPos = (int)(chartRadius * 0.7 * Math.cos(angle) + 0.5);
		                yTextPos = (int)(chartRadius * 0.7 * Math.sin(angle) + 0.5);
		                canvas.drawText(legendLabelsB[i] + "%", xTextPos + (chartRadius + 20), yTextPos + (chartRadius + 45), linePaint);
		                
	                }
           	}
        }
	        
		}
    }

	
	
}
