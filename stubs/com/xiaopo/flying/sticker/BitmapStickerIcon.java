/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A handle drawn at one corner of the selected sticker; pressing it runs its {@link StickerIconEvent}. */
public class BitmapStickerIcon {

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    /** Icon showing {@code drawable} at the corner {@code gravity}: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** Sets what the icon does when used. */
    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getGravity() {
        return gravity;
    }

    /** Draws the icon centred on (x, y) with the given radius. */
    void draw(Canvas canvas, float x, float y, float radius) {
        if (drawable == null) return;
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
