/*
 * Runs the first-launch path. A freshly set up main activity starts InitialSetup, and that intent
 * is fed into a new controller. Settings rows are then tapped by their header text through find
 * and tapRow. After the storage permission is granted and setup is left, the test checks the saved
 * preferences and that resuming the main activity writes one file into the automatic backup
 * folder.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitialSetupTest {

    /**
     * The search is depth first: the view itself is checked before its children, and children in
     * index order. When several views share the text, the first in that order wins. null means no
     * view anywhere matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the settings row that holds the header text. */
    static void tapRow(InitialSetup setup, int header) {
        ((View) find(setup.getWindow().getDecorView(), setup.getString(header)).getParent()).performClick();
    }

    @Test
    public void firstRunSettingsAreSavedAndStorageStartsTheAutomaticBackup() {
        ActivityController<TeacherAidePro> main = Robolectric.buildActivity(TeacherAidePro.class).setup();
        InitialSetup setup = Robolectric.buildActivity(InitialSetup.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The separator is read before its row is tapped because the tap toggles it. If it starts
        // as "," the saved value must be ".", and otherwise ",".
        String separator = setup.decimalSeparator;
        tapRow(setup, R.string.DecimalHeader);
        tapRow(setup, R.string.SetColorScheme);
        // These taps switch the color scheme to muted and set layoutOrder, as checked below.
        tapRow(setup, R.string.addNewData);
        tapRow(setup, R.string.StorageAccess);
        // Tapping the storage row only records a permission request. The grant and the result
        // callback are simulated on the next two lines, using request code 10.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setup.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TeacherAideProTest.texts(setup.getWindow().getDecorView()).contains(setup.getString(R.string.Approved)));
        // Leaving setup is what writes the choices into the UserDB preferences read next.
        setup.onBackPressed();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0);
        assertEquals(separator.equals(",") ? "." : ",", prefs.getString("dseparator", ""));
        assertEquals("muted", prefs.getString("colorScheme", ""));
        assertTrue(prefs.getBoolean("layoutOrder", false));
        // Pausing and resuming the main activity triggers the automatic backup. The folder must
        // then hold exactly one file.
        main.pause().resume();
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "TAPro2/AutoBackup").list().length);
    }
}
