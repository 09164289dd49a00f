/*
 * Shows how much storage the app's folders under external storage use, and lets the user delete
 * their contents. onCreate makes sure the five TAPro2 folders and a .nomedia marker exist. It then
 * fills the count and size fields through the update methods and scanUnusedPhotos, and builds one
 * tappable row per folder. Tapping a row opens a dialog, and confirmDelete or the backup picker
 * then runs a delete method, which refreshes the fields and rewrites that row's text. Four of the
 * five count fields store one more than the folder's file count, and each display line subtracts
 * to undo this.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class SettingsFolderStats extends android.support.v7.app.AppCompatActivity{
	
	boolean lite;
	String market;
	String deviceType;
	float scale;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * 0 is Context.MODE_PRIVATE, so the UserDB preferences file opened in onCreate is private to
	 * this app.
	 */
	int preferencesMode = 0;
	String orientation;
	
	int fontSize;
	int screenWidth;
	int screenHeight;
	Display display;
	TextView photosView;
	TextView unusedPhotosView;
	TextView autoBackupView;
	TextView pdfReportsView;
	TextView progressReportsView;
	TextView userBackupView;
	
	/**
	 * Holds the Photos folder file count plus one. The display subtracts two, which removes both
	 * the plus one and the .nomedia file that onCreate creates.
	 */
	int photoCount;
	/**
	 * This count includes .nomedia, because no record-derived name can match it, so the display
	 * subtracts one.
	 */
	int unusedPhotoCount; 
	/**
	 * scanUnusedPhotos fills this and deleteUnusedPhotos reads it, so a delete acts on the names
	 * from the most recent scan.
	 */
	String[] unusedPhotoNames = new String[1000];
	/**
	 * Total bytes divided by 1,000,000 with integer division, so 2,500,000 bytes shows as 2 MB.
	 */
	int photoSizeMb;
	
	/**
	 * Stores the raw file count with no offset and is shown as is.
	 */
	int userBackupCount;
	int userBackupSizeMb;
	
	/**
	 * Holds the file count plus one and is displayed minus one; pdfReportCount and
	 * progressReportCount follow the same rule.
	 */
	int autoBackupCount;
	int autoBackupSizeMb;
	
	int pdfReportCount;
	int pdfReportSizeMb;
	
	int progressReportCount;
	int progressReportSizeMb;
	
	/**
	 * Holds the checked state by index in the list shown by showUserBackupDeleteDialog; only the
	 * first filesList.length entries are read.
	 */
	boolean[] selectedBackups = new boolean[200];
	
	private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Maps a type key to a warning message and, on confirm, to a delete method. The same five keys
	 * are tested in both places, so adding a type means editing both chains. An unknown key gives
	 * an empty message and a Delete button that does nothing.
	 */
	public void confirmDelete(String type) {
		String message = "";
		if (type.equals("allPhotos")) {
			message = this.getString(R.string.DeleteAllPhotosWarning);
		}
		if (type.equals("unusedPhotos")) {
			message = this.getString(R.string.DeleteUnusedPhotos);
		}
		if (type.equals("autobackupFiles")) {
			message = this.getString(R.string.DeleteAutobackupFiles);
		}
		if (type.equals("classReports")) {
			message = this.getString(R.string.DeleteClassPDFFiles);
		}
		if (type.equals("progressReports")) {
			message = this.getString(R.string.DeleteStudentPDFFiles);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		  .setCancelable(true)
		  .setPositiveButton(this.getString(R.string.DeleteText), new DialogInterface.OnClickListener() {
		     // Runs after the user confirms; each delete method refreshes its own row text, so
		     // nothing else is updated here.
		     public void onClick(DialogInterface dialog, int id) {
		    	 if (type.equals("allPhotos")) {
		    		deleteAllPhotos();
		    	 }
		    	 if (type.equals("unusedPhotos")) {
		    		 deleteUnusedPhotos();
		    	 }
		    	 if (type.equals("autobackupFiles")) {
		    		 deleteAutoBackups();
		    	 }
		    	 if (type.equals("classReports")) {
		    		 deletePdfReports();
		    	 }
		    	 if (type.equals("progressReports")) {
		    		 deleteProgressReports();
		    	 }
		     }
		  })
		  .setNegativeButton(this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {}
		  });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Collects every photo name referenced by student records in preferences. It then marks each
	 * file in Photos whose name, minus .jpg, is not among them as unused. The record walk covers
	 * grades 0 to 2, classes 0 to 9 and students 0 to 29, and reads studentNumber records for each
	 * student.
	 */
	public void scanUnusedPhotos() {
		this.unusedPhotoCount = 0;
		String[] usedNames = new String[2000];
		int usedCount = 0;
		for (int grade=0; grade<3; grade++) {
			for (int classNum=0; classNum<10; classNum++) {
				for (int student=0; student<30; student++) {
					// The key packs grade, class and student into digits: grade 1, class 2,
					// student 3 gives "studentNumber10203". A missing key yields 0, so that
					// student's inner loop is skipped.
					int studentNumber = this.preferences.getInt("studentNumber"+(grade*10000+classNum*100+student), 0);
					for (int test=0; test<studentNumber; test++) {
						// For grade 1, class 2, student 3 and test 4, the key is
						// 10000000+200000+3000+4, which gives "student10203004". The default
						// record is used when the key is absent.
						String studentData = this.preferences.getString("student"+(grade*10000000+classNum*100000+student*1000+test), " ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ");
						String[] studentDataArray = studentData.split(",");
						// The name is CSV fields 1 and 2 joined by an underscore. For the default
						// record, both fields are empty, so the name is "_".
						String photoName = studentDataArray[1]+"_"+studentDataArray[2];
						boolean alreadyUsed = false;
						// A linear search keeps each name only once in usedNames, so the work
						// grows with records times distinct names.
						for (int k=0; k<usedCount; k++) {
							if (photoName.equals(usedNames[k])) {
								alreadyUsed = true;
							}
						}
						if (alreadyUsed == false) {
							usedNames[usedCount] = photoName;
							usedCount++;
						}
					}
				}
			}
		}
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/Photos");
		File[] files = directory.listFiles();
		// Uses the same plus-one offset as updatePhotoStats, so the photo row formula stays valid
		// whichever method ran last.
		this.photoCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			boolean unused = true;
			for (int k=0; k<usedCount; k++) {
				// replace strips ".jpg" wherever it appears, so a file named a_b.jpg matches the
				// record name a_b.
				if (files[i].getName().replace(".jpg", "").equals(usedNames[k])) {
					unused = false; 
				}
			}
			if (unused == true) {
				// Every used name contains an underscore, so .nomedia always lands in this list.
				// This is why the unused-photo display subtracts one.
				unusedPhotoNames[this.unusedPhotoCount] = files[i].getName();
				this.unusedPhotoCount++;
			}
		}
	}
	/**
	 * Sums the byte lengths of every file in Photos, including the empty .nomedia marker. It
	 * relies on onCreate having created the folder, since listFiles returns null for a missing
	 * directory.
	 */
	public void updatePhotoStats() {
		this.photoCount = 0;
		long fileSize = 0;
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/Photos");
		File[] files = directory.listFiles();
		// For a folder holding .nomedia and 4 photos, 5 files give 6 here, which the row shows as
		// 4.
		this.photoCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			long len = files[i].length();
			fileSize = fileSize + len;
		}
		this.photoSizeMb = (int)(fileSize/1000000);
	}
	/**
	 * Unlike the other update methods, this one stores the raw count, which matches its display
	 * line that subtracts nothing.
	 */
	public void updateUserBackupStats() {
		this.userBackupCount = 0;
		long fileSize = 0;
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/UserBackup");
		File[] files = directory.listFiles();
		this.userBackupCount = files.length;
		for (int i=0; i<files.length; i++) {
			long len = files[i].length();
			fileSize = fileSize + len;
		}
		this.userBackupSizeMb = (int)(fileSize/1000000);
	}
	public void updateAutoBackupStats() {
		this.autoBackupCount = 0;
		long fileSize = 0;
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/AutoBackup");
		File[] files = directory.listFiles();
		// With 3 backups, this gives 4, and the row shows 3.
		this.autoBackupCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			long len = files[i].length();
			fileSize = fileSize + len;
		}
		this.autoBackupSizeMb = (int)(fileSize/1000000);
	}
	public void updatePdfReportStats() {
		this.pdfReportCount = 0;
		long fileSize = 0;
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/PDF_Reports");
		File[] files = directory.listFiles();
		// Uses the same plus-one offset, undone by the minus one in the PDF row text.
		this.pdfReportCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			long len = files[i].length();
			fileSize = fileSize + len;
		}
		this.pdfReportSizeMb = (int)(fileSize/1000000);
	}
	public void updateProgressReportStats() {
		this.progressReportCount = 0;
		long fileSize = 0;
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/ProgressReports");
		File[] files = directory.listFiles();
		// Uses the same plus-one offset as the other report folders.
		this.progressReportCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			long len = files[i].length();
			fileSize = fileSize + len;
		}
		this.progressReportSizeMb = (int)(fileSize/1000000);
	}
	public void showPhotoDeleteOptions() {
		// Item order matters: the listener maps index 0 to allPhotos and index 1 to unusedPhotos.
		final String[] stringArray = new String[] { this.getString(R.string.DeleteAllPhotosText), this.getString(R.string.DeleteUsedPhotosTitle) };
		// photoCount above 2 means at least two files, that is .nomedia plus one photo; otherwise
		// only a toast appears.
		if (this.photoCount > 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setItems( stringArray, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface arg0, int which ) {
					if (which ==0) {
						confirmDelete("allPhotos");
					}
					if (which ==1) {
						confirmDelete("unusedPhotos");
					}
				}
			} );
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			showToast(this.getString(R.string.NoPhotosStoredYet));
		}
	}
	
	
	/**
	 * Removes every file in Photos except .nomedia, then recomputes the total and unused counts
	 * and rewrites both photo rows.
	 */
	public void deleteAllPhotos() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/Photos");
		File[] files = directory.listFiles();
		this.photoCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			// Keeping .nomedia keeps the folder hidden from media scanning and keeps the display
			// offsets, which assume it is present, correct.
			if (!files[i].getName().equals(".nomedia")) {
				files[i].delete();
			}
		}
		this.updatePhotoStats();
		// The rescan is needed so that unusedPhotoNames no longer lists files that were just
		// deleted.
		this.scanUnusedPhotos();
		this.photosView.setText((photoCount-2)+" "+this.getString(R.string.Photos)+"    "+this.photoSizeMb+" MB");
		this.unusedPhotosView.setText((this.unusedPhotoCount-1)+" "+this.getString(R.string.UnusedPhotos));
	}
	
	/**
	 * Deletes by the names saved at the last scanUnusedPhotos call, so files added to the folder
	 * after that scan are not touched.
	 */
	public void deleteUnusedPhotos() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		for (int i=0; i<this.unusedPhotoCount; i++) {
			if (!this.unusedPhotoNames[i].equals(".nomedia")) {
				File file = new File(photoFilePath+"/TAPro2/Photos/"+this.unusedPhotoNames[i]);
				file.delete();
			}
		}
		this.updatePhotoStats();
		this.scanUnusedPhotos();
		this.photosView.setText((photoCount-2)+" "+this.getString(R.string.Photos)+"    "+this.photoSizeMb+" MB");
		this.unusedPhotosView.setText((this.unusedPhotoCount-1)+" "+this.getString(R.string.UnusedPhotos));
	}
	
	/**
	 * Deletes only backups last modified more than two weeks ago, so recent ones survive even
	 * after the user confirms.
	 */
	public void deleteAutoBackups() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/AutoBackup");
		File[] files = directory.listFiles();
		this.photoCount = files.length +1;
		long currentTime = System.currentTimeMillis();
		for (int i=0; i<files.length; i++) {
			long fileTime = files[i].lastModified();
			// 14 days times 86,400,000 ms per day is 1,209,600,000. A file modified 15 days ago
			// passes the test and is deleted; one modified 13 days ago is kept.
			long twoWeeksMs = 1209600000;
			if (fileTime+twoWeeksMs<currentTime) {
				files[i].delete();
			}
		}
		this.updateAutoBackupStats();
		this.autoBackupView.setText((this.autoBackupCount-1)+" "+this.getString(R.string.Files)+"     "+this.autoBackupSizeMb+" MB");
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preferences = getSharedPreferences( "UserDB", this.preferencesMode );
		this.preferencesEditor = this.preferences.edit();
		// The starting intent must supply scale, deviceType, fontSize, lite and market as extras.
		// scale drives all padding below.
		Bundle bundle = getIntent().getExtras();
		this.scale = bundle.getFloat("scale");
		this.deviceType = bundle.getString("deviceType");
		this.fontSize = bundle.getInt("fontSize");
		this.lite = bundle.getBoolean("lite");
		this.market = bundle.getString("market");
		this.orientation = this.preferences.getString("orientation", "any");
		
		// Overrides the passed font size, so titles are drawn at size 17 and stat lines at size
		// 16.
		this.fontSize = 14;
		Point size = new Point();
		this.display = getWindowManager().getDefaultDisplay();
		// Screen size in pixels, used only to detect landscape for the side padding.
		this.display.getSize(size);
		this.screenWidth = size.x;
		this.screenHeight = size.y;
		// main layout
		LinearLayout masterLayout = new LinearLayout(this);
		masterLayout.setOrientation(LinearLayout.VERTICAL);
		masterLayout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
		
		// Action bar
		Toolbar actionBar = new Toolbar(this);
		// The toolbar becomes the action bar, so its home arrow reaches onOptionsItemSelected as
		// android.R.id.home.
		setSupportActionBar(actionBar);
	    actionBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this,R.color.ToolBarColor));
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
    		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    		// Tints the back arrow white to match the white title on the toolbar color.
    		upArrow.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.SRC_ATOP);
    		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	    actionBar.setTitleTextColor(0xFFFFFFFF);
	    getSupportActionBar().setTitle(this.getString(R.string.TitleAppFiles));
	    // setElevation exists on View only from API 21, hence the version check.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	    		actionBar.setElevation(10);
	    }
	    masterLayout.addView(actionBar);
		
		// Sub layout
		LinearLayout subLayout = new LinearLayout(this); 
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
		
		// In landscape, each side gets a fifth of the width: 1920 pixels wide leaves 384 on each
		// side and 1152 for the rows.
		if (this.screenWidth > this.screenHeight) {
			subLayout.setPadding(this.screenWidth/5, 0, screenWidth/5, 0);
		}
		masterLayout.addView(subLayout);
		
		// With scale 2, padding is 10 pixels, so row text is indented 30 and titles get 20 above.
		int padding = (int)(scale*5);
		
		// Photo folder
		for (String folder : new String[]{"Photos", "UserBackup", "AutoBackup", "PDF_Reports", "ProgressReports"})
			new File(Environment.getExternalStorageDirectory(), "TAPro2/" + folder).mkdirs();
		// The folders and the marker must exist before the stats calls below, since listFiles on a
		// missing folder returns null. createNewFile leaves an existing .nomedia in place, and its
		// IOException is ignored.
		try { new File(Environment.getExternalStorageDirectory(), "TAPro2/Photos/.nomedia").createNewFile(); } catch (java.io.IOException e) { }
		// updatePhotoStats runs before scanUnusedPhotos so that unusedPhotoNames is filled before
		// the photo delete dialog can be used.
		this.updatePhotoStats();
		this.scanUnusedPhotos();
		final LinearLayout photoFolder = new LinearLayout(this);
		photoFolder.setOrientation(LinearLayout.VERTICAL);
		photoFolder.setGravity(Gravity.CENTER_VERTICAL);
		photoFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		photoFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotoDeleteOptions();
			}
		});
		TextView photoTitle = new TextView(this);
		photoTitle.setTextSize(this.fontSize+3);
		photoTitle.setPadding(padding*3, padding*2, padding, 0);
		photoTitle.setTextColor(Color.rgb(30, 30, 30));
		photoTitle.setText(this.getString(R.string.StudentPhotosInfo));
		this.photosView = new TextView(this);
		this.photosView.setTextSize(this.fontSize+2);
		this.photosView.setPadding( padding*3, 0, padding, 0 );
		this.photosView.setTextColor(Color.rgb(120, 120, 120));
		this.photosView.setText((photoCount-2)+" "+this.getString(R.string.Photos)+"     "+this.photoSizeMb+" MB");
		this.unusedPhotosView = new TextView(this);
		this.unusedPhotosView.setTextSize(this.fontSize+2);
		this.unusedPhotosView.setPadding( padding*3, 0, padding, padding*2);
		this.unusedPhotosView.setTextColor(Color.rgb(120, 120, 120));
		this.unusedPhotosView.setText((this.unusedPhotoCount-1)+" "+this.getString(R.string.UnusedPhotos));
		// Returns false so the click listener still fires. The row darkens on press and gets its
		// border back on release, cancel or any other action, including a move.
		photoFolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
		             photoFolder.setBackgroundColor(Color.rgb(220, 220, 220));
		             break;
		         case MotionEvent.ACTION_UP:
		        	 	photoFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				case MotionEvent.ACTION_CANCEL:
		        	 	photoFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
		         default:
		        	 	photoFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				}
				return false;
			}
		});
		photoFolder.addView(photoTitle);
		photoFolder.addView(photosView);
		photoFolder.addView(unusedPhotosView);

		// User backup folder
		this.updateUserBackupStats();
		final LinearLayout userBackupFolder = new LinearLayout(this);
		userBackupFolder.setOrientation(LinearLayout.VERTICAL);
		userBackupFolder.setGravity(Gravity.CENTER_VERTICAL);
		userBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		// Opens a per-file picker instead of confirmDelete, because user backups are deleted one
		// by one.
		userBackupFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showUserBackupDeleteDialog();
			}
		});
		TextView userBackupTitle = new TextView(this);
		userBackupTitle.setTextSize(this.fontSize+3);
		userBackupTitle.setPadding(padding*3, padding*2, padding, 0);
		userBackupTitle.setTextColor(Color.rgb(30, 30, 30));
		userBackupTitle.setText(this.getString(R.string.UserbackupLabel));
		this.userBackupView = new TextView(this);
		this.userBackupView.setTextSize(this.fontSize+2);
		this.userBackupView.setPadding( padding*3, 0, padding, padding*2 );
		this.userBackupView.setTextColor(Color.rgb(120, 120, 120));
		// No subtraction here, because userBackupCount carries no offset.
		this.userBackupView.setText(this.userBackupCount+" "+this.getString(R.string.Files)+"     "+this.userBackupSizeMb+" MB");
		userBackupFolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					userBackupFolder.setBackgroundColor(Color.rgb(220, 220, 220));
		             break;
		         case MotionEvent.ACTION_UP:
		        	 userBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				case MotionEvent.ACTION_CANCEL:
					userBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
		         default:
		        	 userBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 break;
				}
				return false;
			}
		});
		userBackupFolder.addView(userBackupTitle);
		userBackupFolder.addView(userBackupView);
		
		// Auto backup folder
		this.updateAutoBackupStats();
		final LinearLayout autoBackupFolder = new LinearLayout(this);
		autoBackupFolder.setOrientation(LinearLayout.VERTICAL);
		autoBackupFolder.setGravity(Gravity.CENTER_VERTICAL);
		autoBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		autoBackupFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirmation leads to deleteAutoBackups, which removes only backups older than
				// two weeks.
				confirmDelete("autobackupFiles");
			}
		});
		TextView autoBackupTitle = new TextView(this);
		autoBackupTitle.setTextSize(this.fontSize+3);
		autoBackupTitle.setPadding(padding*3, padding*2, padding, 0);
		autoBackupTitle.setTextColor(Color.rgb(30, 30, 30));
		autoBackupTitle.setText(this.getString(R.string.AutobackupInfo));
		this.autoBackupView = new TextView(this);
		this.autoBackupView.setTextSize(this.fontSize+2);
		this.autoBackupView.setPadding( padding*3, 0, padding, padding*2 );
		this.autoBackupView.setTextColor(Color.rgb(120, 120, 120));
		// Subtracts one to undo the offset added in updateAutoBackupStats.
		this.autoBackupView.setText((this.autoBackupCount-1)+" "+this.getString(R.string.Files)+"     "+this.autoBackupSizeMb+" MB");
		autoBackupFolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
		             autoBackupFolder.setBackgroundColor(Color.rgb(220, 220, 220));
		             break;
		         case MotionEvent.ACTION_UP:
		        	 	autoBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				case MotionEvent.ACTION_CANCEL:
		        	 	autoBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
		         default:
		        	 	autoBackupFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				}
				return false;
			}
		});
		autoBackupFolder.addView(autoBackupTitle);
		autoBackupFolder.addView(autoBackupView);
		
		// Pdf report folder
		this.updatePdfReportStats();
		final LinearLayout pdfReportFolder = new LinearLayout(this);
		pdfReportFolder.setOrientation(LinearLayout.VERTICAL);
		pdfReportFolder.setGravity(Gravity.CENTER_VERTICAL);
		pdfReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		pdfReportFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "classReports" is the key that confirmDelete maps to deletePdfReports for this
				// folder.
				confirmDelete("classReports");
			}
		});
		TextView pdfReportTitle = new TextView(this);
		pdfReportTitle.setTextSize(this.fontSize+3);
		pdfReportTitle.setPadding(padding*3, padding*2, padding, 0);
		pdfReportTitle.setTextColor(Color.rgb(30, 30, 30));
		pdfReportTitle.setText(this.getString(R.string.PDFReportsInfo));
		this.pdfReportsView = new TextView(this);
		this.pdfReportsView.setTextSize(this.fontSize+2);
		this.pdfReportsView.setPadding( padding*3, 0, padding, padding*2 );
		this.pdfReportsView.setTextColor(Color.rgb(120, 120, 120));
		this.pdfReportsView.setText((this.pdfReportCount-1)+" "+this.getString(R.string.Files)+"     "+this.pdfReportSizeMb+" MB");
		pdfReportFolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
		             pdfReportFolder.setBackgroundColor(Color.rgb(220, 220, 220));
		             break;
		         case MotionEvent.ACTION_UP:
		        	 	pdfReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				case MotionEvent.ACTION_CANCEL:
		        	 	pdfReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
		         default:
		        	 	pdfReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				}
				return false;
			}
		});
		pdfReportFolder.addView(pdfReportTitle);
		pdfReportFolder.addView(pdfReportsView);
		
		// Progress report folder
		this.updateProgressReportStats();
		final LinearLayout progressReportFolder = new LinearLayout(this);
		progressReportFolder.setOrientation(LinearLayout.VERTICAL);
		progressReportFolder.setGravity(Gravity.CENTER_VERTICAL);
		progressReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		progressReportFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "progressReports" maps to deleteProgressReports inside confirmDelete.
				confirmDelete("progressReports");
			}
		});
		TextView progressReportTitle = new TextView(this);
		progressReportTitle.setTextSize(this.fontSize+3);
		progressReportTitle.setPadding(padding*3, padding*2, padding, 0);
		progressReportTitle.setTextColor(Color.rgb(30, 30, 30));
		progressReportTitle.setText(this.getString(R.string.ProgressReportsInfo));
		this.progressReportsView = new TextView(this);
		this.progressReportsView.setTextSize(this.fontSize+2);
		this.progressReportsView.setPadding( padding*3, 0, padding, padding*2 );
		this.progressReportsView.setTextColor(Color.rgb(120, 120, 120));
		this.progressReportsView.setText((this.progressReportCount-1)+" "+this.getString(R.string.Files)+"     "+this.progressReportSizeMb+" MB");
		progressReportFolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    progressReportFolder.setBackgroundColor(Color.rgb(220, 220, 220));
		             break;
		         case MotionEvent.ACTION_UP:
		        	 	progressReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
				case MotionEvent.ACTION_CANCEL:
		        	 	progressReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	 	break;
		         default:
		        	    progressReportFolder.setBackgroundResource(R.drawable.border_bottom_grayline_transparent);
		        	    break;
				}
				return false;
			}
		});
		progressReportFolder.addView(progressReportTitle);
		progressReportFolder.addView(progressReportsView);
		
		// Rows appear top to bottom in this order, below the toolbar.
		subLayout.addView(photoFolder);
		subLayout.addView(userBackupFolder);
		subLayout.addView(autoBackupFolder);
		subLayout.addView(pdfReportFolder);
		subLayout.addView(progressReportFolder);
		
		// The view tree is built in code, so every row view field is set before any dialog can
		// update it.
		setContentView(masterLayout);
	}
	
	@Override
    	public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        // menu_blank is inflated, and returning true shows the menu so the toolbar keeps its menu
        // area.
        inflater.inflate(R.menu.menu_blank, menu);
        
        return true;
	}
	
	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // finish ends this screen. The case then falls through to default and on to the superclass
        // call.
        case android.R.id.home: this.finish();
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Deletes every file in PDF_Reports with no name or age filter, then refreshes the PDF row.
	 */
	public void deletePdfReports() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/PDF_Reports");
		File[] files = directory.listFiles();
		this.photoCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			files[i].delete();
		}
		this.updatePdfReportStats();
		this.pdfReportsView.setText((this.pdfReportCount-1)+" "+this.getString(R.string.Files)+"     "+this.pdfReportSizeMb+" MB");
	}
	
	/**
	 * Deletes every file in ProgressReports with no filter, then refreshes its row.
	 */
	public void deleteProgressReports() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		File directory = new File(photoFilePath+"/TAPro2/ProgressReports");
		File[] files = directory.listFiles();
		this.photoCount = files.length +1;
		for (int i=0; i<files.length; i++) {
			files[i].delete();
		}
		this.updateProgressReportStats();
		this.progressReportsView.setText((this.progressReportCount-1)+" "+this.getString(R.string.Files)+"     "+this.progressReportSizeMb+" MB");
	}
	
	/**
	 * Lists UserBackup file names once when the dialog opens and clears the matching checked
	 * flags. The picker records checks by list index, and Delete removes the checked names from
	 * that listing.
	 */
	public void showUserBackupDeleteDialog() {
		String photoFilePath = Environment.getExternalStorageDirectory().toString();
		final File directory = new File(photoFilePath+"/TAPro2/UserBackup");
		final File[] files = directory.listFiles();
		final String[] filesList = new String[files.length];
		for (int i=0; i<files.length; i++) {
			filesList[i] = files[i].getName();
			this.selectedBackups[i] = false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.SelectFiledToDelete));
		// Passing null as the checked array starts every item unchecked, which matches the flags
		// just cleared.
		builder.setMultiChoiceItems(filesList, null, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
				if (arg2) {
					selectedBackups[arg1] = true;
				} else {
					selectedBackups[arg1] = false;
				}
			}
		});
		builder.setPositiveButton(this.getString(R.string.DeleteText), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				String photoFilePath = Environment.getExternalStorageDirectory().toString();
				// The bound is filesList.length, from the listing taken when the dialog opened.
				for (int i=0; i<filesList.length; i++) {
					if (selectedBackups[i]==true) {
						File file = new File(photoFilePath+"/TAPro2/UserBackup/"+filesList[i]);
						file.delete();
					}
				}
				// Recounts the folder before rewriting the row, so the text reflects what actually
				// remains on disk.
				updateUserBackupStats();
				userBackupView.setText(userBackupCount+" "+getString(R.string.Files)+"     "+userBackupSizeMb+" MB");
			}
		});
		builder.setNegativeButton(this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
