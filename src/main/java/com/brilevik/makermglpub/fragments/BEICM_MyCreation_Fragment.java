/*
 * Lists saved creations as a three-column grid of folders read from an app folder on external
 * storage, and lets each one be opened for editing, previewed, shared or deleted. Nothing is read
 * until WRITE_EXTERNAL_STORAGE is held. initViews then builds the folder paths, creates any that
 * are missing and fills the grid; it runs from onCreateView, from the permission-granted callback,
 * or when the page becomes visible again. Opening a creation deletes the files in the working
 * unzip folder, copies the chosen folder into it on a background task, and one second later starts
 * the main activity with the chosen folder as ExistPath. The list is rescanned from disk after
 * each delete, on resume and when the page becomes visible.
 */
package com.brilevik.makermglpub.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.activities.BEICM_PosterList_Activity;
import com.brilevik.makermglpub.activities.BEICM_PreviewActivity;
import com.brilevik.makermglpub.adapter.BEICM_MyCreation_Adapter;
import com.brilevik.makermglpub.interfaces.BEICM_MycreationItemListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MyCreation_Fragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private View view;
    private RecyclerView mycreationrecycleview;
    private BEICM_MyCreation_Adapter BEICMMyCreation_adapter;
    /**
     * Scratch list that getMycreationlist appends to and returns; displayMyCreation replaces it
     * with a fresh list before each scan.
     */
    private ArrayList<String> posterlist = new ArrayList<String>();
    /**
     * Absolute paths of the creation folders, in reversed listing order, handed to the adapter.
     */
    private ArrayList<String> mycreationlist = new ArrayList<String>();
    /**
     * Root app folder on external storage; set only by initViews.
     */
    private String dir_path;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Dialog dialog;
    private LinearLayout lin_mycreation, lin_empty_mycreation;
    /**
     * Request code sent with each storage request and matched again in onPermissionsGranted.
     */
    private int RC_STORAGE_PERM = 111;
    /**
     * mycreationpath holds one subfolder per saved creation; unzip_file_path is the working folder
     * the chosen creation is copied into. Both are set by initViews; until then mycreationpath is
     * empty and unzip_file_path is null.
     */
    private String mycreationpath = "", unzip_file_path;
    /** Folder of the creation opened for editing; the editor saves back over it. */
    private String existpath;
    /**
     * Posted one second after a successful copy; opens the editor on existpath.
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
            startActivity(new Intent(getActivity(), BEICM_MainActivity.class).putExtra("ExistPath", existpath));

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_creation, container, false);

        // Without the permission the grid is not built here; onPermissionsGranted calls initViews
        // once the user allows it.
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            initViews();


        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
        }


        return view;
    }

    /**
     * Rescans the creations folder and shows either the grid or the empty layout. It reads its
     * views from the field view, so onCreateView must have run first, and it scans mycreationpath,
     * so initViews must have set that path.
     */
    private void displayMyCreation() {
        mycreationrecycleview = view.findViewById(R.id.mycreationrecycleview);
        lin_mycreation = view.findViewById(R.id.lin_mycreation);
        lin_empty_mycreation = view.findViewById(R.id.lin_empty_mycreation);

        // posterlist must be reset here because getMycreationlist appends to it; scanning into the
        // old list would show every folder twice.
        posterlist = new ArrayList<>();
        mycreationlist = new ArrayList<>();

        mycreationlist = getMycreationlist(new File(mycreationpath));
        // Reverses the order listFiles returned, e.g. folders listed as A, B, C are shown C, B, A.
        Collections.reverse(mycreationlist);


        // A missing or unreadable folder also lands here, because getMycreationlist then returns
        // an empty list.
        if (mycreationlist.size() == 0) {
            lin_empty_mycreation.setVisibility(View.VISIBLE);
            lin_mycreation.setVisibility(View.GONE);


        } else {

            lin_empty_mycreation.setVisibility(View.GONE);
            lin_mycreation.setVisibility(View.VISIBLE);

            BEICMMyCreation_adapter = new BEICM_MyCreation_Adapter(getContext(), mycreationlist);


            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);


            mycreationrecycleview.setLayoutManager(layoutManager);

            mycreationrecycleview.setAdapter(BEICMMyCreation_adapter);


            // A new listener is attached on each scan; every callback receives the absolute folder
            // path of the tapped card.
            BEICMMyCreation_adapter.onItemClickListener(new BEICM_MycreationItemListener() {
                @Override
                public void onItemClick(String path) {

                    // The permission is checked again because it can be revoked while the fragment
                    // is on screen.
                    if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Clears files left from the previous edit before copying; any failure is
                        // ignored and the copy still runs over whatever remains.
                        try {
                            deletefolder(unzip_file_path);
                        } catch (Exception e) {

                        }

                        // Stored before the copy starts so that run can pass it to the editor.
                        existpath = path;
                        new copyFiles().execute(path);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
                    }


                }

                @Override
                public void onPreviewClick(String path) {

                    Intent intent = new Intent(getActivity(), BEICM_PreviewActivity.class);
                    intent.putExtra("Path", path);
                    intent.putExtra("from", 1);

                    startActivity(intent);


                    // After the preview starts, asks the poster list activity to show its
                    // interstitial through a static call.
                    BEICM_PosterList_Activity.showFacebookInterstitial();

                }

                @Override
                public void onShareClick(String path) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);


                    try {
                        // Shares only the creation's first full image, through the FileProvider
                        // authority made of the package name plus ".provider". If the URI cannot
                        // be built, the chooser still opens without a stream.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                getActivity(),
                                getActivity().getPackageName() + ".provider", new File(path + "/Full_Images/image1.jpg")));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareIntent.setType("image/*");
                    // Lets the receiving app read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                }

                @Override
                public void onDeleteClick(String path) {


                    // Nothing is deleted until the user confirms in the dialog.
                    deleteCard(getActivity(), path);

                }
            });


        }
    }

    /**
     * Adds the absolute path of each direct subfolder of file to posterlist and returns that same
     * list. Plain files are skipped, and a null listing (missing folder or read error) adds
     * nothing.
     */
    private ArrayList<String> getMycreationlist(File file) {
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {

            for (int k = 0; k < files.length; k++) {

                if (files[k].isDirectory()) {
                    posterlist.add(files[k].getAbsolutePath());

                }
            }


        }

        return posterlist;
    }


    /**
     * Copies one creation folder into unzip_file_path off the main thread. The source path is the
     * first argument, and the result reaches onPostExecute on the main thread.
     */
    private class copyFiles extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                // copyDirectory creates the destination as needed and overwrites files with the
                // same name, so leftover files that the source lacks stay in the working folder.
                FileUtils.copyDirectory(new File(strings[0]), new File(unzip_file_path));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }


        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {

                Log.d("Poster_list", "inside of finish");

                // A Handler created here is bound to the main thread and runs run one second
                // later; on failure nothing opens and only a log line is written.
                new Handler().postDelayed(run, 1000);
            } else {
                Log.d("Poster_list", "inside of fail");
            }
        }
    }

    /**
     * Deletes every file under path, descending into subfolders, but removes no folder, so a tree
     * of empty folders remains. A path that is not a directory is left untouched.
     */
    private void deletefolder(String path) {


        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!new File(dir, children[i]).isDirectory()){
                    new File(dir, children[i]).delete();
                }else{
                    deletefolder(new File(dir, children[i]).getAbsolutePath());
                }

            }
        }


    }


    /**
     * Asks for confirmation. Yes deletes the folder with everything in it and rescans, so the grid
     * or the empty layout reflects the removal; No or cancelling leaves the disk untouched.
     */
    private void deleteCard(Context context, final String savedfilepath) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.delete_warning));

        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                File file = new File(savedfilepath);

                deleteRecursive(file);


                displayMyCreation();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    private boolean hasStoragePermission(@Size(min = 1) @NonNull String... perms) {

        return EasyPermissions.hasPermissions(getActivity(), perms);

    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

        if (requestCode == RC_STORAGE_PERM) {
            initViews();
        }

    }

    /**
     * When the user has chosen never to be asked again, this opens the app settings dialog. After
     * a plain denial nothing is shown, and the grid stays unbuilt until the next request.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Creates the root, creations and working folders if they are absent; mkdirs also creates
     * missing parents. It needs the three paths that initViews sets.
     */
    private void onAppFolder() {
        if (!new File(dir_path).exists()) {
            new File(dir_path).mkdirs();

        }
        if (!new File(mycreationpath).exists()) {
            new File(mycreationpath).mkdirs();

        }

        if (!new File(unzip_file_path).exists()) {
            new File(unzip_file_path).mkdirs();

        }


    }

    /**
     * When the page becomes visible after the first onResume, this rebuilds the paths and the grid
     * so the list matches the disk.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && _hasLoadedOnce) {



            if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                initViews();
                if (BEICMMyCreation_adapter != null) {
                    BEICMMyCreation_adapter.notifyDataSetChanged();
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
            }


        }
    }

    /**
     * Becomes true at the end of the first onResume; before that, visibility changes do not reload
     * anything.
     */
    private boolean _hasLoadedOnce = false;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume while visible is skipped because onCreateView has already built the
        // grid; later resumes, and any resume while hidden, rescan.
        if (getUserVisibleHint() == false || _hasLoadedOnce) {

            displayMyCreation();

        }
        _hasLoadedOnce = true;


    }

    /**
     * Needs storage permission and an attached activity. The root is the external storage
     * directory plus the appfolder_name string, with the creations and unzip folders beneath it;
     * the folders are created before the grid is shown.
     */
    private void initViews() {

        BEICM_Utils.setfonderpaths(getActivity());
        dir_path = Environment.getExternalStorageDirectory() + File.separator + getActivity().getResources().getString(R.string.appfolder_name);

        mycreationpath = dir_path + File.separator + getActivity().getResources().getString(R.string.mycreationname);

        unzip_file_path = dir_path + File.separator + getActivity().getResources().getString(R.string.unzipfilename);

        onAppFolder();


        displayMyCreation();
    }
}
