/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An image or SVG-rendered sticker that draws a Drawable and remembers its file name. */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;
    private boolean issvg;
    private final String nameofFile;

    /** Sticker drawing {@code drawable}; {@code issvg} marks an SVG rendering, {@code nameofFile} its source file. */
    public DrawableSticker(Drawable drawable, boolean issvg, String nameofFile) {
        this.drawable = drawable;
        this.issvg = issvg;
        this.nameofFile = nameofFile;
    }

    /** The drawable shown. */
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /** Sets the drawable's opacity, 0 to 255. */
    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    /** Whether the sticker shows a rendered SVG. */
    public boolean isIssvg() {
        return issvg;
    }

    /** Marks the sticker as SVG or bitmap. */
    public void setIssvg(boolean issvg) {
        this.issvg = issvg;
    }

    /** File name of the sticker's source image or SVG. */
    public String getNameofFile() {
        return nameofFile;
    }
}
