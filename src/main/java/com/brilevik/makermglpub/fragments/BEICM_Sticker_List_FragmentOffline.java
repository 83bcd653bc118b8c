/*
 * Builds a horizontal list of image stickers from the asset folder "stickers/<foldername>". The
 * first row is a gallery entry pointing at a raw resource. It is followed by one row per file in
 * that folder, and every such row shares one Imagesticker with fixed placement values. The folder
 * name is kept in the arguments and restored in onAttach, as in the vector sticker list. The click
 * listener has to be set before onCreateView, because it is passed in only when the adapter is
 * created.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_Clipartsticker_ListAdapter;
import com.brilevik.makermglpub.clipartstickerlistmodelclass.BEICM_ClipartStickerList;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lint check is suppressed because of the non-default constructor; an instance rebuilt through
 * the empty constructor takes its folder name back from the arguments in onAttach.
 */
@SuppressLint("ValidFragment")
public class BEICM_Sticker_List_FragmentOffline extends Fragment {

    private String TAG = "SVg_Litt_Fragment";
    BEICM_ClipartStickerList model;
    private Context context;
    private RecyclerView clipartstickerrecyclerview;
    private BEICM_Clipartsticker_ListAdapter clipartsticker_listAdapter;
    private BEICM_StickerClickListener BEICMStickerClickListener;
    /**
     * Static and shared by all instances; AddStickerRecycler replaces it with a fresh list each
     * time it runs.
     */
    private static List<BEICM_ClipartStickerList> BEICMClipartStickerLists = new ArrayList<>();
    private SmileyLoadingView loadingView;
    private TextView svgstickerclick;
    private Imagesticker BEICMImagesticker;
    /**
     * Filled by getImage and read by index in AddStickerRecycler's loop.
     */
    String[] stickerfiles;

    private String foldername;

    /**
     * Stores the folder name in the arguments too, so an instance rebuilt through the empty
     * constructor can recover it.
     */
    public BEICM_Sticker_List_FragmentOffline(String foldername) {
        this.foldername = foldername;
        Bundle arguments = new Bundle();
        arguments.putString("foldername", foldername);
        setArguments(arguments);
    }


    public BEICM_Sticker_List_FragmentOffline() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an instance made through the empty constructor has a null name here; it then relies
        // on the arguments that the other constructor set.
        if (foldername == null) {
            foldername = getArguments().getString("foldername");
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svg__list_, container, false);

        // Taken from the inflated view before init, which needs it for the loading view's colour.
        context = rootView.getContext();

        init(rootView);


        try {

            // An IOException from listing the asset folder is only logged; the view is still
            // returned.
            AddStickerRecycler(foldername);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rootView;
    }


    private void init(View rootView) {

        clipartstickerrecyclerview = rootView.findViewById(R.id.clipartstickerrecyclerview);
        svgstickerclick = rootView.findViewById(R.id.svgsticker);
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setStrokeColor(context.getResources().getColor(R.color.colorAccent));


    }

    public void onSVgStickerChangeListener(BEICM_StickerClickListener BEICMStickerClickListener) {
        this.BEICMStickerClickListener = BEICMStickerClickListener;


    }


    public void AddStickerRecycler(String name) throws IOException {

        // A fresh list, so a repeated call does not append to an earlier one.
        BEICMClipartStickerLists = new ArrayList<>();

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        clipartstickerrecyclerview.setLayoutManager(layoutManager);

        clipartstickerrecyclerview.setItemAnimator(new DefaultItemAnimator());


        String path = "android.resource://" + getActivity().getPackageName() + "/raw/" + "img_gallery_for_list.png";


        BEICM_ClipartStickerList Model = new BEICM_ClipartStickerList();
        Model.setImageurl(path);
        // Inserted at index 0, so the gallery entry is always the first row, even when the folder
        // is empty.
        BEICMClipartStickerLists.add(0, Model);


        // A single object that every file row below references. A change made to it through one
        // row is seen by all of them.
        BEICMImagesticker = new Imagesticker();

        BEICMImagesticker.setImage("demo1.png");
        BEICMImagesticker.setPositionX(414.38);
        BEICMImagesticker.setPositionY(886.985);
        BEICMImagesticker.setWidth(811.04);
        BEICMImagesticker.setHeight(600.337);
        BEICMImagesticker.setOpacity(100.0);
        BEICMImagesticker.setZindex(0);
        BEICMImagesticker.setRotation(0);
        BEICMImagesticker.setInVisibility(false);


        // getImage reruns the asset listing on every loop check and also resets the stickerfiles
        // field, which the loop body indexes; an empty or missing folder adds no rows beyond the
        // gallery entry.
        for (int k = 0; k < getImage(getActivity(),name).size(); k++) {
            // Each row's image URL is just the file name, for example "a.png". The folder name
            // reaches the adapter separately as its last argument.
            model = new BEICM_ClipartStickerList();

            model.setImageurl(stickerfiles[k]);
            model.setBEICMImagesticker(BEICMImagesticker);
            BEICMClipartStickerLists.add(model);


        }

        // The adapter receives the list, the listener held at this moment, and the folder name.
        clipartsticker_listAdapter = new BEICM_Clipartsticker_ListAdapter(getActivity(), BEICMClipartStickerLists, BEICMStickerClickListener, name);
        clipartstickerrecyclerview.setAdapter(clipartsticker_listAdapter);

    }


    /**
     * Side effect: stores the file names in stickerfiles, which AddStickerRecycler reads by index.
     */
    private List<String> getImage(Context context,String name) throws IOException {


        // AssetManager.list returns the entry names inside the folder, without the folder prefix.
        // For the name "abc", it lists "stickers/abc".
        stickerfiles = context.getAssets().list("stickers"+"/"+name);


        // Arrays.asList gives a fixed-size view backed by the same array, so its size matches
        // stickerfiles.
        return Arrays.asList(stickerfiles);
    }





}
