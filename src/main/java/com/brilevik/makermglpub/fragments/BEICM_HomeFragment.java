/*
 * Shows a poster catalogue read from a bundled JSON asset. When a poster is picked, it copies the
 * matching zip asset to external storage, unpacks it, and opens the main activity. initViews binds
 * the views, builds the folder paths, parses the JSON with Gson and fills a vertical list, while
 * onMoreSelect swaps that list for a two-column grid of one category. A poster click stores the
 * poster path and asks for write-storage permission if needed. openPosterData then clears the
 * unzip folder, copyAssets shows a blocking dialog and copies the zip, and UnzipTask unpacks it
 * off the main thread before the shared runnable closes the dialog and starts the activity.
 */
package com.brilevik.makermglpub.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.adapter.BEICM_MorePosterlist_Adapter;
import com.brilevik.makermglpub.adapter.BEICM_Posterlist_AdapterMix;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeTitleNameListener;
import com.brilevik.makermglpub.interfaces.BEICM_PosterClickListener;
import com.brilevik.makermglpub.posterrequestmodelclass.PosterList;
import com.brilevik.makermglpub.posterrequestmodelclass.PosterRequest;
import com.brilevik.makermglpub.utilclasses.BEICM_UnzipUtil;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_HomeFragment extends Fragment implements BEICM_PosterClickListener, EasyPermissions.PermissionCallbacks {

    private final String TAG = BEICM_HomeFragment.class.getSimpleName();
    private View view;

    public static final int RESULT_FROM_GALLERY = 1;
    private BEICM_ChangeTitleNameListener BEICMChangeTitleNameListener;

    /**
     * Set true by the first onResume; setUserVisibleHint calls initViews only after that, so a
     * visibility hint that arrives before the first resume does not run initViews against a view
     * that is not yet inflated.
     */
    private boolean _hasLoadedOnce = false;
    //recycle views
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView posterlistrecycleview, moreposterrecyclerview;

    //global data
    private PosterRequest BEICMPosterRequest;
    //global data ends
    // Storage Permissions variables
    private int RC_STORAGE_PERM = 111;
    //global adapter
    private BEICM_Posterlist_AdapterMix posterlist_adapter;
    private BEICM_MorePosterlist_Adapter BEICMMorePosterlist_adapter;
    /**
     * Static, so these hold the views of whichever instance last ran initViews; each initViews
     * call reassigns them.
     */
    public static LinearLayout morecategorylistview;
    public static FrameLayout onlinelist;
    //global adapter TEnds

    //empty constructor
    public BEICM_HomeFragment() {
    }

    /**
     * The host passes the listener here; a fragment the system recreates through the empty
     * constructor takes it from its host in onAttach.
     */
    @SuppressLint("ValidFragment")
    public BEICM_HomeFragment(BEICM_ChangeTitleNameListener changeTitleNameListener) {
        this.BEICMChangeTitleNameListener = changeTitleNameListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (BEICMChangeTitleNameListener == null) {
            // The cast throws ClassCastException if the host context does not implement
            // BEICM_ChangeTitleNameListener.
            BEICMChangeTitleNameListener = (BEICM_ChangeTitleNameListener) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view field must be set before initViews runs, because every lookup there goes
        // through view.findViewById.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();

        return view;
    }

    private void display() {
        // Each call builds a fresh adapter over the current onlineposterlist and attaches it with
        // a vertical linear layout.
        posterlist_adapter = new BEICM_Posterlist_AdapterMix(getActivity(), onlineposterlist, this);
        posterlistrecycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        posterlistrecycleview.setAdapter(posterlist_adapter);
    }

    //display the online list
    private void displayOnlineLiist() {
        BEICM_Utils.log("ISTUSSS", "message  ==    " + BEICMPosterRequest.getError());
        // Replaces the list field with the posters parsed from JSON, so requestForJson must have
        // run first.
        onlineposterlist = BEICMPosterRequest.getBEICMPosterList();
        BEICM_Utils.log("ISTUSSS", "list  ==    " + onlineposterlist.size());
        display();
    }

    /**
     * Parses assets/offlinejsonlist.json into the BEICMPosterRequest field that displayOnlineLiist
     * reads.
     */
    private void requestForJson() {
        //get data from assets
        BEICMPosterRequest = new Gson().fromJson(loadJSONFromAsset("offlinejsonlist"), PosterRequest.class);
    }

    /**
     * Appends ".json" to the name, so loadJSONFromAsset("offlinejsonlist") opens
     * offlinejsonlist.json; reads as many bytes as available() reports in a single read and
     * decodes them as UTF-8, returning null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String jsonFile) {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open(jsonFile + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private List<PosterList> onlineposterlist = new ArrayList<>();

    //open posterdialog on postercklick
    private String dir_zip_path;

    @Override
    public void onPosterClick(String dirpath) {
        // Kept in a field because the permission-granted path reaches openPosterData later without
        // the argument.
        dir_zip_path = dirpath;
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openPosterData();
        } else {
            // Requested through the fragment, so the result arrives at this fragment's
            // onRequestPermissionsResult, which forwards it to EasyPermissions.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
        }
    }

    @Override
    public void onMoreSelect(PosterList posterList) {
        // Hides the main list, shows the category panel and sets the title to the category name
        // before the grid is built.
        onlinelist.setVisibility(View.GONE);
        morecategorylistview.setVisibility(View.VISIBLE);
        BEICMChangeTitleNameListener.ChangeName(posterList.getCategoryName());
        BEICMMorePosterlist_adapter = new BEICM_MorePosterlist_Adapter(getActivity(), posterList.getBEICMPosterUrls(), this);
        // Two columns, scrolling vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        moreposterrecyclerview.setLayoutManager(staggeredGridLayoutManager);

        moreposterrecyclerview.setAdapter(BEICMMorePosterlist_adapter);
    }

    /**
     * Created and shown by copyAssets; closed either by the runnable after a successful unzip or
     * by onPostExecute on failure.
     */
    private Dialog dialog;

    /**
     * This is posted from UnzipTask on success. It dismisses the progress dialog opened in
     * copyAssets, then starts the main activity, unless the fragment has left its activity since.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Log.d("Poster_list", "inside of handler runnable");
            if (!isAdded()) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), BEICM_MainActivity.class));
        }
    };

    /**
     * dir_path and unzip_file_path are set in initViews, and assetName in openPosterData.
     */
    private String assetName, dir_path, unzip_file_path;

    /**
     * Deletes every plain file under the given path, recursing into subfolders; the folders
     * themselves stay. A path that is not a directory, for example a missing one, is left
     * untouched.
     */
    private void deletefolder(String unzip_file_path) {
        File dir = new File(unzip_file_path);

        String[] children;
        if (dir.isDirectory()) {
            children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!new File(dir, children[i]).isDirectory()) {
                    new File(dir, children[i]).delete();
                } else {
                    deletefolder(new File(dir, children[i]).getAbsolutePath());
                }
            }
        }
    }

    /**
     * Written by doInBackground with the zip source path and read by onPostExecute to delete that
     * copied zip.
     */
    private String copied_dir_zip_path;

    /**
     * Takes the zip path as args[0] and the destination folder as args[1], and reports true only
     * when no exception escapes the extraction.
     */
    private class UnzipTask extends AsyncTask<String, Void, Boolean> {

        String srcPath;
        String destiPath;
        private Context context;

        public UnzipTask(Context context) {

            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... args) {

            srcPath = args[0];
            copied_dir_zip_path = args[0];
            destiPath = args[1];

            Enumeration<? extends ZipEntry> zipEntries;

            File file = new File(srcPath);

            // try-with-resources closes the ZipFile. Any exception, including the RuntimeException
            // from createDir, turns into a false result.
            try (ZipFile zipFile = new ZipFile(file)) {

                for (zipEntries = zipFile.entries(); zipEntries.hasMoreElements(); ) {

                    ZipEntry entry = zipEntries.nextElement();

                    BEICM_Utils.log("CHECKZIPS", "Zipfile   " + zipFile + "   ENTRY   " + entry + "   DPATH   " + destiPath);
                    // Creates each entry's folders and output file in turn; the same source and
                    // destination are then passed to BEICM_UnzipUtil.
                    unzipEntry(zipFile, entry, destiPath);

                }
                BEICM_UnzipUtil zipUtil = new BEICM_UnzipUtil(srcPath, destiPath);
                zipUtil.unzip();
            } catch (Exception e) {
                return false;
            }

            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("NOOLRESULKT", "dd  " + result);
            // On success the copied archive is removed, and MainActivity is started after a one
            // second delay by the shared runnable, which also dismisses the dialog. On failure the
            // dialog is dismissed here and the user told.
            if (result == true) {
                File file_to_delete = new File(copied_dir_zip_path);
                if (file_to_delete.exists()) {
                    file_to_delete.delete();
                }
                // onPostExecute runs on the main thread, so this Handler posts run to the main
                // looper, and run executes there one second later.
                new Handler().postDelayed(run, 1000);
            } else {
                dialog.dismiss();
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Opens the dialog before copying starts, so the dialog stays up for the whole copy and unzip.
     */
    private void copyAssets(String assetName, String path) {
        // This dialog cannot be cancelled by back or by an outside touch; only the runnable or a
        // failed unzip closes it.
        dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.setContentView(R.layout.saveposter_dialogbox_temp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        AssetManager assetManager = getActivity().getAssets();

        String[] files = null;

        try {

            // On IOException files stays null and no copy happens, but the unzip task below is
            // still started.
            files = assetManager.list("cards/" + "mix" + "/cards");
        } catch (IOException e) {
            Log.e("ERRORddd", "IOException " + e);
        }
        // The loop runs once per entry listed under cards/mix/cards, and each pass copies the
        // asset named assetName to path/assetName.
        if (files != null)
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("cards/" + "mix" + "/cards" + "/" + assetName);

                    File outFile = new File(getActivity().getExternalFilesDir(null), filename);
                    // The asset is written as path/assetName, and that same file is the zip source
                    // handed to UnzipTask below.
                    File targetFile = new File(path + "/" + assetName);

                    out = new FileOutputStream(targetFile);

                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("ERRORddd", "IOException22 " + e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }

            }
        try {

            //Unzip Task
            String zip_src_path = unzip_file_path + "/" + assetName;
            Log.e("ERRORddd", "TRYY ");

            // The activity is passed as the task's context so the failure Toast can be shown.
            UnzipTask unzipTask = new UnzipTask(getActivity());
            unzipTask.execute(new String[]{zip_src_path, unzip_file_path + "/"});

        } catch (Exception e) {
            Log.e("ERRORddd", "IOException333 " + e);
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte asset goes over as 1024, 1024
     * and 452 bytes. Closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A directory entry only gets its folder created. A file entry gets its parent folder created
     * if missing, then an output file is opened at outputDir/name and closed.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry,
                            String outputDir) throws IOException {

        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }

        File outputFile = new File(outputDir, entry.getName());
        // For an entry named "img/a.png" this creates outputDir/img first, so the FileOutputStream
        // below can open the file.
        if (!outputFile.getParentFile().exists()) {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Does nothing for an existing folder. A failed mkdirs throws, which UnzipTask turns into a
     * false result.
     */
    private void createDir(File dir) {
        if (dir.exists()) {
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }


    /**
     * Takes one or more permission names and is true only if all of them are granted.
     */
    private boolean hasStoragePermission(@NonNull @Size(min = 1) String... perms) {
        return EasyPermissions.hasPermissions(getActivity(), perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the storage request code continues on to open the stored poster.
        if (requestCode == RC_STORAGE_PERM) {
            openPosterData();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Creates the app folder and then the unzip folder, which lies inside it.
     */
    private void onAppFolder() {
        if (!new File(dir_path).exists()) {
            new File(dir_path).mkdirs();
        }
        //app folder
        if (!new File(unzip_file_path).exists()) {
            new File(unzip_file_path).mkdirs();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // After the first resume, becoming visible again rebuilds the views, which also switches
        // back from a category grid to the main list.
        if (isFragmentVisible_ && _hasLoadedOnce) {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (_hasLoadedOnce) {

            }
        }
        _hasLoadedOnce = true;
    }


    /**
     * The steps run in a fixed order: bind the views before changing their visibility, build the
     * paths before onAppFolder creates the folders, and parse the JSON before displayOnlineLiist
     * reads it.
     */
    private void initViews() {
        BEICM_Utils.setfonderpaths(getActivity());
        onlinelist = view.findViewById(R.id.onlinelist);
        posterlistrecycleview = view.findViewById(R.id.posterlistrecycleview);
        moreposterrecyclerview = view.findViewById(R.id.moreposterrecyclerview);
        morecategorylistview = view.findViewById(R.id.morecategorylistview);
        onlinelist.setVisibility(View.VISIBLE);
        morecategorylistview.setVisibility(View.GONE);
        // The external storage root plus the appfolder_name string; unzip_file_path is the
        // unzipfilename string inside that folder.
        dir_path = Environment.getExternalStorageDirectory() + File.separator + getActivity().getResources().getString(R.string.appfolder_name);
        unzip_file_path = dir_path + File.separator + getActivity().getResources().getString(R.string.unzipfilename);
        onAppFolder();
        requestForJson();
        displayOnlineLiist();
    }


    private void openPosterData() {
        Log.e("MainActivityXXX", "inside of onSuccess button2");
        try {
            // A failure while clearing the old extraction is logged and ignored, and copying goes
            // ahead.
            deletefolder(unzip_file_path);
        } catch (Exception e) {
            BEICM_Utils.log(TAG, "inside of exception:" + e.getMessage());
        }
        BEICM_Utils.log(TAG, "directorypath:" + dir_zip_path);
        BEICM_Utils.log(TAG, "directoryuzippath:" + unzip_file_path);
        // Keeps only the text after the last slash, so "a/b/p1.zip" gives "p1.zip", which
        // copyAssets writes as unzip_file_path/p1.zip.
        assetName = dir_zip_path.substring(dir_zip_path.lastIndexOf("/") + 1);
        BEICM_Utils.log(TAG, "assetfontName:" + assetName);
        // Recreates the unzip folder in case it is missing before the copy writes into it.
        new File(unzip_file_path + "/").mkdirs();
        copyAssets(assetName, unzip_file_path);
    }


}
