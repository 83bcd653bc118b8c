package com.brilevik.makermglpub.interfaces;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;

/**
 * Callbacks from the text styling panel; onColorclick returns an int to the panel.
 */
public interface BEICM_Text_fragment_interface {
    void onTextSizeChange(int textsize);
    void onAlignmentChange(Layout.Alignment alignment);
    int onColorclick();

    void onSeekbarchangefinish();

    void onLineSpacingChange(int linespacing, int letterspacing);

    /**
     * Nullable annotations on int parameters have no effect, because primitives can never be null.
     */
    void onTextShadowChange(@NonNull boolean isY, @Nullable int radius, @Nullable int x, @Nullable int y);

    /**
     * Letter spacing arrives as a float here, while onLineSpacingChange takes it as an int.
     */
    void onLetterSpacingChange(int linespacing, float letterspacing);

    void onTextShadowcolorChange(@NonNull boolean isY, @Nullable int radius, @Nullable int x, @Nullable int y);

    void onAlphaValue(int alpha);

    void onTextStyleSelect(Typeface typeface, String Style);

    void onTextColorSelect(int color);
    void onFontcolorselected();
    void onSinglecolorSelected();
    void onMulticolorSelection(@NonNull boolean isMulti, int color1, int color2);

    void onBoldItalicClick(boolean is_bold, boolean is_italic);

    void onCapitalClick(boolean all_caps);

    void onFontstylebuttonclick();
    void onSearchclick();

    void onFontstyleclosebutton();
}
