/*
 * One long test of combining two terms of a class into a final grade, building on
 * BulkMessagingTest's seeded Math class. It adds the class's term-2 records and one quiz per term,
 * picks two terms and calculates. It then writes the result into a new term, opens that term on
 * the launcher, makes a PDF, and shows that changing the term count blocks output until the grades
 * are recalculated. The launcher and the combine screen share the "UserDB" preferences, so steps
 * on one are seen by the other.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CombineTermGradesTest {

    @Test
    public void twoTermsCombineIntoAWeightedFinalGradeAndAPdf() throws Exception {
        TeacherAidePro main = BulkMessagingTest.classScreen();
        // the same class in term 2, and one quiz in each term
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putInt("studentNumber100", 1).putString("student100000", " ,Ann,Lee,,,,,,,,,,,,,false,Both,1,false,false,,,0,F,,,,,,,,, ")
                .putInt("assignmentNumber0", 1).putString("title0", " ,Quiz, ").putString("mxp0", " ,10, ").putString("sType0", " ,Points, ")
                .putString("Acat0", " ,Category, ").putString("Adate0", " ,1700000000000, ").putString("as0", " ,8, ").putString("as1", " ,5, ")
                .putInt("assignmentNumber100", 1).putString("title100", " ,Quiz, ").putString("mxp100", " ,10, ").putString("sType100", " ,Points, ")
                .putString("Acat100", " ,Category, ").putString("Adate100", " ,1700000000000, ").putString("as100000", " ,10, ").commit();
        Intent intent = BulkMessagingTest.clickScreenButton(main, R.string.CalculateFinalGrade);
        CombineTermGrades combine = Robolectric.buildActivity(CombineTermGrades.class, intent).setup().get();
        // Item 0 of the term-count picker is followed by two term pickers: slot 0 takes term 0 and
        // slot 1 takes term 1.
        CopyPeriodDataTest.pick(combine::showTermCountPicker, 0);
        CopyPeriodDataTest.pick(() -> combine.showTermPicker(0), 0);
        CopyPeriodDataTest.pick(() -> combine.showTermPicker(1), 1);
        combine.calculateFinalGrades();
        // Column 6 of Ann's row is expected to show 90%, which is the mean of 80% and 100%. The
        // cell text is passed as the message so a failure shows what was calculated.
        assertTrue(combine.gradeCells[0][6].getText().toString(), combine.gradeCells[0][6].getText().toString().contains("90%"));

        // "Output new term" into the first empty term (term 3): the unnamed class is listed there
        CopyPeriodDataTest.pick(() -> shadowOf(combine).clickMenuItem(R.id.OutputNewTerm), 0);
        // The launcher moves to term index 2. Setting currentClass to -1 before refresh makes it
        // list the term's classes instead of reopening a class screen.
        main.prefs.edit().putInt("currentMP", 2).commit();
        main.currentClass = -1;
        main.refresh();
        // The class written by the output has no name, so its row shows only the period label.
        assertEquals(main.getString(R.string.Period) + " 1", ((TextView) main.listLayout.getChildAt(0)).getText().toString());
        // "Add class" there starts a new, empty class beside it
        shadowOf(main).clickMenuItem(1);
        TeacherAideProTest.saveClassDialog("Math final", "12");
        // texts joins every shown line with "\n", so the new class appears as a second line with
        // its room in brackets.
        assertEquals(main.getString(R.string.Period) + " 1\nMath final (12)\n", TeacherAideProTest.texts(main.listLayout));
        main.listLayout.getChildAt(1).performClick();
        assertEquals("Math final", main.getSupportActionBar().getTitle());
        String shown = TeacherAideProTest.texts(main.listLayout);
        // The new class gets the class-screen buttons but none of the copied students.
        assertTrue(shown, shown.contains("Calculate final grade") && !shown.contains("Ann"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(combine).clickMenuItem(R.id.ViewPDF);
        // The PDF is read back from the fixed path under external storage, which is why the write
        // permission is granted first.
        File pdf = new File(Environment.getExternalStorageDirectory(), "TAPro2/CombinedTermGrades/CombinedGrades-0.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Ann") && text.contains("90"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(combine).getNextStartedActivity().getAction());

        // a new term count needs a new calculation before a term is written
        CopyPeriodDataTest.pick(combine::showTermCountPicker, 1);
        shadowOf(combine).clickMenuItem(R.id.OutputNewTerm);
        assertEquals(combine.getString(R.string.FirstCalculateGrade), ShadowToast.getTextOfLatestToast());
    }
}
