/*
 * An activity that keeps a running log of dated notes for the students of one class, with a
 * student tab and a parent tab for each student. onCreate reads the launch extras and the stored
 * student records, then builds every view once, including 100 reusable note rows. onStart loads
 * the quick notes and the current student's notes. Edits change the noteTexts and noteTimes
 * arrays, indexed first by tabMode, and refreshRows, updateVisibleRows and updateRowColors then
 * redraw from those arrays. saveNotes writes both tabs back to the "UserDB" preferences as one
 * comma-separated string on a student switch, pause, destroy, email or delete. exportPdf turns the
 * current tab into a PDF table (an image for an "ar" locale) and then emails, prints or opens it
 * once storage permission allows.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.ad;
import com.c.af;
import com.c.al;
import com.c.am;
import com.c.p;
import com.c.w;
import com.c.y;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogUI extends android.support.v7.app.AppCompatActivity
{
    // Pads every row to the width of the first row so the table stays rectangular
    private void padRows(List<List<com.c.e>> rows, p cellFont)
    {
        // The first row sets the width, so the list must hold at least one row; buildExportText
        // supplies a header row. For a row of rowSize cells, maxVal − rowSize new cells are
        // appended, and the last original cell gets f(1 + maxVal − rowSize). E.g. a header of 2
        // and a row of 1 adds one cell and calls f(2).
        int maxVal = rows.get(0).size();
        int i = 0;
        while (i < rows.size()) {
            List<com.c.e> row = rows.get(i);
            int rowSize = row.size();
            // Only short rows grow; a row longer than the first row is left as it is.
            if (rowSize < maxVal) {
                int j = 0;
                while (j < maxVal - rowSize) {
                    row.add(new com.c.e(cellFont));
                    j += 1;
                }
                // parseTable's split always yields at least one cell per line, so rowSize is at
                // least 1 and rowSize − 1 is a valid index here.
                row.get(rowSize - 1).f(1 + (maxVal - rowSize));
            }
            i += 1;
        }
    }

    private void showToast(String message)
    {
        Toast.makeText(this, message, 0).show();
    }

    /**
     * Turns delimited text into rows of cells, one row per line and one cell per field, with each
     * field trimmed and 2.0 passed to b, c, d and e of every cell; the rows are then padded to the
     * header's width. Only "|" and a tab are accepted as delimiters; any other value throws on the
     * first line, and the reader is not closed on that path. exportPdf calls it with
     * buildExportText's output and "|".
     */
    public List<List<com.c.e>> parseTable(String text, String delimiter, p cellFont)
            throws Exception
    {
        // The string is wrapped back into a stream so that BufferedReader can break it at line
        // endings.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes()), "UTF-8"));
        List<List<com.c.e>> rows = new ArrayList<>();
        int i = 0;
        while (true)
        {
            String line = bufferedreader.readLine();
            if (line == null) {
                break;
            }
            List<com.c.e> row = new ArrayList<>();
            String[] cells;
            if (delimiter.equals("|")) {
                // split takes a regular expression, so the pipe must be escaped. The limit of −1
                // keeps trailing empty fields, so "abc|" gives two cells; buildExportText's
                // right-to-left continuation rows depend on this.
                cells = line.split("\\|", -1);
            } else if (delimiter.equals(""+'\t')) {
                cells = line.split(""+'\t', -1);
            } else {
                throw new Exception("Only pipes and tabs can be used as delimiters");
            }
            int j = 0;
            while (j < cells.length) {
                String cellText = cells[j].trim();
                if (rtl) {
                    cellText = com.c.c.a(cellText);
                }
                com.c.e cell = new com.c.e(cellFont, cellText);
                if (useFontRtl) {
                    cell.a(font);
                }
                cell.b(2.0F);
                cell.c(2.0F);
                cell.d(2.0F);
                cell.e(2.0F);
                row.add(cell);
                j += 1;
            }
            rows.add(row);
            i += 1;
        }
        bufferedreader.close();
        padRows(rows, cellFont);
        return rows;
    }

    /**
     * Removes the note at slot in the current tab by shifting every later text and time down one
     * place. It then decrements noteCount and the matching per-tab count. The caller saves before
     * deleting, so the removal reaches preferences only at the next saveNotes (student switch,
     * pause or destroy).
     */
    public void deleteNote(int slot)
    {
        // Each step copies slot + 1 into slot, so the loop's last step also reads slot noteCount,
        // the slot just past the last note. Example: noteCount 3 and slot 1 copy slot 2 into 1 and
        // slot 3 into 2.
        while (slot < this.noteCount)
        {
            this.noteTexts[this.tabMode][slot] = this.noteTexts[this.tabMode][(slot + 1)];
            this.noteTimes[this.tabMode][slot] = this.noteTimes[this.tabMode][(slot + 1)];
            slot += 1;
        }
        this.noteCount -= 1;
        // The per-tab counter has to shrink along with noteCount, because saveNotes writes
        // studentNoteCount and parentNoteCount, not noteCount.
        if (this.tabMode == 0) {
            this.studentNoteCount -= 1;
        } else {
            this.parentNoteCount -= 1;
        }
        // The rows are redrawn from the shifted arrays, and the colours are then recomputed,
        // because each row view keeps its old background after its text moves.
        refreshRows();
        updateRowColors();
    }

    /**
     * Writes the current tab's notes for the selected student to "<first> <last>-Notes.pdf" under
     * TAPro2/PDF_Reports on external storage, then acts on mode. "email" starts a SEND intent with
     * the file attached, "print" opens PrintDialogActivity, and "view" hands the file to a PDF
     * viewer. Any exception while the file is written closes the stream, shows the exception text
     * in a toast and returns before any intent is started.
     */
    public void exportPdf(String mode)
    {
        // Each of \ / ? : " * > < and | becomes a space, so the name can be used as a file name.
        // The same name then serves as the file name, the PDF heading and the email subject.
        String studentName = this.studentData[this.studentIndex][0].replaceAll("[\\\\/?:\"*><|]", " ") + " " + this.studentData[this.studentIndex][1].replaceAll("[\\\\/?:\"*><|]", " ");
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File reportFile = new File(storagePath + "/TAPro2/PDF_Reports/");
        // mkdirs creates every missing folder on the path.
        if (!reportFile.isDirectory()) {
            reportFile.mkdirs();
        }
        reportFile = new File(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + studentName + "-Notes.pdf");
        // An earlier report with the same name is removed, so the new file replaces it.
        if (reportFile.exists()) {
            reportFile.delete();
        }
        Uri pdfUri;
        FileOutputStream pdfStream = null;
        try
        {
            pdfStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + studentName + "-Notes.pdf");
            ad pdf = new ad(new BufferedOutputStream(pdfStream), 1);
            af page = new af(pdf, y.a);
            String localeName = Locale.getDefault().toString();
            new p(pdf, com.c.i.HELVETICA).a(10.0F);
            // The flag is set for every locale before the font is chosen, so the name line and
            // every cell parseTable creates below take the useFontRtl branch.
            this.useFontRtl = true;
            p pdfFont;
            // Only the first two characters of the locale string pick the font. ar, iw, ru, el,
            // tr, ja and th each load a bundled font file, and every other locale uses HELVETICA.
            // A locale string shorter than two characters throws here and ends in the outer
            // catch's toast.
            if ((!localeName.substring(0, 2).equals("ar")) && (!localeName.substring(0, 2).equals("iw")) && (!localeName.substring(0, 2).equals("ru")) && (!localeName.substring(0, 2).equals("el")) && (!localeName.substring(0, 2).equals("th")) && (!localeName.substring(0, 2).equals("ja")) && (!localeName.substring(0, 2).equals("tr")))
            {
                pdfFont = new p(pdf, com.c.i.HELVETICA);
            } else
            {
                try
                {
                    BufferedInputStream fontStream;
                    if (localeName.substring(0, 2).equals("ar"))
                    {
                        // The font files are read as class-path resources. An IOException from any
                        // of these branches is caught below, and HELVETICA is used instead.
                        fontStream = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/droidsansarabic.ttf"));
                        pdfFont = new p(pdf, fontStream);
                        pdfFont.a(10.0F);
                    } else if (localeName.substring(0, 2).equals("iw"))
                    {
                        fontStream = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/hebrew.ttf"));
                        pdfFont = new p(pdf, fontStream);
                        pdfFont.a(10.0F);
                        this.useFontRtl = true;
                    } else
                    if ((localeName.substring(0, 2).equals("ru")) || (localeName.substring(0, 2).equals("el")) || (localeName.substring(0, 2).equals("tr")))
                    {
                        fontStream = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notosansregular.ttf"));
                        pdfFont = new p(pdf, fontStream);
                        pdfFont.a(10.0F);
                        this.useFontRtl = true;
                    } else if (localeName.substring(0, 2).equals("ja"))
                    {
                        fontStream = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/kozminproviregular.otf"));
                        pdfFont = new p(pdf, fontStream);
                        pdfFont.a(10.0F);
                        this.useFontRtl = true;
                    } else
                    if (localeName.substring(0, 2).equals("th"))
                    {
                        fontStream = new BufferedInputStream(getClass().getResourceAsStream("/assets/fonts/notoserifthairegular.ttf"));
                        pdfFont = new p(pdf, fontStream);
                        pdfFont.a(10.0F);
                        this.useFontRtl = true;
                    } else
                    {
                        pdfFont = new p(pdf, com.c.i.HELVETICA);
                    }
                } catch (IOException e)
                {
                    pdfFont = new p(pdf, com.c.i.HELVETICA);
                }
            }
            // For every locale except "ar", the notes go into the PDF as a text table. For "ar",
            // the else branch instead draws renderNotesBitmap, compresses it to JPEG at quality 85
            // and passes the bytes to w.
            if (!localeName.substring(0, 2).equals("ar")) {
                am nameLine = new am(pdfFont);
                nameLine.a(pdfFont);
                if (useFontRtl) {
                    nameLine.b(font);
                }
                if (rtl) {
                    // For right-to-left text, the name's x is 580 minus what pdfFont.a returns for
                    // the name. For example, a return of 120 gives x = 460, while left-to-right
                    // always uses x = 40. Both cases use y = 40.
                    nameLine.a(580.0F - pdfFont.a(studentName), 40.0F);
                } else {
                    nameLine.a(40.0F, 40.0F);
                }
                nameLine.a(studentName);
                nameLine.a(page);
                // The table starts at y = 70, which is 30 below the name line's y of 40.
                float tableTop = 30.0F + 40.0F;
                al table = new al();
                table.a(parseTable(buildExportText(), "|", pdfFont), 1);
                // Only the two cells of row 0, the header that buildExportText writes first, get
                // the light grey value.
                table.b(0, 0).a(Color.rgb(225, 225, 225));
                table.b(0, 1).a(Color.rgb(225, 225, 225));
                // The table has lineCount + 1 rows, the data rows plus the header. lineCount is
                // set by buildExportText, which ran inside the parseTable call above, so the two
                // agree. Right-to-left text puts the notes in column 0 because buildExportText
                // reverses the columns, so the 300 width goes to column 0 there and to column 1
                // otherwise.
                if (rtl)
                {
                    int i = 0;
                    while (i < lineCount + 1)
                    {
                        com.c.e cell = table.b(i, 0);
                        cell.a(300.0F);
                        cell.h(2097152);
                        table.b(i, 1).h(2097152);
                        i += 1;
                    }
                } else {
                    int j = 0;
                    while (j < lineCount + 1)
                    {
                        table.b(j, 1).a(300.0F);
                        j += 1;
                    }
                }
                table.c();
                if (rtl) {
                    // In right-to-left mode the table's x is 580 minus table.b(); for example, 380
                    // gives an x of 200.
                    table.a(580.0F - table.b(), tableTop);
                } else {
                    table.a(40.0F, tableTop);
                }
                table.c();
                table.a(page);
                // Draw the table page by page until no rows are left
                for (;;)
                {
                    table.b(page);
                    if (!table.a()) {
                        table.d();
                        break;
                    }
                    // Later pages start at y = 40 rather than tableTop, because only the first
                    // page carries the name line.
                    if (rtl) {
                        table.a(580.0F - table.b(), 40.0F);
                    } else {
                        table.a(40.0F, 40.0F);
                    }
                    page = new af(pdf, y.b);
                }
            } else {
                Bitmap notesBitmap = renderNotesBitmap();
                ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                notesBitmap.compress(Bitmap.CompressFormat.JPEG, 85, jpegStream);
                byte[] imageBytes = jpegStream.toByteArray();
                w notesImage = new w(pdf, new ByteArrayInputStream(imageBytes), 0);
                notesImage.a(0.5D);
                notesImage.a(580.0F - notesImage.a(), 40.0F);
                notesImage.a(page);
            }
            pdf.d();
            pdfUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/TAPro2/PDF_Reports/" + studentName + "-Notes.pdf"));
            if (mode.equals("email"))
            {
                // The timestamp is day, short month name and four-digit year, then the time as
                // hh:mm on a 12-hour clock with no AM/PM marker.
                String timestamp = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                Intent emailIntent = new Intent("android.intent.action.SEND");
                // The recipient list is empty, so the mail app opens with no address filled in.
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[0]);
                emailIntent.putExtra("android.intent.extra.SUBJECT", "Notes for " + studentName);
                emailIntent.putExtra("android.intent.extra.TEXT", "Here are the notes" + "\n\n" + timestamp);
                emailIntent.putExtra("android.intent.extra.STREAM", pdfUri);
                emailIntent.setType("plain/text");
                startActivity(emailIntent);
            }
            if (mode.equals("print"))
            {
                Intent printIntent = new Intent(this, PrintDialogActivity.class);
                printIntent.setDataAndType(pdfUri, "application/pdf");
                printIntent.putExtra("title", "Daily Notes PDF");
                startActivity(printIntent);
            }
            // Only "view" goes on past this point. "email" and "print" return here after starting
            // their intent, and any other mode returns after writing the file without sending it.
            if (!mode.equals("view"))
            {
                return;
            }
        }
        catch (Exception e)
        {
            // On any failure the file stream is closed, an error from the close is ignored, and
            // the exception text is shown.
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException closeException) {
                }
            }
            showToast(e.toString());
            return;
        }
        try
        {
            // The viewer is chosen in this order: the com.adobe.reader package if installed, then
            // com.google.android.apps.pdfviewer, then any app that handles VIEW for
            // application/pdf. A NameNotFoundException from getApplicationInfo marks a package as
            // absent.
            boolean hasAdobeReader = true;
            try {
                getPackageManager().getApplicationInfo("com.adobe.reader", 0);
            } catch (PackageManager.NameNotFoundException e) {
                hasAdobeReader = false;
            }
            boolean hasPdfViewer = true;
            try {
                getPackageManager().getApplicationInfo("com.google.android.apps.pdfviewer", 0);
            } catch (PackageManager.NameNotFoundException e) {
                hasPdfViewer = false;
            }
            if (hasAdobeReader)
            {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setDataAndType(pdfUri, "application/pdf");
                viewIntent.setPackage("com.adobe.reader");
                viewIntent.setFlags(67108864);
                try
                {
                    startActivity(viewIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    // Each branch shows the same DownloadAdobeReader message when no activity can
                    // take the intent.
                    showToast(getString(R.string.DownloadAdobeReader));
                }
            } else if (hasPdfViewer)
            {
                try
                {
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setDataAndType(pdfUri, "application/pdf");
                    viewIntent.setPackage("com.google.android.apps.pdfviewer");
                    viewIntent.setFlags(67108864);
                    startActivity(viewIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    showToast(getString(R.string.DownloadAdobeReader));
                }
            }
            else
            {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setDataAndType(pdfUri, "application/pdf");
                viewIntent.setFlags(67108864);
                try
                {
                    startActivity(viewIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    showToast(getString(R.string.DownloadAdobeReader));
                }
            }
        }
        catch (Exception e)
        {
            showToast(e.toString());
        }
    }

    String studentEmail;
    String logType;
    /**
     * The export mode last chosen from the menu. It is kept so that onRequestPermissionsResult can
     * run exportPdf with it once storage permission is granted, and it is null until a PDF item is
     * chosen.
     */
    String pendingExportMode;
    boolean titleBar;
    double tabletSpacing;
    float scale;
    LinearLayout notesList;
    LinearLayout rootLayout;
    ScrollView notesScroll;
    LinearLayout contentLayout;
    /**
     * The display size in pixels, read in onCreate. Width ≤ height selects the portrait layout
     * throughout the class.
     */
    int screenWidth;
    int screenHeight;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView parentTab;
    TextView studentTab;
    LinearLayout notesContainer;
    LinearLayout rightPanel;
    int studentCount;
    ImageView photoView;
    ScrollView notesScrollView;
    boolean tipsShowing;
    LinearLayout tipsView;
    TextView pdfDateHeader;
    Button allRangeButton;
    TextView startDateText;
    TextView endDateText;
    String dateRange;
    /**
     * The exclusive bounds on note times that updateVisibleRows shows. They start as the "All"
     * values and are changed by showDateRangeDialog.
     */
    long rangeStart;
    long rangeEnd;
    String className;
    TextView titleView;
    TextView footerTextOne;
    TextView footerTextTwo;
    LinearLayout tabsLayout;
    FrameLayout photoFrame;
    /**
     * Set in onCreate before the ScrollListener is built, which copies it as its scroll range; in
     * portrait it is also the top padding of notesList.
     */
    int photoHeight;
    FrameLayout photoContainer;
    LinearLayout pdfHeaderLayout;
    Calendar calendar;
    NoteDateDialogFragment dateDialog;
    int year;
    int term;
    int classIndex;
    int studentIndex;
    /**
     * The note slot whose date is being edited. The date cell's click listener sets it, and
     * showDatePicker's callback reads it.
     */
    int dateSlot;
    int fontSize;
    /**
     * 0 for the student tab and 1 for the parent tab. It is the first index into noteTexts and
     * noteTimes and always changes together with logType.
     */
    int tabMode;
    /**
     * The number of notes on the shown tab, copied from studentNoteCount or parentNoteCount. Slot
     * noteCount is the empty entry row used for adding a note.
     */
    int noteCount;
    p font;
    boolean useFontRtl;
    /**
     * The number of data rows in the last buildExportText result, read by exportPdf when sizing
     * table columns.
     */
    int lineCount;
    /**
     * True only for "ar" and "iw" locales. It reverses the PDF columns and right-aligns the name
     * and the table.
     */
    boolean rtl;
    String deviceType;
    int studentNoteCount;
    int parentNoteCount;
    String title;
    String parentEmail1;
    String parentEmail2;
    int maxStudents;
    int prefsMode;
    final int quickNoteCount;
    /**
     * One row per student: first name, last name, student email, two parent emails, and a sixth
     * field that loadPhoto compares with "F". They are copied from six fields of each stored
     * student record in onCreate.
     */
    String[][] studentData;
    String[] positiveQuickNotes;
    String[] negativeQuickNotes;
    int maxNotes;
    /**
     * Note texts per tab, with commas held as "#!" and line breaks as "|" when entered through the
     * edit dialog. saveNotes applies the same replacement again before writing, so the stored
     * record stays splittable on commas.
     */
    String[][] noteTexts;
    /**
     * Note times in epoch milliseconds per tab. A value of 0 marks a slot that has no date yet.
     */
    long[][] noteTimes;
    /**
     * The 100 note rows, built once in onCreate and reused for every student and tab. Their ids
     * are 300 + slot for the row, 100 + slot for the date and 200 + slot for the note, which lets
     * shared listeners recover the slot.
     */
    LinearLayout[] rowLayouts;
    TextView[] dateViews;
    TextView[] noteViews;
    /**
     * One label per student, with id 1000 + index, which studentClickListener subtracts to get the
     * index.
     */
    TextView[] studentViews;
    View.OnClickListener studentClickListener;
    View.OnClickListener noteClickListener;
    View.OnLongClickListener noteLongClickListener;

    /**
     * Sizes every array from maxStudents (400), quickNoteCount (10) and maxNotes (100), and
     * creates the three listeners shared by all student and note views. The views themselves only
     * exist after onCreate.
     */
    public LogUI() {
        this.maxStudents = 400;
        this.prefsMode = 0;
        this.quickNoteCount = 10;

        this.studentData = new String[this.maxStudents][6];
        this.positiveQuickNotes = new String[this.quickNoteCount];
        this.negativeQuickNotes = new String[this.quickNoteCount];
        this.maxNotes = 100;
        this.noteTexts = new String[2][this.maxNotes];
        this.noteTimes = new long[2][this.maxNotes];
        this.rowLayouts = new LinearLayout[this.maxNotes];
        this.dateViews = new TextView[this.maxNotes];
        this.noteViews = new TextView[this.maxNotes];
        this.studentViews = new TextView[this.maxStudents];
        this.studentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current student's notes are saved before studentIndex changes, because
                // saveNotes builds its key from studentIndex; reversing the order would store one
                // student's notes under another's key.
                LogUI.this.saveNotes();
                LogUI.this.studentIndex = (view.getId() - 1000);
                LogUI.this.title = (LogUI.this.studentData[LogUI.this.studentIndex][0] + " " + LogUI.this.studentData[LogUI.this.studentIndex][1]);
                LogUI.this.studentEmail = LogUI.this.studentData[LogUI.this.studentIndex][2];
                LogUI.this.parentEmail1 = LogUI.this.studentData[LogUI.this.studentIndex][3];
                LogUI.this.parentEmail2 = LogUI.this.studentData[LogUI.this.studentIndex][4];
                LogUI.this.titleView.setText(LogUI.this.title);
                LogUI.this.loadStudentNotes(LogUI.this.studentIndex);
                LogUI.this.highlightSelected();
                LogUI.this.loadPhoto();
                LogUI.this.updateRowColors();
            }
        };
        this.noteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Note views have id 200 + slot. The student tab offers the quick-note list first,
                // while the parent tab goes straight to the free-text dialog.
                int slot = view.getId() - 200;
                if (LogUI.this.tabMode == 0) {
                    LogUI.this.showQuickNotePicker(slot);
                } else {
                    LogUI.this.showAddNoteDialog(slot);
                }
            }
        };
        this.noteLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int slot = view.getId() - 200;
                // The empty entry row at slot noteCount has nothing to delete, so a long press
                // there does nothing. Returning true consumes the press, so no click follows it.
                if (slot != LogUI.this.noteCount) {
                    LogUI.this.showNoteOptions(slot);
                }
                return true;
            }
        };
    }

    // Moves and fades the photo header while the notes list scrolls
    private class ScrollListener
            implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Copied when the listener is built in onCreate, after photoHeight has been set there.
         */
        private int scrollRange = LogUI.this.photoHeight;

        public ScrollListener() {
        }

        @Override
        public void onScrollChanged() {
            // The scroll is clamped to the range 0 to scrollRange. For example, with photoHeight
            // 600 a scroll of 150 moves the photo down 75 px and sets alpha to 0.75; any scroll
            // past 600 holds it at 300 px with alpha 0.
            int scrollY = Math.min(Math.max(LogUI.this.notesScroll.getScrollY(), 0), this.scrollRange);
            LogUI.this.photoView.setTranslationY(scrollY / 2);
            float fraction = (float) scrollY / this.scrollRange;
            LogUI.this.photoView.setAlpha(1.0F - fraction);
        }
    }

    /**
     * Edits the text of one slot in the current tab through a four-line box prefilled with the
     * stored text. Save escapes commas and line breaks and stamps the current time if the slot had
     * none. When index is the entry slot, Save also counts a new note. Cancel only hides the
     * keyboard, and the dialog cannot be dismissed any other way.
     */
    public void showAddNoteDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.AddNotesTitle));
        builder.setCancelable(false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        final EditText input = new EditText(this);
        input.setInputType(16385);
        input.setText(this.noteTexts[this.tabMode][index]);
        input.setLines(4);
        input.setSingleLine(false);
        layout.addView(input);
        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                LogUI.this.noteTexts[LogUI.this.tabMode][index] = text.replace(",", "#!").replace("\n", "|");
                // A zero time means the slot has never been dated, so an edited note keeps its
                // date and a new one takes the present time.
                if (LogUI.this.noteTimes[LogUI.this.tabMode][index] == 0L) {
                    Calendar now = Calendar.getInstance();
                    LogUI.this.noteTimes[LogUI.this.tabMode][index] = now.getTimeInMillis();
                }
                // Only the slot just past the last note adds a note; saving any earlier slot
                // leaves the counts alone.
                if (index == LogUI.this.noteCount) {
                    LogUI.this.noteCount += 1;
                    if (LogUI.this.tabMode == 0) {
                        LogUI.this.studentNoteCount += 1;
                    } else {
                        LogUI.this.parentNoteCount += 1;
                    }
                }
                ((InputMethodManager) LogUI.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                LogUI.this.refreshRows();
                LogUI.this.updateRowColors();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((InputMethodManager)LogUI.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        builder.create().show();
        input.requestFocus();
        ((InputMethodManager)LogUI.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Builds the body from the current tab: each note with non-empty text and a non-empty date
     * cell adds its date, its unescaped text and a blank line. The dates come from dateViews, so
     * this depends on refreshRows having filled them for the same tab.
     */
    public void emailNotes(String addresses) {
        String body = "";
        int i = 0;
        while (i < this.noteCount) {
            if ((!this.noteTexts[this.tabMode][i].equals("")) && (!this.dateViews[i].getText().toString().equals(""))) {
                body = body + this.dateViews[i].getText().toString() + "\n" + this.noteTexts[this.tabMode][i].replace("#!", ",").replace("|", "\n") + "\n\n";
            }
            i++;
        }
        // addresses is a comma-separated list. An empty string yields one empty recipient,
        // leaving the address blank in the mail app. If no activity handles the send intent, a
        // toast is shown.
        String[] recipients = addresses.split(",");
        try {
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.putExtra("android.intent.extra.EMAIL", recipients);
            emailIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.StudentNotesFor) + " " + this.studentData[this.studentIndex][0] + " " + this.studentData[this.studentIndex][1]);
            emailIntent.putExtra("android.intent.extra.TEXT", body);
            emailIntent.setType("plain/text");
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            showToast("Feature not available until email account set up on device");
        }
    }

    /**
     * Loads both tabs for student id from preferences into the cleared slot arrays, then sets
     * noteCount for the tab named by logType and redraws.
     */
    public void loadStudentNotes(int id) {
        this.studentIndex = id;
        clearNoteSlots();
        // The key packs year, term, class and student into one int. For example, year 3, term 2,
        // class 4 and student 17 give 30204017. The parts stay apart while studentIndex < 1000,
        // classIndex < 100 and term < 100.
        int key = this.year * 10000000 + this.term * 100000 + this.classIndex * 1000 + this.studentIndex;
        // Stored as: filler, student note count, parent note count, then time/text pairs
        String[] fields = this.prefs.getString("sNotes" + key, " ,0,0, ").split(",");
        // The default record and any record with fewer than three fields give no notes at all.
        if (fields.length < 3) {
            this.studentNoteCount = 0;
            this.parentNoteCount = 0;
        } else {
            this.studentNoteCount = Integer.parseInt(fields[1]);
            this.parentNoteCount = Integer.parseInt(fields[2]);
        }
        int i = 0;
        while (i < this.studentNoteCount)
        {
            try
            {
                // Student pair i sits at fields 2i + 3 (time) and 2i + 4 (text); for i = 1 that is
                // fields 5 and 6. An unparsable time is replaced by the present time.
                this.noteTimes[0][i] = Long.parseLong(fields[(2 * i + 3)]);
            }catch (NumberFormatException e) {
                this.noteTimes[0][i] = System.currentTimeMillis();
            }

            this.noteTexts[0][i] = fields[(2 * i + 4)];
            i++;
        }
        i = 0;
        while (i < this.parentNoteCount)
        {
            try
            {
                // Parent pairs follow all the student pairs. With 2 student notes, parent pair 0
                // reads fields 7 and 8.
                this.noteTimes[1][i] = Long.parseLong(fields[(this.studentNoteCount * 2 + i * 2 + 3)]);
            }
            catch (NumberFormatException e) {
                this.noteTimes[1][i] = System.currentTimeMillis();
            }

            this.noteTexts[1][i] = fields[(this.studentNoteCount * 2 + i * 2 + 4)];
            i++;
        }
        // noteCount follows logType, which onCreate and the tab clicks always set together with
        // tabMode.
        if (this.logType.equals("student")) {
            this.noteCount = this.studentNoteCount;
        } else {
            this.noteCount = this.parentNoteCount;
        }
        updateTabs();
        scrollToBottom();
    }

    /**
     * Offers a button that opens this app's page in system settings, with a toast saying where to
     * tap. onRequestPermissionsResult shows it after a refusal for which the system will no longer
     * show a rationale. Exit only closes the dialog.
     */
    public void showSettingsDialog(String type) {
        String message = getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);
        if (type.equals("pdf")) {
            message = getString(R.string.ApprovePDFStorageDenied) + getString(R.string.SelectAppSettings);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", LogUI.this.getPackageName(), null));
                intent.addFlags(268435456);
                LogUI.this.startActivity(intent);
                LogUI.this.showToast(LogUI.this.getString(R.string.TapOnPermissonsBox));
            }
        }).setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Lists "custom note" first, then every non-empty positive quick note and every non-empty
     * negative one, in stored order and unescaped for display. For example, 4 non-empty positives
     * and 6 non-empty negatives give 11 items, with item 0 leading to the free-text dialog.
     */
    public void showQuickNotePicker(final int index) {
        int size = 1;
        for (int i = 0; i < 10; i += 1) {
            if (!this.positiveQuickNotes[i].equals("")) {
                size += 1;
            }
        }
        for (int i = 0; i < 10; i += 1) {
            if (!this.negativeQuickNotes[i].equals("")) {
                size += 1;
            }
        }
        String[] items = new String[size];
        items[0] = getString(R.string.CustomNoteTitle);
        int j = 1;
        // The listener reads the filled array through this final alias.
        final String[] set = items;

        int i = 0;
        while (i < quickNoteCount) {
            if (!this.positiveQuickNotes[i].equals("")) {
                items[j] = this.positiveQuickNotes[i].replace("#!", ",").replace("|", "\n");
                j+=1;
            }
            i++;
        }
        i = 0;
        while (i < quickNoteCount) {
            if (!this.negativeQuickNotes[i].equals("")) {
                items[j] = this.negativeQuickNotes[i].replace("#!", ",").replace("|", "\n");
                j+=1;
            }
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectQNoteTitle));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    LogUI.this.showAddNoteDialog(index);
                } else {
                    // The shown text is stored as it is, with commas and line breaks restored from
                    // the escaped quick-note form.
                    LogUI.this.noteTexts[LogUI.this.tabMode][index] = set[which];
                    if (index == LogUI.this.noteCount) {
                        LogUI.this.noteCount += 1;
                        if (LogUI.this.tabMode == 0) {
                            LogUI.this.studentNoteCount += 1;
                        } else {
                            LogUI.this.parentNoteCount += 1;
                        }
                    }
                    // Only a newly stamped time can change the order, so sortNotes runs just then,
                    // and it also redraws the rows.
                    if (LogUI.this.noteTimes[LogUI.this.tabMode][index] == 0L) {
                        Calendar now = Calendar.getInstance();
                        LogUI.this.noteTimes[LogUI.this.tabMode][index] = now.getTimeInMillis();
                        LogUI.this.sortNotes();
                    }
                }
                LogUI.this.refreshRows();
                LogUI.this.updateRowColors();
                LogUI.this.scrollToBottom();
            }
        });
        builder.create().show();
    }

    /**
     * Explains why storage is needed after the user has refused once. Retry requests the
     * permission again with code 10, so the answer reaches onRequestPermissionsResult; ImSure just
     * closes the dialog.
     */
    public void showPermissionDialog(String type) {
        String message = getString(R.string.ApprovePDFStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
        if (type.equals("pdf")) {
            message = getString(R.string.ApprovePDFStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.PermissionDenied));
        builder.setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.support.v4.app.ActivityCompat.requestPermissions(LogUI.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},10);
            }
        }).setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * A one-item menu whose only choice deletes the note at index, saving the current state first.
     */
    public void showNoteOptions(final int index) {
        String[] options = new String[1];
        options[0] = getString(R.string.DeleteNote);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.NoteOptions));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUI.this.saveNotes();
                LogUI.this.deleteNote(index);
            }
        });
        builder.create().show();
    }

    /**
     * Lays a full-screen tinted layer holding the tips text over the activity; a tap hides it
     * again.
     */
    public void showTips() {
        tipsShowing = true;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        tipsView = new LinearLayout(this);
        tipsView.setOrientation(1);
        tipsView.setBackgroundColor(getResources().getColor(R.color.TipScreenColor));
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUI.this.tipsView.setVisibility(View.GONE);
                LogUI.this.tipsShowing = false;
            }
        });
        // Padding is 10 dp scaled; for example, scale 2 gives 20 px.
        int pad = (int)(10.0F * this.scale);
        TextView tipsText = new TextView(this);
        tipsText.setText(getString(R.string.StudentLogTips));
        tipsText.setTextColor(-1);
        // The left pad of 0.2·screenWidth equals the student column width set in onCreate, so the
        // text starts beside that column. For example, a screen 1920 px wide at scale 2 gives 384
        // + 20 = 404 px.
        if (screenWidth > screenHeight) {
            if ((deviceType.equals("phone")) || (deviceType.equals("stablet"))) {
                tipsText.setTextSize(14.0F);
                tipsText.setPadding((int)(screenWidth * 0.2D) + pad, pad * 2, pad, pad);
            } else {
                tipsText.setTextSize(16.0F);
                tipsText.setPadding((int)(screenWidth * 0.2D) + pad, pad * 3, pad, pad);
            }
        } else if ((deviceType.equals("phone")) || (deviceType.equals("stablet"))) {
            tipsText.setTextSize(14.0F);
            tipsText.setPadding(pad, pad, pad, pad);
        } else {
            tipsText.setTextSize(16.0F);
            tipsText.setPadding(pad * 4 + (int)(screenWidth * 0.2D), pad, pad, pad);
        }
        tipsView.addView(tipsText);
        addContentView(tipsView, layoutParams);
    }

    /**
     * Scrolls the student list to y = 70·scale·row, the height of one student row as set in
     * onCreate. The 250 ms delay lets layout finish first.
     */
    public void scrollToRow(final int row) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int rowHeight = (int)(70.0F * scale);
                notesScrollView.smoothScrollTo(0, rowHeight * row);
            }
        }, 250L);
    }

    /**
     * Bubble-sorts the first noteCount slots of the current tab by time, moving each text with its
     * time, and repeats until a pass makes no swap. Only strictly greater times swap, so notes
     * with equal times keep their order. It then redraws.
     */
    public void sortNotes() {
        int swapped;
        do {
            swapped = 0;
            int j = 0;
            while (j < noteCount - 1) {
                if (noteTimes[tabMode][j] > noteTimes[tabMode][(j + 1)]) {
                    long time = noteTimes[tabMode][j];
                    noteTimes[tabMode][j] = noteTimes[tabMode][(j + 1)];
                    noteTimes[tabMode][(j + 1)] = time;
                    String text = noteTexts[tabMode][j];
                    noteTexts[tabMode][j] = noteTexts[tabMode][(j + 1)];
                    noteTexts[tabMode][(j + 1)] = text;
                    swapped = 1;
                }
                j+=1;
            }
        }while (swapped != 0);
        refreshRows();
        updateRowColors();
    }

    /**
     * Colours one slot. On the parent tab it is always cleared. On the student tab it turns green
     * if the text equals a non-empty positive quick note, otherwise pink for a negative one,
     * otherwise clear. The touch listeners call it to restore a cell after the grey press colour.
     */
    public void updateRowColor(int slot) {
        if (this.tabMode != 0) {
            this.dateViews[slot].setBackgroundColor(0);
            this.noteViews[slot].setBackgroundColor(0);
        } else {
            int matched = 0;
            int j = 0;
            while (j < this.quickNoteCount) {
                if ((!this.positiveQuickNotes[j].equals("")) && (this.noteTexts[this.tabMode][slot].equals(this.positiveQuickNotes[j]))) {
                    this.dateViews[slot].setBackgroundColor(Color.rgb(166, 253, 180));
                    this.noteViews[slot].setBackgroundColor(Color.rgb(166, 253, 180));
                    matched = 1;
                }
                j +=1;
            }
            if (matched == 0) {
                j = 0;
                while (j < this.quickNoteCount) {
                    if ((!this.negativeQuickNotes[j].equals("")) && (this.noteTexts[this.tabMode][slot].equals(this.negativeQuickNotes[j]))) {
                        this.dateViews[slot].setBackgroundColor(Color.rgb(253, 209, 242));
                        this.noteViews[slot].setBackgroundColor(Color.rgb(253, 209, 242));
                        matched = 1;
                    }
                    j +=1;
                }
            }
            if (matched == 0) {
                this.dateViews[slot].setBackgroundColor(0);
                this.noteViews[slot].setBackgroundColor(0);
            }
        }
    }

    /**
     * First clears all 100 date and note cells, so slots past noteCount show their hints after a
     * delete or tab switch. It then fills the first noteCount slots of the current tab with "E,
     * MMM d" dates and unescaped text, and finally rebuilds the visible list.
     */
    public void refreshRows() {
        for (int i = 0; i < this.maxNotes; i++) {
            this.dateViews[i].setText("");
            this.noteViews[i].setText("");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM d", Locale.getDefault());
        for (int i = 0; i < this.noteCount; i++) {
            String dateText = dateFormat.format(new Date(this.noteTimes[this.tabMode][i]));
            this.dateViews[i].setText(dateText);
            this.noteViews[i].setText(this.noteTexts[this.tabMode][i].replace("#!", ",").replace("|", "\n"));
        }
        updateVisibleRows();
    }

    /**
     * Serialises both tabs from their own counters, so the result does not depend on which tab is
     * shown. For example, one student note with time 5 and text "Hi" and no parent notes give "
     * ,1,0,5,Hi, ". A text that has already been escaped contains no commas or line breaks, so
     * escaping it again changes nothing.
     */
    public void saveNotes() {
        String record = " ," + this.studentNoteCount + "," + this.parentNoteCount + ",";
        int i = 0;
        while (i < this.studentNoteCount) {
            record = record + this.noteTimes[0][i] + "," + this.noteTexts[0][i].replace(",", "#!").replace("\n", "|") + ",";
            i++;
        }
        i = 0;
        while (i < this.parentNoteCount) {
            record = record + this.noteTimes[1][i] + "," + this.noteTexts[1][i].replace(",", "#!").replace("\n", "|") + ",";
            i++;
        }
        record = record + " ";
        int key = this.year * 10000000 + this.term * 100000 + this.classIndex * 1000 + this.studentIndex;
        this.prefsEditor.putString("sNotes" + key, record);
        // commit writes synchronously, so the record is stored before the caller goes on, for
        // example before studentIndex changes.
        this.prefsEditor.commit();
    }

    /**
     * Draws the notes as a table on a white bitmap: a name line, a header row and one row per
     * note, for noteCount rows of the current tab. Each row is 30·scale tall; the columns are
     * 80·scale and 300·scale wide. E.g. scale 2 and 5 notes give 760 × 420 px.
     */
    public Bitmap renderNotesBitmap() {
        LinearLayout table = new LinearLayout(this);
        table.setOrientation(1);
        if (Build.VERSION.SDK_INT >= 17) {
            // setLayoutDirection only exists from API 17, so older devices skip this call.
            table.setLayoutDirection(1);
        }
        // Unsafe file-name characters become "-" here, whereas exportPdf uses spaces for its file
        // name and heading.
        String name = this.studentData[this.studentIndex][0].replaceAll("[\\\\/?:\"*><|]", "-") + " " + this.studentData[this.studentIndex][1].replaceAll("[\\\\/?:\"*><|]", "-");
        int rowHeight = (int)(30.0F * this.scale);
        TextView nameText = new TextView(this);
        nameText.setText(name);
        nameText.setHeight(rowHeight);
        table.addView(nameText);
        int dateWidth = (int)(80.0F * this.scale);
        int noteWidth = (int)(300.0F * this.scale);
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(0);
        TextView dateHeader = new TextView(this);
        dateHeader.setText(getString(R.string.DateMessageText));
        dateHeader.setTextSize(18.0F);
        dateHeader.setTextColor(Color.rgb(60, 60, 60));
        dateHeader.setWidth(dateWidth);
        dateHeader.setHeight(rowHeight);
        dateHeader.setBackgroundResource(R.drawable.background_grid);
        TextView notesHeader = new TextView(this);
        notesHeader.setText(getString(R.string.Notes));
        notesHeader.setTextSize(18.0F);
        notesHeader.setTextColor(Color.rgb(60, 60, 60));
        notesHeader.setWidth(noteWidth);
        notesHeader.setHeight(rowHeight);
        notesHeader.setBackgroundResource(R.drawable.background_grid);
        headerRow.addView(dateHeader);
        headerRow.addView(notesHeader);
        table.addView(headerRow);
        LinearLayout[] rowViews = new LinearLayout[this.noteCount];
        TextView[] dateCells = new TextView[this.noteCount];
        TextView[] noteCells = new TextView[this.noteCount];
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        for (int m = 0; m < this.noteCount; m++) {
            rowViews[m] = new LinearLayout(this);
            rowViews[m].setOrientation(0);
            Date date = new Date(this.noteTimes[this.tabMode][m]);
            dateCells[m] = new TextView(this);
            dateCells[m].setTextSize(16.0F);
            dateCells[m].setWidth(dateWidth);
            dateCells[m].setHeight(rowHeight);
            dateCells[m].setText(dateFormat.format(date));
            dateCells[m].setBackgroundResource(R.drawable.background_grid);
            noteCells[m] = new TextView(this);
            noteCells[m].setWidth(noteWidth);
            noteCells[m].setTextSize(16.0F);
            noteCells[m].setHeight(rowHeight);
            noteCells[m].setText(this.noteTexts[this.tabMode][m].replace("#!", ",").replace("|", "\n"));
            noteCells[m].setBackgroundResource(R.drawable.background_grid);
            rowViews[m].addView(dateCells[m]);
            rowViews[m].addView(noteCells[m]);
            table.addView(rowViews[m]);
        }
        // The table is never attached to a window, so it is measured with exact sizes and laid out
        // by hand. Without measure and layout it would draw at zero size. The height is noteCount
        // + 2 rows: the name line, the header and one row per note.
        table.measure(View.MeasureSpec.makeMeasureSpec(dateWidth + noteWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rowHeight * (this.noteCount + 2), View.MeasureSpec.EXACTLY));
        table.layout(0, 0, table.getMeasuredWidth(), table.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(table.getMeasuredWidth(), table.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(-1);
        Canvas canvas = new Canvas(bitmap);
        table.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the pipe-separated text that parseTable turns into the PDF table: a header row, then
     * one row per text line of each note. Right-to-left text reverses the columns. lineCount ends
     * as the number of rows after the header.
     */
    public String buildExportText() {
        lineCount = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        String text;
        if (rtl)
        {
            text = getString(R.string.Notes) + "|" + getString(R.string.DateMessageText);
            int j = 0;
            while (true){
                if (j >= noteCount) {
                    break;
                }
                text = text + "\n";
                Date date = new Date(noteTimes[tabMode][j]);
                // Commas are restored, and the stored "|" line breaks split the note into table
                // rows. An empty text gives one row with an empty note cell.
                String[] lines = noteTexts[tabMode][j].replace("#!", ",").split("\\|");
                text = text + lines[0] + "|" + dateFormat.format(date);
                lineCount += 1;
                if (lines.length > 1)
                {
                    int k = 0;
                    while (k < -1 + lines.length)
                    {
                        // Continuation lines end with an empty date cell, which parseTable keeps
                        // because it splits with limit −1.
                        text = text + "\n" + lines[(k + 1)] + "|";
                        lineCount += 1;
                        k ++;
                    }
                }
                j ++;
            }
        }
        else
        {
            text = getString(R.string.DateMessageText) + "|" + getString(R.string.Notes);

            for (int i = 0; i < noteCount; i ++) {
                Date date = new Date(noteTimes[tabMode][i]);
                text = text + "\n" + dateFormat.format(date);
                String[] lines = noteTexts[tabMode][i].replace("#!", ",").split("\\|");
                text = text + "|" + lines[0];
                lineCount +=1;
                if (lines.length > 1)
                {
                    int k = 0;
                    while (k < -1 + lines.length)
                    {
                        // In left-to-right mode, a note "a|b" gives "<date>|a" followed by " |b",
                        // whose date cell trims to empty, and adds 2 to lineCount.
                        text = text + "\n |" + lines[(k + 1)];
                        lineCount +=1;
                        k++;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Resets all 100 slots of both tabs to empty text and time 0. Zero is the "no date yet" marker
     * tested by the date click and the edit dialogs.
     */
    public void clearNoteSlots() {
        for (int i = 0; i < maxNotes; i++) {
            this.noteTimes[0][i] = 0L;
            this.noteTexts[0][i] = "";
            this.noteTimes[1][i] = 0L;
            this.noteTexts[1][i] = "";
        }
    }

    /**
     * Gives the tab named by logType the selected border and paints the other plain, then redraws
     * the rows for the current tab.
     */
    public void updateTabs() {
        if (this.logType.equals("student")) {
            this.studentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
            this.parentTab.setBackgroundColor(-1);
        } else {
            this.parentTab.setBackgroundResource(R.drawable.borderselectednotesbutton2);
            this.studentTab.setBackgroundColor(-1);
        }
        refreshRows();
    }

    /**
     * Opens the date dialog, starting from calendar, which the date cell's click set to the slot's
     * time or to now. The chosen day keeps calendar's current time of day and is stored in slot
     * dateSlot. Dating the entry slot creates a note with empty text. The ok flag lets only the
     * first onDateSet of this dialog take effect.
     */
    public void showDatePicker() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        this.dateDialog = NoteDateDialogFragment.newInstance(this, new NoteDateSetListener() {
            boolean ok = false;

            @Override
            public void onDateSet(int year, int month, int day) {
                if (!ok) {
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(year, month, day);
                    LogUI.this.noteTimes[LogUI.this.tabMode][LogUI.this.dateSlot] = chosen.getTimeInMillis();
                    if (LogUI.this.tabMode == 0) {
                        // The check uses the tab's own counter, and both that counter and
                        // noteCount grow, so they stay equal.
                        if (LogUI.this.dateSlot == LogUI.this.studentNoteCount) {
                            LogUI.this.studentNoteCount += 1;
                            LogUI.this.noteCount += 1;
                        }
                    } else if (LogUI.this.dateSlot == LogUI.this.parentNoteCount) {
                        LogUI.this.parentNoteCount += 1;
                        LogUI.this.noteCount += 1;
                    }
                    LogUI.this.sortNotes();
                    ok = true;
                }
            }
        }, this.calendar);
        this.dateDialog.show(transaction, "DateDialogFragmentForLogUI");
    }

    /** The time of the start of the given calendar's day; the calendar is set to it. */
    static long midnightOf(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Rebuilds the visible list in this order: the PDF date header (portrait only), the tabs, then
     * notes whose time lies strictly between rangeStart and rangeEnd. The empty entry row at slot
     * noteCount is added whatever the range, while it is not the last slot. All views are removed first because a view
     * can have only one parent.
     */
    public void updateVisibleRows() {
        notesList.removeAllViews();
        if (screenWidth <= screenHeight) {
            // In portrait the date-range header scrolls as part of the list. In landscape onCreate
            // puts it above the scroll view instead.
            notesList.addView(pdfHeaderLayout);
        }
        notesList.addView(tabsLayout);
        for (int i = 0; i < noteCount; i++) {
            if ((noteTimes[tabMode][i] > rangeStart) && (noteTimes[tabMode][i] < rangeEnd)) {
                notesList.addView(rowLayouts[i]);
            }
        }
        if (noteCount < maxNotes - 1) {
            notesList.addView(rowLayouts[noteCount]);
        }
        notesList.addView(footerTextTwo);
    }

    /**
     * Closes the activity; onPause still saves the notes on the way out.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reads the launch extras and stored student records, then builds the whole view tree once:
     * toolbar, student column, photo frame, note list, 100 note rows, tabs and date-range header.
     * The launching intent must carry the extras read below. Notes are loaded later, in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("UserDB", prefsMode);
        prefsEditor = this.prefs.edit();
        calendar = Calendar.getInstance();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        Bundle extras = getIntent().getExtras();
        year = extras.getInt("currentYear");
        term = extras.getInt("currentTerm");
        classIndex = extras.getInt("currentClass");
        studentIndex = extras.getInt("i");
        logType = extras.getString("logType");
        scale = extras.getFloat("scale");
        fontSize = 16;
        titleBar = extras.getBoolean("titleBar");
        this.deviceType = extras.getString("deviceType");
        this.className = extras.getString("className");
        this.dateRange = "All";
        String localeName = Locale.getDefault().toString();
        if ((localeName.substring(0, 2).equals("ar")) || (localeName.substring(0, 2).equals("iw"))) {
            rtl = true;
        } else {
            rtl = false;
        }
        // Scales the tab height set later. For example, "mtablet" at scale 2 gives (int)(30·2·1.5
        // + 0.5) = 90 px.
        if (this.deviceType.equals("phone")) {
            this.tabletSpacing = 1.0D;
        } else if (this.deviceType.equals("stablet")) {
            tabletSpacing = 1.1D;
        } else if (this.deviceType.equals("mtablet")) {
            tabletSpacing = 1.5D;
        } else if (this.deviceType.equals("ltablet")) {
            tabletSpacing = 1.5D;
        }
        if (this.logType.equals("student")) {
            this.tabMode = 0;
        } else {
            tabMode = 1;
        }
        // The class key packs year, term and class; for example, 3, 2 and 4 give 30204.
        // studentNumber under that key is the number of students.
        int i = this.year * 10000 + this.term * 100 + this.classIndex;
        this.studentCount = this.prefs.getInt("studentNumber" + i, 0);
        i = 0;
        while (i < this.studentCount) {
            int j = this.year * 10000000 + this.term * 100000 + this.classIndex * 1000 + i;
            // Each student record is comma separated, and six of its fields are copied into
            // studentData.
            String[] studentFields = this.prefs.getString("student" + j, " ,,,,,0,0,,,,,,,,,,false,Email,, ,").split(",");
            this.studentData[i][0] = studentFields[1];
            this.studentData[i][1] = studentFields[2];
            this.studentData[i][2] = studentFields[4];
            this.studentData[i][3] = studentFields[8];
            this.studentData[i][4] = studentFields[12];
            this.studentData[i][5] = studentFields[23];
            i += 1;
        }
        this.notesScroll = new ScrollView(this);
        this.notesScroll.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.notesScroll.setBackgroundColor(Color.rgb(240, 240, 240));
        this.notesScroll.setScrollbarFadingEnabled(false);
        this.notesScroll.setFillViewport(true);
        this.photoContainer = new FrameLayout(this);
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(1);
        this.rootLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(-1);
        if (this.className.equals("")) {
            getSupportActionBar().setTitle(getString(R.string.Period) + " " + (1 + this.classIndex));
        } else {
            getSupportActionBar().setTitle(this.className);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(10.0F);
        }
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(0);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.rootLayout.addView(toolbar);
        this.rootLayout.addView(mainLayout);
        LinearLayout studentColumn = new LinearLayout(this);
        studentColumn.setBackgroundColor(Color.rgb(245, 245, 245));
        studentColumn.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        this.notesContainer = new LinearLayout(this);
        this.notesContainer.setOrientation(1);
        this.notesContainer.setBackgroundColor(Color.rgb(245, 245, 245));
        this.notesScrollView = new ScrollView(this);
        this.notesScrollView.addView(this.notesContainer);
        studentColumn.addView(this.notesScrollView);
        LinearLayout detailLayout = new LinearLayout(this);
        detailLayout.setOrientation(0);
        detailLayout.setGravity(1);
        detailLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        detailLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        if (Build.VERSION.SDK_INT >= 21) {
            detailLayout.setElevation(10.0F);
        }
        this.rightPanel = new LinearLayout(this);
        this.rightPanel.setOrientation(1);
        this.rightPanel.setGravity(1);
        this.rightPanel.setBackgroundColor(Color.rgb(240, 240, 240));
        this.rightPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout unusedLayout = new LinearLayout(this);
        unusedLayout.setOrientation(1);
        unusedLayout.setGravity(1);
        unusedLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        mainLayout.addView(studentColumn);
        clearNoteSlots();
        int noteWidth;
        // In portrait the photo frame is 80% of the width and 70% of that tall; for example, a
        // width of 1080 gives 864 × 604 px. In landscape it is a third of the width and full
        // height. Note cells are the list width less 15·scale.
        if (screenWidth <= screenHeight) {
            i = (int)(screenWidth * 0.8D);
            photoHeight = ((int)(i * 0.7D));
            noteWidth = (int)(screenWidth * 0.8D - 15.0F * scale);
        } else {

            i = (this.screenWidth / 3);
            photoHeight = i;
            noteWidth = (int)(screenWidth * 0.4D - 15.0F * scale);
        }
        photoView = new ImageView(this);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.photoFrame = new FrameLayout(this);
        if (screenWidth <= screenHeight) {
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(i, this.photoHeight));
        } else {
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(i, -1));
        }
        photoFrame.addView(photoView);
        if (screenWidth <= screenHeight) {
            detailLayout.addView(rightPanel);
        } else {
            detailLayout.addView(photoFrame);
            detailLayout.addView(rightPanel);
        }
        mainLayout.addView(detailLayout);
        // The notes list takes 75% of the width in portrait and 40% in landscape.
        int listWidth;
        if (screenWidth <= screenHeight)
            listWidth = (int)(screenWidth * 0.75D);
        else
            listWidth = (int)(screenWidth * 0.4D);
        contentLayout = new LinearLayout(this);
        contentLayout.setGravity(1);
        contentLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        contentLayout.setOrientation(1);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        notesList = new LinearLayout(this);
        notesList.setLayoutParams(new LinearLayout.LayoutParams(listWidth, -2));
        notesList.setOrientation(1);
        notesList.setBackgroundColor(-1);
        notesList.setGravity(1);
        if (Build.VERSION.SDK_INT >= 21) {
            notesList.setElevation(5.0F);
        } else {
            notesList.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }
        // Student rows are 20% of the screen wide and 70·scale tall; scrollToRow relies on that
        // row height.
        int n = (int)(screenWidth * 0.2D + 0.5D);
        int m = (int)(70.0F * scale);
        i = 0;
        while (i < this.studentCount) {
            studentViews[i] = new TextView(this);
            studentViews[i].setId(1000 + i);
            studentViews[i].setWidth(n);
            studentViews[i].setHeight(m);
            studentViews[i].setGravity(17);
            studentViews[i].setText(this.studentData[i][0] + " " + this.studentData[i][1]);
            this.studentViews[i].setSingleLine(false);
            this.studentViews[i].setMaxLines(2);
            this.studentViews[i].setEllipsize(TextUtils.TruncateAt.END);
            this.studentViews[i].setOnClickListener(this.studentClickListener);
            final int j = i;
            // The listener only tints the label and returns false, so the click listener still
            // runs.
            this.studentViews[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case 0:
                            studentViews[j].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 1:
                            studentViews[j].setBackgroundColor(0);
                            break;
                        case 2:
                            studentViews[j].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 3:
                            studentViews[j].setBackgroundColor(0);
                            break;
                        default:
                            studentViews[j].setBackgroundColor(0);
                    }
                    return false;
                }
            });
            notesContainer.addView(this.studentViews[i]);
            i +=1;
        }
        int k = (int)(5.0F * scale);
        this.pdfHeaderLayout = new LinearLayout(this);
        this.pdfHeaderLayout.setOrientation(0);
        this.pdfHeaderLayout.setPadding(k * 2, k, k, k * 2);
        this.pdfDateHeader = new TextView(this);
        this.pdfDateHeader.setText(getString(R.string.PDFDateHeader));
        this.pdfDateHeader.setTextSize(this.fontSize + 1);
        i = (int)(scale * 160.0F);
        this.allRangeButton = new Button(this);
        this.allRangeButton.setText(getString(R.string.All));
        this.allRangeButton.setTextSize(this.fontSize + 1);
        this.allRangeButton.setWidth(i);
        this.allRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUI.this.showDateRangeDialog();
            }
        });
        this.startDateText = new TextView(this);
        this.startDateText.setText(getString(R.string.StartDateText));
        this.startDateText.setTextSize(this.fontSize + 2);
        this.endDateText = new TextView(this);
        this.endDateText.setText(getString(R.string.EndDateText));
        this.endDateText.setTextSize(this.fontSize + 2);
        pdfHeaderLayout.addView(pdfDateHeader);
        pdfHeaderLayout.addView(allRangeButton);
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(1);
        titleLayout.setGravity(80);
        titleView = new TextView(this);
        titleView.setTextColor(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(26.0F);
        titleView.setSingleLine(true);
        titleView.setGravity(17);
        titleView.setPadding(k, k, k, k * 2);
        titleLayout.addView(titleView);
        photoFrame.addView(titleLayout);
        // These are the same start values that the "All" choice of showDateRangeDialog restores.
        rangeStart = 1357012800000L;
        rangeEnd = Long.MAX_VALUE;
        k = (int)(scale * 4.0F);
        m = 0;
        while (m < maxNotes) {
            rowLayouts[m] = new LinearLayout(this);
            this.rowLayouts[m].setOrientation(1);
            this.rowLayouts[m].setBackgroundResource(R.drawable.border_bottom_grayline);
            // The row, date and note ids fall in 300–399, 100–199 and 200–299. They must not
            // overlap each other or the student ids from 1000, since the listeners subtract these
            // offsets.
            this.rowLayouts[m].setId(m + 300);
            this.dateViews[m] = new TextView(this);
            this.dateViews[m].setTextSize(this.fontSize - 4);
            this.dateViews[m].setHint(getString(R.string.SetDate));
            this.dateViews[m].setId(m + 100);
            this.dateViews[m].setTextColor(Color.rgb(120, 120, 120));
            this.dateViews[m].setGravity(8388611);
            this.dateViews[m].setPadding(k, k, 0, 0);
            this.dateViews[m].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUI.this.dateSlot = (view.getId() - 100);
                    // An undated slot opens the picker at today, and a dated one at its stored
                    // date.
                    if (LogUI.this.noteTimes[LogUI.this.tabMode][LogUI.this.dateSlot] == 0L) {
                        LogUI.this.calendar.setTimeInMillis(System.currentTimeMillis());
                    } else {
                        LogUI.this.calendar.setTimeInMillis(LogUI.this.noteTimes[LogUI.this.tabMode][LogUI.this.dateSlot]);
                    }
                    LogUI.this.showDatePicker();
                }
            });
            // A final copy of the loop index, so each touch listener refers to its own slot.
            final int index = m;
            this.dateViews[index].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case 0:
                            dateViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;

                        case 1:
                            updateRowColor(index);
                            break;

                        case 2:
                            dateViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;

                        case 3:
                            updateRowColor(index);
                            break;

                        default:
                            updateRowColor(index);
                    }
                    return false;
                }
            });
            noteViews[m] = new TextView(this);
            noteViews[m].setSingleLine(false);
            noteViews[m].setPadding(k * 3, 0, k, k);
            noteViews[m].setWidth(noteWidth);
            noteViews[m].setHint(getString(R.string.InputComments));
            noteViews[m].setTextSize(this.fontSize - 2);
            noteViews[m].setTextColor(Color.rgb(60, 60, 60));
            noteViews[m].setId(m + 200);
            noteViews[m].setGravity(8388627);
            noteViews[m].setOnClickListener(this.noteClickListener);
            noteViews[m].setOnLongClickListener(this.noteLongClickListener);
            noteViews[index].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case 0:
                            noteViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 1:
                            updateRowColor(index);
                            break;
                        case 2:
                            noteViews[index].setBackgroundColor(Color.rgb(220, 220, 220));
                            break;
                        case 3:
                            updateRowColor(index);
                            break;
                        default:
                            updateRowColor(index);
                    }
                    return false;
                }
            });
            rowLayouts[m].addView(this.dateViews[m]);
            rowLayouts[m].addView(this.noteViews[m]);
            m+=1;
        }
        // Each tab is half of the photo or list width; for example, a portrait width of 1080 gives
        // (int)(1080·0.8/2 + 0.5) = 432 px.
        if (screenWidth <= screenHeight) {
            m = (int)(screenWidth * 0.8D / 2.0D + 0.5D);
        } else {
            m = (int)(screenWidth * 0.4D / 2.0D + 0.5D);
        }
        n = (int)(30.0F * scale * this.tabletSpacing + 0.5D);
        studentTab = new TextView(this);
        studentTab.setGravity(17);
        studentTab.setHeight(n);
        studentTab.setWidth(m);
        studentTab.setText(getString(R.string.StudentCommentTitle));
        studentTab.setTextSize(this.fontSize + 3);
        studentTab.setTextColor(-16777216);
        studentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logType = "student";
                tabMode = 0;
                // Switching tabs copies that tab's counter into noteCount and sets logType, which
                // loadStudentNotes and updateTabs read.
                noteCount = studentNoteCount;
                updateTabs();
                scrollToBottom();
                updateRowColors();
            }
        });
        parentTab = new TextView(this);
        parentTab.setHeight(n);
        parentTab.setGravity(17);
        parentTab.setWidth(m);
        parentTab.setText(getString(R.string.ParentCommentTitle));
        parentTab.setTextSize(this.fontSize + 3);
        parentTab.setTextColor(-16777216);
        parentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logType = "parent";
                tabMode = 1;
                noteCount = parentNoteCount;
                updateTabs();
                scrollToBottom();
                updateRowColors();
            }
        });
        tabsLayout = new LinearLayout(this);
        tabsLayout.setBackgroundColor(-1);
        tabsLayout.setOrientation(0);
        tabsLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, n));
        tabsLayout.setGravity(1);
        tabsLayout.addView(studentTab);
        tabsLayout.addView(parentTab);
        footerTextOne = new TextView(this);
        footerTextOne.setText("");
        footerTextTwo = new TextView(this);
        footerTextTwo.setText("");
        TextView footerTextThree = new TextView(this);
        footerTextThree.setText("");
        // In portrait the photo frame sits over the top of the scrolling content, notesList is
        // padded down by photoHeight so it starts below the photo, and ScrollListener fades the
        // photo as the list scrolls. In landscape the photo stands beside the list and the
        // date-range header is fixed above the scroll view.
        if (screenWidth <= screenHeight) {
            notesScroll.addView(photoContainer);
            contentLayout.addView(footerTextOne);
            contentLayout.addView(notesList);
            photoContainer.addView(contentLayout);
            photoContainer.addView(photoFrame);
            rightPanel.addView(notesScroll);
            notesList.setPadding(0, photoHeight, 0, 0);
            notesScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener());
        } else {
            contentLayout.addView(notesList);
            contentLayout.addView(footerTextThree);
            notesScroll.addView(contentLayout);
            rightPanel.addView(pdfHeaderLayout);
            rightPanel.addView(notesScroll);
        }
        setContentView(rootLayout);
    }

    /**
     * Inflates the menu, always hides the MMS item, and hides the WhatsApp item unless the
     * com.whatsapp package is installed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_log_ui, menu);
        menu.findItem(R.id.MMSPDF).setVisible(false);
        MenuItem whatsAppItem = menu.findItem(R.id.WhatsAppPDF);
        boolean hasWhatsApp = true;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getApplicationInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            hasWhatsApp = false;
        }
        if (!hasWhatsApp) {
            whatsAppItem.setVisible(false);
        }
        return true;
    }

    /**
     * Saves the current student's notes as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveNotes();
    }

    /**
     * Handles the toolbar menu. Email items save first, then build an email from the current tab.
     * The three PDF items record their mode and export at once when storage permission is
     * available, or otherwise ask for it with code 10. The quick-note item opens the editor. super
     * is called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.EmailStudent:
                saveNotes();
                emailNotes(this.studentEmail);
                break;

            case R.id.EmailParent:
                saveNotes();
                // Two parent addresses give "a,b". Only the first gives "a,", which split(",")
                // reduces to one address. Only the second gives "b". If neither is set, the toast
                // is shown instead of an email.
                String addresses = "";
                if (!this.parentEmail1.equals("")) {
                    addresses = this.parentEmail1 + ",";
                }
                if (!this.parentEmail2.equals("")) {
                    addresses = addresses + this.parentEmail2;
                }
                if (!addresses.equals(""))
                    emailNotes(addresses);
                else
                    showToast(getString(R.string.NoParentEmails));
                break;

            case R.id.Help:
                showTips();
                break;

            case R.id.EmailOther:
                saveNotes();
                emailNotes("");
                break;

            case R.id.EmailPDF:
                pendingExportMode = "email";
                // Below API 23 storage permission is granted at install, so the export runs
                // directly. Otherwise it runs only when the check returns PERMISSION_GRANTED; if
                // not, permission is requested with code 10.
                if (Build.VERSION.SDK_INT < 23) {
                    exportPdf("email");
                } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    exportPdf("email");
                } else {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), -2).setAction(getString(R.string.Continue), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                android.support.v4.app.ActivityCompat.requestPermissions(LogUI.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                            }
                        }).show();
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                    }
                }
                break;

            case R.id.QuickText:
                // Quick notes are edited in another activity; onStart reloads them on return, so
                // the picker and row colours pick up the changes.
                Intent intent = new Intent(this, CustomizeQuickNotes.class);
                intent.putExtra("scale", this.scale);
                intent.putExtra("tabletSpacing", this.tabletSpacing);
                intent.putExtra("deviceType", this.deviceType);
                intent.putExtra("fontSize", this.fontSize);
                startActivity(intent);
                break;

            case R.id.ViewPDF:
                pendingExportMode = "view";
                if (Build.VERSION.SDK_INT < 23) {
                    exportPdf("view");
                } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    exportPdf("view");
                } else {
                    // The view item explains the request through showPermissionDialog, while the
                    // email and print items use a Snackbar.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        showPermissionDialog("pdf");
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                    }
                }
                break;

            case R.id.PrintPDF:
                pendingExportMode = "print";
                if (Build.VERSION.SDK_INT < 23) {
                    exportPdf("print");
                } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    exportPdf("print");
                } else {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), -2).setAction(getString(R.string.Continue), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                android.support.v4.app.ActivityCompat.requestPermissions(LogUI.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                            }
                        }).show();
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                    }
                }
                break;
            case R.id.WhatsAppPDF:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 250L);
                break;
            case R.id.MMSPDF:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 250L);
                break;
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves before the activity leaves the foreground, so the notes are stored even if the process
     * is then ended.
     */
    @Override
    protected void onPause() {
        saveNotes();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only code 10 is handled. If the permission is granted, the pending export runs. If it is
     * refused and no rationale will be shown, the settings dialog is offered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new TeacherAidePro().onStoragePermissionGranted();
                    if (pendingExportMode != null) {
                        exportPdf(pendingExportMode);
                    }
                } else if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showSettingsDialog("pdf");
                }
                break;
        }
    }

    /**
     * Runs after onStart when state was saved, and reloads the screen for the saved student in
     * place of the one from the launch extras.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            studentIndex = savedInstanceState.getInt("currentStudent");
            title = (studentData[studentIndex][0] + " " + studentData[studentIndex][1]);
            titleView.setText(title);
            studentEmail = studentData[studentIndex][2];
            parentEmail1 = studentData[studentIndex][3];
            parentEmail2 = studentData[studentIndex][4];
            loadStudentNotes(studentIndex);
            highlightSelected();
            loadPhoto();
            updateRowColors();
        }
    }

    /**
     * Keeps the selected student, so onRestoreInstanceState can reselect it after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStudent", studentIndex);
    }

    /**
     * Loads the quick notes before the notes, so updateRowColors compares against the current set.
     * It then selects the student from studentIndex, scrolls the student list to that row and
     * fills in the title and email fields.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadQuickNotes();
        loadStudentNotes(studentIndex);
        highlightSelected();
        loadPhoto();
        scrollToRow(studentIndex);
        updateRowColors();
        title = (studentData[studentIndex][0] + " " + studentData[studentIndex][1]);
        titleView.setText(title);
        studentEmail = studentData[studentIndex][2];
        parentEmail1 = studentData[studentIndex][3];
        parentEmail2 = studentData[studentIndex][4];
    }

    /**
     * After 250 ms, so that rows have been laid out and have heights, scrolls the notes to the sum
     * of the note cell heights of the current tab; for example, heights 60, 60 and 90 give 210.
     */
    public void scrollToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count;
                if (LogUI.this.tabMode == 0) {
                    count = LogUI.this.studentNoteCount;
                } else {
                    count = LogUI.this.parentNoteCount;
                }
                int offset = 0;
                int k = 0;
                while (k < count) {
                    offset += LogUI.this.noteViews[k].getHeight();
                    k +=1;
                }
                LogUI.this.notesScroll.smoothScrollTo(0, offset);
            }
        }, 250L);
    }

    /**
     * Fills the ten positive slots (keys qpn0–qpn9) and ten negative slots (qnn0–qnn9). Positives
     * 0–3 and negatives 0–5 default to resource strings, and the rest default to empty, which the
     * picker and colouring skip.
     */
    public void loadQuickNotes() {
        this.positiveQuickNotes[0] = this.prefs.getString("qpn0", getString(R.string.PNote0default));
        this.positiveQuickNotes[1] = this.prefs.getString("qpn1", getString(R.string.PNote1default));
        this.positiveQuickNotes[2] = this.prefs.getString("qpn2", getString(R.string.PNote2default));
        this.positiveQuickNotes[3] = this.prefs.getString("qpn3", getString(R.string.PNote3default));
        this.positiveQuickNotes[4] = this.prefs.getString("qpn4", "");
        this.positiveQuickNotes[5] = this.prefs.getString("qpn5", "");
        this.positiveQuickNotes[6] = this.prefs.getString("qpn6", "");
        this.positiveQuickNotes[7] = this.prefs.getString("qpn7", "");
        this.positiveQuickNotes[8] = this.prefs.getString("qpn8", "");
        this.positiveQuickNotes[9] = this.prefs.getString("qpn9", "");
        this.negativeQuickNotes[0] = this.prefs.getString("qnn0", getString(R.string.NNote0default));
        this.negativeQuickNotes[1] = this.prefs.getString("qnn1", getString(R.string.NNote1default));
        this.negativeQuickNotes[2] = this.prefs.getString("qnn2", getString(R.string.NNote2default));
        this.negativeQuickNotes[3] = this.prefs.getString("qnn3", getString(R.string.NNote3default));
        this.negativeQuickNotes[4] = this.prefs.getString("qnn4", getString(R.string.NNote4default));
        this.negativeQuickNotes[5] = this.prefs.getString("qnn5", getString(R.string.NNote5default));
        this.negativeQuickNotes[6] = this.prefs.getString("qnn6", "");
        this.negativeQuickNotes[7] = this.prefs.getString("qnn7", "");
        this.negativeQuickNotes[8] = this.prefs.getString("qnn8", "");
        this.negativeQuickNotes[9] = this.prefs.getString("qnn9", "");
    }

    /**
     * Paints every student label grey and normal, then gives only the selected one the toolbar
     * colour and a different typeface style.
     */
    public void highlightSelected() {
        for (int i = 0; i < this.studentCount; i +=1) {
            this.studentViews[i].setTextColor(Color.rgb(120, 120, 120));
            this.studentViews[i].setTypeface(null, 0);
        }
        this.studentViews[this.studentIndex].setTextColor(getResources().getColor(R.color.ToolBarColor));
        this.studentViews[this.studentIndex].setTypeface(null, 1);
    }

    /**
     * Loads "<first>_<last>.jpg" from TAPro2/Photos, with unsafe file-name characters replaced by
     * "-". The frame background is FemaleColor when the sixth student field is "F" and the toolbar
     * colour otherwise. A missing or unreadable photo shows the placeholder icon with a colour
     * filter.
     */
    public void loadPhoto() {
        String firstName = this.studentData[this.studentIndex][0].replaceAll("[\\\\/?:\"*><|]", "-");
        String path = Environment.getExternalStorageDirectory().toString();
        path = path + "/TAPro2/Photos/" + firstName + "_" + this.studentData[this.studentIndex][1].replaceAll("[\\\\/?:\"*><|]", "-") + ".jpg";
        File photoFile = new File(path);
        if (this.studentData[this.studentIndex][5].equals("F")) {
            this.photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FemaleColor));
        } else {
            this.photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        }
        if (photoFile.exists()) {
            try {
                Bitmap photo = new BitmapDrawable(getResources(), path).getBitmap();
                // BitmapDrawable gives a null bitmap when the file cannot be decoded, so an
                // exception is thrown to reach the same placeholder as any other failure.
                if (photo == null) {
                    throw new IOException(path);
                }
                this.photoView.setImageBitmap(photo);
                this.photoView.clearColorFilter();
            }
            catch (Exception e) {
                Bitmap placeholder = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_person_large)).getBitmap();
                this.photoView.setImageBitmap(placeholder);
                this.photoView.setColorFilter(-1);
            }
        } else {
            Bitmap placeholder = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_person_large)).getBitmap();
            this.photoView.setImageBitmap(placeholder);
            this.photoView.setColorFilter(-1);
        }
    }

    /**
     * Offers three ranges and, once one is picked, sets rangeStart and rangeEnd and rebuilds the
     * visible rows. The date texts are hidden for all three, and the button shows the chosen name.
     */
    public void showDateRangeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectDateRange));
        final String[] ranges = { getString(R.string.ThisWeek), getString(R.string.ThisMonth), getString(R.string.All) };
        builder.setItems(ranges, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                allRangeButton.setText(ranges[which]);
                Calendar start;
                if (which == 0)
                {
                    dateRange = "Week";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    start = Calendar.getInstance();
                    // Steps back to the day whose DAY_OF_WEEK is 1; for example, a value of 4
                    // moves back 3 days. The range then runs from that day's midnight for seven
                    // days.
                    start.add(Calendar.DATE, -start.get(Calendar.DAY_OF_WEEK) + 1);
                    rangeStart = midnightOf(start);
                    rangeEnd = (rangeStart + 604800000L);
                    updateVisibleRows();
                }
                if (which == 1)
                {
                    dateRange = "Month";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    start = Calendar.getInstance();
                    // The month range runs from midnight on the 1st to one day after the present
                    // time, so notes dated today are shown.
                    start.set(Calendar.DAY_OF_MONTH, 1);
                    rangeStart = midnightOf(start);
                    rangeEnd = (System.currentTimeMillis() + 86400000L);
                    updateVisibleRows();
                }
                if (which == 2)
                {
                    dateRange = "All";
                    startDateText.setVisibility(View.GONE);
                    endDateText.setVisibility(View.GONE);
                    rangeStart = 1357012800000L;
                    rangeEnd = Long.MAX_VALUE;
                    updateVisibleRows();
                }
                if (which == 3) {
                    dateRange = "Custom";
                    startDateText.setVisibility(View.VISIBLE);
                    endDateText.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.show();
    }

    /**
     * On the student tab it colours slots 0 to noteCount, the entry row included, in the same way
     * as updateRowColor; the entry row's empty text never matches, because empty quick notes are
     * skipped. On the parent tab it clears all 100 slots.
     */
    public void updateRowColors()
    {
        int i;
        if (this.tabMode == 0) {
            i = 0;
            for (; i < this.noteCount + 1; i += 1)
            {
                boolean matched = false;
                for (int i1 = 0; i1 < 10; i1 += 1) {
                    if ((!this.positiveQuickNotes[i1].equals("")) && (this.noteTexts[this.tabMode][i].equals(this.positiveQuickNotes[i1])))
                    {
                        this.dateViews[i].setBackgroundColor(Color.rgb(166, 253, 180));
                        this.noteViews[i].setBackgroundColor(Color.rgb(166, 253, 180));
                        matched = true;
                    }
                }
                if (!matched)
                {
                    for (int i2 = 0; i2 < 10; i2 += 1) {
                        if ((!this.negativeQuickNotes[i2].equals("")) && (this.noteTexts[this.tabMode][i].equals(this.negativeQuickNotes[i2])))
                        {
                            this.dateViews[i].setBackgroundColor(Color.rgb(253, 209, 242));
                            this.noteViews[i].setBackgroundColor(Color.rgb(253, 209, 242));
                            matched = true;
                        }
                    }
                }
                if (!matched)
                {
                    this.dateViews[i].setBackgroundColor(0);
                    this.noteViews[i].setBackgroundColor(0);
                }
            }
        }
        else
        {
            i = 0;
            while (i < 100)
            {
                this.dateViews[i].setBackgroundColor(0);
                this.noteViews[i].setBackgroundColor(0);
                i++;
            }
        }
    }

    /**
     * The callback NoteDateDialogFragment makes when a date is set. month is passed unchanged to
     * Calendar.set, which counts months from 0.
     */
    public abstract interface NoteDateSetListener
    {
        public abstract void onDateSet(int year, int month, int day);
    }
}
