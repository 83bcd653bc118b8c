/*
 * Drives the poster editor under Robolectric the way a user does, on a freshly opened first
 * template for every test. Each test taps views, types into the text editor dialog and drags seek
 * bars or colour bars, then checks two things: the TextSticker drawn on the StickerView and the
 * Textstickerjson record for that text in the editor's Poster. The helpers at the bottom read the
 * editor's private fields by reflection and find views by their id name inside the fragment that
 * fills the text area. A growing undo list is taken as proof that a change pushed a snapshot.
 */
package com.brilevik.makermglpub.activities;

import static com.brilevik.makermglpub.BEICM_TestSupport.poster;
import static com.brilevik.makermglpub.BEICM_TestSupport.find;
import static com.brilevik.makermglpub.BEICM_TestSupport.openFirstTemplate;
import static com.brilevik.makermglpub.BEICM_TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brilevik.makermglpub.BEICM_TestSupport;
import com.brilevik.makermglpub.fragments.BEICM_AddNewTextSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_TextEditorDialogFragment;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Adding, editing and styling text in the editor, as a user does it on the first template.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_MainActivity_TextTest {

    /**
     * Rebuilt before every test, so no test sees another test's stickers, selection or undo
     * history.
     */
    private BEICM_MainActivity editor;
    private StickerView canvas;
    /**
     * Holds the editor's own list rather than a copy taken at setup, so its size follows the
     * snapshots the editor pushes. snapshot() compares that size before and after a change.
     */
    private List<String> undo;

    @Before
    public void openTemplate() throws Exception {
        editor = openFirstTemplate();
        canvas = ReflectionHelpers.getField(editor, "stickerView");
        undo = ReflectionHelpers.getField(editor, "Undolist");
    }

    @Test
    public void textButtonDialogAddsTheTextAndRefusesAnEmptyOne() {
        // The text button fills the text area with the add-new-text panel and opens the typing
        // dialog over it.
        tap("textclick");
        assertTrue(textArea() instanceof BEICM_AddNewTextSticker_Fragment);
        int stickers = canvas.getStickerCount(), snapshots = undo.size();

        // An empty entry is refused with a toast, and no sticker is added.
        typeInDialog("");
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(stickers, canvas.getStickerCount());

        typeInDialog("Hello");
        assertEquals("Hello", current().getText());
        assertEquals(stickers + 1, canvas.getStickerCount());
        assertEquals(snapshots + 1, undo.size());
        // The style panel opened for the new text works on its own record.
        tapPanel("boldbtn");
        assertEquals("Hello", record().getText());
        assertTrue(record().getBold());
        // Only one bold record in the whole poster shows that the panel styled the new text alone
        // and no template text as well.
        assertEquals(1, boldRecords());
        // Without a Fonts folder the font list holds the bundled fonts.
        new File(ReflectionHelpers.<String>getField(editor, "FontStyle_path")).renameTo(new File(editor.getCacheDir(), "Fonts"));
        tapPanel("textstylebtn");
        // Three entries means the list falls back to the bundled fonts; with the folder moved
        // away, the template's font is gone.
        assertEquals(3, ((RecyclerView) panel("textstylerecycleview")).getAdapter().getItemCount());
    }

    @Test
    public void newTextPanelAddsTheDefaultAndAPresetTextAndCloses() {
        tap("textclick");
        // Dismissing the dialog without typing leaves only the panel, so its own buttons can be
        // tested.
        closeDialog();
        int stickers = canvas.getStickerCount();
        tapPanel("addnewtextbutton");
        assertEquals("Double tap", current().getText());
        assertEquals("Double tap", record().getText());
        // The record keeps where the canvas centred the text, so a snapshot restores it there.
        canvas.setCurrentSticker(current());
        assertEquals(canvas.getCurrentStickerpositionX(), record().getXposition(), 0);
        assertEquals(canvas.getCurrentStickerpositionY(), record().getYposition(), 0);

        tap("textclick");
        closeDialog();
        RecyclerView presets = (RecyclerView) panel("presettextrecyclerview");
        // Child 1 is the second preset in the list.
        presets.getChildAt(1).performClick();
        idle();
        TextSticker preset = current();
        assertEquals(stickers + 2, canvas.getStickerCount());
        assertEquals(preset.getText(), record().getText());
        assertEquals(preset.getStickerindex(), record().getZindex());
        canvas.setCurrentSticker(preset);
        float left = canvas.getCurrentStickerpositionX();
        // The preset must lie fully inside the canvas horizontally, from its left edge to left
        // plus width.
        assertTrue(left >= 0 && left + canvas.getcurrentstickerwidth() <= canvas.getWidth());

        tap("textclick");
        closeDialog();
        tapPanel("addnewtextclose");
        assertEquals(View.VISIBLE, editor.findViewById(id("fragmentview_for_all")).getVisibility());
        assertEquals(View.GONE, editor.findViewById(id("fragmentview_for_text")).getVisibility());
    }

    @Test
    public void doubleTapEditButtonAndTypingChangeTheWords() {
        TextSticker party = templateText("Party at 7 PM");
        long time = SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the same spot count as a double tap, which opens the dialog
        // already filled with the sticker's words.
        tapSticker(party, time);
        tapSticker(party, time + 100);
        assertEquals("Party at 7 PM", dialogText().getText().toString());
        typeInDialog("Party at 8 PM");
        assertEquals("Party at 8 PM", party.getText());
        assertEquals("Party at 8 PM", record().getText());

        tapPanel("edittextclick");
        assertEquals("Party at 8 PM", dialogText().getText().toString());
        typeInDialog("Party at 9 PM");
        assertEquals("Party at 9 PM", party.getText());
        assertEquals("Party at 9 PM", record().getText());

        ((EditText) editor.findViewById(id("newedittext"))).setText("Party\nat 10 PM");
        assertEquals("Party\nat 10 PM", party.getText());
        assertEquals("Party\nat 10 PM", record().getText());
    }

    @Test
    public void stylePanelChangesShowOnTheCanvasLandInTheRecordAndAreUndoable() {
        tap("textclick");
        typeInDialog("Two\nlines");
        TextSticker text = current();

        Typeface font = text.getTypeFace();
        tapPanel("textstylebtn");
        RecyclerView fonts = (RecyclerView) panel("textstylerecycleview");
        // The template's own font (Fonts/script.ttf) is listed first, before the asset fonts.
        snapshot(() -> fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(id("fontbackground")).performClick());
        assertEquals("script.ttf", record().getTypeface());
        assertNotEquals(font, text.getTypeFace());

        tapPanel("textcolorbtn");
        snapshot(() -> touchColorBar("color_seek_bar", 0.5f));
        assertNotEquals(0xFF000000, text.getTextColor());
        // The record stores the colour as #RRGGBB without alpha, the same form that hex() builds.
        assertEquals(hex(text.getTextColor()), record().getColor());
        int first = text.getTextColor();
        // Mutilne_cb turns the gradient on, and color2bg makes the next bar touch set the second
        // colour.
        snapshot(() -> tapPanel("Mutilne_cb"));
        tapPanel("color2bg");
        snapshot(() -> touchColorBar("color_seek_bar", 0.3f));
        assertNotNull(text.getpaint().getShader());
        assertEquals(hex(text.getTextcolor2()), record().getColor2());
        // A shadow colour picked while the text has a gradient leaves the gradient's colours.
        int second = text.getTextcolor2();
        tapPanel("textshadowbtn");
        touchColorBar("color_seek_bar_shadow", 0.6f);
        tapPanel("textcolorbtn");
        // Toggling twice turns the gradient off and on again. The second colour must survive the
        // shadow pick made in between.
        tapPanel("Mutilne_cb");
        tapPanel("Mutilne_cb");
        assertEquals(second, text.getTextcolor2());
        // A third toggle leaves the gradient off: the shader is gone, the first colour is back and
        // the second colour in the record is emptied.
        snapshot(() -> tapPanel("Mutilne_cb"));
        assertNull(text.getpaint().getShader());
        assertEquals(hex(first), record().getColor());
        assertEquals("", record().getColor2());

        tapPanel("textshadowbtn");
        snapshot(() -> touchColorBar("color_seek_bar_shadow", 0.6f));
        snapshot(() -> slide("UpShadow_seek", 15));
        // The layout is built before the paint is read, so the check sees the shadow that drawing
        // would use.
        text.getStaticlayout();
        // The shadow bars are read as progress minus 10: a progress of 15 gives an offset of 5.
        assertEquals(5f, text.getpaint().getShadowLayerDx(), 0f);
        assertEquals(hex(text.getshadowColor()), record().getShadowcolor());
        assertEquals(5, (int) record().getShadowX());

        tapPanel("typebtn");
        snapshot(() -> tapPanel("alignmentbtnright"));
        // Right alignment maps to ALIGN_OPPOSITE and is stored as 1.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getTextAlign());
        assertEquals(1, (int) record().getAlinment());
        snapshot(() -> tapPanel("boldbtn"));
        snapshot(() -> tapPanel("italicbtn"));
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeFace().getStyle());
        assertTrue(record().getBold() && record().getItalic());
        snapshot(() -> tapPanel("textcapitalbtn"));
        // Capitals change the words shown but keep the line break.
        assertEquals("TWO\nLINES", text.getText());
        assertEquals(1, (int) record().getCapital());
        snapshot(() -> slide("textopacityseekbar", 50));
        // An opacity of 50 percent gives 50 * 255 / 100 = 127 in integer arithmetic.
        assertEquals(50 * 255 / 100, text.getTextAlpha());
        assertEquals(50, (int) record().getOpacity());

        tapPanel("textspacingbtn");
        snapshot(() -> slide("letterspacingseekbar", 20));
        // Letter spacing is the progress divided by 100 on the sticker (20 gives 0.2), while the
        // record keeps the raw 20.
        assertEquals(0.2f, text.getLetterspacing(), 0.001f);
        assertEquals(20f, record().getLetterSpacing(), 0f);
        // Going back to 0 must clear the spacing both on the sticker and in the record.
        slide("letterspacingseekbar", 0);
        assertEquals(0f, text.getLetterspacing(), 0f);
        assertEquals(0f, record().getLetterSpacing(), 0f);
        snapshot(() -> slide("linespacingseekbar", 30));
        // Line spacing is not scaled: a progress of 30 adds 30 on the sticker.
        assertEquals(30f, text.getLineSpacingExtra(), 0f);
        assertEquals(30, (int) record().getLineSpacing());
    }

    @Test
    public void aSnapshotWithTheShadowRemovedLoadsAgain() {
        TextSticker party = templateText("Party at 7 PM");
        tapSticker(party, SystemClock.uptimeMillis());
        tapPanel("textshadowbtn");
        touchColorBar("color_seek_bar_shadow", 0.6f);
        tapPanel("noshadowclick");
        assertEquals("", record().getShadowcolor());
        tapPanel("typebtn");
        // The bold tap pushes a snapshot of the state without the shadow, and that snapshot is the
        // one undo loads.
        tapPanel("boldbtn");

        shadowOf(editor).clickMenuItem(id("undo"));
        settle();
        TextSticker reloaded = templateText("Party at 7 PM");
        // Undo rebuilds the stickers from the snapshot, so the text found afterwards is a new
        // object.
        assertNotEquals(party, reloaded);
        reloaded.getStaticlayout();
        assertEquals(0f, reloaded.getpaint().getShadowLayerRadius(), 0f);
        assertEquals("", poster(editor).getBEICMTextstickerjson().get(1).getShadowcolor());
    }

    @Test
    public void opacityStaysWhenTheTextIsSelectedAgain() {
        TextSticker party = templateText("Party at 7 PM");
        TextSticker birthday = templateText("Happy Birthday");
        long time = SystemClock.uptimeMillis();
        tapSticker(party, time);
        slide("textopacityseekbar", 50);
        // Taps one second apart never count as a double tap, so each one only selects a sticker.
        tapSticker(birthday, time + 1000);
        tapSticker(party, time + 2000);
        assertEquals(50, (int) record().getOpacity());
        assertEquals(50 * 255 / 100, party.getTextAlpha());
        assertEquals(255, birthday.getTextAlpha());

        // So do its shadow offsets: dragging one bar keeps the other at the text's own offset.
        tapPanel("textshadowbtn");
        slide("UpShadow_seek", 15);
        slide("DownShadow_Seek", 7);
        tapSticker(birthday, time + 3000);
        tapPanel("textshadowbtn");
        slide("UpShadow_seek", 13);
        slide("DownShadow_Seek", 12);
        tapSticker(party, time + 4000);
        tapPanel("textshadowbtn");
        slide("UpShadow_seek", 16);
        // With the offset read as progress minus 10, party keeps its own Y of 7 - 10 = -3 rather
        // than birthday's 12 - 10 = 2, and its X becomes 16 - 10 = 6.
        assertEquals(6, (int) record().getShadowX());
        assertEquals(-3, (int) record().getShadowY());
    }

    @Test
    public void theTextPanelComesBackWhenTheSystemRecreatesTheEditor() {
        tapSticker(templateText("Party at 7 PM"), SystemClock.uptimeMillis());
        editor.recreate();
        settle();
        // recreate() swaps in a new activity, which the shadow's controller hands back.
        BEICM_MainActivity recreated = ReflectionHelpers.<ActivityController<BEICM_MainActivity>>getField(shadowOf(editor), "controller").get();
        Fragment panel = recreated.getSupportFragmentManager().findFragmentByTag("TextFragment");
        // The restored text panel must carry the words of the text that was selected before the
        // recreation.
        assertEquals("Party at 7 PM", ReflectionHelpers.getField(panel, "stickertext"));
    }

    // --- how a user reaches things ---

    private int id(String name) {
        // Turns an id name into the app's resource id, the same way find() does.
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }

    /** Runs the posted work and the next frames, so new views are laid out. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(String name) {
        editor.findViewById(id(name)).performClick();
        idle();
    }

    private Fragment textArea() {
        return editor.getSupportFragmentManager().findFragmentById(id("fragmentview_for_text"));
    }

    private View panel(String name) {
        // Searches only the fragment now filling the text area, and only its visible views, so a
        // hidden panel's view is never returned.
        return find(textArea().getView(), name, 1);
    }

    private void tapPanel(String name) {
        panel(name).performClick();
        idle();
    }

    private DialogFragment dialog() {
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(BEICM_TextEditorDialogFragment.TAG);
    }

    private EditText dialogText() {
        return dialog().getView().findViewById(id("add_text_edit_text"));
    }

    private void typeInDialog(String text) {
        dialogText().setText(text);
        // Setting the words alone changes nothing; the Done tap is what hands them to the editor.
        dialog().getView().findViewById(id("add_text_done_tv")).performClick();
        idle();
    }

    private void closeDialog() {
        dialog().dismiss();
        idle();
    }

    private void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are the same, so the events carry the times the callers choose,
        // and tapSticker relies on those times to space its taps.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** A quick tap on the sticker's centre at the given time. */
    private void tapSticker(Sticker sticker, long time) {
        // Selection is swapped only to read the target's bounds and is restored before touching,
        // so the tap itself does the selecting as a user's would.
        Sticker selected = canvas.getCurrentSticker();
        canvas.setCurrentSticker(sticker);
        float x = canvas.getCurrentStickerpositionX() + (float) canvas.getcurrentstickerwidth() / 2;
        float y = canvas.getCurrentStickerpositionY() + (float) canvas.getcurrentstickerheight() / 2;
        canvas.setCurrentSticker(selected);
        touch(canvas, MotionEvent.ACTION_DOWN, x, y, time);
        touch(canvas, MotionEvent.ACTION_UP, x, y, time + 40);
        idle();
    }

    private void touchColorBar(String name, float at) {
        View bar = panel(name);
        long time = SystemClock.uptimeMillis();
        // The bar is touched at the given fraction of its width, for example 0.5 at its middle, on
        // its vertical centre.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * at, bar.getHeight() / 2f, time);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * at, bar.getHeight() / 2f, time + 40);
        idle();
    }

    /** Drags the bar's thumb to the given progress with the finger. */
    private void slide(String name, int progress) {
        SeekBar bar = (SeekBar) panel(name);
        BEICM_TestSupport.slide(bar, progress);
        // Fails if the drag did not land exactly on the asked progress, which would make later
        // offset checks meaningless.
        assertEquals(progress, bar.getProgress());
    }

    /** Runs a change and checks that it pushed an undo snapshot. */
    private void snapshot(Runnable change) {
        int before = undo.size();
        change.run();
        // Passes when at least one snapshot was pushed; several also pass.
        assertTrue(undo.size() > before);
    }

    // --- what the user's changes did ---

    private TextSticker current() {
        return ReflectionHelpers.getField(editor, "Currenttextsticker");
    }

    private Textstickerjson record() {
        int index = ReflectionHelpers.getField(editor, "CurrentTextstickerindex");
        // The editor's current index picks the record, so this follows whatever text the editor
        // now edits.
        return poster(editor).getBEICMTextstickerjson().get(index);
    }

    private long boldRecords() {
        return poster(editor).getBEICMTextstickerjson().stream().filter(Textstickerjson::getBold).count();
    }

    private TextSticker templateText(String text) {
        for (Sticker sticker : canvas.getstickers()) {
            if (sticker instanceof TextSticker && ((TextSticker) sticker).getText().equals(text)) return (TextSticker) sticker;
        }
        // Matches the whole text exactly and takes the first such sticker; none found fails the
        // test.
        throw new AssertionError("no text " + text);
    }

    private static String hex(int color) {
        // The mask drops the alpha, so 0xFF336699 becomes "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
