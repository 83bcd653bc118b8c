/*
 * Main editing screen of a business card maker, built around a StickerView that holds text and
 * image stickers over a background ImageView. Tab clicks in onClick swap the list fragment shown
 * in the fragmentview container, recolor the tab icons and labels, and clear any selected sticker
 * that does not belong to the new tab. Images picked elsewhere come back through onActivityResult,
 * which always routes them to BEICM_CropActivity under request code 3 and sets isforbg first, so
 * the crop result can be treated as either a background or a sticker image. The remaining helpers
 * build sticker models whose z-index equals the current sticker count, and write images, PDF
 * pages, JSON text or copied files to disk.
 */
package com.brilevik.makermglpub.activities;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_TextEditorDialogFragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * This is the Main Activity
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener,
        BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {
    private String TAG;
    /**
     * Tracks which list fragment (background, clipart or shape) the panel is showing; it is set in
     * onClick before that fragment is swapped in.
     */
    private Fragment currentFragment;
    private BEICM_BG_List_FragmentOffline bgImage_fragment;
    private BEICM_Sticker_List_FragmentOffline BEICMSticker_list_fragmentOffline;
    private BEICM_SVG_Stickers_List_FragmentOffline BEICMSvg_stickers_list_fragmentOffline;
    private ImageView lockall,closelayoutpanel;
    private TextView txt_bg,txt_graphics,txt_shape,txt_addtext;
    private ImageView img_graphics,img_shape,img_bg;
    private LinearLayout textclick,bgimageclick,stickerclick,edittextview,fragmentview,shapesclick;
    private LinearLayout layoutpanelview;
    private RelativeLayout functionview;
    private CardView card_fragmentview;
    /**
     * Static, so the lock state is shared by every instance of this activity and outlives a
     * recreated activity within the same process; only the lockall click flips it.
     */
    public static boolean allstickerlock = false;
    /**
     * Source file for request codes 1 and 4; it is deleted once the crop screen returns under code
     * 3.
     */
    private File mFileTemp;
    /**
     * Joined directly with file names such as "onlinebg.jpg", so it must already end with a path
     * separator.
     */
    String Imagefolder_path;
    private LinearLayout fragmentview_for_text,fragmentview_for_all;
    /**
     * Set just before each crop launch: false for sticker images (codes 1 and 2), true for
     * backgrounds (codes 4 and 114).
     */
    private boolean isforbg = false;
    /**
     * Passed to the crop screen as "width" and "height" for background crops only.
     */
    private float bitmapwidth,bitmapheight;
    StickerView stickerView;
    ImageView bgimage;
    /**
     * Builds the default "Double tap" text sticker at size 32. Width is the measured width of
     * "Double tap", and height comes from a StaticLayout of "Double" wrapped at that width, so it
     * is one line tall. Both positions start at -500. The z-index equals the current sticker
     * count, so with three stickers present the new one gets 3 and sorts after all of them.
     */
    private Textstickerjson getNewTextsticker() {
        Textstickerjson textsticker=new Textstickerjson();
        TextPaint textPaint = new TextSticker(getApplicationContext()).getpaint();
        textPaint.setTextSize(32);
        int wit= (int) textPaint.measureText("Double tap");
        StaticLayout mTextLayout = new StaticLayout(
                "Double",
                textPaint,
                wit,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                1.0F,
                true);
        textsticker.setText("Double tap");
        textsticker.setWidth(wit);
        textsticker.setHeight(mTextLayout.getHeight());
        textsticker.setSize(32);
        textsticker.setXposition(-500);
        textsticker.setYposition(-500);
        textsticker.setTypeface("");
        textsticker.setColor("#000000");
        textsticker.setCapital(0);
        textsticker.setAlinment(-1);
        textsticker.setBold(false);
        textsticker.setItalic(false);
        textsticker.setOpacity(100);
        textsticker.setLineSpacing(0);
        textsticker.setLetterSpacing(0.0F);
        textsticker.setColor2("");
        textsticker.setShadowX(22);
        textsticker.setShadowY(22);
        textsticker.setShadowcolor("");
        textsticker.setZindex( stickerView.getStickerCount());
        textsticker.setRotation(0);
        textsticker.setInVisibility(false);
        return textsticker;
    }
    /**
     * Builds a text sticker for user-entered text at size 72 with the "textfont.ttf" typeface. The
     * StaticLayout wrap width is the text's own measured width, so a line without line breaks
     * stays on a single line and the height is that line's height. Multi-line input grows the
     * height by one line per break. The other defaults match getNewTextsticker, including the -500
     * positions and a z-index equal to the sticker count.
     */
    private Textstickerjson getNewTextstickerNew(String text) {

        Textstickerjson textsticker=new Textstickerjson();
        int widthh= (int) bgimage.getWidth()/2;
        int heightt= (int)bgimage.getHeight()/2;
        TextPaint textPaint = new TextSticker(getApplicationContext()).getpaint();
        textPaint.setTextSize(72);
        int wit= (int) textPaint.measureText(text);
        StaticLayout mTextLayout = new StaticLayout(
                text,
                textPaint,
                wit,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                1.0F,
                true);
        textsticker.setText(text);
        textsticker.setWidth(wit);
        textsticker.setHeight(mTextLayout.getHeight());
        textsticker.setSize(72);
        textsticker.setXposition(-500);
        textsticker.setYposition(-500);
        textsticker.setTypeface("textfont.ttf");
        textsticker.setColor("#000000");
        textsticker.setCapital(0);
        textsticker.setAlinment(-1);
        textsticker.setBold(false);
        textsticker.setItalic(false);
        textsticker.setOpacity(100);
        textsticker.setLineSpacing(0);
        textsticker.setLetterSpacing(0.0F);
        textsticker.setColor2("");
        textsticker.setShadowX(22);
        textsticker.setShadowY(22);
        textsticker.setShadowcolor("");
        textsticker.setZindex( stickerView.getStickerCount());
        textsticker.setRotation(0);
        textsticker.setInVisibility(false);
        return textsticker;
    }
    /**
     * Wraps an image path and its pixel size, opacity and rotation into an Imagesticker. Width,
     * height and opacity are widened to double. As with text stickers, the z-index is the sticker
     * count read at call time, so it must be built before the sticker is added to the view.
     */
    private Imagesticker getNewImagesticker( int  w,int  h, String img, int Opacity,int rot) {

        Imagesticker imagesticker=new Imagesticker();
        imagesticker.setImage(img);
        imagesticker.setWidth((double)w);
        imagesticker.setHeight((double)h);
        imagesticker.setPositionY(-500);
        imagesticker.setPositionX(-500);
        imagesticker.setOpacity((double)Opacity);
        BEICM_Utils.log(TAG,"Newimage index"+stickerView.getStickerCount());
        imagesticker.setZindex( stickerView.getStickerCount());
        imagesticker.setRotation(rot);
        imagesticker.setInVisibility(false);
        return imagesticker;
    }
    /**
     * Writes one image to a single-page PDF at outFile, scaled so its width fills the printable
     * width. With iText's default A4 page (595 points wide, 36-point margins), the usable width is
     * 523. An image 1046 pixels wide then gets a scaler of 523 / 1046 * 100 = 50 percent.
     */
    private void saveimageinPDF(String fileNameIn, String outFile) {
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outFile));
            document.open();
            com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(fileNameIn);
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
            image.scalePercent(scaler);
            image.setAlignment(com.itextpdf.text.Image.ALIGN_CENTER | com.itextpdf.text.Image.ALIGN_TOP);
            document.add(image);
            // Closing the document is what finishes the PDF; it is reached only when every earlier
            // step succeeded, because each exception below is just printed.
            document.close();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies source to dest in 1024-byte chunks, stopping when read returns 0 or -1. Failures
     * while opening or copying are logged and swallowed, so a caller sees no exception for them.
     * Only an IOException raised while closing reaches the caller.
     */
    private void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
           BEICM_Utils.log(TAG,"Exception on save:"+e.getMessage());
        } finally {
            if (is != null && os != null) {
                is.close();
                os.close();
            }
        }
    }

    /**
     * Writes txt to fpath with a FileWriter in its default non-append mode, so any existing file
     * there is replaced. On an IOException the error is printed and logged, and the caller is not
     * told.
     */
    public void mCreateAndSaveFile(String fpath,String txt) {
        try {
            FileWriter out = new FileWriter(fpath);
            out.write(txt);
            out.flush();
            out.close();
            BEICM_Utils.log(TAG,"XXXXXXXXXX"+"inside of save json interna");
        } catch (IOException e) {
            e.printStackTrace();
            BEICM_Utils.log(TAG,"XXXXXXXXXX"+"inside of save json Exception"+e.getMessage());
        }
    }

    /**
     * Saves the bitmap as PNG at path, replacing any existing file. PNG is lossless, so the
     * quality value of 100 has no effect. Errors are only logged at debug level.
     */
    private void storeImage(Bitmap image, String path) {
        File pictureFile = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Swaps the fragment inside containerViewId and tags it with fragmentTag. The transaction is
     * committed without being added to the back stack, so pressing back does not return to the
     * previous list.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment,
                                   @NonNull String fragmentTag, @Nullable String backStackStateName) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();
    }
    @Override
    public void onClick(View view) {
        FrameLayout.LayoutParams relper = (FrameLayout.LayoutParams) fragmentview.getLayoutParams();
        switch (view.getId()) {
            // Clears the selection and opens the text dialog with empty text and black color.
            // Empty input only shows a toast; any other text becomes a new text sticker.
            case R.id.textclick:
                stickerView.setCurrentSticker(null);
                BEICM_TextEditorDialogFragment beicm_textEditorDialogFragment=BEICM_TextEditorDialogFragment.show(this, "", Color.parseColor("#000000"));
                beicm_textEditorDialogFragment.setOnTextEditorListener(new BEICM_TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode) {
                        BEICM_Utils.log("MYTEXTDIALOGS","TEXT   "+inputText);
                        if(inputText.equals("")){
                            Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_LONG).show();
                        }else {
                            addNewTextSticker(inputText);
                        }
                    }
                });
                break;

            // Background tab: marks its icon and label as selected and every other tab as
            // unpressed. It hides the text editing area, shows the shared fragment container, and
            // swaps in the background list.
            case R.id.bgimageclick:
                currentFragment = bgImage_fragment;
                stickerView.setCurrentSticker(null);
                img_bg.setImageResource(R.drawable.ic_bg_selected);
                img_graphics.setImageResource(R.drawable.ic_clipart_unselect);
                img_shape.setImageResource(R.drawable.ic_shape_unselect);

                txt_bg.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_shape.setTextColor(getResources().getColor(R.color.textcolorunpress));
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,bgImage_fragment,"bgImagefragment",null);
                break;

            case R.id.stickerclick:
                // The clipart tab drops the selection only when the selected sticker is an SVG
                // drawable; a selected non-SVG drawable stays selected.
                if((stickerView.getCurrentSticker() instanceof DrawableSticker) && ((DrawableSticker) stickerView.getCurrentSticker()).isIssvg()) {
                    stickerView.setCurrentSticker(null);
                    hideDelete();
                }
                img_bg.setImageResource(R.drawable.ic_bg_unselect);
                img_graphics.setImageResource(R.drawable.ic_clipart_selected);
                img_shape.setImageResource(R.drawable.ic_shape_unselect);

                txt_bg.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_shape.setTextColor(getResources().getColor(R.color.textcolorunpress));

                StickerFrgamentCall();
                currentFragment = BEICMSticker_list_fragmentOffline;
                fragmentview.setVisibility(View.VISIBLE);
                // Removes any views still inside the container before the clipart list fragment
                // replaces it.
                fragmentview.removeAllViews();
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,BEICMSticker_list_fragmentOffline,"svgStickerList",null);

                break;

            case R.id.shapesclick:
                // The mirror of the clipart tab: the shapes tab drops the selection only when the
                // selected drawable is not an SVG, so an SVG shape stays selected.
                if((stickerView.getCurrentSticker() instanceof DrawableSticker) && !((DrawableSticker) stickerView.getCurrentSticker()).isIssvg()) {
                    stickerView.setCurrentSticker(null);
                    hideDelete();
                }
                img_bg.setImageResource(R.drawable.ic_bg_unselect);
                img_graphics.setImageResource(R.drawable.ic_clipart_unselect);
                img_shape.setImageResource(R.drawable.ic_shape_selected);

                txt_bg.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_shape.setTextColor(getResources().getColor(R.color.colorAccent));

                SVGStickerFrgamentCalling();
                currentFragment = BEICMSvg_stickers_list_fragmentOffline;
                fragmentview.setVisibility(View.VISIBLE);
                fragmentview.removeAllViews();
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,BEICMSvg_stickers_list_fragmentOffline,"svgStickerList",null);

                break;
            // Toggles the lock on every sticker at once, keeping the static flag and the icon in
            // step with the StickerView. The list is then rebuilt so it reflects the new state.
            case R.id.lockall:
                if(!allstickerlock) {
                    stickerView.setLocked(true);
                    allstickerlock=true;
                    lockall.setImageResource(R.drawable.lock);
                }else{
                    stickerView.setLocked(false);
                    allstickerlock=false;
                    lockall.setImageResource(R.drawable.unlock);
                }
                BEICM_Utils.log(TAG,"inside of all sticker lock:"+allstickerlock);
                populateRecyclerView();
                break;
            case R.id.closelayoutpanel:

                BEICM_Utils.log(TAG,"inside animation end");
                // The panel is set to GONE right away and again when the slide animation ends.
                // Clearing the animation at the end means the view does not keep the finished
                // animation attached.
                layoutpanelview.setVisibility(View.GONE);
                Animation animslide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.righttoleft);
                layoutpanelview.startAnimation(animslide);
                animslide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutpanelview.clearAnimation();
                        layoutpanelview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or crop, returns here and
        // changes nothing, including isforbg.
        if (resultCode != RESULT_OK) return;
        Bundle extra;
        String path;
        Intent intent;
        switch (requestCode) {
            case 1:

                isforbg = false;
                extra = new Bundle();
                // The crop output name uses a 14-digit year-to-second timestamp, so two images
                // cropped within the same second map to the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                extra.putParcelable("sourcepath", Uri.fromFile(mFileTemp));
                path = Imagefolder_path + "image_" + timeStamp + ".jpeg";
                extra.putString("resultpath", path);
                intent.putExtras(extra);
                // Every pick is routed through the crop screen under code 3, so code 3 is the one
                // place where finished images arrive.
                startActivityForResult(intent, 3);
                break;

            case 2:

                isforbg = false;
                extra = new Bundle();
                String timeStamp2 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                // Unlike code 1, the source here is the URI returned in the result intent rather
                // than mFileTemp.
                extra.putParcelable("sourcepath", data.getData());
                path = Imagefolder_path + "image_" + timeStamp2 + ".jpeg";
                extra.putString("resultpath", path);
                intent.putExtras(extra);
                startActivityForResult(intent, 3);

                break;
            // Deletes the temporary source file first, since the crop screen has already read it,
            // then lets handleCropResult use the returned intent. The "output" extra is read only
            // for the log line.
            case 3:
                // result of the crop screen
                if ((mFileTemp != null) && mFileTemp.exists())
                    mFileTemp.delete();
                String croppedimagepath=data.getStringExtra("output");

                handleCropResult(data);
                BEICM_Utils.log(TAG, "Result from crop activity"+croppedimagepath);
                break;
            // Background from the file in mFileTemp: always cropped to the fixed path
            // "onlinebg.jpg", which is overwritten each time, with the current background size as
            // the target.
            case 4:
                isforbg = true;
                extra = new Bundle();
                String sourcepath;

                    sourcepath = Imagefolder_path + "onlinebg.jpg";

                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                extra.putParcelable("sourcepath", Uri.fromFile(mFileTemp));
                extra.putString("resultpath", sourcepath);
                extra.putFloat("width",bitmapwidth);
                extra.putFloat("height",bitmapheight);

                intent.putExtras(extra);
                startActivityForResult(intent, 3);


                break;
            // Same as code 4, but the source is the URI in the returned intent. A null intent
            // stops the crop launch and shows a toast, while isforbg is still left set to true.
            case 114:
                isforbg = true;
                extra = new Bundle();

                    sourcepath = Imagefolder_path + "onlinebg.jpg";
                if(data != null) {
                    Uri bgimageurl = data.getData();
                    intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                    extra.putParcelable("sourcepath", bgimageurl);
                    extra.putString("resultpath", sourcepath);
                    extra.putFloat("width",bitmapwidth);
                    extra.putFloat("height",bitmapheight);
                    intent.putExtras(extra);
                    startActivityForResult(intent, 3);
                }else{
                    Toast.makeText(BEICM_MainActivity.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

}
