/*
 * Builds the preset list on each view creation from string resources, measuring each text with a
 * TextPaint so its stored width and height match the size it is drawn at. The strip's adapter gets
 * an inner listener that forwards only sticker picks, each after a Gson round trip, to the
 * listener set through onNewTextStickerFragmetListener. The close and add buttons report to that
 * same listener. Clicks and picks are dropped while no listener is set.
 */
package com.brilevik.makermglpub.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_OnlineTextAdapter;
import com.brilevik.makermglpub.interfaces.BEICM_NewTextFragment_Interface;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Text picker of the editor: a button that adds the default text and a strip of preset texts.
 * A picked preset reaches the listener as a fresh copy, since the editor changes the object it
 * gets and keeps it in the poster.
 */
public class BEICM_AddNewTextSticker_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Text size of the presets in design pixels.
     */
    private static final int PRESET_SIZE = 56;
    /**
     * Fonts and colours are cycled by preset index: preset 4 gets PRESET_FONTS[4 % 3] =
     * textfont.ttf and PRESET_COLORS[4 % 5] = #6A1B9A, and the pairs repeat every 15 presets.
     */
    private static final String[] PRESET_FONTS = {"rubik_medium.ttf", "textfont.ttf", "rubik_regular.ttf"};
    private static final String[] PRESET_COLORS = {"#000000", "#C62828", "#1565C0", "#2E7D32", "#6A1B9A"};

    private BEICM_NewTextFragment_Interface BEICMNewTextFragment_interface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_text_sticker, container, false);
        view.findViewById(R.id.addnewtextclose).setOnClickListener(this);
        view.findViewById(R.id.addnewtextbutton).setOnClickListener(this);

        RecyclerView presetrecyclerview = view.findViewById(R.id.presettextrecyclerview);
        presetrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // getPresetTexts reads resources, which is possible here because the fragment is attached
        // by the time onCreateView runs.
        presetrecyclerview.setAdapter(new BEICM_OnlineTextAdapter(getActivity(), getPresetTexts(), new BEICM_NewTextFragment_Interface() {
            @Override
            public void onTextstickerSelected(Textstickerjson textstickerjson) {
                if (BEICMNewTextFragment_interface != null) {
                    Gson gson = new Gson();
                    // Serialising to JSON and reading it back gives an object that shares no
                    // references with the preset, so the editor's edits leave the strip's record
                    // unchanged for later picks.
                    BEICMNewTextFragment_interface.onTextstickerSelected(gson.fromJson(gson.toJson(textstickerjson), Textstickerjson.class));
                }
            }

            // The strip only reports picks; these callbacks stay empty because the fragment's own
            // buttons handle add and close.
            @Override
            public void addNewTextclick() {
            }

            @Override
            public void onSearchclick() {
            }

            @Override
            public void Closefragmentclick() {
            }
        }));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (BEICMNewTextFragment_interface == null)
            return;
        switch (v.getId()) {
            case R.id.addnewtextclose:
                BEICMNewTextFragment_interface.Closefragmentclick();
                break;
            case R.id.addnewtextbutton:
                BEICMNewTextFragment_interface.addNewTextclick();
                break;
        }
    }

    /**
     * Sets the receiver of picks and clicks; it may be called before or after the view exists.
     */
    public void onNewTextStickerFragmetListener(BEICM_NewTextFragment_Interface newTextFragment_interface) {
        this.BEICMNewTextFragment_interface = newTextFragment_interface;
    }

    /**
     * One record per entry of R.array.newtext_presets, fonts and colours taken in turn. Width and
     * height are the laid-out size of the text at PRESET_SIZE, in design pixels.
     */
    private List<Textstickerjson> getPresetTexts() {
        List<Textstickerjson> presets = new ArrayList<>();
        String[] texts = getResources().getStringArray(R.array.newtext_presets);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(PRESET_SIZE);
        for (int i = 0; i < texts.length; i++) {
            // measureText gives a fractional width; rounding up and adding one pixel keeps the
            // StaticLayout from wrapping the line, so 212.3 becomes 214.
            int width = (int) Math.ceil(textPaint.measureText(texts[i])) + 1;
            // Built only to read the laid-out height at that width, with plain 1.0 line spacing
            // and no extra.
            StaticLayout layout = new StaticLayout(texts[i], textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

            Textstickerjson textsticker = new Textstickerjson();
            textsticker.setText(texts[i]);
            textsticker.setWidth((double) width);
            textsticker.setHeight((double) layout.getHeight());
            textsticker.setSize(PRESET_SIZE);
            // The same -500 pair that the picture and SVG sticker models use to mean "centre it".
            textsticker.setXposition(-500.0);
            textsticker.setYposition(-500.0);
            textsticker.setTypeface(PRESET_FONTS[i % PRESET_FONTS.length]);
            textsticker.setColor(PRESET_COLORS[i % PRESET_COLORS.length]);
            textsticker.setCapital(0);
            textsticker.setAlinment(0);
            textsticker.setBold(false);
            textsticker.setItalic(false);
            textsticker.setOpacity(100);
            textsticker.setLineSpacing(0);
            textsticker.setLetterSpacing(0.0F);
            textsticker.setColor2("");
            textsticker.setShadowX(22);
            textsticker.setShadowY(22);
            textsticker.setShadowcolor("");
            textsticker.setRotation(0);
            // Set to false explicitly, unlike the true default that the sticker models give this
            // flag.
            textsticker.setInVisibility(false);
            presets.add(textsticker);
        }
        return presets;
    }
}
