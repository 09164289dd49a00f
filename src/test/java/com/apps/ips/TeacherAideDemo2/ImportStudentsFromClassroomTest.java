/*
 * Imports a Google Classroom roster into a class through a local GoogleApiServer that serves
 * courses and students from a JSON file. startServer is shared by the other Google tests. It
 * writes the data, points the app at the server through the googleApiRootUrl system property, runs
 * AsyncTasks in place and adds a Google account with leave to list it. openSignedIn, pickCourse
 * and saveRoster must run in that order, and each idles the main looper so that the loaded data is
 * in place for the next step.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImportStudentsFromClassroomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GoogleApiServer server;

    /** The API replacement serving the given data, a Google account on the device, tasks run in place. */
    static GoogleApiServer startServer(File dir, String json) throws IOException {
        // The server reads its data from this file in the test's temporary folder.
        File data = new File(dir, "data.json");
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        GoogleApiServer server = new GoogleApiServer(data.getPath(), 0);
        // Must be set before the screen's first request and cleared afterwards, or the next test
        // would reach a stopped server.
        System.setProperty("googleApiRootUrl", server.rootUrl());
        // The background part of each AsyncTask runs on the calling thread; results posted to the
        // main looper still need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The account picker and sign-in need an account of the Google type on the device and
        // leave to list it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("teacher@example.com", "com.google"));
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        return server;
    }

    /**
     * Builds one student entry by plain concatenation, so the names and address must not contain
     * quotes.
     */
    static String student(String first, String last, String email) {
        return "{\"profile\":{\"name\":{\"givenName\":\"" + first + "\",\"familyName\":\"" + last
                + "\"},\"emailAddress\":\"" + email + "\"}}";
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("googleApiRootUrl");
    }

    /** Adds a class, opens its Classroom import from the class menu and signs in as the teacher. */
    static ImportStudentsFromClassroom openSignedIn(TeacherAidePro main) {
        // Menu item 1 adds the class, and the row click comes before item 110 so that the import
        // targets that class.
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Science", "4");
        main.listLayout.getChildAt(0).performClick();
        shadowOf(main).clickMenuItem(110);
        ImportStudentsFromClassroom screen = Robolectric.buildActivity(ImportStudentsFromClassroom.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The account button starts a picker for a result, which the test answers with the
        // teacher's account.
        screen.accountButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "teacher@example.com"));
        // Lets the course list load before a course is chosen.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static void pickCourse(ImportStudentsFromClassroom screen, int course) {
        screen.classButton.performClick();
        // The course index follows the order of the courses in the data.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(course);
        ShadowLooper.idleMainLooper();
    }

    static void saveRoster(ImportStudentsFromClassroom screen) {
        screen.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Three students from Biology become students 0 to 2 in their order, with first name, last
     * name and email at 1, 2 and 4.
     */
    @Test
    public void importsACoursesStudentsIntoTheSelectedClass() throws Exception {
        server = startServer(folder.getRoot(), "{\"courses\":[{\"id\":\"c7\",\"name\":\"Biology\",\"students\":["
                + student("Ann", "Lee", "ann@example.com") + "," + student("Bo", "Kim", "bo@example.com") + ","
                + student("Cy", "Diaz", "cy@example.com") + "]}]}");
        TeacherAidePro main = TeacherAideProTest.start();
        ImportStudentsFromClassroom screen = openSignedIn(main);
        pickCourse(screen, 0);
        saveRoster(screen);

        // Saving closes the import screen.
        assertTrue(screen.isFinishing());
        assertEquals(3, main.prefs.getInt("studentNumber0", 0));
        String[] cy = main.prefs.getString("student2", "").split(",");
        assertEquals("Cy Diaz cy@example.com", cy[1] + " " + cy[2] + " " + cy[4]);
        assertTrue(main.prefs.getString("student0", "").startsWith(" ,Ann,Lee,,ann@example.com,"));
    }

    /**
     * Picking Chemistry after Biology replaces the roster; Eve, who has no family name, is the bad
     * entry.
     */
    @Test
    public void aRosterWithABadEntryKeepsTheStudentsBeforeItAndNoneFromTheCourseBefore() throws Exception {
        server = startServer(folder.getRoot(), "{\"courses\":[{\"id\":\"c7\",\"name\":\"Biology\",\"students\":["
                + student("Ann", "Lee", "ann@example.com") + "," + student("Bo", "Kim", "bo@example.com") + "]},"
                + "{\"id\":\"c8\",\"name\":\"Chemistry\",\"students\":[" + student("Dee", "Ray", "dee@example.com")
                + ",{\"profile\":{\"name\":{\"givenName\":\"Eve\"},\"emailAddress\":\"eve@example.com\"}}]}]}");
        TeacherAidePro main = TeacherAideProTest.start();
        ImportStudentsFromClassroom screen = openSignedIn(main);
        pickCourse(screen, 0);
        pickCourse(screen, 1);
        saveRoster(screen);

        // Only Dee, the entry before Eve, is saved, and nothing from Biology remains.
        assertEquals(1, main.prefs.getInt("studentNumber0", 0));
        // No second slot was written.
        assertEquals("", main.prefs.getString("student1", ""));
        assertTrue(main.prefs.getString("student0", "").startsWith(" ,Dee,Ray,"));
    }
}
