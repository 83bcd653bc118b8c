/*
 * Wires the image-sticker and SVG-sticker editing fragments to the activity's sticker canvas and
 * Poster model. Each fragment callback changes the currently selected DrawableSticker on the
 * StickerView and mirrors that change into the matching Poster entry, chosen by the current image
 * or SVG index. When an edit is committed, the whole Poster is serialized to JSON with Gson and
 * pushed onto the undo list, and the redo list is cleared.
 */
package com.brilevik.makermglpub.activities;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.brilevik.makermglpub.fragments.BEICM_ImageSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVGImage_Edit_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity
        implements View.OnClickListener, BEICM_EditTextListener,
        BEICM_StartDragListener, EasyPermissions.PermissionCallbacks,
        BEICM_UnselectStickerListener {

    private String TAG;
  
      StickerView stickerView;
    private BEICM_ImageSticker_Fragment BEICMImageSticker_fragment;
    private BEICM_SVGImage_Edit_Fragment BEICMSvgImage_Edit_fragment;
    /**
     * Positions in the Poster's image-sticker and SVG-sticker lists; every model update below
     * writes to the entry at these positions.
     */
    private int CurrentImagestickerindex = 0, CurrentSVGstickerindex = 0;
    private DrawableSticker Currentdrawablesticker;
    /**
     * Each entry is a full JSON snapshot of BEICMPoster, not a diff.
     */
    private ArrayList<String> Undolist, Redolist;
    private Poster BEICMPoster;
    /**
     * The opacity listener must be registered before the fragment reports slider changes, or edits
     * reach neither the canvas nor the model.
     */
    private void imageFrgamentcall() {
        BEICMImageSticker_fragment = new BEICM_ImageSticker_Fragment(this);
        BEICMImageSticker_fragment.onImagestickerchnagelistener(new BEICM_ImageSticker_Fragment.OnImagestickelistener() {
            @Override
            public void onopacitychange(int i) {
                 BEICM_Utils.log(TAG, "inside of opacity chnage listener" + i);
                // Integer math truncates, so 50 percent gives 12750 / 100 = 127.
                if (Currentdrawablesticker != null) {
                    DrawableSticker sticker = Currentdrawablesticker;
                    // opacity arrives as a percentage, alpha expects 0-255
                    sticker.setAlpha(i * 255 / 100);
                    stickerView.replace(sticker);
                    Currentdrawablesticker = sticker;
                    BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setOpacity((double) i);
                }

            }

            // Live changes only update the canvas and model, so a slider drag records a single
            // undo snapshot when it ends.
            @Override
            public void onOpacityChangefinish(int i) {

                if (Currentdrawablesticker != null) {

                    Gson gson = new Gson();
                    String SVGPOSTER = gson.toJson(BEICMPoster);
                    Undolist.add(SVGPOSTER);

                    // A new edit makes any redo history stale, so it is dropped.
                    Redolist.clear();

                }

            }
        });
    }

    private void svgfragmentcall() {
        BEICMSvgImage_Edit_fragment = new BEICM_SVGImage_Edit_Fragment(this);

        BEICMSvgImage_Edit_fragment.onColorClickListener(new BEICM_SVGImage_Edit_Fragment.SelectedColor() {
            @Override
            public void selectedcolor(int index, int color) {

                String subpath = BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getImage();
                reloadSvg(true, subpath);
                // The mask drops the alpha byte, so 0xFF336699 becomes "#336699".
                BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getpaths().get(index).setFillcolor(String.format("#%06X", 0xFFFFFF & color));

                Gson gson = new Gson();
                String SVGPOSTER = gson.toJson(BEICMPoster);
                Undolist.add(SVGPOSTER);

                Redolist.clear();

            }

            @Override
            public void opacityChange(int i) {

                DrawableSticker sticker = Currentdrawablesticker;
                BEICM_Utils.log(TAG, "Inside of opacitychange:" + i);
                sticker.setAlpha(i * 255 / 100);
                stickerView.replace(sticker);
                Currentdrawablesticker = sticker;
                // Unlike the image sticker, SVG opacity is stored as the raw int percentage.
                BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setOpacity(i);
            }

            @Override
            public void onOpacityChangefinish() {

                // The snapshot is taken after the model already holds the final opacity from
                // opacityChange.
                Gson gson = new Gson();
                String SVGPOSTER = gson.toJson(BEICMPoster);
                Undolist.add(SVGPOSTER);

                Redolist.clear();

            }


        });

    }
}
