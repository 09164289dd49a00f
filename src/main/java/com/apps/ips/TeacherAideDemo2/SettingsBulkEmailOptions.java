package com.apps.ips.TeacherAideDemo2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Settings of the bulk email senders, kept in "UserDB": the email method ("Gmail" or "Other"), the
 * Gmail account, and the SMTP server, port, user and password used with "Other". Saved on leaving.
 */
public class SettingsBulkEmailOptions extends android.support.v7.app.AppCompatActivity {
    SharedPreferences prefs;
    float scale;
    RadioButton gmailButton, otherButton;
    EditText accountEdit, serverEdit, portEdit, userEdit, passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("UserDB", 0);
        scale = getIntent().getExtras().getFloat("scale");
        int pad = (int) (10 * scale);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        toolbar.setTitleTextColor(Color.WHITE);
        mainLayout.addView(toolbar);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        scrollView.addView(layout);
        mainLayout.addView(scrollView);

        // The senders default to "Other" on Amazon devices and to "Gmail" elsewhere.
        String emailType = prefs.getString("bulkEmailType", Build.MANUFACTURER.equals("Amazon") ? "Other" : "Gmail");
        RadioGroup methodGroup = new RadioGroup(this);
        gmailButton = new RadioButton(this);
        gmailButton.setText(getString(R.string.BulkEmailGmail));
        otherButton = new RadioButton(this);
        otherButton.setText(getString(R.string.BulkEmailSmtp));
        methodGroup.addView(gmailButton);
        methodGroup.addView(otherButton);
        methodGroup.check(emailType.equals("Other") ? otherButton.getId() : gmailButton.getId());
        layout.addView(methodGroup);

        int email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        accountEdit = addField(layout, R.string.BulkEmailGmailAccount, prefs.getString("bulkAccountName", ""), email);
        serverEdit = addField(layout, R.string.SmtpServer, prefs.getString("smtpAddress", ""), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        portEdit = addField(layout, R.string.SmtpPort, prefs.getString("smtpPort", ""), InputType.TYPE_CLASS_NUMBER);
        userEdit = addField(layout, R.string.SmtpUser, prefs.getString("GmailUserName", ""), email);
        passwordEdit = addField(layout, R.string.SmtpPassword, prefs.getString("GmailPassword", ""), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setContentView(mainLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(getString(R.string.BulkEmailSettings));
    }

    EditText addField(LinearLayout layout, int label, String value, int inputType) {
        TextView labelText = new TextView(this);
        labelText.setText(getString(label));
        layout.addView(labelText);
        EditText field = new EditText(this);
        field.setSingleLine();
        field.setInputType(inputType);
        field.setText(value);
        layout.addView(field);
        return field;
    }

    /** An empty account is stored as no account, which is how the senders read a missing one. */
    public void saveSettings() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("bulkEmailType", otherButton.isChecked() ? "Other" : "Gmail");
        String account = accountEdit.getText().toString().trim();
        if (account.equals("")) {
            prefsEditor.remove("bulkAccountName");
        } else {
            prefsEditor.putString("bulkAccountName", account);
        }
        prefsEditor.putString("smtpAddress", serverEdit.getText().toString().trim());
        prefsEditor.putString("smtpPort", portEdit.getText().toString().trim());
        prefsEditor.putString("GmailUserName", userEdit.getText().toString().trim());
        prefsEditor.putString("GmailPassword", passwordEdit.getText().toString());
        prefsEditor.commit();
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
