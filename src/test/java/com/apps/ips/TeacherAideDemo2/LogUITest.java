/*
 * Exercises the single-student notes screen, LogUI. open saves a class and one student, opens the
 * student's menu from the class screen and builds LogUI from the chosen item's intent. It returns
 * the controller, so tests can pause the screen and then read the sNotes0 preference. pick, type
 * and the date picker drive the dialog each tap opens, and each ends with idle so listeners run.
 * Tests cover saving student and parent notes, date-range filtering, the PDF and its email or
 * print intents, quick notes edited in CustomizeQuickNotes, and a log already holding 99 notes.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LogUITest {


    /**
     * Runs the work posted to the main thread, so dialogs appear and their listeners act before
     * the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notes log of Ann Lee, opened from the class screen's student menu (item 0 student notes, 1 parent notes). */
    static ActivityController<LogUI> open(int item) {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        prefs().edit().putInt("studentNumber0", 1)
                .putString("student0", " ,Ann,Lee,,ann@school.test,0,Jo Lee,,jo@home.test,,,,,,,false,Both,ID7,false,false,Both,,0,F,,,,,,,,, ")
                .commit();
        // The first click opens the saved class. The second click then brings up the menu dialog,
        // whose item chooses which log is opened.
        main.listLayout.getChildAt(0).performClick();
        main.listLayout.getChildAt(1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LogUI.class.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can pause it; these
        // tests read the saved notes only after a pause.
        return Robolectric.buildActivity(LogUI.class, intent).setup();
    }

    static void pick(int item) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    /**
     * The dialog's custom view is a LinearLayout whose first child is the text field. The positive
     * button then stores the typed text as a note.
     */
    static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Only year, month and day are set, and the time of day stays at the current clock. Two calls
     * therefore differ by milliseconds, and comparisons with a stored time need a tolerance. The
     * month is zero-based.
     */
    static long at(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date.getTimeInMillis();
    }

    @Test
    public void studentNotesWithADateAQuickNoteAndTypedTextAreSavedAndListed() {
        ActivityController<LogUI> controller = open(0);
        LogUI log = controller.get();
        // Tapping the first row's date opens a DatePickerDialog. Month 2 is zero-based, so it is
        // the third month.
        log.dateViews[0].performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The first row takes quick note 1 from the picker. The second row takes item 0, which
        // opens the text prompt that type fills in.
        log.noteViews[0].performClick();
        pick(1);
        log.noteViews[1].performClick();
        pick(0);
        type("Late, again");
        controller.pause();
        // Split on commas, the saved string holds the blank field, a student count of 2, a parent
        // count of 0, then a time and text per note. The typed comma comes back as #!, so it does
        // not split the field.
        String[] saved = prefs().getString("sNotes0", "").split(",");
        assertEquals(" ,2,0", saved[0] + "," + saved[1] + "," + saved[2]);
        // The stored time must lie within 60000 ms of the picked day as built by at.
        assertTrue(Math.abs(Long.parseLong(saved[3]) - at(2024, 2, 5)) < 60000);
        assertEquals("Good effort", saved[4]);
        assertEquals("Late#! again", saved[6]);
        String shown = TeacherAideProTest.texts(log.notesList);
        // Each listed note shows its weekday and date above the note text.
        assertTrue(shown, shown.contains("Tue, Mar 5\nGood effort") && shown.contains("Late, again"));
        shadowOf(log).clickMenuItem(R.id.EmailStudent);
        Intent mail = shadowOf(log).getNextStartedActivity();
        // The student email is addressed to the student's own address from the record.
        assertEquals("ann@school.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Late, again"));
    }

    @Test
    public void parentNotesOpenOnTheirTabAndAreSavedAfterTheStudentNotes() {
        // One student note and no parent notes are stored before opening, so the parent log must
        // not list it.
        prefs().edit().putString("sNotes0", " ,1,0,1709650000000,Quiet, ").commit();
        ActivityController<LogUI> controller = open(1);
        LogUI log = controller.get();
        assertTrue(!TeacherAideProTest.texts(log.notesList).contains("Quiet"));
        log.noteViews[0].performClick();
        type("Called home");
        // After the pause, the parent count is 1. The new parent note is appended after the
        // existing student note, and the trailing ", " is kept.
        controller.pause();
        assertTrue(prefs().getString("sNotes0", "").startsWith(" ,1,1,1709650000000,Quiet,"));
        assertTrue(prefs().getString("sNotes0", "").endsWith(",Called home, "));
        // The parent email is addressed to the parent address from the student record.
        shadowOf(log).clickMenuItem(R.id.EmailParent);
        assertEquals("jo@home.test", shadowOf(log).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theDateRangeShowsOnlyTheNotesInsideIt() {
        // One note is years old and one is from now. Range option 1 hides the old note, and option
        // 2 shows it again.
        prefs().edit().putString("sNotes0", " ,2,0," + at(2020, 0, 10) + ",Old note," + System.currentTimeMillis() + ",New note, ").commit();
        LogUI log = open(0).get();
        log.allRangeButton.performClick();
        pick(1);
        String shown = TeacherAideProTest.texts(log.notesList);
        assertTrue(shown, shown.contains("New note") && !shown.contains("Old note"));
        log.allRangeButton.performClick();
        pick(2);
        assertTrue(TeacherAideProTest.texts(log.notesList).contains("Old note"));
    }

    @Test
    public void thePdfHoldsTheNotesOfTheTabInView() throws Exception {
        // Writing the PDF needs external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs().edit().putString("sNotes0", " ,1,1," + at(2024, 2, 5) + ",Quiet#! focused," + at(2024, 2, 6) + ",Called home, ").commit();
        LogUI log = open(0).get();
        shadowOf(log).clickMenuItem(R.id.EmailPDF);
        // The PDF file name is built from the student's full name, in the PDF_Reports folder.
        File pdf = new File(Environment.getExternalStorageDirectory(), "TAPro2/PDF_Reports/Ann Lee-Notes.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // Page 1 of the student-tab PDF holds the name, the note date and the note text with #!
        // turned back into a comma.
        assertTrue(text, text.contains("Ann Lee") && text.contains("Mar 5") && text.contains("Quiet, focused"));
        Intent mail = shadowOf(log).getNextStartedActivity();
        assertEquals(Uri.fromFile(pdf), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // After switching to the parent tab, printing rewrites the same file with only the parent
        // note. Its Uri is then passed to PrintDialogActivity.
        log.parentTab.performClick();
        shadowOf(log).clickMenuItem(R.id.PrintPDF);
        text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Called home") && !text.contains("Quiet"));
        Intent print = shadowOf(log).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(Uri.fromFile(pdf), print.getData());
    }

    @Test
    public void aQuickNoteEditedInCustomizeQuickNotesIsOffered() {
        ActivityController<LogUI> controller = open(0);
        LogUI log = controller.get();
        shadowOf(log).clickMenuItem(R.id.QuickText);
        Intent intent = shadowOf(log).getNextStartedActivity();
        CustomizeQuickNotes quick = Robolectric.buildActivity(CustomizeQuickNotes.class, intent).setup().get();
        // The first editor is edited directly. The second gets focus and its cursor is placed at
        // 4, the end of "Nice", so the thumbs-up item inserts its character after the text.
        quick.positiveEditors[0].setText("Great effort, well done");
        quick.positiveEditors[1].requestFocus();
        quick.positiveEditors[1].setText("Nice");
        quick.positiveEditors[1].setSelection(4);
        shadowOf(quick).clickMenuItem(R.id.InsertThumbsUp);
        assertEquals("Nice\uD83D\uDC4D", quick.positiveEditors[1].getText().toString());
        quick.onBackPressed();
        // Leaving the editor saves quick note 0 with its comma stored as #!.
        assertEquals("Great effort#! well done", prefs().getString("qpn0", ""));
        // The lifecycle round trip brings LogUI back to the front after the editor. The edited
        // quick note is then offered as picker item 1, after item 0, the typed-text entry.
        controller.pause().stop().restart().start().resume();
        log.noteViews[0].performClick();
        ShadowAlertDialog picker = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Great effort, well done", picker.getItems()[1].toString());
    }

    @Test
    public void aFullLogDoesNotCrashWhenTheEntryRowIsUsed() {
        // Builds 99 student notes, one millisecond apart, with no parent notes. This fills rows up
        // to index 98, so index 99 is the entry row.
        StringBuilder notes = new StringBuilder(" ,99,0,");
        for (int i = 0; i < 99; i++) notes.append(at(2024, 2, 5) + i).append(",Note ").append(i).append(',');
        prefs().edit().putString("sNotes0", notes.append(' ').toString()).commit();
        ActivityController<LogUI> controller = open(0);
        LogUI log = controller.get();
        // A user can tap only the rows on screen.
        if (log.notesList.indexOfChild(log.rowLayouts[99]) >= 0) {
            // When the entry row is in the list, choosing a quick note on it tries to add a note
            // beyond the 99 already stored.
            log.noteViews[99].performClick();
            pick(1);
        }
        // After the pause, the stored string must still start with a student count of 99 and no
        // parent notes.
        controller.pause();
        assertTrue(prefs().getString("sNotes0", "").startsWith(" ,99,0,"));
    }
}
