/*
 * Shows and edits a fixed list of 30 advisor contacts (name, phone, email), saved as one
 * comma-separated string under "advisors" in the "UserDB" preferences. onCreate parses that string
 * into three parallel arrays, builds one clickable card per entry, and lays the cards out in one,
 * two or three columns depending on orientation and the deviceType extra. Tapping a card opens
 * editEntry, whose Save button updates the arrays, rewrites the whole preference string and
 * commits it. Card view ids are the entry index plus 100; both the click listener and editEntry
 * rely on that offset. The menu opens a help overlay or closes the screen.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AdvisorList extends android.support.v7.app.AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int preferencesMode = Activity.MODE_PRIVATE;

    /**
     * entryCount sizes every per-entry array below and fixes how many fields the saved string is
     * read and written for; the column layouts in onCreate cover exactly 30 entries.
     */
    int entryCount = 30, fontSize;
    TextView[] entryViews = new TextView[entryCount], numberLabels = new TextView[entryCount];
    LinearLayout[] rows = new LinearLayout[entryCount];
    float scale;
    double tabletSpacing;
    boolean showTitleBar;
    String deviceType, gmailUserName;
    /**
     * Parallel arrays: index k of names, phones and emails together make entry k, and each maps to
     * the saved string's fields k*3+1 to k*3+3.
     */
    String[] names = new String[entryCount], phones = new String[entryCount], emails = new String[entryCount];
    int displayWidth, displayHeight;

    /**
     * Set while the help overlay is visible and cleared when it is tapped away.
     */
    boolean tipShowing;
    LinearLayout helpOverlay;

    View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // Undoes the id offset set in onCreate, so the card with id 107 edits entry 7.
            int index = id - 100;
            editEntry(index);
        }
    }; //end onClickListener for entryViews

    /**
     * Builds a dialog with three inputs prefilled from the arrays for this index; the arrays and
     * saved string change only when Save is pressed.
     */
    public void editEntry(final int index) {

        // Looks the card up by the same index+100 id so Save can refresh its text directly.
        final TextView entryView = (TextView)findViewById(index+100);
        //get saved contact info for this entry
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        ScrollView scroll = new ScrollView(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView t1 = new TextView(this);
        t1.setText(getString(R.string.inputName));
        t1.setTextSize(fontSize+4);
        final EditText nameInput = new EditText(this);
        nameInput.setText(names[index]);
        nameInput.setHint(getString(R.string.lastName2));
        nameInput.setTextSize(fontSize+2);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        final EditText phoneInput = new EditText(this);
        phoneInput.setText(phones[index]);
        phoneInput.setHint(getString(R.string.mobileNumber));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setTextSize(fontSize+2);

        final EditText emailInput = new EditText(this);
        emailInput.setText(emails[index]);
        emailInput.setHint(getString(R.string.Email));
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setTextSize(fontSize+2);

        layout.addView(t1);
        layout.addView(nameInput);
        layout.addView(phoneInput);
        layout.addView(emailInput);
        scroll.addView(layout);
        alertDialogBuilder.setView(scroll);
        alertDialogBuilder.setPositiveButton(getString(R.string.Save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Commas are replaced by spaces because a comma inside a value would add a
                        // split field and shift every later entry by one when the string is parsed
                        // in onCreate.
                        names[index] = nameInput.getText().toString().replace(","," ");
                        phones[index] = phoneInput.getText().toString().replace(","," ");
                        emails[index] = emailInput.getText().toString().replace(","," ");
                        entryView.setText(names[index]+"\n"+phones[index]+"\n"+emails[index]);
                        // The string is rebuilt from all 30 entries rather than patched in place.
                        // It starts with " ," so index 0 after splitting is a placeholder, and
                        // each entry adds three fields plus a trailing comma, e.g. "
                        // ,Ann,555,a@x,,,,...".
                        String advisors = " ,";
                        for (int i=0; i<entryCount; i++) {
                            advisors += names[i]+","+phones[i]+","+emails[i]+",";
                        }

                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                        // The final " " keeps String.split from dropping the empty trailing fields
                        // of blank entries, so the split array always reaches index 90; commit
                        // writes synchronously before the dialog closes.
                        prefsEditor.putString("advisors",advisors+" ");
                        prefsEditor.commit();
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Cancel only hides the keyboard; arrays, card text and preferences stay
                        // as they were.
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    }
                });

        // Focus and the soft keyboard are requested after show() so typing can start in the name
        // field at once.
        alertDialogBuilder.show();
        nameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    } //end editEntry


    /**
     * Adds a full-screen tip layer on top of the existing content; a tap hides it with GONE rather
     * than removing it, so each call adds a new layer.
     */
    public void showHelp() {
        tipShowing = true;
        //helpOverlay is a LinearLayout containing tips, dismissed by a click
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        helpOverlay = new LinearLayout(this);
        helpOverlay.setOrientation(LinearLayout.VERTICAL);
        helpOverlay.setBackgroundColor(getResources().getColor(R.color.TipScreenColor));
        helpOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpOverlay.setVisibility(View.GONE);
                tipShowing = false;
            }
        });

        // Scales the base padding to screen density, e.g. scale 2.0 gives 20 px.
        int pad = (int)(scale*10);
        TextView tipText = new TextView(this);
        tipText.setText(getString(R.string.AdvisorHelpText));
        tipText.setTextColor(Color.WHITE);

        // Portrait phones and small tablets get plain padding; larger devices shift the text right
        // by a fifth of the width plus padding, e.g. 1200 px wide with pad 20 gives 320 px of left
        // padding.
        if (displayWidth<=displayHeight) { //portrait
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                tipText.setTextSize(14);
                tipText.setPadding(pad,pad,pad,pad);
            } else {
                tipText.setTextSize(16);
                tipText.setPadding((int)(displayWidth*0.2)+(4*pad), pad, pad, pad);
            }
        } else { //landscape
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                tipText.setTextSize(14);
                tipText.setPadding((int)(displayWidth*0.2)+pad, pad*2, pad, pad);
            } else {
                tipText.setTextSize(16);
                tipText.setPadding((int)(displayWidth*0.2)+pad, pad*3, pad, pad);
            }
        }

        helpOverlay.addView(tipText);

        // addContentView layers the overlay over the layout set in onCreate instead of replacing
        // it.
        this.addContentView(helpOverlay, param);
    } //end showHelp()

    @Override
    public void onBackPressed() {
        AdvisorList.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor is created once here and reused by every Save in editEntry.
        prefs = getSharedPreferences("UserDB",preferencesMode);
        prefsEditor = prefs.edit();

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // The launching intent must carry these extras; a missing bundle or null deviceType would
        // fail at the getInt call or at the later deviceType.equals checks.
        fontSize = extras.getInt("fontSize");
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        showTitleBar = extras.getBoolean("titleBar");
        deviceType = extras.getString("deviceType");

        // The default has the same shape as a saved string: a leading " ", empty fields for all 30
        // entries, and a trailing " ", so a first launch gives 30 blank entries.
        String advisorString = prefs.getString("advisors",
                " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String[] student = advisorString.split(",");
        for (int k=0; k<entryCount; k++) {
            // Fields are read from index 1 on because index 0 is the leading placeholder; entry 2,
            // for example, takes fields 7, 8 and 9.
            names[k] = student[k*3+1];
            phones[k] = student[k*3+2];
            emails[k] = student[k*3+3];
        }
        gmailUserName = prefs.getString("gmailUserName","");

        ScrollView advsSV = new ScrollView(this);
        advsSV.setBackgroundColor(Color.rgb(240,240,240));

        LinearLayout advsLL = new LinearLayout(this);
        advsLL.setOrientation(LinearLayout.VERTICAL);
        advsLL.setBackgroundColor(Color.rgb(240,240,240));

        // About 5 dp of padding, used for rows, labels and the outer list.
        int pad = (int)(5*scale);

        LinearLayout entriesLL = new LinearLayout(this);
        entriesLL.setOrientation(LinearLayout.VERTICAL);
        entriesLL.setGravity(Gravity.CENTER_HORIZONTAL);
        entriesLL.setBackgroundColor(Color.rgb(240, 240, 240));
        entriesLL.setPadding(pad, pad*5, pad, 0);

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.Advisors));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(10);
        }

        // The toolbar sits in the outer vertical layout above the scroll view, so it stays fixed
        // while the cards scroll.
        advsLL.addView(toolbar);
        advsLL.addView(advsSV);

        // Fixed width for the number column so cards line up in every row.
        int oneNumberWidth = (int)(30*scale);

        for (int j=0; j<entryCount; j++){
            rows[j] = new LinearLayout(this);
            rows[j].setBackgroundColor(Color.rgb(240,240,240));
            rows[j].setPadding(pad,pad,pad,pad);
            rows[j].setGravity(Gravity.CENTER_HORIZONTAL);
            rows[j].setClipToPadding(false);

            numberLabels[j] = new TextView(this);
            numberLabels[j].setWidth(oneNumberWidth);
            numberLabels[j].setPadding(pad, 0, 0, 0);
            numberLabels[j].setTextColor(Color.BLACK);
            numberLabels[j].setTextSize(fontSize+2);
            // Single-digit numbers get two trailing spaces so they take about as much room as the
            // two-digit labels 10 to 30.
            if (j<9) {
                numberLabels[j].setText((j+1)+"  ");
            } else {
                numberLabels[j].setText(""+(j+1));
            }

            entryViews[j] = new TextView(this);
            entryViews[j].setOnClickListener(entryClickListener);
            // The id offset of 100 is what entryClickListener and editEntry subtract or add to map
            // between card and entry index.
            entryViews[j].setId(j+100);
            entryViews[j].setPadding(pad*2, pad*2, pad*2, pad*2);
            entryViews[j].setTextSize(fontSize+2);
            entryViews[j].setGravity(Gravity.START);
            // Cards show three lines (name, phone, email); long text is cut with an ellipsis at
            // the end.
            entryViews[j].setEllipsize(TextUtils.TruncateAt.END);
            entryViews[j].setSingleLine(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                entryViews[j].setBackgroundColor(Color.WHITE);
                entryViews[j].setElevation(4);
            } else {
                entryViews[j].setBackgroundResource(R.drawable.background_white_square_with_shadow);
            }

            // An empty name marks an unused entry, which shows a prompt in place of contact
            // details.
            if (!names[j].equals("")) {
                entryViews[j].setText(names[j]+"\n"+phones[j]+"\n"+emails[j]);
            } else {
                entryViews[j].setText("\n" + getString(R.string.ClickToInput) + "\n");
            }
        } //end for loop - setup for each entry

        //get display dimensions
        Point size = new Point();
        // Display size is read only after the cards exist, because it is needed only for card
        // widths and the column choice below.
        getWindowManager().getDefaultDisplay().getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // Column choice: portrait medium and large tablets use 2 columns, other portrait devices
        // 1, landscape medium tablets 2, large tablets 3, others 2. Rows not needed by the chosen
        // layout are created but never added.
        if (displayWidth<=displayHeight) { //portrait
            if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
                // Each card takes 45 % of the width less spacing, rounded by +0.5; e.g. width
                // 1600, scale 2, tabletSpacing 1 gives 720 - 50 + 0.5, which becomes 670.
                int entryWidth = (int)(displayWidth*0.45 - 25*scale*tabletSpacing + 0.5);

                // Row m holds entries m*2 and m*2+1, so numbering runs left to right and then
                // down: row 0 shows 1 and 2.
                for (int m=0; m<15; m++) {
                    entryViews[m*2].setWidth(entryWidth);
                    entryViews[m*2+1].setWidth(entryWidth);
                    rows[m].addView(numberLabels[m*2]);
                    rows[m].addView(entryViews[m*2]);
                    rows[m].addView(numberLabels[m*2+1]);
                    rows[m].addView(entryViews[m*2+1]);

                    entriesLL.addView(rows[m]);
                }
            } else { //not tablets
                // One full-width card per row, e.g. width 1080, scale 3, tabletSpacing 1 gives
                // 1080 - 150 + 0.5, which becomes 930.
                int entryWidth = (int)(displayWidth-50*scale*tabletSpacing+0.5);

                for (int m=0; m<30; m++) {
                    entryViews[m].setWidth(entryWidth);
                    rows[m].addView(numberLabels[m]);
                    rows[m].addView(entryViews[m]);
                    entriesLL.addView(rows[m]);
                }
            }
        } else { //landscape
            if (deviceType.equals("mtablet")) {
                // displayWidth/3 is integer division before the double math, e.g. 2000/3 = 666,
                // less 20*scale*tabletSpacing.
                int entryWidth = (int)(displayWidth/3 - 20*scale*tabletSpacing + 0.5);

                for (int m=0; m<15; m++) {
                    entryViews[m*2].setWidth(entryWidth);
                    entryViews[m*2+1].setWidth(entryWidth);
                    rows[m].addView(numberLabels[m*2]);
                    rows[m].addView(entryViews[m*2]);
                    rows[m].addView(numberLabels[m*2+1]);
                    rows[m].addView(entryViews[m*2+1]);
                    entriesLL.addView(rows[m]);
                }
            } else if (deviceType.equals("ltablet")) {
                // A quarter of the width per card for three columns, e.g. 2560/4 = 640, less 40 at
                // scale 2 and spacing 1, which gives 600.
                int entryWidth = (int)(displayWidth/4 - 20*scale*tabletSpacing + 0.5);

                // Ten rows of three cover all 30 entries; row m holds entries m*3 to m*3+2.
                for (int m=0; m<10; m++) {
                    entryViews[m*3].setWidth(entryWidth);
                    entryViews[m*3+1].setWidth(entryWidth);
                    entryViews[m*3+2].setWidth(entryWidth);
                    rows[m].addView(numberLabels[m*3]);
                    rows[m].addView(entryViews[m*3]);
                    rows[m].addView(numberLabels[m*3+1]);
                    rows[m].addView(entryViews[m*3+1]);
                    rows[m].addView(numberLabels[m*3+2]);
                    rows[m].addView(entryViews[m*3+2]);
                    entriesLL.addView(rows[m]);
                }
            } else { //not tablets
                // Half the width per card for two columns, less spacing for the number labels and
                // padding.
                int entryWidth = (int)(displayWidth/2 - 25*scale*tabletSpacing + 0.5);
                for (int m=0; m<15; m++) {
                    entryViews[m*2].setWidth(entryWidth);
                    entryViews[m*2+1].setWidth(entryWidth);
                    rows[m].addView(numberLabels[m*2]);
                    rows[m].addView(entryViews[m*2]);
                    rows[m].addView(numberLabels[m*2+1]);
                    rows[m].addView(entryViews[m*2+1]);
                    entriesLL.addView(rows[m]);
                }
            }
        } //end of setup

        // The scroll view already sits under the toolbar inside advsLL, so filling it and setting
        // advsLL as content completes the screen.
        advsSV.addView(entriesLL);
        setContentView(advsLL);

    } //end onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_advisor_list, menu);
        return true;
    } //end onCreateOptionsMenu


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.Help: {
                showHelp();
                break;
            }
            case android.R.id.home: {
                AdvisorList.this.finish();
                break;
            }
        }
        // The call to super runs for every item, including after Help and Home have been handled.
        return super.onOptionsItemSelected(item);
    }

} //end class AdvisorList
