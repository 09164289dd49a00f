/*
 * Checks the whole-class notes screen. open saves a class, writes one student record and a notes
 * string straight into preferences, opens the class and follows its log button into LogOverallUI.
 * The tests then check which notes each tab lists, the combined email text, the CSV export and its
 * send intent, and bulk parent email over SMTP, which a GreenMail server on a local port receives.
 * ok presses the latest dialog's positive button and drains the main looper, so the confirmed work
 * finishes before the assertions run.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class LogOverallUITest {
    @Rule
    public GreenMailRule server = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));

    /**
     * One day in milliseconds, used to place a note a number of days before now.
     */
    static final long DAY = 86400000L;

    /** The class screen of "Math" with Ann Lee, who has a student note from last week and one from today. */
    static LogOverallUI open() {
        // now is taken once, so the note times written below match "today" as the test sees it.
        long now = System.currentTimeMillis();
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        // In the notes string, the blank field is followed by a student-note count of 2 and a
        // parent-note count of 1. Time and text pairs come next, with #! standing for a comma
        // inside a note.
        main.prefs.edit()
                .putInt("studentNumber0", 1)
                .putString("student0", " ,Ann,Lee,,ann@school.test,0,Jo Lee,,jo@home.test,,,,,,,false,Both,ID7,false,false,Both,,0,F,,,,,,,,, ")
                .putString("sNotes0", " ,2,1," + (now - 7 * DAY) + ",Quiet#! focused," + now + ",Helped a friend," + now + ",Called mum, ")
                .commit();
        // The first row is the class saved above. Clicking it shows the class screen, whose log
        // button is then found by its label.
        main.listLayout.getChildAt(0).performClick();
        Intent intent = BulkMessagingTest.clickScreenButton(main, R.string.LogTitle);
        assertEquals(LogOverallUI.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogOverallUI.class, intent).setup().get();
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheClassNotesAndEmailsTodaysNotesUnderAll() {
        LogOverallUI log = open();
        String shown = TeacherAideProTest.texts(log.studentsContainer);
        // Both student notes, one a week old and one from today, are listed with #! shown as a
        // comma. The parent note is not listed on this tab.
        assertTrue(shown, shown.contains("Ann Lee") && shown.contains("Quiet, focused") && shown.contains("Helped a friend"));
        assertTrue(!shown.contains("Called mum"));
        // The combined email must contain today's student note and the student's ID field from the
        // record.
        shadowOf(log).clickMenuItem(R.id.EmailCombined);
        String body = shadowOf(log).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Helped a friend") && body.contains("ID7"));
        // Switching to the parent tab adds the parent note to the list.
        log.parentTab.performClick();
        assertTrue(TeacherAideProTest.texts(log.studentsContainer).contains("Called mum"));
    }

    @Test
    public void exportsTheNotesAsCsv() throws Exception {
        // The export writes to external storage, so the permission is granted before the screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogOverallUI log = open();
        shadowOf(log).clickMenuItem(R.id.EmailCSV);
        // The export asks for confirmation. ok accepts it and idles, so the file exists before it
        // is read.
        ok();
        // The CSV file name carries the term and the class name.
        File csv = new File(Environment.getExternalStorageDirectory(), "TAPro2/ArchiveCSV/TAPro2-StudentNotesCSV-Term1_Math.csv");
        String text = new String(Files.readAllBytes(csv.toPath()));
        // The file opens with a blank line and a name, ID row. Note texts that contain a comma are
        // wrapped in quotes, so they stay in one CSV field.
        assertTrue(text, text.startsWith("\n Ann Lee,ID7\n") && text.contains(",\"Quiet, focused\"\n") && text.contains(",\"Helped a friend\"\n"));
        Intent sent = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent attaches the same file that was just read.
        assertEquals(csv.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void bulkEmailsEachStudentsNotesToTheParentsBySmtp() throws Exception {
        // The server account uses the login and password stored below, so the app's SMTP login
        // succeeds against it.
        server.setUser("teacher@school.test", "teacher@school.test", "secret");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putString("GmailUserName", "teacher@school.test").putString("GmailPassword", "secret")
                .putString("smtpAddress", "127.0.0.1").putString("smtpPort", String.valueOf(server.getSmtp().getPort()))
                .putString("bulkEmailType", "Other").commit();
        LogOverallUI log = open();
        shadowOf(log).clickMenuItem(R.id.BulkEmailParents);
        ok();
        // The test thread blocks here while the mail arrives, so the send runs on another thread.
        // The wait is at most 10000 ms for one message.
        assertTrue(server.waitForIncomingEmail(10000, 1));
        MimeMessage mail = server.getReceivedMessages()[0];
        // The mail goes to the parent address from the student record, not to the student's own
        // address.
        assertEquals("jo@home.test", mail.getAllRecipients()[0].toString());
        assertEquals("Notes for Ann Lee", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("Helped a friend") && GreenMailUtil.getBody(mail).contains("Quiet, focused"));
        // The progress dialog closes only after the background work posts back to the main thread.
        // Idling every 50 ms for at most 100 rounds, about five seconds, lets that happen before
        // the summary dialog is read.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TeacherAideProTest.texts(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).startsWith("# Emails Sent: 1\n"));
    }

    @Test
    public void bulkEmailIsRefusedUntilSet() {
        LogOverallUI log = open();
        shadowOf(log).clickMenuItem(R.id.BulkEmailParents);
        ok();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.BulkEmailNotSetup),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentNotesShowAfterAWeekWithoutStudentNotes() {
        LogOverallUI log = open();
        // After the screen is open, storage is overwritten so that only one student note from 60
        // days ago and one current parent note remain.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putString("sNotes0", " ,1,1," + (System.currentTimeMillis() - 60 * DAY) + ",Old note," + System.currentTimeMillis() + ",Called mum, ").commit();
        // A period and the first range option are chosen before switching tabs. The parent note
        // must still be listed, and the student's row stays visible with no student note in range.
        log.periodButtons[0].performClick();
        log.rangeButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        log.parentTab.performClick();
        assertTrue(TeacherAideProTest.texts(log.studentsContainer).contains("Called mum"));
        assertEquals(android.view.View.VISIBLE, log.studentViews[0].getVisibility());
    }
}
