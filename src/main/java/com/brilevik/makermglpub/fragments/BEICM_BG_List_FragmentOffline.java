/*
 * Shows a horizontal list of background choices built from files bundled with the app.
 * onCreateView inflates the layout and init finds the list view. The list is then filled with a
 * leading entry pointing at a raw img_gallery_for_list.png resource, followed by one entry for
 * each name under assets/backgrounds. The adapter receives the list, the registered listener, the
 * static isbgchange flag and that leading entry.
 */
package com.brilevik.makermglpub.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_BG_ListAdapterOffline;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BgImage;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BEICM_BG_List_FragmentOffline  extends Fragment implements View.OnClickListener {

    private String TAG = "SVg_Litt_Fragment";
    private Context context;
    private RecyclerView clipartstickerrecyclerview;
    private BEICM_BGimage_Fragment_Listener BEICMBGimage_fragment_listener;
    private Typeface typeface;

    String backgrounds[];
    private BEICM_BG_ListAdapterOffline BEICMBg_listAdapterOffline;
    BEICM_BgImage model;

    /**
     * Static and separate from the flag in BEICM_BGImage_Fragment; it is read here only when the
     * adapter is built.
     */
    public static boolean isbgchange;

    private List<BEICM_BgImage> BEICMBgImages = new ArrayList<>();


    public void onBG_FrgamentListener(BEICM_BGimage_Fragment_Listener bgimageFragmentListener) {
        this.BEICMBGimage_fragment_listener = bgimageFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_list_, container, false);
        context = view.getContext();
        init(view);

        // If listing the assets fails, the exception is printed and the view is still returned,
        // with a layout manager set but no adapter.
        try {
            AddStickerRecycler();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void init(View view) {

        clipartstickerrecyclerview = view.findViewById(R.id.clipartstickerrecyclerview);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_medium.ttf");

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.closefragment)
            if (BEICMBGimage_fragment_listener!=null)
                BEICMBGimage_fragment_listener.onClosefragmentcall();
    }

    //this method init stickerlist Recycler View
    public void AddStickerRecycler() throws IOException {
        // A new list on each call, so calling this again rebuilds the list rather than appending
        // to it.
        BEICMBgImages = new ArrayList<>();
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        clipartstickerrecyclerview.setLayoutManager(layout);
        clipartstickerrecyclerview.setItemAnimator(new DefaultItemAnimator());

        String path = "android.resource//" + getActivity().getPackageName() + "/raw/" + "img_gallery_for_list"
                + ".png";

        BEICM_BgImage image = new BEICM_BgImage();
        image.setImageurl(path);

        BEICMBgImages.add(0,image);
        // The loop condition calls getImage, which fills backgrounds and returns its size, so
        // backgrounds is set before backgrounds[i] is read. Example: three files give a list of
        // four, with the leading entry at index 0.
        for (int i=0;i<(getImage(getActivity())).size();i++){
            model = new BEICM_BgImage();
            // AssetManager.list returns names relative to the backgrounds folder, so each URL
            // lacks that folder prefix.
            model.setImageurl(backgrounds[i]);
            BEICMBgImages.add(model);
        }

        BEICMBg_listAdapterOffline = new BEICM_BG_ListAdapterOffline(getActivity(), BEICMBgImages,BEICMBGimage_fragment_listener,isbgchange,image);
        clipartstickerrecyclerview.setAdapter(BEICMBg_listAdapterOffline);
    }

    /**
     * Lists assets/backgrounds, stores the array in the backgrounds field for AddStickerRecycler,
     * and returns a fixed-size list view of it.
     */
    private List<String> getImage(Context context) throws IOException {
        backgrounds = context.getAssets().list("backgrounds");
        return Arrays.asList(backgrounds);
    }
}
