/*
 * Applies every choice made in the text styling panel to the selected text sticker on the canvas,
 * and to that sticker's record in the poster model. Each handler changes the current sticker in
 * place and passes it back to the sticker view so it redraws. It then writes the matching value
 * into the poster's text sticker list at the current index. Most handlers finish by appending a
 * JSON snapshot of the whole poster to the undo list and emptying the redo list, so any new edit
 * discards the redo history. The current sticker, its index and its position must be set before
 * the panel sends events; when no sticker is selected, nearly every handler does nothing.
 */
package com.brilevik.makermglpub.activities;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import com.brilevik.makermglpub.fragments.BEICM_TextSticker_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_Text_fragment_interface;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that hosts the sticker canvas. Besides clicks, it receives text edit, drag start,
 * permission and sticker unselect callbacks through the interfaces it implements.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener,
        BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    /**
     * Canvas that holds and draws the stickers. After each change, the handlers pass the edited
     * sticker back through its replace method so the canvas shows the new state.
     */
    StickerView stickerView;
    /**
     * Tag that every log call in the text handlers passes, except the one in onAlphaValue.
     */
    private String TAG;
    private BEICM_TextSticker_Fragment BEICMTextSticker_fragment;
    /**
     * Sticker the panel is editing. When it is null there is no selection, and every handler
     * except onTextShadowcolorChange's final snapshot skips its work.
     */
    private TextSticker Currenttextsticker;
    /**
     * Position of the current sticker's record in the poster's text sticker list. Every write to
     * the model goes through this index, so it must always match Currenttextsticker, or edits land
     * on another sticker's record.
     */
    private int CurrentTextstickerindex;
    /**
     * Offsets passed to setTextAlign only when the user picks a new alignment; the handlers that
     * re-apply an existing alignment pass zeros instead.
     */
    private int CurrentstickerX;
    private int CurrentstickerY;
    /**
     * Lists of full poster JSON snapshots. A committing edit appends to Undolist and clears
     * Redolist; nothing shown here reads or pops either list.
     */
    private ArrayList<String> Undolist, Redolist;
    /**
     * Poster model that is serialized for undo. Its text sticker list stores each sticker's width,
     * height, font name, colors, shadow, spacing, alignment code, capital flag and opacity.
     */
    private Poster BEICMPoster;

    /**
     * Creates the text styling panel with the starting rotation, text and stroke colors, font and
     * maximum font size, and assigns it to the fragment field. It then registers a listener whose
     * callbacks apply each choice to Currenttextsticker and to the poster model.
     */
    private void textfragmentcall(int rotation, int textcolor, int stroke_color, String Font, int maxfontsize) {
        BEICMTextSticker_fragment = new BEICM_TextSticker_Fragment(this, this, rotation, textcolor, stroke_color, Font, maxfontsize);
        BEICMTextSticker_fragment.OnTextFuntionalityChangeListener(new BEICM_Text_fragment_interface() {
            // Opening the font style list has no effect on the sticker, so this handler is empty.
            @Override
            public void onFontstylebuttonclick() {

            }

            // Closing the font style list also leaves the sticker and the model unchanged.
            @Override
            public void onFontstyleclosebutton() {

            }

            // Sets the chosen typeface on the sticker's paint and measures the string from
            // getmaxstring with it, because glyph widths differ between fonts. The transparent
            // backing drawable is resized to that width, while the height is kept from the
            // sticker. The handler saves width, height and font_name, re-applies the sticker's
            // current alignment, and commits an undo snapshot.
            @Override
            public void onTextStyleSelect(Typeface typeface, String font_name) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextStyleSelect");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    // Both colours are fully transparent, so the GradientDrawable only gives the
                    // sticker its bounds and draws nothing visible. Its one-pixel stroke and
                    // corner radius are therefore invisible as well.
                    int border_color = Color.parseColor("#00000000");
                    int fill_color = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fill_color);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, border_color);
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    paint.setTypeface(typeface);
                    // The width is truncated to an int, so a measured width of 183.7 becomes 183
                    // both in the drawable and in the model.
                    int text_width = (int) paint.measureText(max_string);
                    gd.setSize(text_width, Currenttextsticker.getHeight());
                    // The model stores width and height as doubles, although they are measured
                    // here as ints.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());
                    text_stickerobj.setTypeface(typeface);
                    text_stickerobj.setDrawable(gd);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setTypeface(font_name);
                    // Re-applies the alignment the sticker already has, with zero offsets, and
                    // saves its code: ALIGN_NORMAL as -1, ALIGN_CENTER as 0, and anything else as
                    // 1. onAlignmentChange, onCapitalClick and onLetterSpacingChange use the same
                    // mapping.
                    if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    } else if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                    }
                    // The snapshot is taken only after every model write above, so the undo list
                    // holds the complete post-edit state.
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onTextSizeChange(int rotation) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextSizeChange");
                if (Currenttextsticker != null) {
                    BEICM_Utils.log(TAG, "insdie of rotation value:" + rotation);
                    stickerView.setrotation(rotation);
                }
            }

            @Override
            public void onTextColorSelect(int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextColorSelect");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setTextColor(color);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    // The model stores the colour as six hex digits with the alpha dropped. For
                    // example, 0xFF3366CC masked with 0xFFFFFF becomes 0x3366CC, which is
                    // formatted as "#3366CC", and 0x80000000 becomes "#000000".
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & color));
                    BEICM_Utils.log(TAG, "AAAAA Textsize2:" + text_stickerobj.getTextsize());
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }

            }

            @Override
            public void onMulticolorSelection(boolean multicolor, int colorobj1, int colorobj2) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onMulticolorSelection");
                BEICM_Utils.log(TAG, "inside of color value color1:" + String.format("#%06X", 0xFFFFFF & colorobj1) + "Color2:" + String.format("#%06X", 0xFFFFFF & colorobj2));
                if (Currenttextsticker != null) {
                    if (multicolor) {
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setMulticolor(true);
                        text_stickerobj.setTextColor(colorobj1);
                        text_stickerobj.setTextcolor2(colorobj2);
                        // setshader runs only after the flag and both colours are set, so it reads
                        // the new pair.
                        text_stickerobj.setshader();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & colorobj1));
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor2(String.format("#%06X", 0xFFFFFF & colorobj2));
                    } else {
                        BEICM_Utils.log(TAG, "inside of else in multiolor");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setMulticolor(false);
                        text_stickerobj.setshader();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & colorobj1));
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor2("");
                    }
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onSinglecolorSelected() {
                if (Currenttextsticker != null) {
                    BEICM_Utils.log(TAG, "inside of else in multiolor");
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setMulticolor(false);
                    text_stickerobj.setshader();
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                }
            }

            @Override
            public int onColorclick() {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onColorclick");

                return 0;
            }


            @Override
            public void onTextShadowChange(@NonNull boolean showShadow, @Nullable int radious, @Nullable int angle, @Nullable int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextShadowChange");
                if (Currenttextsticker != null) {
                    if (showShadow) {
                        BEICM_Utils.log(TAG, "inside of shadowchange first if");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setTextShadowAngle(radious, angle);
                        text_stickerobj.setTextShadowColor(color);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(radious);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(angle);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor(String.format("#%06X", 0xFFFFFF & color));
                    } else {
                        BEICM_Utils.log(TAG, "inside of shadowchange first else");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.RemoveShadow(true);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor("");
                    }
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onAlignmentChange(Layout.Alignment align) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onAlignmentChange");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    // Paint.setLetterSpacing exists only from API 21 (Lollipop), so on older
                    // devices the paint keeps whatever spacing it already had.
                    if (Build.VERSION.SDK_INT >= 21) {
                        paint.setLetterSpacing(Currenttextsticker.getLetterspacing());
                    }
                    paint.measureText(max_string);

                    if (align == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);

                    } else {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onBoldItalicClick(boolean isBold, boolean isItalic) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onBoldItalicClick");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    Typeface tf = text_stickerobj.getTypeFace();
                    if (isBold && isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
                    } else if (isBold && !isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    } else if (!isBold && isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.ITALIC));
                    } else {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setBold(isBold);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setItalic(isItalic);
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onCapitalClick(boolean isselected) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onCapitalClick");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    int border_color = Color.parseColor("#00000000");
                    int fill_color = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fill_color);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, border_color);
                    String capital_string;
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    if (isselected) {
                        capital_string = max_string.toUpperCase();
                    } else {
                        capital_string = max_string.substring(0, 1).toUpperCase() + max_string.substring(1).toLowerCase();
                    }
                    // The measurement uses the paint as it already is; only the case of the string
                    // changes the width.
                    int text_width = (int) paint.measureText(capital_string);
                    gd.setSize(text_width, Currenttextsticker.getHeight());
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());
                    text_stickerobj.setDrawable(gd);

                    // The drawable is already set at this point, so the replace below draws the
                    // new text inside the new bounds.
                    if (isselected) {
                        text_stickerobj.setText(text_stickerobj.getText().toUpperCase());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setCapital(1);
                    } else {
                        text_stickerobj.setText(text_stickerobj.getText().toLowerCase());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setCapital(0);
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    // Re-applies the existing alignment with zero offsets, as onTextStyleSelect
                    // does, saving -1, 0 or 1 for normal, center or opposite.
                    if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    } else if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                    }

                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }

            }

            @Override
            public void onLetterSpacingChange(int lettereadjustify, float val) {
                if (Build.VERSION.SDK_INT >= 21) {
                    BEICM_Utils.log(TAG, "Inside textfragment_call: onLetterSpacingChange" + val);
                    if (Currenttextsticker != null) {
                        if (lettereadjustify > 0) {
                            TextSticker text_stickerobj = Currenttextsticker;
                            int border_color = Color.parseColor("#00000000");
                            int fill_color = Color.parseColor("#00000000");
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(fill_color);
                            gd.setCornerRadius(1);
                            gd.setStroke(1, border_color);

                            BEICM_Utils.log(TAG, "Width:" + Currenttextsticker.getWidth() + "Height:" + Currenttextsticker.getHeight());
                            String max_string = Currenttextsticker.getmaxstring();
                            Paint paint = Currenttextsticker.getpaint();
                            // The spacing is set on the paint before measuring, so the width
                            // includes the extra space between letters, and the drawable is sized
                            // to fit it.
                            paint.setLetterSpacing(val);
                            int text_width = (int) paint.measureText(max_string);

                            // The three branches differ only in which alignment is re-applied and
                            // which code is saved. If the alignment matches none of them, nothing
                            // is applied to the sticker, but the width and height below are still
                            // written.
                            if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 1 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                // The alignment is set after the sticker has been replaced with
                                // its new spacing and drawable, and then the sticker is replaced a
                                // second time.
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                            } else if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 2 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                            } else if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_OPPOSITE) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 3 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                            }

                            BEICM_Utils.log(TAG, "inside of letterspacing value." + val + "  " + text_stickerobj.getTextsize());
                            // These writes run after any of the branches and record the width
                            // measured with the new spacing, together with the sticker's unchanged
                            // height.
                            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());

                        }
                    }
                } else {
                    showSnackBar(stickerView, "This function only work in Android version LOLLIPOP or above.");
                }
            }

            @Override
            public void onLineSpacingChange(int indicator, int lndspacing) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onLineSpacingChange");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    // Lines are counted by splitting on "\n". "a\nb" gives 2 lines, but "a\n"
                    // gives only 1, because split drops trailing empty strings, so a trailing
                    // newline alone does not enable line spacing.
                    String[] numberoflineas = Currenttextsticker.getText().split("\n");
                    String my_string = "";
                    for (String mystring : numberoflineas) {
                        BEICM_Utils.log(TAG, "number of line:" + mystring);
                        if (my_string.length() < mystring.length()) {
                            my_string = mystring;
                        }
                    }
                    if (numberoflineas.length > 1) {

                        text_stickerobj.setLineSpacing((float) lndspacing, 1);
                        int border_color = Color.parseColor("#00000000");
                        int fill_color = Color.parseColor("#00000000");
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(fill_color);
                        gd.setCornerRadius(1);
                        gd.setStroke(1, border_color);
                        TextPaint tp = Currenttextsticker.getpaint();
                        // The layout uses the sticker's paint, width and alignment, with
                        // spacingmult 1 and spacingadd lndspacing, so its height includes the
                        // extra space between lines. Only the height changes; the width stays the
                        // sticker's current width.
                        StaticLayout nsl = new StaticLayout(Currenttextsticker.getText(), tp, Currenttextsticker.getWidth(), Currenttextsticker.getTextAlign(), 1, (float) lndspacing, true);
                        BEICM_Utils.log(TAG, "height of view static :" + nsl.getHeight());
                        gd.setSize(Currenttextsticker.getWidth(), nsl.getHeight());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) Currenttextsticker.getWidth());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) nsl.getHeight());
                        text_stickerobj.setDrawable(gd);
                        // resizeText runs after the new drawable is set, so the text is fitted to
                        // the taller bounds.
                        text_stickerobj.resizeText();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLineSpacing(lndspacing);
                    } else {
                        showSnackBar(stickerView, "For Line spacing function text should have multiple line.");
                    }

                }
            }

            @Override
            public void onSearchclick() {

            }

            @Override
            public void onAlphaValue(int val) {
                BEICM_Utils.log("ddddddddddddd", "Inside textfragment_call: onAlphaValue:" + CurrentTextstickerindex);
                if (Currenttextsticker != null && val >= 1 && val < 100) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setAlpha(val * 255 / 100);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setOpacity(val);
                }
            }

            @Override
            public void onSeekbarchangefinish() {
                String json = new Gson().toJson(BEICMPoster);
                Undolist.add(json);
                Redolist.clear();
            }

            @Override
            public void onTextShadowcolorChange(@NonNull boolean showShadow, @Nullable int radious, @Nullable int angle, @Nullable int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextShadowChange");
                if (Currenttextsticker != null) {
                    if (showShadow) {
                        BEICM_Utils.log(TAG, "inside of shadowchange first if");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setTextShadowAngle(radious, angle);
                        text_stickerobj.setTextShadowColor(color);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(radious);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(angle);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor(String.format("#%06X", 0xFFFFFF & color));
                    } else {
                        BEICM_Utils.log(TAG, "inside of shadowchange first else");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.RemoveShadow(true);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor("");
                    }
                }
                String json = new Gson().toJson(BEICMPoster);
                Undolist.add(json);
                Redolist.clear();
            }


            @Override
            public void onFontcolorselected() {

            }
        });
    }

}
