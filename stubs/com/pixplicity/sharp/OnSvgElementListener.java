/*
 * Stand-in for the Sharp SVG library (com.pixplicity.sharp), written for this project with only the
 * members its callers use.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Told about the drawing of an SVG: once at the start, once for each drawable element before it is
 * drawn (its id and the Paint of its fill, which the listener may recolour), once for each element
 * after the drawing, and once at the end.
 */
public interface OnSvgElementListener {

    /** Called before anything is drawn; bounds is the size of the picture. */
    void onSvgStart(Canvas canvas, RectF bounds);

    /**
     * Called for each drawable element before drawing. paint carries the element's fill colour
     * (null when the element has no fill); a colour set on it is used as the element's fill.
     * Returning null leaves the element out of the drawing.
     */
    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    /** Called for each element that was drawn, with the paint handed to onSvgElement. */
    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);

    /** Called after the whole SVG has been drawn. */
    void onSvgEnd(Canvas canvas, RectF bounds);
}
