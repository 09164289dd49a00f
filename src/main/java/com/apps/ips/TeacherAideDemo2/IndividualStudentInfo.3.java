package com.apps.ips.TeacherAideDemo2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.c.p;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {

    boolean rightToLeft;
    int droppedCount;
    String decimalSeparator;
    int studentIndex;
    float density;
    boolean showCategory;
    int assignmentCount;
    SharedPreferences prefs;
    String deviceType;
    int viewState;
    p advisorContact;
    boolean dataLoaded;
    final int requestCode;
    int selectedIndex;
    int itemCount;
    /**
     * Only the first droppedCount entries are read.
     */
    int[] droppedIndices;
    String[] doneLateSymbols;
    int[] positions;
    int positionCount;
    final String[] fixedLabels;
    String[] labels;
    /**
     * Indexed [student][assignment]; commentValues uses the same shape.
     */
    String[][] gradeValues;
    String[][] commentValues;
    String[] assignmentNames;
    long[] assignmentDates;
    float[] maxPoints;
    String[] assignmentTypes;
    String[] assignmentCategories;
    int[] assignmentRowMap;
    /**
     * Indexed [student][0 for dates, 1 for notes][entry].
     */
    String[][][] entryData;
    int[] commentCounts;

    // Moves the header image at half the scroll speed and fades it out while scrolling.
    private class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Captured once when the listener is built, so later changes to headerOffset are not seen.
         */
        private int maxScroll = IndividualStudentInfo.this.headerOffset;

        public HeaderScrollListener() {
        }

        @Override // android.view.ViewTreeObserver.OnScrollChangedListener
        public void onScrollChanged() {
            // Clamping keeps overscroll and scrolling past the header from pushing translation or
            // alpha out of range.
            int scrollY = Math.min(Math.max(IndividualStudentInfo.this.mainScroll.getScrollY(), 0), this.maxScroll);
            // Half speed, with integer division: maxScroll 300 and scrollY 151 give a shift of 75.
            IndividualStudentInfo.this.headerImage.setTranslationY(scrollY / 2);
            // The float cast matters; integer division would give 0 until scrollY reaches
            // maxScroll. scrollY 150 of 300 gives alpha 0.5.
            float f = (float) scrollY / this.maxScroll;
            IndividualStudentInfo.this.headerImage.setAlpha(1.0f - f);
        }
    }

    public Bitmap renderSummaryBitmap() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.START);
        if (Build.VERSION.SDK_INT >= 17) {
            // 1 is right-to-left layout direction; the call exists only from API 17.
            linearLayout.setLayoutDirection(1);
        }

        int i2 = (int) (this.density * 30.0f);
        TextView textView2 = new TextView(this);
        textView2.setTextColor(Color.rgb(60, 60, 60));
        textView2.setText(getString(R.string.PDFTeacherComments));
        textView2.setHeight(i2);
        linearLayout.addView(textView2);

        int i3 = (int) (this.density * 80.0f);
        int i4 = (int) (this.density * 400.0f);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView textView3 = new TextView(this);
        textView3.setText(getString(R.string.DateMessageText));
        textView3.setTextSize(18.0f);
        textView3.setTextColor(Color.rgb(60, 60, 60));
        textView3.setWidth(i3);
        textView3.setBackgroundResource(R.drawable.background_grid);
        
        TextView textView4 = new TextView(this);
        textView4.setText(getString(R.string.Notes));
        textView4.setTextSize(18.0f);
        textView4.setTextColor(Color.rgb(60, 60, 60));
        textView4.setWidth(i4);
        textView4.setBackgroundResource(R.drawable.background_grid);
        
        linearLayout2.addView(textView3);
        linearLayout2.addView(textView4);
        linearLayout.addView(linearLayout2);

        // Row count comes from commentCounts, and entryData[student][0] and [1] must each hold at
        // least that many entries: dates and notes.
        LinearLayout[] linearLayoutArr = new LinearLayout[this.commentCounts[this.studentIndex]];
        TextView[] textViewArr = new TextView[this.commentCounts[this.studentIndex]];
        TextView[] textViewArr2 = new TextView[this.commentCounts[this.studentIndex]];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

        for (int i5 = 0; i5 < this.commentCounts[this.studentIndex]; i5++) {
            linearLayoutArr[i5] = new LinearLayout(this);
            linearLayoutArr[i5].setOrientation(LinearLayout.HORIZONTAL);
            Date parsedDate;
            try {
                // Entry dates are stored as epoch-millisecond strings. An unparsable value shows
                // today's date instead of failing the whole render.
                parsedDate = new Date(Long.parseLong(this.entryData[this.studentIndex][0][i5]));
            } catch (NumberFormatException e) {
                parsedDate = new Date(System.currentTimeMillis());
            }
            
            textViewArr[i5] = new TextView(this);
            textViewArr[i5].setTextSize(16.0f);
            textViewArr[i5].setTextColor(Color.rgb(60, 60, 60));
            textViewArr[i5].setLayoutParams(new ViewGroup.LayoutParams(i3, -1));
            textViewArr[i5].setText(simpleDateFormat.format(parsedDate));
            textViewArr[i5].setBackgroundResource(R.drawable.background_grid);
            
            textViewArr2[i5] = new TextView(this);
            textViewArr2[i5].setTextSize(16.0f);
            textViewArr2[i5].setTextColor(Color.rgb(60, 60, 60));
            textViewArr2[i5].setLayoutParams(new ViewGroup.LayoutParams(i4, -1));
            // Stored note text holds commas as "#!" and line breaks as "|"; both are turned back
            // into display characters here.
            textViewArr2[i5].setText(this.entryData[this.studentIndex][1][i5].replace("#!", ",").replace("|", "\n"));
            textViewArr2[i5].setBackgroundResource(R.drawable.background_grid);
            
            linearLayoutArr[i5].addView(textViewArr[i5]);
            linearLayoutArr[i5].addView(textViewArr2[i5]);
            linearLayout.addView(linearLayoutArr[i5]);
        }
        // The layout is never attached to a window, so it must be measured and laid out by hand
        // before drawing. Unspecified specs let it take its natural width and height.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
        Bitmap createBitmap = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // -1 is opaque white (0xFFFFFFFF), so the bitmap gets a white background instead of
        // staying transparent.
        createBitmap.eraseColor(-1);
        linearLayout.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    public String buildCommentText() {
        // The stored list has a placeholder field at each end, so the four thresholds sit at
        // indexes 1 to 4. With the default " ,80,70,50,1, " this gives 80, 70, 50, 1. A
        // non-numeric field throws NumberFormatException.
        String[] strSplit = this.prefs.getString("gradeRangeValues", " ,80,70,50,1, ").split(",");
        int[] iArr = new int[4];
        for (int i = 0; i < 4; i++) {
            iArr[i] = Integer.parseInt(strSplit[i + 1]);
        }
        // Same layout as the thresholds: a placeholder at each end and five colour ints at indexes
        // 1 to 5.
        String[] strSplit2 = this.prefs.getString("gradeRangeColors", " ," + getResources().getColor(R.color.GradeScaleColor1) + "," + getResources().getColor(R.color.GradeScaleColor2) + "," + getResources().getColor(R.color.GradeScaleColor3) + "," + getResources().getColor(R.color.GradeScaleColor4) + "," + getResources().getColor(R.color.GradeScaleColor5) + ", ").split(",");
        int[] iArr2 = new int[5];
        for (int i2 = 0; i2 < 5; i2++) {
            iArr2[i2] = Integer.parseInt(strSplit2[i2 + 1]);
        }
        // Output is one header row and then one row per assignment, with "|" between columns and
        // "\n" between rows. The last column of each row has no trailing "|".
        StringBuilder emailBody = new StringBuilder();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        // Right-to-left output lists the same columns in reverse order, comments first and date
        // last.
        if (this.rightToLeft) {
            emailBody.append(getString(R.string.CommentsText) + "|");
            emailBody.append(getString(R.string.GradeText) + "|");
            if (this.showCategory) {
                emailBody.append(getString(R.string.CategoryText) + "|");
            }
            emailBody.append(getString(R.string.Title) + "|");
            emailBody.append(getString(R.string.DateMessageText));
            for (int j = 0; j < this.assignmentCount; j++) {
                emailBody.append("\n");
                // Any "|" inside a comment becomes a space so it cannot create an extra column.
                String strReplace = this.commentValues[this.studentIndex][j].replace("|", " ");
                // The dropped note is appended once for each matching entry among the first
                // droppedCount indices, so a repeated index appends it twice.
                for (int k = 0; k < this.droppedCount; k++) {
                    if (j == this.droppedIndices[k]) {
                        strReplace = strReplace + "  " + getString(R.string.ScoreDroppedComment);
                    }
                }
                emailBody.append(strReplace + "|");
                // Status markers are checked before the assignment type, so MI, ABSENT, empty and
                // EX override how the type would format the grade.
                if (this.gradeValues[this.studentIndex][j].equals("MI")) {
                    emailBody.append(getString(R.string.MissingValue) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("ABSENT")) {
                    emailBody.append(getString(R.string.AbsentValue) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("")) {
                    emailBody.append(getString(R.string.NoGradeText) + "|");
                } else if (this.gradeValues[this.studentIndex][j].equals("EX")) {
                    emailBody.append(getString(R.string.ExemptValue) + "|");
                } else if (this.assignmentTypes[j].equals("Y/MI/LATE")) {
                    // doneLateSymbols holds the display symbols by position: 0 for Y, 1 for LATE,
                    // 2 for INC.
                    if (this.gradeValues[this.studentIndex][j].equals("Y")) {
                        emailBody.append(this.doneLateSymbols[0] + "|");
                    } else if (this.gradeValues[this.studentIndex][j].equals("LATE")) {
                        emailBody.append(this.doneLateSymbols[1] + "|");
                    } else if (this.gradeValues[this.studentIndex][j].equals("INC")) {
                        emailBody.append(this.doneLateSymbols[2] + "|");
                    }
                } else if (this.assignmentTypes[j].equals("Points")) {
                    emailBody.append(formatNumber(this.gradeValues[this.studentIndex][j]) + "|");
                } else if (this.assignmentTypes[j].equals("Percent")) {
                    emailBody.append(this.gradeValues[this.studentIndex][j].trim() + "%|");
                } else if (this.assignmentTypes[j].equals("Grade")) {
                    emailBody.append(this.gradeValues[this.studentIndex][j] + "|");
                }
                if (this.showCategory) {
                    emailBody.append(this.assignmentCategories[j]  + "|");
                }
                emailBody.append(this.assignmentNames[j] + "  -" + formatNumber("" + this.maxPoints[j]) + " " + getString(R.string.PointsText)+ "|" );
                emailBody.append(simpleDateFormat.format(new Date(this.assignmentDates[j])));
            }
        } else {
            emailBody.append(getString(R.string.DateMessageText) + "|");
            emailBody.append(getString(R.string.Title) + "|");
            if (this.showCategory) {
                emailBody.append(getString(R.string.CategoryText) + "|");
            }
            emailBody.append(getString(R.string.GradeText) + "|");
            emailBody.append(getString(R.string.CommentsText));
            for (int i4 = 0; i4 < this.assignmentCount; i4++) {
                emailBody.append("\n");
                emailBody.append(simpleDateFormat.format(new Date(this.assignmentDates[i4])) + "|");
                emailBody.append(this.assignmentNames[i4] + "   (" + formatNumber("" + this.maxPoints[i4]) + " " + getString(R.string.PointsText)+ ")|");
                if (this.showCategory) {
                    emailBody.append(this.assignmentCategories[i4] + "|");
                }
                if (this.gradeValues[this.studentIndex][i4].equals("MI")) {
                    emailBody.append(getString(R.string.MissingValue)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("ABSENT")) {
                    emailBody.append(getString(R.string.AbsentValue)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("")) {
                    emailBody.append(getString(R.string.NoGradeText)  + "|");
                } else if (this.gradeValues[this.studentIndex][i4].equals("EX")) {
                    emailBody.append(getString(R.string.ExemptValue) + "|");
                } else if (this.assignmentTypes[i4].equals("Y/MI/LATE")) {
                    if (this.gradeValues[this.studentIndex][i4].equals("Y")) {
                        emailBody.append(this.doneLateSymbols[0] + "|");
                    } else if (this.gradeValues[this.studentIndex][i4].equals("LATE")) {
                        emailBody.append(this.doneLateSymbols[1] + "|");
                    } else if (this.gradeValues[this.studentIndex][i4].equals("INC")) {
                        emailBody.append(this.doneLateSymbols[2] + "|");
                    }
                } else if (this.assignmentTypes[i4].equals("Points")) {
                    emailBody.append(formatNumber(this.gradeValues[this.studentIndex][i4]) + "|");
                } else if (this.assignmentTypes[i4].equals("Percent")) {
                    emailBody.append(this.gradeValues[this.studentIndex][i4].trim() + "%|");
                } else if (this.assignmentTypes[i4].equals("Grade")) {
                    emailBody.append(this.gradeValues[this.studentIndex][i4]  + "|");
                }
                String strReplace2 = this.commentValues[this.studentIndex][i4].replace("|", " ");
                for (int i5 = 0; i5 < this.droppedCount; i5++) {
                    if (i4 == this.droppedIndices[i5]) {
                        strReplace2 = strReplace2 + "  " + getString(R.string.ScoreDroppedComment);
                    }
                }
                emailBody.append(strReplace2);
            }
        }
        return emailBody.toString();
    }

    public void showPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ApprovePDFStorageDenied))
        .setCancelable(true)
        .setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens this app's system details page so the user can grant the storage
                // permission there.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", IndividualStudentInfo.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IndividualStudentInfo.this.startActivity(intent);
                IndividualStudentInfo.this.showLongToast(IndividualStudentInfo.this.getString(R.string.TapOnPermissonsBox));
            }
        }).setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    public void showBulkEmailDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        int padding = (int) (this.density * 5.0f);
        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(getString(R.string.BulkEmailDescription));
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.SetupBulkEmail), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(IndividualStudentInfo.this, SettingsBulkEmailOptions.class);
                // The settings screen receives the density under "scale" and the device type under
                // "deviceType".
                intent.putExtra("scale", IndividualStudentInfo.this.density);
                intent.putExtra("deviceType", IndividualStudentInfo.this.deviceType);
                IndividualStudentInfo.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    public Animation slideDown(final View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Type 1 is relative to the view's own size, so the view starts one full height above its
        // place and slides down over 800 ms.
        Animation animTranslate = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        animTranslate.setDuration(800);
        animTranslate.setAnimationListener(new Animation.AnimationListener() { 
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("LA", "sliding down ended");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only when the animation starts, so it stays hidden
                // until then.
                view.setVisibility(View.VISIBLE);
            }
        });
        animationSet.addAnimation(animTranslate);
        new LayoutAnimationController(animationSet, 0.25f);
        return animTranslate;
    }

    /**
     * Any separator other than "." switches to comma decimals and dot grouping. Up to two
     * decimals, rounded half up: 1234.5 gives "1,234.5" or "1.234,5".
     */
    public String formatScore(float f) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        if (this.decimalSeparator.equals(".")) {
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
        } else {
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
        }
        DecimalFormat decimalFormat = new DecimalFormat("###,###.###", decimalFormatSymbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(f);
    }

    /**
     * Same as formatScore but with at most one decimal: 7.25 gives "7.3".
     */
    public String formatScoreBoxed(Float f) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        if (this.decimalSeparator.equals(".")) {
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
        } else {
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
        }
        DecimalFormat decimalFormat = new DecimalFormat("###,###.###", decimalFormatSymbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(1);
        return decimalFormat.format(f);
    }

    public List<List<com.c.e>> parseRecords(String str, String str2, p gradeSource) throws Exception {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes());
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream, "UTF-8"));
        List<List<com.c.e>> arrayList = new ArrayList<>();
        int i = 0;
        while (true) {
            String str3 = bufferedReader.readLine();
            if (str3 == null) {
                break;
            }
            List<com.c.e> arrayList2 = new ArrayList<>();
            // split with limit -1 keeps trailing empty fields, so a line ending in a delimiter
            // still yields every column. Only "|" and tab are accepted, and the check runs per
            // line, so empty input returns an empty list without throwing.
            String[] strSplit = str2.equals("|") ? str3.split("\\|", -1) : str2.equals("\t") ? str3.split("\t", -1) : null;
            if (strSplit == null) {
                throw new Exception("Only pipes and tabs can be used as delimiters");
            }
            for (String str4 : strSplit) {
                String strTrim = str4.trim();
                com.c.e row = new com.c.e(gradeSource, strTrim);
                // advisorContact is applied only after data has been loaded.
                if (this.dataLoaded) {
                    row.a(this.advisorContact);
                }
                row.b(2.0f);
                row.c(2.0f);
                row.d(2.0f);
                row.e(2.0f);
                arrayList2.add(row);
            }
            arrayList.add(arrayList2);
            i++;
        }
        bufferedReader.close();
        padEntryLists(arrayList, gradeSource);
        return arrayList;
    }

    /**
     * With categories shown, the visible rows are regrouped, so the visible index is mapped to the
     * data index through assignmentRowMap. Otherwise the two are the same. Both indexes are passed
     * on to the editors.
     */
    public void applyGradeRule(int uiIndex) {
        int jsonIndex;
        if (this.showCategory) {
            jsonIndex = this.assignmentRowMap[uiIndex];
        } else {
            jsonIndex = uiIndex;
        }
        // A type not listed here opens nothing.
        if (this.assignmentTypes[jsonIndex].equals("Points") || this.assignmentTypes[jsonIndex].equals("Percent")) {
            showScoreEditor(jsonIndex, uiIndex);
        } else if (this.assignmentTypes[jsonIndex].equals("Y/MI/LATE")) {
            showStatusDialog(jsonIndex, uiIndex);
        } else if (this.assignmentTypes[jsonIndex].equals("Grade")) {
            showGradePicker(jsonIndex, uiIndex);
        }
    }
}
