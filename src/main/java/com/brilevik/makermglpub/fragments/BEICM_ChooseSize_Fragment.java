/*
 * Shows the poster sizes read from the bundled choosepostersize.json asset as a horizontal list
 * that snaps one item at a time. When a size is picked, it rebuilds a working folder on external
 * storage for that size, then opens the main activity. A size is picked by a tap on an adapter
 * item, by onItemClick, or by the host through the click listener handed over with
 * ChangeSelection; each path ends in selectItem, which stores the position and first asks for
 * write-storage permission if it is missing. openBlankPage then shows a blocking dialog while
 * Createfolder clears the folder, copies the jsonformate.json template and writes a white bg.jpg
 * of the chosen width and height. The host is also told which size is snapped into view after each
 * scroll.
 */
package com.brilevik.makermglpub.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.adapter.BEICM_Choosesize_Adapter_demo;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeSelectionClickListener;
import com.brilevik.makermglpub.interfaces.BEICM_ChangeSelectionListener;
import com.brilevik.makermglpub.interfaces.BEICM_ChooseSizeItemListener;
import com.brilevik.makermglpub.models.ChooseSize;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_ChooseSize_Fragment extends Fragment implements AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks{

    private View view;
    private ArrayList<ChooseSize> sizearray = new ArrayList<>();
    private RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * PagerSnapHelper settles the list on one item per fling, so when scrolling stops a single
     * item fills the view and findFirstCompletelyVisibleItemPosition returns it.
     */
    private SnapHelper snapHelper = new PagerSnapHelper();
    private BEICM_Choosesize_Adapter_demo choosesize_adapter;
    /**
     * Request code sent with the storage permission request; onPermissionsGranted acts only when
     * the answer comes back with this value.
     */
    private int RC_STORAGE_PERM = 112;
    /**
     * Index into sizearray read by Createfolder; -1 until selectItem sets it, which happens before
     * openBlankPage starts the task on every path.
     */
    private int selectedposition = -1;
    private Dialog dialog;
    private BEICM_ChangeSelectionListener BEICMChangeSelectionListener;
    private BEICM_ChangeSelectionClickListener BEICMChangeSelectionClickListener;
    /**
     * Set in initViews; unzip_file_path is the folder Createfolder empties and refills.
     */
    private String dir_path;
    private String unzip_file_path;
    /**
     * Posted from onPostExecute with a 2000 ms delay, so the dialog stays up at least that long
     * after the files are written.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Log.d("Poster_list" ,"inside of handler runnable");
            // Nothing is opened for a fragment that has left its activity within the delay.
            if (!isAdded()) {
                return;
            }
            if (dialog != null){
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), BEICM_MainActivity.class));
        }
    };

    public BEICM_ChooseSize_Fragment() {
    }

    /**
     * The host passes the selection listener here; a fragment the system recreates through the
     * empty constructor takes it from its host in onAttach, before onCreateView calls it.
     */
    @SuppressLint("ValidFragment")
    public BEICM_ChooseSize_Fragment(BEICM_ChangeSelectionListener changeSelectionListener) {
        this.BEICMChangeSelectionListener=changeSelectionListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (BEICMChangeSelectionListener == null) {
            // A fragment recreated through the empty constructor has no listener, so the host
            // activity must implement the interface; otherwise this cast throws
            // ClassCastException.
            BEICMChangeSelectionListener = (BEICM_ChangeSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_choose_size, container, false);
        // Handed to the host with each ChangeSelection call, so the host can start the same
        // selection path as a tap on the list.
        BEICMChangeSelectionClickListener=new BEICM_ChangeSelectionClickListener() {
            @Override
            public void ChangeSelectionClick(int position) {
                selectItem(position);
            }
        };
        initViews();
        // Tells the host that item 0 is selected at start, matching the adapter's static
        // selectedposition that initViews sets to 0.
        BEICMChangeSelectionListener.ChangeSelection(0, BEICMChangeSelectionClickListener);
        return view;
    }

    private void chooseSizeJson() {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ChooseSize>>() {}.getType();
        sizearray = gson.fromJson(loadJSONFromAsset("choosepostersize"), listType);
    }

    //for reading the json from asset========
    private String loadJSONFromAsset(String jsonFileName) {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open(jsonFileName+".json");
            // available() is taken as the whole asset length and read with a single read call,
            // then decoded as UTF-8; an IOException gives null instead of a string.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    //delete the files in a folder and its subfolders========
    private void deletefolder(String parentDirectory) {
        // Removes every plain file under the folder, recursing into subfolders, but leaves the
        // directories themselves in place; a path that is not a directory is left alone.
        File file = new File(parentDirectory);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!new File(file, children[i]).isDirectory()) {
                    new File(file, children[i]).delete();
                } else {
                    deletefolder(new File(file, children[i]).getAbsolutePath());
                }
            }
        }
    }

    //store bitmap as a jpeg file========
    private void storeImage(Bitmap image ,String file_paths) {
        File pictureFile = new File(file_paths);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 gives the least JPEG compression; an IOException from opening, writing
            // or closing is swallowed, so the caller cannot tell whether the file was written.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
        }
    }




    //create and save file
    public void mCreateAndSaveFile(String path, String data) {
        try {
            // Creates a file with the name
            FileWriter out = new FileWriter(path);
            // With null data, Writer.write throws NullPointerException, which this IOException
            // handler does not catch; inside Createfolder it reaches that task's catch and the
            // task reports failure.
            out.write(data);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // After the first onResume, each time the fragment becomes visible again initViews runs
        // again, rereading the JSON, building a new adapter and resetting its selection to 0.
        if (isVisibleToUser && _hasLoadedOnce) {
            initViews();
        }
    }

    private boolean _hasLoadedOnce = false;

    @Override
    public void onResume() {
        super.onResume();

        if(this.getUserVisibleHint()) {
            if(_hasLoadedOnce) {
            }
        }
        // Set only after the first resume, so a setUserVisibleHint call that arrives before
        // onCreateView does not run initViews while view is still null.
        _hasLoadedOnce = true;
    }


    //intializing the view and variable
    private void initViews() {
        BEICM_Utils.setfonderpaths(getActivity());
        // Working paths on the external storage root: the folder named by appfolder_name and,
        // inside it, the unzipfilename folder that Createfolder rebuilds.
        dir_path= Environment.getExternalStorageDirectory()+File.separator+ getActivity().getResources().getString(R.string.appfolder_name);
        unzip_file_path=dir_path+File.separator+getActivity().getResources().getString(R.string.unzipfilename);
        chooseSizeJson();
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        choosesize_adapter = new BEICM_Choosesize_Adapter_demo(getActivity(), sizearray);
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(choosesize_adapter);
        // Static field shared by every adapter instance; reset to 0 to match the
        // ChangeSelection(0, ...) sent in onCreateView.
        BEICM_Choosesize_Adapter_demo.selectedposition=0;
        choosesize_adapter.notifyDataSetChanged();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Gives -1 when no item is fully visible, for example mid-scroll. Then the last
                // selection stands.
                int currentposition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                if (currentposition == RecyclerView.NO_POSITION) return;
                // Example: a swipe that settles on the third size gives currentposition 2; the
                // adapter, the host and the redraw all take 2, while this fragment's
                // selectedposition changes only in selectItem.
                BEICM_Choosesize_Adapter_demo.selectedposition = currentposition;
                BEICMChangeSelectionListener.ChangeSelection(currentposition, BEICMChangeSelectionClickListener);
                choosesize_adapter.notifyDataSetChanged();


            }
        });

        choosesize_adapter.onItemClickListener(new BEICM_ChooseSizeItemListener() {
            @Override
            public void onItemClick(int position) {
                selectItem(position);
            }
        });
    }


    //items selection
    private void selectItem(int position) {
        selectedposition = position;
        // Createfolder writes under external storage, so it runs only with this permission;
        // otherwise the request goes out and onPermissionsGranted resumes the same flow.
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openBlankPage(getActivity());
        } else {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_STORAGE_PERM);
        }
    }

    private boolean hasStoragePermission(@NonNull @Size(min = 1L) String... permissions) {
        return EasyPermissions.hasPermissions(getActivity(), permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_STORAGE_PERM)
            openBlankPage(getActivity());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings screen; a plain denial does nothing, and
        // the next selection asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    //opening blank page
    private void openBlankPage(Context context) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.saveposter_dialogbox_temp);
        // Back and outside touches cannot close it, so it stays until run dismisses it after
        // success or onPostExecute dismisses it on failure.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The file work runs on a background thread and reads selectedposition, sizearray and
        // unzip_file_path as they stand when it runs.
        new Createfolder().execute();
    }


    private class Createfolder extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                BEICM_Utils.log("Poster_listEXCEp", "inside of fail  0 "+unzip_file_path);
                // When this folder is missing, the mkdirs calls for Full_Images and Fonts below
                // create it along with them.
                if (new File(unzip_file_path).exists()) {
                    deletefolder(unzip_file_path);
                    BEICM_Utils.log("Poster_listEXCEp", "inside of fail  00 "+sizearray.size());
                    new File(unzip_file_path).mkdirs();
                }

                BEICM_Utils.log("Poster_listEXCEp", "inside of fail  1 "+sizearray.size());

                String jsonfile=unzip_file_path+"/"+"jsonformate.json";
                String imagefile=unzip_file_path + "/Full_Images/";
                String fontfile=unzip_file_path + "/Fonts/";
                if (!new File(imagefile).exists()) {
                    new File(imagefile).mkdirs();
                } else {
                    // File.delete removes a directory only when it is empty; deletefolder has
                    // already removed the files beneath it, and mkdirs leaves a directory that
                    // still exists as it is.
                    new File(imagefile).delete();
                    new File(imagefile).mkdirs();
                }
                BEICM_Utils.log("Poster_listEXCEp", "inside of fail 2   "+sizearray.size());
                if (!new File(fontfile).exists()) {
                    new File(fontfile).mkdirs();
                } else {
                    new File(fontfile).delete();
                    new File(fontfile).mkdirs();
                }

                BEICM_Utils.log("Poster_listEXCEp", "inside of fail 3  "+sizearray.size());

                //creating json file==========
                mCreateAndSaveFile(jsonfile, loadJSONFromAsset("jsonformate"));
                // An index outside sizearray, or a width or height of zero, throws, and the catch
                // below reports failure. Example: a 1080 by 1920 entry gives an ARGB_8888 bitmap
                // of 1080 × 1920 × 4 = 8,294,400 bytes.
                Bitmap bitmap = Bitmap.createBitmap(sizearray.get(selectedposition).getWidth(), sizearray.get(selectedposition).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The canvas draws straight into the bitmap, so bg.jpg is a solid white image at
                // the chosen size.
                canvas.drawColor(Color.WHITE);
                storeImage(bitmap, imagefile+ "bg.jpg");

            } catch (Exception e) {
                BEICM_Utils.log("Poster_listEXCEp", "inside of fail   "+e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.d("Poster_list" ,"inside of filish");
                // The Handler is created here on the main thread, so run executes there after 2000
                // ms.
                new Handler().postDelayed(run ,2000);
            } else {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Log.d("Poster_list" ,"inside of fail");
            }

        }

    }

}
