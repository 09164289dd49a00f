/*
 * Robolectric tests of backup and restore through BackupData and the file picker, plus email and
 * Dropbox export and reading older backup layouts. mainWithClass writes a full class into
 * preferences, and classData snapshots the keys listed in KEYS. The tests back up, change or
 * remove data, restore through restore(), and compare snapshots or the class list text. Backups
 * are .tap files under TAPro2 in external storage, with UserBackup holding class data and
 * SettingsBackup the saved settings. Some tests write edited or truncated .tap files by hand to
 * check how restore handles damaged and older layouts.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.dropbox.server.DropboxServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackupDataTest {


    /**
     * Builds one student record framed by " ," and ", ", with the given first name, last name and
     * phone, and the same parent fields for every student.
     */
    static String student(String first, String last, String phone) {
        return " ," + first + "," + last + "," + phone + ",,0,Pat Lee,555-9,pat@mail.org,,,,,,,false,Both,S1,false,false,Both,,0,Not Set,,,,,,,,, ";
    }

    /** A class of the current term as the class screens store it: two students, dates, assignments, scores, notes. */
    static TeacherAidePro mainWithClass() {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        // Two students, two dates and two assignments. The date lists carry one entry per date
        // with a trailing comma, and aN holds student N's attendance per date. The assignment
        // lists hold one entry per assignment between " ," and ", ", so as0 gives Ann 9 on the
        // Points quiz and B on the Grade essay.
        prefs().edit().putInt("studentNumber0", 2).putInt("dateNumber0", 2).putInt("assignmentNumber0", 2)
                .putString("student0", student("Ann", "Lee", "555-1")).putString("student1", student("Bo", "Ray", ""))
                .putString("date0", "1700000000000,1700086400000,").putString("ds0", "Quiz day, ,")
                .putString("a0", "P,A,").putString("a1", "T,P,")
                .putString("Adate0", " ,1700000000000,1700086400000, ").putString("title0", " ,Quiz 1,Essay, ")
                .putString("mxp0", " ,10.0,20.0, ").putString("sType0", " ,Points,Grade, ")
                .putString("Acat0", " ,Category,Category, ").putString("AID0", " ,,ch 2, ")
                .putString("as0", " ,9,B, ").putString("as1", " ,MI,, ")
                .putString("aCom0", " ,good,, ").putString("aCom1", " ,,, ")
                .putString("sNotes0", " ,1,0,1700000000000,Called home#! all good, ").putString("sNotes1", " ,0,0, ").commit();
        return main;
    }

    /**
     * The preference keys of class 0 that the round-trip tests compare, 22 in all.
     */
    static final String[] KEYS = {"cn0", "studentNumber0", "dateNumber0", "assignmentNumber0", "student0", "student1",
            "date0", "ds0", "a0", "a1", "Adate0", "title0", "mxp0", "sType0", "Acat0", "AID0", "as0", "as1", "aCom0",
            "aCom1", "sNotes0", "sNotes1"};

    static Map<String, Object> classData() {
        Map<String, Object> data = new HashMap<>();
        // getAll() is read on each pass, so the map holds the values at call time; a key absent
        // from preferences maps to null, so a restore must also leave it absent.
        for (String key : KEYS) data.put(key, prefs().getAll().get(key));
        return data;
    }

    /** BackupData as the main menu opens it. */
    static ActivityController<BackupData> openBackup(TeacherAidePro main) {
        // Menu item 100 starts BackupData; its intent is taken and the screen built with full
        // setup.
        shadowOf(main).clickMenuItem(100);
        return Robolectric.buildActivity(BackupData.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static Button button(View view, String text) {
        // Searches the view tree depth first for a Button whose text equals text, returning the
        // first match in child order, or null if there is none.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, int text) {
        // A label with no button gives null and a NullPointerException here, which fails the test
        // at the click.
        button(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
    }

    /** Restore from the main menu: the file picker opens TAPro2, the user taps the folder, then the file. */
    static void restore(TeacherAidePro main, String folder, String file) {
        shadowOf(main).clickMenuItem(101);
        // Menu item 101 starts the picker for a result; the same intent is handed back below with
        // the picker's result so main treats it as the picker's reply.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        tap(picker, folder);
        tap(picker, file);
        // The picker finishes once a file is tapped, and its result code and intent then go back
        // to main through receiveResult.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void tap(FilePickerActivity picker, String name) {
        ListView list = picker.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every list item whose File name matches is clicked; a name that is not listed clicks
            // nothing.
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void backupThenRestoreBringsBackTheClassAndTheSettings() {
        TeacherAidePro main = mainWithClass();
        Map<String, Object> before = classData();
        // Two named categories with their weights and eight empty pairs, framed by " ," and ", ".
        String labs = " ,Labs,30,Quizzes,20" + ",,".repeat(8) + ", ";   // a saved category set, as the category screen stores it
        prefs().edit().putString("teacherName", "Ms Lee").putString("cDefault1", labs).putString("cDefaultColor1", "3,4,2,3,4,5,6,7,8,9,").commit();
        // The no-email backup button writes the class backup and also the settings backup that is
        // restored further down.
        click(openBackup(main).get(), R.string.BackupCurrentMPTextNoEmail);
        File userBackup = new File(Environment.getExternalStorageDirectory(), "TAPro2/UserBackup");
        assertTrue(new File(userBackup, main.getString(R.string.TeacherAideBackup) + ".tap").exists());

        main.listLayout.getChildAt(0).performClick();
        // Selecting the class and using menu item 6 is the same step the deleted-class test uses;
        // the settings are then changed so that the restores have something to undo.
        shadowOf(main).clickMenuItem(6);
        prefs().edit().putString("teacherName", "Mr Ray").remove("cDefault1").remove("cDefaultColor1").commit();
        // Restoring the class file brings back every key in KEYS unchanged, along with the row
        // "Math (12)".
        restore(main, "UserBackup", main.getString(R.string.TeacherAideBackup) + ".tap");
        assertEquals(before, classData());
        assertTrue(TeacherAideProTest.texts(main.listLayout).contains("Math (12)"));
        // The settings file restores the teacher name and the saved category set with its colours.
        restore(main, "SettingsBackup", "SavedSettings.tap");
        assertEquals("Ms Lee", prefs().getString("teacherName", ""));
        assertEquals(labs, prefs().getString("cDefault1", ""));
        assertEquals("3,4,2,3,4,5,6,7,8,9,", prefs().getString("cDefaultColor1", ""));
    }

    @Test
    public void aBackupThatBreaksOffLeavesTheYearAsItWas() throws Exception {
        TeacherAidePro main = mainWithClass();
        click(openBackup(main).get(), R.string.BackupCurrentMPTextNoEmail);
        File folder = new File(Environment.getExternalStorageDirectory(), "TAPro2/UserBackup");
        String text = new String(Files.readAllBytes(new File(folder, main.getString(R.string.TeacherAideBackup) + ".tap").toPath()));
        // Writes the first half of a real backup under another name, so restore meets a file that
        // breaks off.
        Files.write(new File(folder, "cut.tap").toPath(), text.substring(0, text.length() / 2).getBytes());
        shadowOf(main).clickMenuItem(1);
        // The Art class exists only after the backup; the failed restore must leave both Math and
        // Art listed.
        TeacherAideProTest.saveClassDialog("Art", "5");
        restore(main, "UserBackup", "cut.tap");
        assertEquals("Not a valid backup file.", ShadowToast.getTextOfLatestToast());
        assertEquals("Math (12)\nArt (5)\n", TeacherAideProTest.texts(main.listLayout));
    }

    @Test
    public void emailCarriesBothBackupFiles() {
        BackupData backup = openBackup(mainWithClass()).get();
        click(backup, R.string.BackupCurrentMPText);
        // The started intent wraps the send intent in EXTRA_INTENT, and that inner intent carries
        // the files.
        Intent email = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two attached files, each non-empty on disk.
        assertEquals(2, files.size());
        for (Uri file : files) assertTrue(new File(file.getPath()).length() > 0);
    }

    @Test
    public void linksDropboxThenUploadsTheBackupToIt() throws Exception {
        File dropbox = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dropbox");
        // Starts a local HTTP server that keeps uploads under the cache folder dropbox, which is
        // compared below with the local backup.
        HttpServer server = DropboxServer.start(dropbox);
        try {
            TeacherAidePro main = mainWithClass();
            BackupData backup = openBackup(main).get();
            // ToCloud starts the cloud settings screen, built below from that intent.
            click(backup, R.string.ToCloud);
            PackageInfo app = new PackageInfo();
            app.packageName = "com.dropbox.android";
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            // Registers a package named com.dropbox.android on the shadow package manager before
            // the settings screen is built.
            shadowOf(backup.getPackageManager()).installPackage(app);
            ActivityController<SettingsCloudBackup> cloud = Robolectric.buildActivity(SettingsCloudBackup.class,
                    shadowOf(backup).getNextStartedActivity()).setup();
            ((View) cloud.get().cloudServiceView.getParent()).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            // Runs the settings screen through to destroy, after which the cloudService preference
            // reads Dropbox.
            cloud.pause().resume().pause().stop().destroy();
            assertEquals("Dropbox", prefs().getString("cloudService", ""));

            // Runs AsyncTask work inline so the upload has finished before the files are compared.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            backup = openBackup(main).get();
            click(backup, R.string.SaveDropBoxBackup);
            ShadowLooper.idleMainLooper();
            String name = "/UserBackup/" + main.getString(R.string.TeacherAideBackup) + ".tap";
            // The uploaded file must match the local UserBackup file byte for byte, at the same
            // relative path under the dropbox folder.
            assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "TAPro2" + name).toPath()),
                    Files.readAllBytes(new File(dropbox, name).toPath()));
        } finally {
            server.stop(0);
            // System properties are shared across the whole JVM, so dropbox.host is cleared in
            // finally, even when the test fails, after the server is stopped.
            System.clearProperty("dropbox.host");
        }
    }

    @Test
    public void restoringAVersion15FileGivesEachTermOnlyItsOwnClasses() throws Exception {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        prefs().edit().putString("cn1", " ,,,Art,5, ").commit();   // term 2: one class, in slot 2
        click(openBackup(main).get(), R.string.BackupCurrentMPTextNoEmail);
        // the same backup in the version 15 layout, whose first row has no second field
        File backup = new File(Environment.getExternalStorageDirectory(),
                "TAPro2/UserBackup/" + main.getString(R.string.TeacherAideBackup) + ".tap");
        String text = new String(Files.readAllBytes(backup.toPath()));
        // Drops the header's second field and sets the number to 15, keeping the rest of the file
        // as it was.
        Files.write(new File(backup.getParentFile(), "v15.tap").toPath(),
                text.replaceFirst("^Version 16,[^,]*,", "Version 15,").getBytes());
        restore(main, "UserBackup", "v15.tap");
        assertTrue(TeacherAideProTest.texts(main.listLayout).contains("Math (12)"));
        // currentMP 1 selects term 2, and redrawn, term 2 lists only Art, so Math was not copied
        // into it.
        prefs().edit().putInt("currentMP", 1).commit();
        main.refresh();
        assertEquals("Art (5)\n", TeacherAideProTest.texts(main.listLayout));
    }

    @Test
    public void aDeletedClassLeavesNoDroppedCategoriesBehind() {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        prefs().edit().putBoolean("categoryEnabled0", true)
                .putString("drop0", "true,false,false,false,false,false,false,false,false,false, ").commit();
        main.listLayout.getChildAt(0).performClick();
        shadowOf(main).clickMenuItem(6);
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Art", "5");
        // After Math is deleted and Art added, the first drop flag must read false; if the key was
        // removed, the default "false," also splits to "false".
        assertEquals("false", prefs().getString("drop0", "false,").split(",")[0]);
    }

    @Test
    public void restoringAVersion8FileKeepsBothKindsOfNotes() throws Exception {
        TeacherAidePro main = TeacherAideProTest.start();
        // A hand-built backup in the version 8 layout: a header, seven filler rows, one student
        // row of 22 fixed fields and 160 note cells, then fixed filler rows, a "Math,12," row and
        // 79 filler entries.
        StringBuilder file = new StringBuilder("Version 8,Term 1,Class 1,1,0,0,\n");
        for (int r = 1; r <= 7; r++) file.append(" ,\n");
        StringBuilder student = new StringBuilder("Ann, ,Lee, , , , ,0,false, , , , , ,Both,false, , , , ,Both,false,");
        String[] cells = new String[160];
        java.util.Arrays.fill(cells, " ");
        // Note cells come in date and text pairs 40 apart: cells 0 and 40 form one note of the
        // second kind, and cells 80 with 120 and 81 with 121 form two notes of the first kind.
        cells[0] = "1/2/2020"; cells[40] = "B one";                        // second kind
        cells[80] = "1/3/2020"; cells[120] = "A one";                      // first kind
        cells[81] = "1/4/2020"; cells[121] = "A two";
        for (String cell : cells) student.append(cell).append(",");
        file.append(student).append("\nfalse,\n");
        for (int r = 0; r < 10; r++) file.append(" , ,\n");
        file.append("Math,12,\n");
        for (int c = 1; c < 80; c++) file.append("Term,Class,x,0,0,0,\n\n");
        File folder = new File(Environment.getExternalStorageDirectory(), "TAPro2/UserBackup");
        folder.mkdirs();
        Files.write(new File(folder, "old.tap").toPath(), file.toString().getBytes());
        restore(main, "UserBackup", "old.tap");
        String notes = prefs().getString("sNotes0", "");
        // The counts come first, so two first-kind notes and one second-kind note give " ,2,1,",
        // and all three texts must be kept.
        assertTrue(notes, notes.startsWith(" ,2,1,"));
        assertTrue(notes, notes.contains(",A one,") && notes.contains(",A two,") && notes.contains(",B one,"));
    }
}
