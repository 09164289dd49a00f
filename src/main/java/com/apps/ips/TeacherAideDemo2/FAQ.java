/*
 * Shows one scrollable page of FAQ text at a font size passed in by the caller. onCreate reads the
 * extras and the screen size, then builds a white vertical base layout holding a ScrollView around
 * contentLayout. It calls loadFaqText to fill contentLayout before the view is set. The back key
 * and the action bar up arrow both finish the activity with the same exit-to-top animation.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FAQ extends Activity implements View.OnClickListener {

    /*
        This screen displays the FAQ text in a scrollable view.
     */

    boolean titleBar;
    /**
     * fontSize comes from the intent extras and sets the size of the FAQ TextView. screenWidth and
     * screenHeight are the default display's size in pixels, captured in onCreate.
     */
    int fontSize, screenWidth, screenHeight;
    Display display;
    ScrollView scrollView;
    LinearLayout contentLayout;


    /**
     * Builds one black TextView from the FAQText string resource and makes it the only child of
     * contentLayout. It must run after onCreate has created contentLayout. Clearing the children
     * first means a second call replaces the text instead of adding a copy.
     */
    public void loadFaqText() {


        /*
            Displays the FAQ text from the strings.xml file.
         */

        TextView faqText;
        faqText = new TextView(this);


            faqText.setText(getString(R.string.FAQText));


        faqText.setTextColor(Color.BLACK);
        // setTextSize with a bare number uses scaled pixels, so the system font scale applies on
        // top of fontSize.
        faqText.setTextSize(fontSize);

        contentLayout.removeAllViews();

        contentLayout.addView(faqText);

    }

    public void onClick(View v) {


    }

    @Override
    public void onBackPressed() {

        // Calling overridePendingTransition right after finish makes the close use exit_to_top
        // while the screen underneath stays in place.
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be started with extras, because getExtras returns null otherwise. A
        // missing key yields 0 or false.
        Bundle bundle = this.getIntent().getExtras();

        fontSize = bundle.getInt("fontSize");
        titleBar = bundle.getBoolean("titleBar");

        Point size = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.WHITE);

        LinearLayout navPanes = new LinearLayout(this);
        navPanes.setOrientation(LinearLayout.HORIZONTAL);

        // Integer math with the multiply done first: a 1080-pixel-wide screen gives 1080*2/5 =
        // 432.
        int navWidth = screenWidth*2/5;

        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(navWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout centerLayout = new LinearLayout(this);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout navPane1 = new LinearLayout(this);
        navPane1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout navPane2 = new LinearLayout(this);
        navPane2.setOrientation(LinearLayout.HORIZONTAL);

        scrollView = new ScrollView(this);
        scrollView.setScrollbarFadingEnabled(false);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        loadFaqText();

        scrollView.addView(contentLayout);
        baseLayout.addView(scrollView);

        setContentView(baseLayout);

        // ActionBar line for back button.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // The up arrow's taps arrive as android.R.id.home in onOptionsItemSelected, which closes
        // the screen the same way as the back key.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
