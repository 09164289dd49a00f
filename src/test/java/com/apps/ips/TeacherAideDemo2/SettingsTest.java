/*
 * Robolectric tests for Settings2 and the screens its rows open, plus static helpers that other
 * test classes reuse. prefs reads the app's "UserDB" store. settings() reaches Settings through
 * the main menu, and open() clicks a row by its text and checks which screen it started. click
 * finds views by their visible text, while dialog, confirm, save and pickGreen drive the most
 * recent AlertDialog. The dialog helpers idle the main looper so that posted work runs before the
 * next assertion.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Hue 120 at full saturation and full value. pickGreen sets the colour bars to give this
     * colour.
     */
    static final int GREEN = Color.HSVToColor(new float[]{120, 1, 1});

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and "UserDB" is the same file the app's screens read and write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
    }

    /** Settings opened from the main menu. */
    static Settings2 settings() {
        TeacherAidePro main = TeacherAideProTest.start();
        // Menu item 80 on the main screen starts Settings. The Intent it queued is used to build a
        // fresh Settings2 through setup().
        shadowOf(main).clickMenuItem(80);
        return Robolectric.buildActivity(Settings2.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The screen that the Settings row with this text opens. */
    static <T extends Activity> T open(Class<T> screen, int row) {
        Settings2 settings = settings();
        // Fails the test at once if no view on Settings shows the row text.
        assertTrue(click(settings, settings.getString(row)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Checks the started class by name, so a row that opens the wrong screen fails here,
        // before that screen is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static boolean click(Activity screen, String text) {
        return click(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view holding the text. */
    static boolean click(View view, String text) {
        // The match is on trimmed text and must be exact. From the matching TextView the loop
        // climbs through parents to the first view with a click listener, so a label inside a
        // clickable row clicks the row, and that view's performClick result is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                if (((View) v).hasOnClickListeners()) return ((View) v).performClick();
            }
        }
        // Otherwise the search goes depth-first through the children and stops at the first click
        // that succeeds. A matching label with no clickable ancestor returns false, and the search
        // moves on to its siblings.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static AlertDialog dialog() {
        // Runs pending main-looper tasks first, so a dialog shown from a posted action exists
        // before the latest one is read.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void find(View view, Class<?> type, ArrayList<View> found) {
        // Adds the root itself when it matches, then each descendant in depth-first order.
        if (type.isInstance(view)) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Types the texts into the boxes of the dialog on screen and presses its positive button. */
    static void save(String... texts) {
        AlertDialog dialog = dialog();
        ArrayList<View> boxes = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), EditText.class, boxes);
        // Texts fill the boxes in tree order. Passing more texts than the dialog has boxes throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++) ((EditText) boxes.get(i)).setText(texts[i]);
        confirm();
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the positive button's handler finish, so its saved values
        // are visible to the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Picks pure green in the colour picker on screen. */
    static void pickGreen() {
        AlertDialog dialog = dialog();
        ArrayList<View> bars = new ArrayList<>();
        // The first bar is set to 120 and the next two to 100, which should give GREEN: hue 120,
        // full saturation, full value.
        find(dialog.getWindow().getDecorView(), SeekBar.class, bars);
        ((SeekBar) bars.get(0)).setProgress(120);
        ((SeekBar) bars.get(1)).setProgress(100);
        ((SeekBar) bars.get(2)).setProgress(100);
        confirm();
    }

    static void assertUnlockedBy(String code) {
        TeacherAidePro main = TeacherAideProTest.start();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordScreen.class.getName(), next.getComponent().getClassName());
        PasswordScreen lock = Robolectric.buildActivity(PasswordScreen.class, next).setup().get();
        TeacherAideProTest.findEditText(lock.getWindow().getDecorView()).setText(code);
        // Setting the text alone must finish the lock screen; no button is pressed.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void appPasswordIsSetChangedAndTurnedOff() {
        SettingsAppPassword screen = open(SettingsAppPassword.class, R.string.SetAppPassword);
        click(screen, screen.getString(R.string.AppPasswordText));
        // The password is typed twice, into the entry box and the confirmation box.
        save("1234", "1234");
        click(screen, screen.getString(R.string.SecurityQuestion));
        save("Pet?");
        click(screen, screen.getString(R.string.SecurityAnswer));
        save("Rex");
        click(screen, screen.getString(R.string.EnableAppPassword));
        assertUnlockedBy("1234");

        screen = open(SettingsAppPassword.class, R.string.SetAppPassword);
        click(screen, screen.getString(R.string.AppPasswordText));
        save("5678", "5678");
        assertUnlockedBy("5678");

        screen = open(SettingsAppPassword.class, R.string.SetAppPassword);
        click(screen, screen.getString(R.string.EnableAppPassword));
        // Clicking the enable row a second time turns the password off, so a newly started main
        // screen queues no lock screen.
        shadowOf(screen).clearNextStartedActivities();
        TeacherAidePro main = TeacherAideProTest.start();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void displayOptionsAreKeptAndTheScaleSetsTheFontSize() {
        SettingsDisplayOptions screen = open(SettingsDisplayOptions.class, R.string.UIDisplayOptions);
        click(screen, screen.getString(R.string.LabelStudentNumbers));
        click(screen, screen.getString(R.string.LabelFirstNameFirst));
        click(screen, screen.getString(R.string.ScaleSizeText));
        // Item 0 of the scale dialog is the choice that the last assertion expects to become font
        // size 14.
        shadowOf(dialog()).clickOnItem(0);

        screen = open(SettingsDisplayOptions.class, R.string.UIDisplayOptions);
        // After reopening the screen, the example shows "Last, First". Clicking the
        // first-name-first row earlier toggled that setting, and it was kept.
        assertEquals(screen.getString(R.string.LabelExample) + " " + screen.getString(R.string.LastName) + ", "
                + screen.getString(R.string.FirstName), screen.exampleText.getText().toString());
        assertFalse(screen.studentNumbersCheck.isChecked());
        // The main screen must hand the chosen scale to FAQ as a fontSize extra of 14.
        assertEquals(14, TeacherAideProTest.start().screen(FAQ.class).getIntExtra("fontSize", 0));
    }

    @Test
    public void defaultPointsFillANewAssignment() {
        SettingsDefaultValues defaults = open(SettingsDefaultValues.class, R.string.DefaultValueHeader);
        click(defaults, defaults.getString(R.string.defaultPointsValue));
        // Picks item 2 of the default-points dialog. The assignment record checked below must hold
        // 20.0 points.
        shadowOf(dialog()).clickOnItem(2);
        defaults.onBackPressed();
        AssignmentsTest.addAssignment(AssignmentsTest.classScreen(), "Quiz", "20");
        // The stored record for assignment 0 is expected to be exactly " ,20.0, ".
        assertEquals(" ,20.0, ", prefs().getString("as0", ""));
    }

    @Test
    public void theOtherRowsOpenTheirScreens() {
        // Each call only checks that the row starts the named screen and that the screen builds.
        open(SettingsRandomOptions.class, R.string.RandomSettings);
        open(SettingsBulkEmailOptions.class, R.string.BulkEmailSettings);
        open(SettingsCloudBackup.class, R.string.CloudBackupOptions);
        open(CustomizeQuickNotes.class, R.string.QuickNotes);
    }
}
