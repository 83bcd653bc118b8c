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
 * drawn (its id and the Paint of its fill, which the listener may recolour) and again right after
 * that, and once at the end.
 */
public interface OnSvgElementListener {

    /** Called before anything is drawn; bounds is the size of the picture. */
    void onSvgStart(Canvas canvas, RectF bounds);

    /**
     * Called for each drawable element before drawing. paint carries the element's fill colour
     * (null when the element has no fill); a colour set on it is used as the element's fill.
     * The element is drawn whatever is returned.
     */
    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    /** Called for each element right after onSvgElement, with the same paint. */
    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);

    /** Called after the whole SVG has been drawn. */
    void onSvgEnd(Canvas canvas, RectF bounds);
}
