/*
 * Exercises the one-student progress report screen on a seeded Math class. It covers the grades,
 * attendance and notes shown on screen, editing a score, the PDF report and its printing, and bulk
 * email over SMTP and Gmail. openReport writes all the class data to preferences, opens the report
 * from a list dialog and builds the screen from the Intent the dialog starts. reopen builds a
 * fresh screen on that same Intent after a test changes the stored data. Email tests use a
 * GreenMail SMTP server on the loopback address, and useSmtp must run before openReport so that
 * the sending settings are in place.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndividualStudentInfoTest {
    @Rule
    public GreenMailRule server = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));


    /**
     * Builds a 33-field stored record: first and last name at 1 and 2, parent emails at 8 and 12,
     * and gender F at 23.
     */
    static String student(String first, String last, String parent1, String parent2) {
        return " ," + first + "," + last + ",,,0,,," + parent1 + ",,,," + parent2 + ",,,false,Both,,false,false,Both,,0,F,,,,,,,,, ";
    }

    /** Math with Ann and Bob, two tests and a homework in weighted categories, three days of attendance and a note. */
    static IndividualStudentInfo openReport() {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "");
        // Ann scores Quiz 8/10, Test 15/20 and Homework 10/10; Bob scores 5/10 and 10/20 with no
        // homework. Tests weigh 60 and Homework 40, and Ann's attendance is P, UA, TU over the
        // three dates.
        prefs().edit().putInt("studentNumber0", 2).putInt("assignmentNumber0", 3).putInt("dateNumber0", 3)
                .putString("student0", student("Ann", "Lee", "pat@home.test", "sam@home.test"))
                .putString("student1", student("Bob", "Ray", "", ""))
                .putString("title0", " ,Quiz 1,Test 1,Homework 1, ").putString("mxp0", " ,10,20,10, ")
                .putString("sType0", " ,Points,Points,Points, ").putString("Acat0", " ,Tests,Tests,Homework, ")
                .putString("Adate0", " ,1756684800000,1756771200000,1756857600000, ")
                .putBoolean("categoryEnabled0", true).putBoolean("weightingEnabled0", true)
                .putString("w0", " ,Tests,60,,0,Homework,40,,0,,0,,0,,0,,0,,0,,0, ")
                .putString("as0", " ,8,15,10, ").putString("aCom0", " ,,,, ").putString("as1", " ,5,10,, ")
                .putString("date0", "1756684800000,1756771200000,1756857600000")
                .putString("a0", "P,UA,TU,").putString("a1", "P,P,P,")
                .putString("sNotes0", " ,1,0,1756684800000,Helps others, ").commit();
        // The two row clicks bring up a list dialog, and its Progress Report entry is found by
        // text so that its position does not matter.
        main.listLayout.getChildAt(0).performClick();
        main.listLayout.getChildAt(1).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int k = 0; k < menu.getListView().getCount(); k++)
            if (main.getString(R.string.ProgressReportText).equals(menu.getListView().getItemAtPosition(k))) shadowOf(menu).clickOnItem(k);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The report is started with the class's three assignments.
        assertEquals(3, intent.getIntExtra("assignmentNumber", 0));
        return Robolectric.buildActivity(IndividualStudentInfo.class, intent).setup().get();
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text or hint equals text,
     * and returns null when none matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString()) || text.equals(((TextView) view).getHint()))) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs a report menu item with storage granted, ticking one line of the student chooser. */
    static void report(IndividualStudentInfo isi, int item, int choice) {
        // Storage permission is granted first because the report is written to a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(isi).clickMenuItem(item);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks one chooser line before the positive button confirms; idling then runs the work
        // the confirmation posted.
        shadowOf(chooser).clickOnItem(choice);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsCategoryGradesTheOverallGradeAttendanceAndNotes() {
        IndividualStudentInfo isi = openReport();
        String screen = TeacherAideProTest.texts(isi.getWindow().getDecorView());
        // Tests 23/30 ≈ 76.7 % × 60 = 46, plus Homework 10/10 × 40 = 40, totals 86.
        assertEquals(86f, new GradeCalculator().calculateGrade(isi, 0, 0, 0, 0), 0.01f);
        assertEquals(" 86%", isi.finalGradeView.getText().toString());
        assertTrue(screen, screen.contains("Ann Lee") && screen.contains(" TESTS  46/60%") && screen.contains("23/30 (76%)")
                && screen.contains(" HOMEWORK  40/40%") && screen.contains("15/20"));
        // The UA and TU in Ann's marks give one unexcused absence and one unexcused tardy.
        assertTrue(screen, screen.contains(" 1 Unexcused Absence") && screen.contains(" 1 Unexcused Tardy") && screen.contains("Helps others"));

        // The second footer control opens the notes log for student index 0.
        isi.footerLayout.getChildAt(1).performClick();
        Intent notes = shadowOf(isi).getNextStartedActivity();
        assertEquals(LogUI.class.getName(), notes.getComponent().getClassName());
        assertEquals("student", notes.getStringExtra("logType"));
        assertEquals(0, notes.getIntExtra("i", -1));
    }

    @Test
    public void anEditedScoreAndCommentAreStoredAndChangeTheGrade() {
        IndividualStudentInfo isi = openReport();
        // Index 2 is the homework score.
        isi.singleScoreTextViews[2].performClick();
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ViewGroup) find(editor, "0").getParent()).getChildAt(2).performLongClick();
        find(editor, "5").performClick();
        find(editor, isi.getString(R.string.InputComments)).setText("Late work");
        find(editor, isi.getString(R.string.Save)).performClick();
        // The homework score becomes 5, and the comment goes into the same slot of aCom0.
        assertEquals(" ,8,15,5, ", prefs().getString("as0", ""));
        assertEquals(" ,,,Late work, ", prefs().getString("aCom0", ""));
        // Homework 5/10 × 40 = 20, plus the unchanged 46 from tests, gives 66.
        assertEquals(66f, new GradeCalculator().calculateGrade(isi, 0, 0, 0, 0), 0.01f);
        assertTrue(isi.finalGradeView.getText().toString().startsWith(" 66%"));
    }

    @Test
    @Config(shadows = DSViewTest.ShadowPrinter.class)
    public void theProgressReportPdfIsViewedAndPrinted() throws Exception {
        IndividualStudentInfo isi = openReport();
        // The view report is handed on as a file Intent, and its first PDF page holds the
        // attendance table, the final grade and each assignment line.
        report(isi, R.id.ViewTextReport, 1);
        Intent view = shadowOf(isi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(view.getData().getPath()), 1);
        assertTrue(text, text.contains("Attendance\nSeptember\n1 2 3\nP UA TU") && text.contains("Final grade:  86%")
                && text.contains("Sep 2 Test 1   (20 Points) Tests 15"));

        report(isi, R.id.PrintTextReport, 1);
        Intent print = shadowOf(isi).getNextStartedActivity();
        // Printing reuses the same PDF file.
        assertEquals(view.getData(), print.getData());
        // Building the print activity submits the job whose name the shadow printer records.
        Robolectric.buildActivity(PrintDialogActivity.class, print).setup();
        assertEquals("Progress Report PDF", DSViewTest.ShadowPrinter.jobName);
    }

    /** Bulk email goes through SMTP at this port. */
    void useSmtp(int port) {
        // The account the app logs in with must exist on the GreenMail server.
        server.setUser("teacher@school.test", "teacher@school.test", "secret");
        prefs().edit().putString("bulkEmailType", "Other").putString("GmailUserName", "teacher@school.test")
                .putString("GmailPassword", "secret").putString("smtpAddress", "127.0.0.1")
                .putString("smtpPort", String.valueOf(port)).commit();
    }

    /** Emails the report of one line of the student chooser to one group: 0 students, 1 parents, 2 advisors. */
    static void bulkEmail(IndividualStudentInfo isi, int choice, int group) {
        // The report chooser comes first, then the recipient group is picked in the next dialog.
        report(isi, R.id.EmailTextReport, choice);
        AlertDialog recipients = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(recipients).clickOnItem(group);
        recipients.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen opened again on the data as it is stored now. */
    static IndividualStudentInfo reopen(IndividualStudentInfo isi) {
        // Reuses the original Intent, so the new screen shows the same class and student with the
        // data as stored now.
        return Robolectric.buildActivity(IndividualStudentInfo.class, isi.getIntent()).setup().get();
    }

    @Test
    public void theReportIsEmailedToTheParentsThroughSmtp() throws Exception {
        useSmtp(server.getSmtp().getPort());
        IndividualStudentInfo isi = openReport();
        bulkEmail(isi, 2, 1);
        // Waits up to 20 seconds for two messages, one for each of Ann's parents.
        assertTrue(server.waitForIncomingEmail(20000, 2));
        MimeMessage mail = server.getReceivedMessages()[0];
        assertEquals("pat@home.test", mail.getAllRecipients()[0].toString());
        assertEquals("sam@home.test", server.getReceivedMessages()[1].getAllRecipients()[0].toString());
        // The subject is the student's name, "Progress report" and the class.
        assertEquals("Ann Lee Progress report Math", mail.getSubject());
        BodyPart pdf = ((MimeMultipart) mail.getContent()).getBodyPart(1);
        // Body part 1 is the PDF attachment, named after the student and the class.
        assertEquals("Ann_Lee_Math_ProgressReport.pdf", pdf.getFileName());
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getInputStream()), 1).contains("Final grade:  86%"));
    }

    @Test
    public void theAdvisorGetsTheirReportByEmail() throws Exception {
        useSmtp(server.getSmtp().getPort());
        IndividualStudentInfo isi = openReport();
        // The first entry of the advisors list is Mr Adv with his address; Ann's record names him
        // at index 14 and has no parent emails.
        prefs().edit().putString("advisors", " ,Mr Adv,555,adv@school.test" + ",".repeat(87) + ", ")
                .putString("student0", student("Ann", "Lee", "", "").replace(",,,false", ",,Mr Adv,false")).commit();
        // a class name that no file name can hold, so the class's own PDF is missing
        Intent intent = new Intent(isi.getIntent()).putExtra("className", "Math 7/8");
        bulkEmail(Robolectric.buildActivity(IndividualStudentInfo.class, intent).setup().get(), 2, 2);
        // Polls up to 400 × 50 ms = 20 s, idling the main looper each time so that posted work can
        // run.
        for (int i = 0; i < 400 && server.getReceivedMessages().length == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, server.getReceivedMessages().length);
        MimeMessage mail = server.getReceivedMessages()[0];
        assertEquals("adv@school.test", mail.getAllRecipients()[0].toString());
        // The advisor's attachment is named after the advisor.
        assertEquals("Mr Adv_ProgressReport.pdf", ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
    }

    @Test
    public void onlyParentEmailsThatWentOutAreCounted() throws Exception {
        // Opening a server socket on port 0 takes a free port, and closing it leaves a port where
        // nothing listens.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useSmtp(closedPort);
        IndividualStudentInfo isi = openReport();
        // Runs the send in place so that the result dialog is showing when bulkEmail returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The expected count text is the resource label followed by 0.
        String sent = isi.getString(R.string.ParentEmailsSent) + 0;
        bulkEmail(isi, 2, 1);   // Ann's parents, with no server to take the mail
        assertTrue(TeacherAideProTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
        bulkEmail(isi, 3, 1);   // Bob, who has no parent addresses
        assertTrue(TeacherAideProTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
        // Ann's parents through Gmail, with no Google server to take the mail
        prefs().edit().putString("bulkEmailType", "Gmail").putString("bulkAccountName", "teacher@example.com").commit();
        // The Gmail path uses this root URL, which nothing answers.
        System.setProperty("googleApiRootUrl", "http://127.0.0.1:" + closedPort + "/");
        try {
            bulkEmail(reopen(isi), 2, 1);
        } finally {
            // Cleared even if the send throws, so the property does not reach other tests.
            System.clearProperty("googleApiRootUrl");
        }
        assertTrue(TeacherAideProTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
    }

    @Test
    public void theScoreBarsFitTheGraphForTheNextStudent() {
        IndividualStudentInfo isi = openReport();
        // Ann has no scores, so the graph must be sized for Bob when he is picked.
        prefs().edit().putString("as0", " ,,,, ").commit();   // Ann, shown first, has no scores
        isi = reopen(isi);
        isi.studentNameViews[1].performClick();               // Bob: 50 % twice
        // Bob scores 5/10 and 10/20, 50 % each; the bar's minimum height is 80 % of chartHeight,
        // rounded, within 1 pixel.
        assertEquals((int) (isi.chartHeight * 0.8 + 0.5), isi.bars[5].getMinHeight(), 1);
    }

    @Test
    public void aPercentScoreThatIsNoNumberLeavesTheOtherScoresShown() {
        IndividualStudentInfo isi = openReport();
        // With categories off and the quiz scored as Percent, the entry "Y" is not a number.
        prefs().edit().putBoolean("categoryEnabled0", false).putString("sType0", " ,Percent,Points,Points, ")
                .putString("as0", " ,Y,15,10, ").commit();
        isi = reopen(isi);
        // The test score is still shown as 15/20.
        assertEquals("15/20", isi.singleScoreTextViews[1].getText().toString());
    }

    @Test
    public void archiveIsOnlyForPro() {
        IndividualStudentInfo isi = openReport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission granted, only the Pro check stops the archive: the result is a toast and
        // no started activity.
        shadowOf(isi).clickMenuItem(R.id.Archive);
        assertEquals(isi.getString(R.string.OnlyAvailableForPro), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(isi).getNextStartedActivity());
    }
}
