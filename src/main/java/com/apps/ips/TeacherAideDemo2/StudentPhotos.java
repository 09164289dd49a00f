package com.apps.ips.TeacherAideDemo2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one period's students as a photo grid beside a period list. Each cell can take, import,
 * crop or delete a photo, and the grid can be exported to PDF for viewing, emailing or printing.
 */
public class StudentPhotos extends android.support.v7.app.AppCompatActivity {

	// Preferences
	SharedPreferences prefs;
	int prefsMode = 0;
	int currentPeriod, currentMP, currentYear, fontSize;
	String className, orientationSetting, fileSafeName;
	Toolbar toolbar;
	boolean titleBarShown;
	
	// Controllers
	LinearLayout rootLayout, studentGrid, periodList;
	int totalStudents, gridWidth, screenHeight, screenWidth, photoWidth, photoHeight, pendingStudent;
	double tabletSpacing;
	float scale;
	String deviceType, studentFileFirst, studentFileLast;
	ScrollView scrollView;
	String pendingAction;

	/**
	 * Upper bound on students per period. Every per-student array is sized from it when the object
	 * is built, and totalStudents must not exceed it.
	 */
	int maxStudents = 400;

	// Photo gallery controls
	LinearLayout[] cellLayouts = new LinearLayout[maxStudents];
	TextView[] nameViews = new TextView[maxStudents];
	TextView[] numberViews = new TextView[maxStudents];
	ImageView[] photoViews = new ImageView[maxStudents];
	FrameLayout[] photoFrames = new FrameLayout[maxStudents];

	// Student data
	String[] studentLastNames = new String[maxStudents];
	String[] studentFirstNames = new String[maxStudents];
	String[] studentGenders = new String[maxStudents];

	/**
	 * Codes passed to startActivityForResult; onActivityResult dispatches on them.
	 */
	final int REQUEST_CAMERA = 100;
	final int REQUEST_GALLERY = 101;
	final int REQUEST_EXTRA = 102;
	final int REQUEST_CROP = 103;

	/**
	 * These request codes are used as case labels in onRequestPermissionsResult, so they must stay
	 * compile-time constants (final with constant initializers).
	 */
	final int photosRequestCode = 10;
	final int pdfRequestCode = 11;
	
	/**
	 * Fixed at 30 periods; the tab loops and the class-name parsing also assume 30.
	 */
	TextView [] periodTabs = new TextView[30];
	String [] periodNames = new String[30];
	LinearLayout[] rowLayouts = new LinearLayout[maxStudents];
	LinearLayout[] cardLayouts = new LinearLayout[maxStudents];

	/** ---------------------------------------------------------------------------------
	 *	Custom Adapter that shows an icon beside each item in a dialog
	 *  --------------------------------------------------------------------------------- */
	public class OptionsAdapter extends ArrayAdapter<String> {

		private List<Integer> iconIds;

		/**
		 * Icons are parallel to texts and the same position indexes both, so the two arrays must
		 * be the same length.
		 */
		public OptionsAdapter(Context context, String[] textsItems, Integer[] iconItems) {
			super(context, android.R.layout.select_dialog_item, textsItems );
			iconIds = Arrays.asList(iconItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cast the list item as a TextView
			View v = super.getView(position, convertView, parent);
			TextView view = (TextView) v.findViewById(android.R.id.text1);
			view.setTextSize(fontSize + 2);

			view.setTextColor(Color.BLACK);
			// Set the icon in the text view
			if(Build.VERSION.SDK_INT > 16) {
				// From API 17 the relative variant is used, which puts the icon at the start edge
				// in right-to-left layouts.
				view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
			}
			// 12 dp converted to pixels for the current screen density.
			view.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getContext().getResources().getDisplayMetrics()));
			return v;
		}
	}

	// Rotate the bitmap to the correct orientation
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(degree);

		// Returns a new filtered bitmap; the input bitmap is left as is.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	// Decode a downsampled bitmap from the given image URI
	private Bitmap decodeSampledBitmap(Uri selectedImage)
			throws FileNotFoundException {

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds and consumes its stream, so a second stream is
		// opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImage), null, options);

		// Calculate inSampleSize to scale down for decoding (aim of approx 300px or less)
		int len = options.outWidth;
		int height = options.outHeight;
		int aim = 300;
		int inSampleSize = 1;
		// Halves both sides while each half stays at least 300 px. Example 4000×3000: 2000×1500,
		// 1000×750, 500×375; 250 would fall under 300, so inSampleSize is 8 and the result is
		// about 500×375. If bounds decoding fails, outWidth and outHeight are -1 and inSampleSize
		// stays 1.
		while (len / 2 >= aim && height / 2 >= aim) {
			len /= 2;
			height /= 2;
			inSampleSize *= 2;
		}

		// Decode bitmap with inSampleSize set
		options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;

		return BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImage), null, options);
	}


	private void showToast(String string) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, string, duration);
		toast.show();
	}

	// Get the absolute path from content
	public String getPathFromUri(Uri selectedImage) {
		// Reads the media store DATA column, so this only resolves URIs the media store can map to
		// a file path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = this.getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(columnIndex);
		return path;
	}

	public void showPhotoOptions(final int student)
	{
		// Replace any special characters with a hyphen to make a safe filename
		studentFileFirst = studentFirstNames[student].replaceAll("[\\\\/?:\"*><|]", "-");
		studentFileLast = studentLastNames[student].replaceAll("[\\\\/?:\"*><|]", "-");
		new File(Environment.getExternalStorageDirectory() + "/TAPro2/Photos").mkdirs();

		// Check if photo file exists to determine whether to offer the Delete Photo function
		boolean exists = (new File(Environment.getExternalStorageDirectory().toString() + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg")).exists();

		String[] options;
		Integer[] icons;

		// Crop and Delete are offered only when the photo file exists. The click handler's indices
		// 2 and 3 depend on this menu order.
		if(exists)
		{
			// Menu for adding or replacing a student photo
			options = new String[]{
					getString(R.string.TakePhotoText),
					getString(R.string.SelectPhotoFromGalleryText),
					getString(R.string.Crop),
					getString(R.string.DeletePhotoText)
			};
			icons = new Integer[] {R.drawable.menu_camera, R.drawable.menu_gallery,
					R.drawable.menu_crop, R.drawable.menu_delete};
		}
		else
		{
			// Menu for adding or replacing a student photo (no Delete option)
			options = new String[]{
					getString(R.string.TakePhotoText),
					getString(R.string.SelectPhotoFromGalleryText)
			};
			icons = new Integer[] {R.drawable.menu_camera, R.drawable.menu_gallery};
		}

		// Pass the arrays of titles and icons to the custom adapter
		OptionsAdapter adapter = new OptionsAdapter(getApplicationContext(), options, icons);

		AlertDialog.Builder menu = new AlertDialog.Builder(this);
		menu.setTitle(getString(R.string.PhotoOptionsText));
		menu.setAdapter( adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				// Take a photo from the camera
				if(which == 0){
					// Open the default camera app
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to a fixed TAPro.jpg. onActivityResult
					// reads it back from the same path and deletes it after saving.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( Environment.getExternalStorageDirectory() + File.separator + "TAPro.jpg")) );
					// Orientation is pinned to the current shape while the other app is in front.
					// studentFileFirst and studentFileLast are saved by onSaveInstanceState, so the
					// photo keeps its name if this screen is recreated meanwhile.
					if(orientationSetting.equals("any"))
					{
						if(screenWidth <= screenHeight)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					try{startActivityForResult(intent, REQUEST_CAMERA);}catch(Exception e){}
				}

				// Select a photo from the gallery
				if (which == 1) {
					// Lock the screen orientation before opening the gallery app
					if(orientationSetting.equals("any"))
					{
						if(screenWidth <= screenHeight)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					// Check for a compatible app
					try{startActivityForResult(Intent.createChooser(intent, getString(R.string.SelectGalleryApp)), REQUEST_GALLERY);}catch(Exception e){}
				}

				// Crop an existing photo
				if (which == 2) {
					// Get the original photo from the TAPro folder
					String root = Environment.getExternalStorageDirectory().toString();
					File photo = new File(root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg");

					// Create an intent to crop the photo
					Intent intent = new Intent("com.android.camera.action.CROP");
					// Asks for a square selection scaled to 256×256 and returned as a bitmap in
					// the result extras under "data", not as a file.
					intent.setDataAndType(Uri.fromFile(photo), "image/*");

					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 256);
					intent.putExtra("outputY", 256);

					intent.putExtra("return-data", true);
					try{startActivityForResult(intent, REQUEST_CROP);}catch(Exception e){}
				}

				// Delete a photo
				if(which == 3){
					String root = Environment.getExternalStorageDirectory().toString();
					String path = root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg";
					File file = new File(path);

					// Delete photo
					if(file.exists()){
						// The template thumbnail replaces the photo at once, without a full
						// reload.
						file.delete();

						// Reset the default template photo on screen
						Bitmap bitmap = ThumbnailUtils.extractThumbnail(((BitmapDrawable)getResources().getDrawable(R.drawable.photo_template_hd2)).getBitmap(), photoWidth, photoHeight);
						photoViews[student].setImageBitmap(bitmap);
					}
				}
				
				// Edit this student
				if(which == 4){
					Intent editStudent = new Intent(StudentPhotos.this, EditStudent.class);
					// Send NOT first student flag
					editStudent.putExtra("first", false);
					editStudent.putExtra("i", student);
					editStudent.putExtra("tabletSpacing", tabletSpacing);
					editStudent.putExtra("scale", scale);
					editStudent.putExtra("fontSize", fontSize);
					editStudent.putExtra("totalStudents", totalStudents);
					editStudent.putExtra("deviceType", deviceType);
					editStudent.putExtra("currentYear", currentYear);
					editStudent.putExtra("currentTerm", currentMP);
					editStudent.putExtra("currentClass", currentPeriod);
					StudentPhotos.this.startActivity(editStudent);
					overridePendingTransition(R.anim.enter_from_top, R.anim.stay_in_place );
				}
			}
		});
		menu.create().show();
	}

	/** ---------------------------------------------------------------------------------
	 *	Call build pdf file method if we have storage permission (otherwise request it)
	 *  --------------------------------------------------------------------------------- */
	public void runWithStoragePermission(String pdfAction) {
		if (Build.VERSION.SDK_INT < 23) {
			// API pre-v23 - no runtime permissions required
			buildPdfAndRun(pdfAction);

		} else {
			// If the permission has already been granted
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

				buildPdfAndRun(pdfAction);

			} else {

				// Run the action when the permission is ultimately granted
				pendingAction = pdfAction;

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Show explanation and wait for user to approve storage permissions (onRequestPermissionsResult())
					showPermissionDeniedDialog("pdf");
				} else {
					// Prompt for the permission
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							pdfRequestCode);
				}

			}
		}
	}

	/** --------------------------------------------------------------------------------
	 *	Build the pdf file and execute email, print or view method 
	 *  --------------------------------------------------------------------------------- */
	public void buildPdfAndRun(String pdfAction) {
		
		// Array of bitmaps for each row
		int totalPdfRows = totalStudents/4;
		Bitmap [] pdfBitmaps = new Bitmap [totalPdfRows+1];
		Bitmap[] temps = new Bitmap[4];
		int photoHeight = 0, photoWidth = 0;
		
		// Turn full rows into bitmaps
		for(int i=0;i<totalPdfRows;i++)
		{
			// Cell sizes are read from the laid-out views. The local photoWidth and photoHeight
			// shadow the fields and end up holding the size of the last captured cell.
			int h = 0;
			for(int j=i*4;j<(i*4+4);j++)
			{
				// The drawing cache is enabled just long enough to copy it. createBitmap makes a
				// copy, so the cache can be disabled right after.
				cellLayouts[j].setDrawingCacheEnabled(true);
				photoHeight = cellLayouts[j].getHeight();
				photoWidth = cellLayouts[j].getWidth();
				temps[h] = Bitmap.createBitmap(cellLayouts[j].getDrawingCache());
				cellLayouts[j].setDrawingCacheEnabled(false);
				h++;
			}
			
			// The row bitmap places four cells side by side, e.g. cells 300 px wide give a 1200 px
			// row.
			pdfBitmaps[i] = Bitmap.createBitmap((photoWidth*4), photoHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pdfBitmaps[i]);
			canvas.drawBitmap(temps[0], 0, 0, null);
			canvas.drawBitmap(temps[1], photoWidth, 0, null);
			canvas.drawBitmap(temps[2], (photoWidth*2), 0, null);
			canvas.drawBitmap(temps[3], (photoWidth*3), 0, null);
		}
		
		// Check for partial row (and turn it into a bitmap if necessary)
		if((totalStudents%4)>0)
		{
			int k = totalStudents%4;
			for(int i=0;i<k;i++)
			{
				int j = totalPdfRows*4+i;
				cellLayouts[j].setDrawingCacheEnabled(true);
				photoHeight = cellLayouts[j].getHeight();
				photoWidth = cellLayouts[j].getWidth();
				temps[i] = Bitmap.createBitmap(cellLayouts[j].getDrawingCache());
				cellLayouts[j].setDrawingCacheEnabled(false);
			}
			
			pdfBitmaps[totalPdfRows] = Bitmap.createBitmap((photoWidth*k), photoHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pdfBitmaps[totalPdfRows]);
			for(int i=0;i<k;i++)
			{
				canvas.drawBitmap(temps[i], (photoWidth*i), 0, null);
			}
		}
		
		// Build the PDF file
		Document document = null;
		Font bf20 = null;
		try 
		{
			bf20 = new Font(Font.FontFamily.COURIER, 22);
			document = new Document(PageSize.LETTER);
			new File(Environment.getExternalStorageDirectory() + "/TAPro2/StudentGallery").mkdirs();
			PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() + "/TAPro2/StudentGallery/StudentPhotos-" + fileSafeName+".pdf"));
			document.open();
			
			// Courier is monospaced, so the leading spaces shift the title by a fixed width.
			String pdfTitle = "          " + className + " " + "Student Photos" + "\n";
			document.add(new Paragraph(pdfTitle, bf20));
			
			for(int i=0;i<totalPdfRows;i++)
			{
				// Insert page breaks for more than 4 rows
				if(i>0&&(i%4)==0)
				{
					document.newPage();
				}
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				pdfBitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, baos);  
	   			Image itextImage = Image.getInstance(baos.toByteArray());
	   			// Rows are drawn 500 pt wide, 125 pt per cell, and the height keeps one cell's
	   			// aspect using integer math. A 300×250 cell gives 125*250/300 = 104 pt.
	   			itextImage.scaleAbsolute(500f, (photoHeight*125)/photoWidth);
	   			document.add(itextImage);
				pdfBitmaps[i].recycle();
				document.add(new Paragraph(" ", bf20));
			}
			
			if(totalStudents%4!=0)
			{
				// Add page break if the regular rows fill whole pages
				if(totalPdfRows>0&&totalPdfRows%4==0)
				{
					document.newPage();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				pdfBitmaps[totalPdfRows].compress(Bitmap.CompressFormat.PNG, 100, baos);
				Image itextImage = Image.getInstance(baos.toByteArray());
		   		// The partial row is 125 pt per cell, so its cells line up with the full rows
		   		// above.
		   		itextImage.scaleAbsolute(125*(totalStudents%4), (photoHeight*125)/photoWidth);
				document.add(itextImage);
				document.add(new Paragraph(" ", bf20));
			}
			document.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (DocumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			// An IOException returns here without running the action. FileNotFoundException and
			// DocumentException are only logged, and the action below still runs.
			return;
		}
		
		// This must match the output path used when the PDF was written above.
		File file = new File(Environment.getExternalStorageDirectory() + "/TAPro2/StudentGallery/StudentPhotos-" + fileSafeName+".pdf");

		// Viewers are tried in order: the first package checked above, then the second, then any
		// app that handles ACTION_VIEW for application/pdf. Every failure shows the same toast.
		if(pdfAction.equals("view"))
		{
			// Check for installed Adobe Reader
			boolean reader = true;
			PackageManager pm = getPackageManager();
			try {pm.getApplicationInfo("com.adobe.reader", 0);}
			catch (PackageManager.NameNotFoundException e){reader = false;}

			// Check for installed Google PDF viewer
			boolean silk = true;
			try {pm.getApplicationInfo("com.google.android.apps.pdfviewer", 0);}
			catch (PackageManager.NameNotFoundException e){silk = false;}

			// Try Adobe Reader
			Uri path = Uri.fromFile(file);
			if(reader)
			{
				try{
					// First Choice - Adobe Reader
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					pdfIntent.setPackage("com.adobe.reader");
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(pdfIntent);
				}
				catch(ActivityNotFoundException e){
					showToast(getString(R.string.DownloadAdobeReader));
				}
			}
			else
			{
				if(silk){
					try{
						// Second Choice - Google PDF viewer
						Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
						pdfIntent.setDataAndType(path, "application/pdf");
						pdfIntent.setPackage("com.google.android.apps.pdfviewer");
						pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(pdfIntent);
					}
					catch(ActivityNotFoundException e)
					{
						// If no PDF viewer found
						showToast(getString(R.string.DownloadAdobeReader));
					}
				}
				else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					try {startActivity(intent);}
					catch(ActivityNotFoundException e){
						// If no PDF viewer found
						showToast(getString(R.string.DownloadAdobeReader));
					}
				}
			}
		}

		if(pdfAction.equals("email"))
		{
			// Create intent
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Leave the recipients empty
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
			// Set the email subject
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Student Photo Gallery for " + className );
			// Set the email message
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Here is the Student Photo Gallery screen shot for Period " + className + ".");
			// Attach the file	
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
			emailIntent.setType("plain/text");
			startActivity(emailIntent);
		}

		// Printing hands the PDF file URI to PrintDialogActivity.
		if(pdfAction.equals("print"))
		{
			Uri path = Uri.fromFile(file);
			Intent printIntent = new Intent(this, PrintDialogActivity.class);
			printIntent.setDataAndType(path, "application/pdf");
			printIntent.putExtra("title", "Student Photos PDF");
			startActivity(printIntent);
		}
	}

	/** ---------------------------------------------------------------------------------
	 *	Show alert dialog after the user has denied a run-time permission request with 'Don't ask again'
	 *  --------------------------------------------------------------------------------- */
	public void showPermissionSettingsDialog(String reference) {

		// Any unrecognised reference shows the PDF message.
		String message;
		if (reference.equals("pdf")) {
			message = getString(R.string.ApprovePDFStorageDenied) +
					getString(R.string.SelectAppSettings);
		} else if(reference.equals("photos")) {
			message = getString(R.string.ApprovePhotoStorageDenied) +
					getString(R.string.SelectAppSettings);
		} else {
			message = getString(R.string.ApprovePDFStorageDenied) +
					getString(R.string.SelectAppSettings);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.AppSettings),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Navigate user to the app-specific settings
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								showToast(getString(R.string.TapOnPermissonsBox));
							}
						})
				.setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog yesNoDialog = builder.create();
		yesNoDialog.show();
	}

	/** ---------------------------------------------------------------------------------
	 *	Prompt the user again after they denied a storage permission request
	 *  --------------------------------------------------------------------------------- */
	public void showPermissionDeniedDialog(String reference) {

		// Declared final so the Retry listener can capture it. Any unrecognised reference falls
		// back to the PDF code and text.
		final int finalRequestCode;

		String message;
		if (reference.equals("pdf")) {
			finalRequestCode = pdfRequestCode;
			message = getString(R.string.ApprovePDFStorage) +
					"\n\n" + getString(R.string.AreYouSureDenyPermission);
		} else if(reference.equals("photos")) {
			finalRequestCode = photosRequestCode;
			message = getString(R.string.ApprovePhotoStorage) +
					"\n\n" + getString(R.string.AreYouSureDenyPermission);
		} else {
			finalRequestCode = pdfRequestCode;
			message = getString(R.string.ApprovePDFStorage) +
					"\n\n" + getString(R.string.AreYouSureDenyPermission);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.PermissionDenied));
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.Retry),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Request the permission again
								ActivityCompat.requestPermissions(StudentPhotos.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										finalRequestCode);
							}
						})
				.setNegativeButton(getString(R.string.ImSure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog yesNoDialog = builder.create();
		yesNoDialog.show();
	}

	/** ---------------------------------------------------------------------------------
	 *	Load student data from the SharedPrefences
	 *  --------------------------------------------------------------------------------- */
	public void loadStudentData()
	{
		String student = "";
		String[] demo;
		int studentID;
		
		// Get the default background drawable
		Drawable defaultDrawable = getResources().getDrawable(R.drawable.photo_template_hd2);
		
		// Iterate through all students
		for(int i=0;i<totalStudents;i++)
		{
			
			// Compute student ID 
			studentID = currentYear*10000000+currentMP*100000+currentPeriod*1000+i;
			
			// Retrieve student data from SharedPreferences
			student = prefs.getString("student"+studentID, " ,,,,,0,,,,,,,,,,false,Email,,false,false,Email,,0,Not Set,,,,,,,,, ,");
			// Fields 1 and 2 are the first and last name, field 17 is the number shown under the
			// name, and field 23 is compared against "F". A stored record must therefore split
			// into at least 24 fields.
			demo = student.split(",");
			studentFirstNames[i] = demo[1];
			studentLastNames[i] = demo[2];
			studentGenders[i] = demo[23];
			
			// Show name and number
			nameViews[i].setText(demo[1] + " " + demo[2]);
			numberViews[i].setText(demo[17]);
			
			// Check for photo
			String root = Environment.getExternalStorageDirectory().toString();
			String path = root + "/TAPro2/Photos/" + studentFirstNames[i].replaceAll("[\\\\/?:\"*><|]", "-") + "_"+ studentLastNames[i].replaceAll("[\\\\/?:\"*><|]", "-") + ".jpg";
			File file = new File(path);
			
			// "F" selects FemaleColor for the frame background; any other value, including an
			// empty field, uses ToolBarColor.
			if(studentGenders[i].equals("F"))
				photoFrames[i].setBackgroundColor(ContextCompat.getColor(this, R.color.FemaleColor));
			else
				photoFrames[i].setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
			
			// Decide whether to use photo or template
			if(file.exists())
			{
				try
				{	
					Bitmap temp = new BitmapDrawable(getResources(), path).getBitmap();
					if (temp == null) throw new IllegalStateException("Photo could not be decoded");
					temp = ThumbnailUtils.extractThumbnail(temp, photoWidth, photoHeight);
					photoViews[i].setImageBitmap(temp);
				}
				catch(Exception e)
				{
					// Use default drawable
					Bitmap bitmap = ThumbnailUtils.extractThumbnail(((BitmapDrawable)defaultDrawable).getBitmap(), photoWidth, photoHeight);
					photoViews[i].setImageBitmap(bitmap);
				}
			}
			else
			{
				// Use default drawable
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(((BitmapDrawable)defaultDrawable).getBitmap(), photoWidth, photoHeight);
				photoViews[i].setImageBitmap(bitmap);
			}
		}
	}

	/** ---------------------------------------------------------------------------------
	 *	Layout and Draw the grid of student photos
	 *  --------------------------------------------------------------------------------- */
	public void layoutStudentGrid()
	{
		// Get total students
		totalStudents = prefs.getInt("studentNumber"+(currentYear*10000+currentMP*100+currentPeriod), 0);

		// Clear grid layouts
		studentGrid.removeAllViews();

		// Every row and cell is emptied before re-adding because a view can have only one parent.
		// addView on a child still attached to an earlier row or cell throws
		// IllegalStateException.
		for(int i=0;i<maxStudents;i++)
		{
			rowLayouts[i].removeAllViews();
		}

		for(int k=0;k<maxStudents;k++)
		{
			cellLayouts[k].removeAllViews();
		}
		
		// Portrait view - 2 columns for L-Tab and M-Tab, 1 column otherwise
		if(screenWidth <= screenHeight)
		{
			// Layout for Large and Medium Tablets
			if (deviceType.equals("ltablet") || deviceType.equals("mtablet"))
			{
				int j=0;
				// The trailing row is always appended, even when empty. Example, 7 students in 2
				// columns: rows 0–2 are full and row 3 holds student 6.
				for(int i=0;i<totalStudents/2;i++)
				{
					cellLayouts[j].addView(photoFrames[j]);
					cellLayouts[j+1].addView(photoFrames[j+1]);
					rowLayouts[i].addView(cellLayouts[j]);
					rowLayouts[i].addView(cellLayouts[j+1]);
					j+=2;
					studentGrid.addView(rowLayouts[i]);
				}
				int i = totalStudents/2;
				int k = totalStudents%2;
				for(j=0;j<k;j++)
				{
					cellLayouts[i*2+j].addView(photoFrames[i*2+j]);
					rowLayouts[i].addView(cellLayouts[i*2+j]);
				}
				studentGrid.addView(rowLayouts[i]);
			}
			else // 1 column for all other devices
			{
				for(int i=0;i<totalStudents;i++)
				{
					cellLayouts[i].addView(photoFrames[i]);
					rowLayouts[i].addView(cellLayouts[i]);
					studentGrid.addView(rowLayouts[i]);
				}
			}
		}
		else // Landscape - 4 columns for L-Tab, 3 columns for M-Tab, 2 columns otherwise
		{
			switch(deviceType)
			{
			// Layout for Large Tablet
			case "ltablet":
			{
				int k=0;
				for(int i=0;i<totalStudents/4;i++)
				{
					cellLayouts[k].addView(photoFrames[k]);
					cellLayouts[k+1].addView(photoFrames[k+1]);
					cellLayouts[k+2].addView(photoFrames[k+2]);
					cellLayouts[k+3].addView(photoFrames[k+3]);
					rowLayouts[i].addView(cellLayouts[k]);
					rowLayouts[i].addView(cellLayouts[k+1]);
					rowLayouts[i].addView(cellLayouts[k+2]);
					rowLayouts[i].addView(cellLayouts[k+3]);
					k+=4;
					studentGrid.addView(rowLayouts[i]);
				}
				// Example, 10 students in 4 columns: rows 0 and 1 take students 0–7, and row 2
				// holds students 8 and 9.
				int i = totalStudents/4;
				int j = totalStudents%4;
				for(k=0;k<j;k++)
				{
					cellLayouts[i*4+k].addView(photoFrames[i*4+k]);
					rowLayouts[i].addView(cellLayouts[i*4+k]);
				}
				studentGrid.addView(rowLayouts[i]);
				break;
			}
			// Layout for Medium Tablet
			case "mtablet":
			{
				int l=0;
				for(int i=0;i<totalStudents/3;i++)
				{
					cellLayouts[l].addView(photoFrames[l]);
					cellLayouts[l+1].addView(photoFrames[l+1]);
					cellLayouts[l+2].addView(photoFrames[l+2]);
					rowLayouts[i].addView(cellLayouts[l]);
					rowLayouts[i].addView(cellLayouts[l+1]);
					rowLayouts[i].addView(cellLayouts[l+2]);
					l+=3;
					studentGrid.addView(rowLayouts[i]);
				}
				int i = totalStudents/3;
				int j = totalStudents%3;
				for(l=0;l<j;l++)
				{
					cellLayouts[i*3+l].addView(photoFrames[i*3+l]);
					rowLayouts[i].addView(cellLayouts[i*3+l]);
				}
				studentGrid.addView(rowLayouts[i]);
				break;
			}
			default: // 2 columns for all other devices
			{
				for(int i=0;i<totalStudents/2;i++)
				{
					// Add student card to the next cell in the row
					cellLayouts[i*2].addView(photoFrames[i*2]);
					cellLayouts[i*2+1].addView(photoFrames[i*2+1]);
					rowLayouts[i].addView(cellLayouts[i*2]);
					rowLayouts[i].addView(cellLayouts[i*2+1]);
					studentGrid.addView(rowLayouts[i]);
				}
				// Check for another row
				int m = totalStudents/2;
				for(int l=0;l<totalStudents%2;l++)
				{
					// Add student to the next cell in the row
					cellLayouts[m*2+l].addView(photoFrames[m*2+l]);
					rowLayouts[m].addView(cellLayouts[m*2+l]);
				}
				studentGrid.addView(rowLayouts[m]);
				break;
			}
			}
		}
	}

	/** ---------------------------------------------------------------------------------
	 *	OnClickListener for the Period Tabs
	 *  --------------------------------------------------------------------------------- */
	View.OnClickListener periodClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tab ids are 1000 + period index, as set in onCreate.
			currentPeriod = v.getId()-1000;

			// Layout and Draw the grid of photos
			layoutStudentGrid();

			// Load student photos
			loadStudentData();

			// Highlight the selected period
			highlightSelectedPeriod();
			
			// Replace any special characters with a "safe" character like a hyphen
			className = periodNames[currentPeriod];
			fileSafeName = className.replaceAll("[\\\\/?:\"*><|]", "-");
			
			getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.TitlePhotoGallery));
		}
	};

	/** ---------------------------------------------------------------------------------
	 *	Period Selector - Highlight the current period 
	 *  --------------------------------------------------------------------------------- */
	public void highlightSelectedPeriod()
	{
		// Clear all bold highlights from period list
		for(int i=0;i<30;i++)
		{
			periodTabs[i].setTextColor(Color.rgb(120, 120, 120));
			periodTabs[i].setTypeface(null, Typeface.NORMAL);
		}
		// Highlight this period in the list
		periodTabs[currentPeriod].setTextColor(ContextCompat.getColor(this, R.color.ToolBarColor));
		periodTabs[currentPeriod].setTypeface(null, Typeface.BOLD);
	}

	/** ---------------------------------------------------------------------------------
	 *	onActivityResult() - compress image and resize if necessary
	 *  --------------------------------------------------------------------------------- */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Case for Camera - Take New Photo
		if ( requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK )
		{
			try{
				String root = Environment.getExternalStorageDirectory().toString();
				String path = Environment.getExternalStorageDirectory()  + File.separator + "TAPro.jpg";

				// Read EXIF data to compensate for rotation on some devices
				ExifInterface exif = new ExifInterface(path);

				// Set options to speed decoding and save memory resources
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The camera image is decoded at 1/4 per side, e.g. 4000×3000 becomes 1000×750,
				// then saved as JPEG at quality 75.
				options.inSampleSize = 4;
				// Decode the photo for compression and resize
				Bitmap photo = BitmapFactory.decodeFile(path, options);

				// Compress and save image
				File out = new File(root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg");
				OutputStream outStream = null;
				try {
					outStream = new FileOutputStream(out);
					photo.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
					outStream.flush();
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Samsung-specific compensation code to correct rotation
				if (Build.MANUFACTURER.equals("samsung")) {
					// Grab bitmap from cached photo
					String finalPath = root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg";
					Bitmap reOriginatedBitmap = new BitmapDrawable(getResources(), finalPath).getBitmap();
					// Check the current EXIF orientation
					if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90))) {
						// Rotate the bitmap to the correct orientation (90 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 90);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_270))) {
						// Rotate the bitmap to the correct orientation (270 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 270);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_180))) {
						// Rotate the bitmap to the correct orientation (180 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 180);
					}
					// Re-save the corrected bitmap
					try {
						outStream = new FileOutputStream(out);
						reOriginatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Delete excess capture data
				File taProFile = new File(path);
				if(taProFile.exists()){
					taProFile.delete();
				}
				
			}catch(Exception e){
				// Orientation is unlocked both here and after the try, so either path ends
				// unlocked when the setting is "any".
				if(orientationSetting.equals("any"))
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			// Unlock the screen orientation after taking the photo
			if(orientationSetting.equals("any"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Case for Cropping Photo
		if ( requestCode == REQUEST_CROP )
		{
			// Any failure here, including a result with no data, lands in the catch, which only
			// restores sensor orientation. Unlike the other branches, this one ignores the
			// orientation setting.
			try{

				Bundle extras = data.getExtras();
				// get bitmap
				Bitmap cropped = (Bitmap) extras.getParcelable("data");

				String root = Environment.getExternalStorageDirectory().toString();

				// Resize and compress image
				Bitmap resizedPhoto = Bitmap.createScaledBitmap(cropped, (cropped.getWidth()*600)/cropped.getHeight(), 600, true);
				File out = new File(root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg");
				OutputStream outStream = null;
				try {
					outStream = new FileOutputStream(out);
					resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					outStream.flush();
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			// Get the orientation back to unlocked
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Case for Photo Gallery - Select Photo from Gallery
		if ( requestCode == REQUEST_GALLERY )
		{
			try{
				// Get the file contents URI
				Uri selectedImage = data.getData();
				String URI = data.getData().toString();
				String root = Environment.getExternalStorageDirectory().toString();
				Bitmap resizedPhoto = null;

				if(URI.startsWith("content://com.google.android.apps.photos.content"))
				{
					resizedPhoto = decodeSampledBitmap(Uri.parse(URI));
				}
				else
				{
					resizedPhoto = decodeSampledBitmap(selectedImage);
				}

				// Resize and compress image
				resizedPhoto = Bitmap.createScaledBitmap(resizedPhoto, (resizedPhoto.getWidth()*600)/resizedPhoto.getHeight(), 600, true);
				File out = new File(root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg");
				OutputStream outStream = null;
				try {
					outStream = new FileOutputStream(out);
					resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
					outStream.flush();
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Samsung-specific compensation code to correct rotation
				if (Build.MANUFACTURER.equals("samsung")) {
					// EXIF comes from the gallery file itself, located through getPathFromUri.
					ExifInterface exif = new ExifInterface(getPathFromUri(selectedImage));
					// Grab bitmap from cached photo
					String path = root + "/TAPro2/Photos/" + studentFileFirst + "_"+ studentFileLast + ".jpg";
					Bitmap reOriginatedBitmap = new BitmapDrawable(getResources(), path).getBitmap();
					// Check the current EXIF orientation
					if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90))) {
						// Rotate the bitmap to the correct orientation (90 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 90);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_270))) {
						// Rotate the bitmap to the correct orientation (270 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 270);
					} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase(String.valueOf(ExifInterface.ORIENTATION_ROTATE_180))) {
						// Rotate the bitmap to the correct orientation (180 degrees)
						reOriginatedBitmap = rotateBitmap(reOriginatedBitmap, 180);
					}
					// Re-save the corrected bitmap
					try {
						outStream = new FileOutputStream(out);
						reOriginatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}catch(Exception e){
				if(orientationSetting.equals("any"))
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			// Get the orientation back to unlocked
			if(orientationSetting.equals("any"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/** ---------------------------------------------------------------------------------
	 *	 Overrides onCreate
	 *  --------------------------------------------------------------------------------- */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Get preferences
		prefs = getSharedPreferences("UserDB", prefsMode);
		titleBarShown = prefs.getBoolean("titleBarStatus", false);
		orientationSetting = prefs.getString("orientation", "any");
		// Get values sent in the intent
		Bundle extras = getIntent().getExtras();

		// Current class, term, and year
		currentYear = extras.getInt("currentYear");
		currentMP = extras.getInt("currentMP");
		currentPeriod = extras.getInt("currentPeriod");
		tabletSpacing = extras.getDouble("tabletSpacing");
		scale = extras.getFloat("scale");
		fontSize = extras.getInt("fontSize");
		deviceType = extras.getString("deviceType");
		className = extras.getString("className");
		// Replace any special characters with a "safe" character like a hyphen
		fileSafeName = className.replaceAll("[\\\\/?:\"*><|]", "-");

		// Get the screen resolution
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// Assign student photo size based on screen orientation
		if(screenWidth <= screenHeight)
		{
			// Portrait

			if(deviceType.equals("ltablet") || deviceType.equals("mtablet")) // 2 columns for large and medium tablets
			{
				// The grid takes 80% of the screen width, split across the columns, and the period
				// tabs use the other 20%. Example: width 1200, scale 2, two columns gives
				// gridWidth 480, photoWidth 480−40 = 440, photoHeight 440*0.66+0.5 → 290. Adding
				// 0.5 before the cast rounds positive values. Column counts here must match
				// layoutStudentGrid.
				gridWidth = (int) (((screenWidth*0.8)/2)+0.5);
				photoWidth = (int) (((screenWidth*0.8)/2)-(20f*scale)+0.5);
				photoHeight = (int) ((photoWidth*0.66)+0.5);
			}
			else // 1 column for all other devices
			{
				gridWidth = (int) ((screenWidth*0.8)+0.5);
				photoWidth = (int) ((screenWidth*0.8)-(20f*scale)+0.5);
				photoHeight = (int) ((photoWidth*0.66)+0.5);
			}
		}
		else
		{
			// Landscape
			switch(deviceType)
			{
			// Layout for Large Tablet
			case "ltablet":
				gridWidth = (int) (((screenWidth*0.8)/4)+0.5);
				photoWidth = (int) (((screenWidth*0.8)/4)-(20f*scale)+0.5);
				photoHeight = (int) ((photoWidth*0.66)+0.5);
				break;
			// Layout for Medium Tablet
			case "mtablet":
				gridWidth = (int) (((screenWidth*0.8)/3)+0.5);
				photoWidth = (int) (((screenWidth*0.8)/3)-(20f*scale)+0.5);
				photoHeight = (int) ((photoWidth*0.66)+0.5);
				break;
			default:
				// 2 columns for all other devices
				gridWidth = (int) (((screenWidth*0.8)/2)+0.5);
				photoWidth = (int) (((screenWidth*0.8)/2)-(20f*scale)+0.5);
				photoHeight = (int) ((photoWidth*0.66)+0.5);
				break;
			}
		}

		// Build the view layout
		scrollView = new ScrollView(this);	
		scrollView.setBackgroundColor(Color.rgb(240, 240, 240));
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setFillViewport(true);
		if( Build.VERSION.SDK_INT >= 21 ) 
			scrollView.setElevation(10); 
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);	
		rootLayout.setBackgroundColor(Color.rgb(240, 240, 240));

		// Set up the toolbar
		toolbar = new Toolbar(this);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ToolBarColor));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		upArrow.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		toolbar.setTitleTextColor(Color.WHITE);
		if( Build.VERSION.SDK_INT >= 21 ) 
			toolbar.setElevation(10); 

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);	
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); 
		rootLayout.addView(toolbar);
		rootLayout.addView(contentLayout);

		// Layout for Period Selector
		LinearLayout pList = new LinearLayout(this);
		pList.setBackgroundColor(Color.rgb(250, 250, 250));
		pList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));

		// Set up period list layout
		periodList = new LinearLayout(this);
		periodList.setOrientation(LinearLayout.VERTICAL);
		periodList.setBackgroundColor(Color.rgb(250, 250, 250));

		ScrollView listScroll = new ScrollView(this);
		listScroll.addView(periodList);
		pList.addView(listScroll);

		// Set up the photo gallery scrollview to add to the main scrollview
		studentGrid = new LinearLayout(this);
		studentGrid.setOrientation(LinearLayout.VERTICAL);
		studentGrid.setBackgroundColor(Color.rgb(240, 240, 240));
		int studentGridWidth = (int) ((screenWidth*0.8)+0.5);

		contentLayout.addView(pList);
		studentGrid.setLayoutParams(new LinearLayout.LayoutParams(studentGridWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		studentGrid.setGravity(Gravity.TOP);
		contentLayout.addView(scrollView);

		// Retrieve class names from SharedPreferences
		String [] periods;
		int key = (currentYear*100)+currentMP;
		// The class list is comma-split, and period i's name sits at index i*2+1, so a stored
		// string must yield at least 60 fields. split drops trailing empty strings, so the default
		// ends in a space to keep the empty fields before it.
		String classNames = prefs.getString("cn"+key, " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
		periods = classNames.split(",");
		
		// Populate classes list
		for(int i=0;i<30;i++)
		{
			// Set up list
			int classKey = (currentYear*10000)+(currentMP*100)+i;
			int studentNumber = prefs.getInt("studentNumber"+classKey, 0);
			// Adjust name
			if(periods[i*2+1].equals(""))periodNames[i] = getString(R.string.Period) +" "+ (i+1);
			else
				periodNames[i] = periods[i*2+1];
			// Initialize textview
			periodTabs[i] = new TextView(this);
			// The tab id is 1000 + period index, decoded back in periodClickListener; id 1007
			// selects period 7.
			periodTabs[i].setId(i+1000);
			int tabWidth = (int) ((screenWidth*0.2)+0.5);
			int tabHeight = (int) (70f*scale);
			periodTabs[i].setWidth(tabWidth);
			periodTabs[i].setHeight(tabHeight);
			periodTabs[i].setTextSize(15);
			periodTabs[i].setGravity(Gravity.CENTER);
			periodTabs[i].setText(periodNames[i]);
			periodTabs[i].setSingleLine(false);
			periodTabs[i].setMaxLines(2);
			periodTabs[i].setEllipsize(TextUtils.TruncateAt.END);
			periodTabs[i].setOnClickListener(periodClickListener);
			final int position = i;
			periodTabs[i].setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View periodTab, MotionEvent me) {
					switch(me.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							periodTabs[position].setBackgroundColor(Color.rgb(220, 220, 220));
							break;
						case MotionEvent.ACTION_UP:
							periodTabs[position].setBackgroundColor(Color.TRANSPARENT);
							break;
						case MotionEvent.ACTION_MOVE:
							periodTabs[position].setBackgroundColor(Color.rgb(220, 220, 220));
							break;
						case MotionEvent.ACTION_CANCEL:
							periodTabs[position].setBackgroundColor(Color.TRANSPARENT);
							break;
						default:
							periodTabs[position].setBackgroundColor(Color.TRANSPARENT);
							break;
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});
			
			// A tab is hidden when marked invisible or when its period has no students.
			// highlightSelectedPeriod still touches all 30 tabs.
			if(!prefs.getBoolean("pVis"+i,  true) || studentNumber == 0)
				periodTabs[i].setVisibility(View.GONE);
			
			periodList.addView(periodTabs[i]);
		}
		
		// Update the action bar title 
		getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.TitlePhotoGallery));

		// Create the row layouts
		int padding = (int) (5f*scale);
		// All 400 rows, cells and cards are built once here. layoutStudentGrid only rearranges
		// them.
		for(int i=0;i<maxStudents;i++)
		{
			rowLayouts[i] = new LinearLayout(this);
			rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			rowLayouts[i].setPadding(0, padding, 0, padding);
		}

		// Create the cell layouts
		for(int i=0;i<maxStudents;i++)
		{
			cellLayouts[i] = new LinearLayout(this);
			cellLayouts[i].setOrientation(LinearLayout.VERTICAL);
			cellLayouts[i].setPadding(padding, padding, padding, padding);
			final int cellIndex = i;
			cellLayouts[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View cell) {
					if (Build.VERSION.SDK_INT < 23) {
						// Prompt user to take, import, or delete a photo - API pre-v23 - no runtime permissions required
						showPhotoOptions(cellIndex);
					} else {
						// If the permission has already been granted
						if (ContextCompat.checkSelfPermission(StudentPhotos.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

							// Prompt user to take, import, or delete a photo
							showPhotoOptions(cellIndex);

						} else {

							// Run the action when the permission is ultimately granted
							pendingStudent = cellIndex;

							// Should we show an explanation?
							if (!ActivityCompat.shouldShowRequestPermissionRationale(StudentPhotos.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								// Prompt for the permission
								ActivityCompat.requestPermissions(StudentPhotos.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										photosRequestCode);

							} else {
								// Show explanation and wait for user to approve storage permissions (onRequestPermissionsResult())
								showPermissionDeniedDialog("photos");
							}
						}
					}
				}
				
			});
		}

		// Create the 400 student card layouts
		int margin = (int) (5*scale);
		for(int i=0;i<maxStudents;i++)
		{
			cardLayouts[i] = new LinearLayout(this);
			cardLayouts[i].setOrientation(LinearLayout.VERTICAL);
			cardLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The card fills the frame with bottom gravity. Because the photo is added to the
			// frame first, the name and number strips overlay its bottom edge.
			cardLayouts[i].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			nameViews[i] = new TextView(this);
			nameViews[i].setTextColor(Color.rgb(240, 240, 240));
			nameViews[i].setWidth(photoWidth);
			nameViews[i].setSingleLine(true);
			nameViews[i].setTextSize(16);
			nameViews[i].setGravity(Gravity.CENTER);
			nameViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.NameBackgroundColor));
			numberViews[i] = new TextView(this);
			numberViews[i].setTextColor(Color.rgb(240, 240, 240));
			numberViews[i].setWidth(photoWidth);
			numberViews[i].setSingleLine(true);
			numberViews[i].setTextSize(14);
			numberViews[i].setGravity(Gravity.CENTER);
			numberViews[i].setBackgroundColor(ContextCompat.getColor(this, R.color.NameBackgroundColor));
			cardLayouts[i].addView(nameViews[i]);
			cardLayouts[i].addView(numberViews[i]);
			photoFrames[i] = new FrameLayout(this);
			photoViews[i] = new ImageView(this);
			photoFrames[i].addView(photoViews[i]);
			photoFrames[i].addView(cardLayouts[i]);
		}

		scrollView.addView(studentGrid);

		// Layout and Draw the grid of photos
		layoutStudentGrid();

		// Show the layout
		setContentView(rootLayout);

		highlightSelectedPeriod();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_student_gallery, menu);
		return true;
	}
	
	/** ---------------------------------------------------------------------------------
	 *	 Overrides onOptionsItemSelected
	 *  --------------------------------------------------------------------------------- */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId())
		{
			// Home button on action bar
			case android.R.id.home:
				finish();
				break;
			case R.id.ViewPDF:
				// Request storage permission if not granted
				runWithStoragePermission("view");
				break;
			case R.id.EmailPDF:
				// Request storage permission if not granted
				runWithStoragePermission("email");
				break;
			case R.id.PrintPDF:
				// Request storage permission if not granted
				runWithStoragePermission("print");
				break;
			case R.id.Quiz:
				Intent quiz = new Intent(this, NameQuiz.class);
				// Send current year, term, and class
				quiz.putExtra("tabletSpacing", tabletSpacing);
				quiz.putExtra("scale", scale);
				quiz.putExtra("fontSize", fontSize);
				quiz.putExtra("currentYear", currentYear);
				quiz.putExtra("currentMP", currentMP);
				quiz.putExtra("currentPeriod", currentPeriod);
				quiz.putExtra("titleBar", titleBarShown);

				startActivity(quiz);
				overridePendingTransition(R.anim.enter_from_bottom, R.anim.stay_in_place );
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	// Handle the results from requestPermissions()
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {

			case photosRequestCode: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					new TeacherAidePro().onStoragePermissionGranted();

					// Re-call the method to continue allowing the user to select from photos or camera
					showPhotoOptions(pendingStudent);

				} else {

					// Should we show an explanation of a reduced app experience?
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

						showPermissionSettingsDialog("photos");

					}

				}
				break;
			}

			case pdfRequestCode: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					new TeacherAidePro().onStoragePermissionGranted();

					// Call the method to continue building the PDF
					buildPdfAndRun(pendingAction);

				} else {

					// Should we show an explanation of a reduced app experience?
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

						// Direct the user to Settings to change the storage permission
						showPermissionSettingsDialog("pdf");

					}


				}
				break;
			}
		}
	}

	/** ---------------------------------------------------------------------------------
	 *	 Overrides restore instance state
	 *  --------------------------------------------------------------------------------- */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null)
		{
			// Runs after onCreate, so periodNames is already filled. It repeats the tab-switch
			// steps for the saved period.
			currentPeriod = savedInstanceState.getInt("currentPeriod");
			studentFileFirst = savedInstanceState.getString("studentFileFirst");
			studentFileLast = savedInstanceState.getString("studentFileLast");
			className = periodNames[currentPeriod];
			
			// Replace any special characters with a "safe" character like a hyphen
			fileSafeName = className.replaceAll("[\\\\/?:\"*><|]", "-");
			
			// Layout and Draw the grid of photos
			layoutStudentGrid();

			// Load student photos
			loadStudentData();

			// Highlight the selected period
			highlightSelectedPeriod();
			
			getSupportActionBar().setTitle(periodNames[currentPeriod] + " " + getString(R.string.TitlePhotoGallery));
		}
	}

	/** ---------------------------------------------------------------------------------
	 *	 Overrides onResume()
	 *  --------------------------------------------------------------------------------- */
	@Override
	public void onResume()
	{
		// onResume runs after onActivityResult and onRestoreInstanceState, so a newly saved photo
		// or a restored period appears on return.
		super.onResume();
		loadStudentData();
	}

	/** ---------------------------------------------------------------------------------
	 *	 Overrides saveInstanceState
	 *  --------------------------------------------------------------------------------- */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Save the current period
		outState.putInt("currentPeriod", currentPeriod);
		outState.putString("studentFileFirst", studentFileFirst);
		outState.putString("studentFileLast", studentFileLast);
	}
}
