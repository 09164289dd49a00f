/*
 * Builds a settings screen in code that lets the user change how student names are shown, the
 * attendance color scheme, where new data is added, a grade toggle and the display scale. onCreate
 * reads the intent extras and the "UserDB" SharedPreferences into fields, then creates every row,
 * switch and listener and sets one scrolling layout under a toolbar. Each control writes its own
 * key through the shared editor and commits as soon as it changes, so leaving by the back key
 * keeps those changes. A row tap flips its field and sets the matching switch, and that switch's
 * listener persists the value and redraws the sample line through updateExampleText.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.Activity;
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
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsDisplayOptions extends android.support.v7.app.AppCompatActivity {

	/**
	 * Opened in onCreate; every listener writes through the single editor below, so both must
	 * exist before any row is touched.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Private mode restricts the preferences file to this app.
	 */
	int mode = Activity.MODE_PRIVATE;
	String language, defaultLanguage, orientation, scaleSize, deviceType,
			market, colorScheme;
	boolean gradeStatus, tardyStatus, studentNumbers, layoutOrder;
	/**
	 * Parallel to colorViews: colors[i] is the attendance color drawn by colorViews[i], filled
	 * from preference entries 1 to 5.
	 */
	int[] colors = new int[5];
	boolean titleBarStatus, firstNameFirst, lastNameCaps, firstNameCaps,
			isLite, showMenu;
	TextView exampleText, scaleText, layoutOrderText;
	TextView[] colorViews = new TextView[5];
	/**
	 * textSize sizes this screen's labels from the device type; fontSize is the stored app font
	 * size that the scale dialog rewrites.
	 */
	int textSize, fontSize;
	Display display;
	int screenWidth, screenHeight;
	/**
	 * Density factor passed in by the caller, used to turn dp-like numbers such as paddings and
	 * icon sizes into pixels.
	 */
	float scale;
	SwitchCompat firstNameFirstCheck, firstNameCapsCheck, lastNameCapsCheck,
			studentNumbersCheck, gradeStatusCheck;

	/**
	 * Writes all the tracked fields in one commit; called from the toolbar up button before the
	 * activity finishes.
	 */
	public void saveSettings() {
		editor.putBoolean("titleBarStatus", titleBarStatus);
		editor.putBoolean("tardyStatus", tardyStatus);
		editor.putBoolean("gradeStatus", gradeStatus);
		editor.putBoolean("layoutOrder", layoutOrder);
		editor.putString("colorScheme", colorScheme);
		editor.putString("scaleSize", scaleSize);
		editor.putBoolean("firstNameFirst", firstNameFirst);
		editor.putBoolean("lastNameCaps", lastNameCaps);
		editor.putBoolean("firstNameCaps", firstNameCaps);
		editor.putBoolean("studentNumbers", studentNumbers);
		editor.commit();
	}

	/**
	 * Offers Small and Medium on every device and adds Large only when deviceType is "mtablet" or
	 * "ltablet". The choice is stored together with a "restart" flag set to true.
	 */
	public void showScaleDialog() {
		final String sSmall = getString(R.string.ScaleSmall);
		final String sLarge = getString(R.string.ScaleLarge);
		final String sMedium = getString(R.string.ScaleMedium);
		String[] scaleChoices;
		// Large is only offered to the two tablet types; phones and "stablet" get a two-item list.
		if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
			scaleChoices = new String[3];
			scaleChoices[0] = sSmall;
			scaleChoices[1] = sMedium;
			scaleChoices[2] = sLarge;
		} else {
			scaleChoices = new String[2];
			scaleChoices[0] = sSmall;
			scaleChoices[1] = sMedium;
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.SelectScaleSize));
		// The listener needs a final reference, because the local array is assigned in two
		// branches.
		final String[] scaleChoicesFinal = scaleChoices;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The tapped label is matched against the localized strings rather than by
				// position, so the two-item and three-item lists share one handler. Small maps to
				// font size 14, medium to 16 and large to 18.
				if (scaleChoicesFinal[position].equals(sSmall)) {
					scaleText.setText(sSmall);
					scaleSize = "small";
					fontSize = 14;
				} else if (scaleChoicesFinal[position].equals(sLarge)) {
					scaleText.setText(sLarge);
					scaleSize = "large";
					fontSize = 18;
				} else if (scaleChoicesFinal[position].equals(sMedium)) {
					scaleText.setText(sMedium);
					scaleSize = "medium";
					fontSize = 16;
				}
				// Saved at once with "restart" set to true, whatever else happens on this screen.
				editor.putString("scaleSize", scaleSize);
				editor.putInt("fontSize", fontSize);
				editor.putBoolean("restart", true);
				editor.commit();
			}
		};
		builder.setItems(scaleChoices, listener);
		builder.create().show();
	}

	/**
	 * Rebuilds the sample line from the current flags after a switch changes. With studentNumbers
	 * on, firstNameFirst off and only lastNameCaps set, it yields the label, four spaces, "1. ",
	 * the upper-cased last name, a comma and space, then the first name as written.
	 */
	public void updateExampleText() {
		String text = getString(R.string.LabelExample) + "    ";
		if (studentNumbers) {
			text += "1. ";
		}
		String firstName, lastName;
		// Both branches pick the case of each name the same way and differ only in the order and
		// separator: "First Last" against "Last, First".
		if (firstNameFirst) {
			if (firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName).toUpperCase();
			} else if (firstNameCaps && !lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName);
			} else if (!firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName).toUpperCase();
			} else {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName);
			}
			text += firstName + " " + lastName;
		} else {
			if (firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName).toUpperCase();
			} else if (firstNameCaps && !lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName);
			} else if (!firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName).toUpperCase();
			} else {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName);
			}
			text += lastName + ", " + firstName;
		}
		exampleText.setText(text);

	}

	/**
	 * Finishes without calling saveSettings; the switches and rows have already committed their
	 * own keys.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("UserDB", mode);
		editor = prefs.edit();

		Bundle extras;
		extras = getIntent().getExtras();
		scale = extras.getFloat("scale");
		defaultLanguage = extras.getString("defaultLanguage");
		deviceType = extras.getString("deviceType");
		orientation = prefs.getString("orientation", "any");
		isLite = extras.getBoolean("lite");
		market = extras.getString("market");
		// The locale string is used later to hide the capitalization rows; its first two
		// characters are read as the language code.
		String locale = "" + getResources().getConfiguration().locale;
		DecimalFormatSymbols.getInstance(Locale.getDefault());

		titleBarStatus = false;
		gradeStatus = prefs.getBoolean("gradeStatus", true);
		firstNameFirst = prefs.getBoolean("firstNameFirst", true);
		firstNameCaps = prefs.getBoolean("firstNameCaps", false);
		lastNameCaps = prefs.getBoolean("lastNameCaps", false);
		language = prefs.getString("language", "default");
		colorScheme = prefs.getString("colorScheme", "textColors");
		studentNumbers = prefs.getBoolean("studentNumbers", true);

		String defaultScaleSize;
		// Both tablet types default to a medium scale, and any other device type defaults to
		// small.
		if (deviceType.equals("ltablet")) {
			defaultScaleSize = "medium";
		} else if (deviceType.equals("mtablet")) {
			defaultScaleSize = "medium";
		} else {
			defaultScaleSize = "small";
		}
		scaleSize = prefs.getString("scaleSize", defaultScaleSize);
		// A stored value of "default" is treated as medium, so the label lookup further down
		// always finds a match for that value.
		if (scaleSize.equals("default")) {
			scaleSize = "medium";
		}

		if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
			showMenu = prefs.getBoolean("showMenu", true);
		} else {
			showMenu = prefs.getBoolean("showMenu", false);
		}

		if (titleBarStatus) {
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		}

		// Font size defaults follow the device: 18 for "ltablet", 16 for "mtablet", 14 otherwise;
		// textSize sets this screen's own labels at 16 or 14.
		if (deviceType.equals("ltablet")) {
			fontSize = prefs.getInt("fontSize", 18);
			textSize = 16;
		} else if (deviceType.equals("mtablet")) {
			fontSize = prefs.getInt("fontSize", 16);
			textSize = 14;
		} else {
			textSize = 14;
			fontSize = prefs.getInt("fontSize", 14);
		}

		layoutOrder = prefs.getBoolean("layoutOrder", false);

		// The window's pixel size drives both the content width and the choice of orientation
		// branches below.
		Point point = new Point();
		display = getWindowManager().getDefaultDisplay();
		display.getSize(point);
		screenWidth = point.x;
		screenHeight = point.y;

		// Container for all layouts
		final ScrollView scrollView = new ScrollView(this);
		scrollView.setScrollbarFadingEnabled(false);

		final Toolbar toolbar = new Toolbar(this);
		setSupportActionBar(toolbar);

		toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this,R.color.ToolBarColor));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The stock back arrow is tinted white with SRC_ATOP so it shows on the colored toolbar.
		Drawable upArrow = getResources().getDrawable(
				R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle(getString(R.string.UIDisplayOptions));

		// setElevation exists only from API 21, so older devices get a flat toolbar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(10);
		}

		// Whole thing layout
		final LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		wholeLayout.setGravity(Gravity.TOP | Gravity.CENTER);
		wholeLayout.addView(toolbar);

		// Content inside the scroll view
		final LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.TOP | Gravity.CENTER);
		wholeLayout.addView(scrollView);

		int contentWidth;
		int buttonWidth;
		// Phones and small tablets use the full width. Tablets in portrait use 4/5 ("ltablet") or
		// 0.9, and any tablet in landscape uses 3/5. For an ltablet 1600 px wide in portrait,
		// contentWidth is 1600*4/5 = 1280 and buttonWidth is 960; for a phone 1080 px wide, 1080
		// and 594.
		if (deviceType.equals("phone") || deviceType.equals("stablet")) {
			contentWidth = (int) (screenWidth);
			buttonWidth = (int) (screenWidth * .55);
		} else if (screenWidth <= screenHeight) {
			if (deviceType.equals("ltablet")) {
				// Integer arithmetic: the product is truncated before the cast, for example
				// 1601*4/5 = 1280.
				contentWidth = (int) (screenWidth * 4 / 5);
				buttonWidth = (int) (screenWidth * .6);
			} else {
				contentWidth = (int) (screenWidth * .9);
				buttonWidth = (int) (screenWidth * .55);
			}
		} else {
			contentWidth = (int) (screenWidth * 3 / 5);
			buttonWidth = (int) (screenWidth * .4);
		}

		LinearLayout tabletView = new LinearLayout(this);
		tabletView.setOrientation(LinearLayout.HORIZONTAL);
		tabletView.setGravity(Gravity.TOP | Gravity.CENTER);

		final LinearLayout buttonsRightSide = new LinearLayout(this);
		buttonsRightSide.setOrientation(LinearLayout.VERTICAL);
		buttonsRightSide.setLayoutParams(new LinearLayout.LayoutParams(
				contentWidth, LayoutParams.MATCH_PARENT));

		final LinearLayout buttonsLeftSide = new LinearLayout(this);
		buttonsLeftSide.setOrientation(LinearLayout.VERTICAL);
		buttonsLeftSide.setLayoutParams(new LinearLayout.LayoutParams(
				contentWidth, LayoutParams.MATCH_PARENT));

		// Base padding unit; with scale 2.0 it is 10 px, and rows use multiples of it.
		int pad = (int) (5 * this.scale);

		final LinearLayout displayOptionsView = new LinearLayout(this);
		displayOptionsView.setOrientation(LinearLayout.VERTICAL);
		displayOptionsView.setLayoutParams(new LinearLayout.LayoutParams(
				contentWidth, LayoutParams.MATCH_PARENT));

		TextView dataFormatTitle = new TextView(this);
		dataFormatTitle.setText(getString(R.string.SelectNameCapitalization));
		dataFormatTitle.setTextSize(textSize);
		dataFormatTitle.setTypeface(null, Typeface.BOLD);
		dataFormatTitle.setPadding(pad, pad, pad, pad * 3);
		dataFormatTitle.setTextColor(Color.rgb(54, 54, 54));

		// 200 scaled and rounded by adding 0.5 before truncating; scale 1.5 gives 300.5, so 300
		// px.
		int maxwidth = (int) (200 * scale + 0.5f);
		exampleText = new TextView(this);
		exampleText.setTextColor(Color.rgb(30, 30, 30));
		exampleText.setGravity(Gravity.CENTER);
		exampleText.setWidth(maxwidth);
		exampleText.setTextSize(textSize + 2);
		// Same construction as updateExampleText, but with a single space after the label.
		String text = getString(R.string.LabelExample) + " ";
		if (studentNumbers) {
			text += "1. ";
		}
		String firstName, lastName;
		if (firstNameFirst) {
			if (firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName).toUpperCase();
			} else if (firstNameCaps && !lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName);
			} else if (!firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName).toUpperCase();
			} else {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName);
			}
			text += firstName + " " + lastName;
		} else {
			if (firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName).toUpperCase();
			} else if (firstNameCaps && !lastNameCaps) {
				firstName = getString(R.string.FirstName).toUpperCase();
				lastName = getString(R.string.LastName);
			} else if (!firstNameCaps && lastNameCaps) {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName).toUpperCase();
			} else {
				firstName = getString(R.string.FirstName);
				lastName = getString(R.string.LastName);
			}
			text += lastName + ", " + firstName;
		}
		exampleText.setText(text);

		// Each option row follows one pattern: a tap flips the field and sets the switch, the
		// switch listener stores the key and refreshes the sample, and a touch listener gives a
		// press highlight.
		final LinearLayout studentNumbersRow = new LinearLayout(this);
		studentNumbersRow.setOrientation(LinearLayout.HORIZONTAL);
		studentNumbersRow.setGravity(Gravity.CENTER_VERTICAL);
		studentNumbersRow.setPadding(pad * 3, pad * 2, pad, pad * 2);
		studentNumbersRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setChecked fires the switch listener only when the state changes; since the
				// field and switch are in step, flipping the field always changes it, so the
				// listener saves the new value.
				if (studentNumbers) {
					studentNumbers = false;
				} else {
					studentNumbers = true;
				}
				studentNumbersCheck.setChecked(studentNumbers);
			}
		});
		// Returns false so the click listener still receives the tap. Any action other than DOWN,
		// including MOVE, clears the gray highlight.
		studentNumbersRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					studentNumbersRow.setBackgroundColor(Color.rgb(220, 220,
							220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					studentNumbersRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					studentNumbersRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				default:
					studentNumbersRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				return false;
			}
		});

		TextView studentNumbersLabel = new TextView(this);
		studentNumbersLabel.setTextSize(textSize);
		studentNumbersLabel.setWidth(buttonWidth);
		studentNumbersLabel.setText(getString(R.string.LabelStudentNumbers));
		// The label's text size is set twice; the later textSize + 2 is the one that applies.
		studentNumbersLabel.setTextSize(textSize + 2);

		studentNumbersCheck = new SwitchCompat(this);
		studentNumbersCheck.setChecked(studentNumbers);
		studentNumbersCheck.setTextSize(textSize + 4);
		// Fires for direct switch drags and for row taps; it commits the single key and redraws
		// the sample text.
		studentNumbersCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							studentNumbers = true;
						} else {
							studentNumbers = false;
						}
						editor.putBoolean("studentNumbers", studentNumbers);
						editor.commit();
						updateExampleText();
					}
				});

		studentNumbersRow.addView(studentNumbersLabel);
		studentNumbersRow.addView(studentNumbersCheck);

		final LinearLayout firstNameFirstRow = new LinearLayout(this);
		firstNameFirstRow.setOrientation(LinearLayout.HORIZONTAL);
		firstNameFirstRow.setGravity(Gravity.CENTER_VERTICAL);
		firstNameFirstRow.setPadding(pad * 3, pad * 2, pad, pad * 2);
		firstNameFirstRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (firstNameFirst) {
					firstNameFirst = false;
				} else {
					firstNameFirst = true;
				}

				firstNameFirstCheck.setChecked(firstNameFirst);

			}
		});
		firstNameFirstRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					firstNameFirstRow.setBackgroundColor(Color.rgb(220, 220,
							220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					firstNameFirstRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					firstNameFirstRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				default:
					firstNameFirstRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				return false;
			}
		});

		TextView firstNameFirstLabel = new TextView(this);
		firstNameFirstLabel.setTextSize(textSize);
		firstNameFirstLabel.setWidth(buttonWidth);
		firstNameFirstLabel.setText(getString(R.string.LabelFirstNameFirst));
		firstNameFirstLabel.setTextSize(textSize + 2);

		firstNameFirstCheck = new SwitchCompat(this);
		firstNameFirstCheck.setChecked(firstNameFirst);
		firstNameFirstCheck.setTextSize(textSize + 4);
		firstNameFirstCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							firstNameFirst = true;
						} else {
							firstNameFirst = false;
						}
						editor.putBoolean("firstNameFirst", firstNameFirst);
						editor.commit();
						updateExampleText();
					}
				});

		firstNameFirstRow.addView(firstNameFirstLabel);
		firstNameFirstRow.addView(firstNameFirstCheck);

		final LinearLayout firstNameCapsRow = new LinearLayout(this);
		firstNameCapsRow.setOrientation(LinearLayout.HORIZONTAL);
		firstNameCapsRow.setGravity(Gravity.CENTER_VERTICAL);
		firstNameCapsRow.setPadding(pad * 3, pad * 2, pad, pad * 2);
		firstNameCapsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (firstNameCaps) {
					firstNameCaps = false;
				} else {
					firstNameCaps = true;
				}

				firstNameCapsCheck.setChecked(firstNameCaps);

			}
		});
		firstNameCapsRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					firstNameCapsRow.setBackgroundColor(Color.rgb(220, 220,
							220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					firstNameCapsRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					firstNameCapsRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				default:
					firstNameCapsRow.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				return false;
			}
		});

		TextView firstNameCapsLabel = new TextView(this);
		firstNameCapsLabel.setTextSize(textSize);
		firstNameCapsLabel.setWidth(buttonWidth);
		firstNameCapsLabel.setText(getString(R.string.LabelFirstNameCaps));
		firstNameCapsLabel.setTextSize(textSize + 2);

		firstNameCapsCheck = new SwitchCompat(this);
		firstNameCapsCheck.setChecked(firstNameCaps);
		firstNameCapsCheck.setTextSize(textSize + 4);
		firstNameCapsCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							firstNameCaps = true;
						} else {
							firstNameCaps = false;
						}
						editor.putBoolean("firstNameCaps", firstNameCaps);
						editor.commit();
						updateExampleText();
					}
				});

		firstNameCapsRow.addView(firstNameCapsLabel);
		firstNameCapsRow.addView(firstNameCapsCheck);

		final LinearLayout lastNameCapsRow = new LinearLayout(this);
		lastNameCapsRow.setOrientation(LinearLayout.HORIZONTAL);
		lastNameCapsRow.setGravity(Gravity.CENTER_VERTICAL);
		lastNameCapsRow.setPadding(pad * 3, pad * 2, pad, pad * 2);
		lastNameCapsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (lastNameCaps) {
					lastNameCaps = false;
				} else {
					lastNameCaps = true;
				}

				lastNameCapsCheck.setChecked(lastNameCaps);

			}
		});
		// Unlike the rows above, this one goes back to the bottom gray-line drawable instead of
		// transparent after a touch.
		lastNameCapsRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					lastNameCapsRow.setBackgroundColor(Color.rgb(220, 220, 220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					lastNameCapsRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					lastNameCapsRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				default:
					lastNameCapsRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				return false;
				
			}
		});

		TextView lastNameCapsLabel = new TextView(this);
		lastNameCapsLabel.setTextSize(textSize);
		lastNameCapsLabel.setWidth(buttonWidth);
		lastNameCapsLabel.setText(getString(R.string.LabelLastNameCaps));
		lastNameCapsLabel.setTextSize(textSize + 2);

		lastNameCapsCheck = new SwitchCompat(this);
		lastNameCapsCheck.setChecked(lastNameCaps);
		lastNameCapsCheck.setTextSize(textSize + 4);
		lastNameCapsCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lastNameCaps = true;
						} else {
							lastNameCaps = false;
						}
						editor.putBoolean("lastNameCaps", lastNameCaps);
						editor.commit();
						updateExampleText();
					}
				});

		lastNameCapsRow.addView(lastNameCapsLabel);
		lastNameCapsRow.addView(lastNameCapsCheck);

		// Order inside the name section: title, sample line, student numbers, then first-name
		// order.
		displayOptionsView.addView(dataFormatTitle);
		displayOptionsView.addView(exampleText);
		displayOptionsView.addView(studentNumbersRow);
		displayOptionsView.addView(firstNameFirstRow);

		// Capitalization options are hidden for these locales
		if (!locale.substring(0, 2).equals("ja")
				&& !locale.substring(0, 2).equals("iw")
				&& !locale.substring(0, 2).equals("ar")
				&& !locale.substring(0, 2).equals("ko")
				&& !locale.substring(0, 2).equals("hi")
				&& !locale.substring(0, 2).equals("th")) {
			displayOptionsView.addView(firstNameCapsRow);
			displayOptionsView.addView(lastNameCapsRow);
		}

		final LinearLayout rightSideView = new LinearLayout(this);
		rightSideView.setOrientation(LinearLayout.VERTICAL);
		rightSideView.setLayoutParams(new LinearLayout.LayoutParams(
				contentWidth, LayoutParams.MATCH_PARENT));

		// Its text shows NewOnLeftText when layoutOrder is true and NewOnRightText when false, set
		// at creation and updated on every tap.
		final LinearLayout layoutOrderRow = new LinearLayout(this);
		layoutOrderRow.setOrientation(LinearLayout.VERTICAL);
		layoutOrderRow
				.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		layoutOrderRow.setGravity(Gravity.CENTER_VERTICAL);
		layoutOrderRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row has no switch, so it flips the field, updates the description and
				// commits the key itself.
				if (layoutOrder) {
					layoutOrder = false;
					layoutOrderText
							.setText(getString(R.string.NewOnRightText));
				} else {
					layoutOrder = true;
					layoutOrderText.setText(getString(R.string.NewOnLeftText));
				}
				editor.putBoolean("layoutOrder", layoutOrder);
				editor.commit();
			}
		});
		layoutOrderRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					layoutOrderRow.setBackgroundColor(Color.rgb(220, 220, 220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					layoutOrderRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					layoutOrderRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				default:
					layoutOrderRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				return false;
			}
		});

		TextView layoutOrderTitle = new TextView(this);
		layoutOrderTitle.setText(getString(R.string.addNewData));
		layoutOrderTitle.setTextSize(textSize + 3);
		layoutOrderTitle.setTextColor(Color.rgb(60, 60, 60));
		layoutOrderTitle.setGravity(Gravity.START);
		layoutOrderTitle.setPadding(pad * 3, pad * 2, pad, 0);

		layoutOrderText = new TextView(this);
		layoutOrderText.setTextSize(textSize + 2);
		layoutOrderText.setGravity(Gravity.START);
		layoutOrderText.setPadding(pad * 3, 0, pad, pad * 2);
		layoutOrderText.setTextColor(Color.rgb(120, 120, 120));

		if (layoutOrder) {
			layoutOrderText.setText(getString(R.string.NewOnLeftText));
		} else {
			layoutOrderText.setText(getString(R.string.NewOnRightText));
		}

		layoutOrderRow.addView(layoutOrderTitle);
		layoutOrderRow.addView(layoutOrderText);

		final LinearLayout colorSchemeRow = new LinearLayout(this);
		colorSchemeRow.setGravity(Gravity.START);
		colorSchemeRow
				.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		colorSchemeRow.setOrientation(LinearLayout.VERTICAL);
		// Cycles colors -> textColors -> muted -> colors
		colorSchemeRow.setOnClickListener(new View.OnClickListener() {
			// Any value other than "colors" or "textColors", including "muted", moves to "colors",
			// so an unknown stored value starts the cycle there.
			@Override
			public void onClick(View view) {
				if (colorScheme.equals("colors")) {
					colorScheme = "textColors";
					// textColors draws each symbol in its own color inside a side-bordered box.
					for (int i = 0; i < 5; i++) {
						colorViews[i].setTextColor(Color.WHITE);
						colorViews[i].setTextColor(colors[i]);
						colorViews[i]
								.setBackgroundResource(R.drawable.border_sides_grayline);
					}
				} else if (colorScheme.equals("textColors")) {
					colorScheme = "muted";
					for (int i = 0; i < 5; i++) {
						colorViews[i].setTextColor(Color.BLACK);
						colorViews[i].setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					colorScheme = "colors";
					for (int i = 0; i < 5; i++) {
						// The mask drops the alpha byte so parseColor gets six hex digits; a
						// stored color of 0xFF0000FF becomes "#0000FF". The fresh corner drawable
						// is then tinted with MULTIPLY.
						String color1 = String.format("#%06X", 0xFFFFFF
								& colors[i]);
						colorViews[i].setTextColor(Color.WHITE);
						colorViews[i]
								.setBackgroundResource(R.drawable.background_with_corners);
						colorViews[i].getBackground().setColorFilter(
								Color.parseColor(color1),
								PorterDuff.Mode.MULTIPLY);
					}
				}
				editor.putString("colorScheme", colorScheme);
				editor.commit();
			}
		});
		// Same press-highlight pattern as the other rows, restoring the bottom gray-line border
		// afterwards.
		colorSchemeRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					colorSchemeRow.setBackgroundColor(Color.rgb(220, 220, 220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					colorSchemeRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					colorSchemeRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				default:
					colorSchemeRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				return false;
			}
		});

		TextView colorSchemeTitle = new TextView(this);

		colorSchemeTitle.setPadding(pad * 3, pad * 2, pad, 0);
		colorSchemeTitle.setText(getString(R.string.SetColorScheme));
		colorSchemeTitle.setTextSize(textSize + 3);
		colorSchemeTitle.setTextColor(Color.rgb(60, 60, 60));
		colorSchemeTitle.setGravity(Gravity.START);

		// The symbol list is comma-separated and entry 0 is skipped, so symbols 1 to 5 label the
		// five boxes.
		String attendanceSymbolsString = prefs.getString(
				"defaultAttendanceSymbols",
				getString(R.string.defaultAttendanceSymbols));
		String[] attendanceSymbols = attendanceSymbolsString.split(",");

		// The default color list starts with " ," so entry 0 is a placeholder and the colors start
		// at index 1. Six colors follow, and only the first five are read.
		String attendanceColorsString = prefs.getString(
				"defaultAttendanceColors",
				" ," + getResources().getColor(R.color.PColor) + ","
						+ getResources().getColor(R.color.UAColor) + ","
						+ getResources().getColor(R.color.TUColor) + ","
						+ getResources().getColor(R.color.WColor) + ","
						+ getResources().getColor(R.color.AEColor) + ","
						+ getResources().getColor(R.color.TEColor) + ",");
		String[] attendanceColors = attendanceColorsString.split(",");
		// A stored list with fewer than six entries throws ArrayIndexOutOfBoundsException, and a
		// non-numeric entry throws NumberFormatException, here in onCreate.
		for (int i = 0; i < 5; i++) {
			colors[i] = Integer.parseInt(attendanceColors[i + 1]);
		}

		final LinearLayout attendanceSymbolsRow = new LinearLayout(this);
		attendanceSymbolsRow.setOrientation(LinearLayout.HORIZONTAL);
		attendanceSymbolsRow.setPadding(pad * 3, 0, pad, pad * 2);
		attendanceSymbolsRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// Square symbol boxes 30 units on a side; scale 3.0 gives 90 px.
		int iconSize = (int) (30 * scale);
		for (int i = 0; i < 5; i++) {
			colorViews[i] = new TextView(this);
			colorViews[i]
					.setBackgroundResource(R.drawable.background_with_corners);
			colorViews[i].setText(attendanceSymbols[i + 1]);
			colorViews[i].setWidth(iconSize);
			colorViews[i].setHeight(iconSize);
			colorViews[i].setGravity(Gravity.CENTER);
			attendanceSymbolsRow.addView(colorViews[i]);
		}
		// Applies the saved scheme with the same three styles the row's click handler cycles
		// through, so the first draw matches later taps.
		if (colorScheme.equals("colors")) {
			for (int i = 0; i < 5; i++) {
				colorViews[i].setTextColor(Color.WHITE);
				String color = String.format("#%06X", 0xFFFFFF & colors[i]);
				colorViews[i].getBackground().setColorFilter(
						Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
			}
		} else if (colorScheme.equals("textColors")) {
			for (int i = 0; i < 5; i++) {
				colorViews[i].setTextColor(colors[i]);
				colorViews[i]
						.setBackgroundResource(R.drawable.border_sides_grayline);
			}
		} else {
			for (int i = 0; i < 5; i++) {
				colorViews[i].setTextColor(Color.BLACK);
				colorViews[i].setBackgroundColor(Color.TRANSPARENT);
			}
		}

		colorSchemeRow.addView(colorSchemeTitle);
		colorSchemeRow.addView(attendanceSymbolsRow);

		final LinearLayout gradeStatusRow = new LinearLayout(this);
		gradeStatusRow.setOrientation(LinearLayout.HORIZONTAL);
		gradeStatusRow
				.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		gradeStatusRow.setGravity(Gravity.CENTER_VERTICAL);
		gradeStatusRow.setPadding(pad * 3, pad * 3, pad, pad * 3);
		// Same pattern as the name rows: the tap flips the field, and gradeStatusCheck's listener
		// commits "gradeStatus". This one does not touch the sample text.
		gradeStatusRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (gradeStatus) {
					gradeStatus = false;
				} else {
					gradeStatus = true;
				}
				gradeStatusCheck.setChecked(gradeStatus);
			}
		});
		gradeStatusRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					gradeStatusRow.setBackgroundColor(Color.rgb(220, 220, 220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					gradeStatusRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					gradeStatusRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				default:
					gradeStatusRow
							.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				return false;
			}
		});

		TextView leftLabel = new TextView(this);
		leftLabel.setText(getString(R.string.CheckPhoneIcon));
		leftLabel.setTextSize(textSize + 3);
		leftLabel.setWidth(buttonWidth);
		leftLabel.setTextColor(Color.rgb(30, 30, 30));

		gradeStatusCheck = new SwitchCompat(this);
		gradeStatusCheck.setChecked(gradeStatus);
		gradeStatusCheck.setTextSize(textSize + 4);
		// Persists the grade flag only; the sample line does not depend on it.
		gradeStatusCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							gradeStatus = true;
						} else {
							gradeStatus = false;
						}
						editor.putBoolean("gradeStatus", gradeStatus);
						editor.commit();
					}
				});

		gradeStatusRow.addView(leftLabel);
		gradeStatusRow.addView(gradeStatusCheck);

		final LinearLayout scaleRow = new LinearLayout(this);
		scaleRow.setOrientation(LinearLayout.VERTICAL);
		scaleRow.setGravity(Gravity.CENTER_VERTICAL);
		scaleRow
				.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		// Opens the scale dialog; the dialog, not this row, saves the choice and updates
		// scaleText.
		scaleRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showScaleDialog();
			}
		});
		scaleRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					scaleRow.setBackgroundColor(Color.rgb(220, 220, 220));
					break;
				}
				case MotionEvent.ACTION_UP: {
					scaleRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					scaleRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
					break;
				}
				default:
					scaleRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

					break;
				}
				return false;
			}
		});

		TextView spinnerTitle = new TextView(this);
		spinnerTitle.setPadding(pad * 3, pad * 2, pad, 0);
		spinnerTitle.setTextColor(Color.rgb(30, 30, 30));
		spinnerTitle.setTextSize(textSize + 3);
		spinnerTitle.setText(getString(R.string.ScaleSizeText));
		spinnerTitle.setGravity(Gravity.START);

		scaleText = new TextView(this);
		scaleText.setPadding(pad * 3, 0, pad, pad * 2);
		scaleText.setTextSize(textSize + 2);
		scaleText.setTextColor(Color.rgb(120, 120, 120));
		scaleText.setGravity(Gravity.START);

		// scaleSize is small, medium or large after the "default" mapping earlier, unless another
		// value was stored, which leaves the label empty.
		if (scaleSize.equals("small")) {
			scaleText.setText(getString(R.string.ScaleSmall));
		} else if (scaleSize.equals("medium")) {
			scaleText.setText(getString(R.string.ScaleMedium));
		} else if (scaleSize.equals("large")) {
			scaleText.setText(getString(R.string.ScaleLarge));
		}

		scaleRow.addView(spinnerTitle);
		scaleRow.addView(scaleText);

		// Right-hand group order: layout order, color scheme, grade toggle, scale.
		rightSideView.addView(layoutOrderRow);
		rightSideView.addView(colorSchemeRow);
		rightSideView.addView(gradeStatusRow);
		rightSideView.addView(scaleRow);

		// Both orientations stack the name options above the other settings in one scrolling
		// column.
		if (screenWidth <= screenHeight) {
			page.addView(displayOptionsView);
			page.addView(rightSideView);
			scrollView.addView(page);
		} else {
			page.addView(displayOptionsView);
			page.addView(rightSideView);
			scrollView.addView(page);
		}

		// The toolbar was already made the action bar above; setting the content view now attaches
		// it along with the scroll view.
		setContentView(wholeLayout);

	}

	/**
	 * Inflates menu_blank so the toolbar is shown with only the up arrow from onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blank, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The toolbar up arrow writes every tracked field in one commit, then closes the screen.
		case android.R.id.home:
			saveSettings();
			finish();
			break;

		}

		// Reached for the home item as well, after the activity has been asked to finish.
		return super.onOptionsItemSelected(item);
	}

}
