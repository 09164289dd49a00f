/*
 * Edits one class's grade scale of 30 rows, where each row has a symbol, a lower-limit percent and
 * an assignment percent, held in the parallel arrays symbols, lowerLimits and percents by row
 * index. loadSavedScale fills those arrays from SharedPreferences under a key built from year,
 * term and period. onCreate builds the period list and the grid from the arrays, and the dialogs
 * and preset loaders change the arrays and their views. saveScale reads the views back and stores
 * comma-joined strings; it runs on back or up, on a period switch, in onPause and in
 * onSaveInstanceState. Percents are kept with '.' in memory and shown with the chosen decimal
 * separator.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GradeScale extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Compared only with "phone" and "stablet"; those two values pick the smaller keypad, font and
     * layout sizes, and any other value gets the larger ones.
     */
    String deviceType;
    /**
     * Read from preference "vibrateTouch" (default false); vibrate() buzzes only when this is set.
     */
    boolean vibrateOnTouch;

    /**
     * Index 0-29 of the class being edited. It is part of the storage key and indexes periodViews.
     * It comes from the "currentClass" extra, from a period click (view id minus 1000) or from
     * saved instance state.
     */
    int currentPeriod;
    /**
     * year and term are combined with currentPeriod into the storage key used by loadSavedScale
     * and saveScale.
     */
    int year;
    int term;

    /**
     * Preference file "UserDB", opened in onCreate; prefsEditor is its single editor, and every
     * save path ends with commit().
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int preferenceMode = 0;

    /**
     * Shows gradeScaleStatus; its listener copies each change back into that field.
     */
    SwitchCompat gradeScaleToggle;

    /**
     * Row views indexed 0-29 like the data arrays. The ids are set so a click can recover the row:
     * symbolInputs use j, lowerLimitViews use j+30 and percentViews use j+60.
     */
    TextView[] numberLabels = new TextView[30];
    EditText[] symbolInputs = new EditText[30];
    TextView[] lowerLimitViews = new TextView[30];
    TextView[] percentViews = new TextView[30];

    /**
     * Created again on each showHelp call; a tap hides it with GONE and clears helpShown.
     */
    LinearLayout helpOverlay;
    boolean helpShown;

    /**
     * fontSize, tabletSpacing and scale all come from intent extras; scale multiplies the fixed
     * sizes, so 10*scale with scale 2 gives 20 px.
     */
    int fontSize;
    float scale;
    double tabletSpacing;

    /**
     * Pixel size of the default display, read once in onCreate; width <= height is treated as
     * portrait when picking layouts.
     */
    int screenWidth;
    int screenHeight;

    /**
     * White right-hand pane that holds the toggle row, the fixed header row and the scrolling
     * grade rows.
     */
    LinearLayout panel;

    TextView symbolHeader;
    TextView rangeHeader;
    TextView percentHeader;

    boolean titleBarEnabled;

    /**
     * Wraps periodList, not the grade rows; scrollToPeriod scrolls it.
     */
    ScrollView gradeScroll;

    /**
     * Comes from preference "dseparator", or else from the default locale's separator. "." shows
     * values as stored; any other value shows '.' as ',' and converts entries back to '.' on save.
     */
    String decimalSeparator;

    //Desktop version fields
    LinearLayout periodList;
    /**
     * One entry per period, with view ids 1000+i; created even when the list pane is not added to
     * the layout, because highlightCurrentPeriod and scrollToPeriod index them.
     */
    TextView[] periodViews = new TextView[30];
    String[] periodNames = new String[30];


    //Class is up to index 29, index corresponds to grid positon
    String [] symbols = new String[30];
    /**
     * Lower limits are whole-number strings from the dialog or from presets; percents hold '.'
     * decimals, for example "92.5".
     */
    String [] lowerLimits = new String[30];
    String [] percents = new String[30];

    /**
     * Stored with the scale under "gradeScaleStatus" plus the key; changed only through the
     * toggle.
     */
    boolean gradeScaleStatus;

    //Custom dialog box - grade range lower limit

    public void editLowerLimit(final int position) {
        // Opens a dialog with one numeric field prefilled from lowerLimits[position]. Save writes
        // the value back and rebuilds every range label; Cancel only hides the keyboard.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(getString(R.string.EnterLowerPercentRange));

        LinearLayout alertLayout = new LinearLayout(this);
        alertLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setText(""+lowerLimits[position]);
        input.setWidth(100);
        input.setLines(1);

        // A plain number class with no decimal or sign flag, so the keypad offers digits only.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertLayout.addView(input);

        alert.setView(alertLayout);

        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Commas are removed because saveScale joins lowerLimits with commas, and a comma
                // inside a value would shift every later field when the string is split on load.
                String titleEntry= input.getText().toString().replace(",","").replace("\n","");

                // An empty entry becomes "0", so the range label and the stored list still hold a
                // number.
                if (titleEntry.equals("")){
                    lowerLimits[position] = "0";
                }
                else {
                    lowerLimits[position] = titleEntry;
                }

                // Every label shows its own row's limit and the previous row's limit, so changing
                // one row alters two labels.
                refreshRangeLabels();

                // Hides the keyboard that was forced open after show().
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

            }
        });

        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,    int whichButton) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

            }
        });

        alert.show();

        // The keyboard is forced open here, after show(), so the field can take typing at once;
        // both buttons close it again.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    //Custom dialog box, set marks required for a symbol
    public void editAssignmentPercent(final int row){

        // Opens a custom dialog with its own keypad. The display text always ends with "%" and
        // keys edit only the characters before it. Save turns the entry into '.' form, stores it
        // in percents[row] and shows it in percentViews[row]. The dialog is not cancelable, so
        // only Cancel or Save closes it.
        final Dialog percentDialog = new Dialog(this);
        percentDialog.setCancelable(false);
        percentDialog.setTitle(getString(R.string.EnterAssignmentPercentFor)+" "+symbols[row]);

        int keyTextSize;
        int buttonWidth;
        int buttonHeight;

        int dialogPadding;
        int keyPadding;
        int buttonGap;

        dialogPadding = (int)(10*scale);

        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setPadding(0, dialogPadding, 0, dialogPadding);

        LinearLayout dialogMain = new LinearLayout(this);
        dialogMain.setOrientation(LinearLayout.HORIZONTAL);
        dialogMain.setGravity(Gravity.CENTER);

        buttonGap = (int)(30*scale);

        // Key and display sizes depend on device type. For example, scale 2 with tabletSpacing 1
        // gives a 220 px display and 80 px keys on phones, and a 280 px display and 100 px keys
        // otherwise.
        if ((deviceType.equals("phone"))||(deviceType.equals("stablet"))){
            buttonWidth = (int)(scale*tabletSpacing*110);
            buttonHeight = (int)(40*scale);
            keyTextSize = 18;
        }
        else{
            buttonWidth = (int)(scale*tabletSpacing*140);
            buttonHeight = (int)(50*scale);
            keyTextSize = 20;
        }

        final TextView display = new TextView(this);
        display.setBackgroundResource(R.drawable.white_button);
        display.setGravity(Gravity.CENTER);
        display.setWidth(buttonWidth);
        display.setTextSize(24);

        // Starts from the stored value with the display separator, so "92.5" is shown as "92,5%"
        // when the separator is not ".".
        if (decimalSeparator.equals(".")) {
            display.setText(percents[row] + "%");
        }
        else{
            display.setText((percents[row]).replace(".",",") + "%");
        }

        LinearLayout keyRow1 = new LinearLayout(this);
        keyRow1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keyRow2 = new LinearLayout(this);
        keyRow2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keyRow3 = new LinearLayout(this);
        keyRow3.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keyRow4 = new LinearLayout(this);
        keyRow4.setOrientation(LinearLayout.HORIZONTAL);

        // Only the bottom row gets a fixed size: three key widths wide and one key high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonHeight*3,buttonHeight);
        keyRow4.setLayoutParams(params);

        keyPadding = (int)(8*scale);

        final TextView digit[] = new TextView[10];

        for (int i = 0; i < 10; i++){
            final int value = i;
            digit[i] = new TextView(this);
            digit[i].setText(i+"");
            digit[i].setTextColor(Color.rgb(80, 80, 80));
            digit[i].setTextSize(keyTextSize);
            digit[i].setWidth(buttonHeight);
            digit[i].setGravity(Gravity.CENTER);
            digit[i].setHeight(buttonHeight);
            digit[i].setBackgroundColor(Color.rgb(200, 200, 200));
            digit[i].setPadding(keyPadding, keyPadding, keyPadding, keyPadding);

            digit[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vibrate();
                    // Removes the trailing "%", appends the digit and adds "%" again, so "9%" with
                    // 2 pressed becomes "92%". The length is not limited.
                    int length=display.getText().toString().length();
                    display.setText(display.getText().toString().substring(0, length - 1) + (value) + "%");
                }
            });

            digit[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Darkens the key while it is pressed and restores it on up or cancel.
                    // Returning false lets the click listener still fire.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                        digit[value].setBackgroundColor(Color.rgb(200, 200, 200));
                    }
                    else{
                        digit[value].setBackgroundColor(Color.rgb(150, 150, 150));                    }

                    return false;
                }
            });

        }

        //backspace
        final TextView back = new TextView(this);
        back.setBackgroundResource(R.drawable.icon_backspace);
        back.setTextColor(Color.BLACK);
        back.setTextSize(keyTextSize);
        back.setGravity(Gravity.CENTER);
        back.setWidth(buttonHeight);
        back.setHeight(buttonHeight);
        back.setPadding(keyPadding, keyPadding, keyPadding, keyPadding);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                // Removes the character just before "%", so "92%" becomes "9%". When only "%"
                // remains, the length is 1 and nothing changes.
                int length=display.getText().toString().length();
                if (length > 1) {
                    display.setText(display.getText().toString().substring(0, length - 2) + "%");
                }
            }
        });

        back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the display to "%". Returning true consumes the press, so
                // the short-click backspace does not also run.
                display.setText("%");
                return true;
            }
        });

        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    back.setBackgroundResource(R.drawable.icon_backspace);
                }
                else{
                    back.setBackgroundResource(R.drawable.icon_backspace_pressed);
                }

                return false;
            }
        });

        //decimal point
        final TextView decimal = new TextView(this);
        decimal.setTextColor(Color.BLACK);
        decimal.setTextSize(keyTextSize);
        decimal.setGravity(Gravity.CENTER);
        decimal.setWidth(buttonHeight);
        decimal.setHeight(buttonHeight);
        decimal.setBackgroundColor(Color.rgb(140, 140, 140));
        decimal.setPadding(keyPadding, keyPadding, keyPadding, keyPadding);

        // The key label is "." or ","; the click itself inserts decimalSeparator.
        if (decimalSeparator.equals(".")) {
            decimal.setText(".");
        }
        else{
            decimal.setText(",");
        }

        decimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                int length = display.getText().toString().length();
                final String label = display.getText().toString();
                // Adds the separator before "%" only when digits exist and none is present, so
                // "92%" becomes "92.%". On an empty "%" it gives "0.%", and a second press does
                // nothing.
                if (length > 1) {
                    if (!label.contains(decimalSeparator)) {
                        display.setText(label.substring(0, length - 1) + decimalSeparator + "%");
                    }
                } else {
                    display.setText("0" + decimalSeparator + "%");
                }
            }
        });

        decimal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    decimal.setBackgroundColor(Color.rgb(140, 140, 140));
                }
                else{
                    decimal.setBackgroundColor(Color.rgb(100, 100, 100));
                }

                return false;
            }
        });

        keyRow1.addView(digit[1]);
        keyRow1.addView(digit[2]);
        keyRow1.addView(digit[3]);

        keyRow2.addView(digit[4]);
        keyRow2.addView(digit[5]);
        keyRow2.addView(digit[6]);

        keyRow3.addView(digit[7]);
        keyRow3.addView(digit[8]);
        keyRow3.addView(digit[9]);

        keyRow4.addView(decimal);
        keyRow4.addView(digit[0]);
        keyRow4.addView(back);

        LinearLayout keyLayout = new LinearLayout(this);
        keyLayout.setOrientation(LinearLayout.VERTICAL);
        keyLayout.addView(keyRow1);
        keyLayout.addView(keyRow2);
        keyLayout.addView(keyRow3);
        keyLayout.addView(keyRow4);

        buttonGap = (int)(100*scale);

        Button saveButton = new Button(this);
        saveButton.setText(getString(R.string.Save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace with ',' as the separator: "92,%" becomes "92," after the "%" is stripped,
                // then "92." after conversion, then "92" once the trailing '.' is dropped. "%"
                // alone stores "0".
                String text = display.getText().toString();
                int count = text.length();
                if (text.equals("%")) {
                    percents[row] = "0";
                    percentViews[row].setText("0");
                } else {
                    String substring = text.substring(0, count - 1);
                    // Both the chosen separator and any ',' become '.', so percents always holds
                    // '.' decimals.
                    if (!decimalSeparator.equals(".")){
                        substring=substring.replace(decimalSeparator,".").replace(",",".");
                    }
                    // Safe to index: text is not "%" alone, so after stripping the "%" at least
                    // one character remains.
                    int point = substring.length();
                    String lastDigitChecker = substring.substring(point-1, point);
                    if(lastDigitChecker.equals(".")){
                        substring = substring.substring(0, --point);
                    }
                    // An empty result stores "0" in percents, while the view is set from
                    // substring.
                    if (substring.equals("")){
                        percents[row] = "0";
                    }
                    else {
                        percents[row] = substring;
                    }

                    // The view shows the local separator again; saveScale later reads this view
                    // text, not percents[row].
                    if (decimalSeparator.equals(".")){
                        percentViews[row].setText(substring);
                    }
                    else{
                        percentViews[row].setText(substring.replace(".",","));
                    }

                }
                // The dialog closes only after the view has been updated; Cancel closes it with
                // nothing changed.
                percentDialog.dismiss();
            }
        });

        Button cancelButton = new Button(this);
        cancelButton.setText(getString(R.string.Cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                percentDialog.dismiss();
            }
        });

        // Cancel is added first, so it sits to the left of Save.
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setGravity(Gravity.CENTER);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setPadding(2 * keyPadding, keyPadding, 2 * keyPadding, keyPadding);
        actionRow.addView(cancelButton);
        actionRow.addView(saveButton);

        dialogMain.addView(display);
        dialogMain.addView(keyLayout);

        dialogLayout.addView(dialogMain);
        dialogLayout.addView(actionRow);

        percentDialog.setContentView(dialogLayout);

        percentDialog.show();
    }

    /**
     * Scrolls the period list to currentClass. The 250 ms delay lets the list finish layout first.
     * The offset is 70*scale times the number of visible rows before currentClass, matching the
     * period row height set in onCreate; scale 2 and three visible earlier rows scroll to 420 px.
     * Hidden rows are not counted.
     */
    public void scrollToPeriod(final int currentClass) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int buttonHeight = (int) (70 * scale);
                int visibleBefore = 0;
                for (int i = 0; i < currentClass; i++) {
                    if (periodViews[i].getVisibility() != View.GONE) {
                        visibleBefore++;
                    }
                }
                gradeScroll.smoothScrollTo(0, buttonHeight * visibleBefore);
            }
        }, 250);

    }

    //On screen help
    public void showHelp(){
        // addContentView stacks the overlay above the whole screen. A tap only hides it, so each
        // call adds another overlay view.
        helpShown = true;

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        helpOverlay = new LinearLayout(this);
        helpOverlay.setOrientation(LinearLayout.VERTICAL);

        helpOverlay.setBackgroundColor(this.getResources().getColor(R.color.TipScreenColor));
        helpOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpOverlay.setVisibility(View.GONE);
                helpShown = false;
            }
        });

        int padding = (int)(10*scale);

        TextView tip = new TextView(this);
        tip.setText(getString(R.string.GradeScaleHelpText));
        tip.setTextColor(Color.WHITE);

        // The left padding of 20% of the screen width plus padding sets the text off by the period
        // list's width. For example, landscape phone with width 1000 and scale 2: padding 20, so
        // left padding = 200 + 20 = 220 px and top padding = 40 px.
        if (screenWidth <= screenHeight) {
            if ((deviceType.equals("phone"))||(deviceType.equals("stablet"))) {
                tip.setTextSize(14);
                tip.setPadding(padding, padding, padding, padding);
            } else {
                tip.setTextSize(18);
                padding = (int) (10 * scale);
                tip.setPadding((int) ((screenWidth * 0.2)) + 4 * padding, padding, padding, padding);
            }
        }
        else{
            if ((deviceType.equals("phone"))||(deviceType.equals("stablet"))) {
                tip.setTextSize(14);
                padding = (int) (10 * scale);
                tip.setPadding((int) ((screenWidth * 0.2)) + padding, 2 * padding, padding, padding);
            } else {
                tip.setTextSize(18);
                padding = (int) (10 * scale);
                tip.setPadding((int) ((screenWidth * 0.2)) + padding, 3 * padding, padding, padding);
            }

        }
        helpOverlay.addView(tip);

        addContentView(helpOverlay, containerParams);
    }

    /**
     * Picks a default scale from the locale's language_COUNTRY string, for example "en_US". Any
     * locale not listed gets the same letter scale as en_US. It fills the arrays, the symbol and
     * percent views and the labels, but does not save; saveScale picks the values up from the
     * views later.
     */
    public void loadLocaleScale(){
        Locale locale = getResources().getConfiguration().locale;
        String currentLocale=""+locale;
        String gradesSymbol;
        String gradesPercentLowerLimit;
        String gradesPercent;
        //default scale depends on the device locale
        if ((currentLocale.equals("en_US") ) ||(currentLocale.equals("es_US"))) {
            // Each list starts with " ," and ends with " ". After the split, index 0 is a
            // placeholder and rows come from indexes 1-30. The final non-empty " " stops
            // String.split from dropping the empty entries at the end.
            gradesSymbol=" ,A+,A,A-,B+,B,B-,C+,C,C-,D+,D,D-,F,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,97,93,90,87,83,80,77,73,70,67,63,60,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,98.5,95,92.5,88.5,85,82.5,78.5,75,72.5,68.5,65,62.5,50,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("en_NZ")){
            gradesSymbol=" ,E,M,A,N,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,75,50,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,100,50,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("en_AU")){
            gradesSymbol=" ,A,B,C,D,E,F,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,90,75,40,25,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,95,82,60,32,17,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("es_ES")){
            gradesSymbol=" ,Sobresaliente,Notable alto,Notable bajo,Bien,Suficiente,Insuficiente,Muy deficiente,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,90,80,70,60,50,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,95,85,75,65,55,40,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if ((currentLocale.equals("fr_FR")) || (currentLocale.equals("fr_BE")) || (currentLocale.equals("fr_CH"))){
            gradesSymbol=" ,20 TB,19 TB,18 TB,17 TB,16 TB,15 B,14 B,13 AB,12 AB,11 P,10 P,9 I,8 I,7 I,6 I,5 I,4 I,3 I,2 I,1 I,0 I,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,95,90,85,80,75,70,65,60,55,50,45,40,35,30,25,20,15,10,5,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,100,95,90,85,80,75,70,65,60,55,50,45,40,35,30,25,20,15,10,5,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("de_DE")){
            gradesSymbol=" ,1+,1,1-,2+,2,2-,3+,3,3-,4+,4,4-,5+,5,5-,6,,,,,,,,,,,,,,,  ";
            gradesPercentLowerLimit = " ,98,93,90,87,83,80,77,73,70,65,60,50,40,30,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,98,95,92,88,85,80,77,73,70,67,60,55,45,35,25,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("ru_RU")){
            gradesSymbol=" ,5+,5,5-,4+,4,4-,3+,3,3-,2,1,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,95,90,85,80,75,70,65,60,55,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,97.5,92.5,87.5,83.5,77.5,72.5,67.5,62.5,57.5,37.5,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("pt_BR")){
            gradesSymbol=" ,A (Excelente),B (Bom),C (Aceptable),D (Suficiente),F (Defieciente),,,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,90,70,50,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,95,80,60,40,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("tr_TR")) {
            gradesSymbol=" ,A (Pek iyi),B (Iyi),C (Orta),D (Noksan),E (Pek noksan),F (Ge\u00e7mez),,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,85,70,55,45,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,92.5,77.5,62.5,50,35,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else if (currentLocale.equals("he_IL")) {
            gradesSymbol=" ,\u05de\u05e6\u05d5\u05d9\u05df\u200e,\u05d8\u05d5\u05d1 \u05de\u05d0\u05d5\u05d3,\u05d8\u05d5\u05d1\u200e,\u05db\u05de\u05e2\u05d8 \u05d8\u05d5\u05d1,\u05de\u05e1\u05e4\u05d9\u05e7\u200e,\u05de\u05e1\u05e4\u05d9\u05e7 \u05d1\u05e7\u05d5\u05e9\u05d9\u200e,\u05d1\u05dc\u05ea\u05d9 \u05de\u05e1\u05e4\u05d9\u05e7/\u05e0\u05db\u05e9\u05dc,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,95,85,75,65,55,45,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,97.5,90,80,70,60,50,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }
        else{
            gradesSymbol=" ,A+,A,A-,B+,B,B-,C+,C,C-,D+,D,D-,F,,,,,,,,,,,,,,,,,, ";
            gradesPercentLowerLimit = " ,97,93,90,87,83,80,77,73,70,67,63,60,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
            gradesPercent=" ,98.5,95,92.5,88.5,85,82.5,78.5,75,72.5,68.5,65,62.5,50,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
        }

        // A list that splits into fewer than 31 parts would make the row loop below read past the
        // array end.
        String[] gradesSymbolArray = gradesSymbol.split(",");
        String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
        String[] gradesPercentArray = gradesPercent.split(",");

        //preload letters
        for (int i=0;i<30;i++) {
            // Split index i+1 is row i, which skips the leading placeholder.
            symbols[i] = gradesSymbolArray[i + 1];
            lowerLimits[i] = gradesPercentLowerLimitArray[i + 1];
            percents[i] = gradesPercentArray[i + 1];

            //display
            symbolInputs[i].setText(symbols[i]);

            // An empty percent shows as blank; any other value is shown with the chosen separator.
            if (percents[i].equals("")){
                percentViews[i].setText("");
            }
            else {
                if (decimalSeparator.equals(".")) {
                    percentViews[i].setText(percents[i]);
                } else {
                    percentViews[i].setText((percents[i]).replace(".", ","));
                }
            }
        }

        // Runs after all 30 rows are written, because each label reads two neighbouring limits.
        refreshRangeLabels();

    }

    /**
     * Fills the arrays and gradeScaleStatus for year, term and currentPeriod, using the key
     * year*10000+term*100+currentPeriod; for example year 12, term 1, period 4 gives 120104.
     * String resources serve as defaults when nothing is stored yet. Views are not touched;
     * refreshGrid or onCreate must show the result.
     */
    public void loadSavedScale(){
        //Variables archived by year, term and class
        int configurationVariable = year*10000+term*100+currentPeriod;

        String gradesSymbol;
        String gradesPercentLowerLimit;
        String gradesPercent;
        //Current selection of grade symbols status
        gradeScaleStatus = prefs.getBoolean("gradeScaleStatus"+configurationVariable, false);
        //Current symbols, lower percentage limit and assignment percentages for the class
        gradesSymbol = prefs.getString("gradeSymbol"+configurationVariable, getString(R.string.DefaultGradeSymbolString));
        gradesPercentLowerLimit = prefs.getString("gradeLowerLimit"+configurationVariable, getString(R.string.DefaultGradePercentLimitString));
        gradesPercent = prefs.getString("gradePercent"+configurationVariable, getString(R.string.DefaultGradePercentString));

        String[] gradesSymbolArray = gradesSymbol.split(",");
        String[] gradesPercentArray = gradesPercent.split(",");
        String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");

        //Assign current symbols, lower limits, percentages arrays
        for (int i=0;i<30;i++) {
            //symbol and lower range fields skip over ',' separators
            symbols[i]=gradesSymbolArray[i + 1];
            // Lower limits are stored as typed, so nothing needs converting.
            lowerLimits[i]=gradesPercentLowerLimitArray[i + 1];
            if (decimalSeparator.equals(".")) {
                percents[i]=gradesPercentArray[i + 1];
            }
            else{
                percents[i] = gradesPercentArray[i + 1];
            }
        }

    }

    //Save current selection of grade symbols, lower limits, and assignment percentages for the class
    public void saveScale(){
        // Uses the same key formula as loadSavedScale, so the scale is saved under the period
        // currently being edited.
        int configurationVariable = year*10000+term*100+currentPeriod;
        prefsEditor.putBoolean("gradeScaleStatus"+configurationVariable, gradeScaleStatus);
        // Builds " ," + 30 values each followed by "," + " ". For example, rows "A", "B" and 28
        // empty rows give " ,A,B,,,…, ", which splits back into the same 31-plus parts.
        String gradesSymbol=" ,";
        String gradesPercent=" ,";
        String gradesPercentLowerLimit=" ,";
        for (int i=0;i<30;i++){
            //commas would break the stored field list
            symbols[i]= (symbolInputs[i].getText().toString()).replace(","," ");
            // Percents are read from the view text, not from the array, so values shown by
            // refreshGrid or the dialog are what get stored.
            String tempPercent = percentViews[i].getText().toString();
            // An empty cell is stored as "0".
            if (tempPercent.equals("")){
                percents[i]="0";
            }
            else {
                // With "." as the separator, commas are treated as grouping and removed. Otherwise
                // '.' is removed as grouping, ',' becomes '.', and anything that is not a digit or
                // '.' is dropped: "1.234,5" becomes "1234,5", then "1234.5".
                if (decimalSeparator.equals(".")) {
                    percents[i]=tempPercent.replace(",", "");
                } else {
                    String tempPercent2 = tempPercent.replace(".", "");
                    String tempPercent3 = tempPercent2.replace(",", ".");
                    percents[i] = tempPercent3.replaceAll("[^\\d.]", "");
                }
            }
            gradesSymbol+=symbols[i]+",";
            gradesPercent+=percents[i]+",";
            // Lower limits come from the array, which only editLowerLimit and the loaders change.
            gradesPercentLowerLimit+=lowerLimits[i]+",";
        }

        // The trailing space keeps the empty last fields when the string is split on load.
        gradesSymbol+=" ";
        gradesPercentLowerLimit+=" ";
        gradesPercent+=" ";

        prefsEditor.putString("gradeSymbol"+configurationVariable, gradesSymbol);
        prefsEditor.putString("gradeLowerLimit"+configurationVariable, gradesPercentLowerLimit);
        prefsEditor.putString("gradePercent" + configurationVariable, gradesPercent);
        // commit() writes before returning, so a following finish() or period load sees the new
        // values.
        prefsEditor.commit();
    }

    //Calculates and sets grade range labels
    public void refreshRangeLabels(){
        // Row 0 has no row above it, so it shows "> limit%", for example "> 97%".
        lowerLimitViews[0].setText("> " + lowerLimits[0] + "%");
        // Row k shows its own limit up to row k-1's limit; for example lowerLimits[1]=93 and
        // [0]=97 give "93 - 97%". Nothing here checks that the limits fall from row to row.
        for (int i = 0;i<29; i++){
            lowerLimitViews[i+1].setText(lowerLimits[i+1] + " - " + lowerLimits[i] + "%");
        }
    }

    /**
     * Lists 13 scale choices, and the tapped index n picks one branch. 0 is the user-defined scale
     * saved by saveUserScale, 1 is the locale default, and 2-12 are fixed lists. Each branch
     * overwrites the arrays, symbol and percent views and labels but does not save; saveScale
     * stores the result later.
     */
    public void showLoadScaleDialog(){
        // The order of this array is what the n checks below rely on; inserting a choice shifts
        // every later branch.
        String[] choices={getString(R.string.LoadUserDefinedScale), getString(R.string.LoadDefaultScale), getString(R.string.LoadLetterScale), getString(R.string.LoadNZScale), getString(R.string.LoadAustraliaScale), getString(R.string.LoadGermanScale),getString(R.string.LoadSpanishScale), "UK Scale",  "French Scale", "Brazilian A-F Scale", "Russian 1-5 Scale", "Turkish Scale", "Israili Scale"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.LoadScaleHeader));

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int n) {
                // Reads the shared user scale from fixed keys that do not depend on year, term or
                // period. The defaults have 30 empty symbols and 30 zeros in the same " ,…, "
                // format.
                if (n==0){
                    //---load user defined scale
                    String gradesSymbol =prefs.getString("gSymbolUser", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
                    String gradesPercentLowerLimit = prefs.getString("gPercentULUser", " ,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ");
                    String gradesPercent = prefs.getString("gPercentUser", " ,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ");

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");


                    //preload grade symbols
                    for (int i=0;i<30;i++) {
                        symbols[i]=gradesSymbolArray[i + 1];
                        lowerLimits[i] = gradesPercentLowerLimitArray[i + 1];
                        percents[i] = gradesPercentArray[i + 1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")) {
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }

                    refreshRangeLabels();

                    }

                if (n==1){
                    //load locale scale
                    loadLocaleScale();
                }

                // Same letter lists as the en_US and fallback branches of loadLocaleScale.
                if (n==2){
                    //---load  letter
                    String gradesSymbol=" ,A+,A,A-,B+,B,B-,C+,C,C-,D+,D,D-,F,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,97,93,90,87,83,80,77,73,70,67,63,60,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,98.5,95,92.5,88.5,85,82.5,78.5,75,72.5,68.5,65,62.5,50,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }

                    refreshRangeLabels();
                }

                // Four symbols with limits 75, 50, 25 and 0; rows 5-30 stay empty with 0.
                if (n==3){
                    //load NZ     E M A N  No symbol
                    String gradesSymbol=" ,E,M,A,N,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,75,50,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,100,50,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }

                    refreshRangeLabels();
                }

                // Same lists as the en_AU branch of loadLocaleScale: six symbols down to a lower
                // limit of 0.
                if (n==4){
                    //Australia   A,B,C,D,E,F
                    String gradesSymbol=" ,A,B,C,D,E,F,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,90,75,40,25,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,95,82,60,32,17,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }
                    refreshRangeLabels();

                }

                // Same lists as the de_DE branch of loadLocaleScale; the extra trailing space is
                // still a non-empty last field.
                if (n==5){
                    //load German
                    String gradesSymbol=" ,1+,1,1-,2+,2,2-,3+,3,3-,4+,4,4-,5+,5,5-,6,,,,,,,,,,,,,,,  ";
                    String gradesPercentLowerLimit = " ,98,93,90,87,83,80,77,73,70,65,60,50,40,30,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,98,95,92,88,85,80,77,73,70,67,60,55,45,35,25,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }

                    }

                    refreshRangeLabels();

                }

                // Same lists as the es_ES branch of loadLocaleScale.
                if (n==6){
                    //load Spanish grades
                    //Sobresaliente, Notable alto, Notable bajo, Bien, Suficiente, Insuficiente, Muy deficiente
                    String gradesSymbol=" ,Sobresaliente,Notable alto,Notable bajo,Bien,Suficiente,Insuficiente,Muy deficiente,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,90,80,70,60,50,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,95,85,75,65,55,40,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }

                    refreshRangeLabels();
                }

                // 24 symbols but only nine non-zero lower limits; rows 10-24 keep their symbols
                // with lower limit 0 and percent 10 or 0.
                if (n==7){
                    //UK scale

                    String gradesSymbol=" ,8a,8b,8c,7a,7b,7c,6a,6b,6c,5a,5b,5c,4a,4b,4c,3a,3b,3c,2a,2b,2c,1a,1b,1c,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,90,80,70,60,50,40,30,20,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,100,90,80,70,60,50,40,30,20,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }

                    refreshRangeLabels();
                }

                // Same lists as the fr_FR, fr_BE and fr_CH branch of loadLocaleScale: 21 symbols
                // with limits falling in steps of 5.
                if (n==8){
                    //French scale
                    String gradesSymbol=" ,20 TB,19 TB,18 TB,17 TB,16 TB,15 B,14 B,13 AB,12 AB,11 P,10 P,9 I,8 I,7 I,6 I,5 I,4 I,3 I,2 I,1 I,0 I,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,95,90,85,80,75,70,65,60,55,50,45,40,35,30,25,20,15,10,5,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,100,95,90,85,80,75,70,65,60,55,50,45,40,35,30,25,20,15,10,5,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }

                    }

                    refreshRangeLabels();

                }

                // Same lists as the pt_BR branch of loadLocaleScale.
                if (n==9){
                    //Brazil scale
                    String gradesSymbol=" ,A (Excelente),B (Bom),C (Aceptable),D (Suficiente),F (Defieciente),,,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,90,70,50,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,95,80,60,40,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }

                    }

                    refreshRangeLabels();

                }

                // Same lists as the ru_RU branch of loadLocaleScale.
                if (n==10){
                    //Russia scale
                    String gradesSymbol=" ,5+,5,5-,4+,4,4-,3+,3,3-,2,1,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,95,90,85,80,75,70,65,60,55,30,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,97.5,92.5,87.5,83.5,77.5,72.5,67.5,62.5,57.5,37.5,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }
                    refreshRangeLabels();
                }

                // Same lists as the tr_TR branch of loadLocaleScale.
                if (n==11){
                    //Turkish scale
                    String gradesSymbol=" ,A (Pek iyi),B (Iyi),C (Orta),D (Noksan),E (Pek noksan),F (Ge\u00e7mez),,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit = " ,85,70,55,45,25,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,92.5,77.5,62.5,50,35,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }
                    refreshRangeLabels();
                }

                // Same lists as the he_IL branch of loadLocaleScale.
                if (n==12){
                    //Israeli scale, Hebrew symbols
                    String gradesSymbol=" ,\u05de\u05e6\u05d5\u05d9\u05df\u200e,\u05d8\u05d5\u05d1 \u05de\u05d0\u05d5\u05d3,\u05d8\u05d5\u05d1\u200e,\u05db\u05de\u05e2\u05d8 \u05d8\u05d5\u05d1,\u05de\u05e1\u05e4\u05d9\u05e7\u200e,\u05de\u05e1\u05e4\u05d9\u05e7 \u05d1\u05e7\u05d5\u05e9\u05d9\u200e,\u05d1\u05dc\u05ea\u05d9 \u05de\u05e1\u05e4\u05d9\u05e7/\u05e0\u05db\u05e9\u05dc,,,,,,,,,,,,,,,,,,,,,,,,,,, ";
                    String gradesPercentLowerLimit =" ,95,85,75,65,55,45,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";
                    String gradesPercent=" ,97.5,90,80,70,60,50,20,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, ";

                    String[] gradesSymbolArray = gradesSymbol.split(",");
                    String[] gradesPercentLowerLimitArray = gradesPercentLowerLimit.split(",");
                    String[] gradesPercentArray = gradesPercent.split(",");

                    //preload letters
                    for (int i=0;i<30;i++) {

                        symbols[i]=gradesSymbolArray[i+1];
                        lowerLimits[i]=gradesPercentLowerLimitArray[i+1];
                        percents[i]=gradesPercentArray[i+1];

                        //display
                        symbolInputs[i].setText(symbols[i]);

                        if (percents[i].equals("")){
                            percentViews[i].setText("");
                        }
                        else {
                            if (decimalSeparator.equals(".")) {
                                percentViews[i].setText(percents[i]);
                            } else {
                                percentViews[i].setText((percents[i]).replace(".", ","));
                            }
                        }
                    }
                    refreshRangeLabels();
                }
            }
        });

        // Returns at once; the chosen branch runs later on the click.
        builder.show();
    }

    //Save custom User Grade Scale symbols, lower limits, and assignment percentages
    public void saveUserScale(){

        // Saves the current grid as the one shared user scale under fixed keys, so any class can
        // load it through choice 0 of showLoadScaleDialog. It uses the same " ,…, " layout as
        // saveScale.
        String gradesSymbol=" ,";
        String gradesPercentLowerLimit=" ,";
        String gradesPercent=" ,";

        //update percentages for all 30 cells
        for (int i=0;i<30;i++){
            this.symbols[i]= symbolInputs[i].getText().toString().replace(","," ");
            // Unlike saveScale, empty cells stay empty and '.' grouping is not removed; only ','
            // is turned into '.'.
            this.percents[i]= percentViews[i].getText().toString().replace(",", ".");  //change , to . decimal

            gradesSymbol+=symbols[i]+",";
            gradesPercentLowerLimit+=lowerLimits[i]+",";
            gradesPercent+=percents[i]+",";
        }
        gradesSymbol+=" ";
        gradesPercentLowerLimit+=" ";
        gradesPercent+=" ";

        prefsEditor.putString("gSymbolUser", gradesSymbol);
        prefsEditor.putString("gPercentULUser", gradesPercentLowerLimit);
        prefsEditor.putString("gPercentUser", gradesPercent);
        prefsEditor.commit();
        // The toast shows after commit() has written the values.
        showToast(getString(R.string.CurrentScaleSavedAsUserDefined));

    }

    //Highlight the selected period in the list
    public void highlightCurrentPeriod(){
        // Resets all 30 entries to grey normal text, including hidden ones, then marks only
        // currentPeriod in the toolbar colour and bold.
        for (int i = 0; i < 30; i++) {
            periodViews[i].setTextColor(Color.rgb(120, 120, 120));
            periodViews[i].setTypeface(null, Typeface.NORMAL);
        }
        periodViews[currentPeriod].setTextColor(this.getResources().getColor(R.color.ToolBarColor));
        periodViews[currentPeriod].setTypeface(null, Typeface.BOLD);
    }

    /**
     * Pushes the arrays and gradeScaleStatus into the existing views after loadSavedScale has
     * changed them. setChecked fires the toggle listener, which writes the same value back to
     * gradeScaleStatus.
     */
    public void refreshGrid(){
        gradeScaleToggle.setChecked(gradeScaleStatus);

        for (int j=0; j<30;j++) {
            //display
            symbolInputs[j].setText(symbols[j]);

            //percent column
            if (percents[j].equals("")){
                percentViews[j].setText("");
            }
            else {
                if (decimalSeparator.equals(".")) { //U.S format
                    percentViews[j].setText(percents[j]);
                } else {  //EU format
                    String tempPercent=(percents[j]).replace(".", ",");
                    percentViews[j].setText(tempPercent);
                }
            }
        }

        refreshRangeLabels();

    }

    /**
     * Required by the TextToSpeech listener interface; the method does nothing.
     */
    @Override
    public void onInit(int arg0) {}

    /*
    Create vibrations for when buttons are pressed.
    */
    public void vibrate(){
        // Vibrates for 40 ms only when the device has a vibrator and the vibrateTouch preference
        // is on.
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            if (vibrateOnTouch) {
                vib.vibrate(40);
            }
        }
    }

    /**
     * Leaving is blocked while two rows share a non-empty symbol; otherwise the scale is saved
     * before finish().
     */
    @Override
    public void onBackPressed() {

        // Must run first, because it sets the duplicateFound field read on the next line.
        checkDuplicates();

        if (!duplicateFound) {
            saveScale();
            finish();
        }
        else{
            showToast(getString(R.string.SameGradeSymbolPresent));
        }

    }

    //pop up notification
    private void showToast(String message){
        // Uses the long duration for every message.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG );
        toast.show();
    }

    //Open grade range editor
    LinearLayout.OnClickListener lowerlimit_click = new LinearLayout.OnClickListener() {
        public void onClick(View v) {
            // Lower-limit views have id j+30, so row 5 (j=4) has id 34 and maps back to 4.
            int position = v.getId() - 30;
            editLowerLimit(position);
        }
    };

    LinearLayout.OnClickListener percent_click = new LinearLayout.OnClickListener() {
        public void onClick(View v) {
            // Percent views have id j+60, so id 64 maps back to row 4.
            int position = v.getId() - 60;
            editAssignmentPercent(position);
        }
    };

    //Desktop version respond to period click
    LinearLayout.OnClickListener periodClickListener = new LinearLayout.OnClickListener() {
        // Handles a tap on a period in the list.
        public void onClick(View v) {
            // Saves before currentPeriod changes, so the edits go under the old period's key; the
            // new period is then loaded, shown and highlighted.
            saveScale();
            int id = v.getId();
            // Period views have ids 1000+i, so id 1003 selects period index 3.
            currentPeriod = id - 1000;

            loadSavedScale();
            refreshGrid();
            highlightCurrentPeriod();
        }
    };

    /**
     * Reads the intent extras and preferences, then loads the stored arrays before building any
     * views, because the row loop fills its views from them. It builds the toolbar, the optional
     * period list pane and the right panel with the toggle, the fixed header row and 30 scrolling
     * rows, then sets the range labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs =getSharedPreferences("UserDB", preferenceMode);
        prefsEditor = prefs.edit();

        titleBarEnabled = prefs.getBoolean("titleBarStatus", false);

        // The launching intent must carry fontSize, tabletSpacing, scale, currentYear,
        // currentTerm, currentClass and deviceType.
        Bundle b=getIntent().getExtras();
        fontSize = b.getInt("fontSize");
        tabletSpacing =b.getDouble("tabletSpacing");
        scale = b.getFloat("scale");

        year = b.getInt("currentYear");
        term = b.getInt("currentTerm");
        currentPeriod = b.getInt("currentClass");
        deviceType = b.getString("deviceType");

        DecimalFormatSymbols dfs=DecimalFormatSymbols.getInstance(Locale.getDefault());
        // The "dseparator" preference overrides the locale separator; the stored value is used as
        // a String.
        decimalSeparator = prefs.getString("dseparator", ""+dfs.getDecimalSeparator());

        vibrateOnTouch = prefs.getBoolean("vibrateTouch", false);

        final Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // Must come before the row loop, which reads symbols[j] and percents[j].
        loadSavedScale();

        //******Create main screen******

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        //add scrollbar for the grade rows
        ScrollView scrollView = new ScrollView(this);
        scrollView.setScrollbarFadingEnabled(false);
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setBackgroundColor(Color.rgb(245,245,245));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout screenLayout = new LinearLayout(this);
        screenLayout.setOrientation(LinearLayout.VERTICAL);
        screenLayout.setBackgroundColor(Color.rgb(245,245,245));

        //toolbar with white back arrow
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The standard back arrow is tinted white to show on the coloured toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(10);
        }

        screenLayout.addView(toolbar);
        screenLayout.addView(rowLayout);

        LinearLayout listPane = new LinearLayout(this);
        listPane.setBackgroundColor(Color.rgb(245,245,245));
        LinearLayout.LayoutParams paramsListPane = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listPane.setLayoutParams(paramsListPane);


        periodList = new LinearLayout(this);
        periodList.setBackgroundColor(Color.rgb(245,245,245));
        periodList.setOrientation(LinearLayout.VERTICAL);
        gradeScroll = new ScrollView(this);
        gradeScroll.addView(periodList);
        listPane.addView(gradeScroll);

        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
            panel.setElevation(8);
        }

        // The panel takes 80% of the width, rounded: width 1000 gives 800.5, which becomes 800.
        int panelWidth = (int)(((screenWidth * .8) + .5));
        // On a portrait phone there is no list pane and the panel fills the screen. On a landscape
        // phone, and on any other device type, the 20% list pane sits beside the 80% panel.
        if ((deviceType.equals("phone"))||(deviceType.equals("stablet"))){
            if(screenWidth<=screenHeight){
                ViewGroup.LayoutParams panelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                panel.setLayoutParams(panelParams);
            }
            else{
                rowLayout.addView(listPane);
                ViewGroup.LayoutParams panelParams = new LinearLayout.LayoutParams(panelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                panel.setLayoutParams(panelParams);
                panel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
        else{
            rowLayout.addView(listPane);
            ViewGroup.LayoutParams panelParams = new LinearLayout.LayoutParams(panelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            panel.setLayoutParams(panelParams);
            panel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }


        rowLayout.addView(panel);

        // 20% of the width, rounded the same way as panelWidth, so the two columns fill the row.
        int periodListWidth = (int)(((screenWidth * .2) + .5));
        int buttonHeight = (int)(70*scale);
        // Period names are read from "cn" + year*100+term. After the split, the name of period i
        // sits at index 2i+1; the even indexes are not read here.
        int key = year*100+term;
        String visibilitySettings = prefs.getString("cn"+key, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String [] visibilityArray =visibilitySettings.split(",");
        for (int i = 0; i < 30; i++){
            // An unnamed period gets the Period string plus its 1-based number, for example
            // "Period 3" for i=2.
            if (visibilityArray[i*2+1].equals("")){
                periodNames[i] = getString(R.string.Period)+" "+(i+1);
            }
            else{
                periodNames[i]=visibilityArray[i*2+1];
            }

            periodViews[i] = new TextView(this);
            periodViews[i].setId(1000 + i);
            periodViews[i].setWidth(periodListWidth);
            periodViews[i].setHeight(buttonHeight);
            periodViews[i].setTextSize(18);
            periodViews[i].setGravity(Gravity.CENTER);
            periodViews[i].setText(periodNames[i]);
            periodViews[i].setSingleLine(false);
            periodViews[i].setMaxLines(2);
            periodViews[i].setEllipsize(TextUtils.TruncateAt.END);   //rollover text
            periodViews[i].setOnClickListener(periodClickListener);

            final int periodNumber = i;
            // Shades the row while it is touched. Returning false lets periodClickListener still
            // receive the click.
            periodViews[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            // touch down code
                            periodViews[periodNumber].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // touch move code
                            periodViews[periodNumber].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_UP:

                            // touch up code
                            periodViews[periodNumber].setBackgroundColor(Color.TRANSPARENT);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            periodViews[periodNumber].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        default:
                            periodViews[periodNumber].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }

                    return false;
                }
            });

            boolean elementVis = true;

            // The "pVis" keys do not depend on year or term. Periods 0-9 default to visible and
            // 10-29 to hidden.
            if (i < 10) {
                elementVis = prefs.getBoolean("pVis" + i, true);
            }
            else{
                elementVis = prefs.getBoolean("pVis" + i, false);
            }

            // GONE rows take no space, which is why scrollToPeriod counts only visible rows.
            if (!elementVis){
                periodViews[i].setVisibility(View.GONE);
            }

            periodList.addView(periodViews[i]);
        }

        //*****Grade Scale Settings******
        int gradeRowHeight = (int) (80 * scale);
        final LinearLayout.LayoutParams header_rowparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gradeRowHeight);

        LinearLayout header_row = new LinearLayout(this);
        header_row.setOrientation(LinearLayout.HORIZONTAL);
        header_row.setGravity(Gravity.CENTER);
        header_row.setLayoutParams(header_rowparams);

        // rows[0] is the column header; rows[1..30] hold grade rows 0-29.
        LinearLayout [] rows=new LinearLayout[31];
        rows[0]=new LinearLayout(this);
        rows[0].setOrientation(LinearLayout.HORIZONTAL);
        rows[0].setGravity(Gravity.CENTER);

        // Adding 0.5 before the cast rounds to the nearest pixel: 45*2.0 + 0.5 = 90.5, which
        // becomes 90.
        int paddingButton = (int)(45*scale + 0.5f);
        gradeScaleToggle = new SwitchCompat(this);
        gradeScaleToggle.setMinHeight(paddingButton);
        gradeScaleToggle.setChecked(gradeScaleStatus);
        gradeScaleToggle.setText(" " + getString(R.string.GradeScale));
        gradeScaleToggle.setTextSize(fontSize+4);

        // Only the field changes here; it is saved with the scale by saveScale.
        gradeScaleToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    gradeScaleStatus = true;
                }
                else{
                    gradeScaleStatus = false;
                }
            }
        });


        header_row.addView(gradeScaleToggle);
        panel.addView(header_row);

        //adjust relative squares
        int letterColumnWidth;
        int percentColumn;
        int gradeRangeColumnWidth;
        int assignmentPercentageColumnWidth;
        // Column widths in pixels. letterColumnWidth sizes the number labels,
        // gradeRangeColumnWidth the symbol fields, assignmentPercentageColumnWidth the lower-limit
        // views and percentColumn the percent views. For example, a portrait phone 900 px wide
        // gives 100, 250, 250 and 200.
        if(screenWidth<=screenHeight) {
            if ((deviceType.equals("phone")) || (deviceType.equals("stablet"))) {
                letterColumnWidth = screenWidth / 9;
                gradeRangeColumnWidth = (int) (screenWidth * 2.5 / 9);
                assignmentPercentageColumnWidth = (int) (screenWidth * 2.5 / 9);
                percentColumn = screenWidth * 2 / 9;
            } else {
                letterColumnWidth = (int) (screenWidth * 0.8 / 9);
                gradeRangeColumnWidth = (int) (screenWidth * 0.8 * 2.5 / 9);
                assignmentPercentageColumnWidth = (int) (screenWidth * 0.8 * 2 / 9);
                percentColumn = (int) (screenWidth * 0.8 * 2 / 9);
            }
        }
        else {
            if ((deviceType.equals("phone"))||(deviceType.equals("stablet"))) {
                letterColumnWidth = (int) (((screenWidth * .8)) / 9);
                gradeRangeColumnWidth = (int) ((screenWidth * .8) * 3 / 9);
                assignmentPercentageColumnWidth = (int) ((screenWidth * .8) * 2 / 9);
                percentColumn = (int) (((screenWidth * .8)) * 2 / 9);
            }
            else{
                letterColumnWidth = (int) (50 * scale);
                gradeRangeColumnWidth = (int) (200 * scale);
                assignmentPercentageColumnWidth = (int) (150 * scale);
                percentColumn = (int) (150 * scale);
            }
        }

        symbolHeader = new TextView(this);
        symbolHeader.setText(getString(R.string.GradeSymbol));
        symbolHeader.setTextSize(fontSize+4);
        symbolHeader.setTextColor(Color.rgb(54,54,54));
        // The symbol header spans both the number column and the symbol column, plus 2 px.
        symbolHeader.setWidth(gradeRangeColumnWidth + letterColumnWidth + 2);
        symbolHeader.setGravity(Gravity.CENTER);
        symbolHeader.setTypeface(null, Typeface.BOLD);

        rangeHeader = new TextView(this);
        rangeHeader.setText(getString(R.string.GradeRange));
        rangeHeader.setTextSize(fontSize+4);
        rangeHeader.setTextColor(Color.rgb(54,54,54));
        rangeHeader.setWidth(assignmentPercentageColumnWidth);
        rangeHeader.setGravity(Gravity.CENTER);
        rangeHeader.setTypeface(null, Typeface.BOLD);

        percentHeader = new TextView(this);
        percentHeader.setText(getString(R.string.GradePercent)+" %");
        percentHeader.setTextSize(fontSize+4);
        percentHeader.setTextColor(Color.rgb(54,54,54));
        percentHeader.setWidth(assignmentPercentageColumnWidth);
        percentHeader.setGravity(Gravity.CENTER);
        percentHeader.setTypeface(null, Typeface.BOLD);

        rows[0].addView(symbolHeader);
        rows[0].addView(rangeHeader);
        rows[0].addView(percentHeader);

        int padding = (int) (5 * scale);
        for (int i =1;i<31;i++){

            int j = i-1;

            rows[i]=new LinearLayout(this);

            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            rows[i].setGravity(Gravity.CENTER);

            numberLabels[j]=new TextView(this);
            numberLabels[j].setText(" "+(i)+".");
            numberLabels[j].setTextSize(fontSize+4);
            numberLabels[j].setWidth(letterColumnWidth);
            numberLabels[j].setGravity(Gravity.CENTER);

            symbolInputs[j] = new EditText(this);
            symbolInputs[j].setWidth(gradeRangeColumnWidth);

            //display
            symbolInputs[j].setText(symbols[j]);

            symbolInputs[j].setTextSize(fontSize+4);
            // Symbol ids 0-29, lower-limit ids 30-59, percent ids 60-89 and period ids 1000-1029
            // do not overlap, so each click listener can recover the row by subtraction.
            symbolInputs[j].setId(j);
            symbolInputs[j].setTextColor(Color.BLACK);
            symbolInputs[j].setGravity(Gravity.CENTER);
            symbolInputs[j].setInputType(0x00004000);   //TYPE_TEXT_FLAG_CAP_SENTENCES

            lowerLimitViews[j] = new TextView(this);
            lowerLimitViews[j].setPadding(padding,padding,padding,padding);

            lowerLimitViews[j].setWidth(assignmentPercentageColumnWidth);
            lowerLimitViews[j].setTextSize(fontSize+4);
            lowerLimitViews[j].setOnClickListener(lowerlimit_click);
            // i+29 equals j+30, which lowerlimit_click subtracts back to j.
            lowerLimitViews[j].setId(i+29);
            lowerLimitViews[j].setTextColor(Color.BLACK);
            lowerLimitViews[j].setGravity(Gravity.CENTER);

            // Captures i so that index i-1 is this row's j.
            final int lowerLimitPos = i;
            // Returns true, so this listener takes every touch event; the click on
            // lowerlimit_click is fired by performClick on ACTION_UP. ACTION_CANCEL has no break
            // and runs the default case, which sets the same transparent background.
            lowerLimitViews[j].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch(motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            // touch down code
                            lowerLimitViews[lowerLimitPos - 1].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // touch move code
                            lowerLimitViews[lowerLimitPos - 1].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_UP:

                            // touch up code
                            lowerLimitViews[lowerLimitPos - 1].setBackgroundColor(Color.TRANSPARENT);

                            view.performClick();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            lowerLimitViews[lowerLimitPos - 1].setBackgroundColor(Color.TRANSPARENT);

                        default:
                            lowerLimitViews[lowerLimitPos-1].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }


                    return true;
                }

            });

            percentViews[j] = new TextView(this);

            percentViews[j].setPadding(padding,padding,padding,padding);

            percentViews[j].setWidth(percentColumn);

            //display
            if (percents[j].equals("")){
                percentViews[j].setText("");
            }
            else {
                if (decimalSeparator.equals(".")) { //U.S format
                    percentViews[j].setText(percents[j]);
                } else {  //EU format
                    String tempPercent=(percents[j]).replace(".", ",");
                    percentViews[j].setText(tempPercent);
                }
            }

            percentViews[j].setTextSize(fontSize+4);
            // j+60, which percent_click subtracts back to the row index.
            percentViews[j].setId(j+60);
            percentViews[j].setOnClickListener(percent_click);
            percentViews[j].setPadding(padding,padding,padding,padding);
            percentViews[j].setTextColor(Color.BLACK);
            percentViews[j].setGravity(Gravity.CENTER);

            final int percentPos = i;
            // Works like the lower-limit touch handler: the event is consumed and performClick on
            // ACTION_UP opens the percent keypad.
            percentViews[j].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch(motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            // touch down code
                            percentViews[percentPos - 1].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // touch move code
                            percentViews[percentPos - 1].setBackgroundColor(Color.rgb(220, 220, 220));

                            break;

                        case MotionEvent.ACTION_UP:

                            // touch up code
                            percentViews[percentPos-1].setBackgroundColor(Color.TRANSPARENT);

                            view.performClick();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            percentViews[percentPos - 1].setBackgroundColor(Color.TRANSPARENT);

                        default:
                            percentViews[percentPos-1].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }

                    return true;
                }

            });

            //add views to grid
            rows[i].addView(numberLabels[j]);
            rows[i].addView(symbolInputs[j]);
            rows[i].addView(lowerLimitViews[j]);
            rows[i].addView(percentViews[j]);

            // Grade rows go into the scrolling layout, while the header row is added to the panel
            // outside it, so the column titles stay fixed while the rows scroll.
            mainLayout.addView(rows[i]);
        }


        // Added after the toggle row and before the scroll view, which sets the top-to-bottom
        // order.
        panel.addView(rows[0]);

        scrollView.addView(mainLayout);
        panel.addView(scrollView);

        // Must run after the loop, because each label reads its own and the previous row's limit,
        // and row 0 needs every view in place.
        refreshRangeLabels();

        setContentView(screenLayout);

    }

    /**
     * Up works like back: it checks for duplicates, then saves and finishes. Save-default stores
     * the user scale only when there are no duplicates, and in that case shows no warning. Every
     * branch still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                checkDuplicates();

                if (!duplicateFound) {
                    saveScale();
                    finish();
                }
                else{
                    showToast(getString(R.string.SameGradeSymbolPresent));
                }
                break;
            case R.id.help:
                showHelp();
                break;
            case R.id.saveDefault:
                checkDuplicates();

                if (!duplicateFound) {
                    saveUserScale();
                }
                break;
            case R.id.loadDefault:
                showLoadScaleDialog();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gradescale, menu);
        // Returning true shows the menu_gradescale items in the toolbar.
        return true;
    }

    /**
     * Saves on every pause with no duplicate check, so the edits are kept when the user leaves
     * through home or another app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveScale();
    }

    /**
     * Saves the scale and records currentPeriod, so a recreated activity can reload that period
     * instead of the one from the intent extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);

        saveScale();

        // Save the current period
        savedInstanceState.putInt("currentPeriod", currentPeriod);

    }

    /**
     * Runs after onCreate and onStart have used the intent's period, then switches to the saved
     * period and refreshes the grid and highlight.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            currentPeriod = savedInstanceState.getInt("currentPeriod");
            loadSavedScale();
            refreshGrid();
            highlightCurrentPeriod();
        }
    }

    /**
     * Repeats every time the activity becomes visible, so the list highlights and scrolls to
     * currentPeriod; the scroll waits 250 ms.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Initialize current class
        highlightCurrentPeriod();
        scrollToPeriod(currentPeriod);
    }

    /**
     * Written only by checkDuplicates and read right after it by back, up and save-default.
     */
    boolean duplicateFound;

    //Sets duplicateFound when a non-empty symbol appears more than once
    public void checkDuplicates(){
        // Compares the live EditText text, not symbols[], case-sensitively and with commas turned
        // into spaces as saveScale stores them, so "A" and "A " differ. Empty rows are ignored. break leaves only the inner loop, but once the flag
        // is set it stays true.
        duplicateFound = false;
        String[] symbolsDup = new String[30];

        for (int i=0; i<30; i++){
            symbolsDup[i]=symbolInputs[i].getText().toString().replace(","," ");
        }

        int grid;
        // Compares every pair of rows, 30 by 30. For example, rows 2 and 5 both holding "B" set
        // the flag, while two empty rows never do.
        for (int i=0; i<30; i++){
            for (int j=0; j<30; j++){
                if (!symbolsDup[i].equals("")){
                    grid = i;
                    // A row is never compared with itself, otherwise every non-empty symbol would
                    // count as a duplicate.
                    if (grid != j){
                        if (symbolsDup[i].equals(symbolsDup[j])) {
                            duplicateFound = true;
                            break;
                        }
                    }
                }
            }
        }
    }

}
