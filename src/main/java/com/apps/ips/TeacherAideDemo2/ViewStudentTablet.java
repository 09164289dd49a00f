/*
 * Shows one student's stored details next to a scrolling list of the class's students, and lets
 * the user call, text, e-mail, map, share, edit, deactivate or delete that student. Each student
 * record is kept in shared preferences as one comma-joined string, under a key built from year,
 * term, class and list position. loadStudent splits the selected record into fields, saveStudent
 * joins them back, and deleteStudent moves later records down one slot. onCreate builds the views
 * once and keeps them in fields. buildLayout then detaches them and reattaches only the rows whose
 * values are non-empty, using a portrait or landscape arrangement chosen by comparing screen width
 * and height. A tap in the list saves the current student before the next one is loaded, because
 * the activity's fields are the only copy of the selected student that these methods share.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity whose fields hold the selected student's decoded record and the views built in
 * onCreate. Methods read and write these shared fields rather than passing values, so loadStudent
 * has to run before buildLayout, shareContact or saveStudent use them; saving before a load would
 * write whatever the fields held then.
 */
public class ViewStudentTablet extends android.support.v7.app.AppCompatActivity {
    /**
     * Year, term and class positions come from the launching intent. Together they form the
     * numeric prefix of the per-student and per-class preference keys this screen reads and
     * writes.
     */
    int currentYear, currentTerm, currentClass;
    String className, classCode, registrationCode;
    int studentCount, dateCount, assignmentCount; //number of students, dates and assignments in this class
    /**
     * Both come from the UserDB preferences file opened in onCreate. Reads go through prefs and
     * writes through this one editor; the pending writes take effect at the commit calls in
     * saveStudent and deleteStudent.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs; //key/value data file to save settings and entered data
    int prefsMode = 0; //private prefs only
    /**
     * Decoded from field 18 of the record. It is flipped by the Status menu item, written back by
     * saveStudent and shown as the Status item's title by onPrepareOptionsMenu.
     */
    boolean inactive;
    
    //Details for each student
    String studentRecord, firstName, lastName, groupName, nickname;
    /**
     * Text fields decoded by loadStudent. An empty string means the value is absent, and
     * buildLayout and shareContact then leave out the matching row or line, so these must never be
     * null once a student is loaded.
     */
    String primaryPhone, email, parent1Name, parent1Phone, parent1Email, parent2Name;
    String parent1AltPhone, parent2Phone, parent2Email, parent2AltPhone, advisorName, studentId;
    /**
     * Boolean wrappers, so the string concatenation in saveStudent writes them as true or false,
     * the same text loadStudent compares against when decoding.
     */
    Boolean reminderSet;
    Boolean flagged; //student is flagged
    /**
     * Milliseconds since the epoch, taken from field 22. A value of zero, which is also the result
     * of an unparseable field, makes buildLayout leave the birthday rows out.
     */
    long birthDate;
    String gender, street, city, state, zip;
    String customValue1, customValue2, customValue3, customValue4;
    /**
     * Labels for the four custom fields. onCreate fills them from elements 1 to 4 of the
     * comma-separated customStudent preference, and they are shown above customValue1 to
     * customValue4.
     */
    String[] customNames = new String [4];
    
    /**
     * Shared by every list button. A button's id is its list position plus 100, so subtracting 100
     * gives back the position. The method then reloads, rebuilds, rehighlights, refreshes the menu
     * title and sets the name caption, which loadStudent does not touch.
     */
    View.OnClickListener studentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { //save current student, then show the student whose button was clicked
            // Saving before selectedIndex changes writes any in-memory change, such as a status
            // toggle, to the old student's slot and not to the new one.
            saveStudent();
            selectedIndex = view.getId() - 100;
            loadStudent();
            buildLayout();
            highlightSelected();
            invalidateOptionsMenu();
            nameText.setText(firstName + " " + lastName);
            }
        };
    /**
     * maxStudents sizes the button array below. List positions index that array directly, so a
     * class's student count has to stay within 400 on this screen. selectedIndex is the position
     * of the student whose record is currently loaded.
     */
    int maxStudents = 400, selectedIndex;

    //For resizing and changing current layout and screen sizes
    LinearLayout rootLayout, leftPanel, bodyLayout;
    /**
     * Card containers for contact details, general info and each parent, plus the portrait column
     * that stacks them. They are created once in onCreate and emptied and refilled by every
     * buildLayout call.
     */
    LinearLayout infoSection, contactSection, parent1Section, parent2Section, contentLayout;
    LinearLayout emailRow, phoneRow, addressRow, photoColumn;
    LinearLayout parent1LabelRow, parent1PhoneRow, parent1AltPhoneRow, parent1EmailRow;
    LinearLayout parent2LabelRow, parent2AltPhoneRow, parent2PhoneRow, parent2EmailRow;
    LinearLayout customLeftColumn, customRightColumn, customRow;
    TextView headerSpacer, infoSpacer, parent1Spacer, parent2Spacer, footerSpacer;
    /**
     * mainColumn stacks the cards in landscape, where it takes the place of contentLayout.
     * spareRow, spareColumn and parent2Column are created in onCreate and cleared by buildLayout.
     */
    LinearLayout mainColumn, parent2Column, spareRow, spareColumn;
    ScrollView contentScroll;
    /**
     * Display size in pixels, measured once in onCreate. A width no greater than the height
     * selects the portrait arrangement everywhere it is tested, so a square screen counts as
     * portrait.
     */
    int screenWidth, screenHeight;
    TextView advisorText, advisorLabel, birthdayLabel, birthdayText;
    FrameLayout photoFrame;
    ImageView photoView;
    boolean photoFound;
    /**
     * Passed by the caller. Several size choices test for phone or stablet and treat any other
     * value as a tablet; one padding choice tests ltablet and mtablet directly.
     */
    String deviceType;
    
    //Student data display
    TextView nameText, idText, phoneText, emailText, addressText; //at the top
    TextView parent1LabelText, parent1PhoneText, parent1AltPhoneText, parent1EmailText;
    TextView parent2LabelText, parent2PhoneText, parent2AltPhoneText, parent2EmailText;
    /**
     * Index 0 to 3 of both arrays corresponds to customValue1 to customValue4 and customNames[0]
     * to customNames[3]; buildLayout places indexes 0 and 2 in the left column and 1 and 3 in the
     * right.
     */
    TextView[] customLabels = new TextView [4], customValueViews = new TextView [4];
    
    /**
     * One button per list position, created in onCreate with id position + 100. highlightSelected
     * and refreshStudentNames walk only the first studentCount entries; the rest stay null.
     */
    TextView[] studentButtons = new TextView [maxStudents];
    LinearLayout studentList;
    /**
     * scrollToStudent scrolls this view. It holds studentList, which is wrapped in
     * studentListPanel.
     */
    ScrollView studentListScroll;
    LinearLayout studentListPanel; //panel to surround ScrollView of student buttons for margins

    /**
     * Used only in portrait, where it layers photoFrame on top of contentLayout inside
     * contentScroll.
     */
    FrameLayout contentFrame;
    String orientationSetting;
    double tabletSpacing; //spacing factor for boxes
    /**
     * Multiplier applied to fixed sizes throughout. For example, list buttons are 70 * scale
     * pixels tall, which is 140 pixels at a scale of 2.0.
     */
    float scale;
    final int baseValue = 34;
    int baseFontSize;
    /**
     * Set in onCreate from the screen size and orientation. photoHeight also sets the portrait top
     * padding, the fade distance and the tip text offset.
     */
    int photoWidth, photoHeight, padding;

    //Tip message screen
    boolean tipShowing;
    /**
     * Replaced by a new layout on each showTip call; a tap only hides it with visibility GONE.
     */
    LinearLayout tipOverlay;
    boolean titleBarVisible = false;
    boolean firstTime = false;
    
    private void showToast(String message){
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        }

    /**
     * ACTION_DIAL opens a dialer with the number filled in rather than placing the call. If no app
     * can handle it, the exception is caught, a toast is shown and the failure is logged.
     */
    private void dialPhone(String phone) {
        try {
           Intent intent = new Intent(Intent.ACTION_DIAL);
           intent.setData(Uri.parse("tel:" + phone));
           startActivity(intent);
        }
        
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.NoPhoneAvailable), Toast.LENGTH_LONG).show();
            Log.e("TeacherAidePro", "Call failed", ex);
            }
        }

    /**
     * Fills in only the recipient, as a one-element EXTRA_EMAIL array. Callers pass the person's
     * name as subject, and it appears only in the chooser title, between the EmailHeader and
     * WithText strings.
     */
    private void sendEmail(String subject, String email) {
    //E-mail with no attachments
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
    emailIntent.setType("text/html");
    startActivity(Intent.createChooser(emailIntent, getString(R.string.EmailHeader) + " " + subject + " " + getString(R.string.WithText)));
    }
  
    /**
     * Waits 250 ms so the list has been laid out before it scrolls. The offset assumes each button
     * is exactly 70 * scale pixels tall, as set in onCreate: at scale 2.0, index 5 scrolls to 5 *
     * 140 = 700.
     */
    public void scrollToStudent (final int index) {
        //after a short delay to allow the view to load, scroll the student list
        Handler handler = new Handler();
        // A Handler created here posts to the main thread's looper, so the delayed scroll runs on
        // the UI thread.
        handler.postDelayed(new Runnable () {
            public void run() {
                int buttonHeight = (int) (70 * scale);
                studentListScroll.smoothScrollTo(0, index * buttonHeight);
                }
            }, 250);
        }

    /**
     * Asks before dialing. Callers pass numbers already reduced to digits and an optional leading
     * plus. The title puts contactName straight after the Call string, so any space between them
     * must come from the resource.
     */
    public void confirmCall (final String contactName, final String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Call) + contactName)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialPhone(phoneNumber);
                    }
                })
            .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                     //call canceled
                     }
                });
     AlertDialog deletePhoneAlert = builder.create();
     deletePhoneAlert.show();
        }
  
  //When back button is pressed, save and return to previous screen
  @Override
      public void onBackPressed() {
      saveStudent();
      // return to previous screen
      finish();
      }

    /**
     * After confirmation, removes the selected student by moving every later slot down one
     * position across the five per-student keys (student, sNotes, a, as and aCom). It then deletes
     * the last slot and stores the smaller count. For example, with 5 students and deleteIndex 1,
     * slots 2, 3 and 4 are copied to 1, 2 and 3, slot 4 is removed and the count becomes 4.
     */
    protected void deleteStudent() {
        // Copied into a final local because the dialog's anonymous listener can only capture
        // effectively final values, and it fixes the slot to the student shown when Delete was
        // chosen.
        final int deleteIndex = selectedIndex;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(firstName + " " + lastName + " " + getString(R.string.WillBeDeleted))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                    //For each student record after the deleted student
                    for (int j = deleteIndex; j < studentCount - 1; j++) {
                    
                        // Per-student key number: year * 10,000,000 + term * 100,000 + class *
                        // 1,000 + position. Year 3, term 2, class 4 and position 15 give
                        // 30,204,015. Keys stay distinct only while the position is below 1,000
                        // and the class and term are below 100, and year * 10,000,000 alone passes
                        // the int limit above year 214.
                        int z = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + j;
                    
                        //Move student to prior slot (j from j + 1)
                        String studentRecord = prefs.getString("student" + (z + 1), " ,,,,,0,0,,,,,,,,,,false,Email,, ,");
                        prefsEditor.putString("student" + (z), studentRecord);
                    
                        //Move student note to prior slot (j from j + 1)
                        studentRecord = prefs.getString("sNotes" + (z + 1), "");
                        prefsEditor.putString("sNotes" + (z), studentRecord);
                    
                        //Move assignment data to prior slot (j from j + 1)
                        studentRecord = prefs.getString("a" + (z + 1), "");
                        prefsEditor.putString("a" + (z), studentRecord);
                    
                        //Move assignment status to prior slot (j from j + 1)
                        studentRecord = prefs.getString("as" + (z + 1), "");
                        prefsEditor.putString("as" + (z), studentRecord);
                        
                        //Move assignment comments to prior slot (j from j + 1)
                        studentRecord = prefs.getString("aCom" + (z + 1), "");
                        prefsEditor.putString("aCom" + (z), studentRecord);
                        
                        }
                
                    //Selected student record to be deleted is in last slot: studentCount - 1
                    int y = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + studentCount - 1;
                    prefsEditor.remove("student" + (y));
                    
                    //Remove assignment data for student record
                    y = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + studentCount - 1;
                    prefsEditor.remove("a" + (y));
                
                    //Remove assignment status for student record
                    prefsEditor.remove("as" + (y));
                
                    //Remove student note for student record
                    prefsEditor.remove("sNotes" + (y));
                    
                    //Remove assignment comments for student record
                    prefsEditor.remove("aCom" + (y));

                    //Write out new decremented student count               
                    y = (currentYear * 10000) + (currentTerm * 100) + (currentClass);
                    --studentCount;
                    prefsEditor.putInt("studentNumber" + y, studentCount);
                    // commit writes synchronously, so the shifted records and the new count are
                    // stored before finish closes the screen.
                    prefsEditor.commit();

                    // No saveStudent call comes before finish. This keeps the deleted student's
                    // in-memory fields from being written over the record that has just moved into
                    // deleteIndex.
                    finish();
                    }
                })
            .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                     //do nothing
                     }
                });
        AlertDialog alert = builder.create();
        alert.show();
        }
  
    //Load student data from preferences into variables
    public void loadStudent() {
    
        // Same key formula as deleteStudent and saveStudent, so this reads the slot that
        // saveStudent writes for the same selectedIndex.
        int z = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + selectedIndex;
        // A missing key yields this placeholder record, with blank name fields and a status of
        // false, so the indexing below still works for an empty slot.
        studentRecord = prefs.getString("student" + z, " ,,,,,0,,,,,,,,,,false,Email,,false,false,Email,,0,Not Set,,,,,,,,, ,");
        // saveStudent adds a padding element at each end. Fields therefore start at index 1, and
        // trailing empty fields survive String.split, which drops trailing empty strings. The
        // split must give at least 32 pieces or the indexing throws. Values are not escaped, so a
        // comma inside any field shifts every later field.
        String[] nameList = studentRecord.split(",");
        firstName = nameList[1]; lastName = nameList[2]; primaryPhone = nameList[3];
        email = nameList[4]; nickname = nameList[5]; parent1Name = nameList[6];
        parent1Phone = nameList[7]; parent1Email = nameList[8]; parent1AltPhone = nameList[9];
        parent2Name = nameList[10]; parent2Phone = nameList[11]; parent2Email = nameList[12]; parent2AltPhone = nameList[13];
        advisorName = nameList[14];
        
        // Only the exact text true sets the flag. Anything else, including an empty field, reads
        // as false; the same rule applies to inactive and flagged below.
        if (nameList[15].equals("true")) reminderSet = true;
        else reminderSet = false;
        
        classCode = nameList[16];
        studentId = nameList[17]; //student ID code
        
        if (nameList[18].equals("true")) inactive = true;
        else inactive = false;
        
        if (nameList[19].equals("true")) flagged = true;
        else flagged = false;
        
        registrationCode = nameList[20];
        groupName = nameList[21];
        
        // An empty or malformed field becomes 0, which buildLayout treats as no birthday and so
        // hides the rows.
        try {birthDate = Long.parseLong(nameList[22]);} catch(NumberFormatException nfe) {birthDate = 0;}
        
        gender = nameList[23];
        street = nameList[24]; city = nameList[25]; state = nameList[26]; zip = nameList[27];
        customValue1 = nameList[28]; customValue2 = nameList[29]; customValue3 = nameList[30]; customValue4 = nameList[31];

        // Age is counted in 365-day years and 30-day months, with no calendar adjustment. For
        // 3,000 days, 3000 / 365 gives 8 years and the remaining 80 days / 30 give 2 months. The L
        // suffix keeps the year's 31,536,000,000 ms in long arithmetic, beyond the int range.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        Date bDate = new Date (birthDate);
        long age = (System.currentTimeMillis() - bDate.getTime());
        birthdayText.setText(sdf.format(bDate) + "   " + (String.valueOf(age /1000/60/60/24/365)) +
        getString(R.string.YearsOld) + " " +  String.valueOf((age % (1000L*60*60*24*365)) / (1000L*60*60*24*30)) + getString(R.string.MonthsOld));
        
        //Display data in the appropriate TextView objects
        idText.setText(studentId); phoneText.setText(primaryPhone); emailText.setText(email);
        advisorText.setText(advisorName);
        // Street goes on the first line, and city, state and zip on the second, to fit
        // addressText's two-line limit and its height of two rows.
        addressText.setText(street + "\n" + city + ", " + state + " " + zip);
        parent1LabelText.setText("  " + getString(R.string.Parent1Info) + " - " + parent1Name);
        parent1PhoneText.setText(parent1Phone); parent1AltPhoneText.setText(parent1AltPhone); parent1EmailText.setText(parent1Email);
        parent2LabelText.setText("  " + getString(R.string.Parent2Info) + " - " + parent2Name);
        parent2PhoneText.setText(parent2Phone); parent2AltPhoneText.setText(parent2AltPhone); parent2EmailText.setText(parent2Email);
        customValueViews[0].setText(customValue1); customValueViews[1].setText(customValue2);
        customValueViews[2].setText(customValue3); customValueViews[3].setText(customValue4);
        }
    
    /**
     * Reattaches the views made in onCreate for the current student. The containers it fills are
     * emptied first, then each row or card is added only if one of its values is non-empty. In
     * portrait the list sits beside a scroll view whose frame draws the photo over the cards' top
     * padding. In landscape the list, a fixed photo column and a scroll view of cards sit side by
     * side.
     */
    public void buildLayout () {
        // Run first so the image and the frame colour match the student whose fields are now
        // loaded.
        loadPhoto();
        
        //Clear previous layout, in the event of going back and forth from tip screen
        //and other actions that cause a complete layout rebuild
        leftPanel.removeAllViews(); infoSection.removeAllViews();
        contactSection.removeAllViews(); parent1Section.removeAllViews(); parent2Section.removeAllViews();
        contentLayout.removeAllViews();
        photoColumn.removeAllViews(); mainColumn.removeAllViews(); spareColumn.removeAllViews();
        parent2Column.removeAllViews(); spareRow.removeAllViews(); contentScroll.removeAllViews();

        if (screenWidth <= screenHeight) { //being built for portrait
        
            // The portrait body is the list followed by leftPanel. Clearing first drops whatever
            // an earlier build left in bodyLayout.
            bodyLayout.removeAllViews();
            bodyLayout.addView(studentListPanel);
            bodyLayout.addView(leftPanel);

            // Emptied before contentLayout and photoFrame are added back below, since both may
            // still be here from the previous portrait build.
            contentFrame.removeAllViews();
            contentLayout.addView(headerSpacer);       
            // Contact rows are added in a fixed order: phone, e-mail, then address. The contact
            // card itself is attached further down only if at least one of them was added.
            if (!primaryPhone.equals("")) contactSection.addView(phoneRow);
            if (!email.equals("")) contactSection.addView(emailRow);
            if (!street.equals("")) contactSection.addView(addressRow);        
            if (!advisorName.equals("")) {infoSection.addView(advisorLabel); infoSection.addView(advisorText);}
            if (birthDate != 0) {infoSection.addView(birthdayLabel); infoSection.addView(birthdayText);}
            // customRow is added only when at least one custom value is set. Its two columns are
            // filled just below, so an empty column takes no height.
            if (!customValue1.equals("") || !customValue2.equals("") || !customValue3.equals("") || !customValue4.equals("")) {
                infoSection.addView(customRow);
                }

            //Fill the left and right columns with only as many items as are actually used
            customLeftColumn.removeAllViews();
            customRightColumn.removeAllViews();        
            // Fields 1 and 3 go in the left column and fields 2 and 4 in the right. With only
            // fields 2 and 3 set, each column shows one field and the two sit side by side.
            if (!customValue1.equals("")) {customLeftColumn.addView(customLabels[0]); customLeftColumn.addView(customValueViews[0]);}
            if (!customValue2.equals("")) {customRightColumn.addView(customLabels[1]); customRightColumn.addView(customValueViews[1]);}
            if (!customValue3.equals("")) {customLeftColumn.addView(customLabels[2]); customLeftColumn.addView(customValueViews[2]);}
            if (!customValue4.equals("")) {customRightColumn.addView(customLabels[3]); customRightColumn.addView(customValueViews[3]);}

            // Each card and its spacer are attached only when at least one of its values is set.
            // For example, a student with only a birth date gets the info card holding just the
            // birthday label and text.
            if (!primaryPhone.equals("") || !email.equals("") || !street.equals("")) contentLayout.addView(contactSection);
            if (birthDate != 0 || !advisorName.equals("") ||
            !customValue1.equals("") || !customValue2.equals("") || !customValue3.equals("") || !customValue4.equals("")) {
                contentLayout.addView(infoSpacer); contentLayout.addView(infoSection);
                }
            // Parent 1's card appears if the name or any contact value is set. Its label row is
            // added before the detail rows so it stays at the top.
            if (!parent1Name.equals("") || !parent1Phone.equals("") || !parent1AltPhone.equals("") || !parent1Email.equals("")) {
                contentLayout.addView(parent1Spacer); contentLayout.addView(parent1Section);            
                parent1Section.addView(parent1LabelRow);
                }
            // These checks also run when the card was not attached. The card is skipped only when
            // all these values are empty, so none of them adds a row in that case.
            if (!parent1Phone.equals("")) parent1Section.addView(parent1PhoneRow);
            if (!parent1AltPhone.equals("")) parent1Section.addView(parent1AltPhoneRow);
            if (!parent1Email.equals("")) parent1Section.addView(parent1EmailRow);
            if (!parent2Name.equals("") || !parent2Phone.equals("") || !parent2AltPhone.equals("") || !parent2Email.equals("")) {
                contentLayout.addView(parent2Spacer); contentLayout.addView(parent2Section);            
                parent2Section.addView(parent2LabelRow);
                }
            if (!parent2Phone.equals("")) parent2Section.addView(parent2PhoneRow);
            if (!parent2AltPhone.equals("")) parent2Section.addView(parent2AltPhoneRow);
            if (!parent2Email.equals("")) parent2Section.addView(parent2EmailRow);        
        
            contentLayout.addView(footerSpacer);
            // Portrait nesting is contentScroll, then contentFrame, then contentLayout and
            // photoFrame. photoFrame is added second, so the FrameLayout draws it over
            // contentLayout's top padding, and the scroll listener from onCreate slides and fades
            // the image as the cards move up.
            contentScroll.addView(contentFrame);

            contentFrame.addView(contentLayout);
            contentFrame.addView(photoFrame);

            leftPanel.addView(contentScroll);       
            }
            
        else { //set up layout for landscape orientation
            // In landscape the photo sits in its own column next to the cards and does not scroll
            // with them.
            photoColumn.addView(photoFrame);

            // mainColumn takes the place of contentLayout here and receives the same spacers and
            // cards under the same conditions and in the same order.
            mainColumn.addView(headerSpacer);            
            if (!primaryPhone.equals("")) contactSection.addView(phoneRow);
            if (!email.equals("")) contactSection.addView(emailRow);
            if (!street.equals("")) contactSection.addView(addressRow);
            if (!primaryPhone.equals("") || !email.equals("") || !street.equals("")) mainColumn.addView(contactSection);
            
            //Fill in info section
            if (!advisorName.equals("")) {infoSection.addView(advisorLabel); infoSection.addView(advisorText);}
            if (birthDate != 0) {infoSection.addView(birthdayLabel); infoSection.addView(birthdayText);}
            if (!customValue1.equals("") || !customValue2.equals("") || !customValue3.equals("") || !customValue4.equals("")) {
                infoSection.addView(customRow);
                }

            // Column assignment matches portrait: fields 1 and 3 on the left, 2 and 4 on the
            // right.
            customLeftColumn.removeAllViews();
            if (!customValue1.equals("")) {customLeftColumn.addView(customLabels[0]); customLeftColumn.addView(customValueViews[0]);}
            if (!customValue3.equals("")) {customLeftColumn.addView(customLabels[2]); customLeftColumn.addView(customValueViews[2]);}        
            customRightColumn.removeAllViews();        
            if (!customValue2.equals("")) {customRightColumn.addView(customLabels[1]); customRightColumn.addView(customValueViews[1]);}
            if (!customValue4.equals("")) {customRightColumn.addView(customLabels[3]); customRightColumn.addView(customValueViews[3]);}

            if (birthDate != 0 || !advisorName.equals("") ||
            !customValue1.equals("") || !customValue2.equals("") || !customValue3.equals("") || !customValue4.equals("")) {
                mainColumn.addView(infoSpacer); mainColumn.addView(infoSection);
                }

            //Parent and guardian info
            if (!parent1Name.equals("") || !parent1Phone.equals("") || !parent1AltPhone.equals("") || !parent1Email.equals("")) {
                mainColumn.addView(parent1Spacer); mainColumn.addView(parent1Section); parent1Section.addView(parent1LabelRow);
                }
            if (!parent1Phone.equals("")) parent1Section.addView(parent1PhoneRow);
            if (!parent1AltPhone.equals("")) parent1Section.addView(parent1AltPhoneRow);
            if (!parent1Email.equals("")) parent1Section.addView(parent1EmailRow);

            if (!parent2Name.equals("") || !parent2Phone.equals("") || !parent2AltPhone.equals("") || !parent2Email.equals("")) {
                mainColumn.addView(parent2Spacer); mainColumn.addView(parent2Section); parent2Section.addView(parent2LabelRow);
                }
            if (!parent2Phone.equals("")) parent2Section.addView(parent2PhoneRow);
            if (!parent2AltPhone.equals("")) parent2Section.addView(parent2AltPhoneRow);
            if(!parent2Email.equals("")) parent2Section.addView(parent2EmailRow);        

            mainColumn.addView(footerSpacer);
            // Only mainColumn goes into the scroll view, so in landscape only the cards scroll,
            // while the student list scrolls on its own.
            contentScroll.addView(mainColumn);
        
            // From left to right, the body shows the list, the photo column, then the scrolling
            // cards.
            bodyLayout.removeAllViews();
            bodyLayout.addView(studentListPanel);
            bodyLayout.addView(photoColumn);
            bodyLayout.addView(contentScroll);
            }
    }
    
    /**
     * Joins the in-memory fields back in the order loadStudent reads them and writes the record to
     * the selected slot. The record is wrapped in a leading " ," and a trailing ", ", so index 0
     * is padding and trailing empty fields survive the next split. commit is synchronous, so the
     * value is stored when this returns.
     */
    public void saveStudent () {
        String studentRecord = firstName + "," + lastName + "," + primaryPhone + "," + email + "," + nickname + "," + parent1Name
            + "," + parent1Phone + "," + parent1Email + "," + parent1AltPhone
            + "," + parent2Name + "," + parent2Phone + "," + parent2Email + "," + parent2AltPhone
            + "," + advisorName + "," + reminderSet + "," + classCode + "," + studentId
            + "," + inactive + "," + flagged + "," + registrationCode + "," + groupName + "," + birthDate
            + "," + gender + "," + street + "," + city + "," + state + "," + zip
            + "," + customValue1 + "," + customValue2 + "," + customValue3 + "," + customValue4;

        int z = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + selectedIndex;
        // Rewrites the whole record, so every field must hold the loaded or edited value. Fields
        // that were never loaded would be written as their current contents.
        prefsEditor.putString("student" + z, " ," + studentRecord + ", ");
        prefsEditor.commit();
        }
        
    /**
     * Builds plain text for the student and each parent, with one line for each non-empty value
     * and a blank line after each e-mail. For example, a student with only a phone gives the name
     * line followed by the number line. The blank line that separates one person from the next
     * comes only after an e-mail address.
     */
    public void shareContact () {     
        //Compile a message with contact information for sharing by e-mail or text message
        String contactMessage = firstName + " " + lastName + "\n";

        if (!studentId.equals("")) contactMessage = contactMessage + getString(R.string.IDHeader) + ": " + studentId + "\n";
        if (!primaryPhone.equals("")) contactMessage = contactMessage + primaryPhone + "\n";
        if (!email.equals("")) contactMessage = contactMessage + email + "\n\n";
        
        if (!parent1Name.equals("")) contactMessage = contactMessage + getString(R.string.Parent1Info) + ": " + parent1Name + "\n";
        if (!parent1Phone.equals("")) contactMessage = contactMessage + parent1Phone + "\n";
        if (!parent1AltPhone.equals("")) contactMessage = contactMessage + parent1AltPhone + "\n";
        if (!parent1Email.equals("")) contactMessage = contactMessage + parent1Email + "\n\n";
        
        if (!parent2Name.equals("")) contactMessage = contactMessage + getString(R.string.Parent2Info) + ": " + parent2Name + "\n";
        if (!parent2Phone.equals("")) contactMessage = contactMessage + parent2Phone + "\n";
        if (!parent2AltPhone.equals("")) contactMessage = contactMessage + parent2AltPhone + "\n";
        if (!parent2Email.equals("")) contactMessage = contactMessage + parent2Email + "\n\n";

        //For sending the compiled contact info as a message
        Intent shareIntent = new Intent();
        // ACTION_SEND through a chooser lets the user pick any installed app that accepts
        // text/plain, with the subject and text passed as extras.
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Data for " + firstName + " " + lastName);       
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, contactMessage);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.ShareContactData)));
        }
  
    /**
     * Looks for First_Last.jpg under TAPro2/Photos on external storage and shows it. If the file
     * is missing or cannot be decoded, the large person icon is shown, tinted white. In either
     * case the frame behind the image is FemaleColor when gender is exactly F and ToolBarColor
     * otherwise.
     */
    public void loadPhoto () {
        photoFound = false;
        
        //Replace characters not allowed in file names with a hyphen
        String fName = firstName.replaceAll("[\\\\/?:\"*><|]", "-");
        String lName = lastName.replaceAll("[\\\\/?:\"*><|]", "-");
        
        //Look for the student's photo file. If it is missing or not readable, show the default
        //person icon instead. The background color depends on the student's gender.
        String imageFile = Environment.getExternalStorageDirectory().toString() + "/TAPro2/Photos/" + fName + "_" + lName + ".jpg";

        // photoFound records only that the file exists, even if decoding then fails and the
        // placeholder is shown.
        if (new File(imageFile).exists()) {
            photoFound = true;
            try {
                //Create the drawable from the image file path, get from drawable to
                //a bitmap, then use the bitmap to load the image into the view
                Drawable dPic = new BitmapDrawable(getResources(), imageFile);
                Bitmap bmpPic = ((BitmapDrawable)dPic).getBitmap();
                if (bmpPic == null) throw new IllegalStateException("Photo could not be decoded");
                photoView.setImageBitmap(bmpPic);
                // The same ImageView is reused for every student, so this removes the white tint a
                // previous placeholder may have left before a real photo is shown.
                photoView.clearColorFilter();
                if (gender.equals("F")) {photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FemaleColor));}
                else {photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));}
                }
            catch (Exception e) { //if photo file not readable
                    // Any exception from decoding or setting the image ends here, and the student
                    // gets the same tinted icon and gender colour as when no file exists.
                    Drawable dPic = getResources().getDrawable(R.drawable.icon_person_large);
                    Bitmap bmpPic = ((BitmapDrawable)dPic).getBitmap();
                    photoView.setImageBitmap(bmpPic);
                    photoView.setColorFilter(Color.WHITE);
                    if (gender.equals("F")) {photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FemaleColor));}
                    else {photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));}
                    }
            }
        else { //if photo file does not exist
             Drawable dPic = getResources().getDrawable(R.drawable.icon_person_large);
             Bitmap bmpPic = ((BitmapDrawable)dPic).getBitmap();
             photoView.setImageBitmap(bmpPic); photoView.setColorFilter(Color.WHITE);
             if (gender.equals("F")) photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FemaleColor));
             else photoFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
             }
    }
    
    /**
     * Resets the first studentCount buttons to grey normal text, then makes selectedIndex bold in
     * the toolbar colour. selectedIndex must be below studentCount, since later array entries are
     * null.
     */
    public void highlightSelected() { //changes color of selected student in list
        for (int i = 0; i < studentCount; i++) {
		studentButtons[i].setTextColor(Color.rgb(120, 120, 120));
		studentButtons[i].setTypeface(null, Typeface.NORMAL);
            }
        studentButtons[selectedIndex].setTextColor(getResources().getColor(R.color.ToolBarColor));
        studentButtons[selectedIndex].setTypeface(null, Typeface.BOLD);
        }

    /**
     * Rereads only name fields 1 and 2 of each slot, so button labels follow names stored
     * elsewhere. It neither adds nor removes buttons, so the count read in onCreate still decides
     * how many labels are updated.
     */
    public void refreshStudentNames() { //update names in list if name changed in this screen or student is deleted
        for (int i = 0; i < studentCount; i++) {
            int z = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + i;
            String studentRecord = prefs.getString("student" + z, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            String[] nameList = studentRecord.split(",");
            String studentButtonText = nameList[1] + " " + nameList[2];
            studentButtons[i].setText(studentButtonText);
            }
        }

    /**
     * Lays a full-screen overlay with the hint text over the content using addContentView. A tap
     * hides it and clears tipShowing. Each call builds a new overlay, so earlier ones stay
     * attached with visibility GONE.
     */
    public void showTip() {
        tipShowing = true;

        //Screen overlay to be shown when "Help" is selected
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tipOverlay = new LinearLayout(this);
        tipOverlay.setOrientation(LinearLayout.VERTICAL);
        tipOverlay.setBackgroundColor(getResources().getColor(R.color.TipScreenColor));
        
        tipOverlay.setOnClickListener(new View.OnClickListener() { //touching tip cancels display of tip
            public void onClick(View v) {
                tipOverlay.setVisibility(View.GONE);
                tipShowing = false;
                }
            });

        int tipPadding = (int) (10 * scale);
        TextView tipText = new TextView(this);
        tipText.setText(getString(R.string.ViewStudentHints));
        tipText.setTextColor(Color.WHITE);
        
        // Padding moves the text clear of the photo and, except on a phone in portrait, the
        // student list. For example, a tablet in landscape with screenWidth 1600, photoWidth 533
        // and tipPadding 20 gets a left inset of 320 + 533 + 20 = 873 pixels.
        if (screenWidth <= screenHeight) { //portrait
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                tipText.setTextSize(16);
                tipText.setPadding(tipPadding, photoHeight, tipPadding, tipPadding);
                }
            else { //tablet
                tipText.setTextSize(16);
                tipText.setPadding((int) (screenWidth * .20) + tipPadding, photoHeight + tipPadding, tipPadding, tipPadding);
                }
            }
        else { //landscape
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                tipText.setTextSize(15);
                tipText.setPadding((int) (screenWidth * .20) + photoWidth + tipPadding, tipPadding * 2, tipPadding, tipPadding);
                }
            else { //tablet
                tipText.setTextSize(18);
                tipText.setPadding((int) (screenWidth * .20) + photoWidth + tipPadding, tipPadding * 3, tipPadding, tipPadding);
                }
            }
        tipOverlay.addView(tipText);
        addContentView(tipOverlay, lp);
    }

    /**
     * Maps the orientation preference to a numeric code for setRequestedOrientation: portrait uses
     * 7, landscape uses 6, and any other value, including the default any, uses 4.
     */
    public void applyOrientation () {
        switch (orientationSetting) {
            case "portrait":
                setRequestedOrientation(7);
                break;
            case "landscape":
                setRequestedOrientation(6);
                break;
            default:
                setRequestedOrientation(4);
            }
    }
  
    /**
     * Reads the caller's extras and stored settings and measures the screen. It then builds the
     * views once and keeps them in fields for buildLayout to arrange. It ends by loading the
     * selected student and scheduling a scroll to its button. The first buildLayout runs in
     * onResume, which follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //create preference object and an editor to open and write it
        prefs = getSharedPreferences("UserDB", prefsMode); 
        prefsEditor = prefs.edit();
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        titleBarVisible = prefs.getBoolean("titleBarStatus", false); //get preferences, hiding screen title or not
        
        // getExtras is used without a null check, so the caller must supply these extras. Missing
        // numbers read as 0 and a missing flag as false, while a missing deviceType or className
        // is null and fails at its first equals call.
        Bundle extras = getIntent().getExtras(); //get data from previous screen
        selectedIndex = extras.getInt("i");
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        baseFontSize = 13; //13sp
        firstTime = extras.getBoolean("first");
        deviceType = extras.getString("deviceType");
        currentYear = extras.getInt("currentYear");
        currentTerm = extras.getInt("currentTerm");
        currentClass = extras.getInt("currentClass");
        className = extras.getString("className");
        
        // The default any, or any other text besides portrait and landscape, falls to
        // applyOrientation's default case.
        orientationSetting = prefs.getString("orientation", "any");

        padding = (int)(5 * scale);
        
        applyOrientation();
        
        int x  = (currentYear * 10000) + (currentTerm * 100) + (currentClass);
        // Counts default to 0 for a class with no stored keys, which leaves the student list
        // empty.
        studentCount = prefs.getInt("studentNumber" + x, 0);
        dateCount = prefs.getInt("dateNumber" + x, 0);
        assignmentCount = prefs.getInt("assignmentNumber" + x, 0);

        //Get array elements from custom student data field names and values
        String[] customArray = prefs.getString("customStudent", getString(R.string.CustomStudent)).split(",");
        customNames [0] = customArray[1]; customNames [1] = customArray[2];
        customNames [2] = customArray[3]; customNames [3] = customArray[4];
        
        // getSize reports the display area in pixels for the current rotation. These two values
        // are not updated later, so they decide portrait or landscape for this instance of the
        // activity.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;

        contentFrame = new FrameLayout (this);
        
        contentScroll = new ScrollView (this);
        contentScroll.setBackgroundColor(Color.rgb(245, 245, 245));
        contentScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        contentScroll.setFillViewport(true);
        contentScroll.setScrollbarFadingEnabled(true);
        
        bodyLayout = new LinearLayout(this); //for holding scroll list of student buttons and main layout for student data
        bodyLayout.setBackgroundColor(Color.rgb(245, 245, 245));
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(245, 245, 245));

        Toolbar toolBar = new Toolbar(this);
        // The toolbar is created in code and installed as the action bar, so the options menu and
        // the up arrow handled in onOptionsItemSelected appear in it.
        setSupportActionBar(toolBar);
        
        toolBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
		
	getSupportActionBar().setDisplayHomeAsUpEnabled(true); //set up to show back button
	getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP replaces the arrow's colour with white while keeping its shape, to match the
        // white title text.
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolBar.setTitleTextColor(Color.WHITE); //set color of text in the toolbar
        // An empty class name falls back to Period followed by the one-based class number; for
        // example, currentClass 0 shows Period 1. The notes buttons pass the same fallback to
        // LogUI.
        if (className.equals("")) getSupportActionBar().setTitle(getString(R.string.Period) + " " + (currentClass + 1));
        else getSupportActionBar().setTitle(className);
        
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = 10f; //toolbar elevation
            toolBar.setElevation(elevation);
            }
        
        rootLayout.addView(toolBar);
        rootLayout.addView(bodyLayout);

        //Scrolling list of student buttons
        int studentListWidth;
        // Tablets get a fixed list width of 120 * scale pixels. Phones and stablets get 20% of the
        // screen width, rounded to the nearest pixel: 1080 * 0.20 + 0.5 = 216.5, truncated to 216.
        if (!deviceType.equals("phone") && !deviceType.equals("stablet")) { //tablet
            studentListWidth = (int) (scale * 120);
            }
        else { //phone: 20% of screen width
            studentListWidth = (int) (screenWidth * .20 + 0.5);
            }

        studentListPanel = new LinearLayout(this); //for adding margins to student list
        studentListPanel.setBackgroundColor(Color.rgb(245, 245, 245));
        studentListPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        
        studentList = new LinearLayout(this); //LinearLayout for student buttons
        studentList.setOrientation(LinearLayout.VERTICAL);
        studentList.setBackgroundColor(Color.rgb(245, 245, 245));
        studentList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

        studentListScroll = new ScrollView(this); //ScrollView to contain student list
        studentListScroll.setBackgroundColor(Color.rgb(245, 245, 245));
        studentListScroll.addView(studentList);        

        studentListPanel.addView(studentListScroll); //add ScrollView containing studentList to panel that will have margins

        //Rest of the display. Changes width based on % width of left student list panel
        int leftSideWidth = screenWidth - studentListWidth;

        leftPanel = new LinearLayout(this);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        leftPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        leftPanel.setBackgroundColor(Color.rgb(250, 250, 250));
        leftPanel.setLayoutParams(new LinearLayout.LayoutParams(leftSideWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // The elevation shadow is set only in portrait, where leftPanel is attached; landscape
        // puts photoColumn in that position instead.
        if (Build.VERSION.SDK_INT >= 21 && screenWidth <= screenHeight) {
            float elevation = 8f; //elevation for the panel
            leftPanel.setElevation(elevation);
            }

        //Make the entirety of each student button clickable, for selecting the respective student

        int studentButtonHeight = (int) (70 * scale); //button height (student list column)
        int studentButtonWidth = studentListWidth; //button width
        int studentFontSize = 15; //smaller font size on phone or stablet
        if (deviceType.equals("phone") || deviceType.equals("stablet")) studentFontSize = 13;

        // Buttons are built only for positions 0 to studentCount - 1. Each is 70 * scale pixels
        // tall, the same figure scrollToStudent uses, so the two values must change together.
        for (int i = 0; i < studentCount; i++) {
            int z = (currentYear * 10000000) + (currentTerm * 100000) + (currentClass * 1000) + i;
            String studentRecord = prefs.getString("student" + z, " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
            String[] nameList = studentRecord.split(",");

            //Student name button
            studentButtons[i] = new TextView(this);
            // studentClickListener subtracts this 100 offset to find the clicked position.
            studentButtons[i].setId(i + 100); //student selection button declaration
            studentButtons[i].setHeight(studentButtonHeight);
            studentButtons[i].setTextSize(studentFontSize);
            studentButtons[i].setGravity(Gravity.CENTER);
            String studentButtonText = nameList[1] + " " + nameList[2];
            studentButtons[i].setText(studentButtonText);
            studentButtons[i].setWidth(studentButtonWidth);
            // Long names wrap to a second line, and text that still does not fit ends with an
            // ellipsis.
            studentButtons[i].setSingleLine(false); studentButtons[i].setMaxLines(2);
            studentButtons[i].setPadding(padding, 0, padding, 0);
            studentButtons[i].setEllipsize(TextUtils.TruncateAt.END); //display ellipsis at end of text if it doesn't fit
            studentButtons[i].setOnClickListener(studentClickListener);

            // A final copy of i is needed because the anonymous listener can only capture
            // effectively final locals.
            final int buttonIndex = i;
            // Touch feedback only: the background turns light grey on down and move, and clears on
            // up, cancel and any other action. Returning false leaves the event unconsumed, so the
            // click listener still selects the student.
            studentButtons[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        studentButtons[buttonIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        studentButtons[buttonIndex].setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        studentButtons[buttonIndex].setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        studentButtons[buttonIndex].setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        studentButtons[buttonIndex].setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                    }
                });
            studentList.addView(studentButtons[i]);
            }
       
        // Runs once the buttons exist. selectedIndex from the intent must be one of the positions
        // created above.
        highlightSelected();

        //Card width based on orientation
        int cardWidth = 0;
        // Cards take 90% of the right-hand width in portrait and half of it in landscape; for
        // example, 864 gives 777 in portrait.
        if (screenWidth <= screenHeight) { //portrait
            cardWidth = (int) (leftSideWidth * .90);
            }
        else {//landscape
            cardWidth = (int) (leftSideWidth * .50);
            }

        // The four cards share one style: white, with elevation and padding of twice the base
        // padding on API 21 and later, or a bordered background drawable on older versions.
        infoSection = new LinearLayout(this); //set up linear layout for general information
        infoSection.setOrientation(LinearLayout.VERTICAL);
        infoSection.setBackgroundColor(Color.WHITE);
        infoSection.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = 5f; //set parameter for elevation
            infoSection.setElevation(elevation); infoSection.setClipToPadding(false);
            infoSection.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
            }
        else {infoSection.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);}

        contactSection = new LinearLayout(this); //same layout formatting as infoSection layout
        contactSection.setOrientation(LinearLayout.VERTICAL);
        contactSection.setBackgroundColor(Color.WHITE);
        contactSection.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = 5f; //set parameter for elevation
            contactSection.setElevation(elevation); contactSection.setClipToPadding(false);
            contactSection.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
            }
        else {contactSection.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);}

        parent1Section = new LinearLayout(this); //same layout formatting as infoSection layout
        parent1Section.setOrientation(LinearLayout.VERTICAL);
        parent1Section.setBackgroundColor(Color.WHITE);
        parent1Section.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = 5f; //set parameter for elevation
            parent1Section.setElevation(elevation); parent1Section.setClipToPadding(false);
            parent1Section.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
            }
        else {parent1Section.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);}

        parent2Section = new LinearLayout(this); //same layout formatting as infoSection layout
        parent2Section.setOrientation(LinearLayout.VERTICAL);
        parent2Section.setBackgroundColor(Color.WHITE);        
        parent2Section.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = 5f; //set parameter for elevation
            parent2Section.setElevation(elevation); parent2Section.setClipToPadding(false);
            parent2Section.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
            }
        else {parent2Section.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);}

        // On ltablet and mtablet these calls come after the cards' own padding and replace it,
        // with top and bottom insets twice the side insets.
        int tabletPadding = (int) (scale * 10); //padding for additional separation of text from the borders
        if (deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
            infoSection.setPadding(tabletPadding, tabletPadding * 2, tabletPadding, tabletPadding * 2);
            contactSection.setPadding(tabletPadding, tabletPadding * 2, tabletPadding, tabletPadding * 2);
            parent1Section.setPadding(tabletPadding, tabletPadding * 2, tabletPadding, tabletPadding * 2);
            parent2Section.setPadding(tabletPadding, tabletPadding * 2, tabletPadding, tabletPadding * 2);
            }
        
        //Layout to hold all content under photo in portrait
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.rgb(250, 250, 250));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

        //Text column widths based on orientation and contents
        int boxWidth, boxWidthFull, boxWidthHalf, boxWidthTwoThirds;
        int parent1LabelWidth, parent1PhoneWidth, parent1InfoWidth;

        
        // Portrait widths are fractions of 90% of the right side, worked out in double arithmetic
        // from left to right. With leftSideWidth 864, scale 2 and tabletSpacing 1, boxWidth is
        // 777.6 - 100 + 0.5, truncated to 678, and the parent phone width is 864 * 0.9 * 4 / 9 +
        // 0.5, stored as 346.
        if (screenWidth <= screenHeight) {
            boxWidth = (int) (leftSideWidth * 0.9 - 50 * scale * tabletSpacing + 0.5);
            boxWidthFull = (int) (leftSideWidth * 0.9);
            boxWidthHalf = (int) (leftSideWidth * 0.9 / 2);
            parent1PhoneWidth = (int) (leftSideWidth * 0.9 * 4/9 + 0.5);
            parent1InfoWidth = (int) (leftSideWidth * 0.9 * 2/9 + 0.5);
            boxWidthTwoThirds = (int) (leftSideWidth * 0.9 * 2/3 + 0.5);
            parent1LabelWidth = (int) (leftSideWidth * 0.9 * 2/3 + 50 * scale + 0.5);
            }
        else { //landscape mode
            // Landscape widths mix int and double arithmetic. leftSideWidth * 2/3, / 3 and / 6
            // truncate as integers before any fraction is added. For example, leftSideWidth 1500
            // at scale 2 gives a parent phone width of 250 + 100 + 0.5, stored as 350.
            boxWidth = (int) (leftSideWidth / 2 - 50 * scale * tabletSpacing + 0.5);
            boxWidthFull = leftSideWidth * 2/3;
            boxWidthHalf = leftSideWidth / 3;
            parent1PhoneWidth = (int) (leftSideWidth / 6 + 50 * scale + 0.5f);
            parent1InfoWidth = (int) (leftSideWidth / 6 + 0.5f);
            boxWidthTwoThirds = (int) (leftSideWidth / 3 + 0.5f);
            parent1LabelWidth = (int) (leftSideWidth / 3 + 50 * scale + 0.5f);
            }

        // 30 * scale rounded to the nearest pixel, which is 60 at scale 2. The phone, e-mail and
        // parent rows use this height, and the address text gets twice it for its two lines.
        int rowHeight = (int) (scale * 30 + 0.5f);
        
        //Photos, placeholder images and sizing
        photoColumn = new LinearLayout(this); //vertical layout column for photo in landscape mode
        photoColumn.setBackgroundColor(Color.rgb(250, 250, 250));
        photoColumn.setOrientation(LinearLayout.VERTICAL);
        photoColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        photoColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        if (Build.VERSION.SDK_INT >= 21 && screenWidth > screenHeight) {
            float elevation = 8f; //elevation for the photo column
            photoColumn.setElevation(elevation);
            }
                
        // 40 * scale rounded, used as the height of labels such as the birthday and custom field
        // titles and of the parent label rows.
        int buttonHeight = (int) (40 * scale + 0.5f);
        int picturePad = (int) (2 * scale + 0.5f);
        int photoRowTitleFont; //font size to fit phone or tablet screens
            
        // The portrait photo spans the right side and is 70% of that width tall, for example 864
        // by 604. The landscape photo is a square a third of the full screen width, for example
        // 533 at 1600. The name font also depends on orientation and device size.
        if (screenWidth <= screenHeight) { //portrait
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                photoRowTitleFont = baseFontSize + 10;
                }
            else { //mtablet or ltablet in portrait
                photoRowTitleFont = baseFontSize + 15;
                }
            photoWidth = leftSideWidth;
            photoHeight = (int) (photoWidth * 0.7);
            }
            
        else { //landscape
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                photoRowTitleFont = baseFontSize + 6;
                }
            else { //mtablet or ltablet in landscape
                photoRowTitleFont = baseFontSize + 11;
                }
            photoWidth = screenWidth / 3;
            photoHeight = photoWidth;
            }

        photoFrame = new FrameLayout(this);
        // The portrait frame has a fixed height so the cards' top padding matches it. In landscape
        // the frame fills the column's height.
        if (screenWidth <= screenHeight) { //fixed size in portrait
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(photoWidth, photoHeight));
            }
        else { //full height in landscape
            photoFrame.setLayoutParams(new LinearLayout.LayoutParams(photoWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        photoView = new ImageView(this);
        // CENTER_CROP scales the image to cover the whole frame and crops what overflows, so
        // photos of any shape fill the space.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        photoFrame.addView(photoView);

        //Buttons for common actions: contact, e-mail, call...
        ImageView sendTextButton = new ImageView(this);
        sendTextButton.setImageResource(R.drawable.l_action_sms);
        sendTextButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendTextButton.setPadding(picturePad, picturePad, picturePad, picturePad);
        sendTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                    // Only digits and a leading + are kept for the SMS address, so spaces, dashes
                    // and brackets are dropped.
                    String smsNumber = primaryPhone.replaceAll("(?!^\\+)[\\D]", "");
                    // The smsto: URI carries the cleaned number as the recipient. If no app
                    // handles it, the catch shows a toast instead of crashing.
                    smsIntent.setData(Uri.parse("smsto:" + smsNumber));
                    startActivity(Intent.createChooser(smsIntent, getString(R.string.TextHeader)
                    + firstName + " " + lastName + " " + getString(R.string.WithText)));
                    }
                catch (android.content.ActivityNotFoundException ex) {
                    showToast("No SMS app available on your device");
                    }
                }
            });

        ImageView sendEmailButton = new ImageView(this);
        sendEmailButton.setImageResource(R.drawable.l_action_email);
        sendEmailButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendEmailButton.setPadding(picturePad, picturePad, picturePad, picturePad);
        
        ImageView sendPhoneButton = new ImageView(this);
        sendPhoneButton.setImageResource(R.drawable.l_action_phone);
        sendPhoneButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendPhoneButton.setPadding(picturePad, picturePad, picturePad, picturePad);

        //Student name and ID
        int padOr = (int) (5 * scale);
        
        LinearLayout nameIDLayout = new LinearLayout(this);
        nameIDLayout.setOrientation(LinearLayout.VERTICAL);
        nameIDLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
        // With the layout matching its parent, bottom gravity pushes the name and ID to the lower
        // edge of the photo, where they are drawn over the image as a caption band.
        nameIDLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        
        nameText = new TextView(this);
        nameText.setTextSize(photoRowTitleFont);
        nameText.setTextColor(Color.rgb(240, 240, 240));
        nameText.setPadding(2 * padOr, 0, 2 * padOr, 0);
        // One line cut with an ellipsis and as wide as the photo, so a long name cannot grow the
        // caption band.
        nameText.setSingleLine(true); nameText.setWidth(photoWidth);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        nameText.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.NameBackgroundColor));

        idText = new TextView(this);
        idText.setTextSize(photoRowTitleFont - 8);
        idText.setWidth(photoWidth);
        idText.setTextColor(Color.rgb(240, 240, 240));
        idText.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.NameBackgroundColor));
        idText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM); idText.setPadding(padOr, 0, padOr, padOr);
        
        nameIDLayout.addView(nameText);
        nameIDLayout.addView(idText);

        photoFrame.addView(nameIDLayout);

        //Row for birthday
        birthdayLabel = new TextView(this);
        birthdayLabel.setWidth(boxWidth);
        birthdayLabel.setText(getString(R.string.BirthdayHeader));
        birthdayLabel.setTextSize(baseFontSize + 4);
        birthdayLabel.setTextColor(Color.rgb(30, 30, 30));
        birthdayLabel.setHeight(buttonHeight);
        birthdayLabel.setPadding(padOr, 0, 0, 0);
        birthdayLabel.setGravity(Gravity.BOTTOM);
        
        birthdayText = new TextView(this);
        birthdayText.setTextSize(baseFontSize + 2);
        birthdayText.setTextColor(Color.rgb(100, 100, 100));
        birthdayText.setWidth(boxWidthTwoThirds);
        birthdayText.setPadding(padOr, 0, 0, 0);
        
        //Rows for appropriate contact details
        phoneRow = new LinearLayout(this);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
        phoneRow.setPadding(0, padding, 0, padding);
        phoneRow.setGravity(Gravity.CENTER_VERTICAL);

        phoneText = new TextView(this);
        phoneText.setTextSize(baseFontSize + 2);
        phoneText.setWidth(boxWidthTwoThirds);
        phoneText.setHeight(rowHeight);
        phoneText.setGravity(Gravity.CENTER_VERTICAL);
        phoneText.setTextColor(Color.rgb(30, 30, 30));
        phoneText.setId(103);
        phoneText.setPadding(padOr, 0, 0, 0);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is reduced to digits and an optional leading plus before the confirm
                // dialog, so the tel: URI stays clean; for example, +1 (212) 555-0100 becomes
                // +12125550100.
                confirmCall(firstName + " " + lastName, primaryPhone.replaceAll("(?!^\\+)[\\D]", ""));
                }
            });

        phoneText.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        phoneText.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        phoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        phoneText.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        phoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        phoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    // Same press feedback as the list buttons; returning false lets the click
                    // listener above still run.
                    return false;
                }
            });
        phoneRow.addView(sendPhoneButton); phoneRow.addView(phoneText); phoneRow.addView(sendTextButton);
        
        emailRow = new LinearLayout(this);
        emailRow.setOrientation(LinearLayout.HORIZONTAL);
        emailRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
        emailRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        emailRow.setPadding(0, padding, 0, padding);
        
        emailText = new TextView(this);
        emailText.setTextSize(baseFontSize + 2);
        emailText.setHeight(rowHeight);
        emailText.setTextColor(Color.rgb(30, 30, 30));
        emailText.setSingleLine(true); emailText.setId(104);
        emailText.setPadding(padOr, 0, 0, 0);
        emailText.setGravity(Gravity.START);
        // The listener is on the whole row, so a tap on either the icon or the address text opens
        // the e-mail chooser.
        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
		sendEmail(firstName + " " + lastName, email);
                }
            });

        emailRow.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        emailRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        emailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        emailRow.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        emailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        emailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        emailRow.addView(sendEmailButton); emailRow.addView(emailText);
        
        addressRow = new LinearLayout(this);
        addressRow.setOrientation(LinearLayout.HORIZONTAL);
        addressRow.setGravity(Gravity.CENTER_VERTICAL);
        
        addressText = new TextView(this);
        addressText.setMaxLines(2);
        addressText.setTextSize(baseFontSize + 2);
        addressText.setTextColor(Color.rgb(30, 30, 30));
        addressText.setWidth(boxWidthTwoThirds);
        addressText.setHeight(rowHeight * 2);
        addressText.setGravity(Gravity.CENTER_VERTICAL);
        addressText.setPadding(padOr, 0, 0, 0);
        int addressButtonHeight = (int) (rowHeight * 110/90 + 0.5f);

        ImageView launchMapButton = new ImageView(this);
        launchMapButton.setImageResource(R.drawable.l_action_gps);
        launchMapButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        launchMapButton.setPadding(picturePad, picturePad, picturePad, picturePad);

        // A geo URI with a 0,0 centre and an encoded query asks a map app to search for the
        // street, city and state; zip is not included. Any failure, including no map app, is
        // caught and ignored.
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent addressIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + Uri.encode(street + " " + city + " " + state)));
                    startActivity(addressIntent);
                    }
                catch (Exception e) { //no map activity on the device
                    }
                }
            });

        addressRow.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        addressRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        addressRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        addressRow.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        addressRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        addressRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        addressRow.addView(launchMapButton); addressRow.addView(addressText);

        //Label and value for custom field #1
        customLabels[0] = new TextView(this);
        // Labels carry two leading spaces and are boxWidthHalf wide so the left and right columns
        // of customRow fit side by side in the card.
        customLabels[0].setWidth(boxWidthHalf);
        customLabels[0].setText("  " + customNames[0]);
        customLabels[0].setTextSize(baseFontSize + 4);
        customLabels[0].setTextColor(Color.rgb(30, 30, 30));
        customLabels[0].setHeight(buttonHeight);
        customLabels[0].setPadding(padOr, 0, 0, 0);
        customLabels[0].setGravity(Gravity.BOTTOM);

        customValueViews[0] = new TextView(this);
        customValueViews[0].setPadding(padOr, 0, 0, 0);
        customValueViews[0].setTextColor(Color.rgb(100, 100, 100));
        customValueViews[0].setTextSize(baseFontSize + 2);
        customValueViews[0].setWidth(boxWidthHalf);
        customValueViews[0].setGravity(Gravity.CENTER);

        //Label and value for custom field #2
        customLabels[1] = new TextView(this);
        customLabels[1].setWidth(boxWidthHalf);
        customLabels[1].setText("  " + customNames[1]);
        customLabels[1].setTextSize(baseFontSize + 4);
        customLabels[1].setPadding(padOr, 0, 0, 0);
        customLabels[1].setTextColor(Color.rgb(30, 30, 30));
        customLabels[1].setHeight(buttonHeight);
        customLabels[1].setGravity(Gravity.BOTTOM);

        customValueViews[1] = new TextView(this);
        customValueViews[1].setTextColor(Color.rgb(100, 100, 100));
        customValueViews[1].setPadding(padOr, 0, 0, 0);
        customValueViews[1].setTextSize(baseFontSize + 2);
        customValueViews[1].setWidth(boxWidthHalf);
        customValueViews[1].setGravity(Gravity.CENTER);

        //Label and value for custom field #3
        customLabels[2] = new TextView(this);
        customLabels[2].setWidth(boxWidthHalf);
        customLabels[2].setText("  " + customNames[2]);
        customLabels[2].setTextSize(baseFontSize + 4);
        customLabels[2].setPadding(padOr, 0, 0, 0);
        customLabels[2].setTextColor(Color.rgb(30, 30, 30));
        customLabels[2].setHeight(buttonHeight);
        customLabels[2].setGravity(Gravity.BOTTOM);

        customValueViews[2] = new TextView(this);
        customValueViews[2].setTextColor(Color.rgb(100, 100, 100));
        customValueViews[2].setPadding(padOr, 0, 0, 0);
        customValueViews[2].setTextSize(baseFontSize + 2);
        customValueViews[2].setWidth(boxWidthHalf);
        customValueViews[2].setGravity(Gravity.CENTER);

        //Label and value for custom field #4
        customLabels[3] = new TextView(this);
        customLabels[3].setWidth(boxWidthHalf);
        customLabels[3].setText("  " + customNames[3]);
        customLabels[3].setTextSize(baseFontSize + 4);
        customLabels[3].setPadding(padOr, 0, 0, 0);
        customLabels[3].setTextColor(Color.rgb(30, 30, 30));
        customLabels[3].setHeight(buttonHeight);
        customLabels[3].setGravity(Gravity.BOTTOM);

        customValueViews[3] = new TextView(this);
        customValueViews[3].setTextColor(Color.rgb(100, 100, 100));
        customValueViews[3].setPadding(padOr, 0, 0, 0);
        customValueViews[3].setTextSize(baseFontSize + 2);
        customValueViews[3].setWidth(boxWidthHalf);
        customValueViews[3].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        customValueViews[3].setGravity(Gravity.CENTER);

        //For use and dynamic creation of custom fields
        customLeftColumn = new LinearLayout(this);
        customLeftColumn.setOrientation(LinearLayout.VERTICAL);

        customRightColumn = new LinearLayout(this);
        customRightColumn.setOrientation(LinearLayout.VERTICAL);        

        // customRow holds the two vertical columns that buildLayout refills with only the custom
        // fields in use.
        customRow = new LinearLayout(this);
        customRow.setOrientation(LinearLayout.HORIZONTAL);
        customRow.addView(customLeftColumn); customRow.addView(customRightColumn);        
        
        //Layout for when student data is displayed in landscape alongside the photo
        mainColumn = new LinearLayout(this);
        mainColumn.setBackgroundColor(Color.rgb(250, 250, 250));
        mainColumn.setOrientation(LinearLayout.VERTICAL);
        mainColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        mainColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Row for Advisor
        int advisorRowHeight = (int) (35 * scale * tabletSpacing + 0.5);
        LinearLayout advisorRow = new LinearLayout(this);
        advisorRow.setOrientation(LinearLayout.HORIZONTAL);
        advisorRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, advisorRowHeight));

        advisorLabel = new TextView(this);
        advisorLabel.setWidth(boxWidth);
        advisorLabel.setText(getString(R.string.AdvisorHeader));
        advisorLabel.setTextSize(baseFontSize + 4);
        advisorLabel.setPadding(padOr, 0, 0, 0);
        advisorLabel.setTextColor(Color.rgb(30, 30, 30));
        advisorLabel.setGravity(Gravity.BOTTOM);

        advisorText = new TextView(this);
        advisorText.setId(1);
        advisorText.setTextColor(Color.rgb(100, 100, 100));
        advisorText.setWidth(boxWidthHalf);
        advisorText.setTextSize(baseFontSize + 2);
        advisorText.setId(105);
        advisorText.setPadding(padOr, 0, 0, 0);
        
        //Use for spacing between sections that are used
        headerSpacer = new TextView(this);
        // Each spacer is a blank line of size-10 text. buildLayout adds one before each card it
        // attaches, so gaps appear only next to cards that are shown.
        headerSpacer.setText(" ");
        headerSpacer.setTextSize(10);
        headerSpacer.setWidth(boxWidth);

        infoSpacer = new TextView(this);
        infoSpacer.setText(" ");
        infoSpacer.setTextSize(10);
        infoSpacer.setWidth(boxWidth);
        
        parent1Spacer = new TextView(this);
        parent1Spacer.setText(" ");
        parent1Spacer.setTextSize(10);
        parent1Spacer.setWidth(boxWidth);

        parent2Spacer = new TextView(this);
        parent2Spacer.setText(" ");
        parent2Spacer.setTextSize(10);
        parent2Spacer.setWidth(boxWidth);

        footerSpacer = new TextView(this);
        footerSpacer.setText(" ");
        footerSpacer.setTextSize(10);
        footerSpacer.setWidth(boxWidth);
        
        //Parent/guardian info layouts (visibility depending on if there is any data to show)
        spareRow = new LinearLayout(this);
        spareRow.setOrientation(LinearLayout.HORIZONTAL);

        spareColumn = new LinearLayout(this);
        spareColumn.setOrientation(LinearLayout.VERTICAL);
        spareColumn.setLayoutParams(new LinearLayout.LayoutParams(boxWidthFull, ViewGroup.LayoutParams.MATCH_PARENT));
        
        ImageView sendText2Button = new ImageView(this);
        sendText2Button.setImageResource(R.drawable.l_action_sms);
        sendText2Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendText2Button.setPadding(picturePad, picturePad, picturePad, picturePad);
        // Texts parent 1's primary number, passing the stored value unchanged both as the smsto:
        // data and as an address extra.
        sendText2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent smsParent1Intent = new Intent(Intent.ACTION_SENDTO);
                    smsParent1Intent.putExtra("address", parent1Phone);
                    smsParent1Intent.setData(Uri.parse("smsto:" + parent1Phone));
                    startActivity(Intent.createChooser(smsParent1Intent, getString(R.string.TextHeader)
                    + parent1Name + " " + getString(R.string.WithText)));
                    }
                catch (android.content.ActivityNotFoundException ex) {
                    showToast("No SMS app available on your device");
                    }
                }
             });

        ImageView sendPhone2Button = new ImageView(this);
        sendPhone2Button.setImageResource(R.drawable.l_action_phone);
        sendPhone2Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendPhone2Button.setPadding(picturePad, picturePad, picturePad, picturePad);

        // A blank image with no click listener fills the first slot of parent 1's alternate-phone
        // row, where the primary row has its phone icon.
        ImageView sendText3Button = new ImageView(this);
        sendText3Button.setImageResource(R.drawable.blank_grey);
        sendText3Button.setPadding(picturePad, picturePad, picturePad, picturePad);

        ImageView sendPhone3Button = new ImageView(this);
        sendPhone3Button.setImageResource(R.drawable.l_action_sms);
        sendPhone3Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendPhone3Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);
        // Shows the SMS icon and texts parent 1's alternate number. It ends that row, as
        // sendText2Button ends the primary row.
        sendPhone3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent smsParent1Intent = new Intent(Intent.ACTION_SENDTO);
                    smsParent1Intent.putExtra("address", parent1AltPhone);
                    smsParent1Intent.setData(Uri.parse("smsto:" + parent1AltPhone));
                    startActivity(Intent.createChooser(smsParent1Intent, getString(R.string.TextHeader)
                    + parent1Name + " " + getString(R.string.WithText)));
                    }
                catch (android.content.ActivityNotFoundException ex) {
                    showToast("No SMS app available on your device");
                    }
                }
             });

        ImageView sendEmail1Button = new ImageView(this);
        sendEmail1Button.setImageResource(R.drawable.l_action_email);
        sendEmail1Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendEmail1Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);

        //Parent 1/Guardian #1
        parent1LabelRow = new LinearLayout(this);
        parent1LabelRow.setOrientation(LinearLayout.HORIZONTAL);
        parent1LabelRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));

        parent1LabelText = new TextView(this);
        parent1LabelText.setWidth(parent1LabelWidth);
        parent1LabelText.setTextSize(baseFontSize + 4);
        parent1LabelText.setTextColor(Color.rgb(100, 100, 100));
        parent1LabelText.setGravity(Gravity.CENTER);
        parent1LabelText.setHeight(buttonHeight * 2);
        parent1LabelText.setGravity(Gravity.START);

        ImageView parent1NotesButton = new ImageView(this);
        parent1NotesButton.setImageResource(R.drawable.l_action_notes);
        parent1NotesButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        parent1NotesButton.setPadding(picturePad, picturePad, picturePad, picturePad);
        // Opens LogUI for the selected position with logType parent and the same year, term, class
        // and display settings this screen received. The class name falls back to Period and the
        // one-based class number, as in the toolbar.
        parent1NotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLogScreen = new Intent(ViewStudentTablet.this, LogUI.class);
                openLogScreen.putExtra("i", selectedIndex);
                openLogScreen.putExtra("logType", "parent");
                openLogScreen.putExtra("scale", scale);
                openLogScreen.putExtra("deviceType", deviceType);
                openLogScreen.putExtra("titleBar", titleBarVisible);
                openLogScreen.putExtra("currentYear", currentYear);
                openLogScreen.putExtra("currentTerm", currentTerm);
                openLogScreen.putExtra("currentClass", currentClass);

                if (className.equals("")) openLogScreen.putExtra("className", getString(R.string.Period) + " " + (currentClass + 1));
                else openLogScreen.putExtra("className", className);
                startActivity(openLogScreen);
                }
            });
        
        parent1LabelRow.addView(parent1LabelText); parent1LabelRow.addView(parent1NotesButton);
        
        parent1PhoneRow = new LinearLayout(this);
        parent1PhoneRow.setOrientation(LinearLayout.HORIZONTAL);
        parent1PhoneRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        
        parent1PhoneText = new TextView(this);
        parent1PhoneText.setTextSize(baseFontSize + 2);
        parent1PhoneText.setTextColor(Color.rgb(30, 30, 30));
        parent1PhoneText.setWidth(parent1PhoneWidth);
        parent1PhoneText.setHeight(rowHeight);
        parent1PhoneText.setId(108);
        parent1PhoneText.setPadding(padOr, 0, 0, 0);
        parent1PhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cleaning to digits and an optional leading plus as the student's phone,
                // before the confirm dialog.
                confirmCall(parent1Name, parent1Phone.replaceAll("(?!^\\+)[\\D]", ""));
                }
            });
        
        parent1PhoneText.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent1PhoneText.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent1PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent1PhoneText.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent1PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent1PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        TextView ph1Type = new TextView(this);
        ph1Type.setWidth(parent1InfoWidth);
        ph1Type.setText("  " + getString(R.string.PrimaryPhoneText));
        ph1Type.setTextSize(baseFontSize);
        ph1Type.setTextColor(Color.rgb(100, 100, 100));
        // Primary row order is phone icon, number, Primary label, then SMS icon. Tapping the
        // number asks to call, and the trailing icon sends a text.
        parent1PhoneRow.addView(sendPhone2Button); parent1PhoneRow.addView(parent1PhoneText);
        parent1PhoneRow.addView(ph1Type); parent1PhoneRow.addView(sendText2Button);

        parent1AltPhoneRow = new LinearLayout(this);
        parent1AltPhoneRow.setOrientation(LinearLayout.HORIZONTAL);
        parent1AltPhoneRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        
        parent1AltPhoneText = new TextView(this);
        parent1AltPhoneText.setTextSize(baseFontSize + 2);
        parent1AltPhoneText.setTextColor(Color.rgb(30, 30, 30));
        parent1AltPhoneText.setWidth(parent1PhoneWidth);
        parent1AltPhoneText.setHeight(rowHeight);
        parent1AltPhoneText.setId(109);
        parent1AltPhoneText.setPadding(padOr, 0, 0, 0);
        parent1AltPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCall(parent1Name, parent1AltPhone.replaceAll("(?!^\\+)[\\D]", ""));
                }
            });

        parent1AltPhoneText.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent1AltPhoneText.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent1AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent1AltPhoneText.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent1AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent1AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        TextView ph1AType = new TextView(this);
        ph1AType.setWidth(parent1InfoWidth);
        ph1AType.setText("  " + getString(R.string.AlternatePhoneText));
        ph1AType.setTextSize(baseFontSize);
        ph1AType.setTextColor(Color.rgb(100, 100, 100));
        // The alternate row mirrors the primary one: blank slot, number, Alternate label, SMS
        // icon.
        parent1AltPhoneRow.addView(sendText3Button); parent1AltPhoneRow.addView(parent1AltPhoneText);
        parent1AltPhoneRow.addView(ph1AType); parent1AltPhoneRow.addView(sendPhone3Button);

        parent1EmailRow = new LinearLayout(this);

        parent1EmailText = new TextView(this);
        parent1EmailText.setTextColor(Color.rgb(30, 30, 30));
        parent1EmailText.setTextSize(baseFontSize + 2);
        parent1EmailText.setWidth(boxWidthFull);
        parent1EmailText.setHeight(rowHeight);
        parent1EmailText.setId(110);
        parent1EmailText.setPadding(padOr, 0, 0, 0);
        parent1EmailText.setGravity(Gravity.CENTER_VERTICAL);
        // The listener is on the whole row, so a tap on the icon or the address opens the chooser
        // for parent 1's e-mail.
        parent1EmailRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendEmail(parent1Name, parent1Email);
                }
            });

        parent1EmailRow.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent1EmailRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent1EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent1EmailRow.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent1EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent1EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        parent1EmailRow.addView(sendEmail1Button); parent1EmailRow.addView(parent1EmailText);

        parent2Column = new LinearLayout(this);
        parent2Column.setOrientation(LinearLayout.VERTICAL);
        parent2Column.setLayoutParams(new LinearLayout.LayoutParams(boxWidthFull, ViewGroup.LayoutParams.MATCH_PARENT));

        //Parent 2/Guardian #2
        parent2LabelRow = new LinearLayout(this);
        parent2LabelRow.setOrientation(LinearLayout.HORIZONTAL);
        parent2LabelRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));

        parent2LabelText = new TextView(this);
        parent2LabelText.setWidth(parent1LabelWidth);
        parent2LabelText.setTextSize(baseFontSize + 4);
        parent2LabelText.setTextColor(Color.rgb(100, 100, 100));
        parent2LabelText.setHeight(buttonHeight * 2);
        parent2LabelText.setGravity(Gravity.START);

        ImageView parent2NotesButton = new ImageView(this);
        parent2NotesButton.setImageResource(R.drawable.l_action_notes);
        parent2NotesButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        parent2NotesButton.setPadding(picturePad, picturePad, picturePad, picturePad);
        // Passes the same extras as parent 1's notes button, including logType parent and the
        // selected position.
        parent2NotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLogScreen = new Intent(ViewStudentTablet.this, LogUI.class);
                openLogScreen.putExtra("i", selectedIndex);
                openLogScreen.putExtra("logType", "parent");
                openLogScreen.putExtra("scale", scale);
                openLogScreen.putExtra("deviceType", deviceType);
                openLogScreen.putExtra("titleBar", titleBarVisible);
                openLogScreen.putExtra("currentYear", currentYear);
                openLogScreen.putExtra("currentTerm", currentTerm);
                openLogScreen.putExtra("currentClass", currentClass);

                if (className.equals("")) openLogScreen.putExtra("className", getString(R.string.Period) + " " + (currentClass + 1));
                else openLogScreen.putExtra("className", className);
                
                startActivity(openLogScreen);
                }
            });
        
        parent2LabelRow.addView(parent2LabelText); parent2LabelRow.addView(parent2NotesButton);

        ImageView sendText4Button = new ImageView(this);
        sendText4Button.setImageResource(R.drawable.l_action_sms);
        sendText4Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendText4Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);
        // Texts parent 2's primary number, passing the stored value unchanged as both data and
        // address extra.
        sendText4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent smsParent2Intent = new Intent(Intent.ACTION_SENDTO);
                    smsParent2Intent.putExtra("address", parent2Phone);
                    smsParent2Intent.setData(Uri.parse("smsto:" + parent2Phone));
                    startActivity(Intent.createChooser(smsParent2Intent, getString(R.string.TextHeader)
                    + parent2Name + " " + getString(R.string.WithText)));
                    }
                catch (android.content.ActivityNotFoundException ex) {
                    showToast("No SMS app available on your device");
                    }
                }
             });

        ImageView sendText5Button = new ImageView(this);
        sendText5Button.setImageResource(R.drawable.l_action_sms);
        sendText5Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendText5Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);
        // Texts parent 2's alternate number in the same way; it ends the alternate row.
        sendText5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent smsParent2Intent = new Intent(Intent.ACTION_SENDTO);
                    smsParent2Intent.putExtra("address", parent2AltPhone);
                    smsParent2Intent.setData(Uri.parse("smsto:" + parent2AltPhone));
                    startActivity(Intent.createChooser(smsParent2Intent, getString(R.string.TextHeader)
                    + parent2Name + " " + getString(R.string.WithText)));
                    }
                catch (android.content.ActivityNotFoundException ex) {
                    showToast("No SMS app available on your device");
                    }
                }
             });

        parent2PhoneRow = new LinearLayout(this);
        parent2PhoneRow.setOrientation(LinearLayout.HORIZONTAL);
        parent2PhoneRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        
        ImageView sendPhone4Button = new ImageView(this);
        sendPhone4Button.setImageResource(R.drawable.l_action_phone);
        sendPhone4Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendPhone4Button.setPadding(picturePad, picturePad, picturePad, picturePad);
        sendPhone4Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);

        parent2PhoneText = new TextView(this);
        parent2PhoneText.setTextColor(Color.rgb(30, 30, 30));
        parent2PhoneText.setTextSize(baseFontSize + 2);
        parent2PhoneText.setWidth(parent1PhoneWidth);
        parent2PhoneText.setHeight(rowHeight);
        parent2PhoneText.setId(113);
        parent2PhoneText.setPadding(padOr, 0, 0, 0);
        parent2PhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCall(parent2Name, parent2Phone.replaceAll("(?!^\\+)[\\D]", ""));
                }
            });
        
        parent2PhoneText.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent2PhoneText.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent2PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent2PhoneText.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent2PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent2PhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        TextView ph2Type = new TextView(this);
        ph2Type.setWidth(parent1InfoWidth);
        ph2Type.setText("  " + getString(R.string.PrimaryPhoneText));
        ph2Type.setTextSize(baseFontSize);
        ph2Type.setTextColor(Color.rgb(100, 100, 100));
        // Parent 2's primary row has the same order as parent 1's: phone icon, number, Primary
        // label, SMS icon.
        parent2PhoneRow.addView(sendPhone4Button); parent2PhoneRow.addView(parent2PhoneText);
        parent2PhoneRow.addView(ph2Type); parent2PhoneRow.addView(sendText4Button);

        parent2AltPhoneRow = new LinearLayout(this);
        parent2AltPhoneRow.setOrientation(LinearLayout.HORIZONTAL);
        parent2AltPhoneRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        ImageView sendText6Button = new ImageView(this);
        sendText6Button.setImageResource(R.drawable.blank_grey);
        sendText6Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);
        
        parent2AltPhoneText = new TextView(this);
        parent2AltPhoneText.setTextColor(Color.rgb(30, 30, 30));
        parent2AltPhoneText.setTextSize(baseFontSize + 2);
        parent2AltPhoneText.setWidth(parent1PhoneWidth);
        parent2AltPhoneText.setHeight(rowHeight);
        parent2AltPhoneText.setId(114);
        parent2AltPhoneText.setPadding(padOr, 0, 0, 0);
        parent2AltPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCall(parent2Name, parent2AltPhone.replaceAll("(?!^\\+)[\\D]", ""));
                }
            });
        
        parent2AltPhoneText.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent2AltPhoneText.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent2AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent2AltPhoneText.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent2AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent2AltPhoneText.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        TextView ph2AType = new TextView(this);
        ph2AType.setWidth(parent1InfoWidth);
        ph2AType.setText("  " + getString(R.string.AlternatePhoneText));
        ph2AType.setTextSize(baseFontSize);
        ph2AType.setTextColor(Color.rgb(100, 100, 100));
        // A blank image with no click listener again fills the first slot, followed by the number,
        // the Alternate label and the SMS icon.
        parent2AltPhoneRow.addView(sendText6Button); parent2AltPhoneRow.addView(parent2AltPhoneText);
        parent2AltPhoneRow.addView(ph2AType); parent2AltPhoneRow.addView(sendText5Button);

        parent2EmailRow = new LinearLayout(this);

        ImageView sendEmail2Button = new ImageView(this);
        sendEmail2Button.setImageResource(R.drawable.l_action_email);
        sendEmail2Button.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), PorterDuff.Mode.MULTIPLY);
        sendEmail2Button.setPadding(picturePad, picturePad, picturePad, picturePad * 2);

        parent2EmailText = new TextView(this);
        parent2EmailText.setTextColor(Color.rgb(30, 30, 30));
        parent2EmailText.setTextSize(baseFontSize + 2);
        parent2EmailText.setWidth(boxWidthFull);
        parent2EmailText.setHeight(rowHeight);
        parent2EmailText.setId(115);
        parent2EmailText.setPadding(padOr, 0, 0, 0);
        parent2EmailText.setGravity(Gravity.CENTER_VERTICAL);
        // The whole row opens the chooser for parent 2's e-mail.
        parent2EmailRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendEmail(parent2Name, parent2Email);
                }
            });
        
        parent2EmailRow.setOnTouchListener(new View.OnTouchListener() { //highlight while touched
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: //while key is held
                        parent2EmailRow.setBackgroundColor(Color.rgb(220, 220, 220));
                        break;
                    case MotionEvent.ACTION_UP: //after key is released
                        parent2EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parent2EmailRow.setBackgroundColor(Color.rgb(220, 220, 220));                  
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        parent2EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        parent2EmailRow.setBackgroundColor(Color.TRANSPARENT);
                        break;
                        }
                    return false;
                }
            });
        
        parent2EmailRow.addView(sendEmail2Button); parent2EmailRow.addView(parent2EmailText);
        
        // The view tree is attached here, before loadStudent fills the text views. The cards are
        // arranged later, by buildLayout in onResume.
        setContentView(rootLayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Fills the text views and the fields that the name caption and the later buildLayout use;
        // onResume loads the same record again right after.
        loadStudent();        
        nameText.setText(firstName + " " + lastName);

        //If in portrait, start content below the photo and move and fade the photo while scrolling
        if (screenWidth <= screenHeight) {
            // Top padding equal to photoHeight starts the cards below the photo, which buildLayout
            // layers over this space inside contentFrame.
            contentLayout.setPadding(0, photoHeight, 0, 0);

            // Registered only in portrait, the only arrangement where the photo sits inside the
            // scrolling content.
            contentScroll.getViewTreeObserver().addOnScrollChangedListener(new PhotoScrollListener());
            }

        // Brings the selected student's button into view once the list has been laid out.
        scrollToStudent(selectedIndex);
        }

    /**
     * Parallax and fade for the portrait photo. The image moves down by half the scroll distance,
     * and its alpha drops linearly to 0 when the scroll reaches photoHeight. With photoHeight 604
     * and scrollY 302, the image moves 151 pixels and has alpha 0.5; further scrolling keeps alpha
     * at 0 and the offset at 302.
     */
    private class PhotoScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Read when onCreate constructs the listener, after photoHeight has been computed.
         */
        private int maxScroll = photoHeight; //amount of scrolling over which the photo fades out

        public PhotoScrollListener() {
            }
        
        @Override
        public void onScrollChanged() {
            int scrollY = contentScroll.getScrollY();
            // Clamping keeps overscroll below 0 or above the fade distance from pushing alpha
            // outside 0 to 1.
            int clampedScroll = Math.min(Math.max(scrollY, 0), maxScroll);
            
            // Integer division happens before the conversion to float, so odd offsets round down;
            // for example, 301 gives 150.
            photoView.setTranslationY(clampedScroll / 2);
            
            float ratio = (float) clampedScroll / maxScroll;
            photoView.setAlpha(1 - ratio);
            }
        }
        
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getMenuInflater();
        // The Status item in this menu gets its title from onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_view_student_new, menu);
        return true;          
        }
  
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each branch acts on the currently loaded student. After the switch the superclass result
        // is returned for every item.
        switch (menuItem.getItemId()) {
        
            case android.R.id.home:
                // The up arrow behaves like Back: it saves the student, then closes the screen.
                saveStudent();
                finish();
                break;
        
            case R.id.Delete:
                // This only opens the confirmation dialog; nothing is removed unless the user
                // presses OK.
                deleteStudent(); //confirm deletion of student
                break;
        
            case R.id.Edit:
                // EditStudent gets the position and the class context but not the record itself.
                // When this screen returns to the front, onResume reloads the record from
                // preferences and picks up whatever is stored in that slot by then.
                Intent editScreen = new Intent(this, EditStudent.class);
                editScreen.putExtra("first", false);
                editScreen.putExtra("i", selectedIndex);
                editScreen.putExtra("tabletSpacing", tabletSpacing);
                editScreen.putExtra("scale", scale);
                editScreen.putExtra("fontSize", baseFontSize);
                editScreen.putExtra("totalStudents", studentCount);
                editScreen.putExtra("deviceType", deviceType);
                editScreen.putExtra("currentYear", currentYear);
                editScreen.putExtra("currentTerm", currentTerm);
                editScreen.putExtra("currentClass", currentClass);
                
                startActivity(editScreen);
                overridePendingTransition(R.anim.enter_from_top, R.anim.stay_in_place);
                break;
        
            case R.id.Help: //HINTS ON USE and INSTRUCTIONS
                // While an overlay is showing, Help does nothing, so overlays never stack.
                if (!tipShowing) showTip();
                break;
        
        case R.id.Share:
            shareContact();
            break;

        case R.id.Status:
            // Flips inactive, stores it at once with saveStudent, and calls invalidateOptionsMenu
            // so that onPrepareOptionsMenu gives the item a new title.
            if(!inactive) {
                inactive = true;
                showToast(getString(R.string.StudentInactiveMessage));
                saveStudent();
                invalidateOptionsMenu();
                }
            else if(inactive) { //To reactivate previously deactivated student.
                inactive = false;
                saveStudent();
                showToast(getString(R.string.StudentActiveMessage));
                invalidateOptionsMenu();
                }
            break;

        default: //nothing was detected
            break;
            }
        return super.onOptionsItemSelected(menuItem);
        }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) { //prepare options menu for student status button text
        // The title follows the current inactive flag: ActiveText while active and InactiveText
        // otherwise. Every invalidateOptionsMenu call in this activity leads back here.
        MenuItem toggleStatus = menu.findItem(R.id.Status);
        
        if(!inactive) toggleStatus.setTitle(getString(R.string.ActiveText)); //allow status message text to change
        else toggleStatus.setTitle(getString(R.string.InactiveText));
        return super.onPrepareOptionsMenu(menu);
    }
        
    /**
     * When the activity is recreated this runs after onCreate, which has already built the views
     * and loaded the position from the intent. It replaces that position with the saved one and
     * redraws the screen; onResume then repeats the load and the layout.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selectedStudent");
            refreshStudentNames();
            loadStudent();
            buildLayout();
            highlightSelected();
            invalidateOptionsMenu();
            nameText.setText(firstName + " " + lastName);
            }
        }
    
    /**
     * Stores the record in preferences and the position in the bundle, so after recreation
     * onRestoreInstanceState reloads the same student with any in-memory change already saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        saveStudent();
        savedInstanceState.putInt("selectedStudent", selectedIndex);
        }

    /**
     * Runs on first display and on every return, for example after EditStudent or LogUI. It
     * reloads the record and rebuilds the layout so changes stored elsewhere appear, then
     * refreshes the list labels in case a name changed. The highlight is left as set by onCreate
     * or the last selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadStudent();
        buildLayout();
        refreshStudentNames();
        nameText.setText(firstName + " " + lastName);
        }
}
