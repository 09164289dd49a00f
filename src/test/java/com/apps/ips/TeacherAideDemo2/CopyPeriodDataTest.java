/*
 * Robolectric tests of copying students, notes and attendance from one class into another.
 * openForArt seeds Math in slot 0 and Art in slot 1 in "UserDB", then opens the copy screen for
 * Art. pick drives each picker dialog by showing it and clicking one item. The tests cover two
 * import modes: the default add mode and mode 1, replace. They also check going back to Art's own
 * term or year, and an unnamed class that takes the imported class's name. Each test reseeds
 * through openForArt or classScreen, so a test does not depend on what another test stored.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CopyPeriodDataTest {

    static void pick(Runnable showDialog, int item) {
        // The runnable must show its dialog synchronously, and the latest dialog must be an
        // AlertDialog, or the cast fails.
        showDialog.run();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** Math (slot 0) has two students, one note and two dates; Art (slot 1) has one student and one date. */
    static CopyPeriodData openForArt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        // classScreen seeds Math's students first, and this edit then overwrites the class row and
        // adds the rest. The class row keeps 61 commas: " ,Math,12," plus 58 before, and "
        // ,Math,12,Art,4," plus 56 now. So the field count is unchanged and cn0 holds both
        // classes' names and rooms.
        BulkMessagingTest.classScreen();
        prefs.edit().putString("cn0", " ,Math,12,Art,4," + ",".repeat(56) + " ")
                .putString("sNotes0", " ,1,0,1700000000000,Helped a classmate, ")
                .putInt("dateNumber0", 2).putString("date0", "1,2,").putString("a0", "P,UA,").putString("a1", "P,P,")
                .putInt("studentNumber1", 1).putString("student1000", " ,Cy,Oh,,,,,,,,,,,,,false,Both,3,false,false,,,0,M,,,,,,,,, ")
                .putInt("dateNumber1", 1).putString("date1", "5,").putString("a1000", "P,").commit();
        // A fresh launcher is started so it lists the rewritten class row. Row 1 is Art, whose
        // screen has the import button.
        TeacherAidePro main = TeacherAideProTest.start();
        main.listLayout.getChildAt(1).performClick();
        return Robolectric.buildActivity(CopyPeriodData.class, BulkMessagingTest.clickScreenButton(main, R.string.ImportToText)).setup().get();
    }

    @Test
    public void addsTheStudentsAndNotesOfAnotherClass() {
        CopyPeriodData copy = openForArt();
        // Year 0, term 0 and period 0 pick Math as the source.
        pick(copy::showYearDialog, 0);
        pick(copy::showTermDialog, 0);
        pick(copy::showPeriodDialog, 0);
        copy.copyLogsBox.setChecked(true);
        shadowOf(copy).clickMenuItem(R.id.Import);
        LogOverallUITest.ok();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        // Art goes from 1 to 3 students: Cy stays at index 0, and Ann and Bob follow from index 1.
        // Art's keys are numbered from 1000.
        assertEquals(3, prefs.getInt("studentNumber1", 0));
        assertTrue(prefs.getString("student1001", "").startsWith(" ,Ann,Lee,"));
        assertEquals(" ,1,0,1700000000000,Helped a classmate, ", prefs.getString("sNotes1001", ""));
        // in add mode the newcomers are excused on the class's own dates
        assertEquals("E,", prefs.getString("a1001", ""));
        assertEquals(1, prefs.getInt("dateNumber1", 0));
        assertTrue(copy.isFinishing());
    }

    @Test
    public void replaceTakesTheOtherClassAttendance() {
        CopyPeriodData copy = openForArt();
        // Item 1 of the mode dialog is replace. Art's student, dates and attendance are all
        // overwritten with Math's.
        pick(copy::showImportModeDialog, 1);
        pick(copy::showYearDialog, 0);
        pick(copy::showTermDialog, 0);
        pick(copy::showPeriodDialog, 0);
        copy.copyAttendanceBox.setChecked(true);
        shadowOf(copy).clickMenuItem(R.id.Import);
        LogOverallUITest.ok();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        assertEquals(2, prefs.getInt("studentNumber1", 0));
        assertTrue(prefs.getString("student1000", "").startsWith(" ,Ann,Lee,"));
        assertEquals("1,2,", prefs.getString("date1", ""));
        // Bob lands at index 1 and keeps Math's "P,P,".
        assertEquals("P,P,", prefs.getString("a1001", ""));
    }

    /** Picks another term or year, a class there, then goes back: replace must not copy the class onto itself. */
    @Test
    public void goingBackToTheClassOwnTermOrYearClearsThePickedClass() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        // One pass changes the term and the other changes the year. openForArt reseeds Art each
        // time, so both passes start from one student.
        for (boolean byYear : new boolean[]{false, true}) {
            CopyPeriodData copy = openForArt();
            pick(copy::showImportModeDialog, 1);
            pick(copy::showYearDialog, byYear ? 1 : 0);
            pick(copy::showTermDialog, byYear ? 0 : 1);
            pick(copy::showPeriodDialog, 1);
            // Going back to Art's own term or year must clear the period picked elsewhere.
            // Otherwise a replace would target the class itself.
            if (byYear) pick(copy::showYearDialog, 0);
            else pick(copy::showTermDialog, 0);
            shadowOf(copy).clickMenuItem(R.id.Import);
            // The import may or may not raise a confirmation. The latest dialog could also be an
            // already closed picker, so it is only answered while it is showing.
            if (ShadowDialog.getLatestDialog().isShowing()) LogOverallUITest.ok();
            assertEquals(1, prefs.getInt("studentNumber1", 0));
            assertTrue(prefs.getString("student1000", "").startsWith(" ,Cy,Oh,"));
        }
    }

    @Test
    public void anUnnamedClassTakesTheNameAndRoomOfTheClassItImports() {
        BulkMessagingTest.classScreen();
        // Without a class name, the target is period 0 of term 1, whose name row cn1 is empty
        // before the import.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyPeriodData.class)
                .putExtra("currentYear", 0).putExtra("currentMP", 1).putExtra("currentPeriod", 0)
                .putExtra("scale", 1f).putExtra("tabletSpacing", 1.0).putExtra("className", "");
        CopyPeriodData copy = Robolectric.buildActivity(CopyPeriodData.class, intent).setup().get();
        pick(copy::showYearDialog, 0);
        pick(copy::showTermDialog, 0);
        pick(copy::showPeriodDialog, 0);
        shadowOf(copy).clickMenuItem(R.id.Import);
        LogOverallUITest.ok();
        // After importing from Math, the empty name row starts with Math's name and room 12.
        String names = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).getString("cn1", "");
        assertTrue(names, names.startsWith(" ,Math,12,"));
    }
}
