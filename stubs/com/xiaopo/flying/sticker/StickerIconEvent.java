/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a corner icon of the selected sticker does while it is pressed, dragged and released. */
public interface StickerIconEvent {

    /** The icon was pressed. */
    void onActionDown(StickerView stickerView, MotionEvent event);

    /** The finger moved while holding the icon. */
    void onActionMove(StickerView stickerView, MotionEvent event);

    /** The icon was released. */
    void onActionUp(StickerView stickerView, MotionEvent event);
}
