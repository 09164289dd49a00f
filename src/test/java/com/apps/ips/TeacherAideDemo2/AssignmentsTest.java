/*
 * Shared Robolectric helpers that build a class and add assignments through the real screens, plus
 * tests of EditAssignment and ViewAssignment. classScreen creates the class "Math" and writes
 * three student records straight into preferences; the other helpers then navigate from its class
 * screen. open() follows a labelled button to the activity it starts, keypad() types into the
 * points dialog, and addAssignment() chains them. Assignment data lives in preferences as comma
 * lists framed by " ," and ", " with one entry per assignment, and per-student score lists sit
 * under as0, as1 and so on; the tests assert these strings directly.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.InitialSetupTest.find;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {


    /** The class screen of a new class "Math" with three students. */
    static TeacherAidePro classScreen() {
        // The class goes into slot 0: the count and student keys written next end in 0 or in a
        // student index.
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math", "12");
        SharedPreferences.Editor editor = prefs().edit().putInt("studentNumber0", 3);
        String[] names = {"Ann", "Ben", "Cid"};
        for (int s = 0; s < 3; s++) {
            // Each record is a comma list framed by " ," and ", ". It holds the first name, last
            // name Lee, phone 555-010s and the student's own address s<s>@home.test, then fixed
            // fields, with the parent address p<s>@home.test further along. Student 0 is Ann with
            // 555-0100.
            editor.putString("student" + s, " ," + names[s] + ",Lee,555-010" + s + ",s" + s
                    + "@home.test,0,,,,,,,p" + s + "@home.test,,,false,Both,,false,false,Email,,0,Not Set,,,,,,,,, ");
        }
        editor.commit();
        // refresh redraws the list from the preferences just written, and the first row is then
        // clicked to open the class.
        main.refresh();
        main.listLayout.getChildAt(0).performClick();
        return main;
    }

    /** Back on the class screen, clicks a button and starts the screen it opens. */
    static <T extends Activity> T open(TeacherAidePro main, String label, Class<T> screen) {
        main.refresh();
        find(main.listLayout, label).performClick();
        // Takes the intent the button started and builds the target screen through its full
        // create, start and resume setup, because Robolectric does not launch it by itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types digits on the keypad dialog on screen and saves them. */
    static void keypad(String digits) {
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each character is matched to a key by its text; an empty string presses no keys and only
        // saves.
        for (char c : digits.toCharArray()) find(keys, "" + c).performClick();
        find(keys, RuntimeEnvironment.getApplication().getString(R.string.Save)).performClick();
    }

    /** Adds a Points assignment through EditAssignment and returns the screen. */
    static EditAssignment addAssignment(TeacherAidePro main, String title, String maxPoints) {
        EditAssignment edit = open(main, main.getString(R.string.AddNewAssignment), EditAssignment.class);
        edit.titleEdit.setText(title);
        // Item 1 of the type dialog is used here, while the category test picks item 2, which
        // stores Percent.
        edit.typeButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        edit.pointsButton.performClick();
        keypad(maxPoints);
        // Saving finishes EditAssignment, as the first test checks with isFinishing.
        shadowOf(edit).clickMenuItem(R.id.Save);
        return edit;
    }

    /** The class screen's assignment list, opened on the last assignment. */
    static ActivityController<ViewAssignment> openAssignments(TeacherAidePro main) {
        // Refreshes before the lookup, as open() does, so the list reflects the assignments just
        // saved.
        main.refresh();
        find(main.listLayout, main.getString(R.string.AssignmentsText)).performClick();
        return Robolectric.buildActivity(ViewAssignment.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void anAddedAssignmentShowsInTheListWithItsStatistics() {
        TeacherAidePro main = classScreen();
        EditAssignment edit = addAssignment(main, "Quiz, one", "20");
        assertTrue(edit.isFinishing());
        // The comma in "Quiz, one" is stored as a space, since the title sits in a comma list:
        // "Quiz", a space, then " one" gives two spaces.
        assertEquals(" ,Quiz  one, ", prefs().getString("title0", ""));
        // A new assignment gives each student an empty score.
        assertEquals(" ,, ", prefs().getString("as2", ""));
        prefs().edit().putString("as0", " ,18, ").putString("as1", " ,12, ").putString("as2", " ,15, ").commit();

        ViewAssignment view = openAssignments(main).get();
        assertEquals("Quiz  one", view.titleText.getText().toString());
        assertEquals("20" + view.getString(R.string.PtsAbbreviation), view.maxPointsText.getText().toString());
        // Scores 18, 12 and 15 out of 20 give a mean and median of 15, a minimum of 12 and a
        // maximum of 18; the percentile pair shows the same 12 and 18 here.
        assertEquals("15 / 15", view.meanMedianValue.getText().toString());
        assertEquals("12 / 18", view.minMaxValue.getText().toString());
        assertEquals("12 / 18", view.percentileValue.getText().toString());
        assertEquals("3", view.sampleSizeValue.getText().toString());
        assertEquals("0 (0%)", view.missingValueText.getText().toString());
        // 60 %, 75 % and 90 % of the points
        assertEquals("1", view.barCountLabels[6].getText().toString());
        assertEquals("1", view.barCountLabels[9].getText().toString());
    }

    @Test
    public void anAssignmentIsEditedAndDeletedFromTheList() {
        TeacherAidePro main = classScreen();
        addAssignment(main, "Quiz", "20");
        addAssignment(main, "Test", "50");
        // Ann scores 18 on Quiz and 40 on Test; the other students keep empty scores.
        prefs().edit().putString("as0", " ,18,40, ").commit();
        ActivityController<ViewAssignment> controller = openAssignments(main);
        ViewAssignment view = controller.get();
        // The screen opened on Test, the last assignment added, so Edit loads Test.
        shadowOf(view).clickMenuItem(R.id.Edit);
        EditAssignment edit = Robolectric.buildActivity(EditAssignment.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertEquals("Test", edit.titleEdit.getText().toString());
        edit.titleEdit.setText("Final test");
        edit.onBackPressed();
        // Pausing and resuming reloads the title that pressing back saved.
        controller.pause().resume();
        assertEquals("Final test", view.titleText.getText().toString());

        // Switches to Quiz before deleting. Afterwards only Test remains, renamed, with Ann's 40,
        // which shows that Quiz's entry was removed from both the title list and the score list.
        view.assignmentButtons[0].performClick();
        shadowOf(view).clickMenuItem(R.id.Delete);
        LogOverallUITest.ok();
        assertTrue(view.isFinishing());
        assertEquals(1, prefs().getInt("assignmentNumber0", 0));
        assertEquals(" ,Final test, ", prefs().getString("title0", ""));
        assertEquals(" ,40, ", prefs().getString("as0", ""));

        shadowOf(view).clickMenuItem(R.id.Help);
        HelpIndividual help = Robolectric.buildActivity(HelpIndividual.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertTrue(TeacherAideProTest.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.addAssignmentHelpText)));
    }

    @Test
    public void aNewAssignmentTakesItsCategoryDueDateAbsentMarksAndACopyInAnotherClass() {
        // Set before the class exists: category weighting with Tests 60 and Homework 40, and one
        // attendance date on which Ann's mark is UA.
        prefs().edit().putBoolean("categoryEnabled0", true).putString("w0", " ,Tests,60,Homework,40,,0, ")
                .putInt("dateNumber0", 1).putString("date0", "1700000000000").putString("a0", "UA").commit();
        TeacherAidePro main = classScreen();
        EditAssignment edit = open(main, main.getString(R.string.AddNewAssignment), EditAssignment.class);
        edit.titleEdit.setText("Lab");
        edit.typeButton.performClick();
        // Item 2 of the type dialog is Percent, as the copied assignment's sType1 shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        edit.categoryButton.performClick();
        // Item 1 of the category list is Homework, the second category in w0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        edit.dateButton.performClick();
        // Idles the main looper so the date picker is showing before it is fetched as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0; day 15 is read back from Adate0 below.
        picker.updateDate(2025, 0, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With attendance on, Ann, whose mark on the date is UA, gets ABSENT as her score, while
        // Ben, who has no mark, gets an empty score.
        edit.attendanceCB.setChecked(true);
        edit.pointsButton.performClick();
        keypad("10");
        edit.copyButton.performClick();
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the copy dialog sends the copy to the class whose keys end in 1,
        // which then holds one assignment titled Lab of type Percent.
        shadowOf(copy).clickOnItem(0);
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(edit).clickMenuItem(R.id.Save);

        assertEquals(" ,Homework, ", prefs().getString("Acat0", ""));
        Calendar due = Calendar.getInstance();
        // Adate0 keeps epoch milliseconds; field 1, after the leading " ,", is the new
        // assignment's due date.
        due.setTimeInMillis(Long.parseLong(prefs().getString("Adate0", "").split(",")[1]));
        assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        assertEquals(" ,ABSENT, ", prefs().getString("as0", ""));
        assertEquals(" ,, ", prefs().getString("as1", ""));
        assertEquals(1, prefs().getInt("assignmentNumber1", 0));
        assertEquals(" ,Lab, ", prefs().getString("title1", ""));
        assertEquals(" ,Percent, ", prefs().getString("sType1", ""));
    }

    @Test
    public void reopeningTheKeypadOfAThousandPointAssignmentKeepsItsPoints() {
        TeacherAidePro main = classScreen();
        addAssignment(main, "Exam", "1500");
        ViewAssignment view = openAssignments(main).get();
        shadowOf(view).clickMenuItem(R.id.Edit);
        EditAssignment edit = Robolectric.buildActivity(EditAssignment.class, shadowOf(view).getNextStartedActivity()).setup().get();
        edit.pointsButton.performClick();
        keypad("");
        shadowOf(edit).clickMenuItem(R.id.Save);
        // Saving with no new digits keeps the earlier 1500 points, stored as 1500.0.
        assertEquals(" ,1500.0, ", prefs().getString("mxp0", ""));
    }

    @Test
    public void theSecondAbsentDateCanBePickedWhenSomeStudentsHaveNoMarks() {
        // Two dates: Ann is P on the first and UA on the second, and Ben and Cid have no
        // attendance rows.
        prefs().edit().putInt("dateNumber0", 2).putString("date0", "1700000000000,1700086400000")
                .putString("a0", "P,UA").commit();
        TeacherAidePro main = classScreen();
        EditAssignment edit = open(main, main.getString(R.string.AddNewAssignment), EditAssignment.class);
        edit.attendanceDateButton.performClick();
        // Picking the second date ticks the checkbox and fills attendanceA with each student's
        // mark on it: Ann gets UA, and Ben, who has no marks, counts as P.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(edit.attendanceCB.isChecked());
        assertEquals("UA", edit.attendanceA[0]);
        assertEquals("P", edit.attendanceA[1]);
    }

    @Test
    public void aNewAssignmentIsNotSavedBeforeItsPointsAreSet() {
        TeacherAidePro main = classScreen();
        EditAssignment edit = open(main, main.getString(R.string.AddNewAssignment), EditAssignment.class);
        edit.titleEdit.setText("Quiz");
        edit.typeButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The type is set but the points are not, so Save leaves the assignment count at 0 and
        // shows the EnterPointsFirst toast.
        shadowOf(edit).clickMenuItem(R.id.Save);
        assertEquals(0, prefs().getInt("assignmentNumber0", 0));
        assertEquals(edit.getString(R.string.EnterPointsFirst), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
