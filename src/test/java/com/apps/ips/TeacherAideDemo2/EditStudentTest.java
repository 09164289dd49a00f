/*
 * Drives the student editor from the class screen and from a student card, then reads back the
 * comma-separated record that the save writes to the "UserDB" preferences. Both tests fill fields
 * by index in fieldViews, set the birth date through setBirthDate and save through the Save menu
 * item. The record positions they check (2 last name, 3 phone, 6 parent, 22 birth time in
 * milliseconds, 23 gender) therefore describe one layout shared with the editor. The second test
 * relies on StudentCardTest.annsCard having stored Ann with a full record.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditStudentTest {

    /**
     * The click must come first: it opens the date picker that InfoScreensTest.pickDate then
     * answers.
     */
    static void setBirthDate(EditStudent edit, int year, int month, int day) {
        edit.birthDateView.performClick();
        InfoScreensTest.pickDate(year, month, day);
    }

    @Test
    public void aStudentAddedFromTheClassScreenIsSavedWithTheClassListsAndListed() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        // Two dates and one assignment size the new student's attendance and score strings.
        // "stale" under a2 shows that the save overwrites whatever the third student slot held
        // rather than appending to it.
        prefs.edit().putInt("dateNumber0", 2).putInt("assignmentNumber0", 1).putString("a2", "stale").commit();
        TeacherAidePro main = BulkMessagingTest.classScreen();
        EditStudent edit = Robolectric.buildActivity(EditStudent.class,
                BulkMessagingTest.clickScreenButton(main, R.string.AddStudent)).setup().get();
        // fieldViews[1] is the first name; the comma typed into the last name below must not split
        // the stored record.
        edit.fieldViews[1].setText("Cy");
        edit.fieldViews[2].setText("Oh, Jr");
        edit.fieldViews[3].setText("555-0100");
        edit.fieldViews[6].setText("Dee Oh");
        setBirthDate(edit, 2012, Calendar.MAY, 3);
        edit.genderView.performClick();
        // Item 2 of the gender list is the one stored as "F" in record[23].
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("May 3, 2012", edit.birthDateView.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.Save);

        assertTrue(edit.isFinishing());
        // The class screen starts with two students, so the new one becomes number 2 and the count
        // becomes 3.
        assertEquals(3, prefs.getInt("studentNumber0", 0));
        String[] record = prefs.getString("student2", "").split(",");
        assertEquals(33, record.length);
        // The comma in "Oh, Jr" is replaced by a space, which gives two spaces and keeps the
        // record at 33 fields.
        assertEquals("Oh  Jr", record[2]);
        assertEquals("555-0100", record[3]);
        assertEquals("0", record[5]);
        assertEquals("Dee Oh", record[6]);
        assertEquals("F", record[23]);
        Calendar birthDay = Calendar.getInstance();
        birthDay.setTimeInMillis(Long.parseLong(record[22]));
        assertEquals(2012, birthDay.get(Calendar.YEAR));
        // There is one mark per stored date, and dateNumber0 is 2, so the mark string is "E,E,".
        assertEquals("E,E,", prefs.getString("a2", ""));
        // A string such as " ,, " splits into three parts, so two separators mean one score slot
        // for the single assignment between the padded ends.
        assertEquals(2, prefs.getString("as2", "").split(",").length - 1);
        // refresh rebuilds the list from preferences so that the new name appears.
        main.refresh();
        assertTrue(TeacherAideProTest.texts(main.listLayout).contains("Cy Oh  Jr"));
    }

    /**
     * Edits an existing student: only the last name and birth date change, and the record keeps
     * the fields the form never touched.
     */
    @Test
    public void anEditFromTheCardChangesTheStudentAndKeepsTheOtherFields() {
        ActivityController<ViewStudentTablet> card = StudentCardTest.annsCard();
        shadowOf(card.get()).clickMenuItem(R.id.Edit);
        EditStudent edit = Robolectric.buildActivity(EditStudent.class, shadowOf(card.get()).getNextStartedActivity()).setup().get();
        assertEquals("Ann", edit.fieldViews[1].getText().toString());
        // Help opens HelpIndividual with the editor's own help text before any edit is made.
        shadowOf(edit).clickMenuItem(R.id.Help);
        HelpIndividual help = Robolectric.buildActivity(HelpIndividual.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertTrue(TeacherAideProTest.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.EditStudentHelpText)));
        edit.fieldViews[2].setText("Lee-Park");
        setBirthDate(edit, 2011, Calendar.JANUARY, 9);
        shadowOf(edit).clickMenuItem(R.id.Save);

        SharedPreferences prefs = SettingsTest.prefs();
        String[] record = prefs.getString("student0", "").split(",");
        assertEquals("Lee-Park", record[2]);
        // Indexes 16 and 24 were not changed on the form, so they show the rest of the record
        // survives the save.
        assertEquals("Both", record[16]);
        assertEquals("1 Main St", record[24]);
        // Editing replaces student0 in place, so the count stays 3.
        assertEquals(3, prefs.getInt("studentNumber0", 0));
        // Pausing and resuming the card makes it show the saved name and birthday.
        card.pause().resume();
        assertEquals("Ann Lee-Park", card.get().nameText.getText().toString());
        assertTrue(card.get().birthdayText.getText().toString().startsWith("Jan 9, 2011"));
    }
}
