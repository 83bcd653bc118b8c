/*
 * Callbacks from a text-styling panel to its host: size, alignment, line and letter spacing,
 * shadow, alpha, typeface, single or two-color fill, bold and italic flags, all caps, plus font
 * panel, search and close buttons.
 */
package com.brilevik.makermglpub.interfaces;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;

public interface BEICM_Text_fragment_interface {
    void onTextSizeChange(int textsize);
    void onAlignmentChange(Layout.Alignment alignment);
    /**
     * Unlike every other method here it returns a value, an int the implementer hands back to the
     * caller.
     */
    int onColorclick();

    void onSeekbarchangefinish();

    void onLineSpacingChange(int textsize, int linespacing);

    void onTextShadowChange(@NonNull boolean showShadow, @Nullable int x, @Nullable int y, @Nullable int color);

    /**
     * Letter spacing arrives twice: as the bar's value and as that value divided by 100.
     */
    void onLetterSpacingChange(int progress, float letterspacing);

    /**
     * Takes the same four arguments as onTextShadowChange, so the caller chooses which of the two
     * to invoke.
     */
    void onTextShadowcolorChange(@NonNull boolean showShadow, @Nullable int x, @Nullable int y, @Nullable int color);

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
