/*
 * Builds a horizontal list of vector stickers from a fixed JSON asset. onCreateView runs init,
 * then AddStickerRecycler, which resets the shared static list and calls refresh_list to parse
 * each entry of "offline_svg_icons.json" into an SVGStickerList holding an SVGSticker and its
 * colour paths. It then hands the list, the click listener and the folder name to the adapter. The
 * listener must be registered through onSVgStickerChangeListener before the view is created,
 * because it is read only when the adapter is built. The folder name goes only to the adapter and
 * does not pick the JSON file.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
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
import com.brilevik.makermglpub.adapter.BEICM_SVGSticker_ListAdapter;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.svgstickerlistmodelclass.SVGStickerList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment keeps a non-default constructor; the folder
 * name it takes is kept in the arguments too, so an instance rebuilt through the empty constructor
 * takes it back in onAttach.
 */
@SuppressLint("ValidFragment")
public class BEICM_SVG_Stickers_List_FragmentOffline extends Fragment {

    private String TAG = "SVg_Litt_Fragment";
    SVGStickerList model;
    private Context context;
    private RecyclerView clipartstickerrecyclerview;
    private BEICM_SVGSticker_ListAdapter BEICMSvgSticker_listAdapterOffline;
    private BEICM_StickerClickListener BEICMStickerClickListener;
    private Typeface typeface;
    /**
     * Static, so every instance of this fragment sees the same field. AddStickerRecycler swaps in
     * a new list before filling it, so the adapter it builds gets only that call's entries.
     */
    private static List<SVGStickerList> BEICMSvgStickerList = new ArrayList<>();
    private SVGSticker BEICMSvgSticker;
    private Path path = null;
    /**
     * Scratch field for parsing, replaced for every sticker entry in refresh_list.
     */
    private List<Path> colorpathList = new ArrayList<>();

    private String foldername;

    /**
     * The name goes both in the field and in the arguments, so it survives a rebuild through the
     * empty constructor.
     */
    public BEICM_SVG_Stickers_List_FragmentOffline(String foldername) {
        this.foldername = foldername;
        Bundle arguments = new Bundle();
        arguments.putString("foldername", foldername);
        setArguments(arguments);
    }


    public BEICM_SVG_Stickers_List_FragmentOffline() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field is null only when this instance came from the empty constructor, so the name
        // is taken from the arguments that the other constructor set.
        if (foldername == null) {
            foldername = getArguments().getString("foldername");
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svg__list_, container, false);

        // Must be set before init and AddStickerRecycler, since the font and the JSON asset are
        // both read through this context.
        context = rootView.getContext();

        init(rootView);


        try {
            // The IOException is only logged, and the view is returned even if no adapter was set.
            AddStickerRecycler(foldername);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return rootView;
    }


    private void init(View rootView) {

        clipartstickerrecyclerview = rootView.findViewById(R.id.clipartstickerrecyclerview);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "rubik_medium.ttf");


    }

    /**
     * Stored only, and read when AddStickerRecycler builds the adapter, so a listener set after
     * that does not reach the current adapter.
     */
    public void onSVgStickerChangeListener(BEICM_StickerClickListener BEICMStickerClickListener) {
        this.BEICMStickerClickListener = BEICMStickerClickListener;


    }


    public void AddStickerRecycler(String foldername) throws IOException {
        BEICMSvgStickerList = new ArrayList<>();

        // Horizontal and not reversed, so the first parsed entry is shown at the left.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        clipartstickerrecyclerview.setLayoutManager(layoutManager);

        clipartstickerrecyclerview.setItemAnimator(new DefaultItemAnimator());


        // Parses synchronously on the calling thread, so the list is full before the adapter gets
        // it.
        refresh_list();


        BEICMSvgSticker_listAdapterOffline = new BEICM_SVGSticker_ListAdapter(getActivity(), BEICMSvgStickerList, BEICMStickerClickListener,foldername);
        clipartstickerrecyclerview.setAdapter(BEICMSvgSticker_listAdapterOffline);

    }

    /**
     * Reads the whole asset named filename plus ".json" (for example "offline_svg_icons" opens
     * "offline_svg_icons.json"). It sizes the buffer from available() and decodes it as UTF-8. It
     * returns null when opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename+".json");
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


    public void refresh_list() {


        // The outer catch covers a root that does not parse or has no "SVGStickerList" array; then
        // nothing is added and the list stays empty.
        try {

            String data = loadJSONFromAsset("offline_svg_icons");

            JSONObject rootObject = new JSONObject(data);

            JSONArray stickerArray = rootObject.getJSONArray("SVGStickerList");

            int len = stickerArray.length();

            for (int i = 0; i < len; i++) {

                // A per-entry catch, so one bad entry is skipped and the rest are kept. If entry 3
                // of 6 lacks "zindex", entries 0–2 and 4–5 are added.
                try {
                    JSONObject stickerEntry = stickerArray.getJSONObject(i);

                    // A new model for each entry is needed because the list keeps references, not
                    // copies.
                    model = new SVGStickerList();
                    model.setDownloadurl(stickerEntry.getString("Downloadurl"));
                    model.setImageurl(stickerEntry.getString("Imageurl"));

                    JSONObject object = stickerEntry.getJSONObject("SVGSticker");

                    BEICMSvgSticker = new SVGSticker();

                    // Every key read here is required; a missing key throws JSONException and
                    // drops the whole entry. Opacity and rotation are read as ints, position and
                    // size as doubles.
                    BEICMSvgSticker.setImage(object.getString("image"));
                    BEICMSvgSticker.setPositionX(object.getDouble("positionX"));
                    BEICMSvgSticker.setPositionY(object.getDouble("positionY"));
                    BEICMSvgSticker.setWidth(object.getDouble("width"));
                    BEICMSvgSticker.setHeight(object.getDouble("height"));
                    BEICMSvgSticker.setOpacity(object.getInt("opacity"));
                    BEICMSvgSticker.setRotation(object.getInt("rotation"));

                    JSONArray array = object.getJSONArray("paths");


                    // A new list for each sticker, so stickers never share a path list.
                    colorpathList = new ArrayList<>();


                    for (int k = 0; k < array.length(); k++) {
                        JSONObject pathObject = array.getJSONObject(k);
                        path = new Path();
                        // Each path keeps its id and fill colour as plain strings.
                        path.setId(pathObject.getString("id"));
                        path.setFillcolor(pathObject.getString("fillcolor"));

                        colorpathList.add(path);
                    }


                    BEICMSvgSticker.setpaths(colorpathList);
                    // zindex and invisibility are read after the paths, so their absence still
                    // drops the entry even though the paths were already parsed.
                    BEICMSvgSticker.setZindex(object.getInt("zindex"));
                    BEICMSvgSticker.setInVisibility(object.getBoolean("invisibility"));


                    model.setSVGSticker(BEICMSvgSticker);

                    // Reached only when every field above parsed, so the list never holds a
                    // half-filled model.
                    BEICMSvgStickerList.add(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
