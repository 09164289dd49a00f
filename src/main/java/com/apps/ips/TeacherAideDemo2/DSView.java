/*
 * Shows one class period's daily notes for a given year and term, with a left column of period
 * buttons and a right pane of date and note rows, and exports those notes as a table in a PDF
 * report. Notes live in the "UserDB" SharedPreferences under keys built from year, term and
 * period. onStart and each period switch call loadSavedNotes to fill the rows, and saveNotes
 * writes them back before a switch, on back or home, and in onStop. An export reads the live note
 * fields through buildNotesText, splits that text with parseTable, writes the file under external
 * storage, then hands it to an email, print or view intent. On API 23 and up, storage permission
 * is checked first, and pendingPdfRequest carries the chosen action through the permission
 * callback.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.ad;
import com.c.af;
import com.c.al;
import com.c.am;
import com.c.e;
import com.c.p;
import com.c.y;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Intent must carry extras for year, term, class, scale, date count and device type, because
 * onCreate reads them without a null check. All per-date arrays are sized by maxDates, so a period
 * with more than 200 dates would index past them.
 */
public class DSView extends android.support.v7.app.AppCompatActivity {

    /**
     * Pads each row with extra cells until it has as many as the first row, so every row has the
     * same column count before the table is built. For example, if the header has 2 cells and a
     * row has 1, one cell built from font alone is appended and the row's original last cell gets
     * f(2). That value is the number of padding cells plus one.
     */
    private void padRows(List<List<e>> cellArray, p font) {
        // Only the first row sets the target width. With buildNotesText output this is the
        // two-column header line.
        int maxNumber = cellArray.get(0).size();       //find the max number of columns
        for (int i=0; i<cellArray.size(); i++) {        //loop through the rows
            List<e> row = cellArray.get(i);
            int rowSize = row.size();
            if (rowSize<maxNumber) {                    //if the row size is smaller than the max size, add the cells with empty strings
                for (int j=0;j<maxNumber - rowSize;j++) {
                    e gc = new e(font);
                    row.add(gc);
                }
                // rowSize - 1 is the last cell that came from the parsed text, not one of the
                // cells just appended.
                row.get(rowSize - 1).f(maxNumber - rowSize + 1);
            }
        }
    }

    private void showToast(String toastText) {

        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns delimited text into a list of rows of cells, one row per line and one cell per field.
     * A continuation line " |b" becomes an empty first cell and "b", because each field is
     * trimmed.
     */
    public List<List<e>> parseTable(String data, String separator, p font) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
        BufferedReader br = new BufferedReader(new InputStreamReader(bais, "UTF-8"));
        List<List<e>> rowArray = new ArrayList<>();
        int rowNumber = 0;
        String nextLine;
        while ((nextLine=br.readLine()) != null) {
            List<e> row = new ArrayList<>();
            String[] cells;
            // The limit of -1 keeps trailing empty fields, so "Jan 5|" still gives two cells
            // instead of one. Any separator other than a pipe or a tab fails before a row is
            // built, and generatePdf then shows the exception as a toast.
            if (separator.equals("|"))
                cells = nextLine.split("\\|", -1);
            else if (separator.equals("\t"))
                cells = nextLine.split("\t", -1);
            else
                throw new Exception("Only pipes and tabs can be used as delimiters");
            for (int cell=0; cell<cells.length; cell++) {                                                   //loop through each of the cells
                String cellString = cells[cell].trim();
                // In right-to-left locales, each cell's text goes through com.c.c.a before the
                // cell is built.
                if (rtlLocale)
                    cellString = com.c.c.a(cellString);
                e newCell = new e(font, cellString);
                newCell.b(2f);
                newCell.c(2f);
                newCell.d(2f);
                newCell.e(2f);
                row.add(newCell);                                                       //add the cell to the row
            }
            rowArray.add(row);                                                            //add the row to the row array
            rowNumber++;
        }
        br.close();
        // Padding runs after all lines are read, because the target width comes from the first
        // row.
        padRows(rowArray, font);
        return rowArray;
    }

    //Start PDF Output Methods*****************************************************************************

    public void generatePdf(final String requestType) {
        // The report folder is created on first use. The file with the same name is deleted, so
        // each export replaces the previous report for this period.
        String filePathName = Environment.getExternalStorageDirectory().toString();
        File dir = new File(filePathName + "/TAPro2/PDF_Reports/");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The file name comes from the period's display name, so two periods with the same name
        // write to the same file.
        File myFile = new File(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + periodNames[currentPeriod] + "-Daily_Notes.pdf");
        if (myFile.exists()) {
            myFile.delete();
        }
        BufferedOutputStream pdfOut = null;
        try {
            // The same path is rebuilt three times, for the stream, for the existing-file check
            // and for the Uri. Any change to it must be made in all three places.
            pdfOut = new BufferedOutputStream(new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + periodNames[currentPeriod] + "-Daily_Notes.pdf"));
            ad doc = new ad(pdfOut, 1);

            //Add the page size
            af page = new af(doc, y.a);

            //*****************************
            //******* Select the Font *****
            //*****************************

            String currentLocale = Locale.getDefault().toString().substring(0,2);
            new p(doc, com.c.i.HELVETICA).a(10f);
            p f12;
            // The first two characters of the default locale pick a bundled font file for scripts
            // that need it. Every other locale, and any IOException while loading a font, falls
            // back to the built-in HELVETICA object at size 10.
            if (currentLocale.equals("ar") || currentLocale.equals("iw") || currentLocale.equals("ru")
                    || currentLocale.equals("el") || currentLocale.equals("th") || currentLocale.equals("ja")
                    || currentLocale.equals("tr"))
            {
                try {
                    if (currentLocale.equals("ar")) {
                        BufferedInputStream droidArabic = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/droidsansarabic.ttf"));
                        f12 = new p(doc, droidArabic);
                        f12.a(10f);
                    } else if (currentLocale.equals("iw")) {
                        BufferedInputStream hebrew = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/hebrew.ttf"));
                        f12 = new p(doc, hebrew);
                        f12.a(10f);
                    } else if (currentLocale.equals("ru") || currentLocale.equals("el") || currentLocale.equals("tr")) {
                        BufferedInputStream notoSans = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notosansregular.ttf"));
                        f12 = new p(doc, notoSans);
                        f12.a(10f);
                    } else if (currentLocale.equals("ja")) {
                        BufferedInputStream japanese = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/kozminproviregular.otf"));
                        f12 = new p(doc, japanese);
                        f12.a(10f);
                    } else if (currentLocale.equals("th")) {
                        BufferedInputStream thai = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notoserifthairegular.ttf"));
                        f12 = new p(doc, thai);
                        f12.a(10f);
                    } else {
                        f12 = new p(doc, com.c.i.HELVETICA);
                        f12.a(10f);
                    }
                } catch (IOException ex) {
                    f12 = new p(doc, com.c.i.HELVETICA);
                    f12.a(10f);
                }
            } else {
                f12 = new p(doc, com.c.i.HELVETICA);
                f12.a(10f);
            }

            //Set the font for the text block
            am textBlock = new am(f12);
            // The label reads "Notes for" plus the period name and goes at y 40.
            textBlock.a(f12);

            //Draw the text at a different location
            String labelText = "Notes for " + periodNames[currentPeriod];
            // In right-to-left locales, the x position is 580 minus the value f12.a gives for the
            // label, so the text lines up from the right. Otherwise it starts at x 40.
            if (rtlLocale)
                textBlock.a(580f-f12.a(labelText), 40f);
            else
                textBlock.a(40f, 40f);
            textBlock.a(labelText);

            //Add the text block to the document
            textBlock.a(page);

            // The table starts one lineSize below the label, at 40 + 30 = 70.
            float lineSize = 30f;

            float tableStartY = 40f + lineSize;


            //Create the table grid
            al table = new al();

            //Add the cells to the table grid
            List<List<e>> cellArray = parseTable(buildNotesText(), "|", f12);

            // buildNotesText runs inside the parseTable call on the line above, so noteLineCount
            // is already updated for the current fields when the width loop below uses it.
            table.a(cellArray, 1);
            // Row 0 is the header line from buildNotesText, and both of its columns get the colour
            // rgb(225, 225, 225).
            table.b(0, 0).a(Color.rgb(225, 225, 225));
            table.b(0, 1).a(Color.rgb(225, 225, 225));

            //Set the width of the cells
            for (int i=0;i<noteLineCount+1;i++) {
                // The loop covers noteLineCount data rows plus the header row. For two dates whose
                // notes are "a\nb" and "c", noteLineCount is 3, so rows 0 to 3 get 300f in column
                // 1.
                table.b(i, 1).a(300f);//set the width of the notes
            }

            //Set the table format
            table.c();//Format the table

            //Add the table to the page
            if (rtlLocale)
                table.a(580f-table.b(), tableStartY);
            else
                table.a(40f, tableStartY);
            // table.c() is called once before the position is set and again after it, and the
            // position depends on table.b() for right-to-left layout.
            table.c();//Format the table again
            table.a(page);

            //Add more pages if necessary
            while (true) {
                // Each pass works on the current page. The loop stops when table.a() returns
                // false. Otherwise the next pass starts at y 40 on a new af built with y.b instead
                // of the y.a used for the first page.
                table.b(page);
                if (!table.a()) {
                    break;
                }
                if (rtlLocale)
                    table.a(580f-table.b(), 40f);
                else
                    table.a(40f, 40f);
                page = new af(doc, y.b);
            }

            // Free resources
            table.d();

            // Write the document file
            doc.d();

            // The Uri points to the file just written. A requestType other than "email", "print"
            // or "view" writes the file and opens nothing.
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + periodNames[currentPeriod] + "-Daily_Notes.pdf"));
            // The email has an empty recipient list, so the user fills in the address. The body
            // has the current date and time in the device locale.
            if (requestType.equals("email")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault());
                String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.LessonNotesFor) + " " + periodNames[currentPeriod]);
                email.putExtra(Intent.EXTRA_TEXT, "Here is the Daily Summary Report\n\n" + currentDate);
                email.putExtra(Intent.EXTRA_STREAM, path);
                email.setType("plain/text");
                startActivity(email);
            }
            // Printing passes the file Uri and a title to PrintDialogActivity in this app.
            if (requestType.equals("print")) {
                Intent printIntent = new Intent(this, PrintDialogActivity.class);
                printIntent.setDataAndType(path, "application/pdf");
                printIntent.putExtra("title", "Daily Notes PDF");
                startActivity(printIntent);
            }
            // The two named viewer packages are checked with getApplicationInfo, which throws
            // NameNotFoundException when a package is absent. The first one found is the one
            // targeted.
            if (requestType.equals("view")) {
                boolean adobeReaderInstalled = false;
                try {
                    getPackageManager().getApplicationInfo("com.adobe.reader", 0);
                    adobeReaderInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    adobeReaderInstalled = false;
                }
                boolean googlePlayReaderInstalled = false;
                try {
                    getPackageManager().getApplicationInfo("com.google.android.apps.pdfviewer", 0);
                    googlePlayReaderInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    googlePlayReaderInstalled = false;
                }
                // If a targeted viewer cannot take the intent, the same download-prompt toast is
                // shown. In that case the other viewer is not tried.
                if (adobeReaderInstalled) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(path, "application/pdf");
                    pdfIntent.setPackage("com.adobe.reader");
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(pdfIntent);
                    } catch (ActivityNotFoundException e2) {
                        showToast(getString(R.string.DownloadAdobeReader));
                    }
                } else if (googlePlayReaderInstalled) {
                    try { // start google play activity
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        pdfIntent.setPackage("com.google.android.apps.pdfviewer");
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(pdfIntent);
                    } catch (ActivityNotFoundException ane) {
                        showToast(getString(R.string.DownloadAdobeReader));
                    }
                } else {
                    // When neither named viewer is installed, the intent has no package, so
                    // Android picks any app that handles application/pdf.
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(path, "application/pdf");
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(pdfIntent);
                    } catch (ActivityNotFoundException e2) {
                        showToast(getString(R.string.DownloadAdobeReader));
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in building, writing or sending shows the exception text as a toast. The
            // stream is closed only on this path.
            showToast(ex.toString());
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException closeEx) {
                }
            }
        }
    }

    /**
     * Shown after a denial once Android no longer shows a rationale, which is the state after
     * "don't ask again". Both type branches build the same message.
     */
    public void showStorageDeniedDialog(String type) {
        String content;
        if (type.equals("pdf"))
            content = getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);
        else
            content = getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's details page in system settings, since the permission
                        // can then only be granted there.
                        final Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appSettingsIntent);
                        showToast(getString(R.string.TapOnPermissonsBox));
                    }
                })
                .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The rationale dialog used by the View PDF item. Retry asks again with request code 10, which
     * onRequestPermissionsResult handles.
     */
    public void showPermissionDialog(String type) {
        String content;
        if (type.equals("pdf"))
            content = getString(R.string.ApprovePDFStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
        else
            content = getString(R.string.ApprovePDFStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.PermissionDenied));
        builder.setMessage(content)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Code 10 must match the case in onRequestPermissionsResult, or the result
                        // is ignored.
                        android.support.v4.app.ActivityCompat.requestPermissions(DSView.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                })
                .setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the visible notes of currentPeriod as one comma-joined string. Commas inside a note
     * become "#!" and line breaks become "|", so the commas that separate notes stay unique. For
     * example, notes "a,b" and "x\ny" are saved as "a#!b,x|y, ".
     */
    public void saveNotes() {
        // noteTexts is updated first, so it matches the fields even if the later write to
        // preferences fails.
        for (int i=0;i<dateCount;i++) {
            String noteText = noteFields[i].getText().toString().replace(",", "#!").replace("\n", "|");
            noteTexts[i] = noteText;
        }
        String newText = "";
        for (int i=0;i<(dateCount); i++) {
            if (noteTexts[i].equals("")) {
                newText += ",";
            } else
                newText += noteTexts[i] + ",";
        }
        // The trailing space stops String.split from dropping trailing empty notes on load. ",, "
        // splits into three elements, but ",," would split into none.
        newText += " ";
        // Year 3, term 2, period 5 give dayID 30205 and key "ds30205". The key stays distinct per
        // period only while term and period each stay below 100.
        int dayID = (currentYear * 10000) + (currentTerm * 100) + (currentPeriod);
        prefsEditor.putString("ds" + dayID, newText);
        // commit writes synchronously, so the notes are stored before finish() or a period switch
        // goes on.
        prefsEditor.commit();
    }

    /**
     * Builds pipe-delimited text with a header line, then one line per date as "date|first note
     * line". Each further line of a note is added as " |line", so it lands under the notes column
     * with a blank date cell. noteLineCount ends as the number of lines after the header.
     */
    public String buildNotesText() {
        // The counter is reset on each call, so it reflects only the latest build.
        noteLineCount = 0;
        SimpleDateFormat df = new SimpleDateFormat("MMM d", Locale.getDefault());
        // The header gives the table two columns, which padRows then uses as the width for every
        // row.
        String csvLine = getString(R.string.DateMessageText) + "|" + getString(R.string.Notes);
        for (int i = 0; i < dateCount; i++) {
            Date date = new Date(dateMillis[i]);
            csvLine += "\n" + df.format(date);          //add the date to the line
            // A field of only line breaks splits into no elements, so an empty note is used then.
            String[] notesLine = noteFields[i].getText().toString().split("\n");
            // The fields are read directly here, not through noteTexts, so the PDF shows edits
            // that have not been saved yet.
            csvLine += "|" + (notesLine.length > 0 ? notesLine[0] : "");             //add the notes to the line
            noteLineCount++;
            if (notesLine.length > 1) {
                for (int j=0;j<notesLine.length-1; j++) {
                    csvLine += "\n |" + notesLine[j+1];
                    noteLineCount++;
                }
            }

        }
        return csvLine;
    }

    //End PDF Output Methods *****************************************************************************

    ScrollView notesScroll;
    /**
     * Holds the period scroll column on the left and the notes pane on the right of the content
     * area.
     */
    LinearLayout notesPane;
    LinearLayout periodsLayout;
    LinearLayout rootLayout;
    LinearLayout notesContainer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int currentYear;
    int currentTerm;
    int currentPeriod;
    /**
     * The private mode, applied when the "UserDB" preferences are opened in onCreate.
     */
    int prefsMode = Context.MODE_PRIVATE;
    String logType;
    float scale;
    double tabletSpacing;
    int textSize;
    boolean titleBarVisible;
    int screenWidth;
    int screenHeight;
    String deviceType;
    /**
     * The fixed number of note rows built in onCreate. It caps dateCount for every per-date array
     * below.
     */
    int maxDates = 200;
    int dateCount;
    /**
     * Decoded note text per date. loadSavedNotes fills it and saveNotes re-encodes it.
     */
    String[] noteTexts = new String[maxDates];
    /**
     * Set only by buildNotesText and read by generatePdf for its width loop.
     */
    int noteLineCount;
    /**
     * Date of each row in milliseconds, parsed from the comma-separated "date" preference. A
     * missing entry becomes 0.
     */
    long[] dateMillis = new long[maxDates];
    /**
     * Row views are created once and reused for every period. loadSavedNotes attaches only the
     * first dateCount of them.
     */
    LinearLayout[] rows = new LinearLayout[maxDates];
    TextView[] dateLabels = new TextView[maxDates];
    EditText[] noteFields = new EditText[maxDates];
    /**
     * Only indices 0 to 29 are filled and used.
     */
    TextView[] periodButtons = new TextView[225];
    /**
     * 360/12 is 30, one name per period, matching the loops over 30 periods.
     */
    String[] periodNames = new String[360/12];
    /**
     * True for Arabic and Hebrew locales. It drives right-aligned placement and the text pass in
     * the PDF code.
     */
    boolean rtlLocale;
    boolean usDateFormat;
    /**
     * The same value 10 is used as the literal case in onRequestPermissionsResult and in
     * showPermissionDialog.
     */
    final int requestCode = 10;
    /**
     * Remembers which export the user chose, so the permission callback can run it after the grant
     * arrives.
     */
    String pendingPdfRequest;

    /**
     * Only the selected period is kept. Note text is already stored in preferences by onStop.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentPeriod", currentPeriod);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored period is applied the same way a period click applies one: load its
            // notes, scroll, highlight and retitle.
            currentPeriod = savedInstanceState.getInt("currentPeriod");
            loadSavedNotes();
            scrollNotesToBottom();
            highlightSelectedPeriod();
            getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.DailySummaryTitle));
        }
    }

    /**
     * Builds the whole view tree in code but loads no notes, because onStart fills the rows for
     * currentPeriod.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = prefs.edit();
        titleBarVisible = prefs.getBoolean("titleBarStatus", false);

        //get the screen height and width
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        usDateFormat = prefs.getBoolean("USdate", true);

        // getExtras() is used without a null check, so starting this activity without extras would
        // throw here.
        Bundle extras = getIntent().getExtras();
        currentYear = extras.getInt("currentYear");
        currentTerm = extras.getInt("currentTerm");
        currentPeriod = extras.getInt("currentClass");
        logType = extras.getString("logType");
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        textSize = 14;
        // This value is replaced by the stored count when loadSavedNotes runs in onStart.
        dateCount = extras.getInt("dateNumber");
        deviceType = extras.getString("deviceType");

        String currentLanguage = Locale.getDefault().toString();
        // Only Arabic ("ar") and Hebrew ("iw") switch on right-to-left handling, a smaller set
        // than the font choice in generatePdf.
        if (currentLanguage.substring(0,2).equals("ar") || currentLanguage.substring(0,2).equals("iw")) {
            rtlLocale = true;
        } else {
            rtlLocale = false;
        }

        //Create the scroll view for the notes
        notesScroll = new ScrollView(this);
        notesScroll.setBackgroundColor(Color.WHITE);
        notesScroll.setScrollbarFadingEnabled(false);       //set the scroll bar as solid

        //Create the main page
        LinearLayout contentPage = new LinearLayout(this);
        contentPage.setBackgroundColor(Color.rgb(245, 245, 245));
        contentPage.setOrientation(LinearLayout.HORIZONTAL);
        contentPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //create the root layout
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(245, 245, 245));

        // The toolbar is made the action bar before getSupportActionBar() is used below, since
        // that call returns null until then.
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);                                   // Setting toolbar as the ActionBar
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow drawable gets a white colour filter so it shows on the toolbar colour.
        Drawable upArrow = super.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10f);
        }
        rootLayout.addView(toolbar);
        rootLayout.addView(contentPage);

        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The background call on the next line applies to leftLayout again, so periodsLayout keeps
        // its default background.
        periodsLayout = new LinearLayout(this);
        leftLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        periodsLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView leftScroll = new ScrollView(this);
        leftScroll.addView(periodsLayout);

        leftLayout.addView(leftScroll);

        notesPane = new LinearLayout(this);
        notesPane.setOrientation(LinearLayout.VERTICAL);
        notesPane.setBackgroundColor(Color.WHITE);
        notesPane.setGravity(Gravity.CENTER_HORIZONTAL);
        if (Build.VERSION.SDK_INT >= 21) {
            notesPane.setElevation(8f);
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel. For a width of 1080, the
        // notes pane gets 864 and each period button gets 216.
        int panelWidth = (int)((screenWidth * 0.8) + 0.5);

        //add the 2 panels to the main layout
        contentPage.addView(leftLayout);
        notesPane.setLayoutParams(new LinearLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        contentPage.addView(notesPane);

        int periodWidth = (int)((screenWidth * 0.2) + 0.5);
        int periodHeight = (int)(70 * scale);
        // Period names are stored per year and term. Year 3, term 2 give logID 302 and key
        // "cn302".
        int logID = (currentYear * 100) + currentTerm;
        String periodNameString = prefs.getString("cn" + logID, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        // Names are read from the odd positions of the split list. Period i uses element 2i + 1,
        // so period 0 reads element 1 and period 2 reads element 5. An empty entry shows as the
        // localised "Period" word plus i + 1.
        String[] periodNameSplit = periodNameString.split(",");
        for (int i=0;i<30;i++) {
            // Each button is hidden when its period has no dates for this year and term.
            int dayID = (currentYear * 10000) + (currentTerm * 100) + (i);
            int count = prefs.getInt("dateNumber" + dayID, 0);
            if (periodNameSplit[(i*2) + 1].equals(""))
                periodNames[i] = getString(R.string.Period) + " " + (i+1);
            else
                periodNames[i] = periodNameSplit[(i*2) + 1];
            periodButtons[i] = new TextView(this);
            // The id 1000 + i lets periodClickListener recover the period index from the clicked
            // view.
            periodButtons[i].setId(1000 + i);
            periodButtons[i].setWidth(periodWidth);
            periodButtons[i].setHeight(periodHeight);
            periodButtons[i].setTextSize(15f);
            periodButtons[i].setGravity(Gravity.CENTER);
            periodButtons[i].setText(periodNames[i]);
            periodButtons[i].setSingleLine(false);
            periodButtons[i].setMaxLines(2);
            periodButtons[i].setEllipsize(TextUtils.TruncateAt.END);
            periodButtons[i].setOnClickListener(periodClickListener);
            final int index = i;
            // The touch listener only shades the button while it is pressed. Returning false
            // leaves the event unconsumed, so the click listener still runs.
            periodButtons[i].setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            periodButtons[index].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case MotionEvent.ACTION_UP:
                            periodButtons[index].setBackgroundColor(Color.TRANSPARENT);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            periodButtons[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            periodButtons[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        default:
                            periodButtons[index].setBackgroundColor(Color.TRANSPARENT);
                    }
                    return false;
                }
            });
            // A period is hidden if its "pVis" flag is false or it has no dates. The button is
            // still added, so indices and ids stay aligned with periodNames.
            if (!prefs.getBoolean("pVis" + i, true) || count == 0) {
                periodButtons[i].setVisibility(View.GONE);
            }
            periodsLayout.addView(periodButtons[i]);
        }

        //create the layout container
        notesContainer = new LinearLayout(this);
        notesContainer.setOrientation(LinearLayout.VERTICAL);
        notesContainer.setGravity(Gravity.CENTER);
        // With scale 2, each date label is (int)(160.5), which is 160 pixels wide.
        int dateWidth = (int) ((80 * scale) + 0.5f);
        int noteWidth;
        // Width of a note field. For screen width 1000 and dateWidth 160, a phone gives 800 - 160
        // - 4 = 636. A larger tablet in portrait gives 700 - 160 - 4 = 536. In landscape it gives
        // 1000 * 0.8 * 0.6 = 480, with no date width subtracted.
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("phone") || deviceType.equals("stablet"))
                noteWidth = (int) ((screenWidth*0.8) - dateWidth - 4);
            else
                noteWidth = (int) ((screenWidth*0.7) - dateWidth - 4);
        } else {
            if (deviceType.equals("phone") || deviceType.equals("stablet"))
                noteWidth = (int) ((screenWidth*0.8) - dateWidth - 4);
            else
                noteWidth = (int) ((screenWidth*0.8) * 0.6);
        }
        int fieldPadding = (int)(4 * scale);
        // All 200 rows are built up front but none are added to notesContainer here.
        // loadSavedNotes attaches them per period.
        for (int y = 0; y < maxDates; y++) {
            rows[y] = new LinearLayout(this);
            rows[y].setOrientation(LinearLayout.HORIZONTAL);
            rows[y].setGravity(Gravity.CENTER_HORIZONTAL);
            rows[y].setPadding(0, fieldPadding * 2, 0, fieldPadding * 2);

            dateLabels[y] = new TextView(this);
            dateLabels[y].setLayoutParams(new ViewGroup.LayoutParams(dateWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            dateLabels[y].setSingleLine(false);
            dateLabels[y].setTextSize(textSize - 1);
            dateLabels[y].setHint(getString(R.string.SetDate));
            dateLabels[y].setId(100 + y);
            dateLabels[y].setTextColor(Color.BLACK);
            dateLabels[y].setGravity(Gravity.CENTER);

            noteFields[y] = new EditText(this);
            noteFields[y].setId(300 + y);
            noteFields[y].setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            noteFields[y].setLayoutParams(new ViewGroup.LayoutParams(noteWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            noteFields[y].setPadding(fieldPadding, fieldPadding, fieldPadding, fieldPadding);
            noteFields[y].setHint(getString(R.string.InputComments));
            noteFields[y].setTextSize(textSize - 1);
            noteFields[y].setTextColor(Color.BLACK);
            noteFields[y].setGravity(Gravity.LEFT);
            noteFields[y].setSingleLine(false);
            noteFields[y].setHorizontallyScrolling(false);

            rows[y].addView(dateLabels[y]);
            rows[y].addView(noteFields[y]);

        }
        // notesContainer is the scroll view's only child, as ScrollView requires.
        notesScroll.addView(notesContainer);
        notesPane.addView(notesScroll);     //add the scroll view to the notes pane

        setContentView(rootLayout);

        getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.DailySummaryTitle));
    }

    /**
     * Scrolls the notes to the end, so the latest dates are in view after a load or a period
     * switch.
     */
    public void scrollNotesToBottom() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {               //this runs the task with a 250ms delay so the content is added before scrolling
            @Override
            public void run() {
                // The sum uses the note fields' heights only, not the row padding, so it can fall
                // short of the full content height. smoothScrollTo clamps any target beyond the
                // end.
                int totalHeight = 0;
                for (int i=0;i<dateCount;i++) {
                    totalHeight = totalHeight + noteFields[i].getHeight();
                }
                notesScroll.smoothScrollTo(0, totalHeight);
            }
        }, 250);
    }

    /**
     * Fills the rows for currentPeriod from preferences, reversing the encoding done by saveNotes.
     * It also resets dateCount to this period's stored count.
     */
    public void loadSavedNotes() {
        // The reused rows must be detached first. Adding a view that already has a parent throws
        // IllegalStateException.
        notesContainer.removeAllViews();
        int dayID = (currentYear * 10000) + (currentTerm * 100) + (currentPeriod);
        dateCount = prefs.getInt("dateNumber" + dayID, 0);
        String dateString = "";
        dateString = prefs.getString("date" + dayID, dateString);
        String saveNoteString = "";
        saveNoteString = prefs.getString("ds" + dayID, saveNoteString);
        // Both strings are comma-separated, one entry per date, in the same order. Entries past
        // the end of either list fall back to 0 or an empty note.
        String[] dateSplit = dateString.split(",");
        String[] savedNotes = saveNoteString.split(",");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());   //the format of the date
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("E", Locale.getDefault());   //the format of the weekday
        // Long.parseLong throws on an entry that is not a number.
        for (int x = 0; x < dateCount; x++) {
            if (dateSplit.length > x)
                dateMillis[x] = Long.parseLong(dateSplit[x]);
            else
                dateMillis[x] = 0;
            Date date = new Date(dateMillis[x]);                //create a date object from the time
            String dateText = dateFormat.format(date);          //set the date as the formatted date
            String weekDay = weekdayFormat.format(date);        //get the weekday
            dateLabels[x].setText(dateText + "\n" + weekDay);
            // Reverses saveNotes: "#!" becomes a comma and "|" becomes a line break. So "a#!b"
            // loads as "a,b" and "x|y" loads as two lines.
            if (savedNotes.length > x)
                noteTexts[x] = savedNotes[x].replace("#!", ",").replace("|", "\n");
            else
                noteTexts[x] = "";
            noteFields[x].setText(noteTexts[x]);
            notesContainer.addView(rows[x]);
        }
    }

    /**
     * Greys all 30 buttons first, so only the current period ends up bold and in the toolbar
     * colour.
     */
    public void highlightSelectedPeriod() {
        for (int i=0;i<30;i++) {
            periodButtons[i].setTextColor(Color.rgb(120, 120, 120));
            periodButtons[i].setTypeface(null, Typeface.NORMAL);
        }
        periodButtons[currentPeriod].setTextColor(getResources().getColor(R.color.ToolBarColor));
        periodButtons[currentPeriod].setTypeface(null, Typeface.BOLD);
    }

    /**
     * Saving must come before currentPeriod changes, because saveNotes writes under the key of the
     * current period. In the other order, the old fields would overwrite the new period's notes.
     */
    View.OnClickListener periodClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveNotes();
            currentPeriod = v.getId() - 1000;                   //set the new clicked on the current period
            loadSavedNotes();
            scrollNotesToBottom();
            highlightSelectedPeriod();
            getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.DailySummaryTitle));
        }
    };

    /**
     * Notes are saved before the activity finishes, and onStop saves them again.
     */
    @Override
    public void onBackPressed() {
        saveNotes();
        finish();
    }

    /**
     * Each time the activity becomes visible again, the rows are rebuilt from stored data.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadSavedNotes();
        scrollNotesToBottom();
        highlightSelectedPeriod();
    }

    /**
     * Saving here also covers leaving the app without the back button.
     */
    @Override
    public void onStop() {
        saveNotes();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ds, menu);
        return true;
    }

    /**
     * Each export item records its choice in pendingPdfRequest first. Below API 23 it exports at
     * once. Otherwise it either exports or asks for storage permission and lets
     * onRequestPermissionsResult finish the job. With no dates, every path shows the no-data
     * toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow saves and closes, like back.
            case android.R.id.home:
                saveNotes();
                finish();
                break;
            case R.id.EmailPDF:
                pendingPdfRequest = "email";
                // Below API 23, storage permission is granted at install time, so there is nothing
                // to ask at runtime.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (dateCount > 0) {
                        generatePdf("email");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                    break;
                }
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // A rationale is shown only after an earlier denial. Email and print show it
                    // in an indefinite Snackbar whose action asks again.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        android.support.v4.app.ActivityCompat.requestPermissions(DSView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                    }
                                })
                                .show();
                    } else {
                        // On the first request, or after "don't ask again", the system request
                        // goes out directly. The answer arrives in onRequestPermissionsResult with
                        // code 10.
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                } else {
                    if (dateCount > 0) {
                        generatePdf("email");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                }
                break;
            case R.id.PrintPDF:
                pendingPdfRequest = "print";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (dateCount > 0) {
                        generatePdf("print");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                    break;
                }
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        android.support.v4.app.ActivityCompat.requestPermissions(DSView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                    }
                                })
                                .show();
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                } else {
                    if (dateCount > 0) {
                        generatePdf("print");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                }
                break;
            case R.id.ViewPDF:
                pendingPdfRequest = "view";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (dateCount > 0) {
                        // Only the view path saves before exporting. The PDF text itself comes
                        // from the live fields in any case.
                        saveNotes();
                        generatePdf("view");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                    break;
                }
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The view item shows its rationale in a dialog instead of a Snackbar.
                        showPermissionDialog("pdf");
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                } else {
                    if (dateCount > 0) {
                        saveNotes();
                        generatePdf("view");
                    } else {
                        showToast(getString(R.string.NoDataAvailable));
                    }
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The requestCode parameter shadows the field of the same name. Case 10 matches the value used
     * by every request in this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage permission request
        switch (requestCode) {
            case 10:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    new TeacherAidePro().onStoragePermissionGranted();
                    // A grant runs the export the user last chose, with the same dateCount check
                    // and the save-first step for view.
                    if (pendingPdfRequest != null) {
                        if (dateCount > 0) {
                            if (pendingPdfRequest.equals("view"))
                                saveNotes();
                            generatePdf(pendingPdfRequest);
                        } else {
                            showToast(getString(R.string.NoDataAvailable));
                        }
                    }
                } else {
                    // After a denial, a false rationale flag means the system will not ask again.
                    // The only way left is the settings dialog. Otherwise nothing is shown until
                    // the user tries again.
                    if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStorageDeniedDialog("pdf");
                    }
                }
                break;
            default:
                // Ignore all other requests.
                break;
        }
    }
}
