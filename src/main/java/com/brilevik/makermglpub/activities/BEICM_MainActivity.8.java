/*
 * Rebuilds a saved poster on the StickerView. Image, text and SVG stickers described by
 * BEICMPoster are loaded from files under Imagefolder_path and converted from design coordinates
 * (bitmapwidth × bitmapheight) to the on-screen size of bgimage. Each sticker is added with its
 * alpha, z-index, rotation and visibility. After a sticker is placed, its position, size and text
 * size in the Poster are overwritten with the device-pixel values. When afterundo is true, the
 * display methods therefore take the stored values as they are and do not rescale them. bgimage
 * must already be laid out and bitmapwidth/bitmapheight set before these methods run, because
 * every conversion divides by them and multiplies by the view's size.
 */
package com.brilevik.makermglpub.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;
import com.pixplicity.sharp.SharpDrawable;
import com.pixplicity.sharp.SharpPicture;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity implements
        View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener,
        EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    private String TAG;

    StickerView stickerView;
    ImageView  bgimage;

    /**
     * Width and height of the design space that stored sticker coordinates refer to; every
     * conversion to screen pixels divides by these.
     */
    private float bitmapwidth;
    private float bitmapheight;
    /**
     * Offset subtracted from text sticker positions when they are added to the view; the position
     * written back to the model does not include it.
     */
    int padding1 ;
    /**
     * When false, model values are in design units and get scaled; when true, they are already
     * device pixels from an earlier pass and are used unchanged.
     */
    private boolean afterundo = false;
    /**
     * mAttacher, svgimageview and mSvg are shared by all SVG stickers; each loop iteration in
     * displaySVGsticker replaces mSvg and mAttacher.
     */
    private PhotoViewAttacher mAttacher;
    private ImageView svgimageview;
    private Sharp mSvg;

    /**
     * Prepended to each sticker's image name by plain string concatenation, so any path separator
     * must be in one of the two strings.
     */
    String Imagefolder_path;
    private Poster  BEICMPoster;

    /**
     * Builds a bitmap sticker from a file, scaled to screen pixels unless isimagecroped says the
     * size is already in pixels.
     */
    private DrawableSticker getImageDrawablesticker(float imagewidth, float imageheight, String imgpath,boolean isimagecroped) {

        BEICM_Utils.log(TAG, "Imagesticker width and height befour W:" + imagewidth + "H:" + imageheight);
        BEICM_Utils.log(TAG,"bitmapwidth :"+bitmapwidth +" height:"+bitmapheight);
        BEICM_Utils.log(TAG,"bitmapwidth :"+bgimage.getWidth() +"bitmapheight:"+ bgimage.getHeight());

        int width;
        int height;

        // displayImagesticker passes afterundo here, so the size is scaled only on the first pass.
        if (isimagecroped) {

            width = (int) (imagewidth);
            height = (int) (imageheight);
        }else{

            // Scales by the ratio of view size to design size. Example: imagewidth 400, bgimage
            // width 540, bitmapwidth 1080 gives width 200.
            width = (int) (((float) bgimage.getWidth() * imagewidth)/bitmapwidth);
            height = (int) (((float) bgimage.getHeight() * imageheight)/bitmapheight);
        }
        BEICM_Utils.log(TAG,"Imagesticker width and height after W:" +width +"H:"+ height);

        Bitmap resource =null;

        try {

            BitmapFactory.Options myOptions = new BitmapFactory.Options();

            BEICM_Utils.log(TAG, "image path:" + Imagefolder_path + imgpath);

            // decodeFile returns null when the file cannot be decoded. createScaledBitmap then
            // throws, the exception is logged below, and resource stays null.
            resource = BitmapFactory.decodeFile(Imagefolder_path + imgpath, myOptions);

            // A width or height of 0, for example from a very small scaled size, also makes
            // createScaledBitmap throw, and that is caught below.
            resource = Bitmap.createScaledBitmap(resource, width, height, true);

        }catch (Exception e){

            BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+e);

        }

        // The false flag marks a non-SVG sticker (getSVGDrawablesticker passes true); the image
        // name is kept on the sticker.
        return new DrawableSticker(new BitmapDrawable(getResources(),resource),false,imgpath);


    }

    /**
     * Scales an already-rendered SVG bitmap into a sticker. The flag here has the opposite sense:
     * isnewimage true means the size is used unscaled. Returns null when no bitmap is supplied.
     */
    private DrawableSticker getSVGDrawablesticker(float imagewidth, float imageheight,Bitmap resource,String ImageName,boolean isnewimage){

        int imgwidth;
        int imgheight;

        if(isnewimage==false){

            // Same view-to-design ratio as for image stickers; the int cast truncates the result.
            imgwidth = (int) (((float) bgimage.getWidth() * imagewidth)/bitmapwidth);
            imgheight= (int) (((float) bgimage.getHeight() * imageheight)/bitmapheight);
        }else {

            imgwidth = (int) (imagewidth);
            imgheight= (int) (imageheight);
        }

        BEICM_Utils.log("ErrorssMainActivity","resource   "+resource);

        Bitmap scaled = null;
        if (resource !=null) {
            try {
                scaled = Bitmap.createScaledBitmap(resource, imgwidth, imgheight, true);

            }catch (Exception e){
                BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+e);
            }
            // The true flag marks the sticker as coming from an SVG; it is built even if scaling
            // threw and scaled is still null.
            return new DrawableSticker(new BitmapDrawable(getResources(), scaled),true,ImageName);

        }
        BEICM_Utils.log("ErrorssMainActivity","null   "+resource);
        return null;
    }

    /**
     * Adds every image sticker of the poster and then writes its device-pixel position and size
     * back into the model.
     */
    private void displayImagesticker(){

        int xpos;
        int ypos;

        if (BEICMPoster.getBEICMImagesticker() != null) {

            for (Imagesticker BEICMImagesticker :  BEICMPoster.getBEICMImagesticker()) {

                if (afterundo == false) {

                    // -500 in the stored X position means centre the sticker. Example: bgimage
                    // width 540 and sticker width 200 give xpos 270 - 100 = 170. The stored Y is
                    // not checked.
                    if ((BEICMImagesticker.getPositionX()).doubleValue() == -500.0) {

                        xpos = (int) (bgimage.getWidth() /2 - ((double) BEICMImagesticker.getWidth() / 2));
                        ypos = (int) (bgimage.getHeight() /2 - ((double) BEICMImagesticker.getHeight() / 2));

                    } else {

                        // Converts design coordinates to view pixels. Example: positionX 300, view
                        // width 540, bitmapwidth 1080 gives xpos 150.
                        xpos = (int) (bgimage.getWidth() * (BEICMImagesticker.getPositionX()) / bitmapwidth);
                        ypos = (int) (bgimage.getHeight() * (BEICMImagesticker.getPositionY()) / bitmapheight);
                    }

                } else {

                    xpos = (BEICMImagesticker.getPositionX()).intValue();
                    ypos = (BEICMImagesticker.getPositionY()).intValue();
                }


                int width =(int) BEICMImagesticker.getWidth().intValue();
                int height= (int) BEICMImagesticker.getHeight().intValue();

                BEICM_Utils.log(TAG, "inside of width and height :" + width + "  " + height);

                // Receives the raw stored size; the scaling happens inside
                // getImageDrawablesticker, and only when afterundo is false.
                DrawableSticker drawableSticker = getImageDrawablesticker((float) width, (float) height, BEICMImagesticker.getImage(), afterundo);

                // Converts an opacity percentage to an alpha of 0–255 with integer division.
                // Example: 50 gives 12750 / 100 = 127.
                drawableSticker.setAlpha((255 * (BEICMImagesticker.getOpacity().intValue())) / 100);


                drawableSticker.setStickerindex(BEICMImagesticker.getZindex());
                drawableSticker.setRotation(BEICMImagesticker.getRotation());
                drawableSticker.setIsinvisible(BEICMImagesticker.isInVisibility());

                BEICM_Utils.log(TAG, "inside after crop image: X:" + BEICMImagesticker.getPositionX() + "Y:" + BEICMImagesticker.getPositionY());

                // The position is then stored back in device pixels. indexOf finds the first list
                // element equal to the current item, so that is the entry that gets updated.
                stickerView.addSticker(drawableSticker, xpos, ypos);
                //set width height and position as per device

                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setPositionX((double) xpos);
                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setPositionY((double) ypos);

                int imagewidth;
                int imageheight;

                // Recomputes the same scaled size that the sticker bitmap used, so that a later
                // afterundo pass reads matching pixel values.
                if (afterundo == false) {
                    imagewidth = (int) (((double) bgimage.getWidth() *(BEICMImagesticker.getWidth()))/bitmapwidth);
                    imageheight = (int) (((double) bgimage.getHeight() * (BEICMImagesticker.getHeight()))/bitmapheight);

                } else {

                    imagewidth = BEICMImagesticker.getWidth().intValue();
                    imageheight = BEICMImagesticker.getHeight().intValue();
                }


                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setWidth((double) imagewidth);
                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setHeight((double) imageheight);



            }
        }

    }

    /**
     * Adds every text sticker of the poster, then writes its device-pixel position, size and text
     * size back into the model and clears the view's selection.
     */
    private void displayTextsticker() {

        int xpos;
        int ypos;

        if (BEICMPoster.getBEICMTextstickerjson() != null) {


            for (Textstickerjson BEICMTextstickerjson : BEICMPoster.getBEICMTextstickerjson()) {

                if (afterundo == false) {

                    // Same -500 centring sentinel as for image stickers. Here the stored width and
                    // height are halved as doubles before the int cast.
                    if (BEICMTextstickerjson.getXposition().doubleValue() == -500.0) {

                        xpos = (int) (bgimage.getWidth() / 2 - ((double) BEICMTextstickerjson.getWidth() / 2.0));
                        ypos = (int) (bgimage.getHeight() / 2 - ((double) BEICMTextstickerjson.getHeight() / 2.0));

                    } else {

                        xpos = (int) (bgimage.getWidth() * (BEICMTextstickerjson.getXposition()) / bitmapwidth);
                        ypos = (int) (bgimage.getHeight() * (BEICMTextstickerjson.getYposition()) / bitmapheight);
                    }

                } else {

                    xpos = BEICMTextstickerjson.getXposition().intValue();
                    ypos = BEICMTextstickerjson.getYposition().intValue();

                }

                // Called before the write-backs below, so getTextsticker sees the stored values
                // and the afterundo flag, not the converted ones.
                TextSticker textsticker = getTextsticker(BEICMTextstickerjson, afterundo);

                BEICM_Utils.log(TAG, "New text position X: first" + (xpos - padding1) + "Y:" + (ypos - padding1));

                // padding1 shifts only the placement on the view; the values stored just below are
                // xpos and ypos without that offset.
                stickerView.addSticker(textsticker, xpos - padding1, ypos -padding1);

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setXposition((double) xpos);
                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setYposition((double) ypos);

                // set width and height as per device
                int stickerwidth;
                int stickerheight;

                // Width and height use their own axis ratios, just like image stickers.
                if (afterundo == false) {
                    stickerwidth = (int) (((double) bgimage.getWidth() *(BEICMTextstickerjson.getWidth()))/bitmapwidth);
                    stickerheight = (int) (((double) bgimage.getHeight() * (BEICMTextstickerjson.getHeight()))/bitmapheight);

                } else {

                    stickerwidth = BEICMTextstickerjson.getWidth().intValue();
                    stickerheight = BEICMTextstickerjson.getHeight().intValue();
                }

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setWidth((double) stickerwidth);
                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setHeight((double) stickerheight);



                //scale text size as per device
                int textsize;

                // Text size is scaled by the width ratio alone. Example: size 40, view width 540,
                // bitmapwidth 1080 gives 20.
                if (afterundo == false) {
                    textsize = (int) (bgimage.getWidth() * BEICMTextstickerjson.getSize().intValue() / bitmapwidth);
                } else {
                    textsize = BEICMTextstickerjson.getSize().intValue();
                }

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setSize(textsize);

                BEICM_Utils.log(TAG,"AAAAA alignement:"+BEICMTextstickerjson.getAlinment());

                BEICM_Utils.log(TAG, "double click before text" + BEICMTextstickerjson.getText());
                BEICM_Utils.log(TAG, "double click before text W:" + BEICMTextstickerjson.getWidth() + " H:" + BEICMTextstickerjson.getHeight());


                BEICM_Utils.log(TAG, "inside of zoom finishzzz: Width" + stickerwidth);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: Height" + stickerheight);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: --------------------------------------------------------------");
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bgWidth" + bgimage.getWidth());
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bgHeight" + bgimage.getHeight());
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: ---------------------------------------------------------------");
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bitmapWidth" + bitmapwidth);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bitmapHeight" + bitmapheight);

            }
            // Runs after all text stickers are added, so none of them is left selected; it is
            // skipped when the poster has no text list.
            stickerView.setCurrentSticker(null);
        }



    }

    /**
     * For each SVG sticker, loads the file, recolours the elements whose ids match the stored
     * paths, and rasterises the picture. The picture callback then places the sticker and writes
     * its device-pixel values back, as for image stickers.
     */
    private void displaySVGsticker(){

        if (BEICMPoster.getSVGSticker() != null) {

            try {
                // Counts loop iterations, so the element listener can find this sticker's path
                // list in the poster by position.
                int index=0;
                for (SVGSticker BEICMSvgSticker : BEICMPoster.getSVGSticker()) {

                    BEICM_Utils.log(TAG, "inside of path:" + Imagefolder_path +  BEICMSvgSticker.getImage());

                    File f = new File( Imagefolder_path + BEICMSvgSticker.getImage());

                    this.mSvg = Sharp.loadFile(f);

                    // A new attacher is created for each sticker on the same svgimageview, with
                    // zoom allowed up to 10×.
                    this.mAttacher = new PhotoViewAttacher(this.svgimageview);
                    this.mAttacher.setMaximumScale(10.0f);

                    // A final copy of the index is needed so the anonymous listener can capture
                    // the value of this iteration.
                    final int currentindex = index;

                    this.mSvg.setOnElementListener(new OnSvgElementListener() {
                        @Override
                        public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {
                        }

                        @Override
                        public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF elementBounds, @NonNull Canvas canvas, @Nullable RectF canvasBounds, @Nullable Paint paint) {
                            // recolor the element whose id matches a stored path
                            for (Path svgpath : BEICMPoster.getSVGSticker().get(currentindex).getpaths()) {
                                // Elements without an id never match. When paint is present, the
                                // first stored path with an equal id sets the fill colour.
                                if (svgpath.getId().equals(id)) {
                                    if (paint != null) {
                                        paint.setColor(Color.parseColor(svgpath.getFillcolor()));
                                        Log.d("SvgDemoActivity", "inside of color change Id :" + svgpath.getId() + " Color:" + svgpath.getFillcolor());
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


                    // The placement work happens in this callback, once the parsed picture is
                    // ready.
                    this.mSvg.getSharpPicture(new Sharp.PictureCallback() {

                        @Override
                        public void onPictureReady(SharpPicture picture) {
                            SharpDrawable drawable = picture.getDrawable(BEICM_MainActivity.this.svgimageview);
                            BEICM_MainActivity.this.svgimageview.setImageDrawable(drawable);
                            // The sticker is built from this rasterised bitmap, not from the
                            // SharpDrawable shown on svgimageview.
                            final Bitmap output = pictureDrawabletoBitmap(picture.getPicture());

                            BEICM_Utils.log(TAG, "inside of zoom finish: Image befour x " + BEICMSvgSticker.getPositionX());
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image befour y " + BEICMSvgSticker.getPositionY());

                            int xpos;
                            int ypos;

                            if (afterundo == false) {

                                // Same -500 centring sentinel and design-to-view scaling as for
                                // the other sticker kinds.
                                if (BEICMSvgSticker.getPositionX().doubleValue() == -500) {

                                    xpos = (int) (bgimage.getWidth() / 2 - ((double) BEICMSvgSticker.getWidth() / 2.0));
                                    ypos = (int) (bgimage.getHeight() / 2 - ((double) BEICMSvgSticker.getHeight() / 2.0));

                                } else {

                                    xpos = (int) (bgimage.getWidth() * (BEICMSvgSticker.getPositionX()) / bitmapwidth);
                                    ypos = (int) (bgimage.getHeight() * (BEICMSvgSticker.getPositionY()) / bitmapheight);
                                }

                            } else {
                                xpos = BEICMSvgSticker.getPositionX().intValue();
                                ypos = BEICMSvgSticker.getPositionY().intValue();
                            }
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image after x " + xpos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image after y " + ypos);


                            // Passes the stored size and afterundo; getSVGDrawablesticker scales
                            // it only when afterundo is false.
                            DrawableSticker drawableStickerB = getSVGDrawablesticker((float) BEICMSvgSticker.getWidth().intValue(), (float) BEICMSvgSticker.getHeight().intValue(), output,BEICMSvgSticker.getImage(), afterundo);


                            // Opacity percentage to alpha, for example 100 gives 255.
                            drawableStickerB.setAlpha((255 * (BEICMSvgSticker.getOpacity().intValue()) / 100));

                            BEICM_Utils.log(TAG, "inside of svgindex:" + BEICMSvgSticker.getZindex());
                            drawableStickerB.setStickerindex(BEICMSvgSticker.getZindex());
                            drawableStickerB.setRotation(BEICMSvgSticker.getRotation());
                            drawableStickerB.setIsinvisible(BEICMSvgSticker.isInVisibility());

                            stickerView.addSticker(drawableStickerB,xpos,ypos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + BEICMSvgSticker.getRotation());
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + xpos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + ypos);

                            BEICM_Utils.log(TAG, "inside of INDEXRES" + BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker));
                            //set width and height and position as per device

                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setPositionX((double) xpos);
                                // The X position was stored just above, and this line stores Y,
                                // both as device pixels, into the first list element equal to the
                                // current item.
                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setPositionY((double) ypos);


                            int imagewidth;
                            int imageheight;

                            // The float arithmetic here truncates to the same pixel size that
                            // getSVGDrawablesticker used for the bitmap.
                            if (afterundo == false) {

                                imagewidth = (int) (((float) bgimage.getWidth() * BEICMSvgSticker.getWidth().intValue())/bitmapwidth);
                                imageheight = (int) (((float) bgimage.getHeight() * BEICMSvgSticker.getHeight().intValue())/bitmapheight);


                            } else {

                                imagewidth = (int) BEICMSvgSticker.getWidth().intValue();
                                imageheight = (int) BEICMSvgSticker.getHeight().intValue();
                            }

                            BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setWidth((double) imagewidth);
                            BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setHeight((double) imageheight);
                            // Refreshes the attacher after svgimageview received a new drawable.
                            BEICM_MainActivity.this.mAttacher.update();
                        }

                    });
                    // Keeps currentindex in step with the list position of the next sticker.
                    index++;
                }

            } catch (Exception ex) {

                // An exception from any file, for example one that cannot be loaded, ends the
                // loop; later SVG stickers in the list are not added.
                BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+ex);
            }
        } else{

            // A poster without an SVG list only produces this log entry.
            BEICM_Utils.log(TAG,"svgsticker on null");
        }
    }

}
