/*
 * A fragment for adjusting a background image, which never changes the image itself and instead
 * forwards every choice to a BEICM_BGFilterListener. On view creation it decodes the image path
 * given in its arguments and builds filter thumbnails on a background thread for a horizontal
 * list. It also offers brightness, contrast and saturation sliders whose positions are turned into
 * numeric values. Two tabs switch between the thumbnail list and the slider panel. The listener
 * must be set through onBGImagechangeListener before the view is created, because the thumbnail
 * adapter is given the listener reference held at that moment.
 */
package com.brilevik.makermglpub.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_ThumbnailsAdapter;
import com.brilevik.makermglpub.interfaces.BEICM_BGFilterListener;
import com.brilevik.makermglpub.utilclasses.BEICM_SpacesItemDecoration;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles tab and button clicks, slider changes and thumbnail selection, and sends each of them on
 * to the single listener field.
 */
public class BEICM_BGImage_Filter_Fragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BEICM_ThumbnailsAdapter.ThumbnailsAdapterListener {
    private String TAG = "BEICM_BGImage_Filter_Fragment";
    private Context context;
    private ImageView bgfilterclose;
    private Bitmap bgbitmap;
    private CardView editimageclick;
    private CardView filterimagesclick;
    private String bgpath;
    /**
     * Stays null until onBGImagechangeListener is called, so every callback checks it and does
     * nothing while it is null.
     */
    private BEICM_BGFilterListener BEICMBgFilterListener;
    private RecyclerView filterrecyclerview;
    private BEICM_ThumbnailsAdapter mAdapter;
    private List<ThumbnailItem> thumbnailItemList;
    private SeekBar seekbar_brightness, seekbar_contrast, seekbar_saturation;
    private LinearLayout editview;
    private CardView btn_Reset;

    private LinearLayout lin_filter_indicator, lin_edit_indicator;
    private LinearLayout lin_filter, lin_edit;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bgimage_filter, container, false);
        // The context is kept from the root view and is later read on the thumbnail thread for
        // strings and the filter pack.
        context = rootView.getContext();


        // init must run first, since setUpForEditView and setUpFilterview use the views it looks
        // up.
        init(rootView);
        setUpForEditView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bgpath = bundle.getString("Bgimagepath");
            BEICM_Utils.log(TAG,"inside of progress:"+bgpath);
        }

        // A missing, empty or all-whitespace path leaves bgbitmap null, and prepareThumbnail then
        // returns without adding anything, so the list stays empty.
        if(bgpath!=null && !bgpath.trim().equals("")){
            // A sample size of 1 decodes the image at full resolution.
            bgbitmap =  getBitmapFromLocalPath(bgpath,1);
        }
        setUpFilterview();
        return rootView;
    }

    private void setUpForEditView() {

        // Brightness runs 0..200 from 100, which onProgressChanged maps to -100..100 starting at
        // 0.
        seekbar_brightness.setMax(200);
        seekbar_brightness.setProgress(100);

        // Contrast runs 0..20 from 0, which maps to 1.0..3.0 starting at 1.0.
        seekbar_contrast.setMax(20);
        seekbar_contrast.setProgress(0);

        // Saturation runs 0..30 from 10, which maps to 0.0..3.0 starting at 1.0.
        seekbar_saturation.setMax(30);
        seekbar_saturation.setProgress(10);

        // Listeners are attached after the defaults are set, so the setup sends no change events.
        // It runs once, when the view is made, so the edit tab keeps the user's adjustments.
        seekbar_brightness.setOnSeekBarChangeListener(this);
        seekbar_contrast.setOnSeekBarChangeListener(this);
        seekbar_saturation.setOnSeekBarChangeListener(this);



    }

    private void setUpFilterview() {
        thumbnailItemList = new ArrayList<>();
        // The adapter receives the listener reference held now, so a listener set after this line
        // is never seen by the adapter.
        mAdapter = new BEICM_ThumbnailsAdapter(context, thumbnailItemList, BEICMBgFilterListener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterrecyclerview.setLayoutManager(mLayoutManager);
        filterrecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Converts 8dp to pixels for the current screen and truncates the result, so a density of
        // 2.0 gives 16 px of spacing.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        filterrecyclerview.addItemDecoration(new BEICM_SpacesItemDecoration(space));
        filterrecyclerview.setAdapter(mAdapter);
        prepareThumbnail(bgbitmap);
    }

    private void init(View rootView) {
        filterimagesclick = rootView.findViewById(R.id.filterimagesclick);
        editimageclick = rootView.findViewById(R.id.editimageclick);
        bgfilterclose = rootView.findViewById(R.id.bgfilterclose);
        seekbar_brightness = rootView.findViewById(R.id.seekbar_brightness);
        seekbar_contrast = rootView.findViewById(R.id.seekbar_contrast);
        seekbar_saturation = rootView.findViewById(R.id.seekbar_saturation);
        filterrecyclerview = rootView.findViewById(R.id.filterrecyclerview);
        editview = rootView.findViewById(R.id.editview);
        btn_Reset = rootView.findViewById(R.id.btn_Reset);

        lin_filter = rootView.findViewById(R.id.lin_filter);
        lin_edit = rootView.findViewById(R.id.lin_edit);
        lin_filter_indicator = rootView.findViewById(R.id.lin_filter_indicator);
        lin_edit_indicator = rootView.findViewById(R.id.lin_edit_indicator);

        lin_filter.setOnClickListener(this);
        lin_edit.setOnClickListener(this);


        btn_Reset.setOnClickListener(this);
        bgfilterclose.setOnClickListener(this);
    }



    /**
     * Builds the filter thumbnails on a new thread. Each call starts another thread that clears
     * the shared ThumbnailsManager state; the adapter's list is replaced on the UI thread.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            public void run() {
                Bitmap thumbImage;

                // This guards the decode-failure case, where bgbitmap is null.
                if(bitmap == null){
                    return;
                }

                thumbImage = bitmap;

                ThumbnailsManager.clearThumbs();

                // add filter for original image
                ThumbnailItem ThumbnailItem = new ThumbnailItem();
                ThumbnailItem.image = thumbImage;
                // This first item has no filter, so it stands for the unchanged image under the
                // "normal" label.
                ThumbnailItem.filterName = context.getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(ThumbnailItem);

                // add all the filters
                List<Filter> filters = FilterPack.getFilterPack(context);

                for (Filter filter : filters) {
                    ThumbnailItem thumbnailItem = new ThumbnailItem();
                    thumbnailItem.image = thumbImage;
                    thumbnailItem.filter = filter;
                    thumbnailItem.filterName = filter.getName();
                    ThumbnailsManager.addThumb(thumbnailItem);
                }

                // The thumbnails are made on this background thread; the adapter's list is
                // refilled and the adapter told together on the UI thread.
                final List<ThumbnailItem> thumbs = new ArrayList<>(ThumbnailsManager.processThumbs(context));

                // getActivity is null once the fragment is detached, and the finished thumbnails
                // are then discarded.
                if(getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's list is changed only here on the UI thread, so the
                        // RecyclerView never reads it while it is half filled.
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){


            // The edit tab hides the thumbnail list, shows the slider panel and gives the edit tab
            // the accent colour, while the filter tab is greyed out.
            case R.id.lin_edit:
                filterrecyclerview.setVisibility(View.GONE);
                editview.setVisibility(View.VISIBLE);
                lin_edit_indicator.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                lin_filter_indicator.setBackgroundColor(context.getResources().getColor(R.color.layertextcolor));
                filterimagesclick.setCardBackgroundColor(context.getResources().getColor(R.color.layertextcolor));
                editimageclick.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                break;
            // This is the mirror image of the edit tab case: the list is shown, the panel is
            // hidden and the two tabs swap colours.
            case R.id.lin_filter:
                filterrecyclerview.setVisibility(View.VISIBLE);
                editview.setVisibility(View.GONE);
                lin_filter_indicator.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                lin_edit_indicator.setBackgroundColor(context.getResources().getColor(R.color.layertextcolor));
                filterimagesclick.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                editimageclick.setCardBackgroundColor(context.getResources().getColor(R.color.layertextcolor));
                break;


            // Closing and resetting are both left to the listener, which does nothing here if it
            // is not set.
            case R.id.bgfilterclose:
                if(BEICMBgFilterListener!=null) {
                    BEICMBgFilterListener.onClosefragmentcall();
                }
                break;
            case R.id.btn_Reset:
                if (BEICMBgFilterListener != null) {
                    BEICMBgFilterListener.onReset();
                }
                break;


        }
    }

    /**
     * The sliders already have listeners, so each slider whose value actually changes sends its
     * default (0, 1.0, 1.0) to the listener through onProgressChanged.
     */
    public void resetControls() {
        seekbar_brightness.setProgress(100);
        seekbar_contrast.setProgress(0);
        seekbar_saturation.setProgress(10);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code, such as those from resetControls, are
        // forwarded the same way as drags.
        if (BEICMBgFilterListener != null) {
            if (seekBar.getId() == R.id.seekbar_brightness) {
                // This centres the range on zero, so progress 150 gives +50 and progress 0 gives
                // -100.
                BEICMBgFilterListener.onBrightnessChanged(progress - 100);
            }

            if (seekBar.getId() == R.id.seekbar_contrast) {
                // Progress 5 gives 0.1 * 15 = 1.5, and progress 0 gives 1.0.
                BEICMBgFilterListener.onContrastChanged(.10f * (10 + progress));
            }
            if (seekBar.getId() == R.id.seekbar_saturation) {
                // Progress 10 gives 1.0, and progress 0 gives 0.0.
                BEICMBgFilterListener.onSaturationChanged(.10f * progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // onEditStarted and onEditCompleted mark the start and end of each slider drag, with the
        // value changes arriving in between.
        if (BEICMBgFilterListener != null) {
            BEICMBgFilterListener.onEditStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (BEICMBgFilterListener != null) {
            BEICMBgFilterListener.onEditCompleted();
        }
    }

    @Override
    public void onFilterSelected(Filter filter) {
        if (BEICMBgFilterListener != null) {
            BEICMBgFilterListener.onFilterSelected(filter);
        }
    }

    /**
     * Must be called before the view is created if thumbnail taps are to reach this listener
     * through the adapter.
     */
    public void onBGImagechangeListener(BEICM_BGFilterListener BEICMBgFilterListener) {
        this.BEICMBgFilterListener = BEICMBgFilterListener;
    }

    /**
     * Returns a bitmap given a path to its local file location,
     * or null if it cannot be decoded.
     */
    public static Bitmap getBitmapFromLocalPath(String path, int sampleSize) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and any exception
        // thrown is caught, so both failures end in a null result.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
        }
        return null;
    }


}
