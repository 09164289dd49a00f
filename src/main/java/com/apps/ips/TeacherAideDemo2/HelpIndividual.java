/*
 * Shows a help page chosen by the helpType extra: one shared help bitmap plus a text block taken
 * from a string resource. onCreate picks the text first, then builds the layout according to
 * whether the screen is wider than it is tall. In portrait the views stack in one vertical column
 * with the bitmap at its own size. In landscape the bitmap is rescaled for each help type and
 * usually sits in a left column, with the text in a right column, inside one horizontal row. Back
 * and the action bar home item both finish with the same exit animation.
 */
package com.apps.ips.TeacherAideDemo2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpIndividual extends android.support.v7.app.AppCompatActivity {


    double tabletSpacing;
    int fontSize;
    String helpType;
    boolean titleBar;

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be present and hold helpType. If helpType is missing, getString returns
        // null and the first equals call below throws.
        Bundle bundle = this.getIntent().getExtras();

        tabletSpacing = bundle.getDouble("tabletSpacing");
        fontSize = bundle.getInt("fontSize");
        helpType = bundle.getString("helpType");
        titleBar = bundle.getBoolean("titleBar");

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x, screenHeight = size.y;

        ImageView helpImage00, helpImage01;
        TextView helpText01;
        // The bitmap is decoded once and shared. Portrait shows it at its own size on both
        // ImageViews, and landscape makes scaled copies from it.
        Bitmap helpImage = BitmapFactory.decodeResource(getResources(), R.drawable.help_image);

        helpImage00 = new ImageView(this);
        helpImage01 = new ImageView(this);
        helpText01 = new TextView(this);
        helpText01.setTextColor(Color.BLACK);
        // setTextSize with a bare number uses sp, so the help text is two scaled pixels larger
        // than the size passed in.
        helpText01.setTextSize(fontSize + 2);

        // Format and load the help text depending on which "Help" button is clicked.

        if (helpType.equals("attendance")) {
            helpText01.setText(getString(R.string.AttendanceHelpText1));
        } else if (helpType.equals("progressReport")) {
            helpText01.setText(getString(R.string.AdvisorHelpText));
        } else if (helpType.equals("advisor")) {
            helpText01.setText(getString(R.string.AdvisorHelpText));
        } else if (helpType.equals("assignment")) {
            helpText01.setText(getString(R.string.addAssignmentHelpText));
        } else if (helpType.equals("combineTerms")) {
            helpText01.setText(getString(R.string.CombineTermsHelpText));
        } else if (helpType.equals("EditStudent")) {
            helpText01.setText(getString(R.string.EditStudentHelpText));
        } else if (helpType.equals("categories")) {
            helpText01.setText(getString(R.string.CategoriesHelpText));
        } else if (helpType.equals("gradeScale")) {
            helpText01.setText(getString(R.string.GradeScaleHelpText));
        } else if (helpType.equals("bulkMessages")) {
            helpText01.setText(getString(R.string.BulkMessagesHelpText));
        }

        ScrollView helpView;
        helpView = new ScrollView(this);
        helpView.setScrollbarFadingEnabled(false);

        LinearLayout topLayout;
        topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(Color.WHITE);

        LinearLayout leftLayout;
        leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setBackgroundColor(Color.WHITE);

        LinearLayout rightLayout;
        rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setBackgroundColor(Color.WHITE);

        LinearLayout topRightLayout;
        topRightLayout = new LinearLayout(this);
        topRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        topRightLayout.setBackgroundColor(Color.WHITE);

        // Orientation comes from comparing the two sizes. A square display fails this test and
        // takes the landscape branch.
        if (screenWidth < screenHeight) {

            // Portrait mode

            helpImage00.setImageBitmap(helpImage);
            helpImage01.setImageBitmap(helpImage);

            // attendance puts the text between the two ImageViews, which show the same bitmap.
            // progressReport and logs show only the image, and advisor shows only the text. The
            // other listed types put the image above the text. A type matching none of these
            // leaves topLayout empty, so the page stays blank white.
            if (helpType.equals("attendance")) {

                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
                topLayout.addView(helpImage01);
            } else if (helpType.equals("progressReport")) {

                topLayout.addView(helpImage00);
            }

            if (helpType.equals("assignment")) {

                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("advisor")) {

                topLayout.addView(helpText01);
            }

            if (helpType.equals("combineTerms")) {

                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("groups")) {

                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }
            if (helpType.equals("logs")) {

                topLayout.addView(helpImage00);
            }

            if (helpType.equals("import csv")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("seating chart")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("viewStudent")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("EditStudent")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("categories")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }
            if (helpType.equals("gradeScale")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }

            if (helpType.equals("bulkMessages")) {
                topLayout.addView(helpImage00);
                topLayout.addView(helpText01);
            }


            // A ScrollView takes a single direct child, so every view goes into topLayout first
            // and topLayout is the one child added.
            helpView.addView(topLayout);
        } else {

            // Landscape mode

            if (helpType.equals("attendance")) {

                Bitmap attendanceImage;
                Bitmap attendanceImage2;

                // Heights are rows*screenWidth/cols with the multiply done first, because 7/14
                // alone is 0 in integer division. On a 1920-pixel-wide screen the first image is
                // 960 wide by 7*1920/14 = 960 high. The second is 960 wide by 4*1920/18 = 426
                // high, with the fraction dropped.
                int attendanceCols = 14;
                int attendanceRows = 7;
                int attendanceImageWidth = screenWidth / 2;
                int attendanceImageHeight = attendanceRows * screenWidth / attendanceCols;

                int listCols = 18;
                int listRows = 4;
                int listImageWidth = screenWidth / 2;
                int listImageHeight = (listRows * screenWidth / listCols);

                attendanceImage = Bitmap.createScaledBitmap(helpImage, attendanceImageWidth, attendanceImageHeight, true);
                attendanceImage2 = Bitmap.createScaledBitmap(helpImage, listImageWidth, listImageHeight, true);

                helpImage00.setImageBitmap(attendanceImage);
                helpImage01.setImageBitmap(attendanceImage2);
                // Limits the text to half the screen width, so it wraps inside the left column
                // under the first image and does not widen that column.
                helpText01.setWidth(screenWidth / 2);

                leftLayout.addView(helpImage00);
                leftLayout.addView(helpText01);

                rightLayout.addView(helpImage01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);


            } else if (helpType.equals("progressReport")) {

                // Here the ratio sets the width and half the screen sets the height: at 1920
                // pixels wide the image is 10*1920/24 = 800 wide and 960 high.
                int progressCols = 24;
                int progressRows = 10;
                int progressImageWidth = progressRows * screenWidth / progressCols;
                int progressImageHeight = screenWidth / 2;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, progressImageWidth, progressImageHeight, true));

                leftLayout.addView(helpImage00);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("assignment")) {

                int assignmentCols = 18;
                int assignmentRows = 13;
                int assignmentImageWidth = screenWidth / 2;
                // At 1920 pixels wide the image is 960 by 13*1920/18 = 1386 high, and the
                // surrounding ScrollView lets a page taller than the screen be scrolled.
                int assignmentImageHeight = assignmentRows * screenWidth / assignmentCols;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, assignmentImageWidth, assignmentImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("advisor")) {

                // Text only. leftLayout is added with no children.
                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("combineTerms")) {

                int combineTermCols = 20;
                int combineTermRows = 6;
                int combineTermImageWidth = screenWidth / 2;
                // At 1920 pixels wide this is 6*1920/20 = 576 high. groups below uses the same
                // 20-by-6 proportion.
                int combineTermImageHeight = combineTermRows * screenWidth / combineTermCols;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, combineTermImageWidth, combineTermImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("groups")) {

                int groupsCols = 20;
                int groupsRows = 6;
                int groupsImageWidth = screenWidth / 2;
                int groupsImageHeight = groupsRows * screenWidth / groupsCols;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, groupsImageWidth, groupsImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("logs")) {

                int logsCols = 20;
                int logsRows = 7;
                int logsImageWidth = screenWidth / 2;
                // logs shows only the image, 7*1920/20 = 672 high at 1920 wide. bulkMessages uses
                // the same proportion.
                int logsImageHeight = logsRows * screenWidth / logsCols;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, logsImageWidth, logsImageHeight, true));

                leftLayout.addView(helpImage00);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("import csv")) {

                int importCols = 20;
                int importRows = 5;
                int importImageWidth = screenWidth / 2;
                // At 1920 pixels wide this is 5*1920/20 = 480 high.
                int importImageHeight = importRows * screenWidth / importCols;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, importImageWidth, importImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            } else if (helpType.equals("seating chart")) {
                int seatingChartWidth = 10;
                int seatingChartHeight = 6;
                int seatingChartImageWidth = screenWidth / 2;
                // At 1920 pixels wide this is 6*1920/10 = 1152 high.
                int seatingChartImageHeight = seatingChartHeight * screenWidth / seatingChartWidth;
                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, seatingChartImageWidth, seatingChartImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }


            // These are separate if statements after the else-if chain. Each one tests a different
            // string, so at most one branch in the whole landscape section runs.
            if (helpType.equals("viewStudent")) {
                int viewStudentImageWidth = screenWidth / 2;
                int viewStudentImageHeight = screenWidth / 2;
                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, viewStudentImageWidth, viewStudentImageHeight, true));
                // The image is square, half the screen on each side. The text is also limited to
                // half the screen width.
                helpText01.setWidth(screenWidth / 2);

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }


            if (helpType.equals("EditStudent")) {
                int EditStudentWidth = 20;
                int EditStudentHeight = 17;
                int EditStudentImageWidth = screenWidth / 2;
                // At 1920 pixels wide this is 17*1920/20 = 1632 high. Its 17/20 ratio is the
                // tallest of the landscape images.
                int EditStudentImageHeight = EditStudentHeight * screenWidth / EditStudentWidth;
                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, EditStudentImageWidth, EditStudentImageHeight, true));
                helpText01.setWidth(screenWidth / 2);

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }


            if (helpType.equals("categories")) {
                int EListImageWidth = screenWidth / 2;
                // The image is square like viewStudent, but the text here keeps its natural width.
                int EListImageHeight = screenWidth / 2;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, EListImageWidth, EListImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }

            if (helpType.equals("gradeScale")) {
                int gradeScaleImageWidth = screenWidth / 2;
                int gradeScaleImageHeight = screenWidth / 2;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, gradeScaleImageWidth, gradeScaleImageHeight, true));

                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }

            if (helpType.equals("bulkMessages")) {
                int bulkMessagesWidth = 20;
                int bulkMessagesHeight = 7;
                int bulkMessagesImageWidth = screenWidth / 2;
                // At 1920 pixels wide this is 7*1920/20 = 672 high, the same as logs.
                int bulkMessagesImageHeight = bulkMessagesHeight * screenWidth / bulkMessagesWidth;

                helpImage00.setImageBitmap(Bitmap.createScaledBitmap(helpImage, bulkMessagesImageWidth, bulkMessagesImageHeight, true));
                leftLayout.addView(helpImage00);

                rightLayout.addView(helpText01);

                topRightLayout.addView(leftLayout);
                topRightLayout.addView(rightLayout);

                topLayout.addView(topRightLayout);

            }

            helpView.addView(topLayout);
        }
        setContentView(helpView);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId()) {

            // The action bar home item closes the screen the same way as onBackPressed, with the
            // exit_to_top animation. super is still called afterwards.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
