/*
 * Shows a scrollable screen of cards, each with an icon, a title and a description, that opens
 * another app's store listing when tapped. onCreate reads the store name and device type from the
 * launching intent's extras and measures the screen. It then builds a fixed toolbar above a
 * ScrollView, creates the cards in parallel arrays, and gives each card a click handler that
 * builds a store-specific URI or intent from the market field. Cards stack in one column when the
 * screen is not wider than tall; otherwise they are split between two fixed-width columns. Back
 * and the toolbar's up arrow both close the activity with the same exit animation.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * All fields are filled once in onCreate; the click listeners read market later, at tap time, so
 * its value must already be set before any card can be tapped.
 */
public class OtherApps extends android.support.v7.app.AppCompatActivity {
    /**
     * Store identifier from the "market" extra; the click handlers compare it against "Google",
     * "Amazon", "SS" and "Nook" to choose how the listing is opened.
     */
    String market;
    /**
     * Scale factor from dp to pixels, used to size padding, cards and column spacing.
     */
    float density;
    /**
     * Usable display size in pixels; compared to choose the portrait or landscape arrangement, and
     * divided to get the column width.
     */
    int screenWidth, screenHeight;
    /**
     * "phone" or "stablet" makes each landscape column half the screen width; any other value
     * makes it a third.
     */
    String deviceType;
    boolean showTitleBar;

    @Override
    public void onBackPressed() {	// Allows back button to function
        // overridePendingTransition is called right after finish so the exit animation replaces
        // the default one for this close.
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads values passed from previous activity
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with non-null "market" and "deviceType" strings,
        // because market and deviceType are later used as the receiver of equals.
        market = extras.getString("market");
        showTitleBar = extras.getBoolean("titleBar");

        // Gets the display density
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        deviceType = extras.getString("deviceType");

        // Determines the size of the device screen
        Point size = new Point();
        // getSize fills the Point in place with the display width and height in pixels.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Sets up ScrollView
        ScrollView sv = new ScrollView(this);
        // Keeps the scrollbar visible instead of letting it fade, so users can see the list
        // scrolls.
        sv.setScrollbarFadingEnabled(false);
        sv.setBackgroundColor(Color.rgb(245,245,245));

        // Sets up screen layout
        LinearLayout al = new LinearLayout(this);
        // al is the only direct child of the ScrollView, since a ScrollView takes one child; every
        // card or column layout is added inside al.
        al.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        al.setOrientation(LinearLayout.VERTICAL);
        al.setGravity(Gravity.CENTER_HORIZONTAL);
        al.setBackgroundColor(Color.rgb(245, 245, 245));

        // Root of the screen: the toolbar sits above the ScrollView, so it stays in place while
        // the cards scroll beneath it.
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.rgb(245,245,245));

        Toolbar toolbar = new Toolbar(this);
        // Must run before the getSupportActionBar calls below; without a support action bar set,
        // those calls would return null.
        setSupportActionBar( toolbar );
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP paints white only over the arrow's opaque pixels, keeping its shape and
        // transparency.
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator( upArrow );
        toolbar.setTitleTextColor( Color.WHITE );
        getSupportActionBar().setTitle(getString(R.string.MenuOtherApps));

        // setElevation exists only from API 21, so older devices get a toolbar with no shadow.
        if (Build.VERSION.SDK_INT >= 21) toolbar.setElevation(10);

        // Adds layouts to main layout
        mainLayout.addView(toolbar);
        mainLayout.addView(sv);
        sv.addView(al);

        // Six parallel arrays: index i across all of them describes one card, and the same index
        // is used by the listeners and the text setup below.
        LinearLayout[] box = new LinearLayout[6];
        LinearLayout[] mainArea = new LinearLayout[6];
        TextView[] title = new TextView[6];
        TextView[] info = new TextView[6];
        ImageView[] img = new ImageView[6];
        TextView[] space = new TextView[6];

        // Calculates padding and box size based on screen density
        int padding = (int) (10 * density);
        // With density 2.0, padding is 20 px and every card is a fixed 600 by 260 px, whatever its
        // text length.
        int textWidth = (int) (300 * density);
        int textHeight = (int) (130 * density);

        // Sets up display boxes
        for (int i = 0; i < 6; i++) {
            // Sets up the main box that is shown
            box[i] = new LinearLayout(this);
            box[i].setOrientation(LinearLayout.HORIZONTAL);
            box[i].setGravity(Gravity.CENTER_VERTICAL);
            box[i].setLayoutParams(new LinearLayout.LayoutParams(textWidth, textHeight));
            // The loop index is copied into a final local so the anonymous touch listener can
            // capture it; each listener then recolours only its own card.
            final int fi = i;
            box[i].setOnTouchListener(
                    new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // Press and move show the grey pressed state; release, cancel and
                                // any other action restore the normal white look, using the same
                                // API split as the initial background.
                                case MotionEvent.ACTION_DOWN:
                                    if (Build.VERSION.SDK_INT >= 21) box[fi].setBackgroundColor(Color.rgb(220, 220, 220));
                                    else box[fi].setBackgroundResource(R.drawable.background_white_square_with_shadow_selected);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (Build.VERSION.SDK_INT >= 21) box[fi].setBackgroundColor(Color.WHITE);
                                    else box[fi].setBackgroundResource(R.drawable.background_white_square_with_shadow);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (Build.VERSION.SDK_INT >= 21) box[fi].setBackgroundColor(Color.rgb(220, 220, 220));
                                    else box[fi].setBackgroundResource(R.drawable.background_white_square_with_shadow_selected);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    if (Build.VERSION.SDK_INT >= 21) box[fi].setBackgroundColor(Color.WHITE);
                                    else box[fi].setBackgroundResource(R.drawable.background_white_square_with_shadow);
                                    break;
                                default:
                                    if (Build.VERSION.SDK_INT >= 21) box[fi].setBackgroundColor(Color.WHITE);
                                    else box[fi].setBackgroundResource(R.drawable.background_white_square_with_shadow);
                                    break;
                            }
                            // Returning false leaves the event unconsumed, so the view's normal
                            // touch handling still runs and the click listener below fires on
                            // release.
                            return false;
                        }
                    }
            );
            // API 21 and above use a flat white colour plus an elevation shadow; older versions
            // use a drawable with its own shadow, matching the branches in the touch listener.
            if (Build.VERSION.SDK_INT >= 21) {
                box[i].setBackgroundColor(Color.WHITE);
                box[i].setElevation(5);
            }
            else box[i].setBackgroundResource(R.drawable.background_white_square_with_shadow);
            mainArea[i] = new LinearLayout(this);
            mainArea[i].setOrientation(LinearLayout.VERTICAL);
            mainArea[i].setGravity(Gravity.CENTER_VERTICAL);
            // Text to add space between several items
            space[i] = new TextView(this);
            // A single-space line at 14 sp is added after each card as a vertical gap between
            // cards.
            space[i].setText(" ");
            space[i].setTextSize(14);
            // Sets up title
            title[i] = new TextView(this);
            title[i].setTextSize(20);
            title[i].setTextColor(Color.rgb(50, 50, 50));
            // Sets up info
            info[i] = new TextView(this);
            info[i].setTextSize(16);
            info[i].setTextColor(Color.rgb(100, 100, 100));
            info[i].setPadding(padding, padding, padding, padding);
            // Sets up image
            img[i] = new ImageView(this);
            img[i].setPadding(padding, padding, padding, padding);
            // Adds items to display box
            box[i].addView(img[i]);
            box[i].addView(mainArea[i]);
            mainArea[i].addView(title[i]);
            mainArea[i].addView(info[i]);
        }

        // Adds onclick listeners for the 6 boxes displayed on the screen
        box[0].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";    // This variable holds the URL that is loaded
                // The market value decides the URI scheme passed to ACTION_VIEW, so the matching
                // store app handles the link.
                if (market.equals("Google")) {
                    // Locale.toString gives a form such as "es_MX", whose first two characters are
                    // "es"; on API 21+ with "en" or "es" the newer package id is opened, otherwise
                    // the older one.
                    String language = (getResources().getConfiguration().locale + "").substring(0, 2);
                    // Gets the URL for RS depending on the user's language if it will be on Google Play
                    if (Build.VERSION.SDK_INT >= 21 && (language.equals("en") || language.equals("es"))) url = "market://details?id=com.apps.ips.rubricscorer2";
                    else url = "market://details?id=com.apps.ips.rubricscorer";
                }
                else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.rubricscorer";
                else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.rubricscorer";
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        box[1].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "Nook" the listing is opened through an action intent carrying a product
                // number extra instead of a URI.
                if (market.equals("Nook")) {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.sdk.shop.details");
                    intent.putExtra("product_details_ean", "2940147168653");
                    startActivity(intent);
                }
                else {
                    // Markets other than "Nook" use the same scheme-per-store mapping as the first
                    // card.
                    String url = "";    // This variable holds the URL that is loaded
                    if (market.equals("Google")) {
                        url = "market://details?id=com.apps.ips.studentlogsdemo2";
                    }
                    else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.studentlogsdemo2";
                    else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.studentlogsdemo2";
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        box[2].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";    // This variable holds the URL that is loaded
                if (market.equals("Google")) {
                    // Same language and API-level rule as the first card, choosing between two
                    // package ids.
                    String language = (getResources().getConfiguration().locale + "").substring(0, 2);
                    // Gets the URL for RS2 depending on the user's language if it will be on Google Play
                    if (Build.VERSION.SDK_INT >= 21 && (language.equals("en") || language.equals("es"))) url = "market://details?id=com.apps.ips.randomstudent3";
                    else url = "market://details?id=com.apps.ips.randomstudent2trial";
                }
                else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.randomstudent2trial";
                else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.randomstudent2trial";
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        box[3].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same structure as the second card, with its own product number and package id.
                if (market.equals("Nook")) {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.sdk.shop.details");
                    intent.putExtra("product_details_ean", "2940147213902");
                    startActivity(intent);
                }
                else {
                    String url = "";    // This variable holds the URL that is loaded
                    if (market.equals("Google")) {
                        url = "market://details?id=com.apps.ips.NameLearnerDemo2";
                    }
                    else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.NameLearnerDemo2";
                    else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.NameLearnerDemo2";
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        box[4].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same structure as the second card, with its own product number and package id.
                if (market.equals("Nook")) {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.sdk.shop.details");
                    intent.putExtra("product_details_ean", "2940147170557");
                    startActivity(intent);
                }
                else {
                    String url = "";    // This variable holds the URL that is loaded
                    if (market.equals("Google")) {
                        url = "market://details?id=com.apps.ips.classcalendar";
                    }
                    else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.classcalendar";
                    else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.classcalendar";
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        box[5].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same structure as the second card; the listing opened depends on the market
                // branch taken.
                if (market.equals("Nook")) {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.sdk.shop.details");
                    intent.putExtra("product_details_ean", "2940147170557");
                    startActivity(intent);
                }
                else {
                    String url = "";    // This variable holds the URL that is loaded
                    if (market.equals("Google")) {
                        url = "market://details?id=com.apps.ips.dailytasktracker2";
                    }
                    else if (market.equals("Amazon")) url = "amzn://apps/android?p=com.apps.ips.dailytasktracker2";
                    else if (market.equals("SS")) url = "samsungapps://ProductDetail/com.apps.ips.dailytasktracker2";
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        // Sets image and text for each box
        img[0].setImageResource(R.drawable.icon_rubricscorer);
        // The two leading spaces indent each title slightly away from the icon.
        title[0].setText("  " + getString(R.string.MenuRubricScorerFree));
        info[0].setText(getString(R.string.RSdescription));

        img[1].setImageResource(R.drawable.icon_studentlogs2);
        title[1].setText("  " + getString(R.string.StudentLogsDemo));
        info[1].setText(getString(R.string.SLdescription));

        img[2].setImageResource(R.drawable.icon_randomstudent2);
        title[2].setText("  " + getString(R.string.MenuRandomStudent2Demo));
        info[2].setText(getString(R.string.RS2description));

        img[3].setImageResource(R.drawable.icon_namelearner);
        title[3].setText("  " + getString(R.string.NameLearnerLite));
        info[3].setText(getString(R.string.NLdescription));

        img[4].setImageResource(R.drawable.icon_classcalendar);
        title[4].setText("  " + getString(R.string.MenuClassCalendar));
        info[4].setText(getString(R.string.CCdescription));

        img[5].setImageResource(R.drawable.icon_dailytasktracker2);
        title[5].setText("  " + getString(R.string.MenuDailyTaskTracker2));
        info[5].setText(getString(R.string.DTTdescription));

        // Column padding in pixels; at density 2.0 this is 20 px.
        int spacing = (int) (10 * density);

        // Determines how wide each column of boxes is
        int colWidth;
        // For example, a 1080 px wide phone gives 540 px columns, and a 1600 px wide tablet gives
        // 533 px columns because of integer division.
        if (deviceType.equals("phone") || deviceType.equals("stablet")) colWidth = screenWidth / 2;
        else colWidth = screenWidth / 3;

        LinearLayout leftHalf = new LinearLayout(this);
        leftHalf.setOrientation(LinearLayout.VERTICAL);
        leftHalf.setPadding(spacing, spacing, spacing, spacing);
        leftHalf.setLayoutParams(new LinearLayout.LayoutParams(colWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rightHalf = new LinearLayout(this);
        rightHalf.setOrientation(LinearLayout.VERTICAL);
        // The right column gets double padding on its left, as a gap from the left column, and
        // double padding at the bottom.
        rightHalf.setPadding(spacing * 2, spacing, spacing, spacing * 2);
        rightHalf.setLayoutParams(new LinearLayout.LayoutParams(colWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Holds the two columns side by side, centred horizontally; it is only added to al in the
        // landscape branch.
        LinearLayout landscapeLayout = new LinearLayout(this);
        landscapeLayout.setOrientation(LinearLayout.HORIZONTAL);
        landscapeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        landscapeLayout.addView(leftHalf);
        landscapeLayout.addView(rightHalf);

        // Adds items to appropriate layout (depending on portrait or landscape layout)
        if (screenWidth <= screenHeight) {
            // Portrait branch, which also covers a square screen because the test is <=; cards and
            // their spacers stack directly in al in this order.
            al.addView(box[0]);
            al.addView(space[0]);
            al.addView(box[1]);
            al.addView(space[1]);
            al.addView(box[2]);
            al.addView(space[2]);
            al.addView(box[4]);
            al.addView(space[4]);
            al.addView(box[5]);
            al.addView(space[5]);
        }
        else {
            // Landscape branch: the first three cards go into the left column and the rest into
            // the right column, then the column pair goes into al.
            leftHalf.addView(box[0]);
            leftHalf.addView(space[0]);
            leftHalf.addView(box[1]);
            leftHalf.addView(space[1]);
            leftHalf.addView(box[2]);
            leftHalf.addView(space[2]);
            rightHalf.addView(box[4]);
            rightHalf.addView(space[4]);
            rightHalf.addView(box[5]);
            rightHalf.addView(space[5]);
            al.addView(landscapeLayout);
        }

        // Set only after the whole view tree is built, with mainLayout as the root.
        setContentView(mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu resource so the toolbar has a menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; it closes the screen with the
            // same animation as the back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;
        }
        // The superclass is called for every item, including home after finish has run.
        return super.onOptionsItemSelected(item);
    }
}
