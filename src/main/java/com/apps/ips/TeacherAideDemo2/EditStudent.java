package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Adds a student to a class ("first" true, at slot "i" = the class's student count) or edits the
 * student in slot "i": the 31-field "student" record, with the birth date from
 * StudentBirthDateDialogFragment.
 */
public class EditStudent extends android.support.v7.app.AppCompatActivity {

    public interface StudentDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int currentYear, currentTerm, currentClass, studentIndex, fontSize;
    float scale;
    boolean first;
    String[] fields;
    EditText[] fieldViews = new EditText[32];
    TextView birthDateView, genderView;
    LinearLayout formLayout;
    final String[] genders = {"Not Set", "M", "F"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("UserDB", 0);
        prefsEditor = prefs.edit();
        Bundle extras = getIntent().getExtras();
        first = extras.getBoolean("first");
        studentIndex = extras.getInt("i");
        scale = extras.getFloat("scale");
        fontSize = extras.getInt("fontSize");
        currentYear = extras.getInt("currentYear");
        currentTerm = extras.getInt("currentTerm");
        currentClass = extras.getInt("currentClass");

        String newRecord = " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ";
        fields = (first ? newRecord : prefs.getString("student" + studentKey(), newRecord)).split(",");

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(getString(first ? R.string.AddStudent : R.string.EditStudentTitle));
        rootLayout.addView(toolbar);

        ScrollView scrollView = new ScrollView(this);
        formLayout = new LinearLayout(this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * scale);
        formLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(formLayout);
        rootLayout.addView(scrollView);

        addField(1, getString(R.string.FirstName));
        addField(2, getString(R.string.LastName));
        addField(21, getString(R.string.FirstPhonetic));
        addField(17, getString(R.string.IDHeader));
        addField(3, getString(R.string.PrimaryPhoneText));
        addField(4, getString(R.string.Email));
        birthDateView = addChoice(getString(R.string.BirthdayHeader), new View.OnClickListener() {
            public void onClick(View v) {
                showBirthDateDialog();
            }
        });
        genderView = addChoice(getString(R.string.StudentGender), new View.OnClickListener() {
            public void onClick(View v) {
                showGenderDialog();
            }
        });
        addField(14, getString(R.string.AdvisorHeader));
        addField(24, getString(R.string.AddressStreet));
        addField(25, getString(R.string.AddressCity));
        addField(26, getString(R.string.AddressState));
        addField(27, getString(R.string.AddressZip));
        for (int p = 0; p < 2; p++) {
            String parent = getString(p == 0 ? R.string.Parent1Info : R.string.Parent2Info) + ": ";
            addField(6 + 4 * p, parent + getString(R.string.ContactName));
            addField(7 + 4 * p, parent + getString(R.string.PrimaryPhoneText));
            addField(9 + 4 * p, parent + getString(R.string.AlternatePhoneText));
            addField(8 + 4 * p, parent + getString(R.string.Email));
        }
        String[] customNames = prefs.getString("customStudent", getString(R.string.CustomStudent)).split(",");
        for (int c = 1; c <= 4; c++) addField(27 + c, customNames[c]);
        showChoices();
        setContentView(rootLayout);
    }

    int studentKey() {
        return currentYear * 10000000 + currentTerm * 100000 + currentClass * 1000 + studentIndex;
    }

    TextView addLabel(String label) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextSize(fontSize);
        labelView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        labelView.setPadding(0, (int) (8 * scale), 0, 0);
        formLayout.addView(labelView);
        return labelView;
    }

    void addField(int index, String label) {
        addLabel(label);
        fieldViews[index] = new EditText(this);
        fieldViews[index].setSingleLine(true);
        fieldViews[index].setText(fields[index]);
        formLayout.addView(fieldViews[index]);
    }

    TextView addChoice(String label, View.OnClickListener listener) {
        addLabel(label);
        TextView choice = new TextView(this);
        choice.setTextSize(fontSize + 4);
        choice.setTextColor(Color.BLACK);
        choice.setPadding(0, (int) (8 * scale), 0, (int) (8 * scale));
        choice.setBackgroundResource(R.drawable.border_bottom_grayline);
        choice.setOnClickListener(listener);
        formLayout.addView(choice);
        return choice;
    }

    void showChoices() {
        long birthDate = Long.parseLong(fields[22]);
        birthDateView.setText(birthDate == 0 ? getString(R.string.NotSet) : new SimpleDateFormat("MMM d, yyyy").format(new Date(birthDate)));
        genderView.setText(genderLabels()[Math.max(0, java.util.Arrays.asList(genders).indexOf(fields[23]))]);
    }

    String[] genderLabels() {
        return new String[]{getString(R.string.NotSet), getString(R.string.GenderMale), getString(R.string.GenderFemale)};
    }

    void showBirthDateDialog() {
        Calendar calendar = Calendar.getInstance();
        if (!fields[22].equals("0")) calendar.setTimeInMillis(Long.parseLong(fields[22]));
        StudentBirthDateDialogFragment.newInstance(this, new StudentDateSetListener() {
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                Calendar birthDay = Calendar.getInstance();
                birthDay.clear();
                birthDay.set(year, monthOfYear, dayOfMonth, 12, 0);
                fields[22] = String.valueOf(birthDay.getTimeInMillis());
                showChoices();
            }
        }, calendar).show(getFragmentManager(), StudentBirthDateDialogFragment.TAG);
    }

    void showGenderDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.StudentGender)).setItems(genderLabels(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fields[23] = genders[which];
                showChoices();
            }
        }).show();
    }

    /** Writes the record; a new student also gets the class's per-student lists and count. */
    void saveStudent() {
        StringBuilder record = new StringBuilder(" ,");
        for (int f = 1; f <= 31; f++) {
            if (fieldViews[f] != null) fields[f] = fieldViews[f].getText().toString().replace(",", " ");
            record.append(fields[f]).append(",");
        }
        int key = studentKey();
        prefsEditor.putString("student" + key, record.append(" ").toString());
        if (first) {
            int classKey = currentYear * 10000 + currentTerm * 100 + currentClass;
            StringBuilder marks = new StringBuilder(), scores = new StringBuilder(" ,");
            for (int d = 0; d < prefs.getInt("dateNumber" + classKey, 0); d++) marks.append("E,");
            for (int a = 0; a < prefs.getInt("assignmentNumber" + classKey, 0); a++) scores.append(",");
            prefsEditor.putString("a" + key, marks.toString()).putString("as" + key, scores + " ")
                    .putString("aCom" + key, scores + " ").putString("sNotes" + key, " ,0,0, ")
                    .putInt("studentNumber" + classKey, studentIndex + 1);
        }
        prefsEditor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_student, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Save:
                saveStudent();
                finish();
                break;
            case R.id.Help:
                startActivity(new Intent(this, HelpIndividual.class).putExtra("helpType", "EditStudent").putExtra("fontSize", fontSize)
                        .putExtra("tabletSpacing", getIntent().getDoubleExtra("tabletSpacing", 1.0)));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }
}
