/*
 * Shows one colour swatch per SVG path plus an opacity slider, and reports each choice to a
 * SelectedColor callback that the host registers through onColorClickListener. onCreateView reads
 * the "paths" JSON and "opacity" from the arguments, parses the paths into a list, then wires up
 * the slider and the swatch list. Tapping a swatch opens a colour picker whose result goes to the
 * callback and recolours that swatch. While a drag lasts the slider sends clamped opacity values,
 * and it sends a finish call when the drag ends.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_SVGImageColorAdapter;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits an SVG sticker's per-path fill colours and its opacity. The close button calls the
 * listener the constructor takes, or, for a panel the system recreates through the empty
 * constructor, the host that onAttach takes it from.
 */
@SuppressLint("ValidFragment")
public class BEICM_SVGImage_Edit_Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private RecyclerView svgimagecolorlist;
    private BEICM_SVGImageColorAdapter BEICMSvgImageColorAdapter;
    private String TAG = "SVGFrgament";
    /**
     * Filled by parse with one entry per JSON object; the adapter shows this list, and the picker
     * updates its fill colours in place.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private SeekBar opacityseekbar;
    private TextView opacitytext;
    /**
     * Range 0 to 100, taken from the "opacity" argument; it is 0 when the key is absent.
     */
    private int opacity;
    private int selectedColorvalue;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress set from code
     * outside a drag is not forwarded.
     */
    private boolean starttouchseekbar = false;
    private ImageView closesvgimageview;
    private SelectedColor selectedColor;
    private BEICM_UnselectStickerListener BEICMUnselectStickerListener;

    /**
     * Used when the system recreates the fragment; onAttach then takes the listener from the host.
     */
    public BEICM_SVGImage_Edit_Fragment() {
    }

    //constructor..
    public BEICM_SVGImage_Edit_Fragment(BEICM_UnselectStickerListener BEICMUnselectStickerListener) {

        this.BEICMUnselectStickerListener = BEICMUnselectStickerListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host only when no listener was passed in; the host must implement the
        // interface or the cast throws ClassCastException.
        if (BEICMUnselectStickerListener == null) {
            BEICMUnselectStickerListener = (BEICM_UnselectStickerListener) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_svgimage_, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String svgpaths = arguments.getString("paths");
            opacity = arguments.getInt("opacity");
            BEICM_Utils.log(TAG, "path in fragment:" + svgpaths);
            BEICM_Utils.log(TAG, "inside of progress:" + opacity);

            // svgpaths must be a JSON array of objects, each with string fields "id" and
            // "fillcolor".
            parse(svgpaths);


        }

        init(view);

        Displaysvgcolor(view);

        return view;
    }

    private void init(View view) {
        svgimagecolorlist = view.findViewById(R.id.svgimagecolorlist);
        closesvgimageview = view.findViewById(R.id.closesvgimageview);

        opacityseekbar = view.findViewById(R.id.opacityseekbar);
        opacitytext = view.findViewById(R.id.opacity);


        // Progress and text are set before the change listener is attached, so this starting value
        // reaches no callback.
        opacityseekbar.setMax(100);
        opacityseekbar.setProgress(opacity);
        opacitytext.setText(opacity + "");

        opacityseekbar.setOnSeekBarChangeListener(this);

        closesvgimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the panel first, then tells the listener to deselect the sticker.
                getActivity().onBackPressed();
                BEICMUnselectStickerListener.unSelectSticker();
            }
        });
    }

    private void Displaysvgcolor(View view) {
        BEICM_Utils.log(TAG, "paths length:" + paths.size());

        BEICMSvgImageColorAdapter = new BEICM_SVGImageColorAdapter(view.getContext(), paths);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        svgimagecolorlist.setLayoutManager(linearLayoutManager);

        svgimagecolorlist.setAdapter(BEICMSvgImageColorAdapter);


        BEICMSvgImageColorAdapter.onItemClickListener(new BEICM_SVGImageColorAdapter.OnItemClick() {
            @Override
            public void onItemclick(int pos) {


                BEICM_Utils.log(TAG, "selected color index:" + pos);
                viewColorPicker(pos);
            }
        });

    }


    /**
     * Appends one Path per array element to paths. A JSONException on any element stops parsing
     * but keeps the paths already read; e.g. if the second object lacks "fillcolor", only the
     * first path is shown.
     */
    private void parse(String svgpaths) {

        try {
            JSONArray jsonArray = new JSONArray(svgpaths);

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject pathObject = jsonArray.getJSONObject(i);

                Path path = new Path();
                path.setId(pathObject.getString("id"));
                path.setFillcolor(pathObject.getString("fillcolor"));
                paths.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers the callback that receives colour picks and opacity values. Until it is set, a
     * pick only recolours the swatch and drags send nothing and leave the text unchanged.
     */
    public void onColorClickListener(SelectedColor selectedColor) {
        this.selectedColor = selectedColor;
    }


    /**
     * Values of 10 or less become 10: dragging to 4 moves the bar back to 10, sends 10 and shows
     * "10", while 11 to 100 pass straight through. setProgress(10) can re-enter this method with
     * 10 while tracking, so the callback may receive 10 more than once.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        if (starttouchseekbar) {
            if (selectedColor != null) {
                if (progress <= 10) {
                    seekBar.setProgress(10);
                    selectedColor.opacityChange(10);
                    opacitytext.setText("10");
                }else{
                    selectedColor.opacityChange(progress);
                    opacitytext.setText(progress + "");
                }
                BEICM_Utils.log(TAG, "inside of progress:" + progress);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        starttouchseekbar = true;
    }

    /**
     * Stops forwarding and tells the callback that the drag has ended.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        starttouchseekbar = false;
        if (selectedColor != null) {
            selectedColor.onOpacityChangefinish();
        }


    }


    /**
     * Implemented by the host: selectedcolor receives the swatch index and the picked colour,
     * opacityChange receives each value from 10 to 100 during a drag, and onOpacityChangefinish
     * marks the end of a drag.
     */
    public interface SelectedColor {

        void selectedcolor(int pos, int selectedcolorvalue);

        void opacityChange(int progress);

        void onOpacityChangefinish();
    }


    /**
     * Opens a picker dialog that starts at white with the alpha slider hidden. Only the ok button
     * acts; live changes and cancel do nothing. index is the swatch position reported by the
     * adapter.
     */
    private void viewColorPicker(final int index) {
        // Show color picker dialog
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Select Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        selectedColorvalue = selectedColor;


                        // The callback receives the full int colour, alpha bits included.
                        if (BEICM_SVGImage_Edit_Fragment.this.selectedColor != null) {
                            BEICM_SVGImage_Edit_Fragment.this.selectedColor.selectedcolor(index, selectedColorvalue);
                        }
                        // The stored fill keeps only the RGB bits as six hex digits, e.g.
                        // 0xFF3366CC becomes "#3366CC".
                        paths.get(index).setFillcolor(String.format("#%06X", (0xFFFFFF & selectedColorvalue)));

                        // Redraws the swatches so the tapped one shows its new fill.
                        BEICMSvgImageColorAdapter.notifyDataSetChanged();

                        StringBuilder allColorsString = null;
                        if (allColors != null) {
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (allColorsString == null) {
                                        allColorsString = new StringBuilder("Color List:");
                                    }
                                    allColorsString.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorPreview(true)
                .showAlphaSlider(false)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }

}
