/*
 * Backs up the gradebook and the app settings to `.tap` files under external storage, then sends
 * the gradebook file by email, to Dropbox, or to one of several installed cloud apps. `onCreate`
 * reads the launch extras and the "UserDB" preferences, builds the screen, and wires three
 * buttons. Each button either goes straight to `performBackup` in lite mode, or first goes through
 * `promptBackupFileName` and possibly `confirmOverwrite`. `onResume` builds the Dropbox client
 * from a stored token. `DropboxUploadTask` later uses that client and the `dropboxFileName` field
 * set by `performBackup`, locking orientation while the upload runs.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BackupData extends AppCompatActivity {
    /**
     * Opened in `onCreate` on the "UserDB" file, and holds the values this screen reads. These are
     * the default backup name, cloud choice, email address, orientation and Dropbox token.
     */
    SharedPreferences prefs;
    /**
     * Every write through this editor is followed by `commit()`, so the new default name is saved
     * synchronously before the backup that follows it.
     */
    SharedPreferences.Editor prefsEditor;
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * Built in `onResume` only when a Dropbox token is stored; the Dropbox button checks that
     * token before any upload is started.
     */
    com.dropbox.core.v2.DbxClientV2 dropboxClient;
    String dropboxToken;
    /**
     * Set in `onCreate` from the lite flag; being static, the value is shared by every instance of
     * this activity.
     */
    private static String backupKey;
    int textSize;
    /**
     * Display scale passed in by the caller; multiplied by 5 to give the padding in pixels.
     */
    float scale;
    double tabletSpacing;
    int screenWidth;
    int screenHeight;
    /**
     * Compared against "phone", "stablet", "ltablet" and "mtablet" to pick text size, button width
     * and padding.
     */
    String deviceType;
    boolean lite;
    LinearLayout rootLayout;
    /**
     * Preference value "Dropbox", "GoogleDrive", "OneDrive", "AmazonCloudDrive", "Box" or "none";
     * it picks both the label and the action of the cloud button.
     */
    String cloudService;
    /**
     * "portrait", "landscape" or "any" (the default); the orientation helpers below act on it.
     */
    String orientation;
    String yearName;
    String gmailUserName;
    /**
     * Set by `performBackup` just before the upload task starts; `uploadFile` reads the name from
     * here rather than from its parameters.
     */
    String dropboxFileName;
    String market;

    private void showToast(String msg) {
        Context context = this;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows an editable name, defaulting to the last saved name or to "TAPro2-" + `yearName` +
     * "_BACKUPCSV". With `yearName` "Y1", that default is "TAPro2-Y1_BACKUPCSV". On Save it either
     * asks to overwrite or backs up at once with the chosen method.
     */
    public void promptBackupFileName(final String backupMethod) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setText(prefs.getString("defaultFileSave", "TAPro2-" + yearName + "_BACKUPCSV"));
        builder.setView(editText);
        builder.setTitle(getString(R.string.SetBackupFileName)).setCancelable(true)
                .setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when Save is pressed, not when the dialog opens, so
                        // edits made in the dialog are what count.
                        String root = Environment.
                                getExternalStorageDirectory().toString();
                        String filePath = root + "/TAPro2/UserBackup/" +
                                editText.getText().toString() + ".tap";
                        File file = new File(filePath);
                        // An existing file with that name and the `.tap` suffix routes through the
                        // overwrite prompt instead of saving directly.
                        if (file.exists()) {
                            confirmOverwrite(editText.getText().toString(),backupMethod);
                        } else {
                            String fileName = editText.getText().toString();
                            // A new name becomes the default shown the next time this dialog
                            // opens.
                            prefsEditor.putString("defaultFileSave", fileName);
                            prefsEditor.commit();
                            performBackup(fileName, backupMethod);
                        }
                    }

                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //no need to do anything
                    }

                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Second dialog shown only when the backup file already exists; Save runs the same backup with
     * the same method, and Cancel leaves the file untouched.
     */
    public void confirmOverwrite(String fileName, final String backupMethod) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.FileNameExists)).setCancelable(true)
                .setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the name passed into `confirmOverwrite`, which
                        // `promptBackupFileName` took from the text field.
                        performBackup(fileName, backupMethod);

                    }

                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //no need to do anything
                    }

                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Writes the gradebook backup and a settings backup, then dispatches on `backupMethod`. The
     * values it handles are "email", "Dropbox", and the four cloud app names. Any other value,
     * such as "no email", stops after the two local files are written and the toast is shown.
     */
    public void performBackup(String gradeBookName, String backupMethod) {
        String root = Environment.
                getExternalStorageDirectory().toString();
        Context context;
        // The hh pattern with no AM/PM marker gives a 12-hour time; the formatted string only goes
        // into the email body.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d-MMM-yyyy hh:mm",
                Locale.getDefault());
        String strDate = dateFormat.format(new Date(System.currentTimeMillis()));
        context = this;
        String zipOutputFile = root + "/TAPro2/UserBackup/" +
                gradeBookName + ".tap";
        // A false result from the gradebook export ends the whole backup here, so no settings file
        // is written, nothing is sent and no toast appears.
        if (!new GradebookStorage().exportBackup(context,
                "/TAPro2/UserBackup/" + gradeBookName + ".tap")) return;
        String settingsFile = root + "/TAPro2/SettingsBackup/SavedSettings.tap";
        // The settings file is written on every backup that gets this far, and it is attached
        // alongside the gradebook in the email and cloud-app branches.
        new SettingsBackup().exportSettings(context,
                "TAPro2/SettingsBackup/SavedSettings.tap", deviceType);
        File file;
        File settingsFileRef;
        file = new File(zipOutputFile);
        settingsFileRef = new File(settingsFile);
        // Sends both files to any app that accepts multiple attachments, addressed to the stored
        // email preference, which defaults to an empty string.
        if (backupMethod.equals("email")) {
            try {
                ArrayList<Uri> uris = new ArrayList<>();
                Uri uri = Uri.fromFile(file);
                Uri uri2 = Uri.fromFile(settingsFileRef);
                uris.add(uri);
                uris.add(uri2);
                Intent emailG = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // `EXTRA_EMAIL` expects an array of addresses, hence the one-element array.
                emailG.putExtra(Intent.EXTRA_EMAIL, new String[]{gmailUserName});
                emailG.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.BackupEmailSubject) +
                        " " + yearName);
                emailG.putExtra(Intent.EXTRA_TEXT, getString(R.string.BackupEmailMessage) +
                        "\n\n" + strDate);
                emailG.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailG.setType("plain/text");
                startActivity(Intent.createChooser(emailG,
                        getString(R.string.EmailDriveChooserHeader)));
            } catch (android.content.ActivityNotFoundException anfe) {
                showToast("Feature not available until email account set up on device");//no backup activity to handle backup.
            }

        } else if (backupMethod.equals("Dropbox")) {


            // Must be set before `execute`, because the task reads the file name from this field
            // on its background thread.
            dropboxFileName = gradeBookName + ".tap";
            // The string argument is passed through to `uploadFile`, which does not read it.
            new DropboxUploadTask().execute("hi", null, null);
        } else if (backupMethod.equals("GoogleDrive") || backupMethod.equals("OneDrive") ||
                backupMethod.equals("AmazonCloudDrive") || backupMethod.equals("Box")) {
            // One `ACTION_SEND_MULTIPLE` intent with both files is built, then targeted at the
            // single app matching `backupMethod`.
            try {
                ArrayList<Uri> uris = new ArrayList<>();
                Uri uri = Uri.fromFile(file);
                Uri uri2 = Uri.fromFile(settingsFileRef);
                uris.add(uri);
                uris.add(uri2);
                Intent driveG = new Intent(Intent.ACTION_SEND_MULTIPLE);
                driveG.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                driveG.setType("text/*");
                if (backupMethod.equals("GoogleDrive")) {
                    boolean isAppInstalled = false;
                    try {
                        // `getApplicationInfo` throws `NameNotFoundException` when the package is
                        // absent, which is how each branch tests for installation.
                        getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isAppInstalled = false;
                    }
                    if (isAppInstalled) {
                        // `setPackage` restricts the intent to that app, so no chooser is shown
                        // and only that app can receive the files.
                        driveG.setPackage("com.google.android.apps.docs");
                        startActivity(driveG);
                    } else {
                        showToast("The Google Drive app is not installed.  Please install it first.");
                    }
                }
                if (backupMethod.equals("OneDrive")) {
                    boolean isAppInstalled = false;
                    try {
                        getPackageManager().getApplicationInfo("com.microsoft.skydrive", 0);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isAppInstalled = false;
                    }
                    if (isAppInstalled) {
                        driveG.setPackage("com.microsoft.skydrive");
                        startActivity(driveG);
                    } else {
                        showToast("The OneDrive app is not installed.  Please install it first.");
                    }
                }
                if (backupMethod.equals("AmazonCloudDrive")) {
                    boolean isAppInstalled = false;
                    try {
                        getPackageManager().getApplicationInfo("com.amazon.drive", 0);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isAppInstalled = false;
                    }
                    if (isAppInstalled) {
                        driveG.setPackage("com.amazon.drive");
                        startActivity(driveG);
                    } else {
                        showToast("The Amazon Cloud Drive app is not installed.  Please install it first.");
                    }
                }
                if (backupMethod.equals("Box")) {
                    boolean isAppInstalled = false;
                    try {
                        getPackageManager().getApplicationInfo("com.box.android", 0);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isAppInstalled = false;
                    }
                    if (isAppInstalled) {
                        driveG.setPackage("com.box.android");
                        startActivity(driveG);
                    }
                }

            } catch (android.content.ActivityNotFoundException anfe) {
                showToast("Google Drive not installed on your device");//no backup activity to handle backup.
            }
        }
        // Shown after whichever branch ran. For Dropbox it appears while the upload task is still
        // running, because `execute` returns immediately.
        showToast(getString(R.string.SaveSuccessful));
    }


    /**
     * Locks the screen to its current shape, portrait when width is not greater than height and
     * otherwise landscape. It only does this under the "any" preference. It is used while the
     * upload dialog is up so a rotation does not recreate the activity mid-upload.
     */
    public void applyAnyOrientation() {
        //apply orientation w/out allowing sensor.
        if (orientation.equals("any")) {
            if (screenWidth <= screenHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Undoes `applyAnyOrientation` after the upload, returning "any" users to free sensor
     * rotation; fixed portrait or landscape choices are left alone.
     */
    public void setSensorOrientation() {

        if (orientation.equals("any")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

    /**
     * The sensor variants let a fixed portrait or landscape choice still flip 180 degrees; "any"
     * and unknown values rotate freely.
     */
    public void applyOrientation() {
        switch (orientation) {
            case "portrait":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case "landscape":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

    }

    /**
     * `getActiveNetworkInfo` returns null when no network is active, so the null check must come
     * before `isConnected`.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after `finish()` so the exit slides up instead of using the default transition;
        // the same pair is used for the toolbar home button.
        overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The preferences must be opened before the extras are read, because the email address,
        // cloud choice and orientation come from them.
        prefs = this.getSharedPreferences(
                "UserDB", prefsMode);
        prefsEditor = prefs.edit();
        // The launching intent must carry these extras, since `getExtras()` is dereferenced
        // without a check.
        Bundle passedVariables = getIntent().getExtras();
        scale = passedVariables.getFloat("scale");
        tabletSpacing = passedVariables.getDouble("tabletSpacing");
        deviceType = passedVariables.getString("deviceType");
        yearName = passedVariables.getString("yearName");
        lite = passedVariables.getBoolean("lite");
        market = passedVariables.getString("market");
        cloudService = prefs.getString("cloudService", "none");
        gmailUserName = prefs.getString("GmailUserName", "");
        orientation = prefs.getString("orientation", "any");
        // The lite flag is also checked by every button handler, where it skips the file-name
        // prompt and uses a fixed name.
        if (lite) {
            backupKey = "YOUR_LITE_APP_KEY";
        } else {

            backupKey = "YOUR_APP_KEY";
        }
        // The size is read once here. `applyAnyOrientation` later relies on it to decide which
        // orientation to lock.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar mToolbar = new Toolbar(this);
        // The toolbar must be set as the support action bar before `getSupportActionBar()` is used
        // on the following lines.
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the stock back arrow white to match the white title on the toolbar colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mToolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getString(R.string.BackupOptionsText) + " " + yearName);
        // `setElevation` exists only from API 21, so older devices skip the shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        rootLayout.addView(mToolbar);
        rootLayout.addView(contentLayout);


        // Phones and "stablet" devices get the smaller 15sp text; all other device types get 17sp.
        if (deviceType.equals("phone") || deviceType.equals("stablet")) {
            textSize = 15;
        } else {
            textSize = 17;
        }
        int buttonSize;
        // Example: a portrait phone 1080 wide gives 972. A landscape phone 1920 wide gives 960 ×
        // 0.9 = 864. A landscape tablet 1920 wide gives 640.
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                buttonSize = (int) ((double) (screenWidth) * 0.9);
            } else {
                buttonSize = (int) ((double) (screenWidth) * 0.7);
            }
        } else {
            if (deviceType.equals("phone") || deviceType.equals("stablet")) {
                // `screenWidth / 2` is integer division before the multiply, so a width of 1081
                // gives 540 × 0.9 = 486.
                buttonSize = (int) ((double) (screenWidth / 2) * 0.9);
            } else {
                buttonSize = (int) (screenWidth / 3);
            }
        }
        // With scale 2.0 the padding is 10 pixels, used around the description and the content
        // area.
        int padding = (int) (scale * 5);
        TextView description = new TextView(this);
        description.setTextSize(textSize);
        description.setText(getString(R.string.BackupDescription));
        description.setPadding(padding, padding, padding, padding);
        description.setWidth(buttonSize);
        Button BackupNoEmailButton = new Button(this);
        BackupNoEmailButton.setText(getString(R.string.BackupCurrentMPTextNoEmail));
        BackupNoEmailButton.setWidth(buttonSize);
        BackupNoEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backs up locally only: "no email" matches none of the send branches in
                // `performBackup`.
                if (lite) {
                    prefsEditor.putString("defaultFileSave", getString(R.string.TeacherAideBackup));
                    prefsEditor.commit();
                    performBackup(getString(R.string.TeacherAideBackup), "no email");
                } else {
                    promptBackupFileName("no email");
                }
            }
        });
        Button BackupCurrentMPButton = new Button(this);
        BackupCurrentMPButton.setText(getString(R.string.BackupCurrentMPText));
        BackupCurrentMPButton.setWidth(buttonSize);
        BackupCurrentMPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lite) {
                    prefsEditor.putString("defaultFileSave", getString(R.string.TeacherAideBackup));
                    prefsEditor.commit();
                    performBackup(getString(R.string.TeacherAideBackup), "email");
                } else {
                    promptBackupFileName("email");
                }

            }
        });
        // The label and the action both depend on `cloudService`; a value other than the six
        // handled ones leaves the button blank and makes clicks do nothing.
        Button ToAppButton = new Button(this);
        ToAppButton.setWidth(buttonSize);
        ToAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudService.equals("Dropbox")) {
                    // Only Dropbox is checked for a network before starting; the other services
                    // hand the files to an installed app instead.
                    boolean isDropboxConnected = isNetworkAvailable();

                    if (isDropboxConnected) {
                        // A null token means `onResume` built no client, so the upload is refused
                        // and the user is asked to reconnect.
                        if (dropboxToken != null) {
                            if (lite) {
                                prefsEditor.putString("defaultFileSave", getString(R.string.TeacherAideBackup));
                                prefsEditor.commit();
                                performBackup(getString(R.string.TeacherAideBackup), "Dropbox");
                            } else {
                                promptBackupFileName("Dropbox");
                            }
                        } else {
                            showToast(getString(R.string.ReconnectAppToDropbox));
                        }
                    } else {
                        showToast("Network currently unavailable");
                    }
                }
                if (cloudService.equals("GoogleDrive")) {

                    if (lite) {
                        prefsEditor.putString("defaultFileSave", getString(R.string.TeacherAideBackup));
                        prefsEditor.commit();
                        performBackup(getString(R.string.TeacherAideBackup), "GoogleDrive");
                    } else {
                        promptBackupFileName("GoogleDrive");
                    }

                }
                if (cloudService.equals("OneDrive")) {

                    if (lite) {
                        prefsEditor.putString("defaultFileSave", getString(R.string.TeacherAideBackup));
                        prefsEditor.commit();
                        performBackup(getString(R.string.TeacherAideBackup), "OneDrive");
                    } else {
                        promptBackupFileName("OneDrive");
                    }
                }
                // Amazon and Box always show the name prompt, even in lite mode.
                if (cloudService.equals("AmazonCloudDrive")) {
                    promptBackupFileName("AmazonCloudDrive");
                }
                if (cloudService.equals("Box")) {
                    promptBackupFileName("Box");
                }
                // With no service chosen, opens the cloud settings screen, passing on the display
                // and mode values it needs.
                if (cloudService.equals("none")) {
                    Intent cloud = new Intent(BackupData.this, SettingsCloudBackup.class);
                    cloud.putExtra("scale", scale);
                    cloud.putExtra("deviceType", deviceType);
                    cloud.putExtra("orientation", orientation);
                    cloud.putExtra("lite", lite);
                    cloud.putExtra("market", market);
                    startActivity(cloud);
                    showToast(getString(R.string.ConnectAppToCloud));
                }
            }
        });
        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        LinearLayout allY = new LinearLayout(this);
        allY.setOrientation(LinearLayout.HORIZONTAL);
        allY.setGravity(Gravity.CENTER);
        allY.addView(left);
        allY.addView(right);
        // Portrait stacks the description and buttons in one column. Landscape puts the
        // description on the left and the buttons on the right.
        if (screenWidth <= screenHeight) {
            if (deviceType.equals("ltablet") || deviceType.equals("mtablet")) {
                // Large and medium tablets in portrait get side margins of a tenth of the width,
                // for example 120 pixels on a 1200-wide screen.
                contentLayout.setPadding(screenWidth / 10, padding, screenWidth / 10, 0);
            } else {
                contentLayout.setPadding(padding, padding, padding, padding);
            }
            contentLayout.addView(description);
            contentLayout.addView(BackupNoEmailButton);
            contentLayout.addView(BackupCurrentMPButton);
            contentLayout.addView(ToAppButton);
        } else {
            left.addView(description);
            right.addView(BackupNoEmailButton);
            right.addView(BackupCurrentMPButton);
            right.addView(ToAppButton);
            contentLayout.addView(allY);
        }

        if (cloudService.equals("Dropbox")) {
            ToAppButton.setText(getString(R.string.SaveDropBoxBackup));
        }
        if (cloudService.equals("OneDrive")) {
            ToAppButton.setText(getString(R.string.ToOneDrive));
        }
        if (cloudService.equals("GoogleDrive")) {
            ToAppButton.setText(getString(R.string.ToGoogleDrive));
        }
        if (cloudService.equals("AmazonCloudDrive")) {
            ToAppButton.setText(getString(R.string.ToAmazonCloudDrive));
        }
        if (cloudService.equals("Box")) {
            ToAppButton.setText(getString(R.string.ToBox));
        }
        if (cloudService.equals("none")) {
            ToAppButton.setText(getString(R.string.ToCloud));
        }
        // Set before `setContentView` so the requested orientation is in place when the layout is
        // first shown.
        applyOrientation();
        setContentView(rootLayout);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports `android.R.id.home`; it leaves with the same animation as
        // the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
                break;
        }
        // The super call still runs after `finish()` for home and handles any other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a token saved on the cloud settings screen takes effect when
        // the user comes back.
        dropboxToken = prefs.getString("DropboxToken", null);

        if (dropboxToken != null) {
            // Create Dropbox client
            com.dropbox.core.DbxRequestConfig config = new DbxRequestConfig("TeacherAidePro3");
            // "dropbox.host" is set by the local replacement of Dropbox's servers (stubs/).
            if (System.getProperty("dropbox.host") != null) {
                // When the "dropbox.host" property is set, the config is copied with
                // `LocalRequestor` as its HTTP requestor, and all client calls go through it.
                config = config.copy().withHttpRequestor(new com.dropbox.server.DropboxServer.LocalRequestor()).build();
            }
            // The client is rebuilt on each resume while a token exists; a cleared token leaves
            // any earlier client in place.
            dropboxClient = new com.dropbox.core.v2.DbxClientV2(config, dropboxToken);
        }
    }

    /**
     * Uploads the gradebook backup named by `dropboxFileName` off the UI thread behind a
     * non-cancelable spinner. Orientation is locked for the duration.
     */
    private class DropboxUploadTask extends AsyncTask<String, String, Long> {
        /**
         * Created when the task is constructed, on the UI thread that calls `execute`, and tied to
         * this activity.
         */
        ProgressDialog progressDialog = new ProgressDialog(com.apps.ips.TeacherAideDemo2.BackupData.this);
        File backupFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Lock first so the dialog and activity survive until `onUploadFinished` unlocks
            // again.
            applyAnyOrientation();
            progressDialog.setMessage(com.apps.ips.TeacherAideDemo2.
                    BackupData.this.getString(R.string.SavingToDropbox));
            // Not cancelable, so the dialog stays until `onUploadFinished` dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            // Runs on a background thread, so the network upload does not block the UI.
            return uploadFile(params);
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs on the UI thread, which the orientation change and dialog dismissal require.
            onUploadFinished(result);
        }

        protected Long uploadFile(String... params) {
            String root = Environment.
                    getExternalStorageDirectory().toString();
            // For the name "Math.tap" this reads `<external root>/TAPro2/UserBackup/Math.tap` and
            // uploads it to "/UserBackup/Math.tap" in Dropbox.
            backupFile = new File(root, "TAPro2/UserBackup/" + dropboxFileName);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(backupFile);
                // `OVERWRITE` mode replaces any Dropbox file already at that path instead of
                // creating a renamed copy.
                dropboxClient.files().uploadBuilder("/UserBackup/" + dropboxFileName)
                        .withMode(com.dropbox.core.v2.files.WriteMode.OVERWRITE)
                        .uploadAndFinish(inputStream);
            } catch (DbxException | IOException e) {
            }
            // Placed after the try so the stream is closed whether the upload finished or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            // The result is 0 in every case; `onUploadFinished` does not read it.
            return (long) 0;
        }

        protected void onUploadFinished(Long result) {
            // Unlocks orientation before dismissing the dialog; both steps run whatever happened
            // during the upload.
            setSensorOrientation();
            progressDialog.dismiss();
        }
    }
}
