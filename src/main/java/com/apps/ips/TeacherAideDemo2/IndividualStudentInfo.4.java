package com.apps.ips.TeacherAideDemo2;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Screen for the single student at studentIndex: a keypad dialog edits one score and comment, and
 * a month calendar colors each day by the category recorded on it.
 */
public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {

	boolean optionFlag, showCategory, stateFlag;
	String decimalSeparator, deviceType, orientationSetting, settingValue, currentValue;
	int studentIndex, screenWidth, screenHeight, dateCount, firstDayIndex, lastDayIndex,
	currentMonth, currentIndex;
	final int itemCount;
	TextView monthLabel;
	String[] assignmentNames;
	String[] doneLateSymbols, categoryNames;
	final String[] categoryCodes;
	String[] assignmentTypes, firstNames, lastNames;
	String[][] gradeValues;
	String[][] commentValues;
	TextView[] scoreViews;
	TextView[] assignmentCommentViews;
	TextView[] headerViews;
	TextView[][] dayLabelViews;
	TextView[][] dateLabels;
	LinearLayout[] weekRows;
	long[] dateMillis;
	String[][] assignmentCodes;
	float density;
	int[] sliceColors;
	DecimalFormat dayNumberFormat = new DecimalFormat("#.#");
	
	
    /**
    * Open the dialog box and allow user to input score
    */
	public void showScoreEditor(final int assignmentIndex, final int scoreIndex) {
		
		// Stop screen rotation while dialog box is open
		if(orientationSetting.equals("any")) {
			
			// Locks to whichever orientation is current. Save and Cancel are the only places that
			// hand control back to the sensor, so every way out of the dialog has to go through
			// them.
			if(screenWidth <= screenHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		

		final Dialog dialog;
		{
			dialog = new Dialog(this);
			// Back and outside taps cannot close the dialog, which keeps it from skipping the
			// orientation reset in Save and Cancel.
			dialog.setCancelable(false);
			
			String titleString, pointsPercentString, captionString;
			if(assignmentTypes[assignmentIndex].equals("Percent")) {
				titleString 	  = firstNames[studentIndex] + " " + lastNames[studentIndex] + ": " +
					assignmentNames[assignmentIndex];
				pointsPercentString = firstNames[studentIndex] + " " + lastNames[studentIndex];
				captionString = getString(R.string.EnterPercentValueFor) + " " +
								assignmentNames[assignmentIndex];
				
			} else {
				titleString			 = firstNames[studentIndex] + " " + lastNames[studentIndex] + ": " +
					assignmentNames[assignmentIndex];
				pointsPercentString  = firstNames[studentIndex] + " " + lastNames[studentIndex];
				captionString = getString(R.string.EnterPointsText) + " " +
								assignmentNames[assignmentIndex];
			}

			dialog.setTitle(titleString);
			int padding = (int)(10 * density);
			
			TextView caption = new TextView(this);
			caption.setSingleLine(true);
			caption.setText(captionString);
			caption.setTextSize(18);
			caption.setPadding(padding, padding, padding, padding);

			LinearLayout upperArea = new LinearLayout(this);
			upperArea.setOrientation(LinearLayout.VERTICAL);
			upperArea.setGravity(Gravity.CENTER);
			upperArea.setPadding(0, padding, 0, padding);
			
			LinearLayout midPoint = new LinearLayout(this);
			midPoint.setOrientation(LinearLayout.HORIZONTAL);
			midPoint.setGravity(Gravity.CENTER);
			int keypadOffset = (int)(density * 30);
			int width1 = 0;
			int width2 = 0;
			int buttonWidth = (int) (50 * density);
			int buttonTextSize = 20;
			if(deviceType.equals("phone") || deviceType.equals("stablet")) {
				width1			 = (int) (density * 1.1 * 110);
				width2 			 = (int) (density * 1.1 * 110);
				buttonWidth		 = (int) (40 * density);
				buttonTextSize 	 = 18;
			} else {
				width1 = (int) (density * 1.3 * 140);
				width2 = (int) (density * 1.1 * 180);
			}
			
			final TextView scoreEntryBox = new TextView(this);
			scoreEntryBox.setBackgroundResource(R.drawable.background_ltgrey_with_corners);
			scoreEntryBox.setGravity(Gravity.CENTER);
			scoreEntryBox.setWidth(width1);
			scoreEntryBox.setTextSize(24);
			scoreEntryBox.setHint(getString(R.string.EnterScore));
			
			final EditText comment = new EditText(this);
			comment.setWidth(width2);
			comment.setHint(getString(R.string.InputComments));
			comment.setInputType(InputType.TYPE_CLASS_TEXT);
			comment.setText(commentValues[studentIndex][assignmentIndex]);
			comment.setSingleLine(false);
			comment.setMaxLines(4);
			comment.setGravity(Gravity.START);
			comment.setTextSize(18);


			String actualValue;
			// Stored codes "MI", "ABSENT" and "EX" are shown as their localized labels. Numbers
			// are stored with a dot, so a comma locale shows "8.5" as "8,5".
			if(gradeValues[studentIndex][assignmentIndex].equals("MI")) {
				actualValue = getString(R.string.MissingValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("ABSENT")) {
				actualValue = getString(R.string.AbsentValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("EX")) {
				actualValue = getString(R.string.ExemptValue);
			} else if(gradeValues[studentIndex][assignmentIndex].equals("")) {
				actualValue = "";
			} else if(decimalSeparator.equals(".")){
				actualValue = gradeValues[studentIndex][assignmentIndex];
			} else {
				actualValue = gradeValues[studentIndex][assignmentIndex].replace(".", ",");
			}

			String percentString = "";
			// In percent mode the box always ends in "%" unless it shows a marker label; an empty
			// percent score shows just "%". The digit, backspace and separator handlers all rely
			// on this.
			if(assignmentTypes[assignmentIndex].equals("Percent") &&
			   !actualValue.equals(getString(R.string.MissingValue)) &&
			   !actualValue.equals(getString(R.string.AbsentValue)) &&
			   !actualValue.equals(getString(R.string.ExemptValue))) {
				percentString = "%";
			}


			scoreEntryBox.setText(actualValue + percentString);

			LinearLayout keyRow1 = new LinearLayout(this);
			keyRow1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow2 = new LinearLayout(this);
			keyRow2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow3 = new LinearLayout(this);
			keyRow3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout keyRow4 = new LinearLayout(this);
			keyRow4.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams keyRow4Params = new LayoutParams(buttonWidth * 3, buttonWidth);
			keyRow4.setLayoutParams(keyRow4Params);


			int buttonPadding = (int)(8 * density);
			TextView[] key = new TextView[10];

			// Create the number buttons
			for(int index = 0; index < 10; index++) {
				key[index] = new TextView(this);
				key[index].setText("" + index);
				key[index].setTextColor(Color.rgb(80, 80, 80));
				key[index].setTextSize(buttonTextSize);
				key[index].setWidth(buttonWidth);
				key[index].setGravity(Gravity.CENTER);
				key[index].setHeight(buttonWidth);
				key[index].setBackgroundColor(Color.rgb(200, 200, 200));
				key[index].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
				final int finalIndex = index;
				key[index].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						vibrateIfEnabled();
						String scoreBoxText = scoreEntryBox.getText().toString();
						// A digit pressed while a marker label is shown replaces the label instead
						// of being appended to it.
						if(scoreBoxText.equals(getString(R.string.MissingValue)) || 
						   scoreBoxText.equals(getString(R.string.AbsentValue)) ||
						   scoreBoxText.equals(getString(R.string.ExemptValue))) {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								scoreEntryBox.setText(finalIndex + "%");
							} else {
								scoreEntryBox.setText("" + finalIndex);
							}
						} else {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								// Insert the digit before the trailing percent sign
								int scoreTextLength  = scoreEntryBox.getText().toString().length();
								// With "8%" showing, pressing 5 gives "8" + "5" + "%" = "85%".
								String trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
								scoreEntryBox.setText(trimmedString + finalIndex + "%");
							} else {
								scoreEntryBox.setText(scoreEntryBox.getText().toString() + finalIndex);
							}
						}
					}
				});

				// Only recolors the key while it is pressed; returning false lets the click still
				// reach the OnClickListener.
				key[index].setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						if(arg1.getAction() == MotionEvent.ACTION_UP) {
							key[finalIndex].setBackgroundColor(Color.rgb(200, 200, 200));
						} else {
							key[finalIndex].setBackgroundColor(Color.rgb(150, 150, 150));
						}
						return false;
					}
				});
			}

			TextView keyBackspace = new TextView(this);
			keyBackspace.setBackgroundResource(R.drawable.icon_backspace);
			keyBackspace.setTextColor(Color.BLACK);
			keyBackspace.setTextSize(buttonTextSize);
			keyBackspace.setGravity(Gravity.CENTER);
			keyBackspace.setWidth(buttonWidth);
			keyBackspace.setHeight(buttonWidth);
			keyBackspace.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			keyBackspace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vibrateIfEnabled();
					String stringLength  = "" + scoreEntryBox.getText().toString();
					int scoreTextLength  = stringLength.length();
					String lastChar      = stringLength;
					String trimmedString = stringLength;

					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						if(lastChar.equals(getString(R.string.MissingValue)) || 
						   lastChar.equals(getString(R.string.AbsentValue)) ||
						   lastChar.equals(getString(R.string.ExemptValue))) {
							scoreEntryBox.setText("%");
						} else {
							// Removes the character before the "%": "85%" (length 3) becomes "8" +
							// "%". A lone "%" is left as it is.
							if(scoreTextLength > 1) {
								trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 2));
								scoreEntryBox.setText(trimmedString + "%");
							}
						}
					} else {
						if(lastChar.equals(getString(R.string.MissingValue)) ||
						   lastChar.equals(getString(R.string.AbsentValue)) ||
						   lastChar.equals(getString(R.string.ExemptValue))){
							scoreEntryBox.setText("");
						} else {
							if(scoreTextLength > 0)	 {
								trimmedString = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
								scoreEntryBox.setText(trimmedString);
							}
						}
					}
				}
			});



			// A long press clears the whole entry back to the empty state, which is "%" in percent
			// mode. Returning true keeps the click from also firing.
			keyBackspace.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						scoreEntryBox.setText("%");
					} else {
						scoreEntryBox.setText("");
					}
					return true;
				}
			});

			keyBackspace.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP) {
						keyBackspace.setBackgroundResource(R.drawable.icon_backspace);
					} else {
						keyBackspace.setBackgroundResource(R.drawable.icon_backspace_pressed);
					}
					return false;
				}
			});

			TextView key2 = new TextView(this);
			key2.setWidth(buttonWidth);
			key2.setHeight(buttonWidth);
			key2.setGravity(Gravity.CENTER);
			key2.setTextSize(buttonTextSize);
			key2.setTextColor(Color.BLACK);
			key2.setBackgroundColor(Color.rgb(160, 160, 160));
			key2.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

			if(decimalSeparator.equals(".")) {
				key2.setText(".");
			} else {
				key2.setText(",");
			}
			key2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					vibrateIfEnabled();
					String stringLength  = "";
					int scoreTextLength  = stringLength.length();
					String scoreText     = "";
					// In percent mode the trailing "%" is left out of scoreText, so the separator
					// check and the append apply to the number alone.
					if(assignmentTypes[assignmentIndex].equals("Percent")) {
						scoreTextLength  = scoreEntryBox.getText().toString().length();
						scoreText	     = scoreEntryBox.getText().toString().substring(0, (scoreTextLength - 1));
					} else {
						scoreTextLength  = scoreEntryBox.getText().toString().length();
						scoreText	     = scoreEntryBox.getText().toString();
					}
					String lastChar      = scoreEntryBox.getText().toString();
					// An empty box or a marker label starts a fresh decimal, for example "0,%" in
					// percent mode or "0." otherwise.
					if(lastChar.equals(getString(R.string.MissingValue)) ||
					   lastChar.equals(getString(R.string.AbsentValue)) ||
					   lastChar.equals(getString(R.string.ExemptValue)) ||
						lastChar.equals("")) {
						if(assignmentTypes[assignmentIndex].equals("Percent")) {
							scoreEntryBox.setText("0" + decimalSeparator + "%");
						} else {
							scoreEntryBox.setText("0" + decimalSeparator);
						}
					} else {
						// Only one decimal separator is allowed
						if(!scoreText.contains(decimalSeparator)) {
							if(assignmentTypes[assignmentIndex].equals("Percent")) {
								scoreEntryBox.setText(scoreText + decimalSeparator + "%");
							} else {
								scoreEntryBox.setText(scoreText + decimalSeparator);
							}
						}
					}
				}
			});
			key2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP) {
						key2.setBackgroundColor(Color.rgb(140, 140, 140));
					} else {
						key2.setBackgroundColor(Color.rgb(100, 100, 100));
					}
					return false;
				}
			});

			keyRow1.addView(key[1]);
			keyRow1.addView(key[2]);
			keyRow1.addView(key[3]);
			keyRow2.addView(key[4]);
			keyRow2.addView(key[5]);
			keyRow2.addView(key[6]);
			keyRow3.addView(key[7]);
			keyRow3.addView(key[8]);
			keyRow3.addView(key[9]);
			keyRow4.addView(key2);
			keyRow4.addView(key[0]);

			keyRow4.addView(keyBackspace);

			LinearLayout keys = new LinearLayout(this);

			keys.setOrientation(LinearLayout.VERTICAL);
			keys.addView(keyRow1);
			keys.addView(keyRow2);
			keys.addView(keyRow3);
			keys.addView(keyRow4);
			int buttonMinHeight = (int) (100*density);

			Button buttonSave = new Button(this);
			buttonSave.setText(getString(R.string.Save));
			buttonSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "%" is stripped before anything is compared or stored, so marker labels
					// and numbers are handled the same way in both modes.
					String textBoxValue  = scoreEntryBox.getText().toString().replace("%", "");
					String valueToSave = textBoxValue;
					// If the box still shows a marker label or one of the three doneLateSymbols,
					// the stored grade is left untouched and only the comment below is saved.
					if(!valueToSave.equals(getString(R.string.MissingValue)) && !valueToSave.equals(getString(R.string.AbsentValue))) {
						if(!valueToSave.equals(doneLateSymbols[0]) && !valueToSave.equals(doneLateSymbols[1]) && !valueToSave.equals(doneLateSymbols[2])) {
							if(!valueToSave.equals(getString(R.string.ExemptValue))) {
								if(textBoxValue.equals("")) {
									scoreViews[scoreIndex].setText("");
									gradeValues[studentIndex][assignmentIndex] = "";
								} else {
									// Scores are stored with a dot as decimal separator
									if(decimalSeparator.equals(",")) {
										valueToSave = valueToSave.replace(",", ".");
									}
									// A trailing separator is dropped, so "8," becomes "8." and
									// then "8", and "0,%" is stored as "0".
									String lastChar = valueToSave.substring((valueToSave.length() - 1));
									if(lastChar.equals(".")) {
										valueToSave = valueToSave.substring(0, (valueToSave.length() - 1));
									}
									if(assignmentTypes[assignmentIndex].equals("Percent")) {
										try {
											gradeValues[studentIndex][assignmentIndex] = valueToSave;
										} catch(NumberFormatException error) {
											gradeValues[studentIndex][assignmentIndex] = "";
										}
									} else {
										try {
											gradeValues[studentIndex][assignmentIndex] = valueToSave;
										} catch(NumberFormatException error) {
											gradeValues[studentIndex][assignmentIndex] = "";
										}
									}

								}
							}
						}
					}
					
					// The stored comment never contains a comma or a line break. Commas are
					// removed and line breaks become spaces.
					commentValues[studentIndex][assignmentIndex] = comment.getText().toString().replace(",", "").replace("\n", " ");
					assignmentCommentViews[scoreIndex].setText(commentValues[studentIndex][assignmentIndex]);
					
					// A comment made only of commas counts as empty and hides the comment view.
					if(!comment.getText().toString().replaceAll(",", "").equals("")) {
						assignmentCommentViews[scoreIndex].setVisibility(View.VISIBLE);
					} else {
						assignmentCommentViews[scoreIndex].setVisibility(View.GONE);
					}
					
					// Persist first, then rebuild the derived views. In category mode the weighted
					// recalculation runs instead of the plain score refresh.
					saveStudent();
					updateSummary(true);
					if(showCategory) {
						recalculateWeighted(true);
					} else {
						refreshScoreViews(true);
					}
					countGradeBuckets();
					updateHistogram();
					if(orientationSetting.equals("any")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					dialog.dismiss();
				}
			});

			Button buttonCancel = new Button(this);
			buttonCancel.setText(getString(R.string.Cancel));
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orientationSetting.equals("any")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					dialog.dismiss();
				}
			});

			LinearLayout buttonLayout = new LinearLayout(this);
			buttonLayout.setGravity(Gravity.CENTER);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setPadding(buttonPadding * 2, buttonPadding, buttonPadding * 2, buttonPadding);
			buttonLayout.addView(buttonCancel);
			buttonLayout.addView(buttonSave);

			LinearLayout leftSide = new LinearLayout(this);
			leftSide.setOrientation(LinearLayout.VERTICAL);
			leftSide.setGravity(Gravity.CENTER);
			LinearLayout leftSide2 = leftSide;
			leftSide2.setPadding(buttonPadding, buttonPadding * 2, buttonPadding, buttonPadding * 2);

			leftSide2.addView(scoreEntryBox);
			leftSide2.addView(comment);

			midPoint.addView(leftSide);
			midPoint.addView(keys);

			upperArea.addView(midPoint);

			upperArea.addView(buttonLayout);

			ScrollView scroller = new ScrollView(this);
			scroller.addView(upperArea);
			dialog.setContentView(scroller);
			// The system keyboard starts hidden so the built-in keypad is not covered when the
			// dialog opens.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dialog.show();
		}
	}
	
	
	/**
	 * Shows currentMonth for the student at studentIndex. "backward" moves firstDayIndex down from
	 * lastDayIndex; any other direction moves lastDayIndex up from firstDayIndex. The index being
	 * kept must already point into currentMonth.
	 */
	public void refreshCalendar(int month, String direction) {
		String monthAbbreviations[] = getString(R.string.MonthAbbreviations).split(",");
		// currentMonth is a 0–11 index into the comma-separated MonthAbbreviations string, so that
		// string needs twelve entries.
		monthLabel.setText(monthAbbreviations[currentMonth].toUpperCase());
		
		Calendar calendar = new GregorianCalendar();
		
		// Scanning downward leaves firstDayIndex at the lowest matching index, and scanning upward
		// leaves lastDayIndex at the highest one. If nothing matches, the index keeps its old
		// value.
		if(direction.equals("backward")) {
			for(int index = lastDayIndex; index > -1; index--) {
				calendar.setTimeInMillis(dateMillis[index]);
				if(calendar.get(GregorianCalendar.MONTH) == currentMonth) {
					firstDayIndex = index;
				}
			}
		} else {
			for(int index = firstDayIndex; index < dateCount; index++) {
				calendar.setTimeInMillis(dateMillis[index]);
				if(calendar.get(GregorianCalendar.MONTH) == currentMonth) {
					lastDayIndex = index;
				}
			}
		}
		Calendar calendar1 = new GregorianCalendar();
		calendar1.setTimeInMillis(dateMillis[firstDayIndex]);
		// Moves back to the 1st of the month. On the 17th this adds -17 + 1 = -16 days.
		calendar1.add(GregorianCalendar.DATE, -(calendar1.get(GregorianCalendar.DAY_OF_MONTH)) + 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The grid's column 0 is Sunday.
		int firstDayOfMonth = calendar1.get(GregorianCalendar.DAY_OF_WEEK);

		// Six weeks of seven days: [0] category name, [1] day number
		String[][] calendarArray = new String[42][2];
		for(int index = 0; index < (6 * 7); index++) {
			// calendar1 must still sit on the 1st here, which is why it is only reused after this
			// loop. For a month starting on Wednesday (4), cell 3 gives 3 - 4 + 2 = 1, the 1st.
			int indexModifier = index - (calendar1.get(GregorianCalendar.DAY_OF_WEEK)) + 2;
			calendarArray[index][0] = "";
			if(indexModifier > 0 &&
			   indexModifier < (calendar1.getActualMaximum(GregorianCalendar.DATE)+1)) {
				calendarArray[index][1] = "" + dayNumberFormat.format(index - firstDayOfMonth + 2);
			} else {
				calendarArray[index][1] = "";
			}
		}

		// create days
		for(int index = firstDayIndex; index < (lastDayIndex + 1); index++) {
			calendar1.setTimeInMillis(dateMillis[index]);
			int dateOfMonth = calendar1.get(GregorianCalendar.DATE);
			// categoryCodes, categoryNames and sliceColors must each hold at least 12 entries.
			for(int iii = 0; iii < 12; iii++) {
				if(assignmentCodes[studentIndex][index].equals(categoryCodes[iii])) {
					// This is the inverse of the cell mapping above: the 1st in a Wednesday-start
					// month goes to cell 1 + 4 - 2 = 3.
					calendarArray[(dateOfMonth + firstDayOfMonth - 2)][0] = categoryNames[iii];
				}
			}
		}
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.setMargins(1, 1, 1, 1);
		for(int iii = 0; iii < 6; iii++) {
			for(int jjj = 0; jjj < 7; jjj++) {
				dateLabels[iii][jjj].setText(calendarArray[(iii*7)+jjj][1]);
				
				
				if(!calendarArray[(iii*7)+jjj][0].equals("")) {
					// A trailing space is added after the name, so the coloring loop below trims
					// the text before comparing it with the category names.
					dayLabelViews[iii][jjj].setText(calendarArray[(iii*7)+jjj][0] + " ");
				} else {
					dayLabelViews[iii][jjj].setText("");
				}
				dayLabelViews[iii][jjj].setBackgroundColor(Color.LTGRAY);
				
				dateLabels[iii][jjj].setBackgroundColor(Color.LTGRAY);
			}
		}
		
		
		for(int iii = 0; iii < 6; iii++) {
			for(int jjj = 0; jjj < 7; jjj++) {
				String thisCalendarValue = dayLabelViews[iii][jjj].getText().toString().trim();
				for(int kkk = 0; kkk < 12; kkk++) {
					// If two categories share a name, the later one's color wins. Blank cells are
					// skipped and stay light grey.
					if(thisCalendarValue.equals(categoryNames[kkk])) {
						if(!(thisCalendarValue.equals(""))) {
							dayLabelViews[iii][jjj].setBackgroundColor(sliceColors[kkk]);
							dateLabels[iii][jjj].setBackgroundColor(sliceColors[kkk]);
						}
					}
				}
			}
		}
		
		
		// Hide View of days with no entries
		for(int iii = 0; iii < 7; iii++) { // Name of days
			// Every column and row is hidden first, and only weeks with entries are shown again
			// below.
			headerViews[iii].setVisibility(View.GONE);
			for(int jjj = 0; jjj < 6; jjj++) { // Number of days
				dayLabelViews[jjj][iii].setVisibility(View.GONE);
				dateLabels[jjj][iii].setVisibility(View.GONE);
			}
		}
		for(int iii = 0; iii < 6; iii++) {
			weekRows[iii].setVisibility(View.GONE);
		}
		boolean thisWeekEmpty;
		// The Sunday (0) and Saturday (6) columns appear only if some week has an entry on them.
		// Columns 1–5 always appear for a week that has any entry.
		boolean firstDayHasEntries = false, lastDayHasEntries = false;
		for(int iii = 0; iii < 6; iii++) {
			if(!(calendarArray[(iii*7)+0][0].equals(""))) {
				firstDayHasEntries = true;
			}
			if(!(calendarArray[(iii*7)+6][0].equals(""))) {
				lastDayHasEntries = true;
			}
		}
		
		boolean[] weekHasDays = new boolean[6];
		for(int r = 0; r < 6; r++) { // Weeks
			weekHasDays[r] = true;
			thisWeekEmpty = true;
			
			for(int c = 0; c < 7; c++) { // Days
				if(!(calendarArray[(r*7)+c][0].equals(""))) {
					thisWeekEmpty = false;
				}
			}
			
			if(!thisWeekEmpty) {
				if(firstDayHasEntries == true) {
					headerViews[0].setVisibility(View.VISIBLE);
					dayLabelViews[r][0].setVisibility(View.VISIBLE);
					dateLabels[r][0].setVisibility(View.VISIBLE);
				}
				if(lastDayHasEntries == true) {
					headerViews[6].setVisibility(View.VISIBLE);
					dayLabelViews[r][6].setVisibility(View.VISIBLE);
					dateLabels[r][6].setVisibility(View.VISIBLE);
				}
				for(int c = 1; c < 6; c++) {
					headerViews[c].setVisibility(View.VISIBLE);
					dayLabelViews[r][c].setVisibility(View.VISIBLE);
					dateLabels[r][c].setVisibility(View.VISIBLE);
				}
				weekRows[r].setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	// Moves and fades the header image as the main view scrolls
	private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        private int maxScroll;

        public HeaderScrollListener() {
            // headerOffset is read once, when the listener is built. It has to be positive because
            // it divides the fade ratio.
            maxScroll = headerOffset;
        }

		@Override
		public void onScrollChanged() {
			int scrollY = mainScroll.getScrollY();
            // The clamp keeps overscroll out of range. With maxScroll 200 and scrollY 100, the
            // header moves 50 px and its alpha becomes 0.5. The halving is integer division, so
            // 101 also gives 50.
            scrollY  = Math.min(Math.max(scrollY, 0), maxScroll);
            headerImage.setTranslationY(scrollY / 2);
            float ratio = (float)scrollY / maxScroll;
            headerImage.setAlpha(1 - ratio);
		}
    }
	
}
