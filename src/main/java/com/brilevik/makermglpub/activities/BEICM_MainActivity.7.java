/*
 * Lets a user build a poster by placing text, image and SVG stickers on a StickerView over a
 * background ImageView, and by filtering that background bitmap. Each fragment setup method
 * creates a fragment and registers callbacks that turn its events into sticker additions or
 * background changes. Every sticker addition also adds a matching model object to BEICMPoster,
 * then stores the whole Poster as a Gson JSON snapshot on Undolist and empties Redolist. The
 * filter callbacks share a one-element bitmap holder and the three tracked adjustment fields,
 * which resetControls sets back to neutral values. Both bg and bitmapwidth/bitmapheight must hold
 * values before the filter or text fragment callbacks run.
 */
package com.brilevik.makermglpub.activities;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_AddNewTextSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BGImage_Filter_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.interfaces.BEICM_BGFilterListener;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_NewTextFragment_Interface;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import java.io.File;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click, text-edit, drag, permission and sticker-unselect listener, so fragments and views
 * can report back to this one screen.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {


    private String TAG;
    private BEICM_AddNewTextSticker_Fragment BEICMAddNewTextSticker_fragment;

    /**
     * Last values from the adjustment sliders, kept so onEditCompleted can apply all three in one
     * pass; resetControls sets them to 0, 1.0 and 1.0.
     */
    int brightnessFinal;
    float saturationFinal;
    float contrastFinal;

    ImageView bgimage;
    private BEICM_BGImage_Filter_Fragment BEICMBgImage_filter_fragment;

    private BEICM_Sticker_List_FragmentOffline BEICMSticker_list_fragmentOffline;
    private BEICM_SVG_Stickers_List_FragmentOffline BEICMSvg_stickers_list_fragmentOffline;

    /**
     * Pixel size of the poster's source image, used as the denominator when text sticker sizes are
     * scaled to the on-screen view, so both must be non-zero before a text sticker is selected.
     */
    private float bitmapwidth, bitmapheight;

    /**
     * Unfiltered background bitmap; every filter path works on a copy of it, so the filter
     * callbacks never change it.
     */
    Bitmap bg;


    StickerView stickerView;

    private LinearLayout bgimageclick;

    /**
     * Each entry is a full JSON snapshot of BEICMPoster taken after an edit; adding a snapshot
     * clears Redolist, so redo history never survives a new edit.
     */
    private ArrayList<String> Undolist;
    private ArrayList<String> Redolist;

    /**
     * Model of the poster that each added sticker is mirrored into, so a serialised snapshot
     * always includes the sticker just added.
     */
    private Poster BEICMPoster;




    /**
     * Builds the text sticker fragment and wires its callbacks to add centred text stickers and
     * record undo snapshots.
     */
    private void addNewTextStickerFrgamentcall() {
        BEICMAddNewTextSticker_fragment = new BEICM_AddNewTextSticker_Fragment();
        BEICMAddNewTextSticker_fragment.onNewTextStickerFragmetListener(new BEICM_NewTextFragment_Interface() {
            @Override
            public void addNewTextclick() {
                Textstickerjson textstickerjson = getNewTextsticker();

                // Centres the sticker in the view, for example view width 1080 and sticker width
                // 400 give 540 - 200 = 340; the view's half width uses integer division.
                int centerx = (int) (bgimage.getWidth() / 2 - textstickerjson.getWidth() / 2.0);
                int centery = (int) (bgimage.getHeight() / 2 - textstickerjson.getHeight() / 2.0);
                textstickerjson.setYposition(-500.0);
                textstickerjson.setXposition(-500.0);

                int strokeWidth = 1;


                // Create a shape with strokeColor and plain background
                int strokeColor = Color.parseColor("#00000000");
                int fillColor = Color.parseColor("#00000000");
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setCornerRadius(1);
                gd.setStroke(strokeWidth, strokeColor);
                // The sticker's drawable is a fully transparent rounded box sized to the model's
                // width and height, so the sticker gets those bounds while the shape itself stays
                // invisible.
                gd.setSize(textstickerjson.getWidth().intValue(), textstickerjson.getHeight().intValue());
                TextSticker sticker = getTextsticker(textstickerjson, true);
                sticker.setDrawable(gd);
                // The count before adding is the new sticker's index, so indexes run 0, 1, 2 in
                // insertion order.
                sticker.setStickerindex(stickerView.getStickerCount());
                BEICM_Utils.log(TAG, "New text position X:" + centerx + "Y:" + centery + sticker.isIsinvisible());
                stickerView.addSticker(sticker, centerx, centery);
                // The model is added before serialising, so the snapshot pushed on Undolist
                // already contains this text sticker.
                BEICMPoster.getBEICMTextstickerjson().add(textstickerjson);
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();

            }

            @Override
            public void Closefragmentclick() {
                onBackPressed();
            }

            @Override
            public void onTextstickerSelected(Textstickerjson textstickerjson) {
                BEICM_Utils.log(TAG, "inside of onTextstickerselected");
                int centerx = (int) (bgimage.getWidth() / 2 - textstickerjson.getWidth() / 2.0);
                int centery = (int) (bgimage.getHeight() / 2 - textstickerjson.getHeight() / 2.0);
                textstickerjson.setYposition(-500.0);
                textstickerjson.setXposition(-500.0);
                textstickerjson.setXposition((double) centerx);
                textstickerjson.setYposition((double) centery);
                // Converts the model size from source-image pixels to view pixels, for example
                // view width 1080, bitmap width 2160 and sticker width 600 give 1080 * 600 / 2160
                // = 300.
                int width = (int) ((double) bgimage.getWidth() * textstickerjson.getWidth() / bitmapwidth);
                int height = (int) ((double) bgimage.getHeight() * textstickerjson.getHeight() / bitmapheight);
                // The model keeps the scaled size, so the Poster snapshot and the sticker built
                // next both use view pixels.
                textstickerjson.setWidth((double) width);
                textstickerjson.setHeight((double) height);
                BEICM_Utils.log(TAG, "New text position X: online " + centerx + "Y:" + centery);
                TextSticker sticker = getTextsticker(textstickerjson, true);
                sticker.setStickerindex(stickerView.getStickerCount());
                stickerView.addSticker(sticker, centerx, centery);
                BEICMPoster.getBEICMTextstickerjson().add(textstickerjson);
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();

            }

            @Override
            public void onSearchclick() {

            }
        });
    }

    /**
     * Builds the image sticker fragment for the folder named by the sticker_folder_name string
     * resource; SVG picks go to loadnewSVgfile and image picks become DrawableStickers.
     */
    private void StickerFrgamentCall() {
        BEICMSticker_list_fragmentOffline = new BEICM_Sticker_List_FragmentOffline(getResources().getString(R.string.sticker_folder_name));

        BEICMSticker_list_fragmentOffline.onSVgStickerChangeListener(new BEICM_StickerClickListener() {
            @Override
            public void onSVGStickerClick(SVGSticker svgStickersModel) {
                loadnewSVgfile(svgStickersModel);
            }

            @Override
            public void onClipArtClick(Imagesticker imagesticker, File file) {
                BEICM_Utils.log(TAG, "inside off clipart click");


                Uri resultUri = Uri.fromFile(file);
                // The decoded bitmap's own pixel size, not the picked model's width and height, is
                // what gets stored in the new Imagesticker and used for centring.
                Bitmap myBitmap = BitmapFactory.decodeFile(resultUri.getPath());

                String name = new java.io.File(resultUri.getPath()).getName();

                int myBitmapWidth = myBitmap.getWidth();
                int myBitmapHeight = myBitmap.getHeight();
                BEICM_Utils.log(TAG, "inside after crop image: width:" + myBitmap.getWidth() + "height:" + myBitmap.getHeight());
                BEICM_Utils.log(TAG, "inside after crop image: width:" + imagesticker.getWidth().intValue() + "height:" + imagesticker.getHeight().intValue());

                // Records the new sticker in the poster with the bitmap's size plus the picked
                // sticker's image, opacity (truncated to int) and rotation.
                BEICMPoster.getBEICMImagesticker().add(getNewImagesticker(myBitmap.getWidth(), myBitmap.getHeight(), imagesticker.getImage(), imagesticker.getOpacity().intValue(), imagesticker.getRotation()));

                DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), myBitmap), false, name);
                drawableSticker.setRotation(imagesticker.getRotation());
                drawableSticker.setIssvg(false);
                drawableSticker.setStickerindex(stickerView.getStickerCount());
                drawableSticker.setIsinvisible(false);
                if (stickerView != null) {
                    BEICM_Utils.log(TAG, "inside after crop image: X:" + bgimage.getWidth() / 2 + "Y:" + bgimage.getHeight() / 2);
                    // Centres the bitmap, for example a 1080x1080 view and a 300x200 bitmap give
                    // top-left 540 - 150 = 390 and 540 - 100 = 440.
                    stickerView.addSticker(drawableSticker, (int) (bgimage.getWidth() / 2 - myBitmapWidth / 2.0), (int) (bgimage.getHeight() / 2 - myBitmapHeight / 2.0));

                }

                // Snapshot is taken after both the model and the view have the sticker, and redo
                // history is dropped because a new edit was made.
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();
            }

            @Override
            public void onCloseClik() {
                onBackPressed();
            }

            @Override
            public void onFirstClipArtClick() {
                // Hands off to selectStickersDialog with this activity as its context.
                selectStickersDialog(BEICM_MainActivity.this);
            }

            @Override
            public void onSearchclick() {

            }

        });
    }

    /**
     * Same callbacks as StickerFrgamentCall, wired to the SVG sticker fragment created with the
     * folder name "mysvg".
     */
    private void SVGStickerFrgamentCalling() {
        BEICMSvg_stickers_list_fragmentOffline = new BEICM_SVG_Stickers_List_FragmentOffline("mysvg");
        BEICMSvg_stickers_list_fragmentOffline.onSVgStickerChangeListener(new BEICM_StickerClickListener() {
            @Override
            public void onSVGStickerClick(SVGSticker svgStickersModel) {
                loadnewSVgfile(svgStickersModel);
            }

            @Override
            public void onClipArtClick(Imagesticker imagesticker, File file) {
                BEICM_Utils.log(TAG, "inside off clipart click");


                Uri resultUri = Uri.fromFile(file);
                Bitmap myBitmap = BitmapFactory.decodeFile(resultUri.getPath());

                String name = new java.io.File(resultUri.getPath()).getName();

                int myBitmapWidth = myBitmap.getWidth();
                int myBitmapHeight = myBitmap.getHeight();
                BEICM_Utils.log(TAG, "inside after crop image: width:" + myBitmap.getWidth() + "height:" + myBitmap.getHeight());
                BEICM_Utils.log(TAG, "inside after crop image: width:" + imagesticker.getWidth().intValue() + "height:" + imagesticker.getHeight().intValue());

                // Mirrors the picked image into the poster using the decoded bitmap's size, as in
                // the image sticker fragment.
                BEICMPoster.getBEICMImagesticker().add(getNewImagesticker(myBitmap.getWidth(), myBitmap.getHeight(), imagesticker.getImage(), imagesticker.getOpacity().intValue(), imagesticker.getRotation()));

                DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), myBitmap), false, name);
                drawableSticker.setRotation(imagesticker.getRotation());
                drawableSticker.setIssvg(false);
                drawableSticker.setStickerindex(stickerView.getStickerCount());
                drawableSticker.setIsinvisible(false);
                if (stickerView != null) {
                    BEICM_Utils.log(TAG, "inside after crop image: X:" + bgimage.getWidth() / 2 + "Y:" + bgimage.getHeight() / 2);
                    // Places the bitmap so its centre sits at the view's centre, the same
                    // arithmetic as the image sticker fragment.
                    stickerView.addSticker(drawableSticker, (int) (bgimage.getWidth() / 2 - myBitmapWidth / 2.0), (int) (bgimage.getHeight() / 2 - myBitmapHeight / 2.0));

                }

                // Records the poster state after the addition and clears redo history.
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();
            }

            @Override
            public void onCloseClik() {
                onBackPressed();
            }

            @Override
            public void onFirstClipArtClick() {
                selectStickersDialog(BEICM_MainActivity.this);
            }

            @Override
            public void onSearchclick() {

            }

        });
    }

    /**
     * The working bitmap sits in a one-element array because the anonymous listener must replace
     * it while captured locals have to stay effectively final.
     */
    private void bgImageFilterFragmentCall() {
        // A mutable ARGB_8888 copy of bg is the starting base that the slider callbacks filter
        // until a filter is picked or an edit completes.
        final Bitmap[] filterimage = {bg.copy(Bitmap.Config.ARGB_8888, true)};
        BEICMBgImage_filter_fragment = new BEICM_BGImage_Filter_Fragment();
        BEICMBgImage_filter_fragment.onBGImagechangeListener(new BEICM_BGFilterListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                resetControls();
                // Starts from a fresh copy of bg, so the chosen filter applies to the original
                // rather than on top of earlier results.
                filterimage[0] = bg.copy(Bitmap.Config.ARGB_8888, true);
                bgimage.setImageBitmap(filter.processFilter(filterimage[0]));
            }

            @Override
            public void onReset() {
                resetControls();
                // Shows a fresh copy of bg run through a filter whose only sub-filter is
                // brightness 0, after resetControls has zeroed the tracked values.
                Filter filter = new Filter();
                filter.addSubFilter(new BrightnessSubFilter(0));
                filterimage[0] = bg.copy(Bitmap.Config.ARGB_8888, true);
                bgimage.setImageBitmap(filter.processFilter(filterimage[0]));
            }

            @Override
            public void onClosefragmentcall() {
                // Sends close through the same click handling as a tap on bgimageclick.
                bgimageclick.performClick();
            }

            @Override
            public void onBrightnessChanged(final int brightness) {
                // Each slider applies only its own sub-filter to a copy of the current base; the
                // shown result is never stored back, so repeated slider moves do not add up.
                brightnessFinal = brightness;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightness));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onContrastChanged(final float contrast) {
                // Same pattern as brightness: only contrast is applied, to a copy of the base.
                contrastFinal = contrast;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ContrastSubFilter(contrast));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onSaturationChanged(final float saturation) {
                // Same pattern as brightness: only saturation is applied, to a copy of the base.
                saturationFinal = saturation;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new SaturationSubfilter(saturation));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onEditStarted() {

            }

            @Override
            public void onEditCompleted() {
                // Rebuilds the base from the unfiltered bg with all three tracked values in one
                // filter, for example brightness 20, contrast 1.2 and saturation 0.8 together.
                Bitmap bitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
                final Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
                myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
                myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
                // Later slider moves start from this combined result, so the next single-slider
                // preview keeps the other two adjustments.
                filterimage[0] = myFilter.processFilter(bitmap);

            }
        });

    }

    /**
     * Resets the filter fragment's controls only when that fragment has been created, then sets
     * the tracked values to neutral: brightness 0, saturation and contrast 1.0.
     */
    private void resetControls() {
        if (BEICMBgImage_filter_fragment != null) {
            BEICMBgImage_filter_fragment.resetControls();
        }
        brightnessFinal = 0;
        saturationFinal = 1.0f;
        contrastFinal = 1.0f;
    }
}
