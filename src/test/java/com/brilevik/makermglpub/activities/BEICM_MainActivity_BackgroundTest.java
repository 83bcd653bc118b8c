/*
 * Exercises the editor's background choices end to end under Robolectric, each test starting from
 * openFirstTemplate and reading pixels of the bgimage ImageView through shown. Chosen pictures
 * travel through the crop screen via cropAndReturn, which hands the crop result back to the
 * editor; one-colour JPEGs written by picture keep the expected pixel simple to compare with
 * assertColour. The online panel test points the app at a local BackgroundServer through the
 * makermglpub.server system property and registers Gallery under MediaStore's authority to list
 * gallery pictures. That property and the strip's static isbgchange flag are restored in finally
 * blocks, since both outlive a single test.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.assertColour;
import static com.brilevik.makermglpub.BEICM_TestSupport.chooseInDialog;
import static com.brilevik.makermglpub.BEICM_TestSupport.cropAndReturn;
import static com.brilevik.makermglpub.BEICM_TestSupport.find;
import static com.brilevik.makermglpub.BEICM_TestSupport.openFirstTemplate;
import static com.brilevik.makermglpub.BEICM_TestSupport.poster;
import static com.brilevik.makermglpub.BEICM_TestSupport.settle;
import static com.brilevik.makermglpub.BEICM_TestSupport.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BgImage;
import com.brilevik.makermglpub.fragments.BEICM_BGImage_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.stubserver.BackgroundServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The editor's background jobs: the background strip, the camera and gallery choices, the filter
 * panel and the online background panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_MainActivity_BackgroundTest {

    /**
     * A bundled strip picture goes through crop with a 600-wide frame, is shown, is recorded in
     * the Poster as onlinebg.jpg and opens the BGFilter panel; with isbgchange set, the same tile
     * instead restores the template's own bg.jpg without cropping.
     */
    @Test
    public void bundledBackgroundGoesThroughCropAndTheTemplatesOwnIsAppliedInPlace() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        // Pixel (5, 5) of the template's own background, kept so the restore later in the test can
        // be compared against it.
        int own = shown(editor).getPixel(5, 5);
        editor.findViewById(R.id.bgimageclick).performClick();
        settle();
        // The second view whose id is bg_images, as find counts visible views depth first.
        find(editor.getWindow().getDecorView(), "bg_images", 2).performClick();
        Intent crop = cropAndReturn(editor);
        assertEquals(600f, crop.getFloatExtra("width", 0), 0);
        assertColour(colourOf("backgrounds/bg_1_peach.jpg"), shown(editor).getPixel(5, 5));
        assertEquals("onlinebg.jpg", poster(editor).getBgimage());
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("BGFilter").isVisible());

        // The strip's flag for a changed background makes its first picture the template's own.
        shadowOf(editor).clearNextStartedActivities();
        // The flag is static, so it is put back in finally even when a step throws, keeping it
        // from reaching other tests.
        BEICM_BG_List_FragmentOffline.isbgchange = true;
        try {
            editor.findViewById(R.id.bgimageclick).performClick();
            settle();
            find(editor.getWindow().getDecorView(), "bg_images", 2).performClick();
            settle();
        } finally {
            BEICM_BG_List_FragmentOffline.isbgchange = false;
        }
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(own, shown(editor).getPixel(5, 5));
        assertEquals("bg.jpg", poster(editor).getBgimage());
    }

    /**
     * The gallery pick returns a file Uri, while the camera pick fills the editor's own temporary
     * file and returns no data; both must end as the shown background after crop.
     */
    @Test
    public void galleryAndCameraPicturesBecomeTheBackgroundThroughCrop() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        File picked = picture(new File(editor.getExternalCacheDir(), "picked.jpg"), Color.BLUE);
        chooseInDialog(editor, R.id.bgimageclick, "bg_images", R.id.lin_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(114, gallery.requestCode);
        // Answers the pick the way a gallery app does, with the chosen picture's Uri as the result
        // data.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndReturn(editor);
        // (300, 400) is the middle of the 600 x 800 picture, far from any edge the crop could
        // trim.
        assertColour(Color.BLUE, shown(editor).getPixel(300, 400));

        chooseInDialog(editor, R.id.bgimageclick, "bg_images", R.id.lin_camera);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes into the file the editor prepared, so the test reads that field and
        // fills it before sending a result with null data.
        File photo = ReflectionHelpers.getField(editor, "mFileTemp");
        picture(photo, Color.GREEN);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndReturn(editor);
        assertColour(Color.GREEN, shown(editor).getPixel(300, 400));
        // The temporary camera file is gone once its picture has become the background.
        assertFalse(photo.exists());
    }

    /**
     * A filter thumbnail, the brightness slider, switching tabs and Reset each change or restore
     * pixel (5, 5) of the shown background, and Reset also brings editor.bg back to the original.
     */
    @Test
    public void filtersAndAdjustmentsChangeTheBackgroundsPixels() throws Exception {
        BEICM_MainActivity editor = openFirstTemplate();
        int original = editor.bg.getPixel(5, 5);
        View canvas = editor.findViewById(R.id.sticker_view);
        // A down and up at (2, 2) on the sticker canvas; the filter thumbnails are looked for
        // right after it.
        touch(canvas, MotionEvent.ACTION_DOWN, 2, 2);
        touch(canvas, MotionEvent.ACTION_UP, 2, 2);
        settle();
        RecyclerView thumbnails = editor.findViewById(R.id.filterrecyclerview);
        // The second thumbnail must change the pixel, so it applies a filter that alters the
        // corner colour.
        find(thumbnails, "thumbnail", 2).performClick();
        assertNotEquals(original, shown(editor).getPixel(5, 5));

        find(editor.getWindow().getDecorView(), "lin_edit", 1).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_brightness)).setProgress(40);
        // Progress 40 must lower the red channel by more than 40 against the unfiltered original.
        assertTrue(Color.red(shown(editor).getPixel(5, 5)) < Color.red(original) - 40);
        // Going to the filter tab and back keeps the adjustment.
        int adjusted = shown(editor).getPixel(5, 5);
        find(editor.getWindow().getDecorView(), "lin_filter", 1).performClick();
        find(editor.getWindow().getDecorView(), "lin_edit", 1).performClick();
        assertEquals(40, ((SeekBar) editor.findViewById(R.id.seekbar_brightness)).getProgress());
        assertEquals(adjusted, shown(editor).getPixel(5, 5));
        // A slider moved again after an edit completed keeps the filter and applies nothing twice.
        SeekBar brightness = editor.findViewById(R.id.seekbar_brightness);
        // Lets the earlier edit finish before the finger drags the slider.
        settle();
        // Slide to 60, record, go to 100 and back to 60: the same pixel shows the adjustment is
        // worked from the filtered picture each time rather than piled onto the last result.
        slide(brightness, 60);
        adjusted = shown(editor).getPixel(5, 5);
        slide(brightness, 100);
        slide(brightness, 60);
        assertEquals(adjusted, shown(editor).getPixel(5, 5));
        find(editor.getWindow().getDecorView(), "btn_Reset", 1).performClick();
        assertEquals(original, shown(editor).getPixel(5, 5));
        assertEquals(original, editor.bg.getPixel(5, 5));
    }

    @Test
    public void onlinePanelListsTheServersBackgroundsAndTheGallery() throws Exception {
        // Port 0 lets the system choose a free port; try-with-resources stops the server when the
        // test ends.
        try (BackgroundServer server = BackgroundServer.start(0)) {
            System.setProperty("makermglpub.server", server.address());
            BEICM_MainActivity editor = openFirstTemplate();
            File first = picture(new File(editor.getExternalCacheDir(), "first.jpg"), Color.RED);
            // Two pictures are listed; the grid is then expected to hold three items, and its
            // second item must open the first picture.
            Gallery.paths = new String[]{first.getPath(), picture(new File(editor.getExternalCacheDir(), "second.jpg"), Color.YELLOW).getPath()};
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            BEICM_BGImage_Fragment panel = new BEICM_BGImage_Fragment();
            // The panel is handed the strip's listener, read by reflection, so its picks reach the
            // editor the same way the strip's do.
            Object strip = ReflectionHelpers.getField(editor, "bgImage_fragment");
            panel.onBG_FrgamentListener(ReflectionHelpers.<BEICM_BGimage_Fragment_Listener>getField(strip, "BEICMBGimage_fragment_listener"));
            // commitNow attaches the panel at once, so its views exist before settle runs its
            // loading.
            editor.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentview, panel).commitNow();
            settle();

            assertEquals(3, panel.gallerybgrecyclerview.getAdapter().getItemCount());
            find(panel.gallerybgrecyclerview, "bgimage_item", 2).performClick();
            assertEquals(Uri.fromFile(first), shadowOf(editor).getNextStartedActivityForResult().intent.getParcelableExtra("sourcepath"));

            // An error status, then an empty list, leave the grid empty; the next tap fetches again.
            HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // Every request to this server gets status 200 and a BgImage array with no entries.
            empty.createContext("/", exchange -> {
                byte[] body = "{\"BgImage\": []}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            empty.start();
            // The first address is a path the stub server lacks, giving an error status; the
            // second is the server with the empty list.
            for (String answer : new String[]{server.address() + "missing/", "http://127.0.0.1:" + empty.getAddress().getPort() + "/"}) {
                System.setProperty("makermglpub.server", answer);
                find(panel.getView(), "bgonlineimage", 1).performClick();
                settle();
            }
            empty.stop(0);
            // After both answers the online grid still holds nothing.
            assertEquals(0, panel.onlinebgrecyclerview.getAdapter().getItemCount());
            System.setProperty("makermglpub.server", server.address());

            find(panel.getView(), "bgonlineimage", 1).performClick();
            settle();
            // A good answer fills the grid with one item per picture the stub server offers.
            assertEquals(BackgroundServer.pictures().length, panel.onlinebgrecyclerview.getAdapter().getItemCount());
            // Without the local bg.jpg entry a cleared flag removes no online entry.
            panel.setbgchange(false);
            assertEquals(BackgroundServer.pictures().length, panel.onlinebgrecyclerview.getAdapter().getItemCount());
            find(panel.onlinebgrecyclerview, "bgimage_item", 2).performClick();
            settle();
            cropAndReturn(editor);
            // OR with 0xFF000000 gives the server's RGB colour full opacity, matching what
            // getPixel returns.
            assertColour(0xFF000000 | BackgroundServer.colour(BackgroundServer.pictures()[1]), shown(editor).getPixel(300, 400));

            // A picture the server lacks, then a server that is gone: each closes the wait and
            // chooses nothing.
            ReflectionHelpers.<List<BEICM_BgImage>>getField(panel.onlinebgrecyclerview.getAdapter(), "BEICMBgImages").get(1).setImageurl(server.address() + "missing.png");
            shadowOf(editor).clearNextStartedActivities();
            for (int i = 0; i < 2; i++) {
                // The second round stops the server before tapping, so the download cannot connect
                // at all.
                if (i == 1) server.close();
                find(panel.onlinebgrecyclerview, "bgimage_item", 2).performClick();
                settle();
                // The wait dialog opened for the download must be closed again in both rounds.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertNull(shadowOf(editor).getNextStartedActivityForResult());
            }
        } finally {
            // Cleared in finally so the server address never reaches another test.
            System.clearProperty("makermglpub.server");
        }
    }

    /** Gallery pictures as MediaStore lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is created by setupContentProvider.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (String path : paths) cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The bitmap currently in the bgimage view; the cast holds only while that view shows a
     * BitmapDrawable.
     */
    private static Bitmap shown(BEICM_MainActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bgimage)).getDrawable()).getBitmap();
    }

    /**
     * Pixel (5, 5) of the bundled asset as decoded, to compare with what the editor shows after
     * cropping.
     */
    private static int colourOf(String asset) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset)).getPixel(5, 5);
    }

    /** Writes a one-colour 600 x 800 JPEG to the file. */
    private static File picture(File file, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // Makes the parent folder first, because the external cache folder may not exist yet in a
        // fresh test.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Sends one motion event with equal down and event times and recycles it after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
