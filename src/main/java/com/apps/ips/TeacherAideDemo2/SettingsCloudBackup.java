/*
 * Settings screen where the user picks, changes or drops the cloud service used for backups, with
 * Dropbox as the one service actually authorised through the Dropbox SDK. onCreate builds the
 * layout and shows the stored choice. Tapping the service row calls showCloudOptions, which lists
 * connect, download or disconnect entries; a choice updates cloudService, the label and the
 * "UserDB" preferences. The Dropbox sign-in leaves this screen, and onResume finishes it through
 * connectDropbox by saving the token and building a client. onDestroy writes cloudService once
 * more.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Only one service is active at a time. The string field cloudService holds it, and the
 * cloudServiceView label and the "cloudService" preference key mirror it.
 */
public class SettingsCloudBackup extends android.support.v7.app.AppCompatActivity {

	int fontSize;

	String orientation;

	double tabletSpacing;
	Display display;

	int screenWidth, screenHeight;
	String deviceType;
	SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    
	float screenScale;
	boolean lite;
	/**
	 * Passed to getSharedPreferences in onCreate; 0 is the private-mode value, so only this app
	 * can read the "UserDB" file.
	 */
	int prefsMode = 0;  // MODE_PRIVATE
	
	/**
	 * Set in onCreate from the "lite" extra and passed to Auth.startOAuth2Authentication. Because
	 * it is static, every instance of this activity shares the last value set.
	 */
	private static String oauthAppKey;
	/**
	 * Holds one of "none", "Dropbox", "GoogleDrive", "OneDrive", "AmazonCloudDrive" or "Box".
	 * showCloudOptions and onCreate compare against these exact strings, so any new value must be
	 * added to both chains.
	 */
	String cloudService;
	DbxClientV2 dropboxClient;
	/**
	 * Mirrors the "DropboxToken" preference. It is null when no token is stored, and onResume uses
	 * that case to try to complete a sign-in.
	 */
	String dropboxToken;
	private String hexKey = "YOUR_ONEDRIVE_CLIENT_ID";
	TextView cloudServiceView;
	
	/**
	 * Store name from the "market" extra. It is compared with "Google", "Amazon" and "SS" to pick
	 * both the offered options and the store link scheme; it must be non-null or the equals calls
	 * throw.
	 */
	String marketName;
	/**
	 * These flags are only set inside showCloudOptions when no service is chosen, by probing the
	 * package manager for each app.
	 */
	boolean dropboxInstalled;
	boolean googleDriveInstalled;
	boolean oneDriveInstalled;
	boolean amazonDriveInstalled;
	boolean boxInstalled;
	
	
	/**
	 * Both flags are loaded in onCreate from the "restart" and "changedLanguage" preferences.
	 */
	boolean restartPending;
	boolean languageChanged = false;
	
	/**
	 * Completes a Dropbox sign-in started by Auth.startOAuth2Authentication. When nothing new is
	 * pending, the SDK returns null and nothing changes.
	 */
	public void connectDropbox(){
	    String token = Auth.getOAuth2Token();
	    if (token != null) {
	    	dropboxToken = token;
	    	// commit writes synchronously. The token is on disk before onResume can run again and
	    	// read "DropboxToken", so later resumes skip the SDK and rebuild the client straight
	    	// from the stored token.
	    	preferencesEditor.putString("DropboxToken", token);
			preferencesEditor.commit();
	        DbxRequestConfig requestConfig = new DbxRequestConfig("TeacherAidePro3");
	        dropboxClient = new DbxClientV2(requestConfig, dropboxToken);
	        cloudService = "Dropbox";
			cloudServiceView.setText(getString(R.string.Dropbox));
	    }
	}
	
	/**
	 * Persists only the service name. Tokens are written separately, by connectDropbox and the
	 * disconnect branch.
	 */
	public void saveCloudService(){
		preferencesEditor.putString("cloudService", cloudService);
    	preferencesEditor.commit();
	}
	
	/**
	 * Builds the option list as one comma-joined string and splits it. When a service is set, the
	 * list holds just its disconnect entry. When cloudService is "none", it holds a connect or
	 * download entry for each probed app, depending on marketName.
	 */
	public void showCloudOptions(){
		
		String optionsStringTemp="";
		
		if (cloudService.equals("Dropbox")){
			optionsStringTemp = getString(R.string.DisconnectFromDropbox);
		}
		else if (cloudService.equals("GoogleDrive")){
			optionsStringTemp = getString(R.string.DisconnectFromGoogleDrive);
		}
		else if (cloudService.equals("OneDrive")){
			optionsStringTemp = getString(R.string.DisconnectFromOneDrive);
		}
		else if (cloudService.equals("AmazonCloudDrive")){
			optionsStringTemp = getString(R.string.DisconnectFromAmazonCloudDrive);
		}
		else if (cloudService.equals("Box")){
			optionsStringTemp = getString(R.string.DisconnectFromBox);
		}
		
		else if (cloudService.equals("none")){
			
			// getApplicationInfo throws NameNotFoundException for an absent package, so each
			// try/catch turns presence into a boolean. The probes for the fourth and fifth apps
			// set flags that the list building below does not read.
			try {
		        getPackageManager().getApplicationInfo("com.dropbox.android", 0);
		        dropboxInstalled=true;
		    } catch (PackageManager.NameNotFoundException e) {
		        dropboxInstalled=false;
		    }
			try {
		        getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0);
		        googleDriveInstalled=true;
		    } catch (PackageManager.NameNotFoundException e) {
		    	googleDriveInstalled=false;
		    }
			try {
		        getPackageManager().getApplicationInfo("com.microsoft.skydrive", 0);
		        oneDriveInstalled=true;
		    } catch (PackageManager.NameNotFoundException e) {
		        oneDriveInstalled=false;
		    }
			try {
		        getPackageManager().getApplicationInfo("com.amazon.drive", 0);
		        amazonDriveInstalled=true;
		    } catch (PackageManager.NameNotFoundException e) {
		        amazonDriveInstalled=false;
		    }
			try {
		        getPackageManager().getApplicationInfo("com.box.android", 0);
		        boxInstalled=true;
		    } catch (PackageManager.NameNotFoundException e) {
		        boxInstalled=false;
		    }
			
			// Example for "Google" with only Dropbox installed: the string becomes
			// "ConnectToDropbox text,DownloadGoogleDrive text,DownloadOneDrive text,", which
			// yields three items.
			if (marketName.equals("Google")||
					marketName.equals("SS")){
				if (dropboxInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToDropbox)+",";
				}
				else
					optionsStringTemp = optionsStringTemp + getString(R.string.DownloadDropbox)+",";
				if (googleDriveInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToGoogleDrive)+",";
				}
				else
					optionsStringTemp = optionsStringTemp + getString(R.string.DownloadGoogleDrive)+",";
				if (oneDriveInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToOneDrive)+",";
				}
				else
					optionsStringTemp = optionsStringTemp + getString(R.string.DownloadOneDrive)+",";
			}
			else if (marketName.equals("Amazon")){
				if (dropboxInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToDropbox)+",";
				}
				else
					optionsStringTemp = optionsStringTemp + getString(R.string.DownloadDropbox)+",";
				// For "Amazon" the second service gets a connect entry only when it is installed;
				// unlike the other branch, there is no download fallback.
				if (googleDriveInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToGoogleDrive)+",";
				}
				if (oneDriveInstalled){
					optionsStringTemp = optionsStringTemp + getString(R.string.ConnectToOneDrive)+",";
				}
				else
					optionsStringTemp = optionsStringTemp + getString(R.string.DownloadOneDrive)+",";
			}
		}
		// split drops trailing empty strings, so the final comma adds no blank item. The array is
		// final because the click listener reads it to map the tapped index back to text.
		final String[] options = optionsStringTemp.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.SelectOption));
		// The tapped item is identified by comparing its text with each localized string. The
		// checks are independent ifs rather than else-ifs, and each ends by committing
		// cloudService whatever was chosen.
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Leaves the app for the Dropbox sign-in. cloudService is not changed here; the
				// token and the "Dropbox" setting are applied later, when onResume calls
				// connectDropbox.
				if (options[which].equals(getString(R.string.ConnectToDropbox))){
		 			Auth.startOAuth2Authentication(SettingsCloudBackup.this, oauthAppKey);
		 		}
				
				if (options[which].equals(getString(R.string.ConnectToGoogleDrive))){
					cloudService="GoogleDrive";
					cloudServiceView.setText(getString(R.string.GoogleDrive));
				}
				
				if (options[which].equals(getString(R.string.ConnectToOneDrive))){
					cloudService="OneDrive";
					cloudServiceView.setText(getString(R.string.OneDrive));
				}

				if (options[which].equals(getString(R.string.ConnectToAmazonCloudDrive))){
					cloudService="AmazonCloudDrive";
					cloudServiceView.setText(getString(R.string.AmazonCloudDrive));
				}

				if (options[which].equals(getString(R.string.ConnectToBox))){
					cloudService="Box";
					cloudServiceView.setText(getString(R.string.Box));
				}
				
				
				// Both the token and its preference key must be cleared. Otherwise onResume would
				// read the stored token and set the service back to Dropbox.
				if (options[which].equals(getString(R.string.DisconnectFromDropbox))){
					
					dropboxToken=null;
					// The removal is only queued on the editor; the commit a few lines below
					// writes it together with any other pending edits.
					preferencesEditor.remove("DropboxToken");
					
					cloudService="none";
					cloudServiceView.setText(getString(R.string.NotSet));
					preferencesEditor.commit();
					dropboxClient=null;
				}
				
				if (options[which].equals(getString(R.string.DisconnectFromGoogleDrive))){
					cloudService="none";
					cloudServiceView.setText(getString(R.string.NotSet));
				}
				
				if (options[which].equals(getString(R.string.DisconnectFromOneDrive))){ //DisconnectFromOneDrive
					cloudService="none";
					cloudServiceView.setText(getString(R.string.NotSet));
				}
				
				if (options[which].equals(getString(R.string.DisconnectFromAmazonCloudDrive))){ //DisconnectFromAmazonCloudDrive
					cloudService="none";
					cloudServiceView.setText(getString(R.string.NotSet));
				}
				
				if (options[which].equals(getString(R.string.DisconnectFromBox))){ //DisconnectFromBox
					cloudService="none";
					cloudServiceView.setText(getString(R.string.NotSet));
				}
				
				// "Google" opens the Play Store scheme. "SS" uses the samsungapps scheme. "Amazon"
				// shows a manual guide on Amazon-made devices and the market link elsewhere.
				if (options[which].equals(getString(R.string.DownloadDropbox))){
					if (marketName.equals("Google")){
						Uri uri = Uri.parse("market://details?id=com.dropbox.android");
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
					if (marketName.equals("Amazon")){
						// Build.MANUFACTURER is the device maker string. The guide is shown only
						// when it equals "Amazon" exactly.
						if (android.os.Build.MANUFACTURER.equals("Amazon")){
							showAmazonDropboxGuide();
						}
						else{
							Uri uri = Uri.parse("market://details?id=com.dropbox.android");
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}
					if (marketName.equals("SS")){
						Uri uri = Uri.parse("samsungapps://ProductDetail/com.dropbox.android");
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}
				
				// downloadString stays empty unless marketName is "Google" or "SS", and is then
				// parsed and started as an ACTION_VIEW intent.
				if (options[which].equals(getString(R.string.DownloadGoogleDrive))){
					String downloadString="";
					if (marketName.equals("Google")||
							marketName.equals("SS")){
						downloadString="market://details?id=com.google.android.apps.docs";
					}
					Uri uri = Uri.parse(downloadString);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				
				if (options[which].equals(getString(R.string.DownloadOneDrive))){
					String downloadString="";
					if (marketName.equals("Google")){
						downloadString="market://details?id=com.microsoft.skydrive";
					}
					else if (marketName.equals("Amazon")){
						downloadString="amzn://apps/android?p=com.microsoft.skydrive";	
					}
					else if (marketName.equals("SS")){
						downloadString="samsungapps://ProductDetail/com.microsoft.skydrive";
					}
					Uri uri = Uri.parse(downloadString);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				
				if (options[which].equals(getString(R.string.DownloadAmazonCloudDrive))){
					String downloadString="";
					if (marketName.equals("Google")||
							marketName.equals("SS")){
						downloadString="market://details?id=com.amazon.drive";
					}
					else if (marketName.equals("Amazon")){
						downloadString="amzn://apps/android?p=com.amazon.drive";	
					} 
					Uri uri = Uri.parse(downloadString);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				
				
				if (options[which].equals(getString(R.string.DownloadBox))){
					String downloadString="";
					if (marketName.equals("Google")){
						downloadString="market://details?id=com.box.android";
					}
					else if (marketName.equals("Amazon")){
						downloadString="amzn://apps/android?p=com.box.android";	
					}
					else if (marketName.equals("SS")){
						downloadString="market://details?id=com.box.android";
					}
					Uri uri = Uri.parse(downloadString);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} 
				
				// Runs after every branch, so even a download choice re-saves the current
				// cloudService value unchanged.
				preferencesEditor.putString("cloudService", cloudService);
				preferencesEditor.commit();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	
	/**
	 * Builds a title-less dialog in code. It lists install steps with two tappable rows: one opens
	 * the device settings, the other opens the Dropbox Android download page in a browser.
	 */
	public void showAmazonDropboxGuide(){

		Dialog dialog = new Dialog(SettingsCloudBackup.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Spacing scales with the density factor from the "scale" extra. For example, a scale of
		// 2.0 gives 10 px spacing and a 80 px title bar.
		int mainSpacing = (int) (5 * screenScale);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(mainSpacing*2,mainSpacing,mainSpacing,mainSpacing*2);
		
		int buttonHeight = (int) (40 * screenScale);
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		titleBar.setLayoutParams(titleLayout);
		
		TextView titleText = new TextView(this);
		titleText.setText("Dropbox for Amazon");
		titleText.setPadding(mainSpacing*3,mainSpacing,mainSpacing,mainSpacing);
		titleText.setTextSize(18);
		titleBar.addView(titleText);
		
		
		// Despite its name, this is a plain vertical LinearLayout with no ScrollView around it, so
		// long step texts are not scrollable inside the dialog.
		LinearLayout actualScroll = new LinearLayout(this);
		actualScroll.setOrientation(LinearLayout.VERTICAL);
		
		TextView installText = new TextView(this);
		installText.setText(getString(R.string.AmazonDropboxDownloadStep1));
		installText.setTextSize(16);
		installText.setPadding(mainSpacing,mainSpacing*2,mainSpacing,mainSpacing*2);
		
		TextView settingsText = new TextView(this);
		settingsText.setText(getString(R.string.DeviceSettings));
		settingsText.setTextSize(16);
		settingsText.setBackgroundResource(R.drawable.background_white_square_with_shadow);
		settingsText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SETTINGS opens the main system Settings screen rather than a specific
				// page.
				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(settingsIntent);
			}
		});
		
		TextView downloadAPKText = new TextView(this);
		downloadAPKText.setText(getString(R.string.AmazonDropboxDownloadStep2));
		downloadAPKText.setTextSize(16);
		downloadAPKText.setPadding(mainSpacing,mainSpacing*2,mainSpacing,mainSpacing*2);
		
		
		TextView apkLinkText = new TextView(this);
		apkLinkText.setText(getString(R.string.DropboxAPK));
		apkLinkText.setTextSize(16);
		apkLinkText.setBackgroundResource(R.drawable.background_white_square_with_shadow);
		apkLinkText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URL uses https and is opened with ACTION_VIEW, so a browser handles it
				// rather than an app store.
				Uri uri = Uri.parse("https://www.dropbox.com/android");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		
		TextView download2Text = new TextView(this);
		download2Text.setText(getString(R.string.AmazonDropboxDownloadStep3));
		download2Text.setTextSize(16);
		download2Text.setPadding(mainSpacing,mainSpacing*2,mainSpacing,mainSpacing*2);
		
		TextView download3Text = new TextView(this);
		download3Text.setText(getString(R.string.AmazonDropboxDownloadStep4));
		download3Text.setTextSize(16);
		download3Text.setPadding(mainSpacing,mainSpacing*2,mainSpacing,mainSpacing*2);
		
		actualScroll.addView(installText);
		actualScroll.addView(settingsText);
		actualScroll.addView(downloadAPKText);
		actualScroll.addView(apkLinkText);
		actualScroll.addView(download2Text);
		actualScroll.addView(download3Text);
		
		
		mainLayout.addView(titleBar);
		mainLayout.addView(actualScroll);
		
		dialog.setContentView(mainLayout);

		dialog.show();
		
	}
	
	
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent intent){
		// Only delegates to the superclass. The Dropbox result is not delivered here; it is picked
		// up in onResume.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// preferencesEditor is created once and reused by every method, so all preference writes
    	// in this screen go through this one editor.
    	preferences = getSharedPreferences("UserDB", prefsMode); // 0 - for private mode
    	preferencesEditor = preferences.edit();
		// The caller must supply extras with "tabletSpacing", "scale", "deviceType", "fontSize",
		// "lite" and "market". A null bundle or a missing "deviceType" or "market" makes the later
		// calls throw.
		Bundle extras = getIntent().getExtras();
		tabletSpacing = extras.getDouble("tabletSpacing");
		screenScale = extras.getFloat("scale");
		deviceType = extras.getString("deviceType");
    		fontSize = extras.getInt("fontSize");
		orientation = preferences.getString("orientation", "any");
		lite = extras.getBoolean("lite");
		marketName = extras.getString("market");
		// The app key must match the lite or full build. It is chosen before any sign-in can start
		// from showCloudOptions.
		if (lite){
			oauthAppKey="YOUR_DROPBOX_LITE_APP_KEY";
		}
		else{
			oauthAppKey="YOUR_DROPBOX_APP_KEY";
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		DecimalFormatSymbols.getInstance(Locale.getDefault());
			
				    	
		languageChanged = preferences.getBoolean("changedLanguage", false);
		
		// Defaults to "none" on first run, which makes showCloudOptions probe installed apps
		// instead of offering a disconnect.
		cloudService = preferences.getString("cloudService","none");

		restartPending = preferences.getBoolean("restart", false);
		// Replaces the "fontSize" extra read above. The labels below therefore use sizes 16 and
		// 17.
		fontSize=14;
		
		LinearLayout mainLayout;
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		mainLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		
		Toolbar mToolbar = new Toolbar(SettingsCloudBackup.this);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mToolbar.setTitleTextColor(Color.WHITE); //set the Actionbar's title color to white
        getSupportActionBar().setTitle(getString(R.string.CloudBackupOptions));
		
		//The Toolbar itself has the ability to be set in an elevation above the subjacent layer
		//after Lollipop, thus making itself exclusive to Lollipop

		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			mToolbar.setElevation(10);
		}
		
		mainLayout.addView(mToolbar);
		
		Point sizeTest = new Point();
		display = getWindowManager().getDefaultDisplay();
		display.getSize(sizeTest);
		screenWidth=sizeTest.x;
		screenHeight=sizeTest.y;
		
		// Worked example: a tablet at 1280x800 in landscape gets 1280*3/5 = 768 px. In portrait,
		// 800x1280 gets 800*4/5 = 640 px. Phones and "stablet" use the full width.
		int mainMaxWidth=0;
		if (deviceType.equals("phone")||deviceType.equals("stablet")){
			mainMaxWidth=screenWidth;
		}
		else if (screenWidth>screenHeight){
			mainMaxWidth=screenWidth*3/5;
		}
		else{
			mainMaxWidth=screenWidth*4/5;
		}
		
		
		ScrollView mainScroll = new ScrollView(this);
		mainScroll.setScrollbarFadingEnabled(false);
		LinearLayout mainContentLayout = new LinearLayout(this);
		mainContentLayout.setOrientation(LinearLayout.VERTICAL);
		// The content column is fixed at mainMaxWidth, and mainLayout's CENTER_HORIZONTAL gravity
		// centres it on wide screens.
		LinearLayout.LayoutParams lpMainContent = new LinearLayout.LayoutParams(mainMaxWidth,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mainContentLayout.setLayoutParams(lpMainContent);
		
		LinearLayout mainRowLayout = new LinearLayout(this);
		mainRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout rightColumnLayout=new LinearLayout(this);
		rightColumnLayout.setOrientation(LinearLayout.VERTICAL);
		// Both half-width columns, like mainRowLayout, are built but never added to the view tree.
		rightColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	
		LinearLayout leftColumnLayout=new LinearLayout(this);
		leftColumnLayout.setOrientation(LinearLayout.VERTICAL);
		leftColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Base padding unit in pixels; for example, a scale of 1.5 gives 7 after truncation by the
		// int cast.
		int buttonSpacer=(int) (5*screenScale);
		
		
		TextView cloudSyncInfoLabel= new TextView(this);
		cloudSyncInfoLabel.setTextSize(fontSize+2);
		cloudSyncInfoLabel.setTextColor(Color.rgb(30, 30, 30));
		cloudSyncInfoLabel.setText(getString(R.string.CloudSyncInfoDescription));
		cloudSyncInfoLabel.setPadding(buttonSpacer*2, buttonSpacer*2, buttonSpacer*2, buttonSpacer*2);
		
		
		final LinearLayout cloudRelativeNameLayout= new LinearLayout(this);
		cloudRelativeNameLayout.setOrientation(LinearLayout.VERTICAL);
		cloudRelativeNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		cloudRelativeNameLayout.setPadding(buttonSpacer*3, buttonSpacer*2, buttonSpacer, buttonSpacer*2);
		// The row opens the option dialog. cloudServiceView is the label that dialog updates.
		cloudRelativeNameLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				showCloudOptions();
					
			
			}
		});
		// This listener only draws a pressed shade on ACTION_DOWN and clears it on every other
		// action.
		cloudRelativeNameLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            cloudRelativeNameLayout.setBackgroundColor(Color.rgb(220, 220, 220));
		            break;

		        case MotionEvent.ACTION_UP:
		        	
		        	cloudRelativeNameLayout.setBackgroundColor(0);
		            break;

		        case MotionEvent.ACTION_CANCEL: {
		        	cloudRelativeNameLayout.setBackgroundColor(0);
		            break;
		        }

		        default:
		        	cloudRelativeNameLayout.setBackgroundColor(0);
		            break;
		    }
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires and opens the options.
				return false;
			}
		});
		
		TextView cloudServiceLabel= new TextView(this);
		cloudServiceLabel.setText(getString(R.string.CloudService));
		cloudServiceLabel.setTextSize(fontSize+3);
		cloudServiceLabel.setTextColor(Color.rgb(30, 30, 30));
		cloudServiceLabel.setGravity(Gravity.START);
		
		cloudServiceView=new TextView(this);
		cloudServiceView.setTextSize(fontSize+2);
		cloudServiceView.setGravity(Gravity.START);
		cloudServiceView.setTextColor(Color.rgb(120, 120, 120));
		cloudRelativeNameLayout.addView(cloudServiceLabel);
		cloudRelativeNameLayout.addView(cloudServiceView);
		// Maps the stored key to its localized label. Any unknown value shows as not set.
		if (cloudService.equals("Dropbox")){
			cloudServiceView.setText(getString(R.string.Dropbox));
		}
		else if (cloudService.equals("GoogleDrive")){
			cloudServiceView.setText(getString(R.string.GoogleDrive));
		}
		else if (cloudService.equals("OneDrive")){
			cloudServiceView.setText(getString(R.string.OneDrive));
		}
		else if (cloudService.equals("AmazonCloudDrive")){
			cloudServiceView.setText(getString(R.string.AmazonCloudDrive));
		}
		else if (cloudService.equals("Box")){
			cloudServiceView.setText(getString(R.string.Box));
		}
		else{
			cloudServiceView.setText(getString(R.string.NotSet));
		}
		
		
		mainContentLayout.addView(cloudSyncInfoLabel);
		mainContentLayout.addView(cloudRelativeNameLayout);
		mainLayout.addView(mainContentLayout);
		
		// The whole screen, toolbar included, sits in the ScrollView, so the toolbar scrolls away
		// with the content.
		mainScroll.addView(mainLayout);
        setContentView(mainScroll);

    }
    

    /**
     * Inflates a blank menu, so the toolbar shows only the up arrow and title.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater blankInflater = getMenuInflater();
		blankInflater.inflate(R.menu.menu_blank, menu);
		return true;
	} 
    
    /**
     * Saving here covers any path out of the screen, including system back. The dialog has already
     * committed each choice as it was made.
     */
    @Override
  	protected void onDestroy() { 
  		
  		super.onDestroy(); 
  		
  		saveCloudService();
  		
  	}
    
    /**
     * The toolbar up arrow (android.R.id.home) closes this activity, and onDestroy then saves the
     * service.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the return from the Dropbox sign-in. A stored token
		// always forces cloudService to "Dropbox", even if a different service was saved.
		dropboxToken = preferences.getString("DropboxToken", null);
	    if (dropboxToken == null) {
	    	
	    	connectDropbox();
	 
	    } else {
	    	
	        // Rebuilds the client from the saved token without the SDK sign-in, so a token
	        // persisted earlier reconnects on each launch.
	        DbxRequestConfig requestConfig = new DbxRequestConfig("TeacherAidePro2");
	        dropboxClient = new DbxClientV2(requestConfig, dropboxToken);
	        cloudService = "Dropbox";
			cloudServiceView.setText(getString(R.string.Dropbox));
	    }	
	    
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
}
