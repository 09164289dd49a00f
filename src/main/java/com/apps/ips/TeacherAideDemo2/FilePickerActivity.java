/*
 * Lets the user browse the device file system as a list and pick one file, returning its absolute
 * path to the caller under "file_path" with RESULT_OK. onCreate reads the starting folder, the
 * hidden-file flag and the extension list from the intent, and hands the shared files list to the
 * adapter. onResume and each navigation step call refreshFiles, which refills that list through
 * ExtensionFilter, sorts it with FileComparator and retitles the action bar. Tapping a folder
 * opens it and back climbs to the parent. Back at the root closes the picker without setting a
 * result.
 */
package com.apps.ips.TeacherAideDemo2;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePickerActivity extends ListActivity {

    /**
     * currentDir is the folder being listed. The adapter holds this same files list by reference,
     * so refreshFiles refills it in place and then only has to notify the adapter.
     */
    protected File currentDir;
    protected FileListAdapter adapter;
    protected ArrayList<File> files;
    /**
     * The empty array set in onCreate lets every file pass the filter.
     */
    protected String[] acceptedExtensions;
    SharedPreferences sharedPreferences;
    int preferenceMode = Context.MODE_PRIVATE;
    protected boolean showHiddenFiles = false;
    boolean titleBar;

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the listing for currentDir. The list is always cleared first, so an empty folder,
     * or one where listFiles returns null, shows the empty view instead of the old entries. Hidden
     * entries are kept only when showHiddenFiles is true, and sorting happens only when something
     * was listed.
     */
    protected void refreshFiles() {
        files.clear();

        ExtensionFilter filter = new ExtensionFilter(acceptedExtensions);
        File[] list = currentDir.listFiles(filter);

        if(list != null && list.length > 0) {
            for(File file : list) {
                if(!file.isHidden() || (file.isHidden() && showHiddenFiles)) {
                    files.add(file);
                }
            }

            Collections.sort(files, new FileComparator());
        }

        adapter.notifyDataSetChanged();

        ActionBar actionBar = getActionBar();
        // The title shows the last two path segments. "/storage/emulated/0/Download" splits into
        // "", "storage", "emulated", "0", "Download" and gives "0/Download". "/sdcard" gives
        // "/sdcard" because its first segment is empty. "/" splits into an empty array, since
        // split drops trailing empty strings, and so takes the "/" branch.
        String[] folderInfo= currentDir.toString().split("/");
        int folderLength = folderInfo.length;
        String displayInfo = "";

        if (folderLength>1) {
            displayInfo = folderInfo[folderLength-2] + "/" + folderInfo[folderLength-1];
        } else if (folderLength == 1) {
            displayInfo = folderInfo[0];
        } else {
            displayInfo = "/";
        }
            actionBar.setTitle(displayInfo);


    }
    @Override
    public void onBackPressed() {

        // The root's parent is null, so back walks up one folder at a time and closes the picker
        // only at "/".
        if(currentDir.getParentFile() != null) {
            currentDir = currentDir.getParentFile();
            refreshFiles();
       } else {
            this.finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("UserDB", preferenceMode);

        titleBar = sharedPreferences.getBoolean("titleBarStatus", false);

        // If true, disable the title bar.
        if (titleBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View emptyView = inflater.inflate(R.layout.file_picker_empty_view, null);
        ((ViewGroup)getListView().getParent()).addView(emptyView);
        getListView().setEmptyView(emptyView);

        // Starts at the root unless the intent names a folder. The listing itself is built in
        // onResume, not here.
        currentDir = new File("/");
        files = new ArrayList<File>();
        adapter = new FileListAdapter(this, files);
        setListAdapter(adapter);

        acceptedExtensions = new String[0];

        if(getIntent().hasExtra("file_path")) {
            currentDir = new File(getIntent().getStringExtra("file_path"));
        }

        if(getIntent().hasExtra("show_hidden_files")) {
            showHiddenFiles = getIntent().getBooleanExtra("show_hidden_files", false);
        }

        if(getIntent().hasExtra("accepted_file_extensions")) {
            ArrayList<String> collection = getIntent().getStringArrayListExtra("accepted_file_extensions");
            // Extensions are used as given and matched with contains, so ".csv" also accepts
            // "notes.csv.bak".
            acceptedExtensions = (String[]) collection.toArray(new String[collection.size()]);
        }

       ActionBar actionBar = getActionBar();
       actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filepicker, menu);
        return true;
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A folder is opened in place. A file ends the picker with its absolute path under the
        // same "file_path" key that carries the starting folder.
        File file = (File) listView.getItemAtPosition(position);

        if(file.isFile()) {
            Intent result = new Intent();
            result.putExtra("file_path", file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } else {
            currentDir = file;
            refreshFiles();
        }

        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId()) {


            case R.id.Downloads:

                // Sets the default folder to the user's "Downloads" folder.
                // This may be an incorrect location on some devices.

                File downloadsDir = new File("/storage/emulated/0/Download/");

                // Checks if this folder exists before refreshing the ListView.

                if (downloadsDir.exists()) {
                    currentDir = downloadsDir;
                    refreshFiles();
                } else {

                    // Notifies the user that the "Downloads" folder cannot be found automatically.

                    showMessage("The Downloads folder can't be found automatically.  Please browse there yourself.");
                }
                break;

            case R.id.Exit:

                // Finishing without setResult hands the caller RESULT_CANCELED.
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps a reference to the activity's files list, so getView reads the same entries that
     * refreshFiles fills.
     */
    private class FileListAdapter extends ArrayAdapter<File> {
        private List<File> files;
        public FileListAdapter(Context context, List<File> objects) {
            super(context, R.layout.file_picker_list_item, android.R.id.text1, objects);
            files = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Rows are recycled, so a new row is inflated only when the list has none to reuse.
            // Both the name and the icon are set on every call, so a reused row shows no leftover
            // data.
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_picker_list_item, parent, false);
            }

            File file = files.get(position);
            ImageView image = (ImageView) view.findViewById(R.id.file_picker_image);
            TextView text = (TextView) view.findViewById(R.id.file_picker_text);
            text.setSingleLine(true);
            text.setText(file.getName());
            if(file.isFile()) {
                image.setImageResource(R.drawable.file);
            } else {
                image.setImageResource(R.drawable.folder);
            }

            return view;
           }
    }

    /**
     * Folders sort before files, then entries sort by name ignoring case. A folder "Docs" comes
     * before "apple.txt", and "apple.txt" comes before "Banana.txt".
     */
    private class FileComparator implements Comparator {
        public int compareFiles(File f1, File f2) {
            if(f1 == f2) {
                return 0;
            }

            if(f1.isDirectory() && f2.isFile()) {
                return -1;
            }

            if(f1.isFile() && f2.isDirectory()) {
                return 1;
            }

            return f1.getName().compareToIgnoreCase(f2.getName());
        }

        public int compare(Object arg0, Object arg1) {
            return compareFiles((File) arg0, (File) arg1);
        }
    }

    private class ExtensionFilter implements FilenameFilter {
        private String[] extensions;
        public ExtensionFilter(String[] extensions) {
            super();
            this.extensions = extensions;
        }

        public boolean accept(File dir, String filename) {
            // Directories always pass, so the user can browse into them whatever the extension
            // list is.
            if(new File(dir, filename).isDirectory()) {
                return true;
            }

            if(extensions != null && extensions.length > 0) {
                for(int i = 0; i < extensions.length; i++) {
                    if(filename.contains(extensions[i])) {
                        return true;
                    }
                }
                return false;
            }

            return true;
        }
    }


    @Override
    protected void onResume() {

        // Runs on every resume, including the first one after onCreate, so the current folder is
        // always listed fresh.
        refreshFiles();

        super.onResume();
    }
}
