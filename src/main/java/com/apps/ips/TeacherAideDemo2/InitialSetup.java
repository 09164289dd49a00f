/*
 * Settings screen, built in code with no layout file, where the user picks a decimal separator, an
 * attendance color scheme and which side new data goes on, and on API 23 and above can request
 * storage and SMS permissions. onCreate reads the current values from the "UserDB" shared
 * preferences and the launching intent's extras into fields, then builds one tappable row per
 * setting. Each row's click listener changes a field and its label at once. Nothing is written
 * until savePreferences commits the shared editor, which happens on the back button and on the
 * toolbar's up arrow. Permission rows start a system request whose answer comes back through
 * onRequestPermissionsResult, which updates that row's status text.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InitialSetup extends android.support.v7.app.AppCompatActivity {

    /**
     * Working copies of the settings; decimalSeparator, colorScheme and layoutOrder are the values
     * savePreferences writes back. deviceType comes from the intent extras and decides which scale
     * choices are offered.
     */
    String scaleSize, decimalSeparator, colorScheme, deviceType;
    /**
     * Current window size in pixels, read once in onCreate; width greater than height is taken as
     * landscape and widens the side padding.
     */
    int screenWidth, screenHeight;
    /**
     * layoutOrder true means new data goes on the left, false on the right; hasTelephony decides
     * whether the SMS row is shown.
     */
    boolean hasTelephony, layoutOrder;

    /**
     * Pixel multiplier taken from the intent extras; every "dp" size here is a number times this,
     * e.g. scale 2.0 gives dp5 = 10 px.
     */
    float scale;
    double tabletSpacing;
    /**
     * Mode 0 is Context.MODE_PRIVATE, so the preference file is opened private to the app.
     */
    int preferencesMode = 0;

    SharedPreferences preferences;
    /**
     * One editor is created in onCreate and shared by every method, so puts made in the scale
     * dialog wait in it until savePreferences commits.
     */
    SharedPreferences.Editor preferencesEditor;

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on them to
     * tell which row's status to update.
     */
    final int storagePermissionRequestCode = 10;
    final int smsPermissionRequestCode = 11;

    TextView scaleSizeView, storageStatusView, smsStatusView;
    /**
     * The five attendance sample chips, built in onCreate and recolored each time the scheme
     * changes.
     */
    TextView[] colorViews = new TextView[5];
    /**
     * ARGB colors for the five chips, parsed from fields 1 to 5 of the stored color list; index i
     * matches colorViews[i].
     */
    int[] colorValues = new int[5];

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a list dialog of scale sizes and applies the chosen one to scaleSizeView, the
     * scaleSize field and a pending "fontSize" value. It uses scaleSizeView and preferencesEditor,
     * so it must run only after onCreate has set both.
     */
    public void showScaleDialog() {

        final String smallLabel = getString(R.string.ScaleSmall);
        final String largeLabel = getString(R.string.ScaleLarge);
        final String mediumLabel = getString(R.string.ScaleMedium);
        final String[] items;
        // Only "mtablet" and "ltablet" devices get the large option; any other device type sees
        // small and medium only.
        if (deviceType.equals("mtablet") || deviceType.equals("ltablet")) {
            items = new String[] {smallLabel, mediumLabel, largeLabel};
        }
        else {
            items = new String[] {smallLabel, mediumLabel};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectScaleSize));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is found by comparing label text rather than by position, since the
                // list is two or three entries long depending on device type.
                if (items[item].equals(smallLabel)) {
                    scaleSizeView.setText(smallLabel);
                    scaleSize = "small";
                    // Font sizes per choice are 14 for small, 16 for medium and 18 for large.
                    preferencesEditor.putInt("fontSize", 14);
                }
                else if (items[item].equals(largeLabel)) {
                    scaleSizeView.setText(largeLabel);
                    scaleSize = "large";
                    preferencesEditor.putInt("fontSize", 18);
                }
                else if (items[item].equals(mediumLabel)) {
                    scaleSizeView.setText(mediumLabel);
                    scaleSize = "medium";
                    preferencesEditor.putInt("fontSize", 16);
                }
                // Set after any choice, even one equal to the current size. Like "fontSize", it
                // stays pending in the editor until savePreferences commits.
                preferencesEditor.putBoolean("restart", true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Puts the three toggled settings into the shared editor and commits it. The commit also
     * writes any "fontSize" and "restart" values left pending by the scale dialog.
     */
    public void savePreferences() {
        preferencesEditor.putString("dseparator", decimalSeparator);
        preferencesEditor.putBoolean("layoutOrder", layoutOrder);
        preferencesEditor.putString("colorScheme", colorScheme);
        // commit writes synchronously and returns whether it succeeded; the result is not checked.
        preferencesEditor.commit();
    }

    /**
     * If storage write access is already granted, only a toast is shown; otherwise the system
     * dialog is raised and its answer arrives in onRequestPermissionsResult under request code 10.
     */
    public void requestStoragePermission() {
        // Request approval to WRITE_EXTERNAL_STORAGE
        int hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            showToast(getString(R.string.AlreadyApproved));
        }
        else {
            // The request is asynchronous; the status text is not changed here but when the result
            // callback reports a grant.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.storagePermissionRequestCode);
        }
    }

    /**
     * Same flow as the storage request, for SEND_SMS under request code 11.
     */
    public void requestSmsPermission() {
        // Request approval to SEND_SMS
        int hasSmsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        if (hasSmsPermission == PackageManager.PERMISSION_GRANTED) {
            showToast(getString(R.string.AlreadyApproved));
        }
        else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, this.smsPermissionRequestCode);
        }
    }

    /**
     * Saves before finishing so toggled settings are committed when the user leaves with the back
     * button.
     */
    @Override
    public void onBackPressed() {
        savePreferences();
        finish();
    }

    /**
     * Builds the whole screen. The order is: read preferences and extras into fields, compute
     * sizes, build each row with its listeners and initial label, then put them in a scroll view
     * under a toolbar. The extras must contain "deviceType", since it is compared with equals
     * without a null check, along with "scale" and "tabletSpacing".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are opened before any row is built, because each row's starting label comes
        // from a stored value.
        preferences = getSharedPreferences("UserDB", preferencesMode);
        preferencesEditor = preferences.edit();

        Bundle extras = getIntent().getExtras();
        deviceType = extras.getString("deviceType");
        scale = extras.getFloat("scale");
        tabletSpacing = extras.getDouble("tabletSpacing");

        final DecimalFormatSymbols decimalFormat = DecimalFormatSymbols.getInstance(Locale.getDefault());
        // With no stored value the default locale's separator is used, e.g. "," for a German
        // locale and "." for a US one.
        decimalSeparator = preferences.getString("dseparator", "" + decimalFormat.getDecimalSeparator());
        layoutOrder = preferences.getBoolean("layoutOrder", false);

        colorScheme = preferences.getString("colorScheme", "textColors");

        if (deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
        }

        // Devices without telephony never get the SMS permission row added.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
            hasTelephony = true;
        }
        else{
            hasTelephony = false;
        }

        // Only "small", "medium" or "large" produce a label on the scale row; any other stored
        // text leaves it blank.
        scaleSize = preferences.getString("scaleSize", "medium");

        Point windowSize = new Point();
        // getSize gives the usable display area in pixels, so the orientation test below follows
        // the current rotation.
        getWindowManager().getDefaultDisplay().getSize(windowSize);
        screenWidth = windowSize.x;
        screenHeight = windowSize.y;

        // Base spacing unit; paddings below are multiples of it, e.g. scale 3.0 gives dp5 = 15 and
        // a header top padding of dp5 * 2 = 30 px.
        final int dp5 = (int) (5 * scale);

        final LinearLayout messageLayout = new LinearLayout(this);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setBackgroundColor(Color.rgb(245,245,245));
        messageLayout.setGravity(Gravity.CENTER);

        TextView messageView = new TextView(this);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setTextColor(Color.rgb(80, 80, 80));
        messageView.setText(getString(R.string.InitialSettingsMessage));
        // In portrait the message gets an even 4 * dp5 border; in landscape a quarter of the width
        // goes to each side, e.g. 480 px each on a 1920 px wide screen.
        if (screenWidth <=  screenHeight) {
            messageView.setPadding(dp5 * 4, dp5 * 4, dp5 * 4, dp5 * 4);
        }
        else {
            messageView.setPadding(screenWidth/4, dp5 * 4, screenWidth/4, dp5 * 4);
        }
        messageView.setTextSize(16);
        messageLayout.addView(messageView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            messageLayout.setElevation(5);
        }

        final LinearLayout decimalLayout = new LinearLayout(this);
        decimalLayout.setOrientation(LinearLayout.VERTICAL);
        decimalLayout.setGravity(Gravity.CENTER_VERTICAL);
        decimalLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView decimalHeader = new TextView(this);
        decimalHeader.setText(getString(R.string.DecimalHeader));
        decimalHeader.setTextSize(18);
        decimalHeader.setTextColor(Color.rgb(54, 54, 54));
        decimalHeader.setPadding(dp5 * 3, dp5 * 2, dp5, 0);
        decimalHeader.setGravity(Gravity.START);

        final TextView decimalValueView = new TextView(this);
        decimalValueView.setGravity(Gravity.START);
        decimalValueView.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
        decimalValueView.setTextColor(Color.rgb(120, 120, 120));
        decimalValueView.setTextSize(17);

        // Flips between "," and "."; any stored value that is not "," counts as a period, so the
        // first tap turns it into ",".
        decimalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decimalSeparator.equals(",")) {
                    decimalSeparator = ".";
                    decimalValueView.setText(getString(R.string.PeriodText));
                }
                else {
                    decimalSeparator = ",";
                    decimalValueView.setText(getString(R.string.CommaText));
                }
            }
        });

        // The row is gray while pressed; any other action, including moves, restores the bordered
        // background, so dragging a finger clears the highlight.
        decimalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When finger is pressed down on layout, highlight the layout
                    case MotionEvent.ACTION_DOWN:
                        decimalLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        decimalLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        decimalLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        decimalLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires on release.
                return false;
            }
        });

        // Initial label follows the same rule as the toggle: only "," shows the comma text.
        if (decimalSeparator.equals(",")) {
            decimalValueView.setText(getString(R.string.CommaText));
        }
        else {
            decimalValueView.setText(getString(R.string.PeriodText));
        }

        decimalLayout.addView(decimalHeader);
        decimalLayout.addView(decimalValueView);

        // Retrieve user defined attendance symbols
        String[] attendanceSymbols = preferences.getString("defaultAttendanceSymbols", getString(R.string.defaultAttendanceSymbols)).split(",");

        // Default color list: a blank first field, eight resource colors, four dark grays and a
        // trailing blank. Only fields 1 to 5 are read below, so the first field only keeps the
        // indices lined up with the symbol list.
        String defaultColors = " ," + android.support.v4.content.ContextCompat.getColor(this, R.color.PColor) + "," +
                android.support.v4.content.ContextCompat.getColor(this, R.color.UAColor)+"," + android.support.v4.content.ContextCompat.getColor(this, R.color.TUColor)+"," +
                android.support.v4.content.ContextCompat.getColor(this, R.color.WColor)+"," + android.support.v4.content.ContextCompat.getColor(this, R.color.AEColor)+"," +
                android.support.v4.content.ContextCompat.getColor(this, R.color.TEColor)+"," + android.support.v4.content.ContextCompat.getColor(this, R.color.EColor)+"," +
                android.support.v4.content.ContextCompat.getColor(this, R.color.DColor) + "," +
                Color.DKGRAY + "," + Color.DKGRAY + "," + Color.DKGRAY + "," + Color.DKGRAY + ", ";

        // A stored list must have at least six comma-separated fields with numbers in fields 1 to
        // 5, or the parse loop throws.
        final String[] colorStrings = preferences.getString("defaultAttendanceColors", defaultColors).split(",");

        // Integer.parseInt accepts negative values, which is how opaque ARGB colors above
        // 0x7FFFFFFF are stored, e.g. Color.DKGRAY is -12303292.
        for (int i = 0; i < 5; i++) {
            colorValues[i] = Integer.parseInt(colorStrings[i + 1]);
        }

        final LinearLayout colorSchemeLayout = new LinearLayout(this);
        colorSchemeLayout.setOrientation(LinearLayout.VERTICAL);
        colorSchemeLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
        colorSchemeLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView colorSchemeHeader = new TextView(this);
        colorSchemeHeader.setText(getString(R.string.SetColorScheme));
        colorSchemeHeader.setTextSize(18);
        colorSchemeHeader.setTextColor(Color.rgb(54, 54, 54));
        colorSchemeHeader.setPadding(dp5 * 3, dp5*2, dp5, 0);
        colorSchemeHeader.setGravity(Gravity.START);

        // Each tap moves the scheme one step through colors, then textColors, then muted, then
        // back to colors, and repaints all five chips to match.
        colorSchemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorScheme.equals("colors")) {
                    colorScheme = "textColors";
                    for (int i=0; i<5; i++) {
                        colorViews[i].setTextColor(colorValues[i]);
                        colorViews[i].setBackgroundColor(0);
                    }
                }
                else if (colorScheme.equals("textColors")) {
                    colorScheme = "muted";
                    for (int i=0; i<5; i++) {
                        colorViews[i].setTextColor(Color.BLACK);
                        colorViews[i].setBackgroundColor(0);
                    }
                }
                else {
                    colorScheme = "colors";
                    for (int i=0; i<5; i++) {
                        // Masking with 0xFFFFFF drops the alpha byte, so the filter color is
                        // always opaque; Color.DKGRAY (0xFF444444) becomes "#444444".
                        String colorHex =String.format("#%06X", 0xFFFFFF & colorValues[i]);
                        colorViews[i].setTextColor(Color.WHITE);
                        colorViews[i].setBackgroundResource(R.drawable.background_with_corners);
                        // MULTIPLY tints the rounded background drawable with the chip color; the
                        // background is reset first because the other schemes replaced it with a
                        // plain transparent color.
                        colorViews[i].getBackground().setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
        });

        colorSchemeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When finger is pressed down on layout, highlight the layout
                    case MotionEvent.ACTION_DOWN:
                        colorSchemeLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        colorSchemeLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        colorSchemeLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        colorSchemeLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                }
                return false;
            }
        });

        final LinearLayout colorRowLayout = new LinearLayout(this);
        colorRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        colorRowLayout.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
        colorRowLayout.setGravity(Gravity.START);

        // Chips are square, 40 scaled units per side, e.g. 80 px when scale is 2.0.
        int colorSize = (int) (40*scale);

        for (int i = 0; i < 5; i++) {
            colorViews[i] = new TextView(this);
            colorViews[i].setBackgroundResource(R.drawable.background_with_corners);
            // Symbols are taken from fields 1 to 5 of the symbol list, the same indices as the
            // colors, so the stored symbol list also needs at least six fields.
            colorViews[i].setText(attendanceSymbols[i+1]);
            colorViews[i].setWidth(colorSize);
            colorViews[i].setHeight(colorSize);
            colorViews[i].setGravity(Gravity.CENTER);
            colorRowLayout.addView(colorViews[i]);
        }

        colorSchemeLayout.addView(colorSchemeHeader);
        colorSchemeLayout.addView(colorRowLayout);

        // Initial painting uses the same three cases as the tap cycle; any unknown scheme name
        // falls into the black-text case.
        if (colorScheme.equals("colors")) { // Colors in background
            for (int i=0; i < 5; i++) {
                colorViews[i].setTextColor(Color.WHITE);
                String colorHex = String.format("#%06X", 0xFFFFFF & colorValues[i]);
                colorViews[i].getBackground().setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY);
            }
        }
        else if (colorScheme.equals("textColors")) { // Colors on text
            for (int i = 0; i < 5; i++) {
                colorViews[i].setTextColor(colorValues[i]);
                colorViews[i].setBackgroundColor(0);
            }
        }
        else { // Black
            for (int i = 0; i < 5; i++) {
                colorViews[i].setTextColor(Color.BLACK);
                colorViews[i].setBackgroundColor(0);
            }
        }

        final LinearLayout scaleLayout = new LinearLayout(this);
        scaleLayout.setOrientation(LinearLayout.VERTICAL);
        scaleLayout.setGravity(Gravity.CENTER_VERTICAL);
        scaleLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView scaleHeader = new TextView(this);
        scaleHeader.setText(getString(R.string.ScaleSizeText));
        scaleHeader.setTextSize(18);
        scaleHeader.setTextColor(Color.rgb(54,54,54));
        scaleHeader.setPadding(dp5 * 3, dp5*2, dp5, 0);
        scaleHeader.setGravity(Gravity.START);

        scaleSizeView = new TextView(this);
        scaleSizeView.setGravity(Gravity.START);
        scaleSizeView.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
        scaleSizeView.setTextColor(Color.rgb(120, 120, 120));
        scaleSizeView.setTextSize(17);

        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale row opens the dialog rather than toggling, because the number of
                // choices depends on the device type.
                showScaleDialog();
            }
        });

        // Highlight the row while it is pressed
        scaleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When finger is pressed down on layout, highlight the layout
                    case MotionEvent.ACTION_DOWN:
                        scaleLayout.setBackgroundColor(Color.rgb(220,220,220));
                        break;
                    case MotionEvent.ACTION_UP:
                        scaleLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scaleLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        scaleLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                }
                return false;
            }
        });

        // Initial scale label; with no stored value "medium" is used.
        if (scaleSize.equals("small")) {
            scaleSizeView.setText(getString(R.string.ScaleSmall));
        }
        else if (scaleSize.equals("medium")) {
            scaleSizeView.setText(getString(R.string.ScaleMedium));
        }
        else if (scaleSize.equals("large")) {
            scaleSizeView.setText(getString(R.string.ScaleLarge));
        }

        scaleLayout.addView(scaleHeader);
        scaleLayout.addView(scaleSizeView);

        final LinearLayout layoutOrderLayout = new LinearLayout(this);
        layoutOrderLayout.setOrientation(LinearLayout.VERTICAL);
        layoutOrderLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutOrderLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        TextView layoutOrderHeader = new TextView(this);
        layoutOrderHeader.setText(getString(R.string.addNewData));
        layoutOrderHeader.setTextSize(18);
        layoutOrderHeader.setTextColor(Color.rgb(54,54,54));
        layoutOrderHeader.setPadding(dp5 * 3, dp5*2, dp5, 0);
        layoutOrderHeader.setGravity(Gravity.START);

        final TextView layoutOrderValue = new TextView(this);
        layoutOrderValue.setGravity(Gravity.START);
        layoutOrderValue.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
        layoutOrderValue.setTextColor(Color.rgb(120, 120, 120));
        layoutOrderValue.setTextSize(17);

        // Flips the side where new data is added and updates the label; the new value is only
        // saved by savePreferences.
        layoutOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutOrder) {
                    layoutOrder = false;
                    layoutOrderValue.setText(getString(R.string.NewOnRightText));
                }
                else {
                    layoutOrder = true;
                    layoutOrderValue.setText(getString(R.string.NewOnLeftText));
                }
            }
        });

        layoutOrderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // When finger is pressed down on layout, highlight the layout
                    case MotionEvent.ACTION_DOWN:
                        layoutOrderLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOrderLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        layoutOrderLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                        break;
                    default:
                        layoutOrderLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                }
                return false;
            }
        });

        // Initial label for the layout order row, false meaning new data on the right.
        if (layoutOrder) {
            layoutOrderValue.setText(getString(R.string.NewOnLeftText));
        }
        else {
            layoutOrderValue.setText(getString(R.string.NewOnRightText));
        }

        layoutOrderLayout.addView(layoutOrderHeader);
        layoutOrderLayout.addView(layoutOrderValue);

        // Add view to provide space - only if running on API 23 or greater;
        int dp20 = (int) (20*scale);
        // Blank white strip of 20 scaled units placed above the permission section.
        TextView textView = new TextView(this);
        textView.setHeight(dp20);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(" ");

        final LinearLayout permissionsLayout = new LinearLayout(this);
        permissionsLayout.setOrientation(LinearLayout.VERTICAL);
        permissionsLayout.setBackgroundColor(Color.WHITE);

        TextView permissionsView = new TextView(this);
        permissionsView.setBackgroundColor(Color.WHITE);
        permissionsView.setText(getString(R.string.PermissionExplanation));
        permissionsView.setPadding(dp5 * 3, dp5, dp5 * 3, dp5);
        permissionsView.setTextSize(16);
        // Elevation exists only from API 21, and this block is guarded by the API 23 check used
        // for runtime permissions.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionsView.setElevation(5);
        }
        permissionsLayout.addView(permissionsView);

        final LinearLayout storageLayout = new LinearLayout(this);
        storageLayout.setOrientation(LinearLayout.VERTICAL);
        storageLayout.setGravity(Gravity.CENTER_VERTICAL);
        storageLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);

        final LinearLayout smsLayout = new LinearLayout(this);
        smsLayout.setOrientation(LinearLayout.VERTICAL);
        smsLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Runtime permission requests start at API 23, so below that the storage and SMS rows are
        // never filled, wired or shown, and the status views stay null.
        if (Build.VERSION.SDK_INT >= 23) {

            TextView storageHeader = new TextView(this);
            storageHeader.setText(getString(R.string.StorageAccess));
            storageHeader.setTextSize(18);
            storageHeader.setTextColor(Color.rgb(54, 54, 54));
            storageHeader.setPadding(dp5 * 3, dp5*2, dp5, 0);
            storageHeader.setGravity(Gravity.START);

            TextView storageExplanation = new TextView(this);
            storageExplanation.setText(getString(R.string.StorageExplanation));
            storageExplanation.setTextSize(15);
            storageExplanation.setTextColor(Color.rgb(80, 80, 80));
            storageExplanation.setPadding(dp5 * 4, 0, dp5, dp5 * 2);
            storageExplanation.setGravity(Gravity.START);

            storageStatusView = new TextView(this);
            storageStatusView.setGravity(Gravity.START);
            storageStatusView.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
            storageStatusView.setTextColor(Color.rgb(120, 120, 120));
            storageStatusView.setTextSize(17);

            // The status shown reflects the permission at the moment the screen is built.
            int hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                storageStatusView.setText(getString(R.string.Approved));
            }
            else {
                storageStatusView.setText(getString(R.string.NotApproved));
            }

            storageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStoragePermission();
                }
            });

            storageLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // When finger is pressed down on layout, highlight the layout
                        case MotionEvent.ACTION_DOWN:
                            storageLayout.setBackgroundColor(Color.rgb(220,220,220));
                            break;
                        case MotionEvent.ACTION_UP:
                            storageLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            storageLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                            break;
                        default:
                            storageLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                    }
                    return false;
                }
            });

            storageLayout.addView(storageHeader);
            storageLayout.addView(storageExplanation);
            storageLayout.addView(storageStatusView);
            permissionsLayout.addView(storageLayout);

            TextView smsHeader = new TextView(this);
            smsHeader.setText(getString(R.string.SendSMS));
            smsHeader.setTextSize(18);
            smsHeader.setTextColor(Color.rgb(54, 54, 54));
            smsHeader.setPadding(dp5 * 3, dp5*2, dp5, 0);
            smsHeader.setGravity(Gravity.START);

            TextView smsExplanation = new TextView(this);
            smsExplanation.setText(getString(R.string.SMSExplanation));
            smsExplanation.setTextSize(15);
            smsExplanation.setTextColor(Color.rgb(80, 80, 80));
            smsExplanation.setPadding(dp5 * 4, 0, dp5, dp5 * 2);
            smsExplanation.setGravity(Gravity.START);

            smsStatusView = new TextView(this);
            smsStatusView.setGravity(Gravity.START);
            smsStatusView.setPadding(dp5 * 3, 0, dp5, dp5 * 2);
            smsStatusView.setTextColor(Color.rgb(120, 120, 120));
            smsStatusView.setTextSize(17);

            int hasSmsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
            if (hasSmsPermission == PackageManager.PERMISSION_GRANTED) {
                smsStatusView.setText(getString(R.string.Approved));
            }
            else {
                smsStatusView.setText(getString(R.string.NotApproved));
            }

            smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSmsPermission();
                }
            });

            smsLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // When finger is pressed down on layout, highlight the layout
                        case MotionEvent.ACTION_DOWN:
                            smsLayout.setBackgroundColor(Color.rgb(220,220,220));
                            break;
                        case MotionEvent.ACTION_UP:
                            smsLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            smsLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                            break;
                        default:
                            smsLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
                    }
                    return false;
                }
            });

            smsLayout.addView(smsHeader);
            smsLayout.addView(smsExplanation);
            smsLayout.addView(smsStatusView);
            // The SMS row is built in every API 23 and above case but attached only on devices
            // with telephony.
            if (hasTelephony) {
                permissionsLayout.addView(smsLayout);
            }

        }

        // Create toolbar
        Toolbar toolbar = new Toolbar(this);
        // setSupportActionBar must run before getSupportActionBar, which otherwise returns null
        // and would make the calls below throw.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP paints the arrow's opaque pixels white while keeping its shape.
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.InitialSetup));
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10);
        }

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(245, 245, 245));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(toolbar);

        final LinearLayout scrollLayout = new LinearLayout(this);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        scrollLayout.setBackgroundColor(Color.WHITE);
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // If screen is in Landscape orientation center the views
        if (screenWidth > screenHeight) {
            // In landscape a sixth of the width pads each side, e.g. 320 px on a 1920 px screen;
            // turning off clipping lets children draw into that padding.
            scrollLayout.setPadding(screenWidth / 6, 0, screenWidth / 6, 0);
            scrollLayout.setClipToPadding(false);
        }
        scrollLayout.addView(messageLayout);
        scrollLayout.addView(decimalLayout);
        scrollLayout.addView(colorSchemeLayout);
        scrollLayout.addView(layoutOrderLayout);
        // Spacer and permission section are added together and only where runtime permissions
        // exist.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollLayout.addView(textView);
            scrollLayout.addView(permissionsLayout);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.rgb(245, 245,245));
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fillViewport stretches the content to at least the screen height, so the white
        // background fills the view even when the rows are short.
        scrollView.setFillViewport(true);
        scrollView.addView(scrollLayout);
        // Put scrollView in containerLayout
        layout.addView(scrollView);
        // Set the layout view
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the blank menu and returns true so the toolbar shows it.
        getMenuInflater().inflate(R.menu.menu_blank, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow saves and finishes, the same as the back button.
            case android.R.id.home:
                savePreferences();
                this.finish();
                break;
        }
        // The super call runs for every item, including home after finish has been requested.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Updates the matching status row when a grant comes back. Both request codes are only
        // sent from rows that exist on API 23 and above, so the status views are set by the time
        // this runs.
        switch (requestCode) {
            case storagePermissionRequestCode: {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as not granted and leaves the status unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageStatusView.setText(getString(R.string.Approved));
                    // On a storage grant, onStoragePermissionGranted is called on a newly
                    // constructed TeacherAidePro object.
                    TeacherAidePro backupObj = new TeacherAidePro();
                    backupObj.onStoragePermissionGranted();
                }
                break;
            }
            case smsPermissionRequestCode: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    smsStatusView.setText(getString(R.string.Approved));
                }
                break;
            }
        }
    }

}
