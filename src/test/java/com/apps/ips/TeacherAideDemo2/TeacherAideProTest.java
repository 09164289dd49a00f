/*
 * Robolectric tests for the main screen, TeacherAidePro: first-run redirect to InitialSetup,
 * adding, renaming and deleting classes per term and year, the password lock, and automatic
 * backup. The static helpers start, texts, saveClassDialog and findEditText are also used by other
 * test classes. State goes through the "UserDB" preferences, so each test seeds or reads those
 * keys directly.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TeacherAideProTest {

    SharedPreferences prefs() {
        // Reads the same file as SettingsTest.prefs; MODE_PRIVATE is 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", Context.MODE_PRIVATE);
    }

    /** A started main screen, past the first run. */
    static TeacherAidePro start() {
        // Setting firstRun to false before building skips the InitialSetup redirect that
        // firstStartOpensInitialSetup checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit().putBoolean("firstRun", false).commit();
        return Robolectric.buildActivity(TeacherAidePro.class).setup().get();
    }

    static String texts(View view) {
        // A TextView's text is returned with a newline and its subtree is not searched. A non-text
        // leaf contributes "".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Fills the class dialog that is on screen and saves it. */
    static void saveClassDialog(String name, String room) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is a LinearLayout; its first two children are the name box and
        // the room box.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(room);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartOpensInitialSetup() {
        TeacherAidePro main = Robolectric.buildActivity(TeacherAidePro.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InitialSetup.class.getName(), next.getComponent().getClassName());
        assertEquals("phone", next.getStringExtra("deviceType"));
        Robolectric.buildActivity(InitialSetup.class, next).setup();
        // A second launch after InitialSetup has run must start nothing, so setup must have
        // cleared the first-run state.
        Robolectric.buildActivity(TeacherAidePro.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void addsRenamesAndDeletesAClassOfTheCurrentTerm() {
        TeacherAidePro main = start();
        shadowOf(main).clickMenuItem(1);
        saveClassDialog("Math", "12");
        // The class record must begin with exactly these 10 characters, " ,Math,12,".
        assertEquals(" ,Math,12,", prefs().getString("cn0", "").substring(0, 10));
        assertTrue(texts(main.listLayout).contains("Math (12)"));

        main.listLayout.getChildAt(0).performClick();
        // Tapping class row 0 replaces the class list, so "Math (12)" must no longer be shown.
        assertTrue(texts(main.listLayout).isEmpty() || !texts(main.listLayout).contains("Math (12)"));
        shadowOf(main).clickMenuItem(5);
        saveClassDialog("Algebra", "12");
        main.onBackPressed();
        assertTrue(texts(main.listLayout).contains("Algebra (12)"));

        // another term, and another year, have their own classes
        shadowOf(main).clickMenuItem(3);
        // Item 1 of the term dialog selects Term 2, which has no classes yet. The title shows the
        // year and term.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("", texts(main.listLayout));
        assertEquals("Year 1 - Term 2", main.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(2);
        // Item 2 of the year dialog sets currentYear to 2. It is then reset to 0 so that the class
        // seeded for year 0 is shown again.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(2, prefs().getInt("currentYear", 0));
        prefs().edit().putInt("currentYear", 0).commit();
        // Gives class 0 one student, so the delete below can be checked for removing student data
        // as well.
        prefs().edit().putInt("currentMP", 0).putInt("studentNumber0", 1).putString("student0", " ,Ann,Lee, ").commit();
        main.refresh();
        main.listLayout.getChildAt(0).performClick();
        shadowOf(main).clickMenuItem(6);
        assertEquals("", texts(main.listLayout));
        assertEquals(0, prefs().getInt("studentNumber0", 0));
        // The default "gone" is returned only if the student0 key was removed.
        assertTrue(prefs().getString("student0", "gone").equals("gone"));
    }

    @Test
    public void passwordScreenComesFirstAndRefusesAWrongPassword() {
        prefs().edit().putBoolean("appPasswordStatus", true).putString("appPassword", "1234").commit();
        TeacherAidePro main = start();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordScreen.class.getName(), next.getComponent().getClassName());
        ActivityController<PasswordScreen> lock = Robolectric.buildActivity(PasswordScreen.class, next).setup();
        EditText code = findEditText(lock.get().getWindow().getDecorView());
        // A wrong code leaves the lock open, and back does not close it; the right code finishes
        // it as soon as the text is set.
        code.setText("9999");
        assertTrue(!lock.get().isFinishing());
        lock.get().onBackPressed();
        assertTrue(!lock.get().isFinishing());
        code.setText("1234");
        assertTrue(lock.get().isFinishing());
        // The counter must read 1 after the single successful unlock.
        assertEquals(1, prefs().getInt("appPasswordCounter", 0));
    }

    static EditText findEditText(View view) {
        // Returns the first EditText that has a hint, depth-first, or null if there is none.
        if (view instanceof EditText && ((EditText) view).getHint() != null) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void automaticBackupIsWrittenOnceStorageIsGranted() {
        prefs().edit().putString("cn0", " ,Math,12, ").commit();
        ActivityController<TeacherAidePro> controller = Robolectric.buildActivity(TeacherAidePro.class);
        // firstRun is written after buildActivity but before setup, which runs onCreate, so it is
        // still in place when the screen starts.
        prefs().edit().putBoolean("firstRun", false).commit();
        controller.setup();
        File folder = new File(Environment.getExternalStorageDirectory(), "TAPro2/AutoBackup");
        new TeacherAidePro().onStoragePermissionGranted();
        controller.pause().resume();
        // Without storage permission, resuming writes nothing; the folder is either missing or
        // empty.
        assertTrue(folder.list() == null || folder.list().length == 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        // Once permission is granted, one resume writes one backup, and a further resume leaves
        // the count at 1.
        assertEquals(1, folder.list().length);
        controller.pause().resume();
        assertEquals(1, folder.list().length);
    }
}
