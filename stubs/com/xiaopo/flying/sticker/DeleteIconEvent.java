/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Icon event that removes the selected sticker when the icon is released. */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
