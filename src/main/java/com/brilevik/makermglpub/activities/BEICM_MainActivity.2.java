/*
 * Loads the poster's background image from a folder path into the background view, then waits for
 * layout before setting up and scaling the stickers. It also hooks the edit field so that each
 * keystroke rewrites the selected text sticker. On each edit it resizes the sticker's transparent
 * backing drawable to fit the text and copies the text, width and height into the poster's text
 * sticker entry at CurrentTextstickerindex. Currenttextsticker and CurrentTextstickerindex are
 * shared state and must refer to the same sticker.
 */
package com.brilevik.makermglpub.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener,
        BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {
    private String TAG;
    Bitmap bg;
    /**
     * Pixel size of the loaded background bitmap, read back from the view once it is set; logged
     * beside the view's measured size.
     */
    private float bitmapwidth, bitmapheight;
    private TextSticker Currenttextsticker;
    private EditText newedittext;
    /**
     * Index into the poster's text sticker list that the text watcher writes to, so it must point
     * at the entry behind Currenttextsticker.
     */
    private int CurrentTextstickerindex;
    ImageView bgimage;
    StickerView stickerView;
    private LinearLayout posterViewArea;
    private Poster BEICMPoster;
    String Imagefolder_path;

    /**
     * Needs BEICMPoster, Imagefolder_path and the views assigned first; with no poster it only
     * logs and attaches no listeners.
     */
    private void ExtaraListener() {
        if (BEICMPoster != null) {
            BEICM_Utils.log(TAG, "Imagefoldepath:" + Imagefolder_path + BEICMPoster.getBgimage());
            // The path is plain concatenation, so Imagefolder_path must end with a separator for
            // the file to be found.
            bg = getBitmapFromLocalPath(Imagefolder_path + BEICMPoster.getBgimage(), 1);
            bgimage.setImageBitmap(bg);

            BEICM_Utils.log(TAG, "Imagefoldepath:" + Imagefolder_path + BEICMPoster.getBgimage());
            // setImageBitmap wraps the bitmap in a BitmapDrawable, which is why this cast is used
            // to read its dimensions back.
            BitmapDrawable bbb = (BitmapDrawable) bgimage.getDrawable();
            Bitmap bitmapMain = bbb.getBitmap();
            bitmapheight = bitmapMain.getHeight();
            bitmapwidth = bitmapMain.getWidth();
            BEICM_Utils.log(TAG, "bitmapwidth :" + bitmapwidth + " " + "height:" + bitmapheight);
            BEICM_Utils.log(TAG, "bitmapwidth :" + bgimage.getWidth() + "bitmapheight:" + bgimage.getHeight());

            // This listener only logs the poster area's measured size.
            posterViewArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (posterViewArea.getMeasuredHeight() > 0) {
                        bgimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int wi = posterViewArea.getMeasuredWidth();
                        int he = posterViewArea.getMeasuredHeight();
                        BEICM_Utils.log(TAG, "" + "posterViewAreawidth :" + wi + "posterViewAreaheight:" + he);

                    }

                }
            });


            // Once the background image is measured, set up the stickers and scale them to it
            bgimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    BEICM_Utils.log(TAG, "inside of onGlobalLayout");
                    // Global layout fires on every pass, and early passes can report zero height;
                    // removing the listener makes the setup run once.
                    if (bgimage.getMeasuredHeight() > 0) {
                        bgimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int wi = bgimage.getMeasuredWidth();
                        int he = bgimage.getMeasuredHeight();
                        BEICM_Utils.log(TAG, "" + "bgimagewidth :" + wi + "bgimageheight:" + he);
                        BEICM_Utils.log(TAG, "" + "bgimagewidth :" + bitmapwidth + "bgimageheight:" + bitmapheight);
                        // Stickers are built first so that changeresolution has stickers to scale
                        // against the measured view.
                        StickerViewsetup();
                        changeresolution();
                    }

                }
            });

            newedittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text typed while no sticker is selected changes nothing.
                    if (Currenttextsticker != null) {
                        TextSticker textsticker = Currenttextsticker;
                        BEICM_Utils.log(TAG, "inside progress:" + start);


                        int strokeColor = Color.parseColor("#00000000");
                        int fillColor = Color.parseColor("#00000000");


                        // A fully transparent shape whose size, not its look, sets the sticker's
                        // bounds.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(fillColor);
                        gd.setCornerRadius(1);
                        gd.setStroke(1, strokeColor);

                        // size the sticker to the longest line of the edited text
                        TextPaint textpaintlocal = Currenttextsticker.getpaint();
                        String longestline = "";
                        // The longest line is chosen by character count, not drawn width. For
                        // example "ab\nlonger" picks "longer". Empty text splits to one empty
                        // line, giving width 0.
                        String[] data = newedittext.getText().toString().split("\n");
                        for (String tempstring : data) {
                            if (longestline.length() < tempstring.length()) {
                                longestline = tempstring;
                            }
                        }

                        int textwidth = (int) textpaintlocal.measureText(longestline);
                        Rect bounds = new Rect();
                        textpaintlocal.getTextBounds(longestline, 0, longestline.length(), bounds);
                        // Worked example: bounds height 30 and two lines give 30*3=90, plus 2*5
                        // spacing = 10, plus 20 gives testheight 120. The value is only logged.
                        int height = bounds.height() * (data.length + 1);
                        int extraspace = (int) ((data.length) * Currenttextsticker.getLineSpacingExtra());
                        int testheight = height + extraspace + 20;

                        // Wrapping at textwidth with the sticker's alignment and spacing gives the
                        // real multi-line height used for the drawable and the model.
                        StaticLayout staticLayout = new StaticLayout(newedittext.getText().toString(), textpaintlocal, textwidth, Currenttextsticker.getTextAlign(), 1.0F, Currenttextsticker.getLineSpacingExtra(), true);


                        BEICM_Utils.log(TAG, "height of view static :" + staticLayout.getHeight());

                        BEICM_Utils.log(TAG, "height of view :" + testheight);

                        gd.setSize(textwidth, staticLayout.getHeight());
                        textsticker.setDrawable(gd);

                        BEICM_Utils.log(TAG, "double click after text" + newedittext.getText().toString());
                        BEICM_Utils.log(TAG, "double click before text " + "W:" + textwidth + " H:" + (staticLayout.getHeight()));

                        // The text is set after the drawable so that resizeText fits it to the new
                        // bounds.
                        textsticker.setText(newedittext.getText().toString());
                        textsticker.resizeText();
                        // The edited sticker is put back into the view in place of the current
                        // one.
                        stickerView.replace(textsticker);
                        Currenttextsticker = textsticker;
                        // Keeps the poster model in step with the view, so whatever later reads
                        // the poster sees the edited text and size; the index must be in range of
                        // the list.
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(newedittext.getText().toString());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(textwidth);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(staticLayout.getHeight());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            BEICM_Utils.log(TAG, "businesscard object is null");
        }

    }

}
