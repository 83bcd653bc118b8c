/*
 * Lets the user pick a background image either from the device's photos or from a list fetched
 * over the network, using two tab-like text buttons that each show their own three-column grid. On
 * creation, a background task reads image file paths from MediaStore and fills the gallery grid,
 * whose first cell is a null entry. Tapping the online tab either reuses a held response or starts
 * a task that enqueues a Retrofit request for bgimage.json. The response's images are appended to
 * a shared list that backs the online grid. A static flag set through setbgchange decides whether
 * a local bg.jpg entry sits at index 0 of that list. Close, search and selection events go to the
 * listener registered with onBG_FrgamentListener, and the adapters receive that listener when they
 * are built.
 */
package com.brilevik.makermglpub.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_BGimageList_Adapter;
import com.brilevik.makermglpub.adapter.BEICM_Onlinebgimage_Adapter;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BGImageRequest;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BgImage;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.retrofitclass.RequestAPI;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.ferfalk.simplesearchview.SimpleSearchView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BEICM_BGImage_Fragment extends Fragment implements View.OnClickListener{
    private String TAG = "BEICM_BGImage_Fragment";
    private Context context;
    private TextView bggallery;
    private ImageView bgsearchicon;
    private SimpleSearchView bgsearchView;
    public RecyclerView gallerybgrecyclerview;
    public RecyclerView onlinebgrecyclerview;
    private BEICM_BGimage_Fragment_Listener BEICMBGimage_fragment_listener;
    private TextView bgonlineimage;
    private ImageView closefragment;
    private Typeface typeface;
    /**
     * Kept so onDestroy can cancel the gallery scan.
     */
    private Loadgalleryimage loadgalleryimage;
    /**
     * Starts empty and is replaced wholesale by the MediaStore result in the background task;
     * after loadgalleryrecycleview it also holds a null at index 0.
     */
    private ArrayList<String> galleryimagepath = new ArrayList<String>();
    private SmileyLoadingView loadingView;
    /**
     * Holds the last response body; onClick checks it to choose between reusing the list and
     * fetching again, so it stays null after a failure.
     */
    private BEICM_BGImageRequest BEICMBgImageRequest;
    private BEICM_Onlinebgimage_Adapter BEICMOnlinebgimage_adapter;
    private BEICM_BGimageList_Adapter BEICMBGimageList_adapter;
    /**
     * Static, so one value is shared by every instance of this fragment; setbgchange writes it,
     * and loadonlinerecycleview and the online adapter read it.
     */
    public static boolean isbgchange;
    private ParseOnlinejson parseOnlinejson;
    /**
     * Backing list for the online grid: fetched images are appended here, with an optional local
     * bg.jpg entry kept at index 0.
     */
    private List<BEICM_BgImage> BEICMBgImages = new ArrayList<>();
    /**
     * Set only by loadGalleryImage and passed with columnIndex to the gallery adapter, which gets
     * whatever value is held when it is built.
     */
    private Cursor cursor;
    private int columnIndex;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgimage_, container, false);
        context = view.getContext();
        init(view);
        loadgalleryimage = new Loadgalleryimage();
        // The scan runs off the main thread and its onPostExecute builds the gallery grid, so init
        // must have found the views first.
        loadgalleryimage.execute();
        return view;
    }

    private void init(View view) {

        closefragment = view.findViewById(R.id.closefragment);
        bggallery = view.findViewById(R.id.bggallery);
        bgonlineimage = view.findViewById(R.id.bgonlineimage);
        bgsearchicon = view.findViewById(R.id.bgsearchicon);
        bgsearchView = view.findViewById(R.id.bgsearchView);
        gallerybgrecyclerview = view.findViewById(R.id.gallerybgrecyclerview);
        onlinebgrecyclerview = view.findViewById(R.id.onlinebgrecyclerview);

        closefragment.setOnClickListener(this);
        bggallery.setOnClickListener(this);
        bgonlineimage.setOnClickListener(this);
        bgsearchicon.setOnClickListener(this);

        //set SearchViewcolor
        bgsearchView.setSearchbackgroundColor(context.getResources().getColor(R.color.searchviewbg));
        bgsearchView.setHintTextColor(context.getResources().getColor(R.color.searchiconcolor));
        bgsearchView.setTextColor(context.getResources().getColor(R.color.searchiconcolor));
        bgsearchView.setBackIconColor(context.getResources().getColor(R.color.searchiconcolor));
        bgsearchView.setIconsColor(context.getResources().getColor(R.color.searchiconcolor));
        bgsearchView.setCursorColor(context.getResources().getColor(R.color.searchiconcolor));

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_medium.ttf");
        bgsearchView.setTextTypeface(typeface);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_medium.ttf");
        bggallery.setTypeface(typeface);
        bgonlineimage.setTypeface(typeface);

        //loading view
        loadingView =view.findViewById(R.id.loading_view);
        // Started once here; the two tasks and loadonlinerecycleview only toggle its visibility
        // afterwards.
        loadingView.start();
        loadingView.setStrokeColor(context.getResources().getColor(R.color.colorAccent));


    }
    @Override
    public void onClick(View v) {
        // The two tab buttons swap pressed and unpressed drawables and white versus muted text, so
        // one tab looks selected and only its grid is visible.
        switch (v.getId()){
            case R.id.closefragment:
                if (BEICMBGimage_fragment_listener!=null)
                    BEICMBGimage_fragment_listener.onClosefragmentcall();
                break;
            case R.id.bggallery:
                bggallery.setBackgroundResource(R.drawable.gallerybg);
                bgonlineimage.setBackgroundResource(R.drawable.onlinebgunpress);
                bggallery.setTextColor(Color.WHITE);
                bgonlineimage.setTextColor(context.getResources().getColor(R.color.galleryonlinetextcolor));
                onlinebgrecyclerview.setVisibility(View.GONE);
                gallerybgrecyclerview.setVisibility(View.VISIBLE);

                break;
            case R.id.bgonlineimage:

                bggallery.setBackgroundResource(R.drawable.gallerybgunpress);
                bgonlineimage.setBackgroundResource(R.drawable.onlinebg);
                bggallery.setTextColor(context.getResources().getColor(R.color.galleryonlinetextcolor));
                bgonlineimage.setTextColor(Color.WHITE);
                onlinebgrecyclerview.setVisibility(View.VISIBLE);
                gallerybgrecyclerview.setVisibility(View.GONE);
                // reuse the already loaded online list, otherwise fetch it
                if (BEICMBgImageRequest!=null && BEICMBgImageRequest.getBEICMBgImages().size()>0){
                    // The fetched images were already appended to BEICMBgImages, so reuse only
                    // rebuilds the adapter.
                    loadonlinerecycleview();
                }else {
                    // A new task for each fetch; the field keeps the latest so onDestroy can
                    // cancel it.
                    parseOnlinejson = new ParseOnlinejson();
                    parseOnlinejson.execute();
                }
                break;
            case R.id.bgsearchicon:

                // The search view opens here, and the listener is then told of the click.
                bgsearchView.showSearch();
                if (BEICMBGimage_fragment_listener!=null)
                    BEICMBGimage_fragment_listener.onSearchclick();
                break;
        }
    }
    /**
     * Walks dir recursively, descending into subfolders and adding paths whose name ends in
     * lowercase .jpg; listFiles gives null for an unreadable folder, which the check skips.
     * Example: dir/a.jpg and dir/sub/b.JPG add only dir/a.jpg.
     */
    private void load_image_files(File dir) {
        File[] files = dir.listFiles();
        if(files != null) {
            for(int i=0;i<files.length;i++){
                if(files[i].isDirectory())
                    load_image_files(files[i]);
                else if(files[i].getName().endsWith(".jpg"))
                    galleryimagepath.add(files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Marks the gallery tab selected and shows the loading view, reads paths in the background,
     * then shows the gallery grid; if cancelled first, onPostExecute does not run.
     */
    private class Loadgalleryimage extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bggallery.setBackgroundResource(R.drawable.gallerybg);
            bgonlineimage.setBackgroundResource(R.drawable.onlinebgunpress);
            bggallery.setTextColor(Color.WHITE);
            bgonlineimage.setTextColor(context.getResources().getColor(R.color.galleryonlinetextcolor));
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is assigned on the worker thread and read in onPostExecute, which AsyncTask
            // runs after this returns.
            galleryimagepath = getAllShownImagesPath(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingView.setVisibility(View.GONE);
            onlinebgrecyclerview.setVisibility(View.GONE);
            gallerybgrecyclerview.setVisibility(View.VISIBLE);
            loadgalleryrecycleview();
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Queries thumbnail ids sorted by image_id and keeps the cursor and its _ID column index in
     * fields for the gallery adapter.
     */
    private void loadGalleryImage() {

        String[] projection = {MediaStore.Images.Thumbnails._ID};
        cursor = getActivity().managedQuery(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, "image_id");
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
    }

    /**
     * Returns the DATA column of every external image whose MIME type matches one of the three
     * arguments; sortOrder is null, so the provider's default order is used, and an empty store
     * gives an empty list.
     */
    private ArrayList<String> getAllShownImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        ArrayList<String> listOfAllImages = new ArrayList<String>();
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Three placeholders joined by or and bound in order to whereArgs; a PNG row, for example,
        // matches through the second argument.
        final String whereCondition = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        final String[] whereArgs = {"image/jpeg", "image/png","image/jpg"};


        // This local cursor is separate from the cursor field handed to the gallery adapter.
        cursor = activity.getContentResolver().query(uri,columns,whereCondition,whereArgs,null);
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // moveToNext starts before the first row, so each row is read once.
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            listOfAllImages.add(absolutePathOfImage);
        }
        return listOfAllImages;
    }

    private void loadgalleryrecycleview() {

        BEICM_Utils.log(TAG,"size of galleryimagepath:"+galleryimagepath.size());
        // Position 0 is the adapter's camera tile, so it gets an empty entry ahead of the pictures.
        galleryimagepath.add(0, null);
        BEICMBGimageList_adapter = new BEICM_BGimageList_Adapter(context,galleryimagepath,BEICMBGimage_fragment_listener,cursor,columnIndex);
        // Three columns per row; the adapter gets the listener and cursor values held at this
        // call.
        gallerybgrecyclerview.setLayoutManager(new GridLayoutManager(context,3));
        gallerybgrecyclerview.setAdapter(BEICMBGimageList_adapter);

    }

    private void getonlinejsonfile() {

        Call<BEICM_BGImageRequest> bgImageCall= RequestAPI.getrequextinterface().getBgimagejson("bgimage.json");

        // enqueue returns at once, and Retrofit on Android runs callbacks on the main thread, so
        // onResponse may update views even though ParseOnlinejson calls this from a worker thread.
        bgImageCall.enqueue(new Callback<BEICM_BGImageRequest>() {
            @Override
            public void onResponse(Call<BEICM_BGImageRequest> call, Response<BEICM_BGImageRequest> response) {
                BEICMBgImageRequest = response.body();
                BEICM_Utils.log(TAG,"inside responce:"+response.body());
                // An error status has no body; it is left as a failure is.
                if (BEICMBgImageRequest == null) {
                    return;
                }
                // addAll appends, so an entry already present, such as a bg.jpg entry added by
                // setbgchange, stays ahead of the fetched images.
                BEICMBgImages.addAll(BEICMBgImageRequest.getBEICMBgImages());
                loadonlinerecycleview();
            }

            @Override
            public void onFailure(Call<BEICM_BGImageRequest> call, Throwable t) {
                // Only logs: the held response and the grid are unchanged, and the loading view is
                // not hidden here.
                BEICM_Utils.log(TAG,"inside fail"+t.getMessage());

            }
        });
    }

    /**
     * Reads element 0 only when the list has one; an empty list shows an empty grid, or only the
     * local bg.jpg entry.
     */
    private void loadonlinerecycleview() {
        BEICM_Utils.log(TAG,"inside of loadonlinerecyclerview:"+ BEICMBgImages.size());
        // Example: with the flag true and a first item ending in /tree.jpg, getName gives
        // tree.jpg, so the local entry is prepended; a first item already named bg.jpg adds
        // nothing, so repeated calls do not stack entries.
        if (isbgchange && (BEICMBgImages.isEmpty() || !new File(BEICMBgImages.get(0).getImageurl()).getName().equals("bg.jpg"))){
            // The path is external storage, then appfolder_name, then unzipfilename, then
            // Full_Images/bg.jpg, all taken from string resources; the file's existence is not
            // checked.
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.appfolder_name);
            String folderpathUnzip = folderPath + File.separator + context.getString(R.string.unzipfilename);
            String bgpath = folderpathUnzip + "/Full_Images/";

            BEICM_BgImage model = new BEICM_BgImage();
            model.setImageurl(bgpath+"bg.jpg");
            BEICMBgImages.add(0,model);
        }

        // A fresh adapter on each call, built with the current flag; later flag changes reach it
        // through setbgchange.
        BEICMOnlinebgimage_adapter = new BEICM_Onlinebgimage_Adapter(context, BEICMBgImages,BEICMBGimage_fragment_listener,isbgchange);
        GridLayoutManager manager = new GridLayoutManager(context,3);
        onlinebgrecyclerview.setLayoutManager(manager);
        onlinebgrecyclerview.setAdapter(BEICMOnlinebgimage_adapter);
        // Hides the spinner both for a reused list and for a fresh response.
        loadingView.setVisibility(View.GONE);

    }

    /**
     * The adapters receive this value when built, so setting it after a grid exists does not
     * change that grid's adapter.
     */
    public void onBG_FrgamentListener(BEICM_BGimage_Fragment_Listener bgimageFragmentListener) {
        BEICMBGimage_fragment_listener = bgimageFragmentListener;
    }

    /**
     * Reads assets/<jsonFileName>.json (bgimage opens bgimage.json) into a buffer sized by
     * available() in one read, decodes it as UTF-8, and returns null on IOException.
     */
    public String loadJSONFromAsset(String jsonFileName) {
        String json = null;
        try {

            InputStream is = getActivity().getAssets().open(jsonFileName + ".json");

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

    /**
     * Marks the online tab selected and shows the spinner, then only enqueues the request;
     * onPostExecute therefore runs before the response, and loadonlinerecycleview hides the
     * spinner.
     */
    private class ParseOnlinejson extends AsyncTask<View,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bggallery.setBackgroundResource(R.drawable.gallerybgunpress);
            bgonlineimage.setBackgroundResource(R.drawable.onlinebg);
            bggallery.setTextColor(context.getResources().getColor(R.color.galleryonlinetextcolor));
            bgonlineimage.setTextColor(Color.WHITE);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(View... view) {
            getonlinejsonfile();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Keeps the local bg.jpg entry at index 0 exactly when isbgchange is true. Three cases apply.
     * An empty list becomes a single bg.jpg entry. A true flag with a different first item gets
     * the entry prepended. A false flag removes index 0 only when it is the bg.jpg entry.
     */
    public void setbgchange(Boolean isbgchange) {

        BEICM_BGImage_Fragment.isbgchange = isbgchange;
        // With a true flag, this branch takes the empty list, so the next branch calls get(0) only
        // on a non-empty list; a false flag short-circuits before get(0).
        if (isbgchange && BEICMBgImages.size()<=0){
            // Replaces the list object instead of clearing it, so references taken earlier keep
            // the old list.
            BEICMBgImages = new ArrayList<>();
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.appfolder_name);
            String folderpathUnzip = folderPath + File.separator + context.getString(R.string.unzipfilename);
            String bgpath = folderpathUnzip + "/Full_Images/";
            BEICM_BgImage model = new BEICM_BgImage();
            model.setImageurl(bgpath+"bg.jpg");
            BEICMBgImages.add(0,model);
        }else if (isbgchange && !new File(BEICMBgImages.get(0).getImageurl()).getName().equals("bg.jpg")){
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.appfolder_name);
            String folderpathUnzip = folderPath + File.separator + context.getString(R.string.unzipfilename);
            String bgpath = folderpathUnzip + "/Full_Images/";

            BEICM_BgImage model = new BEICM_BgImage();
            model.setImageurl(bgpath+"bg.jpg");
            BEICMBgImages.add(0,model);
        }else if (!isbgchange && !BEICMBgImages.isEmpty() && new File(BEICMBgImages.get(0).getImageurl()).getName().equals("bg.jpg")){
            BEICMBgImages.remove(0);
        }
        // Null until the online grid has been built once; until then only the list and the static
        // flag change.
        if (BEICMOnlinebgimage_adapter!=null){
            BEICM_Onlinebgimage_Adapter.ischange = isbgchange;
            BEICMOnlinebgimage_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        BEICM_Utils.log(TAG,"inside of onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        BEICM_Utils.log(TAG,"inside of onDestroy");
        super.onDestroy();
        // cancel(true) may interrupt doInBackground and keeps onPostExecute from running, so the
        // task does not update this destroyed fragment's views.
        if (loadgalleryimage != null){
            loadgalleryimage.cancel(true);
        }
        if (parseOnlinejson!=null){
            parseOnlinejson.cancel(true);
        }
    }


}
