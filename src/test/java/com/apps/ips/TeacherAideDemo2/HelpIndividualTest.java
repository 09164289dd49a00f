/*
 * Opens the single-topic help screen for a help type and checks that the topic's text resource is
 * shown. page builds the Intent with the spacing, font size and type extras and returns every text
 * in the screen's window.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpIndividualTest {

    static String page(String helpType) {
        // helpType picks the page; tabletSpacing and fontSize set its layout.
        Intent intent = new Intent().putExtra("tabletSpacing", 1.0).putExtra("fontSize", 14).putExtra("helpType", helpType);
        HelpIndividual help = Robolectric.buildActivity(HelpIndividual.class, intent).setup().get();
        return TeacherAideProTest.texts(help.getWindow().getDecorView());
    }

    /** The page CombineTermGrades opens, in landscape: picture on the left, text on the right. */
    @Test
    @Config(qualifiers = "land")
    public void aHelpPageShowsItsTextBesideThePictureInLandscape() {
        // The "land" qualifier runs this test in a landscape configuration, so the landscape
        // layout is the one built.
        assertTrue(page("combineTerms").contains(RuntimeEnvironment.getApplication().getString(R.string.CombineTermsHelpText)));
    }

    /**
     * Uses the same page builder in the default orientation, for the categories topic.
     */
    @Test
    public void theCategoriesPageShowsItsText() {
        assertTrue(page("categories").contains(RuntimeEnvironment.getApplication().getString(R.string.CategoriesHelpText)));
    }
}
