/*
 * Robolectric tests of customisation screens, each checked where its setting is used later. They
 * use SettingsTest's helpers to open screens, click labelled items, fill and save dialogs, pick a
 * green colour and read "UserDB". Custom attendance codes and colours appear in the default values
 * list. Grade colours and the done symbol are stored and shown. The auto message text and an
 * advisor's contact are used by real SMS sends. Unsaved quick notes survive the activity being
 * recreated.
 */
package com.apps.ips.TeacherAideDemo2;

import static com.apps.ips.TeacherAideDemo2.SettingsTest.GREEN;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.click;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.confirm;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.dialog;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.open;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.pickGreen;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.prefs;
import static com.apps.ips.TeacherAideDemo2.SettingsTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    @Test
    public void attendanceCodeAndColourAreSavedAndListed() {
        CustomizeAttendance screen = open(CustomizeAttendance.class, R.string.CustomizeAttendanceButttonText);
        // The numeric ids are the views the screen itself creates for each code and colour entry.
        screen.findViewById(108).performClick();
        save("HW");
        screen.findViewById(208).performClick();
        pickGreen();
        // The colour picked through view 208 is stored at index 9 of the comma-separated colour
        // list.
        assertEquals("" + GREEN, prefs().getString("defaultAttendanceColors", "").split(",")[9]);

        SettingsDefaultValues defaults = open(SettingsDefaultValues.class, R.string.DefaultValueHeader);
        click(defaults, defaults.getString(R.string.defaultAttendance));
        AlertDialog codes = dialog();
        // The saved code is listed at item 8 as "(HW)  Custom 1". Choosing it and leaving with
        // back stores 8 as the default.
        assertEquals("(HW)  Custom 1", shadowOf(codes).getItems()[8].toString());
        shadowOf(codes).clickOnItem(8);
        defaults.onBackPressed();
        assertEquals(8, prefs().getInt("defaultAttendanceIntValue", 0));
    }

    @Test
    public void gradeColourAndDoneSymbolAreSavedAndUsed() {
        CustomizeGradeSymbols screen = open(CustomizeGradeSymbols.class, R.string.CustomizeGradeTitle);
        screen.findViewById(110).performClick();
        pickGreen();
        screen.findViewById(200).performClick();
        save("OK");
        screen.onBackPressed();
        // Index 1 of gradeRangeColors holds the colour picked through view 110.
        assertEquals("" + GREEN, prefs().getString("gradeRangeColors", "").split(",")[1]);

        SettingsDefaultValues defaults = open(SettingsDefaultValues.class, R.string.DefaultValueHeader);
        // The done symbol saved as "OK" is what the default-values screen shows.
        assertEquals("OK", defaults.defaultYView.getText().toString());
    }

    @Test
    public void autoMessageAndAdvisorAreUsedByTheMessages() {
        // These set-up steps match BulkMessagingTest: the permission, the telephony feature and
        // inline AsyncTasks let both SMS sends finish before their assertions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CustomizeTexts texts = open(CustomizeTexts.class, R.string.EditAutoMessage);
        click(texts, texts.getString(R.string.pMIMessage));
        // Saving the missing-work message first means the later send uses it as the start of its
        // text.
        save("Please hand in");
        TeacherAidePro main = BulkMessagingTest.classScreen();
        AssignmentsTest.addAssignment(main, "Essay", "10");
        shadowOf(AssignmentsTest.openAssignments(main).get()).clickMenuItem(R.id.MessageMissing);
        AssignmentMessagesTest.send(R.string.SendSMS, R.string.Parents);
        // Only the first part of the multipart message is checked, and only for its opening words.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("Please hand in"));

        AdvisorList advisors = open(AdvisorList.class, R.string.AdvisorInfo);
        advisors.findViewById(101).performClick();
        save("Ms Gray", "555 1234", "gray@school.org");
        // The advisor string starts with four empty fields, then the name, phone and e-mail.
        assertTrue(prefs().getString("advisors", "").startsWith(" ,,,,Ms Gray,555 1234,gray@school.org,"));
        BulkMessaging bulk = Robolectric.buildActivity(BulkMessaging.class, BulkMessagingTest.clickScreenButton(
                BulkMessagingTest.classScreen(), R.string.BulkSMSMessage)).setup().get();
        bulk.periodCheckBoxes[0].setChecked(true);
        // Recipient box 2 sends to the advisor.
        bulk.recipientCheckBoxes[2].setChecked(true);
        bulk.showMessageTypeDialog();
        shadowOf(dialog()).clickOnItem(1);
        bulk.messageInput.setText("Meeting at 3");
        shadowOf(bulk).clickMenuItem(R.id.SendMessage);
        confirm();
        // The advisor phone "555 1234" is sent as "5551234", with the space removed.
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void unsavedQuickNotesSurviveARotation() {
        Settings2 settings = SettingsTest.settings();
        click(settings, settings.getString(R.string.QuickNotes));
        // The controller is kept so the activity can be recreated. recreate() destroys it and
        // builds a new one from its saved state.
        ActivityController<CustomizeQuickNotes> quick = Robolectric.buildActivity(CustomizeQuickNotes.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        quick.get().positiveEditors[0].setText("Great effort");
        quick.recreate();
        assertEquals("Great effort", quick.get().positiveEditors[0].getText().toString());
    }
}
