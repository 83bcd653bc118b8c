/*
 * Lists the invitation poster cards described in a bundled JSON asset. When a card is tapped, the
 * fragment copies that card's zip out of the app assets into an unzip folder on external storage,
 * extracts it on a background thread, and then opens the main activity. When the view is created,
 * it parses the JSON into a PosterRequest and binds a RecyclerView adapter to it. A tap goes
 * through a storage-permission check and the one-shot item_clicked guard, then through copyAssets,
 * then UnzipTask, and finally the delayed runnable. The tapped path, the progress dialog and the
 * copied-zip path are kept in fields so the permission callback, the task and the runnable can
 * share them.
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
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.adapter.BEICM_Posterlist_Adapter;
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

public class BEICM_Category_Invitations_Fragment extends Fragment implements BEICM_PosterClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * One-shot guard so that only the first tap starts a copy. Because it is static, every
     * instance of this class shares it. It is set back to 0 in onCreateView and onResume.
     */
    public static int item_clicked;
    private final String TAG = "BEICM_Category_Greetings_Fragment";
    Context context;

    /**
     * Replaced by the parsed poster list in displayOnlineLiist.
     */
    private List<PosterList> onlineposterlist = new ArrayList<>();

    private BEICM_Posterlist_Adapter BEICMPosterlist_adapter;
    private RecyclerView recyclerView;

    private PosterRequest BEICMPosterRequest;
    /**
     * Request code that onPermissionsGranted checks before it replays the pending tap.
     */
    private int RC_STORAGE_PERM = 111;
    /**
     * dir_zip_path keeps the last tapped path so the permission-grant callback can run the same
     * tap again.
     */
    private String dir_path, unzip_file_path, dir_zip_path;
    /**
     * Written by UnzipTask on its background thread and read in onPostExecute to delete the copied
     * archive.
     */
    private String copied_dir_zip_path;

    /**
     * Modal dialog opened by copyAssets; it is closed either by the task's failure branch or by
     * the delayed runnable.
     */
    private Dialog dialog;
    /**
     * Names the asset subfolder under "cards/" and is also handed to the adapter.
     */
    private String folder_name;

    /**
     * Used when the system recreates the fragment; context and folder_name are then restored in
     * onAttach.
     */
    public BEICM_Category_Invitations_Fragment() {

    }

    /**
     * The folder name is kept in the arguments too, so a fragment the system recreates through
     * the empty constructor takes it back, with its host as the context, in onAttach.
     */
    @SuppressLint("ValidFragment")
    public BEICM_Category_Invitations_Fragment(Context context, String folder_name) {
        this.context = context;
        this.folder_name = folder_name;
        Bundle arguments = new Bundle();
        arguments.putString("folder_name", folder_name);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only true when the two-argument constructor was not used, so the host and the saved
        // argument fill the fields.
        if (this.context == null) {
            this.context = context;
            folder_name = getArguments().getString("folder_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // With resource strings A and B, the unzip folder becomes <external storage>/A/B.
        dir_path = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.appfolder_name);
        unzip_file_path = dir_path + File.separator + context.getResources().getString(R.string.unzipfilename);
        File unzip = new File(unzip_file_path);
        if (!unzip.exists()) {
            unzip.mkdirs();
        }

        // Re-enables taps each time the view is rebuilt.
        item_clicked = 0;
        recyclerView = view.findViewById(R.id.recycler_view);
        // Must run before displayOnlineLiist, which reads BEICMPosterRequest.
        requestForJson();

        displayOnlineLiist();
        return view;
    }


    @Override
    public void onPosterClick(String dir_zip_path) {
        this.dir_zip_path = dir_zip_path;
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (item_clicked == 0) {
                item_clicked = 1;
                try {
                    // A failed cleanup is only logged; the copy still goes ahead.
                    deletefolder(unzip_file_path);
                } catch (Exception e) {
                    BEICM_Utils.log(TAG, "inside of exception:" + e.getMessage());
                }
                BEICM_Utils.log(TAG, "directorypath:" + dir_zip_path);
                BEICM_Utils.log(TAG, "directoryuzippath:" + unzip_file_path);
                // Keeps the text after the last '/'; for example "x/cards/a.zip" gives "a.zip",
                // and a path with no '/' is kept whole because lastIndexOf returns -1.
                String assetName = dir_zip_path.substring(dir_zip_path.lastIndexOf("/") + 1);
                BEICM_Utils.log(TAG, "assetfontName:" + assetName);

                // deletefolder removes files but keeps directories, so this mkdirs only matters
                // when the folder itself is missing.
                File dir_uzippath = new File(unzip_file_path + "/");
                dir_uzippath.mkdirs();

                copyAssets(assetName, unzip_file_path);
            }
        } else {
            // After the user answers, EasyPermissions gets the result; a granted permission
            // replays the tap through onPermissionsGranted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
        }
    }

    @Override
    public void onMoreSelect(PosterList posterList) {

    }

    /**
     * Takes the poster list from the parsed request and hands it to display to build the adapter.
     */
    private void displayOnlineLiist() {
        BEICM_Utils.log(TAG, "XXXX businesscard:" + BEICMPosterRequest.getMessage());
        onlineposterlist = BEICMPosterRequest.getBEICMPosterList();
        BEICM_Utils.log(TAG, "XXXX posterLIST:" + onlineposterlist);
        display();
    }

    private void requestForJson() {
        String json = loadJSONFromAsset("offline_invitations_card");
        BEICM_Utils.log(TAG, "Json:" + json);
        BEICMPosterRequest = new Gson().fromJson(json, PosterRequest.class);
    }

    /**
     * Reads the named .json asset in a single read into a buffer sized by available(), decodes it
     * as UTF-8, and returns null on an IOException.
     */
    public String loadJSONFromAsset(String jsonfilename) {
        String json = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(jsonfilename + ".json");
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

    /*************************
     * Displays the list of posters.
     */
    private void display() {
        // Passes this fragment as the adapter's BEICM_PosterClickListener, along with the folder
        // name.
        BEICMPosterlist_adapter = new BEICM_Posterlist_Adapter(context, onlineposterlist, BEICM_Category_Invitations_Fragment.this, folder_name);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(BEICMPosterlist_adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this fragment, for instance from the main activity, allows a new tap.
        item_clicked = 0;
    }

    private boolean hasStoragePermission(@NonNull @Size(min = 1) String... perm) {
        return EasyPermissions.hasPermissions(context, perm);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, BEICM_Category_Invitations_Fragment.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Replays the stored tap so the copy starts without a second touch.
        if (requestCode == RC_STORAGE_PERM) onPosterClick(dir_zip_path);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Only when the user chose not to be asked again does it show the system settings dialog;
        // otherwise the tap is simply dropped.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Walks the tree recursively and deletes every file, leaving the directories in place; a path
     * that is not a directory is ignored.
     */
    private void deletefolder(String dir_path) {
        File dir = new File(dir_path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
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
     * Shows the non-cancelable dialog, lists the assets under cards/<folder_name>, and for each
     * listed entry copies cards/<folder_name>/cards/<fileNamefrompath> to
     * <fileNametopath>/<fileNamefrompath>. It then starts UnzipTask on that copied file.
     */
    private void copyAssets(String fileNamefrompath, String fileNametopath) {
        dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.setContentView(R.layout.saveposter_dialogbox_temp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        AssetManager assetManager = getActivity().getAssets();
        String[] files = null;
        try {
            // On an IOException files stays null, so the copy loop is skipped but extraction is
            // still attempted.
            files = assetManager.list("cards/"+folder_name);
        } catch (IOException e) {

        }
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("cards/"+folder_name + "/cards/" + fileNamefrompath);
                    File outFile = new File(getActivity().getExternalFilesDir(null), filename);
                    out = new FileOutputStream(fileNametopath + "/" + fileNamefrompath);
                    copyFile(in, out);
                } catch (IOException e) {

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {

                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }

        try {
            String fileName = unzip_file_path + "/" + fileNamefrompath;
            // The parameters are the archive path and the destination folder with a trailing
            // slash; UnzipTask reads them as params[0] and params[1].
            new UnzipTask(context).execute(fileName, unzip_file_path + "/");
        } catch (Exception e) {

        }
    }

    /**
     * Moves data in 1 KB chunks until read returns -1. It does not close either stream; the caller
     * closes both in its finally block.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Extracts the archive off the main thread; the result is true only if both extraction passes
     * finish without an exception.
     */
    private class UnzipTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        String srcPath;
        String destiPath;

        public UnzipTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            // Stored in the fragment field so onPostExecute can delete the archive.
            copied_dir_zip_path = params[0];
            String destinationPath = params[1];

            File archive = new File(filePath);
            try {
                // try-with-resources closes the ZipFile even when an entry throws.
                try (ZipFile zipfile = new ZipFile(archive)) {
                    Enumeration<?> e = zipfile.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry ze = (ZipEntry) e.nextElement();
                        // First pass: creates the directories and empty files for every entry.
                        unzipEntry(zipfile, ze, destinationPath);
                    }
                }

                // Second pass: gives the same archive and destination to BEICM_UnzipUtil. Any
                // exception from either pass ends as false.
                BEICM_UnzipUtil zipUtil = new BEICM_UnzipUtil(filePath, destinationPath);
                zipUtil.unzip();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (status) {
                // Removes the copied zip so that only the extracted contents remain in the folder.
                File zip_dir_copied_file = new File(copied_dir_zip_path);
                if (zip_dir_copied_file.exists()) {
                    zip_dir_copied_file.delete();
                }
                Handler handler = new Handler();
                // This Handler is created in onPostExecute on the main thread, so run executes
                // there 1000 ms later.
                handler.postDelayed(run, 1000);
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                // On failure the dialog is closed first so that leaving the fragment does not
                // leave it showing; a fragment that has left its activity has no screen to leave.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Closes the progress dialog and opens BEICM_MainActivity once extraction has succeeded.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Log.d("Poster_list", "inside of handler runnable");
            // Nothing is opened for a fragment that has left its activity within the delay.
            if (!isAdded()) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            Intent i = new Intent(getActivity(), BEICM_MainActivity.class);
            startActivity(i);
        }
    };

    // Creates the directory or an empty file for the entry; the entry's content is not copied here.
    private void unzipEntry(ZipFile zipfile, ZipEntry ze, String destinationPath) throws IOException {
        if (ze.isDirectory()) {
            createDir(new File(destinationPath, ze.getName()));
            return;
        }

        // The entry name is resolved against destinationPath, so a name like "a/b.png" needs
        // folder "a" to be created first.
        File f = new File(destinationPath, ze.getName());
        if (!f.getParentFile().exists())
            createDir(f.getParentFile());

        BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(ze));
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));

        bos.flush();
        bos.close();
        bis.close();
    }

    /**
     * Does nothing if the folder already exists. If mkdirs fails it throws a RuntimeException,
     * which doInBackground catches and turns into false.
     */
    private void createDir(File dir) {
        if (dir.exists())
            return;
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

}
