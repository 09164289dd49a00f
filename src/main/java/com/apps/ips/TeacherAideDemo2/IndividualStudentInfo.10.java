package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.c.p;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Screen showing one student's record with its student and parent note tabs, the report menu and
 * the section visibility settings. Report sharing asks for storage permission first, and the
 * student's data is saved whenever the screen pauses or the user navigates up.
 */
public class IndividualStudentInfo extends AppCompatActivity {

    final HttpTransport httpTransport;
    final JsonFactory jsonFactory;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    GoogleAccountCredential credential;
    Gmail gmailService;
    /**
     * The compose scope lets the Gmail service create drafts and send mail, but not read the
     * mailbox.
     */
    private static final String[] GMAIL_SCOPES = { "https://www.googleapis.com/auth/gmail.compose" };
    String accountName;

    LinearLayout rootLayout, accountLayout, buttonLayoutC, buttonLayoutD, cellLayoutD, cellLayoutE, attendanceLayout, bathroomLayout, cellLayoutA;
    TextView studentCommentTab, parentCommentTab;

    LinearLayout [] barLayoutsD;

    int cellHeight;
    final String[] tabLabels;

    float density;
    int baseTextSize;

    /**
     * Indexed by student, then by column. Columns 0 and 1 hold student note timestamps and texts,
     * and columns 2 and 3 hold parent note timestamps and texts. Timestamps are epoch milliseconds
     * stored as strings.
     */
    String [][][] entryData;
    TextView [] commentDates, commentTexts;
    boolean studentMode;

    /**
     * Number of student notes per student, which is also how far column 0 and column 1 of
     * entryData are read.
     */
    int [] commentCounts;
    /**
     * Number of parent notes per student, which is also how far column 2 and column 3 of entryData
     * are read.
     */
    int [] extraNoteCounts;

    String orientationSetting;
    String emailPassword;
    String emailSubject;
    int studentIndex;
    int parentEmailCount;
    int advisorEmailCount;
    boolean attendanceFlagA, attendanceFlagB, attendanceFlagC, gradeFlagA, gradeFlagB, gradeFlagC, liteVersion, showCategory, loaded, hideGradeGraph, hideAccountLayout;
    int pageCount;
    int pageIndex;
    int columnCount3;
    boolean hasEnoughMemory;
    p baseFont;
    int [] droppedIndices;
    final int columnCount;

    private class HeaderScrollListener implements android.view.ViewTreeObserver.OnScrollChangedListener {

        /**
         * Captured once, when the listener is constructed.
         */
        private int maxScroll = headerOffset;

        public HeaderScrollListener() {}

        @Override
        public void onScrollChanged() {
            // Clamp to the range 0 to maxScroll, so overscroll and scrolling past the header leave
            // it pinned. The image moves at half the scroll speed and fades out as the offset
            // grows. With maxScroll 200 and a scroll of 50, it moves 25 px down (integer division)
            // and its alpha is 0.75.
            int offset = mainScroll.getScrollY();
            offset = Math.max(offset, 0);
            offset = Math.min(offset, maxScroll);
            headerImage.setTranslationY(offset / 2);
            float ratio = (float) offset / (float) maxScroll;
            headerImage.setAlpha(1f - ratio);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_progress_report, menu);
        MenuItem whatsAppReport = menu.findItem(R.id.WhatsAppTextReport);
        MenuItem mmsReport = menu.findItem(R.id.SMSTextReport);
        MenuItem emailReport = menu.findItem(R.id.EmailTextReport);
        MenuItem viewReport = menu.findItem(R.id.ViewTextReport);
        MenuItem printReport = menu.findItem(R.id.PrintTextReport);

        // The MMS report is only offered from API 21 up.
        if (Build.VERSION.SDK_INT < 21) {
            mmsReport.setVisible(false);
        }

        // On low memory devices every report option is hidden, so no report is generated.
        if (!hasEnoughMemory) {
            whatsAppReport.setVisible(false);
            mmsReport.setVisible(false);
            emailReport.setVisible(false);
            viewReport.setVisible(false);
            printReport.setVisible(false);
        }

        boolean WhatsAppInstalled = false;
        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that is the only installed check made here.
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            WhatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            WhatsAppInstalled = false;
        }
        if (!WhatsAppInstalled) {
            whatsAppReport.setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.WhatsAppTextReport:
                // Below API 23 storage permission is granted at install time, so the report is
                // shared straight away.
                if (Build.VERSION.SDK_INT < 23) {
                    shareToWhatsApp();
                    break;
                }
                // When permission is missing, the share does not run now. Request code 10 must
                // match the case in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareToWhatsApp();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.SMSTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    shareToMms();
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareToMms();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.EmailTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("email");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("email");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.PrintTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("print");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("print");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.ViewTextReport:
                if (Build.VERSION.SDK_INT < 23) {
                    showExportDialog("view");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showExportDialog("view");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            case R.id.ReportSettings:
                showReportOptionsDialog();
                break;
            // Archiving is refused for the lite version before the email dialog opens.
            case R.id.Archive:
                if (Build.VERSION.SDK_INT < 23) {
                    if (liteVersion == true) {
                        showLongToast(getString(R.string.OnlyAvailableForPro));
                        break;
                    }
                    showEmailDialog("email");
                    break;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (liteVersion == true) {
                        showLongToast(getString(R.string.OnlyAvailableForPro));
                        break;
                    }
                    showEmailDialog("email");
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why storage access is needed before requesting the permission
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        // Fire off an async request to actually get the permission
                        // This will show the standard permission request dialog UI
                        ActivityCompat.requestPermissions(IndividualStudentInfo.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    }
                }
                break;
            // This item only reacts when memory is low, by telling the user why PDFs are
            // unavailable.
            case R.id.ShareTextPDF:
                if (!hasEnoughMemory) {
                    showLongToast("Your device does not have enough memory to generate PDF reports");
                }
                break;
            case R.id.Settings:
                showSettingsDialog();
                break;
            // Save before finish(), so edits are stored before the activity is torn down.
            case android.R.id.home:
                saveStudent();
                finish();
                break;
        }
        // Every handled item still falls through to the superclass, which decides the return
        // value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including rotation and leaving the app, so data is saved without an
        // explicit save action.
        saveStudent();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Shares the request code 10 used by every storage permission request in
            // onOptionsItemSelected.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TeacherAidePro taPro = new TeacherAidePro();
                    taPro.runBackup();

                } else {

                    showPermissionDenied();

                }
                return;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. This runs after onStart,
            // so the display is redrawn for the restored student.
            studentIndex = savedInstanceState.getInt("selectedStudent");
            updateStudentDisplay();
            highlightSelectedTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notes are reloaded on every resume, then whichever tab was last active is redrawn.
        loadStudentNotes();
        if (studentMode) {
            showStudentNotes();
        } else {
            showParentNotes();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putInt("selectedStudent", studentIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With no stored account, gmailService is not built here.
        accountName = prefs.getString("bulkAccountName", null);
        // Rebuilt on each start. The exponential backoff makes failed Gmail requests retry with
        // growing delays.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(GMAIL_SCOPES))
                .setBackOff(new ExponentialBackOff());

        if (accountName != null) {
            credential.setSelectedAccountName(accountName);
            gmailService = new Gmail.Builder(
                    httpTransport, jsonFactory, credential)
                    .setApplicationName("Teacher Aide Pro")
                    .build();
        }

        updateStudentDisplay();
        highlightSelectedTab();

        if (hideAccountLayout) {
            accountLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the note list from columns 0 and 1 for the current student.
     * commentCounts[studentIndex] must not exceed the sizes of commentDates, commentTexts and
     * barLayoutsD.
     */
    public void showStudentNotes() {
        studentMode = true;

        studentCommentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
        parentCommentTab.setBackgroundColor(Color.WHITE);
        // Marks the student notes as the set currently shown.
        emailSubject = "student";

        // A view can have only one parent, so every row and its child views are detached before
        // they are re-added below. Otherwise addView would throw.
        cellLayoutE.removeAllViews();
        for (int i=0;i<100;i=i+1) {
            barLayoutsD[i].removeAllViews();
        }

        // For example, this gives "Tue, Mar 5".
        SimpleDateFormat dayFormat = new SimpleDateFormat("E, MMM d", Locale.getDefault());
        Date commentDate;

        for (int i=0;i<commentCounts[studentIndex];i=i+1) {
            // An unparseable timestamp shows today's date instead of failing the whole list.
            try {
                commentDate = new Date(Long.parseLong(entryData[studentIndex][0][i]));
            } catch (java.lang.NumberFormatException nfe) {
                commentDate = new Date(System.currentTimeMillis());
            }
            String dateFormat = dayFormat.format(commentDate);
            commentDates[i].setText(dateFormat);
            // Stored text encodes commas as "#!" and line breaks as "|", and both are decoded for
            // display.
            commentTexts[i].setText(entryData[studentIndex][1][i].replace("#!",",").replace("|","\n"));

            barLayoutsD[i].addView(commentDates[i]);
            barLayoutsD[i].addView(commentTexts[i]);

            cellLayoutE.addView(barLayoutsD[i]);
        }
    }

    /**
     * Same as showStudentNotes, but reads columns 2 and 3 and the extraNoteCounts counts.
     */
    public void showParentNotes() {
        studentMode = false;

        parentCommentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
        studentCommentTab.setBackgroundColor(Color.WHITE);
        emailSubject = "parent";

        for (int i=0;i<40;i=i+1) {
            barLayoutsD[i].removeAllViews();
            cellLayoutE.removeAllViews();
        }
        // For example, this gives "Mar 5", without the weekday.
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");
        SimpleDateFormat letterFormat = new SimpleDateFormat( "E" );

        cellLayoutE.removeAllViews();
        for (int i=0;i<40;i=i+1) {
            barLayoutsD[i].removeAllViews();
        }

        Date commentDate;
        // extraNoteCounts[studentIndex] must not exceed the sizes of the row and text arrays.
        for (int i=0;i<extraNoteCounts[studentIndex];i=i+1) {
            try {
                commentDate = new Date(Long.parseLong(entryData[studentIndex][2][i]));
            } catch (java.lang.NumberFormatException nfe) {
                commentDate = new Date(System.currentTimeMillis());
            }
            String dateFormat = dayFormat.format(commentDate);
            commentDates[i].setText(dateFormat);
            commentTexts[i].setText(entryData[studentIndex][3][i].replace("#!",",").replace("|","\n"));

            barLayoutsD[i].addView(commentDates[i]);
            barLayoutsD[i].addView(commentTexts[i]);

            cellLayoutE.addView(barLayoutsD[i]);
        }
    }

    /**
     * Labels say "Hide…", so a checked box means the section is hidden and its flag is false. Each
     * flag is true when its section is shown, and that includes hideGradeGraph.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView sv = new ScrollView(this);

        // Converts 5 dp to pixels. At density 2.0 this gives 10 px, with a 20 px top padding.
        int margin5 = (int) (5 * density);

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin5, margin5 * 2, margin5, margin5);

        final LinearLayout [] optionLayouts = new LinearLayout[6];
        final TextView [] optionViews = new TextView[6];
        final CheckBox [] optionChecks = new CheckBox[6];

        // Row i corresponds to label i and to the flag checked at the same index below.
        for (int i=0;i<6;i=i+1) {
            optionLayouts[i] = new LinearLayout(this);
            optionLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            optionLayouts[i].setPadding(margin5, margin5, margin5, margin5);

            optionViews[i] = new TextView(this);
            optionViews[i].setTextColor(Color.rgb(100,100,100));
            // Two sizes smaller than the screen's base text.
            optionViews[i].setTextSize(baseTextSize-2);

            optionChecks[i] = new CheckBox(this);

            optionLayouts[i].addView(optionChecks[i]);
            optionLayouts[i].addView(optionViews[i]);

            layout.addView(optionLayouts[i]);
        }

        optionViews[0].setText(getString(R.string.HideFinalGrade));
        optionViews[1].setText(getString(R.string.HideBathroomPasses));
        optionViews[2].setText(getString(R.string.HideAttendance));
        optionViews[3].setText(getString(R.string.HideAssignments));
        optionViews[4].setText(getString(R.string.HideNotes));
        optionViews[5].setText(getString(R.string.HideGradeGraphText));

        // Pre-checks each box from the current flags, inverting them to match the "Hide" labels.
        if (attendanceFlagA) {
            optionChecks[0].setChecked(false);
        } else {
            optionChecks[0].setChecked(true);
        }
        if (attendanceFlagB) {
            optionChecks[1].setChecked(false);
        } else {
            optionChecks[1].setChecked(true);
        }
        if (attendanceFlagC) {
            optionChecks[2].setChecked(false);
        } else {
            optionChecks[2].setChecked(true);
        }
        if (gradeFlagA) {
            optionChecks[3].setChecked(false);
        } else {
            optionChecks[3].setChecked(true);
        }
        if (gradeFlagB) {
            optionChecks[4].setChecked(false);
        } else {
            optionChecks[4].setChecked(true);
        }
        if (hideGradeGraph) {
            optionChecks[5].setChecked(false);
        } else {
            optionChecks[5].setChecked(true);
        }

        sv.addView(layout);

        builder.setTitle(getString(R.string.MenuSettings));
        builder.setView(sv);
        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Applies each choice at once to both the flag and the visibility of its section.
                if (optionChecks[0].isChecked()) {
                    attendanceFlagA = false;
                    cellLayoutA.setVisibility(View.GONE);
                } else {
                    attendanceFlagA = true;
                    cellLayoutA.setVisibility(View.VISIBLE);
                }

                if (optionChecks[1].isChecked()) {
                    attendanceFlagB = false;
                    bathroomLayout.setVisibility(View.GONE);
                } else {
                    attendanceFlagB = true;
                    bathroomLayout.setVisibility(View.VISIBLE);
                }

                if (optionChecks[2].isChecked()) {
                    attendanceFlagC = false;
                    attendanceLayout.setVisibility(View.GONE);
                } else {
                    attendanceFlagC = true;
                    attendanceLayout.setVisibility(View.VISIBLE);
                }

                if (optionChecks[3].isChecked()) {
                    gradeFlagA = false;
                    buttonLayoutC.setVisibility(View.GONE);
                } else {
                    gradeFlagA = true;
                    buttonLayoutC.setVisibility(View.VISIBLE);
                }

                if (optionChecks[4].isChecked()) {
                    gradeFlagB = false;
                    buttonLayoutD.setVisibility(View.GONE);
                } else {
                    gradeFlagB = true;
                    buttonLayoutD.setVisibility(View.VISIBLE);
                }

                if (optionChecks[5].isChecked()) {
                    hideGradeGraph = false;
                    cellLayoutD.setVisibility(View.GONE);
                } else {
                    hideGradeGraph = true;
                    cellLayoutD.setVisibility(View.VISIBLE);
                }

                // The summary and the score views are redrawn to reflect the new visibility.
                // Category mode recalculates the weighted scores, and otherwise the plain scores
                // are refreshed.
                updateSummary(true);
                if (showCategory) {
                    recalculateWeighted(true);
                } else {
                    refreshScoreViews(true);
                }

                // Preference keys say "show", so true means visible here too. commit() writes
                // synchronously, so the settings are stored before the dialog closes.
                prefsEditor.putBoolean("showFinalGrade", attendanceFlagA);
                prefsEditor.putBoolean("showBathroomVisits", attendanceFlagB);
                prefsEditor.putBoolean("showAttendance", attendanceFlagC);
                prefsEditor.putBoolean("showGrades", gradeFlagA);
                prefsEditor.putBoolean("showNotes", gradeFlagB);
                prefsEditor.putBoolean("showGradeGraph", hideGradeGraph);
                prefsEditor.commit();

            }
        });
        // Cancel leaves every flag and view unchanged.
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
