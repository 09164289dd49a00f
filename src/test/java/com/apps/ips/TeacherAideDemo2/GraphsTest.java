/*
 * Checks that the class screen's graph buttons start nothing when the class has no data, and that
 * the two graph screens compute their figures from seeded preferences. Each data test commits
 * attendance or scores to "UserDB", opens the class screen through BulkMessagingTest and builds
 * the graph activity from the Intent its button starts.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

    @Test
    public void graphsAreOfferedOnlyForAClassWithData() {
        TeacherAidePro main = BulkMessagingTest.classScreen();
        // A null Intent means the button started no activity.
        assertEquals(null, BulkMessagingTest.clickScreenButton(main, R.string.AttendanceHistory));
        assertEquals(null, BulkMessagingTest.clickScreenButton(main, R.string.AssignmentGradeDistribution));
    }

    @Test
    public void attendanceGraphShowsTheShareOfEachMark() {
        // Two dates one day apart (86,400,000 ms) and four marks in all: three P and one UA.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putInt("dateNumber0", 2).putString("date0", "1700000000000,1700086400000,")
                .putString("a0", "P,UA,").putString("a1", "P,P,").commit();
        Intent intent = BulkMessagingTest.clickScreenButton(BulkMessagingTest.classScreen(), R.string.AttendanceHistory);
        CustomBarGraph graph = Robolectric.buildActivity(CustomBarGraph.class, intent).setup().get();
        String text = TeacherAideProTest.texts(graph.getWindow().getDecorView());
        // 3 of 4 marks are P, giving 75 %; the single UA gives 25 %.
        assertTrue(text, text.contains("75%"));
        assertTrue(text, text.contains("25%"));
    }

    @Test
    public void assignmentGraphShowsTheClassAverage() {
        // Two 10-point assignments: the first student scores 8 and 10, the second 6 and 6.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putInt("assignmentNumber0", 2).putString("title0", " ,Quiz,Test, ").putString("mxp0", " ,10,10, ")
                .putString("sType0", " ,Points,Points, ").putString("Acat0", " ,Category,Category, ")
                .putString("Adate0", " ,1700000000000,1700000000000, ").putString("as0", " ,8,10, ").putString("as1", " ,6,6, ").commit();
        Intent intent = BulkMessagingTest.clickScreenButton(BulkMessagingTest.classScreen(), R.string.AssignmentGradeDistribution);
        CustomBarGraphAssignments graph = Robolectric.buildActivity(CustomBarGraphAssignments.class, intent).setup().get();
        // 18 of 20 is 90 % and 12 of 20 is 60 %, and their mean is 75.
        assertEquals(75.0, graph.classAverage, 0.01);
        // The action bar title is the class's name.
        assertEquals("Math", String.valueOf(graph.getSupportActionBar().getTitle()));
        assertTrue(graph.classAverageLabel.getText().toString().contains("75"));
    }
}
