/*
 * Lets a teacher pick classes from the current year and term and any of three recipient groups,
 * then either texts a typed message to the stored phone numbers or opens an email app with the
 * stored valid addresses in CC or BCC. onCreate reads settings and launch extras, lists only the
 * periods that have students, and builds the whole screen in code. The menu's send item calls
 * readSelections, then sendEmail or confirmSms depending on the type button's label. SMS sending
 * runs in SendMessagesTask off the UI thread, working from flags and a checkbox snapshot set on
 * the UI thread, and ends by saving a history entry. Student and advisor records are
 * comma-separated strings in the "UserDB" preferences, looked up by numeric keys built from year,
 * term, period and student index, while history entries go to "HistoryDB".
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields act as state shared between UI handlers, dialogs and the background task, so values such
 * as messageText and the selection flags must be set before the code that reads them runs.
 */
public class BulkMessaging extends android.support.v7.app.AppCompatActivity {

    /**
     * userPrefs holds classes, students, advisors and options ("UserDB"), and historyPrefs holds
     * sent-message history ("HistoryDB"). Both are opened at the start of onCreate, before
     * anything reads them.
     */
    SharedPreferences userPrefs, historyPrefs;
    SharedPreferences.Editor historyEditor, userEditor;
    /**
     * privateMode 0 is Context.MODE_PRIVATE. screenWidth and screenHeight come from the display
     * size in onCreate. Width <= height is treated as portrait, so a square screen gets the
     * portrait layout.
     */
    int privateMode = 0, screenWidth, screenHeight;
    /**
     * Set by readSelections from the three recipient checkboxes. Read by both send paths and by
     * showSentStatus to choose which count lines appear.
     */
    boolean studentsSelected, parentsSelected, advisorsSelected;
    /**
     * Reset to zero at the start of each SMS run. Each counts calls to sendSms, so a student with
     * two parent numbers adds two to parentsSent.
     */
    public int studentsSent, parentsSent, advisorsSent;
    String selectedClasses, selectedRecipients;
    LinearLayout bccRow;
    CheckBox bccCheckBox;
    /**
     * True when no box in that group is checked. Set by readSelections and tested in
     * onOptionsItemSelected before any send.
     */
    boolean noClassSelected, noRecipientSelected;
    LinearLayout helpOverlay;
    /**
     * messageText is captured from messageInput when the SMS confirmation is accepted, so edits
     * made while the task runs do not change what is sent. emailSeparator is ";" unless "," was
     * picked in showSeparatorDialog.
     */
    String messageText, orientationSetting, emailSeparator;
    TextView separatorButton, separatorLabel;
    LinearLayout separatorRow, emailOptionsLayout;
    String lastMessage;
    String[] recipientList;
    String smsError, deviceType;
    boolean hasSendError;
    /**
     * Passed with every SEND_SMS permission request. onRequestPermissionsResult matches it with
     * the literal case 10, so the two must stay equal.
     */
    final int requestCode = 10;

    /**
     * The 30-slot arrays cover period numbers 0 to 29. Only the first periodCount slots are used,
     * holding periods that have students. periodIndexes[slot] gives the real period number used in
     * storage keys, and periodChecked is the per-slot checkbox snapshot taken before sending.
     */
    int periodCount = 0, periodIndexes[] = new int[30];
    boolean periodChecked[] = new boolean[30];
    CheckBox periodCheckBoxes[] = new CheckBox[30];
    TextView periodLabels[] = new TextView[30];
    /**
     * Indexed by real period number, not by slot. Holds the saved class name for that period, or
     * "Period N" when the saved name is blank.
     */
    String selectedRecipientsArr[] = new String[30];
    /**
     * Index 0 is students, 1 parents and 2 advisors. readSelections and the label text set in
     * onCreate rely on this order.
     */
    CheckBox recipientCheckBoxes[] = new CheckBox[3];
    TextView recipientLabels[] = new TextView[3];
    boolean helpShowing = false;

    String sentAction = "SMS_SENT", deliveredAction = "SMS_DELIVERED", selectedType = "";
    int emailCount, currentYear, currentTerm;
    String emailList, gmailUserName, gmailPassword;
    /**
     * validEmail is the result slot written by validateEmail, and callers read it right after each
     * call. hasTelephony and hasSmsDefault are recomputed by checkSmsDefault.
     */
    boolean validEmail, bccEnabled, hasTelephony, hasSmsDefault;
    /**
     * The suffix the next history entry is saved under, which is also the stored entry count.
     */
    int historyNumber;
    String historyClasses, historyMessage;
    boolean historyTitle;
    double tabletSpacing;
    float scale;
    int fontSize;
    EditText messageInput;
    TextView messageHeader;
    Button typeButton;

    /**
     * Sends one message to one number through the default SmsManager. divideMessage breaks the
     * text into parts that each fit one SMS. sendMultipartTextMessage takes one sent and one
     * delivery PendingIntent per part, so the same two intents are added once per part.
     */
    private void sendSms(String phoneNumber, String message)
    {                
        PendingIntent sentPI = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE); 
        PendingIntent deliveredPI = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        //If message is longer than 160 characters, it will be sent as
        //a multi-part message.       
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sentArray = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliverArray = new ArrayList<PendingIntent>();
        // The intent lists must match the parts in length. For example, a message divided into two
        // parts gets two entries in each list.
        for (int i = 0; i < parts.size(); i++)
        {
            sentArray.add(sentPI);
            deliverArray.add(deliveredPI);
        }
        // Every non-digit is stripped before sending. For example, "(555) 123-4567" becomes
        // "5551234567", while a leading "+" is kept.
        smsManager.sendMultipartTextMessage(phoneNumber.replaceAll("(?!^\\+)[\\D]", ""), null, parts, sentArray, deliverArray);
    }
    
    /**
     * Sends the SMS batch off the UI thread. onPreExecute shows a non-cancelable spinner,
     * doInBackground runs sendMessages on a worker thread, and onPostExecute dismisses the spinner
     * and shows the result on the UI thread. The task reads activity fields directly, so
     * confirmSms fills messageText and periodChecked before calling execute. An AsyncTask instance
     * runs only once, so each send builds a new one.
     */
    private class SendMessagesTask extends AsyncTask<String, Integer, Long>
    {
        /**
         * Created in the constructor, which runs on the UI thread when confirmSms builds the task.
         */
        ProgressDialog progressDialog;

        public SendMessagesTask()
        {
            progressDialog = new ProgressDialog(BulkMessaging.this);
        }

        /**
         * For each selected group, walks the checked periods and loads each student record. It
         * sends to the record's phone fields unless the record is marked suspended, then sends to
         * advisor phones, stores the history entry and returns 0. Each record is expected to have
         * at least 19 comma fields, because index 18 holds the suspend flag. The params are not
         * used.
         */
        protected Long sendMessages(String... params)
        {
            // Reset here so that showSentStatus reports only this run.
            studentsSent = 0;
            parentsSent = 0; advisorsSent = 0;
            int year = currentYear;
            int term = currentTerm;
            int key;
            if (studentsSelected)
            {
                for (int i=0; i<periodCount; i++)
                    if (periodChecked[i])
                    {
                        // Count key is year*10000 + term*100 + period. For year 24, term 2, period
                        // 7 this is 240207, read as "studentNumber240207". Term and period must
                        // stay below 100 so the parts don't run together.
                        key = year*10000+term*100+periodIndexes[i];
                        int studentCount = userPrefs.getInt("studentNumber"+key,0);
                        for (int j=0; j<studentCount; j++)
                        {
                            // Record key is year*10000000 + term*100000 + period*1000 + student
                            // index. Year 24, term 2, period 7, student 3 gives 240000000 + 200000
                            // + 7000 + 3 = 240207003, read as "student240207003". The student
                            // index must stay below 1000 for keys to stay distinct.
                            key = year*10000000+term*100000+periodIndexes[i]*1000+j;
                            String studentData = userPrefs.getString("student"+key,"");
                            // Fields used by the SMS path: 3 is the student phone, 7 and 11 are
                            // the parent phones, and 18 is the suspend flag.
                            String[] student = studentData.split(",");
                            String studentPhone = student[3];
                            String status = student[18];
                            boolean suspendStatus;
                            // Only the exact string "true" suspends a student. Anything else,
                            // including blank, counts as active.
                            if (status.equals("true"))
                                suspendStatus = true;
                            else
                                suspendStatus = false;                            
                            if (!suspendStatus)
                            {
                                // Blank phone fields are skipped and not counted.
                                if (!studentPhone.equals(""))
                                {
                                    sendSms(studentPhone, messageText);                                   
                                    studentsSent++;
                                }
                            }
                        }
                    }
            }
            // Same walk and key layout as the student block. Each active student can yield up to
            // two parent messages.
            if (parentsSelected)
            {
                for (int i=0; i<periodCount; i++)
                    if (periodChecked[i])
                    {
                        key = year*10000+term*100+periodIndexes[i];
                        int studentCount = userPrefs.getInt("studentNumber"+key,0);
                        for (int j=0; j<studentCount; j++)
                        {
                            key = year*10000000+term*100000+periodIndexes[i]*1000+j;
                            String studentData = userPrefs.getString("student"+key,"");
                            String[] student = studentData.split(",");
                            String status = student[18];
                            boolean suspendStatus;
                            if (status.equals("true"))
                                suspendStatus = true;
                            else
                                suspendStatus = false;
                            if (!suspendStatus)
                            {
                                // The two parent numbers are tested separately, so one blank and
                                // one filled number still sends once.
                                String parentPhone = student[7];
                                String parentPhone2 = student[11];
                                if (!parentPhone.equals(""))
                                {
                                    sendSms(parentPhone, messageText);
                                    parentsSent++;
                                }
                                if (!parentPhone2.equals(""))
                                {
                                    sendSms(parentPhone2, messageText);
                                    parentsSent++;
                                }
                            }
                        }
                    }
            }
            // Advisors ignore the class selection: every non-blank stored advisor phone gets the
            // message.
            if (advisorsSelected)
            {
                String[] advisorPhone = new String[30];
                String advisors = userPrefs.getString("advisors", 
                        " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
                // Advisor i's phone is read at index i*3+2, so consecutive advisors sit three
                // fields apart. For example, advisor 4's phone is at index 14. sendEmail reads the
                // email one index later.
                String[]advisorData = advisors.split(",");
                for (int i=0; i<30; i++)
                    advisorPhone[i] = advisorData[(i*3)+2];
                for (int i=0; i<30; i++)
                {
                    String teacherPhone = advisorPhone[i];
                    if (!teacherPhone.equals(""))
                    {
                        sendSms(teacherPhone, messageText);
                        advisorsSent++;
                    }
                }
            }
            // finishSending picks the error dialog or the status dialog from this flag.
            hasSendError = false;
            recipientList = "".split(",");
            lastMessage = messageText;
            // The history text is the selected recipient labels on one line and the selected class
            // labels on the next, both ending in ", " as built by readSelections.
            historyClasses = selectedRecipients+"\n"+selectedClasses;
            historyMessage = messageText;
            saveHistory();
            return 0L;
        }

        /**
         * Runs on the UI thread through onPostExecute, so it may open dialogs. The spinner is
         * dismissed before the result dialog is shown.
         */
        protected void finishSending(Long result)
        {
            progressDialog.dismiss();
            if (hasSendError)
                showSmsError();
            else
                showSentStatus();
        }

        @Override
        protected Long doInBackground(String... params)
        {
            return(sendMessages(params));
        }

        @Override
        protected void onPostExecute(Long result)
        {
            finishSending(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.BulkSMSMessage));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    
    public void validateEmail(String email)
    {
        validEmail = false;
        String emailExpression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(emailExpression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches())
            validEmail = true;
    }

    private void showToast(String message)
    {
        Toast.makeText(BulkMessaging.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when SEND_SMS was refused and the system will no longer prompt. The positive button
     * opens this app's system details page, where the permission can be switched on, and adds a
     * hint toast. The negative button only closes the dialog.
     */
    public void showPermissionDialog(String type)
    {
        String dialogText;
        if (type.equals("sms"))
        {
            dialogText = getString(R.string.ApproveSendSMSDenied);
        }
        else
        {
            dialogText = getString(R.string.ApproveSendSMSDenied);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(dialogText).setCancelable(true).setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showToast(getString(R.string.TapOnPermissonsBox));
            }
        });
        builder.setNegativeButton(R.string.Exit,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Explains why SMS needs the permission after an earlier refusal. Retry asks for SEND_SMS
     * again with requestCode, and the answer comes back through onRequestPermissionsResult.
     */
    public void showPermissionDeniedDialog(String type)
    {
        String dialogText;
        if (type.equals("pdf"))
        {
            dialogText = getString(R.string.ApproveSendSMS)+"\n\n"
                    +getString(R.string.AreYouSureDenyPermission);
        }
        else
        {
            dialogText = getString(R.string.ApproveSendSMS)+"\n\n"
                    +getString(R.string.AreYouSureDenyPermission);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.PermissionDenied));
        builder.setMessage(dialogText).setCancelable(true).setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                android.support.v4.app.ActivityCompat.requestPermissions(BulkMessaging.this,
                        new String[] {
                                android.Manifest.permission.SEND_SMS
                        },
                        requestCode);
            }
        });
        builder.setNegativeButton(getString(R.string.ImSure),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * On a grant, switches the screen to SMS mode the same way as picking SMS in
     * showMessageTypeDialog. An empty grantResults array, as from an interrupted request, counts
     * as a refusal. On a refusal, a false rationale result means the system will not ask again, so
     * the settings dialog is offered. A true result shows nothing, and the user can pick SMS
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 10:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    typeButton.setText(getString(R.string.SMSText));
                    selectedType = getString(R.string.SMSText);
                    messageInput.setVisibility(View.VISIBLE);
                    emailOptionsLayout.setVisibility(View.GONE);
                }
                else
                {
                    boolean showReason = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.SEND_SMS);
                    if (!showReason)
                    {
                        showPermissionDialog("sms");
                    }
                }
                return;
            }
        }
    }

    /**
     * Email mode hides the message box and shows the BCC and separator options, and SMS mode does
     * the reverse. The label written to typeButton is what onOptionsItemSelected later compares
     * against to choose the send path.
     */
    public void showMessageTypeDialog()
    {
        final String emailString = getString(R.string.Email);
        final String smsString = getString(R.string.SMSText);
        final CharSequence[] items = {emailString,smsString};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectMessagetype));
        builder.setItems(items,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals(emailString))
                {
                    typeButton.setText(emailString);
                    selectedType = emailString;
                    messageInput.setVisibility(View.GONE);
                    emailOptionsLayout.setVisibility(View.VISIBLE);
                }
                if (items[item].equals(smsString))
                {
                    // Below API 23 the permission is granted at install, so SMS mode is set at
                    // once. From API 23 on, a held permission switches directly and a previously
                    // refused one shows the explanation dialog. Otherwise the system prompt
                    // appears, and the switch waits for onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT < 23)
                    {
                        typeButton.setText(smsString);
                        selectedType = smsString;
                        messageInput.setVisibility(View.VISIBLE);
                        emailOptionsLayout.setVisibility(View.GONE);
                    }
                    else if (android.support.v4.content.ContextCompat.checkSelfPermission(BulkMessaging.this, android.Manifest.permission.SEND_SMS)
                            == PackageManager.PERMISSION_GRANTED)
                    {
                        typeButton.setText(smsString);
                        selectedType = smsString;
                        messageInput.setVisibility(View.VISIBLE);
                        emailOptionsLayout.setVisibility(View.GONE);
                    }
                    else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(BulkMessaging.this,android.Manifest.permission.SEND_SMS))
                    {
                        showPermissionDeniedDialog("pdf");
                    }
                    else
                    {
                        android.support.v4.app.ActivityCompat.requestPermissions(BulkMessaging.this,
                                new String[] {
                                        android.Manifest.permission.SEND_SMS
                                },
                                requestCode);
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Builds one line per selected group with that group's count from the last run. For example,
     * with students and parents checked and 25 student and 40 parent sends, two lines appear and
     * there is no advisor line.
     */
    public void showSentStatus()
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        if (studentsSelected)
        {
            TextView view = new TextView(this);
            view.setTextSize(18);
            view.setText(getString(R.string.StudentSMSSent) + studentsSent + "\n");
            layout.addView(view);
        }
        if (parentsSelected)
        {
            TextView view = new TextView(this);
            view.setTextSize(18);
            view.setText(getString(R.string.ParentSMSSent) + parentsSent + "\n");
            layout.addView(view);
        }
        if (advisorsSelected)
        {
            TextView view = new TextView(this);
            view.setTextSize(18);
            view.setText(getString(R.string.AdvisorSMSSent) + advisorsSent + "\n");
            layout.addView(view);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.TextStatus));
        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.Dismiss),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
        builder.show();
    }
    
    /**
     * Shows the text held in smsError under a fixed English title and intro.
     */
    public void showSmsError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("SMS Alert");
        builder.setMessage("SMS message did not send due to the error below.\n\n"+smsError);
        builder.setPositiveButton(getString(R.string.Dismiss),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
        builder.show();
    }
    
    /**
     * Adds a full-screen tinted overlay with help text on top of the content, and tapping it hides
     * it. Each call adds a new overlay view and replaces helpOverlay, while earlier hidden
     * overlays stay in the view hierarchy.
     */
    public void showHelp()
    {
        helpShowing = true;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        helpOverlay = new LinearLayout(this);
        helpOverlay.setOrientation(LinearLayout.VERTICAL);
        helpOverlay.setBackgroundColor(getResources().getColor(R.color.TipScreenColor));
        helpOverlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                helpOverlay.setVisibility(View.GONE);
                helpShowing = false;
            }
        });
        // 10 dp converted with the density scale from the launch extras. For example, scale 2
        // gives 20 px.
        int vertPadding = (int)(10*scale);
        TextView tipText = new TextView(this);
        String text = getString(R.string.BulkMessagesHelpText);
        tipText.setText(text);
        tipText.setTextColor(Color.WHITE);
        if (screenWidth <= screenHeight)
        {
            if (deviceType.equals("phone") || deviceType.equals("stablet"))
            {
                tipText.setTextSize(14);
                tipText.setPadding(vertPadding, vertPadding, vertPadding, vertPadding);
            }
            else
            {
                tipText.setTextSize(16);
                // Larger portrait screens, and all landscape screens, indent the text by 20% of
                // the width. For width 1600 and scale 2, the portrait tablet left padding is 320 +
                // 80 = 400 px.
                tipText.setPadding((int)(screenWidth*0.2)+vertPadding*4, vertPadding, vertPadding, vertPadding);
            }
        }
        else
        {
            if (deviceType.equals("phone") || deviceType.equals("stablet"))
            {
                tipText.setTextSize(14);
                tipText.setPadding((int)(screenWidth*0.2)+vertPadding, vertPadding*2, vertPadding, vertPadding);
            }
            else
            {
                tipText.setTextSize(16);
                tipText.setPadding((int)(screenWidth*0.2)+vertPadding, vertPadding*3, vertPadding, vertPadding);
            }
        }
        helpOverlay.addView(tipText);
        addContentView(helpOverlay, params);
    }
    
    /**
     * Collects the valid addresses from the selected groups into emailList, each followed by
     * emailSeparator, and counts them. It then hands them to an email app through ACTION_SEND,
     * with the saved user address as the To field. It runs on the UI thread, so it reads the
     * period checkboxes directly instead of a snapshot. Nothing happens unless the type button
     * reads Email.
     */
    public void sendEmail()
    {
        if (typeButton.getText().toString().equals(getString(R.string.Email)))
        {
            emailList = "";
            emailCount = 0;
            int key;
            if (studentsSelected)
            {
                for (int i = 0; i < periodCount; i++)
                    if (periodCheckBoxes[i].isChecked())
                    {
                        key = currentYear * 10000 + currentTerm * 100 + periodIndexes[i];
                        int studentCount = userPrefs.getInt("studentNumber" + key, 0);
                        for (int j = 0; j < studentCount; j++)
                        {
                            key = currentYear * 10000000 + currentTerm * 100000 + periodIndexes[i] * 1000 + j;
                            String studentData = userPrefs.getString("student" + key, "");
                            String[] student = studentData.split(",");
                            String status = student[18];
                            boolean studentSuspended;
                            if (status.equals("true"))
                                studentSuspended = true;
                            else
                                studentSuspended = false;
                            if (!studentSuspended)
                            {
                                // Email fields are 4 for the student and 8 and 12 for the parents.
                                // Students whose field 18 is "true" are left out, as in the SMS
                                // path.
                                String studentEmail = student[4];
                                validateEmail(studentEmail);
                                if (validEmail)
                                {
                                    emailList += studentEmail + emailSeparator;
                                    emailCount++;
                                }
                            }
                        }
                    }
            }
            if (parentsSelected)
            {
                for (int i = 0; i < periodCount; i++)
                    if (periodCheckBoxes[i].isChecked())
                    {
                        key = currentYear * 10000 + currentTerm * 100 + periodIndexes[i];
                        int studentCount = userPrefs.getInt("studentNumber" + key, 0);
                        for (int j = 0; j < studentCount; j++)
                        {
                            key = currentYear * 10000000 + currentTerm * 100000 + periodIndexes[i] * 1000 + j;
                            String studentData = userPrefs.getString("student" + key, "");
                            String[] student = studentData.split(",");
                            String status = student[18];
                            boolean studentSuspended;
                            if (status.equals("true"))
                                studentSuspended = true;
                            else
                                studentSuspended = false;
                            if (!studentSuspended)
                            {
                                String parentEmail = student[8];
                                String parentEmail2 = student[12];
                                // Each parent address is validated on its own, so an invalid or
                                // blank one is dropped without affecting the other.
                                validateEmail(parentEmail);
                                if (validEmail)
                                {
                                    emailList += parentEmail + emailSeparator;
                                    emailCount++;
                                }
                                validateEmail(parentEmail2);
                                if (validEmail)
                                {
                                    emailList += parentEmail2 + emailSeparator;
                                    emailCount++;
                                }
                            }
                        }
                    }
            }
            if (advisorsSelected)
            {
                String[] advisorEmail = new String[30];
                String advisors = userPrefs.getString("advisors",
                        " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
                String[] advisorData = advisors.split(",");
                // The advisor email is one index after the phone used by sendMessages, at i*3+3.
                // For example, advisor 0 reads index 3.
                for (int i = 0; i < 30; i++)
                    advisorEmail[i] = advisorData[(i * 3) + 3];
                for (int i = 0; i < 30; i++)
                {
                    String teacherEmail = advisorEmail[i];
                    validateEmail(teacherEmail);
                    if (validEmail)
                    {
                        emailList += teacherEmail + emailSeparator;
                        emailCount++;
                    }
                }
            }
            //split the string
            try
            {
                String[] recipients = emailList.split(",");
                //launch email client
                Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
                sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {gmailUserName});
                // The checkbox state is read at send time. bccEnabled mirrors it and is saved
                // whenever it changes.
                if (bccCheckBox.isChecked())
                {
                    sendEmailIntent.putExtra(Intent.EXTRA_BCC, recipients);
                    showToast(emailCount+" email addresses added to BCC:.  Select Email App to write email.");
                }
                else
                {
                    sendEmailIntent.putExtra(Intent.EXTRA_CC, recipients);
                    showToast(emailCount+" email addresses added to CC:.  Select Email App to write email.");
                }
                sendEmailIntent.setType("plain/text");
                startActivity(sendEmailIntent);
            }
            catch (ActivityNotFoundException e)
            {
                showToast("Feature not available until email account set up on device");
            }
        }
    }
    
    /**
     * Opens the MessageHistory screen, passing historyTitle under "titleBar", with a
     * slide-in-from-right transition.
     */
    public void openHistory()
    {
        Intent intent = new Intent(this, MessageHistory.class);
        intent.putExtra("titleBar",historyTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_slide_right, R.anim.stay_in_place);
    }
    
    /**
     * Writes one entry under the current historyNumber suffix, then advances the count and stores
     * it. With historyNumber 4, it writes historyDateInteger4, historyClasses4 and
     * historyMessage4, then stores historyNumber 5. commit writes synchronously, and here it is
     * called from the SendMessagesTask worker thread.
     */
    public void saveHistory()
    {
        long dt = System.currentTimeMillis();
        historyEditor.putLong("historyDateInteger"+historyNumber, dt);
        historyEditor.putString("historyClasses"+historyNumber, historyClasses);
        historyEditor.putString("historyMessage"+historyNumber, historyMessage);
        historyNumber++;
        historyEditor.putInt("historyNumber",historyNumber);
        historyEditor.commit();
    }
    
    /**
     * Must run before any send, because it refreshes the selection flags and the label strings
     * used for history. Labels are joined with a trailing ", ". For example, checking two classes
     * gives "Period 1, Period 3, ".
     */
    public void readSelections()
    {
        //Determine selected classes.
        noClassSelected = true;
        selectedClasses = "";
        for (int i=0; i<periodCount; i++)
            if (periodCheckBoxes[i].isChecked())
            {
                noClassSelected = false;
                selectedClasses += periodLabels[i].getText().toString()+", ";
            }
        
        //Determine selected recipients,
        noRecipientSelected = true;
        selectedRecipients = "";
        for (int i=0; i<3; i++)
            if (recipientCheckBoxes[i].isChecked())
            {
                noRecipientSelected = false;
                selectedRecipients += recipientLabels[i].getText().toString()+", ";
            }
        studentsSelected = false; parentsSelected = false; advisorsSelected = false;
        if (recipientCheckBoxes[0].isChecked())
            studentsSelected = true;
        if (recipientCheckBoxes[1].isChecked())
            parentsSelected = true;
        if (recipientCheckBoxes[2].isChecked())
            advisorsSelected = true;
    }

    /**
     * Asks for confirmation first. On Send, it captures the message text and copies every shown
     * period checkbox into periodChecked, so the background task works from that snapshot instead
     * of touching views. It then starts a new SendMessagesTask.
     */
    public void confirmSms()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.SMSAlertMessage)).setCancelable(true)
            .setPositiveButton(getString(R.string.Send), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    messageText = messageInput.getText().toString();
                    for (int i=0; i<periodCount; i++)
                        if (periodCheckBoxes[i].isChecked())
                            periodChecked[i] = true;
                        else
                            periodChecked[i] = false;
                    SendMessagesTask sendMessagesTask = new SendMessagesTask();
                    sendMessagesTask.execute("hi",null,null);
                }
            });
        builder.setNegativeButton(getString(R.string.Cancel),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "portrait" and "landscape" lock to that orientation while still following the sensor between
     * its two directions. Any other stored value, including the default "any", allows every sensor
     * orientation.
     */
    public void applyOrientation()
    {
        switch (orientationSetting)
        {
            case "portrait":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case "landscape":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * overridePendingTransition comes right after finish so that the exit animation applies to
     * this activity closing.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }

    /**
     * Expects the launch extras currentYear, currentTerm, tabletSpacing, scale, fontSize and
     * deviceType. getExtras must not return null, and deviceType must be set because later code
     * calls equals on it. Missing numeric extras read as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userPrefs = getSharedPreferences("UserDB",privateMode);
        userEditor = userPrefs.edit();
        historyPrefs = getSharedPreferences("HistoryDB",privateMode);
        historyEditor = historyPrefs.edit();
        bccEnabled = userPrefs.getBoolean("bccEnabled",true);
        gmailUserName = userPrefs.getString("GmailUserName", "");
        gmailPassword = userPrefs.getString("GmailPassword", "");
        Bundle extras = getIntent().getExtras();
        currentYear = extras.getInt("currentYear");
        currentTerm = extras.getInt("currentTerm");
        tabletSpacing = extras.getDouble("tabletSpacing");
        scale = extras.getFloat("scale");
        fontSize = extras.getInt("fontSize");
        deviceType = extras.getString("deviceType");
        emailSeparator = userPrefs.getString("emailSeparator",";");
        orientationSetting = userPrefs.getString("orientation","any");
        applyOrientation();
        // Loaded here and reloaded in onResume, so new history entries are written after the
        // stored ones.
        historyNumber = historyPrefs.getInt("historyNumber", 0);

        //Build the screen.
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Color.rgb(240, 240, 240));
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        //Set up the action bar.
        Toolbar toolbar = new Toolbar(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this,R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 21)
        {
            toolbar.setElevation(10);
        }
        mainLayout.addView(toolbar);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x; screenHeight = size.y;
        // Header width is the screen width minus 50 dp scaled by tabletSpacing, rounded. For width
        // 1080, scale 3 and spacing 1, this is 1080 − 150 + 0.5, which gives 930.
        int labelWidth = (int)(screenWidth-50.0f*scale*tabletSpacing+0.5);

        //Set up the Classes to send to section.
        TextView classText = new TextView(this);
        classText.setWidth(labelWidth);
        String headerText = "\n"+getString(R.string.ClassesHeader);
        classText.setText(headerText);
        classText.setTextSize(fontSize);
        classText.setBackgroundResource(R.drawable.border_blue_header);
        classText.setTextColor(Color.rgb(54, 54, 54));
        classText.setTypeface(null, Typeface.BOLD);
        int vertPadding = (int)(5*scale);
        LinearLayout period_layout = new LinearLayout(this);
        period_layout.setOrientation(LinearLayout.VERTICAL);
        period_layout.setPadding(vertPadding, vertPadding, vertPadding, vertPadding);
        LinearLayout[] horizontalLayouts = new LinearLayout[15];
        LinearLayout[] vertLayouts = new LinearLayout[30];
        // The class-name key is year*100 + term, so year 24, term 2 reads "cn2402". Names sit at
        // odd indexes, with period i at index i*2+1.
        int key = currentYear*100+currentTerm;
        String classNames = userPrefs.getString("cn"+key, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String tokens[] = classNames.split(",");
        for (int i=0; i<30; i++)
        {
            // A blank stored name falls back to the localized period word plus i+1, so period
            // index 0 shows as "Period 1".
            if (tokens[(i*2)+1].equals(""))
                selectedRecipientsArr[i] = getString(R.string.Period)+" "+(i+1);
            else
                selectedRecipientsArr[i] = tokens[(i*2)+1];
            periodCheckBoxes[i] = new CheckBox(this);
            // Ids are offset per group (100 for period checkboxes, 200 for period rows, 300 for
            // recipient labels). Click handlers recover the index by subtracting the offset.
            periodCheckBoxes[i].setId(i+100);
            periodLabels[i] = new TextView(this);
            periodLabels[i].setTextSize(18);
            periodLabels[i].setGravity(Gravity.START);
            periodLabels[i].setMaxLines(2);
            periodLabels[i].setTextColor(Color.rgb(100,100,100));
            vertLayouts[i] = new LinearLayout(this);
            vertLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            vertLayouts[i].setId(i+200);
            // Tapping anywhere in the row toggles its checkbox. view.getId()-200 gives the slot,
            // so id 205 is slot 5.
            vertLayouts[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    int period = view.getId()-200;
                    if (periodCheckBoxes[period].isChecked())
                        periodCheckBoxes[period].setChecked(false);
                    else
                        periodCheckBoxes[period].setChecked(true);
                }
            });
            vertLayouts[i].addView(periodCheckBoxes[i]);
            vertLayouts[i].addView(periodLabels[i]);
            // Creates one hidden row container per pair of slots, 15 for 30 slots. A row becomes
            // visible only once a period is placed in it.
            if (i%2==0)
            {
                horizontalLayouts[i/2] = new LinearLayout(this);
                horizontalLayouts[i/2].setVisibility(View.GONE);
                horizontalLayouts[i/2].setPadding(0, vertPadding, 0, vertPadding);
                horizontalLayouts[i/2].setGravity(Gravity.START);
                horizontalLayouts[i/2].setOrientation(LinearLayout.HORIZONTAL);
                period_layout.addView(horizontalLayouts[i/2]);
            }
        }
        //Determine which ones have students.
        for (int i=0; i<30; i++)
        {
            key = currentYear*10000+currentTerm*100+i;
            int studentCount = userPrefs.getInt("studentNumber"+key,0);
            if (studentCount>0)
            {
                periodLabels[periodCount].setText(selectedRecipientsArr[i]);
                periodIndexes[periodCount] = i;
                periodCount++;
            }
        }
        // Portrait phones place two classes per row (slot/2) with third-width labels, and all
        // other cases place three per row (slot/3). Row slot/2 is made visible for each placed
        // slot, which covers every row used by either scheme.
        for (int i=0; i<periodCount; i++)
        {
            if (screenWidth <= screenHeight)
            {
                if(deviceType.equals("phone") || deviceType.equals("stablet"))
                {
                    periodLabels[i].setWidth(screenWidth / 3);
                    horizontalLayouts[i/2].addView(vertLayouts[i]);
                }
                else
                {
                    horizontalLayouts[i/3].addView(vertLayouts[i]);
                    periodLabels[i].setWidth(screenWidth/4);
                }
            }
            else
            {
                if(deviceType.equals("phone") || deviceType.equals("stablet"))
                {
                    horizontalLayouts[i/3].addView(vertLayouts[i]);
                    periodLabels[i].setWidth(screenWidth / 6);
                    periodLabels[i].setTextSize(16);
                }
                else
                {
                    horizontalLayouts[i/3].addView(vertLayouts[i]);
                    periodLabels[i].setWidth(screenWidth/5);
                }
            }
            horizontalLayouts[i/2].setVisibility(View.VISIBLE);
        }        
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setOrientation(LinearLayout.VERTICAL);
        // In landscape the form takes two thirds of the width. In portrait it keeps its default
        // width.
        if (screenWidth > screenHeight)
        {
            layout1.setLayoutParams(new LinearLayout.LayoutParams((screenWidth*2)/3, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (Build.VERSION.SDK_INT >= 21)
        {
            sv.setElevation(7);
            layout1.setBackgroundColor(Color.WHITE);
        }
        else
        {
            layout1.setBackgroundResource(R.drawable.background_greyborder_with_whitecenter_corners);
        }

        //Set up the text message portion of the screen.
        messageHeader = new TextView(this);
        messageHeader.setWidth(labelWidth);
        headerText = "\n"+getString(R.string.SMSMessageHeader);
        messageHeader.setText(headerText);
        messageHeader.setTextSize(fontSize);
        messageHeader.setBackgroundResource(R.drawable.border_blue_header);
        messageHeader.setTextColor(Color.rgb(54, 54, 54));
        messageHeader.setTypeface(null, Typeface.BOLD);
        // The SMS header and message box start hidden and are shown only in SMS mode.
        messageHeader.setVisibility(View.GONE);
        messageInput = new EditText(this);
        messageInput.setSingleLine(false);
        messageInput.setMinLines(3);
        messageInput.setTextSize(fontSize+4);
        messageInput.setHint(getString(R.string.ComposeSMSText));
        messageInput.setVisibility(View.GONE);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        //Set up the Recipients section.
        TextView recipientsText = new TextView(this);
        recipientsText.setWidth(labelWidth);
        headerText = "\n"+getString(R.string.RecipientsHeader);
        recipientsText.setText(headerText);
        recipientsText.setTextSize(fontSize);
        recipientsText.setBackgroundResource(R.drawable.border_blue_header);
        recipientsText.setTextColor(Color.rgb(54, 54, 54));
        recipientsText.setTypeface(null, Typeface.BOLD);
        LinearLayout recipientLayout = new LinearLayout(this);
        recipientLayout.setOrientation(LinearLayout.VERTICAL);
        recipientLayout.setPadding(vertPadding, vertPadding, vertPadding, vertPadding);
        LinearLayout recipientLayoutLine[] = new LinearLayout[3];
        for (int i=0; i<3; i++)
        {
            recipientLayoutLine[i] = new LinearLayout(this);
            recipientCheckBoxes[i] = new CheckBox(this);
            recipientLabels[i] = new TextView(this);
            recipientLabels[i].setTextSize(18);
            recipientLabels[i].setId(i+300);
            recipientLabels[i].setTextColor(Color.rgb(100,100,100));
            if (screenWidth <= screenHeight)
                recipientLabels[i].setWidth(screenWidth/4);
            else
                recipientLabels[i].setWidth(screenWidth/5);
            // Tapping the label toggles its checkbox. id−300 gives 0 for students, 1 for parents
            // and 2 for advisors.
            recipientLabels[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    int recipient = view.getId()-300;
                    if (recipientCheckBoxes[recipient].isChecked())
                        recipientCheckBoxes[recipient].setChecked(false);
                    else
                        recipientCheckBoxes[recipient].setChecked(true);
                }
            });
            recipientLayoutLine[i].addView(recipientCheckBoxes[i]);
            recipientLayoutLine[i].addView(recipientLabels[i]);
            recipientLayout.addView(recipientLayoutLine[i]);
        }
        recipientLabels[0].setText(getString(R.string.Students));
        recipientLabels[1].setText(getString(R.string.Parents));
        recipientLabels[2].setText(getString(R.string.Advisors));

        //Create the Message Type header.
        TextView messageTypeTextView = new TextView(this);
        messageTypeTextView.setWidth(labelWidth);
        headerText = "\n"+getString(R.string.MessageTypeHeader);
        messageTypeTextView.setText(headerText);
        messageTypeTextView.setTextSize(fontSize);
        messageTypeTextView.setBackgroundResource(R.drawable.border_blue_header);
        messageTypeTextView.setTextColor(Color.rgb(54, 54, 54));
        messageTypeTextView.setTypeface(null, Typeface.BOLD);

        //Create the Message Type button.
        checkSmsDefault();
        typeButton = new Button(this);
        typeButton.setTextSize(18);
        if (!hasTelephony)
            typeButton.setText(getString(R.string.Email));
        else
            typeButton.setText(getString(R.string.SelectType));
        typeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Rechecked on every tap, so a changed "hasSMSDefault" setting takes effect
                // without reopening the screen. Without an SMS default, only a toast appears and
                // the current mode is kept.
                checkSmsDefault();
                if (!hasSmsDefault)
                {
                    showToast(getString(R.string.EmailOptionOnly));
                }
                else
                {
                    showMessageTypeDialog();
                }
            }
        });
        //Create BCC option.
        bccRow = new LinearLayout(this);
        bccRow.setOrientation(LinearLayout.HORIZONTAL);
        bccCheckBox = new CheckBox(this);
        // The listener is attached before setChecked(bccEnabled). When the saved value is true,
        // that call fires the listener, which writes the same value back.
        bccCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                bccEnabled = isChecked;
                userEditor.putBoolean("bccEnabled", bccEnabled);
                userEditor.commit();
            }
        });
        TextView bccText = new TextView(this);
        bccText.setTextSize(18);
        bccText.setText(getString(R.string.UseBCC));
        bccRow.addView(bccCheckBox);
        bccRow.addView(bccText);
        bccCheckBox.setChecked(bccEnabled);

        //Create Email separator character option.
        separatorRow = new LinearLayout(this);
        separatorRow.setOrientation(LinearLayout.HORIZONTAL);
        separatorRow.setPadding(vertPadding, vertPadding, vertPadding, vertPadding);
        separatorButton = new TextView(this);
        separatorButton.setText("   "+emailSeparator+"   ");
        separatorButton.setTextSize(18);
        separatorButton.setBackgroundResource(R.drawable.white_button);
        separatorButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                showSeparatorDialog();
            }
        });
        separatorLabel = new TextView(this);
        separatorLabel.setText("Email separator");
        separatorLabel.setTextSize(18);
        separatorRow.addView(separatorButton);
        separatorRow.addView(separatorLabel);

        //Put email option into a layout for display/hide.
        emailOptionsLayout = new LinearLayout(this);
        emailOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        emailOptionsLayout.addView(bccRow);
        emailOptionsLayout.addView(separatorRow);
        // With telephony, the email options stay hidden until Email is chosen. Without telephony,
        // they show at once, matching the Email label set above.
        if (hasTelephony)
            emailOptionsLayout.setVisibility(View.GONE);

        //Create the Email Now header.
        LinearLayout emailNowRow = new LinearLayout(this);
        emailNowRow.setOrientation(LinearLayout.HORIZONTAL);
        emailNowRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView emailIcon = new ImageView(this);
        emailIcon.setBackgroundResource(R.drawable.icon_sendemail_round);

        //Set up overall screen layout.
        LinearLayout masterLayout = new LinearLayout(this);
        masterLayout.setOrientation(LinearLayout.HORIZONTAL);
        masterLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        masterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        masterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //Place the elements in layout.
        layout1.addView(classText);
        layout1.addView(period_layout);
        layout1.addView(recipientsText);
        layout1.addView(recipientLayout);
        layout1.addView(messageTypeTextView);
        emailNowRow.addView(typeButton);
        emailNowRow.addView(emailOptionsLayout);
        layout1.addView(emailNowRow);
        layout1.addView(messageHeader);
        layout1.addView(messageInput);        
        sv.addView(layout1);
        masterLayout.addView(sv);
        mainLayout.addView(masterLayout);
        setContentView(mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bulk_messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home closes the screen with the same exit animation as the back key. Help toggles the
        // overlay. SendMessage checks the selections before anything is sent.
        switch (id)
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;
            case R.id.Help:
                if (!helpShowing)
                    showHelp();
                else
                {
                    helpOverlay.setVisibility(View.GONE);
                    helpShowing = false;
                }
                break;
            case R.id.History:
                openHistory();
                break;
            case R.id.SendMessage:
                readSelections();
                if (!noClassSelected && !noRecipientSelected)
                {
                    // The send path follows the button label. While it still shows the select-type
                    // label, nothing is sent and no prompt appears.
                    if (typeButton.getText().toString().equals(getString(R.string.Email)))
                        sendEmail();
                    else if (typeButton.getText().toString().equals(getString(R.string.SMSText)))
                        confirmSms();
                }
                else if (noClassSelected && !noRecipientSelected)
                {
                    showToast(getString(R.string.PleaseSelectClass));
                }
                else if (!noClassSelected && noRecipientSelected)
                {
                    showToast(getString(R.string.PleaseSelectRecipient));
                }
                else
                {
                    showToast(getString(R.string.PleaseSelectClass));
                    showToast(getString(R.string.PleaseSelectRecipient));
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Item 0 picks comma and item 1 picks semicolon. The choice is shown on the button and saved
     * as "emailSeparator", so later sends and later launches use it.
     */
    public void showSeparatorDialog()
    {
        final CharSequence[] items = {getString(R.string.UseComma),getString(R.string.UseSemicolon)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.SelectOption));
        builder.setItems(items,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                if (item == 0) emailSeparator = ",";
                if (item == 1) emailSeparator = ";";
                separatorButton.setText("  "+emailSeparator+"   ");
                userEditor.putString("emailSeparator", emailSeparator);
                userEditor.commit();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A stored "hasSMSDefault" of "SMS" gives true and "None" gives false. Any other value,
     * including the "Not set" default, falls back to whether the device reports telephony.
     */
    public void checkSmsDefault()
    {
        // hasTelephony is assigned only here, and this runs when the screen is built and when the type button is tapped.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            hasTelephony = true;
        }
        else
        {
            hasTelephony = false;
        }

        String defaultApp = userPrefs.getString("hasSMSDefault","Not set");
        if (defaultApp.equals("SMS"))
            hasSmsDefault = true;
        else if (defaultApp.equals("None"))
            hasSmsDefault = false;
        else
        {
            if (hasTelephony)
            {
                hasSmsDefault = true;
            }
            else
            {
                hasSmsDefault = false;
            }
        }
    }

    /**
     * Rereads the stored history count whenever the screen comes back to the front, so the next
     * saved entry picks up any count stored while it was away.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        historyNumber = historyPrefs.getInt("historyNumber",0);
    }}
