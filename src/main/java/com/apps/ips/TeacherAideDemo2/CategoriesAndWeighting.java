/*
 * Provides the screen for editing one class period's grading categories. Each of up to ten
 * categories has a name, a maximum-points value, a colour and a drop-lowest checkbox, and three
 * switches choose equal weighting, categories and category weighting. onCreate reads the year,
 * marking period and period from the launching intent, builds the whole layout in code, and ends
 * with reloadPeriodData, which copies that period's stored values from the shared preferences file
 * into the widgets. Switching period, pressing back or pressing the toolbar home button first runs
 * checkDuplicateNames; only if no names repeat does saveWeightingState write the widgets back
 * under keys built from year, marking period and period. Every stored list is a comma-joined
 * string with a blank first and last element, and named default sets can be saved and loaded
 * through six entries.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CategoriesAndWeighting extends android.support.v7.app.AppCompatActivity {
    /**
     * Shared preferences file opened in onCreate; every value this screen reads or writes lives
     * here under string keys.
     */
    SharedPreferences prefs;
    /**
     * Single editor reused by all save methods; each save ends with commit, which writes
     * synchronously before returning.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * 0 is the private mode value passed to getSharedPreferences.
     */
    int prefsMode = 0;

    LinearLayout periodList;
    LinearLayout periodPanel;
    ScrollView periodScroll;

    /**
     * Row widgets, one per category: index i belongs to row i+1 of the on-screen list and to the
     * same index in the data arrays below.
     */
    EditText[] categoryNameFields = new EditText[10];
    Button[] categoryPointButtons=new Button[10];
    ImageView[]colorPaletteIcons=new ImageView[10];
    LinearLayout[]colorSwatches=new LinearLayout[10];
    TextView[] numberLabels=new TextView[10];
    CheckBox[]dropCheckBoxes=new CheckBox[10];

    /**
     * Palette of ten resolved colour values filled in onCreate; colorIndexes holds, per category,
     * an index into this array rather than a colour.
     */
    int[]categoryColors=new int[10];
    /**
     * Working copies of names and points; points are kept with '.' as the decimal mark whatever
     * the locale, and are converted only when shown.
     */
    String[]categoryNames=new String[10];
    String[]categoryPoints =new String[10];

    /**
     * Names as last loaded by reloadPeriodData; saveWeightingState compares the edited names
     * against these to find renamed categories.
     */
    String[]savedCategoryNames=new String[10];
    String[]savedCategoryPoints=new String[10];
    /**
     * Per-category flag set in saveWeightingState when the trimmed, comma-free name differs from
     * the loaded one.
     */
    boolean[]nameChanged=new boolean[10];

    /**
     * Drop-lowest flags read from storage; they only seed the checkboxes, because saving reads the
     * checkboxes directly.
     */
    boolean[]dropped=new boolean[10];

    int[]colorIndexes=new int[10];

    /**
     * Thirty period rows in the side list; each row's view id is 1000 plus its index, so the
     * shared click listener can recover which period was tapped.
     */
    TextView[]periodViews=new TextView[30];
    String[]periodNames=new String[30];

    /**
     * Index 0 to 29 of the period being edited; together with currentYear and currentMP it forms
     * every per-period storage key.
     */
    int currentPeriod;
int currentYear;
 int currentMP;

    TextView categoryHeader,weightingHelpButton;
float scale;
    /**
     * One-character decimal mark used for display and keypad input, taken from the locale unless a
     * stored override exists.
     */
    String decimalSeparator;
    /**
     * Multiplier from the intent that widens the keypad's points display.
     */
    double tabletSpacing;

    SwitchCompat equalWeightingSwitch,categoriesSwitch,weightingSwitch;
    /**
     * duplicateNames holds the result of the last checkDuplicateNames call and gates every save
     * path.
     */
    boolean equalWeightingEnabled,categoryEnabled,weightingEnabled,titleBarStatus,duplicateNames;
    /**
     * Base text size in sp; headers and rows add 2 or 4 to it.
     */
    int textSizeBase;
    public int screenWidth,screenHeight;
    LinearLayout helpOverlay;
    boolean helpShowing,vibrateOnTouch;
    String deviceType;

   /**
    * Display labels for the six default sets; an empty entry is shown as the numbered default text
    * instead.
    */
   String[]defaultCategoryNames = new String[6];

    private void showToast(String st) {
        Toast.makeText(this, st, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the ten current names, points and colour indexes into numbered default slot slot, in
     * the same layout as the per-period weights string. Points are normalized to '.' decimals.
     * With '.' as the separator, commas count as grouping and are removed, so '1,250.5' becomes
     * '1250.5'. Otherwise dots are removed and the comma becomes the decimal mark, so '1.250,5'
     * becomes '1250.5'.
     */
    public void saveDefaultSlot(int slot) {

        for (int i=0;i<10;i++) {
            categoryNames[i] = categoryNameFields[i].getText().toString().replace(",", " ");
            categoryPoints[i] = categoryPointButtons[i].getText().toString();
                if (decimalSeparator.equals(".")) {
                    categoryPoints[i] = categoryPointButtons[i].getText().toString().trim().replace(",","");
                } else {
                    categoryPoints[i] = categoryPointButtons[i].getText().toString().replace(".","").replace(",",".");
                }
        }
        // The leading blank and the ', ' suffix keep the first and last fields in place:
        // String.split drops trailing empty strings, so without the final blank an empty last name
        // or points value would shorten the array.
        String categories = " ";
        for (int i = 0; i < 10; i++) {
            categories = categories + "," + categoryNames[i] + "," + categoryPoints[i];
        }
        prefsEditor.putString("cDefault"+slot, categories   + ", ");

        // The colour list ends with a comma; split drops the empty tail, leaving exactly ten
        // entries when read back.
        String colors = "";
        for (int i = 0; i < 10; i++) {
            colors = colors + colorIndexes[i] + ",";
        }
        prefsEditor.putString("cDefaultColor"+slot, colors);
        prefsEditor.commit();
    }

    /**
     * Reads numbered slot slot into the data arrays and row widgets; an unused slot falls back to
     * the defaults, which hold empty names and '0' points.
     */
    public void loadDefaultSlot(int slot) {
                String[] categories = prefs.getString("cDefault"+slot, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ").split(",");
                String[] catColors = prefs.getString("cDefaultColor"+slot, "0,1,2,3,4,5,6,7,8,9").split(",");

                for (int i = 0; i < 10; i++) {
                    // Each colour entry must parse as an integer from 0 to 9, because it is used
                    // as an index into categoryColors below.
                    colorIndexes[i] = Integer.parseInt(catColors[i]);
                    // Name i sits at 2i+1 and points at 2i+2 because element 0 is the leading
                    // blank. If the stored string is too short to reach a category, that category
                    // gets the default category text and zero points.
                    if (categories.length>(3+i*2)) {
                        categoryNames[i] = categories[i * 2 + 1];
                        categoryPoints[i] = categories[i * 2 + 2];
                    } else {
                        categoryNames[i] = getString(R.string.defaultCategory);
                        categoryPoints[i] = "0";

                    }

                    categoryNameFields[i].setText(categoryNames[i]);

                    // Empty points leave the button empty so its '0' hint shows; otherwise the
                    // stored '.' is swapped for the locale's comma when needed, so '12.5' shows as
                    // '12,5'.
                    if (categoryPoints[i].equals("")) {
                        categoryPointButtons[i].setText("");
                    } else if (decimalSeparator.equals(".")) {
                        categoryPointButtons[i].setText(categoryPoints[i].toString());
                    } else {
                        categoryPointButtons[i].setText(categoryPoints[i].replace(".",","));
                    }
                    colorSwatches[i].setBackgroundColor(categoryColors[colorIndexes[i]]);
                }

            }

    /**
     * Opens a dialog of ten round swatches in two rows of five. Tapping swatch i stores i as the
     * colour index of category slot and repaints that row's swatch at once; the choice reaches
     * storage only on the next save. Swatch i's drawable is paired by position with
     * categoryColors[i], so both lists follow the same order.
     */
    public void showColorPicker(final int slot) {
        // Padding in pixels is 5 times the scale from the intent, so scale 2 gives 10 px, doubled
        // at the dialog edges.
        int padding=(int)(5*scale);


        final Dialog dialog = new Dialog(this);

        LinearLayout dialogPanel = new LinearLayout(this);
        dialogPanel.setPadding(2*padding,2*padding,2*padding,2*padding);
        dialogPanel.setOrientation(LinearLayout.VERTICAL);
        dialogPanel.setGravity(Gravity.CENTER);

        TextView selectLabel=new TextView(this);
        selectLabel.setTextSize(20);
        selectLabel.setText(getString(R.string.SelectColor));
        selectLabel.setTextColor(Color.rgb(80,80,80));
        selectLabel.setPadding(2*padding,padding,2*padding,3*padding);

        LinearLayout row1 = new LinearLayout(this);
        row1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout row2 = new LinearLayout(this);
        row2.setOrientation(LinearLayout.HORIZONTAL);

        ImageView[] swatches = new ImageView[10];
        for (int i=0;i<10;i++) {
            swatches[i]=new ImageView(this);
            swatches[i].setPadding(padding,padding,padding,padding);
            // Final copy so each anonymous listener keeps its own swatch index.
            final int iCopy=i;
            swatches[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    colorIndexes[slot]=iCopy;
                    colorSwatches[slot].setBackgroundColor(categoryColors[iCopy]);
                    dialog.dismiss();
                }
            });
            if (i<5) {
                row1.addView(swatches[i]);
            } else {
                row2.addView(swatches[i]);
            }
        }

        swatches[0].setImageResource(R.drawable.circle_grey);
        swatches[1].setImageResource(R.drawable.circle_lt_blue);
        swatches[2].setImageResource(R.drawable.circle_red);
        swatches[3].setImageResource(R.drawable.circle_green);
        swatches[4].setImageResource(R.drawable.circle_yellow);
        swatches[5].setImageResource(R.drawable.circle_orange);
        swatches[6].setImageResource(R.drawable.circle_purple);
        swatches[7].setImageResource(R.drawable.circle_dk_blue);
        swatches[8].setImageResource(R.drawable.circle_brown);
        swatches[9].setImageResource(R.drawable.circle_lt_green);

        dialogPanel.addView(selectLabel);
        dialogPanel.addView(row1);
        dialogPanel.addView(row2);

        dialog.setContentView(dialogPanel);
        dialog.show();
}


    /**
     * Shows a non-cancelable dialog with its own numeric keypad for the maximum points of category
     * index, so the soft keyboard is not used. The display starts from the stored points in the
     * locale's form and the keys edit it. Only Save writes back: the stored value gets '.'
     * decimals and the button gets the typed text. Cancel discards the edits.
     */
    public void showMaxPointsDialog(final int index) {
        final Dialog maxPoints = new Dialog(this);
        maxPoints.setCancelable(false);
        maxPoints.setTitle(getString(R.string.MaxPointsTitle));

        final TextView display;
        int bigButtonSize, pointsDisplaySize, keyTextSize, padding = (int) (10 * scale);

        LinearLayout dialogPanel = new LinearLayout(this);
        dialogPanel.setOrientation(LinearLayout.VERTICAL);
        dialogPanel.setGravity(Gravity.CENTER);
        dialogPanel.setPadding(0, padding, 0, padding);

        LinearLayout row1 = new LinearLayout(this);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setGravity(Gravity.CENTER);

        // Phones and small tablets get a narrower display and smaller keys; every other device
        // type uses the larger sizes.
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            pointsDisplaySize = (int) (100 * scale * tabletSpacing); //points display
            bigButtonSize = (int) (40 * scale);
            keyTextSize = 18;
        } else {
            pointsDisplaySize = (int) (110 * scale * tabletSpacing); //points display
            bigButtonSize = (int) (50 * scale);
            keyTextSize = 20;
        }

        display = new TextView(this);
        display.setBackgroundResource(R.drawable.white_button);
        display.setGravity(Gravity.CENTER);
        display.setWidth(pointsDisplaySize);
        display.setTextSize(24);

        if (decimalSeparator.equals(".")) {
            display.setText(categoryPoints[index]);
        } else {
            display.setText(categoryPoints[index].replace(".",","));
        }


        LinearLayout row2 = new LinearLayout(this);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout row3 = new LinearLayout(this);
        row3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout row4 = new LinearLayout(this);
        row4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout row5 = new LinearLayout(this);
        row5.setOrientation(LinearLayout.HORIZONTAL);
        // The bottom row is fixed at three keys wide and one key high.
        row5.setLayoutParams(new LinearLayout.LayoutParams(bigButtonSize*3,bigButtonSize));

        int keyPadding = (int) (8 * scale);

        final TextView[] digitKeys = new TextView[10];
        for (int i = 0; i < 10; i++) {
            digitKeys[i] = new TextView(this);
            digitKeys[i].setText("" + i);
            digitKeys[i].setTextColor(Color.rgb(80, 80, 80));
            digitKeys[i].setTextSize(keyTextSize);

            digitKeys[i].setWidth(bigButtonSize);
            digitKeys[i].setGravity(Gravity.CENTER);
            digitKeys[i].setHeight(bigButtonSize);
            digitKeys[i].setBackgroundColor(Color.rgb(200, 200, 200));
            digitKeys[i].setPadding(keyPadding, keyPadding, keyPadding, keyPadding);
            final int iCopy = i;
            digitKeys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateIfEnabled();
                    // Digits are appended as typed with no length or range limit, so leading zeros
                    // such as '007' are kept.
                    display.setText(display.getText().toString() + iCopy);
                }
            });

            // Darkens the key while it is touched and restores it on release; returning false lets
            // the click listener still run.
            digitKeys[i].setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_UP:
                            digitKeys[iCopy].setBackgroundColor(Color.rgb(200, 200, 200));
                            break;
                        default:
                            digitKeys[iCopy].setBackgroundColor(Color.rgb(150, 150, 150));
                            break;
                    }
                    return false;
                }
            });
        }

        final TextView backspaceKey = new TextView(this);
        backspaceKey.setBackgroundResource(R.drawable.icon_backspace);
        backspaceKey.setTextColor(Color.BLACK);
        backspaceKey.setTextSize(keyTextSize);
        backspaceKey.setGravity(Gravity.CENTER);
        backspaceKey.setWidth(bigButtonSize);
        backspaceKey.setHeight(bigButtonSize);
        backspaceKey.setPadding(keyPadding, keyPadding, keyPadding, keyPadding);
        backspaceKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                // Removes the last character; on an empty display nothing happens.
                int length = display.getText().toString().length();
                if (length > 0) {
                    display.setText(display.getText().toString().substring(0, length - 1));
                }
            }
        });
        // A long press clears the whole value; returning true consumes the event, so the
        // single-character delete does not also run.
        backspaceKey.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                vibrateIfEnabled();
                display.setText("");
                return true;
            }
        });

        backspaceKey.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        backspaceKey.setBackgroundResource(R.drawable.icon_backspace);
                        break;
                    default:
                        backspaceKey.setBackgroundResource(R.drawable.icon_backspace_pressed);
                        break;
                }
                return false;
            }
        });


        final TextView decimalKey = new TextView(this);

        decimalKey.setTextColor(Color.BLACK);
        decimalKey.setTextSize(keyTextSize);
        decimalKey.setGravity(Gravity.CENTER);
        decimalKey.setWidth(bigButtonSize);
        decimalKey.setHeight(bigButtonSize);
        decimalKey.setBackgroundColor(Color.rgb(160, 160, 160));
        decimalKey.setPadding(keyPadding, keyPadding, keyPadding, keyPadding);
        if (decimalSeparator.equals(".")) {
            decimalKey.setText(".");
        } else {
            decimalKey.setText(",");
        }
        decimalKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                String displayString;
                int length = display.getText().toString().length();
                displayString = display.getText().toString();
                // Only one decimal mark is allowed: '12' becomes '12.', and a second press leaves
                // it unchanged. On an empty display the key produces '0.' so the value never
                // starts with the mark.
                if (length > 0) {
                    if (displayString.contains(decimalSeparator)) {
                    } else {
                        display.setText(displayString + decimalSeparator);
                    }
                } else {
                    display.setText("0" + decimalSeparator);
                }
            }
        });

        decimalKey.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        decimalKey.setBackgroundColor(Color.rgb(140, 140, 140));
                        break;
                    default:
                        decimalKey.setBackgroundColor(Color.rgb(100, 100, 100));
                        break;
                }
                return false;
            }
        });


        row2.addView(digitKeys[1]);
        row2.addView(digitKeys[2]);
        row2.addView(digitKeys[3]);

        row3.addView(digitKeys[4]);
        row3.addView(digitKeys[5]);
        row3.addView(digitKeys[6]);

        row4.addView(digitKeys[7]);
        row4.addView(digitKeys[8]);
        row4.addView(digitKeys[9]);

        row5.addView(decimalKey);
        row5.addView(digitKeys[0]);
        row5.addView(backspaceKey);

        LinearLayout keypad = new LinearLayout(this);
        keypad.setOrientation(LinearLayout.VERTICAL);

        keypad.addView(row2);
        keypad.addView(row3);
        keypad.addView(row4);
        keypad.addView(row5);


        int widthInPixels = (int) (100 * scale);

        Button finishButton = new Button(this);
        finishButton.setWidth(widthInPixels);
        finishButton.setText(getString(R.string.Save));
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String points = display.getText().toString();
                // Stored points always use '.', so a comma-locale entry such as '7,5' is saved as
                // '7.5' while the button keeps showing '7,5'.
                if (!decimalSeparator.equals(".")) {
                    points = points.replace(decimalSeparator, ".").replace(",", ".");
                }
                categoryPoints[index] = points;
                categoryPointButtons[index].setText(display.getText().toString());
                maxPoints.dismiss();
            }
        });

        Button cancelDroppedDialog = new Button(this);
        cancelDroppedDialog.setWidth(widthInPixels);
        cancelDroppedDialog.setText(getString(R.string.Cancel));
        cancelDroppedDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                maxPoints.dismiss();
            }
        });

        LinearLayout buttonPanel = new LinearLayout(this);
        buttonPanel.setGravity(Gravity.CENTER);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setPadding(2 * keyPadding, keyPadding, 2 * keyPadding, keyPadding);
        buttonPanel.addView(cancelDroppedDialog);
        buttonPanel.addView(finishButton);

        row1.addView(display);
        row1.addView(keypad);

        dialogPanel.addView(row1);
        dialogPanel.addView(buttonPanel);

        maxPoints.setContentView(dialogPanel);
        maxPoints.show();

    }

    /**
     * Scrolls the side list so the given period's row comes to the top. It is posted with a 250 ms
     * delay rather than run at once, so it runs after onCreate has returned and the content view
     * is attached. The offset is row height times the visible rows above: with scale 2 a row is
     * 140 px, so three visible rows above scroll to 420 px.
     */
    public void scrollToPeriod(final int period) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Must match periodHeight set for the period rows in onCreate.
                int scrollPos = (int) (70 * scale);  //height of one period row
                int visibleRows = 0;
                for (int i = 0; i < period; i++) if (periodViews[i].getVisibility() != View.GONE) visibleRows++;
                periodScroll.smoothScrollTo(0, (scrollPos * visibleRows));
            }
        }, 250);
    }

    /**
     * Writes the current period's switches, category names, points, drop flags and colours, then
     * renames the category of every assignment whose category was renamed here. It must run while
     * currentPeriod still names the period on screen, which is why periodClickListener calls it
     * before changing currentPeriod.
     */
    public void saveWeightingState() {

        //year, marking period and period together make a unique id


        int periodKey  = currentYear*10000+currentMP*100+currentPeriod;


        prefsEditor.putBoolean("weightingEnabled"+periodKey, weightingEnabled);
        prefsEditor.putBoolean("categoryEnabled"+periodKey, categoryEnabled);
        prefsEditor.putBoolean("equalWeightingEnabled"+periodKey, equalWeightingEnabled);

        //have to save off whether category has changed
        for (int i = 0; i < 10; i++) {
            nameChanged[i] = false;
            // Names are trimmed and commas become spaces because the comma separates fields in the
            // stored string; 'Tests, final' would otherwise split into two fields and shift every
            // later category.
            categoryNames[i] = categoryNameFields[i].getText().toString().trim();
            categoryNames[i] = categoryNames[i].replace(",", " ");

            // A category with no name keeps no points.
            if (categoryNames[i].equals("")) {
 categoryPoints[i] = "";
            }


            // Renames are detected against the names loaded for this period, so each edit is
            // compared with what assignments currently reference.
            if (!categoryNames[i].equals(savedCategoryNames[i])) {
 nameChanged[i] = true;
            }

        }

        String droppedString = "";

        String weights = " ";
        for (int i = 0; i < 10; i++) {
            weights = weights + "," + categoryNames[i] + "," + categoryPoints[i];
            // Drop flags come straight from the checkboxes, not from the dropped array.
            if (dropCheckBoxes[i].isChecked()) {
                droppedString = droppedString + "true,";
            } else {
                droppedString = droppedString + "false,";
            }
        }



        // Stored layout is blank, name0, points0, and so on up to name9, points9, blank; onCreate
        // and reloadPeriodData read it back at 2i+1 and 2i+2.
        prefsEditor.putString("w"+periodKey, weights + ", ");
        prefsEditor.putString("drop"+periodKey, droppedString + " ");

        String catColorString = "";
        for (int i = 0; i < 10; i++) {
            catColorString = catColorString + colorIndexes[i] + ",";
        }
        prefsEditor.putString("catColors"+periodKey, catColorString);



        // Assignment categories are stored per period as ' ,cat1,cat2,..., ' with assignmentNumber
        // entries after the leading blank, hence the i+1 offset below.
        int assignmentNumber = prefs.getInt("assignmentNumber"+periodKey,0);
        String[] assignmentCategories = new String[assignmentNumber];
        String categoryString=prefs.getString("Acat"+periodKey, "");
        String[] categoriesFromPrefs = categoryString.split(",");

        for (int i=0;i<assignmentNumber;i++) {
            //for loop starts with element 1 because 0 is always blank...
            assignmentCategories[i] = categoriesFromPrefs[(i + 1)];
        }

//if changed, rename references in assignment category
//look for category name in each index of assignment[] if it matches rewrite it to be the new name of category i

        //assignmentCategories      [Misc,Quiz,HW,Exam,HW...]
        //oldCategoryName           Quiz
        //categories[i] (new)       Pop Quiz

        boolean[] renamed = new boolean[assignmentNumber];
        for (int x = 0; x < 10; x++) {
            // Each assignment labelled with the old name takes the new one; for example, renaming
            // 'HW' to 'Homework' moves every 'HW' assignment to 'Homework' while other categories
            // are untouched.
            if (nameChanged[x]) {
                for (int y = 0; y < assignmentNumber; y++) {
                    if (!renamed[y] && assignmentCategories[y].equals(savedCategoryNames[x])) {
                        assignmentCategories[y] = categoryNames[x];
                        renamed[y] = true;
                    }
                }
            }
        }

        // Rebuilt in the same blank-first, blank-last layout it was read in.
        String remakeAssignmentCategories = " ,";
        for (int i=0;i<assignmentNumber;i++) {
            remakeAssignmentCategories=remakeAssignmentCategories+assignmentCategories[i]+",";
         }
        remakeAssignmentCategories=remakeAssignmentCategories+" ";

        prefsEditor.putString("Acat"+periodKey, remakeAssignmentCategories);
        prefsEditor.commit();
    }

    /**
     * Saves the current period and closes the screen; every caller runs checkDuplicateNames first
     * and calls this only when no names repeat.
     */
    public void saveAndFinish() {
        saveWeightingState();
        this.finish();
    }

    /**
     * Lays a full-screen tinted panel with the help text over the existing layout through
     * addContentView, and a tap anywhere on it hides it. The panel is hidden rather than removed,
     * so each call adds a new panel on top of earlier ones.
     */
    public void showHelpOverlay() {
        helpShowing = true;

        LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        helpOverlay = new LinearLayout(this);
        helpOverlay.setOrientation(LinearLayout.VERTICAL);
        int overlayColor = getResources().getColor(R.color.TipScreenColor);
        helpOverlay.setBackgroundColor(overlayColor);

        helpOverlay.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                helpOverlay.setVisibility(View.GONE);
                helpShowing = false;
            }
        });

        int margins = (int) (10 * scale);
        TextView textMessage = new TextView(this);

        textMessage.setText(getString(R.string.CategoriesHelpText));
        textMessage.setTextColor(Color.WHITE);

        // A left padding of 20 percent of the width keeps the text clear of the period list, which
        // is the same 20 percent wide and is absent only on phones in portrait; on a 1080 px
        // screen that is 216 px plus the margins.
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                textMessage.setTextSize(14);
                textMessage.setPadding(margins, margins, margins, margins);
            } else {
                textMessage.setTextSize(16);
                textMessage.setPadding((int) (screenWidth * 0.2) + 4 * margins, margins, margins, margins);
            }
        } else {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                textMessage.setTextSize(14);
                textMessage.setPadding((int) (screenWidth * 0.2) + margins, margins * 2, margins, margins);
            } else {
                textMessage.setTextSize(16);
                textMessage.setPadding((int) (screenWidth * 0.2) + margins, margins * 3, margins, margins);
            }
        }

        helpOverlay.addView(textMessage);

        addContentView(helpOverlay, overlayParams);

    }



    /**
     * Same as saveDefaultSlot but for the first default entry, stored under the unnumbered keys.
     * Commas in names are turned into spaces first, and a confirmation toast is shown.
     */
    public void saveDefaultCategories() {

        for (int i=0;i<10;i++) {
             categoryNames[i] = categoryNameFields[i].getText().toString();

categoryNames[i]=categoryNames[i].replaceAll(",", " ");

                categoryPoints[i] = categoryPointButtons[i].getText().toString();

            if (decimalSeparator.equals(".")) {
                    categoryPoints[i] = categoryPointButtons[i].getText().toString().trim().replace(",","");
                } else {
                    categoryPoints[i] = categoryPointButtons[i].getText().toString().replace(".","").replace(",",".");
                }
        }
        String categories = " ";
        for (int i = 0; i < 10; i++) {
            categories = categories + "," + categoryNames[i] + "," + categoryPoints[i];
        }
        prefsEditor.putString("cDefault", categories  + ", ");

        String colors = "";
        for (int i = 0; i < 10; i++) {
            colors = colors + colorIndexes[i] + ",";
        }
        prefsEditor.putString("cDefaultColor", colors);

        showToast(getString(R.string.CategoriesHaveBeenSaved));
        prefsEditor.commit();
    }


    /**
     * Loads the unnumbered default set into the data arrays and row widgets; unlike
     * loadDefaultSlot, categories the stored string does not reach get an empty name rather than
     * the default category text.
     */
    public void loadDefaultCategories() {
         String[] loadDefaultNames = prefs.getString("cDefault", " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ").split(",");
         String[] loadDefaultColors = prefs.getString("cDefaultColor", "0,1,2,3,4,5,6,7,8,9").split(",");

        for (int i = 0; i < 10; i++) {
            colorIndexes[i]  = Integer.parseInt(loadDefaultColors[i]);
            if (loadDefaultNames.length>(3+i*2)) {
                categoryNames[i] = loadDefaultNames[i * 2 + 1];
                categoryPoints[i] = loadDefaultNames[i * 2 + 2];
            } else {
                categoryNames[i]="";
                categoryPoints[i]="0";
            }
            categoryNameFields[i].setText(categoryNames[i]);

            if (categoryPoints[i].equals("")) {
                categoryPointButtons[i].setText("");
            } else if (decimalSeparator.equals(".")) {
                categoryPointButtons[i].setText(categoryPoints[i].toString());
            } else {
                categoryPointButtons[i].setText(categoryPoints[i].replace(".",","));
            }
            colorSwatches[i].setBackgroundColor(categoryColors[colorIndexes[i]]);

        }
    }

    /**
     * Greys any name equal to the default category text so it reads as a placeholder; called after
     * a default set is loaded.
     */
    public void updateCategoryTextColors() {
        for (int i=0;i<10;i++) {
            if (categoryNameFields[i].getText().toString().equals(getString(R.string.defaultCategory))) {
                categoryNameFields[i].setTextColor(Color.GRAY);
            } else {
                categoryNameFields[i].setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Lists six default sets by their custom label or a numbered fallback such as 'Default 3'.
     * Entry 0 saves to the unnumbered keys; entries 1 to 5 save to slots 2 to 6 through item+1,
     * the same mapping showLoadDefaultDialog uses to read them back.
     */
    public void showSaveDefaultDialog() {
        //which default set should the current categories be saved into?

        String[]defaultNumbers = new String[6];
        for (int i=0;i<6;i++) {
            if (defaultCategoryNames[i].equals("")) {
    defaultNumbers[i]=getString(R.string.DefaultText)+" "+(i+1);
            } else {
    defaultNumbers[i]=defaultCategoryNames[i];
            }
         }

        CharSequence[] category_names = {defaultNumbers[0],defaultNumbers[1],defaultNumbers[2],defaultNumbers[3],defaultNumbers[4],defaultNumbers[5]};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SaveDefaultHeaderText));
        builder.setItems(category_names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item==0) {
                saveDefaultCategories();
                } else {
                saveDefaultSlot(item+1);
                }
            }
        });
        builder.show();
    }

    /**
     * Mirror of showSaveDefaultDialog for loading; after either kind of load it recolours the name
     * fields.
     */
    public void showLoadDefaultDialog() {

        String[]defaultNumbers = new String[6];
        for (int i=0;i<6;i++) {
            if (defaultCategoryNames[i].equals("")) {
                defaultNumbers[i]=getString(R.string.DefaultText)+" "+(i+1);
            } else {
                defaultNumbers[i]=defaultCategoryNames[i];
            }
        }
 CharSequence[] category_names = {defaultNumbers[0],defaultNumbers[1],defaultNumbers[2],defaultNumbers[3],defaultNumbers[4],defaultNumbers[5]};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.LoadDefaultHeaderText));
        builder.setItems(category_names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item==0) {
                    loadDefaultCategories();
                    updateCategoryTextColors();
                } else {
                    loadDefaultSlot(item+1);
                    updateCategoryTextColors();
                 }
            }
        });
        builder.show();
    }


/**
 * Sets duplicateNames when two category fields hold the same text, case included, once trimmed
 * and with commas turned into spaces as saving stores them. Blank
 * names, the default category text and the literal text 'null' are skipped, so several empty rows
 * never count as duplicates. Each name is compared only with later fields, so every pair is
 * checked once.
 */
public void checkDuplicateNames() {
        // This local array shadows the field of the same name, so checking leaves the working
        // names untouched.
        String[] categoryNames = new String[10];

        duplicateNames=false;

        for (int i=0;i<10;i++) {
            categoryNames[i]=categoryNameFields[i].getText().toString().trim().replace(",", " ");
        }

        //then compare them...

        for (int i=0;i<10;i++) {
            if (categoryNames[i].trim().equals("")) {

            } else if (categoryNames[i].equals(getString(R.string.defaultCategory))) {

            } else if (categoryNames[i].equals("null")) {

            } else {

                for (int j=i+1;j<10;j++) {
                    if (categoryNames[i].equals(categoryNames[j])) {
                        duplicateNames=true;
                    }
                }

            }
        }
    }

    /**
     * Plain message dialog whose Dismiss button only closes it.
     */
    public void showWeightingExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String alertString = getString(R.string.WeightingExplanation);

        builder.setTitle(getString(R.string.WeightingTitle));
        builder.setMessage(alertString)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
checkDuplicateNames();

if (!duplicateNames)
        saveAndFinish();
    else {
        showToast(getString(R.string.CategoryNamesMatching));
    }


}


    /**
     * Builds the whole screen in code. The intent extras must be present and carry currentYear,
     * currentMP, currentPeriod, tabletSpacing, scale and deviceType. The period's stored values
     * are read into the arrays before the row widgets exist, so the colour swatches start with the
     * right colours. reloadPeriodData at the end then pushes them into the widgets, which it needs
     * to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //keeps the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();



        titleBarStatus = prefs.getBoolean("titleBarStatus", false);

        Bundle extras = getIntent().getExtras();

        currentYear = extras.getInt("currentYear");
        currentMP = extras.getInt("currentMP");
        currentPeriod = extras.getInt("currentPeriod");

        textSizeBase = 14;

        tabletSpacing=extras.getDouble("tabletSpacing");
        scale=extras.getFloat("scale");
        deviceType=extras.getString("deviceType");

        // The locale's decimal mark, replaced by the user's stored choice if one exists.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        decimalSeparator = symbols.getDecimalSeparator()+"";
        decimalSeparator = prefs.getString("dseparator", decimalSeparator);

        vibrateOnTouch=prefs.getBoolean("vibrateTouch",false); //default is turned off: user must opt in

        // Palette order must match the swatch order in showColorPicker, since both are indexed by
        // the same colour index.
        categoryColors[0]=getResources().getColor(R.color.Category1Color);
        categoryColors[1]=getResources().getColor(R.color.Category2Color);
        categoryColors[2]=getResources().getColor(R.color.Category3Color);
        categoryColors[3]=getResources().getColor(R.color.Category4Color);
        categoryColors[4]=getResources().getColor(R.color.Category5Color);
        categoryColors[5]=getResources().getColor(R.color.Category6Color);
        categoryColors[6]=getResources().getColor(R.color.Category7Color);
        categoryColors[7]=getResources().getColor(R.color.Category8Color);
        categoryColors[8]=getResources().getColor(R.color.Category9Color);
        categoryColors[9]=getResources().getColor(R.color.Category10Color);
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        screenWidth=screenSize.x;
        screenHeight=screenSize.y;

// Stored as ' ,label1,...,label6, ' so labels start at element 1; any label the string does not
// reach becomes empty.
String[]loadDefaultCategories = prefs.getString("defaultCategoryNames", " ,,,,,,, ").split(",");
        for (int i=0;i<6;i++) {
            if (loadDefaultCategories.length>(i+1)) {
                defaultCategoryNames[i]=loadDefaultCategories[i+1];
            } else {
                defaultCategoryNames[i]="";
            }
        }

        int periodKey = currentYear*10000+currentMP*100+currentPeriod;

        weightingEnabled=prefs.getBoolean("weightingEnabled"+periodKey,false);
        categoryEnabled = prefs.getBoolean("categoryEnabled"+periodKey, false);
        equalWeightingEnabled = prefs.getBoolean("equalWeightingEnabled"+periodKey, false);

        String[] weights;
        String[] catColors;
        String[] dropString;

        // Defaults give ten empty names with '0' points, padded at both ends so split keeps every
        // field.
        weights = prefs.getString("w"+periodKey, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ").split(",");
        catColors = prefs.getString("catColors"+periodKey, "0,1,2,3,4,5,6,7,8,9").split(",");
        // The default drop string has exactly ten entries, while saved ones end with an extra
        // blank entry that is never read.
        dropString = prefs.getString("drop"+periodKey, "false,false,false,false,false,false,false,false,false,false").split(",");


        for (int i = 0; i < 10; i++) { //element 0 gets ignored...
            categoryNames[i] = weights[i * 2 +1];
            savedCategoryNames[i] = categoryNames[i];

            categoryPoints[i] = weights[i * 2 + 2];
            savedCategoryPoints[i] = categoryPoints[i];

            colorIndexes[i] = Integer.parseInt(catColors[i]);

            if (dropString[i].equals("true")) {
                dropped[i] = true;
            } else {
                dropped[i] = false;
            }
        }

        //main panel
        LinearLayout myPanel = new LinearLayout(this);
        myPanel.setOrientation(LinearLayout.VERTICAL);
        myPanel.setBackgroundColor(Color.WHITE);
        myPanel.setGravity(Gravity.CENTER);

        ScrollView scroller = new ScrollView(this);
        scroller.setBackgroundColor(Color.WHITE);

        //holds the period list and the period panel side by side
        LinearLayout drawerPanel=new LinearLayout(this);
        drawerPanel.setBackgroundColor(Color.rgb(245, 245, 245));
        drawerPanel.setOrientation(LinearLayout.HORIZONTAL);
        drawerPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        //masterPanel controls drawerPanel (toolbar and drawerPanel)
        LinearLayout masterPanel = new LinearLayout(this);
        masterPanel.setOrientation(LinearLayout.VERTICAL);
        masterPanel.setBackgroundColor(Color.rgb(245, 245, 245));

        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT>=21) {toolbar.setElevation(10);}

        masterPanel.addView(toolbar);
        masterPanel.addView(drawerPanel);


        //period list
        LinearLayout periodListPanel = new LinearLayout(this);
        periodListPanel.setBackgroundColor(Color.rgb(245, 245, 245));
        periodListPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));

        periodList = new LinearLayout(this);
        periodList.setOrientation(LinearLayout.VERTICAL);
        periodListPanel.setBackgroundColor(Color.rgb(245,245,245));

        periodScroll = new ScrollView(this);
        periodScroll.addView(periodList);

        periodListPanel.addView(periodScroll);

        //period panel
        periodPanel = new LinearLayout(this);
        periodPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        periodPanel.setOrientation(LinearLayout.VERTICAL);
        periodPanel.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT>=21) {periodPanel.setElevation(8);}
        // 80 percent of the screen width, used only on tablets, leaving about 20 percent for the
        // period list.
        int periodPanelWidth = (int) (screenWidth * 0.8 + 0.5f);

        //if phone and portrait...
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            // In portrait only the panel is added, so the period list is not shown.
            if (screenWidth <= screenHeight) {
                periodPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
            } else { //phone and landscape -- need to add periodScroll back (not in portrait)
                drawerPanel.addView(periodListPanel);//add periodListPanel
                periodPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else { //if tablet...
            drawerPanel.addView(periodListPanel);//add periodListPanel
            periodPanel.setLayoutParams(new LinearLayout.LayoutParams(periodPanelWidth,LinearLayout.LayoutParams.MATCH_PARENT));
        }

        drawerPanel.addView(periodPanel);

        // Rows are 20 percent of the screen wide, so 216 px on a 1080 px screen; the +0.5 rounds
        // to the nearest pixel.
        int periodWidth = (int) (screenWidth * 0.2 + 0.5f);

        int periodHeight = (int) (70 * scale);

        // Period names are kept per year and marking period only, so year 1 and marking period 2
        // give key 102.
        int periodSettingsKey = currentYear*100+currentMP;


        String[] tempPeriodNames = prefs.getString("cn"+periodSettingsKey, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ").split(",");

        for (int i=0;i<30;i++) {
            // Names sit at odd positions 1, 3, up to 59; an empty name shows as 'Period n'
            // counting from 1.
            if (tempPeriodNames[(i*2) + 1].equals("")) {
                periodNames[i]=getString(R.string.Period)+" "+(i+1);
            } else {
                periodNames[i]=tempPeriodNames[(i*2) + 1];
            }

            final int j = i;
            periodViews[i]=new TextView(this);
            // Id 1000+i is how periodClickListener finds the period; category fields use ids 1 to
            // 20, so they cannot clash.
            periodViews[i].setId(j + 1000);
            periodViews[i].setWidth(periodWidth);
            periodViews[i].setHeight(periodHeight);
            periodViews[i].setTextSize(16);
            periodViews[i].setGravity(Gravity.CENTER);
            periodViews[i].setText(periodNames[i]);
            periodViews[i].setSingleLine(false);
            periodViews[i].setMaxLines(2);
            periodViews[i].setEllipsize(TextUtils.TruncateAt.END);
            periodViews[i].setOnClickListener(periodClickListener);

            // Shades the row while touched or moved and clears it on release or cancel; returns
            // false so the click still reaches periodClickListener.
            periodViews[i].setOnTouchListener(new TextView.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            periodViews[j].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_UP:
                            periodViews[j].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            periodViews[j].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            periodViews[j].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        default:
                            periodViews[j].setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }
                    return false;
                }
            });

            //hide periods that are not visible
            if (i<10)     {
                if (!prefs.getBoolean("pVis"+i, true)) {
                    periodViews[i].setVisibility(View.GONE);
                }
            } else {
                if (!prefs.getBoolean("pVis"+i, false)) {
                    periodViews[i].setVisibility(View.GONE);
                }

            }


            periodList.addView(periodViews[i]);
        }

        //==========================================================================================================================================create switch panel
        LinearLayout switchPanel = new LinearLayout(this);
        switchPanel.setOrientation(LinearLayout.VERTICAL);
        switchPanel.setBackgroundColor(Color.WHITE);
        switchPanel.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT>=21) {switchPanel.setElevation(5);}

        LinearLayout switchBox = new LinearLayout(this);
        switchBox.setOrientation(LinearLayout.VERTICAL);
        switchBox.setGravity(Gravity.CENTER);
        int switchBoxHeight = (int) (150 * scale);
        switchBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,switchBoxHeight));
        switchPanel.addView(switchBox);

        // rows[0] is the header; rows[1] to rows[10] hold categories 0 to 9.
        LinearLayout[]rows=new LinearLayout[11];

        rows[0]=new LinearLayout(this);
        rows[0].setOrientation(LinearLayout.HORIZONTAL);
        rows[0].setGravity(Gravity.CENTER);

        // The +0.5 rounds to the nearest pixel, so 35 at scale 1.5 is 52.5 and becomes 53.
        int minSwitchHeight = (int) ((35 * scale) + 0.5f);

        equalWeightingSwitch = new SwitchCompat(this);
        equalWeightingSwitch.setMinHeight(minSwitchHeight);
        equalWeightingSwitch.setChecked(equalWeightingEnabled);

        equalWeightingSwitch.setText(" "+getString(R.string.EqualWeightingLabel));
        equalWeightingSwitch.setTextSize(textSizeBase+2);
        equalWeightingSwitch.setTextOn(getString(R.string.EqualWeighting));
        equalWeightingSwitch.setTextOff(getString(R.string.PointsWeighting));
        // Equal weighting cannot be combined with categories: while categories are on, turning it
        // on is refused with a toast and the switch is reset.
        equalWeightingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (categoryEnabled) {
                    showToast(getString(R.string.EqualWeightingNotAvailable));
                    equalWeightingSwitch.setChecked(false);
                } else {
                    if (isChecked) {
                        equalWeightingEnabled = true;
                    } else {
                        equalWeightingEnabled = false;
                    }
                }
            }
        });

        categoriesSwitch = new SwitchCompat(this);
        categoriesSwitch.setMinHeight(minSwitchHeight);
        categoriesSwitch.setChecked(categoryEnabled);

        categoriesSwitch.setText(" "+getString(R.string.CategoriesLabel));
        categoriesSwitch.setTextSize(textSizeBase+2);

        // Turning categories on forces equal weighting off, and turning them off forces category
        // weighting off. Together with the other two listeners this keeps the rules that weighting
        // needs categories and that equal weighting excludes them.
        categoriesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    if (isChecked) {
                                equalWeightingEnabled=false;
equalWeightingSwitch.setChecked(equalWeightingEnabled);
                        categoryEnabled = true;
                    } else {
weightingEnabled=false;
weightingSwitch.setChecked(weightingEnabled);
                        categoryEnabled = false;
                    }
            }
        });

        weightingSwitch = new SwitchCompat(this);
        weightingSwitch.setMinHeight(minSwitchHeight);
        weightingSwitch.setChecked(weightingEnabled);

        weightingSwitch.setText(" "+getString(R.string.Weighting));

        weightingSwitch.setTextSize(textSizeBase+2);

        // Category weighting needs categories; while they are off, the switch is reset and a toast
        // explains why.
        weightingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (!categoryEnabled) {
                    showToast(getString(R.string.CategoryWeightingNotAvailable));
                    weightingSwitch.setChecked(false);
                } else {
                    if (isChecked) {
                        weightingEnabled = true;
                    } else {
                        weightingEnabled = false;
                    }
                }
            }
        });

        switchBox.addView(equalWeightingSwitch);
        switchBox.addView(categoriesSwitch);
        switchBox.addView(weightingSwitch);

        //==========================================================================================================================================create category and all its subparts
        int numberFieldWidth = 0;
        int colorPickerWidth = (int) (45 * scale);
        int maxPointsWidth;
        int categoryFieldWidth=0;

        int defaultNumberWidth = (int) (50*scale);
        int defaultPointsWidth = (int) (70*scale);

        // Column widths depend on orientation and device type. For example, a portrait phone 1080
        // px wide at scale 3 gets a 105 px number column, a 150 px points column and a name width
        // of 1080-105-150-345 = 480 px.
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {

                numberFieldWidth = (int)(35*scale);
                maxPointsWidth = (int)(50*scale);
                categoryFieldWidth = (int) (screenWidth-numberFieldWidth-maxPointsWidth-115*scale);
            } else {
                numberFieldWidth = defaultNumberWidth;
                maxPointsWidth = defaultPointsWidth;
                categoryFieldWidth = (int) ((screenWidth * 0.8) / 2);
            }
        } else {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                numberFieldWidth = (int)(50*scale);
                maxPointsWidth = (int)(100*scale);
                categoryFieldWidth = (int) ((screenWidth * 0.8) / 2);
            } else {
                numberFieldWidth = (int)(70*scale);
                maxPointsWidth = (int)(100*scale);
                categoryFieldWidth = (int) ((screenWidth * 0.8) / 3);
            }
        }

        int headerBottomPadding=(int)(4*scale);

////weightings category header here

        int categoryHeaderWidth = (numberFieldWidth + colorPickerWidth + categoryFieldWidth + 12);
        categoryHeader = new TextView(this);
        categoryHeader.setText(getString(R.string.CategoryText));
        categoryHeader.setTextSize(textSizeBase+4);
        categoryHeader.setTextColor(Color.BLACK);
        categoryHeader.setWidth(categoryHeaderWidth);
        categoryHeader.setGravity(Gravity.CENTER);
        categoryHeader.setTypeface(null, Typeface.BOLD);

        weightingHelpButton = new TextView(this);
        weightingHelpButton.setText("?");
        weightingHelpButton.setTextSize(textSizeBase+4);
        weightingHelpButton.setTextColor(Color.BLACK);
        weightingHelpButton.setWidth(maxPointsWidth);
        weightingHelpButton.setGravity(Gravity.CENTER);
        weightingHelpButton.setTypeface(null, Typeface.BOLD);

        weightingHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showWeightingExplanation();
            }
        });


        TextView[] topHeaderFiller=new TextView[6];

        for (int i=0;i<topHeaderFiller.length;i++) {
            topHeaderFiller[i]=new TextView(this);
            topHeaderFiller[i].setWidth(50);
            topHeaderFiller[i].setText("");
            topHeaderFiller[i].setTextSize(textSizeBase+4);
        }

            int iconSize = (int) (30*scale);

        final ImageView lowDropIcon1 = new ImageView(this);
        // The drop-lowest icon is scaled once to iconSize square, and the bitmap is shared by both
        // icon views.
        Drawable d = getResources().getDrawable(R.drawable.icon_drop_lowest);
        Bitmap mySource = ((BitmapDrawable)d).getBitmap();
        Bitmap finalIcon = Bitmap.createScaledBitmap(mySource, iconSize, iconSize, true);
        lowDropIcon1.setImageBitmap(finalIcon);
        lowDropIcon1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDropLowestExplanation();
            }
        });
///just to create a second lowDropIcon
        final ImageView lowDropIcon2 = new ImageView(this);
        lowDropIcon2.setImageBitmap(finalIcon);
        lowDropIcon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDropLowestExplanation();
            }
        });

        rows[0].setPadding(0,headerBottomPadding*4,0,headerBottomPadding);
        rows[0].addView(categoryHeader);
        rows[0].addView(weightingHelpButton);
        rows[0].addView(lowDropIcon1);


        for (int i=1;i<rows.length;i++) {
            rows[i] = new LinearLayout(this);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            rows[i].setGravity(Gravity.CENTER);

            // Final copies let each row's listeners open the dialogs for their own category index
            // i-1.
            final int my_i = i;
            numberLabels[i - 1]=new TextView(this);
            numberLabels[i-1].setText((i)+".");
            numberLabels[i-1].setWidth(numberFieldWidth);
            numberLabels[i-1].setTextSize(textSizeBase+2+2);
            numberLabels[i-1].setGravity(Gravity.CENTER);

            categoryNameFields[i-1]=new EditText(this);
            categoryNameFields[i-1].setWidth(categoryFieldWidth);
            categoryNameFields[i-1].setSingleLine(true);
            categoryNameFields[i-1].setHint(getString(R.string.defaultCategory));
            categoryNameFields[i-1].setTextSize(textSizeBase+2+2);
            // Name fields get ids 1 to 10 and point buttons get 11 to 20.
            categoryNameFields[i-1].setId(i);
            categoryNameFields[i-1].setTextColor(Color.BLACK);
            categoryNameFields[i-1].setGravity(Gravity.CENTER);
            categoryNameFields[i-1].setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_CLASS_TEXT);

            colorPaletteIcons[i-1]=new ImageView(this);
            colorSwatches[i-1]=new LinearLayout(this);
            colorSwatches[i-1].setBackgroundColor(categoryColors[colorIndexes[i-1]]);
            colorSwatches[i-1].addView(colorPaletteIcons[i - 1]);
            colorPaletteIcons[i-1].setImageResource(R.drawable.palette_blank);
            colorPaletteIcons[i-1].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showColorPicker(my_i-1);
                }
            });

            // Points are edited through the keypad dialog, so each is a button rather than a text
            // field.
            categoryPointButtons[i-1]=new Button(this);
            categoryPointButtons[i-1].setWidth(maxPointsWidth);
            categoryPointButtons[i-1].setSingleLine(true);
            categoryPointButtons[i-1].setHint("0");
            categoryPointButtons[i-1].setTextSize(textSizeBase+2+2);
            categoryPointButtons[i-1].setId(i+10);
final int index = i;
            categoryPointButtons[i-1].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showMaxPointsDialog(index - 1);
                }
            });

            // Checkbox states are set later by reloadPeriodData from the stored drop flags.
            dropCheckBoxes[i - 1]=new CheckBox(this);
        }



        // The switch panel and header stay fixed; only the ten category rows, inside scroller,
        // scroll.
        periodPanel.addView(switchPanel);
        periodPanel.addView(rows[0]);

        //rows[1] through rows[10]
        for (int i=1;i<rows.length;i++) {
            rows[i].addView(numberLabels[i-1]);
            rows[i].addView(categoryNameFields[i-1]);
            rows[i].addView(colorSwatches[i-1]);
            rows[i].addView(categoryPointButtons[i-1]);
            rows[i].addView(dropCheckBoxes[i-1]);
            myPanel.addView(rows[i]);
        }

        scroller.addView(myPanel);
            periodPanel.addView(scroller);

        // The order matters: highlighting needs periodViews, and reloadPeriodData sets switches
        // whose listeners reference the other switches, so all widgets must exist first.
        highlightSelectedPeriod();
        setContentView(masterPanel);
        scrollToPeriod(currentPeriod); //scrolls the period list
        reloadPeriodData();
    }

    /**
     * Switching period first saves the period on screen under its own key, then changes
     * currentPeriod and reloads; with duplicate names nothing is saved and the selection stays.
     */
    View.OnClickListener periodClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            checkDuplicateNames();
            if (!duplicateNames) {
                saveWeightingState();
                currentPeriod = view.getId()-1000;
                reloadPeriodData();
                highlightSelectedPeriod();
            } else {
                showToast(getString(R.string.CategoryNamesMatching));
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_weighting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean youtubeInstalled=false;
        switch (item.getItemId()) {
            // Toolbar home acts like back: it saves and closes only when names are unique.
            case android.R.id.home:
                checkDuplicateNames();
if (!duplicateNames)
                saveAndFinish();
else
showToast(getString(R.string.CategoryNamesMatching));
                break;
            case R.id.loadDefault:
                showLoadDefaultDialog();
                break;
            case R.id.saveDefault:
                showSaveDefaultDialog();
                break;
            case R.id.Help:
        showHelpOverlay();
                break;
            case R.id.EditNames:
                showEditNamesDialog();
                break;
            // Opens the help video in the installed video app when its package is found, and
            // otherwise in a browser through a web address.
            case R.id.HelpVideo: {

                try {
                    getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                    youtubeInstalled=true;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (youtubeInstalled) {
                    String id = "gIdhhGoohy4";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                    startActivity(intent);

                } else {
                    String url="http://www.youtube.com/watch?v=gIdhhGoohy4";
                    Intent intent=new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                    startActivity(intent);
                    Log.i("Video", "Video Playing....");

                }


            }

                break;

        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        if (savedState != null) {
            currentPeriod = savedState.getInt("currentPeriod");
            // Reloading from storage overwrites the field contents restored by the superclass, so
            // edits not yet saved are not carried over.
            reloadPeriodData();
            highlightSelectedPeriod();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("currentPeriod", currentPeriod);
    }

    public void showDropLowestExplanation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);






        String alertString = getString(R.string.DropLowestExplanation);

        builder.setTitle(R.string.DroppedTitle);
        builder.setMessage(alertString)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Greys every row, then shows the current one in bold in the toolbar colour; currentPeriod
     * must be 0 to 29.
     */
    public void highlightSelectedPeriod() {
        for (int i=0;i<30;i++) {
            periodViews[i].setTextColor(Color.rgb(120, 120, 120));
            periodViews[i].setTypeface(null, Typeface.NORMAL);
        }

        periodViews[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));
        periodViews[currentPeriod].setTypeface(null, Typeface.BOLD);

    }


    /**
     * Loads the current period's stored state into the fields and widgets and snapshots the names
     * into savedCategoryNames for rename detection. It also refreshes the default-set labels,
     * which showEditNamesDialog may have changed.
     */
    public void reloadPeriodData() {
        String[] loadDefaultCategories = prefs.getString("defaultCategoryNames", " ,,,,,,, ").split(",");
        for (int i=0;i<6;i++) {
            defaultCategoryNames[i]=loadDefaultCategories[i+1];
        }


        int periodKey = currentYear*10000+currentMP*100+currentPeriod;
        weightingEnabled=prefs.getBoolean("weightingEnabled"+periodKey, false);
        categoryEnabled = prefs.getBoolean("categoryEnabled"+periodKey, false);
        equalWeightingEnabled = prefs.getBoolean("equalWeightingEnabled"+periodKey, false);

        // setChecked fires the switch listeners when the state changes, so the loaded flags pass
        // through the same rules as taps and may reset one another.
        categoriesSwitch.setChecked(categoryEnabled);
        weightingSwitch.setChecked(weightingEnabled);
        equalWeightingSwitch.setChecked(equalWeightingEnabled);



        String[] weights;
        String[] catColors;
        String[] dropString;

        weights = prefs.getString("w"+periodKey, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ").split(",");
        catColors = prefs.getString("catColors"+periodKey, "0,1,2,3,4,5,6,7,8,9").split(",");
        dropString = prefs.getString("drop"+periodKey, "false,false,false,false,false,false,false,false,false,false").split(",");


        for (int i = 0; i < 10; i++) { //element 0 gets ignored...
            categoryNames[i] = weights[i * 2 +1];
            savedCategoryNames[i] = categoryNames[i];
            categoryPoints[i] = weights[i * 2 + 2];
            savedCategoryPoints[i] = categoryPoints[i];
            colorIndexes[i] = Integer.parseInt(catColors[i]);
            if (dropString[i].equals("true")) {
                dropped[i] = true;
            } else {
                dropped[i] = false;
            }
        }

        for (int i=1;i<11;i++) {
            categoryNameFields[i-1].setText(categoryNames[i-1]);
            // Blank or whitespace-only points show as empty so the '0' hint appears.
            if (categoryPoints[i-1].trim().equals("")) {
                categoryPointButtons[i-1].setText("");
            } else if (decimalSeparator.equals(".")) {
                categoryPointButtons[i-1].setText(categoryPoints[i-1].toString());
            } else {
                categoryPointButtons[i-1].setText(categoryPoints[i-1].replace(".",","));
            }

            colorSwatches[i-1].setBackgroundColor(categoryColors[colorIndexes[i-1]]);
            dropCheckBoxes[i-1].setChecked(dropped[i-1]);
        }
    }


    /**
     * Edits the six labels of the default sets. OK writes them at once into defaultCategoryNames,
     * with commas turned into spaces, and into storage as ' ,label1,...,label6, '. Cancel keeps
     * the old labels.
     */
    public void showEditNamesDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dialogPanel=new LinearLayout(this);
        dialogPanel.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(this);
        scroller.addView(dialogPanel);


        final EditText[] nameFields = new EditText[20];

        for (int i = 0; i < 6; i++) {
            nameFields[i]=new EditText(this);
            nameFields[i].setSingleLine(true);
            nameFields[i].setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_CLASS_TEXT);
            nameFields[i].setHint(getString(R.string.DefaultText) + " " + (i + 1));
            nameFields[i].setText(defaultCategoryNames[i]);
            dialogPanel.addView(nameFields[i]);
        }



        builder.setMessage(getString(R.string.CustomizeCategoryNamesTitle));
        builder.setView(scroller);

        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String newCategoryNames = " ,";
                for (int i=0;i<6;i++) {

                    defaultCategoryNames[i]= nameFields[i].getText().toString();
                    defaultCategoryNames[i]=defaultCategoryNames[i].replace(",", " ");
                    newCategoryNames=newCategoryNames+defaultCategoryNames[i]+",";
                }

                prefsEditor.putString("defaultCategoryNames", newCategoryNames+" ");
                prefsEditor.commit();

            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {



            }
        });

        AlertDialog alert = builder.create();
        alert.show();





    }


    /**
     * Gives a 40 ms buzz for keypad presses, only when the device has a vibrator and the user has
     * turned the option on.
     */
    public void vibrateIfEnabled() {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            if (vibrateOnTouch) {
                vib.vibrate(40);
            }
        }
    }

}
