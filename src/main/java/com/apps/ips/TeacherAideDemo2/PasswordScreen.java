/*
 * Blocks the app behind a four-digit PIN stored in the "UserDB" preferences, together with a
 * recovery question and answer. onCreate loads those three strings and builds a centered, masked
 * entry field. Its text watcher checks the PIN as soon as four characters are present, and on a
 * match it records appPasswordCounter as 1 and closes the screen. The back button is ignored, so
 * the screen is left only with the correct PIN. The recovery dialog shows the stored PIN in a
 * toast when the answer matches, ignoring case.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordScreen extends Activity {

    //shared preferences storage...
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int privateMode = 0; //shared preferences mode - private...
    /**
     * These are read once in onCreate and are not reloaded while the screen stays open.
     */
    String password, passwordQuestion, passwordAnswer;

    //utility function to show toasts with a common line of code...
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a dialog showing the stored question above an answer field; the answer is checked
     * only when the Recover button is pressed.
     */
    public void showRecoverDialog() {
        LinearLayout l1 = new LinearLayout(this);
        l1.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText(passwordQuestion);
        question.setTextSize(18);
        final EditText answer = new EditText(this);
        l1.addView(question);
        l1.addView(answer);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.RecoverPasswordMessage));
        alertDialogBuilder.setView(l1);
        alertDialogBuilder.setPositiveButton(getString(R.string.RecoverText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String checkAnswer = answer.getText().toString();
                // The comparison ignores case but does not trim, so an answer with an extra
                // trailing space does not match.
                if (checkAnswer.equalsIgnoreCase(passwordAnswer)) {
                    showToast(getString(R.string.YourPasswordIs) + password);
                } else {
                    showToast(getString(R.string.RecoverMessage));
                }
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The body is left empty, so back presses do nothing and the screen stays until the PIN check
     * finishes it.
     */
    @Override
    public void onBackPressed() {
        //ignore to prevent back button from returning to the previous screen...

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //restore preferences...
        prefs = getSharedPreferences("UserDB", privateMode);
        prefsEditor = prefs.edit();
        password = prefs.getString("appPassword", "");
        passwordQuestion = prefs.getString("appPasswordQuestion", "");
        passwordAnswer = prefs.getString("appPasswordAnswer", "");

        // Weight 1 is shared by the spacers, the entry field and the button, so in each row the
        // middle view gets one third of the width.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2, 1.0f);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);

        LinearLayout innerLayout2 = new LinearLayout(this);
        innerLayout2.setOrientation(LinearLayout.HORIZONTAL);
        //following single length filter is shared among the single digit EditText views...
        InputFilter[] inputFilter = new InputFilter[]{new InputFilter.LengthFilter(1)};

        TextView left = new TextView(this);
        left.setText(" ");
        left.setLayoutParams(rowParams);

        TextView right = new TextView(this);
        right.setText(" ");
        right.setLayoutParams(rowParams);

        EditText passwordText2 = new EditText(this);
        passwordText2.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordText2.setFilters(inputFilter);
        passwordText2.setLayoutParams(rowParams);


        EditText passwordText3 = new EditText(this);
        passwordText3.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordText3.setFilters(inputFilter);
        passwordText3.setLayoutParams(rowParams);

        EditText passwordText1 = new EditText(this);
        passwordText1.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordText1.setFilters(inputFilter);
        passwordText1.setLayoutParams(rowParams);

        InputFilter[] filterArray = new InputFilter[1];
        // The cap of four characters, together with the length check in afterTextChanged, means
        // the PIN is checked only when exactly four characters are present.
        filterArray[0] = new InputFilter.LengthFilter(4);
        final EditText passwordText = new EditText(this);
        passwordText.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordText.setFilters(filterArray);
        passwordText.setLayoutParams(rowParams);
        // Masks the typed digits while keeping their real values for the comparison.
        passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordText.setGravity(Gravity.CENTER_HORIZONTAL);
        passwordText.setTextSize(24);
        passwordText.setHint("4 digits");
        // When the field gains focus, the window asks to keep the soft keyboard visible.
        passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A wrong PIN leaves the text in place and shows a toast, so the user must delete
                // a character. Each edit that brings the length back to four checks the PIN again.
                if (s.length() > 3) {
                    String password1 = "";
                    password1 += passwordText.getText().toString();
                    if (password1.equals(password)) {
                        // The counter is committed synchronously before finish(), so it is already
                        // saved when the screen closes.
                        prefsEditor.putInt("appPasswordCounter", 1);
                        prefsEditor.commit();
                        finish();
                    } else {
                        showToast(getString(R.string.IncorrectPasswordMessage));
                    }
                }
            }
        });

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        Button lostPassword = new Button(this);
        lostPassword.setText(getString(R.string.ForgotPasswordMessage));
        lostPassword.setLayoutParams(rowParams);
        lostPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRecoverDialog();
            }
        });

        TextView left2 = new TextView(this);
        left2.setText(" ");
        left2.setLayoutParams(rowParams);

        TextView right2 = new TextView(this);
        right2.setText(" ");
        right2.setLayoutParams(rowParams);

        // The blank views on both sides center the recovery button.
        buttonRow.addView(left2);
        buttonRow.addView(lostPassword);
        buttonRow.addView(right2);

        innerLayout2.addView(left);
        innerLayout2.addView(passwordText);
        innerLayout2.addView(right);

        LinearLayout tempLayout1 = new LinearLayout(this);
        tempLayout1.setOrientation(LinearLayout.HORIZONTAL);
        TextView tempSpace = new TextView(this);
        // The 150 px top gap is a fixed pixel height and is not scaled by screen density.
        tempSpace.setHeight(150);
        tempLayout1.addView(tempSpace);

        TextView tempSpace2 = new TextView(this);
        tempSpace2.setText(" ");
        tempSpace2.setTextColor(Color.BLACK);
        tempSpace2.setGravity(Gravity.CENTER_HORIZONTAL);

        mainLayout.addView(tempLayout1);
        mainLayout.addView(innerLayout2);
        mainLayout.addView(tempSpace2);
        mainLayout.addView(buttonRow);

        // The screen is built in code and shown here; it has no toolbar.
        setContentView(mainLayout);
    }

}
