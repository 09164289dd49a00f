/*
 * Robolectric tests for the StudentPhotos screen. A camera, gallery or crop result is written
 * under TAPro2/Photos as First_Last.jpg, shown on the student's card, and used by the PDF, name
 * quiz and delete actions. openPhotos grants storage and opens the screen from the class screen.
 * choose taps a card and picks a menu option, which the tests use as 0 camera, 1 gallery, 2 crop
 * and 3 delete. The JPEG helpers and pixel checks let the tests verify saved images by size and
 * colour.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)

public class StudentPhotosTest {

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** A red JPEG, as a camera or gallery app leaves it. */
    static void writeJpeg(File file) throws IOException {
        // The source image is 400 × 300. The saved widths checked later (100, 800, 600) are
        // produced by the app's own scaling.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static boolean red(int pixel) {
        // The loose thresholds allow for colour shifts from JPEG compression.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** The resource a shown bitmap was made from, as Robolectric records it (-1: a file). */
    static int sourceResource(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        return shadowOf(bitmap).getCreatedFromResId();
    }

    static ActivityController<StudentPhotos> openPhotos() {
        // Granting first lets the screen open without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TeacherAidePro main = BulkMessagingTest.classScreen();
        return Robolectric.buildActivity(StudentPhotos.class, BulkMessagingTest.clickScreenButton(main, R.string.Photos)).setup();
    }

    /** Taps a student's card and picks a photo option; returns the screen that option opened. */
    static Intent choose(StudentPhotos photos, int student, int option) {
        photos.cellLayouts[student].performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        // Returns null when the option started nothing, as in the no-crop-app test.
        return shadowOf(photos).getNextStartedActivity();
    }

    @Test
    public void aPhotoFromTheCameraIsSavedShownAndInTheGridPdf() throws Exception {
        ActivityController<StudentPhotos> controller = openPhotos();
        StudentPhotos photos = controller.get();
        Intent camera = choose(photos, 0, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Pausing before the result and resuming after it matches a device, where the camera
        // covers the screen.
        controller.pause();
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();

        Bitmap saved = BitmapFactory.decodeFile(storage("TAPro2/Photos/Ann_Lee.jpg").getPath());
        // The camera photo is saved at 100 px wide. The pixel at (50, 30) is inside it and must
        // still be red.
        assertEquals(100, saved.getWidth());
        assertTrue(red(saved.getPixel(50, 30)));
        assertFalse(storage("TAPro.jpg").exists());
        // Ann's card shows a photo file, Bob's the template
        assertNotEquals(R.drawable.photo_template_hd2, sourceResource(photos.photoViews[0]));
        assertEquals(R.drawable.photo_template_hd2, sourceResource(photos.photoViews[1]));

        shadowOf(photos).clickMenuItem(R.id.ViewPDF);
        Intent view = shadowOf(photos).getNextStartedActivity();
        assertEquals(storage("TAPro2/StudentGallery/StudentPhotos-Math.pdf").getPath(), view.getData().getPath());
        PdfReader pdf = new PdfReader(view.getData().getPath());
        assertTrue(PdfTextExtractor.getTextFromPage(pdf, 1).contains("Math Student Photos"));
        PdfDictionary images = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // one row of two cards (and its alpha mask)
        for (PdfName key : images.getKeys()) {
            PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(images.get(key));
            // The expected width is computed from the laid-out card, so setup() must have measured
            // cellLayouts[0].
            assertEquals(2 * photos.cellLayouts[0].getWidth(), image.getAsNumber(PdfName.WIDTH).intValue());
        }
        shadowOf(photos).clickMenuItem(R.id.EmailPDF);
        // The email Intent attaches the same PDF Uri as EXTRA_STREAM that the view action opened.
        assertEquals(view.getData(), shadowOf(photos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(photos).clickMenuItem(R.id.PrintPDF);
        Intent print = shadowOf(photos).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(view.getData(), print.getData());
    }

    @Test
    public void aCameraPhotoKeepsItsStudentWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        ActivityController<StudentPhotos> controller = openPhotos();
        Intent camera = choose(controller.get(), 1, 0);
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The activity is recreated between sending the camera Intent and receiving its result.
        // The photo must still go to student 1, Bob.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(storage("TAPro2/Photos/Bob_Ray.jpg").exists());
    }

    @Test
    public void cropWithNoCropAppLeavesThePhoto() throws Exception {
        StudentPhotos photos = openPhotos().get();
        storage("TAPro2/Photos").mkdirs();
        writeJpeg(storage("TAPro2/Photos/Bob_Ray.jpg"));
        // checkActivities(true) makes startActivity fail when no activity resolves the Intent.
        // Crop then starts nothing, and the existing photo is kept.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(choose(photos, 1, 2));
        assertTrue(storage("TAPro2/Photos/Bob_Ray.jpg").exists());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedQuizzedAndDeleted() throws Exception {
        StudentPhotos photos = openPhotos().get();
        File picked = storage("picked.jpg");
        writeJpeg(picked);
        Intent gallery = choose(photos, 1, 1);
        // The gallery result is a file Uri; the picked image is saved at 800 px wide.
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File saved = storage("TAPro2/Photos/Bob_Ray.jpg");
        assertEquals(800, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        Intent crop = choose(photos, 1, 2);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // Crop returns its bitmap in the "data" extra, and the saved file is rewritten at 600 px
        // wide.
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        assertEquals(600, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        shadowOf(photos).clickMenuItem(R.id.Quiz);
        NameQuiz quiz = Robolectric.buildActivity(NameQuiz.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, quiz.photoFrame.getVisibility());
        // -1 means the quiz photo came from a file, not a resource. The name is hidden until
        // reveal is pressed.
        assertEquals(-1, sourceResource(quiz.photoView));
        assertEquals("", quiz.answerView.getText().toString());
        quiz.revealButton.performClick();
        assertEquals("Bob Ray", quiz.answerView.getText().toString());

        choose(photos, 1, 3);
        // Option 3 deletes the student's photo file.
        assertFalse(saved.exists());
    }
}
