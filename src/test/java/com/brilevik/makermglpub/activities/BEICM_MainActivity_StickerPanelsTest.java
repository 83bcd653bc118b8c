/*
 * Opens the first template in the editor and drives the clip-art, photo and shape panels, checking
 * each result twice: on the sticker canvas and in the poster's record lists. Camera and gallery
 * photos are faked by writing a one-colour JPEG where the activity will read it, then sending back
 * the result and running the crop step. Opacity is changed through slide, which dispatches real
 * touches so the seekbar's own listener runs. The test then checks that the drawable's alpha is
 * the percentage scaled to 0..255 and that the record keeps the raw percentage.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.assertColour;
import static com.brilevik.makermglpub.BEICM_TestSupport.chooseInDialog;
import static com.brilevik.makermglpub.BEICM_TestSupport.cropAndReturn;
import static com.brilevik.makermglpub.BEICM_TestSupport.find;
import static com.brilevik.makermglpub.BEICM_TestSupport.openFirstTemplate;
import static com.brilevik.makermglpub.BEICM_TestSupport.poster;
import static com.brilevik.makermglpub.BEICM_TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.xiaopo.flying.sticker.DrawableSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The editor's clip-art, photo sticker and shape panels, and the image and shape editors they open.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_MainActivity_StickerPanelsTest {

    @Test
    public void clipArtTapAddsAnImageStickerWhoseOpacityTheSliderSets() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        int stickers = editor.stickerView.getStickerCount();
        editor.findViewById(R.id.stickerclick).performClick();
        settle();
        find(editor.getWindow().getDecorView(), "clipsticker", 2).performClick();
        settle();
        assertEquals(stickers + 1, editor.stickerView.getStickerCount());
        DrawableSticker sticker = (DrawableSticker) editor.stickerView.getCurrentSticker();
        // The template already holds one image record, so the new clip art is appended at index 1
        // and its record names the same file as the canvas sticker.
        assertEquals(2, poster(editor).getBEICMImagesticker().size());
        assertEquals(sticker.getNameofFile(), poster(editor).getBEICMImagesticker().get(1).getImage());
        // Adding the clip art must leave a file with the sticker's name in the template's image
        // folder.
        assertTrue(new File(editor.Imagefolder_path + sticker.getNameofFile()).exists());

        slide((SeekBar) editor.findViewById(R.id.imagestickeropacity), 40);
        // Integer arithmetic: 40% gives 40 * 255 / 100 = 102 as the alpha, while the record stores
        // 40 itself.
        assertEquals(40 * 255 / 100, ((DrawableSticker) editor.stickerView.getCurrentSticker()).getDrawable().getAlpha());
        assertEquals(40, (int) poster(editor).getBEICMImagesticker().get(1).getOpacity());
    }

    @Test
    public void cameraAndGalleryPhotosBecomeImageStickersThroughCrop() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        chooseInDialog(editor, R.id.stickerclick, "clipsticker", R.id.lin_camera);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // The camera is started with request code 1 and the gallery with 2; the activity tells the
        // two results apart by these codes.
        assertEquals(1, camera.requestCode);
        // No camera runs here, so the picture is written into the activity's own temp file, and
        // the result carries no data intent.
        picture((File) ReflectionHelpers.getField(editor, "mFileTemp"), Color.MAGENTA);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndReturn(editor);
        // A magenta pixel at the corner shows that the cropped camera picture became the new
        // sticker's bitmap.
        assertColour(Color.MAGENTA, added(editor).getPixel(0, 0));

        chooseInDialog(editor, R.id.stickerclick, "clipsticker", R.id.lin_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        File picked = picture(new File(editor.getExternalCacheDir(), "picked.jpg"), Color.CYAN);
        // Unlike the camera, the gallery result hands the picture back as the intent's data Uri.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndReturn(editor);
        assertColour(Color.CYAN, added(editor).getPixel(0, 0));
        // Three records: the template's image plus the camera and gallery photos, with the newest
        // at index 2.
        assertEquals(3, poster(editor).getBEICMImagesticker().size());
        assertEquals(((DrawableSticker) editor.stickerView.getCurrentSticker()).getNameofFile(), poster(editor).getBEICMImagesticker().get(2).getImage());
    }

    @Test
    public void shapeTapAddsTheShapeAndRecolouringAndOpacityRedrawIt() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        editor.findViewById(R.id.shapesclick).performClick();
        settle();
        ((View) find(editor.getWindow().getDecorView(), "svgsticker", 1).getParent()).performClick();
        settle();
        List<SVGSticker> shapes = poster(editor).getSVGSticker();
        // The template's one shape plus the new one; the new one is at index 1.
        assertEquals(2, shapes.size());
        DrawableSticker shape = (DrawableSticker) editor.stickerView.getCurrentSticker();
        assertTrue(shape.isIssvg());
        // This pixel is expected to be drawn and not white, so the later check can show that
        // recolouring repainted it.
        int ring = ((BitmapDrawable) shape.getDrawable()).getBitmap().getPixel(100, 12);
        assertNotEquals(Color.WHITE, ring);

        find(editor.getWindow().getDecorView(), "svgcolors", 1).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is accepted without choosing a colour, and the test expects its preset,
        // white, in the first path's fill and in the redrawn bitmap.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The current sticker is read again after recolouring, and the opacity check uses this
        // one.
        DrawableSticker recoloured = (DrawableSticker) editor.stickerView.getCurrentSticker();
        assertEquals("#FFFFFF", shapes.get(1).getpaths().get(0).getFillcolor());
        assertEquals(Color.WHITE, ((BitmapDrawable) recoloured.getDrawable()).getBitmap().getPixel(100, 12));

        slide((SeekBar) editor.findViewById(R.id.opacityseekbar), 50);
        // 50% gives 50 * 255 / 100 = 127 with integer division.
        assertEquals(50 * 255 / 100, recoloured.getDrawable().getAlpha());
        assertEquals(50, (int) shapes.get(1).getOpacity());
    }

    /** The picture of the sticker added last. */
    private static Bitmap added(BEICM_MainActivity editor) {
        // Assumes the current sticker is a DrawableSticker backed by a BitmapDrawable, which holds
        // for the image stickers added above.
        return ((BitmapDrawable) ((DrawableSticker) editor.stickerView.getCurrentSticker()).getDrawable()).getBitmap();
    }

    /** Writes a one-colour 400 x 300 JPEG to the file. */
    private static File picture(File file, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // Creates the parent folders first so the stream can open even where the folder does not
        // exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Drags the slider's thumb to the progress and lets go, as a finger does. */
    private static void slide(SeekBar bar, int progress) {
        // The thumb's x is the left padding plus the track width scaled by progress / max; for
        // example, a width of 220, paddings of 10 and a max of 100 put progress 40 at 10 + 200 *
        // 0.4 = 90.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at one point pass through the bar's own touch handling, so its change
        // listener is told the change came from the user.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }
}
