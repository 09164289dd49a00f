/*
 * Builds, entirely in code, a settings screen for the random student feature and keeps each option
 * in the "UserDB" shared preferences. onCreate reads sizing values from the launching intent and
 * the current option values from the preferences. It then builds a toolbar and a scroll view with
 * rows for speech on or off, a link to the device speech settings, student availability, the
 * spoken name form, and a one-line message. Switch and row clicks store their option at once with
 * commit. The message is stored only by saveRandomMessage, which the back key, the toolbar up
 * arrow and onDestroy each call.
 */
package com.apps.ips.TeacherAideDemo2;

import android.annotation.TargetApi;
import android.content.Intent;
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
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsRandomOptions extends AppCompatActivity {

    // Preference modes and editors
    int preferencesMode = 0;
    SharedPreferences preferences;
    /**
     * One editor is reused for every write on this screen, and each caller commits right after
     * putting, so every change is stored synchronously.
     */
    SharedPreferences.Editor preferencesEditor;

    /**
     * Kept as fields because the row click listeners flip these switches. Calling setChecked with
     * a new state fires the switch's own listener, which does the saving.
     */
    SwitchCompat voiceCheckBox, resetListCheckBox;

    // Get device dimensions
    int screenWidth, screenHeight;
    Display display;

    // Variables from the launching intent:
    // scale, tabletSpacing
    // fontSize, deviceType
    double tabletSpacing;
    float scale;
    String deviceType, orientation;
    int fontSize, savedFontSize;
    boolean isLite;
    String market;
    /**
     * Mirror the stored options. When nothing is stored, randomVoiceEnabled defaults to true and
     * resetListEnabled and speakFirstNameOnly default to false.
     */
    boolean autoSelectEnabled, resetListEnabled, speakFirstNameOnly, randomVoiceEnabled;

    EditText messageInput;
    String randomMessage;
    TextView spokenNameSummary;
    TextView speechSettingsSummary;

    /**
     * Used for the availability switch feedback and for the device settings hint.
     */
    private void showToast(String messageText) {
        Toast toast = Toast.makeText(this, messageText, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Commits the message field under defaultRandomStudentMessage; for example "Good job, Sam" is
     * stored as "Good job  Sam". messageInput must already exist, so this works only after
     * onCreate has built the views.
     */
    public void saveRandomMessage() {

        randomMessage = messageInput.getText().toString();
        // Commas are replaced with spaces before saving
        randomMessage = randomMessage.replace(",", " ");

        preferencesEditor.putString("defaultRandomStudentMessage", randomMessage);
        preferencesEditor.commit();

    }

    @Override
    public void onBackPressed(){

        // The message field has no change listener, so its text is stored here before the activity
        // closes.
        saveRandomMessage();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mode 0 is Context.MODE_PRIVATE. The same "UserDB" file holds every option this screen
        // reads and writes.
        preferences = getSharedPreferences("UserDB", preferencesMode);
        preferencesEditor = preferences.edit();

        // The extras are read without checks, so the launching intent must carry them. deviceType
        // must be non-null because it is compared with equals below.
        Bundle data = getIntent().getExtras();
        tabletSpacing = data.getDouble("tabletSpacing");
        scale = data.getFloat("scale");
        deviceType = data.getString("deviceType");
        fontSize = data.getInt("fontSize");
        isLite = data.getBoolean("lite");
        market = data.getString("market");
        orientation = preferences.getString("orientation", "any");
        resetListEnabled = preferences.getBoolean("resetListEnabled", false);
        speakFirstNameOnly = preferences.getBoolean("speakFirstNameOnly", false);
        randomVoiceEnabled = preferences.getBoolean("randomVoiceEnabled", true);

        // Keeps the keyboard hidden on entry even though the screen contains an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());

        autoSelectEnabled = false;

        // The fontSize passed in the intent is replaced by a fixed size per device type: 16 for
        // "ltablet" and 14 otherwise. savedFontSize comes from the stored fontSize, with a default
        // of 18, 16 or 14 by device type.
        if (deviceType.equals("ltablet")) {
            savedFontSize = preferences.getInt("fontSize", 18);
            fontSize = 16;
        } else if (deviceType.equals("mtablet")) {
            savedFontSize = preferences.getInt("fontSize", 16);
            fontSize = 14;
        } else {
            fontSize = 14;
            savedFontSize = preferences.getInt("fontSize", 14);
        }

        // Find the width of the device (not including drawn portion at bottom)
        Point size = new Point();
        // In landscape screenWidth exceeds screenHeight, and that comparison selects the landscape
        // widths and padding below.
        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Find final width for textviews
        int finalTextWidth;
        // The second assignment in each branch sets the width used. Phones and "stablet" get 55%
        // of the screen width, landscape tablets 40%, portrait "ltablet" 60% and other portrait
        // tablets 50%. For example, a 1080-pixel-wide phone gives titles (int)(1080 * .55) = 594
        // pixels.
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            finalTextWidth = screenWidth;
            finalTextWidth = (int) (screenWidth * .55);
        } else {
            if (screenWidth > screenHeight) {
                finalTextWidth = screenWidth * 3 / 5;
                finalTextWidth = (int) (screenWidth * .4);
            } else {
                if (deviceType.equals("ltablet")) {
                    finalTextWidth = screenWidth * 4 / 5;
                    finalTextWidth = (int) (screenWidth * .6);
                } else {
                    finalTextWidth =(int)(screenWidth * .9);
                    finalTextWidth = (int) (screenWidth * .5);
                }
            }
        }


        // Main Layout
        LinearLayout mainRandomLayout = new LinearLayout(SettingsRandomOptions.this);
        // Stacks the toolbar on top, with the scroll view below filling the rest.
        mainRandomLayout.setOrientation(LinearLayout.VERTICAL);
        mainRandomLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);


        final Toolbar generalToolbar = new Toolbar(this);
        // The toolbar is built in code and installed as the action bar, so getSupportActionBar
        // returns it for the calls that follow.
        setSupportActionBar(generalToolbar);
        generalToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints the back arrow white so it matches the white title on the toolbar colour.
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        generalToolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.RandomSettings));
        // setElevation needs API 21, so older devices get a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            generalToolbar.setElevation((float) 10);
        }
        mainRandomLayout.addView(generalToolbar);


        ScrollView generalOptionsGroupScroll = new ScrollView(SettingsRandomOptions.this);
        // Scrollbars stay visible, and fillViewport stretches the content to at least the scroll
        // view's height.
        generalOptionsGroupScroll.setScrollbarFadingEnabled(false);
        generalOptionsGroupScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        generalOptionsGroupScroll.setFillViewport(true);

        LinearLayout randomSettingCatScrollContent = new LinearLayout(SettingsRandomOptions.this);
        randomSettingCatScrollContent.setOrientation(LinearLayout.VERTICAL);

        if (screenWidth > screenHeight) {
            // In landscape the rows are inset by a fifth of the width on each side. On a
            // 1920-pixel screen that is 384 pixels per side, leaving 1152 for the rows.
            randomSettingCatScrollContent.setPadding(screenWidth / 5, 0, screenWidth / 5, 0);
        }

        // Base spacing is scale times 5. With scale 2.0 this is 10, so each row gets 30 left, 20
        // top and bottom, and 10 right padding.
        final int settingGroupSpacing = (int) (scale * 5);


        final LinearLayout ttsSettingGroup = new LinearLayout(SettingsRandomOptions.this);
        ttsSettingGroup.setOrientation(LinearLayout.HORIZONTAL);
        ttsSettingGroup.setGravity(Gravity.CENTER_VERTICAL);
        ttsSettingGroup.setPadding(settingGroupSpacing * 3, settingGroupSpacing * 2, settingGroupSpacing, settingGroupSpacing * 2);
        // Tapping anywhere on the row flips randomVoiceEnabled and pushes it to the switch. The
        // switch state then changes, so its listener runs and commits the value.
        ttsSettingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (randomVoiceEnabled) {
                    randomVoiceEnabled = false;
                } else {
                    randomVoiceEnabled = true;
                }
                voiceCheckBox.setChecked(randomVoiceEnabled);
            }
        });


        // Shows a light grey press highlight on ACTION_DOWN and clears it on up, cancel and any
        // other action. Returning false leaves the event unconsumed, so the row's click listener
        // still fires. The other rows use the same scheme.
        ttsSettingGroup.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        int color = Color.rgb(220, 220, 220);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ttsSettingGroup.setBackgroundColor(color);
                        } else {
                            ttsSettingGroup.setBackgroundColor(color);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        ttsSettingGroup.setBackgroundColor(0);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        ttsSettingGroup.setBackgroundColor(0);

                        break;

                    default:

                        ttsSettingGroup.setBackgroundColor(0);

                        return false;
                }
                return false;
            }
        });


        final TextView ttsTitle = new TextView(SettingsRandomOptions.this);
        ttsTitle.setText(getString(R.string.TTS));
        // Titles are drawn 3 sp above the working font size, and switches and summaries 2 sp
        // above. With fontSize 14 these are 17 and 16.
        int setTextSize = fontSize + 3;
        ttsTitle.setTextSize(setTextSize);
        ttsTitle.setTextColor(Color.rgb(30, 30, 30));
        // Fixing the title width sets where the switch starts in this horizontal row.
        ttsTitle.setWidth(finalTextWidth);

        voiceCheckBox = new SwitchCompat(SettingsRandomOptions.this);

        // The initial state is set before the listener is attached, so building the screen does
        // not write the preference.
        voiceCheckBox.setChecked(randomVoiceEnabled);
        voiceCheckBox.setTextSize(fontSize + 2);

        // Taps on the switch and taps on the row both end here. The switch state is copied into
        // randomVoiceEnabled and committed.
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    randomVoiceEnabled = true;
                } else {

                    randomVoiceEnabled = false;

                }
                preferencesEditor.putBoolean("randomVoiceEnabled", randomVoiceEnabled);
                preferencesEditor.commit();
            }
        });

        ttsSettingGroup.addView(ttsTitle);
        ttsSettingGroup.addView(voiceCheckBox);





        // Speech Settings Group
        final LinearLayout ttsSpeedSettingGroup = new LinearLayout(SettingsRandomOptions.this);
        ttsSpeedSettingGroup.setOrientation(LinearLayout.VERTICAL);
        ttsSpeedSettingGroup.setGravity(Gravity.CENTER_VERTICAL);
        ttsSpeedSettingGroup.setPadding(settingGroupSpacing * 3, settingGroupSpacing * 2, settingGroupSpacing, settingGroupSpacing * 2);
        ttsSpeedSettingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the device's main settings screen, and a long toast tells the user which
                // page to open from there. The hint text is a fixed English string, not a
                // resource.
                Intent launchIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(launchIntent);
                showToast("Go to Language & Input > Text-to-speech");
            }
        });


        ttsSpeedSettingGroup.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        int color = Color.rgb(220, 220, 220);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ttsSpeedSettingGroup.setBackgroundColor(color);
                        } else {
                            ttsSpeedSettingGroup.setBackgroundColor(color);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        ttsSpeedSettingGroup.setBackgroundColor(0);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        ttsSpeedSettingGroup.setBackgroundColor(0);

                        break;

                    default:

                        ttsSpeedSettingGroup.setBackgroundColor(0);

                        return false;
                }
                return false;
            }
        });


        final TextView ttsSpeechSettingsTitle = new TextView(SettingsRandomOptions.this);
        ttsSpeechSettingsTitle.setText(getString(R.string.VoiceSpeed));
        setTextSize = fontSize + 3;
        ttsSpeechSettingsTitle.setTextSize(setTextSize);
        ttsSpeechSettingsTitle.setTextColor(Color.rgb(30, 30, 30));


        speechSettingsSummary = new TextView(SettingsRandomOptions.this);
        speechSettingsSummary.setText(getString(R.string.DeviceSpeechSettings));
        int speechSpeedTextSize = fontSize + 2;
        speechSettingsSummary.setTextSize(speechSpeedTextSize);
        speechSettingsSummary.setTextColor(Color.rgb(120, 120, 120));



        ttsSpeedSettingGroup.addView(ttsSpeechSettingsTitle);
        ttsSpeedSettingGroup.addView(speechSettingsSummary);


        // My Students Settings Group
        final LinearLayout myStudentsSettingGroup = new LinearLayout(SettingsRandomOptions.this);
        myStudentsSettingGroup.setOrientation(LinearLayout.HORIZONTAL);
        myStudentsSettingGroup.setGravity(Gravity.CENTER_VERTICAL);
        myStudentsSettingGroup.setPadding(settingGroupSpacing * 3, settingGroupSpacing * 2, settingGroupSpacing, settingGroupSpacing * 2);
        myStudentsSettingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A checked switch means resetListEnabled is false, so the row flips the field and
                // sets the switch to its opposite. The switch therefore changes state, and its
                // listener shows the toast and commits. For example, false becomes true and the
                // switch goes from on to off.
                if (resetListEnabled) {
                    resetListEnabled = false;
                } else {
                    resetListEnabled = true;
                }
                if (resetListEnabled) {
                    resetListCheckBox.setChecked(false);
                } else {
                    resetListCheckBox.setChecked(true);
                }


            }
        });


        myStudentsSettingGroup.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        int color = Color.rgb(220, 220, 220);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            myStudentsSettingGroup.setBackgroundColor(color);
                        } else {
                            myStudentsSettingGroup.setBackgroundColor(color);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        myStudentsSettingGroup.setBackgroundColor(0);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        myStudentsSettingGroup.setBackgroundColor(0);

                        break;

                    default:

                        myStudentsSettingGroup.setBackgroundColor(0);

                        return false;
                }
                return false;
            }
        });


        final TextView myStudentsTitle = new TextView(SettingsRandomOptions.this);
        myStudentsTitle.setText(getString(R.string.StudentAvailability));
        setTextSize = fontSize + 3;
        myStudentsTitle.setTextSize(setTextSize);
        myStudentsTitle.setTextColor(Color.rgb(30, 30, 30));
        myStudentsTitle.setWidth(finalTextWidth);

        resetListCheckBox = new SwitchCompat(SettingsRandomOptions.this);

        // Shown inverted: the switch is on when resetListEnabled is false. It is set before the
        // listener is attached, so no toast appears when the screen opens.
        resetListCheckBox.setChecked(!resetListEnabled);
        resetListCheckBox.setTextSize(fontSize + 2);

        // A checked switch stores resetListEnabled false and shows CallOneTimeMessage, and an
        // unchecked switch stores true and shows CallMultipleTimesMessage. Every change, from the
        // switch or the row, commits at once.
        resetListCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    resetListEnabled = false;

                    showToast(getString(R.string.CallOneTimeMessage));
                } else {

                    resetListEnabled = true;
                    showToast(getString(R.string.CallMultipleTimesMessage));
                }
                preferencesEditor.putBoolean("resetListEnabled", resetListEnabled);
                preferencesEditor.commit();
            }
        });


        myStudentsSettingGroup.addView(myStudentsTitle);
        myStudentsSettingGroup.addView(resetListCheckBox);


        final LinearLayout spokenNameGroup = new LinearLayout(SettingsRandomOptions.this);
        spokenNameGroup.setOrientation(LinearLayout.VERTICAL);
        spokenNameGroup.setGravity(Gravity.CENTER_VERTICAL);
        spokenNameGroup.setPadding(settingGroupSpacing * 3, settingGroupSpacing * 2, settingGroupSpacing, settingGroupSpacing * 2);
        // This row has no switch; its summary text shows the current choice. The click flips
        // speakFirstNameOnly, swaps the summary string and commits by itself.
        spokenNameGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (speakFirstNameOnly) {
                    speakFirstNameOnly = false;
                    spokenNameSummary.setText(getString(R.string.SpeakFirstAndLastNameText));
                } else {
                    speakFirstNameOnly = true;
                    spokenNameSummary.setText(getString(R.string.SpeakFirstNameText));
                }

                preferencesEditor.putBoolean("speakFirstNameOnly", speakFirstNameOnly);
                preferencesEditor.commit();
            }
        });


        spokenNameGroup.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        int color = Color.rgb(220, 220, 220);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            spokenNameGroup.setBackgroundColor(color);
                        } else {
                            spokenNameGroup.setBackgroundColor(color);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        spokenNameGroup.setBackgroundColor(0);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        spokenNameGroup.setBackgroundColor(0);

                        break;

                    default:

                        spokenNameGroup.setBackgroundColor(0);

                        return false;
                }
                return false;
            }
        });


        final TextView spokenNameText = new TextView(SettingsRandomOptions.this);
        spokenNameText.setText(getString(R.string.SpokenName));
        int textSize = fontSize + 3;
        spokenNameText.setTextSize(textSize);
        spokenNameText.setTextColor(Color.rgb(30, 30, 30));

        spokenNameSummary = new TextView(SettingsRandomOptions.this);
        int spokenNameSummarySize = fontSize + 2;
        spokenNameSummary.setTextSize(spokenNameSummarySize);
        spokenNameSummary.setTextColor(Color.rgb(120, 120, 120));

        // Uses the same two strings as the row's click handler, so the summary matches the stored
        // choice from the start.
        if (speakFirstNameOnly) {
            spokenNameSummary.setText(getString(R.string.SpeakFirstNameText));
        } else {
            spokenNameSummary.setText(getString(R.string.SpeakFirstAndLastNameText));

        }

        spokenNameGroup.addView(spokenNameText);
        spokenNameGroup.addView(spokenNameSummary);


        //Message header
        final LinearLayout messageTextHeader = new LinearLayout(SettingsRandomOptions.this);
        messageTextHeader.setOrientation(LinearLayout.VERTICAL);
        messageTextHeader.setGravity(Gravity.CENTER_VERTICAL);
        messageTextHeader.setPadding(settingGroupSpacing * 3, settingGroupSpacing * 2, settingGroupSpacing, settingGroupSpacing * 2);

        final TextView randomMessageTextTitle = new TextView(SettingsRandomOptions.this);


        setTextSize = fontSize + 3;
        randomMessageTextTitle.setTextSize(setTextSize);
        randomMessageTextTitle.setText(getString(R.string.RandomMessageHeader));
        randomMessageTextTitle.setTextColor(Color.rgb(30, 30, 30));
        randomMessageTextTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Falls back to the DefaultRandomMessage1 string when nothing is stored yet. A stored
        // message already has its commas replaced.
        randomMessage = preferences.getString("defaultRandomStudentMessage", getString(R.string.DefaultRandomMessage1));

        messageInput = new EditText(SettingsRandomOptions.this);

        messageInput.setText(randomMessage);
        messageInput.setTextSize(fontSize + 2);

        messageInput.setSingleLine(true);

        messageTextHeader.addView(randomMessageTextTitle);
        messageTextHeader.addView(messageInput);

        final LinearLayout scrollContentWrapper = new LinearLayout(SettingsRandomOptions.this);
        scrollContentWrapper.setOrientation(LinearLayout.VERTICAL);
        scrollContentWrapper.addView(ttsSettingGroup);
        // The speech settings row is left out when Build.MANUFACTURER is exactly "Amazon". The
        // other four rows are always added, in this order.
        if (!(android.os.Build.MANUFACTURER.equals("Amazon")) ) {
            scrollContentWrapper.addView(ttsSpeedSettingGroup);
        }
        scrollContentWrapper.addView(myStudentsSettingGroup);
        scrollContentWrapper.addView(spokenNameGroup);
        scrollContentWrapper.addView(messageTextHeader);




        randomSettingCatScrollContent.addView(scrollContentWrapper);

        generalOptionsGroupScroll.addView(randomSettingCatScrollContent);
        mainRandomLayout.addView(generalOptionsGroupScroll);



        // Installs the whole view tree built in code; no layout resource is used.
        setContentView(mainRandomLayout);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    protected void onDestroy(){

        // Stores the message once more as the activity is destroyed. After the back key or the up
        // arrow, saveRandomMessage has already run, so the same text is written twice.
        super.onDestroy();

        saveRandomMessage();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar up arrow saves and finishes like the back key. The call still falls
            // through to super, whose result is returned.
            case android.R.id.home:

                    saveRandomMessage();


                finish();

                break;




        }


        return super.onOptionsItemSelected(item);
    }





}
