/*
 * Shows an opacity slider for the selected image sticker and reports changes to the listener set
 * through onImagestickerchnagelistener. The starting value comes from the "opacity" argument.
 * While the user drags, each value is held to at least 10 and sent through onopacitychange, and on
 * release onOpacityChangefinish gets the last value. The close button runs the activity's back
 * action and then tells the unselect listener to drop the sticker selection.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

/**
 * <p/>
 * setting dialog for image sticker when we choose to set to transparency
 */
public class BEICM_ImageSticker_Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private String  TAG = "ImageStickerFrgament";
    /**
     * The slider's current value, from 10 to 100 once the user has dragged; before that it is the
     * argument value, or 0 when no arguments were set.
     */
    private int opacity;
    private ImageView closeimageopacityview;
    private SeekBar imageopacityseekbar;
    private BEICM_UnselectStickerListener BEICMUnselectStickerListener;
    private TextView opacitytext;
    /**
     * True only between start and stop of a touch, so the setProgress in init, which happens
     * before any touch, sends nothing to the listener.
     */
    private boolean starttouchseekbar = false;

    public BEICM_ImageSticker_Fragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public BEICM_ImageSticker_Fragment(BEICM_UnselectStickerListener BEICMUnselectStickerListener) {
        this.BEICMUnselectStickerListener = BEICMUnselectStickerListener;
    }

    /**
     * A panel the system recreates through the empty constructor takes the listener from its host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (BEICMUnselectStickerListener == null) {
            BEICMUnselectStickerListener = (BEICM_UnselectStickerListener) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_sticker_, container, false);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // getInt returns 0 when the bundle has no "opacity" key.
            opacity = bundle.getInt("opacity");
            BEICM_Utils.log(TAG, "inside of progress:" + opacity);
        }

        //init view
        init(view);

        return view;
    }

    private void init(View view) {
        imageopacityseekbar = view.findViewById(R.id.imagestickeropacity);
        closeimageopacityview = view.findViewById(R.id.closeimageopacityview);
        opacitytext = view.findViewById(R.id.opacity);
        imageopacityseekbar.setOnSeekBarChangeListener(this);
        imageopacityseekbar.setMax(100);

        imageopacityseekbar.setProgress(opacity);
        opacitytext.setText(opacity + "");

        closeimageopacityview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close opacity layout
                getActivity().onBackPressed();
                // The panel is popped before the sticker is unselected.
                BEICMUnselectStickerListener.unSelectSticker();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (starttouchseekbar == true) {
            // Dragging to 4 snaps the bar back to 10, and the listener and the label both receive
            // 10.
            if (progress <= 10) {
                seekBar.setProgress(10);
                opacity = 10;
                if (onImagestickelistener != null) {
                    onImagestickelistener.onopacitychange(opacity);
                }
                opacitytext.setText(opacity + "");
            } else {
                opacity = progress;

                if (onImagestickelistener != null) {
                    onImagestickelistener.onopacitychange(opacity);
                }
                opacitytext.setText(opacity + "");
            }
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        starttouchseekbar = true;

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        starttouchseekbar = false;
        // Sends the last value, which is the starting value if the drag never changed progress.
        if (onImagestickelistener != null) {
            onImagestickelistener.onOpacityChangefinish(opacity);
        }
    }

    /**
     * Null until onImagestickerchnagelistener is called, so every use checks for null first.
     */
    OnImagestickelistener onImagestickelistener;

    public interface OnImagestickelistener {
        void onopacitychange(int transparency);

        void onOpacityChangefinish(int transparency);

    }

    public void onImagestickerchnagelistener(OnImagestickelistener onImagestickelistener) {
        this.onImagestickelistener = onImagestickelistener;
    }
}
