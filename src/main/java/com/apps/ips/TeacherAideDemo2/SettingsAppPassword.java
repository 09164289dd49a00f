/*
 * Settings screen where the user sets a four-digit app password, a security question and its
 * answer, and turns password protection on or off. Each value is stored in the "UserDB" shared
 * preferences. onCreate loads the stored values and launch extras, builds every row in code, and
 * wires the rows to showPasswordDialog or editSecurityField. Both dialogs update the shared
 * fields, the row text and the editor. Each save path then re-runs one check that unchecks and
 * disables the switch whenever any of the three values is empty. The switch's own listener writes
 * appPasswordStatus and commits on every state change, so a setChecked call from code that changes
 * the state is persisted as well.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The fields are shared between onCreate and the two dialog methods. The dialog callbacks change
 * them directly, so the in-memory values, the row text and the stored preferences must be kept in
 * step by hand on every path.
 */
public class SettingsAppPassword extends android.support.v7.app.AppCompatActivity {
    int screenWidth, screenHeight, fontSize, bodyTextSize;
    double tabletSpacing;
    float scale;
    /**
     * An empty string in appPassword, securityQuestion or securityAnswer means "not set". That
     * rule drives the NotSet labels and whether the switch may be enabled.
     */
    String deviceType, orientation, securityQuestion, securityAnswer, appPassword, marketName;
    /**
     * Zero is the private mode value passed to getSharedPreferences.
     */
    int preferencesMode = 0;
    Display display;
    SharedPreferences preferences;
    /**
     * Created once in onCreate and reused by every listener. Puts stay pending until one of the
     * commit calls writes them synchronously.
     */
    SharedPreferences.Editor preferencesEditor;
    boolean appPasswordEnabled, liteMode;
    /**
     * Enabled only while all three credential values are non-empty; otherwise it is forced
     * unchecked and disabled.
     */
    SwitchCompat passwordToggle;
    TextView passwordView, questionView, answerView;

    /**
     * Used for the validation and criteria messages; LENGTH_LONG keeps them on screen longer.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * field must be "question" or "answer". Any other string opens an empty box, and Save then
     * only re-runs the switch check and commits.
     */
    public void editSecurityField(final String field) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // Padding scales with the scale extra. For example, scale 2.0 gives 10, so the box is
        // inset 20 on every side.
        int padding = (int) (5 * scale);
        LinearLayout fieldLayout = new LinearLayout(this);
        fieldLayout.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);

        // For example, scale 1.5 gives a minimum width of 300.
        int editTextSize = (int) (200 * scale);
        final EditText input = new EditText(this);
        input.setMinimumWidth(editTextSize);
        input.setSingleLine(true);
        // Prefilling with the current value means pressing Save without typing keeps it unchanged.
        if (field.equals("question")) {
            input.setText(securityQuestion);
            input.setHint(getString(R.string.SecurityQuestion));
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (field.equals("answer")) {
            input.setText(securityAnswer);
            input.setHint(getString(R.string.SecurityAnswer));
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        fieldLayout.addView(input);

        alert.setView(fieldLayout);
        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Text is not trimmed, so a single space counts as set. Only a truly empty box
                // clears the value and shows NotSet.
                if (!input.getText().toString().equals("")) {
                    if (field.equals("question")) {
                        securityQuestion = input.getText().toString();
                        questionView.setText(securityQuestion);
                        preferencesEditor.putString("appPasswordQuestion", securityQuestion);
                    } else if (field.equals("answer")) {
                        securityAnswer = input.getText().toString();
                        preferencesEditor.putString("appPasswordAnswer", securityAnswer);
                        answerView.setText(securityAnswer);
                    }
                } else {
                    if (field.equals("question")) {
                        securityQuestion = ("");
                        questionView.setText(getString(R.string.NotSet));
                        preferencesEditor.putString("appPasswordQuestion", securityQuestion);
                    } else if (field.equals("answer")) {
                        securityAnswer = ("");
                        answerView.setText(getString(R.string.NotSet));
                        preferencesEditor.putString("appPasswordAnswer", securityAnswer);
                    }
                }
                // Example: password "1234" and a question are set, and the answer is cleared here.
                // The switch is unchecked, disabled and appPasswordStatus is written false. The
                // setChecked call also fires the switch listener, which writes the same false.
                if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
                    appPasswordEnabled = false;
                    preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                    passwordToggle.setChecked(false);
                    passwordToggle.setEnabled(false);
                } else {
                    passwordToggle.setEnabled(true);
                }
                // One commit writes the text change and any status change together.
                preferencesEditor.commit();
            }
        });
        // Cancel writes nothing, so the stored value and the row text stay as they were.
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();
    }

    /**
     * Shows an entry field and a confirmation field side by side. On Save, the password is stored
     * only when both hold the same four characters; any other outcome clears it.
     */
    public void showPasswordDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        int padding = (int) (5 * scale);
        LinearLayout passwordLayout = new LinearLayout(this);
        passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
        passwordLayout.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);

        // Each field is 100 times scale wide; for example, scale 2.0 gives 200.
        int editTextSize = (int) (100 * scale);
        InputFilter[] FilterArray = new InputFilter[1];
        // The four-character cap stops typing beyond four. The later length check can therefore
        // only fail for shorter entries. The same filter array is shared by both fields.
        FilterArray[0] = new InputFilter.LengthFilter(4);
        final EditText passwordInput = new EditText(this);
        passwordInput.setWidth(editTextSize);
        passwordInput.setFilters(FilterArray);
        // Both fields use the phone-style keypad.
        passwordInput.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText verifyInput = new EditText(this);
        verifyInput.setWidth(editTextSize);
        verifyInput.setFilters(FilterArray);
        verifyInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Prefilling both fields with the stored password means Save with no edits passes every
        // check and stores the same value again.
        if (!appPassword.equals("")) {
            passwordInput.setText(appPassword);
            verifyInput.setText(appPassword);
        }

        passwordLayout.addView(passwordInput);
        passwordLayout.addView(verifyInput);

        alert.setView(passwordLayout);
        alert.setTitle(getString(R.string.AppPasswordHeader));
        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String enteredPassword = passwordInput.getText().toString();
                String verifiedPassword = verifyInput.getText().toString();

                // There are four outcomes. Both fields empty or only one empty clears the password
                // silently. Lengths other than four clear it with a warning. Two different
                // four-character values clear it with a mismatch message. Two equal four-character
                // values save it.
                if (!enteredPassword.equals("") && !verifiedPassword.equals("")) {
                    if (enteredPassword.length() == 4 && verifiedPassword.length() == 4) {
                        if (enteredPassword.equals(verifiedPassword)) {
                            appPassword = enteredPassword;
                            preferencesEditor.putString("appPassword", enteredPassword);
                            // The row shows a fixed mask, never the digits.
                            passwordView.setText("* * * *");
                            // appPassword is non-empty on this path, so only a missing question or
                            // answer keeps the switch disabled.
                            if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
                                appPasswordEnabled = false;
                                preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                                passwordToggle.setChecked(false);
                                passwordToggle.setEnabled(false);
                            } else {
                                passwordToggle.setEnabled(true);
                            }
                            preferencesEditor.commit();
                        } else {
                            // A mismatch such as "1234" against "1243" also discards the password
                            // stored before the dialog opened.
                            showToast(getString(R.string.PasswordDontMatchMessage));
                            passwordView.setText(getString(R.string.NotSet));
                            appPassword = "";
                            preferencesEditor.putString("appPassword", appPassword);
                            if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
                                appPasswordEnabled = false;
                                preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                                passwordToggle.setChecked(false);
                                passwordToggle.setEnabled(false);
                            } else {
                                passwordToggle.setEnabled(true);
                            }
                            preferencesEditor.commit();
                        }
                    } else {
                        // For example, "123" and "123" land here. The password is cleared and the
                        // switch is forced off before the shared check, which then repeats the
                        // same result because appPassword is now empty.
                        showToast(getString(R.string.PasswordLengthWarning));
                        passwordView.setText(getString(R.string.NotSet));
                        appPassword = "";
                        preferencesEditor.putString("appPassword", "");
                        passwordToggle.setChecked(false);
                        passwordToggle.setEnabled(false);
                        preferencesEditor.putBoolean("appPasswordStatus", false);
                        if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
                            appPasswordEnabled = false;
                            preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                            passwordToggle.setChecked(false);
                            passwordToggle.setEnabled(false);
                        } else {
                            passwordToggle.setEnabled(true);
                        }
                        preferencesEditor.commit();
                    }
                } else {
                    // Reached when either field is empty, such as after deleting the prefilled
                    // digits. The stored password is removed with no message.
                    passwordView.setText(getString(R.string.NotSet));
                    appPassword = "";
                    preferencesEditor.putString("appPassword", appPassword);
                    if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
                        appPasswordEnabled = false;
                        preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                        passwordToggle.setChecked(false);
                        passwordToggle.setEnabled(false);
                    } else {
                        passwordToggle.setEnabled(true);
                    }
                    preferencesEditor.commit();
                }
            }
        });
        // Cancel leaves the stored password and the switch untouched.
        alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("UserDB", preferencesMode);
        preferencesEditor = preferences.edit();

        Bundle extras = getIntent().getExtras();
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        orientation = preferences.getString("orientation", "any");
        liteMode = extras.getBoolean("lite");
        marketName = extras.getString("market");

        // Large and medium tablets get larger default font sizes; every other device type gets 14.
        // Row labels use bodyTextSize + 3 and values use + 2. For example, "ltablet" gives 19 and
        // 18.
        if (deviceType.equals("ltablet")) {
            fontSize = preferences.getInt("fontSize", 18);
            bodyTextSize = 16;
        } else if (deviceType.equals("mtablet")) {
            fontSize = preferences.getInt("fontSize", 16);
            bodyTextSize = 14;
        } else {
            fontSize = preferences.getInt("fontSize", 14);
            bodyTextSize = 14;
        }

        // The status is loaded as stored, but the check after the switch listener is attached can
        // still force it off.
        appPasswordEnabled = preferences.getBoolean("appPasswordStatus", false);
        appPassword = preferences.getString("appPassword", "");
        securityQuestion = preferences.getString("appPasswordQuestion", "");
        securityAnswer = preferences.getString("appPasswordAnswer", "");

        // The screen size sets the container and label widths below and decides which layout
        // branch is taken.
        Point point = new Point();
        display = getWindowManager().getDefaultDisplay();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        Toolbar toolbar = new Toolbar(this);
        // The toolbar becomes the action bar with an up arrow. Pressing it is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Tints the back arrow white to match the white title on the toolbar colour.
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.AppPasswordText));
        // setElevation exists only from API level 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10);
        }
        mainLayout.addView(toolbar);

        ScrollView scrollView = new ScrollView(this);
        // Keeps the scrollbar visible instead of fading it out.
        scrollView.setScrollbarFadingEnabled(false);

        int leftContainerWidth, labelWidth;
        // Phones and small tablets use the full width. Example for a 1280x800 landscape tablet:
        // container 768 (3/5) and label 512 (0.4). For 800x1280 portrait: container 640 (4/5) and
        // label 440 (0.55).
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            leftContainerWidth = screenWidth;
            labelWidth = (int) (screenWidth * .55);
        } else {
            if (screenWidth < screenHeight) {
                leftContainerWidth = screenWidth * 4 / 5;
                labelWidth = (int) (screenWidth * .55);
            } else {
                leftContainerWidth = screenWidth * 3 / 5;
                labelWidth = (int) (screenWidth * .4);
            }
        }

        LinearLayout leftContainer = new LinearLayout(this);
        leftContainer.setOrientation(LinearLayout.VERTICAL);
        leftContainer.setLayoutParams(new LinearLayout.LayoutParams(leftContainerWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftBlock = new LinearLayout(this);
        leftBlock.setOrientation(LinearLayout.VERTICAL);
        leftBlock.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout rightBlock = new LinearLayout(this);
        rightBlock.setOrientation(LinearLayout.VERTICAL);
        rightBlock.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT));

        // Shared unit for the row insets below. Rows use three units on the left so their text
        // sits further in than the message.
        int padding = (int) (5 * scale);
        TextView messageView = new TextView(this);
        messageView.setTextSize(bodyTextSize + 2);
        messageView.setPadding(padding * 2, padding, padding, padding * 2);
        messageView.setText(getString(R.string.AppPasswordMessage));

        final LinearLayout passwordLayout = new LinearLayout(this);
        passwordLayout.setOrientation(LinearLayout.VERTICAL);
        passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
        passwordLayout.setPadding(padding * 3, padding * 2, padding, padding * 2);
        // Tapping the password row opens the two-field password dialog.
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });
        // Greys the row on press and clears it on every other action, including moves. Returning
        // false leaves the event unconsumed so the click listener still runs.
        passwordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        passwordLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        passwordLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        passwordLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    default: {
                        passwordLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }
                return false;
            }
        });

        TextView passwordLabel = new TextView(this);
        passwordLabel.setText(getString(R.string.AppPasswordText));
        passwordLabel.setTextSize(bodyTextSize + 3);
        passwordLabel.setTextColor(Color.rgb(30, 30, 30));
        passwordLabel.setGravity(Gravity.START);

        passwordView = new TextView(this);
        passwordView.setTextSize(bodyTextSize + 2);
        passwordView.setGravity(Gravity.START);
        passwordView.setTextColor(Color.rgb(120, 120, 120));

        passwordLayout.addView(passwordLabel);
        passwordLayout.addView(passwordView);
        // When a password is stored, a masked placeholder is shown rather than its digits.
        if (appPassword.equals("")) {
            passwordView.setText(getString(R.string.NotSet));
        } else {
            passwordView.setText("* * * * * * * *");
        }

        final LinearLayout questionLayout = new LinearLayout(this);
        questionLayout.setOrientation(LinearLayout.VERTICAL);
        questionLayout.setGravity(Gravity.CENTER_VERTICAL);
        questionLayout.setPadding(padding * 3, padding * 2, padding, padding * 2);
        // Opens the single-field editor for the question.
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSecurityField("question");
            }
        });
        questionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        questionLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        questionLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        questionLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    default: {
                        questionLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }
                return false;
            }
        });

        TextView questionLabel = new TextView(this);
        questionLabel.setText(getString(R.string.SecurityQuestion));
        questionLabel.setTextSize(bodyTextSize + 3);
        questionLabel.setTextColor(Color.rgb(30, 30, 30));
        questionLabel.setGravity(Gravity.START);

        questionView = new TextView(this);
        questionView.setTextSize(bodyTextSize + 2);
        questionView.setGravity(Gravity.START);
        questionView.setTextColor(Color.rgb(120, 120, 120));
        // Shows the stored question text, or NotSet when it is empty.
        if (securityQuestion.equals("")) {
            questionView.setText(getString(R.string.NotSet));
        } else {
            questionView.setText(securityQuestion);
        }

        questionLayout.addView(questionLabel);
        questionLayout.addView(questionView);

        final LinearLayout answerLayout = new LinearLayout(this);
        answerLayout.setOrientation(LinearLayout.VERTICAL);
        answerLayout.setGravity(Gravity.CENTER_VERTICAL);
        answerLayout.setPadding(padding * 3, padding * 2, padding, padding * 2);
        // Opens the single-field editor for the answer.
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSecurityField("answer");
            }
        });
        answerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        answerLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        answerLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        answerLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    default: {
                        answerLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }
                return false;
            }
        });

        TextView answerLabel = new TextView(this);
        answerLabel.setText(getString(R.string.SecurityAnswer));
        answerLabel.setTextSize(bodyTextSize + 3);
        answerLabel.setTextColor(Color.rgb(30, 30, 30));
        answerLabel.setGravity(Gravity.START);

        answerView = new TextView(this);
        answerView.setTextSize(bodyTextSize + 2);
        answerView.setGravity(Gravity.START);
        answerView.setTextColor(Color.rgb(120, 120, 120));
        // Shows the stored answer text, or NotSet when it is empty.
        if (securityAnswer.equals("")) {
            answerView.setText(getString(R.string.NotSet));
        } else {
            answerView.setText(securityAnswer);
        }

        answerLayout.addView(answerLabel);
        answerLayout.addView(answerView);

        final LinearLayout passwordToggleLayout = new LinearLayout(this);
        passwordToggleLayout.setOrientation(LinearLayout.HORIZONTAL);
        passwordToggleLayout.setGravity(Gravity.START);
        passwordToggleLayout.setPadding(padding * 3, padding * 2, padding, padding * 2);
        // Tapping anywhere on the row flips the switch through setChecked, which fires the switch
        // listener to persist the new state. A disabled switch is left alone and a toast explains
        // that a value is missing.
        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordToggle.isEnabled()) {
                    if (appPasswordEnabled) {
                        passwordToggle.setChecked(false);
                    } else {
                        passwordToggle.setChecked(true);
                    }
                } else {
                    showToast(getString(R.string.PasswordCriteriaMissing));
                }
            }
        });
        passwordToggleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        passwordToggleLayout.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        passwordToggleLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        passwordToggleLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                    default: {
                        passwordToggleLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }
                return false;
            }
        });

        TextView passwordToggleLabel = new TextView(this);
        passwordToggleLabel.setText(getString(R.string.EnableAppPassword));
        passwordToggleLabel.setTextSize(bodyTextSize + 3);
        passwordToggleLabel.setTextColor(Color.rgb(30, 30, 30));
        passwordToggleLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The fixed label width pushes the switch to a set offset from the row start.
        passwordToggleLabel.setWidth(labelWidth);

        passwordToggle = new SwitchCompat(this);
        // Set before the listener is attached, so restoring the stored state writes nothing back.
        passwordToggle.setChecked(appPasswordEnabled);
        // Persists every state change, whether from a user tap, the row click or a setChecked call
        // from code.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appPasswordEnabled = true;
                } else {
                    appPasswordEnabled = false;
                }
                preferencesEditor.putBoolean("appPasswordStatus", appPasswordEnabled);
                preferencesEditor.commit();
            }
        });
        // Runs after the listener is attached. If the stored status was true but a value is empty,
        // unchecking here also writes false to the preferences.
        if (appPassword.equals("") || securityQuestion.equals("") || securityAnswer.equals("")) {
            passwordToggle.setChecked(false);
            passwordToggle.setEnabled(false);
        } else {
            passwordToggle.setEnabled(true);
        }

        passwordToggleLayout.addView(passwordToggleLabel);
        passwordToggleLayout.addView(passwordToggle);

        // Both branches add the same rows in the same order: message, password, question, answer,
        // then the switch. The whole column sits inside the scroll view.
        if (screenWidth <= screenHeight) {
            leftContainer.addView(messageView);
            leftContainer.addView(passwordLayout);
            leftContainer.addView(questionLayout);
            leftContainer.addView(answerLayout);
            leftContainer.addView(passwordToggleLayout);
            mainLayout.addView(leftContainer);
            scrollView.addView(mainLayout);
        } else {
            leftContainer.addView(messageView);
            leftContainer.addView(passwordLayout);
            leftContainer.addView(questionLayout);
            leftContainer.addView(answerLayout);
            leftContainer.addView(passwordToggleLayout);
            mainLayout.addView(leftContainer);
            scrollView.addView(mainLayout);
        }

        setContentView(scrollView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar gets the menu_blank resource as its options menu.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The item is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
