/*
 * Shows and edits a set of stored preferences: teacher name, default attendance and assignment
 * values, language, font size, decimal separator, touch feedback, date format and screen
 * orientation. onCreate loads every value from the "UserDB" shared preferences into fields, then
 * builds the whole screen in code as a scrolling column of tappable rows, each with a label above
 * its current value. Tapping a row either flips a field in place or opens one of the show...Dialog
 * methods, which update the field and the row's text. Most changes stay in fields until
 * saveSettings commits them on back or on the toolbar's up arrow. Orientation is committed as soon
 * as it is picked, and a language pick saves everything and relaunches the activity.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsDefaultValues extends android.support.v7.app.AppCompatActivity {

    /**
     * Opened in onCreate under the name "UserDB"; every stored value this screen reads or writes
     * lives here.
     */
    SharedPreferences prefs;
    Vibrator vibrator;
    Display display;
    /**
     * One editor is kept for the whole activity, so a value put by a dialog, such as the "restart"
     * flag, stays pending until a later commit. That commit may come from saveSettings or from the
     * orientation dialog.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * deviceType comes from the launching intent and is compared against "phone", "stablet",
     * "ltablet" and "mtablet". scaleSize is "small" or "medium" once onCreate has resolved it,
     * unless the stored preference holds some other value.
     */
    String deviceType, scaleSize;
    TextView attendanceView, defaultYView, pointsView, teacherNameView, languageView, dateFormatView, decimalSeparatorView;
    TextView orientationView, fontSizeView;
    SwitchCompat feedbackSwitch;
    /**
     * Either "," or "." once the row has been tapped; before that it holds the stored value or the
     * locale's own separator.
     */
    String decimalSeparator;
    double layoutMultiplier;
    String orientation, systemLanguage;
    String teacherName;
    /**
     * fontSize is the value the user picks and saves; baseTextSize only sizes this screen's own
     * labels (label text is baseTextSize + 3, value text baseTextSize + 2).
     */
    int fontSize, baseTextSize;
    int screenWidth, screenHeight;
    String language;
    /**
     * Both flags are flipped in place by their rows and only reach storage through saveSettings.
     */
    boolean vibrateTouch, usDateFormat;
    /**
     * A mode of 0 is Context.MODE_PRIVATE. defaultAttendanceIndex is a slot from 0 to 11 in
     * attendanceSymbols, not a position in the attendance dialog's list.
     */
    int prefsMode = 0, defaultAttendanceIndex;
    /**
     * Pixel multiplier passed in by the caller; sizes in this class are written as small numbers
     * times scale, plus 0.5 to round to the nearest pixel.
     */
    float scale;
    /**
     * Both arrays are filled in onCreate from comma-separated preference strings, skipping each
     * string's first field. attendanceSymbols gets fields 1 to 12 and doneLateOptions gets fields
     * 1 to 3.
     */
    String[] attendanceSymbols = new String[12], doneLateOptions = new String[3];
    /**
     * Stored codes rather than display text: the Y value is "Y", "MI" or "", and the points value
     * is "", "MI", "MAXPTS" or "ZERO". onCreate maps each code back to a label.
     */
    String defaultAssignmentYN, defaultAssignmentPoints;

    /**
     * Writes every field edited on this screen, except orientation, in one batch. Because
     * prefsEditor is shared, anything a dialog put earlier, such as the "restart" flag, is
     * committed here too.
     */
    public void saveSettings() {
        prefsEditor.putInt("defaultAttendanceIntValue", defaultAttendanceIndex);
        prefsEditor.putString("defaultAssignmentYNValue", defaultAssignmentYN);
        prefsEditor.putString("defaultAssignmentPointsValue", defaultAssignmentPoints);
        prefsEditor.putInt("fontSize", fontSize);
        prefsEditor.putBoolean("USdate", usDateFormat);
        prefsEditor.putString("language", language);
        prefsEditor.putBoolean("vibrateTouch", vibrateTouch);
        prefsEditor.putString("teacherName",teacherName);
        prefsEditor.putString("dseparator", decimalSeparator);
        // commit() writes synchronously, so the values are stored before the callers below call
        // finish() or relaunch the activity.
        prefsEditor.commit();
    }

    /**
     * Lists the language choices and, on a pick, switches the app locale, saves all settings and
     * restarts this screen so every label is rebuilt in the new language.
     */
    public void showLanguageDialog() {
        final String defaultOption = getString(R.string.defaultLanguageOption);
        final String english = getString(R.string.English);
        final String french = getString(R.string.French);
        final String spanish = getString(R.string.Spanish);
        final String german = getString(R.string.German);
        final String portuguese = getString(R.string.Portuguese);
        final String russian = getString(R.string.Russian);
        final String italian = getString(R.string.Italian);
        final String hebrew = getString(R.string.Hebrew);
        final String arabic = getString(R.string.Arabic);
        final String turkish = getString(R.string.Turkish);
        final String greek = getString(R.string.Greek);
        // These three names are plain literals rather than string resources, so they show the same
        // in every locale. onCreate uses the same literals for its label lookup.
        final String croatian = "Croatian";
        final String danish = "Danish";
        final String japanese = "Japanese";

        // The order here differs from the if-chain below, which does not matter: the pick is
        // matched by its label text, not by its position.
        final CharSequence[] items = {defaultOption, english, french, spanish, german, portuguese, russian,
                italian, greek, hebrew, arabic, turkish, croatian, danish, japanese};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectLanguageHeader));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each branch sets the row text and the two-letter code that saveSettings stores.
                // If no label matches, language keeps its previous value and the code below
                // applies that value.
                if (items[which].equals(defaultOption)) {
                    languageView.setText(defaultOption);
                    language = "default";
                } else if (items[which].equals(english)) {
                    languageView.setText(english);
                    language = "en";
                } else if (items[which].equals(french)) {
                    languageView.setText(french);
                    language = "fr";
                } else if (items[which].equals(spanish)) {
                    languageView.setText(spanish);
                    language = "es";
                } else if (items[which].equals(german)) {
                    languageView.setText(german);
                    language = "de";
                } else if (items[which].equals(portuguese)) {
                    languageView.setText(portuguese);
                    language = "pt";
                } else if (items[which].equals(russian)) {
                    languageView.setText(russian);
                    language = "ru";
                } else if (items[which].equals(italian)) {
                    languageView.setText(italian);
                    language = "it";
                } else if (items[which].equals(hebrew)) {
                    languageView.setText(hebrew);
                    language = "iw";
                } else if (items[which].equals(arabic)) {
                    languageView.setText(arabic);
                    language = "ar";
                } else if (items[which].equals(turkish)) {
                    languageView.setText(turkish);
                    language = "tr";
                } else if (items[which].equals(greek)) {
                    languageView.setText(greek);
                    language = "el";
                } else if (items[which].equals(croatian)) {
                    languageView.setText(croatian);
                    language = "hr";
                } else if (items[which].equals(danish)) {
                    languageView.setText(danish);
                    language = "da";
                } else if (items[which].equals(japanese)) {
                    languageView.setText(japanese);
                    language = "ja";
                }
                // Sets both the JVM default locale and the base context's resource configuration,
                // so getString calls made after the restart return text in the chosen language.
                if (!language.equals("default")) {
                    Locale locale = new Locale(language);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                } else {
                    Locale locale = new Locale(systemLanguage);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                }
                // The flag is only put here; saveSettings on the next line commits it along with
                // every other pending field, including edits made on other rows.
                prefsEditor.putBoolean("restart", true);
                saveSettings();
                // The same intent is captured before finish() and relaunched. onCreate then
                // rebuilds the screen under the new locale with its scale and deviceType extras
                // intact.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists only the attendance slots that have a symbol, shown as "(symbol) text", and stores the
     * slot of the chosen entry as the default.
     */
    public void showAttendanceDialog() {
        String[] symbols = new String[12];
        // The stored string is split on commas and field 0 is skipped, so it must yield at least
        // 13 fields. The text list read next is indexed the same way.
        String[] symbolList = prefs.getString("defaultAttendanceSymbols",getString(R.string.defaultAttendanceSymbols)).split(",");
        // The local symbols array is read again from storage each time the dialog opens, rather
        // than taken from the attendanceSymbols field.
        for (int i=0; i<12; i++)
            symbols[i] = symbolList[i+1];
        String[] textList = prefs.getString("defaultAttendanceText",getString(R.string.defaultAttendanceText)).split(",");
        // First pass counts non-empty symbols so the item and index arrays can be sized exactly;
        // empty slots are not offered.
        int itemCount = 0;
        for (int i=0; i<12; i++)
            if (!symbols[i].equals(""))
                itemCount++;
        // indices maps each dialog position back to its slot. For example, with symbols "P", "",
        // "A" in slots 0 to 2, items hold slots 0 and 2, indices is {0, 2}, and picking the second
        // item selects slot 2.
        String[] items = new String[itemCount];
        final int[] indices = new int[itemCount];
        int index =0;
        for (int i=0; i< 12; i++)
            if (!symbols[i].equals("")) {
                // Shorter symbols get more spaces after the bracket, four for one character, two
                // for two and one otherwise, so the text columns line up roughly.
                if (symbols[i].length() == 1)
                    items[index] = "(" + symbols[i] + ")    " + textList[i + 1];
                else if (symbols[i].length() == 2)
                    items[index] = "(" + symbols[i] + ")  " + textList[i + 1];
                else
                    items[index] = "(" + symbols[i] + ") " + textList[i + 1];
                // The post-increment stores the slot at the current position, then moves to the
                // next free position.
                indices[index++] = i;
            }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.DefaultAttendanceHeader));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field holds the slot, not the dialog position, which matches how onCreate
                // reads attendanceSymbols[defaultAttendanceIndex] to show the row.
                attendanceView.setText(symbols[indices[which]]);
                defaultAttendanceIndex = indices[which];
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers three defaults for the Y value and records the matching code ("Y", "MI" or ""). The
     * choice reaches storage only through saveSettings.
     */
    public void showDefaultYDialog() {
        // The first label is not a string resource but the first entry of doneLateOptions loaded
        // in onCreate, so it follows the user's stored symbols.
        final String doneMarkLong = doneLateOptions[0];
        final String marked_missing = getString(R.string.MIlong);
        final String blankLong = getString(R.string.Blanklong);

        // Matching by text works only while the three labels differ; if two were equal, the first
        // matching branch would always win.
        final CharSequence[] options = {doneMarkLong, marked_missing, blankLong};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.DefaultYHeader));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(doneMarkLong)) {
                    defaultYView.setText(doneLateOptions[0]);
                    defaultAssignmentYN = "Y";
                } else if (options[which].equals(marked_missing)) {
                    defaultYView.setText(getString(R.string.MIlong));
                    defaultAssignmentYN = "MI";
                }
                else if (options[which].equals(blankLong)) {
                    defaultYView.setText(getString(R.string.Blanklong));
                    // An empty code stands for blank; onCreate shows Blanklong for it.
                    defaultAssignmentYN = "";
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers four defaults for the points value and stores the code "", "MI", "MAXPTS" or "ZERO".
     */
    public void showDefaultPointsDialog() {
        final String blank = getString(R.string.Blanklong);
        final String missingValue = getString(R.string.MissingValue);
        final String maxPoints = getString(R.string.MaximumPoints);
        final String zeroPoints = getString(R.string.Zero);

        final CharSequence[] options = {blank, missingValue, maxPoints, zeroPoints};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.DefaultPointsHeader));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(blank)) {
                    pointsView.setText(getString(R.string.Blanklong));
                    defaultAssignmentPoints = "";
                } else if (options[which].equals(missingValue)) {
                    pointsView.setText(getString(R.string.MissingValue));
                    defaultAssignmentPoints = "MI";
                }
                else if (options[which].equals(maxPoints)) {
                    // The row shows MaxPtsText rather than the option's MaximumPoints label, which
                    // is the same text onCreate uses for "MAXPTS".
                    pointsView.setText(getString(R.string.MaxPtsText));
                    defaultAssignmentPoints = "MAXPTS";
                }
                else if (options[which].equals(zeroPoints)) {
                    pointsView.setText(getString(R.string.Zero));
                    defaultAssignmentPoints = "ZERO";
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Unlike the other dialogs, this one commits its choice at once. The requested orientation
     * itself is applied in onCreate, so the new setting takes effect the next time this screen is
     * created.
     */
    public void showOrientationDialog() {
        final CharSequence[] displayOptions = {getString(R.string.ForcePortrait), getString(R.string.ForceLandscape),
                getString(R.string.AnyOrientation)};

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle(getString(R.string.SelectOrientation));
        builder2.setItems(displayOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The three options map by position: 0 to "portrait", 1 to "landscape", 2 to
                // "any".
                if (which == 0) {
                    orientation = "portrait";
                    // Each branch commits right away; this also writes any other value already put
                    // on the shared editor.
                    prefsEditor.putString("orientation", orientation);
                    prefsEditor.commit();
                    orientationView.setText(getString(R.string.ForcePortrait));
                }
                if (which == 1) {
                    orientation = "landscape";
                    prefsEditor.putString("orientation", orientation);
                    prefsEditor.commit();
                    orientationView.setText(getString(R.string.ForceLandscape));
                }
                if (which == 2) {
                    orientation = "any";
                    prefsEditor.putString("orientation", orientation);
                    prefsEditor.commit();
                    orientationView.setText(getString(R.string.AnyOrientation));
                }
            }
        });
        AlertDialog alert = builder2.create();
        alert.show();
        // The dialog window is resized after show(), in pixels, depending on the device type and
        // whether the screen is taller than it is wide.
        int width, height;
        // A square screen counts as portrait here because of the less-than-or-equal test.
        if (screenWidth <= screenHeight)
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                // Portrait phone example: screenWidth 1080 and scale 3 give width = (int)(1080 -
                // 120 + 0.5) = 960 and height = (int)(900 + 0.5) = 900.
                width = (int) (screenWidth - 40 * scale + 0.5f);
                height = (int) (300 * scale + 0.5f);
            } else {
                width = (int) (400 * scale + 0.5f);
                height = (int) (300 * scale + 0.5f);
            }
        else
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                width = (int) (400 * scale + 0.5f);
                height = (int) (screenHeight - 80 * scale + 0.5f);
            } else {
                width = (int) (400 * scale + 0.5f);
                height = (int) (300 * scale + 0.5f);
            }
        // Landscape phone example: screenHeight 1080 and scale 3 give a 1200-pixel width and a
        // height of 1080 - 240 = 840.
        alert.getWindow().setLayout(width, height);
    }

    /**
     * Offers three consecutive font sizes chosen by device type and scaleSize, with the current
     * fontSize preselected.
     */
    public void showFontSizeDialog() {
        // Stays 0, the smallest size, when fontSize equals the lowest option; the branches below
        // set 2 for the highest option and 1 for any other value.
        int checkIndex = 0;

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle(getString(R.string.SelectFontSize));
        final String[] sizes = new String[3];

        // For "ltablet" and "mtablet": "small" gives 13 to 15, "medium" gives 15 to 17, and any
        // other scaleSize gives 17 to 19. For example, an "ltablet" with scaleSize "medium" and
        // fontSize 18 shows 15, 16, 17 with 16 checked, since 18 is neither 15 nor 17.
        if (deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
            if (scaleSize.equals("small")) {
                sizes[0] = "13";
                sizes[1] = "14";
                sizes[2] = "15";
                if (fontSize != 13)
                    if (fontSize == 15)
                        checkIndex = 2;
                    else
                        checkIndex = 1;
            } else if (scaleSize.equals("medium")) {
                sizes[0] = "15";
                sizes[1] = "16";
                sizes[2] = "17";
                if (fontSize != 15)
                    if (fontSize == 17)
                        checkIndex = 2;
                    else
                        checkIndex = 1;
            } else {
                sizes[0] = "17";
                sizes[1] = "18";
                sizes[2] = "19";
                if (fontSize != 17)
                    if (fontSize == 19)
                        checkIndex = 2;
                    else
                        checkIndex = 1;
            }
        }
        else {
            // For all other device types, only "medium" gives 15 to 17; every other scaleSize
            // gives 13 to 15.
            if (!scaleSize.equals("medium")) {
                sizes[0] = "13";
                sizes[1] = "14";
                sizes[2] = "15";
                if (fontSize != 13)
                    if (fontSize == 15)
                        checkIndex = 2;
                    else
                        checkIndex = 1;
            } else {
                sizes[0] = "15";
                sizes[1] = "16";
                sizes[2] = "17";
                if (fontSize != 15)
                    if (fontSize == 17)
                        checkIndex = 2;
                    else
                        checkIndex = 1;
            }
        }
        // A single-choice list marks the current size and closes as soon as a size is tapped,
        // without needing an OK button.
        builder2.setSingleChoiceItems(sizes, checkIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The option strings are plain digits, so parseInt cannot fail here.
                fontSize = Integer.parseInt((sizes[which]));
                // Put but not committed; it reaches storage with the new fontSize when
                // saveSettings runs.
                prefsEditor.putBoolean("restart", true);
                fontSizeView.setText("" + sizes[which]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder2.create();
        alert.show();
    }

    /**
     * Edits the teacher name in a one-line text field inside a padded layout. Only the positive
     * button applies the change.
     */
    public void showTeacherNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // padding is scale * 5 pixels and is doubled on every side of the wrapper; width is the
        // field's minimum, scale * 250 pixels.
        int padding = (int) (scale * 5);
        int width = (int) (scale * 250);
        final EditText input = new EditText(SettingsDefaultValues.this);
        // The flags give single-line text with each word's first letter capitalised on the soft
        // keyboard.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setText(teacherName);
        input.setMinWidth(width);
        input.setSingleLine(true);
        LinearLayout parentLayout = new LinearLayout(SettingsDefaultValues.this);
        parentLayout.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        parentLayout.addView(input);
        builder.setView(parentLayout);
        builder.setTitle(getString(R.string.EditTeacherNameTitle))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Commas are turned into spaces, so the stored name never contains
                                // a comma. For example, "Smith, J" becomes "Smith  J". The value
                                // is saved only by saveSettings.
                                teacherName = input.getText().toString().replace(",", " ");
                                teacherNameView.setText(teacherName);
                            }
                        })
                .setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel changes nothing; the dialog closes and teacherName keeps its
                            // old value.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        builder.create().show();
    }

    /**
     * Saves before closing so edits made on this screen are kept; the super call is not made, and
     * finish() ends the activity itself.
     */
    @Override
    public void onBackPressed() {
        saveSettings();
        finish();
    }
    /**
     * Loads every setting into fields, then builds the entire view tree in code. Each row's click
     * handler depends on the fields and views created here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefsMode is 0 (private), and the editor is created once and shared by every method in
        // the class.
        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // The launching intent must carry extras with "scale" and "deviceType". deviceType is
        // compared with equals() throughout, so it must not be null.
        Bundle extras = getIntent().getExtras();
        layoutMultiplier = 1.5;
        // getFloat returns 0 when "scale" is absent, which would shrink every scaled size to zero
        // pixels.
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        baseTextSize = 14;
        orientation = prefs.getString("orientation", "any");
        // Keeps the soft keyboard hidden when the screen opens, since no field here takes text
        // directly.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With no stored "dseparator", the default is the current locale's decimal separator
        // character, for example "," under a German locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        decimalSeparator = prefs.getString("dseparator", "" + symbols.getDecimalSeparator());

        teacherName = prefs.getString("teacherName", "");
        vibrateTouch = prefs.getBoolean("vibrateTouch", false);

        defaultAttendanceIndex = prefs.getInt("defaultAttendanceIntValue", 0);
        defaultAssignmentYN = prefs.getString("defaultAssignmentYNValue", "Y");
        defaultAssignmentPoints  = prefs.getString("defaultAssignmentPointsValue", "");

        usDateFormat = prefs.getBoolean("USdate", true);
        language = prefs.getString("language", "default");
        // Read from the system resources so that "default" in the language dialog restores the
        // device language rather than the app's current override.
        systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();

        // Like the attendance list, field 0 is skipped, so the stored string must split into at
        // least 4 fields; only entry 0 of doneLateOptions is used on this screen.
        String[] symbolsList = prefs.getString("DoneLateSymbols",getString(R.string.DoneLateSymbols)).split(",");
        for (int i=0;i<3; i++)
            doneLateOptions[i] = symbolsList[i + 1];

        // The fallback scale is "medium" for "ltablet" and "mtablet" and "small" for every other
        // device type.
        String size = "";
        if (deviceType.equals("ltablet"))
            size = "medium";
        else if (deviceType.equals("mtablet"))
            size="medium";
        else
            size="small";
        // A stored "default" is resolved by the same device rule, so later code sees "small" or
        // "medium" in that case.
        scaleSize = prefs.getString("scaleSize", size);
        // The nested if/else binds to this if, so the remap runs only for a stored "default".
        if (scaleSize.equals("default"))
            if (deviceType.equals("ltablet"))
                scaleSize = "medium";
            else if (deviceType.equals("mtablet"))
                scaleSize="medium";
            else
                scaleSize="small";

        // The font size falls back per device type: 18 for "ltablet", 16 for "mtablet", 14
        // otherwise. baseTextSize, which sizes only this screen, is 16 for "ltablet" and 14
        // otherwise.
        if (deviceType.equals("ltablet")) {
            fontSize = prefs.getInt("fontSize", 18);
            baseTextSize = 16;
        } else if (deviceType.equals("mtablet")) {
            fontSize = prefs.getInt("fontSize", 16);
            baseTextSize = 14;
        } else {
            baseTextSize = 14;
            fontSize = prefs.getInt("fontSize", 14);
        }

        // Display.getSize fills a Point with the usable display size in pixels; the width and
        // height are kept for the orientation dialog as well.
        Point point = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        // Phones and "stablet" use the full width. Larger devices use four fifths in portrait and
        // three fifths in landscape. For example, a 1920 by 1200 landscape tablet gets a
        // 1152-pixel column and a 768-pixel label.
        int rightPaneWidth, labelWidth;
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            rightPaneWidth = screenWidth;
            labelWidth = (int) (screenWidth * 0.55);
        } else
            if (screenWidth <= screenHeight) {
                rightPaneWidth = screenWidth * 4 / 5;
                labelWidth = (int) (screenWidth * 0.55);
            }
            else {
                rightPaneWidth = screenWidth * 3 / 5;
                labelWidth = (int) (screenWidth * 0.4);
            }
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // The two gravity flags use separate bits, so adding them gives the same result as or-ing
        // them.
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.TOP);

        // The toolbar is created in code and becomes the support action bar; this must happen
        // before the getSupportActionBar calls below, which configure it.
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow is tinted white with SRC_ATOP, keeping its shape and replacing its
        // colour, to match the white title.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.DefaultValueHeader));

        ScrollView scrollView = new ScrollView(this);
        scrollView.setScrollbarFadingEnabled(false);

        parentLayout.addView(toolbar);

        LinearLayout rightPane = new LinearLayout(this);
        rightPane.setOrientation(LinearLayout.VERTICAL);

        LinearLayout twoPaneRow = new LinearLayout(this);
        twoPaneRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout paneLeft = new LinearLayout(this);
        paneLeft.setOrientation(LinearLayout.VERTICAL);
        paneLeft.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout paneRight = new LinearLayout(this);
        paneRight.setOrientation(LinearLayout.VERTICAL);
        paneRight.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.MATCH_PARENT));

        // Column holding the setting rows, from top to bottom
        LinearLayout rightPanelColumn = new LinearLayout(this);
        rightPanelColumn.setOrientation(LinearLayout.VERTICAL);
        rightPanelColumn.setLayoutParams(new LinearLayout.LayoutParams(rightPaneWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        // Base spacing unit of 5 scaled pixels; label padding uses multiples of it (3x left, 2x
        // top and bottom).
        final int margin = (int) (scale * 5);
        final LinearLayout teacherNameRow = new LinearLayout(this);
        teacherNameRow.setOrientation(LinearLayout.VERTICAL);
        teacherNameRow.setGravity(Gravity.CENTER_VERTICAL);
        teacherNameRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView teacherNameLabel = new TextView(this);
        teacherNameLabel.setText(getString(R.string.teacherNameText));
        // Every row uses this pattern: a dark label 3 points larger than baseTextSize above a grey
        // value 2 points larger.
        teacherNameLabel.setTextSize(baseTextSize + 3);
        teacherNameLabel.setTextColor(Color.rgb(30, 30, 30));
        teacherNameLabel.setPadding(margin * 3, margin * 2, margin, 0);
        teacherNameLabel.setGravity(Gravity.START);

        teacherNameView = new TextView(this);
        teacherNameView.setGravity(Gravity.START);
        teacherNameView.setText(teacherName);
        teacherNameView.setPadding(margin * 3, 0, margin, margin * 2);
        teacherNameView.setTextColor(Color.rgb(120, 120, 120));
        teacherNameView.setTextSize(baseTextSize + 2);
        teacherNameView.setId(20);


        teacherNameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTeacherNameDialog();
            }
        });

        // Gives pressed feedback: grey on down and move, and the bottom-border drawable again on
        // up, cancel or anything else. Returning false leaves the event unconsumed, so the click
        // listener still fires.
        teacherNameRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        teacherNameRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        teacherNameRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        teacherNameRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        teacherNameRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        teacherNameRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                // Returning true here would consume the touch and the row's click listener would
                // never run.
                return false;
            }
        });

        teacherNameRow.addView(teacherNameLabel);
        teacherNameRow.addView(teacherNameView);

        int rowHeight = (int) ((60 * scale * layoutMultiplier) + 0.5);

        // Reads the same stored list as the attendance dialog, skipping field 0, to fill the 12
        // symbol slots used to label the row.
        String[] symbolList = prefs.getString("defaultAttendanceSymbols",getString(R.string.defaultAttendanceSymbols)).split(",");
        for (int i=0; i<12; i++)
            attendanceSymbols[i] = symbolList[i+1];

        final LinearLayout defaultAttendanceRow = new LinearLayout(this);
        defaultAttendanceRow.setOrientation(LinearLayout.VERTICAL);
        defaultAttendanceRow.setGravity(Gravity.CENTER_VERTICAL);
        defaultAttendanceRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView defaultAttendanceLabel = new TextView(this);
        defaultAttendanceLabel.setText(getString(R.string.defaultAttendance));
        defaultAttendanceLabel.setTextSize(baseTextSize + 3);
        defaultAttendanceLabel.setTextColor(Color.rgb(30, 30, 30));
        defaultAttendanceLabel.setPadding(margin * 3, margin * 2, margin, 0);
        defaultAttendanceLabel.setGravity(Gravity.START);

        attendanceView = new TextView(this);
        attendanceView.setGravity(Gravity.START);
        // defaultAttendanceIndex must be between 0 and 11 or this lookup throws. The value shown
        // is the symbol alone, without its text.
        attendanceView.setText(attendanceSymbols[defaultAttendanceIndex]);
        attendanceView.setPadding(margin * 3, 0, margin, margin * 2);
        attendanceView.setTextColor(Color.rgb(120, 120, 120));
        attendanceView.setTextSize(baseTextSize + 2);
        attendanceView.setId(20);

        defaultAttendanceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttendanceDialog();
            }
        });

        defaultAttendanceRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        defaultAttendanceRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        defaultAttendanceRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        defaultAttendanceRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        defaultAttendanceRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        defaultAttendanceRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });
        defaultAttendanceRow.addView(defaultAttendanceLabel);
        defaultAttendanceRow.addView(attendanceView);

        final LinearLayout defaultYn = new LinearLayout(this);
        defaultYn.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        defaultYn.setOrientation(LinearLayout.VERTICAL);
        defaultYn.setGravity(Gravity.CENTER_VERTICAL);
        TextView defaultYnlabel = new TextView(this);
        defaultYnlabel.setText(getString(R.string.defaultYValue));
        defaultYnlabel.setTextSize(baseTextSize + 3);
        defaultYnlabel.setTextColor(Color.rgb(30, 30, 30));
        defaultYnlabel.setGravity(Gravity.START);
        defaultYnlabel.setPadding(margin * 3, margin * 2, margin, 0);

        defaultYView = new TextView(this);
        defaultYView.setTextSize(baseTextSize + 2);
        defaultYView.setTextColor(Color.rgb(120, 120, 120));
        defaultYView.setId(21);
        defaultYView.setGravity(Gravity.START);
        defaultYView.setPadding(margin * 3, 0, margin, margin * 2);

        defaultYn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultYDialog();
            }
        });

        // Maps the stored code to its label; a code other than "Y", "MI" or "" leaves the row's
        // value text empty.
        if (defaultAssignmentYN.equals("Y"))
            defaultYView.setText(doneLateOptions[0]);
        else if (defaultAssignmentYN.equals("MI"))
            defaultYView.setText(getString(R.string.MIlong));
        else if (defaultAssignmentYN.equals(""))
            defaultYView.setText(getString(R.string.Blanklong));

        defaultYn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        defaultYn.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        defaultYn.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        defaultYn.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        defaultYn.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        defaultYn.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        defaultYn.addView(defaultYnlabel);
        defaultYn.addView(defaultYView);

        final LinearLayout defaultPoints = new LinearLayout(this);
        defaultPoints.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        defaultPoints.setOrientation(LinearLayout.VERTICAL);
        defaultPoints.setGravity(Gravity.CENTER_VERTICAL);
        TextView defaultPointslabel = new TextView(this);
        defaultPointslabel.setText(getString(R.string.defaultPointsValue));
        defaultPointslabel.setTextSize(baseTextSize + 3);
        defaultPointslabel.setTextColor(Color.rgb(30, 30, 30));
        defaultPointslabel.setGravity(Gravity.START);
        defaultPointslabel.setPadding(margin * 3, margin * 2, margin, 0);

        pointsView = new TextView(this);
        pointsView.setTextSize(baseTextSize + 2);
        pointsView.setGravity(Gravity.START);
        pointsView.setTextColor(Color.rgb(120, 120, 120));
        pointsView.setId(22);
        pointsView.setPadding(margin * 3, 0, margin, margin * 2);

        defaultPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultPointsDialog();
            }
        });

        defaultPoints.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        defaultPoints.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        defaultPoints.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        defaultPoints.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        defaultPoints.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        defaultPoints.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        // Known codes show their labels; any other stored value, such as a plain number, is shown
        // as it is.
        if (defaultAssignmentPoints.equals("MI"))
            pointsView.setText(getString(R.string.MissingValue));
        else if (defaultAssignmentPoints.equals(""))
            pointsView.setText(getString(R.string.Blanklong));
        else if (defaultAssignmentPoints.equals("MAXPTS"))
            pointsView.setText(getString(R.string.MaxPtsText));
        else if (defaultAssignmentPoints.equals("ZERO"))
            pointsView.setText(getString(R.string.Zero));
        else
            pointsView.setText(defaultAssignmentPoints);

        defaultPoints.addView(defaultPointslabel);
        defaultPoints.addView(pointsView);


        final LinearLayout languageRow = new LinearLayout(this);
        languageRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        languageRow.setOrientation(LinearLayout.VERTICAL);
        languageRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView languageLabel = new TextView(this);
        languageLabel.setText(getString(R.string.LanguageLabel));
        languageLabel.setTextSize(baseTextSize + 3);
        languageLabel.setTextColor(Color.rgb(30, 30, 30));
        languageLabel.setGravity(Gravity.START);
        languageLabel.setPadding(margin * 3, margin * 2, margin, 0);

        languageView = new TextView(this);
        languageView.setTextSize(baseTextSize + 2);
        languageView.setId(23);
        languageView.setGravity(Gravity.START);
        languageView.setTextColor(Color.rgb(120, 120, 120));
        languageView.setPadding(margin * 3, 0, margin, margin * 2);

        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });

        languageRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        languageRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        languageRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        languageRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        languageRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        languageRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        // Maps the stored code back to its label with the same codes the language dialog writes;
        // an unknown code leaves the value text empty.
        if (language.equals("default"))
            languageView.setText(getString(R.string.defaultLanguageOption));
        else if (language.equals("en"))
            languageView.setText(getString(R.string.English));
        else if (language.equals("es"))
            languageView.setText(getString(R.string.Spanish));
        else if (language.equals("fr"))
            languageView.setText(getString(R.string.French));
        else if (language.equals("de"))
            languageView.setText(getString(R.string.German));
        else if (language.equals("pt"))
            languageView.setText(getString(R.string.Portuguese));
        else if (language.equals("ru"))
            languageView.setText(getString(R.string.Russian));
        else if (language.equals("it"))
            languageView.setText(getString(R.string.Italian));
        else if (language.equals("iw"))
            languageView.setText(getString(R.string.Hebrew));
        else if (language.equals("ar"))
            languageView.setText(getString(R.string.Arabic));
        else if (language.equals("tr"))
            languageView.setText(getString(R.string.Turkish));
        else if (language.equals("el"))
            languageView.setText(getString(R.string.Greek));
        else if (language.equals("hr"))
            languageView.setText("Croatian");
        else if (language.equals("da"))
            languageView.setText("Danish");
        else if (language.equals("ja"))
            languageView.setText("Japanese");

        languageRow.addView(languageLabel);
        languageRow.addView(languageView);

        final LinearLayout fontSizeRow = new LinearLayout(this);
        fontSizeRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        fontSizeRow.setOrientation(LinearLayout.VERTICAL);
        fontSizeRow.setGravity(Gravity.CENTER_VERTICAL);
        fontSizeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontSizeDialog();
            }
        });

        fontSizeRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fontSizeRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        fontSizeRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        fontSizeRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        fontSizeRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        fontSizeRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        TextView fontSizeLabel = new TextView(this);
        fontSizeLabel.setText(getString(R.string.FontSizeText));
        fontSizeLabel.setSingleLine(true);
        fontSizeLabel.setGravity(Gravity.START);
        fontSizeLabel.setTextSize(baseTextSize + 3);
        fontSizeLabel.setTextColor(Color.rgb(30, 30, 30));
        fontSizeLabel.setGravity(Gravity.START);
        fontSizeLabel.setPadding(margin * 3, margin * 2, margin, 0);

        fontSizeView = new TextView(this);
        fontSizeView.setTextColor(Color.rgb(120, 120, 120));
        fontSizeView.setTextSize(baseTextSize + 2);
        fontSizeView.setGravity(Gravity.START);
        // The size is shown as bare digits, the same form the font size dialog writes.
        fontSizeView.setText("" + fontSize);
        fontSizeView.setPadding(margin * 3, 0, margin, margin * 2);

        fontSizeRow.addView(fontSizeLabel);
        fontSizeRow.addView(fontSizeView);

        final LinearLayout decimalSeparatorRow = new LinearLayout(this);
        decimalSeparatorRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        decimalSeparatorRow.setOrientation(LinearLayout.VERTICAL);
        decimalSeparatorRow.setGravity(Gravity.CENTER_VERTICAL);
        decimalSeparatorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping flips between the two separators; any value other than "," becomes ","
                // on the first tap.
                if (decimalSeparator.equals(",")) {
                    decimalSeparator = ".";
                    decimalSeparatorView.setText(getString(R.string.PeriodText));
                } else {
                    decimalSeparator = ",";
                    decimalSeparatorView.setText(getString(R.string.CommaText));
                }
            }
        });

        decimalSeparatorRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        decimalSeparatorRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        decimalSeparatorRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        decimalSeparatorRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        decimalSeparatorRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        decimalSeparatorRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        TextView decimalSeparatorLabel = new TextView(this);
        decimalSeparatorLabel.setTextColor(Color.rgb(30, 30, 30));
        decimalSeparatorLabel.setTextSize(baseTextSize + 3);
        decimalSeparatorLabel.setText(getString(R.string.DecimalHeader));
        decimalSeparatorLabel.setGravity(Gravity.START);
        decimalSeparatorLabel.setPadding(margin * 3, margin * 2, margin, 0);

        decimalSeparatorView = new TextView(this);
        decimalSeparatorView.setTextSize(baseTextSize + 2);
        decimalSeparatorView.setTextColor(Color.rgb(120, 120, 120));
        decimalSeparatorView.setPadding(margin * 3, 0, margin, margin * 2);

        // Any stored value other than "," is displayed as the period option.
        if (decimalSeparator.equals(","))
            decimalSeparatorView.setText(getString(R.string.CommaText));
        else
            decimalSeparatorView.setText(getString(R.string.PeriodText));

        decimalSeparatorRow.addView(decimalSeparatorLabel);
        decimalSeparatorRow.addView(decimalSeparatorView);

        final LinearLayout feedbackTouch = new LinearLayout(this);
        feedbackTouch.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        feedbackTouch.setOrientation(LinearLayout.HORIZONTAL);
        feedbackTouch.setGravity(Gravity.CENTER_VERTICAL);
        feedbackTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vibrateTouch)
                    vibrateTouch = false;
                else {
                    vibrateTouch = true;
                    decimalSeparatorView.setText(getString(R.string.CommaText));
                }
                feedbackSwitch.setChecked(vibrateTouch);
            }
        });

        feedbackTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        feedbackTouch.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        feedbackTouch.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        feedbackTouch.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        feedbackTouch.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        feedbackTouch.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });
        TextView feedback = new TextView(this);
        feedback.setText(getString(R.string.feedbackHeader));
        feedback.setTextSize(baseTextSize + 3);
        feedback.setTextColor(Color.rgb(30, 30, 30));
        // labelWidth keeps the label narrower than the row so the switch added after it has room
        // on the same horizontal line.
        feedback.setWidth(labelWidth);
        feedback.setPadding(margin * 3, margin * 3, margin, margin * 3);

        feedbackSwitch = new SwitchCompat(this);
        feedbackSwitch.setChecked(vibrateTouch);
        // Sets vibrateTouch to the switch's new state, whether it changed by a touch on the switch
        // or through setChecked.
        feedbackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    vibrateTouch = true;
                else
                    vibrateTouch = false;
            }
        });

        // A tap anywhere on the row flips vibrateTouch and mirrors it to the switch. setChecked
        // then fires the listener above, which writes back the same value.
        feedbackTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vibrateTouch)
                    vibrateTouch = false;
                else
                    vibrateTouch = true;
            feedbackSwitch.setChecked(vibrateTouch);
            }
        });

        feedbackTouch.addView(feedback);
        feedbackTouch.addView(feedbackSwitch);

        final LinearLayout dateFormatRow = new LinearLayout(this);
        dateFormatRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        dateFormatRow.setOrientation(LinearLayout.VERTICAL);
        dateFormatRow.setGravity(Gravity.CENTER_VERTICAL);
        dateFormatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the US and European date formats and updates the row text; only
                // the boolean is stored, by saveSettings.
                if (usDateFormat) {
                    usDateFormat = false;
                    dateFormatView.setText(getString(R.string.EuroDateFormat));
                }
                else {
                    usDateFormat = true;
                    dateFormatView.setText(getString(R.string.USDateFormat));
                }
            }
        });

        dateFormatRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dateFormatRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dateFormatRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_UP:
                        dateFormatRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        dateFormatRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        TextView dateFormat = new TextView(this);
        dateFormat.setText(getString(R.string.CheckDateFormat));
        dateFormat.setTextColor(Color.rgb(30, 30, 30));
        dateFormat.setTextSize(baseTextSize + 3);
        dateFormat.setGravity(Gravity.START);
        dateFormat.setPadding(margin * 3, margin * 2, margin, 0);

        dateFormatView = new TextView(this);
        dateFormatView.setTextSize(baseTextSize + 2);
        dateFormatView.setGravity(Gravity.START);
        dateFormatView.setTextColor(Color.rgb(120, 120, 120));
        dateFormatView.setPadding(margin * 3, 0, margin, margin * 2);

        // true, which is also the default when nothing is stored, shows the US format.
        if (usDateFormat)
            dateFormatView.setText(getString(R.string.USDateFormat));
        else
            dateFormatView.setText(getString(R.string.EuroDateFormat));

        dateFormatRow.addView(dateFormat);
        dateFormatRow.addView(dateFormatView);

        final LinearLayout orientationRow = new LinearLayout(this);
        orientationRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
        orientationRow.setOrientation(LinearLayout.VERTICAL);
        orientationRow.setGravity(Gravity.CENTER_VERTICAL);
        orientationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrientationDialog();
            }
        });

        orientationRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        orientationRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        orientationRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        orientationRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        orientationRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        orientationRow.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                }
                return false;
            }
        });

        TextView orientationLabel = new TextView(this);
        orientationLabel.setText(getString(R.string.SetScreenText));
        orientationLabel.setTextColor(Color.rgb(30, 30, 30));
        orientationLabel.setSingleLine(true);
        orientationLabel.setTextSize(baseTextSize + 3);
        orientationLabel.setGravity(Gravity.START);
        orientationLabel.setPadding(margin * 3, margin * 2, margin, 0);

        orientationView = new TextView(this);
        orientationView.setTextSize(baseTextSize + 2);
        orientationView.setGravity(Gravity.START);
        orientationView.setTextColor(Color.rgb(120, 120, 120));
        orientationView.setPadding(margin * 3, 0, margin, margin * 2);

        // Applies the stored orientation to this screen: "portrait" locks it, "landscape" allows
        // either landscape side by sensor, and "any" or any other value follows the sensor freely.
        if (orientation.equals("portrait")) {
            orientationView.setText(getString(R.string.ForcePortrait));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (orientation.equals("landscape")) {
            orientationView.setText(getString(R.string.ForceLandscape));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            orientationView.setText(getString(R.string.AnyOrientation));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        orientationRow.addView(orientationLabel);
        orientationRow.addView(orientationView);

        // This order sets the top-to-bottom order of the rows on screen.
        rightPanelColumn.addView(teacherNameRow);
        rightPanelColumn.addView(defaultAttendanceRow);
        rightPanelColumn.addView(defaultYn);
        rightPanelColumn.addView(defaultPoints);
        rightPanelColumn.addView(languageRow);
        rightPanelColumn.addView(fontSizeRow);
        rightPanelColumn.addView(decimalSeparatorRow);
        rightPanelColumn.addView(feedbackTouch);
        rightPanelColumn.addView(dateFormatRow);
        rightPanelColumn.addView(orientationRow);

        // The column sits under the toolbar in parentLayout.
        parentLayout.addView(rightPanelColumn);
        // Wrapping parentLayout in the scroll view lets all ten rows scroll on short screens; the
        // toolbar, inside parentLayout, scrolls with them.
        scrollView.addView(parentLayout);
        setContentView(scrollView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set up in onCreate comes in as android.R.id.home and is handled like the
        // back button: save, then finish.
        switch (item.getItemId()) {
            case android.R.id.home:
                saveSettings();
                finish();
        }
        // Every item, the home arrow included, is still passed to the superclass after the switch.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Only defers to the superclass; no extra work is done when the activity becomes visible.
        super.onStart();
    }
}
