/*
 * Checks how categories, weights and the grade scale change the grade that GradeCalculator
 * computes for the first student of the first class. gradedClass seeds three assignments in padded
 * comma lists, with a blank entry at each end, and refreshes the class screen. Each test then
 * opens a settings screen from that screen, changes fields and presses Back, which is where the
 * screens save. grade() and getCategoryTotals read the saved preferences at each call, so they
 * reflect any change committed before it.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.classScreen;
import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.keypad;
import static com.apps.ips.TeacherAideDemo2.AssignmentsTest.open;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GradingTest {

    /** Ann's grade in the class: 50 of 100 on a test, 10 of 10 on homework, B on a 10-point essay. */
    static float grade() {
        // Without weights the score is 50 + 10 + 8.5 (a B counts 85 % of 10) = 68.5 of 120 points.
        return new GradeCalculator().calculateGrade(RuntimeEnvironment.getApplication(), 0, 0, 0, 0);
    }

    static TeacherAidePro gradedClass() {
        TeacherAidePro main = classScreen();
        // The count 3 must match the three entries between the blank ends of each list; as0 holds
        // Ann's scores, one of them a letter grade.
        prefs().edit().putInt("assignmentNumber0", 3).putString("title0", " ,Test,HW,Essay, ")
                .putString("mxp0", " ,100,10,10, ").putString("sType0", " ,Points,Points,Grade, ")
                .putString("Acat0", " ,Tests,Homework,Tests, ").putString("as0", " ,50,10,B, ").commit();
        main.refresh();
        return main;
    }

    /**
     * Clicks an options menu item, then the item at index which in the list dialog it opens.
     */
    static void pickFromMenu(android.app.Activity screen, int item, int which) {
        shadowOf(screen).clickMenuItem(item);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
    }

    @Test
    public void categoryWeightsChangeTheGrade() {
        TeacherAidePro main = gradedClass();
        // 68.5 of 120 points is about 57.08.
        assertEquals(100 * 68.5f / 120, grade(), 0.01);
        CategoriesAndWeighting weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        weighting.weightingSwitch.setChecked(true);
        // Weighting cannot be turned on while categories are off, so the switch springs back.
        assertFalse(weighting.weightingSwitch.isChecked());
        weighting.categoriesSwitch.setChecked(true);
        weighting.weightingSwitch.setChecked(true);
        weighting.categoryNameFields[0].setText("Tests");
        // Each point button opens the keypad that the AssignmentsTest.keypad helper types into.
        weighting.categoryPointButtons[0].performClick();
        keypad("60");
        weighting.categoryNameFields[1].setText("Homework");
        weighting.categoryPointButtons[1].performClick();
        keypad("40");
        weighting.onBackPressed();
        // tests 58.5 of 110 weigh 60 %, homework 10 of 10 weighs 40 %
        assertEquals(60 * 58.5f / 110 + 40, grade(), 0.01);
        float[] totals = new GradeCalculator().getCategoryTotals(RuntimeEnvironment.getApplication(), 0, 0, 0, 0);
        // Totals come as earned and possible pairs per category: Tests 58.5/110, Homework 10/10,
        // and an empty third slot.
        assertArrayEquals(new float[]{58.5f, 110, 10, 10, 0, 0}, java.util.Arrays.copyOf(totals, 6), 0.01f);
    }

    /**
     * A rename is carried into every assignment of that category, a duplicate name keeps the
     * screen open, and loading a saved default set restores the names.
     */
    @Test
    public void renamingACategoryRenamesItsAssignmentsAndADefaultSetBringsNamesBack() {
        TeacherAidePro main = gradedClass();
        CategoriesAndWeighting weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        weighting.categoriesSwitch.setChecked(true);
        weighting.categoryNameFields[0].setText("Tests");
        weighting.categoryNameFields[1].setText("Homework");
        // Saves the current names as default set 2, which is read back at the end.
        pickFromMenu(weighting, R.id.saveDefault, 2);
        weighting.onBackPressed();

        weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        weighting.categoryNameFields[1].setText("Tests");
        weighting.onBackPressed();
        // Two categories both named Tests are refused, so Back does not close the screen.
        assertFalse(weighting.isFinishing());
        weighting.categoryNameFields[1].setText("Quizzes");
        weighting.onBackPressed();
        // Only the Homework assignment changes; the two Tests assignments keep their category.
        assertEquals(" ,Tests,Quizzes,Tests, ", prefs().getString("Acat0", ""));

        weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        // Loading set 2 restores the Homework name saved before the rename.
        pickFromMenu(weighting, R.id.loadDefault, 2);
        assertEquals("Homework", weighting.categoryNameFields[1].getText().toString());
    }

    @Test
    public void aCustomGradeScaleChangesTheGrade() {
        TeacherAidePro main = gradedClass();
        GradeScale scale = open(main, main.getString(R.string.GradeScale), GradeScale.class);
        // Row 4 of the scale is the B row.
        assertEquals("B", scale.symbolInputs[4].getText().toString());
        scale.percentViews[4].setText("75");
        shadowOf(scale).clickMenuItem(R.id.saveDefault);
        // Default set 2 shows 85 for B, so the 75 just saved is not part of it.
        pickFromMenu(scale, R.id.loadDefault, 2);
        assertEquals("85", scale.percentViews[4].getText().toString());
        // Set 0 brings back the saved 75, and Back then commits it.
        pickFromMenu(scale, R.id.loadDefault, 0);
        scale.onBackPressed();
        // B now counts 75 % of 10: 50 + 10 + 7.5 = 67.5 of 120.
        assertEquals(100 * 67.5f / 120, grade(), 0.01);
    }

    /**
     * The exchange must apply as a whole. Applied one name at a time, the first rename would merge
     * both categories into Homework.
     */
    @Test
    public void swappingTwoCategoryNamesSwapsTheirAssignments() {
        TeacherAidePro main = gradedClass();
        CategoriesAndWeighting weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        weighting.categoriesSwitch.setChecked(true);
        weighting.categoryNameFields[0].setText("Tests");
        weighting.categoryNameFields[1].setText("Homework");
        weighting.onBackPressed();
        weighting = open(main, main.getString(R.string.CategoriesLabel), CategoriesAndWeighting.class);
        weighting.categoryNameFields[0].setText("Homework");
        weighting.categoryNameFields[1].setText("Tests");
        weighting.onBackPressed();
        assertEquals(" ,Homework,Tests,Homework, ", prefs().getString("Acat0", ""));
    }
}
