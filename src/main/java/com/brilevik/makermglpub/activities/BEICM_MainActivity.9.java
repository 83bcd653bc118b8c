/*
 * Builds and redraws stickers for a poster editor. getTextsticker turns a Textstickerjson record
 * into a styled TextSticker. loadnewSVgfile loads an SVG from the image folder, recolours its
 * paths by id, turns it into a bitmap, and adds it as a DrawableSticker; it also appends the
 * record to BEICMPoster and pushes a Gson snapshot of the poster onto the undo list. reloadSvg
 * redraws the SVG record at CurrentSVGstickerindex after its colours change and swaps it into the
 * StickerView. These methods share mSvg, mAttacher, svgimageview and BEICMPoster, so reloadSvg
 * needs mSvg, mAttacher and Currentdrawablesticker to be set first; loadnewSVgfile sets the first
 * two.
 */
package com.brilevik.makermglpub.activities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.gson.Gson;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;
import com.pixplicity.sharp.SharpDrawable;
import com.pixplicity.sharp.SharpPicture;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {
    /**
     * Background view whose current on-screen width and height are used to scale text stickers and
     * to centre new SVG stickers.
     */
    ImageView bgimage;
    String Imagefolder_path, FontStyle_path;
    StickerView stickerView;
    /**
     * Index into BEICMPoster.getSVGSticker() of the record that reloadSvg redraws; it must be a
     * valid index when reloadSvg runs.
     */
    private int CurrentSVGstickerindex;
    private String TAG;
    /**
     * Source dimensions of the background; the view size is divided by these to turn stored sizes
     * into on-screen pixels.
     */
    private float bitmapheight, bitmapwidth;
    /**
     * Sharp loader for the latest SVG file; reloadSvg reuses it rather than loading the file
     * again.
     */
    private Sharp mSvg;
    /**
     * Sticker shown for the current SVG record; its current scale divides the redraw size, and it
     * is replaced after each reload.
     */
    private DrawableSticker Currentdrawablesticker;
    private ImageView svgimageview;
    private Poster BEICMPoster;
    private PhotoViewAttacher mAttacher;
    /**
     * Undolist holds JSON snapshots of the whole poster, one per added SVG sticker; Redolist is
     * cleared whenever a snapshot is pushed.
     */
    private ArrayList<String> Undolist, Redolist;

    /*this function will return Textsticker */
    private TextSticker getTextsticker(Textstickerjson BEICMtextsticker, boolean isJson) {
        // Reads every field of the record and applies it in turn to a new TextSticker. Opacity is
        // a percentage mapped to 0–255, so 50 becomes 50*255/100 = 127 with integer division.
        // Alignment -1 maps to ALIGN_NORMAL, 0 to ALIGN_CENTER, and any other value to
        // ALIGN_OPPOSITE.
        String textvalue = BEICMtextsticker.getText();
        int text_width = BEICMtextsticker.getWidth().intValue();
        int text_height = BEICMtextsticker.getHeight().intValue();
        int text_size = BEICMtextsticker.getSize();
        String text_typeface = BEICMtextsticker.getTypeface();
        String text_color = BEICMtextsticker.getColor();
        int text_capital = BEICMtextsticker.getCapital();
        int text_align = BEICMtextsticker.getAlinment();
        boolean isBold = BEICMtextsticker.getBold();
        boolean isItalic = BEICMtextsticker.getItalic();
        int isOpacity = BEICMtextsticker.getOpacity();
        int Spaceline = BEICMtextsticker.getLineSpacing();
        float Spaceletter = BEICMtextsticker.getLetterSpacing();
        String color2 = BEICMtextsticker.getColor2();

        int shadowX = BEICMtextsticker.getShadowX();
        int shadowY = BEICMtextsticker.getShadowY();
        String shadowColor = BEICMtextsticker.getShadowcolor();
        int Zindex=BEICMtextsticker.getZindex();
        int Angle=BEICMtextsticker.getRotation();
        boolean boolInvisiblity=BEICMtextsticker.isInVisibility();
        // These start as the stored pixel sizes and are kept unchanged for JSON input.
        int textwidth = text_width, textheight = text_height;

        // Non-JSON sizes are scaled from bitmap space to view space; for example, width 300 with a
        // view width of 540 and bitmapwidth 1080 gives 300*540/1080 = 150.
        if (!isJson) {
            int ScaledWidthpixel = (int) (text_width * bgimage.getWidth() / bitmapwidth);
            int ScaledHeightpixel = (int) (text_height * bgimage.getHeight() / bitmapheight);
            textwidth = ScaledWidthpixel;
            textheight = ScaledHeightpixel;

        }

        /*create the transparent drawable for textsticker*/
        int transparentColor = Color.parseColor("#00000000");
        // The background is fully transparent and serves only to give the sticker its width and
        // height.
        int backgroundcolor = Color.parseColor("#00000000");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundcolor); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(1);
        gd.setStroke(1, transparentColor);
        // The intrinsic size set here is what the sticker takes as its bounds, so it must match
        // the scaled width and height passed below.
        gd.setSize(textwidth+0, textheight+0);

        TextSticker sticker = new TextSticker(getApplicationContext(), gd, textwidth, textheight);
        BEICM_Utils.log(TAG, "textsticker width:" + gd.getIntrinsicWidth() + "height:" + gd.getIntrinsicHeight());
        BEICM_Utils.log(TAG, "textsticker width:" + textwidth+"height:"+textheight);
        /*set the text value on texsticker*/


        if (text_capital == 1) {
            // Only a capital flag of exactly 1 uppercases the text; any other value keeps it as
            // stored.
            sticker.setText(textvalue.toUpperCase());
        } else
            sticker.setText(textvalue);


        /*set the text color value*/
        sticker.setTextColor(Color.parseColor(text_color));


        BEICM_Utils.log(TAG,"inside of color value color1:"+text_color+"Color2:"+color2);
        // An empty second colour means a single colour. Any other value turns on multicolour and
        // must be a string that Color.parseColor accepts, or it throws IllegalArgumentException.
        // setshader runs in both branches, after the multicolour flag is set.
        if(color2.equals(""))
        {
            sticker.setMulticolor(false);
            sticker.setshader();
        }
        else {
            sticker.setMulticolor(true);
            sticker.setTextcolor2(Color.parseColor(color2));
            sticker.setshader();
        }


        /*set the font Style*/

        Typeface font;
        // An empty typeface name falls through to the bundled rubik_regular asset, and bold and
        // italic are then not applied.
        if (!text_typeface.equals("")) {
            try {
                // A font file in FontStyle_path wins over a same-named asset under fonts/, so a
                // downloaded font replaces a bundled one.
                if (new File(FontStyle_path + text_typeface).exists())
                    font = Typeface.createFromFile(FontStyle_path + text_typeface);
                else
                    font = Typeface.createFromAsset(getAssets(), "fonts/" + text_typeface);
            } catch (Exception e) {
                // If loading fails, font is null; Typeface.create with a null family then picks
                // the default family in the requested style.
                font = null;
                BEICM_Utils.log("STICKERSNOFOUND", "ERROR   " + e);
            }
                /*set Font BOld/Italic*/
            if (isBold && isItalic)
                font = Typeface.create(font, Typeface.BOLD_ITALIC);
            else if (isBold && !isItalic)
                font = Typeface.create(font, Typeface.BOLD);
            else if (!isBold && isItalic)
                font = Typeface.create(font, Typeface.ITALIC);

            // When neither bold nor italic is set, the loaded font (possibly null) is used as it
            // is.
            sticker.setTypeface(font);
        } else
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rubik_regular.ttf"));



       /* set the Opacity to textsticker*/
        sticker.setAlpha((isOpacity * 255 / 100));

        /*set the TextAlignment*/
        if (text_align == -1)
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        else if (text_align == 0)
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        else
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        // Extra line spacing is the stored value added in pixels, with a multiplier of 1.
        sticker.setLineSpacing(Spaceline, 1f);
        // Stores the record's z-index on the sticker so that layer order can be restored.
        sticker.setStickerindex(Zindex);




        /*set the Letter Spacing*/
        sticker.setLetterSpacing(Spaceletter / 100, 0);
        // The letter spacing applied just above is the stored value divided by 100, so a stored 5
        // becomes 0.05.
        BEICM_Utils.log(TAG, "inside of letter spacing value:" + Spaceletter);



        BEICM_Utils.log(TAG, "value of shadowX :" +shadowX+"shadowY"+shadowY);
      // The exact pair (22, 22) removes the shadow. Any other pair is used as the shadow offsets,
      // and shadowColor is parsed only in that case.
      if((shadowX == 22) && (shadowY==22))
          sticker.RemoveShadow(true);
      else {
          sticker.setTextShadowAngle(shadowX, shadowY);
          sticker.setTextShadowColor(Color.parseColor(shadowColor));
      }

        sticker.setRotation( Angle);
        // Text size is scaled by the same width ratio as the box and truncated to int; for
        // example, 40*540/1080 = 20.
        if (!isJson)
            text_size = (int) (text_size * bgimage.getWidth() / bitmapwidth);
        sticker.setTextSize((text_size));
        BEICM_Utils.log(TAG, "AAAAA Textsize2:" + text_size);
        // Called after the text, typeface, spacing and size are all set, so it works from the
        // final values.
        sticker.resizeText();
        // Visibility is applied last and carried over from the record unchanged.
        sticker.setIsinvisible(boolInvisiblity);

        return sticker;
    }



    /**
     * Loads the named SVG file, recolours its paths, and adds the result as a centred sticker on
     * top of the existing ones. The sticker is built inside the picture callback, so the poster
     * update and the undo snapshot also happen there.
     */
    private void loadnewSVgfile(final SVGSticker BEICMSvgSticker) {
        if (BEICMPoster.getSVGSticker() != null) {
            Log.e("newSSVVGGS","not NULL");
            // The path is joined by plain concatenation, so Imagefolder_path must already end with
            // a separator.
            mSvg = Sharp.loadFile(new File(Imagefolder_path + BEICMSvgSticker.getImage()));
            // A new PhotoViewAttacher is created on svgimageview for every load, allowing zoom up
            // to 10x.
            mAttacher = new PhotoViewAttacher(svgimageview);
            mAttacher.setMaximumScale(10f);



        // For each drawn element, the first Path whose id matches gets its fill colour set on the
        // paint. The element itself is returned unchanged. A null id never matches, and a match
        // with a null paint keeps searching.
        mSvg.setOnElementListener(new OnSvgElementListener() {
            @Override
            public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }

            @Override
            public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                for (Path path : BEICMSvgSticker.getpaths()) {
                    if (path.getId().equals(id)) {
                        if (paint != null) {
                            paint.setColor(Color.parseColor(path.getFillcolor()));
                            Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                            break;
                        }
                    }
                }
                return element;
            }

            @Override
            public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

            }

            @Override
            public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }
        });

        try {
            mSvg.getSharpPicture(new Sharp.PictureCallback() {
                @Override
                public void onPictureReady(final SharpPicture picture) {
                    SharpDrawable drawable = picture.getDrawable(svgimageview);
                    svgimageview.setImageDrawable(drawable);

                    // The bitmap from the rendered picture is what becomes the sticker's image;
                    // the SharpDrawable above only fills svgimageview.
                    final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                    // Centres the sticker on the background; for example, view width 540 and
                    // sticker width 200 give 540/2 - 100 = 170. The view half uses integer
                    // division.
                    int finishx = (int) ((bgimage.getWidth() / 2) - (BEICMSvgSticker.getWidth() / 2d));
                    int finishy = (int) ((bgimage.getHeight() / 2) - (BEICMSvgSticker.getHeight() / 2d));

                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after x " + finishx);
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after y " + finishy);

                    try {
                        // The sticker is sized to the record's width and height, truncated to int.
                        DrawableSticker sticker = getSVGDrawablesticker(BEICMSvgSticker.getWidth().intValue(), BEICMSvgSticker.getHeight().intValue(), mIcon, BEICMSvgSticker.getImage(), true);
                        int svgopacity = BEICMSvgSticker.getOpacity().intValue();
                        sticker.setAlpha((svgopacity * 255 / 100));
                        BEICM_Utils.log(TAG, "inside of svgindex:" + stickerView.getStickerCount());
                        // The sticker count is read before addSticker, so with 3 stickers present
                        // the new one gets index 3, which is above all of them. The record's
                        // z-index is set to the same value.
                        sticker.setStickerindex(stickerView.getStickerCount());
                        sticker.setIssvg(true);
                        BEICMSvgSticker.setZindex(stickerView.getStickerCount());
                        sticker.setRotation(BEICMSvgSticker.getRotation());
                        sticker.setIsinvisible(BEICMSvgSticker.isInVisibility());

                        // The record's stored position is set to -500 on both axes; placement on
                        // screen uses finishx and finishy instead.
                        BEICMSvgSticker.setPositionX(-500.0);
                        BEICMSvgSticker.setPositionY(-500.0);
                        // The record is appended to the poster before the sticker is added to the
                        // view, so the snapshot below includes it.
                        BEICMPoster.getSVGSticker().add(BEICMSvgSticker);
                        stickerView.addSticker(sticker, finishx, finishy);
                    } catch (Exception e) {
                        // Any failure in building or adding the sticker is only logged, and the
                        // snapshot and redo clearing below still run.
                        BEICM_Utils.log(TAG,"Inside exception:"+e.getMessage());
                    }
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + BEICMSvgSticker.getRotation());
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishx);
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishy);



                    // Serialises the whole poster after the change and pushes it onto the undo
                    // list; a new edit clears the redo history.
                    Gson gson=new Gson();
                    String json_obj=gson.toJson(BEICMPoster);
                    Undolist.add(json_obj);
                    Redolist.clear();
                    // Refreshes the attacher after svgimageview's drawable was replaced.
                    mAttacher.update();


                }


            });

        } catch (Exception e) {

        }
            }
        else {
            // Same load, recolour and add sequence, used when the poster has no SVG sticker list.
            mSvg = Sharp.loadFile(new File(Imagefolder_path + BEICMSvgSticker.getImage()));
            mAttacher = new PhotoViewAttacher(svgimageview);
            mAttacher.setMaximumScale(10f);



            mSvg.setOnElementListener(new OnSvgElementListener() {
                @Override
                public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

                }

                @Override
                public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                    for (Path path : BEICMSvgSticker.getpaths()) {
                        if (path.getId().equals(id)) {
                            if (paint != null) {
                                paint.setColor(Color.parseColor(path.getFillcolor()));
                                Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                                break;
                            }
                        }
                    }
                    return element;
                }

                @Override
                public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

                }

                @Override
                public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

                }
            });

            try {
                mSvg.getSharpPicture(new Sharp.PictureCallback() {
                    @Override
                    public void onPictureReady(final SharpPicture picture) {
                        SharpDrawable drawable = picture.getDrawable(svgimageview);
                        svgimageview.setImageDrawable(drawable);

                        final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                        int finishx = (int) ((bgimage.getWidth() / 2) - (BEICMSvgSticker.getWidth() / 2d));
                        int finishy = (int) ((bgimage.getHeight() / 2) - (BEICMSvgSticker.getHeight() / 2d));

                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after x " + finishx);
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after y " + finishy);

                        try {
                            DrawableSticker sticker = getSVGDrawablesticker(BEICMSvgSticker.getWidth().intValue(), BEICMSvgSticker.getHeight().intValue(), mIcon, BEICMSvgSticker.getImage(), true);
                            int svgopacity = BEICMSvgSticker.getOpacity().intValue();
                            sticker.setAlpha((svgopacity * 255 / 100));
                            BEICM_Utils.log(TAG, "inside of svgindex:" + stickerView.getStickerCount());
                            sticker.setStickerindex(stickerView.getStickerCount());
                            sticker.setIssvg(true);
                            BEICMSvgSticker.setZindex(stickerView.getStickerCount());
                            sticker.setRotation(BEICMSvgSticker.getRotation());
                            sticker.setIsinvisible(BEICMSvgSticker.isInVisibility());

                            BEICMSvgSticker.setPositionX(-500.0);
                            BEICMSvgSticker.setPositionY(-500.0);
                            BEICMPoster.getSVGSticker().add(BEICMSvgSticker);
                            stickerView.addSticker(sticker, finishx, finishy);
                        } catch (Exception e) {
                            BEICM_Utils.log(TAG,"Inside exception:"+e.getMessage());
                        }
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + BEICMSvgSticker.getRotation());
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishx);
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishy);



                Gson gson=new Gson();
                String json_obj=gson.toJson(BEICMPoster);
                Undolist.add(json_obj);
                Redolist.clear();
                    mAttacher.update();


                    }


                });

            } catch (Exception e) {

            }
            // Logged right after the render request is made, which may be before its callback has
            // run.
            BEICM_Utils.log(TAG, "svgsticker on null");
        }
    }
    /**
     * Scales the bitmap to the given size with filtering and wraps it in a DrawableSticker
     * carrying the sticker name; it returns null when there is no bitmap.
     */
    private DrawableSticker getSVGDrawablesticker1(float text_width, float text_height, Bitmap mIcon, String currentSticker)
    {
        // scale the rendered bitmap to the given size
        if(mIcon!=null)
        {

            // Sizes are truncated to int, so 133.7 becomes 133.
            Bitmap bitmap1= Bitmap.createScaledBitmap(mIcon, (int) (text_width), (int) (text_height), true) ;

            Drawable drawable1 = new BitmapDrawable(getResources(),bitmap1);

            DrawableSticker currentsticker = new DrawableSticker(drawable1,true,currentSticker);

            return currentsticker;
        }
        else {
            return null;
        }
    }

    /**
     * Redraws mSvg with the current path colours of the record at CurrentSVGstickerindex and swaps
     * the result in for Currentdrawablesticker. It needs mSvg, mAttacher and
     * Currentdrawablesticker to be set beforehand.
     */
    private void reloadSvg(final boolean isSVGSticker, final String currentstickername) {
        Log.d("SvgDemoActivity", "inside of color change :");
        mSvg.setOnElementListener(new OnSvgElementListener() {
            @Override
            public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }

            @Override
            public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                // The record is looked up again for every element, so colour edits made before
                // this call are picked up.
                for (Path path : BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getpaths()) {
                    if (path.getId().equals(id)) {
                        if (paint != null) {
                            paint.setColor(Color.parseColor(path.getFillcolor()));
                            Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                            break;
                        }
                    }
                }
                return element;
            }

            @Override
            public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

            }

            @Override
            public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }
        });

        try {

            mSvg.getSharpPicture(new Sharp.PictureCallback() {
                @Override
                public void onPictureReady(final SharpPicture picture) {
                    SharpDrawable drawable = picture.getDrawable(svgimageview);
                    svgimageview.setImageDrawable(drawable);

                    final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                    BEICM_Utils.log(TAG, "inside aftre svg colro change width:" + BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getWidth().intValue());
                    BEICM_Utils.log(TAG, "inside aftre svg colro change height:" + BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getHeight().intValue());
                    // The stored size is divided by the current sticker's scale; for example,
                    // width 300 at scale 1.5 gives a 200-pixel bitmap. intValue runs before the
                    // division, so the division is done in floating point.
                    DrawableSticker ReloadedSVgkdsticker =
                            getSVGDrawablesticker1(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getWidth().intValue()/ Currentdrawablesticker.getCurrentScale(), BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getHeight().intValue()/ Currentdrawablesticker.getCurrentScale(), mIcon, currentstickername);
                    // Opacity, z-index and rotation are copied again from the record, because the
                    // new sticker starts without them.
                    int svgopacity = BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getOpacity().intValue();
                    ReloadedSVgkdsticker.setAlpha(svgopacity * 255 / 100);
                    ReloadedSVgkdsticker.setStickerindex(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getZindex());
                    ReloadedSVgkdsticker.setRotation(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getRotation());
                    // replace takes the new sticker, and Currentdrawablesticker is then pointed at
                    // it, so the next reload divides by that sticker's scale.
                    stickerView.replace(ReloadedSVgkdsticker);
                    Currentdrawablesticker=ReloadedSVgkdsticker;
                    // Refreshes the attacher after svgimageview received the new drawable.
                    mAttacher.update();
                }
            });

        } catch (Exception e) {

        }
    }




}
