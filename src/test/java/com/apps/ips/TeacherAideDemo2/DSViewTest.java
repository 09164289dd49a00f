/*
 * Robolectric tests of the daily notes screen, DSView, reached from a class screen. openNotes
 * seeds dates for two class slots and adds Math and Art through the launcher's add-class dialog.
 * It then opens Math's screen and returns the intent started by its first button.
 * notesWithTwoEntries fills two note fields and grants storage so the PDF actions run at once. The
 * tests cover notes kept per class across screens, PDF viewing, e-mailing and printing, a restart
 * of the activity, blank notes, and the permission grant path. ShadowPrinter stands in for
 * PrintManager.print so a print job can be inspected.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.ViewGroup;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DSViewTest {

    /** The DSView intent of the class screen of Math, which has two dates, next to Art. */
    static Intent openNotes() {
        // Slot 0 gets two date entries and slot 1 gets one. These counts set how many note fields
        // each class has.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putInt("dateNumber0", 2).putString("date0", "1756684800000,1756771200000")
                .putInt("dateNumber1", 1).putString("date1", "1756684800000").commit();
        TeacherAidePro main = TeacherAideProTest.start();
        // Both classes are created through the add-class menu item and dialog rather than written
        // to "UserDB" directly.
        for (String name : new String[]{"Math", "Art"}) {
            shadowOf(main).clickMenuItem(1);
            TeacherAideProTest.saveClassDialog(name, "");
        }
        // The first click opens Math's screen. The second clicks the first button in its button
        // row, which starts DSView.
        main.listLayout.getChildAt(0).performClick();
        ((ViewGroup) main.listLayout.getChildAt(0)).getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static DSView notesWithTwoEntries() {
        DSView notes = Robolectric.buildActivity(DSView.class, openNotes()).setup().get();
        notes.noteFields[0].setText("Fractions, part 1\nHomework p. 12");
        notes.noteFields[1].setText("Quiz");
        // The grant lets the PDF menu items write at once instead of first asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return notes;
    }

    @Test
    public void notesAreKeptPerClassAndThePeriodColumnSwitchesClasses() {
        Intent intent = openNotes();
        assertEquals(DSView.class.getName(), intent.getComponent().getClassName());
        DSView notes = Robolectric.buildActivity(DSView.class, intent).setup().get();
        notes.noteFields[0].setText("Fractions, part 1\nHomework p. 12");
        notes.noteFields[1].setText("Quiz");
        // The period column switches the same activity to Art. The title changes, and Art's one
        // note starts empty.
        notes.periodButtons[1].performClick();
        assertEquals("Art Daily Notes", notes.getSupportActionBar().getTitle().toString());
        assertEquals("", notes.noteFields[0].getText().toString());
        notes.noteFields[0].setText("Clay");
        // Leaving with back stores the notes, so a new activity from the same intent shows Math's
        // and then Art's text.
        notes.onBackPressed();

        notes = Robolectric.buildActivity(DSView.class, intent).setup().get();
        assertEquals("Fractions, part 1\nHomework p. 12", notes.noteFields[0].getText().toString());
        assertEquals("Quiz", notes.noteFields[1].getText().toString());
        notes.periodButtons[1].performClick();
        assertEquals("Clay", notes.noteFields[0].getText().toString());
    }

    @Test
    public void pdfOfTheNotesIsViewedAndEmailed() throws Exception {
        DSView notes = notesWithTwoEntries();
        shadowOf(notes).clickMenuItem(R.id.ViewPDF);
        Intent view = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewed PDF is read from the intent's file path. It holds the class title and each
        // line of both notes.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(view.getData().getPath()), 1);
        assertTrue(text, text.contains("Notes for Math") && text.contains("Fractions, part 1")
                && text.contains("Homework p. 12") && text.contains("Quiz"));

        shadowOf(notes).clickMenuItem(R.id.EmailPDF);
        Intent email = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The e-mail attaches the same file Uri that was viewed.
        assertEquals(view.getData(), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Lesson notes for Math", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Replaces PrintManager.print in tests configured with it. The job name and adapter are
     * recorded in static fields, and null is returned, so no real job is made. The fields are not
     * reset between tests, and only printQueuesTheNotesPdfAsAJob reads them.
     */
    @Implements(PrintManager.class)
    public static class ShadowPrinter {
        static String jobName;
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobName = name;
            document = adapter;
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowPrinter.class)
    public void printQueuesTheNotesPdfAsAJob() throws Exception {
        DSView notes = notesWithTwoEntries();
        shadowOf(notes).clickMenuItem(R.id.PrintPDF);
        Intent print = shadowOf(notes).getNextStartedActivity();
        Uri pdf = print.getData();
        // Building PrintDialogActivity from the started intent is what calls print, which fills
        // the shadow's fields.
        Robolectric.buildActivity(PrintDialogActivity.class, print).setup();
        assertEquals("Daily Notes PDF", ShadowPrinter.jobName);

        File copy = File.createTempFile("job", ".pdf");
        // A one-element array stands in for a flag, because the anonymous callback can only
        // capture effectively final locals.
        final boolean[] written = new boolean[1];
        // Asking the recorded adapter for all pages into a temp file, with no cancellation signal,
        // shows what the print job would get.
        ShadowPrinter.document.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_WRITE), null,
                new PrintDocumentAdapter.WriteResultCallback() {
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = true;
                    }
                });
        // The flag is set before onWrite returns, so the adapter finishes its write synchronously.
        assertTrue(written[0]);
        // The printed bytes equal the notes PDF file exactly, so the adapter copies the file
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(pdf.getPath()).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aNoteEditedBeforeLeavingTheScreenIsThereOnReturn() {
        org.robolectric.android.controller.ActivityController<DSView> controller =
                Robolectric.buildActivity(DSView.class, openNotes()).setup();
        controller.get().noteFields[0].setText("Fractions");
        // The activity is stopped and restarted, not recreated, and the typed text must still be
        // in the field.
        controller.pause().stop().restart().start().resume();
        assertEquals("Fractions", controller.get().noteFields[0].getText().toString());
    }

    @Test
    public void aNoteOfOnlyBlankLinesStillGivesThePdf() throws Exception {
        DSView notes = notesWithTwoEntries();
        // A note of only line breaks must not stop the PDF, and the other note still appears in
        // it.
        notes.noteFields[0].setText("\n\n");
        shadowOf(notes).clickMenuItem(R.id.ViewPDF);
        Intent view = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(view.getData().getPath()), 1);
        assertTrue(text, text.contains("Quiz"));
    }

    @Test
    public void grantingStorageMakesTheAskedPdfAndMarksTheBackup() throws Exception {
        // The static flag is cleared first, so the last assertion shows that this flow set it.
        TeacherAidePro.autoBackupDue = false;
        DSView notes = Robolectric.buildActivity(DSView.class, openNotes()).setup().get();
        notes.noteFields[0].setText("Quiz");
        shadowOf(notes).clickMenuItem(R.id.EmailPDF);
        // Without storage granted, the e-mail action starts the permission request first. That
        // intent is discarded.
        shadowOf(notes).getNextStartedActivity();   // the permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result callback is called by hand with request code 10 and a grant, and that alone
        // must produce the e-mail intent.
        notes.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent email = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(TeacherAidePro.autoBackupDue);
    }
}
