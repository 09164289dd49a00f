/*
 * Robolectric tests for the student card, ViewStudentTablet, opened from a student's row on the
 * class screen. annsCard seeds a three-student class with attendance, notes and an address for
 * Ann, then opens Ann's card through the student menu. The tests check that the card's rows and
 * menu start dial, SMS, email, map and share intents, and that status and delete rewrite the
 * stored records.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StudentCardTest {


    /** The launcher's menu item with this label, for the student in row s of the class screen. */
    static Intent studentScreen(TeacherAidePro main, int s, int label) {
        // Child 0 of listLayout is not a student row, so the row for student s is child 1 + s. The
        // click shows an options dialog, and the item is found by its label. If the label is
        // missing, indexOf returns -1.
        main.listLayout.getChildAt(1 + s).performClick();
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(main.getString(label)));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Ann's card: Math has Ann, Bob and Cy. */
    static ActivityController<ViewStudentTablet> annsCard() {
        TeacherAidePro main = BulkMessagingTest.classScreen();
        // Adds Cy as student 2, one date of attendance (codes for students 0–2), and notes for Bob
        // and Cy. Ann's address is put in by replacing the ",F,,,," run in her record; if that run
        // is absent, the record is unchanged and the map assertion fails.
        prefs().edit().putInt("studentNumber0", 3).putInt("dateNumber0", 1)
                .putString("student2", " ,Cy,Oh,,,0,,,,,,,,,,false,Both,3,false,false,,,0,M,,,,,,,,, ")
                .putString("a0", "P,").putString("a1", "UA,").putString("a2", "L,")
                .putString("sNotes1", " ,1,0,1700000000000,Bob's note, ").putString("sNotes2", " ,1,0,1700000000000,Cy's note, ")
                .putString("student0", prefs().getString("student0", "").replace(",F,,,,", ",F,1 Main St,Springfield,IL,")).commit();
        // Rebuilds the list so that it shows the three students just written.
        main.refresh();
        return Robolectric.buildActivity(ViewStudentTablet.class, studentScreen(main, 0, R.string.StudentCard)).setup();
    }

    static Intent chosen(ViewStudentTablet card) {
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Card actions wrap their Intent in a chooser; this returns the inner Intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theCardCallsTextsEmailsMapsAndSharesTheStudent() {
        ViewStudentTablet card = annsCard().get();
        assertEquals("Ann Lee", card.nameText.getText().toString());

        card.phoneText.performClick();
        LogOverallUITest.ok();
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234567", dial.getDataString());

        card.phoneRow.getChildAt(2).performClick();
        assertEquals("smsto:5551234567", chosen(card).getDataString());

        card.emailRow.performClick();
        assertArrayEquals(new String[]{"ann@school.org"}, chosen(card).getStringArrayExtra(Intent.EXTRA_EMAIL));

        card.addressRow.performClick();
        // The address parts are joined with spaces, which are encoded as %20 in the geo query.
        assertEquals("geo:0,0?q=1%20Main%20St%20Springfield%20IL", shadowOf(card).getNextStartedActivity().getDataString());

        shadowOf(card).clickMenuItem(R.id.Share);
        String shared = chosen(card).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("Ann Lee\n"));
        // The shared text must include Ann's phone in (555) 123-4567 form and the parent 1 block
        // of name, phone and email.
        assertTrue(shared.contains("(555) 123-4567\n") && shared.contains("Parent 1: Pat Lee\n555 000 1111\npat@home.org"));

        card.parent1LabelRow.getChildAt(1).performClick();
        LogUI notes = Robolectric.buildActivity(LogUI.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // Tab mode 1 is the mode the notes log must open in when reached from the card.
        assertEquals(1, notes.tabMode);
        assertTrue(TeacherAideProTest.texts(notes.getWindow().getDecorView()).contains("Ann Lee"));
    }

    @Test
    public void inactiveIsSavedAndDeleteKeepsTheOthersData() {
        ViewStudentTablet card = annsCard().get();
        shadowOf(card).clickMenuItem(R.id.Status);
        // Field 18 of the comma-split record holds the inactive flag. Index 0 is the leading
        // blank, and index 1 is the first name.
        assertEquals("true", prefs().getString("student0", "").split(",")[18]);

        // Deleting Ann moves each later student down one slot with their data: Bob's a1 "UA,"
        // becomes a0, and Cy's sNotes2 becomes sNotes1. The keys for slot 2 are removed.
        shadowOf(card).clickMenuItem(R.id.Delete);
        LogOverallUITest.ok();
        assertTrue(card.isFinishing());
        assertEquals(2, prefs().getInt("studentNumber0", 0));
        assertTrue(prefs().getString("student0", "").startsWith(" ,Bob,Ray,"));
        assertEquals("UA,", prefs().getString("a0", ""));
        assertTrue(prefs().getString("student1", "").startsWith(" ,Cy,Oh,"));
        assertEquals(" ,1,0,1700000000000,Cy's note, ", prefs().getString("sNotes1", ""));
        assertFalse(prefs().contains("student2") || prefs().contains("sNotes2") || prefs().contains("a2"));
    }
}
