/*
 * Runs the Sheets add-on import against a local GoogleApiServer that serves a sheet as rows of
 * strings. Each test creates a Science class and seeds its stored students. It then launches the
 * screen with the Intent the Sheets app would send, labels the sheet's columns through the header
 * pickers and confirms the target class. The first test checks that a matching row updates a
 * student without losing stored fields and that a new row becomes a new student. The second checks
 * that a class of 300 students still takes another.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImportStudentInfoAddOnTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GoogleApiServer server;

    /**
     * Stops the server and clears the root URL property so that later tests do not reach it.
     */
    @After
    public void stop() {
        server.stop();
        System.clearProperty("googleApiRootUrl");
    }

    /**
     * Looks the label up by its text in the picker, so the order of the picker's items does not
     * matter; indexOf gives -1 when the text is missing.
     */
    static void label(ImportStudentInfoAddOn screen, int column, int label) {
        screen.columnHeaderButtons[column].performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf(screen.getString(label)));
    }

    /** Opens the add-on as the Sheets app does, with the sheet that the server holds. */
    static ImportStudentInfoAddOn launch() {
        // The action, spreadsheet type, session state and account extras are what the screen reads
        // from a Sheets add-on launch.
        Intent launch = new Intent("com.google.android.apps.docs.addons.Action")
                .setType("application/vnd.google-apps.spreadsheet")
                .putExtra("com.google.android.apps.docs.addons.SessionState", "session-1")
                .putExtra("com.google.android.apps.docs.addons.Account", new Account("teacher@example.com", "com.google"));
        // resolveActivity gives null, and this line throws, unless the manifest declares a filter
        // matching this Intent.
        launch.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0)
                .activityInfo.getComponentName());
        ImportStudentInfoAddOn screen = Robolectric.buildActivity(ImportStudentInfoAddOn.class, launch).setup().get();
        // Runs the sheet load queued on the main looper so that the columns exist before they are
        // labeled.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void sheetRowsUpdateMatchingStudentsAndAddNewOnes() throws Exception {
        // Row one matches the stored Ann Lee apart from letter case; row two is new, with a parent
        // email and a month-first birth date.
        server = ImportStudentsFromClassroomTest.startServer(folder.getRoot(),
                "{\"sheet\":[[\"ann\",\"LEE\",\"ann@new.org\",\"\",\"\"],[\"Dee\",\"Ray\",\"\",\"ray@home.org\",\"12/25/2011\"]]}");
        TeacherAidePro main = Robolectric.buildActivity(TeacherAidePro.class).setup().get();
        // Menu item 1 opens the new-class dialog that saveClassDialog fills in.
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Science", "4");
        SharedPreferences prefs = main.prefs;
        // Ann's record has the student email at 4, the parent at 6, the parent email at 8 and
        // gender F at 23.
        prefs.edit().putInt("studentNumber0", 1)
                .putString("student0", " ,Ann,Lee,,ann@old.org,0,Pat Lee,,pat@lee.org,,,,,,,false,Both,,false,false,Both,,0,F,,,,,,,,, ").commit();

        ImportStudentInfoAddOn screen = launch();
        label(screen, 0, R.string.importStudentFirstName);
        label(screen, 1, R.string.importStudentLastName);
        label(screen, 2, R.string.importStudentEmail);
        label(screen, 3, R.string.importParent1Email);
        label(screen, 4, R.string.importStudentDOB);
        ((View) screen.exportTargetView.getParent()).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        // One row matched and one was added, so 1 + 1 = 2.
        assertEquals(2, prefs.getInt("studentNumber0", 0));
        String[] ann = prefs.getString("student0", "").split(",");
        assertEquals("Ann Lee ann@new.org Pat Lee pat@lee.org F", ann[1] + " " + ann[2] + " " + ann[4] + " " + ann[6] + " " + ann[8] + " " + ann[23]);
        String[] dee = prefs.getString("student1", "").split(",");
        // The fourth column, labeled parent 1 email, lands at index 8; an unset parent field
        // defaults to Both at 16.
        assertEquals("Dee Ray  ray@home.org Both", dee[1] + " " + dee[2] + " " + dee[4] + " " + dee[8] + " " + dee[16]);
        // month first, as the app's default date setting has it
        assertEquals("Dec 25, 2011", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(Long.parseLong(dee[22]))));
    }

    /**
     * A class already past 225 students still gets the new row appended after its last student.
     */
    @Test
    public void aClassOfMoreThan225StudentsTakesNewSheetRows() throws Exception {
        server = ImportStudentsFromClassroomTest.startServer(folder.getRoot(), "{\"sheet\":[[\"Dee\",\"Ray\"]]}");
        TeacherAidePro main = Robolectric.buildActivity(TeacherAidePro.class).setup().get();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Science", "4");
        // There are 300 seeded records, numbered 0 to 299, so the new student goes to slot 300.
        SharedPreferences.Editor seed = main.prefs.edit().putInt("studentNumber0", 300);
        for (int i = 0; i < 300; i++) {
            seed.putString("student" + i, " ,Kid" + i + ",Lee,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,F,,,,,,,,, ");
        }
        seed.commit();
        ImportStudentInfoAddOn screen = launch();
        label(screen, 0, R.string.importStudentFirstName);
        label(screen, 1, R.string.importStudentLastName);
        ((View) screen.exportTargetView.getParent()).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        assertEquals(301, main.prefs.getInt("studentNumber0", 0));
        // The first ten characters cover the padding and the first and last names.
        assertEquals(" ,Dee,Ray,", main.prefs.getString("student300", "").substring(0, 10));
    }
}
