/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project from its
 * callers (the editor BEICM_MainActivity and BEICM_LayoutPanelAdapter).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One item on a {@link StickerView}: content of getWidth() x getHeight() in its own coordinates,
 * placed on the canvas by a Matrix, with a layer index, lock and visibility flags.
 */
public abstract class Sticker {

    /** Maps the sticker's own coordinates (0..width, 0..height) to the view. */
    final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private int stickerindex;
    private boolean isloack;
    private boolean isinvisible;
    private float rotation;

    /** The drawable that gives the sticker its content or bounds. */
    public abstract Drawable getDrawable();

    /** Sets the opacity, 0 to 255. */
    public abstract void setAlpha(int alpha);

    /** Draws the content in the sticker's own coordinates. */
    abstract void drawContent(Canvas canvas);

    /** Unscaled width: the drawable's intrinsic width, 0 when it has none. */
    public int getWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
    }

    /** Unscaled height: the drawable's intrinsic height, 0 when it has none. */
    public int getHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    /** Draws the sticker through its matrix. */
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Scale factor held by the matrix. */
    public float getCurrentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Rotation in degrees held by the matrix. */
    public float getCurrentAngle() {
        matrix.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /** Centre of the sticker in view coordinates. */
    float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    /** Corners (x0,y0 top-left, x1,y1 top-right, x2,y2 bottom-left, x3,y3 bottom-right) in view coordinates. */
    float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(p);
        return p;
    }

    /** Whether the view point (x, y) lies on the sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }

    /** Layer index the editor keeps in step with its records' z-index. */
    public int getStickerindex() {
        return stickerindex;
    }

    /** Sets the layer index. */
    public void setStickerindex(int stickerindex) {
        this.stickerindex = stickerindex;
    }

    /** Whether the sticker is locked against selection and gestures. */
    public boolean isIsloack() {
        return isloack;
    }

    /** Locks or unlocks the sticker. */
    public void setIsloack(boolean isloack) {
        this.isloack = isloack;
    }

    /** Whether the sticker is hidden (not drawn, not touchable). */
    public boolean isIsinvisible() {
        return isinvisible;
    }

    /** Hides or shows the sticker. */
    public void setIsinvisible(boolean isinvisible) {
        this.isinvisible = isinvisible;
    }

    /** Angle in degrees that StickerView.addSticker applies around the sticker's centre. */
    public float getRotation() {
        return rotation;
    }

    /** Sets the angle applied when the sticker is added. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
