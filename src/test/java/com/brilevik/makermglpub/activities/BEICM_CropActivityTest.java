/*
 * Drives the crop screen under Robolectric with a generated source picture and checks the JPEG it
 * writes to the path named in the intent. Each test builds the activity through start, taps or
 * drags on its views and presses Done, then reads back the result code, the "output" extra and the
 * decoded file. The source is always the same 400 x 300 picture, so every expected crop size can
 * be worked out from it.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilevik.makermglpub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BEICM_CropActivityTest {

    /**
     * Choosing 1:1 on a 400 x 300 source gives a square as tall as the picture, 300 x 300;
     * dragging the frame far to the left puts the green strip on its left edge.
     */
    @Test
    public void pickedAspectAndMovedFrameAreWrittenToTheResultPath() throws Exception {
        File result = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out/cropped.jpg");
        BEICM_CropActivity crop = start(new Intent().putExtra("sourcepath", source()).putExtra("resultpath", result.getPath()));
        View square = find(crop.getWindow().getDecorView(), "text:1:1", 1);
        ((View) square.getParent()).performClick();
        View frame = crop.findViewById(R.id.cropview);
        // A 1000 px move to the left is well past the room the frame has, so the frame ends
        // against the left edge.
        drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f, -1000);
        crop.findViewById(R.id.cropdone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(result.getPath(), shadowOf(crop).getResultIntent().getStringExtra("output"));
        Bitmap cropped = BitmapFactory.decodeFile(result.getPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        int left = cropped.getPixel(10, 150);
        // The loose bounds leave room for JPEG rounding at quality 95 while still telling green
        // from red at x = 10, inside the 50 green columns.
        assertTrue(Integer.toHexString(left), Color.green(left) > 200 && Color.red(left) < 60);
    }

    @Test
    public void backgroundSizeFixesTheRatioAndHidesTheChoices() throws Exception {
        File result = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg");
        // Width 600 and height 800 fix a 3:4 frame; the largest 3:4 box in 400 x 300 is 300 high
        // and 300 * 3 / 4 = 225 wide.
        BEICM_CropActivity crop = start(new Intent().putExtra("sourcepath", source()).putExtra("resultpath", result.getPath())
                .putExtra("width", 600f).putExtra("height", 800f));
        assertEquals(View.GONE, crop.findViewById(R.id.cropresolutionrecyclerview).getVisibility());
        crop.findViewById(R.id.cropdone).performClick();
        Bitmap cropped = BitmapFactory.decodeFile(result.getPath());
        assertEquals(225, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // A source file that does not exist leaves the screen with RESULT_CANCELED instead of a
        // written crop.
        BEICM_CropActivity unreadable = start(new Intent().putExtra("sourcepath", Uri.fromFile(new File("/nowhere.jpg"))).putExtra("resultpath", result.getPath()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }

    /**
     * Wraps the given extras in an explicit intent for the crop class; setup runs the activity
     * through create, start and resume.
     */
    private static BEICM_CropActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEICM_CropActivity.class).putExtras(extras);
        return Robolectric.buildActivity(BEICM_CropActivity.class, intent).setup().get();
    }

    /** A 400 x 300 JPEG, green in its left 50 columns and red elsewhere. */
    private static Uri source() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 0 to 49 become green, so the left eighth of the picture can be found again after
        // cropping.
        for (int x = 0; x < 50; x++) for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sends down, move and up with one timestamp; the move and the up share the end point, so the
     * release happens where the finger stopped.
     */
    private static void drag(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        float[][] steps = {{x, y}, {x + dx, y}, {x + dx, y}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], steps[i][0], steps[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
