/*
 * Checks the info screens reached from the main menu under Robolectric. open starts the main
 * activity, clicks a menu item and builds the screen from the intent that click fired, and link
 * taps a card by its text and returns the data of the VIEW intent it fires. The first test checks
 * the FAQ text and the store and social links. The second test drives DatePickerDialog through
 * pickDate and checks that PDF settings keep a custom range only once both ends have been picked,
 * across two visits.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.click;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** The screen that the main menu item opens. */
    static <T extends Activity> T open(Class<T> screen, int item) {
        TeacherAidePro main = TeacherAideProTest.start();
        shadowOf(main).clickMenuItem(item);
        // The intent that the menu click fired is read back and passed to buildActivity, so the
        // screen gets its extras. setup then takes it through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The link that the card with this text opens. */
    static String link(Activity screen, int card) {
        // click returns whether a view with that text was found and tapped. Asserting it makes a
        // missing card fail here, not later as a null intent on the next line.
        assertTrue(click(screen, screen.getString(card)));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void faqOtherAppsAndSocialMediaOpenTheirPages() {
        FAQ faq = open(FAQ.class, 82);
        assertTrue(faq.getActionBar().isShowing());
        // The FAQ layout is expected to hold exactly the FAQ string, with one trailing newline, as
        // texts collects it.
        assertEquals(faq.getString(R.string.FAQText) + "\n", TeacherAideProTest.texts(faq.contentLayout));

        OtherApps apps = open(OtherApps.class, 83);
        assertEquals("market://details?id=com.apps.ips.rubricscorer2", link(apps, R.string.MenuRubricScorerFree));
        assertEquals("market://details?id=com.apps.ips.classcalendar", link(apps, R.string.MenuClassCalendar));

        SocialMedia social = open(SocialMedia.class, 84);
        assertEquals("market://details?id=com.apps.ips.TeacherAideDemo2", link(social, R.string.RateApp));
        assertEquals("https://twitter.com/TeacherAidePro", link(social, R.string.FollowOnTwitter));
    }

    /**
     * The first idle lets the dialog opened by the preceding click appear, so getLatestDialog
     * finds it. updateDate takes a zero-based month, as Calendar does. The positive button fires
     * the date-set listener, and the second idle runs whatever that listener posts.
     */
    static void pickDate(int year, int month, int day) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pdfSettingsKeepTheDateRangeOnlyWhenBothDatesAreSet() {
        PDFSettings pdf = open(PDFSettings.class, 81);
        // The switch is turned off and only the start date is picked, so leaving the screen must
        // keep useAllDates true.
        pdf.useAllDatesSwitch.setChecked(false);
        pdf.startDateButton.performClick();
        pickDate(2024, Calendar.SEPTEMBER, 2);
        pdf.onBackPressed();
        assertTrue(prefs().getBoolean("useAllDates", false));

        // On the second visit only the end date is picked. The start date from the first visit is
        // still stored, so both ends are now set and useAllDates turns false.
        pdf = open(PDFSettings.class, 81);
        pdf.useAllDatesSwitch.setChecked(false);
        pdf.endDateButton.performClick();
        pickDate(2024, Calendar.OCTOBER, 31);
        pdf.onBackPressed();
        assertFalse(prefs().getBoolean("useAllDates", true));
        // The start date is stored as milliseconds. Reading it back into a Calendar and finding
        // day 2 shows that the first visit's pick survived.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(prefs().getLong("pdfStartDate", 0));
        assertEquals(2, start.get(Calendar.DAY_OF_MONTH));
        // The end button shows the picked date as day, short month name and two-digit year.
        assertEquals("31-Oct-24", pdf.endDateButton.getText().toString());
    }
}
