/*
 * Lets the user customize twelve attendance codes, each shown as a row with a symbol, a color
 * swatch and a text label. onCreate reads three comma-separated strings from the "UserDB"
 * preferences, falling back to resources, and splits them into the symbols, colors and texts
 * arrays. It then builds the rows in code. Tapping a part of a row opens a text dialog or the
 * color picker; saving updates the array and the view, then savePreferences rewrites all three
 * strings. View ids encode the row (100+i symbol, 200+i swatch, 300+i label), and every listener
 * subtracts its base to recover the index.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomizeAttendance extends android.support.v7.app.AppCompatActivity {

	boolean titleBarStatus;
	double tabletSpacing;
	float scale;
	String deviceType;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int prefsMode = Context.MODE_PRIVATE;
	int screenWidth, screenHeight, textSize;
	/**
	 * Sizes every per-row array below; the layout loops at the end of onCreate hard-code 12 and 6,
	 * so changing this value means changing those loops too.
	 */
	int rowCount = 12;
	TextView symbolViews[] = new TextView[rowCount];
	TextView colorViews[] = new TextView[rowCount];
	TextView textViews[] = new TextView[rowCount];
	TextView gapViewsLeft[] = new TextView[rowCount];
	TextView gapViewsRight[] = new TextView[rowCount];
	/**
	 * Row i of these three arrays is the model for row i of the view arrays, and savePreferences
	 * persists all twelve entries of each array at once.
	 */
	String texts[] = new String[rowCount];
	String symbols[] = new String[rowCount];
	int colors[] = new int[rowCount];

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Symbol views get ids 100+i in onCreate, so subtracting 100 gives the row, e.g. id 105 is row
	 * 5.
	 */
	OnClickListener symbolClickListener = new OnClickListener() {

		public void onClick(View v) {
			int index = v.getId() - 100;
			editSymbol(index);

		}

	};
	OnClickListener textClickListener = new OnClickListener() {

		public void onClick(View v) {
			int index = v.getId() - 300;
			editText(index);

		}

	};
	OnClickListener colorClickListener = new OnClickListener() {

		public void onClick(View v) {
			int index = v.getId() - 200;
			pickColor(index);

		}

	};

	/**
	 * Gray highlight while pressed or dragged, cleared on release, cancel or any other action;
	 * returning false leaves the event unconsumed so the click listener still opens the edit
	 * dialog.
	 */
	OnTouchListener symbolTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			int index = v.getId() - 100;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				symbolViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
				break;
			case MotionEvent.ACTION_MOVE:
				symbolViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
				break;
			case MotionEvent.ACTION_UP:
				symbolViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			case MotionEvent.ACTION_CANCEL:
				symbolViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				symbolViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			}

			return false;
		}

	};

	/**
	 * Same press highlight as the symbol listener, for label views whose ids start at 300.
	 */
	OnTouchListener textTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			int index = v.getId() - 300;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				textViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
				break;
			case MotionEvent.ACTION_MOVE:
				textViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
				break;
			case MotionEvent.ACTION_UP:
				textViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			case MotionEvent.ACTION_CANCEL:
				textViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				textViews[index].setBackgroundColor(Color.TRANSPARENT);
				break;
			}

			return false;
		}

	};

	/**
	 * Shows a dialog prefilled with the current symbol, capped at three characters; Cancel leaves
	 * the array, view and preferences untouched.
	 */
	private void editSymbol(final int index) {

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		input.setText(symbols[index]);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.editAttendanceSymbol));
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton(getString(R.string.Save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Commas are turned into spaces because the symbol is stored inside a
						// comma-separated string; a comma kept here would split into an extra
						// field and shift every later row on reload.
						symbols[index] = input.getText().toString()
								.replace(",", " ");
						symbolViews[index].setText(symbols[index]);
						savePreferences();

					}
				});

		dialogBuilder.setNegativeButton(getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Same flow as editSymbol but for the longer label, with word capitalization and no length
	 * limit.
	 */
	private void editText(final int index) {

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setText(texts[index]);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.editAttendanceText));
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton(getString(R.string.Save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Commas become spaces for the same reason as in editSymbol: the stored
						// label list is split on commas.
						texts[index] = input.getText().toString()
								.replace(",", " ");
						textViews[index].setText(texts[index]);
						savePreferences();

					}
				});

		dialogBuilder.setNegativeButton(getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	private void pickColor(final int index) {
		openColorPicker(colors[index], index);

	}

	/**
	 * The picker opens on the row's current color; only onOk changes state, storing the chosen
	 * color, repainting all swatches and saving.
	 */
	public void openColorPicker(int color, final int index) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int colorChosen) {
						colors[index] = colorChosen;
						refreshColors();
						savePreferences();
					}
				});
		dialog.show();
	}

	public void confirmReset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.ResetCustomAttendanceTitle))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.ResetTitle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								resetDefaults();
							}
						})
				.setNegativeButton(getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// do nothing; drop out of dialog
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Rebuilds all twelve colors, symbols and labels from resources, updates the views and saves,
	 * discarding every customization.
	 */
	public void resetDefaults() {

		// Built in the same shape savePreferences writes: a leading placeholder, then twelve
		// values each followed by a comma, then a trailing space, so index i+1 of the split holds
		// row i.
		String incomingResults = " "
				+ "," + getResources().getColor(R.color.PColor) + ","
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
		String[] defaultAttendanceColors = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			// Throws NumberFormatException if an entry is not an integer; the entries built above
			// come from resource colors, so each is one.
			colors[i] = Integer.parseInt(defaultAttendanceColors[i + 1]);
		}

		// Parsed with the same i+1 offset, so this resource must also start with a placeholder
		// field before the twelve symbols.
		incomingResults = getString(R.string.defaultAttendanceSymbols);
		String[] defaultSymbols = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			symbols[i] = defaultSymbols[i + 1];
			symbolViews[i].setText(symbols[i]);
		}

		incomingResults = getString(R.string.defaultAttendanceText);
		String[] defaultTexts = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			texts[i] = defaultTexts[i + 1];
			textViews[i].setText(texts[i]);
		}
		refreshColors();
		savePreferences();
	}

	/**
	 * Repaints every swatch from the colors array, which also clears the touch highlight set in
	 * onCreate.
	 */
	public void refreshColors() {
		for (int i = 0; i < rowCount; i++) {
			colorViews[i].setBackgroundColor(colors[i]);
		}

	}

	/**
	 * Serializes each array as " ," plus each value and a comma, plus a trailing space. With
	 * symbols P, A, ... the result looks like " ,P,A,...,X, ". The trailing space keeps the last
	 * field non-empty, because String.split drops trailing empty strings and an empty final entry
	 * would otherwise leave fewer than thirteen fields.
	 */
	public void savePreferences() {
		String symbolData = " ,";
		String textData = " ,";
		String colorData = " ,";
		for (int i = 0; i < rowCount; i++) {
			symbolData = symbolData + symbols[i] + ",";
			textData = textData + texts[i] + ",";
			colorData = colorData + colors[i] + ",";
		}
		symbolData = symbolData + " ";
		textData = textData + " ";
		colorData = colorData + " ";
		// These keys are the ones onCreate reads, and commit writes them synchronously before the
		// method returns.
		prefsEditor.putString("defaultAttendanceSymbols", symbolData);
		prefsEditor.putString("defaultAttendanceText", textData);
		prefsEditor.putString("defaultAttendanceColors", colorData);
		prefsEditor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("UserDB", prefsMode);
		prefsEditor = prefs.edit();
		// Fullscreen must be requested before setContentView, which is why it is set before any
		// layout is built.
		titleBarStatus = prefs.getBoolean("titleBarStatus", false);
		if (titleBarStatus) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Expects the launching intent to carry tabletSpacing, scale and deviceType; deviceType is
		// later compared with equals, so it must be present.
		Bundle extras = getIntent().getExtras();
		tabletSpacing = extras.getDouble("tabletSpacing");
		scale = extras.getFloat("scale");
		deviceType = extras.getString("deviceType");

		// Stored value wins; the resource string is used only when the key was never saved, and
		// both must use the leading-placeholder layout read with index i+1.
		String incomingResults = prefs.getString("defaultAttendanceSymbols",
				getString(R.string.defaultAttendanceSymbols));
		String[] defaultSymbols = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			symbols[i] = defaultSymbols[i + 1];
		}

		incomingResults = prefs.getString("defaultAttendanceText",
				getString(R.string.defaultAttendanceText));
		String[] defaultTexts = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			texts[i] = defaultTexts[i + 1];
		}

		// Default color string matches the one resetDefaults builds, so a first launch and a reset
		// show the same colors.
		incomingResults = prefs.getString("defaultAttendanceColors", " "
				+ "," + getResources().getColor(R.color.PColor) + ","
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
				+ getResources().getColor(R.color.C4Color) + ", ");
		String[] defaultAttendanceColors = incomingResults.split(",");
		for (int i = 0; i < rowCount; i++) {
			colors[i] = Integer.parseInt(defaultAttendanceColors[i + 1]);
		}

		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.WHITE);
		LinearLayout mainLinearLayout = new LinearLayout(this);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.setBackgroundColor(Color.WHITE);
		mainLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		Toolbar tb = new Toolbar(this);
		// use the toolbar as the action bar
		setSupportActionBar(tb);
		tb.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this,
				R.color.ToolBarColor));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The stock back arrow is tinted white with SRC_ATOP so it shows against the toolbar
		// color.
		Drawable upArrow = getResources().getDrawable(
				R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		tb.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle(getString(R.string.CustomizeAttendanceTitle));
		
		// setElevation exists only from API 21, so older devices skip the shadow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tb.setElevation(10f);

		}
				
		mainLinearLayout.addView(tb);

		// Density scaling: with scale 2 this padding is 10 px.
		int moreTopBottomPadding = (int) (5 * scale);
		TextView tv1 = new TextView(this);
		tv1.setText(getString(R.string.CustomizeAttendanceMessage));
		tv1.setTextSize(18);
		tv1.setTextColor(Color.BLACK);
		tv1.setPadding(moreTopBottomPadding, moreTopBottomPadding,
				moreTopBottomPadding, moreTopBottomPadding);
		tv1.setGravity(Gravity.CENTER);
		mainLinearLayout.addView(tv1);

		LinearLayout[] rowLayouts = new LinearLayout[rowCount];

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// The "phone" and "stablet" values get text size 16; every other device type gets 17.
		if (deviceType.equals("phone") || deviceType.equals("stablet")) {
			textSize = 16;
		} else {
			textSize = 17;
		}

		int symbolViewWidth;
		int colorViewWidth;
		int symbolTextGapWidth;
		int textViewWidth;
		int rowPadding = (int) (5 * scale);

		// Portrait when width is not greater than height. Each branch gives the label whatever
		// width is left after the symbol, the swatch, two gaps and four paddings. Example,
		// portrait phone with scale 2 and width 1080: symbol 90, swatch 40, gap 20, padding 10,
		// label 1080-90-40-40-40 = 870.
		if (screenWidth <= screenHeight) {
			if (deviceType.equals("phone") || deviceType.equals("stablet")) {
				symbolViewWidth = (int) (45 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				textViewWidth = screenWidth - symbolViewWidth - colorViewWidth
						- (symbolTextGapWidth * 2)
						- (rowPadding * 4);
			} else if (deviceType.equals("mtablet")) {
				symbolViewWidth = (int) (60 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				textViewWidth = (int) ((screenWidth * .7) - symbolViewWidth
						- colorViewWidth - (symbolTextGapWidth * 2) - (rowPadding * 4));
			} else {
				// tablet
				symbolViewWidth = (int) (60 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				textViewWidth = (int) ((screenWidth * .5) - symbolViewWidth
						- colorViewWidth - (symbolTextGapWidth * 2) - (rowPadding * 4));
			}
		} else {
			if (deviceType.equals("phone") || deviceType.equals("stablet")) {
				symbolViewWidth = (int) (60 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				// In landscape each row sits in a half-width column, so for phones the label width
				// is computed from half the screen.
				textViewWidth = (int) ((screenWidth / 2) - symbolViewWidth
						- colorViewWidth - (symbolTextGapWidth * 2) - (rowPadding * 4));
			} else if (deviceType.equals("mtablet")) {
				symbolViewWidth = (int) (60 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				textViewWidth = (int) ((screenWidth * .4) - symbolViewWidth
						- colorViewWidth - (symbolTextGapWidth * 2) - (rowPadding * 4));
			} else {
				// tablet
				symbolViewWidth = (int) (45 * scale + 0.5f);
				colorViewWidth = (int) (20 * scale + 0.5f);
				symbolTextGapWidth = (int) (10 * scale + 0.5f);
				textViewWidth = (int) ((screenWidth * .3) - symbolViewWidth
						- colorViewWidth - (symbolTextGapWidth * 2) - (rowPadding * 4));
			}
		}

		int rowHeight;
		// With scale 2 each row is 100 px tall.
		rowHeight = (int) (50 * scale);

		for (int i = 0; i < rowCount; i++) {
			rowLayouts[i] = new LinearLayout(this);
			rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			rowLayouts[i].setGravity(Gravity.CENTER);
			rowLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
			rowLayouts[i]
					.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

			symbolViews[i] = new TextView(this);
			symbolViews[i].setText(symbols[i]);
			symbolViews[i].setTextSize(textSize);
			symbolViews[i].setOnClickListener(symbolClickListener);
			symbolViews[i].setOnTouchListener(symbolTouchListener);
			// The id encodes the row index that symbolClickListener and symbolTouchListener
			// recover by subtracting 100.
			symbolViews[i].setId(100 + i);
			symbolViews[i].setWidth(symbolViewWidth);
			symbolViews[i].setPadding(rowPadding * 2,
					rowPadding * 2, rowPadding, rowPadding * 2);

			textViews[i] = new TextView(this);
			textViews[i].setText(texts[i]);
			// Id base 300 matches textClickListener and textTouchListener.
			textViews[i].setId(300 + i);
			textViews[i].setTextSize(textSize);
			textViews[i].setTextColor(Color.BLACK);
			textViews[i].setOnClickListener(textClickListener);
			textViews[i].setOnTouchListener(textTouchListener);
			textViews[i].setWidth(textViewWidth);
			textViews[i].setPadding(rowPadding * 2,
					rowPadding * 2, rowPadding, rowPadding * 2);

			colorViews[i] = new TextView(this);
			// Spaces give the swatch content to fill, so its background color has an area to show.
			colorViews[i].setText("   ");
			colorViews[i].setTextSize(textSize);
			colorViews[i].setWidth(colorViewWidth);
			colorViews[i].setOnClickListener(colorClickListener);
			// Id base 200 matches colorClickListener.
			colorViews[i].setId(200 + i);

			// Final copy of the loop index so the anonymous listener below can capture it.
			final int row = i;

			colorViews[i].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					// Any event other than ACTION_UP or ACTION_CANCEL shows the highlight; on
					// either of those, refreshColors restores every swatch from the colors array.
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						refreshColors();
					} else {
						// Highlight color applied directly to this row's swatch while the finger
						// is down.
						colorViews[row].setBackgroundColor(0xffccff33);
					}

					// Unconsumed, so the click listener still opens the color picker.
					return false;
				}

			});

			gapViewsLeft[i] = new TextView(this);
			gapViewsLeft[i].setText("");
			gapViewsLeft[i].setTextSize(textSize);
			gapViewsLeft[i].setWidth(symbolTextGapWidth);

			gapViewsRight[i] = new TextView(this);
			gapViewsRight[i].setText("");
			gapViewsRight[i].setTextSize(textSize);
			gapViewsRight[i].setWidth(symbolTextGapWidth);

			// Child order sets the row layout from left to right: symbol, gap, swatch, gap, label.
			rowLayouts[i].addView(symbolViews[i]);
			rowLayouts[i].addView(gapViewsLeft[i]);
			rowLayouts[i].addView(colorViews[i]);
			rowLayouts[i].addView(gapViewsRight[i]);
			rowLayouts[i].addView(textViews[i]);

		}

		// Portrait stacks all twelve rows in one column.
		if (screenWidth <= screenHeight) {
			for (int i = 0; i < 12; i++) {
				mainLinearLayout.addView(rowLayouts[i]);
			}
		} else {
			// landscape layout: two columns of six rows
			LinearLayout leftHalf = new LinearLayout(this);
			leftHalf.setOrientation(LinearLayout.VERTICAL);
			leftHalf.setPadding(moreTopBottomPadding, moreTopBottomPadding * 2,
					moreTopBottomPadding * 3, moreTopBottomPadding);
			leftHalf.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout rightHalf = new LinearLayout(this);
			rightHalf.setOrientation(LinearLayout.VERTICAL);
			rightHalf.setPadding(moreTopBottomPadding * 3,
					moreTopBottomPadding * 2, moreTopBottomPadding,
					moreTopBottomPadding);
			rightHalf.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout centerPortion = new LinearLayout(this);
			centerPortion.setOrientation(LinearLayout.HORIZONTAL);
			centerPortion.setGravity(Gravity.CENTER_HORIZONTAL);
			// Rows 0-5 go in the left column and rows 6-11 in the right, each column half the
			// screen wide.
			for (int i = 0; i < 6; i++) {
				leftHalf.addView(rowLayouts[i]);
				rightHalf.addView(rowLayouts[i + 6]);
			}
			centerPortion.addView(leftHalf);
			centerPortion.addView(rightHalf);
			mainLinearLayout.addView(centerPortion);
		}

		// Initial swatch paint; the swatch views did not exist when colors was loaded.
		refreshColors();
		
		sv.addView(mainLinearLayout);
		setContentView(sv);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_custom_attendance, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		// The toolbar up arrow closes the activity, the same as the back button.
		case android.R.id.home:
			finish();
			break;
		case R.id.Reset:
			// Reset goes through a confirmation dialog; only its positive button calls
			// resetDefaults.
			confirmReset();
			break;
		default:
			break;
		}

		// Falls through to the superclass for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
}
