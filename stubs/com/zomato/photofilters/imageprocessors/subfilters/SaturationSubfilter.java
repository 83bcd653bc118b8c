/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Sets the colour saturation: 0 gives grey, 1 leaves the image as it is, larger values are more
 * vivid.
 */
public class SaturationSubfilter implements SubFilter {

    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
