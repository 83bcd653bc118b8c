/*
 * Tests the editor's layer panel, the per-sticker lock and hide toggles, undo and redo, saving to
 * My Creations and the back and up flow, all on the first template opened through
 * openFirstTemplate. State is read both from the StickerView and from the editor's Poster record,
 * which poster fetches by reflection; names reduces each sticker to its text or short file name so
 * order can be compared as one string. Gestures are real touch sequences built by drag, which
 * turns a point inside a child view into coordinates of the root it is sent to. Undo, redo and
 * save finish in background work, so tapAndWait and until pump the main looper and sleep until the
 * expected state shows.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.poster;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brilevik.makermglpub.BEICM_TestSupport;
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.modelclass.Poster;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Issue 7: the editor's layer panel, locks, undo and redo, saving to My Creations and leaving.
 * The first template holds, bottom to top, a balloon picture, a star SVG and two texts.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_MainActivity_LayersSaveTest {

    /**
     * Moving the balloon's row down the list must reorder the canvas, renumber every zindex in the
     * Poster and count as an undoable edit.
     */
    @Test
    public void draggingALayerRowReordersTheCanvasAndThePoster() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        tap(editor, "layer");
        RecyclerView rows = editor.findViewById(R.id.layoutpanelrecyclerview);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutpanelview).getVisibility());
        assertEquals("[balloon, star, Happy Birthday, Party at 7 PM]", names(editor).toString());

        // The balloon's row is dragged by its handle past the two rows below it.
        int pitch = rows.getChildAt(1).getTop() - rows.getChildAt(0).getTop();
        drag(rows, rows.getChildAt(0).findViewById(R.id.draglist), 0, 2 * pitch + pitch / 4);

        assertEquals("[star, Happy Birthday, balloon, Party at 7 PM]", names(editor).toString());
        Poster poster = poster(editor);
        // The Poster keeps each kind of sticker in its own list, so the new bottom-to-top order
        // shows only in the zindex values: star 0, first text 1, balloon 2, second text 3.
        assertEquals(0, poster.getSVGSticker().get(0).getZindex());
        assertEquals(1, poster.getBEICMTextstickerjson().get(0).getZindex());
        assertEquals(2, poster.getBEICMImagesticker().get(0).getZindex());
        assertEquals(3, poster.getBEICMTextstickerjson().get(1).getZindex());
        // The reorder is an edit that undo takes back.
        tapAndWait(editor, "undo");
        assertEquals("[balloon, star, Happy Birthday, Party at 7 PM]", names(editor).toString());
        assertEquals(0, poster(editor).getBEICMImagesticker().get(0).getZindex());

        // Closing the panel hides its whole view, not just the list.
        editor.findViewById(R.id.closelayoutpanel).performClick();
        BEICM_TestSupport.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutpanelview).getVisibility());
    }

    /**
     * Locking the star or hiding the second text touches only that sticker and its Poster entry;
     * lock all then stops even the unlocked balloon from being moved.
     */
    @Test
    public void rowTogglesLockOrHideOneStickerAndLockAllLocksEvery() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        List<Sticker> stickers = canvas.getstickers();
        tap(editor, "layer");
        RecyclerView rows = editor.findViewById(R.id.layoutpanelrecyclerview);

        // Rows are in canvas order, so row 1 is the star and row 3 the text "Party at 7 PM".
        rows.getChildAt(1).findViewById(R.id.stickerlock).performClick();
        rows.getChildAt(3).findViewById(R.id.stickervisibility).performClick();
        BEICM_TestSupport.settle();
        assertTrue(stickers.get(1).isIsloack());
        assertFalse(stickers.get(0).isIsloack());
        assertTrue(stickers.get(3).isIsinvisible());
        assertTrue(poster(editor).getBEICMTextstickerjson().get(1).isInVisibility());
        assertFalse(poster(editor).getBEICMTextstickerjson().get(0).isInVisibility());
        // The locked star cannot be picked on the canvas.
        float[] star = centre(canvas, stickers.get(1));
        // A drag of length zero is a tap on the star; being locked, it leaves no sticker selected.
        drag(canvas, canvas, star[0], star[1], 0, 0);
        assertNull(canvas.getCurrentSticker());

        double x = poster(editor).getBEICMImagesticker().get(0).getPositionX();
        editor.findViewById(R.id.lockall).performClick();
        BEICM_TestSupport.settle();
        float[] balloon = centre(canvas, stickers.get(0));
        // After lock all, a 40 x 30 drag on the balloon must leave both its canvas centre and its
        // Poster X unchanged.
        drag(canvas, canvas, balloon[0], balloon[1], 40, 30);
        assertArrayEquals(balloon, centre(canvas, stickers.get(0)), 0.01f);
        assertEquals(x, poster(editor).getBEICMImagesticker().get(0).getPositionX(), 0.01);
    }

    @Test
    public void undoAndRedoRestoreThePosterBeforeAndAfterACanvasEdit() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        // Undo and redo start disabled with nothing done, then each edit, undo or redo switches
        // them as checked below.
        Menu menu = menu(editor);
        assertFalse(menu.findItem(R.id.undo).isEnabled());
        assertFalse(menu.findItem(R.id.redo).isEnabled());
        String before = new Gson().toJson(poster(editor));
        double x = poster(editor).getBEICMImagesticker().get(0).getPositionX();
        float[] start = centre(canvas, canvas.getstickers().get(0));

        drag(canvas, canvas, start[0], start[1], 40, 30);
        String after = new Gson().toJson(poster(editor));
        // The 40 px canvas move shows up as exactly +40 in the Poster's X, so canvas and Poster
        // share one scale here.
        assertEquals(x + 40, poster(editor).getBEICMImagesticker().get(0).getPositionX(), 0.01);
        assertTrue(menu.findItem(R.id.undo).isEnabled());
        assertFalse(menu.findItem(R.id.redo).isEnabled());

        tapAndWait(editor, "undo");
        assertEquals(before, new Gson().toJson(poster(editor)));
        // Undo reloads the canvas from the earlier Poster: still four stickers, and the balloon
        // back at its start within 1 px.
        assertEquals(4, canvas.getStickerCount());
        assertArrayEquals(start, centre(canvas, byName(canvas, "balloon")), 1f);
        assertFalse(menu.findItem(R.id.undo).isEnabled());
        assertTrue(menu.findItem(R.id.redo).isEnabled());

        tapAndWait(editor, "redo");
        assertEquals(after, new Gson().toJson(poster(editor)));
        assertArrayEquals(new float[]{start[0] + 40, start[1] + 30}, centre(canvas, byName(canvas, "balloon")), 1f);
        assertTrue(menu.findItem(R.id.undo).isEnabled());
        assertFalse(menu.findItem(R.id.redo).isEnabled());

        // A second drag, so that undo stays lit after its undo; a text-panel edit then empties the redo
        // list but leaves redo lit, and a tap on redo with nothing to redo must not shut undo out.
        drag(canvas, canvas, start[0] + 40, start[1] + 30, 20, 0);
        tapAndWait(editor, "undo");
        // Index 2 is the text "Happy Birthday"; tapping its centre selects it so the text panel
        // edits it.
        float[] at = centre(canvas, canvas.getstickers().get(2));
        drag(canvas, canvas, at[0], at[1], 0, 0);
        tap(editor, "typebtn");
        tap(editor, "italicbtn");
        assertTrue(poster(editor).getBEICMTextstickerjson().get(0).getItalic());
        assertTrue(menu.findItem(R.id.redo).isEnabled());
        // Redo has nothing left at this point, so a plain tap is used; the undo after it must
        // still take the italic change back and return the Poster to the state after the first
        // redo.
        tap(editor, "redo");
        tapAndWait(editor, "undo");
        assertEquals(after, new Gson().toJson(poster(editor)));
    }

    /**
     * Save asks for a name, refuses an empty one, writes the design folder under My Creations with
     * its pictures, font, JSON and PDF, then finishes into the preview.
     */
    @Test
    public void saveAsksANameAndWritesTheDesignFolderThenPreviewsIt() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        tap(editor, "done");
        Dialog naming = ShadowDialog.getLatestDialog();
        EditText name = naming.findViewById(R.id.cardName);
        // The name field is filled in ahead with a name starting "Custom_".
        assertTrue(name.getText().toString().startsWith("Custom_"));
        // An empty name is refused with a toast and the naming dialog stays up.
        name.setText("");
        naming.findViewById(R.id.btn_Save).performClick();
        BEICM_TestSupport.settle();
        assertEquals("Please enter card name to save", ShadowToast.getTextOfLatestToast());
        assertTrue(naming.isShowing());

        name.setText("Mine");
        naming.findViewById(R.id.btn_Save).performClick();
        // Saving runs in the background; until waits for the preview to be started, whose "Path"
        // extra names the written folder.
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        File folder = new File(shadowOf(editor).peekNextStartedActivity().getStringExtra("Path"));
        assertEquals("Mine", folder.getName());
        assertEquals(folder.getParentFile().getName(), editor.getString(R.string.mycreationname));
        for (String file : new String[]{"Full_Images/image1.jpg", "Full_Images/bg.jpg", "Full_Images/birthday_1_balloon.png",
                "Full_Images/birthday_1_star.svg", "Fonts/script.ttf"}) {
            assertTrue(file, new File(folder, file).length() > 0);
        }
        // The saved JSON matches the editor's Poster as Gson writes it, and the Poster's
        // lastmodified now holds the chosen name.
        assertEquals(new Gson().toJson(poster(editor)), FileUtils.readFileToString(new File(folder, "jsonformate.json"), StandardCharsets.UTF_8));
        assertEquals("Mine", poster(editor).getLastmodified());
        // ISO-8859-1 maps each byte to one character, so the file's first four bytes compare as
        // the text "%PDF".
        assertTrue(FileUtils.readFileToString(new File(folder, "Save.pdf"), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // The rendered picture shows the background beneath the stickers, not a blank page.
        Bitmap picture = BitmapFactory.decodeFile(new File(folder, "Full_Images/image1.jpg").getPath());
        Bitmap background = BitmapFactory.decodeFile(new File(folder, "Full_Images/bg.jpg").getPath());
        assertEquals(background.getWidth(), picture.getWidth());
        // The rendered picture has the background's width and, at (1, 1), nearly its colour,
        // within the JPEG tolerance of assertClose.
        assertClose(background.getPixel(1, 1), picture.getPixel(1, 1));
        assertTrue(editor.isFinishing());
        Activity preview = BEICM_TestSupport.follow(editor);
        assertTrue(preview instanceof BEICM_PreviewActivity);
        // The preview shows a drawable as wide as the saved picture.
        assertEquals(picture.getWidth(), ((ImageView) preview.findViewById(R.id.previewimage)).getDrawable().getIntrinsicWidth());
    }

    /**
     * The first back only closes the layer panel and opens no dialog; the next back asks whether
     * to save, and the up button with No finishes without starting anything.
     */
    @Test
    public void backClosesTheLayerPanelFirstThenBackAndUpAskToSave() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        tap(editor, "layer");
        Dialog before = ShadowDialog.getLatestDialog();
        editor.onBackPressed();
        BEICM_TestSupport.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutpanelview).getVisibility());
        // The latest dialog is still the one from before, so this back opened none.
        assertEquals(before, ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Yes on the exit question closes it and opens the naming dialog; Cancel there keeps the
        // editor open.
        exit.findViewById(R.id.btn_yes).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        assertFalse(exit.isShowing());
        assertNotNull(naming.findViewById(R.id.cardName));
        naming.findViewById(R.id.btn_cancel).performClick();
        assertFalse(editor.isFinishing());

        // A RoboMenuItem with android.R.id.home stands for the toolbar's up button.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    /**
     * A design saved as "Mine" and reopened from the home screen shows the same stickers and
     * Poster, and saving again asks no name and writes over the same folder.
     */
    @Test
    public void aSavedDesignReopensFromMyCreationsWithTheSameStickersAndSavesOverItself() throws Exception {
        BEICM_MainActivity editor = BEICM_TestSupport.openFirstTemplate();
        StickerView canvas = editor.findViewById(R.id.sticker_view);
        float[] start = centre(canvas, canvas.getstickers().get(0));
        drag(canvas, canvas, start[0], start[1], 40, 30);
        tap(editor, "done");
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.cardName)).setText("Mine");
        naming.findViewById(R.id.btn_Save).performClick();
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        String saved = new Gson().toJson(poster(editor));
        List<String> names = names(editor);

        Activity home = Robolectric.buildActivity(BEICM_PosterList_Activity.class).setup().get();
        BEICM_TestSupport.settle();
        ((ViewPager) home.findViewById(R.id.homepager)).setCurrentItem(3);
        BEICM_TestSupport.settle();
        BEICM_TestSupport.find(home.getWindow().getDecorView(), "editclick", 1).performClick();
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        BEICM_MainActivity again = (BEICM_MainActivity) BEICM_TestSupport.follow(home);
        assertEquals(names, names(again));
        assertEquals(saved, new Gson().toJson(poster(again)));

        tap(again, "done");
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        // The dialog shown last has no cardName field, so no name was asked this time.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.cardName));
        File folder = new File(shadowOf(again).peekNextStartedActivity().getStringExtra("Path"));
        assertEquals("Mine", folder.getName());
        // My Creations still holds only "Mine", so the second save wrote over the first folder
        // rather than adding one.
        assertArrayEquals(new String[]{"Mine"}, folder.getParentFile().list());
    }

    /** The toolbar's menu, as the editor set it up. */
    private static Menu menu(BEICM_MainActivity editor) {
        return ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the toolbar action with the id named {@code id}. */
    private static void tap(Activity activity, String id) {
        // The first visible view with that id name; settle then lets the tap's work finish.
        BEICM_TestSupport.find(activity.getWindow().getDecorView(), id, 1).performClick();
        BEICM_TestSupport.settle();
    }

    /** Taps undo or redo and waits until the editor has reloaded the Poster and hidden its progress. */
    private static void tapAndWait(Activity activity, String id) throws Exception {
        BEICM_TestSupport.find(activity.getWindow().getDecorView(), id, 1).performClick();
        // The progress dialog opened by the tap is taken at once, so until can wait for it to
        // hide.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        BEICM_TestSupport.settle();
    }

    /** Lets the main looper and the background tasks run until {@code done} holds (at most 30 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time plus a 100 ms sleep, about 30 s; the assert after
        // the loop fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
        BEICM_TestSupport.settle();
    }

    /** A finger put down on {@code at} (a view inside {@code root}) at (x, y), moved by (dx, dy) in steps and lifted. */
    private static void drag(View root, View at, float x, float y, float dx, float dy) {
        // Window positions of both views; their difference moves the point from the child's own
        // coordinates to the root's.
        int[] rootAt = new int[2], viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        at.getLocationInWindow(viewAt);
        // For example, a handle at (20, 340) in the window inside a root at (0, 300) turns its
        // middle (12, 12) into (32, 52) for the root.
        x += viewAt[0] - rootAt[0];
        y += viewAt[1] - rootAt[1];
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of the way and 20 ms apart, with 20 ms of looper time between,
        // so drags run at a steady pace; dx 40 gives steps of 4 px.
        for (int k = 1; k <= 10; k++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The up comes 20 ms after the last move, at the full offset.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        BEICM_TestSupport.settle();
    }

    /** A drag that starts at the middle of {@code handle}. */
    private static void drag(View root, View handle, float dx, float dy) {
        // Uses the middle of the handle as the starting point.
        drag(root, handle, handle.getWidth() / 2f, handle.getHeight() / 2f, dx, dy);
    }

    /** The sticker's centre on the canvas. */
    private static float[] centre(StickerView canvas, Sticker sticker) {
        // Measuring needs the sticker to be the current one, so the previous selection is put back
        // afterwards.
        Sticker current = canvas.getCurrentSticker();
        canvas.setCurrentSticker(sticker);
        // Centre is the top-left position plus half the width and half the height.
        float[] centre = {canvas.getCurrentStickerpositionX() + (float) canvas.getcurrentstickerwidth() / 2,
                canvas.getCurrentStickerpositionY() + (float) canvas.getcurrentstickerheight() / 2};
        canvas.setCurrentSticker(current);
        return centre;
    }

    /** The canvas's stickers bottom to top, by text or by the short name of their file. */
    private static List<String> names(BEICM_MainActivity editor) {
        List<String> names = new ArrayList<>();
        for (Sticker sticker : ((StickerView) editor.findViewById(R.id.sticker_view)).getstickers()) {
            // The regex drops a leading "birthday_1_" and everything from the first dot, so
            // "birthday_1_balloon.png" becomes "balloon".
            names.add(sticker instanceof TextSticker ? ((TextSticker) sticker).getText()
                    : ((DrawableSticker) sticker).getNameofFile().replaceAll("^birthday_1_|\\..*$", ""));
        }
        return names;
    }

    /** The sticker on the canvas with that short name. */
    private static Sticker byName(StickerView canvas, String name) {
        for (Sticker sticker : canvas.getstickers()) {
            // The first DrawableSticker whose file name contains the name; text stickers are
            // skipped.
            if (sticker instanceof DrawableSticker && ((DrawableSticker) sticker).getNameofFile().contains(name)) return sticker;
        }
        throw new AssertionError("no sticker " + name);
    }

    /** Both colours alike within what JPEG changes. */
    private static void assertClose(int expected, int actual) {
        // Each channel must differ by less than 12, room for JPEG rounding.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
