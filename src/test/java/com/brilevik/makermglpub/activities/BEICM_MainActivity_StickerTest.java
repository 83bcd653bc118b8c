/*
 * Opens the first template and checks that every text, image and SVG record in its JSON is on the
 * sticker canvas. Positions and sizes are converted from the background file's pixel size to the
 * shown background with assertCanvasShows and at, and stickerWithIndex pairs records with stickers
 * by zindex. The canvas is then driven with synthetic one- and two-finger touches and the delete
 * menu item. Each finished gesture or delete must write back into the poster records and push
 * exactly one entry onto the activity's private Undolist, which is read by reflection. That list
 * holds one entry right after loading.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.poster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;

import com.brilevik.makermglpub.BEICM_TestSupport;
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Issue 4: a template on the sticker canvas, and moving, zooming, rotating, selecting and deleting
 * its stickers by touch and by the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_MainActivity_StickerTest {

    @Test
    public void templateStickersLandOnTheCanvasWithTheirJsonValues() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        File jsonFile = new File(editor.jsonfile_path);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8));
        assertCanvasShows(editor, json);
        // Loading must end with the progress dialog closed and the background panel shown.
        assertFalse(((ProgressDialog) field(editor, "progressDialog")).isShowing());
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("bgImagefragment").isVisible());

        // The shipped templates are all upright, opaque, visible and placed: turn, fade, hide and
        // centre (-500) some.
        JSONObject image = json.getJSONArray("Imagesticker").getJSONObject(0);
        // -500 is the stored position that at() reads as centring. The edited JSON is written back
        // to the same file, and a second activity built from the same intent loads it again.
        image.put("rotation", 30).put("opacity", 50).put("positionX", -500).put("positionY", -500);
        json.getJSONArray("SVGSticker").getJSONObject(0).put("rotation", -45).put("invisibility", true);
        json.getJSONArray("Textstickerjson").getJSONObject(0).put("opacity", 40).put("Xposition", -500).put("Yposition", -500);
        Files.write(jsonFile.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        BEICM_MainActivity again = Robolectric.buildActivity(BEICM_MainActivity.class, editor.getIntent()).setup().get();
        BEICM_TestSupport.settle();
        assertCanvasShows(again, json);
    }

    @Test
    public void dragAndZoomWriteThePosterAndPushUndoSnapshots() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        Poster poster = poster(editor);
        List<?> undo = (List<?>) field(editor, "Undolist");
        Imagesticker imageRecord = poster.getBEICMImagesticker().get(0);
        // Records and canvas stickers are linked only through the zindex.
        DrawableSticker image = (DrawableSticker) stickerWithIndex(canvas, imageRecord.getZindex());
        float x = imageRecord.getPositionX().floatValue(), y = imageRecord.getPositionY().floatValue();
        // Pressing the sticker's centre lands on its body rather than on a corner icon, so the
        // drag moves the sticker.
        float cx = x + image.getWidth() / 2f, cy = y + image.getHeight() / 2f;

        // Moving by (20, 10) must move the record by the same amount, within a pixel, and add one
        // undo entry (1 becomes 2).
        drag(canvas, cx, cy, cx + 20, cy + 10);
        assertEquals(2, undo.size());
        assertEquals(x + 20, imageRecord.getPositionX(), 1);
        assertEquals(y + 10, imageRecord.getPositionY(), 1);

        // The zoom icon sits on the bottom-right corner of the selected sticker.
        float rx = x + 20 + image.getWidth(), ry = y + 10 + image.getHeight();
        drag(canvas, rx, ry, rx + 15, ry + 5);
        assertEquals(3, undo.size());
        assertTrue(canvas.getcurrentstickerwidth() > image.getWidth());
        assertEquals(canvas.getcurrentstickerwidth(), imageRecord.getWidth(), 0.01);
        assertEquals(canvas.getcurrentstickerheight(), imageRecord.getHeight(), 0.01);
        // The record holds whole pixels, so the canvas position is truncated before comparing.
        assertEquals((int) canvas.getCurrentStickerpositionX(), imageRecord.getPositionX(), 0);
        assertEquals((int) canvas.getrotationvalue(), imageRecord.getRotation());
        assertTrue(imageRecord.getRotation() != 0);

        // Two fingers on a text sticker: spread and turn.
        Textstickerjson textRecord = poster.getBEICMTextstickerjson().get(1);
        TextSticker text = (TextSticker) stickerWithIndex(canvas, textRecord.getZindex());
        float tx = textRecord.getXposition().floatValue() + text.getWidth() / 2f;
        float ty = textRecord.getYposition().floatValue() + text.getHeight() / 2f;
        int size = textRecord.getSize();
        touch(canvas, MotionEvent.ACTION_DOWN, tx - 10, ty);
        // The pointer index is packed into the action's high bits; shifting 1 marks the second
        // finger, id 1, as the one going down.
        fingers(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), tx - 10, ty, tx + 10, ty);
        // The fingers go from 20 apart and level to (40, 20) apart. Their distance grows from 20
        // to about 44.7, roughly 2.2 times, and the line between them turns by about 26.6 degrees.
        fingers(canvas, MotionEvent.ACTION_MOVE, tx - 20, ty - 10, tx + 20, ty + 10);
        fingers(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), tx - 20, ty - 10, tx + 20, ty + 10);
        touch(canvas, MotionEvent.ACTION_UP, tx - 20, ty - 10);
        BEICM_TestSupport.settle();
        // The whole two-finger gesture, from first down to last up, adds a single undo entry.
        assertEquals(4, undo.size());
        assertEquals(text, canvas.getCurrentSticker());
        assertEquals(canvas.getcurrentstickerwidth(), textRecord.getWidth(), 0.01);
        assertEquals((int) canvas.getCurrentStickerpositionY(), textRecord.getYposition(), 0);
        assertEquals((int) canvas.getrotationvalue(), textRecord.getRotation());
        assertTrue(textRecord.getRotation() != 0);
        // Spreading a text sticker is expected to raise its stored font size, not only its box.
        assertTrue(textRecord.getSize() > size);
    }

    @Test
    public void selectingAStickerOpensItsPanelAndAnEmptyTapTheBackground() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        Poster poster = poster(editor);
        Menu menu = shadowOf(editor).getOptionsMenu();

        Imagesticker image = poster.getBEICMImagesticker().get(0);
        // Tapping 5 pixels inside the image's top-left corner selects it and shows the image
        // panel, seeded with the record's opacity.
        tap(canvas, image.getPositionX() + 5, image.getPositionY() + 5);
        assertEquals(image.getOpacity().intValue(), shown(editor, "Imagefragment").getArguments().getInt("opacity"));
        assertTrue(menu.findItem(R.id.delete).isVisible());

        SVGSticker svg = poster.getSVGSticker().get(0);
        tap(canvas, svg.getPositionX() + svg.getWidth() / 2, svg.getPositionY() + svg.getHeight() / 2);
        Fragment svgPanel = shown(editor, "SVGfragment");
        // The SVG panel receives the record's paths as Gson JSON, so both sides must serialise to
        // the same string.
        assertEquals(new Gson().toJson(svg.getpaths()), svgPanel.getArguments().getString("paths"));
        assertEquals(svg.getOpacity().intValue(), svgPanel.getArguments().getInt("opacity"));

        Textstickerjson text = poster.getBEICMTextstickerjson().get(1);
        tap(canvas, text.getXposition() + 5, text.getYposition() + text.getHeight() / 2);
        // The text panel gets its record as a JSON string under the paths key.
        JSONObject textArgs = new JSONObject(shown(editor, "TextFragment").getArguments().getString("paths"));
        assertEquals(text.getText(), textArgs.getString("text"));
        assertEquals(text.getZindex(), textArgs.getInt("zindex"));

        // A tap near the bottom-left corner is expected to hit no sticker. It clears the
        // selection, shows the background filter panel and hides delete.
        tap(canvas, 2, canvas.getHeight() - 2);
        assertNull(canvas.getCurrentSticker());
        assertNotNull(shown(editor, "BGFilter"));
        assertFalse(menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void deleteRemovesTheStickerAndItsRecord() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        Poster poster = poster(editor);
        List<?> undo = (List<?>) field(editor, "Undolist");
        Menu menu = shadowOf(editor).getOptionsMenu();

        SVGSticker svg = poster.getSVGSticker().get(0);
        tap(canvas, svg.getPositionX() + svg.getWidth() / 2, svg.getPositionY() + svg.getHeight() / 2);
        Sticker svgSticker = canvas.getCurrentSticker();
        editor.onOptionsItemSelected(menu.findItem(R.id.delete));
        BEICM_TestSupport.settle();
        assertFalse(canvas.getstickers().contains(svgSticker));
        // The template has exactly one SVG, so deleting it empties the list.
        assertTrue(poster.getSVGSticker().isEmpty());
        assertEquals(2, undo.size());

        Textstickerjson first = poster.getBEICMTextstickerjson().get(0), second = poster.getBEICMTextstickerjson().get(1);
        tap(canvas, second.getXposition() + 5, second.getYposition() + second.getHeight() / 2);
        Sticker textSticker = canvas.getCurrentSticker();
        editor.onOptionsItemSelected(menu.findItem(R.id.delete));
        BEICM_TestSupport.settle();
        assertFalse(canvas.getstickers().contains(textSticker));
        assertEquals(1, poster.getBEICMTextstickerjson().size());
        // The remaining record is the first one, so delete removes the tapped record, not the last
        // in the list.
        assertEquals(first, poster.getBEICMTextstickerjson().get(0));
        assertEquals(3, undo.size());
        // Four stickers were loaded (two texts, one image, one SVG); two deletes leave two.
        assertEquals(2, canvas.getStickerCount());
        assertTrue(shown(editor, "bgImagefragment").isVisible());
    }

    /** Checks every text, image and SVG record of {@code json} against its sticker on the editor's canvas. */
    private static void assertCanvasShows(BEICM_MainActivity editor, JSONObject json) throws Exception {
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode fills in only outWidth and outHeight, the file's
        // pixel size, and does not build a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.Imagefolder_path + json.getString("bgimage"), bounds);
        // Scale factors from the stored image size to the shown background, used for the widths
        // and heights below.
        double sx = editor.bgimage.getWidth() / (double) bounds.outWidth, sy = editor.bgimage.getHeight() / (double) bounds.outHeight;
        JSONArray texts = json.getJSONArray("Textstickerjson"), images = json.getJSONArray("Imagesticker"), svgs = json.getJSONArray("SVGSticker");
        List<Sticker> stickers = canvas.getstickers();
        assertEquals(texts.length() + images.length() + svgs.length(), stickers.size());
        // The canvas list must be strictly ascending by zindex, so duplicate indexes fail too.
        for (int i = 1; i < stickers.size(); i++) {
            assertTrue("drawn in z-order", stickers.get(i - 1).getStickerindex() < stickers.get(i).getStickerindex());
        }
        for (JSONArray records : new JSONArray[]{texts, images, svgs}) {
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                Sticker s = stickerWithIndex(canvas, r.getInt("zindex"));
                canvas.setCurrentSticker(s);
                // A label for failure messages: the record's text, or else its image name.
                String what = r.optString("text", r.optString("image"));
                assertEquals(what, r.getDouble("rotation"), canvas.getrotationvalue(), 0.01);
                assertEquals(what, r.getBoolean("invisibility"), s.isIsinvisible());
                // Opacity is a percentage; 40 becomes 255 * 40 / 100 = 102.
                int alpha = 255 * r.getInt("opacity") / 100;
                if (records == texts) {
                    TextSticker t = (TextSticker) s;
                    assertEquals(r.getString("text"), t.getText());
                    assertEquals(alpha, t.getTextAlpha());
                    assertEquals(what, at(r, "Xposition", "width", editor.bgimage.getWidth(), bounds.outWidth), canvas.getCurrentStickerpositionX(), 0.01);
                    assertEquals(what, at(r, "Yposition", "height", editor.bgimage.getHeight(), bounds.outHeight), canvas.getCurrentStickerpositionY(), 0.01);
                    assertEquals(what, (int) (r.getDouble("height") * sy), canvas.getcurrentstickerheight(), 0.01);
                    // The editor narrows a text box to its longest line.
                    assertTrue(what, canvas.getcurrentstickerwidth() <= (int) (r.getDouble("width") * sx));
                } else {
                    DrawableSticker d = (DrawableSticker) s;
                    assertEquals(r.getString("image"), d.getNameofFile());
                    assertEquals(records == svgs, d.isIssvg());
                    assertEquals(what, alpha, d.getDrawable().getAlpha());
                    // Positions are cast to int after scaling, so they are compared as whole
                    // pixels.
                    assertEquals(what, at(r, "positionX", "width", editor.bgimage.getWidth(), bounds.outWidth), canvas.getCurrentStickerpositionX(), 0.01);
                    assertEquals(what, at(r, "positionY", "height", editor.bgimage.getHeight(), bounds.outHeight), canvas.getCurrentStickerpositionY(), 0.01);
                    assertEquals(what, (int) (r.getDouble("width") * sx), canvas.getcurrentstickerwidth(), 0.01);
                    assertEquals(what, (int) (r.getDouble("height") * sy), canvas.getcurrentstickerheight(), 0.01);
                }
            }
        }
        // Clears the selection so later touches start with no sticker selected.
        canvas.setCurrentSticker(null);
    }

    /** Where a record's stored position puts its sticker on a view of that size; -500 centres it at its scaled size. */
    private static double at(JSONObject r, String position, String size, int view, int design) throws Exception {
        // With a view 1080 wide and a design 2160 wide, position 300 maps to 300 * 0.5 = 150. For
        // a size of 400, -500 gives 540 - 1080 * 400 / 2160 / 2 = 440.
        return r.getDouble(position) == -500 ? (int) (view / 2 - (double) view * r.getDouble(size) / design / 2)
                : (int) (r.getDouble(position) * (view / (double) design));
    }

    private static Sticker stickerWithIndex(StickerView canvas, int zindex) {
        for (Sticker s : canvas.getstickers()) {
            if (s.getStickerindex() == zindex) return s;
        }
        // Fails the test when no sticker has the record's zindex.
        throw new AssertionError("no sticker with index " + zindex);
    }

    /** The fragment with {@code tag}, asserted to be shown. */
    private static Fragment shown(BEICM_MainActivity editor, String tag) {
        Fragment fragment = editor.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isVisible());
        return fragment;
    }

    private static Object field(BEICM_MainActivity editor, String name) throws Exception {
        Field f = BEICM_MainActivity.class.getDeclaredField(name);
        // The fields read this way, such as Undolist and progressDialog, are private to the
        // activity.
        f.setAccessible(true);
        return f.get(editor);
    }

    private static void tap(StickerView canvas, double x, double y) {
        touch(canvas, MotionEvent.ACTION_DOWN, (float) x, (float) y);
        touch(canvas, MotionEvent.ACTION_UP, (float) x, (float) y);
        BEICM_TestSupport.settle();
    }

    private static void drag(StickerView canvas, float x0, float y0, float x1, float y1) {
        touch(canvas, MotionEvent.ACTION_DOWN, x0, y0);
        // The midpoint move gives the canvas two moves before the lift, as a real drag would.
        touch(canvas, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(canvas, MotionEvent.ACTION_MOVE, x1, y1);
        touch(canvas, MotionEvent.ACTION_UP, x1, y1);
        BEICM_TestSupport.settle();
    }

    private static void touch(StickerView canvas, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void fingers(StickerView canvas, int action, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0; the second needs id 1 so the two are tracked
        // apart.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // Two pointers, with zero meta and button state, precision 1 on both axes, and zero
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }
}
