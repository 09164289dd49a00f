/*
 * Shows a scrollable screen of eight tappable cards that let the user share the app, rate it in a
 * store, or open its pages on outside services. onCreate reads the launch extras, measures density
 * and screen size, builds the toolbar and every card in code, and gives each card a click listener
 * that starts an external activity. The market name and lite flag read at launch decide which
 * share text and which store link are used when a card is tapped. Leaving through the back key or
 * the toolbar's up arrow finishes the activity with the same exit animation.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

/**
 * Activity whose whole view tree is built in onCreate without a layout file; its fields hold
 * launch extras and display measures read once there and read again later by the click listeners
 * and the layout choice.
 */
public class SocialMedia extends android.support.v7.app.AppCompatActivity {

	/**
	 * Store identifier from the "market" extra, compared against "Nook", "Google", "Amazon", "SS"
	 * and "SSTrial" to pick share text and rating link; a value matching none of them leaves the
	 * defaults in place.
	 */
	String marketName;
	String deviceType;
	/**
	 * Display scale factor; every pixel size below is a dp value times this, truncated to int.
	 */
	float density;
	/**
	 * Display size in pixels at creation; only the comparison of width with height is used, to
	 * choose one column or two.
	 */
	int screenWidth;
	int screenHeight;
	boolean showTitleBar;
	/**
	 * From the "lite" extra; true makes the rating card open the store page for the demo package
	 * instead of the pro package.
	 */
	boolean isLite;

	/**
	 * Closes the screen with the same slide-out used by the toolbar's up arrow.
	 * overridePendingTransition has to follow finish so the platform applies these animations
	 * instead of its default close transition.
	 */
	@Override
	public void onBackPressed(){
		this.finish();
		overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Reads the launch extras once; the listeners below read marketName and isLite later, at
		// click time, not at creation.
		Bundle extras = getIntent().getExtras();
		marketName = extras.getString("market");
		showTitleBar = extras.getBoolean("titleBar");
		isLite = extras.getBoolean("lite");
		deviceType = extras.getString("deviceType");
		
		//Determine the screen DPI used for scaling
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For example a density of 2.0 turns each 10 dp padding into 20 px, and 1.5 turns it into
		// 15 px.
		density = metrics.density;
		
		//Get Screen Dimensions
		Point size = new Point();
	    WindowManager w = getWindowManager();

	    	// getSize fills the point with the usable display area in pixels, for example 1080 by
	    	// 1920 on a portrait phone.
	    	w.getDefaultDisplay().getSize(size);
	    	screenWidth = size.x;
	    	screenHeight = size.y;

		// Scroll container for the card list; scrollbars stay visible, and the same light grey is
		// used on all three backgrounds so no seam shows between them.
		ScrollView ToolScrollViewSocialMedia = new ScrollView(this);
		ToolScrollViewSocialMedia.setScrollbarFadingEnabled(false);
		ToolScrollViewSocialMedia.setBackgroundColor(Color.rgb(245, 245, 245));
		// Single vertical child of the scroll view that receives either the cards or the
		// two-column container; centred so narrower cards sit in the middle.
		final LinearLayout ToolLinearSocialMedia = new LinearLayout(this);
		ToolLinearSocialMedia.setOrientation(LinearLayout.VERTICAL);
		ToolLinearSocialMedia.setGravity(Gravity.CENTER_HORIZONTAL);
		ToolLinearSocialMedia.setBackgroundColor(Color.rgb(245, 245, 245));
		

		
		// Content root: the toolbar is added first and the scroll view last, so the toolbar stays
		// fixed above the scrolling list.
		final LinearLayout llThemeMain = new LinearLayout(this);
		llThemeMain.setOrientation(LinearLayout.VERTICAL);
		llThemeMain.setBackgroundColor(Color.rgb(245, 245, 245));

			// setSupportActionBar must run before the getSupportActionBar calls that follow, since
			// those calls configure the bar this toolbar now provides.
			Toolbar toolbar = new Toolbar(this);
			setSupportActionBar(toolbar);
			toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ToolBarColor));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			
		// Getting initial inflated drawable as a reference
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// Tints the stock back arrow white; SRC_ATOP keeps the arrow's shape but replaces its
		// colour, matching the white title text.
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		//	Setting back button
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
				
					
				
			toolbar.setTitleTextColor(Color.WHITE);
			getSupportActionBar().setTitle(getString(R.string.SocialMediaOnLongMessage));				
			// setElevation exists only from API 21, so older devices get a flat toolbar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				toolbar.setElevation(10);
			}
				
			llThemeMain.addView(toolbar);

		// A ScrollView holds one child, so all cards go into this inner layout rather than into
		// the scroll view itself.
		ToolScrollViewSocialMedia.addView(ToolLinearSocialMedia);

		// Parallel arrays indexed by card: 0 share, 1 rate, 2 Facebook, 3 Google+, 4 Twitter, 5
		// YouTube, 6 Pinterest, 7 Drive. The count of eight must agree with the listeners, texts
		// and layout code below.
		final LinearLayout[] ToolLinearSocialMediaButton = new LinearLayout[8];
		final LinearLayout[] ToolLinearSocialMediaButtonText = new LinearLayout[8];
		final TextView[] ToolSocialMediaButtonTitle = new TextView[8];
		final TextView[] ToolSocialMediaButtonBody = new TextView[8];
		final ImageView[] ToolSocialMediaButtonIcon = new ImageView[8];
		final TextView[] ToolSocialMediaButtonSpace = new TextView[8];
		// With density 2.0 these give 20 px padding and a fixed 600 by 200 px card; at 1.5 they
		// become 15, 450 and 150.
		int ButtonPadding = (int) (density * 10);
		int ButtonWidth = (int) (density * 300);
		int ButtonHeight = (int) (density * 100);
		for (int i = 0; i < 8; i++) {	
			ToolLinearSocialMediaButton[i] = new LinearLayout(this);
			ToolLinearSocialMediaButton[i].setOrientation(LinearLayout.HORIZONTAL);
			ToolLinearSocialMediaButton[i].setGravity(Gravity.CENTER_VERTICAL);
			ToolLinearSocialMediaButton[i].setLayoutParams(new LayoutParams(ButtonWidth, ButtonHeight));
			// Copied into a final local so the anonymous listener captures this card's own index
			// rather than the loop variable.
			final int position = i;
			// Gives press feedback: a plain grey fill on API 21 and later, a pressed shadow
			// drawable before that.
			ToolLinearSocialMediaButton[position].setOnTouchListener(new OnTouchListener(){
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {

	        	    // Down and move show the pressed look; up, cancel and any other action restore
	        	    // the normal look, so a press that drags off the card still returns to white
	        	    // once the gesture ends.
	        	    switch(event.getAction()) {
	        	        case MotionEvent.ACTION_DOWN:
	        	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	        		ToolLinearSocialMediaButton[position].setBackgroundColor(Color.rgb(220, 220, 220));
	        	        	}else{
	        	        		ToolLinearSocialMediaButton[position].setBackgroundResource(R.drawable.background_white_square_with_shadow_selected);
	        	        	}
	        	            break;
	        	        case MotionEvent.ACTION_UP:
	        	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	        		ToolLinearSocialMediaButton[position].setBackgroundColor(Color.WHITE);
	        	        	}else{
	        	        		ToolLinearSocialMediaButton[position].setBackgroundResource(R.drawable.background_white_square_with_shadow);
	        	        	}
	        	            break;
	        	        case MotionEvent.ACTION_MOVE:
	        	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	        		ToolLinearSocialMediaButton[position].setBackgroundColor(Color.rgb(220, 220, 220));
	        	        	}else{
	        	        		ToolLinearSocialMediaButton[position].setBackgroundResource(R.drawable.background_white_square_with_shadow_selected);
	        	        	}
	        	            break;
	        	        case MotionEvent.ACTION_CANCEL:
	        	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	        		ToolLinearSocialMediaButton[position].setBackgroundColor(Color.WHITE);
	        	        	}else{
	        	        		ToolLinearSocialMediaButton[position].setBackgroundResource(R.drawable.background_white_square_with_shadow);
	        	        	}
	        	            break;
	        	        default:
	        	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	        		ToolLinearSocialMediaButton[position].setBackgroundColor(Color.WHITE);
	        	        	}else{
	        	        		ToolLinearSocialMediaButton[position].setBackgroundResource(R.drawable.background_white_square_with_shadow);
	        	        	}
	        	    }
	        	    // Returning false leaves the event unconsumed, so the view still performs its
	        	    // click and the OnClickListener set below fires on release.
	        	    return false;
	    		}
			});
        	// Resting look, the same one the touch listener restores; elevation gives the card a
        	// shadow only where setElevation is available.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        		ToolLinearSocialMediaButton[i].setBackgroundColor(Color.WHITE);
        		ToolLinearSocialMediaButton[i].setElevation(5);
        	}else{
        		ToolLinearSocialMediaButton[i].setBackgroundResource(R.drawable.background_white_square_with_shadow);
        	}			
			
			ToolLinearSocialMediaButtonText[i] = new LinearLayout(this);
			ToolLinearSocialMediaButtonText[i].setOrientation(LinearLayout.VERTICAL);
			ToolLinearSocialMediaButtonText[i].setGravity(Gravity.CENTER_VERTICAL);
			
			ToolSocialMediaButtonTitle[i] = new TextView(this);
			ToolSocialMediaButtonTitle[i].setTextSize(20);
			ToolSocialMediaButtonTitle[i].setTextColor(Color.rgb(50, 50, 50));
			
			
			// A one-space line of text used purely as a vertical gap between cards; it is added
			// after each card in both layouts.
			ToolSocialMediaButtonSpace[i] = new TextView(this);
			ToolSocialMediaButtonSpace[i].setText(" ");
			ToolSocialMediaButtonSpace[i].setTextSize(14);
			
			// The body is padded but the title is not, so the description sits indented under its
			// heading.
			ToolSocialMediaButtonBody[i] = new TextView(this);
			ToolSocialMediaButtonBody[i].setTextSize(14);
			ToolSocialMediaButtonBody[i].setTextColor(Color.rgb(100, 100, 100));
			ToolSocialMediaButtonBody[i].setPadding(ButtonPadding, ButtonPadding, ButtonPadding, ButtonPadding);
			
			ToolSocialMediaButtonIcon[i] = new ImageView(this);
			ToolSocialMediaButtonIcon[i].setPadding(ButtonPadding, ButtonPadding, ButtonPadding, ButtonPadding);
			
			// Card row: the icon on the left, then a vertical text block holding the title above
			// the body.
			ToolLinearSocialMediaButton[i].addView(ToolSocialMediaButtonIcon[i]);
			ToolLinearSocialMediaButton[i].addView(ToolLinearSocialMediaButtonText[i]);
			ToolLinearSocialMediaButtonText[i].addView(ToolSocialMediaButtonTitle[i]);
			ToolLinearSocialMediaButtonText[i].addView(ToolSocialMediaButtonBody[i]);
		}
		
		//Share this app
		ToolLinearSocialMediaButton[0].setOnClickListener(new OnClickListener() {
			// Builds a plain-text send intent with a subject, a market-specific body and an image
			// attachment, then lets the user pick the target app.
			public void onClick(View v) {

				//Share App
		    	final Intent shareIntentApp = new Intent(android.content.Intent.ACTION_SEND);
		    	shareIntentApp.setType("text/plain");
		    	String text = getString(R.string.ShareAppBody);
		    	// The attachment is the file at a fixed path under the external storage root; the
		    	// URI is attached as built from that path.
		    	File imageFileToShare = new File(Environment.getExternalStorageDirectory().toString(), "TAPro2/sharegraphic.jpg");
		    	
		    	// Body choice: "Nook" and "Amazon" get their own text, "SS" and "SSTrial" get
		    	// their own text with a store link appended, and "Google" or any unmatched market
		    	// keep the default body.
		    	if (marketName.equals("Nook"))  {
		    		text = getString(R.string.ShareAppBodyNook);
		    	}else if (marketName.equals("Google")){
		    		text = getString(R.string.ShareAppBody);
		    	}else if (marketName.equals("Amazon")){
		    		text = getString(R.string.ShareAppBodyAmazon);
		    	}else if (marketName.equals("SS") || marketName.equals("SSTrial")){
		    		text = getString(R.string.ShareAppBodySS) + "http://www.samsungapps.com/topApps/topAppsDetail.as?categoryId=G000010584&contentId=000000500994";
		    	}
		    	shareIntentApp.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.ShareAppTitle));
		    	shareIntentApp.putExtra(android.content.Intent.EXTRA_TEXT, text);
		    	shareIntentApp.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
		    	// createChooser shows the picker on every share rather than reusing a remembered
		    	// default app.
		    	startActivity(Intent.createChooser(shareIntentApp, getString(R.string.ShareViaText)));

			}
		});
		//Rate this app
		ToolLinearSocialMediaButton[1].setOnClickListener(new OnClickListener() {
			// Opens the store page for rating, chosen by market and by the lite flag.
			public void onClick(View v) {
				String mPackageName = "";
				// This market uses a custom action carrying a product number extra instead of a
				// URI.
				if (marketName.equals("Nook")){
					Intent intentNookApp = new Intent();
					intentNookApp.setAction("com.bn.sdk.shop.details");
					intentNookApp.putExtra("product_details_ean", "2940147214893");
					startActivity(intentNookApp);	   	
				} else {
					// The market picks the URI scheme and isLite picks the package; for example
					// isLite true with "Amazon" gives the amzn scheme with the demo package.
					if (isLite){
						if (marketName.equals("Google")){
							mPackageName = "market://details?id=com.apps.ips.TeacherAideDemo2";
						}else if (marketName.equals("Amazon")){
							mPackageName = "amzn://apps/android?p=com.apps.ips.TeacherAideDemo2";
						}else if (marketName.equals("SS") || marketName.equals("SSTrial")){
							mPackageName = "samsungapps://ProductDetail/com.apps.ips.TeacherAideDemo2";
						}
					}else{
						if (marketName.equals("Google")){
							mPackageName = "market://details?id=com.apps.ips.TeacherAidePro2";
						}else if (marketName.equals("Amazon")){
							mPackageName = "amzn://apps/android?p=com.apps.ips.TeacherAidePro2";
						}else if (marketName.equals("SS")){
							mPackageName = "samsungapps://ProductDetail/com.apps.ips.TeacherAidePro2";
						}
					}
					// ACTION_VIEW hands the store URI to whichever installed app has registered
					// that scheme.
					Uri uri = Uri.parse(mPackageName);
					startActivity( new Intent( Intent.ACTION_VIEW, uri) );
				}
			}
		});
		//Facebook Link
		ToolLinearSocialMediaButton[2].setOnClickListener(new OnClickListener() {
			// Opens the Facebook page in the Facebook app when it is installed, otherwise in a
			// browser.
			public void onClick(View v) {
				boolean isFBInstalled = false;
				try {
				    // getApplicationInfo throws NameNotFoundException when the package is not
				    // installed; the catch leaves the flag false so the web address is used. The
				    // returned info is never read; only whether the call returns matters.
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.facebook.katana", 0 );
				    isFBInstalled = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (isFBInstalled == true) {
					// The fb scheme is handled by the installed app and opens the page directly
					// there.
					Uri uriFB = Uri.parse("fb://page/110112692412647");
					startActivity(new Intent(Intent.ACTION_VIEW, uriFB));
				}else{
					Uri uriWeb = Uri.parse("http://www.facebook.com/TeacherAidePro");
					startActivity(new Intent(Intent.ACTION_VIEW, uriWeb));
				}
			}
		});
		//Google+ Link
		ToolLinearSocialMediaButton[3].setOnClickListener(new OnClickListener() {
			// Same installed-app check as the Facebook card, here for the Google+ package.
			public void onClick(View v) {
				boolean isGoogleInstalled = false;
				try {
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.google.android.apps.plus", 0 );
				    isGoogleInstalled = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (isGoogleInstalled == true) {
					// Open in the Google+ app, falling back to the browser
					try { 
						Uri uriGooglePlus = Uri.parse("https://plus.google.com/u/0/+TeacherAideProForAndroid");
						Intent intentIntentGooglePlus = new Intent(Intent.ACTION_VIEW, uriGooglePlus);
						// setPackage restricts the view intent to the Google+ app; if that app
						// cannot handle it, ActivityNotFoundException sends the user to a web
						// address instead.
						intentIntentGooglePlus.setPackage("com.google.android.apps.plus");
						startActivity(intentIntentGooglePlus); 
					}catch (ActivityNotFoundException e) {
						Uri uriGoogleWebPlus = Uri.parse("https://plus.google.com/107640059949624676025/posts");
						startActivity(new Intent(Intent.ACTION_VIEW, uriGoogleWebPlus)); 
					}
				}else{
					// Not installed, so the profile opens in whatever app handles web links.
					Uri uriGoogleWebPlus = Uri.parse("https://plus.google.com/107640059949624676025/");
					startActivity(new Intent(Intent.ACTION_VIEW, uriGoogleWebPlus));
				}
			}
		});
		//Twitter Link
		ToolLinearSocialMediaButton[4].setOnClickListener(new OnClickListener() {
			// Same installed-app check; the twitter scheme opens the profile in the app, and
			// otherwise the web profile is opened.
			public void onClick(View v) {
				boolean isTwitterInstalled = false;
				try {
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.twitter.android", 0 );
				    isTwitterInstalled = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (isTwitterInstalled == true) {
					Intent TwitterActivityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=TeacherAidePro"));
					startActivity(TwitterActivityIntent);					
				}else{
					Uri uriTwitter = Uri.parse("https://twitter.com/TeacherAidePro");
					startActivity(new Intent(Intent.ACTION_VIEW, uriTwitter));
				}
			}
		});
		//YouTube Link
		ToolLinearSocialMediaButton[5].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The locale string looks like "ru_RU"; only its first two characters are
				// compared, so substring(0,2) expects at least two characters.
				String Language = "" + getResources().getConfiguration().locale;
				String PlaylistID = "PLSK1n2fJv6r73Va4kqDg5CwWiW00uS5YC";
				boolean isYouTubeInstalled = false;
				try {
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.google.android.youtube", 0 );
				    isYouTubeInstalled = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (Language.substring(0,2).equals("es")) { // Spanish
				}else if (Language.substring(0,2).equals("pt")) { // Portuguese
				}else if (Language.substring(0,2).equals("fr")) { // French
				}
				if (Language.substring(0,2).equals("de")) { // German
				}
				if (Language.substring(0,2).equals("it")) { // Italian
				}
				// Only "ru" replaces the playlist ID; every other language keeps the default
				// playlist.
				if (Language.substring(0,2).equals("ru")) { // Russian
					PlaylistID = "PLSK1n2fJv6r6CG0z92gOrMJisgoX90KuV";
				}
				// When the YouTube app is present the playlist URL is bound to it with setPackage;
				// otherwise the same playlist is opened by any web handler.
				if (isYouTubeInstalled == true) {
					Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setPackage("com.google.android.youtube");
				    i.setData(Uri.parse("https://www.youtube.com/playlist?list="+PlaylistID));
				    startActivity(i);	
				} else {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse("http://www.youtube.com/playlist?list="+PlaylistID));
					startActivity(i);
					Log.i("Video", "Video Playing....");
				}

			}
		});
		//Pinterest Link
		ToolLinearSocialMediaButton[6].setOnClickListener(new OnClickListener() {
			// Same installed-app check; the pinterest scheme opens the board in the app, and
			// otherwise the board's web page is opened.
			public void onClick(View v) {
				boolean isPinterestInstalled = false;
				try {
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.pinterest", 0 );
				    isPinterestInstalled = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (isPinterestInstalled == true) {
					Uri uriPinterest = Uri.parse("pinterest://pinterest.com/teacheraidepro/");
					startActivity(new Intent(Intent.ACTION_VIEW, uriPinterest));				
				} else {
					Uri uriPinterest = Uri.parse("https://pinterest.com/teacheraidepro/");
					startActivity(new Intent(Intent.ACTION_VIEW, uriPinterest));
				}
			}
		});
		//Drive Link
		ToolLinearSocialMediaButton[7].setOnClickListener(new OnClickListener() {
			// Checks for the Drive app, then opens the shared document; neither branch sets a
			// package, so the system picks the handler for the https URL.
			public void onClick(View v) {
				boolean isGoogleDrive = false;
				try {
				    ApplicationInfo info = getPackageManager().getApplicationInfo(
				            "com.google.android.apps.docs", 0 );
				    isGoogleDrive = true;
				} 
				catch( PackageManager.NameNotFoundException e )
				{
				}
				if (isGoogleDrive == true) {
					// With Drive present the file path form is used; without it the document path
					// form with a trailing slash is used, for the same ID.
					final String tempID = "13tMKbpK0x4Nwk_fMiGx2epLgR5H9vBIZktsfZ7umQzs";
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://docs.google.com/file/d/"+tempID));
					startActivity(i);					
				} else {
					final String tempID = "13tMKbpK0x4Nwk_fMiGx2epLgR5H9vBIZktsfZ7umQzs/";
					Uri uriDrive = Uri.parse("https://docs.google.com/document/d/"+tempID);
					startActivity(new Intent(Intent.ACTION_VIEW, uriDrive));
				}
			}
		});
		// Fills the cards in index order to match their listeners; the two leading spaces in each
		// title separate it from the icon.
		ToolSocialMediaButtonIcon[0].setImageResource(R.drawable.socialmedia_share);
		ToolSocialMediaButtonTitle[0].setText("  " + getString(R.string.MenuShare));
		ToolSocialMediaButtonBody[0].setText(getString(R.string.ShareAppDescription));
		
		ToolSocialMediaButtonIcon[1].setImageResource(R.drawable.socialmedia_reviewapp);
		ToolSocialMediaButtonTitle[1].setText("  " + getString(R.string.RateApp));
		ToolSocialMediaButtonBody[1].setText(getString(R.string.RateappDescription));
		ToolSocialMediaButtonIcon[2].setImageResource(R.drawable.socialmedia_facebook);
		ToolSocialMediaButtonTitle[2].setText("  " + getString(R.string.Facebook));
		ToolSocialMediaButtonBody[2].setText(getString(R.string.FacebookDescription));
		
		ToolSocialMediaButtonIcon[3].setImageResource(R.drawable.socialmedia_googleplus);
		ToolSocialMediaButtonTitle[3].setText("  " + getString(R.string.GooglePlus));
		ToolSocialMediaButtonBody[3].setText(getString(R.string.GPlusDescription));
		ToolSocialMediaButtonIcon[4].setImageResource(R.drawable.socialmedia_twitter);
		ToolSocialMediaButtonTitle[4].setText("  " + getString(R.string.FollowOnTwitter));
		ToolSocialMediaButtonBody[4].setText(getString(R.string.TwitterDescription));
		ToolSocialMediaButtonIcon[5].setImageResource(R.drawable.socialmedia_youtube);
		ToolSocialMediaButtonTitle[5].setText("  " + getString(R.string.YouTubeHelpVideos));
		ToolSocialMediaButtonBody[5].setText(getString(R.string.YouTubeDescription));
		ToolSocialMediaButtonIcon[6].setImageResource(R.drawable.socialmedia_pinterest);
		ToolSocialMediaButtonTitle[6].setText("  " + getString(R.string.PinterestTips));
		ToolSocialMediaButtonBody[6].setText(getString(R.string.PinterestDescription));
		ToolSocialMediaButtonIcon[7].setImageResource(R.drawable.socialmedia_drive);
		ToolSocialMediaButtonTitle[7].setText("  " + getString(R.string.DriveTitle));
		ToolSocialMediaButtonBody[7].setText(getString(R.string.DriveDescription));
		
			// With density 2.0, the first column gets 20 px on every side and the second gets 40
			// px left, 20 px top and right, and 40 px bottom.
			int iPadding = (int) (density * 10);
			LinearLayout llSocialColumnRight = new LinearLayout(this);
			llSocialColumnRight.setOrientation(LinearLayout.VERTICAL);
			llSocialColumnRight.setPadding(iPadding, iPadding, iPadding, iPadding);
			LinearLayout llSocialColumnLeft = new LinearLayout(this);
			llSocialColumnLeft.setOrientation(LinearLayout.VERTICAL);
			llSocialColumnLeft.setPadding(iPadding*2, iPadding, iPadding, iPadding*2);
			LinearLayout llSocialColumnContainer = new LinearLayout(this);
			llSocialColumnContainer.setOrientation(LinearLayout.HORIZONTAL);
				llSocialColumnContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			// The column named Right is added first, so on screen it is the leading column holding
			// cards 0 to 3, and the column named Left sits beside it holding cards 4 to 7.
			llSocialColumnContainer.addView(llSocialColumnRight);
			llSocialColumnContainer.addView(llSocialColumnLeft);
			
	    	// Width not greater than height puts all eight cards in one column, for example at
	    	// 1080 by 1920; a 1920 by 1080 display gets two columns of four.
	    	if (screenWidth <= screenHeight) {
				for (int i = 0; i < 8; i++) {
					ToolLinearSocialMedia.addView(ToolLinearSocialMediaButton[i]);
					ToolLinearSocialMedia.addView(ToolSocialMediaButtonSpace[i]);
				}
	    		
	    	}else{
	    		llSocialColumnRight.addView(ToolLinearSocialMediaButton[0]);
	    		llSocialColumnRight.addView(ToolSocialMediaButtonSpace[0]);
	    		llSocialColumnRight.addView(ToolLinearSocialMediaButton[1]);
	    		llSocialColumnRight.addView(ToolSocialMediaButtonSpace[1]);
	    		llSocialColumnRight.addView(ToolLinearSocialMediaButton[2]);
	    		llSocialColumnRight.addView(ToolSocialMediaButtonSpace[2]);
	    		llSocialColumnRight.addView(ToolLinearSocialMediaButton[3]);
	    		llSocialColumnRight.addView(ToolSocialMediaButtonSpace[3]);
	    		
	    		llSocialColumnLeft.addView(ToolLinearSocialMediaButton[4]);
	    		llSocialColumnLeft.addView(ToolSocialMediaButtonSpace[4]);
	    		llSocialColumnLeft.addView(ToolLinearSocialMediaButton[5]);
	    		llSocialColumnLeft.addView(ToolSocialMediaButtonSpace[5]);
	    		llSocialColumnLeft.addView(ToolLinearSocialMediaButton[6]);
	    		llSocialColumnLeft.addView(ToolSocialMediaButtonSpace[6]);
	    		llSocialColumnLeft.addView(ToolLinearSocialMediaButton[7]);
	    		llSocialColumnLeft.addView(ToolSocialMediaButtonSpace[7]);
	    		
	    		ToolLinearSocialMedia.addView(llSocialColumnContainer);
	    	}

			// Added after the toolbar so the list scrolls beneath a fixed bar.
			llThemeMain.addView(ToolScrollViewSocialMedia);
		
		// The whole tree is attached only now, after every card and layout choice is complete.
		setContentView(llThemeMain);
	}
		
	/**
	 * Inflates the blank menu; returning true lets the bar show it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blank, menu);
		return true;
	}
	
	
	
    /**
     * The home item is the toolbar's up arrow and closes the screen with the same animation as the
     * back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
   
      case android.R.id.home:
    	  this.finish();
    	  overridePendingTransition(R.anim.stay_in_place, R.anim.exit_to_top);
      break;
      }
      // Every item, home included, is still passed to the superclass, and its result is returned.
      return super.onOptionsItemSelected(item);
    }

}
