/*
 * Robolectric tests for the app-files screen reached from Settings. They place files under TAPro2
 * in emulated external storage, open the screen through the storage permission flow, and check the
 * counts it shows and the files its dialogs delete. Clicks, dialogs and preferences are driven
 * through the static helpers in SettingsTest. Each test seeds its own files, so what counts as
 * used or old depends only on what that test places.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.click;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.confirm;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.dialog;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsFolderStatsTest {

    /**
     * Creates an empty file at TAPro2/name under external storage. Parent folders are made first,
     * so nested names such as Photos/x.jpg work; if the file already exists, createNewFile leaves
     * it unchanged.
     */
    static File place(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "TAPro2/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void countsThePlacedFilesAndDeletesUnusedPhotosAndOldBackups() throws Exception {
        // Class 0 gets one student whose comma-separated record has first name Ann and last name
        // Lee. The assertions below expect Photos/Ann_Lee.jpg to count as used and Old_Kid.jpg as
        // unused.
        prefs().edit().putInt("studentNumber0", 1).putString("student0", " ,Ann,Lee, ").commit();
        File used = place("Photos/Ann_Lee.jpg");
        File unused = place("Photos/Old_Kid.jpg");
        File oldBackup = place("AutoBackup/old.tap");
        // Backdates this backup by 20 days (20 × 24 × 3600 × 1000 = 1,728,000,000 ms). The
        // deletion below removes it but keeps new.tap, which has the current time.
        oldBackup.setLastModified(System.currentTimeMillis() - 20L * 24 * 3600 * 1000);
        File newBackup = place("AutoBackup/new.tap");

        Settings2 settings = SettingsTest.settings();
        click(settings, settings.getString(R.string.TitleAppFiles));
        // Storage is not granted yet, so the row click first starts the permission request rather
        // than the stats screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(settings).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 10 is reported as granted. Only after this is the stats screen started, and
        // that Intent is the next one read.
        settings.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(settings).getNextStartedActivity();
        SettingsFolderStats stats = Robolectric.buildActivity(SettingsFolderStats.class, next).setup().get();
        // Two photos, one of them unused, and two automatic backups were placed.
        assertTrue(stats.photosView.getText().toString().startsWith("2 Photos"));
        assertTrue(stats.unusedPhotosView.getText().toString().startsWith("1 Unused"));
        assertTrue(stats.autoBackupView.getText().toString().startsWith("2 Files"));

        click(stats, stats.getString(R.string.StudentPhotosInfo));
        // Item 1 of the photos dialog, once confirmed, removes only the photo that matches no
        // student.
        shadowOf(dialog()).clickOnItem(1);
        confirm();
        assertTrue(used.exists());
        assertFalse(unused.exists());
        assertTrue(stats.unusedPhotosView.getText().toString().startsWith("0 Unused"));

        click(stats, stats.getString(R.string.AutobackupInfo));
        confirm();
        assertFalse(oldBackup.exists());
        assertTrue(newBackup.exists());
        // substring(0, 7) compares exactly "1 Files", so a count of 10 or more would not pass as
        // 1.
        assertEquals("1 Files", stats.autoBackupView.getText().toString().substring(0, 7));
    }

    @Test
    public void aBackupSavedAfterTheScreenOpenedCanBeTickedAndDeleted() throws Exception {
        File first = place("UserBackup/first.tap");
        // Granting before the row is clicked makes Settings start the stats screen directly, with
        // no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings2 settings = SettingsTest.settings();
        click(settings, settings.getString(R.string.TitleAppFiles));
        SettingsFolderStats stats = Robolectric.buildActivity(SettingsFolderStats.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The second backup is written after the screen is built. The dialog still lists it at
        // index 1, so the list is read when the dialog opens.
        File second = place("UserBackup/second.tap");
        click(stats, stats.getString(R.string.UserbackupLabel));
        shadowOf(dialog()).clickOnItem(0);
        // Ticking both items and confirming must delete the file that existed at startup and the
        // file added later.
        shadowOf(dialog()).clickOnItem(1);
        confirm();
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
