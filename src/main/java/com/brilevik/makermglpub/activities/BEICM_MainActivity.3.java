/*
 * Connects a StickerView canvas to a Poster model. Every gesture callback (add, tap, drag end,
 * zoom end, flip, double tap, delete) first decides whether the sticker is text, SVG or bitmap. It
 * then finds the sticker's record in the Poster, copies in the sticker's position and size
 * (sometimes also its rotation or font size), and swaps in the matching editor fragment with a
 * small argument bundle. Text stickers are matched to records by z-index, and SVG and image
 * stickers by file name. The found positions live in shared index fields that later callbacks
 * reuse. Finished drags, zooms, flips and deletions append a JSON snapshot of the whole Poster to
 * the undo list and clear the redo list, so the Poster is the single source of undo state.
 */
package com.brilevik.makermglpub.activities;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_ImageSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVGImage_Edit_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_TextEditorDialogFragment;
import com.brilevik.makermglpub.fragments.BEICM_TextSticker_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.pixplicity.sharp.Sharp;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides the interfaces it declares, this activity handles canvas gestures through the anonymous
 * listener that StickerViewsetup installs. That listener keeps the shared selection fields, the
 * visible editor panes and the Poster's records in step with whatever sticker the user last
 * touched. Every sticker callback ends by refreshing the undo, redo and delete controls, so those
 * controls always reflect the most recent gesture.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    /**
     * Editor for bitmap stickers. Each selection replaces its arguments with a bundle holding only
     * the matched record's opacity, then places it in the fragmentview container.
     */
    private BEICM_ImageSticker_Fragment BEICMImageSticker_fragment;
    /**
     * Model of the card being edited. Its text, SVG and image lists are the records that stickers
     * are matched against and written into. The whole object is serialized with Gson for every
     * undo snapshot, so anything stored here becomes part of undo state.
     */
    private Poster BEICMPoster;
    /**
     * Editor for SVG stickers. It receives the matched record's path list as JSON under "paths",
     * plus the record's opacity.
     */
    private BEICM_SVGImage_Edit_Fragment BEICMSvgImage_Edit_fragment;
    /**
     * Editor for text stickers. It is placed in fragmentview_for_text and receives the matched
     * text record as JSON under "paths".
     */
    private BEICM_TextSticker_Fragment BEICMTextSticker_fragment;
    /**
     * Position in the Poster's image list of the last bitmap sticker whose file name matched a
     * record. It is left unchanged when nothing matches, so it can still point at an earlier
     * match.
     */
    private int CurrentImagestickerindex;
    /**
     * Position in the Poster's SVG list of the last matched SVG sticker. It is used both to write
     * geometry into that record and to remove it on deletion.
     */
    private int CurrentSVGstickerindex;
    /**
     * Position in the Poster's text list of the selected text sticker, found by comparing each
     * record's z-index with the sticker's index. After a text deletion it is stepped back by one
     * unless it is already zero.
     */
    private int CurrentTextstickerindex;
    /**
     * Last SVG or bitmap sticker handled. Zoom handling reads its current angle to store the
     * record's rotation.
     */
    private DrawableSticker Currentdrawablesticker;
    /**
     * Height of the current sticker as reported by the StickerView, stored into records unchanged
     * as a double.
     */
    private double Currentheight;
    /**
     * Horizontal position of the current sticker, truncated toward zero by the int cast, so 120.8
     * is stored as 120.
     */
    private int CurrentstickerX;
    /**
     * Vertical position, truncated the same way as CurrentstickerX.
     */
    private int CurrentstickerY;
    /**
     * Last text sticker selected. Deletion looks up the text record by this sticker's index rather
     * than by the deleted sticker's, so a text sticker must have been selected before a text
     * sticker is deleted.
     */
    private TextSticker Currenttextsticker;
    /**
     * Width of the current sticker from the StickerView. Zoom handling for SVG stickers reads the
     * view again instead of using this field.
     */
    private double Currentwidth;
    /**
     * The sticker passed to the most recent callback, of any kind, including one that was just
     * deleted.
     */
    private Sticker Selectedsticker;
    /**
     * Card around the drawable-sticker editor area. It is shown for SVG and image stickers,
     * collapsed for text, and made invisible after a deletion.
     */
    private CardView card_fragmentview;
    private SVGSticker currentsvgsticker;
    /**
     * Collapsed on every sticker selection in this listener.
     */
    private LinearLayout edittextview;
    /**
     * Container for the SVG and image editor fragments.
     */
    private LinearLayout fragmentview;
    /**
     * Shown while a drawable sticker is being edited and after a deletion; collapsed while a text
     * sticker is selected.
     */
    private LinearLayout fragmentview_for_all;
    /**
     * Container for the text editor fragment. It is visible only while a text sticker is selected
     * and invisible after a deletion.
     */
    private LinearLayout fragmentview_for_text;
    /**
     * Collapsed while a text sticker is selected; visible for drawable stickers and after a
     * deletion.
     */
    private RelativeLayout functionview;
    /**
     * SVG parsed from Imagefolder_path joined with the matched record's file name. It is reloaded
     * each time an SVG sticker is added, tapped, dragged, zoomed, flipped or double-tapped.
     */
    private Sharp mSvg;
    /**
     * Its click is fired programmatically whenever an SVG sticker is selected through a tap or
     * gesture, so its listener runs as if the user had tapped it.
     */
    private LinearLayout shapesclick;
    StickerView stickerView;
    /**
     * Its click is fired programmatically when a bitmap sticker is tapped, dragged, zoomed,
     * flipped or double-tapped.
     */
    private LinearLayout stickerclick;
    /**
     * Prefix joined directly to a file name with +, so it must end with a path separator for the
     * resulting File to point inside the folder.
     */
    String Imagefolder_path;
    private String TAG;
    /**
     * Ordered list of Poster JSON snapshots. Each finished drag, zoom, flip or delete appends the
     * state as it stands after that change.
     */
    private ArrayList<String> Undolist;
    /**
     * Snapshots kept for redo. It is emptied whenever a new snapshot is appended to Undolist,
     * which discards any redo history.
     */
    private ArrayList<String> Redolist;

    /**
     * Looks up the StickerView, gives it the resize icon and installs the operation listener.
     * Because of findViewById it must run after the content view is set. The layout fields, the
     * Poster and the fragments used by the callbacks must be assigned before the first gesture,
     * since every callback dereferences them.
     */
    private void StickerViewsetup() {

        BitmapStickerIcon Crossicon = new BitmapStickerIcon(ContextCompat.getDrawable(BEICM_MainActivity.this, R.drawable.stickerclose), 0);
        Crossicon.setIconEvent(new DeleteIconEvent());

        // ZoomIconEvent makes dragging this icon resize the selected sticker.
        BitmapStickerIcon resizeicon = new BitmapStickerIcon(ContextCompat.getDrawable(BEICM_MainActivity.this, R.drawable.ic_expand), 3);
        resizeicon.setIconEvent(new ZoomIconEvent());

        stickerView = findViewById(R.id.sticker_view);
        // Only the resize icon is handed to the view, so a selected sticker shows that one handle.
        stickerView.setIcons(Arrays.asList(resizeicon));
        // Transparent so whatever is laid out beneath the canvas shows through around the
        // stickers.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Unlocked so stickers can be selected, moved and resized; every callback below depends on
        // those gestures reaching the listener.
        stickerView.setLocked(false);
        // Constrained keeps stickers inside the view's bounds while they are moved.
        stickerView.setConstrained(true);

        // Each callback first stores the sticker in Selectedsticker and then branches on its kind:
        // TextSticker, or DrawableSticker split by isIssvg into SVG and bitmap. Anything that is
        // not a TextSticker is cast to DrawableSticker, so another Sticker subclass would fail
        // with a ClassCastException.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");


                Selectedsticker=sticker;

                // Text stickers get a transparent drawable sized to their text, then the text
                // editor; drawable stickers get the SVG or image editor instead.
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    // Position and size are read from the StickerView, not from the sticker
                    // argument, and are only kept in the shared fields by this callback.
                    CurrentstickerX =(int)stickerView.getCurrentStickerpositionX();
                  CurrentstickerY=(int)stickerView.getCurrentStickerpositionY();
                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();
                    BEICM_Utils.log(TAG, "CurrentstickerX:   " +CurrentstickerX + "  CurrentstickerY:   " + CurrentstickerY);



                    // Linear search for the first record whose z-index equals the sticker's index.
                    // With no match, or a null list, CurrentTextstickerindex keeps its previous
                    // value.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            // Text stickers are tied to records only by z-index, so each record's
                            // z-index must equal its sticker's index and be unique, or another
                            // record is read and edited.
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }


                    BEICM_Utils.log("myxxxxx", "CurrentTextstickerindex iii:" + CurrentTextstickerindex);


                   TextSticker textSticker=Currenttextsticker;


                    BEICM_Utils.log("MYTEXTESS", "TEXTTSS:   " + textSticker.getText());
                    BEICM_Utils.log("MYTEXTESS", "TEXTTSS ROTATES:   " + textSticker.getRotation());

                    // The value #00000000 has alpha 0, so both the fill and the 1-pixel stroke are
                    // invisible; the drawable only gives the text sticker its bounds.
                    int borderColor = Color.parseColor("#00000000");
                    int backgroundColor = Color.parseColor("#00000000");

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(backgroundColor);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, borderColor);


                    // The sticker's own TextPaint is used, so the measured width follows its
                    // current typeface and size.
                    TextPaint paint=Currenttextsticker.getpaint();

                    // The transparent background is as wide as the longest line of the text
                    String a = Currenttextsticker.getText();
                    String b = "";
                    // split takes a regular expression, and "\\n" matches a newline character;
                    // String.split drops trailing empty strings, so trailing blank lines add no
                    // token.
                    String[] token = a.split("\\n");
                    for (int i = 0; i < token.length; i++)
                    {
                        // Keeps the line with the most characters, and a later line of equal
                        // length does not replace it. For "Hi\nHello" the tokens are "Hi" and
                        // "Hello", so b ends as "Hello".
                        if(b.length()<token[i].length())
                        {
                            b=token[i];
                        }
                    }


                    // Pixel width of that line in the sticker's paint, truncated to int. An empty
                    // text measures 0 and gives a zero-width drawable.
                    int name=(int)(paint.measureText(b));


                    // Only the width is recomputed from the text; the height comes from the
                    // sticker itself.
                    gd.setSize(name,Currenttextsticker.getHeight());
                    textSticker.setDrawable(gd);

                    // The text is resized for the new drawable, and the updated sticker is then
                    // handed back to the StickerView through replace.
                    textSticker.resizeText();
                    stickerView.replace(textSticker);


                    BEICM_Utils.log("myopass", "opacityss iii:" + textSticker.getTextAlpha());

                    // Text editing uses only fragmentview_for_text. The other editor areas are
                    // collapsed with GONE, so they take no layout space.
                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    // The colours, shadow colour, text and alpha are gathered from the sticker and
                    // passed to textfragmentcall before the text fragment is swapped in.
                    int selectedcolors = Currenttextsticker.getTextColor();
                    int selectedcolors2 = Currenttextsticker.getTextcolor2();
                    int selectedcolors3 = Currenttextsticker.getshadowColor();
                    String txttxt = Currenttextsticker.getText();
                    int opacityss = Currenttextsticker.getTextAlpha();

                    BEICM_Utils.log("MYTPETS", "dsds    " + Currenttextsticker.getTypeFace());

                    // When the Poster holds text records, the fragment gets the matched record as
                    // JSON; otherwise "paths" is null. Both cases pass the sticker's alpha as
                    // "opacity".
                    if (BEICMPoster.getBEICMTextstickerjson().size() > 0) {
                       textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt, opacityss);
                        // Serializes the record at CurrentTextstickerindex, so that index must lie
                        // inside the list. It was set by the search above or left over from an
                        // earlier selection.
                        String json5 = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                       BEICM_Utils.log(TAG, "inside of textsticker click STR:" + json5);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", json5);
                        bundle.putInt("opacity", Currenttextsticker.getTextAlpha());
                       BEICMTextSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    } else {
                        textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt, opacityss);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", null);
                        bundle.putInt("opacity", Currenttextsticker.getTextAlpha());
                       BEICMTextSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    }

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    // isIssvg separates vector stickers, whose records live in getSVGSticker, from
                    // bitmap stickers, whose records live in getBEICMImagesticker. Both kinds are
                    // looked up by file name.
                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        // The sticker's file name is the only key used to find its SVG record.
                        String name = drawsticker1.getNameofFile();

                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);

                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        // Matching by file name means two SVG records with the same image name
                        // always resolve to the first one.
                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                // equals is called on each record's image name, so records scanned
                                // before the match must have a non-null name.
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // The file name comes from currentsvgsticker rather than from the sticker,
                        // so the search above must have matched for this to load the sticker's own
                        // SVG.
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        // Called only after mSvg has been reloaded for this sticker.
                        svgfragmentcall();

                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        // The record's path list travels to the editor as JSON under "paths",
                        // together with the record's opacity.
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);

                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);

                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                    } else {
                        // Bitmap stickers follow the same name lookup as SVG stickers, but against
                        // the image list and without loading any file.
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;


                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();
                        // A duplicate image name resolves to the first record; with no match,
                        // CurrentImagestickerindex keeps its previous value.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);

                        fragmentview.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        // Opacity is read from the Poster record rather than from the sticker, so
                        // the editor opens with the stored value.
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                    }


                }

                // Each callback ends by refreshing the undo and redo icons and the delete control,
                // because the lists or the selection may have changed.
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    // The record lookup must finish before the JSON and the geometry writes below,
                    // since both address CurrentTextstickerindex.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }


                    int selectedcolors = Currenttextsticker.getTextColor();
                    int selectedcolors2 = Currenttextsticker.getTextcolor2();
                    int selectedcolors3 = Currenttextsticker.getshadowColor();
                    String txttxt = Currenttextsticker.getText();
                    int opacitys=Currenttextsticker.getTextAlpha();
                    textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt,opacitys);
                    // There is no size or null check here, unlike in onStickerAdded: the text list
                    // must exist and contain CurrentTextstickerindex.
                    String json5 = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + json5);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", json5);
                    // Only "paths" is set in this bundle; a tap passes no "opacity" key to the
                    // text editor.
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);

                    // The record is updated after the fragment received its JSON, so the
                    // fragment's copy holds the geometry as it was before this tap.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);


                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // Beyond what onStickerAdded does, this branch also collapses the text
                        // container and shows fragmentview_for_all.
                        BEICM_Utils.log(TAG, "on sticker click width:" + Currentwidth);
                        BEICM_Utils.log(TAG, "on sticker click height" + Currentheight);
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();

                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);
                        BEICM_Utils.log("hkfjfdfdf", "opacity   " + currentsvgsticker.getOpacity());
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        // The simulated click runs before replaceFragment, so the SVG editor swap
                        // is the last action taken on fragmentview in this branch.
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // Geometry is written at CurrentSVGstickerindex, which relies on the name
                        // search above having matched this sticker's record.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        // These log lines report the first SVG record's position, which is not
                        // necessarily the selected one.
                        BEICM_Utils.log(TAG, "businesscard click undo X:" + BEICMPoster.getSVGSticker().get(0).getPositionX());
                        BEICM_Utils.log(TAG, "businesscard click undo Y:" + BEICMPoster.getSVGSticker().get(0).getPositionY());

                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();


                        // Same first-match lookup by file name as the SVG case, logging the name
                        // and index when found.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                                    BEICM_Utils.log(TAG, "inside of sticker click else index :" + CurrentImagestickerindex);
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);

                        // Fired before the image editor is swapped in, as shapesclick is for SVG
                        // stickers.
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        // Image records take setPositionX and setPositionY, while text records
                        // take setXposition and setYposition.
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                    }
                }
                Log.d(TAG, "onStickerClicked");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                // INVISIBLE hides the editor panes but keeps their layout space, unlike the GONE
                // used while selecting.
                functionview.setVisibility(View.VISIBLE);
                fragmentview.setVisibility(View.INVISIBLE);
                fragmentview_for_text.setVisibility(View.INVISIBLE);
                card_fragmentview.setVisibility(View.INVISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);

                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            // Matches on Currenttextsticker, the last text sticker selected,
                            // rather than on the sticker argument, so the deleted text must be
                            // that selection for the right record to go.
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    // remove(int) removes by position and shifts later records down by one; an
                    // index outside the list throws IndexOutOfBoundsException.
                    BEICMPoster.getBEICMTextstickerjson().remove(CurrentTextstickerindex);
                    // The snapshot is taken after the removal, so it records the Poster without
                    // the deleted text.
                    String json1 = new Gson().toJson(BEICMPoster);
                    Undolist.add(json1);
                    // A new change makes any earlier redo history meaningless, so it is dropped
                    // here.
                    Redolist.clear();

                    // Steps the index back so it stays inside the shorter list. With three
                    // records, deleting at 2 leaves two records and the index becomes 1, the new
                    // last one; deleting at 0 leaves the index at 0.
                    if (CurrentTextstickerindex != 0) {
                        CurrentTextstickerindex = CurrentTextstickerindex - 1;
                    }

                    BEICM_Utils.log("myxxxxx", "CurrentTextstickerindex iii:" + CurrentTextstickerindex);
                } else {
                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();

                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        // Geometry read here only updates the shared fields; the record it
                        // describes is removed below.
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // Removes by the position found by file name, so with duplicate names the
                        // first record is the one removed.
                        BEICMPoster.getSVGSticker().remove(CurrentSVGstickerindex);
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        // Removal precedes serialization as in the other branches, so the snapshot
                        // holds the Poster without this image.
                        BEICMPoster.getBEICMImagesticker().remove(CurrentImagestickerindex);
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
                    }
                }

                setUndoicon();
                setRedoicon();
                // hideDelete takes the place of the showDelete that the selection callbacks end
                // with, and populateRecyclerView runs only after the Poster has lost the record.
                hideDelete();
                populateRecyclerView();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    // As elsewhere, the first record with an equal z-index is taken, and the match
                    // is logged before its index is stored.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                BEICM_Utils.log(TAG, "inside of textsticker click STR iii:" + k);
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int selectedcolors = Currenttextsticker.getTextColor();
                    int selectedcolors2 = Currenttextsticker.getTextcolor2();
                    int selectedcolors3 = Currenttextsticker.getshadowColor();
                    int opacityss=Currenttextsticker.getTextAlpha();
                    String txttxt = Currenttextsticker.getText();
                    textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt,opacityss);
                    // The sticker's current text is copied into the record before serialization,
                    // so both the fragment's JSON and the snapshot below carry the text shown on
                    // the canvas.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(Currenttextsticker.getText());
                    String json5 = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + json5);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", json5);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);

                    // These setters run after json5 was built, so the fragment receives the
                    // pre-drag geometry while the snapshot below receives the new one.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    // The snapshot is taken after all record updates, so this undo entry is the
                    // state after the drag.
                    String json1 = new Gson().toJson(BEICMPoster);
                    Undolist.add(json1);
                    Redolist.clear();

                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);

                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // The record is updated before serialization here, so the snapshot
                        // includes the dragged position and size.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        BEICM_Utils.log(TAG, "businesscard before undo X:" + BEICMPoster.getSVGSticker().get(0).getPositionX());
                        BEICM_Utils.log(TAG, "businesscard before undo Y:" + BEICMPoster.getSVGSticker().get(0).getPositionY());
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();

                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        // Bitmap drags use the same name lookup; the matched index then addresses
                        // both the opacity read and the geometry writes.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);

                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        // One snapshot is appended per finished drag, even if the sticker ended
                        // where it started.
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();

                    }
                }

                setUndoicon();
                setRedoicon();
                showDelete();



            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    BEICM_Utils.log(TAG, "inside of zoom finish:" + Currenttextsticker.getCurrentAngle());


                    // The z-index search must finish before the size, geometry and rotation
                    // writes, which all address CurrentTextstickerindex.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int selectedcolors = Currenttextsticker.getTextColor();
                    int selectedcolors2 = Currenttextsticker.getTextcolor2();
                    int selectedcolors3 = Currenttextsticker.getshadowColor();
                    String txttxt = Currenttextsticker.getText();
                    int opacityss=Currenttextsticker.getTextAlpha();
                    textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt,opacityss);
                    String json5 = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + json5);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", json5);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    BEICM_Utils.log(TAG, "inside of zoomfinish: Textsize:" + (Currenttextsticker.getCurrentScale()) * (Currenttextsticker.getTextsize()));
                    // The stored font size is scale times base size, truncated: scale 1.5 with
                    // size 20 stores 30, and scale 1.25 with size 15 gives 18.75 and stores 18.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setSize((int) ((Currenttextsticker.getCurrentScale()) * (Currenttextsticker.getTextsize())));
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    // The angle is truncated toward zero by the int cast, so 44.9 becomes 44 and
                    // -10.7 becomes -10.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setRotation((int) Currenttextsticker.getCurrentAngle());
                    String json1 = new Gson().toJson(BEICMPoster);
                    Undolist.add(json1);
                    Redolist.clear();
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {
                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();
                        stickerView.getrotationvalue();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());

                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish W::" + Currentwidth + "H:" + Currentheight);
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish W::" + stickerView.getcurrentstickerwidth() + "H:" + stickerView.getcurrentstickerheight());
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish rotationvalue::" + stickerView.getrotationvalue());
                        BEICM_Utils.log(TAG, "inside of zoom finish: SVG" + Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerX);
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerY);

                        // Width and height are read from the StickerView again rather than from
                        // Currentwidth and Currentheight, which were filled from it earlier in
                        // this same branch.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(stickerView.getcurrentstickerwidth());
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(stickerView.getcurrentstickerheight());
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        // The rotation comes from Currentdrawablesticker, set to this sticker at
                        // the top of the branch, and is truncated to int like the text angle.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setRotation((int)Currentdrawablesticker.getCurrentAngle());
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        // This branch changes only the drawable editor panes and leaves
                        // fragmentview_for_text and fragmentview_for_all as they were.
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());

                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        // The image record's rotation is truncated the same way as the SVG one.
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setRotation((int)Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerX);
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerY);
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
                    }
                }


                Log.d(TAG, "onStickerZoomFinished");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int selectedcolors = Currenttextsticker.getTextColor();
                    int selectedcolors2 = Currenttextsticker.getTextcolor2();
                    int selectedcolors3 = Currenttextsticker.getshadowColor();
                    String txttxt = Currenttextsticker.getText();
                    int opacityss=Currenttextsticker.getTextAlpha();
                    textfragmentcall(selectedcolors, selectedcolors2, selectedcolors3, txttxt,opacityss);
                    String json5 = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + json5);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", json5);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    // The text record is updated after the fragment's JSON is built, so only the
                    // snapshot below carries the post-flip geometry.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    String json1 = new Gson().toJson(BEICMPoster);
                    Undolist.add(json1);
                    Redolist.clear();
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }


                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // The SVG record gets position and size only; its rotation is left as the
                        // last zoom stored it.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        String json1 = new Gson().toJson(BEICMPoster);

                        Undolist.add(json1);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        String json1 = new Gson().toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
                    }
                }


                Log.d(TAG, "onStickerFlipped");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    // The record lookup happens before the dialog opens, so the geometry writes
                    // after show() target this sticker's record.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    // The dialog opens with the sticker's current text and opaque black. Its
                    // listener runs later, when the user confirms, so the lines after this call
                    // run before any edit is made.
                    BEICM_TextEditorDialogFragment.show(BEICM_MainActivity.this,
                            Currenttextsticker.getText(), Color.parseColor("#000000")).setOnTextEditorListener(new BEICM_TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onDone(String inputText, int colorCode) {
                            BEICM_Utils.log("MYTEXTDIALOGS",  "TEXT   "+inputText);
                            // Empty input is rejected with a toast and leaves the sticker and its
                            // record unchanged; text made only of spaces is not equal to "" and
                            // goes through.
                            if (inputText.equals("")) {
                                Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_LONG).show();
                            } else {
                                // Non-empty text is passed on to editTextStickerNew.
                                editTextStickerNew(inputText);
                            }
                        }



                    });
                    // Geometry is written right after the dialog is shown, so it reflects the
                    // sticker before any change the dialog brings.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        DrawableSticker drawsticker1 = (DrawableSticker) sticker;
                        Currentdrawablesticker = drawsticker1;
                        String name = drawsticker1.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // The SVG is reloaded and the SVG editor shown exactly as on a tap.
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String path3 = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + path3);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", path3);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());

                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());

                        BEICMImageSticker_fragment.setArguments(bundle);
                        // The simulated click precedes the image editor swap, matching the tap
                        // handling.
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                    }
                }

                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onBackgroundClick() {
                // A tap on empty canvas opens the background editor and hides the delete control,
                // which the sticker callbacks otherwise leave shown.
                openBGEditFragment();
                hideDelete();
            }
        });
    }
}
