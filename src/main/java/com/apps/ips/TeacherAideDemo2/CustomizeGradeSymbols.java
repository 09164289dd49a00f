/*
 * Lets the user edit a five-band grade scale, made of four lower percent cut-offs and one colour
 * per band, plus three symbols that are each paired with a percent, and stores them in the
 * "UserDB" shared preferences. onCreate reads the stored comma-joined strings into the arrays
 * gradePercents, gradeColors, doneSymbols and donePercents, then builds the whole view tree in
 * code. Each clickable view gets an id from a fixed block so that one shared listener can map the
 * id back to an array index. Each edit opens a dialog that writes into those arrays and refreshes
 * the matching views, and saveSettings joins the arrays back into the same string format. Colour
 * picks and resets save at once, while percent and symbol edits stay in memory until the back
 * button or the toolbar's up arrow calls saveSettings.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomizeGradeSymbols extends AppCompatActivity {

    /**
     * Opened in onCreate; the editor is created once there and reused by every saveSettings call,
     * which commits synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int prefsMode = Context.MODE_PRIVATE;

    /**
     * Density factor taken from the launching intent; it turns the dp-style sizes below into
     * pixels.
     */
    float scale;
    /**
     * 16 for "phone" or "stablet" device types, 18 for any other, applied to every title and
     * button.
     */
    int	textSize;
    String deviceType;
    /**
     * Both dimensions are read from the default display in onCreate and compared only to choose
     * between the stacked and side-by-side layouts.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Index 0 is the top band (">= cut-off 0") and index 4 the bottom band ("< cut-off 3"), with
     * ids 100 to 104.
     */
    Button[] gradeButtons = new Button[5];
    /**
     * Colour swatches beside the grade buttons, ids 110 to 114, one per band in the same order as
     * gradeButtons.
     */
    TextView[] gradeColorViews = new TextView[5];
    /**
     * Four lower bounds that split the scale into five bands, kept as strings because they are
     * shown and stored as text, never parsed to numbers here.
     */
    String[] gradePercents = new String[4];
    /**
     * ARGB colour ints, one per band, parsed from the stored string in onCreate or from resources
     * in resetDefaults.
     */
    int[] gradeColors = new int[5];

    /**
     * Ids 200 to 202; each symbol button sits in a row beside the percent button with the same
     * index.
     */
    Button[] doneSymbolButtons = new Button[3];
    /**
     * Ids 210 to 212; their text is donePercents with a "%" suffix.
     */
    Button[] doneLatePercentButtons = new Button[3];
    String[] doneSymbols = new String[3];
    String[] donePercents = new String[3];

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // Grade buttons have ids 100-104; the lowest range cannot be edited
    View.OnClickListener gradeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Subtracting the id base gives 0 to 4, so the id block and the gradeButtons array
            // must stay in step.
            final int gradeIndex = view.getId() - 100;
            if (gradeIndex == 4) {
                showToast(getString(R.string.ValueNotCustomizable));
            }
            else {
                editGradePercent(gradeIndex);
            }
        }
    };

    View.OnClickListener gradeColorClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Swatch ids start at 110, so for example id 112 gives index 2, the third band's
            // colour.
            final int gradeIndex = view.getId() - 110;
            pickGradeColor(gradeIndex);
        }
    };

    private void pickGradeColor(final int selected) {
        // The current colour is passed in so the picker opens on it.
        pickColor(gradeColors[selected], selected);
    }

    /**
     * Shows a numeric dialog for one cut-off (0 to 3). On Save the value replaces
     * gradePercents[selected] and the button labels are redrawn, but nothing is written to
     * preferences until saveSettings runs.
     */
    public void editGradePercent(final int selected) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.EnterLowerPercentRange));

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        // Prefills the dialog with the current cut-off so that Save without changes keeps it.
        editText.setText(""+gradePercents[selected]);
        editText.setWidth(100);
        editText.setLines(1);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        linear.addView(editText);

        alert.setView(linear);

        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                String getVal = editText.getText().toString();
                // Commas are removed because saveSettings joins values with commas; one left in
                // would shift every later field when the string is split on load.
                getVal = getVal.replace(",","");
                getVal = getVal.replace("\n","");

                // An empty entry is stored as "0" rather than an empty string, so the button label
                // never reads "% - 80%".
                if (getVal.equals("")) {
                    gradePercents[selected] = "0";
                }
                else {
                    gradePercents[selected] = getVal;
                }
                // Every label is redrawn, not only the edited one, because each cut-off appears in
                // two adjacent band labels.
                updateGradeButtonTexts();
                // The keyboard is hidden on both Save and Cancel, since it was forced open when
                // the dialog appeared.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        });
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        alert.show();
        // Focus is requested after show() so the field exists in a live window when the keyboard
        // is toggled on.
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(2, 0);
    }

    /**
     * Opens the colour picker seeded with oldColor; whichColor is the band index from 0 to 4.
     * Cancel changes nothing, while OK stores the colour, repaints all five swatches and saves
     * every setting at once.
     */
    public void pickColor(int oldColor, final int whichColor) {
        (new AmbilWarnaDialog(this, oldColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        gradeColors[whichColor] = color;
                        updateGradeColors();
                        saveSettings();
                    }
                })).show();

    }

    View.OnClickListener doneSymbolClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Symbol ids start at 200, so index 0 to 2 selects the entry in doneSymbols.
            final int whichSymbol = view.getId() - 200;
            editDoneSymbol(whichSymbol);
        }
    };

    /**
     * Text dialog for one symbol, with cap-words input. Unlike the percent dialogs, an empty
     * result is kept as an empty string, and the commas and newlines are stripped for the same
     * storage reason as in editGradePercent.
     */
    public void editDoneSymbol(final int whichSymbol) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.DoneSymbolTitle));

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(doneSymbols[whichSymbol]);
        editText.setWidth(100);
        editText.setLines(1);
        editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        linear.addView(editText);

        alert.setView(linear);

        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                String getVal = editText.getText().toString();
                getVal = getVal.replace(",","");
                getVal = getVal.replace("\n","");

                // The new symbol stays in memory only; it reaches preferences on the next
                // saveSettings call.
                doneSymbols[whichSymbol] = getVal;

                updateDoneSymbolTexts();
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        });
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        alert.show();
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(2, 0);
    }

    View.OnClickListener doneLateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Percent button ids start at 210, so for example id 211 edits donePercents[1].
            final int whichPercent = view.getId() - 210;
            editDonePercent(whichPercent);
        }
    };

    /**
     * Numeric dialog for one of the three percents. It follows the same steps as editGradePercent:
     * commas and newlines are stripped, empty input becomes "0", and only the in-memory array and
     * labels change.
     */
    public void editDonePercent(final int whichPercent) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.DoneLatePercentTitle));

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(donePercents[whichPercent]);
        editText.setWidth(100);
        editText.setLines(1);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        linear.addView(editText);

        alert.setView(linear);

        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                String getVal = editText.getText().toString();
                getVal = getVal.replace(",","");
                getVal = getVal.replace("\n","");

                if (getVal.equals("")) {
                    donePercents[whichPercent] = "0";
                }
                else {
                    donePercents[whichPercent] = getVal;
                }
                updateDonePercentTexts();
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        });
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        alert.show();
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(2, 0);
    }

    /**
     * Builds each band's label from its neighbouring cut-offs. With the defaults 80, 70, 50, 1 it
     * gives ">= 80%", "70% - 80%", "50% - 70%", "1% - 50%" and "<1%".
     */
    public void updateGradeButtonTexts() {
        gradeButtons[0].setText(">= "+gradePercents[0]+"%");
        gradeButtons[1].setText(gradePercents[1]+"% - "+gradePercents[0]+"%");
        gradeButtons[2].setText(gradePercents[2]+"% - "+gradePercents[1]+"%");
        gradeButtons[3].setText(gradePercents[3]+"% - "+gradePercents[2]+"%");
        gradeButtons[4].setText("<"+gradePercents[3]+"%");
    }

    /**
     * Serialises each array as a leading " ," followed by each value plus a comma, then a closing
     * " ". For example the default cut-offs give " ,80,70,50,1, ". Loaders split on commas and
     * read from index 1, which skips the leading blank field.
     */
    public void saveSettings() {
        String getVal = " ,";
        for (int i = 0; i<4; i++) {
            getVal += gradePercents[i]+",";
        }
        // The closing " " keeps String.split from dropping trailing empty fields, so an empty last
        // symbol still yields its own slot and the loader's index arithmetic holds.
        getVal += " ";
        editor.putString("gradeRangeValues", getVal);
        getVal=" ,";
        for (int i = 0; i<5; i++) {
            getVal += gradeColors[i]+",";
        }
        getVal += " ";
        editor.putString("gradeRangeColors", getVal);
        getVal=" ,";
        for (int i=0; i<3; i++) {
            getVal += doneSymbols[i]+",";
        }
        getVal+=" ";
        editor.putString("DoneLateSymbols", getVal);
        getVal=" ,";
        for (int i=0; i<3; i++) {
            getVal += donePercents[i]+",";
        }
        getVal+=" ";
        editor.putString("DoneLatePercent", getVal);
        // commit() writes synchronously, so the data is on disk before finish() runs in the back
        // and up handlers.
        editor.commit();
    }

    /**
     * Repaints all five swatches from gradeColors; it is called after a colour pick and after a
     * reset.
     */
    public void updateGradeColors() {
        for (int i = 0; i<5; i++) {
            gradeColorViews[i].setBackgroundColor(gradeColors[i]);
        }
    }

    /**
     * Pushes doneSymbols into the three symbol button labels; an empty symbol shows a blank
     * button.
     */
    public void updateDoneSymbolTexts() {
        for (int i = 0; i<3; i++) {
            doneSymbolButtons[i].setText(doneSymbols[i]);
        }
    }

    public void updateDonePercentTexts() {
        for (int i = 0; i<3; i++) {
            doneLatePercentButtons[i].setText(donePercents[i]+"%");
        }
    }

    /**
     * Asks for confirmation before a reset. Only the positive button calls resetDefaults; Cancel,
     * or dismissing the dialog with setCancelable(true), leaves every value untouched.
     */
    public void confirmReset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ResetCustomAttendanceTitle))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ResetTitle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        resetDefaults();
                    }
                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Restores every setting to its built-in value, refreshes all the views and saves at once, so
     * a reset survives even if the screen is left by some other path.
     */
    public void resetDefaults() {
        // Builds " ,100,100,0, ", the same default string that onCreate uses for the three
        // percents.
        String oldPercents = " ";
        oldPercents += ","+100;
        oldPercents += ","+100;
        oldPercents += ","+0;
        oldPercents += ", ";

        String defaultColors = " ";
        defaultColors += ","+getResources().getColor(R.color.GradeScaleColor1);
        defaultColors += ","+getResources().getColor(R.color.GradeScaleColor2);
        defaultColors += ","+getResources().getColor(R.color.GradeScaleColor3);
        defaultColors += ","+getResources().getColor(R.color.GradeScaleColor4);
        defaultColors += ","+getResources().getColor(R.color.GradeScaleColor5);
        defaultColors += ", ";

        // The colours are put through the same string format and split as stored data, so field
        // i+1 of the split holds band i's colour.
        String[] colorString = defaultColors.split(",");

        for (int i = 0; i<5; i++) {
            gradeColors[i] = Integer.parseInt(colorString[i+1]);
        }

        String getString = getString(R.string.DoneLateSymbols);
        String[] percentString = oldPercents.split(",");
        // The symbol defaults come from a string resource in the same leading-field format, so
        // fields 1 to 3 are used.
        String[] symbolString = getString.split(",");

        for (int i = 0; i<3; i++) {
            doneSymbols[i] = symbolString[i+1];
            // Labels are set here inside the loop instead of through updateDoneSymbolTexts and
            // updateDonePercentTexts.
            doneSymbolButtons[i].setText(doneSymbols[i]);
            donePercents[i] = percentString[i+1];
            doneLatePercentButtons[i].setText(donePercents[i]+"%");
        }

        updateGradeColors();

        // Same default as onCreate; split gives [" ", "80", "70", "50", "1", " "], and fields 1 to
        // 4 become the cut-offs.
        String[] gradeString = " ,80,70,50,1, ".split(",");
        for (int i = 0; i<4; i++) {
            gradePercents[i] = gradeString[i+1];
        }
        updateGradeButtonTexts();

        // Saving last persists the colours, cut-offs, symbols and percents together in one commit.
        saveSettings();
    }

    /**
     * The back button saves before closing, the only point at which unsaved percent and symbol
     * edits reach preferences apart from the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        saveSettings();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("UserDB", prefsMode);
        editor = prefs.edit();

        // The launching intent must carry a "scale" float and a "deviceType" string; deviceType is
        // compared with equals() at once below.
        Bundle myBundle = getIntent().getExtras();
        scale = myBundle.getFloat("scale");
        deviceType = myBundle.getString("deviceType");
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Any other device type gets the larger 18 size.
        if (deviceType.equals("phone")||deviceType.equals("stablet")) {
            textSize = 16;
        }
        else {
            textSize = 18;
        }

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // The toolbar is made in code and installed as the action bar before getSupportActionBar()
        // is used, since that call depends on setSupportActionBar.
        Toolbar myToolbar = new Toolbar(this);
        setSupportActionBar(myToolbar);
        myToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The stock back arrow is tinted white so it shows on the toolbar colour.
        Drawable backButton = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backButton.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
        myToolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.CustomizeGradeTitle));
        // Elevation is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            myToolbar.setElevation(10);
        }
        mainLayout.addView(myToolbar);

        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Truncated to whole pixels; for example a scale of 1.5 gives 7, and the titles use double
        // that vertically.
        int padding = (int)(5*scale);

        TextView gradeTitle = new TextView(this);
        gradeTitle.setText(getString(R.string.GradeScaleColorTitle));

        gradeTitle.setTextColor(Color.rgb(30, 30, 30));
        gradeTitle.setTextSize(textSize);
        gradeTitle.setGravity(Gravity.CENTER);
        gradeTitle.setPadding(padding, (2*padding), padding, (2*padding));

        topLayout.addView(gradeTitle);

        LinearLayout[] gradeButtonLayouts = new LinearLayout[5];

        // When nothing is stored, the defaults 80, 70, 50, 1 are used in the same leading-blank
        // format that saveSettings writes.
        String getString = prefs.getString("gradeRangeValues", " ,80,70,50,1, ");
        String[] newString = getString.split(",");

        for (int i = 0; i<4; i++) {
            gradePercents[i] = newString[i+1];
        }
        // The default colour string is built from the five GradeScaleColor resources so that the
        // parsing loop below handles stored and default data the same way.
        getString = prefs.getString("gradeRangeColors", " ,"+ getResources().getColor(R.color.GradeScaleColor1)+
                ","+getResources().getColor(R.color.GradeScaleColor2)+
                ","+getResources().getColor(R.color.GradeScaleColor3)+
                ","+getResources().getColor(R.color.GradeScaleColor4)+
                ","+getResources().getColor(R.color.GradeScaleColor5)+", ");
        newString = getString.split(",");
        for (int i = 0; i<5; i++) {
            // parseInt expects the signed decimal ints that saveSettings wrote; for example an
            // opaque colour shows as a negative number.
            gradeColors[i] = Integer.parseInt(newString[i+1]);
        }

        // Adding 0.5 before the cast rounds to the nearest pixel; for example a scale of 1.5 gives
        // 225.5 + 0.5 = 226 after truncation.
        int width = (int)(150 * scale + 0.5f);

        // Square swatch side, rounded the same way; at a scale of 1.5 it is 45.5, truncated to 45.
        int colorSize = (int)(30 * scale + 0.5f);

        TextView[] gradePadding = new TextView[5];

        for (int i = 0; i<5; i++) {
            gradeButtons[i] = new Button(this);

            gradeButtons[i].setWidth(width);
            // This id is what gradeButtonClick subtracts 100 from, so it must match the button's
            // array index.
            gradeButtons[i].setId(100+i);
            gradeButtons[i].setTextSize(textSize);
            gradeButtons[i].setOnClickListener(gradeButtonClick);
            gradeButtons[i].setTextColor(Color.rgb(30, 30, 30));

            gradePadding[i] = new TextView(this);
            // Blank text used as a spacer between the button and its swatch.
            gradePadding[i].setText("     ");

            gradeColorViews[i] = new TextView(this);
            // The swatch id is offset by 110 for gradeColorClick and kept clear of the 100 to 104
            // button ids.
            gradeColorViews[i].setId(110+i);
            gradeColorViews[i].setText(" ");
            gradeColorViews[i].setBackgroundColor(gradeColors[i]);

            gradeColorViews[i].setWidth(colorSize);
            gradeColorViews[i].setHeight(colorSize);

            gradeColorViews[i].setOnClickListener(gradeColorClick);

            gradeButtonLayouts[i] = new LinearLayout(this);
            gradeButtonLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            gradeButtonLayouts[i].setGravity(Gravity.CENTER);
            gradeButtonLayouts[i].addView(gradeButtons[i]);
            gradeButtonLayouts[i].addView(gradePadding[i]);
            gradeButtonLayouts[i].addView(gradeColorViews[i]);

            topLayout.addView(gradeButtonLayouts[i]);
        }

        // Labels are set only after all five buttons exist, because each label reads two
        // neighbouring cut-offs.
        updateGradeButtonTexts();

        LinearLayout[] doneSymbolButtonLayouts = new LinearLayout[3];

        TextView topPadding = new TextView(this);
        // Spacer placed between the two sections in the portrait layout only.
        topPadding.setText(" ");

        TextView doneLateTitle = new TextView(this);
        doneLateTitle.setText(getString(R.string.DoneLateTitle));
        doneLateTitle.setTextColor(Color.rgb(30, 30, 30));
        doneLateTitle.setTextSize(textSize);
        doneLateTitle.setGravity(Gravity.CENTER);
        doneLateTitle.setPadding(padding, (2 * padding), padding, (2 * padding));

        bottomLayout.addView(doneLateTitle);

        // When nothing is stored, the symbols come from the string resource, in the same comma
        // format that resetDefaults parses.
        getString = prefs.getString("DoneLateSymbols", getString(R.string.DoneLateSymbols));
        // The percent default " ,100,100,0, " is the same one resetDefaults writes.
        String getPercent = prefs.getString("DoneLatePercent", " ,100,100,0, ");
        String[] symbolString = getString.split(",");
        String[] percentString = getPercent.split(",");

        for (int i = 0; i<3; i++) {
            doneSymbols[i] = symbolString[i+1];
            donePercents[i] = percentString[i+1];
        }

        for (int i = 0; i<3; i++) {
            doneSymbolButtons[i] = new Button(this);
            doneSymbolButtons[i].setText(doneSymbols[i]);
            doneSymbolButtons[i].setWidth(width);
            // The symbol and percent ids (200 to 202 and 210 to 212) are what their click
            // listeners subtract to find the index.
            doneSymbolButtons[i].setId(200+i);
            doneSymbolButtons[i].setTextSize(textSize);
            doneSymbolButtons[i].setTextColor(Color.rgb(30, 30, 30));
            doneSymbolButtons[i].setOnClickListener(doneSymbolClick);

            doneLatePercentButtons[i] = new Button(this);
            doneLatePercentButtons[i].setText(donePercents[i]+"%");
            doneLatePercentButtons[i].setWidth(width);
            doneLatePercentButtons[i].setId(210+i);
            doneLatePercentButtons[i].setTextSize(textSize);
            doneLatePercentButtons[i].setTextColor(Color.rgb(30, 30, 30));
            doneLatePercentButtons[i].setOnClickListener(doneLateClick);

            doneSymbolButtonLayouts[i] = new LinearLayout(this);
            doneSymbolButtonLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            doneSymbolButtonLayouts[i].setGravity(Gravity.CENTER);
            doneSymbolButtonLayouts[i].addView(doneSymbolButtons[i]);
            doneSymbolButtonLayouts[i].addView(doneLatePercentButtons[i]);

            bottomLayout.addView(doneSymbolButtonLayouts[i]);
        }

        // Portrait stacks both sections; landscape places them side by side
        if (screenWidth <= screenHeight) {
            mainLayout.addView(topLayout);
            mainLayout.addView(topPadding);
            mainLayout.addView(bottomLayout);
        } else {
            // In landscape the left column is padded on its right and the right column on its
            // left, for a gap of 8 × padding. END and START gravity pull the two sections toward
            // that central gap.
            LinearLayout leftLayout = new LinearLayout(this);
            leftLayout.setOrientation(LinearLayout.VERTICAL);
            leftLayout.setPadding(0, padding, 4 * padding, 0);
            leftLayout.setGravity(Gravity.END);

            LinearLayout rightLayout = new LinearLayout(this);
            rightLayout.setOrientation(LinearLayout.VERTICAL);
            rightLayout.setPadding(4 * padding, padding, 0, 0);
            rightLayout.setGravity(Gravity.START);

            LinearLayout horizontalLayout = new LinearLayout(this);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            leftLayout.addView(topLayout);
            rightLayout.addView(bottomLayout);
            horizontalLayout.addView(leftLayout);
            horizontalLayout.addView(rightLayout);

            mainLayout.addView(horizontalLayout);
        }

        // The whole tree is built in code, so no layout resource is involved.
        setContentView(mainLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_custom_attendance, menu);
        // Returning true shows the inflated menu, which supplies the Reset item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.Reset:
                // Reset only opens the confirmation dialog; the values change only if the user
                // confirms there.
                confirmReset();
                break;
            case android.R.id.home:
                // The toolbar's up arrow saves and closes exactly like onBackPressed.
                saveSettings();
                finish();
                break;
            default:
                break;
        }

        // The superclass still receives every item after the local handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps a grade button's background between the pressed drawable on ACTION_DOWN and the normal
     * drawable on every other action. The index comes from the id minus 100, as in
     * gradeButtonClick.
     */
    View.OnTouchListener gradeButtonTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int whichButton = v.getId()-100;

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    gradeButtons[whichButton].setBackgroundResource(R.drawable.white_button_pressed);
                    break;

                case MotionEvent.ACTION_UP:
                    gradeButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    gradeButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                default:
                    gradeButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's normal touch and click
            // handling still runs.
            return false;
        }

    };

    /**
     * Pressed-state background for the symbol buttons; the index comes from the id minus 200, and
     * every action other than ACTION_DOWN restores the normal drawable.
     */
    View.OnTouchListener doneSymbolTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int whichButton = v.getId()-200;

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    doneSymbolButtons[whichButton].setBackgroundResource(R.drawable.white_button_pressed);
                    break;

                case MotionEvent.ACTION_UP:
                    doneSymbolButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    doneSymbolButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                default:
                    doneSymbolButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;
            }

            return false;
        }

    };

    /**
     * Same pressed-state swap for the percent buttons, with the index taken from the id minus 210.
     */
    View.OnTouchListener donePercentTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int whichButton = v.getId()-210;

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    doneLatePercentButtons[whichButton].setBackgroundResource(R.drawable.white_button_pressed);
                    break;

                case MotionEvent.ACTION_UP:
                    doneLatePercentButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    doneLatePercentButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;

                default:
                    doneLatePercentButtons[whichButton].setBackgroundResource(R.drawable.white_button);
                    break;
            }

            // Returning false again lets the click listener still fire after the background
            // change.
            return false;
        }

    };

}
