/*
 * Lists saved message history as a table of date, class and message rows, read from the
 * "HistoryDB" preferences and shown under a toolbar with back and clear actions. onCreate reads
 * the stored count, then reads three keyed values for each index and builds a three-column row
 * inside a scroll view. The menu's clear item wipes the whole preferences file and restarts the
 * activity, so the list is rebuilt empty.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageHistory extends android.support.v7.app.AppCompatActivity {

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int prefsMode = Activity.MODE_PRIVATE;

	LinearLayout rootLayout;
	/**
	 * Number of stored entries, read from "historyNumber". Each index below it has its own date,
	 * class and message keys.
	 */
	int historyCount;
	/**
	 * The parallel arrays and view arrays hold 100 entries, so the row loop depends on
	 * historyNumber not exceeding 100.
	 */
	long[] dates = new long[100];
	String[] dateStrings = new String[100];
	String[] classNames = new String[100];
	String[] messages = new String[100];

	TextView[] dateViews = new TextView[100];
	TextView[] classViews = new TextView[100];
	TextView[] messageViews = new TextView[100];
	LinearLayout[] rows = new LinearLayout[100];

	int screenWidth, screenHeight;
	ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("HistoryDB", prefsMode);
		prefsEditor = prefs.edit();
		historyCount = prefs.getInt("historyNumber", 0);


		int dateColWidth = 0, classColWidth = 0, messageColWidth = 0;
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// The three columns take one sixth, one third and one half of the width, which adds up to
		// the full width. A 1080-pixel screen gives 180, 360 and 540.
		dateColWidth = screenWidth/6;
		classColWidth = screenWidth/3;
		messageColWidth = screenWidth/2;

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		scrollView = new ScrollView(this);

		LinearLayout sv = new LinearLayout(this);
		sv.setOrientation(LinearLayout.VERTICAL);
		sv.setBackgroundColor(Color.WHITE);


		//TOOLBAR
		Toolbar toolbar = new Toolbar(this);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle(getString(R.string.MenuSettings));
		if (Build.VERSION.SDK_INT >= 21){
			toolbar.setElevation(10.0f);
		}

		rootLayout.addView(toolbar);




		scrollView.addView(sv);
		rootLayout.addView(scrollView);

		// Formats each entry as the abbreviated month name, a dash, and the day of month without a
		// leading zero, using the device locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM-d", Locale.getDefault());

		for(int h=0;h<historyCount;h++){

			// Dates are stored as epoch milliseconds, and a missing key yields 0. Missing class
			// and message keys fall back to an empty string.
			dates[h] = prefs.getLong("historyDateInteger" + h, 0);
			Date date = new Date(dates[h]);
			dateStrings[h] = formatter.format(date);

			classNames[h] = prefs.getString("historyClasses" + h, "");
			messages[h] = prefs.getString("historyMessage" + h, "");

			dateViews[h] = new TextView(this);
			dateViews[h].setText(dateStrings[h]);
			dateViews[h].setWidth(dateColWidth);

			classViews[h] = new TextView(this);
			classViews[h].setText(classNames[h]);
			classViews[h].setWidth(classColWidth);

			messageViews[h] = new TextView(this);
			messageViews[h].setText(messages[h]);
			messageViews[h].setWidth(messageColWidth);

			rows[h] = new LinearLayout(this);
			rows[h].setOrientation(LinearLayout.HORIZONTAL);
			rows[h].addView(dateViews[h]);
			rows[h].addView(classViews[h]);
			rows[h].addView(messageViews[h]);
			// Rows are appended in index order, so entry 0 appears at the top.
			sv.addView(rows[h]);

		}


		setContentView(rootLayout);

	}

	@Override
	public void onBackPressed(){
		// Closes with the same slide-out animation pair that the Up button uses in
		// onOptionsItemSelected.
		finish();
		overridePendingTransition(R.anim.stay_in_place, R.anim.exit_slide_left);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sms_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case R.id.ClearHistory:
			// clear() removes every key in HistoryDB, including historyNumber. commit writes
			// synchronously, so the restarted activity reads a count of 0.
			prefsEditor.clear();
			prefsEditor.commit();
			// Relaunching with the activity's own intent rebuilds the screen from the now-empty
			// preferences.
			Intent intent = getIntent();
			finish();
			startActivity(intent);

			break;
		case android.R.id.home: 
			finish();
			overridePendingTransition(R.anim.stay_in_place, R.anim.exit_slide_left);
			break;

		default:
		}
		return super.onOptionsItemSelected(item);
	}

}
