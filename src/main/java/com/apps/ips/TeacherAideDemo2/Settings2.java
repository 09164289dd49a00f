/*
 * Builds a settings hub screen entirely in code: a toolbar, then a scrollable list of twelve
 * tappable rows, each with a tinted icon and a label, and each opening another settings activity.
 * onCreate copies the launch extras and one preference into fields before building any row, and
 * the row click listeners read those fields only when tapped, so every screen opened from here
 * receives the values this activity was started with. Rows are stacked in one column when the
 * display is at least as tall as it is wide; otherwise the first six go in a left column and the
 * last six in a right one. The app-files row alone checks the external storage write permission
 * before opening its screen. The two dialog methods and onRequestPermissionsResult finish that
 * request, retry and settings-page flow.
 */
package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity behind the settings menu; it never writes preferences itself and mainly passes its
 * launch values on to the activity each row opens.
 */
public class Settings2 extends android.support.v7.app.AppCompatActivity {
	
  /**
   * Read from the launch extras and only passed on, unchanged, to the attendance, grade symbol,
   * quick notes, advisor, auto message and folder statistics screens; the layout here does not use
   * it.
   */
  double tabletSpacing;
  /**
   * Default display, kept only so onCreate can read its size once.
   */
  Display display;

  /**
   * Multiplier from the launch extras that turns the design sizes below into pixels, e.g. 2.0
   * gives 10 px icon padding and 120 px rows; an absent extra reads as 0.0, which makes every row
   * zero pixels tall.
   */
  float scale;
  /**
   * Pixel size of the display, measured once in onCreate; comparing the two picks the one-column
   * or two-column arrangement, and the width sets the column widths.
   */
  int screenWidth, screenHeight;
  /**
   * Defaults to 4.0 when the launch extras lack it; here it is only passed on to the screens that
   * take it.
   */
  double screenSize;
  /**
   * deviceType must be non-null because onCreate calls equals on it; "phone", "stablet" and
   * "ltablet" select the column width. orientation comes from the preferences, not the extras.
   */
  String deviceType, orientation;
  LinearLayout rootLayout;
  /**
   * Fixed at 14 in onCreate; every row label is drawn at fontSize + 4, and several target screens
   * receive the 14 itself.
   */
  int fontSize;
  /**
   * 0 is the value of Context.MODE_PRIVATE, so the preferences file is opened in private mode.
   */
  int privateMode = 0;
  /**
   * Both values are taken from the launch extras and forwarded untouched to the screens that
   * accept them.
   */
  boolean isLite;
  String market;
  /**
   * Set to false in onCreate and only passed to the advisor list screen.
   */
  boolean titleBar;
  SharedPreferences preferences;
  /**
   * A final int with a constant initializer is a compile-time constant, which lets it be a case
   * label in onRequestPermissionsResult; both request sites use it, so one handler covers the
   * first request and every retry.
   */
  final int permissionRequestCode = 10;
  
  /**
   * Long-duration toast on this activity's context, used to add an instruction right after the
   * system settings page is launched.
   */
  private void showToast(String message){
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   *  This is a little different from the normal user comms as it's called when the explicit app permission for disk storage is already denied,
   *    not a user choice... (sort of)
   */
  public void showPermissionSettingsDialog(String manifestPermission){
    // The message is the storage-denied text followed by the instruction to open the app settings;
    // the argument only selects which branch builds it.
    String message = "";
    if (manifestPermission.equals("folder")){
      message =  getString(R.string.ApproveFolderStorageDenied) + getString(R.string.SelectAppSettings);
    } else {
      message =  getString(R.string.ApproveFolderStorageDenied)  + getString(R.string.SelectAppSettings);
    }
    // Cancelable, so back or a tap outside closes the dialog without running either button.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.AppSettings), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI of this app opens its system
        // app-info page, the place left to grant the permission once the system no longer shows
        // its own request dialog.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK starts the settings page in its own task, apart from this activity's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Shown just after the launch so the hint about which entry to tap appears while the user
        // is on the settings page.
        showToast(getString(R.string.TapOnPermissonsBox));
        }
      })
    .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
      // The listener is empty: the click only dismisses the dialog, and this activity stays open.
      public void onClick(DialogInterface dialog, int id) {

      }
    });
    // The dialog exists only as this local; each call builds and shows a new one.
    AlertDialog permissionAlert = builder.create();
    permissionAlert.show();
  }

  /**
   *  This is a little different from the normal user comms as it's called when the user explicitly denies the request for app permissiions.
   */
  public void showPermissionDeniedDialog(String manifestPermission){
    // Explanation of why storage access is requested, a blank line, then a question asking the
    // user to confirm the denial.
    String message = "";
    if (manifestPermission.equals("folder")){
      message =  getString(R.string.ApproveFolderStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
    } else {
      message =  getString(R.string.ApproveFolderStorage) + "\n\n" + getString(R.string.AreYouSureDenyPermission);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The title marks that this dialog follows a denial, as opposed to the app-settings dialog,
    // which has no title.
    builder.setTitle(getString(R.string.PermissionDenied));
    builder.setMessage(message).setCancelable(true).setPositiveButton(getString(R.string.Retry), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // Retry sends the same single-permission request with the same code, so the answer returns
        // to onRequestPermissionsResult; a denial there then leads to the app-settings dialog.
        android.support.v4.app.ActivityCompat.requestPermissions(Settings2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
      }
    })
    .setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
      // Choosing to keep the denial only closes the dialog; nothing is requested, and tapping the
      // folder row again restarts the check.
      public void onClick(DialogInterface dialog, int id) {

      }
    });
    AlertDialog permissionAlert = builder.create();
    permissionAlert.show();
  }

	/**
	 * This is the same as pressing the ABC home button.
	 */
	@Override
    public void onBackPressed() {
        // Closes this screen directly; the toolbar's up arrow does the same in
        // onOptionsItemSelected.
        finish();
	}

	/**
	 * Builds the whole screen: reads the extras and preferences, sets up the toolbar, measures the
	 * display, creates the twelve rows with their click and touch listeners, then places them in
	 * one or two columns. The launching intent must carry an extras bundle that includes
	 * deviceType, since both are dereferenced without a check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
    // Opens the "UserDB" preferences file; this activity reads only the orientation entry from it.
    preferences = this.getSharedPreferences("UserDB", privateMode);
        
    Bundle extras = getIntent().getExtras();
        	
    // Absent keys read as 0.0 here and 0.0f for scale; only screenSize below has an explicit
    // fallback.
    tabletSpacing = extras.getDouble("tabletSpacing");
    scale = extras.getFloat("scale");
    screenSize = extras.getDouble("screenSize", 4.0);
    deviceType = extras.getString("deviceType");
    // Label text size is derived from this value, e.g. 14 + 4 gives 18.
    fontSize = 14;
        
    // Falls back to "any" when nothing was stored; it is read once here, so a value changed while
    // this screen is open is not picked up until onCreate runs again.
    orientation =  preferences.getString("orientation", "any");
    isLite = extras.getBoolean("lite");
    market = extras.getString("market");
  
    titleBar = false;
	  
    // Vertical root: the toolbar first, then the scroll view holding the rows, so the toolbar
    // stays put while the rows scroll.
    rootLayout = new LinearLayout(this);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setBackgroundColor(Color.rgb(240,240,240));
    
    Toolbar tb = new Toolbar(this);
    // Must come before the getSupportActionBar calls below; those return the action bar backed by
    // this toolbar.
    setSupportActionBar(tb);
    tb.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));

    // The up arrow's taps arrive as android.R.id.home in onOptionsItemSelected, which finishes the
    // activity.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    Drawable back = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);      
    // SRC_ATOP keeps the arrow's shape and transparency but paints every visible pixel white to
    // match the title text.
    back.setColorFilter(Color.rgb(255, 255, 255), android.graphics.PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(back);

    tb.setTitleTextColor(Color.WHITE);
    getSupportActionBar().setTitle(getString(R.string.MenuSettings));

    // setElevation exists only from API 21, hence the version guard; older devices get a flat
    // toolbar.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      tb.setElevation(10.0f);
    }
      
    rootLayout.addView(tb);
        
    Point size = new Point();
    // getSize fills the point with the display's width and height in pixels; these two numbers
    // decide both the column count and the column width.
    display = getWindowManager().getDefaultDisplay();
    display.getSize(size);
    screenWidth = size.x;
    screenHeight = size.y;
        
    ScrollView scrollView = new ScrollView(this);
    scrollView.setBackgroundColor(Color.rgb(240,240,240));
    // With fading off, the scrollbar stays visible, showing that the list continues below the
    // fold.
    scrollView.setScrollbarFadingEnabled(false);
        
    // Only the one-column branch at the end puts content in this container.
    LinearLayout scrollViewLayout = new LinearLayout(this);
    scrollViewLayout.setOrientation(LinearLayout.VERTICAL);

    // Horizontal holder for the two columns, used only in the wide branch; centering it
    // horizontally splits any width the columns leave unused into equal margins.
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setBackgroundColor(Color.rgb(240,240,240));
    layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    LinearLayout leftLayout = new LinearLayout(this);
    leftLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout rightLayout = new LinearLayout(this);
    rightLayout.setOrientation(LinearLayout.VERTICAL);
      
    // Column width by device type, e.g. a 1080 px phone gives 540 per column and fills the width,
    // a 2560 px "ltablet" gives 1024 per column with 512 px of margin, and any other type at 1920
    // px gives 864 per column.
    int leftWidth;
    if (deviceType.equals("phone") || deviceType.equals("stablet")) {
      leftWidth = screenWidth/2;
    } else if (deviceType.equals("ltablet")){
      leftWidth = screenWidth*2/5;
    } else {
      leftWidth = (int)(screenWidth * .45);
    }
    leftLayout.setLayoutParams(new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    // The right column takes the same width as the left, so the two columns always match.
    rightLayout.setLayoutParams(new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.MATCH_PARENT));
      
    // Both derive from scale; at scale 3.0 the icon padding is 15 px and each row is 180 px tall.
    int iconPad = (int)(5 * scale);
    int rowHeight = (int)(60 * scale);
    
    //******************************************************************************************************************
    // New Bulk Email
    //******************************************************************************************************************
    final LinearLayout bulkEmailRow = new LinearLayout(this);
    // Each row follows the same pattern: a horizontal strip of fixed height rowHeight, vertically
    // centered, holding an icon and then a label container.
    bulkEmailRow.setOrientation(LinearLayout.HORIZONTAL);
    bulkEmailRow.setGravity(Gravity.CENTER_VERTICAL);
    bulkEmailRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            
    ImageView bulkEmailImage = new ImageView(this);
    bulkEmailImage.setImageResource(R.drawable.icon_settings_bulkemail);
    // MULTIPLY blends the icon with the toolbar color, so the white parts of the icon take on that
    // color and dark parts stay dark.
    bulkEmailImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    bulkEmailImage.setPadding(iconPad, iconPad, iconPad, iconPad);
              
    final LinearLayout bulkEmailLabelLayout = new LinearLayout(this);
    // The bottom-border background sits on the label container, not the row, so the divider line
    // starts after the icon.
    bulkEmailLabelLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    bulkEmailLabelLayout.setGravity(Gravity.CENTER_VERTICAL);
    // MATCH_PARENT width lets the label container take the rest of the row once the icon has been
    // measured, so the divider reaches the row's right edge.
    bulkEmailLabelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
              
    TextView bulkEmailText = new TextView(this);
    // The left padding is three times the icon padding, e.g. 15 px at scale 1.0, which separates
    // the text from the icon.
    bulkEmailText.setPadding(iconPad*3, 0, iconPad, 0);
   	// setTextSize with one float argument is in scaled pixels, so 18 follows the user's font-size
   	// setting.
   	bulkEmailText.setTextSize(fontSize + 4);
   	bulkEmailText.setTextColor(Color.rgb(120,120,120));
    bulkEmailText.setText(getString(R.string.BulkEmailSettings));
              
    // Opens the bulk email options with scale, screenSize, deviceType, lite and market; the fields
    // are read at tap time, after onCreate has filled them.
    bulkEmailRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent(Settings2.this, SettingsBulkEmailOptions.class);
        intent.putExtra("scale", scale);
        intent.putExtra("screenSize", screenSize);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("lite", isLite);
        intent.putExtra("market", market);
        startActivity(intent);
      }
    });

    // Press feedback: down and move paint the row light gray; up, cancel and anything else clear
    // it back to transparent.
    bulkEmailRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            bulkEmailRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            bulkEmailRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            bulkEmailRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            bulkEmailRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            bulkEmailRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        // Returning false leaves the event unconsumed, so the row's own click handling still runs
        // and onClick fires on release.
        return false;
      }
    });
    bulkEmailLabelLayout.addView(bulkEmailText);
              
    // The order of these two addView calls puts the icon on the left and the label on the right.
    bulkEmailRow.addView(bulkEmailImage);
    bulkEmailRow.addView(bulkEmailLabelLayout);
    //******************************************************************************************************************
    // New Bulk Email end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // App Password
    //******************************************************************************************************************
    final LinearLayout passwordRow = new LinearLayout(this);
    // Same row pattern as the bulk email row, for the app password setting.
    passwordRow.setOrientation(LinearLayout.HORIZONTAL);
    passwordRow.setGravity(Gravity.CENTER_VERTICAL);
    passwordRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
          
    final LinearLayout passwordLabelLayout = new LinearLayout(this);
    passwordLabelLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    passwordLabelLayout.setGravity(Gravity.CENTER_VERTICAL);
    passwordLabelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
          
          // set click listener on the layout
    passwordRow.setOnClickListener(new View.OnClickListener() {
      // Opens the app password screen with the same five values as the bulk email row.
      public void onClick(View v) {
        Intent intent = new Intent(Settings2.this, SettingsAppPassword.class);
        intent.putExtra("scale", scale);
        intent.putExtra("screenSize", screenSize);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("lite", isLite);
        intent.putExtra("market", market);
        startActivity(intent);
      }
    });
                 
    // Same press feedback as the other rows; returning false keeps the click listener working.
    passwordRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            passwordRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            passwordRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            passwordRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            passwordRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            passwordRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    // The icon is created after the listeners here; creation order does not matter, only the
    // addView order below sets placement.
    ImageView passwordImage = new ImageView(this);
    passwordImage.setImageResource(R.drawable.icon_settings_password);
    passwordImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    passwordImage.setPadding(iconPad, iconPad, iconPad, iconPad);
    TextView passwordText = new TextView(this);
    passwordText.setPadding(iconPad*3, 0, iconPad, 0);
   	passwordText.setTextSize(fontSize + 4);
   	passwordText.setTextColor(Color.rgb(120,120,120));
    passwordText.setText(getString(R.string.SetAppPassword));
    passwordLabelLayout.addView(passwordText);
          
    passwordRow.addView(passwordImage);
    passwordRow.addView(passwordLabelLayout);
    //******************************************************************************************************************
    // App Password end
    //******************************************************************************************************************
      
    //******************************************************************************************************************
    // New Default Values 
    //******************************************************************************************************************
    final LinearLayout defaultsRow = new LinearLayout(this);
    // Same row pattern, for the default values screen.
    defaultsRow.setOrientation(LinearLayout.HORIZONTAL);
    defaultsRow.setGravity(Gravity.CENTER_VERTICAL);
    defaultsRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            
    ImageView defaultsImage = new ImageView(this);
    defaultsImage.setImageResource(R.drawable.icon_settings_defaultvalues);
    defaultsImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    defaultsImage.setPadding(iconPad, iconPad, iconPad, iconPad);
              
    final LinearLayout defaultsLabelLayout = new LinearLayout(this);
    defaultsLabelLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    defaultsLabelLayout.setGravity(Gravity.CENTER_VERTICAL);
    defaultsLabelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
              
    TextView defaultsText = new TextView(this);
    defaultsText.setPadding(iconPad*3, 0, iconPad, 0);
   	defaultsText.setTextSize(fontSize + 4);
   	defaultsText.setTextColor(Color.rgb(120,120,120));
    defaultsText.setText(getString(R.string.DefaultValueHeader));
              
    defaultsRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Like the bulk email row's extras, plus the orientation value read from the preferences.
        Intent intent2 = new Intent(Settings2.this, SettingsDefaultValues.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("screenSize", screenSize);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("orientation", orientation);
        intent2.putExtra("lite", isLite);
        intent2.putExtra("market", market);
        startActivity(intent2);
      }
    });
    // Same gray-on-press, clear-on-release feedback.
    defaultsRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            defaultsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            defaultsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            defaultsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            defaultsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            defaultsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    defaultsLabelLayout.addView(defaultsText);

    defaultsRow.addView(defaultsImage);
    defaultsRow.addView(defaultsLabelLayout);
    //******************************************************************************************************************
    // New Default Value Options end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // New Display Options
    //******************************************************************************************************************
    final LinearLayout displayRow = new LinearLayout(this);
    // Same row pattern, for the display options screen.
    displayRow.setOrientation(LinearLayout.HORIZONTAL);
    displayRow.setGravity(Gravity.CENTER_VERTICAL);
    displayRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
          
    final LinearLayout displayTextLayout = new LinearLayout(this);
    displayTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    displayTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    displayTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
          
    displayRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Sends the same six values as the default values row, including orientation.
        Intent intent2 = new Intent(Settings2.this, SettingsDisplayOptions.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("screenSize", screenSize);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("orientation", orientation);
        intent2.putExtra("lite", isLite);
        intent2.putExtra("market", market);
        startActivity(intent2);
      }
    });
    // Same press feedback; not consuming the event lets the click through.
    displayRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            displayRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            displayRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            displayRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            displayRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            displayRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    ImageView displayImage = new ImageView(this);
    displayImage.setImageResource(R.drawable.icon_settings_uidisplay);
    displayImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    displayImage.setPadding(iconPad, iconPad, iconPad, iconPad);
    TextView displayText = new TextView(this);
    displayText.setPadding(iconPad*3, 0, iconPad, 0);
    displayText.setTextColor(Color.rgb(120,120,120));
   	displayText.setTextSize(fontSize + 4);
    displayText.setText(getString(R.string.UIDisplayOptions));
    displayTextLayout.addView(displayText);

    displayRow.addView(displayImage);
    displayRow.addView(displayTextLayout);
    //******************************************************************************************************************
    // New Display Options end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // New Cloud Backup
    //******************************************************************************************************************
    final LinearLayout cloudRow = new LinearLayout(this);
    // Same row pattern, for the cloud backup screen.
    cloudRow.setOrientation(LinearLayout.HORIZONTAL);
    cloudRow.setGravity(Gravity.CENTER_VERTICAL);
    cloudRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
          
    ImageView cloudImage = new ImageView(this);
    cloudImage.setImageResource(R.drawable.icon_settings_cloud);
    cloudImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    cloudImage.setPadding(iconPad, iconPad, iconPad, iconPad);
              
    final LinearLayout cloudTextLayout = new LinearLayout(this);
    cloudTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    cloudTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    cloudTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
              
    TextView cloudText = new TextView(this);
    cloudText.setPadding(iconPad*3, 0, iconPad, 0);
    cloudText.setTextColor(Color.rgb(120,120,120));
   	cloudText.setTextSize(fontSize + 4);
    cloudText.setText(getString(R.string.CloudBackupOptions));

    // set click listener on the layout
    cloudRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The cloud backup screen gets only scale, deviceType, lite and market; screenSize and
        // orientation are not sent.
        Intent intent2 = new Intent(Settings2.this, SettingsCloudBackup.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("lite", isLite);
        intent2.putExtra("market", market);
        startActivity(intent2);
      }
    });
                 
        // Same press feedback as the other rows.
        cloudRow.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
              case MotionEvent.ACTION_DOWN:
                cloudRow.setBackgroundColor(Color.rgb(220,220,220));
                break;
              case MotionEvent.ACTION_UP:
                cloudRow.setBackgroundColor(Color.TRANSPARENT);
                break;
              case MotionEvent.ACTION_MOVE:
                cloudRow.setBackgroundColor(Color.rgb(220,220,220));
                break;
              case MotionEvent.ACTION_CANCEL:
                cloudRow.setBackgroundColor(Color.TRANSPARENT);
                break;
              default:
                cloudRow.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            return false;
          }
        });
    cloudTextLayout.addView(cloudText);

    cloudRow.addView(cloudImage);
    cloudRow.addView(cloudTextLayout);
    //******************************************************************************************************************
    // New Cloud Backup end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // New Random student generation Settings
    //******************************************************************************************************************
    final LinearLayout randomRow = new LinearLayout(this);
    // Same row pattern, for the random selection settings screen.
    randomRow.setOrientation(LinearLayout.HORIZONTAL);
    randomRow.setGravity(Gravity.CENTER_VERTICAL);
    randomRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
          
    randomRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Sends the same six values as the default values and display option rows.
        Intent intent2 = new Intent(Settings2.this, SettingsRandomOptions.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("screenSize", screenSize);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("orientation", orientation);
        intent2.putExtra("lite", isLite);
        intent2.putExtra("market", market);
        startActivity(intent2);
      }
    });
          
    // The label container is built after the click listener here; it still joins the row only at
    // the addView calls below.
    final LinearLayout randomTextLayout = new LinearLayout(this);
    randomTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    randomTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    randomTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    // Same press feedback; returning false keeps the click listener active.
    randomRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            randomRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            randomRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            randomRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            randomRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            randomRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    ImageView randomImage = new ImageView(this);
    randomImage.setImageResource(R.drawable.icon_settings_random);
    randomImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    randomImage.setPadding(iconPad, iconPad, iconPad, iconPad);
    TextView randomText = new TextView(this);
    randomText.setPadding(iconPad*3, 0, iconPad, 0);
    randomText.setTextColor(Color.rgb(120,120,120));
   	randomText.setTextSize(fontSize + 4);
    randomText.setText(getString(R.string.RandomSettings));
    randomTextLayout.addView(randomText);
          
    randomRow.addView(randomImage);
    randomRow.addView(randomTextLayout);
    //******************************************************************************************************************
    // New Random student generation Settings end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // Customize Attendance
    //******************************************************************************************************************
    final LinearLayout customizeAttendanceRow = new LinearLayout(this);
    // Same row pattern, for the attendance customization screen.
    customizeAttendanceRow.setOrientation(LinearLayout.HORIZONTAL);
    customizeAttendanceRow.setGravity(Gravity.CENTER_VERTICAL);
    customizeAttendanceRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

    final LinearLayout attendanceTextLayout = new LinearLayout(this);
    attendanceTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    attendanceTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    attendanceTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    TextView customizeAttendanceText = new TextView(this);
    customizeAttendanceText.setPadding(iconPad*3, 0, iconPad, 0);
    customizeAttendanceText.setTextColor(Color.rgb(120,120,120));
   	customizeAttendanceText.setTextSize(fontSize + 4);
    customizeAttendanceText.setText(getString(R.string.CustomizeAttendanceButttonText));

    ImageView attendanceImage = new ImageView(this);
    attendanceImage.setImageResource(R.drawable.icon_settings_attendance);
    attendanceImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    attendanceImage.setPadding(iconPad, iconPad, iconPad, iconPad);

    // set click listener on the layout
    customizeAttendanceRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The attendance screen receives scale, tabletSpacing and deviceType only, and neither
        // lite nor market.
        Intent intent2 = new Intent(Settings2.this, CustomizeAttendance.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("tabletSpacing", tabletSpacing);
        intent2.putExtra("deviceType", deviceType);
        startActivity(intent2);
      }
    });
    
    // Same press feedback as the other rows.
    customizeAttendanceRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            customizeAttendanceRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            customizeAttendanceRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            customizeAttendanceRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            customizeAttendanceRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            customizeAttendanceRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });

    attendanceTextLayout.addView(customizeAttendanceText);

    customizeAttendanceRow.addView(attendanceImage);
    customizeAttendanceRow.addView(attendanceTextLayout);
    //******************************************************************************************************************
    // Customize Attendance
    //******************************************************************************************************************
      
    //******************************************************************************************************************
    // Customize Symbols
    //******************************************************************************************************************
    final LinearLayout symbolsRow = new LinearLayout(this);
    // Same row pattern, for the grade symbol customization screen.
    symbolsRow.setOrientation(LinearLayout.HORIZONTAL);
    symbolsRow.setGravity(Gravity.CENTER_VERTICAL);
    symbolsRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            
    final LinearLayout symbolsTextLayout = new LinearLayout(this);
    symbolsTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    symbolsTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    symbolsTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            
    TextView symbolsText = new TextView(this);
    symbolsText.setPadding(iconPad*3, 0, iconPad, 0);
    symbolsText.setTextColor(Color.rgb(120,120,120));
   	symbolsText.setTextSize(fontSize + 4);
    symbolsText.setText(getString(R.string.CustomizeGradeTitle));
              
    ImageView symbolsImage = new ImageView(this);
    symbolsImage.setImageResource(R.drawable.icon_settings_grades);
    symbolsImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    symbolsImage.setPadding(iconPad, iconPad, iconPad, iconPad);

          // set click listener on the layout
    symbolsRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Like the attendance row, plus the base fontSize of 14.
        Intent intent2 = new Intent(Settings2.this, CustomizeGradeSymbols.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("tabletSpacing", tabletSpacing);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("fontSize", fontSize);
        startActivity(intent2);
      }
    });
    // Same press feedback; the event is not consumed.
    symbolsRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            symbolsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            symbolsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            symbolsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            symbolsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            symbolsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });

    symbolsTextLayout.addView(symbolsText);

    symbolsRow.addView(symbolsImage);
    symbolsRow.addView(symbolsTextLayout);
    //******************************************************************************************************************
    // Customize Symbols
    //******************************************************************************************************************
      
    //******************************************************************************************************************
    // New Quick Notes
    //******************************************************************************************************************
    final LinearLayout quickNotesRow = new LinearLayout(this);
    // Same row pattern, for the quick notes screen.
    quickNotesRow.setOrientation(LinearLayout.HORIZONTAL);
    quickNotesRow.setGravity(Gravity.CENTER_VERTICAL);
    quickNotesRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
         
    ImageView quickNotesImage = new ImageView(this);
    quickNotesImage.setImageResource(R.drawable.icon_settings_quicknotes);
    quickNotesImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    quickNotesImage.setPadding(iconPad, iconPad, iconPad, iconPad);
              
    final LinearLayout quickNotesTextLayout = new LinearLayout(this);
    quickNotesTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    quickNotesTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    quickNotesTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
              
    TextView quickNotesText = new TextView(this);
    quickNotesText.setPadding(iconPad*3, 0, iconPad, 0);
    quickNotesText.setTextColor(Color.rgb(120,120,120));
   	quickNotesText.setTextSize(fontSize + 4);
    quickNotesText.setText(getString(R.string.QuickNotes));
              
    quickNotesRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Same four values as the grade symbols row.
        Intent intent2 = new Intent(Settings2.this, CustomizeQuickNotes.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("tabletSpacing", tabletSpacing);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("fontSize", fontSize);
        startActivity(intent2);
      }
    });
    // Same press feedback as the other rows.
    quickNotesRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            quickNotesRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            quickNotesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            quickNotesRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            quickNotesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            quickNotesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    quickNotesTextLayout.addView(quickNotesText);
              
    quickNotesRow.addView(quickNotesImage);
    quickNotesRow.addView(quickNotesTextLayout);
    //******************************************************************************************************************
    // New Quick Notes end
    //******************************************************************************************************************

    //******************************************************************************************************************
    // Advisors
    //******************************************************************************************************************
    final LinearLayout advisorsRow = new LinearLayout(this);
    // Same row pattern, for the advisor list.
    advisorsRow.setOrientation(LinearLayout.HORIZONTAL);
    advisorsRow.setGravity(Gravity.CENTER_VERTICAL);
    advisorsRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

    ImageView advisorsImage = new ImageView(this);
    advisorsImage.setImageResource(R.drawable.icon_settings_advisors);
    advisorsImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    advisorsImage.setPadding(iconPad, iconPad, iconPad, iconPad);

    final LinearLayout advisorsTextLayout = new LinearLayout(this);
    advisorsTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    advisorsTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    advisorsTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    TextView advisorsText = new TextView(this);
    advisorsText.setPadding(iconPad*3, 0, iconPad, 0);
    advisorsText.setTextColor(Color.rgb(120,120,120));
   	advisorsText.setTextSize(fontSize + 4);
    advisorsText.setText(getString(R.string.AdvisorInfo));

    // set click listener on the layout
    advisorsRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Besides the usual display values, the advisor list also gets titleBar, which is false
        // here.
        Intent intent2 = new Intent(Settings2.this, AdvisorList.class);
        intent2.putExtra("scale", scale);
        intent2.putExtra("tabletSpacing", tabletSpacing);
        intent2.putExtra("fontSize", fontSize);
        intent2.putExtra("deviceType", deviceType);
        intent2.putExtra("titleBar", titleBar);
        startActivity(intent2);
      }
    });
    // Same press feedback as the other rows.
    advisorsRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            advisorsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            advisorsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            advisorsRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            advisorsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            advisorsRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    advisorsTextLayout.addView(advisorsText);
    advisorsRow.addView(advisorsImage);
    advisorsRow.addView(advisorsTextLayout);
    //******************************************************************************************************************
    // Advisors
    //******************************************************************************************************************

    //******************************************************************************************************************
    //Edit Auto Messages
    //******************************************************************************************************************
    final LinearLayout editMessagesRow = new LinearLayout(this);
    // Same row pattern, for the automatic message editor.
    editMessagesRow.setOrientation(LinearLayout.HORIZONTAL);
    editMessagesRow.setGravity(Gravity.CENTER_VERTICAL);
    editMessagesRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

    final LinearLayout editMsgTextLayout = new LinearLayout(this);
    editMsgTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    editMsgTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    editMsgTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    TextView editMessagesText = new TextView(this);
    editMessagesText.setPadding(iconPad*3, 0, iconPad, 0);
    editMessagesText.setTextColor(Color.rgb(120,120,120));
   	editMessagesText.setTextSize(fontSize + 4);
    editMessagesText.setText(getString(R.string.EditAutoMessage));

    ImageView editMessagesImage = new ImageView(this);
    editMessagesImage.setImageResource(R.drawable.icon_settings_automessage);
    editMessagesImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    editMessagesImage.setPadding(iconPad, iconPad, iconPad, iconPad);

    // set click listener on the layout
    editMessagesRow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Sends tabletSpacing, scale, fontSize and deviceType, the same set as the quick notes
        // row.
        Intent intent2 = new Intent(Settings2.this, CustomizeTexts.class);
        intent2.putExtra("tabletSpacing", tabletSpacing);
        intent2.putExtra("scale", scale);
        intent2.putExtra("fontSize", fontSize);
        intent2.putExtra("deviceType", deviceType);
        startActivity(intent2);
      }
    });
    // Same press feedback as the other rows.
    editMessagesRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            editMessagesRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            editMessagesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            editMessagesRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            editMessagesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            editMessagesRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    editMsgTextLayout.addView(editMessagesText);
    editMessagesRow.addView(editMessagesImage);
    editMessagesRow.addView(editMsgTextLayout);
    //******************************************************************************************************************
    //Edit Auto Messages end
    //******************************************************************************************************************

    //******************************************************************************************************************
    //Folder statistics
    //******************************************************************************************************************
    final LinearLayout folderRow = new LinearLayout(this);
    // Same row pattern, but its click first checks the external storage permission.
    folderRow.setOrientation(LinearLayout.HORIZONTAL);
    folderRow.setGravity(Gravity.CENTER_VERTICAL);
    folderRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

    final LinearLayout folderTextLayout = new LinearLayout(this);
    folderTextLayout.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
    folderTextLayout.setGravity(Gravity.CENTER_VERTICAL);
    folderTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    TextView folderText = new TextView(this);
    folderText.setPadding(iconPad*3, 0, iconPad, 0);
    folderText.setTextColor(Color.rgb(120,120,120));
   	folderText.setTextSize(fontSize + 4);
    folderText.setText(getString(R.string.TitleAppFiles));

    ImageView folderImage = new ImageView(this);
    folderImage.setImageResource(R.drawable.icon_settings_folder);
    folderImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor), android.graphics.PorterDuff.Mode.MULTIPLY);
    folderImage.setPadding(iconPad, iconPad, iconPad, iconPad);

    // set click listener on the layout
    folderRow.setOnClickListener(new View.OnClickListener() {
      // Four outcomes: an old platform or an already granted permission opens the folder screen at
      // once; an earlier denial shows the explanation dialog; any other case asks the system for
      // the permission.
      public void onClick(View v) {
        // Below API 23 storage permission is granted at install time, so there is no runtime check
        // to make.
        if ( Build.VERSION.SDK_INT < 23) {
          Intent intent2 = new Intent(Settings2.this, SettingsFolderStats.class);
          intent2.putExtra("tabletSpacing", tabletSpacing);
          intent2.putExtra("scale", scale);
          intent2.putExtra("fontSize", fontSize);
          intent2.putExtra("deviceType", deviceType);
          startActivity(intent2);
        }else if (android.support.v4.content.ContextCompat.checkSelfPermission(Settings2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0){
          Intent intent2 = new Intent(Settings2.this, SettingsFolderStats.class);
          intent2.putExtra("tabletSpacing", tabletSpacing);
          intent2.putExtra("scale", scale);
          intent2.putExtra("fontSize", fontSize);
          intent2.putExtra("deviceType", deviceType);
          startActivity(intent2);
        } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Settings2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
          showPermissionDeniedDialog("folder");
        } else {
          // Reached on the first request or after a permanent denial; in the latter case the
          // system answers as denied without showing a dialog, and the result handler moves the
          // user on to the app-settings dialog.
          android.support.v4.app.ActivityCompat.requestPermissions(Settings2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
          }
      }
    });
    // Same press feedback as the other rows.
    folderRow.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
            folderRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_UP:
            folderRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          case MotionEvent.ACTION_MOVE:
            folderRow.setBackgroundColor(Color.rgb(220,220,220));
            break;
          case MotionEvent.ACTION_CANCEL:
            folderRow.setBackgroundColor(Color.TRANSPARENT);
            break;
          default:
            folderRow.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        return false;
      }
    });
    folderTextLayout.addView(folderText);
    folderRow.addView(folderImage);
    folderRow.addView(folderTextLayout);
    //******************************************************************************************************************
    //Folder statistics end
    //******************************************************************************************************************

    LinearLayout singleColumns = new LinearLayout(this);
    // Vertical list that holds all twelve rows in the tall arrangement.
    singleColumns.setOrientation(LinearLayout.VERTICAL);

    // Equal width and height count as the tall case. Only one branch runs, so each row view is
    // added to exactly one parent; a view cannot have two.
    if (screenWidth <= screenHeight){
      // Both branches keep the same order: attendance to bulk email first, then password to app
      // files.
      singleColumns.addView(customizeAttendanceRow);
      singleColumns.addView(symbolsRow);
      singleColumns.addView(quickNotesRow);
      singleColumns.addView(advisorsRow);
      singleColumns.addView(editMessagesRow);
      singleColumns.addView(bulkEmailRow);
      singleColumns.addView(passwordRow);
      singleColumns.addView(defaultsRow);
      singleColumns.addView(displayRow);
      singleColumns.addView(cloudRow);
      singleColumns.addView(randomRow);
      singleColumns.addView(folderRow);
      // The one-column list is wrapped in scrollViewLayout before going into the scroll view.
      scrollViewLayout.addView(singleColumns);

      scrollView.addView(scrollViewLayout);
      // The scroll view follows the toolbar in the vertical root.
      rootLayout.addView(scrollView);
    } else {
      // Wide display: the first six rows go in the left column.
      leftLayout.addView(customizeAttendanceRow);
      leftLayout.addView(symbolsRow);
      leftLayout.addView(quickNotesRow);
      leftLayout.addView(advisorsRow);
      leftLayout.addView(editMessagesRow);
      leftLayout.addView(bulkEmailRow);

      // The remaining six rows go in the right column, whose width equals the left one.
      rightLayout.addView(passwordRow);
      rightLayout.addView(defaultsRow);
      rightLayout.addView(displayRow);
      rightLayout.addView(cloudRow);
      rightLayout.addView(randomRow);
      rightLayout.addView(folderRow);

      layout.addView(leftLayout);
      layout.addView(rightLayout);
      // Here the two-column holder is the scroll view's one direct child, and scrollViewLayout
      // stays empty and unattached.
      scrollView.addView(layout);

      rootLayout.addView(scrollView);
    }
    // Set only after the whole view tree is built, so the screen appears complete.
    setContentView(rootLayout);
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// menu_blank is inflated into the toolbar menu; returning true lets the menu be shown.
		getMenuInflater().inflate(R.menu.menu_blank, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and closes the screen, like the back key;
        // other items fall through.
        switch(item.getItemId()) {
            case android.R.id.home:
            	finish();
            	break;
        }
        // Even after finish, the superclass still gets the item and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }


  /**
   *  Used to determine results of user action w.r.t. manifest app permissions.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Only this activity's own request code is handled; results for any other code are ignored.
    switch (requestCode) {
      case permissionRequestCode: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // On a grant, a new TeacherAidePro object is created and its storage-granted hook is
          // called before the folder screen opens.
          TeacherAidePro tap = new TeacherAidePro();
          tap.onStoragePermissionGranted();
          // Opens the folder statistics screen with the same four values the folder row sends, so
          // a grant continues the original tap.
          Intent intent = new Intent(Settings2.this, SettingsFolderStats.class);
          intent.putExtra("tabletSpacing", tabletSpacing);
          intent.putExtra("scale", scale);
          intent.putExtra("fontSize", fontSize);
          intent.putExtra("deviceType", deviceType);
          startActivity(intent);
        }  else {
          // Any denial, including an interrupted request, leads to the dialog that sends the user
          // to the app's system settings page.
          this.showPermissionSettingsDialog("folder");
        }
        break;
      }
    }
  }
}
