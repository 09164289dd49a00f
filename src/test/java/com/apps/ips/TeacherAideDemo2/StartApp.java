/*
 * Not an assertion test. It builds the main activity as a device would; if that activity started
 * another screen, such as first-run setup or the password lock, it builds that screen too. It then
 * prints each screen's text and draws it into a PNG. NATIVE graphics mode is needed so that
 * drawing produces real pixels.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The host's part: launches the app as a device would, prints each screen's text and writes it as a PNG under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===\n" + TeacherAideProTest.texts(root));
        // The bitmap takes the decor view's laid-out size, so the view must already have gone
        // through layout; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(TeacherAidePro.class).setup().get();
        Intent first = shadowOf(main).getNextStartedActivity();
        if (first != null) {
            // The started class is resolved by name, so whichever screen the launch opened can be
            // built.
            Activity top = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first).setup().get();
            show(top, "screen-first");
        }
        show(main, "screen-main");
    }
}
