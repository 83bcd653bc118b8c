/*
 * Stand-in for the PhotoFilters library (com.zomato.photofilters), written for this project with only
 * the members its callers use. The pixel work is done in Java with ColorMatrix filters drawn through
 * a Canvas (the real library's native part, NativeImageProcessor, is not needed by it).
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Adds a brightness offset (about -255..255, 0 leaves the image as it is) to red, green and blue.
 */
public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
    }
}
