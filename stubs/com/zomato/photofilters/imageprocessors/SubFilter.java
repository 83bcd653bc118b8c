/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.ColorMatrix;

/**
 * One step of a Filter, given as the colour matrix it applies to every pixel.
 */
public interface SubFilter {

    /** The matrix this step applies. */
    ColorMatrix getColorMatrix();
}
