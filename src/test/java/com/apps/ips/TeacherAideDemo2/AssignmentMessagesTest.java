package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.addAssignment;
import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.classScreen;
import static com.apps.ips.TeacherAideDemo2.InitialSetupTest.find;
import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.openAssignments;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AssignmentMessagesTest {
    @Rule
    public GreenMailRule server = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));

    @Before
    public void device() {
        // The SMS path in these tests needs the SEND_SMS permission granted and the telephony
        // feature present on the shadowed device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Runs AsyncTask work inline on the calling thread, so mail sent in the background has
        // arrived by the time the test reads server.getReceivedMessages().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This login matches the user and password the tests type into the settings screen or
        // store in preferences.
        server.setUser("teacher@school.test", "teacher@school.test", "secret");
    }

    /** Ticks recipients in the message dialog on screen and sends. */
    static void send(int... recipients) {
        // Works on whichever dialog opened last, so call it right after the menu item that shows
        // the recipient dialog. Each label is looked up as text in the dialog's view tree and
        // clicked, then the positive button sends and the main looper is idled to run posted work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int label : recipients) find(dialog.getWindow().getDecorView(), dialog.getContext().getString(label)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void missingWorkGoesByTextToTheStudentAndByTheSavedSmtpServerToTheParent() throws Exception {
        TeacherAidePro main = classScreen();
        addAssignment(main, "Essay", "10");
        // Scores for the single assignment, one per student: Ann is marked MI, Ben has 9 and Cid
        // 8, so only Ann's message is about missing work.
        prefs().edit().putString("as0", " ,MI, ").putString("as1", " ,9, ").putString("as2", " ,8, ").commit();
        ActivityController<ViewAssignment> controller = openAssignments(main);
        ViewAssignment view = controller.get();

        shadowOf(view).clickMenuItem(R.id.MessageMissing);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        SettingsBulkEmailOptions settings = Robolectric.buildActivity(SettingsBulkEmailOptions.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        // Choosing the other-server option and filling in server, port and login points bulk mail
        // at the local GreenMail server; the test relies on back to store these fields.
        settings.otherButton.setChecked(true);
        settings.serverEdit.setText("127.0.0.1");
        settings.portEdit.setText("" + server.getSmtp().getPort());
        settings.userEdit.setText("teacher@school.test");
        settings.passwordEdit.setText("secret");
        settings.onBackPressed();
        // Cycling the assignment screen through pause, stop, restart and resume lets it pick up
        // the settings saved while it was hidden.
        controller.pause().stop().restart().start().resume();

        shadowOf(view).clickMenuItem(R.id.MessageMissing);
        send(R.string.SendSMS, R.string.Parents);
        // Ann's stored phone 555-0100 reaches SmsManager as 5550100, with the dash stripped.
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        MimeMessage[] mails = server.getReceivedMessages();
        // One mail only, because Ben and Cid have scores and so have no missing work to report.
        assertEquals(1, mails.length);
        assertEquals("p0@home.test", mails[0].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mails[0]).contains("Ann Lee"));
    }

    /** Sends bulk email through the test's SMTP server. */
    void useSmtp() {
        // Writes the bulk-email server choice and login straight into preferences, so these tests
        // need not open the settings screen.
        prefs().edit().putString("bulkEmailType", "Other").putString("smtpAddress", "127.0.0.1")
                .putString("smtpPort", "" + server.getSmtp().getPort()).putString("GmailUserName", "teacher@school.test")
                .putString("GmailPassword", "secret").commit();
    }

    @Test
    public void aGradeMessageGivesEachStudentTheirPointsByEmail() throws Exception {
        useSmtp();
        TeacherAidePro main = classScreen();
        addAssignment(main, "Essay", "10");
        // Cid's score is left blank here.
        prefs().edit().putString("as0", " ,MI, ").putString("as1", " ,9, ").putString("as2", " ,, ").commit();
        ViewAssignment view = openAssignments(main).get();

        shadowOf(view).clickMenuItem(R.id.MessageGrade);
        // Ticks email and sends; a second dialog, fetched next, holds the message and is sent with
        // its own positive button.
        send(R.string.SendEmailHeader);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MimeMessage[] mails = server.getReceivedMessages();
        // Three mails, one per student, so Cid with a blank score still gets one. Index 1 is Ben's
        // with 9/10, and index 0 is Ann's, whose MI shows as the MissingValue text.
        assertEquals(3, mails.length);
        assertEquals("s1@home.test", mails[1].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mails[1]).contains(view.getString(R.string.GradeTitleText) + ": 9/10"));
        assertTrue(GreenMailUtil.getBody(mails[0]).contains(view.getString(R.string.GradeTitleText) + ": " + view.getString(R.string.MissingValue)));
    }

    @Test
    public void missingWorkReachesAnInternationalNumberAndALongDomain() throws Exception {
        useSmtp();
        TeacherAidePro main = classScreen();
        // Rewrites Ann's stored record in place: her phone becomes an international number with
        // spaces, and her parent's address moves to another domain, while every other field is
        // kept.
        prefs().edit().putString("student0", prefs().getString("student0", "")
                .replace("555-0100", "+44 20 7946 0100").replace("p0@home.test", "p0@home.school")).commit();
        addAssignment(main, "Essay", "10");
        prefs().edit().putString("as0", " ,MI, ").putString("as1", " ,9, ").putString("as2", " ,8, ").commit();
        ViewAssignment view = openAssignments(main).get();
        shadowOf(view).clickMenuItem(R.id.MessageMissing);
        send(R.string.SendSMS, R.string.Parents);
        // Spaces are removed but the leading plus is kept: "+44 20 7946 0100" becomes
        // "+442079460100".
        assertEquals("+442079460100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        MimeMessage[] mails = server.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("p0@home.school", mails[0].getAllRecipients()[0].toString());
    }
}
