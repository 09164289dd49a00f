/*
 * Robolectric tests of bulk messaging from a class screen, using a class seeded in the "UserDB"
 * preferences. classScreen writes one class with two students and opens its screen on the
 * launcher. clickScreenButton presses the button with a given label on that screen and returns the
 * intent the press started, which the tests then build into a BulkMessaging activity. One test
 * sends an SMS through the shadow SmsManager and follows it into the history store and the history
 * screen. The other checks the copy list of the e-mail intent.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BulkMessagingTest {

    /** A class "Math" with two students, opened on the launcher's class screen. */
    static TeacherAidePro classScreen() {
        // Each row is a comma-separated string that starts with " ," and ends with " ". In the
        // student rows, index 18 is false for Ann and true for Bob, and only Ann has parent
        // fields. commit() writes synchronously, so the launcher started next can already read
        // these rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putString("cn0", " ,Math,12," + ",".repeat(58) + " ").putInt("studentNumber0", 2)
                .putString("student0", " ,Ann,Lee,(555) 123-4567,ann@school.org,0,Pat Lee,555 000 1111,pat@home.org,,,,,,,false,Both,1,false,false,,,0,F,,,,,,,,, ")
                .putString("student1", " ,Bob,Ray,555-9999,bob@school.org,0,,,,,,,,,,false,Both,2,true,false,,,0,M,,,,,,,,, ")
                .commit();
        TeacherAidePro main = TeacherAideProTest.start();
        // The first row of listLayout is the Math class, and clicking it puts the class screen in
        // place.
        main.listLayout.getChildAt(0).performClick();
        return main;
    }

    /**
     * The label is a string resource id and is resolved to text before matching, so the match
     * depends on the active locale's strings.
     */
    static Intent clickScreenButton(TeacherAidePro main, int label) {
        String text = main.getString(label);
        // This assumes the first child of listLayout is the button row and that every child of it
        // is a Button; any other view there throws ClassCastException.
        android.widget.LinearLayout buttons = (android.widget.LinearLayout) main.listLayout.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Every button whose text matches is clicked. With no match nothing is clicked, and
            // getNextStartedActivity then returns null.
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) buttons.getChildAt(i).performClick();
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void smsToTheStudentsOfAClassIsSentAndKeptInTheHistory() {
        // The SEND_SMS grant and the telephony feature let the SMS path run. Without them, this
        // test never reaches the shadow SmsManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // AsyncTask work runs inline on the calling thread, so the send is finished before the
        // assertions below read its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = clickScreenButton(classScreen(), R.string.BulkSMSMessage);
        BulkMessaging bulk = Robolectric.buildActivity(BulkMessaging.class, intent).setup().get();
        bulk.periodCheckBoxes[0].setChecked(true);
        bulk.recipientCheckBoxes[0].setChecked(true);
        bulk.showMessageTypeDialog();
        // Item 1 of the message-type dialog leads to the SMS send checked below.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        bulk.messageInput.setText("No school tomorrow");
        shadowOf(bulk).clickMenuItem(R.id.SendMessage);
        LogOverallUITest.ok();

        // the dropped student (field 18 true) gets nothing
        assertEquals("5551234567", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The counter for the "HistoryDB" store goes from 0 to 1 for the one message sent.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("HistoryDB", 0).getInt("historyNumber", 0));

        shadowOf(bulk).clickMenuItem(R.id.History);
        // The History menu item starts MessageHistory, and that started intent is what the history
        // screen is built from.
        MessageHistory history = Robolectric.buildActivity(MessageHistory.class, shadowOf(bulk).getNextStartedActivity()).setup().get();
        assertTrue(TeacherAideProTest.texts(history.getWindow().getDecorView()).contains("No school tomorrow"));
    }

    @Test
    public void emailGoesToTheParentsAsCopies() {
        // No SMS permission is granted here, because this path only starts an e-mail intent.
        BulkMessaging bulk = Robolectric.buildActivity(BulkMessaging.class, clickScreenButton(classScreen(), R.string.BulkSMSMessage)).setup().get();
        bulk.periodCheckBoxes[0].setChecked(true);
        // Recipient box 1 selects the parents: only Ann has a parent address, and Bob's parent
        // fields are empty.
        bulk.recipientCheckBoxes[1].setChecked(true);
        // With the BCC box cleared, the addresses go into EXTRA_CC. They are joined into one
        // string with a trailing ";".
        bulk.bccCheckBox.setChecked(false);
        shadowOf(bulk).clickMenuItem(R.id.SendMessage);
        Intent email = shadowOf(bulk).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"pat@home.org;"}, email.getStringArrayExtra(Intent.EXTRA_CC));
    }
}
