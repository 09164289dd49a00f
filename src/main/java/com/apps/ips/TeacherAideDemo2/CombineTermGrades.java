package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.c.ad;
import com.c.af;
import com.c.al;
import com.c.am;
import com.c.e;
import com.c.p;
import com.c.y;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CombineTermGrades extends android.support.v7.app.AppCompatActivity implements TextToSpeech.OnInitListener {

    // Initialize variables
    double tabletSpacing; int fontSize; TextView weightingHeader; // Passed in by TeacherAidePro / weighting header cell
    SharedPreferences prefs; SharedPreferences.Editor editor; int privateMode = 0; boolean rtlLayout; // Local to this activity
    int currentYear, currentMP, currentPeriod, studentCount,
            maxStudents = 400, termCount = 0, screenWidth, screenHeight; String className; // Passed in by TeacherAidePro
    double[][] grades = new double[maxStudents][7]; // Term grades for each student - column 6 holds the final grade
    String[] studentFirstNames = new String[maxStudents], studentLastNames = new String[maxStudents]; // Student names
    String[] spareTermNames = new String[10];
    TextView[] studentNameViews = new TextView[maxStudents]; // Student name cells
    String decimalSeparator; // Tells what decimal separator is being used - either a comma or a period
    LinearLayout[] studentRows = new LinearLayout[maxStudents], gradeRows = new LinearLayout[maxStudents]; // Containers
    Button selectTermsButton, calculateButton; boolean titleBarShown; // Different types of buttons
    float scale; String deviceType; // Used for the cell sizes
    final int maxTermSlots = 10; // Allows up to 10 terms
    EditText[] termWeightInputs = new EditText[6]; // Inputs percentages for each term
    /**
     * These hold the weights only after showTermCountPicker or calculateFinalGrades has run;
     * buildTableText prints these values, not the input text.
     */
    int[] termWeights = new int[6]; // Tells the percent-weight values for each term
    TextView[] termLabels = new TextView[6]; // Term name cells
    boolean[] termSelected = new boolean[6]; // Has the teacher selected a term for this column?
    boolean finalGradeReady = false; // Set once the final grades have been calculated
    String pendingExportMode;
    String[] gradeSymbols = new String[30]; // Letter symbols for each grading interval
    int[] gradeLowerLimits = new int[30]; // Lower-limits for each grading interval
    final CharSequence[] termOptions = {"2", "3", "4", "5", "6"}; // Options for number of terms
    String[] termSymbols = new String[10]; // Symbols for each term (default or teacher created)
    LinearLayout rootLayout; TextView finalGradeHeader; boolean gradeScaleEnabled; // Main layout
    TextView[][] gradeCells = new TextView[maxStudents][7]; // Grade cells
    private ObservableScrollView headerScroll = null, bodyScroll = null; // These 2 scrollers synchronize the output table
    String[] doneLateSymbols = new String[3]; int[] doneLatePercents = new int[3]; // Teacher's "done" and "late" symbols/percents

    // Opens the note dialog for a grade cell - the cell id holds its row and column
    View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id is decoded as 100 + row*7 + col, matching the seven columns of gradeCells.
            // For example, id 123 gives row 23/7 = 3 and column 23%7 = 2.
            int row = (view.getId() - 100) / 7;
            int col = (view.getId() - 100) % 7;
            showNoteDialog(row, col);
        }
    };


    // This function pads the shorter rows of the table with empty cells
    // and lets the last filled cell span the missing columns
    private void padRows(List<List<e>> table, p basefont) {
        // The first row sets the column count; shorter rows are padded and longer ones are left as
        // they are. For a first row of 5 cells and a row of 3, two empty cells are added.
        int maxColumns = table.get(0).size();
        for (int i = 0; i < table.size(); i++) {
            List<e> row = table.get(i);
            int size = row.size();
            if (size < maxColumns) {
                for (int j = 0; j < maxColumns - size; j++)
                    row.add(new e(basefont));
                row.get(size - 1).f(1 + (maxColumns - size));
            }
        }
    }

    // This function shows a long toast message to the teacher
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /* ***********************************************************************************************
     *******************************   Formatting/Localizing Grades   *********************************
     *************************************************************************************************/

    // This returns the percents with the appropriate decimal separator from the teacher's settings
    public String formatLocalized(Double grade) {
        DecimalFormatSymbols localizedSymbols = new DecimalFormatSymbols();
        DecimalFormat formatter;
        // Any separator setting other than "." is treated as a comma. Grouping uses the other
        // mark, so 1234.5 reads "1,234.5" or "1.234,5".
        if (decimalSeparator.equals("."))
        {
            localizedSymbols.setDecimalSeparator('.');
            localizedSymbols.setGroupingSeparator(',');
        }
        else
        {
            localizedSymbols.setDecimalSeparator(',');
            localizedSymbols.setGroupingSeparator('.');
        }
        formatter = new DecimalFormat("###,###.###",localizedSymbols);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumFractionDigits(0);
        // At most one decimal, rounded half up, and none when the value is whole: 87.25 gives
        // "87.3" and 90.0 gives "90".
        formatter.setMaximumFractionDigits(1);
        return formatter.format(grade);
    }

    // This returns the percents in uniform decimal format
    public String formatPlain(Double grade) {
        DecimalFormatSymbols localizedSymbols = new DecimalFormatSymbols();
        DecimalFormat formatter;
        // Only the decimal separator is fixed here. The grouping mark stays the locale's, which
        // has no effect on values below 1000.
        localizedSymbols.setDecimalSeparator('.');
        formatter = new DecimalFormat("###,###.###",localizedSymbols);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(1);
        return formatter.format(grade);
    }

    /* ***********************************************************************************************
     ***********************   Choosing which MP to place the data into ****************************
     *************************************************************************************************/

    // This function allows the teacher to choose the term whose grades go into a column
    public void showTermPicker(final int termIndex) {
        String temp = "";
        final int[] termLocations = new int[10];
        int termPosition = 0;

        // Add all marking periods that have students listed
        int spareTermID;
        for (int i=0; i<10; i++)
        {
            // A term is listed only when its studentNumber entry is above 0.
            spareTermID = (currentYear*10000)+(i*100)+currentPeriod;
            if (prefs.getInt("studentNumber"+spareTermID,0) > 0)
            {
                temp += termSymbols[i] + ",";
                // termLocations maps a dialog position back to the real term slot, since terms
                // without students are left out of the list.
                termLocations[termPosition] = i;
                termPosition++;
            }
        }
        // The joined names are split back on commas, so item positions match termLocations only
        // while no term symbol contains a comma. With no stored terms the list holds one empty
        // item.
        final String[] termNames = temp.split(",");

        AlertDialog.Builder picker = new AlertDialog.Builder(this);
        picker.setTitle(getString(R.string.SelectTerm));
        picker.setItems(termNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The trailing line break keeps the label two lines tall; saveTerm and
                // buildTableText strip it again.
                termLabels[termIndex].setText(termNames[item] + "\n");
                termSelected[termIndex] = true;
                refreshGradeCells(termIndex,termLocations[item]);
            }
        });
        picker.create().show();
    }

    /* ***********************************************************************************************
     ************************************  Take notes in cells *************************************
     *************************************************************************************************/

    // This allows the teacher to type a note for a grade cell
    public void showNoteDialog(int row, int col) {
        AlertDialog.Builder note = new AlertDialog.Builder(this);
        note.setMessage(getString(R.string.AddNotesTitle));

        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setWidth(280);
        l.addView(input);
        note.setView(l);

        note.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                value = value.replace(",", " ");
                value = value.replace("\n", "  ");
            }
        });
        note.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled
            }
        });
        note.show();
    }

    // This turns the delimited table text into rows of PDF cells
    public List<List<e>> parseRows(String input,
                                   String delimiter,
                                   p basefont
    ) throws Exception {
        ByteArrayInputStream tsv = new ByteArrayInputStream(input.getBytes());
        BufferedReader tsvReader = new BufferedReader(new InputStreamReader(tsv,"UTF-8"));
        List<List<e>> encodedRows = new ArrayList<>();
        String nextLine;
        int index = 0;
        while ((nextLine = tsvReader.readLine()) != null) {
            List<e> thisrow = new ArrayList<>();
            String[] rowEntries;
            // A split limit of -1 keeps trailing empty fields, so a row ending in blanks keeps its
            // full column count.
            if (delimiter.equals("|")) rowEntries = nextLine.split("\\|", -1);
            else if (delimiter.equals("\t")) rowEntries = nextLine.split("\t", -1);
            else throw new Exception("Only pipes and tabs can be used as delimiters");
            // 	Now try to process the line read from the input stream
            for (int col = 0; col < rowEntries.length; col++) {
                String colEntry = rowEntries[col].trim();
                if (rtlLayout) colEntry = com.c.c.a(colEntry);
                e newCell = new e(basefont, colEntry);
                newCell.b((float) 2);
                newCell.c((float) 2);
                newCell.d((float) 2);
                newCell.e((float) 2);
                thisrow.add(newCell);
            }
            encodedRows.add(thisrow);
            index++;
        }
        tsvReader.close();
        padRows(encodedRows, basefont);
        return encodedRows;
    }

    /**
     * Writes the table as a PDF on external storage, then emails, prints or views it depending on
     * outputMode ("email", "print" or "view"). Any other value only writes the file.
     */
    public void exportPdf(String outputMode) {
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        File fileDirectory = new File(sdCardPath + "/TAPro2/CombinedTermGrades/");
        if (!fileDirectory.isDirectory()) fileDirectory.mkdirs();

        // Removes an old copy of the PDF report
        File file = new File(Environment.getExternalStorageDirectory()+"/TAPro2/CombinedTermGrades/CombinedGrades-"+currentPeriod+".pdf");
        if (file.exists()) file.delete();
        // This try-catch builds the PDF report and hands it on
        FileOutputStream pdfStream = null;
        try {
            // Let's start by opening a new document
            pdfStream = new FileOutputStream(Environment.getExternalStorageDirectory()+"/TAPro2/CombinedTermGrades/CombinedGrades-"+currentPeriod+".pdf");
            ad report = new ad(new BufferedOutputStream(pdfStream), 1);
            af event = new af(report, y.a);

            // The first two characters of the default locale pick the font and the RTL placement,
            // so the locale string must have at least two characters.
            String locate = Locale.getDefault().toString();
            p basefont = new p(report, com.c.i.HELVETICA);
            basefont.a(10);
            // These languages use a bundled Unicode font; Hebrew falls back to its own font
            // if that one can't be loaded
            if (locate.substring(0, 2).equals("ar") || locate.substring(0, 2).equals("iw")
                    || locate.substring(0, 2).equals("ru") || locate.substring(0, 2).equals("el")
                    || locate.substring(0, 2).equals("th") || locate.substring(0, 2).equals("ja")
                    || locate.substring(0, 2).equals("tr"))
            {
                try{
                    BufferedInputStream inputStream = new BufferedInputStream(this.getClass().getResourceAsStream("/assets/fonts/arialuni.ttf"));
                    basefont = new p(report, inputStream); basefont.a(10);
                } catch (IOException e) {
                    // For languages other than Hebrew, a failed load leaves Helvetica in place.
                    if (locate.substring(0, 2).equals("iw")) {
                        BufferedInputStream inputStream = new BufferedInputStream(this.getClass().getResourceAsStream("/assets/fonts/hebrew.otf"));
                        basefont = new p(report, inputStream);
                        basefont.a(10);
                    }
                } catch (OutOfMemoryError e) {
                    if (locate.substring(0, 2).equals("iw")) {
                        BufferedInputStream inputStream = new BufferedInputStream(this.getClass().getResourceAsStream("/assets/fonts/hebrew.otf"));
                        basefont = new p(report, inputStream);
                        basefont.a(10);
                    }
                }
            }

            // This configures the header
            String headerTitle = "Combined grades";
            am header = new am(basefont);
            header.a(basefont);
            // In RTL layout the content is right-aligned to x 580 by subtracting its width;
            // otherwise it starts at x 40.
            if (rtlLayout) header.a((580 - basefont.a(headerTitle)), 40);
            else header.a(40, 40);
            header.a(headerTitle);
            header.a(event);
            // The table starts 30 below the header, which sits at y 40.
            float currentHeight = 40 + 30;

            // This generates the table
            al table = new al();
            String rawTableText = buildTableText();
            List<List<e>> table1 = parseRows(rawTableText, "|", basefont);
            table.a(table1, 1);
            table.c();
            if (rtlLayout) table.a((580-table.b()), currentHeight);
            else table.a(40, currentHeight);
            table.c();
            table.a(event);

            // Put all of the elements together and start the final creation of the file
            while(true) {
                table.b(event);
                if (!table.a()) break;
                // Later passes place the table at y 40 rather than below the header.
                if (rtlLayout) table.a((580-table.b()), 40);
                else table.a(40, 40);
                event = new af(report, y.b);
            }

            table.d();
            report.d();
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/TAPro2/CombinedTermGrades/CombinedGrades-"+currentPeriod+".pdf"));

            // This sends the PDF report as an e-mail attachment
            if (outputMode.equals("email")) {
                String nl = "\n\n";
                SimpleDateFormat dateFormat; // Format for the e-mail signature
                dateFormat = new SimpleDateFormat("d-MMM-yyyy hh:mm", Locale.getDefault());
                String dateValue = dateFormat.format(new Date(System.currentTimeMillis()));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // An empty recipient list leaves the address for the teacher to fill in.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Combined Grades");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Here are the combined grades" + nl + dateValue);
                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                sendIntent.setType("plain/text");
                startActivity(sendIntent);
            }

            // This sends the document to the printer
            if (outputMode.equals("print"))
            {
                Intent intent = new Intent(this, PrintDialogActivity.class);
                intent.setDataAndType(path, "application/pdf");
                intent.putExtra("title", "Daily Notes PDF");
                this.startActivity(intent);
            }

            // This opens the PDF report in Adobe Reader, the Google PDF viewer or any other PDF app
            if (outputMode.equals("view")) {
                // Check which PDF apps are installed
                boolean installed, installed1;
                // Adobe Reader is preferred, then the Google PDF viewer, then any app that handles
                // application/pdf. Each failure shows the same toast.
                try {
                    PackageManager pm = getPackageManager();
                    pm.getApplicationInfo("com.adobe.reader", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }

                try {
                    PackageManager pm1 = getPackageManager();
                    pm1.getApplicationInfo("com.google.android.apps.pdfviewer", 0);
                    installed1 = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed1 = false;
                }

                if (installed) {
                    Intent intent = new Intent(Intent.ACTION_VIEW); intent.setDataAndType(path, "application/pdf"); intent.setPackage("com.adobe.reader"); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {  startActivity(intent); } catch (ActivityNotFoundException e) { showToast(getString(R.string.DownloadAdobeReader));  }
                } else if (installed1) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW); intent.setDataAndType(path, "application/pdf"); intent.setPackage("com.google.android.apps.pdfviewer"); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) { showToast(getString(R.string.DownloadAdobeReader)); }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW); intent.setDataAndType(path, "application/pdf"); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) { showToast(getString(R.string.DownloadAdobeReader)); }
                }
            }

        } catch (Exception e) {
            // Any failure while building or sending the report only shows the exception text;
            // nothing is rethrown.
            showToast(e.toString());
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException closeException) {
                }
            }
        }
    }
    
    // This saves the combined grades as a new term
    public void saveTerm(int destination) {
        int sourceID, termID;
        // Term-level keys use year*10000 + term*100 + period, so year 3, term 2, period 5 gives
        // 30205. The same formula is used in showTermPicker, refreshGradeCells,
        // showEmptyTermPicker and loadGradeScale, and all of them must stay identical.
        int tempClassID = (currentYear*10000)+(destination*100)+currentPeriod;
        // assignmentNumber is set to termCount because each combined term becomes one assignment
        // of the new term.
        editor.putInt("studentNumber" + tempClassID,studentCount);
        editor.putInt("assignmentNumber" + tempClassID,termCount);

        // Step 1: Copy the students from the current term into the destination term
        for (int i=0; i<studentCount; i++)
        {
            // Student keys pack year, term, period and student index as year*10000000 +
            // term*100000 + period*1000 + index, so year 3, term 2, period 5, student 12 gives
            // 30205012. The index must stay below 1000 and the period below 100 or keys overlap;
            // maxStudents of 400 keeps the index in range.
            sourceID = (currentYear*10000000)+(currentMP*100000)+(currentPeriod*1000)+i;
            termID = (currentYear*10000000)+(destination*100000)+(currentPeriod*1000)+i;
            String tempStudent = prefs.getString("student"+sourceID,"");
            editor.putString("student"+termID,tempStudent);
        }

        // Step 2: Build the assignment names and point values corresponding with the combined grades
        String names = " ,";
        String IDs = " ,";
        String sType = " ,";
        String dates = " ,";
        String categories = " ,";
        String mPoints = " ,";
        for (int j=0; j<termCount; j++)
        {
            // Line breaks are stripped from the label so the stored names stay on one line.
            names += termLabels[j].getText().toString().replaceAll("\n", "")+" Grade,";
            IDs += ","; sType+="Percent,";
            // Every assignment gets the current time as its date.
            dates+=System.currentTimeMillis()+",";
            categories+=termLabels[j].getText().toString().replaceAll("\n", "")+",";
            // Each assignment is out of 100 points, so a stored percent reads directly as points.
            mPoints+="100,";
        }

        // Step 3: Store the names, points and weighting for the new term
        editor.putString("title"+tempClassID,names+" ");
        editor.putString("Adate"+tempClassID,dates+" ");
        editor.putString("mxp"+tempClassID,mPoints+" ");
        editor.putString("sType"+tempClassID,sType+" ");
        editor.putString("Acat"+tempClassID,categories+" ");
        editor.putString("AID"+tempClassID,IDs+" ");
        // Weighting and categories are switched on so the new term weights each assignment by its
        // term's percent, with the term names as categories.
        editor.putBoolean("weightingEnabled"+tempClassID,true);
        editor.putBoolean("categoryEnabled"+tempClassID,true);
        String weightingNames[] = new String[10]; String percentWeights[] = new String[10];
        String weightingString = " ,";
        for (int k=0; k<10; k++)
        {
            weightingNames[k] = "";
            percentWeights[k] = "0";
        }
        for (int l=0; l<termCount; l++)
        {
            weightingNames[l] = termLabels[l].getText().toString().replaceAll("\n", "");
            percentWeights[l] = termWeightInputs[l].getText().toString();
        }
        // Always writes ten name/percent pairs, with unused slots holding an empty name and "0".
        // Two terms at 50/50 give " ,Term 1,50,Term 2,50,,0,,0,..." ending in " ". Percents are
        // copied as the text typed in termWeightInputs.
        for (int m=0; m<10; m++)
            weightingString += weightingNames[m]+","+percentWeights[m]+",";
        editor.putString("w"+tempClassID,weightingString+" ");

        // Step 4: Store the grades in this collection of terms
        for (int n=0; n<studentCount; n++)
        {
            int sID = (currentYear*10000000)+(destination*100000)+(currentPeriod*1000)+n;
            String gradeString=" ,"; String completions=" ,";
            for (int o=0; o<termCount; o++)
            {
                // A missing grade is stored as an empty field, which keeps each later grade
                // aligned with its assignment.
                if (grades[n][o] == -1) // No grade for this term
                {
                    gradeString+=",";
                    completions+=",";
                }
                else
                {
                    // formatPlain always writes a period, so a decimal comma cannot split the
                    // comma-separated grade list.
                    gradeString+=formatPlain(grades[n][o])+",";
                    completions+=",";
                }
            }
            editor.putString("as"+sID,gradeString+" ");
            editor.putString("aCom"+sID,completions+" ");
        }
        // Every put above goes through the single editor created in onCreate and is written only
        // by this commit.
        editor.commit();
    }

    /* ***********************************************************************************************
     *****************  Task: Refresh the calculated grades of one column for a chosen term ********
     *************************************************************************************************/
    public void refreshGradeCells(int column, int templateID) {
        // Reset cells
        for (int i = 0; i < studentCount; i++) {
            // -1 is the "no grade" marker that calculateFinalGrades, saveTerm and buildTableText
            // all test for. Every cell of the column starts as "?" until a matching student is
            // found.
            gradeCells[i][column].setText("?\n");
            grades[i][column] = -1;
        }

        int classID = (currentYear * 10000) + (templateID * 100) + currentPeriod;
        int learnerCount = prefs.getInt("studentNumber" + classID, 0);
        // These arrays are sized by the chosen term's student count, not by studentCount.
        String firstNames[] = new String[learnerCount];
        String lastNames[] = new String[learnerCount];

        // Process the grade scale (if enabled)
        int lowerLimits[] = new int[30]; String gSymbols[] = new String[30];
        boolean scaleOn = prefs.getBoolean("gradeScaleStatus"+classID,false);
        String tempSymbols = prefs.getString("gradeSymbol"+classID,getString(R.string.DefaultGradeSymbolString));
        String tempLimits = prefs.getString("gradeLowerLimit"+classID,getString(R.string.DefaultGradePercentLimitString));
        String[] tSymbols = tempSymbols.split(","); // What is each letter symbol?
        String[] tLLimits = tempLimits.split(","); // What are the lower limits for each interval?
        for (int p = 0; p< 30; p++) {
            // Stored scale lists start with a blank field, so entry p sits at index p+1. Both
            // lists must hold at least 31 fields or this loop throws. A limit that is not an
            // integer counts as 0.
            gSymbols[p] = tSymbols[p+1];
            try {
                lowerLimits[p] = Integer.parseInt(tLLimits[p+1].trim());
            } catch (NumberFormatException nfe) {
                lowerLimits[p] = 0;
            }
        }

        // Calculate the term grade of each student and match it to the students listed here by name
        GradeCalculator gc = new GradeCalculator();
        double temp;
        for (int k = 0; k < learnerCount; k++) {
            // Each grade comes from GradeCalculator using the chosen term's own data, indexed by
            // the student's position k in that term.
            temp = gc.calculateGrade(this,currentYear,templateID,currentPeriod,k);
            int trueStudentID = (currentYear*10000000)+(templateID*100000)+(currentPeriod*1000)+k;
            // Student records are comma lists whose fields 1 and 2 hold the first and last names.
            // The default record gives empty names, which match only students here whose names are
            // also empty.
            String tempStudent = prefs.getString("student"+trueStudentID," ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            String[] records = tempStudent.split(","); firstNames[k] = records[1]; lastNames[k] = records[2];
            for (int m=0; m<studentCount; m++) {
                // Students are matched by first and last name, not by index, because the chosen
                // term may list them in another order. Every row with the same name pair gets the
                // grade, and a row with no match keeps its "?".
                if (firstNames[k].equals(studentFirstNames[m]) && lastNames[k].equals(studentLastNames[m])) {
                    if (scaleOn) {
                        // Lower limits are read as descending. The first symbol covers grades at
                        // or above lowerLimits[0], and symbol n+1 covers grades from
                        // lowerLimits[n+1] up to just below lowerLimits[n]. With limits 90, 80,
                        // 70, a grade of 85 shows the second symbol. A grade below every limit
                        // keeps the "?" text, but its value is still stored in grades.
                        if (temp >= lowerLimits[0]) gradeCells[m][column].setText(gSymbols[0] + "\n" + formatLocalized(temp) + "%");
                        for (int n = 0; n < 29; n++) {
                            if (temp >= lowerLimits[n+1] && temp < lowerLimits[n])
                                gradeCells[m][column].setText(gSymbols[n + 1] + "\n" + formatLocalized(temp) + "%");
                        }
                    } else gradeCells[m][column].setText(formatLocalized(temp) + "%\n");
                    grades[m][column] = temp;
                }
            }
        }
    }

    /* ***********************************************************************************************
     **************************  Dialog boxes to address permissions problems   ***********************
     *************************************************************************************************/
    public void showStoragePermissionDeniedDialog(String permissionType) {
        String message;
        if (permissionType.equals("pdf"))
            message = getString(R.string.ApprovePDFStorageDenied)+getString(R.string.SelectAppSettings);
        else
            message = getString(R.string.ApprovePDFStorageDenied)+getString(R.string.SelectAppSettings);

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The package URI opens this app's own details page in the system
                        // settings.
                        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myAppSettings); showToast(getString(R.string.TapOnPermissonsBox));
                    }
                })
                .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Exit
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // This function tells the teacher why the app needs to write to the SDCARD
    public void showPermissionRationale(String permissionType) {
        String message;
        if (permissionType.equals("pdf"))
            message = getString(R.string.ApprovePDFStorage)+"\n\n"+getString(R.string.AreYouSureDenyPermission);
        else
            message = getString(R.string.ApprovePDFStorage)+"\n\n"+getString(R.string.AreYouSureDenyPermission);

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.PermissionDenied));
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 2. Ask for the permission again
                        ActivityCompat.requestPermissions(CombineTermGrades.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
                    }
                })
                .setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Exit because the teacher is sure
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // This asks for an empty term into which the data will be output
    public void showEmptyTermPicker() {
        int id;
        boolean[] noStudentsListed = new boolean[10]; //The box is unchecked (i.e. false)
        // This local termCount shadows the field and only sizes the arrays below. The field still
        // holds the number of combined terms that saveTerm reads.
        int termCount = 0; // Used to size the arrays
        for (int i = 0; i < 10; i++) {
            id = (currentYear * 10000) + (i * 100) + currentPeriod;
            // Only terms with no students are offered, so saving never lands on a term that
            // already holds a class list. If every term is in use, the dialog shows an empty list.
            if (prefs.getInt("studentNumber" + id, 0) == 0) {
                noStudentsListed[i] = true;
                termCount++;
            } else noStudentsListed[i] = false;
        }

        // Create list of terms with no students listed - this is vital in preventing data loss
        String[] emptyTermNames = new String[termCount];
        final int[] emptyTermPtrs = new int[termCount];
        int totals = 0;
        for (int i = 0; i < 10; i++) {
            if (noStudentsListed[i] == true) {
                emptyTermNames[totals] = termSymbols[i];
                emptyTermPtrs[totals] = i;
                totals++;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectEmptyTerm));
        builder.setItems(emptyTermNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                saveTerm(emptyTermPtrs[item]);
            }
        });
        builder.create().show();
    }

    // This function sets the number of terms and weighting
    public void showTermCountPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectTermNumber));
        builder.setItems(termOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Hide all terms, then unhide the user's selection
                for (int i = 0; i < 6; i++) {
                    termLabels[i].setVisibility(View.GONE);
                    termWeightInputs[i].setVisibility(View.GONE);
                    for (int j=0; j<studentCount; j++) gradeCells[j][i].setVisibility(View.GONE);
                }
                // Item 0 to 4 stands for 2 to 6 terms, so item+2 columns are shown. Column 6, the
                // final grade, is shown for every choice.
                for (int k=0; k<item+2; k++) {
                    termLabels[k].setVisibility(View.VISIBLE);
                    termWeightInputs[k].setVisibility(View.VISIBLE);
                    for (int j=0; j<studentCount; j++) {
                        gradeCells[j][k].setVisibility(View.VISIBLE);
                        gradeCells[j][k].setText("\n");
                    }
                }
                    for (int j=0; j<studentCount; j++) {
                        gradeCells[j][6].setVisibility(View.VISIBLE);
                        gradeCells[j][6].setText("\n");
                    }

                // Set weighting percents
                if (item == 0) {
                    // The default weights always total 100 so calculation can run at once; six
                    // terms, for example, use 16+16+17+17+17+17.
                    termWeights[0] = 50; termWeights[1] = 50;
                    termWeightInputs[0].setText("50"); termWeightInputs[1].setText("50");
                } else if (item == 1) {
                    termWeights[0] = 33; termWeights[1] = 33; termWeights[2] = 34;
                    termWeightInputs[0].setText("33"); termWeightInputs[1].setText("33"); termWeightInputs[2].setText("34");
                } else if (item == 2) {
                    termWeights[0] = 25; termWeights[1] = 25; termWeights[2] = 25; termWeights[3] = 25;
                    termWeightInputs[0].setText("25"); termWeightInputs[1].setText("25"); termWeightInputs[2].setText("25");
                    termWeightInputs[3].setText("25");
                } else if (item == 3) {
                    termWeights[0] = 20; termWeights[1] = 20; termWeights[2] = 20; termWeights[3] = 20; termWeights[4] = 20;
                    termWeightInputs[0].setText("20"); termWeightInputs[1].setText("20"); termWeightInputs[2].setText("20");
                    termWeightInputs[3].setText("20"); termWeightInputs[4].setText("20");
                } else if (item == 4) {
                    termWeights[0] = 16; termWeights[1] = 16; termWeights[2] = 17; termWeights[3] = 17; termWeights[4] = 17; termWeights[5] = 17;
                    termWeightInputs[0].setText("16"); termWeightInputs[1].setText("16"); termWeightInputs[2].setText("17");
                    termWeightInputs[3].setText("17"); termWeightInputs[4].setText("17"); termWeightInputs[5].setText("17");
                }
                finalGradeHeader.setVisibility(View.VISIBLE);
                // The first termCount columns are the only ones that calculateFinalGrades,
                // saveTerm and buildTableText read.
                termCount = item+2;
                finalGradeReady = false;
            }
        });
        builder.create().show();
    }

    // This tests the weighting percents, then it calculates the final grades
    public void calculateFinalGrades() {
        // Verify that a template has been loaded for every term
        boolean readyToCalculate = true;
        for (int i=0; i<termCount; i++) {
            if (termSelected[i] == false) readyToCalculate = false;
        }

        // Verify that the weighting percents have a sum total of 100%
        int weightingTotal = 0;
        boolean weightingReady;
        for (int j=0; j<termCount; j++){
            try {
                // A weight that is blank or not an integer counts as 0 and adds nothing to the
                // total. The total must be exactly 100 before anything is calculated.
                weightingTotal += Integer.parseInt(termWeightInputs[j].getText().toString());
                termWeights[j] = Integer.parseInt(termWeightInputs[j].getText().toString());
            } catch (NumberFormatException nfe) {
                termWeights[j] = 0;
            }
        }
        if (weightingTotal == 100) weightingReady = true; else weightingReady = false;

        // Calculate the grades, if possible
        if (readyToCalculate == false || termCount == 0 || weightingReady==false) {
            // Both messages can appear when terms are missing and the weights also don't add up.
            if (termCount == 0 || readyToCalculate == false)
                showToast(getString(R.string.LoadAllTerms));
            if (weightingReady == false)
                showToast(getString(R.string.WeightingNot100));
        }
        else {
            // This flag is what lets the OutputNewTerm menu item save a new term.
            finalGradeReady = true;
            // The final column is formatted with "#.#" in the device locale, using DecimalFormat's
            // default half-even rounding rather than formatLocalized. Its separator can therefore
            // differ from the term columns.
            DecimalFormat df = new DecimalFormat("#.#");
            for (int i=0; i<studentCount; i++) {
                double gradeTotal = 0;
                int skippedTerms = 0;
                for (int j=0; j<termCount; j++) {
                    // First determine if the grade should be skipped in calculating the final grade
                    if (grades[i][j] != -1) {
                        skippedTerms += termWeights[j];
                        // Terms marked -1 add nothing, and the total is not rescaled by the
                        // remaining weights. Grades of 80 and 90 at 50/50 give 85, but 80 with the
                        // second term missing gives 40.
                        gradeTotal += (grades[i][j]*termWeights[j]/100);
                    }
                }
                // Column 6 holds the final grade, which buildTableText prints in the PDF.
                grades[i][6] = gradeTotal;
                // The final column uses the current term's scale from loadGradeScale, with the
                // same descending-interval rule as refreshGradeCells.
                if (gradeScaleEnabled) {
                    if (gradeTotal >= gradeLowerLimits[0]) gradeCells[i][6].setText(gradeSymbols[0] + "\n" + df.format(gradeTotal) + "%");
                    for (int n = 0; n < 29; n++) {
                        if (gradeTotal >= gradeLowerLimits[n+1] && gradeTotal < gradeLowerLimits[n])
                            gradeCells[i][6].setText(gradeSymbols[n+1] + "\n" + df.format(gradeTotal) + "%");
                    }
                }
                else gradeCells[i][6].setText(df.format(gradeTotal) + "%\n");
            }
        }
    }

    // This loads the grade scale of the current term
    public void loadGradeScale()
    {
        // This reads the current term's scale, used only for the final-grade column;
        // refreshGradeCells reads each source term's own scale.
        int scaleID = (currentYear*10000)+(currentMP*100)+currentPeriod;
        gradeScaleEnabled = prefs.getBoolean("gradeScaleStatus"+scaleID,false);
        String tempSymbols = prefs.getString("gradeSymbol"+scaleID,getString(R.string.DefaultGradeSymbolString)); String[] tSymbols = tempSymbols.split(",");
        String tempLimits = prefs.getString("gradeLowerLimit"+scaleID,getString(R.string.DefaultGradePercentLimitString)); String[] tLLimits = tempLimits.split(",");
        for (int i = 0; i< 30; i++) {
            gradeSymbols[i] = tSymbols[i+1];
            try {
                gradeLowerLimits[i] = Integer.parseInt(tLLimits[i+1].trim());
            } catch (NumberFormatException nfe) {
                gradeLowerLimits[i] = 0;
            }
        }
    }

    // This builds the pipe-delimited table text for the PDF report
    public String buildTableText() {
        String returnString;
        // The header row has three leading columns (first name, last name, a spacer), then one per
        // term and one for the final grade, termCount+4 in all. Student rows follow the same
        // layout, so a name containing "|" shifts its row by a column. The weighting row has no
        // final-grade cell and is padded by padRows, which takes this first row as the column
        // count.
        returnString = " | | ";

        // Determine the column headers -- add them to the table string
        for (int i=0; i<termCount; i++) returnString += "|"+termLabels[i].getText().toString().replace("\n", "");
        returnString += "|"+getString(R.string.FinalGrade);

        // Add the weighting percents to the table string
        returnString += "\n"+getString(R.string.WeightingPercent)+"| |";
        for (int i=0; i<termCount; i++) returnString += "|"+termWeights[i]+"%";

        // Add the empty row following headers
        returnString += "\n | | ";
        for (int i=0; i<termCount+1; i++) returnString += "| ";
        for (int i=0; i<studentCount; i++) {
            // Names
            returnString += "\n";
            returnString += studentFirstNames[i]+"|"+studentLastNames[i]+"| ";

            // Term grades
            for (int k=0; k<termCount; k++)
            {
                // -1 prints as a blank cell so later columns keep their positions.
                if (grades[i][k] == -1) returnString += "| ";// No grade for this term
                else
                    returnString += "|"+formatLocalized(grades[i][k])+"%";
            }

            // Add the final total
            returnString += "|"+formatLocalized(grades[i][6])+"%";
        }
        return returnString;
    }

    /*
     *************************************************************************************************
     ******************************************  Basics of the activity  *****************************
     *************************************************************************************************
     */

    // onBackPressed
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_bottom);
    }

    // onCreate(instance save)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Step 1: Let's grab the shared preferences from the user's Android file system
        prefs = getSharedPreferences("UserDB", privateMode);
        editor = prefs.edit();

        // Step 2: Get values passed by intents
        Bundle extras = getIntent().getExtras();
        // The extras bundle is required, and a missing one throws here. studentCount must not
        // exceed maxStudents (400), the size of every per-student array.
        studentCount = extras.getInt("studentNumber");
        currentYear = extras.getInt("currentYear");
        currentMP = extras.getInt("currentMP");
        currentPeriod = extras.getInt("currentPeriod");
        scale = extras.getFloat("scale");
        deviceType = extras.getString("deviceType");
        tabletSpacing = extras.getDouble("tabletSpacing");
        fontSize = extras.getInt("fontSize");
        className = extras.getString("className");
        titleBarShown = extras.getBoolean("titleBar");

        // Step 3: Load the decimal separator - the teacher's choice, or the one of the phone's current locale
        DecimalFormatSymbols defaultdseparator = DecimalFormatSymbols.getInstance(Locale.getDefault());
        // The teacher's stored separator is used first, and otherwise the device locale's.
        // formatLocalized treats anything but "." as a comma.
        decimalSeparator = prefs.getString("dseparator",defaultdseparator.getDecimalSeparator()+"");

        /* ********************** ***********************************************************
         * Right-to-left (RTL) layout for Arabic/Hebrew languages
         ************************************************************************************** */
        String localeValue = Locale.getDefault().toString();
        // Only Arabic and Hebrew set rtlLayout, which flips the PDF placement; Hebrew is matched
        // by the "iw" code that Locale reports.
        if (localeValue.substring(0, 2).equals("ar") || localeValue.substring(0, 2).equals("iw")) rtlLayout = true; else rtlLayout = false;

        /***********************************************************************************
         * The screen size decides the width of the grade columns
         *************************************************************************************/
        Point size = new Point(); getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x; screenHeight = size.y;

        // ************* GRAPHICAL INTERFACE COMPONENTS/CONTAINERS ***************
        //   (a) studentNamePanel          => Student name cells (scrolls vertically with the grades)
        //   (b) gradePanel                => Grade cells by student (scrolls horizontally with the term headers)
        //   (c) rootLayout                => Main container for the page
        //   ********************************************************************************
        final LinearLayout studentNamePanel = new LinearLayout(this);
        studentNamePanel.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout gradePanel = new LinearLayout(this);
        gradePanel.setOrientation(LinearLayout.VERTICAL);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setBackgroundColor(Color.rgb(240, 240, 240));

        // This creates the toolbar
        Toolbar actionBar = new Toolbar(this);
        setSupportActionBar(actionBar);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        actionBar.setTitleTextColor(0xFFFFFFFF);
        rootLayout.addView(actionBar);

        // Containers - terms, scrolling horizontally, then vertically
        LinearLayout termHeaderRow = new LinearLayout(this);
        termHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout termWeightRow = new LinearLayout(this);
        termWeightRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout termView = new LinearLayout(this);
        termView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weightingView = new LinearLayout(this);
        weightingView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout bottomView = new LinearLayout(this);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout studentView = new LinearLayout(this);
        studentView.setOrientation(LinearLayout.HORIZONTAL);

        // Scrollviews
        final ScrollView scrollView1 = new ScrollView(this);
        scrollView1.setScrollbarFadingEnabled(false); scrollView1.setHorizontalFadingEdgeEnabled(false);
        headerScroll = new ObservableScrollView(this);
        headerScroll.setScrollbarFadingEnabled(false); // For terms
        bodyScroll = new ObservableScrollView(this);
        bodyScroll.setScrollbarFadingEnabled(false); // For students/grades

        // Scroll views
        headerScroll.setScrollViewListener(new DataSelectedListener() {
            @Override
            public void onDateSelected(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                bodyScroll.scrollTo(x, y); // update bottom table by header table
            }
        });
        bodyScroll.setScrollViewListener(new DataSelectedListener() {
            @Override
            public void onDateSelected(ObservableScrollView scrollView, int x, int y,
                                       int oldx, int oldy) {
                headerScroll.scrollTo(x, y); // update header by bottom table
            }
        });

        // Load teacher's done/late point values
        String tempSymbols = prefs.getString("DoneLateSymbols",getString(R.string.DoneLateSymbols));
        // The done/late values default to 100, 100 and 0 after the leading blank field. The stored
        // string must hold integers in fields 1 to 3, or parseInt throws during onCreate.
        String tempPercents = prefs.getString("DoneLatePercent"," ,100,100,0, ");
        String [] percentArray, symbolArray;
        symbolArray = tempSymbols.split(","); percentArray = tempPercents.split(",");
        for (int i=0; i<3; i++)
        {
            doneLateSymbols[i] = symbolArray[i+1];
            doneLatePercents[i] = Integer.parseInt(percentArray[i+1]);
        }
        
        // Load the term names (default or teacher created)
        String[] tempSymbols1 = new String[10];
        for (int m=0; m<10; m++)
        {
            tempSymbols1[m] = prefs.getString("defautlMPSymbol"+(m+1),getString(R.string.Term)+" "+(m+1));
            // The per-year key is built by string concatenation, so year 3 and slot 4 read
            // "defaultMPSymbol304". When it is absent, the global name keyed from slot m+1 is
            // used, and failing that the Term string plus m+1.
            termSymbols[m] = prefs.getString("defaultMPSymbol"+(currentYear*10)+m, tempSymbols1[m]);
        }

        // Select Terms button
        selectTermsButton = new Button(this);
        selectTermsButton.setText(getString(R.string.SelectNumberOfTerms));
        selectTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermCountPicker();
            }
        });

        // Initialize other variables
        for (int i=0; i<6; i++) termSelected[i] = false;

        // Calculate grade button
        calculateButton = new Button(this);
        calculateButton.setText(getString(R.string.CalculateFinalGrade));
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateFinalGrades();
            }
        });

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        // Cell variables
        int studNamePx, studAssgnPx;
        // Converts 40 dp to pixels with rounding; at scale 2.0 this is 80 px, the height of every
        // cell.
        int px = (int) (40 * scale + 0.5f);

        // Specially formatted leftmost column header and the rightmost one
        studNamePx = (int) (150 * scale + 0.5f);
        // Columns are 120 dp wide in landscape and on larger devices; portrait phones and
        // "stablet" devices get 80 dp. deviceType must be set whenever the screen is taller than
        // it is wide.
        if (screenWidth > screenHeight) studAssgnPx = (int) (120 * scale + 0.5f);
        else {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) studAssgnPx = (int) (80 * scale + 0.5f);
            else studAssgnPx = (int) (120 * scale + 0.5f);
        }

        // Adding the buttons to buttonRow
        buttonRow.addView(selectTermsButton); buttonRow.addView(calculateButton);

        // Twice the cell height plus a small margin lets this label sit beside both the term-name
        // row and the weighting row.
        LinearLayout.LayoutParams leftmostlillo = new LinearLayout.LayoutParams(studNamePx, (int) (px*2 + scale*6));
        weightingHeader = new TextView(this);
        weightingHeader.setLayoutParams(leftmostlillo);
        weightingHeader.setBackgroundColor(Color.LTGRAY);
        weightingHeader.setGravity(Gravity.BOTTOM | Gravity.END);
        weightingHeader.setText(getString(R.string.WeightingPercent));
        weightingHeader.setTextSize(fontSize+4);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(2,1,2,1);

        // Term name cells
        for (int i=0; i<6; i++) {
            // Header cell that holds the term name
            termLabels[i] = new TextView(this);
            termLabels[i].setBackgroundResource(R.drawable.background_grey_with_corners); // The background
            termLabels[i].setTextColor(Color.BLACK);
            termLabels[i].setId(100+i);
            termLabels[i].setWidth(studAssgnPx);
            termLabels[i].setHeight(px);
            termLabels[i].setText(getString(R.string.SelectTermText));
            termLabels[i].setGravity(Gravity.CENTER);
            termLabels[i].setVisibility(View.GONE);
            termLabels[i].setSingleLine(false); // The term name is followed by a line break

            // Now set the click listener
            final int j=i;
            termLabels[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTermPicker(j);
                }
            });

            // Set the weighting percents
            termWeightInputs[i] = new EditText(this);
            termWeightInputs[i].setGravity(Gravity.CENTER_HORIZONTAL);
            termWeightInputs[i].setWidth(studAssgnPx);
            termWeightInputs[i].setHeight(px);
            termWeightInputs[i].setBackgroundColor(Color.rgb(220, 220, 220));
            termWeightInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER); // Only enables input of numeric characters
            termWeightInputs[i].setVisibility(View.GONE);
        }
        finalGradeHeader = new TextView(this); // Final grade column header - this is the ONLY special rightmost header
        finalGradeHeader.setBackgroundResource(R.drawable.background_grey_with_corners); // The background
        finalGradeHeader.setTextColor(Color.BLACK);
        finalGradeHeader.setWidth(studAssgnPx);
        finalGradeHeader.setHeight(px);
        finalGradeHeader.setText(getString(R.string.CombineFinalGradeHeader));
        finalGradeHeader.setGravity(Gravity.CENTER);
        finalGradeHeader.setVisibility(View.GONE);
        finalGradeHeader.setSingleLine(false);

        // Gray filler at the end of the weighting row
        TextView weightingTopRightLillo = new TextView(this);
        weightingTopRightLillo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        weightingTopRightLillo.setBackgroundColor(Color.rgb(220, 220, 220));

        // Student name cells in the leftmost column
        for (int i=0; i<studentCount; i++) {
            studentNameViews[i] = new TextView(this);
            studentNameViews[i].setTextColor(Color.rgb(30, 30, 30));
            studentNameViews[i].setBackgroundResource(R.drawable.border_bottom_right_line);
            studentNameViews[i].setWidth(studNamePx);
            studentNameViews[i].setHeight(px);
            studentNameViews[i].setGravity(Gravity.CENTER);
            studentRows[i] = new LinearLayout(this);
            studentRows[i].setOrientation(LinearLayout.HORIZONTAL);
            studentRows[i].addView(studentNameViews[i]);
            studentNamePanel.addView(studentRows[i]);
        }

        // Load student names
        String tempStudent;
        int studentNumber;
        for (int i=0; i<studentCount; i++)
        {
            studentNumber = (currentYear*10000000)+(currentMP*100000)+(currentPeriod*1000)+i;
            tempStudent = prefs.getString("student"+studentNumber," ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            String[] records = tempStudent.split(",");
            studentFirstNames[i] = records[1];
            studentLastNames[i] = records[2];
            studentNameViews[i].setText(studentFirstNames[i]+" "+studentLastNames[i]);
        }

        // Term labels and weight inputs are added in column order 0 to 5 so they line up with the
        // gradeCells columns. The final header and the gray filler come last, over column 6.
        for (int i=0; i<6; i++)
        {
            termHeaderRow.addView(termLabels[i]); // Term names
            termWeightRow.addView(termWeightInputs[i]); // Weighting percents
        }

        // Add the final views - Select Terms/Calculate/Weighting Headers
        termWeightRow.addView(weightingTopRightLillo);
        termHeaderRow.addView(finalGradeHeader);

        for (int i=0; i<studentCount; i++) {
            gradeRows[i] = new LinearLayout(this);
            gradeRows[i].setOrientation(LinearLayout.HORIZONTAL);
            gradeRows[i].setBackgroundResource(R.drawable.border_bottom_grayline);

            // Seven cells per row: columns 0 to 5 hold the terms and 6 holds the final grade, all
            // hidden until a term count is chosen.
            for (int j = 0; j < 7; j++)
            {
                gradeCells[i][j] = new TextView(this);
                gradeCells[i][j].setTextColor(Color.rgb(60,60,60));
                gradeCells[i][j].setBackgroundResource(R.drawable.border_right_line);
                gradeCells[i][j].setWidth(studAssgnPx);
                gradeCells[i][j].setHeight(px);
                gradeCells[i][j].setVisibility(View.GONE);
                gradeCells[i][j].setSingleLine(false);
                gradeCells[i][j].setGravity(Gravity.CENTER);
                gradeRows[i].addView(gradeCells[i][j]);
            }
            gradePanel.addView(gradeRows[i]);
        }

        // Adding elements to their respective views/containers
        termView.addView(termHeaderRow); // The term headers only scroll horizontally
        termView.addView(termWeightRow);
        weightingView.addView(weightingHeader);
        weightingView.addView(headerScroll);
        headerScroll.addView(termView);
        bodyScroll.addView(gradePanel);
        bottomView.addView(bodyScroll);
        studentView.addView(studentNamePanel);
        studentView.addView(bottomView);
        scrollView1.addView(studentView);
        rootLayout.addView(buttonRow);
        rootLayout.addView(weightingView);
        rootLayout.addView(scrollView1);

        // This function refreshes the grade scale symbols for the selected year/terms/period
        loadGradeScale();

        setContentView(rootLayout);
    }

    // onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_combine_terms, menu);

        return true;
    }

    // onOptionsItemSelected (call functions in buttons listed in onCreateOptionsMenu)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // Intents
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_bottom);
                break;

            case R.id.Help:
                Intent HelpActivity = new Intent(CombineTermGrades.this,HelpIndividual.class);
                HelpActivity.putExtra("tabletSpacing",tabletSpacing);
                HelpActivity.putExtra("fontSize",fontSize);
                HelpActivity.putExtra("helpType","combineTerms");
                HelpActivity.putExtra("titleBar",titleBarShown);
                CombineTermGrades.this.startActivity(HelpActivity);
                overridePendingTransition(R.anim.enter_from_top,R.anim.stay_in_place);
                break;

            case R.id.HelpVideo:
                boolean installed;
                try {
                    PackageManager pm = getPackageManager();
                    pm.getApplicationInfo("com.google.android.youtube", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }

                if (installed) {  startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=8T5HXjg4_Os")));  }
                else {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=8T5HXjg4_Os")));
                    Log.i("Video", "Video Playing....");
                }
                break;

            case R.id.PrintPDF:
                pendingExportMode = "print";
                // Ask for the storage permission if necessary (Android 6.0 and later)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) exportPdf("print");
                else {
                    // Below Android 6.0 storage permission comes with the install, so the export
                    // runs at once. From 6.0 on it is checked at run time, and a granted request
                    // starts the export that was picked.
                    int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWritePermission == PackageManager.PERMISSION_GRANTED) exportPdf("print");
                    else {
                        // Request code 10 must match the case in onRequestPermissionsResult.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) showPermissionRationale("pdf");
                        else ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
                    }
                }
                break;

            case R.id.OutputNewTerm:
                // Saving is allowed only after calculateFinalGrades has succeeded once.
                if (finalGradeReady) showEmptyTermPicker();
                else showToast(getString(R.string.FirstCalculateGrade));
                break;

            case R.id.ViewPDF:
                pendingExportMode = "view";
                // Ask for the storage permission if necessary (Android 6.0 and later)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) exportPdf("view");
                else {
                    int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWritePermission == PackageManager.PERMISSION_GRANTED) exportPdf("view");
                    else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActivityCompat.requestPermissions(CombineTermGrades.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10); // Request is not synchronous!
                                        }
                                    }).show();
                        }
                        else
                        {
                            // Request the permissions
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
                        }
                    }
                }
                break;

            case R.id.EmailPDF:
                pendingExportMode = "email";
                // Ask for the storage permission if necessary (Android 6.0 and later)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) exportPdf("email");
                else {
                    int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWritePermission == PackageManager.PERMISSION_GRANTED) exportPdf("email");
                    else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            Snackbar.make(rootLayout, getString(R.string.ApprovePDFStorage), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.Continue), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActivityCompat.requestPermissions(CombineTermGrades.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10); // Request is not synchronous!
                                        }
                                    }).show();
                        }
                        else
                        {
                            // Request the permissions
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
                        }
                    }
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // onPrepareOptionsMenu (hides the Help item)
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem settingsItem = menu.findItem(R.id.Help);
        // The Help item is always hidden on this screen, though its handler stays in
        // onOptionsItemSelected.
        settingsItem.setVisible(false);

        return true;
    }

    @Override
    public void onInit(int status) {
        // Not needed for this app
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        // Check which request we're responding to
        switch (requestCode) {
            case 10: // App is asking for permission to write files to the SDCARD
                // If the request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0) || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission was denied - if the teacher asked not to be asked again,
                    // point them to the app settings
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))) showStoragePermissionDeniedDialog("pdf");
                }
                else {
                    // Permission was granted
                    TeacherAidePro ta = new TeacherAidePro();
                    ta.onStoragePermissionGranted();
                    if (pendingExportMode != null) exportPdf(pendingExportMode);
                }
                break;

            default:
                break;
        }
    }
}
